/*
 * Renders the cells of a statistics table. Each row's colours come from the tree node in column 0
 * of the NodeTableModel: the background from pickRowColor, replaced by the look-and-feel selection
 * colour when selected, and the foreground always very dark blue. Only the count column is
 * reformatted: folders get the folder background when not selected, and a zero count shows as
 * blank.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsCellRenderer3 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

  public NodeTableModel model;
  private final DocumentTableModel columnSpec;
  private final boolean striped;

  public StatsCellRenderer3(NodeTableModel model, ConfigurableTableModel columnSpec, boolean defaultStriped) {
    super();
    this.model = model;
    // Any ConfigurableTableModel passed in must be a DocumentTableModel, or the constructor
    // throws.
    this.columnSpec = (DocumentTableModel)columnSpec;
    this.striped = defaultStriped;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

    // The node is read from column 0 of the model for this row index, not taken from value.
    FilterableTreeNode node = (FilterableTreeNode)(model.getValueAt(row, 0));
    DocumentNodeData nodeData = (DocumentNodeData)node.getUserObject();
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describe());


    Color bg = ColoredTreeUI.pickRowColor(nodeData, isSelected, striped);
    Color fg = COLOR_VERY_DARK_BLUE;

    Object renderedValue = value;
    if (isSelected) {
      // The selection colour replaces the picked row colour.
      bg = UIManager.getColor("Table.selectionBackground");
    }
    // Set on every call because the same component stamps every cell.
    this.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
    if (column == columnSpec.countColumn) {
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
      if (nodeData.getType() == 3) {
        // it's a folder
        if (!isSelected) {
          bg = COLOR_TREE_FOLDER_BG;
        }
      }
      // The count cell must hold a non-null Integer. For example, 0 is shown as "" and 5 stays 5.
      if ((Integer)value == 0) {
        renderedValue = "";
      }
      // Needed because the super call has already set the text from the original value.
      this.setValue(renderedValue);
    }
    this.setForeground(fg);
    this.setBackground(bg);

    return this;
  }
}
