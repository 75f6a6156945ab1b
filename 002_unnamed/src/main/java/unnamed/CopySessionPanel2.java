/*
 * Tree panel that shows type 24 nodes under the given root and highlights the node matching
 * sessionId by setting its choice state, refreshing it and scrolling to it. As a TreeProvider it
 * hands out the tree panel's component and the tree itself as model, with multiple selection.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CopySessionPanel2 implements TreeProvider
{
	private final TreeFactPanel treePanel;	

	public CopySessionPanel2(
			CopyCampaignSessionPanel2 ownCopyCampaignSessionPanel, FilterableTreeNode rootNode, 
			Hashtable nodesByKey, Hashtable subNodesByKey, String sessionId)
	{
		this.owner = ownCopyCampaignSessionPanel;
		this.treePanel = new TreeFactPanel(this);
		
		Vector types = new Vector();
		types.add(Short.valueOf((short) 24));
		this.treePanel.buildTree((short) 7, types, rootNode, nodesByKey, subNodesByKey);
					
		// focus on already existing session
		try
		{
			// A non-numeric sessionId throws NumberFormatException, caught below, so no node is
			// focused.
			String key = TestNode.uniqueIdOf((short) 24, Integer.parseInt(sessionId));
			FilterableTreeNode sessionNode = (FilterableTreeNode)this.treePanel.getNodesByKey().get(key);
			// A key with no node gives null here, and the failing call lands in this catch and is
			// traced.
			try
			{
				((TestNode) sessionNode.getUserObject()).setChoiceState(true);
				this.treePanel.refreshNode(sessionNode);		
				this.treePanel.scrollToNode(sessionNode);
			}
			catch (Exception e)
			{
				CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
			}
		}
		catch (NumberFormatException e)
		{
			// no valid session id: nothing to focus on
		}
	}

	public JPanel getPanel()
	{
		return this.treePanel.getTreePanel();
	}

	public NodeTree getModel()
	{
		return this.treePanel;
	}
	
	public boolean isSingleSelection()
	{
		return false;
	}

	public void setSelectable(boolean isSelectable)
	{
		// selection mode is fixed
	}


	private final CopyCampaignSessionPanel2 owner;
}
