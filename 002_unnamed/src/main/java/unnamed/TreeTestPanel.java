/*
 * Wraps a StatsTreePanel built from a root node and two tables, and then expands the nodes listed
 * in AppContext.selectedNodeIds. It supplies that panel both as the view and as the tree model.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeTestPanel implements TreeProvider {
	final CopyTestPanel owner;
	
	private final StatsTreePanel treeController;
	

	public TreeTestPanel(final CopyTestPanel owner, FilterableTreeNode rootNode, Hashtable primaryTable, Hashtable secondaryTable) {
		this.owner = owner;
	
		treeController = new StatsTreePanel(this);
		Vector nodeTypes = new Vector();
		nodeTypes.add(Short.valueOf((short)33));
		treeController.buildTree((short)4, rootNode, primaryTable, secondaryTable);

		Vector expandableNodes = new Vector();
		for (int loop = 0; loop < AppContext.selectedNodeIds.size(); loop++) {
			// Each selected id must parse as an int and is looked up as a type-33 unique id; ids
			// with no matching node are skipped.
			int defId = Integer.parseInt((String)AppContext.selectedNodeIds.get(loop));

			String uniqueId = TestNode.uniqueIdOf((short)33, defId);
			FilterableTreeNode selectNode = (FilterableTreeNode)treeController.getNodeMap().get(uniqueId);
			if (selectNode != null)
				expandableNodes.add(selectNode);
		}

		treeController.expandNodes(expandableNodes, (short)2);
		// Expand all the visibles nodes if their count is not to important.
		if (expandableNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
			treeController.expandAll();
	}

	public JPanel getPanel() {
		return treeController.getPanel();
	}

	@Override
	public NodeTree getModel() {
		return treeController;
	}
	
	@Override
	public boolean isSingleSelection() {
		// Reports that more than one node may be selected at once.
		return false;
	}

	@Override
	public void setSelectable(boolean selectable) {}
	
}
