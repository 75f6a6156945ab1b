/*
 * Menu item that keeps one search tree node, labels itself with that node's path and returns the
 * node's search name from toString.
 */
package unnamed;

import javax.swing.JMenuItem;

/**
 * Menu item bound to a tree node.
 */
public class ConfigMenuItem extends JMenuItem {
    private final SearchTreeNode node;

    public ConfigMenuItem(SearchTreeNode node) {
        super(BaseTreePanel.getNodePath(node));
        this.node = node;
    }

    public SearchTreeNode getNode() {
        return node;
    }

    @Override
    public String toString() {
        return BaseTreePanel.getSearchName(node);
    }
}
