/*
 * Drives the client's test tree through its real Swing dialogs and checks every change by querying
 * the database. The tests run in the order of their Order annotations and share one database and
 * one logged-in client, so each one relies on what earlier ones left: the Shell tests category and
 * Suite folder, the Login and Logout tests, the Platform and browser definitions, and the
 * testcases of Login. The usual step is to queue a click on a toolbar button found by its tooltip,
 * wait for the dialog with that title, change its fields on the event thread with invokeAndWait,
 * and submit. The static helpers below find tree nodes, table rows, tabs and text fields by their
 * shown name or position.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.*;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of the test tree (categories, tests, testcases) through the client's toolbars and dialogs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TestJobsTest
{
	/**
	 * Runs once before the ordered tests, so specifications are part of the lifecycle for all of
	 * them; Order 7 switches this off through the client's settings and back on again.
	 */
	@org.junit.jupiter.api.BeforeAll
	static void specificationsInTheLifecycle()
	{
		setting("feature.specification_in_lifecycle.enabled", "1");
	}

	@Test
	@org.junit.jupiter.api.Order(1)
	void categoryIsCreatedEditedGivenAFolderAndDeleted() throws Exception
	{
		JFrame frame = loggedIn();
		tab(frame, "Tests");
		// null selects the root of the test tree, which is what enables Create Category on the
		// frame's toolbar.
		select(null);
		JDialog d = open(frame, "Create Category");
		// Submitting with no name is refused. After the name and the launcher are set it is still
		// refused, because no user group has been ticked yet.
		submitExpectingError(d);
		setText(d, 0, "Shell tests");
		SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class).setSelectedItem("shell.jar"));
		submitExpectingError(d);
		tab(d, "User groups");
		toggle(d, "Administrators");
		click(button(d, "Submit"));
		// The stored category keeps the chosen launcher jar and has exactly one user-group link,
		// the ticked Administrators group.
		assertEquals(List.of("shell.jar"), column("SELECT category_jarName FROM table_category WHERE category_name = ?", "Shell tests"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_usergroup_category uc, table_category c WHERE uc.category_id = c.category_id AND category_name = ?", "Shell tests"));

		// the second category: its name is first taken, then it is renamed, given a folder and deleted
		JDialog d2 = open(frame, "Create Category");
		// The second dialog repeats the first category's name with a group ticked, so the taken
		// name is the only thing the check can refuse.
		setText(d2, 0, "Shell tests");
		tab(d2, "User groups");
		toggle(d2, "Administrators");
		submitExpectingError(d2);
		tab(d2, "Details");
		setText(d2, 0, "Scratch");
		click(button(d2, "Submit"));
		select("Scratch");
		// On the category's detail panel the name is the second showing text field, at index 1.
		setText(detail(), 1, "Scratch 2");
		click(button(detail(), "Submit"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_category WHERE category_name = ?", "Scratch 2"));
		select("Shell tests");
		// A folder needs a user group just as a category does, so the first Submit without one is
		// refused.
		JDialog f = open(detail(), "Create Folder");
		setText(f, 0, "Suite");
		submitExpectingError(f);
		tab(f, "User groups");
		toggle(f, "Administrators");
		click(button(f, "Submit"));
		assertEquals(List.of("Shell tests"), column("SELECT c.category_name FROM table_folder f, table_category c WHERE f.category_id = c.category_id AND folder_name = ?", "Suite"));
		select("Scratch 2");
		click(button(open(detail(), "Delete Category"), "Submit"));
		// The LIKE pattern matches both the old and the new name, so a count of 0 shows that the
		// rename left no copy behind and the delete removed the row.
		assertEquals(List.of("0"), column("SELECT COUNT(*) FROM table_category WHERE category_name LIKE ?", "Scratch%"));

		// the statistics tab of a category plots the counts stored for it (the statistics thread
		// stores today's when the user is idle; here they are stored as it stores them)
		if (column("SELECT COUNT(*) FROM table_category_stat WHERE category_id = 2").get(0).equals("0"))
			ActionHandler.updateCategoryStats("2");
		select("Default");
		tab(detail(), "Statistics");
		org.jfree.chart.ChartPanel chart = find(detail(), org.jfree.chart.ChartPanel.class);
		// getItemCount(0) counts the points of the chart's first series.
		assertEquals(1, ((org.jfree.chart.plot.XYPlot) chart.getChart().getPlot()).getDataset().getItemCount(0));
	}

	@Test
	@org.junit.jupiter.api.Order(2)
	void testIsCreatedEditedCopiedAndDeleted() throws Exception
	{
		JFrame frame = loggedIn();
		// Suite is the folder made under Shell tests in Order 1.
		select("Suite");
		JDialog d = open(detail(), "Create Test");
		submitExpectingError(d);
		setText(d, 0, "Login");
		setText(d, 1, "login.sh");
		click(button(d, "Submit"));
		// The row joins the test with its first data revision and checks its author, canonical
		// path and priority as stored on creation.
		assertEquals(List.of("10 login.sh 4"), column("SELECT CONCAT(t.author_id, ' ', d.test_canonicalPath, ' ', d.test_priority) FROM table_test t, table_test_data d WHERE t.test_id = d.test_id AND test_name = ?", "Login"));
		select("Login");
		// On the test detail panel, text fields 5 and 6 hold the additional information and the
		// URL, as the query at the end of this block shows.
		setText(detail(), 5, "needs a shell");
		setText(detail(), 6, "http://tracker/1");
		click(button(detail(), "Submit"));
		select("Login");
		tab(detail(), "Scope");
		SwingUtilities.invokeAndWait(() -> {
			int[] i = { 0 };
			// The counter matches when its value is 1 before the increment, which is the second
			// text pane found on the Scope tab.
			find(detail(), JTextPane.class, p -> i[0]++ == 1).setText("Logs in");
		});
		click(button(detail(), "Submit"));
		// Each Submit adds a revision. Revision 2 comes from the details edit and revision 3 from
		// the scope edit, so only revision 3 has the description. The LEFT JOIN keeps revisions
		// that have no URL row.
		assertEquals(List.of("2 login.sh needs a shell 0 http://tracker/1", "3 login.sh needs a shell 1 http://tracker/1"), column("SELECT CONCAT_WS(' ', d.revision, d.test_canonicalPath, d.additional_info,"
				+ " d.test_description LIKE '%Logs in%', u.url) FROM table_test t JOIN table_test_data d ON t.test_id = d.test_id LEFT JOIN table_test_url u ON u.test_data_id = d.data_id"
				+ " WHERE test_name = ? AND d.revision > 1 ORDER BY d.revision", "Login"));
		tab(detail(), "Developer");
		toggle(detail(), "admin");
		click(button(detail(), "Submit"));
		assertEquals(List.of("admin"), column("SELECT u.user_name FROM table_test t, table_user u WHERE t.developer_id = u.user_id AND test_name = ?", "Login"));
		// The copy goes into the same folder, so the tree then holds two tests named Login.
		JDialog c = open(detail(), "Copy Test");
		pick(c, "Suite");
		click(button(c, "Submit"));
		// For each of the two Login tests, the latest revision must show the same author and
		// developer ids, path, information and description, which shows that the copy carried them
		// over.
		assertEquals(List.of("10 10 login.sh needs a shell 1", "10 10 login.sh needs a shell 1"), column("SELECT CONCAT_WS(' ', t.author_id, IFNULL(t.developer_id, 'NULL'), d.test_canonicalPath,"
				+ " d.additional_info, d.test_description LIKE '%Logs in%') FROM table_test t, table_test_data d WHERE t.test_id = d.test_id AND test_name = ?"
				+ " AND d.revision = (SELECT MAX(revision) FROM table_test_data WHERE test_id = t.test_id)", "Login"));
		select("Login");
		// select finds the first Login in depth-first order, and deleting it leaves one test of
		// that name.
		click(button(open(detail(), "Delete Test"), "Submit"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_test WHERE test_name = ?", "Login"));
	}

	@Test
	@org.junit.jupiter.api.Order(3)
	void testDependsOnAnotherAndTheGraphShows() throws Exception
	{
		loggedIn();
		select("Suite");
		JDialog d = open(detail(), "Create Test");
		setText(d, 0, "Logout");
		click(button(d, "Submit"));
		select("Logout");
		tab(detail(), "Dependencies");
		// Select filter appears to make the dependency tree's check boxes editable before Login is
		// ticked. Without it the toggle would have nothing to change.
		click(button(detail(), "Select filter"));
		toggle(detail(), "Login");
		click(button(detail(), "Submit"));
		assertEquals(List.of("Logout Login"), column("SELECT CONCAT(a.test_name, ' ', b.test_name) FROM table_test_dependencies d, table_test a, table_test b"
				+ " WHERE d.test_id = a.test_id AND d.dependsFromTest_id = b.test_id"));
		select("Logout");
		// The click is queued rather than awaited so that this thread can wait for the dialog it
		// opens, found by its title.
		clickLater(button(loggedIn(), "Full dependencies"));
		JDialog g = (JDialog) waitFor(w -> w instanceof JDialog && "Full dependencies".equals(((JDialog) w).getTitle()));
		assertTrue(find(g, TestGraph.class) != null);
		click(button(g, "Cancel"));

		// the mistake: Login made to depend on Logout closes a cycle, which the graph shows
		select("Login");
		tab(detail(), "Dependencies");
		click(button(detail(), "Select filter"));
		toggle(detail(), "Logout");
		click(button(detail(), "Submit"));
		// Ticking Logout for Login closes a cycle. The client answers with a dialog holding a
		// graph and the cycle message, instead of storing the link.
		JDialog cycle = (JDialog) waitFor(w -> w instanceof JDialog && find(w, TestGraph.class) != null);
		assertTrue(find(cycle, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).contains("Cycling test dependencies")) != null);
		click(button(cycle, "Cancel"));
		// A second toggle unticks Logout, so the Submit stores only the original Logout-to-Login
		// link, and one row remains.
		toggle(detail(), "Logout");
		click(button(detail(), "Submit"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_test_dependencies"));

		// Logout moves to a folder of its own
		select("Shell tests");
		JDialog f = open(detail(), "Create Folder");
		setText(f, 0, "Archive");
		tab(f, "User groups");
		toggle(f, "Administrators");
		click(button(f, "Submit"));
		select("Logout");
		JDialog m = open(detail(), "Move Test");
		pick(m, "Archive");
		click(button(m, "Submit"));
		assertEquals(List.of("Archive"), column("SELECT f.folder_name FROM table_test t, table_folder f WHERE t.folder_id = f.folder_id AND test_name = ?", "Logout"));
	}

	/** Selects the row of a name in the tree table of a container. */
	static void pick(Container in, String name) throws Exception
	{
		// Rows are expanded one after another while getRowCount grows, so nodes revealed by an
		// expansion are expanded later in the same loop. Each row whose label contains the name
		// replaces the selection, so the last such row ends up selected.
		SwingUtilities.invokeAndWait(() -> {
			TreeTable t = find(in, TreeTable.class);
			for (int r = 0; r < t.getRowCount(); r++) t.getTree().expandRow(r);
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getValueAt(r, 0).toString().contains(name)) t.setRowSelectionInterval(r, r);
		});
	}

	@Test
	@org.junit.jupiter.api.Order(4)
	void attributesAndParamsAreCreatedEditedAndDeleted() throws Exception
	{
		loggedIn();
		// The root's Attributes and Params tabs hold the definitions shared by all tests.
		select(null);
		tab(detail(), "Attributes");
		create("Create Attribute", "OS", "String", "linux;windows");
		// An Integer attribute with non-numeric values such as "low;high" is refused; "1;2" is
		// accepted.
		JDialog level = open(detail(), "Create Attribute");
		setText(level, 0, "Level");
		SwingUtilities.invokeAndWait(() -> find(level, JComboBox.class).setSelectedItem("Integer"));
		setText(level, 1, "low;high");
		submitExpectingError(level);
		setText(level, 1, "1;2");
		click(button(level, "Submit"));
		row("OS");
		JDialog edit = open(detail(), "Edit Attribute");
		// The edit dialog opens with the attribute's current name in its first text field.
		assertEquals("OS", find(edit, JTextField.class).getText());
		setText(edit, 0, "Platform");
		click(button(edit, "Submit"));
		// The single string-attribute row now has the new name and its original values.
		assertEquals(List.of("Platform linux;windows"), column("SELECT CONCAT(attr_string_name, ' ', attr_string_normal_values) FROM table_attr_string"));
		// a change to Integer refused for its values leaves the attribute as it was
		row("Platform");
		JDialog retype = open(detail(), "Edit Attribute");
		SwingUtilities.invokeAndWait(() -> find(retype, JComboBox.class).setSelectedItem("Integer"));
		// Changing the type to Integer is refused because "linux;windows" are not integers, and
		// Cancel must leave the stored row unchanged.
		submitExpectingError(retype);
		click(button(retype, "Cancel"));
		assertEquals(List.of("Platform linux;windows"), column("SELECT CONCAT(attr_string_name, ' ', attr_string_normal_values) FROM table_attr_string"));
		row("Level");
		click(button(open(detail(), "Delete Attribute"), "Submit"));
		// Deleting Level removes the only integer attribute.
		assertEquals(List.of("0"), column("SELECT COUNT(*) FROM table_attr_integer"));

		tab(detail(), "Params");
		create("Create Parameter", "browser", "String", "firefox;chrome");
		create("Create Parameter", "port", "Integer", "80");
		row("browser");
		JDialog p = open(detail(), "Edit Parameter");
		assertEquals("browser", find(p, JTextField.class).getText());
		// In the parameter dialog, the third text field, at index 2, holds the invalid values,
		// which appear as the last word of the query below.
		setText(p, 2, "lynx");
		click(button(p, "Submit"));
		assertEquals(List.of("browser firefox;chrome lynx"), column("SELECT CONCAT(param_string_name, ' ', param_string_normal_values, ' ', param_string_invalid_values) FROM table_param_string"));
		// its type changed to Integer, its values are refused: the editor stays open and browser is kept
		row("browser");
		JDialog retyped = open(detail(), "Edit Parameter");
		SwingUtilities.invokeAndWait(() -> find(retyped, JComboBox.class).setSelectedItem("Integer"));
		submitExpectingError(retyped);
		click(button(retyped, "Cancel"));
		assertEquals(List.of("browser firefox;chrome lynx"), column("SELECT CONCAT(param_string_name, ' ', param_string_normal_values, ' ', param_string_invalid_values) FROM table_param_string"));
		row("port");
		click(button(open(detail(), "Delete Parameter"), "Submit"));
		// port was the only integer parameter, so none remain after it is deleted.
		assertEquals(List.of("0"), column("SELECT COUNT(*) FROM table_param_integer"));
	}

	@Test
	@org.junit.jupiter.api.Order(5)
	void testcasesAreCreatedWithAProcedureExportedImportedCopiedAndDeleted() throws Exception
	{
		loggedIn();
		select("Login");
		JDialog d = open(detail(), "Create Testcase");
		setText(d, 0, "one");
		// An index that is not a number, such as "one", is refused; "1" is accepted.
		submitExpectingError(d);
		setText(d, 0, "1");
		setText(d, 1, "passes");
		tab(d, "Procedure");
		// The procedure tree's root row is selected so that the new step is added under it. The
		// next two additions select, by name, the Checks and Parameters rows that the step brings
		// with it.
		SwingUtilities.invokeAndWait(() -> find(d, TreeTable.class).setRowSelectionInterval(0, 0));
		JDialog step = open(d, "Add A step");
		SwingUtilities.invokeAndWait(() -> find(step, javax.swing.JTextArea.class).setText("run login.sh"));
		click(button(step, "Submit"));
		pick(d, "Checks");
		JDialog check = open(d, "Add A check");
		SwingUtilities.invokeAndWait(() -> find(check, javax.swing.JTextArea.class).setText("exit code 0"));
		click(button(check, "Submit"));
		pick(d, "Parameters");
		JDialog par = open(d, "Add A parameter");
		SwingUtilities.invokeAndWait(() -> find(par, javax.swing.JTextArea.class).setText("-v"));
		click(button(par, "Submit"));
		click(button(d, "Submit"));
		// The stored procedure nests the parameter and the check inside their containers under the
		// step, which sits under the root object.
		assertEquals(List.of("1 passes <object type=\"root\"><object type=\"step\" description=\"run login.sh\"><object type=\"parameters\"><object type=\"parameter\" description=\"-v\"/>"
				+ "</object><object type=\"checks\"><object type=\"check\" description=\"exit code 0\"/></object></object></object>"),
				column("SELECT CONCAT_WS(' ', c.testcase_index, c.testcase_name, d.testcase_steps) FROM table_case c, table_case_case_data cd, table_case_data d WHERE c.case_id = cd.case_id AND cd.data_id = d.data_id"));
		java.io.File plan = java.io.File.createTempFile("plan", ".xml");
		plan.deleteOnExit();
		selectCase("passes");
		tab(detail(), "Procedure");
		// The Root row is selected so that the export covers the whole procedure.
		pick(detail(), "Root");
		chooseFile(detail(), "Export a testplan", plan);
		// Once the export ends, a message box is shown, and its first button closes it.
		click(find(waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null), AbstractButton.class));
		assertTrue(java.nio.file.Files.readString(plan.toPath()).contains("exit code 0"));

		select("Login");
		JDialog d2 = open(detail(), "Create Testcase");
		setText(d2, 0, "2");
		setText(d2, 1, "fails");
		click(button(d2, "Submit"));
		selectCase("fails");
		tab(detail(), "Procedure");
		pick(detail(), "Root");
		chooseFile(detail(), "Import a testplan", plan);
		// The import fills the procedure tree later, so the test waits until it has more rows than
		// the root alone before it submits.
		waitUntil(() -> find(detail(), TreeTable.class).getRowCount() > 1);
		click(button(detail(), "Submit"));
		String steps = "SELECT d.testcase_steps FROM table_case c, table_case_case_data cd, table_case_data d WHERE c.case_id = cd.case_id AND cd.data_id = d.data_id"
				+ " AND c.testcase_name = ? ORDER BY d.revision DESC LIMIT 1";
		// The query keeps each testcase's highest revision, so equal results mean the imported
		// procedure was stored unchanged.
		assertEquals(column(steps, "passes"), column(steps, "fails"));

		selectCase("fails");
		click(button(open(detail(), "Copy Testcase"), "Submit"));
		// The copy takes the next free index, 3, and its name gets a " (copy)" suffix.
		assertEquals(List.of("1 passes", "2 fails", "3 fails (copy)"), column("SELECT CONCAT(testcase_index, ' ', testcase_name) FROM table_case ORDER BY testcase_index"));
		// The name filter is swapped for an index filter to read the copy's latest procedure.
		assertEquals(column(steps, "passes"), column(steps.replace("c.testcase_name = ?", "c.testcase_index = ?"), 3));
		select("Login");
		// a set of testcases generated from the stored parameter browser, one per value
		JDialog ds = open(detail(), "Create Testcase");
		tab(ds, "Params");
		click(find(ds, javax.swing.JRadioButton.class, r -> "Generate".equals(r.getText())));
		// Ticking column 3 of the first row, the browser parameter, with Generate chosen asks for
		// one testcase per browser value.
		SwingUtilities.invokeAndWait(() -> find(ds, javax.swing.JTable.class).setValueAt(Boolean.TRUE, 0, 3));
		tab(ds, "Details");
		setText(ds, 0, "10");
		setText(ds, 1, "browsers");
		click(button(ds, "Submit"));
		// With base index 10 and the browser values firefox and chrome, the testcases get indexes
		// 100 and 101, names starting with "*", and one stored parameter value each.
		assertEquals(List.of("100 *browsers firefox", "101 *browsers chrome"), column("SELECT CONCAT(c.testcase_index, ' ', c.testcase_name, ' ', p.testcase_param_string_value)"
				+ " FROM table_case c, table_case_param_string p WHERE c.case_id = p.case_id ORDER BY c.testcase_index"));
		selectCase("passes");
		click(button(open(detail(), "Delete Testcase"), "Submit"));
		assertEquals(List.of("2 fails", "3 fails (copy)", "100 *browsers", "101 *browsers"), column("SELECT CONCAT(testcase_index, ' ', testcase_name) FROM table_case ORDER BY testcase_index"));
		// a parameter without invalid values, generated with both kinds of values: one testcase per value
		ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_string", "os", "linux", "");
		select("Logout");
		JDialog both = open(detail(), "Create Testcase");
		tab(both, "Params");
		click(find(both, javax.swing.JRadioButton.class, r -> "Generate".equals(r.getText())));
		// The item that asks for both kinds of values is found by its translated label, because
		// the combo's items are localized.
		String bothValues = AppContext.translator.getTerm("label.Input_values_both");
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable t = find(both, javax.swing.JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++)
					if ("os".equals(String.valueOf(t.getValueAt(r, c)))) t.setValueAt(Boolean.TRUE, r, 3);
			find(both, JComboBox.class, b -> java.util.stream.IntStream.range(0, b.getItemCount()).anyMatch(i -> bothValues.equals(String.valueOf(b.getItemAt(i))))).setSelectedItem(bothValues);
		});
		tab(both, "Details");
		setText(both, 0, "10");
		setText(both, 1, "systems");
		click(button(both, "Submit"));
		// Logout gets exactly one generated testcase, with linux, and nothing for the empty
		// invalid values.
		assertEquals(List.of("linux"), column("SELECT p.testcase_param_string_value FROM table_case c, table_case_param_string p, table_test t"
				+ " WHERE c.case_id = p.case_id AND c.test_id = t.test_id AND t.test_name = ?", "Logout"));
		// a value given to a parameter on a testcase's Params tab is stored as that testcase's parameter
		select("Login");
		selectCase("fails");
		tab(detail(), "Params");
		click(button(detail(), "Select filter"));
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable t = find(detail(), javax.swing.JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				if ("browser".equals(String.valueOf(t.getValueAt(r, 2)))) {
					t.setValueAt(Boolean.TRUE, r, 3);
					t.setValueAt("chrome", r, 4);
				}
		});
		clickLater(button(detail(), "Submit"));
		// The stored value is polled for rather than asserted at once. The check is wrapped as a
		// RuntimeException because the polled lambda cannot throw a checked exception.
		waitUntil(() -> {
			try {
				return List.of("chrome").equals(column("SELECT p.testcase_param_string_value FROM table_case c, table_case_param_string p WHERE c.case_id = p.case_id AND c.testcase_name = ?", "fails"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Clicks a button that opens a file chooser and chooses a file in it. */
	static void chooseFile(Container in, String tip, java.io.File file) throws Exception
	{
		// The click is queued so that this thread can wait for the dialog that holds the file
		// chooser. Choosing the file and approving run on the event thread.
		clickLater(button(in, tip));
		javax.swing.JFileChooser chooser = find(waitFor(w -> w instanceof JDialog && find(w, javax.swing.JFileChooser.class) != null), javax.swing.JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Selects a testcase of the selected test, from no selection in the testcase tree. */
	static void selectCase(String name) throws Exception
	{
		// The testcase tree belongs to the selected test, so a test must be selected first.
		// Clearing the selection makes a second selection of the same node a real change.
		BaseTreePanel cases = ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).getTestCasePanel().getTree();
		SwingUtilities.invokeAndWait(() -> {
			cases.getTreeView().getTree().clearSelection();
			cases.selectNode(node(cases.getRootNode(), name));
		});
	}

	@Test
	@org.junit.jupiter.api.Order(6)
	void testRunsNowThroughTheLocalAgent(@TempDir Path scripts) throws Exception
	{
		loggedIn();
		// the script of Login passes its testcase 2 and fails the others; a SUT and a shell configuration on the scripts
		Path script = Files.createDirectories(scripts.resolve("login.sh")).resolve("Login.sh");
		// The script writes a success line to log.txt only when its first argument is
		// /testcaseIndex=2. For every other testcase it writes a failure line, and in both cases
		// it then creates test_completed.txt.
		Files.writeString(script, "#!/bin/bash\n[ \"$1\" = /testcaseIndex=2 ] && echo '[Success] in' > log.txt || echo '[Failure] out' > log.txt\ntouch test_completed.txt\n");
		assertTrue(script.toFile().setExecutable(true));
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The inserts nest: a folder, a SUT named Portal in it, then that SUT's data.
		w.insertSutData("" + w.insertSut("" + w.insertCompanyFolder("Products", "2", "2", ""), "Portal"), "1.0", "1", "0");
		String form = Files.readString(Paths.get("launchers/shell.xml")).replaceAll(">\\s+<", "><").trim();
		// The shell launcher's form, with the whitespace between its tags removed, is stored as
		// the configuration named local, with its script path pointed at the temporary scripts
		// directory.
		w.insertConfiguration("shell.jar", "local", "<object type=\"root\">" + form.replace("/opt/tests/shell", scripts.toString()).replace("\"600\"", "\"30\"") + "</object>");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree(false));

		select("Login");
		JDialog d = open(detail(), "Start");
		tab(d, "Agent");
		// The agent row for the client's local agent is ticked in column 2. Without a SUT ticked,
		// the dialog still refuses to start.
		toggle(d, column("SELECT agent_name FROM table_agent WHERE agent_id = ?", AppContext.localAgentId).get(0), 2);
		submitExpectingError(d);
		tab(d, "Sut");
		toggle(d, "Portal", 2);
		tab(d, "Configuration");
		SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class).setSelectedItem("local"));
		click(button(d, "Submit"));
		waitUntil(() -> {
			try {
				// Login has four testcases at this point (2, 3, 100 and 101), so the run is over
				// once four results of 1 or 2 are stored.
				return column("SELECT COUNT(*) FROM table_case_exec WHERE testcase_exec_result IN (1, 2)").equals(List.of("4"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Only testcase 2 matches the script's test and gets result 1; the other three get 2.
		assertEquals(List.of("2 1", "3 2", "100 2", "101 2"), column("SELECT CONCAT(c.testcase_index, ' ', e.testcase_exec_result) FROM table_case_exec e, table_case c WHERE e.case_id = c.case_id"
				+ " ORDER BY c.testcase_index"));

		// the results charts of the root plot the run
		tab(loggedIn(), "Tests");
		select(null);
		tab(detail(), "Results");
		org.jfree.chart.ChartPanel chart = find(detail(), org.jfree.chart.ChartPanel.class);
		org.jfree.chart.plot.XYPlot plot = (org.jfree.chart.plot.XYPlot) chart.getChart().getPlot();
		// one session: Login failed (one of its testcases failed)
		assertEquals(1, plot.getDataset().getItemCount(0));
		// The chart has one point per series: series 0 at 0 and series 1 at 1, for the one session
		// in which Login failed.
		assertEquals(0.0, plot.getDataset().getYValue(0, 0));
		assertEquals(1.0, plot.getDataset().getYValue(1, 0));
	}

	/** Creates an attribute or a parameter of a type with its values in the dialog of a button. */
	static void create(String tip, String name, String type, String values) throws Exception
	{
		// The type is chosen before the values are typed into the second text field.
		JDialog d = open(detail(), tip);
		setText(d, 0, name);
		SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class).setSelectedItem(type));
		setText(d, 1, values);
		click(button(d, "Submit"));
	}

	/** Selects the row of the first showing table of the detail panel that shows a value. */
	static void row(String value) throws Exception
	{
		// Every cell is compared as text, and each matching row replaces the selection, so the
		// last matching row is the one selected.
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable t = find(detail(), javax.swing.JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++)
					if (value.equals(String.valueOf(t.getValueAt(r, c)))) t.setRowSelectionInterval(r, r);
		});
	}

	@Test
	@org.junit.jupiter.api.Order(7)
	void testIsLinkedToASpecificationAndARequirement() throws Exception
	{
		loggedIn();
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The nested inserts create a folder, a requirement named Sign in in it, and that
		// requirement's data; the next line does the same for the specification Auth.
		w.insertRequirementData("" + w.insertIntRequirement("" + w.insertCompanyFolder("Web", "3", "2", ""), "Sign in"), "", "10", "20", "10", "1", "0");
		w.insertSpecificationData("" + w.insertSpecification("" + w.insertCompanyFolder("Specs", "4", "2", ""), "Auth"), "0", "", "10", "10", "1", "0");
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadRequirementTree(false);
			AppContext.mainFrame.reloadSpecificationTree(false);
		});
		// with specifications in the lifecycle the test covers specifications; without, requirements
		for (String[] link : new String[][] { { "Specifications", "Auth" }, { "Requirements", "Sign in" } }) {
			select(null);
			select("Login");
			tab(detail(), "Coverage");
			tab(detail(), link[0]);
			click(button(detail(), "Select filter"));
			toggle(detail(), link[1]);
			click(button(detail(), "Submit"));
			AppContext.settings.setSpecificationInLifecycleEnabled(false);
		}
		// The setting is restored because Order 14 reads the Specifications tab again.
		AppContext.settings.setSpecificationInLifecycleEnabled(true);
		// The join needs both links to exist, so a single row shows that Login has both.
		assertEquals(List.of("Auth Sign in"), column("SELECT CONCAT(s.specification_name, ' ', r.requirement_name) FROM table_test t, table_spec_test st, table_spec s, table_req_test rt, table_req_int r"
				+ " WHERE t.test_name = ? AND st.test_id = t.test_id AND s.specification_id = st.specification_id AND rt.test_id = t.test_id AND r.requirement_id = rt.requirement_id", "Login"));
	}

	/** The detail panel of the test tab. */
	static Container detail()
	{
		return AppContext.mainFrame.testDetailPanel.getPanel();
	}

	/** Shows the tab of a title or tooltip in the first tab pane of a container that has it. */
	static void tab(Container in, String name) throws Exception
	{
		// The predicate selects the tab as it checks for it, so the first tabbed pane that has a
		// tab with that title or tooltip ends up with the tab shown.
		SwingUtilities.invokeAndWait(() -> find(in, JTabbedPane.class, t -> {
			for (int i = 0; i < t.getTabCount(); i++)
				if (name.equals(t.getTitleAt(i)) || name.equals(t.getToolTipTextAt(i))) {
					t.setSelectedIndex(i);
					return true;
				}
			return false;
		}));
	}

	/** Selects the test tree node of a name (the root for null), from no selection. */
	static void select(String name) throws Exception
	{
		BaseTreePanel tree = AppContext.mainFrame.getTestTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			tree.getTreeView().getTree().clearSelection();
			// Clearing the selection first makes selecting the node already selected a change
			// again, so its detail panel is rebuilt.
			tree.selectNode(name == null ? tree.getRootNode() : node(tree.getRootNode(), name));
		});
	}

	/**
	 * Searches depth-first from the given node, the node itself first, and returns the first whose
	 * user object has the name, or null if none has it.
	 */
	static SearchTreeNode node(SearchTreeNode from, String name)
	{
		if (name.equals(((TreeNodeData) from.getUserObject()).getName())) return from;
		for (int i = 0; i < from.getChildCount(); i++) {
			SearchTreeNode n = node((SearchTreeNode) from.getChildAt(i), name);
			if (n != null) return n;
		}
		return null;
	}

	/** Clicks a toolbar button of the main window by its tooltip and returns the dialog it opens. */
	static JDialog open(Container in, String tip) throws Exception
	{
		// The dialog is matched by a title equal to the tooltip, so this works only for buttons
		// whose dialog bears their tooltip as its title.
		clickLater(button(in, tip));
		return (JDialog) waitFor(w -> w instanceof JDialog && tip.equals(((JDialog) w).getTitle()));
	}

	/** Submits a dialog whose checks refuse the input: the error box is confirmed, the dialog stays. */
	static void submitExpectingError(JDialog d) throws Exception
	{
		clickLater(button(d, "Submit"));
		// The error box is any other dialog that holds a JOptionPane. Clicking its first button
		// closes it, and the refused dialog must still be showing afterwards.
		JDialog error = (JDialog) waitFor(w -> w instanceof JDialog && w != d && find(w, JOptionPane.class) != null);
		click(find(error, AbstractButton.class));
		assertTrue(d.isShowing());
	}

	/** Types into the n-th showing text field of a container. */
	static void setText(Container in, int n, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			int[] i = { 0 };
			// The counter rises for each text field offered to the predicate, so n counts from 0:
			// n = 1 picks the second field.
			find(in, JTextField.class, f -> i[0]++ == n).setText(text);
		});
	}

	/** Clicks the check box of the row of a name in the tree table of a container. */
	static void toggle(Container in, String name) throws Exception
	{
		// Column 1 holds the check box of most of the tree tables used here.
		toggle(in, name, 1);
	}

	/** Clicks the check box or radio button in a column of the row of a name in the tree table of a container. */
	static void toggle(Container in, String name, int column) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			TreeTable t = find(in, TreeTable.class);
			for (int r = 0; r < t.getRowCount(); r++) t.getTree().expandRow(r);
			// The first pass accepts only an exact label and the second any label containing the
			// name, so "Login" prefers the Login row to a row such as "Login (copy)".
			for (int pass = 0; pass < 2; pass++) for (int r = 0; r < t.getRowCount(); r++)
				if (pass == 0 ? t.getValueAt(r, 0).toString().equals(name) : t.getValueAt(r, 0).toString().contains(name)) {
					// Starting an edit on the cell and stopping it at once is what flips the box
					// or picks the button in this table.
					t.editCellAt(r, column);
					t.getCellEditor().stopCellEditing();
					return;
				}
			// When no row matches, the assertion lists every row label to show what the tree held.
			StringBuilder rows = new StringBuilder();
			for (int r = 0; r < t.getRowCount(); r++) rows.append(t.getValueAt(r, 0)).append(" | ");
			throw new AssertionError(name + " not in the tree: " + rows);
		});
	}

	@Test
	@org.junit.jupiter.api.Order(8)
	void testCoveringARequirementRunsAndItsSessionShowsTheRequirementFailed() throws Exception
	{
		loggedIn();
		// Login covers Sign in since the previous test; its session is built with the requirements tab
		select("Login");
		JDialog d = open(detail(), "Start");
		tab(d, "Agent");
		toggle(d, column("SELECT agent_name FROM table_agent WHERE agent_id = ?", AppContext.localAgentId).get(0), 2);
		tab(d, "Sut");
		toggle(d, "Portal", 2);
		tab(d, "Configuration");
		SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class).setSelectedItem("local"));
		click(button(d, "Submit"));
		waitUntil(() -> {
			try {
				// Four results from Order 6 and four from this run make eight.
				return column("SELECT COUNT(*) FROM table_case_exec WHERE testcase_exec_result IN (1, 2)").equals(List.of("8"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// the session shown again: Login failed (the first run's scripts are gone), so Sign in, which it covers, failed
		String key = TreeNodeData.uniqueIdOf((short) 9, Integer.parseInt(column("SELECT MAX(campaign_session_id) FROM table_sess").get(0)));
		BaseNodePanel before = AppContext.mainFrame.campaignDetailPanel;
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTree view = AppContext.mainFrame.getCampaignTree().getTree().getTreeView().getTree();
			// The root is selected first so that selecting the session node is a change and its
			// panel is built anew.
			view.setSelectionPath(new javax.swing.tree.TreePath(view.getModel().getRoot()));
			view.setSelectionPath(new javax.swing.tree.TreePath(((SearchTreeNode) AppContext.getCampaignNodes().get(key)).getPath()));
		});
		// The old panel is kept and compared, so the wait ends only when a new session panel has
		// replaced it.
		waitUntil(() -> AppContext.mainFrame.campaignDetailPanel != before && AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		Container session = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(session, AppContext.translator.getTerm("element.Requirements"));
		TreeTable t = find(session, TreeTable.class);
		// Sign in's node in the session's requirement tree counts one failure, because the one
		// test that covers it failed.
		assertEquals(1, ((RequirementNodeData) node((SearchTreeNode) t.getTree().getModel().getRoot(), "Sign in").getUserObject()).getNbFailure());
	}

	@Test
	@org.junit.jupiter.api.Order(9)
	void testcaseRenamedStaysSelected() throws Exception
	{
		tab(loggedIn(), "Tests");
		select("Login");
		selectCase("fails (copy)");
		tab(detail(), "Details");
		JTextField name = waitUntilFound(() -> find(detail(), JTextField.class, f -> "fails (copy)".equals(f.getText())));
		// an index that is no whole number is refused, and nothing of the case is stored
		JTextField index = find(detail(), JTextField.class, JTextField::isEditable);
		assertEquals("3", index.getText());
		SwingUtilities.invokeAndWait(() -> index.setText("3.5"));
		clickLater(button(detail(), "Submit"));
		click(find(waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null), AbstractButton.class));
		// The error for 3.5 leaves the stored index at 3.
		assertEquals(List.of("3"), column("SELECT testcase_index FROM table_case WHERE testcase_name = 'fails (copy)'"));
		SwingUtilities.invokeAndWait(() -> index.setText("3"));
		SwingUtilities.invokeAndWait(() -> name.setText("retried"));
		// The current panel is kept so that the wait below can tell when a new one has replaced it
		// after the rename.
		BaseNodePanel before = AppContext.mainFrame.testDetailPanel;
		clickLater(button(detail(), "Submit"));
		// the renamed case is selected again: its panel is rebuilt with the new name
		waitUntil(() -> AppContext.mainFrame.testDetailPanel != before && AppContext.mainFrame.testDetailPanel instanceof EditorTabsPanel
				&& "retried".equals(((TreeNodeData) AppContext.mainFrame.testDetailPanel.getModel().getUserObject()).getName()));
		assertEquals(List.of("retried"), column("SELECT testcase_name FROM table_case WHERE testcase_index = 3"));
		// Every error box has been closed, so no showing window may still hold a JOptionPane.
		for (java.awt.Window w : java.awt.Window.getWindows())
			assertTrue(!w.isShowing() || find(w, JOptionPane.class) == null);
	}

	@Test
	@org.junit.jupiter.api.Order(10)
	void gridProcedureEditIsTheTestcasesNextRevisionAndItsRevisionsTabListsIt() throws Exception
	{
		loggedIn();
		// a testcase of the grid editor (as its licensed Create stores it) with two revisions, never run
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The new testcase has index 30, is named grid and belongs to Login.
		String grid = "" + w.insertTestCase("30", "grid", "0", "0", column("SELECT test_id FROM table_test WHERE test_name = ?", "Login").get(0));
		// Two contents, revisions 1 and 2, are stored and each is bound to the case. Only revision
		// 2's step says "open r2".
		for (String revision : new String[] { "1", "2" })
			w.affectTestCaseContent(grid, "" + w.insertTestCaseContent("<object type=\"root\"><object type=\"step\" description=\"open r" + revision + "\"><object type=\"checks\">"
					+ "<object type=\"check\" description=\"shown\"/></object></object></object>", "", "", "2", revision));
		// The rows were inserted behind the client's back, so the tree is reloaded before it is
		// used.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadTestTree(false));
		select("Login");
		selectCase("grid");
		tab(detail(), "Procedure");
		ProcedureEditorPanel editor = (ProcedureEditorPanel) ((EditorTabsPanel) AppContext.mainFrame.testDetailPanel).getEditor();
		// The editor shows the latest revision, so the pane holding "open r2" is the one edited.
		SwingUtilities.invokeAndWait(() -> find(editor.getPanel(), JTextPane.class, p -> p.getText().contains("open r2")).setText("open the login page"));
		click(button(editor.getPanel(), "Submit"));
		// The edit is stored as revision 3, with the new text, and the LIKE yields 1.
		assertEquals(List.of("3 1"), column("SELECT CONCAT(d.revision, ' ', d.testcase_steps LIKE '%open the login page%') FROM table_case_case_data cd, table_case_data d"
				+ " WHERE cd.data_id = d.data_id AND cd.case_id = ? ORDER BY d.revision DESC LIMIT 1", grid));
		tab(detail(), "Revisions");
		List<String> revisions = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.table.TableModel m = find(detail(), javax.swing.JTable.class).getModel();
			for (int r = 0; r < m.getRowCount(); r++) revisions.add(String.valueOf(m.getValueAt(r, 1)));
		});
		// Column 1 of the Revisions table lists revision numbers, newest first.
		assertEquals(List.of("3", "2", "1"), revisions);
	}

	@Test
	@org.junit.jupiter.api.Order(11)
	void categoryUpdateStoresAndChartsDevelopedAndAuthoredCounts() throws Exception
	{
		loggedIn();
		// a category with one test whose two testcases are developed and authored
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The nested inserts build a category, a folder in it, a test, that test's content and two
		// testcases.
		int category = w.insertCategory("Counted", "", "shell.jar");
		int test = w.insertTest("Counted test", "0", "10", "10", "" + w.insertCategoryFolder("Counted tests", "5", "" + category, ""));
		w.insertTestContent("" + test, "1", "Counted", "", "", "", "1");
		w.insertTestCase("1", "one", "1", "1", "" + test);
		w.insertTestCase("2", "two", "1", "1", "" + test);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadTestTree(false));
		select("Counted");
		tab(detail(), "Statistics");
		click(button(detail(), AppContext.translator.getTerm("button.update")));
		// The update stores one test and two testcases in the category, all of them counted as
		// developed and authored.
		assertEquals(List.of("1 1 1 2 2 2"), column("SELECT CONCAT_WS(' ', nb_tests, nb_tests_developed, nb_tests_authored, nb_cases, nb_cases_developed, nb_cases_authored)"
				+ " FROM table_category_stat WHERE category_id = ?", category));
		// the first chart: all tests and the authored ones
		org.jfree.chart.plot.XYPlot plot = (org.jfree.chart.plot.XYPlot) waitUntilFound(() -> find(detail(), org.jfree.chart.ChartPanel.class, c -> ((org.jfree.chart.plot.XYPlot) c.getChart().getPlot()).getDataset().getItemCount(0) == 1)).getChart().getPlot();
		assertEquals(1.0, plot.getDataset().getYValue(0, 0));
		assertEquals(1.0, plot.getDataset().getYValue(1, 0));
	}

	@Test
	@org.junit.jupiter.api.Order(12)
	void testsRootCoverageCountsTheTestsUnderIt() throws Exception
	{
		loggedIn();
		// Login covers Sign in (Order 7); every other test covers no requirement
		int tests = Integer.parseInt(column("SELECT COUNT(*) FROM table_test").get(0));
		select("Login");
		select(null);
		tab(detail(), AppContext.translator.getTerm("label.Coverage"));
		tab(detail(), AppContext.translator.getTerm("label.Coverage_reqs"));
		List<String> expected = new java.util.ArrayList<>(List.of(AppContext.translator.getTerm("label.Tests_covering_requirements") + " 1",
				AppContext.translator.getTerm("label.Tests_not_covering_requirements") + " " + (tests - 1)));
		// Both lists are sorted, so the table's row order does not matter.
		expected.sort(null);
		javax.swing.JTable t = waitUntilFound(() -> find(detail(), javax.swing.JTable.class));
		List<String> rows = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < t.getRowCount(); r++) rows.add(t.getValueAt(r, 0) + " " + t.getValueAt(r, 1));
		});
		rows.sort(null);
		assertEquals(expected, rows);
	}

	@Test
	@org.junit.jupiter.api.Order(13)
	void testcaseDetailsChangedTwiceKeepItsTreeProcedure() throws Exception
	{
		tab(loggedIn(), "Tests");
		// The row with the highest data id is the latest content, and its editor type is read
		// together with its steps.
		String steps = "SELECT CONCAT(d.editor_type, ' ', d.testcase_steps) FROM table_case c, table_case_case_data cd, table_case_data d WHERE c.case_id = cd.case_id AND cd.data_id = d.data_id"
				+ " AND c.testcase_name = ? ORDER BY d.data_id DESC LIMIT 1";
		List<String> procedure = column(steps, "retried");
		// The latest content of retried has editor type 1 and still holds the procedure made in
		// Order 5.
		assertTrue(procedure.get(0).startsWith("1 ") && procedure.get(0).contains("run login.sh"));
		// the description of the tree-edited case changed twice on its Details tab: each Submit reopens the case with its tree editor
		for (String description : new String[] { "first change", "second change" }) {
			select("Login");
			selectCase("retried");
			tab(detail(), "Details");
			SwingUtilities.invokeAndWait(() -> find(detail(), JTextPane.class).setText(description));
			BaseNodePanel before = AppContext.mainFrame.testDetailPanel;
			clickLater(button(detail(), "Submit"));
			// After each Submit the panel is rebuilt with the tree procedure editor, and the wait
			// needs that editor type.
			waitUntil(() -> AppContext.mainFrame.testDetailPanel != before && AppContext.mainFrame.testDetailPanel instanceof EditorTabsPanel
					&& ((EditorTabsPanel) AppContext.mainFrame.testDetailPanel).getEditor() instanceof TestcaseProcedurePanel);
			// Only the description changes; the steps stay exactly as they were.
			assertEquals(procedure, column(steps, "retried"));
			assertEquals(List.of("1"), column("SELECT d.testcase_description LIKE ? FROM table_case c, table_case_case_data cd, table_case_data d WHERE c.case_id = cd.case_id"
					+ " AND cd.data_id = d.data_id AND c.testcase_name = ? ORDER BY d.data_id DESC LIMIT 1", "%" + description + "%", "retried"));
		}
	}

	@Test
	@org.junit.jupiter.api.Order(14)
	void testSpecificationsTabTicksItsStoredSpecificationAndKeepsItOnSubmit() throws Exception
	{
		loggedIn();
		// Login covers the specification Auth (Order 7)
		String links = "SELECT s.specification_name FROM table_spec_test st, table_spec s, table_test t WHERE st.specification_id = s.specification_id AND st.test_id = t.test_id AND t.test_name = ?";
		select(null);
		select("Login");
		tab(detail(), "Coverage");
		tab(detail(), "Specifications");
		TreeTable covered = waitUntilFound(() -> find(detail(), TreeTable.class));
		List<String> ticked = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// The walk covers the whole specification tree and collects the leaves whose select
			// state is 2, the state the tab gives ticked rows.
			for (java.util.Enumeration e = ((SearchTreeNode) covered.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				SearchTreeNode n = (SearchTreeNode) e.nextElement();
				if (n.isLeaf() && ((TreeNodeData) n.getUserObject()).getSelectState() == 2) ticked.add(((TreeNodeData) n.getUserObject()).getName());
			}
		});
		assertEquals(List.of("Auth"), ticked);
		click(button(detail(), "Submit"));
		// The Submit leaves the stored link to Auth as it was.
		assertEquals(List.of("Auth"), column(links, "Login"));
	}

	@Test
	@org.junit.jupiter.api.Order(15)
	void fullDependenciesDrawEachArrowFromTheTestDependedOn() throws Exception
	{
		JFrame frame = loggedIn();
		String folder = "" + ServiceRegistry.getUserGroupDao().insertCategoryFolder("Chain", "5", "2", "");
		for (String name : new String[] { "t_alpha", "t_beta", "t_gamma" })
			ServiceRegistry.getUserGroupDao().insertTest(name, "0", "10", "10", folder);
		// t_beta depends on t_alpha, t_gamma on t_beta
		update("INSERT INTO table_test_dependencies (test_id, dependsFromTest_id) SELECT b.test_id, a.test_id FROM table_test a, table_test b"
				+ " WHERE (a.test_name, b.test_name) IN (('t_alpha', 't_beta'), ('t_beta', 't_gamma'))");
		tab(frame, "Tests");
		// The inserted tests are not in the tree until it is reloaded.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadTestTree(false));
		select("t_beta");
		clickLater(button(frame, "Full dependencies"));
		JDialog g = (JDialog) waitFor(w -> w instanceof JDialog && "Full dependencies".equals(((JDialog) w).getTitle()));
		org.jgraph.graph.GraphModel m = find(g, TestGraph.class).getModel();
		List<String> arrows = new java.util.ArrayList<>();
		for (int i = 0; i < m.getRootCount(); i++)
			if (m.isEdge(m.getRootAt(i))) arrows.add(m.getParent(m.getSource(m.getRootAt(i))) + " > " + m.getParent(m.getTarget(m.getRootAt(i))));
		click(button(g, "Cancel"));
		assertTrue(arrows.contains("t_alpha > t_beta") && arrows.contains("t_beta > t_gamma") && !arrows.contains("t_beta > t_alpha"), arrows.toString());
	}

	@Test
	@org.junit.jupiter.api.Order(16)
	void copiedTestcaseTakesAnIndexNoOtherCaseOfItsTestHas() throws Exception
	{
		tab(loggedIn(), "Tests");
		select("Login");
		selectCase("retried");
		click(button(open(detail(), "Copy Testcase"), "Submit"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_case WHERE testcase_name = ?", "retried (copy)"));
		// No test may have two testcases with the same index.
		assertEquals(List.of(), column("SELECT testcase_index FROM table_case GROUP BY test_id, testcase_index HAVING COUNT(*) > 1"));
	}

	@Test
	@org.junit.jupiter.api.Order(17)
	void copiedTestShowsAndStoresTheAttributeValuesOfItsTest() throws Exception
	{
		tab(loggedIn(), "Tests");
		select(null);
		tab(detail(), "Attributes");
		// Together with Platform from Order 4, this gives Logout two attributes to set.
		create("Create Attribute", "Tier", "Integer", "7");
		// Logout given Tier 7 and Platform (Order 4) linux on its Attributes tab
		select("Logout");
		tab(detail(), "Attributes");
		click(button(detail(), "Select filter"));
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable t = find(detail(), javax.swing.JTable.class);
			for (int r = 0; r < t.getRowCount(); r++) {
				// Column 4 enables a row and column 5 takes its value. Tier, named in column 3,
				// gets 7, and any other row gets linux.
				t.setValueAt(Boolean.TRUE, r, 4);
				t.setValueAt("Tier".equals(String.valueOf(t.getValueAt(r, 3))) ? "7" : "linux", r, 5);
			}
		});
		click(button(detail(), "Submit"));
		// Reselecting from the root rebuilds the panel from what was stored.
		select(null);
		select("Logout");
		assertEquals(List.of("Tier 7", "Platform linux"), attributeValues());
		JDialog c = open(detail(), "Copy Test");
		pick(c, "Suite");
		click(button(c, "Submit"));
		// the copy, selected, shows them, and both tests store them
		assertEquals(List.of("Tier 7", "Platform linux"), attributeValues());
		// Both Logout tests, the original and its copy, store Tier 7 and Platform linux.
		assertEquals(List.of("7 linux", "7 linux"), column("SELECT CONCAT(i.test_attr_integer_value, ' ', s.test_attr_string_value) FROM table_test t"
				+ " JOIN table_test_attr_integer i ON i.test_id = t.test_id JOIN table_test_attr_string s ON s.test_id = t.test_id WHERE t.test_name = ?", "Logout"));
	}

	@Test
	@org.junit.jupiter.api.Order(18)
	void createCategoryOffersALauncherWhoseFileNameHoldsAnAmpersand() throws Exception
	{
		Path jar = Paths.get("launchers", "R&D.jar");
		// An empty jar file is enough for the launcher list, and finally removes it even when the
		// test fails.
		Files.write(jar, new byte[0]);
		try {
			JFrame frame = loggedIn();
			tab(frame, "Tests");
			select(null);
			JDialog d = open(frame, "Create Category");
			JComboBox<?> launchers = find(d, JComboBox.class);
			List<Object> offered = new java.util.ArrayList<>();
			for (int i = 0; i < launchers.getItemCount(); i++) offered.add(launchers.getItemAt(i));
			assertTrue(offered.contains("R&D.jar"), offered.toString());
			click(button(d, "Cancel"));
		} finally {
			Files.delete(jar);
		}
	}

	@Test
	@org.junit.jupiter.api.Order(19)
	void generatedTestcaseNamesTakeParameterValuesWithABackslashOrADollar() throws Exception
	{
		// The two values, separated by ";", are C:\tmp and $HOME. A backslash and a dollar are
		// special in Java regex replacement strings.
		ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_string", "dir", "C:\\tmp;$HOME", "");
		tab(loggedIn(), "Tests");
		select("Logout");
		JDialog d = open(detail(), "Create Testcase");
		tab(d, "Params");
		click(find(d, javax.swing.JRadioButton.class, r -> "Generate".equals(r.getText())));
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable t = find(d, javax.swing.JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++)
					if ("dir".equals(String.valueOf(t.getValueAt(r, c)))) t.setValueAt(Boolean.TRUE, r, 3);
		});
		tab(d, "Details");
		setText(d, 0, "30");
		// The %dir% marker in the name is replaced by each generated value.
		setText(d, 1, "in %dir%");
		click(button(d, "Submit"));
		// Each generated name starts with "*" and holds its value exactly, backslash and dollar
		// included.
		assertEquals(List.of("*in C:\\tmp", "*in $HOME"), column("SELECT testcase_name FROM table_case WHERE testcase_name LIKE ? ORDER BY testcase_index", "*in %"));
	}

	/** Names and values of the enabled rows of the Attributes tab of the selected test. */
	static List<String> attributeValues() throws Exception
	{
		tab(detail(), "Attributes");
		javax.swing.JTable t = waitUntilFound(() -> find(detail(), javax.swing.JTable.class));
		List<String> values = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < t.getRowCount(); r++)
				if (Boolean.TRUE.equals(t.getValueAt(r, 4))) values.add(t.getValueAt(r, 3) + " " + ((AttributeTypedValue) t.getValueAt(r, 5)).getValue());
		});
		return values;
	}
}
