/*
 * Builds and runs a dialog that moves the agents selected in the main agent tree into one
 * destination folder. The constructor collects the selected agents, lists them in an HTML label
 * and builds a separate selection tree from the agent root for picking the folder. onSubmit moves
 * each agent, reloads the main agent tree, expands the destination and reports name clashes and
 * failed moves. Both onSubmit and onDeactivate clear the panels through onOpen and then dispose
 * the dialog.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MoveAgentPanel extends BaseNodePanel implements AppConstants, TreeView {

  private final ControlBar buttons;
  private final SelectionTreePanel tree;
  /**
   * This initialiser runs right after the super constructor returns, so it reads treeNode as
   * BaseNodePanel leaves it. That node's user object must be an AgentNodeData.
   */
  private final AgentNodeData userObject = (AgentNodeData) treeNode.getUserObject();
  private final Vector ids;
  private final Vector names;

  public MoveAgentPanel(AgentDetailsPanel model) {
    super(model.getModel());

    buttons = new ControlBar(0L + 1L + 2L, this);

    // The selection is read once here, so selecting other nodes while the dialog is open does not
    // change what gets moved.
    BaseTreePanel searchTree = AppContext.mainFrame.getAgentTree().getTree();
    Vector selectedNodes = searchTree.getSelectedNodes();
    ids = new Vector();
    names = new Vector();

    // Only type 24 nodes are kept; ids and names are filled together so one index names the same
    // agent in both, which onSubmit relies on.
    for (int i = 0; i < selectedNodes.size(); i++) {
      SearchTreeNode selectedNode = ((SearchTreeNode) selectedNodes.get(i));
      AgentNodeData userObj = (AgentNodeData) selectedNode.getUserObject();
      if (userObj.getType() == 24) {
        ids.add("" + userObj.getId());
        names.add("" + userObj.getName());
      }
    }

    JLabel dialogLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.agents", "element.folder") + ".<br><br/>" + AppContext.translator.getTerm("label._about_to_be_moved", "element.Agents") + ":<br/>" + TreeNodeData.formatUniqueIds(ids, (short) 24) + "<br/><br/>" + AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>" + "</body></html>");
    dialogLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    dialogLabel.setBorder(AppContext.defaultBorder);

    tree = new SelectionTreePanel(this);
    Vector types = new Vector();
    types.add(Short.valueOf((short) 3));
    // The folder tree is built from cloneTree's result, with its own node tables filled by
    // registerAll. The types vector passed to buildTree holds only type 3.
    SearchTreeNode cloneTree = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
    Hashtable allTreeNodes = new Hashtable();
    Hashtable allSpecNodes = new Hashtable();
    BaseTreePanel.registerAll(cloneTree, allTreeNodes, allSpecNodes);
    tree.buildTree((short) 7, types, cloneTree, allTreeNodes, allSpecNodes);
    ProjectTreeImporter.makeNodeVisible(tree, treeNode);

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    corePanel.add(dialogLabel, BorderLayout.NORTH);
    corePanel.add(tree.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Only empties the tree panel and the button panel; both exit paths call it before disposing the
   * dialog.
   */
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "disposing all internal components of CPanel_MoveAgent...");

    tree.getPanel().removeAll();
    buttons.getButtonPanel().removeAll();
  }

  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "cancel pressed");

    onOpen();
    ActionHandler.disposeMoveAgentDialog();
  }

  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "submit pressed");

    // With no selected node, targetId stays 0 and the missing-selection branch below runs. A
    // selected node whose id is 0 lands there as well.
    SearchTreeNode selectedNode = tree.getSelectedNode();
    int targetId = 0;
    String targetName = "";
    if (selectedNode != null) {
      AgentNodeData userObj = (AgentNodeData) selectedNode.getUserObject();
      targetId = userObj.getId();
      targetName = userObj.getName();
    }

    Vector duplicates = new Vector();
    Vector failures = new Vector();

    if (targetId != 0) {
      for (int i = 0; i < ids.size(); i++) {
        // An agent whose name already exists in the destination folder is listed as a duplicate
        // and not moved. Otherwise a negative status from moveAgentToFolder counts as a failure.
        int count = ServiceRegistry.getUserDao().countRows("table_agent", "agent_name", (String) names.get(i), "folder_id", "" + targetId);
        if (count > 0) {
          duplicates.add(ids.get(i));
        } else {
          int status = ServiceRegistry.getRoleDao().moveAgentToFolder((String) ids.get(i), "" + targetId);
          if (status < 0) {
            failures.add(ids.get(i));
          }
        }
      }

      // The reload comes before the lookup so the target is found among the rebuilt nodes, keyed
      // by the folder's unique id of type 3.
      AppContext.mainFrame.reloadAgentTree();
      String id = TreeNodeData.uniqueIdOf((short) 3, targetId);
      SearchTreeNode targetNode = (SearchTreeNode) AppContext.getAgentNodes().get(id);
      AppContext.mainFrame.getAgentTree().getTree().expandNode(targetNode);

      // Both messages can appear after one submit, and the moves that succeeded stay done.
      if (duplicates.size() > 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Operation_impossible"), AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_agents", TreeNodeData.formatUniqueIds(duplicates, (short) 24)), AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.agents"), 2);
      }
      if (failures.size() > 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      }
    } else {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.agents"), 0);
    }

    // The dialog closes on every path here, including after errors and after a missing selection.
    onOpen();
    ActionHandler.disposeMoveAgentDialog();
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
