package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Read-only tree holder: isEditable is always false and editing requests are ignored.
 */
class ExpandableTreeHolder implements TreeView {

  private final NodeTreePanel tree;
  final CreateDefectPanel owner;

  public ExpandableTreeHolder(final CreateDefectPanel owner, final SearchTreeNode rootNode, final Hashtable missingState, final Hashtable nodeStyles) {
    super();

    this.owner = owner;

    this.tree = new NodeTreePanel(this);
    this.tree.buildTree((short) 3, rootNode, missingState, nodeStyles);

    // expand tree if the state table is small
    if (missingState.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
      this.tree.expandAll();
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
