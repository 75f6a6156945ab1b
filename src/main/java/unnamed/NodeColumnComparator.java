/*
 * Compares two tree nodes whose user objects are SpecNodeData, for sorting a tree table by its
 * name column or one of its count columns. A fresh comparator sorts by column 0 in ascending
 * order.
 */
package unnamed;

public class NodeColumnComparator
  implements AppConstants, TestNodeComparator
{
  private int sortColumn;
  private boolean ascending;
  private final ProjectTreeModel columns;

  public NodeColumnComparator(ProjectTreeModel columns)
  {
    this.columns = columns;

    this.sortColumn = 0;
    this.ascending = true;
  }

  /**
   * Both arguments must be SearchTreeNodes holding SpecNodeData, or the casts throw
   * ClassCastException.
   */
  @Override
  public int compare(Object first, Object second)
  {
    SpecNodeData firstData = (SpecNodeData)((SearchTreeNode)first).getUserObject();

    SpecNodeData secondData = (SpecNodeData)((SearchTreeNode)second).getUserObject();

    // count columns put the larger count first
    int result = 0;
    // The name column compares the toString values. A sort column that matches none of the four
    // columns leaves every pair equal (result 0).
    if (this.sortColumn == this.columns.getTreeColumn())
      result = firstData.toString().compareTo(secondData.toString());
    else if (this.sortColumn == this.columns.getSprintCountColumn())
      result = firstData.getNbProjects() < secondData.getNbProjects() ? 1 : firstData.getNbProjects() == secondData.getNbProjects() ? 0 : -1;
    else if (this.sortColumn == this.columns.getProjectCountColumn())
      result = firstData.getNbTasks() < secondData.getNbTasks() ? 1 : firstData.getNbTasks() == secondData.getNbTasks() ? 0 : -1;
    else if (this.sortColumn == this.columns.getTaskCountColumn()) {
      // Example: counts 3 and 5 give 1, so the node with 5 sorts first.
      result = firstData.getNbSprints() < secondData.getNbSprints() ? 1 : firstData.getNbSprints() == secondData.getNbSprints() ? 0 : -1;
    }

    // When descending, the sign is flipped, so the count columns then list smaller counts first.
    return this.ascending ? result : -result;
  }
}
