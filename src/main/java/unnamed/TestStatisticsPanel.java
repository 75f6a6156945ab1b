/*
 * Shows test and testcase statistics over time as eight JFreeChart time-series charts, with start
 * and stop date choosers above them. buildPanel reads each stat child of the given node into
 * twelve day-keyed TimeSeries. For both authored and developed work it builds a count chart and a
 * percent chart, and it splits tests and testcases into two tabs. Changing a date, or calling
 * close, asks a CategoryViewPanel parent to refresh the statistics for the range now in the
 * choosers. Four of the charts can be read back through getters, and init releases the two
 * choosers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestStatisticsPanel extends NodeSubPanel implements AppConstants, IConstantsStyle, PropertyChangeListener {
	
	/**
	 * Created with 8L and this panel; its button panel is placed below the charts.
	 */
	private final ControlBar                    controlBar;
	/**
	 * Both choosers are created in buildPanel and read again by close and propertyChange to get
	 * the current range.
	 */
	private JDateChooser            			startChooser;
	private JDateChooser            			stopChooser;
	private final JPanel                        datePanel;
	/**
	 * Used only to seed the choosers in buildPanel. Later edits live in the choosers, not in these
	 * fields.
	 */
	private final Calendar 						startDate;
	private final Calendar 						stopDate;
	/**
	 * All eight charts are assigned in buildPanel. Only four of them are exposed through getters.
	 */
	private JFreeChart 		 					testsChart;
	private JFreeChart  						testsPercentChart;
	private JFreeChart  						testcasesChart;
	private JFreeChart  						testcasesPercentChart;
	private JFreeChart  						authoredTestsChart;
	private JFreeChart  						authoredTestsPercentChart;
	private JFreeChart  						authoredTestcasesChart;
	private JFreeChart  						authoredTestcasesPercentChart;
	
	/** Creates the test statistics panel for the given date range. */
	public TestStatisticsPanel(BaseNodePanel baseNodePanel, String title, Calendar start_date, Calendar stop_date, Node node) {
	    super(baseNodePanel);

	    // The dates must be stored before buildPanel, which reads them to seed the choosers.
	    startDate   = start_date;
	    stopDate    = stop_date;
        datePanel   = buildPanel(node);
        
        // Built after the chart panel, with this panel as its target.
        controlBar = new ControlBar(8L, this);
        this.panel = new JPanel();
	    panel.setLayout(new BorderLayout());
	    panel.setBorder(AppContext.defaultBorder);
	    panel.add(datePanel, BorderLayout.CENTER);
	    panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Constructs the panel
	 * 
	 * @param node the statistics node
	 * 
	 * @return the built panel
	 */
	public JPanel buildPanel(Node node) {
	    startChooser = new JDateChooser();
	    startChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
	    startChooser.setPreferredSize(new java.awt.Dimension(150, 20));
	    startChooser.setFont(FONT_NORMAL_PLAIN);
        startChooser.setLocale(AppContext.translator.getLocale());
        // The date is set before the listener is added, so seeding the chooser does not reach
        // propertyChange and trigger a refresh during construction.
        startChooser.setDate(startDate.getTime());
        startChooser.addPropertyChangeListener(this);

	    stopChooser = new JDateChooser();
        stopChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        stopChooser.setPreferredSize(new java.awt.Dimension(150, 20));
        stopChooser.setFont(FONT_NORMAL_PLAIN);
        stopChooser.setLocale(AppContext.translator.getLocale());
        stopChooser.setDate(stopDate.getTime());
        // The stop chooser is set up the same way, including setting the date before registering
        // the listener.
        stopChooser.addPropertyChangeListener(this);
	    
        JPanel dateSplitPanel = new JPanel();
        // One horizontal row: a gap of 6, start label, gap of 4, start chooser, gap of 10, stop
        // label, gap of 4, stop chooser.
        dateSplitPanel.setLayout(new BoxLayout(dateSplitPanel, BoxLayout.LINE_AXIS));
        dateSplitPanel.add(Box.createHorizontalStrut(6));
        dateSplitPanel.add(new JLabel(AppContext.translator.getTerm("label.Start_date")));
        dateSplitPanel.add(Box.createHorizontalStrut(4));
        dateSplitPanel.add(startChooser);
        dateSplitPanel.add(Box.createHorizontalStrut(10));
        dateSplitPanel.add(new JLabel(AppContext.translator.getTerm("label.Stop_date")));
        dateSplitPanel.add(Box.createHorizontalStrut(4));
        dateSplitPanel.add(stopChooser);
        
        JPanel datePanel = new JPanel(new BorderLayout());
        // Placed WEST, so the row keeps its preferred width instead of stretching.
        datePanel.add(dateSplitPanel, BorderLayout.WEST);

        //----------------
        // process stats
        
        TimeSeries para_curve_tests                    = new TimeSeries(AppContext.translator.getTerm("label.Total"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_tests_developed          = new TimeSeries(AppContext.translator.getTerm("label.Developed"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_tests_developed_percent  = new TimeSeries(AppContext.translator.getTerm("label.Developed"), org.jfree.data.time.Day.class);
        // Every series is keyed by Day, giving one point per calendar day. The copies tests2 and
        // testcases2 get the same totals as tests and testcases: one copy feeds the authored chart
        // and the other the developed chart.
        TimeSeries para_curve_tests2                   = new TimeSeries(AppContext.translator.getTerm("label.Total"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_tests_authored           = new TimeSeries(AppContext.translator.getTerm("label.Authored"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_tests_authored_percent   = new TimeSeries(AppContext.translator.getTerm("label.Authored"), org.jfree.data.time.Day.class);

        TimeSeries para_curve_testcases                    = new TimeSeries(AppContext.translator.getTerm("label.Total"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_testcases_developed          = new TimeSeries(AppContext.translator.getTerm("label.Developed"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_testcases_developed_percent  = new TimeSeries(AppContext.translator.getTerm("label.Developed"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_testcases2                   = new TimeSeries(AppContext.translator.getTerm("label.Total"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_testcases_authored           = new TimeSeries(AppContext.translator.getTerm("label.Authored"), org.jfree.data.time.Day.class);
        TimeSeries para_curve_testcases_authored_percent   = new TimeSeries(AppContext.translator.getTerm("label.Authored"), org.jfree.data.time.Day.class);

        // The relative path "stat" selects the stat child elements of node, in document order.
        NodeList objlist = CXmlDocumentFactory.getNodeObjListFromXPath(node, "stat");
        for (int i = 0; i < objlist.getLength(); i++) {
            // The date attribute is parsed by stringToCalendar. Only its day survives once it is
            // wrapped in a Day.
            Date          date                        = CCalendarUtils.stringToCalendar(
                    objlist.item(i).getAttributes().getNamedItem("date").getNodeValue()).getTime();
            // An absent attribute makes getNamedItem return null and the chain throw
            // NullPointerException. A non-integer value makes parseInt throw
            // NumberFormatException. Either one ends buildPanel and so the constructor.
            int           nb_tests                    = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTests").getNodeValue());
            int           nb_testcases                = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTestcases").getNodeValue());
            int           nb_tests_developed          = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTestsDeveloped").getNodeValue());
            int           nb_tests_authored           = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTestsAuthored").getNodeValue());
            int           nb_testcases_developed      = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTestcasesDeveloped").getNodeValue());
            int           nb_testcases_authored       = Integer.parseInt(objlist.item(i).getAttributes().getNamedItem("nbTestcasesAuthored").getNodeValue());
            // The percentage attributes are read as fractions and scaled to percent; for example
            // "0.375" becomes 37.5.
            double        nb_tests_developed_percent  = 100.0d * Double.parseDouble(objlist.item(i).getAttributes().getNamedItem("percentageTestsDeveloped").getNodeValue());
            double        nb_tests_authored_percent   = 100.0d * Double.parseDouble(objlist.item(i).getAttributes().getNamedItem("percentageTestsAuthored").getNodeValue());
            double        nb_testcases_developed_percent  = 100.0d * Double.parseDouble(objlist.item(i).getAttributes().getNamedItem("percentageTestcasesDeveloped").getNodeValue());
            double        nb_testcases_authored_percent   = 100.0d * Double.parseDouble(objlist.item(i).getAttributes().getNamedItem("percentageTestcasesAuthored").getNodeValue());
            // addOrUpdate replaces an existing value for the same Day. If two stat elements fall
            // on one day, the later one wins in every series.
            para_curve_tests.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests);
            para_curve_tests_developed.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests_developed);
            para_curve_tests_developed_percent.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests_developed_percent);
            para_curve_testcases.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases);
            para_curve_testcases_developed.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases_developed);
            para_curve_testcases_developed_percent.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases_developed_percent);
            para_curve_tests2.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests);
            para_curve_tests_authored.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests_authored);
            para_curve_tests_authored_percent.addOrUpdate(new org.jfree.data.time.Day(date), nb_tests_authored_percent);
            para_curve_testcases2.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases);
            para_curve_testcases_authored.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases_authored);
            para_curve_testcases_authored_percent.addOrUpdate(new org.jfree.data.time.Day(date), nb_testcases_authored_percent);
        }

        
        //----------------
        // build graphics for authored tests

        TimeSeriesCollection dataset4 = new TimeSeriesCollection();
        // The authored counts chart plots the total and authored series together, so the gap
        // between the two lines is the unauthored part.
        dataset4.addSeries(para_curve_tests2);
        dataset4.addSeries(para_curve_tests_authored);
        // No title is set; the legend names the two lines Total and Authored.
        authoredTestsChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("element.Nb_tests"),   // y-axis label
            dataset4,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel authored_tests_panel = new ChartPanel(authoredTestsChart);
        
        // The variable gets a new collection here, so the chart just built keeps its own dataset
        // holding both series.
        dataset4 = new TimeSeriesCollection();
        dataset4.addSeries(para_curve_tests_authored_percent);
        authoredTestsPercentChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("label.Percent"),   // y-axis label
            dataset4,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel authored_tests_percent_panel = new ChartPanel(authoredTestsPercentChart);
        
        //----------------
        // build graphics for developed tests

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        // The developed counts chart pairs the tests total with the developed count.
        dataset.addSeries(para_curve_tests);
        dataset.addSeries(para_curve_tests_developed);
        testsChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("element.Nb_tests"),   // y-axis label
            dataset,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel tests_panel = new ChartPanel(testsChart);
        
        dataset = new TimeSeriesCollection();
        dataset.addSeries(para_curve_tests_developed_percent);
        // The percent chart plots only the developed percentage, against a Percent axis.
        testsPercentChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("label.Percent"),   // y-axis label
            dataset,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel tests_percent_panel = new ChartPanel(testsPercentChart);
        
        //----------------
        // build graphics for authored testcases

        dataset4 = new TimeSeriesCollection();
        // The testcase charts repeat the test pattern, using testcase series and the Nb_testcases
        // axis label.
        dataset4.addSeries(para_curve_testcases2);
        dataset4.addSeries(para_curve_testcases_authored);
        authoredTestcasesChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("element.Nb_testcases"),   // y-axis label
            dataset4,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel authored_testcases_panel = new ChartPanel(authoredTestcasesChart);
        
        dataset4 = new TimeSeriesCollection();
        dataset4.addSeries(para_curve_testcases_authored_percent);
        authoredTestcasesPercentChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("label.Percent"),   // y-axis label
            dataset4,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel authored_testcases_percent_panel = new ChartPanel(authoredTestcasesPercentChart);

        //----------------
        // build graphics for developed testcases

        dataset = new TimeSeriesCollection();
        dataset.addSeries(para_curve_testcases);
        dataset.addSeries(para_curve_testcases_developed);
        // Developed testcases plotted against the testcase total.
        testcasesChart = ChartFactory.createTimeSeriesChart(
            null, // title
            AppContext.translator.getTerm("label.Time"),            // x-axis label
            AppContext.translator.getTerm("element.Nb_testcases"),   // y-axis label
            dataset,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
            );
        
        ChartPanel testcases_panel = new ChartPanel(testcasesChart);
        
        dataset = new TimeSeriesCollection();
        dataset.addSeries(para_curve_testcases_developed_percent);
        testcasesPercentChart = ChartFactory.createTimeSeriesChart(
            null,  // title
            AppContext.translator.getTerm("label.Time"),             // x-axis label
            AppContext.translator.getTerm("label.Percent"),   // y-axis label
            dataset,            // data
            true,               // create legend?
            true,               // generate tooltips?
            false               // generate URLs?
        );

        ChartPanel testcases_percent_panel = new ChartPanel(testcasesPercentChart);
        
        //----------------
        // build cat panel authored tests
        
        JPanel authored_tests_panel_all = new JPanel(new GridLayout(2,1));
        // Each of these bordered panels stacks the count chart above its percent chart in two
        // equal rows.
        authored_tests_panel_all.setBorder(BorderFactory.createTitledBorder(" " 
                + AppContext.translator.getTerm("label.Authored") + " "));
        authored_tests_panel_all.add(authored_tests_panel);
        authored_tests_panel_all.add(authored_tests_percent_panel);
        
        JPanel authored_testcases_panel_all = new JPanel(new GridLayout(2,1));
        authored_testcases_panel_all.setBorder(BorderFactory.createTitledBorder(" " 
                + AppContext.translator.getTerm("label.Authored") + " "));
        authored_testcases_panel_all.add(authored_testcases_panel);
        authored_testcases_panel_all.add(authored_testcases_percent_panel);
        
        //----------------
        // build cat panel developed tests
        
        JPanel tests_panel_all = new JPanel(new GridLayout(2,1));
        // The developed panels mirror the authored ones and carry the Developed title.
        tests_panel_all.setBorder(BorderFactory.createTitledBorder(" " 
                + AppContext.translator.getTerm("label.Developed") + " "));
        tests_panel_all.add(tests_panel);
        tests_panel_all.add(tests_percent_panel);
        
        JPanel testcases_panel_all = new JPanel(new GridLayout(2,1));
        testcases_panel_all.setBorder(BorderFactory.createTitledBorder(" " 
                + AppContext.translator.getTerm("label.Developed") + " "));
        testcases_panel_all.add(testcases_panel);
        testcases_panel_all.add(testcases_percent_panel);
        
        //----------------
        // build cat panels for global tests and testcases stats
                
        JPanel tests_details_panel = new JPanel(new GridLayout(1, 2));
        // Within each tab, authored sits on the left and developed on the right, in equal columns.
        tests_details_panel.add(authored_tests_panel_all);
        tests_details_panel.add(tests_panel_all);

        JPanel testcases_details_panel = new JPanel(new GridLayout(1, 2));
        testcases_details_panel.add(authored_testcases_panel_all);
        testcases_details_panel.add(testcases_panel_all);

        //----------------
        // tabs for tests and testcases
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.defaultBorder);
        
        // Both tabs use the same tooltip text.
        tabbedPane.addTab(AppContext.translator.getTerm("element.Tests"), null, tests_details_panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
        tabbedPane.addTab(AppContext.translator.getTerm("element.Testcases"), null, testcases_details_panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
        
        //----------------
        JPanel result_panel = new JPanel(new BorderLayout());
        // The date row sits at the top and the tabs fill the rest.
        result_panel.add(datePanel, BorderLayout.NORTH);
        result_panel.add(tabbedPane, BorderLayout.CENTER);
        
        return result_panel;
	}

	//-------------------------------------------
    @Override
    public void close() {
    	    // Recomputes the stats for this panel's category, then reloads with the dates now in
    	    // the choosers. Unlike propertyChange, this casts the parent without a check, so the
    	    // parent must be a CategoryViewPanel.
    	    CTraceUtils.trace((short) 3, true, "[disp cat stat ]  ", "update pressed");
    	    // The node panel's model must hold a TreeNodeData as its user object. Its id becomes a
    	    // string through concatenation with an empty string.
    	    TreeNodeData tnd = (TreeNodeData)(getNodePanel().getModel().getUserObject());
    	    // Stats are recomputed before the refresh below, so the reload works on updated
    	    // figures.
    	    ActionHandler.updateCategoryStats("" + tnd.getId());
    	    ((CategoryViewPanel)parent).refreshStatistics(startChooser.getCalendar(), 
    	            stopChooser.getCalendar());
	}

	/**
	 * Both choosers' current calendars are always passed, so changing either date sends the
	 * complete range.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		// Any property change with both old and new values set triggers a reload, not only a date
		// change. Clearing a date, or setting one that was empty, is ignored. The reload happens
		// only when the parent is CategoryViewPanel.
		if (arg0.getOldValue() != null && arg0.getNewValue() != null
				&& parent instanceof CategoryViewPanel) {
		    ((CategoryViewPanel)parent).refreshStatistics(startChooser.getCalendar(), 
	                stopChooser.getCalendar());
		}
	}

	/**
	 * Assigned during construction through buildPanel, so non-null afterwards.
	 */
	public JFreeChart getTestsChart() {
		return testsChart;
	}

	public JFreeChart getTestsPercentChart() {
		return testsPercentChart;
	}

	public JFreeChart getTestcasesChart() {
		return testcasesChart;
	}

	public JFreeChart getTestcasesPercentChart() {
		return testcasesPercentChart;
	}

    /**
     * Calls cleanup on both choosers. They are created in buildPanel, so after construction the
     * null checks always pass.
     */
    @Override
    public void init() {
        if (startChooser != null) {
            startChooser.cleanup();
        }
        if (stopChooser != null) {
            stopChooser.cleanup();
        }
    }
}
