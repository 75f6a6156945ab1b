package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * The agent program as its tests run it (MainApp.main(), then loadApplication()) on a new schema in
 * the test database, with what the client stores for it: a shell-launcher category and configuration
 * (tests under a folder of the test), a test whose script Calc/Sum.sh has the given body and one test
 * case, a SUT, a campaign and a session; then the session armed for the agent and its pool started.
 */
final class AgentFixture
{
	final String agentId;
	final int testcase, session;

	/** settings: the xstudio.conf the agent reads; monitored: the agent monitors the session, with this machine (localhost) as monitored server. */
	AgentFixture(Path root, String settings, String script, String testcaseName, String sessionName, boolean monitored) throws Exception
	{
		DatabaseSetupTest.createDatabase();
		Path file = Files.createDirectories(root.resolve("Calc")).resolve("Sum.sh");
		Files.write(file, ("#!/bin/bash\n" + script + "touch test_completed.txt\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(file.toFile().setExecutable(true));

		// MainApp.main(): settings (on the test database), mail, bug tracking; then the main database
		AppContext.settings = new CApplicationConfProperties(settings);
		AppContext.settings.setName(ClientFixture.DATABASE);
		AppContext.databaseType = 1;
		AppContext.mailer = new CMailFactory(null, AppContext.settings.getSmtpHost(), AppContext.settings.getSmtpPort(),
				AppContext.settings.getSmtpFrom(), AppContext.settings.getSmtpUsername(), AppContext.settings.getSmtpPassword(), false, false);
		AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties("bugtracking.conf");
		AppContext.translator = new CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");
		SessionState.sessionFlags = 1;
		SessionState.sessionLabel = "test-agent";
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectMainDatabase());
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectBugTrackingDatabase());
		agentId = AppUtilities.createAgent(SessionState.sessionLabel);

		// what the client stores: category and its configuration, test with one test case, SUT, campaign, session
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int category = w.insertCategory("Shell", "", "shell.jar");
		String form = new String(Files.readAllBytes(Paths.get("launchers/shell.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
		int conf = w.insertConfiguration("shell.jar", "local", "<object type=\"root\">"
				+ form.replace("value=\"/opt/tests/shell\"", "value=\"" + root + "\"").replace("value=\"600\"", "value=\"30\"") + "</object>");
		int folder = w.insertCategoryFolder("Shell tests", "5", "" + category, "");
		int test = w.insertTest("Sum", "0", "10", "10", "" + folder);
		w.insertTestContent("" + test, "1", "Calc", "", "", "", "1");
		testcase = w.insertTestCase("1", testcaseName, "1", "1", "" + test);
		w.affectTestCaseContent("" + testcase, "" + w.insertTestCaseContent("", "", "", "0", "1"));
		int sut = w.insertSut("2", "Calculator");
		w.insertSutData("" + sut, "1.0", "1", "0");
		int campaign = w.insertCampaign("Calc", "6", "", "0");
		w.insertCampaignTests(new Vector<>(List.of(test)), "" + campaign);
		session = w.insertCampaignSession(sessionName, "" + campaign, "10", "" + sut, null, "0", "0", monitored ? agentId : "NULL", "NULL", "0");
		if (monitored)
			assertEquals(1, w.addSessionMonitoredServers("" + session, new Vector<>(List.of(AppUtilities.createAgent("localhost")))));
		Hashtable<Integer, Object> instances = new Hashtable<>(), sync = new Hashtable<>(), confs = new Hashtable<>();
		instances.put(Integer.parseInt(agentId), 1);
		sync.put(Integer.parseInt(agentId), (short) 0);
		confs.put(category, conf);
		assertEquals(1, w.addSessionAgents("" + session, instances, sync, false));
		assertEquals(1, w.insertCampaignSessionConfigs(confs, "" + session));
		ServiceRegistry.getRoleDao().setCampaignSessionStatus(session, (short) 5);
	}

	/** MainApp.loadApplication(): the agent id, then the log panel, which starts the agent's pool. */
	void start() throws Exception
	{
		SessionState.sessionToken = agentId;
		SessionState.currentProject = new AgentMainFrame(new JPanel());
		SessionState.currentProject.buildGui(null);
	}

	/** Waits up to two minutes for the session to complete (status 4). */
	void waitCompleted() throws Exception
	{
		String status = "";
		for (int i = 0; i < 120 && !status.equals("4"); i++) {
			Thread.sleep(1000);
			status = read("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=?", session);
		}
		assertEquals("4", status, "session completed");
	}

	static String read(String sql, int id) throws Exception
	{
		Connection c = AppContext.connectionPool.getConnection();
		try (PreparedStatement st = c.prepareStatement(sql)) {
			st.setInt(1, id);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : "";
		} finally {
			AppContext.connectionPool.freeConnection(c);
		}
	}
}
