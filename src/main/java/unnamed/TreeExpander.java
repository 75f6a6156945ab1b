/*
 * Expands a JTree subtree from a stored start node when run, collapsing nodes whose type is in
 * keysToCollapse and not descending below them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeExpander implements Runnable
{

  JTree tree;
  SearchTreeNode node;
  Vector keysToCollapse;

  public TreeExpander(JTree tree, SearchTreeNode node, Vector keysToCollapse)
  {
    this.tree = tree;
    this.node = node;
    this.keysToCollapse = keysToCollapse;
  }

  public void expandRecursive(SearchTreeNode node)
  {
    // Null nodes and leaves are skipped, and only the children of an expanded node are visited, so
    // a collapsed node's subtree is left untouched.
    boolean expand = false;
    if (node != null && !node.isLeaf()) {
      expand = expandOrCollapse(node);
    }

    if (expand) {
      Enumeration children = node.children();
      while (children.hasMoreElements()) {
        expandRecursive( (SearchTreeNode) children.nextElement());
      }
    }
  }

  public boolean expandOrCollapse(SearchTreeNode node)
  {
    TreeNodeData data = (TreeNodeData) node.getUserObject();

    // A null list expands every non-leaf node reached. Each expand or collapse is wrapped between
    // setMainWindowVisible(true) and setMainWindowVisible(false), and the return value tells
    // expandRecursive whether to descend.
    if (keysToCollapse != null) {
      if (keysToCollapse.contains(data.getType())) {
        DatabaseSetup.setMainWindowVisible(true);
        tree.collapsePath(new TreePath(node.getPath()));
        DatabaseSetup.setMainWindowVisible(false);
        return false;
      }
      else {
        DatabaseSetup.setMainWindowVisible(true);
        tree.expandPath(new TreePath(node.getPath()));
        DatabaseSetup.setMainWindowVisible(false);
        return true;
      }
    }
    else {
      DatabaseSetup.setMainWindowVisible(true);
      tree.expandPath(new TreePath(node.getPath()));
      DatabaseSetup.setMainWindowVisible(false);
      return true;
    }
  }

  @Override
  public void run()
  {
    expandRecursive(this.node);
  }
}
