/*
 * Orders SearchTreeNode objects by the string form of their StepTreeNodeData when the sort column
 * is the model's node column, and otherwise treats every pair as equal.
 */
package unnamed;

public class StepTreeNodeComparator implements AppConstants, TestNodeComparator {

	private int sortColumn;
	private boolean ascending;
	private final StepTreeModel treeModel;

	public StepTreeNodeComparator(StepTreeModel model) {
		this.treeModel = model;
		this.sortColumn = 0;
		ascending = true;
	}

	@Override
	public int compare(Object o1, Object o2) {
		StepTreeNodeData value1 = (StepTreeNodeData) ((SearchTreeNode) o1)
				.getUserObject();
		StepTreeNodeData value2 = (StepTreeNodeData) ((SearchTreeNode) o2)
				.getUserObject();
		int result = 0;

		if ((sortColumn == treeModel.getNodeColumn())) {
			result = value1.toString().compareTo(value2.toString());
		} else {
			result = 0;
		}

		// Descending order just negates the result: a against b gives -1, which is returned as 1.
		return ascending ? result : -result;
	}
}
