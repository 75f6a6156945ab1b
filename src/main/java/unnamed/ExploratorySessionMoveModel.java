/*
 * Builds a move dialog panel for the exploratory sessions selected in the main campaign tree and
 * moves them into one chosen folder. The constructor collects ids and names of the selected
 * type-35 nodes, lists them in a label above a folder tree built from the campaign root, and adds
 * a control bar. onSubmit moves each session that has no same-named session in the target folder,
 * reloads the main campaign tree, expands the folder, and reports skipped and failed ids. Cancel
 * (onDeactivate) and submit both empty the child panels through onOpen and dispose the dialog
 * through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExploratorySessionMoveModel extends BaseNodePanel implements AppConstants, TreeView {
    private final ControlBar buttonPanel;
    private final CampaignTreePanel folderTree;
    @SuppressWarnings("unused")
    private final CampaignNode selectedData;
    /**
     * Parallel to sessionNames: entry i of both belongs to the same session, and onSubmit relies
     * on that pairing.
     */
    private final Vector sessionIds;
    private final Vector sessionNames;
    
    public ExploratorySessionMoveModel (final ExploratorySessionTabsPanel selectedPanel) {
        super(selectedPanel.getModel());
        selectedData = (CampaignNode) treeNode.getUserObject();
        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        final BaseTreePanel campaignsTree = AppContext.mainFrame.getCampaignTree().getTree();
        // Selection is read once, here; later changes in the main campaign tree do not change
        // which sessions are moved.
        final Vector explSessionNodes = campaignsTree.getSelectedNodes();
        sessionIds = new Vector();
        sessionNames = new Vector();
        SearchTreeNode sessionNode;
        CampaignNode sessionData;
        // Nodes of any type other than 35 are skipped silently; if none qualify, both vectors stay
        // empty and onSubmit moves nothing but still reloads the tree.
        for (int i = 0; i < explSessionNodes.size(); i++) {
            sessionNode = (SearchTreeNode) explSessionNodes.get(i);
            sessionData = (CampaignNode) sessionNode.getUserObject();
            if (sessionData.getType() == 35) {
                // Ids are kept as strings because the DAO calls in onSubmit take string arguments.
                sessionIds.add("" + sessionData.getId());
                sessionNames.add("" + sessionData.getName());
            }
        }
        final JLabel infoLabel = new JLabel(
                "<html><body>"
                + AppContext.translator.getTerm(
                        "label._Move_multiple_items_into_a_single_container", "element.exploratory_sessions", "element.folder")
                + ".<br><br/>"
                + AppContext.translator.getTerm(
                        "label._about_to_be_moved", "element.Exploratory_sessions")
                + ":<br/>"
                + TreeNodeData.formatUniqueIds(sessionIds, (short) 35)
                + "<br/><br/>"
                + AppContext.translator.getTerm(
                        "label.Please_select_a_destination_folder")
                + ":<br/>"
                + "</body></html>");
        infoLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        infoLabel.setBorder(AppContext.labelBorder);
        
        folderTree = new CampaignTreePanel(this);
        // Holds only type 3, the same type onSubmit uses to build the folder's unique id after the
        // move.
        final Vector typesList = new Vector();
        typesList.add(Short.valueOf((short) 3));
        final SearchTreeNode tempRootNode = BaseTreePanel.cloneTree((short) 8, AppContext.getCampaignRoot());
        final Hashtable allObjects = new Hashtable();
        final Hashtable allNodes = new Hashtable();
        // Fills the fresh allObjects and allNodes tables from the cloned root;
        // buildTreeWithSelection gets these, not the main frame's maps.
        BaseTreePanel.registerAll(tempRootNode, allObjects, allNodes);
        folderTree.buildTreeWithSelection((short) 5, typesList, tempRootNode, allObjects, allNodes);
        // Opens the folder tree at treeNode, the node this panel was built for.
        ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);
        
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(infoLabel, BorderLayout.NORTH);
        corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    public ControlBar getButtonPanel () {
        return buttonPanel;
    }
    
    @Override
    public BaseTreePanel getTree () {
        return folderTree;
    }
    
    @Override
    public void onOpen () {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "disposing all internal components of CPanel_MoveCampaign...");
        // Removes every child from the folder tree panel and the button bar; cancel and submit
        // both call this before disposing the dialog.
        folderTree.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }
    
    @Override
    public void onDeactivate () {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeMoveExploratorySessionDialog();
    }
    
    @Override
    public void onSubmit () {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "submit pressed");
        final Vector duplicatePrimaryKeys = new Vector();
        final Vector failedPrimaryKeys = new Vector();
        int failedCounter = 0;
        String sql = "";
        // A null selection shows the missing-folder error and returns with the dialog still open.
        final SearchTreeNode selectedNode = folderTree.getSelectedNode();
        if (selectedNode != null) {
            final CampaignNode selectedData2 = (CampaignNode) selectedNode.getUserObject();
            final int selectedFolderId = selectedData2.getId();
            final String selectedFolderName = selectedData2.getName();
            // A folder id of 0 counts as no folder: the same error is shown, but unlike the null
            // case the dialog is then closed.
            if (selectedFolderId != 0) {
// collect possible problems sql-wise.
                for (int i = 0; i < sessionIds.size(); i++) {
                    // A session counts as a duplicate when table_expl already has a row with the
                    // same expl_name in that folder; otherwise it is moved, and a negative result
                    // marks it failed. Sessions are handled one by one, so earlier moves stay in
                    // place when a later one fails.
                    if (ServiceRegistry.getUserDao().countRows("table_expl", "expl_name", (String) sessionNames.get(i), "folder_id", "" + selectedFolderId) > 0) {
                        duplicatePrimaryKeys.add(sessionIds.get(i));
                    } else {
                        if (ServiceRegistry.getRoleDao().moveExploratorySessionToFolder((String) sessionIds.get(i), "" + selectedFolderId) < 0) {
                            failedPrimaryKeys.add(sessionIds.get(i));
                        }
                    }
                }
                // The folder node is looked up only after the reload, in the map
                // AppContext.getCampaignNodes returns.
                AppContext.mainFrame.reloadCampaignTree();
                final String folderUniqueId = TreeNodeData.uniqueIdOf((short) 3, selectedFolderId);
                final SearchTreeNode folderNode = (SearchTreeNode) AppContext.getCampaignNodes().get(folderUniqueId);
                final BaseTreePanel corporateStructureTree = AppContext.mainFrame.getCampaignTree().getTree();
                corporateStructureTree.expandNode(folderNode);
                // Example: moving ids 4, 5 and 6 where 5's name already exists in the folder and
                // 6's move returns -1 moves only 4, then shows a warning listing 5 and a separate
                // SQL error dialog.
                if (duplicatePrimaryKeys.size() > 0) {
                    CUtils.showErrorMessage(corePanel,
                            AppContext.translator.getTerm("error.title.Operation_impossible"),
                            AppContext.translator.getTerm("error.content._Following_items_not_moved_name",
                                    "element.some_exploratory_sessions", TreeNodeData.formatUniqueIds(duplicatePrimaryKeys, (short) 35)),
                            AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.exploratory_sessions"),
                            JOptionPane.WARNING_MESSAGE);
                }
                if (failedPrimaryKeys.size() > 0) {
                    CUtils.showErrorMessage(corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                CUtils.showErrorMessage(corePanel,
                        AppContext.translator.getTerm("error.title.Missing_selection"),
                        AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                        AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.exploratory_sessions"),
                        JOptionPane.ERROR_MESSAGE);
            }
            onOpen();
            ActionHandler.disposeMoveExploratorySessionDialog();
        } else {
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.exploratory_sessions"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    @Override
    public boolean isEditable () {
        // Always reports non-editable; setEditable below ignores its argument.
        return false;
    }
    
    @Override
    public void setEditable (final boolean editable) {
// override, but do nothing
    }
}
