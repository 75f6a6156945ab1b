package unnamed;

/**
 * Orders the nodes of the SQL report tree; only the node column is supported, by the node text.
 */
public class SqlReportNodeComparator implements AppConstants, TestNodeComparator {
    private final int sortColumn;
    private final boolean ascending;
    private final ReportTreeModel columnSource;

    public SqlReportNodeComparator(ReportTreeModel columns) {
        columnSource = columns;
        sortColumn = 0;
        ascending = true;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = 0;
        if (sortColumn == columnSource.nodeColumn) {
            result = ((SearchTreeNode) a).getUserObject().toString().compareTo(((SearchTreeNode) b).getUserObject().toString());
        }
        return ascending ? result : -result;
    }
}
