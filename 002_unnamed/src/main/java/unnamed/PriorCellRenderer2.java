/*
 * Renders a priority cell of the tree table: default text from the value, the node's priority
 * icon, and a background from the node's state, with a folder colour for unselected type 3 rows.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Priority cell renderer. Displays Priorities.<br>
 *
 */
public class PriorCellRenderer2 extends DefaultTableCellRenderer
						   		implements IConstantsStyle, AppConstants
{
	private final boolean highlight;
	
	public NodeTableModel table;

	
	public PriorCellRenderer2(NodeTableModel table, ConfigurableTableModel tableModel, boolean highlight)
	{
		super();
		this.table = table;
		this.highlight = highlight;
	}

	
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{		
		// The superclass sets text and selection colours first; the background is overwritten
		// below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);
			
		// The row's node comes from column 0 of the stored tree table model, not from the JTable
		// argument.
		RequirementNodeData node = (RequirementNodeData)((FilterableTreeNode)this.table.getValueAt(row,0)).getUserObject();
		
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + node.getName());

		Color bg = ColoredTreeUI.getBackgroundColor(node, isSelected, highlight);

		if(node.getType() == 3)
		{
			// treefolder cell
			if(!isSelected)
			{
				bg = COLOR_TREE_FOLDER_BG;
			}
		}

		// value must be an Integer; -1 blanks the text, but the priority icon is still set.
		Integer priorityInteger = (Integer) value;
		if(priorityInteger.intValue() == -1)
		{			
			setValue("");
		}
		ImageLoader.setPriorityIcon(this, node.getPriority());

		setBackground(bg);

		return this;
	}
}
