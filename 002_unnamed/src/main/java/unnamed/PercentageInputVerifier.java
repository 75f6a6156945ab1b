/*
 * Input verifier for the text field of a PercentCellEditor. Focus may leave the field only when
 * its text parses to a whole number from 0 to 100 inclusive; otherwise a translated error dialog
 * is shown and focus stays in the field.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

class PercentageInputVerifier extends InputVerifier {
	final PercentCellEditor owner;

	public PercentageInputVerifier(PercentCellEditor owner){
		super();
		this.owner = owner;
	}

	@Override
	public boolean shouldYieldFocus(JComponent jcomponent) {
		if (!verify(jcomponent)) {
			// The verifier is detached while the dialog is open, so the focus change the dialog
			// causes does not run this check again. It is reattached afterwards.
			jcomponent.setInputVerifier(null);
			CUtils.showErrorMessage(owner.textField.getParent().getParent(), AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Invalid_rounded_percentage"), AppContext.translator.getTerm("error.resolution.Set_valid_percentage"), 0);
			jcomponent.setInputVerifier(this);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean verify(JComponent jcomponent) {
		// Components that are not formatted text fields, or that have no formatter, always pass.
		if (!(jcomponent instanceof JFormattedTextField))
			return true;
		JFormattedTextField jformattedtextfield = (JFormattedTextField) jcomponent;
		NumberFormatter numberformatter = (NumberFormatter) jformattedtextfield.getFormatter();
		if (numberformatter == null)
			return true;
		try {
			// The formatter must yield a Long. For example, "100" passes, while "101", "-1" and
			// "abc" (which throws ParseException) all fail.
			Long long1 = (Long) numberformatter.stringToValue(jformattedtextfield.getText());
			if (long1.longValue() < 0L || long1.longValue() > 100L) {
				return false;
			} else {
				return true;
			}
		} catch (ParseException parseexception) {
			return false;
		}
	}
}
