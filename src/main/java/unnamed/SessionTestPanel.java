/*
 * Read-only TreeView around a TreeTablePanel, built once at construction with the short 1 from the
 * given root, file table and node map. isEditable always returns false, and setEditable ignores
 * its argument.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class SessionTestPanel implements TreeView {
	
	private final TreeTablePanel panelModel;
	final ManualRunDefectLinkPanel owner;
	
	public SessionTestPanel(ManualRunDefectLinkPanel owner, SearchTreeNode rootNode, Hashtable files, Hashtable node_map) {
		this.owner = owner;
		panelModel = new TreeTablePanel(this);
		panelModel.build((short) 1, rootNode, files, node_map);
	}
	
	public JPanel getPanel() {
        return panelModel.getPanel();
    }
	
	@Override
	public BaseTreePanel getTree() {
		return panelModel;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void setEditable(boolean isEditable) {
		// ignore
	}
	
}
