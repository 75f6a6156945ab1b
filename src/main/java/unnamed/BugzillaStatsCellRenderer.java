/*
 * Swing table cell renderer that formats four columns of a tree table from the node data in the
 * same row. For each cell it takes the row's SearchTreeNode from column 0 of the TreeTable and
 * starts from the background CampaignTreeUI picks for that node, or the selection colour when the
 * row is selected. It then chooses font, foreground and displayed text according to which
 * SutColumns index the column equals. Other columns keep the default text with the starting
 * colours.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class BugzillaStatsCellRenderer extends DefaultTableCellRenderer
        implements AppConstants, IConstantsStyle {
    public TreeTable model;
    private final SutColumns columns;
    private final boolean highlight;

    /**
     * columns is cast to SutColumns here, so passing any other ObjectTableModel fails with
     * ClassCastException.
     */
    public BugzillaStatsCellRenderer(TreeTable model, ObjectTableModel columns, boolean highlight) {
        this.model = model;
        this.columns = (SutColumns) columns;
        this.highlight = highlight;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets the default text and state first; the branches below then
        // override the value, font and colours.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        // Column 0 holds the row's tree node, whichever column is being drawn.
        SearchTreeNode node = (SearchTreeNode) model.getValueAt(row, 0);
        SutNodeData nodeUserObject = (SutNodeData) node.getUserObject();
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeUserObject.describeNode());

        Color bg = CampaignTreeUI.getRowBackground(nodeUserObject, isSelected, highlight);
        Color fg = UIManager.getColor("Table.textForeground");

        Object curValue = value;
        // Selection overrides the row background; the branches below recolour only unselected
        // cells.
        if (isSelected) {
            bg = UIManager.getColor("Table.selectionBackground");
        }
        if (column == this.columns.valueColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            fg = IConstantsStyle.COLOR_VERY_DARK_BLUE;
            setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

            if (nodeUserObject.getType() == 3) {
                if (!isSelected) {
                    bg = COLOR_TREE_FOLDER_BG;
                }
            } else if (nodeUserObject.getType() == 13) {
                if (!isSelected) {
                    bg = COLOR_TREE_COMPANY_BG;
                }
            }
            // The value column must hold an Integer. Zero, or any value on a type 11 node, is
            // shown blank.
            int z = ((Integer) value).intValue();

            // blank out zero values
            if (nodeUserObject.getType() == 11 || z == 0) {
                curValue = "";
            }
            setValue(curValue);
        } else if (column == this.columns.sizeColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

            int z = ((Integer) value).intValue();

            if (nodeUserObject.getType() == 3) {
                if (!isSelected) {
                    bg = COLOR_TREE_FOLDER_BG;
                }
            } else if (nodeUserObject.getType() == 13) {
                if (!isSelected) {
                    bg = COLOR_TREE_COMPANY_BG;
                }
            }
            // Zero is drawn dark red and anything else dark green; the text gets a leading space.
            if (z == 0) {
                fg = IConstantsStyle.COLOR_VERY_DARK_RED;
            } else {
                fg = IConstantsStyle.COLOR_VERY_DARK_GREEN;
            }
            setValue(" " + curValue);
        } else if (column == this.columns.lastColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

            // Shows passes over the sum of pass, fail, block and not-run counts. For example, 3
            // passed, 1 failed, 0 blocked and 2 not run give "3/6" in green; zero passes give red,
            // and "0/0" is shown as "-".
            String temp = nodeUserObject.passCount + "/" +
                    (nodeUserObject.passCount +
                    nodeUserObject.failCount + nodeUserObject.blockCount +
                    nodeUserObject.notRunCount);

            if (temp.startsWith("0/")) {
                // nothing counted at all
                if (temp.equals("0/0")) {
                    temp = "-";
                }

                fg = IConstantsStyle.COLOR_VERY_DARK_RED;
            } else {
                fg = IConstantsStyle.COLOR_VERY_DARK_GREEN;
            }
            setValue(temp);
        } else if (column == this.columns.typeColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            // Only type 13 nodes get a different background in this column; the value text is left
            // as given.
            if (nodeUserObject.getType() == 13) {
                if (!isSelected) {
                    bg = COLOR_TREE_COMPANY_BG;
                }
            }
            setValue(curValue);
        }
        setForeground(fg);
        setBackground(bg);

        return this;
    }
}
