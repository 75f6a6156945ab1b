/*
 * Paints the cells of a statistics table whose rows are tree nodes, turning counts into coloured
 * numbers, blanks or result icons. Each call first lets DefaultTableCellRenderer set the text and
 * default colours, clears the icon, then fetches the row's node from column 0 of the stored
 * NodeTableModel. The background comes from ColoredTreeUI.pickRowColor or the selection colour,
 * and the foreground from whichever configured column the index matches. Columns from totalColumn
 * on are styled by node type, the weight column gets a lighter treatment, and any other column
 * keeps what the superclass set.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the statistics table.
 */
public class StatsCellRenderer7 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    public NodeTableModel table = null;

    /**
     * Supplies the column indexes compared in every call. The constructor casts the given
     * ConfigurableTableModel to this type, so passing another model type fails there with a
     * ClassCastException.
     */
    private final TestTreeTableModel columnIds;

    /**
     * Passed to ColoredTreeUI.pickRowColor together with the node and the selection state.
     */
    private final boolean colorEnabled;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    public StatsCellRenderer7(NodeTableModel table, ConfigurableTableModel columnIds, boolean colorEnabled) {
        this.table = table;
        this.columnIds = (TestTreeTableModel) columnIds;
        this.colorEnabled = colorEnabled;
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        // The renderer instance is reused for every cell, so the previous cell's icon must be
        // cleared before this one is styled.
        setIcon(null);

        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + rowIndex);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + columnIndex);

        // Uses the stored model rather than the JTable argument. Column 0 of a row holds the tree
        // node, and a null there leaves the cell as the superclass rendered it.
        FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(rowIndex, 0);

        if (treeNode != null) {

            TestNodeData2 nodeData = (TestNodeData2) treeNode.getUserObject();

            // The trace message is built before the call, so value must be an Integer for every
            // row with a node, whatever the column.
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describe() + " col=" + columnIndex + " > " + ((Integer) value).intValue());

            Color bgColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, colorEnabled);
            Color fgColor = UIManager.getColor("Table.textForeground");

            Object cellValue = value;
            ImageIcon icon = null;

            // Selection overrides the row colour. The node-type branches below set a background
            // only when the row is not selected.
            if (isSelected) {
                bgColor = UIManager.getColor("Table.selectionBackground");
            }

            // Only the first matching index takes effect, so if two configured indexes are equal
            // the earlier branch decides the colour.
            if (columnIndex == this.columnIds.weightColumn) {
                fgColor = COLOR_RESULT_FAILURE;
            } else if (columnIndex == this.columnIds.failColumn) {
                fgColor = COLOR_RESULT_SUCCESS;
            } else if (columnIndex == this.columnIds.unknownColumn) {
                fgColor = COLOR_RESULT_FAILURE;
            } else if (columnIndex == this.columnIds.notRunColumn) {
                fgColor = COLOR_RESULT_NOT_EXECUTED;
            } else if (columnIndex == this.columnIds.relativeColumn) {
                fgColor = COLOR_RESULT_UNKNOWN;
            } else if (columnIndex == this.columnIds.selectColumn) {
                fgColor = COLOR_RESULT_RELATIVE;
            }

            setFont(FONT_VERY_SMALL_PLAIN);

            // Columns at or past totalColumn hold counts, and a zero count is shown as an empty
            // cell instead of 0.
            if (columnIndex >= this.columnIds.totalColumn) {

                CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + rowIndex + ", column=" + columnIndex);

                // These two columns override the foreground colour picked above.
                if ((columnIndex == this.columnIds.totalColumn) || (columnIndex == this.columnIds.successColumn)) {
                    fgColor = COLOR_VERY_DARK_BLUE;
                }

                int intValue = ((Integer) value).intValue();

                if (intValue == 0) {
                    cellValue = "";
                }

                // set the appearance depending on the node type
                if (nodeData.getNodeType() == 7) {

                    // For node type 7, columns after successColumn get the COLOR_TREE_TESTCASE_BG
                    // background, while the total and success columns use the row colour.
                    if (columnIndex > this.columnIds.successColumn) {

                        if (!isSelected) {
                            setBackground(COLOR_TREE_TESTCASE_BG);
                        }
                    } else if (((columnIndex == this.columnIds.totalColumn) || (columnIndex == this.columnIds.successColumn)) && !isSelected) {
                        setBackground(bgColor);
                    }

                    // Type 7 cells never show text, only an icon: EMPTY unless a flag selects
                    // another one. For example, a 1 in failColumn gives RESULTSUCCESS, while a 0
                    // there keeps EMPTY.
                    cellValue = "";

                    icon = ImageLoader.getImageIcon("EMPTY");

                    if ((columnIndex == this.columnIds.failColumn) && (intValue == 1)) {
                        icon = ImageLoader.getImageIcon("RESULTSUCCESS");
                    } else if ((columnIndex == this.columnIds.unknownColumn) && (intValue == 1)) {
                        icon = ImageLoader.getImageIcon("RESULTFAILURE");
                    } else if ((columnIndex == this.columnIds.selectColumn) && (intValue == 1)) {
                        icon = ImageLoader.getImageIcon("RESULTRELATIVE");
                    } else if (columnIndex == this.columnIds.notRunColumn) {
                        if (intValue == 1) {
                            icon = ImageLoader.getImageIcon("RESULTNOTEXECUTED");
                        } else if (nodeData.getNbFailure() + nodeData.getNbSuccess() + nodeData.getNbRelative() == 0) {
                            icon = ImageLoader.getImageIcon("RESULTNOTEXECUTED");
                        }
                    }
                } else if (nodeData.getNodeType() == 6) {

                    // Type 6 colours only the columns after totalColumn with COLOR_TREE_TEST_BG.
                    // It swaps text for an icon only where the flag is exactly 1, so other counts
                    // stay as numbers.
                    if (columnIndex > this.columnIds.totalColumn) {

                        if (!isSelected) {
                            setBackground(COLOR_TREE_TEST_BG);
                        }
                    } else if ((columnIndex == this.columnIds.totalColumn) && !isSelected) {
                        setBackground(bgColor);
                    }

                    if ((columnIndex == this.columnIds.failColumn) && (intValue == 1)) {
                        cellValue = "";

                        icon = ImageLoader.getImageIcon("RESULTSUCCESS");
                    } else if ((columnIndex == this.columnIds.unknownColumn) && (intValue == 1)) {
                        cellValue = "";

                        icon = ImageLoader.getImageIcon("RESULTFAILURE");
                    } else if ((columnIndex == this.columnIds.relativeColumn) && (intValue == 1)) {
                        cellValue = "";

                        icon = ImageLoader.getImageIcon("RESULTUNKNOWN");
                    }
                } else if (nodeData.getNodeType() == 3) {

                    if (!isSelected) {
                        setBackground(COLOR_TREE_FOLDER_BG);
                    }
                } else if (nodeData.getNodeType() == 2) {

                    if (!isSelected) {
                        setBackground(COLOR_TREE_CATEGORY_BG);
                    }
                } else if (nodeData.getNodeType() == 1) {

                    if (!isSelected) {
                        setBackground(bgColor);
                    }
                } else if (!isSelected) {
                    setBackground(bgColor);
                }

                // The value, colour and icon chosen above are applied together, and a null icon
                // removes any image.
                setValue(cellValue);
                setForeground(fgColor);
                setIcon(icon);

            } else if ((this.columnIds.weightColumn > 0) && (columnIndex == this.columnIds.weightColumn)) {

                // Reached only when weightColumn is positive and lies before totalColumn. Zero
                // weights are blanked the same way as counts.
                if (((Integer) value).intValue() == 0) {
                    cellValue = "";
                }

                if (nodeData.getNodeType() == 2) {

                    if (!isSelected) {
                        setBackground(COLOR_TREE_CATEGORY_BG);
                    }
                } else if (nodeData.getNodeType() == 1) {

                    // Type 1 rows show the weight in bold 11-point Arial, replacing the small
                    // plain font set above.
                    setFont(new Font("Arial", Font.BOLD, 11));

                    if (!isSelected) {
                        setBackground(bgColor);
                    }
                } else if (!isSelected) {
                    setBackground(bgColor);
                }

                setValue(cellValue);
                setForeground(fgColor);
            }
        }

        // Every path returns the shared instance. The font is reset at the start of each styled
        // cell, so a bold weight cell does not carry into the next one.
        return (this);
    }

}
