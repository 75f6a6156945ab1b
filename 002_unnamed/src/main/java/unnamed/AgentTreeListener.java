/*
 * Listens to a JTree's expansion and selection events and turns a selection that passes its checks
 * into either a new details panel or a new chosen node in the provider's tree model. Expansion and
 * collapse only record the toggled path and when it happened. valueChanged compares those values
 * and the last two selections with their times to decide whether a selection counts. With a
 * ProjectNode provider, it checks the node's unique id against lastAgentName, validates the
 * object, adds a history entry and calls refreshPanel. Otherwise, in a writable tree, it marks the
 * node as chosen, clears the previous choice and repaints the table view.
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

    /** Tree associated to this listener. */
    private final JTree tree;

    /** Unique id of the last selected agent. */
    public String lastAgentName;

    /** Tree model of the provider. */
    NodeTree toolbar;

    /** Node types. */
    private final Vector excludedTypes;

    /** Anchor node. */
    private final FilterableTreeNode node;

    /** Provider of the tree. */
    private final TreeProvider owner;

    /** If the tree is read-only. */
    private final boolean readOnly;

    /** Last expanded or collapsed path. */
    private TreePath lastToggledPath;

    /** Last selected path. */
    private TreePath lastSelectedPath = null;

    /** Previously selected path. */
    private TreePath previousPath = null;

    /** Last selection time. */
    private long lastSelectTime;

    /** Last expansion time. */
    private long lastToggleTime;

    /** Previous selection time. */
    private long previousTime;



    /**
     * Constructs an <code>AgentTreeListener</code>.
     *
     * @param tree Tree to listen.
     */
    public AgentTreeListener(final JTree tree, final TreeProvider provider,
                             final Vector excludedTypes,
                             final FilterableTreeNode node, final boolean readOnly) {
        // The model is read from the provider once here, so toolbar keeps the model the provider
        // returned at construction.
        this.tree = tree;
        owner = provider;
        toolbar = provider.getModel();
        this.excludedTypes = excludedTypes;
        this.node = node;
        this.readOnly = readOnly;
    }

    //================//
    //   Expansion    //
    //================//

    @Override
    public void treeExpanded(final TreeExpansionEvent event) {
        // The toggled path and its time are kept so that valueChanged can match a later selection
        // of the same path against this toggle, with a 200 ms margin.
        lastToggledPath = event.getPath();
        lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
    }

    /**
     * A collapse is recorded the same way as an expansion; valueChanged does not tell the two
     * apart.
     */
    @Override
    public void treeCollapsed(final TreeExpansionEvent event) {
        lastToggledPath = event.getPath();
        lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
    }

    //================//
    //   Selection    //
    //================//

    /**
     * Method fired upon change in path selection.
     * <p/>
     * Refreshes the details panel for the selected node, or updates the
     * chosen node of the tree model.
     */
    @Override
    public void valueChanged(final TreeSelectionEvent event) {

        // Level-4 trace of the old and new lead paths and of the event path.
        CTraceUtils.trace((short)4, true, "[agent tree    ]  ",
                    event.getOldLeadSelectionPath() + " --> " +
                    event.getNewLeadSelectionPath() + "\t\tPath=" + event.getPath());

        FilterableTreeNode newNode;
        // The global selection time is stamped before the test because two of its clauses compare
        // it with lastToggleTime and previousTime.
        Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        // The selection is acted on in any of four cases. First, old and new lead paths both exist
        // and the new one is not the root. Second, there is no old lead, and the new lead equals
        // the last toggled path more than 200 ms after that toggle. Third, there is no old lead
        // and the new lead is the root. Fourth, the event path equals both of the last two
        // selected paths, and less than 200 ms have passed since the earlier one. For example, a
        // toggle at 1000 followed by a selection of that path at 1150 fails the second case, but
        // at 1250 it passes.
        if ((event.getOldLeadSelectionPath() != null && event.getNewLeadSelectionPath() !=
             null &&
             event.getNewLeadSelectionPath().getParentPath() != null) ||
            (event.getOldLeadSelectionPath() == null &&
             event.getNewLeadSelectionPath() != null && lastToggledPath != null &&
             event.getNewLeadSelectionPath().toString().equals(lastToggledPath.
                toString()) &&
             Globals.lastSelectionTime >
             lastToggleTime + 200) ||
            (event.getOldLeadSelectionPath() == null &&
             event.getNewLeadSelectionPath().getParentPath() == null ||
             (previousPath != null && event.getPath().toString().equals(lastSelectedPath.
                toString()) &&
              event.getPath().toString().equals(previousPath.toString()) &&
              Globals.lastSelectionTime <
              previousTime + 200))) {

            // The node comes from the event path, not from the new lead path used in the test
            // above.
            newNode = ((FilterableTreeNode)event.getPath().getLastPathComponent());

            // This branch serves providers that are ProjectNode instances and drives the details
            // panel instead of the chosen-node state.
            if (owner instanceof ProjectNode && newNode != null) {
                final AgentNodeData userObject = (AgentNodeData)newNode.getUserObject();

                // avoid to cancel current edition by reselecting the current item (or item on top)
                if (userObject.getUniqueId().equals(lastAgentName)) {
                    CTraceUtils.trace((short)3, true, "[agent tree    ]  ",
                        "######## skipped valueChanged(" + newNode + "): redundant");
                    // Returning here also skips the path and time bookkeeping at the end of the
                    // method, so a redundant reselection does not shift previousPath or
                    // previousTime.
                    return;
                } else {
                    CTraceUtils.trace((short)3, true, "[agent tree    ]  ",
                            "######## valueChanged(" + newNode + ")");
                }

                // if item is currently edited, prompt the user
                if (!ValidationUtils.checkObjectExists(
                        owner, userObject)) {
                    // When the object fails the existence check, the main frame's selection is
                    // updated with false. The early return leaves lastAgentName and the
                    // bookkeeping unchanged.
                    Globals.mainFrame.updateSelection(false);
                    return;
                } else {
                    // The time is stamped again after the check so that later comparisons measure
                    // from when it finished.
                    Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                }
                if (Globals.historyEnabled) {
                	Globals.history.addEntry(new PageEntry((short)3,
                        userObject));
                }
                // The agent name is updated only after validation has passed, so a rejected node
                // is not treated as redundant the next time it is selected.
                lastAgentName = userObject.getUniqueId();

                refreshPanel(newNode);

            } else if (!excludedTypes.contains(new Short((short)-1)) &&
                       newNode != null) {
                final AgentNodeData nodeData = (AgentNodeData)newNode.getUserObject();
                CTraceUtils.trace((short)4, true, "[agent tree    ]  ",
                            "valueChanged()");
                // Fire toolbar methods to update toolbar when selected a node (not the parent)
                final NodeTableModel table = toolbar.getTreeView();
                // The chosen node changes only when the tree is writable and
                // RadioButtonCellRenderer.canMoveNode accepts the node for the excluded types and
                // anchor node.
                if (!readOnly && RadioButtonCellRenderer.canMoveNode(newNode, excludedTypes, toolbar, node)) {
                    // update selected NODE
                    nodeData.setChoiceState(true);
                    // update selected THIS NODE
                    final FilterableTreeNode oldNode = toolbar.getChosenNode();
                    // The old node's flag is cleared only when it is a different node, so the old
                    // and new chosen nodes do not both keep the choice state.
                    if (oldNode != null && oldNode != newNode) {
                        ((TestNode)oldNode.getUserObject()).setChoiceState(false);
                    }
                    // The model's chosen node is replaced after the flags are set, so a reader of
                    // getChosenNode sees a node whose choice state is already true.
                    toolbar.setChosenNode(newNode);

                    // update TABLE
                    CTraceUtils.trace((short)3, true, "[agent tree    ]  ",
                            "repainting...");
                    // The table is revalidated and then repainted so that the changed choice
                    // states show up in the view.
                    table.revalidate();
                    table.repaint();
                }
            }
        }
        // The selection history shifts one place: last becomes previous and the current event
        // becomes last. The fourth case of the test reads these values.
        previousPath = lastSelectedPath;
        previousTime = lastSelectTime;
        lastSelectedPath = event.getPath();
        lastSelectTime = Globals.lastSelectionTime;
    }

    /**
     * Setting null here turns off the second case of the selection test, which requires a toggled
     * path.
     */
    public void setLastToggledPath(final TreePath lastToggledPath) {
        this.lastToggledPath = lastToggledPath;
    }

    /**
     * For node types 1, 3 and 24, this closes the main frame's current detail panel, empties its
     * panel2, builds an ObjectDetailsPanel, TreeFolderPanel or SelectionTabPanel for the node and
     * installs it at the current details location. Any other type leaves the panel as it is.
     */
    void refreshPanel(FilterableTreeNode newNode) {
        
        final TestNode nodeData = (TestNode)newNode.
            getUserObject();

        // update panel
        switch (nodeData.getType()) {
        case 1:
            CTraceUtils.trace((short)3, true, "[agent tree    ]  ", "refreshing Panel for root: " + nodeData.getName());
            // The old panel is closed and emptied before the field is overwritten, because no
            // reference to it is kept after the assignment.
            Globals.mainFrame.agentDetailPanel.close();
            Globals.mainFrame.agentDetailPanel.getPanel2().removeAll();
            Globals.mainFrame.agentDetailPanel = new ObjectDetailsPanel(newNode);
            Globals.mainFrame.setDetailsPanel(Globals.mainFrame.getDetailsLocation(), Globals.mainFrame.agentDetailPanel);
            break;
        case 3:
            CTraceUtils.trace((short)3, true, "[agent tree    ]  ", "refreshing Panel for folder: " + nodeData.getName());
            Globals.mainFrame.agentDetailPanel.close();
            Globals.mainFrame.agentDetailPanel.getPanel2().removeAll();
            Globals.mainFrame.agentDetailPanel = new TreeFolderPanel(newNode);
            Globals.mainFrame.setDetailsPanel(Globals.mainFrame.getDetailsLocation(), Globals.mainFrame.agentDetailPanel);
            break;

        case 24:
            CTraceUtils.trace((short)3, true, "[agent tree    ]  ", "refreshing Panel for agent: " + nodeData.getName());
            Globals.mainFrame.agentDetailPanel.close();
            Globals.mainFrame.agentDetailPanel.getPanel2().removeAll();
            Globals.mainFrame.agentDetailPanel = new SelectionTabPanel(newNode);
            Globals.mainFrame.setDetailsPanel(Globals.mainFrame.getDetailsLocation(), Globals.mainFrame.agentDetailPanel);
            break;

        // Types other than 1, 3 and 24 fall through without touching the details panel.
        default:
            break;
        }

    }

}
