/*
 * Builds a statistics view with a start/stop date bar above two tabs of dashboard charts, one fed
 * by a tests XML node and one by a testcases XML node. The constructor stores the dates and nodes,
 * then calls buildContentPanel. That method creates the date choosers and calls createResultsPanel
 * once per tab, which shows either a message or the charts and records three JFreeChart references
 * per tab in the shared arrays read by the getters. When a chooser's date changes, propertyChange
 * asks a CampaignDetailsPanel parent to recompute statistics for the new range, and init releases
 * the choosers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

public class ChartStatisticsPanel extends BasePanel implements IConstantsStyle, AppConstants, PropertyChangeListener, SelectionLevels {

    private JDateChooser startDateChooser;
    private JDateChooser stopDateChooser;
    private final JPanel contentPanel;
    private final Calendar startDate, stopDate;
    private final Node testsNode;
    private final Node testcasesNode;

    /**
     * These labels are resolved once, when the class is initialized, so AppContext.language must
     * be ready before first use, and a later language switch does not reach them. Each entry pairs
     * by position with the entry at the same index of resultColors.
     */
    private static String[] resultLabels = {
      AppContext.language.getTerm("label." + "Success"),
      AppContext.language.getTerm("label." + "Failure"),
      AppContext.language.getTerm("label." + "Unknown")
    };

    private static Color[] resultColors = {
        COLOR_PIECHART_SUCCESS,
        COLOR_PIECHART_FAILURE,
        COLOR_PIECHART_UNKNOWN
    };

    /**
     * Holds four testcase categories, each paired by position with the color at the same index of
     * testcaseColors.
     */
    private static String[] testcaseLabels = {
    		AppContext.language.getTerm("label." + "Success"),
            AppContext.language.getTerm("label." + "Failure"),
            AppContext.language.getTerm("label." + "Relative"),
            AppContext.language.getTerm("label." + "Not_executed")
    };

    private static Color[] testcaseColors = {
        COLOR_PIECHART_SUCCESS,
        COLOR_PIECHART_FAILURE,
        COLOR_PIECHART_RELATIVE,
        COLOR_PIECHART_NOT_EXECUTED
    };

    /**
     * Index 0 holds the charts of the tests tab and index 1 those of the testcases tab; a slot
     * stays null when that tab showed a message instead of charts.
     */
    private final JFreeChart[] firstCharts, secondCharts, thirdCharts;

    public ChartStatisticsPanel(BasePanel2 parent2,
            String group, Calendar startDate, Calendar stopDate, Node testsNode, Node testcasesNode) {
        // Every field that buildContentPanel reads is assigned before it is called, since it uses
        // both dates, both nodes and the chart arrays.
        super(parent2);
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.testsNode = testsNode;
        this.testcasesNode = testcasesNode;
        firstCharts = new JFreeChart[2];
        secondCharts = new JFreeChart[2];
        thirdCharts = new JFreeChart[2];
        contentPanel = buildContentPanel();
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(contentPanel, BorderLayout.CENTER);

    }

    public JPanel buildContentPanel() {
        // date panel
    	startDateChooser = new JDateChooser();
        startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        startDateChooser.setPreferredSize(new Dimension(150, 20));
        startDateChooser.setFont(FONT_NORMAL_PLAIN);
        startDateChooser.setLocale(AppContext.language.getLocale());
        // startDate and stopDate must be non-null, because getTime is called on them here.
        startDateChooser.setDate(startDate.getTime());
        // The listener is attached only after the initial date is set, so building the panel does
        // not itself trigger a statistics refresh.
        startDateChooser.addPropertyChangeListener(this);

        stopDateChooser = new JDateChooser();
        stopDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        stopDateChooser.setPreferredSize(new Dimension(150, 20));
        stopDateChooser.setFont(FONT_NORMAL_PLAIN);
        stopDateChooser.setLocale(AppContext.language.getLocale());
        stopDateChooser.setDate(stopDate.getTime());
        stopDateChooser.addPropertyChangeListener(this);

        JPanel datePanel = new JPanel();
        datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.X_AXIS));
        datePanel.add(Box.createHorizontalStrut(6));
        datePanel.add(new JLabel(AppContext.language.getTerm("label." + "Start_date")));
        datePanel.add(Box.createHorizontalStrut(4));
        datePanel.add(startDateChooser);
        datePanel.add(Box.createHorizontalStrut(10));
        datePanel.add(new JLabel(AppContext.language.getTerm("label." + "Stop_date")));
        datePanel.add(Box.createHorizontalStrut(4));
        datePanel.add(stopDateChooser);

        JPanel datePanel2 = new JPanel(new BorderLayout());
        datePanel2.add(datePanel, BorderLayout.WEST);

        // Passes 0 and 1 as the chart array slot, matching the order of the tabs added below.
        JPanel panel1 = createResultsPanel(testsNode, this.resultLabels, this.resultColors,0);
        JPanel panel2 = createResultsPanel(testcasesNode, this.testcaseLabels, this.testcaseColors,1);

        ConnectionSetup.setMainWindowVisible(false);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.defaultBorder);
        tabbedPane.addTab(AppContext.language.getTerm("element." + "Tests"), null, panel1, AppContext.language.getTerm("tooltip.item._get", "label.some_statistics"));
        tabbedPane.addTab(AppContext.language.getTerm("element." + "Testcases"), null, panel2, AppContext.language.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(datePanel2, BorderLayout.NORTH);
        panel.add(tabbedPane, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Counts the "slice" children of node through XPath: zero gives a no-data message, exactly one
     * gives a not-enough-data message, and two or more build the dashboard. For example, a node
     * with three slices yields charts stored at slot index. An index of 0 also selects the tests
     * axis title, and any other value selects the testcases title.
     */
    public JPanel createResultsPanel(Node node, String [] resultLabels,Color [] resultColors,int index){
    	if (CXmlDocumentFactory.getNodeObjListFromXPath(node,"slice").getLength()==0){
    		 JPanel pl=new JPanel();
    		 pl.setBorder(BorderFactory.createEmptyBorder(20,10,10,20));
    		 pl.add(new JLabel("<html><body>" + 
    		              AppContext.language.getTerm("error.content." + "No_data_in_time_range") +
    				  "</body></html>"));
    		 return pl;
    	}
    	if (CXmlDocumentFactory.getNodeObjListFromXPath(node,"slice").getLength()==1){
   		 JPanel pl=new JPanel();
   		 pl.setBorder(BorderFactory.createEmptyBorder(20,10,10,20));
   		 pl.add(new JLabel("<html><body>" + 
   		              AppContext.language.getTerm("error.content." + "Not_enough_data_in_time_range") +
   				  "</body></html>"));
   		 return pl;
    	}
        JPanel resultsPanel = XmlChartBuilder.createDashboardPanel(null,
        		null,
            (index==0) ? AppContext.language.getTerm("element." + "Nb_tests") : AppContext.language.getTerm("element." + "Nb_testcases"),
            node, resultLabels, resultColors,false);
        // Relies on the dashboard panel holding ChartPanel instances at component positions 0, 1
        // and 2; any other layout would make these casts fail.
        firstCharts[index] = ((ChartPanel) resultsPanel.getComponent(0)).getChart();
        secondCharts[index] = ((ChartPanel) resultsPanel.getComponent(1)).getChart();
        thirdCharts[index] = ((ChartPanel) resultsPanel.getComponent(2)).getChart();
        return resultsPanel;
    }

    // PROPERTY CHANGE ----------------------------------------------------------------------------------------------------

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Both choosers report every bound property change. Events with a null old or new value
        // are skipped, and only a CampaignDetailsPanel parent is refreshed, always with both
        // chooser calendars whichever chooser fired.
        if (e.getOldValue() != null && e.getNewValue() != null)
            if (parent instanceof CampaignDetailsPanel) ((CampaignDetailsPanel) parent).refreshStatistics(
                    startDateChooser.getCalendar(), stopDateChooser.getCalendar());
    }
    
    // TEST STATISTICS ------------------------------------------------------------------------------------------------------    

    public JFreeChart getFirstTestsChart() {
        return firstCharts[0];
    }

    public JFreeChart getSecondTestsChart() {
        return secondCharts[0];
    }

    /**
     * Returns the third chart of the tests tab, or null if that tab showed a message.
     */
    public JFreeChart getPanel2() {
        return thirdCharts[0];
    }

    // TESTCASE STATISTICS --------------------------------------------------------------------------------------------------    

    public JFreeChart getFirstTestcasesChart() {
        return firstCharts[1];
    }

    public JFreeChart getSecondTestcasesChart() {
        return secondCharts[1];
    }

    public JFreeChart getThirdTestcasesChart() {
        return thirdCharts[1];
    }

    // INTERNAL CLEANUP ---------------------------------------------------------------------------------------------------

    @Override
    public void init() {
        // Releases resources held by the two date choosers; the null checks cover a call made
        // before buildContentPanel has created them.
        if (startDateChooser != null) startDateChooser.cleanup();
        if (stopDateChooser != null) stopDateChooser.cleanup();
    }
}
