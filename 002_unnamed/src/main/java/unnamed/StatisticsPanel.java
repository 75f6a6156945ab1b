/*
 * Builds a statistics view with a start and stop date bar above two tabs, one for tests and one
 * for testcases. Each tab shows authored and developed charts, both as counts and as percentages
 * per day. The constructor stores the two calendars and builds the content from the stat children
 * of an XML root. It then places that content above a ControlBar button row inside a bordered
 * panel. When either date chooser changes, or the panel is hidden, the parent ItemDetailPanel is
 * asked to refresh its statistics for the chosen range; hiding first updates category statistics
 * for the current tree node. init releases both date choosers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatisticsPanel
   extends BasePanel
   implements IConstantsStyle, AppConstants, PropertyChangeListener {

   /**
    * Built with the value 8L and this panel; only its button panel is used, placed along the
    * bottom edge.
    */
   private final ControlBar toolbar;
   private JDateChooser startDateChooser;
   private JDateChooser stopDateChooser;
   private final JPanel contentPanel;
   /**
    * Used only to seed the date choosers; later date changes are read from the choosers, not from
    * these calendars.
    */
   private final Calendar startCalendar;
   private final Calendar stopCalendar;
   private JFreeChart testsChart;
   private JFreeChart testsPercentChart;
   private JFreeChart testcasesChart;
   private JFreeChart testcasesPercentChart;
   private JFreeChart authoredTestsChart;
   private JFreeChart authoredTestsPercentChart;

   private JFreeChart authoredTestcasesChart;
   private JFreeChart authoredTestcasesPercentChart;

   public StatisticsPanel(
      BasePanel2 parent2,
      String name,
      Calendar startCalendar,
      Calendar stopCalendar,
      Node root) {
      super(parent2);

      this.startCalendar = startCalendar;
      this.stopCalendar = stopCalendar;

      // Must run after both calendars are assigned, because createPanel reads them; it also fills
      // the chooser and chart fields.
      this.contentPanel = createPanel(root);

      this.toolbar = new ControlBar(8L, this);

      this.panel = new JPanel();
      this.panel.setLayout(new BorderLayout());
      this.panel.setBorder(Globals.panelBorder);
      this.panel.add(contentPanel, BorderLayout.CENTER);
      this.panel.add(toolbar.getButtonPanel(), BorderLayout.SOUTH);

   } // constructor

   public JPanel createPanel(Node root) {
      // in this panel there will be a date range bar on top
      // and charts below, one tab for tests and one for testcases
      /////////////////////
      startDateChooser = new JDateChooser();
      startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      startDateChooser.setPreferredSize(new Dimension(150, 20));
      startDateChooser.setFont(FONT_NORMAL_PLAIN);
      startDateChooser.setLocale(Globals.language.getLocale());
      // The chooser starts on the start calendar's current time, given as a Date.
      startDateChooser.setDate(startCalendar.getTime());
      // Every property change the chooser fires reaches propertyChange, which drops events whose
      // old or new value is null.
      startDateChooser.addPropertyChangeListener(this);

      /////////////////////
      stopDateChooser = new JDateChooser();
      stopDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      stopDateChooser.setPreferredSize(new Dimension(150, 20));
      stopDateChooser.setFont(FONT_NORMAL_PLAIN);
      stopDateChooser.setLocale(Globals.language.getLocale());
      stopDateChooser.setDate(stopCalendar.getTime());
      // Same setup as the start chooser; both notify this panel, and a refresh always reads both
      // choosers.
      stopDateChooser.addPropertyChangeListener(this);

      // date range
      JPanel jPanel2_80 = new JPanel();
      // Lays the labels and choosers out left to right, with fixed gaps of 6, 4, 10 and 4 pixels.
      jPanel2_80.setLayout(new BoxLayout(jPanel2_80, BoxLayout.LINE_AXIS));
      jPanel2_80.add(Box.createHorizontalStrut(6));
      jPanel2_80.add(new JLabel(Globals.language.getTerm("label.Start_date")));
      jPanel2_80.add(Box.createHorizontalStrut(4));
      jPanel2_80.add(startDateChooser);
      jPanel2_80.add(Box.createHorizontalStrut(10));
      jPanel2_80.add(new JLabel(Globals.language.getTerm("label.Stop_date")));
      jPanel2_80.add(Box.createHorizontalStrut(4));
      jPanel2_80.add(stopDateChooser);

      JPanel jPanelLastUpdate = new JPanel(new BorderLayout());
      // In the WEST slot the row keeps its preferred width instead of stretching across the top.
      jPanelLastUpdate.add(jPanel2_80, BorderLayout.WEST);

      // tests chart
      TimeSeries allTestsSeries = new TimeSeries(Globals.language.getTerm("label.Total"), Day.class);
      // Every series here is keyed by Day, so each one holds at most one value per calendar day.
      // The count series and the percent series share a label but go into different datasets.
      TimeSeries developedTestsSeries = new TimeSeries(Globals.language.getTerm("label.Developed"), Day.class);
      TimeSeries developedTestsPercentSeries = new TimeSeries(Globals.language.getTerm("label.Developed"), Day.class);

      // testcase chart
      TimeSeries allTestcasesSeries = new TimeSeries(Globals.language.getTerm("label.Total"), Day.class);
      TimeSeries developedTestcasesSeries = new TimeSeries(Globals.language.getTerm("label.Developed"), Day.class);
      TimeSeries developedTestcasesPercentSeries = new TimeSeries(Globals.language.getTerm("label.Developed"), Day.class);

      // tests chart
      TimeSeries allAuthoredTestsSeries = new TimeSeries(Globals.language.getTerm("label.Total"), Day.class);
      // The authored charts get their own Total series, filled with the same totals as the
      // developed ones, so no series object sits in two datasets.
      TimeSeries authoredTestsSeries = new TimeSeries(Globals.language.getTerm("label.Authored"), Day.class);
      TimeSeries authoredTestsPercentSeries = new TimeSeries(Globals.language.getTerm("label.Authored"), Day.class);

      // testcase chart
      TimeSeries allAuthoredTestcasesSeries = new TimeSeries(Globals.language.getTerm("label.Total"), Day.class);
      TimeSeries authoredTestcasesSeries = new TimeSeries(Globals.language.getTerm("label.Authored"), Day.class);
      TimeSeries authoredTestcasesPercentSeries = new TimeSeries(Globals.language.getTerm("label.Authored"), Day.class);

      // Each stat child of root is one data point. Every attribute read below must be present and
      // parse as a number; a missing attribute makes getNamedItem return null, and bad text makes
      // parsing throw, so the panel is not built at all.
      NodeList stats = CXmlDocumentFactory.getNodeObjListFromXPath(root, "stat");
      for (int i = 0; i < stats.getLength(); i++) {
         // The date text goes through CCalendarUtils.stringToCalendar and is reduced to a Date;
         // the series below keep only its day.
         Date date = CCalendarUtils.stringToCalendar(stats.item(i).getAttributes().getNamedItem("date").getNodeValue()).getTime();
         int nbTests = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTests").getNodeValue());
         int nbTestcases = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTestcases").getNodeValue());
         int nbTestsDeveloped = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTestsDeveloped").getNodeValue());
         int nbTestsAuthored = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTestsAuthored").getNodeValue());
         int nbTestcasesDeveloped = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTestcasesDeveloped").getNodeValue());
         int nbTestcasesAuthored = Integer.parseInt(stats.item(i).getAttributes().getNamedItem("nbTestcasesAuthored").getNodeValue());
         // The percentage attributes are fractions scaled by 100 for display, so a value of 0.375
         // is plotted as 37.5.
         double percentageTestsDeveloped = 100 * Double.parseDouble(stats.item(i).getAttributes().getNamedItem("percentageTestsDeveloped").getNodeValue());
         double percentageTestsAuthored = 100 * Double.parseDouble(stats.item(i).getAttributes().getNamedItem("percentageTestsAuthored").getNodeValue());
         double percentageTestcasesDeveloped = 100 * Double.parseDouble(stats.item(i).getAttributes().getNamedItem("percentageTestcasesDeveloped").getNodeValue());
         double percentageTestcasesAuthored = 100 * Double.parseDouble(stats.item(i).getAttributes().getNamedItem("percentageTestcasesAuthored").getNodeValue());
         // addOrUpdate replaces any value already held for that day, so when two stat elements
         // share a date, the later one in document order wins.
         allTestsSeries.addOrUpdate(new Day(date), nbTests);
         developedTestsSeries.addOrUpdate(new Day(date), nbTestsDeveloped);
         developedTestsPercentSeries.addOrUpdate(new Day(date), percentageTestsDeveloped);
         allTestcasesSeries.addOrUpdate(new Day(date), nbTestcases);
         developedTestcasesSeries.addOrUpdate(new Day(date), nbTestcasesDeveloped);
         developedTestcasesPercentSeries.addOrUpdate(new Day(date), percentageTestcasesDeveloped);
         // The totals are repeated into the authored series so that the authored count charts show
         // the same totals line.
         allAuthoredTestsSeries.addOrUpdate(new Day(date), nbTests);
         authoredTestsSeries.addOrUpdate(new Day(date), nbTestsAuthored);
         authoredTestsPercentSeries.addOrUpdate(new Day(date), percentageTestsAuthored);
         allAuthoredTestcasesSeries.addOrUpdate(new Day(date), nbTestcases);
         authoredTestcasesSeries.addOrUpdate(new Day(date), nbTestcasesAuthored);
         authoredTestcasesPercentSeries.addOrUpdate(new Day(date), percentageTestcasesAuthored);
      }

      // create authored tests chart
      // add all test series
      TimeSeriesCollection authoredTestsDataset = new TimeSeriesCollection();
      // Each count dataset pairs the total series with the authored or developed series; each
      // percent dataset holds only its percentage series.
      authoredTestsDataset.addSeries(allAuthoredTestsSeries);
      authoredTestsDataset.addSeries(authoredTestsSeries);

      // No title; the three booleans ask for a legend and tooltips but no URLs. The other seven
      // charts below use the same settings.
      authoredTestsChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("element.Nb_tests"),
         authoredTestsDataset,
         true,
         true,
         false);

      // Every chart goes into its own ChartPanel; the chart fields keep a reference for the
      // getters below.
      ChartPanel authoredTestsChartPanel = new ChartPanel(authoredTestsChart);

      TimeSeriesCollection authoredTestsPercentDataset = new TimeSeriesCollection();
      authoredTestsPercentDataset.addSeries(authoredTestsPercentSeries);

      authoredTestsPercentChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("label.Percent"),
         authoredTestsPercentDataset,
         true,
         true,
         false);

      ChartPanel authoredTestsPercentChartPanel = new ChartPanel(authoredTestsPercentChart);

      // create tests chart
      // add all test series
      TimeSeriesCollection testsDataset = new TimeSeriesCollection();
      testsDataset.addSeries(allTestsSeries);
      testsDataset.addSeries(developedTestsSeries);

      // Developed tests: total and developed counts on one axis labelled with the number of tests.
      testsChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("element.Nb_tests"),
         testsDataset,
         true,
         true,
         false);
      ChartPanel developedTestsChartPanel = new ChartPanel(testsChart);

      TimeSeriesCollection testsPercentDataset = new TimeSeriesCollection();
      testsPercentDataset.addSeries(developedTestsPercentSeries);

      testsPercentChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("label.Percent"),
         testsPercentDataset,
         true,
         true,
         false);
      ChartPanel developedTestsPercentChartPanel = new ChartPanel(testsPercentChart);

      // create authored testcases chart
      // add all testcase series
      TimeSeriesCollection authoredTestcasesDataset = new TimeSeriesCollection();
      authoredTestcasesDataset.addSeries(allAuthoredTestcasesSeries);
      authoredTestcasesDataset.addSeries(authoredTestcasesSeries);

      authoredTestcasesChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("element.Nb_testcases"),
         authoredTestcasesDataset,
         true,
         true,
         false);
      ChartPanel authoredTestcasesChartPanel = new ChartPanel(authoredTestcasesChart);

      TimeSeriesCollection authoredTestcasesPercentDataset = new TimeSeriesCollection();
      authoredTestcasesPercentDataset.addSeries(authoredTestcasesPercentSeries);

      authoredTestcasesPercentChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("label.Percent"),
         authoredTestcasesPercentDataset,
         true,
         true,
         false);
      ChartPanel authoredTestcasesPercentChartPanel = new ChartPanel(authoredTestcasesPercentChart);

      // create testcases chart
      // add all testcase series
      TimeSeriesCollection testcasesDataset = new TimeSeriesCollection();
      testcasesDataset.addSeries(allTestcasesSeries);
      testcasesDataset.addSeries(developedTestcasesSeries);

      // Developed testcases: total and developed testcase counts, the same layout as the tests
      // chart.
      testcasesChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("element.Nb_testcases"),
         testcasesDataset,
         true,
         true,
         false);
      ChartPanel developedTestcasesChartPanel = new ChartPanel(testcasesChart);

      TimeSeriesCollection testcasesPercentDataset = new TimeSeriesCollection();
      testcasesPercentDataset.addSeries(developedTestcasesPercentSeries);

      testcasesPercentChart = ChartFactory.createTimeSeriesChart(
         null,
         Globals.language.getTerm("label.Time"),
         Globals.language.getTerm("label.Percent"),
         testcasesPercentDataset,
         true,
         true,
         false);
      ChartPanel developedTestcasesPercentChartPanel = new ChartPanel(testcasesPercentChart);

      // group chart panels
      JPanel authoredTestsPanel = new JPanel(new GridLayout(2, 1));
      // Each titled column stacks the count chart above its percent chart in a 2 by 1 grid.
      authoredTestsPanel.setBorder(BorderFactory.createTitledBorder(" " + Globals.language.getTerm("label.Authored") + " "));
      authoredTestsPanel.add(authoredTestsChartPanel);
      authoredTestsPanel.add(authoredTestsPercentChartPanel);

      JPanel chartPanel = new JPanel(new GridLayout(2, 1));
      chartPanel.setBorder(BorderFactory.createTitledBorder(" " + Globals.language.getTerm("label.Developed") + " "));
      chartPanel.add(developedTestsChartPanel);
      chartPanel.add(developedTestsPercentChartPanel);

      // Each tab is a 1 by 2 grid, with the authored column on the left and the developed column
      // on the right.
      JPanel testsPanel = new JPanel(new GridLayout(1, 2));
      testsPanel.add(authoredTestsPanel);
      testsPanel.add(chartPanel);

      // group chart panels
      JPanel authoredTestcasesPanel = new JPanel(new GridLayout(2, 1));
      authoredTestcasesPanel.setBorder(BorderFactory.createTitledBorder(" " + Globals.language.getTerm("label.Authored") + " "));
      authoredTestcasesPanel.add(authoredTestcasesChartPanel);
      authoredTestcasesPanel.add(authoredTestcasesPercentChartPanel);

      // group chart panels
      JPanel chartPanel2 = new JPanel(new GridLayout(2, 1));
      chartPanel2.setBorder(BorderFactory.createTitledBorder(" " + Globals.language.getTerm("label.Developed") + " "));
      chartPanel2.add(developedTestcasesChartPanel);
      chartPanel2.add(developedTestcasesPercentChartPanel);

      JPanel testcasesPanel = new JPanel(new GridLayout(1, 2));
      testcasesPanel.add(authoredTestcasesPanel);
      testcasesPanel.add(chartPanel2);

      JTabbedPane jTabbedPane = new JTabbedPane();
      jTabbedPane.setBorder(Globals.panelBorder);

      // statistics tab
      
      jTabbedPane.addTab(
         Globals.language.getTerm("element.Tests"),
         null,
         testsPanel,
         Globals.language.getTerm("tooltip.item._get", "label.some_statistics"));

      // Both tabs use the same tooltip text and no icon.
      jTabbedPane.addTab(
         Globals.language.getTerm("element.Testcases"),
         null,
         testcasesPanel,
         Globals.language.getTerm("tooltip.item._get", "label.some_statistics"));

      JPanel result = new JPanel(new BorderLayout());
      // Date bar on top, tabs filling the rest of the space.
      result.add(jPanelLastUpdate, BorderLayout.NORTH);
      result.add(jTabbedPane, BorderLayout.CENTER);

      return result;
   }

   @Override
   public void onHide() {
      CTraceUtils.trace((short) 3, true, "[disp cat stat ]  ", "update pressed");

      // Takes the TestNode from the tree node of getParent2; the cast throws if the user object is
      // of another type.
      TestNode node = (TestNode) getParent2().getTreeNode().getUserObject();
      // The node id is turned into a string for the category stats update, which runs before the
      // refresh. The refresh casts parent to ItemDetailPanel without the instanceof check that
      // propertyChange uses.
      DialogActions.updateCategoryStats("" + node.getId());
      // refresh
      ((ItemDetailPanel) parent).refreshStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());
   }

   // reload all the value on screen with this period
   //we list any change here
   @Override
   public void propertyChange(PropertyChangeEvent e) {
      // Events with a null old or new value are ignored, such as a change from no date to a date
      // or a cleared date.
      if (e.getOldValue() == null || e.getNewValue() == null) {
         return;
      }

      // In any other parent type the change is ignored. Both choosers' current calendars are
      // passed, so changing one date refreshes the full range.
      if (parent instanceof ItemDetailPanel) {
         ((ItemDetailPanel) parent).refreshStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());
      }
   }

   public JFreeChart getTestsChart() {
      return testsChart;
   }

   public JFreeChart getTestsPercentChart() {
      return testsPercentChart;
   }

   public JFreeChart getTestcasesChart() {
      return testcasesChart;
   }

   /**
    * Despite its name, this returns the testcases percentage chart.
    */
   public JFreeChart getPanel2() {
      return testcasesPercentChart;
   }

   @Override
   public void init() {
      // The null checks let init run even if createPanel has not yet set the choosers.
      if (startDateChooser != null) {
         startDateChooser.cleanup();
      }

      if (stopDateChooser != null) {
         stopDateChooser.cleanup();
      }
   }
}
