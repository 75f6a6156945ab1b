package unnamed;

/**
 * Orders search tree nodes by the text of their CalendarNodeData. Only the node column sorts; other
 * columns compare as equal.
 */
public class NodeNameComparator implements AppConstants, TestNodeComparator
{

	private int sortColumn;
	private boolean ascending;
	private final CalendarTreeModel sortContext;

	public NodeNameComparator(final CalendarTreeModel c)
	{
		sortContext = c;
		sortColumn = 0;
		ascending = true;
	}

	@Override
	public int compare(Object one, Object two)
	{
		// Both arguments must be SearchTreeNodes holding CalendarNodeData, otherwise the casts throw.
		final CalendarNodeData userDataOne = (CalendarNodeData) ((SearchTreeNode) one).getUserObject();
		final CalendarNodeData userDataTwo = (CalendarNodeData) ((SearchTreeNode) two).getUserObject();

		int result = 0;

		// sortColumn is always 0 and ascending always true here.
		if (sortColumn == sortContext.getNodeColumn())
		{
			result = userDataOne.toString().compareTo(userDataTwo.toString());
		}
		else
		{
			result = 0;
		}

		if (result != 0)
		{
			return ascending ? (result) : (-result);
		}
		else
		{
			return 0;
		}
	}
}
