/*
 * Reacts to a dashboard tree. Expand and collapse events only record the event path and time.
 * Selection changes that pass a filter take the selected item's object to its node in one of the
 * main frame's trees: the code checks the object still exists, records a history entry, looks the
 * node up by a type-and-id unique id in that tree's node map, then switches the main tabbed pane
 * to that tree and selects the node. Writes AppContext.lastSelectionTime and reaches the main
 * frame, history and node maps through AppContext.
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

public class DashboardTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {
    private final JTree tree;
    private final TreeView panel;
    private final Vector nodes;
    private final SearchTreeNode rootNode;
    /**
     * Path of the most recent expand or collapse, compared as text with the new lead path in
     * valueChanged; while it is still null, the second branch of the filter cannot pass.
     */
    private TreePath lastEventPath;
    /**
     * Millisecond time of that same event; a first selection must come more than 200 ms after it
     * to pass.
     */
    private long lastEventTime;
    
    public DashboardTreeListener (final JTree tree_, final TreeView panel_, final Vector nodes_, final SearchTreeNode rootNode_) {
        this.tree = tree_;
        this.panel = panel_;
        this.nodes = nodes_;
        this.rootNode = rootNode_;
    }
    
    @Override
    public void treeExpanded (final TreeExpansionEvent event) {
        this.lastEventPath = event.getPath();
        this.lastEventTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void treeCollapsed (final TreeExpansionEvent event) {
        this.lastEventPath = event.getPath();
        this.lastEventTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void valueChanged (final TreeSelectionEvent event) {
        CTraceUtils.trace((short) 4, true, "[dshb tree     ]  ",
                event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath()
                + "\t\tPath=" + event.getPath());
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        // Passes when the lead moves from one path to another, or on a first selection (no old
        // lead) of the last expanded or collapsed path more than 200 ms after that event. Example:
        // expanding at time 1000 and selecting that path at 1150 is ignored, since 1150 is not
        // above 1200; selecting it at 1250 passes. Clearing the selection (new lead null) never
        // passes.
        if ((event.getOldLeadSelectionPath() != null && event.getNewLeadSelectionPath() != null)
                || (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath() != null
                        && this.lastEventPath != null && event.getNewLeadSelectionPath().toString().equals(this.lastEventPath.toString())
                        && AppContext.lastSelectionTime > this.lastEventTime + 200)) {
            // getPath gives the event's first changed path, which need not be the new lead path
            // compared above when several paths change in one event.
            final SearchTreeNode lastSelectedNode = (SearchTreeNode) event.getPath().getLastPathComponent();
            final DefectNode userObject;
            // Navigation runs only when the panel is a NodeBase; the user object must be a
            // DefectNode or the cast throws ClassCastException.
            if (this.panel instanceof NodeBase && lastSelectedNode != null) {
                userObject = (DefectNode) lastSelectedNode.getUserObject();
                CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", ">>> valueChanged(): " + lastSelectedNode);
                // When the object no longer exists, the whole dashboard tree is reloaded and the
                // method returns without recording history or navigating.
                if (!ValidationUtils.checkObjectExists(this.panel, userObject)) {
                    AppContext.mainFrame.reloadDashboardTree();
                    return;
                }
                AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                if (AppContext.historyEnabled) {
                    // Adds a page-16 history entry for the object before navigating, only when
                    // history is enabled.
                    AppContext.history.addEntry(new PageInfo((short) 16, userObject));
                }
                String uniqueId;
                SearchTreeNode destinationNode;
                final String dataList = "";
                // Each case builds the unique id from its type and the object's id and looks it up
                // in one tree's node map: 6 in test nodes, 9 and 35 in campaign nodes, 10 in
                // defect nodes, 26, 27 and 28 in project nodes. A type with no case, or an id
                // missing from the map, leaves tabs and selection unchanged.
                switch (userObject.getType()) {
                    case 6:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to test: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 6, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getTestNodes().get(uniqueId);
                        if (destinationNode != null) {
                            // The tab is switched before the node is selected, so the selection
                            // lands in the tree now shown.
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getTestTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getTestTree().getTree(), destinationNode);
                        }
                        break;
                    case 9:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to campaign session: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 9, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getCampaignNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getCampaignTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getCampaignTree().getTree(), destinationNode);
                        }
                        break;
                    case 35:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to exploratory session: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 35, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getCampaignNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getCampaignTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getCampaignTree().getTree(), destinationNode);
                        }
                        break;
                    case 10:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to defect: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 10, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getDefectNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getDefectTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getDefectTree().getTree(), destinationNode);
                        }
                        break;
                    case 26:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to project: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 26, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getProjectNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getProjectTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getProjectTree().getTree(), destinationNode);
                        }
                        break;
                    case 27:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to task: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 27, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getProjectNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getProjectTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getProjectTree().getTree(), destinationNode);
                        }
                        break;
                    case 28:
                        CTraceUtils.trace((short) 3, true, "[dshb tree     ]  ", "moving to sprint: " + userObject.getName());
                        uniqueId = TreeNodeData.uniqueIdOf((short) 28, userObject.getId());
                        destinationNode = (SearchTreeNode) AppContext.getProjectNodes().get(uniqueId);
                        if (destinationNode != null) {
                            AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getProjectTree().getIndex());
                            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getProjectTree().getTree(), destinationNode);
                        }
                        break;
                }
            }
        }
    }
}
