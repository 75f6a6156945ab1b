/*
 * Rejects focus loss from a text field whose text does not parse as a Java int. It shows an error
 * dialog, resets the field of the owning item to "0", and keeps focus there.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class IntegerInputVerifier2 extends InputVerifier {

    final TextFieldItem owner;
    
    public IntegerInputVerifier2(TextFieldItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        if (!verify(input)) {
            // The verifier is taken off while the dialog is shown, so that focus moving to the
            // dialog does not run verification again. It is then put back on.
            input.setInputVerifier(null);
            CUtils.showErrorMessage(owner.textField,
                    AppContext.dictionary.getTerm("error.title.Invalid_format"),
                    AppContext.dictionary.getTerm("error.content.Invalid_integer"),
                    AppContext.dictionary.getTerm("error.resolution.Enter_a_number"),
                    0);
            input.setInputVerifier(this);
            owner.textField.setText("0");
            return false;
        }
        return true;
    }

    @Override
    public boolean verify(JComponent comp) {
        // Components that are not text fields always pass.
        if (!(comp instanceof JTextField)) {
            return true;
        }
        String text = ((JTextField)comp).getText();
        // Integer.parseInt rejects decimals such as "12.5" and values beyond int range such as
        // "3000000000", but accepts signed forms such as "-7".
        try {
            Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
