/*
 * Wraps a NodeTreePanel as a read-only TreeView for CreateTestPanel. The tree is built once in the
 * constructor from the given root and node tables, with kind 6 and with 12 as the only authorized
 * declaration.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SingleTreePanel implements TreeView {

    private final NodeTreePanel treePanel;
    final CreateTestPanel owner;

    public SingleTreePanel(CreateTestPanel parent, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable subNodesByKey) {
        this.owner = parent;
        treePanel = new NodeTreePanel(this);

        Vector<Short> authorizedDeclarations = new Vector<>();
        authorizedDeclarations.add((short) 12);
        treePanel.buildTree((short) 6, authorizedDeclarations, rootNode, nodesByKey, subNodesByKey);
    }

    public JPanel getPanel() {
        return treePanel.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    /**
     * Always read-only; setEditable ignores its flag.
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean flag) { }
}
