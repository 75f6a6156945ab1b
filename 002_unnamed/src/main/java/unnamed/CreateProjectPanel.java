/*
 * Builds the dialog body for creating a project inside a tree folder, and acts on its Cancel and
 * Submit buttons. The constructor writes an XML form description with three items (name, focus
 * ratio defaulting to 80, and an HTML description). It hands that description to FormPanel and
 * places the form above a ControlBar. Submit rejects an empty name or one already used in the same
 * folder, then creates the project through the user service. After a successful create it adds a
 * default container, refreshes both trees, writes a history entry and inserts a tree node. Both
 * buttons clear the components and close the dialog through DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateProjectPanel extends BasePanel2 implements AppConstants {

    private final FormPanel form;
    private final ControlBar buttonBar;
    private final SpecNodeData userData;

    public CreateProjectPanel(TreeFolderPanel parentPanel) {

        super(parentPanel.getTreeNode());
        // The tree node given to the superclass must carry a SpecNodeData, or this cast throws
        // ClassCastException; its folder id scopes both the uniqueness check and the new project.
        userData = (SpecNodeData) treeNode.getUserObject();

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");

        // submit reads items back by id, not by document order: 1 is the name, 3 the focus ratio
        // and 2 the description, so changing an id here means changing the matching getItemValue
        // call.
        sb.append("<formItem type=\"string\"     id=\"1\" name=\"" + AppContext.translations.getTerm("label.Name")
                + "\" value=\"\"    readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");

        sb.append("<formItem type=\"percentage\" id=\"3\" name=\""
                + AppContext.translations.getTerm("label.Focus_ratio") + "\" value=\"80\"  readOnly=\"false\" "
                + "mandatory=\"true\"/>");

        sb.append("<formItem type=\"html\"       id=\"2\" name=\""
                + AppContext.translations.getTerm("label.Description") + "\" value=\"\"    readOnly=\"false\" "
                + "mode=\"edit\"/>");

        sb.append("</form>");

        // The XML declaration is not a DOM node, so the document's first child is the form element
        // that FormPanel expects.
        Node node = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();
        form = new FormPanel(this, null, node);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Removes all internal components of the panel.
     */
    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ",
                "disposing all internal components of CPanel_CreateProject...");

        // Only the children of the two panels are removed; the outer panel still holds the emptied
        // containers.
        form.getRootPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ", "cancel pressed");

        disposeComponents();

        DialogActions.disposeCreateProjectDialog();
    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ", "submit pressed");

        String name = form.getItemValue(1);

        // Only the empty string is rejected; any other text, such as a single space, goes on to
        // the uniqueness check.
        if (name.length() == 0) {

            CUtils.showErrorMessage(panel, AppContext.translations.getTerm("error.title.Invalid_name"),
                    AppContext.translations.getTerm("error.content.Empty_name"), AppContext.translations
                    .getTerm("error.resolution.Set_valid_name"), 0);

            return;
        }

        // a project name must be unique within its folder
        if (ServiceLocator.getDatabaseService().countMatching("table_project", "project_name", name, "folder_id",
                "" + userData.getFolderId()) > 0) {

            // Shown when the count of rows in the project table with this name and folder id is
            // above zero.
            CUtils.showErrorMessage(panel, AppContext.translations.getTerm("error.title.Invalid_name"),
                    AppContext.translations.getTerm("error.content.Item_already_exists"), AppContext.translations
                    .getTerm("error.resolution.Set_name_not_already_in_use"), 0);

            return;
        }

        String description = form.getItemValue(2);
        String focusRatio = form.getItemValue(3);

        int projectId = ServiceLocator.getUserService().createProject(
                "" + userData.getFolderId(), name, description, focusRatio);

        // A non-positive id skips every follow-up step, but the dialog still closes below with no
        // message shown.
        if (projectId > 0) {

            // create the container to be filled with tasks

            ServiceLocator.getUserService().addItem("Default tasks container", "10",
                    "" + projectId, "[This folder is automatically generated when creating a new project to "
                    + "provide a ready-to-use container for the tasks. You can safely delete it or rename it]");

            // Both trees are refreshed so the new project and its container appear without
            // reopening them.
            AppContext.mainFrame.refreshDashboardTree();

            AppContext.mainFrame.refreshProjectTree();

            // add an entry to the history table

            Calendar now = Calendar.getInstance();

            // The history entry uses the same code 26 that the new tree node is created with, plus
            // the project id, the current time as text and the logged-in user id.
            ServiceLocator.getUserService().addHistory(
                    "26",
                    "" + projectId,
                    CCalendarUtils.calendarToString(now),
                    "" + AppContext.userId,
                    "1", "");

            // add the tree node

            ((ProjectTreePanel) AppContext.mainFrame.getProjectTree().getModel()).addNode(TestNode.create(
                    (short) 26, projectId));
        }

        // Reached after a successful create and after one that returned a non-positive id alike.
        disposeComponents();

        DialogActions.disposeCreateProjectDialog();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

    public FormPanel getForm() {
        return form;
    }
}
