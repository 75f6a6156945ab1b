/*
 * Shows the visible rows of a JTree as table rows: the row count and each row's node come from the
 * tree's current expansion, while column metadata and cell values come from the
 * ObjectTreeTableModel. The constructor registers listeners for tree expansion and model changes
 * so the table can follow the tree. reload fires a structure change from the root, which collapses
 * the branches, so it captures the expanded paths first and expands them again afterwards. The
 * display-mode methods filter the root's children and then call reload.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

// TreeTableModel adapts an ObjectTreeTableModel for use as a TableModel by a JTable.
public class TreeTableModel extends AbstractTableModel
{
  protected JTree tree;
  protected ObjectTreeTableModel treeModel;
  protected TreeTable table;

  public TreeTableModel(ObjectTreeTableModel treeModel, TreeTable table)
  {
    this.table = table;
    this.tree = table.getTree();
    this.treeModel = treeModel;
    tree.addTreeExpansionListener(new TreeExpansionRefresher(this));
    treeModel.addTreeModelListener(new TreeModelRefresher(this));
  }

  public int getColumnCount()
  {
    return treeModel.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return treeModel.getColumnName(column);
  }
  public String getColumnLabel(int column)
  {
    return treeModel.getColumnKey(column);
  }

  public Class getColumnClass(int column) {
    return treeModel.getColumnClass(column);
  }

  public int getRowCount()
  {
    return tree.getRowCount();
  }

  protected Object getNodeAtRow(int row)
  {
    TreePath treePath = tree.getPathForRow(row);
    // A row outside the tree's range gives a null path, so null is passed as the node to the
    // model's cell methods.
    if (treePath != null)
      return treePath.getLastPathComponent();
    else
      return null;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return treeModel.getCellValue(getNodeAtRow(rowIndex), columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return treeModel.isCellEditable(getNodeAtRow(rowIndex), columnIndex);
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    treeModel.setCellValue(value, getNodeAtRow(rowIndex), columnIndex);
  }

  protected void refreshLater()
  {
    // invokeLater runs the refresh task on the event dispatch thread after the pending events,
    // once re-expansion has finished.
    SwingUtilities.invokeLater(new ModelRefreshTask(this));
  }

  public void reload()
  {
    Vector expandedPaths = getExpandedPaths(); // remember the expanded branches below the root
    // The root must be a SearchTreeNode, and its path marks the whole tree as changed.
    treeModel.fireTreeStructureChanged(this, ((SearchTreeNode)treeModel.getRoot()).getPath(), null, null);
    this.expandPaths(expandedPaths);           // restore the expanded branches
    table.getTableHeader().repaint();
    refreshLater();
  }

  public TreePath getRootPath()
  {
    SearchTreeNode root = (SearchTreeNode) treeModel.getRoot();
    return new TreePath(root.getPath());
  }

  public Vector getExpandedPaths()
  {
    // getExpandedDescendants returns null when the root path is not expanded, and the method then
    // returns an empty vector.
    Enumeration pathEnum = tree.getExpandedDescendants(getRootPath());
    Vector expandedPaths = new Vector();
    if (pathEnum != null)
    {
      while (pathEnum.hasMoreElements())
        expandedPaths.add(pathEnum.nextElement());
    }
    return expandedPaths;
  }

  public void expandPaths(Vector expandedPaths)
  {
    Enumeration pathEnum = expandedPaths.elements();
    while (pathEnum.hasMoreElements())
    {
      TreePath expandedPath = (TreePath) pathEnum.nextElement();
      tree.expandPath(expandedPath); // also triggers a TreeExpansionEvent
    }
  }

  public void setDisplayMode(ObjectFilter filter)
  {
    ((SearchTreeNode)treeModel.getRoot()).filterChildren(filter);
    reload();
  }

  public void resetDisplayMode()
  {
    ((SearchTreeNode)treeModel.getRoot()).filterChildren(ObjectFilter.DEFAULT);
    reload();
  }
}
