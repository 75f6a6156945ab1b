/*
 * Builds and runs a dialog that moves the folder and package nodes selected in one of eleven
 * main-frame trees under a destination the user picks. The constructor copies the selected
 * folders' ids and names into two parallel vectors, lists them in a header and builds a filtered
 * copy of the same tree as the destination picker. onSubmit reads the chosen node and drops any
 * source equal to it. For each remaining source it checks for a name clash through the user DAO,
 * moves it through the role DAO and logs each success, then reloads the main tree, selects the
 * destination and reports failures. Cancel always empties the panel through onOpen and disposes
 * the dialog; submit does the same once a node has been chosen.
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

/**
 * Panel displaying the 'move folder' dialog.<br>
 */
public class MoveFolderPanel extends BaseNodePanel
        implements AppConstants, TreeView {

    /**
     * Button bar built with this panel passed in; its panel sits at the bottom of corePanel, is
     * emptied by onOpen and is exposed through getButtons.
     */
    private final ControlBar buttons;
    // data of the node the panel was opened on
    private final TreeNodeData rootNode;
    // IDs of the source folders to be moved
    private final Vector folderIds;
    // names of the source folders, in the same order as folderIds
    private final Vector folderNames;
    // GUI components
    private BaseTreePanel content;
    /**
     * Tree type from 1 to 11 given to the constructor; onSubmit uses it to pick the root-level and
     * company clash queries, the tree type passed to the root, category, project and company
     * moves, the main-frame tree to reload, and the element key in the missing-selection hint.
     */
    private final short type;

    /**
     * Requires treeType between 1 and 11: for any other value the first switch leaves allTreeNodes
     * null and the second leaves content null, and both are dereferenced later in this
     * constructor. packageOnly only matters for type 6, where it swaps the destination node types
     * from 3 and 1 to 29 and 26.
     */
    public MoveFolderPanel(BaseNodePanel parent, short treeType, boolean packageOnly) {
        // The parent panel only supplies its model; no other reference to it is kept.
        super(parent.getModel());

        this.type = treeType;
        // treeNode is inherited, not assigned in this class; its user object must be a
        // TreeNodeData or this cast throws ClassCastException.
        this.rootNode = (TreeNodeData) this.treeNode.getUserObject();

        this.buttons = new ControlBar(0L + 1L + 2L, this);

        // getting all nodes of the tree of the given type
        Vector allTreeNodes = null;
        // Reads the current selection of the main-frame tree that matches treeType; these nodes
        // are the candidate sources before filtering.
        switch (treeType) {
            case 1:
                allTreeNodes = AppContext.mainFrame.getUserTree().getTree().getSelectedNodes();
                break;
            case 2:
                allTreeNodes = AppContext.mainFrame.getSutTree().getTree().getSelectedNodes();
                break;
            case 3:
                allTreeNodes = AppContext.mainFrame.getAgentTree().getTree().getSelectedNodes();
                break;
            case 4:
                allTreeNodes = AppContext.mainFrame.getRequirementTree().getTree().getSelectedNodes();
                break;
            case 5:
                allTreeNodes = AppContext.mainFrame.getSpecificationTree().getTree().getSelectedNodes();
                break;
            case 6:
                allTreeNodes = AppContext.mainFrame.getProjectTree().getTree().getSelectedNodes();
                break;
            case 7:
                allTreeNodes = AppContext.mainFrame.getTestTree().getTree().getSelectedNodes();
                break;
            case 8:
                allTreeNodes = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
                break;
            case 9:
                allTreeNodes = AppContext.mainFrame.getDefectTree().getTree().getSelectedNodes();
                break;
            case 10:
                allTreeNodes = AppContext.mainFrame.getDocumentTree().getTree().getSelectedNodes();
                break;
            case 11:
                allTreeNodes = AppContext.mainFrame.getSqlReportTree().getTree().getSelectedNodes();
                break;
            default:
                break;
        }
        // Both vectors start empty, so a selection with no folder nodes leaves them empty and
        // onSubmit then moves nothing, shows no message, but still reloads the tree and closes the
        // dialog.
        this.folderIds = new Vector();
        this.folderNames = new Vector();
        // Every selected entry must be a SearchTreeNode holding a TreeNodeData. Only node types 3
        // and 29 are kept, so a selection of three nodes typed 3, 1 and 29 yields two entries, in
        // selection order. Ids and names are added and later removed together, so an index in
        // folderIds always matches the same index in folderNames.
        for (int i = 0; i < allTreeNodes.size(); i++) {
            TreeNodeData tdt = (TreeNodeData) ((SearchTreeNode) allTreeNodes.get(i)).getUserObject();
            // keep folder nodes only
            if ((tdt.getType() == 3)
                    || (tdt.getType() == 29)) {
                // The id is stored as its decimal string; the self-move check in onSubmit compares
                // these strings with the chosen id turned into a string the same way, so both
                // sides must keep this form. A null name is stored as the text "null".
                this.folderIds.add("" + tdt.getId());
                this.folderNames.add("" + tdt.getName());
            }
        }

        // JLabel renders text that starts with <html> as HTML, which gives the line breaks; the
        // source list comes from TreeNodeData.formatUniqueIds over folderIds with type 3 passed
        // for every entry, including type 29 sources.
        JLabel headerLabel = new JLabel("<html><body>"
                + AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.folders", "element.folder") + ".<br><br/>"
                + AppContext.translator.getTerm("label._about_to_be_moved", "element.Folders") + ":<br/>"
                + TreeNodeData.formatUniqueIds(this.folderIds, (short) 3)
                + "<br/><br/>"
                + AppContext.translator.getTerm("label.Please_select_a_destination_folder") + ":<br/>"
                + "</body></html>");
        headerLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        headerLabel.setBorder(AppContext.panelBorder);

        // Node types handed to the builder as includedTypes; every case puts 3 first except the
        // packageOnly project tree.
        Vector includedTypes = new Vector();
        // Each case creates the panel class for that tree, fills includedTypes, clones that tree
        // from its AppContext root, indexes the clone into two new Hashtables with registerAll,
        // and passes all of it to the panel's build method. The first short argument and the build
        // method's name and signature differ by panel class, so each case casts content to its
        // concrete type before building.
        switch (treeType) {
            case 1:
                this.content = new NodeTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                // Type 13 is offered only by the user and SUT trees, the two tree types for which
                // onSubmit's company case has a clash query.
                includedTypes.add(Short.valueOf((short) 13));
                // cloneTree receives the tree type and that tree's root from AppContext; it is the
                // clone that registerAll indexes and the builder receives.
                SearchTreeNode usersSubtree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
                Hashtable userTargetsByUniqueId = new Hashtable();
                Hashtable userSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(usersSubtree, userTargetsByUniqueId, userSubTargetsByUniqueId);
                ((NodeTreePanel) this.content).buildTree((short) 6, includedTypes, usersSubtree, userTargetsByUniqueId, userSubTargetsByUniqueId);
                break;
            case 2:
                this.content = new SutTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 13));
                SearchTreeNode sutSubtree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
                Hashtable sutTargetsByUniqueId = new Hashtable();
                Hashtable sutSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(sutSubtree, sutTargetsByUniqueId, sutSubTargetsByUniqueId);
                ((SutTreePanel) this.content).initTree((short) 4, includedTypes, sutSubtree, sutTargetsByUniqueId, sutSubTargetsByUniqueId);
                break;
            case 3:
                this.content = new SelectionTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode agentSubtree = BaseTreePanel.cloneTree((short) 3, AppContext.getAgentRoot());
                Hashtable agentTargetsByUniqueId = new Hashtable();
                Hashtable agentSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(agentSubtree, agentTargetsByUniqueId, agentSubTargetsByUniqueId);
                ((SelectionTreePanel) this.content).buildTree((short) 7, includedTypes, agentSubtree, agentTargetsByUniqueId, agentSubTargetsByUniqueId);
                break;
            case 4:
                this.content = new RequirementTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode requirementSubtree = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
                Hashtable requirementTargetsByUniqueId = new Hashtable();
                Hashtable requirementSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(requirementSubtree, requirementTargetsByUniqueId, requirementSubTargetsByUniqueId);
                ((RequirementTreePanel) this.content).buildTree((short) 2, includedTypes, requirementSubtree, requirementTargetsByUniqueId, requirementSubTargetsByUniqueId);
                break;
            case 5:
                this.content = new SpecTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode specificationSubtree = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
                Hashtable specificationTargetsByUniqueId = new Hashtable();
                Hashtable specificationSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(specificationSubtree, specificationTargetsByUniqueId, specificationSubTargetsByUniqueId);
                ((SpecTreePanel) this.content).buildTreeFrom((short) 2, includedTypes, specificationSubtree, specificationTargetsByUniqueId, specificationSubTargetsByUniqueId);
                break;
            case 6:
                this.content = new ProjectTreePanel(this);
                // Only the project tree looks at packageOnly: types 29 and 26 are the destinations
                // onSubmit moves into with moveProjectFolderToProjectFolder and
                // moveProjectFolderToProject, while the other branch offers folder and root
                // destinations.
                if (packageOnly) {
                    includedTypes.add(Short.valueOf((short) 29));
                    includedTypes.add(Short.valueOf((short) 26));
                } else {
                    includedTypes.add(Short.valueOf((short) 3));
                    includedTypes.add(Short.valueOf((short) 1));
                }
                SearchTreeNode projectSubtree = BaseTreePanel.cloneTree((short) 6, AppContext.getProjectRoot());
                Hashtable projectTargetsByUniqueId = new Hashtable();
                Hashtable projectSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(projectSubtree, projectTargetsByUniqueId, projectSubTargetsByUniqueId);
                ((ProjectTreePanel) this.content).buildTree((short) 1, new Vector(), includedTypes, projectSubtree, projectTargetsByUniqueId, projectSubTargetsByUniqueId);
                break;
            case 7:
                this.content = new TestTreeBuilder(this);
                includedTypes.add(Short.valueOf((short) 3));
                // The test tree offers type 2 instead of 1, the destination type onSubmit handles
                // with moveFolderToCategory.
                includedTypes.add(Short.valueOf((short) 2));
                SearchTreeNode testSubtree = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
                Hashtable testTargetsByUniqueId = new Hashtable();
                Hashtable testSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(testSubtree, testTargetsByUniqueId, testSubTargetsByUniqueId);
                ((TestTreeBuilder) this.content).buildTree((short) 5, (short) -1, (short) -1, includedTypes, testSubtree, testTargetsByUniqueId, testSubTargetsByUniqueId);
                break;
            case 8:
                this.content = new CampaignTreePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode campaignSubtree = BaseTreePanel.cloneTree((short) 8, AppContext.getCampaignRoot());
                Hashtable campaignTargetsByUniqueId = new Hashtable();
                Hashtable campaignSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(campaignSubtree, campaignTargetsByUniqueId, campaignSubTargetsByUniqueId);
                ((CampaignTreePanel) this.content).buildTreeWithSelection((short) 5, includedTypes, campaignSubtree, campaignTargetsByUniqueId, campaignSubTargetsByUniqueId);
                break;
            case 9:
                this.content = new TreeTablePanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode defectSubtree = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
                Hashtable defectTargetsByUniqueId = new Hashtable();
                Hashtable defectSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(defectSubtree, defectTargetsByUniqueId, defectSubTargetsByUniqueId);
                ((TreeTablePanel) this.content).build((short) 4, includedTypes, defectSubtree, defectTargetsByUniqueId, defectSubTargetsByUniqueId);
                break;
            case 10:
                this.content = new DocTreeBuilder(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode documentSubtree = BaseTreePanel.cloneTree((short) 10, AppContext.getDocumentRoot());
                Hashtable documentTargetsByUniqueId = new Hashtable();
                Hashtable documentSubTargetsByUniqueId = new Hashtable();
                BaseTreePanel.registerAll(documentSubtree, documentTargetsByUniqueId, documentSubTargetsByUniqueId);
                ((DocTreeBuilder) this.content).buildTree((short) 1, includedTypes, documentSubtree, documentTargetsByUniqueId, documentSubTargetsByUniqueId);
                break;
            case 11:
                this.content = new TreeReportPanel(this);
                includedTypes.add(Short.valueOf((short) 3));
                includedTypes.add(Short.valueOf((short) 1));
                SearchTreeNode sqlReportSubtree = BaseTreePanel.cloneTree((short) 11, AppContext.getSqlReportRoot());
                Hashtable sqlReportTargetsByUniqueId = new Hashtable();
                Hashtable sqlReportTargetsByUniqueIdSub = new Hashtable();
                BaseTreePanel.registerAll(sqlReportSubtree, sqlReportTargetsByUniqueId, sqlReportTargetsByUniqueIdSub);
                ((TreeReportPanel) this.content).buildTree((short) 1, includedTypes, sqlReportSubtree, sqlReportTargetsByUniqueId, sqlReportTargetsByUniqueIdSub);
                break;
            default:
                break;
        }
        // Called after the switch, once content exists and has been built, with the node this
        // panel belongs to.
        ProjectTreeImporter.makeNodeVisible(this.content, this.treeNode);

        // corePanel is inherited; the header goes north, the destination tree fills the centre and
        // the buttons go south, with a 2-pixel empty margin on every side.
        this.corePanel = new JPanel(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.corePanel.add(headerLabel, "North");
        // This is the same panel onOpen empties when the dialog closes.
        this.corePanel.add(this.content.getPanel(), "Center");
        this.corePanel.add(this.buttons.getButtonPanel(), "South");
    }

    /**
     * Disposes all internal components.
     */
    @Override
    public void onOpen() {
        // Within this class it is called by onDeactivate and by onSubmit just before the dialog is
        // disposed; after it runs, the dialog holds no tree or buttons.
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "disposing all internal components of CPanel_Movefolder...");
        this.content.getPanel().removeAll();
        this.buttons.getButtonPanel().removeAll();
    }

    /**
     * Handles the cancel action.
     */
    @Override
    public void onDeactivate() {
        // Cancel path: nothing is moved; the panel is emptied first and the dialog disposed last,
        // the same order onSubmit uses.
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeMoveFolderDialog();
    }

    /**
     * Handles the submit action: moves the source folders into the selected target.
     */
    @Override
    public void onSubmit() {
        // With no chosen node the method only shows a missing-selection message and leaves the
        // dialog open. Otherwise it filters self-moves, processes every remaining source against
        // the destination type, reloads the tree, reports each failure list in its own message,
        // and closes the dialog even when nothing was moved.
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "submit pressed");

        String which = "";
        // folderId stays -1 unless a node is chosen; a chosen node with a negative id is handled
        // like no selection by the check further down.
        int folderId = -1;
        int num = -1;
        short folderType;
        // Destination name written into each change-log entry, except for moves to the root.
        String folderName = "";
        SearchTreeNode chosenNode = this.content.getChosenNode();

        if (chosenNode != null) {
            // The chosen node's user object must be a TreeNodeData; its id, type and name drive
            // the rest of the method.
            TreeNodeData tdt = (TreeNodeData) chosenNode.getUserObject();
            folderId = tdt.getId();
            folderType = tdt.getType();
            folderName = tdt.getName();

            // verify that no folder is moved into itself
            Vector folderNotMoved = new Vector();
            // Outcome lists by reason: folderNotMoved gets sources equal to the destination,
            // folderAlreadyMoved gets ids of name clashes at the destination, and
            // folderErrorInMove gets ids whose DAO move returned a negative value. Each non-empty
            // list produces its own message after the tree reload.
            Vector folderAlreadyMoved = new Vector();
            Vector folderErrorInMove = new Vector();

            // Self-moves are screened only for folder and package targets (types 3 and 29). A
            // matching source is dropped from both lists and reported separately.
            if ((folderType == 3) || (folderType == 29)) {
                for (int i = 0; i < this.folderIds.size(); i++) {
                    // Ids are compared as strings: with sources "17", "42", "58" and destination
                    // 42, index 1 is removed from both vectors and "42" goes to folderNotMoved,
                    // leaving "17" and "58" to move.
                    if (((String) this.folderIds.get(i)).equals("" + folderId)) {
                        CTraceUtils.trace((short) 2, true, "[panel mov fold]  ", "ignoring the source folder " + folderId + " (cannot move in itself)");
                        // Both vectors lose the same index, keeping ids and names paired for the
                        // loops below.
                        this.folderIds.remove(i);
                        this.folderNames.remove(i);
                        folderNotMoved.add("" + folderId);
                    }
                }
            }

            // A negative id gets the missing-selection message in the else branch; for any other
            // id every path below, including an unknown destination type, reloads the tree.
            if (folderId >= 0) {
                String rootFolderUniqueId = null;
                int rid = -1;
                // Dispatches on the destination node type. Each case loops over all remaining
                // sources; for each it first counts table_folder rows with the same name at the
                // destination and only calls the role DAO when that count is zero. A non-negative
                // move result counts as success and is logged with insertChange; a negative one
                // puts the id in folderErrorInMove.
                switch (folderType) {
                    case 1:
                        // move to the root
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = 1;
                            // nbDuplicates starts at 1, so a tree type missing from this switch
                            // counts as a clash and its folders stay put. Each case uses a fixed
                            // folder_id_2 string per tree type, and the strings do not follow the
                            // type numbers (type 3 uses "8", type 6 uses "9"), so the mapping must
                            // be kept exactly when editing.
                            switch (this.type) {
                                case 1:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "1");
                                    break;
                                case 2:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "2");
                                    break;
                                case 3:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "8");
                                    break;
                                case 4:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "3");
                                    break;
                                case 5:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "4");
                                    break;
                                case 6:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "9");
                                    break;
                                case 7:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "5");
                                    break;
                                case 8:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "6");
                                    break;
                                case 9:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "7");
                                    break;
                                case 10:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "11");
                                    break;
                                case 11:
                                    nbDuplicates = ServiceRegistry.getUserDao().countRows("table_folder",
                                            "folder_name", (String) this.folderNames.get(i),
                                            "folder_id_2", "12");
                                    break;
                                default:
                                    break;
                            }
                            // Any positive count, not only exactly one, blocks the move.
                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveFolderToRoot("" + this.folderIds.get(i), this.type) >= 0) {
                                Calendar now = Calendar.getInstance();
                                // The change row holds the moved folder's id, the current time
                                // formatted by CCalendarUtils, the current user id and a
                                // destination label; the "3" and "90" arguments are the same in
                                // every case.
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", "root folder");
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    case 2:
                        // move to a category
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                    "table_folder",
                                    "folder_name", (String) this.folderNames.get(i),
                                    "folder_id_2", "5",
                                    "category_id", "" + folderId);

                            // The count is restricted by category_id to the chosen category, so a
                            // same-named folder outside it does not block the move.
                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveFolderToCategory("" + this.folderIds.get(i), "" + folderId, this.type) >= 0) {
                                Calendar now = Calendar.getInstance();
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", folderName);
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    case 26:
                        // move to a specific project
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                    "table_folder",
                                    "folder_name", (String) this.folderNames.get(i),
                                    "folder_id_2", "10",
                                    "project_id", "" + folderId);

                            // Restricted by project_id to the chosen project; a positive count
                            // skips the project move below.
                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveProjectFolderToProject("" + this.folderIds.get(i), "" + folderId, this.type) >= 0) {
                                Calendar now = Calendar.getInstance();
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", folderName);
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    case 3:
                        // move to an existing folder
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                    "table_folder",
                                    "folder_name", (String) this.folderNames.get(i),
                                    "folder_id_2", "" + folderId);

                            // Here folder_id_2 is matched against the destination id itself:
                            // moving "Docs" into folder 42 is refused when a row named "Docs"
                            // already has folder_id_2 42.
                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveFolderToFolder("" + this.folderIds.get(i), "" + folderId) >= 0) {
                                Calendar now = Calendar.getInstance();
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", folderName);
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    case 13:
                        // move to a company
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = 1;
                            // Only the SUT (type 2) and user (type 1) trees have a company query;
                            // for every other tree type nbDuplicates stays 1 and all sources are
                            // reported as clashes without any move.
                            if (this.type == 2) {
                                nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                        "table_folder",
                                        "folder_name", (String) this.folderNames.get(i),
                                        "folder_id_2", "2",
                                        "company_id", "" + folderId);
                            } else if (this.type == 1) {
                                // Same query shape as the SUT branch, with folder_id_2 "1" instead
                                // of "2".
                                nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                        "table_folder",
                                        "folder_name", (String) this.folderNames.get(i),
                                        "folder_id_2", "1",
                                        "company_id", "" + folderId);
                            }

                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveFolderToCompany("" + this.folderIds.get(i), "" + folderId, this.type) >= 0) {
                                Calendar now = Calendar.getInstance();
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", folderName);
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    case 29:
                        // Same clash check as the folder case, keyed on the destination id, but
                        // the move goes through moveProjectFolderToProjectFolder.
                        for (int i = 0; i < this.folderIds.size(); i++) {
                            // 1) check for duplicated sub-folder names
                            int nbDuplicates = ServiceRegistry.getUserDao().countRows(
                                    "table_folder",
                                    "folder_name", (String) this.folderNames.get(i),
                                    "folder_id_2", "" + folderId);

                            if (nbDuplicates > 0) {
                                folderAlreadyMoved.add(this.folderIds.get(i));
                            } // 2) if no duplicate was detected: move the folder
                            else if (ServiceRegistry.getRoleDao().moveProjectFolderToProjectFolder("" + this.folderIds.get(i), "" + folderId) >= 0) {
                                Calendar now = Calendar.getInstance();
                                ServiceRegistry.getUserGroupDao().insertChange("3",
                                        "" + this.folderIds.get(i), CCalendarUtils.calendarToString(now),
                                        "" + AppContext.currentUserId,
                                        "90", folderName);
                            } else {
                                folderErrorInMove.add(this.folderIds.get(i));
                            }
                        }
                        break;
                    default:
                        // An unexpected destination type is only traced; no list gets an entry, so
                        // no message is shown, yet the tree is still reloaded and the dialog
                        // closed.
                        CTraceUtils.trace((short) 1, true,
                                "[panel mov fold]  ", "invalid target type");
                        break;
                } // end switch

                // reload the tree data and synchronize the tree view
                rootFolderUniqueId = TreeNodeData.uniqueIdOf(folderType, folderId);
                // The destination's unique id, built from its type and id, is the key into the
                // node map of the tree being edited; each case reloads the main-frame tree of
                // this.type first, then looks the destination up and selects it.
                switch (this.type) {
                    case 1:
                        AppContext.mainFrame.reloadUserTree();
                        SearchTreeNode currentRoot_CUM = (SearchTreeNode) AppContext.getUserNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getUserTree().getTree().selectNode(currentRoot_CUM);
                        break;
                    case 2:
                        AppContext.mainFrame.reloadSutTree();
                        // currentRoot_CUM is declared in case 1 but its scope is the whole switch
                        // block, so this and the later cases assign it without declaring it;
                        // removing case 1 would stop them compiling.
                        currentRoot_CUM = (SearchTreeNode) AppContext.getSutNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getSutTree().getTree().selectNode(currentRoot_CUM);
                        break;
                    case 3:
                        AppContext.mainFrame.reloadAgentTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getAgentNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getAgentTree().getTree().selectNode(currentRoot_CUM);
                        break;
                    case 4:
                        AppContext.mainFrame.reloadRequirementTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getRequirementNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getRequirementTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 5:
                        AppContext.mainFrame.reloadSpecificationTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getSpecificationNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getSpecificationTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 6:
                        AppContext.mainFrame.reloadProjectTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getProjectNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getProjectTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 7:
                        AppContext.mainFrame.reloadTestTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getTestNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getTestTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 8:
                        AppContext.mainFrame.reloadCampaignTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getCampaignNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getCampaignTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 9:
                        AppContext.mainFrame.reloadDefectTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getDefectNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getDefectTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 10:
                        AppContext.mainFrame.reloadDocumentTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getDocumentNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getDocumentTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    case 11:
                        AppContext.mainFrame.reloadSqlReportTree();
                        currentRoot_CUM = (SearchTreeNode) AppContext.getSqlReportNodes().get(
                                rootFolderUniqueId);
                        AppContext.mainFrame.getSqlReportTree().getTree().selectNode(
                                currentRoot_CUM);
                        break;
                    default:
                        break;
                } // end switch

                // Messages appear in fixed order, clashes, then self-moves, then DAO failures,
                // each as its own dialog over corePanel; the clash and failure messages carry a
                // resolution text, the self-move one does not.
                if (folderAlreadyMoved.size() > 0) {
                    CUtils.showErrorMessage(this.corePanel,
                            AppContext.translator.getTerm("error.title.Operation_impossible"),
                            AppContext.translator.getTerm("error.content._Following_items_not_moved_name",
                                    "element.some_folders", TreeNodeData.formatUniqueIds(folderAlreadyMoved, (short) 3)), AppContext.translator.getTerm("error.resolution._Rename_and_move", "element.folders"), 2);
                }
                if (folderNotMoved.size() > 0) {
                    CUtils.showErrorMessage(this.corePanel,
                            AppContext.translator.getTerm("error.title.Operation_impossible"),
                            AppContext.translator.getTerm("error.content._Following_items_not_moved_itself",
                                    "element.folder", TreeNodeData.formatUniqueIds(folderNotMoved, (short) 3)), 2);
                }
                if (folderErrorInMove.size() > 0) {
                    CUtils.showErrorMessage(this.corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                }
            } else {
                // A chosen node with a negative id gets the same missing-selection message as no
                // choice at all, but here the dialog is closed right after.
                CUtils.showErrorMessage(this.corePanel,
                        AppContext.translator.getTerm("error.title.Missing_selection"),
                        AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                        AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", which), 0);
            }
            // Reached whenever a node was chosen, whatever happened above: the panel is emptied
            // and the dialog closed, so after any error the dialog has to be reopened to retry.
            this.onOpen();
            ActionHandler.disposeMoveFolderDialog();
        } else {
            // No node chosen: the tree type picks the element key for the resolution hint,
            // folderIds is left untouched, and the dialog stays open for another submit.
            switch (this.type) {
                case 1:
                    which = "element.users";
                    break;
                case 2:
                    which = "element.suts";
                    break;
                case 3:
                    which = "element.agents";
                    break;
                case 4:
                    which = "element.requirements";
                    break;
                case 5:
                    which = "element.specifications";
                    break;
                case 6:
                    which = "element.projects";
                    break;
                case 7:
                    which = "element.tests";
                    break;
                case 8:
                    which = "element.campaigns";
                    break;
                case 9:
                    which = "element.defects";
                    break;
                case 10:
                    which = "element.documents";
                    break;
                case 11:
                    which = "element.sql_reports";
                    break;
                default:
                    break;
            }
            CUtils.showErrorMessage(this.corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", which), 0);
        }
    }

    @Override
    public BaseTreePanel getTree() {
        return this.content;
    }

    @Override
    public boolean isEditable() {
        // setEditable below ignores its argument, so this always returns false.
        return false;
    }

    @Override
    public void setEditable(boolean editable) {
    }

    public ControlBar getButtons() {
        return this.buttons;
    }
}
