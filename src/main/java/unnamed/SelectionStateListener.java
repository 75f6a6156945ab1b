/*
 * Keeps the attachment list's action buttons in step with the table selection. On each selection
 * change it walks the selected rows, reads each row's lock flag from column 6 and its locker from
 * column 7, and reduces them to four flags that pick one of several enable patterns. It reads the
 * table through view.directView and writes to the buttons through view.directList, so both must be
 * set up before the first event. Every button except open and download is changed only when it is
 * non-null.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionStateListener implements ListSelectionListener {
   /**
    * Panel that supplies the table to read and the button set to update; it is fixed for the
    * listener's lifetime.
    */
   final AttachmentPanel view;

   SelectionStateListener(AttachmentPanel view) {
      this.view = view;
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      // The source is cast to ListSelectionModel, so the listener must be registered on a
      // selection model, or this cast throws ClassCastException.
      ListSelectionModel model = (ListSelectionModel) event.getSource();

      // An empty selection changes no button at all; each keeps whatever state it had before.
      if (!model.isSelectionEmpty()) {
         // min and max only bound the selection, which need not be contiguous, so the loop below
         // tests every index between them.
         int min = model.getMinSelectionIndex();
         int max = model.getMaxSelectionIndex();

         // Each flag starts true and is only ever cleared, so each reads as "for every selected
         // row". Example: rows 2 and 5 are selected, row 2 is locked by the current user and row 5
         // is unlocked, giving noneLocked false, allLocked false, noneLockedByUser false and
         // allLockedByUser true, so the mixed branch at the end runs.
         boolean allLocked = true;
         boolean allLockedByUser = true, noneLockedByUser = true;
         boolean noneLocked = true;

         for (int row = min; row <= max; row++) {
            if (model.isSelectedIndex(row)) {
               // The selection index goes straight to getValueAt; column 6 must hold a
               // LockIconLabel and column 7 a String, or the casts throw.
               if (((LockIconLabel) view.directView.getTable().getTable().getValueAt(row, 6)).isLocked()) {
                  noneLocked = false;
                  // The locker is read only for locked rows, so allLockedByUser and noneLockedByUser
                  // describe locked rows alone. Both stay true when no row is locked.
                  String lockedBy = (String) view.directView.getTable().getTable().getValueAt(row, 7);
                  // The comparison with AppContext.currentUser is exact and case-sensitive, and
                  // lockedBy must be non-null here or equals throws.
                  if (lockedBy.equals(AppContext.currentUser)) {
                     noneLockedByUser = false;
                  } else {
                     allLockedByUser = false;
                  }
               } else {
                  allLocked = false;
               }
            }
         }


         // Download-and-lock is enabled for any non-empty selection, whatever the lock states.
         if (view.directList.downloadAndLockAttachmentButton != null) {
            view.directList.downloadAndLockAttachmentButton.setEnabled(true);
         }

         // Show revisions is touched only when the selection is one row; for a wider selection it
         // keeps its previous state.
         if (min == max) {
            if (view.directList.showRevisionsButton != null) {
               view.directList.showRevisionsButton.setEnabled(true);
            } else if (view.directList.showRevisionsButton != null) {
               view.directList.showRevisionsButton.setEnabled(false);
            }
         }

         // Delete is disabled whenever any selected row is locked, both here and in the mixed
         // branch below.
         if (allLocked) {
            if (view.directList.deleteAttachmentButton != null) {
               view.directList.deleteAttachmentButton.setEnabled(false);
            }

            // All locked by the current user allows edit and moving but not detach or export.
            // All locked by others is the reverse. A mix of lockers disables all of these.
            if (allLockedByUser) {
               view.directList.openAttachmentButton.setEnabled(false);
               view.directList.downloadAttachmentButton.setEnabled(false);

               if (view.directList.openAndLockAttachmentButton != null) {
                  view.directList.openAndLockAttachmentButton.setEnabled(true);
               }

               if (view.directList.commitAttachmentButton != null) {
                  view.directList.commitAttachmentButton.setEnabled(true);
               }

               if (view.directList.unlockAttachmentButton != null) {
                  view.directList.unlockAttachmentButton.setEnabled(true);
               }
            } else if (noneLockedByUser) {
               view.directList.openAttachmentButton.setEnabled(true);
               view.directList.downloadAttachmentButton.setEnabled(true);

               if (view.directList.openAndLockAttachmentButton != null) {
                  view.directList.openAndLockAttachmentButton.setEnabled(false);
               }

               if (view.directList.commitAttachmentButton != null) {
                  view.directList.commitAttachmentButton.setEnabled(false);
               }

               if (view.directList.unlockAttachmentButton != null) {
                  view.directList.unlockAttachmentButton.setEnabled(false);
               }
            } else {
               view.directList.openAttachmentButton.setEnabled(false);
               view.directList.downloadAttachmentButton.setEnabled(false);

               if (view.directList.openAndLockAttachmentButton != null) {
                  view.directList.openAndLockAttachmentButton.setEnabled(false);
               }

               if (view.directList.commitAttachmentButton != null) {
                  view.directList.commitAttachmentButton.setEnabled(false);
               }

               if (view.directList.unlockAttachmentButton != null) {
                  view.directList.unlockAttachmentButton.setEnabled(false);
               }
            }

         } else if (noneLocked) {
            view.directList.openAttachmentButton.setEnabled(true);
            view.directList.downloadAttachmentButton.setEnabled(true);

            if (view.directList.deleteAttachmentButton != null) {
               view.directList.deleteAttachmentButton.setEnabled(true);
            }

            if (view.directList.openAndLockAttachmentButton != null) {
               view.directList.openAndLockAttachmentButton.setEnabled(true);
            }

            if (view.directList.commitAttachmentButton != null) {
               view.directList.commitAttachmentButton.setEnabled(false);
            }

            if (view.directList.unlockAttachmentButton != null) {
               view.directList.unlockAttachmentButton.setEnabled(false);
            }
         } else {
            view.directList.openAttachmentButton.setEnabled(false);
            view.directList.downloadAttachmentButton.setEnabled(false);

            if (view.directList.deleteAttachmentButton != null) {
               view.directList.deleteAttachmentButton.setEnabled(false);
            }

            if (view.directList.openAndLockAttachmentButton != null) {
               view.directList.openAndLockAttachmentButton.setEnabled(false);
            }

            if (view.directList.commitAttachmentButton != null) {
               view.directList.commitAttachmentButton.setEnabled(false);
            }

            if (view.directList.unlockAttachmentButton != null) {
               view.directList.unlockAttachmentButton.setEnabled(false);
            }
         }
      }
   }
}
