/*
 * Checks the client's Bugzilla defect tracking end to end. Each test sets a start hook that
 * selects Bugzilla and names the test database, then logs in. One test checks that a stored bug
 * shows its details; the other checks that the root's create button asks for the new-bug page.
 */
package unnamed;

import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

/** Bugzilla (its tables in the test database): the defect tree lists the product's bugs, a bug shows its details. */
class BugzillaConnectorTest
{
	@Test
	void bugzillaBugShowsItsDetails() throws Exception
	{
		// Assigned before loggedIn, so that the hook is in place when the client starts.
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Bugzilla", "database.name=" + ClientFixture.DATABASE);
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Tax rounded twice", "Each line and the total are rounded.");
	}

	@Test
	void createDefectOnTheRootOpensTheNewDefectPage() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Bugzilla", "database.name=" + ClientFixture.DATABASE);
		JFrame frame = ClientFixture.loggedIn();
		SutRequirementJobsTest.select(AppContext.defectTabIndex, AppContext.mainFrame::getDefectTree, null);
		String create = AppContext.translator.getTerm("tooltip.item._create", "element.defect");
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, create)));
		TrackerJobs.asksForPage(AppContext.bugTrackingConfProperties.getUrlNewBug());
	}
}
