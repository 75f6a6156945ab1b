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

/**
 * Customized cell editor in the planning trees, making sure users do not write
 * bad data in the appropriate cells.
 * <p>
 * Specific integer input fields can be defined, so that all user data is checked
 * automatically by the editor. One editor is instantiated per field. The editor
 * is tied to the tree to manage cell focus and selection.
 */
public class BoundNodeCellEditor extends AbstractCellEditor implements
		AppConstants, IConstantsStyle, ActionListener, TableCellEditor {
	// table being edited
	private final TreeTable table;
	/**
	 * Passed only to the row-background lookup.
	 */
	private final boolean editable;
	// node being currently edited
	TreeNodeData node;
	// text field (primary editor)
	JTextField textField;
	// bounds
	int minValue, maxValue;

	/**
	 * Constructor for the cell editor.
	 * 
	 * @param table
	 * @param tree
	 * @param editable
	 * @param minValue
	 * @param maxValue
	 */
	public BoundNodeCellEditor(TreeTable table, BaseTreePanel tree,
			boolean editable, int minValue, int maxValue) {
		this.table = table;
		this.editable = editable;
		this.minValue = minValue;
		// Both bounds are inclusive: with 1 and 10, "10" is accepted and "0" is rejected.
		this.maxValue = maxValue;
		// create a new text field for the editor
		textField = new JTextField();
		// setup the verifier to prevent the component from losing the focus
		// when the user passes over another component (e.g. untracked tree
		// rows)
		textField.setInputVerifier(new BoundedNumberVerifier(this));
		// register this editor so the data can be parsed when the user presses
		// ENTER
		textField.addActionListener(this);
	}

	/**
	 * Returns a component to render the cell being edited
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 * @return the component performing the cell edition
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// trace current property
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"getTableCellEditorComponent()");
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"- row       : " + row);
		// Column 0 holds the SearchTreeNode. Its data is kept in node because getCellEditorValue
		// writes the result there.
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"- column    : " + column);
		// get current tree node, saved so it can be fetched by
		// getCellEditorValue()
		node = (TreeNodeData) ((SearchTreeNode) this.table.getValueAt(row, 0))
				.getUserObject();
		// only this node type is edited
		if (node.getType() == 24) {
			// Only type-24 nodes get a text field. Every other row gets an empty label, so nothing
			// can be typed into it.
			CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
					"- node      : " + node.describeNode());
			// set value edited, as a string
			String s = "" + ((AgentNodeData) node).getNbInstances();
			textField.setText(s != null ? s : "");
			// formatting...
			textField.setBackground(CampaignTreeUI.getRowBackground(node, false,
					editable));
			// text color for user input
			textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
			// display background
			textField.setOpaque(true);
			// return the text field which edits the cell.
			return textField;
		} else {
			// no value necessary
			JLabel label = new JLabel("");
			// formatting
			label.setBackground(CampaignTreeUI.getRowBackground(node, isSelected,
					editable));
			// display background
			label.setOpaque(true);
			// return the JLabel which renders the cell.
			return label;
		}
	}

	/**
	 * Returns the value in proper format to be able to externalize the data to
	 * DB.
	 * 
	 * @return the data being modified, or null if it is invalid or out of
	 *         bounds.
	 */
	@Override
	public Object getCellEditorValue() {
		// action trace
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"getting cell editor value...");
		if (node.getType() != 24) {
			return null;
		}
		try {
			// Blank or non-numeric text is caught below and returns null, like a value out of
			// bounds.
			int value = Integer.parseInt(textField.getText());
			if (value < minValue || value > maxValue) {
				return null;
			} else {
				// save value to node
				((AgentNodeData) node).setNbInstances(value);
				// force the table to repaint so the value is updated
				CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
						"repainting...");
				// Revalidating and repainting makes the table show the new count at once.
				table.revalidate();
				table.repaint();
				// return the newly set value
				return textField.getText();
			}
		} catch (NumberFormatException nfe) {
			// considers invalid data
			return null;
		}
	}

	/**
	 * Called when the user validates the input from the cell.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// leave edit state
		CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ",
				"user validated the input");
		// Enter ends editing only when the value is a number within bounds. The table then reads
		// getCellEditorValue, which stores the value.
		try {
			int value = Integer.parseInt(textField.getText());
			if (value < minValue || value > maxValue) {
				return;
			}
		} catch (NumberFormatException nfe) {
			return;
		}
		stopCellEditing();
	}
}
