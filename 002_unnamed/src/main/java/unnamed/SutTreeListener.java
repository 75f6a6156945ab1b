/*
 * Reacts to selection changes in a tree and decides whether to act on each one, using the old and
 * new lead paths, the last expanded or collapsed path and the times of recent selections. When the
 * context is a ProjectNode, an accepted selection replaces the main window's details panel with
 * one that matches the node's type. Otherwise it makes the selected node the session's chosen
 * node. Expansion events and each handled selection record paths and times that later selections
 * are compared against.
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

public class SutTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {
	NodeTree treeSession;
	private final JTree tree;
	private final TreeProvider treeContext;
	private final Vector hiddenTypes;
	private final FilterableTreeNode nodeFilter;
	private final boolean autoSelect = true;
	/**
	 * Set by expansion and collapse events alike, and by setExpandedPath; new lead paths are
	 * compared with it by toString.
	 */
	private TreePath expandedPath;
	private long expandedTime;
	public String selectedKey;
	/**
	 * lastPath and previousPath hold the two most recent selection paths that reached the end of
	 * valueChanged, together with their times.
	 */
	private TreePath lastPath = null;
	private long lastTime;
	private TreePath previousPath = null;
	private long previousTime;

	public SutTreeListener(JTree jtree, TreeProvider treecontext, Vector hiddentypes, FilterableTreeNode nodefilter) {
		tree = jtree;
		treeContext = treecontext;
		hiddenTypes = hiddentypes;
		nodeFilter = nodefilter;
		treeSession = treeContext.getModel();
	}

	public void treeExpanded(TreeExpansionEvent event) {
		expandedPath = event.getPath();
		expandedTime = CCalendarUtils.getCurrentTimeMillis();
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		expandedPath = event.getPath();
		expandedTime = CCalendarUtils.getCurrentTimeMillis();
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent) {
		CTraceUtils.trace((short) 4, true, "[sut tree      ]  ",
				"" + treeselectionevent.getOldLeadSelectionPath() + " --> " + treeselectionevent.getNewLeadSelectionPath() + "\t\tPath="
						+ treeselectionevent.getPath());
		// Stamped before the test so the 200 ms comparisons below use this event's time.
		AppGlobals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
		// Four cases accept the event: a lead change to a non-root path; a first selection of the
		// path just expanded or collapsed, more than 200 ms after that; a first selection of the
		// root; or the same path a third time in a row, within 200 ms of the first of the earlier
		// two. Example: path P selected at 1000 and at 1100, then again at 1150, passes because
		// 1150 < 1000 + 200.
		if ((treeselectionevent.getOldLeadSelectionPath() != null && treeselectionevent.getNewLeadSelectionPath() != null && treeselectionevent
				.getNewLeadSelectionPath().getParentPath() != null)
				|| (treeselectionevent.getOldLeadSelectionPath() == null && treeselectionevent.getNewLeadSelectionPath() != null
						&& expandedPath != null && treeselectionevent.getNewLeadSelectionPath().toString().equals(expandedPath.toString()) && AppGlobals.lastSelectionTime > expandedTime + 200L)
				|| (treeselectionevent.getOldLeadSelectionPath() == null && treeselectionevent.getNewLeadSelectionPath().getParentPath() == null)
				|| (previousPath != null && treeselectionevent.getPath().toString().equals(lastPath.toString())
						&& treeselectionevent.getPath().toString().equals(previousPath.toString()) && AppGlobals.lastSelectionTime < previousTime + 200L)) {
			FilterableTreeNode filterabletreenode = (FilterableTreeNode) treeselectionevent.getPath().getLastPathComponent();
			if (treeContext instanceof ProjectNode && filterabletreenode != null) {
				SutNodeData nsobject = (SutNodeData) filterabletreenode.getUserObject();
				// selectedKey starts null, so the first selection is never treated as redundant.
				if (nsobject.getUniqueId().equals(selectedKey)) {
					CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "######## skipped valueChanged(" + filterabletreenode
							+ "): redundant");
					// This return and the one below skip the path and time bookkeeping at the end,
					// so ignored selections do not count toward the repeat test.
					return;
				}
				CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "######## valueChanged(" + filterabletreenode + ")");
				if (!ValidationUtils.checkObjectExists(treeContext, nsobject)) {
					AppGlobals.mainWindow.refresh(false);
					return;
				}
				AppGlobals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
				if (AppGlobals.historyEnabled) {
					AppGlobals.history.addPage(new PageEntry((short) 2, nsobject));
				}
				selectedKey = nsobject.getUniqueId();
				refreshPanel(filterabletreenode);
			} else if (!hiddenTypes.contains(new Short((short) -1)) && filterabletreenode != null) {
				SutNodeData nodeobject = (SutNodeData) filterabletreenode.getUserObject();
				CTraceUtils.trace((short) 4, true, "[sut tree      ]  ", "valueChanged()");
				NodeTableModel nodetablemodel = treeSession.getTreeView();
				if (RadioButtonCellRenderer.canMoveNode(filterabletreenode, hiddenTypes, treeSession, nodeFilter)) {
					// The new node is marked chosen and a different, previously chosen node is
					// unmarked; the table model is then revalidated and repainted so the change
					// shows.
					nodeobject.setChoiceState(true);
					FilterableTreeNode filterabletreenode1 = treeSession.getChosenNode();
					if (filterabletreenode1 != null && filterabletreenode1 != filterabletreenode) {
						((TestNode) filterabletreenode1.getUserObject()).setChoiceState(false);
					}
					treeSession.setChosenNode(filterabletreenode);
					CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "repainting...");
					nodetablemodel.revalidate();
					nodetablemodel.repaint();
				}
			}
		}
		previousPath = lastPath;
		previousTime = lastTime;
		lastPath = treeselectionevent.getPath();
		lastTime = AppGlobals.lastSelectionTime;
	}

	/**
	 * Changes the path without touching expandedTime, so the 200 ms check then measures from the
	 * last real expansion or collapse, or from 0 if there was none.
	 */
	public void setExpandedPath(TreePath path) {
		expandedPath = path;
	}

	void refreshPanel(FilterableTreeNode filterabletreenode) {
		TestNode node = (TestNode) filterabletreenode.getUserObject();
		// For types 1, 13, 3 and 11, the current details panel is cleaned up, its Swing panel is
		// emptied and a new panel for the node is shown; any other type leaves the current panel
		// in place.
		switch (node.getType()) {
		case 1:
			CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for root: " + node.getName());
			AppGlobals.mainWindow.detailsPanel.cleanup();
			AppGlobals.mainWindow.detailsPanel.getPanel().removeAll();
			AppGlobals.mainWindow.detailsPanel = new ObjectDetailsPanel(filterabletreenode);
			AppGlobals.mainWindow.showPanel(AppGlobals.mainWindow.getDetailsHolder(), AppGlobals.mainWindow.detailsPanel);
			break;
		case 13:
			CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for company: " + node.getName());
			AppGlobals.mainWindow.detailsPanel.cleanup();
			AppGlobals.mainWindow.detailsPanel.getPanel().removeAll();
			AppGlobals.mainWindow.detailsPanel = new CompanyPanel(filterabletreenode);
			AppGlobals.mainWindow.showPanel(AppGlobals.mainWindow.getDetailsHolder(), AppGlobals.mainWindow.detailsPanel);
			break;
		case 3:
			CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for folder: " + node.getName());
			AppGlobals.mainWindow.detailsPanel.cleanup();
			AppGlobals.mainWindow.detailsPanel.getPanel().removeAll();
			AppGlobals.mainWindow.detailsPanel = new TreeFolderPanel(filterabletreenode);
			AppGlobals.mainWindow.showPanel(AppGlobals.mainWindow.getDetailsHolder(), AppGlobals.mainWindow.detailsPanel);
			break;
		case 11:
			CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for sut: " + node.getName());
			AppGlobals.mainWindow.detailsPanel.cleanup();
			AppGlobals.mainWindow.detailsPanel.getPanel().removeAll();
			AppGlobals.mainWindow.detailsPanel = new ItemDetailsPanel6(filterabletreenode);
			AppGlobals.mainWindow.showPanel(AppGlobals.mainWindow.getDetailsHolder(), AppGlobals.mainWindow.detailsPanel);
			break;
		}
	}
}
