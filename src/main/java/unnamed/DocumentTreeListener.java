/*
 * Listens to a document JTree and filters its selection events against the last expansion or
 * collapse and the two previous selections, so that only selections judged genuine are acted on.
 * For a NodeBase view, a genuine selection of a node not handled last checks that the node still
 * exists, may record a history entry, and swaps the main frame's document detail panel through
 * refreshPanel. For any other view, unless allowedTypes contains -1, the selection makes the node
 * the tree helper's single chosen node when the listener is writable and RadioMoveRenderer allows
 * the move. The expansion callbacks and setExpandedPath feed the path that the selection filter
 * compares against.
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

/**
 * Handles the selection and expansion events of a document tree.
 *
 */
public class DocumentTreeListener implements AppConstants,
		TreeExpansionListener, TreeSelectionListener {
	private final JTree tree;
	private final TreeView treeView;

	private final Vector allowedTypes;
	private final boolean readOnly;
	private final SearchTreeNode rootNode;

	/**
	 * Path and time in milliseconds of the latest expansion or collapse; a selection of this same
	 * path counts only when it arrives more than 200 ms after lastEventTime.
	 */
	private TreePath lastEventPath;
	private long lastEventTime;
	/**
	 * Unique id of the node most recently handled in the NodeBase branch; selecting a node with
	 * the same id again is skipped.
	 */
	public String lastSelectedKey;
	/**
	 * currentPath/currentTime and previousPath/previousTime keep the last two selection events;
	 * they shift at the end of every valueChanged call, whether or not the event was acted on.
	 */
	private TreePath currentPath = null;
	private long currentTime;
	private TreePath previousPath = null;
	private long previousTime;
	BaseTreePanel treeHelper;

	/**
	 * Constructs and initializes this handler.
	 *
	 * @param tree
	 *            tree object to manage.
	 */
	public DocumentTreeListener(JTree tree, TreeView treeView,
			Vector allowedTypes, SearchTreeNode rootNode, boolean readOnly) {
		this.tree = tree;
		this.treeView = treeView;
		this.allowedTypes = allowedTypes;
		this.rootNode = rootNode;
		this.readOnly = readOnly;

		// The helper is fetched once here; it stores the chosen node and supplies the tree table
		// repainted in valueChanged.
		treeHelper = this.treeView.getTree();
	}

	/**
	 * Invoked whenever a node is expanded.
	 *
	 * @param event
	 *            event.
	 */
	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		// Recording the expanded path and time lets valueChanged treat a selection of this path
		// within the next 200 ms as a side effect of the expansion; for example, expanded at 1000
		// and selected at 1150 fails that test, while 1250 passes it.
		lastEventPath = event.getPath();
		lastEventTime = CCalendarUtils.getCurrentTimeMillis();
	}

	/**
	 * Invoked whenever a node is collapsed.
	 *
	 * @param event
	 *            event.
	 */
	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		lastEventPath = event.getPath();
		lastEventTime = CCalendarUtils.getCurrentTimeMillis();
	}

	/**
	 * Invoked whenever the selection of the tree changes.
	 *
	 * @param event
	 *            event.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event) {
		CTraceUtils.trace(
				(short) 4,
				true,
				"[doc tree      ]  ",
				event.getOldLeadSelectionPath() + " --> "
						+ event.getNewLeadSelectionPath() + "\t\tPath="
						+ event.getPath());

		// Stamped before filtering, because the filter compares it with lastEventTime and
		// previousTime, and it later becomes currentTime.
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

		// only handle selections that are not redundant with a recent expansion or selection
		if ((event.getOldLeadSelectionPath() != null
				&& event.getNewLeadSelectionPath() != null && (event
				.getNewLeadSelectionPath().getParentPath() != null))
				|| (event.getOldLeadSelectionPath() == null
						&& event.getNewLeadSelectionPath() != null
						&& lastEventPath != null
						&& event.getNewLeadSelectionPath().toString()
								.equals(lastEventPath.toString()) && AppContext.lastSelectionTime > lastEventTime + 200)
				|| (event.getOldLeadSelectionPath() == null && event
						.getNewLeadSelectionPath().getParentPath() == null)
				|| (previousPath != null
						&& event.getPath().toString()
								.equals(currentPath.toString()) && event
						.getPath().toString().equals(previousPath.toString()) && AppContext.lastSelectionTime < previousTime + 200)) {
			// Reached when any of four cases holds: both the old and new lead paths exist and the
			// new one is below the root; there is no old lead, the new lead matches the last
			// expanded path as text and arrives more than 200 ms after it; there is no old lead
			// and the new lead is the root; or this path equals both recorded earlier paths and
			// comes within 200 ms of the older one.
			final SearchTreeNode currentTreeNodeObject = (SearchTreeNode) event
					.getPath().getLastPathComponent();

			// The cast to DocumentNodeData assumes that every node in a NodeBase view carries that
			// user object.
			if (treeView instanceof NodeBase && currentTreeNodeObject != null) {

				final DocumentNodeData data = (DocumentNodeData) currentTreeNodeObject
						.getUserObject();

				// Selecting the node handled last does nothing, so its detail panel is not
				// rebuilt.
				if (data.getUniqueId().equals(lastSelectedKey)) {
					CTraceUtils.trace(
							(short) 3,
							true,
							"[doc tree      ]  ",
							"######## skipped valueChanged("
									+ currentTreeNodeObject + "): redundant");
					return;
				} else {
					CTraceUtils.trace(
							(short) 3,
							true,
							"[doc tree      ]  ",
							"######## valueChanged("
									+ currentTreeNodeObject + ")");
				}

                // When the node no longer exists, the whole document tree is reloaded and
                // lastSelectedKey is left unchanged, so a later selection of the same id is not
                // treated as redundant.
                if(!ValidationUtils.checkObjectExists(treeView,  data)) {
                    AppContext.mainFrame.reloadDocumentTree(false);
                    return;
                }

				// Restamped after the existence check, so the currentTime recorded at the end
				// reflects this moment.
				AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
				// record a history entry for the selected node
				if (AppContext.historyEnabled) {
					AppContext.history.addEntry(new PageInfo(
							(short) 10, data));
				}

				// refresh panel
				lastSelectedKey = data.getUniqueId();
				// lastSelectedKey is set before the panel rebuild, so a selection event fired
				// during the refresh for the same node is skipped.
				refreshPanel(currentTreeNodeObject);

			} else if (!allowedTypes
					.contains(new Short((short) -1))
					&& currentTreeNodeObject != null) {

				// In a view that is not a NodeBase, a selection acts as a choice; -1 in
				// allowedTypes turns this branch off.
				final DocumentNodeData data = (DocumentNodeData) currentTreeNodeObject
						.getUserObject();
				CTraceUtils.trace((short) 4, true,
						"[doc tree      ]  ",
						"valueChanged()");

				final TreeTable treeTable = treeHelper.getTreeView();

				// Read-only listeners never change the choice; the node must also pass
				// RadioMoveRenderer.canMove against the allowed types and root.
				if (!readOnly
						&& RadioMoveRenderer.canMove(currentTreeNodeObject,
								allowedTypes, treeHelper, rootNode)) {

					data.setChoiceState(true);

					// deselect all others
					final SearchTreeNode previousNode = treeHelper
							.getChosenNode();
					// Keeps only one node chosen: the helper's previous chosen node is cleared
					// unless it is the one just chosen.
					if (previousNode != null
							&& previousNode != currentTreeNodeObject) {
						final TreeNodeData previousData = (TreeNodeData) previousNode
								.getUserObject();
						previousData.setChoiceState(false);
					}

					// Storing the node in the helper is what allows the next choice to clear it.
					treeHelper.setChosenNode(currentTreeNodeObject);

                    CTraceUtils.trace ((short) 3, true, "[doc tree      ]  ", "repainting...");

                    // Revalidating and repainting makes the changed choice states visible in the
                    // tree table.
                    treeTable.revalidate();
                    treeTable.repaint();

                }
			}
		}

		// Shifting happens for every event, so the fourth filter case can see three identical
		// paths in a row.
		previousPath = currentPath;
		previousTime = currentTime;
		currentPath = event.getPath();
		currentTime = AppContext.lastSelectionTime;
	}

	/**
	 * Set the last Expanded Path from an external source
	 *
	 * @param path
	 */
	public void setExpandedPath(TreePath path) {
		// Only the path changes; lastEventTime keeps the time of the last real expansion or
		// collapse, which is 0 before any, so then every selection of this path passes the 200 ms
		// test.
		lastEventPath = path;
	}

	/**
	 * Replaces the displayed panel depending on the element type.
	 *
	 * @param currentTreeNodeObject
	 *            currently selected tree node
	 */
	void refreshPanel(SearchTreeNode currentTreeNodeObject) {
		final TreeNodeData data = (TreeNodeData) currentTreeNodeObject
				.getUserObject();

		// Types 1, 3 and 30 each retire the current detail panel and install a new panel of a
		// matching class in the document split pane; any other type leaves the current panel in
		// place.
		switch (data.getType()) {
		case 1:
			CTraceUtils.trace((short) 3, true,
					"[doc tree      ]  ",
					"refreshing Panel for root: " + data.getName());
            // The old panel is shut down and emptied before the field is reassigned, because once
            // the field is replaced the old panel can no longer be reached.
            AppContext.mainFrame.documentDetailPanel.onOpen();
            AppContext.mainFrame.documentDetailPanel.getPanel().removeAll();
            AppContext.mainFrame.documentDetailPanel = new TabbedItemPanel(currentTreeNodeObject);
            AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDocumentSplitPane(),  AppContext.mainFrame.documentDetailPanel);
			break;

            case 3:
                    CTraceUtils.trace((short) 3, true,
							"[doc tree      ]  ",
							"refreshing Panel for folder: " + data.getName());
                    AppContext.mainFrame.documentDetailPanel.onOpen();
                    AppContext.mainFrame.documentDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.documentDetailPanel = new ItemPanel (
                            currentTreeNodeObject);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDocumentSplitPane(),  AppContext.mainFrame.documentDetailPanel);
                    break;

            case 30:
                    CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "refreshing Panel for document: " + data.getName());
                    AppContext.mainFrame.documentDetailPanel.onOpen();
                    AppContext.mainFrame.documentDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.documentDetailPanel = new DocumentDetailsPanel(
                            currentTreeNodeObject);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDocumentSplitPane(), AppContext.mainFrame.documentDetailPanel);
                    break;

            default:
                    break;
		}
	}
}
