/*
 * Lets the user pick a monitoring agent for a session from a selection tree and saves the pick to
 * the database. The constructor builds the tree for node class 24, then marks and expands the node
 * whose id is objectId. It adds the button bar only for users holding right 765. submit stores the
 * chosen agent against the session held by the parent model.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class SessionAgentPanel extends NodeSubPanel implements AppConstants,TreeView {

	private final ControlBar buttonPanel;
	protected SelectionTreePanel treePanel;
	/**
	 * Read by isEditable and set by setEditable; in this class nothing else uses it.
	 */
	private boolean showingOnlySelected = false;

	// construction
	public SessionAgentPanel(BaseNodePanel model,String orderName,SearchTreeNode rootNode,
			String objectId,Hashtable treeNodeTable,Hashtable subTreeNodeTable) {
		super(model);
		CTraceUtils.trace((short)3,true,"[disp sess agt ]  ","disp panel list constructed");
		// TOOLBAR NEEDED
		buttonPanel = new ControlBar(0L+1L+2L,this);

		treePanel = new SelectionTreePanel(this);

		// TO GET ALL INFO!
		Vector classesToDisplay = new Vector();
		classesToDisplay.add(Short.valueOf((short)24));
		treePanel.buildTree((short)7, classesToDisplay, rootNode,treeNodeTable,subTreeNodeTable);

		// EXPAND THIS NODE & THIS NODE ONLY
		try {
			// A non-numeric objectId skips the selection entirely. An id missing from the node
			// table gives a null node; the resulting failure is caught and traced as not visible
			// under the current rights.
			String uniqueId = TreeNodeData.uniqueIdOf((short)24,
					Integer.parseInt(objectId));
			SearchTreeNode node = (SearchTreeNode)treePanel.getNodeTable()
					.get(uniqueId);
			try {
				((TreeNodeData)node.getUserObject()).setChoiceState(true);
				treePanel.setChosenNode(node);
				treePanel.expandToNode(node);
			} catch (Exception e) {
				CTraceUtils.trace((short)2,true,"[disp sess agt ]  ","object not visible with current access rights");
			}
		} catch (NumberFormatException e) {
			// no numeric id: nothing to expand
		}

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(treePanel.getPanel(),BorderLayout.CENTER);
		if(AppContext.hasRight(765))
			panel.add(buttonPanel.getButtonPanel(),BorderLayout.SOUTH);
	}
	@Override
	public boolean isEditable() {
		return showingOnlySelected;
	}
	@Override
	public BaseTreePanel getTree() {
		return treePanel;
	}
	// operations
	@Override
	public void setEditable(boolean b) {
		CTraceUtils.trace((short)3,true,"[disp sess agt ]  ","setting showing only selected nodes to "+b+"...");
		showingOnlySelected=b;
	}
	@Override
	public void dispose() {
		CTraceUtils.trace((short)3,true,"[disp sch agt  ]  ","cancel pressed");
	}
	@Override
	public void submit() {
		CTraceUtils.trace((short)3,true,"[disp sch agt  ]  ","submit pressed");
		// Without a chosen agent, submit returns after a trace and writes nothing.
		if(treePanel.getChosenNode() == null) {
			CTraceUtils.trace((short)2,true,"[disp sch agt  ]  ","no agent chosen");
			return;
		}
		TreeNodeData sessionData = (TreeNodeData)
		parent.getModel().getUserObject();
		// The session id comes from the parent model's node and the agent id from the chosen node.
		// A negative DAO result shows the SQL error, and the campaign tree is reloaded whether or
		// not the write succeeded.
		String sessionId = "" + sessionData.getId();
		String agentId = "" + ((AgentNodeData)treePanel.getChosenNode().getUserObject()).getId();
		// DATABASE UPDATE
		if(ServiceRegistry.getRoleDao().setScheduleMonitoringAgent(sessionId,agentId)
				< 0) {
			CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
		}
		AppContext.mainFrame.reloadCampaignTree(); 
	}
}
