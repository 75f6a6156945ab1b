/*
 * Loads configuration data from the auth service into AppContext, then builds the stats tree panel
 * from it and exposes that panel as this node's model.
 */
package unnamed;

public class ConfigurationPanel2 extends unnamed.ProjectNode implements TreeProvider,
		ActionSet {

	protected StatsTreePanel contentPanel = new StatsTreePanel(this);

	final MainFrame owner8;

	public ConfigurationPanel2(MainFrame app, int appId) {
		super(app, appId);
		owner8 = app;
		AppContext.storeConfigurationData(ServiceLocator.getAuthService().getConfigurationTree());
		AppContext.storeConfigurationData(ServiceLocator.getAuthService().getConfigurationNodes());
		AppContext.storeConfigurationIndex(ServiceLocator.getAuthService().getConfigurationIndex());
		// buildTree reads the data back from AppContext, so the three store calls must run before
		// it.
		contentPanel.buildTree((short) 5,
				AppContext.getConfigurationTree(), AppContext.getConfigurationNodesByKey(),
				AppContext.getConfigurationSearchNodes());
	}

	@Override
	public NodeTree getModel() {
		return contentPanel;
	}

	@Override
	public boolean isSingleSelection() {
		return false;
	}

	@Override
	public void setSelectable(boolean b) {
	}
}
