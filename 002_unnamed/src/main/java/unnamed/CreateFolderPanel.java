/*
 * Dialog panel that creates a folder in one of eleven trees and grants access to it to user
 * groups. The folderType given to the constructor picks the tree. The constructor builds two tabs:
 * a form with a name field (id 0) and an HTML description field (id 1), and a checkable user group
 * tree. A button bar sits below the tabs. submit rejects an empty name, an empty group selection
 * or a name already used under the same parent, then inserts the folder, grants access, reloads
 * the matching tree, expands the node the dialog was opened on and closes. cancel and a successful
 * submit both clear the inner components before closing the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateFolderPanel extends BasePanel2 implements AppConstants{
	
	/**
	 * Button bar created with this panel passed in; its button panel goes at the bottom of the
	 * layout and is cleared in disposeComponents.
	 */
	private final ControlBar buttonBar;
	private final FormPanel formPanel;
	private final SessionTreeView userGroupPanel;
	/**
	 * User object of the tree node the dialog was opened on; its id and type decide which parent
	 * value submit checks against and inserts under, and its unique id finds the node again after
	 * the tree reload.
	 */
	private final TestNode selectedItem;
	/**
	 * Picks the branch of both switches in submit: 1 to 11 each name a tree, and any other value
	 * only writes a trace, so nothing is inserted and the dialog stays open.
	 */
	private final short folderType;

	/**
	 * The parent panel supplies only its tree node to the base class; no other reference to it is
	 * kept.
	 */
	public CreateFolderPanel(BasePanel2 parentPanel, short folderType) {
		super(parentPanel.getTreeNode());
		this.folderType=folderType;
		// The inherited node's user object must be a TestNode, otherwise this cast throws
		// ClassCastException and no dialog is built.
		this.selectedItem = (TestNode)super.node.getUserObject();
		this.buttonBar = new ControlBar(0L + 1L + 2L,this);
		
		//prepare forms
		StringBuffer xmlData2=new StringBuffer();
		// The form is described as XML text. The ids 0 and 1 given here are the keys submit passes
		// to getItemValue, so both places must change together. The name item is mandatory with at
		// most 128 characters; the description is an html item in edit mode.
		xmlData2.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
			xmlData2.append("<formItem type=\"string\" id=\"0\" name=\"");
				xmlData2.append(AppContext.dictionary.getTerm("label.Name"));xmlData2.append("\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
			xmlData2.append("<formItem type=\"html\"   id=\"1\" name=\"");
				xmlData2.append(AppContext.dictionary.getTerm("label.Description"));xmlData2.append("\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
		xmlData2.append("</form>");
		// The first child of the parsed XML is taken as the form root and handed to FormPanel.
		Node rootForm2=CXmlDocumentFactory.createXMLDoc(xmlData2.toString()).getFirstChild();
        this.formPanel=new FormPanel(this,null,rootForm2);
        
        //build user group tree
		FilterableTreeNode userGroupRoot=NodeTree.cloneTree((short)1,AppContext.getUserGroupTree()); 
		// NodeTree.indexNodes fills these two tables from the user group root; SessionTreeView
		// receives them with that root, and submit later reads the checked ids from its model.
		Hashtable h1=new Hashtable();
		Hashtable h2=new Hashtable();
		NodeTree.indexNodes(userGroupRoot, h1, h2);
		this.userGroupPanel=new SessionTreeView(this,userGroupRoot,h1,h2);		
		// Label above the group tree, built from a dictionary term with "element.the_folder" as
		// its argument; the empty border pads it by 10 pixels on every side.
		JLabel userGroupTreeIntroductoryLabel=new JLabel(AppContext.dictionary.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_folder"));
		userGroupTreeIntroductoryLabel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JPanel userGroupTreeContainer=new JPanel(new BorderLayout());
		userGroupTreeContainer.add(userGroupTreeIntroductoryLabel,BorderLayout.NORTH);
		userGroupTreeContainer.add(this.userGroupPanel.getPanel(),BorderLayout.CENTER);
		
		//pack all in tabbed panel
		JTabbedPane tab = new JTabbedPane();
		tab.setBorder(AppContext.tabBorder);
		// First tab holds the form, second tab holds the label and group tree container; only the
		// first tab carries an icon.
		tab.addTab(AppContext.dictionary.getTerm("label.Details"), 
				ImageLoader.getImageIcon("EXCLAMATION"),
				this.formPanel.getRootPanel(),
				AppContext.dictionary.getTerm("tooltip.item._set","label.some_details"));
		tab.addTab(AppContext.dictionary.getTerm("element.User_groups"), 
				null, 
				userGroupTreeContainer,
				AppContext.dictionary.getTerm("tooltip.item._set", "element.the_user_groups"));
		
		//build panel
		super.panel=new JPanel(new BorderLayout());
		// The outer panel is stored in super.panel; submit and showExistsError also use it as the
		// parent of their error dialogs.
		super.panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		super.panel.add(tab,BorderLayout.CENTER);
		super.panel.add(this.buttonBar.getButtonPanel(),BorderLayout.SOUTH);
	}//constructor
	
	/**
	 * Empties the form, group tree and button panels so their child components are dropped before
	 * the dialog is closed.
	 */
	@Override
	public void disposeComponents(){
		CTraceUtils.trace((short)3, true, "[panel crt fold]  ", "disposing all internal components of CPanel_CreateFolder...");
		this.formPanel.getRootPanel().removeAll();
		this.userGroupPanel.getModel().getPanel().removeAll();
		this.buttonBar.getButtonPanel().removeAll();
	}//disposeComponents
	
	/**
	 * Clears the components first, then closes the dialog through DialogActions; nothing is
	 * written.
	 */
	@Override
	public void cancel() {
		CTraceUtils.trace((short)3, true, "[panel crt fold]  ", "cancel pressed");
  		disposeComponents();
  		DialogActions.disposeCreateFolder();
	}//cancel
	
	/**
	 * Validates both tabs, inserts the folder according to folderType and the selected item's
	 * type, grants access, refreshes the tree and closes. Each failed check returns early and
	 * leaves the dialog open so the user can correct the input.
	 */
	@Override
	public void submit() {
		CTraceUtils.trace((short)3, true, "[panel crt fold]  ", "submit pressed");
		// Values are read by the ids defined in the form XML: 0 is the name, 1 the description.
		String folderName=this.formPanel.getItemValue(0);
		String folderDescription=this.formPanel.getItemValue(1);
		int insertedFolderId=0;
		
		//validate the form
		if(folderName.length()==0){
			// An empty name stops here. A name made only of spaces has a length above zero and
			// passes this check.
			CUtils.showErrorMessage(super.panel
					,AppContext.dictionary.getTerm("error.title.Invalid_name")
					,AppContext.dictionary.getTerm("error.content.Empty_name")
					,AppContext.dictionary.getTerm("error.resolution.Set_valid_name")
					,0);
			return;
		}//if
		
		//get selected access rights
		Vector userGroupIdsWithAccess=this.userGroupPanel.getModel().getCheckedIds((short)33);
		if(userGroupIdsWithAccess.size()==0){
			CUtils.showErrorMessage(super.panel
					,AppContext.dictionary.getTerm("error.title.Missing_selection")
					,AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user_group")
					,AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users")
					,0);
			return;
		}//if
		
		// Starts at -1. Cases 1, 2 and 7 replace it with an id read from the tree model for this
		// node; the other cases never use it.
		int folderTypeId=-1;
		switch(this.folderType){
		// Case 1 reads the company id for the node from the project tree. A result of -1 leaves
		// the switch with insertedFolderId still 0, so nothing is inserted and the dialog stays
		// open without a message.
		case 1:
			folderTypeId=AppContext.treeTabs.getProjectTree().getModel().getCompanyId(super.node);
			if(folderTypeId==-1)
				break;
			// When the company id equals the selected item's own id and the item's type is 13, the
			// duplicate check and the insert use the fixed parent value "1" together with the
			// company id. The same name may therefore exist once per company. Otherwise the
			// selected item's id is the parent.
			if (folderTypeId==this.selectedItem.getId() && this.selectedItem.getType()==13){
				if(ServiceLocator.getDatabaseService().countRowsByThreeColumns("table_folder", "folder_name", folderName, "folder_id_2", "1", "company_id",""+folderTypeId)>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCompanyFolder(folderName,"1",""+folderTypeId,folderDescription);
			} else {
				// Duplicate check: any row in table_folder with the same folder_name and
				// folder_id_2 equal to the parent id makes submit show showExistsError and return
				// before inserting.
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCompanyFolder(folderName,""+this.selectedItem.getId(),""+folderTypeId,folderDescription);
			}//if
			break;
			
		// Same steps as case 1, but on the product tree and with the fixed parent value "2".
		case 2:
			folderTypeId=AppContext.treeTabs.getProductTree().getModel().getCompanyId(super.node);
			if(folderTypeId==-1)
				break;
			if(folderTypeId==this.selectedItem.getId() && this.selectedItem.getType()==13){
				if(ServiceLocator.getDatabaseService().countRowsByThreeColumns("table_folder", "folder_name", folderName, "folder_id_2", "2", "company_id",""+folderTypeId)>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCompanyFolder(folderName,"2",""+folderTypeId,folderDescription);
			} else {
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCompanyFolder(folderName,""+this.selectedItem.getId(),""+folderTypeId,folderDescription);
			}//if
			break;
			
		// Cases 3, 4, 5, 8, 9, 10 and 11 share one pattern. A selected item of type 1 uses a fixed
		// folder_id_2 value for both the check and insertFolder: 8, 3, 4, 6, 7, 11 and 12 in that
		// order. Any other type uses the item's id. For example, folderType 4 on an item of type 5
		// with id 57 checks and inserts with parent "57".
		case 3:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "8")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"8",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;

		case 4:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "3")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"3",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;

		case 5:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "4")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"4",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;

		// Case 6 branches on four item types. Type 1 uses the fixed value "9" and type 3 uses the
		// item's id, both through insertFolder. Types 26 and 29 also read a project id from the
		// requirement tree. Any other type inserts nothing.
		case 6:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "9")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"9",folderDescription);
			}else if(this.selectedItem.getType()==3){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}else if(this.selectedItem.getType()==26){
				// For type 26 the check adds project_id, so the same name under "10" is allowed
				// once per project; the project id also goes to insertProjectFolder.
				int projectId=AppContext.treeTabs.getRequirementTree().getModel().getProjectId(super.node);
				if(ServiceLocator.getDatabaseService().countRowsByThreeColumns("table_folder", "folder_name", folderName, "folder_id_2", "10","project_id",""+projectId)>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertProjectFolder(folderName,"10",""+projectId,folderDescription);
			}else if(this.selectedItem.getType()==29){
				// Type 29 checks only name and parent id, but still passes the project id to
				// insertProjectFolder.
				int projectId=AppContext.treeTabs.getRequirementTree().getModel().getProjectId(super.node);
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertProjectFolder(folderName,""+this.selectedItem.getId(),""+projectId,folderDescription);
			}//if
			break;
		
		case 7:
			// Case 7 reads a category id from the test lab tree; the fixed-parent branch needs
			// item type 2 and uses "5" with the category_id column in the duplicate check.
			folderTypeId=AppContext.treeTabs.getTestLabTree().getModel().getCategoryId(super.node);
			if(folderTypeId==-1)
				break;
			if(folderTypeId==this.selectedItem.getId() && this.selectedItem.getType()==2){
				if(ServiceLocator.getDatabaseService().countRowsByThreeColumns("table_folder", "folder_name", folderName, "folder_id_2", "5", "category_id",""+folderTypeId)>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCategoryFolder(folderName,"5",""+folderTypeId,folderDescription);
			} else {
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertCategoryFolder(folderName,""+this.selectedItem.getId(),""+folderTypeId,folderDescription);
			}//if
			break;

		case 8:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "6")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"6",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;
			
		case 9:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "7")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"7",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;

		case 10:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "11")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"11",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;
		case 11:
			if(this.selectedItem.getType()==1){
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", "12")>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,"12",folderDescription);
			}else{
				if(ServiceLocator.getDatabaseService().countRowsByTwoColumns("table_folder", "folder_name", folderName, "folder_id_2", ""+this.selectedItem.getId())>0){
					showExistsError(folderName);
					return;
				}//if
				insertedFolderId=ServiceLocator.getUserService().insertFolder(folderName,""+this.selectedItem.getId(),folderDescription);
			}//if
			break;
		// Unknown folderType: only a trace is written; insertedFolderId stays 0, so the block
		// below is skipped.
		default:
			CTraceUtils.trace((short)1, true, "[panel crt fold]  ", "tree type unknown !");
		}//switch
		
		//grant the selected user groups access to the new folder
		if (insertedFolderId>0){
			// This block runs only when an insert returned a positive id; a result of 0 or less
			// ends submit with the dialog still open and no message.
			if(userGroupIdsWithAccess.size()>0){
				// Writes one access-right row per checked group for the new folder id and returns
				// how many rows were inserted.
				int insertedRowsNumber=ServiceLocator.getUserService().insertAccessRights(userGroupIdsWithAccess,
						""+insertedFolderId);
				// A count that differs from the number of checked groups, for example 2 rows for 3
				// groups, shows an SQL error and traces both numbers. The tree reload and closing
				// still follow.
				if (insertedRowsNumber!=userGroupIdsWithAccess.size()){
					CUtils.showErrorMessage(super.panel
							,AppContext.dictionary.getTerm("error.title.Sql_error")
							,AppContext.dictionary.getTerm("error.content.Sql_error")
							,AppContext.dictionary.getTerm("error.resolution.Check_sql_access")
							,0);
					CTraceUtils.trace((short)1, true, "[panel crt sess]  ", "number of inserted access rights: "+insertedRowsNumber+" - should be "+userGroupIdsWithAccess.size()+" !!!");
				}//if
			}//if
			
			//reload the tree and expand the selected node
			String uniqueNodeKey=this.selectedItem.getUniqueId();
			switch(this.folderType){
			case 1:
				AppContext.treeTabs.reloadProjectTree();
				// rootNode is declared in case 1 but the later cases assign it too, because all
				// cases of a switch share one block; moving or removing case 1 needs this
				// declaration moved with it.
				FilterableTreeNode rootNode=(FilterableTreeNode)AppContext.getProjectNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getProjectTree().getModel().expandNode(rootNode);
				break;
				
			case 2:
				AppContext.treeTabs.reloadProductTree();
				rootNode=(FilterableTreeNode)AppContext.getProductNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getProductTree().getModel().expandNode(rootNode);
				break;
				
			case 3:
				AppContext.treeTabs.reloadScenarioTree();
				// The lookup can return null when the key is not in the reloaded map; here and in
				// cases 8 and 10 expandNode is then skipped.
				rootNode=(FilterableTreeNode)AppContext.getScenarioNodes().get(uniqueNodeKey);
				if(rootNode!=null)
					AppContext.treeTabs.getScenarioTree().getModel().expandNode(rootNode);
				break;

			case 4:
				AppContext.treeTabs.reloadTestPlanTree();
				rootNode=(FilterableTreeNode)AppContext.getTestPlanNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getTestPlanTree().getModel().expandNode(rootNode);
				break;
			
			case 5:
				AppContext.treeTabs.reloadSutTree();
				rootNode=(FilterableTreeNode)AppContext.getSutNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getSutTree().getModel().expandNode(rootNode);
				break;

			case 6:				
				AppContext.treeTabs.reloadRequirementTree();
				rootNode=(FilterableTreeNode)AppContext.getRequirementNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getRequirementTree().getModel().expandNode(rootNode);
				break;
			
			case 7:
				AppContext.treeTabs.reloadTestLabTree();
				rootNode=(FilterableTreeNode)AppContext.getTestLabNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getTestLabTree().getModel().expandNode(rootNode);
				break;

			case 8:
				AppContext.treeTabs.reloadKeywordTree();
				rootNode=(FilterableTreeNode)AppContext.getKeywordNodes().get(uniqueNodeKey);
				if (rootNode!=null)
					AppContext.treeTabs.getKeywordTree().getModel().expandNode(rootNode);
				break;
				
			case 9:
				AppContext.treeTabs.reloadTestSetTree();
				rootNode=(FilterableTreeNode)AppContext.getTestSetNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getTestSetTree().getModel().expandNode(rootNode);
				break;
				
			case 10:
				AppContext.treeTabs.reloadDefectTree();
				rootNode=(FilterableTreeNode)AppContext.getDefectNodes().get(uniqueNodeKey);
				if(rootNode!=null)
					AppContext.treeTabs.getDefectTree().getModel().expandNode(rootNode);
				break;
				
			case 11:
				AppContext.treeTabs.reloadSpecificationTree();
				rootNode=(FilterableTreeNode)AppContext.getSpecificationNodes().get(uniqueNodeKey);
				AppContext.treeTabs.getSpecificationTree().getModel().expandNode(rootNode);
				break;
			default:
				CTraceUtils.trace((short)1, true, "[panel crt fold]  ", "tree type unknown !");
			}//switch
			
			//dispose
			disposeComponents();
			DialogActions.disposeCreateFolder();
		}//if insertedFolderId
		
	}//submit
	
	/**
	 * Shows the name-in-use error over this panel; every caller returns right after, so the user
	 * can change the name and submit again.
	 */
	private void showExistsError(String name){
		CUtils.showErrorMessage(super.panel
				,AppContext.dictionary.getTerm("error.title.Invalid_name")
				,AppContext.dictionary.getTerm("error.content.Item_already_exists")
				,AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use")
				,0);
	}//showExistsError

	public ControlBar getButtonBar() {
		return buttonBar;
	}//getButtonBar

	public FormPanel getFormPanel() {
		return formPanel;
	}//getFormPanel

}//class CreateFolderPanel
