/*
 * Builds and runs a dialog that moves the tests selected in the main test tree into one
 * destination folder. The constructor keeps the selected tests, lists them in an HTML label and
 * builds a TestTreeBuilder tree from the test root for choosing the folder. onSubmit checks each
 * test for a name clash in that folder, moves it and records a change entry for each successful
 * move. It then reloads the main test tree, expands the destination and reports problems.
 * onDeactivate and a completed onSubmit clear the panels through onOpen and dispose the dialog.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MoveTestPanel extends BaseNodePanel implements AppConstants, TreeView {

  private final ControlBar buttons;
  private final TestTreeBuilder tree;
  /**
   * This initialiser runs right after the super constructor returns, so it reads treeNode as
   * BaseNodePanel leaves it. That node's user object must be a TestNodeData.
   */
  private final TestNodeData userObject = (TestNodeData) treeNode.getUserObject();
  private final Vector ids;
  private final Vector names;

  public MoveTestPanel(ItemDetailsView model) {
    super(model.getModel());

    buttons = new ControlBar(0L + 1L + 2L, this);

    BaseTreePanel searchTree = AppContext.mainFrame.getTestTree().getTree();
    // The selection is read once, so changing it while the dialog is open has no effect on what is
    // moved.
    Vector selectedNodes = searchTree.getSelectedNodes();
    ids = new Vector();
    names = new Vector();

    // Only type 6 nodes are kept; ids and names are filled together so one index names the same
    // test in both, which onSubmit relies on.
    for (int i = 0; i < selectedNodes.size(); i++) {
      SearchTreeNode selectedNode = ((SearchTreeNode) selectedNodes.get(i));
      TestNodeData userObj = (TestNodeData) selectedNode.getUserObject();
      if (userObj.getType() == 6) {
        ids.add("" + userObj.getId());
        names.add("" + userObj.getName());
      }
    }

    JLabel dialogLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.tests", "element.folder") + ".<br><br/>" + AppContext.translator.getTerm("label._about_to_be_moved", "element.Tests") + ":<br/>" + TreeNodeData.formatUniqueIds(ids, (short) 6) + "<br/><br/>" + AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>" + "</body></html>");
    dialogLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    dialogLabel.setBorder(AppContext.defaultBorder);

    tree = new TestTreeBuilder(this);
    Vector types = new Vector();
    types.add(Short.valueOf((short) 3));
    // The folder tree is built from cloneTree's result for the test root, with fresh node tables.
    // buildTree gets 5, two -1 arguments and a types vector holding only type 3.
    SearchTreeNode cloneTree = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
    Hashtable allTreeNodes = new Hashtable();
    Hashtable allSpecNodes = new Hashtable();
    BaseTreePanel.registerAll(cloneTree, allTreeNodes, allSpecNodes);
    tree.buildTree((short) 5, (short) -1, (short) -1, types, cloneTree, allTreeNodes, allSpecNodes);
    ProjectTreeImporter.makeNodeVisible(tree, treeNode);


    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    corePanel.add(dialogLabel, BorderLayout.NORTH);
    corePanel.add(tree.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Only empties the tree panel and the button panel; both closing paths call it before disposing
   * the dialog.
   */
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel mov test]  ", "disposing all internal components of CPanel_MoveTest...");

    tree.getPanel().removeAll();
    buttons.getButtonPanel().removeAll();
  }

  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel mov test]  ", "cancel pressed");

    onOpen();
    ActionHandler.disposeMoveTestDialog();
  }

  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel mov test]  ", "submit pressed");

    SearchTreeNode selectedNode = tree.getSelectedNode();
    int targetId = 0;
    String targetName = "";
    // Without a selected node the error is shown and the method returns early, so the dialog stays
    // open for another try. A selected node with id 0 reaches the later error branch instead,
    // which closes the dialog.
    if (selectedNode != null) {
      TestNodeData userObj = (TestNodeData) selectedNode.getUserObject();
      targetId = userObj.getId();
      targetName = userObj.getName();
    } else {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"), 0);
      return;
    }

    Vector duplicates = new Vector();
    Vector failures = new Vector();

    if (targetId != 0) {
      for (int i = 0; i < ids.size(); i++) {
        // A name already present in the destination folder makes the test a duplicate, and that
        // test is not moved.
        int count = ServiceRegistry.getUserDao().countRows("table_test", "test_name", (String) names.get(i), "folder_id", "" + targetId);
        if (count > 0) {
          duplicates.add(ids.get(i));
        } else {
          int status = ServiceRegistry.getRoleDao().moveTestToFolder((String) ids.get(i), "" + targetId);
          // Each successful move is logged through insertChange with the test id, the current time
          // formatted by CCalendarUtils, the current user id and the destination folder name. A
          // negative status is counted as a failure and logs nothing.
          if (status >= 0) {
            Calendar calendar = Calendar.getInstance();
            ServiceRegistry.getUserGroupDao().insertChange("6", (String) ids.get(i), CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "90", targetName);
          } else {
            failures.add(ids.get(i));
          }
        }
      }

      // The reload comes before the lookup so the destination node is found among the rebuilt
      // nodes by its type 3 unique id.
      AppContext.mainFrame.reloadTestTree();
      String id = TreeNodeData.uniqueIdOf((short) 3, targetId);
      SearchTreeNode targetNode = (SearchTreeNode) AppContext.getTestNodes().get(id);
      AppContext.mainFrame.getTestTree().getTree().expandNode(targetNode);

      if (duplicates.size() > 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Operation_impossible"), AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_tests", TreeNodeData.formatUniqueIds(duplicates, (short) 6)), AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.tests"), 2);
      }
      if (failures.size() > 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      }
    } else {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"), 0);
    }

    // Reached after the reports and after the targetId 0 branch, so the dialog closes in both
    // cases.
    onOpen();
    ActionHandler.disposeMoveTestDialog();
  }

  public BaseTreePanel getTree() {
    return tree;
  }

  public boolean isEditable() {
    return false;
  }

  public ControlBar getButtons() {
    return buttons;
  }

  public void setEditable(boolean editable) {
  }
}
