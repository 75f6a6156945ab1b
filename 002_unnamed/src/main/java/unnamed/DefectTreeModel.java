/*
 * Supplies table columns for a defect tree table in one of six layouts chosen by the constructor
 * argument. That index picks a row from each of the parallel static configuration arrays for
 * headers, keys, getter names, defaults, classes, widths, renderers and editors, and the
 * constructor also maps column indices to cell roles. getCellValue turns a tree node into a cell
 * value by matching the requested column against those roles. The result is the node itself, the
 * severity, priority or defect count of its DefectNodeData, a radio option reflecting its
 * selection, or null. Columns beyond the configured ones fall back to the superclass.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DefectTreeModel extends ConfigurableTableModel
                            implements AppConstants {

  /**
   * pos must be 0 to 5; any other value fails with ArrayIndexOutOfBoundsException when the arrays
   * are indexed in the super call, so the switch's default branch in practice serves layout 0.
   */
  public DefectTreeModel(final short pos) {
    super(headerNames[pos],
          columnKeys[pos],
          getterNames[pos],
          defaultValues[pos],
          columnClasses[pos]);

    // Kept so the width, renderer and editor getters read the same layout row as the super call.
    kind = pos;

    // Store variation factors...
    switch (kind) {

      // A role index of -1 means the layout has no such column; table columns are never negative,
      // so getCellValue can never match it. Layouts 1 and 2 show the node plus a column for which
      // getCellValue returns null, even though its key is SELECT.
      case 1:
      case 2:
        nodeColumn  = 0;
        idColumn    = -1;
        countColumn = -1;
        blankColumn =  1;
        sizeColumn  = -1;
        labelColumn = -1;
        break;

      // Layout 3 has four columns: column 1 yields the severity, column 2 the priority and column
      // 3 the defect count, matching its SEVERITY, PRIORITY and DEFECT_NB keys.
      case 3:
        nodeColumn  = 0;
        idColumn    = 1;
        countColumn = 2;
        blankColumn = -1;
        sizeColumn  = 3;
        labelColumn = -1;
        break;

      // Layout 4 shows the selection as a radio option in column 1.
      case 4:
        nodeColumn  = 0;
        idColumn    = -1;
        countColumn = -1;
        blankColumn = -1;
        sizeColumn  = -1;
        labelColumn =  1;
        break;

      // Layout 5 has only the node column.
      case 5:
        nodeColumn  = 0;
        idColumn    = -1;
        countColumn = -1;
        blankColumn = -1;
        sizeColumn  = -1;
        labelColumn = -1;
        break;

      // Reached for layout 0: column 1 returns null and column 2 the defect count, so
      // getCellValue(node, 2) returns the node data's defect count as an Integer.
      default:
        nodeColumn  = 0;
        idColumn    = -1;
        countColumn = -1;
        blankColumn =  1;
        sizeColumn  =  2;
        labelColumn = -1;
        break;
    }
  }

  ////////////////////////////////////////////////////////////
  //
  //
  // DEFECT TREE MODEL IMPLEMENTATION: REDEFINITION
  //
  //
  ////////////////////////////////////////////////////////////

  @Override
  public Object getCellValue(final Object obj, final int column) {
    CTraceUtils.trace((short) 4, true, "[dfct tree mdl ]  ", "getting value at column " + column + "...");

    // A null row object yields null for every column.
    if(obj == null) {return null;}

    // The row object must be a FilterableTreeNode whose user object is a DefectNodeData; anything
    // else throws ClassCastException.
    final FilterableTreeNode tn = (FilterableTreeNode)obj;
    final DefectNodeData cn = (DefectNodeData)tn.getUserObject();

    // A node with no user object yields null even for the node column.
    if(cn != null) {

      if(column == nodeColumn) {
        return tn;
      } else if(column == idColumn) {
        return new Integer(cn.getSeverity());
      } else if(column == countColumn) {
                return new Integer(cn.getPriority());
      } else if(column == blankColumn) {
        return null;
      } else if(column == sizeColumn) {
        return new Integer(cn.getDefectCount());
      } else if(column == labelColumn) {
        return new RadioOption("", cn.isSelected());
      } else {
        // In every layout defined here each configured column has a role, so only indices past the
        // last column reach the superclass.
        return super.getCellValue(obj, column);
      }
    }

    return null;
  }

  public int getNodeColumn() {
    return nodeColumn;
  }

  public int getSizeColumn() {
    return sizeColumn;
  }

  /**
   * The three width getters return the shared static row itself, so callers must treat it as
   * read-only; a change would affect every model of the same layout.
   */
  public int[] getPreferredWidths() {
    return preferredWidths[kind];
  }

  public int[] getMinWidths() {
    return minWidths[kind];
  }

  public int[] getMaxWidths() {
    return maxWidths[kind];
  }

  /**
   * Renderer and editor rows align with the column indices of the same layout, and entry 0 is null
   * in every layout.
   */
  @Override
  public Class[] getColumnRendererClasses() {
    return rendererClasses[kind];
  }

  @Override
  public Class[] getColumnEditorClasses() {
    return editorClasses[kind];
  }


  ////////////////////////////////////////////////////////////
  //
  //
  // TABLE DATA
  //
  //
  ////////////////////////////////////////////////////////////

  // Configuration: part I: headers...
  private static final String[][] headerNames =
                            {

/* 0 */            new String[]{Globals.translator.getTerm("element.Defects"), "", ""},
/* 1 */            new String[]{Globals.translator.getTerm("element.Defects"), ""},
/* 2 */            new String[]{Globals.translator.getTerm("element.Defects"), ""},
/* 3 */            new String[]{Globals.translator.getTerm("element.Defects"), "", "", ""},
/* 4 */            new String[]{Globals.translator.getTerm("element.Defects"), ""},
/* 5 */            new String[]{Globals.translator.getTerm("element.Defects")}

                          };

  // Configuration: part II: keys...
  private static final String[][] columnKeys =
                            {

                                 new String[]{"", "SELECT", "DEFECT_NB"},
                                 new String[]{"", "SELECT"},
                                 new String[]{"", "SELECT"},
                                 new String[]{"", "SEVERITY", "PRIORITY", "DEFECT_NB"},
                                 new String[]{"", "SELECT"},
                                 new String[]{""}

                          };

  // Configuration: part III: getters...
  private static final String[][] getterNames =
                            {

                                 new String[]{"getString", "getBoolean", "getInt"},
                                 new String[]{"getString", "getBoolean"},
                                 new String[]{"getString", "getBoolean"},
                                 new String[]{"getString", "getInt", "getInt", "getInt"},
                                 new String[]{"getString", ""},
                                 new String[]{"getString"}

                          };

  // Configuration: part III.b: default column values...
  private static final String[][] defaultValues =
                            {

                                 new String[]{"", "", ""},
                                 new String[]{"", ""},
                                 new String[]{"", ""},
                                 new String[]{"", "", "", ""},
                                 new String[]{"", ""},
                                 new String[]{""}

                          };

  // Configuration: part IV: column classes...
  protected static Class[][] columnClasses =
                            {

                                 new Class[]{ExtendedTreeModel.class, SelectionValue.class, Integer.class},
                                 new Class[]{ExtendedTreeModel.class, SelectionValue.class},
                                 new Class[]{ExtendedTreeModel.class, SelectionValue.class},
                                 new Class[]{ExtendedTreeModel.class, Integer.class, Integer.class, Integer.class},
                                 new Class[]{ExtendedTreeModel.class, null},
                                 new Class[]{ExtendedTreeModel.class}

                          };

  // Configuration: part V: preferred column widths...
  private static final int[][] preferredWidths =
                            {

                              new int[]{150, 22, 28},
                              new int[]{150, 22},
                              new int[]{150, 22},
                              new int[]{150, 20, 20, 28},
                              new int[]{150, 22},
                              new int[]{150}

                          };

  // Configuration: part VI: minimum column widths...
  private static final int[][] minWidths =
                            {

                              new int[]{18, 22, 18},
                              new int[]{18, 22},
                              new int[]{18, 22},
                              new int[]{18, 20, 20, 18},
                              new int[]{18, 22},
                              new int[]{18}

                          };

  // Configuration: part VII: maximum column widths...
  private static final int[][] maxWidths =
                            {

                              new int[]{1700, 22, 50},
                              new int[]{1700, 22},
                              new int[]{1700, 22},
                              new int[]{1700, 20, 20, 50},
                              new int[]{1700, 22},
                              new int[]{1700}

                          };

  // Configuration: part VIII: column renderers...
  private static final Class[][] rendererClasses =
                            {

                              new Class[]{null, CheckBoxCellRenderer.class, StatsCellRenderer11.class},
                              new Class[]{null, CheckBoxCellRenderer.class},
                              new Class[]{null, CheckBoxCellRenderer2.class},
                              new Class[]{null, PriorCellRenderer3.class, TreeNodeCellRenderer.class, StatsCellRenderer11.class},
                              new Class[]{null, RadioButtonCellRenderer.class},
                              new Class[]{null}

                          };

    // Configuration: part IX: column editors (null if not editable)...
  private static final Class[][] editorClasses =
                            {

                              new Class[]{null, CheckBoxCellEditor.class,  null},
                              new Class[]{null, CheckBoxCellEditor.class},
                              new Class[]{null, CheckBoxCellEditor2.class},
                              new Class[]{null, null,  null, null},
                              new Class[]{null, RadioCellEditor.class},
                              new Class[]{null}

                          };

  // Index of the table configuration in use
  private final short
          kind;

 /**
  * Each role index is assigned exactly once in every switch branch; values are column positions
  * within the layout, or -1 when absent.
  */
 public final int
          nodeColumn,
          idColumn,
          countColumn,
          blankColumn,
          sizeColumn,
          labelColumn;
}
