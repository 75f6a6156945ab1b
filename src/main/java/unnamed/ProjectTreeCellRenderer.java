/*
 * Renders project tree rows. The default renderer sets text and selection first, and each argument
 * is traced at level 4. The icon then comes from the requirement node's type, status and expanded
 * state. The non-selected background comes from CampaignTreeUI using the selected flag and the
 * showExpanded value fixed at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Project-specific cell renderer
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {

	private final boolean showExpanded;
	
	/**
	 * Construct project cell renderer with given show expanded toggle
	 */
	public ProjectTreeCellRenderer(boolean showExpanded) {
		this.showExpanded = showExpanded;
	}
	
	/**
	 * Custom cell renderer component
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {	
		// The default setup must run first, so that the icon and background set below override its
		// defaults rather than being overwritten.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Trace log print out with debug level
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ",
				"getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ", 
				"- isSelected: " + selected);
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ", 
				"- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ", 
				"- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ", 
				"- row       : " + row);
		CTraceUtils.trace((short) 4, 
				true, 
				"[req node rnd  ]  ", 
				"- hasFocus  : " + hasFocus);
		
		// Retrieve user object
		SearchTreeNode node = (SearchTreeNode)value;
		// Every rendered value must be a SearchTreeNode holding RequirementNodeData, or these
		// casts throw.
		RequirementNodeData data = (RequirementNodeData) node.getUserObject();
		// The result of isTerminalCode is passed as the sixth argument of the icon call.
		boolean leftSide = ValidationUtils.isTerminalCode(data);
		IconLoader.setTreeCellIconDetailed(this, data.getType(), data.getStatus(), expanded, true, false, leftSide, false);
		// Only the non-selected background is set, but the selected flag still goes into
		// getRowBackground.
		this.setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(data, selected, this.showExpanded));
		return this;
	}
	
}
