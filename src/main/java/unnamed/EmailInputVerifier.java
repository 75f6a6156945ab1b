/*
 * Swing input verifier that accepts a text field only when its text has the shape of an e-mail
 * address; otherwise it shows a translated error, selects the entry and keeps focus in the field.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class EmailInputVerifier extends InputVerifier {

    final TextFieldForm owner;

    public EmailInputVerifier(TextFieldForm owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldYieldFocus(javax.swing.JComponent input) {
        boolean inputOk = verify(input);
        if (inputOk) {
            return true;
        } else {
            // The verifier is removed while the error dialog is shown and put back afterwards, so
            // the focus moving to the dialog does not run this check again.
            input.setInputVerifier(null);
            CUtils.showErrorMessage(owner.textField,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Invalid_email_address"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_email_address"),
                    0);

            input.setInputVerifier(this);
            // On failure the user's entry is kept and selected, and focus stays in the field.
            owner.textField.selectAll();
            return false;
        }
    }

    @Override
    public boolean verify(javax.swing.JComponent input) {

        if (!(input instanceof JTextField)) {
            return true;
        }

        String text = ((JTextField) input).getText();
        Pattern pattern = Pattern.compile("([a-zA-Z0-9_\\-])*(\\.([a-zA-Z0-9_\\-])*)*@([a-zA-Z0-9_\\-])*(\\.([a-zA-Z0-9_\\-])*)*");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }
}
