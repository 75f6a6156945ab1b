package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeSelectionPanel2 implements TreeProvider {

	private final StatsTreePanel tree;
	final GenerateSpecPanel owner;
	
	/**
	 * Constructor
	 */
	public TreeSelectionPanel2(GenerateSpecPanel owner, FilterableTreeNode root, Hashtable hashExcludeDown, Hashtable hashExcludeUp) {
		// Builds the tree, selects the pre-selected requirement nodes and expands the selection
		// only when fewer nodes matched than the preference allows. Example: a limit of 10 with 10
		// matches does not expand.
		this.owner = owner;
		/* 1. setup tree model */
		tree = new StatsTreePanel(this);
		
		Vector vecIncludeFunction = new Vector();
		vecIncludeFunction.add(Short.valueOf((short) 33));

		/* 3. perform tree modelling */	
		tree.buildTree((short) 4, root, hashExcludeDown, hashExcludeUp);
		/* 4. handle pre-selected nodes */
		Vector vecRequirementNodes = new Vector();
		// Pre-selected ids must be numeric strings, or parseInt throws. Ids not found in the tree
		// are skipped.
		for(int i=0; i<AppContext.preselectedIds.size(); i++) {
			String nodeIdSearch = 
				TestNode.uniqueIdOf((short) 33, Integer.parseInt((String)AppContext.preselectedIds.get(i)));
			FilterableTreeNode nodeSearch = (FilterableTreeNode) tree.getNodeMap().get(nodeIdSearch);
			if(nodeSearch != null)
				vecRequirementNodes.add(nodeSearch);
		}
		
		/*    show pre-selected nodes */
		tree.selectNodes(vecRequirementNodes, (short) 2);

		/* 5. check whether selected NODES must be expanded */
		if (vecRequirementNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
			tree.expandSelection();
		
	}
	
	/**
	 * @return the panel of the tree
	 */
	public JPanel getPanel() {
		/* 1. return top level panel */
		return tree.getPanel();
	}

	@Override
	public NodeTree getModel() {	
		return tree;
	}

	/**
	 * The argument is ignored, so selectability never changes.
	 */
	@Override
	public void setSelectable(boolean select) {
	}
	
	/**
	 * 
	 * @return false, multiple selection is allowed
	 */
	@Override
	public boolean isSingleSelection() {
		return false;
	}
}
