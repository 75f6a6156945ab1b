/*
 * Shows a confirmation dialog for deleting the user groups selected in the user tree, and deletes
 * them on submit. The constructor keeps only selected nodes whose type is 33 and stores their ids
 * as strings in groupNames. That one list feeds the warning label, the delete service call and the
 * change notification. Both cancel and submit empty the button panel and then close the dialog
 * through DialogActions.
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

public class DeleteUserGroupPanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttons;
    private final UserNodeData node7 = (UserNodeData) node.getUserObject();
    private final Vector groupNames;

    public DeleteUserGroupPanel(SutTabbedPanel parent) {
        super(parent.getCurrentNode());

        buttons = new ControlBar(0L + 1L + 2L, this);

        // Reads the selection once, at construction time, so later changes to the tree selection
        // do not alter groupNames.
        Vector groups = AppContext.userTreePanel.getContent().getTree().getSelectedNodes();
        groupNames = new Vector();
        for (int i = 0; i < groups.size(); i++) {
            UserNodeData current = (UserNodeData) ((FilterableTreeNode) groups.get(i)).getUserObject();
            // Other node types are skipped: a selection of two type-33 nodes with ids 4 and 9 plus
            // one other node yields ["4", "9"].
            if (current.getType() == 33) {
                groupNames.add(current.getId() + "");
            }
        }
        JLabel cont = new JLabel("<html><body>"
            + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_user_groups") + "<br><br/>"
            + AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.User_groups") + ":<br/>"
            +  TestNode.joinUniqueIds(groupNames, (short) 33) + "</body></html>");

        // Final assembly
        panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(cont, BorderLayout.NORTH);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del usrg]  ", "disposing all internal components of CPanel_DeleteUserGroup...");

        buttons.getButtonPanel().removeAll();
    }

    /*__________________________________________
     -------------- GUI LISTENERS ------------- */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del usrg]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeDeleteUserGroup();
    }


    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del usrg]  ", "submit pressed");

        // A result of -1 skips the tree reload and the modified flag; any other result refreshes
        // the tree.
        if (ServiceLocator.getUserGroupService().deleteGroups(groupNames) != -1) {
        AppContext.userTreePanel.reload();
        ((StatsTreePanel)AppContext.userTreePanel.getContent().getTree()).setModified(true);
        }
        Calendar cal = Calendar.getInstance();
        // Runs after the delete attempt whatever deleteGroups returned, with a timestamp taken at
        // submit time and the current user id.
        ServiceLocator.getUserService().notifyChange("33", groupNames, CCalendarUtils.calendarToString(cal),"" +  AppContext.userId, "110","");
        disposeComponents();
        DialogActions.disposeDeleteUserGroup();
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
