package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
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
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.mail.internet.MimeMessage;
import javax.swing.JPanel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's mails, read where they arrive (an SMTP server on the settings' host and port): a
 * session armed for the agent runs one test whose test case fails, which mails the failed test
 * case, then the completed session with its statistics, both through their views in export/.
 */
class AgentMailsTest
{
	private static GreenMail smtp;

	@BeforeAll
	static void startSmtp()
	{
		smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@AfterAll
	static void stopSmtp()
	{
		smtp.stop();
	}

	@Test
	void agentMailsFailedTestcaseAndCompletedSession(@TempDir Path root) throws Exception
	{
		DatabaseSetupTest.createDatabase();
		Path script = Files.createDirectories(root.resolve("Calc")).resolve("Sum.sh");
		Files.write(script, "#!/bin/bash\necho '[Failure] 2 + 2 = 5' > log.txt\ntouch test_completed.txt\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(script.toFile().setExecutable(true));

		File conf = root.resolve("xstudio.conf").toFile();
		Files.write(conf.toPath(), (new String(Files.readAllBytes(Paths.get("xstudio.conf")), StandardCharsets.UTF_8)
				+ "\nfeature.email_notification_per_failed_testcase.enabled=1\n").getBytes(StandardCharsets.UTF_8));
		AppContext.settings = new CApplicationConfProperties(conf.getPath());
		AppContext.settings.setName(ClientFixture.DATABASE);
		AppContext.databaseType = 1;
		AppContext.mailer = new CMailFactory(null, AppContext.settings.getSmtpHost(), AppContext.settings.getSmtpPort(),
				AppContext.settings.getSmtpFrom(), AppContext.settings.getSmtpUsername(), AppContext.settings.getSmtpPassword(), false, false);
		AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties("bugtracking.conf");
		AppContext.translator = new CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");
		SessionState.sessionFlags = 1;
		SessionState.sessionLabel = "mail-agent";
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectMainDatabase());
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectBugTrackingDatabase());
		String agentId = AppUtilities.createAgent(SessionState.sessionLabel);

		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int category = w.insertCategory("Shell", "", "shell.jar");
		String form = new String(Files.readAllBytes(Paths.get("launchers/shell.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
		int shellConf = w.insertConfiguration("shell.jar", "local", "<object type=\"root\">"
				+ form.replace("value=\"/opt/tests/shell\"", "value=\"" + root + "\"").replace("value=\"600\"", "value=\"30\"") + "</object>");
		int folder = w.insertCategoryFolder("Shell tests", "5", "" + category, "");
		int test = w.insertTest("Sum", "0", "10", "10", "" + folder);
		w.insertTestContent("" + test, "1", "Calc", "", "", "", "1");
		int testcase = w.insertTestCase("1", "two and two, mailed", "1", "1", "" + test);
		w.affectTestCaseContent("" + testcase, "" + w.insertTestCaseContent("", "", "", "0", "1"));
		int sut = w.insertSut("2", "Calculator");
		w.insertSutData("" + sut, "1.0", "1", "0");
		int campaign = w.insertCampaign("Nightly calc", "6", "", "0");
		w.insertCampaignTests(new Vector<>(List.of(test)), "" + campaign);
		int session = w.insertCampaignSession("Mailed calc run", "" + campaign, "10", "" + sut, null, "0", "0", "NULL", "NULL", "0");
		sql("UPDATE table_user SET user_email = 'admin@example.org' WHERE user_id = 10");
		Hashtable<Integer, Object> instances = new Hashtable<>(), sync = new Hashtable<>(), confs = new Hashtable<>();
		instances.put(Integer.parseInt(agentId), 1);
		sync.put(Integer.parseInt(agentId), (short) 0);
		confs.put(category, shellConf);
		assertEquals(1, w.addSessionAgents("" + session, instances, sync, false));
		assertEquals(1, w.insertCampaignSessionConfigs(confs, "" + session));
		ServiceRegistry.getRoleDao().setCampaignSessionStatus(session, (short) 5);

		SessionState.sessionToken = agentId;
		SessionState.currentProject = new MainFrame2(new JPanel());
		SessionState.currentProject.buildGui(null);

		MimeMessage failed = mail("two and two, mailed"), completed = mail("Mailed calc run");
		String body = GreenMailUtil.getBody(failed);
		assertTrue(body.contains("Test case failed") && body.contains("2 + 2 = 5"), body);
		body = GreenMailUtil.getBody(completed);
		assertTrue(body.contains("Campaign session completed") && body.contains("Calculator") && body.contains("<h2>nbFailure</h2>"), body);
		assertEquals("admin@example.org", completed.getAllRecipients()[0].toString());
	}

	/** The mail that arrives whose subject holds the text (other programs may mail the same server). */
	private static MimeMessage mail(String subject) throws Exception
	{
		for (int i = 0; i < 1200; i++, Thread.sleep(100))
			for (MimeMessage m : smtp.getReceivedMessages())
				if (m.getSubject().contains(subject)) return m;
		throw new AssertionError("no mail " + subject);
	}

	static void sql(String... statements) throws Exception
	{
		Connection c = AppContext.connectionPool.getConnection();
		try (Statement st = c.createStatement()) {
			for (String s : statements) st.execute(s);
		} finally {
			AppContext.connectionPool.freeConnection(c);
		}
	}
}
