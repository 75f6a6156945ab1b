package unnamed;

import org.junit.jupiter.api.Test;

/** Trac (the stand-in of stubs/, Basic authentication): the defect tree lists the tickets by milestone, a ticket shows its details. */
class TracConnectorTest
{
	@Test
	void tracTicketShowsItsDetails() throws Exception
	{
		String rpc = TrackerJobs.startServer() + "/login/xmlrpc";
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Trac", "feature.bugtracking.urlxmlrpcserver=" + rpc);
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Search in archived tickets", "The search should also look into archived tickets.");
	}
}
