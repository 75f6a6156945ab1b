/*
 * Builds a coverage view from three XML node sets: covered, partially covered and not covered
 * objects. The constructor turns the kind value into labels, tooltips, a source tree and a data
 * type, then calls buildPanel. buildPanel counts the objects in each set and computes three
 * shares. Those shares feed a summary table (ChartSection), a single stacked bar with a colour
 * legend, and three detail tabs. Each detail tab gets its own cloned and indexed copy of the
 * source tree.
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
 * class to display coverage figures using a stacked bar chart,
 * a summary table and one detail tab per category
 */
public class ComplianceChartPanel extends BasePanel
      implements IConstantsStyle, AppConstants
{


  /**
   * Coverage kind as passed in. The switch reads the constructor parameter, and any value outside
   * 1 to 4 leaves every label, tooltip and dataSource null and dataType at 0.
   */
  private final short kind;
  /**
   * Tree data type passed to NodeTree.cloneTree and ObjectListPanel. It is set to 5, 4 or 7 by the
   * kind.
   */
  private short dataType;
  /**
   * Chart built by buildPanel during construction. getChart returns it.
   */
  private JFreeChart chart;
  /**
   * Panel returned by buildPanel. The constructor wraps it with the chart border.
   */
  private final JPanel panel3;
  private String coveredLabel;
  private String partiallyCoveredLabel;
  private String notCoveredLabel;
  private String coveredTooltip;
  private String partiallyCoveredTooltip;
  private String notCoveredTooltip;
  /**
   * Shared tree that each detail tab clones, so the tabs never modify it directly.
   */
  private FilterableTreeNode dataSource;


  /**
   * builds the data for the bar chart
   * @param owner the parent panel
   * @param kind the coverage kind (1 to 4)
   * @param coveredNodes the covered objects
   * @param partiallyCoveredNodes the partially covered objects
   * @param notCoveredNodes the not covered objects
   */
  public ComplianceChartPanel(BasePanel2 owner, short kind, Node coveredNodes, Node partiallyCoveredNodes, Node notCoveredNodes)
  {
     super(owner);
     this.kind=kind;

     // This switch has to run before buildPanel, because buildPanel reads the labels, tooltips,
     // dataSource and dataType it sets.
     switch(kind)
     {
      case 1:
         coveredLabel=AppContext.terms.getTerm("label.Covered_Specifications_campaign");
         partiallyCoveredLabel=AppContext.terms.getTerm("label.Partially_Covered_Specifications_campaign");
         notCoveredLabel=AppContext.terms.getTerm("label.Not_covered_Specifications_campaign");

         //items
         coveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.covered_specifications");
         partiallyCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.partially_covered_specifications");
         notCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.not_covered_specifications");

         dataSource=AppContext.getSpecificationTree();
         dataType=5;
         break;
      case 2:
         coveredLabel=AppContext.terms.getTerm("label.Covered_Requirements_campaign");
         partiallyCoveredLabel=AppContext.terms.getTerm("label.Partially_Covered_Requirements_campaign");
         notCoveredLabel=AppContext.terms.getTerm("label.Not_covered_Requirements_campaign");

         //items
         coveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.covered_requirements");
         partiallyCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.partially_covered_requirements");
         notCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.not_covered_requirements");

         dataSource=AppContext.getRequirementTree();
         dataType=4;
         break;
      case 3:
         // Kinds 2 and 3 share the requirement tree, data type 4 and the tooltips, and differ only
         // in their three labels.
         coveredLabel=AppContext.terms.getTerm("label.Covered_Requirements_test");
         partiallyCoveredLabel=AppContext.terms.getTerm("label.Partially_covered_Requirements_test");
         notCoveredLabel=AppContext.terms.getTerm("label.Not_covered_Requirements_test");

         //items
         coveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.covered_requirements");
         partiallyCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.partially_covered_requirements");
         notCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.not_covered_requirements");

         dataSource=AppContext.getRequirementTree();
         dataType=4;
         break;
      case 4:
         coveredLabel=AppContext.terms.getTerm("label.Tests_covering_requirements");
         partiallyCoveredLabel=AppContext.terms.getTerm("label.Tests_partially_covering_requirements");
         notCoveredLabel=AppContext.terms.getTerm("label.Tests_not_covering_requirements");

         //items
         coveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.Tests_covering_requirements");
         partiallyCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.Tests_partially_covering_requirements");
         notCoveredTooltip  = AppContext.terms.getTerm("tooltip.item._get","label.Tests_not_covering_requirements");

         dataSource=AppContext.getTestTree();
         dataType=7;
         break;
      // An unknown kind falls through with null labels and a null dataSource, which buildPanel
      // then uses unchanged.
      default:
         break;
     }

     // panel3 is final, so it is assigned exactly once here from the result of buildPanel.
     panel3 = buildPanel(coveredNodes,partiallyCoveredNodes,notCoveredNodes);
     panel = new JPanel();
     panel.setLayout(new BorderLayout());
     panel.setBorder(AppContext.chartPanelBorder);
     panel.add(panel3,BorderLayout.CENTER);
  }

  /**
   * builds the GUI for the bar chart
   */
  public JPanel buildPanel(Node coveredNodes, Node partiallyCoveredNodes, Node notCoveredNodes)
  {

     int coveredTotal=0;
     int partiallyCoveredTotal=0;
     int notCoveredTotal=0;

     //get numbers from doms
     coveredTotal=CXmlDocumentFactory.getNodeObjListFromXPath(coveredNodes,"//object").getLength();
     partiallyCoveredTotal=CXmlDocumentFactory.getNodeObjListFromXPath(partiallyCoveredNodes,"//object").getLength();
     notCoveredTotal=CXmlDocumentFactory.getNodeObjListFromXPath(notCoveredNodes,"//object").getLength();

     //calculate percentages
     int grandTotal=coveredTotal+partiallyCoveredTotal+notCoveredTotal;
     double coveredPercentage=0.0;
     double partiallyCoveredPercentage=0.0;
     double notCoveredPercentage=0.0;

     // With zero objects the three shares stay 0.0, and no values are added to the dataset below,
     // so the plot shows its no-data message.
     if(grandTotal>0)
     {
        coveredPercentage=(double)coveredTotal/(double)(grandTotal);
        coveredPercentage=CConversionUtils.roundPercentageToDouble(coveredPercentage,2);
        partiallyCoveredPercentage=(double)partiallyCoveredTotal/(double)(grandTotal);
        partiallyCoveredPercentage=CConversionUtils.roundPercentageToDouble(partiallyCoveredPercentage,2);
        // The not-covered share is the remainder of the unrounded covered and partial fractions,
        // not a third division. For counts 3, 1 and 1 of 5, it is 1 − 0.6 − 0.2 = 0.2, taken
        // before rounding.
        notCoveredPercentage=1-(double)coveredTotal/(double)(grandTotal)-(double)partiallyCoveredTotal/(double)(grandTotal);
        notCoveredPercentage=CConversionUtils.roundPercentageToDouble(notCoveredPercentage,2);
     }

     //Create dom
     String xmlStringPres =
        "<Presentation>"+
        "   <Type name=\"numbers\" nodeName=\"object\" detailsEnabled=\"false\">"+
        "      <Column name=\""+AppContext.terms.getTerm("label.Description")+"\" " +
        "preferedSize=\"250\" minimumSize=\"90\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\""+
        "name"+"\"       type=\"string\"></Column>"+
        "      <Column name=\""+AppContext.terms.getTerm("label.Number")+"\" " +
        "preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\""+"number"+"\"     type=\"string\"></Column>"+
        "      <Column name=\""+AppContext.terms.getTerm("label.Percentage")+"\" " +
        "preferedSize=\"50\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\""+
        "percentage"+"\" type=\"string\"></Column>"+
        "   </Type>"+
        "</Presentation>";

     // The Presentation element describes three read-only string columns. These map the object
     // attributes name, number and percentage to the description, number and percentage headings.
     Node presNode = CXmlDocumentFactory.createXMLDoc(xmlStringPres).getFirstChild();

     // One object row per coverage state, in covered, partial, not-covered order. Each row holds
     // its label, count and rounded share followed by " %".
     String data =
        "<data>"+
        "   <object name=\""+coveredLabel+"\" "+
        "number"+
        "=\""+coveredTotal+
        "\" "+"percentage"+"=\""+
        coveredPercentage+" %\"/>"+
        "   <object name=\""+partiallyCoveredLabel+"\" "+
        "number"+
        "=\""+partiallyCoveredTotal+
        "\" "+"percentage"+"=\""+
        partiallyCoveredPercentage+" %\"/>"+
        "   <object name=\""+notCoveredLabel+"\" "+
        "number"+
        "=\""+notCoveredTotal+
        "\" "+"percentage"+"=\""+
        notCoveredPercentage+" %\"/>"+
        "</data>";
     String xmlString = data.toString();
     Node dataNode = CXmlDocumentFactory.createXMLDoc(xmlString).getFirstChild();

     // Builds the summary table from the presentation and data nodes, with null as the second
     // argument.
     ChartSection chartSection = new ChartSection(getParent2(),null,presNode,dataNode);

     // One empty-string category with three series. The order of the addValue calls fixes series
     // indices 0, 1 and 2, which the renderer settings below rely on.
     DefaultCategoryDataset dataset = new DefaultCategoryDataset();

     String chartTitleString = "";

     if (grandTotal > 0)
     {
        // When notCoveredNodes is null, the same three values are added under the isolated series
        // names instead of the coverage names.
        if(notCoveredNodes!=null)
        {
           dataset.addValue(coveredPercentage,AppContext.terms.getTerm("label.Covered"),"");
           dataset.addValue(partiallyCoveredPercentage,AppContext.terms.getTerm("label.Partially_Covered"),"");
           dataset.addValue(notCoveredPercentage,AppContext.terms.getTerm("label.Not_Covered"),"");
        }
        else
        {
           dataset.addValue(coveredPercentage,AppContext.terms.getTerm("label.Not_Isolated"),"");
           dataset.addValue(partiallyCoveredPercentage,AppContext.terms.getTerm("label.Partially_Isolated"),"");
           dataset.addValue(notCoveredPercentage,AppContext.terms.getTerm("label.Isolated"),"");
        }

     }

     // The built-in legend is switched off because a custom gradient legend is added below.
     // Tooltips stay on.
     chart = ChartFactory.createStackedBarChart(
        chartTitleString, // chart title
        null, // domain axis label
        null, // range axis label
        dataset, // data
        PlotOrientation.VERTICAL, // orientation
        false, // include legend
        true, // tooltips?
        false // URLs?
     );

     CategoryPlot categoryPlot = (CategoryPlot)chart.getPlot();
     categoryPlot.setNoDataMessage(AppContext.terms.getTerm("error.content.No_data_to_display"));
     StackedBarRenderer renderer = (StackedBarRenderer)categoryPlot.getRenderer();
     // Only series 0 and 1 get value labels. In StandardCategoryItemLabelGenerator, "{2}" inserts
     // the item value formatted with the default number format.
     renderer.setSeriesItemLabelsVisible(0,true);
     renderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}%",NumberFormat.getNumberInstance()));
     // Colours the covered segment between the bad and good colours on a 0 to 100 scale. The share
     // is cast to short, so any fractional part is dropped before the colour is computed.
     renderer.setSeriesPaint(0,CUtils.computeColor(
        COLOR_BARCHART_COVERED_BAD,COLOR_BARCHART_COVERED_GOOD,0,100,(short)coveredPercentage));
     renderer.setSeriesItemLabelsVisible(1,true);
     renderer.setSeriesItemLabelGenerator(1, new StandardCategoryItemLabelGenerator("{2}%",NumberFormat.getNumberInstance()));
     renderer.setSeriesPaint(1,COLOR_BARCHART_PARTIALLYCOVERED);
     // Series 2 gets a fixed colour but no value label.
     renderer.setSeriesPaint(2,COLOR_BARCHART_NOTCOVERED);
     // This local ChartPanel shadows the panel field, so the field set in the constructor is not
     // affected.
     ChartPanel panel = new ChartPanel(chart);
     int labelWidth = 10;
     int labelHeight= 70;
     JPanel labelPanel  = new JPanel(new FlowLayout());
     JLabel labl1;

     // Acts as the legend for the covered series, showing the same bad-to-good gradient that the
     // series colour is drawn from.
     labl1 = new GradientLabel(COLOR_BARCHART_COVERED_BAD, COLOR_BARCHART_COVERED_GOOD);
     // Dimension takes width then height, so the gradient swatch is 70 pixels wide and 10 pixels
     // tall.
     labl1.setPreferredSize(new Dimension(labelHeight, labelWidth));
     labl1.setOpaque(true);
     labelPanel.add(labl1);
     labelPanel.add(new JLabel(AppContext.terms.getTerm("label.Covered")));

     JPanel combinePanel = new JPanel(new BorderLayout());
     combinePanel.add(panel,BorderLayout.CENTER);
     combinePanel.add(labelPanel,BorderLayout.SOUTH);

     JPanel graphicsPanel = new JPanel(new BorderLayout());
     graphicsPanel.setBorder(BorderFactory.createTitledBorder(" "+AppContext.terms.getTerm("titled_border.Graphics")+" "));

     // The summary table goes above the bar chart, which takes the remaining centre space.
     graphicsPanel.add(chartSection.getPanel(),BorderLayout.NORTH);
     graphicsPanel.add(combinePanel,BorderLayout.CENTER);

     JTabbedPane detailPane = new JTabbedPane();
     detailPane.setBorder(AppContext.detailTabsBorder);

     // each tab works on its own copy of the data tree
     FilterableTreeNode newNode=null;
     Hashtable nodesByKey = null;
     Hashtable otherNodes = null;

     //covered
     newNode = NodeTree.cloneTree(dataType,dataSource);
     nodesByKey = new Hashtable();
     otherNodes = new Hashtable();
     // indexNodes fills both new tables from the clone. Because fresh tables are created for each
     // tab, lookups in one tab never reach another tab's nodes.
     NodeTree.indexNodes(newNode,nodesByKey,otherNodes);
     ObjectListPanel listPanel = new ObjectListPanel(getParent2(), dataType, null, newNode, nodesByKey, otherNodes, coveredNodes);

     // Tabs follow the chart order: covered, partially covered, not covered.
     detailPane.addTab(coveredLabel,null,listPanel.getPanel(),coveredTooltip);

     //partially
     newNode = NodeTree.cloneTree(dataType,dataSource);
     nodesByKey = new Hashtable();
     otherNodes = new Hashtable();
     NodeTree.indexNodes(newNode,nodesByKey,otherNodes);
     listPanel = new ObjectListPanel(getParent2(), dataType, null, newNode, nodesByKey, otherNodes, partiallyCoveredNodes);
     detailPane.addTab(partiallyCoveredLabel,null,listPanel.getPanel(),partiallyCoveredTooltip);

     //notcovered
     newNode = NodeTree.cloneTree(dataType,dataSource);
     nodesByKey = new Hashtable();
     otherNodes = new Hashtable();
     NodeTree.indexNodes(newNode,nodesByKey,otherNodes);
     listPanel = new ObjectListPanel(getParent2(), dataType, null, newNode, nodesByKey, otherNodes, notCoveredNodes);
     detailPane.addTab(notCoveredLabel,null,listPanel.getPanel(),notCoveredTooltip);

     JPanel detailPanel = new JPanel(new BorderLayout());
     detailPanel.setBorder(BorderFactory.createTitledBorder(" "+AppContext.terms.getTerm("titled_border.Details")+" "));
     detailPanel.add(detailPane,BorderLayout.CENTER);

     // A 2×1 grid gives the graphics and the details equal halves of the height.
     JPanel splitPane = new JPanel(new GridLayout(2,1));
     splitPane.add(graphicsPanel);
     splitPane.add(detailPanel);

     JPanel mainPanel = new JPanel(new BorderLayout());
     mainPanel.add(splitPane, BorderLayout.CENTER);

     return mainPanel;
  }

    /**
     * Returns the chart built during construction, for callers that need the JFreeChart itself.
     */
    public JFreeChart getChart()
    {
      return chart;
    }

    /**
     * Does nothing. All building happens in the constructor.
     */
    @Override
    public void init()
    {
    }
 }
