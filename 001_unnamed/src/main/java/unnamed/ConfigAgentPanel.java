package unnamed;

public class ConfigAgentPanel extends NodeBase implements AppConstants,TreeView {

	// variables
	protected SpecTreePanel treePanel;
	final MainFrame mainFrame;

	public ConfigAgentPanel(MainFrame mainFrame,int exportFormat) {
		super(mainFrame,exportFormat);
		this.mainFrame=mainFrame;
		treePanel = new SpecTreePanel(this);
		AppContext.setSpecificationData(ServiceRegistry.getSessionManager().getSpecTree());
		AppContext.setSpecificationData(ServiceRegistry.getSessionManager().getType5Nodes());
		AppContext.setSpecificationSubclassTable(ServiceRegistry.getSessionManager().getType5Search());
		// The tree is built from what the three setters above stored in AppContext, so they must
		// run first.
		treePanel.buildTree((short)6,AppContext.getSpecificationRoot(),AppContext.getSpecificationNodes(),AppContext.getSpecificationSubclassTable());
	}

	@Override
	public NodeTreePanel2 getTree() {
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
