/*
 * Dialog panel that moves the defects selected in the main defect tree into one folder picked from
 * a separate folder tree. The constructor gathers the ids and names of the selected type 10 nodes,
 * lists them in an HTML prompt and builds the folder chooser. onSubmit checks the chosen folder
 * and moves each defect through the DAO matching the configured bug-tracking type. It then records
 * history, reloads and expands the main tree and reports failures. onOpen only empties the chooser
 * and button panels, and both submit and cancel call it before disposing the dialog.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DefectMoveModel extends BaseNodePanel implements AppConstants,
    DisplayLevelsConstants, TreeView
{
  private final TreeTablePanel viewFrame;
  private final ControlBar buttonBar;

  /**
   * Field initializers run after the super call returns, so this relies on the base constructor
   * having set treeNode.
   */
  private final DefectNodeData selectedDefect= (DefectNodeData)treeNode
      .getUserObject();
  /**
   * defectIds and defectNames are filled in parallel, and onSubmit relies on index j in one
   * belonging to index j in the other.
   */
  private final Vector defectIds;
  private final Vector defectNames;

  public DefectMoveModel(NodeModelHolder newFrame)
  {
    super(newFrame.getModel());

    // Flag bits 1 and 2 (value 3), the same set GenerateSpecPanel passes to its ControlBar.
    buttonBar= new ControlBar(1 << 0 | 1 << 1, this);

    Vector nodes= AppContext.mainFrame.getDefectTree().getTree().getSelectedNodes();
    DefectNodeData currentItem;

    defectIds= new Vector();
    defectNames= new Vector();

    for (int i= 0; i < nodes.size(); i++)
    {
      currentItem= (DefectNodeData)((SearchTreeNode)nodes.get(i)).getUserObject();

      // Only nodes of type 10 are collected. If only other nodes are selected, both vectors stay
      // empty and submit moves nothing.
      if (currentItem.getType() == 10)
      {
        defectIds.add(""+currentItem.getId());
        defectNames.add(""+currentItem.getName());
      }
    }

    // The text is wrapped in HTML so the br tags break lines inside one JLabel.
    JLabel infoLabel= new JLabel("<html><body>"
        +AppContext.translator.getTerm(
            "label._Move_multiple_items_into_a_single_container", "element.defects"
            , "element.folder")
        +".<br><br/>"
        +AppContext.translator.getTerm("label._about_to_be_moved", "element.Defects")
        +":<br/>"
        +TreeNodeData.formatUniqueIds(defectIds, (short) 10)
        +"<br/><br/>"
        +AppContext.translator.getTerm("label.Please_select_a_destination_folder")
        +":<br/>"+"</body></html>");
    infoLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    infoLabel.setBorder(AppContext.labelBorder);

    viewFrame= new TreeTablePanel(this);

    /* build the destination folder tree */
    Vector treeTypes= new Vector();
    // Type 3 is also the type onSubmit uses to look up the destination folder node by unique id.
    treeTypes.add(Short.valueOf((short) 3));

    SearchTreeNode rootNode= BaseTreePanel.cloneTree(
        (short) 9, AppContext.getDefectRoot());
    Hashtable nodesByKey= new Hashtable();
    Hashtable nodesByType= new Hashtable();

    BaseTreePanel.registerAll(rootNode, nodesByKey, nodesByType);

    viewFrame.build((short) 4, treeTypes, rootNode,
        nodesByKey, nodesByType);

    /* make the current node visible in the tree */
    ProjectTreeImporter.makeNodeVisible(viewFrame, treeNode);

    corePanel= new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(infoLabel, BorderLayout.NORTH);
    corePanel.add(viewFrame.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen()
  {
    // Despite the name, this only empties the chooser and button panels. Cancel and submit both
    // call it just before the dialog is disposed.
    CTraceUtils.trace((short) 3, true,
        "[panel mov dfct]  ",
        "disposing all internal components of CPanel_MoveDefect...");

    /* clear the folder tree */
    viewFrame.getPanel().removeAll();

    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true,
        "[panel mov dfct]  ", "cancel pressed");

    // Cancel moves nothing; it clears the panels and closes the dialog.
    onOpen();

    ActionHandler.disposeMoveDefectDialog();
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true,
        "[panel mov dfct]  ", "submit pressed");

    /* collect all nodes, which fulfill the checks */
    Vector error2Ids= new Vector();
    Vector error3Ids= new Vector();
    String newName;
    int errorState= 0;

    /* get the first selected node */
    SearchTreeNode targetNode= viewFrame.getSelectedNode();

    // With no folder chosen, the dialog stays open after the error so the user can pick one.
    if (targetNode == null)
    {
      CUtils.showErrorMessage(corePanel, AppContext.translator
          .getTerm("error.title.Missing_selection"), AppContext.translator
          .getTerm("error.content._Missing_selection",
              "element.folder"), AppContext.translator
          .getTerm("error.resolution._Select_item",
              "element.a_folder", "element.defects"),
          JOptionPane.OK_OPTION);
      return;
    }
    else
    {
      DefectNodeData item= (DefectNodeData)targetNode.getUserObject();
      String uniqueId= null;
      SearchTreeNode sessionNode= null;
      int contextId= item.getId();
      String contextName= item.getName();

      /* check for root folder, which is not valid */
      if (contextId == 0)
      {
        // Id 0 marks the root folder. Like a missing selection, it is rejected and the dialog
        // stays open.
        CUtils
            .showErrorMessage(
                corePanel,
                AppContext.translator
                    .getTerm("error.title.Missing_selection"),
                AppContext
                    .translator
                    .getTerm(
                        "error.content._Missing_selection",
                        "element.folder"),
                AppContext
                    .translator
                    .getTerm(
                        "error.resolution._Select_item",
                        "element.a_folder", "element.defects"),
                JOptionPane.OK_OPTION);
        return;
      }
      else
      {
        // The bug-tracking type picks the table and the DAO move call, and only values 1 and 2 are
        // handled. Any other value moves nothing but still reloads the tree and closes the dialog.
        switch (AppContext.bugTrackingType)
        {
        case 1:
          for (int j= 0; j < defectIds.size(); j++ )
          {
            // A defect whose name already exists in the target folder is not moved and goes to
            // error2Ids. Each defect is checked separately, so of three selected defects with one
            // clash, at most two are moved.
            if (ServiceRegistry.getUserDao()
                .countRows("table_def_int",
                    "defect_name", (String) defectNames.get(j), "folder_id",
                    ""+contextId) > 0)
            {
              error2Ids.add(defectIds.get(j));
            }
            else if (ServiceRegistry.getRoleDao().moveDefectIntegratedToFolder(
                (String) defectIds.get(j), ""+contextId) >= 0)
            {
              // write to history
              Calendar date= Calendar.getInstance();
              // History row with codes 10 and 90, the defect id, the current time, the acting user
              // and the destination folder name.
              ServiceRegistry.getUserGroupDao().insertChange("10",
                  (String)defectIds.get(j),
                  CCalendarUtils.calendarToString(date),
                  ""+AppContext.currentUserId,
                  "90",
                  contextName);
            }
            else
            {
              // A negative move result is counted as a database failure and reported after the
              // loop. A non-negative result gets the history entry above instead.
              error3Ids.add(defectIds.get(j));
            }
          }
          break;
        case 2:
          for (int j= 0; j < defectIds.size(); j++ )
          {
            // Generic tracking compares the external_id column against the stored defect name
            // rather than a name column.
            if (ServiceRegistry.getUserDao()
                .countRows("table_def_generic",
                    "external_id", (String) defectNames.get(j),
                    "folder_id", ""+contextId) > 0)
            {
              error2Ids.add(defectIds.get(j));
            }
            else if (ServiceRegistry.getRoleDao()
                .moveDefectGenericToFolder((String)defectIds.get(j),
                    ""+contextId) >= 0)
            {
              // write to history
              Calendar date= Calendar.getInstance();
              ServiceRegistry.getUserGroupDao().insertChange("10",
                  (String)defectIds.get(j),
                  CCalendarUtils.calendarToString(date),
                  ""+AppContext.currentUserId,
                  "90",
                  contextName);
            }
            else
            {
              error3Ids.add(defectIds.get(j));
            }
          }
          break;
        }

        // The tree is reloaded first so that the node map queried below shows the moved defects
        // under their new folder.
        AppContext.mainFrame.reloadDefectTree();

        uniqueId= TreeNodeData.uniqueIdOf(
            (short) 3, contextId);
        // Folder nodes are keyed by a unique id built from type 3 and the folder id.
        sessionNode= (SearchTreeNode)AppContext.getDefectNodes()
            .get(uniqueId);

        /* ensure the destination folder is visible */
        AppContext.mainFrame.getDefectTree().getTree().expandNode(
            sessionNode);

        /* notice user of failed name changes */
        if (error2Ids.size() > 0)
        {
          // Name clashes get a warning listing the skipped defect ids, and database failures get a
          // separate error below. Both can appear after one submit.
          CUtils
              .showErrorMessage(
                  corePanel,
                  AppContext.translator.getTerm(
                      "error.title.Operation_impossible"),
                  AppContext.translator
                      .getTerm("error.content._Following_items_not_moved_name",
                          "element.some_defects",
                          TreeNodeData.formatUniqueIds(
                              error2Ids, (short) 10)
                  ),
                  AppContext.translator
                      .getTerm(
                          "error.resolution._Rename_and_move",
                          "element.defects"),
                  JOptionPane.WARNING_MESSAGE);
        }

        if (error3Ids.size() > 0)
        {
          CUtils.showErrorMessage(corePanel, AppContext.translator
              .getTerm("error.title.Sql_error"), AppContext.translator
              .getTerm("error.content.Sql_error"),
              AppContext
                  .translator
                  .getTerm(
                      "error.resolution.Check_sql_access"),
              JOptionPane.ERROR_MESSAGE);
        }
      }

      // The dialog closes after every attempted move, even when some defects failed and were
      // reported above.
      onOpen();
      ActionHandler.disposeMoveDefectDialog();
    }
  }

  /**
   * The folder chooser, built on the cloned tree, serves as this view's tree.
   */
  @Override
  public BaseTreePanel getTree()
  {
    return viewFrame;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean bool) { }

  public ControlBar getButtonPanel()
  {
    return buttonBar;
  }
}
