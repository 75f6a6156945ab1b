/*
 * Swing table model that shows a list of LibraryInfo rows in three columns, name, version and
 * type, with headers looked up in the AppGlobals dictionary.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LibraryTableModel extends AbstractTableModel {
	  
	  /**
	   * The list is kept as given. After changing it, callers must fire a model event for a JTable
	   * to repaint.
	   */
	  protected List rows;

	  public LibraryTableModel(List rows) {
	    this.rows = rows;
	  }

	  @Override
	  public int getRowCount() {
	    return rows.size();
	  }

	  @Override
	  public int getColumnCount() {
	    return 3;
	  }

	  @Override
	  public String getColumnName(int col) {
	    if (col == 0) return AppGlobals.dictionary.getTerm("label.Libraries");
	    else if (col == 1) return AppGlobals.dictionary.getTerm("label.Version");
	    else if (col == 2) return AppGlobals.dictionary.getTerm("label.Type");
	    else return null;
	  }

	  @Override
	  public Object getValueAt(int row, int col) {
	    // Each row must be a LibraryInfo. A column outside 0 to 2 gives null.
	    LibraryInfo library = ((LibraryInfo)rows.get(row));
	    if (col == 0) {
	    	return library.getName();
	    } else if (col == 1) {
	    	return library.getVersion();
	    } else if (col == 2) {
	    	return library.getType();
	    } else {
	    	return null;
	    }
	  }
	  
	}
