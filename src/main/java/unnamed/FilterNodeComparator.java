/*
 * Orders filter tree nodes by the SpecificationNodeData each one holds, by node text or by
 * specification count depending on the sort column, and flips the sign for descending order.
 */
package unnamed;

public class FilterNodeComparator
                         implements
                          AppConstants,
                          TestNodeComparator
         {

    private int sortColumn;
    private boolean ascending;
    private final SpecTableModel columns;


    public FilterNodeComparator(SpecTableModel model)
        {
        columns = model;
        sortColumn = 0;
        ascending = true;
        }



    @Override
    public int compare(Object o1, Object o2)
        {
        SpecificationNodeData node1 = (SpecificationNodeData)((SearchTreeNode)o1).getUserObject();
        SpecificationNodeData node2 = (SpecificationNodeData)((SearchTreeNode)o2).getUserObject();
        int result = 0;
        if (sortColumn == columns.getNodeColumn())
            {
            // Case-sensitive String.compareTo on the node text.
            result = node1.toString().compareTo(node2.toString());
            }
        else if (sortColumn == columns.getSpecificColumn())
            {
            // Larger counts sort first, so 5 against 2 gives -1. Any column other than these two
            // leaves result at 0, so all nodes compare equal.
            if (node1.getNbSpecifications() < node2.getNbSpecifications())
                {
                result = 1;
                }
            else if (node1.getNbSpecifications() > node2.getNbSpecifications())
                {
                result = -1;
                }
            }
        if (ascending)
            {
            return result;
            }
        else
            {
            return -result;
            }
        }


    }
