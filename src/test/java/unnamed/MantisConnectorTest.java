/*
 * Logs into the client with the bug tracker selected in bugtracking.conf, whose tables are in the
 * test database. It checks that one issue shows its details, and that Create Defect on a project
 * asks for the tracker's new-defect page. Each test sets the start hook before its own login.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * Mantis (its tables in the test database): the defect tree lists the project's issues, an issue
 * shows its details; Create Defect on a project opens the tracker's page for a new defect.
 */
class MantisConnectorTest
{
	@Test
	void mantisIssueShowsItsDetails() throws Exception
	{
		// database.name points the tracker at the fixture database, which holds its tables.
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Mantis", "database.name=" + ClientFixture.DATABASE);
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Cart total ignores the discount", "A 10% coupon leaves the total unchanged.");
	}

	@Test
	void createDefectOnAProjectOpensTheNewDefectPage() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Mantis", "database.name=" + ClientFixture.DATABASE);
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getDefectTree().getTree();
		// The test waits for the project node before selecting it, with the tab switch, in one
		// event-thread task.
		ClientFixture.waitUntil(() -> TrackerJobs.node(tree.getRootNode(), "Web shop") != null);
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.defectTabIndex);
			tree.getTreeView().getTree().setSelectionPath(new TreePath(TrackerJobs.node(tree.getRootNode(), "Web shop").getPath()));
		});
		String create = AppContext.translator.getTerm("tooltip.item._create", "element.defect");
		// clickLater lets the test thread move on to asksForPage while the click is handled.
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, create)));
		TrackerJobs.asksForPage(AppContext.bugTrackingConfProperties.getUrlNewBug());
		// A count of 0 shows the click stored no defect locally.
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_def_generic"));
	}
}
