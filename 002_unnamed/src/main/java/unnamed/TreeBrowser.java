/*
 * Builds a StatsTreePanel over the given root, node index and orphan set for a test run panel,
 * then preselects the current node. isSingleSelection returns false and setSelectable does
 * nothing.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeBrowser implements TreeProvider {
   private final StatsTreePanel treeView;
   final TestRunPanel owner;

   public TreeBrowser(TestRunPanel owner, FilterableTreeNode rootNode, Hashtable nodeIndex, Hashtable orphanSet) {
      this.owner = owner;

      treeView = new StatsTreePanel(this);
      Vector treeTags = new Vector();
      treeTags.add(Short.valueOf((short) 12));
      // 7 and the single tag 12 are passed to buildTree unchanged.
      treeView.buildTree((short) 7, treeTags, rootNode, nodeIndex, orphanSet);

      String nodeKey = Globals.getCurrentNodeKey();
      // preselect the current node if present
      FilterableTreeNode chosenNode = treeView.getNodeByKey(nodeKey);
      // A key with no matching node gives null, so the exception that follows is caught and logged
      // as an access-rights case, and no node is chosen.
      try {
         UserNodeData data = (UserNodeData) chosenNode.getUserObject();
         data.setChoiceState(true);
         treeView.setChosenNode(chosenNode);

         treeView.expandToNode(chosenNode);
      } catch (Exception e) {
         CTraceUtils.trace((short) 2, true, "[panel run test]  ", "object not visible with current access rights");
      }
   }

   public JPanel getPanel() {
      return treeView.getPanel();
   }

   @Override
   public NodeTree getModel() {
      return treeView;
   }

   @Override
   public boolean isSingleSelection() {
      return false;
   }

   @Override
   public void setSelectable(boolean selected) {
      ;
   }
}
