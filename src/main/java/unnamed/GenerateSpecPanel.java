/*
 * Dialog panel that turns the requirement folder behind the current node into a specification tree
 * under a destination folder the user picks. Its three tabs collect the destination folder, what
 * to do when a folder or specification name already exists, and the user groups to grant access.
 * On submit it loads three SQL maps and creates or merges a root folder named after the current
 * node. createFoldersRecursively then mirrors every subfolder and creates one specification per
 * requirement, linking each back to its requirement. Both radio groups are read by
 * createOrMergeFolder and createOrMergeSpec during that walk.
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class GenerateSpecPanel extends BaseNodePanel implements AppConstants, TreeView
{
  private final SpecTreePanel folderSelector;
  private final ControlBar buttonPanel;
  private final SpecUserGroupTreeHolder userGroupSelector;
  /**
   * Read after the super call, so it relies on the base constructor having set treeNode. Its id is
   * the source folder, and its name becomes the new root folder's name.
   */
  private final TreeNodeData nodeData= (TreeNodeData)treeNode.getUserObject();

  /**
   * The radio buttons are fields because createOrMergeFolder and createOrMergeSpec read them
   * during submit. Merge and change-spec-name start selected.
   */
  JRadioButton mergeFolderButton;
  JRadioButton renameFolderButton;
  JRadioButton changeSpecNameButton;
  JRadioButton skipSpecButton;

  public GenerateSpecPanel(ItemPanel newFrame)
  {
    super(newFrame.getModel());

    // Flag bits 1 and 2, value 3, the same set the move-defect dialog passes.
    long options= 1 << 0 | 1 << 1;
    buttonPanel= new ControlBar(options, this);

    folderSelector= new SpecTreePanel(this);

    /* build the tree beneath the destination folder */
    Vector treeTypes= new Vector();
    treeTypes.add(Short.valueOf((short) 3));

    // The destination chooser is built from a clone of the specification tree, indexed into two
    // fresh tables, with 3 as its only tree type.
    SearchTreeNode rootNode= BaseTreePanel.cloneTree((short) 5,
        AppContext.getSpecificationRoot());
    Hashtable nodesByKey= new Hashtable();
    Hashtable nodesByType= new Hashtable();

    BaseTreePanel.registerAll(rootNode, nodesByKey, nodesByType);

    folderSelector.buildTreeFrom((short) 2,
        treeTypes, rootNode, nodesByKey,
        nodesByType);

    JPanel panel= new JPanel(new GridLayout(0, 1));

    /* merge panel */
    JPanel mergePanel= new JPanel(new GridLayout(0, 1));
    mergePanel.setBorder(BorderFactory.createTitledBorder(" "
        +AppContext.translator.getTerm(
            "label.Generate_option_if_a_folder_with_same_name_exists")+" "));

    // In each ButtonGroup exactly one option stays selected. That is why createOrMergeFolder only
    // tests renameFolderButton and createOrMergeSpec only tests changeSpecNameButton.
    ButtonGroup mergeOptions= new ButtonGroup();
    mergeFolderButton= new JRadioButton(AppContext.translator.getTerm(
        "label.Generate_option_merge_in_existing_folder"));
    mergeFolderButton.setSelected(true);
    mergeOptions.add(mergeFolderButton);
    mergePanel.add(mergeFolderButton);

    renameFolderButton= new JRadioButton(AppContext.translator.getTerm(
        "label.Generate_option_change_folder_name"));
    mergeOptions.add(renameFolderButton);
    mergePanel.add(renameFolderButton);

    /* skip panel */
    JPanel skipPanel= new JPanel(new GridLayout(0, 1));
    skipPanel.setBorder(BorderFactory.createTitledBorder(" "
        +AppContext.translator.getTerm(
            "label.Generate_option_if_a_spec_with_same_name_exists")+" "));

    ButtonGroup skipOptions= new ButtonGroup();
    changeSpecNameButton= new JRadioButton(AppContext.translator.getTerm(
        "label.Generate_option_change_spec_name"));
    changeSpecNameButton.setSelected(true);
    skipOptions.add(changeSpecNameButton);
    skipPanel.add(changeSpecNameButton);

    skipSpecButton= new JRadioButton(AppContext.translator.getTerm(
        "label.Generate_option_do_not_generate_spec"));
    skipOptions.add(skipSpecButton);
    skipPanel.add(skipSpecButton);

    /* userGroupSelector part */
    rootNode= BaseTreePanel.cloneTree((short) 1, AppContext
        .getUserRoot());
    nodesByKey= new Hashtable();
    nodesByType= new Hashtable();
    BaseTreePanel.registerAll(rootNode, nodesByKey, nodesByType);
    userGroupSelector= new SpecUserGroupTreeHolder(this, rootNode, nodesByKey,
        nodesByType);

    JLabel warning= new JLabel(AppContext.translator.getTerm(
        "warning.content.select_usergroup_you_belong_to", "element.the_folder"));
    warning.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel userGroupPart= new JPanel(new BorderLayout());
    userGroupPart.add(warning,BorderLayout.NORTH);
    userGroupPart.add(userGroupSelector.getPanel(),BorderLayout.CENTER);

    panel.add(mergePanel);
    panel.add(skipPanel);

    JPanel optionPanel= new JPanel(new BorderLayout());
    optionPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    optionPanel.add(panel, BorderLayout.NORTH);

    JTabbedPane tabbedPane= new JTabbedPane();
    tabbedPane.setBorder(AppContext.tabBorder);
    // The destination tab carries the EXCLAMATION icon; the other two tabs have none.
    tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"),
        IconLoader.getPreloadedIcon("EXCLAMATION"),
        folderSelector.getPanel(), AppContext.translator.getTerm("tooltip.item._set",
            "label.the_destination_folder"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Options"),
        null, optionPanel, AppContext.translator.getTerm(
            "tooltip.item._set", "label.some_options"));
    tabbedPane.addTab(AppContext.translator.getTerm("element.User_groups"), null,
        userGroupPart, AppContext.translator.getTerm("tooltip.item._set",
            "element.the_user_groups"));

    corePanel= new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabbedPane, BorderLayout.CENTER);
    corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen()
  {
    // Despite the name, this only empties the folder chooser and button panels. Cancel and submit
    // both call it before disposing the dialog.
    CTraceUtils.trace((short) 3, true,
        "[panel gen spec]  ",
        "disposing all internal components of "
        +"CPanel_GenerateSpecification...");
    /* clear old trees */
    folderSelector.getPanel().removeAll();

    /* clear the button panel */
    buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true,
        "[panel gen spec]  ", "cancel pressed");

    onOpen();
    ActionHandler.disposeGenerateSpecifications();
  }

  /**
   * Mirrors one source folder under parentId. Each child in folder.idArray is created or merged,
   * granted the user groups and recursed into with its new id as parent. Then each requirement
   * filed under targetFolderId becomes a specification in parentId. A return on failure ends only
   * this call, so the caller's loop goes on to the next sibling. Example: source folder 7 with
   * child 9 and requirement 42 gives a folder for 9 under parentId, a recursion into 9, and a spec
   * for 42 under parentId.
   */
  private void createFoldersRecursively(HashMap folderTree,
      HashMap folderCaseList, HashMap specInfo, int targetFolderId,
      CNameAndIdArrayDescriptor folder,
      int parentId, Vector ugIds)
  {
    CNameAndIdArrayDescriptor subFolder;
    NameDescriptionStatusPriority caseInfo;

    int checkFolderId= 0;

    int targetId= 0;

    /* iterate through all children of current node */
    if (folder.idArray != null)
    {
      for(int i= 0; i < folder.idArray.size(); i++ )
      {
        // The child's source id keys folderTree both for its name here and for its own children
        // below.
        checkFolderId= ((Integer)folder.idArray.get(i )).intValue();

        targetId= createOrMergeFolder(parentId, ((CNameAndIdArrayDescriptor)
            folderTree.get(new Integer(checkFolderId))).name);

        // createOrMergeFolder has already shown its error and returned -1. The remaining children
        // and this folder's requirements are then skipped.
        if (targetId <= 0)
        {
          CTraceUtils.trace((short) 1, true,
              "[panel gen spec]  ",
              "coudn't create folder");
          return;
        }

        /* link folder with selected user groups */
        if (ugIds.size() > 0)
        {
          // A count mismatch is only traced here, whereas for the root folder onSubmit also shows
          // an error dialog.
          int linkCount= ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(
              ugIds, ""+targetId);
          if (linkCount != ugIds.size())
          {
            CTraceUtils
                .trace(
                    (short) 1,
                    true,
                    "[panel crt sess]  ",
                    "number of inserted access rights: "+linkCount
                    +" - should be "+ugIds.size()+" !!!");
          }
        }

        /* get subfolder data */
        subFolder= (CNameAndIdArrayDescriptor)
            folderTree.get(checkFolderId);

        // Recursion goes down one level per folder, with the new folder id as parent for
        // everything created beneath it.
        if (subFolder != null)
        {
          /* here is the recursive call */
          createFoldersRecursively(folderTree, folderCaseList,
              specInfo, checkFolderId, subFolder, targetId,
              ugIds);
        }
      }
    }

    /* create specifications/cases */
    CNameAndIdArrayDescriptor list= (CNameAndIdArrayDescriptor)
        folderCaseList.get(targetFolderId);

    // Requirements are looked up by the source folder id, not the new one. A folder with no entry
    // creates no specifications.
    if (list != null)
    {
      for(int i= 0; i < list.idArray.size(); i++ )
      {
        // In this loop checkFolderId holds a requirement id, used both for the specInfo lookup and
        // for linking.
        checkFolderId= ((Integer)list.idArray.get(i )).intValue();

        caseInfo= (NameDescriptionStatusPriority)
            specInfo.get(checkFolderId);
        targetId= createOrMergeSpec(parentId, caseInfo.name,
            caseInfo.description);

        // A targetId of 0 means an existing specification was kept because skip was chosen, so
        // nothing is linked. A negative id stops this level.
        if (targetId > 0)
        {
          /* link case with current specification */
          Vector cases= new Vector();
          cases.add(new Integer(targetId));
          // The new specification id is linked to the requirement. A result of 0 or less shows an
          // SQL error and stops this level.
          if (ServiceRegistry.getUserGroupDao().addRequirementSpecifications(cases,
              ""+checkFolderId) <= 0)
          {
            CUtils.showErrorMessage(
                corePanel,
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
            CTraceUtils
                .trace((short) 1, true,
                    "[panel gen spec]  ",
                    "coudn't link requirement with new specification");
            return;
          }

          /* check option of the main panel to see if we should mark
           * covered requirements */
          if ( ( AppContext.requirementConfProperties.getRequirementSelection())
              .equals("Integrated"))
          {
            // The requirement is flagged through RequirementCodes only when the requirement
            // selection property equals Integrated.
            RequirementCodes.applyRequirementFlag(this, corePanel,
                checkFolderId, true);
          }
        }
        else if (targetId < 0)
        {
          CTraceUtils.trace((short) 1, true,
              "[panel gen spec]  ",
              "coudn't create specification");

          return;
        }
      }
    }
  }

  /**
   * Returns the id of the folder to fill under parentId. That is the existing same-named folder
   * when merging, a new folder under a copy name when renaming, or a new folder when there is no
   * clash. Returns -1 after an SQL error dialog if an insert fails.
   */
  private int createOrMergeFolder(int parentId, String name)
  {
    // folder_id_2 holds the parent id, so this finds a folder with this name directly under
    // parentId; a positive id means a clash.
    int existingFolderId= ServiceRegistry.getUserDao()
        .findId("table_folder", "folder_name", name,
            "folder_id_2", ""+parentId);
    if (existingFolderId > 0)
    {
      if (renameFolderButton.isSelected())
      {
        // makeCopyName builds a replacement from the clashing name, using the same table, name
        // column and parent column.
        String newName= DatabaseQueries.makeCopyName("table_folder",
            "folder_name", "folder_id_2",
            name,
            parentId);
        int newFolderId= ServiceRegistry.getUserGroupDao().insertCategoryFolder(
            newName,
            ""+parentId, "1", "");
        if (newFolderId <= 0)
        {
          CUtils
              .showErrorMessage(
                  corePanel,
                  AppContext.translator
                      .getTerm("error.title.Sql_error"),
                  AppContext.translator.getTerm("error.content.Sql_error"),
                  AppContext.translator
                      .getTerm(
                          "error.resolution.Check_sql_access"),
                  JOptionPane.ERROR_MESSAGE);
          return -1;
        }
        return newFolderId;
      }
      else
      {
        /* merge in 'old' folder (with same id) */
        return existingFolderId;
      }
    }
    else
    {
      int newFolderId= ServiceRegistry.getUserGroupDao().insertCategoryFolder(name,
          ""+parentId, "1", "");
      if (newFolderId <= 0)
      {
        CUtils
            .showErrorMessage(
                corePanel,
                AppContext.translator
                    .getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator
                    .getTerm(
                        "error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
        return -1;
      }
      return newFolderId;
    }
  }

  /**
   * Creates the specification under parentId and returns its id. On a name clash it either inserts
   * under a copy name or returns 0 to skip. Returns -1 after an SQL error dialog when the insert
   * or its data row fails. Only the no-clash path writes a history entry.
   */
  private int createOrMergeSpec(int parentId, String name,
      String description)
  {
    if (ServiceRegistry.getUserDao().countRows("table_spec",
        "specification_name", name, "folder_id",
        ""+parentId) > 0)
    {
      if (changeSpecNameButton.isSelected())
      {
        String newName= DatabaseQueries.makeCopyName("table_spec",
            "specification_name", "folder_id",
            name,
            parentId);
        int newSpecId= ServiceRegistry.getUserGroupDao().insertSpecification(
            ""+parentId,
            newName);
        if (newSpecId <= 0)
        {
          CUtils
              .showErrorMessage(
                  corePanel,
                  AppContext.translator
                      .getTerm("error.title.Sql_error"),
                  AppContext.translator.getTerm("error.content.Sql_error"),
                  AppContext.translator
                      .getTerm(
                          "error.resolution.Check_sql_access"),
                  JOptionPane.ERROR_MESSAGE);
          return -1;
        }

        // Each specification needs both a row and a data row. If the data insert fails, -1 is
        // returned instead of the new id.
        if (ServiceRegistry.getUserGroupDao().insertSpecificationData(""+newSpecId,
            "0", description,
            "20", "10", "1", "0") <= 0)
        {
          CUtils
              .showErrorMessage(
                  corePanel,
                  AppContext.translator
                      .getTerm("error.title.Sql_error"),
                  AppContext.translator.getTerm("error.content.Sql_error"),
                  AppContext.translator
                      .getTerm(
                          "error.resolution.Check_sql_access"),
                  JOptionPane.ERROR_MESSAGE);
          return -1;
        }

        return newSpecId;
      }
      else
      {
        /* do not create the specification */
        return 0;
      }
    }
    else
    {
      int newSpecId= ServiceRegistry.getUserGroupDao().insertSpecification(
          ""+parentId,
          name);

      if (newSpecId <= 0)
      {
        CUtils.showErrorMessage(corePanel, AppContext.translator
            .getTerm("error.title.Sql_error"), AppContext.translator
            .getTerm("error.content.Sql_error"),
            AppContext
                .translator
                .getTerm(
                    "error.resolution.Check_sql_access"),
            JOptionPane.ERROR_MESSAGE);
        return -1;
      }

      if (ServiceRegistry.getUserGroupDao().insertSpecificationData(""+newSpecId,
          "0",
          description, "20",
          "10", "1", "0") <= 0)
      {
        CUtils.showErrorMessage(corePanel, AppContext.translator
            .getTerm("error.title.Sql_error"), AppContext.translator
            .getTerm("error.content.Sql_error"),
            AppContext
                .translator
                .getTerm(
                    "error.resolution.Check_sql_access"),
            JOptionPane.ERROR_MESSAGE);
        return -1;
      }

      // write to history
      Calendar date= Calendar.getInstance();

      // History row with codes 5 and 120, the new id, the current time and the acting user.
      ServiceRegistry.getUserGroupDao().insertChange("5",
          ""+newSpecId,
          CCalendarUtils.calendarToString(date),
          ""+AppContext.currentUserId,
          "120", "");

      return newSpecId;
    }
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true,
        "[panel gen spec]  ", "submit pressed");

    /* get the first selected node */
    SearchTreeNode targetNode= folderSelector.getSelectedNode();

    // A missing folder or group selection shows an error and keeps the dialog open for another
    // try.
    if (targetNode == null)
    {
      CUtils.showErrorMessage(corePanel, AppContext.translator
          .getTerm("error.title.Missing_selection"), AppContext.translator
          .getTerm("error.content._Missing_selection",
              "element.folder"), AppContext.translator
          .getTerm("error.resolution._Select_item",
              "element.a_folder", "element.specifications"),
          JOptionPane.OK_OPTION);
      return;
    }

    // Ids of the selected type 33 nodes in the user-group tree; at least one is required.
    Vector ugIds= userGroupSelector.getTree().getSelectedIds(
        (short) 33);

    if (ugIds.size() == 0)
    {
      CUtils.showErrorMessage(corePanel, AppContext.translator
          .getTerm("error.title.Missing_selection"), AppContext.translator
          .getTerm("error.content._Missing_selection",
              "element.user_group"), AppContext.translator
          .getTerm("error.resolution._Select_item",
              "element.a_user_group", "element.users"),
          JOptionPane.OK_OPTION);
      return;
    }

    TreeNodeData item= (TreeNodeData)targetNode.getUserObject();

    /* check for root folder, which is not valid */
    if (item.getId() == 0)
    {
      // A root-folder target is only traced. Execution falls through to onOpen and dispose, so the
      // dialog closes without generating anything.
      CTraceUtils.trace((short) 1, true,
          "[panel gen spec]  ",
          "chosen node is not a valid target");
    }
    else
    {
      // Each map value is cast on use to a descriptor with a name and an id list. folderTree maps
      // a folder to its child folders through the self join on folder_id_2. folderCaseList maps a
      // folder to its requirements sorted by name.
      HashMap folderTree= ServiceRegistry.getSessionManager().executeMapQuery((short) 1003,
          "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
      HashMap folderCaseList= ServiceRegistry.getSessionManager().executeMapQuery((short) 1003,
          "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_name");
      // The subquery keeps only each requirement's highest revision, so the description used is
      // the latest one.
      HashMap specInfo= ServiceRegistry.getSessionManager().executeMapQuery(
          (short) 1007,
          "SELECT table_req_int.requirement_id, requirement_name, requirement_description, status, priority FROM table_req_int, table_req_int_data,    (     SELECT requirement_id, MAX(revision) as rev     FROM table_req_int_data     GROUP BY requirement_id    ) tmp WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev");

      // Switched on before the database work, and off again on the early return below and after
      // the walk.
      DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);

      // The root of the generated tree takes the current node's name and is created or merged
      // directly under the chosen destination, following the same clash options.
      int createdFolderId= createOrMergeFolder(item.getId(), nodeData.getName());
      if (createdFolderId <= 0)
      {
        CTraceUtils.trace((short) 1, true,
            "[panel gen spec]  ",
            "coudn't create root folder");
        DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);
        return;
      }

      if (ugIds.size() > 0)
      {
        int linkCount= ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(
            ugIds, ""+createdFolderId);
        if (linkCount != ugIds.size())
        {
          CUtils.showErrorMessage(corePanel, AppContext.translator
              .getTerm("error.title.Sql_error"), AppContext.translator
              .getTerm("error.content.Sql_error"),
              AppContext
                  .translator
                  .getTerm(
                      "error.resolution.Check_sql_access"),
              JOptionPane.ERROR_MESSAGE);
          CTraceUtils
              .trace(
                  (short) 1,
                  true,
                  "[panel crt sess]  ",
                  "number of inserted access rights: "+linkCount
                  +" - should be "+ugIds.size()+" !!!");
        }
      }

      // The walk starts from the source folder, with the new root folder as parent for everything
      // it creates.
      createFoldersRecursively(folderTree, folderCaseList,
          specInfo,
          nodeData.getId(), (CNameAndIdArrayDescriptor)
              folderTree.get(nodeData.getId()), createdFolderId, ugIds);

      DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

      AppContext.mainFrame.reloadSpecificationTree();

      /* expand all nodes */
      AppContext.mainFrame.reloadSpecificationTree();

      /* show the specifications tab */
      AppContext.mainFrame.getTabbedPane().setSelectedIndex(
          AppContext.specificationTabIndex);

      // After the reload, the destination folder is found by its type 3 unique id, then fully
      // expanded and selected so the generated tree is in view.
      String uniqueId= TreeNodeData.uniqueIdOf(
          (short) 3, item.getId());
      SearchTreeNode sessionNode= (SearchTreeNode)
          AppContext.getSpecificationNodes().get(uniqueId);

      /* fully expand destination folder */
      AppContext.mainFrame.getSpecificationTree().getTree().expandNodeFully(
          sessionNode);

      AppContext.mainFrame.getSpecificationTree().getTree().selectNode(sessionNode);
    }

    onOpen();
    ActionHandler.disposeGenerateSpecifications();
  }

  /**
   * The destination chooser serves as this view's tree.
   */
  @Override
  public BaseTreePanel getTree()
  {
    return folderSelector;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean editable) { }

  public ControlBar getButtonPanel()
  {
    return buttonPanel;
  }
}
