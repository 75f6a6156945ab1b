/*
 * Orders dashboard tree rows by comparing the toString text of the DefectNode that each
 * SearchTreeNode wraps. sortColumn and ascending are private and set only by the constructor, so
 * sorting is on column 0 and ascending.
 */
package unnamed;

/**
 * computes relationship between 2 nodes (only the node column is supported)
 */
public class DashboardNodeComparator implements AppConstants, TestNodeComparator {

    private int sortColumn;
    private boolean ascending;

    private final DashboardTreeModel columnSource;

    public DashboardNodeComparator(DashboardTreeModel all) {
        columnSource = all;
        sortColumn = 0;
        ascending = true;
    }

    @Override
    public int compare(Object a, Object b) {

        int retval = 0;
        DefectNode node1 = (DefectNode) ((SearchTreeNode) a).getUserObject();
        DefectNode node2 = (DefectNode) ((SearchTreeNode) b).getUserObject();
        // If the model's node column is not 0, every pair compares as equal.
        if (sortColumn == columnSource.getNodeColumn()) {
            retval = node1.toString().compareTo(node2.toString());
        }
        return (ascending ? retval : -retval);
    }

}
