/*
 * Wraps a NodeTreePanel that shows a tree from the given root with the given selected and allowed
 * nodes, built by buildTree with the value 4, and exposes it as a tree view that is never
 * editable.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class UserGroupSelectionPanel implements TreeView {

    private final NodeTreePanel treePanel;
    final BaseNodePanel owner;

    public UserGroupSelectionPanel(BaseNodePanel owner,
            SearchTreeNode rootNode,
            Hashtable selectedNodes,
            Hashtable allowedNodes) {
        this.owner = owner;
        treePanel = new NodeTreePanel(this);

        Vector spaces = new Vector();
        spaces.add((short) 33);
        treePanel.buildTree((short) 4,
                rootNode,
                selectedNodes,
                allowedNodes);

        // must expand only if nb rows is less than "max nb selected nodes auto-expanded"
        if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            treePanel.expandAll();
        }
    }

    public JPanel getPanel() {
        return treePanel.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    public boolean isEditable() {
        return false;
    }

};
