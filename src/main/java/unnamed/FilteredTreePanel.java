/*
 * Wraps a read-only selection tree built for the given context with a one-element list of allowed
 * child types, and exposes it through the TreeView methods. When
 * AppUtilities.activateLocalAgentNode returns false, the tree is fully expanded if fewer nodes are
 * selected than the configured auto-expand limit; otherwise it is left as that call left it.
 * setEditable does nothing and isEditable always returns false.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class FilteredTreePanel implements TreeView
{
  private final SelectionTreePanel tree;
  final CreateSchedulePanel dataPanel;

  public FilteredTreePanel( CreateSchedulePanel d, SearchTreeNode context, Hashtable selections, Hashtable allSelections )
   {
    dataPanel = d;

    tree = new SelectionTreePanel(this);
    Vector validChildren = new Vector();
    validChildren.add( Short.valueOf( (short) 24 ) );
    tree.buildTree( (short) 7, validChildren, context, selections, allSelections );

    if ( !AppUtilities.activateLocalAgentNode( tree ) )
    {
      if ( selections.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() )
		  tree.expandAll();
    }
  }

  public JPanel getPanel(){ return tree.getPanel(); }
  @Override
  public BaseTreePanel  getTree(){ return tree; }
  @Override
  public boolean isEditable(){ return false; }
  @Override
  public void setEditable( boolean on ) {}
}
