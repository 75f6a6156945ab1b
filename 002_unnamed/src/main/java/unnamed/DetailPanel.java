/*
 * Project node that, on construction, registers the auth service's user service, projects and
 * rights in the application context, then builds its specification tree (type 6) from the
 * context's root node and indexes.
 */
package unnamed;

/**
 * project node holding the specification tree ; registers the user, project
 * and rights data when constructed
 */

public class DetailPanel
extends ProjectNode
implements TreeProvider, AppConstants
{
	final MainFrame frame;
	/**
	 * hierarchical selector
	 */
	protected SpecTreePanel tree= new SpecTreePanel(this);

	public DetailPanel(MainFrame mainFrame, int nodeId)
	{
		super(mainFrame, nodeId);
		frame= mainFrame;
		AppContext.registerService(ServiceLocator.getAuthService().getUserService());
		AppContext.registerService(ServiceLocator.getAuthService().getProjects());
		AppContext.registerRights(ServiceLocator.getAuthService().getRights());
		tree.buildTree((short) 6, AppContext.getRootNode(), AppContext.getNodesIndex(), AppContext.getSubNodesIndex());
	}
	public NodeTree getModel() 
	{
		return tree;
	}
	public boolean isSingleSelection()
	{
		// Always multi-selection; setSelectable ignores its argument, so this node's selection
		// mode never changes.
		return false;
	}
	public void setSelectable(boolean selectedOnly) 
	{
	}
}
