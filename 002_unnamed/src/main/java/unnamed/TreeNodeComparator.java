/*
 * Orders tree nodes by the text of their StepTreeNodeData user objects, but only while the sort
 * column equals the model's node column; for any other column every pair compares equal. The
 * ascending flag, which starts true with column 0, flips the sign of the result.
 */
package unnamed;

public class TreeNodeComparator implements NodeComparator, AppConstants {
	private int m_nSortColumn;
	private boolean m_bAscending;
	private final StepTreeModel m_treeModel;

	public TreeNodeComparator(StepTreeModel treeModel) {
		this.m_treeModel = treeModel;
		this.m_nSortColumn = 0;
		this.m_bAscending = true;
	}

	@Override
	public int compare(Object node1, Object node2) {
		FilterableTreeNode treeNode1 = (FilterableTreeNode) node1;
		StepTreeNodeData stepNode1 = (StepTreeNodeData) treeNode1.getUserObject();
		FilterableTreeNode treeNode2 = (FilterableTreeNode) node2;
		StepTreeNodeData stepNode2 = (StepTreeNodeData) treeNode2.getUserObject();
		int nMin = 0;
		int result;

		// sort selection
		if (this.m_nSortColumn == this.m_treeModel.getNodeColumn()) {
			// Uses lexicographic String order, e.g. "Alpha" before "Beta" gives a negative value,
			// which descending order turns positive.
			result = stepNode1.toString().compareTo(stepNode2.toString());
		} else {
			result = 0;
		}

		return ((this.m_bAscending) ? result : -result);
	}
}
