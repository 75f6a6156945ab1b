package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableModelChangeListener implements TableModelListener {
	
    final SortableTableModel model;
	
    /**
     * @param model
     */
    TableModelChangeListener(SortableTableModel model) {

	this.model = model;
	
    }

    /**
     * This fancy little method is used to improve performance when the table
     * model is sorted: a single cell update on a column that is not sorted
     * is propagated as a single cell update instead of a whole table update.
     */
    @Override
    public void tableChanged(TableModelEvent event) {

	/*
	 * Simple case: the table isn't sorted by this model so just
	 * notify the rest of the updates have been done.
	 */
	if (!model.isSorted()) {
	    // The rows are unsorted, so model and view indexes match and the event is passed on
	    // unchanged.
	    model.clearCaches();
	    model.fireTableChanged(event);

	    return;
	}

	/**
	 * Complex case: the table model is sorted we try to optimize when the update
	 * is on a single cell if the column of the cell updated is not being sorted.
	 */
	// the whole table has changed
	if (event.getFirstRow() == TableModelEvent.HEADER_ROW) {
	    // A HEADER_ROW event means the structure changed, so the sort keys are dropped.
	    model.clearSortKeys();
	    model.fireTableChanged(event);
	    return;
	}

	else {
	    int column = event.getColumn();

	    // a single cell of an unsorted column
	    if (event.getFirstRow() == event.getLastRow()
		&& column != TableModelEvent.ALL_COLUMNS
		&& model.getSortOrder(column) == 0
		&& model.modelToView != null) {

		//  we convert to viewIndex
		int modelRow = event.getFirstRow();
		// Maps a model row to its view row; modelToView[2] = 0 means model row 2 is shown first.
		// The null check above guards this lookup.
		int viewRow = model.getModelToView()[modelRow];

		// and we fire a "smart" sorted event
		model.fireTableChanged(new TableModelEvent(model, viewRow,
						     viewRow, column, event.getType()));
	    } else {
		// Any other change may move rows within the sort order, so the caches are dropped and the
		// whole table is reported as changed.
		model.clearCaches();
		model.fireTableDataChanged();
	    }
	}
    }

}
