/*
 * Builds a database folder with two tests, a campaign session with one agent instance, and the
 * launcher as the harness loads it, then lets a scripted person work through the launcher's
 * window. The order matters: the database connection is set before the window is shown, the person
 * starts only after displayGui, and person.check runs after the launcher reports it is ready to be
 * finalized. Results are read back only after the harness is terminated, from the session's
 * testcase XML, and the status and comment of each row are checked there.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xlauncher.LauncherHarness;
import com.zenrano.xlauncher.tabular_manual.CTabularManualLauncherGlobals;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/**
 * launchers/tabular_manual.jar, loaded as the agent loads it for a session, shows every test case
 * of the session in one window, read from the database; the person passes the first, fails the
 * second with a comment and submits. Each result is stored at once; the launcher is then ready to
 * be finalized. Needs a display (xvfb-run) and the test database.
 */
class TabularManualLauncherTest
{
	@Test
	void personPassesOneRowFailsAnotherAndSubmits() throws Throwable
	{
		// insertTest returns an array whose element 0 is the test id, used for the campaign and
		// the executions, and whose element 1 is the testcase id, used for testcase executions and
		// for status lookups.
		int folder = ManualLauncherFixture.createDatabase("tabular_manual.jar");
		int[] add = ManualLauncherFixture.insertTest(folder, "Add", "Checks the adder", "Switch the calculator on",
				"two and two", "Add two numbers", "Type 2+2", "4 is shown");
		int[] divide = ManualLauncherFixture.insertTest(folder, "Divide", "Checks the divider", "",
				"by zero", "Divide by zero", "Type 1/0", "an error is shown");

		// the session the agent runs: SUT, campaign of both tests, this agent's instance
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The token doubles as the agent id: it is parsed as an int for the instance tables and
		// passed again as the token when the results are read.
		SessionState.sessionToken = AppUtilities.createAgent("manual-agent");
		int agent = Integer.parseInt(SessionState.sessionToken);
		int sut = w.insertSut("2", "Calculator");
		w.insertSutData("" + sut, "1.0", "1", "0");
		int campaign = w.insertCampaign("Calc", "6", "", "0");
		w.insertCampaignTests(new Vector<>(List.of(add[0], divide[0])), "" + campaign);
		int session = w.insertCampaignSession("Calc by hand", "" + campaign, "10", "" + sut, null, "0", "0", "NULL", "NULL", "0");
		Hashtable<Integer, Object> instances = new Hashtable<>(), sync = new Hashtable<>();
		instances.put(agent, 1);
		sync.put(agent, (short) 0);
		// One agent with one instance and sync flag 0 is added, so the call must report exactly
		// one row written.
		assertEquals(1, w.addSessionAgents("" + session, instances, sync, false));
		// The instance id is the id attribute of the first child of the root of the returned XML;
		// the launcher needs it to store each result against this agent's instance.
		Node instance = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAgentInstances("" + session, "" + agent)).getFirstChild().getFirstChild();
		int instanceId = Integer.parseInt(instance.getAttributes().getNamedItem("id").getNodeValue());

		Vector<CTestExecution> tests = new Vector<>();
		tests.add(new CTestExecution(add[0], "Add", "Calc"));
		tests.lastElement().addTestcaseExecution(add[1], "two and two", 1, false, true);
		tests.add(new CTestExecution(divide[0], "Divide", "Calc"));
		tests.lastElement().addTestcaseExecution(divide[1], "by zero", 1, false, true);
		// The lambda gives the launcher the session, instance, SUT and the two executions, each
		// with its single testcase; the attachment and defect tables start empty.
		LauncherHarness harness = new LauncherHarness("tabular_manual", launcher -> {
			launcher.setCampaignSessionAndInstanceId(session, instanceId);
			launcher.setSutId(sut);
			launcher.setTestExecutionVector(tests);
			launcher.setTestAttachmentsHashtable(new Hashtable());
			launcher.setTestDefectsHashtable(new Hashtable());
			launcher.setTestcaseAttachmentsHashtable(new Hashtable());
		});
		CLauncher launcher = harness.launcher;
		// The window reads its test cases from the database, so the connection must be in place
		// before displayGui is called.
		CTabularManualLauncherGlobals.setConnection(ManualLauncherFixture.testDatabase());

		// Each answer pairs text the person looks for in the window with the button to press and a
		// comment; the last answer presses Submit without a comment.
		ManualLauncherFixture person = new ManualLauncherFixture()
				.answer("Checks the adder", "2_result_success", "4 shown")
				.answer("Checks the divider", "3_result_failure", "no error")
				.answer("Checks the divider", "Submit", null);
		launcher.displayGui();
		person.start();
		// Polls at most 300 times with 200 ms between polls, about 60 seconds, and then moves on
		// whether or not the launcher is ready.
		for (int i = 0; i < 300 && !launcher.isReadyToBeFinalized(); i++)
			Thread.sleep(200);
		// check runs before terminate so that the person's failures are reported while the window
		// still exists.
		person.check();
		harness.terminate();

		String results = ServiceRegistry.getUserDao().getSessionTestcasesXml("" + session, SessionState.sessionToken);
		assertEquals(1, status(results, add[1]));
		assertEquals(2, status(results, divide[1]));
		// Each comment is stored with a "Comment: " prefix in the session's XML, and both must be
		// there.
		assertEquals(true, results.contains("Comment: 4 shown") && results.contains("Comment: no error"), results);
	}

	/**
	 * Looks up the row of a testcase by its id attribute with XPath and parses its status
	 * attribute; the assertions expect 1 for the passed row and 2 for the failed one.
	 */
	private static int status(String results, int testcase)
	{
		Node row = CXmlDocumentFactory.getNodeFromXPath(CXmlDocumentFactory.createXMLDoc(results), "//testcase[@id='" + testcase + "']");
		return Integer.parseInt(row.getAttributes().getNamedItem("status").getNodeValue());
	}
}
