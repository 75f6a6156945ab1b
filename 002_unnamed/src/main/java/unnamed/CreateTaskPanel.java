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

public class CreateTaskPanel extends BasePanel2
implements AppConstants {
	
	
	// members the form container panel and the button container panel
	private final FormPanel		formPanel;
	private final ControlBar	buttonBar;
	
	private final SpecNodeData folderInfo	=
			(SpecNodeData) TabSelectorTask.getUserObject();

	
	// constructor
	public CreateTaskPanel(TreeFolderPanel p) {
		
		// call parent constructor
		super(p.getSelectedNode());
		
		// construct the button bar
		buttonBar = new ControlBar(
				0L + 1L + 2L,
				this
		);
		
		// construct the default form
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<form>");
		sb.append(	"<formItem "			+
						"type=\"string\" "	+
						"id=\"1\" "			+
						"name=\""			+
						Globals.translator.getTerm(
								"label.Name"
						)									+
						"\" "				+
						"value=\"\" "		+
						"readOnly=\"false\" "+
						"mandatory=\"true\" "+
						"maxLength=\"128\"" +
					"/>"
		);
		sb.append( "<formItem "					+
						"type=\"html\" "		+
						"id=\"2\" "				+
						"name=\""				+
						Globals.translator.getTerm(
								"label.Description"
						)										+
						"\" "					+
						"value=\"\" "			+
						"readOnly=\"false\" "	+
						"mode=\"edit\" "		+
					"/>"
		);
		sb.append( "<formItem "					+
						"type=\"slider\" "		+
						"id=\"3\" "				+
						"name=\""				+
						Globals.translator.getTerm(
								"label.Priority"
						)										+
						"\" "					+
						"value=\"5\" "			+
						"readOnly=\"false\" "	+
						"min=\"0\" "			+
						"max=\"10\" "			+
					"/>"
		);
		sb.append( "<formItem "					+
						"type=\"float\" "		+
						"id=\"4\" "				+
						"name=\""				+
						Globals.translator.getTerm(
								"label.Estimated_effort"
						)	+
						"\" "					+
						"value=\"1.0\" "		+
						"readOnly=\"false\" "	+
						"mandatory=\"true\" "	+
					"/>"
		);
		sb.append("</form>");
		
		// get the actual form from the (ROOT) document node
		Node formNode =
				CXmlDocumentFactory.createXMLDoc(
						sb.toString()
				).getFirstChild();
		
		// construct the form container panel
		formPanel = new FormPanel(this, null, formNode);
		
		// construct the actual panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		// add the form container panel and the button container panel
		// to the actual panel
		panel.add(formPanel.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		
	}
	
	
	// method used for releasing references occupied by UI components
	@Override
	public void disposeComponents() {
	
		// log releasing...
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel crt task]  ",
				"disposing all internal components of CPanel_CreateTask..."
		);
		
		// release the field container panel
		formPanel.getRootPanel().removeAll();
		
		// release the button container panel
		buttonBar.getButtonPanel().removeAll();
		
	}
	
	
	
	// the cancel() method
	@Override
	public void cancel() {
		
		// log Cancel button was pressed
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel crt task]  ",
				"cancel pressed"
		);
		
		// release internal components
		disposeComponents();
		
		// close the dialog
		DialogActions.disposeCreateTask();
		
	}
	
	
	
	// the submit() method
	@Override
	public void submit() {
		
		// log an user action event
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel crt task]  ",
				"submit pressed"
		);
		
		// try to extract the 'name' form item
		String name = formPanel.getItemValue(1);
		
		// if the name component is invalid...
		if (name.length() == 0) {
			CUtils.showErrorMessage(
					panel,
					Globals.translator.getTerm(
							"error.title.Invalid_name"
					), 
					Globals.translator.getTerm(
							"error.content.Empty_name"
					),
					Globals.translator.getTerm(
							"error.resolution.Set_valid_name"
					), 
					0
			);
			return;
		}
		
		// if a task with that name already exists...
		if (ServiceLocator.getDatabaseService().countRows(
				"table_task",
				"task_name",
				name,
				"folder_id",
				"" + folderInfo.getId()
		) > 0) {
			CUtils.showErrorMessage(
					panel,
					Globals.translator.getTerm(
							"error.title.Invalid_name"
					), 
					Globals.translator.getTerm(
							"error.content.Item_already_exists"
					),
					Globals.translator.getTerm(
							"error.resolution.Set_name_not_already_in_use"
					), 
					0
			);
			return;
		}
		
		// try to extract the 'estimated effort' form item
		String estEffort = formPanel.getItemValue(4);
		if (Double.parseDouble(estEffort) >= 100) {
			CUtils.showErrorMessage(
					panel,
					Globals.translator.getTerm("error.title.Invalid_number"),
					Globals.translator.getTerm(
							"error.content._Number_should_be_less_than",
							"99"		
					),
					Globals.translator.getTerm("error.resolution.Set_valid_number"),
					0
			);
			return;
		}
		
		// try to extract the 'description' form item
		String descr = formPanel.getItemValue(2);
		
		// try to extract the 'priority' form item
		String priority = formPanel.getItemValue(3);
		
		// if everything seems ok inform the server and let it save
		// an instance of an 'empty' task information
		int taskID = ServiceLocator.getUserService().createTask(
				"" + folderInfo.getId(),
				name,
				descr,
				priority,
				estEffort
		);
		
		// if successfully created the new item...
		if (taskID > 0) {
		
			// refresh the views showing tasks
			Globals.viewUpdater.reloadTaskList();
			Globals.viewUpdater.reloadTaskTree();
			
			// send creation time stamp to the server
			Calendar c = Calendar.getInstance();
			ServiceLocator.getUserService().logEvent(
					"27",
					"" + taskID,
					CCalendarUtils.calendarToString(c),
					"" + Globals.currentUserId,
					"1",
					""
			);
			
		} else {
			CUtils.showErrorMessage(
					panel,
					Globals.translator.getTerm("error.title.Sql_error"),
					Globals.translator.getTerm("error.content.Sql_error"),
					Globals.translator.getTerm("error.resolution.Check_sql_access"),
					0
			);
			return;
		}

		// release internal components
		disposeComponents();
		
		// close the dialog
		DialogActions.disposeCreateTask();
		
	}
	
	
	
	// accessor used for retrieving the button bar
	public ControlBar getButtonBar() {
		return buttonBar;
	}
	
	
	
	// accessor used for retrieving the form (there's only one)
	public FormPanel getForm() {
		return formPanel;
	}
	
	
}
