/*
 * Runnable that selects and expands one node in a NodeTree, calling
 * ConnectionSetup.setMainWindowVisible with true before and false after.
 */
package unnamed;

class NodeExpandTask implements Runnable {
	NodeTree tree;
	
	FilterableTreeNode node;
	
	public NodeExpandTask(NodeTree tree, FilterableTreeNode node) {
		this.tree = tree;
		this.node = node;
	}
	
	@Override
	public void run() {
		ConnectionSetup.setMainWindowVisible(true);
		
		// select and expand node
		tree.selectNodeAndExpand(node);

		ConnectionSetup.setMainWindowVisible(false);
	}
}
