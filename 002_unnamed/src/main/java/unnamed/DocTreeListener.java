/*
 * Reacts to expansion and selection events on a document tree. Expansion and collapse both record
 * the path and the time. valueChanged uses that record, together with its own record of the last
 * two selections, to decide with 200 ms windows whether to act on a selection event. For a
 * ProjectNode context, an accepted selection replaces the main window's details panel with one
 * that matches the node type. Otherwise, unless the hidden types contain -1, it may move the
 * tree's single chosen node to the clicked one and repaint.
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

public class DocTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {

    private final JTree tree;
    private final TreeProvider context;
    private final Vector hiddenTypes;
    private final boolean readOnly;
    private final FilterableTreeNode rootNode;
    /**
     * Written by treeExpanded, treeCollapsed and setLastPath, and compared by its string form
     * against new selections.
     */
    private TreePath lastExpandedPath;  // expanded path
    private long lastExpandTime;        // expand time
    /**
     * Unique id of the document last shown, used to ignore a repeated selection of the same
     * document.
     */
    public String lastDocId;
    /**
     * lastSelectedPath and previousPath form a two-entry history of selection paths, each with its
     * time, shifted at the end of valueChanged.
     */
    private TreePath lastSelectedPath = null;
    private long lastSelectTime;
    private TreePath previousPath = null;
    private long previousTime;
    NodeTree nodeTree;

    public DocTreeListener(JTree tree, TreeProvider context, Vector hiddenTypes, FilterableTreeNode rootNode, boolean readOnly) {
        this.tree = tree;
        this.context = context;
        this.hiddenTypes = hiddenTypes;
        this.rootNode = rootNode;
        this.readOnly = readOnly;
        // Taken once from the context at construction, so the listener keeps using this model
        // object.
        nodeTree = this.context.getModel();
    }

   //////////////
    //  Events  //
    //////////////
    //-----------------------------------------------------------------

    // record last expanded node path
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        lastExpandedPath = event.getPath();
        lastExpandTime = CCalendarUtils.getCurrentTimeMillis();
    }
    //-----------------------------------------------------------------

    // record last collapsed node path
    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        // Collapse overwrites the same fields as expansion, so the 200 ms check in valueChanged
        // treats both alike.
        lastExpandedPath = event.getPath();
        lastExpandTime = CCalendarUtils.getCurrentTimeMillis();
    }
    //-----------------------------------------------------------------

    @Override
    public void valueChanged(TreeSelectionEvent event) {

        CTraceUtils.trace((short) 4, true, "[doc tree      ]  ", event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath() + "\t\tPath=" + event.getPath());
        // Stored globally before the checks, so the time conditions below compare against this
        // event's time.
        Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

        //  handle the selection only for these transitions, using a 200 ms window against double clicks
        
        if (((event.getOldLeadSelectionPath() != null) && (event.getNewLeadSelectionPath() != null) && (event.getNewLeadSelectionPath().getParentPath() != null)) ||
             ((event.getOldLeadSelectionPath() == null) && (event.getNewLeadSelectionPath() != null) && (lastExpandedPath != null)
                && ((event.getNewLeadSelectionPath().toString().equals(lastExpandedPath.toString())) &&
                     (Globals.lastSelectionTime > lastExpandTime + 200L))) ||
             ((event.getOldLeadSelectionPath() == null) && (event.getNewLeadSelectionPath().getParentPath() == null)) || ((previousPath != null)
                    && (event.getPath().toString().equals(lastSelectedPath.toString())) &&
                       (event.getPath().toString().equals(previousPath.toString()))
                    && (Globals.lastSelectionTime < previousTime + 200L))) {
            // Reached in four cases. The first is a move between two paths where the new one is
            // not the root. The second is a first selection of the path last expanded or
            // collapsed, more than 200 ms after that; a selection 150 ms after expanding that node
            // is ignored. The third is a first selection of the root. The fourth is the same path
            // as the previous two events, arriving within 200 ms of the earlier of them.
            FilterableTreeNode node = (FilterableTreeNode) event.getPath().getLastPathComponent();

            if (context instanceof ProjectNode && node != null) {
                DocumentNodeData data = (DocumentNodeData) node.getUserObject();
                // skip a repeated selection of the same document
             
                if (data.getUniqueId().equals(lastDocId)) {
                    CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "######## skipped valueChanged(" + node + "): redundant");
                    return;
                }
                CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "######## valueChanged(" + node + ")");
                // When the object no longer exists, the main window is unlocked and the event is
                // dropped before lastDocId changes, so a later click on the same node is checked
                // again.
                if (!ValidationUtils.checkObjectExists(context, data)) {
                    Globals.mainWindow.setLocked(false);
                    return;
                }
                Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                if (Globals.pageHistoryEnabled) {
                    Globals.pageHistory.add(new PageEntry((short) 10, data));
                }
                lastDocId = data.getUniqueId();

                // refresh panel with new item details
                refreshPanel(node);

            } else if (!hiddenTypes.contains(new Short((short) -1)) && node != null) {
                // Reached only when the context is not a ProjectNode and the hidden types lack -1;
                // a -1 entry turns this chosen-node update off entirely.
                DocumentNodeData data = (DocumentNodeData) node.getUserObject();
                CTraceUtils.trace((short) 4, true, "[doc tree      ]  ", "valueChanged()");
                // if select view activated and node type allowed for selection, then update selection and refresh view
                NodeTableModel treeView = nodeTree.getTreeView();
                // Only in writable trees and only for nodes the radio renderer allows. The
                // previous chosen node is cleared first, so at most one node stays chosen.
                if (!readOnly && RadioButtonCellRenderer.canMoveNode(node, hiddenTypes, nodeTree, rootNode)) {
                    data.setChoiceState(true);
                    // reset current selected node
                    FilterableTreeNode oldSelectedNode = nodeTree.getChosenNode();
                    if (oldSelectedNode != null && oldSelectedNode != node) {
                        TestNode oldSelectedNodeData = (TestNode) oldSelectedNode.getUserObject();
                        oldSelectedNodeData.setChoiceState(false);
                    }

                    // set current selected node
                    nodeTree.setChosenNode(node);
                    CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "repainting...");

                    // repaint tree
                    treeView.revalidate();
                    treeView.repaint();
                }
            }
        }
        // Runs for every event that gets this far, accepted or not; only the early returns above
        // skip it.
        previousPath = lastSelectedPath;
        previousTime = lastSelectTime;
        lastSelectedPath = event.getPath();
        lastSelectTime = Globals.lastSelectionTime;
    }
    //-----------------------------------------------------------------

    public void setLastPath(TreePath path) {
        lastExpandedPath = path;

    }
    //-----------------------------------------------------------------

    void refreshPanel(FilterableTreeNode fpn) {
        // Disposes the current details panel before replacing it. Node types other than 1, 3 and
        // 30 leave the panel unchanged.
        TestNode nodeData = (TestNode) fpn.getUserObject();
        switch (nodeData.getType()) {
            case 1:
                CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "refreshing Panel for root: " + nodeData.getName());
                Globals.mainWindow.detailsPanel.disposeComponents();
                Globals.mainWindow.detailsPanel.getPanel().removeAll();
                Globals.mainWindow.detailsPanel = new ObjectDetailsPanel(fpn);
                Globals.mainWindow.showPanel(Globals.mainWindow.getDetailsArea(), Globals.mainWindow.detailsPanel);
                break;

            case 3:
                CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "refreshing Panel for folder: " + nodeData.getName());
                Globals.mainWindow.detailsPanel.disposeComponents();
                Globals.mainWindow.detailsPanel.getPanel().removeAll();
                Globals.mainWindow.detailsPanel = new TreeFolderPanel(fpn);
                Globals.mainWindow.showPanel(Globals.mainWindow.getDetailsArea(), Globals.mainWindow.detailsPanel);
                break;

            case 30:
                CTraceUtils.trace((short) 3, true, "[doc tree      ]  ", "refreshing Panel for document: " + nodeData.getName());
                Globals.mainWindow.detailsPanel.disposeComponents();
                Globals.mainWindow.detailsPanel.getPanel().removeAll();
                Globals.mainWindow.detailsPanel = new ItemDetailsPanel9(fpn);
                Globals.mainWindow.showPanel(Globals.mainWindow.getDetailsArea(), Globals.mainWindow.detailsPanel);
                break;
        }
    }
    //-----------------------------------------------------------------
}
