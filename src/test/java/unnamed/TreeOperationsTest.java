/*
 * Drives the logged-in client's Swing main window through its trees as a user would, then checks
 * the database rows and the components that each action leaves behind. Static helpers do the
 * shared steps: they find a node by name, select it after its parent on the event thread, insert
 * SUT folders and reload the tree, click a button and catch the modal dialog it opens, and pick
 * nodes in a dialog's tree table. Most tests call ClientFixture.loggedIn, seed rows with
 * ClientFixture.update, reload the affected tree, act on the event thread, then poll with
 * waitUntil or waitFor until the UI or the database shows the result. Actions that open a modal
 * dialog are started with invokeLater or clickLater, which leaves the test thread free to find and
 * answer that dialog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * Navigation and the operations common to the trees (ClientFixture: admin logged in on a new
 * database): tabs, expand and collapse, history, search by id, the coverage choice; folders created,
 * copied, moved, emptied, deleted and edited; statistics, coverage and traceability; searches.
 */
class TreeOperationsTest
{
	/** The first node of a tree, depth first, with the given name. */
	static SearchTreeNode node(BaseTreePanel tree, String name)
	{
		// Walks every node under the root, so a missing name returns null and a name used twice
		// returns whichever node the enumeration yields first. A null passed on to select fails
		// there, when getPath is called on it.
		for (Enumeration e = tree.getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			// Each node's user object is cast to TreeNodeData, so a tree holding any other user
			// object throws ClassCastException here. The match is an exact, case-sensitive equals
			// on the name.
			if (name.equals(((TreeNodeData) n.getUserObject()).getName())) return n;
		}
		return null;
	}

	/** Shows a node of a tree table (its table reloads later), then selects it after its parent as clicks do. */
	static void rowOf(TreeTable table, SearchTreeNode node) throws Exception
	{
		// Expanding the ancestors gives the node a row in the tree table. This step runs in its
		// own invokeAndWait, so any events it posts run before the selection task, which is queued
		// behind them.
		SwingUtilities.invokeAndWait(() -> table.getTree().makeVisible(new TreePath(node.getPath())));
		SwingUtilities.invokeAndWait(() -> {
			// The parent is selected first so that selecting the node is always a change and fires
			// the selection listeners, even when the node was already selected. A root node has no
			// parent, so passing one here throws a NullPointerException on the cast result.
			table.getTree().setSelectionPath(new TreePath(((SearchTreeNode) node.getParent()).getPath()));
			table.getTree().setSelectionPath(new TreePath(node.getPath()));
		});
	}

	/** Shows a tab of the main window and selects a node (after its parent) as clicks do. */
	static void select(int tab, BaseTreePanel tree, SearchTreeNode node) throws Exception
	{
		// The main window's tab is switched first, so the tree's panel is showing when rowOf
		// selects in it.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab));
		rowOf(tree.getTreeView(), node);
	}

	@Test
	void searchFieldSelectsAnIdAndReportsAnUnknownOne() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The id field has no name of its own, so it is found as the text field that shares a
		// parent container with the label whose text starts with the translated Search_Id term.
		// The label lookup runs again for each candidate field.
		JTextField search = ClientFixture.find(frame, JTextField.class, f -> f.getParent() == ClientFixture.find(frame, javax.swing.JLabel.class,
			l -> l.getText().startsWith(AppContext.translator.getTerm("label.Search_Id"))).getParent());
		// postActionEvent fires the field's action listeners as Enter does. invokeAndWait is
		// enough here because a known id opens no modal dialog.
		SwingUtilities.invokeAndWait(() -> { search.setText("us_10"); search.postActionEvent(); });
		BaseTreePanel users = AppContext.mainFrame.getUserTree().getTree();
		// The test expects id us_10 to land on the node named admin in the user tree. The lambda
		// reads the selection each time it is polled, and it would throw while nothing is
		// selected.
		ClientFixture.waitUntil(() -> "admin".equals(((TreeNodeData) ((SearchTreeNode) users.getTreeView().getTree().getLastSelectedPathComponent()).getUserObject()).getName()));
		// An unknown id opens a modal warning, and a modal dialog would block invokeAndWait until
		// it closes. invokeLater leaves the test thread free to find that warning and dispose of
		// it.
		SwingUtilities.invokeLater(() -> { search.setText("T_999"); search.postActionEvent(); });
		String missing = AppContext.translator.getTerm("warning.title.missing_object");
		// The warning is recognised by its translated title alone, so a different dialog with the
		// same title would also match.
		java.awt.Window warning = ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && missing.equals(((javax.swing.JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(warning::dispose);
	}

	@Test
	void customFieldsListTheirKindAndOpenInTheirEditor() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The field is inserted straight into the database for source type 11, the SUTs root
		// according to retypeCustomField's doc, with default 'true'.
		ClientFixture.update("INSERT INTO table_cust_boolean (cust_boolean_source_type, cust_boolean_name, cust_boolean_default_value) VALUES (11, 'Reviewed', 'true')");
		BaseTreePanel tree = AppContext.mainFrame.getSutTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			// Clearing the selection before selecting the root makes the root selection a change,
			// so the detail panel is rebuilt even if the root was already selected.
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getSutTree().getIndex());
			tree.getTreeView().getTree().clearSelection();
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		// The root's detail panel is built asynchronously, so the test polls until it becomes a
		// TabbedItemPanel before casting it.
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sutDetailPanel instanceof TabbedItemPanel);
		// the tab is licensed (CUSTOM_FIELDS, off): the panel is built as the licensed tab builds it
		CustomFieldsPanel[] built = new CustomFieldsPanel[1];
		// A lambda cannot assign a local variable, so the panel built on the event thread is
		// passed out through a one-element array.
		SwingUtilities.invokeAndWait(() -> built[0] = ((TabbedItemPanel) AppContext.mainFrame.sutDetailPanel).createCustomFieldsPanel((short) 11));
		CustomFieldsPanel fields = built[0];
		javax.swing.JTable table = fields.getTree().getTable().getTable();
		// Row 0 has to be the inserted field, with its name in model column 2 and its translated
		// type in column 3. This holds only while the seeded boolean is the first custom field row
		// for source type 11.
		assertEquals("Reviewed", table.getModel().getValueAt(0, 2).toString());
		assertEquals(AppContext.translator.getTerm("type.boolean"), table.getModel().getValueAt(0, 3).toString());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// After the row is selected, the table reports 3 as the selected type for this boolean
		// row.
		assertEquals(3, fields.getTree().getTable().getSelectedType());
		// The editor is a modal dialog, so it is opened with invokeLater and then found by
		// polling.
		SwingUtilities.invokeLater(() -> ActionHandler.showEditCustomField(fields, (short) 11));
		// The editor is recognised by a text field holding the field's name, and it is disposed
		// without submitting, so nothing is stored.
		ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, JTextField.class, f -> "Reviewed".equals(f.getText())) != null).dispose();
	}

	@Test
	void customFieldRetypedToANameTakenInItsNewTypeIsRefusedAndKept() throws Exception
	{
		ClientFixture.loggedIn();
		// A boolean field named Checked and a string field named Owner are seeded under the same
		// source type, so renaming Checked to Owner while retyping it to string collides with the
		// existing string field.
		ClientFixture.update("INSERT INTO table_cust_boolean (cust_boolean_source_type, cust_boolean_name, cust_boolean_default_value) VALUES (11, 'Checked', 'true')");
		ClientFixture.update("INSERT INTO table_cust_string (cust_string_source_type, cust_string_name) VALUES (11, 'Owner')");
		BaseTreePanel tree = AppContext.mainFrame.getSutTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getSutTree().getIndex());
			tree.getTreeView().getTree().clearSelection();
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sutDetailPanel instanceof TabbedItemPanel);
		CustomFieldsPanel[] built = new CustomFieldsPanel[1];
		SwingUtilities.invokeAndWait(() -> built[0] = ((TabbedItemPanel) AppContext.mainFrame.sutDetailPanel).createCustomFieldsPanel((short) 11));
		javax.swing.JTable table = built[0].getTree().getTable().getTable();
		SwingUtilities.invokeAndWait(() -> {
			// Selects the row whose name column is Checked. If no row matches, nothing is selected
			// and the editor then opens on whatever the table holds.
			for (int row = 0; row < table.getRowCount(); row++)
				if ("Checked".equals(table.getModel().getValueAt(row, 2).toString())) table.setRowSelectionInterval(row, row);
		});
		// The editor is opened with the value 2 here, as retypeCustomField also does, unlike the
		// 11 used when listing the fields.
		SwingUtilities.invokeLater(() -> ActionHandler.showEditCustomField(built[0], (short) 2));
		java.awt.Window d = ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, JTextField.class, f -> "Checked".equals(f.getText())) != null);
		String string = AppContext.translator.getTerm("type.string");
		SwingUtilities.invokeAndWait(() -> {
			ClientFixture.find(d, JTextField.class, f -> "Checked".equals(f.getText())).setText("Owner");
			// The type combo is the one whose items include the translated string term, and
			// choosing that term switches the field's type in the form.
			ClientFixture.find(d, javax.swing.JComboBox.class, c -> java.util.stream.IntStream.range(0, c.getItemCount()).anyMatch(i -> string.equals(String.valueOf(c.getItemAt(i))))).setSelectedItem(string);
		});
		// Submit is expected to raise a modal error, so it is clicked with clickLater to avoid
		// blocking the test thread.
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		String invalid = AppContext.translator.getTerm("error.title.Invalid_name");
		// The refusal is identified by the translated Invalid_name title. Closing it returns to
		// the editor, which is disposed next so it stores nothing.
		ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && invalid.equals(((javax.swing.JDialog) w).getTitle())).dispose();
		SwingUtilities.invokeAndWait(d::dispose);
		// Each name still appears exactly once in its own table: the refused change neither added
		// a second Owner string nor removed the Checked boolean.
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_cust_string WHERE cust_string_source_type = 11 AND cust_string_name = 'Owner'"));
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_cust_boolean WHERE cust_boolean_source_type = 11 AND cust_boolean_name = 'Checked'"));
	}

	/** The edit dialog of a custom field of the SUTs root (source type 11), opened on its row, with the type combo set to a type. */
	static java.awt.Window retypeCustomField(String name, String type) throws Exception
	{
		// These steps repeat the ones in the tests above: the SUT tab is shown, the root is
		// reselected so its panel is rebuilt, the custom fields panel is built on the event
		// thread, and the named row is selected.
		BaseTreePanel tree = AppContext.mainFrame.getSutTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getSutTree().getIndex());
			tree.getTreeView().getTree().clearSelection();
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sutDetailPanel instanceof TabbedItemPanel);
		CustomFieldsPanel[] built = new CustomFieldsPanel[1];
		SwingUtilities.invokeAndWait(() -> built[0] = ((TabbedItemPanel) AppContext.mainFrame.sutDetailPanel).createCustomFieldsPanel((short) 11));
		javax.swing.JTable table = built[0].getTree().getTable().getTable();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if (name.equals(table.getModel().getValueAt(row, 2).toString())) table.setRowSelectionInterval(row, row);
		});
		SwingUtilities.invokeLater(() -> ActionHandler.showEditCustomField(built[0], (short) 2));
		java.awt.Window d = ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, JTextField.class, f -> name.equals(f.getText())) != null);
		// The type is a translator key such as type.integer. The combo items are compared with the
		// key's translation, so the helper works in any language the translator loads.
		String term = AppContext.translator.getTerm(type);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(d, javax.swing.JComboBox.class, c -> java.util.stream.IntStream.range(0, c.getItemCount()).anyMatch(i -> term.equals(String.valueOf(c.getItemAt(i))))).setSelectedItem(term));
		// The dialog is returned without being submitted, so each caller chooses between
		// submitting and inspecting the rebuilt form.
		return d;
	}

	@Test
	void customFieldRetypedWithAnInvalidDefaultIsRefusedAndKept() throws Exception
	{
		ClientFixture.loggedIn();
		// The string field starts with an empty default, and the retype to integer is expected to
		// refuse it with an Invalid_format error.
		ClientFixture.update("INSERT INTO table_cust_string (cust_string_source_type, cust_string_name, cust_string_default_value) VALUES (11, 'Budget', '')");
		java.awt.Window d = retypeCustomField("Budget", "type.integer");
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		String invalid = AppContext.translator.getTerm("error.title.Invalid_format");
		ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && invalid.equals(((javax.swing.JDialog) w).getTitle())).dispose();
		SwingUtilities.invokeAndWait(d::dispose);
		assertEquals(List.of("1"), ClientFixture.column("SELECT COUNT(*) FROM table_cust_string WHERE cust_string_source_type = 11 AND cust_string_name = 'Budget'"));
		// Zero integer rows named Budget confirm that the refusal stored no half-converted field.
		assertEquals(List.of("0"), ClientFixture.column("SELECT COUNT(*) FROM table_cust_integer WHERE cust_integer_source_type = 11 AND cust_integer_name = 'Budget'"));
		// Removes the seeded field again once the assertions have passed.
		ClientFixture.update("DELETE FROM table_cust_string WHERE cust_string_name = 'Budget'");
	}

	@Test
	void customFieldWithAnAmpersandInItsDefaultShowsTheBooleanFormWhenRetyped() throws Exception
	{
		ClientFixture.loggedIn();
		// The default holds an ampersand so that rebuilding the form for a new type has to carry
		// that text through.
		ClientFixture.update("INSERT INTO table_cust_string (cust_string_source_type, cust_string_name, cust_string_default_value) VALUES (11, 'Motto', 'Tom & Jerry')");
		java.awt.Window d = retypeCustomField("Motto", "type.boolean");
		// the form is rebuilt as the boolean one, which holds no default text field
		ClientFixture.waitUntil(() -> ClientFixture.find(d, JTextField.class, f -> "Tom & Jerry".equals(f.getText())) == null && ClientFixture.find(d, JTextField.class, f -> "Motto".equals(f.getText())) != null);
		SwingUtilities.invokeAndWait(d::dispose);
		ClientFixture.update("DELETE FROM table_cust_string WHERE cust_string_name = 'Motto'");
	}

	@Test
	void folderDetailsAreEditedAndStored() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getUserTree().getTree();
		// Selects the Administrators folder of the user tree, going through its parent as a click
		// does.
		select(AppContext.mainFrame.getUserTree().getIndex(), tree, node(tree, "Administrators"));
		String details = AppContext.translator.getTerm("label.Details");
		// The tabbed pane holding a Details tab exists only once the folder's panel is built, so
		// it is polled for.
		JTabbedPane tabs = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(details) >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(details)));
		// The name field is found by its current text, which assumes no other field on the frame
		// shows Administrators.
		JTextField name = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTextField.class, f -> "Administrators".equals(f.getText())));
		SwingUtilities.invokeAndWait(() -> name.setText("Admins"));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		// The test expects the edited folder to be the row with folder_id 29. The value is read
		// right after the click, with no polling.
		assertEquals("Admins", ClientFixture.column("SELECT folder_name FROM table_folder WHERE folder_id = 29").get(0));
	}

	/** Clicks a folder button of the selected node's panel; the dialog it opens. */
	static javax.swing.JDialog dialog(JFrame frame, String action) throws Exception
	{
		// The tooltip comes from a term keyed by the action with element.folder as its argument:
		// create looks up tooltip.item._create with element.folder, and that result is the tooltip
		// searched for.
		String tip = AppContext.translator.getTerm("tooltip.item._" + action, "element.folder");
		// The button appears only once the selected node's panel is built, hence the polling.
		// clickLater is used because the dialog the button opens is modal.
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, tip)));
		// The first dialog holding a JButton is returned, and any such dialog that is already
		// showing would also match.
		return (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, javax.swing.JButton.class) != null);
	}

	/** In a dialog's tab (if any), checks (as a click on its box does) or else chooses (a click on its radio cell) the node of a type and name. */
	static void pick(java.awt.Window dialog, String tab, short type, String name, boolean check) throws Exception
	{
		// A null tab skips the switch, for dialogs whose tree sits directly in the dialog, as the
		// move dialog's does.
		if (tab != null) SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = ClientFixture.find(dialog, JTabbedPane.class);
			tabs.setSelectedIndex(tabs.indexOfTab(AppContext.translator.getTerm(tab)));
		});
		TreeTable table = ClientFixture.find(dialog, TreeTable.class);
		// The loop does not stop at the first match: every node with this type and name is checked
		// or has its radio cell edited.
		for (Enumeration e = ((SearchTreeNode) table.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			TreeNodeData data = (TreeNodeData) n.getUserObject();
			if (data.getType() == type && name.equals(data.getName())) {
				// Checking sets the select state to 2 directly on the node's data, which the
				// method's doc equates with clicking the box. This runs off the event thread and
				// bypasses the table's editor.
				if (check) data.setSelectState((short) 2);
				else SwingUtilities.invokeAndWait(() -> {
					table.getTree().makeVisible(new TreePath(n.getPath()));
					// The row is only valid after makeVisible. The columns are then scanned from 0
					// up to the first one whose editor is a RadioCellEditor.
					int row = table.getTree().getRowForPath(new TreePath(n.getPath())), column = 0;
					while (!(table.getCellEditor(row, column) instanceof RadioCellEditor)) column++;
					// editCellAt starts the radio editor on that cell, and that is how the dialog
					// sees the node chosen.
					table.editCellAt(row, column);
				});
			}
		}
	}

	/** A SUT folder of My Company stored under a parent folder (2: the company's top), the admins' group given; the SUT tree reloaded. */
	static String sutFolder(String name, int parent) throws Exception
	{
		// The parent is bound as a parameter and company_id is fixed at 2. folder_id is left to
		// the database to assign.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, company_id) VALUES (?, ?, 2)", parent, name);
		// The new row's id is read as MAX(folder_id), which is correct only while ids increase and
		// no other folder is inserted in between.
		String id = ClientFixture.column("SELECT MAX(folder_id) FROM table_folder").get(0);
		// Group 10 is linked to the folder, which the method's doc describes as giving it the
		// admins' group.
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (10, ?)", id);
		// The tree is reloaded so that a later node lookup finds the folder, which was written
		// behind the client's back.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		// The id is returned as the string column gives it, ready to bind into later queries.
		return id;
	}

	static BaseTreePanel suts()
	{
		// Reads the tree from the main frame on each call instead of holding on to one from before
		// a reload.
		return AppContext.mainFrame.getSutTree().getTree();
	}

	@Test
	void folderIsCreatedWithItsGroupsAfterAnEmptyName() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getSutTree().getTree();
		select(AppContext.mainFrame.getSutTree().getIndex(), tree, node(tree, "My Company"));
		// The create dialog opens with an empty name, which is left empty for the first Submit.
		javax.swing.JDialog d = dialog(frame, "create");
		// The group is ticked on the User groups tab, which leaves that tab selected.
		pick(d, "element.User_groups", (short) 33, "admins", true);
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		// Submitting the empty name is expected to open another dialog, the refusal, which is
		// closed so the create dialog can be used again.
		ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && w != d).dispose();
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = ClientFixture.find(d, JTabbedPane.class);
			// Switches back to the first tab, which is where the name field sits, because pick
			// left the groups tab selected.
			tabs.setSelectedIndex(0);
			// The first editable text field is taken to be the name.
			ClientFixture.find(d, JTextField.class, f -> f.isEditable()).setText("Servers");
		});
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		ClientFixture.waitUntil(() -> !d.isShowing());
		// The lookup checks that the folder went under parent 2 in company 2. get(0) throws if no
		// such row was stored.
		String id = ClientFixture.column("SELECT folder_id FROM table_folder WHERE folder_name = 'Servers' AND folder_id_2 = 2 AND company_id = 2").get(0);
		// Compares only the first group row, so it proves the ticked group was stored but not that
		// it was the only one.
		assertEquals("10", ClientFixture.column("SELECT usergroup_id FROM table_usergroup_folder WHERE folder_id = ?", id).get(0));
		// Waits until the reloaded SUT tree shows the new folder.
		ClientFixture.waitUntil(() -> node(suts(), "Servers") != null);
	}

	@Test
	void folderIsCopiedIntoAFolderOfItsCompany() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// Copied and Target both sit at the company's top. Inner is then nested under Copied so
		// that the copy has to bring a child along.
		String source = sutFolder("Copied", 2);
		sutFolder("Target", 2);
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, company_id) VALUES (?, 'Inner', 2)", source);
		// The reload is needed because Inner was inserted after sutFolder's own reload.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Copied"));
		javax.swing.JDialog d = dialog(frame, "copy");
		// The destination is chosen through its radio cell, while the groups below are ticked.
		pick(d, "label.Destination_folder", (short) 3, "Target", false);
		pick(d, "element.User_groups", (short) 33, "admins", true);
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		ClientFixture.waitUntil(() -> !d.isShowing());
		// Only rows newer than Inner are read, so they are the copies. If Copied, Target and Inner
		// get ids 40, 41 and 42, the copies get ids above 42, ordered as Copied (copy) and then
		// Inner (copy), both in company 2.
		assertEquals(java.util.List.of("Copied (copy):2", "Inner (copy):2"), ClientFixture.column("SELECT CONCAT(folder_name, ':', company_id) FROM table_folder"
			+ " WHERE folder_id > (SELECT MAX(folder_id) FROM table_folder WHERE folder_name = 'Inner') ORDER BY folder_id"));
	}

	@Test
	void folderIsMovedIntoAnotherFolder() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		sutFolder("Moved", 2);
		String target = sutFolder("Home", 2);
		// Moved is created before Home, and nodes are matched by name, so the order of creation
		// does not affect the lookup.
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Moved"));
		javax.swing.JDialog d = dialog(frame, "move");
		// The move dialog has no tabs, so null skips the tab switch and Home is chosen by its
		// radio cell.
		pick(d, null, (short) 3, "Home", false);
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		ClientFixture.waitUntil(() -> !d.isShowing());
		// The stored parent of Moved must be Home's id, which sutFolder returned.
		assertEquals(target, ClientFixture.column("SELECT folder_id_2 FROM table_folder WHERE folder_name = 'Moved'").get(0));
		// Compares node identities, so both lookups have to hit the same reloaded tree. The first
		// check guards against a null parent lookup.
		ClientFixture.waitUntil(() -> node(suts(), "Moved") != null && node(suts(), "Moved").getParent() == node(suts(), "Home"));
	}

	@Test
	void folderIsEmptiedThenDeleted() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		String folder = sutFolder("Old", 2);
		// A SUT is put inside the folder so that emptying it has something to remove.
		ClientFixture.update("INSERT INTO table_sut (folder_id, sut_name) VALUES (?, 'old sut')", folder);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Old"));
		javax.swing.JDialog d = dialog(frame, "empty");
		ClientFixture.clickLater(ClientFixture.button(d, "Submit"));
		ClientFixture.waitUntil(() -> !d.isShowing());
		// Emptying deletes the folder's SUTs, while the folder itself stays and is deleted next.
		assertEquals("0", ClientFixture.column("SELECT COUNT(*) FROM table_sut WHERE folder_id = ?", folder).get(0));
		// Old is selected again, through its parent, before the delete button is looked for.
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Old"));
		javax.swing.JDialog e = dialog(frame, "delete");
		ClientFixture.clickLater(ClientFixture.button(e, "Submit"));
		ClientFixture.waitUntil(() -> !e.isShowing());
		assertEquals("0", ClientFixture.column("SELECT COUNT(*) FROM table_folder WHERE folder_id = ?", folder).get(0));
		// Waits for the tree to drop the deleted folder.
		ClientFixture.waitUntil(() -> node(suts(), "Old") == null);
	}

	/** The name of the node the SUT tree shows selected. */
	static String selectedSut()
	{
		// Throws a NullPointerException while nothing is selected, so it is used inside polls that
		// only wait for a given name.
		return ((TreeNodeData) ((SearchTreeNode) suts().getTreeView().getTree().getLastSelectedPathComponent()).getUserObject()).getName();
	}

	@Test
	void historyGoesBackForwardAndToAPickedPage() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// Two sibling folders, each selected through My Company, fill the history.
		sutFolder("First", 2);
		sutFolder("Second", 2);
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "First"));
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Second"));
		// the pages: First, My Company (the parent, selected before Second), Second
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_history_previous")));
		// One step back lands on the parent that was selected just before Second.
		ClientFixture.waitUntil(() -> "My Company".equals(selectedSut()));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_history_next")));
		// One step forward returns to Second.
		ClientFixture.waitUntil(() -> "Second".equals(selectedSut()));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_history_selector")));
		javax.swing.JPopupMenu menu = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, javax.swing.JPopupMenu.class));
		// Counting from the end of the popup, the third-last item is the one clicked, and the test
		// expects it to be the First page.
		ClientFixture.click((javax.swing.AbstractButton) menu.getComponent(menu.getComponentCount() - 3));
		ClientFixture.waitUntil(() -> "First".equals(selectedSut()));
	}

	@Test
	void coverageChoiceKeepsTheRequirementTree() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// Parent 3 is the parent that the other requirement folders in this file also use. The
		// folder is linked to group 10 through the highest folder id.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Needs')");
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, MAX(folder_id) FROM table_folder");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree());
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "My Company"));
		String tests = AppContext.translator.getTerm("label.Coverage_tests");
		// The combo is recognised by a model containing the translated Coverage_tests term, so its
		// model must be a DefaultComboBoxModel for the cast to succeed.
		javax.swing.JComboBox combo = ClientFixture.find(frame, javax.swing.JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel) c.getModel()).getIndexOf(tests) >= 0);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(tests));
		// Choosing the tests source sets the shared coverageSourceMode to 3.
		assertEquals(3, AppContext.coverageSourceMode);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getRequirementTree().getIndex()));
		// The requirement tree still holds its own folder after the coverage source changed.
		ClientFixture.waitUntil(() -> node(AppContext.mainFrame.getRequirementTree().getTree(), "Needs") != null);
		// The requirement tree's table is still the one shown once its tab is selected.
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, TreeTable.class, t -> t.getTree() == AppContext.mainFrame.getRequirementTree().getTree().getTreeView().getTree()) != null);
	}

	@Test
	void campaignFolderStatisticsChartItsExploratorySessions() throws Exception
	{
		ClientFixture.loggedIn();
		// Parent 6 is also the parent that campaignContent passes for campaign folders.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (6, 'Explored')");
		String folder = ClientFixture.column("SELECT MAX(folder_id) FROM table_folder").get(0);
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (10, ?)", folder);
		// The session's tester is the user with the lowest id.
		ClientFixture.update("INSERT INTO table_expl (expl_name, folder_id, tester_id) SELECT 'tour', ?, MIN(user_id) FROM table_user", folder);
		// The session's data holds 40 and 60 as its percentages, 1200 as its cumulative runtime,
		// and revision 1.
		ClientFixture.update("INSERT INTO table_expl_data (expl_id, percent_setup, percent_exec, cumul_runtime, revision) SELECT MAX(expl_id), 40, 60, 1200, 1 FROM table_expl");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree());
		BaseTreePanel campaigns = AppContext.mainFrame.getCampaignTree().getTree();
		select(AppContext.mainFrame.getCampaignTree().getIndex(), campaigns, node(campaigns, "Explored"));
		// Both the detail panel and its chart panel are built asynchronously, so the poll waits
		// for both.
		ClientFixture.waitUntil(() -> AppContext.mainFrame.campaignDetailPanel instanceof ItemPanel && ((ItemPanel) AppContext.mainFrame.campaignDetailPanel).chartPanel != null);
		java.util.List<Integer> slices = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Container charts = ((ItemPanel) AppContext.mainFrame.campaignDetailPanel).chartPanel.getPanel();
			// Collects the item count of each pie chart in the order the components are laid out,
			// and skips every chart that is not a pie.
			for (java.awt.Component c : charts.getComponents()) {
				if (c instanceof org.jfree.chart.ChartPanel && ((org.jfree.chart.ChartPanel) c).getChart().getPlot() instanceof org.jfree.chart.plot.PiePlot)
					slices.add(((org.jfree.chart.plot.PiePlot) ((org.jfree.chart.ChartPanel) c).getChart().getPlot()).getDataset().getItemCount());
			}
		});
		// The list is compared in layout order, so charts that are reordered fail the test just as
		// changed counts do.
		assertEquals(java.util.List.of(4, 0, 1, 1), slices);
	}

	@Test
	void requirementRootShowsTraceabilityAndCoverage() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Traced')");
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, MAX(folder_id) FROM table_folder");
		// The requirement gets a data row at revision 1, and the tree appears to need that row to
		// show it.
		ClientFixture.update("INSERT INTO table_req_int (folder_id, requirement_name) SELECT MAX(folder_id), 'req A' FROM table_folder");
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, revision) SELECT MAX(requirement_id), 1 FROM table_req_int");
		// The test folder goes under parent 5 with category 2, as the other test folders in this
		// file do.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Tested', 2)");
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, MAX(folder_id) FROM table_folder");
		ClientFixture.update("INSERT INTO table_test (folder_id, test_name) SELECT MAX(folder_id), 'test A' FROM table_folder");
		// Links the newest requirement to the newest test, which are req A and test A.
		ClientFixture.update("INSERT INTO table_req_test (requirement_id, test_id) SELECT MAX(requirement_id), (SELECT MAX(test_id) FROM table_test) FROM table_req_int");
		// Both trees are reloaded in one task on the event thread, so the coverage is read after
		// both hold the new rows.
		SwingUtilities.invokeAndWait(() -> { AppContext.mainFrame.reloadTestTree(); AppContext.mainFrame.reloadRequirementTree(); });
		BaseTreePanel requirements = AppContext.mainFrame.getRequirementTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getRequirementTree().getIndex());
			requirements.getTreeView().getTree().clearSelection();
			// The root is reselected after clearing, so its panel with the matrix tab is rebuilt.
			requirements.getTreeView().getTree().setSelectionPath(new TreePath(requirements.getRootNode().getPath()));
		});
		String matrix = AppContext.translator.getTerm("label.Traceability_Matrix");
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(matrix) >= 0) != null);
		java.util.function.Function<TreeTable, String> names = t -> {
			StringBuilder b = new StringBuilder();
			// Joins the text of each visible row's node with semicolons: Root, Traced and req A
			// give "Root;Traced;req A;".
			for (int r = 0; r < t.getRowCount(); r++) b.append(t.getTree().getPathForRow(r).getLastPathComponent()).append(';');
			return b.toString();
		};
		JTabbedPane tabs = ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(matrix) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(matrix)));
		// Only the selected tab is searched, so the table belongs to the matrix and not to another
		// tab.
		TreeTable shown = ClientFixture.find((java.awt.Container) tabs.getSelectedComponent(), TreeTable.class);
		assertEquals("Root;Traced;req A;", names.apply(shown));
		org.jfree.chart.plot.Plot coverage = ((TabbedItemPanel) AppContext.mainFrame.requirementDetailPanel).testsCoveragePanel.getChart().getPlot();
		// The single requirement has a linked test, and the test expects the coverage dataset's
		// value at row 2, column 0 to be 100.
		assertEquals(100.0, ((org.jfree.chart.plot.CategoryPlot) coverage).getDataset().getValue(2, 0).doubleValue());
	}

	/** Opens the requirement search from the requirement root's toolbar and searches a text; the search's keyword field. */
	static JTextField searchRequirements(JFrame frame, String keywords) throws Exception
	{
		// Runs the generic search on the requirement tab with its element term.
		return search(frame, AppContext.mainFrame.getRequirementTree(), "element.requirements", keywords);
	}

	/** Opens the search of a tab's items (element term) from its root's toolbar and searches a text; the search's keyword field. */
	static JTextField search(JFrame frame, NodeBase tab, String items, String keywords) throws Exception
	{
		BaseTreePanel tree = tab.getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab.getIndex());
			// Clearing the selection first makes the root selection a change, so the root's
			// toolbar with the search button is rebuilt.
			tree.getTreeView().getTree().clearSelection();
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		// The tooltip term takes the element term as its argument, so a single key serves the
		// search of every tab.
		String tip = AppContext.translator.getTerm("tooltip.item._search", items);
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(frame, tip)));
		String keyword = AppContext.translator.getTerm("tooltip.search_keyword");
		// The search dialog is recognised by a field whose tooltip is the translated keyword term.
		java.awt.Window search = ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, JTextField.class, f -> keyword.equals(f.getToolTipText())) != null);
		JTextField text = ClientFixture.find(search, JTextField.class, f -> keyword.equals(f.getToolTipText()));
		// The search runs through the field's action listeners, as pressing Enter runs it.
		SwingUtilities.invokeAndWait(() -> { text.setText(keywords); text.postActionEvent(); });
		// Callers reach the dialog through getWindowAncestor and the search panel through the
		// field's action listeners.
		return text;
	}

	@Test
	void requirementSearchFindsByTextAndItsSavedSearchesStayLicensed() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Searched')");
		// Two requirements share a folder, so the keyword has to pick one of them.
		ClientFixture.update("INSERT INTO table_req_int (folder_id, requirement_name) SELECT MAX(folder_id), 'alpha one' FROM table_folder");
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, revision) SELECT MAX(requirement_id), 1 FROM table_req_int");
		ClientFixture.update("INSERT INTO table_req_int (folder_id, requirement_name) SELECT MAX(folder_id), 'beta two' FROM table_folder");
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, revision) SELECT MAX(requirement_id), 1 FROM table_req_int");
		JTextField text = searchRequirements(frame, "alpha");
		java.awt.Window search = SwingUtilities.getWindowAncestor(text);
		// The results table is polled until it has rows, because the search fills it
		// asynchronously.
		javax.swing.JTable results = ClientFixture.waitUntilFound(() -> ClientFixture.find(search, javax.swing.JTable.class, t -> t.getRowCount() > 0));
		assertEquals(1, results.getRowCount());
		// Column 1 holds a JLabel renderer value, and its text is the requirement's name.
		assertEquals("alpha one", ((javax.swing.JLabel) results.getValueAt(0, 1)).getText());
		// the saved searches' toolbar (new, open, save, save as, rename, delete) is licensed (PUBLIC_SEARCH_FILTERS, off)
		assertEquals(null, ClientFixture.button(search, AppContext.translator.getTerm("tooltip.saveas")));
		// The search dialog is disposed at the end so it cannot be found by later lookups.
		SwingUtilities.invokeAndWait(search::dispose);
	}

	@Test
	void everyTabShowsItsTreeTable() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		JTabbedPane tabs = AppContext.mainFrame.getTabbedPane();
		// Starts at tab 1, so tab 0 is not checked. Each remaining tab must show a tree table with
		// rows and more than one column.
		for (int i = 1; i < tabs.getTabCount(); i++) {
			int tab = i;
			SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tab));
			// find returns null if a tab has no tree table, and that makes the assertion's
			// evaluation throw.
			TreeTable tree = ClientFixture.find((java.awt.Container) tabs.getSelectedComponent(), TreeTable.class);
			// The message joins the tab's title and tooltip, so a failure names the tab.
			assertEquals(true, tree.getRowCount() > 0 && tree.getColumnCount() > 1, tabs.getTitleAt(tab) + tabs.getToolTipTextAt(tab));
		}
	}

	@Test
	void treesExpandAndCollapseAllAndOneByOne() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		String folder = sutFolder("Outer", 2);
		// Deep gives Outer a child, because a leaf cannot be expanded.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, company_id) VALUES (?, 'Deep', 2)", folder);
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		// The node is looked up on each poll, so the check follows the tree after a reload.
		java.util.function.BooleanSupplier expanded = () -> suts().getTreeView().getTree().isExpanded(new TreePath(node(suts(), "Outer").getPath()));
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.mainFrame.getSutTree().getIndex()));
		// The global expand and collapse buttons run first, then the ones on the tree's own
		// toolbar, each followed by a wait for the result.
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_expand_all")));
		ClientFixture.waitUntil(expanded);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.global_collapse_all")));
		ClientFixture.waitUntil(() -> !expanded.getAsBoolean());
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.expand_all")));
		ClientFixture.waitUntil(expanded);
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.collapse_all")));
		ClientFixture.waitUntil(() -> !expanded.getAsBoolean());
	}

	@Test
	void folderDescriptionIsEditedInBold() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		String folder = sutFolder("Described", 2);
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Described"));
		String details = AppContext.translator.getTerm("label.Details");
		JTabbedPane tabs = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(details) >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(details)));
		// the description opens in its editor (a database form's html item is in edit mode)
		javax.swing.JTextPane text = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, javax.swing.JTextPane.class));
		// Selects characters 0 to 6 of "strong words", which is the word strong.
		SwingUtilities.invokeAndWait(() -> { text.setText("strong words"); text.select(0, 6); });
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("tooltip.bold")));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		// The bold range is stored as tags around the selection: "strong words" with strong bolded
		// gives "[b]strong[/b] words".
		assertEquals("[b]strong[/b] words", ClientFixture.column("SELECT folder_description FROM table_folder WHERE folder_id = ?", folder).get(0));
	}

	@Test
	void dashboardJumpsToATestToAuthor() throws Exception
	{
		ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Mine', 2)");
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, MAX(folder_id) FROM table_folder");
		// The test is authored by the current user, who is the one the dashboard lists tests for.
		ClientFixture.update("INSERT INTO table_test (folder_id, test_name, author_id) SELECT MAX(folder_id), 'to write', ? FROM table_folder", AppContext.currentUserId);
		// The test gets one case before the dashboard is reloaded.
		ClientFixture.update("INSERT INTO table_case (test_id, testcase_name) SELECT MAX(test_id), 'step' FROM table_test");
		SwingUtilities.invokeAndWait(() -> { AppContext.mainFrame.reloadTestTree(); AppContext.mainFrame.reloadDashboardTree(); });
		BaseTreePanel dashboard = AppContext.mainFrame.getDashboardTree().getTree();
		// Selecting the dashboard entry is expected to switch to the test tab.
		select(AppContext.mainFrame.getDashboardTree().getIndex(), dashboard, node(dashboard, "to write"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.getTabbedPane().getSelectedIndex() == AppContext.mainFrame.getTestTree().getIndex());
		BaseTreePanel tests = AppContext.mainFrame.getTestTree().getTree();
		// The jump has to select the same node object that the test tree holds for "to write".
		ClientFixture.waitUntil(() -> tests.getTreeView().getTree().getLastSelectedPathComponent() == node(tests, "to write"));
	}

	@Test
	void dashboardShowsTheHoursDoneOfATaskIAmWorkingOn() throws Exception
	{
		ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_project (folder_id, project_name) VALUES (10, 'Planned')");
		// The sprint belongs to the newest project, which is the one just inserted.
		ClientFixture.update("INSERT INTO table_sprint (sprint_name, project_id) SELECT 'Now', MAX(project_id) FROM table_project");
		ClientFixture.update("INSERT INTO table_task (folder_id, task_name, estimated) VALUES (9, 'Parser', 1)");
		// Links the newest sprint and task with 30 and the current user. The rows are inserted
		// positionally, without column names.
		ClientFixture.update("INSERT INTO table_sprint_task SELECT MAX(s.sprint_id), MAX(t.task_id), 30, ? FROM table_sprint s, table_task t", AppContext.currentUserId);
		SwingUtilities.invokeAndWait(AppContext.mainFrame::reloadDashboardTree);
		// The node is built by the reload before the rows are deleted.
		SearchTreeNode task = node(AppContext.mainFrame.getDashboardTree().getTree(), "Parser");
		// Deleting the project and the task afterwards leaves the value read below on the node
		// that was already built.
		ClientFixture.update("DELETE FROM table_project WHERE project_name = 'Planned'");
		ClientFixture.update("DELETE FROM table_task WHERE task_name = 'Parser'");
		// 30 % of a one-day task: 7.2 of its 24 hours
		assertEquals(7.2, ((DefectNode) task.getUserObject()).getCompleted(), 0.001);
	}

	/** The SUT panel's attachment list with a row of the given name selected; its panel once shown. */
	static AttachmentPanel attachmentRow(String name) throws Exception
	{
		// The attachment list is polled until its panel is showing, because the tab builds it
		// asynchronously.
		ClientFixture.waitUntil(() -> ((SutViewPanel) AppContext.mainFrame.sutDetailPanel).attachmentsPanel.getPanel().isShowing());
		AttachmentPanel list = ((SutViewPanel) AppContext.mainFrame.sutDetailPanel).attachmentsPanel;
		javax.swing.JTable table = list.directView.getTable().getTable();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if (name.equals(table.getModel().getValueAt(row, 1))) table.setRowSelectionInterval(row, row);
		});
		// The panel is returned so callers can search its buttons for the selected row.
		return list;
	}

	@Test
	void attachmentLockedByAdminIsCommittedOrUnlockedFromItsList() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		String folder = sutFolder("Attached", 2);
		ClientFixture.update("INSERT INTO table_sut (folder_id, sut_name) VALUES (?, 'with files')", folder);
		int sut = Integer.parseInt(ClientFixture.column("SELECT MAX(sut_id) FROM table_sut").get(0));
		// The SUT gets version 1.0 as a data row.
		ClientFixture.update("INSERT INTO table_sut_data (sut_id, sut_version, date_submitted) VALUES (?, '1.0', NOW())", sut);
		// Both files are created in the temporary directory and removed when the JVM exits.
		java.io.File first = java.io.File.createTempFile("first", ".txt"), second = java.io.File.createTempFile("second", ".txt");
		for (java.io.File f : new java.io.File[] { first, second }) {
			f.deleteOnExit();
			java.nio.file.Files.write(f.toPath(), "draft".getBytes());
			// Each file is uploaded with the value 11 as the SUT's first revision.
			AttachmentUtils.uploadAttachment((short) 11, sut, f, false);
		}
		// The tree is reloaded so the SUT and its attachments are shown.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadSutTree());
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "with files"));
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sutDetailPanel instanceof SutViewPanel);
		String tab = AppContext.translator.getTerm("label.Attachments");
		JTabbedPane tabs = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		String lock = AppContext.translator.getTerm("tooltip.item._download_and_lock", "element.attachment");
		String commit = AppContext.translator.getTerm("tooltip.item._commit_and_unlock", "element.attachment");
		String unlock = AppContext.translator.getTerm("tooltip.item._unlock", "element.attachment");
		// COALESCE turns an unlocked row into '-', so a NULL and a cleared lock read the same.
		String locks = "SELECT COALESCE(locked_by, '-') FROM table_sut_attach WHERE attachment_name = ?";
		// Each row is selected before its lock button is clicked, because the button acts on the
		// selected row.
		ClientFixture.click(ClientFixture.button(attachmentRow(first.getName()).getPanel(), lock));
		ClientFixture.click(ClientFixture.button(attachmentRow(second.getName()).getPanel(), lock));
		// Both rows hold locked_by 10. The query has no ORDER BY, which does not matter here
		// because the values are equal.
		assertEquals(java.util.List.of("10", "10"), ClientFixture.column("SELECT COALESCE(locked_by, '-') FROM table_sut_attach WHERE sut_id = ?", sut));

		// the first, edited, is committed as revision 2 and unlocked
		java.nio.file.Files.write(first.toPath(), "final".getBytes());
		AttachmentPanel list = attachmentRow(first.getName());
		ClientFixture.click(ClientFixture.enabledButton(list.getPanel(), commit));
		// Sorting by the first column gives revisions 1 and 2: the upload and the commit of the
		// edited file.
		assertEquals(java.util.List.of("1", "2"), ClientFixture.column("SELECT d.revision FROM table_sut_attach_data d, table_sut_attach a WHERE d.attachment_id = a.attachment_id AND a.attachment_name = ? ORDER BY 1", first.getName()));
		assertEquals("-", ClientFixture.column(locks, first.getName()).get(0));

		// the second is unlocked as it was
		AttachmentPanel other = attachmentRow(second.getName());
		ClientFixture.click(ClientFixture.enabledButton(other.getPanel(), unlock));
		assertEquals("-", ClientFixture.column(locks, second.getName()).get(0));
		// Unlocking adds no revision, so the second file keeps only revision 1.
		assertEquals(java.util.List.of("1"), ClientFixture.column("SELECT d.revision FROM table_sut_attach_data d, table_sut_attach a WHERE d.attachment_id = a.attachment_id AND a.attachment_name = ?", second.getName()));
	}

	@Test
	void goToIdOpensAFolderInItsTreeAndATestCaseUnderItsTest() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The first folder is the wanted requirement folder, and its id is read before the next
		// insert raises the maximum.
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Wanted')");
		String folder = ClientFixture.column("SELECT MAX(folder_id) FROM table_folder").get(0);
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Suite', 2)");
		// Both folders are linked to group 10 by their names.
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, folder_id FROM table_folder WHERE folder_name IN ('Wanted', 'Suite')");
		ClientFixture.update("INSERT INTO table_test (folder_id, test_name, author_id) SELECT MAX(folder_id), 'checked', ? FROM table_folder", AppContext.currentUserId);
		// The two cases get indexes 1 and 2, so the second step comes after the first.
		ClientFixture.update("INSERT INTO table_case (test_id, testcase_name, testcase_index) SELECT MAX(test_id), 'first step', 1 FROM table_test");
		ClientFixture.update("INSERT INTO table_case (test_id, testcase_name, testcase_index) SELECT MAX(test_id), 'second step', 2 FROM table_test");
		String second = ClientFixture.column("SELECT case_id FROM table_case WHERE testcase_name = 'second step'").get(0);
		// Only the second step gets a data row, linked to it as the newest data row.
		ClientFixture.update("INSERT INTO table_case_data (testcase_steps, editor_type, date_submitted) VALUES ('<object type=\"root\"/>', 1, NOW())");
		ClientFixture.update("INSERT INTO table_case_case_data (case_id, data_id) SELECT ?, MAX(data_id) FROM table_case_data", second);
		SwingUtilities.invokeAndWait(() -> { AppContext.mainFrame.reloadRequirementTree(); AppContext.mainFrame.reloadTestTree(); });
		JTextField search = ClientFixture.find(frame, JTextField.class, f -> f.getParent() == ClientFixture.find(frame, javax.swing.JLabel.class,
			l -> l.getText().startsWith(AppContext.translator.getTerm("label.Search_Id"))).getParent());
		// An fl_ id opens a folder, and here it is expected to land on the requirement tab.
		SwingUtilities.invokeLater(() -> { search.setText("fl_" + folder); search.postActionEvent(); });
		BaseTreePanel requirements = AppContext.mainFrame.getRequirementTree().getTree();
		// Polls until both the tab and the selected node match.
		ClientFixture.waitUntil(() -> AppContext.mainFrame.getTabbedPane().getSelectedIndex() == AppContext.mainFrame.getRequirementTree().getIndex()
			&& requirements.getTreeView().getTree().getLastSelectedPathComponent() == node(requirements, "Wanted"));
		// A tc_ id is expected to select the case's test in the test tree and the case in that
		// test's case panel.
		SwingUtilities.invokeLater(() -> { search.setText("tc_" + second); search.postActionEvent(); });
		TestTreeBuilder tests = (TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree();
		ClientFixture.waitUntil(() -> AppContext.mainFrame.getTabbedPane().getSelectedIndex() == AppContext.mainFrame.getTestTree().getIndex()
			&& tests.getTreeView().getTree().getLastSelectedPathComponent() == node(tests, "checked"));
		// The check reads the case panel's selection each time, so it can be polled and then
		// checked again.
		java.util.function.BooleanSupplier caseSelected = () -> {
			Object selected = tests.getTestCasePanel().getTree().getTreeView().getTree().getLastSelectedPathComponent();
			return selected != null && "second step".equals(((TreeNodeData) ((SearchTreeNode) selected).getUserObject()).getName());
		};
		ClientFixture.waitUntil(caseSelected);
		// the case stays selected once the events queued by the search have run
		SwingUtilities.invokeAndWait(() -> { });
		// The case must still be selected once the queue has run, and not only briefly while it
		// ran.
		assertTrue(caseSelected.getAsBoolean());
	}

	/** Clicks a button of a window by its tooltip; the modal dialog it opens, other than the given ones. */
	static javax.swing.JDialog opened(java.awt.Container in, String tip, java.awt.Window... not) throws Exception
	{
		// The button appears only once its panel is built, and clickLater keeps the modal dialog
		// it opens from blocking.
		ClientFixture.clickLater(ClientFixture.waitUntilFound(() -> ClientFixture.button(in, tip)));
		// The match skips the container, the dialogs passed in as not, and any message dialog, so
		// an open owner or an error box is not taken for the new dialog.
		return (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).isModal()
			&& w != in && !java.util.Arrays.asList(not).contains(w) && ClientFixture.find(w, javax.swing.JOptionPane.class) == null);
	}

	/** The Create Campaign dialog of a new campaign folder, on its Content tab. */
	static javax.swing.JDialog campaignContent(JFrame frame, String folder) throws Exception
	{
		// The folder is created through the DAO with parent 6 and an empty third argument.
		ServiceRegistry.getUserGroupDao().insertFolder(folder, "6", "");
		// The campaign tree is reloaded with false as its argument.
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadCampaignTree(false));
		BaseTreePanel campaigns = AppContext.mainFrame.getCampaignTree().getTree();
		select(AppContext.campaignTabIndex, campaigns, node(campaigns, folder));
		// The campaign create dialog is modal and is found by opened.
		javax.swing.JDialog d = opened(frame, AppContext.translator.getTerm("tooltip.item._create", "element.campaign"));
		String content = AppContext.translator.getTerm("label.Content");
		SwingUtilities.invokeAndWait(() -> {
			// Only the pane that has a Content tab is searched, so the dialog's other tabbed panes
			// are ignored.
			JTabbedPane tabs = ClientFixture.find(d, JTabbedPane.class, t -> t.indexOfTab(content) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(content));
		});
		return d;
	}

	/** The operators of a filter tree, depth first. */
	static java.util.List<String> operators(javax.swing.JDialog filter)
	{
		java.util.List<String> found = new java.util.ArrayList<>();
		// Parents come before their children in this walk, so operators are listed from the top
		// down.
		for (Enumeration e = ((SearchTreeNode) ClientFixture.find(filter, TreeTable.class).getTree().getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();) {
			FilterTreeNodeData data = (FilterTreeNodeData) ((SearchTreeNode) e.nextElement()).getUserObject();
			// Nodes whose data type is 14 are counted as operators.
			if (data.getType() == 14) found.add(data.getName());
		}
		return found;
	}

	@Test
	void filterGetsLogicalNodesAndIsSavedTwiceThenReopened() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		javax.swing.JDialog create = campaignContent(frame, "Filtered");
		javax.swing.JDialog filter = opened(create, AppContext.translator.getTerm("tooltip.preset_filter_settings"));
		TreeTable table = ClientFixture.find(filter, TreeTable.class);
		// Row 0 is selected so the add buttons act on the filter's root.
		SwingUtilities.invokeAndWait(() -> { table.getTree().clearSelection(); table.getTree().setSelectionRow(0); });
		// Each operator's add button is looked up by a tooltip term whose argument is keyed by the
		// operator's name.
		for (String op : new String[] { "and", "or" }) {
			String tip = AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_" + op);
			ClientFixture.click(ClientFixture.enabledButton(filter, tip));
		}
		assertEquals(2, operators(filter).size());
		// saved as "first", then with a not below the or as "second"
		javax.swing.JDialog name = opened(filter, AppContext.translator.getTerm("tooltip.saveas"), create);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(name, JTextField.class).setText("first"));
		ClientFixture.click(ClientFixture.button(name, "Submit"));
		ClientFixture.waitUntil(() -> !name.isShowing());
		ClientFixture.click(ClientFixture.button(filter, AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_not")));
		// Adding the not makes three operators before the second save.
		assertEquals(3, operators(filter).size());
		javax.swing.JDialog name2 = opened(filter, AppContext.translator.getTerm("tooltip.saveas"), create);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(name2, JTextField.class).setText("second"));
		ClientFixture.click(ClientFixture.button(name2, "Submit"));
		ClientFixture.waitUntil(() -> !name2.isShowing());
		// Save as stores the filter once its chooser is closed
		ClientFixture.waitUntil(() -> java.util.List.of("first", "second").equals(DefectJobsTest.rows("SELECT filter_description FROM table_filter WHERE filter_data LIKE '%operator%' ORDER BY filter_id")));
		// "first" opened again: its two operators come back
		javax.swing.JDialog open = opened(filter, AppContext.translator.getTerm("tooltip.open"), create);
		javax.swing.JComboBox choice = ClientFixture.find(open, javax.swing.JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			// Selects the saved filter whose description is first. The items must be
			// SavedQueryData for the cast.
			for (int i = 0; i < choice.getItemCount(); i++)
				if ("first".equals(((SavedQueryData) choice.getItemAt(i)).getDescription())) choice.setSelectedIndex(i);
		});
		ClientFixture.click(ClientFixture.button(open, "Submit"));
		// Reopening first replaces the three operators with the two saved in first.
		ClientFixture.waitUntil(() -> !open.isShowing() && operators(filter).size() == 2);
		// The filter dialog and its create dialog are disposed together.
		SwingUtilities.invokeAndWait(() -> { filter.dispose(); create.dispose(); });
	}

	@Test
	void filterConditionWithAnAmpersandInItsValueIsReadBack() throws Exception
	{
		// the condition "name equals Tom & Jerry" as the filter panel saves it, then reads it back
		NodeTriple saved = new NodeTriple(new Operand((short) 0, (short) 0, "name"), new ComparatorType((short) 6), new Operand((short) 0, "Tom & Jerry"));
		// The root tag, the condition and the closing tag make a whole document, which the factory
		// can then parse.
		String xml = XmlObjectCodec.rootOpenTag() + XmlObjectCodec.expressionXml(saved) + XmlObjectCodec.closeObjectTag();
		// The condition is the first child of the document element.
		org.w3c.dom.Node condition = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml).getDocumentElement().getFirstChild();
		// The value read back must still be "Tom & Jerry", which proves the ampersand survived
		// both the write and the read.
		assertEquals("Tom & Jerry", XmlObjectCodec.parseFilterNode(condition).getExpression().getThird().getInputValue());
	}

	@Test
	void formWithAPercentageItemIsWrittenAndReadBack() throws Exception
	{
		// a launcher configuration form holding four shares, written as its forms are saved, then read back
		String form = "<form name=\"Time\"><formItem type=\"percentage_multiple\" id=\"0\" name=\"Time spent\" value=\"\" readOnly=\"false\" min=\"0\" max=\"100\""
			+ " title1=\"Setup\" value1=\"70\" title2=\"Run\" value2=\"20\" title3=\"Report\" value3=\"10\" title4=\"Other\" value4=\"0\"/></form>";
		// The parsed form is written again with formToXml, as its forms are saved.
		String xml = XmlObjectCodec.formToXml(new Form(null, null, com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(form).getFirstChild()));
		FormItem item = new Form(null, null, com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml).getFirstChild()).getItems()[0];
		// Titles and values are numbered from 1 in the XML, while getStringValue counts from 0, so
		// index 2 gives the third share: "Report" and 10 give "Report 10".
		assertEquals("Report 10", ((PercentageSliderPanel) item.getHandler()).thirdLabel.getText() + " " + item.getHandler().getStringValue(2));
	}

	/** Runs a saved-search action of the search panel as its toolbar button does; the name or search chooser it opens. */
	static javax.swing.JDialog chooser(Runnable action, java.awt.Window search) throws Exception
	{
		// The action opens a modal chooser, so it is posted with invokeLater.
		SwingUtilities.invokeLater(action);
		// The chooser is the modal dialog that is not the search itself.
		return (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).isModal() && w != search);
	}

	@Test
	void requirementSearchIsSavedOpenedRenamedAndDeleted() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_filter (filter_description, filter_data) VALUES ('a filter', '<object type=\"root\"/>')");
		JTextField text = searchRequirements(frame, "alpha");
		java.awt.Window search = SwingUtilities.getWindowAncestor(text);
		// the saved searches' toolbar is licensed (PUBLIC_SEARCH_FILTERS, off): its actions are run on the panel as its buttons run them
		RequirementSearchPanel panel = (RequirementSearchPanel) java.util.Arrays.stream(text.getActionListeners()).filter(l -> l instanceof RequirementSearchPanel).findFirst().get();
		// a custom field condition, as the licensed (CUSTOM_FIELDS, off) box of a boolean field adds it
		ClientFixture.update("INSERT INTO table_cust_boolean (cust_boolean_source_type, cust_boolean_name) VALUES (4, 'Searched flag')");
		// The condition needs the new field's id, which is read back as the highest boolean field
		// id.
		int flag = Integer.parseInt(ClientFixture.column("SELECT MAX(cust_boolean_id) FROM table_cust_boolean").get(0));
		// Writes to the shared selectedCustomFields vector, which the panel reads when it saves.
		AppContext.selectedCustomFields.add(new com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor(flag, (short) 3, new CheckBoxFormField("1", false)));
		// onClose opens the name chooser for saving.
		javax.swing.JDialog name = chooser(panel::onClose, search);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(name, JTextField.class).setText("alphas"));
		ClientFixture.click(ClientFixture.button(name, "Submit"));
		// Saveas stores the search and its conditions once its chooser is closed
		ClientFixture.waitUntil(() -> java.util.List.of("alphas:4").equals(DefectJobsTest.rows("SELECT CONCAT(search_name, ':', type) FROM table_search")));

		// The keyword is changed and searched, so reopening has to bring alpha back.
		SwingUtilities.invokeAndWait(() -> { text.setText("beta"); text.postActionEvent(); });
		javax.swing.JDialog open = chooser(panel::onStop, search);
		// The open chooser preselects the one saved search.
		assertEquals("alphas", ((SavedQueryData) ClientFixture.find(open, javax.swing.JComboBox.class).getSelectedItem()).getDescription());
		ClientFixture.click(ClientFixture.button(open, "Submit"));
		ClientFixture.waitUntil(() -> "alpha".equals(text.getText()));
		// Holds exactly one entry, so reopening leaves no duplicate beside the condition already
		// held. With flag 42, the entry reads "42:3:1".
		assertEquals(java.util.List.of(flag + ":3:1"), AppContext.selectedCustomFields.stream().map(f -> {
			com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor d = (com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor) f;
			return d.id + ":" + d.type + ":" + d.valueField.getStringValue(); }).toList());

		// onSave opens the chooser that renames the saved search.
		javax.swing.JDialog rename = chooser(panel::onSave, search);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(rename, JTextField.class).setText("alpha only"));
		ClientFixture.click(ClientFixture.button(rename, "Submit"));
		ClientFixture.waitUntil(() -> java.util.List.of("alpha only").equals(DefectJobsTest.rows("SELECT search_name FROM table_search")));
		// onReset runs on the event thread and leaves table_search empty.
		SwingUtilities.invokeAndWait(panel::onReset);
		assertEquals(java.util.List.of(), ClientFixture.column("SELECT search_name FROM table_search"));
		// with no saved search left, Submit of the open chooser closes it
		javax.swing.JDialog none = chooser(panel::onStop, search);
		ClientFixture.click(ClientFixture.button(none, "Submit"));
		ClientFixture.waitUntil(() -> !none.isShowing());
		SwingUtilities.invokeAndWait(search::dispose);
	}

	@Test
	void savedSearchWithAnAmpersandReopensWithItsText() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// The keyword holds an ampersand and angle brackets, and all of them must survive the
		// save.
		JTextField text = searchRequirements(frame, "R&D <draft>");
		java.awt.Window search = SwingUtilities.getWindowAncestor(text);
		RequirementSearchPanel panel = (RequirementSearchPanel) java.util.Arrays.stream(text.getActionListeners()).filter(l -> l instanceof RequirementSearchPanel).findFirst().get();
		javax.swing.JDialog name = chooser(panel::onClose, search);
		SwingUtilities.invokeAndWait(() -> ClientFixture.find(name, JTextField.class).setText("r and d"));
		ClientFixture.click(ClientFixture.button(name, "Submit"));
		ClientFixture.waitUntil(() -> java.util.List.of("r and d").equals(DefectJobsTest.rows("SELECT search_name FROM table_search")));
		// The keyword is changed before reopening, so only the saved search can restore it.
		SwingUtilities.invokeAndWait(() -> { text.setText("beta"); text.postActionEvent(); });
		javax.swing.JDialog open = chooser(panel::onStop, search);
		ClientFixture.click(ClientFixture.button(open, "Submit"));
		ClientFixture.waitUntil(() -> !open.isShowing());
		// The empty task runs after the events queued by the reopening, so the text is read after
		// they have set it.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("R&D <draft>", text.getText());
		// Removes the saved search before the dialog closes.
		SwingUtilities.invokeAndWait(panel::onReset);
		SwingUtilities.invokeAndWait(search::dispose);
	}

	@Test
	void savedTestTaskAndDefectSearchesReopenWithTheirCustomFieldCondition() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// A single string field serves all three searches.
		ClientFixture.update("INSERT INTO table_cust_string (cust_string_source_type, cust_string_name) VALUES (7, 'Searched text')");
		int field = Integer.parseInt(ClientFixture.column("SELECT MAX(cust_string_id) FROM table_cust_string").get(0));
		// Each row holds the tab, its element term, the condition vector that its search panel
		// reads, and the type that table_search is expected to store for that search.
		Object[][] searches = { { AppContext.mainFrame.getTestTree(), "element.tests", AppContext.customFieldCriteria, "7" },
				{ AppContext.mainFrame.getProjectTree(), "element.tasks", AppContext.selectedCustomFields, "6" },
				{ AppContext.mainFrame.getDefectTree(), "element.defects", AppContext.customFieldFilter, "9" } };
		for (Object[] s : searches) {
			// An empty keyword is given, so the custom field condition is all the saved search
			// carries.
			JTextField text = search(frame, (NodeBase) s[0], (String) s[1], "");
			java.awt.Window search = SwingUtilities.getWindowAncestor(text);
			// Each search panel is found as the ViewListener among the field's listeners.
			ViewListener panel = (ViewListener) java.util.Arrays.stream(text.getActionListeners()).filter(l -> l instanceof ViewListener).findFirst().get();
			// a string field's condition, as the licensed (CUSTOM_FIELDS, off) box adds it; Save as and Open of the licensed toolbar run on the panel
			java.util.Vector conditions = (java.util.Vector) s[2];
			// The condition pairs the field with type 1 and the text needle.
			conditions.add(new com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor(field, (short) 1, new TextInputField("needle", false)));
			javax.swing.JDialog name = chooser(panel::onClose, search);
			SwingUtilities.invokeAndWait(() -> ClientFixture.find(name, JTextField.class).setText("with " + s[1]));
			ClientFixture.click(ClientFixture.button(name, "Submit"));
			// Polls until the condition's row is stored for this search type.
			ClientFixture.waitUntil(() -> !DefectJobsTest.rows("SELECT c.value FROM table_search s, table_search_cust_string c WHERE s.search_id = c.search_id AND s.type = " + s[3]).isEmpty());
			// The vector is emptied, so the condition has to come back from the database when the
			// search is reopened.
			SwingUtilities.invokeAndWait(conditions::clear);
			javax.swing.JDialog open = chooser(panel::onStop, search);
			ClientFixture.click(ClientFixture.button(open, "Submit"));
			// Returns null until the vector fills, then the descriptors as text: field 5 gives
			// "[5:1:needle]".
			String reopened = ClientFixture.waitUntilFound(() -> conditions.isEmpty() ? null : conditions.stream().map(f -> {
				com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor d = (com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor) f;
				return d.id + ":" + d.type + ":" + d.valueField.getStringValue(); }).toList().toString());
			// The failure message names which search failed.
			assertEquals("[" + field + ":1:needle]", reopened, (String) s[1]);
			// The saved search is deleted and the dialog closed before the next search runs.
			SwingUtilities.invokeAndWait(panel::onReset);
			SwingUtilities.invokeAndWait(search::dispose);
		}
		// Removes the shared field after all three searches.
		ClientFixture.update("DELETE FROM table_cust_string WHERE cust_string_id = ?", field);
	}

	@Test
	void testSearchOffersTheCustomFieldsOfTheTestsRoot() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		// fields of the Tests root's Custom fields tab (source type 7) and one of another source type
		ClientFixture.update("INSERT INTO table_cust_boolean (cust_boolean_source_type, cust_boolean_name) VALUES (7, 'Automated')");
		ClientFixture.update("INSERT INTO table_cust_integer (cust_integer_source_type, cust_integer_name) VALUES (7, 'Steps count')");
		// The field of source type 6 must not be offered by the test search.
		ClientFixture.update("INSERT INTO table_cust_string (cust_string_source_type, cust_string_name) VALUES (6, 'Not a test field')");
		JTextField text = search(frame, AppContext.mainFrame.getTestTree(), "element.tests", "");
		// The search panel is found among the field's action listeners as a ListenedComponent.
		ListenedComponent panel = (ListenedComponent) java.util.Arrays.stream(text.getActionListeners()).filter(l -> l instanceof ListenedComponent).findFirst().get();
		// the box is licensed (CUSTOM_FIELDS, off): built as the search's licensed box builds it, from the test search's fields
		java.util.Vector boxes = new java.util.Vector();
		// Fills the boxes vector with one checkbox for each field that ActionHandler.customFields
		// returns for 7. The hashtable and the text are passed empty.
		SwingUtilities.invokeAndWait(() -> FilterUtils.createCustomFieldsPanel(panel, ActionHandler.customFields((short) 7), boxes, new java.util.Hashtable(), ""));
		// The names are sorted, so the order of the boxes does not matter.
		assertEquals(java.util.List.of("Automated", "Steps count"), boxes.stream().map(b -> ((javax.swing.JCheckBox) b).getText()).sorted().toList());
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(text)::dispose);
		// Deletes the seeded fields of both source types from all three tables.
		for (String kind : new String[] { "boolean", "integer", "string" })
			ClientFixture.update("DELETE FROM table_cust_" + kind + " WHERE cust_" + kind + "_source_type IN (6, 7)");
	}

	/** The items of a type the tree of a dialog shows. */
	static java.util.List<String> shown(javax.swing.JDialog dialog, int type)
	{
		java.util.List<String> names = new java.util.ArrayList<>();
		// Parents come before their children in this walk, and every node of the given type is
		// listed.
		for (Enumeration e = ((SearchTreeNode) ClientFixture.find(dialog, TreeTable.class).getTree().getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();) {
			TreeNodeData data = (TreeNodeData) ((SearchTreeNode) e.nextElement()).getUserObject();
			if (data.getType() == type) names.add(data.getName());
		}
		return names;
	}

	static java.util.List<String> shownTests(javax.swing.JDialog dialog)
	{
		// Passes type 6 to shown.
		return shown(dialog, 6);
	}

	@Test
	void inheritanceToggleShowsTheTestsAndRequirementsOfTheChosenSut() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name) VALUES (3, 'Needs of the SUT')");
		ClientFixture.update("INSERT INTO table_req_int (folder_id, requirement_name) SELECT MAX(folder_id), 'must add' FROM table_folder");
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, revision) SELECT MAX(requirement_id), 1 FROM table_req_int");
		ClientFixture.update("INSERT INTO table_folder (folder_id_2, folder_name, category_id) VALUES (5, 'Inherited', 2)");
		// Both folders are linked to group 10 by their names.
		ClientFixture.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT 10, folder_id FROM table_folder WHERE folder_name IN ('Needs of the SUT', 'Inherited')");
		for (String test : new String[] { "adds", "subtracts" })
			ClientFixture.update("INSERT INTO table_test (folder_id, test_name, author_id) SELECT MAX(folder_id), ?, ? FROM table_folder", test, AppContext.currentUserId);
		// Only adds is linked to must add, so the SUT's requirement reaches only that test.
		ClientFixture.update("INSERT INTO table_req_test (requirement_id, test_id) SELECT r.requirement_id, t.test_id FROM table_req_int r, table_test t WHERE r.requirement_name = 'must add' AND t.test_name = 'adds'");
		String folder = sutFolder("Adders", 2);
		ClientFixture.update("INSERT INTO table_sut (folder_id, sut_name) VALUES (?, 'adder')", folder);
		ClientFixture.update("INSERT INTO table_sut_data (sut_id, sut_version, date_submitted) SELECT MAX(sut_id), '1.0', NOW() FROM table_sut");
		// Links the newest SUT to the highest requirement id, which the test takes to be must add.
		ClientFixture.update("INSERT INTO table_sut_req (sut_id, requirement_id) SELECT MAX(s.sut_id), MAX(r.requirement_id) FROM table_sut s, table_req_int r");
		SwingUtilities.invokeAndWait(() -> { AppContext.mainFrame.reloadSutTree(); AppContext.mainFrame.reloadRequirementTree(); AppContext.mainFrame.reloadTestTree(); });
		javax.swing.JDialog create = campaignContent(frame, "Inheriting");
		// Before inheritance is turned on, the content tree lists both tests.
		assertEquals(true, shownTests(create).containsAll(java.util.List.of("adds", "subtracts")));
		inheritFrom(create, "adder");
		// Inheriting from adder narrows the tree to the tests reached through adder's requirement.
		assertEquals(java.util.List.of("adds"), shownTests(create));
		// Clicking the toggle again turns inheritance off and brings back both tests.
		ClientFixture.click(ClientFixture.button(create, AppContext.translator.getTerm("tooltip.preset_inheritance")));
		assertEquals(true, shownTests(create).containsAll(java.util.List.of("adds", "subtracts")));
		// the toggle ticks nothing: the campaign stores the user's tick alone
		pick(create, null, (short) 6, "subtracts", true);
		inheritFrom(create, "adder");
		ClientFixture.click(ClientFixture.button(create, AppContext.translator.getTerm("tooltip.preset_inheritance")));
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = ClientFixture.find(create, JTabbedPane.class);
			// The Details tab is selected, and its first text field is taken to be the campaign
			// name.
			tabs.setSelectedIndex(tabs.indexOfTab(AppContext.translator.getTerm("label.Details")));
			ClientFixture.find(create, JTextField.class).setText("Inherited tick");
		});
		ClientFixture.click(ClientFixture.button(create, "Submit"));
		ClientFixture.waitUntil(() -> !create.isShowing());
		// The stored campaign holds only the ticked test.
		assertEquals(java.util.List.of("subtracts"), ClientFixture.column("SELECT t.test_name FROM table_test_camp tc, table_camp c, table_test t WHERE tc.campaign_id = c.campaign_id AND tc.test_id = t.test_id AND c.campaign_name = 'Inherited tick'"));

		// the requirements of a new SUT: only the one linked to the chosen SUT is shown
		ClientFixture.update("INSERT INTO table_req_int (folder_id, requirement_name) SELECT folder_id, 'must divide' FROM table_folder WHERE folder_name = 'Needs of the SUT'");
		ClientFixture.update("INSERT INTO table_req_int_data (requirement_id, revision) SELECT MAX(requirement_id), 1 FROM table_req_int");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree());
		select(AppContext.mainFrame.getSutTree().getIndex(), suts(), node(suts(), "Adders"));
		javax.swing.JDialog sut = opened(frame, AppContext.translator.getTerm("tooltip.item._create", "element.sut"));
		String tab = AppContext.translator.getTerm("element.Requirements");
		SwingUtilities.invokeAndWait(() -> {
			// The Requirements tab is located by its translated term.
			JTabbedPane tabs = ClientFixture.find(sut, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(tab));
		});
		inheritFrom(sut, "adder");
		// Nodes of type 4 are listed here.
		assertEquals(java.util.List.of("must add"), shown(sut, 4));
		ClientFixture.click(ClientFixture.button(sut, AppContext.translator.getTerm("tooltip.preset_inheritance")));
		// With the toggle off, both requirements are shown.
		assertEquals(true, shown(sut, 4).containsAll(java.util.List.of("must add", "must divide")));
		SwingUtilities.invokeAndWait(sut::dispose);
	}

	/** Chooses a SUT in the inheritance settings of a dialog's tree, then turns the inheritance toggle on. */
	static void inheritFrom(javax.swing.JDialog dialog, String name) throws Exception
	{
		// The settings dialog is modal and is found by opened.
		javax.swing.JDialog settings = opened(dialog, AppContext.translator.getTerm("tooltip.preset_inheritance_settings"));
		TreeTable suts = ClientFixture.find(settings, TreeTable.class);
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is selected first, so the selection of the SUT below is a change.
			suts.getTree().setSelectionRow(0);
			for (Enumeration e = ((SearchTreeNode) suts.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				SearchTreeNode n = (SearchTreeNode) e.nextElement();
				// Every node with the name is made visible and then selected, so the last one the
				// walk visits stays selected.
				if (name.equals(((TreeNodeData) n.getUserObject()).getName())) {
					suts.getTree().makeVisible(new TreePath(n.getPath()));
					suts.getTree().setSelectionPath(new TreePath(n.getPath()));
				}
			}
		});
		ClientFixture.click(ClientFixture.button(settings, "Submit"));
		// The settings are applied once their dialog has closed.
		ClientFixture.waitUntil(() -> !settings.isShowing());
		String toggle = AppContext.translator.getTerm("tooltip.preset_inheritance");
		// The toggle is clicked once, so it is turned on only if it was off before.
		ClientFixture.click(ClientFixture.enabledButton(dialog, toggle));
	}
}
