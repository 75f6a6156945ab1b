/*
 * Renders rows of a defect tree whose nodes are SearchTreeNodes holding DefectNodeData. Each row
 * shows the node's text, a detailed icon and a background from CampaignTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;


/**
 * Draws each row as a new ClickableLabel, so the superclass call only updates this renderer's
 * state. The background colour is set on the returned label.
 */
public class ClickableDefectTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {
	/**
	 * Passed unchanged to getRowBackground for every row; it comes from the constructor's
	 * justCreated flag.
	 */
	private final boolean highlight;

	public ClickableDefectTreeCellRenderer(boolean justCreated) {
		this.highlight = justCreated;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "- isSelected: " + selected);
		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[dfct node rnd ]  ", "- hasFocus  : " + hasFocus);

		// Any other node or user-object type fails these casts with a ClassCastException.
		SearchTreeNode treeNode = (SearchTreeNode) value;
		DefectNodeData nodeData = (DefectNodeData) treeNode.getUserObject();
		// Always false, so every row's icon is requested with the hasChoice argument false.
		boolean hasChoice = false;
		short treeNodeType = nodeData.getType();
		// The node's status is the value the icon loader receives as its children argument.
		short hasChildren = nodeData.getStatus();

		ClickableLabel label;
		label = new ClickableLabel(nodeData.toString(), (short) 9, TreeNodeData.uniqueIdOf(treeNodeType, nodeData.getId()), null, false);
		IconLoader.setTreeCellIconDetailed(label, treeNodeType, hasChildren, expanded, true, false, hasChoice, false);
		label.setBackground(CampaignTreeUI.getRowBackground(nodeData, selected, highlight));

		return label;
	}
}
