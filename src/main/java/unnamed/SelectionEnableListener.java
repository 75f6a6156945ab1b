package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener that enables the list actions when a selection is made.
 */
class SelectionEnableListener implements ListSelectionListener {

    final AttachmentPanel owner;

    /**
     * Instantiate a SelectionEnableListener listener.
     * 
     * @param owner panel whose list actions are enabled.
     */
    SelectionEnableListener(AttachmentPanel owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Called whenever the value of the selection changes.
     * 
     * @param e the event that characterizes the change.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Assumes the event source is the list selection model; any other source fails the cast.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        // This only enables the buttons. An emptied selection leaves the edit and remove buttons
        // as they were.
        if(!lsm.isSelectionEmpty())
        {
            owner.inheritedList.downloadAttachmentButton.setEnabled(true);
            owner.inheritedList.openAttachmentButton.setEnabled(true);
        }
    }
}
