/*
 * Provides a Swing grid editor for a test case's procedure, where each step is one row holding a
 * description pane and an expected-results pane. The constructor parses the step XML, builds the
 * editor-type radio buttons, toolbar and grid, and calls buildStepRows to fill the grid. Focus
 * events record the step being edited in currentStep, and the insert, delete and move methods act
 * on that step. Those methods keep three things matched: the container order, the GridBag rows and
 * three lookup maps. submit and the tree-editor radio button turn the grid back into XML through
 * getDescription, and saveStep stores that XML as a new revision through the user service.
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
 * The panel listens to its own radio buttons and to the focus of every step pane. The parent must
 * be a TestCaseDetailsPanel whose tree node's user object is a TestNode, because the constructor,
 * actionPerformed and saveStep cast to these types.
 */
public final class ProcedureStepEditorPanel extends BaseListPanel implements PanelProvider, AppConstants, ActionListener, FocusListener {
    /**
     * Its buttons are switched on and off by the setXxxEnabled helpers, which map the home, back,
     * forward, reload and settings buttons to move up, move down, delete, insert before and insert
     * after.
     */
    private final ToolBarPanel toolbar;
    /**
     * Child order is a rule the step methods depend on: indices 0 and 1 hold the two header
     * labels, and step n (counting from 1) holds description index 2n and check index 2n+1.
     */
    final ScrollablePanel editorGrid;
    private final JRadioButton treeEditorButton;
    private final JRadioButton gridEditorButton;
    /**
     * Set only when the database reports the test case as implemented; it controls whether the red
     * warning label is shown.
     */
    private boolean alreadyImplemented = false;

    /**
     * The one layout shared by every cell, so setConstraints on it can move an existing pane to
     * another row without re-adding it.
     */
    GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Shared and mutated on every placement, so each caller sets gridx and gridy right before use;
     * weightx, fill and anchor keep whatever was last assigned.
     */
    GridBagConstraints gridConstraints = new GridBagConstraints();
    /**
     * The header cell of the step column gets a full box.
     */
    Border headerBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));
    /**
     * No left edge, so the line shared with the step header is not drawn twice.
     */
    Border expectedHeaderBorder = BorderFactory.createMatteBorder(1, 0, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED);
    /**
     * No top edge, because the cell above already draws that line.
     */
    Border descriptionBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 1, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));
    /**
     * No top or left edge, because the cells above and to the left draw those lines.
     */
    Border checkBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 1, IConstantsStyle.COLOR_BORDER_DISABLED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));

    /**
     * Maps each step pane to its step number, counting from 1; both panes of a row share the
     * number, so size()/2 is the step count used by focusGained.
     */
    HashMap componentIndex = new HashMap();
    /**
     * Maps each step number to its description pane. getDescription expects keys 1..n with no
     * gaps.
     */
    HashMap descriptionPanes = new HashMap();
    /**
     * Maps each step number to its expected-results pane; kept in step with descriptionPanes.
     */
    HashMap checkPanes = new HashMap();
    /**
     * The step number last focused, or -1 when none. focusGained sets it, and deleteStep resets it
     * to -1 when the last step goes.
     */
    int currentStep = -1;
    /**
     * Set by buildStepRows and read only in the constructor; the insert and delete methods do not
     * update it.
     */
    int stepCount = 0;

    private final String stepXml;
    /**
     * The XML that saveStep writes; each caller assigns it right before calling saveStep.
     */
    private String generatedXml;

    /**
     * Taken from the parent's TestNode and sent as a string to the database and user services.
     */
    int testcaseId = -1;
    /**
     * 2 means the grid editor and 1 the tree editor, as actionPerformed sets them; saveStep sends
     * it as a string.
     */
    short editorType = 2;

    /**
     * Shows the editor-type header and, with permission, the control bar.
     */
    public ProcedureStepEditorPanel(BasePanel2 parent, String stepXml) {

        this(parent, stepXml, true);
    }

    /**
     * includeSetEditorTypePanel controls both the editor-type header and the control bar, so
     * passing false leaves only the toolbar and the grid.
     */
    public ProcedureStepEditorPanel(BasePanel2 parent, String stepXml, boolean includeSetEditorTypePanel) {

        super(parent);
        CTraceUtils.trace((short) 3,
                true,
                "[disp case tp  ]  ",
                "disp panel list constructed");

        this.stepXml = stepXml;

        // The document's first child is the root, whose object children of type step become rows.
        Node rootNode = CXmlDocumentFactory.createXMLDoc(stepXml).getFirstChild();
        testcaseId = ((TestNode)parent.getTreeNode().getUserObject()).getId();

        ButtonGroup typeButtonGroup = new ButtonGroup();
        treeEditorButton = new JRadioButton(AppContext.dictionary.getTerm("label.Tree_editor_type"));
        treeEditorButton.setEnabled(true);
        treeEditorButton.setSelected(false);
        treeEditorButton.addActionListener(this);
        typeButtonGroup.add(treeEditorButton);
        gridEditorButton = new JRadioButton(AppContext.dictionary.getTerm("label.Grid_editor_type"));
        // Any non-null value under this option enables the grid button. The button is selected
        // either way, since this panel is the grid editor.
        Object enableGridEditor = AppContext.options.get("TESTCASE_PROCEDURE_GRID_EDITOR");
        gridEditorButton.setEnabled(enableGridEditor != null);
        gridEditorButton.setSelected(true);
        gridEditorButton.addActionListener(this);
        typeButtonGroup.add(gridEditorButton);
        JPanel editorTypePanel = new JPanel(new GridLayout(1, 2));
        editorTypePanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.dictionary.getTerm("label.Editor_type") + " "));
        editorTypePanel.add(treeEditorButton);
        editorTypePanel.add(gridEditorButton);

        JLabel warningMsgLabel = null;
        // The service returns a string, and only "1" (case ignored) counts as implemented.
        if (ServiceLocator.getDatabaseService().getTestcaseImplemented("" + testcaseId).equalsIgnoreCase("1")) {
            alreadyImplemented = true;
            // The html wrapper makes the JLabel render the term as HTML, so a long warning can
            // wrap.
            warningMsgLabel = new JLabel("<html><body>" + AppContext.dictionary.getTerm("warning.content.Testcase_already_implemented") + "</body></html>");
            warningMsgLabel.setForeground(IConstantsStyle.COLOR_DARK_RED);
        }
        JPanel headerPanel = new JPanel(new FlowLayout());
        headerPanel.setBorder(BorderFactory.createEmptyBorder());
        headerPanel.add(editorTypePanel);
        headerPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        if (alreadyImplemented) {
            headerPanel.add(warningMsgLabel);
        }
        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createEmptyBorder());
        outerPanel.add(headerPanel, BorderLayout.WEST);

        // Only slot 2 of the 17 is non-zero. Its five addends are distinct powers of two, so five
        // separate bits are set, summing to 992.
        long[] barButtons = new long[17];
        barButtons[2] += 32L;
        barButtons[2] += 64L;
        barButtons[2] += 128L;
        barButtons[2] += 256L;
        barButtons[2] += 512L;
        toolbar = new ToolBarPanel(this, barButtons);

        // The flag value passed is 1 + 2 = 3.
        ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

        editorGrid = new ScrollablePanel();
        editorGrid.setLayout(gridBagLayout);
        // Must run after the layout is set, because buildStepRows places cells through
        // gridConstraints.
        buildStepRows(rootNode);

        JPanel contentPanel = null;
        JPanel gridPanel = new JPanel();
        // With the preference on, the grid goes straight into the scroll pane and its sizing is
        // left to ScrollablePanel's fit and block-size settings. Otherwise the wrapper panel below
        // decides its size.
        if (AppContext.preferences.isGridEditorAutowrapEnabled()) {
            editorGrid.setHorizontalFit(ScaleMode.FIT);
            editorGrid.setVerticalFit(ScaleMode.NONE);
            editorGrid.setBlockSize(1, IConstants.PERCENT, 200);

            JScrollPane scrollpane = new JScrollPane(editorGrid);
            scrollpane.setBorder(BorderFactory.createEmptyBorder());

            gridPanel = new JPanel(new BorderLayout());
            gridPanel.setBorder(AppContext.panelBorder);
            gridPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
            gridPanel.add(scrollpane, BorderLayout.CENTER);
        } else {
            JPanel scrollHelperPanel = new JPanel(new BorderLayout());
            scrollHelperPanel.setBorder(BorderFactory.createEmptyBorder());
            scrollHelperPanel.add(editorGrid, BorderLayout.NORTH);     // use BorderLayout.NORTH to prevent stretching over viewport height in presence of one or few step rows only

            JScrollPane scrollpane = new JScrollPane(scrollHelperPanel);
            scrollpane.setBorder(BorderFactory.createEmptyBorder());

            gridPanel = new JPanel(new BorderLayout());
            gridPanel.setBorder(AppContext.panelBorder);
            gridPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
            gridPanel.add(scrollpane, BorderLayout.CENTER);
        }

        // invokeLater queues the task on the event dispatch thread, so it runs after this
        // constructor and the current event have finished.
        SwingUtilities.invokeLater(new ScrollResetTask(this));

        // The panel field is what this provider hands out. The header goes north only when
        // requested, and the grid always fills the center.
        panel = new JPanel(new BorderLayout());

        if (includeSetEditorTypePanel) {
            panel.add(outerPanel, BorderLayout.NORTH);
        }
        panel.add(gridPanel, BorderLayout.CENTER);

        // The control bar needs both permission 633 and the full layout.
        if (AppContext.hasPermission(633) && includeSetEditorTypePanel) {
            panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }

        // enable the insert step buttons when there are no steps yet
        if (stepCount == 0) {
            if (toolbar != null) {
                // These are the insert before and insert after buttons. With currentStep still -1,
                // either insert method takes its first-step branch and puts a row at index 2.
                toolbar.getReloadButton().setEnabled(true);
                toolbar.getSettingsButton().setEnabled(true);
            }
        }
    }

    /**
     * Expects an empty editorGrid. It adds the two headers at indices 0 and 1 and then pairs for
     * each step, so a second call would duplicate headers and map keys.
     */
    public void buildStepRows(Node rootNode) {

        // weightx 1.0 on both columns splits the extra width evenly between step and
        // expected-results panes.
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.anchor = GridBagConstraints.ABOVE_BASELINE;

        // first entry: step header
        JLabel stepHeader = new JLabel("Step");
        stepHeader.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        stepHeader.setHorizontalTextPosition(SwingConstants.LEFT);
        stepHeader.setHorizontalAlignment(SwingConstants.CENTER);
        stepHeader.setBorder(headerBorder);

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        editorGrid.add(stepHeader, gridConstraints);

        // second entry: expected results header
        JLabel expectedResultHeader = new JLabel("Expected Results");
        expectedResultHeader.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        expectedResultHeader.setHorizontalTextPosition(SwingConstants.LEFT);
        expectedResultHeader.setHorizontalAlignment(SwingConstants.CENTER);
        expectedResultHeader.setBorder(expectedHeaderBorder);

        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        editorGrid.add(expectedResultHeader, gridConstraints);

        // step rows
        int i = 1;
        // The XPath is relative, so only step objects directly under the root are read, in
        // document order.
        NodeList stepNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object[@type='step']");
        // Each step node must carry a description attribute, because getNamedItem is read without
        // a null check.
        stepCount = stepNodeList.getLength();

        for (int j = 0; j < stepNodeList.getLength(); j++) {
            Node stepNode = stepNodeList.item(j);

            // step description
            gridConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridConstraints.gridy = i;
            Color color = IConstantsStyle.COLOR_WHITE;

            JTextPane newStepDescriptionEditor = new JTextPane();
            CPseudoHtmlDocument descriptionDoc = new CPseudoHtmlDocument();
            newStepDescriptionEditor.setDocument(descriptionDoc);
            // The attribute is stored escaped and is unescaped for display; getDescription hands
            // the plain text back to XmlFormCodec.
            newStepDescriptionEditor.setText(CTextUtils.unescapeAttributeString(stepNode.getAttributes().getNamedItem("description").getNodeValue()));
            newStepDescriptionEditor.addFocusListener(this);
            newStepDescriptionEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
            newStepDescriptionEditor.setBackground(color);
            newStepDescriptionEditor.setBorder(descriptionBorder);
            // The key is j + 1 because row 0 is the header, so the first step is key 1 at
            // container indices 2 and 3.
            componentIndex.put(newStepDescriptionEditor, j + 1);
            descriptionPanes.put(j + 1, newStepDescriptionEditor);
            gridConstraints.gridx = 0;
            editorGrid.add(newStepDescriptionEditor, gridConstraints);

            StringBuffer sb = new StringBuffer();
            // The leading .// matches check objects at any depth under this step, not only its
            // direct children.
            NodeList checksNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(stepNode, ".//object[@type='check']");
            for (int k = 0; k < checksNodeList.getLength(); k++) {
                sb.append(CTextUtils.unescapeAttributeString(checksNodeList.item(k).getAttributes().getNamedItem("description").getNodeValue()));
                // Checks are joined with newlines, with none after the last; checks "A" and "B"
                // become "A\nB". xmlToHtml later splits on that newline.
                if (k < checksNodeList.getLength() - 1) {
                    sb.append("\n");
                }
            }

            // step expected result
            JTextPane newStepCheckEditor = new JTextPane();
            CPseudoHtmlDocument checkDoc = new CPseudoHtmlDocument();
            newStepCheckEditor.setDocument(checkDoc);
            newStepCheckEditor.setText(sb.toString());
            newStepCheckEditor.addFocusListener(this);
            newStepCheckEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
            newStepCheckEditor.setBackground(color);
            newStepCheckEditor.setBorder(checkBorder);
            componentIndex.put(newStepCheckEditor, j + 1);
            checkPanes.put(j + 1, newStepCheckEditor);
            gridConstraints.gridx = 1;
            editorGrid.add(newStepCheckEditor, gridConstraints);

            i++;
        }
    }

    /**
     * Compares by reference, so only a pane whose background is that exact Color object is reset
     * to white. Any other background is left as it is.
     */
    private void applyDefaultBackground(Component comp) {
        // preserve right background
        if (comp.getBackground() == IConstantsStyle.COLOR_WHITE) {
            comp.setBackground(IConstantsStyle.COLOR_WHITE);
        } else if (comp.getBackground() == IConstantsStyle.COLOR_WHITE) {
            comp.setBackground(IConstantsStyle.COLOR_WHITE);
        }
    }

    /**
     * Builds the grid-form XML by walking keys 1..descriptionPanes.size(), so the maps must have
     * no gaps. Each step's check pane goes out whole as one check under a single operator. With
     * two rows this yields root, two step elements each with one operator and one check, then the
     * root end tag.
     */
    @Override
    public String getDescription() {

        StringBuffer description = new StringBuffer();

        description.append(XmlFormCodec.rootStartTag());
        for (int i = 1; i < descriptionPanes.size() + 1; i++) {                      // step nodes
            description.append(XmlFormCodec.stepStartTag(((JTextPane) descriptionPanes.get(i)).getText()));
            String checkContent = ((JTextPane) checkPanes.get(i)).getText();
            description.append(XmlFormCodec.checksStartTag());
            description.append(XmlFormCodec.operatorStartTag(new Operator((short) 0)));
            description.append(XmlFormCodec.checkXml(checkContent));
            description.append(XmlFormCodec.objectEndTag());
            description.append(XmlFormCodec.checksEndTag());
            description.append(XmlFormCodec.stepEndTag());
        }
        description.append(XmlFormCodec.rootEndTag());

        return description.toString();
    }

    /**
     * Turns grid-form XML into the tree form by splitting text on newlines. A step description
     * "Login\nuser=a\n\npass=b" becomes step "Login" with parameters "user=a" and "pass=b", and a
     * check "A\nB" becomes two check elements.
     */
    private String xmlToHtml(String xml) {

        Node rootNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        StringBuffer description = new StringBuffer();

        description.append(XmlFormCodec.rootStartTag());
        NodeList stepNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object[@type='step']");
        for (int i = 0; i < stepNodeList.getLength(); i++) {                      // step nodes

            Node stepNode = stepNodeList.item(i);
            String stepDescription = CTextUtils.unescapeAttributeString(stepNode.getAttributes().getNamedItem("description").getNodeValue());
            // String.split drops trailing empty strings, and the loop below skips empty ones in
            // the middle, so blank lines never become parameters.
            String[] stepDescriptionLines = stepDescription.split("\n");

            if (stepDescriptionLines.length > 1) {            // first line is the step, the other lines are parameters
                description.append(XmlFormCodec.stepStartTag(stepDescriptionLines[0]));
                description.append(XmlFormCodec.parametersStartTag());
                for (int j = 1; j < stepDescriptionLines.length; j++) {
                    if (stepDescriptionLines[j].length() > 0) {
                        description.append(XmlFormCodec.parameterXml(stepDescriptionLines[j]));
                    }
                }
                description.append(XmlFormCodec.parametersEndTag());
            } else {
                // A single-line or empty description still gets an empty parameters element, so
                // every step has the same shape.
                description.append(XmlFormCodec.stepStartTag(stepDescription));
                description.append(XmlFormCodec.parametersStartTag());
                description.append(XmlFormCodec.parametersEndTag());
            }

            description.append(XmlFormCodec.checksStartTag());

            NodeList checksNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(stepNode, ".//object[@type='check']");
            if (checksNodeList.getLength() > 0) {
                StringBuffer checkBuffer = new StringBuffer();
                // Stays true when every check line is blank. In that case no operator element is
                // written and the checks element is left empty.
                boolean emptySource = true;
                for (int k = 0; k < checksNodeList.getLength(); k++) {
                    String[] checkDescriptionLines = CTextUtils.unescapeAttributeString(checksNodeList.item(k).getAttributes().getNamedItem("description").getNodeValue()).split("\n");
                    for (int j = 0; j < checkDescriptionLines.length; j++) {
                        if (checkDescriptionLines[j].length() > 0) {
                            checkBuffer.append(XmlFormCodec.checkXml(checkDescriptionLines[j]));
                            emptySource = false;
                        }
                    }
                }
                if (!emptySource) {
                    description.append(XmlFormCodec.operatorStartTag(new Operator((short) 0)));
                    description.append(checkBuffer.toString());
                    description.append(XmlFormCodec.objectEndTag());
                }
            }
            description.append(XmlFormCodec.checksEndTag());
            description.append(XmlFormCodec.stepEndTag());
        }
        description.append(XmlFormCodec.rootEndTag());

        return description.toString();
    }

    /**
     * The move-up action is bound to the toolbar's home button; the trace message only reports the
     * new state.
     */
    public void setMoveUpEnabled(ToolBarPanel toolbar, boolean enabled) {

        if (enabled) {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling move step up button...");
        } else {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling move step up button...");
        }

        toolbar.getHomeButton().setEnabled(enabled);
    }

    /**
     * The move-down action is bound to the back button.
     */
    public void setMoveDownEnabled(ToolBarPanel toolbar, boolean enabled) {

        if (enabled) {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling move step down button...");
        } else {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling move step down button...");
        }

        toolbar.getBackButton().setEnabled(enabled);
    }

    /**
     * The delete action is bound to the forward button.
     */
    public void setDeleteEnabled(ToolBarPanel toolbar, boolean enabled) {

        if (enabled) {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling delete step button...");
        } else {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling delete step button...");
        }

        toolbar.getForwardButton().setEnabled(enabled);
    }

    /**
     * The insert-before action is bound to the reload button.
     */
    public void setInsertBeforeEnabled(ToolBarPanel toolbar, boolean enabled) {

        if (enabled) {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling insert step before button...");
        } else {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling insert step before button...");
        }

        toolbar.getReloadButton().setEnabled(enabled);
    }

    /**
     * The insert-after action is bound to the settings button.
     */
    public void setInsertAfterEnabled(ToolBarPanel toolbar, boolean enabled) {

        if (enabled) {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "enabling insert step after button...");
        } else {
            CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "disabling insert step after button...");
        }

        toolbar.getSettingsButton().setEnabled(enabled);
    }

    /**
     * Removes the row of currentStep and renumbers every row below it. With 3 steps and step 2
     * deleted, the child count drops from 8 to 6, old step 3 moves to gridy 2 and key 2, and key 3
     * is removed from both maps.
     */
    public void deleteStep() {

        if (currentStep >= 0) {
            // Both panes are fetched by index before either is removed, because removing the first
            // would shift the second's index down by one.
            Component descriptionPane = editorGrid.getComponent(2 * currentStep);
            Component checkPane = editorGrid.getComponent(2 * currentStep + 1);
            componentIndex.remove(descriptionPane);
            componentIndex.remove(checkPane);
            editorGrid.remove(descriptionPane);
            editorGrid.remove(checkPane);
            // After removal, the rows that were below now start at index 2*currentStep, and each
            // is moved up one grid row to k/2.
            for (int k = 2 * currentStep; k <= editorGrid.getComponentCount() - 2; k = k + 2) {
                gridConstraints.gridy = k / 2;
                gridConstraints.gridx = 0;
                JTextPane descPane = (JTextPane) editorGrid.getComponent(k);
                gridBagLayout.setConstraints(descPane, gridConstraints);
                gridConstraints.gridx = 1;
                JTextPane ckPane = (JTextPane) editorGrid.getComponent(k + 1);
                gridBagLayout.setConstraints(ckPane, gridConstraints);
            }
            // A separate pass lowers each shifted row's number by one in all three maps,
            // overwriting the entries for the deleted number.
            for (int k = 2 * currentStep; k <= editorGrid.getComponentCount() - 2; k = k + 2) {
                JTextPane descPane = (JTextPane) editorGrid.getComponent(k);
                int desPaneId = (Integer) componentIndex.get(descPane);
                componentIndex.put(descPane, desPaneId - 1);
                descriptionPanes.put(desPaneId - 1, descPane);

                JTextPane ckdPane = (JTextPane) editorGrid.getComponent(k + 1);
                componentIndex.put(ckdPane, desPaneId - 1);
                checkPanes.put(desPaneId - 1, ckdPane);
            }

            // After removal the child count is 2 + 2(n-1), so count/2 is the old highest step
            // number, whose keys are now stale.
            descriptionPanes.remove(editorGrid.getComponentCount() / 2);
            checkPanes.remove(editorGrid.getComponentCount() / 2);

            // Focus has left the deleted pane, so the buttons are enabled here and focusGained on
            // the pane chosen below sets the final state.
            setDeleteEnabled(toolbar, true);
            setInsertBeforeEnabled(toolbar, true);
            setInsertAfterEnabled(toolbar, true);

            if (editorGrid.getComponentCount() == 2) {
                // only the header row is left
                setDeleteEnabled(toolbar, false);
                currentStep = -1;
            } else if (currentStep <= 2 && currentStep < editorGrid.getComponentCount()/2) {
                // deleted step near the top, but not the last one
                ((JTextPane) checkPanes.get(1)).requestFocus();
            } else if (currentStep > 2 && currentStep >= editorGrid.getComponentCount()/2) {
                // step further down, but last one
                ((JTextPane) checkPanes.get(currentStep - 1)).requestFocus();
            } else if (currentStep <= 2 && currentStep >= editorGrid.getComponentCount()/2) {
                // deleted step near the top and last step
                ((JTextPane) checkPanes.get(currentStep - 1)).requestFocus();
            } else {
                // deleted a step anywhere else: focus the previous step
                ((JTextPane) checkPanes.get(currentStep - 1)).requestFocus();
            }

            // Needed because constraints and children changed without a layout pass being
            // triggered.
            editorGrid.revalidate();
            editorGrid.repaint();
        }
    }

    /**
     * Inserts a blank row at currentStep and pushes that row and all below it down by one. With 3
     * steps and currentStep 2, k runs 6 then 4, so step 3 becomes 4, step 2 becomes 3, and the new
     * panes take indices 4 and 5 as step 2.
     */
    public void insertStepBefore() {

        if (currentStep >= 0) {
            // The loop stops above 2*(currentStep-1), so its last pass moves the current row
            // itself.
            for (int k = (editorGrid.getComponentCount() - 2); k > 2 * (currentStep - 1); k = k - 2) {

                // k/2 is the row's current step number, so adding one moves it down a row.
                gridConstraints.gridy = k / 2 + 1;

                Component descriptionPane = editorGrid.getComponent(k);
                int descPid = (Integer) componentIndex.get(descriptionPane);
                componentIndex.put((JTextPane) descriptionPane, descPid + 1);
                descriptionPanes.put(descPid + 1, (JTextPane) descriptionPane);
                gridConstraints.gridx = 0;
                gridBagLayout.setConstraints(descriptionPane, gridConstraints);
                applyDefaultBackground(descriptionPane);

                Component checkPane = editorGrid.getComponent(k + 1);
                componentIndex.put((JTextPane) checkPane, descPid + 1);
                checkPanes.put(descPid + 1, (JTextPane) checkPane);
                gridConstraints.gridx = 1;
                gridBagLayout.setConstraints(checkPane, gridConstraints);
                applyDefaultBackground(checkPane);
            }
        } else {
            // first step
            currentStep = 1;
        }

        // new step row
        gridConstraints.gridy = currentStep;

        // New panes use the JTextPane's own document rather than a CPseudoHtmlDocument, and they
        // register for focus so selecting them updates currentStep.
        JTextPane newStepDescriptionEditor = new JTextPane();
        newStepDescriptionEditor.addFocusListener(this);
        newStepDescriptionEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newStepDescriptionEditor.setBorder(descriptionBorder);
        componentIndex.put(newStepDescriptionEditor, currentStep);
        descriptionPanes.put(currentStep, newStepDescriptionEditor);
        gridConstraints.gridx = 0;
        gridBagLayout.setConstraints(newStepDescriptionEditor, gridConstraints);
        // Insert at the exact child index, so the pairs after it shift by two and the index rule
        // still holds.
        editorGrid.add(newStepDescriptionEditor, 2 * currentStep);

        JTextPane newStepCheckEditor = new JTextPane();
        newStepCheckEditor.addFocusListener(this);
        newStepCheckEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newStepCheckEditor.setBorder(checkBorder);
        componentIndex.put(newStepCheckEditor, currentStep);
        checkPanes.put(currentStep, newStepCheckEditor);
        gridConstraints.gridx = 1;
        gridBagLayout.setConstraints(newStepCheckEditor, gridConstraints);
        editorGrid.add(newStepCheckEditor, 2 * currentStep + 1);
        // Focusing the new description pane fires focusGained, which sets currentStep to the new
        // step and updates the buttons.
        newStepDescriptionEditor.requestFocus();

        editorGrid.revalidate();
        editorGrid.repaint();
    }

    /**
     * Inserts a blank row below currentStep and shifts only the rows after it. With currentStep 3
     * of 3, the loop does not run and the new panes land at indices 8 and 9 as step 4; with no
     * step selected, currentStep becomes 0 and the row becomes step 1.
     */
    public void insertStepAfter() {

        if (currentStep >= 0) {
            // The loop stops above 2*currentStep, so the current row keeps its place.
            for (int k = (editorGrid.getComponentCount() - 2); k > 2 * currentStep; k = k - 2) {

                gridConstraints.gridy = k / 2 + 1;

                Component descriptionPane = editorGrid.getComponent(k);
                int descPid = (Integer) componentIndex.get(descriptionPane);
                componentIndex.put((JTextPane) descriptionPane, descPid + 1);
                descriptionPanes.put(descPid + 1, (JTextPane) descriptionPane);
                gridConstraints.gridx = 0;
                gridBagLayout.setConstraints(descriptionPane, gridConstraints);
                applyDefaultBackground(descriptionPane);

                Component checkPane = editorGrid.getComponent(k + 1);
                componentIndex.put((JTextPane) checkPane, descPid + 1);
                checkPanes.put(descPid + 1, (JTextPane) checkPane);
                gridConstraints.gridx = 1;
                gridBagLayout.setConstraints(checkPane, gridConstraints);
                applyDefaultBackground(checkPane);
            }
        } else {
            // first step
            currentStep = 0;
        }

        // new step row
        gridConstraints.gridy = currentStep + 1;

        JTextPane newStepDescriptionEditor = new JTextPane();
        newStepDescriptionEditor.addFocusListener(this);
        newStepDescriptionEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newStepDescriptionEditor.setBorder(descriptionBorder);
        componentIndex.put(newStepDescriptionEditor, currentStep + 1);
        descriptionPanes.put(currentStep + 1, newStepDescriptionEditor);
        gridConstraints.gridx = 0;
        gridBagLayout.setConstraints(newStepDescriptionEditor, gridConstraints);
        // Index 2*currentStep+2 is the slot right after the current row's check pane.
        editorGrid.add(newStepDescriptionEditor, 2 * currentStep + 2);

        JTextPane newStepCheckEditor = new JTextPane();
        System.out.println("> newExpectedResultEditor: " + newStepDescriptionEditor);
        newStepCheckEditor.addFocusListener(this);
        newStepCheckEditor.setFont(IConstantsStyle.FONT_NORMAL_CODE);
        newStepCheckEditor.setBorder(checkBorder);
        componentIndex.put(newStepCheckEditor, currentStep + 1);
        checkPanes.put(currentStep + 1, newStepCheckEditor);
        gridConstraints.gridx = 1;
        gridBagLayout.setConstraints(newStepCheckEditor, gridConstraints);
        // The check pane goes right after its description so the pair stays adjacent.
        editorGrid.add(newStepCheckEditor, 2 * currentStep + 3);
        newStepDescriptionEditor.requestFocus();

        editorGrid.revalidate();
        editorGrid.repaint();
    }

    /**
     * Swaps the current row with the one above it. It does nothing for step 1 or when no step is
     * selected.
     */
    public void moveStepUp() {

        if (currentStep > 1/*first*/) {

            Component upperDescriptionPane = editorGrid.getComponent(2 * (currentStep - 1));
            Component upperCheckPane = editorGrid.getComponent(2 * (currentStep - 1) + 1);
            Component lowerDescriptionPane = editorGrid.getComponent(2 * currentStep);
            Component lowerCheckPane = editorGrid.getComponent(2 * currentStep + 1);

            // All four panes are removed before re-adding. The four adds then go in ascending
            // index order, so each target index is valid when used.
            editorGrid.remove(upperDescriptionPane);
            editorGrid.remove(upperCheckPane);
            editorGrid.remove(lowerDescriptionPane);
            editorGrid.remove(lowerCheckPane);

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep - 1;
            gridBagLayout.setConstraints(lowerDescriptionPane, gridConstraints);
            // The lower row takes the upper row's grid row and child indices, and the upper row
            // then takes the lower row's.
            editorGrid.add(lowerDescriptionPane, 2 * (currentStep - 1));
            applyDefaultBackground(lowerDescriptionPane);

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep - 1;
            gridBagLayout.setConstraints(lowerCheckPane, gridConstraints);
            editorGrid.add(lowerCheckPane, 2 * (currentStep - 1) + 1);
            applyDefaultBackground(lowerCheckPane);

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep;
            gridBagLayout.setConstraints(upperDescriptionPane, gridConstraints);
            editorGrid.add(upperDescriptionPane, 2 * currentStep);
            applyDefaultBackground(upperDescriptionPane);

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep;
            gridBagLayout.setConstraints(upperCheckPane, gridConstraints);
            editorGrid.add(upperCheckPane, 2 * currentStep + 1);
            applyDefaultBackground(upperCheckPane);

            // Map entries are rewritten after the container changes, so getDescription and
            // focusGained see the new order.
            componentIndex.put((JTextPane) lowerDescriptionPane, currentStep - 1);
            descriptionPanes.put(currentStep - 1, (JTextPane) lowerDescriptionPane);
            componentIndex.put((JTextPane) lowerCheckPane, currentStep - 1);
            checkPanes.put(currentStep - 1, (JTextPane) lowerCheckPane);
            componentIndex.put((JTextPane) upperDescriptionPane, currentStep);
            descriptionPanes.put(currentStep, (JTextPane) upperDescriptionPane);
            componentIndex.put((JTextPane) upperCheckPane, currentStep);
            checkPanes.put(currentStep, (JTextPane) upperCheckPane);
            // Focus follows the moved row, and focusGained then sets currentStep to its new
            // number.
            lowerDescriptionPane.requestFocus();

            editorGrid.revalidate();
            editorGrid.repaint();
        }
    }

    /**
     * Swaps the current row with the one below it. count/2 - 1 equals the step count, so with 3
     * steps only steps 1 and 2 pass the check.
     */
    public void moveStepDown() {

        if (currentStep < editorGrid.getComponentCount() / 2 - 1) {

            Component upperDescriptionPane = editorGrid.getComponent(2 * currentStep);
            Component upperCheckPane = editorGrid.getComponent(2 * currentStep + 1);
            Component lowerDescriptionPane = editorGrid.getComponent(2 * (currentStep + 1));
            Component lowerCheckPane = editorGrid.getComponent(2 * (currentStep + 1) + 1);

            // Same remove-then-re-add-in-ascending-order pattern as moveStepUp, with the roles of
            // the rows reversed.
            editorGrid.remove(upperDescriptionPane);
            editorGrid.remove(upperCheckPane);
            editorGrid.remove(lowerDescriptionPane);
            editorGrid.remove(lowerCheckPane);

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep;
            gridBagLayout.setConstraints(lowerDescriptionPane, gridConstraints);
            editorGrid.add(lowerDescriptionPane, 2 * currentStep);
            applyDefaultBackground(lowerDescriptionPane);

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep;
            gridBagLayout.setConstraints(lowerCheckPane, gridConstraints);
            editorGrid.add(lowerCheckPane, 2 * currentStep + 1);
            applyDefaultBackground(lowerCheckPane);

            gridConstraints.gridx = 0;
            gridConstraints.gridy = currentStep + 1;
            gridBagLayout.setConstraints(upperDescriptionPane, gridConstraints);
            editorGrid.add(upperDescriptionPane, 2 * (currentStep + 1));
            applyDefaultBackground(upperDescriptionPane);

            gridConstraints.gridx = 1;
            gridConstraints.gridy = currentStep + 1;
            gridBagLayout.setConstraints(upperCheckPane, gridConstraints);
            editorGrid.add(upperCheckPane, 2 * (currentStep + 1) + 1);
            applyDefaultBackground(upperCheckPane);

            // The maps are updated only after the container holds the new order.
            componentIndex.put((JTextPane) upperDescriptionPane, currentStep + 1);
            descriptionPanes.put(currentStep + 1, (JTextPane) upperDescriptionPane);
            componentIndex.put((JTextPane) upperCheckPane, currentStep + 1);
            checkPanes.put(currentStep + 1, (JTextPane) upperCheckPane);
            componentIndex.put((JTextPane) lowerDescriptionPane, currentStep);
            descriptionPanes.put(currentStep, (JTextPane) lowerDescriptionPane);
            componentIndex.put((JTextPane) lowerCheckPane, currentStep);
            checkPanes.put(currentStep, (JTextPane) lowerCheckPane);
            // Focus follows the moved row to its new number.
            upperDescriptionPane.requestFocus();

            editorGrid.revalidate();
            editorGrid.repaint();
        }
    }

    /**
     * Only the two radio buttons are handled. Any other source is logged to the error stream with
     * the current step.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {

        Object source = evt.getSource();

        if (source instanceof JRadioButton) {
            if (source == treeEditorButton) {
                editorType = 1;

                // Grid form first, then converted to tree form, so each newline-separated line
                // becomes its own parameter or check before saving.
                generatedXml = getDescription();
                // The saved revision carries editorType 1, and the parent then reloads its editor
                // type and revisions.
                generatedXml = xmlToHtml(generatedXml);
                saveStep();

                ((TestCaseDetailsPanel) parent).reloadEditorType();
                ((TestCaseDetailsPanel) parent).reloadRevisions();
            } else if (source == gridEditorButton) {
                // Selecting the grid only records the type; nothing is saved.
                editorType = 2;
            }
        } else {
            System.err.println("ERROR! something happened at step number " + currentStep);
        }
    }

    /**
     * Reads the step number from componentIndex, highlights both panes of that row, and sets the
     * buttons. Here componentIndex.size()/2 is the step count: with 3 steps, step 1 disables move
     * up, step 3 disables move down, step 2 enables both, and a single step disables both.
     */
    @Override
    public void focusGained(FocusEvent focusEvent) {

        // tell which step is being edited
        currentStep = (Integer) componentIndex.get(focusEvent.getComponent());

        // highlight background of step currently being edited
        editorGrid.getComponent(2 * currentStep).setBackground(IConstantsStyle.COLOR_LIGHT_GREEN);
        editorGrid.getComponent(2 * currentStep + 1).setBackground(IConstantsStyle.COLOR_LIGHT_GREEN);

        // enabled/disabled move up/down buttons
        if (currentStep == 1 && currentStep < componentIndex.size()/2) {
            // first step
            setMoveUpEnabled(toolbar,false);
            setMoveDownEnabled(toolbar,true);
        } else if (currentStep > 1 && currentStep == componentIndex.size()/2) {
            // last step, but not first
            setMoveUpEnabled(toolbar, true);
            setMoveDownEnabled(toolbar, false);
        } else if (currentStep == 1 && currentStep == componentIndex.size()/2) {
            // first step, but also last
            setMoveUpEnabled(toolbar, false);
            setMoveDownEnabled(toolbar, false);
        } else {
            // second to second last step
            setMoveUpEnabled(toolbar, true);
            setMoveDownEnabled(toolbar, true);
        }

        // enable delete step button
        setDeleteEnabled(toolbar, true);

        // enable insert step before/after buttons
        setInsertBeforeEnabled(toolbar, true);
        setInsertAfterEnabled(toolbar, true);
    }

    /**
     * Both choices of the condition are white, so the row just left is reset to white. currentStep
     * is not cleared, so deleteStep and the insert and move methods still act on the last edited
     * step after focus leaves the grid.
     */
    @Override
    public void focusLost(FocusEvent fe) {

        // unhighlight background of step currently left
        editorGrid.getComponent(2 * currentStep).setBackground(currentStep % 2 == 1 ? IConstantsStyle.COLOR_WHITE : IConstantsStyle.COLOR_WHITE);
        editorGrid.getComponent(2 * currentStep + 1).setBackground(currentStep % 2 == 1 ? IConstantsStyle.COLOR_WHITE : IConstantsStyle.COLOR_WHITE);
    }

    public ToolBarPanel getToolbar() {
        return toolbar;
    }

    /**
     * Only traces; edits stay in the panes and nothing is saved.
     */
    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "cancel pressed");
    }

    /**
     * Saves the grid form as is, without the tree conversion, under the current editorType.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "submit pressed");
        generatedXml = getDescription();
        saveStep();
    }

    /**
     * Stores generatedXml as a new procedure revision, links it to the test case, then logs
     * history and refreshes the parent. A negative id from either insert shows the SQL error
     * dialog and stops the history entry and refresh.
     */
    private void saveStep() {

        boolean stepUpdated = false;

        String admin = ((TestCaseDetailsPanel) parent).getDetailsPanel().getAdmin();
        String reviewer = ((TestCaseDetailsPanel) parent).getDetailsPanel().getReviewer();
        int latestRevision = 1;
        // If the latest revision is not a number, latestRevision stays 1, so revision "2" is
        // written; a result of "4" gives "5".
        try {
            latestRevision = Integer.parseInt(ServiceLocator.getDatabaseService().getLatestRevision("" + testcaseId));
        } catch (NumberFormatException e) {}

        // The admin and reviewer come from the parent's details panel, so the parent must be a
        // TestCaseDetailsPanel.
        int stepId = ServiceLocator.getUserService().insertProcedure(generatedXml, admin, reviewer, "" + editorType, "" + (latestRevision + 1));
        if (stepId < 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Sql_error"),
                    AppContext.dictionary.getTerm("error.content.Sql_error"),
                    AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                    0);
        } else {
            // Runs only after the procedure insert returned a non-negative id, so the link never
            // points to a failed insert.
            int testcaseInsertResult = ServiceLocator.getUserService().insertTestcaseProcedure("" + testcaseId, "" + stepId);
            if (testcaseInsertResult < 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Sql_error"),
                        AppContext.dictionary.getTerm("error.content.Sql_error"),
                        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else {
                stepUpdated = true;
            }
        }

        if (stepUpdated) {
            Calendar today = Calendar.getInstance();
            // The entry is stamped with the current date and user id.
            ServiceLocator.getUserService().insertHistoryEntry("7", "" + testcaseId, CCalendarUtils.calendarToString(today), "" + AppContext.userId, "50", "");

            // getParent2 must return a TestCaseDetailsPanel, because of the cast.
            TestCaseDetailsPanel parentPanel = (TestCaseDetailsPanel) getParent2();
            parentPanel.reloadRevisions();

            // The change list is reloaded only for users with permission 103.
            if (AppContext.hasPermission(103)) {
                parentPanel.reloadChanges();
            }
        }
    }
}
