/*
 * Runnable that selects a node in a tree panel, marking the main window visible during the
 * selection and hidden afterwards.
 */
package unnamed;

class NodeRefreshTask implements Runnable {
  BaseTreePanel panel;
  SearchTreeNode node;

  public NodeRefreshTask(BaseTreePanel panel, SearchTreeNode node) {
    this.panel = panel;
    this.node = node;
  }

  @Override
  public void run() {
    DatabaseSetup.setMainWindowVisible(true);
    panel.selectNode(node);
    DatabaseSetup.setMainWindowVisible(false);
  }
}
