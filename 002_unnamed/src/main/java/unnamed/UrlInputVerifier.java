/*
 * Swing input verifier that keeps focus on a text field until its text matches an http or https
 * URL pattern. When the text does not match, it shows an error dialog over the owner's text field.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class UrlInputVerifier
   extends InputVerifier {

   final TextInputField owner;

   public UrlInputVerifier(TextInputField owner) {
      this.owner = owner;
   }

   @Override
   public boolean shouldYieldFocus(JComponent input) {
      if (verify(input)) {
         return true;
      }

      // we disconnect this event
      input.setInputVerifier(null);
      // The verifier is detached while the dialog is shown and attached again afterwards, so focus
      // moves caused by the dialog do not run this check again.
      CUtils.showErrorMessage(
         owner.textField,
         Globals.language.getTerm("error.title.Invalid_format"),
         Globals.language.getTerm("error.content.Invalid_url"),
         Globals.language.getTerm("error.resolution.Set_valid_url"),
         0);

      // connect the event
      input.setInputVerifier(this);

      return false;
   }

   @Override
   public boolean verify(JComponent input) {
      // Components that are not text fields always pass.
      if (!(input instanceof JTextField)) {
         return true;
      }

      String text = ((JTextField) input).getText();
      return Pattern.compile("^(http://|https://)[A-Za-z0-9][A-Za-z0-9\\-\\.\\x2f\\x3f\\x3d\\x26\\x3a\\x5f]*[A-Za-z0-9\\x2f]{1,}(\\x3a[0-9]{1,5}){0,1}$").matcher(text).matches();
   }
}
