/*
 * Renders the count and value cells of an agent statistics tree table. Each cell's background
 * comes from the row's node, and the count and value columns also get their own foreground and
 * text. The row's node is read from column 0 of the stored TreeTable, not of the JTable passed in,
 * so that column must hold SearchTreeNode values whose user objects are AgentNodeData. A selected
 * row's background is replaced by the look-and-feel selection color.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class AgentStatsCellRenderer extends DefaultTableCellRenderer
    implements AppConstants, com.zenrano.xcommon.IConstantsStyle {

    /**
     * Table whose column 0 supplies the node for each rendered row; the renderer reads it instead
     * of the JTable argument.
     */
    public TreeTable table;
    private final AgentTableModel agentModel;
    private final boolean colored;

    public AgentStatsCellRenderer(TreeTable tetable, ObjectTableModel tableModel, boolean colored) {
        super();
        this.table = tetable;
        // The cast lets each cell's column be compared with the model's count and value column
        // indexes; any other model type fails here with ClassCastException.
        this.agentModel = (AgentTableModel) tableModel;
        this.colored = colored;
    }

    @Override
    public Component getTableCellRendererComponent(JTable tb, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

        super.getTableCellRendererComponent(tb, value, isSelected, hasFocus,
            row, column);
        CTraceUtils
            .trace(
                (short) 4,
                false,
                "[stats cell rnd]  ",
                "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
            "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
            "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
            "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
            "- column    : " + column);

        SearchTreeNode node = (SearchTreeNode) table.getValueAt(row, 0);
        final AgentNodeData utd = (AgentNodeData) node.getUserObject();
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
            "- node      : " + utd.describeNode());

        // The row background depends on the node and on the colored flag; the selection check
        // below then replaces it for selected rows.
        Color backColor = CampaignTreeUI.getRowBackground(utd, isSelected, colored);
        Color foreColor = UIManager.getColor("Table.textForeground");
        Object newvalue = value;

        if (isSelected) {
            backColor = UIManager.getColor("Table.selectionBackground");
        }
        if (column == agentModel.countColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
                "rendering cell at row=" + row + ", column=" + column);
            foreColor = IConstantsStyle.COLOR_VERY_DARK_BLUE;
            setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
            // Type 3 rows in the count column get the folder background only when unselected, so a
            // selected row keeps the selection color.
            if (utd.getType() == 3
                && !isSelected) {
                backColor = COLOR_TREE_FOLDER_BG;
            }
            // a zero count is shown as an empty cell
            if ((Integer) value == 0) {
                newvalue = "";
            }
            setValue(newvalue);
        } else if (column == agentModel.valueColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
                "rendering cell at row=" + row + ", column=" + column);
            setValue(newvalue);
        }
        // Colors are set for every column, including those matched by neither branch, which keep
        // the text the superclass call already set.
        setForeground(foreColor);
        setBackground(backColor);
        return this;
    }
}
