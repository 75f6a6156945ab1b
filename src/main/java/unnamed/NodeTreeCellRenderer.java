/*
 * Draws each tree row as an icon and label that reflect the node's data. Swing's default setup
 * runs first, then the call arguments are traced. The node's TestNodeData picks the icon flags and
 * the unselected background. The renderer instance itself is returned, so Swing reuses it for
 * every row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeTreeCellRenderer extends DefaultTreeCellRenderer
	implements AppConstants
{
	/**
	 * Passed to CampaignTreeUI.getRowBackground for every row to choose the background. It is
	 * fixed for the life of the renderer.
	 */
	private final boolean colorFlag;
	
	public NodeTreeCellRenderer(boolean onOff)
	{
		this.colorFlag = onOff;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean isSelected, boolean isExpanded, 
		boolean isLeaf, int row, boolean hasFocus)
	{
		// Runs first because the default renderer sets the icon and colours on this instance, and
		// those defaults would overwrite the node-specific settings below if they ran later.
		super.getTreeCellRendererComponent(jtree, obj, isSelected, isExpanded, isLeaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- expanded  : " + isExpanded);
		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- leaf      : " + isLeaf);
		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- hasFocus  : " + hasFocus);
	
		// Any tree value that is not a SearchTreeNode holding TestNodeData fails these casts with
		// a ClassCastException.
		SearchTreeNode node = (SearchTreeNode)obj;
		TestNodeData node2 = (TestNodeData) node.getUserObject();
		boolean onOff = ValidationUtils.isTerminalCode(node2);
		IconLoader.setTreeCellIconFlags(
			this, node2.getType(), isExpanded, true, false, onOff);
		setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(node2, isSelected, colorFlag));
			
		return this;
	}
}
