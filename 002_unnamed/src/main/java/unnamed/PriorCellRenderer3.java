/*
 * Renders the priority column of defect rows. The default renderer sets the text; then the
 * background, a severity icon and the blank case for -1 are applied from the node in column 0 of
 * the NodeTableModel. The cell value must be an Integer.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PriorCellRenderer3 extends DefaultTableCellRenderer implements IConstantsStyle, ActionSet {
   public NodeTableModel treeTable;
   private final boolean colorEnabled;

   public PriorCellRenderer3(NodeTableModel treeTable, ConfigurableTableModel model, boolean colorEnabled) {
      this.treeTable = treeTable;
      this.colorEnabled = colorEnabled;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);

      FilterableTreeNode treeNode = (FilterableTreeNode) treeTable.getValueAt(row, 0);
      DefectNodeData node = (DefectNodeData) treeNode.getUserObject();

      CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + node.describe());

      // The row color is the default. Unselected folder rows (type 3) and category rows (type 2)
      // replace it with fixed colors, while selected rows keep the color from pickRowColor.
      Color bgColor = ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled);

      if (node.getType() == 3) {
         if (!isSelected) {
            bgColor = COLOR_TREE_FOLDER_BG;
         }
      } else if (node.getType() == 2) {
         if (!isSelected) {
            bgColor = COLOR_TREE_CATEGORY_BG;
         }
      }

      // -1 shows as an empty cell; any other number keeps the text set by the super call.
      if (((Integer) value).intValue() == -1) {
         setValue("");
      }

      // This is set on every call because one renderer instance paints every row.
      ImageLoader.setSeverityIcon(this, node.getSeverity());

      setBackground(bgColor);
      return this;
   }
}
