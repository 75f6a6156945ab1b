package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Form field for an e-mail address: a text field whose input is checked to have an address shape.
 */
public class TextFieldForm extends AbstractValuePanel implements IConstantsStyle {

    /** The text field, read by its verifier. */
    final JTextField textField;

    /**
     * @param text the address shown at first
     * @param readOnly true for a read-only field
     */
    public TextFieldForm(String text, boolean readOnly) {
        textField = new JTextField(text);
        textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        textField.setColumns(30);
        textField.setPreferredSize(new Dimension(180, 20));
        // The verifier is attached even when the field starts read-only.
        textField.setInputVerifier(new EmailInputVerifier(this));
        setReadOnly(readOnly);
    }

    @Override
    public JComponent getComponent() {
        return textField;
    }

    public void setReadOnly(boolean state) {
        textField.setEnabled(!state);
        textField.setEditable(!state);
        textField.setBackground(state ? COLOR_FORM_READONLY_BG : COLOR_FORM_READWRITE_BG);
    }

    @Override
    public String getStringValue() {
        return textField.getText();
    }

    /**
     * Only the enabled state follows the check box: a read-only field then selected becomes enabled but
     * stays non-editable.
     */
    @Override
    void setSelected(boolean isSelected) {
        this.selected = isSelected;
        textField.setEnabled(isSelected);
    }
}
