/*
 * Edits a dispatch schedule through a form panel whose items hold, by index, the start time, the
 * week days and the end time. Submit checks that at least one week day is given, then writes the
 * schedule through the report service. It then computes and stores the next start date and reloads
 * the owner's details. Any failure shows a localized error and stops before the later steps.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class DispatchScheduleConfigPanel extends BasePanel implements AppConstants {

	// panels and layouts
	private final ControlBar buttonBar;
	/**
	 * The form is built with the parent panel, routine name and DOM node passed to the
	 * constructor, and submit reads its values by item index.
	 */
	private final FormPanel form;

	public DispatchScheduleConfigPanel(BasePanel2 parentPanel, String routineName, Node node) {

		super(parentPanel);
		CTraceUtils.trace((short) 3, true, "[disp sch conf ]  ", "disp panel list constructed");

		// setup options panel
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		form = new FormPanel(parentPanel, routineName, node);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.defaultBorder);
		panel.add(form.getRootPanel(), BorderLayout.CENTER);
		// Without this right the control bar is not added, so the panel shows only the form.
		if (AppContext.hasRight(753))
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp sch conf ]  ", "cancel pressed");
	}

	public void submit() {

		CTraceUtils.trace((short) 3, true, "[disp sch conf ]  ", "submit pressed");

		// retrieve selected schedule
		int scheduleId = ((TestNode) ownerPanel.getSelectedNode().getUserObject()).getId();

		// check week days
		String daysOfWeek = form.getItemValue(1);
		// An empty week-day string shows a missing-selection error and returns before any service
		// call, so nothing is written.
		if (daysOfWeek.length() == 0) {
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Missing_selection"),
				AppContext.dictionary.getTerm("error.content._Missing_selection", "label.week_day"),
				AppContext.dictionary.getTerm("error.resolution._Select_item", "label.a_week_day", "label.week_days"), 0);
			return;
		}

		// get start time
		String startTime = form.getItemValue(0);

		// get end time
		String endTime = form.getItemValue(2);

		// A negative result means the update failed; the method returns, so the next start date is
		// not touched and details are not reloaded.
		if (ServiceLocator.getReportService().updateSchedule("" + scheduleId, startTime, daysOfWeek, endTime) < 0) {
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Sql_error"),
				AppContext.dictionary.getTerm("error.content.Sql_error"),
				AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}

		// update next start date
		Calendar calendar = CCalendarUtils.computeNextOccurence(daysOfWeek, endTime);
		String nextStartDate = CCalendarUtils.calendarToString(calendar);
		CTraceUtils.trace((short) 3, true, "[disp sch conf ]  ", "updating schedule next start date: " + nextStartDate + "...");

		// The formatted date is written to the schedule_nextStartDate column of the row whose
		// schedule_id matches; on failure the owner is not reloaded, which also requires
		// ownerPanel to be an ItemTabbedPanel.
		if (ServiceLocator.getReportService().updateField(scheduleId, nextStartDate, "table_sch", "schedule_id", "schedule_nextStartDate") < 0) {
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Sql_error"),
				AppContext.dictionary.getTerm("error.content.Sql_error"),
				AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}

		((ItemTabbedPanel) ownerPanel).reloadDetails();
	}


}
