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

/**
 * Panel for choosing a CSV file, previewing its raw text and importing it as one of two kinds
 * chosen with radio buttons.
 */
public class ImportCsvPanel extends BaseNodePanel {

    /** The actual import data file. */
    private File importFile;

    private final JFileChooser fileChooser;

    /** The panel used for representing the raw data to be imported. */
    private final JTextArea rawDataArea;

    private final JScrollPane rawDataScroll;

    /** The button bar of the panel. */
    protected ControlBar buttonBar;

    private final JPanel optionsPanel;

    /**
     * <code>JRadioButton testsRadio</code>: user option chosen to import tests.
     */
    private final JRadioButton testsRadio;

    private final JRadioButton testcasesRadio;

    private JRadioButton anotherRadio;

    private JRadioButton otherRadio;

    /**
     * Instantiates an <code>ImportCsvPanel</code>.
     */
    public ImportCsvPanel() {
        this.fileChooser = new JFileChooser(new File("data"));
        this.fileChooser.addChoosableFileFilter(new CCsvFilter());
        // The last directory used in the application replaces the initial "data" directory.
        this.fileChooser.setCurrentDirectory(AppContext.lastDirectory);

        /*
         * PART 1: initialize panel.
         */
        this.corePanel = new JPanel();
        this.corePanel.setLayout(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        this.buttonBar = new ControlBar(0L + 4L + 1L + 2L, this);

        // The group makes the radio buttons mutually exclusive.
        final ButtonGroup importChoiceGroup = new ButtonGroup();

        /*
         * PART 1: import options panel.
         */
        this.optionsPanel = new JPanel(new GridLayout(0, 1));

        /*
         * PART 11: import tests option.
         */
        this.testsRadio = new JRadioButton(AppContext.translator.getTerm("import.csv.Tests_1"));
        importChoiceGroup.add(this.testsRadio);
        this.optionsPanel.add(this.testsRadio);

        /*
         * PART 12: second import option.
         */
        this.testcasesRadio = new JRadioButton(AppContext.translator.getTerm("import.csv.Tests_2"));
        importChoiceGroup.add(this.testcasesRadio);
        this.optionsPanel.add(this.testcasesRadio);

        // A default selection means submitting always has an import kind, even if the user never
        // touches the options.
        this.testsRadio.setSelected(true);// selected by default.

        /*
         * PART 2: raw text info panel.
         */
        this.rawDataArea = new JTextArea(8, 90);
        // Wrapping is off so each CSV record stays on one line. The scroll pane supplies
        // horizontal scrolling.
        this.rawDataArea.setLineWrap(false);
        this.rawDataArea.setEditable(false);
        // create a special scroll pane for the text pane.
        this.rawDataScroll = new JScrollPane(this.rawDataArea);
        this.rawDataScroll.setBackground(Color.white);
        this.rawDataScroll.setBorder(BorderFactory.createTitledBorder(" Raw data "));

        /*
         * PART 3: put it all together.
         */
        // layout components into insets panel.
        this.corePanel.add(this.optionsPanel, BorderLayout.NORTH);
        this.corePanel.add(this.rawDataScroll, BorderLayout.CENTER);
        this.corePanel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Open new import file and setup panel for import.
     */
    @Override
    public void onReload() {
        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "opening a new import file...");

        // Cancelling the dialog leaves the previous file and preview unchanged.
        if (this.fileChooser.showOpenDialog(this.corePanel) == JFileChooser.APPROVE_OPTION) {
            this.importFile = this.fileChooser.getSelectedFile();
            // This is stored globally so the next file chooser opens in the same folder.
            AppContext.lastDirectory = this.importFile.getParentFile();

            CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "chosen import file: " + this.importFile);

            // The whole file is read as UTF-8 and also traced in full below.
            final String importDataText = CFileUtils.FileToString(this.importFile, "UTF-8");
            CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "import file content:\n" + importDataText);

            this.rawDataArea.setText(importDataText);

            // resetting the GUI layout to accomodate for the imported data.
            this.corePanel.removeAll();
            // The components go back in the same positions as in the constructor. Validate and
            // repaint must follow so the layout adapts to the new text.
            this.corePanel.add(this.optionsPanel, BorderLayout.NORTH);
            this.corePanel.add(this.rawDataScroll, BorderLayout.CENTER);
            this.corePanel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
            this.corePanel.validate();
            this.corePanel.repaint();
        }
    }

    @Override
    public void onDeactivate() {

        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "canceling...");
        // Deactivating closes the import without importing anything.
        ActionHandler.closeCsvImport();
    }

    /**
     * Verifies nature of import data, performs data import and cleanup.
     *
     */
    @Override
    public void onSubmit() {

        CTraceUtils.trace((short) 3, true, "[panel imp. csv]  ", "submitting...");
        // The selected option picks the import kind passed as the first argument. The file is the
        // one from the last approved dialog, and stays null until a dialog is approved.
        if (this.testsRadio.isSelected()) {
            ActionHandler.importCsvFile((short) 10, this.importFile);

        } else if (this.testcasesRadio.isSelected()) {
            ActionHandler.importCsvFile((short) 11, this.importFile);

        } else if (this.anotherRadio.isSelected() || this.otherRadio.isSelected()) {
            // nothing is imported for these options.
        }

        // close window and do cleanup.
        ActionHandler.closeCsvImport();
    }

    public ControlBar getButtonBar() {
        return this.buttonBar;
    }
}
