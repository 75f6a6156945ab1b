/*
 * Renders each user tree row as a new StyledLabel carrying the node's title and an icon chosen
 * from its type, multi-user flag, locked state and special-object flag. It also sets this
 * renderer's non-selection background from ColoredTreeUI.pickRowColor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UserNodeRenderer2 extends DefaultTreeCellRenderer implements AppConstants {

	/**
	 * Passed to pickRowColor as its alternate flag, so it picks between the read-only and
	 * read-write default backgrounds.
	 */
	private final boolean readOnly;

	public UserNodeRenderer2(boolean readOnly) {
		super();
		this.readOnly = readOnly;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree table, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(table, value, isSelected, expanded, leaf, row, hasFocus);
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- hasFocus  : " + hasFocus);

		FilterableTreeNode node = (FilterableTreeNode) value;
		UserNodeData nodeData = (UserNodeData) node.getUserObject();
		boolean validObject = NodeUtils.isSpecialObject(nodeData);

		short objectType = nodeData.getType();
		boolean isMultiUser = nodeData.isMultiUser();
		// The locked flag is what is passed as the status argument to the icon loader.
		boolean objectStatus = nodeData.isLocked();

		String title = nodeData.toString();
		StyledLabel styledLabel;
		// A fresh label is built on every call, keyed by the unique id made from the node's type
		// and id. The tree paints that label rather than this renderer, so the state set on the
		// renderer by super is not part of what is returned.
		styledLabel = new StyledLabel(title, (short) 1, TestNode.uniqueIdOf(objectType, nodeData.getId()), null, false);

		ImageLoader.setTreeCellIconWithFlags(styledLabel, objectType, expanded, isMultiUser, objectStatus, validObject);
		Color backgroundColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, readOnly);
		setBackgroundNonSelectionColor(backgroundColor);

		return styledLabel;
	}
}
