/*
 * Wraps another table cell renderer and adds the model's sort icon to each cell, placing the text
 * left of the icon. Components that are not JLabels are returned unchanged.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class IconTableCellRenderer implements TableCellRenderer {
	final TableCellRenderer delegate;
	final SortedTableModel iconProvider;
	
	public IconTableCellRenderer(SortedTableModel iconProvider, TableCellRenderer delegate) {
		this.iconProvider = iconProvider;
		this.delegate = delegate;
	}

	@Override
	public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		java.awt.Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof javax.swing.JLabel) {
			javax.swing.JLabel label = (javax.swing.JLabel) c;
			label.setHorizontalTextPosition(SwingConstants.LEFT);

			// The view column is converted to the model column so the right icon is chosen after
			// the user reorders columns; the icon is sized to the label's font.
			int modelColumn = table.convertColumnIndexToModel(column);
			Icon icon = iconProvider.getSortIcon(modelColumn, label.getFont().getSize());
			
			label.setIcon(icon);
		}
		return c;
	}
};
