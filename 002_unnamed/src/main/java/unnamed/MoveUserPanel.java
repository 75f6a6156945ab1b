/*
 * Collects the users currently selected in the users view and lets the operator move them all into
 * one folder picked from a separate copy of the global tree. The constructor gathers the users'
 * ids and names, builds an HTML title listing them, and builds a destination tree with the
 * dialog's own node preselected. On submit, each user is first checked for a name clash in the
 * destination folder. Users without a clash are moved through the report service. The users tree
 * is then rebuilt, the destination is expanded, and failures are reported. Both submit and cancel
 * clear the components and close the dialog through DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel to move the selected users into a destination folder.
 */

public class MoveUserPanel extends BasePanel2 implements TreeProvider, AppConstants {
	private final ControlBar buttonBar;
	private final StatsTreePanel destinationTree;
	/**
	 * User object of the node this dialog was opened on.
	 */
	private final UserNodeData currentFolder;
	/**
	 * Parallel to userNames: entry i in both vectors describes the same user, and submit relies on
	 * that pairing when it checks for name clashes.
	 */
	private final Vector userIds;
	private final Vector userNames;
	
	/**
	 * Constructor.
	 */

	public MoveUserPanel (ItemDetailsPanel7 baseContainer) {
		super(baseContainer.getNode());

		// general
		currentFolder = (UserNodeData) node.getUserObject();

		// buttons
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// tree
		Vector tmpSelectedNodes = Globals.usersView.getTreeProvider().getModel().getSelectedNodes();
		// Both vectors are filled only here, so they hold the selection as it was when the dialog
		// opened.
		userIds = new Vector();
		userNames = new Vector();
		for (int i=0; i < tmpSelectedNodes.size(); i++) {
			UserNodeData nodeData = (UserNodeData) (((FilterableTreeNode) tmpSelectedNodes.get(i)).getUserObject());
			// Only selected nodes of type 12 are kept and any other selected node is skipped, so a
			// selection with no type 12 nodes leaves both vectors empty and submit moves nothing.
			if (nodeData.getType() == 12) {
				userIds.add("" + nodeData.getId());
				userNames.add("" + nodeData.getName());
			}
		}
		JLabel title = new JLabel("<html><body>" + Globals.terms.getTerm(
				"label._Move_multiple_items_into_a_single_container",
				"element.users",
				"element.folder") + ".<br><br/>"
			+ Globals.terms.getTerm("label._about_to_be_moved", "element.Users") + ":<br/>"
			+ TestNode.joinUniqueIds(userIds, (short) 12) + "<br/><br/>"
			+ Globals.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>"
			+ "</body></html>");
		title.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
		title.setBorder(Globals.panelBorder);

		// tree panel
		destinationTree = new StatsTreePanel(this);
		Vector documentTypes = new Vector();
		documentTypes.add(Short.valueOf((short) 3));
		// The destination view works on its own clone of the global root. The row and node indexes
		// must be filled before buildTree, which receives them; the single document type passed is
		// 3.
		FilterableTreeNode filteredModel = NodeTree.cloneTree((short) 1, Globals.getTreeRoot());
		Hashtable filteredRowNumberIndex = new Hashtable();
		Hashtable filteredNodeIndex = new Hashtable();
		NodeTree.indexNodes(filteredModel, filteredRowNumberIndex, filteredNodeIndex);
		destinationTree.buildTree((short) 6, documentTypes, filteredModel, filteredRowNumberIndex, filteredNodeIndex);
		// Preselects the node the dialog was opened on, so accepting at once targets that node.
		TreeImporter.selectNode(destinationTree, node);
		
		// global panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(title, BorderLayout.NORTH);
		panel.add(destinationTree.getTreeComponent(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Removes all internal components.
	 */
	
	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "disposing all internal components of CPanel_MoveUser...");
		// Only the children of the tree component and the button panel are removed; the panel
		// fields themselves stay set.
		destinationTree.getTreeComponent().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	/**
	 * Purpose is to wipe up the dialog. This method is called
	 * when the user hits the cancel button.
	 */

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeMoveUser();
	}

	/**
	 * Purpose is to retrieve the information contained on the screen before disposing
	 * of the dialog. This method is called when the user hits the OK button.
	 */

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "submit pressed");
		Vector failingAlreadyExists = new Vector();
		Vector failingNotEnoughRights = new Vector();
		int result;
		String parentUniqueId = "";
		FilterableTreeNode destinationNode = destinationTree.getSelectedNode();
		// Without a selected destination nothing is moved, and only the missing-selection error is
		// shown.
		if (destinationNode != null) {
			UserNodeData userNode = (UserNodeData) destinationNode.getUserObject();
			// The destination's id is passed as the folder_id text both in the clash check and in
			// the move call.
			int affectedUserId = userNode.getId();
			userNode.getName();
			// update database
			for (int i=0; i < userIds.size(); i++) {
				// A non-zero count means a user with the same name already sits in the destination
				// folder; that user is not moved and is listed in the warning instead.
				result = ServiceLocator.getDatabaseService().countRows(
					"table_user", "user_name", 
					(String) userNames.get(i), "folder_id", "" + affectedUserId);
				if (result > 0) {
					failingAlreadyExists.add(userIds.get(i));
				} else {
					result = ServiceLocator.getReportService().moveUser((String) userIds.get(i), "" + affectedUserId);
					// A negative result from moveUser counts as a failure; all such users share
					// one SQL error dialog.
					if (result < 0) {
						failingNotEnoughRights.add(userIds.get(i));
					}
				}
			}
			// The lookup must follow the rebuild so that the global node index returns the node of
			// the new tree. The key is the destination's unique id for type 3.
			Globals.usersView.rebuildTree();
			parentUniqueId = TestNode.uniqueIdOf((short) 3, affectedUserId);
			FilterableTreeNode newFolder = (FilterableTreeNode) Globals.getNodeIndex().get(parentUniqueId);
			Globals.usersView.getTreeProvider().getModel().expandNode(newFolder);
			// For example, with three users where one clashes and one move returns -1, the warning
			// names the clashing user's id and then the SQL error appears; the third user is moved
			// silently.
			if (failingAlreadyExists.size() > 0) {
				CUtils.showErrorMessage(
					panel,
					Globals.terms.getTerm("error.title.Operation_impossible"),
					Globals.terms.getTerm("error.content._Following_items_not_moved_name",
							"element.some_users",
							TestNode.joinUniqueIds(failingAlreadyExists, (short) 12)),
					Globals.terms.getTerm(
						"error.resolution._Rename_and_move", "element.users"),
						JOptionPane.WARNING_MESSAGE);
			}
			if (failingNotEnoughRights.size() > 0) {
				CUtils.showErrorMessage(
					panel,
					Globals.terms.getTerm("error.title.Sql_error"),
					Globals.terms.getTerm("error.content.Sql_error"),
					Globals.terms.getTerm("error.resolution.Check_sql_access"),
					JOptionPane.ERROR_MESSAGE);
			}
		} else {
			CUtils.showErrorMessage(
				panel,
				Globals.terms.getTerm("error.title.Missing_selection"),
				Globals.terms.getTerm("error.content._Missing_selection",
					"element.folder"),
				Globals.terms.getTerm("error.resolution._Select_item",
					"element.a_folder",
					"element.users"),
				JOptionPane.ERROR_MESSAGE);
		}
		// Runs on every path, including a missing selection, so the dialog closes even when
		// nothing was moved.
		disposeComponents();
		DialogActions.disposeMoveUser();
	}
	
	/**
	 * Returns the destination tree.
	 */
	
	@Override
	public NodeTree getModel() {
		// Callers reach the destination tree through this, not the users view's tree.
		return destinationTree;
	}
	
	/**
	 * Indicates if only the selected nodes are shown.
	 */
	
	@Override
	public boolean isSingleSelection() {
		return false;
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Does nothing in this panel.
	 */
	
	@Override
	public void setSelectable(boolean selectable) {
	}
	
}
