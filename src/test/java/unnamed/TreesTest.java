package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The trees keep their node tables (ClientFixture: admin logged in on a new database): items created
 * from their toolbars show in their tree with the dialog closed, a tree's Refresh button reloads it,
 * the search field selects the item of an id, a tab first opened shows its root panel; the
 * specification and SQL-report trees build from the roots they load.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TreesTest
{
	private static JFrame frame;

	/** Shows a tab of the main window and selects a node of its tree as a click does. */
	private static void select(int tab, BaseTreePanel tree, String key) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab);
			SearchTreeNode node = key == null ? tree.getRootNode() : (SearchTreeNode) tree.getNodeTable().get(key);
			JTree view = tree.getTreeView().getTree();
			if (key == null) view.clearSelection();
			view.setSelectionPath(new TreePath(node.getPath()));
		});
	}

	/**
	 * Clicks the create button of the selected item's panel, names the new item, ticks in a tab of
	 * the dialog (if given) the box of the row named so, as a click on it does, and submits.
	 */
	private static void create(String element, String name, String tab, String row) throws Exception
	{
		String tip = AppContext.translator.getTerm("tooltip.item._create", element);
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, tip)));
		JDialog dialog = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, JTextField.class) != null);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(dialog, JTextField.class, f -> f.isEditable()).setText(name));
		if (tab != null) {
			SwingUtilities.invokeAndWait(() -> {
				JTabbedPane tabs = ClientFixture.find(dialog, JTabbedPane.class);
				tabs.setSelectedIndex(tabs.indexOfTab(AppContext.translator.getTerm(tab)));
			});
			ClientFixture.click(ClientFixture.button(dialog, AppContext.translator.getTerm("tooltip.expand_all")));
			SwingUtilities.invokeAndWait(() -> {
				JTable table = ClientFixture.find(dialog, JTable.class);
				for (int i = 0; i < table.getRowCount(); i++)
					if (row.equals(((TreeNodeData) ((SearchTreeNode) table.getValueAt(i, 0)).getUserObject()).getName()))
						for (int c = table.getColumnCount() - 1; c > 0; c--)
							if (table.editCellAt(i, c) && table.getEditorComponent() instanceof AbstractButton) {
								((AbstractButton) table.getEditorComponent()).doClick();
								break;
							}
			});
		}
		ClientFixture.clickLater(ClientFixture.button(dialog, "Submit"));
		ClientFixture.waitUntil(() -> !dialog.isShowing());
	}

	/** Waits until the tree the main window shows now holds the node of a key. */
	private static void shown(Supplier<TreeView> tree, String key) throws Exception
	{
		ClientFixture.waitUntil(() -> tree.get().getTree().getNodeTable().get(key) != null);
	}

	/** A folder stored behind the client's back, under a root folder and in a company or category. */
	private static String folder(int parent, String in, int value) throws Exception
	{
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, " + in + ") VALUES (?, 'F', ?)", parent, value);
		String id = ClientFixture.column("SELECT MAX(folder_id) FROM table_folder").get(0);
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (10, ?)", id);
		return TreeNodeData.uniqueIdOf((short) 3, Integer.parseInt(id));
	}

	/** Types the id of a node in the search field, from the dashboard: its tab shows it selected. */
	private static void search(String prefix, int tab, Supplier<TreeView> tree, String key) throws Exception
	{
		JTextField field = ClientFixture.find(frame, JTextField.class,
			t -> AppContext.translator.getTerm("tooltip.search_for_a_node").equals(t.getToolTipText()));
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.dashboardTabIndex);
			field.setText(prefix + key.replaceAll("\\D", ""));
			field.postActionEvent();
		});
		ClientFixture.waitUntil(() -> AppContext.mainFrame.getTabbedPane().getSelectedIndex() == tab);
		BaseTreePanel panel = tree.get().getTree();
		ClientFixture.waitUntil(() -> panel.getNodeTable().get(key) == panel.getTreeView().getTree().getLastSelectedPathComponent());
	}

	private static String firstChild(TreeView tree)
	{
		return ((TreeNodeData) ((SearchTreeNode) tree.getTree().getRootNode().getChildAt(0)).getUserObject()).getUniqueId();
	}

	private static String key(short type, String sql, String name) throws Exception
	{
		return TreeNodeData.uniqueIdOf(type, Integer.parseInt(ClientFixture.column(sql, name).get(0)));
	}

	/** Opens a tab: its split pane shows the root panel of its tree. */
	private static void rootShown(int tab, JSplitPane pane, Supplier<BaseNodePanel> panel) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab));
		assertTrue(panel.get() instanceof TabbedItemPanel && pane.getRightComponent() == panel.get().getPanel());
	}

	@Test
	@Order(1)
	void sutAndRequirementTabsShowTheirRootPanelsWhenFirstOpened() throws Exception
	{
		ClientFixture.loggedIn();
		MainFrame f = AppContext.mainFrame;
		rootShown(AppContext.sutTabIndex, f.getSutSplitPane(), () -> f.sutDetailPanel);
		rootShown(AppContext.requirementTabIndex, f.getRequirementSplitPane(), () -> f.requirementDetailPanel);
	}

	@Test
	void createdItemsShowInTheirTreesAndRefreshAndSearchFindThem() throws Exception
	{
		frame = ClientFixture.loggedIn();
		MainFrame f = AppContext.mainFrame;

		// a folder stored behind the tree's back shows after the tree's Refresh
		String sutFolder = folder(2, "company_id", 2);
		select(AppContext.sutTabIndex, f.getSutTree().getTree(), null);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.refresh")));
		shown(f::getSutTree, sutFolder);

		select(AppContext.sutTabIndex, f.getSutTree().getTree(), sutFolder);
		create("element.sut", "sut1", null, null);
		String sut = key((short) 11, "SELECT sut_id FROM table_sut WHERE sut_name=?", "sut1");
		shown(f::getSutTree, sut);

		String requirementFolder = folder(3, "company_id", 1);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_refresh")));
		shown(f::getRequirementTree, requirementFolder);
		select(AppContext.requirementTabIndex, f.getRequirementTree().getTree(), requirementFolder);
		create("element.requirement", "req1", null, null);
		String requirement = key((short) 4, "SELECT requirement_id FROM table_req_int WHERE requirement_name=?", "req1");
		shown(f::getRequirementTree, requirement);

		String testFolder = folder(5, "category_id", 2);
		SwingUtilities.invokeAndWait(() -> f.getTabbedPane().setSelectedIndex(AppContext.testTabIndex));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.refresh")));
		shown(f::getTestTree, testFolder);
		select(AppContext.testTabIndex, f.getTestTree().getTree(), testFolder);
		create("element.test", "test1", "label.Author", "admin");
		String test = key((short) 6, "SELECT test_id FROM table_test WHERE test_name=?", "test1");
		shown(f::getTestTree, test);

		select(AppContext.campaignTabIndex, f.getCampaignTree().getTree(), firstChild(f.getCampaignTree()));
		create("element.campaign", "camp1", "label.Content", "test1");
		String campaign = key((short) 8, "SELECT campaign_id FROM table_camp WHERE campaign_name=?", "camp1");
		shown(f::getCampaignTree, campaign);

		select(AppContext.agentTabIndex, f.getAgentTree().getTree(), firstChild(f.getAgentTree()));
		create("element.agent", "agent1", null, null);
		String agent = key((short) 24, "SELECT agent_id FROM table_agent WHERE agent_name=?", "agent1");
		shown(f::getAgentTree, agent);

		select(AppContext.documentTabIndex, f.getDocumentTree().getTree(), null);
		create("element.folder", "docs1", "element.User_groups", "admins");
		shown(f::getDocumentTree, key((short) 3, "SELECT folder_id FROM table_folder WHERE folder_name=?", "docs1"));

		// the search field selects the item of an id, in its tab
		search("su_", AppContext.sutTabIndex, f::getSutTree, sut);
		search("R_", AppContext.requirementTabIndex, f::getRequirementTree, requirement);
		search("T_", AppContext.testTabIndex, f::getTestTree, test);
		search("C_", AppContext.campaignTabIndex, f::getCampaignTree, campaign);
		search("AG_", AppContext.agentTabIndex, f::getAgentTree, agent);
	}

	@Test
	void specificationAndSqlReportTreesBuildFromTheRootsTheyLoad() throws Exception
	{
		ClientFixture.loggedIn();
		folder(4, "company_id", 1);
		SwingUtilities.invokeAndWait(() -> {
			BaseTreePanel specifications = new ConfigAgentPanel(AppContext.mainFrame, 0).getTree();
			assertEquals(1, specifications.getRootNode().getChildCount());
			assertNotNull(specifications.getNodeTable().get(((TreeNodeData) ((SearchTreeNode) specifications.getRootNode().getChildAt(0)).getUserObject()).getUniqueId()));
			assertNotNull(new ListPanelWrapper(AppContext.mainFrame, 0).getTree().getRootNode());
		});
	}
}
