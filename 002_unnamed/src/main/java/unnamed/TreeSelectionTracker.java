/*
 * Listens to a JTree's expansion and selection events and decides which selection changes to act
 * on. It compares each change with the last toggled path and the previous two selection events and
 * their times. When the host is a ProjectNode, an accepted event opens a type-specific detail
 * panel in the main window. Otherwise it marks the node as the single chosen node.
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

public class TreeSelectionTracker implements AppConstants, TreeExpansionListener, TreeSelectionListener
{
    private final JTree tree;
    private final TreeProvider host;
    /**
     * Node types given at construction; when the list contains -1, non-ProjectNode hosts do not
     * choose nodes.
     */
    private final Vector excludedTypes;
    private final FilterableTreeNode rootNode;
    /**
     * Path and time of the latest expand or collapse, which valueChanged compares with a first
     * selection as text.
     */
    private TreePath lastToggledPath;
    private long lastToggledTime;
    /**
     * Key of the node last shown in the detail panel; a selection with the same key is skipped as
     * redundant.
     */
    public String lastSelectedKey;
    /**
     * previousPath and olderPath hold the paths of the last two selection events that reached the
     * history shift, newest first, with their times.
     */
    private TreePath previousPath = null;
    private long previousTime;
    private TreePath olderPath = null;
    private long olderTime;
    NodeTree treeHelper;
    
    public TreeSelectionTracker(final JTree tree, final TreeProvider host, final Vector searchTypes, final FilterableTreeNode rootNode) {
        this.tree = tree;
        this.host = host;
        this.excludedTypes = searchTypes;
        this.rootNode = rootNode;
        this.treeHelper = host.getModel();
    }
    
    @Override
	public void treeExpanded(final TreeExpansionEvent event) {
        this.lastToggledPath = event.getPath();
        this.lastToggledTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
	public void treeCollapsed(final TreeExpansionEvent event) {
        this.lastToggledPath = event.getPath();
        this.lastToggledTime = CCalendarUtils.getCurrentTimeMillis();
    }

    @Override
	public void valueChanged(final TreeSelectionEvent event) {
        CTraceUtils.trace((short)4, true, "[campaign tree ]  ", event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath() + "\t\t" + "Path=" + event.getPath());
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        // timing checks against expand/collapse and the two previous selections decide whether this event is handled
        if ((event.getOldLeadSelectionPath() != null && event.getNewLeadSelectionPath() != null && event.getNewLeadSelectionPath().getParentPath() != null) || (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath() != null && this.lastToggledPath != null && event.getNewLeadSelectionPath().toString().equals(this.lastToggledPath.toString()) && AppContext.lastSelectionTime > this.lastToggledTime + 200L) || (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath().getParentPath() == null) || (this.olderPath != null && event.getPath().toString().equals(this.previousPath.toString()) && event.getPath().toString().equals(this.olderPath.toString()) && AppContext.lastSelectionTime < this.olderTime + 200L)) {
            final FilterableTreeNode treeNode = (FilterableTreeNode)event.getPath().getLastPathComponent();
            // Hosts that are ProjectNode, such as DefaultTreePanel, refresh the detail panel; all
            // other hosts choose nodes.
            if (this.host instanceof ProjectNode && treeNode != null) {
                final CampaignNodeData node = (CampaignNodeData)treeNode.getUserObject();
                // This early return and the one after the existence check both skip the history
                // shift at the end, so skipped events leave previousPath and olderPath unchanged.
                if (node.getKey().equals(this.lastSelectedKey)) {
                    CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "######## skipped valueChanged(" + treeNode + "): redundant");
                    return;
                }
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "######## valueChanged(" + treeNode + ")");
                if (!ValidationUtils.checkObjectExists(this.host, node)) {
                    // A node that no longer exists marks the main window's tree invalid and leaves
                    // lastSelectedKey unchanged, so a later selection of that node is checked
                    // again.
                    AppContext.mainWindow.setTreeValid(false);
                    return;
                }
                AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                if (AppContext.historyEnabled) {
                    AppContext.history.addPage(new PageEntry((short)8, node));
                }
                // The key is recorded before the refresh, so any later event for this node is
                // skipped until a different key is selected.
                this.lastSelectedKey = node.getKey();
                this.refreshDetailPanel(treeNode);
            }
            else if (!this.excludedTypes.contains(new Short((short)(-1))) && treeNode != null) {
                final CampaignNodeData node = (CampaignNodeData)treeNode.getUserObject();
                CTraceUtils.trace((short)4, true, "[campaign tree ]  ", "valueChanged()");
                final NodeTableModel tableModel = this.treeHelper.getTreeView();
                // Only nodes that RadioButtonCellRenderer.canMoveNode accepts become chosen; any
                // other node leaves the current choice as it is.
                if (RadioButtonCellRenderer.canMoveNode(treeNode, this.excludedTypes, this.treeHelper, this.rootNode)) {
                    node.setChoiceState(true);
                    final FilterableTreeNode oldNode = this.treeHelper.getChosenNode();
                    // At most one node keeps its choice state: the previously chosen node is
                    // cleared unless it is the node just chosen.
                    if (oldNode != null && oldNode != treeNode) {
                        final TestNode oldTnode = (TestNode)oldNode.getUserObject();
                        oldTnode.setChoiceState(false);
                    }
                    this.treeHelper.setChosenNode(treeNode);
                    CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "repainting...");
                    tableModel.revalidate();
                    tableModel.repaint();
                }
            }
        }
        // The history shifts by one on every event that reaches here, whether accepted or not. The
        // previous entry becomes the older one, and this event becomes the previous one with its
        // time.
        this.olderPath = this.previousPath;
        this.olderTime = this.previousTime;
        this.previousPath = event.getPath();
        this.previousTime = AppContext.lastSelectionTime;
    }
    
    public void setLastToggledPath(final TreePath lastToggledPath) {
        // Only the path is set here; lastToggledTime keeps its value from the last real toggle.
        this.lastToggledPath = lastToggledPath;
    }
    
    void refreshDetailPanel(final FilterableTreeNode node) {
        final TestNode tnode = (TestNode)node.getUserObject();
        // Types 3, 8, 9, 35, 25 and 1 each replace the detail panel with their own panel class,
        // and any other type keeps the current panel. Default sits before case 1 without affecting
        // matching, since it ends in break.
        switch(tnode.getType()){
            case 3: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for folder: " + tnode.getName());
                // The current panel is released and emptied while the field still refers to it,
                // and only then replaced and shown in the detail container. Every case repeats
                // these steps.
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new TreeFolderPanel(node);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
            case 8: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for campaign: " + tnode.getName());
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new CampaignDetailsPanel(node);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
            case 9: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for campaignsession: " + tnode.getName());
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new CampaignSessionPanel(node, false);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
            case 35: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for exploratory session: " + tnode.getName());
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new ItemDetailsPanel11(node);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
            case 25: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for schedule: " + tnode.getName());
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new ItemTabbedPanel(node);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
            default: {
                break;
            }
            case 1: {
                CTraceUtils.trace((short)3, true, "[campaign tree ]  ", "refreshing Panel for root: " + tnode.getName());
                AppContext.mainWindow.detailPanel.release();
                AppContext.mainWindow.detailPanel.getPanel2().removeAll();
                AppContext.mainWindow.detailPanel = new ObjectDetailsPanel(node);
                AppContext.mainWindow.showPanel(AppContext.mainWindow.getDetailContainer(), AppContext.mainWindow.detailPanel);
                break;
            }
        }
    }
}
