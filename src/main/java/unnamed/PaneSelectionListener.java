/*
 * Enables the owner toolbar's deleteMonitoringOidButton once the list has a selection. An emptied
 * selection leaves the button as it is, and a missing toolbar or button is ignored.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PaneSelectionListener implements ListSelectionListener {
	final GraphOidPanel owner;
	
	PaneSelectionListener(GraphOidPanel owner) {
		this.owner = owner;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel m = (ListSelectionModel) e.getSource();
		if (!(m.isSelectionEmpty())) {
			if (owner.toolbar == null)
				return;
			if (owner.toolbar.deleteMonitoringOidButton == null)
				return;
			
			owner.toolbar.deleteMonitoringOidButton.setEnabled(true);
		}
	}
}
