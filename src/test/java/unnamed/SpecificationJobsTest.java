/*
 * Runs in a fixed order against one logged-in client and one database, so later tests depend on
 * what earlier ones created, renamed, copied or linked. The setup writes folders and a requirement
 * straight to the database and reloads the trees. Each test then drives toolbars, dialogs, tabs
 * and sliders through the SutRequirementJobsTest helpers. It checks the outcome with SQL via
 * ClientFixture.column or by reading rows back from the panels. Rows the GUI would not write are
 * inserted with ClientFixture.update to set up coverage cases.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Specifications in the lifecycle (ClientFixture with feature.specification_in_lifecycle.enabled=1):
 * created, edited, linked, copied, moved and deleted from their toolbars and panels; specifications
 * generated from requirements and tests from specifications. Helpers of SutRequirementJobsTest.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpecificationJobsTest
{
	@BeforeAll
	static void foldersAndARequirement() throws Exception
	{
		// The specification-in-lifecycle setting is written before logging in, and the frame is
		// stored in the static field the shared helpers read.
		ClientFixture.setting("feature.specification_in_lifecycle.enabled", "1");
		SutRequirementJobsTest.frame = ClientFixture.loggedIn();
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Each insert returns an int id, turned into a String by the leading "" for the next call,
		// so requirement Login sits in folder Web and gets its first data row.
		w.insertRequirementData("" + w.insertIntRequirement("" + w.insertCompanyFolder("Web", "3", "2", ""), "Login"), "", "10", "20", "10", "1", "0");
		w.insertCompanyFolder("Specs", "4", "2", "");
		w.insertCompanyFolder("Old", "4", "2", "");
		// Generated is a category folder bound to the new category Calc, and it is the destination
		// the Generate Tests dialogs choose later.
		w.insertCategoryFolder("Generated", "5", "" + w.insertCategory("Calc", "", "shell.jar"), "");
		// The rows were written behind the client's back, so all three trees are reloaded on the
		// event thread; invokeAndWait blocks until that is done.
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadRequirementTree(false);
			AppContext.mainFrame.reloadSpecificationTree(false);
			AppContext.mainFrame.reloadTestTree(false);
		});
	}

	/**
	 * Shortcut for selecting a node by name in the specification tab's tree.
	 */
	private static void select(String name) throws Exception
	{
		SutRequirementJobsTest.select(AppContext.specificationTabIndex, AppContext.mainFrame::getSpecificationTree, name);
	}

	@Test
	@Order(1)
	void specificationsAreCreatedAndEditedWithAStatusChange() throws Exception
	{
		// Each pass selects the folder first, so both new specifications are created under Specs.
		for (String name : new String[] {"Auth", "Audit"}) {
			select("Specs");
			JDialog dialog = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("create", "element.specification"));
			SutRequirementJobsTest.submit(dialog, true);
			SutRequirementJobsTest.type(dialog, "", name);
			SutRequirementJobsTest.submit(dialog, false);
		}
		// Audit is expected before Auth although it was created second, so the list is
		// alphabetical, not in creation order.
		assertEquals(List.of("Audit", "Auth"), SutRequirementJobsTest.names("table_spec", "specification_name"));
		select("Audit");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details");
		SutRequirementJobsTest.type(SutRequirementJobsTest.frame, "Audit", "Audit trail");
		// The only slider with maximum 2 is the one set here; its value 1 is expected to be stored
		// as status 20, as the query below checks.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(SutRequirementJobsTest.frame, javax.swing.JSlider.class, sl -> sl.getMaximum() == 2).setValue(1));
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details"), "Submit"));
		assertEquals(List.of("Audit trail", "Auth"), SutRequirementJobsTest.names("table_spec", "specification_name"));
		// Only the newest revision counts, hence ORDER BY revision DESC LIMIT 1.
		assertEquals(List.of("20"), ClientFixture.column("SELECT d.status FROM table_spec_data d, table_spec s WHERE d.specification_id = s.specification_id AND s.specification_name = 'Audit trail' ORDER BY d.revision DESC LIMIT 1"));
	}

	@Test
	@Order(2)
	void specificationIsLinkedToARequirement() throws Exception
	{
		select("Auth");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		java.awt.Container links = SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Requirements");
		// The filter button is pressed before Login can be ticked in the Requirements list.
		ClientFixture.click(ClientFixture.button(links, AppContext.translator.getTerm("tooltip.select_filter")));
		SutRequirementJobsTest.tick(SutRequirementJobsTest.frame, "element.Requirements", "Login");
		ClientFixture.click(ClientFixture.button(links, "Submit"));
		// The link row joins specification Auth to requirement Login through table_req_spec.
		assertEquals(List.of("Login"), ClientFixture.column("SELECT r.requirement_name FROM table_req_spec l, table_req_int r, table_spec s WHERE l.requirement_id = r.requirement_id AND l.specification_id = s.specification_id AND s.specification_name = 'Auth'"));
	}

	@Test
	@Order(3)
	void specificationsAreCopiedMovedAndDeleted() throws Exception
	{
		select("Auth");
		JDialog copy = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("copy", "element.specification"));
		// Auth is copied into Old, where it takes the name "Auth (copy)".
		SutRequirementJobsTest.choose(copy, null, "Old");
		SutRequirementJobsTest.submit(copy, false);
		select("Audit trail");
		JDialog move = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("move", "element.specification"));
		SutRequirementJobsTest.choose(move, null, "Old");
		SutRequirementJobsTest.submit(move, false);
		// Old now holds the moved Audit trail and the copy of Auth.
		assertEquals(List.of("Audit trail", "Auth (copy)"), ClientFixture.column("SELECT s.specification_name FROM table_spec s, table_folder f WHERE s.folder_id = f.folder_id AND f.folder_name = 'Old' ORDER BY 1"));
		select("Specs");
		select("Auth");
		// Deleting the original Auth in Specs leaves only the two specifications in Old, so the
		// whole table matches the list above.
		SutRequirementJobsTest.submit(SutRequirementJobsTest.open(SutRequirementJobsTest.tip("delete", "element.specification")), false);
		assertEquals(List.of("Audit trail", "Auth (copy)"), SutRequirementJobsTest.names("table_spec", "specification_name"));
	}

	@Test
	@Order(4)
	void specificationsAreGeneratedFromRequirementsAndTestsFromSpecifications() throws Exception
	{
		// The requirement tree is used here: specifications are generated from folder Web into
		// Specs.
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		JDialog specs = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("generate", "element.specifications"));
		SutRequirementJobsTest.choose(specs, "label.Destination_folder", "Specs");
		SutRequirementJobsTest.tick(specs, "element.User_groups", "admins");
		SutRequirementJobsTest.submit(specs, false);
		// Only one link exists, between Login and a specification generated with the requirement's
		// name.
		assertEquals(List.of("Login"), ClientFixture.column("SELECT s.specification_name FROM table_spec s, table_req_spec l WHERE l.specification_id = s.specification_id"));
		select("Old");
		// Tests are generated from the two specifications in Old into the category folder
		// Generated.
		JDialog tests = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("generate", "element.tests"));
		SutRequirementJobsTest.choose(tests, "label.Destination_folder", "Generated");
		SutRequirementJobsTest.tick(tests, "element.User_groups", "admins");
		SutRequirementJobsTest.submit(tests, false);
		// Each generated test takes the name of its specification.
		assertEquals(List.of("Audit trail", "Auth (copy)"), SutRequirementJobsTest.names("table_test", "test_name"));
		// a second run merges into the folder Old the first made under Generated, the tests taking new names
		select("Old");
		tests = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("generate", "element.tests"));
		SutRequirementJobsTest.choose(tests, "label.Destination_folder", "Generated");
		SutRequirementJobsTest.tick(tests, "element.User_groups", "admins");
		SutRequirementJobsTest.submit(tests, false);
		// The self-join on folder_id_2 keeps only tests in a folder named Old whose parent is
		// Generated. The second run adds a " (copy)" variant of each name there.
		assertEquals(List.of("Audit trail", "Audit trail (copy)", "Auth (copy)", "Auth (copy) (copy)"), ClientFixture.column("SELECT t.test_name FROM table_test t, table_folder f, table_folder g"
				+ " WHERE t.folder_id = f.folder_id AND f.folder_id_2 = g.folder_id AND f.folder_name = 'Old' AND g.folder_name = 'Generated' ORDER BY 1"));
	}

	/** The slider of the detail panel that has a label of this text (labels start with a space). */
	private static javax.swing.JSlider slider(String label)
	{
		// A slider with no label table is skipped. Otherwise it matches when any of its labels,
		// trimmed, equals the given text.
		return ClientFixture.find(SutRequirementJobsTest.frame, javax.swing.JSlider.class, s -> s.getLabelTable() != null
				&& java.util.Collections.list(s.getLabelTable().elements()).stream().anyMatch(l -> label.equals(((javax.swing.JLabel) l).getText().trim())));
	}

	/** The label a slider stands at. */
	private static String shown(javax.swing.JSlider s)
	{
		// Looks up the label keyed by the slider's current value.
		return ((javax.swing.JLabel) s.getLabelTable().get(s.getValue())).getText().trim();
	}

	@Test
	@Order(5)
	void specificationPriorityAndStatusAreStoredAsEditedAndKeptByGenerateTests() throws Exception
	{
		// Perf is inserted directly, with a first data row, so that its priority and status can be
		// edited through the panel.
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		String specs = ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Specs'").get(0);
		int perf = w.insertSpecification(specs, "Perf");
		w.insertSpecificationData("" + perf, "0", "", "20", "10", "1", "0");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSpecificationTree(false));
		String acknowledged = AppContext.translator.getTerm("specification.status.Acknowledged");
		// The sliders are found by their label text rather than by maximum, since both must be
		// told apart here.
		String low = BtdValueMappings.priorityName((short) 30);
		select("Perf");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details");
		// The detail panel fills in after selection, so the test waits until both sliders exist.
		ClientFixture.waitUntil(() -> slider(acknowledged) != null && slider(low) != null);
		// Runs on the event thread. Each slider is set to the label-table key whose label matches,
		// so no numeric slider position is assumed.
		SwingUtilities.invokeAndWait(() -> {
			for (String label : new String[] {acknowledged, low}) {
				javax.swing.JSlider s = slider(label);
				for (Object key : java.util.Collections.list(s.getLabelTable().keys()))
					if (label.equals(((javax.swing.JLabel) s.getLabelTable().get(key)).getText().trim())) s.setValue((Integer) key);
			}
		});
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details"), "Submit"));
		// The newest revision rendered as "revision priority status".
		String latest = "SELECT CONCAT(revision, ' ', priority, ' ', status) FROM table_spec_data WHERE specification_id = ? ORDER BY revision DESC LIMIT 1";
		// Submitting makes revision 2 with priority 30 (the Low label chosen) and status 20, so
		// Acknowledged is stored as 20.
		assertEquals(List.of("2 30 20"), ClientFixture.column(latest, perf));
		// Two change rows of type 5 for Perf, ordered by action. Action 83 records the status
		// change from statusName(10) to Acknowledged, and action 85 the priority change from
		// priorityName(20) to priorityName(30), each as "old --> new".
		assertEquals(List.of("83 " + SpecificationUtils.statusName((short) 10) + " --> " + acknowledged, "85 " + SpecificationUtils.priorityName((short) 20) + " --> " + SpecificationUtils.priorityName((short) 30)),
				ClientFixture.column("SELECT CONCAT(action, ' ', information) FROM table_change WHERE type = 5 AND id = ? ORDER BY action", perf));
		// Selecting the folder and then Perf again makes the panel show what was stored, not what
		// was just set.
		select("Specs");
		select("Perf");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details");
		List<javax.swing.JSlider> sliders = ClientFixture.waitUntilFound(() -> List.of(slider(acknowledged), slider(low)));
		assertEquals(List.of(acknowledged, low), List.of(shown(sliders.get(0)), shown(sliders.get(1))));
		// Generate Tests from the folder gives each source specification a revision of its own values
		select("Specs");
		JDialog tests = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("generate", "element.tests"));
		SutRequirementJobsTest.choose(tests, "label.Destination_folder", "Generated");
		SutRequirementJobsTest.tick(tests, "element.User_groups", "admins");
		SutRequirementJobsTest.submit(tests, false);
		// Generate Tests adds revision 3 with the same priority 30 and status 20.
		assertEquals(List.of("3 30 20"), ClientFixture.column(latest, perf));
	}

	@Test
	@Order(6)
	void requirementEditAndSpecificationMoveAreLoggedUnderTheUser() throws Exception
	{
		// The requirement tree is used here: Login is renamed Sign in, which later tests rely on.
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Login");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details");
		SutRequirementJobsTest.type(SutRequirementJobsTest.frame, "Login", "Sign in");
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details"), "Submit"));
		// the rename here and the move of Audit trail (Order 3)
		assertEquals(List.of("4 15 " + AppContext.currentUserId, "5 90 " + AppContext.currentUserId),
				ClientFixture.column("SELECT CONCAT(type, ' ', action, ' ', IFNULL(user_id, 'none')) FROM table_change WHERE (type = 4 AND action = 15) OR (type = 5 AND action = 90) ORDER BY 1"));
	}

	@Test
	@Order(7)
	void changesTabNamesTheActions() throws Exception
	{
		select("Specs");
		select("Perf");
		// The Changes tab's table appears after loading, hence the wait.
		java.awt.Container changes = SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Changes");
		javax.swing.JTable t = ClientFixture.waitUntilFound(() -> ClientFixture.find(changes, javax.swing.JTable.class));
		List<String> rows = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 holds a JLabel with the user and column 2 the action text. Both are joined
			// as "user action" to match the expected strings.
			for (int r = 0; r < t.getRowCount(); r++) rows.add(((javax.swing.JLabel) t.getValueAt(r, 1)).getText() + " " + t.getValueAt(r, 2));
		});
		List<String> expected = new java.util.ArrayList<>();
		// Actions 28, 83 and 85 are expected for Perf, each done by admin.
		for (short action : new short[] {28, 83, 85}) expected.add("admin " + AppUtilities.getActionLabel(action));
		// Both lists are sorted so the table's row order does not matter.
		rows.sort(null);
		expected.sort(null);
		assertEquals(expected, rows);
	}

	@Test
	@Order(9)
	void checksWhenDisablingSpecificationsRunTwiceAndRecomputeTheCoverage() throws Exception
	{
		// the requirement Login is named Sign in since Order 6
		ClientFixture.update("INSERT IGNORE INTO table_spec_test (specification_id, test_id) SELECT s.specification_id, t.test_id FROM table_spec s, table_test t"
				+ " WHERE s.specification_name = 'Login' AND t.test_name = 'Audit trail'");
		// The menu item is found by its translated text across every menu; disable stays null if
		// no item matches.
		javax.swing.JMenuBar bar = ClientFixture.find(SutRequirementJobsTest.frame, javax.swing.JMenuBar.class);
		javax.swing.JMenuItem disable = null;
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (java.awt.Component c : bar.getMenu(i).getMenuComponents())
				if (c instanceof javax.swing.JMenuItem && AppContext.translator.getTerm("menu.tools.Run_checks_when_disabling_specifications").equals(((javax.swing.JMenuItem) c).getText()))
					disable = (javax.swing.JMenuItem) c;
		// The newest coverage value of the renamed requirement Sign in.
		String coverage = "SELECT d.coverage FROM table_req_int r, table_req_int_data d WHERE r.requirement_id = d.requirement_id AND requirement_name = 'Sign in' ORDER BY d.revision DESC LIMIT 1";
		// Coverage is reset to 0 before each of the two runs, so each run must recompute 100 on
		// its own.
		for (int run = 0; run < 2; run++) {
			ClientFixture.update("UPDATE table_req_int_data SET coverage = 0");
			ClientFixture.clickLater(disable);
			// queued after the click: returns once the checks have run
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(List.of("100"), ClientFixture.column(coverage));
		}
		// The checks also leave a requirement-test link from Sign in to Audit trail, through the
		// specification Login linked to both.
		org.junit.jupiter.api.Assertions.assertTrue(ClientFixture.column("SELECT t.test_name FROM table_req_test l, table_test t, table_req_int r"
				+ " WHERE l.test_id = t.test_id AND l.requirement_id = r.requirement_id AND requirement_name = 'Sign in'").contains("Audit trail"));
	}

	@Test
	@Order(10)
	void testsRootCoverageCountsTheTestsCoveringSpecifications() throws Exception
	{
		// INSERT IGNORE lets the same link be inserted again without error when it already exists.
		ClientFixture.update("INSERT IGNORE INTO table_spec_test (specification_id, test_id) SELECT s.specification_id, t.test_id FROM table_spec s, table_test t"
				+ " WHERE s.specification_name = 'Login' AND t.test_name = 'Audit trail'");
		// All tests minus those linked to any specification gives the "not covering" count.
		int all = Integer.parseInt(ClientFixture.column("SELECT COUNT(*) FROM table_test").get(0));
		int covering = Integer.parseInt(ClientFixture.column("SELECT COUNT(DISTINCT test_id) FROM table_spec_test").get(0));
		org.junit.jupiter.api.Assertions.assertTrue(covering > 0);
		// Selecting null selects the root of the test tree.
		SutRequirementJobsTest.select(AppContext.testTabIndex, AppContext.mainFrame::getTestTree, null);
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		List<String> expected = new java.util.ArrayList<>(List.of(AppContext.translator.getTerm("label.Tests_covering_specifications") + " " + covering,
				AppContext.translator.getTerm("label.Tests_not_covering_specifications") + " " + (all - covering)));
		// Expected rows are sorted, so SutRequirementJobsTest.rows must yield them in the same
		// sorted order.
		expected.sort(null);
		assertEquals(expected, SutRequirementJobsTest.rows(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage_specs")));
	}

	@Test
	@Order(11)
	void specificationsRootCoverageCountsTheSpecificationsUnderIt() throws Exception
	{
		// every specification so far is covered by a test (generated from it or linked); Draft is not
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Two folders are named Old (Generate Tests made one under Generated), so folder_id_2
		// picks one. Draft gets no test or requirement link.
		w.insertSpecificationData("" + w.insertSpecification(ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Old' AND folder_id_2 = 4").get(0), "Draft"),
				"0", "", "10", "10", "1", "0");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSpecificationTree(false));
		int all = Integer.parseInt(ClientFixture.column("SELECT COUNT(*) FROM table_spec").get(0));
		int tested = Integer.parseInt(ClientFixture.column("SELECT COUNT(DISTINCT specification_id) FROM table_spec_test").get(0));
		int specifying = Integer.parseInt(ClientFixture.column("SELECT COUNT(DISTINCT specification_id) FROM table_req_spec").get(0));
		// Both counts must lie strictly between zero and the total, so each panel shows two
		// non-trivial rows.
		org.junit.jupiter.api.Assertions.assertTrue(tested > 0 && tested < all && specifying > 0 && specifying < all);
		select("Perf");
		// Perf is selected first, then the root of the specification tree via null.
		select(null);
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		// Each entry gives the sub-tab, the covered label key, the not-covered label key and the
		// covered count; the other row is the total minus that count.
		for (String[] split : new String[][] {{"label.Coverage_tests", "label.Covered_Specifications_test", "label.Not_covered_Specifications_test", "" + tested},
				{"label.Coverage_reqs", "label.Specifications_covering_requirements", "label.Specifications_not_covering_requirements", "" + specifying}}) {
			List<String> expected = new java.util.ArrayList<>(List.of(AppContext.translator.getTerm(split[1]) + " " + split[3],
					AppContext.translator.getTerm(split[2]) + " " + (all - Integer.parseInt(split[3]))));
			expected.sort(null);
			assertEquals(expected, SutRequirementJobsTest.rows(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, split[0])));
		}
	}

	@Test
	@Order(12)
	void specificationTestsTabTicksItsStoredTestsAndKeepsThemOnSubmit() throws Exception
	{
		// Perf is linked to Audit trail besides the test generated from it.
		ClientFixture.update("INSERT IGNORE INTO table_spec_test (specification_id, test_id) SELECT s.specification_id, t.test_id FROM table_spec s, table_test t"
				+ " WHERE s.specification_name = 'Perf' AND t.test_name = 'Audit trail'");
		String links = "SELECT t.test_name FROM table_spec_test l, table_spec s, table_test t WHERE l.specification_id = s.specification_id AND l.test_id = t.test_id AND s.specification_name = 'Perf'";
		select("Specs");
		select("Perf");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		java.awt.Container tests = SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Tests");
		TreeTable covering = ClientFixture.waitUntilFound(() -> ClientFixture.find(tests, TreeTable.class));
		List<String> ticked = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// Walks the whole tree depth-first and collects the names of nodes whose select state
			// is 2, the ticked ones.
			for (java.util.Enumeration e = ((SearchTreeNode) covering.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				TreeNodeData d = (TreeNodeData) ((SearchTreeNode) e.nextElement()).getUserObject();
				if (d.getSelectState() == 2) ticked.add(d.getName());
			}
		});
		// Audit trail, and Perf from Generate Tests (Order 5)
		ticked.sort(null);
		assertEquals(List.of("Audit trail", "Perf"), ticked);
		ClientFixture.click(ClientFixture.button(tests, "Submit"));
		// Submitting without changes keeps exactly the two stored links.
		assertEquals(List.of("Audit trail", "Perf"), ClientFixture.column(links + " ORDER BY 1"));
	}

	@Test
	@Order(13)
	void specificationFolderCoverageCountsTheSpecificationsUnderIt() throws Exception
	{
		// Old holds Audit trail and Auth (copy), each covered by the test generated from it (Order 4), and Draft (Order 11)
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) SELECT r.requirement_id, s.specification_id FROM table_req_int r, table_spec s"
				+ " WHERE r.requirement_name = 'Sign in' AND s.specification_name = 'Audit trail'");
		select("Specs");
		select("Old");
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		// Of the three specifications in Old, two are covered by tests and one (Draft) is not. One
		// covers a requirement and two do not.
		for (String[] split : new String[][] {{"label.Coverage_tests", "label.Covered_Specifications_test 2", "label.Not_covered_Specifications_test 1"},
				{"label.Coverage_reqs", "label.Specifications_covering_requirements 1", "label.Specifications_not_covering_requirements 2"}}) {
			List<String> expected = new java.util.ArrayList<>();
			// Each entry is a label key and a count separated by a space; the key is translated
			// and the count appended.
			for (String row : List.of(split[1], split[2])) expected.add(AppContext.translator.getTerm(row.split(" ")[0]) + " " + row.split(" ")[1]);
			expected.sort(null);
			assertEquals(expected, SutRequirementJobsTest.rows(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, split[0])));
		}
	}
}
