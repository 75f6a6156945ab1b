package unnamed;

/**
 * Orders the nodes of the user tree; only the user column is supported, by the node text.
 */
public class UserNodeComparator implements AppConstants, TestNodeComparator {
    private final int sortColumn;
    private final boolean ascending;
    private final UserTreeColumns columnSource;

    public UserNodeComparator(UserTreeColumns columns) {
        columnSource = columns;
        sortColumn = 0;
        ascending = true;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = 0;
        if (sortColumn == columnSource.getUserColumn()) {
            result = ((SearchTreeNode) a).getUserObject().toString().compareTo(((SearchTreeNode) b).getUserObject().toString());
        }
        return ascending ? result : -result;
    }
}
