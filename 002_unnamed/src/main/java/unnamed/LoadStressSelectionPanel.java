package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * display a panel showing list of elements available for run selection.
 */
class LoadStressSelectionPanel implements TreeProvider {

    private final TreeFactPanel nodeTree;
    final TestRunPanel owner;

    //------------------------------------------------
    // constructors
    //------------------------------------------------
    public LoadStressSelectionPanel(final TestRunPanel parent, FilterableTreeNode root, Hashtable nodesByKey, Hashtable subNodesByKey) {
        this.owner = parent;

        // create the tree selection panel
        nodeTree = new TreeFactPanel(this);

        Vector selectionStack = new Vector();

        // check if load & stress is enabled
        if (AppContext.registry.get("LOAD_AND_STRESS") != null) { // the load & stress is enabled

            nodeTree.buildTree((short) 5, root, nodesByKey, subNodesByKey);

            if (Utilities.disableLocalAgent(nodeTree)) {
                // Tag local agent as selected in the button panel
                nodeTree.getButtonPanel().getLocalAgentCheckBox().setSelected(true);
                DialogActions.setMonitoringVisible(this, true);
                nodeTree.updateSelection();
            } else {
                // auto expand the tree if the number of selected elements is below a certain threshold
                if (nodesByKey.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
                    // expand all the nodes
                    nodeTree.expandAll();
            }

        } else { // the load & stress is disabled

            selectionStack.add(Short.valueOf((short) 24));
            nodeTree.buildTreeFromList((short) 7, selectionStack, root, nodesByKey, subNodesByKey);

            if (!Utilities.enableLocalAgent(nodeTree)) {
                // auto expand the tree if the number of selected elements is below a certain threshold
                if (nodesByKey.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
                    // expand all the nodes
                    nodeTree.expandAll();
            }
        }

    }

    //------------------------------------------------
    // Accessor methods
    //------------------------------------------------
    public JPanel getPanel() {
        return this.nodeTree.getTreePanel();
    }

    @Override
    public NodeTree getModel() {
        return this.nodeTree;
    }

    /**
     * Always return false since multiple selection is always assumed.
     */
    @Override
    public boolean isSingleSelection() {
        return false;
    }

    /**
     * Set nodes as selectable or not. Does nothing here.
     *
     * @param selectable set to true to enable selections
     */
    @Override
    public void setSelectable(boolean selectable) {
    }

}
