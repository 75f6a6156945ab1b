/*
 * Shows two password fields, entry and confirmation, stacked in a scroll pane. getStringValue
 * returns the entered text only when both fields match. On a mismatch it shows an error dialog and
 * returns null. Both fields start empty, carry a non-empty input verifier, and are disabled and
 * grey when the panel is read-only. setSelected later turns both fields on or off together.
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

public class PasswordPanel extends AbstractValuePanel implements IConstantsStyle {

	private final JPanel panel;
    private final JPasswordField passwordField;
    private final JPasswordField confirmField;

	/**
	 * Password entry with a confirmation field.
	 */
	public PasswordPanel(String text, boolean readOnly) {

		super();
		
		panel = new JPanel(new BorderLayout());
		
		JPanel tmp = new JPanel();
		tmp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		
		tmp.setLayout(new BoxLayout(tmp,BoxLayout.Y_AXIS));
		passwordField = new JPasswordField(text);
		passwordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		passwordField.setPreferredSize(new Dimension(100,20));
		// Clearing the field right after construction means the text argument is never shown, so
		// both fields always start blank.
		passwordField.setText("");
		// As a Swing InputVerifier, it is consulted when focus tries to leave the field, and it
		// gets the panel as its parent component.
		passwordField.setInputVerifier(new NonEmptyVerifier(panel));
		
		confirmField = new JPasswordField(text);
		confirmField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		confirmField.setPreferredSize(new Dimension(100,20));
		confirmField.setText("");
		confirmField.setInputVerifier(new NonEmptyVerifier(panel));
		
		// Read-only mode only disables the fields and changes their colour; getStringValue still
		// compares them.
		if(readOnly) {
            passwordField.setEnabled(false);
            passwordField.setBackground(COLOR_FORM_READONLY_BG);
            confirmField.setEnabled(false);
            confirmField.setBackground(COLOR_FORM_READONLY_BG);
        }
		
		tmp.add(passwordField);	
		tmp.add(Box.createRigidArea(new Dimension(0,3)));
		tmp.add(confirmField);
		
		panel.add(new JScrollPane(tmp));

		
	}
	
	/**
	 * Returns a value as an engine-readable string.
	 * @return Value of component as a String, null if the value is invalid.
	 */
	@Override
	public String getStringValue(){
		// getPassword returns a char array, so both arrays are turned into Strings before
		// comparing. For example, "abc" against "abd" shows the dialog and returns null, so
		// callers must treat null as a mismatch.
		String pass = new String(passwordField.getPassword());
		if(pass.equals(new String(confirmField.getPassword()))){
			return pass;
		}
		
		CUtils.showErrorMessage(panel,
                AppContext.translator.getTerm("error.title.Invalid_credentials"),
                AppContext.translator.getTerm("error.content.Invalid_password_confirm"),
                AppContext.translator.getTerm("error.resolution.Confirm_password"),
                0);
		
        return null;
        	
	}
	
	@Override
	void setSelected(boolean selected){
		// Both fields follow the flag, whatever readOnly was at construction.
		this.selected = selected;
		
		passwordField.setEnabled(selected);
		confirmField.setEnabled(selected);
	}
	
	/**
	 * Retrieves the panel component to be added to the rendering JFrame(s).
     * @return Panel component.
	 */
	@Override
	public JComponent getComponent() {
        return panel;
    }
	
	/**
	 * Only the first field is exposed; the confirmation field stays private.
	 */
	public JPasswordField getPasswordField() {
		return passwordField;
	}
}
