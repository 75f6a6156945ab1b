package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The cell renderer for stats trees.
 */
public class StatsCellRenderer
  extends DefaultTableCellRenderer
  implements IConstantsStyle,
    ActionSet {
  /**
   * Table to be rendered.
   */
  public NodeTableModel table;
  /**
   * Columns with cell info.
   */
  private final ProjectTreeModel columns;
  /**
   * Flag passed to the row color computation.
   */
  private final boolean bgFlag;

  /**
   * Constructor.
   * <p>This method generates the cell renderer.
   *
   * @param t      table to be rendered
   * @param m      model of the table
   * @param bgFlag flag passed to the row color computation
   */
  public StatsCellRenderer(NodeTableModel t, ConfigurableTableModel m, boolean bgFlag) {
    table = t;
    // The model passed in must be a ProjectTreeModel, otherwise this cast throws a
    // ClassCastException at construction time.
    columns = (ProjectTreeModel) m;
    this.bgFlag = bgFlag;
  }

  /**
   * Returns the rendering component of this renderer and alters its font and colors in order
   * to reflect a given cell of a given table on a given row and column. This method overrides
   * {@link javax.swing.table.DefaultTableCellRenderer
   * #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}.
   *
   * @param t the JTable that is asking the renderer to draw; can be null
   * @param v the value of the cell to be rendered
   * @param s true if the cell is to be rendered with the selection highlighted; otherwise false
   * @param f true if the cell has the focus
   * @param r the row index of the cell being drawn
   * @param c the column index of the cell being drawn
   * @return this renderer
   */
  @Override
  public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
    // The super call sets the value and the default colors first; everything below overrides them,
    // so this call must stay first.
    super.getTableCellRendererComponent(t, v, s, f, r, c);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "getTableCellRendererComponent()"); //$NON-NLS-1$
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "- isSelected: " + s); //$NON-NLS-1$
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "- hasFocus  : " + f); //$NON-NLS-1$
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "- row       : " + r); //$NON-NLS-1$
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "- column    : " + c); //$NON-NLS-1$
    // The node is always read from column 0 of row r, whatever column c is being drawn. That
    // column must hold a FilterableTreeNode whose user object is a SpecNodeData.
    FilterableTreeNode tn = (FilterableTreeNode) table.getValueAt(r, 0);
    SpecNodeData nd = (SpecNodeData) tn.getUserObject();
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "- node      : " + nd.describe()); //$NON-NLS-1$

    Color b = ColoredTreeUI.pickRowColor(nd, s, bgFlag);
    Color fg = COLOR_VERY_DARK_BLUE;
    Object val = v;
    // The selection color replaces the row color. Every type check below also tests !s, so a
    // selected cell keeps this color.
    if (s) {
      b = UIManager.getColor("Table.selectionBackground");
    }
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
      "rendering cell at row=" + r + ", column=" + c); //$NON-NLS-1$
    setFont(FONT_VERY_SMALL_PLAIN);

    // node types: 3 folder, 26 project, 28 sprint
    if ((c == columns.parentColumn)
      || (c == columns.taskColumn)
      || (c == columns.sprintColumn)) {
      // These three columns must hold non-null Integer values and valueColumn must hold Double
      // ones; any other value fails the cast.
      int n = ((Integer) v).intValue();
      if (c == columns.parentColumn) {
        if ((nd.getType() == 3) && !s) {
          b = COLOR_TREE_FOLDER_BG;
        }
      } else if (c == columns.taskColumn) {
        if (nd.getType() == 3) {
          if (!s) {
            b = COLOR_TREE_FOLDER_BG;
          }
        } else {
          if (nd.getType() == 26) {
            if (!s) {
              b = COLOR_TREE_PROJECT_BG;
            }
          } else {
            if (nd.getType() == 28) {
              if (!s) {
                b = COLOR_TREE_SPRINT_BG;
              }
            }
          }
        }
      } else if (c == columns.sprintColumn) {
        if (nd.getType() == 3) {
          if (!s) {
            b = COLOR_TREE_FOLDER_BG;
          }
        } else {
          if (nd.getType() == 26) {
            if (!s) {
              b = COLOR_TREE_PROJECT_BG;
            }
          }
        }
      }
      // A count of 0 is drawn as an empty cell rather than "0"; for example, 0 shows blank and 3
      // shows "3".
      if (n == 0) {
        val = ""; //$NON-NLS-1$
      }
      setValue(val);
    } else if (c == columns.valueColumn) {
      double n = ((Double) v).doubleValue();
      if (n == 0) {
        val = ""; //$NON-NLS-1$
      }
      setValue(val);
    }
    // Columns not matched above keep the value set by the super call and only get these colors.
    setForeground(fg);
    setBackground(b);
    return this;
  }
}
