/*
 * Read-only tree view for CreateManualRunGenericDefectPanel: the constructor builds a
 * NodeTreePanel from the given root, handles and unique ids, and expands every node only when the
 * handles table has fewer entries than the configured auto-expand limit. isEditable always returns
 * false and setEditable does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreeTab implements TreeView
{
    private final NodeTreePanel tree;
    final CreateManualRunGenericDefectPanel owner;

    public TreeTab(CreateManualRunGenericDefectPanel owner, SearchTreeNode rootNode, Hashtable handles, Hashtable uniqueIds)
    {
        this.owner = owner;
        tree = new NodeTreePanel(this);
        tree.buildTree((short) 3, rootNode, handles, uniqueIds);
        // auto expands only below the configured number of nodes
        if (handles.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            tree.expandAll();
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
