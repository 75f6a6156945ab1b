/*
 * Orders tree nodes by the text of their RightNodeData user objects, but only when the sort column
 * equals the model's tree column; for any other column every pair compares equal. A descending
 * order flips the sign of the result.
 */
package unnamed;

public class NodeComparator implements AppConstants, TestNodeComparator {

	private int sortColumn;
	private boolean ascending;

	private final RightsTreeModel columnSource;

	public NodeComparator(RightsTreeModel columnSource2) {
		columnSource = columnSource2;
		sortColumn = 0;
		ascending = true;
	}
	
	@Override
	public int compare(Object node1, Object node2) {
		int result = 0;
		RightNodeData userObject1 = (RightNodeData) (((SearchTreeNode) node1).getUserObject());
		RightNodeData userObject2 = (RightNodeData) (((SearchTreeNode) node2).getUserObject());
		if (sortColumn == columnSource.getTreeColumn()) {
			result = userObject1.toString().compareTo(userObject2.toString());
		}
		return ascending ? result : -result;
	}
}
