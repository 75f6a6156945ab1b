/*
 * Renders cells of the user statistics tree table. The row's node is read from column 0, and its
 * base background comes from CampaignTreeUI, which selection overrides. In the count column,
 * folder and type-13 rows get their own background when unselected, and zero counts show as blank.
 * Foreground and font are the same for every cell.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render treetable statistics cells.
 */
public class UserStatsCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle {

  // UI params
  public TreeTable table;
  private final UserTreeColumns config;
  private final boolean showAllNodes;

  public UserStatsCellRenderer(final TreeTable table, final ObjectTableModel config, final boolean showAllNodes) {
    super();
    this.table = table;
    // The passed model must be a UserTreeColumns, or the constructor throws ClassCastException.
    this.config = (UserTreeColumns) config;
    this.showAllNodes = showAllNodes;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  @Override
  public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
    // The superclass call sets the text and default colors; colors and font are overwritten below.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

    // Reads the node from the stored table, not from the parameter; column 0 must hold a
    // SearchTreeNode whose user object is a UserNodeData.
    final SearchTreeNode n = (SearchTreeNode) this.table.getValueAt(row, 0);
    final UserNodeData node = (UserNodeData) n.getUserObject();

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describeNode());

    // determine node color
    Color bg = CampaignTreeUI.getRowBackground(node, isSelected, showAllNodes);
    Color fg = COLOR_VERY_DARK_BLUE;

    if (isSelected) {
      bg = UIManager.getColor("Table.selectionBackground");
    }
    setFont(FONT_VERY_SMALL_PLAIN);

    // handle case for cell with count data
    if (column == config.countColumn) {
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
      // Values in the count column must be Integers.
      final int count = ((Integer) value).intValue();

      if (node.getType() == 3) {
        if (!isSelected) {
          bg = COLOR_TREE_FOLDER_BG;
        }
      }
      else if (node.getType() == 13) {
        if (!isSelected) {
          bg = COLOR_TREE_COMPANY_BG;
        }
      }

      // A zero count shows an empty cell; 5 shows "5".
      if (count == 0) {
        value = "";
      }

      // Needed because value was replaced after the superclass already set the text.
      setValue(value);
    }

    // Applied last so these colors override the ones set by the superclass call.
    setForeground(fg);
    setBackground(bg);

    return this;
  }
}
