/*
 * Takes a one-time snapshot of the JVM system properties when it is built and shows it as a
 * two-column table of key and value with localized headers. Properties changed after construction
 * do not appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel that represents our settings as obtained by querying
 * <CODE>java.lang.System.getProperties()</CODE>.
 */
public class PropertiesTableModel extends AbstractTableModel {
	protected List properties;
	
	public PropertiesTableModel() {
		
		properties = new ArrayList();
		
		Iterator i = System.getProperties().keySet().iterator();
		
		while (i.hasNext()) {
			
			// Properties can hold non-String keys, and such a key would make this cast throw a
			// ClassCastException.
			String key = (String) i.next();
			// getProperty returns null for an entry whose value is not a String, so such a row
			// shows a null value.
			String value = System.getProperty(key);
			
			PropertyEntry p = new PropertyEntry(key, value);
			
			properties.add(p);
		}
	}
	
	public int getRowCount() {
		return properties.size();
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public String getColumnName(int column) {
		if (column == 0) {
			return AppContext.terms.getTerm("label.System_Properties");
		} else if (column == 1) {
			return AppContext.terms.getTerm("label.Value");
		} else {
			// Any column index other than 0 or 1 yields null, both here and in getValueAt.
			return null;
		}
	}
	
	public Object getValueAt(int row, int column) {
		
		// A row outside 0 to size minus 1 makes List.get throw an IndexOutOfBoundsException.
		PropertyEntry p = (PropertyEntry) properties.get(row);
		
		if (column == 0) {
			return p.getKey();
		} else if (column == 1) {
			return p.getValue();
		} else {
			return null;
		}
	}
}
