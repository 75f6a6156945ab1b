/*
 * Tree cell renderer that draws each requirement node as a fresh ClickableLabel, with an icon
 * chosen from the node's type, status, expansion and dangling state and a background computed per
 * row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RequirementNodeRenderer extends DefaultTreeCellRenderer implements AppConstants
{
	private final boolean useRowColors;

	public RequirementNodeRenderer(boolean genResultsTableView)
	{
		super();
		// Passed to CampaignTreeUI.getRowBackground to decide whether row colors apply.
		this.useRowColors= genResultsTableView;
	}

	/**
	 * Renders a requirement node as a clickable label with its icon and background color.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call still runs so the renderer's own selection and focus state is
		// updated, even though a new label is returned below.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- isSelected: "+selected);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- expanded  : "+expanded);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- leaf      : "+leaf);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- row       : "+row);
		CTraceUtils.trace((short) 4, true, "[req node rnd  ]  ", "- hasFocus  : "+hasFocus);

		// The value must be a SearchTreeNode holding RequirementNodeData, or these casts throw
		// ClassCastException.
		RequirementNodeData reqNode= (RequirementNodeData) ((SearchTreeNode) value).getUserObject();
		boolean dangling= ValidationUtils.isTerminalCode(reqNode);
		short level= reqNode.getType();
		short status= reqNode.getStatus();
		
		ClickableLabel lblRequirement=
			new ClickableLabel(reqNode.toString(), (short) 4, TreeNodeData.uniqueIdOf(level, reqNode.getId()),
					null, false);
		IconLoader.setTreeCellIconDetailed(lblRequirement, level, status, expanded, true, false, dangling, false);

		// The non-selection background is computed for each node from its selection state and the
		// row-color flag.
		setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(reqNode, selected, useRowColors));

		return lblRequirement;
	}
}
