/*
 * Renders a table cell as a styled check box whose background and check state come from the tree
 * node in the same row. For each cell it reads column 0 of the shared table model, takes that
 * node's user object, asks ColoredTreeUI for a row colour and sets the box mode from the node's
 * select state. It then returns itself as the one reusable component.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer
      extends StyledCheckBox
      implements ActionSet, TableCellRenderer {

   /**
    * Read on every render call. The value Swing passes in is ignored and column 0 of this model is
    * used instead.
    */
   public NodeTableModel table;                  // the table model
   /**
    * Passed to the row colour picker along with the row's selected flag.
    */
   private final boolean showSelection;

   public CheckBoxCellRenderer(NodeTableModel table, boolean showSelection) {
      super("", (short) 1);
      this.table = table;
      this.showSelection = showSelection;
   }

   @Override
   public Component getTableCellRendererComponent(
         JTable j_table, Object value,
         boolean isSelected, boolean hasFocus,
         int row, int column) {
      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");

      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);

      // compute what the box should look like:
      // we need to retrieve the user object for the given row
      TestNode node = (TestNode)((FilterableTreeNode)table.getValueAt(row, 0)).getUserObject();

      CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + node.describe());
      this.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, showSelection));
      setMode(node.getSelectState());
      // The same instance is returned for every cell. That is why background and mode are reset on
      // each call before returning.
      return this;
   }
}
