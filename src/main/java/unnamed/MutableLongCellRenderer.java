/*
 * Table cell renderer that shows a CMutableLong cell as its decimal number, with alternating row
 * backgrounds and a selection colour.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CMutableLong;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a mutable long as a string.
 */

class MutableLongCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer
{
    final ItemTablePanel owner;

    public MutableLongCellRenderer( ItemTablePanel owner )
    {
        super();
        this.owner = owner;
    }

    public Component getTableCellRendererComponent ( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        CTraceUtils.trace( (short) 4, true,
                           "[table         ]  ", "getTableCellRendererComponent() for a mutable long" );

        // value must be a CMutableLong; null or any other type throws here.
        long number = ((CMutableLong)value).getLong();
        setValue( ""+number );

        // Even rows, counting from 0, get the dark background and odd rows the light one; for
        // example, row 3 is light.
        if ( row % 2 == 0 )
        {
            setBackground( IConstantsStyle.COLOR_TABLE_DARKLINE_BG );
        }
            else
        {
            setBackground( IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG );
        }

        // Applied after the stripe, so a selected row shows the selected colour whatever its
        // parity.
        if ( isSelected )
        {
            setBackground( IConstantsStyle.COLOR_TABLE_SELECTED_BG );
        }

        return this;
    }
}
