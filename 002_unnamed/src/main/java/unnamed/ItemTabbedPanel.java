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

/**
 * This class builds a side panel for item nodes.
 * <p>This panel contains a tool bar and a tab pane, which itself contains one or more tabs
 * (details, scheduling, operator, agents, monitoring, SUT, configuration, attributes, params, CC emails),
 * each shown only if the matching right is granted.</p>
 */

public class ItemTabbedPanel extends BasePanel2 implements ChangeListener {

  /**
   * Presentation of the attributes table
   */
  static String attributesXml = "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column><Column name=\"\"                                                                 preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column><Column name=\""
      + AppContext.dictionary.getTerm("element.Attribute")
      + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"
      + "<Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>"
      + "<Column name=\"" + AppContext.dictionary.getTerm("label.Path")
      + "\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.dictionary.getTerm("label.Name")
      + "\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \""
      + 7 + "\"></Column>" + "<Column name=\"" + AppContext.dictionary.getTerm("label.Value")
      + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>"
      + "</Type>" + "</Presentation>";

  /**
   * Presentation of the params table
   */
  static String paramsXml = "<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                 preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column><Column name=\"\"                                                                 preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column><Column name=\""
      + AppContext.dictionary.getTerm("label.Param")
      + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.dictionary.getTerm("label.Value")
      + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>"
      + "</Type>" + "</Presentation>";


  /* ****
-   INFORMATION
- ****/

  /**
   * The <tt>CampaignNodeData</tt> from <tt>node</tt>
   */
  private final CampaignNodeData item;
  /**
   * The id of <tt>item</tt>
   */
  private final int itemId;



  /**
   * These two are set only by createAgentsPanel, so they stay null when the Agents tab is not
   * granted.
   */
  private String agentsXml;
  private Node agentsNode;

  /* ****
- GRAPHIC COMPONENTS
- ****/

  /**
   * The <tt>JTabbedPane</tt> containing all the tabs
   */
  final JTabbedPane tabbedPane;

  ScheduleDetailPanel detailsPanel;
  private DispatchScheduleConfigPanel schedulingPanel;
  private ScheduleOperationPanel operatorPanel;
  private AgentDispatchPanel agentsPanel;
  private DispPanelList attributesPanel;
  private TestDetailPanel4 paramsPanel;
  private SessionDisplayPanel3 monitoringAgentPanel;
  private SessionDisplayPanel monitoredServersPanel;
  private TreeSelectionPanel3 sutPanel;
  private JPanel configurationPanel;
  private UserSelectionPanel2 ccEmailsPanel;

  /* ****
- CONSTRUCTION
- ****/

  /**
   * Public constructor<br>
   * Sets up the graphic components for the item held by <code>treeNode</code>.
   *
   * @param treeNode The calling panel tree node (contains a <tt>CampaignNodeData</tt>).
   */
  public ItemTabbedPanel(FilterableTreeNode treeNode) {
    // The tree node must hold a CampaignNodeData, or the cast below throws ClassCastException.
    super(treeNode);

    this.item = (CampaignNodeData) treeNode.getUserObject();
    this.itemId = this.item.getId();

    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(AppContext.detailsPanelBorder);

    extraPanel = new HeaderLabel(item);

    final ToolBarPanel toolbar = createOptionsBar();

    // The tabs are built before the change listener is attached. Adding the first tab selects it,
    // and that must not overwrite the stored AppContext.lastSelectedTab.
    tabbedPane = buildTabs(treeNode);

    final JPanel center = new JPanel(new BorderLayout());
    center.add(toolbar.getToolBar(), BorderLayout.NORTH);
    center.add(tabbedPane, BorderLayout.CENTER);
    panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
    panel.add(center, BorderLayout.CENTER);

    // The listener is attached before the stored index is restored, so the restore fires
    // stateChanged and writes the same value back.
    this.tabbedPane.addChangeListener(this);

    /*
     let's select the last opened tab */
    try {
      // The stored index is shared by every item panel, but the number of tabs here depends on
      // rights and on the MONITORING module. An index at or past the tab count makes JTabbedPane
      // throw IndexOutOfBoundsException, which is swallowed, so the first tab stays selected. An
      // index of -1 is accepted and leaves no tab selected.
      this.tabbedPane.setSelectedIndex(AppContext.lastSelectedTab);
    } catch (Exception ex) {
      /*
      - don't change the current selected tab */
    }
  }

  /**
   * Creates the options toolbar.
   */
  private ToolBarPanel createOptionsBar() {
    // The array has 17 slots, and only slot 8 is touched here. Because the array starts at zero,
    // += sets bit 32768 once when right 775 is granted.
    long sTool[] = new long[17];
    if (AppContext.hasRight(775)) {
      sTool[8] += 32768L;
    }

    final ToolBarPanel toolbar = new ToolBarPanel(this, sTool);

    return toolbar;
  }

  /**
   * Creates a new <tt>JTabbedPane</tt> holding one tab per panel the user has the right to see.
   *
   * @param treeNode
   * @return A tabbed display.
   */
  private JTabbedPane buildTabs(FilterableTreeNode treeNode) {

    // Details is always added first, so index 0 is always Details. The index of every later tab
    // shifts with each right that is missing.
    final JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(AppContext.tabbedPaneBorder);

    // Add a Details tab
    tabbedPane.addTab(AppContext.dictionary.getTerm("label.Details"), null,
        createDetailsPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));

    // Add a Scheduling tab
    if (AppContext.hasRight(752)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("label.Scheduling"), null,
          createSchedulingPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_scheduling"));
    }

    // Add an Operator tab
    if (AppContext.hasRight(756)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("element.Operator"), null,
          createOperatorPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "element.the_operator"));
    }

    // Add an Agents tab
    if (AppContext.hasRight(754)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("element.Agents"), null,
          createAgentsPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "element.the_agents"));
    }

    // Both monitoring tabs depend on the MONITORING module being registered, and then on their own
    // right.
    if (AppContext.modules.get("MONITORING") != null) {
      // Add a Monitoring Agents tab
      if (AppContext.hasRight(764)) {
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Monitoring_agent"), null,
            createMonitoringAgentPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_monitoring_agent"));
      }

      // Add a Monitored Servers tab
      if (AppContext.hasRight(766)) {
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Monitored_servers"), null,
            createMonitoredServersPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_monitored_servers"));
      }
    }

    // Add a Sut tab
    if (AppContext.hasRight(758)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("element.Sut"), null,
          createSutPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "element.the_sut"));
    }

    // Add a Configurations tab
    if (AppContext.hasRight(760)) {
      // Only the inner JPanel is kept here, so disposeComponents has no step for this tab.
      configurationPanel = createConfigurationPanel();
      tabbedPane.addTab(AppContext.dictionary.getTerm("label.Configuration"), null,
          configurationPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.the_configuration"));
    }

    // Add an Attributes tab
    if (AppContext.hasRight(768)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("label.Attributes"), null,
          createAttributesPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "element.the_attributes"));
    }

    // Add a Params tab
    if (AppContext.hasRight(769)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("label.Params"), null,
          createParamsPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_params"));
    }

    // Add a CC Emails Panel
    if (AppContext.hasRight(762)) {
      tabbedPane.addTab(AppContext.dictionary.getTerm("label.CCEmails"), null,
          createCcEmailsPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_ccemails"));
    }

    return tabbedPane;
  }

  /**
   * Creates a new {@link unnamed.ScheduleDetailPanel}.
   *
   * @return a new {@link unnamed.ScheduleDetailPanel}.
   */
  private ScheduleDetailPanel createDetailsPanel() {
    final String xml = ServiceLocator.getDatabaseService().getItemDetails(item.getId() + "");

    final Node detailsTree;
    final Document doc;
    final String properXml;

        /*
        - without the right, the details are read only */
    if (AppContext.hasRight(751)) {
      properXml = xml;
    } else {
      // Without right 751 the details XML goes through makeReadOnly before parsing.
      properXml = XmlFormCodec.makeReadOnly(xml);
    }

    doc = CXmlDocumentFactory.createXMLDoc(properXml);
    // getFirstChild returns the first DOM node, so a comment or processing instruction placed
    // before the root element would be handed to the panel instead. The same holds for every
    // getFirstChild on a parsed document in this class.
    detailsTree = doc.getFirstChild();
    detailsPanel = new ScheduleDetailPanel(this, null, detailsTree);
    return detailsPanel;
  }

  /**
   * Creates a new {@link unnamed.DispatchScheduleConfigPanel}.</br>
   *
   * @return a new {@link unnamed.DispatchScheduleConfigPanel}.
   */
  private DispatchScheduleConfigPanel createSchedulingPanel() {
    final String xml = ServiceLocator.getDatabaseService().getItemScheduling(item.getId() + "");

    final Node spreadsheetTree;
    final Document doc;

    doc = CXmlDocumentFactory.createXMLDoc(xml);
    spreadsheetTree = doc.getFirstChild();

    schedulingPanel = new DispatchScheduleConfigPanel(this, null, spreadsheetTree);
    return schedulingPanel;
  }

  /**
   * Creates a new {@link unnamed.AgentDispatchPanel}.
   *
   * @return A new {@link unnamed.AgentDispatchPanel}.
   */
  private AgentDispatchPanel createAgentsPanel() {
    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;
    final Document xml;

    /*
    - 1. retrieve data to feed the panel */
    xml = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getItemAgents(item.getId() + ""));
    // The agents node and config XML are kept in fields, and both come from the same item id.
    this.agentsNode = xml.getFirstChild();
    this.agentsXml = ServiceLocator.getDatabaseService().getItemAgentsConfig(item.getId() + "");

    /*
    - 2. set up filters */
    rootNode = NodeTree.cloneTree((short) 3, AppContext.getAgentTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    // indexNodes fills the two empty tables from rootNode. The panel receives all three together,
    // and this pattern repeats in each tree based tab.
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 3. create panel */
    agentsPanel = new AgentDispatchPanel(this, null, rootNode,
        nodesByUIds, boidTable, agentsNode, agentsXml);
    return agentsPanel;
  }

  /**
   * Creates a new {@link SessionDisplayPanel3}.
   *
   * @return A new {@link SessionDisplayPanel3}.
   */
  private SessionDisplayPanel3 createMonitoringAgentPanel() {
    final String mode = ServiceLocator.getDatabaseService().getItemMonitoringAgent(item.getId() + "");

    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;

    /*
    - 1. set up filters */
    rootNode = NodeTree.cloneTree((short) 3, AppContext.getAgentTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 2. create panel */
    this.monitoringAgentPanel = new SessionDisplayPanel3(this, null, rootNode,
        mode, nodesByUIds, boidTable);
    return this.monitoringAgentPanel;
  }

  /**
   * Creates a new {@link unnamed.SessionDisplayPanel}.
   *
   * @return A new {@link unnamed.SessionDisplayPanel}.
   */
  private SessionDisplayPanel createMonitoredServersPanel() {
    final String xml = ServiceLocator.getDatabaseService().getItemMonitoredServers(item.getId() + "");

    Node listTree;
    Document doc;

    /*
    - 1. retrieve data to feed the panel */
    doc = CXmlDocumentFactory.createXMLDoc(xml);
    listTree = doc.getFirstChild();

    /*
    - 2. set up filters */
    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;

    rootNode = NodeTree.cloneTree((short) 3, AppContext.getAgentTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 3. create panel */
    monitoredServersPanel = new SessionDisplayPanel(this, null, rootNode,
        nodesByUIds, boidTable, listTree);
    return monitoredServersPanel;
  }

  /**
   * Creates a new {@link unnamed.ScheduleOperationPanel}.
   *
   * @return A new {@link unnamed.ScheduleOperationPanel}.
   */
  private ScheduleOperationPanel createOperatorPanel() {
    // operatorUId is passed through Integer.parseInt. A null or non-numeric value throws
    // NumberFormatException out of the constructor, and no panel is built.
    final String operatorUId = ServiceLocator.getDatabaseService().getItemOperatorId(item.getId() + "");

    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;


    /*
    - 1. set up filters */
    rootNode = NodeTree.cloneTree((short) 1, AppContext.getUserTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 2. create panel */
    operatorPanel = new ScheduleOperationPanel(this, null, rootNode,
        Integer.parseInt(operatorUId), nodesByUIds, boidTable);
    return operatorPanel;
  }

  /**
   * Creates a new {@link unnamed.TreeSelectionPanel3}.
   *
   * @return A new {@link unnamed.TreeSelectionPanel3}.
   */
  private TreeSelectionPanel3 createSutPanel() {
    // As with the operator, a null or non-numeric SUT id makes Integer.parseInt throw and aborts
    // the whole panel.
    final String sutUId = ServiceLocator.getDatabaseService().getItemSutId(item.getId() + "");

    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;

    /*
    - 1. set up filters */
    rootNode = NodeTree.cloneTree((short) 2, AppContext.getSutTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 2. create panel */
    sutPanel = new TreeSelectionPanel3(this, null, rootNode,
        Integer.parseInt(sutUId), nodesByUIds, boidTable);
    return sutPanel;
  }

  /**
   * Creates a new {@link unnamed.SessionConfigPanel}.
   *
   * @return The panel of a new {@link unnamed.SessionConfigPanel}.
   */
  private JPanel createConfigurationPanel() {
    final String sessionXml = ServiceLocator.getDatabaseService().getItemOptions(item.getId() + "");

    final Document sessionDoc;
    final int onParentFailed;
    final int onParentUnknown;
    final String xml;
    final Document doc;
    final NodeList nodeList;

    /*
    - 1. retrieve data to feed the panel */
    sessionDoc = CXmlDocumentFactory.createXMLDoc(sessionXml);
    // Both options are read from the first matching object/option element of the session XML.
    onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sessionDoc, "object/option/@onParentFailed");
    onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sessionDoc, "object/option/@onParentUnknown");

    xml = ServiceLocator.getDatabaseService().getItemConfigurations(item.getId() + "");
    doc = CXmlDocumentFactory.createXMLDoc(xml);

    /*
    - 2. read the configurations */

    final Vector filteredNodes;
    final Vector filteredInfNodes;

    filteredNodes = new Vector();
    filteredInfNodes = new Vector();

    nodeList = CXmlDocumentFactory.getNodeList(doc, "configuration");

    for (int i = 0; i < nodeList.getLength(); i++) {
      Node n = nodeList.item(i);
      // Every configuration element needs id, name, categoryId, categoryName and jarName
      // attributes. getNamedItem returns null for a missing one, which throws NullPointerException
      // here. id and categoryId must also be integers.
      int id = Integer.parseInt(n.getAttributes().getNamedItem("id").getNodeValue());
      String name = n.getAttributes().getNamedItem("name").getNodeValue();
      int categoryId = Integer.parseInt(n.getAttributes().getNamedItem("categoryId").getNodeValue());
      String categoryName = n.getAttributes().getNamedItem("categoryName").getNodeValue();
      String jarName = n.getAttributes().getNamedItem("jarName").getNodeValue();
      // The element must have a child node, usually its text. An empty element gives null here and
      // throws NullPointerException.
      String value = n.getFirstChild().getNodeValue();

      // filteredNodes and filteredInfNodes are filled in step, so index i in each describes the
      // same configuration element.
      ConfigItem node = new ConfigItem(categoryId, categoryName, jarName);
      filteredNodes.add(node);

      // This local item shadows the item field only inside the loop.
      ConfigurationInfo item = new ConfigurationInfo(id, name, value);
      filteredInfNodes.add(item);
    }

    // This local panel shadows the inherited panel field. Only its inner JPanel is returned.
    SessionConfigPanel panel = new SessionConfigPanel(this, filteredNodes, false, filteredInfNodes,
        onParentFailed, onParentUnknown);
    return panel.getPanel();
  }

  /**
   * Creates a new attributes panel.<br/>
   *
   * @return A new <tt>DispPanelList</tt> to accomodate an attributes display.
   */
  private DispPanelList createAttributesPanel() {
    // The read-only presentation is stored back in the static attributesXml. All instances share
    // it, and later calls convert the already converted text again.
    final String data;
    final Node _Definitions;
    final Node values;
    Document doc;

    /*
    - 1. make the presentation read only */
    attributesXml = XmlFormCodec.makeReadOnly(attributesXml);

    /*
    - 2. retrieve data to feed the panel */
    doc = CXmlDocumentFactory.createXMLDoc(attributesXml);
    _Definitions = doc.getFirstChild();

    data = ServiceLocator.getDatabaseService().getItemAttributes(itemId + "");

    doc = CXmlDocumentFactory.createXMLDoc(data);
    values = doc.getFirstChild();

    /*
    - 3. create panel */
    attributesPanel = new DispPanelList(this, _Definitions, values, true);
    return attributesPanel;
  }

  /**
   * Creates a new params panel.<br/>
   *
   * @return A new <tt>TestDetailPanel4</tt> to accomodate a params display.
   */
  private TestDetailPanel4 createParamsPanel() {
    // As with attributes, the read-only form replaces the static paramsXml for all instances and
    // later calls.
    String params;
    final Node definition;
    final Node data;
    Document doc;

    /*
    - 1. make the presentation read only */
    paramsXml = XmlFormCodec.makeReadOnly(paramsXml);

    /*
    - 2. retrieve data to feed the panel */
    doc = CXmlDocumentFactory.createXMLDoc(paramsXml);
    definition = doc.getFirstChild();

    params = ServiceLocator.getDatabaseService().getItemParams(itemId + "");

    doc = CXmlDocumentFactory.createXMLDoc(params);
    data = doc.getFirstChild();

    /*
    - 3. create panel */
    paramsPanel = new TestDetailPanel4(this, definition, data, true);
    return paramsPanel;
  }

  /**
   * Creates a new <tt>UserSelectionPanel2</tt> for the CC emails.<br/>
   *
   * @return A new <tt>UserSelectionPanel2</tt>.
   */
  private UserSelectionPanel2 createCcEmailsPanel() {

    final FilterableTreeNode rootNode;
    final Hashtable nodesByUIds;
    final Hashtable boidTable;
    final String xml;
    final Node userList;
    final Document doc;

    /*
    - 1. retrieve data to feed the panel */
    xml = ServiceLocator.getDatabaseService().getItemCcEmails(item.getId() + "");

    doc = CXmlDocumentFactory.createXMLDoc(xml);
    userList = doc.getFirstChild();

    /*
    - 2. set up filters */
    rootNode = NodeTree.cloneTree((short) 1, AppContext.getUserTreeRoot());
    nodesByUIds = new Hashtable();
    boidTable = new Hashtable();
    NodeTree.indexNodes(rootNode, nodesByUIds, boidTable);

    /*
    - 3. create panel */
    ccEmailsPanel = new UserSelectionPanel2(this, null, rootNode,
        nodesByUIds, boidTable, userList);

    return ccEmailsPanel;
  }

/*
-   EXTERNAL INFORMATION
*/

  /**
   * Must be called in order to kill components from this panel
   */
  @Override
  public void disposeComponents() {
    // A panel is null when its tab was never built for lack of a right or module, hence a null
    // check before each init.
    if (detailsPanel != null) {
      detailsPanel.init();
    }
    if (schedulingPanel != null) {
      schedulingPanel.init();
    }
    if (operatorPanel != null) {
      operatorPanel.init();
    }
    if (agentsPanel != null) {
      agentsPanel.init();
    }
    if (attributesPanel != null) {
      attributesPanel.init();
    }
    if (paramsPanel != null) {
      paramsPanel.init();
    }
    if (monitoringAgentPanel != null) {
      monitoringAgentPanel.init();
    }
    if (monitoredServersPanel != null) {
      monitoredServersPanel.init();
    }
    if (sutPanel != null) {
      sutPanel.init();
    }
  }

  /**
   * Rebuilds the details panel and refreshes the display later on the event thread.
   */
  public void reloadDetails() {
    // Only the details panel is rebuilt, with a fresh service call and the same read-only rule
    // from right 751.
    detailsPanel = createDetailsPanel();

    // The refresh runs later on the event dispatch thread, after this method returns.
    SwingUtilities.invokeLater(new TabRefreshTask7(this));
  }

/*
- EVENT RESPONSE
*/

  /**
   * @see ChangeListener#stateChanged(ChangeEvent)
   */
  @Override
  public void stateChanged(ChangeEvent e) {

    // The index is stored globally, so the next item panel opens on the same tab number.
    final JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();

    /*
    -  update the last opened tab */
    AppContext.lastSelectedTab = sourceTabbedPane.getSelectedIndex();
  }


}
