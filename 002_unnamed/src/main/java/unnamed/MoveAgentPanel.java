/*
 * Dialog panel that moves the selected agents into one folder. The constructor keeps the id and
 * name of each selected node of type 24, lists their ids in an HTML header, and builds a folder
 * tree from NodeTree.cloneTree of the application root for type 3. submit takes the chosen folder,
 * skips any agent whose name already exists there, moves the others through the report service,
 * reloads the main panel and expands the target folder, then reports skipped and failed agents.
 * submit and cancel both dispose the components and close the dialog.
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

public class MoveAgentPanel extends BasePanel2 implements TreeProvider, AppConstants {

  private final ButtonBar buttons;
  private final TreeFactPanel folderTree;
  /**
   * The field initializer runs after the super call, so super.node is already set when its user
   * object is cast.
   */
  private final AgentNodeData nodeData = (AgentNodeData)super.node.getUserObject();
  private final Vector agentIds;
  private final Vector agentNames;

  public MoveAgentPanel(SelectionTabPanel parent) {
    super(parent.getTreeNode());
    buttons = new ButtonBar(0L + 1L + 2L, this);

    // The selection is read once, at construction; later selection changes are not seen by this
    // dialog.
    Vector selectedNodes = AppContext.mainPanel.getActivePanel().getModel().getSelectedNodes();
    agentIds = new Vector();
    agentNames = new Vector();
    for (int i = 0; i < selectedNodes.size(); i++) {
      AgentNodeData nodeData = (AgentNodeData)((FilterableTreeNode)selectedNodes.get(i)).getUserObject();
      // Only nodes of type 24 are kept and the others are dropped. agentIds and agentNames grow
      // together, so index i of each describes the same agent.
      if (nodeData.getType() == 24) {
        agentIds.add(nodeData.getId() + "");
        agentNames.add(nodeData.getName() + "");
      }
    }

    JLabel titleLabel = new JLabel(
        "<html>" +
        "<body>" +
        AppContext.terms.getTerm("label._Move_multiple_items_into_a_single_container", "element.agents", "element.folder") + ".<br><br/>" +
        AppContext.terms.getTerm("label._about_to_be_moved", "element.Agents") + ":<br/>" +
        TestNode.joinUniqueIds(agentIds, (short) 24) + "<br/><br/>" + 
        AppContext.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
        "</body>" +
        "</html>");
    titleLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    titleLabel.setBorder(AppContext.panelBorder);

    folderTree = new TreeFactPanel(this);

    Vector factTypes = new Vector();
    factTypes.add(Short.valueOf((short) 3));
    FilterableTreeNode agentTreeData = NodeTree.cloneTree((short) 3, AppContext.getRootNode());
    Hashtable idIndex = new Hashtable();
    Hashtable nameIndex = new Hashtable();
    // Fills the id and name hashtables, which buildTree then receives together with the cloned
    // tree.
    NodeTree.indexNodes(agentTreeData, idIndex, nameIndex);
    folderTree.buildTree((short) 7, factTypes,  agentTreeData, idIndex, nameIndex);
    TreeImporter.importTree(folderTree, super.node);

    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    this.panel.add(titleLabel, BorderLayout.NORTH);
    this.panel.add(folderTree.getPanel(), BorderLayout.CENTER);
    this.panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "disposing all internal components of CPanel_MoveAgent...");
    folderTree.getPanel().removeAll();
    buttons.getButtonPanel().removeAll();
  }

  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "cancel pressed");
    disposeComponents();
    DialogActions.disposeMoveAgent();
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel mov agnt]  ", "submit pressed");

    // Zero means no folder; a chosen node whose id is 0 is handled the same way, as a missing
    // selection.
    int targetFolderId = 0;
    String targetFolderName = "";

    FilterableTreeNode selectedNode = folderTree.getChosenNode();
    if (selectedNode != null) {
      AgentNodeData nodeData = (AgentNodeData)selectedNode.getUserObject();
      targetFolderId = nodeData.getId();
      targetFolderName = nodeData.getName();
    }

    int rowsCount;
    Vector impossibleList = new Vector();
    Vector sqlErrorList = new Vector();
    if (targetFolderId != 0) {
      for (int i = 0; i < agentIds.size(); i++) {
        // Counts agents that already have this name in the target folder. For example, moving
        // agent "A" into folder 12, which already holds an "A", gives a count of 1, so "A" is
        // skipped.
        rowsCount = ServiceLocator.getDatabaseService().countRows("table_agent", "agent_name", (String)agentNames.get(i),
            "folder_id", targetFolderId + "");
        if (rowsCount > 0) {
          // Potential duplicate issue. Don't move.
          impossibleList.add(agentIds.get(i));
        }
        else {
          // Save in the db
          int opStatus = ServiceLocator.getReportService().checkAgentFolder((String)agentIds.get(i), targetFolderId + "");
          // A negative status marks only this agent as an SQL failure; the loop still moves the
          // remaining agents.
          if (opStatus < 0) {
            sqlErrorList.add(agentIds.get(i));
          }
        }
      }

      // The reload comes before the lookup so that the node map holds the refreshed nodes; the
      // target is found by its type 3 unique id.
      AppContext.mainPanel.reload();
      
      String targetNodeId = TestNode.uniqueIdOf((short) 3, targetFolderId);
      FilterableTreeNode targetNode = (FilterableTreeNode)AppContext.getNodeMap().get(targetNodeId);
      AppContext.mainPanel.getActivePanel().getModel().expandNode(targetNode);

      // Skipped agents are listed by id; this message uses level 2, while the SQL and missing
      // selection messages use 0.
      if (impossibleList.size() > 0) {
        CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Operation_impossible"), 
            AppContext.terms.getTerm("error.content._Following_items_not_moved_name", "element.some_agents", 
                TestNode.joinUniqueIds(impossibleList, (short) 24)), 
            AppContext.terms.getTerm("error.resolution._Rename_and_move", "element.agents"), 
            2);
      }

      if (sqlErrorList.size() > 0) {
        CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), 
            AppContext.terms.getTerm("error.content.Sql_error"), 
            AppContext.terms.getTerm("error.resolution.Check_sql_access"),
            0);
      }
    }
    else {
      // Invalid selection
      CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Missing_selection"), 
          AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"), 
          AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.agents"), 
          0);
    }

    // The dialog closes whatever the outcome, even after a missing selection, so the user must
    // open it again to retry.
    disposeComponents();
    DialogActions.disposeMoveAgent();
  }

  @Override
  public void setSelectable(boolean b) {
  }

  @Override
  public NodeTree getModel() {
    return folderTree;
  }
  
  @Override
  public boolean isSingleSelection() {
    return false;
  }

  public ButtonBar getButtons() {
    return buttons;
  }

}
