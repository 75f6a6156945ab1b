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
 * Simple panel with a confirmation message before deleting tasks.
 */
public class DeleteTaskPanel extends BasePanel2 implements AppConstants {

    /** Buttons Panel */
    private final ControlBar buttonPanel;

    /**
     * The data of the node associated to this panel.
     */
    private final SpecNodeData userObject = (SpecNodeData) node.getUserObject();

    /** A vector of ids for the tasks which are about to be deleted. */
    private final Vector taskIds;

    /**
     * Constructor for creating the panel asking for confirmation.
     *
     * @param parent the parent tab panel
     */
    public DeleteTaskPanel(ItemTabsPanel parent) {
        // The superclass must set node here, since the userObject field initializer reads it right
        // after this call returns.
        super(parent.getTreeNode());

        buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // Tasks come from the selection of the main tree, not from the parent tab. Selected nodes
        // of other types are skipped.
        Vector selectedNodes = AppContext.mainPanel.getTreeProvider().getTree().getSelectedNodes();
        taskIds = new Vector();

        for (int i = 0; i < selectedNodes.size(); i++) {
            SpecNodeData specNodeData = (SpecNodeData) ((FilterableTreeNode) selectedNodes.get(i)).getUserObject();

            if (specNodeData.getType() == 27) {
                // Ids are kept as strings for both deleteTasks and addChanges.
                taskIds.add("" + specNodeData.getId());
            }
        }

        // An empty selection still builds the message, with an empty list of ids.
        JLabel confirmationMessage = new JLabel(
                "<html><body>" + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_tasks") + "<br><br/>" +
                AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Tasks") + ":<br/>" + TestNode.joinUniqueIds(taskIds, (short) 27) +
                "</body></html>");

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(confirmationMessage, BorderLayout.NORTH);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Removes the components of the button panel.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del spec]  ",
            "disposing all internal components of CPanel_DeleteTask...");
        buttonPanel.getButtonPanel().removeAll();
    }

    /**
     * Closes the panel without deleting anything.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeDeleteTask();
    }

    /**
     * Deletes the tasks, refreshes the tree on success, records the change and closes the panel.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "submit pressed");

        int returnCode = ServiceLocator.getUserGroupService().deleteTasks(taskIds);

        // The tree is refreshed only when deleteTasks does not return -1. The rebuild casts the
        // main tree to ProjectTreePanel, so another tree class throws.
        if (returnCode != -1) {
            AppContext.mainPanel.reloadTree();
            AppContext.mainPanel.refreshDisplay();
            ((ProjectTreePanel) AppContext.mainPanel.getTreeProvider().getTree()).rebuild(true);
        }

        // The change is recorded whatever the return code, stamped with the current time and the
        // current user id.
        Calendar now = Calendar.getInstance();
        ServiceLocator.getUserService().addChanges("27", taskIds,
            CCalendarUtils.calendarToString(now), "" + AppContext.userId, "110",
            "");

        // The panel is closed on every path, after the change has been recorded.
        disposeComponents();
        DialogActions.disposeDeleteTask();
    }

    /**
     * Returns the button unit of this panel.
     *
     * @return the button panel unit dedicated to this panel.
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }
}
