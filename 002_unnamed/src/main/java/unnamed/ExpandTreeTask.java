package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This will be executed asychronously to collapse and expand tree nodes.
 */
class ExpandTreeTask implements Runnable
{
	/** Tree to operate on. */
	JTree tree;
	
	/** Root of subtree to expand. */
	FilterableTreeNode rootNode;
	
	/** Types of nodes to keep collapsed. */
	Vector collapsedNames;
	
	/**
	 * Create this task initialized with given parameters.
	 * @param tree tree to operate on.
	 * @param rootNode root of subtree to expand.
	 * @param collapsedNames types of nodes to keep collapsed.
	 */
	public ExpandTreeTask(JTree tree, FilterableTreeNode rootNode, Vector collapsedNames)
	{
		this.tree = tree;
		this.rootNode = rootNode;
		this.collapsedNames = collapsedNames;
	}
	
	/**
	 * Null or leaf nodes are left alone. Children are visited only after their parent was
	 * expanded, so a collapsed type also stops the walk into its subtree.
	 */
	public void expandRecursively(FilterableTreeNode theNode)
	{
		boolean recurs = false;
		if ((theNode != null) && !theNode.isLeaf())
		{
			recurs = this.expandOrCollapse(theNode);
		}
		if (recurs)
		{
			Enumeration children = theNode.children();
			while(children.hasMoreElements())
			{
				expandRecursively((FilterableTreeNode)children.nextElement());
			}
		}
	}
	
	public boolean expandOrCollapse(FilterableTreeNode theNode)
	{
		// contains uses equals, so collapsedNames entries must be of the same boxed type getType()
		// returns. A null list expands every non-leaf node.
		TestNode nodeObj = (TestNode) theNode.getUserObject();
		if (collapsedNames != null)
		{
			if (collapsedNames.contains(nodeObj.getType()))
			{
				// Collapse topmost node of hierarchy.
				ConnectionSetup.setMainWindowVisible(true);
				tree.collapsePath(new TreePath(theNode.getPath()));
				ConnectionSetup.setMainWindowVisible(false);
				return false;
			}
			else
			{
				ConnectionSetup.setMainWindowVisible(true);
				tree.expandPath(new TreePath(theNode.getPath()));
				ConnectionSetup.setMainWindowVisible(false);
				return true;
			}
		}
		else
		{
			ConnectionSetup.setMainWindowVisible(true);
			tree.expandPath(new TreePath(theNode.getPath()));
			ConnectionSetup.setMainWindowVisible(false);
			return true;
		}
	}

	/**
	 * Launch asychronous expansion of nodes.
	 */
	@Override
	public void run()
	{
		expandRecursively(this.rootNode);
	}
}
