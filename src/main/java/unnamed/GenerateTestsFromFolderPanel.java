/*
 * Builds a four-tab Swing panel that copies the folder tree under a specification or requirement
 * source node into a chosen test folder and creates one test for each source item. onSubmit checks
 * that a destination folder and at least one user group are selected, reads the default test
 * values from the form, loads folder and item maps with map queries, creates the root copy with
 * createFolder, then hands the rest to the recursive generateFromFolders. That method calls
 * createFolder for each child folder and createTest for each item, then links each new test back
 * to its source item. The radio buttons and the default-value fields set in onSubmit are shared
 * state that createFolder and createTest read, so those fields must be filled before generation
 * starts. Cancelling, or a submit that runs to the end, clears the panel and disposes it through
 * ActionHandler.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class GenerateTestsFromFolderPanel
	extends BaseNodePanel
	implements AppConstants, TreeView
{

    /**
     * Panel used in the process of test generation
     * It 		 	lets the user choose 
     * 				a folder where to generate new tests from the source node,
     * 				the user groups which get the new tests,
     * 				default settings of the new tests,
     * 				some options for the test generation in case there are similar folder 
     * 				or test naming conflicts
     */

    private final ControlBar buttonBar;

    /**
     * Tree of test folders the destination is picked from; onSubmit reads its selected node, and
     * getTree exposes it for TreeView.
     */
    private final TestTreeBuilder folderSelector;

    /**
     * The ids selected in its tree are granted on every folder this panel creates or merges into,
     * the root copy and each child copy alike.
     */
    private final SelectedNodesHolder userGroupSelector;

    /**
     * Source whose id, name and runtime type drive the generation: the type decides which queries
     * run in onSubmit and which link call generateFromFolders makes.
     */
    private final TreeNodeData sourceNode;

    /**
     * Only renameRadio and changeTestNameRadio are ever tested; mergeRadio and skipTestRadio take
     * effect only by deselecting their partner through the shared button group.
     */
    private final JRadioButton mergeRadio, renameRadio, changeTestNameRadio,
            skipTestRadio;

    /**
     * Holds the four default values that onSubmit copies into the priority, canonicalPath,
     * additionalInfo and prerequisites fields, which createTest then writes into every new test.
     */
    private final Form defaultsPanel;

    // parameters for the generated tests
    private String priority, canonicalPath, additionalInfo, prerequisites;

    /**
     * The default of "1" is replaced in onSubmit by the destination folder's category id before
     * the first createFolder call, so every folder created in one run gets the destination's id.
     */
    private String objectId = "1";

    /**
     * The panel's treeNode must already be set once super returns, because its user object becomes
     * the source node that is copied.
     */
    public GenerateTestsFromFolderPanel(ItemPanel itemPanel)
    {
	super(itemPanel.getModel());

	sourceNode = (TreeNodeData) treeNode.getUserObject();

	// main buttons
	buttonBar = new ControlBar(0L + 1L + 2L,
                this);

	// ********************************** TESTS FOLDERS
	folderSelector = new TestTreeBuilder(this);

	// Passed to buildTree together with the maps filled by registerAll; the short value is handed
	// on unchanged.
	Vector rights = new Vector();
	rights.add(Short.valueOf((short) 3));
        SearchTreeNode foldersRoot = BaseTreePanel.cloneTree((short) 7,
                AppContext.getTestRoot());
	Hashtable nodes = new Hashtable();
	Hashtable folderHashTable = new Hashtable();
        // registerAll fills both hashtables from the cloned tree, so it has to run before
        // buildTree, which receives those same maps.
        BaseTreePanel.registerAll(foldersRoot, nodes, folderHashTable);
        folderSelector.buildTree((short) 5,
                (short) -1, (short) -1, rights, foldersRoot, nodes,
                folderHashTable);

	// ********************************** DEFAULT VALUES FOR NEW TESTS

	// String form
	String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
		+ "<form>"

		// priority
		+ "<formItem type=\"slider\"       id=\"1\" name=\""
                + AppContext.translator.getTerm("label.Priority")
		+ "\" value=\"4\" readOnly=\"false\" min=\"0\" max=\"10\"/>"

		// canonical path
		+ "<formItem type=\"file_browser\" id=\"2\" name=\""
                + AppContext.translator.getTerm("label.Canonical_path")
		+ "\" value=\"\"  readOnly=\"false\"/>"

		// additional info
		+ "<formItem type=\"string\"       id=\"3\" name=\""
                + AppContext.translator.getTerm("label.Additional_info")
		+ "\" value=\"\"  readOnly=\"false\"/>"

		// prerequisites
		+ "<formItem type=\"html\"         id=\"4\" name=\""
                + AppContext.translator.getTerm("label.Prerequisites")
		+ "\" value=\"\"  readOnly=\"false\" mode=\"edit\"/></form>";

	// The document's first child is the <form> element, because the XML declaration is not a DOM
	// node. The formItem ids 1 to 4 must match the getItemValue(1..4) calls in onSubmit;
	// renumbering one side mixes up priority, canonical path, additional info and prerequisites.
	Node node = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
	// The Form is built from the form element, and its items are read back by id in onSubmit.
	defaultsPanel = new Form(this, null, node);

	// **********************************  OPTIONS

	JPanel subPanelNorth1 = new JPanel(new GridLayout(0, 1));

	// Folder-conflict choice: createFolder reads renameRadio, and with merge selected a same-named
	// folder is reused rather than duplicated.
	JPanel mergePanel = new JPanel(new GridLayout(0, 1));
	mergePanel.setBorder(BorderFactory
		.createTitledBorder(" "
                        + AppContext.translator.getTerm("label.Generate_option_if_a_folder_with_same_name_exists")
			+ " "));
	ButtonGroup group = new ButtonGroup();
        mergeRadio = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_merge_in_existing_folder"));
	// Merge starts selected, so by default existing folders with the same name are reused.
	mergeRadio.setSelected(true);
	group.add(mergeRadio);
	mergePanel.add(mergeRadio);
        renameRadio = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_change_folder_name"));
	group.add(renameRadio);
	mergePanel.add(renameRadio);
	subPanelNorth1.add(mergePanel);

	// Test-conflict choice: createTest reads changeTestNameRadio, and with skip selected it
	// returns 0, so the item gets no test.
	JPanel testPanel = new JPanel(new GridLayout(0, 1));
	testPanel.setBorder(BorderFactory
		.createTitledBorder(" "
                        + AppContext.translator.getTerm("label.Generate_option_if_a_test_with_same_name_exists")
			+ " "));
	ButtonGroup group2 = new ButtonGroup();
        changeTestNameRadio = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_change_test_name"));
	// Renaming starts selected, so by default a name clash still produces a test under a copy
	// name.
	changeTestNameRadio.setSelected(true);
	group2.add(changeTestNameRadio);
	testPanel.add(changeTestNameRadio);
        skipTestRadio = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_do_not_generate_test"));
	group2.add(skipTestRadio);
	testPanel.add(skipTestRadio);
	subPanelNorth1.add(testPanel);

	// **********************************		  USER GROUPS

        SearchTreeNode ugRoot = BaseTreePanel.cloneTree((short) 1,
                AppContext.getUserRoot());
	// registerAll fills these two maps from the cloned user tree before the SelectedNodesHolder is
	// given them.
	Hashtable userGroupNodes = new Hashtable();
	Hashtable userGroupHashTable = new Hashtable();
        BaseTreePanel.registerAll(ugRoot, userGroupNodes, userGroupHashTable);
	userGroupSelector = new SelectedNodesHolder(this, ugRoot, userGroupNodes,
		userGroupHashTable);

	JLabel label = new JLabel(AppContext.translator.getTerm(
                "warning.content.select_usergroup_you_belong_to",
                "element.the_folder"
        ));
	label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	JPanel subPanelNorth2 = new JPanel(new BorderLayout());
	subPanelNorth2.add(label, BorderLayout.NORTH);
	subPanelNorth2.add(userGroupSelector.getPanel(), BorderLayout.CENTER);

	// **********************************	   INTERFACE
	JPanel subPanelNorth = new JPanel(new BorderLayout());
	subPanelNorth.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	subPanelNorth.add(subPanelNorth1, BorderLayout.NORTH);

	JTabbedPane tabbedPane = new JTabbedPane();
	tabbedPane.setBorder(AppContext.tabBorder);
	tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"),
                IconLoader.getPreloadedIcon("EXCLAMATION"),
                folderSelector.getPanel(),
                AppContext.translator.getTerm(
                        "tooltip.item._set",
                        "label.the_destination_folder"
                ));
	tabbedPane.addTab(AppContext.translator.getTerm("label.Default_values"), null, defaultsPanel.getMainPanel(),
                AppContext.translator.getTerm(
                        "tooltip.item._set",
                        "label.the_default_values"
                ));
	tabbedPane.addTab(AppContext.translator.getTerm("label.Options"), null, subPanelNorth,
                AppContext.translator.getTerm(
                        "tooltip.item._set",
                        "label.some_options"
                ));
	tabbedPane.addTab(AppContext.translator.getTerm("element.User_groups"), null, subPanelNorth2,
                AppContext.translator.getTerm(
                        "tooltip.item._set",
                        "element.the_user_groups"
                ));

	// The four tabs fill the centre of the inherited corePanel, with the control bar's buttons
	// below them.
	corePanel = new JPanel(new BorderLayout());
	corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	corePanel.add(tabbedPane, BorderLayout.CENTER);
	corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Strips the folder selector's panel and the button bar's panel of their child components;
     * onDeactivate and the end of onSubmit both call this before disposing.
     */
    @Override
    public void onOpen()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ",
                "disposing all internal components of CPanel_GenerateTest...");
	folderSelector.getPanel().removeAll();
	buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "cancel pressed");
	// Cancelling clears the same components as a finished submit, then disposes the generation
	// panel.
	onOpen();
	ActionHandler.disposeGenerateTests();
    }

    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "submit pressed");

	// A missing destination or an empty user-group selection shows an error and returns, so the
	// panel stays open and nothing is written.
	SearchTreeNode selectedNode = folderSelector.getSelectedNode();
	if (selectedNode == null)
	{
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"),
                    JOptionPane.ERROR_MESSAGE);
	    return;
	}

        Vector selectedUserGroups = userGroupSelector.getTree().getSelectedIds((short) 33);
	if (selectedUserGroups.size() == 0)
	{
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"),
                    JOptionPane.ERROR_MESSAGE);
	    return;
	}

	// These fields must be filled here, before any createTest call, because createTest passes them
	// into insertTestContent for every new test.
	priority = defaultsPanel.getItemValue(1);
	canonicalPath = defaultsPanel.getItemValue(2);
	additionalInfo = defaultsPanel.getItemValue(3);
	prerequisites = defaultsPanel.getItemValue(4);

	TreeNodeData data = (TreeNodeData) selectedNode.getUserObject();

	// A selected node with id 0 is not used as a destination: nothing is created, only a trace is
	// written, and the panel is still disposed at the end.
	if (data.getId() != 0)
	{
	    // folder trees: all folders, then folders of the source items and the items themselves
	    HashMap allFolderSizes = ServiceRegistry.getSessionManager().executeMapQuery(
                    (short) 1003,
                    "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

	    // Both stay null unless the source is a specification or requirement node;
	    // generateFromFolders then copies folders only, because its item loops test the same two
	    // types.
	    HashMap folderSizesSubtree = null;
	    HashMap nodesSubtree = null;
	    if (sourceNode instanceof SpecificationNodeData)
	    {
		// Maps each folder id to a descriptor listing the ids of the specifications stored in that
		// folder, ordered by specification name.
		folderSizesSubtree = ServiceRegistry.getSessionManager()
                        .executeMapQuery(
                                (short) 1003,
                                "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id ORDER BY folder_id, specification_name");

		// Maps each specification id to the name, description, status and priority of its highest
		// revision only; the MAX(revision) subquery is joined back on both id and revision.
		nodesSubtree = ServiceRegistry.getSessionManager().executeMapQuery(
                        (short) 1007, "SELECT table_spec.specification_id, specification_name, specification_description, status, priority FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev");
	    } else if (sourceNode instanceof RequirementNodeData)
	    {
		// Same pair of maps as for specifications, built from the requirement tables: folder id to
		// requirement ids, then requirement id to the data of its latest revision.
		folderSizesSubtree = ServiceRegistry.getSessionManager()
                        .executeMapQuery(
                                (short) 1003,
                                "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_name");

		nodesSubtree = ServiceRegistry.getSessionManager().executeMapQuery(
                        (short) 1007, "SELECT table_req_int.requirement_id, requirement_name, requirement_description, status, priority FROM table_req_int, table_req_int_data,    (     SELECT requirement_id, MAX(revision) as rev     FROM table_req_int_data     GROUP BY requirement_id    ) tmp WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev");
	    }

            // The cursor state set here is reset on both outcomes of the root copy, after
            // generation or before the early return.
            DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);

	    // management data
	    objectId = CXmlDocumentFactory.getNodeStringValueFromXPath(
                    CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLinkedCategoryXml("" + data.getId())), "object/@id");

	    // destination root folder
	    int newRootId = createFolder(data.getId(), sourceNode.getName());
	    // A non-positive id means the root copy failed; createFolder has already shown the error.
	    if (newRootId > 0)
	    {
                // selected user groups of destination node
	        if (selectedUserGroups.size() > 0)
	        {
                    int nb = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(selectedUserGroups, "" + newRootId);
	            // A short count of granted groups shows an error, but generation still carries on
	            // into the subfolders.
	            if (nb != selectedUserGroups.size())
	            {
                        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                JOptionPane.ERROR_MESSAGE);
                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + nb
						+ " - should be " + selectedUserGroups.size() + " !!!");
	            }
	        }

		// The source's own entry in allFolderSizes seeds the recursion with its child folder ids,
		// and newRootId is the folder those copies go under.
		generateFromFolders(allFolderSizes, folderSizesSubtree,
			nodesSubtree, sourceNode.getId(),
			(CNameAndIdArrayDescriptor) allFolderSizes
				.get(Integer.valueOf(sourceNode.getId())),
			newRootId, selectedUserGroups);
                DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

		// refresh dependencies and expressions tabs
		if (sourceNode instanceof SpecificationNodeData)
		{
		    AppContext.mainFrame.reloadTestTree();
		} else if (sourceNode instanceof RequirementNodeData)
		{
		    AppContext.mainFrame.reloadTestTree();
		}

		// refresh steps of test
		AppContext.mainFrame.reloadTestTree();

                // put done selection on 'tests' tab
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.testTabIndex);

                // After the test tree is reloaded, the destination folder is looked up in the test
                // node map by its unique id, then expanded and selected so the new content is
                // visible.
                String uid = TreeNodeData.uniqueIdOf((short) 3, data.getId());
		SearchTreeNode node = (SearchTreeNode) AppContext
			.getTestNodes().get(uid);
		AppContext.mainFrame.getTestTree().getTree().expandNodeFully(node);
		AppContext.mainFrame.getTestTree().getTree().selectNode(node);
	    } else
	    {
                CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
			"coudn't create root folder");
                // The panel is left open on this path, because the return skips the cleanup and
                // dispose below.
                DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);
		return;
	    }
	} else
	{
            CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
		    "chosen node is not a valid target");
	}

	// clean up tmp data-items
	onOpen();
	ActionHandler.disposeGenerateTests();
    }

    /**
     * Creates the subtree of folders in the generation target folder
     */
    private void generateFromFolders(HashMap allFolderSizes,
	    HashMap folderSizesSubtree, HashMap nodesSubtree, int srcFolderId,
	    CNameAndIdArrayDescriptor desc, int newFolderId, Vector rights)
    {
	// Walks depth first: each child folder is copied, granted the groups and recursed into before
	// any item stored directly in srcFolderId becomes a test in newFolderId.
	if (desc.idArray != null)
	{
            // The list elements are unboxed to int; when the int is used as a map key it is boxed
            // back to an Integer, so lookups match the keys used in onSubmit.
            for (int srcChildFolderId : (ArrayList<Integer>) desc.idArray)
	    {
		// The int id autoboxes to an Integer key, the same key type that Integer.valueOf produces
		// in onSubmit.
		String srcChildFolderName = ((CNameAndIdArrayDescriptor) allFolderSizes
                        .get(srcChildFolderId)).name;
                System.out.println("- - - - generate test folder from folder " + srcChildFolderId + " : " + srcChildFolderName);

		// Merge mode can return an existing folder's id here, so several source folders with the
		// same name feed into one destination folder.
		int dstNewFolderId = createFolder(newFolderId,
                        srcChildFolderName);
		if (dstNewFolderId > 0)
		{
                    // selected user groups of destination node
		    if (rights.size() > 0)
		    {
                        int nb = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(rights, "" + dstNewFolderId);
		        if (nb != rights.size())
		        {
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
					"number of inserted access rights: " + nb
						+ " - should be "
						+ rights.size()
						+ " !!!");
		        }
		    }
		    
		    CNameAndIdArrayDescriptor desc2 = (CNameAndIdArrayDescriptor) allFolderSizes
			    .get(srcChildFolderId);
		    // A child folder with no entry of its own in allFolderSizes gets no recursive call, so
		    // only its copy is created.
		    if (desc2 != null)
		    {
			generateFromFolders(allFolderSizes, folderSizesSubtree,
				nodesSubtree, srcChildFolderId, desc2,
			        dstNewFolderId, rights);
		    }
		} else
		{
                    CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
			    "coudn't create folder");
		    // A failed child copy ends this level only: later siblings and this folder's items are
		    // skipped, but the caller's loop goes on.
		    return;
		}
	    }
	}

	// child nodes only specification and requirements
	if (sourceNode instanceof SpecificationNodeData)
	{
	    // Each specification id filed under the source folder becomes one test built from that
	    // specification's latest-revision name and description.
	    desc = (CNameAndIdArrayDescriptor) folderSizesSubtree
		    .get(srcFolderId);
	    if (desc != null)
	    {
                for (int srcChildSpecId : (ArrayList<Integer>) desc.idArray)
		{
		    NameDescriptionStatusPriority desc2 = (NameDescriptionStatusPriority) nodesSubtree
			    .get(srcChildSpecId);

		    // insert new test in destination folder
		    int newTestId = createTest(newFolderId, desc2.name, desc2.description);
		    // 0 means a name clash with skip selected, so this item is passed over; a negative id
		    // means an insert failed and this level stops.
		    if (newTestId == 0)
			continue;
		    if (newTestId > 0)
		    {
			// link specification to new test
			Vector selectedIds = new Vector();
			selectedIds.add(Integer.valueOf(newTestId));
			// The new test is linked to its source specification; a count of 0 or less shows an
			// error and abandons the remaining items of this folder.
			int nb = ServiceRegistry.getUserGroupDao().addSpecificationTests(selectedIds, ""
                                + srcChildSpecId);
			if (nb <= 0)
			{
                            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                                    AppContext.translator.getTerm("error.content.Sql_error"),
                                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                    JOptionPane.ERROR_MESSAGE);
                            CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
				    "coudn't link specification with new test");
			    return;
			} else
			{
                            RequirementCodes.applyRequirementFlagAlt(
					this,
					corePanel,
					srcChildSpecId, true);
			}
		    } else
		    {
                        CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
				"coudn't create test");
			return;
		    }
                }
            }
	} else if (sourceNode instanceof RequirementNodeData)
	{
	    // Requirement counterpart of the loop above, linking through addRequirementTests instead.
	    desc = (CNameAndIdArrayDescriptor) folderSizesSubtree
		    .get(srcFolderId);
	    if (desc != null)
	    {
                for (int srcChildReqId : (ArrayList<Integer>) desc.idArray)
		{
                    NameDescriptionStatusPriority desc2 = (NameDescriptionStatusPriority) nodesSubtree
			    .get(srcChildReqId);

		    // insert new test in destination folder
		    int newTestId = createTest(newFolderId, desc2.name, desc2.description);
		    if (newTestId == 0)
			continue;
		    if (newTestId > 0)
		    {
			Vector selectedIds = new Vector();
			selectedIds.add(Integer.valueOf(newTestId));
			int nb = ServiceRegistry.getUserGroupDao()
                                .addRequirementTests(selectedIds, "" + srcChildReqId);
			if (nb <= 0)
			{
                            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                                    AppContext.translator.getTerm("error.content.Sql_error"),
                                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                    JOptionPane.ERROR_MESSAGE);
                            CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
				    "coudn't link requirement with new test");
			    return;
			} else
			{
			    // add requirement flag
				if (AppContext.requirementConfProperties.getRequirementSelection().equals("Integrated"))
                                    RequirementCodes.applyRequirementFlag(
						this,
						corePanel,
						srcChildReqId, true);
			}
		    } else
		    {
                        CTraceUtils.trace((short) 1, true, "[panel gen test]  ",
				"coudn't create test");
			return;
		    }
	        }
            }
	}
    }

    /**
     * Looks for a folder with the same name under the destination (folder_id_2 is the parent
     * column). With the rename option selected it inserts under a name from makeCopyName; in merge
     * mode nothing is inserted and the existing folder's id is returned. Returns -1 after showing an
     * error if an insert fails.
     */
    private int createFolder(int destinationFolderId, String srcChildFolderName)
    {
	// A positive result is the id of a folder with the same name whose folder_id_2 equals the
	// destination, and that id is what merge mode returns.
	int nb = ServiceRegistry.getUserDao().findId("table_folder",
                "folder_name",
                srcChildFolderName, "folder_id_2", ""
			+ destinationFolderId);

	if (nb > 0)
	{
	    // generate a new name
	    if (renameRadio.isSelected())
	    {
                // With rename selected the copy name is built against the same table, column and
                // parent, so it is checked among the destination's existing child folder names.
                String name = DatabaseQueries.makeCopyName(
                        "table_folder",
                        "folder_name",
                        "folder_id_2", srcChildFolderName,
                        destinationFolderId);

		int newFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(name, "" + destinationFolderId,
                        objectId, "");
		if (newFolderId <= 0)
		{
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
		    return -1;
		} else
		{
		    return newFolderId;
		}
	    }
	    // merge in existing folder
	    else
	    {
		return nb;
	    }
	} else
	{
	    int newFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(
                    srcChildFolderName, "" + destinationFolderId,
                    objectId, "");
	    if (newFolderId <= 0)
	    {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
		return -1;
	    } else
	    {
		return newFolderId;
	    }
	}
    }

    /**
     * Inserts a test named after the source item in the destination folder, writes the default
     * content with the item's description, and records a creation change. Returns the new id, 0
     * when a clash is skipped, or -1 after showing an error when an insert fails. On a clash with
     * renaming selected, a copy name from makeCopyName is used instead.
     */
    private int createTest(int destinationFolderId, String srcChildTestName, String desc)
    {
	// The clash check counts tests whose test_name matches and whose folder_id is the destination,
	// so names in other folders never count.
	int nb = ServiceRegistry.getUserDao().countRows("table_test",
                "test_name", srcChildTestName,
                "folder_id", ""
			+ destinationFolderId);

	int newTestId;

	if (nb > 0)
	{
	    // generate a new name
	    if (changeTestNameRadio.isSelected())
	    {
                String name = DatabaseQueries.makeCopyName(
                        "table_test",
                        "test_name",
                        "folder_id", srcChildTestName,
                        destinationFolderId);

		newTestId = ServiceRegistry.getUserGroupDao().insertTest(name, "1000", AppContext.currentUserId,
                        "NULL", "" + destinationFolderId);
		if (newTestId <= 0)
		{
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
		    return -1;
		} else
		{
		    // new data are applied to the new node
                    int rc = ServiceRegistry.getUserGroupDao().insertTestContent("" + newTestId, priority,
                            canonicalPath, desc, prerequisites, additionalInfo,
                            "1");
		    if (rc <= 0)
		    {
                        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                JOptionPane.ERROR_MESSAGE);
			return -1;
		    } else
		    {
			// The rename branch records its change here and returns, so it never reaches the
			// shared record at the end; each created test gets exactly one change row.
			ServiceRegistry.getUserGroupDao().insertChange("6", "" + newTestId,
				CCalendarUtils.calendarToString(Calendar.getInstance()), "" + AppContext.currentUserId,
				"121", "");
			return newTestId;
		    }
		}
	    }
	    // leave out this test
	    else
	    {
		// Skip mode: the caller treats 0 as leave this item out, not as a failure.
		return 0;
	    }
	} else
	{
	    newTestId = ServiceRegistry.getUserGroupDao().insertTest(srcChildTestName, "1000",
                    AppContext.currentUserId, "NULL", "" + destinationFolderId);
	    if (newTestId <= 0)
	    {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
		return -1;
	    } else
	    {
		// new data are applied to the new node
                int rc = ServiceRegistry.getUserGroupDao().insertTestContent("" + newTestId, priority,
                        canonicalPath, desc, prerequisites, additionalInfo,
                        "1");
		if (rc <= 0)
		{
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
		    return -1;
		}
	    }
	}

	// record a creation
	Calendar now = Calendar.getInstance();
        // Only the plain branch gets here, after its insertTestContent returned a positive count.
        ServiceRegistry.getUserGroupDao().insertChange("6", "" + newTestId,
                CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId,
                "121", "");

	return newTestId;
    }

    @Override
    public BaseTreePanel getTree()
    {
	// TreeView sees the destination folder selector as this panel's tree.
	return folderSelector;
    }

    @Override
    public boolean isEditable()
    {
	// The panel always reports itself as not editable, and setEditable ignores its argument.
	return false;
    }

    @Override
    public void setEditable(boolean isEditable)
    {
    }
    

    public ControlBar getButtonBar()
    {
	return buttonBar;
    }
}
