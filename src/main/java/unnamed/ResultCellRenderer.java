package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class ResultCellRenderer extends DefaultTableCellRenderer
  implements AppConstants, IConstantsStyle {

  // === Cell Renderers ===
  /**
   * the table
   */
  public TreeTable table;
  /**
   * the table model
   */
  private final RequirementTreeModel columns;
  /**
   * does this cell render contain higlighted data?
   */
  private final boolean highlightMode;

  /**
   * creates the cell renderer
   *
   * @param table the table
   * @param model the model
   */
  public ResultCellRenderer(TreeTable table,
                            ObjectTableModel model,
                            boolean highlightMode) {
    super();
    this.table = table;
    this.columns = (RequirementTreeModel) model;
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
    JProgressBar progressBar;
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // === output data ===

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

    // --- get data of current node ---
    SearchTreeNode node = (SearchTreeNode) this.table.getValueAt(row, 0);
    // Without a node the cell keeps the plain look set by the superclass.
    if (node == null) {
      return this;
    }
    RequirementNodeData data;
    data = (RequirementNodeData) node.getUserObject();

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + data.describeNode());

    // --- prepare rendering properties ---
    Color background = CampaignTreeUI.getRowBackground(data, isSelected, highlightMode);
    Color foreground = UIManager.getColor("Table.textForeground");
    Object renderValue = value;
    ImageIcon icon = null;

    // Each count column gets a fixed foreground. Other columns keep the table text color.
    if (column == this.columns.requirementColumn) {
      foreground = COLOR_RESULT_NOT_COVERED;
    } else if (column == this.columns.priorityColumn) {
      foreground = COLOR_RESULT_SUCCESS;
    } else if (column == this.columns.successColumn) {
      foreground = COLOR_RESULT_FAILURE;
    } else if (column == this.columns.failureColumn) {
      foreground = COLOR_RESULT_UNKNOWN;
    }

    // --- render cell ----------------
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

    // zeros are shown as empty cells
    int number = ((Integer) value).intValue();
    if (number == 0) {
      renderValue = "";
    }

    // Rows of kind 4 show numbers or icons, and kinds 3 and 1 show progress bars. Any other kind
    // keeps the superclass rendering.
    if (data.getKind() == 4) {

      // === set background ===

      if (!isSelected) {
        // Selected rows keep the selection background set by the superclass.
        this.setBackground(background);
      }

      // === render specific columns ===

      if (column == this.columns.requirementColumn && number == 1) {
        renderValue = "";
        icon = IconLoader.getPreloadedIcon("RESULTNOTCOVERED");
      } else if (column == this.columns.priorityColumn && number == 1) {
        renderValue = "";
        icon = IconLoader.getPreloadedIcon("RESULTSUCCESS");
      } else if (column == this.columns.successColumn && number == 1) {
        renderValue = "";
        icon = IconLoader.getPreloadedIcon("RESULTFAILURE");
      } else if (column == this.columns.failureColumn && number == 1) {
        renderValue = "";
        icon = IconLoader.getPreloadedIcon("RESULTUNKNOWN");
      }

      // === set properties ===

      this.setValue(renderValue);
      this.setForeground(foreground);
      // This is set even when icon is null. The renderer is reused across cells, so this clears an
      // icon left over from a previous cell.
      this.setIcon(icon);

    } else if (data.getKind() == 3 || data.getKind() == 1) {

      // === set background ===

      if (!isSelected) {
        this.setBackground(COLOR_TREE_FOLDER_BG);
      }

      // === render specific columns ===

      progressBar = createProgressBar(data, column);

      // A new bar is returned instead of this renderer, so none of the label settings apply to it.
      return progressBar;
    }

    return this;
  }

  /**
   * creates the progress bar
   *
   * @param data   the requirement node data
   * @param column the column being displayed
   * @return the progress bar
   */
  private JProgressBar createProgressBar(RequirementNodeData data, int column) {
    double value;
    int number;

    JProgressBar progressBar = new JProgressBar(0, 100);

    progressBar.setStringPainted(true);

    value = 0.0;
    number = 0;
    // A column that matches none of these gets an empty bar labeled "0".
    if (column == this.columns.requirementColumn) {
      value = data.getNotCoveredPercent();
      number = data.getNbNotCovered();
      progressBar.setForeground(IConstantsStyle.COLOR_PIECHART_NOT_COVERED);
    } else if (column == this.columns.priorityColumn) {
      value = data.getSuccessPercent();
      number = data.getNbSuccess();
      progressBar.setForeground(IConstantsStyle.COLOR_PIECHART_SUCCESS);
    } else if (column == this.columns.successColumn) {
      value = data.getFailurePercent();
      number = data.getNbFailure();
      progressBar.setForeground(IConstantsStyle.COLOR_PIECHART_FAILURE);
    } else if (column == this.columns.failureColumn) {
      value = data.getUnknownPercent();
      number = data.getNbUnknown();
      progressBar.setForeground(IConstantsStyle.COLOR_PIECHART_UNKNOWN);
    }

    // Rounding up makes any non-zero share visible. For example, 33.2 shows as 34 and 0.1 shows as
    // 1 on the 0..100 scale.
    progressBar.setValue((int) Math.ceil(value));
    // The bar text shows the count, not the percentage.
    progressBar.setString(number + "");
    progressBar.setBorderPainted(false);

    return progressBar;
  }

}
