/*
 * Listens to a report tree's expansion and selection events and acts on a selection only when it
 * passes a filter against the doubled events caused by expand or collapse clicks. When the host is
 * a NodeBase, an accepted selection replaces the main frame's detail panel. This is skipped when
 * the same report is already shown, and the report tree is reloaded instead when the report no
 * longer exists. In other hosts, the selected node becomes the controller's single chosen node
 * when it may be moved there. The last expansion and the last two selection events are kept in
 * fields for the filter.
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

/*
 * Tree selection and expansion listener: refreshes the detail panel
 * or the chosen node depending on the selected node.
 */

public class SqlReportTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {
    private final JTree tree;
    private final TreeView panelHost;
    private final Vector hiddenTypes;
    private final SearchTreeNode rootNode;
    /**
     * Path and time of the last expand or collapse, which the second filter clause compares new
     * selections against.
     */
    private TreePath expandedPath;
    private long expandTime;
    public String lastSelectedKey;

    /**
     * The last two selection events, shifted at the end of valueChanged, feed the fourth filter
     * clause.
     */
    private TreePath lastEventPath = null;
    private long lastEventTime;
    private TreePath previousEventPath = null;
    private long previousEventTime;

    BaseTreePanel controller;

    public SqlReportTreeListener(JTree tree, TreeView panelHost, Vector hiddenTypes, SearchTreeNode rootNode)    {
        this.tree = tree;
        this.panelHost = panelHost;
        this.hiddenTypes = hiddenTypes;
        this.rootNode = rootNode;
        // The controller is taken from the host once, at construction.
        controller = panelHost.getTree();
    }

    public void treeExpanded(TreeExpansionEvent e) {
        expandedPath = e.getPath();
        expandTime = CCalendarUtils.getCurrentTimeMillis();
    }
    public void treeCollapsed(TreeExpansionEvent e) {
        expandedPath = e.getPath();
        expandTime = CCalendarUtils.getCurrentTimeMillis();
    }

    public void valueChanged(TreeSelectionEvent e) {

        CTraceUtils.trace((short) 4, true, "[rep tree      ]  ", e.getOldLeadSelectionPath() + " --> "+ e.getNewLeadSelectionPath() +"\t\tPath="+ e.getPath());
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        //only fire an event if not a double event (same path because of expand/collapse click from tree)
        if ((e.getOldLeadSelectionPath() != null && e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getParentPath() != null)
            || (e.getOldLeadSelectionPath() == null && e.getNewLeadSelectionPath() !=null && expandedPath != null && e.getNewLeadSelectionPath().toString().equals(expandedPath.toString()) && AppContext.lastSelectionTime > expandTime + 200L)
            || (e.getOldLeadSelectionPath() == null && e.getNewLeadSelectionPath().getParentPath() == null)
            || (previousEventPath != null && e.getPath().toString().equals(lastEventPath.toString()) && e.getPath().toString().equals(previousEventPath.toString()) && AppContext.lastSelectionTime < previousEventTime + 200L)
        ) {
                SearchTreeNode node = (SearchTreeNode)e.getPath().getLastPathComponent();
                if ((panelHost instanceof NodeBase) && node != null) {
                    //data item
                    SqlReportNode nodeData = (SqlReportNode)node.getUserObject();
                    // Reselecting the report already shown is skipped, judged by unique id.
                    if (nodeData.getUniqueId().equals(lastSelectedKey)) {
                        CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "######## skipped valueChanged(" + node + "): redundant");
                        return;
                    }
                    else{
                        CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "######## valueChanged(" + node + ")");
                        // The early returns here skip the event history update at the end of the
                        // method.
                        if (!ValidationUtils.checkObjectExists(panelHost, nodeData)) {
                            //item no longer exists
                            AppContext.mainFrame.reloadSqlReportTree(false);
                            return;
                        }
                        else {
                            AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
                            if (AppContext.historyEnabled) AppContext.history.addEntry(new PageInfo((short) 11, nodeData));
                            lastSelectedKey = nodeData.getUniqueId();
                            refreshDetailPanel(node);
                        }
                    }
                }
                else {
                    // This branch runs only when hiddenTypes lacks the Short value -1;
                    // Vector.contains compares with equals, so a new Short instance matches.
                    if (!hiddenTypes.contains(new Short((short)-1)) && node != null)    {
                        SqlReportNode sqlReport = (SqlReportNode)node.getUserObject();
                        CTraceUtils.trace((short) 4, true, "[rep tree      ]  ", "valueChanged()");
                        TreeTable table = controller.getTreeView();
                        if (RadioMoveRenderer.canMove(node, hiddenTypes, controller, rootNode)) {
                            sqlReport.setChoiceState(true);
                            //cancel the previously chosen node, if available
                            SearchTreeNode chosenNode = controller.getChosenNode();
                            // Only one node stays chosen: the previous one is cleared unless it is
                            // the node just chosen.
                            if (chosenNode != null && chosenNode != node) {
                                ((TreeNodeData)chosenNode.getUserObject()).setChoiceState(false);
                            }
                            controller.setChosenNode(node);
                            CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "repainting...");
                            table.revalidate();
                            table.repaint();
                        }
                    }
                }
        }
        // Runs for accepted and filtered events alike, except those that returned early above.
        previousEventPath = lastEventPath;
        previousEventTime = lastEventTime;
        lastEventPath = e.getPath();
        lastEventTime = AppContext.lastSelectionTime;
    }

    /**
     * Changes the path that clause two compares against without touching expandTime, so the
     * previous expansion time still applies.
     */
    public void setExpandedPath(TreePath treePath) {
        expandedPath = treePath;
    }

    /**
	 * Replaces the detail panel with one matching the type of the selected node
	 */
	void refreshDetailPanel(SearchTreeNode selectedLeaf)
	{
        TreeNodeData nodeData = (TreeNodeData)selectedLeaf.getUserObject();
		// Types 1, 3 and 34, traced as root, folder and sqlReport, get a TabbedItemPanel, an
		// ItemPanel and an ItemDetailsPanel; any other type leaves the detail panel unchanged.
		switch (nodeData.getType()) {
			case 1:
				CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "refreshing Panel for root: " + nodeData.getName());
				// The outgoing panel gets onOpen and is emptied before the field is overwritten,
				// because after that it is no longer reachable through the field.
				AppContext.mainFrame.sqlReportDetailPanel.onOpen();
				AppContext.mainFrame.sqlReportDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.sqlReportDetailPanel = new TabbedItemPanel(selectedLeaf);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSqlReportSplitPane(), AppContext.mainFrame.sqlReportDetailPanel);
				break;
			case 3:
				CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "refreshing Panel for folder: " + nodeData.getName());
				AppContext.mainFrame.sqlReportDetailPanel.onOpen();
				AppContext.mainFrame.sqlReportDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.sqlReportDetailPanel = new ItemPanel(selectedLeaf);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSqlReportSplitPane(), AppContext.mainFrame.sqlReportDetailPanel);
				break;
			case 34:
				CTraceUtils.trace((short) 3, true, "[rep tree      ]  ", "refreshing Panel for sqlReport: " + nodeData.getName());
                AppContext.mainFrame.sqlReportDetailPanel.onOpen();
                AppContext.mainFrame.sqlReportDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.sqlReportDetailPanel = new ItemDetailsPanel(selectedLeaf);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSqlReportSplitPane(), AppContext.mainFrame.sqlReportDetailPanel);
				break;
        }
    }
}
