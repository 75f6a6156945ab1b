/*
 * Wraps a multi-select tree table of type-3 nodes, built in mode 4 from a root node plus tables of
 * unselected and collapsed nodes, and exposes its panel and tree model.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class AgentListView implements TreeProvider
	 {
		 private final TreeTablePanel listPanel;
		 final CreateDefectPanel6 owner;
		
		 public AgentListView(CreateDefectPanel6 owner, FilterableTreeNode rootNode, Hashtable unselectedNodes, Hashtable collapsedNodes)
		 {
			 this.owner=owner;
	        
			 listPanel=new TreeTablePanel(this);
			 Vector typeIds=new Vector();
			 typeIds.add(Short.valueOf((short) 3));
			 listPanel.buildTree((short) 4,typeIds,rootNode,unselectedNodes,collapsedNodes);
	        
		 }
		 
		 public JPanel getPanel()
		 {
		  return listPanel.getPanel();
		 }
		 @Override
		 public NodeTree getModel() { return listPanel;	}
		 @Override
		 public boolean isSingleSelection() { return false; }
		 /**
		  * Selection stays multi-select; the show-only-selected request is ignored.
		  */
		 @Override
		 public void setSelectable(boolean showOnlySelected_use) {}
}
