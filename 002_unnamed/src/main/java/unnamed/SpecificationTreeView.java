/*
 * Wraps a StatsTreePanel as a multi-selection TreeProvider owned by a CreateCompanyPanel. The
 * constructor builds the tree from the given root and lookup tables, then selects the nodes whose
 * ids appear in AppContext.selectedIds. It expands the whole tree only when few nodes were
 * selected. getModel hands back the panel itself as the NodeTree.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SpecificationTreeView 
        implements TreeProvider 
{    
    
    private final StatsTreePanel tree;
    final CreateCompanyPanel owner;     
    
    public SpecificationTreeView(
            CreateCompanyPanel owner, FilterableTreeNode treeNode, 
            Hashtable nodesByKey, Hashtable nodesById) 
    {        
        // Initialize owner.
        this.owner = owner;
                
        // Create tree panel
        tree = new StatsTreePanel(this);
        
        // Build tree.
        Vector typesY = new Vector();
        typesY.add(Short.valueOf((short) 33));
        tree.buildTree((short) 4, treeNode, nodesByKey, nodesById);
        
        // Select nodes.
        Vector loadedNodes = new Vector();
        for (int i = 0; i < AppContext.selectedIds.size(); i++) {
            String typedNodeId;
            // Each selected id must be a numeric string, since parseInt throws
            // NumberFormatException otherwise; it is turned into a type-33 key for the key table.
            typedNodeId = TestNode.uniqueIdOf((short) 33, Integer.parseInt((String) AppContext.selectedIds.get(i)));
            FilterableTreeNode loadedNode = (FilterableTreeNode) tree.getNodesByKey().get(typedNodeId);            
            // Ids with no matching node in the built tree are dropped without notice.
            if (loadedNode != null) {
                loadedNodes.add(loadedNode);
            }
        }
        tree.selectNodes(loadedNodes, (short) 2);
        // The comparison is strict: with a limit of 5, four selected nodes expand the tree and
        // five do not.
        if (loadedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandAllFromRoot();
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
    public void setSelectable(boolean selectable) {
        // do nothing
    }        

}
