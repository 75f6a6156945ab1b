package unnamed;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/** Bugzilla (its tables in the test database): the defect tree lists the product's bugs, a bug shows its details. */
class BugzillaConnectorTest
{
	@Test
	void bugzillaBugShowsItsDetails() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Bugzilla", "database.name=" + ClientFixture.DATABASE);
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Tax rounded twice", "Each line and the total are rounded.");
	}

	@Test
	void createDefectOnTheRootOpensTheNewDefectPage() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Bugzilla", "database.name=" + ClientFixture.DATABASE);
		JFrame frame = ClientFixture.loggedIn();
		NodeTreePanel2 tree = AppContext.mainFrame.getDefectTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.defectTabIndex);
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		String create = AppContext.translator.getTerm("tooltip.item._create", "element.defect");
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, create)));
		TrackerJobs.asksForPage(AppContext.bugTrackingConfProperties.getUrlNewBug());
	}
}
