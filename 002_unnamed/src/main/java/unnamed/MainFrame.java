/*
 * Builds the main window. The constructor first loads remote update and ad data into AppContext,
 * then creates one tree object for each enabled tab. buildGui must run after it to place those
 * trees, their split panes and detail panels in a left-side tabbed pane, with an ads-and-menu
 * strip above and a status bar below. Each tree gets its tab position at construction, counted
 * down so that the dashboard ends at 0 and the numbering matches the order in which buildGui adds
 * tabs. The refresh methods later swap one tree for a new instance at the same tab index, carrying
 * over its expanded and selected node ids. Which tabs appear is decided three times from the same
 * AppContext checks, so those checks must stay in agreement.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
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
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gui builder class
 */
public class MainFrame implements IConstantsStyle, ActionSet {

	/**
	 * Dashboard tree
	 */
	RunTestTab dashboardTree;

	/**
	 * Sut tree
	 */
	DefaultTreePanel sutTree;

	/**
	 * Requirement tree
	 */
	ItemTreePanel requirementTree;

	/**
	 * Specification tree
	 */
	DetailPanel specificationTree;

	/**
	 * Test tree
	 */
	ObjectTreePanel testTree;

	/**
	 * Campaign tree
	 */
	TreeDisplayPanel campaignTree;

	/**
	 * Defect tree
	 */
	SessionPanel bugTree;

	/**
	 * Project tree
	 */
	ConfigurationPanel3 projectTree;

	/**
	 * User tree
	 */
	ConfigurationPanel2 userTree;

	/**
	 * Agent tree
	 */
	ConfigurablePanel agentTree;

	/**
	 * Document tree
	 */
	ContentPanel documentTree;

	/**
	 * Sqlreport tree
	 */
	ProjectStatsPanel sqlReportTree;

	/**
	 * Sut split pane
	 */
	JSplitPane sutSplitPane;

	/**
	 * Requirement split pane
	 */
	JSplitPane requirementSplitPane;

	/**
	 * Specification split pane
	 */
	JSplitPane specificationSplitPane;

	/**
	 * Test split pane
	 */
	JSplitPane testSplitPane;

	/**
	 * Campaign split pane
	 */
	JSplitPane campaignSplitPane;

	/**
	 * Defect split pane
	 */
	JSplitPane bugSplitPane;

	/**
	 * Project split pane
	 */
	JSplitPane projectSplitPane;

	/**
	 * User split pane
	 */
	JSplitPane userSplitPane;

	/**
	 * Agent split pane
	 */
	JSplitPane agentSplitPane;

	/**
	 * Document split pane
	 */
	JSplitPane documentSplitPane;

	/**
	 * Sqlreport split pane
	 */
	JSplitPane sqlReportSplitPane;

	/**
	 * Sut detail panel
	 */
	public BasePanel2 sutDetailPanel;

	/**
	 * Requirement detail panel
	 */
	public BasePanel2 requirementDetailPanel;

	/**
	 * Specification detail panel
	 */
	public BasePanel2 specificationDetailPanel;

	/**
	 * Test detail panel
	 */
	public BasePanel2 testDetailPanel;

	/**
	 * Campaign detail panel
	 */
	public BasePanel2 campaignDetailPanel;

	/**
	 * Defect detail panel
	 */
	public BasePanel2 bugDetailPanel;

	/**
	 * Project detail panel
	 */
	public BasePanel2 projectDetailPanel;

	/**
	 * User detail panel
	 */
	public BasePanel2 userDetailPanel;

	/**
	 * Agent detail panel
	 */
	public BasePanel2 agentDetailPanel;

	/**
	 * Document detail panel
	 */
	public BasePanel2 documentDetailPanel;

	/**
	 * Sqlreport detail panel
	 */
	public BasePanel2 sqlReportDetailPanel;

	/**
	 * The window container
	 */
	private final Container container;

	/**
	 * A menu builder
	 */
	private MainMenu menuBuilder;

	/**
	 * Menu bar
	 */
	private JMenuBar menuBar;

	/**
	 * Menu panel
	 */
	private JPanel menuPanel;

	/**
	 * Ads panel
	 */
	private JPanel adsContainerPanel;

	/**
	 * Center panel
	 */
	public JPanel centerPanel;

	/**
	 * Tool bar
	 */
	private ToolBarPanel toolbar;

	/**
	 * Tabbed pane
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Status panel
	 */
	private JPanel statusPanel;

	/**
	 * Status label
	 */
	private static JLabel statusLabel;

	/**
	 * Constructor
	 *
	 * @param c main frame container
	 */
	public MainFrame(Container c) {
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "constructing main frame...");

		// retrieve latest version and ads from server
		try {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "getting latest.xml...");
			// Fetches the update descriptor as a string. A null result skips the price and version
			// steps below. Any throwable raised between here and the end of the outer try is
			// swallowed by the empty catch, so the AppContext fields keep whatever values they
			// already had and construction goes on to build the trees.
			String remoteStr = CFileUtils.remoteFileToString(new URL("https://www.vendor.example/update/latest.xml"), 3500);

			// retrieve latest version
			String xmlDoc_latest = null;
			// Both stay null unless the fetch returned text, and the version check below tests
			// them again, so a failed fetch skips that check as well.
			Node root_latest = null;
			if (remoteStr != null) {
				xmlDoc_latest = remoteStr;

				// retrieve root node
				root_latest = CXmlDocumentFactory.createXMLDoc(xmlDoc_latest).getFirstChild();

				// Each price is read by XPath from the object element whose type attribute names
				// it, and is stored as a plain string in AppContext for use elsewhere in the
				// client.
				AppContext.priceProfessional = CXmlDocumentFactory.getNodeStringValueFromXPath(root_latest, "//object[@type='price_xstudio_professional']");
				AppContext.priceBusiness = CXmlDocumentFactory.getNodeStringValueFromXPath(root_latest, "//object[@type='price_xstudio_business']");
				AppContext.priceEnterprise = CXmlDocumentFactory.getNodeStringValueFromXPath(root_latest, "//object[@type='price_xstudio_enterprise']");
			}

			// other version available? --> inform the user
			if ((xmlDoc_latest != null) && (root_latest != null) && AppContext.isVersionCheckEnabled() ) {
				// Reached only when the descriptor was parsed and version checking is enabled in
				// AppContext; both values come from the same parsed root.
				String latestVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(root_latest, "//object[@type='version']");
				// Boolean.parseBoolean returns true only for the text true in any letter case. A
				// missing or different mandatory value therefore produces the non-blocking notice
				// below rather than the mandatory one.
				boolean isMandatory = Boolean.parseBoolean(CXmlDocumentFactory.getNodeStringValueFromXPath(root_latest, "//object[@type='mandatory']"));
				CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "latest version detected from the web: " + latestVersion);

				// The check is plain string inequality ignoring case, not an ordering of versions,
				// so any value that differs from the literal here leads to one of the two
				// messages.
				if (!latestVersion.equalsIgnoreCase("1.9")) {
					if (isMandatory) {
						// For a mandatory update the error dialog is shown first and
						// DialogActions.exit is called right after it, before any tree has been
						// constructed.
						CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("info.title.New_mandatory_version_available") , AppContext.translator.getTerm("info.content.New_mandatory_version_available", latestVersion), 2);
						DialogActions.exit();
					} else {
						// Optional update: the same dialog helper with a different last argument,
						// after which construction carries on normally.
						CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("info.title.New_version_available") , AppContext.translator.getTerm("info.content.New_version_available", latestVersion), 1);
					}

				}
			}

			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "getting 1_9.xml...");
			// The second descriptor holds the ad settings. remoteStr is reused, which works
			// because the first document has been fully parsed and read by this point.
			remoteStr = CFileUtils.remoteFileToString(new URL("https://www.vendor.example/update/1_9.xml"), 3000);

			// retrieve ads
			if (remoteStr != null) {
				// This inner try keeps an ad parsing failure from reaching the outer catch. It
				// only traces, and any ad field assigned before the failure stays set in
				// AppContext.
				try {
					String xmlDoc = remoteStr;

					// retrieve root node
					Node root = CXmlDocumentFactory.createXMLDoc(xmlDoc).getFirstChild();
	
					// retrieve ads only for free users...
					if (
							(AppContext.licenses.get("SUPPORT_SILVER") == null)   &&
							(AppContext.licenses.get("SUPPORT_GOLD")   == null)   &&
							(AppContext.licenses.get("SUPPORT_PLATINUM")   == null)   &&
							(AppContext.licenses.get("NO_AD")       == null)
						) {
	
						// retrieve first ad units...
						NodeList faus = CXmlDocumentFactory.getNodeObjListFromXPath(root, "//object[@type='fau']");
						// adLinks is replaced with an empty vector before the loop, so a failure
						// partway through leaves only the links added up to that point.
						AppContext.adLinks       = new Vector<AdLink>();
						for (int i=0; i<faus.getLength(); i++) {
							Node fau        = faus.item(i);
							// The term key is the text of the element's first child, and the link
							// is its link attribute. An element without either makes these calls
							// throw, and control goes to the catch below.
							String termKey  = fau.getFirstChild().getNodeValue();
							String link     = fau.getAttributes().getNamedItem("link").getNodeValue();
	
							// construct an ad link object
							AppContext.adLinks.add(new AdLink(termKey, link));
						}// end for faus
	
						// retrieve ads settings...
						AppContext.adsPeriod   = CXmlDocumentFactory.getNodeIntegerValueFromXPath(root, "//object[@type='amdp']");
	
						// retrieve enabled ads...
						AppContext.adsEnabled  = CXmlDocumentFactory.getNodeStringValueFromXPath(root, "//object[@type='ae']").equalsIgnoreCase("1");
	
						// Read as an integer in the same way as adsPeriod. This whole branch,
						// adsEnabled included, is skipped when any of the four license entries
						// exists, so for such users the ad fields keep their earlier values.
						AppContext.adsDuration    = CXmlDocumentFactory.getNodeIntegerValueFromXPath(root, "//object[@type='aapf']");
					}
				} catch (Exception ex) {
					// Reached on any exception while parsing the ad document or reading its
					// objects. The banner decision in buildGui still uses whatever adsEnabled
					// holds.
					CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "couldn't retrieve any ad!");
				}
			} else {
				CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "invalid 1_9.xml...");
				// No ad document was returned: adLinks is reset to an empty vector here, unlike
				// the licensed-user path above, which leaves it untouched.
				AppContext.adLinks = new Vector<AdLink>();
			}
		} catch (Throwable t) { /* do nothing */ }

		// These traces run whether or not the fetches succeeded, and they print the current
		// AppContext values, whatever those happen to be.
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "AE   = " + AppContext.adsEnabled);
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "AMDP = " + AppContext.adsPeriod);
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "FAUs = " + AppContext.adLinks);

		// container is final and set only here. buildGui and refreshAdsPanel both lay out their
		// panels into it.
		this.container  = c;
		// Start time for the tree-loading duration traced at the end of the constructor. It is
		// taken after the remote fetches, so their time is not included.
		long t1         = CCalendarUtils.getCurrentTimeMillis();

		// Starts from the number of optional tabs, eleven, and each disabled tab below subtracts
		// one. The result is both the count of optional trees and the highest tab index handed
		// out. Example: with only the specification and defect trees disabled, tabIndex ends at 9.
		int tabIndex    = 11;

		// check enabled tabs
		if (!AppContext.isTreeEnabled(1300) || (AppContext.licenses.get("SQL_REPORT") == null)) {
			// The sql report tab needs both the tree check and an SQL_REPORT license entry, so
			// either one missing removes it.
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling sql report tree...");
		}
		if (!AppContext.isTreeEnabled(1200)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling document tree...");
		}
		if (!AppContext.isTreeEnabled(1000)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling agent tree...");
		}
		if (!AppContext.isTreeEnabled(200)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling user tree...");
		}
		if (!AppContext.isTreeEnabled(1100)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling project tree...");
		}
		if (!AppContext.bugTrackingEnabled || !AppContext.isTreeEnabled(800)) {
			// The defect tab also needs bug tracking to be enabled in AppContext. This condition
			// is the negation of the one used when creating and adding the tab.
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling bug tree...");
		}
		if (!AppContext.isTreeEnabled(700)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling campaign tree...");
		}
		if (!AppContext.isTreeEnabled(600)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling test tree...");
		}
		if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.isTreeEnabled(500)) {
			// The specification tab also depends on the lifecycle setting in settings. This
			// condition must remain the exact negation of the one used when creating and adding
			// the tab, or the count and the indexes drift apart.
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling specification tree...");
		}
		if (!AppContext.isTreeEnabled(400)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling requirement tree...");
		}
		if (!AppContext.isTreeEnabled(300)) {
			tabIndex--;
			CTraceUtils.trace((short) 2, true, "[mainframe     ]  ", "disabling sut tree...");
		}

		// tabIndex now equals the number of enabled optional trees, one less than the total number
		// of tabs, because the dashboard is added unconditionally.
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Number of trees to be loaded " + tabIndex);

		// Indexes are handed out in descending order, sql report first and dashboard last, which
		// is the reverse of the order in which buildGui adds tabs. Trace with every tab enabled:
		// sql report 11, document 10, agent 9, user 8, project 7, defect 6, campaign 5, test 4,
		// specification 3, requirement 2, sut 1, dashboard 0. Each value equals that tab's later
		// position in the tabbed pane.
		int innerTabIndex = tabIndex;

		// sql report
		if (AppContext.isTreeEnabled(1300) && (AppContext.licenses.get("SQL_REPORT") != null)) { 
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> sqlreport tree: " + innerTabIndex);
			// Post-decrement passes the current value and then lowers it for the next enabled
			// tree. A skipped tree uses no index, and its field stays null; the getters and
			// refresh methods rely on that null.
			this.sqlReportTree = new ProjectStatsPanel(this, innerTabIndex--);
		}

		// document
		if (AppContext.isTreeEnabled(1200)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> document tree: " + innerTabIndex);
			this.documentTree = new ContentPanel(this, innerTabIndex--);
		}

		// agent
		if (AppContext.isTreeEnabled(1000)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> agent tree: " + innerTabIndex);
			this.agentTree     = new ConfigurablePanel(this, innerTabIndex--);
		}

		// user
		if (AppContext.isTreeEnabled(200)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> user tree: " + innerTabIndex);
			this.userTree      = new ConfigurationPanel2(this, innerTabIndex--);
		}

		// project
		if (AppContext.isTreeEnabled(1100)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> project tree: " + innerTabIndex);
			this.projectTree   = new ConfigurationPanel3(this, innerTabIndex--);
		}

		// defect
		if (AppContext.bugTrackingEnabled && AppContext.isTreeEnabled(800)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> bug tree: " + innerTabIndex);
			// Same combined condition as in the counting step. With specification and defect both
			// disabled, this is skipped and campaign receives 4 instead of 5.
			this.bugTree       = new SessionPanel(this, innerTabIndex--);
		}

		// campaign
		if (AppContext.isTreeEnabled(700)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> campaign tree: " + innerTabIndex);
			this.campaignTree  = new TreeDisplayPanel(this, innerTabIndex--);
		}

		// test
		if (AppContext.isTreeEnabled(600)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> test tree: " + innerTabIndex);
			this.testTree      = new ObjectTreePanel(this, innerTabIndex--);
		}

		// specification
		if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.isTreeEnabled(500)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> spec tree: " + innerTabIndex);
			this.specificationTree      = new DetailPanel(this, innerTabIndex--);
		}

		// requirement
		if (AppContext.isTreeEnabled(400)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> req tree: " + innerTabIndex);
			this.requirementTree      = new ItemTreePanel(this, innerTabIndex--);
		}

		// sut
		if (AppContext.isTreeEnabled(300)) {
			CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> sut tree: " + innerTabIndex);
			this.sutTree      = new DefaultTreePanel(this, innerTabIndex--);
		}

		// dashboard
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "--> dashboard tree: " + innerTabIndex);
		// Created unconditionally. By this point innerTabIndex has counted down to 0, so the
		// dashboard receives the first tab index whatever else is disabled.
		this.dashboardTree      = new RunTestTab(this, innerTabIndex--);

		// The three vectors are reloaded only after every enabled tree exists.
		// reloadSettings repeats the same three calls in the same order.
		AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());
		AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());
		AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());

		// The elapsed time covers the tab checks, the tree construction and the vector reload, but
		// not the remote fetches, which ran before t1 was taken.
		long t2 = CCalendarUtils.getCurrentTimeMillis();
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "---------------------------------");
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Time to retrieve trees: " + CCalendarUtils.millisTimeToDurationString(t2-t1));
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "---------------------------------");
	}

	/**
	 * Build the gui
	 *
	 * @param splash the splash screen
	 *
	 * @throws Exception if an error occurred
	 */
	public void buildGui(SplashWindow2 splash) throws Exception {
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "building gui...");
		// Local copy used only to dispose of the splash at the end. Setting it to null there does
		// not change the caller's reference.
		SplashWindow2 splashTemp = splash;

		// menu
		this.menuBuilder            = new MainMenu(this);
		// MainMenu receives this frame and supplies the menu bar. The bar is wrapped in a
		// BorderLayout panel so that refreshAdsPanel can add it again beneath a new banner.
		this.menuBar                = this.menuBuilder.getMenuBar();
		this.menuPanel              = new JPanel(new BorderLayout());
		this.menuPanel.add(this.menuBar);

		// build ads container
		this.adsContainerPanel  = new JPanel();
		// BorderLayout lets the banner fill the center of this strip while the menu sits along its
		// south edge.
		this.adsContainerPanel.setLayout(new BorderLayout());

		// build ads panel depending on enabled gui
		if (
				AppContext.adsEnabled                     && // ad enabled
				(AppContext.licenses.get("SUPPORT_SILVER") == null)   &&
				(AppContext.licenses.get("SUPPORT_GOLD")   == null)   &&
				(AppContext.licenses.get("SUPPORT_PLATINUM")   == null)   &&
				(AppContext.licenses.get("NO_AD")       == null)
			) {
			// The ad test repeats the constructor's license check and adds adsEnabled.
			// adsStartTime is recorded only when a banner is actually created here.
			AppContext.adsStartTime = CCalendarUtils.getCurrentTimeMillis();
			// The initial banner is built from three fixed placeholder links for left, center and
			// right, not from the links loaded into adLinks.
			AdBannerPanel adsPanel  = new AdBannerPanel(
				new AdLink("DEFAULT_ADS_LEFT", "http://www.vendor.example/products/advertising.html")   ,
				new AdLink("DEFAULT_ADS_CENTER", "http://www.vendor.example/products/advertising.html") ,
				new AdLink("DEFAULT_ADS_RIGHT", "http://www.vendor.example/products/advertising.html")
			);

			adsContainerPanel.add(adsPanel, BorderLayout.CENTER);
		}

		// The menu panel is added even when no banner was created, in which case the strip holds
		// only the menu.
		adsContainerPanel.add(this.menuPanel, BorderLayout.SOUTH);

		// tool bar
		long[] index = new long[17];
		// index[0] accumulates a sum of fixed values and index[16] receives a single value; the
		// other fifteen entries stay zero. The whole array goes to ToolBarPanel.
		index[0] += 1024L;
		index[0] += 2048L;
		index[0] += 4096L;
		index[0] += 8192L;
		index[0] += 16384L;
		index[0] += 32768L;
		index[0] += 8388608L;
		index[16] += 256L;
		// ToolBarPanel is built from this frame, the index array and the HTML help text from
		// buildGlobalSearchHelp.
		this.toolbar = new ToolBarPanel(this, index, buildGlobalSearchHelp());

		// Wraps the tool bar in a small empty border; this panel ends up at the top of
		// centerPanel.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		panel.add(this.toolbar.getToolBar());

		// All eleven split panes are created even for disabled tabs. After buildGui their getters
		// therefore return a pane, but only the panes of enabled tabs are ever shown.
		this.sutSplitPane           = new JSplitPane();
		this.requirementSplitPane   = new JSplitPane();
		this.specificationSplitPane = new JSplitPane();
		this.testSplitPane          = new JSplitPane();
		this.campaignSplitPane      = new JSplitPane();
		this.bugSplitPane           = new JSplitPane();
		this.projectSplitPane       = new JSplitPane();
		this.userSplitPane          = new JSplitPane();
		this.agentSplitPane         = new JSplitPane();
		this.documentSplitPane      = new JSplitPane();
		this.sqlReportSplitPane     = new JSplitPane();

		// Every detail panel starts as an IntroPanel. refreshDetailPanel later puts another
		// BasePanel2 on the right side of a split pane.
		this.sutDetailPanel         = new IntroPanel();
		this.requirementDetailPanel = new IntroPanel();
		this.specificationDetailPanel = new IntroPanel();
		this.testDetailPanel        = new IntroPanel();
		this.campaignDetailPanel    = new IntroPanel();
		this.bugDetailPanel         = new IntroPanel();
		this.projectDetailPanel     = new IntroPanel();
		this.userDetailPanel        = new IntroPanel();
		this.agentDetailPanel       = new IntroPanel();
		this.documentDetailPanel    = new IntroPanel();
		this.sqlReportDetailPanel   = new IntroPanel();

		// index1 counts tabs as they are added and is stored per tab in AppContext, so those
		// stored values are the real tabbedPane positions.
		int index1 = 0;
		// Tabs run down the left side. Each shows only an icon, with the translated name passed as
		// the tooltip.
		this.tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 4, 2, 4));

		// The dashboard gets no split pane or detail panel, so createTreePanel returns the tree's
		// own panel directly.
		tabbedPane.addTab(
			null,
			ImageLoader.getImageIcon("DASHBOARD_24x24"),
			createTreePanel(this.dashboardTree, null, null),
			AppContext.translator.getTerm("element.Dashboard")
		);
		// Always 0 here, which matches the index the dashboard tree received in the constructor.
		AppContext.dashboardTabIndex = index1++;
		// DialogActions is handed this dashboard tree instance.
		DialogActions.setDashboard(this.dashboardTree);

		// Each condition from here on must be identical to the one used in the constructor.
		// Otherwise the tree field would be null when its tab is built, or the stored index would
		// differ from the tree's own tab index.
		if (AppContext.isTreeEnabled(300)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("SUT_24x24"),
				createTreePanel(this.sutTree, this.sutSplitPane, this.sutDetailPanel),
				AppContext.translator.getTerm("element.Suts")
			);
			AppContext.sutTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(400)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("REQUIREMENT_24x24"),
				createTreePanel(this.requirementTree, this.requirementSplitPane, this.requirementDetailPanel),
				AppContext.translator.getTerm("element.Requirements")
			);
			AppContext.requirementTabIndex = index1++;
		}

		// Specification tab: the lifecycle setting together with the tree check, just as in the
		// constructor.
		if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.isTreeEnabled(500)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("SPECIFICATION_24x24"),
				createTreePanel(this.specificationTree, this.specificationSplitPane, this.specificationDetailPanel),
				AppContext.translator.getTerm("element.Specifications")
			);
			AppContext.specificationTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(600)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("TEST_24x24"),
				createTreePanel(this.testTree, this.testSplitPane, this.testDetailPanel),
				AppContext.translator.getTerm("element.Tests")
			);
			AppContext.testTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(700)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("CAMPAIGN_24x24"),
				createTreePanel(this.campaignTree, this.campaignSplitPane, this.campaignDetailPanel),
				AppContext.translator.getTerm("element.Campaigns")
			);
			AppContext.campaignTabIndex = index1++;
		}

		// Defect tab: the bug tracking flag together with the tree check, just as in the
		// constructor.
		if (AppContext.bugTrackingEnabled && AppContext.isTreeEnabled(800)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("DEFECT_24x24"),
				createTreePanel(this.bugTree, this.bugSplitPane, this.bugDetailPanel),
				AppContext.translator.getTerm("element.Defects")
			);
			AppContext.bugTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(1100)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("PROJECT_24x24"),
				createTreePanel(this.projectTree, this.projectSplitPane, this.projectDetailPanel),
				AppContext.translator.getTerm("element.Projects")
			);
			AppContext.projectTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(200)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("USER_24x24"),
				createTreePanel(this.userTree, this.userSplitPane, this.userDetailPanel),
				AppContext.translator.getTerm("element.Users")
			);
			AppContext.userTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(1000)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("AGENT_24x24"),
				createTreePanel(this.agentTree, this.agentSplitPane, this.agentDetailPanel),
				AppContext.translator.getTerm("element.Agents")
			);
			AppContext.agentTabIndex = index1++;
		}

		if (AppContext.isTreeEnabled(1200)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("DOCUMENT_24x24"),
				createTreePanel(this.documentTree, this.documentSplitPane, this.documentDetailPanel),
				AppContext.translator.getTerm("element.Documents")
			);
			AppContext.documentTabIndex = index1++;
		}

		// The sql report tab comes last and also needs the license entry, so when present it takes
		// the highest index.
		if (AppContext.isTreeEnabled(1300) && (AppContext.licenses.get("SQL_REPORT") != null)) {
			tabbedPane.addTab(
				null,
				ImageLoader.getImageIcon("SQLREPORT_24x24"),
				createTreePanel(this.sqlReportTree, this.sqlReportSplitPane, this.sqlReportDetailPanel),
				AppContext.translator.getTerm("element.Sql_reports")
			);
			AppContext.sqlReportTabIndex = index1++;
		}

		// build center panel
		this.centerPanel = new JPanel(new BorderLayout());
		// Tool bar at the top, tabbed pane filling the rest of the center area.
		centerPanel.add(panel, BorderLayout.NORTH);
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
		this.centerPanel.setBorder(BorderFactory.createEmptyBorder());

		// build status bar
		this.statusPanel = new JPanel();
		// A horizontal box holding the status label, followed by a one-pixel rigid spacer.
		this.statusPanel.setLayout(new BoxLayout(this.statusPanel, BoxLayout.X_AXIS));
		this.statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 5));

		// statusLabel is static, so it is shared by every MainFrame and replaced each time
		// buildGui runs.
		this.statusLabel = new JLabel();
		this.statusLabel.setFont(FONT_SMALL_PLAIN);
		// The HTML markup lets the JLabel show bold field names. The connector, connection,
		// account, requirement and bug-tracking values are read from settings once, at build time.
		this.statusLabel.setText(
			"<html>" +
			"<b>connector</b>: " + AppContext.settings.getJarPath() + " "         +
			"<b>connection</b>: " + AppContext.settings.getConnectionString() + " " +
			"<b>account</b>: " + AppContext.settings.getUsername() + " "           +
			"<b>requirement</b>: " + AppContext.requirementSettings.getRequirementSelection() + " " +
			"<b>bug-tracking</b>: " + AppContext.bugTrackingSettings.getBugTrackingSelection() + "</html>"
		);
		this.statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.statusPanel.add(this.statusLabel);
		this.statusPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		// final frame
		container.setLayout(new BorderLayout());
		// Final layout: the ads and menu strip at the top, the tool bar and tabs in the center,
		// and the status bar at the bottom. refreshAdsPanel rebuilds this same arrangement.
		container.add(this.adsContainerPanel, BorderLayout.NORTH);
		container.add(this.centerPanel, BorderLayout.CENTER);
		container.add(this.statusPanel, BorderLayout.SOUTH);

		// The splash is disposed of only after the whole frame content is assembled; a null splash
		// is simply skipped.
		if (splashTemp != null) {
			splashTemp.getWindow().dispose();
			splashTemp = null;
		}
	}

	/**
	 * creates the tree panel
	 *
	 * @param model the model
	 * @param split the split pane
	 * @param tree the detail panel
	 *
	 * @return a JPanel representing the tree panel
	 */
	private JPanel createTreePanel(ProjectNode model, JSplitPane split, BasePanel2 tree) {
		// A null detail panel marks the dashboard case. No split pane is used and the tree's own
		// panel is returned, so split may be null on this path.
		if (tree == null) {
			return model.getModel().getPanel();
		}

		// Tree on the left and detail panel on the right, with one-touch arrows, a 7-pixel divider
		// and continuous layout while dragging.
		split.setLeftComponent(model.getModel().getPanel());
		split.setRightComponent(tree.getPanel2());
		split.setOneTouchExpandable(true);
		split.setDividerSize(7);
		split.setContinuousLayout(true);

		// -1 means no saved location. It stays -1 when the model is none of the listed types, and
		// a saved value of -1 from settings is ignored in the same way.
		int dividerLocation = -1;
		// The saved divider position is chosen by the tree's runtime class. The branches are tried
		// in order and the first match wins, so each tab class must be distinct for its own
		// setting to apply.
		if (model instanceof DefaultTreePanel) {
			// sut tab
			dividerLocation = AppContext.settings.getLastDividerLocationSut();
		} else if (model instanceof ItemTreePanel) {
			// requirement tab
			dividerLocation = AppContext.settings.getLastDividerLocationRequirement();
		} else if (model instanceof DetailPanel) {
			// specification tab
			dividerLocation = AppContext.settings.getLastDividerLocationSpecification();
		} else if (model instanceof ObjectTreePanel) {
			// test tab
			dividerLocation = AppContext.settings.getLastDividerLocationTest();
		} else if (model instanceof TreeDisplayPanel) {
			// campaign tab
			dividerLocation = AppContext.settings.getLastDividerLocationCampaign();
		} else if (model instanceof SessionPanel) {
			// defect tab
			dividerLocation = AppContext.settings.getLastDividerLocationDefect();
		} else if (model instanceof ConfigurationPanel3) {
			// project tab
			dividerLocation = AppContext.settings.getLastDividerLocationProject();
		} else if (model instanceof ConfigurationPanel2) {
			// user tab
			dividerLocation = AppContext.settings.getLastDividerLocationUser();
		} else if (model instanceof ConfigurablePanel) {
			// agent  tab
			dividerLocation = AppContext.settings.getLastDividerLocationAgent();
		} else if (model instanceof ContentPanel) {
			// document tab
			dividerLocation = AppContext.settings.getLastDividerLocationDocument();
		} else if (model instanceof ProjectStatsPanel) {
			// sql report  tab
			dividerLocation = AppContext.settings.getLastDividerLocationSqlReport();
		} else {
			// Reached for an unrecognized tree type. The pane keeps JSplitPane's default divider
			// placement.
			CTraceUtils.trace((short) 1, true, "[mainframe     ]  ", "invalid tree container !");
		}

		if (dividerLocation != -1) {
			split.setDividerLocation(dividerLocation);
		}

		// The standard Swing look-and-feels bind arrow keys in this map to move the divider.
		// Mapping up and down to none leaves those keys to the focused tree, while left and right
		// keep their default bindings.
		InputMap im = split.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");

		// The split pane is wrapped in its own BorderLayout panel so that it fills the whole tab.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(split, BorderLayout.CENTER);

		return panel;
	}


	/**
	 * @return the dashboardTree
	 */
	public RunTestTab getDashboardTree() {
		// Set in the constructor for every frame, and replaced by refreshDashboardTree.
		return this.dashboardTree;
	}

	/**
	 * @return the userTree
	 */
	public ConfigurationPanel2 getUserTree() {
		// Null when the user tab was disabled at construction. The same holds for each optional
		// tree getter below.
		return this.userTree;
	}

	/**
	 * @return the agentTree
	 */
	public ConfigurablePanel getAgentTree() {
		return this.agentTree;
	}

	/**
	 * @return the documentTree
	 */
	public ContentPanel getDocumentTree() {
		return this.documentTree;
	}

	/**
	 * @return the sutTree
	 */
	public DefaultTreePanel getSutTree() {
		return this.sutTree;
	}

	/**
	 * @return the requirementTree
	 */
	public ItemTreePanel getRequirementTree() {
		return this.requirementTree;
	}

	/**
	 * @return the specificationTree
	 */
	public DetailPanel getSpecificationTree() {
		return this.specificationTree;
	}

	/**
	 * @return the projectTree
	 */
	public ConfigurationPanel3 getProjectTree() {
		return this.projectTree;
	}

	/**
	 * @return the testTree
	 */
	public ObjectTreePanel getTestTree() {
		return this.testTree;
	}

	/**
	 * @return the campaignTree
	 */
	public TreeDisplayPanel getCampaignTree() {
		return this.campaignTree;
	}

	/**
	 * @return the bugTree
	 */
	public SessionPanel getBugTree() {
		return this.bugTree;
	}

	/**
	 * @return the sqlReportTree
	 */
	public ProjectStatsPanel getSqlReportTree() {
		return this.sqlReportTree;
	}

	/**
	 * @return the userSplitPane
	 */
	public JSplitPane getUserSplitPane() {
		// Null until buildGui runs; after that it is set even when the matching tab is disabled.
		// The same holds for the other split pane getters.
		return this.userSplitPane;
	}

	/**
	 * @return the agentSplitPane
	 */
	public JSplitPane getAgentSplitPane() {
		return this.agentSplitPane;
	}

	/**
	 * @return the documentSplitPane
	 */
	public JSplitPane getDocumentSplitPane() {
		return this.documentSplitPane;
	}

	/**
	 * @return the sutSplitPane
	 */
	public JSplitPane getSutSplitPane() {
		return this.sutSplitPane;
	}

	/**
	 * @return the requirementSplitPane
	 */
	public JSplitPane getRequirementSplitPane() {
		return this.requirementSplitPane;
	}

	/**
	 * @return the specificationSplitPane
	 */
	public JSplitPane getSpecificationSplitPane() {
		return this.specificationSplitPane;
	}

	/**
	 * @return the projectSplitPane
	 */
	public JSplitPane getProjectSplitPane() {
		return this.projectSplitPane;
	}

	/**
	 * @return the testSplitPane
	 */
	public JSplitPane getTestSplitPane() {
		return this.testSplitPane;
	}

	/**
	 * @return the campaignSplitPane
	 */
	public JSplitPane getCampaignSplitPane() {
		return this.campaignSplitPane;
	}

	/**
	 * @return the bugSplitPane
	 */
	public JSplitPane getBugSplitPane() {
		return this.bugSplitPane;
	}

	/**
	 * @return the sqlReportSplitPane
	 */
	public JSplitPane getSqlReportSplitPane() {
		return this.sqlReportSplitPane;
	}

	/**
	 * @return the container
	 */
	public Container getContainer() {
		return this.container;
	}

	/**
	 * Refresh ads panel
	 *
	 * @param newAds a new ad panel
	 */
	public void refreshAdsPanel(AdBannerPanel newAds) {
		// Requires buildGui to have run first. It reuses menuPanel, centerPanel and statusPanel,
		// and relies on the BorderLayout that buildGui set on the container.
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing ads panel...");
		// removeAll also drops the menu panel, which is why it is added back beneath the new
		// banner.
		this.adsContainerPanel.removeAll();
		this.adsContainerPanel.add(newAds, BorderLayout.CENTER);
		this.adsContainerPanel.add(this.menuPanel, BorderLayout.SOUTH);

		// The container is cleared and refilled with the same three regions as in buildGui.
		this.container.removeAll();
		this.container.add(this.adsContainerPanel, BorderLayout.NORTH);
		this.container.add(this.centerPanel, BorderLayout.CENTER);
		this.container.add(this.statusPanel, BorderLayout.SOUTH);

		// validate recomputes the layout after the components have been replaced.
		container.validate();

		// The banner's three keys are passed to handleAdLink in left, center, right order.
		handleAdLink(newAds.getLeftKey());
		handleAdLink(newAds.getCenterKey());
		handleAdLink(newAds.getRightKey());
	}
	
	// intentionally does nothing
	private void handleAdLink(String termKey) {
	}
        
	/**
	 * Refresh the detail panel
	 *
	 * @param splitPane the split pane to refresh
	 * @param panel the property panel
	 */
	public void refreshDetailPanel(JSplitPane splitPane, BasePanel2 panel) {
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing property panel with " + panel + "...");
		// Replacing the right component can move the divider, so its position is read first and
		// put back afterwards. revalidate then schedules a new layout of the pane.
		int oldLocation = splitPane.getDividerLocation();
		splitPane.setRightComponent(panel.getPanel2());
		splitPane.setDividerLocation(oldLocation);
		splitPane.revalidate();
	}

	/**
	 * Refresh the tree panel
	 *
	 * @param splitPane the split pane to refresh
	 * @param model a tree model
	 */
	private void refreshLeftPane(JSplitPane splitPane, TreeProvider model) {
		CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "Refreshing left tabbed pane...");

		// A null split pane means the dashboard tab: the whole tab component is replaced at the
		// dashboard tree's own tab index, and model is not used.
		if (splitPane == null) {
                    tabbedPane.setComponentAt(this.dashboardTree.getTabIndex(), this.dashboardTree.getTabComponent());
		} else {
			// save the old split location
			int oldLocation = splitPane.getDividerLocation();
			// Otherwise only the left side is replaced, and the divider is moved back to where it
			// was before.
			splitPane.setLeftComponent(model.getModel().getPanel());
			// restore the old split location
			splitPane.setDividerLocation(oldLocation);
			splitPane.revalidate();
		}
	}

	/**
	 * Refresh the requirement tree
	 */
	public void refreshRequirementTree() {
		// The no-argument form always tries to restore the previous selection.
		refreshRequirementTree(true);
	}
	/**
	 * Refresh the requirement tree
	 *
	 * @param perform restore selection
	 */
	public void refreshRequirementTree(boolean perform) {
		// Does nothing when the requirement tab was disabled at construction and the field is
		// null.
		if (this.requirementTree != null) {
			// The expanded ids and, when perform is true, the selected id are read from the old
			// model before it is thrown away.
			Vector<String> expandedKeys = ((ItemTreePanel) this.requirementTree).getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = ((ItemTreePanel) this.requirementTree).getModel().getSelectedNodeId();
			}

			((ItemTreePanel) this.requirementTree).getModel().getPanel().removeAll();
			// The right-hand side is evaluated with the old tree, so the new tree receives the
			// same tab index; the old panel was emptied just before.
			this.requirementTree    = new ItemTreePanel(this, this.requirementTree.getTabIndex());
			((ItemTreePanel) this.requirementTree).getModel().expandNodeKeys(expandedKeys);

			// The selection is restored only when a saved id exists: lastSelection on the new
			// model's listener is cleared first, and then the saved id is passed to getTermPrefix.
			if (selectedKey != null) {
				((CoverageTreePanel)((ItemTreePanel) this.requirementTree).getModel()).selectionListener.lastSelection = null;
				((ItemTreePanel) this.requirementTree).getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			// The split pane and tree are read through AppContext.mainFrame, so the new panel
			// reaches the visible split pane only when that reference points to this instance.
			refreshLeftPane(AppContext.mainFrame.requirementSplitPane, AppContext.mainFrame.requirementTree);
		}
	}

        /**
	 * Refresh the SqlReport tree
	 */
	public void refreshSqlReportTree() {
		refreshSqlReportTree(true);
	}
	/**
	 * Refresh the SqlReport tree
	 *
	 * @param perform restore selection
	 */
	public void refreshSqlReportTree(boolean perform) {
		// Same steps as refreshRequirementTree. Here the new model is cast to TreeReportPanel and
		// its selectionHandler is cleared before the saved id is applied.
		if (this.sqlReportTree != null) {
			Vector<String> expandedKeys = this.sqlReportTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.sqlReportTree.getModel().getSelectedNodeId();
			}

			this.sqlReportTree.getModel().getPanel().removeAll();
			// The old tree's index is reused, so the sql report tab keeps its position in the
			// tabbed pane.
			this.sqlReportTree    = new ProjectStatsPanel(this, this.sqlReportTree.getTabIndex());
			this.sqlReportTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((TreeReportPanel)this.sqlReportTree.getModel()).selectionHandler.lastSelection = null;
				this.sqlReportTree.getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.sqlReportSplitPane, AppContext.mainFrame.sqlReportTree);
		}
	}        

	/**
	 * Refresh the User tree
	 */
	public void refreshUserTree() {
		refreshUserTree(true);
	}
	/**
	 * Refresh the User tree
	 *
	 * @param perform restore selection
	 */
	public void refreshUserTree(boolean perform) {
		// Null when the user tab was disabled; otherwise the same capture, rebuild, re-expand and
		// reselect steps as the other refresh methods.
		if (this.userTree != null) {
			Vector<String> expandedKeys = this.userTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.userTree.getModel().getSelectedNodeId();
			}

			this.userTree.getModel().getPanel().removeAll();
			// The new ConfigurationPanel2 takes the old tab index; expandNodeKeys then reopens the
			// ids captured from the old model.
			this.userTree    = new ConfigurationPanel2(this, this.userTree.getTabIndex());
			this.userTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((StatsTreePanel)this.userTree.getModel()).selectionListener.lastSelection = null;
				this.userTree.getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.userSplitPane, AppContext.mainFrame.userTree);
		}
	}

        /**
	 * Refresh the sut tree
	 */
	public void refreshSutTree() {
		refreshSutTree(true);
	}
	/**
	 * Refresh the sut tree
	 *
	 * @param perform restore selection
	 */
	public void refreshSutTree(boolean perform) {
		// Skipped when the sut tab was disabled. The concrete model here is SutTreePanel, whose
		// treeListener holds lastSelection.
		if (this.sutTree != null) {
			Vector<String> expandedKeys = this.sutTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.sutTree.getModel().getSelectedNodeId();
			}

			this.sutTree.getModel().getPanel().removeAll();
			this.sutTree    = new DefaultTreePanel(this, this.sutTree.getTabIndex());
			this.sutTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((SutTreePanel)this.sutTree.getModel()).treeListener.lastSelection = null;
				this.sutTree.getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.sutSplitPane, AppContext.mainFrame.sutTree);
		}
	}

        /**
	 * Refresh the Agent tree
	 */
	public void refreshAgentTree() {
		refreshAgentTree(true);
	}
	/**
	 * Refresh the Agent tree
	 *
	 * @param perform restore selection
	 */
	public void refreshAgentTree(boolean perform) {
		// Skipped when the agent tab was disabled. The concrete model is TreeFactPanel, and its
		// treeHandler is cleared before the saved id is used.
		if (this.agentTree != null) {
			Vector<String> expandedKeys = this.agentTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.agentTree.getModel().getSelectedNodeId();
			}

			this.agentTree.getModel().getPanel().removeAll();
			this.agentTree    = new ConfigurablePanel(this, this.agentTree.getTabIndex());
			this.agentTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((TreeFactPanel)this.agentTree.getModel()).treeHandler.lastSelection = null;
				this.agentTree.getModel().getTermPrefix(selectedKey);
			}
			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.agentSplitPane, AppContext.mainFrame.agentTree);
		}
	}

      /**
	 * Refresh the Document tree
	 */
	public void refreshDocumentTree() {
		refreshDocumentTree(true);
	}
	/**
	 * Refresh the Document tree
	 *
	 * @param perform restore selection
	 */
	public void refreshDocumentTree(boolean perform) {
		// Skipped when the document tab was disabled. LoginScreen.grantFolderAccess runs only
		// after the new tree is built and re-expanded.
		if (this.documentTree != null) {
			Vector<String> expandedKeys = this.documentTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.documentTree.getModel().getSelectedNodeId();
			}

			this.documentTree.getModel().getPanel().removeAll();
			this.documentTree    = new ContentPanel(this, this.documentTree.getTabIndex());
			this.documentTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((DocumentTreeBuilder)this.documentTree.getModel()).selectionHandler.lastSelection = null;
				this.documentTree.getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.documentSplitPane, AppContext.mainFrame.documentTree);
		}
	}        

  
	/**
	 * Refresh the Specification tree
	 */
	public void refreshSpecificationTree() {
		refreshSpecificationTree(true);
	}
	/**
	 * Refresh the Specification tree
	 *
	 * @param perform restore selection
	 */
	public void refreshSpecificationTree(boolean perform) {
		// Null unless both the lifecycle setting and the tree check were true at construction, so
		// this refresh depends on the same conditions as the tab.
		if (this.specificationTree != null) {
			Vector<String> expandedKeys = this.specificationTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.specificationTree.getModel().getSelectedNodeId();
			}

			this.specificationTree.getModel().getPanel().removeAll();
			this.specificationTree    = new DetailPanel(this, this.specificationTree.getTabIndex());
			this.specificationTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((SpecTreePanel)this.specificationTree.getModel()).treeListener.lastSelection = null;
				this.specificationTree.getModel().getTermPrefix(selectedKey);
			}
			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.specificationSplitPane, AppContext.mainFrame.specificationTree);
		}
	}

	/**
	 * Refresh the Project tree
	 */
	public void refreshProjectTree() {
		refreshProjectTree(true);
	}
	/**
	 * Refresh the Project tree
	 *
	 * @param perform restore selection
	 */
	public void refreshProjectTree(boolean perform) {
		// Skipped when the project tab was disabled. The concrete model is ProjectTreePanel with a
		// treeHandler field.
		if (this.projectTree != null) {
			Vector<String> expandedKeys = this.projectTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.projectTree.getModel().getSelectedNodeId();
			}

			this.projectTree.getModel().getPanel().removeAll();
			this.projectTree    = new ConfigurationPanel3(this, this.projectTree.getTabIndex());
			this.projectTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((ProjectTreePanel)this.projectTree.getModel()).treeHandler.lastSelection = null;
				this.projectTree.getModel().getTermPrefix(selectedKey);
			}
			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.projectSplitPane, AppContext.mainFrame.projectTree);
		}
	}

	/**
	 * Refresh the test tree
	 */
	public void refreshTestTree() {
		refreshTestTree(true);
	}
	/**
	 * Refresh the test tree
	 *
	 * @param perform restore selection
	 */
	public void refreshTestTree(boolean perform) {
		// Skipped when the test tab was disabled. The concrete model is TestTreePanel with a
		// selectionHandler field.
		if (this.testTree != null) {
			Vector<String> expandedKeys = this.testTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.testTree.getModel().getSelectedNodeId();
			}

			this.testTree.getModel().getPanel().removeAll();
			this.testTree    = new ObjectTreePanel(this, this.testTree.getTabIndex());
			this.testTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((TestTreePanel)this.testTree.getModel()).selectionHandler.lastSelection = null;
				this.testTree.getModel().getTermPrefix(selectedKey);
			}

			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.testSplitPane, AppContext.mainFrame.testTree);
		}
	}

	/**
	 * Refresh the campaign tree
	 */
	public void refreshCampaignTree() {
		refreshCampaignTree(true);
	}
	/**
	 * Refresh the campaign tree
	 *
	 * @param perform restore selection
	 */
	public void refreshCampaignTree(boolean perform) {
		// Skipped when the campaign tab was disabled. The concrete model is CampaignTreePanel with
		// a treeListener field.
		if (this.campaignTree != null) {
			Vector<String> expandedKeys = this.campaignTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.campaignTree.getModel().getSelectedNodeId();
			}

			this.campaignTree.getModel().getPanel().removeAll();
			this.campaignTree    = new TreeDisplayPanel(this, this.campaignTree.getTabIndex());
			this.campaignTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((CampaignTreePanel)this.campaignTree.getModel()).treeListener.lastSelection = null;
				this.campaignTree.getModel().getTermPrefix(selectedKey);
			}
			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.campaignSplitPane, AppContext.mainFrame.campaignTree);
		}
	}

	/**
	 * Refresh the Defect tree
	 */
	public void refreshBugTree() {
		refreshBugTree(true);
	}
	/**
	 * Refresh the Defect tree
	 *
	 * @param perform restore selection
	 */
	public void refreshBugTree(boolean perform) {
		// Null unless bug tracking and the tree check were both on at construction. The concrete
		// model is TreeTablePanel with a selectionHandler field.
		if (this.bugTree != null) {
			Vector<String> expandedKeys = this.bugTree.getModel().getExpandedIds();
			String selectedKey = null;
			if (perform) {
				selectedKey = this.bugTree.getModel().getSelectedNodeId();
			}

			this.bugTree.getModel().getPanel().removeAll();
			this.bugTree    = new SessionPanel(this, this.bugTree.getTabIndex());
			this.bugTree.getModel().expandNodeKeys(expandedKeys);

			if (selectedKey != null) {
				((TreeTablePanel)this.bugTree.getModel()).selectionHandler.lastSelection = null;
				this.bugTree.getModel().getTermPrefix(selectedKey);
			}
			// refresh the lists to give access for selected object
			LoginScreen.grantFolderAccess();

			refreshLeftPane(AppContext.mainFrame.bugSplitPane, AppContext.mainFrame.bugTree);
		}
	}

	/**
	 * Each call queries the auth service three times and overwrites the three AppContext values;
	 * nothing in this class is rebuilt afterwards.
	 */
	public void reloadSettings() {
          // The same three calls, in the same order, as at the end of the constructor.
          AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());

          AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());

          AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());
	}
  
	/**
	 * Refresh the Dashboard tree
	 */
	public void refreshDashboardTree() {
		// Unlike the other refreshes, nothing is carried over: the new tree is fully expanded and
		// the tab component at its index is replaced directly, because the dashboard has no split
		// pane.
		if (this.dashboardTree != null) {
			// refresh tree
			this.dashboardTree.getModel().getPanel().removeAll();
			this.dashboardTree    = new RunTestTab(this, this.dashboardTree.getTabIndex());
			this.dashboardTree.getModel().expandAll();

			// simple tabbed pane refresh...
			this.tabbedPane.setComponentAt(this.dashboardTree.getTabIndex(), this.dashboardTree.getTabComponent());
		}
	}

	/**
	 *
	 * @return the tabbed pane
	 */
	public JTabbedPane getTabbedPane() {
		// Null until buildGui has run.
		return this.tabbedPane;
	}

	/**
	 *
	 * @return the tool bar
	 */
	public ToolBarPanel getToolbar() {
		// Null until buildGui has run.
		return this.toolbar;
	}

	/**
	 * build global search help
	 */
	private String buildGlobalSearchHelp() {
		// Builds the HTML help for the global search: a heading and a table with one row per
		// object type, pairing the translated type name with its id prefix.
		StringBuffer str = new StringBuffer();

		str.append("<h1>Ids used in the global search must be of the form:</h1><br>");
		str.append("<table>");
		str.append("<tr><th class=\"table_th\">Object type to search</th>  <th class=\"table_th\">Syntax</th></tr>");
		// The angle brackets around id are written as &lt; and &gt; so that the HTML renderer
		// shows them literally instead of reading them as a tag.
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Folder")              + "</td><td class=\"table_td\"><code>" + "FL_"         + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Sut")                 + "</td><td class=\"table_td\"><code>" + "SU_"            + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Requirement")         + "</td><td class=\"table_td\"><code>" + "R_"    + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Specification")       + "</td><td class=\"table_td\"><code>" + "S_"  + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Test")                + "</td><td class=\"table_td\"><code>" + "T_"           + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Testcase")            + "</td><td class=\"table_td\"><code>" + "TC_"+ "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Campaign")            + "</td><td class=\"table_td\"><code>" + "C_"       + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Campaign_session")    + "</td><td class=\"table_td\"><code>" + "CS_"        + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Exploratory_session") + "</td><td class=\"table_td\"><code>" + "ES_"      + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Defect")              + "</td><td class=\"table_td\"><code>" + "D_"         + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Task")                + "</td><td class=\"table_td\"><code>" + "TA_"           + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.User")                + "</td><td class=\"table_td\"><code>" + "US_"           + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Agent")               + "</td><td class=\"table_td\"><code>" + "AG_"         + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Document")               + "</td><td class=\"table_td\"><code>" + "DO_"         + "&lt;id&gt;</code></td></tr>");
		str.append("<tr><td class=\"table_td\">" + AppContext.translator.getTerm("element.Sql_report")           + "</td><td class=\"table_td\"><code>" + "SR_"      + "&lt;id&gt;</code></td></tr>");
		str.append("</table>");

		// Within this class the text is built once, in buildGui, so the translated names are those
		// active at that moment.
		return str.toString();
	}
}
