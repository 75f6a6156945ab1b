/*
 * Builds the tabbed Swing view of one campaign session tree node. Every piece of session data
 * arrives from the database service as an XML string and is parsed into DOM nodes. The constructor
 * first resolves the parent and grandparent ids from the tree, then loads the session context, cc
 * e-mails, SUT key and the test and testcase result statistics. It then builds the tabs, each
 * gated by readOnly and by numbered rights, and last the toolbar. The statistics feed the
 * requirements and results tabs, and the configuration tab sets a flag the toolbar reads, so this
 * order matters. Refresh methods rebuild one panel and queue a tab updater on the event thread.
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
import java.util.Iterator;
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
 * Session panel that also acts as an ItemSource, exporting its charts through getSubItems. It
 * listens to its own tab pane so the chosen tab is remembered across panels through
 * AppContext.selectedTabIndex.
 */
public class CampaignSessionPanel extends BasePanel2
                                  implements ItemSource, IConstants, IConstantsThread, ChangeListener
{

	////////////////////////////////////////////////////////////////////////////
	//////////////////////////////  CONSTANTS  /////////////////////////////////
	////////////////////////////////////////////////////////////////////////////


	static String attributesXml = "<Presentation>"
		+ "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"

		+ "<Column name=\"\""
		+ " preferedSize=\"1\""
		+ "                      minimumSize=\"1\""
		+ "                      maximumSize=\"1\""
		+ "                      readOnly=\"true\""
		+ "   sourceAttribute=\"id\""
		+ "        type=\"integer\"></Column>"

		+ "<Column name=\"\""
		+ " preferedSize=\"20\""
		+ "     minimumSize=\"20\""
		+ "     maximumSize=\"20\""
		+ "     readOnly=\"true\""
		+ "   sourceAttribute=\"typeAttr\""
		+ "  type=\"attribute_type\"></Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("element.Attribute")
		+ "\" preferedSize=\"150\""
		+ "                    minimumSize=\"10\""
		+ "                     maximumSize=\"1000\""
		+ "                   readOnly=\"true\""
		+ "   sourceAttribute=\"name\""
		+ "      type=\"string\"></Column>"

		+ "<Column name=\"\""
		+ " preferedSize=\"1\""
		+ "                      minimumSize=\"1\""
		+ "                      maximumSize=\"1\""
		+ "                      readOnly=\"true\""
		+ "   sourceAttribute=\"testId\""
		+ "    type=\"integer\"></Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("label.Path")
		+ "\" preferedSize=\"170\""
		+ "                    minimumSize=\"50\""
		+ "                     maximumSize=\"1000\""
		+ "                   readOnly=\"true\""
		+ "   sourceAttribute=\"testPath\""
		+ "  type=\"string\"></Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("label.Name")
        + "\" preferedSize=\"100\""
        + "                    minimumSize=\"50\""
        + "                     maximumSize=\"1000\""
        + "                   readOnly=\"true\""
        + "   sourceAttribute=\"testName\""
        + "  type=\"anchor\""
        + "   uniqueIdAttribute=\"testUniqueId\""
        + "  treeType= \"" + 7 + "\">"
        + "</Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("label.Value")
		+ "\" preferedSize=\"200\""
		+ "                    minimumSize=\"10\""
		+ "                     maximumSize=\"1000\""
		+ "                   readOnly=\"false\""
		+ "   sourceAttribute=\"value\""
		+ "     type=\"attribute_typed_value\"></Column>"

		+ "</Type>"
		+ "</Presentation>";


	/**
	 * Presentation layout for the Params table, built like the attributes layout but with param
	 * types. Columns sized 1 are effectively hidden and only carry ids, and only the Value column
	 * is declared editable before createParamsPanel passes the layout through makeReadOnly.
	 */
	static String paramsXml = "<Presentation>"
		+ "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">"

		+ "<Column name=\"\""
		+ " preferedSize=\"1\""
		+ "                      minimumSize=\"1\""
		+ "                      maximumSize=\"1\""
		+ "                      readOnly=\"true\""
		+ "   sourceAttribute=\"id\""
		+ "        type=\"integer\"></Column>"

		+ "<Column name=\"\""
		+ " preferedSize=\"20\""
		+ "     minimumSize=\"20\""
		+ "     maximumSize=\"20\""
		+ "     readOnly=\"true\""
		+ "   sourceAttribute=\"typeAttr\""
		+ "  type=\"param_type\"></Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("label.Param")
		+ "\" preferedSize=\"150\""
		+ "                    minimumSize=\"10\""
		+ "                     maximumSize=\"1000\""
		+ "                   readOnly=\"true\""
		+ "   sourceAttribute=\"name\""
		+ "      type=\"string\"></Column>"

		+ "<Column name=\"" + AppContext.dictionary.getTerm("label.Value")
		+ "\" preferedSize=\"200\""
		+ "                    minimumSize=\"10\""
		+ "                     maximumSize=\"1000\""
		+ "                   readOnly=\"false\""
		+ "   sourceAttribute=\"value\""
		+ "     type=\"param_typed_value\"></Column>"

		+ "</Type>"
		+ "</Presentation>";


	////////////////////////////////////////////////////////////////////////////
	///////////////////////////////  FIELDS  ////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	// session graphical components
	private JPanel toolbarPanel;
	/**
	 * Either reused from an existing SessionPanelRefresher or created in buildSessionPanel. It
	 * stays null when the panel is read-only, because buildSessionPanel skips that whole branch.
	 */
	private ToolBarPanel actionButtons;
	/**
	 * Shared with a SessionPanelRefresher when one exists for this node. Otherwise it starts
	 * hidden and is only placed in the toolbar when right 721 is held.
	 */
	private JProgressBar progressBar;

	// content pane
	private AgentInstancePanel contentPanel;

	// session data
	private final CampaignElement nodeInfo;
	/**
	 * Database id of the session, converted to a string for nearly every service call below.
	 */
	private final int campaignId;
	private final String name;
	/**
	 * Despite its name, this holds the type of the parent tree node, not the session's own type.
	 * It selects how parentId and grandparentId are resolved and whether button bit 6 is shown.
	 */
	private final short nodeType;
	/**
	 * Stays null unless the parent type is 8 or 25.
	 */
	private String grandparentId;
	/**
	 * Keeps the value "-1" unless the parent type is 8 or 25. It is then passed as the campaign id
	 * for flags, content and missing-count queries.
	 */
	private String parentId;
	/**
	 * SUT identifier of the session, used as the key for test, testcase and requirement queries
	 * and as the single object id in the SUT tab.
	 */
	private final String sessionKey;
	/**
	 * Operator id as returned by the service. It is only set when the operator tab is built, and
	 * it must parse as an int there.
	 */
	private String testId;
	/**
	 * Root element of the session context XML. It is reloaded by refreshAgents before the agents
	 * panel is rebuilt, because both the agents and content panels receive it.
	 */
	private Node detailsNode;
	/**
	 * Root element of the cc e-mail XML, loaded once in the constructor and handed to the cc
	 * e-mails panel.
	 */
	private final Node ccEmailsNode;
	private String monitoringAgentId;
	private Node monitoredServersNode;
	/**
	 * Only set when a monitoring configuration exists for the session. Otherwise
	 * getConfigurationItem returns null.
	 */
	private ConfigurationInfo monitoringConfig;
	/**
	 * Loaded once in the constructor and passed to the agents panel.
	 */
	private final String sessionPath;

	/**
	 * Built before the toolbar so that createConfigurationPanel has already set allManualJars when
	 * the button states are decided.
	 */
	final JTabbedPane tabbedPane;
	private SessionDisplayPanel2 testOperatorPanel;
	AgentDispatchPanel2 agentsPanel;
	private DispatchSessionPanel2 monitoringAgentPanel;
	private DispatchSessionPanel monitoredServersPanel;
	private SessionDetailsPanel detailsPanel;
	ObjectListPanel2 sutPanel;
	RequirementDisplayPanel requirementsPanel;
	private SpecDisplayPanel2 specificationsPanel;
	JPanel contentView;
	ObjectSelectionPanel defectsPanel;
	private JPanel configurationPanel;
	JPanel resultsPanel;
	JPanel attachmentsPanel;
	private JPanel monitoredFeaturesPanel;

	/**
	 * True only when the campaign flag of parentId equals "1". It stays false for any other parent
	 * type.
	 */
	private boolean flagged;
	private UserSelectionPanel2 ccEmailsPanel;
	/**
	 * Parallel to configurationValues: entry i of both vectors comes from the same configuration
	 * element.
	 */
	private Vector configurations;
	/**
	 * Holds the id, name and text value of each configuration, in document order.
	 */
	private Vector configurationValues;
	/**
	 * True when every configuration uses one of the three manual jar names. It is also true when
	 * there are no configurations at all. It keeps its default false if the configuration tab is
	 * never built.
	 */
	private boolean allManualJars;
	/**
	 * Read from the session options XML when the configuration tab is built and passed unchanged
	 * to SessionConfigPanel.
	 */
	private int onParentFailed;
	private int onParentUnknown;

	// chart objects (session stats)
	private JFreeChart resultsTestsChart;
	/**
	 * The four chart fields are only assigned by createResultsPanel. They stay null if the results
	 * tab was never built, and getSubItems relies on them.
	 */
	private JFreeChart resultsTestcasesChart;

	/**
	 * Chart of the results over the whole test status map, as opposed to the coverage chart
	 * restricted to SUT objects.
	 */
	private JFreeChart resultsTestsSfChart;
	private JFreeChart resultsTestcasesSfChart;

	/**
	 * Id attributes of the SUT's test objects, used to restrict status counts to tests that belong
	 * to the SUT.
	 */
	private Vector objectList;
	/**
	 * Status strings keyed by test result id. Each key carries the test id before its first
	 * underscore, which createRequirementsPanel relies on.
	 */
	private HashMap testStatusMap;
	/**
	 * Kept as the raw string from the service. It is parsed both here and in loadTestcaseCounts,
	 * so it must be numeric.
	 */
	private String successCount;
	/**
	 * Missing-test count for the SUT within the parent campaign, also a numeric string.
	 */
	private String missingCount;
	/**
	 * Sum of the parsed success and missing counts. It becomes the Missing slice of the test
	 * coverage chart and part of the percentage denominator.
	 */
	private int totalTests;

	/**
	 * Id attributes of the SUT's testcase objects, the testcase counterpart of objectList.
	 */
	private Vector testcaseObjects;
	/**
	 * Testcase status strings keyed by id, built the same way as testStatusMap.
	 */
	private HashMap testcaseStatusMap;
	private String testcaseMissingCount;
	/**
	 * Becomes the Missing slice of the testcase coverage chart and part of the testcase percentage
	 * denominator.
	 */
	private int totalTestcases;

	// permission
	private final boolean readOnly;


	////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// CONSTRUCTOR /////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	//Constructeur pour le noeud courant
	//AVEC droit d'ecriture ou non
	public CampaignSessionPanel(FilterableTreeNode tn, boolean readOnly)
	{
		// The superclass receives the tree node first. The fields panel and extraPanel used below
		// are inherited from BasePanel2.
		super(tn);
		this.readOnly = readOnly;

		// node info
		nodeInfo = (CampaignElement) tn.getUserObject();
		// The tree node's user object must be a CampaignElement, and its parent must be one too,
		// or the casts throw ClassCastException.
		campaignId = nodeInfo.getId();
		name = nodeInfo.getName();

		// A session node always has a parent here; the code does not check for null before reading
		// its user object.
		FilterableTreeNode parent = (FilterableTreeNode) (tn.getParent());
		CampaignElement parentInfo = (CampaignElement) (parent.getUserObject());
		// The parent's type decides how many levels up the campaign and its container sit.
		nodeType = parentInfo.getType();
		// Default for parent types other than 8 or 25. grandparentId then stays null and flagged
		// stays false.
		parentId = "-1";
		FilterableTreeNode grandParent;
		CampaignElement grandParentInfo;
		// Type 8: the parent itself is the campaign, so parentId is the parent's id and
		// grandparentId is one level higher.
		if (nodeType == 8)
		{
			// Concatenating with "" turns the integer id into the string form the service methods
			// take.
			parentId = ""+ parentInfo.getId();

			// For type 8 the grandparent must exist, or the cast of a null parent throws.
			grandParent = (FilterableTreeNode) (parent.getParent());
			grandParentInfo = (CampaignElement) (grandParent.getUserObject());
			grandparentId = "" + grandParentInfo.getId();

			// The flag query returns a string, and only the exact value "1" counts as flagged.
			flagged = ServiceLocator.getDatabaseService()
				.getCampaignFlag(parentId).equals("1");
		}
		else if (nodeType == 25)
		{
			// Type 25: there is one extra level, so the campaign is the grandparent and
			// grandparentId comes from three levels up.
			grandParent = (FilterableTreeNode) (parent.getParent());
			grandParentInfo = (CampaignElement) (grandParent.getUserObject());
			// Example: for session → parent(type 25) → campaign 42 → folder 7, parentId becomes
			// "42" and grandparentId "7".
			parentId = ""+ grandParentInfo.getId();

			// Three ancestors must exist for this branch, otherwise getUserObject is called on
			// null.
			FilterableTreeNode ancestor = (FilterableTreeNode) (grandParent.getParent());
			CampaignElement ancestorInfo = (CampaignElement) (ancestor.getUserObject());
			grandparentId = "" + ancestorInfo.getId();

			// Same flag rule as for type 8, but keyed on the campaign found two levels up.
			flagged = ServiceLocator.getDatabaseService()
			.getCampaignFlag(parentId).equals("1");
		}

		// session info (node)
		String xml = ServiceLocator.getDatabaseService()
			.getSessionContext(""+ campaignId);
		// Each service result is parsed into its own Document, and only its first child is kept as
		// the root of that data.
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// This node is also handed to the content and agents panels built later in buildTabs.
		detailsNode = doc.getFirstChild();

		// session path
		sessionPath = ServiceLocator.getDatabaseService()
			.getSessionPath(""+ campaignId);

		// ccEmails (node)
		xml = ServiceLocator.getDatabaseService()
			.getSessionCcEmails(""+ campaignId);
		// The doc variable is reused; the earlier document stays reachable only through
		// detailsNode.
		doc = CXmlDocumentFactory.createXMLDoc(xml);
		ccEmailsNode = doc.getFirstChild();

		// session key
		sessionKey = ServiceLocator.getDatabaseService()
			.getSessionSut(""+ campaignId);

		// data for stats
		loadTestCounts();
		// Must follow loadTestCounts, because it reads successCount set there, and sessionKey must
		// already be loaded above.
		loadTestcaseCounts();

		//  panel principal
		panel = new JPanel();
		// The stats loaded just before are needed by buildTabs, whose requirements and results
		// tabs read the maps and counts.
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.mainBorder);

		// The header label is placed at the top of the main panel further down.
		this.extraPanel = new HeaderLabel(nodeInfo);

		// onglets et interface de session
		tabbedPane = buildTabs(tn);
		// Runs after buildTabs, so that the configuration tab has set allManualJars before the
		// button states are chosen.
		JPanel sessionPanel = buildSessionPanel(tn);

		// ad
		AdLabel residualAd = null;
		// The ad label is only created in editable mode. In read-only mode residualAd stays null.
		if (!readOnly)
		{
			// The first argument is true when the RESIDUAL_CAMPAIGNS module is absent; the message
			// text comes from the dictionary with the shared term parameters.
			residualAd = new AdLabel(
				AppContext.modules.get("RESIDUAL_CAMPAIGNS") == null,
				AppContext.dictionary.getTerm("ads.info.residual_campaign", AppContext.termParameter)
			);
		}

		// liaison panneau session/ad + onglets
		JPanel temp2 = new JPanel(new BorderLayout());
		// The toolbar sits in the north of a wrapper, with the optional ad under it.
		temp2.add(sessionPanel, BorderLayout.NORTH);
		// The readOnly test must come first: it short-circuits before isShown is called on the
		// null residualAd.
		if (!readOnly && residualAd.isShown())
		{
			temp2.add(residualAd.getLabel(), BorderLayout.CENTER);
		}

		// A second wrapper puts the toolbar and ad block above the tab pane, which takes the
		// remaining space.
		JPanel temp3 = new JPanel(new BorderLayout());
		temp3.add(temp2, BorderLayout.NORTH);
		temp3.add(tabbedPane, BorderLayout.CENTER);

		// Final layout from top to bottom: header label, then toolbar and ad, then tabs.
		panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
		panel.add(temp3, BorderLayout.CENTER);

		// The listener is added before the saved index is applied, so the selection below also
		// writes the same index back to AppContext.
		tabbedPane.addChangeListener(this);
		// The remembered index can exceed this panel's tab count, since the visible tabs depend on
		// rights and readOnly.
		try
		{
			// JTabbedPane throws IndexOutOfBoundsException for an index outside its tabs.
			tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
		}
		catch (Exception ex)
		{
			// The exception is swallowed, leaving the default selection of the first tab.
			;
		}
	}


	////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// TABBED PANES //////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	/**
	 Construit le panneau de gestion de session (boutons et barre de progression).
	 @param tn noeud de la session
	 @return panneau de session, vide en lecture seule
	 */
	private JPanel buildSessionPanel(FilterableTreeNode tn)
	{
		// Returned as an empty panel in read-only mode, otherwise as the toolbar panel.
		JPanel panel;

		// Read-only sessions get no buttons or progress bar, so actionButtons and progressBar stay
		// null.
		if (readOnly)
		{
			panel = new JPanel();
		}
		else
		{
			// components for session state management
			SessionPanelRefresher sessionPanelRefresher =
				DialogActions.getSessionPanelRefresher(tn);

			// A refresher found for this node supplies existing components. In that case the
			// button mask and the status-based enabling below are skipped, and the reused buttons
			// keep whatever state they already have.
			if (sessionPanelRefresher != null)
			{
				// found : reusing existing session components (including progressBar component)
				CTraceUtils.trace((short) 3, true,
					"[panel session ]  ",
					"session graphical components exist");

				// The progress bar and buttons come from the refresher, so this panel and the
				// refresher share the same instances.
				progressBar = sessionPanelRefresher.getProgressBar();
				actionButtons = sessionPanelRefresher.getActionButtons();
			}
			else
			{
				// not found : creating new session components
				CTraceUtils.trace((short) 3, true,
					"[panel session ]  ",
					"session factory does not exist !");

				// New components are built only when no refresher exists for the node.
				progressBar = new JProgressBar();
				progressBar.setStringPainted(true);
				// Hidden until something else makes it visible; it is only added to the toolbar
				// with right 721.
				progressBar.setVisible(false);
				progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);

				// One bit mask per button group; ToolBarPanel reads which buttons to show from
				// these 17 longs. Each bit is added at most once, so += acts like setting the bit.
				long[] visibleButtons = new long[17];
				// Example: with right 720, parent type 8 and the residual module present,
				// visibleButtons[10] becomes 64 + 8192 + 16384 = 24640.
				if (AppContext.hasRight(720))
				{
					// Bit 6 of group 10 depends on the parent type resolved in the constructor.
					if (nodeType == 8)
					{
						visibleButtons[10] += 1L << 6;
					}
					// Bit 13 of group 10 is shown whenever right 720 is held.
					visibleButtons[10] += 1L << 13;
					// Bit 14 additionally needs the RESIDUAL_CAMPAIGNS module.
					if (AppContext.modules.get("RESIDUAL_CAMPAIGNS") != null)
					{
						visibleButtons[10] += 1L << 14;
					}
				}
				// Right 773 alone controls bit 13 of group 8.
				if (AppContext.hasRight(773))
				{
					visibleButtons[8] += 1L << 13;
				}
				// This button is driven by an application setting rather than a right.
				if (AppContext.settings.isBatchFailedTestXmlExportEnabled())
				{
					visibleButtons[7] += 1L << 4;
				}
				// Right 721 sets bits 0 to 3 of group 12, giving the value 15. The same right
				// later gates the status-based enabling and the progress bar.
				if (AppContext.hasRight(721))
				{
					// The order of these four additions does not matter, since each adds a
					// distinct bit.
					visibleButtons[12] += 1L;
					visibleButtons[12] += 1L << 2;
					visibleButtons[12] += 1L << 1;
					visibleButtons[12] += 1L << 3;
				}
				// Right 901 shows the single button of group 16. The code below only touches the
				// goto button when the same right is held.
				if (AppContext.hasRight(901))
				{
					visibleButtons[16] += 1L;
				}

				// The panel itself is passed to the toolbar, which can then reach this session
				// through its public getters.
				actionButtons = new ToolBarPanel(this, visibleButtons);
				// Without right 721 the buttons keep the enabled state ToolBarPanel gives them.
				if (AppContext.hasRight(721))
				{
					// enable the buttons according to the session status
					switch (nodeInfo.getStatus())
					{
					// Statuses 1 and 3 get the same setup: save-as on, preview and export off.
					// Statuses outside 1 to 5 match no case and leave the defaults.
					case 1:
						actionButtons.getSaveAsButton().setEnabled(true);
						actionButtons.getPrintPreviewButton().setEnabled(false);
						actionButtons.getExportButton().setEnabled(false);
						if (AppContext.hasRight(901))
						{
							actionButtons.getGotoButton().setEnabled(false);
						}
						break;
					case 2:
						actionButtons.getSaveAsButton().setEnabled(false);
						actionButtons.getPrintPreviewButton().setEnabled(true);
						actionButtons.getExportButton().setEnabled(true);
						if (AppContext.hasRight(901))
						{
							actionButtons.getGotoButton().setEnabled(false);
						}
						break;
					case 3:
						actionButtons.getSaveAsButton().setEnabled(true);
						actionButtons.getPrintPreviewButton().setEnabled(false);
						actionButtons.getExportButton().setEnabled(false);
						if (AppContext.hasRight(901))
						{
							actionButtons.getGotoButton().setEnabled(false);
						}
						break;
					// Status 4 is the only case that enables the goto button.
					case 4:
						// Save-as here depends on allManualJars, which only has a meaningful value
						// if createConfigurationPanel already ran in buildTabs. Without right 725
						// it stays false.
						actionButtons.getSaveAsButton().setEnabled(allManualJars);
						actionButtons.getPrintPreviewButton().setEnabled(false);
						actionButtons.getExportButton().setEnabled(false);
						if (AppContext.hasRight(901))
						{
							actionButtons.getGotoButton().setEnabled(true);
						}
						break;
					case 5:
						actionButtons.getSaveAsButton().setEnabled(false);
						actionButtons.getPrintPreviewButton().setEnabled(false);
						actionButtons.getExportButton().setEnabled(true);
						if (AppContext.hasRight(901))
						{
							actionButtons.getGotoButton().setEnabled(false);
						}
						break;
					}
				}
			}

			// panneau session
			toolbarPanel = new JPanel();
			// A horizontal box keeps the toolbar and progress bar on one row; the 1-pixel top
			// border is the only spacing.
			toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
			toolbarPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
			toolbarPanel.add(actionButtons.getToolBar());
			// The progress bar shares right 721 with the status-dependent buttons.
			if (AppContext.hasRight(721))
			{
				toolbarPanel.add(progressBar);
			}

			// toolbarPanel is only assigned in editable mode.
			panel = toolbarPanel;
		}

		return panel;
	}


	/**
	 Place les panneaux associés au noeud dans les onglets du panneau.
	 @param tn noeud de la session
	 @return panneau d'onglet principal, contenant les sous-panneaux
	 */
	private JTabbedPane buildTabs(FilterableTreeNode tn)
	{
		// Tabs are added in a fixed order and only when allowed, so a tab's index varies with the
		// user's rights. This is why the restored selection in the constructor can fail.
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setBorder(AppContext.tabbedPaneBorder);

		// Details is the only tab added unconditionally, so the pane always has at least one tab.
		detailsPanel = createDetailsPanel();
		tabPane.addTab(AppContext.dictionary.getTerm("label.Details"), null,
			detailsPanel.getPanel(),
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));

		// Nearly every tab needs both !readOnly and its own right. Only configuration (725) and
		// results (724) are also shown to read-only users.
		if (!readOnly && AppContext.hasRight(726))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("label.Test_operator"), null,
				createTestOperatorPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_test_operator"));
		}

		if (!readOnly && AppContext.hasRight(737))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("element.Agents"), null,
				createAgentsPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_agents"));
		}

		// Monitoring tabs additionally need the MONITORING module; the monitored-features tab
		// shares right 741 with the monitored-servers tab.
		if (!readOnly && AppContext.modules.get("MONITORING") != null)
		{
			if (AppContext.hasRight(740))
			{
				tabPane.addTab(AppContext.dictionary.getTerm("label.Monitoring_agent"),
					null,
					createMonitoringAgentPanel().getPanel(),
					AppContext.dictionary.getTerm("tooltip.item._get",
					"label.the_monitoring_agent"));
			}

			if (AppContext.hasRight(741))
			{
				tabPane.addTab(AppContext.dictionary.getTerm("label.Monitored_servers"),
					null,
					createMonitoredServersPanel().getPanel(),
					AppContext.dictionary.getTerm("tooltip.item._get",
					"label.the_monitored_servers"));

				// Kept in a field, unlike the servers panel tab, which is only reachable through
				// its DispatchSessionPanel field.
				monitoredFeaturesPanel = createMonitoredFeaturesPanel();
				tabPane.addTab(AppContext.dictionary.getTerm("label.Monitored_features"),
					null,
					monitoredFeaturesPanel,
					AppContext.dictionary.getTerm("tooltip.item._get",
					"label.the_monitored_features"));
			}
		}

		// The panel fields set in these branches stay null when the tab is skipped, and the
		// refresh methods rebuild them regardless.
		if (!readOnly && AppContext.hasRight(727))
		{
			sutPanel = createSutPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("element.Sut"), null,
				sutPanel.getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_sut"));
		}

		if (!readOnly && AppContext.hasRight(731))
		{
			requirementsPanel = createRequirementsPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("element.Requirements"), null,
				requirementsPanel.getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_requirements"));
		}

		// The specifications tab also needs the lifecycle setting to be enabled.
		if (!readOnly && AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(732))
		{
			specificationsPanel = createSpecificationsPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("element.Specifications"), null,
				specificationsPanel.getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_specifications"));
		}

		if (!readOnly && AppContext.hasRight(723))
		{
			contentView = createContentPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("label.Content"), null,
				contentView,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_content"));
		}

		if (!readOnly && AppContext.hasRight(730))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("element.Defects"), null,
				createDefectsPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_defects"));
		}

		// Building this tab is what sets configurations, onParentFailed, onParentUnknown and
		// allManualJars. Without right 725 the getters for them return null or 0.
		if (AppContext.hasRight(725))
		{
			configurationPanel = createConfigurationPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("label.Configuration"), null,
				configurationPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_configuration"));
		}

		if (!readOnly && AppContext.hasRight(729))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("label.Attributes"), null,
				createAttributesPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "element.the_attributes"));
		}

		if (!readOnly && AppContext.hasRight(744))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("label.Params"), null,
				createParamsPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_params"));
		}

		// Building the results tab is what creates the four charts that getSubItems exports.
		if (AppContext.hasRight(724))
		{
			resultsPanel = createResultsPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("label.Results"), null,
				resultsPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_results"));
		}

		if (!readOnly && AppContext.hasRight(738))
		{
			attachmentsPanel = createAttachmentsPanel();
			tabPane.addTab(AppContext.dictionary.getTerm("label.Attachments"), null,
				attachmentsPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_attachments"));
		}

		if (!readOnly && AppContext.hasRight(728))
		{
			tabPane.addTab(AppContext.dictionary.getTerm("label.CCEmails"), null,
				createCcEmailsPanel().getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._get", "label.the_ccemails"));
		}

		// The pane is returned without a listener; the constructor attaches one after layout.
		return tabPane;
	}
	// buildTab *******************************************************************


	////////////////////////////////////////////////////////////////////////////
	///////////////////////// STATISTIQUES DES TESTS ///////////////////////////
	////////////////////////////////////////////////////////////////////////////

	private void loadTestCounts()
	{
		// The string concatenation turns a null sessionKey into "null" instead of throwing.
		String xml =  ServiceLocator.getDatabaseService()
			.getSutTests(""+ sessionKey);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// Every object element at any depth is collected, not only direct children of the root.
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//"+ "object");
		// The id attributes collected here define which tests belong to the SUT when the results
		// are counted.
		objectList = Utilities.collectIdAttributes(list);

		xml = ServiceLocator.getDatabaseService()
			.getSessionTestResults(""+ campaignId);

		doc = CXmlDocumentFactory.createXMLDoc(xml);
		list = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//"+ "test");
		// Status values are taken from test elements at any depth of the session results.
		testStatusMap = Utilities.collectStatusById(list, true);


		// Both counts arrive as strings, and the sum below parses them, so a non-numeric reply
		// throws NumberFormatException.
		successCount = ServiceLocator.getDatabaseService()
			.getTestCount(sessionKey);
		missingCount = ServiceLocator.getDatabaseService()
			.getMissingTestCount(sessionKey, parentId);
		// Example: a success count of "8" and a missing count of "3" give totalTests 11.
		totalTests = Integer.parseInt(successCount) + Integer.parseInt(missingCount);
	}


	/**
	 * Testcase counterpart of loadTestCounts, filling testcaseObjects, testcaseStatusMap,
	 * testcaseMissingCount and totalTestcases.
	 */
	private void loadTestcaseCounts()
	{
		// Testcase objects of the SUT, collected by id like the test objects.
		String xml =  ServiceLocator.getDatabaseService()
			.getSutTestcases(""+ sessionKey);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//"+ "object");
		testcaseObjects = Utilities.collectIdAttributes(list);

		xml = ServiceLocator.getDatabaseService()
			.getSessionTestcaseResults(""+ campaignId);
		doc = CXmlDocumentFactory.createXMLDoc(xml);
		// Testcase results use testcase elements instead of test elements.
		list = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//"+ "testcase");
		// The same collection helper and flag as for tests, so both maps have the same shape.
		testcaseStatusMap = Utilities.collectStatusById(list, true);

		// Missing testcases are counted for the SUT within the parent campaign, so a parentId of
		// "-1" is sent as is.
		testcaseMissingCount = ServiceLocator.getDatabaseService()
			.getMissingTestcaseCount(sessionKey, parentId);
		totalTestcases = Integer.parseInt(successCount) + Integer.parseInt(testcaseMissingCount);
	}


////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// DETAILS ////////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private SessionDetailsPanel createDetailsPanel()
	{
		// get the session details
		String xml = ServiceLocator.getDatabaseService()
			.getSessionDetails(""+ campaignId);
		// Without right 722 the details XML is rewritten as read-only before it is parsed, so the
		// panel cannot edit it.
		if (! AppContext.hasRight(722))
		{
			xml = XmlFormCodec.makeReadOnly(xml);
		}
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// This local node shadows the field of the same name: the details tab uses the session
		// details XML, while the field holds the session context.
		Node detailsNode = doc.getFirstChild();

		// assign the session details
		return new SessionDetailsPanel(this, null, detailsNode);
	}

	//  createDetailsPanel ****************************************************


////////////////////////////////////////////////////////////////////////////
///////////////////////////// EXIGENCES DE TEST ///////////////////////////
////////////////////////////////////////////////////////////////////////////

	private RequirementDisplayPanel createRequirementsPanel()
	{
		// Requirements are fetched by SUT key rather than by session id.
		String xml = ServiceLocator.getDatabaseService()
			.getSutRequirements(sessionKey);

		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		NodeList objectNodes = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//"+"object");
		// The integer ids of the requirement objects are used both for the type lookup and for the
		// coverage computation.
		Vector objectVector = Utilities.collectIntegerIds(objectNodes);

		// One service call returns the type of each object id.
		HashMap objectTypes = ServiceLocator.getDatabaseService().getObjectTypes(objectVector);

		// pré-processement des statuts des tests avant de les passer au requirement panel
		// (un échec l'emporte, puis le statut 6 sur un succès)
		HashMap finalTestStatusMap = new HashMap();
		// Collapses test results per test id before coverage is computed: a failure (2) beats
		// anything, and 6 beats a success (1). Otherwise the first status seen is kept.
		Iterator idIterator = testStatusMap.keySet().iterator();
		while (idIterator.hasNext())
		{
			String idStatus = (String)idIterator.next();
			// Keys must contain an underscore; without one indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			int id = Integer.parseInt(idStatus.substring(0, idStatus.indexOf("_")));
			// Values must be numeric strings that fit in a short.
			short status = Short.parseShort((String)testStatusMap.get(idStatus));
			// The map is keyed by the boxed Integer id and holds Short values, so lookups must
			// also use int ids.
			if (finalTestStatusMap.get(id) != null)
			{
				short existingStatus = ((Short)finalTestStatusMap.get(id)).shortValue();
				// Example: results "12_a"=1, "12_b"=6 and "12_c"=2 end at 2 in any order. With
				// only statuses 1, 2 and 6 the outcome does not depend on HashMap iteration order.
				if ((status == 2 && existingStatus != 2)
					|| (status == 6 && existingStatus == 1))
				{
					finalTestStatusMap.put(id, status);
				}
			}
			else
			{
				// The first result for an id is stored as is.
				finalTestStatusMap.put(id, status);
			}
		}

		// Coverage combines the requirement ids, their types and the collapsed status per test id.
		Hashtable coverageHash = Utilities.computeCoverageStatus(
			objectVector,
			objectTypes,
			finalTestStatusMap);

		// Each tab works on its own copy of a shared application tree. The short argument is
		// passed through as given.
		FilterableTreeNode treeNode =
			NodeTree.cloneTree((short) 4, AppContext.getRequirementTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		// indexNodes fills both maps from the cloned tree; the panels receive the tree together
		// with these maps.
		NodeTree.indexNodes(treeNode, dicoObjectMap, dicoObjectMapSub);

		// The field is set here as well as by the callers that assign the return value.
		requirementsPanel = new RequirementDisplayPanel (
			this, null, treeNode, dicoObjectMap, dicoObjectMapSub, coverageHash);

		return requirementsPanel;
	}
	// createRequirementsPanel *************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////// SPECIFICATIONS //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private SpecDisplayPanel2 createSpecificationsPanel()
	{
		// Unlike requirements, specifications are fetched by session id and passed as a parsed
		// node.
		String xml = ServiceLocator.getDatabaseService()
			.getSessionSpecifications(""+ campaignId);

		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		Node specsNode = doc.getFirstChild();

		// Same clone-and-index pattern as the other tree-based tabs, using the specification tree.
		FilterableTreeNode treeNode =
			NodeTree.cloneTree((short) 5, AppContext.getSpecificationTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(treeNode, dicoObjectMap, dicoObjectMapSub);

		specificationsPanel = new SpecDisplayPanel2(
			this, null, treeNode, dicoObjectMap, dicoObjectMapSub, specsNode);

		return specificationsPanel;
	}
	// createSpecificationsPanel *************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////////// CONTENU ///////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private JPanel createContentPanel()
	{
		// Traces a fixed message each time the content panel is built, including on refresh.
		CTraceUtils.trace((short) 4, true,
			"[panel session ]  ",
			"session panel refresher does not exist");

		// get the campaign content
		String xml = ServiceLocator.getDatabaseService()
			.getCampaignContent(parentId);
		// Content belongs to the campaign, so it is queried with parentId, which is "-1" when the
		// parent type was neither 8 nor 25.
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		Node contentNode = doc.getFirstChild();


		// build the content panel
		FilterableTreeNode treeNode = NodeTree.cloneTree((short) 7, AppContext.getTestTree());
		// The content panel receives both the campaign content and the session context held in the
		// detailsNode field.
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();

		NodeTree.indexNodes(treeNode, dicoObjectMap, dicoObjectMapSub);

		// contentPanel is kept so that getSelectedItems can read its tree selection later.
		contentPanel = new AgentInstancePanel(
			this, null, treeNode, dicoObjectMap, dicoObjectMapSub, contentNode, detailsNode);

		// Only the Swing panel is returned; the AgentInstancePanel object stays in the field.
		return contentPanel.getPanel();
	}

	//  createContentPanel *************************************************


////////////////////////////////////////////////////////////////////////////
/////////////////////////////// ANOMALIES////////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private ObjectSelectionPanel createDefectsPanel()
	{
		// get the session defects
		String xml = ServiceLocator.getDatabaseService()
			.getSessionDefects(""+ campaignId);
		// Defects linked to the session, parsed as the node passed to the selection panel.
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		Node defectNode = doc.getFirstChild();

		// The defects panel works on its own clone of the defect tree.
		FilterableTreeNode treeNode = NodeTree.cloneTree((short) 9, AppContext.getDefectTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(treeNode, dicoObjectMap, dicoObjectMapSub);

		// The assignment to the field also covers refreshDefects, which assigns the same object
		// again.
		defectsPanel = new ObjectSelectionPanel(
			this, null, treeNode, dicoObjectMap, dicoObjectMapSub, defectNode);

		return defectsPanel;
	}
	// createDefectsPanel BAS ********************************************************


////////////////////////////////////////////////////////////////////////////
//////////////////////////////  CONFIGURATIONS  //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private JPanel createConfigurationPanel()
	{
		// Options and configurations come from two separate queries on the session id.
		String xml = ServiceLocator.getDatabaseService()
			.getSessionOptions(""+ campaignId);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// Both option values are read from the attributes of object/option. The XPath is relative
		// to the document, so the root element must be object.
		onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentFailed");
		onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentUnknown");
		// The doc variable is replaced; only the two option integers are kept from the first
		// document.
		xml = ServiceLocator.getDatabaseService()
			.getSessionConfigurations(""+ campaignId);
		doc = CXmlDocumentFactory.createXMLDoc(xml);

		// New vectors each time, so a rebuild does not append to a previous list.
		configurations = new Vector();
		configurationValues = new Vector();

		// Starts true and can only turn false, so an empty configuration list leaves it true.
		allManualJars = true;
		// Each configuration element yields one entry in both vectors.
		NodeList confNodes = CXmlDocumentFactory.getNodeList(doc, "configuration");
		for (int i = 0; i < confNodes.getLength(); i++)
		{
			Node confNode = confNodes.item(i);
			// The attributes id, name, categoryId, categoryName and jarName must all exist, or
			// getNamedItem returns null and the call throws NullPointerException.
			int id = Integer.parseInt(confNode.getAttributes().getNamedItem("id").getNodeValue());
			String name = confNode.getAttributes().getNamedItem("name").getNodeValue();
			int categoryId = Integer.parseInt(confNode.getAttributes().getNamedItem("categoryId").getNodeValue());
			String categoryName = confNode.getAttributes().getNamedItem("categoryName").getNodeValue();
			String jar = confNode.getAttributes().getNamedItem("jarName").getNodeValue();
			// The configuration value is the element's first child, so an element with no content
			// throws NullPointerException.
			String value = confNode.getFirstChild().getNodeValue();

			// ConfigItem carries the category and jar, while ConfigurationInfo carries the id,
			// name and value of the same element.
			configurations.add(new ConfigItem(categoryId, categoryName, jar));
			configurationValues.add(new ConfigurationInfo(id, name, value));

			// Any jar other than the three manual jar names clears the flag. The allManualJars
			// test only skips the string comparisons once the flag is false.
			if (allManualJars && !jar.equals("manual.jar") && !jar.equals("simple_manual.jar") && !jar.equals("tabular_manual.jar"))
			{
				allManualJars = false;
			}
		}

		// The false argument and the two option integers are passed unchanged.
		SessionConfigPanel panel = new SessionConfigPanel(
			this, configurations, false, configurationValues, onParentFailed, onParentUnknown);

		return panel.getPanel();
	}

	//  createConfigurationPanel BAS *******************************************

////////////////////////////////////////////////////////////////////////////
//////////////////////////////  ATTRIBUTES //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private AttributesPanel createAttributesPanel()
	{
		// table xml de presentation (the shared presentation is rewritten in place)
		attributesXml = XmlFormCodec.makeReadOnly(attributesXml);
		// The presentation string is parsed after the read-only rewrite, so every column arrives
		// read-only.
		Document presentationDoc = CXmlDocumentFactory.createXMLDoc(attributesXml);
		Node presentationNode = presentationDoc.getFirstChild();

		// table xml d'attributs
		String attributeValuesXml = ServiceLocator.getDatabaseService()
			.getSessionAttributes(""+ campaignId);
		// Attribute values are fetched per session and paired with the presentation node.
		Document attributesDoc = CXmlDocumentFactory.createXMLDoc(attributeValuesXml);
		Node attributesNode = attributesDoc.getFirstChild();

		// The boolean argument is passed as true.
		return new AttributesPanel(this, presentationNode, attributesNode, true);
	}

	//  createAttributesPanel BAS *****************************************************

////////////////////////////////////////////////////////////////////////////
////////////////////////////////  PARAMS //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private TestDetailPanel4 createParamsPanel()
	{
		// table xml de presentation (the shared presentation is rewritten in place)
		paramsXml = XmlFormCodec.makeReadOnly(paramsXml);
		// As with attributes, the read-only version of the presentation is the one parsed.
		Document presentationDoc = CXmlDocumentFactory.createXMLDoc(paramsXml);
		Node presentationNode = presentationDoc.getFirstChild();

		// table xml d'params
		String paramValuesXml = ServiceLocator.getDatabaseService()
			.getSessionParams(""+ campaignId);
		Document paramsDoc = CXmlDocumentFactory.createXMLDoc(paramValuesXml);
		Node paramsNode = paramsDoc.getFirstChild();

		// The params table uses TestDetailPanel4 with the same argument pattern as
		// AttributesPanel.
		return new TestDetailPanel4(this, presentationNode, paramsNode, true);
	}

	//  createParamsPanel BAS *****************************************************


////////////////////////////////////////////////////////////////////////////
//////////////////////////////  OPERATOR //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private SessionDisplayPanel2 createTestOperatorPanel()
	{
		//TREE NODE
		testId = ServiceLocator.getDatabaseService()
			.getSessionOperator(""+ campaignId);

		// The operator picker uses a clone of the user tree, the same source as the cc e-mails
		// tab.
		FilterableTreeNode rootNode  =
			NodeTree.cloneTree((short) 1, AppContext.getUserTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		// The operator id must parse as an int, so a non-numeric reply throws
		// NumberFormatException here.
		testOperatorPanel = new SessionDisplayPanel2(
			this, null, rootNode, Integer.parseInt(testId), dicoObjectMap, dicoObjectMapSub);

		return testOperatorPanel;
	}
	// createTestOperatorPanel ***************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////////  AGENTS //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private AgentDispatchPanel2 createAgentsPanel()
	{
		// Agents, the monitoring agent and the monitored servers each clone the agent tree
		// separately, so each tab has its own tree and index maps.
		FilterableTreeNode rootNode =
			NodeTree.cloneTree((short) 3, AppContext.getAgentTree());

		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		// The agents panel needs the current session context node and the session path, both
		// loaded in the constructor.
		agentsPanel = new AgentDispatchPanel2(
			this, null, rootNode, dicoObjectMap, dicoObjectMapSub, detailsNode, sessionPath);

		return agentsPanel;
	}
	// createAgentsPanel ***************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////  AGENT DE MONITORING ////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private DispatchSessionPanel2 createMonitoringAgentPanel()
	{
		// get resource id
		monitoringAgentId = ServiceLocator.getDatabaseService()
			.getSessionMonitoringAgent(""+ campaignId);

		// get resource
		FilterableTreeNode rootNode =
			NodeTree.cloneTree((short) 3, AppContext.getAgentTree());
		// The monitoring agent id was fetched just before and is passed to the panel as a string.
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		// constructing panel
		monitoringAgentPanel = new DispatchSessionPanel2(
			this, null, rootNode, monitoringAgentId, dicoObjectMap, dicoObjectMapSub);

		// The panel is kept in a field as well as returned.
		return monitoringAgentPanel;
	}
	// createMonitoringAgentPanel ***************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////  SERVEURS MONITORES ////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private DispatchSessionPanel createMonitoredServersPanel()
	{
		// get the agent ids from tree
		String xml = ServiceLocator.getDatabaseService()
			.getSessionMonitoredServers(""+ campaignId);
		// The monitored servers document is stored in a field so getMonitoredServersNode can
		// return it.
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// The root of the reply is kept as is and passed to the dispatch panel.
		monitoredServersNode = doc.getFirstChild();

		// A separate clone of the agent tree is used for the servers tab.
		FilterableTreeNode rootNode =
			NodeTree.cloneTree((short) 3, AppContext.getAgentTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		// constructing panel
		monitoredServersPanel = new DispatchSessionPanel(
			this, null, rootNode, dicoObjectMap, dicoObjectMapSub, monitoredServersNode);

		// The returned panel is added as a tab through getPanel in buildTabs.
		return monitoredServersPanel;
	}
	// createMonitoredServersPanel ***************************************************

////////////////////////////////////////////////////////////////////////////
////////////////////////////  FONCTIONS MONITORES ////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private JPanel createMonitoredFeaturesPanel()
	{
		// Holds either the configuration panel or a plain message panel.
		JPanel panel;

		// The existence test below looks for configuration elements at any depth, while the reads
		// expect them under a list root.
		String xml = ServiceLocator.getDatabaseService()
			.getSessionMonitoringConfiguration(""+ campaignId);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);

		// si la configuration de monitoring existe
		if (CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//configuration").getLength() > 0)
		{
			// Only the first configuration is read: the id and name come from list/configuration,
			// and the value from the first child of the configuration node.
			int id = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "list/configuration/@id");
			String name = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/configuration/@name");
			// An empty configuration element would have no first child and throw
			// NullPointerException.
			String value = CXmlDocumentFactory.getNode(doc, "configuration").getFirstChild().getNodeValue();

			// Stored in monitoringConfig so that getConfigurationItem can return it after the tab
			// is built.
			monitoringConfig = new ConfigurationInfo(id, name, value);

			// Both boolean flags are passed as false.
			ConfigurationPanel contentPanel = new ConfigurationPanel(
				this, false, false, monitoringConfig);

			panel = contentPanel.getPanel();
		}
		// sinon
		else
		{
			// With no configuration, a vertical box with a 6-pixel border shows a single
			// dictionary message.
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			panel.add(new JLabel(AppContext.dictionary.getTerm("label.no_monitored_featured")));
		}

		return panel;
	}

	//  createMonitoredFeaturesPanel BAS *****************************************************


////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// SUT ////////////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private ObjectListPanel2 createSutPanel()
	{
		// The SUT tab shows exactly one object, the session's SUT key, wrapped in a list so it has
		// the same shape as other object lists.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<list>"
			+ "<object id=\""+ sessionKey +"\"/>"
			+ "</list>";
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		Node objectListNode = doc.getFirstChild();

		// The SUT tree clone is indexed the same way as the other trees before the list panel is
		// built.
		FilterableTreeNode rootNode = NodeTree.cloneTree((short) 2, AppContext.getSutTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		// constructing panel
		sutPanel = new ObjectListPanel2(
			this, null, rootNode, dicoObjectMap, dicoObjectMapSub, objectListNode);

		// Also stored in sutPanel so that refreshSut replaces it.
		return sutPanel;
	}
	// createSutPanel BAS *****************************************************


////////////////////////////////////////////////////////////////////////////
////////////////////////////////// ATTACHMENTS /////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private JPanel createAttachmentsPanel()
	{
		// Attachments are looked up with two fixed table and entity keys plus the session id.
		String xml = ServiceLocator.getDatabaseService()
			.getAttachments("table_sess", "campaign_session", ""+ campaignId);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		Node attachmentNode = doc.getFirstChild();

		// build the attachments panel
		AttachmentsPanel panel = new AttachmentsPanel(
			this, attachmentNode, (short) 8, (short) 9);

		// Only the Swing component is returned and kept in attachmentsPanel; the AttachmentsPanel
		// object itself is not kept.
		return panel.getPanel();
	}
	// createAttachmentsPanel BAS ********************************************************


////////////////////////////////////////////////////////////////////////////
///////////////////////////////// EMAILS ////////////////////////////////
////////////////////////////////////////////////////////////////////////////

	private UserSelectionPanel2 createCcEmailsPanel()
	{
		//TREE NODE
		FilterableTreeNode rootNode =
			NodeTree.cloneTree((short) 1, AppContext.getUserTree());
		Hashtable dicoObjectMap = new Hashtable();
		Hashtable dicoObjectMapSub = new Hashtable();
		NodeTree.indexNodes(rootNode, dicoObjectMap, dicoObjectMapSub);

		ccEmailsPanel = new UserSelectionPanel2(
			this, null, rootNode, dicoObjectMap, dicoObjectMapSub, ccEmailsNode);

		return ccEmailsPanel;
	}
	// createCcEmailsPanel BAS *****************************************************


////////////////////////////////////////////////////////////////////////////
///////////////////////////////// RESULTATS   //////////////////////////////
////////////////////////////////////////////////////////////////////////////

	public JPanel createResultsPanel()
	{
		// presentation xml
		String presentationXml = STATS_PERCENT_PRESENTATION;
		// The same parsed presentation node is shared by both percentage chart sections.
		Document presentationDoc = CXmlDocumentFactory.createXMLDoc(presentationXml);
		Node presentationNode = presentationDoc.getFirstChild();
		String resultsXml;
		Document resultsDoc;
		Node resultsNode;
		Document doc;

		//statistiques modèles

		int modelsSuccess = Utilities.countMatchingStatus(
			objectList, testStatusMap, "1");
		// These three counts cover only the tests matched against objectList, one count per status
		// 1, 2 and 6.
		int modelsFailure = Utilities.countMatchingStatus(
			objectList, testStatusMap, "2");
		int modelsUnknown = Utilities.countMatchingStatus(
			objectList, testStatusMap, "6");

		// Statuses other than 1, 2 and 6 are not counted in the models total.
		int modelsTotal =
			modelsSuccess + modelsFailure + modelsUnknown;


		//statistiques tests
		int successes = Utilities.countStatus(testStatusMap, "1");
		// These counts run over the whole test status map rather than the SUT objects.
		int failures = Utilities.countStatus(testStatusMap, "2");
		int unknowns = Utilities.countStatus(testStatusMap, "6");
		// The sum of all counted results, used for the useless-test figure and the campaign
		// results pie.
		int totals = successes + failures + unknowns;

		// The percentage denominator: matched results plus totalTests. modelsMissing minus
		// modelsTotal is therefore exactly totalTests.
		int modelsMissing = modelsTotal + totalTests;
		// Results counted in the whole map beyond those matched against objectList; shown as the
		// useless test count.
		int uselessTests =  totals - modelsTotal;

		// percentages of the tests
		resultsXml ="<statistics>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Missing") + "\" value=\""
			+ ((double)(modelsMissing - modelsTotal)/modelsMissing) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Success") + "\" value=\""
			+ ((double)modelsSuccess/modelsMissing) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Failure") + "\" value=\""
			+ ((double)modelsFailure/modelsMissing) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Unknown") + "\" value=\""
			+ ((double)modelsUnknown/modelsMissing) + "\"/>"
			+ "</statistics>";


		// Example: success 6, failure 2, unknown 2 and totalTests 5 give the denominator 15, with
		// values 0.333, 0.4, 0.133 and 0.133, which sum to 1.
		resultsDoc = CXmlDocumentFactory.createXMLDoc(resultsXml);
		resultsNode = resultsDoc.getFirstChild();

		// The section uses the percentage presentation and the four ratios just built.
		ChartSection modelsChartSection =
			new ChartSection(this, null, presentationNode, resultsNode);

		//statistiques cas de tests
		int caseSuccesses = Utilities.countMatchingStatus(
			testcaseObjects, testcaseStatusMap, "1");
		// Testcases use statuses 1, 2, 3 and 0 instead of the test statuses 1, 2 and 6.
		int caseFailures = Utilities.countMatchingStatus(
			testcaseObjects, testcaseStatusMap, "2");
		int caseRelatives = Utilities.countMatchingStatus(
			testcaseObjects, testcaseStatusMap, "3");
		int caseNotExecuted = Utilities.countMatchingStatus(
			testcaseObjects, testcaseStatusMap, "0");

		// Only the four listed statuses add to the testcase total.
		int caseTotal =
			caseSuccesses + caseFailures + caseRelatives + caseNotExecuted;

		// Whole-map testcase counts, the testcase counterpart of the whole-map test counts.
		int successCases = Utilities.countStatus(testcaseStatusMap, "1");
		int failureCases = Utilities.countStatus(testcaseStatusMap, "2");
		int relativeCases = Utilities.countStatus(testcaseStatusMap, "3");
		int notExecutedCases = Utilities.countStatus(testcaseStatusMap, "0");

		// Compared with caseTotal below to get the useless testcase count.
		int totalCases =
			successCases + failureCases + relativeCases + notExecutedCases;
		// The testcase percentage denominator, whose difference from caseTotal equals
		// totalTestcases.
		int caseMissings = caseTotal + totalTestcases;

		// Shown above the testcase charts, like the useless test figure for tests.
		int uselessTestCases = totalCases - caseTotal;

		// percentages of the testcases
		resultsXml ="<statistics>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Missing") + "\" value=\""
			+ ((double)(caseMissings - caseTotal)/caseMissings) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Success") + "\" value=\""
			+ ((double)caseSuccesses/caseMissings) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Failure") + "\" value=\""
			+ ((double)caseFailures/caseMissings) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Relative") + "\" value=\""
			+ ((double)caseRelatives/caseMissings) + "\"/>"
			+ "    <object property=\"" + AppContext.dictionary.getTerm("label.Not_executed") + "\" value=\""
			+ ((double)caseNotExecuted/caseMissings) + "\"/>"
			+ "</statistics>";
		
		// Same ratio construction as for tests, with five slices.
		resultsDoc = CXmlDocumentFactory.createXMLDoc(resultsXml);
		resultsNode = resultsDoc.getFirstChild();

		ChartSection testcasesChartSection =
			new ChartSection(this, null, presentationNode, resultsNode);


		// build the pie chart panels
		ChartPanel temp;
		StringBuffer buffer;

		// Each pie chart is described as XML slices whose names are dictionary keys.
		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<chart>");
		buffer.append("   <slice name=\"label.Success\" value=\"" + modelsSuccess + "\"/>");
		buffer.append("   <slice name=\"label.Failure\" value=\"" + modelsFailure + "\"/>");
		buffer.append("   <slice name=\"label.Unknown\" value=\"" + modelsUnknown + "\"/>");
		// The Missing slice uses totalTests, the same value that the Missing percentage divides by
		// the denominator.
		buffer.append("   <slice name=\"label.Missing\" value=\"" + totalTests + "\"/>");
		buffer.append("</chart>");

		doc = CXmlDocumentFactory.createXMLDoc(buffer.toString());
		Node modelsPieChartNode = doc.getFirstChild();

		// The title is padded with spaces; the remaining builder arguments are the same for all
		// four pies.
		temp = XmlChartBuilder.createPiePanel(
			" " + AppContext.dictionary.getTerm("label.SUT_Coverage") + " ", modelsPieChartNode, true, null, null, (short)0, false, "");

		ChartPanel modelsPieChartPanel = temp;
		// The chart object is kept in a field for export by getSubItems.
		resultsTestsChart = modelsPieChartPanel.getChart();

		// The testcase coverage pie adds the Relative and Not executed slices.
		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<chart>");
		buffer.append("   <slice name=\"label.Success\"      value=\"" + caseSuccesses + "\"/>");
		buffer.append("   <slice name=\"label.Failure\"      value=\"" + caseFailures + "\"/>");
		buffer.append("   <slice name=\"label.Relative\"     value=\"" + caseRelatives + "\"/>");
		buffer.append("   <slice name=\"label.Not_executed\" value=\"" + caseNotExecuted + "\"/>");
		buffer.append("   <slice name=\"label.Missing\"      value=\"" + totalTestcases + "\"/>");
		buffer.append("</chart>");

		doc = CXmlDocumentFactory.createXMLDoc(buffer.toString());
		Node testCasesPieChartNode = doc.getFirstChild();

		temp = XmlChartBuilder.createPiePanel(
			" " + AppContext.dictionary.getTerm("label.SUT_Coverage") + " ", testCasesPieChartNode, true, null, null, (short)0, false, "");

		ChartPanel testCasesPieChartPanel = temp;
		resultsTestcasesChart = testCasesPieChartPanel.getChart();

		// The campaign results pies use the whole-map counts and have no Missing slice.
		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<chart>");
		buffer.append("   <slice name=\"label.Success\" value=\"" + successes + "\"/>");
		buffer.append("   <slice name=\"label.Failure\" value=\"" + failures + "\"/>");
		buffer.append("   <slice name=\"label.Unknown\" value=\"" + unknowns + "\"/>");
		buffer.append("</chart>");

		doc = CXmlDocumentFactory.createXMLDoc(buffer.toString());
		Node testPieChartNode = doc.getFirstChild();

		// Both campaign result pies share one title, and both coverage pies share the SUT coverage
		// title.
		temp = XmlChartBuilder.createPiePanel(
			" " + AppContext.dictionary.getTerm("label.Campaign_Results") + " ", testPieChartNode, true, null, null, (short)0, false, "");

		ChartPanel testPieChartPanel = temp;
		// The two Sf charts are exported under the testsSF and testcasesSF file names.
		resultsTestsSfChart = testPieChartPanel.getChart();

		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<chart>");
		buffer.append("   <slice name=\"label.Success\"      value=\"" + successCases + "\"/>");
		buffer.append("   <slice name=\"label.Failure\"      value=\"" + failureCases + "\"/>");
		buffer.append("   <slice name=\"label.Relative\"     value=\"" + relativeCases + "\"/>");
		buffer.append("   <slice name=\"label.Not_executed\" value=\"" + notExecutedCases + "\"/>");
		buffer.append("</chart>");

		doc = CXmlDocumentFactory.createXMLDoc(buffer.toString());
		Node testCasesPieChartResultNode = doc.getFirstChild();

		temp = XmlChartBuilder.createPiePanel(
			" " + AppContext.dictionary.getTerm("label.Campaign_Results") + " ", testCasesPieChartResultNode, true, null, null, (short)0, false, "");

		ChartPanel testCasesPieChartResultPanel = temp;
		// All four chart fields are now set, which getSubItems needs.
		resultsTestcasesSfChart = testCasesPieChartResultPanel.getChart();

		JPanel temp3;

		int rows = 3;
		int columns = 1;
		// Three stacked rows per column: percentage section, coverage pie, then campaign results
		// pie.
		temp3 = new JPanel(new GridLayout(rows, columns));
		temp3.setBorder(AppContext.panelBorder);
		temp3.add(modelsChartSection.getPanel());
		temp3.add(modelsPieChartPanel);
		temp3.add(testPieChartPanel);

		// The second setBorder replaces the first, so the titled border is the one shown.
		JPanel temp4 = new JPanel(new BorderLayout());
		temp4.setBorder(AppContext.panelBorder);
		temp4.setBorder(BorderFactory.createTitledBorder(" " + AppContext.dictionary.getTerm("element.Tests") + " "));
		// The label text is fixed English; only the number varies.
		temp4.add(new JLabel(" Useless test: " + uselessTests), BorderLayout.NORTH);
		temp4.add(temp3, BorderLayout.CENTER);

		// temp3 is reused for the testcase column once the test column holds its reference.
		temp3 = new JPanel(new GridLayout(rows, columns));
		temp3.setBorder(AppContext.panelBorder);
		temp3.add(testcasesChartSection.getPanel());
		temp3.add(testCasesPieChartPanel);
		temp3.add(testCasesPieChartResultPanel);

		JPanel temp5 = new JPanel(new BorderLayout());
		temp5.setBorder(AppContext.panelBorder);
		temp5.setBorder(BorderFactory.createTitledBorder(" " + AppContext.dictionary.getTerm("element.Testcases") + " "));
		temp5.add(new JLabel(" Useless testcase: " + uselessTestCases), BorderLayout.NORTH);
		temp5.add(temp3, BorderLayout.CENTER);

		// The final grid puts the tests column on the left and the testcases column on the right.
		rows = 1;
		columns = 2;
		// Two equal columns side by side.
		JPanel temp6 = new JPanel(new GridLayout(rows, columns));
		temp6.setBorder(AppContext.panelBorder);
		temp6.add(temp4);
		temp6.add(temp5);

		// The whole grid is the results tab content, also stored by refreshResults.
		return temp6;
	}

	//  createResultsPanel BAS *****************************************************


	////////////////////////////////////////////////////////////////////////////
	////////////////////////// THUMBNAILS OF STATS //////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	@Override
	public Vector getSubItems(String path)
	{
		// Collects the chart image files written under path, in a fixed order for the four pies
		// and then the line charts.
		Vector list = new Vector();

		File tempFile;
		// Each chart is cloned before saving, then written as a 400×250 JPEG. All four chart
		// fields must already be set by createResultsPanel.
		tempFile = Utilities.saveChartAsJpeg(
			Utilities.cloneChart(resultsTestsChart),
			path + File.separator + "chart_results_tests.jpg",
			400, 250);
		// A null file means the save failed, and that chart is left out of the list.
		if (tempFile != null)
		{
			list.add(tempFile);
		}

		tempFile = Utilities.saveChartAsJpeg(
			Utilities.cloneChart(resultsTestcasesChart),
			path + File.separator + "chart_results_testcases.jpg",
			400, 250);
		if (tempFile != null)
		{
			list.add(tempFile);
		}

		tempFile = Utilities.saveChartAsJpeg(
			Utilities.cloneChart(resultsTestsSfChart),
			path + File.separator + "chart_results_testsSF.jpg",
			400, 250);
		if (tempFile != null)
		{
			list.add(tempFile);
		}

		tempFile = Utilities.saveChartAsJpeg(
			Utilities.cloneChart(resultsTestcasesSfChart),
			path + File.separator + "chart_results_testcasesSF.jpg",
			400, 250);
		if (tempFile != null)
		{
			list.add(tempFile);
		}

		// The line charts come from the run test dialog for this session. They are listed in
		// Hashtable key order, which has no guaranteed sequence.
		Hashtable campaign = DialogActions.showRunTestDialog(this).getLineCharts();
		Enumeration enumeration = campaign.keys();
		while (enumeration.hasMoreElements())
		{
			// The chart title becomes part of the file name.
			String chartTitle = (String) enumeration.nextElement();
			// Line charts are saved larger, at 650×300.
			tempFile = Utilities.saveChartAsJpeg(
				Utilities.cloneChart((JFreeChart) campaign.get(chartTitle)),
				path + File.separator + chartTitle + "_line_chart.jpg",
				650, 300);
			if (tempFile != null)
			{
				list.add(tempFile);
			}
		}

		// The list may be empty if every save returned null and the dialog has no line charts.
		return list;
	}
	// getSubItems ***********************************************************


	////////////////////////////////////////////////////////////////////////////
	////////////////////////////// GETTERS  ///////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	public int getCampaignId()
	{
		// The session id read from the tree node at construction.
		return campaignId;
	}


	/**
	 * The session name read from the tree node.
	 */
	public String getName()
	{
		return name;
	}


	public String getSessionPath()
	{
		return sessionPath;
	}


	public JProgressBar getProgressBar()
	{
		return progressBar;
	}


	public ToolBarPanel getActionButtons()
	{
		return actionButtons;
	}


	public boolean isFlagged()
	{
		return flagged;
	}


	public Vector getConfigurations()
	{
		return configurations;
	}


	public Vector getConfigurationValues()
	{
		return configurationValues;
	}


	/**
	 * contentPanel is only set once the content tab has been built (not read-only, right 723).
	 * Before that this call throws NullPointerException.
	 */
	public Vector getSelectedItems()
	{
		// get the selected items of the content panel
		return contentPanel.getTreeView().getSelectedObjects(true);
	}


	/**
	 * Null unless a monitoring configuration was found when building the monitored features tab.
	 */
	public ConfigurationInfo getConfigurationItem()
	{
		return monitoringConfig;
	}


	/**
	 * Null when the parent type was neither 8 nor 25.
	 */
	public String getGrandparentId()
	{
		return grandparentId;
	}


	/**
	 * "-1" when the parent type was neither 8 nor 25.
	 */
	public String getParentId()
	{
		return parentId;
	}


	/**
	 * Null until the test operator tab has been built.
	 */
	public String getTestId()
	{
		return testId;
	}


	/**
	 * The SUT key loaded in the constructor.
	 */
	public String getSessionKey()
	{
		return sessionKey;
	}


	public Node getDetailsNode()
	{
		return detailsNode;
	}


	public Node getCcEmailsNode()
	{
		return ccEmailsNode;
	}


	public String getMonitoringAgentId()
	{
		return monitoringAgentId;
	}


	public Node getMonitoredServersNode()
	{
		return monitoredServersNode;
	}


	/**
	 * Both option values are 0 until the configuration tab has been built.
	 */
	public int getOnParentFailed()
	{
		return onParentFailed;
	}


	public int getOnParentUnknown()
	{
		return onParentUnknown;
	}


	/**
	 * The read-only flag fixed at construction, which decides most of the tabs and the whole
	 * toolbar.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	
	//	disposeComponents ******************************************************

	@Override
	public void disposeComponents()
	{
		// Only the details panel is disposed; the other tab panels get no dispose call.
		if (detailsPanel != null)
		{
			detailsPanel.dispose();
		}
	}


	/**
	 * Each refresh rebuilds one panel field synchronously, then queues an updater on the Swing
	 * event thread with this panel.
	 */
	public void refreshAttachments()
	{
		attachmentsPanel = createAttachmentsPanel();
		SwingUtilities.invokeLater(new TabUpdater(this) );
	}


	/**
	 * Rebuilding the results panel also replaces the four chart fields used by getSubItems.
	 */
	public void refreshResults()
	{
		resultsPanel = createResultsPanel();
		SwingUtilities.invokeLater(new TabSelectionUpdater(this) );
	}


	/**
	 * Requirements coverage is recomputed from the testStatusMap loaded in the constructor, which
	 * is not reloaded here.
	 */
	public void refreshRequirements()
	{
		requirementsPanel = createRequirementsPanel();
		SwingUtilities.invokeLater(new ShortTabSelectionUpdater(this) );
	}


	/**
	 * The content panel is rebuilt with a new tree clone, so the previous selection returned by
	 * getSelectedItems is replaced.
	 */
	public void refreshContent()
	{
		contentView = createContentPanel();
		SwingUtilities.invokeLater(new LifecycleTabSetter(this) );
	}


	/**
	 * The defect panel is rebuilt from a fresh query of the session defects.
	 */
	public void refreshDefects()
	{
		defectsPanel = createDefectsPanel();
		SwingUtilities.invokeLater(new LifecycleTabUpdater(this) );
	}


	/**
	 * The SUT panel is rebuilt from the sessionKey loaded at construction.
	 */
	public void refreshSut()
	{
		sutPanel = createSutPanel();
		SwingUtilities.invokeLater(new MonitoringTabUpdater(this) );
	}


	/**
	 * Agents need the newest session context, so detailsNode is reloaded before the panel is
	 * rebuilt.
	 */
	public void refreshAgents()
	{
		String xml = ServiceLocator.getDatabaseService()
			.getSessionContext(""+ campaignId);
		Document doc = CXmlDocumentFactory.createXMLDoc(xml);
		// The new node also becomes what getDetailsNode returns, but the content panel keeps the
		// node it was built with.
		detailsNode = doc.getFirstChild();

		// createAgentsPanel reads the detailsNode field, so this call must follow the reload.
		agentsPanel = createAgentsPanel();
		// As in the other refreshes, the tab change is queued with invokeLater rather than run
		// directly.
		SwingUtilities.invokeLater(new BasicTabUpdater(this) );
	}


	/**
	 * Fires on every tab change, including the one made in the constructor.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// The index is stored globally, so the next session panel tries to open on the same tab.
		AppContext.selectedTabIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
	}
}
