/*
 * Single-line text field whose input is checked by a FloatInputVerifier bound to this field.
 * Read-only fields start disabled with the read-only background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextInputField3 extends AbstractSelectablePanel implements
  IConstantsStyle {

  final JTextField input;

  public TextInputField3(final String p_value, final boolean p_isReadOnly) {
    input = new JTextField(p_value);
    input.setForeground(COLOR_USER_INPUT_READWRITE_FG);
    input.setPreferredSize(new Dimension(100, 20));

    input.setInputVerifier(new FloatInputVerifier(this));
    if (p_isReadOnly) {
      input.setEnabled(false);
      input.setBackground(COLOR_FORM_READONLY_BG);
    }
  }

  @Override
  public JComponent createComponent() {
    return input;
  }

  @Override
  public String getStringValue() {
    return input.getText();
  }

  @Override
  void setSelected(final boolean p_isSelected) {
    // Unlike the constructor's read-only path, selection only toggles enabled and leaves the
    // background as it was.
    selected = p_isSelected;
    input.setEnabled(p_isSelected);
  }
}
