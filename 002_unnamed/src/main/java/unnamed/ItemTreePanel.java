/*
 * Provides a multi-selection item tree for the main frame. The constructor loads the tree root,
 * folders and index from the auth service into AppContext, then builds the model from the shared
 * root and hashes. isSingleSelection always returns false, and setSelectable ignores its argument.
 */
package unnamed;

/**
 * Tree panel of items
 */
public class ItemTreePanel extends ProjectNode implements TreeProvider, AppConstants {
    /**
     * Model of the tree
     */
    protected CoverageTreePanel treeModel = new CoverageTreePanel(this);

    /**
     * Parent frame
     */
    final MainFrame parentPanel;

    public ItemTreePanel(final MainFrame parent_panel, final int mode) {
        super(parent_panel, mode);
        parentPanel = parent_panel;

        // These loads must finish before buildTree, which reads the root and both hashes back from
        // AppContext.
        AppContext.setTreeData(ServiceLocator.getAuthService().loadTreeRoot());
        AppContext.setTreeData(ServiceLocator.getAuthService().loadTreeFolders());
        AppContext.setTreeIndex(ServiceLocator.getAuthService().loadTreeIndex());

        treeModel.buildTree((short) 6, AppContext.getTreeRoot(), AppContext.getNodeHash(),
            AppContext.getTreeNodeHash());
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(final boolean b) {
    }

    @Override
    public NodeTree getModel() {
        return treeModel;
    }
}
