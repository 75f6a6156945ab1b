/*
 * Collects the settings for a new schedule on the campaign held by the model's selected tree node,
 * checks them, and stores them through the user-group DAO. The constructor gives each tree tab its
 * own cloneTree result and its own freshly filled pair of Hashtables. It builds the two
 * XML-described forms and the two table panels, then stacks the tabs above the button bar in
 * corePanel. onSubmit checks the inputs in a fixed order, then inserts the schedule row and uses
 * the returned id for every later insert. Cancel and a successful submit both run onOpen and then
 * ActionHandler.disposeCreateSchedule.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Panel for creating a schedule on the campaign held by treeNode. It has tabs for details, timing,
 * operator, agents, monitoring, SUT, configurations, attributes, params and CC emails. Submit is
 * handled in onSubmit.
 */
public class CreateSchedulePanel
		extends BaseNodePanel implements AppConstants {
 
  /**
   * Column layout for the attributes table, parsed in the constructor. The column titles are
   * translated when the class is initialised, so AppContext.translator must already be set the
   * first time this class is loaded. The columns with empty titles and sizes fixed at 1 carry the
   * id and testId attributes. value is the only column with readOnly false, so it is the only cell
   * the user can edit.
   */
  static String attributesPresentation =
    "<Presentation>" +
        "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +
          "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
          "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("element.Attribute") + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
          
          "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" +  7 + "\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>" +
        "</Type>" +
    "</Presentation>";
  
  /**
   * Column layout for the params table, built the same way and at the same moment as
   * attributesPresentation. Two columns are editable here: the boolean select column and the typed
   * value column.
   */
  static String paramsPresentation =
    "<Presentation>" +
        "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
          "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
          "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Param") + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\"                     minimumSize=\"" + 22 + "\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"    type=\"boolean\"></Column>" +
          "<Column name=\"" +  AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>" +
        "</Type>" +
    "</Presentation>";
  
  /**
   * Taken from the definition panel at construction. The configuration loop casts each element to
   * SearchTreeNode and its user object to TreeNodeData, so any other element type throws
   * ClassCastException there.
   */
  private final Vector attachedNodes;
  /**
   * Parsed from the XML built in the constructor. onSubmit reads item 0 as the schedule name and
   * item 1 as the description.
   */
  private final Form detailsForm;
  /**
   * Parsed from the XML built in the constructor. onSubmit reads items 0, 1 and 2 from it.
   */
  private final Form scheduleForm;
  /**
   * The chosen node of its tree must hold a UserNodeData, because onSubmit casts it to read the
   * operator id.
   */
  ScheduleCreatePanel operatorPanel;
  /**
   * onSubmit casts this panel's tree to SelectionTreePanel when the LOAD_AND_STRESS or AGENTS_POOL
   * license is present. With neither license it reads only the chosen node, which must hold an
   * AgentNodeData.
   */
  TreeLoadTab agentsPanel;
  /**
   * Read only under the MONITORING license, and only when at least one monitored server is
   * selected. The chosen node must hold an AgentNodeData.
   */
  FilteredTreePanel monitoringAgentsPanel;
  /**
   * Its tree is cast to SelectionTreePanel under the MONITORING license to collect the selected
   * server ids.
   */
  ExpandableTreePanel monitoredServersPanel;
  /**
   * The chosen node must hold a SutNodeData. A SUT is mandatory on submit.
   */
  TreeViewPanel sutPanel;
  private final LauncherConfigPanel configPanel;
  private final DispositionDetailPanel attributesPanel;
  private final TestDetailPanel paramsPanel;
  /**
   * Built on the user root like the operator tab, but it has its own tables. Ids selected here
   * become CC email rows.
   */
  TreePanelController ccEmailsPanel;
 
  /**
   * The ButtonGroup keeps these two mutually exclusive. onSubmit reads them only when the
   * AGENTS_POOL license is present.
   */
  private final JRadioButton allAgentsRadio;
  private final JRadioButton firstAvailableRadio;
  
  private final ControlBar buttonBar;
  
  /**
   * User object of the inherited treeNode. Its id keys the attributes query and the schedule row.
   */
  private final CampaignNode campaignNode;
  
  public CreateSchedulePanel(CampaignViewPanel definitionPanel) {
    // treeNode is read on the next statements. The base constructor must therefore leave it set to
    // a node whose user object is a CampaignNode, otherwise the cast throws.
    super(definitionPanel.getModel());
    
    this.attachedNodes = definitionPanel.getAttachedNodes();
    
    //--- get the campaign
   
    campaignNode = ((CampaignNode)treeNode.getUserObject());
    // Used only to load this campaign's attribute XML. The insert in onSubmit reads
    // campaignNode.getId() again.
    int campaignId = campaignNode.getId();
    
    
    //--- initialize the button bar
    
    buttonBar = new ControlBar(
        0L + 1L + 2L,
        this);
    
   
    //--- create the form for the details tab
    
    StringBuffer sb1 = new StringBuffer();
    String s1;
    
    // The markup is assembled as text and parsed later. The translated item names are concatenated
    // straight into attribute values. The name item is mandatory and capped at 128 characters.
    sb1.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    sb1.append("<form>");
    // onSubmit reads item 0 as the schedule name and item 1 as the description. Keep these ids in
    // step with those getItemValue calls.
    sb1.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\"     readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
    // The description item has no mandatory flag, so it can be submitted empty and is stored as
    // returned.
    sb1.append("<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\"     readOnly=\"false\" mode=\"edit\"/>");
    sb1.append("</form>");
    
    s1 = sb1.toString();
    
    // The XML declaration is not a DOM child, so the first child of the parsed document is the
    // form element that Form expects.
    Node formNode1 = CXmlDocumentFactory.createXMLDoc(s1).getFirstChild();
    
    // Form is given this panel as owner and null for its second argument, the same as scheduleForm
    // below.
    detailsForm = new Form(
        this,
        null,
        formNode1);
   
    //--- create the form for the schedule tab
    
    StringBuffer sb2 = new StringBuffer();
    String s2;
    
    sb2.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    sb2.append("<form>");
    // Item ids 0, 1 and 2 are read back in onSubmit as the enabled flag, the week days and the
    // time of day. Renumbering or reordering these items changes what gets stored.
    sb2.append("<formItem type=\"boolean\"         id=\"0\" name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" value=\"true\" readOnly=\"false\"/>");
    // Starts empty. onSubmit rejects an empty week-day value before anything is stored.
    sb2.append("<formItem type=\"week_day_select\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Every")   + "\" value=\"\"     readOnly=\"false\"/>");
    // Its value goes, together with the week days, into CCalendarUtils.computeNextOccurence to
    // derive the first execution date.
    sb2.append("<formItem type=\"time\"            id=\"2\" name=\"" + AppContext.translator.getTerm("label.At")   + "\" value=\"\"     readOnly=\"false\"/>");
    sb2.append("</form>");
    
    s2 = sb2.toString();
    
    Node formNode2 = CXmlDocumentFactory.createXMLDoc(s2).getFirstChild();
    
    scheduleForm = new Form(
        this,
        null,
        formNode2
    );
        
    //--- create the operator panel
    
    //-- create the corresponding tree panel
    
    final short TREE_PANEL_TYPE = 1;
     // The operator tab gets its own tree from the user root. The short type code is passed as is.
     SearchTreeNode rootUserObject = BaseTreePanel.cloneTree(
        TREE_PANEL_TYPE,
        AppContext.getUserRoot());
    
    // registerAll fills these two tables from the tree. Each later tree tab assigns brand-new
    // Hashtables before registering, so every panel keeps the pair it was built with and no two
    // panels share one.
    Hashtable    recordsTable   = new Hashtable();
    Hashtable    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    // Takes the tree and both filled tables. Its tree's chosen node is read later as the operator.
    operatorPanel = new ScheduleCreatePanel(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
   
    //--- create the agent panel
    
    //--- radio buttons
    
      ButtonGroup buttonGroup = new ButtonGroup();
  
      // Preselected, so the agents mode defaults to all agents ("1") unless the user picks the
      // pool option.
      allAgentsRadio = new JRadioButton(AppContext.translator.getTerm("label.All_agents"));
      allAgentsRadio.setEnabled(true);
      allAgentsRadio.setSelected(true);
      buttonGroup.add(allAgentsRadio);
      
      // Selecting this yields agents mode "2" on submit, but only under the AGENTS_POOL license.
      firstAvailableRadio  = new JRadioButton(AppContext.translator.getTerm("label.First_available_agent_in_the_pool"));
      firstAvailableRadio.setEnabled(true);
      buttonGroup.add(firstAvailableRadio);
  
      // Two rows and one column stack the two radios vertically inside a titled border.
      JPanel radioSubPanel = new JPanel(new GridLayout(2 ,1));
      radioSubPanel.setBorder (BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Execute_on") + " "));
      radioSubPanel.add(allAgentsRadio);
      radioSubPanel.add(firstAvailableRadio);
      
    //-- create the corresponding tree panel
    
    rootUserObject = BaseTreePanel.cloneTree(
        (short) 3,
        AppContext.getAgentRoot());
    
    recordsTable   = new Hashtable();
    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    agentsPanel = new TreeLoadTab(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    JPanel agentTabPanel = new JPanel(new BorderLayout());
    // The radio choice is shown only with the AGENTS_POOL license. Without it, an AdLabel with an
    // info text takes the top slot. In that branch the AdLabel's first argument always evaluates
    // to true.
    if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
       agentTabPanel.add(radioSubPanel, BorderLayout.NORTH);
    }
    else {
      String comment = AppContext.translator.getTerm("ads.info.agents_pool", AppContext.adsParameter);
      AdLabel label = new AdLabel(AppContext.enabledLicenses.get("AGENTS_POOL") == null, comment);
      agentTabPanel.add(label.asLabel(), BorderLayout.NORTH);
  
    }
    // The agent tree fills the centre of the tab whatever the license.
    agentTabPanel.add(agentsPanel.getPanel(), BorderLayout.CENTER);
    
    //--- create the monitoring agent panel
    
    //-- create the corresponding tree panel
    
    rootUserObject = BaseTreePanel.cloneTree(
        (short) 3,
        AppContext.getAgentRoot());
    
    recordsTable   = new Hashtable();
    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    // Built from the agent root like the agents tab, but on its own tree and tables. This panel
    // and the next are created even without the MONITORING license; only their tabs depend on it.
    monitoringAgentsPanel = new FilteredTreePanel(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    //--- create the monitored servers panel
    
    //-- create the corresponding tree panel
    
    rootUserObject = BaseTreePanel.cloneTree(
        (short) 3,
        AppContext.getAgentRoot());
    
    recordsTable   = new Hashtable();
    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    // Same agent-root setup again. Its selected ids become the monitored-server rows on submit.
    monitoredServersPanel = new ExpandableTreePanel(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    //--- create the sut panel
    
    //-- create the corresponding tree panel
    
    rootUserObject = BaseTreePanel.cloneTree(
        (short) 2,
        AppContext.getSutRoot());
    
    recordsTable   = new Hashtable();
    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    // Built from the SUT root with its own tree-type code.
    sutPanel = new TreeViewPanel(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    //--- create the configuration panel
    
    Vector nodeList = new Vector();
    
    // Turns each attached node into a CategoryRecord of id, name and a label. The label comes from
    // one getNameById DAO call per node, with the id passed as a string. No attached nodes gives
    // an empty list.
    for (int i = 0; i < attachedNodes.size(); i ++) {
      TreeNodeData object = (TreeNodeData)((SearchTreeNode)attachedNodes.get(i)).getUserObject();
      
      int    configId    = object.getId();
      String configName  = object.getName();
      String configLabel = ServiceRegistry.getUserDao().getNameById(
          "" + configId);
      
      nodeList.add(new CategoryRecord(configId, configName, configLabel));
    }
    
    // Passed to LauncherConfigPanel as its third argument and not read anywhere else in this
    // class.
    boolean autoAbortable = true;
    
    configPanel = new LauncherConfigPanel(
        this,
        nodeList,
        autoAbortable
    );
    
    //--- create the attributes panel
    
    //-- retrieve and instantiate the presentation
    
    Node pres1 = CXmlDocumentFactory.createXMLDoc(attributesPresentation).getFirstChild();
    
    //-- retrieve and instantiate the data
    
    String data1 = ServiceRegistry.getUserDao().getCampaignAttributesXml(""+campaignId);
    
    // The attribute XML is fetched for this campaign's id. Its first child is the data root handed
    // to the panel.
    Node data1Node = CXmlDocumentFactory.createXMLDoc(data1).getFirstChild();
    
    // Passed as false to the attributes panel. The params panel below receives the same value.
    boolean dataProvider = false;
    
    attributesPanel = new DispositionDetailPanel(
        this,
        pres1,
        data1Node,
        dataProvider);
    
    //--- create the params panel
    
    //-- retrieve and instantiate the presentation
    
    Node pres2 = CXmlDocumentFactory.createXMLDoc(paramsPresentation).getFirstChild();
    
    //-- retrieve and instantiate the data
    
    String data2 = ServiceRegistry.getUserDao().getParamsXml();
    
    // Unlike the attributes query, getParamsXml takes no campaign id, so the same params list
    // loads for every campaign.
    Node data2Node = CXmlDocumentFactory.createXMLDoc(data2).getFirstChild();
    
    boolean dataProvider2 = false;
    
    paramsPanel = new TestDetailPanel(
        this,
        pres2,
        data2Node,
        dataProvider2);
    
    //--- create the ccemails panel
    
    //-- create the corresponding tree panel
    
    rootUserObject = BaseTreePanel.cloneTree(
        (short) 1,
        AppContext.getUserRoot());
    
    recordsTable   = new Hashtable();
    recordsStatus  = new Hashtable();
    
    BaseTreePanel.registerAll(
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    // A second clone of the user root, kept apart from the operator tab so the two selections
    // don't mix.
    ccEmailsPanel = new TreePanelController(
        this,
        rootUserObject,
        recordsTable,
        recordsStatus);
    
    //--- populate the top page with the proper tabs
    
    JTabbedPane tabbedPane = new JTabbedPane();
    // Tabs appear in addTab order. The Details, Scheduling, SUT and Configuration tabs carry the
    // EXCLAMATION icon.
    tabbedPane.setBorder(AppContext.tabBorder);
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.Details"),
        IconLoader.getPreloadedIcon("EXCLAMATION"),
        detailsForm.getMainPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.Scheduling"),
        IconLoader.getPreloadedIcon("EXCLAMATION"),
        scheduleForm.getMainPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "label.the_scheduling"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("element.Operator"),
        null,
        operatorPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "label.the_test_operator")
    );
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("element.Agents"),
        null,
        agentTabPanel,
        AppContext.translator.getTerm("tooltip.item._set", "element.the_agents"));
    
    // Both monitoring tabs are added only with the MONITORING license. onSubmit reads those panels
    // only under the same license.
    if (AppContext.enabledLicenses.get("MONITORING") != null) {
        tabbedPane.addTab(
          AppContext.translator.getTerm("label.Monitoring_agent"),
          null,
          monitoringAgentsPanel.getPanel(),
          AppContext.translator.getTerm("tooltip.item._set", "label.the_monitoring_agent"));
    
        tabbedPane.addTab(
          AppContext.translator.getTerm("label.Monitored_servers"),
          null,
          monitoredServersPanel.getPanel(),
          AppContext.translator.getTerm("tooltip.item._set", "label.the_monitored_servers"));
    }
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("element.Sut"),
        IconLoader.getPreloadedIcon("EXCLAMATION"),
        sutPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "element.the_sut"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.Configuration"),
        IconLoader.getPreloadedIcon("EXCLAMATION"),
        configPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._configure", "element.the_campaign_session"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.Attributes"),
        null,
        attributesPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "element.the_dynamic_attributes"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.Params"),
        null,
        paramsPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "label.the_params"));
    
    tabbedPane.addTab(
        AppContext.translator.getTerm("label.CCEmails"),
        null,
        ccEmailsPanel.getPanel(),
        AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));
    
    //--- create the corePanel
    
    corePanel = new JPanel(new BorderLayout());
    // corePanel is inherited. The tabs fill the centre and the button bar sits below them.
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabbedPane, BorderLayout.CENTER);
    
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }
  
  
  /**
   * Strips every child component from the forms, tree panels, tables and button bar. onDeactivate
   * and the end of onSubmit both call it right before ActionHandler.disposeCreateSchedule.
   */
  @Override
  public void onOpen() {
    
    // Called by onDeactivate and at the end of a successful onSubmit. Nothing in this class
    // re-adds the removed components, so after this call every tab is empty.
    CTraceUtils.trace(
        (short) 3, true, "[panel crt agnt]  ",
        "disposing all internal components of CPanel_CreateSchedule...");
    
    
    detailsForm.getMainPanel().removeAll();
    scheduleForm.getMainPanel().removeAll();
    
    operatorPanel.getTree().getPanel().removeAll();
    agentsPanel.getTree().getPanel().removeAll();
    monitoringAgentsPanel.getTree().getPanel().removeAll();
    monitoredServersPanel.getTree().getPanel().removeAll();
    sutPanel.getTree().getPanel().removeAll();
    
    configPanel.getPanel().removeAll();
    attributesPanel.getPanel().removeAll();
    paramsPanel.getPanel().removeAll();
    ccEmailsPanel.getTree().getPanel().removeAll();
    
   
    buttonBar.getButtonPanel().removeAll();
    
  }
  
  
  /**
   * Cancel path. It only empties the components and disposes the panel; nothing has been written
   * at this point.
   */
  @Override
  public void onDeactivate() {
    
    CTraceUtils.trace(
        (short) 3, true, "[panel crt agnt]  ",
        "cancel pressed");
    
    // The components are emptied before ActionHandler disposes the panel, the same order as at the
    // end of onSubmit.
    onOpen();
    ActionHandler.disposeCreateSchedule();
  }
  
  /**
   * Each check shows a dialog through CUtils.showErrorMessage and returns at the first failure,
   * leaving the panel open for correction. The schedule row is inserted only after every input
   * check has passed. After that point, a failed insert returns with the rows written so far left
   * in place.
   */
  @Override
  public void onSubmit() {
    
    CTraceUtils.trace(
        (short) 3, true, "[panel crt agnt]  ",
        "submit pressed");
    
    // check that the name is a valid one
    
    String value1 = detailsForm.getItemValue(0);
    
    // Only a zero length is rejected. A name of one space has length 1 and passes this test.
    if (value1.length() == 0) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Empty_name"),
          AppContext.translator.getTerm("error.resolution.Set_valid_name"),
          0);
      return;
    }
    
    //--- check that no schedule is already in use with this name
    
    int count = ServiceRegistry.getUserDao().countRows(
        "table_sch",
        "schedule_name",
        value1);

    // Any existing row in table_sch whose schedule_name matches value1 blocks the submit.
    if(count > 0) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Item_already_exists"),
          AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
          0);
      return;
    }
    
    // An empty value means no week day was ticked. The same string is stored and used to compute
    // the next execution date.
    String weekDays = scheduleForm.getItemValue(1);
    if (weekDays.length() == 0) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "label.week_day"),
          AppContext.translator.getTerm("error.resolution._Select_item", "label.a_week_day", "label.week_days"),
          0);
      return;
    }
    
    //--- get the operator from the tree panel
    
    SearchTreeNode node = operatorPanel.getTree().getChosenNode();
    // An operator is mandatory. The chosen node is then cast to UserNodeData for its id.
    if (node == null) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
          AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
          0);
      return;
    }
      
    UserNodeData nodes = (UserNodeData)node.getUserObject();
    int operatorId = nodes.getId();
    
    //--- get the agents from the tree panel
    
    Hashtable table2 = new Hashtable();
    Hashtable table3 = new Hashtable();
    
    // Three agent branches are tried in order. LOAD_AND_STRESS wins over AGENTS_POOL, and with
    // neither license a single chosen agent is used. Every branch fills table2 with agent ids and
    // table3 with sync values. Here both come from the selection tree, and each must be non-empty.
    if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
      table2 = ((SelectionTreePanel)agentsPanel.getTree()).refreshExpansion();
      if (table2.size() == 0) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
            0);
        return;
      }
      
      table3 = ((SelectionTreePanel)agentsPanel.getTree()).getCheckedSynchronization();
      if (table3.size() == 0) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
            0);
        return;
      }
    }
    else if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
      // Each selected id maps to 1 in table2 and to (short)0 in table3. For example, ids [4, 9]
      // give table2 {4=1, 9=1} and table3 {4=0, 9=0}.
      Vector ids = ((SelectionTreePanel)agentsPanel.getTree()).getSelectedIds(
          (short) 24);
      
      if (ids.size() == 0) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
            0);
        return;
      }
      
      for (int c = 0; c < ids.size(); c ++) {
        table2.put(ids.get(c), 1);
        table3.put(ids.get(c), (short)0);
      }
    }
    else {
      // Reuses the node variable. Exactly one chosen agent is stored, with the same 1 and (short)0
      // values as the pool branch.
      node = agentsPanel.getTree().getChosenNode();
      if (node == null) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
            0);
        return;
      }
      
      AgentNodeData nodee = (AgentNodeData)node.getUserObject();
      int agentId = nodee.getId();
      
      table2.put(agentId, 1);
      table3.put(agentId, (short)0);
     }
    
    //--- get the tested SUT
    
    node = sutPanel.getTree().getChosenNode();
    if (node == null) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
          AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),
          0);
      return;
    }
      
    // The chosen SUT must hold a SutNodeData, or the cast throws.
    SutNodeData nodee2 = (SutNodeData)node.getUserObject();
    int sutId = nodee2.getId();
    
    //--- monitoring
    
    int monitoringAgent = -1;
    // Not reassigned below, so the schedule row always receives "NULL" for it. The selected server
    // ids are stored separately from v0.
    int monitoredServer = -1;
    
    // Empty unless the MONITORING license is present. An empty vector is still passed to
    // addScheduleMonitoredServers.
    Vector v0 = new Vector();
    if (AppContext.enabledLicenses.get("MONITORING") != null) {
      v0 = ((SelectionTreePanel)monitoredServersPanel.getTree()).getSelectedIds(
          (short) 24);
    
      if (v0.size() > 0) {
        node = monitoringAgentsPanel.getTree().getChosenNode();
        if (node != null) {
          monitoringAgent = ((AgentNodeData)node.getUserObject()).getId();
        }
      }
    }
    
    String desc = detailsForm.getItemValue(1);
    
    String enabled   = scheduleForm.getItemValue(0);
    String timeOfDay = scheduleForm.getItemValue(2);
       
    // The stored next execution date comes from the chosen week days and time of day, formatted
    // back to a string.
    String nextExecDate = CCalendarUtils.calendarToString(
        CCalendarUtils.computeNextOccurence(weekDays, timeOfDay));
    
    //--- agents
    
    String agentsMode = "1"; // mode: all
    
    // With the AGENTS_POOL license, the radios decide the mode even when the LOAD_AND_STRESS
    // branch picked the agents.
    if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
      agentsMode = allAgentsRadio.isSelected() ? "1" : "2";
    }
    
    //--- check that at least a configuration is set
    
    Vector v1 = configPanel.getItems();
    Vector v2 = configPanel.getConfigs();
    
    // Pairs the config panel's items with their chosen configurations. The submit is rejected if
    // the map is empty or holds any value equal to Integer -1, which autoboxing makes the target
    // of contains(-1).
    Hashtable table = AppUtilities.buildTypeMap(v1, v2);
    
    if (table.values().contains(-1) || (! (table.size() > 0))) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.configuration"),
          AppContext.translator.getTerm("error.resolution._Select_or_create_item", "element.a_configuration"),
          0);
      return;
    }
    
    // A non-empty result lists the outdated configurations. It is appended to the error text.
    String out = AppUtilities.checkAllFormConfigurations(v1, v2);
    if ((out != null) && (out.length() > 0)) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Outdated_configuration"),
          AppContext.translator.getTerm("error.content.Outdated_configuration") + "<br/><lu>" + out + "</lu>",
          AppContext.translator.getTerm("error.resolution.Create_and_select_a_new_configuration"),
          0);
      return;
    }

    //--- create the first table entry
    
    int scheduleId = ServiceRegistry.getUserGroupDao().insertSchedule(
        value1,                                // schedule name
        desc,                                  // description
        nextExecDate,                          // next execution date
        ""+campaignNode.getId(),               // campaign id
        ""+operatorId,                         // user id
        enabled,                               // isEnabled
        weekDays,                              // weekdays
        timeOfDay,                             // time of day
        ""+sutId,                              // sut id
        ""+configPanel.getFailedOption(),
        ""+configPanel.getUnknownOption(),
        monitoringAgent > 0 ? ""+monitoringAgent : "NULL",
        monitoredServer > 0 ? ""+monitoredServer : "NULL",
        agentsMode
     );
    
    // Only a positive id counts as success. From the agent rows onward, every insert uses this id
    // as a string.
    if (scheduleId <= 0) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
      
      return;
    }
    
    //--- create the second table entry
    
    int ret1 = ServiceRegistry.getUserGroupDao().addScheduleAgents(
        ""+scheduleId,               // schedule id
        table2,                      // agent ids
        table3);                     // sync ids
    
    // Only -1 counts as failure here. Any other return value carries on.
    if (ret1 == -1) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
      return;
    }
    
    //--- create the monitored servers entries
    
    int ret3 = ServiceRegistry.getUserGroupDao().addScheduleMonitoredServers(
        ""+scheduleId,               // schedule id
        v0);                     // monitored server ids
    
    // Runs even when v0 is empty, and checks for -1 only.
    if (ret3 == -1) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
      return;
    }
    
    //--- create configurations
    
    int ret2 = ServiceRegistry.getUserGroupDao().insertScheduleConfigurations(
        table,                       // configs map
        ""+scheduleId);              // schedule id
    
    // Every configuration must be inserted. For example, three map entries but ret2 of 2 shows an
    // error, traces both counts and stops, with the schedule and agent rows already stored.
    if (ret2 != table.size()) {
      CUtils.showErrorMessage(
          corePanel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
      
      CTraceUtils.trace(
          (short) 1, true, "[panel crt sess]  ",
          "number of inserted configurations: " + ret2 + " - should be " + table.size() + " !!!");
      
      return;
    }
    
    //--- create the attributes
    
    Hashtable attributesHash1 = attributesPanel.getBooleanAttributes();
    
    int counter2;
    
    // Each attribute kind is inserted only when its table is non-empty. The insert count is
    // compared with CUtils.countNumberOfEntries of the same table, not with its size().
    if (attributesHash1.size() > 0) {
      counter2 = ServiceRegistry.getUserGroupDao().insertScheduleBooleanAttributes(
          attributesHash1,
          ""+scheduleId);
      
      if (counter2 != CUtils.countNumberOfEntries(attributesHash1)) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted attributes: " +
            counter2 + " - should be " + CUtils.countNumberOfEntries(attributesHash1) +
            " !!!");
        
        return;
      }
    }
    
    // Integer attributes follow the same non-empty guard and count check as the boolean ones.
    Hashtable attributesHash2 = attributesPanel.getIntegerAttributes();
    
    if (attributesHash2.size() > 0) {
      counter2 = ServiceRegistry.getUserGroupDao().insertScheduleIntegerAttributes(
          attributesHash2,
          ""+scheduleId);
      
      if (counter2 != CUtils.countNumberOfEntries(attributesHash2)) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted attributes: " +
            counter2 + " - should be " + CUtils.countNumberOfEntries(attributesHash2) +
            " !!!");
        
        return;
      }
    }
    
    // String attributes are the last attribute kind, with the same guard and count check.
    Hashtable attributesHash3 = attributesPanel.getStringAttributes();
    
    if (attributesHash3.size() > 0) {
      counter2 = ServiceRegistry.getUserGroupDao().insertScheduleStringAttributes(
          attributesHash3,
          ""+scheduleId);
      
      if (counter2 != CUtils.countNumberOfEntries(attributesHash3)) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted attributes: " +
            counter2 + " - should be " + CUtils.countNumberOfEntries(attributesHash3) +
            " !!!");
        
        return;
      }
    }
    
    //--- create the params
    
    //--- (selected)
    
    Hashtable paramsHash;
    
    paramsHash = paramsPanel.getSelectedValues();
    
    int counter3;
    
    // Selected params are stored through insertScheduleBooleanParams, and the returned count must
    // equal paramsHash.size().
    if (paramsHash.size() > 0) {
      counter3 = ServiceRegistry.getUserGroupDao().insertScheduleBooleanParams(
          paramsHash,
          ""+scheduleId);
      
      if (counter3 != paramsHash.size()) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted params: " +
            counter3 + " - should be " +  CUtils.countNumberOfEntries(paramsHash) +  " !!!");
        
        return;
      }
      
     
    }
    
    //--- (Mandatory)
    
    paramsHash = paramsPanel.getMandatoryValues();
    
    // The mandatory params table is reassigned into paramsHash and stored through
    // insertScheduleIntegerParams, checked against size().
    if (paramsHash.size() > 0) {
      counter3 = ServiceRegistry.getUserGroupDao().insertScheduleIntegerParams(
          paramsHash,
          ""+scheduleId);
      
      if (counter3 != paramsHash.size()) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted params: " +
            counter3 + " - should be " +  CUtils.countNumberOfEntries(paramsHash) +  " !!!");
        
        return;
      }
    }
    
    //--- (Optional)
    
    paramsHash = paramsPanel.getOptionalValues();
    
    // The optional params table is stored through insertScheduleStringParams, with the same size()
    // check.
    if (paramsHash.size() > 0) {
      counter3 = ServiceRegistry.getUserGroupDao().insertScheduleStringParams(
          paramsHash,
          ""+scheduleId);
      
      if (counter3 != paramsHash.size()) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sess]  ",
            "number of inserted params: " +
            counter3 + " - should be " +  CUtils.countNumberOfEntries(paramsHash) +  " !!!");
        
        return;
      }
    }
    
    //--- get the ccemails from the tree panel
    
    Vector v3 = ccEmailsPanel.getTree().getSelectedIds(
        (short) 12);
    
    // Ids are taken from the CC tree with the short code passed as is. Each one must produce a
    // row, compared against v3.size().
    if (v3.size() > 0) {
      int count3 = ServiceRegistry.getUserGroupDao().insertScheduleCcEmails(
          v3,                     // user ids
          ""+scheduleId);                   // schedule id
      
      if (count3 != v3.size()) {
        CUtils.showErrorMessage(
            corePanel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        
        CTraceUtils.trace(
            (short) 1, true, "[panel crt sch ]  ",
            "number of inserted cc emails: " +
            count3 + " - should be " + v3.size() + " !!!");
        
        return;
      }
    }
    
    //--- reload the trees
    
    if (scheduleId > 0) {
      
      // Both trees are reloaded before selectKey runs. The earlier return on a non-positive id
      // makes this block run on every path that reaches it.
      AppContext.mainFrame.reloadCampaignTree();
      AppContext.mainFrame.reloadDashboardTree();

      //-- focus on the newly created schedule
    
      CampaignTreePanel campaignTreePanel = ((CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree());
      
      // Selects the new schedule in the campaign tree, using the key that uniqueIdOf builds from
      // the short code and the schedule id.
      campaignTreePanel.selectKey(TreeNodeData.uniqueIdOf(
          (short) 25,
          scheduleId));
    }
    
    //--- close the panel
    
    onOpen();
    // A successful submit closes the panel the same way cancel does, after onOpen has emptied the
    // components.
    ActionHandler.disposeCreateSchedule();
}
  
  
  /**
   * Gives callers the bar created in the constructor. Its panel is emptied once onOpen runs.
   */
  public ControlBar getControlBar() {
    return buttonBar;
  }
  
  
  /**
   * Returns the details form whose item 0 holds the schedule name and item 1 the description.
   */
  public Form getDetailsForm() {
    return detailsForm;
  }
}
