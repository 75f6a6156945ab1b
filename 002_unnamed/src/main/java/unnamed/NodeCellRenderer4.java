/*
 * Renders each node of an agent tree. The default renderer first sets the text and colours, and
 * the call's arguments are traced. Then the icon is chosen from the node's AgentNodeData type, its
 * expanded state and whether ValidationUtils marks it special, and the unselected background comes
 * from ColoredTreeUI.pickRowColor. The same component instance is returned for every cell.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeCellRenderer4 extends DefaultTreeCellRenderer implements AppConstants {
	private final boolean useColorCoding;

	public NodeCellRenderer4(boolean uniformCoding) {
		super();
		// The constructor flag is kept as useColorCoding and passed to pickRowColor on every
		// render.
		this.useColorCoding = uniformCoding; 
	}

	@Override
	public Component getTreeCellRendererComponent(JTree jtree, Object object, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
		AgentNodeData tnd;
		super.getTreeCellRendererComponent(jtree, object, isSelected, isExpanded, isLeaf, row, hasFocus);

		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "- expanded  : " + isExpanded);
		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "- leaf      : " + isLeaf);
		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short)4, true, "[agnt node rnd ]  ", "- hasFocus  : " + hasFocus);

		// Every node must be a FilterableTreeNode holding AgentNodeData, or these casts throw
		// ClassCastException.
		tnd = (AgentNodeData)((FilterableTreeNode)object).getUserObject();
		
		boolean isSpecialAgent = ValidationUtils.isSpecialAgent(tnd);
		ImageLoader.setTreeCellIconWithFlags(this, tnd.getType(), isExpanded, true, false, isSpecialAgent);
		
		// get the background color
		setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(tnd, isSelected, useColorCoding));
		
		return this;
	}
}
