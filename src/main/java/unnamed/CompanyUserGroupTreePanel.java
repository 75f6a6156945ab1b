/*
 * Shows a read-only tree of nodes inside a NodeTreePanel that uses this object as its TreeView.
 * The constructor builds the tree from the given root and tables. It then marks as selected the
 * nodes whose ids appear in AppContext.selectedNodeIds, and expands them only when there are fewer
 * of them than the configured maximum.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CompanyUserGroupTreePanel implements TreeView
{
    private final NodeTreePanel tree;

    final CreateCompanyPanel context;

    public CompanyUserGroupTreePanel(CreateCompanyPanel context, SearchTreeNode rootNode, Hashtable nodeTable, Hashtable adjacencyTable)
    {
        this.context = context;

        tree = new NodeTreePanel(this);

        Vector expandMap = new Vector();
        expandMap.add(Short.valueOf((short)33));

        tree.buildTree((short)4, rootNode, nodeTable, adjacencyTable);

        // collect the tree nodes of the currently selected ids
        Vector      initTable = new Vector();
        SearchTreeNode    node;
        String      id;

        // Each selected id is stored as a String and parsed to an int, so a non-numeric entry
        // throws NumberFormatException. Ids with no matching tree node are skipped.
        for (int i = 0; i < AppContext.selectedNodeIds.size(); i++)
        {
            id   = TreeNodeData.uniqueIdOf((short)33, Integer.parseInt((String)AppContext.selectedNodeIds.get(i)));
            node = (SearchTreeNode)tree.getNodeTable().get(id);

            if (node != null)
            {
                initTable.add(node);
            }
        }

        tree.setNodesSelectState(initTable, (short)2);

        // The comparison is strict, so with a maximum of 5, five selected nodes are not expanded.
        if ((initTable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()))
            tree.expandSelectedNodes();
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

    /**
     * Ignored, so the panel stays non-editable whatever is passed.
     */
    @Override
    public void setEditable(boolean enable)
    {
    }
}
