package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Panel to create an absence for a user. The user sets the type, the start
 * and stop dates and a comment.
 */

public class CreateAbsencePanel extends BasePanel2 implements NodeStateConstants, AppConstants {

    /**
     * Main panel
     */
    private final FormPanel formPanel;

    /**
     * Inner panel containing the buttons
     */
    private final ControlBar buttonPanel;

    /**
     * Host dialog box
     */
    private final TestDetailPanel2 host;

    /**
     * Data of the node the absence is created for
     */
    private final UserNodeData nodeData;

    /**
     * Builds the panel.
     * @param host Panel containing the tab
     */
    public CreateAbsencePanel(TestDetailPanel2 host) {
        // The host's parent must be an ItemDetailsPanel7; submit repeats the same cast to refresh
        // the calendar.
        super(((ItemDetailsPanel7)host.getParent2()).getTreeNode());

        this.host = host;
        nodeData  = (UserNodeData)node.getUserObject();
        buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // draw the items
        Calendar auxCal = Calendar.getInstance();
        StringBuffer formString = new StringBuffer();
        formString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        formString.append("<form>");
        // The form item ids 1 to 4 are what submit reads back through getItemValue, so ids and
        // readers must change together.
        formString.append("<formItem type=\"string_choice\"         id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"\" readOnly=\"false\">");
        // No type is preselected (value is empty); submit maps the chosen name back to its id with
        // StatusCodes.getIdByName.
        for (int i=0; i<StatusCodes.getCount(); i++)
            formString.append("<choice value=\"" + StatusCodes.getAllNames()[i] + "\"/>");
        formString.append("</formItem>");
        formString.append("<formItem type=\"date\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" value=\"" + CCalendarUtils.calendarToString(auxCal) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        // The stop date defaults to one day after the start: opened on the 10th, the form shows
        // 10th to 11th.
        auxCal.add(Calendar.DAY_OF_MONTH, 1);
        formString.append("<formItem type=\"date\"                  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" value=\"" + CCalendarUtils.calendarToString(auxCal) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        formString.append("<formItem type=\"string\"                id=\"4\" name=\"" + AppContext.translator.getTerm("label.Comment") + "\" value=\"\" readOnly=\"false\"/>");
        formString.append("</form>");

        Document      formDoc  = CXmlDocumentFactory.createXMLDoc(formString.toString());
        Node formNode = formDoc.getFirstChild();
        formPanel = new FormPanel(this, null, formNode);

        // form panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        panel.add(formPanel.getRootPanel(),        BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Disposes of this panel.
     */
    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "disposing all internal components of CPanel_CreateAbsence...");

        // The form holds two date items, so their choosers are released here as well as both
        // panels being emptied.
        formPanel.cleanupDateChoosers();

        formPanel.getRootPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    /**
     * Action for the Cancel button. Disposes the dialog.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.closeAbsenceDialog();
    }

    /**
     * Action for the Submit button. Adds the absence.
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[panel crt abs ]  ", "submit pressed");

        // read the data from the middle panel
        String defString        = formPanel.getItemValue(2);
        String stopString       = formPanel.getItemValue(3);

        // A null value means the date field is unset; both dates are mandatory.
        if (defString == null || stopString == null) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Empty_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        // Dates are compared as strings, which matches date order only while the form returns a
        // fixed-width, most-significant-first format. Equal dates pass, so a one-day absence is
        // accepted.
        if (defString.compareTo(stopString) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Start_date_after_stop_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        // check no other period already exists
        if (ServiceLocator.getDatabaseService().countOverlappingAbsences("" + nodeData.getId(), defString, stopString) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Overlapping_dates"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        // insert the absence
        short    status  = StatusCodes.getIdByName(formPanel.getItemValue(1));
        String   comment = formPanel.getItemValue(4);
        // The dialog is closed and the calendar refreshed only when this insert reports a positive
        // count; otherwise an error is shown and the dialog stays open.
        if (ServiceLocator.getUserService().insertAbsence("" + nodeData.getId(), "" + status, defString, stopString, comment, "10") <= 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        {
            AppContext.mainFrame.disposeCreateCompany();

            // refresh the calendar
            ItemDetailsPanel7 hostPanel = (ItemDetailsPanel7)host.getParent2();
            hostPanel.refreshCalendar();
            hostPanel.reloadAbsences();
        }

        // dispose the whole dialog
        disposeComponents();
        DialogActions.closeAbsenceDialog();
    }

    /**
     * Returns the button bar
     * @return The internal <CODE>ControlBar</CODE>
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }
}
