/*
 * Renders each requirement tree row by building a new StyledLabel from the node's
 * RequirementNodeData: its text comes from toString and its id from the node's type and id. The
 * icon is chosen from type, status, expansion and coverage. The background color is computed from
 * the node, the selection state and the flag given at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of the requirement tree nodes.
 */
public class TreeNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {
	
	/**
	 * Passed on each render to ColoredTreeUI to pick the background color.
	 */
	private final boolean completionCheck;
	
	/**
	 *  
	 * Constructor
	 */
	public TreeNodeRenderer(boolean treeTypeCheck) {
		this.completionCheck = treeTypeCheck;
	}

	/**
	 * Method to render all cells for tree nodes
	 */
	@Override
	public Component getTreeCellRendererComponent
	(
			JTree tree, 
			Object value, 
			boolean isSelected, 
			boolean expanded, 
			boolean leaf, 
			int row, 
			boolean hasFocus
	) 
	{
		// STEP 1: call super implementation
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

		// STEP 2: setup this renderer from TreeNode data object
		String methodName = "getTableCellRendererComponent()";
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", methodName);
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace( (short) 4, true, "[req node rnd  ]  ", "- hasFocus  : " + hasFocus);
		
		// get node user object to be displayed
		FilterableTreeNode node = (FilterableTreeNode)value;
		// Each tree value must be a FilterableTreeNode holding RequirementNodeData; any other
		// value throws ClassCastException.
		RequirementNodeData reqNode = (RequirementNodeData)node.getUserObject();	
		
		/* 1. get icon and render tree-node*/
		boolean coverage = ValidationUtils.hasCoverage(reqNode);
		short nodeId = reqNode.getType();		
		short status = reqNode.getStatus();
		StyledLabel label = new StyledLabel(reqNode.toString(), (short) 4, TestNode.uniqueIdOf(nodeId, reqNode.getId()), null, false);
		ImageLoader.setTreeCellIconFull(label, nodeId, status,(boolean)expanded, true, false, coverage, false);	
		
		setBackgroundNonSelectionColor(ColoredTreeUI.getBackgroundColor(reqNode, isSelected, completionCheck));
		
		// A new label is created and returned on every call, rather than this renderer.
		return label;
	}


}
