package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Tree used as renderer inside a table.
 * 
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
    /** Row currently being rendered */
    protected int rowIndex;
    
    /** Border to be drawn around the rendered row */
    protected Border rowBorder;
    
    /**
     * Table this tree renders into; row height and bounds are kept in step with it.
     */
    final NodeTableModel parentTable;


    /**
     * Constructor
     * @param model Underlying data model
     */
    public TreeTableCellRenderer(NodeTableModel parent, TreeModel model) {
        super(model);
        this.parentTable = parent;
    }
    
    
    /**
     * Update L&F.
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        // Colours are set after super.updateUI, so they apply to the renderer in place after a
        // look-and-feel change.
        super.updateUI();
        
        // Make the tree's cell renderer use the table's cell selection colors.
        TreeCellRenderer tcr = this.getCellRenderer();
        if (tcr instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer)tcr);
            dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
            dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
        }
    }
    
    
    /**
     * Set row height.
     * @see javax.swing.JTree#setRowHeight(int)
     */
    @Override
    public void setRowHeight(int rowHeight) {
        // Non-positive heights are ignored. The table only gets a new height when it differs, so
        // tree rows and table rows stay the same height.
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            if (this.parentTable != null && this.parentTable.getRowHeight() != rowHeight) {
                // increase table's row height if tree's row height is changed.
                this.parentTable.setRowHeight(this.getRowHeight());
            }
        }
    }


    /**
     * This is tricky, we have to set our bounds. 
     * If the table's current bounds are beyond the bounds we previously set, 
     * table will not repaint the area beyond our bounds if selected. 
     * By setting the bounds to big ones, the table makes sure it repaints this whole area. 
     * We alse pass in the necessary height, forcing the table to place us at the necessary location. 
     * @param x the new <code>x</code> value
     * @param y the new <code>y</code> value
     * @param w the new <code>width</code> value
     * @param h the new <code>height</code> value
     * @see javax.swing.JComponent#setBounds(int, int, int, int)
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        // The given y and h are ignored: the tree always starts at 0 and spans the whole table,
        // and paint shifts it to the row.
        super.setBounds(x, 0, w, this.parentTable.getHeight());
    }
    
    
    /**
     * Paint.
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // Shifts the tree up to the current row, e.g. rowIndex 3 with row height 20 translates by
        // -60, so that row lands in the cell.
        g.translate(0, -this.rowIndex * this.getRowHeight());
        super.paint(g);
        
        // The border is drawn at the row's y in tree coordinates; after the translate it falls on
        // the cell.
        if (this.rowBorder != null) {
            /* paint the border around here */
            this.rowBorder.paintBorder(this, g, 0, this.rowIndex * this.getRowHeight(), this.getWidth(), this.getRowHeight());
        }
    }
    
    
    /**
     * Return cell renderer component.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
    	
        Color background;
        Color foreground;
        if (isSelected) {
            background = table.getSelectionBackground();
            foreground = table.getSelectionForeground();
        }
        else {
            background = table.getBackground();
            foreground = table.getForeground();
        }
        
        
        // Must be set before paint runs, because one tree instance paints every row.
        this.rowIndex = row;
        this.setBackground(background);
        
        
        TreeCellRenderer tcr = this.getCellRenderer();
        // Only the selected or the non-selected colour pair is updated, depending on this cell's
        // state.
        if (tcr instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer)tcr);
            
            /* use the leaf icon for every row */
            dtcr.setOpenIcon(dtcr.getLeafIcon());
            dtcr.setClosedIcon(dtcr.getLeafIcon());
            
            if (isSelected) {
                dtcr.setTextSelectionColor(foreground);
                dtcr.setBackgroundSelectionColor(background);
            }
            else {
                dtcr.setTextNonSelectionColor(foreground);
                dtcr.setBackgroundNonSelectionColor(background);
            }
        }


        // The same tree is returned for every row.
        return this;
    }
}
