/*
 * Wraps a NodeTreePanel built in mode 3 from the given root and node tables. It expands all nodes
 * only when the node table has fewer entries than the configured auto-expand limit. The view is
 * always read-only: isEditable returns false and setEditable ignores its argument.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class SubTreePanel implements TreeView{

	private final NodeTreePanel treePanel;    
	final CreateExploratorySessionDefectPanel owner;
	
	public SubTreePanel(CreateExploratorySessionDefectPanel createExploratorySessionDefectPanel,  SearchTreeNode rootNode,
            Hashtable hashTableAllNodes,Hashtable hashTableNodesLocked){
			owner = createExploratorySessionDefectPanel;
			treePanel = new NodeTreePanel(this);
			treePanel.buildTree((short)3, rootNode,
									  hashTableAllNodes, hashTableNodesLocked);
			if(hashTableAllNodes.size()<AppContext.settings
					.getMaxNumberSelectedNodesAutoExpanded())
			{
				treePanel.expandAll();
			}
		}
    public JPanel getPanel(){
	return treePanel.getPanel();
    }

    @Override
    public BaseTreePanel getTree(){
	return treePanel;
    }

    @Override
    public boolean isEditable(){
	return false;
    }

    @Override
    public void setEditable(boolean oneOrZero){
    }
}
