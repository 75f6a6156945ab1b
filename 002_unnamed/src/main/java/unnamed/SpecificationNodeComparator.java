/*
 * Orders specification tree nodes by name or by specification count, depending on the sort column,
 * with an ascending flag.
 */
package unnamed;

public class SpecificationNodeComparator implements NodeComparator,ActionSet
{
  private int sortColumn;
  private boolean ascending;
  private final SpecificationTreeModel columnSet;

  public SpecificationNodeComparator(SpecificationTreeModel columnSet)
  {
    this.columnSet= columnSet;    
    sortColumn= 0;
    ascending= true;
  }

  public int compare(Object o1, Object o2)
  {
    SpecificationNode n1= (SpecificationNode)((FilterableTreeNode)o1).getUserObject();
    SpecificationNode n2= (SpecificationNode)((FilterableTreeNode)o2).getUserObject();

    int result= 0;
    if (sortColumn == columnSet.getNodeColumn())
    {
      result= n1.toString().compareTo(n2.toString()); 
    }
    else if (sortColumn == columnSet.getThirdValueColumn())
    {
      // Higher counts sort first: 5 against 3 gives -1. On any other column result stays 0, so the
      // nodes compare equal.
      result= n1.getNbSpecifications() >= n2.getNbSpecifications() ? (n1.getNbSpecifications() == n2.getNbSpecifications() ? 0 :-1): 1;
    }
    
    return(ascending?result:-result);
  }
}
