/*
 * Runs an exploratory session in a two-tab dialog: an editable notes form and the defects linked
 * to the session. The constructor loads the session form XML into plain string fields, sets the
 * session status to 2, sets its start date if unset and records the start time in milliseconds.
 * onSubmit sets status 4, stores the stop date, adds this run's elapsed seconds to the stored
 * duration and inserts a content row with the edited notes and an incremented run count.
 * onDeactivate only sets status 4. Both paths finish by clearing components through onOpen and
 * disposing the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CTextUtils;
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

/**
 * Dialog box to run an exploratory session.
 * This displays two tabs:
 * <ul>
 * <li>
 *   - the notes taken by the exploratory tester during the session.
 * </li>
 * <li>
 *   - the defects linked to the session.
 * </li>
 * </ul>
 *
 *
 */
public class RunExploratorySessionPanel extends BaseNodePanel implements AppConstants
{

    /**
     * Holds only the notes item (id 5) that the constructor builds. onSubmit reads the edited text
     * back from this form.
     */
    private final Form notesPanel;
    /**
     * Not final, because refreshDefectsTab replaces it with a newly loaded panel.
     */
    ObjectDisplayPanel defectsPanel;

    private final ControlBar buttons;

    private final ToolbarPanel defectSubmitPanel;

    final JTabbedPane tabs;




    /**
     * The user object of the current tree node.
     */
    private final TreeNodeData sessionItem;

    /**
     * Values read from the session form in the constructor and passed on unchanged by onSubmit.
     * originalNotes is compared with the edited notes to decide whether a history entry is
     * written.
     */
    String sessionTitle, sessionCharter, sessionSummary, originalNotes;
    String environmentName, buildName, softwareVersion, platformName;
    String priorityLevel, missionName, ownerName, reviewerName;
    String sessionIndexText;
    /**
     * Duration already accumulated by earlier runs, in seconds, parsed from form item 16.
     */
    long durationSeconds  = 0;
    /**
     * Time bounds of this run in milliseconds. The start is set at the end of the constructor and
     * the stop in onSubmit, and their difference is added to durationSeconds.
     */
    long startTimeMillis  = 0;
    long stopTimeMillis   = 0;


    /**
     * Constructor for the 'run exploratory session' dialog.
     *
     */
    public RunExploratorySessionPanel (ExploratorySessionTabsPanel spec)
    {
        super (spec.getModel());
        // The session's node data. Its id keys every DAO call in this class.
        sessionItem = (TreeNodeData)treeNode.getUserObject();

        buttons = new ControlBar (0L + 1L + 2L, this);

        // Always created, but added to the layout only when defect submission is enabled.
        defectSubmitPanel = createDefectSubmitPanel();


        // Each field is read by XPath from a formItem element matched by id. Single-value fields
        // come from the value attribute, the summary and notes (ids 4 and 5) from the element
        // text, and the four environment values from value1 to value4 of item 14.
        Document doc = CXmlDocumentFactory.createXMLDoc (ServiceRegistry.getUserDao().getSessionForm ("" + sessionItem.getId()));
        Node root = doc.getFirstChild();

        sessionTitle           = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='1']/@value");
        sessionCharter         = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='3']/@value");

        sessionSummary         = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='4']/.");
        originalNotes          = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='5']/.");

        environmentName        = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='14']/@value1");
        buildName              = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='14']/@value2");
        softwareVersion        = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='14']/@value3");
        platformName           = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='14']/@value4");

        priorityLevel          = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='10']/@value");

        missionName            = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='11']/@value");
        ownerName              = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='12']/@value");
        reviewerName           = CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='13']/@value");

        // Item 16 stores the duration as text. It is converted to seconds so that onSubmit can add
        // the elapsed time of this run.
        durationSeconds            = CCalendarUtils.durationStringToSecondTime(CXmlDocumentFactory.getNodeStringValueFromXPath (doc, "/form/formItem[@id='16']/@value"));

        // Kept as text; getSessionIndex parses it on each call.
        sessionIndexText          = ServiceRegistry.getUserDao().getSessionIndex ("" + sessionItem.getId());

        // A new one-item form is built around the notes so that the Form panel shows only an
        // editable html item with id 5. Escaping keeps characters such as < or & in the notes from
        // breaking the XML.
        doc = CXmlDocumentFactory.createXMLDoc ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"html\" id=\"5\" name=\"\" readOnly=\"false\" mode=\"edit\">"
                                              + CTextUtils.escapeXmlText(String.valueOf(originalNotes)) + "</formItem>" +
                                              "</form>");
        root = doc.getFirstChild();


        notesPanel = new Form (this, null, root);


        JLabel toolbarLabel = new JLabel (" " + AppContext.translator.getTerm ("label.Exploratory_session_run_info"));
        toolbarLabel.setFont (IConstantsStyle.FONT_SMALL_PLAIN);
        JPanel toolbarPanel = new JPanel (new BorderLayout());
        toolbarPanel.add (toolbarLabel, BorderLayout.CENTER);

        // Header of the notes tab: an info label, plus the defect submit toolbar at the bottom
        // when defect submission is enabled.
        JPanel defectsTabsPanel = new JPanel (new BorderLayout());
        defectsTabsPanel.setBorder (BorderFactory.createEmptyBorder (4, 9, 0, 0));
        defectsTabsPanel.add (toolbarPanel, BorderLayout.NORTH);
        if (AppContext.settings.isDefectSubmissionEnabled())
            defectsTabsPanel.add (defectSubmitPanel.getToolBar(), BorderLayout.SOUTH);

        JPanel notesTabPanel = new JPanel (new BorderLayout());
        notesTabPanel.setBorder (BorderFactory.createEmptyBorder (0, 0, 5, 7));
        {
            notesTabPanel.add (defectsTabsPanel, BorderLayout.NORTH);
            notesTabPanel.add (notesPanel.getMainPanel(), BorderLayout.CENTER);
        }
        // Built after the notes tab. It loads the session's defects from the DAO and shows them
        // against a cloned defect tree.
        defectsPanel = createDefectsPanel();

        tabs = new JTabbedPane();
        tabs.setBorder (AppContext.tabBorder);

        tabs.addTab (AppContext.translator.getTerm ("label.Notes"),
                                   IconLoader.getPreloadedIcon ("EXCLAMATION"),
                                   notesTabPanel,
                                   AppContext.translator.getTerm ("tooltip.item._set", "label.the_notes"));

        tabs.addTab (AppContext.translator.getTerm ("element.Defects"),
                                   null,
                                   defectsPanel.getPanel(),
                                   AppContext.translator.getTerm ("tooltip.item._set", "element.the_defects"));

        // main panel, where the tabs are displayed
        corePanel = new JPanel (new BorderLayout());
        corePanel.setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
        corePanel.add (tabs, BorderLayout.CENTER);
        corePanel.add (buttons.getButtonPanel(), BorderLayout.SOUTH);

        // Set the current ongoing session so that we can manage the time elapse
        ServiceRegistry.getRoleDao().setExploratorySessionStatus (sessionItem.getId(), (short) 2);

        // The reload comes after the status change so that the campaign tree shows the new status.
        AppContext.mainFrame.reloadCampaignTree();
        String dateString = CCalendarUtils.calendarToString (Calendar.getInstance());
        // The start date goes through setDateIfUnset, while onSubmit writes stopDate with setDate.
        ServiceRegistry.getRoleDao().setDateIfUnset (sessionItem.getId(), dateString, "table_expl", "expl_id", "startDate");
        // Taken last, after the DAO calls and the tree reload, so the measured duration starts
        // when the dialog is fully built.
        startTimeMillis = CCalendarUtils.getCurrentTimeMillis();
    }



    private ToolbarPanel createDefectSubmitPanel ()
    {
        // Seventeen zeroed slots. Only slot 15 (1 + 2 = 3) and slot 16 (512) are set before the
        // array goes to ToolbarPanel together with this panel and the help text.
        long [] toolbarParameters = new long [17];
        toolbarParameters [15] += 1L;
        toolbarParameters [15] += 2L;
        toolbarParameters [16] += 512L;

        return new ToolbarPanel (this, toolbarParameters, buildHelpText());
    }

    /**
     * Builds static HTML help for the PDNL keywords testcase, do, check and and, as a table
     * followed by a worked example. Every keyword is colored with COLOR_PDNL, written as a hex
     * string after '#'.
     */
    private String buildHelpText()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append ("<h1>To have a chance to convert automatically your exploratory sessions to scripted tests, you can write your notes using <b>PDNL</b> "+
                "(Procedure Description Natural Language) based on following keywords:</h1><br>");

        buffer.append ("<table>");
        buffer.append ("<tr><th class=\"table_th\">Keyword</th>  <th class=\"table_th\">Meaning</th></tr>");

        buffer.append ("<tr><td class=\"table_td\"><font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">testcase</font></td> <td class=\"table_td\">Indicate a new test case. A name for the test case can be provided next to this keyword.</td></tr>");
        buffer.append ("<tr><td class=\"table_td\"><font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font></td>       <td class=\"table_td\">define some steps/actions in the test case procedure.</td></tr>");
        buffer.append ("<tr><td class=\"table_td\"><font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font></td>    <td class=\"table_td\">define checking points in the test case procedure.</td></tr>");
        buffer.append ("<tr><td class=\"table_td\"><font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font></td>      <td class=\"table_td\">can be used either after <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> or <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font> keywords to repeat the keyword.</td></tr>");

        buffer.append ("</table><br/><br/>");

        // The example is a single quoted note covering four test cases, indented with non-breaking
        // spaces and separated by blank lines.
        buffer.append ("<u>Example:</u><br/>");

        buffer.append ("<code>");

        buffer.append ("&nbsp;&nbsp;&nbsp;\"The goal of this session is to test the general performances of the web site:<br/><br/>");

        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">testcase</font> Time to load the home page<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> power on the computer <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> open firefox <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font> the website opens in less than 3 seconds <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> it matches the specified layout<br/>");
        buffer.append ("<br/>");

        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">testcase</font> Time to switch menus<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> power on the computer<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> open internet explorer<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> click on the <b>Documentation</b> menu<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font> the <b>Documentation</b> page loads in less than 4 seconds<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font> the layout is nicely rendered<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> click on the <b>Support</b> menu<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">check</font> the <b>Support</b> page loads in less than 4 seconds<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> the layout is nicely rendered<br/>");
        buffer.append ("<br/>");

        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">testcase</font> Website compatibility<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> power on the computer<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> open firefox <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> open safari <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> open internet explorer <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">do</font> open chrome <font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">and</font> browse http://www.testsite.example<br/>");
        buffer.append ("<br/>");

        buffer.append ("&nbsp;&nbsp;&nbsp;<font color=\"#"+CUtils.getColorHexHtmlRepresentation (IConstantsStyle.COLOR_PDNL)+"\">testcase</font> Website availability\"<br/>");

        buffer.append ("</code><br/>");

        return buffer.toString ();
    }


    /**
     * Create the tab for the defects linked to the session.
     *
     * @return a defect panel with all the defect that should be displayed
     */
    public ObjectDisplayPanel createDefectsPanel ()
    {
        // The session's defect list is parsed into a document, and its first child is passed to
        // ObjectDisplayPanel.
        final Document doc = CXmlDocumentFactory.createXMLDoc (ServiceRegistry.getUserDao().getSessionDefects ("" + sessionItem.getId()));
        final Node root = doc.getFirstChild();

        // The AppContext defect root is cloned with kind 9. registerAll then indexes the clone
        // into two new tables, so each call builds its own node maps.
        final SearchTreeNode items = BaseTreePanel.cloneTree ((short) 9, AppContext.getDefectRoot());
        Hashtable allObjectNodes = new Hashtable();
        Hashtable allViewNodes = new Hashtable();

        BaseTreePanel.registerAll (items, allObjectNodes, allViewNodes);

        return new ObjectDisplayPanel (this, null, items, allObjectNodes, allViewNodes, root);
    }




    /**
     * Parses on every call. Index text that is null or not numeric throws NumberFormatException.
     */
    public int      getSessionIndex ()           {return Integer.parseInt (sessionIndexText);}

    public int      getSessionId ()              {return sessionItem.getId ();}


    /**
     * Empties the notes, defects tree and button panels. onDeactivate and onSubmit call it just
     * before disposing the dialog.
     */
    @Override
    public void onOpen()
    {
        CTraceUtils.trace ((short) 3, true, "[panel crt expl]  ", "disposing all internal components of CPanel_CreateExploratorySession...");
        notesPanel.getMainPanel().removeAll();
        defectsPanel.getTree().getPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate ()
    {
        CTraceUtils.trace ((short) 3, true, "[panel crt expl]  ", "cancel pressed");

        // Cancel saves no notes and no run. It only moves the session to status 4 and refreshes
        // the campaign tree.
        ServiceRegistry.getRoleDao().setExploratorySessionStatus (sessionItem.getId(), (short) 4);

        AppContext.mainFrame.reloadCampaignTree();

        onOpen();
        ActionHandler.disposeRunExploratorySessionDialog();
    }

    @Override
        public void onSubmit ()
    {
        CTraceUtils.trace ((short) 3, true, "[panel crt expl]  ", "submit pressed");

        // Status 4 is written before any content, so it is set even when the insert below fails.
        ServiceRegistry.getRoleDao().setExploratorySessionStatus (sessionItem.getId(), (short) 4);

        String dateString = CCalendarUtils.calendarToString (Calendar.getInstance());
        ServiceRegistry.getRoleDao().setDate (sessionItem.getId(), dateString, "table_expl", "expl_id", "stopDate");


        stopTimeMillis = CCalendarUtils.getCurrentTimeMillis();

        // Elapsed time is cut to whole seconds. For example, with 120 stored seconds and 90,500 ms
        // in this run, durationTotal is 120 + 90 = 210.
        long durationOnSessionMillis = stopTimeMillis - startTimeMillis;

        long durationTotal = durationSeconds + durationOnSessionMillis/1000;

        // Item 5 of the notes form holds the edited notes.
        String results = notesPanel.getItemValue (5);

        int success = 0;
        // Fallback used when the stored count cannot be parsed; the new row is then numbered 2.
        int resCount = 1;

        try
        {
            // Any parse failure, including null text, is caught below and leaves resCount at 1.
            String resCountText = ServiceRegistry.getUserDao().getSessionRunCount(sessionItem.getId()+"");
            resCount = Integer.parseInt(resCountText);
        }
        catch (NumberFormatException nfe)
        {
        }

        // A result of 0 or less counts as failure and shows an SQL error, but the dialog still
        // closes afterwards. The new content row gets run number resCount + 1, so a stored count
        // of 3 gives 4.
        if ((ServiceRegistry.getUserGroupDao()).insertExplContent (sessionItem.getId() + "",
                                               sessionCharter,
                                               sessionSummary,
                                               results,
                                               environmentName,
                                               buildName,
                                               softwareVersion,
                                               platformName,
                                               durationTotal+"",

                                               (resCount+1)+"")
             <=0)
        {
            CUtils.showErrorMessage (corePanel, AppContext.translator.getTerm ("error.title.Sql_error"),
                              AppContext.translator.getTerm ("error.content.Sql_error"),
                              AppContext.translator.getTerm ("error.resolution.Check_sql_access"), 0);
        }
        else
        {
            success = 1;
        }

        // A history entry is written only when the insert succeeded and the edited notes differ
        // from the notes loaded when the dialog opened.
        if (success!=0)
        {
        // version information for history management
        final Calendar calendar = Calendar.getInstance();
        if (!originalNotes.equals(results)) ServiceRegistry.getUserGroupDao().insertChange ("35",
                                      sessionItem.getId () + "",
                                      CCalendarUtils.calendarToString (calendar),
                                      AppContext.currentUserId + "",
                                      "13",
                                      "");
        }

        // Reloaded whether or not the insert succeeded, so the tree shows status 4 either way.
        AppContext.mainFrame.reloadCampaignTree();

        onOpen();
        ActionHandler.disposeRunExploratorySessionDialog();
    }

    /**
     * Replaces defectsPanel with a newly loaded one and queues SessionDefectsTabSwitchTask on the
     * Swing event thread. The tabs themselves are not changed in this method.
     */
    public void refreshDefectsTab ()
    {
        defectsPanel = createDefectsPanel ();
            SwingUtilities.invokeLater (new SessionDefectsTabSwitchTask (this));
    }

}
