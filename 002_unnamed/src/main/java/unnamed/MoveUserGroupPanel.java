/*
 * Builds a dialog panel that moves the user-group nodes selected in the navigator into a
 * destination folder chosen from a copy of the user tree. The constructor snapshots the selection
 * into two vectors kept in step by index, showing the entries in an HTML label above the tree.
 * submit checks each entry for a same-name group in the target folder, moves the others one by
 * one, collects clashes and SQL failures separately, then expands the folder and reports each kind
 * of failure in its own message. cancel and submit both dispose the components and close the
 * dialog.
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

public class MoveUserGroupPanel extends BasePanel2 implements TreeProvider, ActionSet{

    private final ButtonBar buttonPanel;
    private final TreeSelector treePanel;
    /**
     * Field initializers run after the super constructor call, so node has already been set by
     * BasePanel2 when this cast runs.
     */
    private final FolderData folderInfo = (FolderData)node.getUserObject();
    /**
     * Filled together in one loop, so both vectors always have the same size and index i refers to
     * the same group in each.
     */
    private final Vector itemNames;
    private final Vector itemIds;

    public MoveUserGroupPanel(ParentContext parentContext) {
        super(parentContext.getNode());
        buttonPanel = new ButtonBar(0L + 1L + 2L, this);
        // The selection is read once here; changes to the navigator's selection after the dialog
        // opens are not picked up.
        Vector nodes = AppContext.navigator.getTreePanel().getModel().getSelectedNodes();

        itemNames = new Vector();
        itemIds = new Vector();
        for (int i = 0; i < nodes.size(); i++ ){
            FolderData userObject = (FolderData)((TreeNode2)nodes.get(i)).getUserObject();
            // only user group nodes are moved
            if (userObject.getType() == 33) {
                itemNames.add("" + userObject.getId());
                itemIds.add("" + userObject.getName());
            }
        }

        // Lists the entries that will be moved, joined by ElementNodeData.joinNames, inside HTML
        // so the label can break across lines.
        JLabel description = new JLabel("<html>" +
                "<body>" + AppContext.localization.getTerm("label._Move_multiple_items_into_a_single_container",
                "element.usergroups", "element.folder") + ".<br><br/>" +
                AppContext.localization.getTerm("label._about_to_be_moved", "element.Usergroups") + ":<br/>" +
                ElementNodeData.joinNames(itemNames, (short) 33)+ "<br/><br/>" +
                AppContext.localization.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
                "</body></html>");
        description.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        description.setBorder(AppContext.labelBorder);

        treePanel = new TreeSelector(this);
        Vector typeList = new Vector();
        typeList.add(Short.valueOf((short) 3));
        // The destination tree is a clone of the application user root, indexed into two tables
        // and built with type 3 as the only entry of the type list.
        TreeNode2 rootNode = NodeTree.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable nodesByKey = new Hashtable();
        Hashtable subNodesByKey = new Hashtable();
        NodeTree.indexNodes(rootNode, nodesByKey, subNodesByKey);
        treePanel.buildTree((short) 6, typeList,
                rootNode, nodesByKey, subNodesByKey);
        CopyDialogs.attachTree(treePanel, node);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(description, BorderLayout.NORTH);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "disposing all internal components of CPanel_MoveUserGroup...");
        treePanel.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "cancel pressed");
        disposeComponents();
        DialogUtils.disposeMoveUserGroup();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "submit pressed");
        Vector failedDueToConflict = new Vector();
        Vector failedDueToSqlError = new Vector();
        int operationFailed = 0;
        String userMessage = "";
        TreeNode2 chosenNode = treePanel.getChosenNode();

        if (chosenNode != null) {
            FolderData temp = (FolderData)chosenNode.getUserObject();
            int targetFolderId = temp.getId();
            String targetFolderPath = temp.getName();

            // A group with a clash is skipped and recorded; otherwise the move is attempted, and
            // only a negative result is recorded as an SQL failure, so zero counts as success.
            for (int i = 0; i < itemNames.size(); i++){
                int conflictCount = ServiceLocator.getDatabaseService().countRows("table_usergroup",
                        "usergroup_name", (String)itemIds.get(i),
                        "folder_id", "" + targetFolderId);

                if (conflictCount > 0) {
                    failedDueToConflict.add(itemNames.get(i));
                }
                else {
                    int result = ServiceLocator.getReportService().moveUserGroupToFolder((String)itemNames.get(i), "" + targetFolderId);

                    if (result < 0) {
                        failedDueToSqlError.add(itemNames.get(i));
                    }
                }
            }

            // The target folder is expanded whatever happened to the moves, even when every item
            // failed.
            AppContext.navigator.beginUpdate();
            //Espando la tabella
            String chosenNodeKey = ElementNodeData.buildUniqueId((short) 3, targetFolderId);
            TreeNode2 folderNode = (TreeNode2)AppContext.getItemsByKey().get(chosenNodeKey);
            AppContext.navigator.getTreePanel().getModel().expandNode(folderNode);

            // Both messages can appear one after the other: the warning names the clashing groups,
            // while the SQL error message lists no names.
            if (failedDueToConflict.size()>0) {
                CUtils.showErrorMessage(panel,
                    AppContext.localization.getTerm("error.title.Operation_impossible"),
                    AppContext.localization.getTerm("error.content._Following_items_not_moved_name",
                        "element.some_user_groups",
                        ElementNodeData.joinNames(failedDueToConflict, (short) 33)),
                    AppContext.localization.getTerm("error.resolution._Rename_and_move",
                        "element.user_groups"),
                    JOptionPane.WARNING_MESSAGE
                );
            }
            if (failedDueToSqlError.size()>0) {
                CUtils.showErrorMessage(panel,
                    AppContext.localization.getTerm("error.title.Sql_error"),
                    AppContext.localization.getTerm("error.content.Sql_error"),
                    AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            // Unlike the test generator, a missing selection still falls through to disposal
            // below, so the dialog closes and must be reopened.
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Missing_selection"),
                AppContext.localization.getTerm("error.content._Missing_selection",
                    "element.folder"),
                AppContext.localization.getTerm("error.resolution._Select_item",
                    "element.a_folder",
                    "element.users"),
                JOptionPane.ERROR_MESSAGE);
        }

        disposeComponents();
        DialogUtils.disposeMoveUserGroup();
    }

    // GETTERS & SETTERS
    @Override
    public NodeTree getModel() {
        // The tree selector serves as the model for this TreeProvider.
        return treePanel;
    }

    @Override
    public void setSelectable(boolean status) {}

    @Override
    public boolean isSingleSelection() {
        return false;
    }
    // getters
    public ButtonBar getButtonPanel () { return buttonPanel; }
}
