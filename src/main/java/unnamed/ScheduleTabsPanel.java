/*
 * Shows one campaign tree node as a header label, a toolbar and a tabbed pane whose tabs depend on
 * the current user's rights and licenses. Each create method fetches XML or an id for the node
 * from the user DAO, parses it where needed, builds a sub-panel, stores it in a field and returns
 * it for its tab. onOpen later initialises whichever sub-panels were built. The selected tab index
 * lives in the shared AppContext.selectedTabIndex, so each new instance reopens on the index that
 * was last chosen.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduleTabsPanel extends BaseNodePanel implements ChangeListener {
	/**
	 * Column layout shared by every instance for the attributes table, built once at class load,
	 * so the translated headers follow the language in use at that moment. The columns with empty
	 * names and width 1 carry id and testId. Only the value column has readOnly set to false. The
	 * Name column is an anchor tied to testUniqueId and tree type 7.
	 */
	static String attributesXml = "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"
			+ "<Column name=\"\"                                                                 preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>" + "<Column name=\""
			+ AppContext.translator.getTerm("element.Attribute")
			+ "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"
			+ "<Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" + 7 + "\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>"
			+ "</Type>"
			+ "</Presentation>";
	/**
	 * Column layout for the parameters table: hidden id, a type icon column, the parameter name,
	 * and the value, which is the only column not marked read-only.
	 */
	static String paramsXml = "<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"
			+ "<Column name=\"\"                                                                 preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Param") + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>"
			+ "</Type>" + "</Presentation>";
	/**
	 * The node's user object cast to CampaignNode; its id keys every DAO request made by this
	 * panel.
	 */
	private final CampaignNode sutItem;
	private final int itemId;
	/**
	 * Set only by createAgentsPanel and then handed to the agents panel.
	 */
	private String extraInfo;
	private Node detailsNode;
	/**
	 * Package-visible so other classes in the package can reach the tabs; it is assigned once,
	 * before the change listener is attached.
	 */
	final JTabbedPane tabbedPane;
	/**
	 * Package-visible and replaced by reload, which builds a fresh details panel.
	 */
	ScheduleDetailsPanel detailsPanel;
	private ScheduleConfigPanel schedulingPanel;
	/**
	 * Each sub-panel field stays null when its tab was not created because of rights or licenses,
	 * and onOpen skips those nulls.
	 */
	private ScheduleDisplayPanel operatorPanel;
	private ScheduleAgentPanel agentsPanel;
	private DispositionDetailPanel attributesPanel;
	private TestDetailPanel paramsPanel;
	private SessionAgentPanel monitoringAgentPanel;
	private SessionDisplayPanel monitoredServersPanel;
	private DisplayListPanel sutPanel;
	/**
	 * Kept as a plain JPanel, so onOpen has no init call for it.
	 */
	private JPanel configurationPanel;
	private UserSelectPanel ccEmailsPanel;


	public ScheduleTabsPanel(SearchTreeNode node) {
		super(node);
		this.sutItem = (CampaignNode) node.getUserObject();
		this.itemId = sutItem.getId();
		//此处为最外层的面板
		this.corePanel = new JPanel();
		this.corePanel.setLayout(new BorderLayout());
		this.corePanel.setBorder(AppContext.panelBorder);
		//创建顶部的标题区域
		this.treeTable = new HeaderLabel(sutItem);
		// The toolbar and the tabs share an inner panel, and the header label sits above both in
		// the outer panel.
		ToolbarPanel toolbarPanel = createHeaderFlags();
		// Tabs are added before this panel listens for changes. Because of that, adding the first
		// tab, which selects it, does not overwrite the stored index with 0.
		this.tabbedPane = createTabs(node);
		JPanel toolbarPanelWithTabs = new JPanel(new BorderLayout());
		toolbarPanelWithTabs.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
		toolbarPanelWithTabs.add(this.tabbedPane, BorderLayout.CENTER);
		this.corePanel.add(this.treeTable.getLabel(), BorderLayout.NORTH);
		this.corePanel.add(toolbarPanelWithTabs, BorderLayout.CENTER);
		//此处tabbedpane添加监听，应该是监听切换这种操作
		this.tabbedPane.addChangeListener(this);
		// setSelectedIndex throws when the stored index is outside this pane's tab range, for
		// example when a user with fewer rights sees fewer tabs. The exception is ignored and the
		// first tab stays selected. A successful call fires stateChanged, which stores the same
		// index again.
		try {
			this.tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
		} catch (Exception ex) {
		}
	}

	private ToolbarPanel createHeaderFlags() {
		// Every slot starts at zero; only slot 8 gets 32768 added, and only when right 775 is
		// held.
		long[] flags = new long[17];
		if (AppContext.hasRight(775)) {
			flags[8] += 32768L;
		}
		return new ToolbarPanel(this, flags);
	}

	private JTabbedPane createTabs(SearchTreeNode sutNode) {
		// This local is the tab pane, not the detailsPanel field of the same name.
		JTabbedPane detailsPanel = new JTabbedPane();
		detailsPanel.setBorder(AppContext.tabBorder);
		// Details is always the first tab, and the others follow in this fixed order. A stored tab
		// index can therefore point to a different section for a user with different rights.
		detailsPanel.addTab(AppContext.translator.getTerm("label.Details"), null, this.createDetailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
		if (AppContext.hasRight(752)) {
			detailsPanel.addTab(AppContext.translator.getTerm("label.Scheduling"), null, this.createSchedulingPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_scheduling"));
		}
		if (AppContext.hasRight(756)) {
			detailsPanel.addTab(AppContext.translator.getTerm("element.Operator"), null, this.createOperatorPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_operator"));
		}
		if (AppContext.hasRight(754)) {
			detailsPanel.addTab(AppContext.translator.getTerm("element.Agents"), null, this.createAgentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_agents"));
		}
		// Both monitoring tabs need a non-null MONITORING entry in enabledLicenses as well as
		// their own right.
		if (AppContext.enabledLicenses.get("MONITORING") != null) {
			if (AppContext.hasRight(764)) {
				detailsPanel.addTab(AppContext.translator.getTerm("label.Monitoring_agent"), null, this.createMonitoringAgentPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_monitoring_agent"));
			}
			if (AppContext.hasRight(766)) {
				detailsPanel.addTab(AppContext.translator.getTerm("label.Monitored_servers"), null, this.createMonitoredServersPanel().getPanel(),
						AppContext.translator.getTerm("tooltip.item._get", "label.the_monitored_servers"));
			}
		}
		if (AppContext.hasRight(758)) {
			detailsPanel.addTab(AppContext.translator.getTerm("element.Sut"), null, this.createSutPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_sut"));
		}
		if (AppContext.hasRight(760)) {
			this.configurationPanel = this.createConfigurationPanel();
			detailsPanel.addTab(AppContext.translator.getTerm("label.Configuration"), null, this.configurationPanel,
					AppContext.translator.getTerm("tooltip.item._get", "label.the_configuration"));
		}
		if (AppContext.hasRight(768)) {
			detailsPanel.addTab(AppContext.translator.getTerm("label.Attributes"), null, this.createAttributesPanel().getPanel(),
					AppContext.translator.getTerm("tooltip.item._get", "element.the_attributes"));
		}
		if (AppContext.hasRight(769)) {
			detailsPanel.addTab(AppContext.translator.getTerm("label.Params"), null, this.createParamsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_params"));
		}
		if (AppContext.hasRight(762)) {
			detailsPanel.addTab(AppContext.translator.getTerm("label.CCEmails"), null, this.createCcEmailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_ccemails"));
		}
		return detailsPanel;
	}

	private ScheduleDetailsPanel createDetailsPanel() {

		// Without right 751, the fetched XML is passed through markReadOnly before parsing. The
		// first child of the parsed document is used as the panel's root node.
		String detailsXml = ServiceRegistry.getUserDao().getDetails("" + this.sutItem.getId());
		if (!AppContext.hasRight(751)) {
			detailsXml = XmlObjectCodec.markReadOnly(detailsXml);
		}
		Node detailsNode = CXmlDocumentFactory.createXMLDoc(detailsXml).getFirstChild();
		this.detailsPanel = new ScheduleDetailsPanel(this, null, detailsNode);
		return this.detailsPanel;
	}

	private ScheduleConfigPanel createSchedulingPanel() {
		String schedulingXml = ServiceRegistry.getUserDao().getScheduling("" + this.sutItem.getId());
		Node schedulingNode = CXmlDocumentFactory.createXMLDoc(schedulingXml).getFirstChild();

		this.schedulingPanel = new ScheduleConfigPanel(this, null, schedulingNode);
		return this.schedulingPanel;
	}

	private ScheduleAgentPanel createAgentsPanel() {
		String agentsXml = ServiceRegistry.getUserDao().getAgents("" + this.sutItem.getId());
		// The parsed agents node and the extra info string are kept in fields as well as being
		// passed to the panel.
		this.detailsNode = CXmlDocumentFactory.createXMLDoc(agentsXml).getFirstChild();
		this.extraInfo = ServiceRegistry.getUserDao().getAgentsInfo("" + this.sutItem.getId());
		// A tree is built from the agent root with cloneTree. registerAll then fills two new,
		// empty hashtables from it. The same three steps recur in each tree-based tab, and each
		// call creates its own maps.
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);
		this.agentsPanel = new ScheduleAgentPanel(this, null, treeRoot, nodesByKey, searchNodes, this.detailsNode, this.extraInfo);
		return this.agentsPanel;
	}

	private SessionAgentPanel createMonitoringAgentPanel() {
		String monitoringAgentXml = ServiceRegistry.getUserDao().getMonitoringAgent("" + this.sutItem.getId());
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);
		// Unlike the other tabs, the monitoring agent reply is passed to its panel as a raw
		// string, without parsing.
		this.monitoringAgentPanel = new SessionAgentPanel(this, null, treeRoot, monitoringAgentXml, nodesByKey, searchNodes);
		return this.monitoringAgentPanel;
	}

	private SessionDisplayPanel createMonitoredServersPanel() {
		String monitoredServersXml = ServiceRegistry.getUserDao().getMonitoredServers("" + this.sutItem.getId());
		Node detailsNode = CXmlDocumentFactory.createXMLDoc(monitoredServersXml).getFirstChild();
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);
		this.monitoredServersPanel = new SessionDisplayPanel(this, null, treeRoot, nodesByKey, searchNodes, detailsNode);
		return this.monitoredServersPanel;
	}

	private ScheduleDisplayPanel createOperatorPanel() {
		String operatorXml = ServiceRegistry.getUserDao().getOperator("" + this.sutItem.getId());
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);
		// The reply is parsed as an int. A non-numeric reply throws NumberFormatException, which
		// leaves this method and the constructor.
		this.operatorPanel = new ScheduleDisplayPanel(this, null, treeRoot, Integer.parseInt(operatorXml), nodesByKey, searchNodes);
		return this.operatorPanel;
	}

	private DisplayListPanel createSutPanel() {
		// Holds the getSut reply and is parsed as an int in the same way as the operator reply.
		String operatorXml = ServiceRegistry.getUserDao().getSut("" + this.sutItem.getId());
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);

		this.sutPanel = new DisplayListPanel(this, null, treeRoot, Integer.parseInt(operatorXml), nodesByKey, searchNodes);
		return this.sutPanel;
	}

	private javax.swing.JPanel createConfigurationPanel() {

		String configurationXml = ServiceRegistry.getUserDao().getConfigurationOptions("" + this.sutItem.getId());
		Document configurationDoc = CXmlDocumentFactory.createXMLDoc(configurationXml);

		// Two integer attributes are read by XPath from the options document and passed through to
		// the launcher panel.
		int onEndFailsInFaCtl = CXmlDocumentFactory.getNodeIntegerValueFromXPath(configurationDoc, "object/option/@onParentFailed");
		int onEndUnknownInFaCtl = CXmlDocumentFactory.getNodeIntegerValueFromXPath(configurationDoc, "object/option/@onParentUnknown");

		String configsXml = ServiceRegistry.getUserDao().getConfigurations("" + this.sutItem.getId());
		Document configsDoc = CXmlDocumentFactory.createXMLDoc(configsXml);
		Vector categoriesList = new Vector();
		Vector configurationAssignmentList = new Vector();
		// Each configuration element adds one CategoryRecord and one Configuration at the same
		// index, so the two vectors stay parallel. Categories repeated across elements are added
		// again each time.
		NodeList configAssignList = CXmlDocumentFactory.getNodeList(configsDoc, "configuration");
		for (int i = 0; i < configAssignList.getLength(); i++) {
			Node configAssignNode = configAssignList.item(i);
			// getNamedItem returns null for a missing attribute, so each of these five attributes
			// must be present or the chained call throws.
			int id = Integer.parseInt(configAssignNode.getAttributes().getNamedItem("id").getNodeValue());
			String name = configAssignNode.getAttributes().getNamedItem("name").getNodeValue();
			int categoryId = Integer.parseInt(configAssignNode.getAttributes().getNamedItem("categoryId").getNodeValue());
			String categoryName = configAssignNode.getAttributes().getNamedItem("categoryName").getNodeValue();
			String jarName = configAssignNode.getAttributes().getNamedItem("jarName").getNodeValue();
			// The value is the element's first child node, normally its text. An empty element has
			// no child, so this call also fails on it.
			String value = configAssignNode.getFirstChild().getNodeValue();

			categoriesList.add(new CategoryRecord(categoryId, categoryName, jarName));
			configurationAssignmentList.add(new Configuration(id, name, value));
		}
		LauncherConfigPanel configPanel = new LauncherConfigPanel(this, categoriesList, false, configurationAssignmentList, onEndFailsInFaCtl, onEndUnknownInFaCtl);
		// Only the Swing panel is returned; the LauncherConfigPanel wrapper is not kept in a
		// field.
		return configPanel.getPanel();
	}

	private DispositionDetailPanel createAttributesPanel() {
		// The marked string replaces the static template, so every later instance starts from the
		// already marked text.
		this.attributesXml = XmlObjectCodec.markReadOnly(this.attributesXml);
		Node detailNode = CXmlDocumentFactory.createXMLDoc(this.attributesXml).getFirstChild();

		// The values are fetched separately from the column template, and both roots are handed to
		// the panel.
		String valueNodeXml = ServiceRegistry.getUserDao().getScheduleAttributesXml("" + this.itemId);
		Node valueNode = CXmlDocumentFactory.createXMLDoc(valueNodeXml).getFirstChild();

		this.attributesPanel = new DispositionDetailPanel(this, detailNode, valueNode, true);
		return this.attributesPanel;
	}

	private TestDetailPanel createParamsPanel() {
		// Same pattern as the attributes tab, applied to the shared parameters template.
		this.paramsXml = XmlObjectCodec.markReadOnly(this.paramsXml);
		Node detailNode = CXmlDocumentFactory.createXMLDoc(this.paramsXml).getFirstChild();
		String valueNodeXml = ServiceRegistry.getUserDao().getScheduleParametersXml( "" + this.itemId);
		Node valueNode = CXmlDocumentFactory.createXMLDoc(valueNodeXml).getFirstChild();
		this.paramsPanel = new TestDetailPanel(this, detailNode, valueNode, true);
		return this.paramsPanel;
	}

	private UserSelectPanel createCcEmailsPanel() {
		String ccEmailsXml = ServiceRegistry.getUserDao().getCcEmails("" + this.sutItem.getId());
		Node ccEmailsNode = CXmlDocumentFactory.createXMLDoc(ccEmailsXml).getFirstChild();
		// The CC email panel gets a tree built from the user root, like the operator tab, plus the
		// parsed email node.
		SearchTreeNode treeRoot = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		BaseTreePanel.registerAll(treeRoot, nodesByKey, searchNodes);
		this.ccEmailsPanel = new UserSelectPanel(this, null, treeRoot, nodesByKey, searchNodes, ccEmailsNode);
		return this.ccEmailsPanel;
	}

	@Override
	public void onOpen() {
		// Sub-panels are initialised in this fixed order, and only those that were created are
		// touched.
		if (this.detailsPanel != null) {
			this.detailsPanel.init();
		}
		if (this.schedulingPanel != null) {
			this.schedulingPanel.init();
		}
		if (this.operatorPanel != null) {
			this.operatorPanel.init();
		}
		if (this.agentsPanel != null) {
			this.agentsPanel.init();
		}
		if (this.attributesPanel != null) {
			this.attributesPanel.init();
		}
		if (this.paramsPanel != null) {
			this.paramsPanel.init();
		}
		if (this.monitoringAgentPanel != null) {
			this.monitoringAgentPanel.init();
		}
		if (this.monitoredServersPanel != null) {
			this.monitoredServersPanel.init();
		}
		if (this.sutPanel != null) {
			this.sutPanel.init();
		}
	}

	public void reload() {
		// Only the details tab is rebuilt, from freshly fetched XML. The follow-up task is queued
		// with invokeLater, so it runs later on the Swing event thread with this panel.
		this.detailsPanel = this.createDetailsPanel();
		SwingUtilities.invokeLater(new ScheduleDetailsTabRefreshTask(this));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Stores the index in shared state so the next panel of this kind reopens on the same tab
		// position.
		AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
	}

}
