/*
 * Holds a TreeFactPanel for a PanelCreateCampaignSession owner, exposes its panel, and acts as the
 * tree's TreeProvider. The constructor builds the tree in mode 7, allowing only node type 24.
 * isSingleSelection always returns false, so several nodes may be chosen.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SelectionTreeHolder
	implements TreeProvider
{
	private final TreeFactPanel tree;
	final PanelCreateCampaignSession owner;


	public SelectionTreeHolder(final PanelCreateCampaignSession pPanelCreateCampaignSession, FilterableTreeNode root_node,
				   Hashtable testbed_nodes, Hashtable uniq_names)
	{
		owner = pPanelCreateCampaignSession;
		// The tree receives this holder before buildTree runs, so the provider calls are available
		// while the tree is built.
		tree = new TreeFactPanel(this);

		Vector vAllowedNodeTypes = new Vector();
		vAllowedNodeTypes.add(Short.valueOf((short) 24));

		tree.buildTree((short) 7, vAllowedNodeTypes,
			root_node, testbed_nodes, uniq_names);

		// expand everything only when no previous state applies and the selection is small
		if (!TreeExpansionHelper.restoreExpansionState(tree) && testbed_nodes.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded())
			tree.expandAll();
	}

	public JPanel getPanel()
	{
		return tree.getTreePanel();
	}

	@Override
	public NodeTree getModel()
	{
		return tree;
	}

	@Override
	public boolean isSingleSelection()
	{
		return false;
	}

	@Override
	public void setSelectable(boolean flag) {
	}
}
