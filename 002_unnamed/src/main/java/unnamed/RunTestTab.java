package unnamed;

import javax.swing.JPanel;

/**
 * This panel handles the data about the run test tab
 */
public class RunTestTab extends ProjectNode implements TreeProvider, AppConstants {

    /**
     * Custom tree panel helper
     */
    protected DashboardTreeFactory panelHelper = new DashboardTreeFactory(this);

    //reference to main frame context
    final MainFrame context;

    /**
     * Run test tab constructor
     *
     * @param context the main frame context
     */
    public RunTestTab(MainFrame context, int panelType) {
        // The context is stored only after the superclass constructor has run.
        super(context, panelType);
        this.context = context;

        // load data needed for tree rendering
        AppContext.setTreeData(ServiceLocator.getAuthService().getFolderData());
        // Folder data and test data both go through setTreeData, and user data is loaded too,
        // before buildTree reads the test root and indexes.
        AppContext.setTreeData(ServiceLocator.getAuthService().getTestData());
        AppContext.setUserData(ServiceLocator.getAuthService().getUserData());

        // now build tree
        panelHelper.buildTree((short) 0, AppContext.getTestRoot(), AppContext.getTestNodes(), AppContext.getTestFolderLabels());
    }

    /**
     * Get the underlying Java Swing Run test panel
     *
     * @return the associated Java Swing Run test panel
     */
    public JPanel getPanel() {
        return panelHelper.getTreePanel();
    }

    @Override
    public NodeTree getModel() {
        return (this.panelHelper);
    }

    @Override
    public boolean isSingleSelection() {
        // Several tests can be selected at once in this tree.
        return false;
    }

    /**
     * Has no effect; selectability of this tab does not change.
     */
    @Override
    public void setSelectable(boolean v) {}
}
