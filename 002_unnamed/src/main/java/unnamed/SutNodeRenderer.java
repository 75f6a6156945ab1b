package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The SutNodeRenderer renders the nodes of the SUT tree.
 *
 */
public class SutNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {

    /** holds the selectable flag */
    private final boolean enableSelection;

    // constructor
    public SutNodeRenderer(boolean inEnableSelection) {
        super();
        enableSelection = inEnableSelection;
    }

    /**
     * A new StyledLabel is built for every cell, so no state leaks between rows the way it would
     * through a single reused renderer label.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- hasFocus  : " + hasFocus);

        // Every node in the tree must be a FilterableTreeNode holding a SutNodeData; any other
        // node throws ClassCastException here.
        final SutNodeData userData = (SutNodeData) ((FilterableTreeNode) value).getUserObject();

        // Mark the icon as un-disabled if this is a PreConfig item
        boolean isPreConfigItem = ValidationUtils.isSpecialObject(userData);
        final short pForType = userData.getType();
        // the id of the node, used to build the unique id of the label
        final int tnId = userData.getId();

        // Here we create a new JLabel instead of using the one provided by the DefaultTreeCellRenderer..
        StyledLabel label = new StyledLabel(userData.toString(), (short) 2, TestNode.uniqueIdOf(pForType, tnId), null, false);
        JFilterTree.setTreeCellIconWithFlags(label, //
                pForType, //
                expanded, true, //
                false, //
                isPreConfigItem);

        // Now get the color of each row and pick the RowColor..
        Color rowColor = ColoredTreeUI.pickRowColor(userData, isSelected, enableSelection);
        // This sets the colour on the renderer itself; the returned label is a separate component.
        setBackgroundNonSelectionColor(rowColor);

        return label;
    } // end of getTreeCellRendererComponent
}
