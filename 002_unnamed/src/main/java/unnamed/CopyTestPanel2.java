/*
 * Dialog panel that imports the test behind the given statistics panel's node under a node the
 * user picks in a separate copy of the test tree. The constructor builds and indexes that copy,
 * preselects the folder that currently holds the test, and lays out the tree above the button bar.
 * submit imports under the chosen node, refreshes the main test tree and selects the new node.
 * Both cancel and submit end by clearing the components and closing the copy dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CopyTestPanel2 extends BasePanel2
        implements TreeProvider, AppConstants {

    private final ControlBar buttons;
    private final TestTreePanel tree;
    private final TestNode nodeData;

    public CopyTestPanel2(StatisticsPanel2 campaigndetailpanel) {

        super(campaigndetailpanel.getTreeNode());
        nodeData = (TestNode) node.getUserObject();
        // The mask argument evaluates to 0 + 1 + 2 = 3.
        buttons = new ControlBar(0L + 1L + 2L, this);
        tree = new TestTreePanel(this);
        Vector testFilters = new Vector();
        testFilters.add(Short.valueOf((short) 3));
        // A new tree is built from the shared test tree and indexed into two fresh maps that only
        // this panel's tree uses.
        FilterableTreeNode rootnode = NodeTree.createTree((short) 7, AppContext.getTestTree());
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        NodeTree.indexNodes(rootnode, hashtable, hashtable1);
        tree.setupTreeWithVector((short) 5, (short) -1, (short) -1, testFilters, rootnode, hashtable, hashtable1);
        // The parent comes from the original node, but selection needs the matching node in this
        // panel's tree, so it is looked up again by the parent's unique id.
        FilterableTreeNode parentNode = (FilterableTreeNode) node.getParent();
        String selectId = ((TestNode) parentNode.getUserObject()).getUniqueId();
        parentNode = tree.findNodeById(selectId);
        // If the lookup gives null or the parent's data is not a TestFolderData, the exception is
        // caught and only traced, so the dialog still opens.
        try {
            ((TestFolderData) parentNode.getUserObject()).setChoiceState(true);
            tree.selectNode(parentNode);
            tree.expandToNode(parentNode);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy test]  ", "object not visible with current access rights");
        }
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tree.getView(), "Center");
        panel.add(buttons.getButtonPanel(), "South");
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "disposing all internal components of CPanel_CopyTest...");
        tree.getView().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCopyTest();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "submit pressed");
        FilterableTreeNode targetNode = tree.getChosenNode();
        // With no chosen node an error is shown and the method returns before disposing, so the
        // dialog stays open for another try.
        if (targetNode == null) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"), 0);
            return;
        }
        TestNode testNodeData = (TestNode) targetNode.getUserObject();
        // A chosen node whose id is 0 is not imported; it is only traced, and the dialog still
        // closes below.
        if (testNodeData.getId() != 0) {
            ConnectionSetup.setWindowVisibleWithCursor(true, panel);
            // The wait cursor is shown during the import. A returned id above zero means a new
            // node exists, and its unique id is built from type 6 and that id.
            int nodeId = TreeImporter.importTest(this, node, testNodeData, true);
            ConnectionSetup.setWindowVisibleWithCursor(false, panel);
            if (nodeId > 0) {
                AppContext.mainFrame.refreshTestTree();
                String selectId = TestNode.uniqueIdOf((short) 6, nodeId);
                // The lookup runs after the main tree refresh; if the id is not in the shared map,
                // nothing is selected.
                FilterableTreeNode selectedNode = (FilterableTreeNode) AppContext.getTestNodesByUniqueId().get(selectId);
                if (selectedNode != null) {
                    ThreadUtils.invokeSelectNode(AppContext.mainFrame.getTestTreeProvider().getModel(), selectedNode);
                }
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel cpy test]  ", "chosen node is not a valid target");
        }
        // Reached after any import attempt, successful or not, so the dialog closes either way.
        disposeComponents();
        DialogActions.disposeCopyTest();
    }

    @Override
    public NodeTree getModel() {
        return tree;
    }

    /**
     * The selection mode is fixed: this call is ignored, and isSingleSelection always answers
     * false.
     */
    @Override
    public void setSelectable(boolean choice) {
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
