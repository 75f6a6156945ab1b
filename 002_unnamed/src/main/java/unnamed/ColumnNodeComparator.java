package unnamed;

/**
 * This class is the provider of comparisons between
 * two nodes of a tree.
 * 
 */
public class ColumnNodeComparator implements NodeComparator,
		AppConstants {

	/** The sortColumn. */
	private int sortColumn;

	/** The ascending sort order. */
	private boolean ascending;

	private final SutTreeModel columns;


	/**
	 * Constructor
	 */
	public ColumnNodeComparator(SutTreeModel table) {

	    this.columns = table;

		// select the first column as the default sorting
		sortColumn = 0;
		ascending = true;
	}

	/**
	 * Method overriden from the <code>NodeComparator</code> interface.
	 * Sorts items by name or by version, depending on the sort column.
	 *
	 * @param obj1 The first <code>FilterableTreeNode</code> to compare.
	 * @param obj2 The second <code>FilterableTreeNode</code> to compare.
	 *
	 * @return <code>int</code><br>
	 */
	@Override
	public int compare(Object obj1, Object obj2) {

		// Both arguments must be FilterableTreeNode instances holding VersionedNodeData, otherwise
		// a ClassCastException is thrown.
		VersionedNodeData userdata1 = (VersionedNodeData) (((FilterableTreeNode) obj1)
				.getUserObject());
		VersionedNodeData userdata2 = (VersionedNodeData) (((FilterableTreeNode) obj2)
				.getUserObject());

		int compResult = 0;

		// A sort column that is neither the node column nor the version column makes every pair
		// compare equal.
		if (sortColumn == columns.getNodeColumn()) {
			// Names are compared through toString, which is case-sensitive.
			compResult = userdata1.toString().compareTo(
					userdata2.toString());

		} else if (sortColumn == columns.getVersionColumn()) {
			// The higher version gets -1, so an ascending sort lists the newest version first;
			// versions 3 and 1 give -1.
			if (userdata1.getVersion() >= userdata2.getVersion())
				compResult = ((userdata1.getVersion() == userdata2
						.getVersion()) ? 0 : -1);
			else
				compResult = 1;
		}

		// the order declared by the user is respected using this code.
		return ascending ? compResult : -compResult;
	}

}
