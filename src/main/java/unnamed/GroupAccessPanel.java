/*
 * Edits which items a user group may access: one selectable copy of each global tree (SUTs,
 * specifications, tests, campaigns, projects, users, agents, documents, SQL reports, plus
 * requirements and defects when their tracking type is 1 or 2) sits on its own tab of a left-side
 * tabbed pane. On submit, collectItems gathers the selected ids from every tab into three vectors,
 * which are written to the group through the user-group DAO. A change record is then inserted,
 * every tab switches its underline toggle on, and the main frame reloads its trees. The selected
 * tab index is kept in AppContext so the next panel opens on the same tab.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class GroupAccessPanel extends NodeSubPanel implements AppConstants, ChangeListener, TreeView {
	protected NodeTreePanel panel4;
	/**
	 * Exposed through isEditable and setEditable; in this class only those two methods read or
	 * write it.
	 */
	private boolean showingOnlySelected = false;
	/**
	 * Filled by collectItems with the ids selected on every tab, in merge order and with no
	 * duplicate removal; sent to setUserGroupFolders on submit.
	 */
	private Vector allItems;
	/**
	 * Filled by collectItems from the user and SUT tabs, passed through removeDuplicates; sent to
	 * replaceCompaniesOfUserGroup on submit.
	 */
	private Vector defectItems;
	/**
	 * Filled by collectItems from the test tab, passed through removeDuplicates; sent to
	 * replaceCategoriesOfUserGroup on submit.
	 */
	private Vector testItems;
	SelectedNodesTreeTab userTree;
	SelectedNodesTreeTab sutTree;
	SelectedNodesTreeTab agentTree;
	SelectedNodesTreeTab documentTree;
	/**
	 * Null when hasRequirements is false; every use in this class is guarded by that flag, but
	 * getRequirementTree hands it out as it is.
	 */
	SelectedNodesTreeTab requirementTree;
	SelectedNodesTreeTab specificationTree;
	SelectedNodesTreeTab projectTree;
	SelectedNodesTreeTab campaignTree;
	SelectedNodesTreeTab testTree;
	/**
	 * Null when hasDefects is false; every use in this class is guarded by that flag, but
	 * getDefectTree and getDefectTables hand it out as it is.
	 */
	SelectedNodesTreeTab defectTree;
	SelectedNodesTreeTab sqlReportTree;
	/**
	 * Set only in the constructor, when the requirement tracking type is 1 or 2; it decides
	 * whether the requirement tab is built, collected, toggled and reloaded.
	 */
	boolean hasRequirements = false;
	/**
	 * Set only in the constructor, when the bug tracking type is 1 or 2; it decides whether the
	 * defect tab is built, collected, toggled and reloaded.
	 */
	boolean hasDefects = false;

	public GroupAccessPanel(BaseNodePanel parent, String group, Node xmf, Node root, Node users) {
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp grp acc  ]  ", "disp panel list constructed");
		ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
		// Every tab works on the tree that cloneTree returns for the matching AppContext root;
		// registerAll then fills a key table and a name table for it. The same type code given
		// here is given again to that tab's SelectedNodesTreeTab.
		SearchTreeNode sutRoot = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
		Hashtable sutKeyHash = new Hashtable();
		Hashtable sutNameHash = new Hashtable();
		BaseTreePanel.registerAll(sutRoot, sutKeyHash, sutNameHash);

		SearchTreeNode requirementRoot = null;
		Hashtable requirementKeyHash = null;
		Hashtable requirementNameHash = null;
		// The requirement tree, its tables and its tab exist only for tracking type 1 or 2;
		// otherwise the three locals stay null and hasRequirements stays false.
		if (AppContext.requirementTrackingType == 1 || AppContext.requirementTrackingType == 2) {
			this.hasRequirements = true;
			requirementRoot = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
			requirementKeyHash = new Hashtable();
			requirementNameHash = new Hashtable();
			BaseTreePanel.registerAll(requirementRoot, requirementKeyHash, requirementNameHash);
		}
		// With the specification tab off no tree panel holds the specification root, so it is loaded here.
		SearchTreeNode specificationRoot = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
		Hashtable specificationKeyHash = new Hashtable();
		Hashtable specificationNameHash = new Hashtable();
		BaseTreePanel.registerAll(specificationRoot, specificationKeyHash, specificationNameHash);

		SearchTreeNode testRoot = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
		Hashtable testKeyHash = new Hashtable();
		Hashtable testNameHash = new Hashtable();
		BaseTreePanel.registerAll(testRoot, testKeyHash, testNameHash);

		SearchTreeNode campaignRoot = BaseTreePanel.cloneTree((short) 8, AppContext.getCampaignRoot());
		Hashtable campaignKeyHash = new Hashtable();
		Hashtable campaignNameHash = new Hashtable();
		BaseTreePanel.registerAll(campaignRoot, campaignKeyHash, campaignNameHash);

		SearchTreeNode defectRoot = null;
		Hashtable defectKeyHash = null;
		Hashtable defectNameHash = null;
		// Same pattern for defects, driven by bugTrackingType: with any other type the locals stay
		// null and no defect tab is built.
		if (AppContext.bugTrackingType == 1 || AppContext.bugTrackingType == 2) {
			this.hasDefects = true;
			defectRoot = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
			defectKeyHash = new Hashtable();
			defectNameHash = new Hashtable();
			BaseTreePanel.registerAll(defectRoot, defectKeyHash, defectNameHash);
		}

		SearchTreeNode projectRoot = BaseTreePanel.cloneTree((short) 6, AppContext.getProjectRoot());
		Hashtable projectKeyHash = new Hashtable();
		Hashtable projectNameHash = new Hashtable();
		BaseTreePanel.registerAll(projectRoot, projectKeyHash, projectNameHash);

		SearchTreeNode userRoot = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable userKeyHash = new Hashtable();
		Hashtable userNameHash = new Hashtable();
		BaseTreePanel.registerAll(userRoot, userKeyHash, userNameHash);

		SearchTreeNode agentRoot = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
		Hashtable agentKeyHash = new Hashtable();
		Hashtable agentNameHash = new Hashtable();
		BaseTreePanel.registerAll(agentRoot, agentKeyHash, agentNameHash);

		SearchTreeNode documentRoot = BaseTreePanel.cloneTree((short) 10, AppContext.getDocumentRoot());
		Hashtable docKeyHash = new Hashtable();
		Hashtable docNameHash = new Hashtable();
		BaseTreePanel.registerAll(documentRoot, docKeyHash, docNameHash);

		// Like the specification root, loaded here when its tab (licensed) holds no tree panel.
		SearchTreeNode sqlReportRoot = BaseTreePanel.cloneTree((short) 11, AppContext.getSqlReportRoot());
		Hashtable sqlReportKeyHash = new Hashtable();
		Hashtable sqlReportNameHash = new Hashtable();
		BaseTreePanel.registerAll(sqlReportRoot, sqlReportKeyHash, sqlReportNameHash);

		// Tabs are added in a fixed order: SUTs, requirements if present, specifications, tests,
		// campaigns, defects if present, projects, users, agents, documents, SQL reports. The pane
		// therefore has 9 tabs with neither optional tree and 11 with both, and the stored tab
		// index refers to this order.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
		tabbedPane.setBorder(AppContext.panelBorder);

		// The last argument differs between tabs: the SUT and user tabs get root, the test tab
		// gets users, and every other tab gets null.
		sutTree = new SelectedNodesTreeTab(getNodePanel(), (short) 2, null, sutRoot, sutKeyHash,
				sutNameHash, xmf, root);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SUT_24x24"), sutTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Suts"));

		if (this.hasRequirements) {
			requirementTree = new SelectedNodesTreeTab(getNodePanel(), (short) 4, null, requirementRoot,
					requirementKeyHash, requirementNameHash, xmf, null);
			tabbedPane.addTab(null, IconLoader.getPreloadedIcon("REQUIREMENT_24x24"),
					requirementTree.getPanel(), AppContext.translator.getTerm("element._tree", "element.Requirements"));
		}

		specificationTree = new SelectedNodesTreeTab(getNodePanel(), (short) 5, null,
				specificationRoot, specificationKeyHash, specificationNameHash, xmf, null);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SPECIFICATION_24x24"),
				specificationTree.getPanel(), AppContext.translator.getTerm("element._tree", "element.Specifications"));
		testTree = new SelectedNodesTreeTab(getNodePanel(), (short) 7, null, testRoot, testKeyHash,
				testNameHash, xmf, users);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("TEST_24x24"), testTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Tests"));
		campaignTree = new SelectedNodesTreeTab(getNodePanel(), (short) 8, null, campaignRoot,
				campaignKeyHash, campaignNameHash, xmf, null);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("CAMPAIGN_24x24"), campaignTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Campaigns"));
		if (this.hasDefects) {
			defectTree = new SelectedNodesTreeTab(getNodePanel(), (short) 9, null, defectRoot, defectKeyHash,
					defectNameHash, xmf, null);
			tabbedPane.addTab(null, IconLoader.getPreloadedIcon("DEFECT_24x24"), defectTree.getPanel(),
					AppContext.translator.getTerm("element._tree", "element.Defects"));
		}
		projectTree = new SelectedNodesTreeTab(getNodePanel(), (short) 6, null, projectRoot, projectKeyHash,
				projectNameHash, xmf, null);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("PROJECT_24x24"), projectTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Projects"));
		userTree = new SelectedNodesTreeTab(getNodePanel(), (short) 1, null, userRoot, userKeyHash,
				userNameHash, xmf, root);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("USER_24x24"), userTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Users"));
		agentTree = new SelectedNodesTreeTab(getNodePanel(), (short) 3, null, agentRoot, agentKeyHash,
				agentNameHash, xmf, null);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("AGENT_24x24"), agentTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Agents"));
		documentTree = new SelectedNodesTreeTab(getNodePanel(), (short) 10, null, documentRoot, docKeyHash,
				docNameHash, xmf, null);
		tabbedPane.addTab(null, IconLoader.getPreloadedIcon("DOCUMENT_24x24"), documentTree.getPanel(),
				AppContext.translator.getTerm("element._tree", "element.Documents"));
    sqlReportTree = new SelectedNodesTreeTab(getNodePanel(), (short) 11, null, sqlReportRoot,
        sqlReportKeyHash, sqlReportNameHash, xmf, null);
    tabbedPane.addTab(null, IconLoader.getPreloadedIcon("SQLREPORT_24x24"), sqlReportTree.getPanel(),
        AppContext.translator.getTerm("element._tree", "element.Sql_reports"));
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
		this.panel.add(tabbedPane, BorderLayout.CENTER);
		// Without an xmf node the ControlBar built above is never added, so the panel shows only
		// the tabbed pane.
		if (xmf != null) {
			this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
		}
		// this to update selected tab index when user clicks on tab
		tabbedPane.addChangeListener(this);
		try {
			// If the stored index is outside this pane's range, JTabbedPane throws
			// IndexOutOfBoundsException, which is caught so the default first tab stays selected;
			// for example, index 10 saved while 11 tabs existed, now opened with 9 tabs. The
			// listener is already registered, so a valid change fires stateChanged and writes the
			// same index back.
			tabbedPane.setSelectedIndex(AppContext.groupAccessTabIndex);
		} catch (Exception e) {
		}
	}

	// OPERATIONS
	// ========================================================================

	// ++ "viewable" operations
	// =====================================

	@Override
	public BaseTreePanel getTree() {
		return this.panel4;
	}

	// ++ getter/setter
	// ================================

	// -- isEditable & setEditable
	// ---------------------------------------------------

	@Override
	public boolean isEditable() {
		// Reports the flag stored by setEditable, not any editing state of the trees.
		return showingOnlySelected;
	}

	@Override
	public void setEditable(boolean isEditable) {
		CTraceUtils.trace((short) 3, true, "[disp grp acc  ]  ",
				"setting showing only selected nodes to " + isEditable + "...");
		// Only stores the flag; no tab is updated here.
		this.showingOnlySelected = isEditable;
	}

	// -- GO & CANCEL
	// -----------------------------------------------------------------

	@Override
	public void dispose() {
		// Cancel only traces; the selections on the tabs are left as they are.
		CTraceUtils.trace((short) 3, true, "[disp grp acc  ]  ",
				"cancel pressed");
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp grp acc  ]  ",
				"submit pressed");

		// The selection is read fresh from the tabs before anything is written.
		this.collectItems();
		// The group id comes from the TreeNodeData user object of the parent panel's model node.
		int groupId = ( (TreeNodeData) this.parent.getModel().getUserObject()).getId();

		int allAccess = 0;
		int defectAccess = 0;
		int testAccess = 0;
		// Each DAO call returns a count that must equal the number of items sent. A mismatch shows
		// the SQL error dialog and returns at once, so later writes, the change record and the
		// reloads are skipped while earlier writes stay done; for example, 5 ids sent and 4
		// reported means the defect and test writes never run. An empty vector skips its call, so
		// nothing is sent for it.
		if (this.allItems.size() > 0) {
			allAccess = ServiceRegistry.getUserGroupDao().setUserGroupFolders(this.allItems, groupId + "");
			if (allAccess != allItems.size()) {
				this.showSqlError();
				return;
			}
		}
		if (this.defectItems.size() > 0) {
			defectAccess = ServiceRegistry.getUserGroupDao().replaceCompaniesOfUserGroup(this.defectItems, groupId + "");
			if (defectAccess != this.defectItems.size()) {
				this.showSqlError();
				return;
			}
		}
		if (this.testItems.size() > 0) {
			testAccess = ServiceRegistry.getUserGroupDao().replaceCategoriesOfUserGroup(this.testItems, groupId + "");
			if (testAccess != this.testItems.size()) {
				this.showSqlError();
				return;
			}
		}
		// if all is well record the change
		Calendar today = Calendar.getInstance();
		// The change record is written only after every non-empty write matched its count; it
		// carries the group id, the current time as formatted by calendarToString, and the current
		// user id.
		ServiceRegistry.getUserGroupDao().insertChange("33", groupId + "", CCalendarUtils
				.calendarToString(today), AppContext.currentUserId + "", "26", "");
		// then select all
		userTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(userTree, userTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		sutTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(sutTree, sutTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		agentTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(agentTree, agentTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		documentTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(documentTree, documentTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		if (this.hasRequirements) {
			requirementTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
			ActionHandler.applyNodeVisibility(requirementTree, requirementTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		}
		specificationTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(specificationTree, specificationTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		projectTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(projectTree, projectTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		testTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(testTree, testTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		campaignTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(campaignTree, campaignTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		sqlReportTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
		ActionHandler.applyNodeVisibility(sqlReportTree, sqlReportTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		if (this.hasDefects) {
			defectTree.getTree().getButtonPanel().getUnderlineToggle().setSelected(true);
			ActionHandler.applyNodeVisibility(defectTree, defectTree.getTree().getButtonPanel().getUnderlineToggle().isSelected());
		}

		// then refresh access management
		AppContext.mainFrame.reloadUserTree();
		AppContext.mainFrame.reloadSutTree();
		if (this.hasRequirements) {
			AppContext.mainFrame.reloadRequirementTree();
		}
		AppContext.mainFrame.reloadSpecificationTree();
		AppContext.mainFrame.reloadProjectTree();
		AppContext.mainFrame.reloadTestTree();
		AppContext.mainFrame.reloadCampaignTree();
		AppContext.mainFrame.reloadAgentTree();
		AppContext.mainFrame.reloadDocumentTree();
		if (this.hasDefects) {
			AppContext.mainFrame.reloadDefectTree();
		}
		AppContext.mainFrame.reloadSqlReportTree();

	}

	/**
	 * Builds the three vectors in locals and assigns the fields only at the end, so an exception
	 * while reading a tab leaves the fields from the previous call. Each getter below calls this
	 * again, so its result always reflects the tabs' current selection.
	 */
	private void collectItems() {
		Vector allItems;
		Vector defectItems;
		Vector testItems;
		// first collect items of every tree
		Vector userTreeAll = userTree.getTree().getSelectedIds((short) 3);
		Vector sutTreeAll = sutTree.getTree().getSelectedIds((short) 3);
		Vector agentTreeAll = agentTree.getTree().getSelectedIds((short) 3);
		Vector documentTreeAll = documentTree.getTree().getSelectedIds((short) 3);
		Vector requirementTreeAll = null;
		if (this.hasRequirements) {
			requirementTreeAll = requirementTree.getTree().getSelectedIds((short) 3);
		}
		Vector specificationTreeAll = specificationTree.getTree().getSelectedIds((short) 3);
		Vector projectTreeAll = projectTree.getTree().getSelectedIds((short) 3);
		Vector testTreeAll = testTree.getTree().getSelectedIds((short) 3);
		Vector campaignTreeAll = campaignTree.getTree().getSelectedIds((short) 3);
		Vector sqlReportTreeAll = sqlReportTree.getTree().getSelectedIds((short) 3);
		
		Vector defectTreeAll = null;
		if (this.hasDefects) {
			defectTreeAll = defectTree.getTree().getSelectedIds((short) 3);
		}
		// then merge them
		allItems = new Vector();
		allItems.addAll(userTreeAll);
		allItems.addAll(sutTreeAll);
		allItems.addAll(agentTreeAll);
		allItems.addAll(documentTreeAll);
		if (this.hasRequirements) {
			allItems.addAll(requirementTreeAll);
		}
		allItems.addAll(specificationTreeAll);
		allItems.addAll(projectTreeAll);
		allItems.addAll(testTreeAll);
		allItems.addAll(campaignTreeAll);
		allItems.addAll(sqlReportTreeAll);
		if (this.hasDefects) {
			allItems.addAll(defectTreeAll);
		}

		// then collect the defect items of the user and sut trees
		Vector userTreeDefectCategory = userTree.getTree().getSelectedIds((short) 13);
		Vector sutTreeDefectCategory = sutTree.getTree().getSelectedIds((short) 13);
		Vector userTreeDefectEntity = userTree.getTree().getSelectedIds((short) 13);
		Vector sutTreeDefectEntity = sutTree.getTree().getSelectedIds((short) 13);

		defectItems = new Vector();
		defectItems.addAll(userTreeDefectCategory);
		defectItems.addAll(sutTreeDefectCategory);
		defectItems.addAll(userTreeDefectEntity);
		defectItems.addAll(sutTreeDefectEntity);

		defectItems = CUtils.removeDuplicates(defectItems);

		// then collect the test items of the test tree
		Vector testTreeTestCategory = testTree.getTree().getSelectedIds((short) 2);
		Vector testTreeTestEntity = testTree.getTree().getSelectedIds((short) 2);
		testItems = new Vector();
		testItems.addAll(testTreeTestCategory);
		testItems.addAll(testTreeTestEntity);

		testItems = CUtils.removeDuplicates(testItems);

		// finally store them
		this.allItems = allItems;
		this.defectItems = defectItems;
		this.testItems = testItems;
	}

	/**
	 * One error dialog, with a translated title, content and resolution, serves every failed write
	 * in submit.
	 */
	private void showSqlError() {
		CUtils
				.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator
								.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Each getter re-collects before returning, so the three getters can be called in any order;
	 * every call rebuilds all three vectors.
	 */
	public Vector getAllItems() {
		this.collectItems();
		return this.allItems;
	}

	public Vector getDefectItems() {
		this.collectItems();
		return this.defectItems;
	}

	public Vector getTestItems() {
		this.collectItems();
		return this.testItems;
	}

	public SelectedNodesTreeTab getUserTree() {
		return this.userTree;
	}

	public SelectedNodesTreeTab getSutTree() {
		return this.sutTree;
	}

	public SelectedNodesTreeTab getAgentTree() {
		return this.agentTree;
	}

	public SelectedNodesTreeTab getDocumentTree() {
		return this.documentTree;
	}

	/**
	 * Returns null when requirement tracking is off.
	 */
	public SelectedNodesTreeTab getRequirementTree() {
		return this.requirementTree;
	}

	public SelectedNodesTreeTab getSpecificationTree() {
		return this.specificationTree;
	}

	public SelectedNodesTreeTab getProjectTree() {
		return this.projectTree;
	}

	public SelectedNodesTreeTab getCampaignTree() {
		return this.campaignTree;
	}

	public SelectedNodesTreeTab getTestTree() {
		return this.testTree;
	}

	/**
	 * Returns null when defect tracking is off.
	 */
	public SelectedNodesTreeTab getDefectTree() {
		return this.defectTree;
	}

	/**
	 * Returns the same defect tab as getDefectTree.
	 */
	public SelectedNodesTreeTab getDefectTables() {
		return this.defectTree;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Stores the newly selected index in AppContext so that the next GroupAccessPanel restores
		// this tab in its constructor.
		JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
		int index = sourceTabbedPane.getSelectedIndex();
		AppContext.groupAccessTabIndex = index;
	}
} // end of class GroupAccessPanel
