package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditorSelectionListener implements ListSelectionListener {

	final MemoryFeaturePanel owner;

	EditorSelectionListener(MemoryFeaturePanel processPanel) {
		owner = processPanel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
  		if (!lsm.isSelectionEmpty()) {	
			if (owner.toolbar != null && owner.toolbar.getLayerButton() != null) {
				owner.toolbar.getLayerButton().setEnabled(true);
			}
		}
	}
}
