/*
 * Builds a dashboard of seven campaign report charts from XML nodes and lays them out in a
 * three-column grid. The constructor turns each Node and its freshness flag into a JFreeChart
 * ChartPanel through ReportCharts, mixing stacked bar and pie charts. It then places them on the
 * panel inherited from NodeSubPanel: the time-spent bar fills the first row, and the other six
 * charts fill the second and third rows, three per row. Chart titles and series labels come from
 * AppContext.translator terms.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Node;

public class ChartsPanel extends NodeSubPanel implements AppConstants, IConstants, IConstantsStyle
{
    /**
     * Campaign data read from the tree model's user object; the cast throws ClassCastException if
     * that object is not a CampaignNode.
     */
    private final CampaignNode nodeData;

    /**
     * Each Node supplies one chart's data, and the boolean after it is passed to ReportCharts as
     * that chart's freshness flag, so the arguments come in pairs in the order the charts are
     * built below.
     */
    public ChartsPanel(ItemPanel tree, Node timespentDoc, boolean timespentIsFresh,
                       Node avgTimespentDoc, boolean avgTimespentIsFresh,
                       Node defectsPerSessionDoc, boolean defectsPerSessionIsFresh,
                       Node defectsPerTesterDoc, boolean defectsPerTesterIsFresh,
                       Node ESessionsPerSUTDoc, boolean ESessionsPerSUTIsFresh,
                       Node ESessionsPerPriorityDoc, boolean ESessionsPerPriorityIsFresh,
                       Node ESessionsPerTesterDoc, boolean ESessionsPerTesterIsFresh)
    {
        super(tree);

        CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");
        nodeData = (CampaignNode) tree.getModel().getUserObject();

        // time spent
        ChartPanel timespentChartPanel = ReportCharts.
                createStackedBarPanel(" "+AppContext.translator.getTerm("label.Time_spent_minutes")+" ",
                                      timespentDoc,
                                      new String[]{AppContext.translator.getTerm("label.Percent_setup"), AppContext.translator.getTerm("label.Percent_exec"), AppContext.translator.getTerm("label.Percent_report"), AppContext.translator.getTerm("label.Percent_other")},
                                      timespentIsFresh, null, null, -1);
        // average time spent
        ChartPanel avgTimespentChartPanel = ReportCharts.createPiePanel(" "+AppContext.translator.getTerm("label.Average_time_spent")+" ", avgTimespentDoc, avgTimespentIsFresh, null, null, (short) 0, true, "%");
        // defects per Exploratory Session
        ChartPanel defectsPerSessionChartPanel = ReportCharts.
                createStackedBarPanel(" "+AppContext.translator.getTerm("label.Defects_per_exploratory_session")+" ",
                                      defectsPerSessionDoc, new String[]{"Nb"},
                                      defectsPerSessionIsFresh, "[ES_", "]", -1);
        // defects per Tester
        ChartPanel defectsPerTesterChartPanel = ReportCharts.createPiePanel(" "+AppContext.translator.getTerm("label.Defects_per_tester")+" ", defectsPerTesterDoc, defectsPerTesterIsFresh, null, null, (short) 0, true, "");
        // Exploratory Sessions per SUT
        ChartPanel ESessionsPerSUTChartPanel = ReportCharts.
                createStackedBarPanel(" "+AppContext.translator.getTerm("label.Exploratory_sessions_per_sut")+" ",
                                      ESessionsPerSUTDoc, new String[]{"Nb"},
                                      ESessionsPerSUTIsFresh, "[SU_", "]", -1);
        // Exploratory Sessions per Priority
        ChartPanel ESessionsPerPriorityChartPanel = ReportCharts.createPiePanel(" "+AppContext.translator.getTerm("label.Exploratory_sessions_per_priority")+" ", ESessionsPerPriorityDoc, ESessionsPerPriorityIsFresh, null, null, (short) 1, false, "");
        // Exploratory Sessions per Tester
        ChartPanel ESessionsPerTesterChartPanel = ReportCharts.createPiePanel(" "+AppContext.translator.getTerm("label.Exploratory_sessions_per_tester")+" ", ESessionsPerTesterDoc, ESessionsPerTesterIsFresh, null, null, (short) 0, true, "");
        // build the panel that will be returned
        GridBagLayout           gridbag = new GridBagLayout();
        // One constraints object is reused for every chart; this works because
        // GridBagLayout.setConstraints stores a copy, so changing gbc later does not move charts
        // already placed.
        GridBagConstraints         gbc = new GridBagConstraints();
        // Equal weights on both axes share spare space evenly among the cells, and fill BOTH
        // stretches each chart over its whole cell.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        // Assigns the panel field inherited from NodeSubPanel; every chart below is added to it.
        panel = new JPanel(gridbag);
        panel.setBorder(AppContext.defaultBorder);

        // always the first
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3; // spans 3 columns
        // Row 0 holds only the time-spent bar; with gridwidth 3 it is as wide as the three columns
        // below it.
        gridbag.setConstraints(timespentChartPanel, gbc);
        panel.add(timespentChartPanel);
        // Without this reset every later chart would also span three columns and overlap its
        // neighbours.
        gbc.gridwidth = 1; // back to 1 column

        // Row 1 holds the average-time pie, the defects-per-session bar and the defects-per-tester
        // pie in columns 0, 1 and 2.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gridbag.setConstraints(avgTimespentChartPanel, gbc);
        panel.add(avgTimespentChartPanel);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gridbag.setConstraints(defectsPerSessionChartPanel, gbc);
        panel.add(defectsPerSessionChartPanel);

        gbc.gridx = 2;
        gbc.gridy = 1;
        gridbag.setConstraints(defectsPerTesterChartPanel, gbc);
        panel.add(defectsPerTesterChartPanel);

        // Row 2 holds the session counts by SUT, by priority and by tester in columns 0, 1 and 2.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gridbag.setConstraints(ESessionsPerSUTChartPanel, gbc);
        panel.add(ESessionsPerSUTChartPanel);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gridbag.setConstraints(ESessionsPerPriorityChartPanel, gbc);
        panel.add(ESessionsPerPriorityChartPanel);

        gbc.gridx = 2;
        gbc.gridy = 2;
        gridbag.setConstraints(ESessionsPerTesterChartPanel, gbc);
        panel.add(ESessionsPerTesterChartPanel);

    }


}
