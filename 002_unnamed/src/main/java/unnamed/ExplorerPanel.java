package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel that presents a selectable hierarchical tree of users.
 * 
 */
class ExplorerPanel implements TreeProvider {

	/** Test node tree panel. */
	private final StatsTreePanel tree;

	final ExploratorySessionPanel2 owner;

	/**
	 * Public constructor allows to build the tree from a root node.
	 */
	public ExplorerPanel(ExploratorySessionPanel2 me,
			FilterableTreeNode rootNode, Hashtable nodeIndex,
			Hashtable subNodeIndex) {

		owner = me;

		tree = new StatsTreePanel(this);

		Vector filterTypes = new Vector();
		// Only nodes of type 12 are used as the filter.
		filterTypes.add(Short.valueOf((short) 12));
		tree.buildTree((short) 6, filterTypes, rootNode, nodeIndex,
				subNodeIndex);

		// sets the initial "choice state" on the current user node and shows it
		String keyId = AppContext.currentUserKey();
		// The current user's node may be absent from the tree, for example when access rights hide
		// it.
		FilterableTreeNode currentNode = tree.getNodeByKey(keyId);

		// Any failure here leaves the tree built but with no chosen node; it is traced, not shown
		// to the user.
		try {
			((UserNodeData) currentNode.getUserObject())
					.setChoiceState(true);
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
	public NodeTree getModel() {
		return tree;
	}

	@Override
	public boolean isSingleSelection() {
		// Multiple selection is always allowed, and setSelectable below does nothing.
		return false;
	}

	@Override
	public void setSelectable(boolean b) {

	}

}
