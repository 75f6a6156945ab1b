/*
 * Renders a campaign statistics column. Each row's node is read from column 0 of the
 * NodeTableModel, and the cell shows either its pending count or an average duration, depending on
 * a global display mode. The constructor needs the model argument to be a CampaignTreeModel, or
 * the cast throws.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsCellRenderer10 extends DefaultTableCellRenderer implements IConstantsStyle, ActionSet {
   public NodeTableModel table;
   private final CampaignTreeModel stats;
   private final boolean colorEnabled;

   public StatsCellRenderer10(NodeTableModel table, ConfigurableTableModel model, boolean colorEnabled) {
      this.table = table;
      stats = (CampaignTreeModel) model;
      this.colorEnabled = colorEnabled;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

      FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(row, 0);
      CampaignNodeData node = (CampaignNodeData) treeNode.getUserObject();

      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describe());
      // empty cells are still colored
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
      // The font and colors are set after the super call, which applies the table's own colors, so
      // these override them on every row.
      setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
      Color bgColor = ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled);
      setForeground(IConstantsStyle.COLOR_VERY_DARK_RED);
      setBackground(bgColor);

      // Zero pending leaves the cell blank.
      if (node.progressPending == 0) {
         setValue("");
      } else if (Globals.statsDisplayMode == 1) {
         setValue(node.progressPending);
      } else {
         setValue(CCalendarUtils.millisTimeToEstimatedDurationString(node.progressTimeAverage * 1000));
      }
      return this;
   }
}
