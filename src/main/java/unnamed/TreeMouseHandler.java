package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * shows a hand cursor over clickable tree cells and forwards
 * clicks on them to the rendered label
 */
public class TreeMouseHandler implements MouseListener, MouseMotionListener
{
   final BaseTreePanel owner;
   
   public TreeMouseHandler(BaseTreePanel a_owner)
   {
      owner = a_owner;
   }

   /**
    * Only clicks are acted on; the other press, release, enter, exit and drag events are ignored.
    */
   @Override
   public void mouseClicked(MouseEvent e)
   {
      dispatchClick(e);
   }
   
   @Override
   public void mouseEntered(MouseEvent e) {}
   @Override
   public void mouseExited(MouseEvent e) {}
   @Override
   public void mousePressed(MouseEvent e) {}
   @Override
   public void mouseReleased(MouseEvent e) {}
   @Override
   public void mouseDragged(MouseEvent e) {}
   
   @Override
   public void mouseMoved(MouseEvent e)
   {
      // Hit test: the cell's renderer component is built with fixed flags to see whether it is a
      // ClickableLabel, and a non-null path means the pointer is over a node. Other cells get
      // the default cursor.
      Point p = e.getPoint();
      int row = owner.treeView.rowAtPoint(p);
      int column = owner.treeView.columnAtPoint(p);
      Object cell = owner.treeView.getValueAt(row, column);
      TreePath path = owner.treeView.getTree().getPathForLocation(p.x, p.y);
      if(cell instanceof SearchTreeNode && cell != null)
      {
         Component comp = owner.treeView.getTree().getCellRenderer().getTreeCellRendererComponent(
            owner.treeView.getTree()
               , cell
               , /*selected*/true, /*expanded*/true, /*leaf*/true, row, /*focus*/true
         );
         // simplified test to see whether the icon was hit
         if(comp instanceof ClickableLabel && path != null)
         {
            owner.treeView.setCursor(new Cursor(Cursor.HAND_CURSOR));
         }
         else
         {
            owner.treeView.setCursor(Cursor.getDefaultCursor());
         }
      }
      else
      {
         owner.treeView.setCursor(Cursor.getDefaultCursor());
      }
   }
   private void dispatchClick(MouseEvent e)
   {
      Point p = e.getPoint();
      int row = owner.treeView.rowAtPoint(p);
      int column = owner.treeView.columnAtPoint(p);
      Object cell = owner.treeView.getValueAt(row, column);
      TreePath path = owner.treeView.getTree().getPathForLocation(p.x, p.y);
      if(cell instanceof SearchTreeNode && cell != null)
      {
         Component comp = owner.treeView.getTree().getCellRenderer().getTreeCellRendererComponent(
            owner.treeView.getTree()
               , cell
               , /*selected*/true, /*expanded*/true, /*leaf*/true, row, /*focus*/true
         );
         // simplified test to see whether the icon was hit
         if(comp instanceof ClickableLabel && path != null)
         {
            // delegate all clicked events to the label to check
            // the clicked icon
            ClickableLabel label = (ClickableLabel)comp;
            // The event is converted into the label's coordinates so the label can tell which of
            // its icons was clicked.
            label.dispatchEvent(
               SwingUtilities.convertMouseEvent(owner.treeView, e, label));
         }
      }
   }
}
