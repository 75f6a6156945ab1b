package unnamed;

/**
 * Compares requirement tree nodes by name or by count.
 */
public class RequirementNodeComparator implements AppConstants, TestNodeComparator {

	private int sortColumn;
	private boolean ascending;
	private final RequirementTreeModel columns;

	/**
	 * Builds a comparator for the requirement view table
	 */
	public RequirementNodeComparator(final RequirementTreeModel columns) {
		super();
		this.columns = columns;
		this.sortColumn = 0;
		this.ascending = true;
	}

	/**
	 * Compare the two nodes objects
	 * @param n1 first node
	 * @param n2 second node
	 * @return the comparison result, negated when not ascending
	 */
	@Override
	public int compare(final Object n1, final Object n2) {

		int result = 0;

		int temp = 0;

		// Both arguments must be SearchTreeNode instances holding a RequirementNodeData; anything else
		// throws ClassCastException.
		final Object n1Obj = ((SearchTreeNode)n1).getUserObject();
		final Object n2Obj = ((SearchTreeNode)n2).getUserObject();
		final RequirementNodeData e1 = (RequirementNodeData)n1Obj;
		final RequirementNodeData e2 = (RequirementNodeData)n2Obj;

		// A sort column matching neither column returns 0, so all rows compare equal.
		if (sortColumn == columns.getTreeColumn()) {
			result += e1.toString().compareTo(e2.toString());
		} else if (sortColumn == columns.getCountColumn()) {
			// Larger counts sort first when ascending. For example, counts 5 and 2 give -1, so the
			// 5 comes before the 2.
			if (e1.getNbRequirements() < e2.getNbRequirements()) {
				temp = 1;
			} else {
				if (e2.getNbRequirements() < e1.getNbRequirements()) {
					temp = -1;
				}
			}
			result += temp;
		}

		if (!ascending) {
			result = -result;
		}

		return result;

	}

}
