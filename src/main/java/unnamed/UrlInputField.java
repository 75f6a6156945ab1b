/*
 * Presents a single-line text value, whose text is the panel's value, checked by
 * UrlInputFieldVerifier when focus leaves it. Read-only mode disables the field and uses the
 * read-only background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A single-line text value panel whose input is checked by UrlInputFieldVerifier.
 */
public class UrlInputField extends AbstractValuePanel implements IConstantsStyle {

    final JTextField textField;

    public UrlInputField() {
        // The default is an empty, editable field.
        this("", false);
    }

    public UrlInputField(String value, boolean readonly) {
        super();
        this.textField = new JTextField(value);
        this.textField.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        this.textField.setColumns(40);
        this.textField.setPreferredSize(new Dimension(180, 20));
        this.textField.setInputVerifier(new UrlInputFieldVerifier(this));
        // Called last so the read-only state decides whether the field is enabled and editable and
        // what background it has.
        setReadOnly(readonly);


    }

    @Override
    public JComponent getComponent() {
        return this.textField;
    }

    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            this.textField.setEnabled(false);
            this.textField.setEditable(false);
            this.textField.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
        } else {
            this.textField.setEnabled(true);
            this.textField.setEditable(true);
            this.textField.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
        }

    }

    @Override
    public String getStringValue() {
        return this.textField.getText();
    }

    @Override
    void setSelected(boolean check) {
        this.selected = check;
        this.textField.setEnabled(check);
    }

}
