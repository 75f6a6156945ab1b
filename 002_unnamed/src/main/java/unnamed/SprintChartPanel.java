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
 * Shows two charts for one sprint: a velocity chart with one area per task, and a burndown chart
 * comparing overall progress with stepped estimate lines. onHide saves today's stats for the
 * sprint.
 */
public class SprintChartPanel extends BasePanel implements IConstantsStyle, AppConstants
{
	private final ControlBar buttonBar;
	private final JPanel velocityPanel;
	private final JPanel burndownPanel;
	private final JPanel chartsPanel;

	private final NodeList statNodes;
	private Node currentStatNode;
	private final Node sprintNode;
	private final Hashtable taskNames;
	private Enumeration keyEnumeration;

	/* infos about the context */
	private final int sprintId;
	private final int hoursPerDay;
	private final Vector nonWorkingDays;
	private final Calendar sprintStart;
	private final Calendar sprintEnd;
	private final Calendar sprintEndPlusOne;
	private Calendar firstStatDate;
	private Calendar lastStatDate;
	private final double estimatedTotal;
	private final double idealTotal;
	private final double realTotal;

	/* Charts */
	private JFreeChart velocityChart;
	private JFreeChart burndownChart;

	/**************************************************************************************************************
	 * 	Constructor 
	 */
	public SprintChartPanel(final BasePanel2 parent, final String title,
			final Node objectNode, final Node statNode)
	{
		super(parent);
		sprintNode = statNode;

		/* Determine context infos: */
		sprintId = ((TestNode) parent.getTreeNode().getUserObject()).getId();
		SprintDetailPanel sprintPanel = ((SprintDetailsPanel) parent).getDetailsPanel();
		hoursPerDay = sprintPanel.getDuration();
		nonWorkingDays = sprintPanel.getSprintList();
		sprintStart = sprintPanel.getStartDate();
		// The time of day is cleared so that day comparisons and Day periods line up. Milliseconds
		// are reset too.
		sprintStart.set(Calendar.HOUR_OF_DAY, 0);
		sprintStart.set(Calendar.MINUTE, 0);
		sprintStart.set(Calendar.SECOND, 0);
		sprintStart.set(Calendar.MILLISECOND, 0);
		sprintEnd = sprintPanel.getEndDate();
		sprintEnd.set(Calendar.HOUR_OF_DAY, 0);
		sprintEnd.set(Calendar.MINUTE, 0);
		sprintEnd.set(Calendar.SECOND, 0);
		sprintEnd.set(Calendar.MILLISECOND, 0);
		// Right edge of the charts. The ideal lines end on this day, and the domain marker is
		// drawn here.
		sprintEndPlusOne = Calendar.getInstance();
		sprintEndPlusOne.setTime(sprintEnd.getTime());
		sprintEndPlusOne.add(Calendar.DAY_OF_MONTH, 1);

		/* From the stats we will retrieve velocity infos: */
		statNodes = CXmlDocumentFactory.getNodeObjListFromXPath(sprintNode, "stat");
		// The first and last stat in document order bound the data, and nothing here sorts them.
		// Each stat needs a date attribute, or the lookup throws NullPointerException.
		if (statNodes.getLength() > 0) {
			currentStatNode = statNodes.item(0);
			Calendar calendar = CCalendarUtils.stringToCalendar((currentStatNode.getAttributes().getNamedItem("date")).getNodeValue());
			firstStatDate = Calendar.getInstance();
			firstStatDate.setTime(calendar.getTime());
			currentStatNode = statNodes.item(statNodes.getLength() - 1);
			calendar = CCalendarUtils.stringToCalendar((currentStatNode.getAttributes().getNamedItem("date")).getNodeValue());
			lastStatDate = Calendar.getInstance();
			lastStatDate.setTime(calendar.getTime());
		} else {
			/* No stats yet: use the sprint bounds */
			firstStatDate = Calendar.getInstance();
			firstStatDate.setTime(sprintStart.getTime());
			lastStatDate = Calendar.getInstance();
			lastStatDate.setTime(sprintEnd.getTime());
		}

		/* Get sprint (expected, ideal, real) estimated values */
		SprintStatisticsPanel statsPanel = ((SprintDetailsPanel) parent).getBacklogPanel();
		estimatedTotal = statsPanel.getSelectedRequiredDays();
		idealTotal = statsPanel.getIdealDays();
		realTotal = statsPanel.getRealDays();
		
		// Retrieve the name of each task:
		NodeList objectNodes = CXmlDocumentFactory.getNodeObjListFromXPath(objectNode, "object");
		int taskId;
		String taskName;
		taskNames = new Hashtable();
		for (int i = 0; i < objectNodes.getLength(); i++) {
			NamedNodeMap attrs = objectNodes.item(i).getAttributes();
			// Ids must parse as int. The key is boxed to Integer, which the chart builders cast
			// back to. A repeated id keeps the last name.
			taskId = Integer.parseInt((attrs.getNamedItem("id")).getNodeValue());
			taskName = (attrs.getNamedItem("name")).getNodeValue();
			taskNames.put(taskId, taskName);
		}

		/* Create all div and buttons */
		velocityPanel = createVelocityChartPanel();
		burndownPanel = createBurndownChartPanel();
		chartsPanel = new JPanel(new GridLayout(2, 0));
		chartsPanel.add(velocityPanel);
		chartsPanel.add(burndownPanel);

		buttonBar = new ControlBar(8L, this);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(chartsPanel, BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** 
	 * Build the velocity chart panel (one area per task).
	 */
	public JPanel createVelocityChartPanel()
	{
		int taskId;

		/* Draw lines of velocity (1 per task): */
		Vector taskVelocities = new Vector();
		// Series are matched to tasks by position. This relies on Hashtable.keys() giving the same
		// order on every call while the table is not modified.
		keyEnumeration = taskNames.keys();
		while (keyEnumeration.hasMoreElements()) {
			taskVelocities.add(
					new TimeSeries((String) taskNames.get(keyEnumeration.nextElement()),
							Day.class));
		}

		// k = task index
		int k = 0;
		keyEnumeration = taskNames.keys();
		while(keyEnumeration.hasMoreElements()) {
			keyEnumeration.nextElement();
			((TimeSeries) taskVelocities.get(k)).addOrUpdate(new Day(firstStatDate.getTime()), 0);
			k++;
		}

		//describe each stats:
		double totalVelocity = 0;

		// Describe each row of stats:
		for (int i = 0; i < statNodes.getLength(); i++) {
			currentStatNode = statNodes.item(i);
			/* Get stats date, shifted to the next day */
			Calendar statDate = CCalendarUtils.stringToCalendar((currentStatNode.getAttributes().getNamedItem("date")).getNodeValue());
			// A stat taken on day D is plotted on day D+1, so values sit after the day they were
			// recorded.
			statDate.add(Calendar.DAY_OF_MONTH, 1);
			Date date = statDate.getTime();

			int rang = 0;
			totalVelocity = 0;
			/* Each task who needs to be described... */
			keyEnumeration = taskNames.keys();
			while(keyEnumeration.hasMoreElements()) {
				taskId = (Integer) keyEnumeration.nextElement();
				Node taskElementNode = CXmlDocumentFactory.getNodeFromXPath(currentStatNode, "task[@id='"+taskId+"']");
				//Accumulate this amount to the summary line:
				if (taskElementNode != null)
				{
					// A task's contribution is estimated times progress percent, e.g. estimated
					// 4.0 at progress 25 gives 1.0. The left operand is a double, so dividing by
					// 100 does not truncate.
					totalVelocity += Double.parseDouble((taskElementNode.getAttributes().getNamedItem("estimated")).getNodeValue())
					*
					Integer.parseInt((taskElementNode.getAttributes().getNamedItem("progress")).getNodeValue())
					/
					100;
				}
				((TimeSeries) taskVelocities.get(rang)).addOrUpdate(new Day(date), totalVelocity);
				rang++;
			}
		}
		//Produce all theorical lines levels
		TimeSeries theoricalSeries = createIdealSeries(estimatedTotal);
		//Produce their mixed clone, and the general one:
		TimeSeriesCollection theoricalDataSet = new TimeSeriesCollection();

		TimeSeriesCollection velocityDataSet = new TimeSeriesCollection();
		keyEnumeration = taskNames.keys();
		for (int i = 0; i < taskVelocities.size(); i++) {
			velocityDataSet.addSeries((TimeSeries) taskVelocities.get(i));
		}
		theoricalDataSet.addSeries(theoricalSeries);
		XYAreaRenderer velocityRenderer = new XYAreaRenderer();
		XYItemRenderer theoricalRenderer = new StandardXYItemRenderer();

		theoricalRenderer.setSeriesPaint(0, COLOR_BURNCHART_THEORETICAL_LINE_FG);
		theoricalRenderer.setSeriesStroke(0, new BasicStroke(1.2f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 3.0f}, 0.0f));

		//			create the plot:
		DateAxis domainAxis = new DateAxis(AppContext.dictionary.getTerm("label.Time"));
		// Ticks sit at the start of each day, matching the Day periods used as x values.
		domainAxis.setTickMarkPosition(DateTickMarkPosition.START);
		NumberAxis rangeAxis = new NumberAxis(AppContext.dictionary.getTerm("label.Velocity"));
		XYPlot plot = new XYPlot(velocityDataSet, domainAxis, rangeAxis, velocityRenderer);

		//Then add theorical line data:
		plot.setDataset(1, theoricalDataSet);
		plot.setRenderer(1, theoricalRenderer);
		// Dataset 1 is drawn after dataset 0, so the dashed line stays visible over the filled
		// areas.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

		//add man-days annotation:
		addManDaysAnnotation(plot);
		addNonWorkingDayMarkers(plot);
		addEstimateMarker(plot, estimatedTotal, COLOR_BURNCHART_THEORETICAL_LINE_FG);
		addTodayMarker(plot, sprintEndPlusOne.getTimeInMillis(), COLOR_BURNCHART_THEORETICAL_LINE_FG);

		//Breathe life into the chart:
		velocityChart = new JFreeChart(null, null, plot, false);
		ChartPanel chartPanelA = new ChartPanel(velocityChart);

		JPanel panelA = new JPanel(new BorderLayout());
		panelA.add(chartPanelA, BorderLayout.CENTER);

		return panelA;
	}

	/** 
	 * Build the burndown chart panel (overall progress against the estimation lines).
	 */
	public JPanel createBurndownChartPanel()
	{
		/* Draw the overall progress line: */
		TimeSeries taskProcess = new TimeSeries("all", Day.class);
		NodeList statNodes = CXmlDocumentFactory.getNodeObjListFromXPath(sprintNode, "stat");

		int k = 0;
		keyEnumeration = taskNames.keys();
		while(keyEnumeration.hasMoreElements()) {
			keyEnumeration.nextElement();
			// addOrUpdate on the same day replaces the value, so this leaves a single zero point
			// on the first stat day. With no tasks, no zero point is added.
			taskProcess.addOrUpdate(new Day(firstStatDate.getTime()), 0);
			k++;
		}

		//describe each stats:
		double totalVelocity = 0;

		// Describe each row of stats:
		for (int i = 0; i < statNodes.getLength(); i++) {
			currentStatNode = statNodes.item(i);
			/* Get stats date */
			Calendar cal = CCalendarUtils.stringToCalendar((currentStatNode.getAttributes().getNamedItem("date")).getNodeValue());
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Date date = cal.getTime();
			int rang = 0;
			totalVelocity = 0;

			keyEnumeration = taskNames.keys();
			while(keyEnumeration.hasMoreElements()) {
				int taskId = (Integer) keyEnumeration.nextElement();
				Node taskElementNode = CXmlDocumentFactory.getNodeFromXPath(currentStatNode, "task[@id='"+taskId+"']");
				if (taskElementNode != null)
					totalVelocity += Double.parseDouble((taskElementNode.getAttributes().getNamedItem("estimated")).getNodeValue())
							*
							Integer.parseInt((taskElementNode.getAttributes().getNamedItem("progress")).getNodeValue())
							/
							100;
				// This is rewritten for each task on the same day, so the day ends with the total
				// over all tasks in the stat.
				taskProcess.addOrUpdate(new Day(date), totalVelocity);
				rang++;
			}
		}
		//Produce all theorical and estimation lines levels
		TimeSeries theoricalSeries = createIdealSeries(this.estimatedTotal);
		TimeSeries idealSeries = createIdealSeries(this.idealTotal);
		TimeSeries realSeries = createIdealSeries(this.realTotal);

		//Produce their clones:
		TimeSeriesCollection velocityDataSet = new TimeSeriesCollection();
		velocityDataSet.addSeries(taskProcess);
		velocityDataSet.addSeries(theoricalSeries);
		
		TimeSeriesCollection idealRealSeries = new TimeSeriesCollection();
		idealRealSeries.addSeries(idealSeries);
		idealRealSeries.addSeries(realSeries);
		
		/* Define the transparent ranges renderer: */
		XYDifferenceRenderer velocityRenderer = new XYDifferenceRenderer();
		velocityRenderer.setSeriesPaint(0, COLOR_RESULT_SUCCESS);
		velocityRenderer.setSeriesPaint(1, COLOR_RESULT_FAILURE);
		velocityRenderer.setShapesVisible(true);

		/* Lines border renderer: */
		XYItemRenderer splitLinesRenderer = new StandardXYItemRenderer();
		splitLinesRenderer.setSeriesPaint(0, COLOR_BURNCHART_IDEALREAL_LINE_FG);
		splitLinesRenderer.setSeriesStroke(0, new BasicStroke(.5f));
		splitLinesRenderer.setSeriesPaint(1, COLOR_BURNCHART_IDEALREAL_LINE_FG);
		splitLinesRenderer.setSeriesStroke(1, new BasicStroke(.5f));

		//Charts own XYPlot:
		DateAxis domainAxis = new DateAxis(AppContext.dictionary.getTerm("label.Time"));
		domainAxis.setTickMarkPosition(DateTickMarkPosition.START);
		NumberAxis rangeAxis = new NumberAxis(AppContext.dictionary.getTerm("label.Velocity"));
		XYPlot plot = new XYPlot(velocityDataSet, domainAxis, rangeAxis, velocityRenderer);

		//add man-days annotation:
		addManDaysAnnotation(plot);
		addNonWorkingDayMarkers(plot);
		addEstimateMarker(plot, estimatedTotal, COLOR_BURNCHART_THEORETICAL_LINE_FG);
		addEstimateMarker(plot, idealTotal, COLOR_BURNCHART_IDEALREAL_LINE_FG);
		addEstimateMarker(plot, realTotal, COLOR_BURNCHART_IDEALREAL_LINE_FG);
		addTodayMarker(plot, sprintEndPlusOne.getTimeInMillis(), COLOR_BURNCHART_THEORETICAL_LINE_FG);

		//Define the theorical XY plot:
		plot.setDataset(1, idealRealSeries);
		plot.setRenderer(1, splitLinesRenderer);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

		//Breathe life into the chart:
		burndownChart = new JFreeChart(null, null, plot, false);
		ChartPanel chartPanel2 = new ChartPanel(burndownChart);
		//Legend sizes:
		int PAD_WIDTH = 7;
		int PAD_HEIGHT = 10;
		int ICON_WIDTH = 30;

		//Add a legend panel:
		JPanel legendPanel = new JPanel(new FlowLayout());
		// These swatches are not read from the renderer. They match its default fills: red where
		// actual is below the estimated line, green where it is above.
		JLabel redLabel = new JLabel();
		redLabel.setPreferredSize(new Dimension(ICON_WIDTH, PAD_HEIGHT));
		redLabel.setBackground(Color.red);
		redLabel.setOpaque(true);
		legendPanel.add(redLabel);
		legendPanel.add(new JLabel(AppContext.dictionary.getTerm("label.At_risk")));
		legendPanel.add(Box.createHorizontalStrut(PAD_WIDTH));
		redLabel = new JLabel();
		redLabel.setPreferredSize(new Dimension(ICON_WIDTH, PAD_HEIGHT));
		redLabel.setBackground(Color.green);
		redLabel.setOpaque(true);
		legendPanel.add(redLabel);
		legendPanel.add(new JLabel(AppContext.dictionary.getTerm("label.Good_progress")));
		legendPanel.add(Box.createHorizontalStrut(PAD_WIDTH));

		//Finally aggregate the chart into a global overview panel:
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(chartPanel2, BorderLayout.CENTER);
		panel.add(legendPanel, BorderLayout.SOUTH);

		JPanel panelB = new JPanel(new BorderLayout());
		panelB.add(panel, BorderLayout.CENTER);
		return panelB;
	}

	/** 
	 * Add a manDaysAnnotation label.
	 */
private void addManDaysAnnotation(XYPlot source)
{
	//Place the label at the left of the chart:
	Day day = new Day(((DateAxis)source.getDomainAxis()).getMinimumDate());
	double startValue = day.getLastMillisecond();

	XYTextAnnotation manDayAnnotation2 = new XYTextAnnotation(" " + estimatedTotal + " " + AppContext.dictionary.getTerm("label.man_days"), startValue, estimatedTotal);
	manDayAnnotation2.setFont(FONT_SMALL_PLAIN);
	manDayAnnotation2.setPaint(COLOR_BURNCHART_THEORETICAL_LINE_FG);
	manDayAnnotation2.setTextAnchor(TextAnchor.TOP_LEFT);
	source.addAnnotation(manDayAnnotation2);
}

	/** 
	 * Paint stripes for non-working days.
	 */
private void addNonWorkingDayMarkers(XYPlot source)
{
	Calendar pos = Calendar.getInstance();
	// Walks the axis range as it stands at this call, one day at a time.
	pos.setTime(((DateAxis)source.getDomainAxis()).getMinimumDate());
	Calendar end = Calendar.getInstance();
	end.setTime(((DateAxis)source.getDomainAxis()).getMaximumDate());

	// DAY_OF_WEEK is boxed to Integer for indexOf, so the list must hold Integer values; other
	// number types never match. Adding to DAY_OF_WEEK moves one calendar day.
	while(pos.compareTo(end) < 0)
	{
		//We paint non-working day markers of the sprint:
		if (nonWorkingDays.indexOf(pos.get(Calendar.DAY_OF_WEEK)) >= 0 )
			source.addDomainMarker(((new IntervalMarker(
					new Day(pos.getTime()).getFirstMillisecond(),
					new Day(pos.getTime()).getLastMillisecond(),
					COLOR_TREE_CALENDAR_WEEKEND_BG,
					new BasicStroke(2.0f), null, null, 1.0f))
					), Layer.BACKGROUND);

		//move to next day:
		pos.add(Calendar.DAY_OF_WEEK, 1);
	}
}

	/** 
	 * Add an estimation marker.
	 */
private void addEstimateMarker(XYPlot source, double valueY, Color color)
{
	ValueMarker m = new ValueMarker(valueY);
	m.setPaint(color);
	m.setStroke(new BasicStroke(.5f));
	source.addRangeMarker(m);
}

	/** 
	 * Put a marker on the day after the sprint end.
	 */
private void addTodayMarker(XYPlot source, double valueX, Color color)
{
	ValueMarker m = new ValueMarker(sprintEndPlusOne.getTimeInMillis());
	m.setPaint(COLOR_BURNCHART_THEORETICAL_LINE_FG);
	m.setStroke(new BasicStroke(1.6f));
	source.addDomainMarker(m);
}

	/** 
	 * Create a serie of values from the given max top.
	 */
private TimeSeries createIdealSeries(double topY)
{
	//prepare the serie:
	TimeSeries series = new TimeSeries("",Day.class);
	// The two zero points collapse into one when the first stat falls on the sprint start day.
	series.addOrUpdate(new Day(firstStatDate.getTime()), 0);
	series.addOrUpdate(new Day(sprintStart.getTime()), 0);
	//Prepare date wrappers:
	Calendar pos = Calendar.getInstance();
	pos.setTime(sprintStart.getTime());
	Calendar end = Calendar.getInstance();
	end.setTime(sprintEndPlusOne.getTime());
	// Set everyone to 0h0mn0sec

	pos.set(Calendar.HOUR_OF_DAY, 0);
	pos.set(Calendar.MINUTE, 0);
	pos.set(Calendar.SECOND, 0);
	end.set(Calendar.HOUR_OF_DAY, 0);
	end.set(Calendar.MINUTE, 0);
	end.set(Calendar.SECOND, 0);

	//Produce theorical man days per day!
	double manPerDay = topY / hoursPerDay;
	// Each working day adds manPerDay on the following day, and after a non-working day the value
	// stays flat. Example: topY 10 and hoursPerDay 5 give steps of 2. For a Monday-to-Friday
	// sprint with Saturday and Sunday non-working, the points are Tuesday 2, Wednesday 4, Thursday
	// 6, Friday 8 and Saturday 10.
	double currentValue = 0;

	//Whether the first day is a non-working day:
	boolean isPreviousNonWorkingDay = (nonWorkingDays.indexOf(sprintStart.get(Calendar.DAY_OF_WEEK)) >= 0);

	//Add theorical values
	while(pos.compareTo(end) < 0)
	{
		//move to next day:
		pos.add(Calendar.DAY_OF_YEAR, 1);
		//The day is in the non-working days list:
		if (nonWorkingDays.indexOf(pos.get(Calendar.DAY_OF_WEEK)) >= 0 )
		{
			//Increase only if the previous day was a working day:
			if (isPreviousNonWorkingDay == false)
			{
				currentValue += manPerDay * 1;
				//Helps to have clearly visible straight lines:
				series.addOrUpdate(new Day(pos.getTime()), currentValue);
			}
			else
				//Save a point for a good straight line display:
				series.addOrUpdate(new Day(pos.getTime()), currentValue);
			//This one is NonWorking, so lets say next will be also:
			isPreviousNonWorkingDay = true;
		}
		else
		{
			//The previous is already a non-working day:-> leave the previous value
			if (isPreviousNonWorkingDay == true)
			{
				//Helps to have clearly visible straight lines:
				series.addOrUpdate(new Day(pos.getTime()), currentValue);
			}
			else
			{
				//Increase the man days used
				currentValue += manPerDay * 1;
				series.addOrUpdate(new Day(pos.getTime()), currentValue);
			}
			//This one is not NonWorking, so lets say next is more likely to be not...:
			isPreviousNonWorkingDay = false;
		}

	}
	// pos now holds the day after sprint end. That last point is forced to topY, whatever the
	// steps summed to.
	series.addOrUpdate(new Day(pos.getTime()), topY);
	return series;
}


	@Override
public void onHide()
{
	CTraceUtils.trace((short) 3, true, "[disp sprn velo]  ", "update pressed");
	//Control inputs and update:
	Calendar now = Calendar.getInstance();
	Calendar end = Calendar.getInstance();
	end.setTime(sprintEnd.getTime());
	// end is midnight after the last sprint day, so saving is allowed through the whole last day.
	end.add(Calendar.DAY_OF_WEEK, 1);

	if(now.after(end))
	{
		CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Operation_forbidden"), 
				AppContext.dictionary.getTerm("error.content.Sprint_terminated"), 
				AppContext.dictionary.getTerm("error.resolution.Modify_stop_date"), 0);
		return;
	}
	// Stats are stored under the current date, and the velocity view is refreshed afterwards to
	// show them.
	String date = CCalendarUtils.calendarToString(now);
	//Add or modify now the sprint stats:
	DialogActions.saveSprintStats("" + sprintId, date);
	//Finally refresh velocity panel to show changes done:
	((SprintDetailsPanel) parent).refreshVelocity();
}

	public JFreeChart getVelocityChart()
	{
		return velocityChart;
	}

	/**
	 * Returns the burndown chart.
	 */
	public JFreeChart getPanel2() {
		return burndownChart;
	}


}
