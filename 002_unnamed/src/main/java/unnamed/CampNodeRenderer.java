/*
 * Draws each campaign tree row as a new StyledLabel built from the node's CampaignNodeData. The
 * label text comes from the data's toString, and the icon from its type, status, expansion state
 * and whether ValidationUtils marks it special. The renderer's non-selection background comes from
 * ColoredTreeUI.pickRowColor, using the colorByStatus flag fixed at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class CampNodeRenderer extends DefaultTreeCellRenderer implements AppConstants
{

	/**
	 * Set once in the constructor and passed to pickRowColor on every render.
	 */
	private final boolean colorByStatus;
	
	// CONSTRUCTOR ................................................................................

	public CampNodeRenderer(boolean colorByStatus)
	{
		this.colorByStatus = colorByStatus;
	}
	
	// IMPLEMENTATION .............................................................................
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
			boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The super call still runs so the default renderer updates its own selected and focus
		// state, even though the label returned below replaces this component.
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[camp node rnd ]  ", "- hasFocus  : " + hasFocus);

		// The value must be a FilterableTreeNode holding CampaignNodeData; any other tree content
		// fails here with a ClassCastException.
		CampaignNodeData data = (CampaignNodeData)((FilterableTreeNode)value).getUserObject();
		boolean special = ValidationUtils.isSpecialObject(data);
		
		short type = data.getType();
		short status = data.getStatus();

		StyledLabel cell = new StyledLabel(data.toString(), (short) 8, 
			TestNode.uniqueIdOf(type, data.getId()), null, false);
		
		ImageLoader.setTreeCellIconFull(cell, type, status, expanded, true, false, special, false);
		
		setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(data, isSelected, colorByStatus));
		
		return cell;
	}
}
