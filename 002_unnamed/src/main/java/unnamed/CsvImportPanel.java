/*
 * Dialog panel for importing a CSV file. onFinish lets the user pick a file, reads it as UTF-8 and
 * shows the raw text. submit passes the stored file to DialogActions.importCsvFile, with a mode
 * chosen by the selected radio button, and then closes the dialog. cancel closes the dialog
 * without importing. The chosen file is kept in a field between onFinish and submit, so submit
 * relies on onFinish having stored a file first.
 */
package unnamed;

import com.zenrano.xcommon.filter.CCsvFilter;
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

public class CsvImportPanel extends BasePanel2 {

    /**
     * Set only in onFinish when the user approves a file. It stays null until then, and it keeps
     * the earlier file if a later chooser dialog is cancelled.
     */
    private File selectedFile;
    private final JFileChooser fileChooser = new JFileChooser(new File("data"));

    private final JTextArea rawDataArea;
    private final JScrollPane rawDataScroll;

    // buttons
    protected ControlBar buttonBar;

    private final JPanel importOptionsPanel;

    private final JRadioButton tests1Button;
    private final JRadioButton tests2Button;
    private JRadioButton radioThird;
    private JRadioButton radioFourth;

    public CsvImportPanel() {

        // configure file chooser
        fileChooser.addChoosableFileFilter(new CCsvFilter());
        // Replaces the data directory given to the constructor, so the chooser opens where the
        // last file was picked; onFinish updates AppContext.lastDirectory.
        fileChooser.setCurrentDirectory(AppContext.lastDirectory);

        // panels layout
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // buttons
        buttonBar = new ControlBar(0L + 4L + 1L + 2L, this);

        // radio buttons for input options
        ButtonGroup group = new ButtonGroup();
        // A GridLayout with 0 rows and 1 column stacks any number of options vertically.
        importOptionsPanel = new JPanel(new GridLayout(0, 1));

        tests1Button = new JRadioButton(AppContext.terms.getTerm("import.csv.Tests_1"));
        group.add(tests1Button);
        importOptionsPanel.add(tests1Button);

        tests2Button = new JRadioButton(AppContext.terms.getTerm("import.csv.Tests_2"));
        group.add(tests2Button);
        importOptionsPanel.add(tests2Button);

        // With the buttons grouped and the first one preselected, a choice is already selected
        // before the user touches anything.
        tests1Button.setSelected(true);

        // panel to display raw data
        rawDataArea = new JTextArea(8, 90);
        rawDataArea.setLineWrap(false);
        rawDataArea.setEditable(false);
        rawDataScroll = new JScrollPane(rawDataArea);
        rawDataScroll.setBackground(Color.white);
        rawDataScroll.setBorder(BorderFactory.createTitledBorder(" Raw data "));

        panel.add(importOptionsPanel, BorderLayout.NORTH);
        panel.add(rawDataScroll, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

    }// CsvImportPanel()


    @Override
    public void onFinish() {
        String data;

        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "opening a new import file...");
        if (fileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {

            selectedFile = fileChooser.getSelectedFile();
            AppContext.lastDirectory = selectedFile.getParentFile();
            CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "chosen import file: " + selectedFile);

            data = CFileUtils.FileToString(selectedFile, "UTF-8");
            CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "import file content:\n" + data);

            // For display only: submit passes selectedFile, not this text, to the import.
            rawDataArea.setText(data);

            // Re-adds the same three components and revalidates the panel so the scroll pane takes
            // on the size of the new text.
            panel.removeAll();
            panel.add(importOptionsPanel, BorderLayout.NORTH);
            panel.add(rawDataScroll, BorderLayout.CENTER);
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
            panel.validate();
            panel.repaint();

          }// if - a file has been chosen
    }// onFinish()


    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "canceling...");
        DialogActions.disposeImportCsv();
    }


    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "submitting...");

        // The options are checked in order, and only the first two lead to an import call.
        if (tests1Button.isSelected()) {
            DialogActions.importCsvFile((short) 10, selectedFile);
        } else if (tests2Button.isSelected()) {
            DialogActions.importCsvFile((short) 11, selectedFile);
        } else if (radioThird.isSelected()) {
        } else if (radioFourth.isSelected()) {
        }

        // Runs after any branch, so the dialog closes even when no import was started.
        DialogActions.disposeImportCsv();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}// CsvImportPanel
