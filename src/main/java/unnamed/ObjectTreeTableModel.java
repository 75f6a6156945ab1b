package unnamed;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model of a tree table: the tree of nodes under a root, plus the columns (title, key, class) shown
 * for each node. The subclasses give the cell values; a column is editable when it is the tree column
 * or has an editor class.
 */
public abstract class ObjectTreeTableModel implements TreeModelView
{
    private final String[] columnNames;
    private final String[] columnKeys;
    private final Class[] columnClasses;
    private final EventListenerList listeners = new EventListenerList();
    private SearchTreeNode root;
    private TestNodeComparator comparator;

    /**
     * The getter names and default values of the columns are given for the subclasses, which read the
     * cell values from the nodes themselves.
     */
    public ObjectTreeTableModel(String[] columnNames, String[] columnKeys, String[] getterNames,
                                String[] defaultValues, Class[] columnClasses)
    {
        this.columnNames = columnNames;
        this.columnKeys = columnKeys;
        this.columnClasses = columnClasses;
    }

    public abstract Object getCellValue(Object node, int column);

    /** Editor class of each column, null where the column has none. */
    public abstract Class[] getOutputTypes();

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public String getColumnKey(int column)
    {
        return columnKeys[column];
    }

    public Class getColumnClass(int column)
    {
        return columnClasses[column];
    }

    public boolean isCellEditable(Object node, int column)
    {
        Class[] editors = getOutputTypes();
        return getColumnClass(column) == TreeModelView.class
            || (column < editors.length && editors[column] != null);
    }

    /** The editors change the nodes themselves. */
    public void setCellValue(Object value, Object node, int column)
    {
    }

    /** The order of the rows when they are sorted (the tree keeps the order it was built in). */
    public void setComparator(TestNodeComparator comparator)
    {
        this.comparator = comparator;
    }

    public void setRoot(SearchTreeNode root)
    {
        this.root = root;
        fireTreeStructureChanged(this, new Object[] { root }, null, null);
    }

    public Object getRoot()
    {
        return root;
    }

    public Object getChild(Object parent, int index)
    {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent)
    {
        return ((TreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node)
    {
        return ((TreeNode) node).isLeaf();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public void addTreeModelListener(TreeModelListener listener)
    {
        listeners.add(TreeModelListener.class, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener)
    {
        listeners.remove(TreeModelListener.class, listener);
    }

    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class))
            listener.treeStructureChanged(event);
    }
}
