/*
 * Enables the owner's feature-table action button whenever its list selection becomes non-empty;
 * this listener never disables it again.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {

	final ProcessPanel owner;

	SelectionEnabler(ProcessPanel processPanel) {
		owner = processPanel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
  		if (!lsm.isSelectionEmpty()) {	
			// Either the table or its button may be absent, so both are null-checked.
			if (owner.featureTable != null && owner.featureTable.getActionButton() != null) {
				owner.featureTable.getActionButton().setEnabled(true);
			}
		}
	}
}
