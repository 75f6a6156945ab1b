/*
 * Drives the running client with the requirement tracker set to Generic, where each requirement is
 * a reference to an external id. Folders, references, specifications, SUTs, tests and link rows
 * are seeded through the DAO and plain SQL. The tests then check both the stored rows and what the
 * tree, Details and Coverage tabs show. After seeding, the affected trees are reloaded on the
 * event thread before anything is selected, or the new nodes would be absent. Some tests read data
 * left by others, which holds because the methods run in name order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * A generic requirement (requirement.conf: Generic; ClientFixture) is a reference to an external id:
 * an empty id is refused, a numeric one is stored, edited in its details and deleted from its panel;
 * it takes SUT and test links, and its folder's Coverage tabs and report count it as the tree does.
 */
@org.junit.jupiter.api.TestMethodOrder(org.junit.jupiter.api.MethodOrderer.MethodName.class)
class GenericRequirementTest
{
	/**
	 * Sets the flag once for the whole class; the last test turns it off for its steps and
	 * restores it in a finally block, so tests after it still see it on.
	 */
	@org.junit.jupiter.api.BeforeAll
	static void specificationsInTheLifecycle()
	{
		ClientFixture.setting("feature.specification_in_lifecycle.enabled", "1");
	}

	@org.junit.jupiter.api.BeforeEach
	void loggedInWithGenericRequirements() throws Exception
	{
		// The hook is assigned before loggedIn, so the Generic requirement setting is in place
		// when the client starts.
		ClientFixture.beforeStart = () -> TrackerJobs.requirements("feature.requirement.selection=Generic");
		// The frame is kept in the shared static field, because helpers called without a frame,
		// such as coverageTestsCount, search it.
		SutRequirementJobsTest.frame = ClientFixture.loggedIn();
	}

	@Test
	void referenceIsCreatedEditedAndDeleted() throws Exception
	{
		// The folder is inserted in the database only, so the tree does not know it until the
		// reload below.
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Web", "3", "2", "");
		// invokeAndWait blocks until the reload has run on the event thread, so the select below
		// finds the new folder.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		JDialog dialog = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("create", "element.requirement"));
		// This submit, with the id still empty, is the refused case; the same dialog is then used
		// for the valid id.
		SutRequirementJobsTest.submit(dialog, true);
		SutRequirementJobsTest.type(dialog, null, "4711");
		SutRequirementJobsTest.submit(dialog, false);
		// names returns the column of every row, so a one-element list proves exactly one
		// reference was stored.
		assertEquals(List.of("4711"), SutRequirementJobsTest.names("table_req_generic", "external_id"));
		// the reference shows under its folder, named from the tracker
		BaseTreePanel tree = AppContext.mainFrame.getRequirementTree().getTree();
		// Taking child 0 works because this folder is new and holds only the reference just
		// created.
		SearchTreeNode reference = (SearchTreeNode) SutRequirementJobsTest.node(tree.getRootNode(), "Web").getChildAt(0);
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		// its Id is shown, not edited
		String id = ClientFixture.column("SELECT requirement_id FROM table_req_generic").get(0);
		// The id comes from the table, and the text field showing exactly that id must not be
		// editable; waitUntilFound covers the panel filling after selection.
		assertFalse(ClientFixture.waitUntilFound(() -> ClientFixture.find(SutRequirementJobsTest.frame, javax.swing.JTextField.class, f -> id.equals(f.getText()))).isEditable());
		SutRequirementJobsTest.type(SutRequirementJobsTest.frame, "4711", "4712");
		// The Submit button is searched inside the Details tab, so that tab's Submit is the one
		// clicked.
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details"), "Submit"));
		assertEquals(List.of("4712"), SutRequirementJobsTest.names("table_req_generic", "external_id"));
		// The reference is selected again so the delete tool acts on it.
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		SutRequirementJobsTest.submit(SutRequirementJobsTest.open(SutRequirementJobsTest.tip("delete", "element.requirement")), false);
		// An empty list means the delete removed the row, not just the tree node.
		assertEquals(List.of(), SutRequirementJobsTest.names("table_req_generic", "external_id"));
	}

	/** A folder's Coverage tabs count its references as the tree's coverage column does: one specified (so covered), one not. */
	@Test
	void referencesFolderCoverageTabsCountItsReferencesAsTheTreeDoes() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The returned id is made a String, the form the DAO takes for parent folders.
		String folder = "" + w.insertCompanyFolder("Web refs", "3", "2", "");
		// Only the first reference keeps its id, because only it gets a specification link; 9002
		// stays unspecified.
		int specified = w.insertGenericRequirement("9001", folder);
		w.insertGenericRequirement("9002", folder);
		int checkout = w.insertSpecification("" + w.insertCompanyFolder("Web specs", "4", "2", ""), "Checkout");
		w.insertSpecificationData("" + checkout, "0", "", "10", "10", "1", "0");
		// This link row is what makes 9001 specified, and so covered.
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) VALUES (?, ?)", specified, checkout);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web refs");
		SutRequirementJobsTest.coverageSpecsCountOneSpecifiedAndOneNot();
		SutRequirementJobsTest.coverageTestsCount(1, 0, 1);
	}

	/**
	 * Runs after referencesFolderCoverageTabsCountItsReferencesAsTheTreeDoes (method name order), whose
	 * folder it reports on: a folder's report lists its references and its subfolder's as the tree
	 * shows them, with their coverage and linked specification.
	 */
	@Test
	void referencesFolderReportListsThemAsTheTreeDoes() throws Exception
	{
		// The subfolder's parent is found by the name Web refs, created by
		// referencesFolderCoverageTabs...; with name ordering that test (C) runs before this one
		// (R).
		ServiceRegistry.getUserGroupDao().insertGenericRequirement("9003", "" + ServiceRegistry.getUserGroupDao().insertCompanyFolder("Web sub",
				ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Web refs'").get(0), "2", ""));
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web refs");
		// The regex removes whitespace between tags so the checks below match adjacent tags
		// whatever the indentation, e.g. "</tr>\n  <tr>" becomes "</tr><tr>".
		String html = ClientReportsAndMailsTest.writtenReport(ClientFixture.waitUntilFound(() -> ClientFixture.button(SutRequirementJobsTest.frame, "Create Report"))).replaceAll(">\\s+<", "><");
		// The whole report is the failure message, so a mismatch shows it in full.
		assertTrue(html.contains("<td>{9001}</td></tr><tr><th>coverage</th><td>100</td></tr></table><div class=\"item\"><h2>specification</h2><table><tr><th>id</th><td>")
				&& html.contains("<th>name</th><td>Checkout</td>") && html.contains("<td>{9002}</td></tr><tr><th>coverage</th><td>0</td>")
				&& html.contains("<td>Web sub</td></tr></table>") && html.contains("<td>{9003}</td></tr><tr><th>coverage</th><td>0</td>"), html);
	}

	/** Runs after referenceIsCreatedEditedAndDeleted (method name order), which counts every reference. */
	@Test
	void specificationsTabTicksTheStoredLinksAndKeepsThemOnSubmit() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int requirement = w.insertGenericRequirement("4800", "" + w.insertCompanyFolder("Linked", "3", "2", ""));
		int auth = w.insertSpecification("" + w.insertCompanyFolder("Specs", "4", "2", ""), "Auth");
		w.insertSpecificationData("" + auth, "0", "", "10", "10", "1", "0");
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) VALUES (?, ?)", requirement, auth);
		// Both trees are reloaded in one event-thread task: the requirement tree for the new
		// reference, the specification tree for Auth.
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadRequirementTree(false);
			AppContext.mainFrame.reloadSpecificationTree(false);
		});
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Linked");
		BaseTreePanel tree = AppContext.mainFrame.getRequirementTree().getTree();
		SearchTreeNode reference = (SearchTreeNode) SutRequirementJobsTest.node(tree.getRootNode(), "Linked").getChildAt(0);
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		// The Coverage tab is opened first so that its inner Specifications tab can be found.
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		java.awt.Container specs = SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Specifications");
		assertEquals(List.of("Auth"), SutRequirementJobsTest.ticked(specs));
		ClientFixture.click(ClientFixture.button(specs, "Submit"));
		// After a submit with no change, the single stored link is neither dropped nor doubled.
		assertEquals(List.of("" + auth), ClientFixture.column("SELECT specification_id FROM table_req_spec WHERE requirement_id = ?", requirement));
	}

	/** A reference deleted from its panel takes its SUT links along, and its SUT is no longer covered. */
	@Test
	void sutLinksGoWithADeletedReferenceAndItsSutIsNoLongerCovered() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int reference = w.insertGenericRequirement("5000", "" + w.insertCompanyFolder("Dropped", "3", "2", ""));
		int sut = w.insertSut("" + w.insertCompanyFolder("Kiosks", "2", "2", ""), "Kiosk");
		w.insertSutData("" + sut, "1.0", "1", "100");
		// This row makes the SUT covered by the reference before the delete.
		ClientFixture.update("INSERT INTO table_sut_req (sut_id, requirement_id) VALUES (?, ?)", sut, reference);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		BaseTreePanel tree = AppContext.mainFrame.getRequirementTree().getTree();
		// The node is looked up by its braced external id once the reloaded tree shows it, then
		// selected in the requirement tab.
		TreeOperationsTest.select(AppContext.requirementTabIndex, tree, ClientFixture.waitUntilFound(() -> TreeOperationsTest.node(tree, "{5000}")));
		SutRequirementJobsTest.submit(SutRequirementJobsTest.open(SutRequirementJobsTest.tip("delete", "element.requirement")), false);
		// The delete also removed the SUT link row.
		assertEquals(List.of(), ClientFixture.column("SELECT requirement_id FROM table_sut_req WHERE sut_id = ?", sut));
		// The SUT's stored coverage reads 0 once its only reference is gone.
		assertEquals(List.of("0"), ClientFixture.column("SELECT coverage FROM table_sut_data WHERE sut_id = ?", sut));
	}

	/** A reference ticked on a SUT's Coverage tab joins the SUT's other one; a test ticked on a reference's Coverage is kept; both show ticked again. */
	@Test
	void sutAndTestLinksAreStoredAndShownTickedAgain() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		String folder = "" + w.insertCompanyFolder("Covered", "3", "2", "");
		// Kept is linked through SQL below, while added is linked through the SUT's Coverage tab.
		int kept = w.insertGenericRequirement("4900", folder), added = w.insertGenericRequirement("4901", folder);
		int sut = w.insertSut("" + w.insertCompanyFolder("Products", "2", "2", ""), "Portal");
		w.insertSutData("" + sut, "1.0", "1", "0");
		w.insertTest("Sum", "0", "10", "10", "" + w.insertCategoryFolder("Calc tests", "5", "" + w.insertCategory("Calc", "", "shell.jar"), ""));
		ClientFixture.update("INSERT INTO table_sut_req (sut_id, requirement_id) VALUES (?, ?)", sut, kept);
		// All three trees are reloaded because the steps select in the SUT tree and the
		// requirement tree and tick a test.
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadRequirementTree(false);
			AppContext.mainFrame.reloadSutTree(false);
			AppContext.mainFrame.reloadTestTree(false);
		});
		// The flag is switched off only for these steps; the finally block puts it back even when
		// an assertion fails.
		AppContext.settings.setSpecificationInLifecycleEnabled(false);
		try {
			SutRequirementJobsTest.select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Portal");
			SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
			// The filter button, found by its translated tooltip, is pressed before ticking; the
			// test tab below uses the same sequence.
			ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Requirements"), AppContext.translator.getTerm("tooltip.select_filter")));
			SutRequirementJobsTest.tick(SutRequirementJobsTest.frame, "element.Requirements", "{4901}");
			ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Requirements"), "Submit"));
			SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "{4901}");
			SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
			ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Tests"), AppContext.translator.getTerm("tooltip.select_filter")));
			SutRequirementJobsTest.tick(SutRequirementJobsTest.frame, "element.Tests", "Sum");
			ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Tests"), "Submit"));
			// ORDER BY 1 sorts by id, so the check does not depend on the order rows come back in.
			assertEquals(List.of(kept + "", added + ""), ClientFixture.column("SELECT requirement_id FROM table_sut_req WHERE sut_id = ? ORDER BY 1", sut));
			// Switching to 4900 and back means the ticks read below come from a fresh selection of
			// 4901, not from the clicks above.
			SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "{4900}");
			SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "{4901}");
			SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
			assertEquals(List.of("Portal"), SutRequirementJobsTest.ticked(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Suts")));
			assertEquals(List.of("Sum"), SutRequirementJobsTest.ticked(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Tests")));
		} finally {
			// This restores the value the BeforeAll set.
			AppContext.settings.setSpecificationInLifecycleEnabled(true);
		}
	}
}
