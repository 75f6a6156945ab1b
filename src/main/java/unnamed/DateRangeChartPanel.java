/*
 * Shows outcome statistics as charts under a row of two date pickers, with one tab built from the
 * tests node and one from the testcases node. The constructor stores the dates and nodes,
 * allocates the chart arrays and then calls buildContent. buildContent creates the pickers and
 * calls createOutcomePanel once per tab. createOutcomePanel returns either a message panel or a
 * combined chart panel, and in the second case keeps its three charts under index 0 for tests or 1
 * for testcases, where the getters read them. Picker changes are forwarded to a CampaignViewPanel
 * parent as new start and stop calendars, and init releases the pickers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

/**
 * This panel displays test and testcase result statistics as charts. It also allows the user to choose a date range
 * which limits the displayed results.
 * 
 */
public class DateRangeChartPanel extends NodeSubPanel implements AppConstants, IConstantsStyle, DisplayLevelsConstants,
        PropertyChangeListener {

    /**
     * Created in buildContent rather than declared final, so it is null until that method runs;
     * init checks for this.
     */
    private JDateChooser startDateChooser;

    private JDateChooser stopDateChooser;

    private final JPanel contentPanel;

    private final Calendar startDate;

    private final Calendar stopDate;

    private final Node testsNode;

    private final Node testcasesNode;

    /**
     * Filled once when the class is first loaded, so the translator must be ready by then, and a
     * later change of language does not reach these labels. Each label array is matched by index
     * to the color array that follows it: success, failure, and so on.
     */
    private static String[] testLabels = { AppContext.translator.getTerm("label.Success"),
            AppContext.translator.getTerm("label.Failure"), AppContext.translator.getTerm("label.Unknown") };

    private static Color[] testColors = { COLOR_PIECHART_SUCCESS, COLOR_PIECHART_FAILURE, COLOR_PIECHART_UNKNOWN };

    private static String[] testcaseLabels = { AppContext.translator.getTerm("label.Success"),
            AppContext.translator.getTerm("label.Failure"),
            AppContext.translator.getTerm("label.Relative"),
            AppContext.translator.getTerm("label.Not_executed") };

    private static Color[] testcaseColors = { COLOR_PIECHART_SUCCESS, COLOR_PIECHART_FAILURE, COLOR_PIECHART_RELATIVE,
            COLOR_PIECHART_NOT_EXECUTED };

    /**
     * Each array has two slots: index 0 for the tests tab and 1 for the testcases tab. A slot
     * stays null when its node has fewer than two slices, so the getters can return null.
     */
    private final JFreeChart[] primaryCharts;

    private final JFreeChart[] secondaryCharts;

    private final JFreeChart[] tertiaryCharts;

    /**
     * Creates an instance of <code>DateRangeChartPanel</code>.
     * 
     * @param parentPanel the panel containing this one.
     * @param title the panel title.
     * @param startDate start date.
     * @param stopDate stop date.
     * @param testsNode statistical information summarized at test level.
     * @param testcasesNode statistical information summarized at testcase level.
     */
    public DateRangeChartPanel(final BaseNodePanel parentPanel, final String title, final Calendar startDate,
            final Calendar stopDate, final Node testsNode, final Node testcasesNode) {
        super(parentPanel);

        this.startDate = startDate;
        this.stopDate = stopDate;
        this.testsNode = testsNode;
        this.testcasesNode = testcasesNode;

        // Allocated before buildContent runs, because createOutcomePanel stores charts into these
        // arrays while the content is being built.
        this.primaryCharts = new JFreeChart[2];
        this.secondaryCharts = new JFreeChart[2];
        this.tertiaryCharts = new JFreeChart[2];

        // Runs after startDate, stopDate and both nodes are set, since buildContent reads all of
        // them.
        this.contentPanel = buildContent();

        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(this.contentPanel, BorderLayout.CENTER);
    }

    public JPanel buildContent() {

        this.startDateChooser = new JDateChooser();
        this.startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        this.startDateChooser.setPreferredSize(new Dimension(150, 20));
        this.startDateChooser.setFont(FONT_NORMAL_PLAIN);
        this.startDateChooser.setLocale(AppContext.translator.getLocale());
        this.startDateChooser.setDate(this.startDate.getTime());
        // The listener is added after setDate, so setting the initial date does not trigger a
        // statistics refresh.
        this.startDateChooser.addPropertyChangeListener(this);

        this.stopDateChooser = new JDateChooser();
        this.stopDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        this.stopDateChooser.setPreferredSize(new Dimension(150, 20));
        this.stopDateChooser.setFont(FONT_NORMAL_PLAIN);
        this.stopDateChooser.setLocale(AppContext.translator.getLocale());
        this.stopDateChooser.setDate(this.stopDate.getTime());
        this.stopDateChooser.addPropertyChangeListener(this);

        // create the date picking panel.
        JPanel datePanel = new JPanel();
        datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.LINE_AXIS));
        datePanel.add(Box.createHorizontalStrut(6));
        datePanel.add(new JLabel(AppContext.translator.getTerm("label.Start_date")));
        datePanel.add(Box.createHorizontalStrut(4));
        datePanel.add(this.startDateChooser);
        datePanel.add(Box.createHorizontalStrut(10));
        datePanel.add(new JLabel(AppContext.translator.getTerm("label.Stop_date")));
        datePanel.add(Box.createHorizontalStrut(4));
        datePanel.add(this.stopDateChooser);
        JPanel dateLeftPanel = new JPanel(new BorderLayout());
        dateLeftPanel.add(datePanel, BorderLayout.WEST);

        // create tests panel.
        JPanel chartPanel = createOutcomePanel(this.testsNode, testLabels, testColors, 0);

        // create testcases panel.
        JPanel testcasesPanel = createOutcomePanel(this.testcasesNode, testcaseLabels, testcaseColors, 1);

        DatabaseSetup.setMainWindowVisible(false);

        JTabbedPane testsTabPanel = new JTabbedPane();
        testsTabPanel.setBorder(AppContext.panelBorder);
        testsTabPanel.addTab(AppContext.translator.getTerm("element.Tests"), null, chartPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
        testsTabPanel.addTab(AppContext.translator.getTerm("element.Testcases"), null, testcasesPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel tableChartPanel = new JPanel(new BorderLayout());
        tableChartPanel.add(dateLeftPanel, BorderLayout.NORTH);
        tableChartPanel.add(testsTabPanel, BorderLayout.CENTER);

        return tableChartPanel;
    }

    /**
     * When the node has fewer than two "slice" children, a message panel is returned and no charts
     * are stored for idx. Otherwise the combined chart panel is built and its charts are stored under idx: 0
     * for tests, 1 for testcases.
     */
    public JPanel createOutcomePanel(Node node, String[] labels, Color[] colors, int idx) {

        // create summary tab.
        int sliceCount = CXmlDocumentFactory.getNodeObjListFromXPath(node, "slice").getLength();
        // With 0 slices the No_data message is shown, and with exactly 1 the Not_enough_data
        // message; this early return leaves the chart slots for idx untouched.
        if (sliceCount < 2) {
            JPanel emptyContentPanel = new JPanel();
            emptyContentPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 20));
            emptyContentPanel
                    .add(new JLabel("<html><body>" + AppContext.translator.getTerm(sliceCount == 0 ? "error.content.No_data_in_time_range"
                            : "error.content.Not_enough_data_in_time_range") + "</body></html>"));

            return emptyContentPanel;
        }

        // idx selects the axis label: 0 gives the Nb_tests term, and any other value gives the
        // Nb_testcases term.
        JPanel resultPanel = ReportCharts.createCombinedChartPanel(null, null, ((idx == 0)
                ? AppContext.translator.getTerm("element.Nb_tests") : AppContext.translator.getTerm("element.Nb_testcases")), node,
                labels, colors, false);

        // Expects the first three components of the combined panel to be ChartPanels, in primary,
        // secondary, tertiary order; any other component type there throws ClassCastException.
        this.primaryCharts[idx] = ((ChartPanel)resultPanel.getComponent(0)).getChart();
        this.secondaryCharts[idx] = ((ChartPanel)resultPanel.getComponent(1)).getChart();
        this.tertiaryCharts[idx] = ((ChartPanel)resultPanel.getComponent(2)).getChart();

        return resultPanel;
    }

    /**
     * Registered on both pickers, so a change in either one refreshes with both current calendars.
     * Any property name is accepted, not only the date, as long as both the old and new values are
     * non-null.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events with a null old or new value, such as a cleared date, trigger no refresh. The
        // refresh happens only when the parent is a CampaignViewPanel.
        if ((event.getOldValue() != null) && (event.getNewValue() != null)) {
            // get selected date.
            if (this.parent instanceof CampaignViewPanel) {
                ((CampaignViewPanel)this.parent).updateStatisticsPanel(this.startDateChooser.getCalendar(), this.stopDateChooser.getCalendar());
            }
        }
    }

    /**
     * Returns null when the tests node had fewer than two slices.
     */
    public JFreeChart getPrimaryChart() {
        return this.primaryCharts[0];
    }

    public JFreeChart getSecondaryChart() {
        return this.secondaryCharts[0];
    }

    public JFreeChart getTertiaryChart() {
        return this.tertiaryCharts[0];
    }

    /**
     * Index 1 holds the testcases charts; it is null under the same slice condition.
     */
    public JFreeChart getTestcasesPrimaryChart() {
        return this.primaryCharts[1];
    }

    public JFreeChart getTestcasesSecondaryChart() {
        return this.secondaryCharts[1];
    }

    public JFreeChart getTestcasesTertiaryChart() {
        return this.tertiaryCharts[1];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {

        // Releases both pickers, skipping either one that was never created.
        if (startDateChooser != null) {
            startDateChooser.cleanup();
        }
        if (stopDateChooser != null) {
            stopDateChooser.cleanup();
        }
    }
}
