/*
 * Holds a read-only node tree panel for a user-group creation controller. It builds the tree from
 * the given root and node tables and expands every node when the node table is smaller than the
 * configured auto-expand limit.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class NodeTreeHolder implements TreeView
{
	private final NodeTreePanel tree;
	final CreateUserGroupPanel controller;

	public NodeTreeHolder( CreateUserGroupPanel controller, SearchTreeNode root, Hashtable nodes, Hashtable subNodes)
	{
		this.controller = controller;

		this.tree = new NodeTreePanel(this);

		Vector types = new Vector();
		types.add(Short.valueOf((short) 12));

		tree.buildTree((short) 3, root, nodes, subNodes);

		if (nodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) tree.expandAll();
	}

	public JPanel getPanel()
	{
		return tree.getPanel();
	}

	@Override
	public BaseTreePanel getTree()
	{
		return this.tree;
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	/**
	 * Ignored, so isEditable keeps returning false.
	 */
	@Override
	public void setEditable(boolean editable)
	{
	}
}
