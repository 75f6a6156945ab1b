/*
 * Shows an editable form for one campaign, built from an XML details node, with a control bar
 * beneath it for users holding right 704. On submit the form's id, name and description are read
 * and the name is checked against the campaign table within the parent folder. The update is sent
 * only if that check finds no clash. A non-negative update result reloads the campaign tree, and a
 * negative one shows an SQL error dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CampaignDetailPanel extends NodeSubPanel implements AppConstants {

    private final Form campaignForm;

    public CampaignDetailPanel(BaseNodePanel parent, String displayType, Node detailsNode) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp camp det ]  ", "disp panel list constructed");
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
        campaignForm = new Form(parent, displayType, detailsNode);
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(campaignForm.getMainPanel(), BorderLayout.CENTER);
        // Without right 704 the panel holds only the form, with no control bar.
        if (AppContext.hasRight(704)) {
            this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp camp det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp camp det ]  ", "submit pressed");
        // The form items are read by position, so indexes 0, 1 and 2 must stay the id, name and
        // description fields.
        String campaignId = campaignForm.getItemValue(0);
        String campaignName = campaignForm.getItemValue(1);
        String campaignDescription = campaignForm.getItemValue(2);
        // The parent tree node of the edited model supplies the id sent as folder_id, which scopes
        // the name check to that folder.
        SearchTreeNode campaignNode = ((SearchTreeNode) getNodePanel().getModel().getParent());
        TreeNodeData objectData = (TreeNodeData) campaignNode.getUserObject();
        // Any count above zero is taken as a name clash: an error dialog is shown and no update is
        // attempted.
        if (ServiceRegistry.getUserDao().countRows("table_camp", "campaign_name", campaignName, "folder_id", "" + objectData.getId(), "campaign_id", campaignId) > 0) {
            CUtils.showErrorMessage(panel, 
            AppContext.translator.getTerm("error.title.Invalid_name"), 
            AppContext.translator.getTerm("error.content.Item_already_exists"), 
            AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 
            0);
            return;
        } else if (ServiceRegistry.getRoleDao().updateCampaignDetails(campaignId, campaignName, campaignDescription) >= 0) {
            AppContext.mainFrame.reloadCampaignTree();
        } else {
            CUtils.showErrorMessage(panel, 
            AppContext.translator.getTerm("error.title.Sql_error"), 
            AppContext.translator.getTerm("error.content.Sql_error"), 
            AppContext.translator.getTerm("error.resolution.Check_sql_access"), 
            0);
        }
    }

    @Override
    public void init() {
        if (this.campaignForm != null) {
            this.campaignForm.cleanupDateChoosers();
        }
    }

}
