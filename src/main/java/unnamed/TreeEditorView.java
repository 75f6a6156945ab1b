/*
 * Extends the tree view contract with the surrounding panel and selected node, plus setters for a
 * label, a message and a filter-modified flag.
 */
package unnamed;

import java.awt.Component;

public interface TreeEditorView extends TreeView {
    @Override
    public BaseTreePanel getTree();
    public SearchTreeNode getSelectedNode();
    public Component getPanel();
    public void setSelectedNode(SearchTreeNode searchnode);
    public void setLabel(String title);
    public void setMessage(String message);
    public void setFilterModified(boolean flag);
}
