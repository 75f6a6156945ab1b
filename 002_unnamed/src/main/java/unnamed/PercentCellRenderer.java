package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the synchronization label of agent nodes. Only type 24 rows whose status is not 1 get
 * text; every other row gets an empty cell in the row color.
 */
public class PercentCellRenderer extends JLabel
								 implements TableCellRenderer, AppConstants
{
	private final NodeTableModel table;
	private final boolean highlight;
	
	public PercentCellRenderer(NodeTableModel table, boolean highlight)
	{
		this.table = table;
		this.highlight = highlight;
	}

	/**
	 * Returns the component used for drawing the cell.
	 * This method is used to configure the renderer appropriately before drawing.
	 *
	 * @param table      the JTable that is asking the renderer to draw; can be null
	 * @param value      the value of the cell to be rendered.
	 * @param isSelected true if the cell is to be rendered with the selection highlighted;
	 *	 				 otherwise false
	 * @param hasFocus   if true, render cell appropriately. 
	 *		  			 For example, put a special border on the cell, if the cell can be edited, render in the color used to indicate editing
	 * @param row        the row index of the cell being drawn. When drawing the header, the value of row is -1
	 * @param column     the column index of the cell being drawn
	 *
	 * @return the component used for drawing the cell
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{				
		CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- column    : " + column);
	
		// Column 0 of the model always holds the row's tree node, whichever column is being drawn.
		// The cast fails if that node's user object is not AgentNodeData.
		AgentNodeData node = (AgentNodeData) ((FilterableTreeNode) this.table.getValueAt(row, 0)).getUserObject();
	
		if((node.getType() != 24) || (node.getStatus() == 1))
		{
			// A new label is returned rather than this shared renderer, so text set for an earlier
			// cell never shows in a blank one.
			JLabel label = new JLabel("");
			label.setBackground(ColoredTreeUI.getBackgroundColor(node, isSelected, highlight));
			label.setOpaque(true);
			return label;
		}
			
		CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + node.getName());
						
		// The same background rule as blank cells keeps the whole row in one color.
		setBackground(ColoredTreeUI.getBackgroundColor(node, isSelected, highlight));
		setOpaque(true);
		setText(AgentNodeData.synchronizationToLabel(node.getSynchronization()));
		return this;
	}
}
