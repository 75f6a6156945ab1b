package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel for displaying a tree with checkboxes.
 */
class TreePanel implements TreeProvider {

    /** The selectable tree panel. */
    private final StatsTreePanel tree;

    /**
     * OUTER class reference
     */
    final CreateUserPanel owner;

    /**
     * Constructs a TreePanel instance using provided values.
     *
     * @param owner the outer panel
     * @param sutNode the root of the tree to display
     * @param nodeList a table containing node instances retrieved from uniqueIds
     * @param nodesByTypeByParentUniqueId a table of siblings categorized by their type, for each parent
     */
    public TreePanel(
        CreateUserPanel owner, FilterableTreeNode sutNode, Hashtable nodeList,
        Hashtable nodesByTypeByParentUniqueId) {
        this.owner = owner;

        // This provider is handed to the tree before it is built.
        tree = new StatsTreePanel(this);

        Vector disabledTypes = new Vector();
        disabledTypes.add(Short.valueOf((short) 33));

        tree.buildTree((short) 4, sutNode, nodeList,
            nodesByTypeByParentUniqueId);

        // The limit is compared with the size of the whole node table, not with a selection. With
        // a limit of 100, 99 entries expand everything and 100 expand nothing.
        if (nodeList.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandAll();
        }
    }

    /**
     * Gets tree panel instance.
     *
     * @return the panel with tree.
     */
    public JPanel getPanel() {
        return tree.getContentPanel();
    }

    /**
     * Returns the encapsulated tree section
     *
     * @return the encapsulated panel object
     */
    @Override
    public NodeTree getTree() {
        return tree;
    }

    /**
     * Tells whether only selected nodes are shown.
     *
     * @return false
     */
    @Override
    public boolean isShowingOnlySelected() {
        return false;
    }

    /**
     * Does nothing in this model.
     *
     * @param flag not used
     */
    @Override
    public void setShowingOnlySelected(boolean flag) {
    }
}
