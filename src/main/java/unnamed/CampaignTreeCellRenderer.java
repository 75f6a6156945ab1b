/*
 * Renders each campaign tree row by first letting the default Swing renderer set its text and
 * state, then replacing the icon based on the node's type and status. It also replaces the
 * non-selected background with the color that CampaignTreeUI.getRowBackground picks for the same
 * node, so cell colors match the row fill painted by that UI. The alternateRows flag is fixed at
 * construction and passed to that color choice.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An instance of this class will be used to render the campaign tree.
 */
public class CampaignTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {
	private final boolean alternateRows;

	/**
	 * Construction of the tree cell renderer.
	 */
	public CampaignTreeCellRenderer(final boolean alternateRows) {
		super();
		this.alternateRows = alternateRows;
	}

	/**
	 * Returns the component used to render the cell.
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean isSelected, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		// This must run first because it sets the label text and default colors that the lines
		// below then override.
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- hasFocus  : " + hasFocus);

		// Assumes every tree value is a SearchTreeNode holding a CampaignNode; any other value
		// throws ClassCastException.
		CampaignNode item = (CampaignNode) ((SearchTreeNode) value).getUserObject();

		boolean isVisibleDashTerminalCodeTest = ValidationUtils.isTerminalCode(item);

		IconLoader.setTreeCellIconDetailed(this, item.getType(), item.getStatus(), expanded, true, false, isVisibleDashTerminalCodeTest, false);

		Color color = CampaignTreeUI.getRowBackground(item, isSelected, alternateRows);
		setBackgroundNonSelectionColor(color);

		// The renderer returns itself, so one instance is reused and reconfigured for every row.
		return this;
	}
}
