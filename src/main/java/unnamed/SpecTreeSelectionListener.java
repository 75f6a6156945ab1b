/*
 * Listens to a specification tree, filters selection events by timing and path, and then acts on
 * the selected node in one of two modes. When the owning view is a NodeBase, a selection replaces
 * the main frame's specification detail panel with one matching the node's type and records
 * history. Otherwise it marks the node as the single chosen node in the tree's factory if
 * RadioMoveRenderer.canMove allows it. Expansion events and the last two selection events are kept
 * in fields and read by the filter in valueChanged.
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

public class SpecTreeSelectionListener
    implements AppConstants, TreeExpansionListener, TreeSelectionListener
{
    /**
     * treeFactory is taken from the view at construction and gives the chooser mode its tree view
     * and chosen node.
     */
    public SpecTreeSelectionListener(
        final JTree tree,
        final TreeView configPanel,
        final Vector allowedTypes,
        final SearchTreeNode selectedNode)
    {
        this.tree = tree;
        this.configPanel = configPanel;
        this.allowedTypes = allowedTypes;
        this.selectedNode = selectedNode;
        treeFactory = configPanel.getTree();
    }

    /**
     * Expansion and collapse both record the path and time read by the second clause of the filter
     * in valueChanged.
     */
    public void treeExpanded(TreeExpansionEvent e)
    {
        lastExpansionPath = e.getPath();
        lastExpansionTime = CCalendarUtils.getCurrentTimeMillis();
    }

    public void treeCollapsed(TreeExpansionEvent e)
    {
        lastExpansionPath = e.getPath();
        lastExpansionTime = CCalendarUtils.getCurrentTimeMillis();
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        CTraceUtils.trace((short) 4, true, "[spec tree     ]  ", "" + e.getOldLeadSelectionPath() + " --> " + e.getNewLeadSelectionPath() + "\t\tPath=" + e.getPath());
        // Stamped before the filter, so the timing clauses compare against this event.
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

        // The last clause compares the event path with the two paths recorded by earlier calls. It
        // fires on the third identical selection within 200 ms of the first of the three.
        if (
        // selection moved to a non-root path
        (e.getOldLeadSelectionPath() != null && e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getParentPath() != null) ||
        // first selection of the last expanded/collapsed path, more than 200 ms after the expansion
        (e.getOldLeadSelectionPath() == null && e.getNewLeadSelectionPath() != null && lastExpansionPath != null && (e.getNewLeadSelectionPath().toString().equals(lastExpansionPath.toString()))
        && (AppContext.lastSelectionTime > lastExpansionTime + 200)) ||
        // first selection of the root
        (e.getOldLeadSelectionPath() == null && e.getNewLeadSelectionPath().getParentPath() == null)
        // same path selected three times in a row within 200 ms
        || (previousPath != null && (e.getPath().toString().equals(currentPath.toString())) && e.getPath().toString().equals(previousPath.toString()) && (AppContext.lastSelectionTime < previousTime + 200))
        )
        {
            // The local selectedNode, taken from the event's first path, shadows the field, which
            // is only passed to canMove.
            SearchTreeNode selectedNode = (SearchTreeNode) e.getPath().getLastPathComponent();
            if (configPanel instanceof NodeBase && selectedNode != null)
            {
                SpecificationNodeData specItem = (SpecificationNodeData) selectedNode.getUserObject();

                // A node whose unique id equals the last refreshed one is skipped, so repeated
                // events for it do not rebuild the panel.
                if (specItem.getUniqueId().equals(lastSelectedId))
                {
                    CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "######## skipped valueChanged(" + selectedNode + "): redundant");
                    return;
                }
                CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "######## valueChanged(" + selectedNode + ")");
                // check if the item is still here !
                if (!ValidationUtils.checkObjectExists(configPanel, specItem))
                {
                    // A node that no longer exists triggers a tree reload instead. lastSelectedId
                    // is left unchanged and, as in the redundant case, this returns before the
                    // path history is updated.
                    AppContext.mainFrame.reloadSpecificationTree(false);
                    return;
                }
                // Re-stamped after the existence check; this later time is the one currentTime
                // records.
                AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                if (AppContext.historyEnabled)
                    AppContext.history.addEntry(new PageInfo((short) 5, specItem));
                lastSelectedId = specItem.getUniqueId();
                refreshPanel(selectedNode);
            }
            else
            {
                // A -1 entry in allowedTypes turns choosing off; Vector.contains uses equals, so
                // only a Short -1 matches.
                if (!allowedTypes.contains(new Short((short) -1)) && selectedNode != null)
                {
                    SpecificationNodeData specItem = (SpecificationNodeData) selectedNode.getUserObject();
                    CTraceUtils.trace((short) 4, true, "[spec tree     ]  ", "valueChanged()");
                    TreeTable treeView = treeFactory.getTreeView();
                    if (RadioMoveRenderer.canMove(selectedNode, allowedTypes, treeFactory, this.selectedNode))
                    {
                        // Only one node is chosen at a time. The new one is marked, the previous
                        // one is unmarked unless it is the same node, and the table is revalidated
                        // and repainted to show the change.
                        specItem.setChoiceState(true);
                        SearchTreeNode node = treeFactory.getChosenNode();
                        if (node != null && node != selectedNode)
                            ((TreeNodeData) node.getUserObject()).setChoiceState(false);
                        treeFactory.setChosenNode(selectedNode);
                        CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "repainting...");
                        treeView.revalidate();
                        treeView.repaint();
                    }
                }
            }
        }
        // Shifts the two-event history used by the last filter clause. This runs for every event
        // that does not return early above, whether or not it passed the filter.
        previousPath = currentPath;
        previousTime = currentTime;
        currentPath = e.getPath();
        currentTime = AppContext.lastSelectionTime;
    }

    /**
     * Sets the path without a new time, so the 200 ms check still uses the last real expansion
     * time.
     */
    public void setExpandedPath(final TreePath currentPath)
    {
        this.lastExpansionPath = currentPath;
    }

    /**
     * Handles the types traced as root (1), category (2), folder (3) and specification (5). For
     * each it calls onOpen on the current detail panel, empties it, replaces it with a panel for
     * the node and shows it in the specification split pane. Any other type leaves the panel as it
     * is.
     */
    void refreshPanel(SearchTreeNode selectedNode)
    {
        TreeNodeData specItem = (TreeNodeData) selectedNode.getUserObject();
        switch (specItem.getType())
        {
            case 1 :
                CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for root: " + specItem.getName());
                AppContext.mainFrame.specificationDetailPanel.onOpen();
                AppContext.mainFrame.specificationDetailPanel.getPanel().removeAll();
                AppContext.mainFrame.specificationDetailPanel = new TabbedItemPanel(selectedNode);
                AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSpecificationSplitPane(), AppContext.mainFrame.specificationDetailPanel);
                break;
            case 2 :
                CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for category: " + specItem.getName());
                AppContext.mainFrame.specificationDetailPanel.onOpen();
                AppContext.mainFrame.specificationDetailPanel.getPanel().removeAll();
                AppContext.mainFrame.specificationDetailPanel = new ItemPanel(selectedNode);
                AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSpecificationSplitPane(), AppContext.mainFrame.specificationDetailPanel);
                break;
            case 3 :
                CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for folder: " + specItem.getName());
                AppContext.mainFrame.specificationDetailPanel.onOpen();
                AppContext.mainFrame.specificationDetailPanel.getPanel().removeAll();
                AppContext.mainFrame.specificationDetailPanel = new ItemPanel(selectedNode);
                AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSpecificationSplitPane(), AppContext.mainFrame.specificationDetailPanel);
                break;
            case 5 :
                CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for specification: " + specItem.getName());
                AppContext.mainFrame.specificationDetailPanel.onOpen();
                AppContext.mainFrame.specificationDetailPanel.getPanel().removeAll();
                AppContext.mainFrame.specificationDetailPanel = new SpecificationTabsPanel(selectedNode);
                AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSpecificationSplitPane(), AppContext.mainFrame.specificationDetailPanel);
                break;
            default :
                break;
        }
    }

    private final JTree tree;
    private final TreeView configPanel;
    private final Vector allowedTypes;
    private final SearchTreeNode selectedNode;
    private TreePath lastExpansionPath;
    private long lastExpansionTime;
    public String lastSelectedId;
    private TreePath currentPath = null;
    private long currentTime;
    private TreePath previousPath = null;
    private long previousTime;
    BaseTreePanel treeFactory;
}
