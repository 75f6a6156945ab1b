/*
 * Read-only view for its owner that builds a tree table showing only type-3 nodes of the given
 * root, using the supplied node maps. isEditable always reports false, and setEditable ignores its
 * argument.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SutTabPanel implements TreeView {

    private final TreeTablePanel treePanel;
    final CreateDefectPanel owner;

    public SutTabPanel(CreateDefectPanel owner, SearchTreeNode rootNode, Hashtable nodeMap, Hashtable subNodeMap) {
        super();
        this.owner = owner;
        treePanel = new TreeTablePanel(this);
        Vector sutNodeTypes = new Vector();
        sutNodeTypes.add(Short.valueOf((short) 3));
        treePanel.build(
                (short) 4, 
                sutNodeTypes, 
                rootNode, 
                nodeMap, 
                subNodeMap);
    }

    public JPanel getPanel() {
        return (treePanel.getPanel());
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean editable) {
    }

}
