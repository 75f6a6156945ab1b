/*
 * Keeps focus in a text field and shows an error until its text is an http or https address.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class UrlInputFieldVerifier extends InputVerifier {
    final UrlInputField owner;

    public UrlInputFieldVerifier(UrlInputField urlInputField) {
        this.owner = urlInputField;
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        // The verifier is removed while the message shows, so focus moving to the dialog does not
        // run this check again.
        if (!verify(input)) {
            input.setInputVerifier(null);
            CUtils.showErrorMessage(owner.textField, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Invalid_url"), AppContext.translator.getTerm("error.resolution.Set_valid_url"), 0);
            input.setInputVerifier(this);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean verify(JComponent input) {
        if (input instanceof JTextField) {
            String text = ((JTextField) input).getText();
            // After the scheme, the text needs an alphanumeric character, then letters, digits or
            // - . / ? = & : _, ending in a letter, digit or slash. Empty text and a one-character
            // host fail.
            String regex = "^(http://|https://)[A-Za-z0-9][A-Za-z0-9\\-\\.\\x2f\\x3f\\x3d\\x26\\x3a\\x5f]*[A-Za-z0-9\\x2f]{1,}(\\x3a[0-9]{1,5}){0,1}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
