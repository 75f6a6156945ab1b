/*
 * Renders table cells as plain text with alternating row backgrounds, and a selection color that
 * replaces the stripe on selected rows.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IntegerCellRenderer extends DefaultTableCellRenderer implements AppConstants {
  final ItemTablePanel owner;


  public IntegerCellRenderer( ItemTablePanel owner ) {
    super();
    this.owner = owner;
  }


  @Override
  public Component getTableCellRendererComponent( JTable table,
  Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
    CTraceUtils.trace( (short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for integer" );
    // Sets the label text from the value; the parent's cell setup is not called, so only text and
    // background change per cell.
    setValue( value );

    // with reference to the row number, set background colors with "zebra" effect
    if ( row % 2 == 0 ) {
      setBackground( IConstantsStyle.COLOR_TABLE_DARKLINE_BG );
    } else {
      setBackground( IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG );
    }

    // Applied last so a selected row shows the selection color whatever its even or odd stripe.
    if ( isSelected ) {
      setBackground( IConstantsStyle.COLOR_TABLE_SELECTED_BG );
    }

    return this;
  }
}
