/*
 * Runs defect jobs through the real client as a user would, then checks the database after each
 * step. The tests run in @Order and build on one another: folders and defects made early are
 * edited, moved, hidden, deleted, linked, searched and reported on later, and further rows are
 * inserted straight into the database with update before a Global refresh or Refresh shows them.
 * The helpers find a main tab by its tooltip, select tree rows by clicking with java.awt.Robot and
 * setting the selection directly when the click misses, and open dialogs with clickLater before
 * waitFor finds them. Check-box columns of tree tables are ticked by calling editCellAt on their
 * CheckBoxButtonModel cells.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.*;

import com.zenrano.xcommon.IConstantsStyle;
import java.awt.Container;
import javax.swing.AbstractButton;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Defect jobs through the client, integrated tracker: folders, create, edit, move, show closed, delete. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DefectJobsTest
{
	/** Shows a main tab by its tooltip and answers its content. */
	static Container tab(String name) throws Exception
	{
		// The tabbed pane found in the logged-in frame holds the main tabs.
		JTabbedPane tabs = find(loggedIn(), JTabbedPane.class);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			int index = i;
			// Each tab whose tooltip matches is selected on the event thread; when none matches,
			// the shown tab stays as it is and its content is returned.
			if (name.equals(tabs.getToolTipTextAt(i))) SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
		}
		return (Container) tabs.getSelectedComponent();
	}

	/** Selects the tree row whose node is named so, expanding the tree first. */
	static void select(Container tab, String name) throws Exception
	{
		// Expand all turns nested nodes into visible rows, since row() only sees the rows the tree
		// table shows.
		click(button(tab, "Expand all"));
		JTable tree = find(tab, TreeTable.class);
		// The row is clicked unless it is already selected, but row 0 is clicked even when
		// selected: Root at row 0 is clicked again, while an already selected Open bugs at row 1
		// is left alone.
		if (tree.getSelectedRow() != row(tree, name) || row(tree, name) == 0) clickRow(tree, name);
		// Pauses before polling, then waits until the named row is the selected one, looking up
		// the tree table on the tab afresh on each poll.
		Thread.sleep(1500);
		waitUntil(() -> row(find(tab, TreeTable.class), name) == find(tab, TreeTable.class).getSelectedRow());
	}

	/** Clicks the row of a tree table whose node is named so, as a user does. */
	static void clickRow(JTable tree, String name) throws Exception
	{
		// Waits for the named row to appear, since the tree may still be loading.
		waitUntil(() -> row(tree, name) >= 0);
		SwingUtilities.invokeAndWait(() -> {
			// A row that is already selected is cleared first, so the click below selects it anew.
			if (tree.getSelectedRow() == row(tree, name)) tree.clearSelection();
		});
		java.awt.Robot robot = new java.awt.Robot();
		// Up to five tries, each moving the mouse to the centre of the row's first cell and
		// clicking button 1; the loop stops once the row is selected. For example, a cell at x 0
		// with width 200, in a table at screen x 100, puts the mouse at x 100 + 0 + 100 = 200.
		for (int i = 0; i < 5 && tree.getSelectedRow() != row(tree, name); i++) {
			// waitForIdle and the short sleep let pending events and layout settle before the cell
			// position is read.
			robot.waitForIdle();
			Thread.sleep(300);
			java.awt.Rectangle cell = tree.getCellRect(row(tree, name), 0, true);
			java.awt.Point at = tree.getLocationOnScreen();
			robot.mouseMove(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
		}
		// a click that missed the row (another window in the way) selects it as the click would
		if (tree.getSelectedRow() != row(tree, name) && tree instanceof TreeTable)
			SwingUtilities.invokeAndWait(() -> ((TreeTable) tree).getTree().setSelectionRow(row(tree, name)));
	}

	static int row(JTable tree, String name)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
			if (name.equals(String.valueOf(tree.getValueAt(i, 0)))) return i;
		return -1;
	}

	/** Opens a dialog from a button and types the name into its first text field. */
	static JDialog open(Container in, String button, String name) throws Exception
	{
		// The button is clicked with clickLater, the dialog is then awaited as any open JDialog,
		// and the name goes into the text field found in it.
		clickLater(button(in, button));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).setText(name));
		return dialog;
	}

	/** Shows a tab of a dialog and ticks the root of the tree on it, which ticks all below. */
	static void tickAll(JDialog dialog, String tab) throws Exception
	{
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		JTable tree = find(dialog, JTable.class);
		SwingUtilities.invokeAndWait(() -> {
			// Each CheckBoxButtonModel column of row 0, the tree's root, is edited, so a tree with
			// several tick columns gets each of them ticked at the root.
			for (int c = 0; c < tree.getColumnCount(); c++)
				if (tree.getColumnClass(c) == CheckBoxButtonModel.class) tree.editCellAt(0, c);
		});
	}

	/** A folder with the user groups ticked. */
	static void createFolder(Container tab, String parent, String name) throws Exception
	{
		// Selecting the parent first puts the new folder under it.
		select(tab, parent);
		JDialog dialog = open(tab, "Create Folder", name);
		tickAll(dialog, "User groups");
		click(button(dialog, "Submit"));
	}

	@Test
	@Order(1)
	void createsFoldersAndDefects() throws Exception
	{
		loggedIn();
		// Adds folder 100 under folder 2 for company 2, opens it to user group 10, and adds an SUT
		// Shop with version 1.0 in it, giving the defect dialog something to tick under Found in.
		update("INSERT INTO table_folder (folder_id, folder_id_2, folder_name, company_id) VALUES (100, 2, 'Products', 2)");
		update("INSERT INTO table_usergroup_folder VALUES (10, 100)");
		update("INSERT INTO table_sut VALUES (100, 'Shop', 100)");
		update("INSERT INTO table_sut_data (sut_id, sut_version, date_submitted) VALUES (100, '1.0', NOW())");
		// Global refresh reloads the client's trees so the inserted rows appear.
		click(button(loggedIn(), "Global refresh"));
		Container defects = tab("Defects");
		createFolder(defects, "Root", "Open bugs");
		createFolder(defects, "Root", "Old bugs");
		// Counts the folders whose folder_id_2 is 7, leaving folder 7 itself out; the two folders
		// just made must be the only ones.
		assertEquals(2, column("SELECT folder_id FROM table_folder WHERE folder_id_2 = 7 AND folder_id <> 7").size());
		select(defects, "Open bugs");
		JDialog dialog = open(defects, "Create Defect", "Crash on start");
		tickAll(dialog, "Assigned to");
		tickAll(dialog, "Found in");
		click(button(dialog, "Submit"));
		// The join needs a row in both defect tables, so the wait ends only once both are stored.
		waitUntil(() -> !rows("SELECT d.defect_id FROM table_def_int d, table_def_int_data dd WHERE d.defect_id = dd.defect_id AND defect_name = 'Crash on start'").isEmpty());
	}

	@Test
	@Order(2)
	void editsADefectThroughAStatusChange() throws Exception
	{
		Container defects = tab("Defects");
		select(defects, "Crash on start");
		// its Id can't be typed over: Submit updates the defect shown
		String id = column("SELECT defect_id FROM table_def_int WHERE defect_name = 'Crash on start'").get(0);
		assertFalse(find(defects, JTextField.class, f -> id.equals(f.getText())).isEditable());
		JSlider status = find(defects, JSlider.class);
		// Moves the status slider to 1; after Submit, revision 2 is expected to hold status 20.
		SwingUtilities.invokeAndWait(() -> status.setValue(1));
		click(button(defects, "Submit"));
		assertEquals(java.util.List.of("20"), column("SELECT status FROM table_def_int_data WHERE revision = 2"));
		// shown again and submitted unchanged: no new revision
		select(defects, "Open bugs");
		select(defects, "Crash on start");
		click(button(defects, "Submit"));
		assertEquals(java.util.List.of("2"), column("SELECT COUNT(*) FROM table_def_int_data WHERE defect_id = ?", id));
	}

	@Test
	@Order(3)
	void movesADefect() throws Exception
	{
		Container defects = tab("Defects");
		select(defects, "Crash on start");
		clickLater(button(defects, "Move Defect"));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		click(button(dialog, "Expand all"));
		// The target folder is picked in the move dialog's own tree, not in the tab's tree.
		clickRow(find(dialog, TreeTable.class), "Old bugs");
		click(button(dialog, "Submit"));
		// The one remaining defect's folder must equal the id of Old bugs.
		assertEquals(column("SELECT folder_id FROM table_folder WHERE folder_name = 'Old bugs'"), column("SELECT folder_id FROM table_def_int"));
	}

	@Test
	@Order(4)
	void showsClosedDefectsOnlyWhenAsked() throws Exception
	{
		Container defects = tab("Defects");
		// Gives every defect data row status 50; such defects are expected to stay hidden until
		// Show closed defects is on.
		update("UPDATE table_def_int_data SET status = 50");
		click(button(defects, "Refresh"));
		// -1 means the defect has no row under Old bugs after the refresh.
		assertEquals(-1, expanded(defects, "Old bugs", "Crash on start"));
		click((AbstractButton) button(defects, "Show closed defects"));
		assertTrue(expanded(defects, "Old bugs", "Crash on start") >= 0);
	}

	/** Expands a folder of the tree on a tab and answers the row of a node in it, -1 when none. */
	static int expanded(Container tab, String folder, String name) throws Exception
	{
		TreeTable tree = find(tab, TreeTable.class);
		// Expands on the event thread, so row() can find the folder's children once they are
		// visible rows.
		SwingUtilities.invokeAndWait(() -> tree.getTree().expandRow(row(tree, folder)));
		return row(tree, name);
	}

	@Test
	@Order(5)
	void deletesADefect() throws Exception
	{
		Container defects = tab("Defects");
		select(defects, "Crash on start");
		clickLater(button(defects, "Delete Defect"));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		click(button(dialog, "Submit"));
		// After the confirm dialog is submitted, table_def_int must be empty.
		assertTrue(column("SELECT defect_id FROM table_def_int").isEmpty());
	}

	@Test
	@Order(6)
	void linksADefectToTheSessionsThatRanATest() throws Exception
	{
		// Seeds a test in folder 201, a campaign in folder 202 holding that test, two finished
		// sessions of which only Run 1 (id 200) has an execution of the test, and the defect Login
		// broken in folder 203.
		update("INSERT INTO table_folder (folder_id, folder_id_2, folder_name, category_id) VALUES (201, 5, 'Web tests', 2), (202, 6, 'Releases', 1), (203, 7, 'Web bugs', 1)");
		update("INSERT INTO table_usergroup_folder VALUES (10, 201), (10, 202), (10, 203)");
		update("INSERT INTO table_test (test_id, folder_id, test_name) VALUES (200, 201, 'Login test')");
		update("INSERT INTO table_test_data (test_id, test_description) VALUES (200, '')");
		update("INSERT INTO table_camp (campaign_id, folder_id, campaign_name) VALUES (200, 202, 'Web campaign')");
		update("INSERT INTO table_test_camp VALUES (200, 200, 1)");
		update("INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status) VALUES (200, 200, 'Run 1', 4), (201, 200, 'Run 2', 4)");
		// The instance takes the lowest existing agent id, so the insert works whatever ids the
		// agents have.
		update("INSERT INTO table_instance (instance_id, campaign_session_id, agent_id) SELECT 200, 200, MIN(agent_id) FROM table_agent");
		update("INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, instance_id) VALUES (200, 200, 1, 200)");
		update("INSERT INTO table_def_int (defect_id, defect_name, folder_id, reporter) VALUES (200, 'Login broken', 203, 10)");
		update("INSERT INTO table_def_int_data (defect_id, status, severity, priority) VALUES (200, 10, 20, 20)");
		click(button(loggedIn(), "Global refresh"));
		Container defects = tab("Defects");
		select(defects, "Login broken");
		JTabbedPane tabs = find(defects, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Impact")));
		// The inner tabbed pane is the one that has a Tests tab, apart from the outer tabs of the
		// details.
		JTabbedPane impact = find(defects, JTabbedPane.class, t -> t.indexOfTab("Tests") >= 0);
		SwingUtilities.invokeAndWait(() -> impact.setSelectedIndex(impact.indexOfTab("Tests")));
		TreeTable tests = find(impact, TreeTable.class);
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount is read again on each pass, so rows revealed by one expansion are
			// expanded as the loop reaches them.
			for (int r = 0; r < tests.getTree().getRowCount(); r++) tests.getTree().expandRow(r);
		});
		clickRow(tests, "Login test");
		// The sessions tree appears after the test row is clicked; it is the tree table whose rows
		// include Run 2.
		TreeTable sessions = waitUntilFound(() -> find(impact, TreeTable.class, t -> row(t, "Run 2") >= 0));
		SwingUtilities.invokeAndWait(() -> {
			// Ticks row 0 of the sessions tree, which ticks both sessions below it.
			for (int c = 0; c < sessions.getColumnCount(); c++)
				if (sessions.getColumnClass(c) == CheckBoxButtonModel.class) sessions.editCellAt(0, c);
		});
		// both sessions ticked: the one that never ran the test is refused, the other linked
		clickLater(button(impact, "Submit"));
		// The refusal comes as a JOptionPane in its own dialog, and its button is clicked to go
		// on.
		Window message = waitFor(w -> w instanceof JDialog && find((JDialog) w, javax.swing.JOptionPane.class) != null);
		click(find((JDialog) message, AbstractButton.class));
		// Only session 200, Run 1, may be linked, as it is the only session whose execution of the
		// test exists.
		assertEquals(java.util.List.of("200"), column("SELECT te.campaign_session_id FROM table_test_exec_def ted, table_test_exec te WHERE ted.test_exec_id = te.test_exec_id AND ted.defect_id = 200"));
	}

	@Test
	@Order(7)
	void showsTheStatisticsSnapshotItWrites() throws Exception
	{
		Container defects = tab("Defects");
		// the defect's own trees hidden; the root opens its panel when nothing else is selected
		JTabbedPane tabs = find(defects, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Details")));
		SwingUtilities.invokeAndWait(() -> find(defects, TreeTable.class).getTree().clearSelection());
		select(defects, "Root");
		click(button(defects, "Update"));
		// the update builds the new statistics panel and queues the swap of its tab: queued after it, this
		// returns once the new charts are in place, so the charts below are not the panel being replaced
		SwingUtilities.invokeAndWait(() -> { });
		// The single snapshot is expected to count one defect for admin with status 10 and
		// severity 20, which is Login broken as inserted in Order 6.
		assertEquals(java.util.List.of("<user name=\"admin\"><status name=\"10\"><severity name=\"20\" nb=\"1\"/></status></user>"),
				column("SELECT stat FROM table_def_stat WHERE container_type = 1 AND type = 3"));
		// The Reported by tab belongs to the new statistics panel; the wait lasts until its chart
		// panel is built.
		JTabbedPane charts = waitUntilFound(() -> find(defects, JTabbedPane.class, t -> t.indexOfTab("Reported by") >= 0));
		SwingUtilities.invokeAndWait(() -> charts.setSelectedIndex(charts.indexOfTab("Reported by")));
		waitUntil(() -> find(charts, org.jfree.chart.ChartPanel.class) != null);
	}

	@Test
	@Order(8)
	void refusesANamelessOrTakenNameAndAMoveToTheRoot() throws Exception
	{
		Container defects = tab("Defects");
		select(defects, "Web bugs");
		// Submitted first with an empty name and then with the name Login broken, already used in
		// Web bugs; after Cancel, only one Login broken may remain.
		JDialog dialog = open(defects, "Create Defect", "");
		SutRequirementJobsTest.submit(dialog, true);
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).setText("Login broken"));
		SutRequirementJobsTest.submit(dialog, true);
		click(button(dialog, "Cancel"));
		assertEquals(java.util.List.of("1"), column("SELECT COUNT(*) FROM table_def_int WHERE defect_name = 'Login broken'"));
		// a defect renamed after another of its folder is refused
		update("INSERT INTO table_def_int (defect_id, defect_name, folder_id, reporter) VALUES (201, 'Logout broken', 203, 10)");
		update("INSERT INTO table_def_int_data (defect_id, status, severity, priority) VALUES (201, 10, 20, 20)");
		click(button(defects, "Refresh"));
		select(defects, "Logout broken");
		JTextField name = find(defects, JTextField.class, f -> "Logout broken".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Login broken"));
		clickLater(button(defects, "Submit"));
		// The rename is refused through a message dialog, and the stored name stays Logout broken.
		JDialog refused = (JDialog) waitFor(w -> w instanceof JDialog && find(w, javax.swing.JOptionPane.class) != null);
		click(find(refused, AbstractButton.class));
		assertEquals(java.util.List.of("Logout broken"), column("SELECT defect_name FROM table_def_int WHERE defect_id = 201"));
		// a rename with a fix date in the past is refused whole
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Logout fails");
			// The fix date is ten days back: 10 × 86,400,000 ms = 864,000,000 ms before now.
			find(defects, com.toedter.calendar.JDateChooser.class).setDate(new java.util.Date(System.currentTimeMillis() - 10 * 86400000L));
		});
		clickLater(button(defects, "Submit"));
		// w != refused skips the earlier message dialog in case it is still listed among the
		// windows.
		JDialog past = (JDialog) waitFor(w -> w instanceof JDialog && w != refused && find(w, javax.swing.JOptionPane.class) != null);
		click(find(past, AbstractButton.class));
		assertEquals(java.util.List.of("Logout broken"), column("SELECT defect_name FROM table_def_int WHERE defect_id = 201"));
		// the root is no folder to move a defect to
		select(defects, "Login broken");
		clickLater(button(defects, "Move Defect"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		click(button(move, "Expand all"));
		clickRow(find(move, TreeTable.class), "Root");
		clickLater(button(move, "Submit"));
		JDialog message = (JDialog) waitFor(w -> w instanceof JDialog && find(w, javax.swing.JOptionPane.class) != null);
		// The message must say that a folder is needed.
		assertTrue(String.valueOf(find(message, javax.swing.JOptionPane.class).getMessage()).contains("a folder"));
		click(find(message, AbstractButton.class));
		// the move dialog stays open for another choice
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(move.isShowing());
		click(button(move, "Cancel"));
		waitUntil(() -> !move.isShowing());
		// The defect must still be in folder 203.
		assertEquals(java.util.List.of("203"), column("SELECT folder_id FROM table_def_int WHERE defect_name = 'Login broken'"));
	}

	@Test
	@Order(9)
	void renamesADefectFolderFromItsDetails() throws Exception
	{
		Container defects = tab("Defects");
		select(defects, "Web bugs");
		JTextField name = find(defects, JTextField.class, f -> "Web bugs".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Web defects"));
		click(button(defects, "Submit"));
		// Submit on the folder's own details renames folder 203.
		assertEquals(java.util.List.of("Web defects"), column("SELECT folder_name FROM table_folder WHERE folder_id = 203"));
	}

	/**
	 * Turns any exception from column into an AssertionError, so the query can run inside the
	 * waitUntil conditions.
	 */
	static java.util.List<String> rows(String sql)
	{
		try {
			return column(sql);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shows a tab of a dialog or panel and ticks one user's row alone in the user tree on it. */
	static void tickOne(Container in, String tab, String user) throws Exception
	{
		// Finds whichever tabbed pane, in a dialog or a panel, has the named tab.
		JTabbedPane tabs = find(in, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		// The tree table is looked up on the tab just selected, polling until it is there.
		TreeTable tree = waitUntilFound(() -> find((Container) tabs.getSelectedComponent(), TreeTable.class));
		// The same expansion runs before and after the filter toggle, since toggling can bring in
		// collapsed rows.
		Runnable expand = () -> {
			for (int r = 0; r < tree.getTree().getRowCount(); r++) tree.getTree().expandRow(r);
		};
		SwingUtilities.invokeAndWait(expand);
		// a tree that shows its ticked rows only is shown whole first
		if (row(tree, user) < 0) click(button((Container) tabs.getSelectedComponent(), AppContext.translator.getTerm("tooltip.select_filter")));
		SwingUtilities.invokeAndWait(expand);
		waitUntil(() -> row(tree, user) >= 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int c = 0; c < tree.getColumnCount(); c++)
				if (tree.getColumnClass(c) == CheckBoxButtonModel.class) tree.editCellAt(row(tree, user), c);
		});
	}

	@Test
	@Order(11)
	void keepsTheStoredCopyWhenAnotherUserIsCopied() throws Exception
	{
		// dave and erin are added under folder 29 with profile 10; erin is already a copy
		// recipient of defect 210 before the client shows it.
		update("INSERT INTO table_user (user_name, folder_id, userprofile_id) VALUES ('dave', 29, 10), ('erin', 29, 10)");
		update("INSERT INTO table_def_int (defect_id, defect_name, folder_id, reporter) VALUES (210, 'Lost copy', 203, 10)");
		update("INSERT INTO table_def_int_data (defect_id, status, severity, priority) VALUES (210, 10, 20, 20)");
		update("INSERT INTO table_def_int_ccemails SELECT 210, user_id FROM table_user WHERE user_name = 'erin'");
		click(button(loggedIn(), "Global refresh"));
		Container defects = tab("Defects");
		select(defects, "Lost copy");
		// Waits for a label whose HTML text holds the defect's name, so the details on show belong
		// to Lost copy before dave is ticked.
		waitUntil(() -> find(defects, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).contains(">Lost copy<")) != null);
		tickOne(defects, "CCEmails", "dave");
		click(button(defects, "Submit"));
		waitUntil(() -> rows("SELECT user_name FROM table_def_int_ccemails c, table_user u WHERE c.user_id = u.user_id AND defect_id = 210").contains("dave"));
		// Ticking dave must add him while erin's stored copy stays, so the sorted list is dave,
		// erin.
		assertEquals(java.util.List.of("dave", "erin"), column("SELECT user_name FROM table_def_int_ccemails c, table_user u WHERE c.user_id = u.user_id AND defect_id = 210 ORDER BY 1"));
	}

	/**
	 * Runs before both Order 11 tests; the search test relies on carol being the assignee of Slow
	 * search.
	 */
	@Test
	@Order(10)
	void assignsADefectToOneUserAndCopiesOneUser() throws Exception
	{
		update("INSERT INTO table_user (user_name, folder_id, userprofile_id) VALUES ('carol', 29, 10)");
		click(button(loggedIn(), "Global refresh"));
		Container defects = tab("Defects");
		select(defects, "Open bugs");
		JDialog dialog = open(defects, "Create Defect", "Slow search");
		tickOne(dialog, "Assigned to", "carol");
		tickAll(dialog, "Found in");
		tickOne(dialog, "CCEmails", "carol");
		clickLater(button(dialog, "Submit"));
		java.util.List<String> carol = column("SELECT user_id FROM table_user WHERE user_name = 'carol'");
		// the defect row is stored before its assignees: wait for those
		waitUntil(() -> !rows("SELECT a.assigned_to FROM table_def_int d, table_def_int_assigned_to a WHERE a.defect_id = d.defect_id AND defect_name = 'Slow search'").isEmpty());
		assertEquals(carol, column("SELECT a.assigned_to FROM table_def_int d, table_def_int_assigned_to a WHERE a.defect_id = d.defect_id AND defect_name = 'Slow search'"));
		waitUntil(() -> !rows("SELECT c.user_id FROM table_def_int d, table_def_int_ccemails c WHERE c.defect_id = d.defect_id AND defect_name = 'Slow search'").isEmpty());
		assertEquals(carol, column("SELECT c.user_id FROM table_def_int d, table_def_int_ccemails c WHERE c.defect_id = d.defect_id AND defect_name = 'Slow search'"));
	}

	@Test
	@Order(11)
	void searchResultsAssignedToOpensTheAssignee() throws Exception
	{
		// Slow search is reported by admin and assigned to carol (Order 10)
		Search found = searchDefects("Slow");
		JTable results = found.results();
		// a click on the Assigned to cell, as the table hands it to the cell's link
		SwingUtilities.invokeAndWait(() -> {
			// getColumnIndex answers the view position of the Assigned to column, which
			// getCellRect needs in order to locate the cell.
			java.awt.Rectangle cell = results.getCellRect(0, results.getColumnModel().getColumnIndex(AppContext.translator.getTerm("label.Assigned_to")), true);
			// A MOUSE_CLICKED at the cell's centre, sent straight to the table without moving the
			// real mouse.
			results.dispatchEvent(new java.awt.event.MouseEvent(results, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		javax.swing.JTree users = AppContext.mainFrame.getUserTree().getTree().getTreeView().getTree();
		// The click must select carol in the main window's user tree.
		waitUntil(() -> users.getLastSelectedPathComponent() != null
				&& "carol".equals(((TreeNodeData) ((SearchTreeNode) users.getLastSelectedPathComponent()).getUserObject()).getName()));
		SwingUtilities.invokeAndWait(found.window()::dispose);
	}

	/** A search window and the results table found in it; a focus loss of the keyword field reruns the search into a new table. */
	record Search(Window window, JTable results) {}

	/** Opens Search Defects from the Defects root, searches a text and answers its window with the results table holding its one row. */
	static Search searchDefects(String words) throws Exception
	{
		// The search helper answers the keyword field; its window ancestor is the search window.
		Window search = SwingUtilities.getWindowAncestor(TreeOperationsTest.search(loggedIn(), AppContext.mainFrame.getDefectTree(), "element.defects", words));
		// Waits for a table with exactly one row, which is the single search result.
		return new Search(search, ClientFixture.waitUntilFound(() -> find(search, JTable.class, t -> t.getRowCount() == 1)));
	}

	@Test
	@Order(12)
	void searchResultsShowStatusSeverityAndPriorityByNameInTheirColours() throws Exception
	{
		// Status 20, severity 40 and priority 10 are expected to show as Assigned, Cosmetic and
		// High, each in its style colour.
		update("INSERT INTO table_def_int (defect_id, defect_name, folder_id, reporter) VALUES (211, 'Odd colours', 203, 10)");
		update("INSERT INTO table_def_int_data (defect_id, status, severity, priority) VALUES (211, 20, 40, 10)");
		Search found = searchDefects("Odd colours");
		JTable results = found.results();
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (String column : new String[] {"label.Status", "label.Severity", "label.Priority"}) {
			javax.swing.JLabel cell = (javax.swing.JLabel) results.getValueAt(0, results.getColumnModel().getColumnIndex(AppContext.translator.getTerm(column)));
			// Each cell is read as a JLabel, and both its text and its foreground RGB are
			// compared.
			shown.add(cell.getText() + " " + cell.getForeground().getRGB());
		}
		assertEquals(java.util.List.of("Assigned " + IConstantsStyle.COLOR_STATUS_ASSIGNED.getRGB(), "Cosmetic " + IConstantsStyle.COLOR_SEVERITY_COSMETIC.getRGB(),
				"High " + IConstantsStyle.COLOR_PRIORITY_HIGH.getRGB()), shown);
		SwingUtilities.invokeAndWait(found.window()::dispose);
	}

	@Test
	@Order(13)
	void searchDefectsOpensWithTheSavedSearchToolbar() throws Exception
	{
		// Opens the search with empty text, since only the toolbar's buttons are checked.
		JTextField text = TreeOperationsTest.search(loggedIn(), AppContext.mainFrame.getDefectTree(), "element.defects", "");
		DefectSearchPanel panel = withSavedSearchToolbar(text);
		// then set as its opening sets it
		SwingUtilities.invokeAndWait(() -> panel.applyModified(false));
		// an unmodified search: Save (nothing to save over) off, Rename and Delete on
		assertEquals(java.util.List.of(false, true, true), java.util.List.of(panel.actionBar.saveButton.isEnabled(), panel.actionBar.renameButton.isEnabled(), panel.actionBar.getDeleteButton().isEnabled()));
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(text)::dispose);
	}

	@Test
	@Order(14)
	void createsAReportFromADefectSearch() throws Exception
	{
		Search found = searchDefects("Odd colours");
		// The keyword field is the text field that has the DefectSearchPanel among its action
		// listeners.
		JTextField text = find(found.window(), JTextField.class, f -> java.util.Arrays.stream(f.getActionListeners()).anyMatch(l -> l instanceof DefectSearchPanel));
		DefectSearchPanel panel = withSavedSearchToolbar(text);
		// The report button of the installed toolbar writes HTML that must name the defect found.
		String html = ClientReportsAndMailsTest.writtenReport(panel.actionBar.createExecutionReportButton);
		assertTrue(html.contains("Odd colours"), html);
		SwingUtilities.invokeAndWait(found.window()::dispose);
	}

	/**
	 * The search panel of a keyword field, given the saved-search toolbar, which is licensed (PUBLIC_SEARCH_FILTERS, off here): built
	 * with the buttons the licensed search gives it.
	 */
	static DefectSearchPanel withSavedSearchToolbar(JTextField text) throws Exception
	{
		// The panel is the DefectSearchPanel listening on the field; get() throws when there is
		// none.
		DefectSearchPanel panel = (DefectSearchPanel) java.util.Arrays.stream(text.getActionListeners()).filter(l -> l instanceof DefectSearchPanel).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			// Builds a 17-entry array in which only entries 3 and 16 are set and the rest stay 0,
			// and installs the toolbar made from it on the event thread.
			long[] buttons = new long[17];
			buttons[3] = 63L;
			buttons[16] = 64L;
			panel.actionBar = new ToolbarPanel(panel, buttons);
		});
		return panel;
	}
}
