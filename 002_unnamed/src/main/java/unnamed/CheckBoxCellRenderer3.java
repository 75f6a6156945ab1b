/*
 * Supplies the component for each cell of a node table. For node types 1 to 3 it reconfigures and
 * returns itself as a checkbox showing the node's select state; for other types it returns a fresh
 * opaque label. Both use the row colour from ColoredTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* Renders a checkbox for test, defect and requirement nodes and an empty cell for the others.
*/
public class CheckBoxCellRenderer3 extends StyledCheckBox implements ActionSet, TableCellRenderer {

  /**
   * Rows are read from this model, not from the JTable argument, and the view row index is used as
   * given.
   */
  public NodeTableModel table;

  private final boolean alternateRows;

  public CheckBoxCellRenderer3(NodeTableModel table, boolean alternateRows) {
    super("", (short) 1);
    this.table = table;
    this.alternateRows = alternateRows;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,  Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);

    // Column 0 must hold a FilterableTreeNode wrapping a TestNode; anything else fails the cast.
    TestNode node = (TestNode) ((FilterableTreeNode) this.table.getValueAt(row, 0)).getUserObject();
    short nodeType = node.getType();
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + node.describe());

    if ((nodeType == 1) || (nodeType == 2) || (nodeType == 3)) {

      setBackground(ColoredTreeUI.pickRowColor(node, isSelected, alternateRows));
      setMode(node.getSelectState());

      // One instance serves every such cell, so the background and mode are set anew on each call.
      return this;

    }
    else {
      // other nodes only get the row background
      JLabel dummy = new JLabel();
      dummy.setOpaque(true);
      dummy.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, alternateRows));
      return dummy;

    }

  }
}
