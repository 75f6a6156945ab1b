/*
 * Shows a checkbox tree of tests for a campaign, pre-checks the tests listed in listXml, and on
 * submit replaces the campaign's test list with the checked tests plus any suggested parent and
 * child tests. The constructor keeps the listed ids in selectedIds. submit uses them to save the
 * tests that were already listed first, in their original order, followed by the new ones.
 * setEditable and isEditable only set and read the show-only-selected flag. The button bar, and
 * with it the way to submit, appears only when the user has right 706.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.NodeList;

public class CampaignContentPanel extends NodeSubPanel implements AppConstants, TreeView
{
	// components
	private final Vector selectedIds;
	protected TestTreeBuilder nodeTree;
	
	// whether only the selected nodes are shown
	private boolean showingOnlySelected = false;
	

	public CampaignContentPanel(BaseNodePanel parent, String sid, SearchTreeNode rootNode, Hashtable uniqueIdToBqListMap, Hashtable uniqueIdToTreeNodeMap, org.w3c.dom.Node listXml)
  	{
		super(parent);
		
		CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "disp panel list constructed");
		ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);
		
		// extract selected ids
		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(listXml, "//object/@id");

		selectedIds    = new Vector();
		// Integer.parseInt throws NumberFormatException if an id attribute is not numeric, so
		// listXml must carry numeric ids.
		for (int i = 0; i < nodes.getLength(); i++)
			selectedIds.add(Integer.parseInt(nodes.item(i).getNodeValue()));
		
		// build tree
		nodeTree = new TestTreeBuilder(this);
		// build standard tree
		if (AppContext.hasRight(706))
			nodeTree.buildTree((short) 8, (short) 7, (short) 7, rootNode, uniqueIdToBqListMap, uniqueIdToTreeNodeMap);
		else	nodeTree.buildTree((short) 2, (short) 7, (short) 7, rootNode, uniqueIdToBqListMap, uniqueIdToTreeNodeMap);
		
		// check all nodes which belongs to given list
		Vector selectedTreeNods = new Vector();
		org.w3c.dom.NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(listXml, "object");

		for (int i = 0; i < items.getLength(); i++)
		{
			// Each listed id is turned into a type-6 unique id and looked up in the tree's node
			// table; ids with no node in the tree are skipped, so they start unchecked.
			String uniqueId = TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(items.item(i).getAttributes().getNamedItem("id").getNodeValue()));
			SearchTreeNode testNode = (SearchTreeNode )nodeTree.getNodeTable().get(uniqueId);

			if (testNode != null)	selectedTreeNods.add(testNode);
		}

		nodeTree.setNodesSelectState(selectedTreeNods, (short) 2);
		
		// Only a CampaignViewPanel parent is given the category nodes.
		if (parent instanceof CampaignViewPanel)
		{
			((CampaignViewPanel)parent).setAttachedNodes(nodeTree.getCategoryNodes(true));
		}
			
		nodeTree.getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(this, true);	

		// Expands the whole tree only when fewer nodes are checked than the configured limit; with
		// a limit of 50, 12 checked nodes expand the tree and 50 leave it collapsed.
		if (selectedTreeNods.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) nodeTree.expandAll();
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.defaultBorder);
		panel.add(nodeTree.getPanel(), BorderLayout.CENTER);
		if (AppContext.hasRight(706)) panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);	
  	}

	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "cancel pressed");
	}
	

	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "submit pressed");

		// The model's user object is the campaign whose id replaceCampaignTests writes to.
		TreeNodeData tnd = (TreeNodeData)getNodePanel().getModel().getUserObject();

		// retrieve selected testcases
		Vector testIds = nodeTree.getSelectedIds((short) 6);

		// An empty selection shows an error and saves nothing, so a campaign cannot be emptied
		// through this panel.
		if (testIds.size() == 0)
		{
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.test"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), JOptionPane.OK_OPTION);
			return;
		}
		
		// finally add parents/children as needed
		Vector fillerIds = AppUtilities.suggestParentTests (panel, testIds);
		Vector parentIds = AppUtilities.suggestChildTests   (panel, testIds);

		if (fillerIds != null) testIds.addAll(fillerIds);			
		if (parentIds != null) testIds.addAll(parentIds);			
			
		// retrieve items to be saved (previously selected items first)
		Vector itemsToSave = new Vector();
		
		// Previously listed tests that are still wanted come first in their original order; for
		// example, selectedIds [5, 3] with testIds [3, 7, 5, 9] gives itemsToSave [5, 3, 7, 9].
		if (selectedIds != null)
			for (int i = 0; i < selectedIds.size(); i++)
			{
				int id = ((Integer)selectedIds.get(i)).intValue();
				
				if (testIds.contains(id)) 	
				{
					if (!itemsToSave.contains(id)) itemsToSave.add(id);
					// removeElement removes only the first occurrence; a repeated id left in
					// testIds is skipped by the contains check in the next loop.
					testIds.removeElement(id);
				}
			}
		
		for (int i = 0; i < testIds.size(); i++)
		{
			int id = ((Integer)testIds.get(i)).intValue();

			if (!itemsToSave.contains(id)) itemsToSave.add(id);
		}

		int rows = ServiceRegistry.getUserGroupDao().replaceCampaignTests(itemsToSave, tnd.getId() + "");

		// If the DAO reports a different row count, the mismatch is traced and the method returns
		// without reloading or reselecting the campaign tree.
		if (rows != itemsToSave.size())
		{
			CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + rows + " - should be " + itemsToSave.size() + " !!!");
			return;
		}

		AppContext.mainFrame.reloadCampaignTree();

		// refresh node
		String uniqueId = tnd.getUniqueId();
		// The campaign node is looked up by unique id after the reload and then selected in the
		// campaign tree.
		SearchTreeNode tn = (SearchTreeNode)AppContext.getCampaignNodes().get(uniqueId);
		AppContext.mainFrame.getCampaignTree().getTree().selectNode(tn);

	}


	// abstract methods implementations
	@Override
	public boolean isEditable()
	{
		// Reports the show-only-selected flag that setEditable stores.
		return showingOnlySelected;
	}


	@Override
	public BaseTreePanel getTree()
	{
		return nodeTree;
	}
  
  
	@Override
  	public void setEditable(boolean editable)
  	{  
  		CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "setting showing only selected nodes to " + editable + "...");

		showingOnlySelected = editable;
  	}
}
