/*
 * Table cell editor that passes plain or button-1-only mouse events on to the tree column's
 * component, and allows editing only on a triple click or a call without an event.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Cell editor that forwards plain clicks to the tree column and only starts
 * editing on a triple click.
 */
public class ResultCellEditor extends DefaultCellEditor {

    final NodeTableModel table;

    public ResultCellEditor(final NodeTableModel table) {
        super(new MinXTextField());
        this.table = table;
    }

    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
        return new JLabel("");
    }

    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) anEvent;
            // Columns are scanned from the right and only the first ExtendedTreeModel column gets
            // the copy, its x shifted by that column's left edge from row 0; e.g. a click at x 150
            // with the column starting at 120 is sent with x 30.
            if ((me.getModifiers() == 0 || me.getModifiers() == MouseEvent.BUTTON1_MASK)) {
                for (int i = this.table.getColumnCount() - 1; i >= 0; i--) {
                    if (this.table.getColumnClass(i) == ExtendedTreeModel.class) {
                        MouseEvent newE =
                                new MouseEvent(this.table.component, me.getID(), me.getWhen(), me.getModifiers(), me.getX()
                                        - this.table.getCellRect(0, i, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
                        this.table.component.dispatchEvent(newE);
                        break;
                    }
                }
            }
            return me.getClickCount() >= 3;
        }
        // JTable.editCellAt(row, column) passes a null event, which always starts editing; any
        // non-mouse event, such as a key press, does not.
        if (anEvent == null) {
            return true;
        }
        return false;
    }
}
