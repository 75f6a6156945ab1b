/*
 * Read-only tree view. Its constructor asks the session manager for the user tree and its node and
 * search tables, stores all three in AppContext and builds a type-5 NodeTreePanel from them.
 * getTree returns that panel, isEditable always returns false and setEditable ignores its
 * argument.
 */
package unnamed;

public class TreeSessionPanel extends NodeBase implements AppConstants, TreeView {

    protected NodeTreePanel treePanel;

    final MainFrame owner7;

    public TreeSessionPanel(MainFrame mainFrame, int windowId)
    {
        super(mainFrame, windowId);
        owner7 = mainFrame;
        treePanel = new NodeTreePanel(this);
        // The AppContext values are set first and then read back for buildTree, so AppContext and
        // this panel hold the same tree and tables.
        AppContext.setRootNode(ServiceRegistry.getSessionManager().buildUserTree());
        AppContext.setNodesByKey(ServiceRegistry.getSessionManager().getType1Nodes());
        AppContext.setSearchNodes(ServiceRegistry.getSessionManager().getType1Search());
        treePanel.buildTree((short)5, AppContext.getRootNode(), AppContext.getNodesByKey(), AppContext.getSearchNodes());
    }

    /**
     * Get the tree panel of this treeview.
     * 
     * @return node tree panel, which holds a treetable.
     */
    @Override
    public BaseTreePanel getTree()
    {
        return treePanel;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public void setEditable(boolean editable)
    {
    }
}
