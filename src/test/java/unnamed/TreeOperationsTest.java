package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Enumeration;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * Operations common to the trees (ClientFixture: admin logged in on a new database): a folder's
 * details are edited in its Details tab and stored.
 */
class TreeOperationsTest
{
	/** The first node of a tree, depth first, with the given name. */
	static SearchTreeNode node(NodeTreePanel2 tree, String name)
	{
		for (Enumeration e = tree.getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			if (name.equals(((TreeNodeData) n.getUserObject()).getName())) return n;
		}
		return null;
	}

	/** Shows a tab of the main window and selects a node (after its parent) as clicks do. */
	static void select(int tab, NodeTreePanel2 tree, SearchTreeNode node) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab);
			tree.getTreeView().getTree().setSelectionPath(new TreePath(((SearchTreeNode) node.getParent()).getPath()));
			tree.getTreeView().getTree().setSelectionPath(new TreePath(node.getPath()));
		});
	}

	@Test
	void searchFieldSelectsAnIdAndReportsAnUnknownOne() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		JTextField search = ClientFixture.find(frame, JTextField.class, f -> f.getParent() == ClientFixture.find(frame, javax.swing.JLabel.class,
			l -> l.getText().startsWith(AppContext.translator.getTerm("label.Search_Id"))).getParent());
		SwingUtilities.invokeAndWait(() -> { search.setText("us_10"); search.postActionEvent(); });
		NodeTreePanel2 users = AppContext.mainFrame.getUserTree().getTree();
		ClientFixture.waitUntil(() -> "admin".equals(((TreeNodeData) ((SearchTreeNode) users.getTreeView().getTree().getLastSelectedPathComponent()).getUserObject()).getName()));
		SwingUtilities.invokeLater(() -> { search.setText("T_999"); search.postActionEvent(); });
		String missing = AppContext.translator.getTerm("warning.title.missing_object");
		java.awt.Window warning = ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && missing.equals(((javax.swing.JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(warning::dispose);
	}

	@Test
	void customFieldsListTheirKindAndOpenInTheirEditor() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		ClientFixture.update("INSERT INTO table_cust_boolean (cust_boolean_source_type, cust_boolean_name, cust_boolean_default_value) VALUES (11, 'Reviewed', 'true')");
		NodeTreePanel2 tree = AppContext.mainFrame.getSutTree().getTree();
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.sutTabIndex);
			tree.getTreeView().getTree().clearSelection();
			tree.getTreeView().getTree().setSelectionPath(new TreePath(tree.getRootNode().getPath()));
		});
		ClientFixture.waitUntil(() -> AppContext.mainFrame.sutDetailPanel instanceof TabbedItemPanel);
		// the tab is licensed (CUSTOM_FIELDS, off): the panel is built as the licensed tab builds it
		CustomFieldsPanel[] built = new CustomFieldsPanel[1];
		SwingUtilities.invokeAndWait(() -> built[0] = ((TabbedItemPanel) AppContext.mainFrame.sutDetailPanel).createCustomFieldsPanel((short) 11));
		CustomFieldsPanel fields = built[0];
		javax.swing.JTable table = fields.getTree().getTable().getTable();
		assertEquals("Reviewed", table.getModel().getValueAt(0, 2).toString());
		assertEquals(AppContext.translator.getTerm("type.boolean"), table.getModel().getValueAt(0, 3).toString());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		assertEquals(3, fields.getTree().getTable().getSelectedType());
		SwingUtilities.invokeLater(() -> ActionHandler.showEditCustomField(fields, (short) 11));
		ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, JTextField.class, f -> "Reviewed".equals(f.getText())) != null).dispose();
	}

	@Test
	void folderDetailsAreEditedAndStored() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		NodeTreePanel2 tree = AppContext.mainFrame.getUserTree().getTree();
		select(AppContext.userTabIndex, tree, node(tree, "Administrators"));
		String details = AppContext.translator.getTerm("label.Details");
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(details) >= 0) != null);
		JTabbedPane tabs = ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(details) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(details)));
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTextField.class, f -> "Administrators".equals(f.getText())) != null);
		JTextField name = ClientFixture.find(frame, JTextField.class, f -> "Administrators".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Admins"));
		ClientFixture.click(ClientFixture.button(frame, "Submit"));
		assertEquals("Admins", ClientFixture.column("SELECT folder_name FROM table_folder WHERE folder_id = 29").get(0));
	}
}
