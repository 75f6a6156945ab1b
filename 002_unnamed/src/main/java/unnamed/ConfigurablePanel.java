/*
 * Builds a multi-selection tree panel from data loaded into Globals. The constructor loads
 * project, component and selection data from the auth service into Globals, then has a
 * TreeFactPanel build a type-6 tree from the resulting root, key index and selected nodes.
 * getModel returns that TreeFactPanel.
 */
package unnamed;

public class ConfigurablePanel extends ProjectNode implements TreeProvider, AppConstants {

    protected TreeFactPanel panelHelper;
    final MainFrame parentOwner;

    public ConfigurablePanel(MainFrame owner, int defaultSearch) {
        super(owner, defaultSearch);
        panelHelper = new TreeFactPanel(this);
        parentOwner = owner;
        Globals.load(ServiceLocator.getAuthService().getProjectData());
        Globals.load(ServiceLocator.getAuthService().getComponentData());
        Globals.loadSelection(ServiceLocator.getAuthService().getSelectionData());
        panelHelper.buildTree((short) 6, Globals.getRootNode(), Globals.getNodesByKey(), Globals.getSelectedNodes());
    }

    @Override
    public NodeTree getModel() {
        return panelHelper;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(boolean b) {
    }

}
