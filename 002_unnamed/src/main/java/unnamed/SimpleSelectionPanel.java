package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * display a panel showing list of elements available for simple selection.
 */
class SimpleSelectionPanel implements TreeProvider {

    private final StatsTreePanel nodeTree;
    final CreateDefectPanel5 owner;

    //------------------------------------------------
    // constructors
    //------------------------------------------------
    public SimpleSelectionPanel(final CreateDefectPanel5 parent, FilterableTreeNode root, Hashtable nodesByKey, Hashtable subNodesByKey) {
        this.owner = parent;

        // create the tree selection panel
        nodeTree = new StatsTreePanel(this);
        nodeTree.buildTree((short) 3, root, nodesByKey, subNodesByKey);

        // auto expand the tree if the number of selected elements is below a certain threshold
        if (nodesByKey.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            // expand all the nodes
            nodeTree.expandAll();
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
