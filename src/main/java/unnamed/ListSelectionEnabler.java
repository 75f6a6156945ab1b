/*
 * Enables the owner toolbar's open-revision and snap buttons while the list selection is
 * non-empty, and disables both when the selection empties.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionEnabler implements ListSelectionListener {

    final AttachmentRevisionsPanel owner;

    ListSelectionEnabler(AttachmentRevisionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The listener must be registered on a ListSelectionModel, since the event source is cast
        // to one.
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
            //Item is selected so enable the buttons
            this.owner.toolBar.openRevisionButton.setEnabled(true);
            this.owner.toolBar.getSnapButton().setEnabled(true);
        } else {
            //Disable the buttons
            this.owner.toolBar.openRevisionButton.setEnabled(false);
            this.owner.toolBar.getSnapButton().setEnabled(false);
        }
    }

}
