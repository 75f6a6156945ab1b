/*
 * Renders a table cell as a percentage label or as a blank cell. The choice depends on the tree
 * node found in column 0 of the cell's row in the model, not on the cell value that Swing passes
 * in. Both kinds of cell take their background colour from ColoredTreeUI, using the node, the
 * selection state and useAltColors.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for percentage
 * -----------------------
 */
public class PercentCellRenderer3 extends JLabel implements AppConstants, TableCellRenderer {

    private final NodeTableModel model;
    private boolean useAltColors;

    public PercentCellRenderer3(NodeTableModel m) {
        model = m;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- column    : " + column);

        // Every row of the model must hold a FilterableTreeNode in column 0 whose user object is a
        // UserNodeData; otherwise the casts throw.
        FilterableTreeNode nd = (FilterableTreeNode)model.getValueAt(row, 0);
        UserNodeData userNode = (UserNodeData)nd.getUserObject();

        // Only nodes of type 12 whose category is not 1 show a value. The renderer then reuses
        // itself as the label, so a percent of 75 is drawn as "75 %".
        if ( userNode.getType() == 12 && userNode.getCategory() != 1) {       // show the percentage

            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + userNode.getName());

            setBackground(ColoredTreeUI.getBackgroundColor(userNode, isSelected, useAltColors));
            setOpaque(true);
            setText("" + userNode.getPercent() + " %");
            return this;

        } else {                                                                                         // other nodes - return blank field filled with background color
            // A new label with no text is returned for every other node, so this renderer's own
            // text never reaches those cells.
            JLabel lbl = new JLabel("");
            lbl.setBackground(ColoredTreeUI.getBackgroundColor(userNode, isSelected, useAltColors));
            lbl.setOpaque(true);
            return lbl;
        }

    }


}
