package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Read-only TreeView used by a CreateSchedulePanel. Wraps a SutTreePanel and
 * exposes its panel.
 */
class TreeViewPanel implements TreeView {

	final CreateSchedulePanel owner;
	private final SutTreePanel tree_;

	// ------------------------------------------------------------
	public TreeViewPanel(CreateSchedulePanel $owner, SearchTreeNode $rootNode, Hashtable $nodeMap,
			Hashtable $keyedTestMap) {
		this.owner = $owner;
		this.tree_ = new SutTreePanel(this);
		// initialize tree with the allowed node types
		Vector nodeTypes = new Vector();
		// Only node type 11 is allowed in this tree.
		nodeTypes.add(Short.valueOf((short) 11));
        this.tree_.initTree((short) 4, nodeTypes, $rootNode, $nodeMap, $keyedTestMap);

        // expand everything if the tree is not too big
        if ($nodeMap.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        	this.tree_.expandAll();
        }
	}

	public JPanel getPanel() {
		return this.tree_.getPanel();
	}

	@Override
	public BaseTreePanel getTree() {
		return this.tree_;
	}

	@Override
	public boolean isEditable() {
		// Always read-only, and setEditable below never changes that.
		return false;
	}

	@Override
	public void setEditable(boolean b) {
	}
}
