/*
 * Runs one exploratory test session inside a dialog. The constructor loads the session's XML form
 * through the database service and reads its properties by XPath. It then builds an editable notes
 * form and a defect list as two tabs above a control bar. It also sets the run status to code 2,
 * stores a start date and starts the timer. submit() turns the elapsed time into seconds, adds it
 * to the stored duration, writes the session back with a higher run count, and logs a history
 * entry only if the notes changed. cancel() sets the status only. Both then clear the components
 * and close the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings("serial")
public class ExploratorySessionPanel extends BasePanel2 implements ActionSet {

	/**
	 * Control bar built from the button mask 0L + 1L + 2L (3); it is added below the tabs and
	 * cleared in disposeComponents.
	 */
	private final ControlBar	   buttonPanel;
	/**
	 * Toolbar built by createSubmitPanel; it is always created but only shown when defect
	 * submission is enabled.
	 */
	private final ToolBarPanel     defectSubmitButtons;

	/**
	 * Editable form holding one HTML item with id 5; submit reads the edited notes back from it
	 * with getItemValue(5).
	 */
	private final FormPanel        notesPanel;
	/**
	 * Not final because refreshDefects replaces it with a freshly built panel; disposeComponents
	 * clears whichever panel is current.
	 */
	DefectListPanel      defectsPanel;
	final JTabbedPane              tabs;

	/**
	 * Tree node data whose id keys every database and report call for this session.
	 */
	private final ElementNodeData sessionNode;

	// session properties
	String  sessionName;
	String  sessionOwner;
	String  objective;
	String  notesHtml;
	String  defectField1;
	String  defectField2;
	String  defectField3;
	String  defectField4;	
	String environment;
	String build;
	String version;
	String charter;
	String sessionIdText;
	/**
	 * Stored duration in seconds, read from form item 16; submit adds the elapsed seconds of this
	 * run to it.
	 */
	long	expectedDuration = 0;
	/**
	 * Set at the end of the constructor and compared with stopTimeMillis in submit to measure this
	 * run.
	 */
	long    startTimeMillis = 0;
	long    stopTimeMillis  = 0;


	//------------------------------------------------------------------------------
	// class constructor
	//------------------------------------------------------------------------------

	public ExploratorySessionPanel ( PanelContext2 context ) {
		// The superclass sets the inherited node field, so sessionNode can only be read after this
		// call.
		super(context.getParentTree());
		
		sessionNode =  (ElementNodeData) node.getUserObject();

		//
		// create new buttons
		//
		buttonPanel = new ControlBar( 0L + 1L + 2L, this );
		defectSubmitButtons = this.createSubmitPanel();
		
		// initiate database objects
		Document doc = CXmlDocumentFactory
				.createXMLDoc(ServiceLocator.getDatabaseService().getExploratorySessionXml("" + sessionNode.getId()));
		doc.getFirstChild();
		
		// get properties from XML
		sessionName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='1']/@value");
		sessionOwner = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='3']/@value");
		objective = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='4']/."); 
		notesHtml = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='5']/."); 
		// All four defect fields come from attributes value1 to value4 of the same item, id 14.
		defectField1 = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='14']/@value1"); 
		defectField2 = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='14']/@value2"); 
		defectField3 = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='14']/@value3"); 
		defectField4 = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='14']/@value4"); 
		environment = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='10']/@value");
		build = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='11']/@value");
		version = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='12']/@value");
		charter = CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='13']/@value");
		// The duration text is converted to seconds so that it can be added directly to the
		// elapsed seconds in submit.
		expectedDuration = CCalendarUtils.durationStringToSecondTime(CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"/form/formItem[@id='16']/@value"));
		
		// Kept as text and parsed only by getSessionId, which throws NumberFormatException if the
		// text is null or not a number.
		sessionIdText = ServiceLocator.getDatabaseService().getSessionIdText("" + sessionNode.getId());

		// The notes are escaped before being placed inside the XML. The ampersand goes first so
		// that the later entities are not escaped twice: "a<b&c" becomes "a&lt;b&amp;c", not
		// "a&amp;lt;b...". String.valueOf writes a null notes value as the text "null" instead of
		// throwing.
		Node notesNode = CXmlDocumentFactory.createXMLDoc(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"html\" id=\"5\" name=\"\" readOnly=\"false\" mode=\"edit\">" + String.valueOf(notesHtml).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</formItem>"
			+ "</form>").getFirstChild();
		
		// The form is built from the formItem element under the root form, with id 5 matching the
		// value read back in submit.
		notesPanel = new FormPanel( this, null, notesNode );

		// ************************************
		// create module panel
		// ************************************

		JLabel ihm_moduleLabel = new JLabel (" " + AppContext.dictionary.getTerm("label.Exploratory_session_run_info"));
		ihm_moduleLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
		JPanel panel_moduleLabel = new JPanel (new BorderLayout());
		panel_moduleLabel.add ( ihm_moduleLabel, BorderLayout.CENTER );
		
		JPanel panel_Notes = new JPanel(new BorderLayout());
		panel_Notes.setBorder(BorderFactory.createEmptyBorder(4, 9, 0, 0));
		panel_Notes.add(panel_moduleLabel, BorderLayout.NORTH);
		// The submit toolbar is placed under the run-info label only when defect submission is
		// enabled in the settings.
		if (AppContext.settings.isDefectSubmissionEnabled())
			panel_Notes.add(defectSubmitButtons.getToolBar(), BorderLayout.SOUTH);
		JPanel panel_Notes_with_module = new JPanel(new BorderLayout());
		panel_Notes_with_module.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 7));
		panel_Notes_with_module.add(panel_Notes, BorderLayout.NORTH);
		// The notes form fills the centre so that it takes the space left below the label and
		// toolbar.
		panel_Notes_with_module.add(notesPanel.getRootPanel(), BorderLayout.CENTER);

		// ***********************************************
		// create defect panel
		// ***********************************************
		defectsPanel = createDefectsPanel();

		// arrange panels in a tabbed pane
		tabs        = new JTabbedPane();
		tabs.setBorder(AppContext.tabBorder);
		// The notes tab is added first, so it sits at index 0 and is selected when the dialog
		// opens.
		tabs.addTab(
				AppContext.dictionary.getTerm("label.Notes"), 
				ImageLoader.getImageIcon("EXCLAMATION"), 
				panel_Notes_with_module, 
				AppContext.dictionary.getTerm("tooltip.item._set", "label.the_notes"));
		// The defects tab shows the component from the current defectsPanel.
		tabs.addTab(
				AppContext.dictionary.getTerm("element.Defects"), 
				null, 
				defectsPanel.getTabComponent(), 
				AppContext.dictionary.getTerm("tooltip.item._set", "element.the_defects"));

		//
		// assemble all panels
		//
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2,2,2));
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);

		
		// register start of run
		ServiceLocator.getReportService().setRunStatus(sessionNode.getId(), (short) 2);
		AppContext.mainPanel.refreshSessions();
		// The start date is inserted here, and submit later updates the stopDate column of the
		// same row.
		String startDate = CCalendarUtils.calendarToString(Calendar.getInstance());
		ServiceLocator.getReportService().insertDate(sessionNode.getId(), startDate, "table_expl", "expl_id", "startDate");

		// start timer
		startTimeMillis = CCalendarUtils.getCurrentTimeMillis();
	}
	
	//------------------------------------------------------------------------------
	// secondary class constructor
	//------------------------------------------------------------------------------
	private ToolBarPanel createSubmitPanel() {
		// Seventeen slots default to zero. Slot 15 accumulates 1 + 2 = 3 and slot 16 is set to
		// 512, and the array goes to ToolBarPanel together with the PDNL help HTML.
		long[] buttons = new long[17];
		buttons[15] += 1L;
		buttons[15] += 2L;
		buttons[16] += 512L;
		ToolBarPanel controlBar = new ToolBarPanel(this, buttons,
				getPdnlHelp());
		return controlBar;
	}
	
	/**
	 * Builds a fixed HTML help text: a heading, a two-column table for the keywords testcase, do,
	 * check and and, then a code block with four sample test cases. Each keyword is wrapped in a
	 * font tag whose colour is "#" plus the hex form of COLOR_PDNL. The opening quote before the
	 * example sentence is closed after the last test case name.
	 */
	private String getPdnlHelp () {
	StringBuffer sb = new StringBuffer();
	sb.append("<h1>" 
		+"To have a chance to convert automatically your exploratory sessions to scripted tests, you can write your notes using <b>PDNL</b> (Procedure Description Natural Language) based on following keywords:"
		+"</h1>"
	).append("<br>");
	sb.append("<table>");
	sb.append("<tr>")	
			.append("<th class=\"table_th\">Keyword</th>")
			.append("  ")
			.append("<th class=\"table_th\">Meaning</th>")
			.append("</tr>");

	sb.append("<tr>")	
			.append("<td class=\"table_td\">")
				.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
					.append("testcase")
				.append("</font>")
			.append("</td>")
			.append(" ")
			.append("<td class=\"table_td\">")
				.append("Indicate a new test case. A name for the test case can be provided next to this keyword.")
			.append("</td>")
			.append("</tr>");
	sb.append("<tr>")	
			.append("<td class=\"table_td\">")
				.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
					.append("do")
				.append("</font>")
			.append("</td>")
			.append("       ")
			.append("<td class=\"table_td\">").append("define some steps/actions in the test case procedure.").append("</td>")
			.append("</tr>");
	sb.append("<tr>")	
			.append("<td class=\"table_td\">")
				.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
					.append("check")
				.append("</font>")
			.append("</td>")
			.append("    ")
			.append("<td class=\"table_td\">").append("define checking points in the test case procedure.").append("</td>")
			.append("</tr>");
	sb.append("<tr>")	
			.append("<td class=\"table_td\">")
				.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
					.append("and")
				.append("</font>")
			.append("</td>")
			.append("      ")
			.append("<td class=\"table_td\">").append("can be used either after ")
					.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
						.append("do")
					.append("</font>")
			.append(" or ")
				.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
					.append("check")
				.append("</font>")
			.append(" keywords to repeat the keyword.")
			.append("</td>")
			.append("</tr>");

	sb.append("</table>").append("<br/><br/>");
	sb.append("<u>Example:</u>").append("<br/>");
	sb.append("<code>");
	// The example opens with a double quote that is closed after "Website availability" at the end
	// of the fourth test case.
	sb.append("&nbsp;&nbsp;&nbsp;").append("\"The goal of this session is to test the general performances of the web site:").append("<br/><br/>");

//Test 1
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("testcase")
		.append("</font>")
		.append(" ").append("Time to load the home page").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("power on the computer ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("open firefox ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("check")
		.append("</font>")
		.append(" ").append("the website opens in less than 3 seconds ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("it matches the specified layout").append("<br/>");
	sb.append("<br/>");

//Test 2
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("testcase")
		.append("</font>")
		.append(" ").append("Time to switch menus").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("power on the computer").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("open internet explorer").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("click on the ")
		.append("<b>").append("Documentation").append("</b>")
		.append(" menu").append("<br/>");				
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("check")
		.append("</font>")
		.append(" ").append("the ")
		.append("<b>").append("Documentation").append("</b>")
		.append(" page loads in less than 4 seconds").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("check")
		.append("</font>")
		.append(" ").append("the layout is nicely rendered").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("click on the ")
		.append("<b>").append("Support").append("</b>")
		.append(" menu").append("<br/>");				
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("check")
		.append("</font>")
		.append(" ").append("the ")
		.append("<b>").append("Support").append("</b>")
		.append(" page loads in less than 4 seconds").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("the layout is nicely rendered").append("<br/>");
	sb.append("<br/>");

//Test 3
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("testcase")
		.append("</font>")
		.append(" ").append("Website compatibility").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("power on the computer").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("open firefox ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("open safari ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("open internet explorer ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("do")
		.append("</font>")
		.append(" ").append("open chrome ")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("and")
		.append("</font>")
		.append(" ").append("browse http://www.website.example").append("<br/>");
	sb.append("<br/>");

//Test 4
	sb.append("&nbsp;&nbsp;&nbsp;")
		.append("<font color=\"").append("#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL)).append("\">")
			.append("testcase")
		.append("</font>")
		.append(" ").append("Website availability")
		.append("\"").append("<br/>");
	sb.append("</code>");
	sb.append("<br/>");
	return sb.toString();
	}		
		
	/**
	 * Queries the defects XML for this session on every call, so the constructor and
	 * refreshDefects each get current data. A root tree node of type 9 is created for the current
	 * project, and fillNodes fills it along with the two tables. The tables and the XML root are
	 * then passed to a new DefectListPanel.
	 */
	public DefectListPanel createDefectsPanel() {
		Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService()
				.getDefectsXml("" + sessionNode.getId()));
		Node root = doc.getFirstChild();

		TreeNode2 rootTreeNode = TreeFactory.createRootNode ( (short) 9, AppContext.getCurrentProject() );

		// Raw Hashtables filled by fillNodes and handed on to the defect panel unchanged.
		final Hashtable implicitNodes = new Hashtable();
		final Hashtable lostNodes     = new Hashtable();

		TreeFactory.fillNodes(rootTreeNode, implicitNodes, lostNodes);

        DefectListPanel defectsPanel = new DefectListPanel(this, null, rootTreeNode, implicitNodes, lostNodes, root);
        return defectsPanel;
	}

	public int getSessionId() {
		// Parses the text loaded in the constructor, so a session id such as "42" returns 42.
		return Integer.parseInt(sessionIdText);
	}

	public int getNodeId() {
		return sessionNode.getId();
	}
	
	//------------------------------------------------------------------------------
	// class destructor
	//------------------------------------------------------------------------------
	@Override
	public void disposeComponents () {
		// Clears the notes form, the defect content and the button panel, but not the submit
		// toolbar or the tabs.
		CTraceUtils.trace((short) 3, true, "[panel crt expl]  ",
			"disposing all internal components of CPanel_CreateExploratorySession...");
		notesPanel.getRootPanel().removeAll();
		defectsPanel.getModel().getContentPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	//------------------------------------------------------------------------------
	// event callbacks
	//------------------------------------------------------------------------------
	@Override
	public void cancel() {
		CTraceUtils.trace ( (short) 3, true, "[panel crt expl]  ", "cancel pressed" );

		// Cancel sets the same status code 4 as submit but writes no stop date, duration, notes or
		// run count.
		ServiceLocator.getReportService().setRunStatus(sessionNode.getId(), (short) 4);
		AppContext.mainPanel.refreshSessions();

		disposeComponents();

		// directly request parent dialog to dispose itself
		DialogActions.disposeRunExploratorySession();
	}

	@Override
	public void submit() {
		CTraceUtils.trace ( (short) 3, true, "[panel crt expl]  ", "submit pressed" );
		
		// The status is written first, so it changes even if the later session update fails.
		ServiceLocator.getReportService().setRunStatus(sessionNode.getId(), (short) 4);
		
		// register end of run
		String stopDate = CCalendarUtils.calendarToString(Calendar.getInstance());
		// The stop date updates the row created with insertDate in the constructor.
		ServiceLocator.getReportService().updateDate(sessionNode.getId(), stopDate, "table_expl", "expl_id", "stopDate");

		// calculate change in session duration
		stopTimeMillis = CCalendarUtils.getCurrentTimeMillis();
		// The elapsed milliseconds are truncated to whole seconds. For example, a start at 10,000
		// ms and a stop at 95,500 ms give 85,500 ms, which is 85 s. With 600 s stored, the new
		// duration is 685.
		long durationDelta = stopTimeMillis - startTimeMillis;
		long newDuration = expectedDuration + durationDelta/1000;

		
		// The notes are read back from form item 5 and compared with the loaded text to decide on
		// the history entry.
		String newNotesHtml = notesPanel.getItemValue(5);

		boolean submitSuccessful  = false;
		
		// how often have we already run this session?
		int currRun = 1;
		// A run count that cannot be parsed, including null, falls back to 1. The update then
		// stores currRun + 1, so "3" becomes "4" and an unparseable value becomes "2".
		try {
			currRun = Integer.parseInt(ServiceLocator.getDatabaseService().getRunCount(sessionNode.getId()+""));
		} catch(NumberFormatException e) {
			currRun = 1;
		}
		
		// submit replace session in database (again incrementing the run count)
		int res = ServiceLocator.getUserService().updateExploratorySession(
				sessionNode.getId()+"", sessionOwner, objective, newNotesHtml, defectField1, 
				defectField2, defectField3, defectField4, "" + newDuration, (currRun+1)+"");
		
		// A result of zero or less counts as failure and shows an SQL error, yet the dialog still
		// closes below and the edits are not kept.
		if ( res <= 0 ) {
			CUtils.showErrorMessage(panel, 
					AppContext.dictionary.getTerm("error.title.Sql_error"),
					AppContext.dictionary.getTerm("error.content.Sql_error"),
					AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
					0);
		} else {
			submitSuccessful = true;
		}
	
		// register the modification of the notes in history
		if (submitSuccessful) {
			Calendar c = Calendar.getInstance();

			// A history entry is written only when the update succeeded and the notes text differs
			// from the text loaded at start.
			if ( !notesHtml.equals(newNotesHtml) ) {
				ServiceLocator.getUserService().addHistoryEntry(
					"35", 
					sessionNode.getId()+"", 
					CCalendarUtils.calendarToString(c),
					AppContext.userId + "",
					"13", 
					""
				);		
			}
		}

		// The session list is refreshed after the update so that it shows the new status and
		// duration.
		AppContext.mainPanel.refreshSessions();
		disposeComponents();
		// directly request parent dialog to dispose itself
		DialogActions.disposeRunExploratorySession();
	}



	/**
	 * Rebuilds the defect panel from fresh database data, then passes this panel to
	 * DefectsTabRefresher on the Swing event thread so that the Swing components are updated
	 * there.
	 */
	public void refreshDefects() {
		// update defect list
		defectsPanel = createDefectsPanel();
		SwingUtilities.invokeLater(new DefectsTabRefresher(this));
	}
}
