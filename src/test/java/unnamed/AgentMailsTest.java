package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import javax.mail.internet.MimeMessage;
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
		File conf = root.resolve("xstudio.conf").toFile();
		Files.write(conf.toPath(), (new String(Files.readAllBytes(Paths.get("xstudio.conf")), StandardCharsets.UTF_8)
				+ "\nfeature.email_notification_per_failed_testcase.enabled=1\n").getBytes(StandardCharsets.UTF_8));
		AgentFixture agent = new AgentFixture(root, conf.getPath(), "echo '[Failure] 2 + 2 = 5' > log.txt\n", "two and two, mailed", "Mailed calc run", false);
		sql("UPDATE table_user SET user_email = 'admin@example.org' WHERE user_id = 10");
		agent.start();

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
