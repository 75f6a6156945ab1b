/*
 * Table renderer that draws a cell's type as an icon only, with alternating row shading and a
 * selection highlight. As in DefaultTableCellRenderer, this one label is returned for every cell,
 * so each call must reset the icon and background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * TypeCellRenderer
 */
class TypeCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer
{
    final ItemTablePanel owner;
	public TypeCellRenderer( ItemTablePanel parent )
	{
		super();
		this.owner = parent;
	}

    @Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        CTraceUtils.trace( (short)4, true, "[table         ]  ", "getTableCellRendererComponent() for a time" );

        // The value must implement IType, or the cast throws.
        setIcon( ((IType)value).getTypeIcon() );
        
        // Even rows (0, 2, ...) get the dark background and odd rows the light one.
        if( (row % 2) == 0 )
        {
            setBackground( IConstantsStyle.COLOR_TABLE_DARKLINE_BG );
        }
        else
        {
            setBackground( IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG );
        }
        
        // Checked after the stripe, so a selected row's colour overrides the stripe colour.
        if( isSelected )
        {
            setBackground( IConstantsStyle.COLOR_TABLE_SELECTED_BG );
        }

        // icon only
        return this;
    }
}
