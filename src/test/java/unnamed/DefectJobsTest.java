package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.*;

import java.awt.Container;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Defect jobs through the client, integrated tracker: folders, create, edit, move, show closed, delete. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DefectJobsTest
{
	/** Shows a main tab by its tooltip and answers its content. */
	static Container tab(String name) throws Exception
	{
		JTabbedPane tabs = find(loggedIn(), JTabbedPane.class);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			int index = i;
			if (name.equals(tabs.getToolTipTextAt(i))) SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
		}
		return (Container) tabs.getSelectedComponent();
	}

	/** Selects the tree row whose node is named so, expanding the tree first. */
	static void select(Container tab, String name) throws Exception
	{
		click(button(tab, "Expand all"));
		JTable tree = find(tab, TreeTable.class);
		waitUntil(() -> row(tree, name) >= 0);
		SwingUtilities.invokeAndWait(() -> {
			if (tree.getSelectedRow() == row(tree, name)) tree.clearSelection();
		});
		java.awt.Rectangle cell = tree.getCellRect(row(tree, name), 0, true);
		java.awt.Point at = tree.getLocationOnScreen();
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(1500);
		System.out.println("SEL " + name + " rows=" + tree.getRowCount() + " row=" + row(tree, name) + " sel=" + tree.getSelectedRow() + " " + tree.getValueAt(0, 0) + " showing=" + tree.isShowing());
	}

	static int row(JTable tree, String name)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
			if (name.equals(String.valueOf(tree.getValueAt(i, 0)))) return i;
		return -1;
	}

	/** Opens a dialog from a button and types the name into its first text field. */
	static JDialog open(Container in, String button, String name) throws Exception
	{
		clickLater(button(in, button));
		JDialog dialog = (JDialog) waitFor(w -> w instanceof JDialog);
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).setText(name));
		return dialog;
	}

	/** Shows a tab of a dialog and ticks the root of the tree on it, which ticks all below. */
	static void tickAll(JDialog dialog, String tab) throws Exception
	{
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		JTable tree = find(dialog, JTable.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int c = 0; c < tree.getColumnCount(); c++)
				if (tree.getColumnClass(c) == CheckBoxButtonModel.class) tree.editCellAt(0, c);
		});
	}

	/** A folder with the user groups ticked. */
	static void createFolder(Container tab, String parent, String name) throws Exception
	{
		select(tab, parent);
		JDialog dialog = open(tab, "Create Folder", name);
		tickAll(dialog, "User groups");
		click(button(dialog, "Submit"));
	}

	@Test
	@Order(1)
	void createsFoldersAndDefects() throws Exception
	{
		loggedIn();
		update("INSERT INTO table_folder (folder_id, folder_id_2, folder_name, company_id) VALUES (100, 2, 'Products', 2)");
		update("INSERT INTO table_usergroup_folder VALUES (10, 100)");
		update("INSERT INTO table_sut VALUES (100, 'Shop', 100)");
		update("INSERT INTO table_sut_data (sut_id, sut_version, date_submitted) VALUES (100, '1.0', NOW())");
		click(button(loggedIn(), "Global refresh"));
		Container defects = tab("Defects");
		createFolder(defects, "Root", "Open bugs");
		createFolder(defects, "Root", "Old bugs");
		assertEquals(2, column("SELECT folder_id FROM table_folder WHERE folder_id_2 = 7 AND folder_id <> 7").size());
		select(defects, "Open bugs");
		JDialog dialog = open(defects, "Create Defect", "Crash on start");
		tickAll(dialog, "Assigned to");
		tickAll(dialog, "Found in");
		click(button(dialog, "Submit"));
		waitUntil(() -> !rows("SELECT d.defect_id FROM table_def_int d, table_def_int_data dd WHERE d.defect_id = dd.defect_id AND defect_name = 'Crash on start'").isEmpty());
	}

	static java.util.List<String> rows(String sql)
	{
		try {
			return column(sql);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
