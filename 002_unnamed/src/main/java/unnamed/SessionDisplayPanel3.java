/*
 * Shows a session's agent tree and lets the user link one chosen agent to the test node of the
 * parent panel. The constructor builds the tree and tries to mark, choose and expand the node
 * named by siblingName. It adds the control bar only when right 765 is allowed, and the bar calls
 * back into submit and close. setSelectable stores the flag that isSingleSelection reports.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * displays the agent tree of a test session ; submit links the chosen agent
 * to the current node
 */
public class SessionDisplayPanel3
extends BasePanel
implements TreeProvider, AppConstants
{
	protected 				TreeFactPanel				 					tree1;
	private 				boolean									selectedOnly 					= false;
	private final ControlBar									buttonBar;
	
	public SessionDisplayPanel3(BasePanel2 parent, 
			String						nodeLabel, 
			FilterableTreeNode			nodeRoot, 
			String 						siblingName, 
			Hashtable 					nodesIndex, 
			Hashtable 					subNodesIndex)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");
		buttonBar = new ControlBar(0L + 1L + 2L, this);
			
		tree1= new TreeFactPanel(this);
		// Node type 24 is the only type passed to the tree build, and the same type forms the key
		// looked up below.
		Vector vnTypes1= new Vector();
		vnTypes1.add(Short.valueOf((short) 24));
		tree1.buildTree((short) 7,
				vnTypes1,
				nodeRoot,
				nodesIndex, 
				subNodesIndex);
		
		// for tree panel : select and expand the chosen node
		try
		{
 			// siblingName must be a decimal integer, e.g. "12" gives the key uniqueIdOf(24, 12);
 			// non-numeric text throws NumberFormatException and nothing is selected.
 			String testNodeId= TestNode.uniqueIdOf((short) 24, Integer.parseInt(siblingName));
			FilterableTreeNode xnode1= (FilterableTreeNode) tree1.getNodesByKey().get(testNodeId);

			//	select it
				try
				{
					((TestNode) xnode1.getUserObject()).setChoiceState(true);
					// Any exception while marking, choosing or expanding is caught below and only
					// traced.
					tree1.setChosenNode(xnode1);
					tree1.expandToNode(xnode1);
				}
				catch(Exception ex1)
				{
					CTraceUtils.trace((short) 2, true, "[disp sess agt ]  ", "object not visible with current access rights");
				}
		}
		catch(NumberFormatException en)
		{
			// not a numeric id: nothing to select
		}
			
		panel= new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		
		panel.add(tree1.getPanel(), BorderLayout.CENTER);
		if (AppContext.isAllowed(765))
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	public boolean isSingleSelection()
	{
		return selectedOnly;
	}
	public NodeTree getModel()
	{
		return tree1;
	}
	public void setSelectable(boolean selectedOnly) 
	{
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to "+selectedOnly+"...");
		this.selectedOnly= selectedOnly;
	}
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "cancel pressed");
	}

	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "submit pressed");
		TestNode testNode= ((TestNode)parent.getTreeNode().getUserObject());
		String testNodeId= ""+testNode.getId();
		// Without a chosen agent, submit returns early: nothing is linked and the tree is not
		// refreshed.
		if (tree1.getChosenNode() == null)
		{
			CTraceUtils.trace((short) 2, true, "[disp sch agt  ]  ", "no agent chosen, nothing to link");
			return;
		}
		AgentNodeData agent= (AgentNodeData)(tree1.getChosenNode().getUserObject());
		// Both ids are passed as decimal strings; a negative result shows the SQL error, and the
		// main tree is refreshed afterwards either way.
		int ret= ServiceLocator.getReportService().linkAgent(testNodeId, ""+agent.getId());
		if (ret < 0)
		{
			CUtils.showErrorMessage(						panel, 
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Sql_error"),
						AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
		}
		AppContext.mainFrame.refreshTree();
	}

}
