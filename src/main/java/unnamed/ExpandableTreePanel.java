/*
 * Wraps a read-only selection tree built for the given context and selections, and exposes it to
 * CreateSchedulePanel through the TreeView methods. The tree is fully expanded only when fewer
 * nodes are selected than the configured auto-expand limit; setEditable does nothing and
 * isEditable always returns false.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class ExpandableTreePanel implements TreeView
{
  private final SelectionTreePanel           tree;
  final CreateSchedulePanel dataPanel;

  public ExpandableTreePanel( CreateSchedulePanel d,SearchTreeNode context, Hashtable selections, Hashtable allSelections )
   {
    dataPanel = d;

    tree = new SelectionTreePanel(this);
    tree.buildTree( (short) 2, context, selections, allSelections );

    if ( selections.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() )
      tree.expandAll();
  }

  public JPanel getPanel(){ return tree.getPanel(); }
  @Override
  public BaseTreePanel  getTree(){ return tree; }
  @Override
  public boolean isEditable(){ return false; }
  @Override
  public void setEditable( boolean on ) {}
}
