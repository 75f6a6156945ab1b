/*
 * Moves the user nodes selected in the main user tree into a destination picked in a tree shown by
 * this dialog panel. The constructor keeps the type-12 nodes of that selection in two parallel
 * vectors, lists their ids in an HTML label and builds its own tree from BaseTreePanel.cloneTree
 * of the user root. onSubmit checks each user for a same-name clash in the destination and moves
 * the others through the role DAO. It then reloads the main tree, reselects the destination there
 * and reports clashes and failures. Submit and cancel both clear the panel's parts and close the
 * dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MoveUserPanel extends BaseNodePanel implements AppConstants, TreeView {

    private final ControlBar buttonPanel;
    private final NodeTreePanel treePanel;
    private final UserNodeData userNode;

    private final Vector userNames, userIds;

    public MoveUserPanel(ObjectDetailsPanel parentPanel) {
        super(parentPanel.getModel());
        this.userNode = (UserNodeData) treeNode.getUserObject();
        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        // The main tree's selection is read once here; later selection changes don't alter the
        // list to move.
        final Vector treeNodeVector = AppContext.mainFrame.getUserTree().getTree().getSelectedNodes();

        userNames = new Vector();
        userIds = new Vector();
        for (int i = 0; i < treeNodeVector.size(); i++) {
            // Every selected node's user object is cast to UserNodeData before its type is tested,
            // and only type-12 nodes are kept.
            UserNodeData treeItem = (UserNodeData) ((SearchTreeNode) treeNodeVector.get(i)).getUserObject();
            if (treeItem.getType() == 12) {
                // userNames receives the database id and userIds the node name, at the same index.
                // onSubmit relies on that pairing: it uses userIds for the same-name check and
                // userNames for the move and the failure lists.
                userNames.add("" + treeItem.getId());
                userIds.add("" + treeItem.getName());
            }
        }
        // The label lists the ids collected above, formatted as type-12 unique ids, between
        // translated instructions.
        final JLabel label = new JLabel("<html><body>"
                + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container",
                "element.users", "element.folder") + ".<br><br/>"
                + AppContext.translator.getTerm("label._about_to_be_moved", "element.Users") + ":<br/>"
                + TreeNodeData.formatUniqueIds(userNames, (short) 12) + "<br/><br/>"
                + AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>" + "</body></html>");
        label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        label.setBorder(AppContext.defaultBorder);
        treePanel = new NodeTreePanel(this);
        final Vector expandedNodeTypes = new Vector();
        expandedNodeTypes.add(Short.valueOf((short) 3));
        // registerAll fills the two lookup tables from the copied tree before buildTree receives
        // them, and only type-3 nodes are passed as expanded types.
        SearchTreeNode emptyTree2 = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        final Hashtable allTreeNodes = new Hashtable();
        final Hashtable allGuiNodes = new Hashtable();
        BaseTreePanel.registerAll(emptyTree2, allTreeNodes, allGuiNodes);
        treePanel.buildTree((short) 6, expandedNodeTypes, emptyTree2, allTreeNodes, allGuiNodes);
        ProjectTreeImporter.makeNodeVisible(treePanel, treeNode);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(label, BorderLayout.NORTH);
        corePanel.add(treePanel.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        // Despite its name, this empties the tree and button panels; onDeactivate and onSubmit
        // both call it just before the dialog is disposed.
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "disposing all internal components of CPanel_MoveUser...");
        treePanel.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeMoveUserDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "submit pressed");
        final Vector fails1 = new Vector();
        final Vector fails2 = new Vector();
        // Null when nothing is selected, which leads to the missing-selection message; the dialog
        // still closes afterwards.
        SearchTreeNode destNode = treePanel.getSelectedNode();
        if (destNode != null) {
            UserNodeData temp_node = (UserNodeData) destNode.getUserObject();
            int dest_id = temp_node.getId();
            temp_node.getName();
            for (int i = 0; i < userNames.size(); i++) {
                // a user with the same name already in the destination folder cannot be moved
                int rc = ServiceRegistry.getUserDao().countRows("table_user", "user_name", (String) userIds.get(i), "folder_id", "" + dest_id);
                // Any row in table_user with that name and the destination folder id puts the
                // user's id in fails1, and that user's move is skipped.
                if (rc > 0) {
                    fails1.add(userNames.get(i));
                } else {
                    // A negative result counts as an SQL failure. The loop goes on with the other
                    // users, so some users may move while others fail.
                    rc = ServiceRegistry.getRoleDao().moveUserToFolder((String) userNames.get(i), "" + dest_id);
                    if (rc < 0) {
                        fails2.add(userNames.get(i));
                    }
                }
            }
            // After the reload, the destination is looked up again by its type-3 unique id in
            // AppContext.getUserNodes, because destNode came from this dialog's own tree.
            AppContext.mainFrame.reloadUserTree();
            String selectedKey = TreeNodeData.uniqueIdOf((short) 3, dest_id);
            destNode = (SearchTreeNode) AppContext.getUserNodes().get(selectedKey);
            AppContext.mainFrame.getUserTree().getTree().selectNode(destNode);
            // Name clashes and SQL failures are reported in separate messages, and one submit can
            // show both.
            if (fails1.size() > 0) {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Operation_impossible"),
                        AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_users",
                                TreeNodeData.formatUniqueIds(fails1, (short) 12)),
                        AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.users"),
                        JOptionPane.WARNING_MESSAGE);
            }
            if (fails2.size() > 0) {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.users"),
                    JOptionPane.ERROR_MESSAGE);
        }
        // Runs on every branch, so the dialog closes even after an error message.
        onOpen();
        ActionHandler.disposeMoveUserDialog();
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    /**
     * This panel is never editable, and setEditable ignores its flag.
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean flag) {
    }

    public ControlBar getControlBar() {
        return buttonPanel;
    }


}
