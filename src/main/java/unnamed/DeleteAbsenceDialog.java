/*
 * Confirmation panel for deleting the absences selected in another panel's table. It shows a
 * question above a button bar. On submit it deletes the selected ids, refreshes the user tree and
 * the absence view, then disposes itself. Cancel and submit both clear the button panel before
 * disposal.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteAbsenceDialog extends BaseNodePanel implements AppConstants, IConstants
{
	private final ControlBar		buttonBar;
	private final DisplayTestDetailPanel		request;

	public DeleteAbsenceDialog(DisplayTestDetailPanel request)
	{
		// The request's node panel must be an ObjectDetailsPanel; its model backs this panel, and
		// the same panel is refreshed after a delete.
		super(((ObjectDetailsPanel) request.getNodePanel()).getModel());
		this.request = request;
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		JLabel questionLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>");
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(questionLabel, BorderLayout.NORTH);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del abs ]  ", "disposing all internal components of CPanel_DeleteAbsence...");
		buttonBar.getButtonPanel().removeAll();
	}

	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del abs ]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteAbsence();
	}

	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del abs ]  ", "submit pressed");
		// Ids are read from the request's detail table at submit time, not when the dialog was
		// built.
		Vector calendarToDeleteVector = ((DisplayTestDetailPanel)request).getDetailPanel().getTable().getSelectedIds();
		// Delete absence
		if (calendarToDeleteVector.size() > 0)
		{
			// A result of -1 shows the SQL error and returns, leaving the dialog open; an empty
			// selection skips the delete but still refreshes and closes.
			if (ServiceRegistry.getUserTableDao().deleteAbsences(calendarToDeleteVector) == -1)
			{
				showSqlError();
				return;
			}
		}
		AppContext.mainFrame.reloadUserTree();
		ObjectDetailsPanel absencePanel = ((ObjectDetailsPanel)request.getNodePanel());
		absencePanel.resetCalendarView();
		absencePanel.reloadAbsences();
		onOpen();
		ActionHandler.disposeDeleteAbsence();
	}

	// ---------------------------------------------------------------------

	public ControlBar getButtonBar()
	{
		return buttonBar;
	}

	//------------------------------------------------------

	private void showSqlError()
	{
		CUtils.showErrorMessage(
			corePanel,
			AppContext.translator.getTerm("error.title.Sql_error"),
			AppContext.translator.getTerm("error.content.Sql_error"),
			AppContext.translator.getTerm("error.resolution.Check_sql_access"),
			0);
	}

}
