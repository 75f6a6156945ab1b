/*
 * Builds Swing chart panels with JFreeChart from DOM input whose /chart/slice elements carry a
 * name or timestamp and numeric value attributes. The panels are stacked bars, pies, time lines,
 * filled areas and a three-chart composite. Each builder parses the slices into a JFreeChart
 * dataset, creates and styles the chart with the shared color constants, and wraps it in a
 * ChartPanel whose optional title becomes a border. createCombinedChartPanel chains the others: it
 * plots raw values with createTimeSeriesPanel, rewrites the same slices as XML text of running
 * per-series shares for createAreaChartPanel, and turns the last slice into a pie through
 * createPiePanel. Display text and pie section colors go through AppContext.translator, so
 * getStatusColor and the pie's explosion and coloring match on translated text.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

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

/**
 * Holds only static builders and no fields, so callers need no instance and no call order. The
 * COLOR_ and FONT_ names used unqualified below come from the implemented constant interfaces.
 */
public class ReportCharts
		implements AppConstants, IConstants, IConstantsStyle {

	/**
	 * Creates bar charts.
	 * 
	 * @param sTitle
	 *            Chart title. Optional (<code>null</code>).
	 * @param xmlData
	 *            XML data with following format:
	 * 
	 * <pre>
	 *          &lt;chart&gt;
	 *            &lt;slice name=&quot;01&quot; value=&quot;4810&quot; value1=&quot;4761&quot; value2=&quot;4723&quot; value3=&quot;4655&quot; value4=&quot;4585&quot; value5=&quot;4508&quot;/&gt;
	 *            &lt;slice name=&quot;02&quot; value=&quot;1290&quot; value1=&quot;1300&quot; value2=&quot;1311&quot; value3=&quot;1320&quot; value4=&quot;1327&quot; value5=&quot;1329&quot;/&gt;
	 *            &lt;slice name=&quot;03&quot; value=&quot;2000&quot; value1=&quot;2250&quot; value2=&quot;2538&quot; value3=&quot;2872&quot; value4=&quot;3245&quot; value5=&quot;3627&quot;/&gt;
	 *          &lt;/chart&gt;
	 * </pre>
	 * 
	 * @param colors
	 *            Series names.
	 * @param isTranslation
	 *            Whether bundle translation for value names is used.
	 * @param sPrefix
	 *            (not NULL) prepended to each value name.
	 * @param sSuffix
	 *            (not NULL) appended to each value name.
	 * @param iTickUnit
	 *            Custom tick unit value, used only when positive.
	 * @return Bar chart panel.
	 */
	public static ChartPanel createStackedBarPanel(String sTitle, Node xmlData,
			String[] colors, boolean isTranslation, String sPrefix,
			String sSuffix, int iTickUnit) {

		// Rows of this dataset are the series names passed as colors, and columns are the final
		// slice names. addValue with a row and column pair already present replaces the earlier
		// value, so two slices whose final names are equal leave only the later slice's numbers.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Each slice element under the chart root becomes one bar. With no slices the dataset
		// stays empty, and the plot shows the translated no-data message set below.
		NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlData,
				new StringBuilder().append("/chart/").append("slice").toString());

		int i;
		for (i = 0; i < nodeList.getLength(); i++) {
			// The name attribute must be present: getNamedItem returns null for an absent
			// attribute, and getNodeValue is then called on null.
			String dataName = nodeList.item(i).getAttributes()
					.getNamedItem("name").getNodeValue();
			// Prefix and suffix are applied before translation, so the lookup key includes them.
			// Name 01 with prefix p. and a null suffix is looked up as p.01.
			if (sPrefix != null)
				dataName = sPrefix + dataName;
			if (sSuffix != null)
				dataName = dataName + sSuffix;
			Double value = Double.valueOf(0.0D);
			// With several series, series j reads attribute value(j+1), so series names {A, B}
			// read value1 and value2 and ignore the plain value attribute. With a single series
			// only value is read. Every attribute read must exist and parse with
			// Double.parseDouble, or building the panel fails with an exception.
			for (int j = 0; j < colors.length; j++) {
				if (colors.length > 1)
					value = Double.valueOf(Double.parseDouble(nodeList
							.item(i).getAttributes()
							.getNamedItem("value" + (j + 1)).getNodeValue()));
				else
					value = Double.valueOf(Double.parseDouble(nodeList
							.item(i).getAttributes().getNamedItem("value")
							.getNodeValue()));
				dataset.addValue(value, colors[j],
						isTranslation ? AppContext.translator
								.getTerm(dataName) : dataName);
			}
		}

		// The empty title and axis labels leave the chart itself untitled. The flags after the
		// orientation give a legend and no tooltips or URLs, although multi-series charts get a
		// renderer tooltip generator further down.
		JFreeChart chart = ChartFactory.createStackedBarChart("", "", "",
				dataset, PlotOrientation.VERTICAL, true, false, false);

		CategoryPlot plot = chart.getCategoryPlot();
		plot.setNoDataMessage(AppContext.translator
				.getTerm("error.content.No_data_to_display"));
		// setTickUnit also switches off automatic tick selection, so a positive iTickUnit fixes
		// the spacing; 500 gives ticks at 0, 500, 1000 and so on. Zero or a negative value leaves
		// spacing to automatic selection.
		if (iTickUnit > 0) {
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			rangeAxis.setTickUnit(new NumberTickUnit(iTickUnit));
		}

		// The integer tick unit collection is used only while automatic selection is still on,
		// that is, when no custom unit was set above. Each 0.15 margin adds 15 percent of the axis
		// range as blank space below and above the data.
		ValueAxis rangezaxos = plot.getRangeAxis();
		rangezaxos.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangezaxos.setLowerMargin(0.15D);
		rangezaxos.setUpperMargin(0.15D);

		// Colors are tied to series position, not to names: the first name in colors is dark red,
		// the second dark blue, and so on for seven series. An eighth or later series keeps the
		// renderer's default paint.
		BarRenderer r = (BarRenderer) plot.getRenderer();
		r.setSeriesPaint(0, COLOR_DARK_RED);
		r.setSeriesPaint(1, COLOR_DARK_BLUE);
		r.setSeriesPaint(2, COLOR_DARK_ORANGE);
		r.setSeriesPaint(3, COLOR_DARK_GREEN);
		r.setSeriesPaint(4, COLOR_VERY_DARK_GREY);
		r.setSeriesPaint(5, COLOR_DARK_YELLOW);
		r.setSeriesPaint(6, COLOR_LIGHT_BLUE);

		// With several series, each stacked segment shows its value as an item label and gets a
		// tooltip. A single series has nothing to tell apart, so its legend is removed instead.
		if (colors.length > 1) {
			r.setItemLabelsVisible(true);

			r.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());

			r.setToolTipGenerator(new StandardCategoryToolTipGenerator());
		} else {
			chart.removeLegend();
		}

		// A non-null title becomes a titled border with zero insets, drawn on the top edge with no
		// extra padding. With a null title the panel has no border.
		ChartPanel chartPanel = new ChartPanel(chart);
		if (sTitle != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(0, 0, 0, 0), sTitle));
		return chartPanel;
	}

	/**
	 * Creates pie charts.
	 * 
	 * @param sTitle
	 *            Chart title. Optional (<code>null</code>).
	 * @param xmlData
	 *            XML data with following format:
	 * 
	 * <pre>
	 *          &lt;chart&gt;
	 *            &lt;slice name=&quot;1&quot; value=&quot;4810&quot;/&gt;  
	 *            &lt;slice name=&quot;2&quot; value=&quot;1290&quot;/&gt;
	 *            &lt;slice name=&quot;3&quot; value=&quot;2000&quot;/&gt;
	 *          &lt;/chart&gt;
	 * </pre>
	 * 
	 * @param isTranslation
	 *            Whether bundle translation for value names is used.
	 * @param sPrefix
	 *            (not NULL) prepended to each value name.
	 * @param sSuffix
	 *            (not NULL) appended to each value name.
	 * @param iEnumEntry
	 *            1 maps value names to priority labels, 2 to severity labels.
	 * @param useDefaultColors
	 *            Whether default colors will be applied.
	 * @param sUnit
	 *            Unit.
	 * @return Pie chart panel.
	 */
	public static ChartPanel createPiePanel(String sTitle, Node xmlData,
			boolean isTranslation, String sPrefix, String sSuffix,
			short iEnumEntry, boolean useDefaultColors, String sUnit) {

		// Sections are keyed by the final label text, in the order keys are first added. setValue
		// with a key already present replaces that section's value instead of adding a new
		// section.
		DefaultPieDataset dataset = new DefaultPieDataset();

		NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlData,
				new StringBuilder().append("/chart/").append("slice").toString());

		int i;
		// dSum totals every slice value as read. It is shown only in the border caption, and only
		// when no title is given.
		Double dSum = Double.valueOf(0.0D);
		for (i = 0; i < nodeList.getLength(); i++) {
			String category = nodeList.item(i).getAttributes()
					.getNamedItem("name").getNodeValue();

			Double value = Double.valueOf(Double.parseDouble(nodeList
					.item(i).getAttributes().getNamedItem("value")
					.getNodeValue()));

			dSum = Double.valueOf(dSum.doubleValue() + value.doubleValue());
			// Modes 1 and 2 replace the name with a label from BtdValueMappings, which needs the
			// name to parse as a short; name 3 becomes priorityName(3) in mode 1. Any other
			// iEnumEntry, such as the 0 that createCombinedChartPanel passes, keeps the name. The
			// result is then prefixed, suffixed and optionally translated, in that order.
			if (iEnumEntry == 1)
				category = BtdValueMappings.priorityName(Short
						.parseShort(category));
			if (iEnumEntry == 2)
				category = BtdValueMappings.severityName(Short
						.parseShort(category));
			if (sPrefix != null)
				category = sPrefix + category;
			if (sSuffix != null)
				category = category + sSuffix;
			dataset.setValue(isTranslation ? AppContext.translator
					.getTerm(category) : category, value);
		}

		// The flags after the dataset turn the legend off, tooltips on and URLs off. The section
		// labels on the plot name each section instead of a legend.
		JFreeChart chart = ChartFactory.createPieChart("", dataset, false,
				true, false);

		PiePlot plot = (PiePlot) chart.getPlot();
		// A start angle of 90 degrees puts the first section's edge at twelve o'clock, and
		// sections then follow clockwise in dataset order. Zero shadow offsets keep a shadow from
		// showing beside the pie.
		plot.setStartAngle(90.0D);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setShadowXOffset(0.0D);
		plot.setShadowYOffset(0.0D);
		plot.setNoDataMessage(AppContext.translator
				.getTerm("error.content.No_data_to_display"));
		// {0} is the section key and {1} its value in the default-locale number format, and sUnit
		// is appended with no space. Key Open, value 1290 and unit h give Open = 1,290h in an
		// English locale. The percentage, {2}, is not part of the label.
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(
				new StringBuilder().append("{0} = {1}").append(sUnit)
						.toString(), NumberFormat.getNumberInstance(),
				NumberFormat.getNumberInstance()));

		// Labels sit outside the pie and are joined to it by curved links. The interior gap keeps
		// 2 percent of the plot as margin, and labels may take at most 20 percent of the plot
		// width.
		plot.setSectionOutlinesVisible(true);
		plot.setLabelGap(0.0D);
		plot.setLabelLinkStyle(PieLabelLinkStyle.CUBIC_CURVE);
		plot.setLabelBackgroundPaint(COLOR_PANEL_BACKGROUND);
		plot.setInteriorGap(0.02D);
		plot.setMaximumLabelWidth(0.2D);

		// Sections with these four keys are pulled out of the pie by 15 percent of the radius.
		// Explosion is keyed by translated text, so with isTranslation false the raw names must
		// already equal that text. Keys absent from the dataset have no effect.
		plot.setExplodePercent(
				AppContext.translator.getTerm("btd.integrated.status.New"),

				0.15D);
		plot.setExplodePercent(
				AppContext.translator.getTerm("btd.integrated.severity.Blocking"), 0.15D);
		plot
				.setExplodePercent(
						AppContext.translator.getTerm("btd.integrated.priority.High"), 0.15D);

		plot.setExplodePercent(
				AppContext.translator.getTerm("label.Success"), 0.15D);
		// With default colors, paint goes by position: index 0 is the first key added and is dark
		// red, through index 6. Later sections get automatic colors. Otherwise each listed
		// translated term gets the color that getStatusColor returns for it, and sections whose
		// key matches none of these terms keep automatic colors.
		if (useDefaultColors) {
			plot.setSectionPaint(0, COLOR_DARK_RED);
			plot.setSectionPaint(1, COLOR_DARK_BLUE);
			plot.setSectionPaint(2, COLOR_DARK_ORANGE);
			plot.setSectionPaint(3, COLOR_DARK_GREEN);
			plot.setSectionPaint(4, COLOR_VERY_DARK_GREY);
			plot.setSectionPaint(5, COLOR_DARK_YELLOW);
			plot.setSectionPaint(6, COLOR_LIGHT_BLUE);
		} else {
			// The same term serves as both key and argument, so getStatusColor compares against
			// exactly this text. If two terms translate to text that is equal ignoring case,
			// getStatusColor returns the earlier branch's color for both.
			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Success"), getStatusColor(AppContext.translator
					.getTerm("label.Success")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Failure"), getStatusColor(AppContext.translator
					.getTerm("label.Failure")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Unknown"), getStatusColor(AppContext.translator
					.getTerm("label.Unknown")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Relative"), getStatusColor(AppContext.translator
					.getTerm("label.Relative")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Not_executed"), getStatusColor(AppContext.translator
					.getTerm("label.Not_executed")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("label.Missing"), getStatusColor(AppContext.translator
					.getTerm("label.Missing")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.status.New"),
					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.status.New")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.status.Assigned"),
					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.status.Assigned")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.status.Acknowledged"),
					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.status.Acknowledged")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.status.Resolved"),
					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.status.Resolved")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.status.Closed"),
					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.status.Closed")));

			plot
					.setSectionPaint(
							AppContext.translator.getTerm("btd.integrated.severity.Blocking"),

							getStatusColor(AppContext.translator
									.getTerm("btd.integrated.severity.Blocking")));

			plot
					.setSectionPaint(
							AppContext.translator.getTerm("btd.integrated.severity.Major"),

							getStatusColor(AppContext.translator
									.getTerm("btd.integrated.severity.Major")));

			plot
					.setSectionPaint(
							AppContext.translator.getTerm("btd.integrated.severity.Minor"),

							getStatusColor(AppContext.translator
									.getTerm("btd.integrated.severity.Minor")));

			plot
					.setSectionPaint(
							AppContext.translator.getTerm("btd.integrated.severity.Cosmetic"),

							getStatusColor(AppContext.translator
									.getTerm("btd.integrated.severity.Cosmetic")));

			plot
					.setSectionPaint(
							AppContext.translator.getTerm("btd.integrated.severity.Enhancement"),

							getStatusColor(AppContext.translator
									.getTerm("btd.integrated.severity.Enhancement")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.priority.High"),

					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.priority.High")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.priority.Normal"),

					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.priority.Normal")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("btd.integrated.priority.Low"),

					getStatusColor(AppContext.translator
							.getTerm("btd.integrated.priority.Low")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("sprint.status.Finished"), getStatusColor(AppContext.translator
					.getTerm("sprint.status.Finished")));

			plot.setSectionPaint(AppContext.translator
					.getTerm("sprint.status.Running"), getStatusColor(AppContext.translator
					.getTerm("sprint.status.Running")));

			plot
					.setSectionPaint(
							AppContext.translator
									.getTerm("requirement.status.Approved"),
							getStatusColor(AppContext.translator
									.getTerm("requirement.status.Approved")));
		}

		// Without a title, the caption reports the rounded total instead. Slices 4810, 1290 and
		// 2000 give the translated label.Total followed by ": 8100", values 2.5 and 1 give 4, and
		// an empty slice list gives 0. The 0 and 5 are TitledBorder's default justification and
		// BOTTOM position, so the total sits on the lower edge in a small black font.
		ChartPanel chartPanel = new ChartPanel(chart);
		if (sTitle != null)
			chartPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(0, 0, 0, 0), sTitle));
		else
			chartPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(0, 0, 0, 0),

					new StringBuilder()

							.append(AppContext.translator.getTerm("label.Total"))
							.append(": ")
							.append(Math.round(dSum.doubleValue())).toString(),
					0, 5, FONT_VERY_SMALL_PLAIN, COLOR_BLACK));

		return chartPanel;
	}

	/**Creates a time series chart, an area chart of the cumulative percentages
	of all series and a pie chart of the values of the last entry.
	@param title Chart title. Optional (<code>null</code>).
	@param xAxisLabel X axis label. Optional (<code>null</code>).
	@param yAxisLabel Y axis label. Optional (<code>null</code>).
	@param xmlData  XML data with following format:
	<pre>
	  &lt;chart&gt;
	    &lt;slice timestamp=&quot;100999&quot; value1=&quot;1&quot; value2=&quot;0.5&quot; value3=&quot;2&quot;/&gt;  
	    &lt;slice timestamp=&quot;109999&quot; value1=&quot;1&quot; value2=&quot;2&quot; value3=&quot;1&quot; /&gt;	
	  &lt;/chart&gt;
	</pre>
	@param seriesLabels Series labels.
	@param colors Series line/shape filling colors.
	@param showTotalSeries Whether a total series is added to the time series chart.
	@return Chart panel.*/

	public static JPanel createCombinedChartPanel(String title,
			String xAxisLabel, String yAxisLabel, Node xmlData,
			String[] seriesLabels, Color[] colors, boolean showTotalSeries) {

		// The top chart plots the raw slice values over time. xmlData is read again below, so all
		// three charts share the same slices and the same seriesLabels order.
		ChartPanel chartPanel1 = createTimeSeriesPanel(title, xAxisLabel,
				yAxisLabel, xmlData, seriesLabels, colors, showTotalSeries);

		// The area chart's input is built as text in the same /chart/slice shape, so
		// createAreaChartPanel reads it like any other input.
		StringBuffer sb = new StringBuffer();
		
		sb.append(new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart>")
				.toString());
		NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlData,
				new StringBuilder().append("/chart/").append("slice")
						.toString());
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Long timestamp = Long.valueOf(Long.parseLong(nodeList
					.item(i).getAttributes()
					.getNamedItem("timestamp").getNodeValue()));
			// column holds slice i's raw values by series, and sum holds their total, which the
			// shares below divide by.
			double[] column = new double[seriesLabels.length];
			double sum = 0;
			for (int j = 0; j < seriesLabels.length; j++) {
				// Values may be decimals such as "0.5", as in createAreaChartPanel.
				column[j] = Double.parseDouble(nodeList.item(i)
						.getAttributes()
						.getNamedItem(new StringBuilder().append("value")
								.append(j + 1).toString()).getNodeValue());
				sum += column[j];
			}
			sb.append(new StringBuilder().append(
					new StringBuilder().append("<slice timestamp=\"")
							.append(timestamp).append("\" ").toString())
					.append("").toString());
			// Attribute valueK receives the running total of the first K shares after conversion
			// by roundPercentageToDouble, so each area reaches the cumulative height of all series
			// up to it. For slice values 1, 0.5 and 2 the sum is 3.5, and the fractions passed in
			// are about 0.286, 0.143 and 0.571. If every value in a slice is 0, the division is
			// 0/0 and the fraction is NaN.
			double cumValue = 0.0D;
			for (int j = 0; j < seriesLabels.length; j++) {
				cumValue += CConversionUtils.roundPercentageToDouble(
						(double) column[j] / sum, 2);
				// cumValue is written with Double.toString, a form that Double.parseDouble reads
				// back in createAreaChartPanel.
				sb.append("value" + (j + 1) + "=\"" + cumValue + "\" ");
			}
			sb.append("/>");
		}

		sb.append(new StringBuilder().append("</chart>").toString());
		// getFirstChild takes the chart element out of the parsed document, and that element is
		// what the other builders receive as xmlData.
		Node percentNode = CXmlDocumentFactory.createXMLDoc(sb.toString())
				.getFirstChild();
		// The null title leaves the area panel without a border. Its y-axis label is a percent
		// sign, and it uses the same colors array as the top chart.
		ChartPanel chartPanel2 = createAreaChartPanel(null, xAxisLabel, "%",
				percentNode, seriesLabels, colors);

		// The pie's input has one slice per series, named by the series label and valued with the
		// last slice's raw value. With no input slices it is an empty chart element.
		sb = new StringBuffer();
		sb
				.append(new StringBuilder().append(
						"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart>")
						.toString());

		if (length > 0) {
			Long timestamp = Long.valueOf(Long
					.parseLong(nodeList.item(length - 1)
							.getAttributes().getNamedItem("timestamp")
							.getNodeValue()));
			double[] column = new double[seriesLabels.length];
			for (int j = 0; j < seriesLabels.length; j++) {
				column[j] = Double.parseDouble(nodeList
						.item(length - 1).getAttributes()
						.getNamedItem(new StringBuilder().append("value")
								.append(j + 1).toString()).getNodeValue());
				// Each series label goes through CTextUtils.escapeAttributeString before being
				// placed in the double-quoted name attribute. Values are plain doubles.
				sb.append(new StringBuilder().append(
						new StringBuilder().append("<slice").append(" name=\"")
								.append(CTextUtils.escapeAttributeString(seriesLabels[j])).append("\" ").toString())
						.append("value=\"" + column[j] + "\"").append("/>")
						.toString());
			}
		}

		sb.append(new StringBuilder().append("</chart>").toString());
		Node data = CXmlDocumentFactory.createXMLDoc(sb.toString())
				.getFirstChild();
		// Turning translation off, passing an empty prefix and suffix, mode 0 and no unit keeps
		// the series labels as the pie's keys. With useDefaultColors false, a section is colored
		// only when its label equals one of the translated status terms. The null title makes the
		// border show the last slice's total; values 1, 2 and 1 give 4.
		ChartPanel chartPanel3 = createPiePanel(null, data, false, "", "",
				(short) 0, false, "");

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// fill 1 is GridBagConstraints.BOTH, so each chart stretches over its whole cell.
		// setConstraints stores a copy, which lets the one gbc be changed and reused for each
		// panel.
		gbc.fill = 1;
		JPanel panel = new JPanel(gbl);

		panel.setBorder(AppContext.panelBorder);

		// The time series spans both columns of row 0. Its weighty of 1.5 against 1.0 for row 1
		// gives the top row 60 percent of any extra height.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.5D;
		gbc.gridwidth = 2;
		gbl.setConstraints(chartPanel1, gbc);
		panel.add(chartPanel1);

		// Row 1 splits extra width 2:1 between the area chart in column 0 and the pie in column 1.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 2.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 1;
		gbl.setConstraints(chartPanel2, gbc);
		panel.add(chartPanel2);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 1;
		gbl.setConstraints(chartPanel3, gbc);
		panel.add(chartPanel3);

		return panel;
	}

	public static ChartPanel createTimeSeriesPanel(String title,
			String xAxisLabel, String yAxisLabel, Node xmlData,
			String[] seriesLabels, Color[] colors, boolean showTotalSeries) {

		// The array has one slot per label plus one for the total. When showTotalSeries is false,
		// the last slot stays null and is never added. Second.class limits each series to one
		// value per second.
		TimeSeries[] timeseries = new TimeSeries[seriesLabels.length + 1];
		for (int j = 0; j < seriesLabels.length; j++)
			timeseries[j] = new TimeSeries(seriesLabels[j], Second.class);
		if (showTotalSeries) {
			timeseries[seriesLabels.length] = new TimeSeries(AppContext.translator
					.getTerm("label.Total"), Second.class);
		}

		NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlData,
				new StringBuilder().append("/chart/").append("slice")
						.toString());
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			// The timestamp is read as a long and handed to CCalendarUtils.millisTimeToCalendar.
			// Each point is then keyed by the Second containing that time in the default time
			// zone.
			Long timestamp = Long.valueOf(Long.parseLong(nodeList
					.item(i).getAttributes()
					.getNamedItem("timestamp").getNodeValue()));
			Calendar calendar = CCalendarUtils
					.millisTimeToCalendar(timestamp);
			double sum = 0;
			// addOrUpdate replaces the value when the period already exists, so two slices in the
			// same second keep only the later slice's values.
			for (int j = 0; j < seriesLabels.length; j++) {
				double lat = Double.parseDouble(nodeList.item(i)
						.getAttributes()
						.getNamedItem(new StringBuilder().append("value")
								.append(j + 1).toString()).getNodeValue());
				sum += lat;
				timeseries[j].addOrUpdate(
						new Second(calendar.getTime()),
						lat);
			}
			// The total point is the plain sum of the slice's raw values; 1, 0.5 and 2 give 3.5.
			if (showTotalSeries) {
				timeseries[seriesLabels.length].addOrUpdate(
						new Second(calendar.getTime()),
						sum);
			}
		}
		// Series are added in label order, so dataset index i is seriesLabels[i], and the total,
		// when present, comes last. The per-index paints below rely on this order.
		TimeSeriesCollection datasetCollection = new TimeSeriesCollection();
		for (int i = 0; i < seriesLabels.length; i++)
			datasetCollection.addSeries(timeseries[i]);
		if (showTotalSeries) {
			datasetCollection.addSeries(timeseries[seriesLabels.length]);
		}

		// The chart gets no title, with legend and tooltips on and URLs off. The optional title is
		// shown as a border instead.
		JFreeChart chart = ChartFactory
				.createTimeSeriesChart(null, xAxisLabel, yAxisLabel,
						datasetCollection, true, true, false);
		XYPlot plot = (XYPlot) chart.getPlot();
		XYItemRenderer renderer = plot.getRenderer();
		// Colors are matched to series by index, and each series is drawn with a 1.3-wide line.
		// Labels without a color keep the renderer's default paint.
		for (int i = 0; i < colors.length; i++) {
			renderer.setSeriesPaint(i, colors[i]);
			renderer.setSeriesStroke(i, new BasicStroke(1.3F));
		}
		// The total series sits at index seriesLabels.length, which equals colors.length only when
		// colors has one entry per label. Its stroke has round caps and joins (the 1 and 1) and
		// dashes of 5 on, 3 off. The 0 miter limit is accepted because the join is not mitered.
		if (showTotalSeries) {
			renderer
					.setSeriesPaint(colors.length,
							COLOR_LINE_TOTAL);
			renderer.setSeriesStroke(colors.length, new BasicStroke(
					1.3F, 1, 1, 0.0F, new float[] { 5.0F, 3.0F }, 0.0F));
		}

		ChartPanel chartPanel = new ChartPanel(chart);
		if (title != null) {
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEmptyBorder(0, 0, 0, 0), title));
		}
		return chartPanel;
	}

	/**Creates area chart.
	@param title Chart title. Optional (<code>null</code>).
	@param xAxisLabel X axis label. Optional (<code>null</code>).
	@param yAxisLabel Y axis label. Optional (<code>null</code>).
	@param xmlData  XML data with following format:
	<pre>
	  &lt;chart&gt;
	    &lt;slice timestamp=&quot;100999&quot; value1=&quot;1&quot; value2=&quot;0.5&quot; value3=&quot;2&quot;/&gt;  
	    &lt;slice timestamp=&quot;109999&quot; value1=&quot;1&quot; value2=&quot;2&quot; value3=&quot;1&quot; /&gt;	
	  &lt;/chart&gt;
	</pre>
	@param seriesLabels Series labels.
	@param colors Series line/shape filling colors.
	@return Chart panel.*/

	public static ChartPanel createAreaChartPanel(String title,
			String xAxisLabel, String yAxisLabel, Node xmlData,
			String[] seriesLabels, Color[] colors) {

		// Values may be decimals here, as in the combined and time-series builders.
		TimeSeries[] timeseries = new TimeSeries[seriesLabels.length];
		for (int j = 0; j < seriesLabels.length; j++)
			timeseries[j] = new TimeSeries(seriesLabels[j], Second.class);
		NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlData,
				new StringBuilder().append("/chart/").append("slice")
						.toString());
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Long timestamp = Long.valueOf(Long.parseLong(nodeList
					.item(i).getAttributes()
					.getNamedItem("timestamp").getNodeValue()));
			Calendar calendar = CCalendarUtils
					.millisTimeToCalendar(timestamp);
			int sum = 0;
			for (int j = 0; j < seriesLabels.length; j++) {
				double lat = Double.parseDouble(nodeList.item(i)
						.getAttributes()
						.getNamedItem(new StringBuilder().append("value")
								.append(j + 1).toString()).getNodeValue());
				sum = (int) (sum + lat);
				timeseries[j].addOrUpdate(
						new Second(calendar.getTime()),
						lat);
			}
		}
		TimeSeriesCollection datasetCollection = new TimeSeriesCollection();
		for (int i = 0; i < seriesLabels.length; i++)
			datasetCollection.addSeries(timeseries[i]);

		// XYAreaRenderer fills each series from zero up to its own values. With the running totals
		// from createCombinedChartPanel, the later, larger series enclose the earlier ones.
		XYItemRenderer renderer = new XYAreaRenderer();
		for (int i = 0; i < colors.length; i++) {
			renderer.setSeriesPaint(i, colors[i]);
		}

		DateAxis localDateAxis = new DateAxis(xAxisLabel);
		// NumberAxis includes zero in its automatic range by default, so the filled areas start
		// from the zero line.
		NumberAxis localNumberAxis = new NumberAxis(yAxisLabel);

		XYPlot plot = new XYPlot(datasetCollection, localDateAxis,
				localNumberAxis, renderer);

		// A null title and null font give an untitled chart with the default font. The legend
		// created here is removed at once, so the area chart shows none.
		JFreeChart chart = new JFreeChart(null, null, plot, true);
		chart.removeLegend();
		ChartPanel chartPanel = new ChartPanel(chart);
		if (title != null) {
			chartPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEmptyBorder(0, 0, 0, 0), title));
		}
		return chartPanel;
	}

	/**
	 * Compares the text case-insensitively against translated terms in a fixed order and returns
	 * the first match's color. Each call may look up many terms through the translator. The
	 * argument must not be null, because equalsIgnoreCase is called on it.
	 */
	public static Color getStatusColor(String requirementStatus) {
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Success")))
			return COLOR_PIECHART_SUCCESS;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Failure")))
			return COLOR_PIECHART_FAILURE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Unknown")))
			return COLOR_PIECHART_UNKNOWN;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Relative")))
			return COLOR_PIECHART_RELATIVE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Not_executed")))
			return COLOR_PIECHART_NOT_EXECUTED;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("label.Missing")))
			return COLOR_PIECHART_NOT_COVERED;

		// Groups share colors: status New and severity Blocking are both dark red, and Assigned,
		// Major and sprint Running are all dark orange.
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.status.New")))
			return COLOR_DARK_RED;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.status.Assigned")))
			return COLOR_DARK_ORANGE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.status.Acknowledged")))
			return COLOR_DARK_BLUE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.status.Resolved")))
			return COLOR_VERY_DARK_GREEN;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.status.Closed")))
			return COLOR_DARK_GREY;

		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.severity.Blocking")))
			return COLOR_DARK_RED;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.severity.Major")))
			return COLOR_DARK_ORANGE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.severity.Minor")))
			return COLOR_DARK_BLUE;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.severity.Cosmetic")))
			return COLOR_VERY_DARK_GREEN;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.severity.Enhancement")))
			return COLOR_DARK_GREY;

		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.priority.High")))
			return COLOR_PRIORITY_HIGH;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.priority.Normal")))
			return COLOR_PRIORITY_NORMAL;
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("btd.integrated.priority.Low")))
			return COLOR_PRIORITY_LOW;

		// Sprint and requirement statuses reuse colors too. Finished shares dark grey with Closed
		// and Enhancement, and Approved shares very dark green with Resolved and Cosmetic.
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("sprint.status.Finished"))) {
			return COLOR_DARK_GREY;
		}
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("sprint.status.Running"))) {
			return COLOR_DARK_ORANGE;
		}
		if (requirementStatus.equalsIgnoreCase(AppContext.translator
				.getTerm("requirement.status.Approved"))) {
			return COLOR_VERY_DARK_GREEN;
		}
		// Any text that matches none of the listed terms, such as an untranslated key or an
		// unrelated series label, gets plain gray.
		return Color.gray;
	}
}
