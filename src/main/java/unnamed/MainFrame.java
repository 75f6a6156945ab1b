/*
 * Builds the application's main window content from a host container: the constructor reads remote
 * XML settings into shared AppContext fields, then creates one tree container per area the current
 * user is allowed to see, plus a dashboard. buildGui must run after the constructor. It wraps each
 * tree in a split pane with a detail panel, adds them as left-side tabs, and fills the container
 * with a banner-and-menu strip, the main tabbed area and a status line. Later, the reload methods
 * rebuild a single tree while keeping its expansion and selection, and the refresh methods swap
 * components inside the existing split panes. Tree numbering, tab order and the stored tab indexes
 * in AppContext must stay consistent across the constructor, buildGui and reloadDashboardTree.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Holds every tree, split pane and detail panel of the window. Tree fields stay null when the
 * matching right or setting is missing, so callers of the tree getters and the reload methods must
 * handle null.
 */
public class MainFrame implements AppConstants, IConstantsStyle {
    /**
     * Tree containers built by the constructor and replaced by the reload methods; each one keeps
     * the index it was created with, which is reused on every rebuild.
     */
    ComponentHolderPanel dashboardTree;
    TreeBuilderPanel sutTree;
    RequirementTreeContainer requirementTree;
    ConfigAgentPanel specificationTree;
    ListSessionPanel testTree;
    ItemTreePanel campaignTree;
    DefectTreeContainer defectTree;
    CampaignPanel projectTree;
    TreeSessionPanel userTree;
    ContentPanel agentTree;
    ProjectRootNode documentTree;
    ListPanelWrapper sqlReportTree;
    /**
     * Split panes are created for all eleven areas in buildGui, even for areas whose tab is not
     * added. After buildGui their getters never return null.
     */
    JSplitPane sutSplitPane;
    JSplitPane requirementSplitPane;
    JSplitPane specificationSplitPane;
    JSplitPane testSplitPane;
    JSplitPane campaignSplitPane;
    JSplitPane defectSplitPane;
    JSplitPane projectSplitPane;
    JSplitPane userSplitPane;
    JSplitPane agentSplitPane;
    JSplitPane documentSplitPane;
    JSplitPane sqlReportSplitPane;
    /**
     * Detail panels start as IntroPanel instances in buildGui. Public so other classes can read
     * them; refreshPropertyPanel changes only the split pane's right side, not these fields.
     */
    public BaseNodePanel sutDetailPanel;
    public BaseNodePanel requirementDetailPanel;
    public BaseNodePanel specificationDetailPanel;
    public BaseNodePanel testDetailPanel;
    public BaseNodePanel campaignDetailPanel;
    public BaseNodePanel defectDetailPanel;
    public BaseNodePanel projectDetailPanel;
    public BaseNodePanel userDetailPanel;
    public BaseNodePanel agentDetailPanel;
    public BaseNodePanel documentDetailPanel;
    public BaseNodePanel sqlReportDetailPanel;

    /**
     * Host supplied by the caller; buildGui gives it a BorderLayout, and refreshAdsPanel relies on
     * that layout when it re-adds components by region.
     */
    private final Container container;

    private MainMenuBar menuBarBuilder;
    private JMenuBar menuBar;
    private JPanel menuBarPanel;
    /**
     * Panel above the main area that holds the optional banner in its center and the menu bar
     * panel in its south. It is rebuilt by refreshAdsPanel.
     */
    private JPanel adsPanelHolder;
    public JPanel mainPanel;
    private ToolbarPanel toolBar;

    private JTabbedPane tabbedPane;
    private JPanel statusPanel;
    /**
     * Static, so a second MainFrame built with buildGui would replace the label seen through this
     * field for both instances.
     */
    private static JLabel statusLabel;

    /**
     * Network settings are read first, inside one catch-all try, so a failed or slow download
     * never stops the trees from being built. Each remote read is bounded by the timeout given to
     * remoteFileToString: 3500 for the first file and 3000 for the second.
     */
    public MainFrame(Container _container) {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "constructing main frame...");

        try {
            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "getting latest.xml...");
            // A null result skips all parsing below; the price, update and banner values then keep
            // whatever AppContext already holds.
            String latestVersionXml = CFileUtils.remoteFileToString(new URL("http://www.vendor.example/update/latest.xml"), 3500);
            org.w3c.dom.Node versionNode = null;
            if (latestVersionXml != null) {
                org.w3c.dom.Document versionDoc = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(latestVersionXml);
                // The XPath queries start from the document's first child, and their "//" prefix
                // searches the whole document from there.
                versionNode = versionDoc.getFirstChild();
                // pricing values
                AppContext.priceProfessional = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(versionNode, "//object[@type='price_xstudio_professional']");
                // The three price strings are stored without validation; a missing object gives
                // whatever getNodeStringValueFromXPath returns for no match.
                AppContext.priceBusiness = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(versionNode, "//object[@type='price_xstudio_business']");
                AppContext.priceEnterprise = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(versionNode, "//object[@type='price_xstudio_enterprise']");
            }

            // retrieve latest version and mandatory flag and show a warning...
            if (latestVersionXml != null && versionNode != null && AppContext.isUpdateCheckEnabled()) {
                // The update notice runs only when a version document was parsed and AppContext
                // allows update checks. The mandatory flag is parsed with Boolean.parseBoolean, so
                // any text other than a case-insensitive "true" counts as false.
                String version = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(versionNode, "//object[@type='version']");
                boolean mandatory = Boolean.parseBoolean(com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(versionNode, "//object[@type='mandatory']"));
                CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "latest version detected from the web: " + version);
                // Any version string other than the literal "1.9", compared without case, shows a
                // notice. A mandatory one shows a warning and then calls ActionHandler.exit;
                // otherwise an information message is shown and startup continues.
                if (!version.equalsIgnoreCase("1.9")) {
                    if (mandatory) {
                        CUtils.showErrorMessage(AppContext.mainWindow,
                                AppContext.translator.getTerm("info.title.New_mandatory_version_available"),
                                AppContext.translator.getTerm("info.content.New_mandatory_version_available", version),
                                JOptionPane.WARNING_MESSAGE);
                        ActionHandler.exit();
                    } else {
                        CUtils.showErrorMessage(AppContext.mainWindow,
                                AppContext.translator.getTerm("info.title.New_version_available"),
                                AppContext.translator.getTerm("info.content.New_version_available", version),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }


            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "getting 1_9.xml...");
            // The second document supplies the banner settings. Its own try/catch means a parse or
            // lookup failure here only logs a trace and does not undo the price and update work
            // already done.
            String xstudioVersionXml = CFileUtils.remoteFileToString(new URL("http://www.vendor.example/update/1_9.xml"), 3000);
            if (xstudioVersionXml != null) {
                try {
                    org.w3c.dom.Document xstudioDoc = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xstudioVersionXml);
                    org.w3c.dom.Node xstudioNode = xstudioDoc.getFirstChild();

                    // If any of the four license keys is present, the banner values are left
                    // untouched, so fauLinks is not reset in that case.
                    if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null ||
                        AppContext.enabledLicenses.get("SUPPORT_GOLD") != null ||
                        AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null ||
                        AppContext.enabledLicenses.get("NO_AD") != null) {

                        // don't display any ad...
                    } else {

                        // Every object of type "fau" becomes one AdLink. Its first child's node
                        // value is the image key and its "link" attribute is the target; a node
                        // missing either throws and ends the loop through the inner catch.
                        org.w3c.dom.NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(xstudioNode, "//object[@type='fau']");
                        AppContext.fauLinks = new Vector<AdLink>();

                        // parse the list...
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            org.w3c.dom.Node n = nodeList.item(i);
                            // getFirstChild is expected to be a text node; an empty element has no
                            // child, so the call on it would throw and be caught below.
                            String img = n.getFirstChild().getNodeValue();
                            String link = n.getAttributes().getNamedItem("link").getNodeValue();
                            AppContext.fauLinks.add(new AdLink(img, link));
                        }

                        // amdp
                        AppContext.amdp = com.zenrano.xcommon.CXmlDocumentFactory.getNodeIntegerValueFromXPath(xstudioNode, "//object[@type='amdp']");

                        // ads enabled
                        AppContext.adsEnabled = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(xstudioNode, "//object[@type='ae']").equalsIgnoreCase("1");

                        // aapf
                        AppContext.aapf = com.zenrano.xcommon.CXmlDocumentFactory.getNodeIntegerValueFromXPath(xstudioNode, "//object[@type='aapf']");
                    }

                } catch (Exception e) {
                    CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "couldn't retrieve any ad!");
                }
            } else {
                CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "invalid 1_9.xml...");
                // When the download returns null, the link list is reset to empty so later readers
                // see no stale banner links.
                AppContext.fauLinks = new Vector<AdLink>();
            }
        } catch (Throwable t) {
            // error while getting info
        }

        // These traces run whether or not the fetches above succeeded, because the outer catch
        // swallows every Throwable, so they show the values in effect for this session.
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "AE   = " + AppContext.adsEnabled);
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "AMDP = " + AppContext.amdp);
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "FAUs = " + AppContext.fauLinks);

        container = _container;

        long fromTime = CCalendarUtils.getCurrentTimeMillis();

        // Counts the trees that will exist. Each check below is the exact negation of the matching
        // creation condition further down, and both lists must change together. Otherwise the
        // numbering would not end at 0 for the dashboard.
        int nbOfPanels = 11;
        int minusNum = 0;

        // sqlreport
        if (!AppContext.hasRight(1300) || AppContext.enabledLicenses.get("SQL_REPORT") == null) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling sql report tree...");
        }

        // document
        if (!AppContext.hasRight(1200)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling document tree...");
        }

        // agent
        if (!AppContext.hasRight(1000)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling agent tree...");
        }

        // user
        if (!AppContext.hasRight(200)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling user tree...");
        }

        // project
        if (!AppContext.hasRight(1100)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling project tree...");
        }

        // defect
        if (!AppContext.bugTrackingEnabled || !AppContext.hasRight(800)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling bug tree...");
        }

        // campaign
        if (!AppContext.hasRight(700)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling campaign tree...");
        }

        // test
        if (!AppContext.hasRight(600)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling test tree...");
        }

        // spec
        if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.hasRight(500)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling specification tree...");
        }

        // req
        if (!AppContext.hasRight(400)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling requirement tree...");
        }

        // sut
        if (!AppContext.hasRight(300)) {
            minusNum++;
            CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling sut tree...");
        }

        // Example: with no SQL_REPORT license and bug tracking off, minusNum is 2 and nbOfPanels
        // becomes 9.
        nbOfPanels -= minusNum;

        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Number of trees to be loaded "+nbOfPanels);

        // Numbers are handed out in descending order, from the last tab to the first, which is the
        // reverse of the order buildGui adds tabs. Each tree's number therefore equals its tab
        // position, and the dashboard always ends up with 0.
        int panelNumber = nbOfPanels;

        // sql report

        if (AppContext.hasRight(1300) && AppContext.enabledLicenses.get("SQL_REPORT") != null) {

            // Continuing the example of 9: document gets 9, agent 8, user 7, project 6, campaign
            // 5, test 4, spec 3, req 2, sut 1, dashboard 0. In buildGui these are exactly the
            // positions those tabs take.
            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> sqlreport tree: " + panelNumber);
            // sql report tree
            sqlReportTree = new ListPanelWrapper(this, panelNumber);
            // The decrement happens only inside the guarded block, so a skipped tree leaves its
            // number to the next enabled one.
            panelNumber--;
        }

        // document

        if (AppContext.hasRight(1200)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> document tree: " + panelNumber);
            // document tree
            documentTree = new ProjectRootNode(this, panelNumber);
            panelNumber--;
        }

        // agent

        if (AppContext.hasRight(1000)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> agent tree: " + panelNumber);
            // agent tree
            agentTree = new ContentPanel(this, panelNumber);
            panelNumber--;
        }

        // user

        if (AppContext.hasRight(200)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> user tree: " + panelNumber);
            // user tree
            userTree = new TreeSessionPanel(this, panelNumber);
            panelNumber--;
        }

        // project

        if (AppContext.hasRight(1100)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> project tree: " + panelNumber);
            // project tree
            projectTree = new CampaignPanel(this, panelNumber);
            panelNumber--;
        }

        // defect

        if (AppContext.bugTrackingEnabled && AppContext.hasRight(800)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> bug tree: " + panelNumber);
            // defect tree
            defectTree = new DefectTreeContainer(this, panelNumber);
            panelNumber--;
        }

        // campaign

        if (AppContext.hasRight(700)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> campaign tree: " + panelNumber);
            // campaign tree
            campaignTree = new ItemTreePanel(this, panelNumber);
            panelNumber--;
        }

        // test

        if (AppContext.hasRight(600)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> test tree: " + panelNumber);
            // test tree
            testTree = new ListSessionPanel(this, panelNumber);
            panelNumber--;
        }

        // spec

        if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(500)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> spec tree: " + panelNumber);
            // specification tree
            specificationTree = new ConfigAgentPanel(this, panelNumber);
            panelNumber--;
        }

        // req

        if (AppContext.hasRight(400)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> req tree: " + panelNumber);
            // requirement tree
            requirementTree = new RequirementTreeContainer(this, panelNumber);
            panelNumber--;
        }

        // sut

        if (AppContext.hasRight(300)) {

            CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> sut tree: " + panelNumber);
            // sut tree
            sutTree = new TreeBuilderPanel(this, panelNumber);
            panelNumber--;
        }

        // dashboard

        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> dashboard tree: " + panelNumber);
        // dashboard tree
        dashboardTree = new ComponentHolderPanel(this, panelNumber);
        // The three session-manager lists are copied into AppContext once the trees exist;
        // refreshGlobalSettings repeats the same three calls later.
        AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
        AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
        AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());

        // The measured duration covers building the trees and loading these lists, but not the
        // network reads above.
        long toTime = CCalendarUtils.getCurrentTimeMillis();

        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "---------------------------------");
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Time to retrieve trees: " + CCalendarUtils.millisTimeToDurationString(toTime - fromTime));
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "---------------------------------");


    }

    /**
     * Must run after the constructor, because it uses the tree fields and numbers set there.
     * Expected on the Swing event thread, since it creates and adds components. It also disposes
     * the splash window once the layout is in place.
     */
    public void buildGui(SplashWindow s) throws Exception {

        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "building gui...");

        // The menu bar is placed in its own BorderLayout panel, so refreshAdsPanel can move it as
        // one unit under a new banner.
        menuBarBuilder = new MainMenuBar(this);
        menuBar = menuBarBuilder.getMenuBar();
        menuBarPanel = new JPanel(new BorderLayout());
        menuBarPanel.add(menuBar);

        adsPanelHolder = new JPanel();
        adsPanelHolder.setLayout(new BorderLayout());

        // The banner is shown only when the remote "ae" flag was set and none of the four license
        // keys exist. This is the same license test the constructor uses to skip banner parsing.
        if (AppContext.adsEnabled && AppContext.enabledLicenses.get("SUPPORT_SILVER") == null &&
                AppContext.enabledLicenses.get("SUPPORT_GOLD") == null &&
                AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null &&
                AppContext.enabledLicenses.get("NO_AD") == null) {

            // ads

            AppContext.lastAdTime = CCalendarUtils.getCurrentTimeMillis();
            // The three default slots use fixed image keys and one shared target link. lastAdTime
            // is stamped just before, when the banner first appears.
            AdBannerPanel adsPanel = new AdBannerPanel(new AdLink("DEFAULT_ADS_LEFT", "http://www.vendor.example/products/advertising.html"),
                                                       new AdLink("DEFAULT_ADS_CENTER", "http://www.vendor.example/products/advertising.html"),
                                                       new AdLink("DEFAULT_ADS_RIGHT", "http://www.vendor.example/products/advertising.html"));

            adsPanelHolder.add(adsPanel, BorderLayout.CENTER);
        }

        adsPanelHolder.add(menuBarPanel, BorderLayout.SOUTH);

        // Flag words for the toolbar: only slots 0 and 16 carry bits, and the other fifteen stay
        // 0. Each added constant is a distinct single bit, so the additions give the same result
        // as a bitwise OR; adding the same constant twice would carry into another bit.
        long[] buttons = new long[17];
        buttons[0]+= 0x00000400;
        buttons[0]+= 0x00000800;
        buttons[0]+= 0x00001000;
        buttons[0]+= 0x00002000;
        buttons[0]+= 0x00004000;
        buttons[0]+= 0x00008000;
        buttons[0]+= 0x00800000;
        buttons[16]+= 0x00000100;
        // The toolbar receives the HTML help text built by buildGlobalSearchHelp.
        toolBar = new ToolbarPanel(this, buttons, buildGlobalSearchHelp());
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        toolBarPanel.add(toolBar.getToolBar());

        // All eleven panes and detail panels are created up front, whatever the rights. Only the
        // tabs added below actually place them in the window.
        sutSplitPane = new JSplitPane();
        requirementSplitPane = new JSplitPane();
        specificationSplitPane = new JSplitPane();
        testSplitPane = new JSplitPane();
        campaignSplitPane = new JSplitPane();
        defectSplitPane = new JSplitPane();
        projectSplitPane = new JSplitPane();
        userSplitPane = new JSplitPane();
        agentSplitPane = new JSplitPane();
        documentSplitPane = new JSplitPane();
        sqlReportSplitPane = new JSplitPane();

        sutDetailPanel = new IntroPanel();
        requirementDetailPanel = new IntroPanel();
        specificationDetailPanel = new IntroPanel();
        testDetailPanel = new IntroPanel();
        campaignDetailPanel = new IntroPanel();
        defectDetailPanel = new IntroPanel();
        projectDetailPanel = new IntroPanel();
        userDetailPanel = new IntroPanel();
        agentDetailPanel = new IntroPanel();
        documentDetailPanel = new IntroPanel();
        sqlReportDetailPanel = new IntroPanel();

        // Tab positions are assigned in the order tabs are added and stored in AppContext. The
        // order here must remain the reverse of the constructor's numbering, so each stored index
        // matches the tree's own index.
        int index = 0;

        tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 4, 2, 4));
        // The dashboard passes null for both split pane and detail panel, so createTreePanel
        // returns its bare tree panel with no split. The tab has no title, only an icon and a
        // translated tooltip.
        tabbedPane.addTab(null, IconLoader.getPreloadedIcon("DASHBOARD_24x24"), createTreePanel(dashboardTree, null, null), AppContext.translator.getTerm("element.Dashboard"));
        // The dashboard is always at position 0; reloadDashboardTree depends on this index when it
        // replaces the tab content.
        AppContext.dashboardTabIndex = index++;
        ActionHandler.registerDashboardTree(dashboardTree);

        // sut

        if (AppContext.hasRight(300)) {

            // Each guard repeats the constructor's condition for that tree, so a tab is added only
            // when its tree field is non-null.
            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SUT_24x24"), createTreePanel(sutTree, sutSplitPane, sutDetailPanel), AppContext.translator.getTerm("element.Suts"));
            AppContext.sutTabIndex = index++;
        }

        // requirement

        if (AppContext.hasRight(400)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("REQUIREMENT_24x24"), createTreePanel(requirementTree, requirementSplitPane, requirementDetailPanel), AppContext.translator.getTerm("element.Requirements"));
            AppContext.requirementTabIndex = index++;
        }

        // specification

        if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(500)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SPECIFICATION_24x24"), createTreePanel(specificationTree, specificationSplitPane, specificationDetailPanel), AppContext.translator.getTerm("element.Specifications"));
            AppContext.specificationTabIndex = index++;
        }

        // test

        if (AppContext.hasRight(600)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("TEST_24x24"), createTreePanel(testTree, testSplitPane, testDetailPanel), AppContext.translator.getTerm("element.Tests"));
            AppContext.testTabIndex = index++;
        }

        // campaign

        if (AppContext.hasRight(700)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("CAMPAIGN_24x24"), createTreePanel(campaignTree, campaignSplitPane, campaignDetailPanel), AppContext.translator.getTerm("element.Campaigns"));
            AppContext.campaignTabIndex = index++;
        }

        // defect

        if (AppContext.bugTrackingEnabled && AppContext.hasRight(800)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("DEFECT_24x24"), createTreePanel(defectTree, defectSplitPane, defectDetailPanel), AppContext.translator.getTerm("element.Defects"));
            AppContext.defectTabIndex = index++;
        }

        // project

        if (AppContext.hasRight(1100)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("PROJECT_24x24"), createTreePanel(projectTree, projectSplitPane, projectDetailPanel), AppContext.translator.getTerm("element.Projects"));
            AppContext.projectTabIndex = index++;
        }

        // user

        if (AppContext.hasRight(200)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("USER_24x24"), createTreePanel(userTree, userSplitPane, userDetailPanel), AppContext.translator.getTerm("element.Users"));
            AppContext.userTabIndex = index++;
        }

        // agent

        if (AppContext.hasRight(1000)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("AGENT_24x24"), createTreePanel(agentTree, agentSplitPane, agentDetailPanel), AppContext.translator.getTerm("element.Agents"));
            AppContext.agentTabIndex = index++;
        }

        // document

        if (AppContext.hasRight(1200)) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("DOCUMENT_24x24"), createTreePanel(documentTree, documentSplitPane, documentDetailPanel), AppContext.translator.getTerm("element.Documents"));
            AppContext.documentTabIndex = index++;
        }

        // sql report

        if (AppContext.hasRight(1300) && AppContext.enabledLicenses.get("SQL_REPORT") != null) {

            tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SQLREPORT_24x24"), createTreePanel(sqlReportTree, sqlReportSplitPane, sqlReportDetailPanel), AppContext.translator.getTerm("element.Sql_reports"));
            AppContext.sqlReportTabIndex = index++;
        }

        // build
        mainPanel = new JPanel(new BorderLayout());
        // Toolbar on top and tabs in the center of the main panel; the banner strip and status
        // line are added outside it, on the host container.
        mainPanel.add(toolBarPanel, BorderLayout.NORTH);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createEmptyBorder());

        statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 5));
        statusLabel = new JLabel();
        statusLabel.setFont(FONT_SMALL_PLAIN);
        // The status text is HTML built once from the current settings: connector jar path,
        // connection string, account, and the requirement and bug-tracking selections. It is not
        // updated later in this class.
        statusLabel.setText(("<html><b>connector</b>: " + AppContext.settings.getJarPath() + " <b>connection</b>: " + AppContext.settings.getConnectionString() + " <b>account</b>: " + AppContext.settings.getUsername()) + " <b>requirement</b>: " + AppContext.requirementConfProperties.getRequirementSelection() + " <b>bug-tracking</b>: " + AppContext.bugTrackingConfProperties.getBugTrackingSelection() + "</html>");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        statusPanel.add(statusLabel);
        statusPanel.add(Box.createRigidArea(new Dimension(1, 0)));

        // The same three regions are rebuilt by refreshAdsPanel, which assumes this BorderLayout.
        container.setLayout(new BorderLayout());
        container.add(adsPanelHolder, BorderLayout.NORTH);
        container.add(mainPanel, BorderLayout.CENTER);
        container.add(statusPanel, BorderLayout.SOUTH);

        // The splash window is closed only after the whole layout has been attached; a null splash
        // is allowed.
        if (s != null) {
            s.getWindow().dispose();
            s = null;
        }
    }

    /**
     * Returns the component to put in a tab. With a null detail panel it returns the tree panel
     * alone. Otherwise it fills the given split pane: tree on the left, detail on the right,
     * restored divider position, arrow-key bindings cleared, root selected. A non-null detail
     * panel requires a non-null split pane.
     */
    private JPanel createTreePanel(NodeBase treeContainer, JSplitPane splitPane, BaseNodePanel detailPanel) {

        if (detailPanel == null) {
            return treeContainer.getTree().getPanel();
        } else {
            splitPane.setLeftComponent(treeContainer.getTree().getPanel());
            splitPane.setRightComponent(detailPanel.getPanel());
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerSize(7);
            splitPane.setContinuousLayout(true);
            // The branch is chosen by the concrete container class and reads that area's saved
            // divider position. -1 means none was found, and the JSplitPane default is kept. An
            // unrecognised class only logs a trace.
            int location = -1;
            if (treeContainer instanceof TreeBuilderPanel) {
                location = AppContext.settings.getLastDividerLocationSut();
            } else if (treeContainer instanceof RequirementTreeContainer) {
                location = AppContext.settings.getLastDividerLocationRequirement();
            } else if (treeContainer instanceof ConfigAgentPanel) {
                location = AppContext.settings.getLastDividerLocationSpecification();
            } else if (treeContainer instanceof ListSessionPanel) {
                location = AppContext.settings.getLastDividerLocationTest();
            } else if (treeContainer instanceof ItemTreePanel) {
                location = AppContext.settings.getLastDividerLocationCampaign();
            } else if (treeContainer instanceof DefectTreeContainer) {
                location = AppContext.settings.getLastDividerLocationDefect();
            } else if (treeContainer instanceof CampaignPanel) {
                location = AppContext.settings.getLastDividerLocationProject();
            } else if (treeContainer instanceof TreeSessionPanel) {
                location = AppContext.settings.getLastDividerLocationUser();
            } else if (treeContainer instanceof ContentPanel) {
                location = AppContext.settings.getLastDividerLocationAgent();
            } else if (treeContainer instanceof ProjectRootNode) {
                location = AppContext.settings.getLastDividerLocationDocument();
            } else if (treeContainer instanceof ListPanelWrapper) {
                location = AppContext.settings.getLastDividerLocationSqlReport();
            } else {
                CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "invalid tree container !");
            }
            if (location != -1) {
                splitPane.setDividerLocation(location);
            }
            // Up and Down are bound to "none" in the split pane's ancestor map, so the pane's own
            // look-and-feel key actions no longer fire for these keys while a child, such as the
            // tree, has focus.
            InputMap im = splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            KeyStroke upArrow = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
            KeyStroke downArrow = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
            im.put(upArrow, "none");
            im.put(downArrow, "none");
            // the root is selected again now that its listener and the detail panel are in place
            treeContainer.getTree().getTreeView().getTree().clearSelection();
            treeContainer.getTree().selectRoot(true);

            // The split pane is wrapped in a new BorderLayout panel; this local hides the
            // mainPanel field within this method.
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(splitPane, BorderLayout.CENTER);
            return mainPanel;
        }
    }

    public ComponentHolderPanel getDashboardTree() {
        return dashboardTree;
    }

    public TreeSessionPanel getUserTree() {
        return userTree;
    }

    public ContentPanel getAgentTree() {
        return agentTree;
    }

    public ProjectRootNode getDocumentTree() {
        return documentTree;
    }

    public TreeBuilderPanel getSutTree() {
        return sutTree;
    }

    public RequirementTreeContainer getRequirementTree() {
        return requirementTree;
    }

    public ConfigAgentPanel getSpecificationTree() {
        return specificationTree;
    }

    public CampaignPanel getProjectTree() {
        return projectTree;
    }

    public ListSessionPanel getTestTree() {
        return testTree;
    }

    public ItemTreePanel getCampaignTree() {
        return campaignTree;
    }

    public DefectTreeContainer getDefectTree() {
        return defectTree;
    }

    public ListPanelWrapper getSqlReportTree() {
        return sqlReportTree;
    }

    public JSplitPane getUserSplitPane() {
        return userSplitPane;
    }

    public JSplitPane getAgentSplitPane() {
        return agentSplitPane;
    }

    public JSplitPane getDocumentSplitPane() {
        return documentSplitPane;
    }

    public JSplitPane getSutSplitPane() {
        return sutSplitPane;
    }

    public JSplitPane getRequirementSplitPane() {
        return requirementSplitPane;
    }

    public JSplitPane getSpecificationSplitPane() {
        return specificationSplitPane;
    }

    public JSplitPane getProjectSplitPane() {
        return projectSplitPane;
    }

    public JSplitPane getTestSplitPane() {
        return testSplitPane;
    }

    public JSplitPane getCampaignSplitPane() {
        return campaignSplitPane;
    }

    public JSplitPane getDefectSplitPane() {
        return defectSplitPane;
    }

    public JSplitPane getSqlReportSplitPane() {
        return sqlReportSplitPane;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Rebuilds the whole container around a new banner. It needs buildGui to have run, because it
     * re-adds adsPanelHolder, mainPanel and statusPanel, and it relies on the container's
     * BorderLayout.
     */
    public void refreshAdsPanel(AdBannerPanel _adsPanel) {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing ads panel...");
        // removeAll also drops the menu bar panel, so it is added back to the south of the holder,
        // keeping the menu under the banner.
        adsPanelHolder.removeAll();
        adsPanelHolder.add(_adsPanel, BorderLayout.CENTER);
        adsPanelHolder.add(menuBarPanel, BorderLayout.SOUTH);
        container.removeAll();
        container.add(adsPanelHolder, BorderLayout.NORTH);
        container.add(mainPanel, BorderLayout.CENTER);
        container.add(statusPanel, BorderLayout.SOUTH);
        // validate lays out the newly added children; without it the replaced components may not
        // appear until the next layout pass.
        container.validate();
        logStatus(_adsPanel.getLeftAdKey());
        logStatus(_adsPanel.getCenterAdKey());
        logStatus(_adsPanel.getRightAdKey());
    }

    private void logStatus(String adId) {
    }

    /**
     * Replaces the right side of a split pane with the panel's component. The divider position is
     * read before the swap and set again after it, so the user's split survives the new
     * component's preferred size.
     */
    public void refreshPropertyPanel(JSplitPane _splitPane, BaseNodePanel _newPanel) {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing property panel with " + _newPanel + "...");
        int dividerLocation = _splitPane.getDividerLocation();
        _splitPane.setRightComponent(_newPanel.getPanel());
        _splitPane.setDividerLocation(dividerLocation);
        _splitPane.revalidate();
    }

    /**
     * A null split pane means the dashboard: its tab content is replaced at the dashboard's own
     * index. Otherwise only the left side is swapped, with the same save-and-restore of the
     * divider as refreshPropertyPanel.
     */
    private void refreshTreePane(JSplitPane _splitPane, TreeView _treeContainer) {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing left tabbed pane...");
        if (_splitPane == null) {
            tabbedPane.setComponentAt(dashboardTree.getIndex(), dashboardTree.getPanel());
        } else {
            int dividerLocation = _splitPane.getDividerLocation();
            _splitPane.setLeftComponent(_treeContainer.getTree().getPanel());
            _splitPane.setDividerLocation(dividerLocation);
            _splitPane.revalidate();
        }
    }

    public void reloadRequirementTree() {
        reloadRequirementTree(true);
    }

    /**
     * Rebuilds the requirement tree in place; does nothing if the tree was never created. The same
     * sequence is used by the other reload methods: save state, clear the old panel, build,
     * restore, swap.
     */
    public void reloadRequirementTree(boolean keepLastSelection) {
        if (requirementTree != null) {
            // Expanded node ids and, if asked, the selected key are read from the old tree before
            // its panel is emptied, because they cannot be read afterwards.
            Vector ids = requirementTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = requirementTree.getTree().getSelectedUniqueId();
            }
            // build empty panel again
            requirementTree.getTree().getPanel().removeAll();
            // The argument reads the old container's index before the field is reassigned, so the
            // new tree keeps the same number and tab position.
            requirementTree = new RequirementTreeContainer(this, requirementTree.getIndex());
            // Expansion is restored before selection, so selectKey can reach nodes inside
            // previously opened folders.
            requirementTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((RequirementTreePanel) requirementTree.getTree()).selectionListener.lastSkippedPath = null;
                // The cast ties this path to RequirementTreePanel, and would throw
                // ClassCastException if getTree returned another type. The remembered path on the
                // listener is cleared first, then the saved key is selected again.
                requirementTree.getTree().selectKey(selectedId);
            }
            // Runs after the new tree is populated and reselected, and before it becomes visible
            // through refreshTreePane.
            LoginScreen.grantFolderAccess();
            // The split pane and tree are read through AppContext.mainFrame rather than this, and
            // the new container is the one just assigned.
            refreshTreePane(AppContext.mainFrame.requirementSplitPane, AppContext.mainFrame.requirementTree);
        }
    }

    public void reloadSqlReportTree() {
        reloadSqlReportTree(true);
    }

    public void reloadSqlReportTree(boolean keepLastSelection) {
        if (sqlReportTree != null) {
            Vector ids = sqlReportTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = sqlReportTree.getTree().getSelectedUniqueId();
            }
            // build empty panel again
            sqlReportTree.getTree().getPanel().removeAll();
            // Same rebuild as the requirement tree, keyed on the saved index. The selection
            // listener's last key on TreeReportPanel is cleared before reselecting.
            sqlReportTree = new ListPanelWrapper(this, sqlReportTree.getIndex());
            sqlReportTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((TreeReportPanel) sqlReportTree.getTree()).selectionListener.lastSelectedKey = null;
                sqlReportTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.sqlReportSplitPane, AppContext.mainFrame.sqlReportTree);
        }
    }

    public void reloadUserTree() {
        reloadUserTree(true);
    }

    public void reloadUserTree(boolean keepLastSelection) {
        if (userTree != null) {
            Vector ids = userTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = userTree.getTree().getSelectedUniqueId();
            }
            userTree.getTree().getPanel().removeAll();
            userTree = new TreeSessionPanel(this, userTree.getIndex());
            userTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((NodeTreePanel) userTree.getTree()).selectionHandler.lastSelectedId = null;
                userTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.userSplitPane, AppContext.mainFrame.userTree);
        }
    }

    public void reloadSutTree() {
        reloadSutTree(true);
    }

    public void reloadSutTree(boolean keepLastSelection) {
        if (sutTree != null) {
            Vector ids = sutTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = sutTree.getTree().getSelectedUniqueId();
            }
            // build empty panel again
            sutTree.getTree().getPanel().removeAll();
            sutTree = new TreeBuilderPanel(this, sutTree.getIndex());
            sutTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((SutTreePanel) sutTree.getTree()).treeListener.lastSelectedName = null;
                sutTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.sutSplitPane, AppContext.mainFrame.sutTree);
        }
    }

    public void reloadAgentTree() {
        reloadAgentTree(true);
    }

    public void reloadAgentTree(boolean keepLastSelection) {
        if (agentTree != null) {
            Vector ids = agentTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = agentTree.getTree().getSelectedUniqueId();
            }
            agentTree.getTree().getPanel().removeAll();
            agentTree = new ContentPanel(this, agentTree.getIndex());
            agentTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((SelectionTreePanel) agentTree.getTree()).treeListener.lastValueKey = null;
                agentTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.agentSplitPane, AppContext.mainFrame.agentTree);
        }
    }

    public void reloadDocumentTree() {
        reloadDocumentTree(true);
    }

    public void reloadDocumentTree(boolean keepLastSelection) {
        if (documentTree != null) {
            Vector ids = documentTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = documentTree.getTree().getSelectedUniqueId();
            }
            documentTree.getTree().getPanel().removeAll();
            documentTree = new ProjectRootNode(this, documentTree.getIndex());
            documentTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((DocTreeBuilder) documentTree.getTree()).selectionListener.lastSelectedKey = null;
                documentTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.documentSplitPane, AppContext.mainFrame.documentTree);
        }
    }

    public void reloadSpecificationTree() {
        reloadSpecificationTree(true);
    }

    public void reloadSpecificationTree(boolean keepLastSelection) {
        if (specificationTree != null) {
            Vector ids = specificationTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = specificationTree.getTree().getSelectedUniqueId();
            }
            specificationTree.getTree().getPanel().removeAll();
            specificationTree = new ConfigAgentPanel(this, specificationTree.getIndex());
            specificationTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((SpecTreePanel) specificationTree.getTree()).selectionListener.lastSelectedId = null;
                specificationTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.specificationSplitPane, AppContext.mainFrame.specificationTree);
        }
    }

    public void reloadProjectTree() {
        reloadProjectTree(true);
    }

    public void reloadProjectTree(boolean keepLastSelection) {
        if (projectTree != null) {
            Vector ids = projectTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = projectTree.getTree().getSelectedUniqueId();
            }
            projectTree.getTree().getPanel().removeAll();
            projectTree = new CampaignPanel(this, projectTree.getIndex());
            projectTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((ProjectTreePanel) projectTree.getTree()).treeHandler.lastLabel = null;
                projectTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.projectSplitPane, AppContext.mainFrame.projectTree);
        }
    }

    public void reloadTestTree() {
        reloadTestTree(true);
    }

    public void reloadTestTree(boolean keepLastSelection) {
        if (testTree != null) {
            Vector ids = testTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = testTree.getTree().getSelectedUniqueId();
            }
            testTree.getTree().getPanel().removeAll();
            testTree = new ListSessionPanel(this, testTree.getIndex());
            // In this method the new tree is placed into the split pane before expansion and
            // selection are restored, so both happen on the tree already shown.
            refreshTreePane(AppContext.mainFrame.testSplitPane, AppContext.mainFrame.testTree);
            testTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((TestTreeBuilder) testTree.getTree()).selectionHandler.lastName = null;
                testTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
        }
    }

    public void reloadCampaignTree() {
        reloadCampaignTree(true);
    }

    public void reloadCampaignTree(boolean keepLastSelection) {
        if (campaignTree != null) {
            Vector ids = campaignTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = campaignTree.getTree().getSelectedUniqueId();
            }
            campaignTree.getTree().getPanel().removeAll();
            campaignTree = new ItemTreePanel(this, campaignTree.getIndex());
            campaignTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((CampaignTreePanel) campaignTree.getTree()).listener.lastSelectedKey = null;
                campaignTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.campaignSplitPane, AppContext.mainFrame.campaignTree);
        }
    }

    public void reloadDefectTree() {
        reloadDefectTree(true);
    }

    public void reloadDefectTree(boolean keepLastSelection) {
        if (defectTree != null) {
            Vector ids = defectTree.getTree().getExpandedNodeIds();
            String selectedId = null;
            if (keepLastSelection) {
                selectedId = defectTree.getTree().getSelectedUniqueId();
            }
            defectTree.getTree().getPanel().removeAll();
            defectTree = new DefectTreeContainer(this, defectTree.getIndex());
            defectTree.getTree().expandNodes(ids);
            if (selectedId != null) {
                ((TreeTablePanel) defectTree.getTree()).selectionHandler.lastSelectedName = null;
                defectTree.getTree().selectKey(selectedId);
            }
            LoginScreen.grantFolderAccess();
            refreshTreePane(AppContext.mainFrame.defectSplitPane, AppContext.mainFrame.defectTree);
        }
    }

    /**
     * Reloads the same three session-manager lists the constructor loaded, for callers that need
     * them refreshed without rebuilding any tree.
     */
    public void refreshGlobalSettings() {
        AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
        AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
        AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());
    }

    /**
     * The dashboard is rebuilt with its old index, which is 0, and fully expanded instead of
     * restoring saved state. The new panel is placed directly into that tab, since the dashboard
     * has no split pane.
     */
    public void reloadDashboardTree() {
        if (dashboardTree != null) {
            dashboardTree.getTree().getPanel().removeAll();
            dashboardTree = new ComponentHolderPanel(this, dashboardTree.getIndex());
            dashboardTree.getTree().expandAll();
            tabbedPane.setComponentAt(dashboardTree.getIndex(), dashboardTree.getPanel());
        }
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public ToolbarPanel getToolBar() {
        return toolBar;
    }

    /**
     * Builds the HTML help for the toolbar's global search. It is one table with a row per object
     * type: the translated type name and the id prefix to type before a numeric id, for example T_
     * for tests. The row labels depend on the translator's language, but the prefixes do not.
     */
    private String buildGlobalSearchHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<h1>Ids used in the global search must be of the form:</h1><br>");
        buffer.append("<table>");
        buffer.append("<tr>");
        buffer.append("<th class=\"table_th\">Object type to search</th>");
        buffer.append("  <th class=\"table_th\">Syntax</th>");
        buffer.append("</tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Folder") + "</td><td class=\"table_td\"><code>" + "FL_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Sut") + "</td><td class=\"table_td\"><code>" + "SU_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Requirement") + "</td><td class=\"table_td\"><code>" + "R_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Specification") + "</td><td class=\"table_td\"><code>" + "S_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Test") + "</td><td class=\"table_td\"><code>" + "T_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Testcase") + "</td><td class=\"table_td\"><code>" + "TC_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Campaign") + "</td><td class=\"table_td\"><code>" + "C_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Campaign_session") + "</td><td class=\"table_td\"><code>" + "CS_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Exploratory_session") + "</td><td class=\"table_td\"><code>" + "ES_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Defect") + "</td><td class=\"table_td\"><code>" + "D_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Task") + "</td><td class=\"table_td\"><code>" + "TA_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.User") + "</td><td class=\"table_td\"><code>" + "US_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Agent") + "</td><td class=\"table_td\"><code>" + "AG_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Document") + "</td><td class=\"table_td\"><code>" + "DO_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Sql_report") + "</td><td class=\"table_td\"><code>" + "SR_" + "&lt;id&gt;</code></td></tr>");
        buffer.append("</table>");
        return buffer.toString();
    }
}
