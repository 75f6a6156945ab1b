package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for the stats tree table.
 */
public class StatsCellRenderer2 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    private static final String MODULE_NAME = "[stats cell rnd]  ";

    //hosting table and its column layout
    public NodeTableModel table;
    private final AgentTableModel columns;
    private final boolean compact;
    
    
    /**
     * Builds renderer.
     * 
     * @param table
     * @param columns
     * @param compact
     */
    public StatsCellRenderer2(NodeTableModel table, ConfigurableTableModel columns, boolean compact) {
        super();
        this.table = table;
        // The passed model must be an AgentTableModel, or construction fails with
        // ClassCastException.
        this.columns = (AgentTableModel) columns;
        this.compact = compact;
    }
    
    
    /**
     * Returns rendered component for given table cell. In the count column,
     * a value of zero is rendered as an empty label.
     * @param jTable
     * @param parValue
     * @param parIsSelected
     * @param parHasFocus
     * @param parRow
     * @param parColumn
     * @return component for given cell 
     */
    public Component getTableCellRendererComponent(JTable jTable, Object parValue, boolean parIsSelected,
            boolean parHasFocus, int parRow, int parColumn) {

        // The super call resets font, colours and value for each cell, so the overrides below
        // apply only to the cell being rendered.
        super.getTableCellRendererComponent(jTable, parValue, parIsSelected, parHasFocus, parRow, parColumn);
        Object value = parValue;
        boolean isSelected = parIsSelected;
        boolean hasFocus = parHasFocus;
        int row = parRow;
        int column = parColumn;

        CTraceUtils.trace((short) 4, false, MODULE_NAME, "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, MODULE_NAME, "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, MODULE_NAME, "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, MODULE_NAME, "- row       : " + row);
        CTraceUtils.trace((short) 4, false, MODULE_NAME, "- column    : " + column);

        
        
        // get userNodeData for given row
        final FilterableTreeNode node = (FilterableTreeNode) table.getValueAt(row, 0);
        // Column 0 holds the row's tree node. Its user object must be AgentNodeData, since the row
        // colour depends on it.
        final AgentNodeData nodeData = (AgentNodeData) node.getUserObject();
        CTraceUtils.trace((short) 4, false, MODULE_NAME, "- node      : " + nodeData.describe());
        
        
        // set default colors (according to row coloring)
        Object cellLabel = value;
        // The row colour comes from the node data, and the selection colour replaces it for
        // selected rows.
        Color bgColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, compact);
        Color fgColor = UIManager.getColor("Table.textForeground");
        
    	
        // override for selected rows
        if (isSelected) {
        	bgColor = UIManager.getColor("Table.selectionBackground");;
        }
        	
        // render selected column, set colors
        if (column == columns.agentNbColumn) {
        	CTraceUtils.trace((short) 4, false, MODULE_NAME, "rendering cell at row=" + row + ", column=" + column);
        	fgColor = COLOR_VERY_DARK_BLUE;
        	// The small font lasts only for this cell, because the super call restores the table
        	// font on the next one.
        	this.setFont(FONT_VERY_SMALL_PLAIN);
        	
        	// Type 3 rows get the folder background in this column only when unselected, so the
        	// selection colour still wins.
        	if (nodeData.getType() == 3 && !isSelected)
        		bgColor = COLOR_TREE_FOLDER_BG;
        	
        	// Cells in this column must hold Integer values. A count of zero is shown as an empty
        	// cell.
        	if (((Integer) value).intValue() == 0) cellLabel = "";
            this.setValue(cellLabel);
        }
        
        else if (column == columns.nameColumn) {
        	CTraceUtils.trace((short) 4, false, MODULE_NAME, "rendering cell at row=" + row + ", column=" + column);
            this.setValue(cellLabel);
            
        }

    	// Colours are set on every call because this single component is reused to paint all
    	// cells.
    	this.setForeground(fgColor);
        this.setBackground(bgColor);
        
        return this;
    }
}
