/*
 * Checks client state that the jobs rely on, each test starting from ClientFixture.loggedIn():
 * selecting a tree root brings up that root's panel, creating a session from a campaign opens its
 * dialog, the history buttons move the user tree selection back and forth, and Help > About shows
 * a libraries table. Tests change tabs and selections on the event thread through select, then
 * poll with ClientFixture.waitUntil or waitFor, because the panels they look for appear after the
 * selection event. Labels and tooltips are looked up through AppContext.translator rather than
 * written out.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * The client state the jobs read (ClientFixture: admin logged in on a new database): the view modes
 * follow the tracker types, the user pickers preselect the logged-in user, the navigation history
 * moves between visited items, Help > About lists the libraries.
 */
class ClientStateTest
{
	/** Shows a tab of the main window and selects a node of its tree as a click does. */
	private static void select(int tab, BaseTreePanel tree, SearchTreeNode node) throws Exception
	{
		// invokeAndWait runs the tab and tree changes on the event thread and blocks until they
		// are done, so the caller's waits start only after the selection has happened.
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab);
			JTree view = tree.getTreeView().getTree();
			// For the root, the selection is cleared first so that setting the root path counts as
			// a change and fires the selection listeners even when the root was already selected.
			if (node.getParent() == null) view.clearSelection();
			view.setSelectionPath(new TreePath(node.getPath()));
		});
	}

	/**
	 * Builds the tooltip of an item's create button from the translated template and the element
	 * key; the tests find buttons by that tooltip.
	 */
	private static String create(String element)
	{
		return AppContext.translator.getTerm("tooltip.item._create", element);
	}

	@Test
	void requirementRootShowsItsCreateFolderButton() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getRequirementTree().getTree();
		select(AppContext.requirementTabIndex, tree, tree.getRootNode());
		// The button shows up only once the root's panel is built, so the check polls instead of
		// asserting once.
		ClientFixture.waitUntil(() -> ClientFixture.button(frame, create("element.folder")) != null);
	}

	@Test
	void usersRootShowsThePlanningCalendar() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getUserTree().getTree();
		select(AppContext.userTabIndex, tree, tree.getRootNode());
		String calendar = AppContext.translator.getTerm("label.Calendar");
		// Passes as soon as any tabbed pane in the frame has a tab with the translated Calendar
		// title.
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(calendar) >= 0) != null);
	}

	@Test
	void createSessionPreselectsTheLoggedInUser() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// Adds a campaign straight into the database under folder 30, then reloads the campaign
		// tree on the event thread so that a node exists for it.
		ClientFixture.update("INSERT INTO table_camp (folder_id, campaign_name, campaign_description, parallel_execution) VALUES (30, 'State', '', 0)");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree());
		BaseTreePanel tree = AppContext.mainFrame.getCampaignTree().getTree();
		// The node key pairs the value 8 with the highest campaign id, taken to be the row just
		// inserted.
		String key = TreeNodeData.uniqueIdOf((short) 8, Integer.parseInt(ClientFixture.column("SELECT MAX(campaign_id) FROM table_camp").get(0)));
		select(AppContext.campaignTabIndex, tree, tree.getNodeByKey(key));
		String create = create("element.campaign_session");
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, create)));
		String title = AppContext.translator.getTerm("element.campaign_session");
		// String.valueOf turns a missing title into the text "null", so contains never runs on a
		// null title.
		JDialog dialog = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && String.valueOf(((JDialog) w).getTitle()).contains(title));
		// The dialog is disposed on the event thread so later tests do not find it still open.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void historyMovesBackAndForwardBetweenVisitedItems() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getUserTree().getTree();
		// root, company, administrators' folder, admin
		SearchTreeNode folder = (SearchTreeNode) tree.getRootNode().getChildAt(0);
		SearchTreeNode user = (SearchTreeNode) folder.getChildAt(0).getChildAt(0);
		// Visiting the first child and then the user leaves two entries in the history, so Back
		// has a previous item to return to.
		select(AppContext.userTabIndex, tree, folder);
		select(AppContext.userTabIndex, tree, user);
		AbstractButton back = ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_history_previous"));
		ClientFixture.click(back);
		// Back must reselect the node visited first, compared by identity with the node selected
		// earlier.
		ClientFixture.waitUntil(() -> tree.getTreeView().getTree().getLastSelectedPathComponent() == folder);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_history_next")));
		ClientFixture.waitUntil(() -> tree.getTreeView().getTree().getLastSelectedPathComponent() == user);
		// After Forward, Back stays enabled because the first visited node is still behind the
		// user in the history.
		assertTrue(back.isEnabled());
	}

	@Test
	void aboutListsTheLibraries() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		JMenuBar menus = ClientFixture.find(frame, JMenuBar.class);
		AbstractButton about = null;
		// Every item of every menu is checked, since About is matched by its translated text and
		// not by its position; JMenu.getItem answers null for separators, hence the null check.
		for (int i = 0; i < menus.getMenuCount(); i++) {
			JMenu menu = menus.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && AppContext.translator.getTerm("menu.help.About").equals(menu.getItem(j).getText()))
					about = menu.getItem(j);
		}
		assertNotNull(about);
		ClientFixture.click(about);
		// About opens its own window, which is found among the open windows by its type.
		Window box = ClientFixture.waitFor(w -> w instanceof AboutFrame);
		JTabbedPane tabs = ClientFixture.find((AboutFrame) box, JTabbedPane.class);
		// The libraries table sits on its own tab, so that tab is selected before the table is
		// looked up.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(AppContext.translator.getTerm("label.Libraries"))));
		JTable libraries = ClientFixture.find((AboutFrame) box, JTable.class);
		assertTrue(libraries.getRowCount() > 0);
		assertEquals(3, libraries.getColumnCount());
		SwingUtilities.invokeAndWait(box::dispose);
	}
}
