package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Details panel for projects. Allows modification of the project details.
 */
public class ProjectDetailPanel extends NodeSubPanel implements AppConstants {
    private final Form form;

    /**
     * Class constructor.
     *
     * @param parent1       the panel from which the current request is originated
     * @param panelTitle    the panel title
     * @param detailsXmlDoc contains the details regarding the selected object that must
     *                      be displayed inside the current panel
     */
    public ProjectDetailPanel(BaseNodePanel parent1, String panelTitle, Node detailsXmlDoc) {
        super(parent1);
        CTraceUtils.trace((short) 3, true, "[disp proj det ]  ", "disp panel list constructed");

        // Mask 0 + 1 + 2 = 3, the same value the other panels pass.
        long controlMask = 0L + 1L + 2L;
        ControlBar buttons = new ControlBar(controlMask, this);

        form = new Form(parent1, panelTitle, detailsXmlDoc);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(form.getMainPanel(), BorderLayout.CENTER);

        // The buttons are only shown when the user may modify projects.
        if (AppContext.hasRight(504)) {
            panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Called when cancel is pressed.
     */
    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp proj det ]  ", "cancel pressed");
    }

    /**
     * Called when submit is pressed: saves the project details.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp proj det ]  ", "submit pressed");

        // Items 0 to 3 are read by position (id, name, URL, second URL), so the detail XML must
        // keep that order.
        String projectId = form.getItemValue(0);
        String projectName = form.getItemValue(1);
        String standardUrl = form.getItemValue(2);
        String jiraUrl = form.getItemValue(3);
        // The folder is the parent of this panel's tree node. Its id scopes the duplicate-name
        // check.
        SearchTreeNode selectedNode = (SearchTreeNode) getNodePanel().getModel().getParent();
        TreeNodeData userObject = (TreeNodeData) selectedNode.getUserObject();

        // The count is limited to the parent folder and also gets this project's id under
        // project_id.
        if (ServiceRegistry.getUserDao().countRows("table_project", "project_name", projectName, "folder_id", "" + userObject.getId(), "project_id", projectId) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.ERROR_MESSAGE);
        } else if (ServiceRegistry.getRoleDao().updateProjectDetails(projectId, projectName, standardUrl, jiraUrl) >= 0) {
            // Insert the project modification into the activity log table.
            Calendar currentTime = Calendar.getInstance();

            ServiceRegistry.getUserGroupDao().insertChange(
                "26",
                "" + projectId,
                CCalendarUtils.calendarToString(currentTime),
                "" + AppContext.currentUserId,
                "10",
                ""
            );

            // The project list is refreshed only after a successful update.
            AppContext.mainFrame.reloadProjectTree();
        } else {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Cleans up the date choosers of the form.
     */
    @Override
    public void init() {
        // form is null if init runs before this constructor assigned it, for example when called
        // from the superclass constructor.
        if (form != null)
            form.cleanupDateChoosers();
    }
}
