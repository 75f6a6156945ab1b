/*
 * Edits one country's calendar in two tabs: a holidays list loaded from the database service, and
 * a weekend-day selector that submit saves back. Both tabs are built from XML text parsed into DOM
 * nodes and handed to ChartSection or FormPanel. The countryCode field is shared by the builders
 * and by submit, and decides which country's data each one loads or saves. The reload methods
 * rebuild a tab and put it back at a fixed index, so they rely on buildTabs adding Holidays first
 * and Weekends second.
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

public class CountryCalendarPanel
	extends BasePanel2
{
	// static declarations
	// -----------------------------------------------------
    static String presentationXml = "<Presentation>"
        + "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"
		+ "<Column name=\"\"                                                                preferedSize=\"1\"     minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\"  sourceAttribute=\"id\"         type=\"integer\"></Column>"
		  	+ "<Column name=\""+AppContext.translator.getTerm("label.Start_date")+"\" preferedSize=\"160\"   minimumSize=\"10\"  maximumSize=\"1000\"  readOnly=\"true\"  sourceAttribute=\"startDate\"  type=\"string\"></Column>"
			+ "<Column name=\""+AppContext.translator.getTerm("label.Stop_date")+"\" preferedSize=\"160\"   minimumSize=\"10\"  maximumSize=\"1000\"  readOnly=\"true\"  sourceAttribute=\"stopDate\"   type=\"string\"></Column>"
			+ "<Column name=\""+AppContext.translator.getTerm("label.Comment")+"\" preferedSize=\"350\"   minimumSize=\"10\"  maximumSize=\"2000\"  readOnly=\"true\"  sourceAttribute=\"comments\"    type=\"string\"></Column>"
        + "</Type>"
        + "</Presentation>";

	/**
	 * Recreated on every buildWeekendsPanel call, so getToolbar returns the bar from the latest
	 * build.
	 */
	protected ControlBar toolbar;

	// Instance fields
	// -----------------------------------------------------

	private JTabbedPane tabs;
	private JPanel weekendsPanel;
	private JPanel holidaysPanel;

	String countryCode="US";

	private ChartSection holidayForm;
	private FormPanel weekDayForm;

	// Object methods
	// -----------------------------------------------------
    public CountryCalendarPanel()
		{
		super();

	    panel = new JPanel();

		panel.setLayout( new BorderLayout() );
		panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

	    JComboBox combo = new JComboBox();

		// The combo is filled with the keys of AppContext.countryCodes in sorted order. The
		// initial selection is looked up in AppContext.countryNames for countryCode.
		Enumeration enum1 = CUtils.sortEnumeration(AppContext.countryCodes.keys());
        while (enum1.hasMoreElements() )
           combo.addItem( enum1.nextElement() );

        combo.setSelectedItem(AppContext.countryNames.get(countryCode));
        combo.addActionListener(new ComboSelectionListener(this) );

	    // Place the JComboBox in a JPanel to get a nicer look.
	    JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.setBorder( BorderFactory.createEmptyBorder( 5, 2, 4, 2 ) );
		comboBoxPanel.setLayout( new BoxLayout( comboBoxPanel, BoxLayout.LINE_AXIS  ) );
		comboBoxPanel.add( new JLabel( AppContext.translator.getTerm("label.Country") ) );
		comboBoxPanel.add( Box.createHorizontalStrut(10) );
		comboBoxPanel.add( combo );
		comboBoxPanel.add( Box.createHorizontalGlue() );

		tabs = buildTabs();

		panel.add( comboBoxPanel, BorderLayout.NORTH );
		panel.add( tabs, BorderLayout.CENTER );

		} // end of CountryCalendarPanel()

	//---------------------------------------------------
	private JTabbedPane buildTabs()
		{
		buildWeekendsPanel();

		buildHolidaysPanel();

		tabs = new JTabbedPane();
		tabs.setBorder ( AppContext.tabBorder );

		tabs.addTab( AppContext.translator.getTerm("label.Holidays"), holidaysPanel );
		tabs.addTab( AppContext.translator.getTerm("label.Weekends"), weekendsPanel );

		return tabs;
		}

	//---------------------------------------------------
	private void buildHolidaysPanel()
		{
		// Seventeen entries, all zero unless a permission check below adds its flag to one entry
		// before ToolBarPanel reads the array.
		long[] specialIds= new long[17];


		if ( AppContext.canDoAction(112) )
			specialIds[6] += 1048576L;
		if ( AppContext.canDoAction(132) )
			specialIds[8] += 2097152L;
		if ( AppContext.canDoAction(111) )
			specialIds[11] += 4L;

		ToolBarPanel tr = new ToolBarPanel(this, specialIds );

		// The formatted text is written back into the static field, so each later rebuild formats
		// text that was already formatted.
		presentationXml = PresentationUtils.format(presentationXml);

		//Create the XML document tree
        Node presentationNode = CXmlDocumentFactory.createXMLDoc( presentationXml ).getFirstChild();
        // Holidays are fetched again on every build, which is how reloadHolidays picks up changes.
        Node serverNode = CXmlDocumentFactory.createXMLDoc(
                         ServiceFactory.getDatabaseService().getHolidaysXml(countryCode) ).getFirstChild();

        holidayForm = new ChartSection(this,
								   	null,
								   	presentationNode,
								   	serverNode ); // doc root

		// build panel with toolbar
		holidaysPanel = new JPanel();
		holidaysPanel.setLayout(new BorderLayout() );
		holidaysPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		holidaysPanel.add( tr.getToolBar(), BorderLayout.NORTH );
		holidaysPanel.add( holidayForm.getPanel(), BorderLayout.CENTER );
		}

	//---------------------------------------------------
	private void buildWeekendsPanel()
		{
		// button mask
		toolbar = new ControlBar
			(
			0L+
			1L+
			2L,
			this);

	    String initialValue= ServiceFactory.getDatabaseService().getWeekendDays(countryCode);

		StringBuffer xmlDoc = new StringBuffer();
		xmlDoc.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
		xmlDoc.append("<form>");
		// The form has a single item with id 1, the same id that submit reads back. Its starting
		// value is the weekend string stored in the database.
		xmlDoc.append("<formItem type=\""+"week_day_select"+"\" id=\""+1+"\" name=\""+""+"\" value=\""+initialValue+"\" readOnly=\"false\"/>");
		xmlDoc.append("</form>");

		Node serverNode = CXmlDocumentFactory.createXMLDoc(xmlDoc.toString()).getFirstChild();

		weekDayForm = new FormPanel(this, null, serverNode );

		weekendsPanel = new JPanel();
		weekendsPanel.setLayout(new BorderLayout() );
		weekendsPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		weekendsPanel.add( weekDayForm.getRootPanel(), BorderLayout.CENTER );

		// Without permission 112 the button panel is not added, and only the weekend form is
		// shown.
		if ( AppContext.canDoAction(112) )
			weekendsPanel.add( toolbar.getButtonPanel(), BorderLayout.SOUTH );

		}

	@Override
	public void cancel()
		{
		CTraceUtils.trace( (short) 3, true, "[panel internat]  ", "canceling...");

		DialogActions.disposeInternationalization();
		} // end of cancel()

	//---------------------------------------------------
	@Override
	public void submit()
		{
		CTraceUtils.trace( (short) 3, true, "[panel internat]  ", "submitting...");

		String weekDayStr = weekDayForm.getItemValue(1);
		// An empty selection stops here with an error dialog, and nothing is saved.
		if ( weekDayStr.length()==0 )
			{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
										   AppContext.translator.getTerm("error.content._Missing_selection", "label.week_day"),
										   AppContext.translator.getTerm("error.resolution._Select_item","label.a_week_day", "label.week_days"),
										   JOptionPane.ERROR_MESSAGE);
			return;
			}

		int n = ServiceFactory.getReportService().saveWeekendDays(countryCode, weekDayStr);

		// A negative count from saveWeekendDays is reported as a database error. Zero or more
		// counts as success, and the method returns without a message.
		if ( n< 0 )
			{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
										   AppContext.translator.getTerm("error.content.Sql_error"),
										   AppContext.translator.getTerm("error.resolution.Check_sql_access"),
										   JOptionPane.ERROR_MESSAGE);
			return;
			}
		} // end of submit()

	//---------------------------------------------------
	public ControlBar getToolbar()
		{
		return toolbar;
		}

	//---------------------------------------------------
	public void reloadHolidays()
		{
		buildHolidaysPanel();
		// Index 0 is the Holidays tab because buildTabs adds it first; reloadWeekends uses index 1
		// for the same reason.
		tabs.setComponentAt(0, holidaysPanel );
		}

	//---------------------------------------------------
	public void reloadWeekends()
		{
		buildWeekendsPanel();
		tabs.setComponentAt(1, weekendsPanel );
		}

	//---------------------------------------------------
	final void reloadAll()
		{
		reloadHolidays();
		reloadWeekends();
		}

	//---------------------------------------------------
	public String getCountryCode()
		{
		return countryCode;
		}

	//---------------------------------------------------
	public ChartSection getHolidayForm()
		{
		return holidayForm;
		}


}
