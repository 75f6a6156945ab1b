/*
 * Checks a URL text field when focus tries to leave it; if the text does not match, focus stays
 * and an error dialog appears on the owner's panel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class UrlInputVerifier extends InputVerifier
{
    final UrlFormItem owner;


    public UrlInputVerifier(UrlFormItem owner)
    {
        this.owner = owner;
    }


    @Override
    public boolean shouldYieldFocus(JComponent input)
    {
        if(!verify(input))
        {
            // Detached while the dialog is shown so that focus moving to the dialog does not run
            // this verifier again; it is re-attached afterwards.
            input.setInputVerifier(null);

            CUtils.showErrorMessage(
                    owner.panel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Invalid_url"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_url"),
                    JOptionPane.ERROR_MESSAGE);

            input.setInputVerifier(this);

            return false;
        }

        return true;
    }


    @Override
    public boolean verify(JComponent input)
    {
        if(!(input instanceof JTextField)) return true;

        String url = ((JTextField)input).getText();
        // Empty text passes, so the field may be left blank.
        if(url.isEmpty()) return true;

        Pattern p = Pattern.compile("^(http://|https://)[A-Za-z0-9][A-Za-z0-9\\-\\.\\x2f\\x3f\\x3d\\x26\\x3a\\x5f]*[A-Za-z0-9\\x2f]{1,}(\\x3a[0-9]{1,5}){0,1}$");

        return p.matcher(url).matches();
    }
}
