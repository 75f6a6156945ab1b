/*
 * Checks an integer text field. verify accepts any text that Integer.parseInt can read. When the
 * text fails, shouldYieldFocus shows a translated error, resets the owner's field to "0" and keeps
 * focus. Components that are not text fields always pass.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class IntegerInputVerifier extends InputVerifier {

    final IntegerInputField owner;

    public IntegerInputVerifier(IntegerInputField owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldYieldFocus(JComponent jcomponent)
    {
        if(!verify(jcomponent))
        {
            // The verifier is removed while the error message is shown and put back right after,
            // so this check does not run again while the message is up.
            jcomponent.setInputVerifier(null);
            CUtils.showErrorMessage(owner.textField, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Invalid_integer"), AppContext.translator.getTerm("error.resolution.Enter_a_number"), (short)0);
            jcomponent.setInputVerifier(this);
            // The field is reset to "0", which passes verify on the next attempt.
            owner.textField.setText("0");
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    public boolean verify(JComponent jcomponent)
    {
        if(!(jcomponent instanceof JTextField))
        {
            return true;
        } else
        {
            String s = ((JTextField)jcomponent).getText();
            try
            {
                // Empty text, decimals and values outside the int range, such as "3000000000",
                // throw here and are rejected.
                Integer.parseInt(s);
            }
            catch(NumberFormatException e)
            {
                return false;
            }
            return true;
        }
    }
}
