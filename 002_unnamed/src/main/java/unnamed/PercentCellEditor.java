/*
 * Lets a table cell edit a user's availability percentage in a node table; rows whose node is not
 * of type 12 get an empty, opaque label instead. The row's node is stored in a field by
 * getTableCellEditorComponent and read back by getCellEditorValue, so the value always belongs to
 * the row that last asked for the editor. Pressing Enter in the field calls stopCellEditing. The
 * value is then parsed, range-checked, written to the node and the table is repainted.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for a user's availability percentage.
 */
 
public class PercentCellEditor extends AbstractCellEditor
			implements
				IConstantsStyle,
				AppConstants,
				ActionListener,
				TableCellEditor {
				
	/**
	 * Supplies the row's tree node from column 0 and is revalidated and repainted after each
	 * accepted value.
	 */
	private final NodeTableModel table;
	private final boolean editable;
	TestNode node;
	JFormattedTextField textField;
	
	/**
	 * Constructor.
	 */

	public PercentCellEditor (NodeTableModel table, NodeTree model, boolean editable) {
		this.table = table;
		this.editable = editable;
		// The field formats whole numbers with one to three integer digits and no fraction part.
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumIntegerDigits(1);
		numberFormat.setMaximumIntegerDigits(3);
		this.textField = new JFormattedTextField(numberFormat); 
		textField.setInputVerifier(new PercentageInputVerifier(this));
		textField.addActionListener(this);
	}

	/**
	 * Returns the cell editor component.
	 */

   @Override
   public Component getTableCellEditorComponent (
			JTable componentTable, Object value,
			boolean isSelected, int row, int column) {
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getTableCellEditorComponent()");
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- column    : " + column);
		// Column 0 holds the row's FilterableTreeNode whichever column is being edited.
		FilterableTreeNode treeNode = (FilterableTreeNode) table.getValueAt(row, 0);
		node = (TestNode) treeNode.getUserObject();
		if (node.getType() == 12) {
			CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- node      : " + node.describe());
			String displayedText = "" + ((UserNodeData) node).getAvailability();
			if (displayedText == null) {
				displayedText = "";
			}
			textField.setText(displayedText);
    		// The text field takes the row color as unselected, while the label below uses the
    		// real selection state.
    		textField.setBackground(ColoredTreeUI.pickRowColor(node, false, editable));
    		textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
			textField.setOpaque(true);
			return textField;
		} else {
    		JLabel label = new JLabel("");
    		label.setBackground(ColoredTreeUI.pickRowColor(node, isSelected, editable));
			label.setOpaque(true);
			return label;
		}
    }

	/**
	 * Returns the cell editor component's value.
	 * A value between 0 and 100 is set onto the data layer and the table is repainted.
	 */

	@Override
	public Object getCellEditorValue() {
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getting cell editor value...");
		try {
			// The text is parsed as a double and truncated to a short, so "42.7" gives 42 and
			// non-numeric text ends in the catch and yields null.
			Short value = new Double(Double.parseDouble(textField.getText())).shortValue();
			// Only 0 to 100 inclusive is accepted for a type 12 node; 101 or -1 returns null and
			// the node is left unchanged.
			if ((value < 0) || (value > 100) || node.getType() != 12) {
				return null;
			} else {
 				((UserNodeData) node).setAvailability(value.shortValue());
				CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "repainting...");
				table.revalidate();
				table.repaint();
				// Returns the field's raw text, not the truncated short that was stored.
				return textField.getText();
			}
		} catch (NumberFormatException e) {
			return null;
		}
    }

	/**
	 * Specifies that the input value has been accepted.
	 */

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "user validated the input");
		stopCellEditing();
	}

}
