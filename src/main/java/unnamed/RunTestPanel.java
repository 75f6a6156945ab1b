/*
 * Dialog panel that runs a single test. Its tabs let the user choose an operator, agents, a SUT, a
 * configuration and CC email recipients, with a ControlBar footer below. onSubmit checks rights
 * and each selection, then creates a campaign in folder 30 holding only this test and a session
 * for it. It attaches agents, the configuration and CC emails to that session, reloads the
 * campaign tree, selects the new session and starts it. Any failed check shows an error and
 * returns, leaving the dialog open; rows inserted before that point are kept. Cancel and a
 * successful submit both clear the inner panels through onOpen and dispose the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;

public class RunTestPanel extends BaseNodePanel implements AppConstants {

  /**
   * The four tree holders and the config panel are created in the constructor and read back in
   * onSubmit.
   */
  TestPanelRunner    operatorPanel;
  RunTestSutTreeHolder  sutPanel;
  NodeTreePanelHolder agentPanel;
  private final LauncherConfigPanel configPanel;
  FilterTreeHolder      ccEmailsPanel;
  private final ControlBar footer;

  /**
   * Set once from the tree node's TestNodeData. The name becomes the prefix of the campaign and
   * session name.
   */
  private final int testId;
  private final String testName;

  /**
   * Id read from the test's parent category XML. It is the key under which the chosen
   * configuration is stored for the session.
   */
  private final int objectId;


  public RunTestPanel(ItemDetailsView detailsView) {
    super(detailsView.getModel());

    // Sets the inherited treeNode to the same model given to super, so that its user object can be
    // read as the test on the next line.
    this.treeNode = detailsView.getModel();
    TestNodeData testData = (TestNodeData)this.treeNode.getUserObject();
    this.testId = testData.getId();
    this.testName = testData.getName();

    // Evaluates to 3, which is passed to the ControlBar together with this panel.
    long actionId = 0L + 1L + 2L;

    this.footer = new ControlBar(actionId, this);

    ////////////////////////////////////////////////////////////////////////////////
    // Test Operator
    ////////////////////////////////////////////////////////////////////////////////

    SearchTreeNode operatorRootNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
    // Each tab gets the result of cloneTree on an AppContext root plus two new tables of its own.
    // registerAll receives these before they are handed to the holder, so no tab shares its tables
    // with another tab.
    Hashtable operatorRootNodeTable = new Hashtable ();
    Hashtable selectedOperatorRootNodeTable = new Hashtable ();
    BaseTreePanel.registerAll(operatorRootNode, operatorRootNodeTable, selectedOperatorRootNodeTable);
    operatorPanel = new TestPanelRunner(this,
                                             operatorRootNode,
                                             operatorRootNodeTable,
                                             selectedOperatorRootNodeTable);

    ////////////////////////////////////////////////////////////////////////////////
    // Agents
    ////////////////////////////////////////////////////////////////////////////////

    SearchTreeNode agentRootNode = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
    Hashtable agentRootNodeTable = new Hashtable ();
    Hashtable selectedAgentRootNodeTable = new Hashtable ();
    BaseTreePanel.registerAll(agentRootNode, agentRootNodeTable, selectedAgentRootNodeTable);
    agentPanel = new NodeTreePanelHolder(this,
                                                 agentRootNode,
                                                 agentRootNodeTable,
                                                 selectedAgentRootNodeTable);

    ////////////////////////////////////////////////////////////////////////////////
    // Sut
    ////////////////////////////////////////////////////////////////////////////////

    SearchTreeNode sutRootNode = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
    Hashtable sutRootNodeTable = new Hashtable ();
    Hashtable selectedSutRootNodeTable = new Hashtable ();
    BaseTreePanel.registerAll(sutRootNode, sutRootNodeTable, selectedSutRootNodeTable);
    sutPanel = new RunTestSutTreeHolder(this,
                                               sutRootNode,
                                               sutRootNodeTable,
                                               selectedSutRootNodeTable);

    // Preselects the SUT remembered from the last successful submit; an id of 0 or less means none
    // was remembered.
    if(AppContext.lastSutId>0){
   	 String key = TreeNodeData.uniqueIdOf((short) 11,AppContext.lastSutId);
   	 SearchTreeNode sNode = sutPanel.getTree().getNodeByKey(key);
   	 // Any exception while preselecting is only traced at level 2, so the dialog still opens, just
   	 // without a preselected SUT.
   	 try{
   		 ((SutNodeData)sNode.getUserObject()).setChoiceState(true);
   		 sutPanel.getTree().setChosenNode(sNode);
   		 sutPanel.getTree().expandToNode(sNode);
     } catch ( Exception ex_ ) {
			  CTraceUtils.trace((short) 2, true, "[panel run test]  ",
			  "object not visible with current access rights");
 }
   }

    ////////////////////////////////////////////////////////////////////////////////
    // Configuration
    ////////////////////////////////////////////////////////////////////////////////

    Document testDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParentCategoryXml("" + this.testId));
    // The XML is fetched by test id, and the object's id and type label are read from its
    // attributes through XPath.
    this.objectId       = CXmlDocumentFactory.getNodeIntegerValueFromXPath(testDoc, "object/@id");
    String objTypeLabel = CXmlDocumentFactory.getNodeStringValueFromXPath(testDoc, "object/@name");

    // The object's display name is fetched separately by its id.
    String objectName = ServiceRegistry.getUserDao().getObjectLabel("" + this.objectId);

    Vector categories = new Vector ();
    // The list holds exactly one category, which is why the combo and the config id are later read
    // at index 0.
    categories.add(new CategoryRecord(this.objectId, objTypeLabel, objectName));

    configPanel = new LauncherConfigPanel(this, categories, true);
    // lastConfigName is only written after a configuration was validated in onSubmit. While it is
    // null, no configuration is preselected.
    String configName = AppContext.lastConfigName;
    if (configName != null)
      configPanel.getConfigCombos()[0].setSelectedItem(configName);

    ////////////////////////////////////////////////////////////////////////////////
    // CcEmails
    ////////////////////////////////////////////////////////////////////////////////

    SearchTreeNode ccRootNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
    Hashtable allNodesTable = new Hashtable ();
    Hashtable selectedNodesTable = new Hashtable ();
    BaseTreePanel.registerAll(ccRootNode, allNodesTable, selectedNodesTable);
    ccEmailsPanel = new FilterTreeHolder(this, ccRootNode, allNodesTable, selectedNodesTable);

    ////////////////////////////////////////////////////////////////////////////////
    // Tabs
    ////////////////////////////////////////////////////////////////////////////////

    JTabbedPane tabbedPane = new JTabbedPane();

    tabbedPane.setBorder(AppContext.tabBorder);

    // Tab order is operator, agent, SUT, configuration, CC emails. Titles and tooltips come from
    // the translator; only the SUT and configuration tabs carry the exclamation icon.
    tabbedPane.addTab(AppContext.translator.getTerm("label.Test_operator"),
					  null,
					  operatorPanel.getPanel(),
					  AppContext.translator.getTerm("tooltip.item._set", "label.the_test_operator"));
    tabbedPane.addTab(AppContext.translator.getTerm("element.Agent"),
					  null,
					  agentPanel.getPanel(),
					  AppContext.translator.getTerm("tooltip.item._set", "element.the_agent"));
    tabbedPane.addTab(AppContext.translator.getTerm("element.Sut"),
					  IconLoader.getPreloadedIcon("EXCLAMATION"),
					  sutPanel.getPanel(),
					  AppContext.translator.getTerm("tooltip.item._set", "element.the_sut"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Configuration"),
					  IconLoader.getPreloadedIcon("EXCLAMATION"),
					  configPanel.getPanel(),
					  AppContext.translator.getTerm("tooltip.item._configure", "element.the_campaign_session"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.CCEmails"),
					  null,
					  ccEmailsPanel.getPanel(),
					  AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));

    ////////////////////////////////////////////////////////////////////////////////
    // Panel
    ////////////////////////////////////////////////////////////////////////////////

    this.corePanel = new JPanel(new BorderLayout());
    // corePanel is the inherited field holding this dialog's content: the tabs in the centre and
    // the footer buttons below them.
    this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    this.corePanel.add(tabbedPane, BorderLayout.CENTER);
    this.corePanel.add(this.footer.getButtonPanel(), BorderLayout.SOUTH);
  }


  @Override
  public void onOpen() {
    // Despite the name, this empties every inner panel and the footer. It is used both for cancel
    // and after a successful submit, just before the dialog is disposed.
    CTraceUtils.trace((short) 3, true, "[panel run test]  ",
    	"disposing all internal components of CPanel_RunTest..." );
    this.operatorPanel.getTree().getPanel().removeAll() ;
    this.agentPanel.getTree().getPanel().removeAll() ;
    this.sutPanel.getTree().getPanel().removeAll() ;
    this.configPanel.getPanel().removeAll() ;
    this.ccEmailsPanel.getTree().getPanel().removeAll() ;
    this.footer.getButtonPanel().removeAll() ;
  }


  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel run test]  ", "cancel pressed");
    // Cancel clears the panels first, then disposes the dialog; nothing has been written to the
    // database on this path.
    onOpen();
    ActionHandler.disposeRunTestDialog();
  }

  @Override
  public void onSubmit() {
    // Checks happen in order: rights, operator, SUT, agents, configuration, agent hosts and
    // campaign name. Inserts follow: campaign, its test, session, agents, configuration and CC
    // emails. Each step returns on the first error it shows.
    CTraceUtils.trace((short) 3, true, "[panel run test]  ", "submit pressed");


    ////////////////////////////////////////////////////////////////////////////////
    // Name
    ////////////////////////////////////////////////////////////////////////////////

    Calendar calendar = Calendar.getInstance();
    // The name is at most the first 106 characters of the test name, then an underscore, then the
    // current time as text. For example, a test named "Login" gives "Login_" followed by the time
    // string.
    String campaignName = CTextUtils.left(testName, 106) + "_" + CCalendarUtils.calendarToString(calendar);
   // force campaign name to be same as session name
   String sessionName = campaignName;

    ////////////////////////////////////////////////////////////////////////////////
    // Rights
    ////////////////////////////////////////////////////////////////////////////////

    // Check: user should be able to start a new test campaign session in folder 30
    boolean canRunTest  = AppContext.canRunTests();
    // The check passes if either right holds. For example, a user without the run-tests right but
    // with folder 30 in allowedFolderIds may still go on.
    boolean writeExternals  = AppContext.allowedFolderIds.contains(30);

    if (! canRunTest && ! writeExternals) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Operation_impossible"),
                              AppContext.translator.getTerm("error.content.Not_enough_rights"),
                              AppContext.translator.getTerm("error.resolution.Ask_team_manual_folder"),
                              0);
      return;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Operator
    ////////////////////////////////////////////////////////////////////////////////

    int operatorId = 0;
    // Only a single chosen user node is accepted, and its id becomes the session operator.
    SearchTreeNode operatorNode = operatorPanel.getTree().getChosenNode();
    if (operatorNode == null) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Missing_selection"),
                              AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
                              AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
                              0);
      return;
    } else
      operatorId = ((UserNodeData)operatorNode.getUserObject()).getId();

    ////////////////////////////////////////////////////////////////////////////////
    // Sut and versions
    ////////////////////////////////////////////////////////////////////////////////

    int proposedSutId = 0;
    // The SUT must be a chosen node. Its id goes into the session insert.
    SearchTreeNode sutNode = sutPanel.getTree().getChosenNode();
    if (sutNode == null) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Missing_selection"),
                              AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
                              AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),
                              0);
      return;
    } else
      proposedSutId = ((SutNodeData)sutNode.getUserObject()).getId();
      // This is reached only when a SUT was chosen, because the null case returned above. The id
      // is remembered even if a later step fails.
      AppContext.lastSutId=proposedSutId;

    ////////////////////////////////////////////////////////////////////////////////
    // Agents
    ////////////////////////////////////////////////////////////////////////////////

    Hashtable  agentNodesTable = new Hashtable();
    Hashtable  agentNodesTable1 = new Hashtable();
    Vector agentNames = new Vector();

    // With the LOAD_AND_STRESS license, several agents can be selected, each with a
    // synchronization value. Without it, exactly one chosen agent is used.
    if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
      agentNames = agentPanel.getTree().getSelectedKeys((short) 24);
      // The table returned by refreshExpansion is used as the agent id table; an empty table means
      // no agent was selected.
      agentNodesTable = ((SelectionTreePanel)agentPanel.getTree()).refreshExpansion();
      if (agentNodesTable.size() == 0) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Missing_selection"),
                                AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                                AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
                                0);
        return;
      }
      // The second table, from getCheckedSynchronization, must also be non-empty. Both tables go
      // to addSessionAgents.
      agentNodesTable1 = ((SelectionTreePanel)agentPanel.getTree()).getCheckedSynchronization();
      if (agentNodesTable1.size() == 0) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Missing_selection"),
                                AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                                AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
                                0);
        return;
      }
    } else {
      // Without the license, the agent tab acts as a single-choice tree.
      SearchTreeNode agentNode = agentPanel.getTree().getChosenNode();
      if (agentNode == null) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Missing_selection"),
                                AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                                AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
                                0);
        return;
      }
      AgentNodeData userData = (AgentNodeData)agentNode.getUserObject();
      String agentName = userData.getName();
      agentNames.add(agentName);
      // These two entries give the single agent the same two-table shape as the licensed path: the
      // id maps to 1 in the first table and to (short) 0 in the second.
      agentNodesTable.put(userData.getId(), 1);
      agentNodesTable1.put(userData.getId(), (short) 0);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Configuration
    ////////////////////////////////////////////////////////////////////////////////

   int configId = configPanel.getConfigId(0);
    // A config id of -1 means no configuration was chosen. Only a valid choice updates
    // lastConfigName, which the constructor uses to preselect it next time.
    if (configId == -1) {
      CTraceUtils.trace((short) 1, true,
                        "[panel run test]  ", "no configuration chosen");
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Missing_selection"),
                              AppContext.translator.getTerm("error.content._Missing_selection", "element.configuration"),
                              AppContext.translator.getTerm("error.resolution._Select_or_create_item", "element.a_configuration"),
                              0);
      return;
    }
    else AppContext.lastConfigName = configPanel.getConfigName(0);

   // Passed as text in the session insert.
   int logRep=1;

    ////////////////////////////////////////////////////////////////////////////////
    // Check agent name
    ////////////////////////////////////////////////////////////////////////////////
    Enumeration agentKeys = agentNodesTable.keys();
    // Walks the agent ids. A name is looked up in the agent tree's node table under the type 24
    // key, and if no node is found, it falls back to the name at the same position in agentNames.
    for (int i = 0; i < agentNodesTable.size(); i++) {
    	int agentId = ((Integer)agentKeys.nextElement()).intValue();
	    	SearchTreeNode agentNode = (SearchTreeNode)agentPanel.getTree().getNodeTable().get(TreeNodeData.uniqueIdOf((short) 24, agentId));
	    	String agentName = agentNode != null ? ((TreeNodeData)agentNode.getUserObject()).getName() : (String)agentNames.get(i);

	    	// The agent id is compared as a string with localAgentId, so only remote agents get
	    	// the host name check.
	    	if (!(("" + agentId).equals(AppContext.localAgentId))) {
      CTraceUtils.trace((short) 3, true,
                        "[panel run test]  ",
                        "the user chose to run the test on an remote agent: " + agentName);
      // An agent name that does not resolve as a host only shows a warning (level 2); submission
      // then continues.
      if (! AppUtilities.isResolvableHost(agentName)) {
        boolean tryAnyways = false;

        if (! tryAnyways) {
          CUtils.showErrorMessage(corePanel,
                                  AppContext.translator.getTerm("warning.title.Unreachable_agent"),
                                  AppContext.translator.getTerm("warning.content.Unreachable_agent"),
                                  AppContext.translator.getTerm("warning.resolution.Verify_agent_name"),
                                  2);
        }
      }
    }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Campaign name
    ////////////////////////////////////////////////////////////////////////////////

    int duplicates = ServiceRegistry.getUserDao().countRows(
                                                              "table_camp",
                                                              "campaign_name", campaignName,
                                                              "folder_id", "30");

    // countRows above counts campaigns with this name in folder 30. Any match stops the submit
    // before anything is inserted.
    if (duplicates > 0) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Invalid_name"),
                              AppContext.translator.getTerm("error.content.Item_already_exists"),
                              AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                              0);
      return;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Test ids
    ////////////////////////////////////////////////////////////////////////////////

    Vector  testsTempList = new Vector();
    // The list holds only this panel's test id, autoboxed to an Integer.
    testsTempList.add(this.testId);

    if (testsTempList.size() == 0) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Missing_selection"),
                              AppContext.translator.getTerm("error.content._Missing_selection", "element.test"),
                              AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"),
                              0);
      return;
    }

    short campaignType = 1;

    ////////////////////////////////////////////////////////////////////////////////
    // Campaign creation
    ////////////////////////////////////////////////////////////////////////////////

    int campaignId = ServiceRegistry.getUserGroupDao().insertCampaign(
                                                                   campaignName, "30",
                                                                   "[campaign automatically generated to run one single test]",
                                                                   "1");
    // insertCampaign above creates the campaign in folder 30. An id of 0 or less is treated as a
    // SQL failure, and nothing else has been inserted yet.
    if (campaignId<= 0) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Sql_error"),
                              AppContext.translator.getTerm("error.content.Sql_error"),
                              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                              0);
      return;
    } else {
      int testsCampRows = ServiceRegistry.getUserGroupDao().insertCampaignTests(
                                                                            testsTempList, "" + campaignId);

      // The inserted row count must equal the list size, here 1. On a mismatch the campaign row
      // already exists and is left in place.
      if (testsCampRows != testsTempList.size()) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
        CTraceUtils.trace((short) 1, true, "[panel run test]  ", 
        	"number of inserted rows: " + testsCampRows + " - should be " + testsTempList.size() + " !!!");
        return;
      }
    }

    // Reloading makes the new campaign part of AppContext's campaign nodes. The folder node (type
    // 3, id 30) is then expanded so the campaign shows.
    AppContext.mainFrame.reloadCampaignTree();
    String campaignKey = TreeNodeData.uniqueIdOf((short) 3, 30);
    SearchTreeNode campaignNode = (SearchTreeNode)AppContext.getCampaignNodes().get(campaignKey);
    ((CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree()).expandNode(campaignNode);

    ////////////////////////////////////////////////////////////////////////////////
    // Session name
    ////////////////////////////////////////////////////////////////////////////////

    duplicates = ServiceRegistry.getUserDao().countRows(
                                                          "table_sess",
                                                          "campaign_session_name", sessionName,
                                                          "campaign_id", "" + campaignId);
    // This duplicate check is scoped to the new campaign id, so it can only run after the campaign
    // has been created.
    if (duplicates > 0) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Invalid_name"),
                              AppContext.translator.getTerm("error.content.Item_already_exists"),
                              AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                              0);
      return;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Session creation
    ////////////////////////////////////////////////////////////////////////////////

    int sessionId = ServiceRegistry.getUserGroupDao().insertCampaignSession(
                                                                      sessionName, "" + campaignId, "" + operatorId
                                                                      , "" +
                                                                      proposedSutId,
                                                                      null,
                                                                      "3",
                                                                      "" + logRep,
                                                                      "NULL", "NULL",
                                                                      "" + campaignType);
    // A session id of 0 or less is a failure. The campaign and its test row stay in place.
    if (sessionId <= 0) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Sql_error"),
                              AppContext.translator.getTerm("error.content.Sql_error"),
                              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                              0);
      return;
    } else {
      // The session receives both agent tables and the flag false. A result of -1 shows an error,
      // and the steps below still run.
      int agentsCampRows =  ServiceRegistry.getUserGroupDao().addSessionAgents(
                                                                              "" + sessionId, agentNodesTable, agentNodesTable1,false);
      if (agentsCampRows == -1) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
      }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Configuration
    ////////////////////////////////////////////////////////////////////////////////

    Hashtable vectorsTab = new Hashtable();
    // Maps the category object id to the chosen config id; this is the only entry, since there is
    // a single category.
    vectorsTab.put(this.objectId, configId);
    ServiceRegistry.getUserGroupDao().insertCampaignSessionConfigs(vectorsTab, "" + sessionId);

    ////////////////////////////////////////////////////////////////////////////////
    // CcEmails
    ////////////////////////////////////////////////////////////////////////////////

    Vector ccEmails = ccEmailsPanel.getTree().getSelectedIds((short) 12);
    // CC emails are inserted only when recipients are selected, and the inserted count must match
    // the number selected.
    if (ccEmails.size() > 0) {
      int ccEmailRows = ServiceRegistry.getUserGroupDao().insertCampaignSessionCcEmails(
                                                                        ccEmails, "" + sessionId);
      if (ccEmailRows != ccEmails.size()) {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
        CTraceUtils.trace((short) 1, true, "[panel run test]  ", 
        	"number of inserted cc emails: " + ccEmailRows + " - should be " + ccEmails.size() + " !!!");
        return;
      }
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Selected elements
    ////////////////////////////////////////////////////////////////////////////////

    AppContext.mainFrame.reloadCampaignTree();
    String key_c = TreeNodeData.uniqueIdOf((short) 8, campaignId);
    SearchTreeNode node_ = (SearchTreeNode)AppContext.getCampaignNodes().get(key_c);

    CampaignTreePanel panel = (CampaignTreePanel)(AppContext.mainFrame.getCampaignTree().getTree());
    panel.expandNode(node_);
    // Switches the main window to the campaign tree's tab so the new campaign is visible.
    int tab_to_select = AppContext.mainFrame.getCampaignTree().getIndex();
    AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab_to_select);

    String key_s = TreeNodeData.uniqueIdOf((short) 9, sessionId);
    node_ = (SearchTreeNode)AppContext.getCampaignNodes().get(key_s);
    // If the session node cannot be found after the reload, an error is shown and the dialog stays
    // open without starting the run.
    if (node_== null) {
      CUtils.showErrorMessage(corePanel,
                              AppContext.translator.getTerm("error.title.Sql_error"),
                              AppContext.translator.getTerm("error.content.Sql_error"),
                              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                              0);
      return;
    }
    panel.selectNode(node_);

    this.onOpen();

    // The dialog is cleared and disposed before the run starts. startCampaignSession then reads
    // the main frame's details panel, after the session node has been selected above.
    ActionHandler.disposeRunTestDialog();

    ////////////////////////////////////////////////////////////////////////////////
    // Run test
    ////////////////////////////////////////////////////////////////////////////////

    ActionHandler.startCampaignSession( (SessionDetailsPanel)(AppContext.mainFrame.campaignDetailPanel));
  }

   /**
    * Gives access to the footer built in the constructor with this panel as its owner.
    */
   public ControlBar getFooter() {
    return this.footer;
  }

}
