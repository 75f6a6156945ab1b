/*
 * Dialog panel that creates a project inside the folder selected in the tree. The constructor
 * builds an XML form with a mandatory name, a focus ratio defaulting to 80 and an HTML
 * description, and lays it out above the control bar. onSubmit rejects a name that is empty or
 * already used in that folder, then inserts the project. On success it adds a default task folder,
 * reloads the dashboard and project trees, logs the change and selects the new node. Submit and
 * cancel both empty the panel's components through onOpen and then dispose the dialog.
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

public class CreateProjectPanel extends BaseNodePanel implements AppConstants {

    private final Form form;
    private final ControlBar buttons;

    /**
     * Field initializers run after super(...), so treeNode is already set here; this folder's id
     * scopes both the name check and the insert.
     */
    private final SpecNodeData folder = (SpecNodeData)(treeNode.getUserObject());

	public CreateProjectPanel(ItemPanel owner) {
		super(owner.getModel());
        buttons = new ControlBar(0L + 1L + 2L, this);

        StringBuffer xmlForm = new StringBuffer();

        xmlForm.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        xmlForm.append("<form>");
        // onSubmit reads the items by id, not by XML order: name is 1, description is 2, focus
        // ratio is 3.
        xmlForm.append("<formItem " +
            "type=\"string\" " +
            "id=\"" + 1 + "\" " +
            "name=\"" + AppContext.translator.getTerm("label.Name") + "\" " +
            "value=\"\" " +
            "readOnly=\"false\" " +
            "mandatory=\"true\" " +
            "maxLength=\"128\"" +
            "/>");

        xmlForm.append("<formItem " +
            "type=\"percentage\" " +
            "id=\"" + 3 + "\" " +
            "name=\"" + AppContext.translator.getTerm("label.Focus_ratio") + "\" " +
            "value=\"" + "80" + "\" " +
            "readOnly=\"false\" " +
            "mandatory=\"true\"" +
            "/>");

        xmlForm.append("<formItem " +
            "type=\"html\" " +
            "id=\"" + 2 + "\" " +
            "name=\"" + AppContext.translator.getTerm("label.Description") + "\" " +
            "value=\"\" " +
            "readOnly=\"false\" " +
            "mode=\"edit\"" +
            "/>");
        xmlForm.append("</form>");

        // The XML declaration is not a DOM node, so the document's first child is the form element
        // that Form reads.
        Node formMetaData = CXmlDocumentFactory.createXMLDoc(xmlForm.toString()).getFirstChild();
        form = new Form(this, null, formMetaData);

        // The form fills the center and the buttons sit at the bottom, inside a 2-pixel empty
        // border.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        corePanel.add(form.getMainPanel(),      BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ",
            "disposing all internal components of CPanel_CreateProject...");

        // Clears the child components of the form and button panels. Here it serves as teardown:
        // onDeactivate and onSubmit call it just before the dialog is disposed.
        form.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ", "cancel pressed");
        // Cancel path: tear down and dispose without writing anything to the database.
        onOpen();
        ActionHandler.disposeCreateProject();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt proj]  ", "submit pressed");

        //<editor-fold defaultstate="collapsed" desc=" Filter input data ">
        String name = form.getItemValue(1);

        // Only a zero-length name is rejected and no trimming is done, so a name made of spaces
        // passes. The dialog stays open after the message.
        if (name.length() == 0) {
            CUtils.showErrorMessage(corePanel,
                AppContext.translator.getTerm("error.title.Invalid_name"),
                AppContext.translator.getTerm("error.content.Empty_name"),
                AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                0);
            return;
        }
        // Uniqueness is per folder. A count above zero of project rows with this name and this
        // folder id blocks the insert, but the same name in another folder is allowed.
        if (ServiceRegistry.getUserDao().countRows("table_project", "project_name", name, "folder_id", "" + folder.getId()) > 0) {
            CUtils.showErrorMessage(corePanel,
                AppContext.translator.getTerm("error.title.Invalid_name"),
                AppContext.translator.getTerm("error.content.Item_already_exists"),
                AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                0);
            return;
        }
        String description = form.getItemValue(2);
        String focusRatio  = form.getItemValue(3);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Insert into DB ">
        int new_id = ServiceRegistry.getUserGroupDao().insertProject("" + folder.getId(), name, description, focusRatio);
		// An id of zero or below counts as a failed insert. None of the follow-up steps run, no
		// message is shown, and the dialog still closes below.
		if (new_id > 0) {

            //<editor-fold defaultstate="collapsed" desc=" Add default container for tasks ">
            String insertedName = "Default tasks container";
            String insertedDescription = "[This folder is automatically generated when creating a new project to provide a ready-to-use container for the tasks. You can safely delete it or rename it]";
            // The new project's id is passed as the parent, so the default folder belongs to the
            // project just created.
            ServiceRegistry.getUserGroupDao().insertProjectFolder(insertedName, "10", "" + new_id, insertedDescription);
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" Refresh tree ">
            AppContext.mainFrame.reloadDashboardTree();
            AppContext.mainFrame.reloadProjectTree();
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" Add the corresponding event to log ">
            Calendar now = Calendar.getInstance();
            // The log entry carries the new project id, the current time as text and the current
            // user's id.
            ServiceRegistry.getUserGroupDao().insertChange("26", "" + new_id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "1",	"");
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" Add the new project to the tree model ">
			((ProjectTreePanel)AppContext.mainFrame.getProjectTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 26, new_id));
            //</editor-fold>

        }
        //</editor-fold>

        onOpen();
        // Reached after a successful insert and after a failed one alike, but not after a
        // validation error, which returns early.
        ActionHandler.disposeCreateProject();
    }

    /**
     * Accessors for the control bar and form built in the constructor.
     */
    public ControlBar getButtons() {
        return buttons;
    }

    public Form getForm() {
        return form;
    }

}
