/*
 * A dialog panel that moves the projects selected in the main project tree into one destination
 * folder. The constructor keeps the selected type-26 nodes and builds a destination tree from a
 * clone of the project root. onSubmit checks that a folder other than id 0 is chosen. For each
 * project it refuses a name already in that folder, otherwise moves it and records a change. It
 * then reloads the project tree, selects the destination and reports failures; onOpen serves as
 * the teardown for both cancel and submit.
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

public class MoveProjectPanel 
  extends BaseNodePanel
  implements AppConstants, TreeView
{

  private final ControlBar buttons;
  private final ProjectTreePanel folderTree;
  
  /**
   * An instance initializer that runs right after the BaseNodePanel constructor, so treeNode must
   * already be set by then.
   */
  private final SpecNodeData rootNode = (SpecNodeData)treeNode.getUserObject();

  private final Vector folderIds;
  private final Vector folderNames;

  public MoveProjectPanel(TabbedProjectPanel el_o_itemPanel) {
    super(el_o_itemPanel.getModel());

    buttons = new ControlBar(0L+1L+2L, this);

    // The selection is read once here; later changes in the main tree do not affect this dialog.
    Vector ldp_node = AppContext.mainFrame.getProjectTree().getTree().getSelectedNodes();

    folderIds = new Vector();
    folderNames = new Vector();
    SpecNodeData cld_o_node;

    // collect ids and names of the selected project nodes (type 26)
    for(int i=0;i<ldp_node.size();i++)
    {
      cld_o_node = (SpecNodeData)((SearchTreeNode)ldp_node.get(i)).getUserObject();
      // Only type-26 nodes are kept. With none selected, onSubmit shows the folder choice but
      // moves nothing.
      if(cld_o_node.getType()==26)
      {
        // folderIds and folderNames are filled together and stay index-aligned. onSubmit reads
        // folderNames.get(i) for folderIds.get(i).
        folderIds.add(""+cld_o_node.getId());
        folderNames.add(""+cld_o_node.getName());
      }
    }

    JLabel moveLabel =
      new JLabel("<html>"+
                 "<body>"+
                 AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container",
                   "element.projects",
                   "element.folder")+".<br><br/>"+
                 AppContext.translator.getTerm("label._about_to_be_moved",
                    "element.Projects")+":<br/>"+
                 TreeNodeData.formatUniqueIds(folderIds, (short)26)+"<br/><br/>"+
                 AppContext.translator.getTerm("label.Please_select_a_destination_folder")+":<br/>"+
                 "</body></html>");
    moveLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    moveLabel.setBorder(AppContext.panelBorder);

    folderTree = new ProjectTreePanel(this);

    Vector dst = new Vector();
    dst.add(Short.valueOf((short)3));
    // The destination tree works on a clone of the project root, so the main tree's nodes are not
    // changed. registerAll fills the contact and sibling maps from the clone before buildTree uses
    // them.
    SearchTreeNode root = BaseTreePanel.cloneTree((short) 6, AppContext.getProjectRoot());
    Hashtable contact = new Hashtable();
    Hashtable sibling = new Hashtable();
    BaseTreePanel.registerAll(root, contact, sibling);
    folderTree.buildTree((short) 1, new Vector(), dst, root, contact, sibling);

    ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    corePanel.add(moveLabel, BorderLayout.NORTH);
    corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);

    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Clears the tree and button panels; both cancel and submit call this before the dialog is
   * disposed.
   */
  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short)3, true, "[panel mov proj]  ", "disposing all internal components of CPanel_MoveProject...");
    folderTree.getPanel().removeAll();

    buttons.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short)3, true, "[panel mov proj]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeMoveProjectDialog();
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short)3, true, "[panel mov proj]  ", "submit pressed");
    int  op_i_return = 0;
    SearchTreeNode can_o_node;
    String folderName;
    int    folderId;
    SpecNodeData cnd_o_node1;

    can_o_node = folderTree.getSelectedNode();

    // With no selection, an error is shown and the method returns without closing the dialog, so
    // the user can pick again.
    if(can_o_node==null)
    {
      CUtils.showErrorMessage
      ( corePanel,
        AppContext.translator.getTerm("error.title.Missing_selection"),
        AppContext.translator.getTerm("error.content._Missing_selection",
          "element.folder"),
        AppContext.translator.getTerm("error.resolution._Select_item",
          "element.a_folder",
          "element.projects"),
        0);
    }
    else
    {
      cnd_o_node1 = (SpecNodeData)can_o_node.getUserObject();
      folderId    = cnd_o_node1.getId();
      folderName  = cnd_o_node1.getName();

      Vector       badNames = new Vector();
      Vector       goodnames = new Vector();
      String           cns;
      SearchTreeNode  node;
      // Unlike the null case above, choosing id 0 shows the same error and then still falls
      // through to close the dialog.
      if(folderId==0) // la racine n'est pas un dossier valide
        CUtils.showErrorMessage
      ( corePanel,
        AppContext.translator.getTerm("error.title.Missing_selection"),
        AppContext.translator.getTerm("error.content._Missing_selection",
          "element.folder"),
        AppContext.translator.getTerm("error.resolution._Select_item",
          "element.a_folder",
          "element.projects"),
        0);
      else
      {
        for(int i=0;i<folderIds.size();i++)
        {
          // A project whose name already exists in the destination folder is not moved; its id
          // goes to badNames for the final message.
          if
            (ServiceRegistry.getUserDao().countRows
                    ( "table_project",
                            "project_name", (String)folderNames.get(i),
                            "folder_id",  ""+folderId
                    ) > 0)
          {
            badNames.add(folderIds.get(i));
          }
          else
          {
            // A result of 0 or more counts as success and logs a change with the project id, a
            // timestamp, the current user and the folder name. A negative result puts the id into
            // goodnames, which triggers the SQL error message.
            if (ServiceRegistry.getRoleDao().moveProjectToFolder((String)folderIds.get(i), ""+folderId) >= 0)
            {
              Calendar cal_o;

              cal_o = Calendar.getInstance();

              ServiceRegistry.getUserGroupDao().insertChange
                 ( "26",
                   (String)folderIds.get(i),
                   CCalendarUtils.calendarToString(cal_o),
                   ""+AppContext.currentUserId,
                   "90",
                   folderName );
            }
            else
            {
              goodnames.add(folderIds.get(i));
            }
          }
        }

        // After all moves the tree is reloaded, and the destination is then found by its type-3
        // unique id and selected.
        AppContext.mainFrame.reloadProjectTree();
        cns = TreeNodeData.uniqueIdOf((short)3, folderId);
        node = (SearchTreeNode)AppContext.getProjectNodes().get(cns);
        AppContext.mainFrame.getProjectTree().getTree().selectNode(node);

        if(badNames.size()>0)
          CUtils.showErrorMessage
            ( corePanel,
              AppContext.translator.getTerm("error.title.Operation_impossible"),
              AppContext.translator.getTerm("error.content._Following_items_not_moved_name",
                "element.some_projects",
                TreeNodeData.formatUniqueIds(badNames, (short)26)),
              AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.projects"),
              2);

        if (goodnames.size()>0)
          CUtils.showErrorMessage
          ( corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
      }
      // Runs whether or not any move worked, so failures are reported and the dialog still closes.
      onOpen();
      ActionHandler.disposeMoveProjectDialog();
    }
  }

  @Override
  public BaseTreePanel getTree()
  {
    return folderTree;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean value)
  {
  }

  public ControlBar getButtons()
  {
    return buttons;
  }

}
