/*
 * Renders cells of a node statistics table and traces its inputs at level 4 on every call. Each
 * row's node is read from column 0 of the held NodeTableModel, and ColoredTreeUI picks the row
 * color. The count column also gets special backgrounds and shows zero as blank.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class NodeStatsCellRenderer extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants
{
    public NodeTableModel table;
    private final UsersTreeTableModel nodeModel;
    private final boolean showHighlight;

    public NodeStatsCellRenderer(final NodeTableModel table, final ConfigurableTableModel nodeModel, final boolean showHighlight) {
        this.table = table;
        // The passed model must be a UsersTreeTableModel, or this cast throws ClassCastException;
        // it supplies countColumn.
        this.nodeModel = (UsersTreeTableModel)nodeModel;
        this.showHighlight = showHighlight;
    }

    public Component getTableCellRendererComponent(final JTable jtable, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The superclass call sets the default text from value first; later steps only override
        // the font, the colors and the count column text.
        super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- column    : " + column);
        // Column 0 of this.table, not of jtable, must hold a FilterableTreeNode whose user object
        // is a UserNodeData.
        final FilterableTreeNode testCaseNode = (FilterableTreeNode)this.table.getValueAt(row, 0);
        final UserNodeData node = (UserNodeData)testCaseNode.getUserObject();
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- node      : " + node.describe());
        Color bgColor = ColoredTreeUI.pickRowColor(node, isSelected, this.showHighlight);
        Color fgColor = IConstantsStyle.COLOR_VERY_DARK_BLUE;
        Object aValue = value;
        // Selection replaces the computed row color with the look and feel's table selection
        // background.
        if (isSelected) {
            bgColor = UIManager.getColor("Table.selectionBackground");
        }
        this.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
        if (column == this.nodeModel.countColumn){
            CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
            // The count column value must be an Integer, and a zero count is shown as an empty
            // cell. Type 3 and type 13 nodes get the folder and company backgrounds unless the row
            // is selected.
            final int numCases = (int)value;
            if(node.getType() == 3){
                if(!isSelected)
                    bgColor = COLOR_TREE_FOLDER_BG;
            }else if(node.getType() == 13){
                if(!isSelected)
                    bgColor = COLOR_TREE_COMPANY_BG;
            }
            if(numCases == 0)
                aValue = "";
            this.setValue(aValue);
        }
        this.setForeground(fgColor);
        this.setBackground(bgColor);
        return this;
    }
}
