/*
 * Builds the tabbed detail view of one test session node in a search tree. The constructor first
 * reads the session's own id and its parent and ancestor ids from the tree. It then loads session,
 * agent, cc-user and result data through ServiceRegistry.getUserDao(), builds the tab set and a
 * toolbar, and lays both out under a header label. Which tabs exist depends on user rights,
 * enabled licenses, settings and the compact flag. Test and testcase result maps loaded first feed
 * both the requirements coverage tab and the results tab with its four pie charts, which
 * getOptions later exports as JPEG files. The reload methods rebuild one tab's panel and queue a
 * refresh task on the Swing event thread, while stateChanged records the selected tab so the next
 * instance can reopen it.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  A panel within a tree component that displays details of a test session.
 */
public class SessionDetailsPanel extends BaseNodePanel implements IConstants, IConstantsThread,
                                                               ChangeListener, OptionSource {
    /**
     * Table presentation for the attributes tab: seven columns mapping source attributes of each
     * object node to typed cells, with only the value column not read-only. Header texts are
     * translated when the class is initialised. The id and testId columns have empty headers and
     * preferred, minimum and maximum sizes all set to 1. createAttributesPanel passes this text
     * through XmlObjectCodec.markReadOnly and writes the result back into this shared static
     * field.
     */
    static String attributesPresentation =
            "<Presentation>" +
            "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +
            "<Column name=\"\"" +
            "                                                                 preferedSize=\"1\"" +
            "                      minimumSize=\"1\"" +
            "                      maximumSize=\"1\"" +
            "                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
            "<Column name=\"\"" +
            "                                                                 preferedSize=\"20\"" +
            "     minimumSize=\"20\"" +
            "     maximumSize=\"20\"" +
            "     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("element.Attribute") + "\"" +
            " preferedSize=\"150\"" +
            "                    minimumSize=\"10\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
            "<Column name=\"\"" +
            "                                                                 preferedSize=\"1\"" +
            "                      minimumSize=\"1\"" +
            "                      maximumSize=\"1\"" +
            "                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\"" +
            " preferedSize=\"170\"" +
            "                    minimumSize=\"50\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\"" +
            " preferedSize=\"100\"" +
            "                    minimumSize=\"50\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"" +
            "  treeType= \"" + 7 + "\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"" +
            " preferedSize=\"200\"" +
            "                    minimumSize=\"10\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Presentation for the params tab, laid out like attributesPresentation but with four columns
     * (id, type, name, value) and param-specific cell types; createParamsPanel likewise replaces
     * this static field with its read-only-marked form.
     */
    static String paramsPresentation =
            "<Presentation>" +
            "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
            "<Column name=\"\"" +
            "                                                                 preferedSize=\"1\"" +
            "                      minimumSize=\"1\"" +
            "                      maximumSize=\"1\"" +
            "                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
            "<Column name=\"\"" +
            "                                                                 preferedSize=\"20\"" +
            "     minimumSize=\"20\"" +
            "     maximumSize=\"20\"" +
            "     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Param") + "\"" +
            " preferedSize=\"150\"" +
            "                    minimumSize=\"10\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"" +
            " preferedSize=\"200\"" +
            "                    minimumSize=\"10\"" +
            "                     maximumSize=\"1000\"" +
            "                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Container returned by createToolbarPanel that holds the toolbar and, with right 721, the
     * progress bar; it is only set when the panel is not compact.
     */
    private JPanel toolbarPanel;
    /**
     * Either reused from an earlier panel for the same tree node or newly built; it remains null
     * in compact mode, so getToolbar then returns null.
     */
    private ToolbarPanel toolbar;
    /**
     * Shared with an earlier panel of the same node when one exists; a new one starts hidden, and
     * it is added to the toolbar row only with right 721.
     */
    private JProgressBar progressBar;

    /**
     * Set by createContentPanel; getRefresherItems reads its test tree builder, so that getter
     * needs the content tab to have been built.
     */
    private AgentDispatchPanel refresher;
    /**
     * User object of the session's own tree node; its id and name are copied into objectId and
     * objectName, and its status decides the initial toolbar button states.
     */
    private final CampaignNode nodeData;
    private final int objectId;
    private final String objectName;
    private final short nodeType; /// node type of the parent
    /**
     * Id one level above parentId, set only when the parent type is 8 or 25 and null otherwise.
     */
    private String ancestorId;
    /**
     * Used for the lock check, the extra-object counts and the content tab's campaign tests; it
     * stays "-1" unless the parent type is 8 or 25.
     */
    private String parentId;
    /**
     * Campaign id fetched for this session; both result loaders and the requirements tab query
     * with it, so it is assigned before they run.
     */
    private final String campaignId;
    /**
     * Filled only by createTestOperatorPanel, so it stays null when that tab is not built.
     */
    private String operatorId;
    /**
     * Root element of the session XML, shared by the content and agents tabs and replaced by
     * reloadAgents.
     */
    private Node contentNode;
    /**
     * First child of the cc-users XML, handed unchanged to the e-mail cc tab.
     */
    private final Node ccEmailsNode;
    /**
     * Set by createMonitoringAgentPanel; null when the monitoring license or right 740 is missing
     * or the panel is compact.
     */
    private String monitoringAgentName;
    /**
     * Set by createMonitoredServersPanel; null unless the monitoring license and right 741 are
     * present.
     */
    private Node monitoredServersNode;
    /**
     * The single configuration shown in the monitored features tab; null when the features XML
     * holds no configuration or that tab was not built.
     */
    private Configuration monitoredFeature;
    /**
     * Loaded once in the constructor and passed unchanged to every agents panel built by
     * createAgentsPanel.
     */
    private final String agentsRef;

    /**
     * Built by createTabs; its selected index is mirrored into AppContext.selectedTabIndex through
     * stateChanged.
     */
    final JTabbedPane tabbedPane;
    private SessionOpPanel testOperatorPanel;   //data
    SessionAgentSelectionPanel agentsPanel;        //data
    private DispatchAgentListPanel monitoringAgentPanel; //data
    private DispatchSessionPanel monitoredServersPanel; //data
    /**
     * The only tab refreshed by onOpen; it always exists, since the details tab is added without
     * any right or compact check.
     */
    private SessionDetailPanel detailsPanel;    //data
    NodeListPanel sutPanel;          //data
    RequestDisplayPanel requirementsPanel; //data
    private SpecResultPanel specificationsPanel; //data
    JPanel contentPanel;        //data
    ObjectDisplayPanel defectsPanel;   //data
    private JPanel configurationPanel;  //data
    /**
     * Built only with right 724; reloadResults replaces it together with the four chart fields.
     */
    JPanel resultsPanel;        //data
    JPanel attachmentsPanel;    //data
    private JPanel monitoredFeaturesPanel;
    /**
     * True when the lock flag stored for parentId reads "1"; stays false when the parent type is
     * neither 8 nor 25.
     */
    private boolean locked;
    private UserSelectPanel ccEmailsPanel;

    //for configuration
    private Vector categories;
    /**
     * Filled in step with categories, one entry per configuration element, so both vectors have
     * the same length and index order; both are null until createConfigurationPanel runs.
     */
    private Vector configItems;
    /**
     * True only while every configuration's jar name is one of the three manual jars. It keeps its
     * default false when the configuration tab is not built, which leaves the start button
     * disabled for status 4.
     */
    private boolean allManual;
    /**
     * Option values read from the session options XML in createConfigurationPanel and passed to
     * the launcher configuration panel.
     */
    private int onParentFailed;
    private int onParentUnknown;

    //for results
    private JFreeChart testsChart;
    /**
     * The four pie charts from the last createResultsPanel run are kept here so getOptions can
     * save them as images.
     */
    private JFreeChart testcasesChart;
    private JFreeChart testsSFChart;
    private JFreeChart testcasesSFChart;
    /**
     * Campaign test object ids from loadTestResults; the sut_ counts in createResultsPanel match
     * results against this list.
     */
    private Vector testObjects;
    /**
     * Maps keys whose text before the first underscore parses as a requirement id to status
     * strings such as "1", "2" or "6".
     */
    private HashMap testResults;
    /**
     * Counts arrive from the DAO as strings and are parsed in loadTestResults; a non-integer
     * string makes the constructor throw NumberFormatException.
     */
    private String totalObjects;
    private String extraObjects;
    /**
     * totalObjects plus extraObjects; it becomes the Missing slice of the tests pie and is added
     * to the denominator of the test fractions.
     */
    private int totalCount;
    private Vector testcaseObjects;
    private HashMap testcaseResults;
    private String extraTestcases;
    /**
     * totalObjects plus extraTestcases, the testcase counterpart of totalCount.
     */
    private int totalTestcases;
    /**
     * When true, the only tabs that can appear are details, configuration and results, and no
     * toolbar or ad label is built.
     */
    private final boolean compact;

    //-----------------------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------------------
    /**
     *  Constructor
     *
     *@param  treeNode the tree node of the session
     *@param  compact  true to show only the reduced set of tabs
     */
    public SessionDetailsPanel(SearchTreeNode treeNode, boolean compact) {
        super(treeNode);
        this.compact = compact;
        //retrieve data

        nodeData = (CampaignNode) treeNode.getUserObject();
        objectId = nodeData.getId();
        objectName = nodeData.getName();

        //retrieve parent data
        SearchTreeNode parent = (SearchTreeNode) treeNode.getParent();

        // Parent and ancestor ids come from walking up the tree, and the parent's type decides how
        // far. Example: with parent type 25, the grandparent's id becomes parentId and the
        // great-grandparent's id becomes ancestorId.
        CampaignNode parentData = (CampaignNode) parent.getUserObject();
        nodeType = parentData.getType();
        parentId = "-1";
        // For type 8, the direct parent supplies parentId and the grandparent supplies ancestorId;
        // the lock flag is then read for that parentId.
        if (nodeType == 8) {
            parentId = parentData.getId() + "";
            CampaignNode grandparentData = (CampaignNode) ((SearchTreeNode) parent.getParent()).getUserObject();
            ancestorId = grandparentData.getId() + "";
            locked = ServiceRegistry.getUserDao().isLockedFlag(parentId).equals("1");
        } else if (nodeType == 25) {
            // For type 25 the chain is one level longer: the grandparent serves as parent and its
            // own parent as ancestor.
            SearchTreeNode grandparent = (SearchTreeNode) parent.getParent();

            CampaignNode grandparentData = (CampaignNode) grandparent.getUserObject();
            parentId = grandparentData.getId() + "";
            CampaignNode rootData = (CampaignNode) ((SearchTreeNode) grandparent.getParent()).getUserObject();
            ancestorId = rootData.getId() + "";
            locked = ServiceRegistry.getUserDao().isLockedFlag(parentId).equals("1");
        }

        // The session XML is parsed once here and its root element is shared by the content and
        // agents tabs.
        contentNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionXml(objectId + "")).getFirstChild();
        agentsRef = ServiceRegistry.getUserDao().getAgentsRef(objectId + "");
        ccEmailsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCcUsers(objectId + "")).getFirstChild();
        campaignId = ServiceRegistry.getUserDao().getSessionCampaignId(objectId + "");

        //load data for results
        loadTestResults();
        // Results load before createTabs because the requirements and results tabs read
        // testResults, testcaseResults and the totals. loadTestcaseResults also reuses
        // totalObjects set by loadTestResults, so the two calls keep this order.
        loadTestcaseResults();

        //core panel
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        // The header label is built from nodeData and placed north of the tabs below.
        treeTable = new HeaderLabel(nodeData);


        //create tab panel
        tabbedPane = createTabs(treeNode);
        // The toolbar is built after the tabs because createConfigurationPanel, run inside
        // createTabs, sets allManual, which the toolbar reads for a session in status 4.
        JPanel toolbar = createToolbarPanel(treeNode);


        // adLabel stays null in compact mode; the test below checks compact first, so isVisibleAd
        // is never called on null.
        AdLabel adLabel = null;
        if (!compact) {
            adLabel = new AdLabel(AppContext.enabledLicenses.get("RESIDUAL_CAMPAIGNS") == null,
                                  AppContext.translator.getTerm("ads.info.residual_campaign", AppContext.adsParameter));
        }

        //create and assembly corePanel
        JPanel pTools = new JPanel(new BorderLayout());
        pTools.add(toolbar, BorderLayout.NORTH);
        if (!compact && adLabel.isVisibleAd()) {
            pTools.add(adLabel.asLabel(), BorderLayout.CENTER);
        }

        JPanel pDetails = new JPanel(new BorderLayout());
        pDetails.add(pTools, BorderLayout.NORTH);
        pDetails.add(tabbedPane, BorderLayout.CENTER);
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(pDetails, BorderLayout.CENTER);
        // The listener is attached before the selection is restored, so the restored index is
        // written back to AppContext.selectedTabIndex.
        tabbedPane.addChangeListener(this);
        //reselect the good tab
        try {
            // The stored index can exceed this panel's tab count, because the tab set depends on
            // rights and compact mode. The resulting exception is ignored and the first tab stays
            // selected.
            tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (Exception exc) {
        }
    }

    /**
     *  Build the tool bar panel
     *
     *@return    JPanel
     */
    private JPanel createToolbarPanel(SearchTreeNode treeNode) {
        // Compact panels get an empty placeholder and leave toolbar, progressBar and toolbarPanel
        // null.
        if (compact) {
            return new JPanel();
        }

        //find an existing refresher for this node
        SessionDetailsPanel refresher = ActionHandler.findRefresher(treeNode);
        // When ActionHandler already holds a panel for this node, its progress bar and toolbar are
        // reused so their current state carries over. The local variable here is a
        // SessionDetailsPanel, not the refresher field.
        if (refresher != null) {
            CTraceUtils.trace((short) 3, true, "[panel session ]  ", "session graphical components exist");
            progressBar = refresher.getProgressBar();
            toolbar = refresher.getToolbar();
        } else {
            CTraceUtils.trace((short) 3, true, "[panel session ]  ", "session factory does not exist !");
            progressBar = new JProgressBar();
            progressBar.setStringPainted(true);
            progressBar.setVisible(false);
            progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
            // Holds seventeen bit masks, one per toolbar group index. Each granted right adds
            // distinct power-of-two flags to a slot, so the sums act like bitwise ORs. Example:
            // with right 721, slot 12 becomes 1 + 4 + 2 + 8 = 15.
            long[] items = new long[17];
            //create toolbar
            if (AppContext.hasRight(720)) {
                //add report buttons
                if (nodeType == 8) items[10] += 64L;
                // Under right 720, slot 10 always gets 8192, plus 64 when the parent type is 8 and
                // 16384 when the residual campaigns license is present, giving at most 24640.
                items[10] += 8192L;
                if (AppContext.enabledLicenses.get("RESIDUAL_CAMPAIGNS") != null) {
                    items[10] += 16384L;
                }
            }

            //add search buttons
            if (AppContext.hasRight(773)) {
                items[8] += 8192L;
            }

            // Slot 7 depends on an application setting rather than on a right.
            if (AppContext.settings.isBatchFailedTestXmlExportEnabled()) {
                items[7] += 16L;
            }

            //add modification buttons
            if (AppContext.hasRight(721)) {
                items[12] += 1L;
                items[12] += 4L;
                items[12] += 2L;
                items[12] += 8L;
            }

            //History
            if (AppContext.hasRight(901)) {
                items[16] += 1L;
            }


            // ToolbarPanel receives this panel and the masks. The start, pause and stop buttons
            // below are touched only under right 721, the same right that filled slot 12.
            toolbar = new ToolbarPanel(this, items);

            // Runs only for a newly built toolbar; a reused one keeps its states. Statuses 1 and 3
            // allow start only, 2 allows pause and stop, and 5 allows stop only. Status 4 allows
            // start only when allManual is true. The report button is enabled only for status 4,
            // and only touched with right 901. Any other status leaves the toolbar's own defaults.
            if (AppContext.hasRight(721)) {
                switch (nodeData.getStatus()) {
                    case 1:
                        toolbar.startButton.setEnabled(true);
                        toolbar.pauseButton.setEnabled(false);
                        toolbar.stopButton.setEnabled(false);
                        if (AppContext.hasRight(901)) {
                            toolbar.createReportButton.setEnabled(false);
                        }
                        break;
                    case 2:
                        toolbar.startButton.setEnabled(false);
                        toolbar.pauseButton.setEnabled(true);
                        toolbar.stopButton.setEnabled(true);
                        if (AppContext.hasRight(901)) {
                            toolbar.createReportButton.setEnabled(false);
                        }
                        break;
                    case 3:
                        toolbar.startButton.setEnabled(true);
                        toolbar.pauseButton.setEnabled(false);
                        toolbar.stopButton.setEnabled(false);
                        if (AppContext.hasRight(901)) {
                            toolbar.createReportButton.setEnabled(false);
                        }
                        break;
                    case 4:
                        toolbar.startButton.setEnabled(allManual);
                        toolbar.pauseButton.setEnabled(false);
                        toolbar.stopButton.setEnabled(false);
                        if (AppContext.hasRight(901)) {
                            toolbar.createReportButton.setEnabled(true);
                        }
                        break;
                    case 5:
                        toolbar.startButton.setEnabled(false);
                        toolbar.pauseButton.setEnabled(false);
                        toolbar.stopButton.setEnabled(true);
                        if (AppContext.hasRight(901)) {
                            toolbar.createReportButton.setEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        //create the resulting panel
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        // When the toolbar is reused, adding its component here removes it from the earlier
        // panel's container, since a Swing component has only one parent.
        toolbarPanel.add(toolbar.getToolBar());
        // The progress bar is shown under the same right 721 that adds the start, pause and stop
        // buttons.
        if (AppContext.hasRight(721)) {
            toolbarPanel.add(progressBar);
        }

        return toolbarPanel;
    }

    /**
     *  Build the tab panel
     *
     *@return    JTabbedPane
     */
    private JTabbedPane createTabs(SearchTreeNode treeNode) {
        // Tabs are appended in a fixed order, each behind its own right, license or setting, so a
        // tab's index varies between users and between compact and full panels.
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);
        //detail panel
        detailsPanel = createDetailsPanel();
        tabs.addTab(AppContext.translator.getTerm("label.Details"),
                null,
                detailsPanel.getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        //test operatorPanel
        if (!compact && AppContext.hasRight(726)) {
            tabs.addTab(AppContext.translator.getTerm("label.Test_operator"),
                    null,
                    createTestOperatorPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_test_operator"));
        }
        //agents panel
        if (!compact && AppContext.hasRight(737)) {
            tabs.addTab(AppContext.translator.getTerm("element.Agents"),
                    null,
                    createAgentsPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_agents"));
        }
        //monitoringPanel
        if (!compact && AppContext.enabledLicenses.get("MONITORING") != null) {
            // Within the monitoring license, right 740 adds the monitoring agent tab, and right
            // 741 adds both the servers and the features tabs.
            if (AppContext.hasRight(740)) {
                tabs.addTab(AppContext.translator.getTerm("label.Monitoring_agent"),
                        null,
                        createMonitoringAgentPanel().getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_monitoring_agent"));
            }
            if (AppContext.hasRight(741)) {
                tabs.addTab(AppContext.translator.getTerm("label.Monitored_servers"),
                        null,
                        createMonitoredServersPanel().getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_monitored_servers"));
                monitoredFeaturesPanel = createMonitoredFeaturesPanel();
                tabs.addTab(AppContext.translator.getTerm("label.Monitored_features"),
                        null,
                        monitoredFeaturesPanel,
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_monitored_features"));
            }
        }
        //sut panel
        if (!compact && AppContext.hasRight(727)) {
            sutPanel = createSutPanel();
            tabs.addTab(AppContext.translator.getTerm("element.Sut"),
                    null,
                    sutPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_sut"));
        }

        //requirements panel
        if (!compact && AppContext.hasRight(731)) {
            requirementsPanel = createRequirementsPanel();
            tabs.addTab(AppContext.translator.getTerm("element.Requirements"),
                    null,
                    requirementsPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_requirements"));
        }

        //specifications panel
        if (!compact && AppContext.settings.isSpecificationInLifecycleEnabled()
                && AppContext.hasRight(732)) {
            // The specifications tab additionally needs the lifecycle specification setting
            // enabled.
            specificationsPanel = createSpecificationsPanel();
            tabs.addTab(AppContext.translator.getTerm("element.Specifications"),
                    null,
                    specificationsPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_specifications"));
        }

        //content panel
        if (!compact && AppContext.hasRight(723)) {
            contentPanel = createContentPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Content"),
                    null,
                    contentPanel,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_content"));
        }
        //defects panel
        if (!compact && AppContext.hasRight(730)) {
            tabs.addTab(AppContext.translator.getTerm("element.Defects"),
                    null,
                    createDefectsPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
        }
        //configuration panel
        if (AppContext.hasRight(725)) {
            // Built even in compact mode. Besides the tab, it fills categories, configItems and
            // allManual, which the toolbar and getters read.
            configurationPanel = createConfigurationPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Configuration"),
                    null,
                    configurationPanel,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_configuration"));
        }
        //attribute panel
        if (!compact && AppContext.hasRight(729)) {
            tabs.addTab(AppContext.translator.getTerm("label.Attributes"),
                    null,
                    createAttributesPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_attributes"));
        }
        //param panel
        if (!compact && AppContext.hasRight(744)) {
            tabs.addTab(AppContext.translator.getTerm("label.Params"),
                    null,
                    createParamsPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_params"));
        }
        //results panel
        if (AppContext.hasRight(724)) {
            // Building the results tab also sets the four chart fields that getOptions exports;
            // without right 724 those fields stay null.
            resultsPanel = createResultsPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Results"),
                    null,
                    resultsPanel,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_results"));
        }
        //attachments panel
        if (!compact && AppContext.hasRight(738)) {
            attachmentsPanel = createAttachmentsPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Attachments"),
                    null,
                    attachmentsPanel,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
        }

        //emails cc panel
        if (!compact && AppContext.hasRight(728)) {
            tabs.addTab(AppContext.translator.getTerm("label.CCEmails"),
                    null,
                    createCcEmailsPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_ccemails"));
        }

        return tabs;
    }

    //-----------------------------------------------------------------------------
    // META DATA PANEL MANAGEMENT
    //-----------------------------------------------------------------------------

    /**
     *  Retrieves the test results data assokated to this session
     */
    private void loadTestResults() {
        // Reads the campaign's test object ids from every //object node, and this session's test
        // statuses from every //test node.
        testObjects =
                AppUtilities.getIdList(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCampaignTests("" + campaignId)), "//object"));
        testResults =
                AppUtilities.getStatusMap(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestsXml("" + objectId)), "//test"), true);
        totalObjects = ServiceRegistry.getUserDao().getTotalObjects(campaignId);
        extraObjects = ServiceRegistry.getUserDao().getExtraObjects(campaignId, parentId);
        // Both counts are parsed and added; for example, totalObjects "40" and extraObjects "5"
        // give totalCount 45.
        totalCount = Integer.parseInt(totalObjects) + Integer.parseInt(extraObjects);
    }

    /**
     * Retrieves the testcase results data assokated to this session
     */
    private void loadTestcaseResults() {
        // Same pattern as loadTestResults, but over the campaign's testcase objects and this
        // session's //testcase nodes.
        testcaseObjects =
                AppUtilities.getIdList(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseObjectsXml("" + campaignId)), "//object"));
        testcaseResults =
                AppUtilities.getStatusMap(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcasesXml("" + objectId)), "//testcase"), true);
        extraTestcases = ServiceRegistry.getUserDao().getExtraTestcases(campaignId, parentId);
        // Adds extraTestcases to totalObjects loaded by loadTestResults, which must therefore have
        // run first; "40" plus "3" gives 43.
        totalTestcases = Integer.parseInt(totalObjects) + Integer.parseInt(extraTestcases);
    }

    /**
     * Build the details tab
     *
     */
    private SessionDetailPanel createDetailsPanel() {
        String detailsXml = ServiceRegistry.getUserDao().getSessionDetailsXml(objectId + "");
        // Without right 722, the details XML is marked read-only as text before parsing, so the
        // details panel receives the marked form.
        if (!AppContext.hasRight(722)) {
            detailsXml = XmlObjectCodec.markReadOnly(detailsXml);
        }
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(detailsXml).getFirstChild();
        return new SessionDetailPanel(this,
                null,
                detailsNode);
    }

    /**
     * Build the requirements tab
     *
     */
    private RequestDisplayPanel createRequirementsPanel() {
        //retrieve objects for this campaign
        Vector requirementObjects = AppUtilities.getIntIdList(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRequirementsXml(campaignId)), "//object"));

        //retrieve requirement status
        HashMap requirementStatuses = ServiceRegistry.getUserDao().getRequirementStatuses(requirementObjects);


        //compute requirement status for this session
        HashMap statusByRequirement = new HashMap();
        // Folds per-test statuses into one status per requirement, keyed by the integer before the
        // first underscore of each key. A new 2 replaces anything else, and a new 6 replaces only
        // 1. Example: 12_a=1, 12_b=6, 12_c=2 leaves 2 for requirement 12 in any iteration order. A
        // key with no underscore makes substring throw.
        for (String key : (Set<String>) testResults.keySet()) {
            int requirementId = Integer.parseInt(key.substring(0, key.indexOf("_")));
            short status = Short.parseShort((String) testResults.get(key));
            if (statusByRequirement.get(requirementId) != null) {
                short existing = (Short) statusByRequirement.get(requirementId);
                // failure overrides anything else, unknown overrides success
                if (status == 2 && existing != 2
                        || status == 6 && existing == 1) {
                    statusByRequirement.put(requirementId, status);
                }
            } else {
                statusByRequirement.put(requirementId, status);
            }
        }

        //compute statuses according to tests inside this session
        Hashtable coverage = AppUtilities.computeCoverageStatus(requirementObjects, requirementStatuses, statusByRequirement);


        //create panel
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        requirementsPanel = new RequestDisplayPanel(this,
                                                    null,
                                                    treeNode,
                                                    nodes,
                                                    userObjects,
                                                    coverage);
        return requirementsPanel;
    }

    /**
     * Build the Specifications tab
     *
     */
    private SpecResultPanel createSpecificationsPanel() {
        // Pairs this session's specification XML with a clone of the specification tree of type 5.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecificationsXml(objectId + "")).getFirstChild();
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        specificationsPanel = new SpecResultPanel(this,
                                                  null,
                                                  treeNode,
                                                  nodes,
                                                  userObjects,
                                                  detailsNode);
        return specificationsPanel;
    }

    /**
     *  Build the content tab
     *
     *@return    JPanel
     */
    private JPanel createContentPanel() {
        CTraceUtils.trace((short) 4, true, "[panel session ]  ", "session panel refresher does not exist");
        // Uses the campaign tests of parentId rather than campaignId, together with the session's
        // own content node; when no parent of type 8 or 25 was found, parentId is "-1".
        Node parentNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCampaignTests(parentId)).getFirstChild();
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        // Kept in the refresher field, which getRefresherItems reads; only its widget is returned
        // for the tab.
        refresher = new AgentDispatchPanel(this,
                null,
                treeNode,
                nodes,
                userObjects,
                parentNode,
                contentNode);
        return refresher.getPanel();
    }

    /**
     * Build the defects tab
     *
     */
    private ObjectDisplayPanel createDefectsPanel() {
        // Session defects XML paired with a cloned defect tree of type 9, the same
        // clone-and-register pattern as the other tree tabs.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionDefectsXml(objectId + "")).getFirstChild();
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        defectsPanel = new ObjectDisplayPanel(this,
                                              null,
                                              treeNode,
                                              nodes,
                                              userObjects,
                                              detailsNode);
        return defectsPanel;
    }

    /**
     * Build the Configuration tab
     *
     */
    private JPanel createConfigurationPanel() {
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getOptionsXml(objectId + ""));
        // The onParentFailed and onParentUnknown attributes are read from the session options XML
        // and kept for the getters and the launcher panel.
        onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentFailed");
        onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentUnknown");

        Document configurationsDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getConfigurationsXml(objectId + ""));
        // The three configuration fields are reset on every call, and allManual starts true, so an
        // empty configuration list counts as all manual.
        categories = new Vector();
        configItems = new Vector();
        allManual = true;
        NodeList nodes = CXmlDocumentFactory.getNodeList(configurationsDoc, "configuration");
        for (int i = 0;
                i < nodes.getLength();
                i++) {
            Node node = nodes.item(i);
            // Each configuration element needs id, name, categoryId, categoryName and jarName
            // attributes, plus a first child holding the description text. The same category can
            // be added more than once.
            int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
            String name = node.getAttributes().getNamedItem("name").getNodeValue();
            int categoryId = Integer.parseInt(node.getAttributes().getNamedItem("categoryId").getNodeValue());
            String categoryName = node.getAttributes().getNamedItem("categoryName").getNodeValue();
            String jarName = node.getAttributes().getNamedItem("jarName").getNodeValue();
            String description = node.getFirstChild().getNodeValue();
            categories.add(new CategoryRecord(categoryId, categoryName, jarName));
            configItems.add(new Configuration(id, name, description));
            //check if all category are manual
            if (allManual) {
                // Any jar other than the three manual ones clears the flag for good; the outer
                // check only skips the comparison once it is false.
                if (!jarName.equals("manual.jar") &&
                        !jarName.equals("simple_manual.jar") &&
                        !jarName.equals("tabular_manual.jar")) {
                    allManual = false;
                }
            }
        }
        return new LauncherConfigPanel(this,
                categories,
                false,
                configItems,
                onParentFailed,
                onParentUnknown).getPanel();
    }

    /**
     * Build the attribute tab
     *
     */
    private DispositionDetailPanel createAttributesPanel() {
        // The marker is applied to the shared static string and stored back, so every later call
        // and every later instance starts from the already marked text.
        attributesPresentation = XmlObjectCodec.markReadOnly(attributesPresentation);
        Node presentationNode = CXmlDocumentFactory.createXMLDoc(attributesPresentation).getFirstChild();
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributesXml(objectId + "")).getFirstChild();
        return new DispositionDetailPanel(
                this,
                presentationNode,
                detailsNode,
                true);
    }

    /**
     * Build the param tab
     *
     */
    private TestDetailPanel createParamsPanel() {
        // Handled like createAttributesPanel: the static params presentation is replaced by its
        // marked form before parsing.
        paramsPresentation = XmlObjectCodec.markReadOnly(paramsPresentation);
        Node presentationNode = CXmlDocumentFactory.createXMLDoc(paramsPresentation).getFirstChild();
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParamsXml(objectId + "")).getFirstChild();
        return new TestDetailPanel(
                this,
                presentationNode,
                detailsNode,
                true);
    }

    /**
     * Build the test operator tab
     *
     */
    private SessionOpPanel createTestOperatorPanel() {
        // The operator id string is parsed to an int for the panel, so a non-numeric value throws
        // NumberFormatException here.
        operatorId = ServiceRegistry.getUserDao().getOperatorIdOf(objectId + "");
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        testOperatorPanel = new SessionOpPanel(this,
                                               null,
                                               treeNode,
                                               Integer.parseInt(operatorId),
                                               nodes,
                                               userObjects);
        return testOperatorPanel;
    }

    /**
     * Build the agent tab
     *
     */
    private SessionAgentSelectionPanel createAgentsPanel() {
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        // Receives the current contentNode and agentsRef, which is why reloadAgents refreshes
        // contentNode before calling this method.
        agentsPanel = new SessionAgentSelectionPanel(this,
                null,
                treeNode,
                nodes,
                userObjects,
                contentNode,
                agentsRef);
        return agentsPanel;
    }

    /**
     * Build the monitoring agent tab
     *
     */
    private DispatchAgentListPanel createMonitoringAgentPanel() {
        // Stores the monitoring agent name for its getter before building the panel on a clone of
        // the agent tree.
        monitoringAgentName = ServiceRegistry.getUserDao().getMonitoringAgentName(objectId + "");
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        monitoringAgentPanel = new DispatchAgentListPanel(this,
                null,
                treeNode,
                monitoringAgentName,
                nodes,
                userObjects);
        return monitoringAgentPanel;
    }

    /**
     * Build the monitored servers tab
     *
     */
    private DispatchSessionPanel createMonitoredServersPanel() {
        // Keeps the parsed monitored servers node in a field for getMonitoredServersNode and hands
        // it to the panel.
        monitoredServersNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getMonitoredServersXml(objectId + "")).getFirstChild();
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        monitoredServersPanel = new DispatchSessionPanel(this,
                null,
                treeNode,
                nodes,
                userObjects,
                monitoredServersNode);
        return monitoredServersPanel;
    }

    /**
     * Build the monitored feature tab
     *
     */
    private JPanel createMonitoredFeaturesPanel() {
        Document configurationsDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getMonitoredFeaturesXml(objectId + ""));
        JPanel result = null;
        NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(configurationsDoc, "//configuration");
        // With at least one configuration, the id, name and description read through the XPath
        // lookups become a single Configuration shown in a ConfigurationListPanel. Otherwise a
        // padded panel holding one translated notice label is returned.
        if (nodes.getLength() > 0) {
            int id = CXmlDocumentFactory.getNodeIntegerValueFromXPath(configurationsDoc, "list/configuration/@id");
            String name = CXmlDocumentFactory.getNodeStringValueFromXPath(configurationsDoc, "list/configuration/@name");
            String description = CXmlDocumentFactory.getNode(configurationsDoc, "configuration").getFirstChild().getNodeValue();
            monitoredFeature = new Configuration(id, name, description);
            result = new ConfigurationListPanel(this, false, false, monitoredFeature).getPanel();
        } else {
            result = new JPanel();
            result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
            result.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            result.add(new JLabel(AppContext.translator.getTerm("label.no_monitored_featured")));
        }
        return result;
    }

    /**
     * Build the Sut tab
     *
     */
    private NodeListPanel createSutPanel() {
        // The SUT tab is driven by a one-object list holding the session's SUT id (table_sess.sut_id).
        Node parentNode = CXmlDocumentFactory.createXMLDoc(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<list>" +
                "<object id=\"" + ServiceRegistry.getUserDao().getSessionSutId(objectId + "") + "\"/>" +
                "</list>").getFirstChild();
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        sutPanel = new NodeListPanel(this,
                                     null,
                                     treeNode,
                                     nodes,
                                     userObjects,
                                     parentNode);
        return sutPanel;
    }

    /**
     * Build the attachments tab
     *
     *@return    JPanel
     */
    private JPanel createAttachmentsPanel() {
        // Attachments are requested by table and type names plus the session id; the two short
        // values are passed unchanged to AttachmentPanel.
        Node sessionNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_sess", "campaign_session", objectId + "")).getFirstChild();
        return new AttachmentPanel(this,
                sessionNode,
                (short) 8,
                (short) 9).getPanel();
    }

    /**
     * Build the e-mail cc tab
     *
     */
    private UserSelectPanel createCcEmailsPanel() {
        //create treeNode
        SearchTreeNode treeNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        // Uses the same user tree clone of type 1 as the operator tab, but is seeded with the
        // cc-users node.
        Hashtable nodes = new Hashtable();
        Hashtable userObjects = new Hashtable();
        BaseTreePanel.registerAll(treeNode, nodes, userObjects);
        ccEmailsPanel = new UserSelectPanel(this,
                null,
                treeNode,
                nodes,
                userObjects,
                ccEmailsNode);
        return ccEmailsPanel;
    }

    /**
     * Build the results tab
     *
     */
    public JPanel createResultsPanel() {
        //create results
        Node presentationNode = CXmlDocumentFactory.createXMLDoc(percentPresentation).getFirstChild();

        // The sut_ counts match results against the campaign's test object list, while the
        // campaign_ counts come from the whole result map; only statuses 1, 2 and 6 enter either
        // total.
        int sut_success = AppUtilities.countMatchingStatus(testObjects, testResults, "1");
        int sut_failed = AppUtilities.countMatchingStatus(testObjects, testResults, "2");
        int sut_unknown = AppUtilities.countMatchingStatus(testObjects, testResults, "6");
        int sut_total = sut_success + sut_failed + sut_unknown;
        int campaign_success = AppUtilities.countStatus(testResults, "1");
        int campaign_failed = AppUtilities.countStatus(testResults, "2");
        int campaign_unknown = AppUtilities.countStatus(testResults, "6");
        int campaign_total = campaign_success + campaign_failed + campaign_unknown;
        // Adding totalCount to the counted results makes the four fractions below sum to 1
        // whenever the total is nonzero. Example: 3 success, 1 failure, 1 unknown and totalCount 5
        // give 10, so Missing is 0.5, Success 0.3, Failure 0.1 and Unknown 0.1.
        int campaign_sut_total = sut_total + totalCount;
        // The difference between results counted over the whole map and those counted against the
        // object list; for example, 7 minus 5 gives 2, shown as a label above the tests group.
        int uselessTests = campaign_total - sut_total;

        // Values are written as double fractions, not percentages; if campaign_sut_total is 0, the
        // floating-point division yields NaN or infinity instead of throwing.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(
                "<statistics>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Missing") + "\"" + " value=\"" + (double) (campaign_sut_total - sut_total) / campaign_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Success") + "\"" + " value=\"" + (double) sut_success / campaign_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Failure") + "\"" + " value=\"" + (double) sut_failed / campaign_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Unknown") + "\"" + " value=\"" + (double) sut_unknown / campaign_sut_total + "\"/>" +
                "</statistics>").getFirstChild();
        // Both statistics lists share the one presentation node parsed from percentPresentation.
        ListPanel testStatisticsPanel = new ListPanel(this, null, presentationNode, detailsNode);

        // Testcase counts use four statuses, 1, 2, 3 and 0, which appear under the Success,
        // Failure, Relative and Not_executed labels.
        int class_success = AppUtilities.countMatchingStatus(testcaseObjects, testcaseResults, "1");
        int class_failed = AppUtilities.countMatchingStatus(testcaseObjects, testcaseResults, "2");
        int class_relative = AppUtilities.countMatchingStatus(testcaseObjects, testcaseResults, "3");
        int class_notApplicable = AppUtilities.countMatchingStatus(testcaseObjects, testcaseResults, "0");
        int tclass_total = class_success + class_failed + class_relative + class_notApplicable;
        int campaign_tclass_success = AppUtilities.countStatus(testcaseResults, "1");
        int campaign_tclass_failed = AppUtilities.countStatus(testcaseResults, "2");
        int campaign_tclass_relative = AppUtilities.countStatus(testcaseResults, "3");
        int campaign_tclass_notApplicable = AppUtilities.countStatus(testcaseResults, "0");
        int campaign_tclass_total = campaign_tclass_success + campaign_tclass_failed + campaign_tclass_relative + campaign_tclass_notApplicable;
        // Testcase counterpart of campaign_sut_total, with totalTestcases as the missing part, so
        // its five fractions likewise sum to 1.
        int campaign_tclass_sut_total = tclass_total + totalTestcases;
        int uselessTestcases = campaign_tclass_total - tclass_total;

        detailsNode = CXmlDocumentFactory.createXMLDoc(
                "<statistics>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Missing") + "\"" + " value=\"" + (double) (campaign_tclass_sut_total - tclass_total) / campaign_tclass_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Success") + "\"" + " value=\"" + (double) class_success / campaign_tclass_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Failure") + "\"" + " value=\"" + (double) class_failed / campaign_tclass_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Relative") + "\"" + " value=\"" + (double) class_relative / campaign_tclass_sut_total + "\"/>" +
                "    <object property=\"" + AppContext.translator.getTerm("label.Not_executed") + "\"" + " value=\"" + (double) class_notApplicable / campaign_tclass_sut_total + "\"/>" +
                "</statistics>").getFirstChild();
        ListPanel testcaseStatisticsPanel = new ListPanel(this, null, presentationNode, detailsNode);

        //create sutChart
        StringBuffer ss = new StringBuffer();
        // Each pie is described by a small chart XML whose slice names are translation keys. The
        // SUT pies add the missing total as a slice, while the campaign pies have none.
        ss.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        ss.append("<chart>");
        ss.append("   <slice name=\"label.Success\" value=\"" + sut_success + "\"/>");
        ss.append("   <slice name=\"label.Failure\" value=\"" + sut_failed + "\"/>");
        ss.append("   <slice name=\"label.Unknown\" value=\"" + sut_unknown + "\"/>");
        ss.append("   <slice name=\"label.Missing\" value=\"" + totalCount + "\"/>");
        ss.append("</chart>");
        Node chartNode = CXmlDocumentFactory.createXMLDoc(ss.toString()).getFirstChild();
        ChartPanel sutChart = ReportCharts.createPiePanel(" " + AppContext.translator.getTerm("label.SUT_Coverage") + " ", chartNode, true, null, null, (short) 0, false, "");
        // The JFreeChart objects are kept in fields so that getOptions can export them later.
        testsChart = sutChart.getChart();

        //create sutChart
        StringBuffer sut_tc_ss = new StringBuffer();
        sut_tc_ss.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sut_tc_ss.append("<chart>");
        sut_tc_ss.append("   <slice name=\"label.Success\"      value=\"" + class_success + "\"/>");
        sut_tc_ss.append("   <slice name=\"label.Failure\"      value=\"" + class_failed + "\"/>");
        sut_tc_ss.append("   <slice name=\"label.Relative\"     value=\"" + class_relative + "\"/>");
        sut_tc_ss.append("   <slice name=\"label.Not_executed\" value=\"" + class_notApplicable + "\"/>");
        sut_tc_ss.append("   <slice name=\"label.Missing\"      value=\"" + totalTestcases + "\"/>");
        sut_tc_ss.append("</chart>");
        Node sut_tc_chartNode = CXmlDocumentFactory.createXMLDoc(sut_tc_ss.toString()).getFirstChild();
        ChartPanel sut_tc_chart = ReportCharts.createPiePanel(" " + AppContext.translator.getTerm("label.SUT_Coverage") + " ", sut_tc_chartNode, true, null, null, (short) 0, false, "");
        testcasesChart = sut_tc_chart.getChart();

        //create campaignChart
        StringBuffer ssc = new StringBuffer();
        ssc.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        ssc.append("<chart>");
        ssc.append("   <slice name=\"label.Success\" value=\"" + campaign_success + "\"/>");
        ssc.append("   <slice name=\"label.Failure\" value=\"" + campaign_failed + "\"/>");
        ssc.append("   <slice name=\"label.Unknown\" value=\"" + campaign_unknown + "\"/>");
        ssc.append("</chart>");
        chartNode = CXmlDocumentFactory.createXMLDoc(ssc.toString()).getFirstChild();
        ChartPanel campaignChart = ReportCharts.createPiePanel(" " + AppContext.translator.getTerm("label.Campaign_Results") + " ", chartNode, true, null, null, (short) 0, false, "");
        testsSFChart = campaignChart.getChart();

        //create campaignChart
        StringBuffer campaign_tc_ss = new StringBuffer();
        campaign_tc_ss.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        campaign_tc_ss.append("<chart>");
        campaign_tc_ss.append("   <slice name=\"label.Success\"      value=\"" + campaign_tclass_success + "\"/>");
        campaign_tc_ss.append("   <slice name=\"label.Failure\"      value=\"" + campaign_tclass_failed + "\"/>");
        campaign_tc_ss.append("   <slice name=\"label.Relative\"     value=\"" + campaign_tclass_relative + "\"/>");
        campaign_tc_ss.append("   <slice name=\"label.Not_executed\" value=\"" + campaign_tclass_notApplicable + "\"/>");
        campaign_tc_ss.append("</chart>");
        Node campaign_tc_chartNode = CXmlDocumentFactory.createXMLDoc(campaign_tc_ss.toString()).getFirstChild();
        ChartPanel campaign_tc_chart = ReportCharts.createPiePanel(" " + AppContext.translator.getTerm("label.Campaign_Results") + " ", campaign_tc_chartNode, true, null, null, (short) 0, false, "");
        testcasesSFChart = campaign_tc_chart.getChart();

        //create sutPanel
        JPanel sutPanel = new JPanel(new GridLayout(3, 1));
        sutPanel.setBorder(AppContext.groupBorder);

        // Each group stacks its statistics list, SUT pie and campaign pie in a three-row grid.
        sutPanel.add(testStatisticsPanel.getPanel());
        sutPanel.add(sutChart);
        sutPanel.add(campaignChart);

        //create testsPanel
        JPanel testsPanel = new JPanel(new BorderLayout());
        testsPanel.setBorder(AppContext.groupBorder);
        testsPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("element.Tests") + " "));
        testsPanel.add(new JLabel(" Useless test: " + uselessTests), BorderLayout.NORTH);
        testsPanel.add(sutPanel, BorderLayout.CENTER);

        //create testsesPanel
        JPanel testcasePanel = new JPanel(new GridLayout(3, 1));
        testcasePanel.setBorder(AppContext.groupBorder);

        testcasePanel.add(testcaseStatisticsPanel.getPanel());
        testcasePanel.add(sut_tc_chart);
        testcasePanel.add(campaign_tc_chart);

        //create testcasesPanel
        JPanel testcasesPanel = new JPanel(new BorderLayout());
        testcasesPanel.setBorder(AppContext.groupBorder);
        testcasesPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("element.Testcases") + " "));
        testcasesPanel.add(new JLabel(" Useless testcase: " + uselessTestcases), BorderLayout.NORTH);
        testcasesPanel.add(testcasePanel, BorderLayout.CENTER);

        //create dialog panel
        JPanel resultPanel = new JPanel(new GridLayout(1, 2));
        // The tests and testcases groups sit side by side in a one-row, two-column grid.
        resultPanel.setBorder(AppContext.groupBorder);
        resultPanel.add(testsPanel);
        resultPanel.add(testcasesPanel);

        return resultPanel;
    }

    //-----------------------------------------------------------------------------
    // OPTION SOURCE INTERFACE MANAGEMENT
    //-----------------------------------------------------------------------------
    @Override
    public Vector getOptions(String prefix) {
        // Writes each chart as a JPEG under the prefix directory and returns the files produced.
        // Each chart is passed through AppUtilities.cloneChart before saving, and a null result
        // from saveChartAsJpeg is left out of the list.
        Vector result = new Vector();
        File f;

        // The four pie charts use fixed file names at 400 by 250 pixels; they are the fields set
        // by the last createResultsPanel run.
        f = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(testsChart), prefix + File.separator + "chart_results_tests.jpg", 400, 250);
        if (f != null) {
            result.add(f);
        }

        f = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(testcasesChart), prefix + File.separator + "chart_results_testcases.jpg", 400, 250);
        if (f != null) {
            result.add(f);
        }

        f = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(testsSFChart), prefix + File.separator + "chart_results_testsSF.jpg", 400, 250);
        if (f != null) {
            result.add(f);
        }

        f = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(testcasesSFChart), prefix + File.separator + "chart_results_testcasesSF.jpg", 400, 250);
        if (f != null) {
            result.add(f);
        }

        // Line charts from the chart source registered for this panel follow, named after their
        // title key with a _line_chart suffix and sized 650 by 300. Their order follows the
        // Hashtable's key enumeration.
        Hashtable charts = ActionHandler.getChartSource(this).getCharts();
        Enumeration keys = charts.keys();
        while (keys.hasMoreElements()) {
            String title = (String) keys.nextElement();
            f = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart((JFreeChart) charts.get(title)), prefix + File.separator + title + "_line_chart.jpg", 650, 300);
            if (f != null) {
                result.add(f);
            }
        }
        return result;
    }

    //-----------------------------------------------------------------------------
    // GETTER METHODS
    //-----------------------------------------------------------------------------
    public int getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getAgentsRef() {
        return agentsRef;
    }

    /**
     * @return the progressBar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @return the toolbar
     */
    public ToolbarPanel getToolbar() {
        return toolbar;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns the vectors filled by createConfigurationPanel, or null when the configuration tab
     * was never built.
     */
    public Vector getCategories() {
        return categories;
    }

    public Vector getConfigItems() {
        return configItems;
    }

    /**
     * Reads from the content-tab panel, so it needs createContentPanel to have run, which requires
     * right 723 and a non-compact panel.
     */
    public Vector getRefresherItems() {
        return refresher.getTestTreeBuilder().getCategoryNodes(true);
    }

    public Configuration getMonitoredFeature() {
        return monitoredFeature;
    }

    public String getAncestorId() {
        return ancestorId;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Null unless the test operator tab was built.
     */
    public String getOperatorId() {
        return operatorId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public Node getContentNode() {
        return contentNode;
    }

    public Node getCcEmailsNode() {
        return ccEmailsNode;
    }

    public String getMonitoringAgentName() {
        return monitoringAgentName;
    }

    public Node getMonitoredServersNode() {
        return monitoredServersNode;
    }

    public int getOnParentFailed() {
        return onParentFailed;
    }

    public int getOnParentUnknown() {
        return onParentUnknown;
    }

    public boolean isCompact() {
        return compact;
    }

    //-----------------------------------------------------------------------------
    // TAB REFRESH
    //-----------------------------------------------------------------------------
    /**
     * When this panel is shown refresh its content
     *
     */
    @Override
    public void onOpen() {
        // Only the details tab is re-initialised on open; the other tabs change only through the
        // reload methods.
        if (detailsPanel != null) {
            detailsPanel.init();
        }
    }

    /**
     * Requests a reload of the attachments tab
     *
     */
    public void reloadAttachments() {
        // The replacement panel is built on the calling thread, including its DAO query, and
        // stored in the field before the refresh task is queued on the event thread with this
        // panel.
        attachmentsPanel = createAttachmentsPanel();
        SwingUtilities.invokeLater(new TabRefreshMTask(this));
    }

    /**
     * Requests a reload of the results tab
     *
     */
    public void reloadResults() {
        // Rebuilding also replaces the four chart fields used by getOptions. testResults and
        // testcaseResults keep the values loaded in the constructor, since they are not reloaded
        // here.
        resultsPanel = createResultsPanel();
        SwingUtilities.invokeLater(new TabRefreshLTask(this));
    }

    /**
     * Requests a reload of the requirements tab
     *
     */
    public void reloadRequirements() {
        // Recomputes coverage from the testResults held since construction, with fresh requirement
        // statuses from the DAO.
        requirementsPanel = createRequirementsPanel();
        SwingUtilities.invokeLater(new TabRefreshGTask(this));
    }

    /**
     * Requests a reload of the content tab
     *
     */
    public void reloadContent() {
        // Also replaces the refresher field with the new AgentDispatchPanel built by
        // createContentPanel.
        contentPanel = createContentPanel();
        SwingUtilities.invokeLater(new LifecycleTabRefresher(this));
    }

    /**
     * Requests a reload of the defects tab
     *
     */
    public void reloadDefects() {
        defectsPanel = createDefectsPanel();
        SwingUtilities.invokeLater(new MonitoringTabRefresher(this));
    }

    /**
     * Requests a reload of the sut tab
     *
     */
    public void reloadSut() {
        // Queries the session's SUT id again and builds a fresh one-object list from it.
        sutPanel = createSutPanel();
        SwingUtilities.invokeLater(new ProcessTabRefresher(this));
    }

    /**
     * Requests a reload of the agents tab
     *
     */
    public void reloadAgents() {
        //reload the session content
        contentNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionXml(objectId + "")).getFirstChild();
        // contentNode was refreshed just above because createAgentsPanel passes it to the new
        // agents panel.
        agentsPanel = createAgentsPanel();
        SwingUtilities.invokeLater(new BasicTabRefresher(this));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Only the index is stored, in a static application field, so the next SessionDetailsPanel
        // restores it even for another session or a compact panel.
        AppContext.selectedTabIndex = pane.getSelectedIndex();
    }
}
