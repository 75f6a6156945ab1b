/*
 * Dialog panel that rebuilds a requirement folder structure under a chosen destination folder and
 * creates one specification per requirement. The node the panel opens on is the source. The user
 * picks a destination in one tree and user groups in another, and two radio-button pairs decide
 * what happens on name clashes. On submit, three service queries load a folder map, a
 * folder-to-requirement map and a requirement map. A root folder named after the source is found
 * or created, then createFolderTree walks the source depth first through findOrCreateFolder and
 * findOrCreateSpec, which read the radio buttons. Afterwards the main window's trees are
 * refreshed, the destination is expanded and the dialog is disposed through DialogActions.
 */
package unnamed;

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

@SuppressWarnings("serial")
public class GenerateSpecPanel extends BasePanel2 implements TreeProvider, AppConstants
{
	
	/**
	 * Its button panel sits at the bottom of the dialog and is cleared in disposeComponents.
	 */
	private final ButtonBar buttons;
	
	/**
	 * Destination picker: its chosen node is the target folder in submit, and getModel exposes it
	 * as this provider's tree.
	 */
	private final SpecTreePanel folderTree;
	/**
	 * Group picker: submit reads its selected ids of type 33 and grants them access to every
	 * folder it finds or creates.
	 */
	private final TreeSelectionPanel2 userGroupPanel;
	
	/**
	 * Source of the copy: its id keys the folder map that createFolderTree starts from, and its
	 * name names the root folder made under the destination.
	 */
	private final TestNode parentData;
	
	//Generatin options:
	JRadioButton mergeFolderButton, renameFolderButton, changeSpecButton, skipSpecButton;
	
	// CONSTRUCTOR ................................................................................
	
	public GenerateSpecPanel(TreeFolderPanel panelWithTree)
	{
		// The superclass keeps the tree node in node, which is why parentData can be read from it
		// right after this call.
		super(panelWithTree.getTreeNode());
		
		//Get the parent data here:
		parentData = (TestNode)node.getUserObject();
		
		buttons = new ButtonBar(0L + 1L + 2L, this);
		
		//Create the destination folder tree
		folderTree = new SpecTreePanel(this);
	    // Only the rights value 3 is passed to buildTree for the destination tree.
	    Vector folderRights = new Vector();
	    folderRights.add(Short.valueOf((short) 3));

	    FilterableTreeNode model = NodeTree.createTree((short) 5, AppContext.getRequirementRootData());

	    Hashtable treeNodeTable = new Hashtable();		//Will contain all nodes
	    Hashtable treeNodesByParentTable = new Hashtable();
        // indexNodes fills the all-nodes table and the nodes-by-parent table from the model, and
        // buildTree is given the model and both tables.
        NodeTree.indexNodes(model, treeNodeTable, treeNodesByParentTable);
	    folderTree.buildTree((short) 2, folderRights, model, treeNodeTable, treeNodesByParentTable);
	   
        // Generate destination folder options
		JPanel folderOptions = new JPanel(new GridLayout(0,1));
		JPanel folderOptions1 = new JPanel(new GridLayout(0,1));
		folderOptions1.setBorder(BorderFactory.createTitledBorder(" "
				+ AppContext.terms.getTerm("label.Generate_option_if_a_folder_with_same_name_exists") + " ")); 
		
		// Each ButtonGroup allows one choice, and merge and change-name start selected. The
		// buttons are read only when findOrCreateFolder and findOrCreateSpec run during submit, so
		// the state at submit time is what counts.
		ButtonGroup buttonsGroup1 = new ButtonGroup();
		mergeFolderButton = new JRadioButton(AppContext.terms.getTerm("label.Generate_option_merge_in_existing_folder"));
		mergeFolderButton.setSelected(true);
		buttonsGroup1.add(mergeFolderButton);
		folderOptions1.add(mergeFolderButton);
		
		renameFolderButton = new JRadioButton(AppContext.terms.getTerm("label.Generate_option_change_folder_name"));
		buttonsGroup1.add(renameFolderButton);
		folderOptions1.add(renameFolderButton);
		
		JPanel folderOptions2 = new JPanel(new GridLayout(0,1));
		folderOptions2.setBorder(BorderFactory.createTitledBorder(" "
				+ AppContext.terms.getTerm("label.Generate_option_if_a_spec_with_same_name_exists") + " "));
		
		ButtonGroup buttonsGroup2 = new ButtonGroup();
		changeSpecButton = new JRadioButton(AppContext.terms.getTerm("label.Generate_option_change_spec_name"));
		changeSpecButton.setSelected(true);
		buttonsGroup2.add(changeSpecButton);
		folderOptions2.add(changeSpecButton);
		
		skipSpecButton = new JRadioButton(AppContext.terms.getTerm("label.Generate_option_do_not_generate_spec"));
		buttonsGroup2.add(skipSpecButton);
		folderOptions2.add(skipSpecButton);
		
		//Generate the group tree panel:
		FilterableTreeNode model2 = NodeTree.createTree((short) 1, AppContext.getSpecRootData());

	    Hashtable h1 = new Hashtable();		//Will contain all nodes
	    Hashtable h2 = new Hashtable();
        // A second tree, built from the spec root data, is indexed the same way for the group
        // selection panel.
        NodeTree.indexNodes(model2, h1, h2);
        
        userGroupPanel = new TreeSelectionPanel2(this, model2, h1, h2);
		JLabel infoLabel = new JLabel(AppContext.terms.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_folder"));
		
		((JLabel)infoLabel).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.add(infoLabel, BorderLayout.NORTH);
		groupPanel.add(userGroupPanel.getPanel(), BorderLayout.CENTER);
		
		folderOptions.add(folderOptions1);
		folderOptions.add(folderOptions2);
		
		JPanel optionsTabPanel = new JPanel(new BorderLayout());
		optionsTabPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		optionsTabPanel.add(folderOptions, BorderLayout.NORTH);
		
		//Create a tab panel
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(AppContext.tabBorder);
		
		// Tabs appear in the order destination, options, user groups; only the destination tab
		// carries an icon.
		tabs.addTab(AppContext.terms.getTerm("label.Destination_folder"), ImageLoader.getImageIcon("EXCLAMATION"),
				folderTree.getPanel(), 
				AppContext.terms.getTerm("tooltip.item._set", "label.the_destination_folder"));
		tabs.addTab(AppContext.terms.getTerm("label.Options"), null, 
				optionsTabPanel, 
				AppContext.terms.getTerm("tooltip.item._set", "label.some_options"));
		tabs.addTab(AppContext.terms.getTerm("element.User_groups"), null, 
				groupPanel, 
				AppContext.terms.getTerm("tooltip.item._set", "element.the_user_groups"));
		
		// panel is the inherited field that the error dialogs and the busy cursor use as their
		// parent.
		panel = new JPanel(new BorderLayout());	
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	//Common stuff:
	
	@Override
	public void disposeComponents()
    {
    	CTraceUtils.trace((short) 3, true, "[panel gen spec]  ", "disposing all internal components of CPanel_GenerateSpecification...");
    	// Only the tree panel and the button bar lose their children; the radio buttons and the
    	// group panel are left as they are.
    	folderTree.getPanel().removeAll();
    	buttons.getButtonPanel().removeAll();
    }
	
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel gen spec]  ", "cancel pressed");
		// Nothing is written on cancel; the components are cleared before DialogActions disposes
		// the dialog.
		disposeComponents();
		DialogActions.disposeGenerateSpec();
	}

	//..........................................................................................
	// SUBMIT .....................................................................................
	
	//Generates the folders and specifications from the root down
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[panel gen spec]  ", "submit pressed");
		
	    //Get destination folder(only one)
	    FilterableTreeNode destinationFolderNode = folderTree.getChosenNode();
	    // With no destination, the error is shown and the method returns before disposal, so the
	    // dialog stays open for another try.
	    if (destinationFolderNode == null)
	    {
	        CUtils.showErrorMessage(panel,
	        		AppContext.terms.getTerm("error.title.Missing_selection"),
	        		AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"),
	        		AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.specifications"), 0);
	        return;						
	    }
	    		
	    // Only ids of type 33 count; an empty result stops here the same way and leaves the dialog
	    // open.
	    Vector tmpG = userGroupPanel.getModel().getSelectedIdsOfType((short) 33);	//Will hold users groups
	   
	    if (tmpG.size() == 0)
	    {
	        CUtils.showErrorMessage(panel,
	        		AppContext.terms.getTerm("error.title.Missing_selection"),
	        		AppContext.terms.getTerm("error.content._Missing_selection", "element.user_group"),
	        		AppContext.terms.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"),0);
					
	        return;
	    }
	    		
	    // A destination whose id is 0 is not treated as a folder: nothing is generated, only a
	    // trace is written, and the dialog is still disposed below.
	    TestNode destinationNodeData = (TestNode)destinationFolderNode.getUserObject();
	    //Detect a folder in here
	    if (destinationNodeData.getId() != 0)
	    {
	        //Generate req folders, specs and regrouping
	    	//Create hashmaps for requirement folder data
		    
	    	HashMap folderTree = (HashMap)ServiceLocator.getAuthService()
		    		.queryMap(
		    		(short) 1003,
		    		        "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
	    	
	    	// The first query's entries are read by createFolderTree as a folder name plus child
	    	// folder ids. This map gives each folder id the ids of the requirements filed in it.
	    	HashMap folderReqTree = (HashMap)ServiceLocator.getAuthService()
		    		.queryMap(
		    		(short) 1003,
		    		        "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder "
	        + "WHERE table_req_int.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_name");
	    	
	    	// Maps each requirement id to a NameIdPair whose name becomes the spec name and whose
	    	// key is stored in the spec revision. The subquery keeps only the highest revision row
	    	// per requirement, so a requirement with revisions 1, 2 and 3 contributes only
	    	// revision 3.
	    	HashMap reqTree = (HashMap)ServiceLocator.getAuthService()
		    		.queryMap(
		    		(short) 1007,
		    	    		"SELECT table_req_int.requirement_id, requirement_name, requirement_description, status, priority "
	        + "FROM table_req_int, table_req_int_data, "
	        + "   (     SELECT requirement_id, MAX(revision) as rev "
	        + "    FROM table_req_int_data "
	        + "    GROUP BY requirement_id    ) tmp "
			+ "WHERE table_req_int.requirement_id=table_req_int_data.requirement_id "
	        + "AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev");
	        
	    	// The busy cursor goes on before any write, and both exits below turn it off again.
	    	ConnectionSetup.setWindowVisibleWithCursor(true, panel);

			// The root folder sits under the destination and takes the source node's name; with
			// merge selected, an existing folder of that name is reused.
			int rootFolderId = findOrCreateFolder(destinationNodeData.getId(), parentData.getName());
			// A failed root folder aborts before any access rights or children are written, and
			// the dialog stays open.
			if (rootFolderId <= 0)
			{
				CTraceUtils.trace((short) 1, true, "[panel gen spec]  ", "coudn't create root folder");
				ConnectionSetup.setWindowVisibleWithCursor(false, panel);
				return;
			}
			//Unconditionally insert access rights between it and all selected users...
			if (tmpG.size() > 0)
			{
				// Rights are granted whether the folder was found or created. If 3 groups are
				// chosen but only 2 rows are inserted, an SQL error dialog and a trace report it,
				// yet generation goes on.
				int nInserted = ServiceLocator.getUserService().insertAccessRights(tmpG, rootFolderId + "");
				if( nInserted != tmpG.size() )
				{
        			CUtils.showErrorMessage(panel,
        					AppContext.terms.getTerm("error.title.Sql_error"),
        					AppContext.terms.getTerm("error.content.Sql_error"),
        					AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " 
										+ nInserted + " - should be " + tmpG.size() + " !!!");
				}
			}
	    	//Create the whole structure starting with the root node...   
	    	createFolderTree(folderTree, folderReqTree, reqTree, parentData.getId(), 
	    	(CNameAndIdArrayDescriptor)folderTree.get(parentData.getId()), rootFolderId, tmpG);
	    	
	   		// Also reached when createFolderTree stopped early on a failure, so folders and specs
	   		// made before the failure stay in place.
	   		ConnectionSetup.setWindowVisibleWithCursor(false, panel);
	   		
	        // Both trees are reloaded before the destination folder is looked up in the spec node
	        // map below.
	        AppContext.mainWindow.refreshFolders();
	        AppContext.mainWindow.refreshSpecTree();
	        //Focus to that folder... and show it...
	        AppContext.mainWindow.getMainTabs().setSelectedIndex(AppContext.specTabIndex);
	        
	        // The lookup key is what uniqueIdOf builds from type 3 and the destination id.
	        String folderKey = TestNode.uniqueIdOf((short) 3, destinationNodeData.getId());
        	FilterableTreeNode parentFolderNode = (FilterableTreeNode)AppContext.getSpecNodeMap().get(folderKey);
        	
        	// The whole subtree is expanded first, and then the destination node is selected.
        	AppContext.mainWindow.getSpecTree().getModel().expandNodeAll(parentFolderNode);
        	AppContext.mainWindow.getSpecTree().getModel().selectNodeAndExpand(parentFolderNode);
	    }
	    else
	    {
	        CTraceUtils.trace((short) 1, true, "[panel gen spec]  ", "chosen node is not a valid target");
	    }
	    // Reached both after generation and after an id-0 destination.
	    disposeComponents();
	    DialogActions.disposeGenerateSpec();
	}

	/** Function to create the required spec and folders from the selected parents...
	 * 
	 */
	private void createFolderTree(HashMap folderMap, HashMap folderReqMap, HashMap reqMap, int parentReqFolderId, 
								CNameAndIdArrayDescriptor folderNameAndId, int parentDestinationFolderId, Vector usersId)
	{
		//First, take all sub requirement folders and create all subfolders:
		if (folderNameAndId.idArray != null)
		{
			// Works depth first: each child folder is created and its own subtree finished before
			// the next sibling. For source folder 7 with child ids [8, 9], folder 8 is made under
			// the new parent and recursed into, then folder 9, and only then are folder 7's
			// requirements turned into specs.
			for (int folderId : (ArrayList<Integer>) folderNameAndId.idArray)
			{
				// The child's name comes from its own entry in folderMap, and the new folder is
				// placed under parentDestinationFolderId.
				int newFolderId = findOrCreateFolder(parentDestinationFolderId, 
						((CNameAndIdArrayDescriptor)folderMap.get(folderId)).name);
				// A failed folder ends this call, skipping the remaining siblings and this level's
				// requirements, while callers higher up carry on with their own loops.
				if (newFolderId <= 0)
				{
					CTraceUtils.trace((short) 1, true, "[panel gen spec]  ", "coudn't create folder");
					return;
				}
				// Unlike in submit, a count mismatch here is only traced, without a dialog.
				if (usersId.size() > 0)
				{
					//Unconditionally insert access rights between it and all selected users...
					int nInserted = ServiceLocator.getUserService().insertAccessRights(usersId, newFolderId + "");
					if( nInserted != usersId.size() )
					{
						CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " 
												+ nInserted + " - should be " + usersId.size() + " !!!");
					}
				}
				//Now create the subfolders of this folder
	    		CNameAndIdArrayDescriptor newFolderNameAndId = (CNameAndIdArrayDescriptor)folderMap.get(folderId);
	    		// Recursion happens only for children that have their own folderMap entry; the new
	    		// folder id becomes the parent for that subtree.
	    		if (newFolderNameAndId != null)
	    		{
	    			createFolderTree(folderMap, folderReqMap, reqMap, folderId, newFolderNameAndId, newFolderId, usersId);
	    		}
			}
		}
		//Now after all folders are created - paste all the definitions:
		CNameAndIdArrayDescriptor reqDataAtThisFolder = (CNameAndIdArrayDescriptor)folderReqMap.get(parentReqFolderId);
		// A folder with no requirements has no entry here and creates no specs.
		if (reqDataAtThisFolder != null)
		{
            for (int reqId : (ArrayList<Integer>) reqDataAtThisFolder.idArray)
            {
            	//Generate a new spec to hold the requirement:
    	        NameIdPair defectDataToPaste = (NameIdPair)reqMap.get(reqId);
    	        // Specs go into the destination folder that mirrors parentReqFolderId.
    	        int newSpecId = findOrCreateSpec(parentDestinationFolderId, defectDataToPaste.name, defectDataToPaste.key);
    	        
        	    if (newSpecId > 0)
        	    {
            	    // The one-element vector holds the new spec id, and the requirement id is
            	    // passed as a string.
            	    Vector tmpList = new Vector();
            	    tmpList.add(Integer.valueOf(newSpecId));
            	    
            	    int log = ServiceLocator.getUserService().linkRequirementsToSpec(tmpList, reqId + "");
            	    // A failed link shows an SQL error and ends this folder's pass, so its later
            	    // requirements get no specs.
            	    if (log <= 0)
            	    {
            			CUtils.showErrorMessage(panel,
            					AppContext.terms.getTerm("error.title.Sql_error"),
                				AppContext.terms.getTerm("error.content.Sql_error"),
                				AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
            			CTraceUtils.trace((short) 1, true, "[panel gen spec]  ", "coudn't link requirement with new specification");
            			return;										
            	    }
                	
                	// The update runs only when the requirement panel's selection is the string
                	// Integrated.
                	if (AppContext.requirementPanel.getRequirementSelection().equals("Integrated"))
                	{
                		RequirementUtils.applyRequirementUpdate(this, panel, reqId, true);
                	}
        	    }
        	    else if (newSpecId < 0)
        	    {
        	        CTraceUtils.trace((short) 1, true, "[panel gen spec]  ", "coudn't create specification");
        	        return;										    	        	
        	    }
            }
		}
	}
	
	/**
	 * Returns the folder to use for newFolderName under parentDestinationFolderId. When a
	 * same-named folder exists and rename is selected, a folder under a derived copy name is
	 * inserted and its id returned; otherwise the existing id is returned. With no match, a folder
	 * is inserted under the given name. Any failed insert shows an SQL error and returns -1.
	 */
	private int findOrCreateFolder(int parentDestinationFolderId, String newFolderName)
	{
		// findId matches folder_name and the parent column folder_id_2; a result of 0 or below
		// sends control to the insert branch.
		int newFolderId = ServiceLocator.getDatabaseService()
				.findId("table_folder", "folder_name", newFolderName, 
						"folder_id_2", parentDestinationFolderId + "");
		// A positive id is the folder of this name under the parent; merge returns it.
		if (newFolderId > 0)
		{
			if (renameFolderButton.isSelected())
			{
				// makeCopyName is given the table, the name column, the parent column, the
				// clashing name and the parent id to form the new name.
				String newName = TestDataQueries.makeCopyName("table_folder", "folder_name", 
						"folder_id_2",  newFolderName, parentDestinationFolderId);
				//Recalculate the folder id with the new name
				newFolderId = ServiceLocator.getUserService()
					.insertFolder(newName, parentDestinationFolderId + "", "1", "" );
				if (newFolderId <= 0)
				{
					CUtils.showErrorMessage(panel,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Sql_error"),
						AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
				return newFolderId;
			}
		}
		else
		{
			newFolderId = ServiceLocator.getUserService()
				.insertFolder(newFolderName, parentDestinationFolderId + "", "1", "");
			if (newFolderId <= 0)
			{
				CUtils.showErrorMessage(panel,
				AppContext.terms.getTerm("error.title.Sql_error"),
				AppContext.terms.getTerm("error.content.Sql_error"),
				AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}
		// With merge selected and a match found, the id from findId reaches this return unchanged.
		return newFolderId;
	}
	
	/**
	 * Returns the new spec id. It returns 0 when an existing spec is kept under the skip option,
	 * and -1 after an error dialog. Callers skip the requirement on 0, and -1 ends the current
	 * folder.
	 */
	private int findOrCreateSpec(int parentDestinationFolderId, String newSpecName, String keyString)
	{
		int log;
		// The value stored here is the count of same-named specs in the folder, not an id; it only
		// picks the branch and is replaced by the insert's result.
		int newSpecId = ServiceLocator.getDatabaseService()
				.countRowsWithTwoFieldValues("table_spec", "specification_name", 
						newSpecName, "folder_id", parentDestinationFolderId + "");
		if (newSpecId > 0)
		{
			if (changeSpecButton.isSelected())
			{			
				// The copy name is formed against table_spec, specification_name and folder_id.
				String newName = TestDataQueries.makeCopyName("table_spec", "specification_name", 
						"folder_id", newSpecName, parentDestinationFolderId);
				newSpecId = ServiceLocator.getUserService().insertSpecification(parentDestinationFolderId + "", newName);
				if (newSpecId <= 0)
				{
					CUtils.showErrorMessage(panel,
					AppContext.terms.getTerm("error.title.Sql_error"),
					AppContext.terms.getTerm("error.content.Sql_error"),
					AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
				// Each new spec gets a first revision carrying keyString; the other arguments are
				// the same fixed strings in both branches.
				log = ServiceLocator.getUserService().insertSpecRevision(newSpecId + "", 
												"0", keyString, "20", "10", 
												"1", "0");
				if (log <= 0)
				{
	        			CUtils.showErrorMessage(panel,
	        			AppContext.terms.getTerm("error.title.Sql_error"),
	        			AppContext.terms.getTerm("error.content.Sql_error"),
	        			AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
	        		return -1;										
				}
						
			}
			else
			{
				// Keeping the existing spec writes nothing.
				return 0;
			}
		}
		else
		{
        	//Create the specification
    	    newSpecId = ServiceLocator.getUserService().insertSpecification(parentDestinationFolderId + "", newSpecName);
    	    if (newSpecId <= 0)
    	    {
    			CUtils.showErrorMessage(panel,
    				AppContext.terms.getTerm("error.title.Sql_error"),
    				AppContext.terms.getTerm("error.content.Sql_error"), 
    				AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    			return -1;
    	    }
    	    log = ServiceLocator.getUserService().insertSpecRevision(newSpecId + "", 
						"0", keyString, "20", "10", 
						"1", "0");
    		if (log <= 0)
    		{
    			CUtils.showErrorMessage(panel,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Sql_error"), 
						AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    			return -1;	
    		}
    		//Log the creation of the spec
    		Calendar c = Calendar.getInstance();
    		
    		// This change-log entry, with the current time and user, is written only for specs
    		// created under their own name, not for copy-named ones.
    		ServiceLocator.getUserService().insertChangeLog("5", newSpecId +"", 
							CCalendarUtils.calendarToString(c), AppContext.currentUserId + "", "120", "");
		}
		return newSpecId;
	}
	
	// ACCESSING UI COMPONENTS ....................................................................
	
	@Override
	public NodeTree getModel()
	{
		// Exposes the destination tree as this provider's model.
		return folderTree;
	}
	
	@Override
	public boolean isSingleSelection()
	{
        return false;
	}
	
	public ButtonBar getButtonBar()
	{
		return buttons;
	}
	
	/**
	 * Selectability changes are ignored.
	 */
	@Override
	public void setSelectable(boolean selectable) { /* NOP */ }
}
