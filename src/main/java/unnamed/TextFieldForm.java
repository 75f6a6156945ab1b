package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Specific editor component for a text field
 */
public class TextFieldForm extends AbstractValuePanel implements IConstantsStyle {

    /**
     * The given text source.
     */
    final JTextField textField;

    /**
     * Creates a instance of the nested class with a empty String.
     */
    public TextFieldForm() {
        // Starts empty and editable.
        this("", false);
    }

    /**
     * Creates a instance of the nested class.
     *
     * @param text a given text.
     * @param visible true for a read-only field.
     */
    public TextFieldForm(String text, boolean visible) {
        // visible is passed to setReadOnly below, so true makes the field read-only.
        textField = new JTextField(text);

        //data value displayed in black
        textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        textField.setColumns(30);
        textField.setPreferredSize(new Dimension(180, 20));
        // The verifier is attached even when the field starts read-only.
        textField.setInputVerifier(new EmailInputVerifier(this));
        // Called last so its background overrides the default set by the text field.
        setReadOnly(visible);
    }

    /**
     * Creates the only component of this panel, namely: - textField: a text field as input for the user.
     *
     * @return the complete JTextField object.
     */
    @Override
    public JComponent getComponent() {
        return textField;
    }

    /**
     * Enables or disables the encapsulated field.
     *
     * @param state true for preventing entry.
     */
    public void setReadOnly(boolean state) {
        if (state) {
            // Both disabled and non-editable, so the text can be neither typed nor focused for
            // editing.
            textField.setEnabled(false);
            textField.setEditable(false);

            textField.setBackground(COLOR_FORM_READONLY_BG);
        }
        else {
            textField.setEnabled(true);
            textField.setEditable(true);

            textField.setBackground(COLOR_FORM_READWRITE_BG);
        }
    }

    /**
     * Returns the content of the text field encapsulated in this panel.
     *
     * @return the text field value.
     */
    @Override
    public String getStringValue() {
        return textField.getText();
    }

    /**
     * Defines if the content of the encapsulated component is conditioned by the associated label state.
     *
     * @param isSelected state of the label checkbox
     */
    @Override
    void setSelected(boolean isSelected) {
        this.selected = isSelected;
        // Only the enabled state follows the check box. A read-only field that is then selected
        // becomes enabled but stays non-editable.
        textField.setEnabled(isSelected);
    }
}
