/*
 * Shows a tree of nodes of type 12, built from the given tables, for picking the user to assign to
 * the parent panel's activity. The node for itemId is marked as chosen, expanded and scrolled into
 * view. When option 757 is enabled, the tree uses build mode 6 and a button bar is added at the
 * bottom; otherwise mode 7 is used and there are no buttons. submit assigns the selected user
 * through the report service and shows an error dialog on failure or when nothing is selected.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This panel is used to assign a user to
 * the selected activity.
 */
public class ScheduleOperationPanel
  extends BasePanel
  implements TreeProvider, AppConstants {

  //----------------------------------------
  //                              private data
  //----------------------------------------

  private final ControlBar buttonBar;

  //----------------------------------------
  //                            protected data
  //----------------------------------------

  protected StatsTreePanel tree;

  //----------------------------------------
  //                           private data
  //----------------------------------------

  private boolean showOnlySelected = false;

  //          End of: private data
  //        ==========================

  //-----------------------------------------
  //                               constructor
  //-----------------------------------------

  /**
   * @param parent panel on which the details will be displayed
   * @param itemId 'id' of the user to preselect
   */
  public ScheduleOperationPanel(BasePanel2 parent,
                             String title,
                             TreeNode2 tree,
                             int itemId,
                             Hashtable elements,
                             Hashtable listElements) {

    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ", "disp panel list constructed");

    // The flag argument is the sum 3L, and the bar calls back into this panel.
    this.buttonBar = new ControlBar(0L + 1L + 2L,
                                    this);

    // Prepare the display / node correspondence
    this.tree = new StatsTreePanel(this);
    // Only node type 12 is passed to buildWithTypes.
    Vector nodeTypes = new Vector();
    nodeTypes.add((short) 12);
// The same option check appears again below, so the build mode and the presence of the button bar
// always match.
if (Globals.isOptionEnabled(757)) {
  this.tree.buildWithTypes((short) 6,
              nodeTypes,
              tree,
              elements,
              listElements);
} else {
    this.tree.buildWithTypes((short) 7,
                nodeTypes,
                tree,
                elements,
                listElements);
}

    // The preselected node is found through the tree's node index, using the same unique-id form
    // that the tree was built with.
    String nodeId = NodeData.uniqueIdOf((short) 12, itemId);
    TreeNode2 n = (TreeNode2) this.tree.getNodeIndex().get(nodeId);
    // If itemId is not in the index, n is null and the NullPointerException lands in the catch,
    // which records it as not visible with the current access rights.
    try {

      ((NodeData) n.getUserObject()).setChoiceState(true);

      // Expansion of the selected nodes
      this.tree.expandNode(n);

      // Scroll to the selection
      this.tree.scrollToNode(n);
    }
    catch(Exception e) {

      CTraceUtils.trace((short) 2, true, "[disp sch op   ]  ", "object not visible with current access rights");
    }

    // Top panel
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(Globals.panelBorder);
    this.panel.add(this.tree.getMainComponent(),
                      BorderLayout.CENTER);
if (Globals.isOptionEnabled(757)) {
    this.panel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
}
  }

  @Override
  public boolean isSingleSelection() {

    return this.showOnlySelected;
  }

  @Override
  public NodeTree getModel() {

    return this.tree;
  }

  @Override
  public void setSelectable(boolean value) {

    CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ", "setting showing only selected nodes to " + value + "...");
    this.showOnlySelected = value;
  }

  @Override
  public void close() {

    CTraceUtils.trace((short) 3, true, "[disp sch op   ]  ", "cancel pressed");
  }

  @Override
  public void submit() {

    CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "submit pressed");

    Object proceed = null;
    NodeData activity = (NodeData) this.parent.getTreeNode().getUserObject();
    String activityId = "" + activity.getId();
    // Only one selected node is read; its user object is cast to UserNodeData, so the selection
    // must be a user node.
    TreeNode2 tn = this.tree.getSelectedNode();
    String userId;
    if (tn != null) {
      UserNodeData nd = (UserNodeData) tn.getUserObject();
      userId = "" + nd.getId();
      int task = ServiceLocator.getReportService().assignUser(activityId,
                                                              userId);
      // A negative task value from assignUser means the assignment failed, and an SQL error is
      // shown; any other value returns quietly.
      if (task < 0) {
        CUtils.showErrorMessage(this.panel,
                                Globals.translator.getTerm("error.title.Sql_error"),
                                Globals.translator.getTerm("error.content.Sql_error"),
                                Globals.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
      }

      return;
    }

    // Reached only when no node is selected; the dialog asks the user to select a user.
    CUtils.showErrorMessage(this.panel,
                            Globals.translator.getTerm("error.title.Missing_selection"),
                            Globals.translator.getTerm("error.content._Missing_selection", "element.user"),
                            Globals.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
                            0);

    // Fail
    return;
  }

  //          End of: public method(s)
  //        ==========================
}
