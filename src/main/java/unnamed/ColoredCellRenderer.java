/*
 * Renders a table cell as a priority icon over a row background, both taken from the tree node in
 * column 0 of the same row rather than from the cell value. The default renderer first sets the
 * text and selection colours. The code then reads the row's RequirementNodeData, picks the
 * background from CampaignTreeUI (type-3 nodes use the folder colour when not selected), blanks
 * the text for -1 and returns itself as the one shared component.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColoredCellRenderer
    extends DefaultTableCellRenderer
    implements
        AppConstants
        ,IConstantsStyle
{
    /** Cell renderer table. */
    public TreeTable cell;
    /** Flag for highlighting the icons. */
    private final boolean highlightFlag;


    /**
     * Initialize the renderer by registering the table.
     */
    public ColoredCellRenderer(
        final TreeTable cell,
        final ObjectTableModel model,
        final boolean highlightFlag)
    {
        super();
        this.cell = cell;
        this.highlightFlag = highlightFlag;
    }


    @Override
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int row,
        final int column)
    {
        // This must run first: it sets the text and colours that the steps below overwrite.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);
        
        // The row's node always comes from column 0 of the stored TreeTable, not from the table
        // argument, so that column must hold a SearchTreeNode whose user object is a
        // RequirementNodeData.
        final SearchTreeNode tree_node = (SearchTreeNode)cell.getValueAt(row, 0);
        final RequirementNodeData node = (RequirementNodeData)tree_node.getUserObject();
        
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + node.describeNode());
        
        // highlightFlag only changes the colour that CampaignTreeUI chooses.
        Color bg_color = CampaignTreeUI.getRowBackground(node, isSelected, highlightFlag);
        
        // folders get their own background when not selected
        if (node.getType() == 3 && !isSelected) {
            bg_color = COLOR_TREE_FOLDER_BG;
        }
        // The value must be an Integer; -1 shows as an empty cell instead of "-1".
        if (((Integer)value).intValue() == -1) {
        	this.setValue("");
        }
        IconLoader.setPriorityIcon(this, node.getPriority());
        this.setBackground(bg_color);
        // The background is set on every call because this single instance is reused for all
        // cells.
        return this;
    }
}
