package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel asking the user to confirm the deletion of parameters.
 */
public class DeleteParamPanel extends BasePanel2 implements IConstants, AppConstants {	
	/** Button Bar controlling the panel */
    private final ControlBar buttonBar;
    
    /** the panel that opened this deletion dialog */
    private PanelProvider2 panelProvider = null;
        
	
	/**
	 * The constructor of the class
	 */
    public DeleteParamPanel(PanelProvider2 panelProvider) {
    	// construct super
    	super(panelProvider.getParent2().getTreeNode());
    	
    	// get source panel
    	this.panelProvider = panelProvider;
    	
        // construct buttonBar controlling the panel
        this.buttonBar = new ControlBar(0L + 1L + 2L, this);
        
    	// construct JLabel with question to user
    	JLabel label = new JLabel("<html><body>" + AppContext.terms.getTerm("warning.question.Delete_confirmation") + "</body></html>");
		
        // create panel incl buttonBar
        this.panel = new JPanel(new BorderLayout());
        // Empty border keeps the label and buttons 6 pixels off the dialog edges.
        this.panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.panel.add(label, BorderLayout.NORTH);
        this.panel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    
    /**
     * Disposes all internal components
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "disposing all internal components of CPanel_DeleteParam...");
        // Only the button panel is emptied; the label and the outer panel keep their children.
        this.buttonBar.getButtonPanel().removeAll();
    }

    
    /**
     * Cancel button was selected
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "cancel pressed");
        // Same order as in submit: components are cleared before the dialog is disposed.
        this.disposeComponents();
        DialogActions.disposeDeleteParam();
    }
    
    
    /**
     * Submit was pressed: deletes the selected parameters and refreshes the source panel.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "submit pressed");
        
        // selected parameters of each type
        Vector confirmed = null;
        
        // check, if parameters of type 3 can be deleted
        confirmed = this.panelProvider.getPanel().getParamPanel().getValuesOfType((short) 3);
        // Types are checked in the order 3, 2, 1. The first check that returns -1 shows the error
        // and returns, so later types are not handled, no refresh happens and the dialog stays
        // open. A type with no selected values skips its service call.
        if (confirmed.size() > 0 && ServiceLocator.getUserGroupService().checkTypeThree(confirmed) == -1) {
            showSqlError();
            return;
        }

        // check, if parameters of type 2 can be deleted
        confirmed = this.panelProvider.getPanel().getParamPanel().getValuesOfType((short) 2);
        if (confirmed.size() > 0 && ServiceLocator.getUserGroupService().checkTypeTwo(confirmed) == -1) {
            showSqlError();
            return;
        }

        // check, if parameters of type 1 can be deleted
        confirmed = this.panelProvider.getPanel().getParamPanel().getValuesOfType((short) 1);
        if (confirmed.size() > 0 && ServiceLocator.getUserGroupService().checkTypeOne(confirmed) == -1) {
            showSqlError();
            return;
        }

        // find source panel and refresh
        if (this.panelProvider.getParent2() instanceof TestCaseDetailsPanel) {
            ((TestCaseDetailsPanel)this.panelProvider.getParent2()).reloadParams();
        }
        else if (this.panelProvider instanceof ParamTablePanel) {
            ((ParamTablePanel)this.panelProvider).refreshView();
        }
        else if (this.panelProvider.getParent2() instanceof ObjectDetailsPanel) {
            ((ObjectDetailsPanel)this.panelProvider.getParent2()).refreshParams();
        }
        else {
            // No refresh for any other kind of provider, but the dialog is still closed below.
            CTraceUtils.trace((short) 1, true, "[panel del parm]  ", "Unknown source panel");
        }
        
        
        // dispose panel
        this.disposeComponents();
        // Reached after every check passed, whether or not a source panel was refreshed.
        DialogActions.disposeDeleteParam();
    }

    
    /**
     * getter
     */
    public ControlBar getButtonBar() {
        return this.buttonBar;
    }
    

    /**
     * Show sql error message.
     **/	
    private void showSqlError() {
        // The error is shown on this panel. The dialog is left open, so the user can still cancel.
        CUtils.showErrorMessage(
                this.panel, 
                AppContext.terms.getTerm("error.title.Sql_error"), 
                AppContext.terms.getTerm("error.content.Sql_error"), 
                AppContext.terms.getTerm("error.resolution.Check_sql_access"), 
                0);
    }
}
