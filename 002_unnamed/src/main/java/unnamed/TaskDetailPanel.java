/*
 * Shows a task's details form and, on submit, validates the edits and writes them back. submit
 * reads five form items by id and rejects a completion of 100 or more. It also rejects a task name
 * already used in the same folder, then calls updateTask. On success it records a status change
 * and refreshes the main window and folder; otherwise it shows an SQL error. init clears the
 * form's date choosers.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TaskDetailPanel
	extends BasePanel
	implements AppConstants
{
	private final FormPanel		detailsPanel;





	/******************************************************************************
	Constructs
	******************************************************************************/
	public TaskDetailPanel( BasePanel2 parent, String xml, Node root )
	{
		super( parent );
		CTraceUtils.trace( (short) 3, true, "[disp task det ]  ", "disp panel list constructed" );

		// control pad
		ControlBar controlBar;
		long options = 0L + 1L + 2L;
		controlBar = new ControlBar( options, this );

		// details
		detailsPanel = new FormPanel( parent, xml, root );

		//root panel
		panel = new JPanel( new BorderLayout() );
		panel.setBorder( AppContext.panelBorder );
		panel.add( detailsPanel.getRootPanel(), BorderLayout.CENTER );

		// control pad only when the feature is on
		if( AppContext.isFeatureOn( 1130 ) )
			panel.add( controlBar.getButtonPanel(), BorderLayout.SOUTH );
	}




	/******************************************************************************
	Cancel
	******************************************************************************/
	@Override
	public void close()
	{
		CTraceUtils.trace( (short) 3, true, "[disp task det ]  ", "cancel pressed" );
	}



	/******************************************************************************
	Submit
	******************************************************************************/
	@Override
	public void submit()
	{
		CTraceUtils.trace( (short) 3, true, "[disp task det ]  ", "submit pressed" );

		// collect data
		String taskId = detailsPanel.getItemValue( 0 );
		String taskName = detailsPanel.getItemValue( 1 );
		String auth = detailsPanel.getItemValue( 2 );
		String taskDescription = detailsPanel.getItemValue( 3 );
		String tasksDone = detailsPanel.getItemValue( 4 );

		// get parent id for unique name check
		TestNode parent = (TestNode) ((FilterableTreeNode) getParent2().getTreeNode().getParent()).getUserObject();

		// validate
		if( Double.parseDouble( tasksDone ) >= 100 )
		{
			// A completion of 100 or more, such as 100 or 150, stops here, while 99.5 passes. Text
			// that is not a number makes parseDouble throw NumberFormatException, which this
			// method does not catch.
			CUtils.showErrorMessage( panel,
									 AppContext.terms.getTerm( "error.title.Invalid_number" ),
									 AppContext.terms.getTerm( "error.content._Number_should_be_less_than", "99" ),
									 AppContext.terms.getTerm( "error.resolution.Set_valid_number" ),
									 0 );
			return;
		}

		// The folder comes from the user object of the task's tree node's parent. This counts
		// table_task rows with the same task_name under that folder's folder_id, also passing the
		// task's own task_id, and any count above zero blocks the update.
		if( ServiceLocator.getDatabaseService().countDuplicates( "table_task",
												   "task_name",
												   taskName,
												   "folder_id",
												   parent.getId() + "",
												   "task_id",
												   taskId ) > 0 )
		{
			CUtils.showErrorMessage( panel,
									 AppContext.terms.getTerm( "error.title.Invalid_name" ),
									 AppContext.terms.getTerm( "error.content.Item_already_exists" ),
									 AppContext.terms.getTerm( "error.resolution.Set_name_not_already_in_use" ),
									 0 );
			return;
		}

		int result = ServiceLocator.getReportService().updateTask( taskId,
															  taskName,
															  auth,
															  taskDescription,
															  tasksDone );
		// A negative result means the update failed. Otherwise the status change is stamped with
		// the current time and user before the GUI and folder are refreshed.
		if( result >= 0 )
		{
			// change status
			Calendar calendar = Calendar.getInstance();
			ServiceLocator.getUserService().changeStatus( "27",
														   taskId + "",
														   CCalendarUtils.calendarToString( calendar ),
														   AppContext.currentUserId + "",
														   "10",
														   "" );
			// update GUI
			AppContext.mainWindow.updateGui();

			// refresh folder
			AppContext.mainWindow.refreshFolder();
		}
		else
		{
			CUtils.showErrorMessage( panel,
									 AppContext.terms.getTerm( "error.title.Sql_error" ),
									 AppContext.terms.getTerm( "error.content.Sql_error" ),
									 AppContext.terms.getTerm( "error.resolution.Check_sql_access" ),
									 0 );
		}
	}

	@Override
	public void init()
	{
		// Skips the cleanup while detailsPanel is still unassigned.
		if( detailsPanel != null )
			detailsPanel.cleanupDateChoosers();
	}

}
