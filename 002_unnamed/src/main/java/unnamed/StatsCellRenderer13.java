package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

// Renders the statistics columns of the node table
public class StatsCellRenderer13
  extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants 
{   // StatsCellRenderer13
  public NodeTableModel model;
  private final SutTreeModel columns ;
  private final boolean hideEmpty; 

  //----[StatsCellRenderer13(NodeTableModel model, ConfigurableTableModel columns, boolean hideEmpty)]--------------
  public StatsCellRenderer13(NodeTableModel _model, 
    ConfigurableTableModel aColumns, 
    boolean aHideEmpty)
  { // StatsCellRenderer13
    model = _model;
    columns = (SutTreeModel)aColumns ;
    hideEmpty = aHideEmpty;
  } // StatsCellRenderer13

  //----[getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
  // boolean hasFocus, int row, int column)]------------------------------------
  @Override
  public Component getTableCellRendererComponent(JTable table, 
    Object value, 
    boolean isSelected, 
    boolean hasFocus, 
    int row, 
    int column)
  { // getTableCellRendererComponent
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "- row       : " + row);
    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "- column    : " + column);

    // retrieve the nodeData instance from the current row
    SutNodeData nodeData = (SutNodeData)((FilterableTreeNode)model.getValueAt(row, 0) ).getUserObject();
    CTraceUtils.trace((short) 4, false,
      "[stats cell rnd]  ",
      "- node      : " + nodeData.describe() );

    Color backgroundColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, hideEmpty);
    Color foregroundColor = UIManager.getColor("Table.textForeground");
    Object realValue = value;

    if (isSelected)
    { 
      backgroundColor = UIManager.getColor("Table.selectionBackground");
    } 


    // ==============================================================
    // handle the case where the current column is the version one
    // ==============================================================
    if (column == columns.versionColumn) 
    { // version info
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", 
        "rendering cell at row=" + row + ", column=" + column);
      foregroundColor = IConstantsStyle.COLOR_VERY_DARK_BLUE;

      setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

      if (nodeData.getNodeType() == 3) 
      { // node is a folder
        if (!isSelected) 
        { 
          backgroundColor = COLOR_TREE_FOLDER_BG;
        } 
      } // node is a folder
      else if (nodeData.getNodeType() == 13) 
      { // node is a company
        if (!isSelected) 
        { 
          backgroundColor = COLOR_TREE_COMPANY_BG;
        } 
      } // node is a company

      int count = ( (Integer)value).intValue();
      if ( (nodeData.getNodeType() == 11) || 
        (count == 0) ) 
      { // node of type 11 or count = 0
        realValue = ""; 
      } // node of type 11 or count = 0

      setValue(realValue);
    } // version info

    // ==============================================================
    // handle the case where the current column is the count one
    // ==============================================================
    else if (column == columns.countColumn) 
    { // count info
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", 
        "rendering cell at row=" + row + ", column=" + column);
      setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

      int count = ( (Integer)value).intValue();
      if (nodeData.getNodeType() == 3) 
      { // node is a folder
        if (!isSelected) 
        { 
          backgroundColor = COLOR_TREE_FOLDER_BG;
        } 
      } // node is a folder
      else if (nodeData.getNodeType() == 13) 
      { // node is a company
        if (!isSelected) 
        { 
          backgroundColor = COLOR_TREE_COMPANY_BG;
        } 
      } // node is a company

      if (count == 0) 
      { 
        foregroundColor = IConstantsStyle.COLOR_VERY_DARK_RED;
      } 
      else 
      { 
        foregroundColor = IConstantsStyle.COLOR_VERY_DARK_GREEN;
      } 

      setValue(" " + realValue);
    } // count info

    else if (column == columns.qualityColumn) 
  { // plan execution statistic info
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", 
      "rendering cell at row=" + row + ", column=" + column);
    setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);

    String statusString = nodeData.passedCount + "/" +
                          (nodeData.passedCount +
                               nodeData.failedCount +
                               nodeData.blockedCount +
                               nodeData.notRunCount);

    if (statusString.startsWith("0/") )
    {
      if (statusString.equals("0/0") )
      {
        statusString = "-";
      }
      foregroundColor = IConstantsStyle.COLOR_VERY_DARK_RED;
    }
    else
    {
      foregroundColor = IConstantsStyle.COLOR_VERY_DARK_GREEN;
    }

    setValue(statusString);
  } // plan execution statistic info

  // ==============================================================
  // handle the case where the current column is the label one
  // ==============================================================
  else if (column == columns.labelColumn) 
  { // label info
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", 
      "rendering cell at row=" + row + ", column=" + column);

    if (nodeData.getNodeType() == 13) 
    { // node is a company
      if (!isSelected) 
      { 
        backgroundColor = COLOR_TREE_COMPANY_BG;
      } 
    } // node is a company

    setValue(realValue);
  } // label info

  ( (DefaultTableCellRenderer)this).setForeground(foregroundColor);
  ( (DefaultTableCellRenderer)this).setBackground(backgroundColor);
  return this;
} // getTableCellRendererComponent
} // StatsCellRenderer13
