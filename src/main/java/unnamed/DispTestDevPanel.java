/*
 * Lets the user choose at most one user node as the test developer of the item shown by the parent
 * panel, then stores that choice. The constructor builds a tree of type-12 nodes, marks and
 * reveals the current developer when one is given, and places a clear button above the tree. The
 * submit and cancel bar below the tree is added only for users with right 620. The clear button
 * drops the choice through actionPerformed. submit reads the tree's chosen node, writes its id or
 * the text NULL through the role DAO, logs a change entry and reloads the parent's developer and
 * change views and the test tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel for selecting the test developer from a tree.
 */
public class DispTestDevPanel extends NodeSubPanel implements AppConstants, 
	ActionListener, TreeView
{
	/**
	 * The underlying tree.
	 */
	protected NodeTreePanel tree;
	/**
	 * Set if only the selected nodes should be visible.
	 */
	private boolean showOnlySelected = false;
	/**
	 * Button above the tree that removes the current choice; this panel is its action listener.
	 */
	private final JButton clearButton;
	/**
	 * Constructor.
	 */
	public DispTestDevPanel(BaseNodePanel parent, String caption, SearchTreeNode root, int curId, Hashtable stats, Hashtable autoNodes)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "disp panel list constructed");
		
		clearButton = new JButton(AppContext.translator.getTerm("label.Clear"),
			 IconLoader.getPreloadedIcon("CANCEL_NOFOCUS"));
		// Swaps between the unfocused and focused cancel icons as the mouse moves over the button.
		clearButton.addMouseListener(new ToolbarIconHoverListener(
			 clearButton,
			 IconLoader.getPreloadedIcon("CANCEL_NOFOCUS"),
			 IconLoader.getPreloadedIcon("CANCEL_FOCUS")));
		clearButton.addActionListener(this);
		JPanel tmpPanel = new JPanel(new BorderLayout()); 
		tmpPanel.add(clearButton, BorderLayout.WEST);
		tmpPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		// The bar is always created, but it is added to the layout only when the user has right
		// 620.
		ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);
		tree = new NodeTreePanel(this);	
		// Only nodes of type 12 are listed; the tree is built in mode 6 with right 620 and in mode
		// 7 without it.
		Vector nodeTypes = new Vector();
		nodeTypes.add(Short.valueOf((short) 12));
		if (AppContext.hasRight(620))
		{
			tree.buildTree((short) 6, nodeTypes, root, stats, autoNodes);
		}
		else
		{
			tree.buildTree((short) 7, nodeTypes, root, stats, autoNodes);
		}
		// A curId of 0 or less means there is no current developer. The tree is then fully
		// expanded when stats has fewer entries than the configured limit.
		if (curId > 0)
		{
			String curKey = TreeNodeData.uniqueIdOf((short) 12, curId);
			// The key joins type 12 with curId. If the node is not in the table, curNode is null
			// and the next line throws; the catch traces it as not visible under the current
			// rights, and the panel still builds without a preselection.
			SearchTreeNode curNode = (SearchTreeNode) tree.getNodeTable().get(curKey);
			try
			{
				((TreeNodeData) curNode.getUserObject()).setChoiceState(true);
				tree.setChosenNode(curNode);
				tree.expandToNode(curNode);
			}
			catch (Exception e) //User does not have enough rights
			{
				CTraceUtils.trace((short) 2, true, "[disp test dev ]  ", "object not visible with current access rights");
			}
		}
		else if (stats.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
		{
			tree.expandAll();
		}
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(tmpPanel, BorderLayout.NORTH);
		panel.add(tree.getPanel(), BorderLayout.CENTER);
		if (AppContext.hasRight(620))
		{
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	/**
	 * Called when the clear button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SearchTreeNode chosenNode = tree.getChosenNode();
		// Nothing changes when no node is chosen. Otherwise both the node's choice flag and the
		// tree's chosen node are reset, and the repaint removes the mark, so a later submit stores
		// NULL.
		if (chosenNode != null)
		{
			((TreeNodeData) chosenNode.getUserObject()).setChoiceState(false);
			tree.setChosenNode(null);
			tree.getTreeView().repaint();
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
	 * Sets whether only the selected nodes are shown.
	 */
	@Override
	public void setEditable(boolean showOnly)
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ",
			"setting showing only selected nodes to "+showOnly+"...");
		showOnlySelected = showOnly;
	}
	/**
	 * Called when cancel is pressed.
	 */
	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "cancel pressed");
	}
	/**
	 * Saves the chosen node to the database and refreshes the views.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "submit pressed");
		TreeNodeData item = (TreeNodeData) parent.getModel().getUserObject();
		String category = "" + item.getId();
		// Sent unchanged when nothing is chosen, which clears the developer of the item.
		String role = "NULL";
		SearchTreeNode chosenNode = tree.getChosenNode();

		if (chosenNode != null)
		{
			UserNodeData object = (UserNodeData) chosenNode.getUserObject();
			role = "" + object.getId();
		} 
		
		int rows = ServiceRegistry.getRoleDao().updateTestDeveloper(category, role);
		
		// Any non-negative row count is treated as success, so 0 updated rows still logs a change
		// and reloads the views; only a negative result shows the SQL error.
		if (rows >= 0)
		{
			// Both branches log change codes 6 and 79; the last field is the chosen user's login,
			// or empty when the developer was cleared.
			if (!role.equals("NULL"))
			{
				String login = ServiceRegistry.getUserDao().getUserNameById(role);
				Calendar calendar = Calendar.getInstance();
				AssociationWriter userGroupDao = ServiceRegistry.getUserGroupDao();
				userGroupDao.insertChange("6", ""+category,
					CCalendarUtils.calendarToString(calendar), ""+AppContext.currentUserId,
					"79", login);
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				AssociationWriter userGroupDao = ServiceRegistry.getUserGroupDao();
				userGroupDao.insertChange("6", "" + category,
					CCalendarUtils.calendarToString(calendar), ""+AppContext.currentUserId,
					"79", "");
			}
			((ItemDetailsView) parent).reloadDeveloper();
			((ItemDetailsView) parent).reloadChanges();
			AppContext.mainFrame.reloadTestTree();
		}
		else
		{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
				 AppContext.translator.getTerm("error.content.Sql_error"),
				 AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}
}
