/*
 * Wraps a StatsTreePanel built in mode 3 from the given root and index tables, and exposes it to
 * the owning defect panel through TreeProvider. The tree is fully expanded only when nodeIndex has
 * fewer entries than the preference limit. Selection is multiple, and setSelectable does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class AutoExpandTreePanel implements TreeProvider {
	
	  private final StatsTreePanel tree;

	  final CreateDefectPanel3 owner;

	  /**
	   * Public constructor allows to build the tree from a root node.
	   */
	  public AutoExpandTreePanel(CreateDefectPanel3 newOwner,
	                             FilterableTreeNode rootNode, 
	                             Hashtable nodeIndex,
	                             Hashtable subNodeIndex) {

		this.owner = newOwner;

		tree = new StatsTreePanel(this);

		tree.buildTree((short) 3, rootNode, nodeIndex, subNodeIndex);

		// small selections are expanded automatically
		if (nodeIndex.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {		    
		    	tree.expandAll();		    	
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
			return false;
		}
		@Override
		public void setSelectable(boolean b) {
		
		}
   
}
