package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A model of a panel designed to allow the assignation of a test to one or multiple specifications.
 */
public class RequirementSpecificationsPanel extends NodeSubPanel implements CountableNode, AppConstants {
	/**
	 * Tree holding the specification nodes; submit() reads the selected ids from it.
	 */
	protected SpecTreePanel treePanel;
	private boolean showOnlySelected = false;
	private int specCount = 0;

	/**
	 * Creation of a panel designed to allow the assignation of a test to one or multiple specifications.
	 * 
	 * @param parentPanel
	 *            parent panel
	 * @param testName
	 *            the name of the test
	 * @param mainNode
	 *            the root node of the tree
	 * @param testNodes
	 *            the XML node listing the specifications linked to the test
	 * @param m2
	 *            first node table of the tree
	 * @param m3
	 *            second node table of the tree
	 */
	public RequirementSpecificationsPanel(BaseNodePanel parentPanel, String testName, SearchTreeNode mainNode, Node testNodes, Hashtable m2, Hashtable m3) {
		super(parentPanel);
		CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "disp panel list constructed");

		ControlBar buttonBar = new ControlBar(0L + 1L + 2L,
				this);

		treePanel = new SpecTreePanel(this);
		treePanel.buildTree((short) 3, mainNode, m2, m3);

		Vector vec = new Vector();

		// select the nodes corresponding to the requirement specifications
		// associated to the test
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(testNodes, "specification");
		// Counts every <specification> entry, including ids that have no node in the tree, so
		// getObjectCount() can exceed the number of selected nodes.
		specCount = list.getLength();
		for (int k = 0; k < specCount; k++) {
			// Each entry needs an integer "id" attribute, or parseInt throws and construction
			// fails. The key is built with type 5 to match the keys in the tree's node table.
			String id = TreeNodeData.uniqueIdOf((short) 5, Integer.parseInt(list.item(k).getAttributes().getNamedItem("id")
					.getNodeValue()));
			SearchTreeNode node = (SearchTreeNode) treePanel.getNodeTable().get(id);
			// Ids with no matching tree node are skipped without notice.
			if (node != null) vec.add(node);

		}

		// selection of the nodes
		treePanel.setNodesSelectState(vec, (short) 2);
		// The box is ticked and the filter applied so the panel opens showing only the
		// specifications already linked.
		treePanel.getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(this, true);
		// The root is expanded only when fewer nodes are selected than the preference limit. For
		// example, with a limit of 50, 12 selected nodes expand it and 50 do not.
		if (vec.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			treePanel.expandRoot();

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(treePanel.getPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Returns whether only the selected nodes are shown.
	 * 
	 * @return <code>true</code> if only the selected nodes are shown
	 */
	@Override
	public boolean isEditable() {
		// Reports the show-only-selected flag set through setEditable().
		return showOnlySelected;
	}

	/**
	 * Returns the tree model on which is based this model.
	 * 
	 * @return the tree model
	 */
	@Override
	public BaseTreePanel getTree() {
		return treePanel;
	}

	/**
	 * Returns the number of specifications listed for the test.
	 * 
	 * @return the number of specifications listed for the test
	 */
	@Override
	public int getObjectCount() {
		return specCount;
	}

	/**
	 * Sets whether only the selected nodes are shown.
	 * 
	 * @param showOnlySelected
	 *            <code>true</code> to show only the selected nodes
	 */
	@Override
	public void setEditable(boolean showOnlySelected) {
		CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "setting showing only selected nodes to " + showOnlySelected + "...");
		this.showOnlySelected = showOnlySelected;
	}

	/**
	 * Implementation of all the action to be taken if the operation is cancelled.
	 */
	@Override
	public void dispose() {
		CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "cancel pressed");
	}

	// VALIDATE

	/**
	 * Implementation of all the action to be taken if the operation is validated.
	 */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "submit pressed");

		// retrieve the test id
		int testId = ((TreeNodeData) parent.getModel().getUserObject()).getId();
		Vector ids = treePanel.getSelectedIds((short) 5);

		// add link between specs and Test in DB
		int resultCode = ServiceRegistry.getUserGroupDao().setRequirementSpecifications(ids, "" + testId);
		// A partial link count counts as a failure. This return skips the log and the dispatcher
		// cleanup, so the panel stays open. An empty selection gives 0 == 0 and continues.
		if (resultCode != ids.size()) {
			showSqlError();
			return;
		}

		// The log entry and applyRequirementFlag run only in "Integrated" requirement selection mode.
		// The last argument is false when nothing was linked.
		if (AppContext.requirementConfProperties.getRequirementSelection().equals("Integrated")) {
			// insert log
			Calendar now = Calendar.getInstance();
			ServiceRegistry.getUserGroupDao().insertChange("4", testId + "", CCalendarUtils.calendarToString(now), AppContext.currentUserId + "",
					"20", "");

			RequirementCodes.applyRequirementFlag(parent, panel, testId, resultCode > 0);
		}

		// clean dispatcher
		ActionHandler.applyNodeVisibility(this, treePanel.getButtonPanel().getUnderlineToggle().isSelected());
		AppContext.mainFrame.reloadSpecificationTree(false);
		AppContext.mainFrame.reloadSutTree();
		AppContext.mainFrame.reloadRequirementTree();
		AppContext.mainFrame.reloadTestTree();
		AppContext.mainFrame.reloadCampaignTree();
	}

	/**
	 * Shows an error message to the user.
	 */
	private void showSqlError() {
		CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
	}
}
