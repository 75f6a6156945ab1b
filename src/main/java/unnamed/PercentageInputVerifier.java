/*
 * Keeps focus in the percentage field until its text parses to a whole number from 0 to 100
 * inclusive. On failure it shows an error dialog under the field's grandparent and refuses to
 * yield focus.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.NumberFormatter;

class PercentageInputVerifier extends InputVerifier {
	
	final AvailabilityCellEditor owner;
	
	public PercentageInputVerifier(AvailabilityCellEditor editor) {
		super();
		this.owner = editor;
	}
	
	@Override
	public boolean shouldYieldFocus(JComponent input) {
		boolean valid = this.verify(input);
		if (!valid) {
			// prevent endless loop
			input.setInputVerifier(null);
			// warn user with an error message
			CUtils.showErrorMessage(
					owner.percentField.getParent().getParent(), 
					AppContext.translator.getTerm("error.title.Invalid_format"), 
					AppContext.translator.getTerm("error.content.Invalid_rounded_percentage"), 
					AppContext.translator.getTerm("error.resolution.Set_valid_percentage"), 
					JOptionPane.ERROR_MESSAGE);
			// back to verifier
			input.setInputVerifier(this);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean verify(JComponent input) {
		// Components that are not formatted fields, and fields without a formatter, always pass.
		if (!(input instanceof JFormattedTextField)) return true;
		NumberFormatter formatter = (NumberFormatter) ((JFormattedTextField) input).getFormatter();
		if (formatter == null) return true;
		try {
			// The formatter must yield a Long. "100" passes, while "101", "-1" and unparseable
			// text, which raises ParseException, fail.
			Long value = (Long)formatter.stringToValue(((JFormattedTextField) input).getText());
			if ((value < 0) || (value > 100)) return false;
		} catch (ParseException exception) {
			return false;
		}
		return true;
	}
	
}
