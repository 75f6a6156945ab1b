/*
 * Renders a boolean table cell as a centered check box whose tick follows the cell value, with row
 * backgrounds alternating between a dark and a light color and a selection color overriding both.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// ==================================================
//  Display of columns that contain boolean type...
// ==================================================

class BooleanCellRenderer extends JCheckBox implements ActionSet, TableCellRenderer
{
  final ResultTablePanel dlg;
  
  public BooleanCellRenderer(ResultTablePanel dlg)
  {
    super();
    this.dlg = dlg;
    this.setHorizontalAlignment(JLabel.CENTER);
  }
  
  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, 
      int row, int col)
  {
    CTraceUtils.trace((short) 4, true, "[table         ]  ", 
                                       "getTableCellRendererComponent() for boolean"); 
    // The value must be a non-null Boolean because it is cast and unboxed directly; true ticks the
    // box and false clears it.
    if (((Boolean) value).booleanValue() == true)
      this.setSelected(true);
    else
      this.setSelected(false);
      
    if (row % 2 == 0)
      this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
    else
      this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
    // Applied after the stripe color, so a selected row shows the selected background whatever its
    // parity.
    if (isSelected)
      this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
    
    return this;
  }
  
}
