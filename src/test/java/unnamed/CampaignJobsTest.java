/*
 * Drives the Swing client through campaigns, sessions, schedules, defects and exploratory sessions
 * end to end. JUnit runs the tests in the order of their Order values, and later tests reuse what
 * earlier ones left in the database and the trees: the campaign Calc, its session Calc run, the
 * schedule Nightly and the defects. A one-time setup starts a private SMTP server, logs in, writes
 * two shell scripts into a temporary folder and inserts the category, launcher configuration,
 * tests, SUT and folders through the DAO. Helpers select tree nodes, open toolbar dialogs and fill
 * tabs on the event thread, while the fixture's wait methods poll for windows, components and rows
 * that appear later. Results are read back with SQL on the client's tables and from the mails the
 * SMTP server received.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenrano.xcommon.CMailFactory;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Campaigns, sessions and their runs from the client (ClientFixture: admin logged in on a new
 * database), on a shell-launcher category holding a passing and a failing test, each with one test
 * case, and a SUT.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CampaignJobsTest
{
	/**
	 * Static, so JUnit makes one folder for the whole class. The shell launcher's configuration is
	 * rewritten to point here, so the scripts written below are the ones the launcher runs.
	 */
	@TempDir
	static Path scripts;
	/**
	 * The main client window the login answers; toolbar buttons and order tables are looked up in
	 * it.
	 */
	static JFrame frame;
	/**
	 * Database ids of the tests Sum and Div, set by the setup and used to seed campaigns and to
	 * compare query results.
	 */
	static int sum, div;
	/**
	 * Messages pile up across all tests, so mail() looks them up by subject rather than by count.
	 */
	static GreenMail smtp;

	@AfterAll
	static void stopSmtp()
	{
		smtp.stop();
	}

	@BeforeAll
	static void testsOfAShellCategory() throws Exception
	{
		// the session's mails go to an SMTP server of this test alone
		int port;
		// Binding port 0 makes the OS pick a free port; the socket is closed right away so that
		// GreenMail can bind that port next.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The hook runs when the client starts and swaps its mailer for one that sends to the
		// local GreenMail port from xstudio@localhost.
		ClientFixture.beforeStart = () -> AppContext.mailer = new CMailFactory(null, "127.0.0.1", "" + port, "xstudio@localhost", "", "", false, false);
		// Turns on one mail per failed test case; the Order 6 test looks for the one about Div
		// case.
		ClientFixture.setting("feature.email_notification_per_failed_testcase.enabled", "1");
		frame = ClientFixture.loggedIn();
		// Both scripts write their single result line to log.txt and create test_completed.txt.
		// The [Success] line gives Sum a passing case and the [Failure] line gives Div a failing
		// one.
		script("Sum.sh", "[Success] 2 + 2 = 4");
		script("Div.sh", "[Failure] 1 / 0 is not 0");
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The category is bound to shell.jar, and the configuration below is stored under the same
		// jar name.
		int category = w.insertCategory("Calc", "", "shell.jar");
		// The launcher's form comes from launchers/shell.xml, with the whitespace between tags
		// dropped and the ends trimmed before it is wrapped in a root object.
		String form = new String(Files.readAllBytes(Paths.get("launchers/shell.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
		// Stored as the configuration local. The default scripts folder is replaced by the
		// temporary folder, and the value 600 by 30, the wait that nightlyWaitingAndShown's
		// comment gives as 30 s.
		w.insertConfiguration("shell.jar", "local", "<object type=\"root\">"
			+ form.replace("value=\"/opt/tests/shell\"", "value=\"" + scripts + "\"").replace("value=\"600\"", "value=\"30\"") + "</object>");
		int folder = w.insertCategoryFolder("Calc tests", "5", "" + category, "");
		sum = test(w, folder, "Sum");
		div = test(w, folder, "Div");
		// The nested calls insert a company folder, the SUT Calculator inside it and that SUT's
		// data row, each call using the id the inner one answers.
		w.insertSutData("" + w.insertSut("" + w.insertCompanyFolder("Products", "2", "2", ""), "Calculator"), "1.0", "1", "0");
		// Releases is the campaign folder that most campaign tests start from or store into.
		w.insertFolder("Releases", "6", "");
		// The rows were inserted behind the client's back, so the three trees are reloaded on the
		// event thread before any test selects in them.
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadCampaignTree(false);
			AppContext.mainFrame.reloadTestTree(false);
			AppContext.mainFrame.reloadSutTree(false);
		});
	}

	/**
	 * Writes an executable bash script named name into the Calc subfolder of the temporary folder.
	 * The lines in first run before the result line; nightlyWaitingAndShown uses them to make the
	 * tests wait. Writing the same name again replaces the earlier script.
	 */
	private static void script(String name, String line, String... first) throws Exception
	{
		// createDirectories also succeeds when the folder already exists, so later calls reuse it.
		Path script = Files.createDirectories(scripts.resolve("Calc")).resolve(name);
		Files.write(script, ("#!/bin/bash\n" + String.join("", first) + "echo '" + line + "' > log.txt\ntouch test_completed.txt\n").getBytes(StandardCharsets.UTF_8));
		// setExecutable answers false when the permission cannot be set; the assertion stops the
		// setup there instead of letting the launcher fail later.
		assertTrue(script.toFile().setExecutable(true));
	}

	/**
	 * Inserts a test into the folder with its content row (path Calc), one test case named "<name>
	 * case", and a content record attached to that case; answers the test's id.
	 */
	private static int test(AssociationWriter w, int folder, String name)
	{
		int test = w.insertTest(name, "0", "10", "10", "" + folder);
		w.insertTestContent("" + test, "1", "Calc", "", "", "", "1");
		int testcase = w.insertTestCase("1", name + " case", "1", "1", "" + test);
		w.affectTestCaseContent("" + testcase, "" + w.insertTestCaseContent("", "", "", "0", "1"));
		return test;
	}

	/**
	 * Builds the translated tooltip a toolbar button carries, with the key tooltip.item._ plus the
	 * verb and the element key as its argument; for example, create and element.campaign give the
	 * tooltip the campaign folder's create button shows. Buttons are found by this text.
	 */
	private static String tip(String verb, String element)
	{
		return AppContext.translator.getTerm("tooltip.item._" + verb, element);
	}

	/** Shows the campaign tab and selects a node of its tree as a click does. */
	private static void select(SearchTreeNode node) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The campaign tab is brought to the front before the selection changes.
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.campaignTabIndex);
			JTree view = AppContext.mainFrame.getCampaignTree().getTree().getTreeView().getTree();
			// a first selection is taken on the root only, as a click on an item follows one there
			if (view.getSelectionPath() == null) view.setSelectionPath(new TreePath(view.getModel().getRoot()));
			view.setSelectionPath(new TreePath(node.getPath()));
		});
	}

	private static SearchTreeNode campaignNode(String name)
	{
		// Searches the whole campaign tree from its root; a name that is not there gives null.
		return node(AppContext.mainFrame.getCampaignTree().getTree().getRootNode(), name);
	}

	/**
	 * Depth-first search in preorder that compares each node's TreeNodeData name; the first match
	 * wins, so with duplicate names the node met first going down from the top is answered. Every
	 * user object on the way must be a TreeNodeData, or the cast fails.
	 */
	private static SearchTreeNode node(SearchTreeNode from, String name)
	{
		if (name.equals(((TreeNodeData) from.getUserObject()).getName())) return from;
		for (Enumeration e = from.children(); e.hasMoreElements();) {
			SearchTreeNode found = node((SearchTreeNode) e.nextElement(), name);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks a toolbar button of the selected item and answers the dialog it opens. */
	private static JDialog open(String tooltip) throws Exception
	{
		// Retries until a button with this tooltip exists in the main window.
		AbstractButton b = ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, tooltip));
		// invokeLater rather than invokeAndWait: the click shows a modal dialog, and showing it
		// blocks until the dialog closes, which would also hold this test thread.
		SwingUtilities.invokeLater(b::doClick);
		// Waits for a modal dialog that holds no JOptionPane, so an error box shown at the same
		// time is not taken for the dialog.
		return (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
	}

	/** Shows the tab of a dialog or panel that has the given title. */
	private static void tab(Container in, String label) throws Exception
	{
		// Tabs are matched by their translated title, so the key must be the one the tab was
		// created with.
		String title = AppContext.translator.getTerm(label);
		SwingUtilities.invokeAndWait(() -> {
			// The first tabbed pane that has a tab with this title is switched to it.
			JTabbedPane tabs = ClientFixture.find(in, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
		});
	}

	/** Ticks the named nodes of the check tree on a tab of a dialog, as clicks on their boxes do. */
	private static void tick(JDialog dialog, String tab, String... names) throws Exception
	{
		tab(dialog, tab);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientFixture.find(dialog, TreeTable.class).getTree();
			for (String name : names)
				((TreeNodeData) node((SearchTreeNode) tree.getModel().getRoot(), name).getUserObject()).setSelectState((short) 2);
		});
	}

	private static void name(JDialog dialog, String name) throws Exception
	{
		// The first text field found in the dialog is taken to be its name field.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(dialog, JTextField.class).setText(name));
	}

	/**
	 * Clicks without waiting, because the click may open a modal error box. Callers then either
	 * wait for the dialog to close or answer the box with confirmError.
	 */
	private static void submit(JDialog dialog) throws Exception
	{
		AbstractButton b = ClientFixture.button(dialog, "Submit");
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Selects the named node of a tree on a tab of a dialog, as a click on it does. */
	private static void choose(JDialog dialog, String tab, String name) throws Exception
	{
		tab(dialog, tab);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientFixture.find(dialog, TreeTable.class).getTree();
			// As in select, the root is selected first when nothing is selected yet; then the
			// named node, which must exist or getPath fails.
			if (tree.getSelectionPath() == null) tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
			SearchTreeNode n = node((SearchTreeNode) tree.getModel().getRoot(), name);
			tree.setSelectionPath(new TreePath(n.getPath()));
		});
	}

	/** Clicks the choice box of the named node of a tree on a tab (if any) of a dialog: the click starts its editor. */
	private static void clickBox(JDialog dialog, String tab, String name) throws Exception
	{
		if (tab != null) tab(dialog, tab);
		SwingUtilities.invokeAndWait(() -> {
			TreeTable table = ClientFixture.find(dialog, TreeTable.class);
			JTree tree = table.getTree();
			TreePath path = new TreePath(node((SearchTreeNode) tree.getModel().getRoot(), name).getPath());
			// The parent is expanded so that the node has a visible row; JTree.getRowForPath
			// answers -1 for a node that is not shown.
			tree.expandPath(path.getParentPath());
			int row = tree.getRowForPath(path), column = 0;
			while (!(table.getCellEditor(row, column) instanceof RadioCellEditor)) column++;
			table.editCellAt(row, column);
		});
	}

	/** Confirms the error message a dialog shows. */
	private static void confirmError() throws Exception
	{
		// Any dialog that holds a JOptionPane counts; its first button is clicked, which for a
		// one-button message box closes it.
		JDialog error = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, JOptionPane.class) != null);
		ClientFixture.click(ClientFixture.find(error, AbstractButton.class));
	}

	@Test
	@Order(1)
	void createCampaignFromTests() throws Exception
	{
		select(campaignNode("Releases"));
		JDialog dialog = open(tip("create", "element.campaign"));
		// Submitting the empty form first must be refused with an error message, and the dialog
		// stays open.
		submit(dialog);
		confirmError();
		tab(dialog, "label.Details");
		name(dialog, "Calc");
		tick(dialog, "label.Content", "Sum", "Div");
		submit(dialog);
		// The dialog hides only after a successful save, so waiting for that puts the insert in
		// the database before the query runs.
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// Rows of the campaign's tests ordered by test id, compared with sum then div.
		assertEquals(List.of(sum + "", div + ""), ClientFixture.column("SELECT tc.test_id FROM table_test_camp tc, table_camp c WHERE tc.campaign_id = c.campaign_id AND c.campaign_name = 'Calc' ORDER BY tc.test_id"));
		assertNotNull(campaignNode("Calc"));
	}

	@Test
	@Order(2)
	void campaignShowsItsTestsInOrder() throws Exception
	{
		select(campaignNode("Calc"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof CampaignViewPanel);
		tab(AppContext.mainFrame.campaignDetailPanel.getPanel(), "label.Order");
		// The order table is told apart from the tree tables by its class and by its two rows.
		JTable order = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTable.class, t -> !(t instanceof TreeTable) && t.getRowCount() == 2));
		// The expected order after the move: the second row's test first, then the one that was
		// first.
		List<String> moved = List.of("" + order.getValueAt(1, 0), "" + order.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> order.setRowSelectionInterval(0, 0));
		// Move to end acts on the row selected just before.
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._movetoend", "element.a_test")));
		// the order panel is rebuilt with the moved test last (later on the event thread)
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTable.class, t -> !(t instanceof TreeTable) && t.getRowCount() == 2
			&& moved.equals(List.of("" + t.getValueAt(0, 0), "" + t.getValueAt(1, 0)))) != null);
		// Submit stores the order shown; the query reads it back by position, not by id.
		ClientFixture.click(ClientFixture.button(AppContext.mainFrame.campaignDetailPanel.getPanel(), "Submit"));
		assertEquals(moved, ClientFixture.column("SELECT tc.test_id FROM table_test_camp tc, table_camp c WHERE tc.campaign_id = c.campaign_id AND c.campaign_name = 'Calc' ORDER BY tc.position"));
	}

	@Test
	@Order(3)
	void copyCampaign() throws Exception
	{
		select(campaignNode("Calc"));
		JDialog dialog = open(tip("copy", "element.campaign"));
		// The copy goes to Releases, with only Sum ticked on its Content tab.
		choose(dialog, "label.Destination_folder", "Releases");
		tick(dialog, "label.Content", "Sum");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The copy's parallel_execution is compared with the original's, not with a literal, so
		// the check holds whichever mode Calc has.
		assertEquals(ClientFixture.column("SELECT parallel_execution FROM table_camp WHERE campaign_name = 'Calc'"),
			ClientFixture.column("SELECT parallel_execution FROM table_camp WHERE campaign_name = 'Calc (copy)'"));
	}

	@Test
	@Order(4)
	void createSessionWithALauncherConfiguration() throws Exception
	{
		select(campaignNode("Calc"));
		JDialog dialog = open(tip("create", "element.campaign_session"));
		name(dialog, "Calc run");
		// monitoring (its agent, servers and configurations) stays off without its licence
		String monitored = AppContext.translator.getTerm("label.Monitored_features");
		assertNull(ClientFixture.find(dialog, JTabbedPane.class, t -> t.indexOfTab(monitored) >= 0));
		// no SUT chosen yet
		submit(dialog);
		confirmError();
		// After the error, the SUT Calculator is chosen in the SUT tree.
		choose(dialog, "element.Sut", "Calculator");
		// The Configuration tab is shown and then left as it is; the query below expects the
		// session to take local, the only configuration of shell.jar at that point.
		tab(dialog, "label.Configuration");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The session is tied to its configuration through table_sess_conf.
		assertEquals(List.of("local"), ClientFixture.column("SELECT c.conf_name FROM table_sess_conf sc, table_conf c, table_sess s WHERE sc.conf_id = c.conf_id"
			+ " AND sc.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = 'Calc run'"));
	}

	@Test
	@Order(5)
	void sessionShowsItsAgents() throws Exception
	{
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		tab(AppContext.mainFrame.campaignDetailPanel.getPanel(), "label.Content");
		// Polled until filled: one combo box lists only the agent vm, the other only Instance #1.
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JComboBox.class, c -> c.getItemCount() == 1 && "vm".equals(c.getItemAt(0))) != null);
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JComboBox.class, c -> c.getItemCount() == 1 && "Instance #1".equals(c.getItemAt(0))) != null);
	}

	@Test
	@Order(6)
	void sessionStartedFromTheClientRunsItsTests() throws Exception
	{
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
		// its real-time details: a window of progress charts per category and agent
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.details")));
		// Waits for the details window, recognised by the JFreeChart panel it holds.
		ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, org.jfree.chart.ChartPanel.class) != null);
		String session = "SELECT campaign_session_id FROM table_sess WHERE campaign_session_name = 'Calc run'";
		// Polls until the session's status reads 4. The query's exceptions are wrapped unchecked
		// because the condition is a lambda that cannot declare checked ones.
		ClientFixture.waitUntil(() -> {
			try {
				return ClientFixture.column("SELECT campaign_session_status FROM table_sess WHERE campaign_session_name = 'Calc run'").equals(List.of("4"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Case results ordered by test id: Sum's 1, then Div's 2.
		assertEquals(List.of("1", "2"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_case c"
			+ " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = (" + session + ") ORDER BY c.test_id"));
		// its mails: the failed test case, and the session's report once it is over
		assertTrue(GreenMailUtil.getBody(mail("Div case")).contains("1 / 0 is not 0"));
		// The report mail is found by the session's name in its subject and must name the SUT.
		String report = GreenMailUtil.getBody(mail("Calc run"));
		assertTrue(report.contains("Campaign session completed") && report.contains("Calculator"), report);
	}

	/** The mail that arrives whose subject holds the text. */
	private static MimeMessage mail(String subject) throws Exception
	{
		// 600 rounds 100 ms apart give about 60 s; the sleep sits in the update clause, so it runs
		// after each unsuccessful scan. Each round scans every received message again, and the
		// first whose subject holds the text wins, so an earlier mail with a matching subject is
		// answered before a later one.
		for (int i = 0; i < 600; i++, Thread.sleep(100))
			for (MimeMessage m : smtp.getReceivedMessages())
				if (m.getSubject().contains(subject)) return m;
		throw new AssertionError("no mail " + subject);
	}

	@Test
	@Order(7)
	void copySession() throws Exception
	{
		select(campaignNode("Calc run"));
		JDialog dialog = open(tip("copy", "element.campaign_session"));
		// Submitted with its defaults; the copy takes the name Calc run (copy), which the Order 11
		// test deletes.
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// LIKE matches both Calc run and its copy, so the count becomes 2.
		assertEquals(List.of("2"), ClientFixture.column("SELECT COUNT(*) FROM table_sess WHERE campaign_session_name LIKE 'Calc run%'"));
	}

	/** The Create session dialog of a campaign given the test Sum: the session named "<campaign> run", on Calculator. */
	private static JDialog createSessionOnCalculator(int campaign, String name) throws Exception
	{
		// Sum is given to the campaign through the DAO; the tree is then reloaded on the event
		// thread, because the campaign node must exist before it can be selected.
		ServiceRegistry.getUserGroupDao().insertCampaignTests(new java.util.Vector<>(List.of(sum)), "" + campaign);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode(name));
		JDialog dialog = open(tip("create", "element.campaign_session"));
		name(dialog, name + " run");
		choose(dialog, "element.Sut", "Calculator");
		return dialog;
	}

	@Test
	@Order(25)
	void copiedSessionKeepsItsSutAndItsSutTabShowsIt() throws Exception
	{
		// a session of a campaign whose id is not its SUT's
		int campaign = ServiceRegistry.getUserGroupDao().insertCampaign("Percent", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "0");
		JDialog create = createSessionOnCalculator(campaign, "Percent");
		tab(create, "label.Configuration");
		submit(create);
		ClientFixture.waitUntil(() -> !create.isShowing());
		String sut = ClientFixture.column("SELECT sut_id FROM table_sut WHERE sut_name = 'Calculator'").get(0);
		// The check below only shows something while the campaign's id differs from the SUT's.
		assertTrue(!sut.equals("" + campaign));
		select(campaignNode("Percent run"));
		// Waits for this session's panel, not just any session panel, since the panel of the
		// previous selection may still be shown.
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel
			&& "Percent run".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel session = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(session, "element.Sut");
		JTree suts = ClientFixture.find(session, TreeTable.class).getTree();
		// The SUT tab shows Calculator ticked, select state 2.
		assertEquals((short) 2, ((TreeNodeData) node((SearchTreeNode) suts.getModel().getRoot(), "Calculator").getUserObject()).getSelectState());
		JDialog dialog = open(tip("copy", "element.campaign_session"));
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The copy is stored with the same sut_id.
		assertEquals(List.of(sut), ClientFixture.column("SELECT sut_id FROM table_sess WHERE campaign_session_name = 'Percent run (copy)'"));
	}

	@Test
	@Order(8)
	void mergeTwoSessionsIntoANewCampaign() throws Exception
	{
		select(campaignNode("Calc run"));
		JDialog dialog = open(tip("merge", "element.campaign_sessions"));
		choose(dialog, "label.Destination_folder", "Releases");
		// The merge dialog works on the campaign tree's selection, so the sessions to merge are
		// selected there while the dialog is open.
		JTree sessions = AppContext.mainFrame.getCampaignTree().getTree().getTreeView().getTree();
		SearchTreeNode campaign = campaignNode("Calc");
		// With only the first session of Calc selected, the submit must be refused with an error.
		SwingUtilities.invokeAndWait(() -> sessions.setSelectionPath(new TreePath(((SearchTreeNode) campaign.getChildAt(0)).getPath())));
		submit(dialog);
		confirmError();
		// Then the first two children of Calc are selected together and submitted.
		SwingUtilities.invokeAndWait(() -> sessions.setSelectionPaths(new TreePath[] {new TreePath(((SearchTreeNode) campaign.getChildAt(0)).getPath()),
			new TreePath(((SearchTreeNode) campaign.getChildAt(1)).getPath())}));
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The new campaign, whose name starts with merged, holds two tests.
		assertEquals(List.of("2"), ClientFixture.column("SELECT COUNT(*) FROM table_test_camp tc, table_camp c WHERE tc.campaign_id = c.campaign_id AND c.campaign_name LIKE 'merged%'"));
	}

	@Test
	@Order(9)
	void scheduleWithALauncherConfiguration() throws Exception
	{
		select(campaignNode("Calc"));
		JDialog dialog = open(tip("create", "element.schedule"));
		name(dialog, "Nightly");
		// no week day chosen yet
		submit(dialog);
		confirmError();
		tab(dialog, "label.Scheduling");
		// A week day is ticked on the Scheduling tab.
		ClientFixture.click(ClientFixture.button(dialog, AppContext.translator.getTerm("label.Monday")));
		// The SUT is chosen through its radio editor in the tree table.
		clickBox(dialog, "element.Sut", "Calculator");
		tab(dialog, "label.Configuration");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		assertEquals(List.of("local"), ClientFixture.column("SELECT c.conf_name FROM table_sch_conf sc, table_conf c, table_sch s WHERE sc.conf_id = c.conf_id"
			+ " AND sc.schedule_id = s.schedule_id AND s.schedule_name = 'Nightly'"));
		// a second schedule of that name is refused
		select(campaignNode("Calc"));
		JDialog again = open(tip("create", "element.schedule"));
		name(again, "Nightly");
		tab(again, "label.Scheduling");
		ClientFixture.click(ClientFixture.button(again, AppContext.translator.getTerm("label.Monday")));
		clickBox(again, "element.Sut", "Calculator");
		tab(again, "label.Configuration");
		submit(again);
		confirmError();
		// The refused dialog stays open, so it is disposed on the event thread.
		SwingUtilities.invokeAndWait(again::dispose);
		// Only the first Nightly was stored.
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_sch WHERE schedule_name = 'Nightly'"));
	}

	/** The session Calc run's panel, with the test Div chosen on its Content tab. */
	private static JPanel divOfCalcRun() throws Exception
	{
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		JPanel session = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(session, "label.Content");
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = ClientFixture.find(session, TreeTable.class).getTree();
			// Div is selected in the Content tab's tree, which loads its test cases into another
			// tree table.
			tree.setSelectionPath(new TreePath(node((SearchTreeNode) tree.getModel().getRoot(), "Div").getPath()));
		});
		return session;
	}

	@Test
	@Order(10)
	void failedResultShowsItsTestCaseAndMakesADefect() throws Exception
	{
		JPanel session = divOfCalcRun();
		// Waits for the tree table that lists Div case, filled after Div is selected.
		TreeTable cases = ClientFixture.waitUntilFound(() -> ClientFixture.find(session, TreeTable.class, t -> node((SearchTreeNode) t.getTree().getModel().getRoot(), "Div case") != null));
		SwingUtilities.invokeAndWait(() -> cases.getTree().setSelectionPath(new TreePath(node((SearchTreeNode) cases.getTree().getModel().getRoot(), "Div case").getPath())));
		// Once the case is selected, a result table shows two rows, and the last column of the
		// second row holds the line Div.sh wrote to its log.
		ClientFixture.waitUntil(() -> ClientFixture.find(session, JTable.class, t -> t.getRowCount() == 2 && ("" + t.getValueAt(1, t.getColumnCount() - 1)).contains("1 / 0 is not 0")) != null);
		// A folder Bugs is inserted for defects, and the defect tree reloaded so the create dialog
		// can offer it as a destination.
		ServiceRegistry.getUserGroupDao().insertFolder("Bugs", "7", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDefectTree());
		JDialog dialog = open(AppContext.translator.getTerm("tooltip.create_bugs"));
		clickBox(dialog, "label.Destination_folder", "Bugs");
		tab(dialog, "label.Details");
		name(dialog, "Division by zero");
		// The defect is assigned to admin by ticking that user on the Assigned to tab.
		tick(dialog, "label.Assigned_to", "admin");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The defect is linked to Div's execution through table_test_exec_def.
		assertEquals(List.of("" + div), ClientFixture.column("SELECT e.test_id FROM table_test_exec e, table_test_exec_def d, table_def_int i"
			+ " WHERE e.test_exec_id = d.test_exec_id AND d.defect_id = i.defect_id AND i.defect_name = 'Division by zero'"));
	}

	@Test
	@Order(15)
	void manualSessionOpensItsLauncherWindowAndStoresTheResult() throws Throwable
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// A second category, bound to the tabular_manual.jar launcher, with a folder for its
		// tests.
		int folder = w.insertCategoryFolder("Hand tests", "5", "" + w.insertCategory("Hand", "", "tabular_manual.jar"), "");
		// Its configuration desk is stored with an empty root object.
		w.insertConfiguration("tabular_manual.jar", "desk", "<object type=\"root\"/>");
		// keys[0] is the new test's id and keys[1] is its case's id, as the later queries use
		// them.
		int[] keys = ManualLauncherFixture.insertTest(folder, "Keys", "Press every key", "", "Keys case", "", "Press 7", "7 is shown");
		// The test is placed in the new campaign By hand, in Releases.
		w.insertCampaignTests(new java.util.Vector<>(List.of(keys[0])), "" + w.insertCampaign("By hand", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "0"));
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadCampaignTree(false);
			AppContext.mainFrame.reloadTestTree(false);
		});
		select(campaignNode("By hand"));
		JDialog dialog = open(tip("create", "element.campaign_session"));
		name(dialog, "By hand run");
		choose(dialog, "element.Sut", "Calculator");
		tab(dialog, "label.Configuration");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		select(campaignNode("By hand run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		SessionDetailsPanel run = (SessionDetailsPanel) AppContext.mainFrame.campaignDetailPanel;
		// The launcher reads the database name from xstudio.conf, so the session runs while that
		// file names the test database.
		withLauncherOnTestDatabase(() -> {
			// Answers queued in order for the launcher window Press every key, ending with Submit;
			// person.start begins answering before the session is started.
			ManualLauncherFixture person = new ManualLauncherFixture().answer("Press every key", "_resetAllToSuccess", null)
				.answer("Press every key", "2_result_failure", "7 sticks").answer("Press every key", "2_createbug_void", null).answer("Press every key", "Submit", null);
			person.start();
			ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
			// all test cases reset to success, once confirmed
			String clear = AppContext.translator.getTerm("label.Clear_comments");
			// The reset dialog is recognised by its Clear comments button.
			JDialog reset = (JDialog) ClientFixture.waitFor(d -> d instanceof JDialog && ClientFixture.find(d, AbstractButton.class, b -> clear.equals(b.getText())) != null);
			ClientFixture.click(ClientFixture.button(reset, "Submit"));
			// Right after the reset is confirmed, Keys case reads 1.
			assertEquals(List.of("1"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_sess s"
				+ " WHERE ce.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = 'By hand run' AND ce.case_id = ?", keys[1]));
			// the defect form the launcher's bug button opens: a defect folder, a name, an assignee
			String folders = AppContext.translator.getTerm("label.Destination_folder");
			// The defect form is recognised by its Destination folder tab.
			JDialog defect = (JDialog) ClientFixture.waitFor(d -> d instanceof JDialog && ClientFixture.find(d, JTabbedPane.class, t -> t.indexOfTab(folders) >= 0) != null);
			tab(defect, "label.Details");
			name(defect, "Key 7 sticks");
			tick(defect, "label.Assigned_to", "admin");
			// no defect folder chosen yet
			submit(defect);
			confirmError();
			// Bugs is the defect folder the Order 10 test inserted.
			clickBox(defect, "label.Destination_folder", "Bugs");
			submit(defect);
			person.check();
		});
		// Polls until the session's status reads 4, as for Calc run.
		ClientFixture.waitUntil(() -> {
			try {
				return ClientFixture.column("SELECT campaign_session_status FROM table_sess WHERE campaign_session_name = 'By hand run'").equals(List.of("4"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// the session's progress timer sees the end and reloads the campaign tree (the session selected again) before a later test selects there
		String ended = AppContext.translator.getTerm("thread.message.Terminated_test_campaign", "", "").trim();
		// The progress text starts with the translated end message; the message is filled with
		// empty arguments and trimmed, so only its fixed start is compared.
		ClientFixture.waitUntil(() -> String.valueOf(run.getProgressBar().getString()).startsWith(ended));
		// After the run, Keys case reads 2, no longer the 1 the reset gave it.
		assertEquals(List.of("2"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_sess s"
			+ " WHERE ce.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = 'By hand run' AND ce.case_id = ?", keys[1]));
		// the platform and OS chosen by name are stored as their ids
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_def_int d, table_def_int_data c, table_platform p, table_os o"
			+ " WHERE d.defect_id = c.defect_id AND c.platform_id = p.platform_id AND c.os_id = o.os_id AND d.defect_name = 'Key 7 sticks'"));
	}

	@Test
	@Order(16)
	void moveACampaignToAnotherFolder() throws Exception
	{
		// A second campaign folder to move By hand into.
		ServiceRegistry.getUserGroupDao().insertFolder("Archive", "6", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode("By hand"));
		JDialog dialog = open(tip("move", "element.campaign"));
		// The move dialog has no tabs, so clickBox is given null.
		clickBox(dialog, null, "Archive");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		assertEquals(List.of("Archive"), ClientFixture.column("SELECT f.folder_name FROM table_camp c, table_folder f WHERE c.folder_id = f.folder_id AND c.campaign_name = 'By hand'"));
	}

	@Test
	@Order(17)
	void renameASessionAndACampaignFromTheirDetails() throws Exception
	{
		// The session is renamed before its campaign, each from its own Details tab; later tests
		// look these items up by the new names Keys by hand and Keys.
		for (String[] item : new String[][] {{"By hand run", "Keys by hand"}, {"By hand", "Keys"}}) {
			select(campaignNode(item[0]));
			// Waits until the detail panel shows the node just selected.
			ClientFixture.waitUntil(() -> item[0].equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
			JPanel details = AppContext.mainFrame.campaignDetailPanel.getPanel();
			tab(details, "label.Details");
			// The name field is picked as the text field that holds the current name.
			SwingUtilities.invokeAndWait(() -> ClientFixture.find(details, JTextField.class, f -> item[0].equals(f.getText())).setText(item[1]));
			ClientFixture.click(ClientFixture.button(details, "Submit"));
		}
		// The renamed session is found under the renamed campaign.
		assertEquals(List.of("Keys by hand"), ClientFixture.column("SELECT campaign_session_name FROM table_sess s, table_camp c WHERE s.campaign_id = c.campaign_id AND c.campaign_name = 'Keys'"));
	}

	@Test
	@Order(20)
	void dueScheduleBecomesASessionTheAgentRuns() throws Exception
	{
		// Setting the next start a minute in the past makes Nightly due.
		ClientFixture.update("UPDATE table_sch SET schedule_nextStartDate = NOW() - INTERVAL 1 MINUTE WHERE schedule_name = 'Nightly'");
		// the agent program's start (as MainApp does) on this machine's agent, its polling loop in the log panel
		SessionState.sessionFlags = 1;
		SessionState.sessionLabel = "vm";
		SessionState.sessionToken = AppContext.localAgentId;
		SessionState.currentProject = new AgentMainFrame(new JPanel());
		SessionState.currentProject.buildGui(null);
		// The session the agent makes from Nightly, found through its schedule_id.
		String session = "SELECT s.campaign_session_id FROM table_sess s, table_sch h WHERE s.schedule_id = h.schedule_id AND h.schedule_name = 'Nightly'";
		ClientFixture.waitUntil(() -> {
			try {
				return ClientFixture.column("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id = (" + session + ")").equals(List.of("4"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The agent's run gives the same results as the client's: Sum's 1, then Div's 2.
		assertEquals(List.of("1", "2"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_case c"
			+ " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = (" + session + ") ORDER BY c.test_id"));
	}

	@Test
	@Order(12)
	void exploratorySessionShowsItsViewAndLicensedJobsStayOff() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		String sut = ClientFixture.column("SELECT sut_id FROM table_sut WHERE sut_name = 'Calculator'").get(0);
		// An exploratory session Keypad on Calculator in Releases, owned by the current user, with
		// one content row.
		int expl = w.insertExplSession("Keypad", sut, AppContext.currentUserId, ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0));
		w.insertExplContent("" + expl, "20", "Try the keypad", "", "100", "0", "0", "0", "0", "1");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode("Keypad"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ExploratorySessionTabsPanel);
		tab(AppContext.mainFrame.campaignDetailPanel.getPanel(), "element.Sut");
		// Neither Start nor Generate test cases is on the toolbar for this session.
		assertNull(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
		assertNull(ClientFixture.button(frame, tip("generate", "element.testcases")));
		// a campaign folder offers campaigns, but no code-analysis campaign and no exploratory session
		select(campaignNode("Releases"));
		// Waits until the folder's panel shows and its create-campaign button exists before
		// checking which buttons are missing.
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ItemPanel && ClientFixture.button(frame, tip("create", "element.campaign")) != null);
		assertNull(ClientFixture.button(frame, tip("create", "element.campaign_kalistick")));
		assertNull(ClientFixture.button(frame, tip("create", "element.exploratory_session")));
		// a session offers its report, but no residual campaign
		select(campaignNode("Calc run"));
		// Waits for the session's report button before checking that the residual-campaign button
		// is missing.
		ClientFixture.waitUntil(() -> ClientFixture.button(frame, tip("create", "element.report")) != null);
		assertNull(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item.generate_residual_tests_campaign")));
	}

	@Test
	@Order(27)
	void exploratorySessionAttributesSubmittedRecordTheUser() throws Exception
	{
		JPanel shown = exploratory("Keypad").getPanel();
		tab(shown, "element.Attributes");
		// Submit on the Attributes tab of the Keypad session.
		ClientFixture.click(ClientFixture.enabledButton(shown, "Submit"));
		// The change row selected by type 35 and action 70 for Keypad records the current user.
		assertEquals(List.of(AppContext.currentUserId), ClientFixture.column("SELECT c.user_id FROM table_change c, table_expl e"
			+ " WHERE c.type = 35 AND c.action = 70 AND c.id = e.expl_id AND e.expl_name = 'Keypad'"));
	}

	@Test
	@Order(13)
	void createLauncherConfigurationFromTheSessionDialog() throws Exception
	{
		select(campaignNode("Calc"));
		JDialog session = open(tip("create", "element.campaign_session"));
		tab(session, "label.Configuration");
		// The Configuration tab has its own button to create a launcher configuration.
		AbstractButton create = ClientFixture.button(session, tip("create", "element.configuration"));
		SwingUtilities.invokeLater(create::doClick);
		// The session dialog is modal too, so the nested dialog is picked as one that is not it.
		JDialog dialog = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && w != session && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
		name(dialog, "remote");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The new configuration takes the jar of Calc's category.
		assertEquals(List.of("shell.jar"), ClientFixture.column("SELECT jar_name FROM table_conf WHERE conf_name = 'remote'"));
		// The session dialog's list then offers two configurations, local and remote.
		ClientFixture.waitUntil(() -> ClientFixture.find(session, JComboBox.class, c -> c.getItemCount() == 2) != null);
		ClientFixture.click(ClientFixture.button(session, "Cancel"));
	}

	@Test
	@Order(11)
	void deleteACopiedSessionAndCampaign() throws Exception
	{
		select(campaignNode("Calc run (copy)"));
		JDialog dialog = open(tip("delete", "element.campaign_session"));
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		select(campaignNode("Calc (copy)"));
		JDialog campaign = open(tip("delete", "element.campaign"));
		submit(campaign);
		ClientFixture.waitUntil(() -> !campaign.isShowing());
		// Of the sessions named like Calc run, only Calc run itself remains.
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_sess WHERE campaign_session_name LIKE 'Calc run%'"));
		// The copied campaign is gone from table_camp.
		assertEquals(List.of(), ClientFixture.column("SELECT campaign_id FROM table_camp WHERE campaign_name = 'Calc (copy)'"));
	}

	@Test
	@Order(18)
	void linkADefectToAFailedResultFromTheContentTab() throws Exception
	{
		JPanel session = divOfCalcRun();
		// the defect a launcher window made is shown once the defect tree is reloaded
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDefectTree());
		JDialog dialog = open(AppContext.translator.getTerm("tooltip.link_to_bugs"));
		// the dialog shows the defects already linked, ticked; all defects once the filter is off
		tab(dialog, "label.Linked_defects");
		JTree defects = ClientFixture.find(dialog, TreeTable.class).getTree();
		// Division by zero, linked in the Order 10 test, is shown ticked.
		assertEquals((short) 2, ((TreeNodeData) node((SearchTreeNode) defects.getModel().getRoot(), "Division by zero").getUserObject()).getSelectState());
		// Key 7 sticks is not in the tree while the filter is on.
		assertNull(node((SearchTreeNode) defects.getModel().getRoot(), "Key 7 sticks"));
		// Turning the filter off lists all defects, so Key 7 sticks can be ticked.
		ClientFixture.click(ClientFixture.button(dialog, AppContext.translator.getTerm("tooltip.select_filter")));
		tick(dialog, "label.Linked_defects", "Key 7 sticks");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// the defect linked before stays linked
		assertEquals(List.of("Division by zero", "Key 7 sticks"), ClientFixture.column("SELECT i.defect_name FROM table_test_exec e, table_test_exec_def d, table_def_int i, table_sess s"
			+ " WHERE e.test_exec_id = d.test_exec_id AND d.defect_id = i.defect_id AND e.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = 'Calc run'"
			+ " AND e.test_id = ? ORDER BY i.defect_name", div));
	}

	@Test
	@Order(19)
	void scheduleShowsAndStoresItsSchedulingAndTicksItsAgent() throws Exception
	{
		select(campaignNode("Nightly"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ScheduleTabsPanel);
		JPanel schedule = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(schedule, "label.Scheduling");
		// stored on Mondays at 00:00
		AbstractButton monday = ClientFixture.button(schedule, AppContext.translator.getTerm("label.Monday"));
		assertTrue(monday.isSelected());
		// Friday is ticked besides Monday.
		ClientFixture.click(ClientFixture.button(schedule, AppContext.translator.getTerm("label.Friday")));
		// The spinner's time is set to 21:30 on the event thread, with the date part of its value
		// kept.
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JSpinner at = ClientFixture.find(schedule, javax.swing.JSpinner.class);
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTime((java.util.Date) at.getValue());
			c.set(java.util.Calendar.HOUR_OF_DAY, 21);
			c.set(java.util.Calendar.MINUTE, 30);
			at.setValue(c.getTime());
		});
		ClientFixture.click(ClientFixture.button(schedule, "Submit"));
		// CONCAT_WS joins the enabled flag, the days and the time: the two ticked days are stored
		// as 2 and 6, and the time as 21:30.
		assertEquals(List.of("1 2,6 21:30"), ClientFixture.column("SELECT CONCAT_WS(' ', schedule_enabled, schedule_every, schedule_at) FROM table_sch WHERE schedule_name = 'Nightly'"));
		// the schedule's agent is the one chosen on its Agents tab
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel.getPanel().isShowing());
		JPanel reloaded = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(reloaded, "element.Agents");
		JTree agents = ClientFixture.waitUntilFound(() -> ClientFixture.find(reloaded, TreeTable.class)).getTree();
		// The agent vm is in its chosen state.
		assertTrue(((TreeNodeData) node((SearchTreeNode) agents.getModel().getRoot(), "vm").getUserObject()).isChoiceState());
	}

	@Test
	@Order(24)
	void scheduleAgentsTabShowsItsStoredMode() throws Exception
	{
		// the execution mode is licensed (AGENTS_POOL, off): a schedule stored with "All agents"
		ClientFixture.update("UPDATE table_sch SET pick = 1 WHERE schedule_name = 'Nightly'");
		select(campaignNode("Nightly"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ScheduleTabsPanel);
		JPanel schedule = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(schedule, "element.Agents");
		// its mode buttons, added to the Agents tab as the tab does once the licence check has passed
		java.lang.reflect.Field tabField = ScheduleTabsPanel.class.getDeclaredField("agentsPanel");
		java.lang.reflect.Field allField = ScheduleAgentPanel.class.getDeclaredField("allAgentsButton");
		tabField.setAccessible(true);
		allField.setAccessible(true);
		ScheduleAgentPanel agents = (ScheduleAgentPanel) tabField.get(AppContext.mainFrame.campaignDetailPanel);
		AbstractButton all = (AbstractButton) allField.get(agents);
		// The buttons' parent panel is placed at the top of the agents panel on the event thread,
		// so that button() can find them.
		SwingUtilities.invokeAndWait(() -> agents.getPanel().add(all.getParent(), java.awt.BorderLayout.NORTH));
		// the Submit of the licensed tab stores the mode selected here
		assertTrue(ClientFixture.button(schedule, AppContext.translator.getTerm("label.All_agents")).isSelected());
		assertTrue(!ClientFixture.button(schedule, AppContext.translator.getTerm("label.First_available_agent_in_the_pool")).isSelected());
	}

	@Test
	@Order(14)
	void sessionMailNamesTheSession() throws Exception
	{
		// a second session of the campaign: its id is not the campaign's
		select(campaignNode("Calc"));
		JDialog dialog = open(tip("create", "element.campaign_session"));
		name(dialog, "Calc rerun");
		choose(dialog, "element.Sut", "Calculator");
		tab(dialog, "label.Configuration");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		select(campaignNode("Calc rerun"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel
			&& "Calc rerun".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
		// The query gives "session id campaign id", split on the space.
		String[] ids = ClientFixture.column("SELECT CONCAT_WS(' ', campaign_session_id, campaign_id) FROM table_sess WHERE campaign_session_name = 'Calc rerun'").get(0).split(" ");
		assertTrue(!ids[0].equals(ids[1]));
		// The mail subject carries [CS_ followed by the session's id, not the campaign's.
		assertTrue(mail("Calc rerun").getSubject().contains("[CS_" + ids[0] + "]"));
	}

	@Test
	@Order(21)
	void agentSessionMailNamesTheSession() throws Exception
	{
		// the session the agent made from the schedule, of a campaign whose id is not its own
		String[] ids = ClientFixture.column("SELECT CONCAT_WS(' ', s.campaign_session_id, s.campaign_id, s.campaign_session_name) FROM table_sess s, table_sch h"
			+ " WHERE s.schedule_id = h.schedule_id AND h.schedule_name = 'Nightly'").get(0).split(" ", 3);
		assertTrue(!ids[0].equals(ids[1]));
		assertTrue(mail(ids[2]).getSubject().contains("[CS_" + ids[0] + "]"));
	}

	@Test
	@Order(22)
	void orderSubmitKeepsTheCampaignsMode() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Side by side is inserted with 1 as its last argument, the value parallel_execution must
		// still hold after Submit.
		int campaign = w.insertCampaign("Side by side", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "1");
		w.insertCampaignTests(new java.util.Vector<>(List.of(sum, div)), "" + campaign);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode("Side by side"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof CampaignViewPanel
			&& "Side by side".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel details = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(details, "label.Order");
		String parallel = AppContext.translator.getTerm("label.In_parallel");
		// The Order tab shows In parallel selected.
		assertTrue(ClientFixture.waitUntilFound(() -> ClientFixture.button(details, parallel)).isSelected());
		ClientFixture.click(ClientFixture.button(details, "Submit"));
		assertEquals(List.of("1"), ClientFixture.column("SELECT parallel_execution FROM table_camp WHERE campaign_id = ?", campaign));
	}

	@Test
	@Order(26)
	void bothTestsMovedUpTogetherKeepTheirOrder() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int campaign = w.insertCampaign("Both up", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "0");
		w.insertCampaignTests(new java.util.Vector<>(List.of(sum, div)), "" + campaign);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode("Both up"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof CampaignViewPanel
			&& "Both up".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		tab(AppContext.mainFrame.campaignDetailPanel.getPanel(), "label.Order");
		JTable order = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTable.class, t -> !(t instanceof TreeTable) && t.getRowCount() == 2));
		List<String> shown = List.of("" + order.getValueAt(0, 0), "" + order.getValueAt(1, 0));
		// Both rows are selected before Move up is clicked.
		SwingUtilities.invokeAndWait(() -> order.setRowSelectionInterval(0, 1));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._moveup", "element.a_test")));
		// the order panel is rebuilt (later on the event thread); the first test cannot move, so neither moves
		JTable rebuilt = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTable.class, t -> t != order && !(t instanceof TreeTable) && t.getRowCount() == 2));
		assertEquals(shown, List.of("" + rebuilt.getValueAt(0, 0), "" + rebuilt.getValueAt(1, 0)));
	}

	@Test
	@Order(23)
	void sessionConclusionIsStoredAndShown() throws Exception
	{
		// The stop date is read before the edit, to show that Submit leaves it alone.
		String stop = "SELECT campaign_session_stopDate FROM table_sess WHERE campaign_session_name = 'Calc run'";
		List<String> stopped = ClientFixture.column(stop);
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel
			&& "Calc run".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel details = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(details, "label.Details");
		// the second text box, below the introduction and the stop date
		SwingUtilities.invokeAndWait(() -> {
			// The counter sits in an array so the lambda can change it; the predicate matches the
			// second text pane it is asked about, which assumes find asks in component order and
			// stops at the first match.
			int[] i = {0};
			ClientFixture.find(details, javax.swing.JTextPane.class, p -> i[0]++ == 1).setText("Division by zero is not handled");
		});
		ClientFixture.click(ClientFixture.button(details, "Submit"));
		assertTrue(ClientFixture.column("SELECT conclusion FROM table_sess WHERE campaign_session_name = 'Calc run'").get(0).contains("Division by zero is not handled"));
		// Submitting the conclusion leaves the stop date as it was.
		assertEquals(stopped, ClientFixture.column(stop));
		// Selecting Calc and then Calc run again builds a new panel from the stored data; the wait
		// below checks that it is not the old one.
		select(campaignNode("Calc"));
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel && AppContext.mainFrame.campaignDetailPanel.getPanel() != details);
		JPanel shown = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(shown, "label.Details");
		ClientFixture.waitUntil(() -> ClientFixture.find(shown, javax.swing.JTextPane.class, p -> p.getText().contains("Division by zero is not handled")) != null);
	}

	/** Selects an exploratory session in the campaign tree and answers its view. */
	private static BaseNodePanel exploratory(String name) throws Exception
	{
		select(campaignNode(name));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ExploratorySessionTabsPanel
			&& name.equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		return AppContext.mainFrame.campaignDetailPanel;
	}

	@Test
	@Order(30)
	void exploratorySessionRunsInItsWindowAndStoresItsNotes() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		String sut = ClientFixture.column("SELECT sut_id FROM table_sut WHERE sut_name = 'Calculator'").get(0);
		// A second exploratory session, Display, built as Keypad was.
		int expl = w.insertExplSession("Display", sut, AppContext.currentUserId, ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0));
		w.insertExplContent("" + expl, "20", "Try the display", "", "100", "0", "0", "0", "0", "1");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		BaseNodePanel session = exploratory("Display");
		// Start is licensed (EXPLORATORY_SESSIONS, off): this is what the toolbar's Start runs for the selected session
		SwingUtilities.invokeLater(() -> ActionHandler.showRunExploratorySessionDialog(session));
		// The run window is recognised by its editable text pane.
		JDialog run = (JDialog) ClientFixture.waitFor(d -> d instanceof JDialog && d.isShowing() && ClientFixture.find(d, JTextPane.class, JTextPane::isEditable) != null);
		// By the time the window shows, the session's stored status is 2.
		assertEquals(List.of("2"), ClientFixture.column("SELECT status FROM table_expl WHERE expl_id = ?", expl));
		tab(run, "element.Defects");
		tab(run, "label.Notes");
		// Two testcase blocks, Digits and Clear, each with one do and one check.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(run, JTextPane.class, JTextPane::isEditable)
			.setText("testcase Digits do press 7 check 7 is shown testcase Clear do press C check 0 is shown"));
		submit(run);
		ClientFixture.waitUntil(() -> !run.isShowing());
		// Submitting closes the window and stores status 4.
		assertEquals(List.of("4"), ClientFixture.column("SELECT status FROM table_expl WHERE expl_id = ?", expl));
		// The newest revision of the notes comes first.
		String notes = ClientFixture.column("SELECT notes FROM table_expl_data WHERE expl_id = ? ORDER BY revision DESC", expl).get(0);
		assertTrue(notes.contains("testcase Clear do press C"), notes);
	}

	@Test
	@Order(31)
	void testCasesGeneratedFromTheNotesOfAnExploratorySession() throws Exception
	{
		BaseNodePanel session = exploratory("Display");
		// generating is licensed (EXPLORATORY_TO_SCRIPTED, off): this is what the toolbar's Generate runs for the selected session
		SwingUtilities.invokeLater(() -> ActionHandler.showGenerateTestcasesFromExploratory(session));
		JDialog dialog = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
		// the folder is shown (its category opened), then selected
		clickBox(dialog, "label.Destination_folder", "Calc tests");
		choose(dialog, "label.Destination_folder", "Calc tests");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		String test = "SELECT t.test_id FROM table_test t, table_folder f WHERE t.folder_id = f.folder_id AND f.folder_name = 'Calc tests' AND t.test_name = 'Display'";
		// Two cases named by the notes' testcase words, in the order the notes give them.
		assertEquals(List.of("Digits", "Clear"), ClientFixture.column("SELECT testcase_name FROM table_case WHERE test_id = (" + test + ") ORDER BY testcase_index"));
		String steps = ClientFixture.column("SELECT d.testcase_steps FROM table_case c, table_case_case_data cd, table_case_data d"
			+ " WHERE c.case_id = cd.case_id AND cd.data_id = d.data_id AND c.testcase_name = 'Clear' AND c.test_id = (" + test + ")").get(0);
		// Clear's steps hold its do and check texts as description attributes.
		assertTrue(steps.contains("description=\"press C\"") && steps.contains("description=\"0 is shown\""), steps);
	}

	@Test
	void notesWhoseLastTestcaseHasNoStepGiveItNoStep()
	{
		// notes as the Generate of an exploratory session parses them: "Clear" has no do nor check
		java.util.Vector cases = new TestcaseParser("testcase Digits do press 7 check 7 is shown testcase Clear").parseTestcases();
		// The second parsed element is Clear; its description holds the steps markup that is
		// checked.
		String clear = ((com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor) cases.get(1)).description;
		assertTrue(!clear.contains("type=\"step\"") && !clear.contains("type=\"check\""), clear);
	}

	/** Both boxes of a memory feature are ticked. */
	private static boolean ticked(Container in)
	{
		// The two boxes are found by their literal captions.
		return ClientFixture.find(in, JCheckBox.class, b -> "include all".equals(b.getText())).isSelected()
			&& ClientFixture.find(in, JCheckBox.class, b -> "include sum selected".equals(b.getText())).isSelected();
	}

	@Test
	@Order(32)
	void sessionWithAMonitoringConfigurationOpensAndItsCopyKeepsItsBoxes() throws Exception
	{
		// A monitoring configuration Memory whose memory feature has both include attributes set
		// to 1.
		ServiceRegistry.getUserGroupDao().insertMonitoringConfiguration("Memory", "<object type=\"root\"><feature name=\"memory\" includeAll=\"1\" includeSumSelected=\"1\"/></object>");
		// monitoring is licensed (MONITORING, off): the configuration the session dialog's Monitored features tab stores
		ClientFixture.update("UPDATE table_sess SET monitoring_conf_id = (SELECT monitoring_conf_id FROM table_monitoring_conf WHERE monitoring_conf_name = 'Memory')"
			+ " WHERE campaign_session_name = 'Calc run'");
		select(campaignNode("Calc run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel);
		SessionDetailsPanel session = (SessionDetailsPanel) AppContext.mainFrame.campaignDetailPanel;
		// the session's Monitored features tab, built and added as its panel does once the licence check has passed
		java.lang.reflect.Method tab = SessionDetailsPanel.class.getDeclaredMethod("createMonitoredFeaturesPanel");
		tab.setAccessible(true);
		String title = AppContext.translator.getTerm("label.Monitored_features");
		// One-element array so that the event-thread lambda can hand the panel back.
		JPanel[] features = new JPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				features[0] = (JPanel) tab.invoke(session);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			session.tabbedPane.addTab(title, features[0]);
			session.tabbedPane.setSelectedComponent(features[0]);
		});
		// The tab shows Memory, the configuration set on the session.
		assertEquals("Memory", ClientFixture.find(features[0], JComboBox.class).getSelectedItem());
		assertTrue(ticked(features[0]));
		// a copy made with the Copy button of the configuration list the session dialog's tab holds (listed, not detailed)
		ConfigurationListPanel[] list = new ConfigurationListPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// A configuration list for the session panel, added as another tab with the same
			// title, with Memory chosen in its combo box.
			list[0] = new ConfigurationListPanel(session, true, false);
			session.tabbedPane.addTab(title, list[0].getPanel());
			session.tabbedPane.setSelectedComponent(list[0].getPanel());
			ClientFixture.find(list[0].getPanel(), JComboBox.class).setSelectedItem("Memory");
		});
		// clickLater, because the Copy button opens a modal dialog.
		ClientFixture.clickLater(ClientFixture.button(list[0].getPanel(), AppContext.translator.getTerm("tooltip.item._copy", "element.configuration")));
		JDialog copy = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
		// The copy dialog starts with both boxes of the feature ticked.
		assertTrue(ticked(copy));
		name(copy, "Memory copy");
		submit(copy);
		ClientFixture.waitUntil(() -> !copy.isShowing());
		String copied = ClientFixture.column("SELECT monitoring_conf_data FROM table_monitoring_conf WHERE monitoring_conf_name = 'Memory copy'").get(0);
		// The stored copy keeps both include attributes at 1.
		assertTrue(copied.contains("includeAll=\"1\" includeSumSelected=\"1\""), copied);
	}

	/** The table (not a tree) on a tab of a dialog or panel, once it shows the row of the named attribute or parameter. */
	private static JTable rows(Container in, String tab, String name) throws Exception
	{
		tab(in, tab);
		// Waits, since the table is filled after its tab shows.
		return ClientFixture.waitUntilFound(() -> ClientFixture.find(in, JTable.class, t -> !(t instanceof TreeTable) && row(t, name) >= 0));
	}

	/** The row whose third column (the attribute's or parameter's name) holds the name, -1 if none. */
	private static int row(JTable table, String name)
	{
		for (int i = 0; i < table.getRowCount(); i++)
			if (name.equals("" + table.getValueAt(i, 2))) return i;
		return -1;
	}

	/** Edits a cell of the named row as the user does: ticks its box, or types the value into its combo box. */
	private static void edit(JTable table, String name, int column, String value) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// editCellAt answers false when the cell cannot be edited, and the assertion fails the
			// test there.
			assertTrue(table.editCellAt(row(table, name), column));
			java.awt.Component editor = table.getEditorComponent();
			// Boolean.parseBoolean reads "true" in any letter case as true and any other text as
			// false.
			if (editor instanceof JCheckBox) ((JCheckBox) editor).setSelected(Boolean.parseBoolean(value));
			else ((JComboBox) editor).getEditor().setItem(value);
			// stopCellEditing commits the edited value to the table.
			table.getCellEditor().stopCellEditing();
		});
	}

	/** The value a cell of the named row shows. */
	private static String value(JTable table, String name, int column)
	{
		// Cells of these columns hold ITypeValue objects, whose text value is answered.
		return ((com.zenrano.xcommon.type.ITypeValue) table.getValueAt(row(table, name), column)).getValue();
	}

	/** The integer attribute value and the string parameter value stored for a session. */
	private static List<String> stored(String session) throws Exception
	{
		// One row per pair of the session's stored integer attribute and string parameter; with
		// one of each it reads, for example, "4 beta".
		return ClientFixture.column("SELECT CONCAT_WS(' ', a.sess_attr_integer_value, p.sess_param_string_value) FROM table_sess s, table_sess_attr_integer a, table_sess_param_string p"
			+ " WHERE a.campaign_session_id = s.campaign_session_id AND p.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = ?", session);
	}

	@Test
	@Order(40)
	void sessionWithAttributesAndParamsIsCreatedShownAndCopied() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// The attribute Digits and the parameter Host are created through the DAO; Sum is given a
		// Digits value of 2 directly in SQL.
		int digits = w.insertTypedAttribute("table_attr_integer", "Digits", "0", "1;2;4");
		ClientFixture.update("INSERT INTO table_test_attr_integer VALUES (?, ?, '2')", sum, digits);
		w.insertTypedParam("table_param_string", "Host", "alpha;beta", "");
		int campaign = w.insertCampaign("Attrs", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "0");
		JDialog dialog = createSessionOnCalculator(campaign, "Attrs");
		tab(dialog, "label.Configuration");
		// The session dialog shows the value 2, which Sum carries, in column 6 of the Digits row;
		// it is changed to 4.
		JTable attributes = rows(dialog, "label.Attributes", "Digits");
		assertEquals("2", value(attributes, "Digits", 6));
		edit(attributes, "Digits", 6, "4");
		// Host starts empty in column 4; its box in column 3 is ticked and beta typed into column
		// 4.
		JTable params = rows(dialog, "label.Params", "Host");
		assertEquals("", value(params, "Host", 4));
		edit(params, "Host", 3, "true");
		edit(params, "Host", 4, "beta");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The session is stored with Digits 4 and Host beta.
		assertEquals(List.of("4 beta"), stored("Attrs run"));
		// the session's panel shows them
		select(campaignNode("Attrs run"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel
			&& "Attrs run".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel session = AppContext.mainFrame.campaignDetailPanel.getPanel();
		JTable shown = rows(session, "label.Attributes", "Digits");
		assertEquals("4", value(shown, "Digits", 6));
		// On the session's panel, column 5 holds a ClickableLabel for the test that owns the
		// attribute and column 4 holds that test's path.
		ClickableLabel test = (ClickableLabel) shown.getValueAt(row(shown, "Digits"), 5);
		assertEquals(List.of("Sum", "Test" + sum, "Calc"), List.of(test.getText(), test.url, "" + shown.getValueAt(row(shown, "Digits"), 4)));
		// On the panel, the parameter's value is read from column 3.
		assertEquals("beta", value(rows(session, "label.Params", "Host"), "Host", 3));
		// its copy keeps them
		JDialog copy = open(tip("copy", "element.campaign_session"));
		// the SUT is shown, then selected
		clickBox(copy, "element.Sut", "Calculator");
		choose(copy, "element.Sut", "Calculator");
		submit(copy);
		ClientFixture.waitUntil(() -> !copy.isShowing());
		// The copy is stored with the same attribute and parameter values.
		assertEquals(List.of("4 beta"), stored("Attrs run (copy)"));
	}

	@Test
	@Order(41)
	void scheduleShowsItsAttributesAndParams() throws Exception
	{
		select(campaignNode("Attrs"));
		JDialog dialog = open(tip("create", "element.schedule"));
		name(dialog, "Attrs nightly");
		tab(dialog, "label.Scheduling");
		ClientFixture.click(ClientFixture.button(dialog, AppContext.translator.getTerm("label.Monday")));
		clickBox(dialog, "element.Sut", "Calculator");
		tab(dialog, "label.Configuration");
		// The schedule's Digits is set to 1 and its Host to alpha, by the same edits as for the
		// session.
		edit(rows(dialog, "label.Attributes", "Digits"), "Digits", 6, "1");
		JTable params = rows(dialog, "label.Params", "Host");
		edit(params, "Host", 3, "true");
		edit(params, "Host", 4, "alpha");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		select(campaignNode("Attrs nightly"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ScheduleTabsPanel
			&& "Attrs nightly".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel schedule = AppContext.mainFrame.campaignDetailPanel.getPanel();
		// The schedule's panel shows both values back.
		assertEquals("1", value(rows(schedule, "label.Attributes", "Digits"), "Digits", 6));
		assertEquals("alpha", value(rows(schedule, "label.Params", "Host"), "Host", 3));
	}

	@Test
	@Order(42)
	void campaignStatisticsChartTheResultsOfItsSessions() throws Exception
	{
		// Sum failed in Attrs run three days ago and passed in its copy yesterday (stored as the agent stores results)
		for (String[] run : new String[][] {{"Attrs run", "2", "3"}, {"Attrs run (copy)", "1", "1"}}) {
			// Days back in milliseconds: "3" gives 3 × 24 × 3600 × 1000 = 259,200,000 ms before
			// now; Long.parseLong makes the product a long.
			long at = System.currentTimeMillis() - Long.parseLong(run[2]) * 24 * 3600 * 1000;
			// Shared FROM and WHERE clause, joining the session by name to its instances.
			String instance = " FROM table_sess s, table_instance i WHERE i.campaign_session_id = s.campaign_session_id AND s.campaign_session_name = ?";
			// INSERT ... SELECT writes one test execution row for each instance of the session.
			ClientFixture.update("INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) SELECT s.campaign_session_id, ?, ?, ?, i.instance_id"
				+ instance, sum, run[1], at, run[0]);
			// The case rows reuse the clause with table_case joined in, so each case of Sum gets
			// the same result and timestamp.
			ClientFixture.update("INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, timestamp, instance_id) SELECT s.campaign_session_id, c.case_id, ?, ?, i.instance_id"
				+ instance.replace(" WHERE", ", table_case c WHERE c.test_id = ? AND"), run[1], at, sum, run[0]);
		}
		select(campaignNode("Attrs"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof CampaignViewPanel
			&& "Attrs".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel campaign = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(campaign, "label.Statistics");
		for (String tab : new String[] {"element.Tests", "element.Testcases"}) {
			tab(campaign, tab);
			// Waits for the chart on the current tab and reads its XY data.
			org.jfree.data.xy.XYDataset results = ClientFixture.waitUntilFound(() -> ClientFixture.find(campaign, org.jfree.chart.ChartPanel.class)).getChart().getXYPlot().getDataset();
			// one point a session: success 0 then 1, failure 1 then 0
			assertEquals(List.of(0.0, 1.0, 1.0, 0.0), List.of(results.getYValue(0, 0), results.getYValue(0, 1), results.getYValue(1, 0), results.getYValue(1, 1)));
		}
	}

	@Test
	@Order(43)
	void reorderByDependenciesAndByPriorityKeepsEveryTest() throws Exception
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		// Mul is added to Calc tests with its content in Calc/Mul and the value 3, which the
		// expected rows show as its priority.
		int mul = w.insertTest("Mul", "0", "10", "10", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Calc tests'").get(0));
		w.insertTestContent("" + mul, "3", "Calc/Mul", "", "", "", "1");
		// Div depends on Sum; Mul on none
		ClientFixture.update("INSERT INTO table_test_dependencies VALUES (?, ?)", div, sum);
		int campaign = w.insertCampaign("Deps", ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Releases'").get(0), "", "0");
		// Deps holds Mul, Div and Sum, passed in that order.
		w.insertCampaignTests(new java.util.Vector<>(List.of(mul, div, sum)), "" + campaign);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		select(campaignNode("Deps"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof CampaignViewPanel
			&& "Deps".equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		JPanel details = AppContext.mainFrame.campaignDetailPanel.getPanel();
		tab(details, "label.Order");
		// Rows as the order table shows them: id, path and priority from columns 0, 1 and 3.
		String[] s = {sum + " Calc 1", div + " Calc 1", mul + " Calc/Mul 3"};
		// the test with no dependency first (the box is not ticked), then Sum before Div; by priority, Mul (3) last
		java.util.Map<String, List<String>> orders = new java.util.LinkedHashMap<>();
		// The LinkedHashMap keeps the buttons in this order, so the priority reorder starts from
		// the table that the dependency reorder left.
		orders.put("button.reorder_by_dependency", List.of(s[2], s[0], s[1]));
		orders.put("button.reorder_by_priority", List.of(s[1], s[0], s[2]));
		for (String reorder : orders.keySet()) {
			// The current table is kept so that the rebuilt one can be told apart from it.
			JTable before = ClientFixture.waitUntilFound(() -> ClientFixture.find(details, JTable.class, t -> !(t instanceof TreeTable)));
			ClientFixture.click(ClientFixture.button(details, AppContext.translator.getTerm(reorder)));
			JTable after = ClientFixture.waitUntilFound(() -> ClientFixture.find(details, JTable.class, t -> !(t instanceof TreeTable) && t != before));
			List<String> shown = new java.util.ArrayList<>();
			for (int i = 0; i < after.getRowCount(); i++) shown.add(after.getValueAt(i, 0) + " " + after.getValueAt(i, 1) + " " + after.getValueAt(i, 3));
			assertEquals(orders.get(reorder), shown, reorder);
		}
		// a test whose name holds what XML escapes keeps its name in the dependency order
		org.w3c.dom.Node named = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc("<list><object type=\"test\" id=\"1\" name=\"Sum &amp; &quot;Div&quot; &lt;2&gt;\" path=\"Calc\" priority=\"1\"/></list>").getFirstChild();
		// The graph is built with an empty dependency list, and its XML output is parsed back to
		// read the name.
		String ordered = new DependencyGraph(named, com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc("<list/>").getFirstChild()).orderedTestsXml();
		assertEquals("Sum & \"Div\" <2>", com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc("<list>" + ordered + "</list>").getFirstChild().getFirstChild().getAttributes().getNamedItem("name").getNodeValue());
	}

	@Test
	@Order(44)
	void reportOfASessionRunHereToItsEndChartsItsResults() throws Exception
	{
		// Calc run was started here and ran to its end (Order 6): Sum passed, Div failed
		select(campaignNode("Calc run"));
		// The lambda answers null until the panel for Calc run shows, and waitUntilFound retries
		// while it gets null.
		SessionDetailsPanel shown = ClientFixture.waitUntilFound(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel p
			&& "Calc run".equals(((TreeNodeData) p.getModel().getUserObject()).getName()) ? p : null);
		tab(shown.getPanel(), "label.Results");
		String success = AppContext.translator.getTerm("label.Success"), failure = AppContext.translator.getTerm("label.Failure");
		// Waits for a pie chart that counts one success and one failure.
		assertNotNull(ClientFixture.waitUntilFound(() -> ClientFixture.find(shown.getPanel(), org.jfree.chart.ChartPanel.class, c -> c.getChart().getPlot() instanceof org.jfree.chart.plot.PiePlot p
			&& p.getDataset().getValue(success).intValue() == 1 && p.getDataset().getValue(failure).intValue() == 1)));
		// Create Report reports on the panel its toolbar serves, with that panel's charts (the licensed export asks it for its images)
		AbstractButton create = ClientFixture.button(frame, tip("create", "element.report"));
		// The Create Report button's first action listener is the toolbar panel, and its
		// currentSelection must be this very panel object.
		assertTrue(shown == ((ToolbarPanel) create.getActionListeners()[0]).currentSelection);
	}

	@Test
	@Order(45)
	void sessionStartedAgainHereIsFollowedToItsEnd() throws Throwable
	{
		// By hand run, all manual, renamed Keys by hand (Order 17), was started here and ran to its end (Order 15): Start stays on
		String stored = "SELECT CONCAT_WS(' ', campaign_session_status, campaign_session_stopDate) FROM table_sess WHERE campaign_session_name = 'Keys by hand'";
		// Status and stop date before the second run, to tell the runs apart afterwards.
		String first = ClientFixture.column(stored).get(0);
		select(campaignNode("Keys by hand"));
		SessionDetailsPanel shown = ClientFixture.waitUntilFound(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel p
			&& "Keys by hand".equals(((TreeNodeData) p.getModel().getUserObject()).getName()) ? p : null);
		withLauncherOnTestDatabase(() -> {
			// This time the launcher only resets the cases to success and submits.
			ManualLauncherFixture person = new ManualLauncherFixture().answer("Press every key", "_resetAllToSuccess", null).answer("Press every key", "Submit", null);
			person.start();
			ClientFixture.click(ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.start")));
			String clear = AppContext.translator.getTerm("label.Clear_comments");
			JDialog reset = (JDialog) ClientFixture.waitFor(d -> d instanceof JDialog && ClientFixture.find(d, AbstractButton.class, b -> clear.equals(b.getText())) != null);
			// the toolbar follows this run too
			ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.pause"));
			ClientFixture.click(ClientFixture.button(reset, "Submit"));
			person.check();
		});
		String ended = AppContext.translator.getTerm("thread.message.Terminated_test_campaign", "", "").trim();
		ClientFixture.waitUntil(() -> String.valueOf(shown.getProgressBar().getString()).startsWith(ended));
		String second = ClientFixture.column(stored).get(0);
		// The stored value starts with "4 " and differs from the first run's value, so the stop
		// date changed.
		assertTrue(second.startsWith("4 ") && !second.equals(first), second);
		// its report mail counts this run's results: Keys case passed (it failed in the first run)
		String report = GreenMailUtil.getBody(mail("Keys by hand")).replaceAll("\\s+", "");
		assertTrue(report.contains("<h2>nbSuccess</h2><p>1</p>") && report.contains("<h2>nbFailure</h2><p>0</p>"), report);
		ClientFixture.enabledButton(frame, tip("create", "element.report"));
	}

	/**
	 * Nightly due again, its tests marking that they started and waiting for the go-ahead (the
	 * launcher waits 30 s): the agent (Order 20) makes a new session of it and runs it. Its id and
	 * name, once a test waits and the session's node is shown.
	 */
	private static String[] nightlyWaitingAndShown() throws Exception
	{
		// started is the marker the scripts create; go is the file they wait for.
		Path started = scripts.resolve("started"), go = scripts.resolve("go");
		// Markers left over from an earlier test are removed, so the wait starts clean.
		Files.deleteIfExists(started);
		Files.deleteIfExists(go);
		// Extra shell lines that run before the result line: touch started, then poll every 0.1 s
		// until go exists.
		String waits = "touch '" + started + "'\nuntil [ -e '" + go + "' ]; do sleep 0.1; done\n";
		script("Sum.sh", "[Success] 2 + 2 = 4", waits);
		script("Div.sh", "[Failure] 1 / 0 is not 0", waits);
		// The highest session id so far; only a session made after this point is picked up.
		String last = ClientFixture.column("SELECT MAX(campaign_session_id) FROM table_sess").get(0);
		ClientFixture.update("UPDATE table_sch SET schedule_nextStartDate = NOW() - INTERVAL 1 MINUTE WHERE schedule_name = 'Nightly'");
		String[] session = ClientFixture.waitUntilFound(() -> {
			try {
				// Splitting into two parts keeps spaces in the session name; waitUntilFound
				// retries while the query throws, because get(0) fails on an empty result.
				return ClientFixture.column("SELECT CONCAT_WS(' ', s.campaign_session_id, s.campaign_session_name) FROM table_sess s, table_sch h"
					+ " WHERE s.schedule_id = h.schedule_id AND h.schedule_name = 'Nightly' AND s.campaign_session_id > ?", last).get(0).split(" ", 2);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// A test has begun and is waiting before the tree is reloaded to show the new session.
		ClientFixture.waitUntil(() -> Files.exists(started));
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		// a session of the schedule, its node shown first
		TreeOperationsTest.select(AppContext.campaignTabIndex, AppContext.mainFrame.getCampaignTree().getTree(), campaignNode(session[1]));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel
			&& session[1].equals(((TreeNodeData) AppContext.mainFrame.campaignDetailPanel.getModel().getUserObject()).getName()));
		return session;
	}

	@Test
	@Order(46)
	void sessionOnTheAgentPausedHereResumesOnStart() throws Exception
	{
		// System.out is teed, so the agent's printed messages reach trace(); the finally clause
		// puts the original stream back.
		java.io.PrintStream out = System.out;
		System.setOut(new java.io.PrintStream(new ClientShellJobsTest.TeeStream(out), true));
		try {
			// Only trace text after this offset counts, so messages from earlier tests are
			// skipped.
			int from = ClientShellJobsTest.trace().length();
			String[] session = nightlyWaitingAndShown();
			String dates = "SELECT CONCAT_WS(' ', campaign_session_startDate, campaign_session_stopDate) FROM table_sess WHERE campaign_session_id = ?";
			String begun = ClientFixture.column(dates, session[0]).get(0);
			// paused here as from a client that did not start it; the agent pauses once it reads the status
			ClientFixture.click(ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.pause")));
			ClientFixture.waitUntil(() -> ClientShellJobsTest.trace().indexOf("SESSION HAS BEEN MANUALLY PAUSED FROM XSTUDIO!", from) >= 0);
			// the agent's timer tick that traced it pauses its tests on the event thread: done once this runs there
			SwingUtilities.invokeAndWait(() -> {});
			// Creating go releases the waiting scripts.
			Files.createFile(scripts.resolve("go"));
			// The agent reports that it is waiting to be unpaused before Start is clicked.
			ClientFixture.waitUntil(() -> ClientShellJobsTest.trace().indexOf("waiting for test execution to be unpaused...", from) >= 0);
			ClientFixture.click(ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.start")));
			// resumed to its end: its stop date after the start date it had, each test run once, its report mail
			String ended = ClientFixture.waitUntilFound(() -> {
				try {
					String now = ClientFixture.column(dates, session[0]).get(0);
					return now.length() > begun.length() ? now : null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// The start date is unchanged, and a stop date follows it.
			assertTrue(ended.startsWith(begun + " "), begun + " / " + ended);
			assertEquals(List.of("4"), ClientFixture.column("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id = ?", session[0]));
			assertEquals(List.of("1", "2"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_case c"
				+ " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = ? ORDER BY c.test_id", session[0]));
			assertTrue(GreenMailUtil.getBody(mail(session[1])).contains("Campaign session completed"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	@Order(47)
	void sessionOnTheAgentStoppedHereEndsThereAndStaysEndedOnPause() throws Exception
	{
		String[] session = nightlyWaitingAndShown();
		// stopped here as from a client that did not start it, while Sum waits: the agent takes the stop
		ClientFixture.click(ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.stop")));
		ClientFixture.waitUntil(() -> {
			try {
				// Polls the session's agent status row until it reads 11.
				return ClientFixture.column("SELECT campaign_session_agent_status FROM table_sess_agent_status WHERE campaign_session_id = ?", session[0]).equals(List.of("11"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// the agent's timer tick that took it stops its tests on the event thread: done once this runs there
		SwingUtilities.invokeAndWait(() -> {});
		// Releases the waiting Sum, so the agent can finish the run.
		Files.createFile(scripts.resolve("go"));
		// the agent ends the run: status 4 with its stop date, its report mail, Sum run to its end and Div not executed
		ClientFixture.waitUntil(() -> {
			try {
				return ClientFixture.column("SELECT CONCAT_WS(' ', campaign_session_status, campaign_session_stopDate) FROM table_sess WHERE campaign_session_id = ?", session[0]).get(0).startsWith("4 ");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(GreenMailUtil.getBody(mail(session[1])).contains("Campaign session completed"));
		// Case results by test id: Sum's 1, then Div's 0.
		assertEquals(List.of("1", "0"), ClientFixture.column("SELECT ce.testcase_exec_result FROM table_case_exec ce, table_case c"
			+ " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = ? ORDER BY c.test_id", session[0]));
		// Pause, still offered by the panel shown while it ran, leaves it ended
		ClientFixture.click(ClientFixture.enabledButton(frame, AppContext.translator.getTerm("tooltip.pause")));
		// The status still reads 4 after Pause.
		assertEquals(List.of("4"), ClientFixture.column("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id = ?", session[0]));
	}

	@Test
	@Order(48)
	void sessionDialogOfACampaignWithAnAmpersandInItsName() throws Exception
	{
		select(campaignNode("Releases"));
		JDialog dialog = open(tip("create", "element.campaign"));
		tab(dialog, "label.Details");
		// A campaign name holding an ampersand, with Sum as its content.
		name(dialog, "R&D");
		tick(dialog, "label.Content", "Sum");
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		select(campaignNode("R&D"));
		JDialog session = open(tip("create", "element.campaign_session"));
		// The session dialog proposes a name that starts with the campaign's name, ampersand
		// included, followed by an underscore.
		assertTrue(ClientFixture.find(session, JTextField.class).getText().startsWith("R&D_"));
		ClientFixture.click(ClientFixture.button(session, "Cancel"));
	}

	@Test
	@Order(49)
	void contentTreeShowsTheHandOverItsLabelsAndNotOverTheOtherColumns() throws Exception
	{
		select(campaignNode("Releases"));
		JDialog dialog = open(tip("create", "element.campaign"));
		tab(dialog, "label.Content");
		// The cursor types are stored here, so that they can be asserted after leaving the event
		// thread.
		int[] cursors = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			TreeTable table = ClientFixture.find(dialog, TreeTable.class);
			JTree tree = table.getTree();
			TreePath path = new TreePath(node((SearchTreeNode) tree.getModel().getRoot(), "Sum").getPath());
			tree.expandPath(path.getParentPath());
			// The label's bounds in the tree, and the table cell of column 1 on the same row.
			Rectangle label = tree.getPathBounds(path);
			Rectangle box = table.getCellRect(tree.getRowForPath(path), 1, true);
			// the pointer moves onto the test's label, then onto the next cell of its row
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, (int) label.getCenterX(), (int) label.getCenterY(), 0, false));
			cursors[0] = table.getCursor().getType();
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, (int) box.getCenterX(), (int) box.getCenterY(), 0, false));
			cursors[1] = table.getCursor().getType();
			// The dialog is disposed while still on the event thread, after both readings.
			dialog.dispose();
		});
		assertEquals(Cursor.HAND_CURSOR, cursors[0]);
		assertEquals(Cursor.DEFAULT_CURSOR, cursors[1]);
	}

	@Test
	@Order(50)
	void residualCampaignWhoseRulesLeaveNoTestIsNotKept() throws Exception
	{
		// Calc run (Order 6): Sum passed, Div failed, none unknown
		select(campaignNode("Calc run"));
		SessionDetailsPanel shown = ClientFixture.waitUntilFound(() -> AppContext.mainFrame.campaignDetailPanel instanceof SessionDetailsPanel p
			&& "Calc run".equals(((TreeNodeData) p.getModel().getUserObject()).getName()) ? p : null);
		// generating is licensed (off): this is what the toolbar's button runs for the selected session
		SwingUtilities.invokeLater(() -> ActionHandler.showGenerateResidualTestsCampaignDialog(shown));
		JDialog dialog = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ((JDialog) w).isModal() && ClientFixture.find(w, JOptionPane.class) == null);
		choose(dialog, "label.Destination_folder", "Releases");
		tab(dialog, "label.Options");
		// the rule "unknown at least once" alone: the boxes ticked by default are unticked
		SwingUtilities.invokeAndWait(() -> {
			// Unticks ticked boxes one at a time, finding the next ticked box each round, until
			// none is left.
			for (JCheckBox box = null; (box = ClientFixture.find(dialog, JCheckBox.class, JCheckBox::isSelected)) != null;) box.setSelected(false);
			// Then only the rule for tests unknown at least once is ticked.
			ClientFixture.find(dialog, JCheckBox.class, b -> b.getText().equals(AppContext.translator.getTerm("label.Generate_rules.Unknown_at_least_once"))).setSelected(true);
		});
		submit(dialog);
		// No test of Calc run was unknown, so no test is left and an error is shown.
		confirmError();
		// the submit goes on once the message is confirmed: done once this runs on the event thread
		SwingUtilities.invokeAndWait(() -> {});
		String residual = "SELECT campaign_name FROM table_camp WHERE campaign_name LIKE 'residual%'";
		// No residual campaign was kept.
		assertEquals(List.of(), ClientFixture.column(residual));
		// the rules changed, the same name is free
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(dialog, JCheckBox.class, b -> b.getText().equals(AppContext.translator.getTerm("label.Generate_rules.Failed_at_least_once"))).setSelected(true));
		submit(dialog);
		ClientFixture.waitUntil(() -> !dialog.isShowing());
		// The campaign is named residual, followed by Calc's id in brackets.
		assertEquals(List.of("residual [" + ClientFixture.column("SELECT campaign_id FROM table_camp WHERE campaign_name = 'Calc'").get(0) + "]"), ClientFixture.column(residual));
		// It holds only Div.
		assertEquals(List.of(div + ""), ClientFixture.column("SELECT tc.test_id FROM table_test_camp tc, table_camp c WHERE tc.campaign_id = c.campaign_id AND c.campaign_name LIKE 'residual%'"));
	}

	/**
	 * Runs the steps with the xstudio.conf of the working directory naming the test database: the
	 * launcher opens its own connection from it.
	 */
	private static void withLauncherOnTestDatabase(org.junit.jupiter.api.function.Executable steps) throws Throwable
	{
		Path conf = Paths.get("xstudio.conf");
		// The file's bytes are kept so that the finally clause can write them back unchanged,
		// whether or not the steps throw.
		byte[] kept = Files.readAllBytes(conf);
		// Appended after a newline, so the line starts on its own even if the file does not end in
		// one.
		Files.write(conf, ("\ndatabase.name=" + ClientFixture.DATABASE + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
		try {
			steps.execute();
		} finally {
			Files.write(conf, kept);
		}
	}
}
