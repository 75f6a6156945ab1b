/*
 * Builds a read-only tree from a prepared root and key tables. It marks the nodes whose ids appear
 * in the application's selected-id list with select state 2, and it expands the root when few are
 * marked.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Result tree
 */
class ResultTreePanel implements TreeView {

    private final NodeTreePanel tree;
    final CopyFolderPanel owner;


    public ResultTreePanel(CopyFolderPanel owner, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable nodesByParentKey) {
        this.owner = owner;
        this.tree = new NodeTreePanel(this);

        Vector nodesHaveCbox = new Vector();
        nodesHaveCbox.add(Short.valueOf((short) 33));
        tree.buildTree((short) 4, rootNode, nodesByKey, nodesByParentKey);

        Vector nodes = new Vector();
        // Each selected id is parsed as an int and made into a key for node type 33. Ids with no
        // node are skipped, and a non-numeric id throws NumberFormatException.
        for (int i = 0; i < AppContext.selectedNodeIds.size(); i++) {
            String nodeKey = TreeNodeData.uniqueIdOf((short) 33, Integer.parseInt((String) AppContext.selectedNodeIds.get(i)));
            SearchTreeNode nd = (SearchTreeNode) tree.getNodeTable().get(nodeKey);
            if (nd != null)
                nodes.add(nd);
        }
        tree.setNodesSelectState(nodes, (short) 2);

        // expand the tree when only a few nodes are selected
        if (nodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            tree.expandRoot();
    }


    public JPanel getPanel() {
        return tree.getPanel();
    }


    @Override
    public boolean isEditable() {
        return false;
    }


    @Override
    public void setEditable(boolean editable) {
        // read-only tree: nothing to do
    }


    @Override
    public BaseTreePanel getTree() {
        return tree;
    }
}
