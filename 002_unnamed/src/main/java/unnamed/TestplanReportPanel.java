/*
 * Dialog panel that lets the user pick a testplan report layout and file name, then builds and
 * opens the report. The constructor exports the report resources and stops early, marking the
 * panel unavailable, when that export returns null. Otherwise it derives a default file name and a
 * domain type from the parent panel's class and builds a three-item form. submit fetches the test
 * case XML for that domain, optionally wraps it in ancestor folders, and passes it with this
 * converter to ReportExporter.transformXml. It then opens the result in the browser and closes the
 * dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TestplanReportPanel
	extends BasePanel2
	implements StringConverter
{
	/**
	 * Captured at construction and used only for the timestamp in the default file name.
	 */
	Calendar						calendar			= Calendar.getInstance();
	protected ControlBar			buttons;
	private final FormPanel			testplanPanel;
	private final BasePanel2		parent;
	private Component				glassPane;
	/**
	 * Set to 1 to 4 depending on which of four parent panel classes is given; it stays 0 for any
	 * other parent, in which case submit fetches no XML.
	 */
	private short					domainType;
	/**
	 * The result of the resource export, passed on to listXslChoices and transformXml; a null
	 * value makes the panel unavailable.
	 */
	private final String			resourceFilter;
	private boolean					unavailable			= false;



	/******************************************************************************
	Constructs
	******************************************************************************/
	public TestplanReportPanel( BasePanel2 parent )
	{
		this.parent = parent;

		// export resources for testplan report
		resourceFilter = ReportExporter.exportWithDialog( "^export|resources|css|images|xsl$",
														  "^(testplan.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$" );
		// Returning here leaves panel, buttons and the form unset, so nothing else on this panel
		// is usable once unavailable is true.
		if( resourceFilter == null )
		{
			unavailable = true;
			testplanPanel = null;
			return;
		}

		// build initial filename
		String name = "";
		String id = "";
		// Item, folder and campaign parents prefix the file name with their name and a tagged id.
		// An item named Login with id 42 gives "testplan_Login_[CT_42]_" followed by the
		// calendar's simple string.
		if( parent instanceof ObjectDetailsPanel )
		{
			name = "";
			id = "";
		}
		else if( parent instanceof ItemDetailPanel )
		{
			name = ((ItemDetailPanel) parent).getItemName() + "_";
			id = "[CT_" + ((ItemDetailPanel) parent).getItemId() + "]_";
		}
		else if( parent instanceof TreeFolderPanel )
		{
			name = ((TreeFolderPanel) parent).getFolderName() + "_";
			id = "[FL_" + ((TreeFolderPanel) parent).getFolderId() + "]_";
		}
		else if( parent instanceof CampaignDetailsPanel )
		{
			name = ((CampaignDetailsPanel) parent).getItemName() + "_";
			id = "[C_" + ((CampaignDetailsPanel) parent).getItemId() + "]_";
		}
		// The name is escaped twice: first as a file name, then for use inside the form XML's
		// value attribute.
		String initialFilename = CTextUtils.escapeAttributeString( CTextUtils.escapeFileName( "testplan_" + name + id + CCalendarUtils.calendarToSimpleString( calendar ) ) );

		// build XML data...
		String testplanPanelFormXml = "" +
									  "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
									  "<form>" +
									  "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.terms.getTerm( "label.Testplan_type" ) + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">" +
									  ReportExporter.listXslChoices( "testplan", resourceFilter ) +
									  "   </formItem>" +
									  "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.terms.getTerm( "label.Include_ancestor_nodes" ) + "\" value=\"true\" readOnly=\"" + ((parent instanceof TreeFolderPanel) ? "false" : "true") + "\"/>" +
									  "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.terms.getTerm( "label.Testplan_filename" ) + "\" value=\"" + initialFilename + "\" readOnly=\"false\" mandatory=\"true\"/>" +
									  "</form>";

		// domain type
		if( parent instanceof ObjectDetailsPanel )
			domainType = 1;
		else if( parent instanceof ItemDetailPanel )
			domainType = 2;
		else if( parent instanceof TreeFolderPanel )
			domainType = 3;
		else if( parent instanceof CampaignDetailsPanel )
			domainType = 4;

		// root panel
		panel = new JPanel();
		panel.setLayout( new BorderLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

		// testplan panel's header
		HeaderLabel header = new HeaderLabel( AppContext.terms.getTerm( "label.Choose_a_report" ) );
		// The graph notice is shown only while GRAPH_IN_REPORTS is not set.
		AdLabel info = new AdLabel( AppContext.settings.get( "GRAPH_IN_REPORTS" ) == null,
									AppContext.terms.getTerm( "ads.info.graph_in_reports", AppContext.language ) );
		JPanel labelPanel = new JPanel( new BorderLayout() );
		labelPanel.add( header.asLabel(), BorderLayout.NORTH );
		labelPanel.add( info.getLabel(), BorderLayout.CENTER );

		// control pad
		long options = 0L + 1L + 2L;
		buttons = new ControlBar( options, this );

		// details
		Node root2 = CXmlDocumentFactory.createXMLDoc( testplanPanelFormXml ).getFirstChild();
		testplanPanel = new FormPanel( null, null, root2 );

		// root panel
		panel.add( labelPanel, BorderLayout.NORTH );
		panel.add( testplanPanel.getRootPanel(), BorderLayout.CENTER );
		panel.add( buttons.getButtonPanel(), BorderLayout.SOUTH );
	}





	@Override
	public String convert( String xmlRootNode )
	{
		// Term keys that may appear in report XML as #key# placeholders.
		Vector constants = new Vector();
		// Strings for testplan
		constants.add( "testplan.Complete_Testplan" );
		constants.add( "testplan.Campaign_Testplan" );
		constants.add( "testplan.Category_Testplan" );
		constants.add( "testplan.Folder_Testplan" );
		constants.add( "testplan.Metrics" );
		constants.add( "testplan.Summary" );
		constants.add( "testplan.Details" );
		constants.add( "testplan.Category" );
		constants.add( "testplan.Folder" );
		constants.add( "testplan.Nb_tests" );
		constants.add( "testplan.Nb_testcases" );
		constants.add( "testplan.Not_implemented" );
		constants.add( "testplan.Implemented" );
		constants.add( "testplan.Completion" );
		constants.add( "testplan.Author" );
		constants.add( "testplan.Developer" );
		constants.add( "testplan.Description" );
		constants.add( "testplan.Prerequisites" );
		constants.add( "testplan.Requirements" );
		constants.add( "testplan.Specifications" );
		constants.add( "testplan.Ref" );
		constants.add( "testplan.Step" );
		constants.add( "testplan.Parameters" );
		constants.add( "testplan.ExpectedResult" );
		constants.add( "testplan.Tests" );
		constants.add( "testplan.Testcases" );
		constants.add( "testplan.No_tests_available" );
		constants.add( "testplan.Dependencies" );
		constants.add( "testplan.To_be_defined" );
		constants.add( "testplan.Abbreviations" );
		// replace
		String testplanXmlRootNode = xmlRootNode;
		String key;
		for( Enumeration enumeration = constants.elements(); enumeration.hasMoreElements(); )
		{
			key = (String) enumeration.nextElement();
			// Each placeholder such as #testplan.Step# is replaced everywhere by the term for that
			// key. The term goes through escapeStringforRegex first, because replaceAll treats $
			// and \ in a replacement specially.
			testplanXmlRootNode = testplanXmlRootNode.replaceAll( "#" + key + "#", CTextUtils.escapeStringforRegex( AppContext.terms.getTerm( key ) ) );
		}
		return testplanXmlRootNode;
	}





	/******************************************************************************
	Cancel
	******************************************************************************/
	@Override
	public void close()
	{
		CTraceUtils.trace( (short) 3, true, "[panel indtp ch]  ", "canceling..." );
		DialogActions.closeDialog();
	}





	/******************************************************************************
	Submit
	******************************************************************************/
	@Override
	public void submit()
	{
		CTraceUtils.trace( (short) 3, true, "[panel indtp ch]  ", "submitting..." );

		// collect data
		String reportType = testplanPanel.getItemValue( 0 );
		String filename = testplanPanel.getItemValue( 2 );
		String includeAncestors = testplanPanel.getItemValue( 3 );
		// The layout value has the form "(EXT) Name". For "(HTML) Complete_with_stats" the
		// extension is "HTML", and the display value, starting two characters after ")", is
		// "Complete_with_stats". A value without ")" makes indexOf return -1 and substring throw.
		String reportExtension = reportType.substring( 1, reportType.indexOf( ")" ) );
		String reportDisplayValue = reportType.substring( reportType.indexOf( ")" ) + 2, reportType.length() );

		// get parent id
		TestNode parent = (TestNode) this.parent.getTreeNode().getUserObject();
		int parentId = parent.getId();
		String parentName = parent.getName();

		// validation
		if( filename.length() == 0 )
		{
			CUtils.showErrorMessage( panel,
									 AppContext.terms.getTerm( "error.title.Invalid_name" ),
									 AppContext.terms.getTerm( "error.content.Empty_name" ),
									 AppContext.terms.getTerm( "error.resolution.Set_valid_name" ),
									 0 );
			return;
		}

		// generate xml from database
		String xml = "";

		// set glasspane
		glassPane = panel.getRootPane().getGlassPane();
		glassPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		glassPane.addMouseListener( new ReferencingMouseAdapter( this ) );
		glassPane.setVisible( true );

		// retrieve the xml for the chosen domain
		switch( domainType )
		{
			case 1:
				xml = ServiceLocator.getSessionService().getAllTestcasesXml();
				break;
			case 2:
				xml = ServiceLocator.getSessionService().getTestcaseXml( "" + parentId );
				break;
			case 3:
				xml = ServiceLocator.getSessionService().getFolderTestcasesXml( "" + parentId );
				// if there are ancestor nodes...
				if( includeAncestors.equals( "1" ) )
				{
					// The boolean form item reports "1" when checked; only then, and only for
					// folder parents, are ancestor folders fetched.
					StringBuffer header = new StringBuffer();
					StringBuffer footer = new StringBuffer();

					// get all folders from DB
					HashMap folder2parent = ServiceLocator.getAuthService().selectToMap( (short) 1001,
															   "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );
					// buildAncestorFolders uses the two folder maps to fill header and footer, so
					// the resulting XML reads header, then the folder's test case XML, then
					// footer.
					HashMap parents = ServiceLocator.getAuthService().selectToMap( (short) 1000,
							"SELECT folder_id, folder_id_2 FROM table_folder" );
					// fill header and footer with the ancestor folders
					ServiceLocator.getDatabaseService().buildAncestorFolders( folder2parent,
							parents, header, footer, parentId, 5 );
					StringBuffer testplanXmlRootNode = new StringBuffer();
					testplanXmlRootNode.append( header ).append( xml ).append( footer );
					xml = testplanXmlRootNode.toString();
				}
				break;
			case 4:
				xml = ServiceLocator.getSessionService().getCampaignTestcasesXml( "" + parentId, parentName );
				break;
		}

		Object detachedPanel = null;

		// This panel is passed as the StringConverter and the parent is cast to ItemSource. The
		// last string carries the domain type and several settings as attribute text.
		String resultHtmlFilename = ReportExporter.transformXml( this,
																 (ItemSource) this.parent,
																 resourceFilter,
																 "testplan",
																 xml,
																 reportDisplayValue,
																 reportExtension,
																 filename,
																 "",
																 "domain=\"" + domainType + "\" " +
																 "bugTrackingType=\"" + AppContext.bugTrackingType + "\" " +
																 "requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" " +
																 "graphInReportsEnabled=\"" + (AppContext.settings.get( "GRAPH_IN_REPORTS" ) != null) + "\" " +
																 "specificationInLifecycle=\"" + AppContext.lifecycle.isSpecificationInLifecycleEnabled() + "\" " +
																 "codebase=\"" + AppContext.codebase + "\"" );
		// A null name means no report was produced; the glass pane is hidden and the dialog stays
		// open.
		if( resultHtmlFilename == null )
		{
			glassPane.setVisible( false );
			return;
		}

		// create file
		File resultHtmlFile = new File( resultHtmlFilename + "." + reportExtension );
		// The returned name has no extension, so the one taken from the layout value is appended.
		CTraceUtils.trace( (short) 3, true, "[panel indtp ch]  ", "html generation finished" );

		// open in browser
		if( resultHtmlFile != null )
		{
			CUtils.openBrowser( resultHtmlFile.toURI() );
		}

		// unset glasspane
		glassPane.setVisible( false );

		// quit dialog
		DialogActions.closeDialog();
	}





	/******************************************************************************
	Returns the control bar
	******************************************************************************/
	public ControlBar getButtons()
	{
		return buttons;
	}





	/******************************************************************************
	Returns whether the report resources are unavailable
	******************************************************************************/
	public boolean isUnavailable()
	{
		// True when the resource export returned null and the constructor built no components.
		return unavailable;
	}

}
