/*
 * Wraps a selection tree that shows only level 24 nodes and reports itself as never editable. When
 * built, it marks the node for the given session id as chosen and expands the tree down to it, and
 * it exposes the tree's panel for embedding.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CopySessionPanel implements TreeView
{
	final CopyCampaignSessionPanel owner;
	private final SelectionTreePanel panel;
	
	public CopySessionPanel(CopyCampaignSessionPanel m,
							SearchTreeNode treeNode, Hashtable instanceIds, Hashtable privilegesIds, String sessionId){
		owner = m;
		panel = new SelectionTreePanel(this);
		// levels shown in the tree
		Vector types = new Vector();
		types.add(Short.valueOf((short) 24));
		// The tree is built in mode 7 with level 24 as its only level, and the two id tables go
		// straight to the builder.
		panel.buildTree((short) 7, types, treeNode, instanceIds, privilegesIds);
		//check the session radiobox for which the copy option is called.
		try {
			// A non-numeric sessionId throws NumberFormatException here and leaves the tree with
			// nothing chosen.
			String treeNodeKey = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(sessionId));
			SearchTreeNode theNode = (SearchTreeNode)panel.getNodeTable().get(treeNodeKey);
			// If the key is not in the node table, theNode is null; the exception that follows is
			// caught and traced.
			try {
				((TreeNodeData)theNode.getUserObject()).setChoiceState(true);
				panel.setChosenNode(theNode);
				panel.expandToNode(theNode);
			}catch(final Exception e){
				CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
			}
		}catch(final NumberFormatException e){
			// ignore
		}
	}
	public JPanel getPanel(){
		return this.panel.getPanel();
	}
	@Override
	public BaseTreePanel getTree(){ return this.panel; }
	@Override
	public boolean isEditable(){ return false; }
	@Override
	public void setEditable(boolean b){
		// never editable
	}
} // class CopySessionPanel
