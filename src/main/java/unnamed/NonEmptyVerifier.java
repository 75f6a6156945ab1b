package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * An input verifier that makesure the limited use of special characters
 *
 */
public class NonEmptyVerifier extends InputVerifier {
	int maxLength;
	JComponent component;
	Pattern allowedPattern;


	public NonEmptyVerifier() {
		this(-1,null);
	}

	public NonEmptyVerifier(JComponent component) {
		this(-1,component);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param maxLen
	 *            Maximum text length allowed.
	 * @param comp
	 *            Component where to display the warning message box, if verifying failed.
	 */
	public NonEmptyVerifier(int maxLen, JComponent comp) {
		maxLength = maxLen;
		component = comp;
		// word characters and most printable symbols are allowed, except '"', '$', '&', '\' and '`'
		allowedPattern  = Pattern.compile("^[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b\\x2c\\x2d\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e\\x3f\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d\\x7e]*$");
	}

	/**
	 * Overridden method.
	 */
	@Override
	public boolean shouldYieldFocus(JComponent input) {
		boolean valid = verify(input);

		if (!valid) {
			try {
				CUtils.showErrorMessage(component,
						AppContext.translator.getTerm("error.title.Invalid_format"),
						AppContext.translator.getTerm("error.content.Invalid_alpha_string"),
						AppContext.translator.getTerm("error.resolution.Set_valid_string"),
						JOptionPane.OK_OPTION);
			} catch (Exception e) {
				CUtils.showErrorMessage(component,
						"Invalid_format",
						"Invalid_string",
						"Set_valid_string",
						JOptionPane.OK_OPTION);
			}
		}

		return valid;
	}


  /**
   * Overridden method.
   */
  @Override
  public boolean verify(JComponent input)
  {
    if (!(input instanceof JTextField))
      return true;

    String value = ((JTextField)input).getText();

    if ( maxLength > 0 && value.length() > maxLength )
    	return false;

    Matcher m = allowedPattern.matcher(value);
    
    return m.matches();

  }

}
