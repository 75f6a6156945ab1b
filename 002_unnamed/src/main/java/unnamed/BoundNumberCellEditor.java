/*
 * Edits a bounded whole number in a table cell, but only for rows whose column-0 node has type
 * code 24; those rows get a text field holding the agent node's instance count, and other rows get
 * a blank coloured label. getTableCellEditorComponent stores the row's node in the shared node
 * field, and getCellEditorValue later reads it, so the two must run in that order for the same
 * row. Pressing Enter fires actionPerformed, which stops editing; JTable then asks
 * getCellEditorValue for the result. That method parses the text, checks it against the inclusive
 * bounds, writes it into the node and repaints the table.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class BoundNumberCellEditor
  extends AbstractCellEditor
  implements
	IConstantsStyle,
	AppConstants,
    ActionListener,
    TableCellEditor {

  //----------------------------------------
  //                              private data
  //----------------------------------------

  private final NodeTableModel table;
  /**
   * Only passed to the row-colour helper, so it changes how the cell looks, not whether it can be
   * edited.
   */
  private final boolean editable;

  /**
   * Set by getTableCellEditorComponent and read by getCellEditorValue; it is null until a cell has
   * been opened for editing.
   */
  NodeData node;

  JTextField textField;
  /**
   * Inclusive lower bound checked in getCellEditorValue; for example, with a range of 1 to 10,
   * both 1 and 10 are accepted.
   */
  int minValue;
  int maxValue;

  //----------------------------------------
  //                              constructor(s)
  //----------------------------------------

  public BoundNumberCellEditor(NodeTableModel table,
                               NodeTree model,
                               boolean editable,
                               int minValue,
                               int maxValue) {

    super();
    this.table = table;
    this.editable = editable;

    this.minValue = minValue;
    this.maxValue = maxValue;

    textField = new JTextField();
    // The verifier gets this editor, so it can reach the same text field and bounds.
    textField.setInputVerifier(new BoundedNumberVerifier(this));
    // Enter in the field calls actionPerformed, which ends editing.
    textField.addActionListener(this);

 }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {

    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "getTableCellEditorComponent()");
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- column    : " + column);

    // Determine the type of the node
    this.node = (NodeData) ((TreeNode2) this.table.getValueAt(row, 0)).getUserObject();
    // Only type 24 is cast to AgentNodeData below; any other type would fail that cast, so it
    // takes the label branch instead.
    if (this.node.getType() == 24) {

      // Fetch the proper display value
      CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- node      : " + node.describe());
      // The int is turned into decimal text, for example 3 becomes "3".
      String stringValue = "" + ((AgentNodeData) this.node).getNbInstances();

      this.textField.setText(stringValue != null ? stringValue : "");

      // Background color
      this.textField.setBackground(ColoredTreeUI.pickRowColor(this.node,
                                                              false,
                                                              this.editable));

      // Foreground color
textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);

      // Force the opacity (to cover the background)
      this.textField.setOpaque(true);
      return textField;

    }
    else {

      // Rows that are not type 24 get an empty opaque label in the row colour, so the cell looks
      // filled but offers no input.
      JLabel unused = new JLabel("");
      unused.setBackground(ColoredTreeUI.pickRowColor(this.node,
                                                      isSelected,
                                                      this.editable));
      unused.setOpaque(true);
      return unused;
    }
  }

  @Override
  public Object getCellEditorValue() {

    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "getting cell editor value...");

    // Check the bounds
    int value;
    // Text that is not a plain integer, such as "abc", " 5" or an empty field, throws
    // NumberFormatException and returns null; with bounds 1 to 10, "12" also returns null.
    try {
      value = Integer.parseInt(this.textField.getText());
      if (value < this.minValue || value > this.maxValue)
        return null;
    }
    catch(java.lang.NumberFormatException nfe) {
      return null;
    }

    // Store the new value
    if (this.node.getType() != 24)
      return null;
    ((AgentNodeData) this.node).setNbInstances(value);

    // Repaint the table
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "repainting...");
    // The count was changed directly on the node object, so the table is revalidated and repainted
    // to show the new value.
    this.table.revalidate();
    this.table.repaint();

    // Returns the text rather than the int; for example, "5" both sets the count to 5 and is
    // returned as "5".
    return textField.getText();
  }

  //----------------------------------------
  //                    methods from interface ActionListener
  //----------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {

    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "user validated the input");
    // Ending editing makes JTable call getCellEditorValue, which validates the value and stores
    // it.
    this.stopCellEditing();
  }
}
