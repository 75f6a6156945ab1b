/*
 * Forwards mouse clicks on table cells holding a ClickableLabel to that label, and shows a hand
 * cursor while the pointer hovers over such cells. Both paths map the pointer to a row and column
 * of the owner's table and read that cell from the owner's table model. Other mouse events are
 * ignored.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Handles clicking and hovering in the table.
 */
class TableMouseHandler implements MouseListener, MouseMotionListener {
  final ItemTablePanel owner;

  TableMouseHandler(ItemTablePanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    dispatchToCell(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Point p = e.getPoint();
    int row = this.owner.table.rowAtPoint(p);
    int column = this.owner.table.columnAtPoint(p);

    // Outside any cell, rowAtPoint and columnAtPoint return -1, and these values are passed to the
    // model as they are.
    Object object = this.owner.tableModel.getValueAt(row, column);

    if (object instanceof ClickableLabel) {
      this.owner.table.setCursor(new Cursor(Cursor.HAND_CURSOR));
    } else {
      this.owner.table.setCursor(Cursor.getDefaultCursor());
    }

  }

  @Override
  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Redispatch to listener on ClickableLabels.
   *
   * @param e - original mouse event
   */
  private void dispatchToCell(MouseEvent e) {
    Point p = e.getPoint();
    int row = this.owner.table.rowAtPoint(p);
    int column = this.owner.table.columnAtPoint(p);

    Object object = this.owner.tableModel.getValueAt(row, column);

    if (object instanceof ClickableLabel) {
      ClickableLabel label = (ClickableLabel) object;
      // The conversion makes the event's coordinates relative to the label before dispatch, so the
      // label's own listeners see a local position.
      MouseEvent dispatchEvent = SwingUtilities.convertMouseEvent(this.owner.table, e, label);
      label.dispatchEvent(dispatchEvent);
    }

  }

}
