/*
 * Draws tree nodes by letting DefaultTreeCellRenderer prepare the label first, then replacing its
 * icon and unselected background from the node's data. The icon depends on node type, expansion
 * state and whether ValidationUtils flags the node as special. The background comes from
 * ColoredTreeUI.pickRowColor, with the constructor flag as its last argument.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of the nodes of a tree
 */
public class NodeCellRenderer5 extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean colored;

    public NodeCellRenderer5(boolean colored) {

        this.colored = colored;

    }

    /**
     * The method invoked when a tree node needs to be rendered
     */
    @Override
    public Component getTreeCellRendererComponent(
            JTree table, Object value,
            boolean isSelected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        // The superclass sets the default leaf or folder icon, so it must run before the icon
        // override below; called afterwards, it would replace that icon.
        super.getTreeCellRendererComponent(table, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- hasFocus  : " + hasFocus);
        // value must be a TreeNode2 holding a TestNodeData2, or these casts throw
        // ClassCastException.
        TestNodeData2 node = (TestNodeData2) ((TreeNode2) value).getUserObject();
        boolean special = ValidationUtils.isSpecialObject(node);
        ImageLoader.setTreeCellIconWithFlags(this, node.getNodeType(), expanded, true, false, special);

        //the row color is only used when the node is not selected
        setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(node, isSelected, colored));
        return this;
    }

}
