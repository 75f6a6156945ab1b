/*
 * Read-only holder for a selection tree built as type 2 from the given root and lookup tables. The
 * tree expands every node when nodesByKey has fewer entries than the configured auto-expand limit.
 * setEditable ignores its argument, and isEditable always returns false.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class SpecTreeHolder implements TreeView {
    private final SelectionTreePanel tree;
    final CreateCampaignSessionPanel owner;

    public SpecTreeHolder(CreateCampaignSessionPanel owner, SearchTreeNode rootNode,
                          Hashtable nodesByKey, Hashtable searchNodes) {
        this.owner = owner;
        tree = new SelectionTreePanel(this);
        tree.buildTree((short) 2, rootNode, nodesByKey, searchNodes);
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
