/*
 * Lets the user pick a new reporter for a defect from a tree of user nodes. The constructor builds
 * the tree, selects and reveals the current reporter, and remembers that reporter's name. submit
 * writes the chosen user as the defect's reporter, logs the change as old --> new, can start a
 * notification email, and then updates the remembered name, so a second submit logs from the right
 * person. The editable flag only records whether just the selected nodes should be shown.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**************************************************************************************************************************************************************/
public class DefaultUserPanel
        extends NodeSubPanel
        implements AppConstants, TreeView {
    /*
    * ###############################################
    * #######      - PROPERTIES                   #######
    * ###############################################
    */
    protected NodeTreePanel tree;
    private boolean showOnlySelected = false;
    /**
     * The current reporter's name, used as the old value in the change log and refreshed after
     * each successful submit.
     */
    private String reporter;
    /*
    * ###############################################
    * #######      - CONSTRUCTION                 #######
    * ###############################################
    */

    public DefaultUserPanel(
            final BaseNodePanel parent,
            String strPanelTitle,
            SearchTreeNode _rootA,
            int interestingId,
            Hashtable _category_list,
            Hashtable ht) {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "disp panel list constructed");
        // The ControlBar flags add up to 3. The ControlBar instance is not kept here.
        new ControlBar(0L + 1L + 2L, this);

        tree = new NodeTreePanel(this);
        Vector typeVector = new Vector();
        // Only type 12 nodes are asked for when the tree is built.
        typeVector.add((short) 12);
        tree.buildTree((short) 7, typeVector, _rootA, _category_list, ht);

        // The node is looked up by the unique id made from type 12 and the given id. If there is
        // no match, the lookup gives null.
        String uniqueId = TreeNodeData.uniqueIdOf((short) 12, interestingId);
        SearchTreeNode selectedNode = (SearchTreeNode) tree.getNodeTable().get(uniqueId);

        // A missing node makes the calls below throw. That case is logged as an access-rights
        // limit, and reporter is then looked up by id.
        try {
            TreeNodeData data = (TreeNodeData) selectedNode.getUserObject();
            reporter = data.getName();
            data.setChoiceState(true);
            tree.setChosenNode(selectedNode);
            tree.expandToNode(selectedNode);

        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[disp def usr  ]  ", "object not visible with current access rights");
            // reporter is still null only when the failure came before the node's name was read,
            // so a name already taken from the node is kept.
            if (reporter == null) {
                reporter = ServiceRegistry.getUserDao().getUserNameById("" + interestingId);
            }
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        panel.add(tree.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public boolean isEditable() {
        // Returns the show-only-selected flag, not a real edit mode.
        return showOnlySelected;
    }


    @Override
    public BaseTreePanel getTree() {
        return tree;
    }


    @Override
    public void setEditable(boolean pEdit) {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "setting showing only selected nodes to " + pEdit + "...");
        showOnlySelected = pEdit;
    }


    @Override
    public void dispose() {
        // Cancel only writes a trace; no state is reset.
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "cancel pressed");
    }


    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "submit pressed");
        String defectNumber;
        // The defect id is the id of the parent panel's current node.
        final TreeNodeData nodeData = (TreeNodeData) parent.getModel().getUserObject();
        defectNumber = "" + nodeData.getId();
        String description = "" + nodeData.getName(), projectName = null;

        SearchTreeNode selectedNode = tree.getChosenNode();
        // With no chosen node, nothing is written and only a missing-selection error is shown.
        if (selectedNode != null) {
            UserNodeData nodeList = (UserNodeData) selectedNode.getUserObject();
            String userId = "" + nodeList.getId();
			// A result of -1 is treated as a database failure, and any other value as success.
			int result = ServiceRegistry.getRoleDao().updateDefectReporter(defectNumber, userId);
            if (result != -1) {
                String newreporter = ServiceRegistry.getUserDao().getUserNameById(userId);
                Vector v = new Vector();
                Calendar time = Calendar.getInstance();
                // Example: reporter X changed to Y is logged as "X --> Y", and the same text goes
                // into the email's list of changes.
                ServiceRegistry.getUserGroupDao().insertChange("10", "" + defectNumber, CCalendarUtils.calendarToString(time), "" + AppContext.currentUserId, "81", reporter + " --> " + newreporter);
                v.add("Reporter: " +reporter + " --> " + newreporter);
                // Updating reporter here stops the next submit from logging the same old name
                // again.
                reporter = newreporter;
                // An email goes out only when notification is not limited to status changes, and
                // its recipients are looked up by defect number.
                if (!AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled()) {
                    String emailList = ServiceRegistry.getUserDao().findEmailRecipients(defectNumber);
                    DefectModificationEmailThread th = new DefectModificationEmailThread(CCalendarUtils.calendarToString(time), v, emailList);
                    th.start();
                }
            } else {
                CUtils.showErrorMessage(
                        panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            }
        } else {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
        }
    }
}

/**************************************************************************************************************************************************************/
