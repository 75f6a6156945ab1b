/*
 * Builds and shows a non-modal window where a tester records a result and an optional comment for
 * each test case of a manual test session. open lays out a GridBagLayout table with two header
 * rows. Below them, each requirement node gets a test cell spanning one row per test case, and
 * each test case gets a steps cell and a result cell with result buttons and a comment area. While
 * building, open fills the session's maps, keyed by grid row or by test-case id, and its own table
 * from test-case id to grid component index, which getRowPanel reads. Each per-row button carries
 * the row number in its action command, and dispose undoes what open registers.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The dialog that contains the list of testcases of which the user set
 * success or failure.
 *
 */
public class TestProcedureWindow implements IConstantsResults, SelectionLevels
{

    /**
     * Session that supplies the requirement nodes, stored results, comments and feature flags;
     * open writes the row and id mappings back into its maps.
     */
    ManualTestSession model;

    /**
     * Created by open and released by dispose; null before the first open and after dispose.
     */
    private JFrame frame;

    /**
     * Components are added in a fixed order, and rowIndexByTest stores positions in that order, so
     * getRowPanel only finds the right panel if nothing is inserted or removed ahead of them.
     */
    private JPanel gridPanel;

    JScrollPane scrollPane;

    /**
     * The common control bar.
     */
    protected ControlBar buttonBar;
    /**
     * Maps a test-case id to the gridPanel component index of its requirement's test panel in
     * column 0; every test case of one requirement maps to the same index.
     */
    private final Hashtable rowIndexByTest;
    /**
     * One listener serves every button in the window and can tell them apart only by the action
     * command strings built here.
     */
    private final ResultsActionListener actionHandler;
    /**
     * Kept so the toolkit-wide listener can be removed again; open and dispose keep at most one
     * registered by this window.
     */
    private MouseWheelForwarder wheelForwarder;

    public TestProcedureWindow(ManualTestSession model)
    {
        this.model = model;
        // The listener receives this window before open has run, so gridPanel and frame are still
        // null at that point.
        this.actionHandler = new ResultsActionListener(this);
        this.rowIndexByTest = new Hashtable();
    }

    /**
     * Builds the table from the session, shows the frame and returns at once. A JFrame's
     * setVisible does not block, so the returned TestResult always carries the fixed value 1 and
     * not anything the user chose. User input reaches the session only through the listeners
     * attached to buttons, comment areas and the window.
     */
    public TestResult open()
    {
        // Built first but placed only at the end, under the hint label in the header area.
        JPanel resetPanel = createResetPanel();
        gridPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // With weightx 1 and fill BOTH, all columns share extra width and every cell stretches to
        // fill its grid area.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.BOTH;
        int row = 0;

        Border gridBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // A single titled border instance is shared by every comment scroll pane in the grid.
        Border commentBorder = BorderFactory.createTitledBorder(
                        BorderFactory.createLineBorder(Color.gray),
                            "Comment (opt.)");
        ((TitledBorder) commentBorder).setTitleColor(Color.gray);
        // Header row 0: "Test" in column 0, and "Testcase" spanning columns 1 and 2 above the
        // Description and Results headers of row 1.
        JLabel label = new JLabel(Localization.terms.getTerm("element.Test"));
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        gridPanel.add(createHeaderPanel(label), constraints);
        label = new JLabel(Localization.terms.getTerm("element.Testcase"));
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 2;
        gridPanel.add(createHeaderPanel(label), constraints);
        // Reset to 1, otherwise every later cell would also span two columns.
        constraints.gridwidth = 1;
        row++;
        label = new JLabel(Localization.terms.getTerm("label.Scope"));
        constraints.gridx = 0;
        constraints.gridy = row;
        gridPanel.add(createHeaderPanel(label), constraints);
        label = new JLabel(Localization.terms.getTerm("label.Description"));
        constraints.gridx = 1;
        constraints.gridy = row;
        gridPanel.add(createHeaderPanel(label), constraints);
        label = new JLabel(Localization.terms.getTerm("label.Results"));
        constraints.gridx = 2;
        constraints.gridy = row;
        gridPanel.add(createHeaderPanel(label), constraints);
        row++;
        // Holds the component index of the last panel added to gridPanel. The five header panels
        // occupy indices 0 to 4, and every later add is followed by an increment. Example: the
        // first requirement's test panel is component 5, its first test case adds 6 and 7, its
        // second adds 8 and 9, and the next requirement's test panel is 10.
        int gridCellCounter = 4;
        int count = 4;

        for (int i = 0; i < model.nodes.size(); i++) {
            RequirementNode reqNode = (RequirementNode) model.nodes.get(i);
            Vector testCases = reqNode.getTestCases();
            int reqid = reqNode.getNodeId();
            // Joins the tree path and node name with a slash only when the path is non-empty, for
            // example path "A/B" and name "C" give "A/B/C", and an empty path gives just "C".
            String objname = reqNode.getTreePath() + ((reqNode.getTreePath().length() > 0) ? "/" : "") + reqNode.getName();
            String prereq = TestRepository.getInstance().getPrerequisites(reqid);
            // Embedded images are imported from the raw text before the text is converted to HTML
            // for display; the description below is handled the same way.
            ContentUtils.importEmbeddedImages(prereq);
            prereq = CConversionUtils.pseudoHtmlToHtml(prereq, true).trim();
            String requirementxml = TestRepository.getInstance().getDescription(reqid);
            ContentUtils.importEmbeddedImages(requirementxml);
            String requirementhtml = CConversionUtils.pseudoHtmlToHtml(
                    requirementxml, true).trim();
            // The test cell spans one grid row per test case, so a requirement with three test
            // cases covers rows r to r+2. A requirement with none still takes one row, which holds
            // the placeholder below.
            constraints.gridheight = testCases.size() == 0 ? 1 : testCases.size();
            // align in top
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            constraints.gridy = row;
            // Prerequisites and description are placed as HTML into one read-only pane under a
            // fixed style sheet with a heading for each.
            JEditorPane editor = new JEditorPane("text/html", 
                    "<html><head>" + 
                    "   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style>" + 
                    "</head>" + 
                    "<body>" + 
                    "<div class=\"subtitle\">" + Localization.terms.getTerm("label.Prerequisites") + "</div>" + 
                    "<div class=\"table_content\">" + prereq + "</div><br/>" + 
                    "<div class=\"subtitle\">" + Localization.terms.getTerm("label.Description") + "</div>" + 
                    "<div class=\"table_content\">" + requirementhtml + "</div>" + 
                    "</body>" + 
                    "</html>");
            editor.setEditable(false);
            constraints.gridx = 0;
            // The title reads "[T_<id>] <path>", and the row passed is the first grid row the
            // requirement occupies.
            gridPanel.add(createTestPanel(
                    "[T_" + reqid + "] " + objname, editor, row, model.getNodeAttachments(reqid), model.getNodeDefects(reqid)),
                    constraints);
            gridCellCounter++;
            // Equals the index of the test panel just added, and every test case of this
            // requirement is mapped to this value.
            int currentgridCellCounter = gridCellCounter;
            // Test-case cells, and the placeholder, are one row tall again after the spanning test
            // cell.
            constraints.gridheight = 1;
            // With no test cases, the placeholder spans columns 1 and 2, and the row advances here
            // because the test-case loop below does not run.
            if (testCases.size() == 0) {
                constraints.gridx = 1;
                constraints.gridwidth = 2;
                gridPanel.add(createHeaderPanel(
                        new HeaderLabel("no test case").asLabel()),
                        constraints);
                gridCellCounter++;
                constraints.gridwidth = 1;
                row++;
            }
            /*
             * include parameterized attributes
             */
            Document omdoc = CXmlDocumentFactory.createXMLDoc(DataService.getInstance()
                    .queryObjectXml("" + this.model.getProcedureId()));
            // The object XML is queried by the session's procedure id, which does not depend on
            // the current node, so every requirement builds the same parameter list. Each object
            // element at any depth adds one name and value pair; both attributes must be present,
            // since getNamedItem returns null for a missing one and getNodeValue would then throw.
            NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(omdoc,
                    "//object");
            Vector paramInstanceList = new Vector();
            for (int ii = 0; ii < nl.getLength(); ii++) {
                NamedNodeMap mp = nl.item(ii).getAttributes();
                paramInstanceList.add(new CParam(mp.getNamedItem("name")
                        .getNodeValue(), mp.getNamedItem("value").getNodeValue()));
            }
            for (int j = 0; j < testCases.size(); j++) {
                CompletionRecord tcrec = (CompletionRecord) testCases.get(j);
                int tcid = tcrec.getId();
                int tcnum = tcrec.getIndex();
                String tcname = tcrec.getName();
                StringBuffer blocked = new StringBuffer();
                // All test cases of a requirement share one entry target, the requirement's test
                // panel, not a panel of their own.
                rowIndexByTest.put(tcid, currentgridCellCounter);
                // sutMap and versionMap are keyed by grid row, mapping the row to its test-case id
                // and requirement id, while textAreaMap maps test-case id to requirement id. The
                // same row number prefixes the action commands and is given to
                // CommentFocusListener.
                model.sutMap.put(row, tcid);
                model.versionMap.put(row, reqid);
                model.textAreaMap.put(tcid, reqid);
                Vector vParamInstanceList = new Vector();
                /*
                 * handle parameterized attributes
                 */
                VectorDescriptor vd = (VectorDescriptor) model.resultMap
                        .get(tcid);
                /*
                 * do the masking of parameterized attributes
                 */
                if (vd != null) {
                    // When the session already holds a descriptor for this test case, its own
                    // items vector is used and passed to the merge; otherwise a fresh empty vector
                    // is used.
                    vParamInstanceList = vd.items;
                }
                // The merged list is what both replaceParameters calls below substitute into the
                // steps and procedure text.
                ParamInstance.mergeParams(vParamInstanceList, paramInstanceList);
                /*
                 * read the stored result and comment
                 */
                short result = 0;
                String comment = "";
                // A test case with no stored status makes the cast unbox null and throw, which is
                // caught, leaving result 0, shown with the not-executed background, and an empty
                // comment. Because the status is read first, a missing status also skips the
                // comment lookup.
                try {
                    result = ((Short) model.statusById.get(tcid)).shortValue();
                    comment = (String) model.commentById.get(tcid);
                } catch (Exception excp) {
                }
                /*
                 * add the prerequisitesxml to the procedure if present
                 */
                String prerequisitesxml = TestRepository.getInstance().getStepsXml(reqid, tcnum);
                // Parses the steps XML and takes the string value of its first child node; XPath
                // "." on that node yields its text content.
                String testcasehtml = CXmlDocumentFactory.getNodeStringValueFromXPath(
                        CXmlDocumentFactory.createXMLDoc(prerequisitesxml).getFirstChild(), ".");
                // The steps section is added only when non-empty, and two line breaks separate it
                // from the procedure appended next.
                if (testcasehtml.length() > 0) {
                    ContentUtils.importEmbeddedImages(testcasehtml);
                    blocked.append(ContentUtils.replaceParameters(
                            CConversionUtils.pseudoHtmlToHtml(testcasehtml, true).trim(),
                            vParamInstanceList));
                    blocked.append("<br/><br/>");
                }
                /*
                 * add the actual procedure to the procedure text
                 */
                String procxml = TestRepository.getInstance().getProcedureXml(reqid, tcnum);
                /*
                 * render the procedure according to the procedure type of the test case
                 * (2: grid, 1: tree, otherwise nothing)
                 */
                short pType = Short.parseShort(DataService.getInstance().getTestcaseProcedureType("" + tcid));       
                // Cleared so an unrecognised procedure type yields an empty procedure instead of
                // repeating the steps text.
                testcasehtml = "";
                // Short.parseShort throws NumberFormatException if the service returns a
                // non-numeric type, and nothing here catches it.
                if(pType == 2)
                    testcasehtml = CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(procxml);
                else if (pType == 1)
                    testcasehtml = CTestcaseProcedureUtils.testcaseTreeProcedureXmlToHtml(procxml);    
                 
                testcasehtml = CConversionUtils.pseudoHtmlToHtml(testcasehtml, true).trim();
                blocked.append(ContentUtils.replaceParameters(testcasehtml, vParamInstanceList));
                constraints.gridy = row;
                // Wraps the steps and procedure text collected in blocked under the same style
                // sheet as the requirement pane.
                JEditorPane blockedEditor = new JEditorPane("text/html",
                        "<html><head>" + 
                        "   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style>" + 
                        "</head>" +
                        "<body>" + 
                        "<div class=\"table_content\">" + blocked.toString() + "</div>" + 
                        "</body>" +
                        "</html>");
                blockedEditor.setEditable(false);
                JScrollPane tcDescriptionScrollPane = new JScrollPane(blockedEditor);
                tcDescriptionScrollPane.setBorder(null);
                // Width is capped at 530 while the height stays natural, for example a preferred
                // width of 800 becomes 530 and 400 stays 400; the maximum size holds it to 530 by
                // 1000.
                double height = tcDescriptionScrollPane.getPreferredSize().getHeight();
                double width = Math.min(530, tcDescriptionScrollPane.getPreferredSize().getWidth());
                tcDescriptionScrollPane.setMaximumSize(new Dimension(530, 1000));
                tcDescriptionScrollPane.setPreferredSize(new Dimension((int) width, (int) height));
                constraints.gridx = 1;
                // The title reads "[TC_<id>] <index>. <name>", and the attachment buttons beneath
                // use the same row.
                gridPanel.add(createAttachmentPanel(
                        "[TC_" + tcid + "] " + tcnum + ". " + tcname,
                        tcDescriptionScrollPane,
                        row,
                        model.getTestCaseAttachments(tcid)),
                        constraints);
                gridCellCounter++;
                JTextArea commentTextArea = new JTextArea();

                // Comment text wraps at the area width, so long comments grow downward instead of
                // scrolling sideways.
                commentTextArea.setLineWrap(true);
                // The text area, its scroll pane and viewport are all non-opaque, so the
                // result-coloured background from createResultCell shows through behind the
                // comment.
                commentTextArea.setOpaque(false);
                commentTextArea.setText(comment);
                // The listener receives the grid row, the same key used in labelMap and panelMap.
                commentTextArea.addFocusListener(new CommentFocusListener(this, row));
                // labelMap maps the row to its comment area, and panelMap below maps it to the
                // panel holding the buttons and comment.
                model.labelMap.put(row, commentTextArea);
                JScrollPane commentPanel = new JScrollPane(commentTextArea);
                commentPanel.setBorder(commentBorder);
                commentPanel.setOpaque(false);
                commentPanel.setPreferredSize(new Dimension(250, 120));
                commentPanel.getViewport().setOpaque(false);
                JPanel resultsPanel = new JPanel();
                resultsPanel.setLayout(new BoxLayout(resultsPanel,
                        BoxLayout.Y_AXIS));
                resultsPanel.setOpaque(false);
                resultsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
                resultsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                // Vertical BoxLayout places the result buttons above the comment area.
                resultsPanel.add(createResultButtons(row));
                resultsPanel.add(commentPanel);
                model.panelMap.put(row, resultsPanel);
                constraints.gridx = 2;
                // The wrapper's background colour reflects the stored result read above.
                gridPanel.add(createResultCell(resultsPanel, result),
                        constraints);
                gridCellCounter++;
                row++;
            }

        }
        // Hint label on top, with the reset bar under it, forms the area above the scrolling
        // table.
        HeaderLabel headerLabel = new HeaderLabel("Please, click on the results icon in the top right column to set the results");
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(headerLabel.asLabel(), BorderLayout.NORTH);
        headerPanel.add(resetPanel, BorderLayout.SOUTH);
        buttonBar = new ControlBar(0L + 2L, model);        
        scrollPane = new JScrollPane(gridPanel);
        // Sets the scroll step to 16 pixels, since the default step moves very slowly through tall
        // rows.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);        
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(gridBorder);
        contentPane.add(headerPanel, BorderLayout.NORTH);
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

        // The logo must be found by this loader; a null URL would throw at getFile on the next
        // line.
        URL url = ClassLoaderHolder.getInstance().getContextClassLoader2().getResource(
                "resources/icons/zenrano_logo.gif");
        System.err.println("got image icon from URL " + url.getFile());
        ImageIcon dialogIcon = new ImageIcon(url);
        frame = new JFrame("Test Procedure");
        frame.setIconImage(dialogIcon.getImage());
        // Opens at 1170 by 800 and is centred on the screen by setLocationRelativeTo(null).
        frame.setPreferredSize(new Dimension(1170, 800));
        frame.getContentPane().add(contentPane);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        /*
         * closing is handled by the window listener
         */
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The close button does nothing by default, so closing is left entirely to this listener,
        // which receives both the window and the session.
        frame.addWindowListener(new DialogCloseListener(this, this.model));
       
        // Focus is requested after the frame is visible, because a component must be displayable
        // for the request to take effect.
        buttonBar.getSubmitButton().requestFocus();
        // A forwarder from an earlier open is removed first, so repeated opens do not stack
        // listeners.
        if (wheelForwarder != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(wheelForwarder);
        }
        wheelForwarder = new MouseWheelForwarder(this);
        // Registered toolkit-wide, so it receives mouse-wheel events from every window in the
        // application until dispose removes it.
        Toolkit.getDefaultToolkit().addAWTEventListener(
                wheelForwarder,
                AWTEvent.MOUSE_WHEEL_EVENT_MASK);        
        return new TestResult((short) 1);
    }

    // the bar with the buttons resetting all the results
    private JPanel createResetPanel()
    {
        JButton resetToSuccessButton = new JButton(loadIcon("IconResultSuccess_24x24.gif"));
        // Reset commands start with an underscore and carry no row number, unlike the per-row
        // "<row>_result_..." commands.
        resetToSuccessButton.setActionCommand("_resetAllToSuccess");
        resetToSuccessButton.setPreferredSize(new Dimension(36, 32));
        resetToSuccessButton.setToolTipText("reset all the results to success");
        resetToSuccessButton.addActionListener(actionHandler);
        JButton resetToFailureButton = new JButton(loadIcon("IconResultFailure_24x24.gif"));
        resetToFailureButton.setActionCommand("_resetAllToFailure");
        resetToFailureButton.setPreferredSize(new Dimension(36, 32));
        resetToFailureButton.setToolTipText("reset all the results to failure");
        resetToFailureButton.addActionListener(actionHandler);
        JButton resetToRelativeButton = new JButton(loadIcon("IconResultRelative_24x24.gif"));
        resetToRelativeButton.setActionCommand("_resetAllToRelative");
        resetToRelativeButton.setPreferredSize(new Dimension(36, 32));
        resetToRelativeButton.setToolTipText("reset all the results to relative");
        resetToRelativeButton.addActionListener(actionHandler);
        JButton resetToNotExecutedButton = new JButton(loadIcon("IconResultNotExecuted_24x24.gif"));
        resetToNotExecutedButton.setActionCommand("_resetAllToNotExecuted");
        resetToNotExecutedButton.setPreferredSize(new Dimension(36, 32));
        resetToNotExecutedButton.setToolTipText("reset all the results to not executed");
        resetToNotExecutedButton.addActionListener(actionHandler);
        JPanel resetPanel = new JPanel();
        resetPanel.add(new JLabel("Reset all test cases with status: "));
        resetPanel.add(resetToSuccessButton);
        resetPanel.add(resetToFailureButton);
        resetPanel.add(resetToRelativeButton);
        resetPanel.add(resetToNotExecutedButton);
        resetPanel.setOpaque(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(resetPanel, BorderLayout.WEST);
        panel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
        return panel;
    }

    // empty placeholder in the title line of a test panel
    private JPanel createEmptyPanel(int row)
    {
        // A borderless empty panel placed ahead of the title label in a test panel's header row.
        JPanel emptyPanel = new JPanel();
        emptyPanel.setBorder(null);
        return emptyPanel;
    }

    /**
     * Get the grid panel of the test a test case belongs to
     *
     * @param rowIndex Id of the test case
     * @return The panel of the test in the grid
     */
    protected JPanel getRowPanel(int rowIndex)
    {
        // The key is a test-case id as stored by open, not a grid row. An unknown id returns null
        // and fails on intValue, and the index is valid only for the grid built by the latest
        // open.
        int i2 = ((Integer) rowIndexByTest.get(rowIndex)).intValue();
        return (JPanel) gridPanel.getComponent(i2);
    }

    /**
     * Create the empty cell panel
     *
     * @param row The index of the row
     * @return the JPanel
     */
    private JPanel createEmptyCellPanel(int row)
    {
        // A borderless empty panel placed ahead of the title label in a test case's header row.
        JPanel emptyPanel = new JPanel();
        emptyPanel.setBorder(null);
        return emptyPanel;
    }

    /**
     * Create the cell panel with the buttons for the result
     *
     * @param index The index of the row
     * @return the JPanel
     */
    private JPanel createResultButtons(int index)
    {
        JButton iSuccessButton = new JButton(loadIcon("IconResultSuccess_24x24.gif"));
        // The command format is "<row>_result_<kind>", so for row 2 this gives "2_result_success";
        // the other buttons differ only in the suffix.
        iSuccessButton.setActionCommand(index + "_result_success");
        iSuccessButton.setPreferredSize(new Dimension(36, 32));
        iSuccessButton.setToolTipText("Set the test as successful");
        iSuccessButton.addActionListener(actionHandler);
        JButton iFailureButton = new JButton(loadIcon("IconResultFailure_24x24.gif"));
        iFailureButton.setActionCommand(index + "_result_failure");
        iFailureButton.setPreferredSize(new Dimension(36, 32));
        iFailureButton.setToolTipText("Set the test as failed");
        iFailureButton.addActionListener(actionHandler);
        JButton iRelativeButton = new JButton(loadIcon("IconResultRelative_24x24.gif"));
        iRelativeButton.setActionCommand(index + "_result_relative");
        iRelativeButton.setPreferredSize(new Dimension(36, 32));
        iRelativeButton.setToolTipText("Set the test as relative");
        iRelativeButton.addActionListener(actionHandler);
        JButton iNotExecutedButton = new JButton(loadIcon("IconResultNotExecuted_24x24.gif"));
        iNotExecutedButton.setActionCommand(index + "_result_notexecuted");
        iNotExecutedButton.setPreferredSize(new Dimension(36, 32));
        iNotExecutedButton.setToolTipText("Set the test as not executed");
        iNotExecutedButton.addActionListener(actionHandler);
        JButton iCreateBugButton = null;
        JButton iLinkbugButton = null;
        // The create-bug button exists only when defect submission is enabled, and the link button
        // only when bug tracking is ready. Both stay null otherwise and are added below under the
        // same conditions.
        if (this.model.defectSubmissionEnabled) {
            iCreateBugButton = new JButton(loadIcon("IconCreateBugs_24x24.gif"));
            iCreateBugButton.setActionCommand(index + "_createbug_void");
            iCreateBugButton.setPreferredSize(new Dimension(36, 32));
            iCreateBugButton.setToolTipText("Create a bug");
            iCreateBugButton.addActionListener(actionHandler);
        }
        if (this.model.bugTrackingReady) {
            iLinkbugButton = new JButton(loadIcon("IconLinkABug_24x24.gif"));
            iLinkbugButton.setActionCommand(index + "_linkbug_void");
            iLinkbugButton.setPreferredSize(new Dimension(36, 32));
            iLinkbugButton.setToolTipText("Linkto an already existing bug");
            iLinkbugButton.addActionListener(actionHandler);
        }
        JPanel resultsBar = new JPanel();
        resultsBar.setBorder(null);
        resultsBar.setOpaque(false);
        resultsBar.add(iSuccessButton);
        resultsBar.add(iFailureButton);
        resultsBar.add(iRelativeButton);
        resultsBar.add(iNotExecutedButton);
        if (this.model.defectSubmissionEnabled) {
            resultsBar.add(iCreateBugButton);
        }
        if (this.model.bugTrackingReady) {
            resultsBar.add(iLinkbugButton);
        }
        // Preferred, minimum and maximum are set to the same 250 by 38, so the vertical BoxLayout
        // of the results panel neither stretches nor squeezes the bar.
        resultsBar.setPreferredSize(new Dimension(250, 38));
        resultsBar.setMaximumSize(resultsBar.getPreferredSize());
        resultsBar.setMinimumSize(resultsBar.getPreferredSize());
        return resultsBar;
    }

    private JPanel createHeaderPanel(JLabel label)
    {

        // Styled as a table header from the current look-and-feel defaults, with the label text
        // centred at the top of the cell.
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        styleHeaderCell(panel);
        return panel;
    }

    /**
     * Create the test panel that contains the title, the description and
     * the buttons for the attachments and defects of the test.
     *
     * @param title the title of the test
     * @param textPanel the pane with the prerequisites and description
     * @param index The row index of this test panel
     * @param attachments the attachments of the test
     * @param defects the defects of the test
     * @return the JPanel
     */
    private JPanel createTestPanel(String title, JEditorPane textPanel,
            final int index, Vector attachments, Vector defects)
    {
        // Attachment buttons use the command "<row>_view_testattachment_<id>", while test-case
        // attachments built in createAttachmentPanel use "testcaseattachment" in its place.
        ArrayList buttons = new ArrayList();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                final int attid = ((CIdAndNameDescriptor)
                        attachments.get(i)).id;
                final String name =
                        ((CIdAndNameDescriptor) attachments.get(i)).name;
                JButton attachmentButton = new JButton(
                        "[A_" + attid + "] " + name,
                        loadIcon("IconAttachment.gif"));
                buttons.add(attachmentButton);
                attachmentButton.setBorder(BorderFactory.createEmptyBorder());
                attachmentButton.setContentAreaFilled(false);
                attachmentButton.setBorderPainted(false);
                attachmentButton.setActionCommand(index + "_view_testattachment_" + attid);
                attachmentButton.setToolTipText("View the attachment " + attid);
                attachmentButton.addActionListener(actionHandler);
            }
        }
        ArrayList bugbuttons = new ArrayList();
        if (defects != null) {
            for (int i = 0; i < defects.size(); i++) {
                final int bugid = ((CIdAndNameDescriptor) defects.get(i)).id;
                final String name =
                        ((CIdAndNameDescriptor) defects.get(i)).name;
                JButton bugButton = new JButton("[D_" + bugid + "] " + name,
                        loadIcon("IconDefect.gif"));
                bugbuttons.add(bugButton);
                bugButton.setBorder(BorderFactory.createEmptyBorder());
                bugButton.setContentAreaFilled(false);
                bugButton.setBorderPainted(false);
                // Defect buttons use the command "<row>_view_testbug_<id>", where row is the first
                // row of the requirement.
                bugButton.setActionCommand(index + "_view_testbug_" + bugid);
                bugButton.setToolTipText("View the bug " + bugid);
                bugButton.addActionListener(actionHandler);
            }
        }
        JPanel bugsPanel = new JPanel();
        bugsPanel.setLayout(new BoxLayout(bugsPanel, BoxLayout.Y_AXIS));
        styleCell(bugsPanel, false);
        for (int j = 0; j < bugbuttons.size(); j++) {
            bugsPanel.add((Component) bugbuttons.get(j));
        }
        // The 10-pixel top gap is added only when there are defects to show, so an empty list
        // takes no space; attachments below follow the same rule.
        if (bugbuttons.size() > 0) {
            bugsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        }
        JPanel attachmentsPanel = new JPanel();
        bugsPanel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
        styleCell(attachmentsPanel, false);
        attachmentsPanel.setLayout(new BoxLayout(attachmentsPanel, BoxLayout.Y_AXIS));
        for (int j = 0; j < buttons.size(); j++) {
            attachmentsPanel.add((Component) buttons.get(j));
        }
        if (buttons.size() > 0) {
            attachmentsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        }
        JPanel bugAttachmentsPanel = new JPanel();
        bugAttachmentsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        bugAttachmentsPanel.setLayout(new BoxLayout(bugAttachmentsPanel, BoxLayout.Y_AXIS));
        bugAttachmentsPanel.add(bugsPanel);
        bugAttachmentsPanel.add(attachmentsPanel);
        styleCell(bugAttachmentsPanel, false);
        JPanel leftBottomPanel = new JPanel(new BorderLayout());
        leftBottomPanel.setOpaque(false);
        leftBottomPanel.add(bugAttachmentsPanel, BorderLayout.WEST);
        styleCell(leftBottomPanel, false);
        JScrollPane tcDescriptionScrollPane = new JScrollPane(textPanel);
        tcDescriptionScrollPane.setBorder(null);
        double height = tcDescriptionScrollPane.getPreferredSize().getHeight();
        // The requirement pane is capped at 320 pixels wide with its natural height, the same way
        // test-case steps are capped at 530.
        double width = Math.min(320, tcDescriptionScrollPane.getPreferredSize().getWidth());
        tcDescriptionScrollPane.setMaximumSize(new Dimension(320, 1000));
        tcDescriptionScrollPane.setPreferredSize(new Dimension((int) width, (int) height));
        styleCell(tcDescriptionScrollPane, false);
        // The title goes through objectNameOnSeveralLines with a limit of 56, while the tooltip
        // keeps the unaltered title.
        String titleText =
                "<html>" + "<head>" + "   <style TYPE=\"text/css\">"
                + "      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}"
                + "       " + ".title    "
                + "{font-size: 12pt; " + "font-weight: bold; "
                + "color: #F77501" + " " + "}"
                + "    </style>" + "</head>" + 
                "<body>" +
                "<div class=\"title\">" +  CTextUtils.objectNameOnSeveralLines(title, 56) +
                "</div>" +
                "</body>" + "</html>";
        final JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
        final JLabel item = new JLabel(titleText);
        item.setToolTipText(title);
        header.add(createEmptyPanel(index));
        header.add(item);
        header.add(Box.createHorizontalGlue());
        styleCell(header, false);
        // The prerequisites and description sit on top, with defect and attachment links beneath.
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(tcDescriptionScrollPane, BorderLayout.NORTH);
        contentPanel.add(leftBottomPanel, BorderLayout.CENTER);
        styleCell(contentPanel, false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(header, BorderLayout.NORTH);
        panel.add(contentPanel, BorderLayout.CENTER);
        // Only the outer panel gets the cell grid border; the inner panels just share the neutral
        // background.
        styleCell(panel, true);
        panel.setOpaque(true);        
        return panel;
    }

    /**
     * Builds a test case's steps cell: title header, the given steps component in the centre and
     * attachment buttons beneath. The buttons' "<row>_view_testcaseattachment_<id>" commands
     * separate them from requirement attachments, and the title uses a limit of 68 instead of 56.
     */
    private JPanel createAttachmentPanel(String title, Component textPanel, final int index, Vector attachments)
    {
        ArrayList buttons = new ArrayList();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                final int attid = ((CIdAndNameDescriptor) attachments.get(i)).id;
                final String name = ((CIdAndNameDescriptor) attachments.get(i)).name;
                JButton attachmentButton = new JButton("[A_" + attid + "] "
                        + name, loadIcon("IconAttachment.gif"));
                buttons.add(attachmentButton);
                attachmentButton.setBorder(BorderFactory.createEmptyBorder());
                attachmentButton.setContentAreaFilled(false);
                attachmentButton.setBorderPainted(false);
                attachmentButton.setActionCommand(index + "_view_testcaseattachment_" + attid);
                attachmentButton.setToolTipText("View the attachment " + attid);
                attachmentButton.addActionListener(actionHandler);
            }
        }
        JPanel attachmentsPanel = new JPanel();
        attachmentsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        attachmentsPanel.setLayout(new BoxLayout(attachmentsPanel, BoxLayout.Y_AXIS));
        // A 15-pixel spacer is placed above the buttons only when there are attachments.
        if (buttons.size() > 0) {
            attachmentsPanel.add(Box.createRigidArea(new Dimension(1, 15)));
        }
        for (int j = 0; j < buttons.size(); j++) {
            attachmentsPanel.add((Component) buttons.get(j));
        }
        styleCell(attachmentsPanel, false);
        JPanel leftBottomPanel = new JPanel(new BorderLayout());
        leftBottomPanel.add(attachmentsPanel, BorderLayout.WEST);
        styleCell(leftBottomPanel, false);
        String titleText =
                "<html>" + "<head>"
                + "   <style TYPE=\"text/css\">"
                + "      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}"
                + "       " + ".title    "
                + "{font-size: 12pt; " + "font-weight: bold; "
                + "color: #F77501" + " " + "}"
                + "    </style>" + "</head>" + "<body>" + "<div class=\"title\">"
                + CTextUtils.objectNameOnSeveralLines(title, 68) + "</div>"
                + "</body>" + "</html>";
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel item = new JLabel(titleText);
        item.setToolTipText(title);
        header.add(createEmptyCellPanel(index));
        header.add(item);
        header.add(Box.createHorizontalGlue());
        styleCell(header, false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(header, BorderLayout.NORTH);
        panel.add(textPanel, BorderLayout.CENTER);
        panel.add(leftBottomPanel, BorderLayout.SOUTH);
        styleCell(panel, true);
        return panel;
    }

    /**
     * The result panel sits at WEST, so it keeps its preferred width, while the wrapper fills the
     * cell and shows the stored result as its background colour.
     */
    private JPanel createResultCell(JPanel panel, short result)
    {
        JPanel resultException = new JPanel(new BorderLayout());
        resultException.add(panel, BorderLayout.WEST);
        styleResultCell(resultException, result);
        resultException.setOpaque(true);
        return resultException;
    }

    /**
     * Copies the border, colours and font of the current look-and-feel table header, so the header
     * cells look like a table header.
     */
    private void styleHeaderCell(JPanel panel)
    {
        panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        panel.setBackground(UIManager.getColor("TableHeader.background"));
        panel.setForeground(UIManager.getColor("TableHeader.foreground"));
        panel.setFont(UIManager.getFont("TableHeader.font"));
    }

    /**
     * Result codes map to backgrounds: 1 success, 2 failure, 3 relative, and any other value,
     * including 0 for a missing status, not executed.
     */
    private void styleResultCell(JPanel panel, short result)
    {
        panel.setBorder(BorderFactory.createMatteBorder(
                0, 0, 1, 1, UIManager.getColor("Table.gridColor")));
        panel.setForeground(UIManager.getColor("Table.foreground"));
        panel.setFont(UIManager.getFont("Table.font"));
        switch (result) {
            case 1:
                panel.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);
                break;
            case 2:
                panel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
                break;
            case 3:
                panel.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
                break;
            default:
                panel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
                break;
            }
    }

    /**
     * The matte border draws only the bottom and right lines, so adjoining cells together form a
     * one-pixel grid. The background is always the not-executed colour, used here as the neutral
     * cell colour.
     */
    private void styleCell(JComponent panel, boolean isBorder)
    {
        if (isBorder) {
            panel.setBorder(BorderFactory.createMatteBorder(
                    0, 0, 1, 1, UIManager.getColor("Table.gridColor")));
            panel.setForeground(UIManager.getColor("Table.foreground"));
            panel.setFont(UIManager.getFont("Table.font"));
        }
        panel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
    }

    /**
     * Looks up resources/icons/<fileName> through NodeMarker's class loader, not the one open uses
     * for the logo, and falls back to IconUnknown.gif when the file is not found.
     */
    public static ImageIcon loadIcon(String fileName)
    {
        URL url = NodeMarker.class.getClassLoader().getResource("resources/icons/" + fileName);
        if (url == null) {
            url = NodeMarker.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
        }
        return new ImageIcon(url);
    }

    /**
     * Removes the toolkit-wide wheel listener and disposes the frame. Nulling both fields makes a
     * second call, or a call before open, do nothing.
     */
    public void dispose()
    {
        if (wheelForwarder != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(wheelForwarder);
            wheelForwarder = null;
        }
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
    }
}
