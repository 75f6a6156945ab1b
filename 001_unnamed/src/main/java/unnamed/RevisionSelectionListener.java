package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the open-revision button of the revision list enabled exactly while a revision is selected. The
 * event source must be a ListSelectionModel.
 */
class RevisionSelectionListener implements ListSelectionListener {
    final RevisionListPanel owner;

    RevisionSelectionListener(RevisionListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        boolean selected = !((ListSelectionModel) e.getSource()).isSelectionEmpty();
        owner.toolbar.openRevisionButton.setEnabled(selected);
    }
}
