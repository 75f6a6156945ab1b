/*
 * Orders rights tree nodes by the toString text of their RightNode user objects, but only when
 * sortColumn equals the owner's tree column; otherwise every pair compares equal.
 */
package unnamed;

/**
 * orders tree nodes by the text of their user objects
 */


public class TreeNodeComparator3 
implements NodeComparator, AppConstants
{
	private int sortColumn;
	private boolean ascending;
	private final RightsTableModel owner;

	public TreeNodeComparator3(RightsTableModel owner)
	{
		super();
		this.owner = owner;
		// sortColumn starts at 0, so text order applies only if the owner's tree column is 0;
		// compareTo is case-sensitive, so "Zeta" precedes "alpha".
		sortColumn = 0;
		ascending = true;
	}

	public int compare(Object pDataO, Object pDataN)
	{
		int result= 0;
		RightNode myDataO= ((RightNode) ((FilterableTreeNode) pDataO).getUserObject());
		RightNode myDataN= ((RightNode) ((FilterableTreeNode) pDataN).getUserObject());
		if (sortColumn == owner.getTreeColumn())
		{
			String aO= myDataO.toString();
			String aN= myDataN.toString();
			result= aO.compareTo(aN);
		}
		else
			result= 0;
		if (!ascending)
		{
			result= -result;
		}
		return result;
	}

}
