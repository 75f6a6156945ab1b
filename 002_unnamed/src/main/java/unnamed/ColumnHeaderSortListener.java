/*
 * Turns clicks on a table header into sort changes on a SortableTableModel, stepping the clicked
 * column through its sort orders while Control keeps the other columns' keys.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class ColumnHeaderSortListener extends MouseAdapter {

	final SortableTableModel table;

	ColumnHeaderSortListener(SortableTableModel table) {
		super();
		this.table = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TableColumnModel colModel = ((JTableHeader) e.getSource()).getColumnModel();
		int columnViewIndex = colModel.getColumnIndexAtX(e.getX());
		int columnModelIndex = columnViewIndex == -1 ? -1 : colModel.getColumn(columnViewIndex).getModelIndex();
		if (columnModelIndex != -1) {
			int columnSortOrder = table.getSortOrder(columnModelIndex);

			if (!e.isControlDown()) {
				// Control key not down, nuke all previous sort criteria 
				table.clearSortKeys();
			}

			// A plain click steps the order 0 to 1 to -1 to 0, and Shift steps it the other way:
			// from 0, a plain click gives (1+0+4)%3-1 = 1 and Shift gives (-1+0+4)%3-1 = -1.
			int newSortOrder = e.isShiftDown() ? -1 : 1;
			newSortOrder += columnSortOrder + 4;
			newSortOrder %= 3; // +4 and %3 to adjust negative values of shift key too.
			newSortOrder -= 1;
			table.setSortOrder(columnModelIndex, newSortOrder);
		}
	}
}
