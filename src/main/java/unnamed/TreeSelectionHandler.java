/*
 * Watches a tree's expand, collapse and selection events and acts only on selection changes that
 * pass timing and path checks. Expand and collapse record a pending path and time, and each
 * selection is compared with these and with the last two selection paths and times. For a NodeBase
 * source, an accepted selection refreshes the main frame's requirement detail panel; for other
 * sources it marks the node as the tree's single chosen node.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TreeSelectionHandler implements AppConstants, TreeExpansionListener, TreeSelectionListener, ChoiceValues
{
  private final JTree tree;
  private final TreeView     panelSource;
  private final Vector       excludedIds;
  private final SearchTreeNode     treeContext;

  /**
   * Set by expand, collapse or setPendingPath, but only expand and collapse update pendingTime.
   */
  private TreePath     pendingPath;
  private long         pendingTime;

  /**
   * Unique id of the requirement last acted on for a NodeBase source; a later event for the same
   * id returns early.
   */
  public String lastSkippedPath;

   private TreePath lastPath = null;

   private long lastTime;
   private TreePath prevPath = null;
   private long prevTime;
   BaseTreePanel treePanel;

  public TreeSelectionHandler( JTree tree, TreeView panelSource, Vector excludedIds, SearchTreeNode treeContext )
   {
    this.tree = tree;
    this.panelSource = panelSource;
    this.excludedIds = excludedIds;
    this.treeContext = treeContext;
    treePanel = panelSource.getTree();
  }


  @Override
  public void treeExpanded( TreeExpansionEvent e )
   {
    pendingPath = e.getPath();
    pendingTime = CCalendarUtils.getCurrentTimeMillis();
  }

  @Override
  public void treeCollapsed( TreeExpansionEvent e )
   {
    pendingPath = e.getPath();
    pendingTime = CCalendarUtils.getCurrentTimeMillis();
  }


  @Override
  public void valueChanged( TreeSelectionEvent e )
   {
    CTraceUtils.trace( (short) 4, true, "[req tree      ]  ",
                          e.getOldLeadSelectionPath() + " --> " +
                          e.getNewLeadSelectionPath() + "\t\t\tPath=" + e.getPath()
                         );

    // Stamped before the checks, so the 200 ms comparisons below use this event's time.
    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

    // filter out redundant selection events...
    if ( ( e.getOldLeadSelectionPath() != null &&
            e.getNewLeadSelectionPath() != null &&
            e.getNewLeadSelectionPath().getParentPath() != null
          ) ||
          ( e.getOldLeadSelectionPath() == null &&
            e.getNewLeadSelectionPath() != null &&
             pendingPath != null &&
             e.getNewLeadSelectionPath().toString().equals( pendingPath.toString() ) &&
             AppContext.lastSelectionTime > pendingTime + 200
          ) ||
         ( e.getOldLeadSelectionPath() == null &&
           e.getNewLeadSelectionPath().getParentPath() == null
         ) ||
         ( prevPath != null && e.getPath().toString().equals( lastPath.toString() ) &&
           e.getPath().toString().equals( prevPath.toString() ) &&
           AppContext.lastSelectionTime < prevTime + 200
         )
       )
    {
      // Acted on in four cases: the lead moves between two paths and the new one has a parent; a
      // first selection equals the pending path more than 200 ms after the expand or collapse; a
      // first selection of a root path; or a third event in a row on one path within 200 ms of the
      // event two before. For example, expanding at 1000 and selecting that path at 1250 passes,
      // since 1250 > 1200, while selecting at 1150 does not.
      SearchTreeNode node = (SearchTreeNode)e.getPath().getLastPathComponent();
      if ( panelSource instanceof NodeBase && node != null )
      {
        RequirementNodeData data = (RequirementNodeData)node.getUserObject();

        if ( data.getUniqueId().equals( lastSkippedPath ) )
        {
          CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "######## skipped valueChanged(" + node + "): redundant" );
          return;
        }
        CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "######## valueChanged(" + node + ")" );
        // If the object is gone, the whole requirement tree is reloaded and the method returns
        // without touching history or the stored paths.
        if ( ValidationUtils.checkObjectExists( panelSource, data ) )
        {

          AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

                   if ( AppContext.historyEnabled )
                   {
                     AppContext.history.addEntry( new PageInfo( (short) 4, data ) );
                   }

          lastSkippedPath = data.getUniqueId();
          refreshDetailPanel( node );
        }
        else
        {
          AppContext.mainFrame.reloadRequirementTree(false);
          return;
        }
      }
      else if ( !excludedIds.contains( new Short( (short) -1 ) ) && node != null )
      {
        RequirementNodeData data = (RequirementNodeData)node.getUserObject();
        CTraceUtils.trace( (short) 4, true, "[req tree      ]  ", "valueChanged()" );
        TreeTable table = treePanel.getTreeView();

        if ( RadioMoveRenderer.canMove( node, excludedIds, treePanel, treeContext ) )
        {
         data.setChoiceState( true ); // now set choice...

         // Clearing the previously chosen node keeps a single chosen node in the tree.
         SearchTreeNode oldNode = treePanel.getChosenNode();
         if ( oldNode != null && oldNode != node )
         {
           ( (TreeNodeData)oldNode.getUserObject() ).setChoiceState( false );
         }

         treePanel.setChosenNode( node );
         CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "repainting..." );
         table.revalidate();
         table.repaint();
        }
      }
    }

    // Shifts the event history by one; the early returns above skip this, so skipped or reloaded
    // events never count toward the repeat check.
    prevPath = lastPath;
    prevTime = lastTime;

    lastPath = e.getPath();
    lastTime = AppContext.lastSelectionTime;
  }

  /**
   * pendingTime is left as it was, so the 200 ms check still measures from the last expand or
   * collapse.
   */
  public void setPendingPath( TreePath p )
   {
    pendingPath = p;
  }


  /**
   * Replaces the main frame's requirement detail panel with one chosen by node type, and for type
   * 4 also by AppContext.requirementTrackingType. Each branch calls onOpen on the old panel and
   * empties it before building the new one and passing it to refreshPropertyPanel. Other node
   * types, or tracking types other than 1, 2 and 6, leave the panel as it is.
   */
  void refreshDetailPanel( SearchTreeNode node )
   {
    TreeNodeData data = (TreeNodeData)node.getUserObject();

    switch( data.getType() )
     {

      case 1:
        CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "refreshing Panel for root: " + data.getName() );
        AppContext.mainFrame.requirementDetailPanel.onOpen();
        AppContext.mainFrame.requirementDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.requirementDetailPanel = new TabbedItemPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getRequirementSplitPane(), AppContext.mainFrame.requirementDetailPanel );
        break;

      case 3:
        CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "refreshing Panel for folder: " + data.getName() );
        AppContext.mainFrame.requirementDetailPanel.onOpen();
        AppContext.mainFrame.requirementDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.requirementDetailPanel = new ItemPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getRequirementSplitPane(), AppContext.mainFrame.requirementDetailPanel );
        break;

      case 4:
        CTraceUtils.trace( (short) 3, true, "[req tree      ]  ", "refreshing Panel for requirement: " + data.getName() );

        switch( AppContext.requirementTrackingType )
         {
          case 1:
            AppContext.mainFrame.requirementDetailPanel.onOpen();
            AppContext.mainFrame.requirementDetailPanel.getPanel().removeAll();
            AppContext.mainFrame.requirementDetailPanel = new ItemDetailsTabs(node);
            AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getRequirementSplitPane(), AppContext.mainFrame.requirementDetailPanel );
            break;

          case 2:
            AppContext.mainFrame.requirementDetailPanel.onOpen();
            AppContext.mainFrame.requirementDetailPanel.getPanel().removeAll();
            AppContext.mainFrame.requirementDetailPanel = new GenericRequirementDetailsPanel(node);
            AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getRequirementSplitPane(), AppContext.mainFrame.requirementDetailPanel );
            break;

          case 6:
            AppContext.mainFrame.requirementDetailPanel.onOpen();
            AppContext.mainFrame.requirementDetailPanel.getPanel().removeAll();
            AppContext.mainFrame.requirementDetailPanel = new StatisticsPanel( node );
            AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getRequirementSplitPane(), AppContext.mainFrame.requirementDetailPanel );
            break;
        }
    }
  }
}
