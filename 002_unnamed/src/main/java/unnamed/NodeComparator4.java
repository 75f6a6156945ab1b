/*
 * Orders tree nodes by the TestNodeData2 held in each FilterableTreeNode, using the column that
 * sortColumn names. The sign is flipped when ascending is false. The sort state starts at column
 * 0, ascending.
 */
package unnamed;

public class NodeComparator4 implements NodeComparator, ActionSet {

  private int sortColumn;
  private boolean ascending;
  private final TestTreeTableModel columns;

  public NodeComparator4(TestTreeTableModel anObject) {
    columns = anObject;
    sortColumn = 0;
    ascending = true;
  }

  /**
   * Compares the two nodes on the current sort column only.
   *
   */
  public int compare(Object o1, Object o2) {
    TestNodeData2 node1 = (TestNodeData2) ((FilterableTreeNode) o1).getUserObject();
    TestNodeData2 node2 = (TestNodeData2) ((FilterableTreeNode) o2).getUserObject();

    int result = 0;
    // The node column compares toString values lexically; each count column puts larger counts
    // first.
    if (sortColumn == columns.getNodeColumn()) {
      result = node1.toString().compareTo(node2.toString());
    } else if (sortColumn == columns.getTotalColumn()) {
      // Example: counts 5 and 3 give -1, so the node with 5 sorts before the node with 3 in
      // ascending mode; equal counts give 0.
      result = (node1.getNbTests() >= node2.getNbTests() ? (node1.getNbTests() == node2.getNbTests() ? 0 : -1) : 1);
    } else if (sortColumn == columns.getSuccessColumn()) {
      result = (node1.getNbTestcases() >= node2.getNbTestcases() ? (node1.getNbTestcases() == node2.getNbTestcases() ? 0 : -1) : 1);
    } else if (sortColumn == columns.getFailColumn()) {
      result = (node1.getNbSuccess() >= node2.getNbSuccess() ? (node1.getNbSuccess() == node2.getNbSuccess() ? 0 : -1) : 1);
    } else if (sortColumn == columns.getUnknownColumn()) {
      result = (node1.getNbFailure() >= node2.getNbFailure() ? (node1.getNbFailure() == node2.getNbFailure() ? 0 : -1) : 1);
    } else if (sortColumn == columns.getNotRunColumn()) {
      // The not-run and select columns always compare equal, as does any column that matches no
      // branch.
      result = 0;
    } else if (sortColumn == columns.getRelativeColumn()) {
      result = (node1.getNbUnknown() >= node2.getNbUnknown() ? (node1.getNbUnknown() == node2.getNbUnknown() ? 0 : -1) : 1);
    } else if (sortColumn == columns.getSelectColumn()) {
      result = 0;
    }
    return (ascending ? result : -result);
  }
}
