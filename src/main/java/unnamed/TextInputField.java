package unnamed;

import io.github.geniot.jortho.SpellChecker;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * <p>textfield with default value, input verifier, and specification of editable or not.</p>
 */

public class TextInputField extends AbstractValuePanel implements IConstantsStyle
{
  // component
  private final JTextField textField;

  // constructor

  /**
   * <p>constructs a panel around a textfield</p>
   * @param defaultValue default value for field
   * @param editable set field editable or read-only
   */
  public TextInputField(String defaultValue, boolean editable)
  {
    textField = new JTextField(defaultValue);
    textField.setMargin(new Insets(2, 2, 2, 2));
    textField.setColumns(30);
    textField.setOpaque(true);
    // The verifier is consulted when focus tries to leave the field.
    textField.setInputVerifier(new InputFormatVerifier(textField));
    // The caret is set to 0 so a long default value displays from its beginning.
    textField.setCaretPosition(0);
    SpellChecker.register(textField); // perform registration after all configuration calls
    setSelected(!editable);
  }

  /**
   * <p>constructs a panel around a textfield with max length</p>
   * @param defaultValue default value for field
   * @param editable set field editable or read-only
   * @param maxLength set field max nb characters
   */
  public TextInputField(String defaultValue, boolean editable, int maxLength)
  {
    textField = new JTextField(defaultValue);
    textField.setMargin(new Insets(2, 2, 2, 2));
    textField.setColumns(30);
    textField.setOpaque(true);
    // Same setup as the other constructor, except the verifier also receives maxLength.
    textField.setInputVerifier(new InputFormatVerifier(maxLength, textField));
    textField.setCaretPosition(0);
    SpellChecker.register(textField);
    setSelected(!editable);
  }

  // accessors

  /**
   * <p>get component</p>
   * @return component for display
   */
  @Override
  public JComponent getComponent()
  {
    return textField;
  }

  /**
   * <p>get string value of textfield</p>
   * @return String: string value
   */
  @Override
  public String getStringValue()
  {
    return textField.getText();
  }

  // setter methods

  /**
   * <p>formats field to read-only</p>
   * @param b set selected or read-only
   */
  @Override
  void setSelected(boolean b)
  {
    // true leaves the field enabled and editable with read-write colours. false disables it,
    // blocks editing and applies read-only colours. A disabled field cannot take focus, so its
    // verifier does not run.
    selected = b;
    textField.setEnabled(b);
    textField.setEditable(b);
    if(b == false)
    {
      textField.setForeground(COLOR_USER_INPUT_READONLY_FG);
      textField.setBackground(COLOR_FORM_READONLY_BG);
    }
    else
    {
      textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      textField.setBackground(COLOR_FORM_READWRITE_BG);
    }
  }
}
