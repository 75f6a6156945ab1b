package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * JIRA (the stand-in of stubs/) as bug tracker and as requirement manager: both trees list the
 * projects' issues, searched by project id, and an issue shows its details; a requirement's
 * Coverage and Defects tabs show its links, and one linked on its Coverage tab shows covered, with
 * its test, in the tree, and a project's and the Root's Coverage tests and reports count their
 * issues as the tree does; Create Requirement on a project opens JIRA's page for a new requirement.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JiraConnectorTest
{
	static JFrame frame;

	@BeforeAll
	static void jiraAsTrackerAndRequirementManager() throws Exception
	{
		ClientFixture.beforeStart = () -> {
			String rpc = TrackerJobs.startServer() + "/rpc/xmlrpc";
			TrackerJobs.requirements("feature.requirement.selection=JIRA", "feature.requirement.urlxmlrpcserver=" + rpc);
			return TrackerJobs.bugTracking("feature.bugtracking.selection=JIRA", "feature.bugtracking.urlxmlrpcserver=" + rpc);
		};
		frame = SutRequirementJobsTest.frame = ClientFixture.loggedIn();
	}

	@Test
	@Order(1)
	void jiraIssuesShowTheirDetailsAsDefectsAndRequirements() throws Exception
	{
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Invoices are not numbered", "Two invoices get the same number on the same day.");
		TrackerJobs.showsIssue(AppContext.requirementTabIndex, AppContext.mainFrame.getRequirementTree().getTree(), "Monthly invoice export", "All invoices of a month export as one CSV file.");
	}

	@Test
	@Order(2)
	void requirementCoverageAndDefectsTabsShowItsOwnLinks() throws Exception
	{
		// a SUT and a test linked to the requirement (no row of table_req_int), and a defect raised on a run of the test
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int sut = w.insertSut("" + w.insertCompanyFolder("Products", "2", "2", ""), "Calculator");
		w.insertSutData("" + sut, "1.0", "1", "0");
		int test = w.insertTest("Sum", "0", "10", "10", "" + w.insertCategoryFolder("Calc tests", "5", "" + w.insertCategory("Calc", "", "shell.jar"), ""));
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadSutTree(false);
			AppContext.mainFrame.reloadTestTree(false);
		});
		TreeNodeData requirement = (TreeNodeData) TrackerJobs.node(AppContext.mainFrame.getRequirementTree().getTree().getRootNode(), "Monthly invoice export").getUserObject();
		TreeNodeData defect = (TreeNodeData) TrackerJobs.node(AppContext.mainFrame.getDefectTree().getTree().getRootNode(), "Invoices are not numbered").getUserObject();
		ClientFixture.update("INSERT INTO table_sut_req (sut_id, requirement_id) VALUES (?, ?)", sut, requirement.getId());
		ClientFixture.update("INSERT INTO table_req_test (requirement_id, test_id) VALUES (?, ?)", requirement.getId(), test);
		ClientFixture.update("SET STATEMENT foreign_key_checks = 0 FOR INSERT INTO table_test_exec (campaign_session_id, test_id, instance_id) VALUES (1, ?, 1)", test);
		ClientFixture.update("INSERT INTO table_test_exec_def (defect_id, test_exec_id) SELECT ?, test_exec_id FROM table_test_exec", defect.getId());
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		TrackerJobs.showsIssue(AppContext.requirementTabIndex, AppContext.mainFrame.getRequirementTree().getTree(), "Monthly invoice export", "All invoices of a month export as one CSV file.");
		SutRequirementJobsTest.tab(frame, "label.Coverage");
		assertEquals(List.of("Calculator"), SutRequirementJobsTest.ticked(SutRequirementJobsTest.tab(frame, "element.Suts")));
		assertEquals(List.of("Sum"), SutRequirementJobsTest.ticked(SutRequirementJobsTest.tab(frame, "element.Tests")));
		assertEquals(List.of(defect.getName()), SutRequirementJobsTest.ticked(SutRequirementJobsTest.tab(frame, "element.Defects")));
	}

	@Test
	@Order(3)
	void createRequirementOnAProjectOpensTheNewRequirementPage() throws Exception
	{
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Billing (BILL)");
		AbstractButton create = ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._create", "element.requirement")));
		ClientFixture.clickLater(create);
		TrackerJobs.asksForPage(AppContext.requirementConfProperties.getUrlNewRequirement());
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_req_generic"));
	}

	/** Once the requirement tree is rebuilt (another than the one given), the coverage column of a requirement's row shows this value; the rebuilt tree. */
	private static BaseTreePanel showsCoverage(BaseTreePanel before, String requirement, int coverage) throws Exception
	{
		java.util.Map.Entry<BaseTreePanel, SearchTreeNode> row = ClientFixture.waitUntilFound(() -> {
			BaseTreePanel tree = AppContext.mainFrame.getRequirementTree().getTree();
			SearchTreeNode node = tree == before ? null : TreeOperationsTest.node(tree, requirement);
			return node == null ? null : java.util.Map.entry(tree, node);
		});
		TreeTable table = row.getKey().getTreeView();
		TreeOperationsTest.rowOf(table, row.getValue());
		Object[] shown = new Object[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = table.getValueAt(table.getSelectedRow(), ((RequirementTreeModel) row.getKey().nodeContext).coverageColumn));
		assertEquals(coverage, shown[0]);
		return row.getKey();
	}

	@Test
	@Order(4)
	void requirementLinkedOnItsCoverageTabShowsCoveredWithItsTestInTheTree() throws Exception
	{
		// the test Sum of Order 2 ticked on the Coverage tab of Pay by card
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Pay by card");
		SutRequirementJobsTest.tab(frame, "label.Coverage");
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(frame, "element.Tests"), AppContext.translator.getTerm("tooltip.select_filter")));
		SutRequirementJobsTest.tick(frame, "element.Tests", "Sum");
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(frame, "element.Tests"), "Submit"));
		BaseTreePanel linked = AppContext.mainFrame.getRequirementTree().getTree();
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.refresh")));
		BaseTreePanel refreshed = showsCoverage(linked, "Pay by card", 100);
		// the coverage counted in tests, chosen on the toolbar of a SUT
		SutRequirementJobsTest.select(AppContext.sutTabIndex, AppContext.mainFrame::getSutTree, "Calculator");
		String tests = AppContext.translator.getTerm("label.Coverage_tests");
		javax.swing.JComboBox combo = ClientFixture.find(frame, javax.swing.JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel) c.getModel()).getIndexOf(tests) >= 0);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(tests));
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		showsCoverage(refreshed, "Pay by card", 1);
	}

	@Test
	@Order(5)
	void projectAndRootCoverageTestsCountTheIssuesAsTheTreeDoes() throws Exception
	{
		// Pay by card (Order 4) and Monthly invoice export (Order 2) are linked to Sum; the bugs of Web shop (two) and Billing (one) to nothing
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web shop (SHOP)");
		SutRequirementJobsTest.coverageTestsCount(1, 0, 2);
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		SutRequirementJobsTest.coverageTestsCount(2, 0, 3);
	}

	@Test
	@Order(6)
	void projectAndRootReportsListTheIssuesAsTheTreeDoes() throws Exception
	{
		// the links of Order 5: Pay by card (Web shop) and Monthly invoice export (Billing) to Sum
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web shop (SHOP)");
		String project = ClientReportsAndMailsTest.writtenReport(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, "Create Report"))).replaceAll(">\\s+<", "><");
		assertTrue(project.contains("<td>Pay by card</td></tr><tr><th>coverage</th><td>100</td></tr></table><div class=\"item\"><h2>test</h2>") && project.contains("<th>name</th><td>Sum</td>")
				&& project.contains("<td>Cart total ignores the discount</td></tr><tr><th>coverage</th><td>0</td>") && !project.contains("Monthly invoice export"), project);
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, null);
		String root = ClientReportsAndMailsTest.writtenReport(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, "Create Report"))).replaceAll(">\\s+<", "><");
		assertTrue(root.contains("<td>Billing (BILL)</td></tr></table><div class=\"item\"><h2>requirement</h2>") && root.contains("<td>Pay by card</td></tr><tr><th>coverage</th><td>100</td>")
				&& root.contains("<td>Monthly invoice export</td></tr><tr><th>coverage</th><td>100</td></tr></table><div class=\"item\"><h2>test</h2>"), root);
	}

	@Test
	@Order(7)
	void anIssueTypeFilterWithASpaceKeepsTheIssuesOfItsTypes() throws Exception
	{
		// the defect tree's JIRA engine set to the types "New Feature" (none here) and Bug: the bugs of Web shop (project 10000)
		com.zenrano.xcommon.CBugTrackingConfProperties shown = AppContext.bugTrackingConfProperties;
		AppContext.bugTrackingConfProperties = new com.zenrano.xcommon.CBugTrackingConfProperties(ClientFixture.settingsFile("bugtracking.conf",
			"feature.bugtracking.urlxmlrpcserver=" + shown.getUrlXmlRpcServer(), "feature.bugtracking.filter.issuetypes=New Feature;Bug"));
		try {
			java.util.Set<String> listed = new java.util.TreeSet<>();
			for (Object issue : new JiraDefectQueryEngine().getNodesByKey("10000").values()) listed.add(((DefectRecord) issue).summary);
			assertEquals(java.util.Set.of("Cart total ignores the discount", "Typo on the checkout page"), listed);
		} finally {
			AppContext.bugTrackingConfProperties = shown;
		}
	}

	@Test
	@Order(8)
	void aStatusFilterWithASpaceKeepsTheRequirementsOfThatStatus() throws Exception
	{
		// the requirement tree's JIRA engine set to the status "In Progress": Pay by card of Web shop (project 10000)
		com.zenrano.xcommon.CRequirementConfProperties shown = AppContext.requirementConfProperties;
		AppContext.requirementConfProperties = new com.zenrano.xcommon.CRequirementConfProperties(ClientFixture.settingsFile("requirement.conf",
			"feature.requirement.urlxmlrpcserver=" + shown.getUrlXmlRpcServer(), "feature.requirement.filter.status=In Progress"));
		try {
			java.util.Set<String> listed = new java.util.TreeSet<>();
			for (Object issue : new JiraQueryEngine().fetchIssues("10000").values()) listed.add(((JiraIssue) issue).summary);
			assertEquals(java.util.Set.of("Pay by card"), listed);
		} finally {
			AppContext.requirementConfProperties = shown;
		}
	}
}
