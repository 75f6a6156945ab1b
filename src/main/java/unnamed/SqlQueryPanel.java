/*
 * Wraps an SQL text pane in a bordered scroll panel, editable or read-only, and reports the pane's
 * current text as its value.
 */
package unnamed;

import io.github.geniot.jortho.SpellChecker;
import com.zenrano.xcommon.CSqlQueryDocument;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SqlQueryPanel extends AbstractValuePanel implements IConstantsStyle
{
	private final String			sqlText;
	private final JPanel			panel;
	private final JTextPane			textPane;
	private final JScrollPane		scrollPane;

	public SqlQueryPanel(String value, boolean readOnly)
	{
		this.sqlText = value;
		this.textPane = new JTextPane();
		// The SQL document is installed before setText so the initial text goes into it; the caret
		// is then moved back to the start.
		this.textPane.setDocument(new CSqlQueryDocument());
		this.textPane.setText(value);
		this.textPane.setFont(FONT_NORMAL_CODE);
		this.textPane.setCaretPosition(0);
		SpellChecker.register(textPane);
		this.scrollPane = new JScrollPane(textPane);
		this.scrollPane.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
		this.panel = new JPanel(new BorderLayout());
		this.panel.add(this.scrollPane, BorderLayout.CENTER);
		setSelected(!readOnly);
	}

	@Override
	public JComponent getComponent()
	{
		return this.panel;
	}

	@Override
	public String getStringValue()
	{
		// Returns the live pane text, not the value given at construction.
		return (this.textPane.getText());
	}

	@Override
	void setSelected(boolean active)
	{
		// Enabled state, editability and background all follow the same flag, with the read-only
		// background when it is off.
		selected = active;
		textPane.setEnabled(active);
		textPane.setEditable(active);
		if (!active)
		{
			textPane.setBackground(COLOR_FORM_READONLY_BG);
		}
		else
		{
			textPane.setBackground(COLOR_FORM_READWRITE_BG);
		}
	}
}
