package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables or disables the view and theme buttons
 * according to the list selection.
 */
class SelectionButtonStateListener implements ListSelectionListener {
    final AttachmentRevisionPanel owner;

    SelectionButtonStateListener(AttachmentRevisionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The event source must be a ListSelectionModel, so this listener has to be registered on
        // the selection model itself. Any other source throws ClassCastException.
        ListSelectionModel selection_model = (ListSelectionModel) e.getSource();

        // Adjusting events are not filtered, so the buttons follow every intermediate selection
        // change.
        if (!selection_model.isSelectionEmpty()) {
            // if something is selected, then enable view and theme buttons
            owner.toolbar.getViewButton().setEnabled(true);
            owner.toolbar.getThemeButton().setEnabled(true);
        } else {
            // if nothing is selected, then disable view and theme buttons
            owner.toolbar.getViewButton().setEnabled(false);
            owner.toolbar.getThemeButton().setEnabled(false);
        }
    }
}
