package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Read-only tree tab whose nodes for AppContext.parentIds are preselected.
 */
class ParentTreeTab implements TreeView
{
    private final NodeTreePanel tree;
    final CreateFolderPanel owner;

    public ParentTreeTab(CreateFolderPanel owner, SearchTreeNode nd, Hashtable handles, Hashtable uniqueIds)
    {
        this.owner = owner;

        tree = new NodeTreePanel(this);
        Vector preselectedTypes=new Vector();
        preselectedTypes.add(Short.valueOf((short) 33));

        tree.buildTree((short) 4, nd, handles, uniqueIds);

        // we now select the nodes symbolizing the actual assignments
        String id="";
        Vector selectRoles=new Vector();
        // Each parentIds entry must be a numeric string, or parseInt throws NumberFormatException.
        for (int i=0; i<AppContext.parentIds.size(); i++) {
            // retrieve each parent Unique id
            id=TreeNodeData.uniqueIdOf((short) 33, Integer.
                                parseInt((String) AppContext.parentIds.get(i)));
            // Retrieve the corresponding treenode
            SearchTreeNode parentNode=(SearchTreeNode) tree.getNodeTable().get(id);
            if (parentNode!=null) // may be missing from the tree
                selectRoles.add(parentNode);
        }
        // we select these roles
        tree.setNodesSelectState(selectRoles, (short) 2);
        // auto expands only below the configured number of nodes
        if (selectRoles.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            tree.expandRoot();

    }


    public JPanel getPanel()
    {
        return tree.getPanel();
    }

    @Override
    public BaseTreePanel getTree()
    {
        return tree;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public void setEditable(boolean editable)
    {
        // do nothing
    }

}
