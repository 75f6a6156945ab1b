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
 * Panel asking for confirmation before deleting the selected users.
 */
public class DeleteUserPanel extends BaseNodePanel implements AppConstants {

    /** control bar */
    private final ControlBar buttons;   // control bar

    /** user node data */
    private final UserNodeData userData = (UserNodeData) treeNode.getUserObject();

    /** The names. */
    private final Vector userNames;        // user names

    //***************************************************************************
    //** constructors

    /**
     * here, constructs the "Delete user" custom panel
     */
    public DeleteUserPanel(ObjectDetailsPanel parent) {

        // call to parent class constructor
        super(parent.getModel());

        // buttons
        buttons = new ControlBar(0L + 1L + 2L, this);

        // panel assembly
        Vector userList = AppContext.mainFrame.getUserTree().getTree().getSelectedNodes();
        // Only selected nodes of type 12 are kept, and their ids are stored as strings. An empty
        // selection gives an empty list to delete and audit.
        userNames = new Vector();
        for (int pIterator = 0; pIterator < userList.size(); pIterator++) {
            // Every selected node's user object must be a UserNodeData, or this cast throws before
            // the type check.
            UserNodeData dataProject = (UserNodeData) ((SearchTreeNode) userList.get(pIterator)).getUserObject();
            if (dataProject.getType() == 12) {
                userNames.add(dataProject.getId() + "");
            }
        }
        JLabel temp = new JLabel("<html><body>"
                + AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_users") + "<br><br/>"
                + AppContext.translator.getTerm("label._about_to_be_deleted", "element.Users") + ":<br/>"
                + TreeNodeData.formatUniqueIds(userNames, (short) 12) + "</body></html>");
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(temp, BorderLayout.NORTH);
        // The buttons go south and the confirmation text north, in an empty 6-pixel border.
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * here, disposes of all internal components of this panel
     */
    public void onOpen() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[panel del user]  ", "disposing all internal components of CPanel_DeleteUser...");

        // cleaning up buttons
        buttons.getButtonPanel().removeAll();
    }

    /**
     * here, cancels the deletion and disposes of this panel
     */
    public void onDeactivate() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[panel del user]  ", "cancel pressed");

        // removing all components from panel
        onOpen();

        // disposing of this panel
        ActionHandler.disposeDeleteUser();
    }

    /**
     * here, submits the delete request to the DBMS
     */
    public void onSubmit() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[panel del user]  ", "submit pressed");

        // deletion
        boolean deleted = ServiceRegistry.getUserTableDao().deleteUsers(userNames) != -1;
        if (deleted) {

            // userIdUserName hashtable refresh
            CTraceUtils.trace((short) 3, true, "[panel del user]  ", "refreshing userIdUserName hashtable...");
            // Only -1 from deleteUsers counts as failure. Any other count, including 0, reloads
            // the three user caches and refreshes the tree.
            AppContext.userNames = ServiceRegistry.getUserDao().loadUserNames();

            // userIdCountryId hashtable refresh
            CTraceUtils.trace((short) 3, true, "[panel del user]  ", "refreshing userIdCountryId hashtable...");
            AppContext.userCountries = AppUtilities.parseIdNameMap(ServiceRegistry.getUserDao().getUserCountries());

            // userIdWeekendDays hashtable refresh
            CTraceUtils.trace((short) 3, true, "[panel del user]  ", "refreshing userIdWeekendDays hashtable...");
            AppContext.userWeekendDays = AppUtilities.parseIdIntVectorMap(ServiceRegistry.getUserDao().getUserWeekendDays());

            // The user tree is reloaded before it is refreshed.
            AppContext.mainFrame.reloadUserTree(false);
            ((NodeTreePanel) AppContext.mainFrame.getUserTree().getTree()).refreshModel();
        }

        // audit log entries
        Calendar cal = Calendar.getInstance();
        // Written for every id in userNames only when deleteUsers did not return -1. The panel
        // is then cleared and disposed in both cases.
        if (deleted) {
            ServiceRegistry.getUserGroupDao().insertChanges(
                    "12",
                    userNames,
                    CCalendarUtils.calendarToString(cal),
                    AppContext.currentUserId + "",
                    "110",
                    "");
        }

        // removing all components from panel
        onOpen();

        // disposing of this panel
        ActionHandler.disposeDeleteUser();
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
