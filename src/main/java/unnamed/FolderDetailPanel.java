/*
 * Shows a form for editing a folder's id, name and description, with a button bar only when the
 * user holds the right tied to the folder's type. On submit the three fields are read from the
 * form. The parent tree node decides which rows of table_folder a duplicate-name count looks at,
 * and any match stops with an error dialog. Otherwise the role DAO updates the folder. A
 * non-negative result reloads the tree for that folder type, and a negative one shows an SQL error
 * dialog. folderType is fixed at construction and picks both the right tested and the branch taken
 * in submit.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class FolderDetailPanel extends NodeSubPanel implements AppConstants
{
  /**
   * Built once in the constructor from the document title and detail node. submit reads its items
   * 0, 1 and 2, and init cleans up its date choosers.
   */
  private final Form form;
  /**
   * Values 1 to 10 each have their own right check and their own submit branch. Any other value
   * gets no buttons, and submit only traces it before ending in the SQL error dialog.
   */
  private final short folderType;
  
  public FolderDetailPanel( BaseNodePanel pnl, String docTitle, Node detailNode, short folderType )
  {
    super( pnl );
    this.folderType = folderType; 
    CTraceUtils.trace( (short)3, true, "[disp fold det ]  ", "disp panel list constructed" );
    // The bar is built with this panel as its owner before the right check, so it exists either
    // way. Only its button panel is attached, and only when the check passes.
    final ControlBar controlBar = new ControlBar( 0L + 1L + 2L, this );
    form = new Form( pnl, docTitle, detailNode );

    // panel is the field inherited from NodeSubPanel. It also parents the error dialogs raised in
    // submit.
    panel = new JPanel( new BorderLayout() );
    panel.setBorder( AppContext.detailBorder );
    panel.add( form.getMainPanel(), BorderLayout.CENTER );
    // the buttons are only shown when the user has the right matching the folder type
    if( (folderType == 1 && AppContext.hasRight( 201 )) 
		|| (folderType == 2 && AppContext.hasRight( 301 )) 
		|| (folderType == 3 && AppContext.hasRight( 1001 )) 
		|| (folderType == 10 && AppContext.hasRight( 1201 ))
		|| (folderType == 4 && AppContext.hasRight( 401 )) 
		|| (folderType == 5 && AppContext.hasRight( 501 ))
		|| (folderType == 6 && AppContext.hasRight( 1101 ))
		|| (folderType == 7 && AppContext.hasRight( 601 ))
		|| (folderType == 8 && AppContext.hasRight( 701 ))
    	|| (folderType == 9 && AppContext.hasRight( 801 )))
    {
      // A folder type outside this list, or a missing right, leaves the form shown without the
      // button bar, so the user cannot submit from it.
      panel.add( controlBar.getButtonPanel(), BorderLayout.SOUTH );
    }
  }

  @Override
  public void dispose()
  {
    // Only traces. Nothing is released, and the form keeps its entered values.
    CTraceUtils.trace( (short)3, true, "[disp fold det ]  ", "cancel pressed" );
  }
  
    @Override
    public void submit()
    {
    	CTraceUtils.trace( (short)3, true, "[disp fold det ]  ", "submit pressed" );
    	// The item positions must match the form's layout: 0 is the folder id, 1 the name and 2
    	// the description. All three are passed as strings to the count and the update.
    	String folderid = form.getItemValue( 0 );
    	String foldername = form.getItemValue( 1 );
    	String description = form.getItemValue( 2 );
    	// The edited folder is the node panel's model. Its parent's user object supplies the id
    	// and type that decide how the duplicate check is scoped.
    	SearchTreeNode model = this.getNodePanel().getModel();
    	SearchTreeNode parentFolderNode = (SearchTreeNode)model.getParent();
    	TreeNodeData nodeData = ((TreeNodeData)parentFolderNode.getUserObject());
    	// Stays -1 unless an update actually runs. An unknown folder type, or an owner lookup that
    	// returns -1, therefore ends in the SQL error dialog below rather than in a reload.
    	int result = -1;
    	switch(folderType) {
    	
	    	case 1:
	    	{	
	    		// The owner is looked up in the user tree starting from the edited node. A result
	    		// of -1 skips both the duplicate check and the update.
	    		int ownerProject = AppContext.mainFrame.getUserTree().getTree().getCompanyId( model );
				if ( ownerProject != -1 )
				{
                	int nbExistingObjects;
                	/* folder directly below its owner node */
                	if(ownerProject == nodeData.getId() && nodeData.getType() == 13)
                	{
                		// When the parent is the owner node itself (same id and type 13), names
                		// are compared among rows with the fixed folder_id_2 value "1" and the
                		// same company_id. Otherwise they are compared among rows whose
                		// folder_id_2 is the parent's id. Both queries also pass the folder's own
                		// id as a further column and value.
                		nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "1", "company_id", ""+ownerProject, "folder_id", folderid);
                	}
                	else
                	{
                		nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
                	}
                	
                	// Any count above zero shows the name-in-use dialog and returns at once. No
                	// update runs and no tree is reloaded, so the form keeps the rejected name.
                	if(nbExistingObjects > 0)
                	{
				        showNameInUseError( foldername );
	                    return;
                	
                	}
                	else
                	{
                		// The count goes through the user DAO but the update goes through the role
                		// DAO. Its return value is what the reload test below checks.
                		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
                	}
				}
	    		break;
	    	}
	    	case 2:
	    	{	
	    		// Same as case 1, but the owner is looked up in the second tree, and the fixed
	    		// folder_id_2 value is "2".
	    		int ownerProject = AppContext.mainFrame.getSutTree().getTree().getCompanyId( model );
				if ( ownerProject != -1 )
				{
					int nbExistingObjects;
                	/* folder directly below its owner node */
                	if(ownerProject == nodeData.getId() && nodeData.getType() == 13)
                	{
                		nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "2", "company_id", ""+ownerProject, "folder_id", folderid);
                	}
                	else
                	{
                		nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
                	}
                	
                	if(nbExistingObjects > 0)
                	{
				        showNameInUseError( foldername );
	                    return;
                	
                	}
                	else
                	{	
                		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description); 
                	}
				}
	    		break;
	    	}
	    	case 3:
	    	{
	    		int nbExistingObjects;
	    		// A parent of type 1 scopes the count with a fixed folder_id_2 value. Any other
	    		// parent uses its own id, so a parent with id 57 gives "57". Cases 4, 5, 6, 8, 9
	    		// and 10 follow this same pattern, each with its own fixed value.
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "8", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
                    return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description); 
            	}
	    		break;
	    	}
	    	case 4:
	    	{	
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "3", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
	    	case 5:
	    	{	
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "4", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
	    	case 6:
	    	{
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "9", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
    			
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
	    	case 7:
	    	{
	    		// Unlike cases 1 and 2, the owner here is a category found in the test tree. The
	    		// fixed-value scope applies when the parent is that category with type 2, and the
	    		// query then also filters on category_id.
	    		int ownerCategory = AppContext.mainFrame.getTestTree().getTree().getCategoryId( model );
				if ( ownerCategory != -1 )
				{
					int nbExistingObjects;
					/* folder directly below its owner category */
					if(ownerCategory == nodeData.getId() && nodeData.getType() == 2)
					{
						nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "5", "category_id", ""+ownerCategory, "folder_id", folderid);
					}
					else
					{
						nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
					}
	            	if(nbExistingObjects > 0)
	            	{
	            		showNameInUseError( foldername );
				        return;
	            	}
	            	else
	            	{
	            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
	            	}
				}
	    		break;
	    	}
	    	case 8:
	    	{	
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "6", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
	    	case 9:
	    	{	
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "7", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
	    	case 10:
	    	{	
	    		int nbExistingObjects;
	    		if(nodeData.getType() == 1 )
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", "11", "folder_id", folderid);
	    		}
	    		else
	    		{
	    			nbExistingObjects = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", foldername, "folder_id_2", ""+nodeData.getId(), "folder_id", folderid);
	    		}
            	if(nbExistingObjects > 0)
            	{
			        showNameInUseError( foldername );
			        return;
            	}
            	else
            	{
            		result = ServiceRegistry.getRoleDao().updateFolderDetails(folderid, foldername, description);
            	}
	    		break;
	    	}
    		default:
				// Only traces. result is still -1, so the SQL error dialog follows.
				CTraceUtils.trace( (short)1, true, "[panel crt fold]  ", "tree type unknown !");
			break;
    	}
    	// Zero counts as success. Each folder type reloads its own tree so the new name appears
    	// there.
    	if ( result >= 0 ) {
	    	switch(folderType) {
	    
	    	case 1:
	    	{	
	    		AppContext.mainFrame.reloadUserTree();
	    		break;
	    	}
	    	case 2:
	    	{	
	    		AppContext.mainFrame.reloadSutTree();
	    		break;
	    	}
	    	case 3:
	    	{
	    		AppContext.mainFrame.reloadAgentTree();
	    		break;
	    	}
	    	case 4:
	    	{	
	    		AppContext.mainFrame.reloadRequirementTree();
	    		break;
	    	}
	    	case 5:
	    	{	
	    		AppContext.mainFrame.reloadSpecificationTree();
	    		break;
	    	}
	    	case 6:
	    	{
	    		AppContext.mainFrame.reloadProjectTree();
	    		break;
	    	}
	    	case 7:
	    	{
	    		
	    		AppContext.mainFrame.reloadTestTree();
	    		break;
	    	}
	    	case 8:
	    	{	
	    		AppContext.mainFrame.reloadCampaignTree();
	    		break;
	    	}
			case 9:
	    	{	 
	    		AppContext.mainFrame.reloadDefectTree();
	    		break;
	    	}
			case 10:
	    	{	 
	    		AppContext.mainFrame.reloadDocumentTree();
	    		break;
	    	}
			default:
				CTraceUtils.trace( (short)1, true, "[disp fold det ]  ", "tree type unknown !");
			  break;
	    	}
    	} else {
    	  // Reached whenever no update ran or the update returned a negative value. The title,
    	  // content and resolution come from translator keys.
    	  CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
    	}
    }

  private void showNameInUseError( String name )
  {
    // The dialog is anchored on panel, and its three texts come from translator keys alone.
    CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Invalid_name" ), AppContext.translator.getTerm( "error.content.Item_already_exists" ), AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ), 0 );
  }
    
  public Form getForm()
  {
    return form;
  }

  @Override
  public void init()
  {
    // The null check guards the call that clears the form's date choosers.
    if( form != null )
    {
      form.cleanupDateChoosers();
    }
  }
}
