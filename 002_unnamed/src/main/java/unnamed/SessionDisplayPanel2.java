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

/**
 * Panel displaying a tree of users with a given user node chosen.<br>
 * Can be used either as a selectable tree, or as a non selectable tree.
 * 
 */
public class SessionDisplayPanel2 extends BasePanel implements
		TreeProvider, AppConstants {

	/** button bar. */
	private final ControlBar buttonBar;

	/** Test node tree panel. */
	protected StatsTreePanel tree;
	
	/** Indicates if only the selected node is displayed. */
	private boolean showingOnlySelected = false;

	/**
	 * Public constructor allows to build the tree from a root node.
	 */
	public SessionDisplayPanel2(BasePanel2 me, String title, FilterableTreeNode rootNode, int id, Hashtable nodeIndex,
			Hashtable subNodeIndex) {
	
		// basic panel constructor => initializes references
		super(me);
		
		// The button bar is created in every case but is only added to the panel when right 742 is
		// held.
		CTraceUtils.trace((short) 3, true, "[disp sess op  ]  ", "disp panel list constructed");

		buttonBar = new ControlBar(
		                           0L + 1L + 2L,
		                           this);

		tree = new StatsTreePanel(this);

		Vector filterTypes = new Vector();
		// Only type 12 is used as a filter, and the same type 12 is used to build the key of the
		// initially chosen node.
		filterTypes.add(Short.valueOf((short) 12));

		// Right 742 selects the build mode of the tree and also decides whether the button bar is
		// shown.
		if (AppContext.hasRight(742))
			tree.buildTree((short) 6, filterTypes,
					rootNode, nodeIndex, subNodeIndex);
		else
			tree.buildTree((short) 7, filterTypes,
					rootNode, nodeIndex, subNodeIndex);

		// sets the initial "choice state" on the given user node and shows it
		String keyId = TestNode.uniqueIdOf((short) 12, id);
		FilterableTreeNode currentNode = (FilterableTreeNode) tree
				.getNodesByKey().get(keyId);
		// If the key is not in the tree, currentNode is null and the call throws. The panel is
		// then still built, only without a chosen node.
		try {
			((TestNode) currentNode.getUserObject())
					.setChoiceState(true);
			tree.setChosenNode(currentNode);
			tree.expandToNode(currentNode);

		} catch (Exception e) {
			CTraceUtils.trace((short) 2, true, "[disp sess op  ]  ", "object not visible with current access rights");
		}

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(tree.getPanel(), BorderLayout.CENTER);

		// no cancel/apply buttons which are meaningless for a read only operation
		if (AppContext.hasRight(742))
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

	}

	/**
	 * cancel operation.
	 */
	@Override
	public void close() {

		// Only traces; this panel has nothing to release.
		CTraceUtils.trace((short) 3, true, "[disp sess op  ]  ", "cancel pressed");

	}

	/**
	 * Attaches the chosen user node to the session and logs the operation.
	 */
	@Override
	public void submit() {

		CTraceUtils.trace((short) 3, true, "[disp sess op  ]  ", "submit pressed");

		UserNodeData chUser;
		FilterableTreeNode chNode;

		TestNode testnode = (TestNode) parent.getTreeNode()
				.getUserObject();
		// The ids are sent to the services as strings.
		String testId = "" + testnode.getId();
		Calendar revisionDate = null;

		// gets the chosen node
		chNode = tree.getChosenNode();
		
		// if some user found
		if (chNode != null) {
			chUser = (UserNodeData) (chNode.getUserObject());
			String userId = "" + chUser.getId();
			// A result of 0 or more counts as success. A negative result shows the SQL error, and
			// nothing is logged or refreshed.
			if (ServiceLocator.getReportService().attachUser(
					testId, userId) >= 0) {
				
				// log operation
				String login = ServiceLocator.getDatabaseService()
						.getUserLogin(userId);
				revisionDate = Calendar.getInstance();
				// The operation is logged only after the attach has succeeded, stamped with the
				// current time.
				ServiceLocator
						.getUserService()
						.logOperation(
								"9",
								""
										+ testId,
								CCalendarUtils.calendarToString(revisionDate),
								"" + AppContext.currentUserId,
								"59",
								login);
				// refresh the workspace
				AppContext.workspace.refresh();
			}
			// database failed batch updated
			else {
				CUtils.showErrorMessage(this.panel, AppContext.dictionary
						.getTerm("error.title.Sql_error"), AppContext.dictionary
						.getTerm("error.content.Sql_error"), AppContext.dictionary
						.getTerm("error.resolution.Check_sql_access"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// no user is found
		else {
			// Reached when no node has been chosen; nothing is attached.
			CUtils.showErrorMessage(this.panel, AppContext.dictionary.getTerm("error.title.Missing_selection"),
			        AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user"),
			        AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
					JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Checks if the panel is single-selectable.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isSingleSelection() {
		// Stays false until setSelectable is called.
		return showingOnlySelected;
	}

	/**
	 * Returns the tree model of this panel.
	 * 
	 * @return NodeTree
	 */
	@Override
	public NodeTree getModel() {
		return tree;
	}

	/**
	 * Sets the ability to select some node in the specified panel.
	 * 
	 * @param b
	 *            A flag, allowing or interdicting the selection.
	 */
	@Override
	public void setSelectable(boolean b) {

		CTraceUtils.trace((short) 3, true, "[disp sess op  ]  ", "setting showing only selected nodes to " + b
				+ "...");

		this.showingOnlySelected = b;
	}

}
