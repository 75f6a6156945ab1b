/*
 * Builds a SutTreePanel for its owner with mode 4 and a one-entry type list, and expands it fully
 * only when the node table is small.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Read-only SUT tree of a CreateCampaignSessionPanel: only SUT nodes (type 11) can be chosen.
 */
class TreeTabPanel implements TreeView {
	final CreateCampaignSessionPanel owner;
	private final SutTreePanel tree;

	public TreeTabPanel(CreateCampaignSessionPanel owner, SearchTreeNode rootNode, Hashtable nodeMap, Hashtable keyedMap) {
		this.owner = owner;
		this.tree = new SutTreePanel(this);
		Vector nodeTypes = new Vector();
		nodeTypes.add(Short.valueOf((short) 11));
		this.tree.initTree((short) 4, nodeTypes, rootNode, nodeMap, keyedMap);
		// Strict comparison: with a limit of 50, 49 nodes expand and 50 stay collapsed.
		if (nodeMap.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			this.tree.expandAll();
		}
	}

	public JPanel getPanel() {
		return this.tree.getPanel();
	}

	@Override
	public BaseTreePanel getTree() {
		return this.tree;
	}

	/**
	 * Always read-only; setEditable below ignores its flag.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void setEditable(boolean b) {
	}
}
