package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Read-only user tree of a CreateExploratorySessionPanel in which the tester is chosen; the current user
 * is chosen at first.
 */
class ViewPanel implements TreeView {
	private final NodeTreePanel tree;
	final CreateExploratorySessionPanel owner;

	public ViewPanel(CreateExploratorySessionPanel owner, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
		this.owner = owner;
		tree = new NodeTreePanel(this);
		Vector filterTypes = new Vector();
		filterTypes.add(Short.valueOf((short) 12));
		tree.buildTree((short) 6, filterTypes, rootNode, nodesByKey, searchNodes);
		// The current user may be hidden by the access rights: the tree then starts with no chosen node.
		try {
			SearchTreeNode currentNode = tree.getNodeByKey(TreeNodeData.uniqueIdOf((short) 12, Integer.parseInt(AppContext.currentUserId)));
			((TreeNodeData) currentNode.getUserObject()).setChoiceState(true);
			tree.setChosenNode(currentNode);
			tree.expandToNode(currentNode);
		} catch (Exception e) {
			CTraceUtils.trace((short) 2, true, "[panel crt expl]  ", "object not visible with current access rights");
		}
	}

	public JPanel getPanel() {
		return tree.getPanel();
	}

	@Override
	public BaseTreePanel getTree() {
		return tree;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void setEditable(boolean b) {
	}
}
