/*
 * Renders a tree cell by letting DefaultTreeCellRenderer set up the label and tracing the call's
 * arguments. It then sets the icon from the node's type, expanded state and
 * ValidationUtils.isTerminalCode, and the non-selection background from CampaignTreeUI using the
 * alternateColors flag. The same renderer instance is returned for every cell.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders tree nodes whose value is a SearchTreeNode holding a SutNodeData. Any other value fails the
 * casts.
 */
public class SutNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {
    private final boolean alternateColors;
    
    public SutNodeRenderer (final boolean alternateColors_) {
        super();
        this.alternateColors = alternateColors_;
    }
    
    @Override
    public Component getTreeCellRendererComponent (final JTree tree, final Object value, final boolean isSelected,
            final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
        // Must come first: the superclass call resets text, icon and colors, which the lines below
        // then override.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- hasFocus  : " + hasFocus);
        final SutNodeData configurationUserData = (SutNodeData) ((SearchTreeNode) value).getUserObject();
        final boolean accessEnabled = ValidationUtils.isTerminalCode(configurationUserData);
        IconLoader.setTreeCellIconFlags(this,
                configurationUserData.getType(),
                expanded,
                true,
                false,
                accessEnabled);
        // Set on every call because the one returned instance is reused for all rows.
        this.setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(configurationUserData, isSelected, this.alternateColors));
        return this;
    }
}
