/*
 * Read-only holder for a node tree built as type 3 from the given root and lookup tables. The tree
 * expands every node when nodesByKey has fewer entries than the configured auto-expand limit.
 * setEditable ignores its argument, and isEditable always returns false.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreePanelHolder implements TreeView {
    private final NodeTreePanel tree;
    final CreateManualRunGenericDefectPanel owner;

    public TreePanelHolder(CreateManualRunGenericDefectPanel owner, SearchTreeNode rootNode,
                           Hashtable nodesByKey, Hashtable searchNodes) {
        this.owner = owner;
        tree = new NodeTreePanel(this);
        tree.buildTree((short) 3, rootNode, nodesByKey, searchNodes);
        if (nodesByKey.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandAll();
        }
    }

    public JPanel getPanel() {
        return tree.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean editable) {
    }
}
