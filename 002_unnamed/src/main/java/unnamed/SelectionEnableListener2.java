/*
 * Enables the attachments panel's edit and remove toolbar buttons whenever the list selection
 * becomes non-empty. An empty selection leaves both buttons unchanged.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnableListener2 implements ListSelectionListener {
    
    final AttachmentsPanel panel;

    SelectionEnableListener2(AttachmentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The event source must be a ListSelectionModel; any other source makes this cast throw.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();

        if (!lsm.isSelectionEmpty()) {
            panel.inheritedToolbar.getEditButton().setEnabled(true);
            panel.inheritedToolbar.getRemoveButton().setEnabled(true);
        }
    }
    
}
