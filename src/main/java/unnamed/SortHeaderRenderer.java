/*
 * Draws each table header cell with a sort-aware icon and optional emphasis of its text. The
 * constructor prepares two compound borders of equal size, one with the focus highlight and one
 * padded with empty space. On each call, the sort column and direction come from a TreeTable and
 * the column label from its model. The label then picks the icon, and colors, font and border are
 * taken from the look-and-feel and the header.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * This Class to Display the images in Table Header.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer
{
  /** Plain Border */
  protected Border plainBorder;
  
  /** Focus Border */
  protected Border focusBorder;

  /**
   *  Constructor.
   */
  public SortHeaderRenderer()
  {
    setHorizontalTextPosition(SwingConstants.LEFT);
    setHorizontalAlignment(SwingConstants.CENTER);
    
    Border border = UIManager.getBorder("TableHeader.cellBorder");
    Border b = UIManager.getBorder("Table.focusCellHighlightBorder");  
    focusBorder = new BorderUIResource.CompoundBorderUIResource(border, b);
    
    // The plain border reuses the highlight border's insets as empty space, so header text keeps
    // its position when focus moves between cells.
    Insets insets = b.getBorderInsets(this);
    
    plainBorder = new BorderUIResource.CompoundBorderUIResource(border, BorderFactory.createEmptyBorder(insets.top,
        insets.left,insets.bottom, insets.right));
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable p_table, Object p_value,
      boolean p_isSelected, boolean hasFocus, int row, int p_column)
  {
    int sortColumn = -1;
    // View columns can be reordered, so the model index is used both for the label lookup and for
    // the sort-column comparison.
    int modelIndex = p_table.getColumnModel().getColumn(p_column).getModelIndex();
    boolean isAscending = true;
    TreeTableModel model = null;
    // The table must be a TreeTable: model stays null otherwise and is dereferenced
    // unconditionally further down.
    if (p_table instanceof TreeTable)
    {
      TreeTable ptable = ((TreeTable)p_table);
      sortColumn = ptable.getSortColumn();
      isAscending = ptable.isAscending();
      model = (TreeTableModel)ptable.getModel();
    }

    if (p_table != null)
    {
      JTableHeader header = p_table.getTableHeader();
      if (header != null)
      {
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("TableHeader.background"));
        setFont(header.getFont());
        
        if (hasFocus)
        {
          setBorder(focusBorder);
        }
        else
        {
          setBorder(plainBorder);
        }
      }
    }

    // get table header icon associated to column label
    String colLabel = model.getColumnLabel(modelIndex);
    if (colLabel != null)
    {
      ImageIcon varIcon;
      if (isAscending)
      {
        varIcon = IconLoader.getPreloadedIcon(colLabel + "_ASCENDING");
      }
      else
      {
        varIcon = IconLoader.getPreloadedIcon(colLabel + "_DESCENDING");
      }
      
      // For example, with label "NAME" and ascending order, the sorted column gets the
      // "NAME_ASCENDING" icon and other columns get the plain "NAME" icon.
      setIcon((modelIndex == sortColumn) ? varIcon : IconLoader.getPreloadedIcon(colLabel));
    }
    else
    {
      // The same component renders every header cell, so a previously set icon must be cleared
      // here.
      setIcon(null);
    }

    // highlight values equal to "01" or starting with "01/"
    if (p_value == null)
    {
      setText("");
    }
    else
    {
      // For example, "01" and "01/05" are shown bold and underlined, while "011" or "1/01" are
      // shown as plain text.
      if (!p_value.toString().equals("01") && !p_value.toString().startsWith("01/"))
      {
        setText(p_value.toString());
      }
      else
      {
        // display the value in bold and underlined
        setText("<html><body><b><u>"+p_value.toString()+"</u></b></body></html>");
      }
    }

    return this;
  }
}
