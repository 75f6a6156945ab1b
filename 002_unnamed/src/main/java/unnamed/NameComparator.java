/*
 * Orders tree nodes by the text of their user objects. sortColumn and ascending are never
 * reassigned in this class, so compare returns the plain String.compareTo result, and the model
 * passed to the constructor is ignored.
 */
package unnamed;

public class NameComparator
        implements NodeComparator, AppConstants {

    // ivars
    // /////////////////////////////////////////////////////////////////////////
    private int sortColumn = 0;
    private boolean ascending = true;

    /*============================================================
     |  METHOD:  [constructor]
     *===========================================================*/
    public NameComparator(FilterTreeModel model) {
        // no params
    }

    /*============================================================
     |  INTERFACE METHOD:  [public]  compare()
     *===========================================================*/
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be FilterableTreeNode objects whose user objects are
        // FilterTreeNodeData, or a ClassCastException is thrown.
        FilterTreeNodeData data1 = (FilterTreeNodeData) ((FilterableTreeNode) o1).getUserObject();
        FilterTreeNodeData data2 = (FilterTreeNodeData) ((FilterableTreeNode) o2).getUserObject();

        int comparison = 0;

        switch (sortColumn) {

            case 0: {
                // The comparison is case-sensitive by UTF-16 code unit, so "B" sorts before "a".
                // Any sortColumn other than 0 would leave comparison at 0 and treat all nodes as
                // equal.
                comparison = data1.toString().compareTo(data2.toString());
                break;
            }
        }

        return (ascending) ? comparison : -comparison;
    }
}
