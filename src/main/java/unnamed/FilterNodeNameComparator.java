/*
 * Sorts search tree nodes by the string form of the filter data each one holds. The constructor
 * ignores its model argument, and the sort is ascending on column 0.
 */
package unnamed;

public class FilterNodeNameComparator implements AppConstants, TestNodeComparator
{
  private int sortColumn  = 0;
  private boolean asc;
  
  public FilterNodeNameComparator(FilterModel tree)
  {
    asc        = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(Object nodeObj1, Object nodeObj2)
  {
     // Both arguments must be SearchTreeNode objects holding FilterTreeNodeData; anything else
     // throws ClassCastException.
     FilterTreeNodeData n1 = (FilterTreeNodeData) ((SearchTreeNode) nodeObj1).getUserObject();
     FilterTreeNodeData n2 = (FilterTreeNodeData) ((SearchTreeNode) nodeObj2).getUserObject();
     int rs = 0;
     
     switch (sortColumn)
     {
       case 0:
         rs     =  n1.toString().compareTo(n2.toString());
         break;
     }
     
     return asc? rs : -rs;
  }
}
