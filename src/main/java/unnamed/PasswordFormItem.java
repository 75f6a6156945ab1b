/*
 * Masked text field for form values, wrapped in a vertical BoxLayout panel that is the component
 * handed to the form.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordFormItem
    extends AbstractValuePanel
    implements IConstantsStyle
{
    private final JPasswordField passwordField;
    private final JPanel panel = new JPanel();

    public PasswordFormItem(String value, boolean readOnly)
    {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        passwordField = new JPasswordField(value);
        passwordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        passwordField.setPreferredSize(new Dimension(100, 20));
        // The verifier is given the wrapping panel rather than this item.
        passwordField.setInputVerifier(new NonEmptyVerifier(panel));
        passwordField.setOpaque(true);
        // Read-only is applied only here; later changes go through setSelected, which enables or
        // disables the field.
        if (readOnly)
        {
            passwordField.setBackground(COLOR_FORM_READONLY_BG);
            passwordField.setEditable(false);
        }
        panel.add(passwordField);
    }

    public JComponent getComponent()
    {
        return panel;
    }
    
    public String getStringValue()
    {
        // Builds a String from the field's char array, so callers get the password as plain text.
        return new String(passwordField.getPassword());
    }

    void setSelected(boolean selected)
    {
        this.selected = selected;
        passwordField.setEnabled(selected);
    }
}
