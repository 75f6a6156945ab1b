package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel which displays a tree of users with checkboxes, preselecting the users listed in an XML source.
 */
class UserNodesPanel implements TreeProvider {

    /** Encapsulated instance of display tree. */
    private final StatsTreePanel tree;

    /**
     * OUTER class reference
     */
    final CopyCampaignSessionPanel2 owner;

    /**
     * Constructor building the tree and restoring the preselected users.
     *
     * @param owner the outer panel
     * @param clonedSubtree the root of the tree to display
     * @param nodesPerUniqueId a table containing node instances retrieved from uniqueIds
     * @param assetsInSubNodes a table of siblings for each parent
     * @param preSelectedSource DOM source listing the preselected users, may be null
     */
    public UserNodesPanel(
        CopyCampaignSessionPanel2 owner, FilterableTreeNode clonedSubtree, Hashtable nodesPerUniqueId, Hashtable assetsInSubNodes,
        Node preSelectedSource) {
        this.owner = owner;

        tree = new StatsTreePanel(this);

        // The tree is built first because the preselected ids are looked up in the tree's own node
        // table below.
        tree.buildTree((short) 3, clonedSubtree, nodesPerUniqueId, assetsInSubNodes);

        Vector preSelectedNodes = new Vector();

        if (preSelectedSource != null) {
            NodeList selectedIds = CXmlDocumentFactory.getNodeObjListFromXPath(preSelectedSource, "user");

            for (int i = 0; i < selectedIds.getLength(); i++) {
                // Each "user" element must carry a numeric "id" attribute, or parsing throws. The
                // id is turned into a uniqueId of type 12 to match the keys of the tree's table.
                String uniqueId = TestNode.uniqueIdOf((short) 12,
                        Integer.parseInt(
                            selectedIds.item(i).getAttributes().getNamedItem("id").getNodeValue()));

                FilterableTreeNode selectedNode = (FilterableTreeNode) tree.getNodesPerUniqueId().get(uniqueId);

                // Ids with no matching node in the tree are skipped.
                if (selectedNode != null) {
                    preSelectedNodes.add(selectedNode);
                }
            }

            // Selection only happens when a source is given; with a null source the list stays
            // empty.
            tree.selectNodes(preSelectedNodes, (short) 2);
        }

        // The check box and the filter are set together, and this happens even with a null source.
        tree.getButtonPanel().getOnlySelectedCheckBox().setSelected(true);
        DialogActions.showOnlySelected(this, true);

        // The comparison is strict: with a limit of 50, 49 selected nodes are expanded but 50 are
        // not.
        if (preSelectedNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandSelected();
        }
    }

    /**
     * Displays the tree and its management panel
     *
     * @return a vertical panel containing the tree of users.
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
     * Defines if only selected nodes should be shown.
     *
     * @return false.
     */
    @Override
    public boolean isShowingOnlySelected() {
        return false;
    }

    /**
     * Does nothing in this model.
     *
     * @param flag not used.
     */
    @Override
    public void setShowingOnlySelected(boolean flag) {
    }
}
