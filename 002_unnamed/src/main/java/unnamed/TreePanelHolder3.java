package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Tree holder showing all nodes, expanded when there are few enough of them.
 *
 */
class TreePanelHolder3 implements TreeProvider
{
   private final StatsTreePanel treeView;
   final CreateDefectPanel2 owner;
   /**
    * Creates a new instance of TreePanelHolder3
    */
   public TreePanelHolder3(CreateDefectPanel2 owner, FilterableTreeNode rootNode, Hashtable totalNodesByKey, Hashtable totalOtherNodes)
   {
      super();
      this.owner = owner;
      treeView = new StatsTreePanel(this);

      // The tree is built in mode 3 with no unselectable node types. It is expanded only when the
      // node count is strictly below the preference limit, so larger trees stay collapsed.
      treeView.buildTree((short) 3,rootNode,totalNodesByKey, totalOtherNodes);
      //expand the tree
      if (totalNodesByKey.size()<AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
         treeView.expandAll();
   }


   public JPanel getPanel()
   {
      return treeView.getPanel();
   }


   @Override
   public boolean isSingleSelection()
   {
      // Several nodes can be selected at once.
      return false;
   }


   @Override
   public NodeTree getModel()
   {
      return treeView;
   }

   @Override
   public void setSelectable(boolean selectable)
   {
   }
}
