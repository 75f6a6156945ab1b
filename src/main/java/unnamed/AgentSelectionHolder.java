/*
 * Wraps a tree table panel that is built once, in the constructor, from a caller-supplied root and
 * two node tables. It exposes that panel and its tree through the TreeView interface.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Holds a read-only TreeTablePanel for CreateManualRunGenericDefectPanel. isEditable is always false and
 * setEditable does nothing.
 */
class AgentSelectionHolder implements TreeView {

   private final TreeTablePanel selectionTree ;

   final CreateManualRunGenericDefectPanel owner ;

   public AgentSelectionHolder(CreateManualRunGenericDefectPanel p_owner, SearchTreeNode p_nodeRoot, Hashtable p_nodesToScan, Hashtable p_nodesToReload) {
      owner = p_owner ;
      // The tree is given this holder as its TreeView, so the tree's view is the fixed read-only
      // state declared below.
      selectionTree = new TreeTablePanel(this) ;
      Vector vChoice = new Vector() ;
      // The choice vector holds a single Short entry, 3, which is passed to build together with
      // the short 4 and the caller's tables.
      vChoice.add(Short.valueOf((short) 3)) ;
      selectionTree.build((short) 4, vChoice, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
   }

   @Override
   public BaseTreePanel getTree() { return selectionTree ; }
   @Override
   public boolean isEditable() { return false ; }
   @Override
   public void setEditable(boolean nodeIsReadOnly) { }

   public JPanel getPanel() { return selectionTree.getPanel() ; }
}
