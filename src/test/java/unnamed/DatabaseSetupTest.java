/*
 * Builds the schema once, before all tests, through the client's own set-up calls on an emptied
 * database, then checks what that set-up left behind: the stored version, the admin's password
 * record, name and id lookups, and how schema-update scripts run. createDatabase fills the static
 * conf and url and installs the pool and DAOs in AppContext and ServiceRegistry; the pool tests
 * reuse conf and url but build their own CConnectionFactory. All tests share one database, so the
 * counts and ids they assert depend on the rows the creation scripts insert.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CConnectionFactory;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's own set-up path creates schema 55 in an empty MariaDB database (xstudio_test, made
 * by .ci/mariadb.sh), with the connection settings of run/xstudio.conf; the admin then passes the
 * login check. Runs with run/ as working directory, where the scripts and settings are.
 */
class DatabaseSetupTest
{
	/**
	 * Settings read from xstudio.conf in the working directory; the pool tests reuse them.
	 */
	private static CApplicationConfProperties conf;
	/**
	 * JDBC URL built by filling the server and database placeholders of the settings template.
	 */
	private static String url;

	@BeforeAll
	static void createDatabase() throws Exception
	{
		// A schema script is checked by its relative path, so a run from any other directory fails
		// at once with this message.
		assertTrue(new File("db_scripts/mysql/create_55.sql").exists(), "working directory must be run/");
		conf = new CApplicationConfProperties("xstudio.conf");
		// Replaces the first occurrence of each placeholder word: a template containing
		// database_server and database_name comes out with the configured server and
		// ClientFixture.DATABASE in their place.
		url = conf.getTemplate().replaceFirst("database_server", conf.getServer()).replaceFirst("database_name", ClientFixture.DATABASE);
		// Drops every table first, so the version check below sees a database that has no version.
		dropTables(url, conf.getUsername(), conf.getPassword());
		// The pool and the two DAOs go into the globals that the calls below read through
		// ServiceRegistry, so they must be set before those calls.
		AppContext.connectionPool = CConnectionFactory.getInstance(url, conf.getUsername(), conf.getPassword());
		ServiceRegistry.setUserDao(new DatabaseQueries());
		ServiceRegistry.setUserGroupDao(new AssociationWriter());

		// An emptied database reports a version of zero or less, which is the state the set-up
		// expects before it creates the schema.
		assertTrue(ServiceRegistry.getUserDao().getDatabaseVersion() <= 0, "empty database has no version");
		// initDatabase is expected to answer 0 after it has run the creation.
		assertEquals(0, ServiceRegistry.getUserGroupDao().initDatabase());
	}

	/** Empties a test database: drops every table it holds. */
	static void dropTables(String url, String user, String password) throws Exception
	{
		// Uses a direct DriverManager connection because the tables are dropped before the pool
		// exists.
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement()) {
			List<String> tables = new ArrayList<>();
			// Names are collected before any drop, because running another statement on the same
			// Statement closes its ResultSet.
			ResultSet rs = st.executeQuery("SHOW TABLES");
			while (rs.next()) tables.add(rs.getString(1));
			// Turns off foreign key checks for this session, so tables can be dropped in any order
			// whatever references they hold.
			st.execute("SET FOREIGN_KEY_CHECKS=0");
			for (String t : tables) st.execute("DROP TABLE IF EXISTS " + t);
		}
	}

	@Test
	void readsVersion55AndAdminLogsIn()
	{
		assertEquals(55, ServiceRegistry.getUserDao().getDatabaseVersion());
		// Parses admin's stored encoded password and checks the user name, the digest and the
		// format version before reading the clear password back.
		EncodedPasswordParser admin = new EncodedPasswordParser(ServiceRegistry.getUserDao().getEncryptedPassword("admin"));
		assertTrue(admin.matchesUserName("admin") && admin.verifyDigest() && admin.isVersionSupported());
		assertEquals("password", admin.getPassword());
	}

	@Test
	void settingsAfterAnEmptyNodeCountAreStillRead() throws Exception
	{
		// Works on a temporary copy so that the shared settings file stays as it is.
		File copy = File.createTempFile("xstudio", ".conf");
		copy.deleteOnExit();
		// (?m) makes ^ and $ match at each line; $1 keeps the key and its equals sign, so a line
		// such as key=n becomes key= with an empty value.
		java.nio.file.Files.writeString(copy.toPath(), java.nio.file.Files.readString(new File("xstudio.conf").toPath())
			.replaceAll("(?m)^(feature\\.max_number_selected_nodes_auto_expanded=).*$", "$1"));
		CApplicationConfProperties conf = new CApplicationConfProperties(copy.getPath());
		// The empty node count falls back to 800, and the setting that follows it is still read as
		// Tree.
		assertEquals(800, conf.getMaxNumberSelectedNodesAutoExpanded());
		assertEquals("Tree", conf.getDefaultTestcaseProcedureEditor());
	}

	@Test
	void nameCheckSkipsTheRowBeingRenamed()
	{
		DatabaseQueries q = ServiceRegistry.getUserDao();
		// The upper-case name is expected to count the admin row.
		assertEquals(1, q.countRows("table_user", "user_name", "ADMIN"));
		assertEquals(0, q.countRows("table_user", "user_name", "admin", "user_id", "10"));
		assertEquals(1, q.countRows("table_folder", "folder_name", "Single test runs", "folder_id_2", "6"));
		// findId answers the id of the matching folder, 30, and answers -1 when no row matches
		// with the other folder_id_2 value.
		assertEquals(30, q.findId("table_folder", "folder_name", "Single test runs", "folder_id_2", "6"));
		assertEquals(-1, q.findId("table_folder", "folder_name", "Single test runs", "folder_id_2", "7"));
		// The copy name for Campaigns under 6 is expected to get the " (copy)" suffix.
		assertEquals("Campaigns (copy)", DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", "Campaigns", 6));
	}

	@Test
	void statementsAfterATriggerBlockRun()
	{
		// The trigger statement is followed by a "/" line; after splitting on ";", that "/" starts
		// the piece holding the first INSERT, and both inserts must still run, giving a count of 2
		// rows with b = 2.
		String script = "CREATE TABLE table_script_check (a INT, b INT);\n"
			+ "CREATE OR REPLACE TRIGGER trigger_script_check BEFORE INSERT ON table_script_check FOR EACH ROW SET NEW.b = 2;\n/\n"
			+ "INSERT INTO table_script_check (a) VALUES (1);\n"
			+ "INSERT INTO table_script_check (a) VALUES (3);\n";
		ActionHandler.runSchemaUpdate(script.split(";"), 54);
		assertEquals(2, ServiceRegistry.getUserDao().countRows("table_script_check", "b", "2"));
		// Drops the check table so later runs can create it again.
		ActionHandler.runSchemaUpdate("DROP TABLE table_script_check;".split(";"), 54);
	}

	@Test
	void timedWaitTakesAConnectionFreedMeanwhile() throws Exception
	{
		// A separate pool, so taking all of its connections leaves the shared pool untouched.
		CConnectionFactory pool = new CConnectionFactory(url, conf.getUsername(), conf.getPassword());
		List<Connection> held = new ArrayList<>();
		// every connection is handed out; another thread frees one while the timed call waits
		for (Connection c; (c = pool.getConnection()) != null; ) held.add(c);
		Thread waiter = Thread.currentThread();
		new Thread(() -> {
			while (waiter.getState() != Thread.State.TIMED_WAITING) Thread.yield();
			pool.freeConnection(held.get(0));
		}).start();
		try {
			// The waiting call must hand back exactly the connection that was freed.
			assertSame(held.get(0), pool.getConnection(30000));
		} finally {
			// Every connection that was handed out is closed, including the one handed out twice.
			for (Connection c : held) c.close();
		}
	}

	@Test
	void aClosedIdleConnectionLeavesThePoolAllItsConnections() throws Exception
	{
		CConnectionFactory pool = new CConnectionFactory(url, conf.getUsername(), conf.getPassword());
		// a connection that was closed while it lay idle in the pool
		Connection closed = pool.getConnection();
		closed.close();
		pool.freeConnection(closed);
		List<Connection> held = new ArrayList<>();
		try {
			for (Connection c; (c = pool.getConnection()) != null; ) held.add(c);
			// With the closed connection returned, the pool is still expected to hand out 64 open
			// connections.
			assertEquals(64, held.size());
		} finally {
			for (Connection c : held) c.close();
		}
	}
}
