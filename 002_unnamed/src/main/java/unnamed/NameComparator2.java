/*
 * Compares tree nodes by the toString of their NodeData when sortColumn equals the model's tree
 * column, negating the result when not ascending; for any other column every pair compares equal.
 */
package unnamed;

public class NameComparator2 implements NodeComparator, AppConstants {

  public NameComparator2(final TaskTreeTableModel handler) {
    model = handler;
    sortColumn = 0;
    ascending = true;
  }

  @Override
  public int compare(Object obj1, Object obj2) {

    NodeData nd1 = (NodeData)((FilterableTreeNode)obj1).getUserObject();
    NodeData nd2 = (NodeData)((FilterableTreeNode)obj2).getUserObject();

    int result = 0;

    if(sortColumn == model.getTreeColumn())
        result = nd1.toString().compareTo(nd2.toString());

    return (ascending ? result : -result);
  }

  private int sortColumn;
  private boolean ascending;
  private final TaskTreeTableModel model;
}
