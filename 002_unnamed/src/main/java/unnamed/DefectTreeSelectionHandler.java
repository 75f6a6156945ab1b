/*
 * Turns a JTree's expansion and selection events into updates elsewhere in the application.
 * Expansion and collapse only record the path and its time. valueChanged stamps
 * AppContext.lastSelectionTime and filters the event. It then either swaps the main frame's detail
 * panel via refreshPanel when the provider is a ProjectNode, or makes the node the controller's
 * chosen node and repaints its table view. Events that are not returned from early then shift the
 * record of the last two selected paths.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DefectTreeSelectionHandler implements AppConstants,
	TreeExpansionListener, TreeSelectionListener, SelectionLevels {

    private final JTree tree;
    private final TreeProvider panel;
    private final Vector options;
    private final TreeNode2 rootNode;
    private final boolean active = true;
    /**
     * The path last expanded or collapsed, and its time. A selection with no previous lead that
     * equals this path is handled by that rule only after more than 200 ms.
     */
    private TreePath expandedPath;
    private long expandTime;
    /**
     * Unique id of the object last shown in the detail panel, used to skip repeated selections of
     * that object.
     */
    public String currentKey;
	
	/**
	 * The two preceding selection events and their times, read by the rule that accepts the same
	 * path selected three times in quick succession.
	 */
	private TreePath lastPath = null;
	private long lastTime;
	private TreePath previousPath = null;
	private long previousTime;
	
	NodeTree controller;
    
    public DefectTreeSelectionHandler(JTree tree, TreeProvider panel, Vector options, TreeNode2 rootNode) {
		this.tree = tree;
		this.panel = panel;
		this.options = options;
		this.rootNode = rootNode;
		this.controller = panel.getModel();
    }
   
    @Override
    public void treeExpanded(TreeExpansionEvent evt) {
	expandedPath = evt.getPath();
	expandTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent evt) {
	expandedPath = evt.getPath();
	expandTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
	CTraceUtils.trace((short) 4, true, "[defect tree   ]  ",
		evt.getOldLeadSelectionPath() + " --> "
			+ evt.getNewLeadSelectionPath() + "\t\tPath="
			+ evt.getPath());
	// Stamped before the filter because its 200 ms tests read this value. Under the expansion
	// rule, a path expanded at expandTime 1000 and selected at 1150 is ignored, and at 1250 it is
	// handled. A path equal to both lastPath and previousPath counts only before previousTime +
	// 200.
	AppContext.lastSelectionTime = CCalendarUtils
		.getCurrentTimeMillis();
	// handles real selection changes, reselection of a just expanded or
	// collapsed path, the root, and the same path selected again within 200 ms
	if (((evt.getOldLeadSelectionPath() != null
		&& evt.getNewLeadSelectionPath() != null && evt
		.getNewLeadSelectionPath().getParentPath() != null) || (evt
		.getOldLeadSelectionPath() == null
		&& evt.getNewLeadSelectionPath() != null
		&& expandedPath != null
		&& evt.getNewLeadSelectionPath().toString()
		.equals(expandedPath.toString()) && AppContext.lastSelectionTime > expandTime + 200))
		|| (evt.getOldLeadSelectionPath() == null && evt
			.getNewLeadSelectionPath().getParentPath() == null)
		|| (previousPath != null
		&& evt.getPath().toString().equals(lastPath.toString())
		&& evt.getPath().toString()
			.equals(previousPath.toString()) && AppContext.lastSelectionTime < previousTime + 200)) {
	    TreeNode2 node = (TreeNode2) evt.getPath()
		    .getLastPathComponent();
	    if (panel instanceof ProjectNode && node != null) {
		DefectNodeData userObject = (DefectNodeData) node.getUserObject();
		// Returning here, or after the existence check below, also leaves lastPath and
		// previousPath unchanged.
		if (userObject.getUniqueId().equals(currentKey)) {
		    CTraceUtils.trace((short) 3,
			    true, "[defect tree   ]  ",
			    "######## skipped valueChanged(" + node
				    + "): redundant");
		    return;
		}
		CTraceUtils.trace((short) 3, true,
			"[defect tree   ]  ", "######## valueChanged(" + node + ")");
		// security: ensure that the item selected still exists !
		if (!ValidationUtils.checkObjectExists(panel,
			userObject)) {
		    // An object that no longer exists makes the main frame rebuild the tree instead of
		    // showing a panel.
		    AppContext.mainFrame.refreshTree(false);
		    return;
		}

		AppContext.lastSelectionTime = CCalendarUtils
			.getCurrentTimeMillis();
		// Entries are added only when history is enabled, but the history view is refreshed either
		// way.
		if (AppContext.historyEnabled) {
		    AppContext.navigationHistory
			    .addEntry(new PageEntry(
				    (short) 9,
				    userObject));
		}
		AppContext.navigationHistory.refresh();
		currentKey = userObject.getUniqueId();
		// TABPANE -> actualizes according Object INFO panel
		refreshPanel(node);
	    } else if (!options.contains(new Short((short) -1)) && node != null) {
		DefectNodeData userObject = (DefectNodeData) node
			.getUserObject();
		CTraceUtils.trace((short) 4,
			true, "[defect tree   ]  ", "valueChanged()");
		NodeTableModel tableView = controller.getTreeView();

		// The new node is flagged before the old choice is cleared, and the check choice != node
		// keeps a reselected node flagged.
		if (RadioButtonCellRenderer.canMoveNode(node, options, controller,
			rootNode)) {
		    userObject.setSelected(true);
		    // deselect previous selected node
		    TreeNode2 choice = controller.getChosenNode();
		    if (choice != null && choice != node) {
			TestNode tn = (TestNode) choice
				.getUserObject();
			tn.setSelected(false);
		    }
		    controller.setChosenNode(node);
		    CTraceUtils.trace((short) 3,
			    true, "[defect tree   ]  ", "repainting...");
		    tableView.revalidate();
		    tableView.repaint();
		}
	    }
	}
	// Shift the history: after three selections of path P, the third test sees previousPath P and
	// lastPath P.
	previousPath = lastPath;
	previousTime = lastTime;
	lastPath = evt.getPath();
	lastTime = AppContext.lastSelectionTime;

    }

    /**
     * Replaces the compared path without touching expandTime, so the 200 ms window still counts
     * from the last expansion or collapse.
     */
    public void setExpandedPath(TreePath expandedPath) {
	this.expandedPath = expandedPath;
    }

    /** ****************************************************************************************************************
     * TREE NODE Selected --> Refresh Panel
     * 
     * @param node Node
     */

    void refreshPanel(TreeNode2 node) {
	// Each handled type disposes the current panel's components and empties its panel2 before a
	// new panel for the node replaces AppContext.mainFrame.detailPanel and is shown in the detail
	// container. Types other than 1, 2, 3 and 10 keep the current panel.
	TestNode obj = (TestNode) node.getUserObject();
	switch (obj.getType()) {
	case 1:
	    CTraceUtils.trace((short) 3, true,
		    "[defect tree   ]  ", "refreshing Panel for root: "
			    + obj.getName());
	    AppContext.mainFrame.detailPanel.disposeComponents();
	    AppContext.mainFrame.detailPanel.getPanel2().removeAll();
	    AppContext.mainFrame.detailPanel = new ObjectDetailsPanel(node);
	    AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
	    break;
	case 2:
	    CTraceUtils.trace((short) 3, true,
		    "[defect tree   ]  ", "refreshing Panel for category: "
			    + obj.getName());
	    AppContext.mainFrame.detailPanel.disposeComponents();
	    AppContext.mainFrame.detailPanel.getPanel2().removeAll();
	    AppContext.mainFrame.detailPanel = new ItemDetailPanel(node);
	    AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
	    break;
	case 3:
	    CTraceUtils.trace((short) 3, true,
		    "[defect tree   ]  ", "refreshing Panel for folder: "
			    + obj.getName());
	    AppContext.mainFrame.detailPanel.disposeComponents();
	    AppContext.mainFrame.detailPanel.getPanel2().removeAll();
	    AppContext.mainFrame.detailPanel = new TreeFolderPanel(node);
	    AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
	    break;
	case 10:
	    CTraceUtils.trace((short) 3, true,
		    "[defect tree   ]  ", "refreshing Panel for defect: "
			    + obj.getName());
	    // Defect nodes pick their panel by AppContext.currentForm. Forms 3 to 6 share one panel
	    // class, and any other form keeps the current panel.
	    switch (AppContext.currentForm) {
	    case 1:
		AppContext.mainFrame.detailPanel.disposeComponents();
		AppContext.mainFrame.detailPanel.getPanel2().removeAll();
		AppContext.mainFrame.detailPanel =
			new ItemDetailsPanel12(node);
		AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
		break;
	    case 2:
		AppContext.mainFrame.detailPanel.disposeComponents();
		AppContext.mainFrame.detailPanel.getPanel2().removeAll();
		AppContext.mainFrame.detailPanel = new StatisticsView(node);
		AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
		break;
	    case 3:
	    case 4:
	    case 5:
	    case 6:
		AppContext.mainFrame.detailPanel.disposeComponents();
		AppContext.mainFrame.detailPanel.getPanel2().removeAll();
		AppContext.mainFrame.detailPanel =
			new ItemDetailsPanel10(node);
		AppContext.mainFrame.showDetailPanel(AppContext.mainFrame.getDetailContainer(), AppContext.mainFrame.detailPanel);
		break;
	    default:
	    }
	    break;
	default:
	    break;
	}
    }

}
