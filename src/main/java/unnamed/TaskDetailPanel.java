/*
 * Shows a task's details in a Form and saves edits made to them. submit reads five form values by
 * index, rejects a progression that is not below 100, rejects a name already used in the task's
 * folder, then updates the task row. After a successful update it logs a change record and reloads
 * the project and dashboard trees. The button bar, and so the way to submit, appears only for
 * users holding right 1130.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TaskDetailPanel extends NodeSubPanel implements AppConstants {

    /**
     * Form whose items 0 to 4 submit reads as task id, name, description, duration and
     * progression.
     */
    private final Form detail;

    public TaskDetailPanel(
            BaseNodePanel parent,
            String xmlContent,
            Node optionSource) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp task det ]  ", "disp panel list constructed");

        // button panel
        ControlBar buttonPanel = new ControlBar(
                0L + 1L + 2L,
                this);

        // details
        detail = new Form(parent, xmlContent, optionSource);

        // nest panels
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(detail.getMainPanel(), BorderLayout.CENTER);
        // Without right 1130 the form is shown with no button bar beneath it.
        if (AppContext.hasRight(1130)) {
            this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp task det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp task det ]  ", "submit pressed");

        String taskId = detail.getItemValue(0);
        String taskName = detail.getItemValue(1);
        String description = detail.getItemValue(2);
        String duration = detail.getItemValue(3);
        String progression = detail.getItemValue(4);

        // The parent of this panel's tree node is taken as the task's folder, and its id scopes
        // the duplicate-name check.
        SearchTreeNode node = (SearchTreeNode)this.getNodePanel().getModel().getParent();
        TreeNodeData data = (TreeNodeData)node.getUserObject();

        // Empty or non-numeric progression is rejected like 100 or more. 99.5 passes and 100 is
        // rejected before anything is written.
        double progressionValue;
        try {
            progressionValue = Double.parseDouble(progression);
        } catch (NumberFormatException e) {
            progressionValue = 100;
        }
        if(progressionValue >= 100) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Invalid_number"),
                    AppContext.translator.getTerm("error.content._Number_should_be_less_than", "99"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                    0);
            
            return;
        }

        // reject a name already used in the same folder
        int countExisting = ServiceRegistry.getUserDao().countRows(
                "table_task",
                "task_name",
                taskName,
                "folder_id",
                "" + data.getId(),
                "task_id",
                taskId);
        // Any positive count shows the error and nothing is written.
        if (countExisting > 0) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
        } else {

            int rows = ServiceRegistry.getRoleDao().updateTaskDetails(taskId, taskName, description, duration, progression);
            // Only a negative result counts as failure; an update touching zero rows still logs
            // the change and reloads the trees.
            if (rows < 0) {
                CUtils.showErrorMessage(this.panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else {
                // Log event
                Calendar now = Calendar.getInstance();
                // Records the change with fixed codes, the task id, the current time and the
                // current user, only after the update succeeded.
                ServiceRegistry.getUserGroupDao().insertChange(
                        "27",
                        "" + taskId,
                        CCalendarUtils.calendarToString(now),
                        "" + AppContext.currentUserId,
                        "10",
                        "");

                // Both trees are reloaded so they show the new name and values.
                AppContext.mainFrame.reloadProjectTree();
                AppContext.mainFrame.reloadDashboardTree();
            }
        }
    }

    @Override
    public void init() {
        if (detail != null) {
            // Startup work here is limited to releasing the form's date choosers.
            detail.cleanupDateChoosers();
        }
    }
}
