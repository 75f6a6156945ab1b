/*
 * Builds the panel shown for a category node of the tree. The constructor picks the tabs from the
 * node's data class and the user's rights. Each tab comes from a create method that reads from the
 * database or a DAO and wraps the returned XML in a panel. The results, attachments and statistics
 * fields hold the current panels; the refresh methods replace them and then queue a tab switch on
 * the Swing event thread. getOptions exports the results charts and onOpen initialises the results
 * panel; both do nothing when the results tab was not created.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

/**
 * Panel of a category node. A test category shows a toolbar (create folder, delete category, test plan),
 * its details (name, description, launcher), the results
 * of its tests (feature 609), its attachments (feature 617) and its test statistics, in that tab order;
 * a defect category shows the defect statistics.
 */
public class CategoryViewPanel extends BaseNodePanel implements OptionSource {

    final JTabbedPane tabs;
    private final TreeNodeData item;
    /**
     * Null for a defect category or when the user lacks right 609; getOptions and onOpen test for
     * null before using it.
     */
    DateRangeStatisticsPanel resultsPanel;
    /**
     * Stays null for a defect category, or without right 617, until refreshAttachments builds it.
     */
    JPanel attachmentsPanel;
    NodeSubPanel statisticsPanel;

    public CategoryViewPanel(SearchTreeNode node) {
        super(node);
        item = (TreeNodeData) node.getUserObject();

        tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabsBorder);
        // the statistics cover the last 183 days up to tomorrow
        Calendar sd = Calendar.getInstance();
        // The start is 183 days back and the end one day ahead, a span of 184 days. The same two
        // calendars go to every results and statistics panel built here.
        sd.add(Calendar.DAY_OF_MONTH, -183);
        Calendar ed = Calendar.getInstance();
        ed.add(Calendar.DAY_OF_MONTH, 1);

        // A defect node gets only the statistics tab, and further down it gets no toolbar.
        if (item instanceof DefectNodeData) {
            statisticsPanel = createDefectStatistics(sd, ed);
            tabs.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_statistics"));
        } else {
            tabs.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsPanel().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
            if (AppContext.hasRight(609)) {
                // Type -1 is used for the first load; refreshResults later passes in its own type.
                resultsPanel = createResultsPanel(sd, ed, -1);
                tabs.addTab(AppContext.translator.getTerm("label.Results"), null, resultsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_results"));
            }
            if (AppContext.hasRight(617)) {
                attachmentsPanel = createAttachmentsPanel();
                tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, attachmentsPanel,
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
            }
            statisticsPanel = createTestStatistics(sd, ed);
            tabs.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_statistics"));
        }

        JPanel content = new JPanel(new BorderLayout());
        // This is the same test as above, so only test categories get the toolbar.
        if (!(item instanceof DefectNodeData)) {
            content.add(createToolbar().getToolBar(), BorderLayout.NORTH);
        }
        content.add(tabs, BorderLayout.CENTER);
        // corePanel is inherited from BaseNodePanel and holds the header label above the toolbar
        // and the tabs.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(AppContext.corePanelBorder);
        corePanel.add(new HeaderLabel(item).getLabel(), BorderLayout.NORTH);
        corePanel.add(content, BorderLayout.CENTER);
    }

    /** Create folder (right 601), delete category (131) and the test plan (1011), for the test tree (code 7). */
    private ToolbarPanel createToolbar() {
        // There is one slot per flag group. Each granted right adds its bit to its own slot, and
        // ToolbarPanel reads the array together with the tree code 7.
        long[] flags = new long[17];
        if (AppContext.hasRight(601)) {
            flags[6] += 4L;
        }
        if (AppContext.hasRight(131)) {
            flags[8] += 1L;
        }
        if (AppContext.hasRight(1011)) {
            flags[16] += 2L;
        }
        return new ToolbarPanel(this, flags, (short) 7);
    }

    /**
     * The details form: id (read-only), name, description and launcher of the category.
     */
    private CategoryDetailPanel createDetailsPanel() {
        // Both default to empty, so a missing row, a null column or a failed query all leave empty
        // fields in the form.
        String description = "";
        String launcher = "";
        Connection connection = AppContext.connectionPool.getConnection();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT category_envDesc, category_jarName FROM table_category WHERE category_id=?")) {
            statement.setInt(1, item.getId());
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                description = result.getString(1) == null ? "" : result.getString(1);
                launcher = result.getString(2) == null ? "" : result.getString(2);
            }
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[disp cat det  ]  ", "category details not read: " + e);
        }
        // Runs after the try block, whether the query succeeded or the SQLException was caught and
        // traced.
        AppContext.connectionPool.freeConnection(connection);

        // Without right 102 the name, description and launcher items are read-only; the id item is
        // read-only in every case.
        String readOnly = AppContext.hasRight(102) ? "false" : "true";
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");
        // The form items are numbered 0 to 3, and CategoryDetailPanel receives them along with the
        // category id as text.
        sb.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Id") + "\" value=\"" + item.getId() + "\" readOnly=\"true\"/>");
        sb.append("<formItem type=\"string\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(item.getName()) + "\" readOnly=\"" + readOnly + "\" mandatory=\"true\" maxLength=\"128\"/>");
        sb.append("<formItem type=\"html\"   id=\"2\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"" + CTextUtils.escapeAttributeString(description) + "\" readOnly=\"" + readOnly + "\" mode=\"edit\"/>");
        sb.append("<formItem type=\"string_choice\" id=\"3\" name=\"" + AppContext.translator.getTerm("label.Launcher") + "\" value=\"" + CTextUtils.escapeAttributeString(launcher) + "\" readOnly=\"" + readOnly + "\">");
        Vector launchers = AppUtilities.listLaunchers();
        // Each launcher from listLaunchers becomes one choice, and the category's stored launcher
        // is the current value.
        for (int i = 0; i < launchers.size(); i++) {
            sb.append("<choice value=\"" + CTextUtils.escapeAttributeString((String) launchers.get(i)) + "\"/>");
        }
        sb.append("</formItem>");
        sb.append("</form>");
        // The first child of the parsed document is the form element.
        Node root = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();
        return new CategoryDetailPanel(this, "" + item.getId(), root);
    }

    private JPanel createAttachmentsPanel() {
        // Attachments are looked up by table name, key column name and the category id as text.
        Node root = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_category", "category", "" + item.getId())).getFirstChild();
        return new AttachmentPanel(this, root, (short) 7, (short) 2).getPanel();
    }

    private DateRangeStatisticsPanel createResultsPanel(Calendar sd, Calendar ed, int type) {
        Vector testIds = ServiceRegistry.getSessionManager().getCategoryTests(item.getId());
        Vector testcaseIds = ServiceRegistry.getSessionManager().getCategoryTestcases(item.getId());
        // SUT "name version" -> id, for the SUT nodes (type 11)
        Hashtable suts = new Hashtable();
        for (Iterator i = AppContext.getSutNodes().values().iterator(); i.hasNext();) {
            SutNodeData sut = (SutNodeData) ((SearchTreeNode) i.next()).getUserObject();
            if (sut.getType() == 11) {
                // A SUT named App with version 2.0 gets the key "App 2.0"; if two SUTs share a
                // name and version, the id put last wins.
                suts.put(sut.getName() + " " + sut.getVersion(), sut.getId());
            }
        }
        // Results are fetched per test and agent results per test case, both for the same dates
        // and type.
        Node results = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getResultsXml(sd, ed, testIds, type)).getFirstChild();
        Node agentResults = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAgentResultsXml(sd, ed, testcaseIds, type)).getFirstChild();
        return new DateRangeStatisticsPanel(this, null, sd, ed, results, agentResults, suts, type);
    }

    private TestStatisticsPanel createTestStatistics(Calendar sd, Calendar ed) {
        Node stats = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCategoryStatisticsXml("" + item.getId(), sd, ed)).getFirstChild();
        return new TestStatisticsPanel(this, null, sd, ed, stats);
    }

    private DefectStatisticsPanel createDefectStatistics(Calendar sd, Calendar ed) {
        Node[] charts = new Node[4];
        // assigned, reported, assigned by priority, reported by priority
        short[] kinds = { 1, 3, 2, 4 };
        for (int i = 0; i < charts.length; i++) {
            // charts[i] gets kind kinds[i], so the panel receives the four charts in the kind
            // order 1, 3, 2, 4.
            charts[i] = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getStatisticsXml((short) 2, kinds[i], "" + item.getId(), sd, ed)).getFirstChild();
        }
        return new DefectStatisticsPanel(this, null, sd, ed, charts[0], charts[1], charts[2], charts[3],
                ServiceRegistry.getSqlDao().getChildNodes(), ServiceRegistry.getSqlDao().getSelectedNodes(),
                ServiceRegistry.getSqlDao().getRootNodes(), ServiceRegistry.getSqlDao().getNodeList(),
                ServiceRegistry.getSqlDao().getSelectedItems(), ServiceRegistry.getSqlDao().getCheckedNodes());
    }

    /** After a change of the attachments. */
    public void refresh() {
        refreshAttachments();
    }

    public void refreshAttachments() {
        // The new panel replaces the field, and the tab switch runs later on the Swing event
        // thread.
        attachmentsPanel = createAttachmentsPanel();
        SwingUtilities.invokeLater(new ShowCustomTabRunnable(this));
    }

    public void refreshResults(Calendar sd, Calendar ed, int type) {
        // The given dates and type replace those used by the constructor, for this panel only.
        resultsPanel = createResultsPanel(sd, ed, type);
        SwingUtilities.invokeLater(new ShowFirstTabRunnable(this));
    }

    public void refreshStatistics(Calendar sd, Calendar ed) {
        // Only the test statistics are rebuilt here, from the given dates.
        statisticsPanel = createTestStatistics(sd, ed);
        SwingUtilities.invokeLater(new ShowLastTabRunnable(this));
    }

    public String getItemName() {
        return item.getName();
    }

    public int getItemId() {
        return item.getId();
    }

    /**
     * Writes the charts of the results tab as JPEG files into the folder, under the names the test
     * plan of a category shows (the names a test folder writes); no charts without that tab.
     */
    @Override
    public Vector getOptions(String folder) {
        Vector files = new Vector();
        // Without the results tab the returned vector stays empty.
        if (resultsPanel == null) {
            return files;
        }
        org.jfree.chart.JFreeChart[] charts = {resultsPanel.getTestsSuccessChart(), resultsPanel.getTestsFailureChart(),
            resultsPanel.getTestcasesSuccessChart(), resultsPanel.getTestcasesFailureChart()};
        String[] names = {"test_results_line", "test_results_percentage", "testcase_results_line", "testcase_results_percentage"};
        for (int i = 0; i < charts.length; i++) {
            // Each chart is cloned and then saved at 400 by 250 pixels; with the folder "out", the
            // first file is out, the separator, then test_results_line.jpg.
            File file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(charts[i]), folder + File.separator + names[i] + ".jpg", 400, 250);
            // A save that returns null is skipped, so the vector can hold fewer than four files.
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public void onOpen() {
        // resultsPanel is null for a defect node or without right 609, and then nothing is
        // initialised.
        if (resultsPanel != null) {
            resultsPanel.init();
        }
    }
}
