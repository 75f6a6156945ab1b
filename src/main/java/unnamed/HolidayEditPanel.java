/*
 * Edits one saved holiday of the owning country calendar. The constructor reads the id selected in
 * the owner's grid and loads that holiday's XML. It takes the start date, stop date and comment
 * from it and builds a three-item form. onSubmit checks the dates and asks for overlaps within the
 * country, then writes the update. On success it clears the components through onOpen and disposes
 * the dialog; cancel does the same without saving.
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

public class HolidayEditPanel extends BaseNodePanel implements AppConstants {

    private final Form form;

    private final ControlBar buttons;

    private final CountryCalendarPanel owner;

    /**
     * The owner's country code, passed to countOverlapping to limit the check to this country.
     */
    private final String parentPath;

    private final int objectId;

    private final String startDate;

    private final String stopDate;

    private final String comment;

    public HolidayEditPanel(CountryCalendarPanel panelOwner) {
        owner = panelOwner;
        parentPath = owner.getCountryCode();
        buttons = new ControlBar(0L + 1L + 2L, this);

        // get saved holiday params
        objectId = owner.getHolidayGrid().getTable().getSelectedId();
        final String holidayXml = ServiceRegistry.getUserDao().findHolidayXml(objectId + "");
        final Document tmpDoc = CXmlDocumentFactory.createXMLDoc(holidayXml);

        tmpDoc.getFirstChild();
        // Each XPath reads an attribute of the object element under list, starting from the
        // document root.
        startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(tmpDoc, "list/object/@startDate");
        stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(tmpDoc, "list/object/@stopDate");
        comment = CXmlDocumentFactory.getNodeStringValueFromXPath(tmpDoc, "list/object/@comment");

        final StringBuffer edit = new StringBuffer();
        edit.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        edit.append("<form>");
        // Values are escaped because they sit inside double-quoted attributes. A quote or
        // ampersand in a saved comment would otherwise break the form XML. Item ids 2, 3 and 4 are
        // read back by id in onSubmit and must stay in step.
        edit.append("<formItem type=\"date\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" value=\"" + escapeXml(startDate) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        edit.append("<formItem type=\"date\"                  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" value=\"" + escapeXml(stopDate) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        edit.append("<formItem type=\"string\"                id=\"4\" name=\"" + AppContext.translator.getTerm("label.Comment") + "\" value=\"" + escapeXml(comment) + "\" readOnly=\"false\"/>");
        edit.append("</form>");

        final Document doc = CXmlDocumentFactory.createXMLDoc(edit.toString());
        final Node editNode = doc.getFirstChild();
        // The form's root is the form element, the first child of the parsed document.
        form = new Form(this, null, editNode);

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel ed. holi]  ", "disposing all internal components of CPanel_CreateHoliday...");
        // Date choosers are cleaned up before their panel is emptied.
        form.cleanupDateChoosers();
        form.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel ed. holi]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeEditHoliday();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel ed. holi]  ", "submit pressed");

        // Ids 2 and 3 must match the formItem ids written in the constructor.
        final String startDate = form.getItemValue(2);
        final String stopDate = form.getItemValue(3);

        // Make sure startDate < stopDate
        if (startDate == null || stopDate == null) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Empty_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        } else if (startDate.compareTo(stopDate) > 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Start_date_after_stop_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        // checking date overlapping
        final int countOverlapping = ServiceRegistry.getUserDao().countOverlapping(parentPath, objectId + "", startDate, stopDate);
        final int holidayId = objectId;
        if (countOverlapping > 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Overlapping_dates"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        // update holiday to database
        final String commentStr = form.getItemValue(4);

        final int result = ServiceRegistry.getRoleDao().updateHolidayDetails(holidayId + "", startDate, stopDate, commentStr);
        // result < 0 : sql error
        if (result < 0) {
            showSqlError();
        } else {
            // Only a result of exactly 0 reloads the user tree and the owner's holiday list. A
            // positive result still closes the dialog.
            if (result == 0) {
                AppContext.mainFrame.reloadUserTree();
                owner.refreshHolidays();
            }
            // On an SQL error this point is not reached, so the dialog stays open with the entered
            // values.
            onOpen();
            ActionHandler.disposeEditHoliday();
        }
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public Form getForm() {
        return form;
    }

    // /////////////////////////////////////////////////////////////////
    // private helper methods
    // /////////////////////////////////////////////////////////////////

    private void showSqlError() {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }

    // escapes a value for use inside a double-quoted XML attribute
    private static String escapeXml(String value) {
        // A null stays null, and the string concatenation in the constructor then writes the four
        // letters null into the attribute. Apostrophes are left as they are, which suits
        // attributes in double quotes. For example, a comment of a & "b" becomes a &amp;
        // &quot;b&quot;.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that later entities are not escaped twice. Otherwise
        // a quote would become &amp;quot; instead of &quot;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
