/*
 * Shows one defect as a header label over a toolbar and tabs for details, found-in systems and
 * impact. Each tab is built from XML fetched by the defect's id. The tree-based views each get a
 * tree from cloneTree and their own node and path tables filled by registerAll. Rights checks
 * decide which tabs and sub-panels exist. stateChanged saves the chosen tab index in
 * AppContext.defectTabIndex, and the next construction restores it. refresh rebuilds the impact
 * view and schedules ResultTabRefresher on the event dispatch thread.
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

public class ExternalDefectDetailsPanel extends BaseNodePanel implements DisplayLevelsConstants, ChangeListener, NodeModelHolder {

    /**
     * The column titles are translated once, when the class is loaded, and kept in this static
     * string.
     */
    static final String STATISTICS_TEMPLATE = "<Presentation>"
            + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
            + "</Type>" + "</Presentation>";

    // loaded components
    private DefinitionDetailPanel detailsView;

    /**
     * Stays null unless the user holds right 815.
     */
    private NodeListPanel foundInView;

    /**
     * refresh replaces this with a newly built view.
     */
    CoverageDefinitionPanel summaryView;

    private final DefectNodeData item;

    final JTabbedPane tabs;

    private JPanel detailsPanel;

    public ExternalDefectDetailsPanel(SearchTreeNode item) {
        super(item);
        this.corePanel = new JPanel();
        this.corePanel.setLayout(new BorderLayout());
        this.corePanel.setBorder(AppContext.panelBorder);

        // The node's user object must be a DefectNodeData, or this cast throws.
        this.item = (DefectNodeData) item.getUserObject();
        treeTable = new HeaderLabel(this.item);

        final ToolbarPanel tbp = createHeader();
        // Besides returning the pane, createTabs fills detailsPanel, foundInView and summaryView
        // as side effects.
        tabs = createTabs(item);
        final JPanel tabPanel = new JPanel(new BorderLayout());
        tabPanel.add(tbp.getToolBar(), BorderLayout.NORTH);
        tabPanel.add(tabs, BorderLayout.CENTER);
        this.corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        this.corePanel.add(tabPanel, BorderLayout.CENTER);
        // The listener is attached before the saved index is restored, so restoring it writes the
        // index back. The tab indices shift with rights. Details is always 0, Found in is 1 only
        // with right 815, and Impact is then 2, otherwise 1. A saved index of 2 shown to a user
        // without that right throws, the exception is swallowed, and the first tab stays selected.
        tabs.addChangeListener(this);
        try {
            tabs.setSelectedIndex(AppContext.defectTabIndex);
        } catch (Exception e) {
        }
    }

    // The toolbar panel
    private ToolbarPanel createHeader() {
        // All 17 slots start at zero, and only the cases below add flags.
        long[] buttons = new long[17];
        // By default, set all buttons to disabled
        // and enable them later when necessary
        switch (AppContext.bugTrackingType) {
        case 1:
        case 2:
            // Adding to a slot that is still zero is the same as setting it.
            buttons[8] += 16384L;
            if (AppContext.hasRight(802)) {
                buttons[9] += 1024L;
            }
            break;
        default:
            // Every other tracking type keeps the all-zero array.
            ;
        }
        return new ToolbarPanel(this, buttons);
    }

    private JTabbedPane createTabs(SearchTreeNode item) {
        final JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);

        // panel_details
        detailsPanel = createDetailsPanel();
        // Always the first tab, index 0.
        tabs.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

        // panel_foundin
        if (AppContext.hasRight(815)) {
            foundInView = createFoundInView();
            tabs.addTab(AppContext.translator.getTerm("label.Found_in"), null, foundInView.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }

        // panel_summary
        tabs.addTab(AppContext.translator.getTerm("label.Impact"), null, createSummaryView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_impact"));
        return tabs;
    }

    private JPanel createDetailsPanel() {
        // Without right 804 the details XML passes through markReadOnly before it is shown.
        String detailsXml = ServiceRegistry.getSqlDao().getItemLabel(this.item.getId() + "");
        if (!AppContext.hasRight(804)) {
            detailsXml = XmlObjectCodec.markReadOnly(detailsXml);
        }
        // The first child of the parsed document is taken as the root element for the details
        // view.
        final Node detailsNode = CXmlDocumentFactory.createXMLDoc(detailsXml).getFirstChild();
        detailsView = new DefinitionDetailPanel(this, null, detailsNode);
        return detailsView.getPanel();
    }

    // lists the SUTs in which this defect has been found
    private NodeListPanel createFoundInView() {
        // Found-in XML is fetched by the defect id and shown against a tree built by cloneTree
        // from the SUT root.
        final Node foundInNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().findFoundInXml(this.item.getId() + "")).getFirstChild();
        final SearchTreeNode treeModel = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        final Hashtable treeNodeTable = new Hashtable();
        final Hashtable treePathTable = new Hashtable();

        BaseTreePanel.registerAll(treeModel, treeNodeTable, treePathTable);
        foundInView = new NodeListPanel(this, null, treeModel, treeNodeTable, treePathTable, foundInNode);
        return foundInView;
    }

    /**
     * Builds up to four sub-panels, each behind its own right check. Any that is not built is
     * passed to CoverageDefinitionPanel as null.
     */
    private CoverageDefinitionPanel createSummaryView() {
        CoverageDefinitionPanel summaryPanel;

        // panel_foundin
        NodeListPanel foundInPanel = null;
        if (AppContext.hasRight(815)) {
            final Node foundInNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().findCoverageXml(this.item.getId() + "")).getFirstChild();
            final SearchTreeNode treeModel = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
            final Hashtable treeNodeTable = new Hashtable();
            final Hashtable treePathTable = new Hashtable();
            BaseTreePanel.registerAll(treeModel, treeNodeTable, treePathTable);
            foundInPanel = new NodeListPanel(this, null, treeModel, treeNodeTable, treePathTable, foundInNode);
        }

        // panel covered by
        DispatchPanelList coveredByListView = null;
        if (AppContext.hasRight(813)) {
            final Node coveredByListNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().findDispatchXml(this.item.getId() + "")).getFirstChild();
            // build same tree for the dispatch sessions
            final SearchTreeNode treeModelDisp = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
            final Hashtable treeNodeTableDisp = new Hashtable();
            final Hashtable treePathTableDisp = new Hashtable();
            BaseTreePanel.registerAll(treeModelDisp, treeNodeTableDisp, treePathTableDisp);
            coveredByListView = new DispatchPanelList(this, null, treeModelDisp, treeNodeTableDisp, treePathTableDisp, coveredByListNode);
        }

        // specification related panel
        SpecResultPanel frpListPanel = null;
        // The specification panel needs both the lifecycle setting and right 814.
        if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(814)) {
            final Node frpListNode = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().findSpecificationXml(this.item.getId() + "")).getFirstChild();
            // build special tree for the specification nodes.
            final SearchTreeNode treeModelFrp = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
            final Hashtable treeNodeTableFrp = new Hashtable();
            final Hashtable treePathTableFrp = new Hashtable();
            BaseTreePanel.registerAll(treeModelFrp, treeNodeTableFrp, treePathTableFrp);
            frpListPanel = new SpecResultPanel(this, null, treeModelFrp, treeNodeTableFrp, treePathTableFrp, frpListNode);
        }

        // panel impl
        TestDisplayPanel implementedTestsPanel = null;
        if (AppContext.hasRight(805)) {
            final Node implementedTestsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().findTestXml(this.item.getId() + "")).getFirstChild();
            final SearchTreeNode treeModelTests = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());

            final Hashtable treeNodeTableTests = new Hashtable();
            final Hashtable treePathTableTests = new Hashtable();
            BaseTreePanel.registerAll(treeModelTests, treeNodeTableTests, treePathTableTests);
            implementedTestsPanel = new TestDisplayPanel(this, null, treeModelTests, treeNodeTableTests, treePathTableTests, implementedTestsNode);
        }
        summaryPanel = new CoverageDefinitionPanel(this, null, foundInPanel, coveredByListView, frpListPanel, implementedTestsPanel);
        // Stored in the field as well as returned, so createTabs and refresh both leave
        // summaryView pointing at the newest view.
        summaryView = summaryPanel;
        return summaryView;
    }

    public void refresh() {
        summaryView = createSummaryView();
        // The tab is not swapped here; ResultTabRefresher receives this panel and runs later on
        // the event dispatch thread.
        SwingUtilities.invokeLater(new ResultTabRefresher(this));
    }

    // /////////////////////////////////////////////////////////////
    // ChangeListener
    // /////////////////////////////////////////////////////////////

    @Override
    public void stateChanged(ChangeEvent e) {
        final JTabbedPane tabs = (JTabbedPane) e.getSource();
        // JTabbedPane reports -1 when no tab is selected, and that value is saved too.
        AppContext.defectTabIndex = tabs.getSelectedIndex();
    } // end stateChanged

}
