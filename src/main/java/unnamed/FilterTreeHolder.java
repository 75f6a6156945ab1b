/*
 * Wraps a read-only tree panel for a run dialog. The panel is built from a model root and the
 * saved expanded and checked path tables. Editing stays off: setEditable does nothing and
 * isEditable returns false.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class FilterTreeHolder implements TreeView
{
  private final NodeTreePanel filterPanel;
  final RunTestPanel        filterDialog;
  
  public FilterTreeHolder(RunTestPanel dialog, SearchTreeNode modelRoot, Hashtable expandedPaths, Hashtable checkedPaths)
  {
    super();
    
    filterDialog = dialog;
    
    filterPanel = new NodeTreePanel(this);
    filterPanel.buildTree((short) 3, modelRoot, expandedPaths, checkedPaths);
    
    // expand the whole tree when only a few nodes are expanded
    if (expandedPaths.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
    {
      // For example, with a limit of 10 and 3 saved paths, every node opens; with 10 or more saved
      // paths this step is skipped.
      filterPanel.expandAll();
    }
  }
  
  public JPanel getPanel()
  {
    return filterPanel.getPanel();
  }
  
  @Override
  public BaseTreePanel getTree()
  {
    return filterPanel;
  }

  @Override
  public void setEditable(boolean editable)
  {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEditable()
  {
    return false;
  }
}
