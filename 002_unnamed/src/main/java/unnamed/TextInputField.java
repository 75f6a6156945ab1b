/*
 * Wraps a 40-column JTextField with a UrlInputVerifier as a selectable component whose text is the
 * string value; the read-only and selected states both switch its enabled flag.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Text input field.
 */
public class TextInputField extends AbstractSelectablePanel implements IConstantsStyle {

	final JTextField textField;

	public TextInputField() {
		this("", false);
	}

	public TextInputField(String value, boolean editable) {
		this.textField = new JTextField(value);
		this.textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);

		this.textField.setColumns(40);
		this.textField.setPreferredSize(new Dimension(180, 20));
		this.textField.setInputVerifier(new UrlInputVerifier(this));

		// A true second argument disables the field and applies the read-only background; the
		// default constructor therefore gives an empty read-write field.
		setReadOnly(editable);
	}

	@Override
	public JComponent createComponent() {
		return this.textField;
	}

	public void setReadOnly(boolean value) {
		if (value) {
			this.textField.setEnabled(false);
			this.textField.setEditable(false);
			this.textField.setBackground(COLOR_FORM_READONLY_BG);
		} else {
			this.textField.setEnabled(true);
			this.textField.setEditable(true);
			this.textField.setBackground(COLOR_FORM_READWRITE_BG);
		}
	}

	@Override
	public String getStringValue() {
		return this.textField.getText();
	}

	/**
	 * Selecting changes only the enabled flag, leaving editability and background as setReadOnly
	 * set them.
	 */
	@Override
	void setSelected(boolean value) {
		selected = value;
		this.textField.setEnabled(selected);
	}
}
