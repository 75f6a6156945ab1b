package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Agent selection tree of a CreateSchedulePanel. LOAD_AND_STRESS takes precedence over AGENTS_POOL.
 * Without either module, a type 7 tree limited to agent nodes (24) is built.
 */
class TreeLoadTab implements TreeView
{
	private final SelectionTreePanel selectionPanel;
	final CreateSchedulePanel owner;

	public TreeLoadTab(CreateSchedulePanel owner, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes)
	{
		this.owner = owner;
		selectionPanel = new SelectionTreePanel(this);
		if(AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null || AppContext.enabledLicenses.get("AGENTS_POOL") != null)
		{
			selectionPanel.buildTree(AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null ? (short)5 : (short)2, rootNode, nodesByKey, searchNodes);
			if(!AppUtilities.deactivateLocalAgentNode(selectionPanel)
					&& nodesByKey.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				selectionPanel.expandAll();
			}
		}
		else
		{
			Vector validChildren = new Vector();
			validChildren.add(Short.valueOf((short)24));
			selectionPanel.buildTree((short)7, validChildren, rootNode, nodesByKey, searchNodes);
			if(!AppUtilities.activateLocalAgentNode(selectionPanel)
					&& nodesByKey.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				selectionPanel.expandAll();
			}
		}
	}

	public JPanel getPanel()
	{
		return selectionPanel.getPanel();
	}

	@Override
	public void setEditable(boolean flag)
	{
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public NodeTreePanel2 getTree()
	{
		return selectionPanel;
	}
}
