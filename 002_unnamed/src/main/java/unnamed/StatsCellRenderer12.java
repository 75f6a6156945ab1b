/*
 * Renders statistics table cells using the row color of the node found in column 0, which comes
 * from ColoredTreeUI.pickRowColor, in a very small plain font. Only the column named by
 * columnInfo.secondaryColumn is treated specially: it gets a dark blue foreground, a folder
 * background for type 3 rows that are not selected, and empty text when its count is 0 or the node
 * type is 34.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsCellRenderer12 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {
	
    /**
     * Column 0 of this model must hold, in every row, a FilterableTreeNode whose user object is
     * ReportNodeData.
     */
    public NodeTableModel tableModel;
    private final ReportTreeModel columnInfo;
    private final boolean alternate;
	
    public StatsCellRenderer12(NodeTableModel tableModel, ConfigurableTableModel columnInfo, boolean alternate) {
        super();
        this.tableModel = tableModel;
        // The ConfigurableTableModel argument must actually be a ReportTreeModel, or construction
        // throws ClassCastException.
        this.columnInfo = (ReportTreeModel)columnInfo;
        this.alternate = alternate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);
        FilterableTreeNode rowNode = (FilterableTreeNode)tableModel.getValueAt(row, 0);
        ReportNodeData nodeData = (ReportNodeData)rowNode.getUserObject();
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describe());

        Color background = ColoredTreeUI.pickRowColor(nodeData, isSelected, alternate);
        Color foreground = UIManager.getColor("Table.textForeground"); //$NON-NLS-1$
        Object newValue = value;
        setFont(FONT_VERY_SMALL_PLAIN);
        
        int cellCount = 0;
        if (column == columnInfo.secondaryColumn) {
        	CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
            foreground = COLOR_VERY_DARK_BLUE;
            // The value in this column must be an Integer. For example, 0 is shown as empty text
            // and 7 as "7" through setValue.
            cellCount = ((Integer)value).intValue();
            if (nodeData.getType() == 3 && !isSelected)
                background = COLOR_TREE_FOLDER_BG;
            if (nodeData.getType() == 34 || cellCount == 0)
                newValue = ""; //$NON-NLS-1$
            setValue(newValue);
        }
        
        // Foreground and background are set on every call because the one renderer component is
        // reused for all cells; columns other than the secondary one get Table.textForeground.
        setForeground(foreground);
        setBackground(background);
        return this;
    }

}
