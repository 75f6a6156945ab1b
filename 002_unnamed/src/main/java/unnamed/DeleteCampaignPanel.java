/*
 * Confirmation dialog for deleting every campaign selected in the main tree. The constructor
 * gathers the ids of the selected type-8 nodes and lists them under a translated warning. submit
 * deletes them through the campaign service and refreshes the tree. Both submit and cancel clear
 * the buttons and close the dialog through DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

// dialog asking to delete campaign or not
public class DeleteCampaignPanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttons;
    /**
     * Field initializers run after super(...) returns, so node must already be set by BasePanel2's
     * constructor when this cast runs.
     */
    private final CampaignNodeData campaignNode = (CampaignNodeData) node.getUserObject();
    private final Vector campaignNames;

    public DeleteCampaignPanel(CampaignDetailsPanel owner) {
        super(owner.getTreeNode());

        buttons = new ControlBar(0L + 1L + 2L, this);

        // Reads the selection from the main window's tree, not from the owner's node. Every
        // selected node must carry CampaignNodeData or the cast throws. Only type-8 entries are
        // kept, as decimal id strings.
        Vector v = Globals.mainWindow.getTreeProvider().getModel().getSelectedNodes();
        campaignNames = new Vector();
        for (int i = 0; i < v.size(); i++) {
            CampaignNodeData data = (CampaignNodeData) ((FilterableTreeNode) v.get(i)).getUserObject();
            if (data.getType() == 8) {
                campaignNames.add("" + data.getId());
            }
        }

        // The id list is joined by TestNode.joinUniqueIds with the same type 8 used to filter the
        // selection.
        JLabel l1 = new JLabel("<html><body>" + Globals.translator.getTerm("warning.question._Delete_confirmation", "element.the_campaigns") + "<br><br/>" + Globals.translator.getTerm("label._about_to_be_deleted", "element.Campaigns") + ":<br/>" + TestNode.joinUniqueIds(campaignNames,
                (short) 8) + "</body></html>");

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(l1, BorderLayout.NORTH);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }
    //-----------------------------------------------------------------

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ", "disposing all internal components of CPanel_DeleteCampaign...");
        buttons.getButtonPanel().removeAll();
    }
    //-----------------------------------------------------------------

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeDeleteCampaign();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del camp]  ", "submit pressed");
        //  delete the selected campaigns
        int result = ServiceLocator.getCampaignService().deleteCampaigns(campaignNames);
        // A result of -1 skips the details reset and the tree reload. The history entry below is
        // recorded either way.
        if (result != -1) {
            Globals.mainWindow.hideDetailsPanel();
            Globals.mainWindow.resetDetailsPanel();
            // refresh tree
            ((CampaignTreePanel) Globals.mainWindow.getTreeProvider().getModel()).reloadTree(true);
        }
        Calendar rightNow = Calendar.getInstance();
        ServiceLocator.getHistoryService().record("8", campaignNames, CCalendarUtils.calendarToString(rightNow), "" + Globals.currentUserId, "110", "");
        // Same teardown as cancel, so the dialog closes whether or not the deletion succeeded.
        disposeComponents();
        DialogActions.disposeDeleteCampaign();
    }
    //-----------------------------------------------------------------

    public ControlBar getButtons() {
        return buttons;
    }
    //-----------------------------------------------------------------	
}
