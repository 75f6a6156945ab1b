/*
 * Builds the main project tree. The constructor first loads tree, node and extra data from the
 * auth service into AppContext. It then has a SutTreePanel build the tree from the root node and
 * indexes that AppContext holds after those calls. The panel allows multiple selection and ignores
 * setSelectable.
 */
package unnamed;

@SuppressWarnings("rawtypes")
public class DefaultTreePanel extends ProjectNode implements TreeProvider, AppConstants
{
    protected SutTreePanel treeHelper;
    final MainFrame owner4;
    
    public DefaultTreePanel(final MainFrame shell, final int selectCallerId){
        super(shell, selectCallerId);
        this.treeHelper = new SutTreePanel(this);
        this.owner4 = shell;
        AppContext.setData(ServiceLocator.getAuthService().fetchTreeData());
        AppContext.setData(ServiceLocator.getAuthService().fetchNodeData());
        AppContext.setExtraData(ServiceLocator.getAuthService().fetchExtraData());
        // Access rights 7 are passed only when the QUALITY module is licensed and the preferences
        // enable quality in trees; otherwise 6 is used.
        if(AppContext.licensedModules.get("QUALITY") != null && AppContext.preferences.isQualityInTreesEnabled()){
            treeHelper.buildTree((short)7, AppContext.getRootNode(), AppContext.getNodeIndex(), AppContext.getSubNodeIndex());
        }else{
            treeHelper.buildTree((short)6, AppContext.getRootNode(), AppContext.getNodeIndex(), AppContext.getSubNodeIndex());
        }
    }
    
    @Override
	public NodeTree getModel() {
        return treeHelper;
    }
    
    @Override
	public boolean isSingleSelection() {
        return false;
    }

	@Override
	public void setSelectable(boolean selectable) {
	}
}
