/*
 * Draws a table boolean cell with one shared centred checkbox, using alternating row colours and a
 * selection colour.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * renders a boolean table cell as a checkbox
 */
class BooleanCellRenderer extends JCheckBox
   implements AppConstants
   , TableCellRenderer
{
   final ItemTablePanel owner;
   
   public BooleanCellRenderer(ItemTablePanel a_owner)
   {
      super();
      owner = a_owner;
      setHorizontalAlignment(JCheckBox.CENTER);
   }
   
   @Override
   public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
   {
      CTraceUtils.trace((short)4, true
         ,"[table         ]  ", "getTableCellRendererComponent() for boolean");
      // The value must be a non-null Boolean; a null unboxes to a NullPointerException.
      setSelected((Boolean)value);
      // Even rows get the dark background and odd rows the light one; the selection colour set
      // after them wins for selected rows.
      if(row%2 == 0)
         setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
      else
         setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
      if(isSelected)
      {
         setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
      }
      
      return this;
   }
}
