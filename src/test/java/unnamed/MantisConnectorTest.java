package unnamed;

import org.junit.jupiter.api.Test;

/** Mantis (its tables in the test database): the defect tree lists the project's issues, an issue shows its details. */
class MantisConnectorTest
{
	@Test
	void mantisIssueShowsItsDetails() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Mantis", "database.name=" + ClientFixture.DATABASE);
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Cart total ignores the discount", "A 10% coupon leaves the total unchanged.");
	}
}
