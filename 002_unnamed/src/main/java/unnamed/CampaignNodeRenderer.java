/*
 * Renders each campaign tree row by letting the default tree renderer set the text and selection
 * state, then replacing the icon based on the node's type and status. It then sets the
 * non-selected background from the shared row-color rule in ColoredTreeUI, so this tree matches
 * the other trees and tables that use that rule.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a cell from the tree, by adding an icon to it and by adjusting its background
 * with different colors according to the item type.
 * 
 */
public class CampaignNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

	/**
	 * Passed to ColoredTreeUI.pickRowColor as its alternate flag, so it picks between the
	 * read-only and read-write default backgrounds.
	 */
	private final boolean readOnly;

	public CampaignNodeRenderer(boolean readOnly) {
		super();
		this.readOnly = readOnly;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree table, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(table, value, isSelected, expanded, leaf, row, hasFocus);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- hasFocus  : " + hasFocus);

		// Every value must be a FilterableTreeNode whose user object is CampaignNodeData; any
		// other node or user object throws ClassCastException here.
		FilterableTreeNode node = (FilterableTreeNode) value;
		CampaignNodeData nodeData = (CampaignNodeData) node.getUserObject();

		boolean validObject = NodeUtils.isSpecialObject(nodeData);
		ImageLoader.setTreeCellIconFull(this, nodeData.getType(), nodeData.getStatus(), expanded, true, false, validObject, false);

		// The color is recomputed on every call because the one renderer instance is reused for
		// all rows; for a selected row pickRowColor returns the table selection background.
		Color backgroundColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, readOnly);
		setBackgroundNonSelectionColor(backgroundColor);

		return this;
	}
}
