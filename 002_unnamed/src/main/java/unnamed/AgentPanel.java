/*
 * Builds a tree of agents for its owner panel and preselects the agents named in a starter XML
 * document. Which tree is built depends on two feature keys. With neither LOAD_AND_STRESS nor
 * AGENTS_POOL present, one agent id is read and that node is checked, revealed and selected.
 * Otherwise every agent element is matched to a node, and its instance count and synchronization
 * value are pushed into the tree. The TreeProvider methods hand out the tree panel as the model
 * and report single selection.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree panel of stress or load agents. 
 * 
 */
class AgentPanel implements TreeProvider
{
	private final TreeFactPanel agentTree;
	final CopyCampaignSessionPanel2 owner;
	
	public AgentPanel(
			CopyCampaignSessionPanel2 owner,
			FilterableTreeNode root, Hashtable hByName, Hashtable hByUid, Node starterDoc
		)
	{
		this.owner = owner;

		agentTree = new TreeFactPanel(this);
		
		// Agents
		if (AppContext.features.get("LOAD_AND_STRESS") == null && AppContext.features.get("AGENTS_POOL") == null)
		{
			Vector extraTypes = new Vector();
			extraTypes.add(Short.valueOf((short) 24));
			// Tree type 7 is built with node type 24 added, which is the same type code used below
			// to form agent unique ids.
			agentTree.buildTreeWithExtraTypes((short) 7, extraTypes, root, hByName, hByUid);
			int selectedId = -1;
			try
			{
				// An absent or non-numeric id leaves selectedId at -1, and only a positive id
				// leads to a selection.
				selectedId = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(starterDoc, "agent/@id"));
			}
			catch (NumberFormatException nfEx)
			{
			}
			if (selectedId > 0)
			{
				String uniqueId = TestNode.uniqueIdOf((short) 24, selectedId);
				FilterableTreeNode nodeToSelect = (FilterableTreeNode) agentTree.getNodesByUniqueId().get(uniqueId);
				// If the id has no node in the tree, nodeToSelect is null and the resulting
				// exception is caught and traced, leaving nothing selected.
				try
				{
					((TestNode) nodeToSelect.getUserObject()).setChoiceState(true);
					agentTree.makeVisible(nodeToSelect);
					agentTree.selectNode(nodeToSelect);
				}
				catch (Exception npe)
				{
					CTraceUtils.trace(
							(short) 2, true,
							"[panel cpy sess]  ", "object not visible with current access rights");
				}
			}
		}
		else
		{
			if (AppContext.features.get("LOAD_AND_STRESS") != null)
			{
				// LOAD_AND_STRESS takes precedence: tree type 5 is used when it is present, and
				// type 2 when only AGENTS_POOL is.
				agentTree.buildTree((short) 5, root, hByName, hByUid);
			}
			else
			{
				agentTree.buildTree((short) 2, root, hByName, hByUid);
			}
			Vector nodes = new Vector();
			Vector nbInstances = new Vector();
			Vector synchro = new Vector();
			
			NodeList agents = CXmlDocumentFactory.getNodeObjListFromXPath(starterDoc, "agent");
			for (int i = 0; i < agents.getLength(); i++)
			{
				Node agent = agents.item(i);
				// A missing id, nbInstances or synchronization attribute, or a non-numeric value,
				// throws out of the constructor, because nothing here catches it.
				String uniqueId = TestNode.uniqueIdOf((short) 24, Integer.parseInt(agent.getAttributes().getNamedItem("id").getNodeValue()));
				FilterableTreeNode node = (FilterableTreeNode) agentTree.getNodesByUniqueId().get(uniqueId);
				int nbInst = Integer.parseInt(agent.getAttributes().getNamedItem("nbInstances").getNodeValue());
				short sync = Short.parseShort(agent.getAttributes().getNamedItem("synchronization").getNodeValue());
				// An agent without a tree node is left out of all three vectors at once, so each
				// index keeps pointing to one agent's node, count and synchronization.
				if (node != null)
				{
					nodes.add(node);
					nbInstances.add(Integer.valueOf(nbInst));
					synchro.add(Short.valueOf(sync));
				}
			}
			agentTree.setNodesState(nodes, (short) 2);
			agentTree.setNbInstances(nodes, nbInstances);
			agentTree.setSynchronizations(nodes, synchro);
			
			agentTree.getButtonPanel().getToggleButton().setSelected(true);
			DialogActions.updateSelectable(this, true);
			
			// The whole tree is expanded only when fewer agents were matched than the preference
			// limit; for example, with a limit of 10, 9 matches expand and 10 do not.
			if (nodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
			{
				// Expand tree
				agentTree.expandAll();
			}
		}
	}

	public JPanel getPanel()
	{
		return agentTree.getMainPanel();
	}
	
	@Override
	public boolean isSingleSelection()
	{
		return true;
	}

	@Override
	public NodeTree getModel()
	{
		return agentTree;
	}
	
	/**
	 * Ignores the flag.
	 */
	@Override
	public void setSelectable(boolean selectable)
	{
	}
}
