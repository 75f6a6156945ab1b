/*
 * Drives the logged-in Swing client through its agent, document and SQL report trees and checks
 * each action against the rows it leaves in the database. Most tests seed folders or rows through
 * the DAOs or raw SQL, reload the matching tree, select a node with TreeOperationsTest.select,
 * wait for the detail panel class that selection should install, then press toolbar buttons found
 * by their translated tooltips. A click that opens a modal dialog goes through clickLater, after
 * which waitFor finds the dialog by what it contains and the test answers it. The shared helpers
 * sqlReportTab and choose are also used by other tests in this file, and the statistics test calls
 * the ActionHandler updates directly and reads their XML back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.utils.CCalendarUtils;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * Agents, documents and statistics (ClientFixture: admin logged in on a new database): an agent
 * edited in its panel is stored and renamed in the tree, created, moved and deleted from its
 * toolbars; a document uploaded to a folder shows in the tree and its panel lists its revision with
 * size and author, it is locked, committed, unlocked and deleted from its panel; an SQL report's form
 * carries its query, and the report's jobs run from behind its licence; the defect and sprint
 * snapshots the statistics update writes are what the charts read back.
 */
class AgentsDocumentsStatisticsTest
{
	@Test
	void agentEditedInItsPanelIsStoredAndRenamedInTheTree() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getAgentTree().getTree();
		SearchTreeNode agent = null;
		for (Enumeration e = tree.getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			if (((TreeNodeData) n.getUserObject()).getType() == 24) agent = n;
		}
		TreeNodeData data = (TreeNodeData) agent.getUserObject();
		// An effectively final copy, because the lambda below cannot capture the reassigned loop
		// variable.
		SearchTreeNode selected = agent;
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.agentTabIndex);
			// Selecting the parent first makes the next line a real selection change, so the
			// tree's selection listeners fire and build the agent's panel even if the agent was
			// already selected.
			tree.getTreeView().getTree().setSelectionPath(new TreePath(((SearchTreeNode) selected.getParent()).getPath()));
			tree.getTreeView().getTree().setSelectionPath(new TreePath(selected.getPath()));
		});
		// The panel is built after the selection event, so the test polls until its Submit button
		// exists.
		ClientFixture.waitUntil(() -> ClientFixture.button(frame, "Submit") != null);
		// The name field is the text field currently showing the agent's stored name.
		JTextField name = ClientFixture.find(frame, JTextField.class, f -> data.getName().equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Lab agent"));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		// column returns the query's first column as a list of strings, one entry per row.
		assertEquals("Lab agent", ClientFixture.column("SELECT agent_name FROM table_agent WHERE agent_id = ?", data.getId()).get(0));
		ClientFixture.waitUntil(() -> {
			// The tree is fetched again on every poll so that a tree rebuilt after the rename is
			// the one searched.
			for (Enumeration e = AppContext.mainFrame.getAgentTree().getTree().getRootNode().depthFirstEnumeration(); e.hasMoreElements();)
				if ("Lab agent".equals(((TreeNodeData) ((SearchTreeNode) e.nextElement()).getUserObject()).getName())) return true;
			return false;
		});
	}

	@Test
	void agentCreatedMovedAndDeletedFromItsToolbars() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// Both folders are written straight to the database, so the tree has to be reloaded before
		// they can be selected.
		ServiceRegistry.getUserGroupDao().insertFolder("Pool", "8", "");
		ServiceRegistry.getUserGroupDao().insertFolder("Spare", "8", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadAgentTree());
		TreeOperationsTest.select(AppContext.agentTabIndex, AppContext.mainFrame.getAgentTree().getTree(), TreeOperationsTest.node(AppContext.mainFrame.getAgentTree().getTree(), "Pool"));
		// Toolbar buttons carry no text, so they are found by their tooltip, built from the
		// translator term for the action and element.
		String create = AppContext.translator.getTerm("tooltip.item._create", "element.agent");
		javax.swing.AbstractButton add = ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, create));

		// without a name the agent is refused, then stored with one
		ClientFixture.clickLater(add);
		javax.swing.JDialog dialog = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.button((javax.swing.JDialog) w, "Submit") != null);
		ClientFixture.clickLater(ClientFixture.button(dialog, "Submit"));
		// The refusal is a second dialog, told apart from the create dialog by identity and by
		// holding a JOptionPane; clicking its button dismisses it and leaves the create dialog
		// open for the retry.
		ClientFixture.click(ClientFixture.find(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && w != dialog
			&& ClientFixture.find((javax.swing.JDialog) w, javax.swing.JOptionPane.class) != null), javax.swing.AbstractButton.class));
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(dialog, JTextField.class).setText("Build host"));
		ClientFixture.click(ClientFixture.button(dialog, "Submit"));
		// The new agent's id is read back by its name so the move and delete below can be checked
		// against that row.
		String agent = ClientFixture.column("SELECT agent_id FROM table_agent WHERE agent_name = 'Build host'").get(0);
		ClientFixture.waitUntil(() -> AppContext.mainFrame.agentDetailPanel instanceof AgentDetailsPanel);

		// moved into the Spare folder, then deleted
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._move", "element.agent")));
		javax.swing.JDialog move = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find((javax.swing.JDialog) w, TreeTable.class) != null);
		choose(move, "Spare");
		// Both sides are lists, so this passes only when the agent's folder_id equals that of the
		// one folder named Spare.
		assertEquals(ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Spare'"),
			ClientFixture.column("SELECT folder_id FROM table_agent WHERE agent_id = ?", agent));
		BaseTreePanel tree = AppContext.mainFrame.getAgentTree().getTree();
		// The move rebuilds the tree, so the agent is selected again in the current tree before
		// the delete button applies to it.
		TreeOperationsTest.select(AppContext.agentTabIndex, tree, TreeOperationsTest.node(tree, "Build host"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.agentDetailPanel instanceof AgentDetailsPanel);
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._delete", "element.agent")));
		ClientFixture.click(ClientFixture.button(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.button((javax.swing.JDialog) w, "Submit") != null), "Submit"));
		// An empty result list means the row is gone.
		assertEquals(0, ClientFixture.column("SELECT agent_id FROM table_agent WHERE agent_id = ?", agent).size());
	}

	@Test
	void uploadedDocumentShowsWithItsRevision() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The folder is inserted directly, so the document tree is reloaded before it can be
		// selected.
		ServiceRegistry.getUserGroupDao().insertFolder("Specs", "11", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDocumentTree());
		BaseTreePanel tree = AppContext.mainFrame.getDocumentTree().getTree();
		TreeOperationsTest.select(AppContext.documentTabIndex, tree, TreeOperationsTest.node(tree, "Specs"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.documentDetailPanel instanceof ItemPanel);
		// The file holds "test plan", 9 bytes, which is the size the revisions table must show
		// below.
		java.io.File file = java.io.File.createTempFile("plan", ".txt");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), "test plan".getBytes());
		// attachFile runs on the event thread, as a file chosen in the panel would.
		SwingUtilities.invokeAndWait(() -> ((ItemPanel) AppContext.mainFrame.documentDetailPanel).attachFile(file));
		// The attached document appears as a node named after the temporary file once the tree is
		// rebuilt.
		SearchTreeNode attached = ClientFixture.waitUntilFound(() -> TreeOperationsTest.node(AppContext.mainFrame.getDocumentTree().getTree(), file.getName()));
		// The tree is read again because the node found above belongs to the tree as it is now.
		BaseTreePanel reloaded = AppContext.mainFrame.getDocumentTree().getTree();
		TreeOperationsTest.select(AppContext.documentTabIndex, reloaded, attached);
		ClientFixture.waitUntil(() -> AppContext.mainFrame.documentDetailPanel instanceof DocumentDetailsPanel);
		String tab = AppContext.translator.getTerm("label.Revisions");
		javax.swing.JTabbedPane tabs = ClientFixture.find(frame, javax.swing.JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		// The revisions table is the one with 5 columns; column 3 holds the size (9 bytes here)
		// and column 4 the author.
		javax.swing.JTable revisions = ClientFixture.find(frame, javax.swing.JTable.class, t -> t.getColumnCount() == 5);
		assertEquals(1, revisions.getRowCount());
		assertEquals(9, revisions.getModel().getValueAt(0, 3));
		assertEquals("admin", revisions.getModel().getValueAt(0, 4).toString());
		// renamed in its Details: the tree and the panel's header show the new name at once
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(AppContext.translator.getTerm("label.Details"))));
		javax.swing.JPanel panel = AppContext.mainFrame.documentDetailPanel.getPanel();
		String renamed = "renamed-" + file.getName();
		// type replaces the text of the field showing the current file name with the new name.
		SutRequirementJobsTest.type(panel, file.getName(), renamed);
		ClientFixture.click(ClientFixture.button(panel, "Submit"));
		assertEquals(1, ClientFixture.column("SELECT attachment_id FROM table_folder_attach WHERE attachment_name = ?", renamed).size());
		assertNotNull(TreeOperationsTest.node(AppContext.mainFrame.getDocumentTree().getTree(), renamed));
		// The header's text is searched for the name between a closing and an opening tag, and it
		// is polled because the header may be rebuilt after the save.
		assertNotNull(ClientFixture.waitUntilFound(() -> ClientFixture.find(AppContext.mainFrame.documentDetailPanel.getPanel(), HeaderLabel.class, l -> l.getText().contains(">" + renamed + "<"))));
	}

	@Test
	void documentLockedUnlockedAndDeletedFromItsPanel() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// insertFolder returns the new folder's id, which the attachment row needs as a string.
		int folder = ServiceRegistry.getUserGroupDao().insertFolder("Manuals", "11", "");
		java.io.File file = java.io.File.createTempFile("manual", ".txt");
		file.deleteOnExit();
		// The attachment is stored through the DAO, bypassing the upload path tested above, so the
		// test starts from one stored revision.
		ServiceRegistry.getUserGroupDao().saveNewAttachment("table_folder", "folder_id", "" + folder, file, false);
		String id = ClientFixture.column("SELECT attachment_id FROM table_folder_attach WHERE attachment_name = ?", file.getName()).get(0);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDocumentTree());
		BaseTreePanel tree = AppContext.mainFrame.getDocumentTree().getTree();
		TreeOperationsTest.select(AppContext.documentTabIndex, tree, TreeOperationsTest.node(tree, file.getName()));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.documentDetailPanel instanceof DocumentDetailsPanel);
		String lock = AppContext.translator.getTerm("tooltip.item._download_and_lock", "element.attachment");
		String unlock = AppContext.translator.getTerm("tooltip.item._unlock", "element.attachment");

		// locked by admin: the reloaded panel offers the unlock, the revisions stay listed
		ClientFixture.click(ClientFixture.button(frame, lock));
		// The lock records the logged-in admin's user id, 10.
		assertEquals("10", ClientFixture.column("SELECT locked_by FROM table_folder_attach WHERE attachment_id = ?", id).get(0));
		// After locking, the panel is rebuilt and its unlock button becomes enabled, which the
		// test waits for.
		ClientFixture.waitUntil(() -> ClientFixture.button(frame, unlock).isEnabled());
		String tab = AppContext.translator.getTerm("label.Revisions");
		javax.swing.JTabbedPane tabs = ClientFixture.find(frame, javax.swing.JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		assertEquals(1, ClientFixture.find(frame, javax.swing.JTable.class, t -> t.getColumnCount() == 5).getRowCount());
		ClientFixture.click(ClientFixture.button(frame, unlock));
		// A SQL NULL comes back as a null entry in the list, which is how an unlocked document
		// reads.
		assertEquals(null, ClientFixture.column("SELECT locked_by FROM table_folder_attach WHERE attachment_id = ?", id).get(0));

		// locked again, its downloaded copy edited and committed: a second revision, unlocked
		ClientFixture.click(ClientFixture.enabledButton(frame, lock));
		// The edited copy is written under the same file name in the JVM's temporary folder, where
		// the test expects the locked download, and its new content is what the commit stores.
		java.nio.file.Files.write(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), file.getName()), "second".getBytes());
		String commit = AppContext.translator.getTerm("tooltip.item._commit_and_unlock", "element.attachment");
		ClientFixture.click(ClientFixture.enabledButton(frame, commit));
		// The commit adds revision 2 next to the original revision 1 and clears the lock.
		assertEquals(java.util.Arrays.asList("1", "2"), ClientFixture.column("SELECT revision FROM table_folder_attach_data WHERE attachment_id = ? ORDER BY revision", id));
		assertEquals(null, ClientFixture.column("SELECT locked_by FROM table_folder_attach WHERE attachment_id = ?", id).get(0));

		// locked by another user: neither lock, commit nor unlock is offered
		ClientFixture.update("UPDATE table_folder_attach SET locked_by = 11 WHERE attachment_id = ?", id);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDocumentTree());
		ClientFixture.waitUntil(() -> !ClientFixture.button(frame, lock).isEnabled() && !ClientFixture.button(frame, unlock).isEnabled());

		// deleted after a cancelled confirmation
		String delete = AppContext.translator.getTerm("tooltip.item._delete", "element.attachment");
		// The first delete is cancelled and the row must remain; only the second, submitted one
		// removes it.
		ClientFixture.clickLater(ClientFixture.button(frame, delete));
		ClientFixture.click(ClientFixture.button(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.button((javax.swing.JDialog) w, "Cancel") != null), "Cancel"));
		assertEquals(1, ClientFixture.column("SELECT attachment_id FROM table_folder_attach WHERE attachment_id = ?", id).size());
		ClientFixture.clickLater(ClientFixture.button(frame, delete));
		ClientFixture.click(ClientFixture.button(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.button((javax.swing.JDialog) w, "Submit") != null), "Submit"));
		assertEquals(0, ClientFixture.column("SELECT attachment_id FROM table_folder_attach WHERE attachment_id = ?", id).size());
		// The tree node and the document panel both disappear, checked by polling because they
		// update after the delete.
		ClientFixture.waitUntil(() -> TreeOperationsTest.node(AppContext.mainFrame.getDocumentTree().getTree(), file.getName()) == null);
		ClientFixture.waitUntil(() -> !(AppContext.mainFrame.documentDetailPanel instanceof DocumentDetailsPanel));
	}

	@Test
	void sqlReportFormCarriesItsQuery() throws Exception
	{
		ClientFixture.loggedIn();
		// The report and its query are inserted directly; MAX(sqlreport_id) is the new report's id
		// because no other report was just added.
		ClientFixture.update("INSERT INTO table_sqlreport (sqlreport_name, folder_id) VALUES ('Users', 12)");
		String report = ClientFixture.column("SELECT MAX(sqlreport_id) FROM table_sqlreport").get(0);
		ClientFixture.update("INSERT INTO table_sqlreport_data (sqlreport_id, query) VALUES (?, 'SELECT user_name FROM table_user')", report);
		// the SQL report tab is licensed (SQL_REPORT, off): the form is read as the report's detail panel reads it
		String[] query = new String[1];
		// The form is built from the report's stored details as the report's panel builds it, with
		// the agent panel only as its parent, and the item at index 2 must hold the query.
		SwingUtilities.invokeAndWait(() -> query[0] = new Form(AppContext.mainFrame.agentDetailPanel, null,
			ServiceRegistry.getUserDao().getReportDetails(report)).getItemValue(2));
		assertEquals("SELECT user_name FROM table_user", query[0]);
	}

	@Test
	void sqlReportCreatedEditedRunExportedMovedAndDeleted() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ServiceRegistry.getUserGroupDao().insertFolder("Queries", "12", "");
		ServiceRegistry.getUserGroupDao().insertFolder("Archive", "12", "");
		// The SQL report tab is not part of the main window by default, so sqlReportTab adds and
		// loads it before the folders can be selected.
		MainFrame f = sqlReportTab();
		TreeOperationsTest.select(AppContext.sqlReportTabIndex, f.getSqlReportTree().getTree(), TreeOperationsTest.node(f.getSqlReportTree().getTree(), "Queries"));
		javax.swing.AbstractButton add = ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._create", "element.sql_report")));

		// a query that writes is refused, then the read-only one is stored
		ClientFixture.clickLater(add);
		javax.swing.JDialog create = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find((javax.swing.JDialog) w, javax.swing.JTextPane.class) != null);
		SwingUtilities.invokeAndWait(() -> {
			ClientFixture.find(create, JTextField.class).setText("Admin name");
			ClientFixture.find(create, javax.swing.JTextPane.class).setText("DELETE FROM table_user");
		});
		ClientFixture.clickLater(ClientFixture.button(create, "Submit"));
		ClientFixture.click(ClientFixture.find(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && w != create
			&& ClientFixture.find((javax.swing.JDialog) w, javax.swing.JOptionPane.class) != null), javax.swing.AbstractButton.class));
		// No row under the name shows the writing query was refused before anything was stored.
		assertEquals(0, ClientFixture.column("SELECT sqlreport_id FROM table_sqlreport WHERE sqlreport_name = 'Admin name'").size());
		// The same create dialog is still open after the refusal, so only its query is replaced
		// before the second submit.
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(create, javax.swing.JTextPane.class).setText("SELECT user_name FROM table_user WHERE user_id = 10"));
		ClientFixture.click(ClientFixture.button(create, "Submit"));
		String report = ClientFixture.column("SELECT sqlreport_id FROM table_sqlreport WHERE sqlreport_name = 'Admin name'").get(0);

		// its query edited in its panel: a second revision
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sqlReportDetailPanel instanceof ItemDetailsPanel);
		// The panel shown now is kept so the wait below can tell when a new panel has replaced it
		// after the edit.
		BaseNodePanel created = AppContext.mainFrame.sqlReportDetailPanel;
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(frame, javax.swing.JTextPane.class).setText("SELECT user_name, user_id FROM table_user WHERE user_id = 10"));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		// Editing the query adds revision 2 rather than changing revision 1.
		assertEquals(java.util.Arrays.asList("1", "2"), ClientFixture.column("SELECT revision FROM table_sqlreport_data WHERE sqlreport_id = ? ORDER BY revision", report));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sqlReportDetailPanel != created && AppContext.mainFrame.sqlReportDetailPanel instanceof ItemDetailsPanel);

		// run: the rows in the result table, exported to an Excel file in a chosen folder
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
		// The run's result dialog is the one with the Export to Excel button; its table holds the
		// query's rows.
		javax.swing.JDialog run = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog
			&& ClientFixture.button((javax.swing.JDialog) w, AppContext.translator.getTerm("label.Export_to_Excel")) != null);
		javax.swing.JTable rows = ClientFixture.find(run, javax.swing.JTable.class);
		// The query selects user 10, so exactly one row comes back: name admin, id 10.
		assertEquals(1, rows.getRowCount());
		assertEquals("admin", String.valueOf(rows.getValueAt(0, 0)));
		assertEquals("10", String.valueOf(rows.getValueAt(0, 1)));
		// A folder, not a file, is given to the chooser, and the export writes one workbook into
		// it.
		java.nio.file.Path folder = java.nio.file.Files.createTempDirectory("report");
		ClientFixture.clickLater(ClientFixture.button(run, AppContext.translator.getTerm("label.Export_to_Excel")));
		javax.swing.JFileChooser chooser = ClientFixture.find(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog
			&& ClientFixture.find((javax.swing.JDialog) w, javax.swing.JFileChooser.class) != null), javax.swing.JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(folder.toFile()); chooser.approveSelection(); });
		// the export runs on the event thread once the chooser is closed, in the click's own event: queued
		// after it, this returns when the workbook is written and closed, not when its file first shows
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, folder.toFile().list().length);
		// jxl's getCell takes column then row, so row 0 holds the column name and row 1 the first
		// value.
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(folder.toFile().listFiles()[0]).getSheet(0);
		assertEquals("user_name", sheet.getCell(0, 0).getContents());
		assertEquals("admin", sheet.getCell(0, 1).getContents());
		// The run dialog is disposed so later dialog searches do not find it.
		SwingUtilities.invokeAndWait(run::dispose);

		// moved into the Archive folder, then deleted
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._move", "element.sql_report")));
		// As with the agent, the move dialog is recognised by its tree table and answered by
		// choose.
		javax.swing.JDialog move = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find((javax.swing.JDialog) w, TreeTable.class) != null);
		choose(move, "Archive");
		assertEquals(ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Archive'"),
			ClientFixture.column("SELECT folder_id FROM table_sqlreport WHERE sqlreport_id = ?", report));
		// The report is selected again in the reloaded tree before deleting it.
		TreeOperationsTest.select(AppContext.sqlReportTabIndex, f.getSqlReportTree().getTree(), TreeOperationsTest.node(f.getSqlReportTree().getTree(), "Admin name"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sqlReportDetailPanel instanceof ItemDetailsPanel);
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.item._delete", "element.sql_report")));
		ClientFixture.click(ClientFixture.button(ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.button((javax.swing.JDialog) w, "Submit") != null), "Submit"));
		assertEquals(0, ClientFixture.column("SELECT sqlreport_id FROM table_sqlreport WHERE sqlreport_id = ?", report).size());
	}

	@Test
	void sqlReportWithAnAliasEndingInAKeywordIsSavedAndRun() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		int folder = ServiceRegistry.getUserGroupDao().insertFolder("Audits", "12", "");
		ClientFixture.update("INSERT INTO table_sqlreport (sqlreport_name, folder_id) VALUES ('Last update', ?)", folder);
		String report = ClientFixture.column("SELECT sqlreport_id FROM table_sqlreport WHERE sqlreport_name = 'Last update'").get(0);
		ClientFixture.update("INSERT INTO table_sqlreport_data (sqlreport_id, query) VALUES (?, 'SELECT user_name FROM table_user')", report);
		MainFrame f = sqlReportTab();
		TreeOperationsTest.select(AppContext.sqlReportTabIndex, f.getSqlReportTree().getTree(), TreeOperationsTest.node(f.getSqlReportTree().getTree(), "Last update"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sqlReportDetailPanel instanceof ItemDetailsPanel);
		// The shown panel is kept so the wait after the submit can see it replaced.
		BaseNodePanel shown = AppContext.mainFrame.sqlReportDetailPanel;

		// a read-only query with an alias ending in UPDATE is stored as the next revision, then runs
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(frame, javax.swing.JTextPane.class).setText("SELECT user_name AS last_update FROM table_user WHERE user_id = 10"));
		// clickLater lets the test wait for the rebuilt panel below instead of blocking on the
		// submit.
		ClientFixture.clickLater(ClientFixture.button(frame, "Submit"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sqlReportDetailPanel != shown && AppContext.mainFrame.sqlReportDetailPanel instanceof ItemDetailsPanel);
		// A stored second revision shows the query was accepted.
		assertEquals(List.of("1", "2"), ClientFixture.column("SELECT revision FROM table_sqlreport_data WHERE sqlreport_id = ? ORDER BY revision", report));
		ClientFixture.clickLater(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.start")));
		javax.swing.JDialog run = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog
			&& ClientFixture.button((javax.swing.JDialog) w, AppContext.translator.getTerm("label.Export_to_Excel")) != null);
		// The first cell of the result is admin, the only user with id 10.
		assertEquals("admin", String.valueOf(ClientFixture.find(run, javax.swing.JTable.class).getValueAt(0, 0)));
		SwingUtilities.invokeAndWait(run::dispose);
	}

	/**
	 * The main window with the SQL report tab and its tree loaded anew; the tab is licensed (SQL_REPORT,
	 * off): its tree and panels are built, once, as the licensed tab does.
	 */
	static MainFrame sqlReportTab() throws Exception
	{
		// Everything below runs on the event thread, as Swing requires for changing the tabbed
		// pane.
		MainFrame f = AppContext.mainFrame;
		SwingUtilities.invokeAndWait(() -> {
			// If the tab was already added by an earlier call in this JVM, only its tree is
			// reloaded, so calling this again neither adds a second tab nor replaces its panels.
			if (f.getTabbedPane().indexOfComponent(f.sqlReportSplitPane) >= 0) {
				f.reloadSqlReportTree();
				return;
			}
			f.getTabbedPane().addTab("SQL", f.sqlReportSplitPane);
			// addTab appends, so the new tab's index is the last one, count minus 1; other code
			// reads the tab index from AppContext.
			AppContext.sqlReportTabIndex = f.getTabbedPane().getTabCount() - 1;
			// The tree wrapper is built only after the index is stored, and it is given that
			// index.
			f.sqlReportTree = new ListPanelWrapper(f, AppContext.sqlReportTabIndex);
			f.sqlReportSplitPane.setLeftComponent(f.sqlReportTree.getTree().getPanel());
			f.sqlReportSplitPane.setRightComponent(f.sqlReportDetailPanel.getPanel());
		});
		return f;
	}

	@Test
	void emptyFolderDeletesTheDocumentsAndTheSqlReportsItHolds() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The folder holds one attachment stored through the DAO, so emptying it has something to
		// delete.
		int documents = ServiceRegistry.getUserGroupDao().insertFolder("Drafts", "11", "");
		java.io.File file = java.io.File.createTempFile("draft", ".txt");
		file.deleteOnExit();
		ServiceRegistry.getUserGroupDao().saveNewAttachment("table_folder", "folder_id", "" + documents, file, false);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadDocumentTree());
		TreeOperationsTest.select(AppContext.documentTabIndex, AppContext.mainFrame.getDocumentTree().getTree(), TreeOperationsTest.node(AppContext.mainFrame.getDocumentTree().getTree(), "Drafts"));
		// dialog opens the folder's empty action and returns its confirmation dialog.
		javax.swing.JDialog d = TreeOperationsTest.dialog(frame, "empty");
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		// Waiting until the dialog closes makes the count below run after the delete.
		ClientFixture.waitUntil(() -> !d.isShowing());
		// COUNT(*) comes back as a one-entry list of strings, so an emptied folder reads as
		// List.of("0").
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_folder_attach WHERE folder_id = ?", documents));

		int reports = ServiceRegistry.getUserGroupDao().insertFolder("Drafted queries", "12", "");
		// The second half repeats the emptying for an SQL report folder, holding one report
		// without query data.
		ClientFixture.update("INSERT INTO table_sqlreport (sqlreport_name, folder_id) VALUES ('Draft query', ?)", reports);
		MainFrame f = sqlReportTab();
		TreeOperationsTest.select(AppContext.sqlReportTabIndex, f.getSqlReportTree().getTree(), TreeOperationsTest.node(f.getSqlReportTree().getTree(), "Drafted queries"));
		javax.swing.JDialog e = TreeOperationsTest.dialog(frame, "empty");
		ClientFixture.clickLater(ClientFixture.button(e, "Submit"));
		ClientFixture.waitUntil(() -> !e.isShowing());
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_sqlreport WHERE folder_id = ?", reports));
	}

	/** Chooses a move dialog's destination as a selection in its tree does, then submits it. */
	static void choose(javax.swing.JDialog move, String folder) throws Exception
	{
		// The tree table is filled after the dialog opens, so the test waits until the destination
		// folder has a row.
		TreeTable table = ClientFixture.find(move, TreeTable.class);
		ClientFixture.waitUntil(() -> DefectJobsTest.row(table, folder) >= 0);
		// The row is looked up again on the event thread and selected in the tree itself, as a
		// click on it would.
		SwingUtilities.invokeAndWait(() -> table.getTree().setSelectionRow(DefectJobsTest.row(table, folder)));
		ClientFixture.clickLater(ClientFixture.button(move, "Submit"));
		// Waiting for the dialog to close makes the caller's database checks run after the move is
		// stored.
		ClientFixture.waitUntil(() -> !move.isShowing());
	}

	@Test
	void defectAndSprintSnapshotsHoldWhatTheChartsRead() throws Exception
	{
		ClientFixture.loggedIn();
		// Any existing folder serves; the lowest folder id is taken.
		String folder = ClientFixture.column("SELECT MIN(folder_id) FROM table_folder").get(0);
		ClientFixture.update("INSERT INTO table_def_int (folder_id, defect_name, reporter) VALUES (?, 'Crash', 10)", folder);
		String defect = ClientFixture.column("SELECT MAX(defect_id) FROM table_def_int").get(0);
		// Priority 30, severity 20, status 10 and revision 1 are the values the statistics XML
		// must echo back below.
		ClientFixture.update("INSERT INTO table_def_int_data (defect_id, priority, severity, status, revision) VALUES (?, 30, 20, 10, 1)", defect);
		ClientFixture.update("INSERT INTO table_def_int_assigned_to VALUES (?, 10)", defect);
		// The window from yesterday to tomorrow holds the snapshot stamped now, whatever the time
		// of day.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -1);
		String now = CCalendarUtils.calendarToString(Calendar.getInstance());
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DATE, 1);

		// the root's snapshot (no container) by assignee and severity, by reporter and priority
		ActionHandler.updateDefectStats((short) 1, (short) 1, "", now);
		ActionHandler.updateDefectStats((short) 1, (short) 4, "", now);
		DatabaseQueries queries = ServiceRegistry.getUserDao();
		// With one defect, the assignee snapshot reads one defect for admin under status 10 and
		// severity 20.
		assertTrue(queries.getStatisticsXml((short) 1, (short) 1, "", from, to)
			.contains("<user name=\"admin\"><status name=\"10\"><severity name=\"20\" nb=\"1\"/></status></user></stat>"));
		assertTrue(queries.getStatisticsXml((short) 1, (short) 4, "", from, to).contains("<priority name=\"30\" nb=\"1\"/>"));
		// the idle capture stores the root's four snapshots too
		int stored = Integer.parseInt(ClientFixture.column("SELECT COUNT(*) FROM table_def_stat WHERE container IS NULL").get(0));
		ActionHandler.updateStatistics();
		assertEquals(List.of("" + (stored + 4)), ClientFixture.column("SELECT COUNT(*) FROM table_def_stat WHERE container IS NULL"));

		// a sprint's snapshot: the developer's estimate and progress
		ClientFixture.update("INSERT INTO table_project (folder_id, project_name) VALUES (?, 'Release')", folder);
		// The sprint joins the newest project; the sprint task row links the newest sprint and
		// task, with the values 50 and 10.
		ClientFixture.update("INSERT INTO table_sprint (sprint_name, project_id) SELECT 'Sprint 1', MAX(project_id) FROM table_project");
		ClientFixture.update("INSERT INTO table_task (folder_id, task_name, estimated) VALUES (?, 'Parser', 4)", folder);
		ClientFixture.update("INSERT INTO table_sprint_task SELECT MAX(s.sprint_id), MAX(t.task_id), 50, 10 FROM table_sprint s, table_task t");
		String sprint = ClientFixture.column("SELECT MAX(sprint_id) FROM table_sprint").get(0);
		ActionHandler.updateSprintVelocity(sprint, now);
		// The XML must carry the task's estimate 4 and the values 50 and 10 from the sprint task
		// row.
		assertTrue(queries.getSprintVelocityXml(sprint).contains("<task id=\"10\" estimated=\"4\" progress=\"50\"/></stat>"));
	}
}
