package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel displaying a tree of selectable requirements.
 */
public class DispSutRequestPanel extends NodeSubPanel implements CountableNode, AppConstants, NodeHolder
{
	/**
	 * The underlying tree used for selecting requirements.
	 */
	protected RequirementTreePanel tree;
	/**
	 * Set if only the selected nodes should be visible.
	 */
	private boolean showOnlySelected = false;
	/**
	 * The current node.
	 */
	private SearchTreeNode selectedNode;
	/**
	 * The number of selected requirements.
	 */
	private int selectedCount = 0;

	/**
	 * Constructor.
	 */
	public DispSutRequestPanel(BaseNodePanel parent, String caption, SearchTreeNode root, 
		Node curReqs, Hashtable stats, Hashtable autoNodes)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "disp panel list constructed");
		ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);
		tree = new RequirementTreePanel(this);	
		// Feature 305 picks tree mode 3 over 5 and also decides whether the button bar is shown.
		if (AppContext.hasRight(305))
		{
			tree.buildTree((short) 3, root, stats, autoNodes);
		}
		else
		{
			tree.buildTree((short) 5, root, stats, autoNodes);
		}
		Vector curNodes = new Vector();
		NodeList reqs = CXmlDocumentFactory.getNodeObjListFromXPath(curReqs,
			 "object");
		// The count covers every object element in curReqs, including ids with no node in the
		// tree; e.g. three elements with one unknown id give 3 here but two selected nodes.
		selectedCount = reqs.getLength();
		for (int i = 0 ; i < selectedCount ; i++)
		{
			// Each element needs a numeric id attribute; a non-numeric value throws
			// NumberFormatException.
			String key = TreeNodeData.uniqueIdOf((short) 4,
				 Integer.parseInt(reqs.item(i).getAttributes().getNamedItem("id").getNodeValue()));
			SearchTreeNode curNode = (SearchTreeNode) tree.getNodeTable().get(key);
			if (curNode != null)
			{
				curNodes.add(curNode);
			}
		}
		tree.setNodesSelectState(curNodes, (short) 2);
		// The select-all toggle is switched on before visibility is applied, and submit reuses its
		// state later.
		tree.getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility((TreeView) this, true);
		// Expansion is skipped once the matched nodes reach the auto-expand limit.
		if (curNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
		{
			tree.expandAll();
		}
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(tree.getPanel(), BorderLayout.CENTER);
		if (AppContext.hasRight(305))
		{
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	/**
	 * Returns whether only the selected nodes are shown.
	 */
	@Override
	public boolean isEditable()
	{
		return showOnlySelected;
	}
	/**
	 * Gets the contained tree.
	 */
	@Override
	public BaseTreePanel getTree()
	{
		return tree;
	}
	/**
	 * Gets the selected node.
	 * @return the selected node, or null.
	 */
	@Override
	public SearchTreeNode getNode()
	{
		return selectedNode;
	}
	/**
	 * Returns the count of objects.
	 * @return the count of objects.
	 */
	@Override
	public int getObjectCount()
	{
		return selectedCount;
	}
	/**
	 * Sets whether only the selected nodes are shown.
	 */
	@Override
	public void setEditable(boolean showOnly)
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ",
			"setting showing only selected nodes to "+showOnly+"...");
		showOnlySelected = showOnly;
	}
	/**
	 * Sets the selected node.
	 */
	@Override
	public void setNode(SearchTreeNode chosenNode)
	{
		selectedNode = chosenNode;
	}
	/**
	 * Called when cancel is pressed.
	 */
	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "cancel pressed");
	}
	/**
	 * Saves the selected requirements to the database and refreshes the views.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "submit pressed");
		TreeNodeData item = (TreeNodeData) parent.getModel().getUserObject();
		int test = item.getId();

		Vector selectedIds = tree.getSelectedIds((short) 4);
		
		int rows = ServiceRegistry.getUserGroupDao().setSutRequirements(selectedIds, ""+test);
		
		// Success requires one matching row per selected id; an empty selection gives 0 == 0 and
		// so succeeds, passing false to the status toggle.
		if (rows == selectedIds.size())
		{
			Calendar calendar = Calendar.getInstance();
			AssociationWriter userGroupDao = ServiceRegistry.getUserGroupDao();
			userGroupDao.insertChange("11", ""+test,
				CCalendarUtils.calendarToString(calendar), ""+AppContext.currentUserId,
				"30", "");
			ItemStatusToggle.toggleItemStatus(parent, panel, test, (rows > 0));
			ActionHandler.applyNodeVisibility((TreeView) this, tree.getButtonPanel().getUnderlineToggle().isSelected());
			// The main window's tree, toolbar, menu and details are all disabled before the full
			// refresh.
			AppContext.mainFrame.reloadSutTree(false);
			AppContext.mainFrame.reloadRequirementTree();
			AppContext.mainFrame.reloadSpecificationTree();
			AppContext.mainFrame.reloadTestTree();
			AppContext.mainFrame.reloadCampaignTree();
			return;
		}
		else
		{
			showSqlError();
		}
	} //end of submit
	/**
	* Shows a "SQL error" dialog.
	*/
	private void showSqlError()
	{
		CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
			 AppContext.translator.getTerm("error.content.Sql_error"),
			 AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
	}
}
