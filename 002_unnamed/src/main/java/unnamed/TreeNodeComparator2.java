/*
 * Orders tree nodes carrying DocumentNodeData by the current sort column. The table model decides
 * which column is the tree column and which is the count column. When ascending is false, the
 * result is negated.
 */
package unnamed;

public class TreeNodeComparator2
	implements NodeComparator, AppConstants
{
	private int sortColumn;
	private boolean ascending;
	private final DocumentTableModel tableModel;


	public TreeNodeComparator2(final DocumentTableModel pTableModel)
	{
		tableModel = pTableModel;
		sortColumn = 0;
		ascending = true;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		final DocumentNodeData userObj1 = (DocumentNodeData) ((FilterableTreeNode) o1).getUserObject(),
					userObj2 = (DocumentNodeData) ((FilterableTreeNode) o2).getUserObject();

		// Any other sort column leaves result 0, so all nodes compare equal.
		int result = 0;

		if (sortColumn == tableModel.getTreeColumn())
			result = userObj1.toString().compareTo(userObj2.toString());

		else if (sortColumn == tableModel.getCountColumn())
		{
			// larger document counts come first
			if (userObj1.getNbDocuments() < userObj2.getNbDocuments())
				result = 1;

			else if (userObj1.getNbDocuments() == userObj2.getNbDocuments())
				result = 0;

			else
				result = -1;
		}

		// Example: counts 5 and 3 with ascending true give -1, so the node with 5 sorts first.
		// With ascending false they give 1.
		return (ascending)? result:-result;
	}
}
