/*
 * Builds a coverage report panel from three XML node sets: all objects, covered objects and
 * not-covered objects. The constructor first uses the kind to pick localized labels, tooltips, a
 * tree root and a variant. buildPanel then counts object elements and computes two percentages. It
 * feeds them both into a two-row summary table (ChartSection) and into a single stacked JFreeChart
 * bar. Below the chart, a tabbed pane lists the covered and the not-covered objects over separate
 * clones of the chosen tree. The chart is kept in a field so callers can fetch it through getChart
 * after construction.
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
 *  Panel creating a result chart
 */
public class ResultChartPanel extends BasePanel implements IConstantsStyle,AppConstants {

	/**
	 * Kind values accepted by the constructor; its switch also handles the literal kinds 4 and 5,
	 * which have no named constant here.
	 */
	private final static short KIND_COV_REQs   = 1;
	private final static short KIND_COV_SUTs   = 2;
	private final static short KIND_COV_TESTSs = 3;


	/**
	 * Kind chosen at construction; it is only used to steer the switch in the constructor.
	 */
	private final short         kind;
	/**
	 * Tree variant passed to NodeTree.cloneTree and ObjectListPanel; the constructor sets it to 4,
	 * 5 or 7, and it stays 0 for any kind outside 1 to 5.
	 */
	private       short         variant;

	private final JPanel       contentPanel;
	/**
	 * Labels and tooltips are filled by the constructor's switch and read by buildPanel for table
	 * rows and tab titles; they stay null for an unmatched kind.
	 */
	private       String       coveredLabel;
	private       String       notCoveredLabel;
	private       String       coveredTooltip;
	private       String       notCoveredTooltip;
	/**
	 * Root of the requirement, specification or test tree, picked by kind; buildPanel only passes
	 * it to NodeTree.cloneTree.
	 */
	private       FilterableTreeNode ft;
	/**
	 * Set by buildPanel and returned by getChart.
	 */
	private JFreeChart       chart;

	/**
	 *  Constructor of the result chart panel
	 */
	public ResultChartPanel(BasePanel2 caller, short kind, Node allObjects, Node coveredObjects, Node notCoveredObjects) {
		super(caller);
		this.kind = kind;

		// Kind 4 uses the test tree with variant 7, like KIND_COV_TESTSs, and kind 5 uses the
		// specification tree with variant 5, like KIND_COV_SUTs; only their wording differs.
		switch (kind) {
			case KIND_COV_REQs:
				coveredLabel      = AppContext.terms.getTerm("label.Covered_Requirements_spec");
				notCoveredLabel   = AppContext.terms.getTerm("label.Not_covered_Requirements_spec");
				coveredTooltip    = AppContext.terms.getTerm("tooltip.item._get", "label.covered_requirements");
				notCoveredTooltip = AppContext.terms.getTerm("tooltip.item._get", "label.not_covered_requirements");
				ft                = AppContext.getRequirementRoot();
				variant           = 4;
				break;
			case KIND_COV_SUTs:
				coveredLabel      = AppContext.terms.getTerm("label.Covered_Specifications_test");
				notCoveredLabel   = AppContext.terms.getTerm("label.Not_covered_Specifications_test");
				coveredTooltip    = AppContext.terms.getTerm("tooltip.item._get", "label.covered_specifications");
				notCoveredTooltip = AppContext.terms.getTerm("tooltip.item._get", "label.not_covered_specifications");
				ft                = AppContext.getSpecificationRoot();
				variant           = 5;
				break;
			case KIND_COV_TESTSs:
				coveredLabel      = AppContext.terms.getTerm("label.Tests_covering_specifications");
				notCoveredLabel   = AppContext.terms.getTerm("label.Tests_not_covering_specifications");
				coveredTooltip    = AppContext.terms.getTerm("tooltip.item._get", "label.Tests_covering_specifications");
				notCoveredTooltip = AppContext.terms.getTerm("tooltip.item._get", "label.Tests_not_covering_specifications");
				ft                = AppContext.getTestRoot();
				variant           = 7;
				break;
			case 4:
				coveredLabel      = AppContext.terms.getTerm("label.Tests_covering_requirements");
				notCoveredLabel   = AppContext.terms.getTerm("label.Tests_not_covering_requirements");
				coveredTooltip    = AppContext.terms.getTerm("tooltip.item._get", "label.Tests_covering_requirements");
				notCoveredTooltip = AppContext.terms.getTerm("tooltip.item._get", "label.Tests_not_covering_requirements");
				ft                = AppContext.getTestRoot();
				variant           = 7;
				break;
			case 5:
				coveredLabel      = AppContext.terms.getTerm("label.Specifications_covering_requirements");
				notCoveredLabel   = AppContext.terms.getTerm("label.Specifications_not_covering_requirements");
				coveredTooltip    = AppContext.terms.getTerm("tooltip.item._get", "label.Specifications_covering_requirements");
				notCoveredTooltip = AppContext.terms.getTerm("tooltip.item._get", "label.Specifications_not_covering_requirements");
				ft                = AppContext.getSpecificationRoot();
				variant           = 5;
				break;
		}


		// buildPanel must follow the switch because it reads the labels, tooltips, ft and variant;
		// its result is then wrapped in the inherited panel field with the default border.
		contentPanel = buildPanel(allObjects, coveredObjects, notCoveredObjects);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.defaultBorder);
		panel.add(contentPanel, BorderLayout.CENTER);
	}



	/**
	 *  Method building the panel
	 *
	 *  @return        The content panel.
	 */
	public JPanel buildPanel(Node allObjects, Node coveredObjects, Node notCoveredObjects) {


		// Common preparations
		int nbAll = CXmlDocumentFactory.getNodeObjListFromXPath(allObjects, "//object").getLength();
		// In XPath //object is rooted at the document, so both counts cover object elements
		// anywhere in the given node's owning document, not only below that node.
		int nbCov = CXmlDocumentFactory.getNodeObjListFromXPath(coveredObjects, "//object").getLength();
		double percentageAllvsCov = 0;
		double percentageNotCov   = 0;
		// Guards the division: with no objects both percentages stay 0. Example: 8 objects with 6
		// covered give ratios 0.75 and 0.25 before rounding. The second ratio comes from 1 minus
		// the quotient, not from the first rounded value, so each is rounded on its own.
		if (nbAll > 0) {
			percentageAllvsCov = CConversionUtils.roundPercentageToDouble( ((double) (nbCov) / (double) nbAll),      2);
			percentageNotCov   = CConversionUtils.roundPercentageToDouble( ((double) (1D - (double) nbCov / (double) nbAll)),      2);
		}


		// Prepare the section
		Node presentationNode = CXmlDocumentFactory.createXMLDoc(
									    "<Presentation>"
									    + "   <Type name=\"numbers\" nodeName=\"object\" detailsEnabled=\"false\">"
									    + "      <Column name=\""+AppContext.terms.getTerm("label.Description")+"\" preferedSize=\"250\" minimumSize=\"90\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"name\"       type=\"string\"></Column>"
									    + "      <Column name=\""+AppContext.terms.getTerm("label.Number")+"\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"number\"     type=\"string\"></Column>"
									    + "      <Column name=\""+AppContext.terms.getTerm("label.Percentage")+"\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"percentage\" type=\"string\"></Column>"
									    + "   </Type>"
									    + "</Presentation>").getFirstChild();
		// The two data rows match the three presentation columns through their name, number and
		// percentage attributes; the not-covered count is derived as nbAll - nbCov rather than
		// counted from notCoveredObjects.
		Node dataNode = CXmlDocumentFactory.createXMLDoc( ( "<data>"
		                              + "   <object name=\"" + coveredLabel + "\" number=\"" + nbCov + "\" percentage=\"" + percentageAllvsCov + " %\"/>"
		                              + "   <object name=\"" + notCoveredLabel + "\" number=\"" + (nbAll - nbCov) + "\" percentage=\"" + percentageNotCov + " %\"/>"
		                              + "</data>" ).toString() ).getFirstChild();
		// The section renders these rows as the table placed above the chart.
		ChartSection section = new ChartSection(getParent2(), null, presentationNode, dataNode);

		//---------------------------------------------------
		// Prepare the graphics
		//---------------------------------------------------
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Both series share the single empty-string category, so they stack into one bar. A null
		// notCoveredObjects switches the series names to the isolated wording. With no objects the
		// dataset stays empty and the plot shows the no-data message.
		if (nbAll > 0) {
			if (notCoveredObjects != null) {
				dataset.addValue(percentageAllvsCov, AppContext.terms.getTerm("label.Covered"), "");
				dataset.addValue(percentageNotCov, AppContext.terms.getTerm("label.Not_Covered"), "");
			} else {
				dataset.addValue(percentageAllvsCov, AppContext.terms.getTerm("label.Not_Isolated"), "");
				dataset.addValue(percentageNotCov, AppContext.terms.getTerm("label.Isolated"), "");
			}
		}
		// Empty title, no axis labels, no legend, tooltips on, URLs off; the gradient label built
		// below serves as the colour key instead of a legend.
		chart = ChartFactory.createStackedBarChart("", null, null, dataset, PlotOrientation.VERTICAL, false, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setNoDataMessage(AppContext.terms.getTerm("error.content.No_data_to_display"));
		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		// Only series 0, the covered share, gets item labels; {2} is the item value, formatted
		// with the default locale's number format and followed by a percent sign.
		renderer.setSeriesItemLabelsVisible(0, true);
		((StackedBarRenderer) plot.getRenderer()).setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}%", NumberFormat.getNumberInstance()));
		// The covered bar colour is interpolated between the bad and good colours over a 0 to 100
		// range; the short cast first drops any fractional part of the percentage.
		renderer.setSeriesPaint(0, CUtils.computeColor(COLOR_BARCHART_COVERED_BAD, COLOR_BARCHART_COVERED_GOOD, 0, 100, (short) percentageAllvsCov));
		renderer.setSeriesPaint(1, COLOR_BARCHART_NOTCOVERED);
		ChartPanel chartPanel = new ChartPanel(chart);

		// Size of the gradient swatch that shows the range of colours the covered bar can take.
		int jlegendHeight = 10;
		int jlegendLength = 70;
		JPanel controlsPanel = new JPanel(new FlowLayout());
		JLabel jlegend = new GradientLabel(
				IConstantsStyle.COLOR_BARCHART_COVERED_BAD, IConstantsStyle.COLOR_BARCHART_COVERED_GOOD);
		jlegend.setPreferredSize(new Dimension( jlegendLength, jlegendHeight));
		jlegend.setOpaque(true);
		controlsPanel.add(jlegend);
		controlsPanel.add(new JLabel(AppContext.terms.getTerm("label.Covered")));
		final JPanel panelGraphics = new JPanel(new BorderLayout());
		panelGraphics.add(chartPanel, BorderLayout.CENTER);
		panelGraphics.add(controlsPanel, BorderLayout.SOUTH);

		// Graphics
		JPanel panelChart = new JPanel(new BorderLayout());
		panelChart.setBorder( BorderFactory.createTitledBorder( " " + AppContext.terms.getTerm("titled_border.Graphics") + " "));
		panelChart.add(section.getPanel(), BorderLayout.NORTH);
		panelChart.add(panelGraphics, BorderLayout.CENTER);
		//---------------------------------------------------
		// Prepare the list of covered and not covered vs All
		//---------------------------------------------------
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);
		// Each tab gets its own clone of the tree and its own name and id lookup tables, so the
		// two lists work on separate copies.
		FilterableTreeNode ftClone1 = NodeTree.cloneTree(variant, ft);
		Hashtable name2ftN = new Hashtable();
		Hashtable id2ftN   = new Hashtable();
		NodeTree.indexNodes( ftClone1, name2ftN, id2ftN);
		// The covered list is fed coveredObjects; the second list gets notCoveredObjects, which
		// may be null when the isolated wording is used.
		ObjectListPanel ol1 = new ObjectListPanel(getParent2(), variant, null, ftClone1, name2ftN, id2ftN, coveredObjects);
		tabbedPane.addTab(coveredLabel, null, ol1.getPanel(), coveredTooltip);

		FilterableTreeNode ftClone2 = NodeTree.cloneTree(variant, ft);
		Hashtable name2ftN2 = new Hashtable();
		Hashtable id2ftN2   = new Hashtable();
		NodeTree.indexNodes( ftClone2, name2ftN2, id2ftN2);
		ObjectListPanel ol2 = new ObjectListPanel(getParent2(), variant, null, ftClone2, name2ftN2, id2ftN2, notCoveredObjects);
		tabbedPane.addTab(notCoveredLabel, null, ol2.getPanel(), notCoveredTooltip);

		JPanel panelTabs = new JPanel(new BorderLayout());
		panelTabs.setBorder( BorderFactory.createTitledBorder( " " + AppContext.terms.getTerm("titled_border.Details") + " "));
		panelTabs.add(tabbedPane, BorderLayout.CENTER);

		// Prepare the final panel
		JPanel panelAll = new JPanel(new GridLayout(2,1));
		panelAll.add(panelChart);	
		panelAll.add(panelTabs);

		JPanel main = new JPanel(new BorderLayout());
		main.add(panelAll, BorderLayout.CENTER);
		return main;
	}

	/**
	 * Nothing to initialise; all building happens in the constructor.
	 */
	@Override
	public void init() {
	
	}
	
	/**
	 * Returns the chart created in buildPanel; a further call to buildPanel would replace it.
	 */
	public JFreeChart getChart() {
		return chart;
	}
}
