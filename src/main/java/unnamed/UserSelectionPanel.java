/*
 * Wraps a user tree used when defining group membership, with the users listed in
 * AppContext.userIds pre-checked and its editable flag always false. The constructor builds the
 * tree from the given root and tables, looks up each stored id as a tree node and checks those
 * found. It expands the root when fewer nodes are checked than the configured maximum. getPanel
 * hands the tree's panel to the owner.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * used in belonging  to group definition for users selection
 */
class UserSelectionPanel implements TreeView {
   final CreateCategoryPanel owner;
   private final NodeTreePanel tree;

   public UserSelectionPanel(CreateCategoryPanel btnPanel, SearchTreeNode root, Hashtable table, Hashtable tree2) {
      owner= btnPanel;
      tree = new NodeTreePanel(this);
     Vector list2 = new Vector();
     list2.add(Short.valueOf((short) 33));
      tree.buildTree((short) 4, root, table, tree2);
      // add selected users ids (if necessary)
      String uid;
      SearchTreeNode node;
      Vector sel = new Vector();
      for (int i = 0; i < AppContext.userIds.size(); i++) {
        // Each entry of userIds is cast to String and parsed as a number, so a non-String or
        // non-numeric entry throws; ids with no node in the tree are skipped.
        uid= TreeNodeData.uniqueIdOf((short) 33, Integer.parseInt((String) AppContext.userIds.get(i)));
        node = (SearchTreeNode) tree.getNodeTable().get(uid);
        if (node!=null) {
         sel.add(node);
        }
      }
      tree.setNodesSelectState(sel, (short) 2);

      if(sel.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        tree.expandRoot();
      }

   }
   public JPanel getPanel() {
      return tree.getPanel();
   }
   /** method defined for TreeView  **/
    @Override
    public BaseTreePanel getTree() {
       return tree;
    }
    /** method defined for TreeView  **/
    @Override
    public boolean isEditable(){
     return false;
    }
    /** method defined for TreeView  **/
     @Override
     public void setEditable(boolean enabled) {}



}
