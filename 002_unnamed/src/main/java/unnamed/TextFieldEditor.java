/*
 * Wraps one JTextField as a form editor whose enabled state, editability and colours follow the
 * selected flag; createComponent returns the field and getStringValue returns its text.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldEditor
    extends AbstractSelectablePanel
    implements IConstantsStyle {

	private final JTextField textField;
	
	public TextFieldEditor(String data, boolean editable) {
		textField = new JTextField(data);
		textField.setMargin(new Insets(2, 2, 2, 2));
		// Twenty-nine columns set the preferred width, and caret 0 shows the start of long text.
		textField.setColumns(29);
		textField.setCaretPosition(0);
		this.setSelected(!editable);
	}
	
	public TextFieldEditor(String data, boolean editable, int maxChars) {
		textField = new JTextField(data);
		textField.setMargin(new Insets(2, 2, 2, 2));
		textField.setColumns(29);
		textField.setCaretPosition(0);
		this.setSelected(!editable);
	}
	
	@Override
	public JComponent createComponent() {
		return textField;
	}
	
	@Override
	public String getStringValue() {
		return textField.getText();
	}
	
	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		textField.setEnabled(selected);
		textField.setEditable(selected);
		if(!selected) {
			textField.setForeground(COLOR_USER_INPUT_READONLY_FG);
			textField.setBackground(COLOR_FORM_READONLY_BG);
		} else {
			textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
			textField.setBackground(COLOR_FORM_READWRITE_BG);
		}
	}
}
