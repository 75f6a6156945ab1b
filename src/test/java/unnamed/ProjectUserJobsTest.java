/*
 * Drives the client's Swing windows and checks the database after each action, for projects,
 * sprints, tasks, users, user profiles, groups, absences and the planning calendar. The tests run
 * in the order of their @Order values, not in file order. Each relies on rows and tree nodes left
 * by earlier ones: Alpha and Sprint 1 from order 1, bob from order 5, the testers group from order
 * 9, Beta and carol from order 19. The one test without @Order gets JUnit's default order value,
 * far above 29, so it runs last. Component changes go through SwingUtilities so that they happen
 * on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.*;
import static unnamed.DefectJobsTest.*;

import java.awt.Container;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Project, task, sprint and user jobs through the client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectUserJobsTest
{
	/**
	 * Order 1 builds the Main folder, then Alpha inside it, Sprint 1 under Alpha and Task 1 in the
	 * default tasks container. Asserting exactly one matching row after each submit also catches a
	 * submit that stores twice.
	 */
	@Test
	@Order(1)
	void createsAProjectWithATaskAndASprint() throws Exception
	{
		Container projects = tab("Projects");
		createFolder(projects, "Root", "Main");
		select(projects, "Main");
		click(button(open(projects, "Create Project", "Alpha"), "Submit"));
		assertEquals(1, column("SELECT project_id FROM table_project WHERE project_name = 'Alpha'").size());
		select(projects, "Alpha");
		JDialog sprint = open(projects, "Create Sprint", "Sprint 1");
		click(button(sprint, "Submit"));
		assertEquals(1, column("SELECT sprint_id FROM table_sprint WHERE sprint_name = 'Sprint 1'").size());
		select(projects, "Default tasks container");
		JDialog task = open(projects, "Create Task", "Task 1");
		click(button(task, "Submit"));
		assertEquals(1, column("SELECT task_id FROM table_task WHERE task_name = 'Task 1'").size());
	}

	@Test
	@Order(2)
	void editsASprint() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Sprint 1");
		// The sprint's name field is found by its current text, so this step needs the name Sprint
		// 1 that order 1 stored.
		SwingUtilities.invokeAndWait(() -> find(projects, JTextField.class, f -> "Sprint 1".equals(f.getText())).setText("Sprint one"));
		click(button(projects, "Submit"));
		assertEquals(1, column("SELECT sprint_id FROM table_sprint WHERE sprint_name = 'Sprint one'").size());
		// After this edit, two change rows of type 28 by user 10 are expected.
		assertEquals(2, column("SELECT user_id FROM table_change WHERE type = 28 AND user_id = 10").size());
	}

	@Test
	@Order(3)
	void updatesTheSprintBurndownPerDeveloper() throws Exception
	{
		// Seeds user 10 as the sprint's developer and Task 1 at progress 50 with an estimate of 4.
		// The last burndown point expected for the series keyed "admin" is 2.0, half of that
		// estimate.
		update("INSERT INTO table_sprint_developer (sprint_id, user_id) SELECT sprint_id, 10 FROM table_sprint WHERE sprint_name = 'Sprint one'");
		update("UPDATE table_task SET estimated = 4 WHERE task_name = 'Task 1'");
		update("INSERT INTO table_sprint_task (sprint_id, task_id, progress, assigned_to) SELECT sprint_id, task_id, 50, 10 FROM table_sprint, table_task WHERE sprint_name = 'Sprint one' AND task_name = 'Task 1'");
		Container projects = tab("Projects");
		select(projects, "Sprint one");
		JTabbedPane tabs = find(projects, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Velocity")));
		click(button(projects, "Update"));
		// The chart is polled until dataset 0 holds a series with more than one point, because its
		// data may arrive after Update returns. Reading the dataset at once could find it empty.
		org.jfree.data.xy.XYDataset burned = waitUntilFound(() -> find(projects, org.jfree.chart.ChartPanel.class, c -> c.getChart().getXYPlot().getDataset(0).getSeriesCount() > 0 && c.getChart().getXYPlot().getDataset(0).getItemCount(0) > 1)).getChart().getXYPlot().getDataset(0);
		assertEquals("admin", burned.getSeriesKey(0));
		assertEquals(2.0, burned.getYValue(0, burned.getItemCount(0) - 1));
	}

	@Test
	@Order(4)
	void showsClosedSprintsOnlyWhenAsked() throws Exception
	{
		Container projects = tab("Projects");
		// Every sprint gets status 30, and Sprint one must then be missing from the expanded tree
		// (-1) until Show closed sprints is pressed.
		update("UPDATE table_sprint SET status = 30");
		click(button(projects, "Refresh"));
		click(button(projects, "Expand all"));
		assertEquals(-1, row(find(projects, TreeTable.class), "Sprint one"));
		click(button(projects, "Show closed sprints"));
		click(button(projects, "Expand all"));
		assertTrue(row(find(projects, TreeTable.class), "Sprint one") >= 0);
		// Puts status 10 back so that later orders find Sprint one in the tree again.
		update("UPDATE table_sprint SET status = 10");
	}

	@Test
	@Order(5)
	void createsAUser() throws Exception
	{
		Container users = tab("Users");
		select(users, "Administrators");
		JDialog dialog = open(users, "Create User", "bob");
		// The values are matched by position to the dialog's showing text fields, password fields
		// included.
		fill(dialog, "bob", "secret", "secret", "bob@example.com");
		click(find(dialog, JCheckBox.class));
		tickAll(dialog, "User groups");
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("User profile")));
		// The profile combo can only be set after its tab has been selected, and it is set on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class).setSelectedItem("admin"));
		click(button(dialog, "Submit"));
		assertEquals(1, column("SELECT user_id FROM table_user WHERE user_name = 'bob'").size());
	}

	@Test
	@Order(6)
	void changesAPasswordTheUserThenLogsInWith() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		java.util.List<JTextField> fields = new java.util.ArrayList<>();
		collect(users, fields);
		// JPasswordField extends JTextField, so collect gathers the password fields with the
		// others and the filter keeps only them. Both the password and its confirmation become
		// "changed".
		SwingUtilities.invokeAndWait(() -> fields.stream().filter(f -> f instanceof JPasswordField).forEach(f -> f.setText("changed")));
		// Submit is clicked without waiting because it brings up a message dialog. That dialog is
		// then awaited and closed by its first button.
		clickLater(button(users, "Submit"));
		JDialog changed = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		click(find(changed, AbstractButton.class));
		// The stored password is parsed back to check that it pairs the user name bob with the new
		// password.
		String stored = column("SELECT user_password FROM table_user WHERE user_name = 'bob'").get(0);
		EncodedPasswordParser login = new EncodedPasswordParser(stored);
		assertTrue(login.matchesUserName("bob") && login.getPassword().equals("changed"));
		// logged in, bob's user tree shows the user folder his group may access
		update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (10, 29)");
		// The admin's id is kept so that the finally block restores the admin session and its
		// folder access, whatever the tree build throws. Later orders run as admin.
		String admin = AppContext.currentUserId;
		SearchTreeNode company;
		try {
			AppContext.currentUserId = column("SELECT user_id FROM table_user WHERE user_name = 'bob'").get(0);
			LoginScreen.grantFolderAccess();
			company = (SearchTreeNode) ServiceRegistry.getSessionManager().buildUserTree().getFirstChild();
		} finally {
			AppContext.currentUserId = admin;
			LoginScreen.grantFolderAccess();
			update("DELETE FROM table_usergroup_folder WHERE usergroup_id = 10 AND folder_id = 29");
		}
		// The first child of the tree root must have children, and its first one must be named
		// Administrators.
		assertTrue(company.getChildCount() > 0 && "Administrators".equals(((TreeNodeData) ((SearchTreeNode) company.getFirstChild()).getUserObject()).getName()));
	}

	@Test
	void anEmailAddressThatFailsTheCheckIsKeptToBeCorrected() throws Exception
	{
		// Has no @Order, so it runs after order 29. The verifier is called through invokeLater
		// because it shows a modal dialog. Through invokeAndWait, the call would not return until
		// that dialog closed.
		loggedIn();
		TextFieldForm email = new TextFieldForm("bob.example.com", false);
		SwingUtilities.invokeLater(() -> email.textField.getInputVerifier().shouldYieldFocus(email.textField));
		JDialog error = (JDialog) waitFor(w -> w instanceof JDialog && AppContext.translator.getTerm("error.title.Invalid_format").equals(((JDialog) w).getTitle()));
		click(find(error, AbstractButton.class));
		// An empty task on the event thread makes everything queued while the dialog closed finish
		// before the field is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("bob.example.com", email.textField.getText());
	}

	@Test
	@Order(7)
	void givesAUserAnAbsence() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		JTabbedPane tabs = find(users, JTabbedPane.class);
		// The Absences tab must be selected before Create Absence can be found. The dialog is
		// submitted with its defaults, and the stored type is expected to be 10.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Absences")));
		clickLater(button(users, "Create Absence"));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		click(button(dialog, "Submit"));
		assertEquals(java.util.List.of("10"), column("SELECT a.type FROM table_absence a, table_user u WHERE a.user_id = u.user_id AND user_name = 'bob'"));
		waitUntil(() -> {
			// The list may still be filling while it is polled, so a lookup that throws counts as
			// not found yet. The list is told apart from the tree by not being a TreeTable, and
			// its single row must read New in column 1.
			try { // the list may be filling
				return find(users, javax.swing.JTable.class, t -> !(t instanceof TreeTable) && t.getRowCount() == 1 && "New".equals(t.getValueAt(0, 1))) != null;
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	@Test
	@Order(10)
	void createsEditsAndGivesAProfile() throws Exception
	{
		// Creates the testers profile with every right ticked. It is then edited into qa with the
		// Suts row's check boxes edited, and qa is given to bob. The last assertion compares qa's
		// id with the profile id stored on bob.
		Container users = userTab("bob", "User profile");
		JDialog dialog = open(users, "Create User profile", "testers");
		tick(find(dialog, TreeTable.class));
		click(button(dialog, "Submit"));
		// userTab is called again after each dialog so that later lookups search the panel as it
		// shows after the submit.
		users = userTab("bob", "User profile");
		JComboBox<?> profiles = find(users, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> profiles.setSelectedItem("testers"));
		JDialog edit = open(users, "Edit User profile", "qa");
		TreeTable rights = find(edit, TreeTable.class);
		SwingUtilities.invokeAndWait(() -> {
			// Every check box column of the Suts row is edited, the same way tick edits row 0.
			for (int c = 0; c < rights.getColumnCount(); c++)
				if (rights.getColumnClass(c) == CheckBoxButtonModel.class) rights.editCellAt(row(rights, "Suts"), c);
		});
		click(button(edit, "Submit"));
		users = userTab("bob", "User profile");
		JComboBox<?> edited = find(users, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> edited.setSelectedItem("qa"));
		click(button(users, "Submit"));
		assertEquals(column("SELECT userprofile_id FROM table_userprofile WHERE userprofile_name = 'qa'"), column("SELECT userprofile_id FROM table_user WHERE user_name = 'bob'"));
	}

	@Test
	@Order(11)
	void copiesThenDeletesAProfile() throws Exception
	{
		// Copying qa is expected to yield a profile named "Copy of qa". That copy is then selected
		// and deleted, leaving no row of that name.
		Container users = userTab("bob", "User profile");
		JComboBox<?> profiles = find(users, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> profiles.setSelectedItem("qa"));
		clickLater(button(users, "Copy User profile"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertEquals(1, column("SELECT rights FROM table_userprofile WHERE userprofile_name = 'Copy of qa'").size());
		users = userTab("bob", "User profile");
		JComboBox<?> copied = find(users, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> copied.setSelectedItem("Copy of qa"));
		clickLater(button(users, "Delete User profile"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT rights FROM table_userprofile WHERE userprofile_name = 'Copy of qa'").isEmpty());
	}

	@Test
	@Order(16)
	void movesThenDeletesAGroup() throws Exception
	{
		// Order 16 needs the Staff folder from order 15 and the testers group from order 9. The
		// tree is polled until the deleted group's node is gone, because the tree may update after
		// the row is deleted.
		Container users = tab("Users");
		select(users, "testers");
		clickLater(button(users, "Move User group"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		clickRow(find(move, TreeTable.class), "Staff");
		click(button(move, "Submit"));
		assertEquals(column("SELECT folder_id FROM table_folder WHERE folder_name = 'Staff'"), column("SELECT folder_id FROM table_usergroup WHERE usergroup_name = 'testers'"));
		select(users, "testers");
		clickLater(button(users, "Delete User group"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT folder_id FROM table_usergroup WHERE usergroup_name = 'testers'").isEmpty());
		waitUntil(() -> row(find(users, TreeTable.class), "testers") < 0);
	}

	/** The users tab with a user selected and one tab of the user's panel shown. */
	static Container userTab(String user, String name) throws Exception
	{
		Container users = tab("Users");
		// The user is selected before the tab pane is looked up, so the pane found belongs to that
		// user's panel. A tab name the pane lacks gives -1, which leaves no tab selected rather
		// than failing.
		select(users, user);
		JTabbedPane tabs = find(users, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(name)));
		return users;
	}

	/** Ticks the root of a tree table, which ticks all below. */
	static void tick(javax.swing.JTable tree) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Edits each CheckBoxButtonModel column at row 0, which must be the tree's root. The
			// edit runs on the event thread.
			for (int c = 0; c < tree.getColumnCount(); c++)
				if (tree.getColumnClass(c) == CheckBoxButtonModel.class) tree.editCellAt(0, c);
		});
	}

	@Test
	@Order(8)
	void showsThePlanningCalendar() throws Exception
	{
		Container users = userTab("Root", "Calendar");
		// The planning table is told apart from the page's other tables by having more than 100
		// columns.
		javax.swing.JTable calendar = find(users, javax.swing.JTable.class, t -> t.getColumnCount() > 100);
		int bob = row(calendar, "bob");
		java.util.Set<Object> days = new java.util.HashSet<>();
		// Column 0 holds the user, so day cells are read from column 1. The set keeps the cells'
		// own objects, so -10 must be a Short for contains to match; an Integer -10 is not equal
		// to it.
		for (int c = 1; c < calendar.getColumnCount(); c++) days.add(calendar.getValueAt(bob, c));
		assertTrue(days.contains((short) -10), days.toString());
		// the user column may shrink to 18 and grow to 1700
		javax.swing.table.TableColumn userColumn = calendar.getColumnModel().getColumn(0);
		assertEquals(java.util.List.of(18, 1700), java.util.List.of(userColumn.getMinWidth(), userColumn.getMaxWidth()));
		// Runs the renderer for bob's first day cell on the event thread. An exception thrown
		// there reaches the test wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> calendar.prepareRenderer(calendar.getCellRenderer(bob, 1), bob, 1));
		String period = period(users);
		click(button(users, "Next calendar"));
		// Next calendar must change the period the header shows.
		waitUntil(() -> !period.equals(period(users)));
		click(button(users, "Month view"));
		// Month view is recognised by a table with 21 to 39 columns.
		waitUntil(() -> find(users, javax.swing.JTable.class, t -> t.getColumnCount() > 20 && t.getColumnCount() < 40) != null);
	}

	/** The period a planning calendar shows, as its header reads. */
	static String period(Container in)
	{
		// String.valueOf turns a null label text into "null", so matches cannot throw. The pattern
		// wants two ten-character runs of digits and dashes around " - ", such as 2020-01-06 -
		// 2020-01-17. When no such header shows, the result is null.
		javax.swing.JLabel header = find(in, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).matches("[-0-9]{10} - [-0-9]{10}"));
		return header == null ? null : header.getText();
	}

	@Test
	@Order(9)
	void asksForAccessThenCreatesAGroup() throws Exception
	{
		Container users = tab("Users");
		select(users, "Administrators");
		// Order 9. The first submit ticks members only; it brings up a message and stores no
		// group. Then the access rights are ticked, and so is the tree root in each left-placed
		// tab, before the second submit.
		JDialog dialog = open(users, "Create User group", "testers");
		tickAll(dialog, "Members");
		clickLater(button(dialog, "Submit"));
		JDialog missing = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		click(find(missing, AbstractButton.class));
		assertTrue(column("SELECT usergroup_id FROM table_usergroup WHERE usergroup_name = 'testers'").isEmpty());
		tickAll(dialog, "Access rights");
		JTabbedPane trees = find(dialog, JTabbedPane.class, t -> t.getTabPlacement() == JTabbedPane.LEFT);
		for (int i = 0; i < trees.getTabCount(); i++) {
			// The loop variable is copied because a lambda needs an effectively final value.
			int index = i;
			SwingUtilities.invokeAndWait(() -> trees.setSelectedIndex(index));
			tick(find(trees, TreeTable.class));
		}
		click(button(dialog, "Submit"));
		// The new group must have one member besides user 10 and at least one folder access row.
		assertEquals(1, column("SELECT u.user_id FROM table_usergroup g, table_usergroup_user u WHERE g.usergroup_id = u.usergroup_id AND usergroup_name = 'testers' AND u.user_id <> 10").size());
		assertTrue(!column("SELECT f.folder_id FROM table_usergroup g, table_usergroup_folder f WHERE g.usergroup_id = f.usergroup_id AND usergroup_name = 'testers'").isEmpty());
	}

	@Test
	@Order(12)
	void aUserWithoutARightDoesNotSeeItsTabOrButton() throws Exception
	{
		// Order 12. For each right, one entry is removed from the full rights, the admin logs in
		// again, and the tab tips shown are compared with the nine tab names.
		String all = new EncodedRights().getRights();
		// Uncaught exceptions from any thread, the event thread included, are collected in errors,
		// where noError reports them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		String[] tabs = {"Users", "Suts", "Requirements", "Tests", "Campaigns", "Defects", "Agents", "Projects", "Documents"};
		// the SUT and requirement tabs off (their trees still serve the test root and the group access), then Create Project
		String[] off = {"Suts", "Requirements", null};
		int[] rights = {300, 400, 1102};
		try {
			for (int i = 0; i < rights.length; i++) {
				// A right divisible by 100 removes a whole family. For 300 the pattern is
				// \b3\d\d\b, which drops every three-digit code starting with 3. For 1102, 1102 %
				// 100 is 2, so only \b1102\b is dropped.
				String without = all.replaceAll(rights[i] % 100 == 0 ? "\\b" + rights[i] / 100 + "\\d\\d\\b" : "\\b" + rights[i] + "\\b", "");
				update("UPDATE table_userprofile SET rights = ? WHERE userprofile_name = 'admin'", new EncodedRights("admin", without).toString());
				java.util.List<String> shown = openRoots(find(logInAs("admin", "password"), JTabbedPane.class));
				java.util.List<String> expected = new java.util.ArrayList<>(java.util.List.of(tabs));
				// off[2] is null, so remove(null) removes nothing and all nine tabs are expected,
				// while contains(null) is false.
				expected.remove(off[i]);
				assertTrue(shown.containsAll(expected) && !shown.contains(off[i]), rights[i] + ": " + shown);
				if (off[i] != null) {
					// With a tab hidden, the testers group must still open without an error and
					// still show its Access rights tab.
					select(tab("Users"), "testers");
					noError(off[i]);
					assertTrue(find(tab("Users"), JTabbedPane.class, t -> t.indexOfTab("Access rights") >= 0) != null, off[i]);
					continue;
				}
				// With 1102 removed, the Main folder must offer Create Folder but not Create
				// Project.
				select(tab("Projects"), "Main");
				assertTrue(button(tab("Projects"), "Create Project") == null && button(tab("Projects"), "Create Folder") != null, "Create Project");
			}
		} finally {
			// Full rights are restored and the admin logs in again in finally, so later orders
			// have every right even when an assertion fails.
			update("UPDATE table_userprofile SET rights = ? WHERE userprofile_name = 'admin'", new EncodedRights().toString());
			logInAs("admin", "password");
		}
	}

	/** Shows each tab of the main window and selects the root of its tree; the tabs' tips. */
	static java.util.List<String> openRoots(JTabbedPane tabs) throws Exception
	{
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			int index = i;
			// Tab tips, not titles, are collected as the tab names.
			shown.add(tabs.getToolTipTextAt(i));
			SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
			TreeTable tree = find((Container) tabs.getSelectedComponent(), TreeTable.class);
			SwingUtilities.invokeAndWait(() -> {
				// Clearing the selection first makes selecting row 0 a change even when the root
				// was already selected.
				tree.getTree().clearSelection();
				tree.getTree().setSelectionRow(0);
			});
		}
		noError(shown.toString());
		return shown;
	}

	/**
	 * A copy-on-write list, because the handler adds from other threads while the test thread
	 * reads.
	 */
	static final java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Fails when an error is thrown on the event thread or an error message shows within a second. */
	static void noError(String when) throws Exception
	{
		// Waiting one second gives late exceptions and messages time to appear. Any showing window
		// holding an option pane then fails the check with that pane's message.
		Thread.sleep(1000);
		assertTrue(errors.isEmpty(), () -> when + ": " + errors);
		for (java.awt.Window w : java.awt.Window.getWindows())
			assertTrue(!w.isShowing() || find(w, JOptionPane.class) == null, () -> when + ": " + find(w, JOptionPane.class).getMessage());
	}

	@Test
	@Order(13)
	void refusesHarmlessMistakes() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Main");
		// Order 13. Each attempt repeats a name, a date or a state that the earlier orders already
		// stored. refused and answered return the first line of the message that comes up.
		assertEquals("Item already exists", refused(open(projects, "Create Project", "Alpha")));
		select(projects, "Alpha");
		assertEquals("Item already exists", refused(open(projects, "Create Sprint", "Sprint one")));
		select(projects, "Default tasks container");
		assertEquals("Item already exists", refused(open(projects, "Create Task", "Task 1")));
		update("DELETE FROM table_sprint_stat");
		// With its statistics cleared and both dates in the past, the sprint's Update is expected
		// to answer Sprint terminated.
		update("UPDATE table_sprint SET start_date = '2020-01-06', stop_date = '2020-01-17'");
		select(projects, "Sprint one");
		JTabbedPane tabs = find(projects, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Velocity")));
		assertEquals("Sprint terminated", answered(button(projects, "Update")));
		Container users = tab("Users");
		select(users, "Administrators");
		assertEquals("Empty name", refused(open(users, "Create User", "")));
		Container details = userTab("bob", "Details");
		// Renaming bob to admin must be refused because the name is taken.
		SwingUtilities.invokeAndWait(() -> find(details, JTextField.class, f -> "bob".equals(f.getText())).setText("admin"));
		assertEquals("Item already exists", answered(button(details, "Submit")));
		users = userTab("bob", "User profile");
		assertEquals("Item already exists", refused(open(users, "Create User profile", "qa")));
		users = userTab("bob", "Absences");
		clickLater(button(users, "Create Absence"));
		assertEquals("Overlapping dates", refused((JDialog) waitFor(w -> w instanceof JDialog)));
		// One count per table, with the user count taken minus one. These must equal what the
		// earlier orders left, so none of the refused attempts stored a row.
		assertEquals(java.util.List.of("2", "1", "1", "1", "2", "1"), column("SELECT COUNT(*) FROM table_project UNION ALL SELECT COUNT(*) FROM table_sprint"
				+ " UNION ALL SELECT COUNT(*) FROM table_task UNION ALL SELECT COUNT(*) - 1 FROM table_user UNION ALL SELECT COUNT(*) FROM table_userprofile UNION ALL SELECT COUNT(*) FROM table_absence"));
	}

	@Test
	@Order(14)
	void approvesThenDeletesAnAbsence() throws Exception
	{
		Container users = userTab("bob", "Absences");
		selectFirstAbsence(users);
		clickLater(button(users, "Edit Absence"));
		JDialog edit = (JDialog) waitFor(w -> w instanceof JDialog);
		javax.swing.JSlider status = find(edit, javax.swing.JSlider.class);
		// Order 14. Setting the status slider to 1 must store status 30.
		SwingUtilities.invokeAndWait(() -> status.setValue(1));
		click(button(edit, "Submit"));
		assertEquals(java.util.List.of("30"), column("SELECT status FROM table_absence"));
		// The tab is looked up again, and the first absence selected again, before Delete Absence.
		users = userTab("bob", "Absences");
		selectFirstAbsence(users);
		clickLater(button(users, "Delete Absence"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT status FROM table_absence").isEmpty());
	}

	static void selectFirstAbsence(Container users) throws Exception
	{
		// The first table that is not a TreeTable is taken as the absence list.
		javax.swing.JTable list = find(users, javax.swing.JTable.class, t -> !(t instanceof TreeTable));
		SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(0, 0));
	}

	/** Submits a dialog that refuses what was typed: the first line of its message, the dialog then cancelled. */
	static String refused(JDialog dialog) throws Exception
	{
		// The message is read while the dialog is still open after the refused submit. Cancel then
		// closes the dialog so that the next step starts without it.
		String message = answered(button(dialog, "Submit"));
		click(button(dialog, "Cancel"));
		return message;
	}

	/** Clicks a button that answers with a message: its first line, the message closed. */
	static String answered(AbstractButton button) throws Exception
	{
		clickLater(button);
		JDialog notice = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		String message = String.valueOf(find(notice, JOptionPane.class).getMessage());
		click(find(notice, AbstractButton.class));
		// Keeps the text before the first line break tag and drops an html prefix: "<html>A<br>B"
		// gives "A". Because "." stops at a newline, only the rest of that line after <br> is
		// dropped.
		return message.replaceAll("<html>|<br>.*", "");
	}

	@Test
	@Order(15)
	void movesAUserToAnotherFolder() throws Exception
	{
		Container users = tab("Users");
		// Order 15. The Staff folder created here is also the target of the group move at order
		// 16.
		createFolder(users, "Administrators", "Staff");
		select(users, "bob");
		clickLater(button(users, "Move User"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		clickRow(find(move, TreeTable.class), "Staff");
		click(button(move, "Submit"));
		assertEquals(column("SELECT folder_id FROM table_folder WHERE folder_name = 'Staff'"), column("SELECT folder_id FROM table_user WHERE user_name = 'bob'"));
	}

	@Test
	@Order(17)
	void deletesAUser() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		clickLater(button(users, "Delete User"));
		// Order 17 runs after bob's profile, absence and moves have all been checked.
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT user_id FROM table_user WHERE user_name = 'bob'").isEmpty());
	}

	@Test
	@Order(18)
	void movesThenDeletesAProject() throws Exception
	{
		Container projects = tab("Projects");
		// Order 18 creates Archive, moves Alpha into it, then deletes Alpha.
		createFolder(projects, "Root", "Archive");
		select(projects, "Alpha");
		clickLater(button(projects, "Move Project"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		clickRow(find(move, TreeTable.class), "Archive");
		click(button(move, "Submit"));
		assertEquals(column("SELECT folder_id FROM table_folder WHERE folder_name = 'Archive'"), column("SELECT folder_id FROM table_project WHERE project_name = 'Alpha'"));
		select(projects, "Alpha");
		clickLater(button(projects, "Delete Project"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT project_id FROM table_project WHERE project_name = 'Alpha'").isEmpty());
	}

	/** Types into the showing text fields, password fields included, in their order. */
	static void fill(Container in, String... values) throws Exception
	{
		// All fields are gathered before any is set, and they are set in one event-thread task.
		// Surplus fields keep their text. More values than fields makes get throw inside that
		// task.
		java.util.List<JTextField> fields = new java.util.ArrayList<>();
		collect(in, fields);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		});
	}

	static void collect(Container in, java.util.List<JTextField> fields)
	{
		// Depth-first in component order, so the order of the values passed to fill follows the
		// layout. Hidden fields are skipped but still searched for children.
		for (java.awt.Component c : in.getComponents()) {
			if (c instanceof JTextField && c.isShowing()) fields.add((JTextField) c);
			if (c instanceof Container) collect((Container) c, fields);
		}
	}

	@Test
	@Order(19)
	void ticksOneUserAsGroupMemberProjectManagerAndSprintResource() throws Exception
	{
		// Order 19. carol is inserted straight into the database, so Refresh is needed before the
		// tree can show her.
		update("INSERT INTO table_user (user_name, folder_id, userprofile_id) VALUES ('carol', 29, 10)");
		java.util.List<String> carol = column("SELECT user_id FROM table_user WHERE user_name = 'carol'");
		Container users = tab("Users");
		click(button(users, "Refresh"));
		select(users, "admins");
		tickOne(users, "Members", "carol");
		click(button(users, "Submit"));
		// containsAll is used because admins may have other members besides carol.
		assertTrue(column("SELECT u.user_id FROM table_usergroup g, table_usergroup_user u WHERE g.usergroup_id = u.usergroup_id AND usergroup_name = 'admins'").containsAll(carol));
		Container projects = tab("Projects");
		select(projects, "Main");
		click(button(open(projects, "Create Project", "Beta"), "Submit"));
		select(projects, "Beta");
		tickOne(projects, "Managers", "carol");
		click(button(projects, "Submit"));
		assertEquals(carol, column("SELECT m.user_id FROM table_project p, table_project_manager m WHERE p.project_id = m.project_id AND project_name = 'Beta'"));
		select(projects, "Beta");
		click(button(open(projects, "Create Sprint", "Sprint 2"), "Submit"));
		select(projects, "Sprint 2");
		tickOne(projects, "Resources", "carol");
		click(button(projects, "Submit"));
		assertEquals(carol, column("SELECT d.user_id FROM table_sprint s, table_sprint_developer d WHERE s.sprint_id = d.sprint_id AND sprint_name = 'Sprint 2'"));
	}

	@Test
	@Order(20)
	void editsATasksEstimatedAndPriority() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Default tasks container");
		click(button(open(projects, "Create Task", "Task 2"), "Submit"));
		// Priority and estimate are set in the database and shown after Refresh. The estimate
		// field is then found by the text 8 or 8.0.
		update("UPDATE table_task SET priority = 5, estimated = 8 WHERE task_name = 'Task 2'");
		click(button(projects, "Refresh"));
		select(projects, "Task 2");
		JTabbedPane tabs = find(projects, JTabbedPane.class, t -> t.indexOfTab("Details") >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Details")));
		JTextField estimated = find(projects, JTextField.class, f -> f.getText().matches("8(\\.0)?"));
		SwingUtilities.invokeAndWait(() -> estimated.setText("6"));
		click(button(projects, "Submit"));
		// CONCAT joins the stored priority and the new estimate into "5 6".
		assertEquals(java.util.List.of("5 6"), column("SELECT CONCAT(priority, ' ', estimated) FROM table_task WHERE task_name = 'Task 2'"));
	}

	@Test
	@Order(21)
	void showsASprintsStatusAndBacklog() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Sprint 2");
		JTabbedPane tabs = find(projects, JTabbedPane.class, t -> t.indexOfTab("Backlog") >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Details")));
		assertTrue(find((Container) tabs.getSelectedComponent(), javax.swing.JSlider.class) != null);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Backlog")));
		TreeTable backlog = find((Container) tabs.getSelectedComponent(), TreeTable.class);
		// the backlog shows the sprint's tasks only, then the whole project
		click(button((Container) tabs.getSelectedComponent(), AppContext.translator.getTerm("tooltip.select_filter")));
		// getRowCount is read again on each pass, so rows that appear as a row expands are
		// expanded too.
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < backlog.getTree().getRowCount(); r++) backlog.getTree().expandRow(r);
		});
		assertTrue(row(backlog, "Beta") >= 0 && row(backlog, "Task 2") >= 0);
	}

	@Test
	@Order(22)
	void movesThePlanningCalendarForwardAndBack() throws Exception
	{
		Container users = tab("Users");
		// The user tree is taken from the main frame, not searched within the tab.
		TreeTable tree = AppContext.mainFrame.getUserTree().getTree().getTreeView();
		for (String user : new String[] {"Root", "admin"}) {
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < tree.getTree().getRowCount(); r++) tree.getTree().expandRow(r);
			});
			clickRow(tree, user);
			// the root's panel has the calendar alone, a user's panel the absences too
			java.util.function.Predicate<JTabbedPane> panel = t -> t.indexOfTab("Calendar") >= 0 && (t.indexOfTab("Absences") >= 0) == !"Root".equals(user);
			JTabbedPane tabs = waitUntilFound(() -> find(users, JTabbedPane.class, panel));
			SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Calendar")));
			String shown = period(users);
			click(button(users, "Next calendar"));
			// The Optional gives null until the period differs from the one shown, and
			// waitUntilFound keeps polling until then.
			String next = waitUntilFound(() -> java.util.Optional.ofNullable(period(users)).filter(p -> !shown.equals(p)).orElse(null));
			// Dates in year-month-day form compare as strings in date order, so compareTo tells
			// the calendar's direction.
			assertTrue(next.compareTo(shown) > 0, user + ": " + shown + " then " + next);
			click(button(users, "Previous calendar"));
			String back = waitUntilFound(() -> java.util.Optional.ofNullable(period(users)).filter(p -> !next.equals(p)).orElse(null));
			assertTrue(back.compareTo(next) < 0, user + ": " + next + " then " + back);
		}
	}

	@Test
	@Order(23)
	void keepsTheStoredMembersAndManagersWhenAnotherUserIsTicked() throws Exception
	{
		update("INSERT INTO table_user (user_name, folder_id, userprofile_id) VALUES ('dave', 29, 10)");
		String members = "SELECT user_name FROM table_usergroup g, table_usergroup_user gu, table_user u WHERE g.usergroup_id = gu.usergroup_id"
				+ " AND gu.user_id = u.user_id AND usergroup_name = 'admins' ORDER BY 1";
		// Copied into an ArrayList so that dave can be added. It is sorted to match the query's
		// ORDER BY 1.
		java.util.List<String> stored = new java.util.ArrayList<>(column(members));
		Container users = userTab("admin", "Details");
		click(button(users, "Refresh"));
		select(users, "admins");
		waitUntil(() -> find(users, JTabbedPane.class, t -> t.indexOfTab("Members") >= 0) != null);
		tickOne(users, "Members", "dave");
		click(button(users, "Submit"));
		stored.add("dave");
		java.util.Collections.sort(stored);
		assertEquals(stored, column(members));
		Container projects = tab("Projects");
		select(projects, "Beta");
		waitUntil(() -> find(projects, JTabbedPane.class, t -> t.indexOfTab("Managers") >= 0) != null);
		tickOne(projects, "Managers", "dave");
		click(button(projects, "Submit"));
		// Ticking dave must keep carol, the manager stored at order 19.
		assertEquals(java.util.List.of("carol", "dave"), column("SELECT user_name FROM table_project p, table_project_manager m, table_user u"
				+ " WHERE p.project_id = m.project_id AND m.user_id = u.user_id AND project_name = 'Beta' ORDER BY 1"));
	}

	/** The Backlog tab of a sprint of Beta, the sprint's panel built anew. */
	static Container backlog(String sprint) throws Exception
	{
		Container projects = tab("Projects");
		// Selecting Beta first makes the sprint's selection a change, so its panel is built anew.
		select(projects, "Beta");
		select(projects, sprint);
		JTabbedPane tabs = waitUntilFound(() -> find(projects, JTabbedPane.class, t -> t.indexOfTab("Backlog") >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Backlog")));
		TreeTable tree = find((Container) tabs.getSelectedComponent(), TreeTable.class);
		// getRowCount is read again on each pass, so children shown by an expansion are expanded
		// too.
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < tree.getTree().getRowCount(); r++) tree.getTree().expandRow(r);
		});
		return (Container) tabs.getSelectedComponent();
	}

	/** The value a statistics list of a panel shows for a property. */
	static String statistic(Container in, String property)
	{
		// Picks the first non-tree table that has a row for the property, and reads column 1 of
		// that row.
		javax.swing.JTable list = find(in, javax.swing.JTable.class, t -> !(t instanceof TreeTable) && row(t, property) >= 0);
		return String.valueOf(list.getValueAt(row(list, property), 1));
	}

	/** The combo box the Backlog paints in the assignee column of a row. */
	static JComboBox<?> assignee(TreeTable tree, int row) throws Exception
	{
		// The assignee column is the first whose class is IndexedItems. If there is none, getAsInt
		// throws NoSuchElementException.
		int column = java.util.stream.IntStream.range(0, tree.getColumnCount()).filter(c -> tree.getColumnClass(c) == IndexedItems.class).findFirst().getAsInt();
		JComboBox<?>[] combo = new JComboBox<?>[1];
		// A one-element array carries the renderer out of the event-thread lambda, which cannot
		// assign a local variable.
		SwingUtilities.invokeAndWait(() -> combo[0] = (JComboBox<?>) tree.prepareRenderer(tree.getCellRenderer(row, column), row, column));
		return combo[0];
	}

	@Test
	@Order(24)
	void offersTheSprintsResourcesAsAssigneesInTheBacklog() throws Exception
	{
		Container backlog = backlog("Sprint 2");
		click(button(backlog, AppContext.translator.getTerm("tooltip.select_filter")));
		TreeTable tree = find(backlog, TreeTable.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < tree.getTree().getRowCount(); r++) tree.getTree().expandRow(r);
		});
		JComboBox<?> combo = assignee(tree, row(tree, "Task 2"));
		// The combo's first item must be empty and its second carol, the sprint's one resource.
		assertEquals(java.util.List.of("", "carol"), java.util.List.of(combo.getItemAt(0), combo.getItemAt(1)));
	}

	@Test
	@Order(25)
	void ticksTheSprintsStoredTasksWithTheirProgressAndAssignee() throws Exception
	{
		// Order 25 stores Task 2 in Sprint 2 at progress 50 with carol assigned. With the estimate
		// of 6 from order 20, the consumed value is 6 × 0.5 = 3.0.
		update("INSERT INTO table_sprint_task SELECT s.sprint_id, t.task_id, 50, u.user_id FROM table_sprint s, table_task t, table_user u"
				+ " WHERE sprint_name = 'Sprint 2' AND task_name = 'Task 2' AND user_name = 'carol'");
		Container backlog = backlog("Sprint 2");
		TreeTable tree = find(backlog, TreeTable.class);
		int task = row(tree, "Task 2");
		assertTrue(task >= 0, "the stored task is not ticked");
		assertEquals("carol", assignee(tree, task).getSelectedItem());
		assertEquals("6.0", statistic(backlog, "Current selection total required man days"));
		assertEquals("3.0", statistic(backlog, "Current selection consumed man days"));
	}

	@Test
	@Order(26)
	void storesTheTasksTickedInTheBacklog() throws Exception
	{
		// Task 3, with an estimate of 2, joins Task 2's folder. The sprint's dates are set around
		// the current date so that they span today.
		update("INSERT INTO table_task (folder_id, task_name, estimated) SELECT folder_id, 'Task 3', 2 FROM table_task WHERE task_name = 'Task 2'");
		update("UPDATE table_sprint SET start_date = CURDATE() - INTERVAL 7 DAY, stop_date = CURDATE() + INTERVAL 7 DAY WHERE sprint_name = 'Sprint 2'");
		Container projects = tab("Projects");
		backlog("Sprint 2");
		tickOne(projects, "Backlog", "Task 3");
		JTabbedPane tabs = find(projects, JTabbedPane.class, t -> t.indexOfTab("Backlog") >= 0);
		click(button((Container) tabs.getSelectedComponent(), "Submit"));
		// The new Task 3 row must read progress 0 and no assignee, which IFNULL shows as "-".
		assertEquals(java.util.List.of("Task 2 50 carol", "Task 3 0 -"), column("SELECT CONCAT(task_name, ' ', progress, ' ', IFNULL(user_name, '-'))"
				+ " FROM table_sprint s JOIN table_sprint_task st ON st.sprint_id = s.sprint_id JOIN table_task t ON t.task_id = st.task_id"
				+ " LEFT JOIN table_user u ON u.user_id = st.assigned_to WHERE sprint_name = 'Sprint 2' ORDER BY 1"));
	}

	@Test
	@Order(27)
	void takesTheAvailableManDaysFromTheProjectsFocusRatio() throws Exception
	{
		update("UPDATE table_project SET focus_ratio = 80 WHERE project_name = 'Beta'");
		Container backlog = backlog("Sprint 2");
		// With a focus ratio of 80, an ideal value of 10.0 gives Math.round(800) / 100.0 = 8.0, so
		// the expected real value is rounded to hundredths.
		double ideal = Double.parseDouble(statistic(backlog, AppContext.translator.getTerm("label.Available_ideal_md")));
		assertTrue(ideal > 0);
		assertEquals(Math.round(ideal * 80) / 100.0, Double.parseDouble(statistic(backlog, AppContext.translator.getTerm("label.Available_real_md"))));
	}

	@Test
	@Order(28)
	void drawsTheRequiredAndAvailableLinesOfTheBurndown() throws Exception
	{
		Container backlog = backlog("Sprint 2");
		// Order 28. The required 8.0 is Task 2's 6 plus Task 3's 2 from order 26.
		double required = Double.parseDouble(statistic(backlog, "Current selection total required man days"));
		double available = Double.parseDouble(statistic(backlog, AppContext.translator.getTerm("label.Available_real_md")));
		Container projects = tab("Projects");
		JTabbedPane tabs = find(projects, JTabbedPane.class, t -> t.indexOfTab("Velocity") >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Velocity")));
		// The summary chart is the one whose dataset 1 has two series.
		org.jfree.chart.plot.XYPlot summary = find(projects, org.jfree.chart.ChartPanel.class, c -> c.getChart().getXYPlot().getDataset(1) != null
				&& c.getChart().getXYPlot().getDataset(1).getSeriesCount() == 2).getChart().getXYPlot();
		assertEquals(java.util.List.of(8.0, available), java.util.List.of(highest(summary.getDataset(0), 1), highest(summary.getDataset(1), 1)));
		assertEquals(8.0, required);
	}

	@Test
	@Order(29)
	void twoTasksMovedTogetherEachGetTheirOwnHistoryRow() throws Exception
	{
		update("INSERT INTO table_folder (folder_id_2, folder_name, category_id, company_id, project_id, folder_description)"
				+ " SELECT 10, 'Done tasks', 1, 1, project_id, '' FROM table_project WHERE project_name = 'Beta'");
		update("INSERT INTO table_task (folder_id, task_name, estimated) SELECT folder_id, 'Task 4', 1 FROM table_task WHERE task_name = 'Task 2'");
		update("INSERT INTO table_task (folder_id, task_name, estimated) SELECT folder_id, 'Task 5', 1 FROM table_task WHERE task_name = 'Task 2'");
		Container projects = tab("Projects");
		click(button(projects, "Refresh"));
		select(projects, "Task 4");
		TreeTable tree = find(projects, TreeTable.class);
		// addSelectionRow adds Task 5 to the selection that already holds Task 4, so both move in
		// one dialog.
		SwingUtilities.invokeAndWait(() -> tree.getTree().addSelectionRow(row(tree, "Task 5")));
		clickLater(button(projects, "Move Task"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		clickRow(find(move, TreeTable.class), "Done tasks");
		click(button(move, "Submit"));
		assertEquals(java.util.List.of("Task 4", "Task 5"), column("SELECT t.task_name FROM table_task t, table_folder f WHERE t.folder_id = f.folder_id AND folder_name = 'Done tasks' ORDER BY 1"));
		// Each moved task needs its own change row of type 27 and action 90 that names the target
		// folder.
		assertEquals(java.util.List.of("Task 4 Done tasks", "Task 5 Done tasks"), column("SELECT CONCAT(t.task_name, ' ', c.information) FROM table_change c, table_task t"
				+ " WHERE c.type = 27 AND c.action = 90 AND c.id = t.task_id ORDER BY 1"));
	}

	/** The highest value of a series of a chart's dataset, to the hundredth. */
	static double highest(org.jfree.data.xy.XYDataset data, int series)
	{
		// Starts at 0, so an empty or all-negative series gives 0.
		double highest = 0;
		for (int i = 0; i < data.getItemCount(series); i++) highest = Math.max(highest, data.getYValue(series, i));
		// Rounds to hundredths; for example, 7.996 becomes 799.6, rounds to 800 and gives 8.0.
		return Math.round(highest * 100) / 100.0;
	}
}
