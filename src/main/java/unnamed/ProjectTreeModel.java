/*
 * Table model for a project tree whose layout is picked by a type index from 0 to 4. Each static
 * table holds one row per type, keeping headers, column names, getter names, suffixes, column
 * classes, widths, renderers and editors in parallel. The constructor hands the row for its type
 * to ObjectTableModel and sets column index fields, where -1 marks a column the type lacks.
 * getCellValue compares the requested column against those fields and builds the value from the
 * node's SpecNodeData. Columns that match none fall through to the superclass.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

public class ProjectTreeModel extends ObjectTableModel implements AppConstants
{
  /**
   * Passed, together with a node's assignee, into IndexedItems for the assigned column.
   */
  Vector projects;


  // Model header names
  private static final String[][] headers =
   {
     { AppContext.translator.getTerm("element.Projects"), "", "", "" },
     { AppContext.translator.getTerm("element.Projects"), "" },
     { AppContext.translator.getTerm("element.Projects"), "" },
     { AppContext.translator.getTerm("element.Projects"), "", AppContext.translator.getTerm("label.Assigned_to"), AppContext.translator.getTerm("label.Progress"), AppContext.translator.getTerm("label.Estimated") },
     { AppContext.translator.getTerm("element.Projects"), "", AppContext.translator.getTerm("label.Assigned_to"), AppContext.translator.getTerm("label.Progress"), AppContext.translator.getTerm("label.Estimated") }
   };
  // Model column names
  private static final String[][] columnNames3 =
   {
     { "", "PROJECT_NB", "SPRINT_NB", "TASK_NB" },
     { "", "SELECT" },
     { "", "SELECT" },
     { "", "SELECT", "", "", "" },
     { "", "SELECT", "", "", "" }
   };
  // Model column getter names
  private static final String[][] getterNames9 =
   {
     { "getString", "getInt", "getInt", "getInt" },
     { "getString", "" },
     { "getString", "getBoolean" },
     { "getString", "getBoolean", "getString", "getInt", "getInt" },
     { "getString", "getBoolean", "getString", "getInt", "getInt" }
   };
  // Additional strings for labels
  private static final String[][] columnSuffixes =
   {
     { "", "", "", "" },
     { "", "" },
     { "", "" },
     { "", "", "", "", "" },
     { "", "", "", "", "" }
   };
  // Model column property types
  protected static Class[][] columnTypes =
   {
     { TreeModelView.class, Integer.class, Integer.class, Integer.class },
     { TreeModelView.class, null },
     { TreeModelView.class, CheckBoxButtonModel.class },
     { TreeModelView.class, CheckBoxButtonModel.class, IndexedItems.class, ShortHolder.class, Double.class, },
     { TreeModelView.class, CheckBoxButtonModel.class, IndexedItems.class, ShortHolder.class, Double.class, }
   };


  // Column width
  private static final int[][] widths =
   {
     { 150, 28, 28, 28 },
     { 150, 22 },
     { 150, 22 },
     { 150, 22, 75, 200, 45 },
     { 150, 22, 75, 200, 45 }
   };
  // Column minimum width
  private static final int[][] minWidths =
   {
     { 18, 18, 18, 18 },
     { 18, 22 },
     { 18, 22 },
     { 18, 22, 18, 200, 45 },
     { 18, 22, 18, 200, 45 }
   };
  // Column maximum width
  private static final int[][] maxWidths =
   {
     { 1700, 50, 50, 50 },
     { 1700, 22 },
     { 1700, 22 },
     { 1700, 22, 300, 200, 45 },
     { 1700, 22, 300, 200, 45 }
   };
  // Column renderers
  private static final Class[][] renderers =
   {
     { null, ProjectStatsCellRenderer.class, ProjectStatsCellRenderer.class, ProjectStatsCellRenderer.class },
     { null, RadioMoveRenderer.class },
     { null, CheckBoxCellRenderer.class },
     { null, AnyNodeCheckBoxCellRenderer.class, AssigneeCellRenderer.class, ProgressEditor.class, ProjectStatsCellRenderer.class },
     { null, AnyNodeCheckBoxCellRenderer.class, AssigneeCellRenderer.class, ProgressEditor.class, ProjectStatsCellRenderer.class }
   };
  // Column editors
  private static final Class[][] editors =
   {
     { null, null, null, null },
     { null, RadioCellEditor.class },
     { null, FolderCheckBoxCellEditor.class },
     { null, AnyNodeCheckBoxCellEditor.class, AssigneeCellEditor.class, PercentCellEditor.class, null },
     { null, null, null, PercentCellEditor.class, null }
   };


  /**
   * Row index into every static table, so it must lie in 0..4.
   */
  private final short type;
  // Column track
  public final int treeColumn,
    sprintCountColumn,
    taskCountColumn,
    projectCountColumn,
    nameColumn,
    unusedColumn,
    assignedColumn,
    progressColumn,
    estimateColumn;


  public ProjectTreeModel(short type, Vector projects)
  {
    // The type indexes five tables here, so a value outside 0..4 throws
    // ArrayIndexOutOfBoundsException before the switch. The headers are built in a static
    // initializer from AppContext.translator, so the translator must be set before this class
    // first loads.
    super(headers[type], columnNames3[type], getterNames9[type], columnSuffixes[type], columnTypes[type]);
    this.type = type;
    this.projects = projects;

    // Type 0 falls to the default branch. A -1 never equals a real column index, so getCellValue
    // skips absent columns.
    switch (type)
    {
      // Column 1 is a radio toggle built from the node's inASprint flag, matching the radio
      // renderer and editor of this type.
      case 1:
        treeColumn = 0;
        sprintCountColumn = -1;
        taskCountColumn = -1;
        projectCountColumn = -1;
        nameColumn = 1;
        unusedColumn = -1;
        assignedColumn = -1;
        progressColumn = -1;
        estimateColumn = -1;
        break;
      // Column 1 is configured with a check box renderer and editor, but getCellValue returns null
      // for it.
      case 2:
        treeColumn = 0;
        sprintCountColumn = -1;
        taskCountColumn = -1;
        projectCountColumn = -1;
        nameColumn = -1;
        unusedColumn = 1;
        assignedColumn = -1;
        progressColumn = -1;
        estimateColumn = -1;
        break;
      // Types 3 and 4 use the same column indexes, headers, widths and renderers. Only the editors
      // table differs: type 4 keeps just the percent editor.
      case 3:
        treeColumn = 0;
        sprintCountColumn = -1;
        taskCountColumn = -1;
        projectCountColumn = -1;
        nameColumn = -1;
        unusedColumn = 1;
        assignedColumn = 2;
        progressColumn = 3;
        estimateColumn = 4;
        break;
      case 4:
        treeColumn = 0;
        sprintCountColumn = -1;
        taskCountColumn = -1;
        projectCountColumn = -1;
        nameColumn = -1;
        unusedColumn = 1;
        assignedColumn = 2;
        progressColumn = 3;
        estimateColumn = 4;
        break;
      // Used by type 0. Through the checks in getCellValue, column 1 shows the node's project
      // count, column 2 its sprint count and column 3 its task count.
      default:
        treeColumn = 0;
        sprintCountColumn = 1;
        taskCountColumn = 2;
        projectCountColumn = 3;
        nameColumn = -1;
        unusedColumn = -1;
        assignedColumn = -1;
        progressColumn = -1;
        estimateColumn = -1;
    }
  }


  public int getTreeColumn()
  {
    return treeColumn;
  }


  public int getSprintCountColumn()
  {
    return sprintCountColumn;
  }


  public int getTaskCountColumn()
  {
    return taskCountColumn;
  }


  public int getProjectCountColumn()
  {
    return projectCountColumn;
  }


  /**
   * Returns the static row itself, so changing it would change the widths of every model of this
   * type; the same holds for the min and max widths.
   */
  public int[] getWidths()
  {
    return widths[type];
  }


  public int[] getMinWidths()
  {
    return minWidths[type];
  }


  public int[] getMaxWidths()
  {
    return maxWidths[type];
  }


  /**
   * Renderer classes per column, with null entries for columns that name none.
   */
  @Override
  public Class[] getInputTypes()
  {
    return renderers[type];
  }


  /**
   * Editor classes per column; a null entry names no editor.
   */
  @Override
  public Class[] getOutputTypes()
  {
    return editors[type];
  }


  @Override
  public Object getCellValue(Object node, int column)
  {
    CTraceUtils.trace((short) 4, true, "[proj tree mdl ]  ", "getting value at column " + column + "...");
    Object result = null;
    // A null node gives null, and so does a node whose user object is null.
    if (node == null) return null;
    SearchTreeNode treeNode = (SearchTreeNode)node;

    SpecNodeData userObject = (SpecNodeData)treeNode.getUserObject();
    if (userObject != null)
    {
      // the tree column returns the node itself
      if (column == treeColumn) return treeNode;

      // Only type 0 sets these three indexes, so other types never match them.
      if (column == sprintCountColumn) return new Integer(userObject.getNbProjects());
      if (column == taskCountColumn) return new Integer(userObject.getNbSprints());
      if (column == projectCountColumn) return new Integer(userObject.getNbTasks());
      if (column == nameColumn) return new ToggleRadioButton("", userObject.inASprint);
      if (column == unusedColumn) return null;
      if (column == assignedColumn) return new IndexedItems(userObject.getAssignedTo(), projects);
      // The progress cell always starts from a holder of 0, not from node data.
      if (column == progressColumn) return new ShortHolder((short)0);
      if (column == estimateColumn) return new Double(userObject.getEstimated());

      // Columns matching none of the fields, such as an index past the type's last column, are
      // resolved by the superclass.
      return super.getCellValue(node, column);
    }

    return result;
  }
}
