/*
 * Builds and runs a dialog panel that creates a campaign session for the campaign node it was
 * opened on. The constructor reads the attached category nodes and clones the user, agent and SUT
 * trees into separate selection panels. It also loads the attribute and parameter tables through
 * the DAO and lays everything out as tabs, some shown only with certain licenses, with a control
 * bar below. onSubmit reads the tabs in a fixed order and validates name, test operator, agents,
 * SUT, name uniqueness, monitoring and configurations before its first insert, then stores the
 * session row and uses the returned id as the key for every child insert. onOpen empties every
 * child panel, and both onDeactivate and a finished onSubmit call it just before closing the
 * dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * corePanel and treeNode are not declared here, so they come from BaseNodePanel or its chain.
 * treeNode is read right after super(...), so it must be set by then, and its user object must be
 * a CampaignNode or the constructor's cast fails.
 */
public class CreateCampaignSessionPanel extends BaseNodePanel implements AppConstants {
  
  /**
   * Column layout for the attributes table, parsed in the constructor and passed to
   * DispositionDetailPanel together with the campaign's attribute rows. Columns are tied to row
   * data by sourceAttribute. The id and testId columns are 1 pixel wide, so they carry values
   * without showing them, and only the value column has readOnly false. Labels are resolved
   * through the translator during class initialisation, so AppContext.translator must be ready
   * before this class loads.
   */
  static String attributesXml =  "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\" preferedSize=\"1\" minimumSize=\"1\" maximumSize=\"1\" readOnly=\"true\" sourceAttribute=\"id\" type=\"integer\"></Column>" +
                                 "<Column name=\"\" preferedSize=\"20\" minimumSize=\"20\" maximumSize=\"20\" readOnly=\"true\" sourceAttribute=\"typeAttr\" type=\"attribute_type\"></Column>" + 
                                 "<Column name=\"" + AppContext.translator.getTerm("element.Attribute") + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\"></Column>" +
                                 "<Column name=\"\" preferedSize=\"1\" minimumSize=\"1\" maximumSize=\"1\" readOnly=\"true\" sourceAttribute=\"testId\" type=\"integer\"></Column>" +
                                 "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"170\" minimumSize=\"50\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"testPath\" type=\"string\"></Column>" +
                                 "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"100\" minimumSize=\"50\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"testName\" type=\"anchor\" uniqueIdAttribute=\"testUniqueId\" treeType= \"" + 7 + "\"></Column>" +
                                 "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"false\" sourceAttribute=\"value\" type=\"attribute_typed_value\"></Column></Type></Presentation>"; 
  /**
   * Column layout for the params table, used the same way with TestDetailPanel. Here two columns
   * are editable: the boolean select column labelled Enabled and the value column. Like
   * attributesXml, it is built once at class initialisation.
   */
  static String paramsXml =  "<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\" preferedSize=\"1\" minimumSize=\"1\" maximumSize=\"1\" readOnly=\"true\" sourceAttribute=\"id\" type=\"integer\"></Column>" +
                                 "<Column name=\"\" preferedSize=\"20\" minimumSize=\"20\" maximumSize=\"20\" readOnly=\"true\" sourceAttribute=\"typeAttr\" type=\"param_type\"></Column>" + 
                                 "<Column name=\"" + AppContext.translator.getTerm("label.Param") + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\"></Column>" +
                                 "<Column name=\"" +  AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\" minimumSize=\"" + 22 + "\" maximumSize=\"70\" readOnly=\"false\" sourceAttribute=\"select\" type=\"boolean\"></Column>" +
                                 "<Column name=\"" +  AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"false\" sourceAttribute=\"value\" type=\"param_typed_value\"></Column></Type></Presentation>";
                              
  /**
   * Each tree panel below is built in the constructor from its own cloneTree result and its own
   * pair of registration tables.
   */
  SessionPanel testOperatorPanel;
  TreeSelectionPanel agentsPanel;
  UserGroupTreePanel monitoringPanel;
  SpecTreeHolder monitoredServersPanel;
  TreeTabPanel sutPanel;
  private final Form detailsPanel;
  private final LauncherConfigPanel configurationPanel;
  private final ConfigurationListPanel monitoredFeaturesPanel;
  private final DispositionDetailPanel attributesPanel;
  private final TestDetailPanel paramsPanel;
  TreeContainer ccEmailsPanel;
  /**
   * Both radio buttons share one ButtonGroup, and all agents starts selected, so exactly one is
   * always selected. onSubmit reads only allAgentsButton, and only when the AGENTS_POOL license is
   * present.
   */
  private final JRadioButton allAgentsButton;
  private final JRadioButton firstAvailableButton;
  private final ControlBar buttonPanel;
  /**
   * The campaign the new session belongs to. Its id picks the attribute rows, scopes the name
   * uniqueness check, becomes the campaign id of the inserted session, and goes with it into
   * addSessionAgents, insertCampaignSessionConfigs and the later child inserts.
   */
  private final CampaignNode campaignNode;
  /**
   * Attached nodes from the view panel. Each element must be a SearchTreeNode with a TreeNodeData
   * user object, and each becomes one CategoryRecord for the configuration tab.
   */
  private final Vector childNodes;
    
  /**
   * Builds every tab from the view panel's model and attached nodes. Building the tabs calls the
   * DAO for each category's stored configuration, the campaign's attribute rows and the params
   * rows, so a data store must be reachable before the dialog can be shown.
   */
  public CreateCampaignSessionPanel(CampaignViewPanel van) {
    super(van.getModel());
    childNodes = van.getAttachedNodes();
    
    //************************************************************************************************************************************************
    // INIT. PARAMS & ACTION BUTTONS
    //************************************************************************************************************************************************       
    
    campaignNode = (CampaignNode) treeNode.getUserObject();
    // The name seeds the default session name, and the id selects the campaign attribute rows.
    int campaignId = campaignNode.getId();
    String campaignName = campaignNode.getName();

    // The button panel of this control bar is placed at the bottom of corePanel and is emptied in
    // onOpen.
    buttonPanel = new ControlBar(0L + 1L + 2L, this);
    Calendar d = Calendar.getInstance();
    // The default session name is the campaign name, an underscore, then the current time as
    // formatted by calendarToString. A campaign named Smoke gets Smoke_ followed by that text, and
    // the user may edit it on the Details tab.
    String sessionName = campaignName + "_" + CCalendarUtils.calendarToString(d);
    // Builds a one-item form. Item id 0 is the mandatory session name, limited to 128 characters,
    // and onSubmit reads it back with getItemValue(0).
    String dom = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(sessionName) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/></form>";           
    // The session name is escaped before it goes into the value attribute, so a campaign name with
    // quotes or ampersands still parses. getFirstChild returns the document's root form element,
    // which Form reads.
    org.w3c.dom.Node node = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(dom).getFirstChild();
    detailsPanel = new Form(this, null, node);

    //************************************************************************************************************************************************
    // AGENTS TAB
    //************************************************************************************************************************************************    
    SearchTreeNode testOperatorTreeDefinition = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());               
    Hashtable uniqueIds__testOpNodes= new Hashtable();
    Hashtable uniqueIds__checkStates= new Hashtable();
    BaseTreePanel.registerAll(testOperatorTreeDefinition, uniqueIds__testOpNodes, uniqueIds__checkStates);    
    // onSubmit takes this tree's single selected node and casts its user object to UserNodeData.
    testOperatorPanel = new SessionPanel(this, testOperatorTreeDefinition, uniqueIds__testOpNodes, uniqueIds__checkStates);

    ButtonGroup bg = new ButtonGroup();
    allAgentsButton = new JRadioButton(AppContext.translator.getTerm("label.All_agents"));
    allAgentsButton.setEnabled(true);
    // All agents is the default, which maps to execution type 1 in onSubmit.
    allAgentsButton.setSelected(true);
    bg.add(allAgentsButton);
    firstAvailableButton = new JRadioButton(AppContext.translator.getTerm("label.First_available_agent_in_the_pool"));
    firstAvailableButton.setEnabled(true);
    bg.add(firstAvailableButton);
    // A two-row grid holds the radio buttons under a titled border. It is added to the Agents tab
    // only with the AGENTS_POOL license.
    JPanel bp = new JPanel(new GridLayout(2,1));
    bp.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Execute_on") + " "));
    bp.add(allAgentsButton);
    bp.add(firstAvailableButton);    
    
    // This is a clone of the agent tree. It feeds the agent selection read in onSubmit.
    SearchTreeNode userTreeDefinition = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());;
    Hashtable uniqueIds__usersNodes= new Hashtable();
    Hashtable uniqueIds__checkStates2= new Hashtable();
    BaseTreePanel.registerAll(userTreeDefinition, uniqueIds__usersNodes, uniqueIds__checkStates2);    
    // onSubmit reads this tree in one of three ways, depending on licenses. With LOAD_AND_STRESS
    // it calls refreshExpansion and getCheckedSynchronization, with AGENTS_POOL it calls
    // getSelectedIds, and otherwise it calls getChosenNode. The first two ways cast the tree to
    // SelectionTreePanel, so it must be of that type.
    agentsPanel = new TreeSelectionPanel(this, userTreeDefinition, uniqueIds__usersNodes, uniqueIds__checkStates2);
    JPanel agentsTabPanel = new JPanel(new BorderLayout());
    // Without AGENTS_POOL the radio buttons never appear; an AdLabel built from the
    // ads.info.agents_pool term takes their place at the top of the tab.
    if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
      agentsTabPanel.add(bp, BorderLayout.NORTH);
    }
    else {
      agentsTabPanel.add(new AdLabel(AppContext.enabledLicenses.get("AGENTS_POOL") == null, AppContext.translator.getTerm("ads.info.agents_pool", AppContext.adsParameter)).asLabel(), BorderLayout.NORTH);
    }      
    agentsTabPanel.add(agentsPanel.getPanel(), BorderLayout.CENTER);

    //************************************************************************************************************************************************
    // MONITORING TAB
    //************************************************************************************************************************************************    
    SearchTreeNode monitoredServerTreeDefinition = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());;
    // The monitoring agent tree and the monitored servers tree each get their own clone of the
    // agent root and their own tables. Both are built even without the MONITORING license, but
    // their tabs are added only when it is present.
    Hashtable uniqueIds__agentNodes= new Hashtable();
    Hashtable uniqueIds__checkStates4= new Hashtable();
    BaseTreePanel.registerAll(monitoredServerTreeDefinition, uniqueIds__agentNodes, uniqueIds__checkStates4);    
    // onSubmit reads this tree's single selected node as the monitoring agent, and does so only
    // when at least one monitored server is checked.
    monitoringPanel = new UserGroupTreePanel(this, monitoredServerTreeDefinition, uniqueIds__agentNodes, uniqueIds__checkStates4);  
    SearchTreeNode monitoredServersTreeDefinition = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());;
    Hashtable uniqueIds__agentNodes2= new Hashtable();
    Hashtable uniqueIds__checkStates5= new Hashtable();
    BaseTreePanel.registerAll(monitoredServersTreeDefinition, uniqueIds__agentNodes2, uniqueIds__checkStates5);    
    // onSubmit collects checked ids here with getSelectedIds. An empty result means no monitored
    // servers are stored and no monitoring agent is read.
    monitoredServersPanel = new SpecTreeHolder(this, monitoredServersTreeDefinition, uniqueIds__agentNodes2, uniqueIds__checkStates5);    
    
    // Lists monitoring configurations. With the MONITORING license, onSubmit requires getConfigId
    // to return a value above zero.
    monitoredFeaturesPanel = new ConfigurationListPanel(this, true, false);
    
    //************************************************************************************************************************************************
    // SUT TAB
    //************************************************************************************************************************************************    
    SearchTreeNode sutTreeDefinition = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
    // The SUT is chosen from a clone of the SUT root. onSubmit requires one selected node and
    // casts its user object to SutNodeData.
    Hashtable uniqueIds__sutNodes= new Hashtable();
    Hashtable uniqueIds__checkStates3= new Hashtable();
    BaseTreePanel.registerAll(sutTreeDefinition, uniqueIds__sutNodes, uniqueIds__checkStates3);    
    sutPanel = new TreeTabPanel(this, sutTreeDefinition, uniqueIds__sutNodes, uniqueIds__checkStates3);
    
    //************************************************************************************************************************************************
    // CONFIGURATIONS
    //************************************************************************************************************************************************      
    Vector categoryRecords = new Vector();
    // Builds one CategoryRecord per attached node, with the launcher of that category, whose
    // configurations the panel lists.
    for (int i = 0; i < childNodes.size(); i++) {      
      // The id of each attached node serves as the category id, and its name as the category name.
      TreeNodeData nodeData = (TreeNodeData) ((SearchTreeNode) childNodes.get(i)).getUserObject();
      int categoryId = nodeData.getId();
      String categoryName = nodeData.getName();
      // The stored configuration is looked up by the category id as a string and kept as the
      // record's form id, one DAO call per attached node.
      String formId = ServiceRegistry.getUserDao().getStoredConfiguration("" + categoryId);
      categoryRecords.add(new CategoryRecord(categoryId, categoryName, formId));
    }
    // onSubmit reads getItems, getConfigs, getFailedOption and getUnknownOption back from this
    // panel.
    configurationPanel = new LauncherConfigPanel(this, categoryRecords, true);
    
    //************************************************************************************************************************************************
    // ATTRIBUTES - PARAMS
    //************************************************************************************************************************************************    
    org.w3c.dom.Node van2 = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
    // The layout and the campaign's attribute rows come from two separate documents. getFirstChild
    // gives each one's root element, which the panel uses as layout and data.
    org.w3c.dom.Node nodeAttributes = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCampaignAttributesXml("" + campaignId)).getFirstChild();
    attributesPanel = new DispositionDetailPanel(this, van2, nodeAttributes, false);
    org.w3c.dom.Node van3 = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(paramsXml).getFirstChild();
    // Params rows come from getParamsXml, which takes no campaign id, unlike the attribute rows
    // above.
    org.w3c.dom.Node nodeParams = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParamsXml()).getFirstChild();
    // onSubmit reads three tables from this panel: getSelectedValues, getMandatoryValues and
    // getOptionalValues. They are stored as boolean, integer and string params, in that order.
    paramsPanel = new TestDetailPanel(this, van3, nodeParams, false);
    
    //************************************************************************************************************************************************
    // CC EMAILS TAB
    //************************************************************************************************************************************************    
    SearchTreeNode ccEmailsTreeDefinition = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());;
    // CC email recipients are picked from a fresh clone of the user root, kept apart from the test
    // operator's clone.
    Hashtable uniqueIds__ececEmails= new Hashtable(); 
    Hashtable uniqueIds__checkStates6 = new Hashtable();
    BaseTreePanel.registerAll(ccEmailsTreeDefinition, uniqueIds__ececEmails, uniqueIds__checkStates6);    
    // onSubmit collects checked ids here with getSelectedIds and stores them only when at least
    // one is checked.
    ccEmailsPanel = new TreeContainer(this, ccEmailsTreeDefinition, uniqueIds__ececEmails, uniqueIds__checkStates6);      


    //************************************************************************************************************************************************
    // FINAL TABBED PANEL
    //************************************************************************************************************************************************    
    JTabbedPane tabbedPane = new JTabbedPane();    
    tabbedPane.setBorder(AppContext.tabBorder);        
    // Tab order is fixed here, and the three monitoring tabs sit between Agents and SUT only with
    // the MONITORING license. Details, SUT and Configuration carry the EXCLAMATION icon. onSubmit
    // rejects missing input on each of them, and also on Test operator and Agents.
    tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), detailsPanel.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Test_operator"), null, testOperatorPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_test_operator"));
    tabbedPane.addTab(AppContext.translator.getTerm("element.Agents"), null, agentsTabPanel, AppContext.translator.getTerm("tooltip.item._set", "element.the_agents"));
    if (AppContext.enabledLicenses.get("MONITORING") != null) {
      tabbedPane.addTab(AppContext.translator.getTerm("label.Monitoring_agent"), null, monitoringPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_monitoring_agent"));
      tabbedPane.addTab(AppContext.translator.getTerm("label.Monitored_servers"), null, monitoredServersPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_monitored_servers"));
      tabbedPane.addTab(AppContext.translator.getTerm("label.Monitored_features"), null, monitoredFeaturesPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_monitored_servers"));
    }
    tabbedPane.addTab(AppContext.translator.getTerm("element.Sut"), IconLoader.getPreloadedIcon("EXCLAMATION"), sutPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_sut"));   
    tabbedPane.addTab(AppContext.translator.getTerm("label.Configuration"), IconLoader.getPreloadedIcon("EXCLAMATION"), configurationPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._configure", "element.the_campaign_session"));   
    tabbedPane.addTab(AppContext.translator.getTerm("label.Attributes"), null, attributesPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_dynamic_attributes"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Params"), null, paramsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_params"));                
    tabbedPane.addTab(AppContext.translator.getTerm("label.CCEmails"), null, ccEmailsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));                
    
    //************************************************************************************************************************************************
    // MAIN
    //************************************************************************************************************************************************    
    corePanel = new JPanel(new BorderLayout());      
    // corePanel is assigned last, so every child panel and the tabbed pane already exist. The tabs
    // go in the center and the control bar at the bottom.
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabbedPane, BorderLayout.CENTER);
    corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
  }


  /**
   * Whatever the method name and trace text suggest, the work done here is removeAll on the
   * content of every child panel and on the control bar. It runs right before the dialog is
   * disposed, on cancel and after a finished submit, so calling it while the dialog is still in
   * use would leave the panels empty.
   */
  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "disposing all internal components of CPanel_CreateCampaignSession...");    
    
    detailsPanel.getMainPanel().removeAll();
    
    // For tree panels the inner tree's panel is emptied. The list, configuration, attribute and
    // param panels have their getPanel result emptied directly.
    testOperatorPanel.getTree().getPanel().removeAll();    
    
    agentsPanel.getTree().getPanel().removeAll();
    
    monitoringPanel.getTree().getPanel().removeAll();
    monitoredServersPanel.getTree().getPanel().removeAll();
    monitoredFeaturesPanel.getPanel().removeAll();
    
    sutPanel.getTree().getPanel().removeAll();
    
    configurationPanel.getPanel().removeAll();
    
    attributesPanel.getPanel().removeAll();
    paramsPanel.getPanel().removeAll();
    
    ccEmailsPanel.getTree().getPanel().removeAll();
    
    buttonPanel.getButtonPanel().removeAll();
  }


  /**
   * Cancel path: it traces cancel pressed, empties the child panels through onOpen, then closes
   * the dialog through ActionHandler. Nothing in this method reads the tabs.
   */
  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel crt sess]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeCreateCampaignSessionDialog();
  }
  
  
  /**
   * Each check that fails shows a translated error and returns, and every such check comes before
   * the first insert call in this method. After the session row is inserted, its id keys every
   * later insert. Most later failures report and stop, but the agent and monitored server inserts
   * only report.
   */
  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel crt sess]  ", "submit pressed");    
    // Item 0 is the name field built in the constructor. Only a zero-length value is rejected
    // here.
    String deploymentName = detailsPanel.getItemValue(0);
    if (deploymentName.length() == 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }    
    
    // The user id stays 0 only on the path that returns with an error. Otherwise it comes from the
    // selected test operator node.
    int localRemoteUserId = 0;
    SearchTreeNode testOpNode = testOperatorPanel.getTree().getSelectedNode();
    if (testOpNode != null) { 
      localRemoteUserId = ((UserNodeData) testOpNode.getUserObject()).getId();
    }
    else {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
      return;        
    }    
       
    // Both tables are keyed by agent id. One maps each agent to a mandatoriness value and the
    // other to a result id, and both go to addSessionAgents after the session row exists. The
    // license order matters: LOAD_AND_STRESS is checked first, so AGENTS_POOL is ignored when both
    // are present.
    Hashtable agentIds__mandatoriness = new Hashtable();
    Hashtable agentIds__resultId = new Hashtable();
    if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
      // With LOAD_AND_STRESS both tables come straight from the selection tree, and each must be
      // non-empty, checked separately.
      agentIds__mandatoriness = ((SelectionTreePanel) agentsPanel.getTree()).refreshExpansion();
      if (agentIds__mandatoriness.size() == 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"), AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
        return;
      }      
      agentIds__resultId = ((SelectionTreePanel) agentsPanel.getTree()).getCheckedSynchronization();
      if (agentIds__resultId.size() == 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"), AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
        return;
      }
    }
    else if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) { 
      // With AGENTS_POOL, every checked id gets mandatoriness 1 and result id 0 as a short. For
      // example, checked ids 5 and 8 give {5=1, 8=1} and {5=0, 8=0}.
      Vector agentIds__mandatorinessElts4 = ((SelectionTreePanel) agentsPanel.getTree()).getSelectedIds((short) 24); 
      if (agentIds__mandatorinessElts4.size() == 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"), AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
        return;
      }
      for (int i = 0; i < agentIds__mandatorinessElts4.size(); i++) {
        agentIds__mandatoriness.put(agentIds__mandatorinessElts4.get(i), 1);
        agentIds__resultId.put(agentIds__mandatorinessElts4.get(i), (short) 0);
      }      
    }
    else {
      // Without either license exactly one chosen agent is used, with the same 1 and 0 values.
      SearchTreeNode selectedAgentNode = agentsPanel.getTree().getChosenNode();
      if (selectedAgentNode == null) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"), AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
        return;
      }
      else {
        AgentNodeData selectedAgent = (AgentNodeData) selectedAgentNode.getUserObject();
        // The id and the value 1 are boxed to Integer, while the result id is boxed to Short
        // because of the cast. Any code reading these tables sees those types.
        agentIds__mandatoriness.put(selectedAgent.getId(), 1);   
        agentIds__resultId.put(selectedAgent.getId(), (short) 0);
      }
    }

    int sutId = 0;
    SearchTreeNode targetedSut = sutPanel.getTree().getSelectedNode();
    if (targetedSut != null) {
      // The SUT id stays 0 only on the path that returns with an error.
      sutId = ((SutNodeData) targetedSut.getUserObject()).getId();
    }
    else {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"), 0);
      return;        
    }      

    // test uniqueness of campaign session name
    int existingCount = ServiceRegistry.getUserDao().countRows("table_sess", "campaign_session_name", deploymentName, "campaign_id", "" + campaignNode.getId());
    // The count covers rows in table_sess with this name and this campaign's id, as passed. The
    // same name may therefore exist under another campaign, and any match stops the submit.
    if (existingCount > 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
      return;                    
    }          
       
    // *******************************
    // STORE ALL PARAMS IN DATABASE 
    // *******************************
    
    // optional monitoring config
    int monitoringAgentId = -1;
    // -1 means unset for both ids. The insert below sends the string NULL for any of these ids
    // that is not above zero.
    int monitoringConfigId = -1;
    Vector monitoredServerIds = new Vector();
    // Without MONITORING this block is skipped, so both ids stay -1 and monitoredServerIds stays
    // empty.
    if (AppContext.enabledLicenses.get("MONITORING") != null) {
      monitoredServerIds = ((SelectionTreePanel) monitoredServersPanel.getTree()).getSelectedIds((short) 24);   
      // The agent is read only when servers are checked. With servers checked but no agent
      // selected, the agent id stays -1 and is stored as NULL.
      if (monitoredServerIds.size() > 0) {
        // monitoring agent selection         
        SearchTreeNode monitoringAgentNode = monitoringPanel.getTree().getSelectedNode();
        if (monitoringAgentNode != null) {
          AgentNodeData agentNodeData = (AgentNodeData) monitoringAgentNode.getUserObject();
          monitoringAgentId = agentNodeData.getId(); 
        }
      }
      // monitoring config selection
      monitoringConfigId = monitoredFeaturesPanel.getConfigId();
      // A monitoring configuration is required whenever the license is present, even when no
      // servers are checked.
      if (monitoringConfigId <= 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.monitoring_configuration"), AppContext.translator.getTerm("error.resolution._Select_or_create_item", "element.a_monitoring_configuration"), 0);
        return;        
      }    
    }      
      
    // Items and configs are passed together to buildTypeMap, which returns the
    // category-to-configuration map checked below.
    Vector categoryIds = configurationPanel.getItems();      
    Vector selectedConfigIds = configurationPanel.getConfigs(); 
    // contains(-1) compares with a boxed Integer, so it matches only values stored as Integer -1.
    Hashtable catIds__confIds = AppUtilities.buildTypeMap(categoryIds, selectedConfigIds); 
    // Check that no category is left without associated configuration
    if (catIds__confIds.values().contains(-1) || catIds__confIds.size() == 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.configuration"), AppContext.translator.getTerm("error.resolution._Select_or_create_item", "element.a_configuration"), 0);
      return;        
    }
    
    // A non-empty result lists the outdated configurations and is placed in the error text inside
    // an lu element. Null or empty lets the submit continue.
    String outdatedConf = AppUtilities.checkAllFormConfigurations(categoryIds, selectedConfigIds);
    if (outdatedConf != null && outdatedConf.length() > 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Outdated_configuration"), AppContext.translator.getTerm("error.content.Outdated_configuration") + "<br/><lu>" + outdatedConf + "</lu>", AppContext.translator.getTerm("error.resolution.Create_and_select_a_new_configuration"), 0);
      return;                                      
    }      
    
    // 1 is all agents and 2 is first available agent. The buttons are read only with AGENTS_POOL;
    // otherwise the value is always 1.
    String executionType = "1";
    if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
      executionType = (allAgentsButton.isSelected()) ? "1" : "2";
    }              
    
    // Ids go to the DAO as strings, and the fifth argument is null. Each monitoring id becomes
    // NULL when not above zero: monitoringAgentId -1 gives NULL and 4 gives "4". A returned id not
    // above zero counts as a failed insert and stops the submit before any child rows.
    int resultId = ServiceRegistry.getUserGroupDao().insertCampaignSession(deploymentName, "" + campaignNode.getId(), "" + localRemoteUserId, "" + sutId, null, "" + configurationPanel.getFailedOption(), "" + configurationPanel.getUnknownOption(), (monitoringAgentId > 0 ? ("" + monitoringAgentId) : "NULL"), (monitoringConfigId > 0 ? ("" + monitoringConfigId) : "NULL"), executionType);
    if (resultId <= 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      return;                  
    }     

    // Agent rows are keyed by the new session id. A -1 result shows the SQL error but does not
    // return, so the later inserts still run.
    int result = ServiceRegistry.getUserGroupDao().addSessionAgents("" + resultId, agentIds__mandatoriness, agentIds__resultId, false);
    if (result == -1) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }      
    
    // Monitored servers are stored only when some were checked. A -1 result here also reports
    // without returning.
    if (monitoredServerIds.size() > 0) {
      // 2bis record to create: the campaign session monitored servers
      int result2_0 = ServiceRegistry.getUserGroupDao().addSessionMonitoredServers("" + resultId, monitoredServerIds);
      if (result2_0 == -1) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      }        
    }        
    
    // 2 record to create: the campaign session config
    int result2 = ServiceRegistry.getUserGroupDao().insertCampaignSessionConfigs(catIds__confIds, "" + resultId);
    // The insert count must equal the number of categories, so three categories must return 3. A
    // mismatch shows the error, traces both numbers and stops before the attributes.
    if (result2 != catIds__confIds.size()) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted configurations: " + result2 + " - should be " + catIds__confIds.size() + " !!!");
      return;         
    }
    
    // 3 record to create: the campaign session attributes
    Hashtable attribres = attributesPanel.getBooleanAttributes();
    // Attributes are stored in three passes, boolean, integer then string, and each pass is
    // skipped when its table is empty. Each count is checked against countNumberOfEntries of the
    // same table, not against its size, and a mismatch stops before the next pass.
    if (attribres.size() > 0) {
      int result3 = ServiceRegistry.getUserGroupDao().insertCampaignSessionBooleanAttributes(attribres, "" + resultId);
      if (result3 != CUtils.countNumberOfEntries(attribres)) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted attributes: " + result3 + " - should be " + CUtils.countNumberOfEntries(attribres) + " !!!");
        return;           
      }    
    }
    Hashtable attribres2 = attributesPanel.getIntegerAttributes();
    if (attribres2.size() > 0) {
      int result4 = ServiceRegistry.getUserGroupDao().insertCampaignSessionIntegerAttributes(attribres2, "" + resultId);
      if (result4 != CUtils.countNumberOfEntries(attribres2)) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted attributes: " + result4 + " - should be " + CUtils.countNumberOfEntries(attribres2) + " !!!");
        return;           
      }    
    }
    Hashtable attribres3 = attributesPanel.getStringAttributes();
    if (attribres3.size() > 0) {
      int result5 = ServiceRegistry.getUserGroupDao().insertCampaignSessionStringAttributes(attribres3, "" + resultId);
      if (result5 != CUtils.countNumberOfEntries(attribres3)) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted attributes: " + result5 + " - should be " + CUtils.countNumberOfEntries(attribres3) + " !!!");
        return;           
      }    
    }    
    
    // 4 record to create: the campaign session params
    Hashtable paramsMandatory = paramsPanel.getSelectedValues();
    // Params follow the same three-pass pattern, but each insert count is compared with the
    // table's size().
    if (paramsMandatory.size() > 0) {
      int result8 = ServiceRegistry.getUserGroupDao().insertCampaignSessionBooleanParams(paramsMandatory, "" + resultId);
      if (result8 != paramsMandatory.size()) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted params: " + result8 + " - should be " + CUtils.countNumberOfEntries(paramsMandatory) + " !!!");
        return;           
      }    
    }     
    Hashtable paramsMandatory2 = paramsPanel.getMandatoryValues();
    if (paramsMandatory2.size() > 0) {
      int result8_2 = ServiceRegistry.getUserGroupDao().insertCampaignSessionIntegerParams(paramsMandatory2, "" + resultId);
      if (result8_2 != paramsMandatory2.size()) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted params: " + result8_2 + " - should be " + CUtils.countNumberOfEntries(paramsMandatory2) + " !!!");
        return;           
      }    
    }     
    Hashtable paramsOptional2 = paramsPanel.getOptionalValues(); 
    if (paramsOptional2.size() > 0) {
      int result9 = ServiceRegistry.getUserGroupDao().insertCampaignSessionStringParams(paramsOptional2, "" + resultId);
      if (result9 != paramsOptional2.size()) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted params: " + result9 + " - should be " + CUtils.countNumberOfEntries(paramsOptional2) + " !!!");
        return;           
      }    
    }    
    
    // 5 record to create: the campaign session cc emails       
    Vector ccEmails = ccEmailsPanel.getTree().getSelectedIds((short) 12);
    // Each checked recipient id must yield one inserted row, or the submit stops with an error.
    if (ccEmails.size() > 0) {
      int result10 = ServiceRegistry.getUserGroupDao().insertCampaignSessionCcEmails(ccEmails, "" + resultId);
      if (result10 != ccEmails.size()) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted cc emails: " + result10 + " - should be " + ccEmails.size() + " !!!");
        return;           
      }    
    }         
    
    // if all went well: redraw campaign content panel with appropriate tree & content
    if (resultId > 0) {
      // Both trees are reloaded before the selection, so the new session can be found when
      // selectKey looks it up by the unique id built from resultId.
      AppContext.mainFrame.reloadCampaignTree();
      AppContext.mainFrame.reloadDashboardTree();      
      ((CampaignTreePanel) AppContext.mainFrame.getCampaignTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 9, resultId));
    }        
      
    // This point is reached when every stopping check passed. It empties the panels and closes the
    // dialog, the same ending as cancel.
    onOpen();
    ActionHandler.disposeCreateCampaignSessionDialog();
  }    


  public ControlBar getButtonPanel() {
    return buttonPanel;
  }


  /**
   * Item 0 of this form holds the session name that onSubmit reads.
   */
  public Form getDetailsPanel() {
    return detailsPanel;
  }
    
}
