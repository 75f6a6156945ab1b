/*
 * Builds the selection tree for CreateCampaignSessionPanel and exposes it through the TreeView
 * interface as a view that never reports itself editable. The tree type depends on licences:
 * LOAD_AND_STRESS is checked first and builds type 5, then AGENTS_POOL builds type 2, and
 * otherwise type 7 is built with a vector holding 24. The tree is fully expanded only when the
 * local agent node call returned false and the hashtable has fewer entries than the configured
 * auto-expand maximum; with a maximum of 50 and 12 entries it expands.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeSelectionPanel implements TreeView
{
	private final SelectionTreePanel selectionPanel;
	final CreateCampaignSessionPanel owner;

	public TreeSelectionPanel(CreateCampaignSessionPanel owner, SearchTreeNode treenode2, Hashtable hashtable, Hashtable hashtable1)
	{
		this.owner = owner;
		selectionPanel = new SelectionTreePanel(this);
		Vector vector = new Vector();
		if(AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null)
		{
			selectionPanel.buildTree((short)5, treenode2, hashtable, hashtable1);
			if(AppUtilities.deactivateLocalAgentNode(selectionPanel))
			{
				// When the local agent node was deactivated, the underline toggle is switched on
				// and node visibility applied before the model is refreshed.
				selectionPanel.getButtonPanel().getUnderlineToggle().setSelected(true);
				ActionHandler.applyNodeVisibility(this, true);
				selectionPanel.refreshModel();
			} else
			if(hashtable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				selectionPanel.expandAll();
			}
		} 
		else if(AppContext.enabledLicenses.get("AGENTS_POOL") != null)
		{
			selectionPanel.buildTree((short)2, treenode2, hashtable, hashtable1);
			if(AppUtilities.deactivateLocalAgentNode(selectionPanel))
			{
				selectionPanel.getButtonPanel().getUnderlineToggle().setSelected(true);
				ActionHandler.applyNodeVisibility(this, true);
				selectionPanel.refreshModel();
			} else if(hashtable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				selectionPanel.expandAll();
			}
		} else
		{
			vector.add(new Short((short)24));
			selectionPanel.buildTree((short)7, vector, treenode2, hashtable, hashtable1);
			if(!AppUtilities.activateLocalAgentNode(selectionPanel) &&
					hashtable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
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
	public BaseTreePanel getTree()
	{
		return selectionPanel;
	}
}
