package unnamed;

/**
 * Tree panel for the entire Unnamed model.
 */
public class RequirementTreeContainer extends NodeBase implements AppConstants, TreeView {

    /**
     * Model that backs the tree.
     */
    protected RequirementTreePanel dataModel;

    final MainFrame owner9;

    public RequirementTreeContainer(MainFrame mainFrame, int disposeOnClose) {
        super(mainFrame, disposeOnClose);
        // The model is created first, but the tree is built only after the base nodes and folders
        // are stored in Globals.
        this.dataModel = new RequirementTreePanel(this);
        this.owner9 = mainFrame;

        // Get the base category node ids from the database.
        AppContext.setRootNode(ServiceRegistry.getSessionManager().getRequirementTree());
        AppContext.setNodeIdMap(ServiceRegistry.getSessionManager().getType4Nodes());
        AppContext.setIdNodeMap(ServiceRegistry.getSessionManager().getType4Search());

        // buildTree reads the root node and both id maps from Globals, so the stores above must
        // come first.
        dataModel.buildTree((short) 6, AppContext.getRootNode(), AppContext.getNodeIdMap(), AppContext.getIdNodeMap());
    }

    /**
     * This method returns the tree that is currently shown inside the navigator.
     *
     * @return the model which is managing the tree
     */
    @Override
    public BaseTreePanel getTree() {
        return dataModel;
    }

    /**
     * Unused.
     *
     * @return false
     */
    @Override
    public boolean isEditable() {
        // Always false; setEditable ignores its flag.
        return false;
    }

    /**
     * Does nothing.
     *
     * @param flag boolean flag which notifies the navigator that selected item is
     *             editable or not.
     */
    @Override
    public void setEditable(boolean flag) {
    }
}
