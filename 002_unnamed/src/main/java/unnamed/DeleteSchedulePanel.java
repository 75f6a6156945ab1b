/*
 * Shows a confirmation dialog for deleting schedules. The constructor snapshots the ids of every
 * selected tree node of type 25 and lists them in an HTML message above a button bar. Submit
 * deletes through the user group service and refreshes the tree when the result is not -1. It then
 * records a history entry and closes the dialog; cancel only closes it.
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

/**
 * class used to delete schedules
 */
public class DeleteSchedulePanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttonBar;

    /**
     * A field initializer runs after the superclass constructor returns, so it reads node as that
     * constructor left it.
     */
    private final CampaignNodeData treeData = (CampaignNodeData) node.getUserObject();

    /**
     * One string id per selected schedule, in selection order.
     */
    private final Vector scheduleIds;

    /**
     * constructor
     * @param itemPanel
     */
    public DeleteSchedulePanel(ItemTabbedPanel itemPanel) {

        super(itemPanel.getTreeNode());

        // construct panel for button box
        long buttonMask = 0L;

        // Combines button bits 1 and 2 into a mask of 3 for the ControlBar.
        buttonMask += 1L + 2L;

        buttonBar = new ControlBar(buttonMask, this);

        // get ID of selected element to delete
        Vector selectedNodes = Globals.treePanel.getTreeProvider().getModel()
                .getSelectedNodes();

        scheduleIds = new Vector();

        for (int i = 0; i < selectedNodes.size(); i++) {

            FilterableTreeNode tnode = (FilterableTreeNode) selectedNodes.get(i);

            // Every selected node must carry a CampaignNodeData, or the cast throws. Only type 25
            // entries are collected, so the list is empty when no schedule is selected.
            CampaignNodeData tn = (CampaignNodeData) tnode.getUserObject();

            if (tn.getType() == 25) {

                scheduleIds.add("" + tn.getId());
            }
        }

        JLabel messageLabel = new JLabel("<html><body>" + Globals.translator.getTerm("warning.question._Delete_confirmation", "element.the_schedules")
                + "<br><br/>" + Globals.translator.getTerm("label._about_to_be_deleted", "element.Schedules") + ":<br/>"
                + TestNode.joinUniqueIds(scheduleIds, (short) 25) + "</body></html>");

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "disposing all internal components of CPanel_DeleteSchedule...");

        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Invoked when the cancel button is pressed
     */
    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "cancel pressed");

        disposeComponents();

        DialogActions.disposeDeleteSchedule();
    }

    /**
     * Invoked when the submit button is pressed
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "submit pressed");

        // Uses the ids taken at construction, so selection changes after the dialog opened have no
        // effect.
        int rc = ServiceLocator.getUserGroupService().deleteSchedules(scheduleIds);

        if (rc != -1) {

            Globals.treePanel.refreshView();

            Globals.treePanel.getTreeProvider().getModel().reload(true);
        }

        Calendar calendar = Calendar.getInstance();

        // The history entry is written even when deleteSchedules returned -1.
        ServiceLocator.getUserService().insertHistory("25", scheduleIds, CCalendarUtils.calendarToString(calendar), "" + Globals.userId,
                "110", "");

        // Components are disposed before the dialog is, in the same order as cancel.
        disposeComponents();

        DialogActions.disposeDeleteSchedule();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }
}
