/*
 * Renders user tree nodes like the report renderer does, except that the icon also reflects
 * whether the node is multi-user, locked, or special according to NodeUtils. The background used
 * when the row is not selected comes from ColoredTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UserNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean colorByState;

    public UserNodeRenderer(final boolean colored) {
        this.colorByState = colored;
    }// UserNodeRenderer()


    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // Called first so that the icon set below replaces the default icon chosen by the
        // superclass.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- hasFocus  : " + hasFocus);

        // Each node must be a FilterableTreeNode whose user object is a UserNodeData; any other
        // value fails the cast.
        final UserNodeData nodeData = (UserNodeData)((FilterableTreeNode) value).getUserObject();

        final boolean special = NodeUtils.isSpecialObject(nodeData);
        ImageLoader.setTreeCellIconWithFlags(this, nodeData.getType(), expanded, nodeData.isMultiUser(), nodeData.isLocked(), special);

        // The same renderer instance is returned for every cell, so this background is recomputed
        // on each call.
        this.setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(nodeData, isSelected, colorByState));
        return this;

    }// getTreeCellRendererComponent

}// UserNodeRenderer
