/*
 * Single-line value field with an input verifier attached, greyed out when read-only.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldPanel extends AbstractValuePanel implements IConstantsStyle
{
	final JTextField				textField;

	public TextFieldPanel(String value, boolean readOnly)
	{
		textField = new JTextField(value);
		textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		textField.setPreferredSize(new Dimension(100, 20));
		// Swing runs an InputVerifier when focus tries to leave the field; this one is given the
		// panel itself.
		textField.setInputVerifier(new FloatInputVerifier(this));
		if (readOnly)
		{
			textField.setEnabled(false);
			textField.setBackground(COLOR_FORM_READONLY_BG);
		}
	}

	@Override
	public JComponent getComponent()
	{
		return textField;
	}

	@Override
	public String getStringValue()
	{
		return (textField.getText());
	}

	@Override
	void setSelected(boolean active)
	{
		// Only the enabled state follows the flag; the background set for read-only stays as it
		// was.
		this.selected = active;
		textField.setEnabled(active);
	}
}
