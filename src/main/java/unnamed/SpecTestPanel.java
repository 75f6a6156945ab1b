/*
 * Lets the user choose the tests linked to a specification and stores that choice. The constructor
 * builds a test tree, checks the nodes whose ids appear among the specification's test children,
 * expands the tree when few are checked, and places it above a button bar. The view and holder
 * setters only store filter state and nodes for callers to read back. submit writes the selected
 * test ids for the parent's id and aborts with an SQL error if the written count differs.
 * Otherwise it records a change, applies the status change and reloads five trees of the main
 * frame.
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

/**
 * Panel in which the tests linked to a specification are selected.
 */

public class SpecTestPanel extends NodeSubPanel
		implements
		CountableNode,
		AppConstants,
		TreeEditorView,
		NodeHolder {

	// Tree of the selectable tests.
	protected TestTreeBuilder filterPanel;
	/**
	 * Returned by isEditable and changed only by setEditable; false until set.
	 */
	private boolean showSelectedOnly = false;

	protected SearchTreeNode rootFilterNode;
	protected String filterId;
	protected String filterName;
	protected boolean filterModified;

	/**
	 * Held for getNode; null until setNode is called.
	 */
	private SearchTreeNode parentNode;

	// Number of tests linked to the node.
	private int nodeCount = 0;

	public SpecTestPanel(
			BaseNodePanel parent,
			String rootText,
			SearchTreeNode root,
			Hashtable docRanges,
			Hashtable groupRanges,
			Node specificationNode
	) {
		super(parent);

		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"disp panel list constructed"
		);

		// The flags add up to 0 + 1 + 2 = 3. The bar is kept only as a local, and its button panel
		// goes to the bottom of the layout.
		ControlBar listPanel =
				new ControlBar(
						0L + 1L +
								2L,
						this
				);

		filterPanel = new TestTreeBuilder(this);
		filterPanel.buildTree(
				(short) 3,
				(short) -1,
				(short) -1,
				root,
				docRanges,
				groupRanges
		);

		Vector checkedNodes = new Vector<>();
		NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath(specificationNode, "test");

		// Counts every test child, including those with no matching tree node, so getObjectCount
		// can exceed the number of checked nodes.
		nodeCount = children.getLength();
		for (int i = 0; i < nodeCount; i++) {
			// Each test child needs a numeric id attribute: a missing one makes getNamedItem
			// return null and throw, and a non-number makes parseInt throw. Type 6 matches the
			// type submit uses to read selected ids.
			String uniqueID =
					TreeNodeData.uniqueIdOf(
							(short) 6,
							Integer.parseInt(
									children.item(i)
											.getAttributes()
											.getNamedItem("id")
											.getNodeValue()
							)
					);

			SearchTreeNode testNode =
					(SearchTreeNode) filterPanel.getNodeTable().get(uniqueID);

			// Tests that are not in the built tree are skipped without notice.
			if (testNode != null) {
				checkedNodes.add(testNode);
			}
		}

		// All the corresponding nodes must be selected.

		filterPanel.setNodesSelectState(checkedNodes, (short) 2);
		filterPanel.getButtonPanel().getUnderlineToggle().setSelected(true);

		// Any exception while hiding the expand and collapse buttons is swallowed, so it does not
		// stop construction.
		try {

			filterPanel.getButtonPanel().expandAllButton.setVisible(false);
			filterPanel.getButtonPanel().collapseAllButton.setVisible(false);
		} catch (Exception e) {
		}

		ActionHandler.applyNodeVisibility(
				(TreeView) this, true
		);

		// Expands only when strictly fewer nodes are checked than the setting; with a limit of 50,
		// 49 checked nodes expand and 50 do not.
		if (checkedNodes.size() < AppContext.settings
				.getMaxNumberSelectedNodesAutoExpanded()) {
			filterPanel.expandAll();
		}

		panel = new JPanel(new BorderLayout());

		panel.setBorder(AppContext.panelBorder);

		panel.add(filterPanel.getPanel(), BorderLayout.CENTER);

		panel.add(listPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public boolean isEditable() {
		return showSelectedOnly;
	}

	@Override
	public BaseTreePanel getTree() {
		return filterPanel;
	}

	@Override
	public SearchTreeNode getSelectedNode() {
		return rootFilterNode;
	}

	@Override
	public SearchTreeNode getNode() {
		return parentNode;
	}

	@Override
	public int getObjectCount() {
		return nodeCount;
	}

	@Override
	public void setEditable(boolean showchk) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"setting showing only selected nodes to " + showchk + "..."
		);

		showSelectedOnly = showchk;
	}

	@Override
	public void setSelectedNode(SearchTreeNode node) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"setting rootFilterTreeNode..."
		);

		rootFilterNode = node;
	}

	@Override
	public void setLabel(String idFilter) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"setting filterId to " + idFilter
		);

		filterId = idFilter;
	}

	@Override
	public void setMessage(String nameFilter) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"setting filterName to " + nameFilter
		);

		filterName = nameFilter;
	}

	@Override
	public void setFilterModified(boolean modified) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"setting isFilterModified to " + modified
		);

		filterModified = modified;
	}

	@Override
	public void setNode(SearchTreeNode node) {
		parentNode = node;
	}

	@Override
	public void dispose() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"cancel pressed"
		);
	}

	@Override
	public void submit() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp spec test]  ",
				"submit pressed"
		);

		// The parent's model must hold a TreeNodeData; its id is the specification id used for the
		// links and the change entry.
		int id =
				((TreeNodeData) parent.getModel().getUserObject()).getId();

		// Updates the links in the database.

		Vector assemblages = filterPanel.getSelectedIds((short) 6);

		// Success means the DAO reports one update per selected id. With 4 ids and a return of 3
		// or -1, the error is shown and the change entry, status change and reloads are skipped.
		int updateAssemblageCount = ServiceRegistry.getUserGroupDao().setSpecificationTests(assemblages, "" + id);
		if(updateAssemblageCount != assemblages.size()) {
			showSqlError();
			return;
		}

		Calendar buffertime = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(buffertime),"" + AppContext.currentUserId,"40", "");

		// The last argument is true only when at least one test is now linked.
		SpecificationUtils.applyStatusChange(parent, panel, id, updateAssemblageCount > 0);

		// Visibility now follows the toggle's current state, rather than the true passed in the
		// constructor.
		ActionHandler.applyNodeVisibility(
				(TreeView) this, filterPanel.getButtonPanel().getUnderlineToggle().isSelected()
		);

		AppContext.mainFrame.reloadSpecificationTree(false);
		AppContext.mainFrame.reloadSutTree();
		AppContext.mainFrame.reloadRequirementTree();
		AppContext.mainFrame.reloadTestTree();
		AppContext.mainFrame.reloadCampaignTree();
	}

	private void showSqlError() {
		CUtils.showErrorMessage(
				panel,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator
						.getTerm("error.content.Sql_error"),
				AppContext.translator
						.getTerm("error.resolution.Check_sql_access"),
				0
		);
	}
}
