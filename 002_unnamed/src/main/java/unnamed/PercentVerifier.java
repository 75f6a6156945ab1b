package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * Verifies that a formatted text field holds a rounded percentage between 0
 * and 100.
 */
class PercentVerifier extends InputVerifier {
	final IntegerFormItem owner;

	public PercentVerifier(IntegerFormItem owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Called when the focus is about to leave the component. Returns false and
	 * shows an error if the component contains bad data.
	 */
	@Override
	public boolean shouldYieldFocus(JComponent input) {
		if (!verify(input)) {
			// Removed while the error dialog is shown, so moving focus to that dialog does not
			// call back into this verifier.
			input.setInputVerifier(null); // remove verifier
			CUtils.showErrorMessage(owner.field,
					Application.localization.getTerm("error.title.Invalid_format"),
					Application.localization.getTerm("error.content.Invalid_rounded_percentage"),
					Application.localization.getTerm("error.resolution.Set_valid_percentage"), 0);
			// Restored afterwards; returning false keeps focus in the field.
			input.setInputVerifier(this); // reset verifier
			return false;
		}
		return true;
	}

	/**
	 * Checks the formatted text views value against rounded percentage range
	 * limits. Must return a boolean true value if the input field verifies or
	 * false if it does not.
	 * <p>
	 * Returns true for components that are not formatted text fields.
	 */
	@Override
	public boolean verify(JComponent input) {
		if (!(input instanceof JFormattedTextField)) {
			return true;
		}
		// Assumes any formatter present is a NumberFormatter; other formatter types throw
		// ClassCastException.
		NumberFormatter formatter = (NumberFormatter) ((JFormattedTextField) input).getFormatter();
		// A field with no formatter is always accepted.
		if (formatter == null) {
			return true;
		}
		try {
			// The cast assumes the formatter yields Long values. Both bounds are inclusive: 0 and
			// 100 pass, -1 and 101 fail. Unparsable text fails.
			Long value = (Long) formatter.stringToValue(((JFormattedTextField) input).getText());
			if ((value < 0) || (value > 100)) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
}
