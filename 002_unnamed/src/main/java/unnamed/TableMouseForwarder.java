/*
 * Watches the mouse over the table of a ResultTablePanel. Moving the mouse shows a hand cursor
 * over cells whose model value is a StyledLabel. A click on such a cell is converted to the
 * label's coordinates and dispatched to the label, so the label's own listeners receive it. All
 * other mouse events are ignored.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Class TableMouseForwarder.
 */
class TableMouseForwarder implements MouseListener, MouseMotionListener {
	final ResultTablePanel owner;
	
	TableMouseForwarder(ResultTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		// forward
		forwardEvent(ev);
	}

	@Override
	public void mouseEntered(MouseEvent ev) {
	}

	@Override
	public void mouseExited(MouseEvent ev) {
	}

	@Override
	public void mousePressed(MouseEvent ev) {
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
	}
	
	@Override
	public void mouseMoved(MouseEvent ev) {
		// extract event source
		Point p = ev.getPoint();
		int row = owner.table.rowAtPoint(p);
		int col = owner.table.columnAtPoint(p);
		// The row and column under the pointer are passed straight to the table model.
		Object value = owner.tableModel.getValueAt(row, col);

		// convert event source ?
		 if (value instanceof StyledLabel) {
			 owner.table.setCursor(new Cursor(Cursor.HAND_CURSOR));
		 } else {
			 // Any other value restores the default cursor, so the hand cursor does not stay after
			 // the pointer leaves a label.
			 owner.table.setCursor(Cursor.getDefaultCursor());
		 }
	}
	
	@Override
	public void mouseDragged(MouseEvent ev) {
	}

	private void forwardEvent(MouseEvent ev) {
		// extract event source
		Point p = ev.getPoint();
		int row = owner.table.rowAtPoint(p);
		int col = owner.table.columnAtPoint(p);
		Object value = owner.tableModel.getValueAt(row, col);

		// convert event source ?
		if (value instanceof StyledLabel) {
			StyledLabel label = (StyledLabel) value;
			
			// forward
			label.dispatchEvent(SwingUtilities.convertMouseEvent(owner.table, ev, label));
		}
	}
}
