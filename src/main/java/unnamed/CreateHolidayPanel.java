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
 * This panel displays an editable list of labels and fields and buttons for marking a new holiday period for a country.
 * As soon as the period is validated, the country calendar is updated. 
 */
public class CreateHolidayPanel extends BaseNodePanel implements AppConstants {

    private final Form form;
    private final ControlBar buttonPanel;
    private final CountryCalendarPanel owner;
    private final String tableName;

    /**
     * Constructor
     * @param owner calendar panel in which this panel is included
     */
    public CreateHolidayPanel(CountryCalendarPanel owner) {
        this.owner = owner;
        // Holidays go to a table named after the country code.
        this.tableName = owner.getCountryCode();

        //build the button panel
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        //build the list of items to display in the form
        Calendar today = Calendar.getInstance();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        xml.append("<form>");
        // Item ids 2 to 4 are read back by number in onSubmit.
        xml.append("<formItem type=\"date\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" value=\"" + CCalendarUtils.calendarToString(today) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        // Mutates today, so the start value must be formatted before this line; the add rolls over
        // months, e.g. 31 January gives 1 February.
        today.add(Calendar.DAY_OF_MONTH, 1);
        xml.append("<formItem type=\"date\"                  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" value=\"" + CCalendarUtils.calendarToString(today) + "\" readOnly=\"false\" mandatory=\"true\"/>");
        xml.append("<formItem type=\"string\"                id=\"4\" name=\"" + AppContext.translator.getTerm("label.Comment") + "\" value=\"\" readOnly=\"false\"/>");
        xml.append("</form>");
        Node n = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();

        //build the Form
        this.form = new Form(this, null, n);

        //build the panel itself
        this.corePanel = new JPanel(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.corePanel.add(this.form.getMainPanel(), BorderLayout.CENTER);
        this.corePanel.add(this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "disposing all internal components of CPanel_CreateHoliday...");
        // Date choosers are cleaned up before their components are removed.
        this.form.cleanupDateChoosers();
        this.form.getMainPanel().removeAll();
        this.buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeAddHoliday();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt holi]  ", "submit pressed");

        String startDate = this.form.getItemValue(2);
        String stopDate = this.form.getItemValue(3);

        //check that start date and stop date are set
        if ((startDate == null) || (stopDate == null)) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Empty_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        //check that start date is before stop date
        if (startDate.compareTo(stopDate) > 0) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Start_date_after_stop_date"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        //check that those new dates do not overlap with the existing holidays table
        if (ServiceRegistry.getUserDao().countOverlapping(tableName, startDate, stopDate) > 0) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_date"), AppContext.translator.getTerm("error.content.Overlapping_dates"), AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }

        //build extra description comment
        String comment = this.form.getItemValue(4);

        //create the holiday period in the DB
        if (ServiceRegistry.getUserGroupDao().addHoliday(tableName, startDate, stopDate, comment) > 0) {
            // Calendars refresh only on success; the window closes either way.
            AppContext.mainFrame.reloadUserTree();
            this.owner.refreshHolidays();
        }

        //close the Form panel
        onOpen();
        ActionHandler.disposeAddHoliday();
    }

    public ControlBar getButtonPanel() {
        return this.buttonPanel;
    }
}
