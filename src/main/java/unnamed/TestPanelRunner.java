/*
 * Wraps a NodeTreePanel built with only type 12 nodes accepted. It marks the node keyed by the
 * current user as chosen and expands the tree down to it. Through TreeView it reports itself as
 * never editable.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * TestPanelRunner shows a tree restricted to one node type, with the current test preselected
 */
class TestPanelRunner implements TreeView { 

   final RunTestPanel context;
   private final NodeTreePanel treePanel;

   public TestPanelRunner(RunTestPanel context, SearchTreeNode rootNode, Hashtable nodeMap, Hashtable typeMap) {
   
      this.context = context;
      treePanel = new NodeTreePanel(this);

      Vector<Short> acceptedNodes = new Vector<Short>();
      acceptedNodes.add(Short.valueOf((short)12));
      treePanel.buildTree((short)7, acceptedNodes, rootNode, nodeMap, typeMap);
   
      // The default selection uses the current user's key as the node key.
      String testKey = AppContext.getCurrentUserKey();
      SearchTreeNode defaultNode = treePanel.getNodeByKey(testKey);
   
      // set default selection
      try { 
         UserNodeData nodeData = (UserNodeData)defaultNode.getUserObject();
         nodeData.setChoiceState(true);
         treePanel.setChosenNode(defaultNode);
         treePanel.expandToNode(defaultNode);
      }
      catch (Exception e) { 
         // Any failure in marking the default, such as no node for the key or a user object that
         // is not UserNodeData, is logged and leaves the tree without a preselection.
         CTraceUtils.trace((short)2,true,"[panel run test]  ","object not visible with current access rights");
      }
   }

   public JPanel getPanel() { 
      return treePanel.getPanel();
   }

   // interface TreeView
   @Override
   public BaseTreePanel getTree() {
      return treePanel;
   }

   // interface TreeView
   @Override
   public boolean isEditable() {
      // The tree is fixed as read-only, and setEditable ignores its argument.
      return false;
   }
   
   // interface TreeView
   @Override
   public void setEditable(boolean b) { 
      // immutable 
   }

   
}
