/*
 * Single-line text input that is either editable or read-only, used as an AbstractSelectablePanel.
 * createComponent hands out the wrapped JTextField, and getStringValue reads its current text.
 * setSelected switches editability and the style colours together. Both constructors call it with
 * the inverse of readOnly.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class StringInputField extends AbstractSelectablePanel implements IConstantsStyle {

    private final JTextField textField;


    public StringInputField(String value, boolean readOnly) {
        textField = new JTextField(value);
        textField.setMargin(new Insets(2, 2, 2, 2));
        textField.setColumns(20);
        // The verifier checks the text when focus tries to leave the field; this constructor gives
        // it no length limit, unlike the one taking maxLength.
        textField.setInputVerifier(new PrintableStringVerifier(textField));
        textField.setCaretPosition(0);
        setSelected(!readOnly);
    }

    public StringInputField(String value, boolean readOnly, int maxLength) {
        textField = new JTextField(value);
        textField.setMargin(new Insets(2, 2, 2, 2));
        textField.setColumns(20);
        textField.setInputVerifier(new PrintableStringVerifier(maxLength, textField));
        textField.setCaretPosition(0);
        setSelected(!readOnly);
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
        // selected is true for an editable field; the enabled and editable flags are always set to
        // match it.
        this.selected = selected;
        textField.setEnabled(selected);
        textField.setEditable(selected);
        if (!selected) {
            textField.setForeground(COLOR_USER_INPUT_READONLY_FG);
            textField.setBackground(COLOR_FORM_READONLY_BG);
        } else {
            textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
            textField.setBackground(COLOR_FORM_READWRITE_BG);
        }
    }
}
