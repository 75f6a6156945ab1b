package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the group button of the disk list's toolbar once a disk is selected. The event source must be a
 * ListSelectionModel.
 */
class SelectionEnabler implements ListSelectionListener {

	final HardDiskPanel owner;

	SelectionEnabler(HardDiskPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// the toolbar exists only when the panel was built with one
		if (!lsm.isSelectionEmpty() && owner.toolbar != null && owner.toolbar.getGroupButton() != null) {
			owner.toolbar.getGroupButton().setEnabled(true);
		}
	}
}
