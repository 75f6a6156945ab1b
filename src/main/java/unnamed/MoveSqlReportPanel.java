/*
 * Moves the SQL reports currently selected in the main SQL report tree into a folder chosen in a
 * dialog. The constructor collects the selected items of type 34 into two parallel vectors of ids
 * and names and lists them in an HTML label. It also builds a copied report tree in which the user
 * picks the destination. onSubmit checks each item for a name clash in the destination and moves
 * the rest one by one. It then reloads and expands the main tree, reports skipped and failed
 * items, and closes the dialog. onOpen empties the inner panels and is called just before each
 * dispose.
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
import javax.swing.JPanel;

/**
 * This panel offers the means to move sql reports into a folder. 
 */
public class MoveSqlReportPanel extends BaseNodePanel implements AppConstants,
		TreeView {

	private final ControlBar buttonPanel;

	private final TreeReportPanel treePanel;

	/**
	 * Field initializers run after the super constructor call, so treeNode is already set here by
	 * BaseNodePanel.
	 */
	private final SqlReportNode sourceFolder = (SqlReportNode) treeNode
			.getUserObject();
	
	/**
	 * Holds ids as strings, index-aligned with itemNames. Both are filled together in the
	 * constructor loop and read by the same index in onSubmit.
	 */
	private final Vector itemIds;
	
	private final Vector itemNames;

	public MoveSqlReportPanel(ItemDetailsPanel familyNodePanel) {
		super(familyNodePanel.getModel());

		// create button panel
		this.buttonPanel = new ControlBar(
				0L + 1L + 2L,
				this);

		Vector selectedNodes = AppContext.mainFrame.getSqlReportTree().getTree().getSelectedNodes();
		
		itemIds = new Vector();
		itemNames = new Vector();
		for (int i=0;i<selectedNodes.size();i++) {
			SqlReportNode nodeData = (SqlReportNode) ((SearchTreeNode)selectedNodes.get(i)).getUserObject();
			// Selected nodes of any other type are left out of both vectors, so they are neither
			// listed nor moved.
			if (nodeData.getType()==34) {
				itemIds.add(""+nodeData.getId());
				itemNames.add(""+nodeData.getName());
			}
		}
		
		// Initialize descriptive label
		StringBuilder text = new StringBuilder();
		
		text
				.append("<html><body>")
				.append(
						AppContext.translator.getTerm(
								"label._Move_multiple_items_into_a_single_container",
								"element.sql_reports", "element.folder"))
				.append(".<br><br/>")
				.append(
						AppContext.translator.getTerm("label._about_to_be_moved",
								"element.Sql_reports")).append(":<br/>").append(TreeNodeData.formatUniqueIds(itemIds,(short) 34))
				.append("<br/><br/>")
				.append(
						AppContext.translator
								.getTerm("label.Please_select_a_destination_folder"))
				.append(":<br/>").append("</body></html>");
		
	
		JLabel stateLabel = new JLabel(text.toString());
		stateLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
		stateLabel.setBorder(AppContext.labelBorder);

		// create treePanel
		this.treePanel = new TreeReportPanel(this);

		// set tree
		Vector containerTypes = new Vector();
		containerTypes.add(Short.valueOf((short) 3));

		SearchTreeNode setTreeCopy = BaseTreePanel.cloneTree((short) 11, AppContext.getSqlReportRoot());
		Hashtable lookup = new Hashtable();
		Hashtable lookup2 = new Hashtable();
		BaseTreePanel.registerAll(setTreeCopy, lookup, lookup2);

		// The destination is chosen in this copy, which has its own lookup tables. makeNodeVisible
		// then reveals this panel's node in it.
		treePanel.buildTree((short) 1, containerTypes, setTreeCopy, lookup, lookup2);
		ProjectTreeImporter.makeNodeVisible(treePanel, this.treeNode);

		// now display
		this.corePanel = new JPanel(new BorderLayout());
		this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.corePanel.add(stateLabel, BorderLayout.NORTH);
		this.corePanel.add(treePanel.getPanel(), BorderLayout.CENTER);
		this.corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);

	}

	/**
	 * reinitializes, free passed resources
	 */
	@Override
	public void onOpen() {
		CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ",
				"disposing all internal components of CPanel_MoveSqlReport..."+
				"");
		treePanel.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	/**
	 * action method performed on cancel
	 */
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ",
				"cancel pressed");
		onOpen();
		ActionHandler.disposeMoveSqlReportDialog();
	}

	/**
	 * action method performed on submit
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ",
				"submit pressed");

		int destination = 0;
		String name = "";
		// This local shadows the inherited treeNode field. It is the node picked in the dialog's
		// copied tree, or null when nothing is picked.
		SearchTreeNode treeNode = treePanel.getSelectedNode();
		
		if (treeNode != null) {
			SqlReportNode nodeData = (SqlReportNode) treeNode.getUserObject();
			destination = nodeData.getId();
			name = nodeData.getName();
		}
		
		Vector movedFailure = new Vector();
		Vector errorMove = new Vector();
		
		// A destination id of 0, which includes the case where no node is picked, shows the
		// missing selection error instead of moving anything.
		if (destination != 0) {
			for (int i=0;i<itemIds.size();i++) {				
				// check the name is not already used in the destination folder
				int folders = ServiceRegistry
						.getUserDao().countRows("table_sqlreport",
								"sqlreport_name", (String) itemNames.get(i),
								"folder_id", ""+destination);
				// A clash only skips this item, and the loop goes on with the rest. Take three
				// items where the second clashes and the move of the third returns -1. Only the
				// first moves, the second is listed in the first error, and the third triggers the
				// SQL error.
				if (folders > 0) {
					movedFailure.add(itemIds.get(i));
					continue;
				}
				// move item
	            int mode=ServiceRegistry.getRoleDao().moveSqlReportToFolder((String) itemIds.get(i), ""+destination);
				if (mode<0) {
					errorMove.add(itemIds.get(i));
				}			
			}
            // The reload happens once, after the loop. The destination node is then looked up by
            // its unique id in the refreshed node table and expanded.
            AppContext.mainFrame.reloadSqlReportTree();
            String uniqueId = TreeNodeData.uniqueIdOf((short) 3, destination);
            SearchTreeNode destNode = (SearchTreeNode) AppContext.getSqlReportNodes().get(uniqueId);
            AppContext.mainFrame.getSqlReportTree().getTree().expandNode(destNode);

            if (movedFailure.size()>0) {
				CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Operation_impossible"), AppContext.translator.getTerm("error.content._Following_items_not_moved_name",
						"element.some_sql_reports",
						TreeNodeData.formatUniqueIds(movedFailure, (short) 34)),
						AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.sql_reports"), 2);	
			}
			// error move
			if (errorMove.size()>0) {
				CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm(
						"error.title.Sql_error"), AppContext.translator.getTerm(
						"error.content.Sql_error"), AppContext.translator.getTerm(
						"error.resolution.Check_sql_access"), 0);	
			}
			
		} else {
			CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm(
					"error.title.Missing_selection"), AppContext.translator.getTerm(
					"error.content._Missing_selection", "element.folder"),
					AppContext.translator.getTerm("error.resolution._Select_item",
							"element.a_folder", "element.sql_reports"), 0);		
		}

		// Reached on every path, including after an error message, so the dialog always closes
		// once submit is pressed. onOpen empties the panels before the dialog is disposed.
		onOpen();

		ActionHandler.disposeMoveSqlReportDialog();
	}

	@Override
	public BaseTreePanel getTree() {
		return this.treePanel;
	}

	/**
	 * Always false, and setEditable ignores its argument.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}

	@Override
	public void setEditable(boolean b) {
		// nothing to do
	}

}
