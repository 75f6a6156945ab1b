package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Static helpers for driving tree selection from background contexts. The
 * actual tree work is queued onto the Swing thread via
 * SwingUtilities.invokeLater, which is safe to call from any thread.
 */
public class TreeSelectionUtils implements AppConstants {

	/**
	 * Selects the given node in the provided tree panel, deferred to the Swing
	 * thread.
	 * 
	 * @param treePanel the tree panel to act on
	 * @param tnselect  the node to select
	 */
	public static void selectNodeInTree(BaseTreePanel treePanel, SearchTreeNode tnselect) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"node " + tnselect + " selection in tree " + treePanel + "...");
		// The node is selected later, on the Swing thread. The selection may not have happened yet
		// when this method returns.
		SwingUtilities.invokeLater(new NodeRefreshTask(treePanel, tnselect));
	}

	/**
	 * Selects the node reachable via the given tree path, deferred to the Swing
	 * thread.
	 * 
	 * @param treePanel the tree panel to act on
	 * @param treePath  the path of the node to select
	 */
	public static void selectPathInTree(BaseTreePanel treePanel, TreePath treePath) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"path " + treePath + " selection in tree " + treePanel + "...");
		// The path is handled later, on the Swing thread, so the caller must not expect it to be
		// applied on return.
		SwingUtilities.invokeLater(new TreeExpandTask(treePanel, treePath));
	}

	/**
	 * Selects the given node within a JTree, deferred to the Swing thread.
	 * 
	 * @param tree       the JTree to act on
	 * @param tnselected the node to select
	 */
	public static void selectNodeInJTree(JTree tree, SearchTreeNode tnselected) {
		// Delegates with a null expandedKeys vector.
		selectNodeInJTreeWithChildren(tree, tnselected, null);
	}

	/**
	 * Selects the given node within a JTree, deferred to the Swing thread.
	 * 
	 * @param tree         the JTree to act on
	 * @param tnselected   the node to select
	 * @param expandedKeys optional vector passed to the task, may be null
	 */
	public static void selectNodeInJTreeWithChildren(JTree tree, SearchTreeNode tnselected, Vector expandedKeys) {
		// The task is queued rather than run directly, so the JTree is touched only on the Swing
		// thread.
		SwingUtilities.invokeLater(new TreeExpander(tree, tnselected, expandedKeys));
	}
}
