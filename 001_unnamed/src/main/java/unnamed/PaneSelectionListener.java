package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the ungroup button of the OID list's toolbar once an OID is selected; an empty selection never
 * disables it. Does nothing when the panel has no toolbar (not editable).
 */
class PaneSelectionListener implements ListSelectionListener {
	final GraphOidPanel owner;

	PaneSelectionListener(GraphOidPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()
				&& owner.toolbar != null && owner.toolbar.getUngroupButton() != null) {
			owner.toolbar.getUngroupButton().setEnabled(true);
		}
	}
}
