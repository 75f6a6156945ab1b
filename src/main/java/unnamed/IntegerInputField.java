package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * <p>integer textfield with default value, integer input verifier, and specification of editable or not.</p>
 */
public class IntegerInputField extends AbstractValuePanel implements IConstantsStyle
{
  // component, read by its verifier
  final JTextField textField;

  /**
   * <p>constructs a panel around an integer textfield</p>
   * @param defaultValue default value for field
   * @param editable set field editable or read-only (same convention as TextInputField)
   */
  public IntegerInputField(String defaultValue, boolean editable)
  {
    textField = new JTextField(defaultValue);
    textField.setMargin(new Insets(2, 2, 2, 2));
    textField.setColumns(10);
    textField.setOpaque(true);
    textField.setInputVerifier(new IntegerInputVerifier(this));
    textField.setCaretPosition(0);
    setSelected(!editable);
  }

  @Override
  public JComponent getComponent()
  {
    return textField;
  }

  @Override
  public String getStringValue()
  {
    return textField.getText();
  }

  @Override
  void setSelected(boolean b)
  {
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
