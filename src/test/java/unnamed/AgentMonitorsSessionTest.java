package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import java.io.File;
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
import org.snmp4j.smi.OID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A monitored session (AG4): the agent runs a session armed for it, as in AgentRunsArmedSessionTest,
 * whose monitoring agent it is, with the server named "localhost" monitored; its SNMP agent
 * (Debian's snmpd with stubs/snmp/snmpd.conf, started here when it is installed) answers the
 * HOST-RESOURCES-MIB, and the samples are stored in table_monitored_results.
 */
class AgentMonitorsSessionTest
{
	@Test
	void monitoredSessionStoresSnmpSamples(@TempDir Path root) throws Exception
	{
		assumeTrue(new File("/usr/sbin/snmpd").exists(), "needs snmpd");
		Process snmpd = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", "../stubs/snmp/snmpd.conf").redirectErrorStream(true)
				.redirectOutput(root.resolve("snmpd.log").toFile()).start();
		// snmpd answers the processor loads once it has measured them for a minute
		SnmpManager probe = new SnmpManager("0", "localhost", 161);
		for (int i = 0; i < 120 && probe.walkSubtree(new OID("1.3.6.1.2.1.25.3.3.1.2")).isEmpty(); i++)
			Thread.sleep(1000);
		probe.close();
		DatabaseSetupTest.createDatabase();
		Path script = Files.createDirectories(root.resolve("Calc")).resolve("Sum.sh");
		Files.write(script, ("#!/bin/bash\necho \"[Log] started with $1\" > log.txt\n"
				+ "sleep 5; echo '[Success] done' >> log.txt\ntouch test_completed.txt\n").getBytes(StandardCharsets.UTF_8));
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
		int session = w.insertCampaignSession("Calc run", "" + campaign, "10", "" + sut, null, "0", "0", agentId, "NULL", "0");
		assertEquals(1, w.addSessionMonitoredServers("" + session, new Vector<>(List.of(AppUtilities.createAgent("localhost")))));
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
		snmpd.destroy();
		assertEquals("4", status, "session completed");
		assertTrue(Integer.parseInt(read("SELECT COUNT(*) FROM table_monitored_results r, table_monitor m WHERE r.monitor_id=m.monitor_id AND m.campaign_session_id=?", session)) > 0);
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
