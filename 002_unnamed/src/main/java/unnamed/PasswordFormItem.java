/*
 * Wraps a password field in a vertical BoxLayout panel as a selectable form item, with input
 * checked by PrintableStringVerifier. Read-only is fixed at construction, since no setter exists;
 * setSelected toggles only the enabled state.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordFormItem extends AbstractSelectablePanel implements IConstantsStyle {

	private final JPanel panel = new JPanel();
	private final JPasswordField passwordField;

	public PasswordFormItem(String value, boolean readOnly) {
		super();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		passwordField = new JPasswordField(value);
		passwordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		passwordField.setPreferredSize(new Dimension(100, 20));
		passwordField.setInputVerifier(new PrintableStringVerifier(panel));
		passwordField.setOpaque(true);
		// Writable fields keep their default background; only read-only ones get
		// COLOR_FORM_READONLY_BG.
		if (readOnly) {
			passwordField.setBackground(COLOR_FORM_READONLY_BG);
			passwordField.setEditable(false);
		}
		panel.add(passwordField);
	}

	@Override
	public JComponent createComponent() {
		return panel;
	}

	@Override
	public String getStringValue() {
		// getPassword gives the typed characters, which are turned here into a String for the
		// form's value.
		return new String(passwordField.getPassword());
	}

	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		passwordField.setEnabled(selected);
	}
}
