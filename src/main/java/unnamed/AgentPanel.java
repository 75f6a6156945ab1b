/*
 * Builds the agent selection tree for its owner, a CopyCampaignSessionPanel, and marks the agents
 * used by the reference session node refSession. If neither "LOAD_AND_STRESS" nor "AGENTS_POOL" is
 * an enabled license, it builds a kind 7 tree limited to node type 24 and ticks at most the one
 * agent named by agent/@id. Otherwise it builds a kind 5 or kind 2 tree. It then marks each listed
 * agent found in the tree with its nbInstances and synchronization values and turns the selection
 * filter on. The resulting SelectionTreePanel is exposed through getPanel and getTree.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AgentPanel implements TreeView
{

  private final SelectionTreePanel sessionList;
  final CopyCampaignSessionPanel owner;

  public AgentPanel(CopyCampaignSessionPanel owner, SearchTreeNode rootNode, Hashtable idToNodeMap,
                    Hashtable dataToNodeMap,
                    Node refSession)
  {
    this.owner = owner;
    sessionList = new SelectionTreePanel(this);
    if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") == null &&
        AppContext.enabledLicenses.get("AGENTS_POOL") == null) {
      Vector nodeTypes = new Vector();
      nodeTypes.add(Short.valueOf((short) 24));
      sessionList.buildTree((short) 7, nodeTypes, rootNode,
                            idToNodeMap, dataToNodeMap);
      // Stays -1 when agent/@id doesn't parse as an integer, so the check below skips
      // preselection.
      int id = -1;
      try {
        id = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(refSession,
            "agent/@id"));
      }
      catch (NumberFormatException e) {
        // no usable agent id: nothing gets preselected
      }
      if (id > 0) {
        String key = TreeNodeData.uniqueIdOf((short) 24, id);
        // A key with no entry in the node table gives a null node, and that lands in the catch
        // like any other exception thrown while ticking, selecting or expanding; the catch only
        // traces and leaves the tree as built.
        SearchTreeNode node = (SearchTreeNode) sessionList.getNodeTable().get(key);
        try {
          ( (TreeNodeData) node.getUserObject()).setChoiceState(true);
          sessionList.selectNode(node);
          sessionList.expandNode(node);
        }
        catch (Exception ee) {
          CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ",
                        "object not visible with current access rights");
        }
      }

    }
    else {
      // LOAD_AND_STRESS wins when both licenses are enabled.
      if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
        sessionList.buildTree((short) 5, rootNode,
                              idToNodeMap, dataToNodeMap);
      }
      else {
        sessionList.buildTree((short) 2, rootNode,
                              idToNodeMap, dataToNodeMap);
      }
      // These are parallel lists: entry i of each describes the same agent, and all three are
      // passed together below, so they must stay index-aligned.
      Vector nodes = new Vector();
      Vector nbInstances = new Vector();
      Vector synch = new Vector();
      NodeList agentList = CXmlDocumentFactory.getNodeObjListFromXPath(refSession, "agent");
      for (int i = 0; i < agentList.getLength(); i++) {
        Node agent = agentList.item(i);

        String key = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(agent.getAttributes().getNamedItem("id").
            getNodeValue()));
        SearchTreeNode node = (SearchTreeNode) sessionList.getNodeTable().get(key);
        int readNbInstances = Integer.parseInt(agent.getAttributes().getNamedItem("nbInstances").
                                               getNodeValue());
        short synchro = Short.parseShort(agent.getAttributes().getNamedItem("synchronization").
                                         getNodeValue());
        // An agent not found in the tree is dropped from all three lists at once, which keeps them
        // aligned.
        if (node != null) {
          nodes.add(node);
          nbInstances.add(readNbInstances);
          synch.add(synchro);
        }
      }
      sessionList.setNodesSelectState(nodes, (short) 2);
      sessionList.setNodeNbInstances(nodes, nbInstances);
      sessionList.setNodeSynchronizations(nodes, synch);
      sessionList.getButtonPanel().selectFilterToggle.setSelected(true);
      ActionHandler.applyNodeVisibility(this, true);
      // Expands everything only for small selections: with a limit of 20, 5 marked agents expand
      // the tree, while 20 or more leave it as built.
      if (nodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        sessionList.expandAll();
      }
    }
  }

  public JPanel getPanel()
  {
    return sessionList.getPanel();
  }

  @Override
  public BaseTreePanel getTree()
  {
    return sessionList;
  }

  @Override
  public boolean isEditable()
  {
    return true;
  }

  /**
   * Ignores its argument, so isEditable keeps returning true.
   */
  @Override
  public void setEditable(boolean b)
  {

  }
}
