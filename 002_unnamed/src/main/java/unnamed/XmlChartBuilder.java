package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.util.Rotation;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlChartBuilder implements IConstants, IConstantsStyle, AppConstants {

	/**
	 * Create staked bar panel using data from the data source. XML source can contains one or more tags &lt;slice
	 * value&lt;x&gt;="" name="" /&gt;. "name" attribute represents category of staked bars; value&lt;x&gt; attribute
	 * (x-number of staked bar in category) is a number indicating height of staked bar. With a single series the
	 * attribute is named "value".
	 * 
	 * @param title
	 *            Panel title (can be null)
	 * @param chartDOM
	 *            XML chart data.
	 * @param seriesNames
	 *            Names of value series to appears in chart.
	 * @param translate
	 *            Indicates that names should be rewritten by proper translation using application bundle terminology.
	 * @param prefix
	 *            Prefix prepended to name (can be null).
	 * @param postfix
	 *            Postfix appended to name (can be null).
	 * @param tickUnit
	 *            Tick unit on y-axis; if value is 0 program set the units automatically.
	 * @return Stacked bar panel.
	 */
	public static ChartPanel createStackedBarPanel(String title, Node chartDOM, String[] seriesNames, boolean translate, String prefix, String postfix, int tickUnit) {
		DefaultCategoryDataset categoryDataSet = new DefaultCategoryDataset();
		NodeList slices = CXmlDocumentFactory.getNodeObjListFromXPath(chartDOM, "/chart/slice");

		for (int slicesIndex = 0; slicesIndex < slices.getLength(); slicesIndex++) {
			String valueCode = slices.item(slicesIndex).getAttributes().getNamedItem("name").getNodeValue();
			if (prefix != null)
				valueCode = prefix + valueCode;
			if (postfix != null)
				valueCode = valueCode + postfix;

			Double valueY = 0.0;
			for (int seriesIndex = 0; seriesIndex < seriesNames.length; seriesIndex++) {
				// With more than one series the attributes are numbered from 1, so series index 0
				// reads "value1". With a single series the plain "value" attribute is read. A
				// missing attribute makes getNamedItem return null, and the call throws
				// NullPointerException; a non-numeric value throws NumberFormatException.
				if (seriesNames.length > 1)
					valueY = Double.parseDouble(slices.item(slicesIndex).getAttributes().getNamedItem("value" + (seriesIndex + 1)).getNodeValue());
				else
					valueY = Double.parseDouble(slices.item(slicesIndex).getAttributes().getNamedItem("value").getNodeValue());

				// Translation is applied after prefix and postfix, so the terminology key is
				// prefix + name + postfix. With prefix "label." and name "Success", the key looked
				// up is "label.Success". Two slices that end up with the same category and series
				// replace each other's value instead of adding up.
				categoryDataSet.addValue(valueY, seriesNames[seriesIndex], translate ? AppContext.terminology.getTerm(valueCode) : valueCode);
			}
		}
		// The chart itself has no title or axis labels; any title goes into the panel border.
		JFreeChart freeChart = ChartFactory.createStackedBarChart("", "", "", categoryDataSet, PlotOrientation.VERTICAL, true, false, false);

		CategoryPlot plot = freeChart.getCategoryPlot();
		plot.setNoDataMessage(AppContext.terminology.getTerm("error.content.No_data_to_display"));
		// setTickUnit turns off automatic tick selection. The integer standard units set below
		// therefore only take effect when tickUnit is 0 or negative.
		if (tickUnit > 0)
			((NumberAxis) plot.getRangeAxis()).setTickUnit(new NumberTickUnit(tickUnit));

		ValueAxis va = plot.getRangeAxis();
		va.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// 15% of the range is left empty below and above the bars.
		va.setLowerMargin(0.15);
		va.setUpperMargin(0.15);

		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		// Only the first seven series get fixed colors; any further series use the renderer's
		// default paints.
		renderer.setSeriesPaint(0, COLOR_DARK_RED);
		renderer.setSeriesPaint(1, COLOR_DARK_BLUE);
		renderer.setSeriesPaint(2, COLOR_DARK_ORANGE);
		renderer.setSeriesPaint(3, COLOR_DARK_GREEN);
		renderer.setSeriesPaint(4, COLOR_VERY_DARK_GREY);
		renderer.setSeriesPaint(5, COLOR_DARK_YELLOW);
		renderer.setSeriesPaint(6, COLOR_LIGHT_BLUE);

		// Item labels, tooltips and the legend are only used with several series. A single series
		// has its legend removed and draws no item labels.
		if (seriesNames.length > 1) {
			renderer.setItemLabelsVisible(true);
			renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			renderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
		} else
			freeChart.removeLegend();

		ChartPanel chartPanel = new ChartPanel(freeChart);
		if (title != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), title));
		return chartPanel;
	}

	/**
	 * Create pie panel using data from the data source. XML source can contains one or more tags &lt;slice value=""
	 * name="" /&gt;. "name" attribute represents pie slice name; "value" attribute is a real number indicating value
	 * of slice.
	 * 
	 * @param title
	 *            Panel title (can be null)
	 * @param chartConfig
	 *            Document fragment with XML chart data.
	 * @param labelsTranslated
	 *            Indicates that names should be rewritten by proper translation using application bundle terminology.
	 * @param prefix
	 *            Prefix prepended to name (can be null).
	 * @param postfix
	 *            Postfix appended to name (can be null).
	 * @param labelType
	 *            : <table>
	 *            <tr>
	 *            <td>0</td>
	 *            <td class="text">Default</td>
	 *            </tr>
	 *            <tr>
	 *            <td>1</td>
	 *            <td class="text">Priority</td>
	 *            </tr>
	 *            <tr>
	 *            <td>2</td>
	 *            <td class="text">Severity</td>
	 *            </tr>
	 *            </table>
	 * 
	 * @param useDefaultColors
	 *            Defines strict entries/colors relation.
	 * @param entryNumberSuf
	 *            Defines entries count suffix.
	 * @return Pie panel.
	 */
	public static ChartPanel createPiePanel(String title, Node chartConfig, boolean labelsTranslated, String prefix, String postfix, short labelType, boolean useDefaultColors, String entryNumberSuf) {
		DefaultPieDataset pieDataset = new DefaultPieDataset();
		NodeList slices = CXmlDocumentFactory.getNodeObjListFromXPath(chartConfig, "/chart/slice");
		String valueCode; // name of pie slice
		Double valueY = 0.0; // value of pie slice size written in XML config
		Double valueSum = 0.0; // sum of summary values of all pie slices (used only when panel title is null to display in a border)

		for (int slicesIndex = 0; slicesIndex < slices.getLength(); slicesIndex++) {
			valueCode = slices.item(slicesIndex).getAttributes().getNamedItem("name").getNodeValue();
			valueY = Double.parseDouble(slices.item(slicesIndex).getAttributes().getNamedItem("value").getNodeValue());
			valueSum += valueY;

			// labelType 1 and 2 require the name to parse as a short, otherwise
			// NumberFormatException is thrown. The mapped name then gets prefix and postfix, and
			// translation, if requested, comes last.
			if (labelType == 1)
				valueCode = IssueFieldCodes.priorityName(Short.parseShort(valueCode));
			if (labelType == 2)
				valueCode = IssueFieldCodes.severityName(Short.parseShort(valueCode));

			if (prefix != null)
				valueCode = prefix + valueCode;
			if (postfix != null)
				valueCode = valueCode + postfix;

			// A repeated slice name replaces the earlier section value, while valueSum still
			// includes both values. The total shown in the border therefore counts every slice.
			pieDataset.setValue(labelsTranslated ? AppContext.terminology.getTerm(valueCode) : valueCode, valueY);
		}

		JFreeChart jFreeChart = ChartFactory.createPieChart("", pieDataset, false, true, false);

		PiePlot piePlot = (PiePlot) jFreeChart.getPlot();
		// A start angle of 90 puts the first section at twelve o'clock, with later sections
		// following clockwise.
		piePlot.setStartAngle(90);
		piePlot.setDirection(Rotation.CLOCKWISE);
		piePlot.setShadowXOffset(0);
		piePlot.setShadowYOffset(0);
		piePlot.setNoDataMessage(AppContext.terminology.getTerm("error.content.No_data_to_display"));
		// {0} is the section key and {1} its value in the default-locale number format. With
		// suffix " tests" a label reads "Success = 12 tests".
		piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} = {1}" + entryNumberSuf, NumberFormat.getNumberInstance(), NumberFormat
				.getNumberInstance()));
		piePlot.setSectionOutlinesVisible(true);
		piePlot.setLabelGap(0);
		piePlot.setLabelLinkStyle(PieLabelLinkStyle.CUBIC_CURVE);
		piePlot.setLabelBackgroundPaint(COLOR_PANEL_BACKGROUND);
		piePlot.setInteriorGap(0.02);
		piePlot.setMaximumLabelWidth(0.20);
		// Explode offsets match section keys exactly. They only apply when sections are named with
		// these translated terms.
		piePlot.setExplodePercent(AppContext.terminology.getTerm("btd.integrated.status.New"), 0.15);
		piePlot.setExplodePercent(AppContext.terminology.getTerm("btd.integrated.severity.Blocking"), 0.15);
		piePlot.setExplodePercent(AppContext.terminology.getTerm("btd.integrated.priority.High"), 0.15);
		piePlot.setExplodePercent(AppContext.terminology.getTerm("label.Success"), 0.15);

		// Default colors follow section order, so a slice's color depends on its position in the
		// XML. The other branch colors sections by key and only reaches sections whose key equals
		// one of these translated terms; all other sections keep the plot's default paints.
		if (useDefaultColors) { // strict colors assigned to entries
			piePlot.setSectionPaint(0, IConstantsStyle.COLOR_DARK_RED);
			piePlot.setSectionPaint(1, IConstantsStyle.COLOR_DARK_BLUE);
			piePlot.setSectionPaint(2, IConstantsStyle.COLOR_DARK_ORANGE);
			piePlot.setSectionPaint(3, IConstantsStyle.COLOR_DARK_GREEN);
			piePlot.setSectionPaint(4, IConstantsStyle.COLOR_VERY_DARK_GREY);
			piePlot.setSectionPaint(5, IConstantsStyle.COLOR_DARK_YELLOW);
			piePlot.setSectionPaint(6, IConstantsStyle.COLOR_LIGHT_BLUE);
		} else {
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Success"), getStatusColor(AppContext.terminology.getTerm("label.Success")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Failure"), getStatusColor(AppContext.terminology.getTerm("label.Failure")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Unknown"), getStatusColor(AppContext.terminology.getTerm("label.Unknown")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Relative"), getStatusColor(AppContext.terminology.getTerm("label.Relative")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Not_executed"), getStatusColor(AppContext.terminology.getTerm("label.Not_executed")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("label.Missing"), getStatusColor(AppContext.terminology.getTerm("label.Missing")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.status.New"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.status.New")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.status.Assigned"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.status.Assigned")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.status.Acknowledged"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.status.Acknowledged")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.status.Resolved"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.status.Resolved")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.status.Closed"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.status.Closed")));

			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.severity.Blocking"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.severity.Blocking")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.severity.Major"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.severity.Major")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.severity.Minor"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.severity.Minor")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.severity.Cosmetic"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.severity.Cosmetic")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.severity.Enhancement"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.severity.Enhancement")));

			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.priority.High"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.priority.High")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.priority.Normal"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.priority.Normal")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("btd.integrated.priority.Low"), getStatusColor(AppContext.terminology.getTerm("btd.integrated.priority.Low")));

			piePlot.setSectionPaint(AppContext.terminology.getTerm("sprint.status.Finished"), getStatusColor(AppContext.terminology.getTerm("sprint.status.Finished")));
			piePlot.setSectionPaint(AppContext.terminology.getTerm("sprint.status.Running"), getStatusColor(AppContext.terminology.getTerm("sprint.status.Running")));

			piePlot.setSectionPaint(AppContext.terminology.getTerm("requirement.status.Approved"), getStatusColor(AppContext.terminology.getTerm("requirement.status.Approved")));
		}

		ChartPanel chartPanel = new ChartPanel(jFreeChart);
		// Without a title, the border shows the rounded sum of all slice values at the bottom
		// instead. Slices of 2.4 and 3.3 give "Total: 6".
		if (title != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), title));
		else
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), AppContext.terminology.getTerm("label.Total") + ": " + Math.round(valueSum), TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.BOTTOM, FONT_VERY_SMALL_PLAIN, COLOR_BLACK));
		return chartPanel;
	}

	/**
	 * Create panel containing of: time series chart as a main chart panel in the top of window; percentage area chart
	 * below main chart panel and most recent state pie chart on the right side.
	 * 
	 * @param title
	 *            Panel title (can be null).
	 * @param labelXAxe
	 *            X axe label (can be null)
	 * @param labelYAxe
	 *            Y axe label (can be null)
	 * @param chartConfig
	 *            Document fragment with XML chart data.
	 * @param seriesNames
	 *            Results names.
	 * @param seriesColors
	 *            Results colors.
	 * @param showTotalSlice
	 *            Indicates that total (background) series will be displayed.
	 * @return Panel containing of: time series chart as a main chart panel in the top of window; percentage area chart
	 *         below main chart panel and most recent state pie chart on the right side.
	 */
	public static JPanel createDashboardPanel(String title, String labelXAxe, String labelYAxe, Node chartConfig, String[] seriesNames, Color[] seriesColors, boolean showTotalSlice) {
		ChartPanel mainAreaChart = createTimeSeriesPanel(title, labelXAxe, labelYAxe, chartConfig, seriesNames, seriesColors, showTotalSlice);

		StringBuffer chartConfigIcon = new StringBuffer();
		chartConfigIcon.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart>");

		NodeList slices = CXmlDocumentFactory.getNodeObjListFromXPath(chartConfig, "/chart/slice");

		Long sliceTimeStamp; // time stamp denoted for slice
		int sliceDataY[]; // slice values for passes, failures, total
		int sumValue; // sum of all slice values

		for (int slicesIndex = 0; slicesIndex < slices.getLength(); slicesIndex++) {
			sliceTimeStamp = Long.parseLong(slices.item(slicesIndex).getAttributes().getNamedItem("timestamp").getNodeValue());
			sliceDataY = new int[seriesNames.length];
			sumValue = 0;

			for (int seriesIndex = 0; seriesIndex < seriesNames.length; seriesIndex++) {
				sliceDataY[seriesIndex] = Integer.parseInt(slices.item(slicesIndex).getAttributes().getNamedItem("value" + (seriesIndex + 1)).getNodeValue());
				sumValue += sliceDataY[seriesIndex];
			}

			chartConfigIcon.append("<slice timestamp=\"" + sliceTimeStamp + "\" ");
			double resultPercentage = 0.0;

			for (int seriesIndex = 0; seriesIndex < seriesNames.length; seriesIndex++) {
				// Each value attribute holds the running total of the rounded shares, not the
				// series' own share. So value1 is the first series' share and the last attribute
				// is the sum of all shares. With values 3 and 1 the shares passed in are 0.75 and
				// 0.25, and the second attribute gets both added together. When every value in a
				// slice is 0, the double division yields NaN instead of throwing.
				resultPercentage += CConversionUtils.roundPercentageToDouble(((double) sliceDataY[seriesIndex] / sumValue), 2);
				chartConfigIcon.append("value" + (seriesIndex + 1) + "=\"" + resultPercentage + "\" ");
			}
			chartConfigIcon.append("/>");
		}
		chartConfigIcon.append("</chart>");

		// On the parsed document, getFirstChild is the chart element; the XML declaration is not a
		// node.
		Node chartConfigAreaIcon = CXmlDocumentFactory.createXMLDoc(chartConfigIcon.toString()).getFirstChild();
		ChartPanel smallAreaChart = createAreaChartPanel(null, labelXAxe, "%", chartConfigAreaIcon, seriesNames, seriesColors);

		StringBuffer configIcon = new StringBuffer();
		configIcon.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart>");

		// The pie shows only the last slice's values, one section per series. With no slices it
		// receives an empty chart and shows the no-data message.
		if (slices.getLength() > 0) {
			Long timeStamp = Long.parseLong(slices.item(slices.getLength() - 1).getAttributes().getNamedItem("timestamp").getNodeValue());
			int sizeValue[] = new int[seriesNames.length]; // slice values for passes, failures, total
			for (int seriesIndex = 0; seriesIndex < seriesNames.length; seriesIndex++) {
				sizeValue[seriesIndex] = Integer.parseInt(slices.item(slices.getLength() - 1).getAttributes().getNamedItem("value" + (seriesIndex + 1)).getNodeValue());
				// Series names and values go into the XML text unescaped. Names must not contain
				// quotes, ampersands or angle brackets, or the document built below will not
				// parse.
				configIcon.append("<slice name=\"" + seriesNames[seriesIndex] + "\" value=\"" + sizeValue[seriesIndex] + "\"/>");
			}
		}
		configIcon.append("</chart>");

		Node chartConfigPieIcon = CXmlDocumentFactory.createXMLDoc(configIcon.toString()).getFirstChild();
		// The pie gets no title, so its border shows the total. Labels are not translated, and
		// colors are looked up by section name, so seriesNames only get status colors when they
		// equal translated status terms.
		ChartPanel smallPieChart = createPiePanel(null, chartConfigPieIcon, false, "", "", (short) 0, false, "");

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		JPanel centralPanel = new JPanel(gridBagLayout);
		centralPanel.setBorder(AppContext.panelBorder);

		// The main chart spans both columns of the first row and takes 1.5 times the extra height
		// given to the second row. In the second row, extra width is split 2:1 between the area
		// chart and the pie.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.5;
		gridBagConstraints.gridwidth = 2;
		// setConstraints stores a copy, so the same constraints object can be changed and reused
		// for the next component.
		gridBagLayout.setConstraints(mainAreaChart, gridBagConstraints);
		centralPanel.add(mainAreaChart);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 2.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 1;
		gridBagLayout.setConstraints(smallAreaChart, gridBagConstraints);
		centralPanel.add(smallAreaChart);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 1;
		gridBagLayout.setConstraints(smallPieChart, gridBagConstraints);
		centralPanel.add(smallPieChart);

		return centralPanel;
	}

	/**
	 * Create time series chart panel.
	 * 
	 * @param title
	 *            Chart title (can be null).
	 * @param labelXAxe
	 *            X axe label (can be null).
	 * @param labelYAxe
	 *            Y axe label (can be null).
	 * @param chartConfig
	 *            Document fragment with XML chart data.
	 * @param seriesNames
	 *            Results names.
	 * @param seriesColors
	 *            Results colors (amount of colors need be match amount of seriesNames).
	 * @param showTotalSlice
	 *            Indicates that total (background) series will be displayed.
	 */
	public static ChartPanel createTimeSeriesPanel(String title, String labelXAxe, String labelYAxe, Node chartConfig, String[] seriesNames, Color[] seriesColors, boolean showTotalSlice) {
		// One slot beyond the named series is reserved for the total. It stays null unless
		// showTotalSlice is set, and every later use checks the same flag.
		TimeSeries timeSeries[] = new TimeSeries[seriesNames.length + 1];

		for (int i = 0; i < seriesNames.length; i++)
			timeSeries[i] = new TimeSeries(seriesNames[i], org.jfree.data.time.Second.class);

		// add series for total
		if (showTotalSlice)
			timeSeries[seriesNames.length] = new TimeSeries(AppContext.terminology.getTerm("label.Total"), org.jfree.data.time.Second.class);

		NodeList slices = CXmlDocumentFactory.getNodeObjListFromXPath(chartConfig, "/chart/slice");

		Calendar millisTime;
		Long timeStamp;
		Second timeBlock;

		int d, dfTotal;

		for (int sliceIndex = 0; sliceIndex < slices.getLength(); sliceIndex++) {
			timeStamp = Long.parseLong(slices.item(sliceIndex).getAttributes().getNamedItem("timestamp").getNodeValue());
			millisTime = CCalendarUtils.millisTimeToCalendar(timeStamp);
			dfTotal = 0;

			for (int seriesIndex = 0; seriesIndex < seriesNames.length; seriesIndex++) {
				d = Integer.parseInt(slices.item(sliceIndex).getAttributes().getNamedItem("value" + (seriesIndex + 1)).getNodeValue());
				dfTotal += d;
				timeBlock = new org.jfree.data.time.Second(millisTime.getTime());
				timeSeries[seriesIndex].addOrUpdate(timeBlock, d);
			}
			if (showTotalSlice)
				timeSeries[seriesNames.length].addOrUpdate(new org.jfree.data.time.Second(millisTime.getTime()), dfTotal);
		}

		TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
		for (int i = 0; i < seriesNames.length; i++)
			timeSeriesCollection.addSeries(timeSeries[i]);
		if (showTotalSlice)
			timeSeriesCollection.addSeries(timeSeries[seriesNames.length]);

		// The chart title is null because the title is shown in the panel border.
		JFreeChart freeChart = ChartFactory.createTimeSeriesChart(null, labelXAxe, labelYAxe, timeSeriesCollection, true, true, false);

		XYItemRenderer render = ((XYPlot) freeChart.getPlot()).getRenderer();
		// Colors are applied by series index. seriesColors must be as long as seriesNames, because
		// the total series takes index seriesColors.length and would otherwise style a wrong
		// series or none.
		for (int i = 0; i < seriesColors.length; i++) {
			render.setSeriesPaint(i, seriesColors[i]);
			render.setSeriesStroke(i, new BasicStroke(1.3f));
		}

		// last slice dedicated for total values
		if (showTotalSlice) {
			render.setSeriesPaint(seriesColors.length, IConstantsStyle.COLOR_LINE_TOTAL);
			// The total line is dashed, 5 units drawn and 3 skipped, so it stays distinct from the
			// solid series lines.
			render.setSeriesStroke(seriesColors.length, new BasicStroke(1.3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f, 3.0f }, 0.0f));
		}

		ChartPanel chartPanel = new ChartPanel(freeChart);
		if (title != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), title));
		return chartPanel;
	}

	/**
	 * Create area chart panel.
	 * 
	 * @param title
	 *            Chart title (can be null).
	 * @param labelXAxe
	 *            X axe label (can be null).
	 * @param labelYAxe
	 *            Y axe label (can be null).
	 * @param chartConfig
	 *            Document fragment with XML chart data.
	 * @param seriesNames
	 *            Results names.
	 * @param seriesColors
	 *            Results colors (amount of colors need be match amount of seriesNames).
	 */
	public static ChartPanel createAreaChartPanel(String title, String labelXAxe, String labelYAxe, Node chartConfig, String[] seriesNames, Color[] seriesColors) {
		TimeSeries timeSeries[] = new TimeSeries[seriesNames.length];

		for (int i = 0; i < seriesNames.length; i++)
			timeSeries[i] = new TimeSeries(seriesNames[i], org.jfree.data.time.Second.class);

		NodeList slices = CXmlDocumentFactory.getNodeObjListFromXPath(chartConfig, "/chart/slice");

		Calendar millisTime;
		Long timeStamp;
		double d, dfTotal;
		Second timeBlock;

		for (int sliceIndex = 0; sliceIndex < slices.getLength(); sliceIndex++) {
			timeStamp = Long.parseLong(slices.item(sliceIndex).getAttributes().getNamedItem("timestamp").getNodeValue());
			millisTime = CCalendarUtils.millisTimeToCalendar(timeStamp);
			dfTotal = 0;

			for (int i = 0; i < seriesNames.length; i++) {
				d = Double.parseDouble(slices.item(sliceIndex).getAttributes().getNamedItem("value" + (i + 1)).getNodeValue());
				dfTotal += d;
				timeBlock = new org.jfree.data.time.Second(millisTime.getTime());
				timeSeries[i].addOrUpdate(timeBlock, d);
			}
		}

		TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
		for (int i = 0; i < seriesNames.length; i++)
			timeSeriesCollection.addSeries(timeSeries[i]);

		// XYAreaRenderer does not stack series, each area is filled from the axis. Cumulative
		// input, such as the dashboard's running totals, is needed for layered areas.
		XYItemRenderer render = new XYAreaRenderer();
		for (int i = 0; i < seriesColors.length; i++)
			render.setSeriesPaint(i, seriesColors[i]);

		DateAxis dateAxis = new DateAxis(labelXAxe);
		NumberAxis numberAxis = new NumberAxis(labelYAxe);
		XYPlot xyplot = new XYPlot(timeSeriesCollection, dateAxis, numberAxis, render);
		// The legend is created and then removed, so series are told apart by color only.
		JFreeChart freeChart = new JFreeChart(null, null, xyplot, true);
		freeChart.removeLegend();

		ChartPanel chartPanel = new ChartPanel(freeChart);
		if (title != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), title));
		return chartPanel;
	}

	/**
	 * Returns status color.
	 */
	public static Color getStatusColor(String statusValue) {
		// Matching is case-insensitive against translated terms, not keys, and the first match
		// wins. A null statusValue throws NullPointerException, and any text matching no term
		// falls back to gray.
		if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Success")))
			return COLOR_PIECHART_SUCCESS;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Failure")))
			return COLOR_PIECHART_FAILURE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Unknown")))
			return COLOR_PIECHART_UNKNOWN;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Relative")))
			return COLOR_PIECHART_RELATIVE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Not_executed")))
			return COLOR_PIECHART_NOT_EXECUTED;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("label.Missing")))
			return COLOR_PIECHART_NOT_COVERED;

		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.status.New")))
			return COLOR_DARK_RED;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.status.Assigned")))
			return COLOR_DARK_ORANGE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.status.Acknowledged")))
			return COLOR_DARK_BLUE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.status.Resolved")))
			return COLOR_VERY_DARK_GREEN;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.status.Closed")))
			return COLOR_DARK_GREY;

		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.severity.Blocking")))
			return COLOR_DARK_RED;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.severity.Major")))
			return COLOR_DARK_ORANGE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.severity.Minor")))
			return COLOR_DARK_BLUE;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.severity.Cosmetic")))
			return COLOR_VERY_DARK_GREEN;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.severity.Enhancement")))
			return COLOR_DARK_GREY;

		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.priority.High")))
			return COLOR_PRIORITY_HIGH;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.priority.Normal")))
			return COLOR_PRIORITY_NORMAL;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("btd.integrated.priority.Low")))
			return COLOR_PRIORITY_LOW;

		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("sprint.status.Finished")))
			return COLOR_DARK_GREY;
		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("sprint.status.Running")))
			return COLOR_DARK_ORANGE;

		else if (statusValue.equalsIgnoreCase(AppContext.terminology.getTerm("requirement.status.Approved")))
			return COLOR_VERY_DARK_GREEN;

		return Color.gray;
	}
}
