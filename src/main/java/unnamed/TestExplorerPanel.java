/*
 * Lets a user choose, from a tree, the tester for the exploratory session shown by the parent
 * panel. The constructor builds the tree with aspect 12, preselects the node for testNodeId and
 * expands down to it. submit passes the chosen node's user id and the parent's object id to the
 * role DAO. On success it logs a change with the user's name and reloads the defect and test
 * trees; otherwise it shows an error.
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

public class TestExplorerPanel extends NodeSubPanel implements AppConstants,
		TreeView {
	protected NodeTreePanel tree;

	/**
	 * Toggled through setEditable and returned by isEditable.
	 */
	private boolean showingOnlySelected = false;

	public TestExplorerPanel(BaseNodePanel parent, String title,
			SearchTreeNode projectNode, int testNodeId, Hashtable rootNodeTable,
			Hashtable subNodeTable) {
		super(parent);

		CTraceUtils.trace((short) 3, true,
				"[disp expl tst ]  ", "disp panel list constructed");

		ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

		tree = new NodeTreePanel(this);
		Vector selectedAspectVector = new Vector();
		selectedAspectVector.add(Short.valueOf((short) 12));
		tree.buildTree((short) 6,
				selectedAspectVector, projectNode, rootNodeTable, subNodeTable);

		String uniqueId = TreeNodeData
				.uniqueIdOf((short) 12, testNodeId);

		// If the node is absent, for instance hidden by access rights, the lookup yields null and
		// the following call throws. The exception is caught and traced, and the tree is shown
		// with no node chosen.
		try {
			SearchTreeNode orderdefectTreeNode = (SearchTreeNode) tree
					.getNodeTable().get(uniqueId);
			((TreeNodeData) orderdefectTreeNode.getUserObject())
					.setChoiceState(true);
			tree.setChosenNode(orderdefectTreeNode);
			tree.expandToNode(orderdefectTreeNode);
		} catch (Exception e) {
			CTraceUtils.trace((short) 2, true,
					"[disp expl tst ]  ",
					"object not visible with current access rights");
		}

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(tree.getPanel(), BorderLayout.CENTER);
		// The control bar is added only for users holding right 789.
		if (AppContext.hasRight(789))
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public boolean isEditable() {
		return showingOnlySelected;
	}

	@Override
	public BaseTreePanel getTree() {
		return tree;
	}

	@Override
	public void setEditable(boolean b) {
		CTraceUtils.trace((short) 3, true,
				"[disp expl tst ]  ",
				"setting showing only selected nodes to " + b + "...");
		showingOnlySelected = b;
	}

	@Override
	public void dispose() {
		CTraceUtils.trace((short) 3, true,
				"[disp expl tst ]  ", "cancel pressed");
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true,
				"[disp expl tst ]  ", "submit pressed");

		// The parent must be a BaseNodePanel.
		TreeNodeData nodeData = (TreeNodeData) ((BaseNodePanel) parent).getModel()
				.getUserObject();
		String objectId = "" + nodeData.getId();

		Object ret = null;
		// The chosen node's user object must be a UserNodeData; no choice leads to the
		// missing-selection message.
		SearchTreeNode rootTreeNode = tree.getChosenNode();
		if (rootTreeNode != null) {
			UserNodeData userNodeData = (UserNodeData) rootTreeNode
					.getUserObject();
			String userId = "" + userNodeData.getId();

			// Any result of 0 or more counts as success; a negative one shows the SQL error.
			if (ServiceRegistry.getRoleDao().updateExploratorySessionTester(objectId, userId) >= 0) {
				String otherDetails = ServiceRegistry.getUserDao().getUserNameById(userId);
				Calendar today = Calendar.getInstance();
				ServiceRegistry.getUserGroupDao()
						.insertChange("35", ""
								+ objectId, CCalendarUtils
								.calendarToString(today), ""
								+ AppContext.currentUserId,
								"24",
								otherDetails);
				AppContext.mainFrame.reloadDefectTree();
				AppContext.mainFrame.reloadTestTree();
				
			} else {
				CUtils.showErrorMessage(this.panel, AppContext.translator
						.getTerm("error.title.Sql_error"), AppContext.translator
						.getTerm("error.content.Sql_error"), AppContext.translator
						.getTerm("error.resolution.Check_sql_access"),
						JOptionPane.ERROR_MESSAGE);
			}
		} else
			CUtils.showErrorMessage(this.panel, AppContext.translator
					.getTerm("error.title.Missing_selection"), AppContext.translator
					.getTerm("error.content._Missing_selection", "element.user"),
					AppContext.translator.getTerm("error.resolution._Select_item",
							"element.a_user", "element.users"),
					JOptionPane.ERROR_MESSAGE);
	}

}
