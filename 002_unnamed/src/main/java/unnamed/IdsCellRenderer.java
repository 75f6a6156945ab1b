package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the coverage list for types 11, 4 and 5. It is red with "Not covered" when the formatter
 * returns null and green otherwise, and selected rows keep the selection color.
 */
public class IdsCellRenderer extends JLabel
					   		 implements TableCellRenderer, AppConstants
{
	private final NodeTableModel table;
	private final boolean highlight;
	
	public IdsCellRenderer(NodeTableModel table, boolean highlight)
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
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- column    : " + column);
	
		TestNode node = (TestNode) ((FilterableTreeNode) this.table.getValueAt(row, 0)).getUserObject();
	
		// Other types have no coverage and get an empty cell in the row color. A new label is used
		// so text from an earlier cell does not appear.
		if((node.getType() != 11) && 
		    (node.getType() != 4) &&
		    (node.getType() != 5))
		{
			// object type without coverage
			JLabel label = new JLabel("");
			label.setBackground(ColoredTreeUI.getBackgroundColor(node, isSelected, highlight));
			label.setOpaque(true);
			return label;
		}
			
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- node      : " + node.getName());

		
		// For covered types, value must be a PrefixedListFormatter, or the cast throws
		// ClassCastException.
		PrefixedListFormatter formatter =  (PrefixedListFormatter) value;
		String list = formatter.formatItems();
		
		// A JLabel is transparent by default, so without this the red or green background would
		// not be painted.
		setOpaque(true);
		if(list == null)
		{
			// display "Not covered"			
			setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : Color.red);
			// The leading space keeps the text off the cell's left edge.
			setText(" " + AppContext.translator.getTerm("label.Not_Covered"));
		}
		else
		{
			// display "Covered"			
			setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : Color.green);
			setText(" " + formatter.formatItems());
		}		
		
		return this;
	}
}
