/*
 * Renders a priority cell in a specification tree table. It first applies the default rendering,
 * then sets a priority icon from the row's node, blanks the value -1 and chooses a background from
 * the node type and the selection state.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SpecPriorityCellRenderer	extends DefaultTableCellRenderer
										implements AppConstants, IConstantsStyle {

  /**
   * Rows are read from this TreeTable, given at construction, and not from the JTable passed to
   * each render call.
   */
  public TreeTable table;
  private final boolean highlightMode;

  public SpecPriorityCellRenderer(TreeTable t, ObjectTableModel objectTableModel, boolean mode) {
    table = t;
    highlightMode = mode;
  }
  public Component getTableCellRendererComponent(JTable table,
                      Object value,
                      boolean isSelected,
                      boolean hasFocus,
                      int row,
                      int column) {
    // The default rendering runs first, so the settings below override its text and colours.
    super.getTableCellRendererComponent( table, value,
                      isSelected, hasFocus,
                      row, column);

    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: "+isSelected);
    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : "+hasFocus);
    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : "+row);
    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : "+column);

    // Column 0 must hold a SearchTreeNode whose user object is a SpecificationNodeData. Any other layout
    // throws ClassCastException.
    SpecificationNodeData node = (SpecificationNodeData)((SearchTreeNode)this.table.getValueAt(row, 0)).getUserObject();
    
    CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : "+node.getName());
    
    Color color;
      // The base colour comes from getRowBackground. Unselected rows of type 3 and type 2 use the
      // folder and category colours instead, and selected rows keep the base colour.
      color = CampaignTreeUI.getRowBackground(node, isSelected, highlightMode);
      if(node.getType() == 3){
          if(!isSelected) color = COLOR_TREE_FOLDER_BG;
      }
      else if (node.getType() == 2){
          if (!isSelected) color = COLOR_TREE_CATEGORY_BG;
      }
      // value must be an Integer. -1 is shown as empty text, but the priority icon is still set.
      if (((Integer)value).intValue()==-1) setValue("");

          IconLoader.setPriorityIcon(this, node.getPriority());
          setBackground(color);
          // The same renderer instance is returned on every call and is reconfigured for each
          // cell.
          return this;
   
  }
}
