package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Wraps a StatsTreePanel of type 4 whose nodes listed in Globals.savedIds start selected, and
 * exposes it as a TreeProvider. Each saved id string is parsed into a type-33 node key; nodes not
 * found are skipped, and the tree is fully expanded only when the selection is smaller than the
 * configured limit. isSingleSelection always returns false and setSelectable does nothing.
 */
class SelectedItemsPanel implements TreeProvider
{
  private final StatsTreePanel tree;
  final CategoryPanel parent;
  

  public SelectedItemsPanel(CategoryPanel catpan, FilterableTreeNode nodeToView,
      Hashtable ht, Hashtable data)
  {
    this.parent = catpan;

    tree = new StatsTreePanel(this);
    Vector requiredNodeTypes = new Vector();
    requiredNodeTypes.add(Short.valueOf((short) 33));
    tree.buildTree((short) 4, nodeToView, ht, data);

    // select selected nodes
    Vector nodesToSelect = new Vector();
    for (int i = 0; i < Globals.savedIds.size(); i++)
    {
      // Each saved id must be a numeric String, or the cast or parseInt throws.
      String selectedUserUID = TestNode.uniqueIdOf((short) 33, Integer.parseInt((String) Globals.savedIds.get(i)));
      FilterableTreeNode node = (FilterableTreeNode) tree.getNodesByKey().get(selectedUserUID);
      if (node != null)
        nodesToSelect.add(node);
    }
    tree.setSelectStateForNodes(nodesToSelect, (short) 2);

    // expand the tree if few nodes are selected
    if (nodesToSelect.size() < Globals.mainDatabaseConfig.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandAllFromRoot();
  }

  public JPanel getPanel()
  {
    return tree.getPanel();
  }

  @Override
  public NodeTree getModel()
  {
    return tree;
   }

  @Override
  public boolean isSingleSelection()
  {
    return false;
   }

  @Override
  public void setSelectable(boolean b){}

}
