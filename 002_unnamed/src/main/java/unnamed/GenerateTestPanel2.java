/*
 * Builds a dialog panel that copies the folder held by the currently selected node into the test
 * tree as folders and tests. The code handles a source node that is a SpecificationNode or a
 * RequirementNode. The constructor assembles four tabs: a destination tree, a form of default
 * values, radio options for name clashes, and a user-group tree. On submit the panel validates the
 * destination and groups, stores the form values in fields, loads the source hierarchy and items
 * with queries, and creates a root folder. generateFolder then walks the source hierarchy
 * recursively, calling createFolder and createTest, which read the radio buttons and the stored
 * default values.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Implements TreeProvider so the tree panels built with this can call back: getModel answers with
 * the destination tree, and isSingleSelection answers false.
 */
public class GenerateTestPanel2 extends BasePanel2 implements  TreeProvider, AppConstants
{


    private final ControlBar buttonBar;
    private final TestTreePanel folderSelectionPanel;
    private final IdSelectedTreePanel userGroupPanel;

    /**
     * The source folder, taken from the node selected when the panel opened. Its subclass decides
     * which queries, link calls and coverage updates submit and generateFolder use, and its id and
     * name seed the generated root folder.
     */
    private final TestNode folderData;

    /**
     * Each pair sits in its own ButtonGroup, so one folder option and one test option are selected
     * at a time. createFolder and createTest read them at each clash during generation, not once
     * at submit.
     */
    private final JRadioButton mergeInExistingOption;
    private final JRadioButton changeFolderNameOption;
    private final JRadioButton changeTestNameOption;
    private final JRadioButton doNotGenerateTestOption;

    private final FormPanel defaultValuesForm;

    /**
     * Filled from the default-values form at the start of submit and read by createTest for every
     * inserted test data row, so they must be set before generateFolder runs.
     */
    private String priority;
    private String canonicalPath;
    private String additionalInfo;
    private String prerequisites;
    /**
     * Passed to every insertFolder call. It starts as "1" and is replaced in submit by the id read
     * from the destination folder's object XML before any folder is created.
     */
    private String parentObjectId = "1";


    public GenerateTestPanel2(TreeFolderPanel treeFolderPanel) {

        // The base class receives the node selected in the caller's tree; the node field read just
        // below comes from there.
        super(treeFolderPanel.getSelectedNode());


        // get the folder user data from the node
        folderData = (TestNode) node.getUserObject();

        // buttons panel
        buttonBar = new ControlBar(3L, this);

        // ----------------------------------------------------------------------------------------
        // Step 1: Select the target tree node
        folderSelectionPanel = new TestTreePanel(this);

        Vector filter = new Vector();
        filter.add((short) 3);

        // The destination tree is built from what NodeTree.cloneTree returns for the global test
        // tree root, then indexed into two fresh maps that setupTreeWithVector receives together
        // with the filter.
        FilterableTreeNode clonedExecutionTree = NodeTree.cloneTree((short) 7, Globals.getTestTreeRoot());
        Hashtable homonymMap = new Hashtable();
        Hashtable typeMap = new Hashtable();
        NodeTree.indexNodes(clonedExecutionTree, homonymMap, typeMap);

        folderSelectionPanel.setupTreeWithVector((short) 5, (short) -1, (short) -1, filter, clonedExecutionTree, homonymMap, typeMap);


        // ----------------------------------------------------------------------------------------
        // Step 2: input generated test default values
        Node defaultValuesNode = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"


                + "<formItem type=\"slider\"       id=\"1\" name=\"" + Globals.translator.getTerm("label.Priority") + "\" value=\"4\" readOnly=\"false\" min=\"0\" max=\"10\"/>"
                + "<formItem type=\"file_browser\" id=\"2\" name=\"" + Globals.translator.getTerm("label.Canonical_path") + "\" value=\"\"  readOnly=\"false\"/>"
                + "<formItem type=\"string\"       id=\"3\" name=\"" + Globals.translator.getTerm("label.Additional_info") + "\" value=\"\"  readOnly=\"false\"/>"
                + "<formItem type=\"html\"         id=\"4\" name=\"" + Globals.translator.getTerm("label.Prerequisites") + "\" value=\"\"  readOnly=\"false\" mode=\"edit\"/>"
                + "</form>").getFirstChild();

        defaultValuesForm = new FormPanel(this, null, defaultValuesNode);


        // ----------------------------------------------------------------------------------------
        // Step 3: set options
        JPanel optionPanel = new JPanel(new GridLayout(0, 1));

        JPanel folderExistOptionsPanel = new JPanel(new GridLayout(0, 1));
        folderExistOptionsPanel.setBorder(BorderFactory.createTitledBorder(" " + Globals.translator.getTerm("label.Generate_option_if_a_folder_with_same_name_exists") + " "));


        ButtonGroup folderRadioGroup = new ButtonGroup();

        mergeInExistingOption = new JRadioButton(Globals.translator.getTerm("label.Generate_option_merge_in_existing_folder"));
        // Merge is the default: on a clash createFolder then returns the existing folder's id, so
        // generated content lands inside it.
        mergeInExistingOption.setSelected(true);
        folderRadioGroup.add(mergeInExistingOption);
        folderExistOptionsPanel.add(mergeInExistingOption);

        changeFolderNameOption = new JRadioButton(Globals.translator.getTerm("label.Generate_option_change_folder_name"));
        folderRadioGroup.add(changeFolderNameOption);
        folderExistOptionsPanel.add(changeFolderNameOption);


        JPanel testExistOptionsPanel = new JPanel(new GridLayout(0, 1));
        testExistOptionsPanel.setBorder (BorderFactory.createTitledBorder (" " + Globals.translator.getTerm("label.Generate_option_if_a_test_with_same_name_exists") + " "));

        ButtonGroup testRadioGroup = new ButtonGroup();

        changeTestNameOption = new JRadioButton(Globals.translator.getTerm("label.Generate_option_change_test_name"));
        // Renaming is the default for tests; the other choice makes createTest return 0 for a
        // same-named test.
        changeTestNameOption.setSelected(true);
        testRadioGroup.add(changeTestNameOption);
        testExistOptionsPanel.add(changeTestNameOption);

        doNotGenerateTestOption = new JRadioButton(Globals.translator.getTerm("label.Generate_option_do_not_generate_test"));
        testRadioGroup.add(doNotGenerateTestOption);
        testExistOptionsPanel.add(doNotGenerateTestOption);


        // allow user to choose the user group on which the folder will be belong to
        FilterableTreeNode clonedUserGroupTree = NodeTree.cloneTree((short) 1, Globals.getUserGroupTreeRoot());
        Hashtable clonedUserGroupHomonymMap = new Hashtable();
        Hashtable clonedUserGroupTypeMap = new Hashtable();
        NodeTree.indexNodes(clonedUserGroupTree, clonedUserGroupHomonymMap, clonedUserGroupTypeMap);
        // A separate user-group tree, indexed into its own maps, backs the checked-id selection
        // that submit reads; submit refuses to continue with no group checked.
        userGroupPanel = new IdSelectedTreePanel(this, clonedUserGroupTree, clonedUserGroupHomonymMap, clonedUserGroupTypeMap);

        JLabel lblBelongToGroup = new JLabel(Globals.translator.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_folder"));
        lblBelongToGroup.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel belongGroupPanel = new JPanel(new BorderLayout());
        belongGroupPanel.add(lblBelongToGroup, BorderLayout.NORTH);
        belongGroupPanel.add(userGroupPanel.getPanel(), BorderLayout.CENTER);


        optionPanel.add(folderExistOptionsPanel);
        optionPanel.add(testExistOptionsPanel);







        // ----------------------------------------------------------------------------------------
        // building the tabbed pane with the panels
        JPanel p0 = new JPanel(new BorderLayout());
        p0.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        p0.add(optionPanel, BorderLayout.NORTH);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(Globals.tabbedPaneBorder);

        // The tabs follow the steps above, with the user-group tree as a fourth tab; submit
        // validates only the destination and user-group tabs.
        tabbedPane.addTab(Globals.translator.getTerm("label.Destination_folder"), IconStore.getIcon("EXCLAMATION"), folderSelectionPanel.getTreePanel(), Globals.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
        tabbedPane.addTab(Globals.translator.getTerm("label.Default_values"), null, defaultValuesForm.getRootPanel(), Globals.translator.getTerm("tooltip.item._set", "label.the_default_values"));
        tabbedPane.addTab(Globals.translator.getTerm("label.Options"), null, p0, Globals.translator.getTerm("tooltip.item._set", "label.some_options"));
        tabbedPane.addTab(Globals.translator.getTerm("element.User_groups"), null, belongGroupPanel, Globals.translator.getTerm("tooltip.item._set", "element.the_user_groups"));



        // panel is the base-class field the dialog displays, with the control bar built for this
        // panel below the tabs.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

        panel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }




    /**
     * Empties the destination tree panel and the button panel. Called by cancel and at the end of
     * submit, just before the active dialog closes.
     */
    @Override
    public void disposeComponents()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "disposing all internal components of CPanel_GenerateTest...");

        folderSelectionPanel.getTreePanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }




    /**
     * Closes without writing anything: components are emptied first, then the active dialog is
     * closed.
     */
    @Override
    public void cancel()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "cancel pressed");
        disposeComponents();
        DialogManager.closeActiveDialog();
    }




    /**
     * Both validation failures below return with the dialog still open so the user can fix the
     * choice. After that the dialog closes in every case except when the root folder cannot be
     * created, which returns early and leaves it open.
     */
    @Override
    public void submit()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "submit pressed");


        // step 1: get the selected destination folder
        FilterableTreeNode selectedNode = folderSelectionPanel.getSelectedNode();
        if (selectedNode == null)
        {
            CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Missing_selection"), Globals.translator.getTerm("error.content._Missing_selection", "element.folder"), Globals.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"), 0);
            return;
        }

        // step 2: get the selected user groups
        Vector userGroupIds = userGroupPanel.getModel().getCheckedIds((short) 33);
        // From here on userGroupIds holds at least one id, so every generated folder gets
        // access-right rows.
        if (userGroupIds.size() == 0)
        {
            CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Missing_selection"), Globals.translator.getTerm("error.content._Missing_selection", "element.user_group"), Globals.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"), 0);
            return;
        }

        // step 3: get the default values of the generated tests
        priority = defaultValuesForm.getItemValue(1);
        // The four values are kept in fields because createTest, deep in the recursion, reads them
        // for every test.
        canonicalPath = defaultValuesForm.getItemValue(2);
        additionalInfo = defaultValuesForm.getItemValue(3);
        prerequisites = defaultValuesForm.getItemValue(4);

        TestNode destinationFolder = (TestNode) selectedNode.getUserObject();
        // A destination whose folder id is 0 is rejected: the choice is only traced, and the
        // dialog then closes without writing anything.
        if (destinationFolder.getFolderId() != 0)
        {
            // folder hierarchy: folder id -> folder name and child folder ids
            HashMap folderTree = Database.getQueryManager().runQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
            // The LEFT JOIN keeps a row for a folder without children, so leaf folders also have
            // an entry in folderTree. The child ids come ordered by child name, and generateFolder
            // creates child folders in that order.
            HashMap folderItems = null;
            HashMap itemData = null;
            if (folderData instanceof SpecificationNode)
            {
                folderItems = Database.getQueryManager().runQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id ORDER BY folder_id, specification_name");
                // The inner select keeps each specification's highest revision, so itemData gives
                // the name and description of the latest revision of each item.
                itemData = Database.getQueryManager().runQuery((short) 1007, "SELECT table_spec.specification_id, specification_name, specification_description, status, priority FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev");
            }
            else if (folderData instanceof RequirementNode)
            {
                folderItems = Database.getQueryManager().runQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_name");
                // Same shape as the specification queries, over the requirement tables.
                itemData = Database.getQueryManager().runQuery((short) 1007, "SELECT table_req_int.requirement_id, requirement_name, requirement_description, status, priority FROM table_req_int, table_req_int_data,    (     SELECT requirement_id, MAX(revision) as rev     FROM table_req_int_data     GROUP BY requirement_id    ) tmp WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev");
            }

            // The wait cursor is turned on before the first write and turned off on both the early
            // return and the normal path.
            CursorUtils.setWaitCursor(true, panel);
            // The destination folder's object XML is read, and its object/@id attribute becomes
            // parentObjectId for every insertFolder below.
            parentObjectId = CXmlDocumentFactory.getNodeStringValueFromXPath(CXmlDocumentFactory.createXMLDoc(Database.getReader().getFolderObject("" + destinationFolder.getFolderId())), "object/@id");

            // step 4: create the root folder of the generated tests
            int rootFolderId = createFolder(destinationFolder.getFolderId(), folderData.getFolderName());
            // The root copy takes the source folder's name, so it follows the same clash options
            // as any subfolder; with merge selected, it may be an existing folder.
            if (rootFolderId <= 0)
            {
                CursorUtils.setWaitCursor(false, panel);
                CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't create root folder");
                return;
            }

            if (userGroupIds.size() > 0)
            {
                int insertedCount = Database.getWriter().insertFolderAccessRights(userGroupIds, "" + rootFolderId);
                // A short count of access rights is reported but does not stop generation.
                if (insertedCount != userGroupIds.size())
                {
                    CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                    CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + insertedCount + " - should be " + userGroupIds.size() + " !!!");
                }
            }

            // step 5: generate the sub folders and the tests
            generateFolder(folderTree, folderItems, itemData, folderData.getFolderId(), (CNameAndIdArrayDescriptor) folderTree.get(Integer.valueOf(folderData.getFolderId())), rootFolderId, userGroupIds);
            // generateFolder returns no status, so the refresh and dialog close below follow
            // whether it completed or stopped early.
            CursorUtils.setWaitCursor(false, panel);

            // step 6: refresh the trees and show the destination folder
            if (folderData instanceof SpecificationNode)
            {
                Globals.mainWindow.refreshSpecificationTree();
            }
            else if (folderData instanceof RequirementNode)
            {
                Globals.mainWindow.refreshRequirementTree();
            }
            Globals.mainWindow.refreshTestTree();
            Globals.mainWindow.getMainTabbedPane().setSelectedIndex(Globals.testTabIndex);
            // The destination node is looked up by key in the main window's tree after the
            // refresh, because selectedNode belongs to this dialog's own tree.
            String nodeKey = TestNode.buildKey((short) 3, destinationFolder.getFolderId());
            FilterableTreeNode testNode = (FilterableTreeNode) Globals.getTreeNodesByKey().get(nodeKey);
            Globals.mainWindow.getTestTreePanel().getModel().expandNode(testNode);
            Globals.mainWindow.getTestTreePanel().getModel().selectNode(testNode);
        }
        else
        {
            CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "chosen node is not a valid target");
        }
        disposeComponents();
        DialogManager.closeActiveDialog();
    }



    // recursively creates the sub folders of a source folder, then one test per item it contains
    private void generateFolder (HashMap folderTree, HashMap folderItems, HashMap itemData, int sourceFolderId, CNameAndIdArrayDescriptor sourceFolder, int targetFolderId, Vector userGroupIds)
    {
        // Child folders are handled before items. Each child is created under targetFolderId,
        // given access rights, and recursed into with its new id, so the copy mirrors the source
        // depth first. For example, source folder 12 with child 15 and items 40 and 41: folder 15
        // is copied and filled first, then tests for 40 and 41 are created in the copy of 12. A
        // failed child creation ends only this call, skipping its remaining siblings and its
        // items; the callers above it go on with their own siblings.
        if (sourceFolder.idArray != null)
        {
            for (Integer childId : (ArrayList<Integer>) sourceFolder.idArray)
            {
                int childFolderId = childId;
                String childFolderName = ((CNameAndIdArrayDescriptor) folderTree.get(childFolderId)).name;
                System.out.println("- - - - generate test folder from folder " + childFolderId + " : " + childFolderName);
                // With merge selected, an existing folder of the same name is returned and reused,
                // so the new content lands beside what it already holds.
                int newFolderId = createFolder(targetFolderId, childFolderName);
                if (newFolderId > 0)
                {
                    if (userGroupIds.size() > 0)
                    {
                        int insertedCount = Database.getWriter().insertFolderAccessRights(userGroupIds, "" + newFolderId);
                        if (insertedCount != userGroupIds.size())
                        {
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + insertedCount + " - should be " + userGroupIds.size() + " !!!");
                        }
                    }
                    CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) folderTree.get(childFolderId);
                    if (childFolder != null)
                    {
                        generateFolder(folderTree, folderItems, itemData, childFolderId, childFolder, newFolderId, userGroupIds);
                    }
                    continue;
                }
                CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't create folder");
                return;
            }
        }

        // Each item in the source folder becomes one test in the target folder, using the item's
        // name and description, and the item is then linked to that test.
        if (folderData instanceof SpecificationNode)
        {
            CNameAndIdArrayDescriptor items = (CNameAndIdArrayDescriptor) folderItems.get(sourceFolderId);
            if (items != null)
            {
                for (Integer id : (ArrayList<Integer>) items.idArray)
                {
                    int itemId = id;
                    ItemDescriptor item = (ItemDescriptor) itemData.get(itemId);
                    // A return of 0 (same-named test with skip selected) is not greater than 0, so
                    // it ends this call like a failure and leaves the folder's later items without
                    // tests.
                    int newTestId = createTest(targetFolderId, item.name, item.description);
                    if (newTestId > 0)
                    {
                        Vector testIds = new Vector();
                        testIds.add(Integer.valueOf(newTestId));
                        // The link call takes a vector holding just the new test id; a result of 0
                        // or less shows an SQL error and ends this call.
                        if (Database.getWriter().linkSpecificationToTests(testIds, "" + itemId) <= 0)
                        {
                            CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                            CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't link specification with new test");
                            return;
                        }
                        // Coverage of the specification is updated after each successful link.
                        CoverageUtils.updateSpecificationCoverage(this, panel, itemId, true);
                        continue;
                    }
                    CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't create test");
                    return;
                }
            }
        }
        else if (folderData instanceof RequirementNode)
        {
            CNameAndIdArrayDescriptor items = (CNameAndIdArrayDescriptor) folderItems.get(sourceFolderId);
            if (items != null)
            {
                for (Integer id : (ArrayList<Integer>) items.idArray)
                {
                    int itemId = id;
                    ItemDescriptor item = (ItemDescriptor) itemData.get(itemId);
                    // Same flow as the specification branch, with requirement links.
                    int newTestId = createTest(targetFolderId, item.name, item.description);
                    if (newTestId > 0)
                    {
                        Vector testIds = new Vector();
                        testIds.add(Integer.valueOf(newTestId));
                        if (Database.getWriter().linkRequirementToTests(testIds, "" + itemId) <= 0)
                        {
                            CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                            CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't link requirement with new test");
                            return;
                        }
                        // Requirement coverage is refreshed only when the requirement selection
                        // setting equals "Integrated"; specification coverage above is always
                        // refreshed.
                        if (Globals.settings.getRequirementSelection().equals("Integrated"))
                        {
                            CoverageUtils.updateRequirementCoverage(this, panel, itemId, true);
                        }
                        continue;
                    }
                    CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "coudn't create test");
                    return;
                }
            }
        }
    }



    /**
     * Returns a folder id greater than 0, or -1 after an SQL error message. When findId reports a
     * same-named folder under the parent, the rename option inserts a folder under a unique name
     * from NameUtils; otherwise the existing folder's id is returned so content merges into it.
     */
    private int createFolder (int parentFolderId, String folderName)
    {
        int currentFolderId;
        int row = Database.getReader().findId("table_folder", "folder_name", folderName, "folder_id_2", "" + parentFolderId);
        if (row > 0)
        {
            // a folder with the same name already exists
            if (changeFolderNameOption.isSelected())
            {
                // if possible, we try to find another valid name and we create the folder into it...
                String newName = NameUtils.getUniqueName("table_folder", "folder_name", "folder_id_2", folderName, parentFolderId);
                currentFolderId = Database.getWriter().insertFolder(newName, "" + parentFolderId, parentObjectId, "");
                if (currentFolderId <= 0)
                {
                    CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                    return -1;
                }
                return currentFolderId;
            }
            return row;
        }

        currentFolderId = Database.getWriter().insertFolder(folderName, "" + parentFolderId, parentObjectId, "");
        if (currentFolderId <= 0)
        {
            CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
            return -1;
        }
        return currentFolderId;
    }



    /**
     * Returns the new test id, 0 when a same-named test exists in the folder and skip is selected,
     * or -1 after an SQL error message. Each created test gets a data row built from the stored
     * defaults and the item's description.
     */
    private int createTest (int currentFolderId, String testName, String testDescription)
    {
        int currentTestId;
        int row = Database.getReader().findId("table_test", "test_name", testName, "folder_id", "" + currentFolderId);
        if (row > 0)
        {
            // a test with the same name already exists in this folder
            if (changeTestNameOption.isSelected())
            {
                // if possible, we try to find the closest valid name and we create the test into it...
                String newName = NameUtils.getUniqueName("table_test", "test_name", "folder_id", testName, currentFolderId);
                currentTestId = Database.getWriter().insertTest(newName, "1000", Globals.currentUserId, "NULL", "" + currentFolderId);
                if (currentTestId <= 0)
                {
                    CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                    return -1;
                }
                // The data row is written right after the test row; if it fails, -1 is returned
                // even though the test row was already inserted.
                if (Database.getWriter().insertTestData("" + currentTestId, priority, canonicalPath, testDescription, prerequisites, additionalInfo, "1") <= 0)
                {
                    CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                    return -1;
                }
                return currentTestId;
            }

            // do nothing
            return 0;
        }


        // test can be recreated into this location...
        {
            currentTestId = Database.getWriter().insertTest(testName, "1000", Globals.currentUserId, "NULL", "" + currentFolderId);
            if (currentTestId <= 0)
            {
                CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                return -1;
            }
            if (Database.getWriter().insertTestData("" + currentTestId, priority, canonicalPath, testDescription, prerequisites, additionalInfo, "1") <= 0)
            {
                CUtils.showErrorMessage(panel, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
                return -1;
            }


            // Only the path that keeps the original name writes a history entry, stamped with the
            // current time and user; the renamed path above returns without one.
            Calendar now = Calendar.getInstance();
            Database.getWriter().insertHistoryEntry("6", "" + currentTestId, CCalendarUtils.calendarToString(now), "" + Globals.currentUserId, "121", "");


            return currentTestId;
        }
    }




    /**
     * TreeProvider callers get the destination tree as the model; the user-group tree is reached
     * through userGroupPanel instead.
     */
    @Override
    public NodeTree getModel()
    {
        return folderSelectionPanel;
    }




    @Override
    public boolean isSingleSelection()
    {
        return false;
    }




    @Override
    public void setSelectable(boolean flag) { }
    public ControlBar getButtonBar() {return buttonBar;}
}
