/*
 * Shows the defect tree in a dialog and preselects the defects already linked to the owner's node.
 * On submit it links the chosen ones. The constructor fetches the linked-defect XML and the defect
 * tree, indexes the tree and marks each linked id found in the index. It then switches the view to
 * show only selected nodes and lays out the tabbed tree above the ControlBar. submit calls the
 * link service and, on success, refreshes the owner and the main window before closing.
 * setSelectable sets the flag that isSingleSelection returns.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinkedDefectsPanel extends BasePanel2 implements TreeProvider, IConstantsResults {
	protected TreeTablePanel selectionTree;
	private final ControlBar toolbar;
	private boolean showOnlySelected = false;
	private final int objectId;
	private final ExploratorySessionPanel owner;

    public LinkedDefectsPanel(ExploratorySessionPanel owner) {
		this.owner = owner;

		// The owner's node id serves twice: it is the key for fetching existing links, and it is
		// the single id passed to the link call in submit.
		objectId = owner.getNodeId();

		Node root = CXmlDocumentFactory.createXMLDoc(
				ServiceLocator.getExplorationService().getLinkedDefects("" + objectId)).getFirstChild();

		// Initialize the toolbar panel
		long enabledButtons = 0L + 1L + 2L;
		toolbar = new ControlBar(enabledButtons, this);

		// Initialize the tree panels
		selectionTree = new TreeTablePanel(this);

		FilterableTreeNode root_item = ServiceLocator.getDefectService().getDefectTree(true);
		Hashtable fulfillmentStats = new Hashtable();
		Hashtable labelDetails = new Hashtable();
		// indexNodes fills both tables from the tree before buildTree receives them together with
		// the root.
		NodeTree.indexNodes(root_item, fulfillmentStats, labelDetails);

		selectionTree.buildTree((short) 1, root_item, fulfillmentStats,
				labelDetails);

		Vector select_items = new Vector();
		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(root,
				"object");

		// Each object element's id attribute becomes a unique id of type code 10, which is looked
		// up in the tree index. Ids with no node in the index are skipped, so the preselection can
		// hold fewer entries than the XML lists.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			NamedNodeMap attributes = node.getAttributes();
			Node id = attributes.getNamedItem("id");
			String item_utid = TestNode.uniqueIdOf((short) 10,
					Integer.parseInt(id.getNodeValue()));

			FilterableTreeNode item_fc2_node = (FilterableTreeNode) selectionTree
					.getNodeIndex().get(item_utid);
			if (item_fc2_node != null)
				select_items.add(item_fc2_node);
		}
		selectionTree.selectNodes(select_items, (short) 2);

		selectionTree.getTreeToolbar().getShowSelectedButton().setSelected(true);
		DialogActions.applyShowSelectedOnly(this, true);
		// With a preference value of 50, three preselected nodes expand the whole tree, while 50
		// or more leave it collapsed.
		if (select_items.size() < AppContext.preferences
				.getMaxNumberSelectedNodesAutoExpanded()) {
			selectionTree.expandAll();
		}

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tabbedPane.addTab(AppContext.translator.getTerm("label.Linked_defects"),
				null, selectionTree.getTreePanel(),
				AppContext.translator.getTerm("tooltip.item._link_to",
						"element.some_defects"));

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tabbedPane, BorderLayout.CENTER);
		panel.add(toolbar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true,
				"[panel dfct ch ]  ", "cancel pressed");
		DialogActions.closeDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true,
				"[panel dfct ch ]  ", "submit pressed");

		// Only selected nodes of type code 10 are sent, paired with a one-element list that holds
		// objectId.
		Vector<FilterableTreeNode> selected_rqmt = selectionTree
				.getSelectedNodes((short) 10);
		Vector<Integer> selected_defect = new Vector<Integer>();
		selected_defect.add (Integer.valueOf(objectId));

		int res = ServiceLocator.getLinkService().linkDefectsToSessions(
				selected_rqmt, selected_defect);
		// A result of -1 shows the SQL error and returns without closing, so the dialog stays
		// open; any other value counts as success.
		if (res == -1) {
			showSqlError();
			return;
		}

		// The owner and the main window are refreshed before the dialog closes.
		owner.refreshDefects();
		AppContext.mainWindow.refreshDisplay();
		DialogActions.closeDialog();
	}

	private void showSqlError() {
		CUtils.showErrorMessage(
				panel,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Check_sql_access"),
				0);
	}

	@Override
	public NodeTree getModel() {
		return selectionTree;
	}

	@Override
	public boolean isSingleSelection() {
		return showOnlySelected;
	}

	public ControlBar getToolbar() {
		return toolbar;
	}

	@Override
	public void setSelectable(boolean selectable) {
		CTraceUtils.trace((short) 3, true,
				"[panel crt camp]  ", "setting showing only selected nodes...");
		// Only the flag changes here; isSingleSelection reads it on later calls.
		showOnlySelected = selectable;
	}
}
