/*
 * Builds a stats tree with access rights 3 for its owner and exposes its panel and model with
 * multiple selection.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class NodeTreePanel implements TreeProvider
{
    private final StatsTreePanel treeHelper;
    final CreateDefectPanel4 owner;

    public NodeTreePanel(CreateDefectPanel4 owner, FilterableTreeNode rootNode, final Hashtable nodeIndex, final Hashtable subNodeIndex){
        this.owner = owner;
        this.treeHelper = new StatsTreePanel(this);
        this.treeHelper.buildTree((short)3, rootNode, nodeIndex, subNodeIndex);
        // All nodes are expanded only when the node index holds fewer entries than the auto-expand
        // preference, for example 30 entries against a limit of 50.
        if(nodeIndex.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()){
            this.treeHelper.expandAllNodes();
        }
    }
    
    public JPanel getPanel() {
        return this.treeHelper.getTreePanel();
    }
    
    @Override
	public NodeTree getModel() {
        return this.treeHelper;
    }
    
    @Override
	public boolean isSingleSelection() {
        return false;
    }

	@Override
	public void setSelectable(boolean newValue) {
	}
}
