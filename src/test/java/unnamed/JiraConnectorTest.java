package unnamed;

import org.junit.jupiter.api.Test;

/**
 * JIRA (the stand-in of stubs/) as bug tracker and as requirement manager: both trees list the
 * projects' issues, searched by project id, and an issue shows its details.
 */
class JiraConnectorTest
{
	@Test
	void jiraIssuesShowTheirDetailsAsDefectsAndRequirements() throws Exception
	{
		String rpc = TrackerJobs.startServer() + "/rpc/xmlrpc";
		ClientFixture.beforeStart = () -> {
			TrackerJobs.requirements("feature.requirement.selection=JIRA", "feature.requirement.urlxmlrpcserver=" + rpc);
			return TrackerJobs.bugTracking("feature.bugtracking.selection=JIRA", "feature.bugtracking.urlxmlrpcserver=" + rpc);
		};
		ClientFixture.loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Invoices are not numbered", "Two invoices get the same number on the same day.");
		TrackerJobs.showsIssue(AppContext.requirementTabIndex, AppContext.mainFrame.getRequirementTree().getTree(), "Monthly invoice export", "All invoices of a month export as one CSV file.");
	}
}
