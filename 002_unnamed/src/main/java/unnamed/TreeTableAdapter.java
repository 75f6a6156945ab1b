package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * A wrapper class that takes a specialized TreeTableModel and implements a
 * TableDataModel using it.
 */

public class TreeTableAdapter extends AbstractTableModel implements TableDataModel {

	protected JTree tree;
	protected AbstractTreeTableModel dataModel;
	protected NodeTableModel table;

	/**
	* Creates the new adapter and add tree and table model listeners.
	*/
	public TreeTableAdapter (AbstractTreeTableModel dataModel, NodeTableModel table) {
		// The tree comes from the table, so the table must already hold its JTree when this
		// adapter is built.
		this.table = table;
		this.tree = table.getTree();
		this.dataModel = dataModel;

		// place listeners on both the tree and data model, so that
		// expanding of tree nodes and changes to nodes are both tracked.
		tree.addTreeExpansionListener(new TreeExpansionRefresher(this));
		dataModel.addTreeModelListener(new TreeModelRefresher(this));
	}

	public int getColumnCount () {
		return dataModel.getColumnCount();
	}

	public String getColumnName (int column) {
		return dataModel.getColumnName(column);
	}

	public String getColumnHeader (int column) {
		return dataModel.getColumnProperty(column);
	}

	public Class getColumnClass (int column) {
		return dataModel.getColumnClass(column);
	}

	/**
	 * Rows are the tree's visible rows, so the count changes as nodes expand or collapse, and
	 * children of collapsed nodes are not rows.
	 */
	public int getRowCount () {
		return tree.getRowCount();
	}

	/**
	 * Returns null for a row outside the visible range, and that null is passed on unchanged to
	 * the data model by the cell methods below.
	 */
	protected Object getNodeForRow (int row) {
		TreePath TreePath = tree.getPathForRow(row);

		if (TreePath != null) return TreePath.getLastPathComponent();
		else return null;
	}

	public Object getValueAt (int row, int column) {
		return dataModel.getCellValue(getNodeForRow(row), column);
	}

	public boolean isCellEditable (int row, int column) {
		return dataModel.hasWriteMethod(getNodeForRow(row), column);
	}

	public void setValueAt (Object value, int row, int column) {
		dataModel.setCellValue(value, getNodeForRow(row), column);
	}

	protected void refreshLater () {
		// queues up a refresh at the end of the GUI event queue, so that it
		// happens after pending tree expansions are completed.
		SwingUtilities.invokeLater(new TableRefreshTask(this));
	}

	/**
	 * Expanded paths must be captured before the structure change, because a structure change
	 * fired from the root makes the JTree drop its expansion state. The table refresh is queued
	 * last so it runs after the re-expansion.
	 */
	public void reload () {
		// store the current paths and expand them after reloading
		Vector oldExpandedPaths = getExpandedPaths();

		// fire tree structure changed from the root
		dataModel.fireTreeStructureChanged(this, ((FilterableTreeNode)dataModel.getRoot()).getPath(), null,	null);

		// restore paths
		expandPaths(oldExpandedPaths);

		// force refresh table headers
		table.getTableHeader().repaint();

		// queue refresh to happen later, after tree expands/collapses
		refreshLater();
	}

	public TreePath getRootPath () {
		FilterableTreeNode root = (FilterableTreeNode)dataModel.getRoot();
		return new TreePath(root.getPath());
	}

	/**
	 * The enumeration reflects live tree state, so it is copied. Yields an empty Vector when the
	 * root path is not expanded.
	 */
	public Vector getExpandedPaths () {
		// get the list of expanded paths
		Enumeration descendants = tree.getExpandedDescendants(getRootPath());
		Vector expandedPaths = new Vector();

		// copy the expanded paths to the vector
		//  this allows us to preserve the paths before the reload
		if (descendants != null) {
			while (descendants.hasMoreElements()) expandedPaths.add(descendants.nextElement());
		}

		return expandedPaths;
	}

	public void expandPaths (Vector paths) {
		// fetch each Path
		Enumeration elements = paths.elements();

		// expand the node given by the path
		while (elements.hasMoreElements()) {
			TreePath cellPath = (TreePath)elements.nextElement();
			tree.expandPath(cellPath);
		}
	}

	/**
	 * Send a filter command to the data model.  This method is used to filter
	 * child nodes of the root node.
	 */
	public void applyFilter (NodeFilter filter) {
		((FilterableTreeNode)dataModel.getRoot()).filterChildren(filter);
		// Reload follows the filter so the visible rows match the filtered children while
		// expansion is kept.
		reload();
	}

	/**
	 * Send a filter command to the data model.  This method applies the
	 * default filter to the child nodes of the root node.
	 */
	public void clearFilter () {
		((FilterableTreeNode)dataModel.getRoot()).filterChildren(NodeFilter.DEFAULT);
		reload();
	}

}
