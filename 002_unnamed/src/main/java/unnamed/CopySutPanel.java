/*
 * Shows a panel holding a tree of SUTs, from which the user picks a target, and then imports the
 * current item's node into that target. The constructor builds a SutTreePanel from a cloned copy
 * of the application's root tree. It preselects the node that matches the parent of the inherited
 * node, when one is found, and places the tree above a button bar. Cancel and a completed submit
 * both clear the components and close the dialog through DialogActions.disposeCopySut. A submit
 * with nothing chosen leaves the panel open. The class also acts as the TreeProvider whose model
 * is the tree panel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class controls the pop up panel allowing to copy a SUT into a chosen folder.
 */
public class CopySutPanel extends BasePanel2
        implements TreeProvider, AppConstants {

    private final ControlBar buttonBar;
    private final SutTreePanel treePanel;

    /**
     * Creates a new instance of CPanel_CopySut.
     * 
     * @param containerPanel the item panel on which this one must be based.
     */
    public CopySutPanel(ItemDetailsPanel6 containerPanel) {
        super(containerPanel.getContext());
        
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        treePanel = new SutTreePanel(this);

        Vector rootSuts = new Vector();
        rootSuts.add(Short.valueOf((short) 3));

        FilterableTreeNode tree = NodeTree.cloneTree((short) 2, AppContext.getRootNode());
        Hashtable nodeTable = new Hashtable();
        Hashtable nodesByKey = new Hashtable();
        // Fills both tables from the cloned tree; buildTree receives them along with the tree, and
        // getNodeByKey below searches the result.
        NodeTree.indexNodes(tree, nodeTable, nodesByKey);

        treePanel.buildTree((short) 4, rootSuts, tree, nodeTable, nodesByKey);

        // The source SUT is the user object of the inherited node's parent, and its unique id is
        // the key used to find the matching node in the tree panel.
        TestNode sut = (TestNode)((FilterableTreeNode)node.getParent()).getUserObject();
        String uniqueId = sut.getUniqueId();
        FilterableTreeNode sutNode = treePanel.getNodeByKey(uniqueId);

        // If no node matches that key, sutNode is null and getUserObject throws. The catch logs
        // this as an access-rights case, and the panel is still built with nothing preselected.
        try {
            SutNodeData sourceData = (SutNodeData)sutNode.getUserObject();
            sourceData.setSelectable(true);
            treePanel.setChosenNode(sutNode);
            treePanel.expandToNode(sutNode);
        } catch(Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy sut ]  ", "object not visible with current access rights");
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Clean all the used components of this panel.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ",
            "disposing all internal components of CPanel_CopySut...");
        
        // Only empties the two child panels; the outer panel and its layout are left as they are.
        treePanel.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Action performed when the cancel button is pressed.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCopySut();
    }

    /**
     * Validates the folder selection.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy sut ]  ", "submit pressed");
        
        FilterableTreeNode chosenNode = treePanel.getChosenNode();
        
        // With no choice made, shows the error and returns without closing, so the user can pick a
        // folder and submit again.
        if (chosenNode == null) {
            CUtils.showErrorMessage(panel,
                    AppContext.translations.getTerm("error.title.Missing_selection"),
                    AppContext.translations.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translations.getTerm("error.resolution._Select_item", "element.a_folder", "element.suts"), 0);
            return;
        }
        
        TestNode sut = (TestNode)chosenNode.getUserObject();
        
        // An id of 0 marks a node that cannot receive the copy; this case is only traced, and the
        // dialog still closes below.
        if (sut.getId() != 0) {
            // The blocking import call is bracketed by this call and its matching false call on
            // the same panel.
            ConnectionSetup.setWindowVisibleWithCursor(true, panel);
            
            // Imports the inherited node under the chosen SUT; a positive return is the id of the
            // new copy, and anything else skips the selection step.
            int copiedTestNodeId = TreeImporter.importSut(this, node, sut, true);
            
            ConnectionSetup.setWindowVisibleWithCursor(false, panel);
            
            if (copiedTestNodeId > 0) {
                // Refreshes the main window before the lookup, so the lookup can include the new
                // node; if the key is still absent, no node is selected.
                AppContext.mainWindow.refresh();

                // Allow to select easily the newly imported SUT.
                String uniqueId = TestNode.uniqueIdOf((short) 11, copiedTestNodeId);
                FilterableTreeNode targetNode = (FilterableTreeNode)AppContext.getNodeLookup().get(uniqueId);

                if (targetNode != null)
                    ThreadUtils.invokeSelectNode(AppContext.mainWindow.getTreeProvider().getModel(), targetNode);
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel cpy sut ]  ", "chosen node is not a valid target");
        }

        disposeComponents();
        DialogActions.disposeCopySut();
    }

    @Override
    public NodeTree getModel() {
        return treePanel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
