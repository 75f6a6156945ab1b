/*
 * Each test seeds rows into the test database through ClientFixture.update, shows a tab and
 * selects a tree node, clicks the client's own buttons and then checks what was written or sent.
 * Reports go through report() and writtenReport(): the Create button, the file chooser pointed at
 * a new temporary folder, the form's Submit, the no-browser message confirmed, and then the HTML
 * page that sits beside the zip is read. Graphed reports skip the dialogs: graphed() calls
 * ReportExporter directly, asks the panel for its images, and shown() checks both. Defect mails
 * arrive at an in-process GreenMail server, and mail() picks each one out by the defect name in
 * its headers. The client starts once per JVM and the database is emptied only then, so rows from
 * earlier tests stay in place and the names used here are kept distinct.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.mail.internet.MimeMessage;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each report, created from its Create Report button on a selected tree node: the export folder
 * chosen, the default view (HTML) submitted, and the HTML page and the zip written with the data.
 * Each defect mail, triggered as a user does, read where it arrives (an SMTP server on the
 * settings' host and port) with the content of its view.
 */
class ClientReportsAndMailsTest
{
	/**
	 * Shared by every test: received messages pile up across tests, so mail() finds its message by
	 * name rather than taking the latest.
	 */
	private static GreenMail smtp;

	@BeforeAll
	static void specificationsInLifecycleAndSmtp()
	{
		// ClientFixture folds these settings into the config only on the first loggedIn(), so they
		// count only if no other test class in this JVM has started the client first.
		ClientFixture.setting("feature.specification_in_lifecycle.enabled", "1");
		// sutReport() asserts that this address comes back as an img src in the page.
		ClientFixture.setting("custom.company_logo", "http://127.0.0.1/logo.png");
		smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@AfterAll
	static void stopSmtp()
	{
		smtp.stop();
	}

	@Test
	void sutReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The next insert finds the folder by its name through a subselect, so the generated
		// folder_id never has to be known.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, company_id) VALUES (2, 'Web shops', 2)");
		ClientFixture.update("INSERT INTO table_sut (sut_name, folder_id) SELECT 'Shop 2.1', folder_id FROM table_folder WHERE folder_name = 'Web shops'");
		// Made from the root of the SUT tree, so the new folder and SUT land in the page.
		String html = report(frame, "element.Suts", AppContext.mainFrame.getSutTree().getTree(), "Create Report");
		assertTrue(html.contains("SUT report") && html.contains("Web shops") && html.contains("Shop 2.1"), html);
		// The logo setting added in specificationsInLifecycleAndSmtp().
		assertTrue(html.contains("<img src=\"http://127.0.0.1/logo.png\""), html);
	}

	@Test
	void requirementReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Payment')");
		ClientFixture.update("INSERT INTO table_req_int (requirement_name, folder_id) SELECT 'Pay by card', folder_id FROM table_folder WHERE folder_name = 'Payment'");
		// The description goes into a separate data row, keyed by the requirement_id looked up by
		// name.
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, requirement_description) SELECT requirement_id, 'Visa cards only' FROM table_req_int WHERE requirement_name = 'Pay by card'");
		String html = report(frame, "element.Requirements", AppContext.mainFrame.getRequirementTree().getTree(), "Create Report");
		assertTrue(html.contains("Requirement report") && html.contains("Pay by card") && html.contains("Visa cards only"), html);
	}

	@Test
	void specificationReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (4, 'Card forms')");
		ClientFixture.update("INSERT INTO table_spec (specification_name, folder_id) SELECT 'Card number field', folder_id FROM table_folder WHERE folder_name = 'Card forms'");
		ClientFixture.update("INSERT INTO table_spec_data (specification_id, specification_description) SELECT specification_id, '16 digits' FROM table_spec WHERE specification_name = 'Card number field'");
		String html = report(frame, "element.Specifications", AppContext.mainFrame.getSpecificationTree().getTree(), "Create Report");
		assertTrue(html.contains("Specification report") && html.contains("Card number field") && html.contains("16 digits"), html);
	}

	@Test
	void reportWithImageOfPlainName() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (4, 'Card screens')");
		ClientFixture.update("INSERT INTO table_spec (specification_name, folder_id) SELECT 'Card form layout', folder_id FROM table_folder WHERE folder_name = 'Card screens'");
		// The description holds an [img] tag with a bare file name, and the assertion expects the
		// page to point it at resources/layout.png.
		ClientFixture.update("INSERT INTO table_spec_data (specification_id, specification_description) SELECT specification_id, 'As drawn: [img]layout.png[/img]' FROM table_spec WHERE specification_name = 'Card form layout'");
		String html = report(frame, "element.Specifications", AppContext.mainFrame.getSpecificationTree().getTree(), "Create Report");
		assertTrue(html.contains("Card form layout") && html.contains("resources/layout.png"), html);
	}

	@Test
	void testplanReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Checkout tests', 2)");
		ClientFixture.update("INSERT INTO table_test (test_name, folder_id) SELECT 'Pay with a valid card', folder_id FROM table_folder WHERE folder_name = 'Checkout tests'");
		ClientFixture.update("INSERT INTO table_test_data (test_id, test_description) SELECT test_id, 'Pays 10 EUR' FROM table_test WHERE test_name = 'Pay with a valid card'");
		ClientFixture.update("INSERT INTO table_test (test_name, folder_id) SELECT 'Refund the payment', folder_id FROM table_folder WHERE folder_name = 'Checkout tests'");
		// B ("Refund the payment") depends on A ("Pay with a valid card"): the dependent test goes
		// in test_id and the one it depends on in dependsFromTest_id.
		ClientFixture.update("INSERT INTO table_test_dependencies (test_id, dependsFromTest_id) SELECT B.test_id, A.test_id FROM table_test A, table_test B WHERE A.test_name = 'Pay with a valid card' AND B.test_name = 'Refund the payment'");
		String html = report(frame, "element.Tests", AppContext.mainFrame.getTestTree().getTree(), "Create Test plan");
		assertTrue(html.contains("Test plan") && html.contains("Pay with a valid card") && html.contains("Pays 10 EUR"), html);
		// Without the graph option the page made through the dialogs refers to no images under
		// resources/images.
		assertTrue(!html.contains("resources/images/"), html);
		// the same made with the graphs: the page shows the images the panel writes, the dependency graph among them
		File export = graphed((OptionSource) AppContext.mainFrame.testDetailPanel, "testplan", ServiceRegistry.getCountryDao().fetchAll(), "domain=\"1\"");
		shown(export, "dependencies.jpg", "test_results_piechart.jpg", "coverage_bar_test.jpg");
	}

	@Test
	void categoryTestplanReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Card tests', 2)");
		ClientFixture.update("INSERT INTO table_test (test_name, folder_id) SELECT 'Pay with an expired card', folder_id FROM table_folder WHERE folder_name = 'Card tests'");
		ClientFixture.update("INSERT INTO table_test_data (test_id, test_description) SELECT test_id, 'Refused' FROM table_test WHERE test_name = 'Pay with an expired card'");
		BaseTreePanel tree = AppContext.mainFrame.getTestTree().getTree();
		// Made from the node named "Default" rather than the root, so the category's own panel and
		// button are used.
		String html = report(frame, "element.Tests", tree, node(tree, "Default"), "Create Test plan");
		assertTrue(html.contains("Test plan") && html.contains("Pay with an expired card") && html.contains("Refused"), html);
		// the same made with the graphs: the category panel writes the charts of its results
		File export = graphed((OptionSource) AppContext.mainFrame.testDetailPanel, "testplan", ServiceRegistry.getCountryDao().fetchByFolder("2"), "domain=\"2\"");
		shown(export, "test_results_line.jpg", "test_results_percentage.jpg", "testcase_results_line.jpg", "testcase_results_percentage.jpg");
	}

	/**
	 * A report made with GRAPH_IN_REPORTS (no licence here): exported from its views (copied as the
	 * report dialogs copy them) with the attributes its dialog writes under the licence, its panel
	 * asked for its images as the export asks under the licence; the export folder.
	 */
	private static File graphed(OptionSource source, String type, String body, String attributes) throws Exception
	{
		// dir plays the folder a user picks, and export inside it holds the page, the xsl views
		// and resources/images, the layout the report dialogs build.
		File dir = Files.createTempDirectory("graphs").toFile(), export = new File(dir, "export");
		new File(export, "xsl").mkdirs();
		new File(export, "resources/images").mkdirs();
		// Relative to the working directory; listFiles returns null, and the loop throws, if that
		// folder is absent.
		for (File view : new File("../export/xsl").listFiles())
			Files.copy(view.toPath(), new File(export, "xsl/" + view.getName()).toPath());
		// Both steps run on the event thread in this order: first the export writes the page that
		// shown() reads as graphs.HTML, then getOptions writes the images into resources/images.
		SwingUtilities.invokeAndWait(() -> {
			ReportExporter.buildReportExport(s -> s, source, dir.getPath(), type, body, "Complete_with_stats", "HTML", "graphs", "",
				attributes + " graphInReportsEnabled=\"true\" specificationInLifecycle=\"true\"");
			source.getOptions(export + "/resources/images");
		});
		return export;
	}

	/** The page of a graphed report shows these images, each written beside it. */
	private static void shown(File export, String... images) throws Exception
	{
		// Read as UTF-8, the same as the pages read in writtenReport().
		String html = new String(Files.readAllBytes(new File(export, "graphs.HTML").toPath()), StandardCharsets.UTF_8);
		for (String image : images)
			assertTrue(html.contains("<img src=\"resources/images/" + image + "\"") && new File(export, "resources/images/" + image).length() > 0, image + " in " + html);
	}

	@Test
	void defectReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (7, 'Checkout bugs')");
		ClientFixture.update("INSERT INTO table_def_int (defect_name, folder_id, reporter) SELECT 'Card declined twice', folder_id, 10 FROM table_folder WHERE folder_name = 'Checkout bugs'");
		ClientFixture.update("INSERT INTO table_def_int_data (defect_id, defect_description) SELECT defect_id, 'Declined on the second try' FROM table_def_int WHERE defect_name = 'Card declined twice'");
		String html = report(frame, "element.Defects", AppContext.mainFrame.getDefectTree().getTree(), "Create Report");
		assertTrue(html.contains("Defect report") && html.contains("Card declined twice") && html.contains("Declined on the second try"), html);
	}

	@Test
	void taskReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_project (project_name, folder_id) VALUES ('Spring release', 10)");
		String html = report(frame, "element.Projects", AppContext.mainFrame.getProjectTree().getTree(), "Create Report");
		assertTrue(html.contains("Task report") && html.contains("Spring release"), html);
	}

	@Test
	void sessionReport() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (6, 'Releases')");
		ClientFixture.update("INSERT INTO table_camp (campaign_name, folder_id) SELECT 'Checkout campaign', folder_id FROM table_folder WHERE folder_name = 'Releases'");
		// MIN(folder_id) places the SUT in any existing folder; the session below takes
		// MAX(sut_id), the highest SUT id at the time of the insert.
		ClientFixture.update("INSERT INTO table_sut (sut_name, folder_id) SELECT 'Checkout site', MIN(folder_id) FROM table_folder");
		ClientFixture.update("INSERT INTO table_sess (user_id, campaign_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, sut_id)"
				+ " SELECT 10, campaign_id, 'Checkout run 1', NOW(), NOW(), 4, (SELECT MAX(sut_id) FROM table_sut) FROM table_camp WHERE campaign_name = 'Checkout campaign'");
		// The rows were written straight to the database, so the campaign tree must be reloaded
		// before the session node can be found.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree());
		BaseTreePanel tree = AppContext.mainFrame.getCampaignTree().getTree();
		String html = report(frame, "element.Campaigns", tree, node(tree, "Checkout run 1"), "Create Report");
		assertTrue(html.contains("Campaign session report") && html.contains("Checkout run 1"), html);
		// The id is read as text because buildCampaignSessionXml takes a String.
		String session = ClientFixture.column("SELECT campaign_session_id FROM table_sess WHERE campaign_session_name = 'Checkout run 1'").get(0);
		File export = graphed((OptionSource) AppContext.mainFrame.campaignDetailPanel, "report", ServiceRegistry.getGroupDao().buildCampaignSessionXml(session), "");
		shown(export, "chart_results_tests.jpg", "chart_results_testcasesSF.jpg");
		// a SUT version with an ampersand and quotes leaves the session document well formed
		ClientFixture.update("INSERT INTO table_sut_data (sut_id, sut_version) SELECT sut_id, 'R&D \"beta\"' FROM table_sut WHERE sut_name = 'Checkout site'");
		// The parser throws if the ampersand or the quotes reach the document unescaped, so
		// parsing alone tests the escaping.
		org.w3c.dom.Document xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(ServiceRegistry.getGroupDao().buildCampaignSessionXml(session))));
		// The attribute must read back as the raw text, so it was escaped once and not twice.
		assertTrue("R&D \"beta\"".equals(((org.w3c.dom.Element) xml.getElementsByTagName("sut").item(0)).getAttribute("version")));
	}

	@Test
	void defectCreatedMail() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, company_id) VALUES (2, 'Tills', 2)");
		ClientFixture.update("INSERT INTO table_sut (sut_name, folder_id) SELECT 'Till', folder_id FROM table_folder WHERE folder_name = 'Tills'");
		ClientFixture.update("INSERT INTO table_sut_data (sut_id, sut_version) SELECT sut_id, '1.0' FROM table_sut WHERE sut_name = 'Till'");
		// Reloaded so the new SUT "Till" shows in the create dialog's SUT tab.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		// With no name, defect() only sets admin's address and makes sure the folder exists, so
		// the tree has "Account bugs" to select.
		BaseTreePanel tree = defect(null);
		select("element.Defects", tree, node(tree, "Account bugs"));
		// The create dialog is modal; invokeAndWait would block until it closed, so the click is
		// only queued.
		ClientFixture.clickLater(ClientFixture.button(frame, "Create Defect"));
		JDialog create = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.button((JDialog) w, "Submit") != null);
		// find returns the first showing text field, depth first, which is taken as the defect's
		// name.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(create, JTextField.class).setText("Login fails"));
		check(create, 1, "Administrators");
		check(create, 2, "Till");
		// Queued for the same reason as above; mail() then polls until the message arrives.
		ClientFixture.clickLater(ClientFixture.button(create, "Submit"));
		String body = mail("Login fails");
		// The address comes from the UPDATE in defect().
		assertTrue(body.contains("Defect created") && body.contains("Login fails") && body.contains("admin@example.org"), body);
	}

	@Test
	void defectModifiedMail() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = defect("Logout fails");
		select("element.Defects", tree, node(tree, "Logout fails"));
		// The name field is found by the text it shows now, before it is renamed.
		JTextField name = ClientFixture.find(frame, JTextField.class, f -> "Logout fails".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Logout fails twice"));
		// The first showing Submit button in the main window, depth first.
		ClientFixture.clickLater(ClientFixture.button(frame, "Submit"));
		String body = mail("Logout fails twice");
		// The body is HTML, so the arrow between the old and new name arrives as --&gt;.
		assertTrue(body.contains("Defect modified") && body.contains("Logout fails --&gt; Logout fails twice"), body);
	}

	@Test
	void defectReminderMail() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = defect("Save fails");
		select("element.Defects", tree, node(tree, "Save fails"));
		ClientFixture.clickLater(ClientFixture.button(frame, "Send reminder"));
		String body = mail("Save fails");
		assertTrue(body.contains("Defect reminder") && body.contains("Save fails") && body.contains("admin@example.org"), body);
	}

	@Test
	void reminderMailAfterAnSmtpLoginIsSet() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = defect("Print fails");
		select("element.Defects", tree, node(tree, "Print fails"));
		ClientFixture.clickLater(ClientFixture.button(frame, "Send reminder"));
		// This first reminder is sent while the SMTP server needs no login.
		mail("Print fails");
		// the settings now name a login at the SMTP server: a new mailer, as the settings' submit makes
		smtp.setUser("xstudio@localhost", "mailer", "secret");
		// Replaces the shared mailer, so every later mail in this JVM is sent with this login.
		AppContext.mailer = new com.zenrano.xcommon.CMailFactory(null, AppContext.settings.getSmtpHost(), AppContext.settings.getSmtpPort(), AppContext.settings.getSmtpFrom(), "mailer", "secret", false, false);
		tree = defect("Scan fails");
		select("element.Defects", tree, node(tree, "Scan fails"));
		ClientFixture.clickLater(ClientFixture.button(frame, "Send reminder"));
		String body = mail("Scan fails");
		assertTrue(body.contains("Defect reminder") && body.contains("Scan fails"), body);
	}

	/** Ticks the named node in the tree of a tab of the dialog, as a click on its box does. */
	private static void check(JDialog dialog, int tab, String name) throws Exception
	{
		// The table is looked for only after the tab is chosen, because find returns only showing
		// components, that is, those on the selected tab.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(dialog, JTabbedPane.class).setSelectedIndex(tab));
		SwingUtilities.invokeAndWait(() -> {
			TreeTable t = ClientFixture.find(dialog, TreeTable.class);
			// getRowCount is read again on each pass, so rows that an expansion reveals are
			// expanded too, down to the deepest level.
			for (int r = 0; r < t.getTree().getRowCount(); r++) t.getTree().expandRow(r);
			// Checks each row whose first column shows the name and takes its first editable
			// column after column 0.
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 1; c < t.getColumnCount(); c++)
					if (name.equals(t.getValueAt(r, 0).toString()) && t.isCellEditable(r, c)) {
						// the box column
						t.editCellAt(r, c);
						// stopCellEditing puts the editor's value into the table model; if it were
						// left out the cell would stay in edit and the value would never be
						// stored.
						t.getCellEditor().stopCellEditing();
						// Returns after the first match, so a name found in several rows is ticked
						// only once.
						return;
					}
			// Thrown on the event thread; invokeAndWait hands it back wrapped in an
			// InvocationTargetException, and the test fails with that.
			throw new AssertionError(name + " not found");
		});
	}

	/** A defect (if named) reported by admin, who has an address, in a folder of the defect tree, reloaded. */
	private static BaseTreePanel defect(String name) throws Exception
	{
		// Gives admin an address; the created and reminder mail tests look for it in the body.
		ClientFixture.update("UPDATE table_user SET user_email = 'admin@example.org' WHERE user_name = 'admin'");
		// NOT EXISTS makes sure there is only one "Account bugs" folder, since each mail test
		// calls this and the rows stay for the whole JVM.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) SELECT 7, 'Account bugs' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM table_folder WHERE folder_name = 'Account bugs')");
		if (name != null) {
			// The name is bound as a parameter; the data row that follows finds the new defect by
			// that same name.
			ClientFixture.update("INSERT INTO table_def_int (defect_name, folder_id, reporter) SELECT ?, folder_id, 10 FROM table_folder WHERE folder_name = 'Account bugs'", name);
			ClientFixture.update("INSERT INTO table_def_int_data (defect_id, status, severity, priority) SELECT defect_id, 10, 20, 20 FROM table_def_int WHERE defect_name = ?", name);
		}
		// Reloaded so the tree shows the rows just written.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDefectTree());
		return AppContext.mainFrame.getDefectTree().getTree();
	}

	/** The body of the mail that arrives whose subject names the defect. */
	private static String mail(String defect) throws Exception
	{
		// A one-element array lets the polling lambda store the match, which a plain local
		// variable could not take.
		MimeMessage[] found = new MimeMessage[1];
		ClientFixture.waitUntil(() -> {
			// Each poll scans every message received so far and keeps the last one whose header
			// text contains the name; the subject is among the headers.
			for (MimeMessage m : smtp.getReceivedMessages())
				if (GreenMailUtil.getHeaders(m).contains(defect)) found[0] = m;
			return found[0] != null;
		});
		// The body exactly as received, HTML included.
		return GreenMailUtil.getBody(found[0]);
	}

	/** Selects the tab and its tree's root, creates its report into a new folder and returns the page. */
	private static String report(JFrame frame, String tab, BaseTreePanel tree, String button) throws Exception
	{
		// The tree's root node stands for the whole tab.
		return report(frame, tab, tree, tree.getRootNode(), button);
	}

	/** The same from the given node. */
	private static String report(JFrame frame, String tab, BaseTreePanel tree, SearchTreeNode node, String button) throws Exception
	{
		select(tab, tree, node);
		// Polled, because the Create button shows only after the selected node's panel has been
		// built.
		return writtenReport(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, button)));
	}

	/** Clicks a Create Report button, saves into a new folder, submits the form and answers the HTML report written. */
	static String writtenReport(AbstractButton create) throws Exception
	{
		// A new folder for each report, so the one zip found in it belongs to this report.
		File dir = Files.createTempDirectory("report").toFile();
		// Queued, because the file chooser that opens is modal.
		ClientFixture.clickLater(create);
		JDialog save = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find((JDialog) w, JFileChooser.class) != null);
		JFileChooser chooser = ClientFixture.find(save, JFileChooser.class);
		// Also queued: approving closes the chooser, and the form that follows may be modal, which
		// would hold up the test thread.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		// The report form, recognised by its Submit button.
		JDialog form = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.button((JDialog) w, "Submit") != null);
		ClientFixture.clickLater(ClientFixture.button(form, "Submit"));
		// no browser here: the message saying so is confirmed, and the dialog closes
		ClientFixture.waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ClientFixture.find((JDialog) w, JOptionPane.class) != null)
					ClientFixture.clickLater(ClientFixture.find((JDialog) w, AbstractButton.class));
			return !form.isShowing();
		});
		// The page has the zip's name with .HTML in place of .zip and lies under export/:
		// report.zip, for example, means export/report.HTML.
		File zip = ClientFixture.waitUntilFound(() -> first(dir.listFiles((d, n) -> n.endsWith(".zip"))));
		String name = zip.getName().replace(".zip", ".HTML");
		return new String(Files.readAllBytes(new File(dir, "export/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** Shows the tab and selects the node in its tree, its panel built anew. */
	private static void select(String tab, BaseTreePanel tree, SearchTreeNode node) throws Exception
	{
		JTabbedPane tabs = AppContext.mainFrame.getTabbedPane();
		// Tabs are found by their translated tooltip; indexOfTip gives -1 when no tab matches.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(indexOfTip(tabs, AppContext.translator.getTerm(tab))));
		SwingUtilities.invokeAndWait(() -> {
			// Clearing first makes the selection change even when the node was already selected,
			// so the panel is built again.
			tree.getTreeView().getTree().clearSelection();
			tree.selectNode(node);
		});
		// A fixed pause while the panel rebuilds; the lookups that follow poll as well.
		Thread.sleep(1000);
	}

	private static SearchTreeNode node(BaseTreePanel tree, String name)
	{
		// Walks the whole tree depth first and returns the first node whose data has that name, or
		// null if none matches.
		for (Enumeration<?> e = tree.getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			if (name.equals(((TreeNodeData) n.getUserObject()).getName())) return n;
		}
		return null;
	}

	private static int indexOfTip(JTabbedPane tabs, String tip)
	{
		// Compares tooltips, not titles; -1 when nothing matches.
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (tip.equals(tabs.getToolTipTextAt(i))) return i;
		return -1;
	}

	private static File first(File[] files)
	{
		// listFiles gives null if the folder can't be listed; null or an empty array both count as
		// not found yet for waitUntilFound.
		return files == null || files.length == 0 ? null : files[0];
	}
}
