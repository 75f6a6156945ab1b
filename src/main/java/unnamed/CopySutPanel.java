/*
 * Dialog panel that copies the current SUT node under a folder the user picks from a copy of the
 * SUT tree. The constructor clones the SUT tree, registers its nodes into two lookup tables, and
 * shows it in a SutTreePanel filtered by depth. It then preselects and expands to the parent of
 * the inherited treeNode. onSubmit imports the node with ProjectTreeImporter, reloads the main SUT
 * tree and selects the new node there. Submit and cancel both empty the panels through onOpen and
 * then close the dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CopySutPanel extends BaseNodePanel implements AppConstants, TreeView {

    private final ControlBar buttonBar;
    private final SutTreePanel treePanel;

    public CopySutPanel(SutViewPanel sut) {
        super(sut.getModel());
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        treePanel = new SutTreePanel(this);

        Vector nodeDepthFilter = new Vector();
        nodeDepthFilter.add(Short.valueOf((short) 3));
        // The picker works on the tree returned by cloneTree, not on AppContext.getSutRoot()
        // itself, and registerAll fills the two tables that initTree receives.
        SearchTreeNode clonedRoot = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable nodeTable = new Hashtable();
        Hashtable subNodeTable = new Hashtable();
        BaseTreePanel.registerAll(clonedRoot, nodeTable, subNodeTable);
        treePanel.initTree((short) 4, nodeDepthFilter, clonedRoot, nodeTable, subNodeTable);

        // Looks up the parent of the node being copied in the cloned tree by its unique id, so the
        // dialog opens on the folder that currently holds it; treeNode must have a parent here.
        String currentSutAncestorKey = ((TreeNodeData) ((SearchTreeNode) treeNode.getParent()).getUserObject()).getUniqueId();
        SearchTreeNode currentSutAncestorNode = treePanel.getNodeByKey(currentSutAncestorKey);
        // If the parent is absent from the clone, getNodeByKey gives nothing usable and these
        // calls throw; the exception is only traced, and the dialog opens with no preselected
        // node.
        try {
            ((SutNodeData) currentSutAncestorNode.getUserObject()).setChoiceState(true);
            treePanel.setChosenNode(currentSutAncestorNode);
            treePanel.expandToNode(currentSutAncestorNode);
        } catch (Exception ex) {
            CTraceUtils.trace((short) 2, true, "[panel cpy sut ]  ", "object not visible with current access rights");
        }

        // build the generic panel
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(treePanel.getPanel(), "Center");
        corePanel.add(buttonBar.getButtonPanel(), "South");
    }

    @Override
    public void onOpen() {
        // clear up all components
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ", "disposing all internal components of CPanel_CopySut...");
        // Empties the tree and button panels; onDeactivate and onSubmit both call this before the
        // dialog is closed.
        treePanel.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        // disposing all internal panels
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ", "cancel pressed");
        // Cancel clears the panels first, then closes the dialog, the same order that onSubmit
        // ends with.
        this.onOpen();
        ActionHandler.disposeCopySutDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ", "submit pressed");

        // determine if any new category item has been selected
        SearchTreeNode sutNode = treePanel.getChosenNode();
        // With no chosen node, an error message is shown and the method returns early, so the
        // dialog stays open for another choice.
        if (sutNode == null) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.suts"), 0);
            return;
        }
        TreeNodeData sut = ((TreeNodeData) sutNode.getUserObject());
        // A chosen node whose id is 0 is not imported; this is only traced, and the dialog is
        // still cleared and closed below.
        if (sut.getId() != 0) {
            // import the SUT
            DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);
            int sutId = ProjectTreeImporter.importSut(this, treeNode, sut, true);
            DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);
            // A positive id means the import succeeded; the main tree is reloaded first so that
            // the new node is present in AppContext.getSutNodes().
            if (sutId > 0) {
                // refresh the whole tree (sync with other nodes)
                AppContext.mainFrame.reloadSutTree();
                // select the imported node in the tree
                SearchTreeNode copiedSutNode = (SearchTreeNode) AppContext.getSutNodes().get(TreeNodeData.uniqueIdOf((short) 11, sutId));
                // The lookup key is built from type code 11 and the new id, and the selection is
                // skipped when the reloaded tree has no such node.
                if (copiedSutNode != null) {
                    TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getSutTree().getTree(), copiedSutNode);
                }
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel cpy sut ]  ", "chosen node is not a valid target");
        }

        // disposing all internal panels
        onOpen();

        // return to the main panel
        ActionHandler.disposeCopySutDialog();
    }

    /**
     * Ignores its argument; the panel always reports itself as not editable.
     */
    @Override
    public void setEditable(boolean isEditable) {
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public ControlBar getButtonPanel() {
        return buttonBar;
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

}
