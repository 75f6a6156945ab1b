/*
 * Dialog panel that moves the requirements selected in the main requirement tree into a folder
 * chosen in a cloned tree. The constructor collects the ids and names of the selected type-4
 * nodes, lists them, and builds the dialog tree opened at the launching node. On submit, each
 * requirement is checked for a name clash in the target folder, moved by a procedure chosen by the
 * tracking type, and logged in history. The main tree is then reloaded, clashes and failures are
 * reported, and the dialog is disposed. onOpen clears the inner panels and runs before each
 * disposal.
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

public class MoveRequirementPanel extends BaseNodePanel implements AppConstants, TreeView,
    ChoiceValues {
  private final ControlBar buttonBar;
  private final RequirementTreePanel treeView;

  private final RequirementNodeData folderData;
  private final Vector requirementIds;
  private final Vector requirementNames; // names, used for the duplicate check

  public MoveRequirementPanel(NodeModelHolder host) {
    super(host.getModel());

    // Reads the node this panel was opened on from the inherited treeNode field; the cast assumes
    // it holds RequirementNodeData.
    folderData = (RequirementNodeData) treeNode.getUserObject();

    buttonBar = new ControlBar(0L + 1L + 2L, this);

    Vector v = AppContext.mainFrame.getRequirementTree().getTree().getSelectedNodes();
    requirementIds = new Vector();
    requirementNames = new Vector();
    // Only type-4 nodes are kept and other selected nodes are dropped silently. Ids and names are
    // added in pairs, so index i refers to the same requirement in both vectors, which onSubmit
    // relies on.
    for (int i = 0; i < v.size(); i++) {
      RequirementNodeData nd = (RequirementNodeData) ((SearchTreeNode) v.get(i)).getUserObject();
      if (nd.getType() == 4) {
        // Both are stored as strings, and the id is later passed as text to the move procedures
        // and the history call.
        requirementIds.add("" + nd.getId());
        requirementNames.add("" + nd.getName());
      }
    }

    // ******* Label ************************************************************************
    JLabel label = new JLabel("<html><body>"
        + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container",
            "element.requirements", "element.folder") + ".<br><br/>"
        + AppContext.translator.getTerm("label._about_to_be_moved", "element.Requirements")
        + ":<br/>" + TreeNodeData.formatUniqueIds(requirementIds, (short) 4) + "<br/><br/>"
        + AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>"
        + "</body></html>");
    label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    label.setBorder(AppContext.panelBorder);

    // ***** Tree panel *******************************************************************
    treeView = new RequirementTreePanel(this);
    // The list passed to buildTree holds the single type 3. onSubmit later builds the destination
    // folder's key with the same type.
    Vector v_tmp = new Vector();
    v_tmp.add(Short.valueOf((short) 3));
    // The tree is built from a clone of the requirement root, not the live tree, with fresh tables
    // handed to registerAll and then to buildTree.
    SearchTreeNode tempRoot = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
    Hashtable tbl = new Hashtable();
    Hashtable togg = new Hashtable();
    BaseTreePanel.registerAll(tempRoot, tbl, togg);
    treeView.buildTree((short) 2, v_tmp, tempRoot, tbl, togg);

    // Reveals the node the dialog was launched from inside the dialog tree.
    ProjectTreeImporter.makeNodeVisible(treeView, treeNode);

    // Panel
    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(label, BorderLayout.NORTH);
    corePanel.add(treeView.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel mov req ]  ",
        "disposing all internal components of CPanel_MoveRequirement...");
    // Empties the tree and button panels. The cancel path and the successful submit path both call
    // this just before disposing the dialog.
    treeView.getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel mov req ]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeMoveRequirementDialog();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel mov req ]  ", "submit pressed");

    int docRows = 0;
    String clientComp = "";
    RequirementNodeData newFolder;
    // A null selection goes to the last branch, which reports a missing folder and leaves the
    // dialog open.
    SearchTreeNode ns = treeView.getSelectedNode();

    if (ns != null) {
      newFolder = (RequirementNodeData) ns.getUserObject();
      int newFolderId = newFolder.getId();
      String newFolderName = newFolder.getName();

      Vector identicalNames = new Vector();
      Vector illegalName = new Vector();
      // A selected node with id 0 is treated like no selection: an error is shown and the method
      // returns before the dialog closes.
      if (newFolderId != 0) {
        int err = -1;

        // Call the correct Stored Procedure depending on Database Schema
        switch (AppContext.requirementTrackingType) {
        case 1: // internal
          for (int i = 0; i < requirementIds.size(); i++) {
            // First, check if the name is already used in the new folder
            err = ServiceRegistry.getUserDao().countRows("table_req_int",
                "requirement_name", (String) requirementNames.get(i), "folder_id",
                "" + newFolderId);
            // A positive count means a requirement with this name is already in the target folder.
            // Its id is recorded for the report and no move is attempted.
            if (err > 0) { // Requirement with the same name exists in this folder
              identicalNames.add(requirementIds.get(i)); // regId
              continue;
            }
            // Then move the requirement if possible
            err = ServiceRegistry.getRoleDao().moveRequirementToFolder((String) requirementIds.get(i),
                "" + newFolderId);
            // A negative result is recorded as a database failure. Any other value counts as a
            // move and adds a history entry with the current time, the current user id and the
            // destination folder name.
            if (err < 0) {
              illegalName.add(requirementIds.get(i)); // regId
            } else {
              // save history
              Calendar cal = Calendar.getInstance();
              ServiceRegistry.getUserGroupDao().insertChange(
                  "4",
                  "" + requirementIds.get(i),
                  CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                  "90", newFolderName);
            }
          }
          break;
        case 2: // external
          for (int i = 0; i < requirementIds.size(); i++) {
            // First, check if the name is already used in the new folder
            err = ServiceRegistry.getUserDao().countRows("table_req_generic",
                "external_id", (String) requirementNames.get(i), "folder_id",
                "" + newFolderId);
            // In this case the clash check compares the stored name against the external_id column
            // instead of a name column.
            if (err > 0) { // Requirement with the same name exists in this folder
              identicalNames.add(requirementIds.get(i)); // regId
              continue;
            }
            // Then move the requirement if possible
            err = ServiceRegistry.getRoleDao().moveRequirementGenericToFolder((String) requirementIds.get(i),
                "" + newFolderId);
            if (err < 0) {
              illegalName.add(requirementIds.get(i)); // regId
            } else {
              // save history
              Calendar cal = Calendar.getInstance();
              ServiceRegistry.getUserGroupDao().insertChange(
                  "4",
                  "" + requirementIds.get(i),
                  CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                  "90", newFolderName);
            }
          }
          break;
        }

        // Reload the root and select the destination folder
        AppContext.mainFrame.reloadRequirementTree();
        // The destination is looked up by its type-3 unique id in the application's node map after
        // the reload, because ns belongs to the dialog's cloned tree.
        String key = TreeNodeData.uniqueIdOf((short) 3, newFolderId);
        SearchTreeNode xn = (SearchTreeNode) AppContext.getRequirementNodes().get(key);
        AppContext.mainFrame.getRequirementTree().getTree().selectNode(xn);

        // Name clashes and database failures are reported separately after the reload. Both
        // reports can appear for one submit, and the dialog still closes afterwards.
        if (identicalNames.size() > 0) {
          CUtils.showErrorMessage(
              corePanel,
              AppContext.translator.getTerm("error.title.Operation_impossible"),
              AppContext.translator.getTerm(
                  "error.content._Following_items_not_moved_name", "element.some_requirements",
                  TreeNodeData.formatUniqueIds(identicalNames, (short) 4)),
              AppContext.translator.getTerm("error.resolution._Rename_and_move",
                  "element.requirements"), 2);
        }

        if (illegalName.size() > 0) {
          CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);
        }

      } else { // No item selected
        CUtils.showErrorMessage(corePanel,
            AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator
                .getTerm("error.content._Missing_selection", "element.folder"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder",
                "element.requirements"), 0);
        return;
      }

      onOpen();
      ActionHandler.disposeMoveRequirementDialog();
    } else { // No item selected
      CUtils.showErrorMessage(corePanel,
          AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
          AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder",
              "element.requirements"), 0);
    }
  }

  @Override
  public BaseTreePanel getTree() {
    return treeView;
  }

  /**
   * The panel is read-only as a TreeView: isEditable always returns false and setEditable ignores
   * its argument.
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  public ControlBar getButtonBar() {
    return buttonBar;
  }

  @Override
  public void setEditable(boolean b) {
  }
}
