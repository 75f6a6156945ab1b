package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class verifies informations from a dialog.<br>
 * It checks that the text only contains word characters and a set of allowed
 * punctuation characters, and optionally that it does not exceed a maximum length.
 * 
 */
public class PrintableStringVerifier extends InputVerifier {

	/* The maximum length of the string to verify. */
	int maxLength;

	/* The <code>javax.swing.JComponent</code> parent, used when the error dialog is displayed. */
	JComponent errorParent;

    /* The pattern of the allowed characters. */
	Pattern allowedPattern;
	
	/**
	 * Constructor.
	 */
	public PrintableStringVerifier() {

		// A length of -1 turns off the length check; there is no error parent.
		this(-1, null);
	}

	/**
	 * Constructor.
	 */
	public PrintableStringVerifier(JComponent newErrorParent) {

		this(-1, newErrorParent);
	}

	/**
	 * Constructor.
	 */
	public PrintableStringVerifier(int newMaxLength, JComponent newErrorParent) {

		maxLength = newMaxLength;
		errorParent = newErrorParent;

		// Anchored and using *, so empty text passes. Java's \w covers only ASCII letters, digits
		// and underscore, so accented letters are rejected.
		allowedPattern = Pattern.compile("^[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b\\x2c\\x2d\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e\\x3f\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d\\x7e]*$");
	}

	/**
	 * Overriden from the <code>javax.swing.InputVerifier</code> parent class.
	 * If the verification fails an error dialog is displayed.
	 *
	 * @param component The <code>javax.swing.JComponent</code> containing the input to verify.
	 *
	 * @return <code>boolean</code><br>
	 * <code>true</code> : the input is valid.<br>
	 * <code>false</code> : the input is not valid.<br>
	 */
	@Override
	public boolean shouldYieldFocus(JComponent component) {

		// Returning false keeps the focus in the field until the input is valid.
		if (!verify(component)) {
			try {
				CUtils.showErrorMessage(errorParent, AppContext.dictionary
						.getTerm("error.title.Invalid_format"), AppContext.dictionary
						.getTerm("error.content.Invalid_alpha_string"), AppContext.dictionary
						.getTerm("error.resolution.Set_valid_string"),
						JOptionPane.ERROR_MESSAGE);
			} catch (Exception e) {
				// Falls back to literal texts when the dictionary lookup throws.
				CUtils.showErrorMessage(errorParent, "Invalid_format", "Invalid_string",
						"Set_valid_string",
						JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}

		return true;
	}

	/**
	 * Overriden from the <code>javax.swing.InputVerifier</code> parent class.
	 *
	 * @param component The <code>javax.swing.JComponent</code> containing the input to verify.
	 *
	 * @return <code>boolean</code><br>
	 * <code>true</code> : the input is valid.<br>
	 * <code>false</code> : the input is not valid.<br>
	 */
	@Override
	public boolean verify(JComponent component) {

		// Components that are not text fields are always accepted.
		if (!(component instanceof JTextField))
			return true;

		String text = ((JTextField)component).getText();

		// if a max length is specified, one tests if it is the case.
		if (maxLength > 0) {
			// Length is counted in UTF-16 chars, and any limit of 0 or less means no limit. With a
			// limit of 5, "abcdef" is rejected.
			if (text.length() > maxLength)
				return false;
		}

		return allowedPattern.matcher(text).matches();
	}

}
