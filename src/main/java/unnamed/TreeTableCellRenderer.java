/*
 * Cell renderer for a tree table whose first column holds SearchTreeNode objects carrying
 * DefectNodeData. For each cell it takes the row colour from CampaignTreeUI and gives unselected
 * rows of types 3 and 2 the folder and category backgrounds. It also blanks the value -1 and sets
 * a severity icon from the row's node.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  TreeTableCellRenderer custom cell renderer for tree table:
 *  shows the severity icon and blanks the value -1
 */

public class TreeTableCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle { 

   public TreeTable treeTable;
   private final boolean selectionAware;


   public TreeTableCellRenderer(TreeTable treeTable, ObjectTableModel model, boolean selectionAware) {
      this.treeTable = treeTable;
      this.selectionAware = selectionAware;
   }


   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) { 
      // The superclass call sets text and default colours first; the background and icon set below
      // override them.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
   
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","getTableCellRendererComponent()");
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","- isSelected: "+isSelected);
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","- hasFocus  : "+hasFocus);
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","- row       : "+rowIndex);
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","- column    : "+columnIndex);
   
      // The node comes from column 0 of the same row, so every cell in a row shares its background
      // and severity icon.
      DefectNodeData nodeData = (DefectNodeData)((SearchTreeNode)treeTable.getValueAt(rowIndex,0)).getUserObject();
   
      CTraceUtils.trace((short)4,false,"[prior cell rnd]  ","- node      : "+nodeData.describeNode());
   
      Color finalBgColor = CampaignTreeUI.getRowBackground(nodeData, isSelected, selectionAware); 
   
      // Selected rows keep the colour from CampaignTreeUI; only unselected folder and category
      // rows get fixed backgrounds.
      if (nodeData.getType() == 3) { 
         if (! isSelected) 
            finalBgColor = COLOR_TREE_FOLDER_BG;
      }
      else if (nodeData.getType() == 2) { 
         if (! isSelected) 
            finalBgColor = COLOR_TREE_CATEGORY_BG;
      }
   
   
      // The cell value must be an Integer or this cast throws ClassCastException; -1 is shown as
      // an empty cell.
      if (((Integer)value).intValue() == -1) 
         setValue("");
   
   
      IconLoader.setSeverityIcon(this, nodeData.getSeverity());
      setBackground(finalBgColor);
   
      return this; // JLabel
   }

}
