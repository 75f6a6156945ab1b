/*
 * Builds a Swing panel that shows how many objects of one list are covered out of a total. It
 * presents the result three ways: a two-row table, a single stacked bar, and two tabs of tree
 * details. The constructor picks translated titles and tooltips, a tree root from AppContext and a
 * variant number according to kind. It then calls buildPanel, which reads all of those fields, so
 * they must be set first. buildPanel counts object elements in catNode and classList1, derives the
 * two percentages and feeds the same figures to both the table and the chart. The chart it builds
 * is kept in a field and handed out by getChart.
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

public class CoverageBarPanel extends NodeSubPanel implements AppConstants, IConstantsStyle {
	
    /**
     * Read only by the constructor's switch. Kinds 1 to 5 are recognised there.
     */
    private final short 	                    kind;
    /**
     * Passed to cloneTree and to both DispPanelList instances. It is set to 4, 5 or 7 by kind, and
     * stays 0 for any other kind.
     */
    private short                       	variant;
    
    /**
     * The panel returned by buildPanel, placed in the centre of the outer panel.
     */
    private final JPanel                        panel5;
    /**
     * The titles name the two table rows and the two tabs, and the tooltips go on the tabs. All
     * four stay null when kind is outside 1 to 5.
     */
    private String 							coveredTitle;
    private String 							notCoveredTitle;
    private String 							coveredTooltip;
    private String 							notCoveredTooltip;
	/**
	 * Root that buildPanel clones once per tab. It is null for an unrecognised kind.
	 */
	private SearchTreeNode 					model;
	/**
	 * Assigned inside buildPanel, so it is non-null once the constructor has returned.
	 */
	private JFreeChart 						chart;

	/**
	 * Creates the coverage panel for the given kind of coverage.
	 */
	public CoverageBarPanel(BaseNodePanel parentPanel, short kind, Node catNode, Node classList1, Node classList2) {
	    super(parentPanel);
	    this.kind = kind;
	    // Kinds 3 and 4 share the test root and variant 7, and kinds 2 and 5 share the
	    // specification root and variant 5. Within each pair only the wording differs.
	    switch (kind) {
	    case 1:
	        coveredTitle      = AppContext.translator.getTerm("label.Covered_Requirements_spec");
	        notCoveredTitle   = AppContext.translator.getTerm("label.Not_covered_Requirements_spec");
	        coveredTooltip    = AppContext.translator.getTerm("tooltip.item._get", "label.covered_requirements");
	        notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.not_covered_requirements");
	        model             = AppContext.getRequirementRoot();
	        variant           = 4;
	        break;
	    case 2:
	        coveredTitle      = AppContext.translator.getTerm("label.Covered_Specifications_test");
	        notCoveredTitle   = AppContext.translator.getTerm("label.Not_covered_Specifications_test"); 
	        coveredTooltip    = AppContext.translator.getTerm("tooltip.item._get", "label.covered_specifications");
	        notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.not_covered_specifications"); 
	        model             = AppContext.getSpecificationRoot();
	        variant           = 5;
	        break;
	    case 3:
            coveredTitle      = AppContext.translator.getTerm("label.Tests_covering_specifications");
            notCoveredTitle   = AppContext.translator.getTerm("label.Tests_not_covering_specifications");
            coveredTooltip    = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_covering_specifications");
            notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_not_covering_specifications");
            model             = AppContext.getTestRoot();
            variant           = 7;
            break;
	    case 4:
	        coveredTitle      = AppContext.translator.getTerm("label.Tests_covering_requirements");
	        notCoveredTitle   = AppContext.translator.getTerm("label.Tests_not_covering_requirements");
	        coveredTooltip    = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_covering_requirements");
	        notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Tests_not_covering_requirements");
	        model             = AppContext.getTestRoot();
	        variant           = 7;
	        break;
	    case 5:
	        coveredTitle      = AppContext.translator.getTerm("label.Specifications_covering_requirements");
	        notCoveredTitle   = AppContext.translator.getTerm("label.Specifications_not_covering_requirements");
	        coveredTooltip    = AppContext.translator.getTerm("tooltip.item._get", "label.Specifications_covering_requirements");
	        notCoveredTooltip = AppContext.translator.getTerm("tooltip.item._get", "label.Specifications_not_covering_requirements");
	        model             = AppContext.getSpecificationRoot();
	        variant           = 5;
	        break;
	    // An unrecognised kind leaves titles, tooltips and model null and variant 0, yet
	    // buildPanel still runs with them.
	    default:
	        break;
	    }
		// Must follow the switch, because buildPanel reads the titles, tooltips, model and variant
		// set there.
		panel5                = buildPanel(catNode, classList1, classList2);
		// The inherited panel field wraps panel5 with the default border and is what the parent
		// displays.
		this.panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.defaultBorder);
		panel.add(panel5, BorderLayout.CENTER);
	}

	/**
	 * Constructs the panel
	 */
	public JPanel buildPanel(Node catNode, Node classList1, Node classList2) {
	    //-----
        // count objects
        int countTotal = CXmlDocumentFactory.getNodeObjListFromXPath(catNode, "//object").getLength();
        // Both counts use the path //object. In XPath a leading // searches the whole document
        // that holds the node, not only the subtree below it.
        int countA     = CXmlDocumentFactory.getNodeObjListFromXPath(classList1, "//object").getLength();
        // The guard keeps both values at 0.0 when countTotal is 0. Without it the double division
        // would give NaN for 0/0.
        double percentA = 0.0d;
        double percentB = 0.0d;
        if (countTotal > 0) {
            // Example: 3 of 8 objects gives the ratio 0.375, and percentB starts from 1 - 0.375 =
            // 0.625. Both are passed with 2 to roundPercentageToDouble. Each is rounded on its
            // own, so the pair need not add up exactly.
            percentA = CConversionUtils.roundPercentageToDouble(countA / (double)countTotal, 2);
            percentB = CConversionUtils.roundPercentageToDouble(1.0d - (countA / (double)countTotal), 2);
        }
        
        // presentation
        String presentation =
            "<Presentation>" +
            "   <Type name=\"numbers\" nodeName=\"object\" detailsEnabled=\"false\">" +
            "      <Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"250\" minimumSize=\"90\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"name\"       type=\"string\"></Column>"      +
            "      <Column name=\"" + AppContext.translator.getTerm("label.Number") + "\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"number\"     type=\"string\"></Column>"      +
            "      <Column name=\"" + AppContext.translator.getTerm("label.Percentage") + "\" preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"percentage\" type=\"string\"></Column>"      +
            "   </Type>" +

            "</Presentation>";
            
        // The three columns read the attributes name, number and percentage, which must match
        // those written on the object elements below. getFirstChild yields the Presentation
        // element.
        Node xml_presentation = CXmlDocumentFactory.createXMLDoc(presentation).getFirstChild();

	    // content
	    String cont_data = 
	    "<data>" +
	    "   <object name=\""     + coveredTitle    + "\" number=\"" + countA                + "\" percentage=\"" + percentA + " %\"/>" +
	    "   <object name=\""     + notCoveredTitle    + "\" number=\"" + (countTotal - countA) + "\" percentage=\"" + percentB + " %\"/>" +
	    "</data>";
	    // Two rows: countA and the remainder countTotal - countA (for example 3 and 5 of 8), each
	    // with its percentage followed by " %".
	    Node xml_data = CXmlDocumentFactory.createXMLDoc(cont_data.toString()).getFirstChild();

        //-----
        // build list
	    ListPanel cat_list = new ListPanel(getNodePanel(), null, xml_presentation, xml_data);
	    
        //-----
        // build graphics
        
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // With countTotal 0 the dataset stays empty, so the plot shows the no-data message set
        // below.
        if (countTotal > 0) {
            // A null classList2 switches to the isolated wording. The order is kept either way, so
            // series 0 always holds percentA and series 1 holds percentB.
            if (classList2 != null) {
                // Both values use the same empty column key, so they land in one category and
                // stack into a single bar.
                dataset.addValue(percentA, AppContext.translator.getTerm("label.Covered"), "");
                dataset.addValue(percentB, AppContext.translator.getTerm("label.Not_Covered"), "");
            } else {
                dataset.addValue(percentA, AppContext.translator.getTerm("label.Not_Isolated"), "");
                dataset.addValue(percentB, AppContext.translator.getTerm("label.Isolated"), "");
            }
        }
        // The legend is off, so the scale panel built below is the only key; tooltips stay on.
        chart = ChartFactory.createStackedBarChart("",  // chart title
            null,               // domain axis label
            null,               // range axis label
            dataset,            // data
            PlotOrientation.VERTICAL,// orientation
            false,              // include legend
            true,              // tooltips?
            false              // URLs?
        );

        CategoryPlot plot = (CategoryPlot)chart.getPlot();
        plot.setNoDataMessage(AppContext.translator.getTerm("error.content.No_data_to_display"));
        // The cast holds because createStackedBarChart installs a StackedBarRenderer on the plot.
        StackedBarRenderer renderer = (StackedBarRenderer)plot.getRenderer();
        renderer.setSeriesItemLabelsVisible(0, true);
        // Only series 0 gets item labels. The {2} placeholder is the value, formatted with the
        // default locale number format and followed by "%".
        renderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}%", NumberFormat.getNumberInstance()));  
        // computeColor receives the bad and good colours, the range 0 to 100 and percentA cut to a
        // whole number. For example, 42.7 becomes 42 through the int cast before the short cast.
        renderer.setSeriesPaint(0, CUtils.computeColor(COLOR_BARCHART_COVERED_BAD, 
                COLOR_BARCHART_COVERED_GOOD, 0, 100, (short)(int)percentA));
        // The not-covered part always uses one fixed colour.
        renderer.setSeriesPaint(1, COLOR_BARCHART_NOTCOVERED);

        //-----
        // build scale panel
        ChartPanel barChart               = new ChartPanel(chart);
        // A 70 by 10 label is drawn with the same two colours given to computeColor and captioned
        // Covered, acting as a key for the colour of series 0.
        int        pheight                = 10;
        int        pwidth                 = 70;
        JPanel     panelScale             = new javax.swing.JPanel(new FlowLayout());
        javax.swing.JLabel labelScaleBad  = new GradientLabel(IConstantsStyle.COLOR_BARCHART_COVERED_BAD, IConstantsStyle.COLOR_BARCHART_COVERED_GOOD);
        labelScaleBad.setPreferredSize(new Dimension(pwidth, pheight));
        // A JLabel is not opaque by default, so its background would otherwise not be filled.
        labelScaleBad.setOpaque(true);
        panelScale.add(labelScaleBad);
        panelScale.add(new JLabel(AppContext.translator.getTerm("label.Covered")));
        
        JPanel panelCoveredGraph = new JPanel(new BorderLayout());
        panelCoveredGraph.add(barChart, BorderLayout.CENTER);
        panelCoveredGraph.add(panelScale, BorderLayout.SOUTH);

        //----------------
        // build graphics panel
        
        JPanel panelStats = new JPanel(new BorderLayout());
        panelStats.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("titled_border.Graphics") + " "));
        // The table sits at the top at its preferred height, and the chart with its scale takes
        // the remaining space.
        panelStats.add(cat_list.getPanel(), BorderLayout.NORTH);
        panelStats.add(panelCoveredGraph, BorderLayout.CENTER);

        //----------------
        // build details panel

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabsBorder);
        
        // Each tab gets a tree from its own cloneTree call, plus fresh tables that registerAll
        // fills from that tree.
        SearchTreeNode model_covered = BaseTreePanel.cloneTree(variant, model);
        
        Hashtable hash_covered   = new Hashtable();
        Hashtable reverse_covered= new Hashtable();
        BaseTreePanel.registerAll(model_covered, hash_covered, reverse_covered);
        
        // The first tab lists the objects of classList1.
        DispPanelList cat_list_details1 = new DispPanelList(
                getNodePanel(), variant, null, model_covered, hash_covered, reverse_covered, classList1);
        tabbedPane.addTab(coveredTitle, null, cat_list_details1.getPanel(), coveredTooltip);

        SearchTreeNode model_not_covered = BaseTreePanel.cloneTree(variant, model);
        
        Hashtable hash2   = new Hashtable();
        Hashtable reverse2= new Hashtable();
        BaseTreePanel.registerAll(model_not_covered, hash2, reverse2);
        
        // The second tab lists classList2, which may be null; the chart branch above treats null
        // as the isolated case.
        DispPanelList cat_list_details2 = new DispPanelList(
                getNodePanel(), variant, null, model_not_covered, hash2, reverse2, classList2);        	    tabbedPane.addTab(notCoveredTitle, null, cat_list_details2.getPanel(), notCoveredTooltip);
        
        JPanel details_panel = new JPanel(new BorderLayout());
        details_panel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("titled_border.Details") + " "));
        details_panel.add(tabbedPane, BorderLayout.CENTER);
        
        //----------------
        JPanel cat_detail_panel = new JPanel(new GridLayout(2,1));
        // A two-row GridLayout gives the statistics and the details equal halves of the height.
        cat_detail_panel.add(panelStats);
        cat_detail_panel.add(details_panel);

        //----------------
        JPanel result_panel = new JPanel(new BorderLayout());
        result_panel.add(cat_detail_panel, BorderLayout.CENTER);
        
        return result_panel;
	}

	/**
	 * Returns the chart built by the most recent buildPanel call.
	 */
	public JFreeChart getChart() {
	    return chart;
	}

    @Override
    public void init() {
    }
}
