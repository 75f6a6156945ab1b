/*
 * Lets the user choose which agents run a test, then saves that choice. The constructor builds an
 * agent tree whose shape depends on the LOAD_AND_STRESS and AGENTS_POOL config entries and on
 * feature 755, then pre-selects what the description node lists. submit reads the selection back
 * from the same tree into two maps keyed by agent id: one holds the instance count and one the
 * synchronization value. It stores a changed execution mode and saves through the user service.
 * submit re-reads the same config entries, so it follows the constructor's branch only while those
 * entries stay unchanged.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AgentDispatchPanel extends BasePanel implements TreeProvider, AppConstants
{
	private final ControlBar actionBar; 
	protected TreeFactPanel agentTree;
	private final JRadioButton allAgentsButton;
	private final JRadioButton firstAvailableButton;
	/**
	 * Mode loaded for the test: "1" selects the all-agents button and "2" the first-available one,
	 * while any other value leaves both unselected. submit compares against it to skip an
	 * unchanged write.
	 */
	private final String executionMode;

	/**
	 * Flag stored by setSelectable and returned by isSingleSelection; false until set.
	 */
	private boolean showOnlySelected=false;
	
	public AgentDispatchPanel(BasePanel2 parent_use, String name_use, FilterableTreeNode node_use, Hashtable hashSelected_use, Hashtable hashCollapsed_use, Node nodeDescription,
		String executionMode_use)
	{
		super(parent_use);
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ","disp panel list constructed");
		executionMode = executionMode_use;
		actionBar = new ControlBar(0L + 1L + 2L, this);
		ButtonGroup choiceGroup = new ButtonGroup();

		allAgentsButton = new JRadioButton(AppContext.dictionary.getTerm("label.All_agents"));
		allAgentsButton.setEnabled(true);
		// executionMode must be non-null here, because equals is called on it.
		allAgentsButton.setSelected(executionMode.equals("1") ? true : false);
		choiceGroup.add(allAgentsButton);

		firstAvailableButton = new JRadioButton(AppContext.dictionary.getTerm("label.First_available_agent_in_the_pool"));
		firstAvailableButton.setEnabled(true);
		firstAvailableButton.setSelected(executionMode.equals("2") ? true : false);
		choiceGroup.add(firstAvailableButton);

		final JPanel choicePanel = new JPanel(new GridLayout(2,1));
		choicePanel.setBorder(BorderFactory.createTitledBorder(" "+AppContext.dictionary.getTerm("label.Execute_on")+" "));
		choicePanel.add(allAgentsButton);
		choicePanel.add(firstAvailableButton);
		
		// Pool or load-and-stress mode: several agents can be pre-selected, each with an instance
		// count and a synchronization value read from the description.
		if((AppContext.configs.get("LOAD_AND_STRESS") != null) || (AppContext.configs.get("AGENTS_POOL") != null)){
			agentTree = new TreeFactPanel(this);
			// Four tree layouts: with feature 755 off, load-and-stress gives 4 and pool gives 1;
			// with it on they give 5 and 2. LOAD_AND_STRESS wins when both entries are set.
			if(AppContext.isEnabled(755)== false){
				if(AppContext.configs.get("LOAD_AND_STRESS") != null){
					agentTree.buildTree((short) 4,node_use,hashSelected_use,hashCollapsed_use);
				}
				else{
					agentTree.buildTree((short) 1,node_use,hashSelected_use,hashCollapsed_use);
				}
			}
			else{
				if(AppContext.configs.get("LOAD_AND_STRESS") != null){
					agentTree.buildTree((short) 5,node_use,hashSelected_use,hashCollapsed_use);
				}
				else{
					agentTree.buildTree((short) 2,node_use,hashSelected_use,hashCollapsed_use);
				}
			}
			// Parallel vectors: index i of each describes the same agent, so all three are
			// appended together or not at all.
			Vector vectorIds_agents = new Vector();
			Vector vectorNeeded_agents = new Vector();
			Vector vectorSynchronization_agents = new Vector();
			
			NodeList availableAgentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(nodeDescription, "agent");
			for(int i = 0; i < availableAgentNodes.getLength(); i++) {
				Node eltAgent = availableAgentNodes.item(i);
				// Tree keys combine type 24 with the numeric id; a missing or non-numeric id,
				// nbInstances or synchronization attribute throws out of the constructor.
				String agentId = TestNode.uniqueIdOf((short) 24, Integer.parseInt(eltAgent.getAttributes().getNamedItem("id").getNodeValue()));
				FilterableTreeNode nodeAgent = (FilterableTreeNode)agentTree.getNodesByKey().get(agentId);  
				int nbIntances = Integer.parseInt(eltAgent.getAttributes().getNamedItem("nbInstances").getNodeValue());
				short synchronization = Short.parseShort(eltAgent.getAttributes().getNamedItem("synchronization").getNodeValue());
				// Agents with no matching tree node are skipped, which keeps the three vectors
				// aligned.
				if(nodeAgent != null) {
					vectorIds_agents.add(nodeAgent);
					vectorNeeded_agents.add(nbIntances);
					vectorSynchronization_agents.add(synchronization);
				}
			}
			// Each call pairs nodes with values by vector index, so the vectors must keep the same
			// order.
			agentTree.setSelectState(vectorIds_agents, (short) 2);
			agentTree.setNbInstances(vectorIds_agents, vectorNeeded_agents);
			agentTree.setSynchronization(vectorIds_agents, vectorSynchronization_agents);
			agentTree.getButtonPanel().getDefaultRadio().setSelected(true);
			DialogActions.showPanelDialog(this, true);
			// Only small selections are auto-expanded: with a limit of 10, three pre-selected
			// agents expand the whole tree, while ten or more leave it collapsed.
			if( vectorIds_agents.size() < AppContext.treeSettings.getMaxNumberSelectedNodesAutoExpanded() ){
				agentTree.expandAllFromRoot();
			}
		}
		else{
			agentTree = new TreeFactPanel(this);
			Vector typeIds = new Vector();
			typeIds.add(Short.valueOf((short) 24));
			if(AppContext.isEnabled(755)== false){
				agentTree.buildTree((short) 8,typeIds,node_use,hashSelected_use,hashCollapsed_use);
			}
			else{
				agentTree.buildTree((short) 7,typeIds,node_use,hashSelected_use,hashCollapsed_use);
			}
			// Stays -1 when agent/@id is missing or not numeric, since parseInt then throws; only
			// a positive id is looked up, so zero or negative ids preselect nothing.
			int agentId=-1;
			try {
				agentId = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(nodeDescription, "agent/@id"));
	        } catch (NumberFormatException e) {
	        }
			if(agentId > 0 ){
				String unique = TestNode.uniqueIdOf((short) 24, agentId);
				FilterableTreeNode nodeAgent = (FilterableTreeNode)agentTree.getNodesByKey().get(unique);
				// If the id has no node in the tree, the lookup yields null, and the resulting
				// exception is caught and traced below; the panel still builds with nothing
				// chosen.
				try{
					((TestNode)nodeAgent.getUserObject()).setChoiceState(true);
					agentTree.setChosenNode(nodeAgent);
					agentTree.expandToNode(nodeAgent);
				}
				catch(Exception e){
					CTraceUtils.trace((short) 2, true, "[disp sch agt  ]  ","object not visible with current access rights");
				}
			}
		}
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		// The execution-mode radio buttons appear only in pool mode, and the action bar only when
		// feature 755 is on.
		if(AppContext.configs.get("AGENTS_POOL") != null){
			panel.add(choicePanel, BorderLayout.NORTH);
		}
		panel.add(agentTree.getPanel(), BorderLayout.CENTER);
		if(AppContext.isEnabled(755)){
			panel.add(actionBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	
	@Override
	public boolean isSingleSelection() {
		return showOnlySelected;
	}

	@Override
	public NodeTree getModel() {
		return agentTree;
	}

	@Override
	public void setSelectable(boolean showOnlySelected_use) {
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ","setting showing only selected nodes to "+showOnlySelected_use+"...");
		showOnlySelected=showOnlySelected_use;
	}

	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ","cancel pressed");
	}

	/**
	 * Builds needed_agents (agent id to instance count) and synchronization_agents (agent id to
	 * synchronization value). An empty selection shows an error and returns, leaving the dialog
	 * open. A save result other than -1 logs an event stamped with the current time and user id,
	 * then closes the dialog. A result of -1 shows an SQL error and the dialog stays open.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ","submit pressed");

		// The test id comes from the parent panel's tree node, whose user object must be a
		// TestNode.
		TestNode nodeObject= (TestNode)parent.getTreeNode().getUserObject();
		String testId=nodeObject.getId()+"";
		
		Hashtable needed_agents=new Hashtable();
		Hashtable synchronization_agents=new Hashtable();
		// Same precedence as the constructor: LOAD_AND_STRESS is checked before AGENTS_POOL.
		if(AppContext.configs.get("LOAD_AND_STRESS") != null){
			needed_agents = agentTree.refreshSelection();
			if(needed_agents.size() == 0){
	            CUtils.showErrorMessage(panel,
	                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
	                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"),
	                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
	                    JOptionPane.OK_OPTION);
	            return;				
			}
			else{
				// Both maps come from the tree's own state, and either one being empty counts as a
				// missing selection.
				synchronization_agents = agentTree.getSynchronization();
				if(synchronization_agents.size() == 0){
		            CUtils.showErrorMessage(panel,
		                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
		                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"),
		                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
		                    JOptionPane.OK_OPTION);
		            return;				
				}
			}
		}
		else if(AppContext.configs.get("AGENTS_POOL") != null){
			Vector ids = agentTree.getSelectedIds((short) 24);
			if(ids.size() == 0){
	            CUtils.showErrorMessage(panel,
	                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
	                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"),
	                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
	                    JOptionPane.OK_OPTION);
	            return;				
			}
			else{
				// Pool mode asks for one instance per agent with synchronization 0: selected ids 4
				// and 7 give {4=1, 7=1} and {4=0, 7=0}.
				for(int j=0; j<ids.size(); j++){
					needed_agents.put(ids.get(j), 1);
					synchronization_agents.put(ids.get(j), (short) 0);
				}
			}
		}
		else{
			FilterableTreeNode chosenAgentNode=agentTree.getChosenNode();
			if(chosenAgentNode==null){
	            CUtils.showErrorMessage(panel,
	                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
	                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.agent"),
	                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
	                    JOptionPane.OK_OPTION);
	            return;				
			}
			// The chosen node's user object is read as AgentNodeData, and its id becomes the only
			// key in both maps.
			AgentNodeData agentData=(AgentNodeData)chosenAgentNode.getUserObject();
			needed_agents.put(agentData.getId(), 1);
			synchronization_agents.put(agentData.getId(), (short) 0);
		}

		// The mode write runs before the agent save and does not depend on it, so it persists even
		// if the save then returns -1.
		if(AppContext.configs.get("AGENTS_POOL") != null){
			String selectedMode= (allAgentsButton.isSelected()?"1":"2");
			if(selectedMode.equals(executionMode) == false){
				ServiceLocator.getReportService().updateExecutionMode(testId, selectedMode);
			}
		}
		if(ServiceLocator.getUserService().saveAgentSettings(testId, needed_agents, synchronization_agents) != -1){
			Calendar rightNow = Calendar.getInstance();
			ServiceLocator.getUserService().logEvent("25", testId, CCalendarUtils.calendarToString(rightNow), AppContext.userId+"", "67", "");
			AppContext.dialogManager.closeDialog();
		}
		else{
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Sql_error"),
                    AppContext.dictionary.getTerm("error.content.Sql_error"),
                    AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                    JOptionPane.OK_OPTION);			
		}
	}
}
