package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A TreeCellRenderer for project nodes.<br>
 * The renderer sets an icon depending on the node type, its status and whether it is expanded,
 * and a background color depending on the node.
 */

public class ProjectNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {
	
	/** if TRUE colors the nodes */
	private final boolean highlight;

	/**
	 * The renderer constructor.<br>
	 * Colored nodes can be disabled by edit the parameters.
	 * @param fhighlight    if TRUE colors the nodes
	 */
	public ProjectNodeRenderer(boolean fhighlight){
		this.highlight=fhighlight;
	}
	
	/** TreeCellRenderer method override */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean isSelected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
		// The superclass sets the text and selection colours first, and the icon and background
		// below override them.
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[proj node rnd ]  ", "- hasFocus  : " + hasFocus);
 
		// value must be a FilterableTreeNode holding SpecNodeData, or the casts throw
		// ClassCastException.
		SpecNodeData node=(SpecNodeData)((FilterableTreeNode)value).getUserObject();
		
//controllo se grigliare o meno
		boolean right=ValidationUtils.isEnabled(node);
		// The icon depends on type, status and expansion. Nodes outside the sprint and nodes
		// disabled by ValidationUtils are passed in as flags.
		ImageLoader.setTreeIcon(this, node.getNodeType(), node.getStatus(), expanded, (!node.inSprint), false, right, false);
		
		// Only the non-selection background is set. The same component instance is returned for
		// every cell.
		this.setBackgroundNonSelectionColor(ColoredTreeUI.getBackgroundColor(node, isSelected, highlight));
		return this;
	}
	
}
