/*
 * Node panel whose ProjectTreePanel is built once, in the constructor. The constructor fetches the
 * project tree (honouring the closed-sprint and closed-task flags) and the type-6 nodes and
 * searches, and stores each in AppContext. It then builds the tree from those AppContext values,
 * so the three setters must run first.
 */
package unnamed;

public class CampaignPanel extends NodeBase implements AppConstants, TreeView {
	protected ProjectTreePanel layout = new ProjectTreePanel(this);
    final MainFrame parentWindow;

	public CampaignPanel(MainFrame p_parent, int p_id)  {
		super(p_parent, p_id);
		this.parentWindow = p_parent;

        AppContext.setAccessRights(ServiceRegistry.getSessionManager().getProjectTree(AppContext.showClosedSprints, AppContext.showClosedTasks));
            AppContext.setAccessSettings(ServiceRegistry.getSessionManager().getType6Nodes());
            AppContext.setSearchNodes(ServiceRegistry.getSessionManager().getType6Search());
        layout.buildTree((short) 0, AppContext.getAccessRights(), AppContext.getAccessSettings(), AppContext.getSearchNodes());
    }

	@Override
	public BaseTreePanel getTree() { return layout; }

	@Override
	public boolean isEditable() {return false;}

    /**
     * Editing stays off: isEditable always returns false and this setter ignores its argument.
     */
    @Override
    public void setEditable(boolean p_editable) { }
}
