/*
 * Renders a ParamType cell as its icon over a striped background. One renderer instance is set up
 * anew and returned for every cell. The superclass method is not called, so only the icon and
 * background are set here.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class IconRowRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer
{
  final ItemTablePanel model;


  public IconRowRenderer(ItemTablePanel model)
  {
    super();
    this.model = model;
  }


  @Override
  public Component getTableCellRendererComponent(JTable tableView, Object typeAsObject, boolean isSelected, boolean hasFocus, int row, int column)
  {
    CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a time");
    // The value must be a ParamType; a null value throws a NullPointerException at getTypeIcon.
    ParamType type = (ParamType)typeAsObject;


    // paint icon
    setIcon(type.getTypeIcon());

    // paint background
    if (row % 2 == 0) this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
    else this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
    // Selection is applied after the stripe, so it wins. Otherwise even rows, starting at row 0,
    // get the dark colour and odd rows the light one.
    if (isSelected) this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);

    return this;
  }
}
