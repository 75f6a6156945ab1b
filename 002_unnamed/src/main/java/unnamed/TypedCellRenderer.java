/*
 * Draws a value cell according to the type in the same row's type column: plain text, numeric text
 * or a checkbox. It reads owner.typeColumn and owner.tableModel on every call and builds a new
 * component each time. It then colours that component by row parity and selection.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * renders a value cell according to the type given in the type column of its row
 */
class TypedCellRenderer 
implements AppConstants, TableCellRenderer
{
	final ResultTablePanel owner;
	private Component renderedComponent;
	public TypedCellRenderer(ResultTablePanel owner)
	{
		this.owner= owner;
	}
	public Component getTableCellRendererComponent(JTable table, Object field, boolean isSelected, boolean isFocus, int row, int col) 
	{
		CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a value - "+row+":"+col);
		Object l= null;
		if (owner.typeColumn<0)
		{
			// Without a type column, this label is returned at once and skips the colouring below.
			return new JLabel("type index missing");
		}
		else
		{
			// The type cell must hold an IType and the rendered field an AttributeTypedValue.
			short type= ((IType)owner.tableModel.getValueAt(row, owner.typeColumn)).getType();
			String value= ((AttributeTypedValue)field).getValue();
			switch(type)
			{
				case 1: // clear string
					l= new JLabel(value);
					((JLabel)l).setOpaque(true);
					break;
				case 2: // numeric, empty shown as 0
					if (value.length()==0)
						value= "0";
					l= new JLabel(value);
					((JLabel)l).setOpaque(true);
					break;
				case 3: // true/false
					l= new JCheckBox();
					// Case-insensitive: "TRUE" or "1" ticks the box; anything else, e.g. "yes" or
					// empty, leaves it clear.
					if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))
						((JCheckBox)l).setSelected(true);
					else
						((JCheckBox)l).setSelected(false);
					break;
				default:
					CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !"); 
					l= new JLabel("???");
					break;	
			}
		}
		renderedComponent= (Component)l;
		renderedComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
		// Even rows, e.g. 0 and 2, get the dark background and odd rows the light one; selection
		// then overrides both.
		if (row%2==0)
			renderedComponent.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
		else
			renderedComponent.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
		if (isSelected)
			renderedComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
		return renderedComponent;
	}
}
