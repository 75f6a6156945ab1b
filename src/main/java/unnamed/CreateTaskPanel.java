package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * A model of panel designed to create a task.
 */
public class CreateTaskPanel extends BaseNodePanel implements AppConstants {

	private final Form detailsForm;
	private final ControlBar buttonBar;
	/**
	 * Runs after the superclass constructor sets treeNode. The node's user object must be a
	 * TaskNode.
	 */
	private final SpecNodeData folder = (SpecNodeData) treeNode.getUserObject();

	/**
	 * Creation of a model of panel designed to create tasks.
	 * 
	 * @param parentRequirementPanel
	 *            parent panel
	 */
	public CreateTaskPanel(ItemPanel parentRequirementPanel) {
		super(parentRequirementPanel.getModel());

		buttonBar = new ControlBar(0L + 1L + 2L,
				this);

		StringBuffer xmlSource = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xmlSource.append("<form>");
		// Ids start at 1 here: onSubmit() reads 1 as name, 2 as description, 3 as priority and 4
		// as effort.
		xmlSource.append("<formItem type=\"string\"   id=\"1\" name=\""
				+ AppContext.translator.getTerm("label.Name")
				+ "\" value=\"\"    readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
		xmlSource.append("<formItem type=\"html\"     id=\"2\" name=\""
				+ AppContext.translator.getTerm("label.Description")
				+ "\" value=\"\"    readOnly=\"false\" mode=\"edit\"/>");
		xmlSource.append("<formItem type=\"slider\"   id=\"3\" name=\""
				+ AppContext.translator.getTerm("label.Priority")
				+ "\" value=\"5\"   readOnly=\"false\" min=\"0\" max=\"10\"/>");
		xmlSource.append("<formItem type=\"float\"    id=\"4\" name=\""
				+ AppContext.translator.getTerm("label.Estimated_effort")
				+ "\" value=\"1.0\" readOnly=\"false\" mandatory=\"true\"/>");
		xmlSource.append("</form>");

		org.w3c.dom.Node formNode = CXmlDocumentFactory.createXMLDoc(
				xmlSource.toString()).getFirstChild();
		detailsForm = new Form(this, null, formNode);

		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(detailsForm.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Disposes the panel of all its components.
	 */
	@Override
	public void onOpen() {
		// dispose all components
		CTraceUtils.trace((short) 3, true, "[panel crt task]  ", "disposing all internal components of CPanel_CreateTask...");
		// Runs on cancel and after submit, so the panel cannot be shown again afterwards.
		detailsForm.getMainPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	/**
	 * Implementation of all the action to be taken if the operation is cancelled. Clears the panel anyway and cleans the dispatcher.
	 */
	@Override
	public void onDeactivate() {
		// clear panel anyway
		CTraceUtils.trace((short) 3, true, "[panel crt task]  ", "cancel pressed");
		onOpen();

		// clean dispatcher
		ActionHandler.disposeCreateTaskDialog();
	}

	/**
	 * Implementation of all the action to be taken once the validation of the modifications is wanted. Inserts the modifications in the database. Cleans the dispatcher.
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel crt task]  ", "submit pressed");

		// get the name of the task
		String name = detailsForm.getItemValue(1);

		// check data
		if (name.length() == 0) {
			CUtils.showErrorMessage(corePanel,AppContext.translator.getTerm("error.title.Invalid_name"),AppContext.translator.getTerm("error.content.Empty_name"),AppContext.translator.getTerm("error.resolution.Set_valid_name"),JOptionPane.ERROR_MESSAGE);
			return;
		}

		// check that the name is not already in use
		int resultCode = ServiceRegistry.getUserDao().countRows("table_task", "task_name", name, "folder_id", folder.getId() + "");
		if (resultCode > 0) {
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"),AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get the effort
		String effort = detailsForm.getItemValue(4);

		// check effort is less than 100
		if (Double.parseDouble(effort) >= 100) {
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_number"), AppContext.translator.getTerm("error.content._Number_should_be_less_than", "99"), AppContext.translator.getTerm("error.resolution.Set_valid_number"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get the description
		String description = detailsForm.getItemValue(2);

		// get the priority
		String priority = detailsForm.getItemValue(3);

		// When the returned id is 0 or less, an error is shown and the panel stays open.
		int taskId = ServiceRegistry.getUserGroupDao().insertTask(folder.getId() + "", name, description, priority, effort);
		if (taskId <= 0) {
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (taskId > 0) {
			AppContext.mainFrame.reloadProjectTree();
			AppContext.mainFrame.reloadDashboardTree();
			// insert log
			Calendar now = Calendar.getInstance();
			// Logged only after the trees are refreshed for a created task.
			ServiceRegistry.getUserGroupDao().insertChange("27", taskId + "", CCalendarUtils.calendarToString(now),
					AppContext.currentUserId + "", "1", "");
		}

		// clean dispatcher
		onOpen();
		ActionHandler.disposeCreateTaskDialog();
	}

	/**
	 * Returns the button bar associated with this model.
	 * 
	 * @return the button bar associated with this model
	 */
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Returns the form associated with the details.
	 * 
	 * @return the form associated with the details
	 */
	public Form getDetailsForm() {
		return detailsForm;
	}
}
