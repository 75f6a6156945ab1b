/*
 * Builds the view for a defect tree node: a header label, a toolbar and a tabbed pane with
 * Details, an optional Found in tab and Impact. Each tab loads its content from the database
 * service by the id of the DefectNodeData in the node. User rights decide which tabs and impact
 * sub-panels exist. The selected tab index is saved to AppContext.selectedDefectTab whenever it
 * changes and restored at construction. refresh2 rebuilds the impact panel and hands the tab
 * update to a task on the Swing event thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class StatisticsView extends BasePanel2 implements TreeNodeProvider, NodeSource, ChangeListener, DefectLookup {
    /**
     * Built once at class initialization from dictionary terms, so the column labels reflect the
     * dictionary as loaded at that moment. It defines two read-only columns: property as a string
     * and value as a percentage.
     */
    static final String presentationXml =
            "<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"" + AppContext.dictionary.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" + "<Column name=\"" + AppContext.dictionary.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" + "</Type>" + "</Presentation>";
    private DefinitionDetailPanel detailsView;
    private ObjectListPanel2 foundInView;
    ImpactTabsPanel impactView;
    private final DefectNodeData context;
    final JTabbedPane tabs;
    private JPanel detailsPanel;

    public StatisticsView(FilterableTreeNode node) {
        super(node);

        this.panel = new JPanel();

        this.panel.setLayout(new BorderLayout());

        this.panel.setBorder(AppContext.mainPanelBorder);

        this.context = ((DefectNodeData) node.getUserObject());

        this.extraPanel = new HeaderLabel(this.context);

        ToolBarPanel toolBarPanel = createHeaderPanel();

        this.tabs = createTabs(node);

        JPanel p2 = new JPanel(new BorderLayout());

        p2.add(toolBarPanel.getToolBar(), "North");
        p2.add(this.tabs, "Center");

        this.panel.add(this.extraPanel.asLabel(), "North");
        this.panel.add(p2, "Center");

        // The listener is added before the saved index is restored, so a successful restore writes
        // the same index back.
        this.tabs.addChangeListener(this);
        // Without right 815 there is no Found in tab and Impact moves from index 2 to index 1. A
        // saved index out of range makes setSelectedIndex throw, and the empty catch keeps the
        // default selection.
        try {
            this.tabs.setSelectedIndex(AppContext.selectedDefectTab);
        } catch (Exception e1) {
        }
    }

    private ToolBarPanel createHeaderPanel() {
        // A 17-element flag array passed to ToolBarPanel; element 8 always gets 16384 added, and
        // element 9 gets 1024 added only with right 802.
        long[] flags = new long[17];
        flags[8] += 16384L;

        if (AppContext.hasRight(802)) {
            flags[9] += 1024L;
        }
        return new ToolBarPanel(this, flags);
    }

    private JTabbedPane createTabs(FilterableTreeNode node) {
        JTabbedPane tabs = new JTabbedPane();

        tabs.setBorder(AppContext.tabbedPaneBorder);

        this.detailsPanel = createDetailsPanel();

        tabs.addTab(AppContext.dictionary.getTerm("label.Details"), null, this.detailsPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));
        // createFoundInPanel already stores the panel in foundInView; the assignment here stores
        // the same object again.
        if (AppContext.hasRight(815)) {
            this.foundInView = createFoundInPanel();

            tabs.addTab(AppContext.dictionary.getTerm("label.Found_in"), null, this.foundInView.getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }
        this.impactView = createImpactPanel();

        tabs.addTab(AppContext.dictionary.getTerm("label.Impact"), null, this.impactView.getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_impact"));

        return tabs;
    }

    private JPanel createDetailsPanel() {
        String xml = ServiceLocator.getDatabaseService().getDefectDetails(this.context.getId() + "");
        // Without right 804, the details XML is passed through SearchXmlTags.filterContent before
        // it is parsed.
        if (!AppContext.hasRight(804)) xml = SearchXmlTags.filterContent(xml);
        Node formValuesNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        this.detailsView = new DefinitionDetailPanel(this, null, formValuesNode);

        return this.detailsView.getPanel();
    }

    private ObjectListPanel2 createFoundInPanel() {
        String xml = ServiceLocator.getDatabaseService().getDefectFoundIn(this.context.getId() + "");

        Node parentNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        // Each panel works on its own clone of the SUT tree; collectNodes fills the nodes and
        // selectedNodes tables that are passed to the panel along with the parsed found-in XML.
        FilterableTreeNode treeNode = NodeTree.cloneTree((short) 2, AppContext.getSutTree());
        Hashtable nodes = new Hashtable<>();
        Hashtable selectedNodes = new Hashtable<>();
        NodeTree.collectNodes(treeNode, nodes, selectedNodes);
        this.foundInView = new ObjectListPanel2(this, null, treeNode, nodes, selectedNodes, parentNode);

        return this.foundInView;
    }

    /**
     * Builds up to four impact sub-panels, each from its own cloned tree and parsed XML. Any
     * sub-panel whose right is missing stays null and is passed as null. For example, a user with
     * only rights 815 and 805 gets SUT and test sub-panels, with request and spec set to null.
     */
    private ImpactTabsPanel createImpactPanel() {
        ObjectListPanel2 p1 = null;

        if (AppContext.hasRight(815)) {
            String x = ServiceLocator.getDatabaseService().getDefectImpactedSuts(this.context.getId() + "");

            Node n = CXmlDocumentFactory.createXMLDoc(x).getFirstChild();

            FilterableTreeNode treeNode = NodeTree.cloneTree((short) 2, AppContext.getSutTree());
            Hashtable nodes = new Hashtable<>();
            Hashtable selectedNodes = new Hashtable<>();
            NodeTree.collectNodes(treeNode, nodes, selectedNodes);
            p1 = new ObjectListPanel2(this, null, treeNode, nodes, selectedNodes, n);
        }

        RequestTreePanel p2 = null;

        if (AppContext.hasRight(813)) {
            String x = ServiceLocator.getDatabaseService().getDefectImpactedRequests(this.context.getId() + "");

            Node n = CXmlDocumentFactory.createXMLDoc(x).getFirstChild();

            FilterableTreeNode treeNode = NodeTree.cloneTree((short) 4, AppContext.getRequestTree());
            Hashtable nodes = new Hashtable<>();
            Hashtable selectedNodes = new Hashtable<>();
            NodeTree.collectNodes(treeNode, nodes, selectedNodes);
            p2 = new RequestTreePanel(this, null, treeNode, nodes, selectedNodes, n);
        }

        SpecDisplayPanel2 p3 = null;

        // The spec sub-panel also requires specifications to be enabled in the lifecycle settings.
        if ((AppContext.settings.isSpecificationInLifecycleEnabled()) && (AppContext.hasRight(814))) {
            String x = ServiceLocator.getDatabaseService().getDefectImpactedSpecs(this.context.getId() + "");

            Node n = CXmlDocumentFactory.createXMLDoc(x).getFirstChild();

            FilterableTreeNode treeNode = NodeTree.cloneTree((short) 5, AppContext.getSpecTree());
            Hashtable nodes = new Hashtable<>();
            Hashtable selectedNodes = new Hashtable<>();
            NodeTree.collectNodes(treeNode, nodes, selectedNodes);
            p3 = new SpecDisplayPanel2(this, null, treeNode, nodes, selectedNodes, n);
        }

        TestDefinitionPanel p4 = null;

        if (AppContext.hasRight(805)) {
            String x = ServiceLocator.getDatabaseService().getDefectImpactedTests(this.context.getId() + "");

            Node n = CXmlDocumentFactory.createXMLDoc(x).getFirstChild();

            FilterableTreeNode treeNode = NodeTree.cloneTree((short) 7, AppContext.getTestTree());
            Hashtable nodes = new Hashtable<>();
            Hashtable selectedNodes = new Hashtable<>();
            NodeTree.collectNodes(treeNode, nodes, selectedNodes);
            p4 = new TestDefinitionPanel(this, null, treeNode, nodes, selectedNodes, n);
        }

        this.impactView = new ImpactTabsPanel(this, null, p1, p2, p3, p4);

        return this.impactView;
    }

    /**
     * Queries the database again for a new impact panel, then schedules TabRefreshTask with
     * invokeLater so it runs on the Swing event dispatch thread.
     */
    public void refresh2() {
        this.impactView = createImpactPanel();

        SwingUtilities.invokeLater(new TabRefreshTask(this));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        AppContext.selectedDefectTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }
}
