/*
 * Builds a dialog that moves the user groups selected in the main user tree into a folder chosen
 * from a cloned copy of that tree. The constructor keeps only the selected nodes of type 33,
 * stores their ids and names in two parallel vectors, and lists them in a label above the folder
 * picker. onSubmit checks each group for a same-name clash in the chosen folder and moves the
 * others. It then reloads the user tree, selects the destination, and reports clashes and failed
 * moves. Both onSubmit and onDeactivate end with onOpen and
 * ActionHandler.disposeMoveUserGroupDialog, so the dialog closes on every path.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UserGroupMoveModel extends BaseNodePanel implements AppConstants, TreeView
{
	private final ControlBar buttonPanel;
	private final NodeTreePanel folderTree;
	private final UserNodeData targetNode;
	/**
	 * Parallel with itemNames: index i refers to the same group in both vectors, and onSubmit
	 * relies on that pairing when it checks names and moves ids.
	 */
	private final Vector itemIds;
	private final Vector itemNames;
	
	
	public UserGroupMoveModel(final BaseNodePanel sourcePanel)
	{
		super(sourcePanel.getModel());
		
		targetNode = (UserNodeData)treeNode.getUserObject();
		
		buttonPanel = new ControlBar(0L + 1L + 2L, this);
		
		final Vector userGroupXmlNodeTree = AppContext.mainFrame.getUserTree().getTree().getSelectedNodes();
		
		itemIds = new Vector();
		itemNames = new Vector();
		for(int i=0; i<userGroupXmlNodeTree.size(); i++)
		{
			final SearchTreeNode tnode = (SearchTreeNode)userGroupXmlNodeTree.get(i);
			// Only nodes whose type is 33 are kept. Other selected nodes are dropped without
			// notice, so the vectors can be shorter than the selection, or empty.
			final UserNodeData dataNode = (UserNodeData)tnode.getUserObject();
			
			// only user groups are moved
			if(dataNode.getType() == 33)
			{
				itemIds.add(""+dataNode.getId());
				itemNames.add(""+dataNode.getName());
			}
		}
		
		final JLabel lb = new JLabel("<html><body>"
																 + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.usergroups", "element.folder")
																 + ".<br><br/>"
																 + AppContext.translator.getTerm("label._about_to_be_moved", "element.Usergroups")
																 + ":<br/>"
																 + TreeNodeData.formatUniqueIds(itemIds, (short) 33)
																 + "<br/><br/>" + AppContext.translator.getTerm("label.Please_select_a_destination_folder")
																 + ":<br/>"
																 + "</body></html>");
		lb.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
		lb.setBorder(AppContext.labelBorder);
		
		folderTree = new NodeTreePanel(this);
		
		final Vector folderTypes = new Vector();
		folderTypes.add(Short.valueOf((short) 3));
		// The picker works on a clone of the user root, and the two tables filled by registerAll
		// are passed to buildTree along with the root.
		final SearchTreeNode root = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		final Hashtable guiNodesByKey = new Hashtable();
		final Hashtable guiNodesById = new Hashtable();
		BaseTreePanel.registerAll(root, guiNodesByKey, guiNodesById);
		
		folderTree.buildTree((short) 6, folderTypes, root, guiNodesByKey, guiNodesById);
		
		// Reveals treeNode, the inherited node this panel was opened on, in the picker.
		ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);
		
		corePanel = new JPanel(new BorderLayout());
		
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(lb, BorderLayout.NORTH);
		corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);
		corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	
	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "disposing all internal components of CPanel_MoveUserGroup...");
		
		folderTree.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	
	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "cancel pressed");
		
		onOpen();
		
		ActionHandler.disposeMoveUserGroupDialog();
	}

	
	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel mov user]  ", "submit pressed");
		
		final Vector itemsImpossibleToMove = new Vector();
		final Vector itemsPossibleToMove = new Vector();
		int i;
		int test;
		
		
		// get the selected target (container project category)
		
		int parentProjectCategoryId = -1;
		String parentProjectCategoryName = "";
		SearchTreeNode curGuiNode = folderTree.getSelectedNode();
		if(curGuiNode != null)
		{
			final UserNodeData targetNode2 = (UserNodeData)curGuiNode.getUserObject();
			parentProjectCategoryId = targetNode2.getId();
			parentProjectCategoryName = targetNode2.getName();
			
			// For example, with three groups of which one has a name already present in the
			// folder, that one goes into itemsImpossibleToMove and is never passed to
			// moveUserGroupToFolder. The other two are moved.
			for(i=0; i<itemIds.size(); i++)
			{
				// a group with the same name already in the destination folder can't be moved
				test = ServiceRegistry.getUserDao().countRows("table_usergroup",
																					"usergroup_name",
																					(String)itemNames.get(i),
																					"folder_id",
																					""+parentProjectCategoryId);
				if(test > 0)
					itemsImpossibleToMove.add(itemIds.get(i));
				else
				{
					test = ServiceRegistry.getRoleDao().moveUserGroupToFolder((String)itemIds.get(i), ""+parentProjectCategoryId);
					// Ids whose move returns a negative result are collected here, and a non-empty
					// list triggers the SQL error dialog below.
					if(test < 0)
						itemsPossibleToMove.add(itemIds.get(i));
				}
			}
			
			// reload of tree item
			
			AppContext.mainFrame.reloadUserTree();
			
			// The lookup uses type 3 with the destination folder id, so after the reload the
			// folder is selected, not the moved groups.
			String usergroupUniqueId = TreeNodeData.uniqueIdOf((short) 3, parentProjectCategoryId);
			SearchTreeNode usergroupGuiNode = (SearchTreeNode)AppContext.getUserNodes().get(usergroupUniqueId);
			AppContext.mainFrame.getUserTree().getTree().selectNode(usergroupGuiNode);
			
			// errors
			
			if(itemsImpossibleToMove.size() > 0)
			{
				CUtils.showErrorMessage(corePanel,
																AppContext.translator.getTerm("error.title.Operation_impossible"),
																AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_user_groups", TreeNodeData.formatUniqueIds(itemsImpossibleToMove, (short) 33)),
																AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.user_groups"),
																JOptionPane.WARNING_MESSAGE);
			}
			if(itemsPossibleToMove.size() > 0)
			{
				CUtils.showErrorMessage(corePanel,
																AppContext.translator.getTerm("error.title.Sql_error"),
																AppContext.translator.getTerm("error.content.Sql_error"),
																AppContext.translator.getTerm("error.resolution.Check_sql_access"),
																JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			// After this error, execution still falls through to onOpen and disposal, so the
			// dialog closes without moving anything.
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Missing_selection"),
															AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
															AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.users"),
															JOptionPane.ERROR_MESSAGE);
		}
		
		onOpen();
		
		ActionHandler.disposeMoveUserGroupDialog();
	}
	
	
	@Override
	public BaseTreePanel getTree()
	{
		return folderTree;
	}
	
	/**
	 * Editing is not supported: setEditable does nothing and isEditable always reports false.
	 */
	@Override
	public void setEditable(final boolean editable)
	{
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}

	public ControlBar getButtonPanel()
	{
		return buttonPanel;
	}
}
