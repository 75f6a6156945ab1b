/*
 * A Swing panel for creating a folder: it collects a name, a description and at least one user
 * group, then stores the folder under the tree node it was opened on. The constructor builds the
 * form from inline XML and puts a user-group tree beside it in a tabbed pane, with the button bar
 * at the bottom of the inherited corePanel. onSubmit checks the input and branches on treeType and
 * on the node's type to choose the parent id and insert call. It then links the chosen groups,
 * reloads the matching tree and reselects the starting node. Cancel and a successful submit both
 * clear the panel's components through onOpen before the dialog is disposed.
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

public class CreateFolderPanel extends BaseNodePanel implements AppConstants
{
	/**
	 * Holds the two editable items, read back by index in onSubmit: index 0 is the name and index
	 * 1 is the description.
	 */
	private final Form form;
	/**
	 * Group picker whose selected ids become the folder's user groups; onSubmit refuses to
	 * continue while nothing is selected.
	 */
	private final ParentTreeTab groupPanel;
	private final ControlBar buttonBar;

	/**
	 * Tree kind passed in by the caller; both switches in onSubmit branch on it, and only values 1
	 * to 11 lead to an insert and a reload.
	 */
	private final short treeType;
	/**
	 * User object of the node the dialog was opened on; its id and type decide the new folder's
	 * parent and the scope of the duplicate-name check.
	 */
	private final TreeNodeData nodeInfo;

//========================================== <init> =========================================

	public CreateFolderPanel(BaseNodePanel parentPanel, short treeType) {
		super(parentPanel.getModel());
		this.treeType = treeType;
		// treeNode is inherited and read right after the super call, so its user object must be a
		// TreeNodeData or this cast throws.
		nodeInfo = (TreeNodeData) treeNode.getUserObject();
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		Node base_node = null;

		// The form items are ids 0 and 1, which match the getItemValue indexes used in onSubmit;
		// the name is mandatory and limited to 128 characters. getFirstChild on the parsed
		// document yields the form element, which is handed to Form.
		base_node = CXmlDocumentFactory.createXMLDoc(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<form>"
				+ "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
				+ "<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>"
				+ "</form>"
				).getFirstChild();
		form = new Form(this, null,  base_node);

		// get user tree clone
		SearchTreeNode clone = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		// registerAll fills these two maps from the tree; ParentTreeTab receives them together
		// with the tree root.
		Hashtable<String, SearchTreeNode> nodeRegister = new Hashtable<String, SearchTreeNode>();
		Hashtable<String, SearchTreeNode> parentList = new Hashtable<String, SearchTreeNode>();
		BaseTreePanel.registerAll(clone, nodeRegister, parentList);
		groupPanel = new ParentTreeTab(this, clone, nodeRegister, parentList);

		// The warning sits above the group tree in the same tab, so users see it while they pick
		// groups.
		JLabel groupWarningMessage = new JLabel(AppContext.translator.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_folder"));
		groupWarningMessage.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JPanel groupPanel1 = new JPanel(new BorderLayout());
		groupPanel1.add(groupWarningMessage, BorderLayout.NORTH);
		groupPanel1.add(groupPanel.getPanel(), BorderLayout.CENTER);

		// The Details tab is added first, so it is the tab shown when the panel opens; the group
		// tab is second.
		JTabbedPane dataTabs = new JTabbedPane();
		dataTabs.setBorder(AppContext.panelBorder);
		dataTabs.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), form.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
		dataTabs.addTab(AppContext.translator.getTerm("element.User_groups"), null, groupPanel1, AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups"));

		// corePanel is inherited from BaseNodePanel; the tabs fill the centre and the buttons sit
		// underneath.
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		corePanel.add(dataTabs, BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

//------------------------------------------ onOpen ---------------------------------------

	@Override
	public void onOpen() {
		// The name does not match the body: this removes every child from the form panel, the
		// group tree panel and the button panel. onDeactivate and a successful onSubmit call it
		// just before the dialog is disposed.
		CTraceUtils.trace((short) 3, true, "[panel crt fold]  ", "disposing all internal components of CPanel_CreateFolder...");

		form.getMainPanel().removeAll();
		groupPanel.getTree().getPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

//========================================== onDeactivate =========================================

	@Override
	public void onDeactivate() {
		// Cancel path: the panel's components are cleared first and the dialog is disposed after,
		// the same order the success path uses.
		CTraceUtils.trace((short) 3, true, "[panel crt fold]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeCreateFolderDialog();
	}

//======================================= onClose =========================================

	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel crt fold]  ", "submit pressed");

		String folderName = form.getItemValue(0);
		String description= form.getItemValue(1);

		// folderId stays 0 when no branch below inserts anything. That happens for an unknown tree
		// type, for a company or category lookup that returns -1, and for tree 6 nodes whose type
		// is not 1, 3, 26 or 29. The code after the switch is then skipped, and the dialog stays
		// open with no message.
		int folderId = 0;

		// Only a zero-length name is rejected here, so a name of spaces passes this check.
		if (folderName.length() == 0) {
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}

		// get user groups to be attached to the object
		Vector userGroups = groupPanel.getTree().getSelectedIds((short) 33);
		// At least one group must be selected before anything is written.
		if (userGroups.size() == 0) {
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"), 0);
			return;
		}

      // Each branch counts table_folder rows with the same folder_name under the intended parent
      // (folder_id_2), shows the duplicate error and returns if any exist, and otherwise inserts
      // with that same parent. Example: treeType 3 on a node of type 1 counts rows under parent
      // "8" and, if there are none, calls insertFolder(name, "8", description). On any other node
      // with id 42, both calls use "42" instead.
      int parentId = -1;
      switch (treeType) {
         case 1:
			{
				// -1 means no company was found for the node, and then nothing is inserted.
				parentId = AppContext.mainFrame.getUserTree().getTree().getCompanyId(treeNode);
				if (parentId != -1) {
					// When the node itself is the company (type 13 and the same id), the folder
					// goes under the fixed parent "1" and the duplicate count is also limited by
					// company_id. Otherwise the node's own id is the parent, and the company id is
					// still passed to the insert.
					if ((parentId == nodeInfo.getId()) && (nodeInfo.getType() == 13)) {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "1", "company_id", "" + parentId);
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCompanyFolder(folderName, "1", "" + parentId, description);
					}
					else {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCompanyFolder(folderName, "" + nodeInfo.getId(), "" + parentId, description);
					}
				}
				break;
			}

         case 2:
			{
				// Same pattern as tree 1, with fixed parent "2" for folders created directly under
				// the company node.
				parentId = AppContext.mainFrame.getSutTree().getTree().getCompanyId(treeNode);
				if (parentId != -1) {
					if ((parentId == nodeInfo.getId()) && (nodeInfo.getType() == 13)) {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "2", "company_id", "" + parentId);
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCompanyFolder(folderName, "2", "" + parentId, description);
					}
					else {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCompanyFolder(folderName, "" + nodeInfo.getId(), "" + parentId, description);
					}
				}
				break;
			}

         case 3:
			{
				// Type 1 on this and the later plain trees selects a fixed parent string for that
				// tree; any other type makes the node's id the parent.
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "8");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "8", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName,  "" + nodeInfo.getId(), description);
				}
				break;
			}

         case 4:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "3");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "3", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				break;
			}
	
         case 5:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "4");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "4", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				break;
			}

         case 6:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "9");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "9", description);
				}
				else if (nodeInfo.getType() == 3) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				else if (nodeInfo.getType() == 26) {
					int projectId = AppContext.mainFrame.getProjectTree().getTree().getProjectId(treeNode);
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "10", "project_id", "" + projectId);
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertProjectFolder(folderName, "10", "" + projectId, description);
				}
				else if (nodeInfo.getType() == 29) {
					int projectId = AppContext.mainFrame.getProjectTree().getTree().getProjectId(treeNode);
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertProjectFolder(folderName, "" + nodeInfo.getId(), "" + projectId, description);
				}
				break;
			}

         case 7:
			{
				// As in trees 1 and 2, a category id of -1 skips the insert. When the node is the
				// category itself (type 2 with the same id), the folder gets fixed parent "5"
				// scoped by category_id.
				int categoryId = AppContext.mainFrame.getTestTree().getTree().getCategoryId(treeNode);
				if (categoryId != -1) {
					if ((categoryId == nodeInfo.getId()) && (nodeInfo.getType() == 2)) {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "5", "category_id", "" + categoryId);
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(folderName, "5", "" + categoryId, description);
					}
					else {
						int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
						if (h > 0) {
							showDuplicateNameError(folderName);
							return;
						}
						folderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(folderName, "" + nodeInfo.getId(), "" + categoryId, description);
					}
				}
				break;
			}

         case 8:
		{
			if (nodeInfo.getType() == 1) {
				int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "6");
				if (h > 0) {
					showDuplicateNameError(folderName);
					return;
				}
				folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "6", description);
			}
			else {
				int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
				if (h > 0) {
					showDuplicateNameError(folderName);
					return;
				}
				folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
			}
			break;
		}

         case 9:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "7");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "7", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				break;
			}

         case 10:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "11");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "11", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				break;
			}
      
         case 11:
			{
				if (nodeInfo.getType() == 1) {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "12");
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "12", description);
				}
				else {
					int h = ServiceRegistry.getUserDao().countRows("table_folder", "folder_name", folderName, "folder_id_2", "" + nodeInfo.getId());
					if (h > 0) {
						showDuplicateNameError(folderName);
						return;
					}
					folderId = ServiceRegistry.getUserGroupDao().insertFolder(folderName, "" + nodeInfo.getId(), description);
				}
				break;
			}

         default :
			CTraceUtils.trace((short) 1, true, "[panel crt fold]  ", "tree type unknown !");
			break;
		}

		// A positive id is the only sign of success used here; linking, reload and dispose all
		// depend on it.
		if (folderId > 0) {
			// set user groups to which folder will be linked to
			if (userGroups.size() > 0) {
				// The returned count is compared with the number of selected groups. A mismatch
				// shows an SQL error and writes a trace, but the reload and dispose below still
				// run.
				int h = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(userGroups, "" + folderId);
				if (h != userGroups.size()) {
					CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + h + " - should be " + userGroups.size() + " !!!");
				}
			}

            // reload corresponding tree and synchronize search tree with the dynamic one
			String sCategory = nodeInfo.getUniqueId();
			SearchTreeNode n = null;
            switch (treeType) {
               case 1:
				{
					AppContext.mainFrame.reloadUserTree();
					n = (SearchTreeNode) AppContext.getUserNodes().get(sCategory);
					AppContext.mainFrame.getUserTree().getTree().selectNode(n);
					break;
				}
               case 2:
				{
					AppContext.mainFrame.reloadSutTree();
					n = (SearchTreeNode) AppContext.getSutNodes().get(sCategory);
					AppContext.mainFrame.getSutTree().getTree().selectNode(n);
					break;
				}
               case 3:
				{
					AppContext.mainFrame.reloadAgentTree();
					n = (SearchTreeNode) AppContext.getAgentNodes().get(sCategory);
					if (n != null) {
						AppContext.mainFrame.getAgentTree().getTree().selectNode(n);
					}
					break;
				}
               case 4:
				{
					AppContext.mainFrame.reloadRequirementTree();
					n = (SearchTreeNode) AppContext.getRequirementNodes().get(sCategory);
					AppContext.mainFrame.getRequirementTree().getTree().selectNode(n);
					break;
				}
               case 5:
				{
					AppContext.mainFrame.reloadSpecificationTree();
					n = (SearchTreeNode) AppContext.getSpecificationNodes().get(sCategory);
					AppContext.mainFrame.getSpecificationTree().getTree().selectNode(n);
					break;
				}
               case 6:
				{
					AppContext.mainFrame.reloadProjectTree();
					n = (SearchTreeNode) AppContext.getProjectNodes().get(sCategory);
					AppContext.mainFrame.getProjectTree().getTree().selectNode(n);
					break;
				}
               case 7:
				{
					AppContext.mainFrame.reloadTestTree();
					n = (SearchTreeNode) AppContext.getTestNodes().get(sCategory);
					AppContext.mainFrame.getTestTree().getTree().selectNode(n);
					break;
				}
               case 8:
				{
					AppContext.mainFrame.reloadCampaignTree();
					n = (SearchTreeNode) AppContext.getCampaignNodes().get(sCategory);
					if (n != null) {
						AppContext.mainFrame.getCampaignTree().getTree().selectNode(n);
					}
					break;
				}
               case 9:
				{
					AppContext.mainFrame.reloadDefectTree();
					n = (SearchTreeNode) AppContext.getDefectNodes().get(sCategory);
					AppContext.mainFrame.getDefectTree().getTree().selectNode(n);
					break;
				}
               case 10:
					{
						AppContext.mainFrame.reloadDocumentTree();
						n = (SearchTreeNode) AppContext.getDocumentNodes().get(sCategory);
						if (n != null) {
							AppContext.mainFrame.getDocumentTree().getTree().selectNode(n);
						}
						break;
					}
               case 11:
					{
						AppContext.mainFrame.reloadSqlReportTree();
						n = (SearchTreeNode) AppContext.getSqlReportNodes().get(sCategory);
						AppContext.mainFrame.getSqlReportTree().getTree().selectNode(n);
						break;
					}
               default :
				CTraceUtils.trace((short) 1, true, "[panel crt fold]  ", "tree type unknown !");
			}
				// The components are cleared before disposal, the same as on cancel. This runs for
				// every positive folderId, even when the group link count did not match.
				onOpen();
				ActionHandler.disposeCreateFolderDialog();
		}
	}

	/**
	 * Shared message for every branch whose duplicate count finds a match; the caller returns
	 * afterwards, so the dialog stays open for a new name.
	 */
	private void showDuplicateNameError(String folderName) {
		CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
	}

//-------------------------------- getButtonBar -------------------------------------------------------------------

	public ControlBar getButtonBar() {
		// Returns the bar built in the constructor, whose button panel onOpen empties.
		return buttonBar;
	}

	public Form getForm() {
		// Returns the form built from the inline XML; its items are read by index 0 and 1 in
		// onSubmit.
		return form;
	}


}
