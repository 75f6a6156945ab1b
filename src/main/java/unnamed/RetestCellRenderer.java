package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Description: cell renderer for flag to be retested</p>
 */
public class RetestCellRenderer extends DefaultTableCellRenderer
        implements AppConstants, TableCellRenderer {
    
    /**
     * table holding the test nodes in its first column
     */
    private final TreeTable model;
    
    /**
     * if highlight needed
     */
    private final boolean highlightEnabled;
    
    /**
     * constructor
     * @param model the table holding the test nodes
     * @param isHighlightEnabled if highlight needed
     */
    public RetestCellRenderer(TreeTable model,boolean isHighlightEnabled) {
        this.model=model;
        this.highlightEnabled = isHighlightEnabled;
        
    }
    /**
     * method to modify the rendering behaviour
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     * @return
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
    	// Traces at level 4 on every cell paint.
    	CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ",
                "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ",
                "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- column    : " + column);
        // Column 0 of the model must hold a SearchTreeNode whose user object is TestNodeData,
        // whatever column is being drawn. Any other type makes the casts fail.
        SearchTreeNode node = (SearchTreeNode)this.model.getValueAt(row,0);
        Object userObject = node.getUserObject();
        TestNodeData test   =(TestNodeData)userObject;
        
        
        
        Color bgColor = null;
        bgColor = CampaignTreeUI.getRowBackground(test, isSelected, highlightEnabled);
        
       
    
        // The cell shows only a right-aligned icon, and the text is a single space.
        this.setText(" ");
        this.setHorizontalAlignment(JLabel.TRAILING);
        // The icon and tooltip are set on every call because this one renderer instance draws
        // every row.
        if(test.isToBeRetested()) {
            this.setIcon(IconLoader.getPreloadedIcon("RETEST"));
            this.setToolTipText(AppContext.translator.getTerm("label.tooltip.To_be_retested"));
        }else {
            this.setIcon(IconLoader.getPreloadedIcon("EMPTY"));
            this.setToolTipText(null);
            
         }
        
        
        // The background comes from the shared campaign-tree rule, so this column matches the
        // row's selection and highlight colors.
        super.setBackground(bgColor);
        return this;
    }
    
    
}
