/*
 * Shows and edits the calendar of one country in two tabs: a read-only holiday list and a
 * weekend-day selector. The constructor fills a country combo, whose listener receives this panel,
 * and builds both tabs from DAO data for countryCode. Holidays sit at tab index 0 and weekends at
 * index 1; refreshHolidays and refreshWeekends rely on these indexes when they rebuild a tab and
 * swap it in place. Submitting checks the selected week days and stores them through the role DAO,
 * and cancelling closes the internationalization settings.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CountryCalendarPanel extends BaseNodePanel
{
    /**
     * Column layout for the holiday grid, built once at class load from translated labels, so
     * AppContext.translator must be ready before this class is first used. The first column
     * carries the id with an empty heading and width 1, which keeps it out of sight. The other
     * three columns show the start date, stop date and comments, all read-only.
     */
    static String presentationXml = ""
            + "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"
            /* special field: id */
            + "<Column name=\"\"                                                                preferedSize=\"1\"     minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\"  sourceAttribute=\"id\"         type=\"integer\"></Column>"
            /* the rest of the fields */
            + "<Column name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" preferedSize=\"160\"   minimumSize=\"10\"  maximumSize=\"1000\"  readOnly=\"true\"  sourceAttribute=\"startDate\"  type=\"string\"></Column>"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" preferedSize=\"160\"   minimumSize=\"10\"  maximumSize=\"1000\"  readOnly=\"true\"  sourceAttribute=\"stopDate\"   type=\"string\"></Column>"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Comment") + "\" preferedSize=\"350\"   minimumSize=\"10\"  maximumSize=\"2000\"  readOnly=\"true\"  sourceAttribute=\"comments\"    type=\"string\"></Column>"
            + "</Type>"
            + "</Presentation>";

    protected ControlBar buttonBar;

    private JTabbedPane tabbedPane;

    private JPanel weekendsPanel;
    private JPanel holidaysPanel;

    /**
     * Every tab build and the weekend update use this code; it starts as "US".
     */
    String countryCode = "US";

    private ListPanel holidayGrid;
    private Form weekDaySelector;

    public CountryCalendarPanel(){
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JComboBox countryCombo = new JComboBox();

        // The combo items are the keys of AppContext.countryIds, in sorted order.
        Enumeration keys = CUtils.sortEnumeration(AppContext.countryIds.keys());
        while(keys.hasMoreElements()){
           countryCombo.addItem(keys.nextElement());
        }

        countryCombo.setSelectedItem(AppContext.countryNames.get(countryCode));

        CountryComboListener comboListner = new CountryComboListener(this);
        countryCombo.addActionListener(comboListner);

        JPanel comboPanel = new JPanel();
        comboPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 4, 2));
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.LINE_AXIS));

        comboPanel.add(new JLabel(AppContext.translator.getTerm("label.Country")));
        comboPanel.add(Box.createHorizontalStrut(10));
        comboPanel.add(countryCombo);
        comboPanel.add(Box.createHorizontalGlue());

        tabbedPane = buildTabs();
        corePanel.add(comboPanel, BorderLayout.NORTH);
        corePanel.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Both tab panels must exist before they are added, so they are built first. The order of
     * addTab fixes holidays at index 0 and weekends at index 1.
     */
    private JTabbedPane buildTabs(){
        buildWeekendsTab();
        buildHolidaysTab();

        tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);

        tabbedPane.addTab(AppContext.translator.getTerm("label.Holidays"), holidaysPanel);
        tabbedPane.addTab(AppContext.translator.getTerm("label.Weekends"), weekendsPanel);

        return tabbedPane;
    }

    private void buildHolidaysTab(){
 Node presentation_node;
 Node holiday_node;
        /*----- TOOLBAR PANEL -----*/
        long[] functionRights = new long[17];

        // Each granted right adds one flag into a fixed slot of the 17-slot array passed to
        // ToolbarPanel; a slot stays 0 when its right is missing.
        if (AppContext.hasRight(112))
        {
            functionRights[6] +=  1048576L;
        }
        if (AppContext.hasRight(132))
        {
            functionRights[8] +=  2097152L;
        }
        if (AppContext.hasRight(111))
        {
            functionRights[11] +=  4L;
        }
        ToolbarPanel toolbarPanel = new ToolbarPanel(this, functionRights);

        /*----- TREETABLE VIEW -----*/
        presentationXml = XmlObjectCodec.markReadOnly(presentationXml);
        // markReadOnly's result was stored back into the shared static field, so every rebuild
        // passes the previously processed text through it again.
        presentation_node = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
        /* views */
        holiday_node = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getHolidaysXml(countryCode)).getFirstChild();

        // The grid receives the first child of the parsed presentation and of the country's
        // holiday XML. The grid is recreated on each refresh, so getHolidayGrid returns the newest
        // instance.
        holidayGrid = new ListPanel(this, null, presentation_node, holiday_node);


        holidaysPanel = new JPanel();
        holidaysPanel.setLayout(new BorderLayout());
        holidaysPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        holidaysPanel.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
        holidaysPanel.add(holidayGrid.getPanel(), BorderLayout.CENTER);
    }

    private void buildWeekendsTab(){
    org.w3c.dom.Node config_node;

    StringBuffer strContent;

		// submit and cancel buttons
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// A new ControlBar with flags 1+2 = 3 is created on every weekend build, so getButtonBar
		// returns the bar of the latest tab. The week-day string fetched here becomes the form
		// item's initial value.
		String weekDays = ServiceRegistry.getUserDao().getWeekDays(countryCode);

        /**
         * this form will display the day of week checkboxes
         */
        strContent = new StringBuffer();
        strContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		strContent.append("<form>");
		strContent.append("<formItem type=\"week_day_select\" id=\"1\" name=\"\" value=\""+weekDays+"\" readOnly=\"false\"/>");
		strContent.append("</form>");

		config_node = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(strContent.toString()).getFirstChild();

		// Form item id 1 is the week-day selector, and onSubmit reads its value back by that id.
		weekDaySelector = new Form(this, null, config_node);

        weekendsPanel = new JPanel();
        weekendsPanel.setLayout(new BorderLayout());
        weekendsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        weekendsPanel.add(weekDaySelector.getMainPanel(), BorderLayout.CENTER);

        // Without right 112 the weekend tab gets no buttons, so its selection cannot be submitted
        // from it.
        if(AppContext.hasRight(112)) {
            weekendsPanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void onDeactivate(){
        CTraceUtils.trace((short) 3, true, "[panel internat]  ", "canceling...");
        ActionHandler.closeInternationalizationSettings();
    }

    @Override
    public void onSubmit(){
        CTraceUtils.trace((short) 3, true, "[panel internat]  ", "submitting...");

        String weekDays = weekDaySelector.getItemValue(1);

        /* check item selections */
		if (weekDays.length() == 0)
		{
			// An empty week-day value is rejected with an error dialog and nothing is stored.
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "label.week_day"), AppContext.translator.getTerm("error.resolution._Select_item", "label.a_week_day", "label.week_days"), JOptionPane.ERROR_MESSAGE);
			return;
		}

        // A negative status means the update failed, and an SQL error dialog is shown. On success
        // the method simply returns, with no refresh or message.
        int status = ServiceRegistry.getRoleDao().updateCountryWeekends(countryCode, weekDays);
        if (status < 0){
            CUtils.showErrorMessage(
				corePanel,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Check_sql_access"),
				JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }

    public void refreshHolidays(){
        buildHolidaysTab();
        // Replaces the component at index 0, the holidays tab position fixed by buildTabs.
        tabbedPane.setComponentAt(0, holidaysPanel);
    }

    public void refreshWeekends(){
        buildWeekendsTab();
        tabbedPane.setComponentAt(1, weekendsPanel);
    }

    /**
     * Rebuilds the holidays tab first, then the weekends tab, and each rebuild re-reads the data
     * for countryCode.
     */
    final void refresh(){
        refreshHolidays();
        refreshWeekends();
    }

    public String getCountryCode(){
        return countryCode;
    }

    public ListPanel getHolidayGrid(){
        return holidayGrid;
    }
}
