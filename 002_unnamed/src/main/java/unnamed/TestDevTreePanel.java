/*
 * A dialog panel for choosing one developer node in a statistics tree for the parent project, with
 * a Clear button that drops the choice. The constructor builds the tree, preselects the node given
 * by nodeId and lays out the panel. Submit checks access for the project and the chosen developer,
 * records an event and makes the parent StatisticsPanel2 reload.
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

public class TestDevTreePanel 
	extends BasePanel implements TreeProvider, AppConstants, ActionListener
{
	
	protected StatsTreePanel treePanel;
	
	private boolean showSelectedOnly = false;
	
	private final JButton clearButton;

	public TestDevTreePanel(BasePanel2 parentPanel2, String title, 
		FilterableTreeNode rootNode, int nodeId, Hashtable objects,
		Hashtable statuses)
	{
		super(parentPanel2);
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "disp panel list constructed");

		clearButton = new JButton(lr.translations.getTerm("label.Clear"), 
			ImageLoader.getImageIcon("CANCEL_NOFOCUS"));
		// The hover listener swaps between the no-focus and focus cancel icons.
		clearButton.addMouseListener(new ToolbarIconHoverListener(
			clearButton, ImageLoader.getImageIcon("CANCEL_NOFOCUS"),	 
			ImageLoader.getImageIcon("CANCEL_FOCUS")));
		clearButton.addActionListener(this);
		JPanel utilityButtonsPanel = new JPanel(new BorderLayout());
		utilityButtonsPanel.add(clearButton, BorderLayout.WEST);
		utilityButtonsPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		
		ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this); 

		treePanel = new StatsTreePanel(this);

		Vector tabLevels = new Vector();
		// Only level 12 is passed to buildTree, which is the same level used below to build the
		// preselection key.
		tabLevels.add(Short.valueOf((short) 12));
		// lr.isFeatureEnabled(620) picks 6 or 7 as the first buildTree argument, and it also
		// decides whether the button bar is added.
		if (lr.isFeatureEnabled(620))
		{
			treePanel.buildTree((short)6, tabLevels, rootNode, objects, statuses);
		}
		else
		{
			treePanel.buildTree((short)7, tabLevels, rootNode, objects, statuses);
		}

		// A nodeId of 0 or less skips preselection; in that case the tree is expanded only when
		// objects has fewer entries than the configured limit.
		if (nodeId > 0)
		{
			String matchingKey = TestNode.uniqueIdOf((short) 12, nodeId);
			FilterableTreeNode selectedNode = 
				(FilterableTreeNode)treePanel.getNodesByKey().get(matchingKey);
			// If the key has no node, selectedNode is null and the first call throws; the catch
			// traces this, and construction continues with no chosen node and no expansion.
			try
			{
				((TestNode)selectedNode.getUserObject()).setChoiceState(true);
				
				treePanel.setChosenNode(selectedNode);
				treePanel.expandToNode(selectedNode);
			}
			catch(Exception e)
			{
				CTraceUtils.trace((short) 2, true, "[disp test dev ]  ", 
					"object not visible with current access rights");
			}
		}
		else // No object
		{
			// Expand tree
			if (objects.size() < lr.settings.getMaxNumberSelectedNodesAutoExpanded())
				treePanel.expandAll();
		}
				
		panel = new JPanel(new BorderLayout());
		panel.setBorder(lr.panelBorder);
		panel.add(utilityButtonsPanel, BorderLayout.NORTH);
		panel.add(treePanel.getPanel(), BorderLayout.CENTER);
		if (lr.isFeatureEnabled(620))
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		FilterableTreeNode selectedNode = treePanel.getChosenNode();
		// With nothing chosen, the Clear button does nothing.
		if (selectedNode != null)
		{
			TestNode data = (TestNode)selectedNode.getUserObject();
			data.setChoiceState(false);
			treePanel.setChosenNode(null);
			treePanel.getTreeView().repaint();
		}
	}
	
	@Override
	public boolean isSingleSelection()
	{
		return showSelectedOnly;
	}
	
	@Override
	public NodeTree getModel()
	{
		return treePanel;
	}
	
	@Override
	public void setSelectable(boolean state)
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", 
			"setting showing only selected nodes to "+state+"...");

		showSelectedOnly = state;
	}

	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "cancel pressed");
	}
	
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dev ]  ", "submit pressed");
		
		TestNode pnode 
			= (TestNode)parent.getTreeNode().getUserObject();
		String projectNodeId = ""+pnode.getId();
		// The literal string NULL is sent as the developer id when no node is chosen, and it later
		// selects the event with an empty label.
		String developerNodeId = "NULL";
		
		FilterableTreeNode selectedNode =  treePanel.getChosenNode();
		if (selectedNode != null)
		{
			// The chosen node's user object must be a UserNodeData here, or the cast throws
			// ClassCastException.
			UserNodeData developerNode 
				= (UserNodeData)selectedNode.getUserObject();
			developerNodeId = ""+developerNode.getId();
		}
		int rc = ServiceLocator.getReportService()
			.checkAccess(projectNodeId, developerNodeId);
		// Any rc of 0 or more counts as success; a negative rc shows the SQL error dialog instead.
		if (rc >= 0)
		{
			if (developerNodeId.equals("NULL") == false)
			{
				// The developer label is fetched by id and stored as the event's last argument.
				String developerLabel 
					= ServiceLocator.getDatabaseService()
						.getDatabaseValue(developerNodeId);
				Calendar timestamp = Calendar.getInstance();
				ServiceLocator.getUserService().recordEvent(
					"6",
					""+projectNodeId, 
					CCalendarUtils.calendarToString(timestamp),
					""+lr.currentUserId, 
					"79",
					developerLabel);
			}
			else
			{
				Calendar timestamp = Calendar.getInstance();
				ServiceLocator.getUserService().recordEvent(
					"6",
					""+projectNodeId, 
					CCalendarUtils.calendarToString(timestamp),
					""+lr.currentUserId, 
					"79",
					"");
			}
	
			// The parent must be a StatisticsPanel2 so that it can reload its developer and change
			// data before the main view refreshes.
			StatisticsPanel2 statPanel = ((StatisticsPanel2)parent);
			statPanel.reloadDeveloper();
			statPanel.reloadChanges();
			
			lr.mainWindow.refreshMainView();
		}
		else
		{
			CUtils.showErrorMessage(panel, 
				lr.translations.getTerm("error.title.Sql_error"), 
				lr.translations.getTerm("error.content.Sql_error"), 
				lr.translations.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}
}
