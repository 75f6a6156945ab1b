/*
 * Shows a user tree with one user picked out in advance and, on submit, makes the user selected in
 * that tree the reporter of the company held by the parent panel's node. The constructor builds
 * the tree with a single node type visible, finds the node keyed by the given defect id, records
 * its name as the current reporter, and shows and expands it. Submit updates the reporter through
 * the report service and writes a history entry with the old and new names. Unless notifications
 * are limited to status changes, it also starts an email built from that entry. The
 * showSelectedOnly flag is only stored and read back through the tree-provider methods.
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

public class DefaultUserPanel extends BasePanel implements TreeProvider, AppConstants {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    protected StatsTreePanel tree;

    /**
     * Stored by setSelectable and returned by isSingleSelection; nothing else in this class reads
     * it.
     */
    private boolean showSelectedOnly = false;

    /**
     * Name of the current reporter, taken from the preselected node and replaced after each
     * successful submit. It stays null if the preselected node was not found.
     */
    private String reporter;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Constructs the default user panel.
     */
    public DefaultUserPanel(BasePanel2 parentPanel, String companyId, FilterableTreeNode rootNode, int defectId, Hashtable nodesByKey, Hashtable subNodesByKey) {
        super(parentPanel);

        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "disp panel list constructed");

        new ControlBar(0L + 1L + 2L, this);

        // --------------------------------------------------------------------
        //building the tree
        // --------------------------------------------------------------------
        this.tree = new StatsTreePanel(this);

        //building a set of visible nodes
        Vector visibleSet = new Vector();

        // Type 12 is the only visible node type, and the same type code is used to build the
        // lookup key below.
        visibleSet.add(Short.valueOf((short) 12));
        tree.buildTree((short) 7, visibleSet, rootNode, nodesByKey, subNodesByKey);

        //expand default user and selected it, if possible
        String searchCriteria = TestNode.uniqueIdOf((short) 12, defectId);
        // The key combines type 12 with defectId. When the map has no entry for it, treeNode is
        // null and the next statement throws, which the catch below turns into a trace.
        FilterableTreeNode treeNode = (FilterableTreeNode) tree.getNodeMap().get(searchCriteria);

        try {
            TestNode testNode = (TestNode) treeNode.getUserObject();
            this.reporter = testNode.getName();

            //show the node and all its children
            testNode.setChoiceState(true);
            tree.showNode(treeNode);

            //expand all the children
            tree.expandNode(treeNode);

        } catch (Exception ex) {
            // Reached when the expected node is missing or its user object is not a TestNode. The
            // panel is still built, with no preselection and the reporter left null.
            CTraceUtils.trace((short) 2, true, "[disp def usr  ]  ", "object not visible with current access rights");
        }

        // --------------------------------------------------------------------
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(tree.getTreePanel(), BorderLayout.CENTER);
    }

    /**
     * Gets the singleSelection attribute.
     *
     * @return The singleSelection value
     */
    @Override
    public boolean isSingleSelection() {
        return (showSelectedOnly);
    }

    @Override
    public NodeTree getModel() {

        return (tree);
    }

    /**
     * Sets whether only the selected nodes are shown.
     * @param singleSelection
     */
    @Override
    public void setSelectable(boolean singleSelection) {

        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "setting showing only selected nodes to " + singleSelection + "...");

        this.showSelectedOnly = singleSelection;
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Method invoked when the dialog is cancelled.
     */
    @Override
    public void close() {

        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "cancel pressed");
    }

    /**
     * Method executed when user presses on the 'submit' button.
     *
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "submit pressed");

        // The company whose reporter changes is taken from the parent panel's node.
        TestNode companyNode = (TestNode) this.parent.getNode().getUserObject();

        String companyId = "" + companyNode.getId();
        String currentCompanyName = "" + companyNode.getName();

        Object o = null;

        // With nothing selected, nothing is written and a missing-selection error is shown
        // instead.
        FilterableTreeNode selectedTreeNode = tree.getSelectedNode();

        if (selectedTreeNode != null) {

            UserNodeData userNodeData = (UserNodeData) selectedTreeNode.getUserObject();
            String newReporterId = "" + userNodeData.getId();

            // The report service signals failure with -1. Any other result counts as success, and
            // the new name is then fetched from the database service.
            if (ServiceLocator.getReportService().updateReporter(companyId, newReporterId) != -1) {

                String newReporterName = ServiceLocator.getDatabaseService().getUserName(newReporterId);

                Vector bodyList = new Vector();

                Calendar now = Calendar.getInstance();
                // The history entry and the email body carry the same text, the old name then the
                // new one joined by an arrow.
                ServiceLocator.getUserService().addHistory("10", "" + companyId, CCalendarUtils.calendarToString(now), "" + AppContext.userId, "81", this.reporter + " --> " + newReporterName);
                bodyList.add("Reporter: " + this.reporter + " --> " + newReporterName);

                // Updating here means a second submit on the same panel logs the name just set as
                // the old reporter.
                this.reporter = newReporterName;

                // The email goes out only when notifications are not restricted to status changes.
                // Either way the method returns right after a successful update.
                if (!AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled()) {
                    // Create a list of recipients
                    String recipients = ServiceLocator.getDatabaseService().getNotificationRecipients(companyId);

                    BugReportEmailBuilder email = new BugReportEmailBuilder(CCalendarUtils.calendarToString(now), bodyList, recipients);
                    email.start();
                }
                return;
            } else {
                // A -1 from updateReporter lands here, and the reporter field is left unchanged.
                CUtils.showErrorMessage(this.panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);

                return;
            }
        } else {
            CUtils.showErrorMessage(this.panel, AppContext.dictionary.getTerm("error.title.Missing_selection"), AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user"), AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), JOptionPane.ERROR_MESSAGE);

            return;
        }
    }

}
