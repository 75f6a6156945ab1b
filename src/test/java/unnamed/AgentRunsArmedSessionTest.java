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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standard agent's job: a session armed for this agent, whose one test runs under the shell
 * launcher (launchers/shell.jar with a configuration of the "Shell" category), is run by the
 * agent's own start and polling loop, and the test case's stored result is success. The agent is
 * started as CAgentStandardMain/MainApp do, on the test database, with its log panel in a plain
 * container instead of a window. Runs in run/ (settings, jdbc/, launchers/).
 */
class AgentRunsArmedSessionTest
{
	@Test
	void agentRunsArmedSessionAndStoresSuccess(@TempDir Path root) throws Exception
	{
		DatabaseSetupTest.createDatabase();
		Path script = Files.createDirectories(root.resolve("Calc")).resolve("Sum.sh");
		Files.write(script, ("#!/bin/bash\necho \"[Log] started with $1\" > log.txt\n"
				+ "if [ $((2 + 2)) -eq 4 ]; then echo '[Success] 2 + 2 = 4' >> log.txt; fi\ntouch test_completed.txt\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(script.toFile().setExecutable(true));

		// MainApp.main(): settings (on the test database), mail, bug tracking; then the main database
		AppContext.settings = new CApplicationConfProperties("xstudio.conf");
		AppContext.settings.setName("xstudio_test");
		AppContext.databaseType = 1;
		AppContext.mailer = new CMailFactory(null, AppContext.settings.getSmtpHost(), AppContext.settings.getSmtpPort(),
				AppContext.settings.getSmtpFrom(), AppContext.settings.getSmtpUsername(), AppContext.settings.getSmtpPassword(), false, false);
		AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties("bugtracking.conf");
		AppContext.translator = new CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");
		SessionState.sessionFlags = 1;
		SessionState.sessionLabel = "test-agent";
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectMainDatabase());
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectBugTrackingDatabase());
		String agentId = AppUtilities.createAgent(SessionState.sessionLabel);

		// what the client stores: category and its configuration, test with one test case, SUT, campaign, armed session
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int category = w.insertCategory("Shell", "", "shell.jar");
		String form = new String(Files.readAllBytes(Paths.get("launchers/shell.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
		int conf = w.insertConfiguration("shell.jar", "local", "<object type=\"root\">"
				+ form.replace("value=\"/opt/tests/shell\"", "value=\"" + root + "\"").replace("value=\"600\"", "value=\"30\"") + "</object>");
		int folder = w.insertCategoryFolder("Shell tests", "5", "" + category, "");
		int test = w.insertTest("Sum", "0", "10", "10", "" + folder);
		w.insertTestContent("" + test, "1", "Calc", "", "", "", "1");
		int testcase = w.insertTestCase("1", "two and two", "1", "1", "" + test);
		w.affectTestCaseContent("" + testcase, "" + w.insertTestCaseContent("", "", "", "0", "1"));
		int sut = w.insertSut("2", "Calculator");
		w.insertSutData("" + sut, "1.0", "1", "0");
		int campaign = w.insertCampaign("Calc", "6", "", "0");
		w.insertCampaignTests(new Vector<>(List.of(test)), "" + campaign);
		int session = w.insertCampaignSession("Calc run", "" + campaign, "10", "" + sut, null, "0", "0", "NULL", "NULL", "0");
		Hashtable<Integer, Object> instances = new Hashtable<>(), sync = new Hashtable<>(), confs = new Hashtable<>();
		instances.put(Integer.parseInt(agentId), 1);
		sync.put(Integer.parseInt(agentId), (short) 0);
		confs.put(category, conf);
		assertEquals(1, w.addSessionAgents("" + session, instances, sync, false));
		assertEquals(1, w.insertCampaignSessionConfigs(confs, "" + session));
		ServiceRegistry.getRoleDao().setCampaignSessionStatus(session, (short) 5);

		// MainApp.loadApplication(): the agent id, then the log panel, which starts the agent's pool
		SessionState.sessionToken = agentId;
		SessionState.currentProject = new MainFrame2(new JPanel());
		SessionState.currentProject.buildGui(null);

		String status = "";
		for (int i = 0; i < 120 && !status.equals("4"); i++) {
			Thread.sleep(1000);
			status = read("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=?", session);
		}
		assertEquals("4", status, "session completed");
		assertEquals("1", read("SELECT testcase_exec_result FROM table_case_exec WHERE case_id=?", testcase));
	}

	private static String read(String sql, int id) throws Exception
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
