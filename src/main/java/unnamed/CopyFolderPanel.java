/*
 * Builds a dialog that copies a folder tree into a chosen destination and grants user groups
 * access to the new folders. The constructor builds two tabs: a destination tree whose kind
 * depends on panelType (2, 4, 5 or 7), and a tree of all users and groups. On submit,
 * ProjectTreeImporter imports into the chosen node, and each selected group is added to every
 * inserted folder. The main-frame tree matching panelType is then reloaded and the first copied
 * folder selected. Both submit and deactivate end by emptying the components through onOpen and
 * disposing the dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** This dialog copies a folder tree to a chosen destination folder
 * and grants the selected user groups access to the copied folders. */
public class CopyFolderPanel extends BaseNodePanel implements AppConstants,TreeView {

	// variables
	private BaseTreePanel contentPanel;
	/**
	 * Button bar created with flag value 3 and this panel as its handler; its panel sits in the
	 * south of corePanel and is emptied by onOpen.
	 */
	private final ControlBar buttonPanel;
	/**
	 * Tree of all users and groups shown in the second tab; onSubmit reads the selected group ids
	 * from it.
	 */
	private final ResultTreePanel groupSelector;
	/**
	 * Decides which tree kind is built, which type ProjectTreeImporter receives, and which
	 * main-frame tree is reloaded after a copy.
	 */
	private final short panelType;

	// construction
	public CopyFolderPanel(ItemPanel model,short panelType) {
		super(model.getModel());
		this.panelType=panelType;
		buttonPanel = new ControlBar(0L+1L+2L,this);

		SearchTreeNode treeNode;
		// Node classes handed to the tree builder; every case lists two classes, with class 3 in
		// each of them.
		Vector availableNodes = new Vector();
		Hashtable uniqueNodeTable;
		Hashtable subclassifiableTable;
		// Each case follows the same steps: create the tree panel, run cloneTree on the matching
		// AppContext root, fill a fresh uniqueNodeTable and subclassifiableTable through
		// registerAll, and pass all of them to that panel's build method.
		switch(panelType) {
		case 2 :
			contentPanel = new SutTreePanel(this);
			availableNodes.add(Short.valueOf((short)1));
			availableNodes.add(Short.valueOf((short)3));
			treeNode = BaseTreePanel
			.cloneTree((short)2, AppContext.getSutRoot());
			uniqueNodeTable = new Hashtable();
			subclassifiableTable = new Hashtable();
			BaseTreePanel.registerAll(treeNode,uniqueNodeTable,
					subclassifiableTable);
			((SutTreePanel)contentPanel).initTree((short)4,availableNodes, treeNode,
					uniqueNodeTable,subclassifiableTable);
			break;

		case 4 :
			contentPanel = new RequirementTreePanel(this);
			availableNodes.add(Short.valueOf((short)1));
			availableNodes.add(Short.valueOf((short)3));
			treeNode = BaseTreePanel.cloneTree((short)4,
					AppContext.getRequirementRoot());
			uniqueNodeTable = new Hashtable();
			subclassifiableTable = new Hashtable();
			BaseTreePanel.registerAll(treeNode,uniqueNodeTable,
					subclassifiableTable);
			((RequirementTreePanel)contentPanel).buildTree((short)2,
					availableNodes, treeNode, uniqueNodeTable,subclassifiableTable);
			break;

		case 5 :
			contentPanel = new SpecTreePanel(this);
			availableNodes.add(Short.valueOf((short)1));
			availableNodes.add(Short.valueOf((short)3));
			treeNode = BaseTreePanel.cloneTree((short)5,
					AppContext.getSpecificationRoot());
			uniqueNodeTable = new Hashtable();
			subclassifiableTable = new Hashtable();
			BaseTreePanel.registerAll(treeNode,uniqueNodeTable,
					subclassifiableTable);
			((SpecTreePanel)contentPanel).buildTreeFrom((short)2,availableNodes, treeNode,
					uniqueNodeTable,subclassifiableTable);
			break;

		case 7 :
			contentPanel = new TestTreeBuilder(this);
			availableNodes.add(Short.valueOf((short)2));
			availableNodes.add(Short.valueOf((short)3));
			treeNode = 
				BaseTreePanel.cloneTree((short)7,AppContext.getTestRoot());
			uniqueNodeTable = new Hashtable();
			subclassifiableTable = new Hashtable();
			BaseTreePanel.registerAll(treeNode,uniqueNodeTable,
					subclassifiableTable);
			((TestTreeBuilder)contentPanel).buildTree(
					(short)5,(short)-1,(short)-1, availableNodes, treeNode, uniqueNodeTable,
					subclassifiableTable);
			break;

		default :
			break;
		}

		// display all users
		treeNode = BaseTreePanel.cloneTree((short)1,
				AppContext.getUserRoot());
		// The same cloneTree and registerAll steps run on the user root, with their own new
		// tables, to feed the group selector.
		uniqueNodeTable = new Hashtable();
		subclassifiableTable = new Hashtable();
		BaseTreePanel.registerAll(treeNode,uniqueNodeTable,
				subclassifiableTable);
		groupSelector = new ResultTreePanel(this,treeNode, uniqueNodeTable,
				subclassifiableTable);

		// layout
		JLabel descriptionLabel = new JLabel(AppContext.translator.getTerm("warning.content.select_usergroup_you_belong_to",
		"element.the_folder"));
		descriptionLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel p0 = new JPanel(new BorderLayout());
		p0.add(descriptionLabel,BorderLayout.NORTH);
		p0.add(groupSelector.getPanel(),BorderLayout.CENTER);

		// TAB PANE
		JTabbedPane tabbedpane = new JTabbedPane();
		// The destination tab comes first and carries the EXCLAMATION icon; the user-group tab
		// shows the warning label above the selector.
		tabbedpane.setBorder(AppContext.tabBorder);
		tabbedpane.addTab(AppContext.translator.getTerm(
				"label.Destination_folder"),IconLoader.getPreloadedIcon("EXCLAMATION"), contentPanel
				.getPanel(), AppContext.translator.getTerm("tooltip.item._set",
						"label.the_destination_folder"));
		tabbedpane.addTab(AppContext.translator.getTerm(
				"element.User_groups"), null, p0,
		AppContext.translator.getTerm("tooltip.item._set","element.the_user_groups"));
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(tabbedpane,BorderLayout.CENTER);
		corePanel.add(buttonPanel.getButtonPanel(),BorderLayout.SOUTH);
	}

	// operations
	@Override
	public void onOpen() {
		// Empties the destination tree panel and the button bar; onDeactivate and the end of
		// onSubmit both run this before ActionHandler disposes the dialog.
		CTraceUtils.trace((short)3,true,"[panel cpy test]  ","disposing all internal components of CPanel_CopyTest...");
		contentPanel.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short)3,true,"[panel cpy test]  ","cancel pressed");
		onOpen();
		ActionHandler.disposeCopyFolderDialog();
	}

	@Override
	public void onSubmit() {
		CTraceUtils.trace((short)3,true,"[panel cpy test]  ","submit pressed");
		// A missing destination, or an empty group selection, shows an error and returns early;
		// these are the only paths that leave the dialog open so the choice can be corrected.
		SearchTreeNode destNode = contentPanel.getChosenNode();
		if(destNode==null) {
			CUtils.showErrorMessage(
					corePanel,
					AppContext.translator.getTerm("error.title.Missing_selection"),
					AppContext.translator.getTerm("error.content._Missing_selection","element.folder"),
					AppContext.translator.getTerm("error.resolution._Select_item","element.a_folder"),
					0);
			return;
		}
		// Only ids of node class 33 are collected from the group tree.
		Vector selectedUserGroups = 
			groupSelector.getTree().getSelectedIds((short)33);

		if(selectedUserGroups.size()==0) {
			CUtils.showErrorMessage(
					corePanel,
					AppContext.translator.getTerm("error.title.Missing_selection"),
					AppContext.translator.getTerm("error.content._Missing_selection","element.user_group"),
					AppContext.translator.getTerm("error.resolution._Select_item","element.a_user_group","element.users"),
					0);
			return;
		}
		TreeNodeData sourceData = (TreeNodeData)destNode.getUserObject();
		// A destination whose id is 0 is not copied into: only a trace is written, and the dialog
		// still closes at the end.
		if(sourceData.getId()!=0) {
			// IMPORT TREE!!!!!!!!!!!!!!!!!
			DatabaseSetup.setWindowVisibleWithCursor(true,corePanel);
			Vector insertedNodeIds = ProjectTreeImporter.importFolderTree(this,
					treeNode,sourceData,panelType);
			DatabaseSetup.setWindowVisibleWithCursor(false,corePanel);
			// An empty id list means nothing was imported, so the SQL error is shown instead of
			// granting rights or reloading a tree.
			if(insertedNodeIds.size()>0) {
				// set access rights to user groups for ALL imported folders!!!!
				if(selectedUserGroups.size()>0) {
					boolean errorStatus = false;
					int editedOid;
					// Every inserted folder receives all selected groups, and
					// addUserGroupsToFolder must return the group count: with 3 groups, a return
					// of 2 on any folder sets errorStatus. Only one message is shown after the
					// loop, however many folders fell short.
					for(int i=0;i<insertedNodeIds.size();i++) {
						editedOid = ((Integer)insertedNodeIds.elementAt(i)).intValue();
						if(ServiceRegistry.getUserGroupDao()
								.addUserGroupsToFolder(selectedUserGroups,""+editedOid) != selectedUserGroups.size()) {
							errorStatus=true;
						}
					}
					if(errorStatus) {
						// warning message
						CUtils.showErrorMessage(
								corePanel,
								AppContext.translator.getTerm("error.title.Sql_error"),
								AppContext.translator.getTerm("error.content.Sql_error"),
								AppContext.translator.getTerm("error.resolution.Check_sql_access"),
								0);
						CTraceUtils.trace((short)1,true,"[panel crt sess]  ","number of inserted access rights different from "
								+selectedUserGroups.size()+" !!!");
					}
				}
				// select the first copied folder after refresh
				String uniqueId = TreeNodeData.uniqueIdOf(
						(short)3,
						((Integer)(insertedNodeIds.firstElement())).intValue());
				// uniqueId pairs class 3 with the first inserted id; after the tree matching
				// panelType is reloaded, that id is looked up in the tree's node table, and the
				// node is selected only if it is found.
				SearchTreeNode node;
				switch(panelType) {
				case 2 :
					AppContext.mainFrame.reloadSutTree();
					node = (SearchTreeNode)
					AppContext.getSutNodes().get(uniqueId);
					if (node != null) {
						TreeSelectionUtils.selectNodeInTree(
								AppContext.mainFrame.getSutTree().getTree(), node);
					}
					break;
				case 4 :
					AppContext.mainFrame.reloadRequirementTree();
					node = (SearchTreeNode)
					AppContext.getRequirementNodes().get(uniqueId);
					if (node != null) {
						TreeSelectionUtils.selectNodeInTree(
								AppContext.mainFrame.getRequirementTree().getTree(), node);
					}
					break;
				case 5 :
					AppContext.mainFrame.reloadSpecificationTree();
					node = (SearchTreeNode)
					AppContext.getSpecificationNodes().get(uniqueId);
					if (node != null) {
						TreeSelectionUtils.selectNodeInTree(
								AppContext.mainFrame.getSpecificationTree().getTree(), node);
					}
					break;
				case 7 :
					AppContext.mainFrame.reloadTestTree();
					node = (SearchTreeNode)
					AppContext.getTestNodes().get(uniqueId);
					if (node != null) {
						TreeSelectionUtils.selectNodeInTree(
								AppContext.mainFrame.getTestTree().getTree(), node);
					}
					break;
				default :
					break;
				}
			} else {
				// warning message
				CUtils.showErrorMessage(
						corePanel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			}
		} else {
			CTraceUtils.trace((short)1,true,"[panel cpy test]  ","chosen node is not a valid target");
		}
		// Reached after every import outcome and after a 0-id destination, so on these paths the
		// dialog always closes.
		onOpen();
		ActionHandler.disposeCopyFolderDialog();
	}

	@Override
	public BaseTreePanel getTree() {
		// Returns the destination tree, not the group selector.
		return contentPanel;
	}

	@Override
	public boolean isEditable() {
		return false;
	}
	@Override
	public void setEditable(boolean b) {
	}
	
	public ControlBar getButtonPanel() {
		return buttonPanel;
	}
}
