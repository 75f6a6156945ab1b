/*
 * Lets the user pick one destination folder for the defects selected in the main window's defect
 * tree. The constructor collects the ids and names of selected nodes of type 10 into two parallel
 * vectors, lists the ids in an HTML label and builds a destination folder tree. Submit handles
 * each defect according to AppContext.lookupMode. Defects whose name already exists in the
 * destination are skipped; for the rest a report-service call runs with the defect and destination
 * ids, and each success is logged. Afterwards the defect tree is refreshed, the destination
 * expanded, skipped and failed defects reported, and the dialog disposed.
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

@SuppressWarnings("serial")
public class MoveDefectPanel extends BasePanel2 implements TreeProvider, AppConstants, SelectionLevels 
{
	private final ButtonBar buttonBar;
	/**
	 * Destination picker, exposed through getModel; its chosen node decides the target folder in
	 * submit.
	 */
	private final TreeTablePanel folderTree;
	
	private final DefectNodeData parentData;
	//Will hold all of the moved defect ids and names
	private final Vector defectIds, defectNames;
	
	// CONSTRUCTOR ................................................................................
	
	public MoveDefectPanel(NodeSource nodeSource)
	{
		super(nodeSource.getTreeNode());
		
		parentData = (DefectNodeData)node.getUserObject();
		
		buttonBar = new ButtonBar(0L + 1L + 2L, this);
		
		//Get all multiple defects that need to be moved
		Vector allSelectedDefects = AppContext.mainWindow.getDefectTree().getModel().getSelectedNodes();
		// Index i of defectIds and defectNames refers to the same defect. Ids are stored as
		// strings because submit passes them to the services as strings.
		defectIds = new Vector();	
		defectNames = new Vector();
		
		for ( int i = 0; i < allSelectedDefects.size(); i ++)
		{
			DefectNodeData tmp = (DefectNodeData)((FilterableTreeNode)allSelectedDefects.get(i)).getUserObject();
			// Only nodes of type 10 are collected; any other selected node is left out of both
			// vectors.
			if (tmp.getType() == 10)
			{
				defectIds.add("" + tmp.getId());
				defectNames.add("" + tmp.getName());
			}
		}
				
		// The ids are listed through joinUniqueIds with type 10.
		JLabel infoLabel = new JLabel("<html><body>"
			    + AppContext.terms.getTerm("label._Move_multiple_items_into_a_single_container", "element.defects", "element.folder")
			    + ".<br><br/>"
			    + AppContext.terms.getTerm("label._about_to_be_moved", "element.Defects") + ":<br/>"
			    + TestNode.joinUniqueIds(defectIds, (short) 10) + "<br/><br/>"
			    + AppContext.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>"
			    + "</body></html>");
			
		infoLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
		infoLabel.setBorder(AppContext.labelBorder);

        folderTree = new TreeTablePanel(this);
        
        Vector folderRights = new Vector();
        folderRights.add(Short.valueOf((short) 3));

	    // The destination tree is built from the defect root data, indexed into two tables and
	    // given rights value 3.
	    FilterableTreeNode model = NodeTree.createTree((short) 9, AppContext.getDefectRootData());

	    Hashtable treeNodeTable = new Hashtable();		//Will contain all nodes
	    Hashtable treeNodesByParentTable = new Hashtable();
        NodeTree.indexNodes(model, treeNodeTable, treeNodesByParentTable);
        folderTree.buildTree((short) 4, folderRights, model, treeNodeTable, treeNodesByParentTable);

        // attachTree is given the destination tree and the node the dialog was opened on.
        CopyDialogs.attachTree(folderTree, node);
        
		panel = new JPanel(new BorderLayout());	
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(infoLabel, BorderLayout.NORTH);
		panel.add(folderTree.getPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	//Common stuff:
	
	@Override
	public void disposeComponents()
    {
    	CTraceUtils.trace((short) 3, true, "[panel mov dfct]  ", "disposing all internal components of CPanel_MoveDefect...");
    	folderTree.getPanel().removeAll();
    	buttonBar.getButtonPanel().removeAll();
    }
	
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel mov dfct]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeMoveDefect();
	}

	//..........................................................................................
	// SUBMIT .....................................................................................
	
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[panel mov dfct]  ", "submit pressed");
		
		//Defects not moved because the destination folder already holds one with the same name
		Vector cannotBeMovedAsTheyExist = new Vector();
		// Defects whose report-service call returned a negative value.
		Vector cannotBeMovedDueToError = new Vector();
		
		int log = 0;
		String oldRelativePath = "";	

	   //Get destination folder(only one)
	   FilterableTreeNode destinationFolderNode = folderTree.getChosenNode();
	   // With no destination, an error is shown and the method returns without disposal, so the
	   // user can pick again.
	   if (destinationFolderNode == null)
	   {
	       CUtils.showErrorMessage(panel,
	    		   AppContext.terms.getTerm("error.title.Missing_selection"),
	    		   AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"),
	    		   AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.defects"), 0);
	       return;						
	   }
	   		
	   DefectNodeData data = (DefectNodeData)destinationFolderNode.getUserObject();
	   int itemId = data.getId();
	   String itemName = data.getName();
	   
	   // An id of 0 gets the missing-selection error below, but unlike a null choice the dialog is
	   // then disposed.
	   if (itemId != 0)
	   {
	       int num = -1;
	       // The lookup mode chooses the table and name column for the duplicate check and which
	       // report-service call runs. Any other mode processes no defect but still refreshes the
	       // tree and closes the dialog.
	       switch(AppContext.lookupMode)
	       {
	       		case 1:
	       			for (int i = 0; i < defectIds.size(); i++)
	       			{
	       				//Check if the new folder has defects with the same names:
	       				num = ServiceLocator.getDatabaseService()
	       					.countRowsWithTwoFieldValues(
		       			"table_def_int", "defect_name", (String)defectNames.get(i), 
		       			"folder_id", itemId + "");
	       				// A same-named defect already in the destination means this one is skipped
	       				// and listed for the warning. For defects 5 and 6 where only 6's name
	       				// exists there, 6 is listed and 5 goes on to the service call.
	       				if (num > 0)
	       				{
	       					cannotBeMovedAsTheyExist.add(defectIds.get(i));
	       					continue;
	       				}
	       				else
	       				{
	       					// A result of zero or more counts as success and is followed by a
	       					// change-log entry naming the destination; a negative result only adds
	       					// the id to the error list.
	       					num = ServiceLocator.getReportService().countDefectInFolder((String)defectIds.get(i), itemId + "");
	       					if (num >= 0)
	       					{
		       					//Changedata:
		    		    		Calendar now = Calendar.getInstance();
		    		    		log = ServiceLocator.getUserService().insertChangeLog(
			    	        		"10",   (String)defectIds.get(i),
			    	        		CCalendarUtils.calendarToString(now), AppContext.currentUserId + "", 
			    	        		"90",       itemName);
	       					}
	       					else
	       					{
	       						cannotBeMovedDueToError.add(defectIds.get(i));
	       						continue;
	       					}
	       				}
	       			}
	       			break;
	       			
	       		case 2:

	       			for (int i = 0; i < defectIds.size(); i++)
	       			{
	       				//Check if the new folder has defects with the same names:
	       				num = ServiceLocator.getDatabaseService()
	       					.countRowsWithTwoFieldValues(
		       			"table_def_generic", "external_id", (String)defectNames.get(i), 
		       			"folder_id", itemId + "");
	       				if (num > 0)
	       				{
	       					cannotBeMovedAsTheyExist.add(defectIds.get(i));
	       					continue;
	       				}
	       				else
	       				{
	       					num = ServiceLocator.getReportService().countGenericDefectInFolder((String)defectIds.get(i), itemId + "");
	       					if (num >= 0)
	       					{
		       					//Changedata:
		    		    		Calendar now = Calendar.getInstance();
		    		    		log = ServiceLocator.getUserService().insertChangeLog(
			    	        		"10",   (String)defectIds.get(i),
			    	        		CCalendarUtils.calendarToString(now), AppContext.currentUserId + "", 
			    	        		"90",       itemName);
	       					}
	       					else
	       					{
	       						cannotBeMovedDueToError.add(defectIds.get(i));
	       						continue;
	       					}
	       				}
	       			}
	       			break;

	       		default:
	       			break;
	       	}
	       // The tree is reloaded before the destination is looked up in the defect node map under
	       // the key uniqueIdOf builds from type 3 and its id.
	       AppContext.mainWindow.refreshDefectTree();
	    
	       String destinationFolderKey = TestNode.uniqueIdOf((short) 3, itemId);
	       FilterableTreeNode destinationFolderTargetNode = (FilterableTreeNode)AppContext.getDefectNodeMap().get(destinationFolderKey);
    	
	       // Only the destination node is expanded, not its whole subtree.
	       AppContext.mainWindow.getDefectTree().getModel().expandNode(destinationFolderTargetNode);
    	
	       //Error handling:
		   if (cannotBeMovedAsTheyExist.size() > 0)
		   {
			   // The warning names the skipped ids through joinUniqueIds, while the SQL error
			   // dialog below is generic.
			   CUtils.showErrorMessage(panel,
					   AppContext.terms.getTerm("error.title.Operation_impossible"),
					   AppContext.terms.getTerm("error.content._Following_items_not_moved_name", "element.some_defects", 
							   TestNode.joinUniqueIds(cannotBeMovedAsTheyExist, (short) 10)),
					   AppContext.terms.getTerm("error.resolution._Rename_and_move", "element.defects"), JOptionPane.WARNING_MESSAGE);
		   }
		   
		   if (cannotBeMovedDueToError.size() > 0)
		   {
			   CUtils.showErrorMessage(panel,
					   AppContext.terms.getTerm("error.title.Sql_error"),
					   AppContext.terms.getTerm("error.content.Sql_error"),
					   AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
		   }
	   }
	   else
	   {
	       CUtils.showErrorMessage(panel,
	    		   AppContext.terms.getTerm("error.title.Missing_selection"),
	    		   AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"),
	    		   AppContext.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.defects"), 0);
	   }
	   
	   // Disposal follows both the processed case and the id-0 error.
	   disposeComponents();
	   DialogActions.disposeMoveDefect();
	}
	
	// ACCESSING UI COMPONENTS ....................................................................
	
	@Override
	public NodeTree getModel()
	{
		return folderTree;
	}
	
	@Override
	public boolean isSingleSelection()
	{
		return false;
	}
	
	public ButtonBar getButtonBar()
	{
		return buttonBar;
	}
	
	@Override
	public void setSelectable(boolean selectable) { /* NOP */ }
}
