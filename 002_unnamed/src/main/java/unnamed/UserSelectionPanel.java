/*
 * Dialog panel that shows a statistics tree of users and preselects the users listed in an XML
 * node, along with their availabilities. On submit it writes the resulting availabilities for the
 * parent's current node through the user service. Right 1157 decides both the tree mode passed to
 * buildTree and whether the control bar is shown. After a successful write it logs a history
 * entry, reloads the user tree, the sprint tree and the sprint list, and refreshes the parent,
 * which must be a SprintDetailsPanel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserSelectionPanel extends BasePanel implements TreeProvider, AppConstants {

    protected StatsTreePanel tree;

    private boolean showOnlySelected = false;

    public UserSelectionPanel(BasePanel2 p, String dialogTitle, FilterableTreeNode root, Hashtable t, Hashtable contexts, Node selectedUsers) {
        super(p);
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "disp panel list constructed");

        // Combines the bit values 1 and 2 into 3 for the control bar's buttons.
        long buttons = 0L + 1L + 2L;
        ControlBar controlBar =
                new ControlBar(buttons, this);

        tree = new StatsTreePanel(this);
        if (AppContext.hasRight(1157)) {
            tree.buildTree((short) 9, root, t, contexts);
        } else {
            tree.buildTree((short) 10, root, t, contexts);
        }
        // Prepare check selects
        Vector selectedNodes = new Vector();
        Vector availabilities = new Vector();
        // Both attributes of each user element must be present and numeric, or parsing throws,
        // even for users that are not in the tree.
        NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(selectedUsers, "user");
        for (int i = 0; i < users.getLength(); i++) {
            Node node = users.item(i);
            // The key is built with type 12 in the same way as TestNode unique ids, so it is
            // looked up directly in the tree's node table.
            String userId = TestNode.uniqueIdOf((short) 12, Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()));
            FilterableTreeNode user = (FilterableTreeNode)tree.getNodeTable().get(userId);
            short availability = Short.parseShort(node.getAttributes().getNamedItem("availability").getNodeValue());
            // Users missing from the tree are skipped for both vectors together, which keeps
            // selectedNodes and availabilities the same length and in step by index.
            if (user != null) {
                selectedNodes.add(user);
                availabilities.add(Short.valueOf(availability));
            }
        }
        tree.selectNodes(selectedNodes, (short) 2);
        tree.setAvailabilities(selectedNodes, availabilities);
        // The show-selected box starts checked and is applied at once, so the dialog opens showing
        // the preselected users.
        tree.getButtonPanel().getShowSelectedCheckBox().setSelected(true);
        DialogActions.applyShowSelected(this, true);
        // The whole tree is expanded only when fewer nodes are selected than the configured limit.
        if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandAll();
        }
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(tree.getTreeComponent(), BorderLayout.CENTER);
        if (AppContext.hasRight(1157)) {
            panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Returns the show-only-selected flag stored by setSelectable.
     */
    @Override
    public boolean isSingleSelection() {
        return showOnlySelected;
    }

    @Override
    public NodeTree getModel() {
        return tree;
    }

    @Override
    public void setSelectable(boolean showSelected) {
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "setting showing only selected nodes to " + showSelected + "...");
        showOnlySelected = showSelected;
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "submit pressed");
        int id = ((TestNode)parent.getCurrentNode().getUserObject()).getId();
        Hashtable availabilities = tree.refreshSelection();
        // One affected row is required per entry of the selection table; any other count shows the
        // SQL error and stops before the history entry and the reloads.
        if (ServiceLocator.getUserService().updateAvailabilities("" + id, availabilities) != availabilities.size()) {
            showSqlError();
            return;
        }
        // Log submit
        Calendar currentTime = Calendar.getInstance();
        ServiceLocator.getUserService().insertHistoryEntry("28", "" + id, CCalendarUtils.calendarToString(currentTime),
                "" + AppContext.currentUserId, "43", "");
        // Reapplies the checkbox state after submitting so the tree view matches the box.
        DialogActions.applyShowSelected(this, tree.getButtonPanel().getShowSelectedCheckBox().isSelected());
        AppContext.reloadTree(ServiceLocator.getAuthService().getUserTree());
        AppContext.reloadTree(ServiceLocator.getAuthService().getSprintTree());
        // The trees and list are reloaded before the parent refreshes, so the parent reads the
        // updated data.
        AppContext.reloadList(ServiceLocator.getAuthService().getSprintList());
        ((SprintDetailsPanel) parent).refreshDetails();
        ((SprintDetailsPanel) parent).refreshBacklog();
        ((SprintDetailsPanel) parent).refreshVelocity();
    }

    private void showSqlError() {
        CUtils.showErrorMessage(panel,
                AppContext.dictionary.getTerm("error.title.Sql_error"),
                AppContext.dictionary.getTerm("error.content.Sql_error"),
                AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
