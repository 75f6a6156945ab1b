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
		SwingUtilities.invokeAndWait(() -> find(projects, JTextField.class, f -> "Sprint 1".equals(f.getText())).setText("Sprint one"));
		click(button(projects, "Submit"));
		assertEquals(1, column("SELECT sprint_id FROM table_sprint WHERE sprint_name = 'Sprint one'").size());
		assertEquals(2, column("SELECT user_id FROM table_change WHERE type = 28 AND user_id = 10").size());
	}

	@Test
	@Order(3)
	void updatesTheSprintBurndownPerDeveloper() throws Exception
	{
		update("INSERT INTO table_sprint_developer (sprint_id, user_id) SELECT sprint_id, 10 FROM table_sprint WHERE sprint_name = 'Sprint one'");
		update("UPDATE table_task SET estimated = 4 WHERE task_name = 'Task 1'");
		update("INSERT INTO table_sprint_task (sprint_id, task_id, progress, assigned_to) SELECT sprint_id, task_id, 50, 10 FROM table_sprint, table_task WHERE sprint_name = 'Sprint one' AND task_name = 'Task 1'");
		Container projects = tab("Projects");
		select(projects, "Sprint one");
		JTabbedPane tabs = find(projects, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Velocity")));
		click(button(projects, "Update"));
		waitUntil(() -> find(projects, org.jfree.chart.ChartPanel.class, c -> c.getChart().getXYPlot().getDataset(0).getSeriesCount() > 0 && c.getChart().getXYPlot().getDataset(0).getItemCount(0) > 1) != null);
		org.jfree.data.xy.XYDataset burned = find(projects, org.jfree.chart.ChartPanel.class).getChart().getXYPlot().getDataset(0);
		assertEquals("admin", burned.getSeriesKey(0));
		assertEquals(2.0, burned.getYValue(0, burned.getItemCount(0) - 1));
	}

	@Test
	@Order(3)
	void createsAUser() throws Exception
	{
		Container users = tab("Users");
		select(users, "Administrators");
		JDialog dialog = open(users, "Create User", "bob");
		fill(dialog, "bob", "secret", "secret", "bob@example.com");
		click(find(dialog, JCheckBox.class));
		tickAll(dialog, "User groups");
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("User profile")));
		SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class).setSelectedItem("admin"));
		click(button(dialog, "Submit"));
		assertEquals(1, column("SELECT user_id FROM table_user WHERE user_name = 'bob'").size());
	}

	@Test
	@Order(4)
	void changesAPasswordTheUserThenLogsInWith() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		java.util.List<JTextField> fields = new java.util.ArrayList<>();
		collect(users, fields);
		SwingUtilities.invokeAndWait(() -> fields.stream().filter(f -> f instanceof JPasswordField).forEach(f -> f.setText("changed")));
		clickLater(button(users, "Submit"));
		JDialog changed = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		click(find(changed, AbstractButton.class));
		String stored = column("SELECT user_password FROM table_user WHERE user_name = 'bob'").get(0);
		EncodedPasswordParser login = new EncodedPasswordParser(stored);
		assertTrue(login.matchesUserName("bob") && login.getPassword().equals("changed"));
	}

	@Test
	@Order(5)
	void givesAUserAnAbsence() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		JTabbedPane tabs = find(users, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Absences")));
		clickLater(button(users, "Create Absence"));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		click(button(dialog, "Submit"));
		assertEquals(java.util.List.of("10"), column("SELECT a.type FROM table_absence a, table_user u WHERE a.user_id = u.user_id AND user_name = 'bob'"));
		waitUntil(() -> find(users, javax.swing.JTable.class, t -> !(t instanceof TreeTable) && t.getRowCount() == 1 && "New".equals(t.getValueAt(0, 1))) != null);
	}

	@Test
	@Order(7)
	void createsEditsAndGivesAProfile() throws Exception
	{
		Container users = userTab("bob", "User profile");
		JDialog dialog = open(users, "Create User profile", "testers");
		tick(find(dialog, TreeTable.class));
		click(button(dialog, "Submit"));
		users = userTab("bob", "User profile");
		JComboBox<?> profiles = find(users, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> profiles.setSelectedItem("testers"));
		JDialog edit = open(users, "Edit User profile", "qa");
		TreeTable rights = find(edit, TreeTable.class);
		SwingUtilities.invokeAndWait(() -> {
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

	/** The users tab with a user selected and one tab of the user's panel shown. */
	static Container userTab(String user, String name) throws Exception
	{
		Container users = tab("Users");
		select(users, user);
		JTabbedPane tabs = find(users, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(name)));
		return users;
	}

	/** Ticks the root of a tree table, which ticks all below. */
	static void tick(javax.swing.JTable tree) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (int c = 0; c < tree.getColumnCount(); c++)
				if (tree.getColumnClass(c) == CheckBoxButtonModel.class) tree.editCellAt(0, c);
		});
	}

	@Test
	@Order(5)
	void showsThePlanningCalendar() throws Exception
	{
		Container users = userTab("Root", "Calendar");
		javax.swing.JTable calendar = find(users, javax.swing.JTable.class, t -> t.getColumnCount() > 100);
		int bob = row(calendar, "bob");
		java.util.Set<Object> days = new java.util.HashSet<>();
		for (int c = 1; c < calendar.getColumnCount(); c++) days.add(calendar.getValueAt(bob, c));
		assertTrue(days.contains((short) -10), days.toString());
	}

	@Test
	@Order(6)
	void asksForAccessThenCreatesAGroup() throws Exception
	{
		Container users = tab("Users");
		select(users, "Administrators");
		JDialog dialog = open(users, "Create User group", "testers");
		tickAll(dialog, "Members");
		clickLater(button(dialog, "Submit"));
		JDialog missing = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		click(find(missing, AbstractButton.class));
		assertTrue(column("SELECT usergroup_id FROM table_usergroup WHERE usergroup_name = 'testers'").isEmpty());
		tickAll(dialog, "Access rights");
		JTabbedPane trees = find(dialog, JTabbedPane.class, t -> t.getTabPlacement() == JTabbedPane.LEFT);
		for (int i = 0; i < trees.getTabCount(); i++) {
			int index = i;
			SwingUtilities.invokeAndWait(() -> trees.setSelectedIndex(index));
			tick(find(trees, TreeTable.class));
		}
		click(button(dialog, "Submit"));
		assertEquals(1, column("SELECT u.user_id FROM table_usergroup g, table_usergroup_user u WHERE g.usergroup_id = u.usergroup_id AND usergroup_name = 'testers' AND u.user_id <> 10").size());
		assertTrue(!column("SELECT f.folder_id FROM table_usergroup g, table_usergroup_folder f WHERE g.usergroup_id = f.usergroup_id AND usergroup_name = 'testers'").isEmpty());
	}

	@Test
	@Order(8)
	void aUserWithoutARightDoesNotSeeItsTab() throws Exception
	{
		JTabbedPane tabs = find(logInAs("bob", "changed"), JTabbedPane.class);
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) shown.add(tabs.getToolTipTextAt(i));
		logInAs("admin", "password");
		assertTrue(shown.contains("Users") && !shown.contains("Suts"), shown.toString());
	}

	@Test
	@Order(9)
	void refusesHarmlessMistakes() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Main");
		assertEquals("Item already exists", refused(open(projects, "Create Project", "Alpha")));
		select(projects, "Alpha");
		assertEquals("Item already exists", refused(open(projects, "Create Sprint", "Sprint one")));
		select(projects, "Default tasks container");
		assertEquals("Item already exists", refused(open(projects, "Create Task", "Task 1")));
		Container users = tab("Users");
		select(users, "Administrators");
		assertEquals("Empty name", refused(open(users, "Create User", "")));
		users = userTab("bob", "User profile");
		assertEquals("Item already exists", refused(open(users, "Create User profile", "qa")));
		users = userTab("bob", "Absences");
		clickLater(button(users, "Create Absence"));
		assertEquals("Overlapping dates", refused((JDialog) waitFor(w -> w instanceof JDialog)));
		assertEquals(java.util.List.of("2", "1", "1", "1", "2", "1"), column("SELECT COUNT(*) FROM table_project UNION ALL SELECT COUNT(*) FROM table_sprint"
				+ " UNION ALL SELECT COUNT(*) FROM table_task UNION ALL SELECT COUNT(*) - 1 FROM table_user UNION ALL SELECT COUNT(*) FROM table_userprofile UNION ALL SELECT COUNT(*) FROM table_absence"));
	}

	/** Submits a dialog that refuses what was typed: the first line of its message, the dialog then cancelled. */
	static String refused(JDialog dialog) throws Exception
	{
		clickLater(button(dialog, "Submit"));
		JDialog notice = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		String message = String.valueOf(find(notice, JOptionPane.class).getMessage());
		click(find(notice, AbstractButton.class));
		click(button(dialog, "Cancel"));
		return message.replaceAll("<html>|<br>.*", "");
	}

	@Test
	@Order(10)
	void movesAUserToAnotherFolder() throws Exception
	{
		Container users = tab("Users");
		createFolder(users, "Administrators", "Staff");
		select(users, "bob");
		clickLater(button(users, "Move User"));
		JDialog move = (JDialog) waitFor(w -> w instanceof JDialog);
		clickRow(find(move, TreeTable.class), "Staff");
		click(button(move, "Submit"));
		assertEquals(column("SELECT folder_id FROM table_folder WHERE folder_name = 'Staff'"), column("SELECT folder_id FROM table_user WHERE user_name = 'bob'"));
	}

	@Test
	@Order(11)
	void deletesAUser() throws Exception
	{
		Container users = tab("Users");
		select(users, "bob");
		clickLater(button(users, "Delete User"));
		click(button((JDialog) waitFor(w -> w instanceof JDialog), "Submit"));
		assertTrue(column("SELECT user_id FROM table_user WHERE user_name = 'bob'").isEmpty());
	}

	@Test
	@Order(12)
	void movesThenDeletesAProject() throws Exception
	{
		Container projects = tab("Projects");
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
		java.util.List<JTextField> fields = new java.util.ArrayList<>();
		collect(in, fields);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		});
	}

	static void collect(Container in, java.util.List<JTextField> fields)
	{
		for (java.awt.Component c : in.getComponents()) {
			if (c instanceof JTextField && c.isShowing()) fields.add((JTextField) c);
			if (c instanceof Container) collect((Container) c, fields);
		}
	}
}
