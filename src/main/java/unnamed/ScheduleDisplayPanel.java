package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Content panel containing a tree of schedules.
 */
public class ScheduleDisplayPanel extends NodeSubPanel implements AppConstants,
		TreeView {
	// main parts of the panel
	private final ControlBar buttonBar;
	protected NodeTreePanel tree;
	// other flags
	private boolean showOnlySelected = false;

	/**
	 * Main constructor.
	 * 
	 * @param parent
	 * @param nodeName
	 * @param root
	 * @param nodeId
	 * @param nodeCheckState
	 *            table which tracks each node's checked state (Key: unique node
	 *            ID, Value: state).
	 * @param nodeExpandedState
	 *            table which tracks each node's expanded state (Key: unique node
	 *            ID, Value: state). Note: Used for initial expansion state only,
	 *            afterwards, it's ignored.
	 */
	public ScheduleDisplayPanel(BaseNodePanel parent, String nodeName,
			SearchTreeNode root, int nodeId, Hashtable nodeCheckState,
			Hashtable nodeExpandedState) {
		// call superclass
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ",
				"disp panel list constructed");
		// create a new button bar
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		// create the tree
		tree = new NodeTreePanel(this);
		// allow only schedule nodes
		@SuppressWarnings("unchecked")
		Vector ttypes = new Vector();
		// The tree is built with schedule nodes (type 12) only.
		ttypes.add(Short.valueOf((short) 12));
		// Feature 757 selects the build mode here and whether the toolbar is added below. Both
		// checks must stay in step.
		if (AppContext.hasRight(757))
			tree.buildTree((short) 6, ttypes, root, nodeCheckState,
					nodeExpandedState);
		else
			tree.buildTree((short) 7, ttypes, root, nodeCheckState,
					nodeExpandedState);
		// send a request to select the node regardless its visibility
		String uniqueId = TreeNodeData.uniqueIdOf((short) 12,
				nodeId);
		// Null when the node is not in the tree. The calls below then throw and end up in the
		// catch, which traces it as an access-rights case.
		SearchTreeNode nodeToSelect = (SearchTreeNode) tree.getNodeTable()
				.get(uniqueId);
		// The choice state is set before the node is chosen, and the path is expanded last so the
		// chosen node is visible.
		try {
			// try to use the method of the tree for selection and make the path
			// of this node visible
			((TreeNodeData) nodeToSelect.getUserObject()).setChoiceState(true);
			tree.setChosenNode(nodeToSelect);
			tree.expandToNode(nodeToSelect);
		} catch (Exception e) {
			// otherwise access can be denied
			CTraceUtils.trace((short) 2, true, "[disp sch op   ]  ",
					"object not visible with current access rights");
		}
		// create the panel for the tree
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
		this.panel.add(tree.getPanel(), BorderLayout.CENTER);
		// create the toolbar
		if (AppContext.hasRight(757))
			this.panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	// ACCESSORS

	@Override
	public boolean isEditable() {
		return showOnlySelected;
	}

	@Override
	public BaseTreePanel getTree() {
		return tree;
	}

	@Override
	public void setEditable(boolean editable) {
		CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ",
				"setting showing only selected nodes to " + editable + "...");
		this.showOnlySelected = editable;
	}

	/**
	 * Cancel.
	 */
	@Override
	public void dispose() {
		// Only traced: nothing is written to the DB on cancel.
		CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ",
				"cancel pressed");
	}

	/**
	 * Submit: associate protocol with schedule in DB.
	 */
	@Override
	public void submit() {
		// note it for log
		CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ",
				"submit pressed");
		// get ID of protocol
		TreeNodeData nodeData = (TreeNodeData)parent.getModel().getUserObject();
		// The protocol id comes from the parent panel's node, not from this tree.
		String protocolId = ""+nodeData.getId();
		String scheduleId = null;
		// get user selected in edit tree
		SearchTreeNode scheduleToSelect = tree.getChosenNode();
		// Nothing is inserted without a chosen node. An error message is shown instead.
		if (scheduleToSelect != null) {
			// fetch user information
			UserNodeData userNodeData = (UserNodeData) scheduleToSelect
					.getUserObject();
			// A negative result from insertLink means the SQL request failed. Any other result
			// finishes without a message.
			scheduleId = "" + userNodeData.getId();
			// insert -> normal case into the DB
			if (ServiceRegistry.getRoleDao().updateScheduleOperator(protocolId,
					scheduleId) < 0) {
				// in the case (sql request error), show message
				CUtils
						.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"),
								AppContext.translator.getTerm("error.content.Sql_error"),
								AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
			}
		} else {
			// show an error message asking to select an item of user
			CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Missing_selection"),
					AppContext.translator.getTerm("error.content._Missing_selection","element.user"), AppContext.translator
							.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
		}
	}
}
