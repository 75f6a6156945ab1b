/*
 * Cell editor that shows an empty label instead of an editor and uses mouse clicks to drive the
 * table's tree: a mouse event with no modifiers or only BUTTON1_MASK (16) is copied to table.tree
 * with x shifted left by the start of the rightmost column whose class is TreeModelView. Editing
 * starts only on a third or later click or on a null event.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ColumnCellEditor extends DefaultCellEditor {

	final TreeTable table;

	public ColumnCellEditor(final TreeTable table) {
		super(new OffsetTextField());
		this.table = table;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
			final int column) {
		return new JLabel("");
	}

	@Override
	public boolean isCellEditable(final EventObject e) {

		if (e instanceof MouseEvent) {
			final MouseEvent mouseEvent = (MouseEvent) e;

			if (mouseEvent.getModifiers() == 0 || mouseEvent.getModifiers() == 16) {

				for (int i = table.getColumnCount() - 1; i >= 0; i--) {

					if (table.getColumnClass(i) == TreeModelView.class) {
						final MouseEvent mouseEvent2 = new MouseEvent(table.tree, mouseEvent.getID(), mouseEvent.getWhen(),
								mouseEvent.getModifiers(), mouseEvent.getX() - table.getCellRect(0, i, true).x, mouseEvent.getY(),
								mouseEvent.getClickCount(), mouseEvent.isPopupTrigger());

						table.tree.dispatchEvent(mouseEvent2);

						break;
					}
				}
			}

			if (mouseEvent.getClickCount() >= 3) {
				return true;
			}

			return false;
		}

		if (e == null) {
			return true;
		}

		return false;
	}
}
