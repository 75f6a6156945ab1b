/*
 * Renders requirement tree nodes. The default renderer first prepares the label. Then an icon
 * chosen from the item's type, status, expanded state and traced flag is set, along with a
 * background colour from TreeUi.pickRowColor that also depends on highlightMode. The renderer
 * returns itself, so a single instance paints every row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RequestNodeRenderer extends DefaultTreeCellRenderer implements ActionSet
{
	// Global members
	private final boolean highlightMode;

	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class.
	 */
	public RequestNodeRenderer(boolean highlightMode)
	{
		this.highlightMode = highlightMode;
	}

	/**
	 * This method renders a requirement tree node.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call comes first so the default text and selection state exist before the
		// icon and colour are overridden.
		super.getTreeCellRendererComponent(tree, obj, isSelected, expanded, leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- hasFocus  : " + hasFocus);

		// Every node in the tree must be a TreeNode2 holding a RequirementItem, or these casts
		// throw ClassCastException.
		RequirementItem item = (RequirementItem) ((TreeNode2) obj).getUserObject();

		boolean isTraced = ValidationUtils.isSpecialObject(item);

		IconCache.setTreeCellIconFull(this, item.getType(), item.getStatus(), expanded, true, false, isTraced, false);

		// The non-selection colour is reset on every call. Because one renderer instance is reused
		// for all rows, a colour left over from the previous row would otherwise carry over.
		setBackgroundNonSelectionColor(TreeUi.pickRowColor(item, isSelected, highlightMode));

		return this;
	}
}
