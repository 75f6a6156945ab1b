/*
 * Lets the user pick an XML file, shows its raw text, and imports it as requirements,
 * specifications or tests. onReload opens the file chooser, reads the chosen file as UTF-8 into
 * the text area and rebuilds the layout. onSubmit passes the last chosen file, with a code for the
 * selected radio button, to ActionHandler.importXmlFile and then closes the panel, as cancelling
 * does. The chosen file and the chooser's start directory carry state from one call to the next.
 */
package unnamed;

import com.zenrano.xcommon.filter.CXmlFilter;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class XmlImportPanel extends BaseNodePanel
{
	/**
	 * Set only by onReload when a choice is approved; until then it is null, and null is what
	 * onSubmit passes on.
	 */
	private File selectedFile;
	private final JFileChooser fileChooser;
	private final JTextArea rawDataArea;
	private final JScrollPane rawDataScroll;
	private final JRadioButton requirementsButton;
	private final JRadioButton specificationsButton;
	private final JRadioButton testsButton;
	private final JPanel radioPanel;

	protected ControlBar buttonBar = null;

	public XmlImportPanel()
	{
		// The "data" directory given here is replaced at once by the directory last remembered in
		// AppContext.
		fileChooser = new JFileChooser(new File("data"));
		fileChooser.addChoosableFileFilter(new CXmlFilter());
		fileChooser.setCurrentDirectory(AppContext.lastDirectory);

		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		buttonBar = new ControlBar(0L + 4L + 1L + 2L, this);

		final ButtonGroup group = new ButtonGroup();
		radioPanel = new JPanel(new GridLayout(0, 1));

		requirementsButton = new JRadioButton(AppContext.translator.getTerm("import.xml.Requirements_1"));
		group.add(requirementsButton);
		radioPanel.add(requirementsButton);
		specificationsButton = new JRadioButton(AppContext.translator.getTerm("import.xml.Specifications_1"));
		group.add(specificationsButton);
		radioPanel.add(specificationsButton);
		testsButton = new JRadioButton(AppContext.translator.getTerm("import.xml.Tests_1"));
		group.add(testsButton);
		radioPanel.add(testsButton);
		// Preselecting one button in the group means one is always selected, so the branch chain
		// in onSubmit always imports.
		requirementsButton.setSelected(true);

		// Read-only preview of the file, eight rows by ninety columns, with no line wrapping.
		rawDataArea = new JTextArea(8, 90);
		rawDataArea.setLineWrap(false);
		rawDataArea.setEditable(false);
		rawDataScroll = new JScrollPane(rawDataArea);
		rawDataScroll.setBackground(Color.white);
		rawDataScroll.setBorder(BorderFactory.createTitledBorder(" Raw data "));

		corePanel.add(radioPanel, BorderLayout.NORTH);
		corePanel.add(rawDataScroll, BorderLayout.CENTER);

		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

	}

	@Override
	public void onReload()
	{
		CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "opening a new import file...");
		final int returnVal = fileChooser.showOpenDialog(corePanel);
		// Cancelling the dialog keeps the earlier file and the earlier text.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile = fileChooser.getSelectedFile();
			// Remembered so that the next chooser opens in this folder.
			AppContext.lastDirectory = selectedFile.getParentFile();
			CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "chosen import file: " + selectedFile);
			final String fileString = CFileUtils.FileToString(selectedFile, "UTF-8");
			rawDataArea.setText(fileString);
			// The same three parts are removed and added back in the same places; validate and
			// repaint make the new text appear.
			corePanel.removeAll();
			corePanel.add(radioPanel, BorderLayout.NORTH);
			corePanel.add(rawDataScroll, BorderLayout.CENTER);
			corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
			corePanel.validate();
			corePanel.repaint();
		}
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "canceling...");
		ActionHandler.closeXmlImport();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "submitting...");
		// Each button sends its own type code: 1, 2 or 3.
		if (requirementsButton.isSelected())
		{
			ActionHandler.importXmlFile((short) 1, selectedFile);
		}
		else if (specificationsButton.isSelected())
		{
			ActionHandler.importXmlFile((short) 2, selectedFile);
		}
		else if (testsButton.isSelected())
		{
			ActionHandler.importXmlFile((short) 3, selectedFile);
		}

		// The panel closes after the import call, whichever button was chosen.
		ActionHandler.closeXmlImport();
	}

	public ControlBar getButtonBar()
	{
		return buttonBar;
	}

}
