/*
 * Shows a selection tree, pre-checks the nodes whose type-24 ids are listed in listXml, and on
 * submit saves the checked ids for the id of the parent's model node. When nothing is checked,
 * submit also clears the monitoring agent, and it reloads the campaign tree in every case. The
 * button bar, and so submitting, is offered only with right 767. setEditable and isEditable only
 * store and read the show-only-selected flag.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SessionDisplayPanel extends NodeSubPanel implements AppConstants, TreeView
{
	// components
	protected SelectionTreePanel nodeTree;
	/**
	 * Built for every instance but placed in the panel only when the user has right 767.
	 */
	private final ControlBar buttonBar;
	
	// whether only the selected nodes are shown
	private boolean showingOnlySelected = false;


	public SessionDisplayPanel(BaseNodePanel parent, String sid, SearchTreeNode rootNode, Hashtable uniqueIdToBqListMap, Hashtable uniqueIdToTreeNodeMap, org.w3c.dom.Node listXml)
  	{
		super(parent);
		
		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");
		
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		
		// build tree
		nodeTree = new SelectionTreePanel(this);
		
			// build standard tree
		nodeTree.buildTree((short) 2, rootNode, uniqueIdToBqListMap, uniqueIdToTreeNodeMap);
				
		// check all nodes which belongs to given list
		Vector selectedTreeNods = new Vector();
		org.w3c.dom.NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(listXml, "object");

		for (int i = 0; i < items.getLength(); i++)
		{
			// Each listed id becomes a type-24 unique id; ids without a node in the tree are
			// skipped, and a non-numeric id makes Integer.parseInt throw.
			String uniqueId = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(items.item(i).getAttributes().getNamedItem("id").getNodeValue()));
			SearchTreeNode agentNode = (SearchTreeNode )nodeTree.getNodeTable().get(uniqueId);

			if (agentNode != null)	selectedTreeNods.add(agentNode);
		}

		nodeTree.setNodesSelectState(selectedTreeNods, (short) 2);
		nodeTree.getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(this, true);	

		// Expands the whole tree only when fewer nodes are checked than the configured limit; for
		// example, with a limit of 50, 12 checked nodes expand it.
		if (selectedTreeNods.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) nodeTree.expandAll();
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.defaultBorder);
		panel.add(nodeTree.getPanel(), BorderLayout.CENTER);
		if (AppContext.hasRight(767)) panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);	
  	}


	// abstract methods implementations
	@Override
	public boolean isEditable()
	{
		// Reports the show-only-selected flag that setEditable stores.
		return showingOnlySelected;
	}


	@Override
	public BaseTreePanel getTree()
	{
		return nodeTree;
	}
  
  
	@Override
  	public void setEditable(boolean editable)
  	{  
  		CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + editable + "...");

		showingOnlySelected = editable;
  	}
  	
  	
	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "cancel pressed");

	}


	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "submit pressed");

		// The id of the parent's model node is the key for both saves below.
		TreeNodeData tnd = (TreeNodeData)parent.getModel().getUserObject();
		String sid       = tnd.getId() + "";

		Vector selectedNodes = nodeTree.getSelectedIds((short) 24);
		
		// A result of -1 shows an error but does not return, so the agent step and the reload
		// below still run.
		if (ServiceRegistry.getUserGroupDao().addScheduleMonitoredServers(sid, selectedNodes) == -1)
		{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
		}

		// The && means the agent is cleared only when no node is checked; a negative result from
		// that update shows an error.
		if (selectedNodes.size() == 0 && ServiceRegistry.getRoleDao().setScheduleMonitoringAgent(sid, "NULL") < 0)
		{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
		}
	
		// The campaign tree is reloaded even when one of the saves above reported an error.
		AppContext.mainFrame.reloadCampaignTree();
	}
}
