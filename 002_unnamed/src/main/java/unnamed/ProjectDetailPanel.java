/*
 * Shows a project's details as an editable form and saves edits. The constructor wraps the given
 * XML in a FormPanel and adds the button bar only when hasRight(504) holds. On submit, the name is
 * checked for duplicates in the parent folder; if there are none, the project is updated, a
 * history entry is recorded and the project tree is refreshed.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Detail view for projects
 */
public class ProjectDetailPanel extends BasePanel implements AppConstants {
    /**
     * Form with general properties of a project
     */
    private final FormPanel formPanel;

    /**
     * Constructor
     *
     * @param parent reference to parent panel
     * @param txt    used to display an info panel
     * @param xml    XML representation of the data to display
     */
    public ProjectDetailPanel(final BasePanel2 parent, final String txt,
        final Node xml) {
        super(parent);
        CTraceUtils
            .trace((short) 3, true,
                "[disp proj det ]  ", "disp panel list constructed");
        final ControlBar buttonPanel = new ControlBar(
            0L + 1L + 2L,
            this);

        // The form is built with the parent panel as its owner, not with this panel.
        formPanel = new FormPanel(parent, txt, xml);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(formPanel.getRootPanel(), "Center");
        // Without this right no button bar is added to the panel.
        if (AppContext.hasRight(504)) {
            panel.add(buttonPanel.getButtonPanel(), "South");
        }
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true,
            "[disp proj det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true,
            "[disp proj det ]  ", "submit pressed");
        // Items 0 to 3 are read as id, name, repository and branch, so the form XML must supply
        // them under those ids.
        final String project_id = formPanel.getItemValue(0);
        final String project_name = formPanel.getItemValue(1);
        final String repository = formPanel.getItemValue(2);
        final String branch = formPanel.getItemValue(3);
        // The parent folder comes from the parent of the parent panel's tree node, whose user
        // object must be a TestNode.
        final TestNode parentNodeData = (TestNode) ((FilterableTreeNode) getParent2()
            .getTreeNode().getParent()).getUserObject();
        // Counts table_project rows with this name in the parent folder, also passing project_id
        // and this id; any count above zero blocks the update.
        final int result = ServiceLocator.getDatabaseService().countDuplicatesInFolder(
            "table_project", "project_name", project_name,
            "folder_id", parentNodeData.getId() + "", "project_id", project_id);

        if (result > 0) {
            CUtils
                .showErrorMessage(
                    panel,
                    AppContext.terms.getTerm("error.title.Invalid_name"),
                    AppContext.terms.getTerm("error.content.Item_already_exists"),
                    AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
        } else {
            final int rowsAffected = ServiceLocator.getReportService()
                .updateProject(project_id, project_name, repository, branch);

            // A row count of zero still counts as success, and only a negative result shows the
            // SQL error.
            if (rowsAffected >= 0) {
                // fill action history
                final Calendar calendar = Calendar.getInstance();
                // History is written with the current time and the current user's id before the
                // tree is refreshed.
                ServiceLocator.getUserService().addHistory("26",
                    project_id + "", CCalendarUtils.calendarToString(calendar)
                    , AppContext.currentUserId + "", "10", "");
                AppContext.mainWindow.refreshProjectTree();
            } else {
                CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Sql_error"),
                    AppContext.terms.getTerm("error.content.Sql_error"),
                    AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                    0);
            }
        }
    }

    /**
     * Releases the form's date choosers when the panel is initialised, and does nothing while
     * formPanel is unassigned.
     */
    @Override
    public void init() {
        if (formPanel != null) {
            formPanel.cleanupDateChoosers();
        }
    }
}
