/*
 * Listens to expansion and selection on a test tree and decides, per selection event, whether to
 * refresh the detail view for the new node. Expansion events store a path and time; valueChanged
 * compares these, plus the last two selection paths and times, against a 200 ms window to separate
 * deliberate selections from clicks that only expand, collapse or repeat. On refresh it checks
 * that the node still exists, records history, refreshes subnodes, swaps the main frame's detail
 * panel through refreshPanelForNode and, where allowed, moves the chosen-node marker. The
 * TestTreeBuilder behind the view supplies the tree type, the filter state and the buttons.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TestTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {

    private final JTree tree;
    
    private final Vector selectableTypes;
    
    private final SearchTreeNode rootNode;
    
    private final TreeView panel;
    
    /**
     * Last path expanded or collapsed; also overwritten by each refresh and by setExpansionPath.
     */
    private TreePath expansionPath;
    
    private long expansionTime;
    
    /**
     * Unique id of the last refreshed node, used only to avoid repeating the trace for the same
     * node.
     */
    public String lastName;
    
    /**
     * Path and time of the latest selection event, shifted into previousPath and previousTime at
     * the end of each handled event.
     */
    private TreePath currentPath = null;
    
    private long currentTime;
    
    private TreePath previousPath = null;
    
    private long previousTime;
    
    TestTreeBuilder treeState;
    
    /**
     * True for tree types 6, 7 and 11, where any event with a non-null new lead path refreshes.
     */
    boolean radioEnabled;

    /**
     * @param tree the listened tree
     * @param panel the view holding the tree
     * @param selectableTypes selectable node types
     * @param rootNode root tree node
     */
    public TestTreeListener(final JTree tree, TreeView panel, final Vector selectableTypes, final SearchTreeNode rootNode) {
        this.tree = tree;
        this.panel = panel;
        this.selectableTypes = selectableTypes;
        this.rootNode = rootNode;
        // The cast requires the view's tree to be a TestTreeBuilder, otherwise construction throws
        // ClassCastException.
        this.treeState = (TestTreeBuilder) this.panel.getTree();
        this.radioEnabled = (treeState.getTreeType() == 6 ||
         treeState.getTreeType() == 7 || treeState.getTreeType() == 11);
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        // Expanding and collapsing record the same data, so the 200 ms check treats both alike.
        expansionPath = event.getPath();
        expansionTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        expansionPath = event.getPath();
        expansionTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        CTraceUtils.trace((short) 4, true, "[test tree     ]  ", this.toString() + ": " + event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath() + "\t\tPath=" + event.getPath());
        // Stamped first so the timing checks below compare this event against expansionTime and
        // previousTime.
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

        //check to avoid buttons activation during dispatch
        if (treeState.getTreeType() == 10 && treeState.getStateFilter() == 11) {
            final TreePath[] paths = panel.getTree().getTreeView().getTree().getSelectionModel().getSelectionPaths();
            if (paths != null) {
                final JButton abortButton = treeState.getButtonPanel().createBugsButton;
                final JButton saveButton = treeState.getButtonPanel().linkToBugsButton;
                int i = 0;
                boolean allowActiveBoutons = true;
                SearchTreeNode selectedNode;
                TestNodeData tnd;

                // The two buttons stay enabled only if every selected node is of type 6 with a
                // status other than 1; one other node disables both.
                for (i = 0; i < paths.length; i++) {
                    selectedNode = (SearchTreeNode) paths[i].getLastPathComponent();
                    if (selectedNode != null) {
                        tnd = (TestNodeData) selectedNode.getUserObject();
                        if (tnd.getType() != 6 || tnd.getStatus() == 1) {
                            allowActiveBoutons = false;
                        }
                    }
                } //end of for
                // Either button may be absent from the button panel, hence the null checks on
                // each.
                if (allowActiveBoutons) {
                    if (abortButton != null) {
                        abortButton.setEnabled(true);
                    }
                    if (saveButton != null) {
                        saveButton.setEnabled(true);
                    }
                } else {
                    if (abortButton != null) {
                        abortButton.setEnabled(false);
                    }
                    if (saveButton != null) {
                        saveButton.setEnabled(false);
                    }
                }
            }
        }

        boolean refresh = false;
        if (radioEnabled) {
            refresh = event.getNewLeadSelectionPath() != null;
        } else {
            // Outside radio mode a refresh happens if: the lead moves to another non-root path;
            // the first selection hits the path just expanded or collapsed more than 200 ms after
            // that (expanded at 1000, selected at 1150 means no refresh, at 1250 means refresh);
            // the first selection is the root; or the same path is hit a third time within 200 ms
            // of the previous hit. previousPath is only copied from currentPath, so a non-null
            // previousPath means currentPath is set.
            refresh =  (event.getOldLeadSelectionPath() != null && event.getNewLeadSelectionPath() != null && event.getNewLeadSelectionPath().getParentPath() != null) ||
             (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath() != null && expansionPath != null &&
             event.getNewLeadSelectionPath().toString().equals(expansionPath.toString()) && (AppContext.lastSelectionTime > expansionTime + 200)) ||
             (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath().getParentPath() == null) ||
             (previousPath != null && event.getPath().toString().equals(currentPath.toString()) && event.getPath().toString().equals(previousPath.toString()) && AppContext.lastSelectionTime < previousTime + 200);
        }
        if (refresh) {
            //refresh the detail view for the selected node
            final TreePath leadPath = event.getNewLeadSelectionPath() != null ? event.getNewLeadSelectionPath() : event.getPath();
            // Stored so the next event's expansion comparison sees the node just refreshed.
            expansionPath = leadPath;

            final SearchTreeNode selectedNode = (SearchTreeNode) leadPath.getLastPathComponent();
            if (selectedNode != null) {
                final TestNodeData tnd = (TestNodeData) selectedNode.getUserObject();
                if (!tnd.getUniqueId().equals(lastName)) {
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "######## valueChanged(" + selectedNode + ")");
                }

                // A node deleted elsewhere triggers a test tree reload and an early return, which
                // also skips the path and time bookkeeping at the end.
                if (!ValidationUtils.checkObjectExists(panel, tnd)) {
                    AppContext.mainFrame.reloadTestTree(false);
                    return;
                }

                // History entries of page type 7 are recorded only when the view is a NodeBase.
                if (panel instanceof NodeBase) {
                    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                    if (AppContext.historyEnabled) {
                        AppContext.history.addEntry(new PageInfo((short) 7, tnd));
                    }
                }

                //refresh subnodes
                if (this.treeState.getStateFilter() != -1) {
                    // A filter state of -1 means no subtree refresh is done.
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing subnodes tree for node: " + tnd.getName());
                    this.treeState.refreshSubtree(selectedNode);
                }

                lastName = tnd.getUniqueId();
                refreshPanelForNode(selectedNode);

                // Vector.contains uses equals, so any Short of -1 in selectableTypes turns the
                // chosen-node handling off.
                if (!selectableTypes.contains(new Short((short) -1))) {
                    CTraceUtils.trace((short) 4, true, "[test tree     ]  ", "valueChanged() - radio button");
                    final TreeTable table = this.treeState.getTreeView();
                    
                    // Only nodes RadioMoveRenderer accepts become chosen; the previous chosen node
                    // is cleared so at most one node holds the choice state.
                    if (RadioMoveRenderer.canMove(selectedNode, selectableTypes, treeState, rootNode)) {
                        tnd.setChoiceState(true);
                        final SearchTreeNode chosenNode = this.treeState.getChosenNode();
                        if (chosenNode != null && chosenNode != selectedNode) {
                            ((TreeNodeData) chosenNode.getUserObject()).setChoiceState(false);
                        }
                        treeState.setChosenNode(selectedNode);

                        CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "repainting...");
                        // Revalidate and repaint make the table redraw both the new and the
                        // cleared choice markers.
                        table.revalidate();
                        table.repaint();
                    }
                }
            }
        }

        // Runs for every event that did not return early, keeping the last two selections for the
        // repeated-click check.
        this.previousPath = this.currentPath;
        this.previousTime = this.currentTime;
        this.currentPath = event.getPath();
        this.currentTime = AppContext.lastSelectionTime;
    }

    /**Sets selected path and expansionPath handle
     *
     * @param selectedPath selected path to set
     */
    public void setExpansionPath(TreePath selectedPath) {
        // Lets callers seed the path that the next first-selection comparison is made against.
        this.expansionPath = selectedPath;
    }

    /**
     * Replaces the main frame's test detail panel with a view matching the node type. For types 1,
     * 2, 3 and 6 this happens only when the tree sits in a NodeBase view; the old panel is closed
     * and emptied before the new one is built and placed in the test split pane.
     */
    void refreshPanelForNode(SearchTreeNode selectedNode) {
        final TreeNodeData nodeData = (TreeNodeData) selectedNode.getUserObject();
        switch (nodeData.getType()) {
            case 1: // root
                if (panel instanceof NodeBase) { //dispatch panel display
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing Panel for root: " + nodeData.getName());
                    // The outgoing panel is released first so its date choosers and components are
                    // disposed before its replacement is shown.
                    AppContext.mainFrame.testDetailPanel.onOpen();
                    AppContext.mainFrame.testDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.testDetailPanel = new TabbedItemPanel(selectedNode);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getTestSplitPane(), AppContext.mainFrame.testDetailPanel);
                }
                break;

            case 2: // category
                if (panel instanceof NodeBase) { //dispatch panel
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing Panel for category: " + nodeData.getName());
                    AppContext.mainFrame.testDetailPanel.onOpen();
                    AppContext.mainFrame.testDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.testDetailPanel = new CategoryViewPanel(selectedNode);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getTestSplitPane(), AppContext.mainFrame.testDetailPanel);
                }
                break;

            case 3: // folder
                if (panel instanceof NodeBase) { //dispatch panel
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing Panel for folder: " + nodeData.getName());
                    AppContext.mainFrame.testDetailPanel.onOpen();
                    AppContext.mainFrame.testDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.testDetailPanel = new ItemPanel(selectedNode);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getTestSplitPane(), AppContext.mainFrame.testDetailPanel);
                }
                break;

            case 6: // test
                if (panel instanceof NodeBase) { //dispatch panel
                    CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing Panel for test: " + nodeData.getName());
                    AppContext.mainFrame.testDetailPanel.onOpen();
                    AppContext.mainFrame.testDetailPanel.getPanel().removeAll();
                    AppContext.mainFrame.testDetailPanel = new ItemDetailsView(selectedNode);
                    AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getTestSplitPane(), AppContext.mainFrame.testDetailPanel);
                }
                break;

            // For messages, a ListSessionPanel parent gets a new EditorTabsPanel, while an
            // AgentDispatchPanel parent keeps its panel and only updates the message text.
            case 7:
                if (panel instanceof MessageDetailPanel) {
                    final MessageDetailPanel messagePanel = (MessageDetailPanel) panel;
                    if (messagePanel.getParentListener() instanceof ListSessionPanel) { //dispatch
                        AppContext.mainFrame.testDetailPanel.onOpen();
                        AppContext.mainFrame.testDetailPanel.getPanel().removeAll();
                        AppContext.mainFrame.testDetailPanel = new EditorTabsPanel(selectedNode);
                        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getTestSplitPane(), AppContext.mainFrame.testDetailPanel);
                    } else if (messagePanel.getParentListener() instanceof AgentDispatchPanel) {
                        CTraceUtils.trace((short) 3, true, "[test tree     ]  ", "refreshing message for testcase: " + nodeData.getName());
                        // For the dispatch panel, getNodePanel must return a SessionDetailsPanel
                        // whose model holds a CampaignNode.
                        final CampaignNode campaignSession = (CampaignNode) ((SessionDetailsPanel) ((AgentDispatchPanel) messagePanel.getParentListener()).getNodePanel()).getModel().getUserObject();
                        // The message is looked up by node id and campaign session id, with the
                        // builder's selected row and column passed along.
                        messagePanel.updateMessage(nodeData.getId(), campaignSession.getId(), treeState.getSelectedRow(), treeState.getSelectedColumn());
                    }
                }
                break;

            // Other node types leave the detail panel unchanged.
            default:
                break;
        }
    }
}
