/*
 * Wraps a NodeTreePanel built from a root node and two node maps, for use inside a
 * CreateDefectInFolderPanel; the view is never editable and setEditable does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Read-only tree view of search nodes shown inside a CreateDefectInFolderPanel.
 */
class TreeNodePanel implements TreeView
{
	private final NodeTreePanel tree;
	final CreateDefectInFolderPanel owner;

	public TreeNodePanel(final CreateDefectInFolderPanel owner, final SearchTreeNode root, Hashtable nodeMap, final Hashtable extraMap)
	{
		this.owner = owner;

		tree = new NodeTreePanel(this);

		tree.buildTree((short) 3, root, nodeMap, extraMap);

		// The tree expands fully only when the map holds fewer entries than the configured
		// maximum; at or above it, the tree stays collapsed.
		if ((nodeMap.size() < (AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())))
		{
			tree.expandAll();
		}
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public void setEditable(boolean b)
	{
	}

	public JPanel getPanel()
	{
		return tree.getPanel();
	}

	@Override
	public BaseTreePanel getTree()
	{
		return tree;
	}
}
