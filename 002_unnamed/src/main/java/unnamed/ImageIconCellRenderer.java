/*
 * Shows an ImageIcon cell value in a table with alternating row backgrounds, and uses the
 * selection colour for selected rows.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ImageIconCellRenderer
      extends DefaultTableCellRenderer
      implements ActionSet {

   final ResultTablePanel host;

   public ImageIconCellRenderer(ResultTablePanel host) {
      super();
      this.host = host;
   }

   @Override
   public Component getTableCellRendererComponent(final JTable table,
                                                  final Object value,
                                                  final boolean isSelected,
                                                  final boolean isHighlighted,
                                                  final int row,
                                                  final int column) {
      CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for imageicon");
      // The cell value must be an ImageIcon or null. Any other type throws ClassCastException. A
      // null value clears the icon.
      ImageIcon imageIcon = (ImageIcon)value;
      setIcon(imageIcon);
      // Even rows get the dark background and odd rows the light one. For example, row 0 is dark
      // and row 1 is light.
      if (row % 2 == 0) {
         this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
      }
      else {
         this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
      }
      // Selection is checked last, so the selected colour overrides the alternating one.
      if (isSelected) {
         this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
      }
      // One instance serves every cell, so the icon and background are set again on each call.
      return this;
   }
}
