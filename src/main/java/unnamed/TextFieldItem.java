package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * An item containing a text field.
 *
 */
public class TextFieldItem extends AbstractValuePanel implements IConstantsStyle
{
	/** Field. */
	private final JTextField textField;

	/**
	 * Constructs and initializes the item.
	 *
	 * @param value initial value.
	 * @param readOnly initial read-only flag.
	 */
	public TextFieldItem (final String value,
		final boolean readOnly)
	{
		// create field
		textField = new JTextField (value);
		// Both constructors build the field the same way. They differ only in the character limit
		// given to the input verifier.
		textField.setMargin (new Insets (2, 2, 2, 2));
		textField.setColumns (20);
		textField.setInputVerifier (new NonEmptyVerifier (textField));
		// Keeps the start of a long initial value visible.
		textField.setCaretPosition (0);
		// Called last because setSelected styles the field that was just built.
		setSelected (!readOnly);
	}

	/**
	 * Constructs and initializes the item.
	 *
	 * @param value initial value.
	 * @param readOnly initial read-only flag.
	 * @param valueLimit max number of characters.
	 */
	public TextFieldItem (final String value,
		final boolean readOnly, final int valueLimit)
	{
		// create field
		textField = new JTextField (value);
		textField.setMargin (new Insets (2, 2, 2, 2));
		textField.setColumns (20);
		textField.setInputVerifier (new NonEmptyVerifier (valueLimit, textField));
		textField.setCaretPosition (0);
		setSelected (!readOnly);
	}

	/**
	 * @see AbstractValuePanel#getComponent()
	 */
	@Override
	public JComponent getComponent ()
	{
		return textField;
	}

	/**
	 * Returns the current user value.
	 *
	 * @return Returns the current user value.
	 */
	@Override
	public String getStringValue ()
	{
		return textField.getText ();
	}

	/**
	 * @see AbstractValuePanel#setSelected(boolean)
	 */
	@Override
	void setSelected (boolean fyes)
	{
		// When false, the field is disabled, not editable and shown in the read-only colours. When
		// true, it is editable and shown in the read-write colours.
		selected = fyes;
		textField.setEnabled (fyes);
		textField.setEditable (fyes);

		if (!fyes)
		{
			textField.setForeground (IConstantsStyle.COLOR_USER_INPUT_READONLY_FG);
			textField.setBackground (IConstantsStyle.COLOR_FORM_READONLY_BG);
		}
		else
		{
			textField.setForeground (IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
			textField.setBackground (IConstantsStyle.COLOR_FORM_READWRITE_BG);
		}
	}
}
