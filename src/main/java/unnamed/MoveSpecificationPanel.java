package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to move the selected specifications into a single destination folder.
 */
public class MoveSpecificationPanel extends BaseNodePanel implements AppConstants, TreeView {
    private final ControlBar buttonPanel;
    private final SpecTreePanel folderTree;
    private final SpecificationNodeData destinationFolder;
    /**
     * selectedIds and selectedNames are parallel: index i of each refers to the same
     * specification.
     */
    private final Vector        selectedIds;    // element ids of moved specifications
    private final Vector        selectedNames;
    
    /**
     * Constructor: sets up the dialog box.
     */
    public MoveSpecificationPanel(SpecificationTabsPanel owner) {
        super(owner.getModel());
        // This is the panel's own tree node, not the folder chosen at submit.
        destinationFolder = (SpecificationNodeData) treeNode.getUserObject();
        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        // The selection is read once here; later changes in the main tree do not affect this
        // dialog.
        Vector selectedNodes = AppContext.mainFrame.getSpecificationTree().getTree().getSelectedNodes();
        
        // store additional details about the moved nodes (array is SearchTreeNode)
        selectedIds   = new Vector();
        selectedNames = new Vector();
        for (int i = 0; i < selectedNodes.size(); i++) {
            SpecificationNodeData element = (SpecificationNodeData) ((SearchTreeNode) selectedNodes.get(i)).getUserObject();
            // Only nodes of type 5 are kept; other selected nodes are silently left out of the
            // move.
            if (element.getType() == 5) {
                selectedIds.add(""+element.getId());
                selectedNames.add(""+element.getName());
            }
        }
        JLabel title = new JLabel(
                "<html><body>"+
                AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.specifications", "element.folder")+".<br><br/>"+
                AppContext.translator.getTerm("label._about_to_be_moved", "element.Specifications")+":<br/>"+
                TreeNodeData.formatUniqueIds(selectedIds, (short) 5)+"<br/><br/>"+
                AppContext.translator.getTerm("label.Please_select_a_destination_folder")+":<br/>"+
                "</body></html>");
        title.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        title.setBorder(AppContext.panelBorder);
        folderTree = new SpecTreePanel(this);
        // node types allowed in the tree
        Vector validTypes = new Vector();
        // Only type 3 nodes are valid in the captive tree; submit builds the lookup key with the
        // same type.
        validTypes.add(Short.valueOf((short) 3));
        SearchTreeNode  startingPoint = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
        // Fresh index tables belong to this dialog's tree and are filled by registerAll before the
        // tree is built.
        Hashtable       nodeIndex = new Hashtable();
        Hashtable       subitemIndex = new Hashtable();
        BaseTreePanel.registerAll(startingPoint, nodeIndex, subitemIndex);
        folderTree.buildTreeFrom((short) 2, validTypes, startingPoint, nodeIndex, subitemIndex);
        // now show the initially selected node
        ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        corePanel.add(title, BorderLayout.NORTH);
        corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Disposes all internal components of the dialog.
     */
    @Override
    public void onOpen() {
        // Used as the cleanup step by both cancel and submit; it empties the tree and button
        // panels before the dialog is disposed.
        CTraceUtils.trace((short)3, true, "[panel mov spec]  ", "disposing all internal components of CPanel_MoveSpecification...");
        folderTree.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }
    
    /**
     * Callback for the cancel button.
     */
    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short)3, true, "[panel mov spec]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeMoveSpecificationDialog();
    }
    
    /**
     * Callback for the submit button.
     */
    @Override
    public void onSubmit() {
        CTraceUtils.trace((short)3, true, "[panel mov spec]  ", "submit pressed");
        boolean        done         = false;
        SearchTreeNode chosenFolder = folderTree.getChosenNode();

        // With no folder chosen, an error is shown and the dialog stays open. Every other path
        // below closes it.
        if (chosenFolder != null) {
            SpecificationNodeData folder = (SpecificationNodeData) chosenFolder.getUserObject();
            int        targetId   = folder.getId();
            String     targetName = folder.getName();
            Vector      impossibles = new Vector();
            Vector      failures    = new Vector();

            // An id of 0 is treated as no valid folder.
            if (targetId != 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    // check whether the name already exists in the target folder
                    if (ServiceRegistry.getUserDao().countRows("table_spec", "specification_name", (String) selectedNames.get(i), "folder_id", targetId+"") > 0) {
                        impossibles.add(selectedIds.get(i));
                    } else if (ServiceRegistry.getRoleDao().moveSpecificationToFolder((String)selectedIds.get(i), targetId+"") >= 0) {
                        Calendar now = Calendar.getInstance();
                        // The entry is recorded against the moved specification's id, with the chosen
                        // folder's name as detail.
                        ServiceRegistry.getUserGroupDao().insertChange("5", (String) selectedIds.get(i),
                                                            CCalendarUtils.calendarToString(now), AppContext.currentUserId+"",
                                                            "90", targetName);
                    } else {
                        failures.add(selectedIds.get(i));
                    }
                }
                AppContext.mainFrame.reloadSpecificationTree();
                // expand the new folder
                String key = TreeNodeData.uniqueIdOf((short) 3, targetId); 
                // Looks up the chosen folder in the application-wide node index to expand it in
                // the main tree.
                SearchTreeNode item = (SearchTreeNode) AppContext.getSpecificationNodes().get(key);
                AppContext.mainFrame.getSpecificationTree().getTree().expandNode(item);
                // show errors if relevant
                if (impossibles.size() > 0) {
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Operation_impossible"),
                        AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_specifications", TreeNodeData.formatUniqueIds(impossibles, (short) 5)),
                        AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.specifications"), 2);
                }
                if (failures.size() > 0) {
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                }   
            } else {
                // raise an error if no valid folder is selected
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.specifications"), 0);
            }
            
            // clean up dialog
            onOpen();
            ActionHandler.disposeMoveSpecificationDialog();
            return;
        }

        // raise an error if there isn't a node selected
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
            AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
            AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.specifications"), 0);
    }

    /**
     * Returns a reference to the tree object used to build the captive tree.
     * @return  reference to the tree
     */
    @Override
    public BaseTreePanel getTree() {
        return folderTree;
    }

    /**
     * Returns whether the leaves in the tree are editable in place.
     * (API stub only)
     * @return  true if they are editable, false if not
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Enables or disables the possibility to edit in place all the tree leaves.
     * (API stub only)
     * @param flag  true for edit allowed, false for no edit allowed
     */
    @Override
    public void setEditable(boolean flag) {
    }

    /**
     * Returns the control bar of this panel.
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }
}
