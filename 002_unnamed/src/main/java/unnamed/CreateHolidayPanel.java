/*
 * Dialog panel that edits an existing holiday of a country calendar. The constructor reads the
 * holiday's start date, stop date and comment from the database XML, writes them into a three-item
 * form document and shows that form above the button bar. submit validates the dates, rejects
 * ranges that overlap other holidays, and saves through the report service; on success it
 * refreshes the calendars before closing. cancel only clears the panel and closes.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CreateHolidayPanel extends BasePanel2
        implements AppConstants {

    private final FormPanel form;
    private final ControlBar buttons;
    private final CountryCalendarPanel calendarPanel;
    private final String holidayName;
    private final int holidayId;
    private final String startDate;
    private final String stopDate;
    private final String comment;

    public CreateHolidayPanel(CountryCalendarPanel holidaypanel) {

        calendarPanel = holidaypanel;
        // Holds the calendar panel's country code, which submit passes to the overlap check.
        holidayName = holidaypanel.getCountryCode();
        buttons = new ControlBar(
                0L + 1L + 2L,
                this);
        // The id of the node selected in the holiday form; it identifies the record both when
        // loading here and when saving in submit.
        holidayId = holidaypanel.getHolidayForm()
                .getSelectedNode()
                .getId();
        // The id is turned into a string by concatenating it with an empty string before the
        // service call.
        Document document = CXmlDocumentFactory.createXMLDoc(
                ServiceLocator.getDatabaseService()
                        .getHolidayXml("" + holidayId));
        Node rootElement = document.getFirstChild();
        // Each XPath reads one attribute of the object element under list; the three values stay
        // in fields and only seed the form.
        startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "list/object/@startDate");
        stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "list/object/@stopDate");
        comment = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "list/object/@comment");
        StringBuffer content = new StringBuffer();
        content.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        content.append("<form>");
        // Form item ids 2, 3 and 4 must match the getItemValue calls in submit. Stored values are
        // placed inside double-quoted attributes; the comment is escaped first, while the dates are
        // placed as they are and must be valid there or the form document will not parse.
        content.append((new StringBuilder()).append("<formItem type=\"date\"").append("                  ").append("id=\"2\"").append(" name=\"").append(AppContext.dictionary.getTerm("label.Start_date")).append("\"").append(" value=\"").append(startDate).append("\"").append(" readOnly=\"false\"").append(" mandatory=\"true\"").append("/>").toString());
        content.append((new StringBuilder()).append("<formItem type=\"date\"").append("                  ").append("id=\"3\"").append(" name=\"").append(AppContext.dictionary.getTerm("label.Stop_date")).append("\"").append(" value=\"").append(stopDate).append("\"").append(" readOnly=\"false\"").append(" mandatory=\"true\"").append("/>").toString());
        content.append((new StringBuilder()).append("<formItem type=\"string\"").append("                ").append("id=\"4\"").append(" name=\"").append(AppContext.dictionary.getTerm("label.Comment")).append("\"").append(" value=\"").append(escapeAttribute(comment)).append("\"").append(" readOnly=\"false\"").append("/>").toString());
        content.append("</form>");
        // The built string is parsed again, and the form is created from its first child, the form
        // element.
        Document xmlform = CXmlDocumentFactory.createXMLDoc(content.toString());
        Node ftroot = xmlform.getFirstChild();
        form = new FormPanel(this, null, ftroot);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(form.getRootPanel(), "Center");
        panel.add(buttons.getButtonPanel(), "South");
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel ed. holi]  ",
                "disposing all internal components of CPanel_CreateHoliday...");
        // The date choosers are cleaned up before the root panel is emptied.
        form.cleanupDateChoosers();
        form.getRootPanel()
                .removeAll();
        buttons.getButtonPanel()
                .removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel ed. holi]  ",
                "cancel pressed");
        // Nothing is saved; the panel is cleared and the current dialog is closed.
        disposeComponents();
        DialogActions.closeCurrentDialog();
    }

    @Override
    public void submit() {
        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel ed. holi]  ",
                "submit pressed");
        // Ids 2 and 3 are the date items built in the constructor. A null from either shows the
        // empty-date error and keeps the dialog open.
        String holidayStart = form.getItemValue(2);
        String holidayStop = form.getItemValue(3);
        if (holidayStart == null
                || holidayStop == null) {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.dictionary.getTerm("error.title.Invalid_date"),
                    AppContext.dictionary.getTerm("error.content.Empty_date"),
                    AppContext.dictionary.getTerm("error.resolution.Set_valid_date"),
                    0);
            return;
        }
        // The dates are compared as strings, character by character, so the order is chronological
        // only if the form returns a fixed-width, year-first text. Equal start and stop dates
        // pass.
        if (holidayStart.compareTo(holidayStop) > 0) {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.dictionary.getTerm("error.title.Invalid_date"),
                    AppContext.dictionary.getTerm("error.content.Start_date_after_stop_date"),
                    AppContext.dictionary.getTerm("error.resolution.Set_valid_date"),
                    0);
            return;
        }
        // The overlap check gets the country code, this holiday's id and the new range; any count
        // above zero blocks the save.
        if (ServiceLocator.getDatabaseService()
                .countOverlappingHolidays(holidayName, (new StringBuilder()).append("").append(holidayId).toString(), holidayStart, holidayStop) > 0) {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.dictionary.getTerm("error.title.Invalid_name"),
                    AppContext.dictionary.getTerm("error.content.Overlapping_dates"),
                    AppContext.dictionary.getTerm("error.resolution.Set_valid_date"),
                    0);
            return;
        }
        // The comment is read only after all checks pass and may be empty, since its form item is
        // not mandatory.
        String holidayComment = form.getItemValue(4);
        int errorCode = ServiceLocator.getReportService()
                .updateHoliday((new StringBuilder()).append("").append(holidayId).toString(), holidayStart, holidayStop, holidayComment);
        // A negative code shows the SQL error and keeps the dialog open. Zero refreshes the main
        // frame's calendars and this calendar panel before closing. A positive code closes without
        // refreshing.
        if (errorCode < 0) {
            showSqlError();
            return;
        } else {
            if (errorCode == 0) {
                AppContext.mainFrame.refreshCalendars();
                calendarPanel.reloadHolidays();
            }
            disposeComponents();
            DialogActions.closeCurrentDialog();
            return;
        }
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public FormPanel getForm() {
        return form;
    }

    /**
     * Escapes the characters that would break a double-quoted attribute. The ampersand is replaced
     * first so the entities added afterwards are not escaped again: a"b&c becomes a&quot;b&amp;c.
     * Null comes back as null, and StringBuilder then appends the text null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Used by submit for negative service codes; the dialog is left open.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(
                panel,
                AppContext.dictionary.getTerm("error.title.Sql_error"),
                AppContext.dictionary.getTerm("error.content.Sql_error"),
                AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                0);
    }
}
