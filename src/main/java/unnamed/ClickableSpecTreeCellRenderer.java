/*
 * Renders each specification tree row by returning a new ClickableLabel rather than the renderer
 * itself. The label text comes from the node's data, its key from TreeNodeData.uniqueIdOf applied
 * to type and id, and its icon from type, status, expansion and the ValidationUtils terminal
 * check. The superclass call still runs first, and the renderer's non-selected background is set
 * from CampaignTreeUI using the row data, the selection and the selectedOnly flag.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ClickableSpecTreeCellRenderer extends DefaultTreeCellRenderer
	implements
		AppConstants
{
    /**
     * Fixed at construction and passed to CampaignTreeUI.getRowBackground for every row.
     */
    private final boolean selectedOnly;

    public ClickableSpecTreeCellRenderer(boolean selectedOnly) {
		super();
		this.selectedOnly = selectedOnly;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);

		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"- isSelected: " + selected);
		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"- row       : " + row);
		CTraceUtils.trace((short) 4, true,
				"[spec node rnd ]  ",
				"- hasFocus  : " + hasFocus);

		// Every value rendered must be a SearchTreeNode holding a SpecificationNodeData, or the cast
		// throws.
		SpecificationNodeData nodeData = (SpecificationNodeData) ((SearchTreeNode) value).getUserObject();
        // Computed per row and handed to the icon setter as its overloaded argument.
        boolean overloaded = ValidationUtils.isTerminalCode(nodeData);
        short nodeType = nodeData.getType();
        short nodeStatus = nodeData.getStatus();

        ClickableLabel label =
        	new ClickableLabel(nodeData.toString(),
        			(short) 5,
        			TreeNodeData.uniqueIdOf(nodeType, nodeData.getId()),
        			null,
        			false);

        IconLoader.setTreeCellIconDetailed(
            label,
            nodeType,
            nodeStatus,
            expanded,
            true,
            false,
            overloaded,
            false
        );

	    setBackgroundNonSelectionColor(
		    CampaignTreeUI.getRowBackground(nodeData, selected, selectedOnly)
	    );

		return label;
	}
}
