/*
 * Lets the user choose which users are assigned to the item behind the parent panel's tree node.
 * The constructor builds a user tree, preselects the ids it is given and remembers their labels.
 * Submit sends the selected ids to the user service. On any result other than -1 it logs the
 * before-and-after labels, may email the change and refreshes the users view. The remembered
 * labels are then replaced, so each later submit reports changes against the previous save.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UserAssignPanel extends BasePanel
    implements TreeProvider, AppConstants {
	
	protected StatsTreePanel tree;
	
	/**
	 * Stored by setSelectable and returned by isSingleSelection; nothing else in this class reads
	 * it.
	 */
	private boolean showingOnlySelected = false;
    /**
     * Labels of the users assigned as of the last save, used as the "before" side of the history
     * and email text.
     */
    private Vector assignedUsers;
    
    public UserAssignPanel(BasePanel2 parent, String type, FilterableTreeNode root, Vector selectedItems, Vector idList, Hashtable idToPositionMapper, final Hashtable idToNodeMapper) {
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "disp panel list constructed");
        final ControlBar buttons = new ControlBar(0L + 1L + 2L, this);
		tree = new StatsTreePanel(this);
        // Right 810 selects tree mode 3 instead of 8 and also decides whether the button bar is
        // added at the bottom.
        if(AppGlobals.hasRight(810)) {
        	tree.buildTree((short) 3, root, idToPositionMapper, idToNodeMapper);
        } else {
        	tree.buildTree((short) 8, root, idToPositionMapper, idToNodeMapper);
        }

        final Vector nodes = new Vector();
		FilterableTreeNode treeNode;
		// Each Integer id becomes a unique id with type code 12 (for example, 7 becomes
		// TestNode.uniqueIdOf(12, 7)) and is looked up in the tree's node map; ids with no node
		// are skipped.
		for(int u = 0; u < selectedItems.size(); u++) {
			final String userUniqueId = TestNode.uniqueIdOf((short) 12, ((Integer)selectedItems.get(u)).intValue());
			treeNode = (FilterableTreeNode)tree.getNodeMap().get(userUniqueId);
			if(treeNode != null)
				nodes.add(treeNode);
		}

		tree.setSelectedNodes(nodes, (short) 2);
        // Read after preselection, so it reflects the assignment shown when the panel opened.
        assignedUsers = tree.getSelectedLabels((short) 12);
		tree.getButtonPanel().getShowSelectedToggle().setSelected(true);
		DialogActions.setModified(this, true);
		// The tree is fully expanded only when fewer nodes are preselected than the configured
		// limit; at or above the limit it stays collapsed.
		if(nodes.size() < AppGlobals.settings.getMaxNumberSelectedNodesAutoExpanded())
			tree.expandAll();
	    panel = new JPanel(new BorderLayout());
	    panel.setBorder(AppGlobals.panelBorder);
	    panel.add(tree.getTreeComponent(),BorderLayout.CENTER);
	    if(AppGlobals.hasRight(810))
			panel.add(buttons.getButtonPanel(),BorderLayout.SOUTH);
	}
	
	@Override
	public boolean isSingleSelection() {
		return showingOnlySelected; 
	}
	
	@Override
	public NodeTree getModel() {
		return tree;
	}
	
	@Override
	public void setSelectable(boolean showingOnlySelected) {
		CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "setting showing only selected nodes to " + showingOnlySelected + "...");
		this.showingOnlySelected = showingOnlySelected;
	}
	
	@Override
	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "cancel pressed");
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "submit pressed");
		// parent's tree node must carry a TestNode, whose id is the target of the assignment.
		final TestNode parentNode = (TestNode)parent.getTreeNode().getUserObject();
		final String uniqueId = "" + parentNode.getId();
		final String uniqueName = "" + parentNode.getName();
		final Vector selectedItems = tree.getSelectedIds((short) 12);
		final Vector checkedItems = tree.getSelectedLabels((short) 12);
		long rc = -1;
		// An empty selection is refused with a missing-selection error, and no service call is
		// made.
		if(selectedItems.size() > 0) {
			// A count other than -1 that differs from the selection shows the "already exists" error. Only -1 then
			// skips history, notification and refresh, so any other count still records the
			// change.
			final long result = ServiceRegistry.getUserService().assignUsers(selectedItems, uniqueId);
			// With 5 users selected, a result of 3 shows this error yet still logs and refreshes
			// below; a result of 5 shows no error.
			if(result != -1 && result != selectedItems.size()) {
				CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Invalid_external_id"), AppGlobals.translator.getTerm("error.content.Item_already_exists"), AppGlobals.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"), JOptionPane.ERROR_MESSAGE);
			}
			if(result != -1) {
				final Vector messages = new Vector();
				final Calendar calendar = Calendar.getInstance();
				// The text joins the old and new label vectors through their toString, for example
				// "[a] --> [a, b]".
				ServiceRegistry.getUserService().addHistoryEvent("10", "" + uniqueId, CCalendarUtils.calendarToString(calendar), "" + AppGlobals.currentUserId, "82", assignedUsers+ " --> " + checkedItems);
				messages.add("Assigned to: " + assignedUsers+ " --> " + checkedItems);
				// The new labels become the baseline for the next submit in this panel.
				assignedUsers = checkedItems;
				// The email is built and sent on its own thread only when notifications are not
				// limited to status changes; recipients come from the database for this item id.
				if(!AppGlobals.settings.isEmailNotificationOnlyOnStatusChangeEnabled()) {
					String emailList = ServiceRegistry.getDatabaseService().getNotificationEmails(uniqueId);
					new BugReportEmailBuilder(CCalendarUtils.calendarToString(calendar), messages, emailList).start();
				}
				// Show-selected is turned back on after each successful save.
				tree.getButtonPanel().getShowSelectedToggle().setSelected(true);
				DialogActions.setModified(this, true);
				AppGlobals.mainFrame.refreshUsers();
			} else {
				CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Sql_error"), AppGlobals.translator.getTerm("error.content.Sql_error"), AppGlobals.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Missing_selection"), AppGlobals.translator.getTerm("error.content._Missing_selection", "element.user"), AppGlobals.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
