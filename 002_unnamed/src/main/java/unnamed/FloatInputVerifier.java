/*
 * Input verifier that keeps focus in a text field until its text parses as a double, otherwise
 * showing an error and resetting the field to "0".
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class FloatInputVerifier
		extends InputVerifier
{
	final TextInputField3 owner;

	public FloatInputVerifier(TextInputField3 owner)
	{
		this.owner= owner;
	}

	public boolean shouldYieldFocus(JComponent input) 
	{
		boolean inputOK= verify(input);
		if (!inputOK) 
		{
			// The verifier is detached while the error dialog is up and reattached after, so focus
			// moves caused by the dialog do not run it again.
			input.setInputVerifier(null);
			CUtils.showErrorMessage(owner.input
					, AppContext.terms.getTerm("error.title.Invalid_format"),
					AppContext.terms.getTerm("error.content.Invalid_float"),
					AppContext.terms.getTerm("error.resolution.Enter_a_float"), 0);
			input.setInputVerifier(this);
			owner.input.setText("0");
		}
		return inputOK;
	}

	public boolean verify(JComponent input) 
	{
		if (!(input instanceof JTextField)) 
			return true;
		JTextField jtf= (JTextField) input;
		String text = jtf.getText();
		try
		{
			// Empty text fails; forms such as "1e3" or "-0.5" pass.
			double v= Double.parseDouble(text);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}
}
