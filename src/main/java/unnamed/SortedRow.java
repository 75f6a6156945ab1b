/*
 * Comparable wrapper for one model row, ordering rows by the table model's sort keys, each key a
 * column and a direction.
 */
package unnamed;

import java.util.Iterator;

class SortedRow
    implements Comparable
{
    final int row;
    final SortedTableModel tableModel;

    public SortedRow(final SortedTableModel tableModel, final int row)
    {
        this.tableModel = tableModel;
        this.row = row;
    }

    public int compareTo(Object o)
    {
        Object o1;
        Object o2;
        int row1, row2, col, result = 0;
        row1 = row;
        row2 = ((SortedRow) o).row;

        // Keys are tried in list order; the first column where the rows differ decides. The result
        // is 0 when the rows are equal on every key or there are no keys.
        for (final Iterator i = tableModel.sortKeys.iterator(); i.hasNext();)
        {
            ColumnSortKey key = (ColumnSortKey) i.next();
            col = key.first;
            o1 = tableModel.model.getValueAt(row1, col);
            o2 = tableModel.model.getValueAt(row2, col);

            if (o1 == null && o2 == null)
            {
                result = 0;
            }
            else if (o1 == null)
            { // Define null less than everything.
                result = -1;
            }
            else if (o2 == null)
            {
                result = 1;
            }
            else
            {
                result = tableModel.getColumnComparator(col).compare(o1, o2);
            }
            if (result != 0)
            {
                // A second value of -1 reverses the result, which also moves nulls from first to
                // last, e.g. null vs 5 gives -1, then 1.
                return key.second == -1 ? -result : result;
            }
        }
        return 0;
    }
}
