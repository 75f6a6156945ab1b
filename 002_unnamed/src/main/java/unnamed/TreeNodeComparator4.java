/*
 * Orders tree nodes holding RequirementNodeData. It compares by label text in the model's node
 * column and by count in its count column, treats every other column as equal, and negates the
 * result when descending. It starts at column 0, ascending.
 */
package unnamed;

public class TreeNodeComparator4 implements NodeComparator, AppConstants {
	private int sortColumn;
	private boolean ascending;
	private final RequirementTreeTableModel sortKeys;

	public TreeNodeComparator4(RequirementTreeTableModel s) {
		sortKeys = s;
		sortColumn = 0;
		ascending = true;
	}

	@Override
	public int compare(Object a1, Object a2) {
		RequirementNodeData d1 = (RequirementNodeData)((FilterableTreeNode)a1).getUserObject();
		RequirementNodeData d2 = (RequirementNodeData)((FilterableTreeNode)a2).getUserObject();
		int result = 0;
		// String.compareTo compares lexicographically by char value, so upper-case letters sort
		// before lower-case.
		if (sortColumn == sortKeys.getNodeColumn()) result = d1.toString().compareTo(d2.toString());
		else if (sortColumn == sortKeys.getCountColumn()) {
			// higher counts sort first
			result = d1.getCount() >= d2.getCount() ? d1.getCount() == d2.getCount() ? 0 : -1 : 1;
		}
		if (ascending) return result;
		return -result;
	}
}
