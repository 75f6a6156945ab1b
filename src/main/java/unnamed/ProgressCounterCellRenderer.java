/*
 * One JProgressBar is reused as the renderer for every cell. Each call reconfigures it from the
 * cell's ProgressCounter and returns the same component.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ProgressCounterCellRenderer 
  extends JProgressBar 
  implements AppConstants, TableCellRenderer
{

  final ItemTablePanel owner;

  public ProgressCounterCellRenderer(ItemTablePanel el_o_componentTablePanel)
  {
    super();
    owner = el_o_componentTablePanel;
    setBorderPainted(true);
    setStringPainted(true);
  }

  @Override
  public Component getTableCellRendererComponent(
          JTable table,
          Object value,
          boolean isSelected,
          boolean hasFocus,
          int row,
          int column
          )
  {
    CTraceUtils.trace((short)4, true, "[table         ]  ", "getTableCellRendererComponent() for a progress");
    // The cell value must be a ProgressCounter: null throws NullPointerException and any other
    // type throws ClassCastException.
    ProgressCounter progressCounter = (ProgressCounter)value;

    // The bar runs from offset to total and shows done. For example, offset 0, total 40 and done
    // 10 draw a quarter-full bar.
    setMinimum((int)progressCounter.getOffset());
    setMaximum((int)progressCounter.getTotal());
    setString(progressCounter.getMessage());
    setValue((int)progressCounter.getDone());
    setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);

    // Rows alternate between dark and light backgrounds, and a selected row overrides both.
    if(row%2==0)
      setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
    else
      setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
    if(isSelected)
      setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);

    return this;
  }

}
