/*
 * Reacts to expansion and selection events of one JTree, turning selections that pass a timing
 * gate into either a chosen-node mark or a rebuilt detail panel. Expansion and collapse only
 * record a path and a time. valueChanged compares a new selection with that record and with its
 * own memory of the last two selection events, using 200 ms windows. For hosts that are not a
 * NodeBase, the selected node becomes the controller's chosen node. For NodeBase hosts,
 * refreshPanel replaces the main frame's agent detail panel.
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

public class AgentTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {
    private final JTree tree;
    private final TreeView host;
    /**
     * Tested with Vector.contains(new Short(-1)), which uses equals, so only a Short entry of -1
     * blocks choosing; an Integer -1 does not.
     */
    private final Vector blockedTypes;
    private final boolean readOnly;
    private final SearchTreeNode treeNode;
    private TreePath expandedPath;
    private long expandTime;
    public String lastValueKey;
    /**
     * The last and prev pairs shift on every event that reaches the end of valueChanged, so
     * prevSelPath is non-null only after lastSelPath has been set.
     */
    private TreePath lastSelPath = null;
    private long lastSelTime;
    private TreePath prevSelPath = null;
    private long prevSelTime;
    
    BaseTreePanel controller;
    
	public AgentTreeListener(JTree p_tree, TreeView p_host, Vector p_blockedTypes,  SearchTreeNode p_treeNode, boolean p_readOnly) {
        tree = p_tree;
        host = p_host;
        blockedTypes = p_blockedTypes;
		treeNode = p_treeNode;
        readOnly = p_readOnly;
        controller = p_host.getTree();
	}

	@Override
	public void treeExpanded(TreeExpansionEvent tee) {
		expandedPath = tee.getPath();
		expandTime = CCalendarUtils.getCurrentTimeMillis();
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent tee) {
		// Collapse writes the same two fields, so a first selection of a just-collapsed path is
		// judged like one after an expansion.
		expandedPath = tee.getPath();
		expandTime = CCalendarUtils.getCurrentTimeMillis();
	}

	@Override
	public void valueChanged(final TreeSelectionEvent tse) {

        CTraceUtils.trace((short) 4, true, "[agent tree    ]  ", tse.getOldLeadSelectionPath() + " --> " + tse.getNewLeadSelectionPath() + "\t\tPath=" + tse.getPath());

		// Stamped before the gate, which compares this time with expandTime + 200 and with
		// prevSelTime + 200. The accepted cases are: a move between two paths to a non-root node;
		// a first selection of exactly the path last expanded or collapsed, more than 200 ms after
		// that event; a first selection of the root; and a third event in a row on the same path,
		// within 200 ms of the event before last.
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
		// the selection is handled only in these cases, using the timing of the last expansion and of the previous selections
		if ((tse.getOldLeadSelectionPath() != null && tse.getNewLeadSelectionPath() != null && tse.getNewLeadSelectionPath().getParentPath() != null) || (tse.getOldLeadSelectionPath() == null && tse.getNewLeadSelectionPath() != null && expandedPath != null && tse.getNewLeadSelectionPath().toString().equals(expandedPath.toString())  && AppContext.lastSelectionTime > expandTime+200) || (tse.getOldLeadSelectionPath() == null && tse.getNewLeadSelectionPath().getParentPath() == null) || (prevSelPath != null && tse.getPath().toString().equals(lastSelPath.toString()) && tse.getPath().toString().equals(prevSelPath.toString()) && AppContext.lastSelectionTime < prevSelTime+200) ) {

			// The node comes from the event's first changed path, not from the new lead path.
			SearchTreeNode lastSelNode = (SearchTreeNode) tse.getPath().getLastPathComponent();

			if (!(host instanceof NodeBase) || lastSelNode == null) {
				if (blockedTypes.contains(new Short((short) -1)) || lastSelNode == null) {
				} else {
					AgentNodeData nodeData = (AgentNodeData) lastSelNode.getUserObject();
					CTraceUtils.trace((short) 4, true, "[agent tree    ]  ", "valueChanged()");

					TreeTable tt = controller.getTreeView();

					if (!readOnly && RadioMoveRenderer.canMove(lastSelNode, blockedTypes, controller, treeNode)) {
						nodeData.setChoiceState(true);
						SearchTreeNode prevNode = controller.getChosenNode();
						if (prevNode != null) {
							// Identity check: when the same node is reselected, clearing its state
							// would undo the setChoiceState(true) just made above.
							if (prevNode != lastSelNode) {
								TreeNodeData prevNodeData = (TreeNodeData) prevNode.getUserObject();
								prevNodeData.setChoiceState(false);
							}
						}
						controller.setChosenNode(lastSelNode);

						CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "repainting...");
						tt.revalidate();
						tt.repaint();
					}
				}
			} else {
				AgentNodeData nodeData = (AgentNodeData) lastSelNode.getUserObject();
				// Returning here, or after the reload below, skips the history shift at the end of
				// the method, so the last and prev selection record keeps its older values.
				if (nodeData.getUniqueId().equals(lastValueKey)) {
					CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "######## skipped valueChanged(" + lastSelNode + "): redundant");
					return;
				}
				CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "######## valueChanged(" + lastSelNode + ")");
				if (!ValidationUtils.checkObjectExists(host, nodeData)) {
					AppContext.mainFrame.reloadAgentTree(false);
					return;
				}

				AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
				if (AppContext.historyEnabled) { AppContext.history.addEntry(new PageInfo((short) 3, nodeData)); }
				// Set before refreshPanel, so a repeated event for the same node is skipped by the
				// check above.
				lastValueKey = nodeData.getUniqueId();
				refreshPanel(lastSelNode);
			}
		}
		prevSelPath = lastSelPath;
		prevSelTime = lastSelTime;
		lastSelPath = tse.getPath();
		lastSelTime = AppContext.lastSelectionTime;
	}

    /**
     * Changes only the path; expandTime keeps the time of the last real expansion or collapse, so
     * the 200 ms test still uses that time.
     */
    public void setExpandedPath(TreePath p_expandedPath) { this.expandedPath = p_expandedPath; }

	/**
	 * Acts only on node types 1, 3 and 24. Each of these calls onOpen on the outgoing panel and
	 * empties it before installing the new one in the agent split pane. The parameter hides the
	 * treeNode field.
	 */
	void refreshPanel(SearchTreeNode treeNode) {
		TreeNodeData nodeData = (TreeNodeData) treeNode.getUserObject();
		switch (nodeData.getType()) {
			case 1:
			    CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "refreshing Panel for root: " + nodeData.getName());
                AppContext.mainFrame.agentDetailPanel.onOpen();
                AppContext.mainFrame.agentDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.agentDetailPanel = new TabbedItemPanel(treeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getAgentSplitPane(), AppContext.mainFrame.agentDetailPanel);
				break;
			case 3:
					CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "refreshing Panel for folder: " + nodeData.getName());
	                AppContext.mainFrame.agentDetailPanel.onOpen();
	                AppContext.mainFrame.agentDetailPanel.getPanel().removeAll();
					AppContext.mainFrame.agentDetailPanel = new ItemPanel(treeNode);
					AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getAgentSplitPane(), AppContext.mainFrame.agentDetailPanel);
				break;
			case 24:
	                CTraceUtils.trace((short) 3, true, "[agent tree    ]  ", "refreshing Panel for agent: " + nodeData.getName());
	                AppContext.mainFrame.agentDetailPanel.onOpen();
	                AppContext.mainFrame.agentDetailPanel.getPanel().removeAll();
	                AppContext.mainFrame.agentDetailPanel = new AgentDetailsPanel(treeNode);
					AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getAgentSplitPane(), AppContext.mainFrame.agentDetailPanel);
                break;
		}
	}
}
