/*
 * Tree view panel that, when constructed, loads the session's root node, keyed nodes and search
 * nodes into AppContext and builds its selection tree from them. It reports itself as never
 * editable.
 */
package unnamed;

public class ContentPanel extends NodeBase implements AppConstants, TreeView {
    protected SelectionTreePanel view = new SelectionTreePanel(this);

    final MainFrame owner5;

	public ContentPanel(MainFrame owner, int scopeId) {
		super(owner, scopeId);
        owner5 = owner;

        //<editor-fold defaultstate="collapsed" desc=" Log on (fill AppContext) ">
        AppContext.setRootNode (ServiceRegistry.getSessionManager().getAgentTree());
        AppContext.setNodesByKey(ServiceRegistry.getSessionManager().getType3Nodes());
        AppContext.setSearchNodes(ServiceRegistry.getSessionManager().getType3Search());
        //</editor-fold>

        view.buildTree((short) 6, AppContext.getRootNode(), AppContext.getNodesByKey(), AppContext.getSearchNodes());
    }

    @Override
    public BaseTreePanel getTree() {
		return view;
	}

    @Override
    public boolean isEditable() {
		return false;
	}

    @Override
    public void setEditable(boolean editable) {
	}
}
