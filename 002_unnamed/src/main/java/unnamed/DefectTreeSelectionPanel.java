/*
 * Single-selection tree provider for a CopyCampaignPanel. It builds a TestTreePanel over the given
 * nodes and preselects the nodes named in the campaign XML. It also keeps the node last passed to
 * setModel and returns it from getModel2. It registers itself with DialogActions only after the
 * tree is built and the selection applied.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DefectTreeSelectionPanel implements ProjectContext {

  private final TestTreePanel controller;

  private TreeNode2 selectedNode;

  final CopyCampaignPanel owner;

  public DefectTreeSelectionPanel(final CopyCampaignPanel copyCampaignPanel,
    final TreeNode2 root,
    final Hashtable nodesByKey, final Hashtable nodesByIndex,
    final Node campNode) {

    this.owner = copyCampaignPanel;
    // create & initialise the tree, then expand all selected nodes
    controller = new TestTreePanel(this);
    controller.initTree(
      (short) 3,
      (short) -1, (short) -1,
      root, nodesByKey, nodesByIndex);
    // Each object child's id attribute is parsed as an int and turned into a key of type 6. Ids
    // with no node in the tree are skipped, and a non-integer id makes parseInt throw.
    final Vector selList = new Vector();
    final NodeList nl =
      CXmlDocumentFactory.getNodeObjListFromXPath(campNode, "object");
    for (int idx = 0; idx < nl.getLength(); idx++) {
      final String nodeKey =
        TestNode.uniqueIdOf(
          (short) 6,
          Integer.parseInt(nl.item(idx).getAttributes().getNamedItem("id")
            .getNodeValue()));
      final TreeNode2 tn =
        (TreeNode2) controller.getNodesByKey().get(nodeKey);
      if (tn != null) {
        selList.add(tn);
      }
    }
    controller.selectNodes(selList, (short) 2);
    controller.getButtonPanel().getToggleButton().setSelected(true);
    DialogActions.registerTree((TreeProvider) this, true);

    // expand root if it would not override any subnode
    if (selList.size() < AppContext.settings
      .getMaxNumberSelectedNodesAutoExpanded()) {
      // Full expansion happens only while the match count stays below the configured limit. For
      // example, with a limit of 10, 3 matches expand the tree and 10 do not.
      controller.expandAllFromRoot();
    }
  }

  // ///////////////////
  // TREE INTERFACE //
  // ///////////////////

  public JPanel getPanel() {
    return controller.getPanel();
  }

  @Override
  public NodeTree getModel() {
    return controller;
  }

  @Override
  public boolean isSingleSelection() {
    return true;
  }

  @Override
  public void setSelectable(final boolean state) {
    return;
  }

  @Override
  public TreeNode2 getModel2() {
    return selectedNode;
  }

  @Override
  public void setModel(final TreeNode2 node) {
    selectedNode = node;
  }
}
