package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists the libraries (LibraryInfo rows) in a name/version/type table.
 */
public class LibrariesPanel extends JPanel {
	public LibrariesPanel(List libraries) {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(new LibraryTableModel(libraries))), BorderLayout.CENTER);
	}
}
