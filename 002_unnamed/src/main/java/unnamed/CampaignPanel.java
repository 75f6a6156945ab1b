/*
 * Builds a Swing view of a test campaign's progress and keeps it current. There is one tab per
 * category, each with one sub-tab per agent holding a JFreeChart of individual results over time,
 * percentage curves and result tables, plus a summary area with monitored-server charts and global
 * tables. The constructor creates every chart, series and table up front in parallel Vectors
 * indexed first by category i and then by agent j, so later updates find a series by those two
 * indexes alone. loadCampaignData fills the series from preloaded history, updateStatistics
 * fetches newer history through per-line cursors, and updateMonitoredServers builds each server's
 * charts when its first data arrives, then keeps appending. Outside preview mode a 700 ms Swing
 * Timer hands this panel to a StatusPollListener.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CampaignPanel extends BasePanel2 implements IConstantsResults, IConstantsStyle
{
  /**
   * Prefix passed to every CTraceUtils.trace call in this class, so its log lines can be told
   * apart.
   */
  private static final String loggerPrefix = "[campaign det  ]  ";

  // initialization states of a monitored server
  private static final short INIT_NO    = 1;
  /**
   * Every server starts as INIT_NO. updateMonitoredServers moves it to INIT_YES once its charts
   * are built, or to INIT_NEVER when its retries find no data. An INIT_NEVER server is only traced
   * on later calls, never queried again.
   */
  private static final short INIT_YES   = 2;
  private static final short INIT_NEVER = 3;

  /**
   * Preferred sizes for an agent's combined chart, for the placeholder shown before a server is
   * initialised, and for each of a server's three charts.
   */
  private static final Dimension CHART_SIZE        = new Dimension(650, 230);
  private static final Dimension SERVER_PLACEHOLDER_SIZE = new Dimension(1, 167);
  private static final Dimension SERVER_CHART_SIZE = new Dimension(1, 135);

  private final CampaignSessionPanel campaignSessionPanel;
  /**
   * Count taken from the data source, passed as a string as the campaign key in every database
   * service call made here.
   */
  private final int               campaignId;
  private final CampaignDataSource campaign;
  private final ResultStats            globalStats;
  private final JTabbedPane       campaignTabbedPane;
  private final JPanel            globalSummaryPanel;
  /**
   * Per-line cursors for updateStatistics, keyed "kind-agentIndex-lowerBound".
   * previousLineValueCounters feeds fetchHistoryDelta and previousLineValues feeds fetchHistory.
   * Both start at 0 for a new key and move only when a delta batch reports a positive timestamp.
   */
  private final HashMap           previousLineValues;
  private final HashMap           previousLineValueCounters;

  /**
   * Nested Vectors indexed [category i][agent j]: each agent's result TimeSeries, its collection,
   * its CombinedDomainXYPlot and its per-instance table. All are filled in the order of the data
   * source's nodes and their ids, so one index pair names the same agent in every list.
   */
  protected Vector resultTimeSeriesVector;
  protected Vector resultTimeSeriesCollectionVector;
  protected Vector combinedPlots;
  protected Vector agentResultTableArrayVector;

  /**
   * Per-category tables, one entry per category i: a column array, a row array and the
   * ResultTablePanel built from them, for both the elapsed-time summary and the result summary.
   */
  protected Vector categoryStatisticHeadersVector;
  protected Vector categoryStatisticDataRowsVector;
  protected Vector categoryStatisticTableVector;
  protected Vector categoryResultHeadersVector;
  protected Vector categoryResultDataRowsVector;
  protected Vector categoryResultTableVector;

  /**
   * Per-agent summary tables, indexed [category i][agent j] like the series Vectors.
   */
  protected Vector agentStatisticHeadersVector;
  protected Vector agentStatisticDataRowsVector;
  protected Vector agentStatisticTableVector;
  protected Vector agentResultHeadersVector;
  protected Vector agentResultDataRowsVector;
  protected Vector agentResultTableVector;

  /**
   * Global tables built from the campaign's tree statistics. refreshTables never rebuilds these
   * row arrays; it only fires data-changed events on the tables.
   */
  protected ColumnDefinition[] globalStatisticHeaders;
  protected Object[][] globalStatisticDataRows;
  protected ResultTablePanel globalStatisticTable;
  protected ColumnDefinition[] globalResultHeaders;
  protected Object[][] globalResultDataRows;
  protected ResultTablePanel globalResultTable;
  
  /**
   * One tab per monitored server, in the order of monitoredServerIdVector. Each tab starts as an
   * "initializing..." placeholder and is replaced in place by updateMonitoredServers.
   */
  protected JTabbedPane monitoredServersTabbedPane;
  /**
   * Last history id read per server id, passed back to fetchServerHistory as its cursor. It starts
   * at 0 on the first poll and advances in loadServerData only when the batch id is positive.
   */
  private final HashMap lastIdsHashtable;
  /**
   * Parallel per-server lists, all indexed by the server's position i among the XML "object"
   * nodes: id, name, init state, monitor id, metric names found at initialisation, chart datasets
   * and series, and maps from metric name to series.
   */
  protected Vector monitoredServerIdVector;
  protected Vector monitoredServerNameVector;
  protected Vector monitoredServerInitializedVector;
  protected Vector monitorIdVector;
  protected Vector cpuNameVector;
  protected Vector processNameVector;
  protected Vector storageNameVector;
  protected Vector cpuLoadTimeSeriesCollectionVector;
  protected Vector cpuLoadTimeSeriesVector;
  protected Vector processMemTimeSeriesCollectionVector;
  protected Vector processMemTimeSeriesVector;
  protected Vector storageUsedTimeSeriesCollectionVector;
  protected Vector storageUsedTimeSeriesVector;
  protected Vector monitoredLineCpuLoadHashtableVector;
  protected Vector monitoredLineProcMemHashtableVector;
  protected Vector monitoredLineStorageUsedHashtableVector;
  protected Vector spareServerVector;
  /**
   * Category pairs and selected nodes from the data source, paired by index. The constructor,
   * updateStatistics and loadCampaignData reread them; addPercentSamples and refreshTables use
   * whatever was read last.
   */
  Vector categoryPairList;
  Vector nodes;
  /**
   * Agent charts keyed "kind_agentIndex", exposed through getCharts. An agent with a key already
   * present replaces the earlier chart.
   */
  protected Hashtable allCharts;

  /**
   * Builds the whole view at once: per-category tabs with per-agent charts and tables, one
   * placeholder tab per monitored server, and the global tables. It then sizes the root panel. The
   * series start empty and are filled later by loadCampaignData, updateStatistics and
   * updateMonitoredServers. The polling timer starts only when preview is false, so a preview
   * panel never updates itself.
   */
  public CampaignPanel(CampaignDataSource job, CampaignSessionPanel whole, boolean preview)
  {
    CTraceUtils.trace((short)3, true, loggerPrefix, "starting global test campaign...");

    campaign = job;
    globalStats = job.getTree();
    campaignSessionPanel = whole;
    campaignId = job.getCount();
    previousLineValues = new HashMap();
    previousLineValueCounters = new HashMap();
    // Every per-category Vector must exist before the loop below, which appends exactly one entry
    // per category to each and then uses get(i) on them.
    resultTimeSeriesVector = new Vector();
    resultTimeSeriesCollectionVector = new Vector();
    notExecutedTimeSeriesVector = new Vector();
    successTimeSeriesVector = new Vector();
    failureTimeSeriesVector = new Vector();
    relativeTimeSeriesVector = new Vector();
    percentTimeSeriesCollectionVector = new Vector();
    combinedPlots = new Vector();
    agentResultTableArrayVector = new Vector();
    agentStatisticHeadersVector = new Vector();
    agentStatisticDataRowsVector = new Vector();
    agentStatisticTableVector = new Vector();
    agentResultHeadersVector = new Vector();
    agentResultDataRowsVector = new Vector();
    agentResultTableVector = new Vector();
    categoryStatisticHeadersVector = new Vector();
    categoryStatisticDataRowsVector = new Vector();
    categoryStatisticTableVector = new Vector();
    categoryResultHeadersVector = new Vector();
    categoryResultDataRowsVector = new Vector();
    categoryResultTableVector = new Vector();
    monitoredServerIdVector = new Vector();
    monitoredServerNameVector = new Vector();
    monitoredServerInitializedVector = new Vector();
    monitorIdVector = new Vector();
    cpuNameVector = new Vector();
    processNameVector = new Vector();
    storageNameVector = new Vector();
    cpuLoadTimeSeriesCollectionVector = new Vector();
    cpuLoadTimeSeriesVector = new Vector();
    processMemTimeSeriesCollectionVector = new Vector();
    processMemTimeSeriesVector = new Vector();
    storageUsedTimeSeriesCollectionVector = new Vector();
    storageUsedTimeSeriesVector = new Vector();
    monitoredLineCpuLoadHashtableVector = new Vector();
    monitoredLineProcMemHashtableVector = new Vector();
    monitoredLineStorageUsedHashtableVector = new Vector();
    spareServerVector = new Vector();
    allCharts = new Hashtable();
    
    String category;

    // Thread state handed only to the polling listener created near the end.
    CThreadState threadServers = job.getThreadState();

    campaignTabbedPane = new JTabbedPane();
    campaignTabbedPane.setBackground(COLOR_PROGRESSDETAILS_AGENT);
    campaignTabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Nodes and selected nodes are paired by index, so getSelectedNodes must have at least as many
    // entries as getNodes, or nodes.get(i) throws.
    categoryPairList = job.getNodes();
    nodes = job.getSelectedNodes();

    for (int i=0; i<categoryPairList.size(); i++)
    {
      ListSource categoryPair = (ListSource)categoryPairList.get(i);

      SpecNode2 spec = (SpecNode2)nodes.get(i);

      int type = spec.getKind();
      category = spec.getLabel();

      // For kind -1 the tab title is the node's rows joined by
      // CConversionUtils.vectorToDelimitedString instead of its label. The kind value itself is
      // still used in the chart keys below.
      if (type == -1)
      {
        String cols = CConversionUtils.vectorToDelimitedString(spec.getRows());
        category = cols;
      }

      // These inner lists are added before the agent loop because that loop appends to them
      // through get(i); moving these lines after it would leave nothing to append to.
      resultTimeSeriesVector.add(new Vector());
      resultTimeSeriesCollectionVector.add(new Vector());
      notExecutedTimeSeriesVector.add(new Vector());
      successTimeSeriesVector.add(new Vector());
      failureTimeSeriesVector.add(new Vector());
      relativeTimeSeriesVector.add(new Vector());
      percentTimeSeriesCollectionVector.add(new Vector());
      combinedPlots.add(new Vector());
      agentResultTableArrayVector.add(new Vector());
      agentStatisticHeadersVector.add(new Vector());
      agentStatisticDataRowsVector.add(new Vector());
      agentStatisticTableVector.add(new Vector());
      agentResultHeadersVector.add(new Vector());
      agentResultDataRowsVector.add(new Vector());
      agentResultTableVector.add(new Vector());
      
      // The specification node is cast to EstimateStats to read the category's elapsed-time and
      // result values; each table is stored before it is fetched back by index for its background
      // colour.
      categoryStatisticHeadersVector.add(createCategoryColumns(Localization.messages.getTerm("label.Category_statistics")));
      categoryStatisticDataRowsVector.add(buildElapsedRows((EstimateStats)spec));
      categoryStatisticTableVector.add(new ResultTablePanel(null, (ColumnDefinition[])categoryStatisticHeadersVector.get(i), (Object[][])categoryStatisticDataRowsVector.get(i)));
      ((ResultTablePanel)(categoryStatisticTableVector.get(i))).getPanel().setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
      categoryResultHeadersVector.add(createResultColumns());
      categoryResultDataRowsVector.add(buildResultRows((EstimateStats)spec));
      categoryResultTableVector.add(new ResultTablePanel(null, (ColumnDefinition[])categoryResultHeadersVector.get(i), (Object[][])categoryResultDataRowsVector.get(i)));
      ((ResultTablePanel)(categoryResultTableVector.get(i))).getPanel().setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
      
      // by agent
      JTabbedPane tabs = new JTabbedPane();
      tabs.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      // ids and labels are parallel: entry j of each describes the same agent, and every list
      // below is also filled at index j.
      Vector ids = categoryPair.getIds();
      Vector labels = categoryPair.getLabels();

      for (int j=0; j<ids.size(); j++)
      {
        RecordSource record = (RecordSource)ids.get(j);
        NamedItem recordLabel = (NamedItem)labels.get(j);
        String name = recordLabel.getLabel();
        // Agent index read from the label, used in the chart key and, in the update methods, in
        // database queries and cursor keys.
        int agentIndex = recordLabel.getIndex();

        (((Vector)resultTimeSeriesVector.get(i))).add(new TimeSeries(name, Millisecond.class));
        ((Vector)resultTimeSeriesCollectionVector.get(i)).add(new TimeSeriesCollection(((TimeSeries)((Vector)resultTimeSeriesVector.get(i)).get(j))));

        // Top subplot: individual result codes as points on the fixed count axis, drawn by a
        // renderer that receives the dataset itself, with horizontal markers naming each level
        // from 0 to 6.
        XYPlot subplotQ0 = new XYPlot(((XYDataset)((Vector)resultTimeSeriesCollectionVector.get(i)).get(j)),
                                      null,
                                      createCountAxis("Results"),
                                      createResultRenderer(((TimeSeriesCollection)((Vector)resultTimeSeriesCollectionVector.get(i)).get(j))));
        subplotQ0.setBackgroundPaint(COLOR_TABLE_DARKLINE_BG);
        subplotQ0.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
        subplotQ0.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
        addResultMarkers(subplotQ0);

        (((Vector)notExecutedTimeSeriesVector.get(i))).add(new TimeSeries(Localization.messages.getTerm("label.Not_executed"), Millisecond.class));
        (((Vector)successTimeSeriesVector.get(i))).add(new TimeSeries(Localization.messages.getTerm("label.Success"), Millisecond.class));
        (((Vector)failureTimeSeriesVector.get(i))).add(new TimeSeries(Localization.messages.getTerm("label.Failure"), Millisecond.class));
        (((Vector)relativeTimeSeriesVector.get(i))).add(new TimeSeries(Localization.messages.getTerm("label.Relative"), Millisecond.class));
        ((Vector)percentTimeSeriesCollectionVector.get(i)).add(new TimeSeriesCollection());
        ((TimeSeriesCollection)((Vector)percentTimeSeriesCollectionVector.get(i)).get(j)).addSeries(((TimeSeries)((Vector)notExecutedTimeSeriesVector.get(i)).get(j)));
        ((TimeSeriesCollection)((Vector)percentTimeSeriesCollectionVector.get(i)).get(j)).addSeries(((TimeSeries)((Vector)successTimeSeriesVector.get(i)).get(j)));
        ((TimeSeriesCollection)((Vector)percentTimeSeriesCollectionVector.get(i)).get(j)).addSeries(((TimeSeries)((Vector)failureTimeSeriesVector.get(i)).get(j)));
        ((TimeSeriesCollection)((Vector)percentTimeSeriesCollectionVector.get(i)).get(j)).addSeries(((TimeSeries)((Vector)relativeTimeSeriesVector.get(i)).get(j)));

        // Bottom subplot: the four series just added to one collection, in the order not executed,
        // success, failure, relative, so they sit at series indexes 0 to 3 of that collection.
        // They are drawn on a 0 to 100 axis.
        XYPlot subplotP0 = new XYPlot(((XYDataset)((Vector)percentTimeSeriesCollectionVector.get(i)).get(j)), null, createPercentAxis("Results %"), createPercentRenderer());
        subplotP0.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
        subplotP0.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);

        ValueAxis timeAxis = new DateAxis("Time");
        timeAxis.setAutoRange(true);

        // The combined plot gives both subplots one shared time axis, so result points and
        // percentage curves line up in time.
        CombinedDomainXYPlot combinedPlot = new CombinedDomainXYPlot(new DateAxis("Time"));
        ((Vector)combinedPlots.get(i)).add((CombinedDomainXYPlot)combinedPlot);
        ((CombinedDomainXYPlot)((Vector)combinedPlots.get(i)).get(j)).add(subplotQ0);
        ((CombinedDomainXYPlot)((Vector)combinedPlots.get(i)).get(j)).add(subplotP0);

        // Untitled chart; the same object is also stored in allCharts at the end of this
        // iteration.
        JFreeChart chart = new JFreeChart("", (Plot)((Vector)combinedPlots.get(i)).get(j));
        chart.setAntiAlias(true);
        chart.setBackgroundPaint(COLOR_PROGRESSDETAILS_AGENT);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(CHART_SIZE);

        ColumnDefinition[] headers;
        Object[][] dataRows;

        // Instance table with one row per entry of the record's values, created with the extra
        // argument 21 and stored at index j of this category's list.
        headers = createInstanceColumns();
        dataRows = buildInstanceRows(record);
        (((Vector)agentResultTableArrayVector.get(i))).add(new ResultTablePanel(null, headers, dataRows, 21));
        ((ResultTablePanel)(((Vector)agentResultTableArrayVector.get(i)).get(j))).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
        ((Vector)agentStatisticHeadersVector.get(i)).add(createCategoryColumns(Localization.messages.getTerm("label.Agent_statistics")));
        ((Vector)agentStatisticDataRowsVector.get(i)).add(buildElapsedRows((EstimateStats)recordLabel));
        ((Vector)agentStatisticTableVector.get(i)).add(new ResultTablePanel(null, (ColumnDefinition[])((Vector)agentStatisticHeadersVector.get(i)).get(j), (Object[][])((Vector)agentStatisticDataRowsVector.get(i)).get(j)));
        ((ResultTablePanel)(((Vector)agentStatisticTableVector.get(i)).get(j))).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
        ((Vector)agentResultHeadersVector.get(i)).add(createResultColumns());
        ((Vector)agentResultDataRowsVector.get(i)).add(buildResultRows((EstimateStats)recordLabel));
        ((Vector)agentResultTableVector.get(i)).add(new ResultTablePanel(null, (ColumnDefinition[])((Vector)agentResultHeadersVector.get(i)).get(j), (Object[][])((Vector)agentResultDataRowsVector.get(i)).get(j)));
        ((ResultTablePanel)(((Vector)agentResultTableVector.get(i)).get(j))).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
        
        // Two-column grid with the agent statistics table on the left and the agent result table
        // on the right.
        JPanel statistics = new JPanel(new GridLayout(0, 2, 10, 0));
        statistics.setBackground(COLOR_PROGRESSDETAILS_AGENT);
        statistics.add(((ResultTablePanel)(((Vector)agentStatisticTableVector.get(i)).get(j))).getPanel());
        statistics.add(((ResultTablePanel)(((Vector)agentResultTableVector.get(i)).get(j))).getPanel());
        
        // Instance table in the centre with the two summary tables beneath it.
        JPanel pnlChart = new JPanel();
        pnlChart.setBackground(COLOR_PROGRESSDETAILS_AGENT);
        pnlChart.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlChart.setLayout(new BorderLayout());
        pnlChart.add(((ResultTablePanel)(((Vector)agentResultTableArrayVector.get(i)).get(j))).getPanel(), BorderLayout.CENTER);
        pnlChart.add(statistics, BorderLayout.SOUTH);
    
        // Chart on top and tables below; this panel becomes the agent's sub-tab, titled with the
        // agent's label.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(COLOR_PROGRESSDETAILS_AGENT);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        mainPanel.add(chartPanel, BorderLayout.NORTH);
        mainPanel.add(pnlChart, BorderLayout.CENTER);

        tabs.addTab(name, null, mainPanel, name);
        
        // Key example: kind 3 and agent index 2 give "3_2".
        allCharts.put(type + "_" + agentIndex, chart);
      }
      
      // Category-level summary tables shown under the agent sub-tabs.
      JPanel statistics = new JPanel(new GridLayout(0, 2, 10, 0));
      statistics.setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
      statistics.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
      statistics.add(((ResultTablePanel)(categoryStatisticTableVector.get(i))).getPanel());
      statistics.add(((ResultTablePanel)(categoryResultTableVector.get(i))).getPanel());
      
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
      mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      mainPanel.add(tabs, BorderLayout.CENTER);
      mainPanel.add(statistics, BorderLayout.SOUTH);

      // Tabs are added in category order, so tab i belongs to category i.
      campaignTabbedPane.addTab(category, null, mainPanel, category);
    }

    // Assigned once here, after the category loop, because the field is final.
    lastIdsHashtable = new HashMap();

    // Monitored servers come from the session's XML node. With no node, every per-server list
    // stays empty and the server tab pane gets no tabs.
    Node dom = whole.getMonitoredServersNode();
    if (dom!=null)
    {
      // Each "object" child must carry "id" and "name" attributes. A missing one makes
      // getNamedItem return null and the next call throw. A non-numeric id, or a monitor id from
      // the database service that isn't an int, throws NumberFormatException.
      NodeList servers = CXmlDocumentFactory.getNodeObjListFromXPath(dom, "object");
      for (int i=0; i<servers.getLength(); i++)
      {
        Node server = servers.item(i);
        String idString = server.getAttributes().getNamedItem("id").getNodeValue();
        monitoredServerIdVector.add(Integer.parseInt(idString));
        monitoredServerNameVector.add(server.getAttributes().getNamedItem("name").getNodeValue());
        // INIT_NO is autoboxed to Short, which updateMonitoredServers casts back before comparing.
        monitoredServerInitializedVector.add(INIT_NO);

        String value = ServiceLocator.getDatabaseService().getMonitorId(""+campaignId, idString);
        monitorIdVector.add(Integer.parseInt(value));

        // Empty entries so every per-server list has an index i. updateMonitoredServers fills the
        // name and series lists and replaces the collections when it initialises the server.
        cpuNameVector.add(new Vector());
        processNameVector.add(new Vector());
        storageNameVector.add(new Vector());

        cpuLoadTimeSeriesCollectionVector.add(new TimeSeriesCollection());
        cpuLoadTimeSeriesVector.add(new Vector());
        monitoredLineCpuLoadHashtableVector.add(new Hashtable());

        processMemTimeSeriesCollectionVector.add(new TimeSeriesCollection());
        processMemTimeSeriesVector.add(new Vector());
        monitoredLineProcMemHashtableVector.add(new Hashtable());

        storageUsedTimeSeriesCollectionVector.add(new TimeSeriesCollection());
        storageUsedTimeSeriesVector.add(new Vector());
        monitoredLineStorageUsedHashtableVector.add(new Hashtable());
      }
      
      // Trace dump of the per-server lists as built.
      CTraceUtils.trace((short)3, true, loggerPrefix, "----------------------------------------------------------------------------");
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredServerIdVector                 = " + monitoredServerIdVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredServerNameVector               = " + monitoredServerNameVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredServerInitializedVector        = " + monitoredServerInitializedVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitorIdVector                         = " + monitorIdVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredLineCpuLoadHashtableVector     = " + monitoredLineCpuLoadHashtableVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredLineProcMemHashtableVector     = " + monitoredLineProcMemHashtableVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "monitoredLineStorageUsedHashtableVector = " + monitoredLineStorageUsedHashtableVector);
      CTraceUtils.trace((short)3, true, loggerPrefix, "----------------------------------------------------------------------------");
    }
    
    // One placeholder tab per server, in the same order as monitoredServerIdVector.
    monitoredServersTabbedPane = new JTabbedPane();
    monitoredServersTabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    for (int i=0; i<monitoredServerIdVector.size(); i++)
    {
      // The placeholder stays until updateMonitoredServers calls setComponentAt(i, ...) with the
      // real chart tabs, so tab i must still belong to server i at that point.
      JPanel pnl = new JPanel();
      pnl.add((new JLabel("initializing...")));
      pnl.setPreferredSize(SERVER_PLACEHOLDER_SIZE);
          
      JTabbedPane pstab = new JTabbedPane();
      pstab.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      pstab.addTab("initializing...", null, pnl, "");

      monitoredServersTabbedPane.addTab((String)monitoredServerNameVector.get(i), null, pstab, "");
    }

    // Global tables use the campaign's tree statistics, cast to EstimateStats, with the same
    // column layouts as the category tables.
    globalStatisticHeaders = createCategoryColumns(Localization.messages.getTerm("label.Global_statistics"));
    globalStatisticDataRows = buildElapsedRows((EstimateStats)globalStats);
    globalStatisticTable = new ResultTablePanel(null, globalStatisticHeaders, globalStatisticDataRows);
    globalResultHeaders = createResultColumns();
    globalResultDataRows = buildResultRows((EstimateStats)globalStats);
    globalResultTable = new ResultTablePanel(null, globalResultHeaders, globalResultDataRows);
    
    JPanel statistics = new JPanel(new GridLayout(0, 2, 10, 0));
    statistics.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
    statistics.add(globalStatisticTable.getPanel());
    statistics.add(globalResultTable.getPanel());

    // Server tabs fill the centre and the global tables sit beneath them.
    globalSummaryPanel = new JPanel();
    globalSummaryPanel.setLayout(new BorderLayout());
    globalSummaryPanel.add(monitoredServersTabbedPane, BorderLayout.CENTER);
    globalSummaryPanel.add(statistics, BorderLayout.SOUTH);

    // Outside preview mode a 700 ms Swing Timer is created without a listener, then given a
    // StatusPollListener that receives this panel, the thread state and the timer itself.
    if (!preview)
    {
      Timer progressTimer = new Timer(700, null);

      progressTimer.addActionListener(new StatusPollListener(this, threadServers, progressTimer));
      progressTimer.start();
    }

    // Category tabs above, the global summary below, all inside one scroll pane.
    JPanel testcases = new JPanel(new BorderLayout());
    testcases.add(campaignTabbedPane, BorderLayout.CENTER);
    testcases.add(globalSummaryPanel, BorderLayout.SOUTH);

    rootPanel = new JPanel();
    rootPanel.setLayout(new BorderLayout());
    rootPanel.add(new JScrollPane(testcases), BorderLayout.CENTER);

    // The default bounds of 1024 x 960 apply in a read-only session; otherwise the bounds are the
    // screen size less 110 pixels in width and 90 in height.
    int width = 1024;
    int height = 960;

    if (!campaignSessionPanel.isReadOnly())
    {
      Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
      width = ((int)desktopSize.getWidth()) - 110;
      height = ((int)desktopSize.getHeight()) - 90;
    }

    Dimension maximumSize = new Dimension(width, height);
    rootPanel.setMaximumSize(maximumSize);
    // Preferred size is the content's natural size plus 20 x 110, capped at the bounds. For
    // example, content of 900 x 1000 on a 1920 x 1080 screen gives min(920, 1810) x min(1110, 990)
    // = 920 x 990.
    width = Math.min(((int)rootPanel.getPreferredSize().getWidth()) +  20, width);
    height = Math.min(((int)rootPanel.getPreferredSize().getHeight()) + 110, height);
    Dimension preferredSize = new Dimension(width, height);
    rootPanel.setPreferredSize(preferredSize);
  }
  
  /**
   * Incremental refresh. For every category, agent and instance line, it asks the database service
   * for history past that line's cursors, plots new result codes and relative events on the
   * agent's result series, and updates the line's counters. It looks series up by the same index
   * pairs as the constructor, so the data source must still list the same categories and agents in
   * the same order.
   */
  public void updateStatistics()
  {
    categoryPairList = campaign.getNodes();
    nodes = campaign.getSelectedNodes();

    for (int i=0; i<categoryPairList.size(); i++)
    {
      ListSource categoryPair = (ListSource)categoryPairList.get(i);

      SpecNode2 node = (SpecNode2)nodes.get(i);

      // The kind becomes a string because it is both a query argument and part of the cursor key.
      // For kind -1 it is replaced by the node's joined columns, and the label by its joined rows.
      String type = "" + node.getKind();
      String label = node.getLabel();

      if (type.equals("-1"))
      {
        String cols = CConversionUtils.vectorToDelimitedString(node.getColumns());
        String rows = CConversionUtils.vectorToDelimitedString(node.getRows());
        type = cols;
        label = rows;
      }

      Vector ids = categoryPair.getIds();
      Vector labels = categoryPair.getLabels();

      for (int j=0; j<ids.size(); j++)
      {
        RecordSource record = (RecordSource)ids.get(j);
        NamedItem recordLabel = (NamedItem)labels.get(j);
        int agentIndex = recordLabel.getIndex();
        String recordName = recordLabel.getLabel();

        // Offset subtracted from every history key before plotting; at 0 the keys are plotted as
        // given.
        long firstIs0 = 0;

        Vector values = record.getNames();
        Vector counters = record.getValues();

        // Only the counters list is read, by the same index k as the names list.
        for (int k=0; k<values.size(); k++)
        {
          StepLimitListener counts = (StepLimitListener)counters.get(k);
          int li = counts.getLowerBound();
          // Cursor key example: kind 2, agent index 5 and lower bound 0 give "2-5-0". For kind -1
          // the first part is the joined column string.
          String lineValueid = type + "-" + agentIndex + "-" + li;

          // A line seen for the first time starts both cursors at 0, which reaches the service as
          // the string "0".
          if (previousLineValueCounters.get(lineValueid)==null)
          {
            previousLineValueCounters.put(lineValueid, (long)0);
          }

          if (previousLineValues.get(lineValueid)==null)
          {
            previousLineValues.put(lineValueid, (long)0);
          }

          // Result-code history past the delta cursor for this campaign, kind, agent and line.
          ItemBatch ivector = ServiceLocator.getDatabaseService().fetchHistoryDelta("" + campaignId, ""+type, ""+agentIndex, ""+li, ""+previousLineValueCounters.get(lineValueid));

          ArrayList items = ivector.getItems();
          for (HistoryRecord history : (ArrayList<HistoryRecord>) items)
          {
            long key = history.key;
            short value = history.type;
            addResultSample(((TimeSeries)((Vector)resultTimeSeriesVector.get(i)).get(j)), new Millisecond(new Date(key-firstIs0)), value);

            // Codes 0 to 3 each call one setter on the line's StepLimitListener with 1. Any other
            // code is neither counted here nor plotted by addResultSample.
            switch(value)
            {
            case 0:
              counts.setTimeout(1L);
              break;
            case 1:
              counts.setMode(1);
              break;
            case 2:
              counts.setLimit(1);
              break;
            case 3:
              counts.setIndex(1);
              break;
            default:
              break;
            }
          }

          // Second query, with its own cursor, for the events plotted by addRelativeSample.
          ItemBatch ivector2 = ServiceLocator.getDatabaseService().fetchHistory(""+campaignId, ""+type, ""+agentIndex, "" + li, ""+previousLineValues.get(lineValueid));
          
          items = ivector2.getItems();
          for (HistoryRecord history : (ArrayList<HistoryRecord>) items)
          {
            long key = history.key;
            short value = history.type;
            addRelativeSample(((TimeSeries)((Vector)resultTimeSeriesVector.get(i)).get(j)), new Millisecond(new Date(key-firstIs0)), value);
          }

          // Both cursors advance together, each to its own batch's timestamp, and only when the
          // delta batch reports a positive one. Otherwise the next call repeats the same two
          // queries.
          if (ivector.getTimestamp()>0)
          {
            previousLineValueCounters.put(lineValueid, (long)ivector.getTimestamp());
            previousLineValues.put(lineValueid, (long)ivector2.getTimestamp());
          }
        }
      }
    }
  }
  
  /**
   * An INIT_NO server is polled up to six times, sleeping 500 ms after each empty answer, so the
   * calling thread can block about three seconds per such server. The first non-empty batch
   * decides which metric names exist, builds the CPU, process and storage charts, replaces the
   * placeholder tab and is plotted. A server still without data becomes INIT_NEVER. An INIT_YES
   * server gets one fetch per call from its stored cursor.
   */
  public void updateMonitoredServers()
  {
    for (int i=0; i<monitoredServerIdVector.size(); i++)
    {
      int sid = ((Integer)monitoredServerIdVector.get(i)).intValue();

      if (((Short)monitoredServerInitializedVector.get(i)).shortValue() == INIT_NO)
      {
        // A server polled for the first time starts its cursor at 0.
        if (lastIdsHashtable.get(sid)==null)
        {
          lastIdsHashtable.put(sid, (long)0);
        }

        IdentifiedList dbr2 = null;
        // Stops at the first batch with items; after six empty or null answers, dbr2 holds the
        // last one.
        for (int j=0; j<6; j++)
        {
          dbr2 = ServiceLocator.getDatabaseService().fetchServerHistory(""+monitorIdVector.get(i), ""+lastIdsHashtable.get(sid));
          if ((dbr2 == null) || (dbr2.getItems().size()<=0))
          {
            CTraceUtils.trace((short)2, true, loggerPrefix, "no data availabale for monitored server index " + i + ": wait an retry...");
            CUtils.sleep(500);
          }
          else
          {
            break;
          }
        }

        // Only a non-null, non-empty batch initialises the server; anything else sets INIT_NEVER
        // at once.
        if ((dbr2 != null) && (dbr2.getItems().size()>0))
        {
          // initialisation
          monitoredServerInitializedVector.set(i, INIT_YES);
          CTraceUtils.trace((short)3, true, loggerPrefix, "initializing monitored server index " + i);

          // first pass to detect data type
          ArrayList items = dbr2.getItems();
          // First pass: collects the distinct metric names of the three chart categories in
          // first-seen order, which becomes the series order in each chart. A name that first
          // appears in a later batch gets no series, so addSample later receives a null series for
          // it and only prints a message.
          for (RankedEntry item : (ArrayList<RankedEntry>) items)
          {
            String category = item.category;
            String field = item.name;
            
            if (category.equalsIgnoreCase("hrProcessorLoad"))
            {
              if (!((Vector)cpuNameVector.get(i)).contains(field)) ((Vector)cpuNameVector.get(i)).add(field);
            }
            else
            if (category.equalsIgnoreCase("hrSWRunPerfMem"))
            {
              if (!((Vector)processNameVector.get(i)).contains(field)) ((Vector)processNameVector.get(i)).add(field);
            }
            else
            if (category.equalsIgnoreCase("hrStorageUsed"))
            {
              if (!((Vector)storageNameVector.get(i)).contains(field)) ((Vector)storageNameVector.get(i)).add(field);
            }
          }

          CTraceUtils.trace((short)3, true, loggerPrefix, "cpuNameVector     = " + cpuNameVector);
          CTraceUtils.trace((short)3, true, loggerPrefix, "processNameVector = " + processNameVector);

          // Fresh sub-tabs for this server; they replace the placeholder pane as a whole.
          JTabbedPane pstab = new JTabbedPane();
          pstab.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

          // CPU load tab
          cpuLoadTimeSeriesCollectionVector.set(i, new TimeSeriesCollection());
          // Each CPU name gets its own series in a new collection, plus an entry in the
          // name-to-series map that loadServerData uses to route values. Names are distinct, so
          // the series index j matches the name index j.
          for (int j=0; j<((Vector)cpuNameVector.get(i)).size(); j++)
          {
            ((Vector)cpuLoadTimeSeriesVector.get(i)).add(new TimeSeries((Comparable)((Vector)cpuNameVector.get(i)).get(j), Millisecond.class));
            ((TimeSeriesCollection)cpuLoadTimeSeriesCollectionVector.get(i)).addSeries((TimeSeries)((Vector)cpuLoadTimeSeriesVector.get(i)).get(j));
            
            ((Hashtable)monitoredLineCpuLoadHashtableVector.get(i)).put(((Vector)cpuNameVector.get(i)).get(j), ((Vector)cpuLoadTimeSeriesVector.get(i)).get(j));
          }

          // Printed to standard output rather than through the trace facility.
          System.out.println("monitoredLineCpuLoadHashtableVector = " + monitoredLineCpuLoadHashtableVector);

          // CPU chart with an auto-ranged time axis and an auto-ranged value axis.
          XYPlot plot = new XYPlot(((XYDataset)cpuLoadTimeSeriesCollectionVector.get(i)), createTimeAxis(), createAxis("Load (%)"), createLoadRenderer());
          plot.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
          plot.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
          JFreeChart chart = new JFreeChart("", plot);
          chart.setAntiAlias(true);
          ChartPanel crtLoad = new ChartPanel(chart);
          crtLoad.setPreferredSize(SERVER_CHART_SIZE);

          pstab.addTab("CPU", null, crtLoad, "CPU");

          // Memory usage tab
          processMemTimeSeriesCollectionVector.set(i, new TimeSeriesCollection());
          // Process series are built the same way. After this loop a "Total" series is appended at
          // index processNameVector size and mapped under "Total" for sum(hrSWRunPerfMem) rows; a
          // process named "Total" would have its map entry replaced by it.
          for (int j=0; j<((Vector)processNameVector.get(i)).size(); j++)
          {
            ((Vector)processMemTimeSeriesVector.get(i)).add(new TimeSeries((Comparable)((Vector)processNameVector.get(i)).get(j), Millisecond.class));
            ((TimeSeriesCollection)processMemTimeSeriesCollectionVector.get(i)).addSeries((TimeSeries)((Vector)processMemTimeSeriesVector.get(i)).get(j));
            
            ((Hashtable)monitoredLineProcMemHashtableVector.get(i)).put(((Vector)processNameVector.get(i)).get(j), ((Vector)processMemTimeSeriesVector.get(i)).get(j));
          }

          ((Vector)processMemTimeSeriesVector.get(i)).add(new TimeSeries("Total", Millisecond.class));
          ((TimeSeriesCollection)processMemTimeSeriesCollectionVector.get(i)).addSeries((TimeSeries)((Vector)processMemTimeSeriesVector.get(i)).get(((Vector)processNameVector.get(i)).size()));
          ((Hashtable)monitoredLineProcMemHashtableVector.get(i)).put("Total", ((Vector)processMemTimeSeriesVector.get(i)).get(((Vector)processNameVector.get(i)).size()));

          // Process memory chart, built the same way as the CPU chart.
          XYPlot plot2 = new XYPlot(((XYDataset)processMemTimeSeriesCollectionVector.get(i)), createTimeAxis(), createAxis("Working Set (KBytes)"), createLoadRenderer());
          plot2.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
          plot2.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
          JFreeChart chart2 = new JFreeChart("", plot2);
          chart2.setAntiAlias(true);
          ChartPanel crtMemUsage = new ChartPanel(chart2);
          crtMemUsage.setPreferredSize(SERVER_CHART_SIZE);

          pstab.addTab("Processes", null, crtMemUsage, "Processes");
          
          // Disk usage tab
          storageUsedTimeSeriesCollectionVector.set(i, new TimeSeriesCollection());
          // Storage series, built the same way as the CPU series.
          for (int j=0; j<((Vector)storageNameVector.get(i)).size(); j++)
          {
            ((Vector)storageUsedTimeSeriesVector.get(i)).add(new TimeSeries((Comparable)((Vector)storageNameVector.get(i)).get(j), Millisecond.class));
            ((TimeSeriesCollection)storageUsedTimeSeriesCollectionVector.get(i)).addSeries((TimeSeries)((Vector)storageUsedTimeSeriesVector.get(i)).get(j));
            
            ((Hashtable)monitoredLineStorageUsedHashtableVector.get(i)).put(((Vector)storageNameVector.get(i)).get(j), ((Vector)storageUsedTimeSeriesVector.get(i)).get(j));
          }

          // Printed to standard output rather than through the trace facility.
          System.out.println("monitoredLineStorageUsedHashtableVector = " + monitoredLineStorageUsedHashtableVector);

          // Storage chart, built the same way as the other two.
          XYPlot plot3 = new XYPlot(((XYDataset)storageUsedTimeSeriesCollectionVector.get(i)), createTimeAxis(), createAxis("Used (MBytes)"), createLoadRenderer());
          plot3.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
          plot3.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
          JFreeChart chart3 = new JFreeChart("", plot3);
          chart3.setAntiAlias(true);
          ChartPanel crtDiskUsage = new ChartPanel(chart3);
          crtDiskUsage.setPreferredSize(SERVER_CHART_SIZE);

          pstab.addTab("Storage", null, crtDiskUsage, "Storage");
          
          // completion
          monitoredServersTabbedPane.setComponentAt(i, pstab);

          // The batch that initialised the server is also plotted, and its id becomes the server's
          // cursor.
          loadServerData(sid, i, dbr2);
        }
        else
        {
          // No data after all retries; the server will not be queried again.
          CTraceUtils.trace((short)3, true, loggerPrefix, "couldn't initialize monitored server index " + i);
          monitoredServerInitializedVector.set(i, INIT_NEVER);
        }
      }
      else
      if (((Short)monitoredServerInitializedVector.get(i)).shortValue() == INIT_NEVER)
      {
        // Only traced; no query is made.
        CTraceUtils.trace((short)3, true, loggerPrefix, "do not even try to get data from monitored server index " + i);
      }
      else
      if (((Short)monitoredServerInitializedVector.get(i)).shortValue() == INIT_YES)
      {
        CTraceUtils.trace((short)3, true, loggerPrefix, "getting data fro mmonitored server index " + i);
        // One fetch per call with no retry. An empty batch leaves both the charts and the cursor
        // unchanged.
        IdentifiedList dbr2 = ServiceLocator.getDatabaseService().fetchServerHistory(""+monitorIdVector.get(i), ""+lastIdsHashtable.get(sid));
        
        if (dbr2.getItems().size()>0)
        {
          loadServerData(sid, i, dbr2);
        }
      }
    }
  }

  /**
   * Loads the full history once. initialRoots and selectedRoots are nested [category][agent][line]
   * lists of HistoryRecord, the first with result codes and the second with relative events. It
   * plots each record, updates line counters and progress, then rebuilds each agent's percentage
   * curves from all its records after sorting them, and finally refreshes every table. Both lists
   * must match the data source's categories, agents and lines by index.
   */
  public void loadCampaignData(Vector initialRoots, Vector selectedRoots)
  {
    Calendar start = CCalendarUtils.stringToCalendar(ServiceLocator.getDatabaseService().getStartDate(""+campaignId));
    Calendar end = CCalendarUtils.stringToCalendar(ServiceLocator.getDatabaseService().getEndDate(""+campaignId));
    long firstTimeMillis = (start != null) ? start.getTimeInMillis() : CCalendarUtils.getCurrentTimeMillis();
    // A missing start or end date falls back to the current time. Adding 999 moves the end to the
    // last millisecond of its second, so an end at 5000 ms closes the curves at 5999 ms.
    long lastTimeMillis = (end != null) ? end.getTimeInMillis()+999 : CCalendarUtils.getCurrentTimeMillis()+999;

    // The start time is stored on the global statistics, and below on each category node, agent
    // label and line.
    globalStats.setTotalTime(firstTimeMillis);

    categoryPairList = campaign.getNodes();
    nodes = campaign.getSelectedNodes();

    for (int i=0; i<categoryPairList.size(); i++)
    {
      ListSource categoryPair = (ListSource)categoryPairList.get(i);
      SpecNode2 node = (SpecNode2)nodes.get(i);

      Vector categoryRootPairs = (Vector)initialRoots.get(i);
      Vector categoryRootFinals = (Vector)selectedRoots.get(i);
      
      node.setTimestamp(firstTimeMillis);

      String category = node.getLabel();
      
      CTraceUtils.trace((short)3, true, loggerPrefix, " ---> load category: " + category);

      int faultStepIndex = 0;
      int nb = 0;

      // A positive kind counts that kind's testcases; zero or a negative kind counts all testcases
      // of the campaign. The count must parse as an int and becomes every line's progress wait
      // time.
      if (node.getKind() > 0)
      {
        String cnt = ServiceLocator.getDatabaseService().countTestcases(""+campaignId, ""+node.getKind());
        nb = Integer.parseInt(cnt);
        CTraceUtils.trace((short)3, true, loggerPrefix, "      nb Testcases in category " + category + " = " + nb);
      }
      else
      {
        String cnt = ServiceLocator.getDatabaseService().countAllTestcases(""+campaignId);
        nb = Integer.parseInt(cnt);
        CTraceUtils.trace((short)3, true, loggerPrefix, "      nb Testcases in category [all categories] = " + nb);
      }

      Vector ids = categoryPair.getIds();
      Vector labels = categoryPair.getLabels();

      for (int j=0; j<ids.size(); j++)
      {
        RecordSource record = (RecordSource)ids.get(j);
        NamedItem recordLabel = (NamedItem)labels.get(j);

        Vector rootPairs = (Vector)categoryRootPairs.get(j);
        Vector rootFinals = (Vector)categoryRootFinals.get(j);

        recordLabel.setTimestamp(firstTimeMillis);

        // Collects every result record of this agent across all its lines, so the percentage
        // curves cover the agent as a whole.
        ArrayList dateVector = new ArrayList();
        String agentName = recordLabel.getLabel();
        
        CTraceUtils.trace((short)3, true, loggerPrefix, " ---> load agent: " + agentName);

        Vector rootNames = record.getNames();
        Vector rootValues = record.getValues();

        for (int k=0; k<rootNames.size(); k++)
        {
          StepLimitListener stepCount = (StepLimitListener)rootValues.get(k);
          stepCount.setTimestamp(firstTimeMillis);

          HistoryRecord last = null;

          ArrayList rootPair = (ArrayList)rootPairs.get(k);

          for (HistoryRecord history : (ArrayList<HistoryRecord>) rootPair)
          {
            dateVector.add(history);

            long key = history.key;
            short value = history.type;

            // Keys are plotted as given, with no offset.
            addResultSample(((TimeSeries)((Vector)resultTimeSeriesVector.get(i)).get(j)), new Millisecond(new Date(key)), value);

            switch(value)
            {
              case 0:
                stepCount.setTimeout(1L);
                break;
              case 1:
                stepCount.setMode(1);
                break;
              case 2:
                stepCount.setLimit(1);
                break;
              case 3:
                stepCount.setIndex(1);
                break;
              default:
                break;
            }
          }

          // Relative events for the same line, from the selectedRoots list at the same index k.
          for (HistoryRecord history : (ArrayList<HistoryRecord>) rootFinals.get(k))
          {
            long key = history.key;
            short value = history.type;

            addRelativeSample(((TimeSeries)((Vector)resultTimeSeriesVector.get(i)).get(j)), new Millisecond(new Date(key)), value);
          }

          // Sum of the line's four result counts after the records above have been applied.
          long total_counter = stepCount.getNotExecutedCount().getResultNumber() +
                               stepCount.getSuccessCount().getResultNumber() +
                               stepCount.getFailureCount().getResultNumber() +
                               stepCount.getRelativeCount().getResultNumber();

          // Progress fields hold these values: run time and start time 0, wait time the testcase
          // count nb, total time the sum above. For example, three successes and one failure give
          // a total of 4 alongside an nb of 10.
          stepCount.getProgress().setRunTime(0);
          stepCount.getProgress().setWaitTime(nb);
          stepCount.getProgress().setTotalTime(total_counter);
          stepCount.getProgress().setStartTime(0);

          // The list's last record sets the line's last result time and its offset from the start;
          // an empty list leaves both untouched.
          int buffersize = rootPair.size();
          if (buffersize>0)
          {
            HistoryRecord lastItem = ((HistoryRecord)rootPair.get(buffersize-1));
            long key = lastItem.key;
            
            stepCount.setLastResultTime(key);
            stepCount.setLastResultOffset(key-firstTimeMillis);
          }
        }

        // Sorted with HistoryRecord's natural ordering before the curves are rebuilt.
        Collections.sort(dateVector);
        
        int count = 0;
        int p_s = 0;
        int p_f = 0;
        int p_n = 0;
        int p_r = 0;

        ((TimeSeries)((Vector)notExecutedTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(firstTimeMillis)), 0.0);
        ((TimeSeries)((Vector)successTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(firstTimeMillis)), 0.0);
        ((TimeSeries)((Vector)failureTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(firstTimeMillis)), 0.0);
        ((TimeSeries)((Vector)relativeTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(firstTimeMillis)), 0.0);

        // Curves start at 0 at campaign start. Each record raises count and its code's counter,
        // and all four curves get 100 times counter / count at that record's time; codes 1, 1, 2
        // give success 100, 100, 66.67 and failure 0, 0, 33.33. Other codes still raise count. A
        // final point at the end time uses max(count, 1), so an agent with no records ends at 0
        // instead of NaN.
        for (HistoryRecord history : (ArrayList<HistoryRecord>) dateVector)
        {
          long key = history.key;
          short value = history.type;

          count++;
          switch (value)
          {
            case 0:
              p_n++;
              break;
            case 1:
              p_s++;
              break;
            case 2:
              p_f++;
              break;
            case 3:
              p_r++;
              break;
            default:
              break;
          }

          ((TimeSeries)((Vector)notExecutedTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(key)), ((double)(100*p_n))/count);
          ((TimeSeries)((Vector)successTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(key)), ((double)(100*p_s))/count);
          ((TimeSeries)((Vector)failureTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(key)), ((double)(100*p_f))/count);
          ((TimeSeries)((Vector)relativeTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(key)), ((double)(100*p_r))/count);
        }

        ((TimeSeries)((Vector)notExecutedTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(lastTimeMillis)), ((double)(100*p_n))/Math.max(count, 1));
        ((TimeSeries)((Vector)successTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(lastTimeMillis)), ((double)(100*p_s))/Math.max(count, 1));
        ((TimeSeries)((Vector)failureTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(lastTimeMillis)), ((double)(100*p_f))/Math.max(count, 1));
        ((TimeSeries)((Vector)relativeTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(lastTimeMillis)), ((double)(100*p_r))/Math.max(count, 1));
      }
    }

    // Tables are refreshed once, after every category has been loaded.
    refreshTables();
  }
  
  /**
   * Only delegates to updateMonitoredServers.
   */
  public void refresh3()
  {
    updateMonitoredServers();
  }
  
  /**
   * Adds one point at moment0 to each agent's four percentage curves: getFailPercent,
   * getCoveragePercent, getPassPercent and getSkipPercent of the agent's label, in that order,
   * each multiplied by 100. It uses categoryPairList as last read, which must still match the
   * series lists by index.
   */
  public void addPercentSamples(long moment0)
  {
    Object obj = null;

    for (int i=0; i<categoryPairList.size(); i++)
    {
      ListSource categoryPair = (ListSource)categoryPairList.get(i);

      Vector ids = categoryPair.getIds();
      Vector labels = categoryPair.getLabels();

      for (int j=0; j<ids.size(); j++)
      {
        RecordSource record = (RecordSource)ids.get(j);
        NamedItem node = (NamedItem)labels.get(j);

        ((TimeSeries)((Vector)notExecutedTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(moment0)), ((double)100.0) * node.getFailPercent().getPercentageNumber());
        ((TimeSeries)((Vector)successTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(moment0)), ((double)100.0) * node.getCoveragePercent().getPercentageNumber());
        ((TimeSeries)((Vector)failureTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(moment0)), ((double)100.0) * node.getPassPercent().getPercentageNumber());
        ((TimeSeries)((Vector)relativeTimeSeriesVector.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(moment0)), ((double)100.0) * node.getSkipPercent().getPercentageNumber());
      }
    }
  }

  /**
   * Fires data-changed on every table from the existing row arrays; no rows are rebuilt, so only
   * values held by the objects already in those arrays can show up. It needs the same category and
   * agent counts as at construction.
   */
  public void refreshTables()
  {
    globalStatisticTable.getData().fireTableDataChanged();
    globalResultTable.getData().fireTableDataChanged();
    
    ListSource categoryPair;

    for (int i=0; i<categoryPairList.size(); i++)
    {
      categoryPair = (ListSource)categoryPairList.get(i);
      
      ((ResultTablePanel)categoryStatisticTableVector.get(i)).getData().fireTableDataChanged();
      ((ResultTablePanel)categoryResultTableVector.get(i)).getData().fireTableDataChanged();

      Vector ids = categoryPair.getIds();

      for (int j=0; j<ids.size(); j++)
      {
        ((ResultTablePanel)((Vector)agentResultTableArrayVector.get(i)).get(j)).getData().fireTableDataChanged();
        
        ((ResultTablePanel)((Vector)agentStatisticTableVector.get(i)).get(j)).getData().fireTableDataChanged();
        ((ResultTablePanel)((Vector)agentResultTableVector.get(i)).get(j)).getData().fireTableDataChanged();
      }
    }
  }

  // adds a point; on a time clash, retries on the following milliseconds before overwriting
  private static void addSample(TimeSeries ts, Millisecond instant, int level)
  {
    int i = 0;

    try
    {
      // If the series already has a point at this millisecond, add throws SeriesException.
      ts.add(instant, level);
    }
    catch (SeriesException e2)
    {
      // Tries up to eight following milliseconds. With points already at t, t+1 and t+2, the new
      // point lands at t+3.
      for (i=0; i<8; i++)
      {
        instant = (Millisecond)instant.next();
        try
        {
          ts.add(instant, level);
          return;
        }
        catch (Throwable e3)
        {
        }
      }

      // All eight later slots were taken, so the value overwrites the point at t+8.
      ts.addOrUpdate(instant, level);
    }
    catch (java.lang.NullPointerException e3)
    {
      // A null series, such as a metric name with no map entry, is reported on standard output and
      // the value is dropped.
      System.out.println("null timeSeries !!!");
    }
  }

  /**
   * Maps codes 1, 2 and 6 to plot levels 4, 5 and 6, above the four result levels and inside the
   * shaded 4 to 6 band from addResultMarkers; any other code is dropped.
   */
  private static void addRelativeSample(TimeSeries ts, Millisecond moment, int value)
  {
    switch(value)
    {
      case 1:
        addSample(ts, moment, 4);
        break;
      case 2:
        addSample(ts, moment,  5);
        break;
      case 6:
        addSample(ts, moment,  6);
        break;
      default:
        break;
    }
  }

  // result codes: 0 not executed, 1 success, 2 failure, 3 relative
  private static void addResultSample(TimeSeries ts, Millisecond moment, int value)
  {
    // Levels equal the codes; any value outside 0 to 3 is not plotted.
    switch(value)
    {
      case 0:
        addSample(ts, moment, 0);
        break;
      case 1:
        addSample(ts, moment, 1);
        break;
      case 2:
        addSample(ts, moment, 2);
        break;
      case 3:
        addSample(ts, moment, 3);
        break;
      default:
        break;
    }
  }

  /**
   * Routes each item to the series named by its metric name in server i's maps;
   * sum(hrSWRunPerfMem) items go to the "Total" series and other categories are ignored. The
   * server's cursor then advances to the batch id, but only when that id is positive.
   */
  private void loadServerData(int idserver, int i, IdentifiedList dbr2)
  {
    ArrayList items = dbr2.getItems();
    for (RankedEntry item : (ArrayList<RankedEntry>) items)
    {
      long atime = item.timestamp;
      String category = item.category;
      String field = item.name;

      // The item's count is plotted as the value at its timestamp.
      int value = item.count;

      if (category.equalsIgnoreCase("hrProcessorLoad"))
      {
        addSample(((TimeSeries)((Hashtable)monitoredLineCpuLoadHashtableVector.get(i)).get(field)), new Millisecond(new Date(atime)), value);
      }
      else
      if (category.equalsIgnoreCase("hrSWRunPerfMem"))
      {
        addSample(((TimeSeries)((Hashtable)monitoredLineProcMemHashtableVector.get(i)).get(field)), new Millisecond(new Date(atime)), value);
      }
      else
      if (category.equalsIgnoreCase("sum(hrSWRunPerfMem)"))
      {
        addSample(((TimeSeries)((Hashtable)monitoredLineProcMemHashtableVector.get(i)).get("Total")), new Millisecond(new Date(atime)), value);
      }
      else
      if (category.equalsIgnoreCase("hrStorageUsed"))
      {
        addSample(((TimeSeries)((Hashtable)monitoredLineStorageUsedHashtableVector.get(i)).get(field)), new Millisecond(new Date(atime)), value);
      }
    }

    if ((dbr2.getId()>0))
    {
      lastIdsHashtable.put(idserver, dbr2.getId());
    }
  }
    
  /**
   * Draws a shaded band from 4 to 6 in the selection colour at alpha 70 of 255, plus one labelled
   * line at each level from 0 to 6: N, S, F, R for result codes and S, F, U for the relative
   * levels. All are drawn behind the data.
   */
  private void addResultMarkers(XYPlot plot)
  {
    IntervalMarker im = new IntervalMarker(4.0, 6.0);
    int r = COLOR_TABLE_SELECTED_BG.getRed();
    int g = COLOR_TABLE_SELECTED_BG.getGreen();
    int b = COLOR_TABLE_SELECTED_BG.getBlue();
    im.setPaint(new Color(r, g, b, 70));

    Marker mkr00 = new ValueMarker(new Double("0"));
    mkr00.setPaint(COLOR_TABLE_GRID_FG);
    mkr00.setLabel(" N");
    mkr00.setLabelPaint(COLOR_HEADER_FG);
    mkr00.setLabelAnchor(RectangleAnchor.LEFT);
    mkr00.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr0 = new ValueMarker(new Double("1"));
    mkr0.setPaint(COLOR_TABLE_GRID_FG);
    mkr0.setLabel(" S");
    mkr0.setLabelPaint(COLOR_HEADER_FG);
    mkr0.setLabelAnchor(RectangleAnchor.LEFT);
    mkr0.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr = new ValueMarker(new Double("2"));
    mkr.setPaint(COLOR_TABLE_GRID_FG);
    mkr.setLabel(" F");
    mkr.setLabelPaint(COLOR_HEADER_FG);
    mkr.setLabelAnchor(RectangleAnchor.LEFT);
    mkr.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr1 = new ValueMarker(new Double("3"));
    mkr1.setPaint(COLOR_TABLE_GRID_FG);
    mkr1.setLabel(" R");
    mkr1.setLabelPaint(COLOR_HEADER_FG);
    mkr1.setLabelAnchor(RectangleAnchor.LEFT);
    mkr1.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr2 = new ValueMarker(new Double("4"));
    mkr2.setPaint(COLOR_TABLE_GRID_FG);
    mkr2.setLabel(" S");
    mkr2.setLabelPaint(COLOR_HEADER_FG);
    mkr2.setLabelAnchor(RectangleAnchor.LEFT);
    mkr2.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr3 = new ValueMarker(new Double("5"));
    mkr3.setPaint(COLOR_TABLE_GRID_FG);
    mkr3.setLabel(" F");
    mkr3.setLabelPaint(COLOR_HEADER_FG);
    mkr3.setLabelAnchor(RectangleAnchor.LEFT);
    mkr3.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);

    Marker mkr4 = new ValueMarker(new Double("6"));
    mkr4.setPaint(COLOR_TABLE_GRID_FG);
    mkr4.setLabel(" U");
    mkr4.setLabelPaint(COLOR_HEADER_FG);
    mkr4.setLabelAnchor(RectangleAnchor.LEFT);
    mkr4.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
    
    plot.addRangeMarker(im, Layer.BACKGROUND);
    plot.addRangeMarker(mkr00, Layer.BACKGROUND);
    plot.addRangeMarker(mkr0, Layer.BACKGROUND);
    plot.addRangeMarker(mkr, Layer.BACKGROUND);
    plot.addRangeMarker(mkr1, Layer.BACKGROUND);
    plot.addRangeMarker(mkr2, Layer.BACKGROUND);
    plot.addRangeMarker(mkr3, Layer.BACKGROUND);
    plot.addRangeMarker(mkr4, Layer.BACKGROUND);
  }
  
  /**
   * The range -0.3 to 6.8 leaves a margin around levels 0 to 6. Ticks fall every 1 with labels
   * hidden; the markers from addResultMarkers name the levels instead.
   */
  private NumberAxis createCountAxis(String title)
  {
    NumberAxis axis = new NumberAxis(title);
    axis.setLowerBound(-0.3);
    axis.setUpperBound(6.8);
    NumberFormat ft = new DecimalFormat("0");
    axis.setTickUnit(new NumberTickUnit(1.0, ft));
    axis.setVisible(true);
    axis.setTickLabelsVisible(false);

    return axis;
  }
  
  /**
   * Fixed 0 to 100 range with a tick every 10 for the percentage curves.
   */
  private NumberAxis createPercentAxis(String title)
  {
    NumberAxis axis = new NumberAxis(title);
    axis.setLowerBound(0.0);
    axis.setUpperBound(100.0);
    NumberFormat ft = new DecimalFormat("0");
    axis.setTickUnit(new NumberTickUnit(10.0, ft));
    axis.setVisible(true);

    return axis;
  }
  
  /**
   * Auto-ranged value axis for the server charts.
   */
  private NumberAxis createAxis(String title)
  {
    NumberAxis axis = new NumberAxis(title);
    axis.setVisible(true);

    return axis;
  }

  /**
   * Auto-ranged date axis used by each server chart.
   */
  private ValueAxis createTimeAxis()
  {
    ValueAxis axis = new DateAxis("Time");
    axis.setAutoRange(true);

    return axis;
  }

  /**
   * Result renderer, given this panel and the dataset, draws images without connecting lines.
   */
  private ResultItemRenderer2 createResultRenderer(TimeSeriesCollection dataset)
  {
      ResultItemRenderer2 renderer = new ResultItemRenderer2 (this, dataset);
      renderer.setPlotImages(true);
      renderer.setPlotLines(false);

      return renderer;
  }
    
  /**
   * Percentage renderer draws images joined by lines.
   */
  private ResultItemRenderer createPercentRenderer()
  {
      ResultItemRenderer renderer = new ResultItemRenderer(this);
      renderer.setPlotImages(true);
      renderer.setPlotLines(true);

      return renderer;
  }
  
  /**
   * Server chart renderer draws images joined by lines.
   */
  private ChartItemRenderer createLoadRenderer()
  {
      ChartItemRenderer renderer = new ChartItemRenderer(this);
      renderer.setPlotImages(true);
      renderer.setPlotLines(true);

      return renderer;
  }
  
  @Override
  public void onShow()
  {
    DialogUtils.refreshView(campaignSessionPanel);
    campaignSessionPanel.getActionButtons().getProgressButton().setSelected(false);
  }

  /**
   * Eight columns whose order must match the indexes written by buildInstanceRows.
   */
  private ColumnDefinition[] createInstanceColumns()
  {
    ColumnDefinition[] headers = new ColumnDefinition[8];
    headers[0] = new ColumnDefinition(Localization.messages.getTerm("element.Instance"), 12, 12, 500, false);
    headers[1] = new ColumnDefinition(Localization.messages.getTerm("label.Progress"), 250, 50, 600, false);
    headers[2] = new ColumnDefinition(Localization.messages.getTerm("label.Elapsed_time"), 80, 12, 90, false);
    headers[3] = new ColumnDefinition(Localization.messages.getTerm("label.Remaining_time"), 80, 12, 90, false);
    headers[4] = new ColumnDefinition(Localization.messages.getTerm("label.result.S"), 40, 12, 70, false);
    headers[5] = new ColumnDefinition(Localization.messages.getTerm("label.result.F"), 40, 12, 70, false);
    headers[6] = new ColumnDefinition(Localization.messages.getTerm("label.result.N"), 40, 12, 70, false);
    headers[7] = new ColumnDefinition(Localization.messages.getTerm("label.result.R"), 40, 12, 70, false);

    return headers;
  }

  /**
   * One row per instance line. The label is the line's lower bound plus 1, so bound 0 shows " #1";
   * the other cells hold the objects returned by the line's getters.
   */
  private Object[][] buildInstanceRows(RecordSource record)
  {
    Vector values = record.getValues();
    Object[][] dataRows = new Object[values.size()][8];

    for (int i=0; i<values.size(); i++)
    {
      StepLimitListener job = (StepLimitListener)values.get(i);

      dataRows[i][0] = " #" + (job.getLowerBound() + 1);
      dataRows[i][1] = job.getProgress();
      dataRows[i][2] = job.getElapsedTime();
      dataRows[i][3] = job.getRemainingTime();
      dataRows[i][4] = job.getSuccessCount();
      dataRows[i][5] = job.getFailureCount();
      dataRows[i][6] = job.getNotExecutedCount();
      dataRows[i][7] = job.getRelativeCount();
    }

    return dataRows;
  }

  /**
   * Two columns, a caller-chosen title and values, used for global, category and agent statistics.
   */
  private ColumnDefinition[] createCategoryColumns(String title)
  {
    ColumnDefinition[] headers = new ColumnDefinition[2];
    headers[0] = new ColumnDefinition(title, 200, 20, 0, false);
    headers[1] = new ColumnDefinition(Localization.messages.getTerm("label.Values"), 100, 20, 0, false);

    return headers;
  }

  /**
   * Elapsed time reads getStartTime and cumulated time reads getWaitTime of the stats object; the
   * values are read once, when the rows are built.
   */
  private Object[][] buildElapsedRows(EstimateStats row)
  {
    Object[][] dataRows = new Object[2][2];

    dataRows[0][0] = Localization.messages.getTerm("label.Elapsed_time");
    dataRows[0][1] = row.getStartTime();
    dataRows[1][0] = Localization.messages.getTerm("label.Cumulated_time");
    dataRows[1][1] = row.getWaitTime();

    return dataRows;
  }

  /**
   * Three columns: result label, value and percentage.
   */
  private ColumnDefinition[] createResultColumns()
  {
    ColumnDefinition[] headers = new ColumnDefinition[3];
    headers[0] = new ColumnDefinition(Localization.messages.getTerm("label.Results"), 200, 20, 0, false);
    headers[1] = new ColumnDefinition(Localization.messages.getTerm("label.Values"), 70, 20, 0, false);
    headers[2] = new ColumnDefinition(Localization.messages.getTerm("label.Percentages"), 100, 20, 0, false);

    return headers;
  }

  /**
   * Four rows of label, value object and percentage object, in the order success, failure, not
   * executed, relative, each pairing its label with the getters shown.
   */
  private Object[][] buildResultRows(EstimateStats row)
  {
    Object[][] dataRows = new Object[4][3];

    dataRows[0][0] = Localization.messages.getTerm("label.Success");
    dataRows[0][1] = row.getTotalCount();
    dataRows[0][2] = row.getCoveragePercent();
    dataRows[1][0] = Localization.messages.getTerm("label.Failure");
    dataRows[1][1] = row.getPassedCount();
    dataRows[1][2] = row.getPassPercent();
    dataRows[2][0] = Localization.messages.getTerm("label.Not_executed");
    dataRows[2][1] = row.getFailedCount();
    dataRows[2][2] = row.getFailPercent();
    dataRows[3][0] = Localization.messages.getTerm("label.Relative");
    dataRows[3][1] = row.getSkippedCount();
    dataRows[3][2] = row.getSkipPercent();

    return dataRows;
  }
  
  /**
   * Returns the live table itself, so later puts by the constructor are visible through it.
   */
  public Hashtable getCharts()
  {
    return allCharts;
  }
  
  /**
   * The data source this panel was built from.
   */
  public CampaignDataSource getCampaign() { return campaign; }

  /**
   * Per-agent percentage series, indexed [category i][agent j] like the other series Vectors.
   * Entry j of percentTimeSeriesCollectionVector holds the four series with the same indexes.
   */
  protected Vector notExecutedTimeSeriesVector;
  protected Vector successTimeSeriesVector;
  protected Vector failureTimeSeriesVector;
  protected Vector relativeTimeSeriesVector;
  protected Vector percentTimeSeriesCollectionVector;
}
