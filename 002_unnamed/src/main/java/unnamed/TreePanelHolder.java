package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Holds a tree of selectable nodes.
 *
 */
class TreePanelHolder implements TreeProvider {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * Tree of the selectable nodes.
     */
    private final TreeTablePanel treePanel;

    /**
     * Panel that owns this tree.
     */
    final CreateDefectPanel2 owner;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Instantiates the tree holder.
     *
     * @param owner the panel that owns the tree.
     * @param rootNode
     * @param nodesByKey
     * @param subNodesByKey
     */
    public TreePanelHolder(CreateDefectPanel2 owner, FilterableTreeNode rootNode, Hashtable nodesByKey, Hashtable subNodesByKey) {
        this.owner = owner;

        // The tree panel is given this holder as its TreeProvider.
        this.treePanel = new TreeTablePanel(this);

        Vector visibleSet = new Vector();

        // The visible set holds node types as Short values. Only this one type is listed.
        visibleSet.add(Short.valueOf((short) 3));

        // The tree is built at once from the supplied root and key tables.
        treePanel.buildTree((short) 4, visibleSet, rootNode, nodesByKey, subNodesByKey);

    }
    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Gets the tree panel.
     *
     * @return The panel value
     */
    public JPanel getPanel() {
        return (treePanel.getTreePanel());
    }

    /**
     * Gets the tree model.
     *
     * @return The model value
     */
    @Override
    public NodeTree getModel() {
        // The tree panel itself serves as the NodeTree model.
        return treePanel;
    }

    @Override
    public boolean isSingleSelection() {
        // Always reports multiple selection. setSelectable below does not change that.
        return (false);
    }

    /**
     * Ignores its argument and does nothing.
     */
    @Override
    public void setSelectable(boolean singleSelection) {
    }


}
