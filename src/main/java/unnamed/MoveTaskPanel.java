/*
 * Moves the task nodes selected in the main project tree into one folder chosen from a separate
 * folder tree. The constructor keeps the ids and names of selected nodes of type 27 in two
 * parallel vectors, lists them in an HTML header, and builds the folder tree from a clone of the
 * project root with a type 29 filter. onSubmit moves each task unless the destination already
 * holds a task of that name, logs one change per move, reloads and expands the main tree, then
 * reports name clashes and failed moves. Submit and cancel both clear the panels through onOpen
 * before the dialog is disposed.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MoveTaskPanel extends BaseNodePanel implements AppConstants, TreeView {
    private final ControlBar buttonBar;
    private final ProjectTreePanel folderTree;
    private final Vector taskIds;   // <String>
    private final Vector taskNames; // <String>

    /**
     * Constructs the move task panel
     */
    public MoveTaskPanel(TaskDetailsPanel owner) {
        super(owner.getModel());

        // The flags add up to 3, combining bits 1 and 2; the panel itself is passed as the bar's
        // owner.
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        //--- retrieves the task ids and names
        Vector nodes = AppContext.mainFrame.getProjectTree().getTree().getSelectedNodes();
        taskIds = new Vector();
        taskNames = new Vector();
        // Only nodes of type 27 are kept, so taskIds and taskNames always grow together and index
        // i names the same task in both; ids and names are stored as strings for the DAO calls in
        // onSubmit.
        for (int i = 0;i < nodes.size(); i++) {
            SpecNodeData nodeData = (SpecNodeData) ((SearchTreeNode) nodes.get(i)).getUserObject();
            if (nodeData.getType() == 27) {
                taskIds.add("" + nodeData.getId());
                taskNames.add("" + nodeData.getName());
            }
        }

        //--- builds the intro header
        JLabel header = new JLabel (
            "<html><body>" +
            AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.tasks", "element.folder") +
            ".<br><br/>" +
            AppContext.translator.getTerm("label._about_to_be_moved", "element.Tasks") + ":<br/>" +
            TreeNodeData.formatUniqueIds(taskIds, (short) 27) + "<br/><br/>" +
            AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
            "</body></html>");
        header.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        header.setBorder(AppContext.panelBorder);

        //--- prepares the tree panel
        folderTree = new ProjectTreePanel(this);

        //--- prepares the filtering node list
        Vector filteredNodes = new Vector();
        // The filter list holds a single entry, node type 29, boxed as a Short.
        filteredNodes.add(Short.valueOf((short) 29));

        //--- builds the tree
        SearchTreeNode clonedTree = BaseTreePanel.cloneTree((short) 6, AppContext.getProjectRoot());
        Hashtable buffers = new Hashtable();
        Hashtable nodes2 = new Hashtable();

        // Fills buffers and nodes2 from the cloned tree before buildTree receives them, so both
        // tables are complete when the tree is built.
        BaseTreePanel.registerAll(clonedTree, buffers, nodes2);
        folderTree.buildTree((short) 1, new Vector(), filteredNodes, clonedTree, buffers, nodes2);

        // Makes the inherited treeNode visible in the new folder tree.
        ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);

        //--- assembles the page
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(header, BorderLayout.NORTH);
        corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        //--- de-allocates the tree
        CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "disposing all internal components of CPanel_MoveTask...");
        // Empties the folder tree's panel, then the button bar's panel; both onSubmit and
        // onDeactivate call this just before disposing the dialog.
        folderTree.getPanel().removeAll();

        //--- does the same with the button bar
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "cancel pressed");
        // Cancel path: the components are cleared first, then the dialog is disposed, and nothing
        // is moved.
        onOpen();
        ActionHandler.disposeMoveTaskDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "submit pressed");

        //--- makes sure that something is selected
        SearchTreeNode selectedNode = folderTree.getChosenNode();
        // A null choice skips to the error box at the end and returns with the dialog still open.
        // A non-null choice always ends with the dialog disposed, even when its id is 0 and only
        // the missing-selection error is shown.
        if (selectedNode != null) {
            SpecNodeData nodeData = (SpecNodeData) selectedNode.getUserObject();
            int chosenId = nodeData.getId();
            String chosenName = nodeData.getName();
            Vector movedTaskIds = new Vector();
            Vector lockedTaskIds = new Vector();

            //--- tries to move the tasks...
            if (chosenId != 0) {
                // Each task gets one of three outcomes. If countRows finds a task with the same
                // name in the destination folder, its id goes to movedTaskIds and it is not moved.
                // Otherwise a move result of 0 or more counts as success and records a change
                // event, and a negative result puts the id in lockedTaskIds. Example: three tasks,
                // one name clash and one move returning -1, leave one id in each list.
                for (int i = 0;i < taskIds.size(); i++) {
                    //--- checks for task name
                    if (ServiceRegistry.getUserDao().countRows("table_task", "task_name", (String) taskNames.get(i), "folder_id", "" + chosenId) > 0) {
                        //--- refuses to move because the name exists in the destination folder
                        movedTaskIds.add(taskIds.get(i));
                    } else if (ServiceRegistry.getRoleDao().moveTaskToFolder((String) taskIds.get(i), "" + chosenId) >= 0) {
                        //--- the task was moved, logs it
                        Calendar modificationDate = Calendar.getInstance();
                        // One event per moved task, recording the moved task's id, the time, the
                        // user and the destination folder name.
                        ServiceRegistry.getUserGroupDao().insertChange("27", (String) taskIds.get(i), CCalendarUtils.calendarToString(modificationDate), "" + AppContext.currentUserId, "90", chosenName);
                    } else {
                        //--- if request fails, completes the failed task list
                        lockedTaskIds.add(taskIds.get(i));
                    }
                }

                //--- refreshes the main window
                AppContext.mainFrame.reloadProjectTree();

                // Registry key for the destination, built with type 29 from the chosen folder id.
                String selectedId = TreeNodeData.uniqueIdOf((short) 29, chosenId);

                //--- matches/registers folder in the tree
                SearchTreeNode searchNode = (SearchTreeNode) AppContext.getProjectNodes().get(selectedId);
                // The destination is looked up in the project node table only after the reload,
                // then expanded in the main tree.
                AppContext.mainFrame.getProjectTree().getTree().expandNode(searchNode);

                //--- warns on name conflicts if relevant
                if (movedTaskIds.size() > 0) {
                    // Shown only when a name clash held back at least one task; the ids are
                    // formatted with type 27.
                    CUtils.showErrorMessage(corePanel,
                        AppContext.translator.getTerm("error.title.Operation_impossible"),
                        AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_tasks", TreeNodeData.formatUniqueIds(movedTaskIds, (short) 27)),
                        AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.tasks"), 2);
                }

                //--- throws an error box if relevant
                if (lockedTaskIds.size() > 0) {
                    // One generic error box covers all failed moves, and the failed ids are not
                    // listed.
                    CUtils.showErrorMessage(corePanel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                }
            } else {
                //--- throws a no selection error
                CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tasks"), 0);
            }

            //--- closes the action
            onOpen();
            // The return keeps the final missing-selection box for the null case only.
            ActionHandler.disposeMoveTaskDialog();
            return;
        }

        //--- throws a no selection error
        CUtils.showErrorMessage(corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tasks"), 0);
    }

    //--- TreeView support ------------------------------------------------------------------------

    @Override
    public BaseTreePanel getTree() { return folderTree; }

    @Override
    public boolean isEditable() { return false; }

    public ControlBar getButtonBar() { return buttonBar; }

    @Override
    public void setEditable(boolean changeable) {}

}
