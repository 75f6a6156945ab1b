package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the calendar table: colors each day cell according to workload, absences, holidays,
 * weekends and the current day.
 *
 * @see CalendarTreeModel
 */
public class CalendarCellRenderer extends DefaultTableCellRenderer
  implements AppConstants, IConstantsStyle {
  /**
   * the table
   */
  public TreeTable table;
  /**
   * the table model
   */
  private final CalendarTreeModel model;
  /**
   * does this cell render contain higlighted data?
   */
  private final boolean highlightMode;

  // === Cell Renderers ===

  /**
   * creates the cell renderer
   *
   * @param table the table
   * @param model the model
   */
  public CalendarCellRenderer(TreeTable table,
                              ObjectTableModel model,
                              boolean highlightMode) {
    super();
    this.table = table;
    // The model must be a CalendarTreeModel, otherwise construction fails with a
    // ClassCastException.
    this.model = (CalendarTreeModel) model;
    this.highlightMode = highlightMode;
  }

  /**
   * Returns the table cell renderer
   *
   * @param table      the table
   * @param value      the object to render
   * @param isSelected the renderer is currently selected
   * @param hasFocus   the renderer is currently focused
   * @param row        the row
   * @param column     the column
   * @return the renderer component
   */
  @Override
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column
  ) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // === output data ===
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);
    // ---
    CalendarNodeData data;
    // Column 0 of every row must hold a SearchTreeNode whose user object is a CalendarNodeData.
    data = (CalendarNodeData) ((SearchTreeNode) this.table.getValueAt(row, 0)).getUserObject();
    int nodeId = data.getUserId();
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + data.describeNode());
    // Starts from the row background so that cells outside valid columns keep the row look.
    Color background = CampaignTreeUI.getRowBackground(data, isSelected, highlightMode);
    Color foreground = UIManager.getColor("Table.textForeground");
    boolean today = false;
    // The value is read again for the border at the end, outside the column check, so this
    // renderer must only be used for cells holding a non-null Short.
    Short val = (Short) value;

    if (model.isValidColumn(column)) {
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
        "rendering cell at row=" + row + ", column=" + column);
      this.setFont(new Font("Arial", Font.PLAIN, 11));
      if (!isSelected) {
        if (data.getType() == 26) { // project node
          background = COLOR_TREE_CALENDAR_PROJECT_BG;
        }
      }
      // This is not guarded by isSelected, so the weekend color also replaces the selection color.
      if (model.isFilterMatch(column, data.getUserId())) { // Weekend
        background = COLOR_TREE_CALENDAR_WEEKEND_BG;
      }
      // A period span of 1 shows the percentage as text. Other spans show only colors and clear
      // the text.
      if (model.getPeriodSpan() == 1) {
        String numberToString = "";
        // === color computing ===
        // negative values mark absences and holidays, positive ones the workload in percent
        if (val.shortValue() < 0 && !model.isFilterMatch(column, nodeId)) {
          // Only -10, -30 and -999 change the color. Any other negative value keeps the background
          // chosen so far.
          if (val.shortValue() == -10) {
            background = COLOR_TREE_CALENDAR_ABSENCE_NEW_BG;
          } else if (val.shortValue() == -30) {
            background = COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG;
          } else if (val.shortValue() == -999) {
            background = COLOR_TREE_CALENDAR_HOLIDAY_BG;
          }
        } else if (val.shortValue() > 0 && !model.isFilterMatch(column, nodeId)) {
          // For example, 80 is shown as "80 %".
          numberToString = "" + val + " %";
          // Positive workloads are graded with the four workload colors against the anchors 0, 100
          // and 150.
          background = CUtils.computeColor(
            COLOR_TREE_CALENDAR_WORKLOAD_1_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_100_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_101_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_150_BG,
            0,
            100,
            150,
            val.shortValue());
        }
        // ***
        this.setValue(numberToString);
        this.setHorizontalAlignment(SwingConstants.CENTER);
      } else { // other period spans show colors only
        // === color computing ===
        if (val.shortValue() < 0 && !model.isFilterMatch(column, nodeId)) {
          if (val.shortValue() == -10) {
            background = COLOR_TREE_CALENDAR_ABSENCE_NEW_BG;
          } else if (val.shortValue() == -30) {
            background = COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG;
          } else if (val.shortValue() == -999) {
            background = COLOR_TREE_CALENDAR_HOLIDAY_BG;
          }
        } else if (val.shortValue() > 0 && !model.isFilterMatch(column, nodeId)) {
          background = CUtils.computeColor(
            COLOR_TREE_CALENDAR_WORKLOAD_1_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_100_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_101_BG,
            COLOR_TREE_CALENDAR_WORKLOAD_150_BG,
            0,
            100,
            150,
            val.shortValue());
        }
        this.setValue("");
      }
      // Today
      Calendar now = Calendar.getInstance();
      Calendar dayToColor = model.getDate(column);
      if (now.get(Calendar.YEAR) == dayToColor.get(Calendar.YEAR) &&
        now.get(Calendar.MONTH) == dayToColor.get(Calendar.MONTH) &&
        now.get(Calendar.DATE) == dayToColor.get(Calendar.DATE)
        ) {
        background = COLOR_TREE_CALENDAR_TODAY_BG;
        today = true;
      }
    }

    this.setForeground(foreground);
    this.setBackground(background);
    // The colors are compared with != on the references, so only the identical Color instances
    // suppress the tinted border. An equal color from another source does not.
    if (val.shortValue() >= 0 && !model.isFilterMatch(column, nodeId) && !today &&
      background != COLOR_TREE_PROJECT_BG &&
      background != UIManager.getColor("Table.selectionBackground")
      ) {
      // The border is a blend of the tree background and the cell background with weight 0.8, so
      // each cell gets a faint outline.
      Color newBorderColor = CUtils.computeMiddleOfTwoColor(COLOR_R_TREE_BG, background, 0.8);
      this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, newBorderColor));
    } else {
      // A border in the background color makes the outline invisible while keeping the same
      // 1-pixel inset on every cell.
      this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, background));
    }

    return this;
  }
}
