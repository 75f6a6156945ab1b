/*
 * Shows a sprint's details in a form and saves edits on submit. The constructor keeps the initial
 * status, start and end dates and duration from the form; getters expose these along with the
 * selected nodes passed in. submit rejects a name already in use, writes the details, logs one
 * change row, then refreshes the parent sprint panel's backlog and velocity and reloads the
 * project and dashboard trees.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SprintDetailPanel extends NodeSubPanel implements AppConstants
{
	private final Form form;
	/**
	 * Status code text from form item 3 at construction, compared without regard to case with the
	 * submitted status.
	 */
	private final String initialStatus;

	private final Calendar startDate;
	private final Calendar endDate;
	private final int duration;
	private final Vector selectedNodes;


	public SprintDetailPanel(BaseNodePanel requestor, String type, Node mainNode, Vector selectedNodes)
	{
		super(requestor);

		CTraceUtils.trace( (short) 3, true, "[disp sprn det ]  ", "disp panel list constructed");

		ControlBar controls = new ControlBar(0L + 1L + 2L, this);
		this.form = new Form(requestor, type, mainNode);

		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.defaultBorder);
		this.panel.add(form.getMainPanel(), BorderLayout.CENTER);
		// The button bar is added only with this right, so without it the panel offers no submit.
		if (AppContext.hasRight(1150)) this.panel.add(controls.getButtonPanel(), BorderLayout.SOUTH);

		this.initialStatus = form.getItemValue(3); 

		// Items 5 and 6 are parsed as dates, and item 7 must be an integer or parseInt throws
		// during construction.
		this.startDate = CCalendarUtils.stringToCalendar(form.getItemValue(5));
		this.endDate = CCalendarUtils.stringToCalendar(form.getItemValue(6));
		this.duration = Integer.parseInt(form.getItemValue(7));

		this.selectedNodes = selectedNodes;
	}


	public Calendar getStartDate()
	{
		return this.startDate;
	}

	public Calendar getEndDate()
	{
		return this.endDate;
	}

	public int getDuration()
	{
		return this.duration;
	}

	public Vector getSelectedNodes()
	{
		return this.selectedNodes;
	}


	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp sprn det ]  ", "cancel pressed");
	}


	@Override
	public void submit()
	{
		CTraceUtils.trace( (short) 3, true, "[disp sprn det ]  ", "submit pressed");

		String sprintId = form.getItemValue(0); 
		String sprintName = form.getItemValue(1);
		String sprintDescription = form.getItemValue(2); 
		String sprintStatus = form.getItemValue(3); 

		String startDate = form.getItemValue(5);
		String endDate = form.getItemValue(6);
		
		//check name does not already exist (case insensitive)
		TreeNodeData sprintContainerData = (TreeNodeData)((SearchTreeNode) getNodePanel().getModel().getParent()).getUserObject();
		
		// Unlike the defect panel, the name is checked on every submit, not only when it changes;
		// the sprint's own id and the container id go to the query as well.
		if (
				ServiceRegistry.getUserDao().countRows( 
						"table_sprint", 
						"sprint_name", sprintName, 
						"project_id", sprintContainerData.getId() + "", 
						"sprint_id", sprintId
					) > 0)
		{
			CUtils.showErrorMessage(
					panel, 
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}

		if (!initialStatus.equalsIgnoreCase(sprintStatus))
		{
			if (sprintStatus.equalsIgnoreCase("30"))
			{
				
			}
		}
		
		int result = ServiceRegistry.getRoleDao().updateSprintDetails( sprintId, sprintName, sprintDescription, sprintStatus, startDate, endDate);
		// Any result of zero or more counts as success.
		if (result >= 0)
		{
			// The parent must be a SprintPanel, or the refresh casts below throw
			// ClassCastException after the update has been stored.
			Calendar currentCal = Calendar.getInstance();

			// One change row is written with empty detail text, whichever fields changed.
			ServiceRegistry.getUserGroupDao().insertChange( "28", "" + sprintId, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "10", ""); 

			( (SprintPanel) parent).refreshBacklog();
			( (SprintPanel) parent).refreshVelocity();
			AppContext.mainFrame.reloadProjectTree();
			AppContext.mainFrame.reloadDashboardTree();
		} else
		{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}


	/**
	 * Clears the form's date choosers when a form exists.
	 */
	@Override
	public void init()
	{
		if (form != null)
			form.cleanupDateChoosers();
	}

}
