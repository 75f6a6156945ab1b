/*
 * Drives the logged-in client window through its help, settings, calendar, tools, link, log-on and
 * exit paths, in the order fixed by @Order. Each test inherits the state the earlier ones leave:
 * the shared frame, database rows, settings and the captured console. Everything printed to
 * System.out and System.err is copied into one buffer through TeeStream, so tests can search the
 * log with trace(). Helpers find menu items and dialogs by translated term or title and answer
 * option panes. ClientFixture's column and update read and seed the database, and the tests check
 * results both there and in the widgets.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.button;
import static unnamed.ClientFixture.click;
import static unnamed.ClientFixture.clickLater;
import static unnamed.ClientFixture.column;
import static unnamed.ClientFixture.find;
import static unnamed.ClientFixture.update;
import static unnamed.ClientFixture.waitFor;
import static unnamed.ClientFixture.waitUntil;
import static unnamed.ClientFixture.waitUntilFound;

import com.toedter.calendar.JDateChooser;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client shell, settings and tools menus as a user runs them, admin logged in (ClientFixture):
 * context help, settings, country calendars, the tools, the support invitation, the schema
 * upgrade's failure path, the keep-alive, a deep link, log off and on, exit. The trace is read as
 * it is written.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientShellJobsTest
{
	/**
	 * Shared by both tee streams and by trace(). Writes can come from any thread, so every access
	 * locks on this buffer.
	 */
	private static final ByteArrayOutputStream trace = new ByteArrayOutputStream();
	private static JFrame frame;

	@BeforeAll
	static void start() throws Exception
	{
		// Autoflush makes each println reach the buffer at once. Wrapping the old stream keeps
		// console output. This must run before loggedIn so that startup log lines are captured
		// too.
		System.setOut(new PrintStream(new TeeStream(System.out), true));
		System.setErr(new PrintStream(new TeeStream(System.err), true));
		frame = ClientFixture.loggedIn();
	}

	/**
	 * Writes each byte to the wrapped stream and then to the buffer. Only write(int) is
	 * overridden: FilterOutputStream routes its array writes through write(int), so those are
	 * captured as well.
	 */
	static final class TeeStream extends java.io.FilterOutputStream
	{
		TeeStream(java.io.OutputStream out)
		{
			super(out);
		}

		@Override
		public void write(int b) throws java.io.IOException
		{
			out.write(b);
			synchronized (trace) {
				trace.write(b);
			}
		}
	}

	/**
	 * Returns a snapshot of everything captured so far, decoded with the default charset. Callers
	 * poll it until a line appears.
	 */
	static String trace()
	{
		synchronized (trace) {
			return trace.toString();
		}
	}

	/**
	 * Tests compare widgets with translated texts rather than literals, so they follow the active
	 * language.
	 */
	private static String term(String key)
	{
		return AppContext.translator.getTerm(key);
	}

	/** The menu item of a menu of the main window, by its term. */
	private static JMenuItem menuItem(String key)
	{
		// Searches only the direct children of each top-level menu. It returns null when nothing
		// matches, which the tools test uses to show that licensed items are absent.
		JMenuBar bar = find(frame, JMenuBar.class);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (Component c : menu.getMenuComponents())
				if (c instanceof JMenuItem && term(key).equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		}
		return null;
	}

	private static String copy(String conf) throws Exception
	{
		// REPLACE_EXISTING is needed because createTempFile has already created the empty target
		// file.
		java.io.File copy = java.io.File.createTempFile("xstudio", ".conf");
		copy.deleteOnExit();
		java.nio.file.Files.copy(new java.io.File(conf).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return copy.getPath();
	}

	private static JDialog dialog(String title) throws Exception
	{
		// Waits for a JDialog whose title equals the given one exactly. A null title never
		// matches.
		return (JDialog) waitFor(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
	}

	/** Answers the message shown in a JOptionPane with its first button; its message. */
	private static String answerMessage() throws Exception
	{
		// The first AbstractButton found in the pane is clicked. Waiting until the dialog hides
		// keeps the next waitFor from finding this same pane again.
		JDialog d = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		String message = String.valueOf(find(d, JOptionPane.class).getMessage());
		click(find(d, AbstractButton.class));
		waitUntil(() -> !d.isShowing());
		return message;
	}

	@Test
	@Order(1)
	void contextHelpShowsTheSearchHelpAsHtml() throws Exception
	{
		click(button(frame.getContentPane(), term("tooltip.help")));
		JDialog help = dialog(term("tooltip.help"));
		JEditorPane pane = find(help, JEditorPane.class);
		String shown = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertTrue(shown.contains("Ids used in the global search"), shown);
		// No closing tag in the document text means the help was rendered as HTML rather than
		// shown as source.
		assertFalse(shown.contains("</"), shown);
		click(button(help, "Cancel"));
		assertFalse(help.isShowing());
	}

	@Test
	@Order(2)
	void settingsSubmitSavesTheMailSettingsAndCloses() throws Exception
	{
		// Kept so the identity check at the end can prove that Submit built a new mailer.
		Object mailer = AppContext.mailer;
		// Submit saves the connector settings too: into copies
		AppContext.requirementConfProperties.setPropertiesFilePath(copy("requirement.conf"));
		AppContext.bugTrackingConfProperties.setPropertiesFilePath(copy("bugtracking.conf"));
		click(menuItem("menu.settings.Application"));
		JDialog settings = dialog("Application Settings");
		JTabbedPane tabs = find(settings, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Email notifications")));
		// The host field is found by its text equalling the stored SMTP host, before anything is
		// edited.
		JTextField host = find(settings, JTextField.class, f -> AppContext.settings.getSmtpHost().equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> host.setText(""));
		// clickLater is used wherever a message pane follows, which answerMessage then closes.
		// Plain click is used where the dialog just closes.
		clickLater(button(settings, "Submit"));
		assertTrue(answerMessage().contains("mandatory"));
		// An empty host is refused as mandatory, and the dialog stays open for correction.
		assertTrue(settings.isShowing());
		SwingUtilities.invokeAndWait(() -> host.setText("localhost"));
		click(button(settings, "Submit"));
		assertFalse(settings.isShowing());
		assertEquals("localhost", AppContext.settings.getSmtpHost());
		assertTrue(AppContext.mailer != mailer);
	}

	@Test
	@Order(3)
	void countryCalendarShowsAndStoresTheChosenCountrysWeekend() throws Exception
	{
		clickLater(menuItem("menu.settings.Internationalization"));
		JDialog calendars = dialog(term("menu.settings.Internationalization"));
		JComboBox combo = find(calendars, JComboBox.class);
		// United States must be the preselected country when the dialog opens.
		assertEquals("United States", combo.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("United Arab Emirates"));
		JTabbedPane tabs = find(calendars, JTabbedPane.class);
		// Tab 1 holds the weekend checkboxes, and tab 0 holds the holiday list.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
		JCheckBox friday = find(calendars, JCheckBox.class, b -> term("label.Friday").equals(b.getText()));
		JCheckBox saturday = find(calendars, JCheckBox.class, b -> term("label.Saturday").equals(b.getText()));
		JCheckBox sunday = find(calendars, JCheckBox.class, b -> term("label.Sunday").equals(b.getText()));
		// On selecting United Arab Emirates, Friday and Saturday are checked and Sunday is not.
		assertTrue(friday.isSelected() && saturday.isSelected() && !sunday.isSelected());
		SwingUtilities.invokeAndWait(() -> {
			friday.setSelected(false);
			saturday.setSelected(false);
		});
		// With no weekend day checked, Submit shows a message and the AE row reads 6,7. With
		// Saturday alone, no message follows and the row reads 7.
		clickLater(button(calendars, "Submit"));
		answerMessage();
		assertEquals(List.of("6,7"), column("SELECT days FROM table_weekend WHERE country_id = ?", "AE"));
		SwingUtilities.invokeAndWait(() -> saturday.setSelected(true));
		click(button(calendars, "Submit"));
		assertEquals(List.of("7"), column("SELECT days FROM table_weekend WHERE country_id = ?", "AE"));

		// a holiday of that country: a stop date before the start is refused; then created, shown, deleted
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
		// Create Holiday opens a modal dialog, hence clickLater.
		clickLater(button(calendars, "Create Holiday"));
		JDialog create = dialog("Create Holiday");
		JDateChooser start = find(create, JDateChooser.class);
		// The stop chooser is found as the date chooser that is not the first one.
		JDateChooser stop = find(create, JDateChooser.class, c -> c != start);
		// 86400000 ms is one day, so stop lands a day before start and must be refused.
		SwingUtilities.invokeAndWait(() -> stop.setDate(new java.util.Date(start.getDate().getTime() - 86400000L)));
		clickLater(button(create, "Submit"));
		assertTrue(answerMessage().contains(term("error.content.Start_date_after_stop_date")));
		SwingUtilities.invokeAndWait(() -> {
			stop.setDate(start.getDate());
			// A date chooser's editor is itself a text field inside the chooser. Excluding those
			// leaves the empty comment field.
			find(create, JTextField.class, f -> !(f.getParent() instanceof JDateChooser) && f.getText().isEmpty()).setText("National day");
		});
		click(button(create, "Submit"));
		// Waiting for the dialog to close ensures the insert has run before the table is queried.
		waitUntil(() -> !create.isShowing());
		assertEquals(List.of("National day"), column("SELECT comments FROM table_holiday WHERE country_id = ?", "AE"));
		JTable grid = find(calendars, JTable.class);
		assertEquals(1, grid.getRowCount());
		SwingUtilities.invokeAndWait(() -> grid.setRowSelectionInterval(0, 0));
		clickLater(button(calendars, "Delete Holiday"));
		click(button(dialog("Delete Holiday"), "Submit"));
		// Counting all holidays works because no other country has one at this point. The last
		// test of the run adds one for France later.
		assertEquals(List.of("0"), column("SELECT COUNT(*) FROM table_holiday"));
		assertEquals(0, find(calendars, JTable.class).getRowCount());
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
		click(button(calendars, "Cancel"));
		assertFalse(calendars.isShowing());
	}

	@Test
	@Order(4)
	void toolsMenuChecksIntegrityAndCoverage() throws Exception
	{
		// the imports (module 10), purge and audit log stay behind their licences
		assertNull(menuItem("menu.tools.Import_from_CSV"));
		assertNull(menuItem("menu.tools.Import_from_XML"));
		assertNull(menuItem("menu.tools.Purge"));
		assertNull(menuItem("menu.tools.Audit_log"));

		clickLater(menuItem("menu.tools.Check_database_integrity"));
		assertEquals(term("menu.tools.Check_database_integrity") + ": OK", answerMessage());

		// Seeds a requirement with stored coverage 100 that nothing covers. Each check command
		// must recompute it to 0.
		String folder = column("SELECT MIN(folder_id) FROM table_folder").get(0);
		update("INSERT INTO table_req_int (folder_id, requirement_name) VALUES (?, 'uncovered')", folder);
		String id = column("SELECT requirement_id FROM table_req_int WHERE requirement_name = 'uncovered'").get(0);
		update("INSERT INTO table_req_int_data (requirement_id, coverage) VALUES (?, 100)", id);
		click(menuItem("menu.tools.Check_coverage"));
		assertEquals(List.of("0"), column("SELECT coverage FROM table_req_int_data WHERE requirement_id = ?", id));
		// Reset to 100 so the second command has to prove the recomputation on its own.
		update("UPDATE table_req_int_data SET coverage = 100 WHERE requirement_id = ?", id);
		click(menuItem("menu.tools.Run_checks_when_enabling_specifications"));
		assertEquals(List.of("0"), column("SELECT coverage FROM table_req_int_data WHERE requirement_id = ?", id));
	}

	/** The purge itself is licensed (AUTO_PURGE); its Defect statistics box empties table_def_stat. */
	@Test
	@Order(5)
	void purgeOfDefectStatisticsDeletesDefectSnapshots() throws Exception
	{
		// Both statistics rows are three years old. With only Defect checked, all defect rows go,
		// while the category row older than two years stays.
		update("INSERT INTO table_def_stat (database_type, container_type, type, date_submitted) VALUES (1, 1, 1, NOW() - INTERVAL 3 YEAR)");
		update("INSERT INTO table_category_stat (category_id, date_submitted) SELECT MIN(category_id), NOW() - INTERVAL 3 YEAR FROM table_category");
		// Called directly on the event thread, because without the licence no menu item leads to
		// the purge screen.
		SwingUtilities.invokeLater(ActionHandler::openPurgeScreen);
		JDialog purge = dialog(term("menu.tools.Purge"));
		click(find(purge, JCheckBox.class, b -> term("element.Defect").equals(b.getText())));
		click(button(purge, "Submit"));
		assertEquals(List.of("0"), column("SELECT COUNT(*) FROM table_def_stat"));
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_category_stat WHERE date_submitted < NOW() - INTERVAL 2 YEAR"));
	}

	@Test
	@Order(6)
	void supportInvitationAfterManyToolbarActions() throws Exception
	{
		// every toolbar action counts; the 500th shows the invitation (no support licence)
		java.awt.event.ActionListener toolbar = button(frame.getContentPane(), term("tooltip.help")).getActionListeners()[0];
		// The 500 events are queued with invokeLater and run on the event thread in order. The
		// loop does not wait for them.
		for (int i = 0; i < 500; i++) SwingUtilities.invokeLater(() -> toolbar.actionPerformed(new ActionEvent(frame, 0, "")));
		JDialog support = dialog(term("label.Support"));
		assertTrue(find(support, JEditorPane.class).getText().contains("vendor.example"));
		click(button(support, "No"));
		waitUntil(() -> !support.isShowing());
	}

	/** A missing update script ends the upgrade with its error instead of waiting forever. */
	@Test
	@Order(7)
	void schemaUpgradeWithoutItsScriptFails() throws Exception
	{
		// Starts at 1 so that a result never set fails the check for -1.
		AtomicInteger result = new AtomicInteger(1);
		// The upgrade runs off the test thread because it shows modal messages. The test answers
		// two of them before joining.
		Thread upgrade = new Thread(() -> result.set(ServiceRegistry.getUserGroupDao().updateDatabase(54)));
		upgrade.start();
		assertTrue(answerMessage().contains(term("error.content.Database_update_failed")));
		answerMessage();
		// The bounded join turns a hang into a failed assertion instead of a blocked run.
		upgrade.join(10000);
		assertEquals(-1, result.get());
		assertTrue(trace().contains("update_54_55.sql not found"));
	}

	@Test
	@Order(8)
	void keepAlivePingsTheDatabase() throws Exception
	{
		// Polls the log until the keep-alive job has reported a successful ping.
		waitUntil(() -> trace().contains("keep alive application successful"));
	}

	/** A link such as http://127.0.0.1:8767/?id=AG_1 (from a browser or another tool) opens its item. */
	@Test
	@Order(9)
	void externalLinkOpensTheItem() throws Exception
	{
		String agent = column("SELECT MIN(agent_id) FROM table_agent").get(0);
		// An X_ id still gets status 200, and the client shows a message naming that id.
		assertEquals(200, open("X_" + agent));
		assertTrue(answerMessage().contains("X_" + agent));
		assertEquals(200, open("AG_" + agent));
		BaseTreePanel tree = ActionHandler.treeOf(AppContext.mainFrame.getAgentTree());
		waitUntil(() -> {
			SearchTreeNode selected = tree.getSelectedNode();
			// Waits until the agent tree selects the node whose id is the agent from the link.
			return selected != null && ((TreeNodeData) selected.getUserObject()).getId() == Integer.parseInt(agent);
		});
		assertEquals(AppContext.agentTabIndex, AppContext.mainFrame.getTabbedPane().getSelectedIndex());
		// a link with a further parameter after the id opens the same item
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.sutTabIndex));
		assertEquals(200, open("AG_" + agent + "&from=mail"));
		waitUntil(() -> AppContext.mainFrame.getTabbedPane().getSelectedIndex() == AppContext.agentTabIndex);
	}

	private static int open(String id) throws Exception
	{
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + ProtocolWorker.PORT + "/?id=" + id).openConnection();
		// Reading the response before asking for its code makes HttpURLConnection throw on an
		// error status, so the test fails there.
		c.getInputStream().close();
		return c.getResponseCode();
	}

	@Test
	@Order(10)
	void logOffAndOnRefusesWrongPasswords() throws Exception
	{
		click(menuItem("menu.file.Logoff"));
		// Log off hides the main window. The login dialog is then recognised by its password
		// field.
		assertFalse(frame.isShowing());
		JDialog login = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JPasswordField.class) != null);
		JPasswordField password = find(login, JPasswordField.class);
		for (String wrong : new String[] { "", "wrong" }) {
			SwingUtilities.invokeAndWait(() -> password.setText(wrong));
			clickLater(button(login, "Submit"));
			// Both the empty and the wrong password give the same HTML-wrapped message, and the
			// dialog stays open.
			assertEquals("<html>" + term("error.content.Incorrect_password_try_again") + "</html>", answerMessage());
		}
		SwingUtilities.invokeAndWait(() -> password.setText("password"));
		click(button(login, "Submit"));
		// The new window replaces frame, so the remaining tests act on it.
		frame = (JFrame) waitFor(w -> w instanceof JFrame && ((JFrame) w).getTitle().contains("Logged In: admin"));
		// Logging on again must not duplicate the single agent row.
		assertEquals(List.of("1"), column("SELECT COUNT(*) FROM table_agent"));
	}

	@Test
	@Order(11)
	void exitSavesTheWindowBounds() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.setBounds(40, 30, 900, 700));
		SecurityManager none = System.getSecurityManager();
		// Allows every permission but turns System.exit into an exception, so the JVM keeps
		// running. The exception reaches the test as the cause of an InvocationTargetException,
		// and its message carries the exit status.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(java.security.Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(menuItem("menu.file.Exit"));
		} catch (java.lang.reflect.InvocationTargetException expected) {
			assertEquals("exit 0", expected.getCause().getMessage());
		} finally {
			// Restored in finally so later tests run without the exit guard, even if the click
			// fails.
			System.setSecurityManager(none);
		}
		// The bounds set above must be saved before exit.
		assertEquals(40, AppContext.settings.getLastLocationX());
		assertEquals(900, AppContext.settings.getLastDimensionWidth());
		// The log covers the whole run so far, so any missing translation in any test fails here.
		assertFalse(trace().contains("term not found"), trace());
	}

	@Test
	@Order(12)
	void aHolidayOverlappingAnotherByOneDayIsRefused() throws Exception
	{
		// 8-9 May stored in the morning; 9-10 May picked in the afternoon
		update("INSERT INTO table_holiday (country_id, start_date, stop_date, comments) VALUES ('FR', '2027-05-08 09:00:00', '2027-05-09 09:00:00', 'Victory')");
		// Opens the calendars dialog fresh; the earlier test closed its own.
		clickLater(menuItem("menu.settings.Internationalization"));
		JDialog calendars = dialog(term("menu.settings.Internationalization"));
		JComboBox combo = find(calendars, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("France"));
		clickLater(button(calendars, "Create Holiday"));
		JDialog create = dialog("Create Holiday");
		JDateChooser start = find(create, JDateChooser.class);
		JDateChooser stop = find(create, JDateChooser.class, c -> c != start);
		SwingUtilities.invokeAndWait(() -> {
			// GregorianCalendar months are zero-based, so 4 is the fifth month. Start falls at
			// 15:00 on the stored stop day, later than the stored 09:00 stop, yet the spans still
			// share that day and must be refused.
			start.setDate(new java.util.GregorianCalendar(2027, 4, 9, 15, 0).getTime());
			stop.setDate(new java.util.GregorianCalendar(2027, 4, 10, 15, 0).getTime());
		});
		clickLater(button(create, "Submit"));
		assertTrue(answerMessage().contains(term("error.content.Overlapping_dates")));
		click(button(create, "Cancel"));
		JTabbedPane tabs = find(calendars, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
		click(button(calendars, "Cancel"));
		// The refused holiday leaves the stored French row as the only one.
		assertEquals(List.of("Victory"), column("SELECT comments FROM table_holiday WHERE country_id = 'FR'"));
	}

	/** The audit log is licensed (AUDIT_LOG): it is opened as its menu item opens it. */
	@Test
	@Order(13)
	void auditLogNamesTheActionsItFilters() throws Exception
	{
		// Seeds one change row so the filtered log has something to show.
		update("INSERT INTO table_change (type, id, user_id, action, date_submitted) VALUES (4, 1, 10, 15, NOW())");
		// Opened directly, as the menu item would, since without the licence that item is missing.
		SwingUtilities.invokeLater(ActionHandler::searchAuditLog);
		JDialog audit = dialog(term("menu.tools.Audit_log"));
		click(find(audit, JCheckBox.class, b -> term("action.Modification_name").equals(b.getText())));
		// Polls until a results table with at least one row is present.
		JTable results = waitUntilFound(() -> find(audit, JTable.class, t -> t.getRowCount() > 0));
		int action = results.getColumnModel().getColumnIndex(term("label.Action"));
		// Every listed row must name the checked action in the Action column.
		for (int row = 0; row < results.getRowCount(); row++)
			assertEquals(term("action.Modification_name"), String.valueOf(results.getValueAt(row, action)));
		// Disposed on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(audit::dispose);
	}
}
