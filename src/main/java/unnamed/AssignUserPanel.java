/*
 * Shows a tree of users in which the ones already assigned start out selected, and on submit saves
 * the new selection as the assignment of the parent panel's item. The constructor builds the tree,
 * selects nodes from the given ids and records the selected keys in currentAssignees. submit sends
 * the selected ids to the user-group DAO, writes a history entry of the form "before --> after",
 * may start an email thread, then refreshes the tree and asks the main frame to reload.
 * currentAssignees carries the "before" value from one successful submit to the next.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class AssignUserPanel extends NodeSubPanel implements AppConstants, TreeView
{
    /**
     * Tree of selectable nodes, built in the constructor and read by getTree and submit.
     */
    protected NodeTreePanel tree;
    /**
     * Starts false; setEditable writes it and isEditable reports it.
     */
    private boolean showingOnlySelected = false;
    /**
     * Selected type-12 keys as of construction or the last successful save; the left side of each
     * history text.
     */
    private Vector currentAssignees;

    public AssignUserPanel(
        BaseNodePanel parent,
        String rootName,
        SearchTreeNode rootNode,
        Vector selected,
        Vector preselected,
        Hashtable nodesByKey,
        Hashtable subNodesByKey)
    {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "disp panel list constructed");

        ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);

        tree = new NodeTreePanel(this);

        // build the tree from the repository and from the data list
        if (AppContext.hasRight(810))
        {
            // With right 810 the tree is built in mode 3 and the button bar is shown below it;
            // without the right, mode 8 is used and no buttons are added.
            tree.buildTree((short) 3, rootNode, nodesByKey, subNodesByKey);
        }
        else
        {
            tree.buildTree((short) 8, rootNode, nodesByKey, subNodesByKey);
        }

        // select all nodes corresponding to the ids passed in the selected list
        Vector selectedNodes = new Vector();
        for (int i = 0; i < selected.size(); i++)
        {
            // Each entry of selected must be an Integer, or the cast throws; the id becomes a
            // lookup key through uniqueIdOf with type 12.
            String key = TreeNodeData.uniqueIdOf((short) 12, ((Integer) selected.get(i)).intValue());
            SearchTreeNode selectedNode = (SearchTreeNode) tree.getNodeTable().get(key);
            // Ids that have no node in the tree are skipped without an error.
            if (selectedNode != null)
                selectedNodes.add(selectedNode);
        }
        tree.setNodesSelectState(selectedNodes, (short) 2);
        // Taken after the preselection is applied, so it holds the starting assignment before the
        // user changes anything.
        currentAssignees = tree.getSelectedKeys((short) 12);

        tree.getButtonPanel().getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility(this, true);

        // The root is expanded only when the selection is smaller than the configured limit; with
        // a limit of 10, 9 selected nodes expand it and 10 do not.
        if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
        {
            tree.expandRoot();
        }

        // set the panel's core in the panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(tree.getPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(810))
        {
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean isEditable()
    {
        // Reports the flag set by setEditable rather than any editing state of the tree.
        return showingOnlySelected;
    }

    @Override
    public BaseTreePanel getTree()
    {
        return tree;
    }

    @Override
    public void setEditable(boolean editable)
    {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "setting showing only selected nodes to " + editable + "...");
        showingOnlySelected = editable;
    }

    @Override
    public void dispose()
    {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "cancel pressed");
    }

    @Override
    public void submit()
    {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "submit pressed");
        // The parent's model node must hold a TreeNodeData, whose id identifies the item the users
        // are assigned to.
        TreeNodeData parentBean = ((TreeNodeData) parent.getModel().getUserObject());
        String externalId = "" + parentBean.getId();
        String externalRef = "" + parentBean.getName();

        // The ids are what the DAO stores; the keys are used only in the history text.
        Vector assigneeUids = tree.getSelectedIds((short) 12);
        Vector assigneeIds = tree.getSelectedKeys((short) 12);

        int result = -1;

        // An empty selection saves nothing and shows a missing-selection error.
        if (assigneeUids.size() > 0)
        {
            // check that the ids are valid
            int nb = ServiceRegistry.getUserGroupDao().replaceAssignedUsersOfDefect(assigneeUids, externalId);
            // -1 signals failure. Any other count that differs from the selection size shows an
            // error but still goes on to save the history, for example 3 users selected and 2
            // stored.
            if (nb != -1 && nb != assigneeUids.size())
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_external_id"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"), 0);

            if (nb != -1)
            {
                Vector defectHistory = new Vector();

                // save the new assignment in the history
                Calendar calendar = Calendar.getInstance();
                // The change text uses Vector.toString, such as "[a] --> [a, b]", with the current
                // time and the id of the current user.
                ServiceRegistry.getUserGroupDao().insertChange("10", "" + externalId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "82", currentAssignees + " --> " + assigneeIds);
                String prop_name = "Assigned to: " + currentAssignees + " --> " + assigneeIds;
                defectHistory.add(prop_name);
                // Updated only after a successful save, so the next submit records this selection
                // as its "before".
                currentAssignees = assigneeIds;

                // send the history to email recipients if enabled
                if (!AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled())
                {
                    String emailRecipients = ServiceRegistry.getUserDao().findEmailRecipients(externalId);
                    DefectModificationEmailThread t = new DefectModificationEmailThread(CCalendarUtils.calendarToString(calendar), defectHistory, emailRecipients);
                    t.start();
                }

                tree.getButtonPanel().getUnderlineToggle().setSelected(true);
                ActionHandler.applyNodeVisibility(this, true);
                // notify the gui that the tree have been changed
                AppContext.mainFrame.reloadDefectTree();
            }
            else
            {
                // Reached when the DAO returns -1; nothing is written to the history.
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            }
        }
        else
        {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
        }
    }
}
