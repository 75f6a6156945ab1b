/*
 * Builds and drives a dialog that launches one test. The constructor reads the test selected in
 * the statistics panel, builds four tree panels over cloned roots (operator, agent, SUT,
 * cc-emails) plus a configuration panel for the test's object, and lays them out as tabs above a
 * control bar. submit() checks each selection, then creates a campaign holding only this test and
 * a session for it with agents, configuration and emails, refreshes the workspace trees, selects
 * the new session node and starts it. Values carried between runs go through AppContext.lastSutId
 * and AppContext.lastConfigName, which submit writes and the constructor reads; cancel and a
 * successful submit both call disposeComponents and then DialogActions.disposeRunTest.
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

/**
 * Test panel ready to be executed from the dashboard
 */
public class TestRunPanel extends BasePanel2 implements AppConstants {

    /**
     * Built for the single object of this test, so every lookup on it in submit uses index 0.
     */
    private final SessionConfigPanel configPanel;
    private final ControlBar controlBar;
    /**
     * Taken from the node selected in the statistics panel when the dialog opens; testId is the
     * only test put in the campaign and testName is the start of the campaign name.
     */
    final private int testId;
    private final int objectId;
    final private String testName;
    /**
     * Each tree panel owns a cloned root with its own index tables; submit reads the operator and
     * SUT as single selections, the agents as one or many depending on the modules, and the email
     * tree as a list of ids.
     */
    TreeBrowser userTree;
    SelectionTreePanel sutTree;
    LoadStressSelectionPanel agentTree;
    PoolPanelWrapper emailTree;

    /**
     * Constructor
     *
     * @param statPanel the dashboard tree panel used to launch tests
     */
    public TestRunPanel(StatisticsPanel2 statPanel) {
        // The selected node is read twice, once for the superclass and once into node; its user
        // object must be a TestNodeData2 or the cast throws.
        super(statPanel.getSelectedNode());
        node = statPanel.getSelectedNode();
        final TestNodeData2 nodeData = (TestNodeData2) node.getUserObject();
        testId = nodeData.getId();
        testName = nodeData.getName();


        //control bar
        long mask = 0L + 1L + 2L;
        // The mask evaluates to 3 (0 + 1 + 2) and is handed to ControlBar together with this
        // panel.
        controlBar = new ControlBar(mask, this);

        //test operator panel
        FilterableTreeNode root_robot = NodeTree.cloneTree((short) 1, AppContext.getUserRoot());
        // cloneTree gives this panel its own root, and indexNodes fills the two fresh tables from
        // that clone before the browser receives all three; the same clone, index and wrap
        // sequence repeats for agents, SUTs and emails.
        Hashtable nodes_available1 = new Hashtable();
        Hashtable folders_labels = new Hashtable();
        NodeTree.indexNodes(root_robot, nodes_available1, folders_labels);
        userTree = new TreeBrowser(this, root_robot, nodes_available1, folders_labels);

        //agent panel
        FilterableTreeNode root_agents = NodeTree.cloneTree((short) 3, AppContext.getAgentRoot());
        Hashtable nodes_available2 = new Hashtable();
        Hashtable folders_labels2 = new Hashtable();
        NodeTree.indexNodes(root_agents, nodes_available2, folders_labels2);
        agentTree = new LoadStressSelectionPanel(this, root_agents, nodes_available2, folders_labels2);

        //sut panel
        FilterableTreeNode root_sut = NodeTree.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable nodes_available3 = new Hashtable();
        Hashtable folders_labels3 = new Hashtable();
        NodeTree.indexNodes(root_sut, nodes_available3, folders_labels3);
        sutTree = new SelectionTreePanel(this, root_sut, nodes_available3, folders_labels3);

        //mark sut as selected if available
        if (AppContext.lastSutId > 0) {
            // Preselects the SUT stored by the last submit in AppContext.lastSutId; a value of 0
            // or less skips the whole block.
            final String sutKey = TestNode.uniqueIdOf((short) 11, AppContext.lastSutId);
            final FilterableTreeNode sutNode = sutTree.getModel().findNode(sutKey);
            // When findNode returns null, getUserObject throws and the catch only traces a
            // warning, so the dialog still opens with no SUT selected; a failure in the selection
            // or scrolling calls lands in the same catch.
            try {
                final SutNodeData sutNodeData = (SutNodeData) sutNode.getUserObject();
                sutNodeData.setSelected(true);
                sutTree.getModel().scrollToNode(sutNode);
                sutTree.getModel().setSelectedNode(sutNode);
            } catch (Exception e) {
                // if we get there, the SUT node is not visible with the current access rights
                CTraceUtils.trace((short) 2, true, "[panel run test]  ", "object not visible with current access rights");
            }
        }

        //configuration panel
        final Document objectDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestObjectXml("" + testId));

        // The test object XML is fetched by testId; its id and name attributes plus the label read
        // from the database describe the one category offered to the configuration panel.
        objectId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(objectDoc, "object/@id");
        final String objectIdByName = CXmlDocumentFactory.getNodeStringValueFromXPath(objectDoc, "object/@name");
        String objectLabel = ServiceLocator.getDatabaseService().getObjectLabel("" + objectId);
        Vector objectsOfTestParam = new Vector();
        objectsOfTestParam.add(new CategoryInfo(objectId, objectIdByName, objectLabel));
        configPanel = new SessionConfigPanel(this, objectsOfTestParam, true);

        // Restores in the first and only combo the configuration name remembered from the previous
        // submit.
        if (AppContext.lastConfigName != null) {
            configPanel.getConfigCombos()[0].setSelectedItem(AppContext.lastConfigName);
        }

        //emails panel
        FilterableTreeNode root_emails = NodeTree.cloneTree((short) 1, AppContext.getUserRoot());  //note: emails nodes are handled in the user tree
        // Emails are chosen from a second clone of the user root, separate from the clone used in
        // the operator tab.
        Hashtable nodes_available4 = new Hashtable();
        Hashtable folders_labels4 = new Hashtable();
        NodeTree.indexNodes(root_emails, nodes_available4, folders_labels4);
        emailTree = new PoolPanelWrapper(this, root_emails, nodes_available4, folders_labels4);

//      tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane();
        // Tab order is operator, agent, SUT, configuration, cc-emails; only the SUT and
        // configuration tabs get the EXCLAMATION icon. Titles and tooltips come from the
        // dictionary, each tooltip built from a template key and an item key.
        tabbedPane.setBorder(AppContext.tabBorder);
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Test_operator"), null, userTree.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_test_operator"));
        tabbedPane.addTab(AppContext.dictionary.getTerm("element.Agent"), null, agentTree.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "element.the_agent"));
        tabbedPane.addTab(AppContext.dictionary.getTerm("element.Sut"), ImageLoader.getImageIcon("EXCLAMATION"), sutTree.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "element.the_sut"));
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Configuration"), ImageLoader.getImageIcon("EXCLAMATION"), configPanel.getPanel(), AppContext.dictionary.getTerm("tooltip.item._configure", "element.the_campaign_session"));
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.CCEmails"), null, emailTree.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_ccemails"));

//      do layout
        panel = new JPanel(new BorderLayout());
        // The tabs fill the center and the control bar's buttons sit to the south of panel, the
        // field inherited from BasePanel2.
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Dispose all components of this panels
     */
    @Override
    public void disposeComponents() {
        // Empties the Swing containers of all six parts; cancel and the end of a successful submit
        // call this before DialogActions.disposeRunTest.
        CTraceUtils.trace((short) 3, true, "[panel run test]  ", "disposing all internal components of CPanel_RunTest...");
        userTree.getModel().getTreePanel().removeAll();
        agentTree.getModel().getTreePanel().removeAll();
        sutTree.getModel().getTreePanel().removeAll();
        configPanel.getPanel().removeAll();
        emailTree.getModel().getTreePanel().removeAll();
        controlBar.getButtonPanel().removeAll();
    }

    /**
     * Cancel action
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel run test]  ", "cancel pressed");
        // Components are cleared before the dialog itself is disposed, the same order submit uses
        // on success.
        disposeComponents();
        DialogActions.disposeRunTest();
    }

    /**
     * Launch test action
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel run test]  ", "submit pressed");

        // The campaign name is CTextUtils.left applied to the test name with 106, an underscore,
        // then the current time as text from CCalendarUtils; for a test named "Login" it is
        // "Login_" followed by that time string. The session reuses the same name.
        final Calendar cal = Calendar.getInstance();
        final String campaignName = CTextUtils.left(testName, 106) + '_' + CCalendarUtils.calendarToString(cal);
        final String campaignSessionName = campaignName;

        //RBAC: check if user has right to add a new campaign
        if (!AppContext.isAdministrator() && !AppContext.userRights.contains(30)) {
            // Non-administrators need 30 in AppContext.userRights; the check runs before any
            // selection is read, so a refused user never sees selection errors.
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Operation_impossible"), AppContext.dictionary.getTerm("error.content.Not_enough_rights"), AppContext.dictionary.getTerm("error.resolution.Ask_team_manual_folder"), 0);
            return;
        }

        /*------------------------------------------------------------------------------------*/
        /*------------------ user selection control section ----------------------------------*/
        /*------------------------------------------------------------------------------------*/
        final FilterableTreeNode usernode = userTree.getModel().getSelectedNode();
        // Each required selection is checked in turn, and the first missing one shows an error and
        // returns before anything is written to the database.
        if (usernode == null) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
            return;
        }
        final UserNodeData nodeData1 = (UserNodeData) usernode.getUserObject();
        final int account_id = nodeData1.getId();

        /*------------------------------------------------------------------------------------*/
        /*------------------ sut selection control section ----------------------------------*/
        /*------------------------------------------------------------------------------------*/
        /*table sut id*/
        final FilterableTreeNode sutnode = sutTree.getModel().getSelectedNode();
        if (sutnode == null) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.sut"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"), 0);
            return;
        }
        // The SUT id is stored in AppContext as soon as it is read, before the later checks, so
        // the next dialog preselects it even if this submit stops early.
        final SutNodeData nodeData2 = (SutNodeData) sutnode.getUserObject();
        final int sut_id = nodeData2.getId();
        AppContext.lastSutId = sut_id;

        /*------------------------------------------------------------------------------------*/
        /*------------------ agent selection control section ----------------------------------*/
        /*------------------------------------------------------------------------------------*/

        Hashtable hashtable_agent_id = new Hashtable();
        // Both tables are keyed by agent id, one holding a value per agent and the other a
        // synchronization value, and both go to insertSessionAgents; remote_name holds agent names
        // used as a fallback in the reachability loop.
        Hashtable hashtable_agent_sync = new Hashtable();
        Vector remote_name = new Vector();

        // With the LOAD_AND_STRESS module present, names come from getSelectedNames, ids from
        // refreshSelection and sync values from getSynchronization, and both tables must be
        // non-empty. Otherwise one selected agent node yields one entry each: its name, its id
        // mapped to 1, and its id mapped to (short) 0.
        if (AppContext.modules.get("LOAD_AND_STRESS") != null) {  // several agents may be selected
            remote_name = agentTree.getModel().getSelectedNames((short) 24);
            hashtable_agent_id = ((TreeFactPanel) agentTree.getModel()).refreshSelection();
            if (hashtable_agent_id.size() == 0) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
                return;
            }

            hashtable_agent_sync = ((TreeFactPanel) agentTree.getModel()).getSynchronization();
            if (hashtable_agent_sync.size() == 0) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
                return;
            }
        } else {
            final FilterableTreeNode agentnode = agentTree.getModel().getSelectedNode();
            if (agentnode == null) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0);
                return;
            } else {
                final AgentNodeData agentData = (AgentNodeData) agentnode.getUserObject();
                remote_name.add(agentData.getName());
                hashtable_agent_id.put(agentData.getId(), 1);
                hashtable_agent_sync.put(agentData.getId(), (short) 0);
            }
        }

        /*------------------------------------------------------------------------------------*/
        /*------------------ configuration-target selection control section ------------------*/
        /*------------------------------------------------------------------------------------*/

        final int idx = 0;
        // Index 0 is the only configuration slot, matching the single object given to the
        // configuration panel, and -1 means nothing was chosen. The chosen name is saved in
        // AppContext.lastConfigName for the constructor to restore next time.
        final int config_id = configPanel.getConfigId(idx);
        if (config_id == -1) {
            CTraceUtils.trace((short) 1, true, "[panel run test]  ", "no configuration chosen");
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.configuration"), AppContext.dictionary.getTerm("error.resolution._Select_or_create_item", "element.a_configuration"), 0);
            return;
        }
        AppContext.lastConfigName = configPanel.getConfigName(idx);

        /*------------------------------------------------------------------------------------*/
        /*------------------ remote agent reachability check  --------------------------------*/
        /*------------------------------------------------------------------------------------*/
        boolean result = true;
        // Walks the agent ids and checks name resolution for each agent whose id text differs from
        // AppContext.localAgentId. The name comes from the agent node found by its unique id in
        // the tree index, else from remote_name at the same position i. A failed check shows a
        // warning and the loop moves on to the next agent.
        Enumeration agent_keys = hashtable_agent_id.keys();
        for (int i = 0; i < hashtable_agent_id.size(); i++) {
            Integer agent_id = (Integer) agent_keys.nextElement();
            FilterableTreeNode agentNode = (FilterableTreeNode) agentTree.getModel().getNodesByKey().get(TestNode.uniqueIdOf((short) 24, agent_id.intValue()));
            String aName = agentNode != null ? ((TestNode) agentNode.getUserObject()).getName() : (String) remote_name.get(i);
            if (!("" + agent_id).equals(AppContext.localAgentId)) {
                CTraceUtils.trace((short) 3, true, "[panel run test]  ", "the user chose to run the test on an remote agent: " + aName);
                if (!NetUtils.isResolvableHost(aName)) {
                    result = false;
                    CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("warning.title.Unreachable_agent"), AppContext.dictionary.getTerm("warning.content.Unreachable_agent"), AppContext.dictionary.getTerm("warning.resolution.Verify_agent_name"), 2);
                }
            }
        }

        /*------------------------------------------------------------------------------------*/
        /*-------------------- not already exist name section --------------------------------*/
        /*------------------------------------------------------------------------------------*/

        String whereColumns = "folder_id";
        // The duplicate-name check looks in folder "30", the same folder value insertCampaign
        // receives below; a count above zero stops the submit before any insert.
        String whereValues = "30";

        String checkingColumn = "campaign_name";
        String checkingValue = campaignName;

        int count = ServiceLocator.getDatabaseService().countRows("table_camp", checkingColumn, checkingValue, whereColumns, whereValues);
        if (count > 0) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Invalid_name"), AppContext.dictionary.getTerm("error.content.Item_already_exists"), AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }

        /*------------------------------------------------------------------------------------*/
        /*-------------------- test selection control section --------------------------------*/
        /*------------------------------------------------------------------------------------*/

        // build list of ids of selected test
        int size = 1;
        // The campaign gets exactly one test, this panel's testId, and size holds that count for
        // comparison with the rows insertCampaignTests reports.
        Vector ids_selected_tests = new Vector();
        ids_selected_tests.add(testId);

        if (1 > ids_selected_tests.size()) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.test"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), 0);
            return;
        }

        /*------------------------------------------------------------------------------------*/
        /*-------------------- test campaigning section --------------------------------------*/
        /*------------------------------------------------------------------------------------*/
        /*insert campaign*/
        int campaign_id = ServiceLocator.getUserService().insertCampaign(campaignName, "30", "[campaign automatically generated to run one single test]", "1");

        // A campaign id of 0 or less counts as an insert failure. Rows written before any later
        // return stay in the database; this method issues no deletes.
        if (campaign_id <= 0) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        } else {
            /* insert test in campaign */
            int number_of_effective_inserted_rows = ServiceLocator.getUserService().insertCampaignTests(ids_selected_tests, "" + campaign_id);
            if (number_of_effective_inserted_rows != size) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                String text = "number of inserted rows: " + number_of_effective_inserted_rows + " - should be " + size + " !!!";
                CTraceUtils.trace((short) 1, true, "[panel run test]  ", text);
                return;
            }

        }

        /*---------------------------------------------------------------------------------------------------------------*/
        /*-------------------- test campaign session section --------------------------------------*/
        /*-------------------------------------------------------------------------------------------------------------*/

        //refresh tree tracking campaigns
        AppContext.workspace.refreshTrees();

        // add campaign in tree
        String campaignKey = TestNode.uniqueIdOf((short) 3, 30);
        // refreshTrees runs first so the node map holds the folder node keyed by
        // uniqueIdOf((short) 3, 30), which the campaign tab then expands.
        FilterableTreeNode myNode6 = (FilterableTreeNode) AppContext.getNodeMap().get(campaignKey);
        ((CampaignTreePanel) AppContext.workspace.getCampaignTab().getModel()).expandNode(myNode6);

        //check if campaign session name already exist */
        checkingValue = campaignSessionName;

        // The session name equals the campaign name and is checked only among sessions whose
        // campaign_id is the new campaign's id.
        String id_temp = "" + campaign_id;
        count = ServiceLocator.getDatabaseService().countRows("table_sess", "campaign_session_name", checkingValue, "campaign_id", id_temp);
        if (count > 0) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Invalid_name"), AppContext.dictionary.getTerm("error.content.Item_already_exists"), AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }

        // account_id, sut_id and campaign_id are passed as strings; the other arguments are fixed
        // values passed as given, including a Java null and the literal text "NULL" twice.
        int session_id = ServiceLocator.getUserService().insertCampaignSession(campaignSessionName,
                "" + campaign_id,
                "" + account_id,
                "" + sut_id,
                null,
                "3",
                "1",
                "NULL",
                "NULL",
                "1");
        // A session id of 0 or less stops the submit. Otherwise the agents are stored from the two
        // agent tables; a -1 result shows an error, and the method still goes on to store the
        // configuration as a one-entry table mapping objectId to config_id.
        if (session_id <= 0) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        } else {
            //insert the agents of the session
            int cod = ServiceLocator.getUserService().insertSessionAgents("" + session_id, hashtable_agent_id, hashtable_agent_sync, false);

            if (cod == -1) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            }
            //now insert selected configuration
            Hashtable hash = new Hashtable();
            hash.put(objectId, config_id);
            cod = ServiceLocator.getUserService().insertSessionConfigurations(hash, "" + session_id);
        }

        /*-------------------------------------------------------------------------------------------*/
        /*-------------------- campaign session ccemails managment ----------------------------------*/
        /*-------------------------------------------------------------------------------------------*/
        Vector emails = emailTree.getModel().getSelectedIds((short) 12);
        // Cc-email ids are stored only when some are selected; the reported count must equal the
        // number of ids, or the submit stops after tracing both numbers.
        if (emails.size() > 0) {
            int num_inserted_columns = ServiceLocator.getUserService().insertSessionEmails(emails, "" + session_id);
            if (num_inserted_columns != emails.size()) {
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                String text = "number of inserted cc emails: " + num_inserted_columns + " - should be " + emails.size() + " !!!";
                CTraceUtils.trace((short) 1, true, "[panel run test]  ", text);
                return;
            }
        }

        //refresh tree tracking campaign sessions
        AppContext.workspace.refreshTrees();

        //get current campaign node
        String campaignSessionKey = TestNode.uniqueIdOf((short) 8, campaign_id);
        // The second refreshTrees makes the new session visible in the node map; the node keyed by
        // uniqueIdOf((short) 8, campaign_id) is expanded so its session child can be selected.
        FilterableTreeNode myNode4 = (FilterableTreeNode) AppContext.getNodeMap().get(campaignSessionKey);

        CampaignTreePanel temp = (CampaignTreePanel) AppContext.workspace.getCampaignTab().getModel();
        temp.expandNode(myNode4);

        // retrieve index of results "tracked" tab
        final int tabCount = AppContext.workspace.getCampaignTab().getTabIndex();

        //place on results "tracked" tab
        AppContext.workspace.getTabbedPane().setSelectedIndex(tabCount);

        //now select child node, that is this campaign session node
        //get current campaign session node
        campaignSessionKey = TestNode.uniqueIdOf((short) 9, session_id);
        // The session node is looked up by uniqueIdOf((short) 9, session_id) after switching to
        // the campaign tab's index; if the refresh did not add it, an error is shown and the
        // dialog stays open.
        FilterableTreeNode myNode5 = (FilterableTreeNode) AppContext.getNodeMap().get(campaignSessionKey);

        if (myNode5 == null) {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        } else {
            temp.selectNode(myNode5);
        }

        // Closing follows the same order as cancel; startCampaignSession then receives the
        // workspace's current panel, cast to CampaignSessionPanel, after the session node was
        // selected.
        disposeComponents();
        DialogActions.disposeRunTest();
        DialogActions.startCampaignSession((CampaignSessionPanel) AppContext.workspace.currentPanel);
    }

    /**
     * Get the control bar of the Run test panel
     *
     * @return the requested ControlBar object
     */
    public ControlBar getFooter() {
        // The bar built in the constructor with mask 3.
        return controlBar;
    }

}
