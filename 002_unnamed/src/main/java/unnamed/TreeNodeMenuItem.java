package unnamed;

import javax.swing.JMenuItem;

/**
 * Menu item that can fill its label from a tree node and backreference it
 */
public class TreeNodeMenuItem extends JMenuItem {
  /**
   * Tree node backreferenced
   */
  private final FilterableTreeNode node;

  /**
   * Constructor
   * @param node tree node backreferenced
   */
  public TreeNodeMenuItem(final FilterableTreeNode node) {
    // The menu label shows the full node path, while toString() gives only the node name.
    super(NodeTree.getNodePath(node));
    this.node = node;

  }

  /**
   * @return the tree node backreferenced
   */
  public FilterableTreeNode getNode() {
    return node;
  }

  @Override
  public String toString() {
    // Name only, unlike the path used as the label.
    return NodeTree.getNodeName(node);
  }
}
