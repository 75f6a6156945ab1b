package unnamed;

/**
 * Main-window container of the defect tree: a TreeTablePanel built from the defect root and its
 * node tables. Like its sibling containers it is never editable.
 */
public class DefectTreeContainer extends NodeBase implements AppConstants, TreeView {
    protected TreeTablePanel treePanel = new TreeTablePanel(this);
    final MainFrame owner;

    public DefectTreeContainer(MainFrame owner, int index) {
        super(owner, index);
        this.owner = owner;
        FolderTreeLoader loader = ServiceRegistry.getSessionManager();
        treePanel.build((short) 3, loader.buildDefectTree(AppContext.showClosedDefects), loader.getType9Nodes(), loader.getType9Search());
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
