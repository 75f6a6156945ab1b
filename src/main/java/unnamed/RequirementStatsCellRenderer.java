/*
 * Paints the cells of a requirement statistics table using the tree node held in column 0 of the
 * same row. Each cell takes its background from CampaignTreeUI, based on that node, the selection
 * and the colorBySelection flag, and uses a very small plain font. The count column gets dark blue
 * text and goes blank for type 4 rows or a zero count. The coverage column is red at zero and
 * green otherwise, with a leading space. Unselected type 3 rows get the folder background in both
 * columns. Other columns keep the value set by the superclass and the default table text colour.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class RequirementStatsCellRenderer
        extends DefaultTableCellRenderer
        implements AppConstants, IConstantsStyle {

    public TreeTable model;
    /**
     * Supplies countColumn and coverageColumn, which are compared against the view column index
     * passed in.
     */
    private final RequirementTreeModel columns;
    /**
     * Passed straight to CampaignTreeUI.getRowBackground to choose the base background.
     */
    private final boolean colorBySelection;

    public RequirementStatsCellRenderer(
            TreeTable      model,
            ObjectTableModel columns,
            boolean        colorBySelection) {

        super();
        this.model = model;
        // This cast fails with ClassCastException unless the given source is a RequirementTreeModel.
        this.columns = (RequirementTreeModel) columns;
        this.colorBySelection = colorBySelection;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable  table,
            Object  value,
            boolean isSelected,
            boolean hasFocus,
            int     row,
            int     column) {

        // Sets the value and the default selection colours, which the setForeground and
        // setBackground calls at the end then override.
        super.getTableCellRendererComponent(
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column);
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "getTableCellRendererComponent()");
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "- isSelected: " + isSelected);
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "- hasFocus  : " + hasFocus);
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "- row       : " + row);
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "- column    : " + column);


        // Column 0 of the model must hold a SearchTreeNode whose user object is a TreeNodeData,
        // whatever column is being drawn.
        SearchTreeNode dmbNode = (SearchTreeNode) model.getValueAt(row, 0);
        TreeNodeData item = (TreeNodeData) dmbNode.getUserObject();
        CTraceUtils.trace(
                (short) 4,
                false, "[stats cell rnd]  ",
                "- node      : " + item.describeNode());

        // Base background for every column, replaced only in the special cases below.
        Color bgColor = CampaignTreeUI.getRowBackground(
                item,
                isSelected,
                colorBySelection);
        Color txtColor = UIManager.getColor("Table.textForeground");
        Object renderedValue = value;
        this.setFont(FONT_VERY_SMALL_PLAIN);


        if (column == columns.countColumn) {

            CTraceUtils.trace(
                    (short) 4,
                    false, "[stats cell rnd]  ",
                    "rendering cell at row=" + row + ", column=" + column);
            txtColor = COLOR_VERY_DARK_BLUE;
            // This column must hold an Integer, or the cast fails.
            int nb = ((Integer) value).intValue();

            if (item.getType() == 3
                    && (!isSelected)) {

                bgColor = COLOR_TREE_FOLDER_BG;
            }

            // For example, a count of 0 on any row, or any count on a type 4 row, is shown as an
            // empty cell.
            if (item.getType() == 4
                    || nb == 0) {

                renderedValue = "";
            }
            this.setValue(renderedValue);
        }
        else if (column == columns.coverageColumn) {

            CTraceUtils.trace(
                    (short) 4,
                    false, "[stats cell rnd]  ",
                    "rendering cell at row=" + row + ", column=" + column);
            // A percentage held as an Integer; only zero versus non-zero changes the text colour.
            int pc = ((Integer) value).intValue();

            if (item.getType() == 3
                    && (!isSelected)) {

                bgColor = COLOR_TREE_FOLDER_BG;
            }
            if (pc == 0) {
                txtColor = COLOR_VERY_DARK_RED;
            }
            else {
                txtColor = COLOR_VERY_DARK_GREEN;
            }

            // renderedValue is still the original value here, so a coverage of 0 shows as " 0".
            this.setValue(" " + renderedValue);
        }

        // Applied last so that these colours replace those set by the superclass call.
        this.setForeground(txtColor);
        this.setBackground(bgColor);
        return this;
    }

}
