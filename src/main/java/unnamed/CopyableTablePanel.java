/*
 * Reads the JVM system properties once, at construction, into a read-only table. The copy menu
 * item and the table get listeners that are handed this panel, so the package-visible popupMenu,
 * table and copySelection stay reachable from them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the system properties (name, value), sorted by name; a popup menu copies the selected rows
 * to the clipboard, one "name=value" line each.
 */
public class CopyableTablePanel extends JPanel
{
    final JTable table;
    final JPopupMenu popupMenu = new JPopupMenu();

    public CopyableTablePanel()
    {
        super(new BorderLayout());
        // isCellEditable always returns false, so the table only displays values and a
        // double-click never opens an editor.
        DefaultTableModel model = new DefaultTableModel(new Object[] {
            AppContext.translator.getTerm("label.Name"), AppContext.translator.getTerm("label.Value") }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) { return false; }
        };
        Properties properties = System.getProperties();
        // The TreeSet sorts the names. stringPropertyNames only returns entries whose key and
        // value are both Strings. Properties set after construction never appear.
        for (String name : new TreeSet<String>(properties.stringPropertyNames()))
            model.addRow(new Object[] { name, properties.getProperty(name) });
        table = new JTable(model);

        JMenuItem copyItem = new JMenuItem(AppContext.translator.getTerm("action.Copy"));
        copyItem.addActionListener(new RefreshActionListener(this));
        popupMenu.add(copyItem);
        table.addMouseListener(new PopupMouseListener(this));

        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * getSelectedRows and getValueAt both use view indexes, so each copied line matches a visible
     * row. An empty selection puts an empty string on the clipboard.
     */
    void copySelection()
    {
        StringBuilder text = new StringBuilder();
        for (int row : table.getSelectedRows())
            text.append(table.getValueAt(row, 0)).append('=').append(table.getValueAt(row, 1)).append('\n');
        StringSelection selection = new StringSelection(text.toString());
        // The StringSelection serves as both the contents and the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
