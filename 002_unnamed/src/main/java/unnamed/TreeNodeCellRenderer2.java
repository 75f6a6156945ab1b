/*
 * A tree cell renderer for defect nodes. It lets DefaultTreeCellRenderer update its own state
 * first, then traces the call arguments. It returns a new StyledLabel built from the node's
 * DefectNodeData text, type and id, with an icon chosen by type, status and expansion state. The
 * renderer's non-selection background is set through ColoredTreeUI.pickRowColor, taking
 * alternateColors into account.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeCellRenderer2 extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean alternateColors;

    public TreeNodeCellRenderer2(final boolean colorAlternance) {
        alternateColors = colorAlternance;
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object userObject, final boolean isSelected,
               final boolean expanded, final boolean leaf,
               final int row, final boolean hasFocus) {
        // The super call updates this renderer's selection and focus state, even though a
        // different component is returned.
        super.getTreeCellRendererComponent(tree, userObject, isSelected, expanded,
                                           leaf, row, hasFocus);
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[dfct node rnd ]  ", "- hasFocus  : " + hasFocus);

        // The value must be a FilterableTreeNode whose user object is DefectNodeData; any other
        // value fails the cast.
        final FilterableTreeNode treeNode = (FilterableTreeNode) userObject;
        final DefectNodeData nodeData = (DefectNodeData) treeNode.getUserObject();
        // The icon loader always receives false for the expandable flag from this renderer.
        boolean isExpandable = false;

        final short nodeType = nodeData.getType();
        final short status = nodeData.getStatus();
        // A new label is created on each call, so no label state carries over between cells.
        final StyledLabel label = new StyledLabel(nodeData.toString(),
                                                  (short)9,
                                                  TestNode.uniqueIdOf(nodeType, nodeData.getId()), null,
                                                  false);
        ImageLoader.setTreeCellIconFull(label, nodeType, status, expanded,
                                        true, false, isExpandable, false);
        // The background color is set on this renderer, not on the returned label.
        setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(nodeData, isSelected, alternateColors));

        return label;
    }

}
