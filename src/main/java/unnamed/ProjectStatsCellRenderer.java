/*
 * Renders cells of a project statistics tree table. Each row's background comes from
 * CampaignTreeUI for the row's node data, or from the table selection colour when the row is
 * selected, and the counter columns tint it further by node type. Counter and estimate cells show
 * an empty string for zero, and every cell gets the small plain font and dark blue text.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class ProjectStatsCellRenderer extends DefaultTableCellRenderer implements
    AppConstants, IConstantsStyle {

  public TreeTable table;

  /**
   * Column indices are read from this model. The constructor casts the given ObjectTableModel to
   * ProjectTreeModel, so any other model type fails with ClassCastException.
   */
  private final ProjectTreeModel columns;

  /**
   * Passed to CampaignTreeUI.getRowBackground when the default row colour is chosen.
   */
  private final boolean highlight;

  public ProjectStatsCellRenderer(TreeTable table, ObjectTableModel columns,
      boolean highlight) {
    super();
    this.table = table;
    this.columns = (ProjectTreeModel) columns;
    this.highlight = highlight;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
        row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "- column    : " + column);

    // Column 0 of the tree table must hold a SearchTreeNode whose user object is a SpecNodeData, or
    // these casts throw. The lookup goes through the stored table, not the table passed in.
    SearchTreeNode current = (SearchTreeNode) this.table.getValueAt(row, 0);
    SpecNodeData currentData = (SpecNodeData) current.getUserObject();

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "- node      : " + currentData.describeNode());

    // choose background color
    // - default one
    Color rowColor = CampaignTreeUI.getRowBackground(currentData, isSelected,
        highlight);

    // choose foreground color
    Color textColor = COLOR_VERY_DARK_BLUE;
    Object rendered = value;

    // if selected...
    if (isSelected) {
      // The selection colour overrides the default colour; the type tints below apply only to
      // unselected rows, so a selected row keeps this colour.
      rowColor = javax.swing.UIManager.getColor("Table.selectionBackground");
    }

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "rendering cell at row=" + row + ", column=" + column);

    // set font
    setFont(FONT_VERY_SMALL_PLAIN);

    // counters
    if (column == this.columns.sprintCountColumn
        || column == this.columns.projectCountColumn
        || column == this.columns.taskCountColumn) {

      // Counter columns must hold Integer values. The tint depends on column and node type: type 3
      // rows get the folder colour in all three counter columns, type 26 rows get the project
      // colour in the project and task counts, and type 28 rows get the sprint colour only in the
      // project count. For example, an unselected type 26 row with 0 in the task count column
      // shows the project colour and an empty cell.
      int val = ((Integer) value).intValue();
      if (column == this.columns.sprintCountColumn) {
        if (currentData.getType() == 3 && !isSelected) {
          rowColor = COLOR_TREE_FOLDER_BG;
        }
      } else if (column == this.columns.projectCountColumn) {
        if (currentData.getType() == 3) {
          if (!isSelected) {
            rowColor = COLOR_TREE_FOLDER_BG;
          }
        } else if (currentData.getType() == 26) {
          if (!isSelected) {
            rowColor = COLOR_TREE_PROJECT_BG;
          }
        } else if (currentData.getType() == 28) {
          if (!isSelected) {
            rowColor = COLOR_TREE_SPRINT_BG;
          }
        }
      } else if (column == this.columns.taskCountColumn) {
        if (currentData.getType() == 3) {
          if (!isSelected) {
            rowColor = COLOR_TREE_FOLDER_BG;
          }
        } else if (currentData.getType() == 26) {
          if (!isSelected) {
            rowColor = COLOR_TREE_PROJECT_BG;
          }
        }
      }
      if (val == 0)
        rendered = "";
      setValue(rendered);

    } else if (column == this.columns.estimateColumn) {
      // The estimate column must hold a Double; a zero shows blank, and the background stays the
      // default or selection colour.
      double val = ((Double) value).doubleValue();
      if (val == 0)
        rendered = "";
      setValue(rendered);
    }

    // finally
    this.setForeground(textColor);
    // Foreground and background are set on every call because the renderer component is reused for
    // each cell, so a colour from the previous cell would otherwise carry over.
    this.setBackground(rowColor);
    return this;
  }

}
