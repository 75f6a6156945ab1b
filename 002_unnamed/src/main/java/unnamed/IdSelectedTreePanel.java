/*
 * Builds a stats tree with access rights 4 and preselects the nodes whose ids are listed in
 * AppContext.selectedIds. When that selection is small, the selected nodes are also expanded.
 * getPanel and getModel expose the same tree helper, and selection is multiple.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings({"unchecked","rawtypes"})
class IdSelectedTreePanel implements TreeProvider
{
    private final StatsTreePanel treeHelper;
    final GenerateTestPanel2 owner;

    
    public IdSelectedTreePanel(final GenerateTestPanel2 owner, FilterableTreeNode rootNode, final Hashtable nodeIndex, final Hashtable subNodeIndex){
        this.owner = owner;
        this.treeHelper = new StatsTreePanel(this);
        final Vector exclusions = new Vector();
        exclusions.add(new Short((short)33));
        final short accessRights = 4;
        this.treeHelper.buildTree(accessRights, rootNode, nodeIndex, subNodeIndex);
        final Vector nodeVector = new Vector();
        FilterableTreeNode node = null;
        String tnodeId;
        // Each entry must be a numeric string, which is turned into a type-33 unique id. A
        // non-numeric entry throws NumberFormatException and aborts construction, while ids
        // missing from the node map are skipped silently.
        for(int i=0; i<AppContext.selectedIds.size(); i++){
            tnodeId = TestNode.uniqueIdOf((short)33, Integer.parseInt((String)AppContext.selectedIds.get(i)));
            node = (FilterableTreeNode)this.treeHelper.getNodeMap().get(tnodeId);
            if(node != null){
                nodeVector.add(node);
            }
        }
        this.treeHelper.selectNodes(nodeVector, (short)2);
        // Example: ids 12 and 40 with only 12 present in the tree select one node, which is
        // expanded when the preference limit is above 1.
        if(nodeVector.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()){
            this.treeHelper.expandSelectedNodes();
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
	public void setSelectable(boolean selectable) {
	}
}
