package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the delete button of the process list's toolbar once a process is selected. The event
 * source must be a ListSelectionModel.
 */
class EditorSelectionListener implements ListSelectionListener {

	final MemoryFeaturePanel owner;

	EditorSelectionListener(MemoryFeaturePanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// the toolbar exists only when the panel is editable
		if (!lsm.isSelectionEmpty() && owner.toolbar != null && owner.toolbar.getGroupButton() != null) {
			owner.toolbar.getGroupButton().setEnabled(true);
		}
	}
}
