/*
 * Shows one campaign as a header label, a toolbar whose actions depend on the user's rights, and a
 * set of tabs: details form, content tree, test order, statistics charts, specification and
 * requirement coverage, and attachments. Each view is built from XML that the database service
 * returns for the campaign id, parsed into DOM nodes before its panel is created. Child panels
 * call back into the refresh methods, which rebuild one view and queue a task on the Swing event
 * thread. The selected tab index is kept in AppContext, so the next campaign panel opens on the
 * same tab. getSubItems exports the statistics and coverage charts as JPEG files.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class CampaignDetailsPanel extends BasePanel2 implements ItemSource, ChangeListener {

    /**
     * Set and read only through setFiles and getFiles; getSubItems builds its own list and leaves
     * this field as it is.
     */
    private Vector files;
    private final CampaignNodeData item;
    private final int itemId;
    private final String itemName;

    /**
     * Set from the campaign's editable flag in createDetailsPanel and read whenever an order panel
     * is built, so it must be set before createOrderPanel runs.
     */
    private boolean editable;

    JTabbedPane tabs;
    private CampaignDetailPanel detailsPanel;
    JPanel contentPanel;
    JPanel orderPanel;
    protected JPanel specificationsPanel;
    protected JPanel requirementsPanel;
    protected ChartStatisticsPanel statisticsPanel;
    AttachmentsPanel attachmentsPanel;

    /**
     * Created only while the coverage tabs are built; the specification one stays null when the
     * specification-in-lifecycle setting is off, hence the null checks in dispose.
     */
    private ComplianceChartPanel specificationCoverage;
    private ComplianceChartPanel requirementCoverage;

    /**
     * The node's user object must be a CampaignNodeData, or the cast fails. The header and tabs
     * are built before the panel is assembled, and the change listener is added only once the tabs
     * exist.
     */
    public CampaignDetailsPanel(FilterableTreeNode node) {

        super(node);

        super.panel = new JPanel();
        super.panel.setLayout(new BorderLayout());
        super.panel.setBorder(AppContext.panelBorder);

        this.item = (CampaignNodeData) node.getUserObject();
        this.itemId = item.getId();
        this.itemName = item.getName();

        extraPanel = new HeaderLabel(this.item);

        ToolBarPanel toolBar = createHeader();
        tabs = createTabs(node);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
        bottomPanel.add(tabs, BorderLayout.CENTER);

        super.panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        super.panel.add(bottomPanel, BorderLayout.CENTER);

        // Registered after all tabs are added, so the selection change fired when the first tab
        // goes in cannot overwrite the saved index with 0.
        tabs.addChangeListener(this);
        // The saved index may come from a panel that showed more tabs, because tabs depend on
        // rights and settings. JTabbedPane throws for an out-of-range index; the exception is
        // ignored and the first tab stays selected.
        try {
            tabs.setSelectedIndex(AppContext.campaignTabIndex);
        } catch (Exception e) {
        }

    }

    /**
     * Returns a toolbar whose actions are switched on per node type by bit flags held in a 17-slot
     * array.
     */
    private ToolBarPanel createHeader() {

        // toolbar action flags per node type, depending on the user's rights
        long[] codes = new long[17];
        // Slots start at zero and each right adds a distinct bit, so += acts as a bitwise OR; a
        // user holding both 720 and 750 gets slot 6 = 4096 + 16384 = 20480.
        if (AppContext.hasRight(720)) {
            codes[6] += 4096L;
        }
        if (AppContext.hasRight(750)) {
            codes[6] += 16384L;
        }
        if (AppContext.hasRight(702)) {
            codes[10] += 32L;
            codes[9] += 512L;
        }
        if (AppContext.hasRight(771)) {
            codes[8] += 4096L;
        }
        if (AppContext.hasRight(1011)) {
            codes[16] += 2L;
        }

        return new ToolBarPanel(this, codes);
    }

    /**
     * Assigns the tabs field as well as returning it. The content XML is fetched once and parsed
     * separately for the content tab and the order tab.
     */
    private JTabbedPane createTabs(FilterableTreeNode node) {

        tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabsBorder);

        String graph_xml = ServiceLocator.getDatabaseService().getCampaignContentXml("" + item.getId());

        // Must run before createOrderPanel, which reads the editable flag that createDetailsPanel
        // sets.
        detailsPanel = createDetailsPanel();
        contentPanel = createContentPanel(graph_xml);
        orderPanel = createOrderPanel(graph_xml);

        tabs.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getMainPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        // Without right 705 the content and order panels are still built, but they are not added
        // as tabs.
        if (AppContext.hasRight(705)) {
            tabs.addTab(AppContext.translator.getTerm("label.Content"), null, contentPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_content"));
            tabs.addTab(AppContext.translator.getTerm("label.Order"), null, orderPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_order"));
        }

        // The statistics period runs from 183 days before now to one day after now; on a Calendar
        // add, a DAY_OF_WEEK amount moves the date by that many days.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_WEEK, -183);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_WEEK, +1);

        statisticsPanel = createStatisticsPanel(item, startDate, endDate);
        tabs.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getMainPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JTabbedPane pane4 = new JTabbedPane();
        pane4.setBorder(AppContext.innerTabsBorder);

        // getSubItems checks the same setting before it reads specificationCoverage, so the two
        // conditions must stay in step.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
            specificationsPanel = createSpecificationsPanel("" + item.getId());
            pane4.addTab(AppContext.translator.getTerm("element.Specifications"), null, specificationsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
        }
        requirementsPanel = createRequirementsPanel("" + item.getId());
        pane4.addTab(AppContext.translator.getTerm("element.Requirements"), null, requirementsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

        // The inner tab pane is wrapped in a bordered panel, and that panel becomes the Coverage
        // tab.
        JPanel pane3 = new JPanel(new BorderLayout());
        pane3.setBorder(AppContext.innerTabsBorder);
        pane3.add(pane4, BorderLayout.CENTER);
        tabs.addTab(AppContext.translator.getTerm("label.Coverage"), null, pane3, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

        if (AppContext.hasRight(710)) {

            attachmentsPanel = createAttachmentsPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, attachmentsPanel.getMainPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));

        }

        return tabs;

    }

    private CampaignDetailPanel createDetailsPanel() {

        // Without right 704 the form XML goes through makeReadOnly before parsing; the first child
        // of the parsed document is the form root given to the panel.
        String form_xml = ServiceLocator.getDatabaseService().getCampaignFormXml("" + item.getId());
        if (!AppContext.hasRight(704)) {
            form_xml = XmlFormCodec.makeReadOnly(form_xml);
        }
        Node n = CXmlDocumentFactory.createXMLDoc(form_xml).getFirstChild();

        String xml_str = ServiceLocator.getDatabaseService().getCampaignEditableFlag("" + item.getId());
        // Only the exact reply "1" makes the campaign editable; any other reply leaves the flag
        // false.
        editable = (xml_str.equals("1"));

        detailsPanel = new CampaignDetailPanel(this, null, n);
        return detailsPanel;

    }

    private JPanel createContentPanel(String graph_xml) {

        Node n = CXmlDocumentFactory.createXMLDoc(graph_xml).getFirstChild();

        // The content panel gets a tree cloned from the shared test tree root with type 7, plus
        // the two tables that indexNodes fills for that clone.
        FilterableTreeNode clonedTree = NodeTree.cloneTree((short) 7, AppContext.getTestTreeRoot());
        Hashtable generation = new Hashtable();
        Hashtable binder = new Hashtable();
        NodeTree.indexNodes(clonedTree, generation, binder);

        CampaignContentPanel contentPanel = new CampaignContentPanel(this, null, clonedTree, generation, binder, n);
        return contentPanel.getMainPanel();

    }

    private JPanel createOrderPanel(String graph_xml) {

        Node n = CXmlDocumentFactory.createXMLDoc(graph_xml).getFirstChild();

        // A first order panel starts from the campaign's content XML, an empty node list and false
        // for the tree flag; refreshOrderPanel passes the caller's values instead.
        TestOrderPanel orderPanel2 = new TestOrderPanel(this, n, new Vector(), false, editable);
        return orderPanel2.getMainPanel();
    }

    private JPanel createSpecificationsPanel(String whereClause) {

        Node nodeSpecifications = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignSpecificationsXml(whereClause)).getFirstChild();
        Node nodeCounts = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignSpecificationCountsXml(whereClause)).getFirstChild();

        // Builds a flat XML list of the specification ids known to AppContext: each index key
        // becomes an id for node type 5, and only positive ids are kept. Keys giving ids 3 and 7
        // yield <list><object id="3"/><object id="7"/></list>.
        StringBuffer covered_buffer = new StringBuffer();

        covered_buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        covered_buffer.append("<list>");
        Enumeration keys = AppContext.getSpecificationIndex().keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int id = TestNode.idFromUniqueId(key, (short) 5);
            if (id > 0) {
                covered_buffer.append("<object id=\"" + id + "\"/>");
            }
        }
        covered_buffer.append("</list>");

        Node nodeCovered = CXmlDocumentFactory.createXMLDoc(covered_buffer.toString()).getFirstChild();
        // diffFlatNodes compares this list with the campaign's specifications on the id attribute
        // of object elements; its result goes to the chart along with the specification and count
        // nodes.
        Node nodeList = CXmlDocumentFactory.diffFlatNodes(nodeCovered, nodeSpecifications, nodeCounts, "object", "id");
        specificationCoverage = new ComplianceChartPanel(this, (short) 1, nodeSpecifications, nodeCounts, nodeList);

        JPanel coverage_tabpanel = new JPanel(new BorderLayout());
        coverage_tabpanel.setBorder(AppContext.coverageBorder);
        coverage_tabpanel.add(specificationCoverage.getMainPanel(), BorderLayout.CENTER);
        return coverage_tabpanel;

    }

    /**
     * Follows the same steps as createSpecificationsPanel, but uses the requirement index, node
     * type 4 for id extraction and chart type 2.
     */
    private JPanel createRequirementsPanel(String whereClause) {

        Node nodeRequirements = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignRequirementsXml(whereClause)).getFirstChild();
        Node nodeCounts = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignRequirementCountsXml(whereClause)).getFirstChild();

        StringBuffer covered_buffer = new StringBuffer();

        covered_buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        covered_buffer.append("<list>");

        Enumeration keys = AppContext.getRequirementIndex().keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int id = TestNode.idFromUniqueId(key, (short) 4);
            if (id > 0) {
                covered_buffer.append("<object id=\"" + id + "\"/>");
            }
        }
        covered_buffer.append("</list>");

        Node nodeCovered = CXmlDocumentFactory.createXMLDoc(covered_buffer.toString()).getFirstChild();
        Node nodeList = CXmlDocumentFactory.diffFlatNodes(nodeCovered, nodeRequirements, nodeCounts, "object", "id");
        requirementCoverage = new ComplianceChartPanel(this, (short) 2, nodeRequirements, nodeCounts, nodeList);

        JPanel coverage_tabpanel = new JPanel(new BorderLayout());
        coverage_tabpanel.setBorder(AppContext.coverageBorder);
        coverage_tabpanel.add(requirementCoverage.getMainPanel(), BorderLayout.CENTER);
        return coverage_tabpanel;

    }

    /**
     * Creates the statistics panel for the given period.
     */
    private ChartStatisticsPanel createStatisticsPanel(TestNode item, Calendar size, Calendar date) {

        // The size and date parameters are the start and end of the period. Both go to the two
        // database queries and to the panel, and the campaign id alone serves as the where clause.
        String whereClause = "" + item.getId();
        Node nodeCampaigns = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignTestStatsXml(whereClause, size, date)).getFirstChild();
        Node nodeTestcases = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignTestcaseStatsXml(whereClause, size, date)).getFirstChild();

        // Also stores the panel in the field, so after refreshStatistics, getSubItems and dispose
        // work on the new panel.
        statisticsPanel = new ChartStatisticsPanel(this, null, size, date, nodeCampaigns, nodeTestcases);
        return statisticsPanel;

    }

    /**
     * Creates the attachments panel.
     */
    private AttachmentsPanel createAttachmentsPanel() {

        // Attachments are looked up by table, key column and campaign id, and a second query adds
        // attachment info; both parsed roots go to the panel.
        Node n = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentsXml("table_camp", "campaign", "" + item.getId())).getFirstChild();
        Node n2 = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignAttachmentsInfoXml("" + item.getId())).getFirstChild();
        attachmentsPanel = new AttachmentsPanel(this, n, n2, (short) 8, (short) 8);
        return attachmentsPanel;

    }

    public Vector getFiles() {
        return files;
    }

    public void setFiles(Vector files) {
        this.files = files;
    }

    /**
     * Writes up to eight charts as JPEG files into the given directory and returns the files that
     * were written; when saveChartAsJpeg returns null, that chart is left out. Line charts are
     * 400x250, pies 300x300 and coverage bars 320x200. The local list shadows the files field,
     * which is left unchanged.
     */
    @Override
    public Vector getSubItems(String path) {

        Vector files = new Vector();

        File tests1 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getFirstTestsChart()), path + File.separator + "stats_graph_tests.jpg", 400, 250);
        if (tests1 != null) {
            files.add(tests1);
        }

        File tests2 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getSecondTestsChart()), path + File.separator + "stats_percent_tests.jpg", 400, 250);
        if (tests2 != null) {
            files.add(tests2);
        }

        File tests3 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getTestsPieChart()), path + File.separator + "stats_pie_tests.jpg", 300, 300);
        if (tests3 != null) {
            files.add(tests3);
        }

        File testcases1 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getFirstTestcasesChart()), path + File.separator + "stats_graph_testcases.jpg", 400, 250);
        if (testcases1 != null) {
            files.add(testcases1);
        }

        File testcases2 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getSecondTestcasesChart()), path + File.separator + "stats_percent_testcases.jpg", 400, 250);
        if (testcases2 != null) {
            files.add(testcases2);
        }

        File testcases3 = Utilities.saveChartAsJpeg(Utilities.cloneChart(statisticsPanel.getThirdTestcasesChart()), path + File.separator + "stats_pie_testcases.jpg", 300, 300);
        if (testcases3 != null) {
            files.add(testcases3);
        }

        // Must match the condition in createTabs, because specificationCoverage is null when that
        // tab was never built.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {

            File coverage1 = Utilities.saveChartAsJpeg(Utilities.cloneChart(specificationCoverage.getChart()), path + File.separator + "coverage_bar_specification.jpg", 320, 200);
            if (coverage1 != null) {
                files.add(coverage1);
            }

        }

        File coverage2 = Utilities.saveChartAsJpeg(Utilities.cloneChart(requirementCoverage.getChart()), path + File.separator + "coverage_bar_requirement.jpg", 320, 200);
        if (coverage2 != null) {
            files.add(coverage2);
        }

        return files;

    }

    /**
     * Rebuilds the content panel from fresh XML and replaces the field, then queues a task on the
     * Swing event thread; the tabbed pane itself is not changed here.
     */
    public void refreshContentPanel() {

        String graph_xml = ServiceLocator.getDatabaseService().getCampaignContentXml("" + item.getId());
        contentPanel = createContentPanel(graph_xml);
        SwingUtilities.invokeLater(new TabRevalidator(this));
    }

    /**
     * Builds the order panel from the caller's node and original node data rather than from the
     * database, keeping the editable flag read at construction.
     */
    public void refreshOrderPanel(Node newNode, Vector orig_nodes, boolean fromTree, int orig_node_idx[]) {

        orderPanel = new TestOrderPanel(this, newNode, orig_nodes, fromTree, editable, orig_node_idx).getMainPanel();
        SwingUtilities.invokeLater(new SelectTabTask(this));

    }

    /**
     * Replaces the statistics panel with one for the new period; the previous panel is not
     * released here, as it would be in dispose.
     */
    public void refreshStatistics(Calendar startDate, Calendar endDate) {

        statisticsPanel = createStatisticsPanel(item, startDate, endDate);
        SwingUtilities.invokeLater(new TabRefreshTask2(this));

    }

    public void refreshAttachments() {

        attachmentsPanel = createAttachmentsPanel();
        SwingUtilities.invokeLater(new TabSelectorTask(this));

    }

    /**
     * Releases the details, statistics and both coverage panels, each only if it was built; the
     * content, order and attachments panels are not released here.
     */
    @Override
    public void dispose() {

        if (detailsPanel != null) {
            detailsPanel.releaseResources();
        }

        if (statisticsPanel != null) {
            statisticsPanel.releaseResources();
        }

        if (requirementCoverage != null) {
            requirementCoverage.releaseResources();
        }

        if (specificationCoverage != null) {
            specificationCoverage.releaseResources();
        }

    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Records the selected index for the next campaign panel. It fires on every selection change,
     * including when the constructor restores the saved index.
     */
    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        AppContext.campaignTabIndex = ((JTabbedPane) changeEvent.getSource()).getSelectedIndex();
    }
}
