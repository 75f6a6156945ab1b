/*
 * Lets the user pick the agents a campaign session runs on, and saves that choice. The licences
 * decide the shape: with neither LOAD_AND_STRESS nor AGENTS_POOL, a single agent is chosen in a
 * tree. Otherwise several agents can be selected, each with an instance count and a
 * synchronization value pre-filled from the config node's agent elements. With AGENTS_POOL, two
 * radio buttons also choose between all agents and the first available one. submit builds id-keyed
 * instance and synchronization tables in the same licence order, stores a changed mode, adds the
 * agents to the session and records a change entry on success.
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

/**
 * panel to dispatch a session to agents
 */
public class SessionAgentSelectionPanel extends NodeSubPanel implements AppConstants, TreeView {
	
	private final ControlBar buttonBar;
	
	/**
	 * Radio button "all agents"
	 */
	private final JRadioButton allAgentsButton;
	
	/**
	 * Radio button "first available"
	 */
	private final JRadioButton firstAvailableButton;
	
	/**
	 * The mode the panel was opened with; submit writes a new mode only when the radio choice
	 * differs from it.
	 */
	private final String executionMode;

	/**
	 * agents tree
	 */
	protected SelectionTreePanel agentTree;
	
	/**
	 * Backs isEditable and setEditable, which here stand for showing only the selected nodes.
	 */
	private boolean onlySelectedShown = false;

	/**
	 * constructor
	 */
	public SessionAgentSelectionPanel(BaseNodePanel parentPanel, String title, SearchTreeNode rootNode,
							  Hashtable nbInstancesById,
							  Hashtable synchronizationById,
							  Node configNode, String mode) {

		super(parentPanel);
		
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");
		
		executionMode = mode;
		
		// control bar
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// agent exec control
		ButtonGroup group = new ButtonGroup();
		allAgentsButton = new JRadioButton(AppContext.translator.getTerm("label.All_agents"));
		allAgentsButton.setEnabled(true);
		// mode must not be null; "1" selects all agents and "2" selects first available, while any
		// other value leaves both unselected, which submit then reads as "2".
		allAgentsButton.setSelected(mode.equals("1"));
		group.add(allAgentsButton);
		firstAvailableButton = new JRadioButton(AppContext.translator.getTerm("label.First_available_agent_in_the_pool"));
		firstAvailableButton.setEnabled(true);
		firstAvailableButton.setSelected(mode.equals("2"));
		group.add(firstAvailableButton);

		JPanel modePanel = new JPanel(new GridLayout(2, 1));
		modePanel.setBorder(BorderFactory.createTitledBorder(" "+AppContext.translator.getTerm("label.Execute_on")+" "));
		
		modePanel.add(allAgentsButton);
		modePanel.add(firstAvailableButton);

		// agents tree
		if ((AppContext.enabledLicenses.get("LOAD_AND_STRESS") == null) && (AppContext.enabledLicenses.get("AGENTS_POOL") == null)) { // a single agent is chosen

			// Neither licence is present, so a single-choice tree limited to node type 24 is
			// built.
			agentTree = new SelectionTreePanel(this);
			Vector types = new Vector();
			types.add(Short.valueOf((short) 24));
			// Right 743 picks build mode 7, otherwise 8; the same right also decides below whether
			// the control bar is shown.
			if (AppContext.hasRight(743)) {
				agentTree.buildTree((short) 7, types, rootNode, nbInstancesById, synchronizationById);
			}
			else {
				agentTree.buildTree((short) 8, types, rootNode, nbInstancesById, synchronizationById);
			}
			
			// pre-select the agent stored in the configuration
			int i=-1;
			// A missing or non-numeric agent id leaves i at -1, and only a positive id is looked
			// up.
			try{ i=Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(configNode, "agent/@id")); }catch(NumberFormatException x){
				// no valid agent id, nothing is pre-selected
			}
			if(i > 0){
				String nodeKey = TreeNodeData.uniqueIdOf((short) 24, i);
				SearchTreeNode node = (SearchTreeNode) agentTree.getNodeTable().get(nodeKey);
				// If the agent is not in the tree, node is null and the next line throws; the
				// catch turns that into a trace instead of failing the constructor.
				try{
					((TreeNodeData) node.getUserObject()).setChoiceState(true);
					agentTree.setChosenNode(node);
					agentTree.expandToNode(node);
				}
				catch(Exception x){
					CTraceUtils.trace((short) 2, true, "[disp sess agt ]  ", "object not visible with current access rights");
				}
			}

		}
		else { // load and stress or agents pool: several agents, each with its nb of instances and synchronization
			agentTree = new SelectionTreePanel(this);
			
			if (AppContext.hasRight(743)) {
				if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
					// There are four build modes: with right 743, mode 5 under LOAD_AND_STRESS and
					// mode 2 under AGENTS_POOL alone; without the right, modes 4 and 1.
					agentTree.buildTree((short) 5, rootNode, nbInstancesById, synchronizationById);
				}
				else {
					agentTree.buildTree((short) 2, rootNode, nbInstancesById, synchronizationById);
				}
			}
			else {
				if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
					agentTree.buildTree((short) 4, rootNode, nbInstancesById, synchronizationById);
				}
				else {
					agentTree.buildTree((short) 1, rootNode, nbInstancesById, synchronizationById);
				}
			}
			
			// selected agents (as nodes)
			Vector selectedNodes = new Vector();
			Vector nbInstances = new Vector();
			Vector synchronizations = new Vector();
			NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(configNode, "agent");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				
				// search corresponding tree node
				String nodeKey = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()));
				SearchTreeNode agentNode = (SearchTreeNode) agentTree.getNodeTable().get(nodeKey);
				
				// nb instances and synchronization
				int nbInstancesValue = Integer.parseInt(node.getAttributes().getNamedItem("nbInstances").getNodeValue());
				short synchronization = Short.parseShort(node.getAttributes().getNamedItem("synchronization").getNodeValue());
				
				// keep only agents present in the tree
				if (agentNode != null) {
					// The three vectors grow together, one entry per agent found, so entry i of
					// each belongs to the same agent when passed to the three setters below.
					selectedNodes.add(agentNode);
					nbInstances.add(Integer.valueOf(nbInstancesValue));
					synchronizations.add(Short.valueOf(synchronization));
				}
			}
			
			// indicate selected nodes
			agentTree.setNodesSelectState(selectedNodes, (short) 2);
			agentTree.setNodeNbInstances(selectedNodes, nbInstances);
			agentTree.setNodeSynchronizations(selectedNodes, synchronizations);
			
			// refresh the display
			agentTree.getButtonPanel().selectFilterToggle.setSelected(true);
			ActionHandler.applyNodeVisibility(this, true);
			
			// expand the tree
			if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
				agentTree.expandRoot();
			}
		}
		
		// create the actual panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		// The mode radio buttons appear only with AGENTS_POOL, which is also the only case where
		// submit reads them.
		if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
			panel.add(modePanel, BorderLayout.NORTH);
		}
		panel.add(agentTree.getPanel(), BorderLayout.CENTER);
		
		if (AppContext.hasRight(743)) {
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	
	/**
	 * cancel button
	 */
	@Override
	public void dispose() {
	
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "cancel pressed");
		
	}
	
	/**
	 * submit button
	 */
	@Override
	public void submit() {
	
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "submit pressed");
		
		// current item
		TreeNodeData ndati = (TreeNodeData) parent.getModel().getUserObject();
		String nodeId = "" + ndati.getId();
		
		Hashtable nbInstancesById = new Hashtable();
		Hashtable synchronizationById = new Hashtable();
		// LOAD_AND_STRESS is tested first, so when both licences are on, its per-agent counts are
		// used; an empty instance or synchronization table aborts with a missing-selection error.
		if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
			nbInstancesById = agentTree.refreshExpansion();
			if (nbInstancesById.size() == 0) {
				CUtils.showErrorMessage(
						panel,
						AppContext.translator.getTerm("error.title.Missing_selection"),
						AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
						JOptionPane.YES_OPTION);
				return;
			}
			synchronizationById = agentTree.getCheckedSynchronization();
			if (synchronizationById.size() == 0) {
				CUtils.showErrorMessage(
						panel,
						AppContext.translator.getTerm("error.title.Missing_selection"),
						AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
						JOptionPane.YES_OPTION);
				return;
			}
		}
		else if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
			// Pool mode gives each selected agent one instance and synchronization 0.
			Vector selectedAgents = agentTree.getSelectedIds((short) 24);
			if (selectedAgents.size() == 0) {
				CUtils.showErrorMessage(
						panel,
						AppContext.translator.getTerm("error.title.Missing_selection"),
						AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
						JOptionPane.YES_OPTION);
				return;
			}
			for (int i = 0; i < selectedAgents.size(); i++) {
				nbInstancesById.put(selectedAgents.get(i), 1);
				synchronizationById.put(selectedAgents.get(i), (short) 0);
			}
		}
		else {
			// Single-agent mode takes the chosen node, whose user object must be an AgentNodeData,
			// and stores that agent with one instance and synchronization 0.
			SearchTreeNode node = agentTree.getChosenNode();
			if (node == null) {
				CUtils.showErrorMessage(
						panel,
						AppContext.translator.getTerm("error.title.Missing_selection"),
						AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),
						JOptionPane.YES_OPTION);
				return;
			}
			AgentNodeData data = (AgentNodeData) node.getUserObject();
			nbInstancesById.put(data.getId(), 1);
			synchronizationById.put(data.getId(), (short) 0);
		}
		
		// submit
		if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
			// The mode is written only if it differs from the opening one; e.g. opened with "1"
			// and all agents still selected means no update.
			String mode = allAgentsButton.isSelected() ? "1" : "2";
			if (!mode.equals(executionMode)) {
				ServiceRegistry.getRoleDao().updateCampaignSessionPick(nodeId, mode);
			}
		}
		// A result of 0 or more logs a change stamped with the current time and user before
		// closing; -2 closes without logging; any other negative value shows an SQL error and
		// leaves the dialog open.
		int result = ServiceRegistry.getUserGroupDao().addSessionAgents(nodeId, nbInstancesById, synchronizationById, true);

		if (result >= 0) {
			Calendar calendar = Calendar.getInstance();
			ServiceRegistry.getUserGroupDao().insertChange("9", nodeId, CCalendarUtils.calendarToString(calendar), (""+AppContext.currentUserId), "67", "");

			ActionHandler.closeDialog();
		}
		else if (result == -2) {
			ActionHandler.closeDialog();
		}
		else {
			CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					JOptionPane.YES_OPTION);
		}
	}
	
	@Override
	public boolean isEditable() {
		
		// Returns the flag set through setEditable, which is false until that is called.
		return onlySelectedShown;
	}
	
	@Override
	public BaseTreePanel getTree() {
	
		return agentTree;
	}
	
	/**
	 * set showing only selected nodes
	 */
	@Override
	public void setEditable(boolean editable) {
	
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + editable + "...");
		
		onlySelectedShown = editable;
	}
}
