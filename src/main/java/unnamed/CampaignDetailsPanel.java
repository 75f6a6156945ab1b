/*
 * Shows live progress of one campaign as a scrollable Swing panel: one tab per category, and
 * inside it one tab per agent holding a combined chart (result codes as points over time above,
 * running percentages below) with instance, timing and result tables; under these sit one tab per
 * monitored server with CPU, process and storage charts, plus the global tables. The constructor
 * builds every chart, series and table into parallel Vectors indexed [category][agent], in the
 * same order as the controller's getNodes and getSelectedNodes. loadTimeSeries fills history from
 * nested lists, refreshData then appends new results through per-instance timestamp cursors, and
 * initializeServers (also reached through refreshServers) moves each server from a placeholder tab
 * to live charts. All later methods assume the category and agent counts have not changed since
 * construction.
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

public class CampaignDetailsPanel extends BaseNodePanel implements IConstantsResults, IConstantsStyle {
	
	/**
	 * Preferred size of each agent's combined chart.
	 */
	private static final Dimension		chartDimension				= new Dimension(650, 230);
	
	/**
	 * Preferred size of the placeholder panel shown in a server tab until initializeServers
	 * replaces it.
	 */
	private static final Dimension		initPanelDimension			= new Dimension(1, 167);
	
	/**
	 * Preferred size of each CPU, process and storage chart built in initializeServers.
	 */
	private static final Dimension		serverChartDimension		= new Dimension(1, 135);
	
	private final SessionDetailsPanel		campaignManagerAppDlg;
	
	/**
	 * Taken from the controller's getNodeCount and passed as a string to every DAO query.
	 */
	private final int					campaignId;
	
	private final NodeViewController	campaignsDetailsBase;
	
	private final CoverageSummary		globalStatistics;
	
	private final JTabbedPane			categoryTabs;
	
	private final JPanel				bottomPanel;
	
	/**
	 * Legacy-result cursor per instance, keyed "category-agent-instance" (for example "3-7-0"),
	 * holding the last timestamp already fetched; refreshData reads and advances it.
	 */
	private final HashMap				lastCumulativeTimes;
	
	/**
	 * Result cursor per instance, using the same keys as lastCumulativeTimes but advanced from the
	 * regular result list.
	 */
	private final HashMap				lastResultTimes;
	
	/**
	 * Per category, a Vector of one TimeSeriesCollection per agent, each wrapping that agent's
	 * series in timeSeries.
	 */
	protected Vector					timeSeriesCollections;
	
	/**
	 * Per category, a Vector of one TimeSeries per agent; values 0 to 3 are result codes and 4 to
	 * 6 are the shifted legacy codes from addLegacySample.
	 */
	protected Vector					timeSeries;
	
	/**
	 * Per category, one collection per agent holding the four percentage series in the order not
	 * executed, success, failure, relative.
	 */
	protected Vector					percentCollections;
	
	protected Vector					notExecutedSeries;
	
	protected Vector					successSeries;
	
	protected Vector					failureSeries;
	
	protected Vector					relativeSeries;
	
	/**
	 * Per category, one CombinedDomainXYPlot per agent, stacking the result plot over the
	 * percentage plot on one shared time axis.
	 */
	protected Vector					combinedPlots;
	
	/**
	 * Per category, one instance table per agent whose rows come from buildAgentRows.
	 */
	protected Vector					agentTables;
	
	protected Vector					agentColumnHeaders;
	
	protected Vector					agentValueRows;
	
	protected Vector					agentStatsTables;
	
	protected Vector					agentResultHeaders;
	
	protected Vector					agentResultRows;
	
	protected Vector					agentResultTables;
	
	protected Vector					categoryColumnHeaders;
	
	protected Vector					categoryValueRows;
	
	protected Vector					categoryTables;
	
	protected Vector					categoryResultHeaders;
	
	protected Vector					categoryResultRows;
	
	protected Vector					categoryResultTables;
	
	protected ColumnDef[]				globalColumnHeaders;
	
	protected Object[][]				globalValueRows;
	
	protected ItemTablePanel				globalTable;
	
	protected ColumnDef[]				globalResultHeaders;
	
	protected Object[][]				globalResultRows;
	
	protected ItemTablePanel				globalResultTable;
	
	protected JTabbedPane				serverTabs;
	
	/**
	 * Monitor-data cursor per server, keyed by the server id (autoboxed Integer) and holding the
	 * last timestamp fetched.
	 */
	private final HashMap				lastServerTimes;
	
	protected Vector					serverIds;
	
	protected Vector					serverNames;
	
	/**
	 * Per server state code: 1 after construction, 2 once initializeServers built its charts, 3
	 * once it gave up; only state 1 is ever retried.
	 */
	protected Vector					serverStates;
	
	protected Vector					monitorIds;
	
	/**
	 * Per server, the distinct record keys of class hrProcessorLoad seen in the first batch; each
	 * gets its own CPU series.
	 */
	protected Vector					cpuNames;
	
	protected Vector					processNames;
	
	protected Vector					storageNames;
	
	protected Vector					cpuCollections;
	
	protected Vector					cpuSeriesList;
	
	protected Vector					processCollections;
	
	protected Vector					processSeriesList;
	
	protected Vector					storageCollections;
	
	protected Vector					storageSeriesList;
	
	/**
	 * Per server, a Hashtable mapping each CPU name to its TimeSeries, used by applyServerData to
	 * route records.
	 */
	protected Vector					cpuLoadByName;
	
	/**
	 * Per server, a Hashtable mapping each process name, plus the key "Total", to its TimeSeries.
	 */
	protected Vector					processMemByName;
	
	protected Vector					storageUsedByName;
	
	protected Vector					serverAuxList;
	
	/**
	 * Reloaded from the controller by refreshData and loadTimeSeries; updatePercentageSeries and
	 * refreshTables iterate it, so it must keep the category count used at construction.
	 */
	Vector								categories;
	
	Vector								categoryInfos;
	
	/**
	 * Maps "categoryId_agentId" (for example "3_7") to that agent's JFreeChart; exposed through
	 * getCharts.
	 */
	protected Hashtable					chartsByKey;
	
	/**
	 * Builds all series, charts and tables in one pass, reads the monitored server list, adds
	 * placeholder server tabs, starts the poll timer when isRunning is false, and sizes the panel
	 * to the screen.
	 */
	public CampaignDetailsPanel(NodeViewController campaignsDetails, SessionDetailsPanel campaignManagerAppDlg, boolean isRunning) {
		
		CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "starting global test campaign...");
		
		this.campaignsDetailsBase = campaignsDetails;
		this.globalStatistics = campaignsDetails.getTree();
		this.campaignManagerAppDlg = campaignManagerAppDlg;
		// Every DAO call in this class sends this value as the campaign id.
		this.campaignId = campaignsDetails.getNodeCount();
		
		lastCumulativeTimes = new HashMap();
		lastResultTimes = new HashMap();
		
		// Initialize time series and data tables
		
		timeSeries = new Vector();
		timeSeriesCollections = new Vector();
		notExecutedSeries = new Vector();
		successSeries = new Vector();
		failureSeries = new Vector();
		relativeSeries = new Vector();
		percentCollections = new Vector();
		combinedPlots = new Vector();
		agentTables = new Vector();
		agentColumnHeaders = new Vector();
		agentValueRows = new Vector();
		agentStatsTables = new Vector();
		agentResultHeaders = new Vector();
		agentResultRows = new Vector();
		agentResultTables = new Vector();
		categoryColumnHeaders = new Vector();
		categoryValueRows = new Vector();
		categoryTables = new Vector();
		categoryResultHeaders = new Vector();
		categoryResultRows = new Vector();
		categoryResultTables = new Vector();
		
		// Initialize monitored servers data
		
		serverIds = new Vector();
		serverNames = new Vector();
		serverStates = new Vector();
		monitorIds = new Vector();
		cpuNames = new Vector();
		processNames = new Vector();
		storageNames = new Vector();
		cpuCollections = new Vector();
		cpuSeriesList = new Vector();
		processCollections = new Vector();
		processSeriesList = new Vector();
		storageCollections = new Vector();
		storageSeriesList = new Vector();
		cpuLoadByName = new Vector();
		processMemByName = new Vector();
		storageUsedByName = new Vector();
		serverAuxList = new Vector();
		
		chartsByKey = new Hashtable();
		
		// Handed to the timer listener below; the constructor itself does not read it.
		CThreadState threadState = campaignsDetails.getThreadState();
		
		// Build the GUI
		categoryTabs = new JTabbedPane();
		categoryTabs.setBackground(COLOR_PROGRESSDETAILS_AGENT);
		categoryTabs.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		XYPlot xyPlotAgent;
		
		categories = campaignsDetails.getNodes();
		categoryInfos = campaignsDetails.getSelectedNodes();
		
		// Each pass pushes one inner Vector onto every per-category list, so index i is valid in
		// all of them before the agent loop fills index j.
		for (int i = 0; i < categories.size(); i++) {
			
			VectorProvider canvas1 = (VectorProvider) categories.get(i);
			ReportSource info1 = (ReportSource) categoryInfos.get(i);
			int nodeId1 = info1.getCount();
			// A count of -1 marks a category without its own id; its tab title then becomes the
			// delimited text of its rows instead of its title.
			String category = info1.getTitle();
			
			if (nodeId1 == -1)
				category = CConversionUtils.vectorToDelimitedString(info1.getRows());
			
			timeSeries.add(new Vector());
			timeSeriesCollections.add(new Vector());
			notExecutedSeries.add(new Vector());
			successSeries.add(new Vector());
			failureSeries.add(new Vector());
			relativeSeries.add(new Vector());
			percentCollections.add(new Vector());
			combinedPlots.add(new Vector());
			agentTables.add(new Vector());
			agentColumnHeaders.add(new Vector());
			agentValueRows.add(new Vector());
			agentStatsTables.add(new Vector());
			agentResultHeaders.add(new Vector());
			agentResultRows.add(new Vector());
			agentResultTables.add(new Vector());
			categoryColumnHeaders.add(createStatisticsColumns(AppContext.translator.getTerm("label.Category_statistics")));
			categoryValueRows.add(buildTimingRows((ProgressStatistics) info1));
			// Each row array is built once here and never rebuilt; refreshTables only fires change
			// events, so updates show only through the objects placed in the cells.
			categoryTables.add(new ItemTablePanel(null, (ColumnDef[]) categoryColumnHeaders.get(i), (Object[][]) categoryValueRows.get(i)));
			((ItemTablePanel) categoryTables.get(i)).getPanel().setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
			categoryResultHeaders.add(createResultColumns());
			categoryResultRows.add(buildResultRows((ProgressStatistics) info1));
			categoryResultTables.add(new ItemTablePanel(null, (ColumnDef[]) categoryResultHeaders.get(i),
					(Object[][]) categoryResultRows.get(i)));
			((ItemTablePanel) categoryResultTables.get(i)).getPanel().setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
			
			JTabbedPane JTabbedPaneLevel2 = new JTabbedPane();
			JTabbedPaneLevel2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			
			Vector canvasVector2 = canvas1.getIds();
			Vector nameVector2 = canvas1.getNames();
			
			for (int j = 0; j < canvasVector2.size(); j++) {
				
				// The id and name Vectors are read by the same index j, so they must have equal
				// length.
				ItemSource canvas2 = (ItemSource) canvasVector2.get(j);
				NamedItem info2 = (NamedItem) nameVector2.get(j);
				String agent = info2.getName();
				int nodeId2 = info2.getId();
				
				((Vector) this.timeSeries.get(i)).add(new TimeSeries(agent, Millisecond.class));
				((Vector) timeSeriesCollections.get(i)).add(new TimeSeriesCollection(
						(TimeSeries) ((Vector) this.timeSeries.get(i)).get(j)));
				
				// The domain axis is null because the CombinedDomainXYPlot built below supplies
				// one shared time axis for both subplots.
				xyPlotAgent = new XYPlot((XYDataset) ((Vector) timeSeriesCollections.get(i)).get(j), null, createResultAxis("Results"),
						createResultRenderer((TimeSeriesCollection) ((Vector) timeSeriesCollections.get(i)).get(j)));
				xyPlotAgent.setBackgroundPaint(COLOR_TABLE_DARKLINE_BG);
				xyPlotAgent.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
				xyPlotAgent.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
				// Draws reference lines for codes 0 to 6 and the shaded band from 4 to 6 behind
				// the agent's result points.
				addResultMarkers(xyPlotAgent);
				
				((Vector) notExecutedSeries.get(i)).add(new TimeSeries(AppContext.translator.getTerm("label.Not_executed"), Millisecond.class));
				((Vector) successSeries.get(i)).add(new TimeSeries(AppContext.translator.getTerm("label.Success"), Millisecond.class));
				((Vector) failureSeries.get(i)).add(new TimeSeries(AppContext.translator.getTerm("label.Failure"), Millisecond.class));
				((Vector) relativeSeries.get(i)).add(new TimeSeries(AppContext.translator.getTerm("label.Relative"), Millisecond.class));
				
				((Vector) percentCollections.get(i)).add(new TimeSeriesCollection());
				((TimeSeriesCollection) ((Vector) percentCollections.get(i)).get(j))
						.addSeries((TimeSeries) ((Vector) notExecutedSeries.get(i)).get(j));
				((TimeSeriesCollection) ((Vector) percentCollections.get(i)).get(j))
						.addSeries((TimeSeries) ((Vector) successSeries.get(i)).get(j));
				((TimeSeriesCollection) ((Vector) percentCollections.get(i)).get(j))
						.addSeries((TimeSeries) ((Vector) failureSeries.get(i)).get(j));
				((TimeSeriesCollection) ((Vector) percentCollections.get(i)).get(j))
						.addSeries((TimeSeries) ((Vector) relativeSeries.get(i)).get(j));
				
				// The four percentage series are plotted on a fixed 0 to 100 axis, not
				// auto-ranged, so lines from different agents compare directly.
				XYPlot xyPlotTest = new XYPlot((XYDataset) ((Vector) percentCollections.get(i)).get(j), null, createPercentAxis("Results %"),
						createTestRenderer());
				xyPlotTest.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
				xyPlotTest.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
				
				ValueAxis timeAxis = new DateAxis("Time");
				timeAxis.setAutoRange(true);
				
				((Vector) combinedPlots.get(i)).add(new CombinedDomainXYPlot(new DateAxis("Time")));
				((CombinedDomainXYPlot) ((Vector) combinedPlots.get(i)).get(j)).add(xyPlotAgent);
				((CombinedDomainXYPlot) ((Vector) combinedPlots.get(i)).get(j)).add(xyPlotTest);
				
				JFreeChart chart = new JFreeChart("", (Plot) ((Vector) combinedPlots.get(i)).get(j));
				chart.setAntiAlias(true);
				chart.setBackgroundPaint(COLOR_PROGRESSDETAILS_AGENT);
				
				ChartPanel chartPanel = new ChartPanel(chart);
				chartPanel.setPreferredSize(chartDimension);
				
				ColumnDef[] instanceColumnHeaders = createInstanceColumns();
				// Builds one row per instance of this agent; the table must use the eight columns
				// from createInstanceColumns to match.
				Object[][] agentTabularRows = buildAgentRows(canvas2);
				
				((Vector) agentTables.get(i)).add(new ItemTablePanel(null, instanceColumnHeaders, agentTabularRows, 21));
				((ItemTablePanel) ((Vector) agentTables.get(i)).get(j)).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
				((Vector) agentColumnHeaders.get(i)).add(createStatisticsColumns(AppContext.translator.getTerm("label.Agent_statistics")));
				((Vector) agentValueRows.get(i)).add(buildTimingRows((ProgressStatistics) info2));
				((Vector) agentStatsTables.get(i)).add(new ItemTablePanel(null, (ColumnDef[]) ((Vector) agentColumnHeaders.get(i)).get(j),
						(Object[][]) ((Vector) agentValueRows.get(i)).get(j)));
				((ItemTablePanel) ((Vector) agentStatsTables.get(i)).get(j)).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
				((Vector) agentResultHeaders.get(i)).add(createResultColumns());
				((Vector) agentResultRows.get(i)).add(buildResultRows((ProgressStatistics) info2));
				((Vector) agentResultTables.get(i)).add(new ItemTablePanel(null, (ColumnDef[]) ((Vector) agentResultHeaders.get(i)).get(j),
						(Object[][]) ((Vector) agentResultRows.get(i)).get(j)));
				((ItemTablePanel) ((Vector) agentResultTables.get(i)).get(j)).getPanel().setBackground(COLOR_PROGRESSDETAILS_AGENT);
				
				// Puts the agent's timing table and result table side by side in a two-column grid
				// with a 10 pixel gap.
				JPanel bottomPanel = new JPanel(new GridLayout(0, 2, 10, 0));
				bottomPanel.setBackground(COLOR_PROGRESSDETAILS_AGENT);
				bottomPanel.add(((ItemTablePanel) ((Vector) agentStatsTables.get(i)).get(j)).getPanel());
				bottomPanel.add(((ItemTablePanel) ((Vector) agentResultTables.get(i)).get(j)).getPanel());
				
				JPanel middlePanel = new JPanel();
				middlePanel.setBackground(COLOR_PROGRESSDETAILS_AGENT);
				middlePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
				middlePanel.setLayout(new BorderLayout());
				middlePanel.add(((ItemTablePanel) ((Vector) agentTables.get(i)).get(j)).getPanel(), BorderLayout.CENTER);
				middlePanel.add(bottomPanel, BorderLayout.SOUTH);
				
				JPanel topPanel = new JPanel(new BorderLayout());
				topPanel.setBackground(COLOR_PROGRESSDETAILS_AGENT);
				topPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
				topPanel.add(chartPanel, BorderLayout.NORTH);
				topPanel.add(middlePanel, BorderLayout.CENTER);
				
				// The agent name serves as both the tab title and its tooltip.
				JTabbedPaneLevel2.addTab(agent, null, topPanel, agent);
				
				// For category id 3 and agent id 7 the key is "3_7"; categories with count -1 give
				// keys starting with "-1_".
				chartsByKey.put(nodeId1 + "_" + nodeId2, chart);
				
			}
			
			JPanel tablesPanel = new JPanel(new GridLayout(0, 2, 10, 0));
			tablesPanel.setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
			tablesPanel.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
			tablesPanel.add(((ItemTablePanel) categoryTables.get(i)).getPanel());
			tablesPanel.add(((ItemTablePanel) categoryResultTables.get(i)).getPanel());
			
			JPanel categoryPanel = new JPanel(new BorderLayout());
			categoryPanel.setBackground(COLOR_PROGRESSDETAILS_CATEGORY);
			categoryPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			categoryPanel.add(JTabbedPaneLevel2, BorderLayout.CENTER);
			categoryPanel.add(tablesPanel, BorderLayout.SOUTH);
			
			categoryTabs.addTab(category, null, categoryPanel, category);
			
		}
		
		// Initialize server arrays
		
		lastServerTimes = new HashMap();
		
		// Without a monitored-servers node, every server Vector stays empty and no server tabs are
		// created.
		Node serverParent = campaignManagerAppDlg.getMonitoredServersNode();
		if (serverParent != null) {
			NodeList serverList = CXmlDocumentFactory.getNodeObjListFromXPath(serverParent, "object");
			for (int i = 0; i < serverList.getLength(); i++) {
				Node serverNode = serverList.item(i);
				Node serverIdAttribute = serverNode.getAttributes().getNamedItem("id");
				// A missing id attribute makes getNamedItem return null and this call throw; a
				// non-numeric id throws NumberFormatException from parseInt below.
				String serverIdValue = serverIdAttribute.getNodeValue();
				serverIds.add(Integer.valueOf(Integer.parseInt(serverIdValue)));
				Node serverNameAttribute = serverNode.getAttributes().getNamedItem("name");
				String serverNameValue = serverNameAttribute.getNodeValue();
				serverNames.add(serverNameValue);
				serverStates.add(Short.valueOf((short) 1));
				// The DAO maps campaign and server to a monitor id, which must also parse as an
				// int.
				String monitorIdValue = ServiceRegistry.getUserDao()
						.getMonitorId(campaignId + "", serverIdValue);
				monitorIds.add(Integer.valueOf(Integer.parseInt(monitorIdValue)));
				// Each server gets its own name lists, series lists, lookup tables and collections
				// at index i, matching serverIds.
				cpuNames.add(new Vector());
				processNames.add(new Vector());
				storageNames.add(new Vector());
				cpuSeriesList.add(new Vector());
				cpuLoadByName.add(new Hashtable());
				processSeriesList.add(new Vector());
				processMemByName.add(new Hashtable());
				storageSeriesList.add(new Vector());
				storageUsedByName.add(new Hashtable());
				cpuCollections.add(new TimeSeriesCollection());
				processCollections.add(new TimeSeriesCollection());
				storageCollections.add(new TimeSeriesCollection());
			}
			
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"----------------------------------------------------------------------------");
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredServerIdVector                 = " + serverIds);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredServerNameVector               = " + serverNames);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredServerInitializedVector        = " + serverStates);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitorIdVector                         = " + monitorIds);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredLineCpuLoadHashtableVector     = " + cpuLoadByName);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredLineProcMemHashtableVector     = " + processMemByName);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"monitoredLineStorageUsedHashtableVector = " + storageUsedByName);
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
					"----------------------------------------------------------------------------");
		}
		
		// Build the placeholder server tabs
		
		serverTabs = new JTabbedPane();
		serverTabs.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// Tabs are added in serverIds order, so initializeServers can replace tab i with
		// setComponentAt(i, ...).
		for (int i = 0; i < serverIds.size(); i++) {
			
			JLabel initializationLabel = new JLabel("initializing...");
			
			JPanel initializationPanel = new JPanel();
			initializationPanel.add(initializationLabel);
			initializationPanel.setPreferredSize(initPanelDimension);
			
			JTabbedPane initializationTab = new JTabbedPane();
			initializationTab.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			initializationTab.addTab("initializing...", null, initializationPanel, "");
			
			serverTabs.addTab((String) serverNames.get(i), null, initializationTab, "");
			
		}
		
		// Build the summary tables
		
		globalColumnHeaders = createStatisticsColumns(AppContext.translator.getTerm("label.Global_statistics"));
		// The global tables read the same kinds of statistics objects as the category tables, cast
		// from the controller's tree.
		globalValueRows = buildTimingRows((ProgressStatistics) globalStatistics);
		globalTable = new ItemTablePanel(null, globalColumnHeaders, globalValueRows);
		
		globalResultHeaders = createResultColumns();
		globalResultRows = buildResultRows((ProgressStatistics) globalStatistics);
		globalResultTable = new ItemTablePanel(null, globalResultHeaders, globalResultRows);
		
		JPanel MiddlePanel = new JPanel(new GridLayout(0, 2, 10, 0));
		MiddlePanel.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
		MiddlePanel.add(globalTable.getPanel());
		MiddlePanel.add(globalResultTable.getPanel());
		
		// Build the bottom panel
		
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(serverTabs, BorderLayout.CENTER);
		bottomPanel.add(MiddlePanel, BorderLayout.SOUTH);
		
		// Wake up the alarm clock
		
		if (!isRunning) {
			
			Timer alarmClock = new Timer(700, null);
			alarmClock.addActionListener(new MonitorTimerListener(this, threadState, alarmClock));
			alarmClock.start();
			
		}
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(categoryTabs, BorderLayout.CENTER);
		topPanel.add(bottomPanel, BorderLayout.SOUTH);
		
		// Build external panel
		
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.add(new JScrollPane(topPanel), BorderLayout.CENTER);
		
		// Set campaign frame dimensions
		
		int maxFrameWidth = 1024;
		int maxFrameHeight = 960;
		
		// Compact mode caps the panel at 1024 by 960; otherwise the cap is the screen size minus
		// 110 by 90, so a 1920 by 1080 screen gives 1810 by 990.
		if (!campaignManagerAppDlg.isCompact()) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			maxFrameWidth = (int) screenSize.getWidth() - 110;
			maxFrameHeight = (int) screenSize.getHeight() - 90;
		}
		
		Dimension maxFrameSize = new Dimension(maxFrameWidth, maxFrameHeight);
		corePanel.setMaximumSize(maxFrameSize);
		
		// Preferred size is the content size plus 20 by 110, clipped to the cap: content of 900 by
		// 1200 on that screen gives 920 by 990.
		maxFrameWidth = Math.min((int) corePanel.getPreferredSize().getWidth() + 20, maxFrameWidth);
		maxFrameHeight = Math.min((int) corePanel.getPreferredSize().getHeight() + 110, maxFrameHeight);
		
		Dimension minFrameSize = new Dimension(maxFrameWidth, maxFrameHeight);
		corePanel.setPreferredSize(minFrameSize);
		
	}
	
	/**
	 * Polls the DAO for results newer than each instance's cursors and adds them to the agent's
	 * result series, calling one counter setter per recognised code; the cursors make repeated
	 * calls return only new data.
	 */
	public void refreshData() {
		
		String nodeId1 = "";
		
		categories = campaignsDetailsBase.getNodes();
		categoryInfos = campaignsDetailsBase.getSelectedNodes();
		
		for (int i = 0; i < categories.size(); i++) {
			
			VectorProvider canvas1 = (VectorProvider) categories.get(i);
			ReportSource info1 = (ReportSource) categoryInfos.get(i);
			int nodeIdLevel1 = info1.getCount();
			nodeId1 = nodeIdLevel1 + "";
			String name1 = info1.getTitle();
			
			// For count -1 the query id becomes the delimited text of the columns, while the
			// constructor titles the tab from the rows.
			if (nodeId1.equals("-1")) {
				nodeId1 = CConversionUtils.vectorToDelimitedString(info1.getColumns());
				String nodeId1Level2 = CConversionUtils.vectorToDelimitedString(info1.getRows());
			}
			
			Vector agentCanvasVector = canvas1.getIds();
			Vector agentNameVector = canvas1.getNames();
			
			for (int j = 0; j < agentCanvasVector.size(); j++) {
				
				ItemSource canvas2 = (ItemSource) agentCanvasVector.get(j);
				NamedItem info2 = (NamedItem) agentNameVector.get(j);
				int nodeId2 = info2.getId();
				String name2 = info2.getName();
				long delay = 0L;
				
				Vector canvasVector3 = canvas2.getRows();
				Vector nameVector3 = canvas2.getColumns();
				
				// The loop bound comes from getRows but each instance is read from getColumns by
				// the same index, so the columns Vector needs at least as many entries.
				for (int k = 0; k < canvasVector3.size(); k++) {
					
					NumericSetting info3 = (NumericSetting) nameVector3.get(k);
					int nodeId3 = info3.getSize();
					
					String key = nodeId1 + "-" + nodeId2 + "-" + nodeId3;
					
					// A missing cursor starts at 0, so the first poll for an instance requests
					// everything from time 0.
					if (lastResultTimes.get(key) == null)
						lastResultTimes.put(key, new Long(0));
					if (lastCumulativeTimes.get(key) == null)
						lastCumulativeTimes.put(key, new Long(0));
					
					StampedList cumulativeTestsList1 = ServiceRegistry
							.getUserDao()
							.getResultsSince(
									campaignId + "",
									"" + nodeId1,
									"" + nodeId2,
									"" + nodeId3,
									lastResultTimes.get(key)
											.toString());
					
					for (KeyedDescriptor extimeNode : (ArrayList<KeyedDescriptor>) cumulativeTestsList1.getList()) {
						
						long timestamp = extimeNode.key;
						short result = extimeNode.result;
						
						// Only codes 0 to 3 are plotted here; addResultSample drops any other
						// code.
						addResultSample((TimeSeries) ((Vector) this.timeSeries.get(i)).get(j), new Millisecond(new Date(
								timestamp - delay)), result);
						
						// Each recognised code calls one setter on the instance with 1 (0
						// setLimit, 1 setFlags, 2 setCount, 3 setOffset); other codes change
						// nothing.
						switch (result) {
							
							case 0:
								info3.setLimit(1L);
								break;
							case 1:
								info3.setFlags(1);
								break;
							case 2:
								info3.setCount(1);
								break;
							case 3:
								info3.setOffset(1);
								break;
						
						}
						
					}
					
					// Legacy results use their own cursor and are plotted shifted by
					// addLegacySample (1 to 4, 2 to 5, 6 stays 6).
					StampedList cumulativeTestsList2 = ServiceRegistry
							.getUserDao()
							.getLegacyResultsSince(
									campaignId + "",
									"" + nodeId1,
									"" + nodeId2,
									"" + nodeId3,
									lastCumulativeTimes.get(key)
											.toString());
					
					for (KeyedDescriptor extimeNode : (ArrayList<KeyedDescriptor>) cumulativeTestsList2.getList()) {
						
						long timestamp = extimeNode.key;
						short result = extimeNode.result;
						
						addLegacySample((TimeSeries) ((Vector) this.timeSeries.get(i)).get(j), new Millisecond(new Date(
								timestamp - delay)), result);
						
					}
					
					// When the result list reports no positive timestamp, neither cursor moves and
					// the next call asks again from the same point.
					if (cumulativeTestsList1.getTimestamp() > 0) {
						lastResultTimes.put(key, new Long(cumulativeTestsList1.getTimestamp()));
						// The legacy cursor takes its value from its own list, but it only moves
						// together with the result cursor and when its own list reports a positive
						// timestamp.
						if (cumulativeTestsList2.getTimestamp() > 0)
							lastCumulativeTimes.put(key, new Long(cumulativeTestsList2.getTimestamp()));
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Runs one step of each server's state machine: state 1 tries to fetch a first batch and build
	 * its charts, state 2 appends new data, state 3 is skipped.
	 */
	public void initializeServers() {
		
		XYPlot xyPlotAgent;
		
		for (int i = 0; i < serverIds.size(); i++) {
			
			int id = ((Integer) serverIds.get(i)).intValue();
			
			// The cursor map is keyed by the server id, while the DAO is queried with the monitor
			// id from monitorIds.
			if (((Short) serverStates.get(i)).shortValue() == 1) {
				
				if (lastServerTimes.get(id) == null)
					lastServerTimes.put(id, new Long(0));
				
				StampedList monitorList2 = null;
				// Up to six fetches with a 500 ms sleep after each empty one, so a server that
				// never answers holds the calling thread for about 3 seconds before being marked
				// 3.
				int retry = 6;
				int delay = 500;
				for (int k = 0; k < retry; k++) {
					monitorList2 = ServiceRegistry.getUserDao()
							.getMonitorDataSince(monitorIds.get(i) + "",
									lastServerTimes.get(id).toString());
					if ((monitorList2 != null) && (monitorList2.getList().size() > 0))
						break;
					CTraceUtils.trace((short) 2, true, "[campaign det  ]  ",
							"no data availabale for monitored server index " + i + ": wait an retry...");
					CUtils.sleep(delay);
				}
				
				if ((monitorList2 != null) && (monitorList2.getList().size() > 0)) {
					
					serverStates.set(i, Short.valueOf((short) 2));
					
					CTraceUtils.trace((short) 3, true, "[campaign det  ]  ",
							"initializing monitored server index " + i);
					
					// Series are created only for names present in this first batch; later records
					// with a new name find no series, and addSample drops them after printing a
					// message.
					for (SortableRecord monitorRecord2 : (ArrayList<SortableRecord>) monitorList2.getList()) {
						
						String host2 = monitorRecord2.valueClass;
						String name2 = monitorRecord2.key;
						
						if (host2.equalsIgnoreCase("hrProcessorLoad")) {
							if (!((Vector) cpuNames.get(i)).contains(name2))
								((Vector) cpuNames.get(i)).add(name2);
						} else if (host2.equalsIgnoreCase("hrSWRunPerfMem")) {
							if (!((Vector) processNames.get(i)).contains(name2))
								((Vector) processNames.get(i)).add(name2);
						} else if (host2.equalsIgnoreCase("hrStorageUsed")) {
							if (!((Vector) storageNames.get(i)).contains(name2))
								((Vector) storageNames.get(i)).add(name2);
						}
						
					}
					
					CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "cpuNameVector     = " + cpuNames);
					CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "processNameVector = " + processNames);
					
					JTabbedPane tabs = new JTabbedPane();
					tabs.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
					
					// A fresh collection replaces the empty one from the constructor, and one
					// series per CPU name is added to it and to the name lookup.
					cpuCollections.set(i, new TimeSeriesCollection());
					
					for (int j = 0; j < ((Vector) cpuNames.get(i)).size(); j++) {
						((Vector) cpuSeriesList.get(i)).add(new TimeSeries((Comparable) ((Vector) cpuNames.get(i)).get(j),
								Millisecond.class));
						(((TimeSeriesCollection) cpuCollections.get(i)))
								.addSeries(((TimeSeries) ((Vector) cpuSeriesList.get(i)).get(j)));
						((Hashtable) cpuLoadByName.get(i)).put(((Vector) cpuNames.get(i)).get(j),
								((Vector) cpuSeriesList.get(i)).get(j));
					}
					
					System.out.println("monitoredLineCpuLoadHashtableVector = " + cpuLoadByName);
					
					xyPlotAgent = new XYPlot((XYDataset) cpuCollections.get(i), createTimeAxis(), createValueAxis("Load (%)"),
							createServerRenderer());
					xyPlotAgent.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
					xyPlotAgent.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
					
					JFreeChart chart = new JFreeChart("", xyPlotAgent);
					chart.setAntiAlias(true);
					
					ChartPanel chartPanel = new ChartPanel(chart);
					chartPanel.setPreferredSize(serverChartDimension);
					
					tabs.addTab("CPU", null, chartPanel, "CPU");
					
					processCollections.set(i, new TimeSeriesCollection());
					
					// After the named process series, a "Total" series is appended at index size
					// of processNames (index 3 for three processes) and receives the
					// sum(hrSWRunPerfMem) records.
					for (int j = 0; j < ((Vector) processNames.get(i)).size(); j++) {
						((Vector) processSeriesList.get(i)).add(new TimeSeries((Comparable) ((Vector) processNames.get(i)).get(j),
								Millisecond.class));
						(((TimeSeriesCollection) processCollections.get(i)))
								.addSeries((TimeSeries) ((Vector) processSeriesList.get(i)).get(j));
						((Hashtable) processMemByName.get(i)).put(((Vector) processNames.get(i)).get(j),
								((Vector) processSeriesList.get(i)).get(j));
					}
					
					((Vector) processSeriesList.get(i)).add(new TimeSeries("Total", Millisecond.class));
					(((TimeSeriesCollection) processCollections.get(i))).addSeries(((TimeSeries) ((Vector) processSeriesList.get(i))
							.get(((Vector) processNames.get(i)).size())));
					((Hashtable) processMemByName.get(i)).put("Total", ((Vector) processSeriesList.get(i)).get(((Vector) processNames
							.get(i)).size()));
					
					xyPlotAgent = new XYPlot((XYDataset) processCollections.get(i), createTimeAxis(),
							createValueAxis("Working Set (KBytes)"), createServerRenderer());
					xyPlotAgent.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
					xyPlotAgent.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
					
					chart = new JFreeChart("", xyPlotAgent);
					chart.setAntiAlias(true);
					
					chartPanel = new ChartPanel(chart);
					chartPanel.setPreferredSize(serverChartDimension);
					
					tabs.addTab("Processes", null, chartPanel, "Processes");
					
					storageCollections.set(i, new TimeSeriesCollection());
					
					for (int j = 0; j < ((Vector) storageNames.get(i)).size(); j++) {
						((Vector) storageSeriesList.get(i)).add(new TimeSeries((Comparable) ((Vector) storageNames.get(i)).get(j),
								Millisecond.class));
						(((TimeSeriesCollection) storageCollections.get(i)))
								.addSeries((TimeSeries) ((Vector) storageSeriesList.get(i)).get(j));
						((Hashtable) storageUsedByName.get(i)).put(((Vector) storageNames.get(i)).get(j),
								((Vector) storageSeriesList.get(i)).get(j));
					}
					
					System.out.println("monitoredLineStorageUsedHashtableVector = " + storageUsedByName);
					
					xyPlotAgent = new XYPlot((XYDataset) storageCollections.get(i), createTimeAxis(), createValueAxis("Used (MBytes)"),
							createServerRenderer());
					xyPlotAgent.setDomainGridlinePaint(COLOR_TABLE_SELECTED_BG);
					xyPlotAgent.setRangeGridlinePaint(COLOR_TABLE_SELECTED_BG);
					
					chart = new JFreeChart("", xyPlotAgent);
					chart.setAntiAlias(true);
					
					chartPanel = new ChartPanel(chart);
					chartPanel.setPreferredSize(serverChartDimension);
					
					tabs.addTab("Storage", null, chartPanel, "Storage");
					
					// Replaces the "initializing..." placeholder at the same tab index with the
					// CPU, Processes and Storage tabs.
					serverTabs.setComponentAt(i, tabs);
					
					// Plots the first batch and moves the server's cursor, so the state 2 branch
					// fetches only newer records.
					applyServerData(id, i, monitorList2);
					
				} else {
					
					CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "couldn't initialize monitored server index "
							+ i);
					// State 3 is permanent: later calls only log and never query this server
					// again.
					serverStates.set(i, Short.valueOf((short) 3));
					
				}
				
			} else if (((Short) serverStates.get(i)).shortValue() == 3) {
				
				CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "do not even try to get data from monitored server index "
						+ i);
				
			} else if (((Short) serverStates.get(i)).shortValue() == 2) {
				
				CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "getting data fro mmonitored server index " + i);
				
				// In state 2 there is a single fetch with no retry; an empty list leaves the
				// cursor unchanged.
				StampedList monitorList2 = ServiceRegistry.getUserDao()
						.getMonitorDataSince(monitorIds.get(i) + "",
								lastServerTimes.get(id).toString());
				if (monitorList2.getList().size() > 0)
					applyServerData(id, i, monitorList2);
				
			}
			
		}
		
	}
	
	/**
	 * Loads full history: both arguments are nested [category][agent][instance] lists of
	 * descriptors, categoryInfoVector holding regular results and agentInfoVector legacy ones; it
	 * plots them, fills progress details, rebuilds running percentages and refreshes the tables.
	 */
	public void loadTimeSeries(Vector categoryInfoVector, Vector agentInfoVector) {
		
		Calendar startCalendar = CCalendarUtils.stringToCalendar(
				ServiceRegistry.getUserDao()
						.getCampaignStartDate(campaignId + ""));
		Calendar endCalendar = CCalendarUtils.stringToCalendar(
				ServiceRegistry.getUserDao()
						.getCampaignEndDate(campaignId + ""));
		
		// A missing start or end date falls back to the current time; 999 ms is added to the end
		// so a whole-second end time covers its last millisecond.
		long startTimeLong = startCalendar != null ? startCalendar.getTimeInMillis() : CCalendarUtils.getCurrentTimeMillis();
		long endTimeLong = endCalendar != null ? endCalendar.getTimeInMillis() + 999 : CCalendarUtils.getCurrentTimeMillis() + 999;
		
		// Set starting time for global statistics
		
		globalStatistics.setDuration(startTimeLong);
		
		// Get categories and agents for current campaign
		
		categories = campaignsDetailsBase.getNodes();
		categoryInfos = campaignsDetailsBase.getSelectedNodes();
		
		// Load time series for each category and agent
		
		for (int i = 0; i < categories.size(); i++) {
			
			// Set starting time for category statistics
			
			VectorProvider canvas1 = (VectorProvider) categories.get(i);
			ReportSource info1 = (ReportSource) categoryInfos.get(i);
			Vector agentInfoVector1 = (Vector) agentInfoVector.get(i);
			Vector categoryInfoVector1 = (Vector) categoryInfoVector.get(i);
			// The campaign start is pushed into the global, category, agent and instance
			// statistics through setDuration.
			info1.setDuration(startTimeLong);
			String name1 = info1.getTitle();
			
			CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", " ---> load category: " + name1);
			
			int numberTestcases = 0;
			// A category with a positive count is sized by its own test case count; any other uses
			// the campaign total.
			int numberTestcasesByCat = 0;
			
			// Get total number of test cases contained into the current category
			
			if (info1.getCount() > 0) {
				
				String nodeId1 = info1.getCount() + "";
				numberTestcasesByCat = (Integer.valueOf(ServiceRegistry.getUserDao()
						.getTestcaseCountByCategory(campaignId + "", nodeId1)))
						.intValue();
				CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "      nb Testcases in category " + name1 + " = "
						+ numberTestcasesByCat);
				
			} else {
				
				numberTestcasesByCat = (Integer.valueOf(ServiceRegistry.getUserDao()
						.getTestcaseCount(campaignId + ""))).intValue();
				CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", "      nb Testcases in category [all categories] = "
						+ numberTestcasesByCat);
				
			}
			
			Vector agentCanvasVector = canvas1.getIds();
			Vector agentNameVector = canvas1.getNames();
			
			for (int j = 0; j < agentCanvasVector.size(); j++) {
				
				ItemSource canvas2 = (ItemSource) agentCanvasVector.get(j);
				NamedItem info2 = (NamedItem) agentNameVector.get(j);
				Vector testInfoVector2 = (Vector) agentInfoVector1.get(j);
				Vector resultInfoVector2 = (Vector) categoryInfoVector1.get(j);
				info2.setDuration(startTimeLong);
				
				ArrayList testCumulList1 = new ArrayList();
				
				String agent = info2.getName();
				CTraceUtils.trace((short) 3, true, "[campaign det  ]  ", " ---> load agent: " + agent);
				
				Vector canvasVector3 = canvas2.getRows();
				Vector nameVector3 = canvas2.getColumns();
				
				for (int k = 0; k < canvasVector3.size(); k++) {
					
					NumericSetting info3 = (NumericSetting) nameVector3.get(k);
					info3.setDuration(startTimeLong);
					
					StampedList cumulativeTestsList3 = null;
					// Regular results feed both the agent's result series and testCumulList1,
					// which collects all instances of the agent for the percentage curves.
					ArrayList testCumulList3 = (ArrayList) resultInfoVector2.get(k);
					
					for (KeyedDescriptor extimeNode : (ArrayList<KeyedDescriptor>) testCumulList3) {
						
						testCumulList1.add(extimeNode);
						
						long timestamp = extimeNode.key;
						short result = extimeNode.result;
						addResultSample((TimeSeries) ((Vector) this.timeSeries.get(i)).get(j), new Millisecond(new Date(timestamp)),
								result);
						
						switch (result) {
							
							case 0:
								info3.setLimit(1L);
								break;
							case 1:
								info3.setFlags(1);
								break;
							case 2:
								info3.setCount(1);
								break;
							case 3:
								info3.setOffset(1);
								break;
						
						}
						
					}
					
					// Legacy results are plotted only and take no part in the counters or
					// percentages.
					for (KeyedDescriptor extimeNode : (ArrayList<KeyedDescriptor>) testInfoVector2.get(k)) {
						
						long timestamp = extimeNode.key;
						short result = extimeNode.result;
						addLegacySample((TimeSeries) ((Vector) this.timeSeries.get(i)).get(j), new Millisecond(new Date(timestamp)),
								result);
						
					}
					
					// Progress shows done against the category total: 5 results of the four kinds
					// against 20 test cases gives done 5 of total 20.
					long testcases = info3.getPassedResults().getResultNumber()
							+ info3.getSkippedResults().getResultNumber()
							+ info3.getTotalResults().getResultNumber()
							+ info3.getFailedResults().getResultNumber();
					info3.getDetails().setOffset(0L);
					info3.getDetails().setTotal((int) (numberTestcasesByCat));
					info3.getDetails().setDone(testcases);
					
					// Uses the last entry in list order, not the latest timestamp: a last result
					// 300000 ms after the start gives an elapsed time of 300000.
					int testSize = testCumulList3.size();
					if (testSize > 0) {
						KeyedDescriptor extimeNode = (KeyedDescriptor) testCumulList3.get(testSize - 1);
						long timestamp = extimeNode.key;
						info3.setEndTime(timestamp);
						info3.getStartTime().setTimeMillis(timestamp - startTimeLong);
					}
					
				}
				
				// Merging instances breaks time order, so the list is sorted before the running
				// percentages are computed; the descriptors must be mutually Comparable.
				Collections.sort(testCumulList1);
				int testCases = 0;
				int success = 0;
				int failed = 0;
				int notExecuted = 0;
				// Each percentage series starts at 0 at the campaign start so the curve begins at
				// the left edge.
				int relative = 0;
				
				((TimeSeries) ((Vector) notExecutedSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(startTimeLong)),
						(double) 0);
				((TimeSeries) ((Vector) successSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(startTimeLong)), (double) 0);
				((TimeSeries) ((Vector) failureSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(startTimeLong)), (double) 0);
				((TimeSeries) ((Vector) relativeSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(startTimeLong)), (double) 0);
				
				// Running percentages over the results so far: codes 1, 2, 1 give success 100,
				// then success 50 and failure 50, then success 66.7 and failure 33.3; addOrUpdate
				// keeps only the last value within one millisecond.
				for (KeyedDescriptor extimeNode : (ArrayList<KeyedDescriptor>) testCumulList1) {
					
					long timestamp = extimeNode.key;
					short resultCode = extimeNode.result;
					
					testCases++;
					
					switch (resultCode) {
						
						case 0:
							notExecuted++;
							break;
						case 1:
							success++;
							break;
						case 2:
							failed++;
							break;
						case 3:
							relative++;
							break;
					
					}
					
					((TimeSeries) ((Vector) notExecutedSeries.get(i)).get(j)).addOrUpdate(
							new Millisecond(new Date(timestamp)), 100.0 * notExecuted / testCases);
					((TimeSeries) ((Vector) successSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
							100.0 * success / testCases);
					((TimeSeries) ((Vector) failureSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
							100.0 * failed / testCases);
					((TimeSeries) ((Vector) relativeSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
							100.0 * relative / testCases);
					
				}
				
				// The final values are repeated at the end time so the lines reach it; with no
				// results only the zero point at the start remains.
				if (testCases > 0) {
				((TimeSeries) ((Vector) notExecutedSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(endTimeLong)),
						100.0 * notExecuted / testCases);
				((TimeSeries) ((Vector) successSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(endTimeLong)), 100.0 * success
						/ testCases);
				((TimeSeries) ((Vector) failureSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(endTimeLong)), 100.0 * failed
						/ testCases);
				((TimeSeries) ((Vector) relativeSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(endTimeLong)), 100.0 * relative
						/ testCases);
				}
				
			}
			
		}
		
		// Table cells hold live statistics objects, so firing change events is enough to show the
		// values updated above.
		refreshTables();
		
	}
	
	public void refreshServers() {
		initializeServers();
	}
	
	/**
	 * Appends one point at the given time to every agent's four percentage series from the agent's
	 * current percentages, scaled by 100, so a fraction of 0.25 plots as 25.
	 */
	public void updatePercentageSeries(long timestamp) {
		
		ProgressStatistics info1 = null;
		
		for (int i = 0; i < categories.size(); i++) {
			
			VectorProvider canvas1 = (VectorProvider) categories.get(i);
			
			Vector agentCanvasVector = canvas1.getIds();
			Vector agentNameVector = canvas1.getNames();
			
			for (int j = 0; j < agentCanvasVector.size(); j++) {
				
				ItemSource canvas2 = (ItemSource) agentCanvasVector.get(j);
				// The percentage getters pair with the series exactly as buildResultRows pairs
				// them with its rows: not executed with getPassPercent, success with
				// getSkipPercent, failure with getCoveragePercent, relative with getFailPercent.
				NamedItem info2 = (NamedItem) agentNameVector.get(j);
				
				((TimeSeries) ((Vector) this.notExecutedSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
						100.0 * info2.getPassPercent().getPercentageNumber());
				((TimeSeries) ((Vector) this.successSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
						100.0 * info2.getSkipPercent().getPercentageNumber());
				((TimeSeries) ((Vector) this.failureSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
						100.0 * info2.getCoveragePercent().getPercentageNumber());
				((TimeSeries) ((Vector) this.relativeSeries.get(i)).get(j)).addOrUpdate(new Millisecond(new Date(timestamp)),
						100.0 * info2.getFailPercent().getPercentageNumber());
				
			}
			
		}
		
	}
	
	/**
	 * Fires data-changed on the global, category and agent tables; the loops assume the same
	 * category and agent counts as at construction.
	 */
	public void refreshTables() {
		
		globalTable.getDataModel().fireTableDataChanged();
		globalResultTable.getDataModel().fireTableDataChanged();
		
		for (int i = 0; i < categories.size(); i++) {
			
			VectorProvider canvas1 = (VectorProvider) categories.get(i);
			((ItemTablePanel) categoryTables.get(i)).getDataModel().fireTableDataChanged();
			((ItemTablePanel) categoryResultTables.get(i)).getDataModel().fireTableDataChanged();
			
			Vector agentCanvasVector = canvas1.getIds();
			
			for (int j = 0; j < agentCanvasVector.size(); j++) {
				((ItemTablePanel) ((Vector) agentTables.get(i)).get(j)).getDataModel().fireTableDataChanged();
				((ItemTablePanel) ((Vector) agentStatsTables.get(i)).get(j)).getDataModel().fireTableDataChanged();
				((ItemTablePanel) ((Vector) agentResultTables.get(i)).get(j)).getDataModel().fireTableDataChanged();
			}
			
		}
		
	}
	
	/**
	 * Adds one value, moving it forward to a free millisecond when its period is taken: with t
	 * already used it tries t+1 up to t+8, and if all are used it overwrites t+8.
	 */
	private static void addSample(final TimeSeries timeSeries, Millisecond s, final int n) {
		boolean saved = false;
		try {
			timeSeries.add(s, n);
			saved = true;
		} catch (SeriesException ex) {
			// Period already taken: try the following milliseconds before overwriting
			for (int i = 0; i < 8; i++) {
				// Advances the period itself, so after eight failed tries s is eight milliseconds
				// past the original.
				s = (Millisecond) s.next();
				try {
					timeSeries.add(s, n);
					saved = true;
					break;
				} catch (Throwable t) {
					// Silent error
				}
			}
			// Reached only when all eight later periods were taken; addOrUpdate replaces the value
			// there instead of throwing.
			if (!saved)
				timeSeries.addOrUpdate(s, n);
		} catch (NullPointerException npex) {
			// A null series, such as a monitor name with no registered series, is reported on the
			// console and the sample is dropped.
			System.out.println("null timeSeries !!!");
		}
	}
	
	private static void addLegacySample(final TimeSeries timeSeries, final Millisecond s, final int n) {
		// Moves legacy codes above the regular ones onto the shaded 4 to 6 band: 1 to 4, 2 to 5, 6
		// stays 6, and any other code is dropped.
		switch (n) {
			case 1:
				addSample(timeSeries, s, 4);
				break;
			case 2:
				addSample(timeSeries, s, 5);
				break;
			case 6:
				addSample(timeSeries, s, 6);
				break;
			default:
				break;
		}
	}
	
	private static void addResultSample(final TimeSeries timeSeries, final Millisecond s, final int n) {
		// Passes codes 0 to 3 through unchanged to the lines labelled N, S, F and R; any other
		// code is dropped.
		switch (n) {
			case 0:
				addSample(timeSeries, s, 0);
				break;
			case 1:
				addSample(timeSeries, s, 1);
				break;
			case 2:
				addSample(timeSeries, s, 2);
				break;
			case 3:
				addSample(timeSeries, s, 3);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Routes each monitor record to the series registered under its name for the given server
	 * index, using the record's value. The first argument is the key into
	 * lastServerTimes; initializeServers passes the server id.
	 */
	private void applyServerData(final int monitorId, final int index, final StampedList monitorList2) {
		TimeSeries timeSeries2;
		for (SortableRecord monitorRecord2 : (ArrayList<SortableRecord>) monitorList2.getList()) {
			long extimelong = monitorRecord2.time;
			String host2 = monitorRecord2.valueClass;
			String name2 = monitorRecord2.key;
			int value = monitorRecord2.value;
			// Other record classes are ignored; a name with no registered series reaches addSample
			// as null.
			if (host2.equalsIgnoreCase("hrProcessorLoad")) {
				timeSeries2 = (TimeSeries) ((Hashtable) cpuLoadByName.get(index)).get(name2);
				addSample(timeSeries2, new Millisecond(new Date(extimelong)), value);
			} else if (host2.equalsIgnoreCase("hrSWRunPerfMem")) {
				timeSeries2 = (TimeSeries) ((Hashtable) processMemByName.get(index)).get(name2);
				addSample(timeSeries2, new Millisecond(new Date(extimelong)), value);
			} else if (host2.equalsIgnoreCase("sum(hrSWRunPerfMem)")) {
				// The summed process memory always goes to the "Total" series, whatever the
				// record's key.
				timeSeries2 = (TimeSeries) ((Hashtable) processMemByName.get(index)).get("Total");
				addSample(timeSeries2, new Millisecond(new Date(extimelong)), value);
			} else if (host2.equalsIgnoreCase("hrStorageUsed")) {
				timeSeries2 = (TimeSeries) ((Hashtable) storageUsedByName.get(index)).get(name2);
				addSample(timeSeries2, new Millisecond(new Date(extimelong)), value);
			}
		}
		// The cursor moves only on a positive timestamp, otherwise the next fetch repeats from the
		// old one.
		if (monitorList2.getTimestamp() > 0)
			lastServerTimes.put(monitorId, (Long) monitorList2.getTimestamp());
	}
	
	/**
	 * Adds the background marks for the result axis: a translucent band over the legacy range 4 to
	 * 6 and one labelled line per code.
	 */
	private void addResultMarkers(XYPlot plot) {
		
		// Alpha 70 of 255 keeps the band faint enough for grid lines and points to show through.
		IntervalMarker zone = new IntervalMarker(4.0, 6.0);
		int red = COLOR_TABLE_SELECTED_BG.getRed();
		int green = COLOR_TABLE_SELECTED_BG.getGreen();
		int blue = COLOR_TABLE_SELECTED_BG.getBlue();
		zone.setPaint(new Color(red, green, blue, 70));
		
		Marker resultN = new ValueMarker(new Double("0"));
		resultN.setPaint(COLOR_TABLE_GRID_FG);
		resultN.setLabel(" N");
		resultN.setLabelPaint(COLOR_HEADER_FG);
		resultN.setLabelAnchor(RectangleAnchor.LEFT);
		resultN.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		Marker resultS = new ValueMarker(new Double("1"));
		resultS.setPaint(COLOR_TABLE_GRID_FG);
		resultS.setLabel(" S");
		resultS.setLabelPaint(COLOR_HEADER_FG);
		resultS.setLabelAnchor(RectangleAnchor.LEFT);
		resultS.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		Marker resultF = new ValueMarker(new Double("2"));
		resultF.setPaint(COLOR_TABLE_GRID_FG);
		resultF.setLabel(" F");
		resultF.setLabelPaint(COLOR_HEADER_FG);
		resultF.setLabelAnchor(RectangleAnchor.LEFT);
		resultF.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		Marker resultR = new ValueMarker(new Double("3"));
		resultR.setPaint(COLOR_TABLE_GRID_FG);
		resultR.setLabel(" R");
		resultR.setLabelPaint(COLOR_HEADER_FG);
		resultR.setLabelAnchor(RectangleAnchor.LEFT);
		resultR.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		// The legacy lines at 4 and 5 reuse the S and F labels, matching addLegacySample's mapping
		// of 1 and 2.
		Marker resultP = new ValueMarker(new Double("4"));
		resultP.setPaint(COLOR_TABLE_GRID_FG);
		resultP.setLabel(" S");
		resultP.setLabelPaint(COLOR_HEADER_FG);
		resultP.setLabelAnchor(RectangleAnchor.LEFT);
		resultP.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		Marker resultA = new ValueMarker(new Double("5"));
		resultA.setPaint(COLOR_TABLE_GRID_FG);
		resultA.setLabel(" F");
		resultA.setLabelPaint(COLOR_HEADER_FG);
		resultA.setLabelAnchor(RectangleAnchor.LEFT);
		resultA.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		Marker resultU = new ValueMarker(new Double("6"));
		resultU.setPaint(COLOR_TABLE_GRID_FG);
		resultU.setLabel(" U");
		resultU.setLabelPaint(COLOR_HEADER_FG);
		resultU.setLabelAnchor(RectangleAnchor.LEFT);
		resultU.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
		
		plot.addRangeMarker(zone, Layer.BACKGROUND);
		
		plot.addRangeMarker(resultN, Layer.BACKGROUND);
		plot.addRangeMarker(resultS, Layer.BACKGROUND);
		plot.addRangeMarker(resultF, Layer.BACKGROUND);
		plot.addRangeMarker(resultR, Layer.BACKGROUND);
		plot.addRangeMarker(resultP, Layer.BACKGROUND);
		plot.addRangeMarker(resultA, Layer.BACKGROUND);
		plot.addRangeMarker(resultU, Layer.BACKGROUND);
		
	}
	
	/**
	 * A fixed range from -0.3 to 6.8 keeps the lines at 0 and 6 off the plot edges; tick labels
	 * are hidden because the markers carry the labels.
	 */
	private NumberAxis createResultAxis(String name) {
		NumberAxis axis = new NumberAxis(name);
		axis.setLowerBound(-0.3);
		axis.setUpperBound(6.8);
		axis.setTickUnit(new NumberTickUnit(1, new DecimalFormat("0")));
		axis.setVisible(true);
		axis.setTickLabelsVisible(false);
		return axis;
	}
	
	/**
	 * Fixed 0 to 100 range with ticks every 10, shared by every agent's percentage plot.
	 */
	private NumberAxis createPercentAxis(String name) {
		NumberAxis axis = new NumberAxis(name);
		axis.setLowerBound(0);
		axis.setUpperBound(100);
		axis.setTickUnit(new NumberTickUnit(10, new DecimalFormat("0")));
		axis.setVisible(true);
		return axis;
	}
	
	/**
	 * Left on automatic range, since CPU load, memory and storage values have no fixed bounds
	 * here.
	 */
	private NumberAxis createValueAxis(String name) {
		NumberAxis axis = new NumberAxis(name);
		axis.setVisible(true);
		return axis;
	}
	
	/**
	 * Auto-ranged date axis, created anew for each server chart.
	 */
	private ValueAxis createTimeAxis() {
		ValueAxis axis = new DateAxis("Time");
		axis.setAutoRange(true);
		return axis;
	}
	
	/**
	 * Result points are drawn without connecting lines, unlike the percentage and server
	 * renderers.
	 */
	private ResultItemRenderer createResultRenderer(TimeSeriesCollection collection) {
		ResultItemRenderer renderer = new ResultItemRenderer(this, collection);
		renderer.setPlotImages(true);
		renderer.setPlotLines(false);
		return renderer;
	}
	
	private ResultColorRenderer createTestRenderer() {
		ResultColorRenderer renderer = new ResultColorRenderer(this);
		renderer.setPlotImages(true);
		renderer.setPlotLines(true);
		return renderer;
	}
	
	private ChartItemRenderer createServerRenderer() {
		ChartItemRenderer renderer = new ChartItemRenderer(this);
		renderer.setPlotImages(true);
		renderer.setPlotLines(true);
		return renderer;
	}
	
	/**
	 * Closes the real-time details through ActionHandler and clears the toolbar's details toggle
	 * so it matches the closed view.
	 */
	@Override
	public void onHideClicked() {
		
		ActionHandler.closeRealTimeDetails(campaignManagerAppDlg);
		campaignManagerAppDlg.getToolbar().detailsToggle.setSelected(false);
	
	}
	
	/**
	 * Eight columns in the same order as the cells filled by buildAgentRows.
	 */
	private ColumnDef[] createInstanceColumns() {
		
		ColumnDef[] columns = new ColumnDef[8];
		
		columns[0] = new ColumnDef(AppContext.translator.getTerm("element.Instance"), 12, 12, 500, false);
		columns[1] = new ColumnDef(AppContext.translator.getTerm("label.Progress"), 250, 50, 600, false);
		columns[2] = new ColumnDef(AppContext.translator.getTerm("label.Elapsed_time"), 80, 12, 90, false);
		columns[3] = new ColumnDef(AppContext.translator.getTerm("label.Remaining_time"), 80, 12, 90, false);
		columns[4] = new ColumnDef(AppContext.translator.getTerm("label.result.S"), 40, 12, 70, false);
		columns[5] = new ColumnDef(AppContext.translator.getTerm("label.result.F"), 40, 12, 70, false);
		columns[6] = new ColumnDef(AppContext.translator.getTerm("label.result.N"), 40, 12, 70, false);
		columns[7] = new ColumnDef(AppContext.translator.getTerm("label.result.R"), 40, 12, 70, false);
		
		return columns;
		
	}
	
	/**
	 * One row per instance from the agent's columns; cells hold the statistics objects themselves,
	 * so later changes appear after refreshTables.
	 */
	private Object[][] buildAgentRows(ItemSource canvas) {
		
		Vector canvasVector = canvas.getColumns();
		Object[][] resultRows = new Object[canvasVector.size()][8];
		
		for (int i = 0; i < canvasVector.size(); i++) {
			
			NumericSetting instance = (NumericSetting) canvasVector.get(i);
			// Instance numbers are shown one-based: a size of 0 is labelled " #1".
			resultRows[i][0] = " #" + (instance.getSize() + 1);
			resultRows[i][1] = instance.getDetails();
			resultRows[i][2] = instance.getStartTime();
			resultRows[i][3] = instance.getEndTime();
			resultRows[i][4] = instance.getSkippedResults();
			resultRows[i][5] = instance.getTotalResults();
			resultRows[i][6] = instance.getPassedResults();
			resultRows[i][7] = instance.getFailedResults();
			
		}
		
		return resultRows;
		
	}
	
	/**
	 * Two columns, the given title over the row labels and "Values" over the values.
	 */
	private ColumnDef[] createStatisticsColumns(String category) {
		
		ColumnDef[] columns = new ColumnDef[2];
		
		columns[0] = new ColumnDef(category, 200, 20, 0, false);
		columns[1] = new ColumnDef(AppContext.translator.getTerm("label.Values"), 100, 20, 0, false);
		
		return columns;
		
	}
	
	/**
	 * Two rows: elapsed time from getStartTime and cumulated time from getPausedTime.
	 */
	private Object[][] buildTimingRows(ProgressStatistics info) {
		
		Object[][] resultRows = new Object[2][2];
		
		resultRows[0][0] = AppContext.translator.getTerm("label.Elapsed_time");
		resultRows[0][1] = info.getStartTime();
		resultRows[1][0] = AppContext.translator.getTerm("label.Cumulated_time");
		resultRows[1][1] = info.getPausedTime();
		
		return resultRows;
		
	}
	
	/**
	 * Three columns for the four result rows: label, count and percentage.
	 */
	private ColumnDef[] createResultColumns() {
		
		ColumnDef[] columns = new ColumnDef[3];
		
		columns[0] = new ColumnDef(AppContext.translator.getTerm("label.Results"), 200, 20, 0, false);
		columns[1] = new ColumnDef(AppContext.translator.getTerm("label.Values"), 70, 20, 0, false);
		columns[2] = new ColumnDef(AppContext.translator.getTerm("label.Percentages"), 100, 20, 0, false);
		
		return columns;
		
	}
	
	/**
	 * Rows in the order Success, Failure, Not executed, Relative, each pairing a count getter with
	 * its percentage getter as shown.
	 */
	private Object[][] buildResultRows(ProgressStatistics info) {
		
		Object[][] resultRows = new Object[4][3];
		
		resultRows[0][0] = AppContext.translator.getTerm("label.Success");
		resultRows[0][1] = info.getSkippedResults();
		resultRows[0][2] = info.getSkipPercent();
		resultRows[1][0] = AppContext.translator.getTerm("label.Failure");
		resultRows[1][1] = info.getTotalResults();
		resultRows[1][2] = info.getCoveragePercent();
		resultRows[2][0] = AppContext.translator.getTerm("label.Not_executed");
		resultRows[2][1] = info.getPassedResults();
		resultRows[2][2] = info.getPassPercent();
		resultRows[3][0] = AppContext.translator.getTerm("label.Relative");
		resultRows[3][1] = info.getFailedResults();
		resultRows[3][2] = info.getFailPercent();
		
		return resultRows;
		
	}
	
	/**
	 * Returns the map itself, so callers see charts added later and changes they make affect this
	 * panel.
	 */
	public Hashtable getCharts() {
		return chartsByKey;
	}
	
	/**
	 * Returns the controller given to the constructor, which refreshData and loadTimeSeries
	 * reread.
	 */
	public NodeViewController getCampaign() {
		return campaignsDetailsBase;
	}
	
}
