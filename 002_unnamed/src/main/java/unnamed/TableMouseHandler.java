package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

// ==========================================================
//  Handle all MouseListener / MouseMotionListener 
//  events for the table
// ==========================================================

public class TableMouseHandler implements MouseListener, MouseMotionListener 
{
  final NodeTree dlg;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public TableMouseHandler(NodeTree dlg)
  {
    this.dlg = dlg;
  }
  
  
  // --------------------
  //  event(s) handler(s)
  // --------------------
  
  /**
   * MouseListener: mouseClicked.
   */
  @Override
  public void mouseClicked(MouseEvent e)
  {
    this.handleClick(e);
  }
  
  /**
   * MouseListener: mouseEntered.
   */
  @Override
  public void mouseEntered(MouseEvent e) {}
  
  /**
   * MouseListener: mouseExited.
   */
  @Override
  public void mouseExited(MouseEvent e) {}
  
  /**
   * MouseListener: mousePressed.
   */
  @Override
  public void mousePressed(MouseEvent e) {}
  
  /**
   * MouseListener: mouseReleased.
   */
  @Override
  public void mouseReleased(MouseEvent e) {}
  
  /**
   * MouseMotionListener: mouseMoved.
   */
  @Override
  public void mouseMoved(MouseEvent e) 
  {
    // This mirrors handleClick. It looks up the cell value and tree path at the pointer and
    // decides from the rendered component.
    Point p = e.getPoint();
    int r = this.dlg.view.rowAtPoint(p);
    int c = this.dlg.view.columnAtPoint(p);
    Object node = this.dlg.view.getValueAt(r, c);
    
    
    TreePath nodePath = this.dlg.view.getTree().getPathForLocation(p.x, p.y);
    
    
    //  if the mouse pointer is over a styled label, then we will 
    //  change the cursor to indicate the user that he can click
    if (node instanceof FilterableTreeNode && node != null)
    {
      TreeCellRenderer cellRend = this.dlg.view.getTree().getCellRenderer();
      // The renderer is called with selected, expanded, leaf and focus all true only to learn the
      // component type. The component is never painted.
      Component renderedCell = cellRend.getTreeCellRendererComponent(
          this.dlg.view.getTree(), node, true, true, true, r, true);
      // The hand cursor appears only over a StyledLabel lying on a tree path. When the cell is not
      // a FilterableTreeNode the default cursor is restored.
      if (renderedCell instanceof StyledLabel && nodePath != null)
        this.dlg.view.setCursor(new Cursor(Cursor.HAND_CURSOR));
      else
        this.dlg.view.setCursor(Cursor.getDefaultCursor());
    }
    else
      this.dlg.view.setCursor(Cursor.getDefaultCursor());
  }
  
  /**
   * MouseMotionListener: mouseDragged.
   */
  @Override
  public void mouseDragged(MouseEvent e) {}
  
  private void handleClick(MouseEvent e)
  {
    // Only clicks are forwarded. Press, release and drag events are ignored.
    Point p = e.getPoint();
    int r = this.dlg.view.rowAtPoint(p);
    int c = this.dlg.view.columnAtPoint(p);
    Object node = this.dlg.view.getValueAt(r, c);
    
    
    //  forward the click to the styled label rendered in the cell
    TreePath nodePath = this.dlg.view.getTree().getPathForLocation(p.x, p.y);
    if (node instanceof FilterableTreeNode && node != null)
    {
      TreeCellRenderer cellRend = this.dlg.view.getTree().getCellRenderer();
      Component renderedCell = cellRend.getTreeCellRendererComponent(
          this.dlg.view.getTree(), node, true, true, true, r, true);
      if (renderedCell instanceof StyledLabel && nodePath != null)
      {
        StyledLabel tmp = ((StyledLabel) renderedCell);
        // The event is translated from view coordinates into the label's own coordinates with the
        // label as source, so the label's listeners see a click at the right spot.
        MouseEvent decryptedEvent = SwingUtilities.convertMouseEvent(this.dlg.view, e, tmp);
        tmp.dispatchEvent(decryptedEvent);
      }
    }
  }
  
}
