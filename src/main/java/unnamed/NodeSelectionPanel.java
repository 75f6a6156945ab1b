/*
 * Builds a selection tree for a copy-campaign host and pre-selects the nodes listed in an XML
 * object list. Each object element's id attribute becomes a unique id with type code 6 and is
 * looked up in the builder's node table. Found nodes are marked with state 2, the selection filter
 * toggle is switched on and visibility is applied. The root is expanded only for small selections.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class NodeSelectionPanel implements NodeHolder
{
	private final TestTreeBuilder	controller;
	final CopyCampaignPanel			host;

	//---------------------------------------------------------------------

	public NodeSelectionPanel(CopyCampaignPanel host, SearchTreeNode root, Hashtable nodes, Hashtable items, Node objList)
	{
		this.host = host;
		controller = new TestTreeBuilder(this);
		controller.buildTree((short) 3, (short) -1, (short) -1, root, nodes, items);
		//------
		// Set Object Selection status
		//------
		NodeList searchResults = CXmlDocumentFactory.getNodeObjListFromXPath(objList, "object");
		Node currentObject;
		Vector nodeToSelectVector = new Vector();
		for (int i = 0; i < searchResults.getLength(); i++)
		{
			currentObject = searchResults.item(i);
			// A missing id attribute or a non-numeric id throws here; ids with no node in the
			// table are skipped at the next step.
			String uniqueId = TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(currentObject.getAttributes().getNamedItem("id").getNodeValue()));
			SearchTreeNode objectNode = (SearchTreeNode) controller.getNodeTable().get(uniqueId);
			if (objectNode != null)
			{
				nodeToSelectVector.add(objectNode);
			}
		}
		controller.setNodesSelectState(nodeToSelectVector, (short) 2);
		//------
		// Make required components visible
		//------
		controller.getButtonPanel().selectFilterToggle.setSelected(true); // Objects selection tree
		ActionHandler.applyNodeVisibility((TreeView) this, true);
		//------
		// Expand tree if nb nodes lower than limit
		//------
		if (nodeToSelectVector.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
		{
			controller.expandRoot();
		}
	}

	public JPanel getPanel()
	{
		return controller.getPanel();
	}

	@Override
	public BaseTreePanel getTree()
	{
		return controller;
	}

	@Override
	public boolean isEditable()
	{
		return true;
	}

	@Override
	public void setEditable(boolean b)
	{
	}

	private SearchTreeNode	node;

	@Override
	public SearchTreeNode getNode()
	{
		return this.node;
	}

	@Override
	public void setNode(SearchTreeNode node)
	{
		this.node = node;
	}

}
