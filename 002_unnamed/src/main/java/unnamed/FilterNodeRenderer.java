/*
 * Draws filter tree nodes by letting the default renderer set text and colors, then picking an
 * icon and localized tool tip from the node's type. Type 1 is drawn as the root, type 14 as a
 * logical operator chosen by the model's operator code, and any other type as an expression.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Return the proper information used for displaying a FilterableTreeNode holding filter data in the filter editor.
 */

public class FilterNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

    /**
     * returns the appropriate cell item for each node item
     *
     * @param tree
     * @param value
     * @param isSelected
     * @param expanded
     * @param leaf
     * @param row
     * @param hasFocus
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Must run first: it sets the label text, colors and a default icon, which the code below
        // then overrides.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- hasFocus  : " + hasFocus);

        // Set proper icon and tool tip text depending on the element type
        FilterableTreeNode node = (FilterableTreeNode) value;
        // The casts assume every value is a FilterableTreeNode holding FilterTreeNodeData; any
        // other value throws ClassCastException.
        FilterTreeNodeData nodeData = (FilterTreeNodeData) (node.getUserObject());
        short elementType = nodeData.getType();

        if (elementType == 1) {
            this.setIcon(ImageLoader.getImageIcon("ROOT"));
            this.setToolTipText(AppContext.dictionary.getTerm("element.root_node"));
        } else if (elementType == 14) {
            FilterModel model = nodeData.getModel();
            // Operator codes 0, 1 and 2 map to AND, OR and NOT; for example, code 1 yields the
            // LOGICALOR icon and the logical-or tool tip.
            switch (model.getOperator()) {
                case 0:
                    this.setIcon(ImageLoader.getImageIcon("LOGICALAND"));
                    this.setToolTipText(AppContext.dictionary.getTerm("element.logical_and"));
                    break;
                case 1:
                    this.setIcon(ImageLoader.getImageIcon("LOGICALOR"));
                    this.setToolTipText(AppContext.dictionary.getTerm("element.logical_or"));
                    break;
                case 2:
                    this.setIcon(ImageLoader.getImageIcon("LOGICALNOT"));
                    this.setToolTipText(AppContext.dictionary.getTerm("element.logical_not"));
                    break;
                // Any other code sets nothing, so the icon from the super call and whatever tool
                // tip this reused renderer last held stay in place.
                default:
                    break;
            }

        } else {
            // Reached for every type other than 1 and 14.
            this.setIcon(ImageLoader.getImageIcon("EXPRESSION"));
            this.setToolTipText(AppContext.dictionary.getTerm("element.expression"));
        }

        // The renderer itself is the returned component, so the same instance is configured again
        // for each painted cell.
        return this;
    }

}
