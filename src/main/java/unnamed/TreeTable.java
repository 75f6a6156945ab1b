package unnamed;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LookAndFeel;

/**
 * A table whose tree column shows the nodes of a tree model as a tree; the other columns show the
 * node values the model gives. Rows follow the expanded rows of the tree, and selections are shared.
 */
public class TreeTable extends JTable
{
    protected TableTreeRenderer tree;

    public TreeTable(ObjectTreeTableModel treeTableModel)
    {
        super();
        tree = new TableTreeRenderer(this, treeTableModel);
        super.setModel(new TreeTableModel(treeTableModel, this));

        // One selection for the tree and the table.
        ListSyncTreeSelectionModel selectionModel = new ListSyncTreeSelectionModel(this);
        tree.setSelectionModel(selectionModel);
        setSelectionModel(selectionModel.getListSelectionModel());

        setDefaultRenderer(TreeModelView.class, tree);
        setDefaultEditor(TreeModelView.class, new ColumnCellEditor(this));

        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        if (tree.getRowHeight() < 1)
            setRowHeight(18);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        if (tree != null)
            tree.updateUI();
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /** The tree column is never edited: its clicks go to the tree. */
    @Override
    public int getEditingRow()
    {
        return (getColumnClass(editingColumn) == TreeModelView.class) ? -1 : editingRow;
    }

    @Override
    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if (tree != null && tree.getRowHeight() != rowHeight)
            tree.setRowHeight(getRowHeight());
    }

    public JTree getTree()
    {
        return tree;
    }

    /** The children are ordered by the model's comparator: on the first column, ascending. */
    public int getSortColumn()
    {
        return 0;
    }

    public boolean isAscending()
    {
        return true;
    }
}
