/*
 * Swing input verifier for text fields. It rejects text longer than an optional maximum, or text
 * containing any of five forbidden characters. When focus would leave invalid input, it shows a
 * translated error and keeps the focus.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class InputFormatVerifier extends InputVerifier
{
    /**
     * Zero or less, as set by the shorter constructors, turns the length check off.
     */
    int maxLength;
    JComponent errorParent;    
    Pattern forbiddenPattern;

    public InputFormatVerifier()
    {
        this(-1, null);
    }

    public InputFormatVerifier(JComponent errorParent)
    {
        this(-1, errorParent);
    }

    public InputFormatVerifier(int maxLength, JComponent errorParent)
    {
        this.maxLength = maxLength;
        this.errorParent = errorParent;
        forbiddenPattern = Pattern.compile("[\\x22\\x24\\x26\\x5c\\x60]");
    }

    //keeps the focus on the component and shows an error when its input is invalid
    @Override
    public boolean shouldYieldFocus(JComponent input)    {
        if (!verify(input)) {
            try {
                String inputString = ((JTextField) input).getText();
                // The same length test as verify picks the message. With maxLength 10, a
                // 12-character text gets the length message naming 10, while a short text with a
                // forbidden character gets the invalid-string message.
                if (maxLength > 0 && inputString.length() > maxLength) {
                    CUtils.showErrorMessage(errorParent, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Input_exceeds_max_length"), AppContext.translator.getTerm("error.resolution._Shorten_input_value", maxLength + ""), 0);
                }
                else {
                    CUtils.showErrorMessage(errorParent, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Invalid_utf8_string"), AppContext.translator.getTerm("error.resolution.Set_valid_string"), 0);
                }
            }
            catch (Exception e)
            {
                // If building or showing the translated message throws, untranslated keys are
                // shown instead.
                CUtils.showErrorMessage(errorParent, "Invalid_format", "Invalid_string", "Set_valid_string", 0);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean verify(JComponent input)    {
        // Components other than JTextField always pass, so shouldYieldFocus only ever casts text
        // fields.
        if (  ! (input instanceof JTextField)    )    {
            return true;
        }
        String text = ((JTextField)input).getText();
        if (maxLength > 0 && text.length() > maxLength) {
            return false;
        }
        else {
            Matcher matcher = forbiddenPattern.matcher(text);
            //valid only if no forbidden character is found
            return (!matcher.find());
        }
    }
}
