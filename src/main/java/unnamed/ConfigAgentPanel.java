package unnamed;

public class ConfigAgentPanel extends NodeBase implements AppConstants,TreeView {

	// variables
	protected SpecTreePanel treePanel;
	final MainFrame mainFrame;

	public ConfigAgentPanel(MainFrame mainFrame,int exportFormat) {
		super(mainFrame,exportFormat);
		this.mainFrame=mainFrame;
		treePanel = new SpecTreePanel(this);
		SearchTreeNode specificationRoot = ServiceRegistry.getSessionManager().getSpecTree();
		AppContext.setSpecificationData(specificationRoot);
		AppContext.setSpecificationData(ServiceRegistry.getSessionManager().getType5Nodes());
		AppContext.setSpecificationSubclassTable(ServiceRegistry.getSessionManager().getType5Search());
		// The tree is built from the root and tables just loaded (the panel is not in the main
		// window yet).
		treePanel.buildTree((short)6,specificationRoot,ServiceRegistry.getSessionManager().getType5Nodes(),AppContext.getSpecificationSubclassTable());
	}

	@Override
	public BaseTreePanel getTree() {
		return treePanel;
	}

	@Override
	public boolean isEditable() {
		// Always read-only; setEditable is ignored.
		return false;
	}
	@Override
	public void setEditable(boolean b) {
	}
}
