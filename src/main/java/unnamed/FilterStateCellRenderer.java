/*
 * Renders a table cell as the filter-state icon of the tree node in its row. The background is
 * chosen per row by CampaignTreeUI.getRowBackground from the node, the selection and the
 * alternating flag. The component is reused: each call resets the background and icon on this
 * renderer and returns it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class FilterStateCellRenderer
  extends DefaultTableCellRenderer
  implements AppConstants,
             TableCellRenderer
{
  /**
   * Only passed through to getRowBackground.
   */
  private final boolean alternating;
  
  /**
   * Row indexes from the table being painted are looked up in this table, so both must list rows
   * in the same order.
   */
  public TreeTable table;

  public FilterStateCellRenderer(final TreeTable table,
                               final boolean alternating)
  {
    this.table = table;
    this.alternating = alternating;
  }

  @Override  
  public Component getTableCellRendererComponent(final JTable jTable,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final boolean hasFocus,
                                                 final int row,
                                                 final int column)
  {
    // Level-4 traces log every argument on each paint call.
    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "getTableCellRendererComponent()");

    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "- isSelected: " + isSelected);

    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "- hasFocus  : " + hasFocus);

    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "- row       : " + row);

    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "- column    : " + column);

    // Reads the node from column 0 of the stored table rather than from value or jTable. That cell
    // must hold a SearchTreeNode with a TreeNodeData.
    final TreeNodeData model = ((TreeNodeData)((SearchTreeNode)this.table.getValueAt(row,
                                                                          0))
        .getUserObject());

    CTraceUtils.trace((short) 4,
                      true,
                      "[checkbox rnd  ]  ",
                      "- node      : " + model.describeNode());
                      

    this.setBackground(CampaignTreeUI.getRowBackground(model,
                                                       isSelected,
                                                       alternating));

    // Only the icon is set, from the node's filter state. value is ignored and the superclass
    // method is not called, so no cell text is set here.
    IconLoader.setStatusIcon(this,
                             model.getFilterState());

    return this;
  }
}
