/*
 * A JTree drawn as the tree column's cell renderer in a TreeTable. It is sized to the full table
 * height and, for each cell, painted shifted up so only the row being rendered shows.
 * getTableCellRendererComponent stores the row that paint uses next and copies the table's colours
 * into the tree's cell renderer. setRowHeight keeps the tree's row height and the table's row
 * height equal.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class TableTreeRenderer extends JTree implements TableCellRenderer {
    protected int row;
    protected Border rowBorder;
    final TreeTable owner;

    public TableTreeRenderer(TreeTable owner, TreeModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Reapplies the table's selection colours after a look-and-feel change, so tree rows match
        // the table's rows.
        TreeCellRenderer treeCellRenderer = getCellRenderer();
        if (treeCellRenderer instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) treeCellRenderer;
            defaultTreeCellRenderer.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
            defaultTreeCellRenderer.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
        }
    }

    @Override
    public void setRowHeight(int rowHeight) {
        // Heights of zero or less are ignored.
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            // owner is still null while the JTree constructor runs; the inequality test stops a
            // loop if the owner's setter calls back here.
            if (owner != null && owner.getRowHeight() != rowHeight) {
                owner.setRowHeight(getRowHeight());
            }
        }
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Ignores y and h, so the tree lays out every row across the table's whole height.
        super.setBounds(x, 0, w, owner.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        // Row 3 with height 20 shifts the drawing up 60 pixels, bringing that row to the cell's
        // top; the border is drawn at the row's place in the shifted coordinates.
        g.translate(0, -row * getRowHeight());
        super.paint(g);
        if (rowBorder != null) {
            rowBorder.paintBorder(this, g, 0, row * getRowHeight(), getWidth(), getRowHeight());
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        Color bg = null;
        Color fg = null;
        if (isSelected) {
            bg = table.getSelectionBackground();
            fg = table.getSelectionForeground();
        } else {
            bg = table.getBackground();
            fg = table.getForeground();
        }
        // Stored for paint, so this call must come before the tree is painted for that cell.
        this.row = row;
        setBackground(bg);
        TreeCellRenderer target = getCellRenderer();
        if (target instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) target;
            // Every row uses the leaf icon; only the colour setters differ by selection.
            Icon icon = renderer.getLeafIcon();
            renderer.setOpenIcon(icon);
            renderer.setClosedIcon(icon);
            if (isSelected) {
                renderer.setTextSelectionColor(fg);
                renderer.setBackgroundSelectionColor(bg);
            } else {
                renderer.setTextNonSelectionColor(fg);
                renderer.setBackgroundNonSelectionColor(bg);
            }
        }
        // The same tree component is returned for every row; only row and colours differ.
        return this;
    }
}
