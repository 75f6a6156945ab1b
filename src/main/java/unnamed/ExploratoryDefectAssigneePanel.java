/*
 * Wraps a NodeTreePanel built in mode 3 from the given root and maps. The tree is fully expanded
 * when the contact map has fewer entries than the auto-expand limit, and the view never becomes
 * editable.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Read-only tree view built for CreateExploratorySessionDefectPanel.
 */
class ExploratoryDefectAssigneePanel implements TreeView
{
  private final NodeTreePanel tree;
  final CreateExploratorySessionDefectPanel owner;

  public ExploratoryDefectAssigneePanel
  (
    CreateExploratorySessionDefectPanel el_o_nodePanel,
    SearchTreeNode root,
    Hashtable contact,
    Hashtable conjugant
  )
  {

    owner = el_o_nodePanel;
    tree = new NodeTreePanel(this);

      tree.buildTree
      (
        (short)3,
        root, contact, conjugant
      );

    if(contact.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandAll();

  }


  public JPanel getPanel() { return tree.getPanel(); }


  @Override
  public BaseTreePanel getTree()
  {
    return tree;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean value)
  {
  }

}
