package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The API servlet as deployed: the web app folder webapp/ (its settings pointed at the test
 * database, the JDBC driver in WEB-INF/lib/) in Jetty; read commands answer from the database.
 * Empty lists answer as empty JSON lists.
 * The server stays up until the JVM ends.
 */
class ApiServletTest
{
	@Test
	void answersReadCommandsFromTheDatabase(@TempDir Path webapp) throws Exception
	{
		DatabaseSetupTest.createDatabase();

		Path shipped = Paths.get("../webapp");
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path to = webapp.resolve(shipped.relativize(f).toString());
				Files.createDirectories(to.getParent());
				Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path conf = webapp.resolve("xstudio.conf");
		Files.write(conf, new String(Files.readAllBytes(conf), StandardCharsets.UTF_8).replace("database.name=xstudio\n", "database.name=" + ClientFixture.DATABASE + "\n").getBytes(StandardCharsets.UTF_8));
		Path driver = Paths.get(org.mariadb.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createDirectories(webapp.resolve("WEB-INF/lib"));
		Files.copy(driver, webapp.resolve("WEB-INF/lib/mariadb-java-client.jar"), StandardCopyOption.REPLACE_EXISTING);

		Server server = new Server(0);
		WebAppContext app = new WebAppContext(webapp.toString(), "/");
		app.setParentLoaderPriority(true);
		app.setThrowUnavailableOnStartupException(true);
		server.setHandler(app);
		server.start();
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();

		// a fresh schema: the lists are empty, yet each answer is a whole JSON object
		assertEquals("{\"suts\":[]}", get(port, "getAllSuts"));
		assertEquals("{\"campaigns\":[]}", get(port, "getSutCampaigns&sutId=1"));
		assertEquals("{\"campaignSessions\":[]}", get(port, "getSutAndCampaignCampaignSessions&sutId=1&campaignId=1"));
		assertEquals("{\"bugs\":[{\"direct\":[]},{\"indirect\":[]}]}", get(port, "getSutBugs&sutId=1"));
		assertEquals("{\"categories\":[{\"id\":2, \"name\": \"Default\"},{\"id\":1, \"name\": \"None\"}]}", get(port, "getAllCategories"));

		int sut = ServiceRegistry.getUserGroupDao().insertSut("2", "Calculator");
		assertEquals("{\"suts\":[{\"id\":" + sut + ",\"name\":\"Calculator\"}]}", get(port, "getAllSuts"));
		assertEquals("{\"result\": \"success\", \"userid\": 10}", get(port, "authenticate&username=admin&password=password"));

		// the defect graphics chart the root snapshots the statistics update stores (one new defect)
		java.sql.Connection c = AppContext.connectionPool.getConnection();
		try (java.sql.Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO table_def_int (folder_id, defect_name, reporter) VALUES (7, 'Crash', 10)");
			st.executeUpdate("INSERT INTO table_def_int_data (defect_id, priority, severity, status, revision) SELECT MAX(defect_id), 30, 20, 10, 1 FROM table_def_int");
			st.executeUpdate("INSERT INTO table_def_int_assigned_to SELECT MAX(defect_id), 10 FROM table_def_int");
		} finally {
			AppContext.connectionPool.freeConnection(c);
		}
		String now = com.zenrano.xcommon.utils.CCalendarUtils.calendarToString(java.util.Calendar.getInstance());
		ActionHandler.updateDefectStats((short) 1, (short) 1, "", now);
		ActionHandler.updateDefectStats((short) 1, (short) 2, "", now);
		assertTrue(get(port, "getBugGraphics").contains("\"y\":[{\"y\":1},{\"y\":0},{\"y\":0},{\"y\":0},{\"y\":0}]"));

		// unknown ids answer in the command's own form, without a server error
		assertEquals("{}", get(port, "getBugDetails&bugId=999"));
		assertTrue(get(port, "getCampaignSessionGraphics&campaignSessionId=999").startsWith("{"));
	}

	private static String get(int port, String command) throws Exception
	{
		try (InputStream in = new URL("http://127.0.0.1:" + port + "/api?command=" + command).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}
