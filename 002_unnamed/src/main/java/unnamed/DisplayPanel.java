/*
 * Builds a display panel for one kind of tree. The constructor first picks a tree panel class from
 * treeType and builds it from the root node and the saved expansion and selection tables. It then
 * reapplies a saved selection read from an XML node of object entries, and expands the tree when a
 * count stays under a configured limit. Finally it wraps the tree's panel in a bordered
 * BorderLayout panel. The tree and panel fields belong to the superclass, and each step reads or
 * writes them in that order.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DisplayPanel
        extends SelectedNodesPanel implements TreeProvider, AppConstants {

    /**
     * selectedNodes may be null; then no saved selection is applied and expansion depends only on
     * the size of nodesExpansionState, which is always read in that branch.
     */
    public DisplayPanel(
                        final BasePanel2 owningPanel,
                        final short treeType,
                        final String id,
                        final FilterableTreeNode rootTest,
                        final Hashtable nodesExpansionState,
                        final Hashtable nodesSelectionState,
                        final Node selectedNodes,
                        final Node expandedNodes) {
        // The superclass gets the same state tables and selectedNodes before any tree exists here.
        super(owningPanel, treeType, id,
                rootTest, nodesExpansionState, nodesSelectionState, selectedNodes);
        CTraceUtils.trace(
                (short) 3, true,
                "[disp          ]  ",
                "disp panel list constructed");

        // Build Tree
        switch (treeType) {

            // Each case binds a different tree panel class to this panel and passes it a
            // class-specific first short argument. Case 7 calls setupTree with two extra -1
            // arguments instead of buildTree.
            case 1:
                tree = new StatsTreePanel(this);
                ((StatsTreePanel) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 2:
                tree = new SutTreePanel(this);
                ((SutTreePanel) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 3:
                tree = new TreeFactPanel(this);
                ((TreeFactPanel) tree)
                        .buildTree(
                                (short) 3,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 4:
                tree = new CoverageTreePanel(this);
                ((CoverageTreePanel) tree)
                        .buildTree(
                                (short) 4,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 5:
                tree = new SpecTreePanel(this);
                ((SpecTreePanel) tree)
                        .buildTree(
                                (short) 4,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 6:
                tree = new ProjectTreePanel(this);
                ((ProjectTreePanel) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 7:
                tree = new TestTreePanel(this);
                ((TestTreePanel) tree)
                        .setupTree(
                                (short) 9,
                                (short) -1,
                                (short) -1,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 8:
                tree = new CampaignTreePanel(this);
                ((CampaignTreePanel) tree)
                        .buildTree(
                                (short) 7,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 9:
                tree = new TreeTablePanel(this);
                ((TreeTablePanel) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 10:
                tree = new DocumentTreeBuilder(this);
                ((DocumentTreeBuilder) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;
            case 11:
                tree = new TreeReportPanel(this);
                ((TreeReportPanel) tree)
                        .buildTree(
                                (short) 2,
                                rootTest,
                                nodesExpansionState,
                                nodesSelectionState);
                break;

            default:
                // Do nothing
                break;
        }
        tree.initTree();

        // selectNodes becomes true only if at least one listed id maps to a tree node. list stays
        // null when selectedNodes is null and is read later only in the selectNodes branch, where
        // it has been set.
        boolean selectNodes = false;
        NodeList list = null;
        // Load and select all flagged objects for display/actions

        if (selectedNodes != null) {

            final Vector allNodes = new Vector();
            // Retrieve objects
            list =
                    CXmlDocumentFactory
                    .getNodeObjListFromXPath(
                            selectedNodes,
                            "object");
            // Each object element's id attribute is parsed as an int and turned into a key with
            // TestNode.uniqueIdOf and the constant 3. The key is then looked up in the tree's key
            // table, and ids with no node are skipped. A non-numeric id throws
            // NumberFormatException out of the constructor.
            for (int counter = 0; counter < list.getLength(); counter++) {

                final String nodeUid =
                        TestNode.uniqueIdOf(
                                (short) 3,
                                (Integer.parseInt(list
                                        .item(counter).getAttributes()
                                        .getNamedItem("id")
                                        .getNodeValue())));

                // Try to find a corresponding object
                final FilterableTreeNode node =
                        (FilterableTreeNode) tree.getNodesByKey().get(nodeUid);
                if (node != null) {
                    allNodes.add(node);
                    selectNodes = true;
                }
            }

            // Publish found objects
            tree.selectNodes(allNodes, (short) 2);
        }

        // After a restored selection, the select-all box is ticked and the panel is flagged as
        // selected. The expansion limit is compared with the number of object entries in the XML,
        // not with how many matched. For example, with a limit of 50, 40 entries of which 2
        // matched still lead to expandAllFromRoot.
        if (selectNodes) {
            // Select command
            tree.getButtonPanel().getSelectAllCheckBox().setSelected(true);
            DialogActions.showPanelSelected(this, true);

            // Expansion: check limit
            if (list.getLength() < AppContext.appSettings
                    .getMaxNumberSelectedNodesAutoExpanded()) {
                tree.expandAllFromRoot();
            }
        } else {
            // Expansion: check limit
            if (nodesExpansionState.size() <
                    AppContext.appSettings
                    .getMaxNumberSelectedNodesAutoExpanded()) {
                tree.expandAll();
            }
        }

        // The visible component is a new BorderLayout panel with the shared application border and
        // the tree's panel in the center.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(tree.getPanel(), BorderLayout.CENTER);
    }
}
