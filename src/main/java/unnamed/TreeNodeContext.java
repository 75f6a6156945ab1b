/*
 * Read-only TreeView for a CreateDefectPanel owner. It builds a NodeTreePanel of type 3 from the
 * given root and hash tables, reports itself as not editable and ignores setEditable.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreeNodeContext implements TreeView
{
    private final NodeTreePanel treePanel;
    final CreateDefectPanel owner;

    public TreeNodeContext(CreateDefectPanel owner, SearchTreeNode root, Hashtable treeNodeHash, Hashtable folderHash)
    {
        this.owner = owner;
        treePanel = new NodeTreePanel(this);
        treePanel.buildTree((short) 3, root, treeNodeHash, folderHash);
        // expandAll runs only when the node hash has fewer entries than the configured maximum.
        if (treeNodeHash.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            treePanel.expandAll();
        }
    }

    public JPanel getPanel()
    {
        return treePanel.getPanel();
    }

    public BaseTreePanel getTree() {
        return treePanel;
    }

    public boolean isEditable() {
        return false;
    }
    public void setEditable(boolean isEditable) {
    }

}
