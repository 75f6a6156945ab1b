/*
 * When run, it makes the main window visible through ConnectionSetup, selects the stored path in
 * the tree view, then sets the main window invisible again.
 */
package unnamed;

import javax.swing.tree.TreePath;

class TreeExpandTask implements Runnable {
    NodeTree treeView;
    TreePath path;

    public TreeExpandTask(NodeTree treeView, TreePath path) {
        this.treeView = treeView;
        this.path = path;
    }

    @Override
    public void run() {
        ConnectionSetup.setMainWindowVisible(true);

        this.treeView.selectPath(this.path, false);

        ConnectionSetup.setMainWindowVisible(false);
    }
}
