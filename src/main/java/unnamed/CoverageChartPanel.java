/*
 * Summarizes three object lists as coverage: a table of counts and percentages, a stacked bar
 * chart, and one tab per list showing its objects in a cloned tree. The constructor first picks
 * labels, tooltips, the source tree root and a query type from the chart type. It then calls
 * buildCoveragePanel, which reads those fields, so the switch must run before it. The counts come
 * from the object elements in each list, and the same three DOM nodes then feed the tabs.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.w3c.dom.Node;

/**
* Panel showing a coverage chart and the covered, partially covered and not covered objects.
*/
public class CoverageChartPanel extends NodeSubPanel implements AppConstants, IConstantsStyle {

 /**
  * Chooses labels, source tree and query type in the constructor; codes 1 to 4 are handled and any
  * other leaves those fields at their defaults.
  */
 private final short chartType;
 /**
  * Passed to cloneTree and to each DispPanelList: 5 for type 1, 4 for types 2 and 3, 7 for type 4.
  */
 private short queryType;
 /**
  * Set by buildCoveragePanel and returned by getChart.
  */
 private JFreeChart chart;
 private final JPanel content;
 private String coveredLabel;
 private String partiallyCoveredLabel;
 private String notCoveredLabel;
 private String coveredTooltip;
 private String partiallyCoveredTooltip;
 private String notCoveredTooltip;
 /**
  * Root whose clone backs each tab's tree.
  */
 private SearchTreeNode source;
	
 /**
 * Constructs a panel
 * @param panel2 the owning panel
 * @param type the type or panel to build
 * @param coveredNode
 * @param partiallyCoveredNode
 * @param notCoveredNode
 */
 public CoverageChartPanel(final BaseNodePanel panel2, final short type, final Node coveredNode, final Node partiallyCoveredNode, final Node notCoveredNode) {
		super(panel2);
		chartType = type;
		// Types 1 and 2 use the campaign wording, 3 the requirement-test wording and 4 the test
		// wording; 2 and 3 share tooltips, root and query type and differ only in labels.
		switch(chartType) {
			case 1: coveredLabel = AppContext.translator.getTerm("label.Covered_Specifications_campaign");
							 partiallyCoveredLabel = AppContext.translator.getTerm("label.Partially_Covered_Specifications_campaign");
							 notCoveredLabel = AppContext.translator.getTerm("label.Not_covered_Specifications_campaign");
							 coveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.covered_specifications");
							 partiallyCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.partially_covered_specifications");
							 notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.not_covered_specifications");
							 source = AppContext.getSpecificationRoot();
							 queryType = 5;
							 break;
			case 2: coveredLabel = AppContext.translator.getTerm("label.Covered_Requirements_campaign");
							 partiallyCoveredLabel = AppContext.translator.getTerm("label.Partially_Covered_Requirements_campaign");
							 notCoveredLabel = AppContext.translator.getTerm("label.Not_covered_Requirements_campaign");
							 coveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.covered_requirements");
							 partiallyCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.partially_covered_requirements");
							 notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.not_covered_requirements");
							 source = AppContext.getRequirementRoot();
							 queryType = 4;
							 break;
			case 3: coveredLabel = AppContext.translator.getTerm("label.Covered_Requirements_test");
							 partiallyCoveredLabel = AppContext.translator.getTerm("label.Partially_covered_Requirements_test");
							 notCoveredLabel = AppContext.translator.getTerm("label.Not_covered_Requirements_test");
							 coveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.covered_requirements");
							 partiallyCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.partially_covered_requirements");
							 notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.not_covered_requirements");
							 source = AppContext.getRequirementRoot();
							 queryType = 4;
							 break;
			case 4: coveredLabel = AppContext.translator.getTerm("label.Tests_covering_requirements");
							 partiallyCoveredLabel = AppContext.translator.getTerm("label.Tests_partially_covering_requirements");
							 notCoveredLabel = AppContext.translator.getTerm("label.Tests_not_covering_requirements");
							 coveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_covering_requirements");
							 partiallyCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_partially_covering_requirements");
							 notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_not_covering_requirements");
							 source = AppContext.getTestRoot();
							 queryType = 7;
							 break;
			default: break;
		}
		// Must follow the switch, because buildCoveragePanel reads the labels, source and
		// queryType it set.
		content = buildCoveragePanel(coveredNode, partiallyCoveredNode, notCoveredNode);
		// Assigns the inherited panel field, wrapping the content in the application's panel
		// border.
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(content, BorderLayout.CENTER);
 }
	
 /**
 * Builds the coverage panel
 * @return the created JPanel
 */
 public JPanel buildCoveragePanel(final Node coveredNode, final Node partiallyCoveredNode, final Node notCoveredNode) {

		// Counts object elements anywhere beneath each list node through the //object XPath.
		final int coveredCount = CXmlDocumentFactory.getNodeObjListFromXPath(coveredNode, "//" + "object").getLength();
		final int partiallyCoveredCount = CXmlDocumentFactory.getNodeObjListFromXPath(partiallyCoveredNode, "//" + "object").getLength();
		final int notCoveredCount = CXmlDocumentFactory.getNodeObjListFromXPath(notCoveredNode, "//" + "object").getLength();
		final int totalCount = coveredCount + partiallyCoveredCount + notCoveredCount;
		double coveredPercentage = 0; //the percentage of covered objects
		double partiallyCoveredPercentage = 0;
		double notCoveredPercentage = 0; //the percentage of non-covered objects

		// With no objects the three shares stay 0 and the dataset below stays empty, so the plot
		// shows its no-data message.
		if (totalCount > 0L) {
			coveredPercentage = CConversionUtils.roundPercentageToDouble((double)coveredCount / totalCount, 2);
			partiallyCoveredPercentage = CConversionUtils.roundPercentageToDouble((double)partiallyCoveredCount / totalCount, 2);
			// The not-covered share is 1 minus the other two fractions, not its own count over the
			// total, so before rounding the three add up to the whole: counts 6, 3 and 1 give 0.6,
			// 0.3 and 0.1.
			notCoveredPercentage = CConversionUtils.roundPercentageToDouble(1.0 - ((double)coveredCount / totalCount) - ((double)partiallyCoveredCount / totalCount), 2);
		}

		//Building tabular statistics
		final Node presentationNode = CXmlDocumentFactory.createXMLDoc
		("<Presentation>" +
		   "   <Type name=\"numbers\" nodeName=\"object\" detailsEnabled=\"false\">" +
		   "      <Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"250\" minimumSize=\"90\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"name\"       type=\"string\"></Column>" +
		   "      <Column name=\"" + AppContext.translator.getTerm("label.Number") + "\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"number\"     type=\"string\"></Column>" +
		   "      <Column name=\"" + AppContext.translator.getTerm("label.Percentage") + "\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"percentage\" type=\"string\"></Column>" +
		   "   </Type>" +
		"</Presentation>").getFirstChild();

		// One row per list for the table, with the percentage text followed by " %".
		final Node xdNode = CXmlDocumentFactory.createXMLDoc
		("<data>" +
		   "   <object name=\"" + this.coveredLabel + "\" number=\"" + coveredCount + "\" percentage=\"" + coveredPercentage + " %\"/>" +
		   "   <object name=\"" + this.partiallyCoveredLabel + "\" number=\"" + partiallyCoveredCount + "\" percentage=\"" + partiallyCoveredPercentage + " %\"/>" +
		   "   <object name=\"" + this.notCoveredLabel + "\" number=\"" + notCoveredCount + "\" percentage=\"" + notCoveredPercentage + " %\"/>" +
		"</data>").getFirstChild();

		// Shows those three rows with the column layout built just above.
		final ListPanel view = new ListPanel(getNodePanel(), null, presentationNode, xdNode);

		//Building the chart
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		if (totalCount > 0) {
			// A null not-covered list only switches the series names to the isolation wording;
			// values and series order stay the same.
			if (notCoveredNode != null) {
				dataset.addValue(coveredPercentage, AppContext.translator.getTerm("label.Covered"), "");
				dataset.addValue(partiallyCoveredPercentage, AppContext.translator.getTerm("label.Partially_Covered"), "");
				dataset.addValue(notCoveredPercentage, AppContext.translator.getTerm("label.Not_Covered"), "");
			} else {
				dataset.addValue(coveredPercentage, AppContext.translator.getTerm("label.Not_Isolated"), "");
				dataset.addValue(partiallyCoveredPercentage, AppContext.translator.getTerm("label.Partially_Isolated"), "");
				dataset.addValue(notCoveredPercentage, AppContext.translator.getTerm("label.Isolated"), "");
			}
		}

		// Stacked vertical bar chart with no title or axis labels, legend off, tooltips on and
		// URLs off; the single empty category key puts all three series in one bar.
		chart = ChartFactory.createStackedBarChart("", null, null, dataset, PlotOrientation.VERTICAL, false, true, false);
		final CategoryPlot plot = (CategoryPlot)chart.getPlot();
		plot.setNoDataMessage(AppContext.translator.getTerm("error.content.No_data_to_display"));
		// The cast holds because createStackedBarChart installs a StackedBarRenderer.
		final StackedBarRenderer renderer = (StackedBarRenderer)plot.getRenderer();
		//The first series is the covered one
		renderer.setSeriesItemLabelsVisible(0, true);
		// Labels show each value ({2}) with a percent sign, formatted by the default locale's
		// number format.
		renderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}%", NumberFormat.getNumberInstance()));
		// The covered color shades from the bad to the good constant over 0 to 100; the cast to
		// short drops the fraction, so a share of 66.7 uses the shade for 66.
		renderer.setSeriesPaint(0, CUtils.computeColor(COLOR_BARCHART_COVERED_BAD, COLOR_BARCHART_COVERED_GOOD, 0, 100, (short)(coveredPercentage)));
		//The second series is the partially covered one
		renderer.setSeriesItemLabelsVisible(1, true);
		renderer.setSeriesItemLabelGenerator(1, new StandardCategoryItemLabelGenerator("{2}%", NumberFormat.getNumberInstance()));
		renderer.setSeriesPaint(1, COLOR_BARCHART_PARTIALLYCOVERED);
		//The third series is the not covered one
		renderer.setSeriesPaint(2, COLOR_BARCHART_NOTCOVERED);
		final ChartPanel chartPanel = new ChartPanel(chart);

		//Building the legend
		final int colorSize = 10;
		final int colorWidth = 70;
		final JPanel legend = new JPanel(new FlowLayout());
		// Legend swatch of 70 by 10 pixels showing the covered gradient; it is made opaque so its
		// background is painted.
		final JLabel lb = new GradientLabel(COLOR_BARCHART_COVERED_BAD, COLOR_BARCHART_COVERED_GOOD);
		lb.setPreferredSize(new Dimension(colorWidth, colorSize));
		lb.setOpaque(true);
		legend.add(lb);
		legend.add(new JLabel(AppContext.translator.getTerm("label.Covered")));

		final JPanel chartWithLegend = new JPanel(new BorderLayout());
		chartWithLegend.add(chartPanel, BorderLayout.CENTER);
		chartWithLegend.add(legend, BorderLayout.SOUTH);

		//Building the chart panel
		final JPanel graphics = new JPanel(new BorderLayout());
		graphics.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("titled_border.Graphics") + " "));
		graphics.add(view.getPanel(), BorderLayout.NORTH);
		graphics.add(chartWithLegend, BorderLayout.CENTER);

		//Building the tabs
		final JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(AppContext.tabBorder);

		//Building the covered results node
		final SearchTreeNode source1 = BaseTreePanel.cloneTree(this.queryType, this.source);
		final Hashtable treeNodes1 = new Hashtable();
		final Hashtable treeSubNodes1 = new Hashtable();
		BaseTreePanel.registerAll(source1, treeNodes1, treeSubNodes1);
		
		// Shows the covered list against the first clone; the next two tabs repeat this with the
		// other lists.
		DispPanelList dp1 = new DispPanelList(this.getNodePanel(), this.queryType, null, source1, treeNodes1, treeSubNodes1, coveredNode);

		tabs.addTab(coveredLabel, null, dp1.getPanel(), this.coveredTooltip);

		//Building the partially covered results node
		final SearchTreeNode source2 = BaseTreePanel.cloneTree(this.queryType, this.source);
		final Hashtable treeNodes2 = new Hashtable();
		final Hashtable treeSubNodes2 = new Hashtable();
		BaseTreePanel.registerAll(source2, treeNodes2, treeSubNodes2);

		DispPanelList dp2 = new DispPanelList(this.getNodePanel(), this.queryType, null, source2, treeNodes2, treeSubNodes2, partiallyCoveredNode);

		tabs.addTab(this.partiallyCoveredLabel, null, dp2.getPanel(), this.partiallyCoveredTooltip);

		//Building the not-covered results node
		final SearchTreeNode source3 = BaseTreePanel.cloneTree(this.queryType, this.source);
		final Hashtable treeNodes3 = new Hashtable();
		final Hashtable treeSubNodes3 = new Hashtable();
		BaseTreePanel.registerAll(source3, treeNodes3, treeSubNodes3);

		final DispPanelList dp3 = new DispPanelList(this.getNodePanel(), this.queryType, null, source3, treeNodes3, treeSubNodes3, notCoveredNode);

		tabs.addTab(this.notCoveredLabel, null, dp3.getPanel(), this.notCoveredTooltip);

		//Building text panel
		final JPanel text = new JPanel(new BorderLayout());
		text.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("titled_border.Details") + " "));
		text.add(tabs, BorderLayout.CENTER);

		//Building both panels
		final JPanel p1 = new JPanel(new GridLayout(2, 1));
		p1.add(graphics);
		p1.add(text);

		//Building the coverage panel
		final JPanel p = new JPanel(new BorderLayout());
		p.add(p1, BorderLayout.CENTER);

		return p;
	}
	
	/**
	* Gets the JFreeChart
	* @return a JFreeChart
	*/
	public JFreeChart getChart() {
		// Set while the constructor runs; any later call to buildCoveragePanel replaces it.
		return this.chart;
	}
	
	/**
	* Initializes the panel before use
	*/
	@Override
	public void init() {
	}

}
