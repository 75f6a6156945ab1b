package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer des cellules de statistiques de la table
 **/
public class SpecStatsCellRenderer extends DefaultTableCellRenderer implements AppConstants,IConstantsStyle
{
  // table = table possedant l'arbre et la liste
  public TreeTable table;

  /**
   * The constructor casts the given model to SpecTableModel. Any other ObjectTableModel throws
   * ClassCastException there.
   */
  private final SpecTableModel columns;

  // useAltColors = indique s'il y a coloration 1 node sur 2
  private final boolean useAltColors;
  
  /**
   * Constructeur
   * 
   * @param Table
   *          table possedant l'arbre et la liste
   * @param model
   *          le modele de la liste
   * @param useAlternateColors
   *          flag - colore 1 ligne sur 2
   */
  public SpecStatsCellRenderer(TreeTable Table, ObjectTableModel model,
      boolean useAlternateColors)
  {
    table = Table;
    columns = (SpecTableModel)model;
    useAltColors = useAlternateColors;
  }

  /**
   * colore et remplit la cellule selon le type du node et la colonne
   */
  @Override
  public Component getTableCellRendererComponent(JTable Table,Object value,boolean isSelected,boolean hasFocus,int row,int column) 
  {
    super.getTableCellRendererComponent(Table, value, isSelected, hasFocus, row, column);

    Color bgcolor, fgcolor;
    
    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","getTableCellRendererComponent()");

    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","- isSelected: "+isSelected);
    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","- hasFocus  : "+hasFocus);
    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","- row       : "+row);
    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","- column    : "+column);
    
    // recuperation du SpecificationNodeData du node
    SpecificationNodeData nodeData = (SpecificationNodeData)((SearchTreeNode)table.getValueAt(row, 0)).getUserObject();
    
    // Column 0 of each row must hold a SearchTreeNode whose user object is a SpecificationNodeData, or the
    // cast above throws.
    CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","- node      : "+nodeData.describeNode());
    
    bgcolor = CampaignTreeUI.getRowBackground(nodeData, isSelected, useAltColors);
    fgcolor = UIManager.getColor("Table.textForeground");

    Object scriptToRender=value;
    
    // The selection background replaces the row background computed above.
    if (isSelected)
    	bgcolor = UIManager.getColor("Table.selectionBackground");
    
    setFont(FONT_VERY_SMALL_PLAIN);

  // ------------------------------------------------------
  // colonne columns.specificColumn
  // ------------------------------------------------------
    
    if (column == columns.specificColumn) 
    {
    	CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","rendering cell at row="+row+", column="+column);

      fgcolor = COLOR_VERY_DARK_BLUE;

      // Cells in this column must hold Integer values.
      int cellValue = ((Integer) value).intValue();
      
      if (nodeData.getType() == 3)
      {
    	  if (!isSelected)
    		  bgcolor = COLOR_TREE_FOLDER_BG;
      }
      else if (nodeData.getType() == 2)
        if (!isSelected)
          bgcolor = COLOR_TREE_CATEGORY_BG;
      
      // Rows of type 5 and zero values are rendered blank. The colors set above still apply.
      if ((nodeData.getType() == 5) ||
          (cellValue == 0))
    	  scriptToRender = "";
      
      setValue(scriptToRender);
    }

  // ------------------------------------------------------
  // colonne columns.countColumn
  // ------------------------------------------------------
    
    else if (column == columns.countColumn) 
    {
    	CTraceUtils.trace((short) 4,false,"[stats cell rnd]  ","rendering cell at row="+row+", column="+column);
    	
      // Cells in this column must also hold Integer values.
      int cellValue = ((Integer) value).intValue();
      
      if (nodeData.getType() == 3)
      {
    	  if (!isSelected)
    		  bgcolor = COLOR_TREE_FOLDER_BG;
      }
      else if (nodeData.getType() == 2)
        if (!isSelected)
          bgcolor = COLOR_TREE_CATEGORY_BG;
      
      // A zero count is shown in red and any other count in green.
      if (cellValue == 0)
        fgcolor = COLOR_VERY_DARK_RED;
      else
        fgcolor = COLOR_VERY_DARK_GREEN;
      
      // The leading space pads the count away from the cell edge.
      setValue(" "+scriptToRender);
    }
    
    // Columns other than these two keep the base renderer's text with the computed row colors.
    setForeground(fgcolor);
    setBackground(bgcolor);	
    return this;
  }
}
