/*
 * Wraps a TreeFactPanel as a multi-selection tree provider for its owner, expanding the whole tree
 * when it holds few enough nodes.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class SelectionTreePanel3 implements TreeProvider
{
	private final TreeFactPanel tree;
	final CreateSchedulePanel parent;




	public SelectionTreePanel3(
		CreateSchedulePanel owner,
		FilterableTreeNode rootNode,
		Hashtable filteredIdList,
		Hashtable toggledIdList)
	{
		parent = owner;
		tree = new TreeFactPanel(this);
		tree.buildTree(
			(short) 2,
			rootNode, filteredIdList, toggledIdList);
		// The tree is expanded only when the number of indexed filtered nodes is below the
		// preference limit; a count equal to the limit stays collapsed.
		int numNode = filteredIdList.size();
		if (numNode < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
		{
			tree.expandAll();
		}
	}




	public JPanel getPanel()
	{
		return tree.getPanel();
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
	public void setSelectable(boolean sel)
	{
	}
}
