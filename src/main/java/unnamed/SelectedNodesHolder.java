package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Read-only tree holder that preselects the nodes whose ids are in AppContext.selectedIds.
 */
class SelectedNodesHolder implements TreeView {

  private final NodeTreePanel tree;
  final GenerateTestsFromFolderPanel owner;

  public SelectedNodesHolder(final GenerateTestsFromFolderPanel owner, final SearchTreeNode rootNode, final Hashtable missingState, final Hashtable nodeStyles) {
    super();

    this.owner = owner;

    this.tree = new NodeTreePanel(this);
    Vector exexceptions = new Vector();
    exexceptions.add(Short.valueOf((short) 33));
    // The tree must be built before the loop below, which looks nodes up in its index.
    this.tree.buildTree((short) 4, rootNode, missingState, nodeStyles);

    // collect the nodes of the selected ids
    Vector selectedNodes = new Vector();

    for (int i = 0; i < AppContext.selectedIds.size(); i++) {
      // Each selected id must be a numeric string; it is looked up as a type 33 unique id, and ids
      // not found are skipped.
      String searchKey = TreeNodeData.uniqueIdOf((short) 33, Integer.parseInt((String) AppContext.selectedIds.get(i)));
      SearchTreeNode currentNode = (SearchTreeNode) this.tree.getNodeTable().get(searchKey);

      if (currentNode != null) {
        selectedNodes.add(currentNode);
      }
    }

    // select the collected nodes
    this.tree.setNodesSelectState(selectedNodes, (short) 2);

    // expand tree if few nodes are selected
    if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
      this.tree.expandSelectedNodes();
    }
  }

  /**
   * Derive panel representation.
   * @return JPanel
   */
  public JPanel getPanel() {
    return this.tree.getPanel();
  }

  /**
   * Query the managed tree control for access.
   * @return BaseTreePanel
   */
  @Override
  public BaseTreePanel getTree() {
    return this.tree;
  }

  /**
   * Report current editing mode.
   * @return boolean
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Ignore set state.
   * @param enable
   */
  @Override
  public void setEditable(final boolean enable) {
}
}
