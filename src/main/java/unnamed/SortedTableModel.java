/*
 * Presents the rows of a wrapped TableModel in sorted order while the wrapped model keeps its own
 * order. Sort state is a list of ColumnSortKey pairs of column and order, kept in the order they
 * were set. An array of SortedRow objects, one per model row, is built on first use and sorted by
 * their own ordering, and every read or write by view row goes through getModelRow. Changing the
 * model or the sort drops the cached arrays so they are rebuilt on the next access.
 */
package unnamed;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortedTableModel extends AbstractTableModel
{
    private final MouseListener headerMouseListener;
    protected TableModel model;
    /**
     * Sentinel that findSortKey returns for a column with no key; callers test for it by identity,
     * and its order 0 is what getSortOrder reports for unsorted columns.
     */
    private static ColumnSortKey defaultSortKey = new ColumnSortKey(-1, 0);
    public static final Comparator defaultComparator = new NaturalOrderComparator();
    public static final Comparator stringComparator = new ToStringComparator();
    private final Map comparatorsByClass = new HashMap();
    private SortedRow[] sortedRows;
    int[] viewToModel;
    final List sortKeys = new ArrayList();
    private JTableHeader header;
    private final TableModelListener modelListener;

    public SortedTableModel()
    {
        headerMouseListener = new HeaderMouseListener(this);
        modelListener = new SortedModelListener(this);
    }

    public SortedTableModel(TableModel tablemodel)
    {
        this();
        setTableModel(tablemodel);
    }

    final void resetCache()
    {
        sortedRows = null;
        viewToModel = null;
    }

    public void setTableModel(TableModel tablemodel)
    {
        // The model listener moves from the old model to the new one so only the current model's
        // events reach this wrapper; the caches are dropped because row count and order may
        // differ.
        if(model != null)
            model.removeTableModelListener(modelListener);
        model = tablemodel;
        if(model != null)
            model.addTableModelListener(modelListener);
        resetCache();
        fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader jtableheader)
    {
        // Restoring the wrapped delegate on the old header before wrapping the new header's
        // renderer keeps repeated calls from stacking IconTableCellRenderer layers.
        if(header != null)
        {
            header.removeMouseListener(headerMouseListener);
            TableCellRenderer tablecellrenderer = header.getDefaultRenderer();
            if(tablecellrenderer instanceof IconTableCellRenderer)
                header.setDefaultRenderer(((IconTableCellRenderer)tablecellrenderer).delegate);
        }
        header = jtableheader;
        if(header != null)
        {
            header.addMouseListener(headerMouseListener);
            header.setDefaultRenderer(new IconTableCellRenderer(this, header.getDefaultRenderer()));
        }
    }

    public boolean isSorted()
    {
        return sortKeys.size() != 0;
    }

    private ColumnSortKey findSortKey(int i)
    {
    	for (int j=0; j<sortKeys.size(); j++)
        {
    		ColumnSortKey csk = (ColumnSortKey)sortKeys.get(j);
            if(csk.first == i)
            {
                return csk;
            }
        }
    	return defaultSortKey;
    }

    public int getSortOrder(int i)
    {
        return findSortKey(i).second;
    }

    private void resetSortAndFire()
    {
        resetCache();
        fireTableDataChanged();
        if(header != null)
            header.repaint();
    }

    public void setSortOrder(int i, int sortorder)
    {

    	// Any existing key for the column is removed and a new one appended, so re-sorting a
    	// column moves it to the end of the list, and order 0 just removes it. Example: keys
    	// [(2,1),(0,-1)] and setSortOrder(2,-1) give [(0,-1),(2,-1)].
    	ColumnSortKey columnsortkey = findSortKey(i);
        if(columnsortkey != defaultSortKey)
            sortKeys.remove(columnsortkey);
        if(sortorder != 0)
            sortKeys.add(new ColumnSortKey(i, sortorder));
        resetSortAndFire();
    }

    protected Icon getSortIcon(int i, int sortorder)
    {
    	// Unsorted columns get no icon. For a sorted column the icon is told whether the key's
    	// order is -1 and the key's position in sortKeys.
    	ColumnSortKey columnsortkey = findSortKey(i);
        if(columnsortkey == defaultSortKey)
            return null;
        else
            return new SortIcon(columnsortkey.second == -1, sortorder, sortKeys.indexOf(columnsortkey));
    }

    final void clearSort()
    {
        sortKeys.clear();
        resetSortAndFire();
    }

    protected Comparator getColumnComparator(int i)
    {
        // A comparator registered for the column's exact class wins; otherwise Comparable classes
        // use natural order and everything else is compared by its string form.
        Class class1 = model.getColumnClass(i);
        Comparator comparator = (Comparator)comparatorsByClass.get(class1);
        if(comparator != null)
            return comparator;
        if(Comparable.class.isAssignableFrom(class1))
            return defaultComparator;
        else
            return stringComparator;
    }

    private SortedRow[] getSortedRows()
    {
        if(sortedRows == null)
        {
            int i = model.getRowCount();
            sortedRows = new SortedRow[i];
            for(int j = 0; j < i; j++)
                sortedRows[j] = new SortedRow(this, j);
            // Without sort keys the array stays in model order, so each view row equals its model
            // row.
            if(isSorted())
                Arrays.sort(sortedRows);
        }
        return sortedRows;
    }

    public int getModelRow(int i)
    {
        return getSortedRows()[i].row;
    }

    final int[] getInverseRows()
    {
        // The array is indexed by model row and holds the view row. If getModelRow gives 2, 0, 1
        // for view rows 0, 1, 2, the array becomes [1, 2, 0].
        if(viewToModel == null)
        {
            int i = getSortedRows().length;
            viewToModel = new int[i];
            for(int j = 0; j < i; j++)
            {
                int k = getModelRow(j);
                viewToModel[k] = j;
            }
        }
        return viewToModel;
    }

    // from TableModel
    @Override
    public int getRowCount()
    {
        // A missing model reports no rows and no columns.
        return model == null ? 0 : model.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int i)
    {
        return model.getColumnName(i);
    }

    @Override
    public Class getColumnClass(int i)
    {
        return model.getColumnClass(i);
    }

    @Override
    public boolean isCellEditable(int i, int j)
    {
        return model.isCellEditable(getModelRow(i), j);
    }

    @Override
    public Object getValueAt(int i, int j)
    {
        // Row i is a view row and is translated to the model row; the column index passes through
        // unchanged.
        return model.getValueAt(getModelRow(i), j);
    }

    @Override
    public void setValueAt(Object obj, int i, int j)
    {
        model.setValueAt(obj, getModelRow(i), j);
    }
}
