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
 * This class contains components to move requirements
 * into a folder selected in a tree structure.
 */

public class MoveRequirementPanel extends BasePanel2 implements TreeProvider, OperatorCodes, AppConstants {

    // properties
    private final ControlBar navigator;
    private final CoverageTreePanel tree;
    private final RequirementNodeData folderData;
    private final Vector names;
    private final Vector externalIds;

    /**
     * create a new instance of MoveRequirementPanel
     */
    public MoveRequirementPanel(TreeNodeProvider tnProvider) {
        super(tnProvider.getTreeNode());

        folderData = (RequirementNodeData) node.getUserObject();

        // create the navigation buttons
        navigator = new ControlBar(0L + 1L + 2L, this);

        // collect the selected requirements to move
        Vector nodesToMove = AppContext.requirementView.getTreeProvider().getModel().getSelectedNodes();
        names = new Vector();
        externalIds = new Vector();
        RequirementNodeData childData;
        for (int i = 0; i < nodesToMove.size(); i++) {
            childData = (RequirementNodeData) ((FilterableTreeNode) nodesToMove.get(i)).getUserObject();
            if (childData.getType() == 4) {
                names.add("" + childData.getId());
                externalIds.add("" + childData.getName());
            }
        }

        // Use HTML format to display multi-line
        JLabel header = new JLabel("<html><body>" + AppContext.dictionary.getTerm("label._Move_multiple_items_into_a_single_container", "element.requirements", "element.folder") + ".<br><br/>" + AppContext.dictionary.getTerm("label._about_to_be_moved", "element.Requirements") + ":<br/>" + TestNode.joinUniqueIds(names, (short) 4) + "<br/><br/>" + AppContext.dictionary.getTerm("label.Please_select_a_destination_folder") + ":<br/>" + "</body></html>");
        header.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        header.setBorder(AppContext.defaultBorder);

        // create the selection tree panel
        tree = new CoverageTreePanel(this);

        // the selection panel deals with requirement folders
        Vector selectionStack = new Vector();
        selectionStack.add(Short.valueOf((short) 3));

        // get a copy of the requirement tree to use it as destination tree
        FilterableTreeNode clonedRoot = NodeTree.cloneTree((short) 4, AppContext.getRootNode());
        Hashtable nodesByKey = new Hashtable();
        Hashtable subNodesByKey = new Hashtable();
        NodeTree.indexNodes(clonedRoot, nodesByKey, subNodesByKey);

        // create the tree and initialize it from the copied structure
        tree.buildTreeFromList((short) 2, selectionStack, clonedRoot, nodesByKey, subNodesByKey);

        TreeImporter.expandTo(tree, node);

        // create a Border-Layout panel and put the panels created earlier onto it
        super.panel = new JPanel(new BorderLayout());
        super.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        super.panel.add(header, BorderLayout.NORTH);
        super.panel.add(tree.getTreePanel(), BorderLayout.CENTER);
        super.panel.add(navigator.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * remove all internal components.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel mov req ]  ", "disposing all internal components of CPanel_MoveRequirement...");

        // remove any components put into the panels
        tree.getTreePanel().removeAll();
        navigator.getButtonPanel().removeAll();
    }

    /**
     * cancel the move and close the dialog
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov req ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeMoveRequirement();
    }


    /**
     * move the requirements into the selected folder.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov req ]  ", "submit pressed");

        int directoryId = 0;
        String folderName = "";
        // get the value of the node selected
        FilterableTreeNode selectedNode = this.tree.getSelectedNode();

        if (selectedNode != null) {
            // get the node data from the node
            RequirementNodeData destinationData = (RequirementNodeData) selectedNode.getUserObject();
            directoryId = destinationData.getId();
            folderName = destinationData.getName();

            // start a duplication test
            Vector errorMessages = new Vector();
            Vector otherMessages = new Vector();

            // If the directoryId=0, it is root: nothing is moved.
            if (directoryId != 0) {
                int resultCode_oracle = -1;

                switch (AppContext.databaseType) {
                    case 1:
                        for (int i = 0; i < names.size(); i++) {
                            if (ServiceLocator.getDatabaseService().countRows("table_req_int", "requirement_name", (String) externalIds.get(i), "folder_id", directoryId + "") > 0) {
                                errorMessages.add(names.get(i));
                            } else {
                                resultCode_oracle = ServiceLocator.getReportService().moveRequirement((String) names.get(i), directoryId + "");
                                if (resultCode_oracle >= 0) {
                                    Calendar currentTime = Calendar.getInstance();
                                    // update the move audit record
                                    ServiceLocator.getUserService().addAuditRecord("4", (String) names.get(i), CCalendarUtils.calendarToString(currentTime), AppContext.userId + "", "90", folderName);

                                } else {
                                    otherMessages.add(names.get(i));
                                }
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < names.size(); i++) {
                            if (ServiceLocator.getDatabaseService().countRows("table_req_generic", "external_id", (String) externalIds.get(i), "folder_id", directoryId + "") > 0) {
                                errorMessages.add(names.get(i));
                            } else {
                                resultCode_oracle = ServiceLocator.getReportService().moveRequirementGenericToFolder((String) names.get(i), directoryId + "");
                                if (resultCode_oracle >= 0) {
                                    Calendar currentTime = Calendar.getInstance();
                                    // update the move audit record
                                    ServiceLocator.getUserService().addAuditRecord("4", (String) names.get(i), CCalendarUtils.calendarToString(currentTime), AppContext.userId + "", "90", folderName);

                                } else {
                                    otherMessages.add(names.get(i));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                // repaint the requirement tree with updated folder details
                AppContext.requirementView.refresh();

                // refresh the destination folder node
                String folderUniqueId = TestNode.uniqueIdOf((short) 3, directoryId);
                FilterableTreeNode parentFolderNode = (FilterableTreeNode) (AppContext.getNodesByUniqueId().get(folderUniqueId));
                AppContext.requirementView.getTreeProvider().getModel().refreshNode(parentFolderNode);

                // check if there's any error message
                if (errorMessages.size() > 0) {
                    CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Operation_impossible"), AppContext.dictionary.getTerm("error.content._Following_items_not_moved_name", "element.some_requirements", TestNode.joinUniqueIds(errorMessages, (short) 4)), AppContext.dictionary.getTerm("error.resolution._Rename_and_move", "element.requirements"), 2);
                }

                if (otherMessages.size() > 0) {
                    CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                }
            } else {
                // show a warning saying a folder must be selected
                CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.folder"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", "element.requirements"), 0);
                return;
            }
            disposeComponents();
            DialogActions.disposeMoveRequirement();
        } else {
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.folder"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", "element.requirements"), 0);
        }
    }

    //------------------------------------------------
    // Accessor methods
    //------------------------------------------------
    @Override
    public NodeTree getModel() {
        return this.tree;
    }

    /**
     * Always return false since MoveRequirementPanel always assumes multiple selection type.
     */
    @Override
    public boolean isSingleSelection() {
        return false;
    }

    public ControlBar getNavigator() {
        return this.navigator;
    }

    /**
     * Set nodes as selectable or not. Does nothing here.
     *
     * @param selectable set to true to enable selections
     */
    @Override
    public void setSelectable(boolean selectable) {
    }

}
