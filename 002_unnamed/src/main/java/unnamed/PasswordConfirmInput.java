/*
 * Collects a password twice, in two stacked password fields, and yields it only when both entries
 * match. The fields sit one above the other with a 3-pixel gap, inside a scroll pane held by
 * rootPanel, which createComponent returns. getStringValue compares the two entries; on a mismatch
 * it shows an error dialog and returns null, so callers must treat null as rejected input.
 * setSelected switches both fields together and keeps the inherited selected flag in step.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

public class PasswordConfirmInput extends AbstractSelectablePanel implements
		IConstantsStyle {

	private final JPanel rootPanel = new JPanel(new BorderLayout());

	private final JPasswordField passwordField;

	private final JPasswordField confirmPasswordField;

	// ================ Constructor =========================
	/**
	 * @param label
	 *            initial text of the fields, cleared at once
	 * @param readOnly
	 *            true to disable both fields
	 */
	public PasswordConfirmInput(String label, boolean readOnly) {

		super();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		passwordField = new JPasswordField(label);
		passwordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		passwordField.setPreferredSize(new Dimension(100, 20));
		passwordField.setText("");
		// rootPanel is already built at this point because field initializers run before the
		// constructor body.
		passwordField.setInputVerifier(new PrintableStringVerifier(rootPanel));

		confirmPasswordField = new JPasswordField(label);
		confirmPasswordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		confirmPasswordField.setPreferredSize(new Dimension(100, 20));
		confirmPasswordField.setText("");
		confirmPasswordField.setInputVerifier(new PrintableStringVerifier(
				rootPanel));

		// Read-only only disables the fields here. A later setSelected(true) enables them again,
		// while the read-only background stays.
		if (readOnly) {

			passwordField.setEnabled(false);
			passwordField.setBackground(COLOR_FORM_READONLY_BG);

			confirmPasswordField.setEnabled(false);
			confirmPasswordField.setBackground(COLOR_FORM_READONLY_BG);

		}

		panel.add(passwordField);
		panel.add(Box.createRigidArea(new Dimension(0, 3)));
		panel.add(confirmPasswordField);

		rootPanel.add(new JScrollPane(panel));

	}

	// ================ AbstractSelectablePanel interface =======
	@Override
	public JComponent createComponent() {
		return rootPanel;
	}

	@Override
	public String getStringValue() {

		String password = new String(passwordField.getPassword());
		// Two empty fields match, so an empty string is returned rather than null. Null comes back
		// only on a mismatch, after the error dialog has been shown.
		if (password.equals(new String(confirmPasswordField.getPassword()))) {
			return password;
		} else {

			CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
					"error.title.Invalid_credentials"), Global.dictionary.getTerm(
					"error.content.Invalid_password_confirm"), Global.dictionary.getTerm(
					"error.resolution.Confirm_password"),
					0);
			return null;
		}
	}

	/**
	 * Set the component selectable.
	 * 
	 * @param selected
	 *            true to select, false otherwise
	 */
	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		passwordField.setEnabled(selected);
		confirmPasswordField.setEnabled(selected);
	}

	/**
	 * Only the first field is handed out; the confirmation field stays private.
	 */
	public JPasswordField getPasswordField() {
		return passwordField;
	}

}
