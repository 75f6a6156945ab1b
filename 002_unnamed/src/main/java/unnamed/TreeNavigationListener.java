/*
 * Reacts to selection in a dashboard tree by jumping to the matching node in another dashboard
 * tab. The expansion callbacks record the path and time of the latest expand or collapse in
 * lastPath and lastEventTime. valueChanged reads these to decide whether a selection that starts
 * with no previous selection should be acted on. An accepted selection is checked for existence
 * and optionally pushed onto the history. It is then resolved by node type and id to a node in one
 * of the AppContext node maps, whose tab is selected before the node is selected in that tab's
 * tree model.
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

public class TreeNavigationListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {

    private final JTree tree;
    private final TreeProvider context;
    private final Vector items;
    private final FilterableTreeNode rootNode;
    /**
     * Path of the most recent expand or collapse. While it is null, a first selection is never
     * acted on.
     */
    private TreePath lastPath;
    private long lastEventTime;

    public TreeNavigationListener(JTree pTree, TreeProvider pProvider, Vector pItems, FilterableTreeNode pRootNode) {
        tree = pTree;
        context = pProvider;
        items = pItems;
        rootNode = pRootNode;
    }

    /**
     * Expanding and collapsing share the same bookkeeping, so either one counts for the 200 ms
     * check in valueChanged.
     */
    public void treeExpanded(TreeExpansionEvent e) {
        lastPath = e.getPath();
        lastEventTime = CCalendarUtils.getCurrentTimeMillis();
    }

    public void treeCollapsed(TreeExpansionEvent e) {
        lastPath = e.getPath();
        lastEventTime = CCalendarUtils.getCurrentTimeMillis();
    }

    public void valueChanged(TreeSelectionEvent e) {
        CTraceUtils.trace((short) 4, true, "[dshb tree     ]  ", e.getOldLeadSelectionPath() + " --> " + e.getNewLeadSelectionPath() + "\t\tPath=" + e.getPath());
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        // When both lead paths are set, the selection moved from one node to another and is
        // handled at once. Otherwise only a first selection (old null, new set) continues, and
        // only when it is on the path last expanded or collapsed and comes more than 200 ms after
        // that event. For example, with the event at t=1000, a selection at t=1200 is ignored and
        // one at t=1201 goes on. Clearing the selection always returns here.
        if ((e.getOldLeadSelectionPath() == null) || (e.getNewLeadSelectionPath() == null)) {
            if ((e.getOldLeadSelectionPath() != null) || (e.getNewLeadSelectionPath() == null)) {
                return;
            }
            if (lastPath == null) {
                return;
            }
            // Paths are compared by their string forms, not by identity.
            if (!e.getNewLeadSelectionPath().toString().equals(lastPath.toString())) {
                return;
            }
            if (AppContext.lastSelectionTime <= lastEventTime + 200L) {
                return;
            }
        }
        // getPath gives the first path changed by the event, and that node is the one acted on
        // below.
        FilterableTreeNode node = (FilterableTreeNode) e.getPath().getLastPathComponent();
        // Navigation runs only when the provider given to the constructor is a ProjectNode. Any
        // other provider leaves the selection unhandled.
        if (!(context instanceof ProjectNode)) {
            return;
        }
        if (node == null) {
            return;
        }
        NodeData d = (NodeData) node.getUserObject();
        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", ">>> valueChanged(): " + node);
        // A node whose object no longer exists resets the dashboard selection instead of
        // navigating.
        if (!ValidationUtils.checkObjectExists(context, d)) {
            AppContext.dashboard.resetSelection();
            return;
        }
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        // The history entry is pushed before the type is examined, so types with no case below are
        // still recorded.
        if (AppContext.historyEnabled) {
            AppContext.history.push(new PageEntry((short) 16, d));
        }
        String key = "";
        // Each case builds the node's unique id from its type and id and looks it up in the node
        // map for the target tab. On a hit it selects that tab first and then the node in that
        // tab's tree model; a miss does nothing. Types 9 and 35 share the session map and tab, and
        // 26, 27 and 28 share the project map and tab.
        switch (d.getType()) {
            case 6: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to test: " + d.getName());
                key = TestNode.uniqueIdOf((short) 6, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.testNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.TESTS_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.testsProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 9: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to campaign session: " + d.getName());
                key = TestNode.uniqueIdOf((short) 9, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.sessionNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.SESSIONS_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.sessionsProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 10: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to defect: " + d.getName());
                key = TestNode.uniqueIdOf((short) 10, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.defectNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.DEFECTS_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.defectsProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 26: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to project: " + d.getName());
                key = TestNode.uniqueIdOf((short) 26, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.projectNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.PROJECT_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.projectProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 27: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to task: " + d.getName());
                key = TestNode.uniqueIdOf((short) 27, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.projectNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.PROJECT_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.projectProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 28: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to sprint: " + d.getName());
                key = TestNode.uniqueIdOf((short) 28, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.projectNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.PROJECT_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.projectProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
            case 35: {
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to exploratory session: " + d.getName());
                key = TestNode.uniqueIdOf((short) 35, d.getId());
                FilterableTreeNode nodeToSelect = (FilterableTreeNode) AppContext.sessionNodes().get(key);
                if (nodeToSelect != null) {
                    AppContext.dashboard.tabs().setSelectedIndex(AppContext.SESSIONS_TAB);
                    TreeNodeSelector.invokeSelectNode(AppContext.dashboard.sessionsProvider().getModel(), (FilterableTreeNode) nodeToSelect);
                }
                break;
            }
        }
    }

}
