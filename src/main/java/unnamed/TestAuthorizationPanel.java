package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

//*****************************************************************************************
//                                      CLASS DEFINITION
//*****************************************************************************************

/**
 * This class displays a user tree and, on submit, grants the chosen user
 * access to the test owning the parent panel.
 */

public class TestAuthorizationPanel extends NodeSubPanel implements AppConstants, TreeView {

    //*****************************************************************************************
    //                                      MEMBER VARIABLES
    //*****************************************************************************************

    // GUI objects

    protected NodeTreePanel treePanel;                  // panel part of this view

    // Properties defining the authorization panel's behaviour

    private boolean showOnlySelected = false;          // flag indicating whether only the selected nodes are shown

    
    //*****************************************************************************************
    //                                         CONSTRUCTORS
    //*****************************************************************************************

    /**
     * This method constructs the display panel using the passed objects.
     * @param parent the parent panel
     * @param label the panel label (not used)
     * @param objectRoot the tree root node
     * @param objectId the object id
     * @param objectHashtable the object hashtable used for searching
     * @param parameterBag the parameter bag
     */

    public TestAuthorizationPanel(BaseNodePanel parent, String label, SearchTreeNode objectRoot, int objectId, Hashtable objectHashtable, Hashtable parameterBag) {

        // The parent is kept so that submit can read the test from its model.
        super(parent); 
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "disp panel list constructed");

        // Create button bar

        ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);

        // Create the panel tree

        treePanel = new NodeTreePanel(this);
        Vector templateData = new Vector();
        // Only nodes of type 12 are templated, the same type used below to build the id of the
        // preselected node.
        templateData.add((short) 12);
        // Permission 608 chooses tree mode 6 instead of 7, and below it also decides whether the
        // button bar is shown; without it the panel has no submit.
        if (AppContext.hasRight(608)) {
            treePanel.buildTree((short) 6, templateData, objectRoot, objectHashtable, parameterBag);
        } else {
            treePanel.buildTree((short) 7, templateData, objectRoot, objectHashtable, parameterBag);
        }

        // Select the node with the object id

        String nodeId = TreeNodeData.uniqueIdOf((short) 12, objectId);
        // If the node is not in the table, the lookup returns null and the dereference throws;
        // this is only traced, and nothing is chosen or expanded.
        try {
            SearchTreeNode node = (SearchTreeNode)treePanel.getNodeTable().get(nodeId);
            TreeNodeData nodeData = (TreeNodeData)(node.getUserObject());
            nodeData.setChoiceState(true);
            treePanel.setChosenNode(node);
            treePanel.expandToNode(node);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[disp test auth]  ", "object not visible with current access rights");
        }

        // Assemble super-panel

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(608)) {
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }


    //*****************************************************************************************
    //                                ACCESSOR AND MUTATOR METHODS
    //*****************************************************************************************

    /**
     * This method returns the display mode flag.
     * @return true if only the selected nodes are shown
     */

    @Override
    public boolean isEditable() {
        // The TreeView editable flag is backed by showOnlySelected.
        return showOnlySelected;
    }

    /**
     * This method returns the panel tree.
     * @return the panel tree
     */

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    /**
     * This method sets the display mode flag.
     * @param flag the flag which indicates the display mode of the authorization panel
     */

    @Override
    public void setEditable(boolean flag) {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "setting showing only selected nodes to " + flag + "...");
        this.showOnlySelected = flag;
    }


    //*****************************************************************************************
    //                             IMPLEMENTED INTERFACE METHODS
    //*****************************************************************************************

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "cancel pressed");
    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "submit pressed");
        // The test id comes from the user object of the parent's model node.
        TreeNodeData nodeData = (TreeNodeData)parent.getModel().getUserObject();
        String testId = "" + nodeData.getId();
        Object assignedToParent = null;
        SearchTreeNode assignedToNode = treePanel.getChosenNode();
        // A missing chosen user is reported instead of writing anything.
        if (assignedToNode != null) {
            UserNodeData assignedToData = (UserNodeData)assignedToNode.getUserObject();
            String assignedToId = "" + assignedToData.getId();

            int assignmentCount = ServiceRegistry.getRoleDao().updateTestAuthor(testId, assignedToId);
            // Any non-negative count, including existing assignments, lets the access entry be
            // added; only a negative count is shown as an SQL error.
            if (assignmentCount >= 0) {
                String assignedToName = ServiceRegistry.getUserDao().getUserNameById(assignedToId);
                Calendar calendar = Calendar.getInstance();
                // The entry is stamped with the current time, the current user id and the chosen
                // user's login name.
                ServiceRegistry.getUserGroupDao().insertChange("6", "" + testId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "80", assignedToName);
                AppContext.mainFrame.reloadTestTree();
                AppContext.mainFrame.reloadUserTree();
            } else {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                               AppContext.translator.getTerm("error.content.Sql_error"),
                                               AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                               0);
            }
        } else {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
                                           AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
                                           AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
                                           0);
        }
    }

}
