/*
 * SQL text editor built from a JTextPane with a CSqlQueryDocument and spell checking. The pane
 * sits in a scroll pane inside the panel that createComponent returns. getStringValue reads the
 * pane's current text.
 */
package unnamed;

import com.inet.jortho.SpellChecker;
import com.zenrano.xcommon.CSqlQueryDocument;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SqlQueryEditor extends AbstractSelectablePanel implements
  IConstantsStyle {

  private final String initialText;
  private final JPanel container;
  private final JTextPane textPane;
  private final JScrollPane scrollPane;

  public SqlQueryEditor(final String p_value, final boolean p_isReadOnly) {
    initialText = p_value;
    textPane = new JTextPane();
    textPane.setDocument(new CSqlQueryDocument());
    textPane.setText(p_value);
    textPane.setFont(FONT_NORMAL_CODE);
    // Placing the caret at 0 keeps the view at the start of long queries.
    textPane.setCaretPosition(0);

    SpellChecker.register(textPane);
    scrollPane = new JScrollPane(textPane);
    scrollPane.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
    container = new JPanel(new BorderLayout());
    container.add(scrollPane, BorderLayout.CENTER);

    // Read-only means not selected.
    setSelected(!p_isReadOnly);
  }

  @Override
  public JComponent createComponent() {
    return container;
  }

  @Override
  public String getStringValue() {
    return textPane.getText();
  }

  /**
   * Selection drives the enabled, editable and background states together, so toggling it switches
   * the pane between its read-only and read-write looks.
   */
  @Override
  void setSelected(final boolean p_isSelected) {
    selected = p_isSelected;
    textPane.setEnabled(p_isSelected);
    textPane.setEditable(p_isSelected);
    if (!p_isSelected) {
      textPane.setBackground(COLOR_FORM_READONLY_BG);
    } else {
      textPane.setBackground(COLOR_FORM_READWRITE_BG);
    }
  }

}
