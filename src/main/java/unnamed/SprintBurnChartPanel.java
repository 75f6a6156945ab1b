/*
 * Builds two stacked burn charts for one sprint from the parent SprintPanel's detail and backlog
 * panels, object elements with id and name attributes, and dated stat elements whose task children
 * carry estimated and progress values. The constructor fixes dates, working days, duration and
 * three man-day totals, maps object ids to names, then builds the per-object chart and the summary
 * chart, which enumerate the same id map and stat list through the shared fields e and
 * currentStat. Each chart gets a stepped line from createTheoreticalSeries, day shading, level
 * lines and a vertical line at chartEnd. close posts a velocity update stamped with the current
 * time.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.TextAnchor;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Affichage d'un graphique de Burndown
 */
public class SprintBurnChartPanel extends NodeSubPanel implements AppConstants, IConstantsStyle {
  private final ControlBar buttonBar;
  private final JPanel objectChartPanel, summaryChartPanel, chartsPanel;
  private final NodeList statNodes;
  /**
   * Shared cursor over stat elements; the constructor and each chart builder reassign it before
   * every read, so no value carries over between them.
   */
  private Node currentStat;
  private final Node statsNode;
  private final Hashtable objectNames;
  /**
   * Shared key enumeration over objectNames; every loop calls objectNames.keys() afresh before
   * using it.
   */
  private Enumeration e;
  private final int sprintId, dayCount;
  /**
   * Day-of-week values matched by indexOf against the boxed Calendar.DAY_OF_WEEK number
   * (Calendar.SUNDAY is 1, SATURDAY 7); markWeekends shades the matching days and
   * createTheoreticalSeries uses them to decide where its line steps.
   */
  private final Vector workingDays;
  /**
   * startDate and endDate are midnight-set calendars from the detail panel; chartEnd is the day
   * after endDate; firstStatDate and lastStatDate span the stat list or, without stats, the sprint
   * dates.
   */
  private final Calendar startDate, endDate, chartEnd, firstStatDate, lastStatDate;
  /**
   * Required, ideal and available man-day totals from the backlog panel; the summary chart draws
   * each as a horizontal line and as a stepped series.
   */
  private final double theoreticalValue, idealValue, actualValue;
  /**
   * Set once each in the constructor through the two builders and returned by getTheoreticalChart
   * and getRelativeChart.
   */
  private JFreeChart theoriticalChart, summaryChart;

  public SprintBurnChartPanel(BaseNodePanel parent, String projectName, Node usersNode, Node statsNode) {
    super(parent);
    this.statsNode = statsNode;

    // The tree node id identifies the sprint for the velocity update in close.
    sprintId = ((TreeNodeData) parent.getModel().getUserObject()).getId();
    // The parent must be a SprintPanel; any other BaseNodePanel makes this cast throw
    // ClassCastException.
    SprintDetailPanel detailPanel = ((SprintPanel) parent).getDetailsPanel();
    dayCount = detailPanel.getDuration();
    workingDays = detailPanel.getSelectedNodes();
    startDate = detailPanel.getStartDate();
    // Hours, minutes and seconds are cleared on the calendar objects the detail panel returns, so
    // day steps start at midnight; milliseconds are left as they are.
    startDate.set(Calendar.HOUR_OF_DAY, 0);
    startDate.set(Calendar.MINUTE, 0);
    startDate.set(Calendar.SECOND, 0);
    endDate = detailPanel.getEndDate();
    endDate.set(Calendar.HOUR_OF_DAY, 0);
    endDate.set(Calendar.MINUTE, 0);
    endDate.set(Calendar.SECOND, 0);

    // A separate calendar one day past endDate, so an end of 12 March gives 13 March at midnight;
    // the stepped lines run up to it and the vertical marker stands on it.
    chartEnd = Calendar.getInstance();
    chartEnd.setTime(endDate.getTime());
    chartEnd.add(Calendar.DAY_OF_MONTH, 1);

    // The first and last stat elements in document order set the stat date range; a stat without a
    // date attribute makes getNamedItem return null and getNodeValue throw.
    statNodes = CXmlDocumentFactory.getNodeObjListFromXPath(statsNode, "stat");
    if (statNodes.getLength() > 0) {
      currentStat = statNodes.item(0);
      Calendar dummy = CCalendarUtils.stringToCalendar(currentStat.getAttributes().getNamedItem("date").getNodeValue());
      firstStatDate = Calendar.getInstance();
      firstStatDate.setTime(dummy.getTime());

      currentStat = statNodes.item(statNodes.getLength() - 1);
      dummy = CCalendarUtils.stringToCalendar(currentStat.getAttributes().getNamedItem("date").getNodeValue());
      lastStatDate = Calendar.getInstance();
      lastStatDate.setTime(dummy.getTime());
    } else {
      firstStatDate = Calendar.getInstance();
      firstStatDate.setTime(startDate.getTime());
      lastStatDate = Calendar.getInstance();
      lastStatDate.setTime(endDate.getTime());
    }

    SprintTaskPanel backlogPanel = ((SprintPanel) parent).getBacklogPanel();
    theoreticalValue = backlogPanel.getRequiredManDays();
    idealValue = backlogPanel.getIdealManDays();
    actualValue = backlogPanel.getAvailableManDays();

    // Each object element needs a numeric id and a name; parseInt throws NumberFormatException on
    // a non-numeric id, and a repeated id keeps the last name.
    final NodeList userNodes = CXmlDocumentFactory.getNodeObjListFromXPath(usersNode, "object");
    objectNames = new Hashtable();
    String userName;
    for (int i = 0; i < userNodes.getLength(); i++) {
      NamedNodeMap userNamedNodeMap = userNodes.item(i).getAttributes();
      int userId = Integer.parseInt(userNamedNodeMap.getNamedItem("id").getNodeValue());
      userName = userNamedNodeMap.getNamedItem("name").getNodeValue();
      objectNames.put(userId, userName);
    }//for

    // Both builders run only after every field they read is set.
    objectChartPanel = createObjectChartPanel();
    summaryChartPanel = createSummaryChartPanel();

    // Two rows with a computed column count, so the two chart panels stack vertically with the
    // object chart on top.
    this.chartsPanel = new JPanel(new GridLayout(2, 0));
    this.chartsPanel.add(this.objectChartPanel);
    this.chartsPanel.add(this.summaryChartPanel);

    this.buttonBar = new ControlBar(0L + 8L, this);

    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    this.panel.add(this.chartsPanel, BorderLayout.CENTER);
    this.panel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }//constructor

  public JPanel createObjectChartPanel() {
    // One series per object, named by its name, in key enumeration order; index k in s stays
    // matched to the k-th key because every later loop enumerates the same unchanged table.
    Vector s = new Vector();
    e = objectNames.keys();
    while (e.hasMoreElements()) {
      s.add(new TimeSeries((Comparable) objectNames.get(e.nextElement()), Day.class));
    }
    // Every object series starts at 0 on the day of firstStatDate; the enumeration here only
    // counts keys.
    int k = 0;
    e = objectNames.keys();
    while (e.hasMoreElements()) {
      e.nextElement();
      ((TimeSeries) s.get(k)).addOrUpdate(new Day(firstStatDate.getTime()), 0.0);
      k++;
    }

    Node taskStat;
    Calendar dummy;
    Date date;
    // Each stat is plotted one day after its date, so a stat dated 10 March appears on 11 March,
    // after the zero point of its first day.
    for (int i = 0; i < statNodes.getLength(); i++) {
      currentStat = statNodes.item(i);
      dummy = CCalendarUtils.stringToCalendar(currentStat.getAttributes().getNamedItem("date").getNodeValue());
      dummy.add(Calendar.DATE, 1);
      date = dummy.getTime();
      k = 0;
      // The running total restarts at each stat and grows across objects in key order, so series k
      // holds the sum of the first k+1 objects and the areas stack.
      double totalCompletion = 0;
      double dayAddedCompletion = 0;
      e = objectNames.keys();
      int objectId;
      while (e.hasMoreElements()) {
        objectId = ((Integer) e.nextElement()).intValue();
        taskStat = CXmlDocumentFactory.getNodeFromXPath(currentStat, "task[@id='" + objectId + "']");
        // An object with no task in this stat adds nothing, yet its series still receives the
        // unchanged running total for that day; addOrUpdate replaces the value if two stats share
        // a date.
        if (taskStat != null) {
          // The done amount is estimated times progress over 100 in double arithmetic: estimated 4
          // at progress 50 gives 2.0, and a next object at estimated 6 and progress 100 makes the
          // second series read 8.0.
          dayAddedCompletion = Double.parseDouble(taskStat.getAttributes().getNamedItem("estimated").getNodeValue()) *
              Integer.parseInt(taskStat.getAttributes().getNamedItem("progress").getNodeValue()) /
              100;
          totalCompletion = totalCompletion + dayAddedCompletion;
        }
        ((TimeSeries) s.get(k)).addOrUpdate(new Day(date), totalCompletion);
        k++;
      }
    }

    TimeSeries theoreticalSeries = createTheoreticalSeries(theoreticalValue);

    TimeSeriesCollection seriesCollection = new TimeSeriesCollection();
    e = objectNames.keys();
    // Series are added in s order, so dataset series indexes follow the key order used above.
    for (int i = 0; i < s.size(); i++) {
      seriesCollection.addSeries((TimeSeries) s.get(i));
    }
    TimeSeriesCollection theoreticalCollection = new TimeSeriesCollection();
    theoreticalCollection.addSeries(theoreticalSeries);

    XYAreaRenderer areaRenderer = new XYAreaRenderer();
    XYItemRenderer theoreticalRenderer = new StandardXYItemRenderer();
    theoreticalRenderer.setSeriesPaint(0, COLOR_BURNCHART_THEORETICAL_LINE_FG);
    // Dashed stroke, 5 on and 3 off with round caps and joins, 1.2 wide.
    theoreticalRenderer.setSeriesStroke(0, new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5, 3}, 0.0f));

    DateAxis xAxis = new DateAxis(AppContext.translator.getTerm("label.Time"));
    // Ticks sit at the start of each period, so day labels line up with the day starts.
    xAxis.setTickMarkPosition(DateTickMarkPosition.START);
    NumberAxis yAxis = new NumberAxis(AppContext.translator.getTerm("label.Velocity"));

    // Dataset 0 draws filled areas and dataset 1 the stepped line; FORWARD order renders dataset 0
    // first, so the line is drawn over the areas.
    XYPlot plot = new XYPlot(seriesCollection, xAxis, yAxis, areaRenderer);
    plot.setDataset(1, theoreticalCollection);
    plot.setRenderer(1, theoreticalRenderer);
    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

    // These run after both datasets are attached because the annotation and the shading read the
    // domain axis bounds that the datasets set.
    addManDaysAnnotation(plot);
    markWeekends(plot);
    addRangeMarker(plot, theoreticalValue, COLOR_BURNCHART_THEORETICAL_LINE_FG);
    addTodayMarker(plot, chartEnd.getTimeInMillis(), COLOR_BURNCHART_THEORETICAL_LINE_FG);

    theoriticalChart = new JFreeChart(null, null, plot, false);
    ChartPanel chartPanel = new ChartPanel(theoriticalChart);
    // The chart, with no title and no legend, is wrapped in a BorderLayout panel that centres it.
    JPanel forcedHeightPanel = new JPanel(new BorderLayout());
    forcedHeightPanel.add(chartPanel, BorderLayout.CENTER);
    return forcedHeightPanel;
  }//createObjectChartPanel

  public JPanel createSummaryChartPanel() {
    // A single series sums completion over all objects for each stat day.
    TimeSeries actualSeries = new TimeSeries("all", Day.class);

    // Re-reads the stat list into a local that shadows the field; both hold the stat children of
    // statsNode.
    NodeList statNodes = CXmlDocumentFactory.getNodeObjListFromXPath(statsNode, "stat");
    int k = 0;
    e = objectNames.keys();
    while (e.hasMoreElements()) {
      ((Integer) e.nextElement()).intValue();
      // Writes 0 on the day of firstStatDate once per object; repeats overwrite the same day,
      // leaving one point, and with no objects none is added.
      actualSeries.addOrUpdate(new Day(firstStatDate.getTime()), 0.0);
      k++;
    }

    Node taskStat;
    Calendar dummy;
    Date date;
    for (int i = 0; i < statNodes.getLength(); i++) {
      currentStat = statNodes.item(i);
      dummy = CCalendarUtils.stringToCalendar(currentStat.getAttributes().getNamedItem("date").getNodeValue());
      dummy.add(Calendar.DATE, 1);
      date = dummy.getTime();
      k = 0;
      double totalCompletion = 0;
      double dayAddedCompletion = 0;
      e = objectNames.keys();
      int objectId;
      while (e.hasMoreElements()) {
        objectId = ((Integer) e.nextElement()).intValue();
        taskStat = CXmlDocumentFactory.getNodeFromXPath(currentStat, "task[@id='" + objectId + "']");
        if (taskStat != null) {
          dayAddedCompletion = Double.parseDouble(taskStat.getAttributes().getNamedItem("estimated").getNodeValue()) *
              Integer.parseInt(taskStat.getAttributes().getNamedItem("progress").getNodeValue()) /
              100;
          totalCompletion = totalCompletion + dayAddedCompletion;
        }
        // Each pass writes the growing total to the same day, so the last write, the total over
        // all objects, stays: 2.0 and 6.0 leave 8.0.
        actualSeries.addOrUpdate(new Day(date), totalCompletion);
        k++;
      }
    }

    // Three stepped series built from the required, ideal and available totals.
    TimeSeries theoreticalSeries = createTheoreticalSeries(theoreticalValue);
    TimeSeries idealSeries = createTheoreticalSeries(idealValue);
    TimeSeries realSeries = createTheoreticalSeries(actualValue);

    // Dataset 0 pairs the actual series with the required line, and the difference renderer fills
    // between them; dataset 1 holds the ideal and available lines.
    TimeSeriesCollection actualCollection = new TimeSeriesCollection();
    actualCollection.addSeries(actualSeries);
    actualCollection.addSeries(theoreticalSeries);
    TimeSeriesCollection missingCollection = new TimeSeriesCollection();
    missingCollection.addSeries(idealSeries);
    missingCollection.addSeries(realSeries);

    XYDifferenceRenderer differenceRenderer = new XYDifferenceRenderer();
    // Series paints colour the two lines of dataset 0: the actual series in the success colour and
    // the required line in the failure colour.
    differenceRenderer.setSeriesPaint(0, COLOR_RESULT_SUCCESS);
    differenceRenderer.setSeriesPaint(1, COLOR_RESULT_FAILURE);
    differenceRenderer.setShapesVisible(true);

    XYItemRenderer differenceComponentRenderer = new StandardXYItemRenderer();
    // The ideal and available lines share one colour and a thin 0.5 stroke.
    differenceComponentRenderer.setSeriesPaint(0, COLOR_BURNCHART_IDEALREAL_LINE_FG);
    ((StandardXYItemRenderer) differenceComponentRenderer).setSeriesStroke(0, new BasicStroke(0.5f));
    differenceComponentRenderer.setSeriesPaint(1, COLOR_BURNCHART_IDEALREAL_LINE_FG);
    ((StandardXYItemRenderer) differenceComponentRenderer).setSeriesStroke(1, new BasicStroke(0.5f));

    DateAxis xAxis = new DateAxis(AppContext.translator.getTerm("label.Time"));
    xAxis.setTickMarkPosition(DateTickMarkPosition.START);
    NumberAxis yAxis = new NumberAxis(AppContext.translator.getTerm("label.Velocity"));

    XYPlot plot = new XYPlot(actualCollection, xAxis, yAxis, differenceRenderer);
    // The annotation and the shading read axis bounds from dataset 0 alone, since dataset 1 is
    // attached only after the markers.
    addManDaysAnnotation(plot);
    markWeekends(plot);

    addRangeMarker(plot, theoreticalValue, COLOR_BURNCHART_THEORETICAL_LINE_FG);
    addRangeMarker(plot, idealValue, COLOR_BURNCHART_IDEALREAL_LINE_FG);
    addRangeMarker(plot, actualValue, COLOR_BURNCHART_IDEALREAL_LINE_FG);
    addTodayMarker(plot, chartEnd.getTimeInMillis(), COLOR_BURNCHART_THEORETICAL_LINE_FG);
    // FORWARD order draws the difference fill of dataset 0 first and the ideal and available lines
    // over it.
    plot.setDataset(1, missingCollection);
    plot.setRenderer(1, differenceComponentRenderer);
    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

    summaryChart = new JFreeChart(null, null, plot, false);
    ChartPanel chartPanel = new ChartPanel(summaryChart);

    // Legend row under the chart: a 30 by 10 red swatch for At_risk and a green one for
    // Good_progress, separated by 7-pixel struts.
    int HORIZONTAL_STRUT_WIDTH = 7;
    int MARK_HEIGHT = 10, MARK_WIDTH = 30;
    JPanel p1 = new JPanel(new FlowLayout());
    JLabel jl = new JLabel();
    jl.setPreferredSize(new Dimension(MARK_WIDTH, MARK_HEIGHT));
    jl.setBackground(Color.red);
    // A JLabel is not opaque by default, so without this its background colour would not be
    // painted.
    jl.setOpaque(true);
    p1.add(jl);
    p1.add(new JLabel(AppContext.translator.getTerm("label.At_risk")));
    p1.add(Box.createHorizontalStrut(HORIZONTAL_STRUT_WIDTH));
    jl = new JLabel();
    jl.setPreferredSize(new Dimension(MARK_WIDTH, MARK_HEIGHT));
    jl.setBackground(Color.green);
    jl.setOpaque(true);
    p1.add(jl);
    p1.add(new JLabel(AppContext.translator.getTerm("label.Good_progress")));
    p1.add(Box.createHorizontalStrut(HORIZONTAL_STRUT_WIDTH));

    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(chartPanel, BorderLayout.CENTER);
    p2.add(p1, BorderLayout.SOUTH);

    JPanel p3 = new JPanel(new BorderLayout());
    p3.add(p2, BorderLayout.CENTER);
    return p3;
  }//createSummaryChartPanel

  private void addManDaysAnnotation(final XYPlot plot) {
    // The text " <required total> <translated man-days term>" is placed at the last millisecond of
    // the axis's first day and at the height of the required total, anchored top-left so it sits
    // just under that level line; 12.5 gives " 12.5 " followed by the term.
    double leftBound = new Day(((DateAxis) plot.getDomainAxis()).getMinimumDate()).getLastMillisecond();
    XYTextAnnotation textAnnotation = new XYTextAnnotation(" " + theoreticalValue + " " + AppContext.translator.getTerm("label.man_days"), leftBound, theoreticalValue);
    textAnnotation.setFont(FONT_SMALL_PLAIN);
    textAnnotation.setPaint(COLOR_BURNCHART_THEORETICAL_LINE_FG);
    textAnnotation.setTextAnchor(TextAnchor.TOP_LEFT);
    plot.addAnnotation(textAnnotation);
  }//addManDaysAnnotation

  private void markWeekends(final XYPlot plot) {
    Calendar startDayCalendar = Calendar.getInstance();
    startDayCalendar.setTime(((DateAxis) plot.getDomainAxis()).getMinimumDate());
    Calendar endDayCalendar = Calendar.getInstance();
    endDayCalendar.setTime(((DateAxis) plot.getDomainAxis()).getMaximumDate());
    // Walks one day at a time from the axis minimum up to, but not including, the maximum, adding
    // a background interval over each whole day whose day of week is in workingDays.
    while (startDayCalendar.compareTo(endDayCalendar) < 0) {
      if (workingDays.indexOf(startDayCalendar.get(Calendar.DAY_OF_WEEK)) >= 0) {
        plot.addDomainMarker(new IntervalMarker(new Day(startDayCalendar.getTime()).getFirstMillisecond(), new Day(startDayCalendar.getTime()).getLastMillisecond(),
            COLOR_TREE_CALENDAR_WEEKEND_BG, new BasicStroke(2.0f), null, null, 1.0f), Layer.BACKGROUND);
      }
      startDayCalendar.add(Calendar.DAY_OF_WEEK, 1);
    }
  }//markWeekends

  private void addRangeMarker(final XYPlot plot, final double value, final Color color) {
    // Horizontal line at value in the given colour, 0.5 wide.
    final ValueMarker marker = new ValueMarker(value);
    marker.setPaint(color);
    marker.setStroke(new BasicStroke(0.5f));
    plot.addRangeMarker(marker);
  }//addRangeMarker

  private void addTodayMarker(final XYPlot plot, final double value, final Color color) {
    // Vertical line at chartEnd, the close of the last sprint day, 1.6 wide.
    final ValueMarker marker = new ValueMarker(chartEnd.getTimeInMillis());
    marker.setPaint(COLOR_BURNCHART_THEORETICAL_LINE_FG);
    marker.setStroke(new BasicStroke(1.6f));
    plot.addDomainMarker(marker);
  }//addTodayMarker

  private TimeSeries createTheoreticalSeries(double totalValue) {
    TimeSeries theoreticalSeries = new TimeSeries("", Day.class);
    // The line starts flat at 0 on the day of firstStatDate and on the start day; if these fall on
    // the same day only one point remains.
    theoreticalSeries.addOrUpdate(new Day(firstStatDate.getTime()), 0.0);
    theoreticalSeries.addOrUpdate(new Day(startDate.getTime()), 0.0);

    Calendar dayCalendar = Calendar.getInstance();
    dayCalendar.setTime(startDate.getTime());
    Calendar endDayCalendar = Calendar.getInstance();
    endDayCalendar.setTime(chartEnd.getTime());
    dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
    dayCalendar.set(Calendar.MINUTE, 0);
    dayCalendar.set(Calendar.SECOND, 0);
    endDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
    endDayCalendar.set(Calendar.MINUTE, 0);
    endDayCalendar.set(Calendar.SECOND, 0);

    // One step's share of the total; a dayCount of 0 gives an infinite or NaN step instead of an
    // exception.
    double dayRequiredManDays = totalValue / dayCount;
    double accumulatedManDays = 0;
    boolean wasWorkingDay = false;
    // wasWorkingDay records whether the previous day is in workingDays; it starts from the start
    // day itself.
    if (-1 != workingDays.indexOf(startDate.get(Calendar.DAY_OF_WEEK))) {
      wasWorkingDay = true;
    }

    // The day advances before it is tested, so the first new point is the day after the start, and
    // the loop runs until the day reaches chartEnd. The total grows by one step on each day whose
    // previous day is not in workingDays and holds otherwise. Example: a start on Monday, an end
    // on Friday, dayCount 5 and total 10, with workingDays holding Calendar.SATURDAY and SUNDAY,
    // give Tuesday 2, Wednesday 4, Thursday 6, Friday 8 and Saturday 10.
    while (dayCalendar.compareTo(endDayCalendar) < 0) {

      dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
      if (workingDays.indexOf(dayCalendar.get(Calendar.DAY_OF_WEEK)) >= 0) {
        if (!wasWorkingDay) {
          accumulatedManDays += (dayRequiredManDays * 1);
          theoreticalSeries.addOrUpdate(new Day(dayCalendar.getTime()), accumulatedManDays);
        } else {
          theoreticalSeries.addOrUpdate(new Day(dayCalendar.getTime()), accumulatedManDays);
        }
        wasWorkingDay = true;
      } else {
        if (wasWorkingDay) {
          theoreticalSeries.addOrUpdate(new Day(dayCalendar.getTime()), accumulatedManDays);
        } else {
          accumulatedManDays += (dayRequiredManDays * 1);
          theoreticalSeries.addOrUpdate(new Day(dayCalendar.getTime()), accumulatedManDays);
        }
        wasWorkingDay = false;
      }//else
    }//while
    // The last day reached is set to totalValue, so the line ends at the full total whatever the
    // steps added up to.
    theoreticalSeries.addOrUpdate(new Day(dayCalendar.getTime()), totalValue);
    return theoreticalSeries;
  }//createTheoreticalSeries

  /**
   * Met à jour la vélocité du sprint avec la date du jour.
   */
  @Override
  public void close() {
    CTraceUtils.trace((short) 3, true, "[disp sprn velo]  ", "update pressed");

    /*
    * Si le sprint est complètement terminé, on empêche tout raffraichissement de l'axe des abscisses.
    */
    Calendar stopCalendar = Calendar.getInstance();
    // The limit is endDate plus one day: with an end of 12 March, a close at 18:00 on 12 March
    // passes, while any time after midnight at the start of 13 March is refused.
    Calendar todayCalendar = Calendar.getInstance();
    todayCalendar.setTime(endDate.getTime());
    todayCalendar.add(Calendar.DAY_OF_WEEK, 1);
    if (stopCalendar.after(todayCalendar)) {
      CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Operation_forbidden"),
          AppContext.translator.getTerm("error.content.Sprint_terminated"),
          AppContext.translator.getTerm("error.resolution.Modify_stop_date"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The stop date is the current time formatted by calendarToString; the velocity update for
    // this sprint runs first, then the parent SprintPanel refreshes its velocity.
    String stringStopDate = CCalendarUtils.calendarToString(stopCalendar);

    ActionHandler.updateSprintVelocity("" + sprintId, stringStopDate);
    ((SprintPanel) parent).refreshVelocity();
  }//close

  /**
   * Returns the per-object chart built in the constructor.
   */
  public JFreeChart getTheoreticalChart() {
    return theoriticalChart;
  }//getTheoreticalChart

  /**
   * Returns the summary chart built in the constructor.
   */
  public JFreeChart getRelativeChart() {
    return summaryChart;
  }//getRelativeChart
}//class
