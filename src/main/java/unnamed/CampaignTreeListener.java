/*
 * Tracks expand/collapse and selection events on a campaign tree and decides which selection
 * changes to act on. The expansion callbacks store the last toggled path and its time.
 * valueChanged compares these, and the last two selection paths, against each event. When the host
 * is a NodeBase, it swaps the detail panel to match the selected node through refreshPanel.
 * Otherwise it moves a single radio-style "chosen" mark between nodes. Every event that runs to
 * the end shifts the selection history, so the order of events affects later decisions.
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
 * Handler for tree node events.
 */
public class CampaignTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {

  private final JTree tree;
  private final TreeView host;
  private final Vector ignoredTypes;
  private final SearchTreeNode rootNode;
  /**
   * Path and time of the latest expand or collapse, used to tell a selection caused by a toggle
   * from a deliberate one.
   */
  private TreePath lastToggledPath;
  private long lastToggleTime;
  /**
   * Unique id of the node whose panel was last opened; a new selection with the same id is
   * skipped.
   */
  public String lastSelectedKey;
  /**
   * The two most recent selection paths and their times, used to spot the same path being selected
   * three times in quick succession.
   */
  private TreePath previousPath = null;
  private long previousTime;
  private TreePath olderPath = null;
  private long olderTime;
  /**
   * Tree panel taken from the host once, at construction.
   */
  BaseTreePanel panel;

  public CampaignTreeListener(final JTree tree, final TreeView host, final Vector ignoredTypes, final SearchTreeNode rootNode) {
    super();
    this.tree = tree;
    this.host = host;
    this.ignoredTypes = ignoredTypes;
    this.rootNode = rootNode;
    this.panel = host.getTree();
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public void treeExpanded(final TreeExpansionEvent ev) {
    // Expansion and collapse record the same data, so either kind of toggle counts for the 200 ms
    // check in valueChanged.
    lastToggledPath = ev.getPath();
    lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public void treeCollapsed(final TreeExpansionEvent ev) {
    lastToggledPath = ev.getPath();
    lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
   */
  @Override
  public void valueChanged(final TreeSelectionEvent ev) {
    CTraceUtils.trace((short) 4, true, "[campaign tree ]  ", ev.getOldLeadSelectionPath() + " --> " + ev.getNewLeadSelectionPath() + "\t\tPath="
        + ev.getPath());

    // Stamped before the filter because the 200 ms comparisons below read this value.
    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

    // Acts in four cases: a move between two non-root nodes; a first selection of the path just
    // toggled, more than 200 ms after the toggle (toggle at 1000, selection at 1150 is ignored, at
    // 1250 acted on); a first selection of a root; or the same path selected three times in a row
    // within 200 ms of the oldest of them.
    if ((ev.getOldLeadSelectionPath() != null && ev.getNewLeadSelectionPath() != null && ev.getNewLeadSelectionPath().getParentPath() != null) || (ev
        .getOldLeadSelectionPath() == null && ev.getNewLeadSelectionPath() != null && lastToggledPath != null && ev.getNewLeadSelectionPath().toString()
        .equals(lastToggledPath.toString()) && AppContext.lastSelectionTime > lastToggleTime + 200) || (ev.getOldLeadSelectionPath() == null && ev
        .getNewLeadSelectionPath().getParentPath() == null) || (olderPath != null && ev.getPath().toString().equals(previousPath.toString()) && ev
        .getPath().toString().equals(olderPath.toString()) && AppContext.lastSelectionTime < olderTime + 200)) {
      // The last component of the event's path is the node that is handled.
      SearchTreeNode sn = (SearchTreeNode) ev.getPath().getLastPathComponent();

      // check exceptions
      if (host instanceof NodeBase && sn != null) {
        // In the NodeBase branch the user object must be a CampaignNode, or the cast fails.
        CampaignNode node = (CampaignNode) sn.getUserObject();

        // Reselecting the node already shown would rebuild an identical panel. This return, and
        // the one below, also skip the history shift at the end of the method.
        if (node.getUniqueId().equals(lastSelectedKey)) {
          CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "######## skipped valueChanged(" + sn + "): redundant");
          return;
        }

        CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "######## valueChanged(" + sn + ")");

        // If the object no longer exists, the whole tree is reloaded and lastSelectedKey stays
        // unchanged, so the next valid selection is not treated as redundant.
        if (!ValidationUtils.checkObjectExists(host, node)) {
          AppContext.mainFrame.reloadCampaignTree(false);
          return;
        }

        // Stamped again after the existence check, so previousTime below holds this later time.
        AppContext.lastSelectionTime = (CCalendarUtils.getCurrentTimeMillis());

        if (AppContext.historyEnabled) {
          AppContext.history.addEntry(new PageInfo((short) 8, node));
        }

        // Key set before the refresh, so events fired while the panel is being built are dropped
        // as redundant.
        lastSelectedKey = node.getUniqueId();
        refreshPanel(sn);
      }
      else if (!ignoredTypes.contains(new Short((short) -1)) && sn != null) {
        CampaignNode node = (CampaignNode) sn.getUserObject();

        CTraceUtils.trace((short) 4, true, "[campaign tree ]  ", "valueChanged()");

        // modify radio buttons
        TreeTable treeView = panel.getTreeView();

        // Only nodes that RadioMoveRenderer accepts take the mark; for any other node nothing
        // changes.
        if (RadioMoveRenderer.canMove(sn, ignoredTypes, panel, rootNode)) {

          // node selected
          node.setChoiceState(true);

          // if a node that is not selected already, mark old (previously
          // selected) node unselected
          SearchTreeNode chosenNode = panel.getChosenNode();

          // Identity comparison: the old node is cleared only if it is a different node, which
          // keeps exactly one node marked.
          if (chosenNode != null && chosenNode != sn) {
            ((TreeNodeData) chosenNode.getUserObject()).setChoiceState(false);
          }

          panel.setChosenNode(sn);

          // repaint tree
          CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "repainting...");
          // Both calls are needed so the renderer redraws the changed choice states.
          treeView.revalidate();
          treeView.repaint();
        }
      }
    }

    // Shifts the history one step: the previous entry becomes the older one and this event becomes
    // the previous one.
    olderPath = previousPath;
    olderTime = previousTime;
    previousPath = ev.getPath();
    previousTime = AppContext.lastSelectionTime;
  }

  /**
   * Set value of <code>lastToggledPath<code>.
   * @param lastToggledPath The lastToggledPath to set.
   */
  public void setLastToggledPath(final TreePath lastToggledPath) {
    // Lets callers replace or clear the toggle path without touching its time; null disables the
    // second case of the filter.
    this.lastToggledPath = lastToggledPath;
  }

  /**
   * Update panel to match current node
   * @param node
   */
  void refreshPanel(final SearchTreeNode node) {
    // Each listed type follows the same steps: call onOpen on the current detail panel, empty its
    // component, build a panel for the type, and install it in the campaign split pane. The trace
    // texts call 1 root, 3 folder, 8 campaign, 9 session, 25 schedule and 35 exploratory session.
    // Any other type leaves the panel as it is.
    TreeNodeData tnd = (TreeNodeData) node.getUserObject();
    switch (tnd.getType()) {
    case 1:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for root: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new TabbedItemPanel(node);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    case 3:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for folder: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new ItemPanel(node);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    case 8:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for campaign: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new CampaignViewPanel(node);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    case 9:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for campaignsession: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new SessionDetailsPanel(node, false);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    case 25:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for schedule: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new ScheduleTabsPanel(node);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    case 35:
      CTraceUtils.trace((short) 3, true, "[campaign tree ]  ", "refreshing Panel for exploratory session: " + tnd.getName());
      AppContext.mainFrame.campaignDetailPanel.onOpen();
      AppContext.mainFrame.campaignDetailPanel.getPanel().removeAll();
      AppContext.mainFrame.campaignDetailPanel = new ExploratorySessionTabsPanel(node);
      AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getCampaignSplitPane(), AppContext.mainFrame.campaignDetailPanel);
      break;
    }
  }
}
