/*
 * Dialog for moving the exploratory sessions selected in the main tree into one folder chosen from
 * a separate folder tree. The constructor collects the selected nodes of type 35, lists them in an
 * HTML label and builds a CampaignTreePanel from a cloned folder root. submit checks each session
 * against the chosen folder and moves it through the report service. Sessions held back by a name
 * clash and sessions whose move failed are gathered in two lists and reported in separate error
 * messages, after the main tree has been refreshed and the destination folder reselected.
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

public class MoveSessionsPanel extends BasePanel2 implements TreeProvider, AppConstants {

    private final ControlBar buttonPanel;
    private final CampaignTreePanel treePanel;
    /**
     * Field initialisers run after the superclass constructor, so node here is whatever
     * super(parentPanel.getNode()) has set.
     */
    private final CampaignNodeData rootUserObject = (CampaignNodeData) node.getUserObject();
    /**
     * Filled in step with sessionIds, so index i in both vectors refers to the same session.
     */
    private final Vector sessionNames;
    private final Vector sessionIds;

    public MoveSessionsPanel(ItemDetailsPanel11 parentPanel) {
        super(parentPanel.getNode());

        // the controls
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);


        // collect the ids and names of the selected exploratory sessions
       Vector expls = AppContext.mainView.getTreeProvider().getModel().getSelectedNodes();
        this.sessionNames = new Vector();
        this.sessionIds = new Vector();
        CampaignNodeData ud;
        // Each pass appends to both vectors or to neither, which keeps them the same length; nodes
        // of any other type are skipped.
        for (int i = 0; i < expls.size(); i++) {
            ud = (CampaignNodeData) ((FilterableTreeNode) expls.get(i)).getUserObject();
            if (ud.getType() == 35) {
                sessionNames.add("" + ud.getId());
                sessionIds.add("" + ud.getName());
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        sb.append(AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.exploratory_sessions", "element.folder")).append(".<br><br/>");
        sb.append(AppContext.translator.getTerm("label._about_to_be_moved", "element.Exploratory_sessions")).append(":<br/>");
        // The label lists the collected entries through joinUniqueIds with the same type code 35.
        sb.append(TestNode.joinUniqueIds(sessionNames, (short) 35)).append("<br/><br/>");
        sb.append(AppContext.translator.getTerm("label.Please_select_a_destination_folder")).append(":<br/>");
        sb.append("</body></html>");
        JLabel infoLabel = new JLabel(sb.toString());
        infoLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        infoLabel.setBorder(AppContext.panelBorder);


        // the tree
        this.treePanel = new CampaignTreePanel(this);
        Vector extraColumns = new Vector();
        extraColumns.add(Short.valueOf((short) 3));
        // The destination tree comes from NodeTree.cloneTree of the folder root; two new
        // hashtables are passed to indexNodes and then, with the same root, to
        // buildTreeWithSelection.
        FilterableTreeNode treeRoot = NodeTree.cloneTree((short) 8, AppContext.getFolderRoot());
        Hashtable idToNode = new Hashtable();
        Hashtable nameToNode = new Hashtable();
        NodeTree.indexNodes(treeRoot, idToNode, nameToNode);
        treePanel.buildTreeWithSelection((short) 5, extraColumns, treeRoot, idToNode, nameToNode);
        
        TreeImporter.restoreNode(treePanel, node);

        this.panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(infoLabel, BorderLayout.NORTH);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);

    }


    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "disposing all internal components of CPanel_MoveCampaign...");
        treePanel.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }


    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeMoveExploratorySession();
    }


    /**
     * Example: with three sessions and destination folder id 12, a session whose name already
     * exists in that folder goes to nonMovedSessions, one whose move returns a negative result
     * goes to errorSessions, and the third is moved; both error messages are then shown, one after
     * the other.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov expl]  ", "submit pressed");
        Vector nonMovedSessions = new Vector();
        Vector errorSessions = new Vector();
       // results of the name check and of the move
        int exist = 0;
        int moveResult = -1;
        String conflicts = "";

        // A null selection only shows an error, and the dialog stays open for another try.
        FilterableTreeNode destinationNode = treePanel.getSelectedNode();
        if (destinationNode != null) {
            CampaignNodeData ud = (CampaignNodeData) destinationNode.getUserObject();
            int nodeId = ud.getId();
            ud.getName();
            // An id of 0 gets the same missing-selection message as no selection, but the dialog
            // still closes afterwards.
            if (nodeId != 0) {
                // For each index, countRowsWithFilter receives the sessionIds entry together with
                // the folder id, and moveExploratorySession receives the sessionNames entry; a
                // count above 0 skips the move and records the session instead.
                for (int i = 0; i < sessionNames.size(); i++) {
                    // check if the name is already in use
                    exist = ServiceLocator.getDatabaseService().countRowsWithFilter("table_expl", "expl_name", (String) sessionIds.get(i), "folder_id", "" + nodeId);
                    // if the name already exists, inform the user
                    // else update session list in DB.
                    if (exist > 0) {
                        nonMovedSessions.add(sessionNames.get(i));
                    } else {
                        moveResult = ServiceLocator.getReportService().moveExploratorySession((String) sessionNames.get(i), "" + nodeId);
                        // Only a negative result counts as a failure.
                        if (moveResult < 0) {
                            errorSessions.add(sessionNames.get(i));
                        }
                    }
                }
                // refresh the tree
                AppContext.mainView.refreshTree();

                // Looked up after refreshTree, by the unique id that TestNode.uniqueIdOf forms
                // from type code 3 and the folder id, and then selected in the main tree.
                FilterableTreeNode updatedNode = (FilterableTreeNode) AppContext.getNodeIndex().get(TestNode.uniqueIdOf((short) 3, nodeId));
                AppContext.mainView.getTreeProvider().getModel().selectNode(updatedNode);

                // display errors
                if (nonMovedSessions.size() > 0) {
                    // Shown with message type 2, while the SQL and selection errors use 0.
                    CUtils.showErrorMessage(panel, //parentComponent, 
                            AppContext.translator.getTerm("error.title.Operation_impossible"), //title, 
                            AppContext.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_exploratory_sessions",
                            TestNode.joinUniqueIds(nonMovedSessions, (short) 35)), //content, 
                            AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.exploratory_sessions"), //resolution, 
                            2);
                }
                if (errorSessions.size() > 0) {
                    CUtils.showErrorMessage(panel, //parentComponent, 
                            AppContext.translator.getTerm("error.title.Sql_error"), //title,  
                            AppContext.translator.getTerm("error.content.Sql_error"), //content, 
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"), //resolution, 
                            0);
                }
            } else {
                CUtils.showErrorMessage(panel, //parentComponent, 
                        AppContext.translator.getTerm("error.title.Missing_selection"), //title, 
                        AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), //content, 
                        AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.exploratory_sessions"), //resolution, 
                        0);
            }
            // Runs for both a valid and a zero folder id, so only a missing selection keeps the
            // dialog open.
            disposeComponents();
            DialogActions.disposeMoveExploratorySession();


        } else {
            CUtils.showErrorMessage(panel, //parentComponent, 
                    AppContext.translator.getTerm("error.title.Missing_selection"), //title, 
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), //content, 
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.exploratory_sessions"), //resolution, 
                    0);
        }


    }


    // accessor to the tree
    @Override
    public NodeTree getModel() {
        // Exposes this dialog's destination tree, not the main view's tree.
        return treePanel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public void setSelectable(boolean selectable) {
    }



}
