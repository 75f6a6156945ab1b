package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Content panel containing a tree of requirements with their coverage.
 * <p>
 * The tree is displayed in read-only mode.
 */
public class RequestDisplayPanel extends NodeSubPanel implements AppConstants,
		TreeView {
	// main parts of the panel
	protected RequirementTreePanel tree;
	// other flags
	private boolean showOnlySelected = false;

	/**
	 * Main constructor.
	 * 
	 * @param parent
	 * @param root
	 * @param nodeCheckState
	 *            table which tracks each node's checked state (Key: unique node
	 *            ID, Value: state).
	 * @param nodeExpandedState
	 *            table which tracks each node's expanded state (Key: unique node
	 *            ID, Value: state). Note: Used for initial expansion state only,
	 *            afterwards, it's ignored.
	 * @param coverage
	 *            coverage of the nodes to display (Key: node ID).
	 */
	public RequestDisplayPanel(BaseNodePanel parent,
			String initialState /* dummy */, SearchTreeNode root,
			Hashtable nodeCheckState, Hashtable nodeExpandedState,
			Hashtable coverage) {
		// call superclass
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ",
				"disp panel list constructed");
		// create the tree
		tree = new RequirementTreePanel(this);
		// The tree must be built first: the coverage lookup below relies on its node table.
		tree.buildTree((short) 7, root, nodeCheckState, nodeExpandedState);
		// just display the provided coverage nodes
		Hashtable nodes = new Hashtable();
		Vector selectedNodes = new Vector();
		// Coverage keys are Integer ids turned into type-4 unique ids. Ids with no node in the
		// tree are skipped without notice.
		Enumeration keys = coverage.keys();
		while (keys.hasMoreElements()) {
			// get data and build key
			int spec = ((Integer) keys.nextElement()).intValue();
			String key = TreeNodeData.uniqueIdOf(
					(short) 4, spec);
			// get the node itself and check if it exists
			SearchTreeNode srNode = (SearchTreeNode) tree.getNodeTable().get(key);
			if (srNode != null) {
				// The stats table is keyed by tree node, with the coverage value taken from the
				// coverage table.
				nodes.put(srNode, coverage.get(spec));
				selectedNodes.add(srNode);
			}
		}
		// set table for coverage nodes to be displayed
		tree.setAllCoverageStats(nodes);
		// make sure there is a check on each selected node
		tree.setNodesSelectState(selectedNodes, (short) 2);
		// display all items
		tree.getButtonPanel().selectFilterToggle.setSelected(true);
		ActionHandler.applyNodeVisibility(this, true);
		// if the number of nodes is reduced, expand all
		if (selectedNodes.size() < AppContext.settings
				.getMaxNumberSelectedNodesAutoExpanded())
			tree.expandAll();
		// create the panel for the tree
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
		this.panel.add(tree.getPanel(), BorderLayout.CENTER);
	}
	
	// ACCESSORS
	
	@Override
	public boolean isEditable() {
		// Backed by the show-only-selected flag, not by any edit state.
		return showOnlySelected;
	}

	@Override
	public BaseTreePanel getTree() {
		return tree;
	}
	
	@Override
	public void setEditable(boolean editable) {
		CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ",
				"setting showing only selected nodes to " + editable + "...");
		this.showOnlySelected = editable;
	}
}
