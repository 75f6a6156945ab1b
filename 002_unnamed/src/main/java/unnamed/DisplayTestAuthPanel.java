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

/**
 * Display panel with a tree of users from which one can be chosen for a test.
 */
public class DisplayTestAuthPanel extends BasePanel implements TreeProvider, AppConstants {

    //-- Members --------------------------------------------------------------

    // model
    protected StatsTreePanel treePanel;
    private boolean showSelectedOnly = false;


    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /**
     * Class constructor of the select user panel.
     *
     * @param parPanel a handle to the panel that holds this list of user selections.
     * @param rootName the name of the root of the group tree.
     * @param testRoot the user root node of the tree to display.
     * @param errorTestId the identifier of the node to preselect.
     * @param statsByKey a table collecting statistics per node.
     * @param testsByKey a table with tests that were used for this information. 
     */
    public DisplayTestAuthPanel(
        BasePanel2 parPanel,
        String rootName,
        FilterableTreeNode testRoot,
        int errorTestId,
        Hashtable statsByKey,
        Hashtable testsByKey
    ) {
        super(parPanel);
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "disp panel list constructed");

        // initialize panel buttonBar
        ControlBar buttonBar = new ControlBar(
            0L + 1L + 2L,
            this
        );

        // build tree panel
        treePanel = new StatsTreePanel(this);
        Vector columns = new Vector();
        // A single column, given as a boxed Short 12.
        columns.add(Short.valueOf((short) 12));
        // Feature 608 picks tree mode 6 or 7. It also decides whether the button bar is added at
        // all; without it this panel shows no buttons of its own.
        if (AppContext.isFeatureEnabled(608)) {
            treePanel.buildTree((short) 6, columns, testRoot, statsByKey, testsByKey);
        } else {
            treePanel.buildTree((short) 7, columns, testRoot, statsByKey, testsByKey);
        }

        // select default node    
        String oldKey = TestNode.uniqueIdOf((short) 12, errorTestId);
        // Any failure while preselecting, such as no node stored under the key, is caught and only
        // traced, so the panel still opens.
        try {
            FilterableTreeNode oldNode = (FilterableTreeNode) treePanel.getNodesByKey().get(oldKey);
            ((TestNode) oldNode.getUserObject()).setChoiceState(true);
            treePanel.setChosenNode(oldNode);
            treePanel.expandToNode(oldNode);

        // log
        } catch (Exception ex) {
            CTraceUtils.trace((short) 2, true, "[disp test auth]  ", "object not visible with current access rights");
        }

        // design panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.dialogBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        if (AppContext.isFeatureEnabled(608)) {
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }
    }


    //-------------------------------------------------------------------------
    // event handler methods
    //-------------------------------------------------------------------------

    @Override
    public boolean isSingleSelection() {
        // Reports the same flag that setSelectable stores.
        return showSelectedOnly;
    }


    //-------------------------------------------------------------------------

    @Override
    public NodeTree getModel() {
        return treePanel;
    }


    //-------------------------------------------------------------------------

    /**
     * Overridden method to display all nodes or jus the selected nodes.
     */
    @Override
    public void setSelectable(boolean selectableNodesOnly) {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "setting showing only selected nodes to " + selectableNodesOnly + "...");
        showSelectedOnly = selectableNodesOnly;
    }


    //-------------------------------------------------------------------------

    /*
     * cancel panel
     */
    @Override
    public void close() {
        // Close only traces; no state is reset or disposed here.
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "cancel pressed");
    }


    //-------------------------------------------------------------------------

    /*
     * submit panel
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "submit pressed");

        // get test id
        TestNode testData = (TestNode) parent.getTreeNode().getUserObject();
        // The test id comes from the parent panel's tree node, not from this tree.
        String testId = ""+testData.getId();

        // find selected user
        Object result = null;
        FilterableTreeNode selection = treePanel.getChosenNode();
        // Without a chosen user, only an error dialog is shown and nothing is logged.
        if (selection != null) {
            UserNodeData node = (UserNodeData) selection.getUserObject();
            String userId = ""+node.getId();

            // check result of the database call for test and user
            if (ServiceLocator.getReportService().countMatching(testId, userId) >= 0) {
                String query = ServiceLocator.getDatabaseService().fetchSql(userId);
                Calendar cal = Calendar.getInstance();
                // The statement from fetchSql is written into the log details along with the test
                // id.
                ServiceLocator.getUserService().logActionDetails("6", ""+testId, CCalendarUtils.calendarToString(cal), ""+AppContext.userId, "80", query);

                // update dialogs
                AppContext.dialogs.disposeHelp();
                AppContext.dialogs.disposeCreateCategory();

            // raise error
            } else {
                CUtils.showErrorMessage(
                    panel,
                    AppContext.terms.getTerm("error.title.Sql_error"),
                    AppContext.terms.getTerm("error.content.Sql_error"),
                    AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                    JOptionPane.ERROR_MESSAGE
                );
            }

            // display error message
        } else {
            CUtils.showErrorMessage(
                panel,
                AppContext.terms.getTerm("error.title.Missing_selection"),
                AppContext.terms.getTerm("error.content._Missing_selection", "element.user"),
                AppContext.terms.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
