package unnamed;

/**
 * <p>comparator for tree nodes.</p>
 * based on selected column, uses name or number of defects.
 */

public class TreeNodeComparator implements AppConstants, TestNodeComparator
{
  // properties
  private int sortColumn;
  private boolean ascending;
  private final DefectTreeModel columns;

  // constructor
  public TreeNodeComparator(DefectTreeModel columns)
  {
    this.columns = columns;
    // Sorting starts on column 0, ascending.
    sortColumn = 0;
    ascending = true;
  }

  /**
   * <p>compare two nodes</p>
   * <p>depending on column selected for sort, compare nodes by</p>
   * <ul><li>name (ascending lexicographical order)</li>
   * <li>number of defects (descending)</li></ul>
   * @param o1 first node
   * @param o2 second node
   * @return negative if first is smaller, 0 if equal, positive if first is larger
   */
  @Override
  public int compare(Object o1, Object o2)
  {
    // Columns other than the node and status columns leave 0, so every pair compares equal.
    int sign = 0;
    // get nodes descriptions
    DefectNodeData node1 = (DefectNodeData) ((SearchTreeNode)o1).getUserObject();
    DefectNodeData node2 = (DefectNodeData) ((SearchTreeNode)o2).getUserObject();

    // compare nodes
    if(sortColumn == columns.getNodeColumn()) sign = node1.toString().compareTo(node2.toString());
    else if(sortColumn == columns.getStatusColumn())
    {
      // More defects sorts first: 5 against 3 gives -1.
      if(node1.getNbDefects() >= node2.getNbDefects()) sign = (node1.getNbDefects() == node2.getNbDefects()) ? 0 : -1;
      else sign = 1;
    }

    // Descending reverses both orders, so names run Z to A and the fewest defects come first.
    return ascending ? sign : -sign;
  }
}
