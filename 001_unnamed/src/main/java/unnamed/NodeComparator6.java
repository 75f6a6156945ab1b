package unnamed;

/**
 * computes relationship between 2 nodes (only the node column is supported)
 */
public class NodeComparator6 implements PanelActions, TestNodeComparator {

    private int sortColumn;
    private boolean ascending;

    private final DashboardTreeModel columnSource;

    public NodeComparator6(DashboardTreeModel all) {
        columnSource = all;
        sortColumn = 0;
        ascending = true;
    }

    /**
     * Only the node column is compared, by toString; any other sort column makes every pair
     * compare equal. Descending order negates the result.
     */
    @Override
    public int compare(Object a, Object b) {

        int retval = 0;
        NodeData node1 = (NodeData) ((TreeNode2) a).getUserObject();
        NodeData node2 = (NodeData) ((TreeNode2) b).getUserObject();
        if (sortColumn == columnSource.getNodeColumn()) {
            retval = node1.toString().compareTo(node2.toString());
        }
        return (ascending ? retval : -retval);
    }

}
