/*
 * Builds a dialog panel that moves the nodes of type 3 or 29 selected in one of eleven main trees
 * into a destination chosen from a separately built tree, and reports what happened. The
 * constructor reads the selection from the main tree picked by targetType and keeps the candidates
 * in two parallel vectors of ids and names. It then builds a matching destination tree and lays
 * out the message, the tree and the buttons. submit checks each candidate for a same-named folder
 * at the destination, moves the others and records a history entry for each move, then refreshes
 * the main tree and shows error dialogs. cancel, and any submit with a chosen destination, empty
 * the components and close the dialog through DialogActions.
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

public class MoveFolderPanel extends BasePanel2 implements TreeProvider, AppConstants {

    /**
     * Built with a flag argument that evaluates to 3 and with this panel passed in; its button
     * panel forms the bottom of the layout.
     */
    private final ControlBar buttonBar;
    /**
     * Not final because it is assigned inside the constructor's second switch; it stays null when
     * targetType is outside 1 to 11, yet the constructor and every later method that touches it
     * dereference it.
     */
    private NodeTree folderTree;
    /**
     * Drives every switch in this class: which main tree supplies the selection, which destination
     * tree is built, which folder_id_2 value the root-level name check uses, and which tree is
     * refreshed after the moves.
     */
    private final short targetType;
    private final TestNode folder;
    /**
     * Parallel to sourceNames: the id and name of the same folder sit at the same index, so any
     * removal must be applied to both vectors at that index, as submit does.
     */
    private final Vector sourceIds;
    private final Vector sourceNames;

    /**
     * alternate only has an effect when targetType is 6, where it switches the destination tree to
     * node types 29 and 26 instead of 3 and 1.
     */
    public MoveFolderPanel(final BasePanel2 parentPanel, final short targetType, final boolean alternate) {
        super(parentPanel.getTreeNode());

        this.targetType = targetType;
        // node is the inherited field, read after the superclass constructor has received the
        // parent panel's tree node; its user object must be a TestNode.
        this.folder = (TestNode) node.getUserObject();

        this.buttonBar = new ControlBar(0L + 1L + 2L, this);

        Vector folders = null;
        // Each value from 1 to 11 reads the current selection of a different main tree. Any other
        // value leaves folders null, and the loop below calls folders.size(), so targetType must
        // lie in that range.
        switch (targetType) {
            case 1:
                folders = Globals.mainPanel.getUsersTreePanel().getModel().getSelectedNodes();
                break;
            case 2:
                folders = Globals.mainPanel.getSutsTreePanel().getModel().getSelectedNodes();
                break;
            case 3:
                folders = Globals.mainPanel.getAgentsTreePanel().getModel().getSelectedNodes();
                break;
            case 4:
                folders = Globals.mainPanel.getRequirementsTreePanel().getModel().getSelectedNodes();
                break;
            case 5:
                folders = Globals.mainPanel.getSpecificationsTreePanel().getModel().getSelectedNodes();
                break;
            case 6:
                folders = Globals.mainPanel.getProjectsTreePanel().getModel().getSelectedNodes();
                break;
            case 7:
                folders = Globals.mainPanel.getTestsTreePanel().getModel().getSelectedNodes();
                break;
            case 8:
                folders = Globals.mainPanel.getCampaignsTreePanel().getModel().getSelectedNodes();
                break;
            case 9:
                folders = Globals.mainPanel.getDefectsTreePanel().getModel().getSelectedNodes();
                break;
            case 10:
                folders = Globals.mainPanel.getDocumentsTreePanel().getModel().getSelectedNodes();
                break;
            case 11:
                folders = Globals.mainPanel.getSqlReportsTreePanel().getModel().getSelectedNodes();
                break;
            default:
                break;
        }

        //
        //  prepare the vector of source folder candidates
        //
        sourceIds = new Vector();
        sourceNames = new Vector();
        // Only selected nodes of type 3 or 29 become move candidates; other selected nodes are
        // dropped without notice. Ids are stored as strings, so a node with id 42 is kept as "42",
        // and submit later compares ids by string equality.
        for (int i = 0; i < folders.size(); i++) {
            // Every selected element must be a FilterableTreeNode whose user object is a TestNode,
            // or these casts throw ClassCastException.
            final TestNode node2 = (TestNode) ((FilterableTreeNode) folders.get(i)).getUserObject();
            if ((node2.getType() == 3) || (node2.getType() == 29)) {
                sourceIds.add("" + node2.getId());
                sourceNames.add("" + node2.getName());
            }
        }

        //
        //  message panel
        //
        final String message = "<html><body>" +
                Globals.dictionary.getTerm("label._Move_multiple_items_into_a_single_container", "element.folders", "element.folder") + ".<br><br/>" +
                Globals.dictionary.getTerm("label._about_to_be_moved", "element.Folders") + ":<br/>" + TestNode.joinUniqueIds(sourceIds, (short) 3) + "<br/><br/>" +
                Globals.dictionary.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
                "</body></html>";
        // The HTML wrapper makes JLabel render the br tags as line breaks, so the instruction, the
        // joined list of folders to move and the prompt each start on a new line.
        final JLabel lblMessage = new JLabel(message);
        lblMessage.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        lblMessage.setBorder(Globals.messageBorder);

        //
        //  hierarchy panel
        //
        final Vector nodeTypes = new Vector();
        // Every branch follows the same steps: create the tree panel, list the two node types it
        // may show, clone the global root of that domain, index the clone by id and by key into
        // two fresh tables, then build the panel from them. The second type of each pair matches a
        // destination branch in submit: 1 for a root move, 2 for a category, 13 for a company, and
        // 26 for a project in the alternate projects tree, where 29 replaces 3.
        switch (targetType) {
            case 2:
                folderTree = new SutTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 13);
                // root, nodesById and nodesByKey are declared in this first case, but a switch
                // body is a single scope, so the later cases only reassign them. Moving or
                // deleting this case would leave those names undeclared for the cases after it.
                FilterableTreeNode root = NodeTree.cloneTree((short) 2, Globals.getSutsRoot());
                Hashtable nodesById = new Hashtable();
                Hashtable nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((SutTreePanel) folderTree).buildTree((short) 4, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 3:
                folderTree = new TreeFactPanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 3, Globals.getAgentsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((TreeFactPanel) folderTree).buildTree((short) 7, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 4:
                folderTree = new CoverageTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 4, Globals.getRequirementsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((CoverageTreePanel) folderTree).buildTreeFromList((short) 2, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 5:
                folderTree = new SpecTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 5, Globals.getSpecificationsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((SpecTreePanel) folderTree).buildTreeWithSelection((short) 2, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 6:
                folderTree = new ProjectTreePanel(this);
                // With alternate set, the destination tree offers types 29 and 26, which submit
                // handles through the project-folder and project branches; otherwise it uses the
                // same 3 and 1 pair as most trees.
                if (alternate) {
                    nodeTypes.add((short) 29);
                    nodeTypes.add((short) 26);
                } else {
                    nodeTypes.add((short) 3);
                    nodeTypes.add((short) 1);
                }
                root = NodeTree.cloneTree((short) 6, Globals.getProjectsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((ProjectTreePanel) folderTree).buildTree((short) 1, new Vector(), nodeTypes, root, nodesById, nodesByKey);
                break;

            case 7:
                folderTree = new TestTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 2);
                root = NodeTree.cloneTree((short) 7, Globals.getTestsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((TestTreePanel) folderTree).setupTreeWithVector((short) 5, (short) -1, (short) -1, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 8:
                folderTree = new CampaignTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 8, Globals.getCampaignsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((CampaignTreePanel) folderTree).buildTreeWithSelection((short) 5, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 9:
                folderTree = new TreeTablePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 9, Globals.getDefectsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((TreeTablePanel) folderTree).buildTree((short) 4, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 10:
                folderTree = new DocumentTreeBuilder(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 10, Globals.getDocumentsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((DocumentTreeBuilder) folderTree).buildTreeWithVector((short) 1, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 11:
                folderTree = new TreeReportPanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 1);
                root = NodeTree.cloneTree((short) 11, Globals.getSqlReportsRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((TreeReportPanel) folderTree).buildTree((short) 1, nodeTypes, root, nodesById, nodesByKey);
                break;

            case 1:
                folderTree = new StatsTreePanel(this);
                nodeTypes.add((short) 3);
                nodeTypes.add((short) 13);
                root = NodeTree.cloneTree((short) 1, Globals.getUsersRoot());
                nodesById = new Hashtable();
                nodesByKey = new Hashtable();
                NodeTree.indexNodes(root, nodesById, nodesByKey);
                ((StatsTreePanel) folderTree).buildTree((short) 6, nodeTypes, root, nodesById, nodesByKey);
                break;

            default:
                //  no tree -> no sense
                break;
        }

        // Runs after the switch, so it receives the fully built tree together with the panel's own
        // node; with targetType outside 1 to 11, folderTree is still null at this point.
        TreeImporter.restoreNode(folderTree, node);

        //
        //  main components
        //
        panel = new JPanel(new BorderLayout());
        // panel is the inherited field assigned just above; submit also passes it as the parent of
        // every error dialog it shows.
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(lblMessage, BorderLayout.NORTH);
        panel.add(folderTree.getPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "disposing all internal components of CPanel_Movefolder...");

        // Only the children of the two panels are removed; the panels themselves and the fields of
        // this class are left in place.
        folderTree.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "cancel pressed");

        // Components are emptied before the dialog is closed, the same order submit follows after
        // handling a chosen destination.
        disposeComponents();
        DialogActions.disposeMoveFolder();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov fold]  ", "submit pressed");
        // Set to a dictionary key naming the current tree only when no destination node was
        // chosen, for use in the resolution text of the missing-selection message.
        String targetNodeLocalId = "";
        int index1 = -1;
        int index2 = -1;
        String info = "";
        String llabel = "";

        //
        //  tree panel test
        //
        final FilterableTreeNode destinationNode = folderTree.getChosenNode();
        // A null choice skips the whole move block and falls through to the missing-selection
        // message at the end, which does not close the dialog, so the user can pick again.
        if (destinationNode != null) {
            final TestNode destination = (TestNode) destinationNode.getUserObject();
            final int id = destination.getId();
            final short typeDest = destination.getType();
            final String name = destination.getName();
            // Despite its name, ok collects the sources skipped because a same-named folder
            // already exists at the destination, not the sources that were moved. sqlFailed
            // collects sources whose move call returned a negative result, and badIds the sources
            // equal to the destination.
            final Vector ok = new Vector();
            final Vector sqlFailed = new Vector();
            final Vector badIds = new Vector();

            //
            //  make sure the target folder is not also a source folder
            //
            if ((typeDest == 3) || (typeDest == 29)) {
                // Only destinations of type 3 or 29 can coincide with a source, since sources were
                // restricted to those types. A match is removed from both parallel vectors so it
                // is neither checked nor moved. Example: with sources "5" and "8" and destination
                // id 8, only "5" remains to move, and "8" is reported as moved into itself. The
                // destination id is turned into a string with "" + id to match the stored form.
                for (int i = 0; i < sourceIds.size(); i++) {
                    if (((String) sourceIds.get(i)).equals("" + id)) {
                        CTraceUtils.trace((short) 2, true, "[panel mov fold]  ", "ignoring the source folder " + id + " (cannot move in itself)");
                        //  remove from source list
                        sourceIds.remove(i);
                        sourceNames.remove(i);
                        badIds.add("" + id);
                    }
                }
            }

            // A negative id is treated as no usable destination and answered with the
            // missing-selection message; the dialog is still closed afterwards.
            if (id >= 0) {
                // Receives each move call's result: 0 or more counts as success and triggers a
                // history entry, while a negative value puts the source into sqlFailed.
                int failed = -1;

                // Each destination type follows the same pattern for every remaining source: count
                // the folders with the source's name under the destination, skip the source when
                // the count is above zero, otherwise move it and, if the move succeeds, record a
                // history entry.
                switch (typeDest) {

                    case 1:
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // count starts at 1, so a targetType outside 1 to 11 counts as a name
                            // clash and its source is reported as not moved instead of being moved
                            // without a check.
                            int count = 1;
                            // At root level the name check depends on the tree: each targetType
                            // maps to its own folder_id_2 value, passed as a string, and the
                            // mapping does not follow targetType's numbering.
                            switch (targetType) {
                                case 1:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "1");
                                    break;
                                case 2:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "2");
                                    break;
                                case 3:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "8");
                                    break;
                                case 4:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "3");
                                    break;
                                case 5:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "4");
                                    break;
                                case 6:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "9");
                                    break;
                                case 7:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "5");
                                    break;
                                case 8:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "6");
                                    break;
                                case 9:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "7");
                                    break;
                                case 10:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "11");
                                    break;
                                case 11:
                                    count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "12");
                                    break;
                                default:
                                    break;
                            }
                            //  a folder with the same name already exists at the destination
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderToRoot((String) sourceIds.get(i), targetType)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                // A root move records the fixed label "root folder" instead of a
                                // destination name; the time stamp is the current time formatted
                                // by CCalendarUtils.calendarToString.
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", "root folder");
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    case 2:
                        //  requires: category id
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // The check filters on both a fixed folder_id_2 value and the
                            // destination id as category_id, so the same name may still exist
                            // under other categories.
                            int count = ServiceLocator.getDatabaseService().countByThreeFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "5", "category_id", "" + id);
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderToCategory((String) sourceIds.get(i), "" + id, targetType)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", name);
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // For a folder destination, the destination id itself is the
                            // folder_id_2 value, so only folders stored with that parent value are
                            // compared by name.
                            int count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "" + id);
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderIntoFolder((String) sourceIds.get(i), "" + id)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", name);
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    case 13:
                        //  requires: company id
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // Only targetType 2 and 1 get a real count, each with its own
                            // folder_id_2 value; for any other tree count stays 1, and every
                            // source is reported as a name clash.
                            int count = 1;
                            if (targetType == 2) {
                                count = ServiceLocator.getDatabaseService().countByThreeFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "2", "company_id", "" + id);
                            } else if (targetType == 1) {
                                count = ServiceLocator.getDatabaseService().countByThreeFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "1", "company_id", "" + id);
                            }
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderToCompany((String) sourceIds.get(i), "" + id, targetType)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", name);
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    case 26:
                        //  requires: project id
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // project_id limits the name check to the chosen project, together
                            // with a fixed folder_id_2 value.
                            int count = ServiceLocator.getDatabaseService().countByThreeFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "10", "project_id", "" + id);
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderToProject((String) sourceIds.get(i), "" + id, targetType)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", name);
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    case 29:
                        for (int i = 0; i < sourceIds.size(); i++) {
                            // The same name check as for a type 3 folder destination, but the move
                            // goes through moveFolderIntoProjectFolder.
                            int count = ServiceLocator.getDatabaseService().countByTwoFields("table_folder", "folder_name", (String) sourceNames.get(i), "folder_id_2", "" + id);
                            if (count > 0) {
                                ok.add(sourceIds.get(i));
                            } else if ((failed = ServiceLocator.getReportService().moveFolderIntoProjectFolder((String) sourceIds.get(i), "" + id)) >= 0) {
                                final Calendar now = Calendar.getInstance();
                                ServiceLocator.getUserService().addHistoryEntry("3", (String) sourceIds.get(i), CCalendarUtils.calendarToString(now), "" + Globals.userId, "90", name);
                            } else {
                                //  SQL err
                                sqlFailed.add(sourceIds.get(i));
                            }
                        }
                        break;
                    default:
                        //  should not happen
                        CTraceUtils.trace((short) 1, true, "[panel mov fold]  ", "invalid target type");
                        break;
                }

                // Built from the destination's type and id; this key is looked up in the refreshed
                // tree's node table to select the destination again.
                final String destLocalId = TestNode.uniqueIdOf(typeDest, id);

                //
                //  synch trees with database
                //
                switch (targetType) {
                    // Only the main tree matching targetType is refreshed, and its node table is
                    // read after the refresh; the value found for destLocalId is cast to
                    // FilterableTreeNode before being selected.
                    case 1:
                        Globals.mainPanel.refreshUsersTree();
                        Globals.mainPanel.getUsersTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getUserNodes().get(destLocalId));
                        break;
                    case 2:
                        Globals.mainPanel.refreshSutsTree();
                        Globals.mainPanel.getSutsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getSutNodes().get(destLocalId));
                        break;
                    case 3:
                        Globals.mainPanel.refreshAgentsTree();
                        Globals.mainPanel.getAgentsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getAgentNodes().get(destLocalId));
                        break;
                    case 4:
                        Globals.mainPanel.refreshRequirementsTree();
                        Globals.mainPanel.getRequirementsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getRequirementNodes().get(destLocalId));
                        break;
                    case 5:
                        Globals.mainPanel.refreshSpecificationsTree();
                        Globals.mainPanel.getSpecificationsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getSpecificationNodes().get(destLocalId));
                        break;
                    case 6:
                        Globals.mainPanel.refreshProjectsTree();
                        Globals.mainPanel.getProjectsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getProjectNodes().get(destLocalId));
                        break;
                    case 7:
                        Globals.mainPanel.refreshTestsTree();
                        Globals.mainPanel.getTestsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getTestNodes().get(destLocalId));
                        break;
                    case 8:
                        Globals.mainPanel.refreshCampaignsTree();
                        Globals.mainPanel.getCampaignsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getCampaignNodes().get(destLocalId));
                        break;
                    case 9:
                        Globals.mainPanel.refreshDefectsTree();
                        Globals.mainPanel.getDefectsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getDefectNodes().get(destLocalId));
                        break;
                    case 10:
                        Globals.mainPanel.refreshDocumentsTree();
                        Globals.mainPanel.getDocumentsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getDocumentNodes().get(destLocalId));
                        break;
                    case 11:
                        Globals.mainPanel.refreshSqlReportsTree();
                        Globals.mainPanel.getSqlReportsTreePanel().getModel().selectNode((FilterableTreeNode) Globals.getSqlReportNodes().get(destLocalId));
                        break;
                    default:
                        break;
                }
                //  print summary
                if (ok.size() > 0) {
                    // Up to three error dialogs can appear one after another, one for each
                    // non-empty list: name clashes, self-moves and failed moves. The two lists
                    // that name folders are joined with the same call the constructor uses for its
                    // message.
                    info = TestNode.joinUniqueIds(ok, (short) 3);
                    llabel = Globals.dictionary.getTerm("error.title.Operation_impossible");
                    CUtils.showErrorMessage(panel,
                            llabel,
                            Globals.dictionary.getTerm("error.content._Following_items_not_moved_name", "element.some_folders", info),
                            Globals.dictionary.getTerm("error.resolution._Rename_and_move", "element.folders"),
                            2);
                }
                // The self-move message is shown without a resolution text, unlike the other two.
                if (badIds.size() > 0) {
                    info = TestNode.joinUniqueIds(badIds, (short) 3);
                    llabel = Globals.dictionary.getTerm("error.title.Operation_impossible");
                    CUtils.showErrorMessage(panel,
                            llabel,
                            Globals.dictionary.getTerm("error.content._Following_items_not_moved_itself", "element.folder", info),
                            2);
                }
                // The failed sources are not listed; this dialog shows only a generic SQL message
                // and resolution.
                if (sqlFailed.size() > 0) {
                    llabel = Globals.dictionary.getTerm("error.title.Sql_error");
                    CUtils.showErrorMessage(panel, llabel,
                            Globals.dictionary.getTerm("error.content.Sql_error"),
                            Globals.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                }
            } else {
                //  invalid destination id
                llabel = Globals.dictionary.getTerm("error.title.Missing_selection");
                CUtils.showErrorMessage(panel,
                        llabel,
                        Globals.dictionary.getTerm("error.content._Missing_selection", "element.folder"),
                        Globals.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", targetNodeLocalId),
                        0);
            }
            // Every path through a chosen destination reaches this point, so the dialog closes
            // whether the moves succeeded, were skipped or failed.
            disposeComponents();
            DialogActions.disposeMoveFolder();
            return;
        }

        //
        //  missing node choice
        //
        switch (targetType) {
            // Maps targetType to the dictionary key naming its tree; for example, 7 gives
            // "element.tests", which the resolution text below inserts.
            case 1:
                targetNodeLocalId = "element.users";
                break;
            case 2:
                targetNodeLocalId = "element.suts";
                break;
            case 3:
                targetNodeLocalId = "element.agents";
                break;
            case 4:
                targetNodeLocalId = "element.requirements";
                break;
            case 5:
                targetNodeLocalId = "element.specifications";
                break;
            case 6:
                targetNodeLocalId = "element.projects";
                break;
            case 7:
                targetNodeLocalId = "element.tests";
                break;
            case 8:
                targetNodeLocalId = "element.campaigns";
                break;
            case 9:
                targetNodeLocalId = "element.defects";
                break;
            case 10:
                targetNodeLocalId = "element.documents";
                break;
            case 11:
                targetNodeLocalId = "element.sql_reports";
                break;
            default:
                break;
        }
        // Unlike the branch with a chosen destination, this path leaves the dialog open.
        llabel = Globals.dictionary.getTerm("error.title.Missing_selection");
        CUtils.showErrorMessage(panel,
                llabel,
                Globals.dictionary.getTerm("error.content._Missing_selection", "element.folder"),
                Globals.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", targetNodeLocalId),
                0);
    }

    /**
     * Returns the destination tree built in the constructor, which is null when targetType was
     * outside 1 to 11.
     */
    @Override
    public NodeTree getModel() {
        return folderTree;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    /**
     * The value is ignored; this panel keeps no selectable state.
     */
    @Override
    public void setSelectable(boolean value) {
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }
}
