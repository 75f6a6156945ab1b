/*
 * Static helpers that move tree selection and expansion onto the Swing event thread. Each wraps
 * its arguments in a task object and queues it with SwingUtilities.invokeLater, so the call
 * returns at once and the task runs later. The first two methods take a NodeTree model; selectNode
 * and selectNodes take a JTree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ThreadUtils implements AppConstants{

	public static void invokeSelectNode(NodeTree treeModel, FilterableTreeNode nodeToSelect){
		// Traces the request before queuing it.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "node "+nodeToSelect+" selection in tree "+treeModel+"...");
		SwingUtilities.invokeLater(new NodeExpandTask(treeModel,nodeToSelect));
	}//invokeSelectNode
	
	public static void invokeSelectPath(NodeTree treeModel, TreePath pathToSelect){
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "path "+pathToSelect+" selection in tree "+treeModel+"...");
		SwingUtilities.invokeLater(new TreeExpandTask(treeModel,pathToSelect));
	}//invokeSelectPath
	
	public static void selectNode(JTree tree,FilterableTreeNode node){
		// Same as selectNodes with no list of further nodes, only the single node.
		selectNodes(tree,node,null);
	}//selectNode
	
	public static void selectNodes(JTree tree,FilterableTreeNode nodeToSelect,Vector nodesToSelect){
		SwingUtilities.invokeLater(new ExpandTreeTask(tree,nodeToSelect,nodesToSelect));
	}//selectNodes
	
}//class ThreadUtils
