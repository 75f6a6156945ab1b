package unnamed;

/**
 * Compare two nodes on specific criteria
 */
public class NodeComparator7
    implements NodeComparator
	          ,AppConstants
{
  /**
   * The column to sort on.
   */
  private int sortColumn;
  
  /**
   * Whether the sort is ascending.
   */
  private boolean ascending;
  
  /**
   * The tree model providing the column indices
   */
  private final DefectTreeModel columns;
  
  /**
   * Construction.
   *
   * @param columns the model used to decode column indices.
   */
  public NodeComparator7(DefectTreeModel columns)
  {
    this.columns = columns;
    sortColumn = 0;
    ascending = true;
  }
  
  /**
   * Compare to objects to see which comes first.
   *
   * @param o1 the first of the Objects to compare.
   * @param o2 the second object to compare.
   *
   * @return the order of the objects.
   */
  @Override
  public int compare ( Object o1,
      Object o2)
  {
    int result = 0;
      
    // cast the objects as tree nodes in order to sort them
    FilterableTreeNode ftn1 = (FilterableTreeNode) o1;
    FilterableTreeNode ftn2 = (FilterableTreeNode) o2;
  
    //retrieve the user object data for these nodes
    DefectNodeData object1 = (DefectNodeData)(ftn1.getUserObject());
    DefectNodeData object2 = (DefectNodeData)(ftn2.getUserObject());

    // Columns other than name and size leave result at 0, keeping the existing order.
    if (sortColumn == columns.getNodeColumn()) 			// name column
    {
    	// String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
    	result = object1.toString().compareTo(object2.toString());
    }
    else if (sortColumn == columns.getSizeColumn()) 	// filtered nb targets column
    {
    	// Larger defect counts give -1, so with ascending true the nodes with more defects come
    	// first. For example, 5 against 3 gives -1.
    	if (object1.getNbDefects() >= object2.getNbDefects())
    	{
    		result = (object1.getNbDefects() == object2.getNbDefects() ? 0 : -1);
    	}
    	else
    	{
    		result = 1;
    	}
    }        
    // if descending order, then reverse result
    return ( (ascending)
    ? result
        :- result);
  }
}
