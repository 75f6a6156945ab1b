/*
 * Builds and shows a Swing window where a tester records a result and a comment for each manual
 * test case of the launcher's test executions. displayGui walks launcher.testExecutionVector and
 * loads each test's prerequisites and description, and each test case's description and procedure,
 * through the SQL get engine. It lays them out in a GridBagLayout table where one test cell spans
 * the rows of all its test cases. While building, it fills the launcher's grid-row maps and
 * componentIndexByRow, and every button shares one CGuiActionListener with the row index encoded
 * in its action command. quit disposes the frame and removes the Toolkit-wide listener that
 * displayGui registered.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.dialog.IDialog;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xlauncher.tabular_manual.sql.CTabularManualLauncherSqlFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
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
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import unnamed.ParamValues;
import unnamed.LauncherUtils;
import unnamed.AppContext;
import unnamed.ClassLoaderHolder;
import unnamed.IGuiConstants;
import unnamed.ParamUtils;
import unnamed.InfoLabel;
import unnamed.ControlBar;
import unnamed.ServiceLocator;

/**
 * The constant interfaces are implemented so their names can be used without qualification; all
 * per-window state lives in the instance fields below.
 */
public class CGuiBuilder implements IConstantsResults, IGuiConstants {

    /**
     * Source of the test execution vectors, initial status and comment maps, attachment and defect
     * lists and defect feature flags; it also receives the row maps filled by displayGui.
     */
    CLauncherImpl launcher;

    /**
     * Action commands of the reset-all buttons; unlike the per-row buttons they carry no row index
     * prefix.
     */
    public static final String RESET_ALL_TESTCASE_TO_SUCCESS = "_resetAllToSuccess";
    public static final String RESET_ALL_TESTCASE_TO_FAILURE = "_resetAllToFailure";
    public static final String RESET_ALL_TESTCASE_TO_RELATIVE = "_resetAllToRelative";
    public static final String RESET_ALL_TESTCASE_TO_NOT_EXECUTED = "_resetAllToNotExecuted";

    // HTML header and style sheet shared by the description panes
    private static final String cssStyle = "<html><head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head><body>";

    /**
     * Set by displayGui and cleared by quit; when it is null, quit does nothing.
     */
    private JFrame frame;
    /**
     * Grid holding every header, test, test case and result cell; the order of its children is
     * what the indices in componentIndexByRow point into.
     */
    private JPanel contentPanel;
    JScrollPane scrollPane;
    protected ControlBar controlbar;
    /**
     * Maps a test case id to the contentPanel child index of the test panel that owns that test
     * case; filled while displayGui builds the rows.
     */
    private final Hashtable componentIndexByRow;
    /**
     * A single listener instance receives the events of every button built here, so the action
     * command is what tells the buttons apart.
     */
    private final CGuiActionListener actionListener;
    /**
     * Registered with the default Toolkit in displayGui and kept so quit can unregister exactly
     * this instance.
     */
    private AWTEventListener awtEventListener;

    /**
     * No Swing components are built here; the grid, frame and listeners only exist once displayGui
     * runs.
     */
    public CGuiBuilder(CLauncherImpl launcher) {
        this.launcher = launcher;
        actionListener = new CGuiActionListener(this);
        componentIndexByRow = new Hashtable();
    }

    /**
     * Builds the whole window, shows it and returns a status of 1 once the frame is visible. Rows
     * 0 and 1 hold headers, so the first test case row is 2. vLinePos is always the next free grid
     * row, and it is also the row index used in button commands, focus listeners and the
     * launcher's row maps.
     */
    public CReturnStatus displayGui() {
        JPanel buttonPanel = createResetAllPanel();
        contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // A weightx of 1 with BOTH fill lets every cell widen with the panel and fill its whole
        // grid area, so neighbouring borders line up.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        int vLinePos = 0;
        Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // One titled border instance is shared by every comment scroll pane built below.
        TitledBorder titledBorderComment = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "Comment (opt.)");
        titledBorderComment.setTitleColor(Color.gray);

        JLabel jLabel = new JLabel(AppContext.translator.getTerm("element.Test"));
        c.gridx = 0;
        c.gridy = vLinePos;
        c.gridwidth = 1;
        contentPanel.add(this.createHeaderPanel(jLabel), c);

        // The Testcase header spans columns 1 and 2, the description and result columns; gridwidth
        // is set back to 1 right after so later cells take one column.
        jLabel = new JLabel(AppContext.translator.getTerm("element.Testcase"));
        c.gridx = 1;
        c.gridy = vLinePos;
        c.gridwidth = 2;
        contentPanel.add(this.createHeaderPanel(jLabel), c);
        c.gridwidth = 1;

        vLinePos++;

        // The second header row labels the three columns one by one: scope, description and
        // results.
        jLabel = new JLabel(AppContext.translator.getTerm("label.Scope"));
        c.gridx = 0;
        c.gridy = vLinePos;
        contentPanel.add(this.createHeaderPanel(jLabel), c);

        jLabel = new JLabel(AppContext.translator.getTerm("label.Description"));
        c.gridx = 1;
        c.gridy = vLinePos;
        contentPanel.add(this.createHeaderPanel(jLabel), c);

        jLabel = new JLabel(AppContext.translator.getTerm("label.Results"));
        c.gridx = 2;
        c.gridy = vLinePos;
        contentPanel.add(this.createHeaderPanel(jLabel), c);
        vLinePos++;

        int pseudoRowIndex = 4;
        // componentIndex always equals the child index of the last component added to
        // contentPanel. The five header panels take indices 0 to 4, so it starts at 4. Example:
        // the first test panel lands at 5, its two test cases add 6 to 9, and the next test panel
        // lands at 10.
        int componentIndex = 4; // component position counter, stored per test case

        // create the rows
        for (int i=0; i<launcher.testExecutionVector.size(); i++) {
            CTestExecution testExec = (CTestExecution)launcher.testExecutionVector.get(i);
            Vector testcaseExecutionVector = testExec.getTestcaseExecutionVector();
            int test_id = testExec.getId();
            // Example: tree path "a/b" and name "T" give "a/b/T"; an empty tree path gives just
            // "T" with no leading slash.
            String test_path = testExec.getTreePath() + (testExec.getTreePath().length()>0 ? "/":"") + testExec.getName();
            // The raw text is logged before conversion, so the log shows what the engine returned.
            String test_prerequisites = CTabularManualLauncherSqlFactory.getSqlGetEngine().getTest_Prerequisites(test_id);
            LauncherUtils.log(test_prerequisites);
            // Converted from pseudo HTML to HTML and trimmed before it is embedded in the pane's
            // markup.
            test_prerequisites = CConversionUtils.pseudoHtmlToHtml(test_prerequisites, true).trim();
            String test_description = CTabularManualLauncherSqlFactory.getSqlGetEngine().getTest_Description(test_id);
            LauncherUtils.log(test_description);
            test_description = CConversionUtils.pseudoHtmlToHtml(test_description, true).trim();

            // TEST COLUMN --------------------------------------------------------------------------------------------------------------------------------------------------------
            c.gridheight = (testcaseExecutionVector.size() == 0 ? 1:testcaseExecutionVector.size());
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            c.gridy = vLinePos;
            // The pane starts from cssStyle, which opens html and body, and closes both itself.
            JEditorPane testDescriptionPane = new JEditorPane("text/html", cssStyle
                    + "<div class=\"subtitle\">" + AppContext.translator.getTerm("label.Prerequisites") + "</div>"
                    + "<div class=\"table_content\">" + test_prerequisites + "</div>"
                    + "<br/>"
                    + "<div class=\"subtitle\">" + AppContext.translator.getTerm("label.Description") + "</div>"
                    + "<div class=\"table_content\">" + test_description + "</div>"
                    + "</body>" + "</html>");
            testDescriptionPane.setEditable(false);
            c.gridx = 0;
            contentPanel.add(
                this.createTestPanel(
                    "[T_" + test_id + "] " + test_path,
                    testDescriptionPane,
                    vLinePos,
                    launcher.getTestAttachments(test_id),
                    launcher.getTestDefects(test_id)
                ),
                c
            );
            // After this increment componentIndex is the test panel's own index, which each of its
            // test cases records below.
            componentIndex++; // test panel
            int componentIndexBeforeTestcase = componentIndex;
            // Reset so each test case and result cell takes a single row.
            c.gridheight = 1;

            // if no testcase --------------------------------------------------------------------------------------------------------------------------------------------------------
            if (testcaseExecutionVector.size() == 0) {
                c.gridx = 1;
                c.gridwidth = 2;
                contentPanel.add(this.createHeaderPanel(new InfoLabel("no test case").getLabel()), c);
                componentIndex++; // empty testcase panel
                c.gridwidth = 1;
                vLinePos++;
            }

            // TESTCASE COLUMN --------------------------------------------------------------------------------------------------------------------------------------------------------
            NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceLocator.getInstance().getCampaignSessionParams("" + launcher.getCampaignSessionId())), "//object");

            Vector campaignParamValuesExt = new Vector();
            for (int n = 0; n < nodes.getLength(); ++n) {
                NamedNodeMap nnm = nodes.item(n).getAttributes();
                campaignParamValuesExt.add(new CParam(nnm.getNamedItem("name").getNodeValue(), nnm.getNamedItem("value").getNodeValue()));
            }

            // test cases
            for (int j=0; j<testcaseExecutionVector.size(); j++) {
                CTestcaseExecution testcaseExec = (CTestcaseExecution)testcaseExecutionVector.get(j);
                int testcase_id = testcaseExec.getId();
                int testcase_num = testcaseExec.getIndex();
                String testcase_name = testcaseExec.getName();
                StringBuffer testcase_description = new StringBuffer();
                // Keyed by test case id but holding the owning test's panel index, so all test
                // cases of one test store the same value.
                componentIndexByRow.put(testcase_id, componentIndexBeforeTestcase); // to save index of components
                // The grid row becomes the key that links a row to its test case id and test id in
                // the launcher.
                launcher.hashmapRowIndexTestcaseId.put(vLinePos, testcase_id);
                launcher.hashmapRowIndexTestId.put(vLinePos, test_id);
                launcher.hashmapTestcaseIdTestId.put(testcase_id, test_id);

                // Starts empty when the launcher holds no ParamValues for this test case; campaign
                // values are merged in either way.
                Vector testcaseParamValues = new Vector();
                ParamValues pv2 = (ParamValues)launcher.hashmapTestcaseParamValues.get(testcase_id);
                if (pv2 != null) {
                    testcaseParamValues = pv2.values;
                }
                ParamUtils.mergeParams(testcaseParamValues, campaignParamValuesExt);

                // With no stored initial status, unboxing the null Short throws and the catch
                // swallows it, so the row keeps status 0 and an empty comment. Status 0 falls to
                // the not-executed colour in applyResultStyle.
                short result = 0;
                String result_comment = "";
                try {
                    result = (Short)launcher.hashmapTestcaseInitialStatus.get(testcase_id);
                    result_comment = (String)launcher.hashmapTestcaseInitialComment.get(testcase_id);
                } catch(Exception e) {}

                // The string value of the description document's root is used. When it is empty,
                // neither the text nor the two line breaks are added, so the procedure starts at
                // the top.
                String strTestcaseDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(CXmlDocumentFactory.createXMLDoc(CTabularManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Description(test_id, testcase_num)).getFirstChild(), ".");
                if (strTestcaseDescription.length() > 0) {
                    LauncherUtils.log(strTestcaseDescription);
                    // Parameter values are applied after the pseudo HTML conversion and trimming,
                    // both here and for the procedure below.
                    testcase_description.append(LauncherUtils.applyParamValues(CConversionUtils.pseudoHtmlToHtml(strTestcaseDescription, true).trim(), testcaseParamValues));
                    testcase_description.append("<br/><br/>");
                }
                String strTestcaseTestplan = CTabularManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Testplan(test_id, testcase_num);
                // The procedure type must parse as a short, otherwise NumberFormatException leaves
                // displayGui. Type 2 renders the procedure as a grid and type 1 as a tree; any
                // other value appends an empty procedure.
                short nbColumns = Short.parseShort(ServiceLocator.getInstance().getTestcaseProcedureType("" + testcase_id));
                String strHtmlTestcaseTestplan = "";
                if (nbColumns == 2) {
                        strHtmlTestcaseTestplan = CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(strTestcaseTestplan);
                } else if (nbColumns == 1) {
                    strHtmlTestcaseTestplan = CTestcaseProcedureUtils.testcaseTreeProcedureXmlToHtml(strTestcaseTestplan);
                }
                testcase_description.append(LauncherUtils.applyParamValues(CConversionUtils.pseudoHtmlToHtml(strHtmlTestcaseTestplan, true).trim(), testcaseParamValues));

                c.gridy = vLinePos;
                JEditorPane testcaseDescriptionPane = new JEditorPane("text/html", cssStyle
                        + "<div class=\"table_content\">"
                        + testcase_description.toString()
                        + "</div>"
                        + "</body>"
                        + "</html>");
                testcaseDescriptionPane.setEditable(false);
                JScrollPane testcaseDescriptionScrollPane = new JScrollPane(testcaseDescriptionPane);
                testcaseDescriptionScrollPane.setBorder(null);
                // The pane keeps its natural height but is no wider than 530 pixels: a preferred
                // width of 800 becomes 530, and one of 400 stays 400. Its maximum size is 530 by
                // 1000.
                int width_testcase = 530;
                double height_testdescription = testcaseDescriptionScrollPane.getPreferredSize().getHeight();
                double width_testdescription = Math.min(width_testcase, testcaseDescriptionScrollPane.getPreferredSize().getWidth());
                testcaseDescriptionScrollPane.setMaximumSize(new Dimension(width_testcase,1000));
                testcaseDescriptionScrollPane.setPreferredSize(new Dimension((int)width_testdescription, (int)height_testdescription ));

                // Column 1 holds the test case title, its description pane and its attachment
                // buttons.
                c.gridx = 1;
                contentPanel.add(
                        this.createTestcasePanel(
                            "[TC_" + testcase_id + "] " + testcase_num + ". " + testcase_name,
                            testcaseDescriptionScrollPane,
                            vLinePos,
                            launcher.getTestcaseAttachments(testcase_id)
                        ),
                        c
                );
                componentIndex++; // testcase panel

                // COMMENT COLUMN --------------------------------------------------------------------------------------------------------------------------------------------------------
                JTextArea commentTextArea = new JTextArea();
                commentTextArea.setLineWrap(true);
                commentTextArea.setOpaque(false);
                commentTextArea.setText(result_comment);
                commentTextArea.addFocusListener(new CGuiFocusListener(this, vLinePos));
                launcher.hashmapRowIndexCommentTextField.put(vLinePos, commentTextArea);

                JScrollPane commentScrollPane = new JScrollPane(commentTextArea);
                commentScrollPane.setBorder(titledBorderComment);
                commentScrollPane.setOpaque(false);
                commentScrollPane.setPreferredSize(new Dimension(250, 120));
                // The viewport, scroll pane and text area are all transparent, so the status
                // colour of the result cell shows behind the comment.
                commentScrollPane.getViewport().setOpaque(false);

                // Stacks the result buttons above the comment box; the launcher keeps it by row so
                // the panel can be found again from a row index.
                JPanel resultPanel = new JPanel();
                resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
                resultPanel.setOpaque(false);
                resultPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
                resultPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                resultPanel.add(createResultButtonPanel(vLinePos));
                resultPanel.add(commentScrollPane);
                launcher.hashmapRowIndexResultsPanel.put(vLinePos, resultPanel);

                c.gridx = 2;
                // The wrapper paints the background that matches the row's initial status.
                contentPanel.add((JPanel)this.createResultPanel(resultPanel, result), c);
                componentIndex++; // result panel
                // Each test case consumes exactly one grid row, which keeps vLinePos equal to the
                // row keys stored above.
                vLinePos++;
            }
        }


        // The info label and the reset-all buttons stay above the scroll pane and do not scroll
        // with the rows.
        InfoLabel label = new InfoLabel("Please, click on the results icon in the top right column to set the results");



        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(label.getLabel(), BorderLayout.NORTH);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        controlbar = new ControlBar(2L, launcher);

        // Only contentPanel scrolls; the top panel and the control bar stay fixed around it.
        this.scrollPane = new JScrollPane(contentPanel);
        // One scroll step moves 16 pixels, so the wheel and arrows move the tall rows at a usable
        // pace.
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(border);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(this.scrollPane, BorderLayout.CENTER);
        mainPanel.add(this.controlbar.getPanel(), BorderLayout.SOUTH);

        // The logo must be found through ClassLoaderHolder's loader; a null URL makes
        // url.getFile() throw before any frame exists.
        URL url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/zenrano_logo.gif");
        System.err.println("got image icon from URL " + url.getFile());
        ImageIcon image = new ImageIcon(url);
        this.frame = new JFrame("Test Procedure");
        this.frame.setIconImage(image.getImage());
        this.frame.setPreferredSize(new Dimension(1170, 800));
        this.frame.getContentPane().add(mainPanel);
        // The frame is packed to its 1170 by 800 preferred size and then centred on the screen,
        // since the relative component is null.
        this.frame.pack();
        this.frame.setLocationRelativeTo(null);
        this.frame.setVisible(true);
        // With DO_NOTHING_ON_CLOSE, closing the window only runs the exit adapter added next,
        // which gets both this builder and the launcher.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        this.frame.addWindowListener(new CGuiBuilder$CGuiBuilderExitAdapter(this, launcher));

        // Focus is requested only after the frame is visible, so it lands on the control bar's
        // component.
        controlbar.getFocusComponent().requestFocus();
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Registered on the default Toolkit, this listener receives the matching events of every
        // window in the application, filtered by the mask argument; quit removes it again.
        awtEventListener = new CGuiBuilder$1(this);
        tk.addAWTEventListener(awtEventListener, 131072L);

        return new CReturnStatus((short) 1);
    }

    /**
     * Four buttons apply one status to every row. Each carries a fixed action command constant and
     * the shared listener, and they sit left-aligned with glue filling the rest of the width.
     */
    private JPanel createResetAllPanel() {

        JButton buttonSuccess = new JButton(getImageIcon("IconResultSuccess_24x24.gif"));
        buttonSuccess.setActionCommand(RESET_ALL_TESTCASE_TO_SUCCESS);
        buttonSuccess.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonSuccess.setToolTipText("reset all the results to success");
        buttonSuccess.addActionListener(actionListener);

        JButton buttonFailure = new JButton(getImageIcon("IconResultFailure_24x24.gif"));
        buttonFailure.setActionCommand(RESET_ALL_TESTCASE_TO_FAILURE);
        buttonFailure.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonFailure.setToolTipText("reset all the results to failure");
        buttonFailure.addActionListener(actionListener);

        JButton buttonRelative = new JButton(getImageIcon("IconResultRelative_24x24.gif"));
        buttonRelative.setActionCommand(RESET_ALL_TESTCASE_TO_RELATIVE);
        buttonRelative.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonRelative.setToolTipText("reset all the results to relative");
        buttonRelative.addActionListener(actionListener);

        JButton buttonNotExecuted = new JButton(getImageIcon("IconResultNotExecuted_24x24.gif"));
        buttonNotExecuted.setActionCommand(RESET_ALL_TESTCASE_TO_NOT_EXECUTED);
        buttonNotExecuted.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonNotExecuted.setToolTipText("reset all the results to not executed");
        buttonNotExecuted.addActionListener(actionListener);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(new JLabel("Reset all test cases with status: "));
        buttonsPanel.add(buttonSuccess);
        buttonsPanel.add(buttonFailure);
        buttonsPanel.add(buttonRelative);
        buttonsPanel.add(buttonNotExecuted);
        buttonsPanel.setOpaque(false);

        JPanel buttonPanel = new JPanel(new BorderLayout());

        buttonPanel.add(buttonsPanel, BorderLayout.WEST);
        buttonPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);

        return buttonPanel;
    }

    /**
     * Returns an empty borderless panel that sits before the test title as a leading gap.
     */
    private JPanel createLeftSpacerPanel(int rowIndex) {
        JPanel spacerPanel = new JPanel();

        spacerPanel.setBorder(null);

        return spacerPanel;
    }

    /**
     * Reads the index stored under the given key in componentIndexByRow and returns that
     * contentPanel child. The key must be present, or the unboxing of the null result throws. The
     * index stays valid only while contentPanel keeps its children in the order displayGui added
     * them.
     */
    protected JPanel getTestBugAndAttachmentPanel(int rowIndex) {
        int componentIndex = (Integer)componentIndexByRow.get(rowIndex);
        return (JPanel)contentPanel.getComponent(componentIndex);
    }

    private JPanel createSpacerPanel(int rowIndex) {
        JPanel spacerPanel = new JPanel();

        spacerPanel.setBorder(null);

        return spacerPanel;
    }

    /**
     * Each action command is the row index, an action word and a suffix: row 3's success button
     * gives "3_result_success", so the shared listener gets the row with the action. The
     * create-bug and link-bug buttons are built only when their launcher flags are on. The same
     * flags decide whether they are added, so a null button is never added.
     */
    private JPanel createResultButtonPanel(int rowIndex) {
        JButton buttonSuccess = new JButton(getImageIcon("IconResultSuccess_24x24.gif"));
        buttonSuccess.setActionCommand(rowIndex + "_result_success");
        buttonSuccess.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonSuccess.setToolTipText("Set the test as successful");
        buttonSuccess.addActionListener(actionListener);

        JButton buttonFailure = new JButton(getImageIcon("IconResultFailure_24x24.gif"));
        buttonFailure.setActionCommand(rowIndex + "_result_failure");
        buttonFailure.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonFailure.setToolTipText("Set the test as failed");
        buttonFailure.addActionListener(actionListener);

        JButton buttonRelative = new JButton(getImageIcon("IconResultRelative_24x24.gif"));
        buttonRelative.setActionCommand(rowIndex + "_result_relative");
        buttonRelative.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonRelative.setToolTipText("Set the test as relative");
        buttonRelative.addActionListener(actionListener);

        JButton buttonNotExecuted = new JButton(getImageIcon("IconResultNotExecuted_24x24.gif"));
        buttonNotExecuted.setActionCommand(rowIndex + "_result_notexecuted");
        buttonNotExecuted.setPreferredSize(new java.awt.Dimension(36, 32));
        buttonNotExecuted.setToolTipText("Set the test as not executed");
        buttonNotExecuted.addActionListener(actionListener);

        JButton buttonCreateBug = null;
        if (launcher.defectCreationEnabled) {
            buttonCreateBug = new JButton(getImageIcon("IconCreateBugs_24x24.gif"));
            buttonCreateBug.setActionCommand(rowIndex + "_createbug_void");
            buttonCreateBug.setPreferredSize(new java.awt.Dimension(36, 32));
            buttonCreateBug.setToolTipText("Create a bug");
            buttonCreateBug.addActionListener(actionListener);
        }

        JButton buttonLinkBug = null;
        if (launcher.defectLinkingEnabled) {
            buttonLinkBug = new JButton(getImageIcon("IconLinkABug_24x24.gif"));
            buttonLinkBug.setActionCommand(rowIndex + "_linkbug_void");
            buttonLinkBug.setPreferredSize(new java.awt.Dimension(36, 32));
            buttonLinkBug.setToolTipText("Linkto an already existing bug");
            buttonLinkBug.addActionListener(actionListener);
        }



        JPanel buttonsPanel = new JPanel();

        buttonsPanel.setBorder(null);
        buttonsPanel.setOpaque(false);


        buttonsPanel.add(buttonSuccess);
        buttonsPanel.add(buttonFailure);
        buttonsPanel.add(buttonRelative);
        buttonsPanel.add(buttonNotExecuted);
        if (launcher.defectCreationEnabled) {
            buttonsPanel.add(buttonCreateBug);
        }
        if (launcher.defectLinkingEnabled) {
            buttonsPanel.add(buttonLinkBug);
        }

        // The size is fixed at 250 by 38 so the vertical BoxLayout of the result panel neither
        // stretches nor squeezes the button row.
        buttonsPanel.setPreferredSize(new java.awt.Dimension(250, 38));
        buttonsPanel.setMaximumSize(buttonsPanel.getPreferredSize());
        buttonsPanel.setMinimumSize(buttonsPanel.getPreferredSize());

        return buttonsPanel;
    }


    /**
     * Centres the label at the top of a BorderLayout panel styled like a table header from the
     * look and feel's UIManager values.
     */
    private JPanel createHeaderPanel(JLabel label) {
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        label.setHorizontalTextPosition(JLabel.LEFT);
        label.setHorizontalAlignment(JLabel.CENTER);

        JPanel jPanel = new JPanel(new BorderLayout());

        jPanel.add(label, BorderLayout.NORTH);
        applyHeaderStyle(jPanel);

        return jPanel;
    }

    /**
     * Builds the column-0 cell: a title label, the test description capped at 320 pixels wide, and
     * below it link-style defect buttons followed by attachment buttons. For row 5, the commands
     * look like "5_view_testbug_12" and "5_view_testattachment_7". A null list adds no buttons.
     * Only the outer panel gets the grid border.
     */
    private JPanel createTestPanel(String test, JEditorPane description, int rowIndex, Vector attachmentList, Vector defectList) {
        ArrayList attachmentNonPossiblesList = new ArrayList();
        if (attachmentList!=null) {
            for (int i=0; i<attachmentList.size(); i++) {
                int id = ((CIdAndNameDescriptor)attachmentList.get(i)).id;
                String name = ((CIdAndNameDescriptor)attachmentList.get(i)).name;
                // With its border, content fill and border painting turned off, the button shows
                // as plain icon and text, like a link.
                JButton b = new JButton("[A_" + id + "] " + name, getImageIcon("IconAttachment.gif"));
                attachmentNonPossiblesList.add(b);
                b.setBorder(BorderFactory.createEmptyBorder());
                b.setContentAreaFilled(false);
                b.setBorderPainted(false);
                b.setActionCommand(rowIndex + "_view_testattachment_" + id);
                b.setToolTipText("View the attachment " + id);
                b.addActionListener(actionListener);
            }
        }
        ArrayList defectNonPossiblesList = new ArrayList();
        if (defectList!=null) {
            for (int i=0; i<defectList.size(); i++) {
                int id = ((CIdAndNameDescriptor)defectList.get(i)).id;
                String name = ((CIdAndNameDescriptor)defectList.get(i)).name;
                JButton b = new JButton("[D_" + id + "] " + name, getImageIcon("IconDefect.gif"));
                defectNonPossiblesList.add(b);
                b.setBorder(BorderFactory.createEmptyBorder());
                b.setContentAreaFilled(false);
                b.setBorderPainted(false);
                b.setActionCommand(rowIndex + "_view_testbug_" + id);
                b.setToolTipText("View the bug " + id);
                b.addActionListener(actionListener);
            }
        }

        JPanel bugAndAttachmentPanel = new JPanel();
        bugAndAttachmentPanel.setLayout(new BoxLayout(bugAndAttachmentPanel, BoxLayout.Y_AXIS));
        applyTableStyle(bugAndAttachmentPanel, false);

        for (int i=0; i<defectNonPossiblesList.size(); i++) {
            bugAndAttachmentPanel.add((Component)defectNonPossiblesList.get(i));
        }
        // The 10 pixel top gap is added only when there is at least one defect; the attachment
        // list below follows the same rule.
        if (defectNonPossiblesList.size()>0) {
            bugAndAttachmentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        }

        JPanel attachmentPanel = new JPanel();
        bugAndAttachmentPanel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
        applyTableStyle(attachmentPanel, false);
        attachmentPanel.setLayout(new BoxLayout(attachmentPanel, BoxLayout.Y_AXIS));

        for (int i=0; i<attachmentNonPossiblesList.size(); i++) {
            attachmentPanel.add((Component)attachmentNonPossiblesList.get(i));
        }
        if (attachmentNonPossiblesList.size()>0) {
            attachmentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        }


        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

        buttonsPanel.add(bugAndAttachmentPanel);
        buttonsPanel.add(attachmentPanel);
        applyTableStyle(buttonsPanel, false);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setOpaque(false);
        leftPanel.add(buttonsPanel, BorderLayout.WEST);
        applyTableStyle(leftPanel, false);



        // The same width capping as for test case panes, but at 320 pixels: a preferred width of
        // 500 becomes 320, while the natural height is kept.
        int width_test = 320;
        JScrollPane testDescriptionScrollPane = new JScrollPane(description);
        testDescriptionScrollPane.setBorder(null);
        double height_testdescription = testDescriptionScrollPane.getPreferredSize().getHeight();
        double width_testdescription = Math.min(width_test, testDescriptionScrollPane.getPreferredSize().getWidth());
        testDescriptionScrollPane.setMaximumSize(new Dimension(width_test,1000));
        testDescriptionScrollPane.setPreferredSize(new Dimension((int)width_testdescription, (int)height_testdescription ));
        applyTableStyle(testDescriptionScrollPane, false);




        // The title goes through objectNameOnSeveralLines with 56 (the test case cell uses 68),
        // and the unwrapped text stays available as the tooltip.
        String instructionStyle = "<html><head>   <style TYPE=\"text/css\">      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}       "
                + ".title    {font-size: 12pt; font-weight: bold; color: #F77501 }"
                + "    </style>"
                + "</head>"
                + "<body><div class=\"title\">"
                + CTextUtils.objectNameOnSeveralLines(test, 56)
                + "</div></body>"
                + "</html>";
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel label = new JLabel(instructionStyle);
        label.setToolTipText(test);
        labelPanel.add(createLeftSpacerPanel(rowIndex));
        labelPanel.add(label);
        labelPanel.add(Box.createHorizontalGlue());
        applyTableStyle(labelPanel, false);


        // The description sits on top and the defect and attachment buttons fill the space beneath
        // it.
        JPanel mainJPanel = new JPanel(new BorderLayout());
        mainJPanel.add(testDescriptionScrollPane, BorderLayout.NORTH);
        mainJPanel.add(leftPanel, BorderLayout.CENTER);
        applyTableStyle(mainJPanel, false);



        JPanel panel = new JPanel(new BorderLayout());
        panel.add(labelPanel, BorderLayout.NORTH);
        panel.add(mainJPanel, BorderLayout.CENTER);
        // Only this outermost panel gets the grid border, and it is made opaque so its background
        // paints across the whole cell.
        applyTableStyle(panel, true);
        panel.setOpaque(true);

        return panel;
    }


    /**
     * Builds the column-1 cell: the title on top, the given description component in the centre
     * and attachment buttons at the bottom, with commands such as "6_view_testcaseattachment_4". A
     * 15 pixel spacer comes before the buttons only when there is at least one attachment.
     */
    private JPanel createTestcasePanel(String testcase, Component description, int rowIndex, Vector attachmentList) {
        ArrayList attachmentPossiblesList = new ArrayList();
        if (attachmentList!=null) {
            for (int i=0; i<attachmentList.size(); i++) {
                int id = ((CIdAndNameDescriptor)attachmentList.get(i)).id;
                String name = ((CIdAndNameDescriptor)attachmentList.get(i)).name;
                JButton b = new JButton("[A_" + id + "] " + name, getImageIcon("IconAttachment.gif"));
                attachmentPossiblesList.add(b);
                b.setBorder(BorderFactory.createEmptyBorder());
                b.setContentAreaFilled(false);
                b.setBorderPainted(false);
                b.setActionCommand(rowIndex + "_view_testcaseattachment_" + id);
                b.setToolTipText("View the attachment " + id);
                b.addActionListener(actionListener);
            }
        }


        JPanel attachmentPanel = new JPanel();
        attachmentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        attachmentPanel.setLayout(new BoxLayout(attachmentPanel, BoxLayout.Y_AXIS));
        if (attachmentPossiblesList.size()>0) {
            attachmentPanel.add(Box.createRigidArea(new Dimension(1, 15)));
        }
        for (int i=0; i<attachmentPossiblesList.size(); i++) {
            attachmentPanel.add((Component)attachmentPossiblesList.get(i));
        }
        applyTableStyle(attachmentPanel, false);

        JPanel leftPanel = new JPanel(new BorderLayout());




        leftPanel.add(attachmentPanel, BorderLayout.WEST);
        applyTableStyle(leftPanel, false);


        String instructionStyle = "<html><head>   <style TYPE=\"text/css\">      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}       "
                + ".title    {font-size: 12pt; font-weight: bold; color: #F77501 }"
                + "    </style>"
                + "</head>"
                + "<body><div class=\"title\">"
                + CTextUtils.objectNameOnSeveralLines(testcase, 68)
                + "</div></body>"
                + "</html>";
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel label = new JLabel(instructionStyle);
        label.setToolTipText(testcase);

        labelPanel.add(createSpacerPanel(rowIndex));
        labelPanel.add(label);
        labelPanel.add(Box.createHorizontalGlue());
        applyTableStyle(labelPanel, false);




        JPanel mainJPanel = new JPanel(new BorderLayout());
        mainJPanel.add(labelPanel, BorderLayout.NORTH);

        mainJPanel.add(description, BorderLayout.CENTER);
        mainJPanel.add(leftPanel, BorderLayout.SOUTH);
        applyTableStyle(mainJPanel, true);

        return mainJPanel;
    }

    /**
     * Puts the result panel on the left of a bordered wrapper whose background shows the given
     * status.
     */
    private JPanel createResultPanel(JPanel resultPanel, short status) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(resultPanel, BorderLayout.WEST);
        applyResultStyle(panel, status);
        panel.setOpaque(true);

        return panel;
    }

    private void applyHeaderStyle(JPanel jPanel) {
        jPanel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        jPanel.setBackground(UIManager.getColor("TableHeader.background"));
        jPanel.setForeground(UIManager.getColor("TableHeader.foreground"));
        jPanel.setFont(UIManager.getFont("TableHeader.font"));
    }

    /**
     * Statuses 1, 2 and 3 select the success, failure and relative backgrounds. Any other value,
     * including the 0 used when no initial status exists, gets the not-executed background. The
     * border draws only the bottom and right edges, as table cells do.
     */
    private void applyResultStyle(JPanel jPanel, short status) {
        jPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, UIManager.getColor("Table.gridColor")));
        jPanel.setForeground(UIManager.getColor("Table.foreground"));
        jPanel.setFont(UIManager.getFont("Table.font"));
        switch (status) {
            case 1:
                jPanel.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);
                break;
            case 2:
                jPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
                break;
            case 3:
                jPanel.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
                break;
            default:
                jPanel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
        }

    }

    /**
     * Every styled component gets the not-executed background. With withBorder set, it also gets a
     * one-pixel bottom and right line in the table grid colour; since each cell draws only those
     * two edges, neighbouring cells show single lines.
     */
    private void applyTableStyle(JComponent jC, boolean withBorder) {
        if (withBorder) {
            jC.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, UIManager.getColor("Table.gridColor")));
            jC.setForeground(UIManager.getColor("Table.foreground"));
            jC.setFont(UIManager.getFont("Table.font"));
        }
        jC.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);

    }

    /**
     * Looks the file up under resources/icons through IDialog's class loader. When it is not
     * found, IconUnknown.gif from the same folder is used instead.
     */
    public static ImageIcon getImageIcon(String imageFileId) {
        URL url = IDialog.class.getClassLoader().getResource("resources/icons/" + imageFileId);
        if (url == null) {
            url = IDialog.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
        }
        return new ImageIcon(url);
    }

    /**
     * Disposes the frame and unregisters the Toolkit listener. The frame check makes a second
     * call, or a call before displayGui, do nothing.
     */
    public void quit() {
        if (frame != null) {
            frame.dispose();
            frame = null;
            Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
            awtEventListener = null;
        }
    }

}
