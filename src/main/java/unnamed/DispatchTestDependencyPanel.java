/*
 * Builds a two-tab editor for the dependencies of one test, with a "from" tab and a "to" tab. Each
 * tab is a NodeTreeDisplayPanel over its own cloned test tree, seeded with XML that the user DAO
 * returns for the current test id. On submit, the ids selected in the from tree become the test's
 * parent tests and those in the to tree become its child tests. A change entry is then logged and
 * both tabs are rebuilt with their underline toggle kept. Finally the stored dependencies are
 * reloaded into a DependencyGraph, and the graph view opens when it finds a cycle.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

public class DispatchTestDependencyPanel extends NodeSubPanel implements AppConstants {
    private final TestNodeData testNode;
    final JTabbedPane tabbedPane;
    NodeTreeDisplayPanel fromPanel;
    NodeTreeDisplayPanel toPanel;
    private int requirementId;
    private Vector fromTests;
    private Vector toTests;

    public DispatchTestDependencyPanel(BaseNodePanel nodePanel) {
        super(nodePanel);
        CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "disp panel list constructed");
        testNode = (TestNodeData) nodePanel.getModel().getUserObject();

        // submit and cancel buttons
        long args = 1L + 2L;
        ControlBar cbPanel = new ControlBar(args, this);

        // createTabbedPane reads the fromPanel and toPanel fields, so both panels must be built
        // before the tabbed pane is.
        fromPanel = createFromPanel();
        toPanel = createToPanel();
        tabbedPane = createTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.tabBorder);
        panel.add(tabbedPane, BorderLayout.CENTER);
        // Without right 611 the control bar is never added, so the user gets no way to reach
        // submit and the tabs only display.
        if (AppContext.hasRight(611)) {
            panel.add(cbPanel.getButtonPanel(), BorderLayout.SOUTH);
        }

    }

    private JTabbedPane createTabbedPane() {

        JTabbedPane pane = new JTabbedPane();
        pane.setBorder(AppContext.tabBorder);
        pane.addTab(AppContext.translator.getTerm("titled_border.From"),
                    null,
                    fromPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.from_tests"));
        pane.addTab(AppContext.translator.getTerm("titled_border.To"),
                    null,
                    toPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.to_tests"));
        return pane;

    }

    /**
     * Wraps the current test id in a one-element vector for the DAO call, builds the panel in mode
     * 1, and also assigns the fromPanel field as a side effect, which refreshFromPanel relies on.
     */
    private NodeTreeDisplayPanel createFromPanel() {

        Vector reqIds = new Vector();
        reqIds.add(Integer.valueOf(testNode.getId()));
        String v1 = ServiceRegistry.getUserDao().getFromTestsXml(reqIds);
        Node fromTestXmlNode = CXmlDocumentFactory.createXMLDoc(v1).getFirstChild();

        SearchTreeNode frozenTree = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
        Hashtable hash = new Hashtable();
        Hashtable searchRoots = new Hashtable();
        // Each panel gets its own freshly created lookup tables, which registerAll fills from that
        // panel's cloned tree.
        BaseTreePanel.registerAll(frozenTree, hash, searchRoots);

        fromPanel = new NodeTreeDisplayPanel(this, null, frozenTree, fromTestXmlNode, (short) 1, hash, searchRoots);
        return fromPanel;
    }

    /**
     * Same as createFromPanel, but it uses the to-tests XML, mode 2 and the toPanel field.
     */
    private NodeTreeDisplayPanel createToPanel() {

        Vector tests = new Vector();
        tests.add(Integer.valueOf(testNode.getId()));
        String v = ServiceRegistry.getUserDao().getToTestsXml(tests);
        Node toTestXmlNode = CXmlDocumentFactory.createXMLDoc(v).getFirstChild();

        SearchTreeNode frozenTree = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
        Hashtable hash = new Hashtable();
        Hashtable searchRoots = new Hashtable();
        BaseTreePanel.registerAll(frozenTree, hash, searchRoots);

        toPanel = new NodeTreeDisplayPanel(this, null, frozenTree, toTestXmlNode, (short) 2, hash, searchRoots);
        return toPanel;
    }

    /**
     * The toggle state is read from the outgoing panel before createFromPanel overwrites the
     * field, and then copied onto the new panel so the user's choice survives a rebuild.
     */
    public void refreshFromPanel() {

        boolean showUnderline = ((TestTreeBuilder) fromPanel.getTree()).getButtonPanel().getUnderlineToggle().isSelected();

        fromPanel = createFromPanel();

        ((TestTreeBuilder) fromPanel.getTree()).getButtonPanel().getUnderlineToggle().setSelected(showUnderline);
        ActionHandler.applyNodeVisibility((TreeView) fromPanel, showUnderline);

        // The tab still holds the component of the earlier panel, so updating tab 0 is deferred to
        // the Swing event queue through TabZeroUpdater.
        SwingUtilities.invokeLater(new TabZeroUpdater(this));

    }

    public void refreshToPanel() {

        boolean showUnderline = ((TestTreeBuilder) toPanel.getTree()).getButtonPanel().getUnderlineToggle().isSelected();

        toPanel = createToPanel();

        ((TestTreeBuilder) toPanel.getTree()).getButtonPanel().getUnderlineToggle().setSelected(showUnderline);
        ActionHandler.applyNodeVisibility((TreeView) toPanel, showUnderline);

        SwingUtilities.invokeLater(new TabOneUpdater(this));

    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "cancel pressed");
    }

    @Override
    public void submit(){
        CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "submit pressed");
        requirementId = testNode.getId();
        fromTests = fromPanel.getTree().getSelectedIds((short) 6);
        toTests = toPanel.getTree().getSelectedIds((short) 6);
        saveDependencies();
        // The graph is built from data fetched after the save, so it already includes the links
        // just written.
        String versionTestsXml = ServiceRegistry.getUserDao().getDependenciesXml();
        Node testListXML = CXmlDocumentFactory.createXMLDoc(versionTestsXml).getFirstChild();
        String v1 = ServiceRegistry.getUserDao().getTestsXml();
        Node testsXML = CXmlDocumentFactory.createXMLDoc(v1).getFirstChild();
        DependencyGraph dag = new DependencyGraph(testListXML, testsXML);
        Vector cycleVertexIds = dag.findCycleVertexIds();
        // An empty result means no cycle was found and nothing more is shown.
        if(cycleVertexIds.size() > 0) {
            ActionHandler.showDependencyGraph(true);
        }
    }

    public void saveDependencies() {

        // Both replace calls always run, since + evaluates both operands. The expected row count
        // is the number of selected ids: for example, 2 from-tests and 3 to-tests must give 5
        // affected rows. Any other total shows the SQL error and returns before the change log and
        // refresh, even though the replace calls have already run.
        int affectedRows = ServiceRegistry.getUserGroupDao().replaceParentTestsOfTest(fromTests, ""+requirementId) + ServiceRegistry.getUserGroupDao().replaceChildTestsOfTest(toTests, ""+requirementId);
        if (affectedRows != (fromTests.size() + toTests.size())) {
            showSqlError();
            return;
        }

        Calendar cal = Calendar.getInstance();
        // Records a change entry with the current time and the current user id, using the codes
        // "6" and "60" as given.
        ServiceRegistry.getUserGroupDao().insertChange("6", "" + requirementId, CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "60", "");
        ActionHandler.applyNodeVisibility((TreeView) fromPanel, ((TestTreeBuilder) fromPanel.getTree()).getButtonPanel().getUnderlineToggle().isSelected());
        ActionHandler.applyNodeVisibility((TreeView) toPanel, ((TestTreeBuilder) toPanel.getTree()).getButtonPanel().getUnderlineToggle().isSelected());
        refreshFromPanel();
        refreshToPanel();

    }

    /**
     * Shows a modal error built from the translated SQL error title, content and resolution texts,
     * parented on this panel.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(this.panel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                JOptionPane.ERROR_MESSAGE);
    }

}
