/*
 * A project node that owns a ProjectTreePanel as its tree model. On construction it loads the
 * user's details, profile and settings from the auth service into Globals, then builds the tree
 * for the current user, project and rights.
 */
package unnamed;

public class ConfigurationPanel3 extends ProjectNode implements TreeProvider, AppConstants {

    /** Test execution tree manager. */
    protected ProjectTreePanel ribbon;
    
    final MainFrame parent;


    /**
     * Constructs a <code>ConfigurationPanel3</code>.
     * 
     * @param parent Parent frame.
     * @param fontHeight Font height.
     */
    public ConfigurationPanel3(final MainFrame parent, int fontHeight) {
        super(parent, fontHeight);
        
        this.parent = parent;
        
        ribbon = new ProjectTreePanel(this);
        
        // These calls run before buildTree, whose user id, project id and rights arguments are
        // read from Globals afterwards.
        Globals.setUserData(ServiceLocator.getAuthService().getUserDetails(Globals.login, Globals.password));
        Globals.setUserData(ServiceLocator.getAuthService().getUserProfile());
        Globals.setUserSettings(ServiceLocator.getAuthService().getUserSettings());
               
        ribbon.buildTree((short)0, Globals.getUserId(), Globals.getProjectId(), Globals.getRights());
    }


    // TreeProvider methods
    @Override
    public NodeTree getModel() {
    	return ribbon;
    }
    
    @Override
    public boolean isSingleSelection() {
    	// This provider always reports that multiple selection is allowed.
    	return false;
    }
	
	/**
	 * Requests to change selectability are ignored.
	 */
	@Override
	public void setSelectable(boolean selectable) {
		
	}


}
