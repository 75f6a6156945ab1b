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

/** adds sorting of rows to a wrapped <TableModel>. The underlying data is not
 * changed by sorting: row numbers are only translated from view to model and
 * backward as required by the <JTable> object in which this model is plugged
 * to substitute the original model.
 */
public class SortableTableModel
extends 	AbstractTableModel {

	/** container for unsorted sort key */
	private static IntPair unsortedKey 								= new IntPair(-1, 0);
	/** comparators for <Comparable> column classes and for all other ones */
	public static final Comparator comparableComparator			= new NaturalOrderComparator();
	/**
	 * Comparable columns use natural order and all others use the toString form. An entry in
	 * comparatorsByClass takes precedence over both.
	 */
	public static final Comparator objectComparator				= new ToStringComparator();
	
	/** reference to model for wrapper call */
	protected TableModel tableModel;
	/** cached array of sorted <RowComparators> */
	private RowComparator[] sortedRows;
	/** index table for row transformations */
	int[] modelToView;
	/** header component used to choose the sort columns */
	private JTableHeader tableHeader; 
    /** implementation of sorting functionality for the <JTableHeader> object in <JTable> */ 
    private final MouseListener headerMouseListener;
    /** implementation of updating functionalities on <TableModelEvent> prompts */
    private final TableModelListener modelListener; 
    /** mapping of column classes to suitable comparators */   
    private final Map	comparatorsByClass = new HashMap(); 
	/** list of <IntPair> objects saving the columns => order sort key relationships */
	final List	sortKeys = new ArrayList(); 

	/** standard constructor generating all sub-objects required for proper sorting to take place. 
	 * The model needs to be set with the <setTableModel()> method and the header component 
	 * with the <setTableHeader()> method.
	 */
	public SortableTableModel() {
		headerMouseListener = new ColumnHeaderSortListener(this);
		modelListener = new TableModelChangeListener(this);
	}
	
	/** alternative constructor already fixing model as soon as known. Sort header manipulation 
	 * can still be done at any time later on.
	 * @param _model <TableModel> variable of model which to wrap as sort translation facility
	 */
	public SortableTableModel(final TableModel _model) {
		this();
		setTableModel(_model);
	}
	
	/** tries to release all memory cached in internal variables
	 */
	final void clearCaches() {
		// Both caches are rebuilt lazily on the next row conversion.
		sortedRows = null;
		modelToView = null;
	}

	/** sets a new model wrapped by this sorting model
	 * @param _model <TableModel> to wrap
	 */
	public void setTableModel(final TableModel _model) {
		// The listener moves from the old model to the new one, so events from a replaced model no
		// longer reset this one.
		if (tableModel != null)
			tableModel.removeTableModelListener(modelListener);
		tableModel = _model;
		if (tableModel != null)
			tableModel.addTableModelListener(modelListener);
		clearCaches();
		fireTableStructureChanged();
	}

	/** sets a new header shared by this sorting model; each time
	 * the old one is removed as <MouseListener> and the current one is installed
	 * in its place
	 * @param _header <JTableHeader> object to use for holding sorting criterions
	 */
	public void setTableHeader(final JTableHeader _header) {
		if (tableHeader != null) {
			tableHeader.removeMouseListener(headerMouseListener);
			TableCellRenderer defaultRenderer = tableHeader.getDefaultRenderer();
			// Unwrapping restores the original header renderer, so switching headers never stacks
			// IconCellRenderer wrappers.
			if (defaultRenderer instanceof IconCellRenderer)
				tableHeader.setDefaultRenderer(((IconCellRenderer) defaultRenderer).delegate);
		}
		tableHeader = _header;
		if (tableHeader != null) {
			tableHeader.addMouseListener(headerMouseListener);
			tableHeader.setDefaultRenderer(new IconCellRenderer(this, tableHeader.getDefaultRenderer()));
		}
	}
	
	/** @return true when at least one column has a sort key
	 */
	public boolean isSorted() { return sortKeys.size()!=0; }

	/** finds the <IntPair> element containing sorting parameters for specified column
	 * @param _column
	 * @return <IntPair> reference or static empty one when not found
	 */
	private IntPair findSortKey(final int _column) {
		// Linear search. sortKeys holds at most one pair per column, because setSortOrder()
		// removes the old pair before adding.
		for (int i = 0; i < sortKeys.size(); i++) {
			IntPair key = (IntPair) sortKeys.get(i); 
			if (key.first == _column) return key;
		}
		
		// Callers test this shared sentinel by identity; its order of 0 means unsorted.
		return SortableTableModel.unsortedKey;
	}
	
	/** @param _column
	 * @return sort order of the column, 0 when the column is not sorted
	 */
	public int getSortOrder(final int _column) { return findSortKey(_column).second; }

	/** redo sorting immediately after an internal parameter is entered 
	 */
	private void refreshSort() {
		clearCaches();
		fireTableDataChanged();
		if (tableHeader != null) tableHeader.repaint();
	}
	
	/**	sets the sort order of a column, 0 removes its sort key
	 * @param _column
	 * @param _order
	 */
	public void setSortOrder(final int _column, final int _order) {		
		IntPair keyForColumn = findSortKey(_column);
		
		// A re-set column goes to the end of sortKeys. Its list position is the index
		// getSortIcon() passes to ArrowIcon.
		if (keyForColumn != SortableTableModel.unsortedKey) sortKeys.remove(keyForColumn);
		
		if (_order != 0) 
			sortKeys.add(new IntPair(_column, _order));
		
		// update the data gui
		refreshSort();
	}

	/** return appropriate arrow icons for the precise sorting order of the receiving 
	 * <SortableTableModel> object
	 * @param _column
	 * @param _order
	 * @return arrow icon, or null when the column is not sorted
	 */
	protected Icon getSortIcon(final int _column, final int _order) {
		IntPair sortKey = findSortKey(_column);
		if (sortKey == SortableTableModel.unsortedKey) return null;   
         // The first argument is true only when the column's order is -1.
         return new ArrowIcon(sortKey.second==-1, _order, sortKeys.indexOf(sortKey));
	}
	
	/** removes all sorting keys and revert sorting order back to unsorted
	 */
	final void clearSortKeys() {
		sortKeys.clear();
		refreshSort();
	}
	
	/** selects appropriate comparator in requested column
	 * @param _column
	 * @return comparator for the class of the column
	 */
	@SuppressWarnings("unchecked")
	protected Comparator getColumnComparator(final int _column) {
      Class columnType = tableModel.getColumnClass(_column);
		Comparator<Object> comparator = (Comparator) comparatorsByClass.get(columnType);
      if (comparator != null) return comparator;
		if (Comparable.class.isAssignableFrom(columnType)) {
			return comparableComparator;
      }
		return objectComparator;
	}
	
	/** creation method for cached row comparator array
	 * @return rows in sorted order
	 */
	private RowComparator[] getSortedRows() {
		if (sortedRows==null) {
			// The row count is read once per cache build; the caches must be cleared when the
			// model changes, or the lengths go stale.
			int rowCount = tableModel.getRowCount();
			sortedRows = new RowComparator[rowCount];
			for (int row=0; row < rowCount; row++)
				sortedRows[row] = new RowComparator(this, row);
			// Without sort keys the order stays as built, so view row n maps to model row n.
			if (isSorted()) Arrays.sort(sortedRows);
		}
		return sortedRows;
	}

	/** convert specified row index in view to the row index in the wrapped model, used for example in editors
	 * and all other visualisation operations
	 * @param _viewRowIndex
	 * @return row index in the wrapped model
	 */
	public int convertRowIndexToModel(final int _viewRowIndex) {
		// _viewRowIndex must lie in 0..getRowCount()-1, or the array access throws.
		return getSortedRows()[_viewRowIndex].row;
	}

	/** creation method for cached reversed arrangement indexes between row index in {@link <TableModel>} and view one
	 * @return view row index for each model row
	 */
	final int[] getModelToView() {
		if (modelToView == null) {
			int height = getSortedRows().length;
			modelToView = new int[height];
			// This is the inverse permutation: a view-to-model order of [2,0,1] gives a
			// modelToView of [1,2,0].
			for (int row=0; row < height; row++)
				modelToView[convertRowIndexToModel(row)] = row;
		}
		return modelToView;
	}

	// still wrapped data queries
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() { return tableModel==null? 0: tableModel.getRowCount(); }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() { return tableModel==null? 0: tableModel.getColumnCount(); }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(final int _column) { return tableModel.getColumnName(_column); }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(final int _column) { return tableModel.getColumnClass(_column); }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) { 
		// Only rows are reordered, so column indexes pass through unchanged.
		return tableModel.isCellEditable(convertRowIndexToModel(rowIndex), columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		return tableModel.getValueAt(convertRowIndexToModel(rowIndex), columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		tableModel.setValueAt(aValue, convertRowIndexToModel(rowIndex), columnIndex);
	}
	
}//EOC
