/*
 * Shows a tabbed form, prefilled from an existing session's details panel, for copying a campaign
 * session, and imports the copy when it is submitted. The constructor reads the source session's
 * operator, agents, monitoring settings, SUT, configurations, attributes, params and cc emails. It
 * gives each tree-based tab its own cloned tree and its own id and name maps. onSubmit checks the
 * selections one after another and stops at the first missing or invalid one with an error
 * message, leaving the dialog open. Otherwise it passes everything to
 * ProjectTreeImporter.importCampaignSession. After the import returns, and after cancel, onOpen
 * empties the sub-panels before the dialog is disposed, so onOpen must run only once all values
 * have been read.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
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
 * Window used for copying a campaign session.
 */
public class CopyCampaignSessionPanel extends BaseNodePanel implements AppConstants {
   /**
    * Attributes (similar to a tree table model but using a few adjustments).
    */
   static String attributesXml =     "<Presentation>" +
      "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +
      "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
      "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("element.Attribute") + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
      "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" + 7 + "\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>" +
      "</Type>" +
      "</Presentation>";

   /**
    * Params (similar to a tree table model but using a few adjustments).
    */
   static String paramsXml =     "<Presentation>" +
      "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
      "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +
      "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Param") + "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\"                     minimumSize=\"" + 22 + "\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"    type=\"boolean\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>" +
      "</Type>" +
      "</Presentation>";

   /**
    * Panels.
    */

   private final CopySessionOperatorPanel testOperatorPanel;
   /**
    * In onSubmit its tree is cast to SelectionTreePanel whenever the LOAD_AND_STRESS or
    * AGENTS_POOL license is enabled; with neither license, only its single selected node is read.
    */
   private final AgentPanel agentsPanel;
   /**
    * Read only when the MONITORING license is enabled and at least one monitored server is
    * checked; otherwise the copy is sent with no monitoring agent.
    */
   CopySessionPanel monitoringAgentPanel;
   ObjectSelectionPanel monitoredServersPanel;
   private final CopySessionSutPanel sutPanel;

   private final LauncherConfigPanel configurationPanel;
   /**
    * On submit, its getConfigId must return a value above zero whenever the MONITORING license is
    * enabled, even if no monitored server is checked.
    */
   private ConfigurationListPanel monitoredFeaturesPanel;
   private final DispositionDetailPanel attributesPanel;
   private final TestDetailPanel paramsPanel;
   private final ControlBar sessionPanel;
   NodeSelectionTab ccEmailsPanel;

   /**
    * On submit these two buttons map to execution mode "1" (all agents) and "2" (first available),
    * but only when the AGENTS_POOL license is enabled; otherwise the mode stays "1".
    */
   private final JRadioButton allAgentsButton;
   private final JRadioButton firstAvailableButton;
   /**
    * Kept for onSubmit, which takes the ancestor and parent ids of the copy from it.
    */
   SessionDetailsPanel sessionData;

   /**
    * Constructor.
    * @param sessionData_p
    */
   public CopyCampaignSessionPanel(SessionDetailsPanel sessionData_p) {
      // The inherited treeNode, read just below, supplies through its TreeNodeData the id used to
      // load the attribute and param tables.
      super(sessionData_p.getModel());

      sessionData = sessionData_p;
      // retrieve parent treenode infos.
      TreeNodeData treeNodeInfo = (TreeNodeData) treeNode.getUserObject();

      // The first argument evaluates to 3L. This panel is passed as the owner, and the bar's
      // button panel is placed south of the tabs at the end of the constructor.
      sessionPanel = new ControlBar(0L + 1L + 2L,
                                     this);

      // the operator of the session, preselected in the operator tab
      String sessionId = sessionData_p.getOperatorId();

      // operator panel
      {
         // extracts the user definitions
         SearchTreeNode operatorRoot = BaseTreePanel.cloneTree((short) 1,
            AppContext.getUserRoot());
         // Each tab gets a fresh clone and fresh maps. The operator and cc emails tabs both start
         // from the user root, and the three agent-based tabs start from the agent root, yet none
         // of them shares a tree or a map with another.
         Hashtable treeMap = new Hashtable();
         Hashtable treeNameMap = new Hashtable();
         BaseTreePanel.registerAll(operatorRoot,
            treeMap,
            treeNameMap);

         // builds up the operator panel.
         testOperatorPanel = new CopySessionOperatorPanel(this,
            operatorRoot,
            treeMap,
            treeNameMap,
            sessionId);
      }

      // agents panel
      JPanel global;
      {
         // - the first panel holds the execution mode radio buttons.
         ButtonGroup g = new ButtonGroup();
         allAgentsButton = new JRadioButton(AppContext.translator.getTerm("label.All_agents"));
         allAgentsButton.setEnabled(true);
         // An agents reference of "1" preselects all agents and "2" preselects the first available
         // agent; any other value leaves both unselected, and a null reference would throw here.
         allAgentsButton.setSelected((sessionData_p.getAgentsRef().equals("1")));
         g.add((allAgentsButton));
         firstAvailableButton = new JRadioButton(AppContext.translator.getTerm("label.First_available_agent_in_the_pool"));
         firstAvailableButton.setEnabled(true);
         firstAvailableButton.setSelected((sessionData_p.getAgentsRef().equals("2")));
         g.add(firstAvailableButton);
         JPanel allAgentsPanel = new JPanel(new GridLayout(2, 1));
         allAgentsPanel.setBorder(BorderFactory.createTitledBorder(
            " " + AppContext.translator.getTerm("label.Execute_on") + " "));
         allAgentsPanel.add(allAgentsButton);
         allAgentsPanel.add(firstAvailableButton);

         // reloadAgents runs before getContentNode, so the agents node handed to AgentPanel is the
         // one read after the reload.
         sessionData_p.reloadAgents();
         Node selectedAgentsNode = sessionData_p.getContentNode();

         // - retrieves the used agents.

         // extracts the agent definitions
         SearchTreeNode agentRoot = BaseTreePanel.cloneTree((short) 3,
            AppContext.getAgentRoot());
         Hashtable treeMap = new Hashtable();
         Hashtable treeNameMap = new Hashtable();
         BaseTreePanel.registerAll(agentRoot,
            treeMap,
            treeNameMap);

         // builds up the agents panel.
         agentsPanel = new AgentPanel(this,
            agentRoot,
            treeMap,
            treeNameMap,
            selectedAgentsNode);

         // - the global panel is composed of these 2 panels
         global = new JPanel(new BorderLayout());

         // Without the AGENTS_POOL license the radio buttons are built but never shown. An AdLabel
         // takes their place, and its first argument is always true in that branch.
         if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
            global.add(allAgentsPanel, BorderLayout.NORTH);
         } else {
            global.add((new AdLabel(AppContext.enabledLicenses.get("AGENTS_POOL") == null, AppContext.translator.getTerm("ads.info.agents_pool", AppContext.adsParameter))).asLabel(),
               BorderLayout.NORTH);
         }
         global.add(agentsPanel.getPanel(), BorderLayout.CENTER);
      }

      // monitoring agent panel
      {
         // retrieve the monitoring agent name, if there is a monitoring agent defined.
         String monitoringAgentName = sessionData_p.getMonitoringAgentName();

         // extracts the agent definitions
         SearchTreeNode agentRoot = BaseTreePanel.cloneTree((short) 3,
            AppContext.getAgentRoot());
         Hashtable treeMap = new Hashtable();
         Hashtable treeNameMap = new Hashtable();
         BaseTreePanel.registerAll(agentRoot,
            treeMap,
            treeNameMap);

         // builds up the monitoring agent panel.
         monitoringAgentPanel = new CopySessionPanel(this,
            agentRoot,
            treeMap,
            treeNameMap,
            monitoringAgentName);
      }

      // monitored servers panel
      {
         // The three monitoring tabs are built whatever the licenses, but they are added to the
         // tab pane only when MONITORING is enabled.
         Node monitoredServersNode = sessionData_p.getMonitoredServersNode();

         // extracts the agent definitions
         SearchTreeNode agentRoot = BaseTreePanel.cloneTree((short) 3,
            AppContext.getAgentRoot());
         Hashtable treeMap = new Hashtable();
         Hashtable treeNameMap = new Hashtable();
         BaseTreePanel.registerAll(agentRoot,
            treeMap,
            treeNameMap);

         // builds up the monitored servers panel.
         monitoredServersPanel = new ObjectSelectionPanel(this,
            agentRoot,
            treeMap,
            treeNameMap,
            monitoredServersNode);
      }

      // monitored features panel
      {
         Configuration monitoredConfiguration = sessionData_p.getMonitoredFeature();
         // A session with no monitored configuration uses the three-argument constructor instead.
         if (monitoredConfiguration != null) {
            monitoredFeaturesPanel = new ConfigurationListPanel(this,
               true,
               false,
               monitoredConfiguration);
         } else {
            monitoredFeaturesPanel = new ConfigurationListPanel(this,
               true,
               false);
         }
      }

      // retrieve the session's SUT identifier: its SUT is ticked in the copy.
      String sutId =
              ServiceRegistry.getUserDao().getSessionSutId(sessionData_p.getObjectId() + "");

      // sut panel
      {
         // extracts the sut definitions
         SearchTreeNode sutRoot = BaseTreePanel.cloneTree((short) 2,
            AppContext.getSutRoot());
         // The sutId passed below comes from the user DAO, keyed by the session's object id turned
         // into a string.
         Hashtable treeIds = new Hashtable();
         Hashtable treeNames = new Hashtable();
         BaseTreePanel.registerAll(sutRoot,
            treeIds,
            treeNames);

         // builds up the sut panel.
         sutPanel = new CopySessionSutPanel(this,
            sutRoot,
            treeIds,
            treeNames,
            sutId);
      }

      // configuration panel
      {
         /// retrieve informations from the session.
         Vector importedTypes = sessionData_p.getCategories();

         // retrieves all configuration items.
         Vector configItems = sessionData_p.getConfigItems();

         // retrieves the object parameters.
         int onFailedParent = sessionData_p.getOnParentFailed();
         // Both parent options are seeded from the source session and read back on submit through
         // getFailedOption and getUnknownOption.
         int onUnknownParent = sessionData_p.getOnParentUnknown();

         // creates the panel.
         configurationPanel = new LauncherConfigPanel(this,
            importedTypes,
            true,
            configItems,
            onFailedParent,
            onUnknownParent);
      }

      // attributes panel
      {
         // attributesXml is a static field, so its translated column headers are built once, when
         // the class is initialized, and AppContext.translator must already be set at that point;
         // the same holds for paramsXml.
         Node tableStructure = CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
         String tmp = ServiceRegistry.getUserDao().getAttributesXml("" + treeNodeInfo.getId());
         // The rows are fetched from the user DAO with the tree node's id as a string, and, as
         // with the structure, only the first child of the parsed document is passed on.
         Node tableContent = CXmlDocumentFactory.createXMLDoc(tmp).getFirstChild();
         attributesPanel = new DispositionDetailPanel(this,
            tableStructure,
            tableContent,
            false);
      }

      // params panel
      {
         // This follows the same pattern as the attributes tab. In paramsXml only the Enabled
         // (select) and Value columns are editable. On submit, the panel's selected, mandatory and
         // optional values go to the importer as separate arguments.
         Node tableStructure = CXmlDocumentFactory.createXMLDoc(paramsXml).getFirstChild();
         String tmp = ServiceRegistry.getUserDao().getParamsXml("" + treeNodeInfo.getId());
         Node tableContent = CXmlDocumentFactory.createXMLDoc(tmp).getFirstChild();
         paramsPanel = new TestDetailPanel(this,
            tableStructure,
            tableContent,
            false);
      }

      // cc emails panel
      {
         // The cc emails tab uses its own clone of the user tree, preselected from the session's
         // cc emails node; on submit its selected ids are read with type 12.
         Node ccEmailsNode = sessionData_p.getCcEmailsNode();

         // extracts the user definitions
         SearchTreeNode operatorRoot = BaseTreePanel.cloneTree((short) 1,
            AppContext.getUserRoot());
         Hashtable treeMap = new Hashtable();
         Hashtable treeNameMap = new Hashtable();
         BaseTreePanel.registerAll(operatorRoot,
            treeMap,
            treeNameMap);

         // builds up the cc emails panel.
         ccEmailsPanel = new NodeSelectionTab(this,
            operatorRoot,
            treeMap,
            treeNameMap,
            ccEmailsNode);
      }

      // tabs specification
      JTabbedPane tabPanel = new JTabbedPane();
      // Tab order is operator, then agents, then the three monitoring tabs (only with the
      // MONITORING license), then SUT, configuration, attributes, params and cc emails.
      tabPanel.setBorder(AppContext.tabBorder);
      tabPanel.addTab(AppContext.translator.getTerm("label.Test_operator"),
         null,
         testOperatorPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._set",
            "label.the_test_operator"));
      tabPanel.addTab(AppContext.translator.getTerm("element.Agents"),
         null,
         global,
         AppContext.translator.getTerm("tooltip.item._set",
            "element.the_agents"));
      if (AppContext.enabledLicenses.get("MONITORING") != null) {
         tabPanel.addTab(AppContext.translator.getTerm("label.Monitoring_agent"),
            null,
            monitoringAgentPanel.getPanel(),
            AppContext.translator.getTerm("tooltip.item._set",
               "label.the_monitoring_agent"));
         tabPanel.addTab(AppContext.translator.getTerm("label.Monitored_servers"),
            null,
            monitoredServersPanel.getPanel(),
            AppContext.translator.getTerm("tooltip.item._set",
               "label.the_monitored_servers"));
         tabPanel.addTab(AppContext.translator.getTerm("label.Monitored_features"),
            null,
            monitoredFeaturesPanel.getPanel(),
            AppContext.translator.getTerm("tooltip.item._set",
               "label.the_monitored_features"));
      }
      tabPanel.addTab(AppContext.translator.getTerm("element.Sut"),
         null,
         sutPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._set",
            "element.the_sut"));
      tabPanel.addTab(AppContext.translator.getTerm("label.Configuration"),
         null,
         configurationPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._configure",
            "element.the_campaign_session"));
      tabPanel.addTab(AppContext.translator.getTerm("label.Attributes"),
         null,
         attributesPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._set",
            "element.the_dynamic_attributes"));
      tabPanel.addTab(AppContext.translator.getTerm("label.Params"),
         null,
         paramsPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._set",
            "label.the_params"));
      tabPanel.addTab(AppContext.translator.getTerm("label.CCEmails"),
         null,
         ccEmailsPanel.getPanel(),
         AppContext.translator.getTerm("tooltip.item._set",
            "label.the_ccemails"));

      // last step: panel setup
      corePanel = new JPanel(new BorderLayout());
      corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      corePanel.add(tabPanel,
         BorderLayout.CENTER);
      corePanel.add(sessionPanel.getButtonPanel(),
         BorderLayout.SOUTH);
   }

   // Required methods

   /**
    * Disposes all internal components.
    */
   @Override
   public void onOpen() {
      // Despite its name, this empties every sub-panel with removeAll. onDeactivate and onSubmit
      // both call it just before disposing the dialog, after every value has been read; calling it
      // earlier would leave the tabs empty.
      CTraceUtils.trace((short) 3, true,
         "[panel cpy sess]  ",
         "disposing all internal components of CPanel_CopyCampaignSession...");
      // test operator panel
      testOperatorPanel.getTree().getPanel().removeAll();
      // agents panel
      agentsPanel.getTree().getPanel().removeAll();
      // monitoring panel
      monitoringAgentPanel.getTree().getPanel().removeAll();
      // monitored servers panel
      monitoredServersPanel.getTree().getPanel().removeAll();
      // monitored features panel
      monitoredFeaturesPanel.getPanel().removeAll();
      // sut panel
      sutPanel.getTree().getPanel().removeAll();
      // configuration panel
      configurationPanel.getPanel().removeAll();
      // attributes panel
      attributesPanel.getPanel().removeAll();
      // params panel
      paramsPanel.getPanel().removeAll();
      // cc emails panel
      ccEmailsPanel.getTree().getPanel().removeAll();
      // control panel
      sessionPanel.getButtonPanel().removeAll();
   }

   /**
    * Callback invoked when cancel is pressed.
    */
   @Override
   public void onDeactivate() {
      CTraceUtils.trace((short) 3, true,
         "[panel cpy sess]  ",
         "cancel pressed");
      // Cancel saves nothing: the sub-panels are emptied and then the dialog is disposed.
      onOpen();
      ActionHandler.disposeCopyCampaignSessionDialog();
   }

   /**
    * Callback invoked when submit is pressed.
    */
   @Override
   public void onSubmit() {
      CTraceUtils.trace((short) 3, true,
         "[panel cpy sess]  ",
         "submit pressed");
      // check validity of the form before submitting.

      // retrieve the test operator.
      int operatorId = 0;
      // operatorId stays 0 only on the error path. Each missing selection from here on shows a
      // message and returns, leaving the dialog open with its values intact.
      SearchTreeNode testOperator = testOperatorPanel.getTree().getSelectedNode();
      if (testOperator != null) {
         operatorId = ((UserNodeData)testOperator.getUserObject()).getId();
      } else {
         CUtils.showErrorMessage(corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection",
               "element.user"),
            AppContext.translator.getTerm("error.resolution._Select_item",
               "element.a_user",
               "element.users"),
            0);
         return;
      }

      // Both maps are keyed by agent id: agentsOrder holds each agent's order and
      // agentsCheckedSynchronization a Short flag. In the pool and single-agent branches every
      // agent gets order 1 and flag 0, so checking ids 4 and 9 in the pool gives {4=1, 9=1} and
      // {4=0, 9=0}.
      Hashtable agentsOrder = new Hashtable();
      Hashtable agentsCheckedSynchronization = new Hashtable();
      // retrieve the agents selected.
      if(AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
         // With LOAD_AND_STRESS, both maps come straight from the agents tree and each must be
         // non-empty; the two checks show the same message.
         agentsOrder =((SelectionTreePanel)agentsPanel.getTree()).refreshExpansion();
         if (agentsOrder.size() == 0) {
            CUtils.showErrorMessage(corePanel,
               AppContext.translator.getTerm("error.title.Missing_selection"),
               AppContext.translator.getTerm("error.content._Missing_selection",
                  "element.agent"),
               AppContext.translator.getTerm("error.resolution._Select_item",
                  "element.an_agent",
                  "element.agents"),
               0);
            return;
         }
         agentsCheckedSynchronization = ((SelectionTreePanel)agentsPanel.getTree()).getCheckedSynchronization();
         if (agentsCheckedSynchronization.size() == 0) {
            CUtils.showErrorMessage(corePanel,
               AppContext.translator.getTerm("error.title.Missing_selection"),
               AppContext.translator.getTerm("error.content._Missing_selection",
                  "element.agent"),
               AppContext.translator.getTerm("error.resolution._Select_item",
                  "element.an_agent",
                  "element.agents"),
               0);
            return;
         }
      } else {
         if(AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
            // Gets the first available agent in the pool
            Vector agentsIds = ((SelectionTreePanel)agentsPanel.getTree()).getSelectedIds((short) 24);
            // Only checked ids of type 24 count here. The radio buttons do not change which agents
            // are sent, only the execution mode.
            if (agentsIds.size() == 0) {
               CUtils.showErrorMessage(corePanel,
                  AppContext.translator.getTerm("error.title.Missing_selection"),
                  AppContext.translator.getTerm("error.content._Missing_selection",
                     "element.agent"),
                  AppContext.translator.getTerm("error.resolution._Select_item",
                     "element.an_agent",
                     "element.agents"),
                  0);
               return;
            } else {
               for (int i = 0; i < agentsIds.size(); i++) {
                  agentsOrder.put(agentsIds.get(i),1);
                  agentsCheckedSynchronization.put(agentsIds.get(i),(short)0);
               }
            }
         } else {
            // retrieve the agent selected.
            SearchTreeNode agent = agentsPanel.getTree().getSelectedNode();
            // Without either license, exactly one agent is sent: the id of the selected node.
            if (agent != null) {
               AgentNodeData tni = (AgentNodeData)agent.getUserObject();
               agentsOrder.put(tni.getId(), 1);
               agentsCheckedSynchronization.put(tni.getId(),(short)0);
            } else {
               CUtils.showErrorMessage(corePanel,
                  AppContext.translator.getTerm("error.title.Missing_selection"),
                  AppContext.translator.getTerm("error.content._Missing_selection",
                     "element.agent"),
                  AppContext.translator.getTerm("error.resolution._Select_item",
                     "element.an_agent",
                     "element.agents"),
                  0);
               return;
            }
         }
      }

      // retrieve the sut.
      int sutId = 0;
      SearchTreeNode sut = sutPanel.getTree().getSelectedNode();
      if (sut != null) {
         SutNodeData tni = (SutNodeData)sut.getUserObject();
         sutId = tni.getId();
      } else {
         CUtils.showErrorMessage(corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection",
               "element.sut"),
            AppContext.translator.getTerm("error.resolution._Select_item",
               "element.a_sut",
               "element.suts"),
            0);
         return;
      }

      // retrieve the monitoring agent.
      int monitoringAgentId = -1;

      // -1 marks "none" for both ids, and any value not above zero is sent to the importer as the
      // string "NULL". Without the MONITORING license both ids stay -1 and monitoredServers stays
      // empty.
      int configIdMonitoredServers = -1;

      // retrieve the monitored servers.
      Vector monitoredServers = new Vector();

      // fulfill the monitoring info, only if there is some.
      if(AppContext.enabledLicenses.get("MONITORING") != null) {
         monitoredServers = ((SelectionTreePanel)monitoredServersPanel.getTree()).getSelectedIds((short) 24);
         // The monitoring agent is read only when at least one server is checked. If servers are
         // checked but no agent is selected, no error is raised and the id stays -1.
         if (monitoredServers.size() > 0) {
            SearchTreeNode monitoringAgent = monitoringAgentPanel.getTree().getSelectedNode();
            if (monitoringAgent != null) {
               monitoringAgentId = ((AgentNodeData)monitoringAgent.getUserObject()).getId();
            }
         }
         // retrieve the monitored features associated
         configIdMonitoredServers = monitoredFeaturesPanel.getConfigId();
         // This check sits outside the server test, so a monitoring configuration is required
         // whenever the license is enabled.
         if (configIdMonitoredServers <= 0) {
            CUtils.showErrorMessage(corePanel,
               AppContext.translator.getTerm("error.title.Missing_selection"),
               AppContext.translator.getTerm("error.content._Missing_selection",
                  "element.monitoring_configuration"),
               AppContext.translator.getTerm("error.resolution._Select_or_create_item",
                  "element.a_monitoring_configuration"),
               0);
            return;

         }
      }

      // retrieve the cc emails list.
      Vector ccEmailsList = ((NodeTreePanel)ccEmailsPanel.getTree()).getSelectedIds((short) 12);

      // change cursor appearance
      DatabaseSetup.setWindowVisibleWithCursor(true,
         corePanel);

      // build-up execution mode from buttons.
      String executionMode = "1";

      if(AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
         executionMode = allAgentsButton.isSelected() ? "1" : "2";
      }

      // Check all the configurations are correctly set.
      Vector treeReferences = configurationPanel.getItems();
      // buildTypeMap combines the configuration panel's tree references and imported types. The
      // map is rejected when it is empty or when any value equals Integer -1, since contains(-1)
      // autoboxes to an Integer and compares with equals.
      Vector importedTypes = configurationPanel.getConfigs();

      // builds up the final type map.
      Hashtable configsTypeMap = AppUtilities.buildTypeMap(treeReferences,
         importedTypes);

      // check the configurations recovered.

      String faultyConfigurations = "";

      if ((configsTypeMap.values().contains(-1)) || (configsTypeMap.size() <= 0)) {
         CUtils.showErrorMessage(corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection",
               "element.configuration"),
            AppContext.translator.getTerm("error.resolution._Select_or_create_item",
               "element.a_configuration"),
            0);
         // The busy cursor was switched on above, so every return from here on resets it first;
         // the import below resets it in a finally block.
         DatabaseSetup.setWindowVisibleWithCursor(false,
            corePanel);
         return;
      } else {
         // find out what are the representations that are faulty
         faultyConfigurations = AppUtilities.checkAllFormConfigurations(treeReferences,
            importedTypes);
         // issue an error if any configuration is outdated.
         if ((faultyConfigurations != null) && (faultyConfigurations.length() > 0)) {
            // Any non-empty string from checkAllFormConfigurations blocks the import and is shown
            // inside the error text.
            CUtils.showErrorMessage(corePanel,
               AppContext.translator.getTerm("error.title.Outdated_configuration"),
               AppContext.translator.getTerm("error.content.Outdated_configuration") +
               "<br/>" +
               "<lu>" +
               faultyConfigurations +
               "</lu>",
               AppContext.translator.getTerm("error.resolution.Create_and_select_a_new_configuration"),
               0);
            DatabaseSetup.setWindowVisibleWithCursor(false,
               corePanel);
            return;
         }
      }

      int importedSessionId;
      // The finally block restores the cursor even if the import throws. An exception then skips
      // the refresh and the disposal, leaving the dialog open.
      try {
      // The copy is placed under the source session's ancestor and parent ids, the operator and
      // SUT ids are sent as decimal strings, and the last argument is true.
      importedSessionId =
         ProjectTreeImporter.importCampaignSession(
            this,
            treeNode,
            sessionData.getAncestorId(),
            sessionData.getParentId(),
            "" + operatorId,
            agentsOrder,
            agentsCheckedSynchronization,
            "" + sutId,
            configsTypeMap,
            attributesPanel.getBooleanAttributes(),
            attributesPanel.getIntegerAttributes(),
            attributesPanel.getStringAttributes(),
            paramsPanel.getSelectedValues(),
            paramsPanel.getMandatoryValues(),
            paramsPanel.getOptionalValues(),
            configurationPanel.getFailedOption(),
            configurationPanel.getUnknownOption(),
            (monitoringAgentId > 0 ? "" + monitoringAgentId : "NULL"),
            monitoredServers,
            (configIdMonitoredServers > 0 ? "" + configIdMonitoredServers : "NULL"),
            ccEmailsList,
            executionMode,
            true);
      } finally {
      // restore default cursor appearance
      DatabaseSetup.setWindowVisibleWithCursor(false,
         corePanel);
      }
      // refresh the global session tree.
      if (importedSessionId > 0) {
         // reset the global session.
         AppContext.mainFrame.reloadCampaignTree();
         AppContext.mainFrame.reloadCampaignTree();
         // match and select the associated node.
         String disUniqueId = TreeNodeData.uniqueIdOf((short) 9,
            importedSessionId);
         // After the tree reload, the new node is looked up by the unique id built from type 9 and
         // the returned session id, and it is selected only if that lookup finds it.
         SearchTreeNode selectedWidget = (SearchTreeNode)AppContext.getCampaignNodes().get(disUniqueId);
         if (selectedWidget != null) {
            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getCampaignTree().getTree(),
               selectedWidget);
         }
      }
      // Runs whether or not the importer returned a positive id, so a non-positive result still
      // closes the dialog, just without refreshing the tree.
      onOpen();
      ActionHandler.disposeCopyCampaignSessionDialog();
   }

   /**
    * Returns the control bar of this panel.
    */
   public ControlBar getSessionPanel() {
      // This is the control bar built in the constructor with this panel as its owner.
      return sessionPanel;
   }

}
