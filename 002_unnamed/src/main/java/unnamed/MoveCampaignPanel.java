/*
 * Dialog panel for moving the campaigns selected in the main tree into one folder. The constructor
 * gathers the selected campaign ids and names, lists them in a prompt and builds a folder tree for
 * choosing the destination. submit checks each campaign for a name clash in the target folder,
 * moves the others through the report service, refreshes the main tree and reports both kinds of
 * failure. A cancel or a finished submit disposes the components and then the dialog.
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

public class MoveCampaignPanel extends BasePanel2 implements TreeProvider, ActionSet {

  private final ControlBar buttons;

  private final CampaignTreePanel folderTree;

  /**
   * Field initializers run after the super constructor returns, so this reads node as BasePanel2
   * set it from parent.getTreeNode().
   */
  private final CampaignNodeData selectedCampaign = (CampaignNodeData) node.getUserObject();

  /**
  * List of campaign IDs to move.
  */
  private final Vector campaignIds;

  /**
  * List of campaign names to move.
  */
  private final Vector campaignNames;

  public MoveCampaignPanel(CampaignDetailsPanel parent) {

    super(parent.getTreeNode());

    // OK and cancel buttons
    buttons = new ControlBar(0L + 1L + 2L, this);

    // Find out which campaigns are going to be moved
    Vector cnodes = AppContext.mainFrame.getTreeProvider().getModel().getSelectedNodes();
    campaignIds = new Vector();
    campaignNames = new Vector();
    for (int i = 0; i < cnodes.size(); i++) {
      // The cast comes before the type test, so every selected node must carry a CampaignNodeData;
      // only type 8 entries are kept.
      CampaignNodeData cnd = (CampaignNodeData) ((FilterableTreeNode) cnodes.get(i)).getUserObject();
      if (cnd.getType() == 8) {
        // Ids and names go into two parallel vectors as strings, so index i in one matches index i
        // in the other, which submit relies on.
        campaignIds.add("" + cnd.getId());
        campaignNames.add("" + cnd.getName());
      }
    }

    JLabel prompt = new JLabel("<html><body>" +
        AppContext.terms.getTerm("label._Move_multiple_items_into_a_single_container", "element.campaigns", "element.folder") + ".<br><br/>" +
        AppContext.terms.getTerm("label._about_to_be_moved", "element.Campaigns") + ":<br/>" +
        TestNode.joinUniqueIds(campaignIds, (short) 8) + "<br/><br/>" +
        AppContext.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
        "</body></html>");
    prompt.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    prompt.setBorder(AppContext.labelBorder);

    folderTree = new CampaignTreePanel(this);

    Vector nodeTypes = new Vector();
    // Type 3 is also the type submit uses to build the destination folder's index key.
    nodeTypes.add(Short.valueOf((short) 3));

    // The chooser is built from a clone of the application tree, indexed into the two fresh tables
    // below, not from the main tree's own nodes.
    FilterableTreeNode clonedTree = NodeTree.cloneTree((short) 8, AppContext.getTreeRoot());

    Hashtable idIndex = new Hashtable();
    Hashtable typeFilteredNodeIndex = new Hashtable();
    NodeTree.indexNodes(clonedTree, idIndex, typeFilteredNodeIndex);
    folderTree.buildTreeWithSelection((short) 5, nodeTypes, clonedTree, idIndex, typeFilteredNodeIndex);

    // Starts the chooser at the node this panel was opened for.
    TreeImporter.restoreNode(folderTree, node);

    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    panel.add(prompt, BorderLayout.NORTH);
    panel.add(folderTree.getPanel(), BorderLayout.CENTER);
    panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "disposing all internal components of CPanel_MoveCampaign...");
    folderTree.getPanel().removeAll();
    buttons.getButtonPanel().removeAll();
  }

  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "cancel pressed");
      disposeComponents();
    DialogActions.disposeMoveCampaign();
  }

  @Override
  public void submit() {

    CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "submit pressed");

    Vector failures = new Vector();
    Vector failuresDB = new Vector();
    int j = 0;
    String chosenIds = "";

    FilterableTreeNode chosenNode = folderTree.getChosenNode();
    // With nothing chosen, the error is shown and submit returns, so the dialog stays open for
    // another try.
    if (chosenNode != null) {
      CampaignNodeData newParent = (CampaignNodeData) chosenNode.getUserObject();

      int destinationFolderId = newParent.getId();
      String destinationFolderName = newParent.getName();
      // check chosenNodes
      if (destinationFolderId == 0) {
        CUtils.showErrorMessage(panel,  AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"), AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns"), 0);
      } else {

        for (int i = 0; i < campaignIds.size(); i++) {

          // check for name conflicts
          if (ServiceLocator.getDatabaseService().countRows("table_camp", "campaign_name", (String) campaignNames.get(i), "folder_id", "" + destinationFolderId) > 0) {
            failures.add(campaignIds.get(i));
          } else {
            // move to DB
            if (ServiceLocator.getReportService().moveCampaign((String) campaignIds.get(i), "" + destinationFolderId) < 0) {
              failuresDB.add(campaignIds.get(i));
            }
          }
        }

        // Refreshes first, then finds the destination in the node index by the unique id built
        // from type 3 and its id, and selects it.
        AppContext.mainFrame.refreshTree();

        String key = TestNode.uniqueIdOf((short) 3, destinationFolderId);
        FilterableTreeNode destinationFolderNode = (FilterableTreeNode) AppContext.getNodeIndex().get(key);

        AppContext.mainFrame.getTreeProvider().getModel().selectNode(destinationFolderNode);

        // Name clashes and database failures each get their own message.
        if (failures.size() > 0) {
        	CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Operation_impossible"), AppContext.terms.getTerm("error.content._Following_items_not_moved_name", "element.some_campaigns", TestNode.joinUniqueIds(failures, (short) 8)), AppContext.terms.getTerm("error.resolution._Rename_and_move", "element.campaigns"), 2);
        }

        if (failuresDB.size() > 0) {
          CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
        }
      }
    }
    else {
      CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"), AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns"), 0);
      return;
    }

    disposeComponents();
    DialogActions.disposeMoveCampaign();

  }

  @Override
  public NodeTree getModel() {
    return folderTree;
  }


  @Override
  public boolean isSingleSelection() {
    return false;
  }

  /**
   * Empty, so requests to change selectability have no effect on this panel.
   */
  @Override
  public void setSelectable(boolean b) {
  }


  public ControlBar getButtons() {
    return buttons;
  }

}
