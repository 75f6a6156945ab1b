package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel for displaying a tree with checkboxes, built according to the available modules.
 */
class TreeLoadTab implements TreeView {

    /** The selectable tree panel. */
    private final SelectionTreePanel tree;

    /**
     * OUTER class reference
     */
    final CreateSchedulePanel owner;

    /**
     * Constructs a TreeLoadTab instance using provided values.
     *
     * @param owner the outer panel
     * @param testNode the root of the tree to display
     * @param nodeList a table containing node instances retrieved from uniqueIds
     * @param nodesByTypeByParentUniqueId a table of siblings categorized by their type, for each parent
     */
    public TreeLoadTab(
        CreateSchedulePanel owner, SearchTreeNode testNode, Hashtable nodeList,
        Hashtable nodesByTypeByParentUniqueId) {
        this.owner = owner;

        tree = new SelectionTreePanel(this);

        int i = 0;

        // LOAD_AND_STRESS is checked first, so with both modules present kind 5 is built and
        // AGENTS_POOL is ignored.
        if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
            tree.buildTree((short) 5, testNode, nodeList,
                nodesByTypeByParentUniqueId);

            // When disableLocalAgent returns true, the view is limited to the selection and only
            // the selection is expanded. Otherwise everything is expanded if the node table is
            // smaller than the limit.
            if (AppUtilities.deactivateLocalAgentNode(tree)) {
                tree.getButtonPanel().getUnderlineToggle().setSelected(true);
                ActionHandler.applyNodeVisibility(this, true);
                tree.expandSelectedNodes();
            }
            else {
                if (nodeList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                    tree.expandAll();
                }
            }
        }
        else if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
            tree.buildTree((short) 2, testNode, nodeList,
                nodesByTypeByParentUniqueId);

            if (AppUtilities.deactivateLocalAgentNode(tree)) {
                tree.getButtonPanel().getUnderlineToggle().setSelected(true);
                ActionHandler.applyNodeVisibility(this, true);
                tree.expandSelectedNodes();
            }
            else {
                if (nodeList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                    tree.expandAll();
                }
            }
        }
        else {
            // Without either module, nodes of type 24 are passed to buildTree as disabled.
            Vector disabledTypes = new Vector();
            disabledTypes.add(Short.valueOf((short) 24));

            tree.buildTree((short) 7, disabledTypes, testNode, nodeList,
                nodesByTypeByParentUniqueId);

            // enableLocalAgent is always called, because it comes first in the condition. The size
            // test and expandAll only apply when it returns false.
            if (!AppUtilities.activateLocalAgentNode(tree) && 
                    nodeList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                tree.expandAll();
            }
        }
    }

    /**
     * Gets tree panel instance.
     *
     * @return the panel with tree.
     */
    public JPanel getPanel() {
        return tree.getPanel();
    }

    /**
     * Returns the encapsulated tree section
     *
     * @return the encapsulated panel object
     */
    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    /**
     * Tells whether only selected nodes are shown.
     *
     * @return false
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Does nothing in this model.
     *
     * @param flag not used
     */
    @Override
    public void setEditable(boolean flag) {
    }
}
