/*
 * Form field for a file or directory path: a text field plus an Open button that fills the field
 * from a JFileChooser. The chooser starts in the shared AppContext.lastDirectory and, when a
 * choice is approved, stores the chosen file back there, so choosers created afterwards start from
 * it. Read-only mode and setSelected always enable or disable the field and the button together,
 * and getStringValue returns whatever text the field holds.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.image.CImageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathPanel extends AbstractSelectablePanel implements IConstantsStyle, ActionListener {

    private final JPanel panel;
    private final JTextField pathField;
    private final JButton openButton;
    private final JFileChooser fileChooser = new JFileChooser();

    public FilePathPanel(String value, boolean readOnly, boolean selectable) {


        // prepare the file chooser
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Read only at construction, so each panel uses lastDirectory as it was when the panel was
        // built.
        fileChooser.setCurrentDirectory(AppContext.lastDirectory);


        // display
        this.pathField = new JTextField(value);
        pathField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        pathField.setColumns(30);
        pathField.setInputVerifier(new SafeTextInputVerifier(pathField));

        openButton = new JButton("Open", new ImageIcon(CImageUtils.getBufferedImage("IconOpen.gif")));
        openButton.setActionCommand("open");
        openButton.addActionListener(this);
        // Keeps the button's natural width but fixes its height at 20.
        openButton.setPreferredSize(new Dimension((int) openButton.getPreferredSize().getWidth(), 20));

        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.add(pathField);
        row.add(Box.createHorizontalStrut(3));
        row.add(openButton);

        this.panel = new JPanel(new BorderLayout());
        panel.add(row);

        // readonly mode
        if (readOnly) {
            // Read-only mode turns editing off, which also keeps both controls disabled in any
            // later setSelected call.
            pathField.setEnabled(false);
            pathField.setEditable(false);
            pathField.setBackground(COLOR_FORM_READONLY_BG);
            openButton.setEnabled(false);
        }

    }

    @Override
    public JComponent createComponent() {
        return panel;
    }

    @Override
    public String getStringValue() {
        return pathField.getText();
    }

    @Override
    void setSelected(boolean selected) {
        super.selected = selected;
        // Enabled only when the panel is selected and the field is editable, so a read-only field
        // stays disabled even when selected.
        pathField.setEnabled(selected && pathField.isEditable());
        openButton.setEnabled(selected && pathField.isEditable());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("open".equals(e.getActionCommand())) {
            int returnVal = fileChooser.showOpenDialog(panel);
            // if the dialog closed by a file selection
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileChooser.getSelectedFile();
                AppContext.lastDirectory = selectedFile;
                // Backslashes become forward slashes, so a chosen C:\data\in.csv is stored as
                // C:/data/in.csv.
                pathField.setText(selectedFile.getAbsolutePath().replace("\\", "/"));
            }
        }
    }
}
