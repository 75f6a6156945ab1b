package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Displays the panel for managing requirement spec - requirement association
 */
public class RequirementSpecPanel extends NodeSubPanel
  implements CountableNode, AppConstants, NodeHolder {
  /**
   * the tree for displaying the affected requirement tags
   */
  protected RequirementTreePanel treeView;
  /**
   * whether only the selected nodes are shown
   */
  private boolean showOnlySelected = false;
  /**
   * the selected node
   */
  private SearchTreeNode selectedNode;
  /**
   * the vector of selected identifiers for the selected nodes
   */
  private final Vector selectedIds;
  /**
   * the number of objects associated to requirements
   */
  private int objectCount = 0;

  public RequirementSpecPanel(BaseNodePanel ancestor,
                              String label,
                              SearchTreeNode root,
                              Node parentNode,
                              Hashtable stats,
                              Hashtable flags
  ) {
    super(ancestor);

    // === build tree ===
    CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "disp panel list constructed");

    // === buttons ===
    ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);

    // === build tree ===

    this.treeView = new RequirementTreePanel(this);

    this.treeView.buildTree((short) 3, root, stats, flags);

    // === HashTable Selected Nodes ===

    Vector selectedNodes = new Vector();
    selectedIds = new Vector();
    NodeList reqTags = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "object");
    // The count includes every object element, even those whose id has no node in the tree.
    objectCount = reqTags.getLength();
    for (int i = 0, loopTo = objectCount - 1; i <= loopTo; i++) {
      int id = Integer.parseInt(reqTags.item(i).getAttributes().getNamedItem("id").getNodeValue());
      String hashKey = TreeNodeData.uniqueIdOf((short) 4, id);

      // Every parsed id is kept, found or not, so that submit can tell additions from removals.
      // The ids are boxed as Integer, so contains compares by value.
      selectedIds.add(id);
      SearchTreeNode node = (SearchTreeNode) this.treeView.getNodeTable().get(hashKey);
      if (node != null) {
        selectedNodes.add(node);
      }
    }

    // === refresh view upon selection ===

    this.treeView.setNodesSelectState(selectedNodes, (short) 2);
    // This is set before visibility is applied, so only the selected nodes are shown at first.
    this.treeView.getButtonPanel().getUnderlineToggle().setSelected(true);
    ActionHandler.applyNodeVisibility((TreeView) this, true);
    // The comparison is strict: with a limit of 10, ten selected nodes leave the root collapsed.
    if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
      this.treeView.expandRoot();
    }

    // === panel layout ===

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);

    panel.add(this.treeView.getPanel(), BorderLayout.CENTER);
    panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Is this view editable?
   *
   * @return whether only the selected nodes are shown
   */
  @Override
  public boolean isEditable() {
    return showOnlySelected;
  }

  /**
   * the tree of the panel
   *
   * @return the tree panel
   */
  @Override
  public BaseTreePanel getTree() {
    return this.treeView;
  }

  /**
   * the currently selected node
   *
   * @return the node in the treeView
   */
  @Override
  public SearchTreeNode getNode() {
    return this.selectedNode;
  }

  /**
   * The total number of objects associated to requirements.
   *
   * @return the total number of objects.
   */
  @Override
  public int getObjectCount() {
    return objectCount;
  }

  /**
   * Define whether only the selected nodes are shown.
   *
   * @param editable true or false
   */
  @Override
  public void setEditable(boolean editable) {
    CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "setting showing only selected nodes to " + editable + "...");
    this.showOnlySelected = editable;
  }

  /**
   * set the node selected in the tree
   *
   * @param node the selected node
   */
  @Override
  public void setNode(SearchTreeNode node) {
    this.selectedNode = node;
  }

  /**
   * invoked in case of the cancel action
   */
  @Override
  public void dispose() {
    CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "cancel pressed");
  }

  /**
   * notification of selected requirements
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "submit pressed");

    int nodeId = ((TreeNodeData) parent.getModel().getUserObject()).getId();

    // === compute the id ===
    Vector ids = this.treeView.getSelectedIds((short) 4);
    // The stored count must equal the number of selected ids. On a mismatch an error is shown and
    // nothing is inserted or flagged.
    int count = ServiceRegistry.getUserGroupDao().setSpecificationRequirements(ids, nodeId + "");
    if (count != ids.size()) {
      showSqlError();
      return;
    }

    // === add flags ===
    Calendar now = Calendar.getInstance();
    // The record is inserted before any flag changes, stamped with the current time and user.
    ServiceRegistry.getUserGroupDao().insertChange(
      "5",
      "" + nodeId,
      CCalendarUtils.calendarToString(now),
      "" + AppContext.currentUserId,
      "30",
      ""
    );
    // Flags are changed only when the selection mode is exactly "Integrated". Otherwise submit
    // just inserts the record and refreshes.
    if (AppContext.requirementConfProperties.getRequirementSelection().equals("Integrated")) {
      // === added requirements ===
      for (Integer id : (Vector<Integer>) ids) {
        // selectedIds is filled only in the constructor, so each submit compares against the ids
        // loaded then.
        if (!selectedIds.contains(id)) {
          RequirementCodes.applyRequirementFlag(parent, panel, (int) id, true);
        }
      }
      // === Remove requirements flags ===
      for (Integer oldId : (Vector<Integer>) selectedIds) {
        if (!ids.contains(oldId)) {
          String userCount = ServiceRegistry.getUserDao().getCountByUser("" + oldId);
          // A flag is cleared only when the returned count string is exactly "0".
          if (userCount.equals("0")) {
            RequirementCodes.applyRequirementFlag(parent, panel, (int) oldId, false);
          }

        }
      }
    }
    // This reapplies visibility from the current check box, which the user may have toggled since
    // construction.
    ActionHandler.applyNodeVisibility((TreeView) this, this.treeView.getButtonPanel().getUnderlineToggle().isSelected());
    // The views are refreshed only after all flag changes are done.
    AppContext.mainFrame.reloadCampaignTree();
    AppContext.mainFrame.reloadRequirementTree();
    AppContext.mainFrame.reloadDashboardTree();
    AppContext.mainFrame.reloadRequirementTree();
  }

  /**
   * show SQL communication error
   */
  private void showSqlError() {
    CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"),
      AppContext.translator.getTerm("error.content.Sql_error"),
      AppContext.translator.getTerm("error.resolution.Check_sql_access"),
      0);
  }
}
