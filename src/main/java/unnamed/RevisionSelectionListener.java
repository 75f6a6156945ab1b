/*
 * Keeps the toolbar's layer button enabled exactly while the list's selection model has a selected
 * row, and disables it as soon as the selection becomes empty.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RevisionSelectionListener implements ListSelectionListener {
	final RevisionListPanel parentPanel;

	RevisionSelectionListener(RevisionListPanel panel) {
		this.parentPanel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (!((ListSelectionModel) event.getSource()).isSelectionEmpty()) {
			this.parentPanel.toolbar.getLayerButton().setEnabled(true);
		} else {
			this.parentPanel.toolbar.getLayerButton().setEnabled(false);
		}
	}
}
