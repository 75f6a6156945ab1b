/*
 * A dialog panel that shows a coverage tree and preselects the request nodes listed in an XML
 * fragment. The constructor builds the tree, maps each object element's id to a tree node key,
 * selects the matching nodes and registers the panel with DialogActions. Submit asks the user
 * service to count links for the chosen type 4 ids. Only if every id is counted does it record an
 * event, toggle the parent item's status and refresh the main window.
 */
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

public class SutRequestTreePanel extends BasePanel 
	implements SelectedCountProvider, AppConstants, ProjectContext
{

	protected CoverageTreePanel treePanel;
	private boolean showSelectedOnly = false;
	
	private FilterableTreeNode selectedNode;
	private int selectedCount = 0;

	public SutRequestTreePanel(BasePanel2 parentPanel2, String title, 
		FilterableTreeNode rootNode, Node rootXmlNode, Hashtable objects,
		Hashtable statuses)
	{
		super(parentPanel2);
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "disp panel list constructed");

		ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this); 

		treePanel = new CoverageTreePanel(this);

		// The first buildTree argument is 3 when lr.isFeatureEnabled(305) holds and 5 otherwise;
		// the same check decides below whether the button bar is shown.
		if (lr.isFeatureEnabled(305))
			treePanel.buildTree((short)3, rootNode, objects, statuses);
		else
			treePanel.buildTree((short)5, rootNode, objects, statuses);

		Vector nodeIds = new Vector();
		
		NodeList nodesList = CXmlDocumentFactory.getNodeObjListFromXPath(rootXmlNode, "object");
		// selectedCount counts every object element, including those whose id matches no tree
		// node.
		selectedCount = nodesList.getLength();
		
		for (int i=0; i<selectedCount; i++)
		{			
			// Each element needs a numeric id attribute: a missing one makes getNamedItem return
			// null, and a non-numeric one makes parseInt throw.
			int vid = Integer.parseInt(nodesList.item(i).getAttributes().getNamedItem("id").getNodeValue());
			String key = TestNode.uniqueIdOf((short) 4, vid);
			FilterableTreeNode requestNode = 
				(FilterableTreeNode)treePanel.getNodesByKey().get(key);
			// Ids with no node in the tree are skipped silently.
			if (requestNode != null)
				nodeIds.add(requestNode);
		}

		treePanel.selectKeys(nodeIds, (short) 2);
		treePanel.getButtonPanel().getShowAllBox().setSelected(true);
		
		DialogActions.registerProvider((TreeProvider) this, true);
		
		// The tree is auto-expanded only below the configured limit: with a limit of 50, 12
		// matched nodes expand the whole tree but 50 do not.
		if (nodeIds.size() < lr.settings.getMaxNumberSelectedNodesAutoExpanded())
			treePanel.expandAllFromRoot();
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(lr.panelBorder);
		panel.add(treePanel.getPanel(), BorderLayout.CENTER);
		if (lr.isFeatureEnabled(305))
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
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
	public FilterableTreeNode getModel2()
	{
		return selectedNode;
	}
	
	@Override
	public int getSelectedCount()
	{
		return selectedCount;
	}
	
	@Override
	public void setSelectable(boolean state)
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", 
			"setting showing only selected nodes to "+state+"...");

		showSelectedOnly = state;
	}

	@Override
	public void setModel(FilterableTreeNode model)
	{
		selectedNode = model;
	}
	
	
	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "cancel pressed");
	}
	
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "submit pressed");
		int tid = ((TestNode)parent.getTreeNode().getUserObject()).getId();

		Vector sids = treePanel.getIdsOfType((short) 4);
		int rc = ServiceLocator.getUserService().countLinked(sids, ""+tid);
		
		// Success needs the count to equal the number of ids. Three ids counted as 3 succeed and
		// toggle the status with true, and three counted as 2 show the error. No ids counted as 0
		// also succeed, with false.
		if (rc == sids.size())
		{
			Calendar timestamp = Calendar.getInstance();
			ServiceLocator.getUserService().recordEvent(
				"11", 
				""+tid, 
				CCalendarUtils.calendarToString(timestamp), 
				""+lr.currentUserId, 
				"30", "");
			ItemStatusToggle.toggleStatus(parent, panel, tid, (rc>0));
			
			DialogActions.registerProvider((TreeProvider) this, treePanel.getButtonPanel().getShowAllBox().isSelected());
			
			// Disable Buttons
			lr.mainWindow.setDeleteEnabled(false);
			lr.mainWindow.setEditEnabled(false);
			lr.mainWindow.setCopyEnabled(false);
			lr.mainWindow.setRefreshEnabled(false);
			
			lr.mainWindow.updateMainView();
		}
		else
			showSqlError();
	}

	private void showSqlError()
	{
		CUtils.showErrorMessage(panel, lr.translations.getTerm("error.title.Sql_error"), 
			lr.translations.getTerm("error.content.Sql_error"), 
			lr.translations.getTerm("error.resolution.Check_sql_access"), 0);
	}
}
