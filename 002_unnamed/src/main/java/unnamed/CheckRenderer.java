package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Custom table cell renderer for boolean cell contents TRUE and FALSE.
 * <p><b>NOTE:</b> This class is made for table columns filled with objects of type
 * <code>BooleanValue</code>.
 */
public class CheckRenderer extends JLabel
        implements AppConstants, TableCellRenderer {

    /**
     * The renderer reads the row's node from column 0 of this model instead of from the cell
     * value.
     */
    private final NodeTableModel model;
    private final boolean alternateBg;
    JLabel label;

    public CheckRenderer(NodeTableModel model, boolean coloredRows) {
        this.model = model;
        this.alternateBg = coloredRows;
        label = new JLabel("");
    }

    /**
     * Returns the label, showing a check icon for nodes of type 7.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- column    : " + column);

        // Column 0 of the row must hold a FilterableTreeNode with a TestNodeData2, whichever
        // column is being rendered.
        final TestNodeData2 testData = (TestNodeData2)((FilterableTreeNode)model.getValueAt(row, 0)).getUserObject();

        label.setOpaque(true); // otherwise, row color is NOT visible!
        // The background follows the same row coloring as the tree, so the check column lines up
        // with the rest of the row.
        label.setBackground(ColoredTreeUI.pickRowColor(testData, isSelected, alternateBg));

        // The cell value must be a BooleanValue. Any other type throws ClassCastException.
        BooleanValue b = (BooleanValue) value;
        // Only nodes of type 7 get a checked or unchecked icon.
        if (testData.getType() == 7) {
            CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- node      : " + testData.describe());
            this.label.setIcon(b.getValue() ? ImageLoader.getImageIcon("CHECKED") : ImageLoader.getImageIcon("NOT_CHECKED"));
            // The shared label field is returned, not this JLabel.
            return label;
        } else {
            this.label.setIcon(null);
            return label;
        }

    }// getTableCellRendererComponent()

}
