/*
 * Form field for a URL: a text field with a button beside it, in one panel, that opens the field's
 * current text in the browser. Read-only mode locks the text but keeps the button usable, while
 * the selection state enables or disables both.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UrlFormItem extends AbstractValuePanel implements IConstantsStyle, ActionListener {
    final JPanel panel;
    private final JTextField textField;
    private final JButton openButton;

    public UrlFormItem(String url, String urlLabel, ImageIcon iconWeb, boolean readOnly) {

        textField = new JTextField(url);
        textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        textField.setColumns(30);
        textField.setOpaque(true);
        // The verifier gets this item so it can check the text when focus leaves the field.
        textField.setInputVerifier(new UrlInputVerifier(this));

        openButton = new JButton(urlLabel);
        openButton.setIcon(iconWeb);
        openButton.addActionListener(this);
        // Keeps the button's natural width but fixes its height at 20 pixels.
        openButton.setPreferredSize(new Dimension(((int)openButton.getPreferredSize().getWidth()), 20));

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(textField);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(openButton);

        // Applied last, so both components exist when their state is set.
        setReadOnly(readOnly);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            // Read-only both disables the field and makes it non-editable, and gives it the
            // read-only background.
            textField.setEnabled(false);
            textField.setEditable(false);
            textField.setBackground(COLOR_FORM_READONLY_BG);
            openButton.setEnabled(true);    // we want to be able to open an URL even when the content is read-only
        } else {
            textField.setEnabled(true);
            textField.setEditable(true);
            textField.setBackground(COLOR_FORM_READWRITE_BG);
            openButton.setEnabled(true);
        }
    }

    @Override
    public String getStringValue() {
        return textField.getText();
    }

	@Override
	public void actionPerformed(ActionEvent e) {
        // Opens whatever text is in the field now, whether or not it has been edited.
        CUtils.openBrowser(textField.getText());
	}

    @Override
    void setSelected(boolean selected) {
        // Unlike setReadOnly, this toggles the text field and the button together, so deselecting
        // also blocks opening the URL.
        this.selected = selected;
        textField.setEnabled(selected);
        openButton.setEnabled(selected);
    }}
