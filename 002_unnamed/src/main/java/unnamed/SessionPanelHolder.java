/*
 * Builds the statistics tree for the campaign session panel, with node type 12 not selectable. It
 * then tries to select, lock and reveal the current node. It acts as its own TreeProvider,
 * allowing multiple selection and ignoring setSelectable.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Defines the treeview for the session creation panel.
 *
 */
class SessionPanelHolder implements TreeProvider
{
   private final StatsTreePanel treeView;
   final PanelCreateCampaignSession owner;

   public SessionPanelHolder(PanelCreateCampaignSession owner, FilterableTreeNode rootNode, Hashtable totalNodesByKey, Hashtable totalOtherNodes)
   {
      super();
      this.owner = owner;
      treeView = new StatsTreePanel(this);

      Vector notSelectableNodeTypes = new Vector();
      // Node type 12 is passed as the only entry in the not-selectable list.
      notSelectableNodeTypes.add(Short.valueOf((short) 12));

      //Build the tree
      treeView.buildTree((short) 6,notSelectableNodeTypes,rootNode,totalNodesByKey, totalOtherNodes);


      //Try to get starting node
      String startingNodeKey=AppContext.getCurrentNodeKey();
      FilterableTreeNode startingNode=null;

      // The lookup sits outside the try, so any exception it throws propagates. A null result only
      // fails inside the try.
      startingNode = treeView.findNodeByKey(startingNodeKey);
      // If the node is missing, getUserObject throws on null. The catch logs a level-2 trace and
      // the tree keeps no chosen node, so construction still succeeds.
      try
      {
         ((UserNodeData)startingNode.getUserObject()).setLocked(true);
         treeView.setChosenNode(startingNode);
         treeView.expandToNode(startingNode);
      }
      catch (Exception e)
      {
         CTraceUtils.trace((short) 2, true, "[panel crt sess]  ", "object not visible with current access rights");
         // Did not find it, ignore
      }
   }


   public JPanel getPanel()
   {
      return treeView.getPanel();
   }


   @Override
   public boolean isSingleSelection()
   {
      // Returning false lets the tree accept several chosen nodes.
      return false;
   }


   @Override
   public NodeTree getModel()
   {
      return treeView;
   }

   /**
    * Does nothing, so selectability stays as buildTree set it.
    */
   @Override
   public void setSelectable(boolean selectable)
   {
   }
}
