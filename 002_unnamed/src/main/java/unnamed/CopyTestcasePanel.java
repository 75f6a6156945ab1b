package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 *  Provides a GUI for copy testcase action
 */
public class CopyTestcasePanel extends BasePanel2 implements TreeProvider, AppConstants {
    // data members

    private final ControlBar buttonPanel;
    private PanelProvider editor;
    private final short editorType;
    private StepTreeFactory testcaseEditor;
    private final int parentId;

	/**
     *  Constructor for the CopyTestcasePanel object
     *
     *@param  parent  the panel holding the tree node
     */
    public CopyTestcasePanel(TestCaseDetailsPanel parent) {
        super(parent.getTreeNode());
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
        // parentId is the id of the test case held by the selected node. It is used both to build
        // the editor and to copy.
        this.parentId = (((TestNode) node.getUserObject()).getId());

        // look for testcaseType
        String xml = ServiceLocator.getDatabaseService().getTestcaseProcedureXml("" + parentId);
        // The type comes back as a string. A non-numeric value throws NumberFormatException.
        editorType = Short.parseShort(ServiceLocator.getDatabaseService().getTestcaseType("" + parentId));

        editor = null;

        // The grid editor is used only for type 2 when the custom setting exists; any value of the
        // setting enables it.
        if ((editorType == 2)
                && (AppContext.customSettings.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null)) {
            // testcaseEditor stays null on this path. getModel() then returns null, and
            // disposeComponents skips clearing the tree.
            editor = new ProcedureStepEditorPanel(parent, xml, false);

            ((ProcedureStepEditorPanel) editor).getToolbar().getAddButton().setEnabled(true);
            ((ProcedureStepEditorPanel) editor).getToolbar().getDeleteButton().setEnabled(true);
            // The 500 x 500 preferred size is applied only to the grid editor.
            editor.getPanel2().setPreferredSize(new Dimension(500, 500));
        } else {
            editor = new ProcedureEditorPanel(parent, xml, false);
            testcaseEditor = (StepTreeFactory) ((ProcedureEditorPanel) editor).getModel();
        }

        this.panel = new JPanel(new java.awt.BorderLayout());
        this.panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.panel.add(editor.getPanel2(), java.awt.BorderLayout.CENTER);
        this.panel.add(buttonPanel.getButtonPanel(), java.awt.BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ", "disposing all internal components of CPanel_CopyTestcase...");
        if (testcaseEditor != null) {
            testcaseEditor.getTree().removeAll();
        }

        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
	public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCopyTestcase();
    }

    @Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ", "submit pressed");

        // The copy source id is read from "object/@id" of the test case XML, which is fetched
        // again from the database by parentId.
        TreeImporter.importTestCase(this, com.zenrano.xcommon.CXmlDocumentFactory.getNodeIntegerValueFromXPath(
                (com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestcaseXml("" + parentId)).getFirstChild()), "object/@id"), node, true);
        // The test tree and the selection details are refreshed after the import, before the
        // dialog closes.
        AppContext.treeManager.refreshTestTree();
        AppContext.treeManager.refreshSelectionDetails();

        // end dialog
        disposeComponents();
        DialogActions.disposeCopyTestcase();
    }

    // TreeProvider-related functions

    @Override
    public void setSelectable(boolean isSelectable) {
    }

    /**
     *  Returns the model attribute of the CopyTestcasePanel object
     *
     *@return    The model value
     */
    @Override
    public NodeTree getModel() {
        // This is null when the grid editor is in use.
        return this.testcaseEditor;
    }

    /**
     *  Returns the singleSelection attribute of the CopyTestcasePanel object
     *
     *@return    The singleSelection value
     */
    @Override
    public boolean isSingleSelection() {
        return false;
    }

    /**
     *  Returns the buttonPanel attribute of the CopyTestcasePanel object
     *
     *@return    The buttonPanel value
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    /**
     *  Returns the editor attribute of the CopyTestcasePanel object
     *
     *@return    The editor value
     */
    public PanelProvider getEditor() {
        return editor;
    }
}
