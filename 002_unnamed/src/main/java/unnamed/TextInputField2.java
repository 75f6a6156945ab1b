/*
 * Wraps a spell-checked JTextField whose input is checked by a verifier as a selectable form
 * field, whose value is the field's text. The two constructors set the field up the same way. They
 * differ only in whether SafeTextInputVerifier also receives a maximum length, and each ends by
 * calling setSelected.
 */
package unnamed;

import com.inet.jortho.SpellChecker;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextInputField2 extends AbstractSelectablePanel
                              implements
                              IConstantsStyle
{
  private final JTextField textField;

  public TextInputField2( final String pValue
                        , final boolean pSelected)
  {
    textField = new JTextField(pValue);
    textField.setMargin(new Insets(2,2,2,2));
    textField.setColumns(30);
    textField.setOpaque(true);
    textField.setInputVerifier(new SafeTextInputVerifier(textField));
    textField.setCaretPosition(0);
    SpellChecker.register(textField);
    // The flag is negated, so pSelected true gives setSelected(false), which leaves the field
    // disabled and shown in read-only colors.
    setSelected(!pSelected);
  }

  public TextInputField2( final String pValue
                        , final boolean pSelected
                        , int pMaxLength)
  {
    textField = new JTextField(pValue);
    textField.setMargin(new Insets(2,2,2,2));
    textField.setColumns(30);
    textField.setOpaque(true);
    textField.setInputVerifier(new SafeTextInputVerifier(pMaxLength, textField));
    textField.setCaretPosition(0);
    SpellChecker.register(textField);
    setSelected(!pSelected);
  }

  @Override
  public JComponent createComponent()
  {
    return textField;
  }

  @Override
  public String getStringValue()
  {
    return textField.getText();
  }

  @Override
  void setSelected(boolean selected) {
    this.selected = selected;
    // Enabled, editable and the colors all follow the one flag, so a field never looks editable
    // while it is locked.
    textField.setEnabled(selected);
    textField.setEditable(selected);
    if (!selected) {
      textField.setForeground(COLOR_USER_INPUT_READONLY_FG);
      textField.setBackground(COLOR_FORM_READONLY_BG);
    } else {
      textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      textField.setBackground(COLOR_FORM_READWRITE_BG);
    }
  }

}
