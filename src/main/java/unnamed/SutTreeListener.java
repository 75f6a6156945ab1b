/*
 * Handles selection and expansion events of a SUT tree. Expanding or collapsing records the path
 * and the time. valueChanged passes each selection through four conditions and then does one of
 * two things. If the owner is a NodeBase, it opens a detail panel for the node; otherwise, unless
 * excludedTypes contains -1, it marks the node as the single chosen node of the BaseTreePanel. The
 * last two selection paths and times are kept so that one path selected three times within 200 ms
 * is detected. refreshPanel replaces the main frame's sutDetailPanel with a panel that matches the
 * node type.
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

public class SutTreeListener
  implements AppConstants, TreeExpansionListener, TreeSelectionListener
{
 //~ Instance fields ////////////////////////////////////////////////////////////////////////////

  private final JTree tree;
  private final TreeView owner;
  /**
   * Short type codes. If it contains -1, the choosing branch of valueChanged is switched off.
   */
  private final Vector excludedTypes;
  private final SearchTreeNode rootNode;
  private final boolean autoSelect = true;
  private TreePath expandedPath;
  private long expandedTime;
  /**
   * Unique id of the last node whose panel was opened. Selecting the same id again is skipped.
   */
  public String lastSelectedName;
  private TreePath previousPath = null;
  private long previousTime;
  private TreePath priorPath = null;
  private long priorTime;
  BaseTreePanel panel;

  //~ Constructors ///////////////////////////////////////////////////////////////////////////////

  public SutTreeListener(JTree tree, 
                         TreeView owner, 
                         Vector types, 
                         SearchTreeNode rootNode)
  {
    this.tree = tree;
    this.owner = owner;
    excludedTypes = types;
    this.rootNode = rootNode;
    // Taken from the owner once, when the listener is built.
    panel = owner.getTree();
  }

  //~ Methods ////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void treeExpanded(TreeExpansionEvent tree)
  {
    expandedPath = tree.getPath();
    expandedTime = CCalendarUtils.getCurrentTimeMillis();
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent tree)
  {
    // Collapse is recorded the same way as expand, so the expansion condition in valueChanged
    // applies to both.
    expandedPath = tree.getPath();
    expandedTime = CCalendarUtils.getCurrentTimeMillis();
  } 
  
  @Override
  public void valueChanged(TreeSelectionEvent tsEvt) {
    CTraceUtils.trace(
        (short) 4, true, 
        "[sut tree      ]  ", 
        tsEvt.getOldLeadSelectionPath() + " --> " +
        tsEvt.getNewLeadSelectionPath() + "\t\t" + "Path=" +
        tsEvt.getPath());

    // Set first so that the timing conditions below compare against this event. Accepted: a move
    // between two paths where the new one is not the root; a first selection of the path just
    // expanded, more than 200 ms later (expanded at 1000, 1150 is ignored, 1250 passes); a first
    // selection of the root; or the same path three times in a row within 200 ms of the earliest
    // of the three.
    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
    // handle only real selections: a change between paths, a new selection after
    // collapse/expand, a reset to root, or a path repeated several times in a row
    if (((tsEvt.getOldLeadSelectionPath() != null) &&
         (tsEvt.getNewLeadSelectionPath() != null) &&
         (tsEvt.getNewLeadSelectionPath().getParentPath() != null)) ||
        ((tsEvt.getOldLeadSelectionPath() == null) &&
         (tsEvt.getNewLeadSelectionPath() != null)  &&
         (expandedPath != null) &&
         (tsEvt.getNewLeadSelectionPath().toString().equals(expandedPath.toString())) &&
         (AppContext.lastSelectionTime > expandedTime + 200)) ||
        ((tsEvt.getOldLeadSelectionPath() == null) &&
         (tsEvt.getNewLeadSelectionPath().getParentPath() == null)) ||
        ((priorPath != null) &&
         (tsEvt.getPath().toString().equals(previousPath.toString()))&&
         (tsEvt.getPath().toString().equals(priorPath.toString()))  &&
         (AppContext.lastSelectionTime < priorTime+200))) {
      // Reads the node from getPath, the first changed path, not from the new lead path.
      SearchTreeNode node = (SearchTreeNode)tsEvt.getPath().getLastPathComponent();
      if ((owner instanceof NodeBase) && (node != null)) {
        SutNodeData data = (SutNodeData)node.getUserObject();
        if (data.getUniqueId().equals(lastSelectedName)) {
          CTraceUtils.trace(
            (short) 3, true, 
            "[sut tree      ]  ", 
            "######## skipped valueChanged("+node+"): redundant");
          return;
        }
        CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "######## valueChanged("+node+")");
        // A node that no longer exists reloads the tree instead of opening a panel, and
        // lastSelectedName keeps its old value.
        if (!ValidationUtils.checkObjectExists(owner, data)) {
          AppContext.mainFrame.reloadSutTree(false);
          return;
        }
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
        if (AppContext.historyEnabled)
          AppContext.history.addEntry(new PageInfo((short) 2, data));
        lastSelectedName = data.getUniqueId();
        refreshPanel(node);
      }
      else if (!excludedTypes.contains(new Short((short) -1)) && (node != null)) {
        SutNodeData data = (SutNodeData)node.getUserObject();
        CTraceUtils.trace((short) 4, true, "[sut tree      ]  ", "valueChanged()");
        TreeTable table = panel.getTreeView();
        if (RadioMoveRenderer.canMove(node, excludedTypes, panel, rootNode)) {
          data.setChoiceState(true);
          SearchTreeNode chosen = panel.getChosenNode();
          if (chosen != null && chosen != node)
            ((TreeNodeData) chosen.getUserObject()).setChoiceState(false);
          panel.setChosenNode(node);
          CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "repainting...");
          table.revalidate();
          table.repaint();
        }
      }
    }
    // The history shifts after every event, accepted or not, so the triple-repeat test sees every
    // raw selection.
    priorPath = previousPath;
    priorTime = previousTime;
    previousPath = tsEvt.getPath();
    previousTime = AppContext.lastSelectionTime;
  }
  
 
  public void setExpandedPath(TreePath p) {
    // Lets other code set the path that the expansion condition compares against.
    expandedPath = p;
  }
 
 
  void refreshPanel (SearchTreeNode node) {
    TreeNodeData data = (TreeNodeData)node.getUserObject();
    // Only types 1, 3, 11 and 13 replace the panel, and any other type leaves the current one in
    // place. Each case calls the old panel's onOpen and empties it before the new panel goes into
    // the SUT split pane.
    switch (data.getType()) {
      case 1 :
        CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for root: " + data.getName());
        AppContext.mainFrame.sutDetailPanel.onOpen();
        AppContext.mainFrame.sutDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.sutDetailPanel = new TabbedItemPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSutSplitPane(), AppContext.mainFrame.sutDetailPanel);
        break;

      case 3 :
        CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for folder: " + data.getName());
        AppContext.mainFrame.sutDetailPanel.onOpen();
        AppContext.mainFrame.sutDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.sutDetailPanel = new ItemPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSutSplitPane(), AppContext.mainFrame.sutDetailPanel);
        break;

      case 11 :
        CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for sut: " + data.getName());
        AppContext.mainFrame.sutDetailPanel.onOpen();
        AppContext.mainFrame.sutDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.sutDetailPanel = new SutViewPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSutSplitPane(), AppContext.mainFrame.sutDetailPanel);
        break;

      case 13 :
        CTraceUtils.trace((short) 3, true, "[sut tree      ]  ", "refreshing Panel for company: " + data.getName());
        AppContext.mainFrame.sutDetailPanel.onOpen();
        AppContext.mainFrame.sutDetailPanel.getPanel().removeAll();
        AppContext.mainFrame.sutDetailPanel = new CompanyDetailsPanel(node);
        AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getSutSplitPane(), AppContext.mainFrame.sutDetailPanel);
        break;
      default:
        break;
    }
  }
}
