/*
 * Lets the user move the campaigns currently selected in the main campaign tree into one folder
 * picked from a separate folder tree. The constructor captures the selection once, keeping only
 * type 8 nodes in parallel vectors of ids and names, and builds the folder tree with its own
 * lookup tables. onSubmit moves each captured campaign through the role DAO and skips those whose
 * name already exists in the destination. It then reloads the main tree, expands the destination
 * folder and reports skipped and failed campaigns. Cancel and a completed move both clear the
 * panels through onOpen before closing.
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
import javax.swing.JPanel;

/**
 * Dialog box displayed to choose the destination folder of the campaigns to move.
 */
public class MoveCampaignPanel extends BaseNodePanel
        implements AppConstants, TreeView {

    //------
    // data
    //------

    /** Buttons area of this dialog. */
    private final ControlBar buttons;

    /** Simple tree displaying folders. */
    private final CampaignTreePanel folderTree;

    /** The campaign node to which this panel applies. */
    private final CampaignNode node = (CampaignNode)treeNode.getUserObject();

    /**
     * Campaign ids as strings, index-aligned with itemNames and filled once in the constructor.
     */
    private final Vector itemIds;

    /**
     * Campaign names at the same index as their id in itemIds; used for the duplicate-name check.
     */
    private final Vector itemNames;

    //--------------
    // constructors
    //--------------

    /**
     * Construct the details panel associated with an internal frame.
     * @param p_model The parent item details panel
     */
    public MoveCampaignPanel(CampaignViewPanel p_model) {

        super(p_model.getModel());

        // panel layout
        long buttonSet = 0L + 1L + 2L;
        buttons = new ControlBar(buttonSet, this);

        // get all selected campaigns
        Vector treeNodes = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
        // The selection is read only here, so changing the main tree selection while the dialog is
        // open does not change what gets moved.
        itemIds = new Vector();
        itemNames = new Vector();
        for (int itemNode=0; itemNode < treeNodes.size(); itemNode++) {
            // Every selected node must hold a CampaignNode, since the cast comes before the type
            // test.
            CampaignNode campaign = (CampaignNode)((SearchTreeNode)treeNodes.get(itemNode)).getUserObject();
            if (campaign.getType() == 8) {
                // Stored as text, for example id 42 as "42", because onSubmit casts these entries
                // back to String for the DAO calls.
                itemIds.add("" + campaign.getId());
                itemNames.add("" + campaign.getName());
            }
        }

        // bulk move caption
        JLabel bulkLabel = new JLabel(
                "<html><body>"
                + AppContext.translator.getTerm(
                        "label._Move_multiple_items_into_a_single_container",
                        "element.campaigns",
                        "element.folder")
                + ".<br><br/>"
                + AppContext.translator.getTerm("label._about_to_be_moved", "element.Campaigns")
                + ":<br/>"
                + TreeNodeData.formatUniqueIds(itemIds, (short) 8)
                + "<br/><br/>"
                + AppContext.translator.getTerm(
                        "label.Please_select_a_destination_folder")
                + ":<br/>"
                + "</body></html>");
        bulkLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        bulkLabel.setBorder(AppContext.labelBorder);

        // simple tree displaying destination folders
        folderTree = new CampaignTreePanel(this);
        Vector specifics = new Vector();
        // Type 3 is the folder type here; onSubmit builds the chosen folder's lookup key with the
        // same type.
        specifics.add((short) 3);
        SearchTreeNode root =
            BaseTreePanel.cloneTree((short) 8, AppContext.getCampaignRoot());

        // Fresh tables filled by registerAll from the root built above, so the folder tree's
        // lookups do not use AppContext.getCampaignNodes().
        Hashtable lookup = new Hashtable();
        Hashtable names = new Hashtable();
        BaseTreePanel.registerAll(root, lookup, names);

        folderTree.buildTreeWithSelection((short)5, specifics, root, lookup, names);
        ProjectTreeImporter.makeNodeVisible(folderTree, treeNode);

        // panel layout
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(bulkLabel, BorderLayout.NORTH);
        // Caption on top, folder tree in the center taking the remaining space, buttons at the
        // bottom.
        corePanel.add(folderTree.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    //---------
    // actions
    //---------

    /**
     * Dispose UI based objects.
     */
    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "disposing all internal components of CPanel_MoveCampaign...");
        // Empties the folder tree and button panels; called before every close, from cancel and
        // from a completed move.
        folderTree.getPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    /**
     * Cancel pressed : remove this frame.
     */
    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeMoveCampaignDialog();
    }

    /**
     * Submit changes and remove this panel.
     */
    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel mov camp]  ", "submit pressed");

        Vector renamed = new Vector();
        Vector failed = new Vector();

        int rowsInserted = 0;

        String response = "";

        // Null when the user has not picked a folder; handled by the error at the end, which
        // leaves the dialog open.
        SearchTreeNode chosenNode = folderTree.getChosenNode();
        if (chosenNode != null) {

            CampaignNode campaignNode =
                (CampaignNode)chosenNode.getUserObject();
            // Id 0 is the root. Choosing it shows an error and the dialog stays open.
            int newFolderId = campaignNode.getId();
            String folderName = campaignNode.getName();

            // check whether selected folder is not root
            if (newFolderId != 0) {

                // Each campaign is handled on its own, so one failure does not stop the others.
                // Example: moving A and B into folder 7, which already holds a campaign named A,
                // puts A in renamed and moves B.
                for (int campaign=0; campaign < itemIds.size(); campaign++) {

                    // a campaign whose name already exists in the destination folder is not moved
                    if (ServiceRegistry.getUserDao()
                            .countRows(
                                    "table_camp",
                                    "campaign_name",
                                    (String)itemNames.get(campaign),
                                    "folder_id",
                                    "" + newFolderId) > 0) {
                        renamed.add(itemIds.get(campaign));
                    }
                    else if (ServiceRegistry.getRoleDao()
                            .moveCampaignToFolder(
                                    (String)itemIds.get(campaign),
                                    "" + newFolderId) < 0) {
                        // Only a negative result counts as failure; zero or positive results count
                        // as moved.
                        failed.add(itemIds.get(campaign));
                    }
                }

                // refresh main window
                AppContext.mainFrame.reloadCampaignTree();

                // Built after the reload, so the key is looked up in the rebuilt campaign node
                // table; type 3 matches the folder type used for the dialog tree.
                String lookup1 =
                    TreeNodeData.uniqueIdOf((short) 3, newFolderId);
                SearchTreeNode folderNode =
                    (SearchTreeNode)AppContext.getCampaignNodes().get(lookup1);
                AppContext.mainFrame.getCampaignTree().getTree().expandNode(folderNode);

                // Both reports may show one after the other; neither stops the dialog from closing
                // afterwards.
                if (renamed.size() > 0) {
                    CUtils.showErrorMessage(
                            corePanel,
                            AppContext.translator.getTerm("error.title.Operation_impossible"),
                            AppContext.translator.getTerm(
                                    "error.content._Following_items_not_moved_name",
                                    "element.some_campaigns",
                                    TreeNodeData.formatUniqueIds(renamed, (short) 8)),
                            AppContext.translator.getTerm(
                                    "error.resolution._Rename_and_move",
                                    "element.campaigns"),
                            2);
                }
                if (failed.size() > 0) {
                    // Failed campaigns are not listed; one generic SQL error is shown however many
                    // failed.
                    CUtils.showErrorMessage(
                            corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                }
            }
            else {
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Missing_selection"),
                        AppContext.translator.getTerm(
                                "error.content._Missing_selection",
                                "element.folder"),
                        AppContext.translator.getTerm(
                                "error.resolution._Select_item",
                                "element.a_folder",
                                "element.campaigns"),
                        0);
                // Returning skips the close below, keeping the dialog open so another folder can
                // be chosen.
                return;
            }
            // Reached only for a valid folder, so the dialog closes after a move.
            onOpen();
            ActionHandler.disposeMoveCampaignDialog();
        }
        else {
            // No folder chosen: same message as choosing the root, and the dialog stays open
            // because the close is only reached in the branch above.
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm(
                            "error.content._Missing_selection",
                            "element.folder"),
                    AppContext.translator.getTerm(
                            "error.resolution._Select_item",
                            "element.a_folder",
                            "element.campaigns"),
                    0);
        }

    }

    //-----------------
    // implementations
    //-----------------

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Ignored, so isEditable keeps returning false.
     */
    @Override
    public void setEditable(boolean p_editable) {
    }

    //----------
    // getters
    //----------

    /**
     * Panel button bar at the bottom of the details tabbed pane.
     */
    public ControlBar getButtons() {
        return buttons;
    }

    /**
     * @see TreeView#getTree()
     */
    @Override
    public BaseTreePanel getTree() {
        // TreeView callers get the dialog's folder tree, not the main campaign tree.
        return folderTree;
    }
}
