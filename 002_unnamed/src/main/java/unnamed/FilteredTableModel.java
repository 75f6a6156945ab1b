/*
 * Shows either every row of a fixed data array or only the rows whose filter column holds
 * Boolean.TRUE, switched by applyFilter. Reads and writes go to the current view array t, whose
 * rows are the same row arrays as in the full data T, so an edit in one view shows in the other.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that can show either all rows or only the rows whose
 * filter column holds Boolean.TRUE.
 */
public class FilteredTableModel extends DefaultTableModel
{
	private final ColumnDef[] columns;
	private final Object[][] T;
	private Object[][] t;
	private final int filterIndex;




	public FilteredTableModel(ColumnDef[] cols, Object[][] data, int iFilterIndex)
	{
		super(data, cols);
		columns = cols;
		T = data;
		filterIndex = iFilterIndex;
		applyFilter(false);
	}




	@Override
	public String getColumnName(int column)
	{
		return columns[column].getName();
	}
	

	
	@Override
	public Class getColumnClass(int columnIndex)
	{
		return getValueAt(0, columnIndex).getClass();
	}



	@Override
	public boolean isCellEditable(int row, int col)
	{ 
		return columns[col].isEditable();
	}



	@Override
	public Object getValueAt(int row, int col)
	{ 
		return t[row][col];
	}



	@Override
	public void setValueAt(Object val, int row, int col)
	{
		t[row][col] = val;
		fireTableCellUpdated(row, col);
	}







	public void applyFilter(boolean doIt)
	{
		int rows = T.length;
		int cols = columns.length;
		// Filtering needs both the request and a filter index above zero, so column 0 can never be
		// the filter column; otherwise every row is shown.
		if (doIt && filterIndex > 0)
		{
			// One pass counts matches to size the view, a second copies them; e.g. filter values
			// TRUE, null, FALSE, TRUE give a view of 2 rows.
			int sum = 0;
			for (int i = 0; i < rows; i++)
			{
				if ((T[i][filterIndex] instanceof Boolean)
					&& ((Boolean)(T[i][filterIndex])).booleanValue())
				{
					sum++;
				}
			}
			t = new Object[sum][cols];
			int k = 0;
			for (int i = 0; i < rows; i++)
			{
				if ((T[i][filterIndex] instanceof Boolean)
					&& ((Boolean)(T[i][filterIndex])).booleanValue())
				{
					t[k++] = T[i];
				}
			}
			setNumRows(sum);
		}
		else
		{
			t = new Object[rows][cols];
			for (int i = 0; i < rows; i++)
			{
				t[i] = T[i];
			}
			setNumRows(rows);
		}
		fireTableDataChanged();
	}
}
