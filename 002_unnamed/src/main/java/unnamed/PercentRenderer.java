/*
 * Draws progress for one kind of node as a slider plus two right-aligned labels. The row's node is
 * read from column 0 of the NodeTableModel given to the constructor, not from the value argument.
 * Rows of other node types get a blank label in the row color. One panel, slider and pair of
 * labels serve every cell, so each call must set every value it shows again.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class PercentRenderer extends JLabel implements ActionSet, TableCellRenderer {
   private final NodeTableModel table;
   private final boolean colorEnabled;

   JSlider slider;
   JLabel percentLabel, valueLabel;
   JPanel panel;

   public PercentRenderer(NodeTableModel table, boolean colorEnabled) {
      this.table = table;
      this.colorEnabled = colorEnabled;
      slider = new JSlider();
      slider.setMinimum(0);
      slider.setMaximum(100);
      slider.setBackground(Color.white);
      slider.setPaintTicks(true);
      percentLabel = new JLabel("", SwingConstants.RIGHT);
      // Fixed widths of 39 and 37 pixels keep the numbers in the same place on every row, whatever
      // their length.
      percentLabel.setMinimumSize(new Dimension(39, 10));
      percentLabel.setPreferredSize(new Dimension(39, 10));
      percentLabel.setMaximumSize(new Dimension(39, 10));
      percentLabel.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
      valueLabel = new JLabel("", SwingConstants.RIGHT);
      valueLabel.setMinimumSize(new Dimension(37, 10));
      valueLabel.setPreferredSize(new Dimension(37, 10));
      valueLabel.setMaximumSize(new Dimension(37, 10));
      valueLabel.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
      panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
      panel.add(slider);
      panel.add(percentLabel);
      panel.add(valueLabel);
      panel.add(Box.createHorizontalStrut(9));
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- isSelected: " + isSelected);
      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- hasFocus  : " + hasFocus);
      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- row       : " + row);
      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- column    : " + column);

      FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(row, 0);
      SpecNodeData node = (SpecNodeData) treeNode.getUserObject();

      // Only type 27 shows progress; any other row gets a new, empty, opaque label so the cell
      // still shows the row background.
      if (node.getType() != 27) {
         JLabel label = new JLabel("");
         label.setOpaque(true);
         label.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled));
         return label;
      }

      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + node.describe());

      short p = node.getProgress();
      // For example, progress 40 with an estimate of 12 gives 40 * 12 / 100.0 = 4.8 before
      // rounding.
      double b = p * node.getEstimated() / 100.0;
      double a = CConversionUtils.roundDoubleToDouble(b, 1);
      // JSlider's model clamps the value to the 0 to 100 range set in the constructor, while the
      // label still shows the raw number.
      slider.setValue(p);
      slider.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled));
      // Zero progress clears both labels; without this they would keep the text of the last row
      // painted with progress.
      if (p > 0) {
         percentLabel.setText(p + " %");
         valueLabel.setText(a + " ");
      } else {
         percentLabel.setText("");
         valueLabel.setText("");
      }
      panel.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled));
      return panel;
   }
}
