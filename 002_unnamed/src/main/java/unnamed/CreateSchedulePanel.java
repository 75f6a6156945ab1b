/*
 * Builds a tabbed dialog panel for creating a schedule under the selected campaign node, then
 * validates every tab and writes the schedule with its related rows through the service layer. The
 * constructor builds two XML-described forms, several tree sections cloned from shared application
 * trees, a configuration panel fed by the campaign's files, and attribute and parameter tables
 * loaded from database XML. submit reads these sections in a fixed order and stops at the first
 * invalid input with an error dialog, so nothing is written until every check passes. Once
 * insertSchedule returns a positive id, the child inserts follow, and each one stops on a count
 * mismatch. The option keys LOAD_AND_STRESS, AGENTS_POOL and MONITORING in AppContext.options
 * choose how agents are read and which tabs are shown.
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
 * Dialog panel that also acts as the IControlBar callback target of its own button bar, so cancel
 * and submit are driven by those buttons.
 */
public class CreateSchedulePanel extends DialogPanel implements IControlBar
{
	/**
	 * Empties the root Swing container of every section and of the button bar. Both cancel and a
	 * successful submit call it just before closing the dialog. The monitoring panels are always
	 * built in the constructor, even without MONITORING, so none of these calls reach a null
	 * field.
	 */
	@Override
	public void disposeComponents()
	{ CTraceUtils.trace((short) 3,true,"[panel crt agnt]  ","disposing all internal components of CPanel_CreateSchedule...");

		// The forms expose their container through getRootPanel, while the tree sections expose
		// theirs through their model's getPanel.
		detailsForm.getRootPanel().removeAll();
		schedulingForm.getRootPanel().removeAll();
		operatorPanel.getModel().getPanel().removeAll();
		agentsPanel.getModel().getPanel().removeAll();
		monitoringAgentPanel.getModel().getPanel().removeAll();
		monitoredServersPanel.getModel().getPanel().removeAll();
		sutPanel.getModel().getPanel().removeAll();
		configurationPanel.getOptionsPanel().removeAll();
		attributesPanel.getPanel().removeAll();
		paramsPanel.getPanel().removeAll();
		ccEmailsPanel.getModel().getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	/**
	 * Writes nothing to the database. It only clears the sections and closes the dialog, in that
	 * order.
	 */
	@Override
	public void cancel()
	{ CTraceUtils.trace((short) 3,true,"[panel crt agnt]  ","cancel pressed");

		disposeComponents();
		DialogActions.closeDialog();
	}

	// IControlBar interface
	@Override
	public void submit()
	{ 	CTraceUtils.trace((short) 3,true,"[panel crt agnt]  ","submit pressed");
									// GET THE INFORMATION SUPPLIED BY THE USER IN THE FORMS

   		String name = detailsForm.getItemValue(0);
		// The name comes from item 0 of the details form. An empty string is rejected. A name for
		// which countMatchingRows returns more than zero for table_sch, schedule_name and the
		// selected node's id is also rejected. Either case returns with the dialog still open.
		if(name.length() == 0)
		{	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Invalid_name"),
									AppContext.customFieldType.getTerm("error.content.Empty_name"),
									AppContext.customFieldType.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		else
		{ if(ServiceLocator.getDatabaseService().countMatchingRows("table_sch","schedule_name",name,"schedule_id",""+schedule.getId()) > 0)
		  {	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Invalid_name"),
									   AppContext.customFieldType.getTerm("error.content.Item_already_exists"),
									   AppContext.customFieldType.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		  }
		}

		// Item 1 of the scheduling form holds the chosen week days. It is required because it is
		// stored as is and also drives computeNextOccurence below.
		String everyChosen = schedulingForm.getItemValue(1);
		if(everyChosen.length() == 0)
		{	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
				AppContext.customFieldType.getTerm("error.content._Missing_selection","label.week_day"),
				AppContext.customFieldType.getTerm("error.resolution._Select_item","label.a_week_day","label.week_days"), 0);
			return;
		}
	   // then get the selections made by the user in the other tabs
	   FilterableTreeNode operatorNode = operatorPanel.getModel().getChosenNode();
	   // 0 is only a starting value. If no operator node is chosen, the method returns, so 0 never
	   // reaches insertSchedule.
	   int operatorId = 0;
	   if(operatorNode != null)
	   {
		   operatorId = ((UserNodeData)operatorNode.getUserObject()).getId();
	   }
	   else
	   {	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
									  AppContext.customFieldType.getTerm("error.content._Missing_selection","element.user"),
									  AppContext.customFieldType.getTerm("error.resolution._Select_item","element.a_user","element.users"), 0);
			return;
	   }

	   // Both maps are keyed by agent and filled by exactly one of three branches, tested in
	   // order. When LOAD_AND_STRESS and AGENTS_POOL are both set, only the LOAD_AND_STRESS branch
	   // runs.
	   Hashtable agents = new Hashtable();
	   Hashtable synch = new Hashtable();
	   FilterableTreeNode agentNode = null;
	   if(AppContext.options.get("LOAD_AND_STRESS") != null)
	   {// get the nodes selected to execute the campaign
			// On the load and stress path the tree panel supplies both maps itself, and each must
			// be non-empty, otherwise the same missing-agent error is shown.
			agents = ((TreeFactPanel)agentsPanel.getModel()).refreshSelection();
			if(agents.size() == 0)
			{ 	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
											   AppContext.customFieldType.getTerm("error.content._Missing_selection","element.agent"),
										       AppContext.customFieldType.getTerm("error.resolution._Select_item","element.an_agent","element.agents"), 0);
			   return;
			}
			// get the synchronization information
			synch = ((TreeFactPanel)agentsPanel.getModel()).getSynchronization();
			if(synch.size() == 0)
			{ 	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
											   AppContext.customFieldType.getTerm("error.content._Missing_selection","element.agent"),
											   AppContext.customFieldType.getTerm("error.resolution._Select_item","element.an_agent","element.agents"), 0);
			    return;
			}
	   }
	   else if(AppContext.options.get("AGENTS_POOL") != null)
	   { // get the agents selected to execute the campaign or the showcase
	   	 // On the pool path every selected node of type 24 becomes a key, with 1 in agents and 0
	   	 // in synch. For example, two selected elements a and b give agents {a=1, b=1} and synch
	   	 // {a=0, b=0}.
	   	 Vector v = ((TreeFactPanel)agentsPanel.getModel()).getSelectedOfType((short) 24);
		 if(v.size() == 0)
		 { CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Missing_selection"),
										 AppContext.customFieldType.getTerm("error.content._Missing_selection","element.agent"),
										 AppContext.customFieldType.getTerm("error.resolution._Select_item","element.an_agent","element.agents"), 0);
			return;
		 }
		 else
		 {  for(int index=0; index < v.size(); index++)
			{ agents.put(v.get(index),1);
			  synch.put(v.get(index), (short) 0);
			}
		 }
	   }
	   else
	   {  // get the node selected to execute the campaign or the showcase
		  // Without either option, exactly one chosen agent node is required, and its
		  // AgentNodeData id is the only key in both maps.
		  agentNode = agentsPanel.getModel().getChosenNode();
	      if(agentNode != null)
	      { AgentNodeData node = (AgentNodeData)agentNode.getUserObject();
	        agents.put(node.getId(),1);
	     	synch.put(node.getId(), (short) 0);
	     }
	     else
	     { CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
	   	 								  AppContext.customFieldType.getTerm("error.content._Missing_selection","element.agent"),
								     	  AppContext.customFieldType.getTerm("error.resolution._Select_item","element.an_agent","element.agents"), 0);
	     	return;
	     }
	   }

	   FilterableTreeNode sutNode = sutPanel.getModel().getChosenNode();
	   // Same pattern as the operator: 0 is only a starting value, and a missing SUT returns
	   // before any write.
	   int sutId = 0;
	   if(sutNode != null)
	   {
		   sutId = ((SutNodeData)sutNode.getUserObject()).getId();
	   }
	   else
	   {	CUtils.showErrorMessage(panel, AppContext.customFieldType.getTerm("error.title.Missing_selection"),
									  AppContext.customFieldType.getTerm("error.content._Missing_selection","element.sut"),
									  AppContext.customFieldType.getTerm("error.resolution._Select_item","element.a_sut","element.suts"), 0);
			return;
	   }

	   // get the usernode selected for the monitoring agent
	   FilterableTreeNode monitoringAgentNode = null;
	   // -1 means no monitoring agent. Because insertSchedule receives the id only when it is
	   // greater than 0, -1 is sent as the literal string NULL.
	   int monitoringAgentId = -1;
	   // never assigned: always stored as NULL
	   int secondaryMonitoringAgentId = -1;
	   // Starts as an empty vector, so insertMonitoringAgents always receives a non-null vector,
	   // even when MONITORING is off.
	   Vector secondaryMonitoringAgentIds = new Vector();
	   if(AppContext.options.get("MONITORING") != null)
	   {
		//get the monitored servers
		secondaryMonitoringAgentIds = ((TreeFactPanel)monitoredServersPanel.getModel()).getSelectedOfType((short) 24);

		// The monitoring agent is read only when at least one monitored server is selected. No
		// error is raised if no agent is chosen, and monitoringAgentId then stays -1.
		if(secondaryMonitoringAgentIds.size() > 0)
		{
			//get the monitoring agent
			monitoringAgentNode = monitoringAgentPanel.getModel().getChosenNode();
			if(monitoringAgentNode != null)
			{
				monitoringAgentId = ((AgentNodeData)monitoringAgentNode.getUserObject()).getId();
			}
		}
	   }

	   // information from the schedule section of the panel
	   String details = detailsForm.getItemValue(1);
	   // Item 0 is the enabled checkbox and item 2 the time, passed on as the form's string
	   // values.
	   String enabled = schedulingForm.getItemValue(0);
	   String atChosen = schedulingForm.getItemValue(2);
	   // The first run date is derived from the chosen week days and time, and then stored as a
	   // string.
	   java.util.Calendar c = CCalendarUtils.computeNextOccurence(everyChosen,atChosen);
	   String date = CCalendarUtils.calendarToString(c);

	   //update the execution mode
	   String mode = "1";
	   // Mode is "1" unless the pool option is on. In that case the radio buttons decide: all
	   // agents gives "1", first available gives "2". Without the option the buttons are never
	   // shown, so their state is ignored.
	   if(AppContext.options.get("AGENTS_POOL") != null)
	   {
	   	 mode = allAgentsRadio.isSelected() ? "1" : "2";
	   }

	   // The configuration ids and values are two parallel vectors, which buildNameValueMap pairs
	   // into one map.
	   Vector configurationIds = configurationPanel.getConfigItems();
	   Vector configurationValues = configurationPanel.getConfigValues();

	   Hashtable configTable = ConfigurationUtils.buildNameValueMap(configurationIds,configurationValues);

	   // contains(-1) boxes the literal to Integer -1, so it matches only Integer values equal to
	   // -1, not a Short or the string "-1". An empty map is treated as missing too.
	   if(configTable.values().contains(-1) || configTable.size() <= 0)
	   { //missing configuration
		 CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Missing_selection"),
									   AppContext.customFieldType.getTerm("error.content._Missing_selection","element.configuration"),
									   AppContext.customFieldType.getTerm("error.resolution._Select_or_create_item","element.a_configuration"), 0);
		 return;
	   }
	   else
	   { // check unknown
		 // A non-empty string from checkAllCategories lists the outdated entries. It is appended
		 // inside list markup after the message text.
		 String error = ConfigurationUtils.checkAllCategories(configurationIds,configurationValues);
		 if(error != null && error.length() > 0)
		 {
			CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Outdated_configuration"),
										  AppContext.customFieldType.getTerm("error.content.Outdated_configuration")+"<br/><lu>"+error+"</lu>",
										  AppContext.customFieldType.getTerm("error.resolution.Create_and_select_a_new_configuration"), 0);
			return;

		 }
	   }

	    // ready to access the server to write the information in the database

		int id = ServiceLocator.getUserService().insertSchedule(name,details,date,""+schedule.getId(),""+operatorId,enabled,everyChosen, atChosen, ""+sutId,""+configurationPanel.getParentFailedAction(),""+configurationPanel.getParentUnknownAction(),monitoringAgentId > 0 ? (""+monitoringAgentId) : "NULL",secondaryMonitoringAgentId > 0 ? (""+secondaryMonitoringAgentId) : "NULL",mode);
		// A positive id means the schedule row was created, and all child rows below are keyed by
		// it. Otherwise one SQL error dialog is shown and the dialog stays open.
		if(id > 0)
		{
			 // A return of -1 here or from insertMonitoringAgents shows an error but does not
			 // return, so the configuration and later inserts still run.
			 if(ServiceLocator.getUserService().insertAgents(""+id,agents,synch) == -1)
			 {	  CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												AppContext.customFieldType.getTerm("error.content.Sql_error"),
												AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
			 }
			 if(ServiceLocator.getUserService().insertMonitoringAgents(""+id,secondaryMonitoringAgentIds) == -1)
			 {	  CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												AppContext.customFieldType.getTerm("error.content.Sql_error"),
												AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
			 }

			int int1;
			// insertConfigurations must report one insert per map entry. On a mismatch the error
			// is shown, both counts are traced and the method returns. Rows already written for
			// this id are not removed here.
			if((int1 = ServiceLocator.getUserService().insertConfigurations(configTable,""+id)) != configTable.size())
			{		CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
											                 AppContext.customFieldType.getTerm("error.content.Sql_error"),
										                     AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted configurations: "+ int1 + " - should be "+configTable.size() + " !!!");
				return;
			}

			// Three attribute tables are written in turn: table 3 as values, table 2 as options
			// and table 1 as links. Each result is compared with CUtils.countNumberOfEntries of
			// its table rather than the table size. An empty table skips its call.
			Hashtable hash = attributesPanel.getPanelTable3();
			if(hash.size() > 0)
			{
				if((int1 = ServiceLocator.getUserService().insertAttributeValues(hash,""+id)) != CUtils.countNumberOfEntries(hash))
				{	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted attributes: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
				}
			}

			hash = attributesPanel.getPanelTable2();
			if(hash.size() > 0)
			{
				if((int1= ServiceLocator.getUserService().insertAttributeOptions(hash,""+id)) != CUtils.countNumberOfEntries(hash))
				{	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted attributes: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
			   }
			}

			hash = attributesPanel.getPanelTable1();
			if(hash.size() > 0)
			{
				if((int1 =  ServiceLocator.getUserService().insertAttributeLinks(hash,""+id)) != CUtils.countNumberOfEntries(hash))
				{ 	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted attributes: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
				}
			}

			// Parameter tables follow: step values go to insertParams, check values to
			// insertParamValues and param values to insertParamOptions. Each result must equal the
			// table's size, and an empty table is skipped.
			hash = paramsPanel.getStepValues();
			if(hash.size() > 0)
			{
				if((int1 = ServiceLocator.getUserService().insertParams(hash,""+id)) != hash.size())
				{	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted params: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
				}
			}

			hash = paramsPanel.getCheckValues();
			if(hash.size() > 0)
			{
				if((int1= ServiceLocator.getUserService().insertParamValues(hash,""+id)) != hash.size())
				{ 	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted params: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
				}
			}

			hash = paramsPanel.getParamValues();
			if(hash.size() > 0)
			{
				if((int1= ServiceLocator.getUserService().insertParamOptions(hash,""+id)) != hash.size())
				{
			        	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of inserted params: "+ int1 + " - should be "+CUtils.countNumberOfEntries(hash) + " !!!");
					return;
				}
			}


			// The CC email recipients are the selected nodes of type 12 in the CC email tree. The
			// insert count must equal the number selected.
			Vector selectedCCEmails = ccEmailsPanel.getModel().getSelectedOfType((short) 12);
			if(selectedCCEmails.size() >0)
			{
				if((int1 = ServiceLocator.getUserService().insertCcEmails(selectedCCEmails,""+id)) != selectedCCEmails.size())
				{
					CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
												  AppContext.customFieldType.getTerm("error.content.Sql_error"),
												  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1,true,"[panel crt sch ]  ","number of inserted cc emails: "+ int1 + " - should be "+selectedCCEmails.size() + " !!!");
					return;
				}
			}

			// Reached only when every insert check above passed. It disposes the category dialog,
			// shows the support invite, then selects the new schedule in the campaign tree by a
			// unique id built from type 25 and the new id.
			if(id > 0)
			{
				AppContext.dialogActions.disposeCreateCategory();

				AppContext.dialogActions.showSupportInvite();

				CampaignTreePanel model = ((CampaignTreePanel)AppContext.dialogActions.changeSettings().getModel());
				model.selectNodeByUniqueId(TestNode.uniqueIdOf((short) 25,id));
			}

			// The success path ends like cancel, by clearing the sections and then closing the
			// dialog.
			disposeComponents();
			DialogActions.closeDialog();
		}
		else
		{	CUtils.showErrorMessage(panel,AppContext.customFieldType.getTerm("error.title.Sql_error"),
										  AppContext.customFieldType.getTerm("error.content.Sql_error"),
										  AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}

	//
	// private or protected fields
	//

 static String attributesPresentationXml =      "<Presentation>"+
													"<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"+
													"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"+	  // must always be retrieved and not be shown
													"<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>"+   // must always be retrieved and not be shown
													"<Column name=\""+AppContext.customFieldType.getTerm("element.Attribute")+"\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"+
													"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>"+    // must always be retrieved and not be shown
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Path")+"\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>"+
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Name")+"\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \""+7+"\"></Column>"+
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Value")+"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>"+
													"</Type>"+
													"</Presentation>";


    /**
     * Column layouts for the parameter table and, above it, the attribute table. The id and type
     * columns come first and are narrow, read-only and untitled. The titled columns get their
     * headers from customFieldType during class initialisation, so AppContext.customFieldType must
     * be ready before this class is first used.
     */
    static String paramsPresentationXml =         "<Presentation>"+
    												"<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">"+
													"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>"+	  // must always be retrieved and not be shown
													"<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>"+   // must always be retrieved and not be shown
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Param")+"\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>"+
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Enabled")+"\" preferedSize=\"70\"                     minimumSize=\""+22+"\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"    type=\"boolean\"></Column>"+
													"<Column name=\""+AppContext.customFieldType.getTerm("label.Value")+"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>"+
													"</Type>"+
												    "</Presentation>";

	/**
	 * Item 0 is the mandatory name, limited to 128 characters, and item 1 is the HTML description.
	 * submit reads these items by index.
	 */
	private final FormPanel detailsForm ;

	/**
	 * Items are 0 enabled, 1 week days and 2 time. submit depends on these indices.
	 */
	private final FormPanel schedulingForm;

    /**
     * Package-private, non-final tree sections, each assigned once in the constructor. Each one
     * wraps its own cloned tree and index tables.
     */
    SchedulePanel operatorPanel;
    RunPanel    agentsPanel;
    FilterTreePanel monitoringAgentPanel;
    SelectionTreePanel3 monitoredServersPanel;
    UserGroupTreePanel    sutPanel;
    private final SessionConfigPanel  configurationPanel;
	private final DispPanelList  attributesPanel;
	private final TestDetailPanel4 paramsPanel;
	TreeSectionPanel ccEmailsPanel;

    /**
     * Both buttons share one ButtonGroup, with all agents selected by default. They are placed in
     * the agents tab and read in submit only when AGENTS_POOL is set.
     */
    private final JRadioButton  allAgentsRadio;
    private final JRadioButton  firstAvailableRadio;

	/**
	 * Created with the value 0L + 1L + 2L, which is 3, and with this panel as the IControlBar that
	 * receives cancel and submit.
	 */
	private final ControlBar    buttonPanel;

	// reference to the selected node in the schedule tree
	private final CampaignNodeData schedule;

	/**
	 * File nodes taken from the campaign details. Each node's user object is cast to TestNode, and
	 * they are used only in the constructor to build the configuration items.
	 */
	private final Vector items; // the files selected for the schedule

	/**
	 * The superclass constructor receives the details' parent panel. The inherited node field must
	 * hold a CampaignNodeData, because it is cast right after. The inherited panel field is
	 * assigned last, once all tabs exist.
	 */
	public CreateSchedulePanel(CampaignDetailsPanel campaignDetails)
	{
		super(campaignDetails.getParentPanel());

		items = campaignDetails.getFiles();

		// get the selected node in the schedule tree
		schedule = (CampaignNodeData)this.node.getUserObject();
		// Kept so the attribute XML loaded further down is fetched for this node's id.
		int scheduleId = schedule.getId();

		// create the control buttons
		buttonPanel = new ControlBar(0L + 1L + 2L,this);

		// details section
		StringBuffer buffer= new StringBuffer();
		// The form is described as an XML string whose labels are resolved through
		// customFieldType. FormPanel then builds its fields from the parsed form element.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<form>");
		buffer.append("<formItem type=\"string\" id=\"0\" name=\""+AppContext.customFieldType.getTerm("label.Name") +"\" value=\"\"     readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
		buffer.append("<formItem type=\"html\"   id=\"1\" name=\""+AppContext.customFieldType.getTerm("label.Description")+"\" value=\"\"     readOnly=\"false\" mode=\"edit\"/>");
		buffer.append("</form>");

		// getFirstChild of the parsed document is the form element that FormPanel expects.
		Node detailsNode = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
		detailsForm = new FormPanel(this,null,detailsNode);

		// scheduling section
		buffer= new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<form>");
		buffer.append("<formItem type=\"boolean\"         id=\"0\" name=\""+AppContext.customFieldType.getTerm("label.Enabled")+"\" value=\"true\" readOnly=\"false\"/>");
		buffer.append("<formItem type=\"week_day_select\" id=\"1\" name=\""+AppContext.customFieldType.getTerm("label.Every")+"\" value=\"\"     readOnly=\"false\"/>");
		buffer.append("<formItem type=\"time\"            id=\"2\" name=\""+AppContext.customFieldType.getTerm("label.At")+"\" value=\"\"     readOnly=\"false\"/>");
		buffer.append("</form>");

		Node schedulingNode = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
		schedulingForm  = new FormPanel(this,null,schedulingNode);


		// operator section
		FilterableTreeNode userNode = NodeTree.cloneTree((short) 1,AppContext.getOperatorsTree());

		// Each tree section gets a fresh clone of a shared application tree and two new tables
		// filled by indexNodes. Selections and indexes are therefore never shared between tabs,
		// even when several tabs clone the same tree.
		Hashtable hTreeTable0 = new Hashtable();
		Hashtable hTreeTable1 = new Hashtable();

		NodeTree.indexNodes(userNode, hTreeTable0, hTreeTable1);
		// visual panel	with filter
		operatorPanel = new SchedulePanel(this,userNode,hTreeTable0,hTreeTable1);


		// agents section
		ButtonGroup bg = new ButtonGroup();
		// The labels come from customFieldType. The buttons are always created, but they are only
		// shown when AGENTS_POOL is set.
		allAgentsRadio = new JRadioButton(AppContext.customFieldType.getTerm("label.All_agents"));
		allAgentsRadio.setEnabled(true);
		allAgentsRadio.setSelected(true);
		bg.add(allAgentsRadio);
		firstAvailableRadio = new JRadioButton(AppContext.customFieldType.getTerm("label.First_available_agent_in_the_pool"));
		firstAvailableRadio.setEnabled(true);
		bg.add(firstAvailableRadio);
		JPanel executionMode = new JPanel(new GridLayout(2,1));
		executionMode.setBorder(BorderFactory.createTitledBorder(" "+AppContext.customFieldType.getTerm("label.Execute_on")+" "));
		executionMode.add(allAgentsRadio);
		executionMode.add(firstAvailableRadio);

		// The agents tree is cloned three times, for the agents, monitoring agent and monitored
		// servers sections, so that a choice in one section does not alter the others.
		FilterableTreeNode agentNode = NodeTree.cloneTree((short) 3,AppContext.getAgentsTree());

		hTreeTable0 = new Hashtable();
		hTreeTable1 = new Hashtable();

		NodeTree.indexNodes(agentNode, hTreeTable0, hTreeTable1);
    	// visual panel with filter
		agentsPanel = new RunPanel(this,agentNode,hTreeTable0,hTreeTable1);


		JPanel subPanel = new JPanel(new BorderLayout());

		// With the pool option the execution-mode buttons sit above the agent tree. Otherwise an
		// AdLabel carrying the pool information takes that place, and its first argument is always
		// true in that branch.
		if(AppContext.options.get("AGENTS_POOL") != null)
		{
			subPanel.add(executionMode,BorderLayout.NORTH);
		}
		else
		{
			   AdLabel ad = new AdLabel(AppContext.options.get("AGENTS_POOL") == null,AppContext.customFieldType.getTerm("ads.info.agents_pool",AppContext.poolInfo));
			   subPanel.add(ad.getLabel(),BorderLayout.NORTH);
		}

		subPanel.add(agentsPanel.getPanel(),BorderLayout.CENTER);


	   		// monitoring agents section
			FilterableTreeNode monitoringAgentNode = NodeTree.cloneTree((short) 3,AppContext.getAgentsTree());

			// Both monitoring sections are built whatever the options are. Only their tabs depend
			// on MONITORING, which keeps disposeComponents and submit free of null checks.
			hTreeTable0 = new Hashtable();
			hTreeTable1 = new Hashtable();

			NodeTree.indexNodes(monitoringAgentNode,hTreeTable0,hTreeTable1);
			// visual panel with filter
			monitoringAgentPanel = new FilterTreePanel(this,monitoringAgentNode,hTreeTable0,hTreeTable1);

			// secondary monitoring agents section

			FilterableTreeNode secondaryMonitoringAgentNode = NodeTree.cloneTree((short) 3,AppContext.getAgentsTree());

			hTreeTable0 = new Hashtable();
			hTreeTable1 = new Hashtable();

			NodeTree.indexNodes(secondaryMonitoringAgentNode,hTreeTable0,hTreeTable1);
			// visual panel with filter
			monitoredServersPanel = new SelectionTreePanel3(this,secondaryMonitoringAgentNode,hTreeTable0,hTreeTable1);



		// suts section

		FilterableTreeNode sutNode = NodeTree.cloneTree((short) 2,AppContext.getSutsTree());

		hTreeTable0 = new Hashtable();
		hTreeTable1 = new Hashtable();

		NodeTree.indexNodes(sutNode, hTreeTable0, hTreeTable1);
    	// visual panel with filter
		sutPanel = new UserGroupTreePanel(this,sutNode,hTreeTable0,hTreeTable1);

		// configuration section

		Vector _ids = new Vector();

		// Each file node gives one ConfigItem made of its id, its name and the name returned by
		// getNameById for that id. The configuration panel then lists these items in this order.
		for(int i=0; i<items.size(); i++)
		{
			int id = ((TestNode)((FilterableTreeNode)items.get(i)).getUserObject()).getId();
			String testName = ((TestNode)((FilterableTreeNode)items.get(i)).getUserObject()).getName();
			String categoryName = ServiceLocator.getDatabaseService().getNameById(""+id);

			ConfigItem ci = new ConfigItem(id,testName,categoryName);
			_ids.add(ci);
		}
		configurationPanel = new SessionConfigPanel(this,_ids, true);

		// attributes section

 	    Node attributesPresentationNode = CXmlDocumentFactory.createXMLDoc(attributesPresentationXml).getFirstChild();

	    // The attribute rows are loaded for the selected node's id, while the parameter rows below
	    // are loaded without any id.
	    Node attributesNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttributesXml(""+scheduleId)).getFirstChild();

	    attributesPanel = new DispPanelList(this, attributesPresentationNode,attributesNode,false);

  	    // params section
  	    Node paramsPresentationNode = CXmlDocumentFactory.createXMLDoc(paramsPresentationXml).getFirstChild();

	    Node paramsNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getParamsXml()).getFirstChild();

	    paramsPanel = new TestDetailPanel4(this,paramsPresentationNode, paramsNode,false);

  	    // cc email section
	    FilterableTreeNode ccEmailsNode = NodeTree.cloneTree((short) 1,AppContext.getOperatorsTree());

	    // The CC email tree is a separate clone of the operators tree, so choosing CC recipients
	    // does not change the chosen operator.
	    hTreeTable0 = new Hashtable();
	    hTreeTable1 = new Hashtable();

	    NodeTree.indexNodes(ccEmailsNode, hTreeTable0, hTreeTable1);
	    // visual panel with filter
	    ccEmailsPanel = new TreeSectionPanel(this,ccEmailsNode,hTreeTable0, hTreeTable1);


		// everything panel
		JTabbedPane everything = new JTabbedPane();
		// The details, scheduling, SUT and configuration tabs carry the EXCLAMATION icon. Tabs
		// appear in the order they are added.
		everything.setBorder(AppContext.tabBorder);
    	everything.addTab(AppContext.customFieldType.getTerm("label.Details"),ImageLoader.getImageIcon("EXCLAMATION"),detailsForm.getRootPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.some_details"));
    	everything.addTab(AppContext.customFieldType.getTerm("label.Scheduling"),ImageLoader.getImageIcon("EXCLAMATION"),schedulingForm.getRootPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_scheduling"));
		everything.addTab(AppContext.customFieldType.getTerm("element.Operator"),null,operatorPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_test_operator"));
		everything.addTab(AppContext.customFieldType.getTerm("element.Agents"),null,subPanel,AppContext.customFieldType.getTerm("tooltip.item._set","element.the_agents"));
		// These tabs are shown only with MONITORING, which matches the condition under which
		// submit reads them.
		if(AppContext.options.get("MONITORING") != null)
		{
		   everything.addTab(AppContext.customFieldType.getTerm("label.Monitoring_agent"),null,monitoringAgentPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_monitoring_agent"));
		   everything.addTab(AppContext.customFieldType.getTerm("label.Monitored_servers"),null,monitoredServersPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_monitored_servers"));
		}
		everything.addTab(AppContext.customFieldType.getTerm("element.Sut"),ImageLoader.getImageIcon("EXCLAMATION"),sutPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","element.the_sut"));
		everything.addTab(AppContext.customFieldType.getTerm("label.Configuration"),ImageLoader.getImageIcon("EXCLAMATION"),configurationPanel.getOptionsPanel(),AppContext.customFieldType.getTerm("tooltip.item._configure","element.the_campaign_session"));
		everything.addTab(AppContext.customFieldType.getTerm("label.Attributes"),null,attributesPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","element.the_dynamic_attributes"));
		everything.addTab(AppContext.customFieldType.getTerm("label.Params"),null,paramsPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_params"));
		everything.addTab(AppContext.customFieldType.getTerm("label.CCEmails"),null,ccEmailsPanel.getPanel(),AppContext.customFieldType.getTerm("tooltip.item._set","label.the_ccemails"));

		// The inherited panel field is the dialog's content and is also the parent component for
		// every error dialog shown by submit.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		panel.add(everything,BorderLayout.CENTER);
		panel.add(buttonPanel.getButtonPanel(),BorderLayout.SOUTH);
	}


    /**
     * Exposes the control bar built in the constructor.
     */
    public ControlBar getButtonPanel()
    {
    	return buttonPanel;
    }

	/**
	 * Exposes the details form, whose item 0 is the schedule name.
	 */
	public FormPanel getDetailsForm()
	{
		return detailsForm;
	}
}
