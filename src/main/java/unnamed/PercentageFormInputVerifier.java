/*
 * Input verifier that accepts a formatted field's text only when it parses to a whole number from
 * 0 to 100; otherwise it shows an error dialog and keeps focus in the field.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

class PercentageFormInputVerifier extends InputVerifier
{
	final IntegerFormItem owner;

	public PercentageFormInputVerifier(final IntegerFormItem owner)
	{
		super();
		this.owner = owner;
	}

	public boolean shouldYieldFocus(final JComponent component)
	{
		final boolean verified = verify(component);
		if ( !verified )
		{
			// Removing the verifier while the dialog is showing stops the focus changes the dialog
			// causes from running this check again; the verifier is put back afterwards.
			component.setInputVerifier(null);
			CUtils.showErrorMessage(owner.textField,
									AppContext.translator.getTerm("error.title.Invalid_format"),
									AppContext.translator.getTerm("error.content.Invalid_rounded_percentage"),
									AppContext.translator.getTerm("error.resolution.Set_valid_percentage"), 0);
			component.setInputVerifier(this);
			return false;
		}
		return true;
	}

	public boolean verify(final JComponent component)
	{
		// Components that are not formatted fields, or that have no formatter, always pass; 101 or
		// -1 fails, and so does text that cannot be parsed.
		if ( !(component instanceof JFormattedTextField) )
			return true;
		final NumberFormatter formatter = (NumberFormatter)((JFormattedTextField)component).getFormatter();
		if ( formatter==null )
			return true;
		try
		{
			final Long percentage = (Long)formatter.stringToValue(((JFormattedTextField)component).getText());
			if ( percentage.longValue()<0 || percentage.longValue()>100 )
				return false;
		}
		catch (ParseException e)
		{
			return false;
		}
		return true;
	}
}
