/*
 * Accepts a text field only when its whole text parses as a double. On rejection it shows an
 * error, resets the field to 0 and keeps focus where it is.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class FloatInputVerifier
        extends InputVerifier {
    final TextFieldPanel owner;
    
    public FloatInputVerifier(TextFieldPanel owner) {
        super();
        this.owner = owner;
    }


    @Override
    public boolean shouldYieldFocus(JComponent c) {
        boolean inputOK = verify(c);
        if (!inputOK) {
            // The verifier is detached while the dialog is showing, so the dialog taking focus
            // does not run this check again. It is attached again straight after.
            c.setInputVerifier(null);
            CUtils.showErrorMessage(
                    owner.textField,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Invalid_float"),
                    AppContext.translator.getTerm("error.resolution.Enter_a_float"), 0);
            c.setInputVerifier(this);
            // The field is reset after the dialog. Focus still stays in it because false is
            // returned, and "0" will pass next time.
            owner.textField.setText("0");
        }
        return inputOK;
    }


    @Override
    public boolean verify(JComponent c) {

        // components other than text fields are always accepted
        boolean retValue = true;

        if (c instanceof JTextField) {
            retValue = false;
            JTextField textField = (JTextField) c;
            String text = textField.getText();

            try {
                // Double.parseDouble also accepts forms such as "1e3", "-0.5" or "NaN", and it
                // trims surrounding spaces.
                double value = Double.parseDouble(text);
                retValue = true;
            } catch (NumberFormatException e1) {
            }
        }

        return retValue;
    }
}
