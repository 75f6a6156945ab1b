/*
 * Wraps a formatted integer text field as a selectable form item whose input is checked by
 * PercentVerifier. Read-only mode disables the field and sets the read-only background.
 * setSelected toggles only the enabled state, so deselecting greys out even a writable field.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class IntegerFormItem extends AbstractSelectablePanel implements IConstantsStyle {

	final JFormattedTextField field;

	public IntegerFormItem() {
		this("0", false);
	}

	public IntegerFormItem(String initialValue, boolean readOnly) {
		super();
		// CODE FOR INTEGER INPUT
		final NumberFormat format = NumberFormat.getIntegerInstance();
		// Formatting allows one to three integer digits and never a fraction.
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(0);
		format.setMinimumIntegerDigits(1);
		format.setMaximumIntegerDigits(3);
		field = new JFormattedTextField(format);
		field.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		field.setText(initialValue);
		field.setPreferredSize(new Dimension(40, 20));
		field.setInputVerifier(new PercentVerifier(this));
		setReadOnly(readOnly);
	}

	@Override
	public JComponent createComponent() {
		return field;
	}

	public void setReadOnly(boolean readOnly) {
		if (readOnly) {
			field.setEnabled(false);
			field.setEditable(false);
			field.setBackground(COLOR_FORM_READONLY_BG);
		} else {
			field.setEnabled(true);
			field.setEditable(true);
			field.setBackground(COLOR_FORM_READWRITE_BG);
		}
	}

	/**
	 * Returns the raw text rather than the formatter's committed value, so text comes back as
	 * currently typed.
	 */
	@Override
	public String getStringValue() {
		return field.getText();
	}

	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		field.setEnabled(selected);
	}
}
