/*
 * Shows a testcase procedure as a two-column grid of editable text panes, loaded from step XML and
 * saved back as a new content revision; each row holds a step's description on the left and its
 * expected results on the right. The constructor parses the XML and calls buildStepRows, which
 * fills stepGrid and the three maps that tie each pane to its 1-based step number. deleteStep, the
 * two insert methods and the two move methods keep the container order, the grid rows and those
 * maps in step with each other. focusGained records the focused row in currentStep, which every
 * editing action reads, and sets the toolbar buttons for that row. submit and the tree-editor
 * radio button both serialise the panes through getTitle, the latter also reshaping the text with
 * convertToHtml, and hand the result to saveTestcase, which stores it and logs the change.
 */
package unnamed;

import com.zenrano.xcommon.CPseudoHtmlDocument;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Grid editor for a testcase procedure: one row per step, with the step description
 * on the left and its expected results on the right.
 */

public final class ProcedureEditorPanel extends NodeSubPanel implements AppConstants,
                                                                     ActionListener,
                                                                     FocusListener,
                                                                     TitledPanel {


    /**
     * Holds the two header labels at container positions 0 and 1, then step n's left pane at
     * position 2n and its right pane at 2n+1; the delete, insert, move and focus methods all index
     * by this rule.
     */
    final ScrollableSizePanel stepGrid;

    /**
     * One layout and one constraints object are shared by every method that places cells, and each
     * caller overwrites gridx and gridy before use. GridBagLayout stores its own copy of the
     * constraints for each component, so reusing this object does not tie components together.
     */
    GridBagLayout gridLayout = new GridBagLayout();
    GridBagConstraints gridConstraints = new GridBagConstraints();

    /**
     * Header border: a full box around the first header cell plus two pixels of padding.
     */
    Border stepLabelBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
                                                                BorderFactory.createEmptyBorder(2, 2, 2, 2));

    /**
     * The second header omits its left edge, so the line it shares with the first header is drawn
     * once.
     */
    Border expectedLabelBorder = BorderFactory.createMatteBorder(1, 0, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED);

    /**
     * Cell borders drop the top edge, which the row above already draws; the right-column border
     * also drops the left edge, which the left cell supplies.
     */
    Border leftCellBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
                                                               BorderFactory.createEmptyBorder(2, 2, 2, 2));

    Border rightCellBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
                                                                BorderFactory.createEmptyBorder(2, 2, 2, 2));

    /**
     * componentIndexes maps each pane to its 1-based step number, and leftEditors and rightEditors
     * map that number back to the pane in each column. getTitle walks keys 1 through
     * leftEditors.size(), so the keys must stay contiguous after every edit.
     */
    HashMap componentIndexes = new HashMap();
    HashMap leftEditors      = new HashMap();
    HashMap rightEditors     = new HashMap();
    /**
     * 1-based number of the row whose pane last gained focus, or -1 when no row is focused (at
     * start and after the last step is deleted).
     */
    int currentStep = -1;
    /**
     * Set only by buildStepRows and read only at the end of the constructor; later edits do not
     * update it.
     */
    int stepCount   =  0;
private final JRadioButton treeEditorRadio;
private final JRadioButton gridEditorRadio;
private final String stepsXml;
/**
 * XML produced by getTitle, and by convertToHtml for the tree editor, just before saveTestcase
 * stores it.
 */
private String content;
int testcaseId = -1;
/**
 * Stored with each revision by saveTestcase; actionPerformed sets it to 1 for the tree editor and
 * 2 for the grid editor.
 */
short editorType = 2; // grid by default

private final ToolbarPanel stepToolbar;
/**
 * Set by the constructor when the stored implemented flag is "1"; that case also adds a warning
 * label to the header.
 */
private       boolean alreadyImplemented = false;

    /**
     *
     * @param stepsXml, ex: <root></root>
     */
    public ProcedureEditorPanel(BaseNodePanel parent, String stepsXml) {
        // Delegates with showHeader true, so the editor-type options, the warning and, with the
        // right, the control bar are shown.
        this(parent, stepsXml, true);
    }

    /**
     * Builds the whole view in order: parse stepsXml, read the testcase id, create the header,
     * toolbar and control bar, fill the grid, wrap it according to the autowrap setting, and
     * assemble panel. With showHeader false, the header row and the control bar are left out.
     */
    public ProcedureEditorPanel(BaseNodePanel parent, String stepsXml, boolean showHeader) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "disp panel list constructed");
        this.stepsXml = stepsXml;
        // For input shaped like the documented example, the document's first child is the root
        // element, and its direct step children become the rows.
        Node rootStep = CXmlDocumentFactory.createXMLDoc(stepsXml).getFirstChild();
        // The parent's tree model must hold a TreeNodeData user object; its id keys the
        // implemented-flag, run-number and revision calls.
        testcaseId = ((TreeNodeData) parent.getModel().getUserObject()).getId();

        ButtonGroup editorTypeGroup = new ButtonGroup(); // used to define a selection policy
        treeEditorRadio  = new JRadioButton(AppContext.translator.getTerm("label.Tree_editor_type"));
        treeEditorRadio.setEnabled(true);
        treeEditorRadio.setSelected(false);
        treeEditorRadio.addActionListener(this);
        editorTypeGroup.add(treeEditorRadio);
            gridEditorRadio  = new JRadioButton(AppContext.translator.getTerm("label.Grid_editor_type"));
            // The grid option is enabled only when the license map has an entry for the
            // grid-editor key, yet it starts selected even when disabled.
            gridEditorRadio.setEnabled(AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null);
            gridEditorRadio.setSelected(true); // by default, grid
            gridEditorRadio.addActionListener(this);
        editorTypeGroup.add(gridEditorRadio);
        JPanel editorTypePanel = new JPanel(new GridLayout(1, 2));
        editorTypePanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Editor_type") + " "));
        editorTypePanel.add(treeEditorRadio);
        editorTypePanel.add(gridEditorRadio);

        JLabel warningLabel = null;
        // The flag arrives as a string and is compared with "1" ignoring case; any other value
        // leaves alreadyImplemented false and shows no warning.
        if (ServiceRegistry.getUserDao().getImplementedFlag("" + testcaseId).equalsIgnoreCase("1")) {
            alreadyImplemented = true;

            // Wrapping the translated text in html tags makes the JLabel render it as HTML.
            warningLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.content.Testcase_already_implemented") + "</body></html>");
            warningLabel.setForeground(IConstantsStyle.COLOR_DARK_RED);
        }

        // we show the option panel and the "already implemented" warning message
        JPanel topPanel = new JPanel(new FlowLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder());
            topPanel.add(editorTypePanel);
            topPanel.add(Box.createRigidArea(new Dimension(5, 1)));
            if (alreadyImplemented) {
                topPanel.add(warningLabel);
            }
        JPanel planePanel = new JPanel(new BorderLayout()); //  to allow it to be on the left instead of the center ...
        planePanel.setBorder(BorderFactory.createEmptyBorder());
        planePanel.add(topPanel, BorderLayout.WEST);


        // setting toolbar
        long[] toolbarButtons = new long[17];
        // Only slot 2 of the 17-entry array is filled; the five values are distinct powers of two,
        // so adding them equals OR-ing their bits, giving 992.
        toolbarButtons[2] += 32L;
        toolbarButtons[2] += 64L;
        toolbarButtons[2] += 128L;
        toolbarButtons[2] += 256L;
        toolbarButtons[2] += 512L;
        stepToolbar = new ToolbarPanel(this, toolbarButtons);

        // setting control bar
        long controlBarButtonList = 0L + 1L + 2L;
        // The control bar gets mask 1 + 2 = 3, built the same way.
        ControlBar controlBar = new ControlBar(controlBarButtonList, this);

        // setting step grid
        stepGrid = new ScrollableSizePanel();
        stepGrid.setLayout(gridLayout);
        // Must run after stepGrid has its layout, and fills stepCount, which the check at the end
        // of the constructor reads.
        buildStepRows(rootStep);

        // set scroll pane
        JScrollPane scrollPane = null;
           // Ends up holding the toolbar-plus-scroll-pane assembly built in either branch below;
           // the empty panel created here is replaced in both.
           JPanel innderPanel = new JPanel();

           // With autowrap on, stepGrid goes straight into the scroll pane and is set to fit
           // horizontally but not vertically, so the view scrolls down rather than across.
           if (AppContext.settings.isGridEditorAutowrapEnabled()) {

        stepGrid.setHorizontalMode(ScaleMode.FIT);
        stepGrid.setVerticalMode(ScaleMode.NONE);

        stepGrid.setBlockIncrementSpec(1, SizeUnit.PERCENT, 200);

        scrollPane = new JScrollPane(stepGrid);
        // allow pan scroll with control bar always visible
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        JPanel tmpPanel = new JPanel(new BorderLayout());

        tmpPanel.setBorder(AppContext.panelBorder);
        tmpPanel.add(stepToolbar.getToolBar(), BorderLayout.NORTH);
        tmpPanel.add(scrollPane, BorderLayout.CENTER);
        innderPanel = tmpPanel;
        } else {
        // Without autowrap, stepGrid sits at the NORTH of a BorderLayout panel, so it keeps its
        // preferred height at the top instead of being stretched to fill the viewport.
        JPanel panelNorth = new JPanel(new BorderLayout()); //  to allow it to be on the left instead of the center ...
        panelNorth.setBorder(BorderFactory.createEmptyBorder());
        panelNorth.add(stepGrid, BorderLayout.NORTH);

        scrollPane = new JScrollPane(panelNorth);
        // allow pan scroll with control bar always visible
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        JPanel tmpPanel = new JPanel(new BorderLayout());

        tmpPanel.setBorder(AppContext.panelBorder);
        tmpPanel.add(stepToolbar.getToolBar(), BorderLayout.NORTH);
        tmpPanel.add(scrollPane, BorderLayout.CENTER);
        innderPanel = tmpPanel;
           }

        // Queued on the event thread, so ScrollToTopTask runs only after this constructor has
        // finished building the panel.
        SwingUtilities.invokeLater(new ScrollToTopTask(this));

        panel = new JPanel(new BorderLayout());

        // panel is not declared here; it is assigned now and later used as the owner of
        // saveTestcase's error dialogs.
        if (showHeader) panel.add(planePanel   , BorderLayout.NORTH );
        panel.add(innderPanel, BorderLayout.CENTER);

        // The control bar needs both user right 633 and showHeader.
        if (AppContext.hasRight(633) && showHeader) panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH );

        // in case this editor is opened when no step is created,
        // enable the insert buttons
        if (stepCount == 0 && stepToolbar != null) {
            stepToolbar.stepInsertBeforeButton.setEnabled(true);
            stepToolbar.stepInsertAfterButton.setEnabled(true);
        }

    }


    /**
     * Adds the header row at grid row 0, then one row per step found directly under rootNode,
     * registering each pane in componentIndexes, leftEditors and rightEditors under its 1-based
     * number. Every step and check node needs a description attribute, because the result of
     * getNamedItem is dereferenced without a check. Later edits change the grid in place rather
     * than calling this again.
     */
    public void buildStepRows(Node rootNode) {
        // weightx 1.0 with BOTH fill makes the two columns share extra width equally and makes the
        // panes fill their cells; these settings stay on the shared constraints for every later
        // placement.
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.anchor = GridBagConstraints.ABOVE_BASELINE;


        // table header
        JLabel stepNumberLabel = new JLabel("Step");
        stepNumberLabel.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        stepNumberLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        stepNumberLabel.setHorizontalAlignment   (SwingConstants.CENTER);
        stepNumberLabel.setBorder(stepLabelBorder);
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        stepGrid.add(stepNumberLabel, gridConstraints);

        JLabel expectedResultLabel = new JLabel("Expected Results");
        expectedResultLabel.setForeground (IConstantsStyle.COLOR_VERY_DARK_BLUE);
        expectedResultLabel.setHorizontalTextPosition(SwingConstants.LEFT );
        expectedResultLabel.setHorizontalAlignment   (SwingConstants.CENTER);
        expectedResultLabel.setBorder(expectedLabelBorder);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        stepGrid.add(expectedResultLabel, gridConstraints);

        // table elements
        int rowIdx = 1;

        // A relative path, so only step objects that are direct children of rootNode count; their
        // document order becomes the step numbering.
        String selection = "object[@type='step']";

        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, selection);
        stepCount = list.getLength();
        for (int i=0; i<list.getLength(); i++)  {

            Node stepNode = list.item(i);

            // The header labels were placed with ABOVE_BASELINE; body cells switch the shared
            // anchor to FIRST_LINE_START, which later inserts and moves inherit.
            gridConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridConstraints.gridy = rowIdx;

            // create and add components
            Color color = i%2 == 0 ? IConstantsStyle.COLOR_WHITE : IConstantsStyle.COLOR_WHITE;

            // creating text editor:

            JTextPane stepEditor = new JTextPane();

            // The CPseudoHtmlDocument is installed before setText, so the text is loaded into that
            // document.
            stepEditor.setDocument(new CPseudoHtmlDocument());
            stepEditor.setText(CTextUtils.unescapeAttributeString(stepNode.getAttributes().getNamedItem("description").getNodeValue()));
            stepEditor.addFocusListener(this);
            stepEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
            stepEditor.setBackground(color);
            stepEditor.setBorder(leftCellBorder);
            // Numbers start at 1 because row 0 is the header, which puts pane i+1 at container
            // positions 2(i+1) and 2(i+1)+1.
            componentIndexes.put(stepEditor, i+1);
            leftEditors.put(i+1, stepEditor);

            gridConstraints.gridx = 0;
            stepGrid.add(stepEditor, gridConstraints);

            // looking for all sub-nodes called "check"
            // translating into a string
            StringBuffer buffer = new StringBuffer();

            // The .// prefix selects check objects at any depth below the step, not only its
            // direct children.
            String selection2 = ".//object[@type='check']";
            NodeList checkList = CXmlDocumentFactory.getNodeObjListFromXPath(stepNode, selection2);

            // Joins all check descriptions with newlines and no trailing newline; for example,
            // checks "A" and "B" give "A\nB", and a step with no checks gets an empty right cell.
            for (int j=0; j<checkList.getLength(); j++) {
                Node currentCheck = checkList.item(j);
                buffer.append(CTextUtils.unescapeAttributeString(currentCheck.getAttributes().getNamedItem("description").getNodeValue()));
                if (j < checkList.getLength()  - 1) buffer.append("\n");
            }

            JTextPane expectedResultEditor = new JTextPane();
            expectedResultEditor.setDocument(new CPseudoHtmlDocument());
            expectedResultEditor.setText(buffer.toString());

            expectedResultEditor.addFocusListener(this);
            expectedResultEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
            expectedResultEditor.setBackground(color);
            expectedResultEditor.setBorder(rightCellBorder);
            componentIndexes.put(expectedResultEditor, i+1);
            rightEditors.put(i+1, expectedResultEditor);

            gridConstraints.gridx = 1;
            stepGrid.add(expectedResultEditor, gridConstraints);

            rowIdx++;
        }
    }

    /**
     * Compares the current background by reference with the style constant and, on a match, sets
     * that same constant again; any other colour, such as the focus green, is left as it is.
     */
    private void resetBackground(Component component) {
        if        (component.getBackground() == IConstantsStyle.COLOR_WHITE) {
            component.setBackground(IConstantsStyle.COLOR_WHITE );
        } else if (component.getBackground() == IConstantsStyle.COLOR_WHITE) {
            component.setBackground(IConstantsStyle.COLOR_WHITE );
        }
    }


    /**
     * Serialises the grid into procedure XML. Each row becomes a step holding its left text, plus
     * a checks block with one operator of type 0 and a single check carrying the whole right text,
     * newlines included. submit and the tree radio button both call this to fill content.
     */
    @Override
    public String getTitle() {

            StringBuffer buffer = new StringBuffer();

            // Open root tag
            buffer.append(XmlObjectCodec.rootOpenTag());

            // Rows are written in step-number order, which follows the map keys rather than the
            // container order. A missing key makes get return null and the getText call on it
            // fail.
            for (int i=1; i<leftEditors.size()+1; i++) {
                buffer.append(XmlObjectCodec.stepOpenTag(((JTextPane)leftEditors.get(i)).getText()));

                String resultXmlString = ((JTextPane)rightEditors.get(i)).getText();
                buffer.append(XmlObjectCodec.checksOpenTag());
                buffer.append(XmlObjectCodec.operatorOpenTag(new Operator((short) 0)));
                buffer.append(XmlObjectCodec.checkXml(resultXmlString));
                buffer.append(XmlObjectCodec.operatorCloseTag());
                buffer.append(XmlObjectCodec.checksCloseTag());
                buffer.append(XmlObjectCodec.stepCloseTag());
            }

            buffer.append(XmlObjectCodec.closeObjectTag());

        return buffer.toString();
    }




    /**
     * Reshapes grid XML from getTitle into the tree layout. A step's description is split on
     * newlines: the first line becomes the step text and each later non-empty line becomes a
     * parameter. For example, "Open\nuser\n\nkey" gives step "Open" with parameters "user" and
     * "key". Every non-empty line of every check becomes its own check, all inside the same root,
     * step and checks nesting.
     */
    private String convertToHtml(String htmlString) {


        // transform XML string from grid editor to HTML string
        Node rootStep = CXmlDocumentFactory.createXMLDoc(htmlString).getFirstChild();
        StringBuffer buffer = new StringBuffer();

        // Open root tag
        buffer.append(XmlObjectCodec.rootOpenTag());

        String selection = "object[@type='step']";

        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(rootStep, selection);
        for (int i=0; i<list.getLength(); i++)  {
            Node stepNode = list.item(i);
            String stepDescription = CTextUtils.unescapeAttributeString(stepNode.getAttributes().getNamedItem("description").getNodeValue());
            String[] cells = stepDescription.split("\n");
            // split drops trailing empty strings, so "Open\n" yields one cell and falls to the
            // else branch, which keeps the whole string, newline included, as the step text.
            if (cells.length > 1) {
                buffer.append(XmlObjectCodec.stepOpenTag(cells[0]));
                buffer.append(XmlObjectCodec.parametersOpenTag());
                for (int k=1; k<cells.length; k++)
                    if (cells[k].length() > 0) buffer.append(XmlObjectCodec.parameterXml(cells[k]));
                buffer.append(XmlObjectCodec.parametersCloseTag());
            } else {
                buffer.append(XmlObjectCodec.stepOpenTag(stepDescription));
                buffer.append(XmlObjectCodec.parametersOpenTag());
                buffer.append(XmlObjectCodec.parametersCloseTag());
            }

            buffer.append(XmlObjectCodec.checksOpenTag());

            // looking for all sub-nodes called "check"
            // translating into a string


            String selection2 = ".//object[@type='check']";
            NodeList checkList = CXmlDocumentFactory.getNodeObjListFromXPath(stepNode, selection2);

            if (checkList.getLength() > 0) {

                StringBuffer checksBuffer = new StringBuffer();
                // Stays true when every line of every check is empty; then, as for a step with no
                // check objects at all, the checks element is written with no operator inside.
                boolean emptyCheck = true;

                for (int j=0; j<checkList.getLength(); j++) {
                    Node currentCheck = checkList.item(j);
                    String checkString = currentCheck.getAttributes().getNamedItem("description").getNodeValue();


                    // Each check's text is split line by line, so a right cell "A\nB" that
                    // getTitle saved as one check comes back here as two checks, A and B.
                    String[] checks = CTextUtils.unescapeAttributeString(checkString).split("\n");


                    for (int k=0; k<checks.length; k++)
                        if (checks[k].length() > 0) {
                            checksBuffer.append(XmlObjectCodec.checkXml(checks[k]));

                            emptyCheck = false;
                        }
                }
                if (!emptyCheck) {

                    // One operator of type 0 wraps all the collected checks, the same wrapper
                    // getTitle writes.
                    buffer.append(XmlObjectCodec.operatorOpenTag(new Operator((short) 0)));
                    buffer.append(checksBuffer.toString());
                    buffer.append(XmlObjectCodec.operatorCloseTag());

                }
            }

            buffer.append(XmlObjectCodec.checksCloseTag());

            buffer.append(XmlObjectCodec.stepCloseTag());

        }


        // Close root tag
        buffer.append(XmlObjectCodec.closeObjectTag());

        return buffer.toString();

    }


    /**
     * Each of the five setters logs the change at trace level 3 and then enables or disables one
     * toolbar button; the focus, delete and insert handlers call them to match the buttons to the
     * current row.
     */
    public void setMoveStepUpEnabled(ToolbarPanel panel, boolean enabled) {
        if (enabled) CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling move step up button...");
        else         CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling move step up button...");
        panel.stepMoveUpButton.setEnabled(enabled);
    }

    public void setMoveStepDownEnabled(ToolbarPanel panel, boolean enabled) {
        if (enabled) CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling move step down button...");
        else         CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling move step down button...");
        // This setter acts on the button returned by getImportButton.
        panel.getImportButton().setEnabled(enabled);
    }

    public void setDeleteStepEnabled(ToolbarPanel panel, boolean enabled) {
        if (enabled) CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling delete step button...");
        else         CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling delete step button...");
        panel.stepDeleteButton.setEnabled(enabled);
    }

    public void setInsertBeforeEnabled(ToolbarPanel toolbar, boolean enabled) {
        if (enabled) CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling insert step before button...");
        else         CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling insert step before button...");
        toolbar.stepInsertBeforeButton.setEnabled(enabled);
    }

    public void setInsertAfterEnabled(ToolbarPanel toolbar, boolean enabled) {
        if (enabled) CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling insert step after button...");
        else         CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling insert step after button...");
        toolbar.stepInsertAfterButton.setEnabled(enabled);
    }

    /**
     * Removes the focused row's two panes, moves every later row up one grid row, renumbers the
     * maps, drops the highest key that is no longer used, and moves focus to a neighbouring row;
     * it does nothing when currentStep is negative. Example with three steps (8 components):
     * deleting step 2 removes positions 4 and 5, the former step 3 pair moves to row 2 and is
     * renumbered 2, and key 3 is removed from both maps.
     */
    public void deleteStep() {
        if (currentStep >= 0) {
            // step 1: detach components we don't want anymore
            Component leftComponent  = stepGrid.getComponent(2*currentStep);
            Component rightComponent = stepGrid.getComponent(2*currentStep + 1);
            componentIndexes.remove(leftComponent);
            componentIndexes.remove(rightComponent);
            stepGrid.remove(leftComponent);
            stepGrid.remove(rightComponent);

            // step 2: move all components
            for (int i=2*currentStep; i<=stepGrid.getComponentCount()-2; i+=2) {

                // After the removal, the later panes have already slid down two container
                // positions, so position i now holds a pane that belongs on row i/2.
                gridConstraints.gridy = i/2;

                gridConstraints.gridx = 0;
                JTextPane expectedResultTmp = (JTextPane)stepGrid.getComponent(i);
                gridLayout.setConstraints(expectedResultTmp, gridConstraints);

                gridConstraints.gridx = 1;
                JTextPane stepTmp = (JTextPane)stepGrid.getComponent(i+1);
                gridLayout.setConstraints(stepTmp, gridConstraints);
            }

            // step 3: update indexes: we must do it in another loop, because in previous loop, the component need to be detachable.
            for (int i=2*currentStep; i<=stepGrid.getComponentCount()-2; i+=2) {

                JTextPane expectedResultTmp = (JTextPane)stepGrid.getComponent(i);
                // The old number is read from componentIndexes by pane, so each later row drops by
                // exactly one; in the example, 3 becomes 2.
                int tmpIndex = (Integer)componentIndexes.get(expectedResultTmp);
                componentIndexes.put(expectedResultTmp, tmpIndex - 1);
                leftEditors.put(tmpIndex - 1, expectedResultTmp);

                JTextPane stepTmp = (JTextPane)stepGrid.getComponent(i+1);
                componentIndexes.put(stepTmp, tmpIndex - 1);
                rightEditors.put(tmpIndex - 1, stepTmp);
            }
            // getComponentCount()/2 now equals the old step count (the header pair plus the
            // remaining pairs), which is the one key left stale by the shift; for example, 6/2 =
            // 3.
            leftEditors.remove(stepGrid.getComponentCount() / 2 );
            rightEditors.remove(stepGrid.getComponentCount() / 2);

            // step 4: update toolbar buttons
            setDeleteStepEnabled(stepToolbar, true   );
            setInsertBeforeEnabled( stepToolbar, true    );
            setInsertAfterEnabled( stepToolbar, true    );
            // Only the two headers remain when the count is 2. Otherwise getComponentCount()/2 is
            // one more than the number of remaining steps. Deleting step 1 or 2 while a step still
            // has that number focuses the right pane of new step 1. Every other case focuses step
            // currentStep-1; for example, deleting step 3 of 3 focuses step 2. The focus event
            // then resets currentStep and the move buttons.
            if (stepGrid.getComponentCount() == 2) {  // no step left?
                setDeleteStepEnabled(stepToolbar, false    ); // disable "delete" button
                currentStep = -1;
            } else if (   currentStep <= 2 &&
                          currentStep < stepGrid.getComponentCount()/2) {
                ((JTextPane)rightEditors.get(1)).requestFocus();
            } else if (   currentStep > 2 &&
                          currentStep >= stepGrid.getComponentCount()/2) {
                ((JTextPane)rightEditors.get(currentStep-1)).requestFocus();
            } else if (   currentStep <= 2 &&
                          currentStep >= stepGrid.getComponentCount()/2) {
                ((JTextPane)rightEditors.get(currentStep-1)).requestFocus();
            } else {
                ((JTextPane)rightEditors.get(currentStep-1)).requestFocus();
            }

            // re-draw
            stepGrid.revalidate();
            stepGrid.repaint();
        }
    }

    /**
     * Opens an empty row at the focused step's number and pushes that step and all later ones down
     * one row. Example with three steps and step 2 focused: the loop visits positions 6 and 4,
     * renumbering steps 3 and 2 to 4 and 3 and moving them to rows 4 and 3; the new pair is then
     * inserted at positions 4 and 5 as step 2. With currentStep negative, nothing is shifted and
     * the new row becomes step 1.
     */
    public void insertStepBefore() {
        if (currentStep >= 0) {
            // step 1: move components
            for (int i=stepGrid.getComponentCount()-2; i>2*(currentStep - 1); i-=2) {

                // Walking from the last row upward, position i holds step i/2, which moves to row
                // i/2 + 1.
                gridConstraints.gridy = i / 2 + 1;

                Component stepTmp = (Component)stepGrid.getComponent(i);
                int tmpIndex = (Integer)componentIndexes.get(stepTmp);
                componentIndexes.put((JTextPane)stepTmp, tmpIndex + 1);
                leftEditors.put(tmpIndex + 1, (JTextPane)stepTmp);
                gridConstraints.gridx = 0;
                gridLayout.setConstraints(stepTmp, gridConstraints);
                resetBackground(stepTmp);

                Component expectedResultTmp = (Component)stepGrid.getComponent(i+1);
                componentIndexes.put((JTextPane)expectedResultTmp, tmpIndex + 1);
                rightEditors.put(tmpIndex + 1, (JTextPane)expectedResultTmp);
                gridConstraints.gridx = 1;
                gridLayout.setConstraints(expectedResultTmp, gridConstraints);
                resetBackground(expectedResultTmp);
            }
        } else {
            currentStep      = 1;
        }

        // step 2: create empty components
        gridConstraints.gridy = currentStep;

        JTextPane step = new JTextPane();
        step.addFocusListener(this);
        step.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        step.setBorder(leftCellBorder);
        componentIndexes.put(step, currentStep);
        leftEditors.put(currentStep , step);
        gridConstraints.gridx = 0;
        gridLayout.setConstraints(step, gridConstraints);
        // Inserting at this container position keeps the rule that step n's panes sit at positions
        // 2n and 2n+1.
        stepGrid.add(step, 2*currentStep);

        JTextPane newExpectedResultEditor = new JTextPane();
        newExpectedResultEditor.addFocusListener(this);
        newExpectedResultEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newExpectedResultEditor.setBorder(rightCellBorder);
        componentIndexes.put(newExpectedResultEditor, currentStep );
        rightEditors.put(currentStep , newExpectedResultEditor);
        gridConstraints.gridx = 1;
        gridLayout.setConstraints(newExpectedResultEditor, gridConstraints);
        stepGrid.add(newExpectedResultEditor, 2*currentStep + 1);

        // re-draw
        step.requestFocus();
        stepGrid.revalidate();
        stepGrid.repaint();

        // Do not care about step indexes, they will be set in focus-requesting event!
    }

    /**
     * Like insertStepBefore, but the new row goes directly below the focused step, so only the
     * rows after it shift. With nothing focused, currentStep becomes 0 and the new row is step 1
     * at positions 2 and 3. Example with three steps and step 1 focused: positions 6 and 4 move to
     * rows 4 and 3, and the new pair becomes step 2 at positions 4 and 5.
     */
    public void insertStepAfter() {
        if (currentStep >= 0) {
            // step 1: move components
            for (int i=stepGrid.getComponentCount()-2; i>2*currentStep; i-=2) {

                gridConstraints.gridy = i / 2 + 1;

                Component stepTmp = (Component)stepGrid.getComponent(i);
                int tmpIndex = (Integer)componentIndexes.get(stepTmp);
                componentIndexes.put((JTextPane)stepTmp, tmpIndex + 1);
                leftEditors.put(tmpIndex + 1, (JTextPane)stepTmp);
                gridConstraints.gridx = 0;
                gridLayout.setConstraints(stepTmp, gridConstraints);
                resetBackground(stepTmp);

                Component expectedResultTmp = (Component)stepGrid.getComponent(i+1);
                componentIndexes.put((JTextPane)expectedResultTmp, tmpIndex + 1);
                rightEditors.put(tmpIndex + 1, (JTextPane)expectedResultTmp);
                gridConstraints.gridx = 1;
                gridLayout.setConstraints(expectedResultTmp, gridConstraints);
                resetBackground(expectedResultTmp);
            }
        } else {
            currentStep = 0;
        }

        // step 2: create empty components
        gridConstraints.gridy = currentStep + 1;

        JTextPane step = new JTextPane();
        step.addFocusListener(this);
        step.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        step.setBorder(leftCellBorder);
        componentIndexes.put(step, currentStep + 1);
        leftEditors.put(currentStep + 1, step);
        gridConstraints.gridx = 0;
        gridLayout.setConstraints(step, gridConstraints);
        // 2*currentStep + 2 equals 2(currentStep+1), the left slot for the new step's number.
        stepGrid.add(step, 2*currentStep + 2);

        JTextPane newExpectedResultEditor = new JTextPane();
        System.out.println("> newExpectedResultEditor: " + step);
        newExpectedResultEditor.addFocusListener(this);
        newExpectedResultEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newExpectedResultEditor.setBorder(rightCellBorder);
        componentIndexes.put(newExpectedResultEditor, currentStep + 1);
        rightEditors.put(currentStep + 1, newExpectedResultEditor);
        gridConstraints.gridx = 1;
        gridLayout.setConstraints(newExpectedResultEditor, gridConstraints);
        stepGrid.add(newExpectedResultEditor, 2*currentStep + 3);

        // re-draw
        step.requestFocus();
        stepGrid.revalidate();
        stepGrid.repaint();

        // Do not care about step indexes, they will be set in focus-requesting event!
    }

    /**
     * Swaps the focused row with the one above, for step 2 and higher. All four panes are removed
     * first, so re-adding them at ascending positions rebuilds the same slots; for step 3,
     * positions 4 to 7 are emptied and refilled with step 3's pair, then step 2's pair. Focusing
     * the moved left pane lets focusGained set currentStep to its new number.
     */
    public void moveStepUp() {
        if (currentStep > 1) {
            Component previousLeft   = stepGrid.getComponent(2*(currentStep-1) );
            Component previousRight  = stepGrid.getComponent(2*(currentStep-1) + 1);
            Component currentLeft    = stepGrid.getComponent(2*currentStep );
            Component currentRight   = stepGrid.getComponent(2*currentStep + 1);


            stepGrid.remove(previousLeft );
            stepGrid.remove(previousRight);
            stepGrid.remove(currentLeft  );
            stepGrid.remove(currentRight );

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep - 1;
            gridLayout.setConstraints(currentLeft, gridConstraints);
            stepGrid.add(currentLeft,  2*(currentStep-1));
            resetBackground(currentLeft );

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep - 1;
            gridLayout.setConstraints(currentRight, gridConstraints);
            stepGrid.add(currentRight, 2*(currentStep-1) + 1);
            resetBackground(currentRight );

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep;
            gridLayout.setConstraints(previousLeft, gridConstraints);
            stepGrid.add(previousLeft,   2*currentStep );
            resetBackground(previousLeft );

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep;
            gridLayout.setConstraints(previousRight, gridConstraints);
            stepGrid.add(previousRight,  2*currentStep + 1);
            resetBackground(previousRight );


            // The map entries are swapped as well, so getTitle writes the rows in their new order.
            componentIndexes.put((JTextPane)currentLeft , currentStep-1);
            leftEditors.put(currentStep-1 , (JTextPane)currentLeft);
            componentIndexes.put((JTextPane)currentRight, currentStep-1);
            rightEditors.put(currentStep-1 , (JTextPane)currentRight);

            componentIndexes.put((JTextPane)previousLeft , currentStep  );
            leftEditors.put(currentStep , (JTextPane)previousLeft);
            componentIndexes.put((JTextPane)previousRight, currentStep  );
            rightEditors.put(currentStep , (JTextPane)previousRight);

            currentLeft.requestFocus();

            stepGrid.revalidate();
            stepGrid.repaint();
        }
    }

    /**
     * Mirror of moveStepUp, swapping the focused row with the one below. getComponentCount()/2 - 1
     * is the step count, with the header pair excluded, so the last step cannot move down; with 3
     * steps the count is 8, and only steps below 3 qualify.
     */
    public void moveStepDown() {
        if (currentStep < stepGrid.getComponentCount() / 2 - 1) {
            Component currentLeft    = stepGrid.getComponent(2*currentStep );
            Component currentRight   = stepGrid.getComponent(2*currentStep + 1);
            Component nextLeft       = stepGrid.getComponent(2*(currentStep+1) );
            Component nextRight      = stepGrid.getComponent(2*(currentStep+1) + 1);

            stepGrid.remove(currentLeft );
            stepGrid.remove(currentRight);
            stepGrid.remove(nextLeft     );
            stepGrid.remove(nextRight    );

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep;
            gridLayout.setConstraints(nextLeft, gridConstraints);
            stepGrid.add(nextLeft, 2*currentStep);
            resetBackground(nextLeft );

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep;
            gridLayout.setConstraints(nextRight, gridConstraints);
            stepGrid.add(nextRight, 2*currentStep + 1);
            resetBackground(nextRight );

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep + 1;
            gridLayout.setConstraints(currentLeft, gridConstraints);
            stepGrid.add(currentLeft, 2*(currentStep+1));
            resetBackground(currentLeft );

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep + 1;
            gridLayout.setConstraints(currentRight, gridConstraints);
            stepGrid.add(currentRight, 2*(currentStep+1) + 1);
            resetBackground(currentRight );

            componentIndexes.put((JTextPane)currentLeft , currentStep + 1);
            leftEditors.put(currentStep + 1 , (JTextPane)currentLeft);
            componentIndexes.put((JTextPane)currentRight, currentStep + 1);
            rightEditors.put(currentStep + 1 , (JTextPane)currentRight);

            componentIndexes.put((JTextPane)nextLeft , currentStep);
            leftEditors.put(currentStep , (JTextPane)nextLeft);
            componentIndexes.put((JTextPane)nextRight, currentStep);
            rightEditors.put(currentStep , (JTextPane)nextRight);

            currentLeft.requestFocus();

            stepGrid.revalidate();
            stepGrid.repaint();
        }
    }

    /**
     * Choosing the tree editor at once serialises the grid, converts it with convertToHtml, saves
     * it as a new revision of type 1 and asks the parent tab panel to refresh. Choosing the grid
     * editor only records type 2 and does not save. Any source other than a radio button only logs
     * the current step to standard error.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        if (source instanceof JRadioButton) {

            if ((JRadioButton)source == treeEditorRadio) {

                editorType = 1;
                content = getTitle();
                content = convertToHtml(content);
                saveTestcase();

                ((EditorTabsPanel)parent).refreshEditorType();
                ((EditorTabsPanel)parent).refreshRevisions();

            } else if ((JRadioButton)source == gridEditorRadio) {

                editorType = 2;

            }

        } else {
            System.err.println("ERROR! something happened at step number " + currentStep);
        }

    }

    /**
     * Every pane registers this panel as its focus listener. This looks up the pane's step number,
     * highlights both cells of that row and sets the toolbar. componentIndexes holds two entries
     * per step, so size()/2 is the step count: the first row disables move-up, the last disables
     * move-down, a single row disables both, and delete and both inserts are always enabled. With
     * 3 steps, focusing step 3 enables up and disables down.
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Only panes carry this listener, not the header labels, and each pane is in
        // componentIndexes, so the lookup finds a number.
        currentStep = (Integer)componentIndexes.get(e.getComponent());
        stepGrid.getComponent(2*currentStep).setBackground(    IConstantsStyle.COLOR_LIGHT_GREEN);
        stepGrid.getComponent(2*currentStep + 1).setBackground(IConstantsStyle.COLOR_LIGHT_GREEN);

        if (currentStep == 1 && currentStep < componentIndexes.size()/2) {
            setMoveStepUpEnabled(stepToolbar, false);
            setMoveStepDownEnabled( stepToolbar, true );
        } else if (currentStep > 1 && currentStep == componentIndexes.size()/2) {
            setMoveStepUpEnabled(stepToolbar, true );
            setMoveStepDownEnabled( stepToolbar, false);
        } else if (currentStep == 1 && currentStep == componentIndexes.size()/2){
            setMoveStepUpEnabled(stepToolbar, false);
            setMoveStepDownEnabled( stepToolbar, false);
        } else {
            setMoveStepUpEnabled(stepToolbar, true );
            setMoveStepDownEnabled( stepToolbar, true );
        }

        setDeleteStepEnabled(stepToolbar, true  );

        setInsertBeforeEnabled( stepToolbar, true      );
        setInsertAfterEnabled( stepToolbar, true      );
    }

    /**
     * Clears the highlight on the row in currentStep. It still names the row losing focus, because
     * Swing delivers focus-lost to the old pane before focus-gained to the new one.
     */
    @Override
    public void focusLost(FocusEvent e) {
        stepGrid.getComponent(2*currentStep).setBackground(currentStep % 2 == 1 ? IConstantsStyle.COLOR_WHITE     : IConstantsStyle.COLOR_WHITE);
        stepGrid.getComponent(2*currentStep + 1).setBackground(currentStep % 2 == 1 ? IConstantsStyle.COLOR_WHITE : IConstantsStyle.COLOR_WHITE);
    }

    public ToolbarPanel getStepToolbar() {
        return stepToolbar;
    }



    /**
     * Cancel only writes a trace; no save is performed.
     */
    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "cancel pressed");
    }


    /**
     * Serialises the grid through getTitle and stores it with the current editorType; unlike the
     * tree-editor switch, it applies no convertToHtml step.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "submit pressed");
        content = getTitle(); // force title
        saveTestcase();
    }

    /**
     * Stores content as a new revision and points the testcase at it. The revision number is the
     * last run number plus one: "4" gives "5". A value that does not parse as an int leaves the
     * default of 1, giving "2"; Integer.parseInt rejects null the same way. A failed insert or
     * reaffect shows the SQL error dialog. On success, a change record is logged with the current
     * time and user, and then revisions and, with right 103, changes are refreshed.
     */
    private void saveTestcase() {

            boolean exceptionCaught = false;

        // fetch last run number
        String itemName = ((EditorTabsPanel)parent).getDetails().getTypeValue();
        // itemName and itemPath come from the type and status values of the parent's details and
        // are passed unchanged to the insert below.
        String itemPath = ((EditorTabsPanel)parent).getDetails().getStatusValue();
        int lastRunNumber = 1;
        try {
            lastRunNumber = Integer.parseInt(ServiceRegistry.getUserDao().getLastRunNumber("" + testcaseId));
        } catch (NumberFormatException e) {}

        // A non-negative result is used as the id of the new content row in the reaffect call.
        int result = ServiceRegistry.getUserGroupDao().insertTestCaseContent(content, itemName, itemPath, ""+editorType, "" + (lastRunNumber + 1));
        if (result < 0) {
            // Errors
            CUtils.showErrorMessage(
                        panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
        } else {

            if (ServiceRegistry.getUserGroupDao().reaffectTestCaseContent("" + testcaseId, "" + result) >= 0) {
                // do nothing, we go on ...
            } else {
                // Errors
                CUtils.showErrorMessage(
                        panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
                exceptionCaught = true;
            }
            // Set only when reaffecting failed; the save then ends before the change log and the
            // refreshes.
            if (exceptionCaught) {return;}

            // OK

            // Get current date and time
            java.util.Calendar calendar = Calendar.getInstance();


            // register activity log
            ServiceRegistry.getUserGroupDao().insertChange(
                    "7",
                    ""+testcaseId,
                    CCalendarUtils.calendarToString(calendar),
                    "" + AppContext.currentUserId,
                    "50",
                    "");

            EditorTabsPanel editorTabsPanel = ((EditorTabsPanel)getNodePanel());
            editorTabsPanel.refreshRevisions();
            // The change list is refreshed only for users holding right 103.
            if (AppContext.hasRight(103))
                editorTabsPanel.refreshChanges ();
        }
    }

}
