/*
 * Draws each tree row from the SutNodeData held by its FilterableTreeNode. The icon is chosen from
 * the node type, expansion and favourite status, and the unselected background colour from the
 * node and the emphasize flag.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeRenderer2 extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean emphasize;

    public TreeNodeRenderer2(boolean isEmphasize) {
        super();
        emphasize = isEmphasize;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The base call sets the label text and selection look first, and the icon and background
        // below then override its defaults.
        super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- isSelected: " + sel);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- hasFocus  : " + hasFocus);

        // Any value that is not a FilterableTreeNode holding SutNodeData fails here with a
        // ClassCastException.
        SutNodeData d = (SutNodeData) ((FilterableTreeNode) value).getUserObject();
        boolean favorite = ValidationUtils.isSpecialObject(d);
        ImageLoader.setTreeCellIconWithFlags(this, d.getType(), expanded, true, false, favorite);
        setBackgroundNonSelectionColor(NodeColors.pickRowColor(d, sel, emphasize));

        // The same renderer instance is returned for every row, so each call sets the icon and
        // background anew.
        return this;
    }

}
