/*
 * Draws user tree rows. DefaultTreeCellRenderer first sets up the label, then IconLoader replaces
 * its icon based on the node's type, expanded, enabled and LDAP state and a terminal check.
 * Finally, the unselected background is taken from CampaignTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <code>UserNodeRenderer</code>.<br>
 *
 */
public class UserNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

    /** Flag passed on to the row background computation. */
    private final boolean highlightSelected;

    /**
     * Instantiates a <code>UserNodeRenderer</code> for the specified mode.
     *
     * @param grantModeFlag flag passed on to the row background computation.
     */
    public UserNodeRenderer(final boolean grantModeFlag) {
        this.highlightSelected = grantModeFlag;
    }

    /**
     * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, Object, boolean, boolean, boolean,
     *      int, boolean)
     */
    @Override
    public Component
            getTreeCellRendererComponent(final JTree tree, final Object value, final boolean isSelected, final boolean expanded,
                    final boolean leaf, final int row, final boolean hasFocus) {
        // Runs first so that the default text and selection state are set before the icon and
        // background below override them.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[user node rnd ]  ", "- hasFocus  : " + hasFocus);

        // Every value must be a SearchTreeNode holding a UserNodeData, otherwise these casts throw
        // ClassCastException.
        final SearchTreeNode tnode = (SearchTreeNode)value;
        final UserNodeData nodeData = (UserNodeData)tnode.getUserObject();

        final boolean terminal = ValidationUtils.isTerminalCode(nodeData);

        IconLoader.setTreeCellIconFlags(this, nodeData.getType(), expanded, nodeData.isEnabled(), nodeData.isLdap(), terminal);

        // getRowBackground receives isSelected and the constructor flag. Its result is stored as
        // the non-selection color, which DefaultTreeCellRenderer uses when the row is painted
        // unselected.
        setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(nodeData, isSelected, highlightSelected));
        return this;
    }
}
