package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SortedModelListener implements TableModelListener {
	final SortedTableModel model;

	SortedModelListener(SortedTableModel model) {
		this.model = model;
	}

	public void tableChanged(TableModelEvent e) {
		if (!model.isSorted()) {
			model.resetCache();
			model.fireTableChanged(e);
			return;
		}
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			// e may indicate a change in the table's structure rather than contents.
			model.clearSort();
			model.fireTableChanged(e);
			return;
		}
		int selectedColumn = e.getColumn();
		if (e.getFirstRow() == e.getLastRow() && selectedColumn != TableModelEvent.ALL_COLUMNS
				&& model.getSortOrder(selectedColumn) == 0 && model.viewToModel != null) {
			// A simple change that does not affect the sort order.
			// Map the changed row through the inverse row mapping.
			int row = model.getInverseRows()[e.getFirstRow()];
			model.fireTableChanged(new TableModelEvent(model, row, row, selectedColumn, e.getType()));
			return;
		}
		// Full sort required for the update to be recognised.
		model.resetCache();
		model.fireTableDataChanged();
	}
}
