/*
 * Builds a tabbed form that is pre-filled from an existing campaign session (sessionData). On
 * submit it creates a new session through CopyDialogs.importCampaignSession, placed under the
 * source session's parent and grandparent. The constructor builds one sub-panel per tab, each tree
 * panel over its own clone of an application tree. Submit reads those sub-panels back in a fixed
 * order and stops at the first missing selection. The AGENTS_POOL, LOAD_AND_STRESS and MONITORING
 * settings change both which controls appear and how submit reads them. Cancel and a completed
 * submit both end with disposeComponents followed by DialogUtils.disposeCopyCampaignSession.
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

public class CopyCampaignSessionPanel2 extends BasePanel2 implements ActionSet {

	/**
	 * Tree over a fresh clone of the user root, opened on the source session's test id. Submit
	 * requires a chosen node here and sends the id of its FolderData as the operator id.
	 */
	private final SessionCopyPanel operatorPanel;
	/**
	 * Agent tree that submit reads in one of three ways: a multi-selection with synchronization
	 * modes under LOAD_AND_STRESS, all selected ids of type 24 under AGENTS_POOL, or otherwise a
	 * single chosen node.
	 */
	private final AgentPanel agentsPanel;
 	/**
 	 * Monitoring agent tree. Its chosen agent is read only when at least one monitored server is
 	 * selected, so a choice here on its own is not sent.
 	 */
 	CopySessionPanel2 monitoringAgentPanel;
	/**
	 * Monitored servers tree seeded with the source session's monitored servers node. Its selected
	 * ids of type 24 are passed to the import as they are, possibly empty.
	 */
	ObjectSelectionPanel2 monitoredServersPanel;
	private final CopySessionPanel sutPanel;
	private final SessionConfigPanel configurationPanel;
	/**
	 * Built with the source session's configuration item when it has one, otherwise empty. Submit
	 * requires its selected id to be above zero whenever MONITORING is set.
	 */
	private ConfigurationPanel monitoredFeaturesPanel;
	private final AttributesPanel attributesPanel;
	private final ParamsPanel2 paramsPanel;
	private final ButtonBar buttonsPanel;
	/**
	 * Users tree seeded with the source session's CC e-mails node. Its selected ids of type 12 are
	 * sent without any emptiness check.
	 */
	UserNodesPanel ccEmailsPanel;

	/**
	 * This button and firstAvailableButton share one ButtonGroup, so at most one is selected.
	 * Submit reads them only when AGENTS_POOL is set: this one selected gives execution mode "1",
	 * any other state gives "2".
	 */
	private final JRadioButton allAgentsButton;

	private final JRadioButton firstAvailableButton;

	/**
	 * Column layout for the attributes table, parsed into a DOM node in the constructor. Column
	 * titles are looked up through AppContext.localization when the class is initialized, so
	 * localization must already be set by then, and a later language change does not alter these
	 * strings. Only the value column is editable.
	 */
	static String attributesPresentation="<Presentation>"+
             "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"+

                        "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"+

                        "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("element.Attribute")+
                        "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"+

                        "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Path")+
                        "\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Name")+
                        "\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \""+7+"\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Value")+
                        "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>"+
             "</Type>"+
         "</Presentation>";

	/**
	 * Column layout for the params table. It has the same class-initialization dependency on
	 * AppContext.localization; the select and value columns are the editable ones.
	 */
	static String paramsPresentation="<Presentation>"+
                "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">"+

                        "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"+

                        "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Param")+
                        "\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Enabled")+
               			"\" preferedSize=\"70\"                     minimumSize=\""+22+
               			"\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"    type=\"boolean\"></Column>"+

                        "<Column name=\""+AppContext.localization.getTerm("label.Value")+
                        "\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>"+
                "</Type>"+
            "</Presentation>";

	/**
	 * Source session: its current settings pre-fill every tab, and its parent and grandparent ids
	 * place the new session.
	 */
	CampaignSessionPanel sessionData;

	/**
	 * Builds every sub-panel from the source session before arranging them as tabs. Each tree
	 * panel gets its own clone plus its own nodeIndex and subfolders maps, filled by
	 * TreeFactory.indexNodes before the panel is built, so no two panels share tree nodes or index
	 * maps.
	 */
	public CopyCampaignSessionPanel2(CampaignSessionPanel sessionData){
		super(sessionData.getOwnerWindow());

		this.sessionData = sessionData;
		// The id of this element data is what the attribute and param XML are fetched for further
		// down.
		ElementNodeData data= (ElementNodeData)node.getUserObject();

		buttonsPanel= new ButtonBar(0L + 1L + 2L,this);

		String currentFolderUID = sessionData.getTestId();

		TreeNode2 root2 = TreeFactory.cloneTree((short) 1,AppContext.getUserRoot());
		Hashtable nodeIndex = new Hashtable();
		Hashtable subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
		operatorPanel = new SessionCopyPanel(this,root2,nodeIndex,subfolders,currentFolderUID);


		// build agents panel
		ButtonGroup pathGroup = new ButtonGroup();

		allAgentsButton = new JRadioButton(AppContext.localization.getTerm("label.All_agents"));
		allAgentsButton.setEnabled(true);
		// Preselection follows the source session path: "1" selects all agents and "2" the first
		// available agent. Any other value leaves both unselected, and a submit under AGENTS_POOL
		// would then send mode "2".
		allAgentsButton.setSelected(sessionData.getSessionPath().equals("1"));
		pathGroup.add(allAgentsButton);
		firstAvailableButton = new JRadioButton(
				AppContext.localization.getTerm("label.First_available_agent_in_the_pool"));
		firstAvailableButton.setEnabled(true);
		firstAvailableButton.setSelected(sessionData.getSessionPath().equals("2"));
		pathGroup.add(firstAvailableButton);

		JPanel pathPanel = new JPanel(new GridLayout(2,1));
		pathPanel.setBorder(BorderFactory.createTitledBorder(
				" " + AppContext.localization.getTerm("label.Execute_on") + " "
		));
		pathPanel.add(allAgentsButton);
		pathPanel.add(firstAvailableButton);


		// refresh agents
		sessionData.refreshAgents();

		Node selectedNode = sessionData.getDetailsNode();
		root2 = TreeFactory.cloneTree((short) 3,AppContext.getAgentRoot());
		nodeIndex = new Hashtable();
		subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
		agentsPanel = new AgentPanel(this,root2,nodeIndex,subfolders,selectedNode);
		JPanel agentsTabPanel = new JPanel(new BorderLayout());
		// With a pool configured, the execution-mode radio buttons head the agents tab. Without
		// one, only the label from PublicFilterPanel is shown there and the radio buttons are
		// never displayed.
		if (AppContext.settings.get("AGENTS_POOL") != null)
			agentsTabPanel.add(pathPanel, BorderLayout.NORTH);
		else
        agentsTabPanel.add(new PublicFilterPanel(
			AppContext.settings.get("AGENTS_POOL") == null,
			AppContext.localization.getTerm("ads.info.agents_pool",AppContext.termArgument)).getLabel(),BorderLayout.NORTH);
        agentsTabPanel.add(agentsPanel.getPanel(),BorderLayout.CENTER);

    // Monitoring agent tree, opened on the source session's monitoring agent id.
    String monitoringAgentId = sessionData.getMonitoringAgentId();
    root2 = TreeFactory.cloneTree((short) 3,AppContext.getAgentRoot());
		nodeIndex = new Hashtable();
		subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
    monitoringAgentPanel = new CopySessionPanel2(this,root2,nodeIndex,subfolders,monitoringAgentId);

    Node mSNode = sessionData.getMonitoredServersNode();
    root2 = TreeFactory.cloneTree((short) 3,AppContext.getAgentRoot());
    nodeIndex = new Hashtable();
		subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
		monitoredServersPanel = new ObjectSelectionPanel2(this,root2,nodeIndex,subfolders,mSNode);

		// A null configuration item yields an empty monitored features panel rather than a
		// failure.
		ConfigItem mC = sessionData.getConfigurationItem();
    if (mC != null)
      monitoredFeaturesPanel = new ConfigurationPanel(this,true,false,mC);
    else monitoredFeaturesPanel = new ConfigurationPanel(this,true, false);

		String currentSutId = sessionData.getSessionKey();
		root2 = TreeFactory.cloneTree((short) 2,AppContext.getSutRoot());
		nodeIndex = new Hashtable();
		subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
		sutPanel = new CopySessionPanel(this,root2,nodeIndex,subfolders,currentSutId);

		// The configuration tab starts from the source session's configuration names, their values
		// and its two parent-result actions. Submit later reads all of these back from this panel.
		Vector currentSessionConfigs = sessionData.getConfigurations();
		Vector currentSessionConfigValues = sessionData.getConfigurationValues();
		int OnParentFailedAction =    sessionData.getOnParentFailed();
    	int OnParentUnknownAction =  sessionData.getOnParentUnknown();
		configurationPanel = new SessionConfigPanel(this, currentSessionConfigs, true,
			currentSessionConfigValues, OnParentFailedAction, OnParentUnknownAction);

		// Each XML string is parsed and the first child of its document is handed on: the static
		// layout as the column description, the database XML as the rows.
		Node attrsNode = CXmlDocumentFactory.createXMLDoc(this.attributesPresentation).getFirstChild();
		// Attributes and params are fetched by the id of this panel's own element data, passed as
		// a decimal string.
		String attributesXml = ServiceLocator.getDatabaseService().getAttributesXml(""+data.getId());
		Node attachedsNode = CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
		attributesPanel = new AttributesPanel(this,attrsNode,attachedsNode,false);

		Node params = CXmlDocumentFactory.createXMLDoc(this.paramsPresentation).getFirstChild();
		String paramsXml = ServiceLocator.getDatabaseService().getParamsXml(""+data.getId());
		Node paramValues = CXmlDocumentFactory.createXMLDoc(paramsXml).getFirstChild();
		paramsPanel = new ParamsPanel2(this,params,paramValues,false);

		Node ccNode = sessionData.getCcEmailsNode();
    root2 = TreeFactory.cloneTree((short) 1,AppContext.getUserRoot());
		nodeIndex = new Hashtable();
		subfolders = new Hashtable();
		TreeFactory.indexNodes(root2,nodeIndex,subfolders);
		ccEmailsPanel = new UserNodesPanel(this,root2,nodeIndex,subfolders,ccNode);


		// Tabs are added in display order. The three monitoring tabs appear only when MONITORING
		// is set, although their panels are always built and later emptied by disposeComponents.
		JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);
        tabbedPane.addTab(AppContext.localization.getTerm("label.Test_operator"),null, operatorPanel.getPanel(),
          AppContext.localization.getTerm("tooltip.item._set","label.the_test_operator"));                        //i18n
		tabbedPane.addTab(AppContext.localization.getTerm("element.Agents"),
		      null,agentsTabPanel,AppContext.localization.getTerm("tooltip.item._set","element.the_agents"));            //i18n
    if (AppContext.settings.get("MONITORING") != null) {
      tabbedPane.addTab(AppContext.localization.getTerm("label.Monitoring_agent"), null, monitoringAgentPanel.getPanel(),
              AppContext.localization.getTerm("tooltip.item._set", "label.the_monitoring_agent"));
      tabbedPane.addTab(AppContext.localization.getTerm("label.Monitored_servers"), null, monitoredServersPanel.getPanel(),
        		      AppContext.localization.getTerm("tooltip.item._set","label.the_monitored_servers"));
      tabbedPane.addTab(AppContext.localization.getTerm("label.Monitored_features"), null, monitoredFeaturesPanel.getPanel(),
              AppContext.localization.getTerm("tooltip.item._set", "label.the_monitored_features"));
    }
		tabbedPane.addTab(AppContext.localization.getTerm("element.Sut"),null,sutPanel.getPanel(),
		      AppContext.localization.getTerm("tooltip.item._set","element.the_sut"));                                 //i18n
        tabbedPane.addTab(AppContext.localization.getTerm("label.Configuration"),null,configurationPanel.getPanel(),
          AppContext.localization.getTerm("tooltip.item._configure","element.the_campaign_session"));          //i18n
        tabbedPane.addTab(AppContext.localization.getTerm("label.Attributes"),null,
		      attributesPanel.getPanel(),AppContext.localization.getTerm("tooltip.item._set","element.the_dynamic_attributes"));     //i18n
        tabbedPane.addTab(AppContext.localization.getTerm("label.Params"),null,
		      paramsPanel.getPanel(),AppContext.localization.getTerm("tooltip.item._set","label.the_params"));         //i18n
        tabbedPane.addTab(AppContext.localization.getTerm("label.CCEmails"),null,
        		      ccEmailsPanel.getPanel(),AppContext.localization.getTerm("tooltip.item._set","label.the_ccemails"));         //i18n

		// The outer panel is also the parent of every error dialog that submit shows.
		panel=new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		panel.add(tabbedPane,BorderLayout.CENTER);
		panel.add(buttonsPanel.getButtonPanel(),BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents(){
		CTraceUtils.trace((short) 3,true,"[panel cpy sess]  ",
			"disposing all internal components of CPanel_CopyCampaignSession...");
		operatorPanel.getModel().getPanel().removeAll();
		agentsPanel.getModel().getPanel().removeAll();
    monitoringAgentPanel.getModel().getPanel().removeAll();
    monitoredServersPanel.getModel().getPanel().removeAll();
    monitoredFeaturesPanel.getPanel().removeAll();
		sutPanel.getModel().getPanel().removeAll();
		configurationPanel.getPanel().removeAll();
		attributesPanel.getPanel().removeAll();
		paramsPanel.getPanel().removeAll();
		ccEmailsPanel.getModel().getPanel().removeAll();
		buttonsPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel(){
		CTraceUtils.trace((short) 3,true,"[panel cpy sess]  ",
			"cancel pressed");
		disposeComponents();
		DialogUtils.disposeCopyCampaignSession();

	}

	@Override
	public void submit(){
		CTraceUtils.trace((short) 3,true,"[panel cpy sess]  ",
			"submit pressed");
		int chosenId=0;

		TreeNode2 selectedNode = operatorPanel.getModel().getChosenNode();
		if (selectedNode==null){
			CUtils.showErrorMessage(panel,AppContext.localization.getTerm("error.title.Missing_selection"),
		      AppContext.localization.getTerm("error.content._Missing_selection","element.user"),
		      AppContext.localization.getTerm("error.resolution._Select_item","element.a_user","element.users"),
		      0);  	//i18n
			return;
		}
		// The chosen node's user object is cast to FolderData, so the operator tree must hold
		// FolderData nodes.
		FolderData data = (FolderData) selectedNode.getUserObject();
		chosenId = data.getId();

		// Both maps are keyed by agent id, and each of the three branches below fills both before
		// they are sent.
		Hashtable chosenIds = new Hashtable();
		Hashtable chosenModes = new Hashtable();
		// Under LOAD_AND_STRESS the agent tree supplies both maps itself, and both must be
		// non-empty. This branch wins when AGENTS_POOL is also set.
		if (AppContext.settings.get("LOAD_AND_STRESS") != null) {
			chosenIds = ((ItemTree) agentsPanel.getModel()).refreshSelection();
			if (chosenIds.size() == 0){
				CUtils.showErrorMessage(panel,
				                        AppContext.localization.getTerm("error.title.Missing_selection"),
										AppContext.localization.getTerm("error.content._Missing_selection","element.agent"),
										AppContext.localization.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
										0
										);  	//i18n
				return;
			}

			chosenModes = ((ItemTree) agentsPanel.getModel()).getSynchronization();
			if (chosenModes.size() == 0){
				CUtils.showErrorMessage(panel,
				                        AppContext.localization.getTerm("error.title.Missing_selection"),
				                        AppContext.localization.getTerm("error.content._Missing_selection","element.agent"),
				                        AppContext.localization.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
				                        0
				);  	//i18n
				return;
			}
		} else {
			// With a pool, every selected id of type 24 is mapped to 1 with mode 0. For example,
			// ids 5 and 8 give {5=1, 8=1} and {5=0, 8=0}; a repeated id just overwrites its own
			// entry.
			if (AppContext.settings.get("AGENTS_POOL") != null) {
				Vector selectedVector =
						((ItemTree) agentsPanel.getModel()).getSelectedIdsOfType((short) 24);
				if (selectedVector.size() == 0){
					CUtils.showErrorMessage(panel,
					                        AppContext.localization.getTerm("error.title.Missing_selection"),
					                        AppContext.localization.getTerm("error.content._Missing_selection","element.agent"),
					                        AppContext.localization.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
					                        0
					);  	//i18n
					return;
				}
				for (int i = 0; i < selectedVector.size();i++) {
					chosenIds.put(selectedVector.get(i),1);
					chosenModes.put(selectedVector.get(i),(short) 0);
				}
			} else {
				// Without the pool or load settings, exactly one agent is taken from the chosen
				// node, again mapped to 1 with mode 0.
				selectedNode = agentsPanel.getModel().getChosenNode();
				if (selectedNode==null){
					CUtils.showErrorMessage(panel,
					                        AppContext.localization.getTerm("error.title.Missing_selection"),
					                        AppContext.localization.getTerm("error.content._Missing_selection","element.agent"),
					                        AppContext.localization.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
					                        0
					);  	//i18n
					return;
				}

				AgentNode agentNode = (AgentNode)selectedNode.getUserObject();
				chosenIds.put(agentNode.getId(),1);
				chosenModes.put(agentNode.getId(),(short) 0);
			}
		}

		// A SUT choice is required in every setting; its SutData id is later sent as a decimal
		// string.
		selectedNode = sutPanel.getModel().getChosenNode();
		if (selectedNode==null){
			CUtils.showErrorMessage(panel,AppContext.localization.getTerm("error.title.Missing_selection"),
		    	      AppContext.localization.getTerm("error.content._Missing_selection","element.sut"),
		          	  AppContext.localization.getTerm("error.resolution._Select_item","element.a_sut","element.suts"),
		      		  0); // i18n
			return;
		}
		SutData sutData = (SutData) selectedNode.getUserObject();
		int sutServerId= sutData.getId();

		// -1 marks monitoring values that were not chosen. At the import call, any of these that
		// is not above zero is sent as the string "NULL".
		int mAgentId = -1;
		Vector mA2 = new Vector();
		int mSCId = -1;
    if (AppContext.settings.get("MONITORING") != null) {
      mA2 = ((ItemTree) monitoredServersPanel.getModel()).getSelectedIdsOfType((short) 24);
      // A monitoring agent id is taken only when some monitored server is selected and the
      // monitoring tree has a chosen node. Otherwise mAgentId stays -1 and is sent as "NULL".
      if (mA2.size() > 0) {
        TreeNode2 mANode = monitoringAgentPanel.getModel().getChosenNode();
        if (mANode != null) {
          AgentNode mAData = (AgentNode) mANode.getUserObject();
          mAgentId = mAData.getId();
        }
      }
      // A monitoring configuration is mandatory whenever MONITORING is set, even when no servers
      // are selected.
      mSCId = monitoredFeaturesPanel.getSelectedId();
      if (mSCId <= 0) {
        CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Missing_selection"),
                AppContext.localization.getTerm("error.content._Missing_selection", "element.monitoring_configuration"),
                AppContext.localization.getTerm("error.resolution._Select_or_create_item", "element.a_monitoring_configuration"),
                0);
        return;
      }
    }
    Vector idCCEmails = ((TreeSelector) ccEmailsPanel.getModel()).getSelectedIdsOfType((short) 12);

		// The busy cursor is switched on here. Because the remaining checks and the import run
		// inside the try, the finally block restores the cursor on those early returns as well as
		// after the import.
		BusyCursor.setWindowVisibleWithCursor(true,panel);
		int createdId;
		try {

		// Without AGENTS_POOL the execution mode stays "1".
		String executionMode = "1";
		if (AppContext.settings.get("AGENTS_POOL") != null) {
			executionMode = allAgentsButton.isSelected()?"1":"2";
		}
		Vector configNames = configurationPanel.getConfigItems();
		Vector currentValues = configurationPanel.getConfigValues();
		// Pairs each configuration name with its value. The form is rejected when the map is empty
		// or any value equals the Integer -1, e.g. two configurations where one still maps to -1.
		Hashtable nVHashtable = AgentUtils.buildNameValueMap(configNames,currentValues);
		if (nVHashtable.values().contains(-1) || nVHashtable.size() == 0){
		     	CUtils.showErrorMessage(
				panel,AppContext.localization.getTerm("error.title.Missing_selection"),
		      	              	          AppContext.localization.getTerm("error.content._Missing_selection","element.configuration"),
		          	                      AppContext.localization.getTerm("error.resolution._Select_or_create_item","element.a_configuration"),
		      		                      0); // i18n
				return;
		}
		// A non-empty list of outdated configurations is placed between the list tags of the error
		// text, and the import does not run.
		String outdatedConfigurations = AgentUtils.getOutdatedConfigurations(configNames, currentValues);
		if (outdatedConfigurations != null && outdatedConfigurations.length() > 0){
					CUtils.showErrorMessage(
						panel,
                        AppContext.localization.getTerm("error.title.Outdated_configuration"),
                        AppContext.localization.getTerm("error.content.Outdated_configuration") + "<br/><lu>" + outdatedConfigurations + "</lu>" ,
                        AppContext.localization.getTerm("error.resolution.Create_and_select_a_new_configuration"),
		      			0
		      		);
					return;
		}

		// Imports under the source session's grandparent and parent, with ids as decimal strings.
		// It also passes the three attribute tables, the step, check and param values, both
		// parent-result actions read back from the configuration panel, the optional monitoring
		// values, the CC e-mail ids and the execution mode.
		createdId = CopyDialogs.importCampaignSession(this,node,sessionData.getGrandparentId(),
                                                          sessionData.getParentId(),""+chosenId,
                                                          chosenIds,chosenModes,""+sutServerId,
                                                          nVHashtable,attributesPanel.getPanelTable3(),
                                                          attributesPanel.getPanelTable2(),
                                                          attributesPanel.getPanelTable1(),
                                                          paramsPanel.getStepValues(),paramsPanel.getCheckValues(),
                                                          paramsPanel.getParamValues(),
                                                          configurationPanel.getParentFailedAction(),
                                                          configurationPanel.getParentUnknownAction(),
                                                          mAgentId > 0? ""+mAgentId:"NULL",
                                                          mA2,
                                                          (mSCId > 0? ""+mSCId:"NULL"),
                                                          idCCEmails,
                                                          executionMode,
                                                          true);


		} finally {
			BusyCursor.setWindowVisibleWithCursor(false,panel);
		}

		// Only an id above zero leads on: the created session's unique id is built from (short) 9
		// and createdId, looked up in the node cache, and selected only if the cache already holds
		// that node.
		if (createdId > 0){
			AppContext.dialogs.showSupportInvite();
			AppContext.dialogs.disposeCreateCategory();

			// select the created session node
			String code = ElementNodeData.uniqueIdOf((short) 9, createdId);
			selectedNode = (TreeNode2)AppContext.getNodeCache().get(code);
			if (selectedNode != null)
			    TreeSelector2.invokeSelectNode(AppContext.dialogs.changeSettings().getModel(),selectedNode);
		}

		// Reached after any import attempt, including one that returned zero or less, so the
		// dialog closes once all checks have passed.
		disposeComponents();
		DialogUtils.disposeCopyCampaignSession();
	}

	/**
	 * Returns the button bar built in the constructor, which was given this panel when it was
	 * created.
	 */
	public ButtonBar getButtonsPanel(){
		return buttonsPanel;
	}
}
