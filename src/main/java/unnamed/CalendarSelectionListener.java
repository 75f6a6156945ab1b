package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Selection listener of the calendar tree: the selected node becomes the view's chosen node and
 * each action listener is told of it (the node is the event source).
 */
public class CalendarSelectionListener implements AppConstants, TreeSelectionListener
{
  private final JTree tree;
  private final TreeView view;
  private final Vector actionListeners;
  private final boolean highlightEnabled;

  public CalendarSelectionListener( JTree tree, TreeView view, Vector actionListeners, SearchTreeNode chosenNode, boolean highlightEnabled )
  {
    this.tree = tree;
    this.view = view;
    this.actionListeners = actionListeners;
    this.highlightEnabled = highlightEnabled;
    if ( chosenNode != null ) view.getTree().setChosenNode( chosenNode );
  }

  @Override
  public void valueChanged( TreeSelectionEvent e )
  {
    CTraceUtils.trace( LOG_PRIORITY_FINE, true, "[cal tree      ]  ", "valueChanged()" );
    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
    if ( e.getNewLeadSelectionPath() == null ) return;
    SearchTreeNode node = (SearchTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
    view.getTree().setChosenNode( node );
    // with highlighting on, the tree is redrawn for the new selection
    if ( highlightEnabled ) tree.repaint();
    for ( int i = 0; actionListeners != null && i < actionListeners.size(); i++ )
      ( (ActionListener) actionListeners.get( i ) ).actionPerformed( new ActionEvent( node, ActionEvent.ACTION_PERFORMED, "select" ) );
  }
}
