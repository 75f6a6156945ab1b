/*
 * Edits a table cell with a component chosen from the AttributeType in the same row's type column.
 * Types 1 and 2 get editable combo boxes with an input verifier, type 3 gets a checkbox, and any
 * other type gets a placeholder text field. getCellEditorValue reads back whichever component the
 * latest getTableCellEditorComponent call stored in editorComponent, so the two calls must run in
 * that order for the same cell.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

class TypedCellEditor extends DefaultCellEditor implements AppConstants
{
	private Component editorComponent;
	final ResultTablePanel parent;
	
	public TypedCellEditor(ResultTablePanel panel)
	{
		// The combo box handed to DefaultCellEditor is not the one returned for editing; each call
		// builds a fresh component.
		super(new JComboBox());
		parent = panel;
	}

	public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int i, int j)
	{
		CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellEditorComponent() for"
				+ " a value - " + i + ":" + j);
		short fieldTypeId = ((AttributeType) parent.tableModel.getValueAt(i, parent.typeColumn)).getType();
		AttributeTypedValue inputvalue = ((AttributeTypedValue) obj);
		String initialValue = ((AttributeTypedValue) obj).getValue();
		Vector sampleValues = ((AttributeTypedValue) obj).getNormalValues();
		JComboBox combo = null;
		JTextField textField = null;
		switch (fieldTypeId)
		{
		case 1:
			editorComponent = new JComboBox<String>(sampleValues);
			((JComboBox) editorComponent).setEditable(true);
			((JComboBox) editorComponent).setSelectedItem(initialValue);
			((JTextField) ((JTextField) ((JComboBox) editorComponent).getEditor().getEditorComponent())).setInputVerifier(new SemicolonInputVerifier(parent,
					inputvalue, initialValue, i, j));
			break;

		case 2:
			// An empty or null integer value starts the editor at 0.
			if (initialValue == null || initialValue.length() == 0)
				initialValue = "0";
			editorComponent = new JComboBox<String>(sampleValues);
			((JComboBox) editorComponent).setEditable(true);
			((JComboBox) editorComponent).setSelectedItem(initialValue);
			((JTextField) ((JTextField) ((JComboBox) editorComponent).getEditor().getEditorComponent())).setInputVerifier(new IntegerInputVerifier(parent,
					inputvalue, initialValue, i, j));
			break;

		case 3:
			editorComponent = new JCheckBox();
			if (initialValue.equalsIgnoreCase("true") || initialValue.equalsIgnoreCase("1"))
				((JCheckBox) editorComponent).setSelected(true);
			else
				((JCheckBox) editorComponent).setSelected(false);
			editorComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
			editorComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
			break;

		default:
			CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found"
					+ " for the table editing !");
			editorComponent = new JTextField("???");
			break;
		}
		return editorComponent;
	}

	public Object getCellEditorValue()
	{
		if (editorComponent instanceof JComboBox)
		{
			// All combo items are joined with ; as the first argument and the editor's current
			// text becomes the second. For example, items a, b and c with b typed give ("a;b;c",
			// "b"), and no items give an empty first argument.
			int i = ((JComboBox) editorComponent).getItemCount();
			StringBuffer stringbuffer = new StringBuffer();
			for (int j = 0; j < i; j++)
			{
				stringbuffer.append(((JComboBox) editorComponent).getItemAt(j));
				if (j != i - 1)
					stringbuffer.append(";");
			}
			AttributeTypedValue normalValues = new AttributeTypedValue(stringbuffer.toString(),
					(String) ((JComboBox) editorComponent).getEditor().getItem());
			return normalValues;
		}
		if (editorComponent instanceof JCheckBox)
		{
			// A checkbox maps to 1 or 0 with an empty first argument; the placeholder text field
			// returns an empty AttributeTypedValue, and whatever was typed into it is discarded.
			if (((JCheckBox) editorComponent).isSelected())
				return new AttributeTypedValue("", "1");
			else
				return new AttributeTypedValue("", "0");
		} else
		{
			return new AttributeTypedValue();
		}
	}

}
