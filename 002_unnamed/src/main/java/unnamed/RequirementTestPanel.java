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
 * Panel for assigning test cases to a requirement. A {@link TestTreePanel}
 * shows the test tree, with the currently assigned test cases selected.
 */
public class RequirementTestPanel extends BasePanel
		implements SelectedCountProvider, TreePanelView, AppConstants,
		ProjectContext
{
	/**
	 * Panel for displaying and selecting test cases.
	 */
	protected TestTreePanel filterTreeController;
	
	/**
	 * Flag that indicates whether only selected nodes should be shown.
	 */
	private boolean showOnlySelected = false;
	
	/**
	 * Root filter node. Kept in sync by {@link #setSelectedNode(FilterableTreeNode)}.
	 */
	protected FilterableTreeNode rootFilterNode;

	/**
	 * Id associated with the current filter. Kept in sync by {@link #setStatus(String)}.
	 */
	protected String filterId;

	/**
	 * Name of current filter. Kept in sync by {@link #setTitle(String)}.
	 */
	protected String filterName;

	/**
	 * Reflects whether or not the current filter has been modified. Kept in
	 * sync by {@link #setEditable(boolean)}.
	 */
	protected boolean filterModified;

	/**
	 * Filter node kept in sync by {@link #setModel(FilterableTreeNode)}.
	 */
	private FilterableTreeNode filterNode;
	
	/**
	 * Number of nodes originally assigned to the requirement.
	 */
	private int selectedCount = 0;
	
	/**
	 * Constructs and initializes the panel.
	 * @param parent the parent of this composite panel.
	 * @param id ID of the requirement whose tests are to be assigned.
	 * @param rootNode root node of the tree that holds the candidate test cases.
	 * @param keyMap lookup table for nodes.
	 * @param typeMap second lookup table passed to the tree.
	 * @param doc XML node listing the objects that are to be initially selected.
	 */
	public RequirementTestPanel(BasePanel2 parent, String id, FilterableTreeNode rootNode,
			Hashtable keyMap, Hashtable typeMap, Node doc)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "disp panel list constructed");

		// The flag value passed to the control bar is 3 (0 + 1 + 2).
		ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

		// left panel is always a reference tree of test cases
		filterTreeController = new TestTreePanel(this);
		// Feature 411 picks the first setupTree argument (3 when enabled, 2 otherwise) and also
		// decides whether the control bar is added at the bottom.
		if (AppContext.isFeatureEnabled(411))
		{
			filterTreeController.setupTree (
				(short) 3,
				(short) -1, (short) -1,
				rootNode, keyMap, typeMap);
		}
		else
		{
			filterTreeController.setupTree (
				(short) 2,
				(short) -1, (short) -1,
				rootNode, keyMap, typeMap);
		}

		// determine selected nodes
		Vector selectedObjects = new Vector();
		// Each "object" element counts once. An empty list gives a count of 0 and no selections.
		NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "object");
		// selectedCount counts the XML entries, not the nodes found in the tree, so it can exceed
		// selectedObjects.size().
		selectedCount = objects.getLength();
		for (int i=0; i<selectedCount; i++)
		{
			// Every object must carry an integer "id" attribute. A missing or non-numeric one ends
			// construction with an exception.
			String uniqueId = TestNode.uniqueIdOf(
				(short) 6, 
				Integer.parseInt(objects.item(i).getAttributes().getNamedItem("id").getNodeValue())); 
			FilterableTreeNode node = (FilterableTreeNode)
				filterTreeController.getNodesByKey().get(uniqueId);
			// Ids with no node in the tree's key map are skipped without notice.
			if (node != null) selectedObjects.add(node);
		}

		// register the selections and display them for the user
		filterTreeController.setSelectedNodes(selectedObjects, (short) 2);
		filterTreeController.getButtonPanel().getSelectOnlyBox().setSelected(true);

		// hide the expand and collapse buttons
		try
		{
			// Any exception while hiding these buttons, such as one that is not present, is
			// ignored and construction goes on.
			filterTreeController.getButtonPanel().getExpandAllButton().setVisible(false);
			filterTreeController.getButtonPanel().getCollapseAllButton().setVisible(false);
		}
		catch (Exception e) { }
		
		DialogActions.refreshTreeState((TreeProvider) this, true);
		// Expansion needs strictly fewer selections than the limit. With a limit of 50, 49
		// selections expand and 50 do not.
		if (selectedObjects.size() < AppContext.treeSettings.getMaxNumberSelectedNodesAutoExpanded())
		{
			filterTreeController.expandInitially();
		}

		// main display panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(filterTreeController.getPanel(), BorderLayout.CENTER);
		
		// bottom panel shows control panel if required
		if (AppContext.isFeatureEnabled(411))
		{
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	
////////////////////
// INTERFACES
////////////////////
	
	/**
	 * Tells whether only selected nodes are shown.
	 */
	@Override
	public boolean isSingleSelection()
	{
		return showOnlySelected;
	}
	
	/**
	 * Returns the test tree panel.
	 */
	@Override
	public NodeTree getModel()
	{
		return filterTreeController;
	}
	
	/**
	 * Returns {@link #rootFilterNode}.
	 */
	@Override
	public FilterableTreeNode getSelectedNode()
	{
		return rootFilterNode;
	}

	/**
	 * Returns {@link #filterNode}.
	 */
	@Override
	public FilterableTreeNode getModel2()
	{
		return filterNode;
	}

	/**
	 * Accessor method for {@link #selectedCount}.
	 */
	@Override
	public int getSelectedCount()
	{
		return selectedCount;
	}

////////////////////
// INTERFACES SETTERS
////////////////////

	/**
	 * Sets {@link #showOnlySelected}.
	 */
	@Override
	public void setSelectable(boolean selected)
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "setting showing only selected nodes to " + selected + "...");
		showOnlySelected = selected;
	}

	/**
	 * Sets {@link #rootFilterNode}.
	 */
	@Override
	public void setSelectedNode(FilterableTreeNode newFilterNode)
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "setting rootFilterTreeNode...");
		this.rootFilterNode = newFilterNode;
	}

	/**
	 * Sets {@link #filterId}.
	 */
	@Override
	public void setStatus(String id)
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "setting filterId to " + id);
		this.filterId = id;
	}

	/**
	 * Sets {@link #filterName}.
	 */
	@Override
	public void setTitle (String title)
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "setting filterName to " + title);
		this.filterName = title;
	}

	/**
	 * Sets {@link #filterModified}.
	 */
	@Override
	public void setEditable(boolean enabled)
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "setting isFilterModified to " + enabled);
		this.filterModified = enabled;
	}

	/**
	 * Sets {@link #filterNode}.
	 */
	@Override
	public void setModel(FilterableTreeNode rootNode)
	{
		this.filterNode = rootNode;
	}

////////////////////
// BASEPANEL2 ACTIONS
////////////////////

	/**
	 * Close action invoked when user cancels the dialog; only traces.
	 */
	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "cancel pressed");
	}

	/**
	 * Writes the updated assignments to the requirements database.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true,
			"[disp req test ]  ", "submit pressed");
		
		// The requirement id comes from the parent's tree node, whose user object must be a
		// TestNode.
		int id = ((TestNode)
				parent.getTreeNode().
				getUserObject()).
				getId();

		// update database of requirements
		Vector objects = filterTreeController.getSelectedNodesOfType(
			(short) 6);
		int n = ServiceLocator.getUserService().countUpdatedNodes(
			objects,
			"" + id);
		// Any difference between updated and selected counts is treated as failure and returns
		// before the audit entry and tree refresh. An empty selection with 0 updates passes.
		if (n != objects.size())
		{
			showSqlError();
			return ;
		}

		// update view of requirements
		if (AppContext.requirementSettings.getRequirementSelection().equals("Integrated"))
		{
			Calendar calendar = Calendar.getInstance();
			ServiceLocator.getUserService().insertAuditEntry(
				"4",
				"" + id,
				CCalendarUtils.calendarToString (calendar),
				"" + AppContext.currentUserId,
				"40",
				"");
			RequirementUtils.applyRequirementUpdate(
				parent, panel, id, (n > 0));
		}

		// reset the tree
		DialogActions.refreshTreeState((TreeProvider) this,
			filterTreeController.getButtonPanel().getSelectOnlyBox().isSelected());
		AppContext.mainWindow.setSaveEnabled(false);
		AppContext.mainWindow.setDeleteEnabled(false);
		AppContext.mainWindow.setEditEnabled(false);
		AppContext.mainWindow.refreshToolbar();
		
		// always disallow running on nodes
		AppContext.mainWindow.setRunEnabled(false);
	}

	/**
	 * Error dialog to display when database is unreachable.
	 */
	private void showSqlError()
	{
		// Also shown when the updated count differs from the selection size.
		CUtils.showErrorMessage(
			panel,
			AppContext.translator.getTerm (
				"error.title.Sql_error"),
			AppContext.translator.getTerm (
				"error.content.Sql_error"),
			AppContext.translator.getTerm (
				"error.resolution.Check_sql_access"),
			0);
	}
}
