/*
 * Shows a test case procedure as a step tree built from XML, with tree and grid editor radio
 * buttons above it and a save bar below. Saving, either through submit or by choosing the grid
 * editor, serializes the tree through getTitle and stores it as a new version in saveSelection.
 * saveSelection inserts the content, points the test case at the new version id, logs a change and
 * refreshes the owning panel's revision list. Choosing the grid editor first converts the tree XML
 * into step and check grid XML with buildDescriptionText. The parent must be an EditorTabsPanel
 * for the casts used when saving.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestcaseProcedurePanel extends NodeSubPanel implements AppConstants, ActionListener, TreeView, TitledPanel {
    protected StepTreeBuilder editorPanel;
    private final JRadioButton treeEditorRadio;
    private final JRadioButton gridEditorRadio;
    /**
     * Only written by setEditable and only read by isEditable.
     */
    private boolean showSelectedOnly = false;
    /**
     * True when the stored implemented flag for this test case is "1", which adds a warning to the
     * top panel.
     */
    private boolean alreadyImplemented = false;
    private final String xmlContent;
    /**
     * Set just before each saveSelection call, which stores it as the new version's content.
     */
    private String editorContent;
    /**
     * Read from the parent's tree node at construction and used as the key for every save.
     */
    int testcaseId = -1;
    /**
     * Editor type 1 for the tree and 2 for the grid, stored as text with each new version.
     */
    short editorType = 1;

    public TestcaseProcedurePanel(BaseNodePanel parent, String content) {
        this(parent, content, true);
    }

    /**
     * With initialize false the editor type choice and the button bar are left out, leaving only
     * the step tree.
     */
    public TestcaseProcedurePanel(BaseNodePanel parent, String content, boolean initialize) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "disp panel list constructed");

        // The first argument is true when the grid editor license is missing, which lets the ad
        // show.
        AdLabel ad = new AdLabel(AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") == null, AppContext.translator.getTerm(
                "ads.info.testcase_procedure_grid_editor",
                AppContext.adsParameter));

        // top panel
        xmlContent = content;
        Node procedureNode = CXmlDocumentFactory.createXMLDoc(xmlContent).getFirstChild();
        TreeNodeData data = (TreeNodeData) parent.getModel().getUserObject();
        testcaseId = data.getId();

        ButtonGroup group = new ButtonGroup();
        treeEditorRadio = new JRadioButton(AppContext.translator.getTerm("label.Tree_editor_type"));
        treeEditorRadio.setEnabled(true);
        treeEditorRadio.setSelected(true);
        treeEditorRadio.addActionListener(this);
        group.add(treeEditorRadio);

        gridEditorRadio = new JRadioButton(AppContext.translator.getTerm("label.Grid_editor_type"));
        // The grid option can be picked only when the grid editor license is present.
        gridEditorRadio.setEnabled(AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null);
        gridEditorRadio.setSelected(false);
        gridEditorRadio.addActionListener(this);
        group.add(gridEditorRadio);

        JPanel typePanel = new JPanel(new GridLayout(1, 2));
        typePanel.setBorder(BorderFactory.createTitledBorder(
                " " + AppContext.translator.getTerm("label.Editor_type") + " "));
        typePanel.add(treeEditorRadio);
        typePanel.add(gridEditorRadio);

        JLabel warningLabel = null;
        if (ServiceRegistry.getUserDao().getImplementedFlag("" + testcaseId).equalsIgnoreCase("1")) {
            alreadyImplemented = true;
            warningLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.content.Testcase_already_implemented") + "</body></html>");
            warningLabel.setForeground(IConstantsStyle.COLOR_DARK_RED);
        }

        JPanel topPanel = new JPanel(new FlowLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder());
        topPanel.add(typePanel);
        topPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        // The ad takes the spot first; the implemented warning shows only when no ad is visible.
        if (ad.isVisibleAd()) {
            topPanel.add(ad.asLabel());
        } else if (alreadyImplemented) {
            topPanel.add(warningLabel);
        }

        JPanel topNorthPanel = new JPanel(new BorderLayout());
        topNorthPanel.setBorder(BorderFactory.createEmptyBorder());
        topNorthPanel.add(topPanel, BorderLayout.WEST);

        // button panel
        ControlBar buttonPanel = new ControlBar(
                0L + 1L + 2L,
                this);

        // center panel
        editorPanel = new StepTreeBuilder(this);
        // Right 633 decides both how the tree is built and whether the save bar is added below.
        if (AppContext.hasRight(633)) {
            editorPanel.buildTree((short) 0, procedureNode);
        } else {
            editorPanel.buildTree((short) 1, procedureNode);
        }
        editorPanel.expandAll();
        JPanel procedurePanel = editorPanel.getPanel();
        procedurePanel.setBorder(AppContext.panelBorder);

        // nest panels
        this.panel = new JPanel(new BorderLayout());
        if (initialize) {
            this.panel.add(topNorthPanel, BorderLayout.NORTH);
        }
        this.panel.add(procedurePanel, BorderLayout.CENTER);
        if (AppContext.hasRight(633) && initialize) {
            this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Returns the serialized test plan when it validates from its root, otherwise the root object
     * XML. Both submit and the grid conversion save this value.
     */
    @Override
    public String getTitle() {
        SearchTreeNode node = editorPanel.getRootNode();
        if (editorPanel.validateNode(node)) {
            return editorPanel.refreshExpansion();
        } else {
            return XmlObjectCodec.rootObjectXml();
        }
    }

    /**
     * Converts procedure XML into grid form: one step per step object, holding the step text plus
     * parameter lines and a single check holding all check lines. Example: step "Login" with
     * parameters "user" and "pwd" and checks "ok" and "shown" gives step text "Login\nuser\npwd"
     * and check text "ok\nshown".
     */
    private String buildDescriptionText(String xmlContent) {
        Node procedureNode = CXmlDocumentFactory.createXMLDoc(xmlContent).getFirstChild();
        StringBuffer buffer = new StringBuffer();
        buffer.append(XmlObjectCodec.rootOpenTag());
        // Only step objects directly under the procedure node are taken; each must carry a
        // description attribute, since getNamedItem returns null without one.
        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(procedureNode, "object[@type='step']");
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            StringBuffer stepbuffer = new StringBuffer();
            stepbuffer.append(child.getAttributes().getNamedItem("description").getNodeValue());
            // Parameters and checks are searched at any depth below the step.
            NodeList parameterList = CXmlDocumentFactory.getNodeObjListFromXPath(child, ".//object[@type='parameter']");
            // The newline goes in only when parameters follow, so a step without any keeps just
            // its own description.
            if(parameterList.getLength() > 0)
                stepbuffer.append("\n");
            for(int j = 0; j < parameterList.getLength(); j++) {
                Node parameterNode = parameterList.item(j);
                stepbuffer.append(parameterNode.getAttributes().getNamedItem("description").getNodeValue());
                if(j < parameterList.getLength() - 1) 
                    stepbuffer.append("\n");
            }
            
            buffer.append(XmlObjectCodec.stepOpenTag(stepbuffer.toString()));
            NodeList checkList = CXmlDocumentFactory.getNodeObjListFromXPath(child, ".//object[@type='check']");
            buffer.append(XmlObjectCodec.checksOpenTag());
            // Every step gets one checks block holding one operator built from type 0 and one
            // check.
            buffer.append(XmlObjectCodec.operatorOpenTag(new Operator((short) 0)));
            StringBuffer checkbuffer = new StringBuffer();
            for(int j = 0; j < checkList.getLength(); j++) {
                Node checkNode = checkList.item(j);
                checkbuffer.append(checkNode.getAttributes().getNamedItem("description").getNodeValue());
                if(j < checkList.getLength() - 1)
                    checkbuffer.append("\n");
            }
            // Joining all checks into a single text means a step with no checks still gets one
            // check with empty text.
            buffer.append(XmlObjectCodec.checkXml(checkbuffer.toString()));
            buffer.append(XmlObjectCodec.operatorCloseTag());
            buffer.append(XmlObjectCodec.checksCloseTag());
            buffer.append(XmlObjectCodec.stepCloseTag());
        }
        buffer.append(XmlObjectCodec.closeObjectTag());
        
        return buffer.toString();
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        JRadioButton source = (JRadioButton) event.getSource();
        // Picking the tree editor only records the type; nothing is saved until submit.
        if (source == treeEditorRadio) {
            editorType = 1;
        } else if (source == gridEditorRadio) {
            editorType = 2;

            // convert the tree content to the grid format and save it as a new version
            editorContent = this.getTitle();
            // The tree is serialized through getTitle and then rewritten into grid XML, so the
            // grid version holds only step, parameter and check descriptions.
            editorContent = buildDescriptionText(editorContent);
            
            // Choosing the grid editor saves a new version at once, without waiting for submit.
            saveSelection();
            ((EditorTabsPanel) parent).refreshEditorType();

            ((EditorTabsPanel) parent).refreshRevisions();
        }
    }

    @Override
    public boolean isEditable() {
        return showSelectedOnly;
    }

    @Override
    public StepTreeBuilder getTree() {
        return editorPanel;
    }

    @Override
    public void setEditable(boolean behavior) {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "setting showing only selected nodes to " + behavior + "...");

        showSelectedOnly = behavior;
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp case tp  ]  ", "submit pressed");

        editorContent = this.getTitle();
        // Stores the tree serialization from getTitle, with the current editor type, as a new
        // version.
        saveSelection();  // calls refreshRevisions if a version is added
    }

    private void saveSelection() {
        boolean success = false;

        // Both values come from the parent panel's details part and are stored beside the content.
        String descriptionContent = ((EditorTabsPanel) parent).getDetails().getTypeValue();
        String versionContent = ((EditorTabsPanel) parent).getDetails().getStatusValue();

        // create a record with a unique version number (max version (for testcaseId) +1)
        int version = 1;
        try {
            // The new version number is the stored one plus one: "4" gives 5, and a value that
            // does not parse leaves the default 1 and gives 2.
            version = Integer.parseInt(ServiceRegistry.getUserDao().getCaseVersion("" + testcaseId));
        } catch (NumberFormatException nfe) {
        }
        int versionId = ServiceRegistry.getUserGroupDao().insertTestCaseContent(editorContent, descriptionContent, versionContent, "" + editorType, "" + (version + 1));
        // A negative id means the insert failed; the test case is then left on its old version and
        // nothing is logged.
        if (versionId < 0) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        } else {
            // update testcase / set versionId
            if (ServiceRegistry.getUserGroupDao().reaffectTestCaseContent(
                    "" + testcaseId,
                    "" + versionId) < 0) {
                // The test case is pointed at the new version id; only when that also succeeds
                // does the change get logged.
                CUtils.showErrorMessage(this.panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else success = true;
        }

        if (success) {
            // Log event
            Calendar now = Calendar.getInstance();
            ServiceRegistry.getUserGroupDao().insertChange(
                    "7",
                    "" + testcaseId,
                    CCalendarUtils.calendarToString(now),
                    "" + AppContext.currentUserId,
                    "50",
                    "");

            // This local panel hides the inherited panel field inside this block.
            EditorTabsPanel panel = (EditorTabsPanel) this.getNodePanel();
            panel.refreshRevisions();   // add the new version in the revisions panel

            // The changes list is refreshed only for users holding right 103.
            if(AppContext.hasRight(103)) {
                panel.refreshChanges();
            }
        }
    }
}
