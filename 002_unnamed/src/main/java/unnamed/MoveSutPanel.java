/*
 * Moves the SUTs selected in the main SUT tree into a folder the user picks from a tree of
 * folders. The constructor captures the ids and names of the selected SUT nodes and lists them in
 * a label. It also builds a separate folder tree from a clone of the global folder root. Submit
 * checks each SUT for a name clash in the destination, moves the rest and logs each successful
 * move. It then reloads the SUT tree, reselects the destination and reports clashes and failed
 * moves. Both submit and cancel dispose the dialog, even when no folder was chosen.
 */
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

public class MoveSutPanel extends BasePanel2 implements TreeProvider, AppConstants {
    
    public MoveSutPanel(final ItemDetailsPanel6 owner) {
        
        super(owner.getNode());
                      
        buttons = new ControlBar(0L + 1L + 2L, this);
        
        // The selection comes from the global SUT tree, not from the owner; only nodes of type 11
        // are kept, so other selected nodes are left out without notice.
        Vector v = Globals.treeManager.getSutTreePane().getModel().getSelectedNodes();
        // sutIds and sutNames are filled together, so index i of each refers to the same SUT.
        sutIds = new Vector();
        sutNames = new Vector();
        FilterableTreeNode tn;
        SutNodeData data;
        for(int i=0; i<v.size(); i++) {
            tn = (FilterableTreeNode)v.get(i);
            data = ((SutNodeData)tn.getUserObject());
            if(data.getType() == 11) {
                sutIds.add("" + data.getId());
                sutNames.add("" + data.getName());
            }
        }

        JLabel label = new JLabel("<html><body>"
                + Globals.translator.getTerm("label._Move_multiple_items_into_a_single_container",  "element.suts", "element.folder")
                + ".<br><br/>" + Globals.translator.getTerm("label._about_to_be_moved",  "element.Suts") + ":<br/>"
                + TestNode.joinUniqueIds(sutIds, (short) 11) + "<br/><br/>"
                + Globals.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>"
                +"</body></html>");
        label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        label.setBorder(Globals.labelBorder);

        folderTree = new SutTreePanel(this);
        // Only type 3 nodes are allowed in the destination tree.
        Vector allowedTypes = new Vector();
        allowedTypes.add(Short.valueOf((short) 3));
        // buildTree receives the cloned root together with the uniqueIds and visibilities tables
        // that indexNodes fills from it.
        FilterableTreeNode _root = NodeTree.cloneTree((short) 2, Globals.getFolderTreeRoot());
        Hashtable uniqueIds = new Hashtable();
        Hashtable visibilities = new Hashtable();
        NodeTree.indexNodes(_root, uniqueIds, visibilities);
        folderTree.buildTree((short) 4,
                             allowedTypes,
                             _root,
                             uniqueIds,
                             visibilities);
        TreeImporter.restoreNode(folderTree, node);
        
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        panel.add(label,                "North");
        panel.add(folderTree.getTreePanel(), "Center");
        panel.add(buttons.getButtonPanel(),   "South");
        
    }
    
    @Override
    public void disposeComponents() {
        
        CTraceUtils.trace((short) 3, true, "[panel mov sut ]  ", "disposing all internal components of CPanel_MoveSut...");
        
        folderTree.getTreePanel().removeAll();
        
        buttons.getButtonPanel().removeAll();
        
    }
    
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov sut ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeMoveSut();
    }
    
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov sut ]  ", "submit pressed");
 
        // folderId stays 0 when no tree node is selected, and 0 is the value submit treats as no
        // destination.
        int folderId = 0;
        String folderName = "";
        FilterableTreeNode tn = folderTree.getSelectedNode();
        if(tn != null) {
            SutNodeData data2 = (SutNodeData)tn.getUserObject();
            folderId = data2.getId();
            folderName = data2.getName();
        }

        Vector conflictingIds = new Vector();
        Vector failedIds = new Vector();
        if(folderId != 0) {

            for(int i=0; i<sutIds.size(); i++) {

                // an item with the same name already exists in the destination folder
                if (DbAccess.getTableDao().countRows("table_sut", "sut_name", (String)sutNames.get(i), "folder_id", ""+folderId) > 0) {
                    // A SUT whose name already exists in the destination folder is not moved; it
                    // is only reported afterwards.
                    conflictingIds.add(sutIds.get(i));
                }

                // successful move: record it in the history
                else if(DbAccess.getSutDao().moveToFolder((String)sutIds.get(i), "" + folderId) >= 0) {

                    // Only a move returning zero or more is logged, with the destination folder's
                    // name as the last history argument; a negative result marks the SUT as
                    // failed.
                    Calendar cal = Calendar.getInstance();

                    DbAccess.getHistoryDao().addEvent("11",  // SUT table
                                               (String)sutIds.get(i),
                                               CCalendarUtils.calendarToString(cal),
                                               ""+Globals.userId,
                                               "90", // moved event
                                               folderName);
                }

                else {
                    failedIds.add(sutIds.get(i));
                }
            }

            // After the reload, the destination is looked up in the node index by its unique id of
            // type 3 and selected in the main SUT tree.
            Globals.treeManager.reloadSutTree();
            
            final String nodeKey = TestNode.uniqueIdOf((short) 3, folderId);
            FilterableTreeNode targetNode = (FilterableTreeNode)Globals.getNodeIndex().get(nodeKey);
            Globals.treeManager.getSutTreePane().getModel().selectNode(targetNode);
        
            // For example, moving three SUTs where one name already exists in the folder moves two
            // and lists the third here; the SQL error appears only if a move itself returned a
            // negative value.
            if (0 < conflictingIds.size()) {
                CUtils.showErrorMessage(panel,
                                        Globals.translator.getTerm("error.title.Operation_impossible"),
                                        Globals.translator.getTerm("error.content._Following_items_not_moved_name", "element.some_suts", TestNode.joinUniqueIds(conflictingIds, (short) 11)),
                                        Globals.translator.getTerm("error.resolution._Rename_and_move",  "element.suts"),
                                        2);
            }

            if (0 < failedIds.size()) {
                CUtils.showErrorMessage(panel,
                                        Globals.translator.getTerm("error.title.Sql_error"),
                                        Globals.translator.getTerm("error.content.Sql_error"),
                                        Globals.translator.getTerm("error.resolution.Check_sql_access"),
                                        0);
            }
        }
        
        else {  CUtils.showErrorMessage(panel,
                                        Globals.translator.getTerm("error.title.Missing_selection"),
                                        Globals.translator.getTerm("error.content._Missing_selection", "element.folder"),
                                        Globals.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.suts"),
                                        0);
        }
        
        // Also reached after an error message, so the dialog closes whatever the outcome.
        disposeComponents();
        DialogActions.disposeMoveSut();
        
    }
    
    @Override
    public NodeTree getModel() {
        return folderTree;
    }

    @Override
    public boolean isSingleSelection() {
        // The folder tree allows more than one selection, while submit uses its getSelectedNode
        // result.
        return false;
    }

    @Override
    public void setSelectable(final boolean selectable) {
    }

    public ControlBar getButtons() {
        return buttons;
    }    
    
    private final ControlBar buttons;

    private final SutTreePanel folderTree;
    
    private final Vector sutIds;
    private final Vector sutNames;

    /**
     * Field initializers run after the superclass constructor, so node is already set from
     * owner.getNode() when this cast runs.
     */
    private final SutNodeData folderData = (SutNodeData)node.getUserObject();
}
