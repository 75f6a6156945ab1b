/*
 * Orders two row indices of the wrapped model by the sort keys in list order: the first key whose
 * column values differ decides, null sorts first, and a key with second -1 reverses the result.
 * For example, with keys (2,1) then (0,-1), rows tied in column 2 whose column 0 compares to 1
 * yield -1.
 */
package unnamed;

import java.util.Iterator;

class RowComparator implements Comparable {
	final int row;
	final SortableTableModel table;

	public RowComparator(SortableTableModel table, int row) {
		this.table = table;
		this.row = row;
	}

	@Override
	public int compareTo(Object other) {
		int i1 = row;
		int i2 = ((RowComparator) other).row;

		for (Iterator i = table.sortKeys.iterator(); i.hasNext();) {
			IntPair pair = (IntPair) i.next();
			int column = pair.first;
			Object first = table.tableModel.getValueAt(i1, column);
			Object second = table.tableModel.getValueAt(i2, column);
			int result = 0;

			if (first == null && second == null)
				result = 0;
			else if (first == null)
				result = -1;
			else if (second == null)
				result = 1;
			else {
				result = table.getColumnComparator(column).compare(first, second);
			}

			if (result != 0) {
				return pair.second == -1 ? -result : result;
			}
		}

		return 0;
	}
}
