/*
 * Builds a dialog panel that shows a stored test procedure for the selected tree node and, on
 * submit, imports that testcase under the node and reloads the test and dashboard trees. The
 * constructor loads the procedure text and its type by the node id, picks a grid editor or a tree
 * editor, and places the editor above a button bar. Cancel and submit both clear the inner
 * components through onOpen and then close the dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CopyTestcasePanel extends BaseNodePanel implements AppConstants, TreeView {

    private final short testType;
    private final ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);
    private TitledPanel editor;

    private StepTreeBuilder innerPanel;

    /**
     * Field initializers run after the superclass constructor, so treeNode must already be set
     * there; the id is then ready for the constructor body.
     */
    private final int objectId = ((TreeNodeData) treeNode.getUserObject()).getId();

    public CopyTestcasePanel(EditorTabsPanel parent) {
        super( parent.getModel());
        String params = ServiceRegistry.getUserDao().getProcedure("" + objectId);

        // The type text must parse as a short, or the constructor throws NumberFormatException.
        testType = Short.parseShort(ServiceRegistry.getUserDao().getProcedureType("" + objectId));

        editor = null;
        // The grid editor is used only for type 2 when the grid-editor license key has an entry;
        // in that branch innerPanel stays null, so getTree returns null and onOpen skips the tree.
        if (testType == 2 && AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null) {
            editor = new ProcedureEditorPanel(parent, params, false);
            ((ProcedureEditorPanel) editor).getStepToolbar().stepInsertBeforeButton.setEnabled(true);
            ((ProcedureEditorPanel) editor).getStepToolbar().stepInsertAfterButton.setEnabled(true);
            editor.getPanel().setPreferredSize(new Dimension(500, 500));
        } else {
            editor = new TestcaseProcedurePanel(parent, params, false);
            innerPanel = (StepTreeBuilder) ((TestcaseProcedurePanel) editor).getTree();
        }

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(editor.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ",
                "disposing all internal components of CPanel_CopyTestcase...");
        if (innerPanel != null) {
            innerPanel.getPanel().removeAll();
        }
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeCopyTestcaseDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy tc  ]  ", "submit pressed");
        // The testcase XML is fetched by the node id and parsed, and the id read from "object/@id"
        // on its first child is imported under treeNode before both trees are reloaded, so the
        // reloaded trees include the copy.
        ProjectTreeImporter.importTestCase(this,
                CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory
                        .createXMLDoc(ServiceRegistry.getUserDao().getTestcaseXml("" + objectId)).getFirstChild(),
                        "object/@id"),
                treeNode, true);
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadDashboardTree();

        onOpen();
        ActionHandler.disposeCopyTestcaseDialog();
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public BaseTreePanel getTree() {
        return innerPanel;
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

    public TitledPanel getEditor() {
        return editor;
    }

}
