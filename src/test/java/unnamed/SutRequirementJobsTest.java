/*
 * Drives the logged-in client's GUI through eleven ordered tests that share one frame, stored in
 * the static field by the first test. Each test builds on the data the earlier ones left behind:
 * companies, the Web and Archive requirements, the SUTs, renames and links. The helpers select
 * tree nodes, open toolbar dialogs, switch tabs, tick check-tree nodes, type into fields, submit,
 * and read tables back. Swing state is changed inside invokeAndWait on the event thread, and
 * results are checked against SQL queries run through ClientFixture.column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Companies, SUTs and requirements from their toolbars and panels (ClientFixture: admin logged in
 * on a new database, integrated requirements); the helpers serve the specification and generic
 * requirement tests too.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SutRequirementJobsTest
{
	/**
	 * Set only by the Order 1 test, so the other tests fail with a null frame if it does not run
	 * first.
	 */
	static JFrame frame;

	static String tip(String verb, String element)
	{
		// The verb becomes part of the key and the element key is passed as its argument; for
		// example, tip("create", "element.company") looks up "tooltip.item._create" with
		// "element.company".
		return AppContext.translator.getTerm("tooltip.item._" + verb, element);
	}

	/** Selects the named node of a main tree (the root when null) as a click does. */
	static void select(int tab, java.util.function.Supplier<TreeView> trees, String name) throws Exception
	{
		// Waits for the node to appear first, so the lookup inside the event-thread block below
		// does not return null.
		if (name != null) ClientFixture.waitUntil(() -> TreeOperationsTest.node(trees.get().getTree(), name) != null);
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab);
			BaseTreePanel tree = trees.get().getTree();
			JTree view = tree.getTreeView().getTree();
			// Clearing, then selecting the root, then the node makes the selection change even
			// when the node was already selected; with a null name the root stays selected.
			view.clearSelection();
			view.setSelectionPath(new TreePath(view.getModel().getRoot()));
			if (name != null) view.setSelectionPath(new TreePath(TreeOperationsTest.node(tree, name).getPath()));
		});
	}

	/** Clicks a toolbar button of the selected item; the dialog it opens. */
	static JDialog open(String tooltip) throws Exception
	{
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, tooltip)));
		// The match must be modal and hold no JOptionPane, so a message box is never taken as the
		// opened dialog.
		return (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
	}

	/** Shows the tab of a title; its content. */
	static Container tab(Container in, String label) throws Exception
	{
		String title = AppContext.translator.getTerm(label);
		// Takes the first tabbed pane under the container that has a tab with the translated
		// title, polling until one exists.
		JTabbedPane tabs = ClientFixture.waitUntilFound(() -> ClientFixture.find(in, JTabbedPane.class, t -> t.indexOfTab(title) >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
		return (Container) tabs.getSelectedComponent();
	}

	/** Ticks the named nodes of the check tree on a tab, as clicks on their boxes do. */
	static void tick(Container in, String tab, String... names) throws Exception
	{
		Container shown = tab(in, tab);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientFixture.find(shown, TreeTable.class).getTree();
			// Sets state 2 straight on each node's data, the state ticked reports as ticked; a
			// name missing from the tree makes node return null and throws here.
			for (String name : names)
				((TreeNodeData) node((SearchTreeNode) tree.getModel().getRoot(), name).getUserObject()).setSelectState((short) 2);
		});
	}

	/** Selects the named node of the tree on a tab of a dialog and chooses it in its radio column, as clicks do. */
	static void choose(JDialog dialog, String tab, String name) throws Exception
	{
		if (tab != null) tab(dialog, tab);
		SwingUtilities.invokeAndWait(() -> {
			TreeTable table = ClientFixture.find(dialog, TreeTable.class);
			JTree tree = table.getTree();
			TreePath path = new TreePath(node((SearchTreeNode) tree.getModel().getRoot(), name).getPath());
			tree.makeVisible(path);
			// a click on the radio column of a move or copy tree, then on the node
			table.editCellAt(tree.getRowForPath(path), table.getColumnCount() - 1);
			tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
			tree.setSelectionPath(path);
		});
	}

	static SearchTreeNode node(SearchTreeNode from, String name)
	{
		// Returns the first node in depth-first order whose data has the given name, or null when
		// none does; duplicate names resolve to whichever comes first.
		for (java.util.Enumeration e = from.depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			if (name.equals(((TreeNodeData) n.getUserObject()).getName())) return n;
		}
		return null;
	}

	/** The names of the ticked leaves of the check tree on a tab. */
	static List<String> ticked(Container shown) throws Exception
	{
		TreeTable table = ClientFixture.waitUntilFound(() -> ClientFixture.find(shown, TreeTable.class));
		List<String> names = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (java.util.Enumeration e = ((SearchTreeNode) table.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				SearchTreeNode n = (SearchTreeNode) e.nextElement();
				// Only leaves with state 2 are listed, so a ticked folder never appears; the order
				// follows the depth-first walk.
				if (n.isLeaf() && ((TreeNodeData) n.getUserObject()).getSelectState() == 2) names.add(((TreeNodeData) n.getUserObject()).getName());
			}
		});
		return names;
	}

	/** Sets the first editable text field (or the one holding a text) of a container. */
	static void type(Container in, String old, String text) throws Exception
	{
		// With old null the first editable field is used; with old "" it is the first editable
		// empty field, as the SUT creation below relies on.
		JTextField field = ClientFixture.waitUntilFound(() -> ClientFixture.find(in, JTextField.class, f -> f.isEditable() && (old == null || old.equals(f.getText()))));
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	/** Submits a dialog; with an error expected, confirms it and leaves the dialog open. */
	static void submit(JDialog dialog, boolean error) throws Exception
	{
		// Clicked later so the modal dialogs that follow do not hold up this thread.
		ClientFixture.clickLater(ClientFixture.button(dialog, "Submit"));
		if (error) {
			// The first dialog holding a JOptionPane is taken as the error message, and its first
			// button closes it.
			JDialog message = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, JOptionPane.class) != null);
			ClientFixture.click(ClientFixture.find(message, AbstractButton.class));
			assertTrue(dialog.isShowing());
		} else {
			ClientFixture.waitUntil(() -> !dialog.isShowing());
		}
	}

	static List<String> names(String table, String column) throws Exception
	{
		// ORDER BY 1 sorts by the first column, so results compare against fixed lists.
		return ClientFixture.column("SELECT " + column + " FROM " + table + " ORDER BY 1");
	}

	@Test
	@Order(1)
	void companiesAreCreatedRenamedAndDeleted() throws Exception
	{
		frame = ClientFixture.loggedIn();
		java.util.function.Supplier<TreeView> suts = AppContext.mainFrame::getSutTree;
		// Each company is first submitted empty, which must raise an error, and then named, given
		// the admins group and submitted.
		for (String company : new String[] {"Acme", "Globex"}) {
			select(AppContext.sutTabIndex, suts, null);
			JDialog dialog = open(tip("create", "element.company"));
			submit(dialog, true);
			type(dialog, null, company);
			tick(dialog, "element.User_groups", "admins");
			submit(dialog, false);
		}
		// Two links are expected: one admins group for each of the two companies.
		assertEquals(List.of("2"), ClientFixture.column("SELECT COUNT(*) FROM table_usergroup_company g, table_company c WHERE g.company_id = c.company_id AND c.company_name IN ('Acme', 'Globex')"));
		ClientFixture.waitUntil(() -> TreeOperationsTest.node(suts.get().getTree(), "Globex") != null);
		select(AppContext.sutTabIndex, suts, "Globex");
		// The rename happens on the detail panel, in the field that still shows "Globex".
		type(frame, "Globex", "Initech");
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		assertTrue(names("table_company", "company_name").contains("Initech"));
		ClientFixture.waitUntil(() -> TreeOperationsTest.node(suts.get().getTree(), "Initech") != null);
		select(AppContext.sutTabIndex, suts, "Initech");
		submit(open(tip("delete", "element.company")), false);
		// Acme is left beside the two companies the new database already holds; Initech is gone.
		assertEquals(List.of("Acme", "My Company", "None"), names("table_company", "company_name"));
	}

	@Test
	@Order(2)
	void requirementsAreCreatedAndTakeAStatusChange() throws Exception
	{
		// The folders go in through the DAO, so the tree is reloaded on the event thread before
		// they can be selected.
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Web", "3", "2", "");
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Archive", "3", "2", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		for (String name : new String[] {"Login", "Logout"}) {
			select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
			JDialog dialog = open(tip("create", "element.requirement"));
			submit(dialog, true);
			type(dialog, null, name);
			submit(dialog, false);
		}
		assertEquals(List.of("Login", "Logout"), names("table_req_int", "requirement_name"));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Login");
		tab(frame, "label.Details");
		// The status slider is recognised by its maximum of 2; value 1 is expected to be stored as
		// status 20 in the latest revision.
		javax.swing.JSlider status = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, javax.swing.JSlider.class, sl -> sl.getMaximum() == 2));
		SwingUtilities.invokeAndWait(() -> status.setValue(1));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		assertEquals(List.of("20"), ClientFixture.column("SELECT d.status FROM table_req_int_data d, table_req_int r WHERE d.requirement_id = r.requirement_id AND r.requirement_name = 'Login' ORDER BY d.revision DESC LIMIT 1"));
		// a requirement folder's details are the folder's own
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Archive");
		Container details = tab(frame, "label.Details");
		ClientFixture.waitUntil(() -> ClientFixture.find(details, javax.swing.JTextField.class, f -> "Archive".equals(f.getText())) != null);
	}

	@Test
	@Order(3)
	void sutsAreCreatedWithRequirementsLinkedCopiedMovedAndDeleted() throws Exception
	{
		// SUT folders are inserted directly, like the requirement folders above, and the SUT tree
		// is reloaded to show them.
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Products", "2", "2", "");
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Retired", "2", "2", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree(false));
		for (String name : new String[] {"Portal", "Shop"}) {
			select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Products");
			JDialog dialog = open(tip("create", "element.sut"));
			submit(dialog, true);
			type(dialog, "", name);
			// Both SUTs are linked to Login, giving the two rows counted below.
			tick(dialog, "element.Requirements", "Login");
			submit(dialog, false);
		}
		assertEquals(List.of("2"), ClientFixture.column("SELECT COUNT(*) FROM table_sut_req"));
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Shop");
		tab(frame, "label.Details");
		// The field is found by its current text "Shop".
		type(frame, "Shop", "Store");
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		assertTrue(names("table_sut", "sut_name").contains("Store"));
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Store");
		// the filter shows the linked requirements only: off, the others show to be ticked
		ClientFixture.click(ClientFixture.button(tab(frame, "label.Coverage"), AppContext.translator.getTerm("tooltip.select_filter")));
		tick(frame, "label.Coverage", "Logout");
		ClientFixture.click(ClientFixture.button(tab(frame, "label.Coverage"), "Submit"));
		// Login came from creation and Logout from the Coverage tab, so Store is now linked to
		// both.
		assertEquals(List.of("Login", "Logout"), ClientFixture.column("SELECT r.requirement_name FROM table_sut_req l, table_req_int r, table_sut s WHERE l.requirement_id = r.requirement_id AND l.sut_id = s.sut_id AND s.sut_name = 'Store' ORDER BY 1"));
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Portal");
		// Copying Portal into Retired gives "Portal (copy)", while the original stays in Products.
		JDialog copy = open(tip("copy", "element.sut"));
		choose(copy, null, "Retired");
		submit(copy, false);
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Store");
		JDialog move = open(tip("move", "element.sut"));
		choose(move, null, "Retired");
		submit(move, false);
		// Portal is still in Products; the copy and the moved Store are in Retired.
		assertEquals(List.of("Portal", "Portal (copy)", "Store"), ClientFixture.column("SELECT s.sut_name FROM table_sut s, table_folder f WHERE s.folder_id = f.folder_id AND f.folder_name IN ('Retired', 'Products') ORDER BY 1"));
		assertEquals(List.of("Portal (copy)", "Store"), ClientFixture.column("SELECT s.sut_name FROM table_sut s, table_folder f WHERE s.folder_id = f.folder_id AND f.folder_name = 'Retired' ORDER BY 1"));
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Portal");
		submit(open(tip("delete", "element.sut")), false);
		// Only the copy and Store remain after Portal is deleted.
		assertEquals(List.of("Portal (copy)", "Store"), names("table_sut", "sut_name"));
	}

	@Test
	@Order(4)
	void requirementsAreLinkedCopiedMovedAndDeleted() throws Exception
	{
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
		tab(frame, "label.Coverage");
		// Logout was linked to Store in the previous test, so only Portal (copy) needs ticking
		// here.
		ClientFixture.click(ClientFixture.button(tab(frame, "element.Suts"), AppContext.translator.getTerm("tooltip.select_filter")));
		tick(frame, "element.Suts", "Portal (copy)");
		ClientFixture.click(ClientFixture.button(tab(frame, "element.Suts"), "Submit"));
		assertEquals(List.of("Portal (copy)", "Store"), ClientFixture.column("SELECT s.sut_name FROM table_sut_req l, table_req_int r, table_sut s WHERE l.requirement_id = r.requirement_id AND l.sut_id = s.sut_id AND r.requirement_name = 'Logout' ORDER BY 1"));
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The category, its folder and two tests are created directly; each insert's returned id
		// becomes the parent argument of the next.
		int folder = w.insertCategoryFolder("Calc tests", "5", "" + w.insertCategory("Calc", "", "shell.jar"), "");
		w.insertTest("Sum", "0", "10", "10", "" + folder);
		w.insertTest("Div", "0", "10", "10", "" + folder);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadTestTree(false));
		// a second test is linked with the first still ticked
		for (String test : new String[] {"Sum", "Div"}) {
			select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
			tab(frame, "label.Coverage");
			ClientFixture.click(ClientFixture.button(tab(frame, "element.Tests"), AppContext.translator.getTerm("tooltip.select_filter")));
			tick(frame, "element.Tests", test);
			ClientFixture.click(ClientFixture.button(tab(frame, "element.Tests"), "Submit"));
		}
		// Only Logout is linked to tests so far, so the link table lists exactly Div and Sum.
		assertEquals(List.of("Div", "Sum"), ClientFixture.column("SELECT t.test_name FROM table_req_test l, table_test t WHERE l.test_id = t.test_id ORDER BY 1"));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Login");
		JDialog copy = open(tip("copy", "element.requirement"));
		// Login's copy lands in Archive as "Login (copy)", and Logout is then moved there.
		choose(copy, null, "Archive");
		submit(copy, false);
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
		JDialog move = open(tip("move", "element.requirement"));
		choose(move, null, "Archive");
		submit(move, false);
		assertEquals(List.of("Login (copy)", "Logout"), ClientFixture.column("SELECT r.requirement_name FROM table_req_int r, table_folder f WHERE r.folder_id = f.folder_id AND f.folder_name = 'Archive' ORDER BY 1"));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Login");
		submit(open(tip("delete", "element.requirement")), false);
		// Deleting Login leaves its copy and Logout, both now in Archive.
		assertEquals(List.of("Login (copy)", "Logout"), names("table_req_int", "requirement_name"));
	}

	@Test
	@Order(5)
	void sutAndRequirementRevisionsTabsListTheirOwnRevisions() throws Exception
	{
		// Store and Logout have two revisions each (created, then linked); Store takes a version from its Details, Logout a status
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Store");
		// The version field is the one holding "1.0"; submitting it adds a third revision.
		type(tab(frame, "label.Details"), "1.0", "2.0");
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		// Reselecting reloads the panel so the Revisions tab shows the new revision.
		select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Store");
		// The numbers are expected newest first.
		assertEquals(List.of("3", "2", "1"), revisions(tab(frame, "label.Revisions")));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
		tab(frame, "label.Details");
		javax.swing.JSlider status = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, javax.swing.JSlider.class, sl -> sl.getMaximum() == 2));
		SwingUtilities.invokeAndWait(() -> status.setValue(1));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
		assertEquals(List.of("3", "2", "1"), revisions(tab(frame, "label.Revisions")));
	}

	/** The revision numbers a Revisions tab lists. */
	static List<String> revisions(Container tab) throws Exception
	{
		List<String> numbers = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.table.TableModel m = ClientFixture.find(tab, javax.swing.JTable.class).getModel();
			// Reads column 1 of the model in model order, as strings, so the row order is what the
			// tab's model holds.
			for (int r = 0; r < m.getRowCount(); r++) numbers.add(String.valueOf(m.getValueAt(r, 1)));
		});
		return numbers;
	}

	/** The rows (first two columns) of the first table showing in a container, sorted. */
	static List<String> rows(Container in) throws Exception
	{
		javax.swing.JTable t = ClientFixture.waitUntilFound(() -> ClientFixture.find(in, javax.swing.JTable.class));
		List<String> rows = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// The view's first two columns are joined with a space, and sorting afterwards makes
			// the comparison independent of row order.
			for (int r = 0; r < t.getRowCount(); r++) rows.add(t.getValueAt(r, 0) + " " + t.getValueAt(r, 1));
		});
		rows.sort(null);
		return rows;
	}

	@Test
	@Order(6)
	void requirementsRootCoverageCountsTheRequirementsUnderIt() throws Exception
	{
		// Logout is covered by the tests linked to it (Order 4); a test linked to Login (copy) covers it too
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Login (copy)");
		tab(frame, "label.Coverage");
		ClientFixture.click(ClientFixture.button(tab(frame, "element.Tests"), AppContext.translator.getTerm("tooltip.select_filter")));
		tick(frame, "element.Tests", "Sum");
		ClientFixture.click(ClientFixture.button(tab(frame, "element.Tests"), "Submit"));
		// A null name selects the tree root, so the counts cover every requirement.
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		// Logout and Login (copy) are both covered by tests, which gives 2 covered and none partly
		// or not covered.
		coverageTestsCount(2, 0, 0);
	}

	/** The selected requirement node's Coverage tests tab counts requirements covered, partly covered and not covered. */
	static void coverageTestsCount(int covered, int partly, int not) throws Exception
	{
		tab(frame, "label.Coverage");
		// The expected lines are built from translated labels plus counts and sorted the same way
		// rows sorts, so they line up.
		List<String> expected = new java.util.ArrayList<>(List.of(AppContext.translator.getTerm("label.Covered_Requirements_test") + " " + covered,
				AppContext.translator.getTerm("label.Partially_covered_Requirements_test") + " " + partly, AppContext.translator.getTerm("label.Not_covered_Requirements_test") + " " + not));
		expected.sort(null);
		assertEquals(expected, rows(tab(frame, "label.Coverage_tests")));
	}

	@Test
	@Order(7)
	void requirementRenamedTwiceShowsEachNewNameAtOnce() throws Exception
	{
		// Logout renamed on its Details tab, then again from the panel shown after the first Submit
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Logout");
		for (String[] rename : new String[][] {{"Logout", "Exit"}, {"Exit", "Quit"}}) {
			type(tab(frame, "label.Details"), rename[0], rename[1]);
			ClientFixture.click(ClientFixture.button(tab(frame, "label.Details"), "Submit"));
			// Waits until both the tree node and the detail panel's header show the new name, so
			// the second rename finds the refreshed panel.
			ClientFixture.waitUntil(() -> TreeOperationsTest.node(AppContext.mainFrame.getRequirementTree().getTree(), rename[1]) != null
					&& ClientFixture.find(AppContext.mainFrame.requirementDetailPanel.getPanel(), HeaderLabel.class, h -> h.getText().contains(rename[1])) != null);
		}
		// Each rename leaves one change row "old --> new" for the requirement now called Quit.
		assertEquals(List.of("Exit --> Quit", "Logout --> Exit"), ClientFixture.column("SELECT c.information FROM table_change c, table_req_int r WHERE c.type = 4 AND c.action = 15"
				+ " AND c.id = r.requirement_id AND r.requirement_name = 'Quit' ORDER BY 1"));
	}

	@Test
	@Order(8)
	void requirementsRootCoverageSpecsCountsTheRequirementsUnderIt() throws Exception
	{
		// Quit (Order 7) is specified by a specification; Login (copy) by none
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Folder, specification and specification data are inserted in one nested expression,
		// innermost first, each id feeding the next call.
		w.insertSpecificationData("" + w.insertSpecification("" + w.insertCompanyFolder("Specs", "4", "2", ""), "Exit spec"), "0", "", "10", "10", "1", "0");
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) SELECT r.requirement_id, s.specification_id FROM table_req_int r, table_spec s"
				+ " WHERE r.requirement_name = 'Quit' AND s.specification_name = 'Exit spec'");
		// The setting is switched on only for this test and switched off in finally, so later
		// tests see it off even after a failure.
		AppContext.settings.setSpecificationInLifecycleEnabled(true);
		try {
			select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Quit");
			select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
			// Under the root, Quit is specified and Login (copy) is not, giving 1 and 1.
			coverageSpecsCountOneSpecifiedAndOneNot();
		} finally {
			AppContext.settings.setSpecificationInLifecycleEnabled(false);
		}
	}

	@Test
	@Order(9)
	void requirementFolderCoverageSpecsCountsTheRequirementsUnderIt() throws Exception
	{
		// Archive holds Quit, specified by Exit spec (Order 8), and Login (copy); Signup, in Web, is specified too
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Signup is placed in Web by looking up that folder's id, and its returned id is reused as
		// a string below.
		String signup = "" + w.insertIntRequirement(ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Web'").get(0), "Signup");
		w.insertRequirementData(signup, "", "10", "20", "10", "1", "0");
		// The bound parameter links Signup to Exit spec.
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) SELECT ?, specification_id FROM table_spec WHERE specification_name = 'Exit spec'", signup);
		AppContext.settings.setSpecificationInLifecycleEnabled(true);
		try {
			select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Archive");
			// Only Archive's two requirements count, Quit specified and Login (copy) not, so
			// Signup in Web does not change the 1 and 1.
			coverageSpecsCountOneSpecifiedAndOneNot();
		} finally {
			AppContext.settings.setSpecificationInLifecycleEnabled(false);
		}
	}

	@Test
	@Order(10)
	void requirementFolderCoverageTestsCountsTheRequirementsUnderIt() throws Exception
	{
		// Web holds Signup (Order 9), covered by no test; Quit and Login (copy), in Archive, are covered (Order 6)
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		// Web now holds only Signup, which no test covers, giving 0, 0 and 1.
		coverageTestsCount(0, 0, 1);
	}

	@Test
	@Order(11)
	void requirementWithAnAttachmentOpensAgainListingItAsDirectAndItsFoldersAsInherited() throws Exception
	{
		// Signup (Order 9) is in Web, which holds a file of its own
		java.io.File own = java.io.File.createTempFile("own", ".txt"), shared = java.io.File.createTempFile("shared", ".txt");
		for (java.io.File f : new java.io.File[] {own, shared}) {
			f.deleteOnExit();
			java.nio.file.Files.write(f.toPath(), "note".getBytes());
		}
		// The shared file is attached to the Web folder directly, and the tree is reloaded so
		// Signup sees it as inherited.
		AttachmentUtils.uploadAttachment((short) 3, Integer.parseInt(ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Web'").get(0)), shared, false);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Signup");
		TestJobsTest.chooseFile(tab(frame, "label.Attachments"), tip("create", "element.attachment"), own);
		// the chooser's dialog closes before the client stores the file
		List<String> stored = ClientFixture.waitUntilFound(() -> java.util.Optional.of(DefectJobsTest.rows("SELECT a.attachment_name FROM table_req_int_attach a, table_req_int r"
				+ " WHERE a.requirement_id = r.requirement_id AND r.requirement_name = 'Signup'")).filter(names -> !names.isEmpty()).orElse(null));
		assertEquals(List.of(own.getName()), stored);
		// Selecting Web first captures its panel, so the wait below can tell when Signup's own
		// tabs replace it.
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		BaseNodePanel web = AppContext.mainFrame.requirementDetailPanel;
		select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Signup");
		ItemDetailsTabs shown = ClientFixture.waitUntilFound(() -> AppContext.mainFrame.requirementDetailPanel != web && AppContext.mainFrame.requirementDetailPanel instanceof ItemDetailsTabs
				? (ItemDetailsTabs) AppContext.mainFrame.requirementDetailPanel : null);
		javax.swing.table.TableModel direct = shown.attachmentsPanel.directView.getTable().getTable().getModel();
		javax.swing.table.TableModel inherited = shown.attachmentsPanel.inheritedView.getTable().getTable().getModel();
		// The direct table shows the file name in column 1 and the inherited table in column 4.
		assertEquals(List.of(own.getName(), shared.getName()), List.of(direct.getValueAt(0, 1), inherited.getValueAt(0, 4)));
		assertEquals(List.of(1, 1), List.of(direct.getRowCount(), inherited.getRowCount()));
	}

	/** The selected requirement node's Coverage specs tab counts one requirement specified and one not. */
	static void coverageSpecsCountOneSpecifiedAndOneNot() throws Exception
	{
		tab(frame, "label.Coverage");
		// Two lines are expected, a count of 1 each for specified and not specified requirements,
		// sorted to match rows.
		List<String> expected = new java.util.ArrayList<>(List.of(AppContext.translator.getTerm("label.Covered_Requirements_spec") + " 1",
				AppContext.translator.getTerm("label.Not_covered_Requirements_spec") + " 1"));
		expected.sort(null);
		assertEquals(expected, rows(tab(frame, "label.Coverage_specs")));
	}
}
