package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Basic TreeCellRenderer that displays the icon and name of the node.
 */
public class UserNodeTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {
    private final boolean highlightNonSelected;
    
    /**
     * Constructs a new UserNodeTreeCellRenderer.
     *
     * @param highlightNonSelected  true if we must paint some rows in a special color to catch the eye
     */
    public UserNodeTreeCellRenderer(boolean highlightNonSelected) {
        this.highlightNonSelected = highlightNonSelected;
    }

    /** 
     * {@inheritDoc}
     *
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean isSelected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The super call sets up this renderer, yet a new ClickableLabel is returned on every
        // call. The background color set below is applied to that returned label.
        super.getTreeCellRendererComponent(tree, node, isSelected, expanded, leaf, row, hasFocus);
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[user node rnd ]  ", "- hasFocus  : " + hasFocus);
        // The node must be a SearchTreeNode holding a UserNodeData; anything else throws
        // ClassCastException.
        SearchTreeNode  searchNode = (SearchTreeNode) node;
        UserNodeData userNode = (UserNodeData) searchNode.getUserObject();
        // The validity flag, enabled and LDAP flags, type and expansion together pick the icon
        // variant.
        boolean         validNode = ValidationUtils.isTerminalCode(userNode);
        short        type = userNode.getType();
        boolean enabled   = userNode.isEnabled();
        boolean ldap      = userNode.isLdap();
        // The label is tied to the node through the unique id built from its type and id.
        ClickableLabel clickable = new ClickableLabel(userNode.toString(), (short) 1, TreeNodeData.uniqueIdOf(type, userNode.getId()), null, false);
        IconLoader.setTreeCellIconFlags(clickable, type, expanded, enabled, ldap, validNode);
        clickable.setBackground(CampaignTreeUI.getRowBackground(userNode, isSelected, highlightNonSelected));
        return clickable;
    }
}
