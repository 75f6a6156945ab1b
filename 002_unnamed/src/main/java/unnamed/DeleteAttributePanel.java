/*
 * Confirmation dialog for deleting the attributes selected in the parent's attribute table. submit
 * sends up to three delete batches, one per attribute kind in the order 3, 2, 1. It stops at the
 * first batch whose service call returns -1 and shows an SQL error; otherwise it refreshes the
 * parent panel before closing. cancel closes without deleting. Both paths empty the button bar
 * through disposeComponents before DialogActions closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteAttributePanel extends BasePanel2 implements IConstants, AppConstants {
	
	private final ControlBar buttonPanel;
	private final PanelProvider2 parentPanel;
	
	public DeleteAttributePanel(PanelProvider2 parentPanel) {
		// The owner is taken from the parent panel's own parent, so parentPanel must already be
		// attached to one.
		super(parentPanel.getParent2().getOwner());
		this.parentPanel = parentPanel;
		this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
		
        // labels
        JLabel msg = new JLabel("<html><body>"
                + AppContext.language.getTerm("warning.question." + "Delete_confirmation")
                + "</body></html>");
        // main panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(msg, BorderLayout.NORTH);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	} 
		
	@Override
	public void disposeComponents() {
        CTraceUtils.trace((short) 3, true,
        		"[panel del attr]  ", "disposing all internal components of CPanel_DeleteAttribute...");
        // Removes every button from the bar; the bar's panel itself stays inside this panel.
        buttonPanel.getButtonPanel().removeAll();
    }
    
    // EVENT -------------------------------------------------------------------------------------------------------------
    
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true,
        		"[panel del attr]  ", "cancel pressed");
        disposeComponents();    
        DialogActions.disposeDeleteAttribute();
	}
	
    @Override
    public void submit() {   	
        CTraceUtils.trace((short) 3, true,
        		"[panel del attr]  ", "submit pressed");
        
        // delete in database, one batch per attribute kind
        Vector selectedIds;
        // Each kind is read and deleted on its own, and an empty selection skips the service call
        // for that kind.
        selectedIds = parentPanel.getPanel().getAttributeTable().getSelectedIds((short) 3);
        if (selectedIds.size() > 0)     	
	        if (ServiceLocator.getUserGroupService().deleteKind3Attributes(selectedIds) == -1) {
	            // Returning here leaves the dialog open, and this method does not undo batches
	            // already deleted before the failure.
	            showSqlError();
	            return;        	
	        }
        selectedIds = parentPanel.getPanel().getAttributeTable().getSelectedIds((short) 2);
        if (selectedIds.size() > 0)
	        if (ServiceLocator.getUserGroupService().deleteKind2Attributes(selectedIds) == -1) {
	            showSqlError();
	            return;        	
	        }
        selectedIds = parentPanel.getPanel().getAttributeTable().getSelectedIds((short) 1);
        if (selectedIds.size() > 0)
        	if (ServiceLocator.getUserGroupService().deleteKind1Attributes(selectedIds) == -1) {
        		showSqlError();
        		return;        	
        	}
     
        // refresh parent panel
        if (parentPanel.getParent2() instanceof StatisticsPanel2)
        	((StatisticsPanel2) parentPanel.getParent2()).refreshAttributes(false);
        else if (parentPanel.getParent2() instanceof ObjectDetailsPanel)
        	((ObjectDetailsPanel) parentPanel.getParent2()).refreshAttributes();
        else
        	System.err.println("unknown panel");
        
        // This point is reached whatever the parent's type. Only StatisticsPanel2 and
        // ObjectDetailsPanel parents are refreshed above; any other parent only causes a line on
        // stderr, and the dialog still closes.
        disposeComponents();
        DialogActions.disposeDeleteAttribute();
    }
	
	public ControlBar getButtonPanel() {
        return this.buttonPanel;
    }
	
	/**
	 * Shows the error over this panel's content with the localized title, message and resolution
	 * terms.
	 */
	private void showSqlError() {
        CUtils.showErrorMessage(panel, 
                AppContext.language.getTerm("error.title." + "Sql_error"), 
                AppContext.language.getTerm("error.content." + "Sql_error"),  
                AppContext.language.getTerm("error.resolution." + "Check_sql_access"),
                0);
	}
}
