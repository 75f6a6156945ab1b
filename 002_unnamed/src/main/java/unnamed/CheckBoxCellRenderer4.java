/*
 * Draws a table cell either as a check box or as a plain colored label, based on the type of the
 * node in the same row. Only node types 1, 13, 3 and 33 get the check box: this one StyledCheckBox
 * instance is returned, with its mode set from the node's select state. Every other type gets a
 * fresh opaque JLabel. Both paths take their background from ColoredTreeUI.pickRowColor, so the
 * cell matches its row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the column that shows whether the item is selected or not
 */
public class CheckBoxCellRenderer4 extends StyledCheckBox implements AppConstants, TableCellRenderer {

    public NodeTableModel model;
    private final boolean useAltColors;

    public CheckBoxCellRenderer4(NodeTableModel glanceTableModel1, boolean useAltColors1) {
        super("", (short) 1);
        model = glanceTableModel1;
        useAltColors = useAltColors1;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);

        // Column 0 is read whatever column is being drawn. It must hold a TreeNode2 whose user
        // object is a TestNode, or the casts throw ClassCastException.
        TreeNode2 currentNode = (TreeNode2) model.getValueAt(row, 0);
        TestNode node = (TestNode) currentNode.getUserObject();
        short jobType = node.getType();
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + node.describe());
        if (
                (jobType != 1)
                        && (jobType != 13)
                        && (jobType != 3)
                        && (jobType != 33)
        ) {
            //no checkbox for this kind of node: plain colored cell
            JLabel lbl = new JLabel();
            // A JLabel is transparent by default, so without this the row color would not be
            // painted.
            lbl.setOpaque(true);
            lbl.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, useAltColors));
            return lbl;
        }

        // This same component is returned for every check-box cell, so background and mode are set
        // again on each call; otherwise a previous row's state would show.
        setBackground(ColoredTreeUI.pickRowColor(node, isSelected, useAltColors));
        setMode(node.getSelectState());
        return this;
    }

}
