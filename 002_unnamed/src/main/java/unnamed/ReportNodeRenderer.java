/*
 * Renders report tree nodes. The superclass sets the text and selection colors, then the node's
 * type and expanded state pick its icon, and ColoredTreeUI picks the background used when the row
 * is not selected.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ReportNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean colorByState;

    public ReportNodeRenderer(final boolean colored) {
        this.colorByState = colored;
    }// ReportNodeRenderer()


    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // Must come first, because it sets the default icon that the ImageLoader call below
        // replaces.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[rep node rnd  ]  ", "- hasFocus  : " + hasFocus);

        // Each node must be a FilterableTreeNode holding a ReportNodeData, or the casts throw
        // ClassCastException.
        final ReportNodeData nodeData = (ReportNodeData)((FilterableTreeNode) value).getUserObject();

        NodeUtils.isSpecialObject(nodeData);

        ImageLoader.setTreeCellIcon(this, nodeData.getType(), expanded);

        // Only the non-selection background is set here, and colorByState is passed on to
        // pickRowColor.
        this.setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(nodeData, isSelected, colorByState));
        return this;

    }// getTreeCellRendererComponent

}// ReportNodeRenderer
