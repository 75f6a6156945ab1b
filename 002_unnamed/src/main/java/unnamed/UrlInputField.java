/*
 * Provides a form field made of a text box and a button, laid out side by side, where the button
 * opens the box's current text in the browser. The panel built in the constructor is the component
 * handed out for display. The text box carries a UrlInputVerifier2 as its InputVerifier, which
 * Swing consults when focus tries to leave the box. Both the read-only setting and the selection
 * state change whether the box and button are enabled, so whichever is called last decides.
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

/**
 * Input field holding a URL, with a button that opens the URL in the browser.
 */
public class UrlInputField extends AbstractSelectablePanel implements IConstantsStyle, ActionListener {

    final JPanel panel;
    private final JTextField inputField;
    private final JButton browseButton;

    /**
     * Constructor.
     */
    public UrlInputField(String defaultContent, String textForDefaultButton, ImageIcon icon, boolean isReadonly) {

        inputField = new JTextField(defaultContent);
        inputField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        inputField.setColumns(30);
        inputField.setOpaque(true);
        inputField.setInputVerifier(new UrlInputVerifier2(this));

        browseButton = new JButton(textForDefaultButton);
        browseButton.setIcon(icon);
        browseButton.addActionListener(this);
        // Keeps the button's natural width but fixes its height at 20 pixels.
        browseButton.setPreferredSize(new Dimension((int) browseButton.getPreferredSize().getWidth(), 20));

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(inputField);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(browseButton);

        // Called last so the initial enabled, editable and background state comes from the
        // argument.
        setReadOnly(isReadonly);
    }

    @Override
    public JComponent createComponent() {
        return panel;
    }

    /**
     * Enables or disables the input field according to the argument and switches its background color.
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {

        // the input field

        if (readOnly) {
            inputField.setEnabled(false);
            inputField.setEditable(false);
            inputField.setBackground(COLOR_FORM_READONLY_BG);
            // The button stays enabled in both branches, so the URL can still be opened when the
            // field is read-only.
            browseButton.setEnabled(true);
        } else {
            inputField.setEnabled(true);
            inputField.setEditable(true);
            inputField.setBackground(COLOR_FORM_READWRITE_BG);
            browseButton.setEnabled(true);
        }
    }

    @Override
    public String getStringValue() {
        return inputField.getText();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Opens whatever the box holds at click time, not the default content; no check is made
        // here beyond the verifier.
        CUtils.openBrowser(inputField.getText());
    }

    @Override
    void setSelected(boolean selected) {

        // Selecting enables both controls even after setReadOnly(true); the box still stays
        // non-editable because editability is left unchanged.
        this.selected = selected;

        inputField.setEnabled(selected);
        browseButton.setEnabled(selected);
    }
}
