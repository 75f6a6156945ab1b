package unnamed;

/**
 * Class which defines one panel which allows to display an item tree. A type of node must be provided for the tree.
 */
public class ItemTreePanel extends NodeBase implements AppConstants, TreeView {

	protected CampaignTreePanel treePanel;
	final MainFrame owner4;

	/**
	 * Builds the tree depending on the active modules and the preferences.
	 * 
	 * @param mainFrame
	 *            the main frame of the application
	 * @param nodeType
	 *            type of node
	 */
	public ItemTreePanel(MainFrame mainFrame, int nodeType) {
		super(mainFrame, nodeType);
		treePanel = new CampaignTreePanel(this);
		owner4 = mainFrame;

		// build main tree
		AppContext.setRootNode(ServiceRegistry.getSessionManager().buildCampaignTree());
		AppContext.setRootKeyTable(ServiceRegistry.getSessionManager().getType8Nodes());
		AppContext.setRootIdTable(ServiceRegistry.getSessionManager().getType8Search());

		// Level 3 needs the QUALITY module and the preference. Level 2 needs PROGRESS. Level 1 is
		// used otherwise.
		if (AppContext.enabledLicenses.get("QUALITY") != null && AppContext.settings.isQualityInTreesEnabled()) {
			treePanel.buildTree((short) 3, AppContext.getRootNode(), AppContext.getRootKeyTable(), AppContext.getRootIdTable());
		}
		else if (AppContext.enabledLicenses.get("PROGRESS")  != null) {
			treePanel.buildTree((short) 2, AppContext.getRootNode(),	AppContext.getRootKeyTable(), AppContext.getRootIdTable());
		} 
		else {
			treePanel.buildTree((short) 1, AppContext.getRootNode(), AppContext.getRootKeyTable(), AppContext.getRootIdTable());
		}
	}

	/**
	 * Returns the tree panel of this item.
	 * 
	 * @return the tree relative to the item
	 */
	@Override
	public BaseTreePanel getTree() {
		return treePanel;
	}

	/**
	 * Does nothing for this panel.
	 * 
	 * @param editable
	 *            ignored
	 */
	@Override
	public void setEditable(boolean editable) {
	}

	/**
	 * Returns false.
	 * 
	 * @return false
	 */
	@Override
	public boolean isEditable() {
		// Always false; setEditable() ignores its argument.
		return false;
	}

}
