package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Read-only user tree of a CreateCampaignSessionPanel in which the users to be sent a copy (CC) of the
 * e-mails are checked.
 */
class TreeContainer implements TreeView
{
	private final NodeTreePanel tree;
	final CreateCampaignSessionPanel owner;

	public TreeContainer(final CreateCampaignSessionPanel owner, final SearchTreeNode rootNode,
						 final Hashtable nodesByKey, final Hashtable searchNodes)
	{
		this.owner = owner;
		tree = new NodeTreePanel(this);
		tree.buildTree((short)3, rootNode, nodesByKey, searchNodes);
		if ( nodesByKey.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() )
			tree.expandAll();
	}

	public JPanel getPanel()
	{
		return tree.getPanel();
	}

	public BaseTreePanel getTree()
	{
		return tree;
	}

	public boolean isEditable()
	{
		return false;
	}

	public void setEditable(final boolean flag)
	{}
}
