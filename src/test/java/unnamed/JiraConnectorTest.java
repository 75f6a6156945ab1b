package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

/**
 * JIRA (the stand-in of stubs/) as bug tracker and as requirement manager: both trees list the
 * projects' issues, searched by project id, and an issue shows its details; Create Requirement on a
 * project opens JIRA's page for a new requirement.
 */
class JiraConnectorTest
{
	/** The client with JIRA as both (started once for the class, whichever test comes first). */
	static JFrame loggedIn() throws Exception
	{
		ClientFixture.beforeStart = () -> {
			String rpc = TrackerJobs.startServer() + "/rpc/xmlrpc";
			TrackerJobs.requirements("feature.requirement.selection=JIRA", "feature.requirement.urlxmlrpcserver=" + rpc);
			return TrackerJobs.bugTracking("feature.bugtracking.selection=JIRA", "feature.bugtracking.urlxmlrpcserver=" + rpc);
		};
		return ClientFixture.loggedIn();
	}

	@Test
	void jiraIssuesShowTheirDetailsAsDefectsAndRequirements() throws Exception
	{
		loggedIn();
		TrackerJobs.showsIssue(AppContext.defectTabIndex, AppContext.mainFrame.getDefectTree().getTree(), "Invoices are not numbered", "Two invoices get the same number on the same day.");
		TrackerJobs.showsIssue(AppContext.requirementTabIndex, AppContext.mainFrame.getRequirementTree().getTree(), "Monthly invoice export", "All invoices of a month export as one CSV file.");
	}

	@Test
	void createRequirementOnAProjectOpensTheNewRequirementPage() throws Exception
	{
		JFrame frame = loggedIn();
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Billing (BILL)");
		AbstractButton create = ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._create", "element.requirement")));
		ClientFixture.clickLater(create);
		// the page of the settings' "url new requirement" is asked for (no browser here: the call says so)
		String page = AppContext.requirementConfProperties.getUrlNewRequirement();
		JDialog asked = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, JOptionPane.class) != null
			&& String.valueOf(ClientFixture.find(w, JOptionPane.class).getMessage()).contains(page));
		ClientFixture.click(ClientFixture.find(asked, AbstractButton.class));
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_req_generic"));
	}
}
