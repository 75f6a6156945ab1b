/*
 * Lets the user pick a target node in a tree built from the test tree and import the panel's own
 * test node under it. The constructor builds the chooser tree and tries to preselect the parent of
 * the current test. onSubmit imports the test, reloads the main test tree and selects the new node
 * there. Then it clears the panel's components through onOpen and disposes the dialog.
 * onDeactivate does the same clearing and disposal without importing anything.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CopyTestPanel extends BaseNodePanel implements AppConstants, TreeView {

    private final ControlBar buttons;

    private final TestTreeBuilder tree;

    /**
     * Instance initializers run after the superclass constructor returns, so this reads whatever
     * treeNode the super(owner.getModel()) call left in place.
     */
    private final TreeNodeData nodeData = (TreeNodeData) treeNode.getUserObject();

    public CopyTestPanel(ItemDetailsView owner) {
        super(owner.getModel());

        buttons = new ControlBar(0L + 1L + 2L, this);
        tree = new TestTreeBuilder(this);
        Vector types = new Vector();
        // The one-entry type list goes to buildTree together with the tree returned by cloneTree.
        types.add(Short.valueOf((short) 3));

        // build copy tree
        final SearchTreeNode treeMirror = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
        final Hashtable registry = new Hashtable();
        final Hashtable registry2 = new Hashtable();

        // registerAll must fill both tables before buildTree, which receives them as arguments.
        BaseTreePanel.registerAll(treeMirror, registry, registry2);
        tree.buildTree((short) 5, (short) -1, (short) -1, types, treeMirror, registry, registry2);

        // The current test's parent is found again in the new tree by its unique id, because the
        // node objects there are not the ones in treeNode's own tree.
        String parentUniqueId = ((TreeNodeData) ((SearchTreeNode) treeNode.getParent()).getUserObject()).getUniqueId();
        SearchTreeNode root = tree.getNodeByKey(parentUniqueId);
        // If the parent is absent from the built tree, root is null and the NullPointerException
        // lands in the catch below. The dialog then opens with nothing preselected.
        try {
            final TestNodeData tmpData = (TestNodeData) root.getUserObject();
            tmpData.setChoiceState(true);
            tree.selectNode(root);
            tree.expandToNode(root);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy test]  ", "object not visible with current access rights");
        }

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(tree.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "disposing all internal components of CPanel_CopyTest...");
        tree.getPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeCopyTestDialog();
    }

    /**
     * Copies the test into the selected folder
     */
    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy test]  ", "submit pressed");

        SearchTreeNode n = tree.getSelectedNode();
        // With no selection the dialog stays open so the user can choose a target.
        if (n == null) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"), 0);
            return;
        }
        TreeNodeData tnd = (TreeNodeData) n.getUserObject();

        // unsupported object type
        if (tnd.getId() == 0) {
            CTraceUtils.trace((short) 1, true, "[panel cpy test]  ", "chosen node is not a valid target");
        } else {
            // The wait cursor is switched on before the blocking import and off again after it.
            DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);
            // A positive return value is the id of the new test; zero or less leaves the main tree
            // as it is.
            int id = ProjectTreeImporter.importTest(this, treeNode, tnd, false);
            DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

            // copy was successful: the new test will be selected
            if (id > 0) {
                // The tree must be reloaded first, so that getTestNodes holds the new node when it
                // is looked up by newId below.
                AppContext.mainFrame.reloadTestTree();
                String newId = TreeNodeData.uniqueIdOf((short) 6, id);
                SearchTreeNode child = (SearchTreeNode) AppContext.getTestNodes().get(newId);
                if (child != null) {
                    TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getTestTree().getTree(), child);
                }
            }
        }

        // cleanup
        onOpen();

        ActionHandler.disposeCopyTestDialog();
    }

    /**
     * Returns the tree of this panel
     * 
     */
    @Override
    public BaseTreePanel getTree() {
        return this.tree;
    }

    /**
     * This panel is never in edit-mode
     * 
     * @return false
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Ignored, so the panel stays read-only whatever is passed.
     */
    @Override
    public void setEditable(boolean editable) {
    }

    public ControlBar getButtons() {
        return buttons;
    }

}
