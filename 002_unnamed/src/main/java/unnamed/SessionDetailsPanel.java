/*
 * A panel that shows a session's details form and, for users holding right 722, a control bar.
 * submit reads the id, name, start date and status from form items 0, 1, 6 and 7. It rejects a
 * name already counted as used under the parent campaign; otherwise it updates the session through
 * the report service and refreshes the campaign and dashboard trees.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SessionDetailsPanel extends BasePanel implements AppConstants {
    
    private final FormPanel detailsForm;

    public SessionDetailsPanel(final BasePanel2 owner, String label, Node meta) {
        super(owner);
        
        CTraceUtils.trace((short)3, true, "[disp sess det ]  ", "disp panel list constructed");
        
        // display the form panel
        final long panelFlags = 0L + 1L + 2L;
        final ControlBar buttonBar = new ControlBar(panelFlags, this);

        detailsForm = new FormPanel(owner, label, meta);
            
        // build panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(Globals.panelBorder);
        panel.add(detailsForm.getRootPanel(), BorderLayout.CENTER);

        // The button bar is always built but is added to the panel only for users holding right
        // 722.
        if (Globals.hasRight(722)) {
        	panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void close() {
		// Cancel only traces; the form is left as it is.
		CTraceUtils.trace((short)3, true, "[disp sess det ]  ", "cancel pressed");
    }

	@Override
	public void submit() {
		CTraceUtils.trace((short)3, true, "[disp sess det ]  ", "submit pressed");
		
		final String sessionId = detailsForm.getItemValue(0);
		final String sessionName = detailsForm.getItemValue(1);
		final String sessionStartDate = detailsForm.getItemValue(6);
		final String sessionStatus = detailsForm.getItemValue(7);
		
        // The parent of this panel's tree node gives the campaign id that limits the
        // duplicate-name check.
        final FilterableTreeNode parent = (FilterableTreeNode)getParent2().getNode().getParent();
        final TestNode parentNode = (TestNode)parent.getUserObject();
        
		// detect duplicated element names
        if (ServiceLocator.getDatabaseService().countDuplicateNames("table_sess", "campaign_session_name", sessionName,
                "campaign_id", "" + parentNode.getId(), "campaign_session_id", sessionId) > 0) {
			CUtils.showErrorMessage(panel,
					Globals.dictionary.getTerm("error.title.Invalid_name"),
					Globals.dictionary.getTerm("error.content.Item_already_exists"),
					Globals.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			// A duplicate name shows an error dialog and returns before any update is sent.
			return;
        }
		
        // Any result of zero or more counts as success; a negative result shows the SQL error
        // dialog.
        boolean success = (ServiceLocator.getReportService().updateSession(sessionId,
                sessionName, sessionStartDate, sessionStatus) >= 0);

        if (success) {
          	Globals.mainFrame.refreshCampaignTree();
          	Globals.mainFrame.refreshDashboardTree();
        } else {
			CUtils.showErrorMessage(panel,
					Globals.dictionary.getTerm("error.title.Sql_error"),
					Globals.dictionary.getTerm("error.content.Sql_error"),
					Globals.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
        }
	}

    @Override
    public void init() {
    	// Date choosers are cleaned only when the form exists.
    	if (detailsForm != null) {
            detailsForm.cleanupDateChoosers();
        }
    }

}
