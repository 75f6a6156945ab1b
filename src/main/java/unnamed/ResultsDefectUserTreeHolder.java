/*
 * Wraps a NodeTreePanel built as tree type 3 from the given root and maps, exposing its panel and
 * tree, always reporting itself as not editable and ignoring requests to change that.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Read-only user tree of a CreateCampaignSessionDefectPanel in which users are checked (assignee, CC e-mails).
 */
class ResultsDefectUserTreeHolder implements TreeView
{
	private final NodeTreePanel tree;
	final CreateCampaignSessionDefectPanel owner;

	public ResultsDefectUserTreeHolder(final CreateCampaignSessionDefectPanel owner, final SearchTreeNode root, final Hashtable nodeMap, final Hashtable extraMap)
	{
		this.owner = owner;
		tree = new NodeTreePanel(this);
		tree.buildTree((short) 3, root, nodeMap, extraMap);
		// Full expansion happens only for maps smaller than the configured limit. For example, 40
		// nodes with a limit of 50 expand, while 50 nodes do not.
		if (nodeMap.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
		{
			tree.expandAll();
		}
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

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public void setEditable(boolean b)
	{
	}
}
