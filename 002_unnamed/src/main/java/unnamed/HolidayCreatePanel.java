/*
 * Builds a dialog form for adding a holiday under the host calendar's country code and saves it on
 * submit. The constructor writes an XML form description with start date, stop date and comment
 * items, parses it into a FormPanel, and places that above the button bar. Submit reads the items
 * by id and rejects a missing, reversed or overlapping date range with an error message, leaving
 * the dialog open. Otherwise it adds the holiday through the user service, refreshes the holiday
 * views when the insert returns a positive id, and closes the dialog. Cancel only disposes the
 * components and closes.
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

/**
 * Form panel creating a new holiday for the host calendar.
 */
public class HolidayCreatePanel extends BasePanel2 implements AppConstants {
	private final CountryCalendarPanel host;
	private final ControlBar buttonBar;
	private final FormPanel formPanel;

	private final String ownerId;

	public HolidayCreatePanel(CountryCalendarPanel hostPanel) {
		host = hostPanel;
		// Read once here; every overlap check and insert in submit uses this value.
		ownerId = host.getCountryCode();
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// layout the interior of the panel
		Calendar cal = Calendar.getInstance();
		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		data.append("<form>");
		// The ids 2, 3 and 4 are the keys submit passes to getItemValue, so they must stay in step
		// with it.
		data.append("<formItem type=\"date\"                  id=\"2\" name=\"" + Application.localization.getTerm("label.Start_date") + "\" value=\"" + CCalendarUtils.calendarToString(cal) + "\" readOnly=\"false\" mandatory=\"true\"/>");
		// The stop date defaults to one day after the start date, so opening the form today gives
		// today to tomorrow.
		cal.add(Calendar.DATE, 1);
		data.append("<formItem type=\"date\"                  id=\"3\" name=\"" + Application.localization.getTerm("label.Stop_date") + "\" value=\"" + CCalendarUtils.calendarToString(cal) + "\" readOnly=\"false\" mandatory=\"true\"/>");
		data.append("<formItem type=\"string\"                id=\"4\" name=\"" + Application.localization.getTerm("label.Comment") + "\" value=\"\" readOnly=\"false\"/>");
		data.append("</form>");

		Node doc = CXmlDocumentFactory.createXMLDoc(data.toString());
		Node root = doc.getFirstChild();
		formPanel = new FormPanel(this, null, root);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(formPanel.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "disposing all internal components of CPanel_CreateHoliday...");
		// Releases the form's date choosers before the panels are emptied.
		formPanel.cleanupDateChoosers();
		formPanel.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "cancel pressed");
		disposeComponents();
		DialogActions.closeDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "submit pressed");
		String start = formPanel.getItemValue(2);
		String stop = formPanel.getItemValue(3);
		if ((start == null) || (stop == null)) {
			CUtils.showErrorMessage(panel,
					Application.localization.getTerm("error.title.Invalid_date"),
					Application.localization.getTerm("error.content.Empty_date"),
					Application.localization.getTerm("error.resolution.Set_valid_date"), 0);
			return;
		}
		// Plain string comparison, so equal start and stop values pass and a one-day holiday is
		// accepted.
		if (start.compareTo(stop) > 0) {
			CUtils.showErrorMessage(panel,
					Application.localization.getTerm("error.title.Invalid_date"),
					Application.localization.getTerm("error.content.Start_date_after_stop_date"),
					Application.localization.getTerm("error.resolution.Set_valid_date"), 0);
			return;
		}
		DatabaseService dbs = ServiceLocator.getDatabaseService();
		// A positive overlap count for this country blocks the insert.
		if (dbs.countOverlaps(ownerId, start, stop) > 0) {
			CUtils.showErrorMessage(panel,
					Application.localization.getTerm("error.title.Invalid_date"),
					Application.localization.getTerm("error.content.Overlapping_dates"),
					Application.localization.getTerm("error.resolution.Set_valid_date"), 0);
			return;
		}
		String comment = formPanel.getItemValue(4);

		UserService userService = ServiceLocator.getUserService();
		int newHolidayId = userService.addHoliday(ownerId, start, stop, comment);
		// A non-positive id skips the refresh, but the dialog still closes below.
		if (newHolidayId > 0) {
			// refresh the holiday list and the host panel
			Application.holidayListPanel.refresh();

			host.reloadHolidays();
		}
		disposeComponents();
		DialogActions.closeDialog();
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
