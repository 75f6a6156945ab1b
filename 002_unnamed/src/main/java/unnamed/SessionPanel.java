package unnamed;

/**
 *   This class defines the session panel.
 */
public class SessionPanel extends ProjectNode implements TreeProvider, AppConstants {

    /**
     * Built at field initialisation with this panel as owner, after the superclass constructor and
     * before the body below.
     */
    protected TreeTablePanel          statusModel = new TreeTablePanel(this);
	final MainFrame           owner5;

    // Constructor
    public SessionPanel (MainFrame owner, int id) {
        super(owner, id);

        owner5 = owner;
        // Read the SUT name/version
        AppContext.setSutInfo(ServiceLocator.getAuthService().getSutName(AppContext.sutKey));
        AppContext.setSutInfo(ServiceLocator.getAuthService().getSutVersion());
        // Read the Zenrano Information
        AppContext.setZenranoInfo(ServiceLocator.getAuthService().getZenranoInfo());
        // Must run after the AppContext setters above, because it reads the values they store.
        statusModel.configure((short) 3, AppContext.getSutName(), AppContext.getSutVersion(), AppContext.getZenranoInfo());
        
    }
    
    
	// Return the status model
    @Override
    public NodeTree getModel () {
        return statusModel;
    }
    


    @Override
    public boolean isSingleSelection () {
        // Multiple rows can be selected in this panel.
        return false;
    }

    
    
    // Nothing to do on this panel
    @Override
    public void setSelectable(boolean bEnabled) {
    }
    
    
    
} // SessionPanel
