/*
 * Orders tree nodes by the SutNodeData each one holds: by the nodes' text for the name column, and
 * by getNbSuts() count for the value column, with larger counts first. Any other column compares
 * as equal.
 */
package unnamed;

public class SutRowComparator implements AppConstants, TestNodeComparator {
	private int sortColumn;

	private boolean ascending;

	private final SutColumns columns;

	public SutRowComparator(SutColumns columns) {
		super();
		this.columns = columns;
		this.sortColumn = 0;
		this.ascending = true;
	}

	public int compare(Object o1, Object o2) {
		int result = 0;
		SutNodeData tNode1 = (SutNodeData) ((SearchTreeNode) o1).getUserObject();
		SutNodeData tNode2 = (SutNodeData) ((SearchTreeNode) o2).getUserObject();
		if (sortColumn == columns.getNameColumn()) {
			result = tNode1.toString().compareTo(tNode2.toString());
		} else if (sortColumn == columns.getValueColumn()) {
			// larger counts come first
			if (tNode1.getNbSuts() < tNode2.getNbSuts()) {
				result = 1;
			} else if (tNode1.getNbSuts() > tNode2.getNbSuts()) {
				result = -1;
			} else {
				result = 0;
			}
		}
		// A descending order flips the sign, so for the value column a count of 2 then sorts
		// before 5.
		return ascending ? result : -result;
	}
}
