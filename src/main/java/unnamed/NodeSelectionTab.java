package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * User tree of a CopyCampaignSessionPanel in which the users to be sent a copy (CC) of the e-mails are
 * checked; the users listed in the given XML ("user" elements with an id) start checked.
 */
class NodeSelectionTab implements TreeView
{
  private final NodeTreePanel tree;
  final CopyCampaignSessionPanel owner;

  public NodeSelectionTab(CopyCampaignSessionPanel owner, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes, Node userList)
  {
    this.owner = owner;
    tree = new NodeTreePanel(this);
    tree.buildTree((short) 3, rootNode, nodesByKey, searchNodes);
    Vector selected = new Vector();
    if (userList != null)
    {
      NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(userList, "user");
      for (int i = 0; i < users.getLength(); i++)
      {
        // users missing from the tree are skipped
        SearchTreeNode node = tree.getNodeByKey(TreeNodeData.uniqueIdOf((short) 12,
            Integer.parseInt(users.item(i).getAttributes().getNamedItem("id").getNodeValue())));
        if (node != null)
          selected.add(node);
      }
      tree.setNodesSelectState(selected, (short) 2);
    }
    if (selected.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandRoot();
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean editable)
  {
  }

  public JPanel getPanel()
  {
    return tree.getPanel();
  }

  @Override
  public BaseTreePanel getTree()
  {
    return tree;
  }
}
