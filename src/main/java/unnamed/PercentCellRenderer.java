/*
 * Renders a cell from the AgentNodeData in column 0 of the row and ignores the cell value. For a
 * node of type 24 whose synchronization is not 1, the shared label shows that synchronization's
 * label over the row background. Every other row gets a new, empty, opaque JLabel with the same
 * background. showPercent is used only to choose the background.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PercentCellRenderer
    extends JLabel
    implements
        AppConstants
        ,TableCellRenderer
{
    /** Rendering table. */
    private final TreeTable cell;
    /** Show percentage or not. */
    private final boolean showPercent;
    
    
    /**
     * Initialize the renderer.
     */
    public PercentCellRenderer(
        final TreeTable cell,
        final boolean showPercent)
    {
        super();
        
        this.cell = cell;
        this.showPercent = showPercent;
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
        CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- column    : " + column);
        
        // Column 0 must hold a SearchTreeNode whose user object is an AgentNodeData, or the casts
        // throw.
        final SearchTreeNode tree_node = (SearchTreeNode)cell.getValueAt(row, 0);
        final AgentNodeData node = (AgentNodeData)tree_node.getUserObject();

        // Both tests must pass. For example, type 24 with synchronization 1 falls through to the
        // empty label.
        if (   node.getType() == 24
            && node.getSynchronization() != 1)
        {
       	 	CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + node.describeNode());
       	 	
        	setBackground(
                CampaignTreeUI.getRowBackground(node, isSelected, showPercent));
        	// A JLabel is not opaque by default, so without this call the background would not be
        	// painted.
        	setOpaque(true);
        	// The text is replaced on each call because this instance is reused across rows.
        	setText(AgentNodeData.synchronizationLabel(node.getSynchronization()));
        	return this;
        }
        // default case
        JLabel lab = new JLabel("");
        // A new label is made here so that no text left on the shared instance shows in these
        // rows.
        lab.setBackground(
            CampaignTreeUI.getRowBackground(node, isSelected, showPercent));
        lab.setOpaque(true);
        return lab;
    }
    
    
}
