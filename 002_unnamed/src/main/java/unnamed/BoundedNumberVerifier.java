/*
 * Keeps focus in a text field until its text parses as an int within the owning editor's minValue
 * and maxValue, both inclusive. verify makes the decision, and shouldYieldFocus shows a localized
 * error naming both bounds whenever it refuses focus.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class BoundedNumberVerifier extends InputVerifier {
	final BoundNumberCellEditor range;

	public BoundedNumberVerifier(BoundNumberCellEditor range) {
		super();
		this.range=range;
	}
		
	@Override
	public boolean shouldYieldFocus(JComponent input) {
		boolean valid = verify(input);

		if (!valid) {
			// The verifier is detached while the modal message is shown, so the focus change the
			// message causes does not run this check again, and it is reattached afterwards.
			input.setInputVerifier(null);
			CUtils.showErrorMessage(range.textField.getParent().getParent(), AppContext.dictionary.getTerm("error.title.Invalid_number"),
				    AppContext.dictionary.getTerm("error.content.Invalid_bounded_number"),
				    AppContext.dictionary.getTerm("error.resolution.Set_valid_bounded_number", ""+range.minValue, ""+range.maxValue), 0);
			input.setInputVerifier(this);
		}

		return valid;
	}
	@Override
	public boolean verify(JComponent input) {
		if (!(input instanceof JTextField)) {
			return true;
		}
		try {
			JTextField textField = (JTextField)input;
			
			String inputRange = textField.getText();
			// With bounds 1 and 10, "10" passes and "0" fails; empty, spaced or too-long text
			// fails through the caught parse exception.
			int n = Integer.parseInt(inputRange);
			if (n < range.minValue || n > range.maxValue)
				return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

}
