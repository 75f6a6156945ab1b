/*
 * Renders a table column as a checkbox for rows whose tree node has type 1, 3, 12 or 13, and as an
 * empty coloured label for every other row. The row's node is always read from column 0 of the
 * given NodeTableModel. Both cases take their background from ColoredTreeUI.pickRowColor, so the
 * row colouring continues through this column.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer2 extends StyledCheckBox implements AppConstants, TableCellRenderer {

    public CheckBoxCellRenderer2(NodeTableModel tree, boolean showTransparency) {

        // Starts with an empty caption and mode 1; each render call replaces the mode.
        super("", (short) 1);

        this.tree = tree;

        this.highlight = showTransparency;
    }

    public NodeTableModel tree;

    private final boolean highlight;

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row,
            int column) {

        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);

        // The cell value obj is ignored; column 0 of this row must hold a FilterableTreeNode whose
        // user object is a TestNode.
        FilterableTreeNode fnode = (FilterableTreeNode) tree.getValueAt(row, 0);

        TestNode node = (TestNode) fnode.getUserObject();

        short type = node.getType();

        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + node.describe());

        // only these node types get a checkbox, the others an empty label
        if (type == 1 || type == 13 || type == 3
                || type == 12) {

            setBackground(ColoredTreeUI.pickRowColor(node, isSelected, highlight));

            // The same renderer instance is returned for every checkbox row, so mode and
            // background must be set on each call or a previous row's state would show.
            setMode(node.getSelectState());

            return this;
        } else {

            // A fresh label is created per call and made opaque, because a JLabel does not paint
            // its background otherwise.
            JLabel button = new JLabel();

            button.setOpaque(true);

            button.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, highlight));

            return button;
        }
    }
}
