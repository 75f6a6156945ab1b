/*
 * Shows a session's detail form and, when AppContext.hasRight(722) is true, a control bar below
 * it. Submit reads the session id, name, vision and end date from the form and stops with an error
 * when countRows finds a match for the name in the same campaign. Otherwise it writes the update
 * through the role DAO and then reloads the campaign and dashboard trees.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;


public class SessionDetailPanel extends NodeSubPanel implements AppConstants {
    private final Form detailForm;

    public SessionDetailPanel(BaseNodePanel p_parentPanel, String pageTitle, Node pageContent) {
        super(p_parentPanel);
		CTraceUtils.trace((short) 3, true, "[disp sess det ]  ", "disp panel list constructed");
        // Button flags 1 and 2, summed to 3, for ControlBar.
        long buttons = 0L + 1L + 2L;
		ControlBar controlBar = new ControlBar(buttons, this);

		this.detailForm = new Form(p_parentPanel, pageTitle, pageContent);
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
		this.panel.add(this.detailForm.getMainPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(722)) this.panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
	}

 	@Override
 	public void dispose() {
        // Cancel only traces; nothing in the form is reset.
        CTraceUtils.trace((short) 3, true, "[disp sess det ]  ", "cancel pressed");
    }

 	@Override
 	public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp sess det ]  ", "submit pressed");
        // Form items are read by position: 0, 1, 6 and 7.
        String sessionId = this.detailForm.getItemValue(0);
        String sessionName = this.detailForm.getItemValue(1);
        String vision = this.detailForm.getItemValue(6);
        String endDate;
        endDate = this.detailForm.getItemValue(7);

        // The campaign is the user object of the parent of this panel's model node.
        TreeNodeData campaignNodeData = (TreeNodeData) ((SearchTreeNode) getNodePanel().getModel().getParent()).getUserObject();
        // countRows receives the name, campaign and session-id column/value pairs. Any count above
        // zero shows an error, and nothing is written.
        int r_campaign_1 = ServiceRegistry.getUserDao().countRows("table_sess", "campaign_session_name", sessionName, "campaign_id", "" + campaignNodeData.getId(), "campaign_session_id", sessionId);
        if (r_campaign_1 > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }
        else {
            int result_m = ServiceRegistry.getRoleDao().updateCampaignSessionDetails(sessionId, sessionName, vision, endDate);
            // A result of zero or more counts as success; a negative result shows the SQL error
            // instead of reloading the trees.
            if (result_m >= 0) {
                AppContext.mainFrame.reloadCampaignTree();
                AppContext.mainFrame.reloadDashboardTree();
            } else {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
			}
        }
    }

    @Override
    public void init() {
    	// Only clears the form's date choosers, and only once the form exists.
    	if (this.detailForm!=null) this.detailForm.cleanupDateChoosers();
    }
}
