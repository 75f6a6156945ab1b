/*
 * Wraps a TreeTablePanel built from type 3 nodes so it can act as a read-only TreeView: isEditable
 * always returns false and setEditable ignores its argument.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeViewHolder
        implements TreeView {

    /*
    * ###############################################
    * #######    - PROPERTIES                   #######
    * ###############################################
    */
    private final TreeTablePanel tree;
    /**
     * A reference to the owning panel that is kept but not read anywhere in this class.
     */
    final CreateCampaignSessionDefectPanel owner;

    /*
    * ###############################################
    * #######    - CONSTRUCTION                 #######
    * ###############################################
    */
    public TreeViewHolder(
            CreateCampaignSessionDefectPanel owner,
            SearchTreeNode _rootA,
            Hashtable _category_list,
            Hashtable ht) {
        this.owner = owner;
        this.tree = new TreeTablePanel(this);
        Vector typeVector = new Vector();
        typeVector.add((short) 3);
        // The tree is built in the constructor, so getPanel and getTree always return a finished
        // tree.
        tree.build((short) 4, typeVector, _rootA, _category_list, ht);
    }


    public JPanel getPanel() {
        return tree.getPanel();
    }


    @Override
    public BaseTreePanel getTree() {
        return tree;
    }


    @Override
    public boolean isEditable() {
      return false;
    }


    @Override
    public void setEditable(boolean pEdit) {
    }

}
