/*
 * Colors and formats the cells of a statistics table. Each row's background comes from the node in
 * column 0 of the node table model, and selection overrides it. The size column also gets folder
 * or category shading and shows zero counts as blank. The renderer keeps both the model it reads
 * nodes from and the column layout model whose sizeColumn marks the size column.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class renders cells on stats table.
 *
 */
public class StatsCellRenderer11
        extends DefaultTableCellRenderer
        implements IConstantsStyle, AppConstants {

    /**
     * Read on every render to fetch the row's node from column 0. Its rows must line up with the
     * rows passed in by the rendered table.
     */
    public NodeTableModel statsTable;

    private final DefectTreeModel statsNode;

    private final boolean showTotals;

    // == Init ==
    /**
     * Ctor.
     *
     * @param table table holding the nodes
     * @param treeTableModel model holding the column layout
     * @param showTotals passed on to the row color choice
     */
    public StatsCellRenderer11(
                               final NodeTableModel table,
                               final ConfigurableTableModel treeTableModel,
                               final boolean showTotals) {

        super();
        statsTable = table;
        // The cast requires a DefectTreeModel; any other ConfigurableTableModel throws
        // ClassCastException here.
        statsNode = (DefectTreeModel) treeTableModel;
        this.showTotals = showTotals;

    }

    // == Renderer ==
    @Override
    public Component
            getTableCellRendererComponent(
                    final JTable table,
                    final Object value,
                    final boolean isSelected,
                    final boolean hasFocus,
                    final int r,
                    final int c) {
        // The superclass sets the default text and colors first. The code below then overrides the
        // font, the colors and, in the size column, the value.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);

        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "getTableCellRendererComponent()");
        final boolean selected = isSelected;
        final boolean hasFoc = hasFocus;
        final int row = r;
        final int column = c;
        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "- isSelected: " + selected);
        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "- hasFocus  : " + hasFoc);
        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "- row       : " + row);
        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "- column    : " + column);

        // Node data
        final DefectNodeData nodeData =
                (DefectNodeData) ((FilterableTreeNode) statsTable.getValueAt(r, 0))
                .getUserObject();

        CTraceUtils.trace(
                (short) 4, false,
                "[stats cell rnd]  ",
                "- node      : " + nodeData.describe());

        // Background color
        Color background = ColoredTreeUI.pickRowColor(nodeData, isSelected, showTotals);

        // Foreground
        Color foreground = COLOR_VERY_DARK_BLUE;

        // Value
        Object displayValue = value;

        // Selection color
        if (isSelected) {
            // The size column changes the background only when unselected, so every selected cell
            // ends up with the look-and-feel selection background.
            background = UIManager.getColor("Table.selectionBackground");
        }

        // Format
        setFont(FONT_VERY_SMALL_PLAIN);

        // ==  size column ==
        if (column == statsNode.sizeColumn) {
            CTraceUtils.trace(
                    (short) 4,
                    false,
                    "[stats cell rnd]  ",
                    "rendering cell at row=" + row + ", column=" + column);

            // The size column's value must be an Integer. A zero count is shown as an empty
            // string, so 0 renders blank while 7 renders "7".
            final int iValue = ((Integer) (value)).intValue();

            // Node types 3 and 2 get the folder and category backgrounds in this column only, and
            // only when the cell is unselected.
            if (nodeData.getNodeType() == 3) {
                if (!isSelected) {
                    background = COLOR_TREE_FOLDER_BG;
                }
            } else if (nodeData.getNodeType() == 2) {
                if (!isSelected) {
                    background = COLOR_TREE_CATEGORY_BG;
                }
            }

            // On null value...
            if (iValue == 0) {
                displayValue = "";
            }
            // Set new value as string
            setValue(displayValue);

        }

        // == color ==

        setForeground(foreground);
        // The foreground is always the same dark blue, selected or not, while the background
        // varies as set above.
        setBackground(background);

        return this;

    }
}
