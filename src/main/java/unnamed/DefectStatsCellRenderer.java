package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/*
 * This class is responsible for displaying the node stats
 */
public class DefectStatsCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle
{

 // specific table model to be used
  public TreeTable tableModel;

  // column set model to be used
  private final DefectTreeModel columnSet;
  
  // flag passed on when computing the row background
  private final boolean showHidden;
  
  /**
   * constructor
   *
   * @param p_treeTableModel
   *            - table model to be used
   * @param p_columnSet
   *            - model to be used
   * @param p_showHidden
   *            - flag passed on when computing the row background
   */
  public DefectStatsCellRenderer(final TreeTable p_treeTableModel, final ObjectTableModel p_columnSet, final boolean p_showHidden)
  {
    this.tableModel = p_treeTableModel;
    // p_columnSet must be a DefectTreeModel, or construction fails with ClassCastException.
    this.columnSet = (DefectTreeModel)p_columnSet; 
    this.showHidden = p_showHidden;
  }
  
  /*
   * Display methods
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Must come first: the super call sets default text, font and colors, which the code below
    // overrides.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);         
       
    // The row index is used directly on tableModel; column 0 must hold a SearchTreeNode whose user
    // object is a DefectNodeData.
    DefectNodeData curr_node = (DefectNodeData)((SearchTreeNode)tableModel.getValueAt(row,0)).getUserObject();
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + curr_node.describeNode());

    Color bkg = CampaignTreeUI.getRowBackground(curr_node, isSelected, showHidden);
    
    Color fgd = COLOR_VERY_DARK_BLUE;
    
    Object display_value = value;
    
    // The selection color replaces whatever getRowBackground returned.
    if (isSelected)
    {
      bkg = UIManager.getColor("Table.selectionBackground");
    }    
    // sets the size of font used to display the rows  
    setFont(FONT_VERY_SMALL_PLAIN);

    // Only the status column is rewritten; every other column shows its value unchanged.
    if (column == columnSet.statusColumn)
    {
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

      // Values in the status column must be Integers.
      int status = ((Integer)value).intValue();
      
      // check the type of node to know which background color to use
      if (curr_node.getType() == 3)
      {

        // Folder and category colors apply only when unselected, so the selection highlight
        // survives.
        if (!isSelected)
        {
          bkg = COLOR_TREE_FOLDER_BG;
        }
      } 
      else
      if (curr_node.getType() == 2)
      {
        if (!isSelected)
        {
          bkg = COLOR_TREE_CATEGORY_BG;
        }
      }       
  
      // A status of 0 is shown as an empty cell.
      if (status == 0)
      {
        display_value = "";
      }
  
      setValue(display_value);
    }      
    
    // The foreground is the same dark blue for every cell, selected or not.
    setForeground(fgd);
    setBackground(bkg);

    return this;
  }
}
