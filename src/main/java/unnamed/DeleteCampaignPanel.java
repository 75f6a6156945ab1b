package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel that deletes every campaign selected in the campaign tree.
 */
public class DeleteCampaignPanel extends BaseNodePanel implements AppConstants {

    private final ControlBar buttons;

    /**
     * Field initializers run after super(...), so treeNode is already set by the BaseNodePanel
     * constructor.
     */
    private final CampaignNode selectedData = (CampaignNode)(treeNode.getUserObject());

    private final Vector campaignNames;

    public DeleteCampaignPanel(CampaignViewPanel owner) {
        super(owner.getModel());
        buttons = new ControlBar(0L + 1L + 2L, this);

        // Get the details of each selected campaign from the selection of the campaign tree
        Vector selectedNodes = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();   // this returns some TreeNodes

        campaignNames = new Vector();

        // Only selected nodes of type 8 are kept; their ids are stored as strings. No matching
        // selection leaves campaignNames empty.
        for (int i = 0; i < selectedNodes.size(); i++) {
            SearchTreeNode selection = (SearchTreeNode)(selectedNodes.get(i));
            CampaignNode selectedNode = (CampaignNode)(selection.getUserObject());
            if (selectedNode.getType() == 8) {
                campaignNames.add("" + selectedNode.getId());
            }
        }

        JLabel warning = new JLabel(
                "<html><body>" +
                AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_campaigns") +
                "<br><br/>" +
                AppContext.translator.getTerm("label._about_to_be_deleted", "element.Campaigns") + ":<br/>" +
                TreeNodeData.formatUniqueIds(campaignNames, (short) 8) +
                "</body></html>");

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
        corePanel.add(warning,              BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ",
            "disposing all internal components of CPanel_DeleteCampaign...");

        // Both onDeactivate and onSubmit call this before disposing the panel.
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteCampaign();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ", "submit pressed");

        //<editor-fold defaultstate="collapsed" desc=" Delete all selected items from the DB ">
		int query_result = ServiceRegistry.getUserTableDao().deleteCampaigns(campaignNames);
		// The trees are reloaded and the event below is recorded only when the result is not -1.
		if (query_result != -1) {
			AppContext.mainFrame.reloadDashboardTree();
			AppContext.mainFrame.reloadCampaignTree();
			((CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree()).refreshModel();
		}
	    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Add the corresponding event to log ">
        Calendar now = Calendar.getInstance();
        // One event is recorded for all collected ids, with the current time and the current user
        // id.
        if (query_result != -1) {
            ServiceRegistry.getUserGroupDao().insertChanges("8", campaignNames, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "110", "");
        }
        //</editor-fold>

        onOpen();
        ActionHandler.disposeDeleteCampaign();
    }

    public ControlBar getButtons() {
        return buttons;
    }


}
