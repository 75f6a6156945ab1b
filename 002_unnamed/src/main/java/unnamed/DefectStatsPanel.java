package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles defect statistics.
 */
public class DefectStatsPanel extends BasePanel implements IConstantsStyle, AppConstants, PropertyChangeListener, SelectionLevels
{
	private final ControlBar actionBar;
	private JDateChooser startDateChooser;
	private JDateChooser stopDateChooser;
	private final JPanel topPanel;
	private final Calendar startDate;
	private final Calendar stopDate;
	private final int assigneeCount;
	private final int reporterCount;
	private final int statusCount;
	private final int priorityCount;
	private final int severityCount;
	/**
	 * Vectors follow document order of first appearance, and that order drives the combo lists.
	 */
	private final Vector assignees; // All assignees
	private final Vector reporters;
	final Vector allStatuses; // All statuses
	final Vector activeStatuses;
	final Vector passiveStatuses;
	private final Vector severities; // All severities
	private final Vector activeSeverities;
	private final Vector passiveSeverities;
	private final Vector priorities; // All priorities
	private final Vector activePriorities;
	private final Vector passivePriorities;
	/**
	 * Each list holds the "stat" children of its node, one per recorded date.
	 */
	final NodeList assigneeStats;
	final NodeList reporterStats;
	final NodeList statusStats;
	final NodeList priorityStats;
	/**
	 * Combos and tabbed panes are handed to buildUserTabPanel, which builds its own; these fields
	 * are not reassigned by that call.
	 */
	private JComboBox assigneeCombo1; // For assignee tab 1
	private JComboBox reporterCombo1;
	private JComboBox assigneeCombo2;
	private JComboBox reporterCombo2;
	private JComboBox assigneeCombo3;
	private JComboBox reporterCombo3;
	protected JTabbedPane assigneeTabs1;
	protected JTabbedPane reporterTabs1;
	protected JTabbedPane assigneeTabs2;
	protected JTabbedPane reporterTabs2;
	protected JTabbedPane assigneeTabs3;
	protected JTabbedPane reporterTabs3;
	/**
	 * Scratch fields written as a side effect by every chart builder. buildStatusChartPanel sets
	 * both, the user status and severity/priority builders set only the passive one, and every
	 * no-data path sets them to null. A value here is meaningful only right after the build call
	 * that produced it.
	 */
	private JFreeChart combinedActiveChart;
	private JFreeChart combinedPassiveChart;
	private JFreeChart activeStatusChart;
	private JFreeChart passiveStatusChart;
	private JFreeChart activeSeverityChart;
	private JFreeChart passiveSeverityChart;
	private JFreeChart activePriorityChart;
	private JFreeChart passivePriorityChart;
	private JFreeChart activeChart4;
	private JFreeChart passiveChart4;
	private JFreeChart activeDaysChart;
	private JFreeChart resolutionRateChart;

	/**
	 * Constructor.
	 */
	public DefectStatsPanel(BasePanel2 parent,
		String panelName, Calendar startDate, Calendar stopDate,
		Node assigneeStatsNode, Node reporterStatsNode, Node statusStatsNode,
		Node priorityStatsNode,
		Vector activeStatuses, Vector passiveStatuses,
		Vector activeSeverities, Vector passiveSeverities,
		Vector activePriorities, Vector passivePriorities)
	{
		// Initialization.
		super(parent);
		this.startDate = startDate;
		this.stopDate = stopDate;

		// Extract stats.
		assigneeStats = CXmlDocumentFactory.getNodeObjListFromXPath(assigneeStatsNode, "stat");
		reporterStats = CXmlDocumentFactory.getNodeObjListFromXPath(reporterStatsNode, "stat");
		statusStats = CXmlDocumentFactory.getNodeObjListFromXPath(statusStatsNode, "stat");
		priorityStats = CXmlDocumentFactory.getNodeObjListFromXPath(priorityStatsNode, "stat");

		// Extract list of assignees
		String extractAssigneeStr = "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name";
		// Selects each user name the first time it appears, in document order, across all stat
		// nodes. For example, stat 1 with users a, b and stat 2 with users b, c gives a, b, c.
		NodeList assigneeNodes = CXmlDocumentFactory.getNodeObjListFromXPath(assigneeStatsNode, extractAssigneeStr);
		// Zero users leaves the vector empty; every user tab then shows an empty panel.
		assigneeCount = assigneeNodes.getLength();
		assignees = new Vector(assigneeCount);
		for (int i = 0; i < assigneeCount; i++)
			assignees.add(assigneeNodes.item(i).getNodeValue());

		// Extract list of reporters
		String extractReporterStr = "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name";
		NodeList reporterNodes = CXmlDocumentFactory.getNodeObjListFromXPath(reporterStatsNode, extractReporterStr);
		reporterCount = reporterNodes.getLength();
		reporters = new Vector(reporterCount);
		for (int i = 0; i < reporterCount; i++)
			reporters.add(reporterNodes.item(i).getNodeValue());

		// Extract list of statuses
		String extractStatusStr = "stat/user/status[not(@name=(preceding::status)/@name)]/@name";
		// Statuses and severities are read from the reporter stats, and priorities from the
		// priority stats. The preceding axis spans the whole document, so each name is kept only
		// at its first occurrence.
		NodeList statusNodes = CXmlDocumentFactory.getNodeObjListFromXPath(reporterStatsNode, extractStatusStr);
		statusCount = statusNodes.getLength();
		allStatuses = new Vector(statusCount);
		this.activeStatuses = new Vector();
		this.passiveStatuses = new Vector();
		for (int i = 0; i < statusCount; i++) {
			allStatuses.add(statusNodes.item(i).getNodeValue());
			// Inside the constructor the parameters shadow the fields, so contains() checks the
			// caller's active/passive set while add() fills the field. A status in neither set
			// lands only in allStatuses. The kept order is the document order of the stats, not
			// the order of the caller's vectors.
			if (activeStatuses.contains(statusNodes.item(i).getNodeValue()))
				this.activeStatuses.add(statusNodes.item(i).getNodeValue());
			else if (passiveStatuses.contains(statusNodes.item(i).getNodeValue()))
				this.passiveStatuses.add(statusNodes.item(i).getNodeValue());
		}

		// Extract list of severities
		String extractSeverityStr = "stat/user/status/severity[not(@name=(preceding::severity)/@name)]/@name";
		NodeList severityNodes = CXmlDocumentFactory.getNodeObjListFromXPath(reporterStatsNode, extractSeverityStr);
		severityCount = severityNodes.getLength();
		severities = new Vector(severityCount);
		this.activeSeverities = new Vector();
		this.passiveSeverities = new Vector();
		for (int i = 0; i < severityCount; i++) {
			severities.add(severityNodes.item(i).getNodeValue());
			if (activeSeverities.contains(severityNodes.item(i).getNodeValue()))
				this.activeSeverities.add(severityNodes.item(i).getNodeValue());
			else if (passiveSeverities.contains(severityNodes.item(i).getNodeValue()))
				this.passiveSeverities.add(severityNodes.item(i).getNodeValue());
		}

		// Extract list of priorities
		String extractPriorityStr = "stat/user/status/priority[not(@name=(preceding::priority)/@name)]/@name";
		NodeList priorityNodes = CXmlDocumentFactory.getNodeObjListFromXPath(priorityStatsNode, extractPriorityStr);
		priorityCount = priorityNodes.getLength();
		priorities = new Vector(priorityCount);
		this.activePriorities = new Vector();
		this.passivePriorities = new Vector();
		for (int i = 0; i < priorityCount; i++) {
			priorities.add(priorityNodes.item(i).getNodeValue());
			if (activePriorities.contains(priorityNodes.item(i).getNodeValue()))
				this.activePriorities.add(priorityNodes.item(i).getNodeValue());
			else if (passivePriorities.contains(priorityNodes.item(i).getNodeValue()))
				this.passivePriorities.add(priorityNodes.item(i).getNodeValue());
		}

		// Build panel content.
		topPanel = buildDateRangePanel();
		actionBar = new ControlBar(8L, this);

		// We use a BorderLayout with the content in the center and the action bar at the bottom
		panel = new JPanel();
		// Content fills the center and the action bar sits at the bottom.
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(topPanel, BorderLayout.CENTER);
		panel.add(actionBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Builds the date range choosing panel.
	 */
	public JPanel buildDateRangePanel()
	{
		// Setup the main panel as visible to compute correctly the size.
		ConnectionSetup.setMainWindowVisible(true);

		// Start date picker
		startDateChooser = new JDateChooser();
		// The main window was made visible just above so that sizes compute correctly, and it
		// stays visible until all four chart panels below are built.
		startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		startDateChooser.setPreferredSize(new Dimension(150, 20));
		startDateChooser.setFont(FONT_NORMAL_PLAIN);
		startDateChooser.setLocale(AppContext.dictionary.getLocale());
		// The date is set before the listener is registered on the next line, so filling the
		// initial value does not trigger a refresh.
		startDateChooser.setDate(startDate.getTime());
		startDateChooser.addPropertyChangeListener(this);

		// Stop date picker
		stopDateChooser = new JDateChooser();
		stopDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		stopDateChooser.setPreferredSize(new Dimension(150, 20));
		stopDateChooser.setFont(FONT_NORMAL_PLAIN);
		stopDateChooser.setLocale(AppContext.dictionary.getLocale());
		stopDateChooser.setDate(stopDate.getTime());
		stopDateChooser.addPropertyChangeListener(this);

		// Dates layout
		JPanel datesPanel1 = new JPanel();
		datesPanel1.setLayout(new BoxLayout(datesPanel1, BoxLayout.LINE_AXIS));
		datesPanel1.add(Box.createHorizontalStrut(6));
		datesPanel1.add(new JLabel(AppContext.dictionary.getTerm("label.Start_date")));
		datesPanel1.add(Box.createHorizontalStrut(4));
		datesPanel1.add(startDateChooser);
		datesPanel1.add(Box.createHorizontalStrut(10));
		datesPanel1.add(new JLabel(AppContext.dictionary.getTerm("label.Stop_date")));
		datesPanel1.add(Box.createHorizontalStrut(4));
		datesPanel1.add(stopDateChooser);
		// Anchored west so the date row keeps its preferred width instead of stretching.
		JPanel datesPanel2 = new JPanel(new BorderLayout());
		datesPanel2.add(datesPanel1, BorderLayout.WEST);

		// Build active defects tabs panel
		JPanel activeDefectsTabsPanel = buildActiveDefectsPanel();

		// Build passive defects tabs panel
		JPanel passiveDefectsTabsPanel = buildPassiveDefectsPanel();

		// Build all defects tabs panel
		JPanel allDefectsTabsPanel = buildAllDefectsPanel();

		// Build resolution rates tabs panel
		JPanel resolutionRatesTabsPanel = buildResolutionRatesPanel();

		// Restore the main panel visibility.
		ConnectionSetup.setMainWindowVisible(false);

		// Build a tabbed pane
		JTabbedPane statsTabsPane = new JTabbedPane();
		statsTabsPane.setBorder(AppContext.panelBorder);
		statsTabsPane.addTab(AppContext.dictionary.getTerm("label.Active_Defects"), null,
			activeDefectsTabsPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		statsTabsPane.addTab(AppContext.dictionary.getTerm("label.Passive_Defects"), null,
			passiveDefectsTabsPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		statsTabsPane.addTab(AppContext.dictionary.getTerm("label.All_Defects"), null,
			allDefectsTabsPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		statsTabsPane.addTab(AppContext.dictionary.getTerm("label.Resolution_rates"), null,
			resolutionRatesTabsPanel, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));

		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.add(datesPanel2, BorderLayout.NORTH);
		tmpPanel.add(statsTabsPane, BorderLayout.CENTER);

		return tmpPanel;
	}

	/**
	 * Build the active defects tab panel.
	 */
	public JPanel buildActiveDefectsPanel()
	{
		// Create chart panels to be inserted in tabs
		JPanel assignee1StatusChartPanel = new JPanel();
		// Placeholders, so each tab still has a component when there are no users.
		JPanel assignee1SeverityChartPanel = new JPanel();
		JPanel assignee1PriorityChartPanel = new JPanel();
		JPanel reporter1StatusChartPanel = new JPanel();
		JPanel reporter1SeverityChartPanel = new JPanel();
		JPanel reporter1PriorityChartPanel = new JPanel();
		JPanel status1ChartPanel = new JPanel();
		JPanel severity1ChartPanel = new JPanel();
		JPanel priority1ChartPanel = new JPanel();
		JPanel priority2ChartPanel = new JPanel();
		
		// Build assignee and reporter charts
		if (assignees.size() > 0) {
			// The initial charts show the first user only; picking another name goes through
			// UserComboListener.
			assignee1StatusChartPanel = buildUserStatusChart(assigneeStats, activeStatuses, (String)assignees.get(0));
			assignee1SeverityChartPanel = buildSeverityOrPriorityChart(assigneeStats, activeStatuses, (short) 1, (String)assignees.get(0));
			assignee1PriorityChartPanel = buildSeverityOrPriorityChart(statusStats, activeStatuses, (short) 2, (String)assignees.get(0));
		}
		if (reporters.size() > 0) {
			reporter1StatusChartPanel = buildUserStatusChart(reporterStats, activeStatuses, (String)reporters.get(0));
			reporter1SeverityChartPanel = buildSeverityOrPriorityChart(reporterStats, activeStatuses, (short) 1, (String)reporters.get(0));
			reporter1PriorityChartPanel = buildSeverityOrPriorityChart(priorityStats, activeStatuses, (short) 2, (String)reporters.get(0));
		}
		
		// Build major severity chart
		status1ChartPanel = buildStatusChartPanel(assigneeStats, activeStatuses, activeSeverities, (short) 1);
		try {
			// The two clones read combinedActiveChart and combinedPassiveChart, which the
			// buildStatusChartPanel call just above has set, so each clone block must follow its
			// own build call directly. When that call took its no-data path both fields are null,
			// clone throws a NullPointerException, the empty catch swallows it, and the getter
			// fields keep their earlier value, which is null on the first build.
			activeStatusChart = (JFreeChart) combinedActiveChart.clone();
			passiveStatusChart = (JFreeChart) combinedPassiveChart.clone();
		}
		catch (Exception e){}

		// Build minor severity chart
		severity1ChartPanel = buildStatusChartPanel(assigneeStats, activeStatuses, passiveSeverities, (short) 1);
		try {
			activeSeverityChart = (JFreeChart) combinedActiveChart.clone();
			passiveSeverityChart = (JFreeChart) combinedPassiveChart.clone();
		}
		catch (Exception e){}
		
		// Build high priority chart
		priority1ChartPanel = buildStatusChartPanel(statusStats, activeStatuses, activePriorities, (short) 2);
		try {
			activePriorityChart = (JFreeChart) combinedActiveChart.clone();
			passivePriorityChart = (JFreeChart) combinedPassiveChart.clone();
		}
		catch (Exception e){}
		
		// Build low priority chart
		priority2ChartPanel = buildStatusChartPanel(statusStats, activeStatuses, passivePriorities, (short) 2);
		try {
			activeChart4 = (JFreeChart) combinedActiveChart.clone();
			passiveChart4 = (JFreeChart) combinedPassiveChart.clone();
		}
		catch (Exception e){}

		// Build assignee tab 1
		JPanel assigneeTab1Panel = buildUserTabPanel(assignees, assigneeTabs1, assigneeCombo1, (short) 1, 
			assignee1StatusChartPanel, assignee1SeverityChartPanel,  assignee1PriorityChartPanel);
		
		// Build reporter tab 1
		JPanel reporterTab1Panel = buildUserTabPanel(reporters, reporterTabs1, reporterCombo1, (short) 2, 
			reporter1StatusChartPanel, reporter1SeverityChartPanel,  reporter1PriorityChartPanel);

		// Build a tabbed pane
		JTabbedPane tabsPane = new JTabbedPane();
		tabsPane.setBorder(AppContext.panelBorder);
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Assigned_to"), null, assigneeTab1Panel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Reported_by"), null, reporterTab1Panel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Major"), null, status1ChartPanel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Minor"), null, severity1ChartPanel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.High_Priority"), null, priority1ChartPanel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Low_Priority"), null, priority2ChartPanel, 
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));

		// Build the general tabbed panel
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);
		tmpPanel.add(tabsPane, BorderLayout.CENTER);
		
		return tmpPanel;
	}

	/**
	 * Build the passive defect tab panel.
	 */
	public JPanel buildPassiveDefectsPanel()
	{
		// Create chart panels to be inserted in tabs
		JPanel asignee2StatusChartPanel = new JPanel();
		JPanel assignee2SeverityChartPanel = new JPanel();
		JPanel assignee2PriorityChartPanel = new JPanel();
		JPanel reporter2StatusChartPanel = new JPanel();
		JPanel reporter2SeverityChartPanel = new JPanel();
		JPanel reporter2PriorityChartPanel = new JPanel();
		JPanel status3ChartPanel = new JPanel();
		JPanel severity3ChartPanel = new JPanel();
		JPanel priority3ChartPanel = new JPanel();
		JPanel priority4ChartPanel = new JPanel();

		// Build assignee and reporter charts
		if (assignees.size() > 0) {
			asignee2StatusChartPanel = buildUserStatusChart(assigneeStats, passiveStatuses, (String)assignees.get(0));
			assignee2SeverityChartPanel = buildSeverityOrPriorityChart(assigneeStats, passiveStatuses, (short) 1, (String)assignees.get(0));
			assignee2PriorityChartPanel = buildSeverityOrPriorityChart(statusStats, passiveStatuses, (short) 2, (String)assignees.get(0));
		}
		if (reporters.size() > 0) {
			reporter2StatusChartPanel = buildUserStatusChart(reporterStats, passiveStatuses, (String)reporters.get(0));
			reporter2SeverityChartPanel = buildSeverityOrPriorityChart(reporterStats, passiveStatuses, (short) 1, (String)reporters.get(0));
			reporter2PriorityChartPanel = buildSeverityOrPriorityChart(priorityStats, passiveStatuses, (short) 2, (String)reporters.get(0));
		}

		// Build major severity chart
		status3ChartPanel = buildStatusChartPanel(assigneeStats, passiveStatuses, activeSeverities, (short) 1);
		
		// Build minor severity chart
		severity3ChartPanel = buildStatusChartPanel(assigneeStats, passiveStatuses, passiveSeverities, (short) 1);
		
		// Build high priority chart
		priority3ChartPanel = buildStatusChartPanel(statusStats, passiveStatuses, activePriorities, (short) 2);
		
		// Build low priority chart
		priority4ChartPanel = buildStatusChartPanel(statusStats, passiveStatuses, passivePriorities, (short) 2);
		
		// Build assignee tab 2
		JPanel assignee2TabPanel = buildUserTabPanel(assignees, assigneeTabs2, assigneeCombo2, (short) 3, 
				asignee2StatusChartPanel, assignee2SeverityChartPanel,  assignee2PriorityChartPanel);

		// Build reporter tab 2
		JPanel reporter2TabPanel = buildUserTabPanel(reporters, reporterTabs2, reporterCombo2, (short) 4, 
				reporter2StatusChartPanel, reporter2SeverityChartPanel,  reporter2PriorityChartPanel);

		// Build a tabbed pane
		JTabbedPane tabsPane = new JTabbedPane();
		tabsPane.setBorder(AppContext.panelBorder);
		
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Assigned_to"), null, assignee2TabPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Reported_by"), null, reporter2TabPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Major"), null, status3ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Minor"), null, severity3ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.High_Priority"), null, priority3ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Low_Priority"), null, priority4ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));

		// Build the general tabbed panel
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);

		tmpPanel.add(tabsPane, BorderLayout.CENTER);
		return tmpPanel;
	}

	/**
	 * Build the all defects tab panel.
	 */
	public JPanel buildAllDefectsPanel()
	{
		// Create chart panels to be inserted in tabs
		JPanel assignee3StatusChartPanel = new JPanel();
		JPanel assignee3SeverityChartPanel = new JPanel();
		JPanel assignee3PriorityChartPanel = new JPanel();
		JPanel reporter3StatusChartPanel = new JPanel();
		JPanel reporter3SeverityChartPanel = new JPanel();
		JPanel reporter3PriorityChartPanel = new JPanel();
		JPanel status5ChartPanel = new JPanel();
		JPanel severity5ChartPanel = new JPanel();
		JPanel priority5ChartPanel = new JPanel();
		JPanel priority6ChartPanel = new JPanel();

		// Build assignee and reporter charts
		if (assignees.size() > 0) {
			assignee3StatusChartPanel = buildUserStatusChart(assigneeStats, allStatuses, (String)assignees.get(0));
			assignee3SeverityChartPanel = buildSeverityOrPriorityChart(assigneeStats, allStatuses, (short) 1, (String)assignees.get(0));
			assignee3PriorityChartPanel = buildSeverityOrPriorityChart(statusStats, allStatuses, (short) 2, (String)assignees.get(0));
		}
		if (reporters.size() > 0) {
			reporter3StatusChartPanel = buildUserStatusChart(reporterStats, allStatuses, (String)reporters.get(0));
			reporter3SeverityChartPanel = buildSeverityOrPriorityChart(reporterStats, allStatuses, (short) 1, (String)reporters.get(0));
			reporter3PriorityChartPanel = buildSeverityOrPriorityChart(priorityStats, allStatuses, (short) 2, (String)reporters.get(0));
		}

		// Build major severity chart
		status5ChartPanel = buildStatusChartPanel(assigneeStats, allStatuses, activeSeverities, (short) 1);

		// Build minor severity chart
		severity5ChartPanel = buildStatusChartPanel(assigneeStats, allStatuses, passiveSeverities, (short) 1);

		// Build high priority chart
		priority5ChartPanel = buildStatusChartPanel(statusStats, allStatuses, activePriorities, (short) 2);

		// Build low priority chart
		priority6ChartPanel = buildStatusChartPanel(statusStats, allStatuses, passivePriorities, (short) 2);

		// Build assignee tab 3
		JPanel assignee3TabPanel = buildUserTabPanel(assignees, assigneeTabs3, assigneeCombo3, (short) 5, 
				assignee3StatusChartPanel, assignee3SeverityChartPanel,  assignee3PriorityChartPanel);

		// Build reporter tab 3
		JPanel reporter3TabPanel = buildUserTabPanel(reporters, reporterTabs3, reporterCombo3, (short) 6, 
				reporter3StatusChartPanel, reporter3SeverityChartPanel,  reporter3PriorityChartPanel);

		// Build a tabbed pane
		JTabbedPane tabsPane = new JTabbedPane();
		tabsPane.setBorder(AppContext.panelBorder);
		
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Assigned_to"), null, assignee3TabPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Reported_by"), null, reporter3TabPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Major"), null, status5ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Minor"), null, severity5ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.High_Priority"), null, priority5ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
		tabsPane.addTab(AppContext.dictionary.getTerm("label.Low_Priority"), null, priority6ChartPanel,
			AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));

		// Build the general tabbed panel
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);
		tmpPanel.add(tabsPane, BorderLayout.CENTER);
		return tmpPanel;
	}

	/**
	 * Builds the resolution rates panel with two time charts.
	 */
	public JPanel buildResolutionRatesPanel()
	{
		// Use a 2 cells vertical layout
		JPanel tmpPanel = new JPanel(new GridLayout(2, 1));
		// Two equal rows: the incidence rate chart above the resolution rate chart.
		tmpPanel.setBorder(AppContext.panelBorder);
		
		// Build active and passive defects incidence rate
		JPanel activePassiveChartPanel = buildActivePassiveTimeChart(reporterStats, activeStatuses, passiveStatuses);

		// Build active and passive defects resolution rate
		JPanel resolutionRateChartPanel = buildResolutionTimeChart(reporterStats, activeStatuses, passiveStatuses);
		
		// Build layout
		tmpPanel.add(activePassiveChartPanel);
		tmpPanel.add(resolutionRateChartPanel);

		return tmpPanel;
	}
	
	/**
	 * Builds a user panel inside a tab.
	 * @param users Vector of users
	 * @param tabbedPane Tabbed pane (replaced by a newly built one)
	 * @param combo Combo to select user (replaced by a newly built one)
	 * @param offset Selection level passed to the combo listener
	 * @param statusChartPanel Status chart panel
	 * @param severityChartPanel Severity chart panel
	 * @param priorityChartPanel Priority chart panel
	 */
	private JPanel buildUserTabPanel(Vector users,
		JTabbedPane tabbedPane, JComboBox combo, short offset,
		JPanel statusChartPanel, JPanel severityChartPanel,  JPanel priorityChartPanel)
	{
		// Use a global panel into this tab
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);

		// With no users the tab holds an empty bordered panel with no combo and no tabbed pane.
		if (users.size() > 0) {

			// Build a tabbed pane for the details for a user
			tabbedPane = new JTabbedPane();
			// Java passes references by value, so assigning tabbedPane here, and combo below,
			// replaces only the parameters. The field the caller handed in is left as it was. Only
			// the combo listener receives the newly built tabbed pane.
			tabbedPane.setBorder(AppContext.panelBorder);
			tabbedPane.addTab(AppContext.dictionary.getTerm("label.Status"), null, statusChartPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
			tabbedPane.addTab(AppContext.dictionary.getTerm("label.Severity"), null, severityChartPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));
			tabbedPane.addTab(AppContext.dictionary.getTerm("label.Priority"), null, priorityChartPanel,
				AppContext.dictionary.getTerm("tooltip.item._get", "label.some_statistics"));

			// Create combo to select user
			combo = new JComboBox(users);
			// The offset tells the listener which of the six user tabs it serves: 1 and 2 for
			// active assignee/reporter, 3 and 4 for passive, 5 and 6 for all.
			combo.addActionListener(new UserComboListener(this, offset, tabbedPane));

			// Build user selection layout
			JPanel userPanel1 = new JPanel();
			userPanel1.setBorder(BorderFactory.createEmptyBorder(5, 2, 4, 2));
			userPanel1.setLayout(new BoxLayout(userPanel1, BoxLayout.LINE_AXIS));
			userPanel1.add(combo);
			userPanel1.add(Box.createHorizontalGlue());

			// Construct the user tab panel
			tmpPanel.add(userPanel1, BorderLayout.NORTH);
			tmpPanel.add(tabbedPane, BorderLayout.CENTER);
		}

		return tmpPanel;
	}
	
	/**
	 * Builds a chart with an overview of active and passive defects for this category
	 * @param statsNodes Stat nodes
	 * @param activeStatuses Active statuses
	 * @param passiveStatuses Passive statuses
	 * @return A panel with the rates table and the chart
	 */
	public JPanel buildActivePassiveTimeChart(NodeList statsNodes, Vector activeStatuses, Vector passiveStatuses)
	{
		// No chart if not data
		if ((statsNodes.getLength() == 0) || (activeStatuses.size() == 0) || (passiveStatuses.size() == 0)) {
			// The rate charts need at least one record plus both status sets; with either set
			// empty the filter would match every status.
			JLabel errorLabel = new JLabel ("<html><body>" + AppContext.dictionary.getTerm("error.content.No_data_in_time_range") + "</body></html>");
			JPanel errorPanel = new JPanel();
			errorPanel.add(errorLabel);
			return errorPanel;			
		}

		// Vector to build table
		Vector legends = new Vector(2);
		// The table pairs legend i with display i, and it has as many rows as there are displays.
		// With two or more records the loop adds exactly four displays: previous record, last
		// record, active rate and passive rate.
		legends.add(AppContext.dictionary.getTerm("label.Previous_record"));
		legends.add(AppContext.dictionary.getTerm("label.Last_record"));
		legends.add(AppContext.dictionary.getTerm("label.Rate_active_per_day"));
		legends.add(AppContext.dictionary.getTerm("label.Rate_passive_per_day"));
		Vector displays = new Vector(2);
		
		// Create the 2 time series for active and passive stats
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		// Day periods make each record one point per calendar day.
		TimeSeries series1 = new TimeSeries(AppContext.dictionary.getTerm("label.Active"), Day.class);
		TimeSeries series2 = new TimeSeries(AppContext.dictionary.getTerm("label.Passive"), Day.class);
		
		// Set initial values
		Date previousDate = null;
		int initialActive = 0;
		int initialPassive = 0;
		int previousActive = 0;
		int previousPassive = 0;
		Calendar calDate;
		Date date;
		Node statNode;
		// With a single record no rate can be computed, so the series stay empty, displays stays
		// empty and buildRatesTable returns null, which leaves the panel without a table.
		if (statsNodes.getLength() > 1) {
			
			// Parse statistics line per line
			for (int i = 0; i < statsNodes.getLength(); i++) {
				
				// Read info for this date
				statNode = statsNodes.item(i);
				// Every stat node must carry a "date" attribute, or getNamedItem returns null and
				// this line fails.
				calDate = CCalendarUtils.stringToCalendar(statNode.getAttributes().getNamedItem("date").getNodeValue());
				date = calDate.getTime();
				int nbActive = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, "sum(user/status" + buildStatusFilter(activeStatuses) + "/*/@nb)");
				int nbPassive = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, "sum(user/status" + buildStatusFilter(passiveStatuses) + "/*/@nb)");
	
				// Remember previous record figures
				if (i == (statsNodes.getLength() - 2)) {
					// With exactly two records, index 0 is the previous record and index 1 the
					// last record, so both lines are always added once the loop runs.
					displays.add(CCalendarUtils.calendarToString(calDate) + 
						" (" + nbActive + " " + AppContext.dictionary.getTerm("label.Active_Defects") +
						", " + nbPassive + " " + AppContext.dictionary.getTerm("label.Passive_Defects") + ")");
				}
	
				// Remember last record figures
				if (i == (statsNodes.getLength() - 1)) {
					displays.add(CCalendarUtils.calendarToString(calDate) + 
						" (" + nbActive + " " + AppContext.dictionary.getTerm("label.Active_Defects") +
						", " + nbPassive + " " + AppContext.dictionary.getTerm("label.Passive_Defects") + ")");
				}
	
				// Inject values in time series to build curves
				if (previousDate != null) {
					// Get number of days separating both records
					double nbDays = (date.getTime() - previousDate.getTime()) / (24 * 60 * 60 * 1000.0);
					
					// Rates for the last record
					if ((i == (statsNodes.getLength() - 1)) && (nbDays != 0)) {
						// The rate is the change in count per day and may be negative. For
						// example, 10 active defects followed by 16 three days later gives nbDays
						// 3.0 and a rate of 2.0.
						double resolutionCount = nbActive - previousActive;
						displays.add("" + CConversionUtils.roundDoubleToDouble(resolutionCount / nbDays, 2));
						resolutionCount = nbPassive - previousPassive;
						displays.add("" + CConversionUtils.roundDoubleToDouble(resolutionCount / nbDays, 2));
					}
					
					// Fill charts with curves
					if (nbDays != 0) {
						// addOrUpdate keys on the Day, so two records less than a day apart but on
						// the same date, such as 0.5 days, replace each other's point. The nbDays
						// check skips records with identical timestamps, whose rate would divide
						// by zero.
						series1.addOrUpdate(new Day(date), CConversionUtils.roundDoubleToDouble((double)(nbActive - previousActive) / nbDays, 2));
						series2.addOrUpdate(new Day(date), CConversionUtils.roundDoubleToDouble((double)(nbPassive - previousPassive) / nbDays, 2));
					}
				}
				previousDate = date;
				previousActive = nbActive;
				previousPassive = nbPassive;
			}
		}

		// Create a dataset using both times series
		dataset.addSeries(series1);
		dataset.addSeries(series2);

		// Create the chart
		activeDaysChart = ChartFactory.createTimeSeriesChart(
			null,
			AppContext.dictionary.getTerm("label.Time"),
			AppContext.dictionary.getTerm("label.Nb_defects_per_day"),
			dataset,
			true, true, false);

		// Set colors
		XYPlot xyPlot = activeDaysChart.getXYPlot();
		XYItemRenderer renderer = xyPlot.getRenderer();
		// Series 0 is the first one added (active, or submission rate in the other chart) and
		// takes the failure color; series 1 takes the success color.
		renderer.setSeriesPaint(0, COLOR_PIECHART_FAILURE);
		renderer.setSeriesPaint(1, COLOR_PIECHART_SUCCESS);

		// Build table of incidence rates
		ChartSection chartSection = buildRatesTable(legends, displays);
		
		// Build panel with chart and table
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);
		if (chartSection != null)
			tmpPanel.add(chartSection.getPanel(), BorderLayout.NORTH);
		tmpPanel.add(new ChartPanel(activeDaysChart), BorderLayout.CENTER);
		return tmpPanel;
	}
	
	/**
	 * Builds a chart with an overview of defect resolution for this category
	 * @param statsNodes Stat nodes
	 * @param activeStatuses Active statuses
	 * @param passiveStatuses Passive statuses
	 * @return A panel with the rates table and the chart
	 */
	public JPanel buildResolutionTimeChart(NodeList statsNodes, Vector activeStatuses, Vector passiveStatuses)
	{
		// No chart if not data
		if ((statsNodes.getLength() == 0) || (activeStatuses.size() == 0) || (passiveStatuses.size() == 0)) {
			JLabel errorLabel = new JLabel ("<html><body>" + AppContext.dictionary.getTerm("error.content.No_data_in_time_range") + "</body></html>");
			JPanel errorPanel = new JPanel();
			errorPanel.add(errorLabel);
			return errorPanel;			
		}
		
		// Vectors to build table
		Vector legends = new Vector(2);
		legends.add(AppContext.dictionary.getTerm("label.Rate_submission_per_day"));
		legends.add(AppContext.dictionary.getTerm("label.Rate_resolution_per_day"));
		Vector displays = new Vector(2);
		
		// Create the 2 time series for submission and resolution rates
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		TimeSeries series1 = new TimeSeries(AppContext.dictionary.getTerm("label.Submission_rate"), Day.class);
		TimeSeries series2 = new TimeSeries(AppContext.dictionary.getTerm("label.Resolution_rate"), Day.class);
		
		// Set initial values
		Date previousDate = null;
		int initialActive = 0;
		int initialPassive = 0;
		int previousActive = 0;
		int previousPassive = 0;
		Calendar calDate;
		Date date;
		Node statNode;
		
		// Parse statistics line per line
		for (int i = 0; i < statsNodes.getLength(); i++) {
			
			// Read info for this date
			statNode = statsNodes.item(i);
			calDate = CCalendarUtils.stringToCalendar(statNode.getAttributes().getNamedItem("date").getNodeValue());
			date = calDate.getTime();
			int nbActive = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, "sum(user/status" + buildStatusFilter(activeStatuses) + "/*/@nb)");
			int nbPassive = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, "sum(user/status" + buildStatusFilter(passiveStatuses) + "/*/@nb)");

			// Inject values in time series to build curves
			if (previousDate != null) {
				// Get number of days separating both records
				double nbDays = (date.getTime() - previousDate.getTime()) / (24 * 60 * 60 * 1000.0);

				// Fill charts with curves
				if (nbDays != 0) {
					// Resolution rate is the daily growth of passive defects, and submission rate
					// is the daily growth of all defects; both are clamped at 0. For example, 10
					// active + 5 passive, then 8 active + 9 passive two days later, gives
					// submission (17 - 15) / 2 = 1.0 and resolution (9 - 5) / 2 = 2.0.
					double rate = nbPassive - previousPassive;
					series2.addOrUpdate(new Day(date), Math.max(0, CConversionUtils.roundDoubleToDouble(rate / nbDays, 2)));
					rate = (nbPassive + nbActive) - (previousPassive + previousActive);
					series1.addOrUpdate(new Day(date), Math.max(0, CConversionUtils.roundDoubleToDouble(rate / nbDays, 2)));
				}
				
				// Remember last record figures
				if ((i == (statsNodes.getLength() - 1)) && (nbDays != 0)) {					
					// These two values are added in the same order as the legends: submission
					// first, then resolution.
					double rate = (nbPassive + nbActive) - (previousPassive + previousActive);
					displays.add("" + Math.max(0, CConversionUtils.roundDoubleToDouble(rate / nbDays, 2)));
					rate = nbPassive - previousPassive;
					displays.add("" + Math.max(0, CConversionUtils.roundDoubleToDouble(rate / nbDays, 2)));
				}
			}
			// The first record only seeds the previous values; rates start from the second record.
			previousDate = date;
			previousActive = nbActive;
			previousPassive = nbPassive;
		}

		// Create a dataset using both times series
		dataset.addSeries(series1);
		dataset.addSeries(series2);

		// Create the chart
		resolutionRateChart = ChartFactory.createTimeSeriesChart(
			null,
			AppContext.dictionary.getTerm("label.Time"),
			AppContext.dictionary.getTerm("label.Nb_defects_per_day"),
			dataset,
			true, true, false);

		// Set colors
		XYPlot xyPlot = resolutionRateChart.getXYPlot();
		XYItemRenderer renderer = xyPlot.getRenderer();
		renderer.setSeriesPaint(0, COLOR_PIECHART_FAILURE);
		renderer.setSeriesPaint(1, COLOR_PIECHART_SUCCESS);

		// Build table of resolution rates
		ChartSection chartSection = buildRatesTable(legends, displays);
		
		// Build panel with chart and table
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setBorder(AppContext.panelBorder);
		if (chartSection != null)
			tmpPanel.add(chartSection.getPanel(), BorderLayout.NORTH);
		tmpPanel.add(new ChartPanel(resolutionRateChart), BorderLayout.CENTER);
		return tmpPanel;
	}
	
	/**
	 * Builds the chart with defect status stats for a user
	 * @param statsNodes Stat nodes
	 * @param statusVector Statuses to show
	 * @param user User name
	 * @return A panel with the status charts
	 */
	public JPanel buildUserStatusChart(NodeList statsNodes, Vector statusVector, String user)
	{
		// No chart if not data
		if ((statsNodes.getLength() == 0) || (statusVector.size() == 0)) {
			combinedPassiveChart = null;
			JLabel errorLabel = new JLabel ("<html><body>" + AppContext.dictionary.getTerm("error.content.No_data_in_time_range") + "</body></html>");
			JPanel errorPanel = new JPanel();
			errorPanel.add(errorLabel);
			return errorPanel;
		}
		// Start to build XML code to build chart
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<chart>");

		// Build names and color for chart series
		String[] statusNames = new String[statusVector.size()];
		Color[] statusColors = new Color[statusVector.size()];
		for (int j = 0; j < statusVector.size(); j++) {
			String status = (String)statusVector.get(j);
			String statusName = status;
			if (AppContext.selectionLevel == 1)
				statusName = IssueFieldCodes.statusName(new Short(status).shortValue());
			statusNames[j] = statusName;
			// Like the name, the color is looked up only at selection level 1, where each status
			// is a numeric code; other levels use white.
			statusColors[j] = Color.white;
			if (AppContext.selectionLevel == 1)
				statusColors[j] = IssueFieldCodes.statusColor(new Short(status).shortValue());
		}

		// Build a slice per date
		Node statNode;
		Calendar calDate;
		for (int i = 0; i < statsNodes.getLength(); i++) {

			// Build date
			statNode = statsNodes.item(i);
			calDate = CCalendarUtils.stringToCalendar(statNode.getAttributes().getNamedItem("date").getNodeValue());
			xml.append("<slice timestamp=\"" + calDate.getTimeInMillis() + "\" ");

			// A value for every status
			for (int j = 0; j < statusVector.size(); j++) {
				// The user name is written as an XPath literal by xpathLiteral, and status names
				// are placed between single quotes. The value index is 1-based and
				// matches position j in statusNames and statusColors.
				int nbStatusCase = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, "sum(user[@name=" + xpathLiteral(user) + "]/status[@name='" + (String)statusVector.get(j) + "']/*/@nb)");
				xml.append("value" + (j + 1) + "=\"" + nbStatusCase + "\" ");
			}
			xml.append("/>");
		}

		// End chart building
		xml.append("</chart>");

		// Create the dashboard with both pie and trends charts
		Document chartDoc = CXmlDocumentFactory.createXMLDoc(xml.toString());
		Node node = chartDoc.getFirstChild();
		JPanel tmpPanel = XmlChartBuilder.createDashboardPanel(
			null, null, AppContext.dictionary.getTerm("element.Nb_defects"),
			node, statusNames, statusColors, false);

		// Relies on the dashboard panel holding a ChartPanel at component index 2; any other
		// layout makes this cast fail.
		combinedPassiveChart = ((ChartPanel)tmpPanel.getComponent(2)).getChart();
		
		return tmpPanel;
	}
	
	/**
	 * Builds the chart with severity or priority trends stats
	 * @param statsNodes Stat nodes
	 * @param statusVector Statuses to filter
	 * @param severityPriority 1 = Severity, other = Priority
	 * @param user User name
	 * @return A panel containing stats
	 */
	public JPanel buildSeverityOrPriorityChart(NodeList statsNodes, Vector statusVector, short severityPriority, String user)
	{
		// No chart if not data
		if ((statsNodes.getLength() == 0) || (statusVector.size() == 0)) {
			// The no-data path clears only the passive scratch chart; the active one keeps
			// whatever the last buildStatusChartPanel call set.
			combinedPassiveChart = null;
			JLabel errorLabel = new JLabel ("<html><body>" + AppContext.dictionary.getTerm("error.content.No_data_in_time_range") + "</body></html>");
			JPanel errorPanel = new JPanel();
			errorPanel.add(errorLabel);
			return errorPanel;
		}

		// Attributes depending on severity or priority
		int nbColors;
		Vector colorVector;
		String severityPriorityFilter;
		if (severityPriority == 1) {
			// The series cover every severity or priority found in the stats, not only the active
			// or passive subset, so the column count is the same for every status set.
			nbColors = severityCount;
			colorVector = severities;
			severityPriorityFilter = "sum(user[@name='" + user + "']/status" + buildStatusFilter(statusVector) + "/severity";
		}
		else {
			nbColors = priorityCount;
			colorVector = priorities;
			severityPriorityFilter = "sum(user[@name='" + user + "']/status" + buildStatusFilter(statusVector) + "/priority";
		}

		// Start to build XML
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<chart>");

		// Build names and color for chart series
		String[] statusNames = new String[nbColors];
		Color[] statusColors = new Color[nbColors];
		for (int j = 0; j < nbColors; j++) {
			String status = (String)colorVector.get(j);
			String statusName = status;
			// Names stay as the raw codes and colors stay white unless the selection level is 1.
			Color iterColor = Color.white;
			if (AppContext.selectionLevel == 1) {
				if (severityPriority == 1) {
					statusName = IssueFieldCodes.severityName(new Short(status).shortValue());
					iterColor = IssueFieldCodes.severityColor(new Short(status).shortValue());
				}
				else {
					statusName = IssueFieldCodes.priorityName(new Short(status).shortValue());
					iterColor = IssueFieldCodes.priorityColor(new Short(status).shortValue());
				}
			}
			statusNames[j] = statusName;
			statusColors[j] = iterColor;
		}

		// Build a slice per date
		Node statNode;
		Calendar calDate;
		for (int i = 0; i < statsNodes.getLength(); i++) {

			// Build date
			statNode = statsNodes.item(i);
			calDate = CCalendarUtils.stringToCalendar(statNode.getAttributes().getNamedItem("date").getNodeValue());
			xml.append("<slice timestamp=\"" + calDate.getTimeInMillis() + "\" ");

			// A value for every severity or priority
			for (int j = 0; j < nbColors; j++) {
				// Completes the open sum(), for example "sum(user[@name='u']/status[@name='1' or
				// @name='2']/priority[@name='3']/@nb)".
				int nbStatusCase = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, 
					severityPriorityFilter + "[@name='" + (String)colorVector.get(j) + "']/@nb)");
				xml.append("value" + (j + 1) + "=\"" + nbStatusCase + "\" ");
			}
			xml.append("/>");
		}

		// End XML building
		xml.append("</chart>");

		// Create the dashboard with both pie and trends charts
		Document chartDoc = CXmlDocumentFactory.createXMLDoc(xml.toString());
		Node node = chartDoc.getFirstChild();
		JPanel tmpPanel = XmlChartBuilder.createDashboardPanel(
			null, null, AppContext.dictionary.getTerm("element.Nb_defects"),
			node, statusNames, statusColors, false);

		combinedPassiveChart = ((ChartPanel)tmpPanel.getComponent(2)).getChart();
		
		return tmpPanel;		
	}
	
	/**
	 * Builds the dashboard charts of severities or priorities for the given statuses.
	 * @param statsNodes Stat nodes
	 * @param statusVector Vector of statuses to filter (eg. active or passive status)
	 * @param items Severities or priorities to show
	 * @param dataType 1 = Severity, other = Priority
	 * @return Panel with the charts.
	 */
	private JPanel buildStatusChartPanel(NodeList statsNodes, Vector statusVector, Vector items, short dataType)
	{
		// No chart if not data
		if ((statsNodes.getLength() == 0) || (statusVector.size() == 0) || (items.size() == 0)) {
			// Clears both scratch charts on the no-data path, so the clone in the caller fails and
			// the earlier getter values are kept.
			combinedActiveChart = null;
			combinedPassiveChart = null;
			JLabel errorLabel = new JLabel ("<html><body>" + AppContext.dictionary.getTerm("error.content.No_data_in_time_range") + "</body></html>");
			JPanel errorPanel = new JPanel();
			errorPanel.add(errorLabel);
			return errorPanel;
		}
		// Start to build XML code for charts
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<chart>");

		// Build names and color for chart series
		String[] names = new String[items.size()];
		Color[] colors = new Color[items.size()];
		for (int j = 0; j < items.size(); j++) {
			String item = (String)items.get(j);
			String itemName = item;
			Color itemColor = Color.white;
			if (AppContext.selectionLevel == 1) {
				if (dataType == 1) {
					itemName = IssueFieldCodes.severityName(new Short(item).shortValue());
					itemColor = IssueFieldCodes.severityColor(new Short(item).shortValue());
				}
				else {
					itemName = IssueFieldCodes.priorityName(new Short(item).shortValue());
					itemColor = IssueFieldCodes.priorityColor(new Short(item).shortValue());
				}
			}
			names[j] = itemName;
			colors[j] = itemColor;
		}

		// Build XPath filter for data extraction
		String statusFilter;
		// An unfinished expression. The loop below closes it with "[@name='x']/@nb)", giving for
		// example "sum(user/status[@name='1']/severity[@name='2']/@nb)".
		if (dataType == 1)
			statusFilter = "sum(user/status" + buildStatusFilter(statusVector) + "/severity";
		else
			statusFilter = "sum(user/status" + buildStatusFilter(statusVector) + "/priority";
		
		// Build a slice per date
		Node statNode;
		Calendar calDate;
		for (int i = 0; i < statsNodes.getLength(); i++) {

			// Build date
			statNode = statsNodes.item(i);
			calDate = CCalendarUtils.stringToCalendar(statNode.getAttributes().getNamedItem("date").getNodeValue());
			xml.append("<slice timestamp=\"" + calDate.getTimeInMillis() + "\" ");

			// A value for every severity or priority
			for (int j = 0; j < items.size(); j++) {
				int nbStatusCase = CXmlDocumentFactory.getNodeIntegerValueFromXPath(statNode, 
					statusFilter + "[@name='" + (String)items.get(j) + "']/@nb)");
				xml.append("value" + (j + 1) + "=\"" + nbStatusCase + "\" ");
			}
			xml.append("/>");
		}

		// End XML building
		xml.append("</chart>");

		// Create charts with each severity or priority
		Document chartDoc = CXmlDocumentFactory.createXMLDoc(xml.toString());
		Node node = chartDoc.getFirstChild();
		JPanel tmpPanel = XmlChartBuilder.createDashboardPanel(
			null, null, AppContext.dictionary.getTerm("element.Nb_defects"),
			node, names, colors, false);

		// Takes the charts at component indexes 0 and 2 of the dashboard panel. The callers clone
		// these right after this method returns.
		combinedActiveChart = ((ChartPanel)tmpPanel.getComponent(0)).getChart();
		combinedPassiveChart = ((ChartPanel)tmpPanel.getComponent(2)).getChart();

		return tmpPanel;
	}
	
	/**
	 * Build a filter from a vector of statuses.
	 * @param statusVector Vector of statuses
	 * @return attribute of filter to be used in XPath []
	 */
	private String buildStatusFilter(Vector statusVector)
	{
		// Start to build filter
		StringBuffer statusFilter = new StringBuffer();

		// An empty vector yields an empty string, so the caller's XPath has no predicate and
		// matches every status. For example, 1 and 3 give "[@name='1' or @name='3']".
		if (statusVector.size() > 0) {
			statusFilter.append("[");

			// We have several statuses to filter
			for (int i = 0; i < statusVector.size(); i++) {
				// Build attribute with a 'or' for all statuses
				statusFilter.append("@name='" + (String)statusVector.get(i) + "'");
				// " or " goes between entries only, never after the last one.
				if (i != (statusVector.size() - 1))
					statusFilter.append(" or ");
			}

			// End filter building section
			statusFilter.append("]");
		}
		return statusFilter.toString();
	}

	/**
	 * Writes a string as an XPath string literal.
	 * @param value String to write
	 * @return XPath literal
	 */
	private static String xpathLiteral(String value)
	{
		if (value.indexOf('\'') < 0)
			return "'" + value + "'";
		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}

	/**
	 * Creates a table section with one column for the property name and one column for the value.
	 * @param properties Vector of properties names
	 * @param values Vector of values
	 * @return Table chart section, or null when there is no data.
	 */
	private ChartSection buildRatesTable(Vector properties, Vector values)
	{
		// Build function returns null when no data
		if ((properties.size() == 0) || (values.size() == 0))
			return null;
		
		// Define columns for a table
		Node columnNode = CXmlDocumentFactory.createXMLDoc(
			"<Presentation>" +
			"<Type name=\"" + "rates" + "\" nodeName=\"" + "object" + "\" detailsEnabled=\"false\">" +
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Description") + "\" preferedSize=\"70\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Value") + "\" preferedSize=\"250\" minimumSize=\"50\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>" +
			"</Type>" +
			"</Presentation>").getFirstChild();

		// Create string for table data
		StringBuffer objectList = new StringBuffer();
		objectList.append("<statistics>");
		for (int i = 0; i < values.size(); i++) {
			// One row per value, so properties must have at least as many entries as values. Terms
			// and values are placed unescaped inside double-quoted attributes, so they must not
			// contain a double quote, '<' or '&', or the document will not parse.
			objectList.append("<object property=\"" + (String)properties.get(i) + "\" value=\"" + (String)values.get(i) + "\"/>");
		}
		objectList.append("</statistics>");
		
		// Create document for table data
		Document nodeToCreate = CXmlDocumentFactory.createXMLDoc(objectList.toString());
		Node dataNode = nodeToCreate.getFirstChild();

		// Create the table
		ChartSection chartSection = new ChartSection(getParent2(), null, columnNode, dataNode);

		return chartSection;
	}

	/**
	 * Invoked when the update button is pressed: updates the defect stats and refreshes the trend charts.
	 */
	@Override
	public void onHide()
	{
		// Trace action
		CTraceUtils.trace((short) 3, true, "[disp cat stat ]  ", "update pressed");
		
		// Get some parameters
		TestNode testNode = (TestNode)getParent2().getTreeNode().getUserObject();
		// The update is stamped with the current time, not with the chosen stop date.
		String lastDate = CCalendarUtils.calendarToString(Calendar.getInstance());
		int nodeType = 0;
		String nodeId = "";
		// The parent panel type picks the node kind: 3 with the node name for a folder, 2 with the
		// node id for an item, and 1 with an empty id. Any other parent keeps 0 and an empty id.
		if (parent instanceof TreeFolderPanel) {
			nodeType = 3;
			nodeId = testNode.getName();
		}
		else if (parent instanceof ItemDetailPanel) {
			nodeType = 2;
			nodeId = "" + testNode.getId();
		}
		else if (parent instanceof ObjectDetailsPanel) {
			nodeType = 1;
			nodeId = "";
		}
		
		// Update runs and defects stats
		switch(AppContext.selectionLevel) {
		// Levels 1 and 2 update category stats. Levels 3 to 6 refresh the settings service first
		// and then update folder stats. Any other level updates nothing but still refreshes the
		// charts below.
		case 1:
		case 2:

			// Update defect stats for this project
			DialogActions.updateCategoryDefectStats((short) nodeType, (short) 1, nodeId, lastDate);
			DialogActions.updateCategoryDefectStats((short) nodeType, (short) 3, nodeId, lastDate);
			DialogActions.updateCategoryDefectStats((short) nodeType, (short) 2, nodeId, lastDate);
			DialogActions.updateCategoryDefectStats((short) nodeType, (short) 4, nodeId, lastDate);
			break;
			
		// Folder levels refresh the settings service before the four updates.
		case 3:
		case 4:
		case 5:
		case 6:
			// Refresh stats
			ServiceLocator.getSettingsService().refresh();
	
			// Update defect stats for this project
			DialogActions.updateFolderDefectStats((short) nodeType, (short) 1, nodeId, lastDate);
			DialogActions.updateFolderDefectStats((short) nodeType, (short) 3, nodeId, lastDate);
			DialogActions.updateFolderDefectStats((short) nodeType, (short) 2, nodeId, lastDate);
			DialogActions.updateFolderDefectStats((short) nodeType, (short) 4, nodeId, lastDate);
			break;
		}
		
		// Get update dates
		Calendar startCalendar = startDateChooser.getCalendar();
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 1);
		Calendar stopCalendar = stopDateChooser.getCalendar();
		stopCalendar.set(Calendar.HOUR_OF_DAY, 23);
		stopCalendar.set(Calendar.MINUTE, 59);
		stopCalendar.set(Calendar.SECOND, 59);

		// Refresh trend charts depending on selection level
		if (parent instanceof TreeFolderPanel) {
			// Each of the selection levels 3 to 6 uses its own refresh method on a folder parent.
			// Other levels do not refresh a folder parent.
			switch(AppContext.selectionLevel) {
			case 3:
				((TreeFolderPanel)parent).refreshPeriodStatistics(startCalendar, stopCalendar);
				break;
			case 4:
				((TreeFolderPanel)parent).refreshRangeStatistics(startCalendar, stopCalendar);
				break;
			case 5:
				((TreeFolderPanel)parent).refreshSpanStatistics(startCalendar, stopCalendar);				
				break;
			case 6:
				((TreeFolderPanel)parent).refreshIntervalStatistics(startCalendar, stopCalendar);				
				break;
			}
		}
		else if (parent instanceof ObjectDetailsPanel) {
			((ObjectDetailsPanel)parent).refreshStatistics(startCalendar, stopCalendar);
		}
	}

	/**
	 * Whenever one of the dates change, refresh panel.
	 * @param evt Property change event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The listener does not check the property name. Any change on either chooser with both
		// old and new values non-null triggers a refresh, and the first date set from null does
		// not.
		if ((evt.getOldValue() != null) && (evt.getNewValue() != null)) {
			// Unlike onHide, a folder parent always gets refreshPeriodStatistics here, whatever
			// the selection level. An item parent is not refreshed.
			if (parent instanceof ObjectDetailsPanel) {
				((ObjectDetailsPanel)parent).refreshStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());
			}
			else if (parent instanceof ItemDetailPanel) {
			}
			else if (parent instanceof TreeFolderPanel) {
				((TreeFolderPanel)parent).refreshPeriodStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());
			}
		}
	}

	// Getters
	public JFreeChart getActiveStatusChart() {
		// The getters return whatever the last build left, and that may be null when a chart had
		// no data.
		return activeStatusChart;
	}
	public JFreeChart getPassiveStatusChart() {
		return passiveStatusChart;
	}
	public JFreeChart getActiveSeverityChart() {
		return activeSeverityChart;
	}
	public JFreeChart getPassiveSeverityChart() {
		return passiveSeverityChart;
	}
	public JFreeChart getActivePriorityChart() {
		return activePriorityChart;
	}
	public JFreeChart getPassivePriorityChart() {
		return passivePriorityChart;
	}
	public JFreeChart getActiveChart4() {
		return activeChart4;
	}
	public JFreeChart getPassiveChart4() {
		return passiveChart4;
	}
	public JFreeChart getActiveDaysChart() {
		return activeDaysChart;
	}
	public JFreeChart getResolutionRateChart() {
		return resolutionRateChart;
	}
	
	/**
	 * Cleans up the date choosers.
	 */
	@Override
	public void init()
	{
		// Cleanup date choosers
		if (startDateChooser != null)
			startDateChooser.cleanup();
		if (stopDateChooser != null)
			stopDateChooser.cleanup();
	}
}
