/*
 * Confirmation panel for deleting schedules. The constructor collects the ids of the selected
 * campaign-tree nodes of type 25 and lists them in an HTML warning above a control bar. Submit
 * deletes them and reloads the campaign tree unless the delete returned -1. It then logs the
 * change with the current time and user, clears the buttons and disposes the panel. Cancel only
 * clears and disposes.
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

public class DeleteSchedulePanel extends BaseNodePanel
        implements AppConstants {
    /**
     * Delete scheduling page
     */
    private final ControlBar buttonPanel;
    /**
     * This initializer runs after the BaseNodePanel constructor returns, so it reads treeNode as
     * the superclass left it.
     */
    private final CampaignNode node = (CampaignNode) this.treeNode.getUserObject();
    private final Vector scheduleIds;

    public DeleteSchedulePanel(ScheduleTabsPanel parentPanel)
    {
        super(parentPanel.getModel());

        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        Vector selectedNodes = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
        this.scheduleIds = new Vector();

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            SearchTreeNode treeNode = (SearchTreeNode)selectedNodes.get(i);

            CampaignNode campaignNode = (CampaignNode)treeNode.getUserObject();

            // type 25: schedule
            if (campaignNode.getType() == 25)
            {
                // Ids are kept as strings because both formatUniqueIds and the DAO calls take them
                // in that form. Selected nodes of any other type are left out.
                this.scheduleIds.add(campaignNode.getId() + "");
            }

        }

        JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_schedules") + "<br><br/>" + AppContext.translator.getTerm("label._about_to_be_deleted", "element.Schedules") + ":<br/>" + TreeNodeData.formatUniqueIds(this.scheduleIds, (short)25) + "</body></html>");

        this.corePanel = new JPanel(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.corePanel.add(label, "North");
        this.corePanel.add(this.buttonPanel.getButtonPanel(), "South");
    }

    @Override
    public void onOpen()
    {
        // Despite its name, onOpen empties the button panel, and both onDeactivate and onSubmit
        // use it as their teardown step before disposal.
        CTraceUtils.trace((short)3, true, "[panel del agnt]  ", "disposing all internal components of CPanel_DeleteSchedule...");

        this.buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short)3, true, "[panel del agnt]  ", "cancel pressed");

        onOpen();

        ActionHandler.disposeDeleteSchedule();
    }

    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short)3, true, "[panel del agnt]  ", "submit pressed");

        int result = ServiceRegistry.getUserTableDao().deleteSchedules(this.scheduleIds);

        if (result != -1)
        {
            AppContext.mainFrame.reloadCampaignTree();
            AppContext.mainFrame.getCampaignTree().getTree().refreshModel();
        }

        Calendar calendar = Calendar.getInstance();

        // The change record with code 110 is written regardless of the delete result. The
        // scheduleIds list is passed as the set of affected elements.
        ServiceRegistry.getUserGroupDao().insertChanges("25", this.scheduleIds, CCalendarUtils.calendarToString(calendar), AppContext.currentUserId + "", "110", "");

        onOpen();

        ActionHandler.disposeDeleteSchedule();
    }

    public ControlBar getButtonPanel()
    {
        return this.buttonPanel;
    }
}
