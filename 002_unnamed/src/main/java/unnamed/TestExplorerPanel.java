/*
 * Lets a node of type 12 be chosen in a tree and, on submit, records that choice for the test held
 * by the parent's tree node. The constructor builds the tree in mode 6 and preselects the node for
 * selectedId when it is visible. submit treats the chosen node as a user, checks access through
 * the report service, and logs an event carrying that user's login before refreshing tests and the
 * tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Panel with a tree in which one node is chosen and recorded for the current test on submit.
 */
public class TestExplorerPanel extends BasePanel implements TreeProvider, ActionSet {

    /**
     * Owns the chosen node that submit reads.
     */
    protected StatsTreePanel testTree;
    private boolean showingSelectedOnly = false;

    public TestExplorerPanel(BasePanel2 parent, String fullPath, FilterableTreeNode reportTree, int selectedId, Hashtable nodesByKey, Hashtable assignedTo) {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp expl tst ]  ", "disp panel list constructed");

        ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

        // Tests panel definition
        testTree = new StatsTreePanel(this);
        // Only node type 12 is requested, so the keys below use the same type.
        Vector<Object> nodeType = new Vector<Object>();
        nodeType.add((short) 12);
        testTree.buildTree((short) 6, nodeType, reportTree, nodesByKey, assignedTo);
        String selectedNodeKey = TestNode.uniqueIdOf((short) 12, selectedId);

        // A selectedId not found in the tree yields null, and the call on it throws. That lands in
        // the catch, so no node is preselected.
        try {
            FilterableTreeNode node = (FilterableTreeNode) testTree.getNodesByKey().get(selectedNodeKey);
            ((TestNode) node.getUserObject()).setChoiceState(true);

            testTree.setChosenNode(node);
            testTree.expandToNode(node);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[disp expl tst ]  ", "object not visible with current access rights");
        }

        // Panel for the tree and the control bar.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(testTree.getPanel(), BorderLayout.CENTER);

        // The submit controls appear only with feature 789 enabled.
        if (AppContext.isFeatureEnabled(789)) {
            panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }

    }

    @Override
    public boolean isSingleSelection() {
        return showingSelectedOnly;
    }

    @Override
    public NodeTree getModel() {
        return testTree;
    }

    /**
     * Set whether the filtered tree displays only selected nodes
     * or can be fully edited.
     */
    @Override
    public void setSelectable(boolean newSelectable) {
        CTraceUtils.trace((short) 3, true, "[disp expl tst ]  ", "setting showing only selected nodes to " + newSelectable + "...");
        showingSelectedOnly = newSelectable;
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp expl tst ]  ", "cancel pressed");
    }

    /**
	 * Act on OK-button events.
	 */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp expl tst ]  ", "submit pressed");
        // The test being changed is the parent's current tree node, which must hold a TestNode.
        TestNode to = (TestNode) parent.getTreeNode().getUserObject();
        String testId = "" + to.getId();
        UserNodeData untn;

        // Find the user chosen in the tree.
        FilterableTreeNode un = testTree.getChosenNode();

        // With no chosen node, submit shows a missing-selection message and changes nothing.
        if (un != null) {
            untn = (UserNodeData) un.getUserObject();

            String userId = "" + untn.getId();
            String userLogin = "";

            // Any non-negative result from the access check counts as allowed. A negative result
            // shows the database error instead of logging.
            if (ServiceLocator.getReportService().checkAccess(testId, userId) >= 0) {
                userLogin = ServiceLocator.getDatabaseService().getUserLogin(userId);

                // Record the event
                final Calendar cal = Calendar.getInstance();

                // The event records the test, the current time, the acting user and the chosen
                // user's login. The refreshes follow so other views reload.
                ServiceLocator.getUserService().logEvent(
                        "35",
                        "" + testId,
                        CCalendarUtils.calendarToString(cal),
                        "" + AppContext.currentUserId,
                        "24",
                        userLogin);
                AppContext.refresher.refreshTests();
                AppContext.refresher.refreshTree();
            } else {
                CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"),
                        AppContext.terms.getTerm("error.content.Sql_error"),
                        AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
            }

        } else {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Missing_selection"),
                    AppContext.terms.getTerm("error.content._Missing_selection", "element.user"),
                    AppContext.terms.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), JOptionPane.OK_OPTION);
        }

    }

}
