/*
 * Builds a StatsTreePanel for a CreateUserGroupPanel from a root node and two tables, and exposes
 * it through TreeProvider as a multi-selection tree whose content panel getPanel() returns.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class DefectTreePanelHolder implements TreeProvider {
    private final StatsTreePanel treePanel;
    final CreateUserGroupPanel owner;

    public DefectTreePanelHolder(CreateUserGroupPanel owner, FilterableTreeNode root, Hashtable hash, Hashtable storehash) {
        this.owner = owner;
        treePanel = new StatsTreePanel(DefectTreePanelHolder.this);
        new Vector().add(Short.valueOf((short) 12));
        treePanel.buildTree(
                (short) 3,
                root,
                hash,
                storehash);
        // expand the tree only when few nodes are selected
        if (hash.size() < (Globals.settings).getMaxNumberSelectedNodesAutoExpanded()) {
            treePanel.expandSelectedNodes();
        }
    }

    public JPanel getPanel() {
        return treePanel.getContentPanel();
    }

    @Override
    public NodeTree getModel() {
        return treePanel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(boolean is_sa_selectable) {
        // nothing to do
    }

}
