/*
 * Builds a small form for recording an absence for a user, with an absence type, a start date, a
 * stop date and a comment, and places it above a button bar. The user comes from the model of the
 * parent's node panel. onSubmit rejects missing dates, a start after the stop, and dates that
 * overlap an existing absence, then inserts the absence. After a successful insert it refreshes
 * the user tree and the parent's calendar and absence list, then tears the panel down and disposes
 * it. onDeactivate does the same teardown and disposal without saving anything.
 */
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

public class AddAbsencePanel extends BaseNodePanel implements AppConstants, NodeTypes
{
	/**
	 * Holds the parsed form; onSubmit reads its values by item id, not by position.
	 */
	private final Form         form;
	private final ControlBar   buttonBar;
	private final DisplayTestDetailPanel parentPanel;
	private final UserNodeData userData;
	
	public AddAbsencePanel(DisplayTestDetailPanel parent)
	{
		// The cast requires the parent's node panel to be an ObjectDetailsPanel; onSubmit casts it
		// again to refresh that same panel.
		super(((ObjectDetailsPanel)parent.getNodePanel()).getModel());
		
		parentPanel  = parent;
		// userData supplies the id that onSubmit passes, as a string, to both the overlap check
		// and the insert.
		userData     = (UserNodeData)treeNode.getUserObject();
		buttonBar    = new ControlBar(0L + 1L + 2L, this);
		
		
		// form
		Calendar calendar = Calendar.getInstance();
		StringBuffer s   = new StringBuffer();	
		
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");			
		s.append("<form>");
		// Item ids 1 to 4 are the keys onSubmit reads back with getItemValue, so an id changed
		// here must be changed there too.
		s.append("<formItem type=\"string_choice\"         id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"\" readOnly=\"false\">");
		// Lists the choices by status name in index order; onSubmit turns the chosen name back
		// into a status id with getStatusIdByName.
		for (int i = 0; i < AbsenceStatus.getStatusCount(); i++)
			s.append("<choice value=\"" + AbsenceStatus.getStatusNames()[i] + "\"/>");
		s.append("</formItem>");
		s.append("<formItem type=\"date\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" value=\"" + CCalendarUtils.calendarToString(calendar) + "\" readOnly=\"false\" mandatory=\"true\"/>");
		// The stop date defaults to one day after the start date, because the calendar is moved
		// forward after the start value is written; Calendar carries the month and year, so a form
		// opened on the last day of a month defaults the stop date to the first of the next month.
		calendar.add(Calendar.DATE, 1);
		s.append("<formItem type=\"date\"                  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" value=\"" + CCalendarUtils.calendarToString(calendar) + "\" readOnly=\"false\" mandatory=\"true\"/>");
		s.append("<formItem type=\"string\"                id=\"4\" name=\"" + AppContext.translator.getTerm("label.Comment") + "\" value=\"\" readOnly=\"false\"/>");
		s.append("</form>");
		// The first child of the parsed document is the form element that Form is built from.
		Node formNode = CXmlDocumentFactory.createXMLDoc(s.toString()).getFirstChild();       

		form = new Form(this, null, formNode);
		
		
		// panel
		corePanel     = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	
	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "disposing all internal components of CPanel_CreateAbsence...");
		
		// Releases the form's date choosers before emptying the form and button panels; both
		// cancel and a successful submit call this before disposal.
		form.cleanupDateChoosers();
		form.getMainPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}


	@Override
 	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "cancel pressed");
		
		// Cancel saves nothing; it only tears the panel down and asks ActionHandler to dispose it.
		onOpen();
		ActionHandler.disposeAddAbsence();
	}
	
	
	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "submit pressed");
		
		String  startDate   = form.getItemValue(2);
		String  stopDate    = form.getItemValue(3);
		
		// Each failed check shows a dialog and returns, leaving the panel open so the user can
		// correct the dates.
		if (startDate == null || stopDate == null)	
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Empty_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), JOptionPane.OK_OPTION);
			return;
		}
			
		// Dates are compared as strings, so the order check depends on calendarToString producing
		// text that sorts chronologically; equal start and stop dates give 0 and pass, which
		// allows a one-day absence.
		if (startDate.compareTo(stopDate) > 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Start_date_after_stop_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), JOptionPane.OK_OPTION);
			return;
		}
		
		// Any count above zero rejects the request, so even a single shared day with an existing
		// absence blocks it.
		if (ServiceRegistry.getUserDao().countOverlappingAbsences(userData.getId() + "", startDate, stopDate) > 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Overlapping_dates"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), JOptionPane.OK_OPTION);
			return;
		}
			
		// The type is read only after all date checks pass; the id of the chosen status name is
		// sent as a string in the insert.
		short   absenceStatus = AbsenceStatus.getStatusIdByName(form.getItemValue(1));
		String  comment       = form.getItemValue(4);
		
		// The views are refreshed and the panel closed only when the insert reports a new id;
		// otherwise an error is shown and the panel stays open.
		if (ServiceRegistry.getUserGroupDao().addAbsence(userData.getId() + "", absenceStatus + "", startDate, stopDate, comment, "10") <= 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
			return;
		}
		AppContext.mainFrame.reloadUserTree();
		
		// The parent's node panel is refreshed in two steps, resetting the calendar view before
		// reloading the absences.
		ObjectDetailsPanel objectDetailsPanel  = (ObjectDetailsPanel)parentPanel.getNodePanel();													
		objectDetailsPanel.resetCalendarView();
		objectDetailsPanel.reloadAbsences();
	
		onOpen();															
		ActionHandler.disposeAddAbsence();
	}


	/**
	 * Exposes the button bar built in the constructor.
	 */
	public ControlBar getButtonBar()
	{
		return buttonBar;
	}
}
