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

/**
 * file chooser value panel
 */
public class FileChooserField extends AbstractValuePanel implements IConstantsStyle, ActionListener {

	/**
	 * panel
	 */
	private final JPanel panel;

	/**
	 * path field
	 */
	private final JTextField pathField;
	
	/**
	 * open button
	 */
	private final JButton openButton;

	/**
	 * file chooser
	 */
	private final JFileChooser fileChooser = new JFileChooser();

	/**
	 * create an instance
	 */
	public FileChooserField(String path, boolean readOnly, boolean mandatory) {

		super();
		// actionPerformed compares against the literal "open", so the two must stay equal.
		final String OPEN_ACTION = "open";

		// use previous directory as current one
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Shared across the application. JFileChooser uses the parent when given a file, and its
		// default directory when given null.
		fileChooser.setCurrentDirectory(AppContext.lastDirectory);

		// path field
		pathField = new JTextField(path);
		pathField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		pathField.setColumns(30);
		pathField.setInputVerifier(new InputFormatVerifier(pathField));
		
		// open button
		openButton = new JButton("Open", new ImageIcon(CImageUtils.getBufferedImage("IconOpen.gif")));
		openButton.setActionCommand(OPEN_ACTION);
		openButton.addActionListener(this);
		// Keeps the natural width but forces a height of 20 pixels.
		openButton.setPreferredSize(new Dimension((int) openButton.getPreferredSize().getWidth(), 20));

		// group fields in one "line"
		JPanel fieldRow = new JPanel();
		fieldRow.setLayout(new BoxLayout(fieldRow, BoxLayout.X_AXIS));
		fieldRow.add(pathField);
		fieldRow.add(Box.createHorizontalStrut(3));
		fieldRow.add(openButton);

		// add these fields to the panel
		panel = new JPanel(new BorderLayout());
		panel.add(fieldRow);

		// read-only field
		if (readOnly) {
			// setSelected keeps both controls disabled while the field is not editable.
			pathField.setEnabled(false);
			pathField.setEditable(false);
			pathField.setBackground(COLOR_FORM_READONLY_BG);
			openButton.setEnabled(false);
		}
	}

	/**
	 * get this component's panel
	 * @return JComponent
	 */
	@Override
	public JComponent getComponent() {

		return panel;
	}

	/**
	 * get the path value
	 * @return String
	 */
	@Override
	public String getStringValue() {
		
		return pathField.getText();
	}

	/**
	 * set selected
	 */
	@Override
	void setSelected(boolean selected) {
	
		this.selected = selected;
		pathField.setEnabled(selected && pathField.isEditable());
		openButton.setEnabled(selected && pathField.isEditable());
	}

	/**
	 * reacts on click
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		final String action = e.getActionCommand();
		if ("open".equals(action)) {
	            
			// show open dialog box
			if (fileChooser.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) {
				// Cancel or error leaves the path and the last directory unchanged.
				return;
			}
			File file = fileChooser.getSelectedFile();
	       	// The chosen entry may be a file or a directory, since both can be selected.
	       	AppContext.lastDirectory = file;
			// Backslashes become forward slashes, so the stored path uses '/' on every platform.
			pathField.setText(file.getAbsolutePath().replace("\\", "/"));
		}
	}
}
