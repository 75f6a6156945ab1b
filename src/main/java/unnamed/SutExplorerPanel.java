/*
 * Lets the user choose a SUT in a tree and attach it to the item behind the parent panel. The
 * constructor builds a SutTreePanel from the given root and id and type tables. It checks and
 * expands to the node for nodeId when that node is present, and adds the control bar only for
 * users holding right 791. submit updates the SUT through the role DAO, records a change entry and
 * reloads the main frame's SUT tree. With no node chosen, submit shows a missing-selection error
 * instead. isEditable and setEditable read and write the showingSelectedOnly flag.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class SutExplorerPanel extends NodeSubPanel implements AppConstants, TreeView {

    protected SutTreePanel tree;
    private boolean showingSelectedOnly = false;

    /**
     * Creates a new instance of SutExplorerPanel
     */
    public SutExplorerPanel(BaseNodePanel _parent, String _title, SearchTreeNode sutRoot, int nodeId, Hashtable idTable, Hashtable typeTable) {

        super(_parent);
        CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "disp panel list constructed");

        ControlBar buttons = new ControlBar(0L + 1L + 2L, this);

        // create the tree
        tree = new SutTreePanel(this);

        // The node set holds the single code 11, the same code used below to build the lookup key.
        Vector nodeSet = new Vector<>();
        nodeSet.add(Short.valueOf((short) 11));

        tree.initTree((short) 4, nodeSet, sutRoot, idTable, typeTable);

        // display the specified object
        String key = SutNodeData.uniqueIdOf((short) 11, nodeId);
        // If nodeId is not in the table, get returns null and the next line throws. The catch only
        // traces, and the tree opens with no node chosen.
        try {
            SearchTreeNode node = (SearchTreeNode) tree.getNodeTable().get(key);
            ((SutNodeData) node.getUserObject()).setChoiceState(true);  // check during rendering
            tree.setChosenNode(node);
            tree.expandToNode(node);

        } catch (Exception ex) {
            CTraceUtils.trace((short) 2, true, "[disp expl sut ]  ", "object not visible with current access rights");
        }

        // create the panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.insetBorder);

        panel.add(tree.getPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(791)) {
            panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean isEditable() {
        return showingSelectedOnly;
    }

    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    @Override
    public void setEditable(boolean selectedOnly) {
        CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "setting showing only selected nodes to " + selectedOnly + "...");
        showingSelectedOnly = selectedOnly;
    }

    @Override
    public void dispose() {
        // Cancel only traces; nothing in the tree or the database changes.
        CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "cancel pressed");
    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "submit pressed");

        // attach the chosen sut to the parent item
        SutNodeData panelData = (SutNodeData) parent.getModel().getUserObject();
        String axId = panelData.getId() + "";

        // read selected item in the tree
        SearchTreeNode chosenNode = null;
        chosenNode = tree.getChosenNode();

        if (chosenNode != null) {
            SutNodeData sutData = (SutNodeData) chosenNode.getUserObject();
            String sutId = sutData.getId() + "";
           
            // A result of zero or more counts as success; only then is a change recorded and the
            // SUT tree reloaded.
            if (ServiceRegistry.getRoleDao().updateExploratorySessionSut(axId, sutId) >= 0) {

                // record ax versioning event
                Calendar tempCal = Calendar.getInstance();
                // The change entry carries the item id, the current time formatted by
                // CCalendarUtils, the current user id and the chosen SUT id.
                ServiceRegistry.getUserGroupDao().insertChange(
                    "35", "" + axId, CCalendarUtils.calendarToString(tempCal), AppContext.currentUserId + "", "41", sutId );
                
                // refresh panels to show new items
                AppContext.mainFrame.reloadSutTree();

            } else {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            }

            // Returning after either outcome means the missing-selection error below is reached
            // only when no node is chosen.
            return;
        }

        // there was a missing choice, complain to user
        CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
                AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
                AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"), 0);
    }
}
