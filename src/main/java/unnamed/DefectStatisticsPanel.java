/*
 * Builds a Swing view of defect statistics from lists of dated stat records, where each record
 * holds per-user counts broken down by status, severity or priority. The constructor collects the
 * distinct users, statuses, severities and priorities from that XML and splits the last three into
 * active and passive sets. It then builds four top tabs: active, passive and all defects, plus two
 * resolution-rate time series. Each chart builder turns counts into a small chart XML of
 * timestamped slices for ReportCharts. Builders also leave their charts in the shared slots
 * jfcBaseChart and jfcSecondaryChart, which later steps clone, so call order matters. close()
 * pushes statistics updates and asks the parent to reload for the chosen range, and propertyChange
 * reloads on date edits.
 */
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
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefectStatisticsPanel extends NodeSubPanel implements AppConstants, IConstantsStyle, DisplayLevelsConstants, PropertyChangeListener {
    /**
     * Button bar placed under the statistics. It is created after mainPanel and takes this panel
     * as an argument.
     */
    private final ControlBar  footer;

    /**
     * Not final because createMainPanel creates them, not a field initializer. init() checks them
     * for null for that reason.
     */
    private JDateChooser    startDateChooser;
    private JDateChooser    stopDateChooser;

    private final JPanel    mainPanel;

    /**
     * Range given by the caller. It seeds the two choosers and, cloned, is the fallback in close()
     * when a chooser holds no date. Nothing in this class modifies it.
     */
    private final Calendar  startDate;
    private final Calendar  stopDate;

    /**
     * Counts of distinct values read in the constructor. nbStatus, nbSeverities and nbPriorities
     * equal the sizes of vStatus, vSeverities and vPriorities, and the dimension charts use them
     * as series counts.
     */
    private final int       nbAssignees;
    private final int       nbReporters;

    private final int       nbStatus;
    private final int       nbPriorities;
    private final int       nbSeverities;

    /**
     * Distinct user names in order of first appearance in the XML. Element 0 is the user the
     * initial per-user charts are drawn for.
     */
    private final Vector    vAssignees;

    private final Vector    vReporters;

    /**
     * Every status name found in the reporter records. The active and passive vectors are disjoint
     * subsets of it, in the same order. A status found in neither caller list appears only here,
     * so only the all-defects tab counts it.
     */
    final Vector            vStatus;
    final Vector            vActiveStatus;
    final Vector            vPassiveStatus;

    /**
     * Severities come from the reporter records and priorities from the reporter priority records.
     * Each set is split into active and passive the same way as the statuses.
     */
    private final Vector    vSeverities;
    private final Vector    vActiveSeverities;
    private final Vector    vPassiveSeverities;

    private final Vector    vPriorities;
    private final Vector    vActivePriorities;
    private final Vector    vPassivePriorities;

    /**
     * Stat record lists, one per data source, in document order. Each stat element has a date
     * attribute and user/status children whose severity or priority children carry nb counts.
     */
    final NodeList          lAssigneeDefects;
    final NodeList          lReporterDefects;

    /**
     * Priority counts live in separate XML from severity counts, so every priority chart reads
     * these two lists instead.
     */
    final NodeList          lAssigneePriorityDefects;
    final NodeList          lReporterPriorityDefects;

    private JComboBox       assigneeStatusBox;
    private JComboBox       reporterStatusBox;
    private JComboBox       assigneeSeverityBox;
    private JComboBox       reporterSeverityBox;
    private JComboBox       assigneePriorityBox;
    private JComboBox       reporterPriorityBox;

    protected JTabbedPane   itsActiveAssigneeTabs;
    protected JTabbedPane   itsActiveReporterTabs;
    protected JTabbedPane   itsPassiveAssigneeTabs;
    protected JTabbedPane   itsPassiveReporterTabs;
    protected JTabbedPane   itsAllAssigneeTabs;
    protected JTabbedPane   itsAllReporterTabs;

    /**
     * Shared scratch slots. Each breakdown, dimension or assignee chart builder overwrites them
     * with the chart it just made, or with null when it had no data. A caller that needs a chart
     * must copy it before the next builder call.
     */
    private JFreeChart      jfcBaseChart;
    private JFreeChart      jfcSecondaryChart;
    
    /**
     * Clones taken from the scratch slots in createActiveDefectsPanel and returned by the getters.
     * A field stays as it was, null at first, when its clone throws.
     */
    private JFreeChart      jfcActiveStatusChart;
    private JFreeChart      jfcActiveReporterChart;
    private JFreeChart      jfcPassiveStatusChart;
    private JFreeChart      jfcPassiveReporterChart;
    
    private JFreeChart      jfcAllStatusChart;
    private JFreeChart      jfcAllReporterChart;
    
    private JFreeChart      jfcAllSeverityChart;
    private JFreeChart      jfcAllPriorityChart;

    /**
     * Set only when the matching time-series builder has data to plot, otherwise left null.
     */
    private JFreeChart      jfcTimeSeriesDefectChart;
    private JFreeChart      jfcTimeSeriesResolutionChart;



    /**
     * Each Node argument is a root whose stat children are read. The six Vector arguments only
     * classify values and are not stored. All derived vectors must be filled before
     * createMainPanel runs, because every chart builder reads them.
     */
    public DefectStatisticsPanel(BaseNodePanel itsParent_, String sKey_, Calendar startDate_, Calendar endDate_, Node nAssigneeDefects_,
            Node nReporterDefects_, Node nAssigneePriorityDefects_, Node nReporterPriorityDefects_, Vector vActiveStatus_,
            Vector vPassiveStatus_, Vector vActiveSeverity_, Vector vPassiveSeverity_, Vector vActivePriority_, Vector vPassivePriority_) {
        super(itsParent_);

        startDate = startDate_;
        stopDate  = endDate_;

        // 'stat' selects the direct stat children in document order. The rate charts take
        // differences of consecutive records in exactly this order.
        lAssigneeDefects         = CXmlDocumentFactory.getNodeObjListFromXPath(nAssigneeDefects_,         "stat");
        lReporterDefects         = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterDefects_,         "stat");
        lAssigneePriorityDefects = CXmlDocumentFactory.getNodeObjListFromXPath(nAssigneePriorityDefects_, "stat");
        lReporterPriorityDefects = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterPriorityDefects_, "stat");

        // A user is kept only if no earlier user in the same stat, and no user in an earlier stat,
        // has the same name. Each name therefore appears once, in order of first appearance.
        // Example: stats [alice, bob] then [bob, carol] give alice, bob, carol.
        NodeList lAssignees = CXmlDocumentFactory.getNodeObjListFromXPath(nAssigneeDefects_, "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name");
        nbAssignees = lAssignees.getLength();
        vAssignees = new Vector(nbAssignees);
        for ( int i = 0 ; i < nbAssignees ; i++ ) {
            vAssignees.add(lAssignees.item(i).getNodeValue());
        }

        NodeList lReporters = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterDefects_, "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name");
        nbReporters = lReporters.getLength();
        vReporters = new Vector(nbReporters);
        for ( int i = 0 ; i < nbReporters ; i++ ) {
            vReporters.add(lReporters.item(i).getNodeValue());
        }

        // Statuses come only from the reporter XML, and the preceding axis keeps each name once. A
        // value present in both caller vectors counts as active because of the else-if. A value in
        // neither is only added to vStatus.
        NodeList lStatus = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterDefects_, "stat/user/status[not(@name=(preceding::status)/@name)]/@name");
        nbStatus = lStatus.getLength();
        vStatus = new Vector(nbStatus);
        vActiveStatus = new Vector();
        vPassiveStatus = new Vector();
        for ( int i = 0 ; i < nbStatus ; i++ ) {
            vStatus.add(lStatus.item(i).getNodeValue());
            if ( vActiveStatus_.contains( lStatus.item(i).getNodeValue() ) ) { vActiveStatus.add( lStatus.item(i).getNodeValue() ); }
            else if ( vPassiveStatus_.contains( lStatus.item(i).getNodeValue() ) ) { vPassiveStatus.add( lStatus.item(i).getNodeValue() ); }
        }

        // Severities are also read from the reporter XML and deduplicated with the same
        // preceding-axis test.
        NodeList lSeverities = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterDefects_, "stat/user/status/severity[not(@name=(preceding::severity)/@name)]/@name");
        nbSeverities = lSeverities.getLength();
        vSeverities = new Vector(nbSeverities);
        vActiveSeverities = new Vector();
        vPassiveSeverities = new Vector();
        for ( int i = 0 ; i < nbSeverities ; i++ ) {
            vSeverities.add(lSeverities.item(i).getNodeValue());
            if ( vActiveSeverity_.contains( lSeverities.item(i).getNodeValue() ) ) { vActiveSeverities.add(lSeverities.item(i).getNodeValue()); }
            else if ( vPassiveSeverity_.contains( lSeverities.item(i).getNodeValue() ) ) { vPassiveSeverities.add(lSeverities.item(i).getNodeValue()); }
        }

        // Priorities are read from the reporter priority XML, since the other lists hold severity
        // rather than priority children.
        NodeList lPriorities = CXmlDocumentFactory.getNodeObjListFromXPath(nReporterPriorityDefects_, "stat/user/status/priority[not(@name=(preceding::priority)/@name)]/@name");
        nbPriorities = lPriorities.getLength();
        vPriorities = new Vector(nbPriorities);
        vActivePriorities = new Vector();
        vPassivePriorities = new Vector();
        for ( int i = 0 ; i < nbPriorities ; i++ ) {
            vPriorities.add(lPriorities.item(i).getNodeValue());

            if ( vActivePriority_.contains( lPriorities.item(i).getNodeValue() ) ) { vActivePriorities.add( lPriorities.item(i).getNodeValue() ); }
            else if ( vPassivePriority_.contains( lPriorities.item(i).getNodeValue() ) ) { vPassivePriorities.add( lPriorities.item(i).getNodeValue() ); }
        }

        // Runs only after every vector above is filled. Building it also sets the chooser fields
        // and the chart fields.
        mainPanel = createMainPanel();

        footer = new ControlBar(8L, this);

        // panel comes from NodeSubPanel. It holds the statistics in the centre and the footer
        // buttons at the bottom.
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(mainPanel, BorderLayout.CENTER);
        panel.add(footer.getButtonPanel(), BorderLayout.SOUTH);
    }


    /**
     * Builds the date bar above the four statistics tabs. The order of the four builder calls
     * fixes which chart fields hold which chart once construction ends.
     */
    public JPanel createMainPanel() {
        // The creation of the four statistics panels is bracketed by this call with true and a
        // later call with false.
        DatabaseSetup.setMainWindowVisible(true);

        startDateChooser = new JDateChooser();
        startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        startDateChooser.setPreferredSize(new Dimension(150, 20));
        startDateChooser.setFont(FONT_NORMAL_PLAIN);
        startDateChooser.setLocale(AppContext.translator.getLocale());
        // Calendar.getTime returns a new Date, so later edits in the chooser never change the
        // stored startDate.
        startDateChooser.setDate(startDate.getTime());
        // The listener is added after setDate, so setting the initial date does not reach
        // propertyChange.
        startDateChooser.addPropertyChangeListener(this);

        stopDateChooser = new JDateChooser();
        stopDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        stopDateChooser.setPreferredSize(new Dimension(150, 20));
        stopDateChooser.setFont(FONT_NORMAL_PLAIN);
        stopDateChooser.setLocale(AppContext.translator.getLocale());
        stopDateChooser.setDate(stopDate.getTime());
        stopDateChooser.addPropertyChangeListener(this);

        JPanel dateZone = new JPanel();
        dateZone.setLayout(new BoxLayout(dateZone, BoxLayout.LINE_AXIS));
        dateZone.add(Box.createHorizontalStrut(6));
        dateZone.add(new JLabel(AppContext.translator.getTerm("label.Start_date")));
        dateZone.add(Box.createHorizontalStrut(4));
        dateZone.add(startDateChooser);
        dateZone.add(Box.createHorizontalStrut(10));
        dateZone.add(new JLabel(AppContext.translator.getTerm("label.Stop_date")));
        dateZone.add(Box.createHorizontalStrut(4));
        dateZone.add(stopDateChooser);

        JPanel dateAndMenuPanel = new JPanel(new BorderLayout());
        dateAndMenuPanel.add(dateZone, BorderLayout.WEST);

        // createActiveDefectsPanel fills the snapshot fields that the getters return.
        // createResolutionRatesPanel fills the two time-series fields.
        JPanel activeDefectsPanel  = createActiveDefectsPanel();
        JPanel passiveDefectsPanel = createPassiveDefectsPanel();
        JPanel allDefectsPanel     = createAllDefectsPanel();
        JPanel ratesPanel          = createResolutionRatesPanel();

        DatabaseSetup.setMainWindowVisible(false);

        // Top-level tab order: active, passive, all defects, resolution rates. All four tabs share
        // the same tooltip term.
        JTabbedPane statTabs = new JTabbedPane();
        statTabs.setBorder(AppContext.defaultBorder);
        statTabs.addTab(AppContext.translator.getTerm("label.Active_Defects"),
                null,
                activeDefectsPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        statTabs.addTab(AppContext.translator.getTerm("label.Passive_Defects"),
                null,
                passiveDefectsPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        statTabs.addTab(AppContext.translator.getTerm("label.All_Defects"),
                null,
                allDefectsPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        statTabs.addTab(AppContext.translator.getTerm("label.Resolution_rates"),
                null,
                ratesPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel globalPanel = new JPanel(new BorderLayout());
        globalPanel.add(dateAndMenuPanel,  BorderLayout.NORTH);
        globalPanel.add(statTabs,          BorderLayout.CENTER);

        return globalPanel;
    }


    /**
     * Builds the Active Defects tab from per-user charts restricted to active statuses, for
     * assignees and for reporters. It adds four all-user breakdowns of active-status defects by
     * active and passive severity and priority. Only this builder copies the scratch charts into
     * the snapshot fields.
     */
    public JPanel createActiveDefectsPanel() {
        // Empty panels stand in for the per-user charts when there are no users. They are replaced
        // when users exist.
        JPanel status_Chart_Panel     = new JPanel();
        JPanel severity_Chart_Panel   = new JPanel();
        JPanel priority_Chart_Panel   = new JPanel();

        JPanel reporter_status_Chart_Panel    = new JPanel();
        JPanel reporter_severity_Chart_Panel  = new JPanel();
        JPanel reporter_priority_Chart_Panel  = new JPanel();

        JPanel activeSeverity_Chart_Panel = new JPanel();
        JPanel passiveSeverity_Chart_Panel = new JPanel();
        JPanel activePriority_Chart_Panel = new JPanel();
        JPanel passivePriority_Chart_Panel = new JPanel();

        // The charts are built for vAssignees.get(0), which is the entry the combo box in
        // createGroupPanel shows first.
        if (vAssignees.size() > 0) {
            status_Chart_Panel = createAssigneeChartPanel(lAssigneeDefects, vActiveStatus,
                    (String) vAssignees.get(0));
            severity_Chart_Panel = createDimensionChartPanel(lAssigneeDefects, vActiveStatus,
                    (short) 1, (String) vAssignees.get(0));
            // Dimension 2 selects priorities, so this chart reads the separate priority record
            // list.
            priority_Chart_Panel = createDimensionChartPanel(lAssigneePriorityDefects, vActiveStatus,
                    (short) 2, (String) vAssignees.get(0));
        }

        if (vReporters.size() > 0) {
            reporter_status_Chart_Panel = createAssigneeChartPanel(lReporterDefects, vActiveStatus,
                    (String) vReporters.get(0));
            reporter_severity_Chart_Panel = createDimensionChartPanel(lReporterDefects, vActiveStatus,
                    (short) 1, (String) vReporters.get(0));
            reporter_priority_Chart_Panel = createDimensionChartPanel(lReporterPriorityDefects, vActiveStatus,
                    (short) 2, (String) vReporters.get(0));
        }

        // createBreakdownPanel leaves its two charts in jfcBaseChart and jfcSecondaryChart. The
        // try block that follows clones them before the next call overwrites them.
        activeSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vActiveStatus, vActiveSeverities,
                (short) 1);
        // If the breakdown had no data, both slots are null and the clone call throws. The empty
        // catch then leaves both target fields unchanged.
        try {
            jfcActiveStatusChart = (JFreeChart) jfcBaseChart.clone();
            jfcActiveReporterChart = (JFreeChart) jfcSecondaryChart.clone();

        } catch (Exception e) {
        }

        // Same pattern: this breakdown's charts become the passive status and passive reporter
        // snapshots.
        passiveSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vActiveStatus, vPassiveSeverities,
                (short) 1);
        try {
            jfcPassiveStatusChart = (JFreeChart) jfcBaseChart.clone();
            jfcPassiveReporterChart = (JFreeChart) jfcSecondaryChart.clone();

        } catch (Exception e) {
        }

        // Charts from this breakdown become the fields behind getAllStatusChart and
        // getAllReporterChart.
        activePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vActiveStatus,
                vActivePriorities, (short) 2);
        try {
            jfcAllStatusChart = (JFreeChart) jfcBaseChart.clone();
            jfcAllReporterChart = (JFreeChart) jfcSecondaryChart.clone();

        } catch (Exception e) {
        }

        // Charts from this breakdown become the fields behind getAllSeverityChart and
        // getAllPriorityChart.
        passivePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vActiveStatus,
                vPassivePriorities, (short) 2);
        try {
            jfcAllSeverityChart = (JFreeChart) jfcBaseChart.clone();
            jfcAllPriorityChart = (JFreeChart) jfcSecondaryChart.clone();

        } catch (Exception e) {
        }

        // Type codes 1 and 2 are used here, 3 and 4 in the passive tab and 5 and 6 in the
        // all-defects tab, so each group panel gets its own code.
        JPanel assigneePanel = createGroupPanel(vAssignees, itsActiveAssigneeTabs, assigneeStatusBox,
                (short) 1, status_Chart_Panel, severity_Chart_Panel, priority_Chart_Panel);

        JPanel reporterPanel = createGroupPanel(vReporters, itsActiveReporterTabs, reporterStatusBox,
                (short) 2, reporter_status_Chart_Panel, reporter_severity_Chart_Panel, reporter_priority_Chart_Panel);

        // Six sub-tabs: assignees, reporters, then breakdowns by active severities, passive
        // severities, active priorities and passive priorities.
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.defaultBorder);
        tabs.addTab(AppContext.translator.getTerm("label.Assigned_to"),
                null,
                assigneePanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Reported_by"),
                null,
                reporterPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Major"),
                null,
                activeSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Minor"),
                null,
                passiveSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.High_Priority"),
                null,
                activePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Low_Priority"),
                null,
                passivePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(tabs, BorderLayout.CENTER);

        return panel;
    }


    /**
     * Same layout as the Active Defects tab, but every chart is restricted to passive statuses. No
     * snapshot field is set. Afterwards the scratch slots hold the passive priority breakdown's
     * charts.
     */
    public JPanel createPassiveDefectsPanel() {
        JPanel status_Chart_Panel = new JPanel();
        JPanel severity_Chart_Panel = new JPanel();
        JPanel priority_Chart_Panel = new JPanel();

        JPanel reporter_status_Chart_Panel = new JPanel();
        JPanel reporter_severity_Chart_Panel = new JPanel();
        JPanel reporter_priority_Chart_Panel = new JPanel();

        JPanel activeSeverity_Chart_Panel = new JPanel();
        JPanel passiveSeverity_Chart_Panel = new JPanel();
        JPanel activePriority_Chart_Panel = new JPanel();
        JPanel passivePriority_Chart_Panel = new JPanel();

        if (vAssignees.size() > 0) {
            status_Chart_Panel = createAssigneeChartPanel(lAssigneeDefects, vPassiveStatus,
                    (String) vAssignees.get(0));
            severity_Chart_Panel = createDimensionChartPanel(lAssigneeDefects, vPassiveStatus,
                    (short) 1, (String) vAssignees.get(0));
            priority_Chart_Panel = createDimensionChartPanel(lAssigneePriorityDefects, vPassiveStatus,
                    (short) 2, (String) vAssignees.get(0));
        }
        if (vReporters.size() > 0) {
            reporter_status_Chart_Panel = createAssigneeChartPanel(lReporterDefects, vPassiveStatus,
                    (String) vReporters.get(0));
            reporter_severity_Chart_Panel = createDimensionChartPanel(lReporterDefects, vPassiveStatus,
                    (short) 1, (String) vReporters.get(0));
            reporter_priority_Chart_Panel = createDimensionChartPanel(lReporterPriorityDefects, vPassiveStatus,
                    (short) 2, (String) vReporters.get(0));
        }

        activeSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vPassiveStatus, vActiveSeverities,
                (short) 1);

        passiveSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vPassiveStatus, vPassiveSeverities,
                (short) 1);

        activePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vPassiveStatus,
                vActivePriorities, (short) 2);

        passivePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vPassiveStatus,
                vPassivePriorities, (short) 2);

        JPanel assigneePanel = createGroupPanel(vAssignees, itsPassiveAssigneeTabs, assigneeSeverityBox,
                (short) 3, status_Chart_Panel, severity_Chart_Panel, priority_Chart_Panel);

        JPanel reporterPanel = createGroupPanel(vReporters, itsPassiveReporterTabs, reporterSeverityBox,
                (short) 4, reporter_status_Chart_Panel, reporter_severity_Chart_Panel,
                reporter_priority_Chart_Panel);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.defaultBorder);
        tabs.addTab(AppContext.translator.getTerm("label.Assigned_to"),
                null,
                assigneePanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Reported_by"),
                null,
                reporterPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Major"),
                null,
                activeSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Minor"),
                null,
                passiveSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.High_Priority"),
                null,
                activePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Low_Priority"),
                null,
                passivePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(tabs, BorderLayout.CENTER);

        return panel;
    }


    /**
     * Same layout again, filtered by vStatus, so statuses in neither caller list are counted too.
     */
    public JPanel createAllDefectsPanel() {
        JPanel status_Chart_Panel = new JPanel();
        JPanel severity_Chart_Panel = new JPanel();
        JPanel priority_Chart_Panel = new JPanel();

        JPanel reporter_status_Chart_Panel = new JPanel();
        JPanel reporter_severity_Chart_Panel = new JPanel();
        JPanel reporter_priority_Chart_Panel = new JPanel();

        JPanel activeSeverity_Chart_Panel = new JPanel();
        JPanel passiveSeverity_Chart_Panel = new JPanel();
        JPanel activePriority_Chart_Panel = new JPanel();
        JPanel passivePriority_Chart_Panel = new JPanel();

        if (vAssignees.size() > 0) {
            status_Chart_Panel = createAssigneeChartPanel(lAssigneeDefects, vStatus,
                    (String) vAssignees.get(0));
            severity_Chart_Panel = createDimensionChartPanel(lAssigneeDefects, vStatus,
                    (short) 1, (String) vAssignees.get(0));
            priority_Chart_Panel = createDimensionChartPanel(lAssigneePriorityDefects, vStatus,
                    (short) 2, (String) vAssignees.get(0));
        }

        if (vReporters.size() > 0) {
            reporter_status_Chart_Panel = createAssigneeChartPanel(lReporterDefects, vStatus,
                    (String) vReporters.get(0));
            reporter_severity_Chart_Panel = createDimensionChartPanel(lReporterDefects, vStatus,
                    (short) 1, (String) vReporters.get(0));
            reporter_priority_Chart_Panel = createDimensionChartPanel(lReporterPriorityDefects, vStatus,
                    (short) 2, (String) vReporters.get(0));
        }

        activeSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vStatus, vActiveSeverities,
                (short) 1);

        passiveSeverity_Chart_Panel = createBreakdownPanel(lAssigneeDefects, vStatus, vPassiveSeverities,
                (short) 1);

        activePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vStatus,
                vActivePriorities, (short) 2);

        passivePriority_Chart_Panel = createBreakdownPanel(lAssigneePriorityDefects, vStatus,
                vPassivePriorities, (short) 2);

        JPanel assigneePanel = createGroupPanel(vAssignees, itsAllAssigneeTabs, assigneePriorityBox,
                (short) 5, status_Chart_Panel, severity_Chart_Panel, priority_Chart_Panel);

        JPanel reporterPanel = createGroupPanel(vReporters, itsAllReporterTabs, reporterPriorityBox,
                (short) 6, reporter_status_Chart_Panel, reporter_severity_Chart_Panel,
                reporter_priority_Chart_Panel);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.defaultBorder);
        tabs.addTab(AppContext.translator.getTerm("label.Assigned_to"),
                null,
                assigneePanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Reported_by"),
                null,
                reporterPanel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Major"),
                null,
                activeSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Minor"),
                null,
                passiveSeverity_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.High_Priority"),
                null,
                activePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        tabs.addTab(AppContext.translator.getTerm("label.Low_Priority"),
                null,
                passivePriority_Chart_Panel,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(tabs, BorderLayout.CENTER);

        return panel;
    }


    /**
     * Stacks the net active and passive change chart above the submission and resolution chart.
     * Both difference consecutive reporter records and need both status sets non-empty.
     */
    public JPanel createResolutionRatesPanel() {
        JPanel ratePanel = new JPanel(new GridLayout(2, 1));
        ratePanel.setBorder(AppContext.defaultBorder);

        JPanel tsPanel1 = createDefectTimeSeriesPanel(lReporterDefects, vActiveStatus, vPassiveStatus);
        JPanel tsPanel2 = createResolutionTimeSeriesPanel(lReporterDefects, vActiveStatus, vPassiveStatus);

        ratePanel.add(tsPanel1);
        ratePanel.add(tsPanel2);

        return ratePanel;
    }


    /**
     * Places the three chart panels under Status, Severity and Priority tabs with a combo box of
     * users above them. With no users it returns just an empty bordered panel, and the chart
     * panels are not shown.
     */
    private JPanel createGroupPanel(Vector values_, JTabbedPane tabs_, JComboBox box_, short type_,
                                                JPanel cPanel1_, JPanel cPanel2_, JPanel cPanel3_) {
        JPanel valuePanel = new JPanel(new BorderLayout());
        valuePanel.setBorder(AppContext.defaultBorder);

        if (values_.size() > 0) {
            JTabbedPane vTabs = new JTabbedPane();
            vTabs.setBorder(AppContext.defaultBorder);
            vTabs.addTab(AppContext.translator.getTerm("label.Status"),
                    null,
                    cPanel1_,
                    AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

            vTabs.addTab(AppContext.translator.getTerm("label.Severity"),
                    null,
                    cPanel2_,
                    AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

            vTabs.addTab(AppContext.translator.getTerm("label.Priority"),
                    null,
                    cPanel3_,
                    AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

            // JComboBox(Vector) uses the vector as its model, so the box lists values_ in order
            // and first shows element 0. That is the user the chart panels were built for. The
            // listener receives this panel, the type code and the tab pane.
            JComboBox valueBox = new JComboBox(values_);
            valueBox.addActionListener(new ComboTabListener(this, type_, vTabs));

            JPanel cPanel = new JPanel();
            cPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 4, 2));
            cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.LINE_AXIS));
            cPanel.add(valueBox);
            cPanel.add(Box.createHorizontalGlue());

            valuePanel.add(cPanel, BorderLayout.NORTH);
            valuePanel.add(vTabs, BorderLayout.CENTER);
        }

        return valuePanel;
    }


    /**
     * For each record after the first, plots the daily change in active and passive counts since
     * the previous record. A table above the chart lists the two latest records and the latest
     * rates.
     */
    public JPanel createDefectTimeSeriesPanel(NodeList nList_, Vector vActiveStatuses_, Vector vPassiveStatuses_) {
        // Both status sets must be non-empty. With an empty set, buildStatusFilter returns no
        // predicate, and the sum would count every status.
        if ( (nList_.getLength() == 0) || (vActiveStatuses_.size() == 0) || (vPassiveStatuses_.size() == 0) ) {
            JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("error.content.No_data_in_time_range") + "</body></html>");
            JPanel panel = new JPanel();
            panel.add(label);

            return panel;

        } else {
            TimeSeriesCollection tsc = new TimeSeriesCollection();
            TimeSeries activeTS = new TimeSeries(AppContext.translator.getTerm("label.Active"), Day.class);
            TimeSeries passiveTS = new TimeSeries(AppContext.translator.getTerm("label.Passive"), Day.class);

            // vRates1 holds the four row labels. vRates2 is filled in the same order: previous
            // record, last record, active rate, passive rate. The capacity of 2 only presizes the
            // Vector, which grows as needed.
            Vector vRates1 = new Vector(2);
            vRates1.add(AppContext.translator.getTerm("label.Previous_record"));
            vRates1.add(AppContext.translator.getTerm("label.Last_record"));
            vRates1.add(AppContext.translator.getTerm("label.Rate_active_per_day"));
            vRates1.add(AppContext.translator.getTerm("label.Rate_passive_per_day"));

            Vector vRates2 = new Vector(2);

            int activeCount, passiveCount;
            Calendar cDate;
            double dElapsedTime;

            Date dDate = null;

            int aPrevious = 0;
            int pPrevious = 0;

            // With one record there is nothing to difference. The loop is skipped, both series and
            // vRates2 stay empty, and no table is shown.
            if ( nList_.getLength() > 1 ) {
                for (int i = 0; i < nList_.getLength(); i++) {
                    Node n = nList_.item(i);
                    cDate = CCalendarUtils.stringToCalendar(n.getAttributes().getNamedItem("date").getNodeValue());
                    Date currentDate = cDate.getTime();

                    //Active defects
                    String xpathFilter = "sum(user/status" + buildStatusFilter(vActiveStatuses_) + "/*/@nb)";
                    activeCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, xpathFilter);

                    //Passive defects
                    xpathFilter = "sum(user/status" + buildStatusFilter(vPassiveStatuses_) + "/*/@nb)";
                    passiveCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, xpathFilter);

                    // The second-to-last and last records add the previous and last rows. The last
                    // one is added before its rates, which keeps vRates2 aligned with the labels.
                    if ( i == nList_.getLength() - 2 ) {
                        vRates2.add( CCalendarUtils.calendarToString(cDate) + " ("+activeCount+" "+AppContext.translator.getTerm("label.Active_Defects")+", "+passiveCount+" "+AppContext.translator.getTerm("label.Passive_Defects")+")" );
                    }

                    if ( i == nList_.getLength() - 1 ) {
                        vRates2.add( CCalendarUtils.calendarToString(cDate) + " ("+activeCount+" "+AppContext.translator.getTerm("label.Active_Defects")+", "+passiveCount+" "+AppContext.translator.getTerm("label.Passive_Defects")+")" );
                    }

                    // The first record has no predecessor and only sets the baseline.
                    if (dDate != null) {
                        // Elapsed time in days as a fraction. Example: records two days apart give
                        // 2.0, and twelve hours apart give 0.5.
                        dElapsedTime = (currentDate.getTime() - dDate.getTime()) / 86400000d; //nb ms per day

                        // When the last two records share a timestamp, no rates are added, and the
                        // table shows only the two record rows.
                        if ( i == nList_.getLength() - 1 && dElapsedTime != 0 ) {
                            vRates2.add( "" + CConversionUtils.roundDoubleToDouble((activeCount - aPrevious)/dElapsedTime, 2) );
                            vRates2.add( "" + CConversionUtils.roundDoubleToDouble((passiveCount - pPrevious)/dElapsedTime, 2) );
                        }

                        // Example: active 10 then 14 over 2.0 days plots 2.0 on the later day.
                        // Falling counts give negative rates, which are kept in this chart.
                        if (dElapsedTime != 0) {
                            // addOrUpdate keys by calendar day, so a later record on the same Day
                            // replaces the earlier value.
                            activeTS.addOrUpdate(new Day(currentDate),
                                    CConversionUtils.roundDoubleToDouble((activeCount - aPrevious)/dElapsedTime, 2));

                            passiveTS.addOrUpdate(new Day(currentDate),
                                    CConversionUtils.roundDoubleToDouble((passiveCount - pPrevious)/dElapsedTime, 2));
                        }
                    }

                    // The baseline advances even when a zero gap skipped the point, so the next
                    // difference starts from this record.
                    dDate = currentDate;
                    aPrevious = activeCount;
                    pPrevious = passiveCount;
                }
            }

            tsc.addSeries(activeTS);
            tsc.addSeries(passiveTS);

            // No title, time and count axis labels, the two series, with legend and tooltips on
            // and URLs off.
            jfcTimeSeriesDefectChart = ChartFactory.createTimeSeriesChart(null,
                    AppContext.translator.getTerm("label.Time"),
                    AppContext.translator.getTerm("label.Nb_defects_per_day"),
                    tsc,
                    true,
                    true,
                    false);

            XYPlot plot = jfcTimeSeriesDefectChart.getXYPlot();
            // Series 0 (active) gets the failure colour and series 1 (passive) the success colour.
            plot.getRenderer().setSeriesPaint(0, COLOR_PIECHART_FAILURE);
            plot.getRenderer().setSeriesPaint(1, COLOR_PIECHART_SUCCESS);

            // Null when vRates2 is empty. Only the chart is added then.
            ListPanel view = createRatesTablePanel(vRates1, vRates2);

            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(AppContext.defaultBorder);

            if ( view != null ) {
                panel.add(view.getPanel(), BorderLayout.NORTH);
            }

            panel.add(new ChartPanel(jfcTimeSeriesDefectChart), BorderLayout.CENTER);

            return panel;
        }
    }

    /**
     * Between consecutive records, plots a submission rate from the change in active plus passive
     * counts and a resolution rate from the change in passive counts, both per day and clamped at
     * zero. A table shows the latest pair of rates.
     */
    public JPanel createResolutionTimeSeriesPanel(NodeList nList_, Vector vActiveStatuses_, Vector vPassiveStatuses_) {
        if ( (nList_.getLength() == 0) || (vActiveStatuses_.size() == 0) || (vPassiveStatuses_.size() == 0) ) {
            JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("error.content.No_data_in_time_range") + "</body></html>");
            JPanel panel = new JPanel();
            panel.add(label);

            return panel;

        } else {
            TimeSeriesCollection tsc = new TimeSeriesCollection();
            TimeSeries enteringTS = new TimeSeries(AppContext.translator.getTerm("label.Submission_rate"),  Day.class);
            TimeSeries exitingTS = new TimeSeries(AppContext.translator.getTerm("label.Resolution_rate"), Day.class);

            Vector vRates = new Vector(2);
            vRates.add(AppContext.translator.getTerm("label.Rate_submission_per_day"));
            vRates.add(AppContext.translator.getTerm("label.Rate_resolution_per_day"));

            Vector vRateValues = new Vector(2);

            int activeCount, passiveCount;
            Calendar cDate;
            double dElapsedTime;
            Date dDate = null;

            int aPrevious = 0;
            int pPrevious = 0;

            // Unlike the defect series loop, this loop also runs for a single record. That record
            // only sets the baseline, so both series and vRateValues stay empty.
            for (int i = 0; i < nList_.getLength(); i++) {
                Node n = nList_.item(i);

                cDate = CCalendarUtils.stringToCalendar(n.getAttributes().getNamedItem("date").getNodeValue());
                Date currentDate = cDate.getTime();

                //Active defects
                String xpathFilter = "sum(user/status" + buildStatusFilter(vActiveStatuses_) + "/*/@nb)";
                activeCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath( n, xpathFilter );

                //Passive defects
                xpathFilter = "sum(user/status" + buildStatusFilter(vPassiveStatuses_) + "/*/@nb)";
                passiveCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath( n, xpathFilter );

                if (dDate != null) {
                    dElapsedTime = (currentDate.getTime() - dDate.getTime())/86400000d; //nb ms per day

                    if ( dElapsedTime != 0 ) {
                        // Example: active 10→12 and passive 5→9 over 2.0 days give a resolution
                        // rate of 4/2 = 2.0 and a submission rate of (4+2)/2 = 3.0. Any negative
                        // result is plotted as 0.0.
                        exitingTS.addOrUpdate(new Day(currentDate),
                                Math.max( CConversionUtils.roundDoubleToDouble( (passiveCount - pPrevious)/dElapsedTime, 2), 0.0d) );

                        enteringTS.addOrUpdate(new Day(currentDate),
                                Math.max( CConversionUtils.roundDoubleToDouble( (passiveCount - pPrevious + activeCount - aPrevious)/ dElapsedTime, 2), 0.0d) );
                    }

                    // Table values come only from the last record, submission rate first to match
                    // vRates. A zero gap there leaves vRateValues empty, so no table is shown.
                    if ( i == nList_.getLength() - 1 && dElapsedTime != 0 ) {
                        vRateValues.add("" + Math.max( CConversionUtils.roundDoubleToDouble( (passiveCount - pPrevious + activeCount - aPrevious)/ dElapsedTime, 2), 0.0d) );
                        vRateValues.add("" + Math.max( CConversionUtils.roundDoubleToDouble( (passiveCount - pPrevious)/dElapsedTime, 2), 0.0d) );
                    }
                }

                dDate = currentDate;
                aPrevious = activeCount;
                pPrevious = passiveCount;
            }

            tsc.addSeries(enteringTS);
            tsc.addSeries(exitingTS);

            jfcTimeSeriesResolutionChart = ChartFactory.createTimeSeriesChart(null,
                    AppContext.translator.getTerm("label.Time"),
                    AppContext.translator.getTerm("label.Nb_defects_per_day"),
                    tsc,
                    true,
                    true,
                    false);

            XYPlot plot = jfcTimeSeriesResolutionChart.getXYPlot();
            plot.getRenderer().setSeriesPaint(0, COLOR_PIECHART_FAILURE);
            plot.getRenderer().setSeriesPaint(1, COLOR_PIECHART_SUCCESS);

            ListPanel view = createRatesTablePanel(vRates, vRateValues);

            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(AppContext.defaultBorder);

            if ( view != null ) {
                panel.add(view.getPanel(), BorderLayout.NORTH);
            }

            panel.add(new ChartPanel(jfcTimeSeriesResolutionChart), BorderLayout.CENTER);

            return panel;
        }
    }


    /**
     * Builds one series per status for one user. Each point is that user's defect count with that
     * status at a record date. As in createDimensionChartPanel, labels and colours are looked up
     * by number only when itemType is 1 (an external tracker's statuses are names). Sets jfcSecondaryChart,
     * or sets it to null when there is no data.
     */
    public JPanel createAssigneeChartPanel(NodeList nList_, Vector dimensionValues_, String sUser_) {
        // Clearing jfcSecondaryChart means callers that clone it see no stale chart from an
        // earlier builder.
        if ( (nList_.getLength() == 0) || (dimensionValues_.size() == 0) ) {
            jfcSecondaryChart = null;
            JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("error.content.No_data_in_time_range") + "</body></html>");
            JPanel panel = new JPanel();
            panel.add(label);

            return panel;
        } else {
            // The chart XML has one slice per record with a millisecond timestamp and attributes
            // value1..valueN. value(j+1) pairs with seriesKeys[j] and seriesColors[j].
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<chart>");

            String[] seriesKeys   = new String[dimensionValues_.size()];
            Color[]  seriesColors = new Color[dimensionValues_.size()];
            String   value;

            for (int i = 0 ; i < dimensionValues_.size(); i++) {
                value = (String) dimensionValues_.get(i);
                String name = value;

                if ( AppContext.bugTrackingType == 1 ) {
                    // new Short needs a numeric status within short range. Any other text throws
                    // NumberFormatException.
                    name = BtdValueMappings.statusName( (new Short(value)).shortValue() );
                }
                seriesKeys[i] = name;
                seriesColors[i] = AppContext.bugTrackingType == 1 ? BtdValueMappings.statusColor( (new Short(value)).shortValue() ) : Color.white;
            }

            int iValue;

            for (int i = 0; i < nList_.getLength(); i++) {
                Node n = nList_.item(i);
                Calendar cDate = CCalendarUtils.stringToCalendar(n.getAttributes().getNamedItem("date").getNodeValue());

                sb.append("<slice timestamp=\"" + cDate.getTimeInMillis() + "\" ");

                for (int j = 0; j < dimensionValues_.size(); j++) {
                    String xpathFilter = "sum(user[@name=" + toXPathLiteral(sUser_) + "]/status[@name=" + toXPathLiteral((String) dimensionValues_.get(j)) + "]/*/@nb)";
                    // An XPath sum over no nodes is 0, so a user absent from a record plots 0 for
                    // that slice.
                    iValue = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, xpathFilter);
                    sb.append("value" + (j + 1) + "=\"" + iValue + "\" ");
                }

                sb.append("/>");
            }

            sb.append("</chart>");

            Node charts = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            JPanel panel = ReportCharts.createCombinedChartPanel(null,
                    null,
                    AppContext.translator.getTerm("element.Nb_defects"),
                    charts,
                    seriesKeys,
                    seriesColors,
                    false);

            // Reads the chart held by child 2 of the combined panel, cast to ChartPanel.
            jfcSecondaryChart = ( (ChartPanel) panel.getComponent(2) ).getChart();

            return panel;
        }
    }


    /**
     * Charts one user's counts restricted to the given statuses and split by every severity
     * (dimension 1) or every priority (otherwise). There is one series per value in vSeverities or
     * vPriorities, not only per active or passive value.
     */
    public JPanel createDimensionChartPanel(NodeList nList_, Vector vStatuses_, short iDimension_, String sUser_) {
        if ( (nList_.getLength() == 0) || (vStatuses_.size() == 0) ) {
            jfcSecondaryChart = null;
            JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("error.content.No_data_in_time_range") + "</body></html>");
            JPanel panel = new JPanel();
            panel.add(label);

            return panel;

        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<chart>");

            int nbDimensionValues;
            Vector vDimensionValues;
            String xpathFilter;

            // 1 is the severity dimension, anything else the priority dimension
            if (iDimension_ == 1) {
                nbDimensionValues = nbSeverities;
                vDimensionValues = vSeverities;
                // The prefix leaves sum( open. The loop below appends the name test and the
                // closing parenthesis for each value.
                xpathFilter = "sum(user[@name=" + toXPathLiteral(sUser_) + "]/status" + buildStatusFilter(vStatuses_) + "/severity";

            } else {
                nbDimensionValues = nbPriorities;
                vDimensionValues = vPriorities;
                xpathFilter = "sum(user[@name=" + toXPathLiteral(sUser_) + "]/status" + buildStatusFilter(vStatuses_) + "/priority";
            }

            String[] seriesKeys   = new String[nbDimensionValues];
            Color[]  seriesColors = new Color[nbDimensionValues];
            String   value;

            for (int i = 0; i < nbDimensionValues; i++) {
                value = (String) vDimensionValues.get(i);
                String name = value;
                Color color = Color.white;

                if ( AppContext.bugTrackingType == 1 ) {
                    if (iDimension_ == 1) {
                        name = BtdValueMappings.severityName( (new Short(value)).shortValue() );
                        color = BtdValueMappings.severityColor( (new Short(value)).shortValue() );

                    } else {
                        name = BtdValueMappings.priorityName( (new Short(value)).shortValue() );
                        color = BtdValueMappings.priorityColor( (new Short(value)).shortValue() );
                    }
                }

                seriesKeys[i] = name;
                seriesColors[i] = color;
            }

            int iValue;

            for (int i = 0; i < nList_.getLength(); i++) {
                Node n = nList_.item(i);
                Calendar cDate = CCalendarUtils.stringToCalendar(n.getAttributes().getNamedItem("date").getNodeValue());

                sb.append("<slice timestamp=\"" + cDate.getTimeInMillis() + "\" ");

                String xpr = "";

                for (int j = 0; j < nbDimensionValues; j++) {
                    // Example: user bob, statuses open and new, severity 3 give
                    // sum(user[@name='bob']/status[@name='open' or
                    // @name='new']/severity[@name='3']/@nb).
                    xpr = xpathFilter + "[@name='" + (String) vDimensionValues.get(j) + "']/@nb)";
                    iValue = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, xpr);
                    sb.append("value" + (j + 1) + "=\"" + iValue + "\" ");
                }

                sb.append("/>");
            }

            sb.append("</chart>");

            Node charts = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            JPanel panel = ReportCharts.createCombinedChartPanel(null,
                    null,
                    AppContext.translator.getTerm("element.Nb_defects"),
                    charts,
                    seriesKeys,
                    seriesColors,
                    false);

            // Only the secondary slot is set here; jfcBaseChart keeps whatever it held before.
            jfcSecondaryChart = ( (ChartPanel) panel.getComponent(2) ).getChart();

            return panel;
        }
    }


    /**
     * Sums over all users, with one series per given severity or priority, counting defects whose
     * status is in statuses_. Both scratch slots are set from children 0 and 2 of the combined
     * panel, or both are cleared when there is no data.
     */
    private JPanel createBreakdownPanel(NodeList nList_, Vector statuses_, Vector dimensionValues_, short iDimension_) {
        // An empty set of dimension values also counts as no data, since there would be no series
        // to draw.
        if ( (nList_.getLength() == 0) || (statuses_.size() == 0) || (dimensionValues_.size() == 0) ) {
            jfcBaseChart = null;
            jfcSecondaryChart = null;

            JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("error.content.No_data_in_time_range") + "</body></html>");
            JPanel panel = new JPanel();
            panel.add(label);

            return panel;

        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<chart>");

            String[] seriesKeys   = new String[dimensionValues_.size()];
            Color[]  seriesColors = new Color[dimensionValues_.size()];
            String   value;

            for (int i = 0; i < dimensionValues_.size(); i++) {
                value = (String) dimensionValues_.get(i);
                String name = value;
                Color color = Color.white;

                if ( AppContext.bugTrackingType == 1 ) {
                    if (iDimension_ == 1) {
                        name = BtdValueMappings.severityName( (new Short(value)).shortValue() );
                        color = BtdValueMappings.severityColor( (new Short(value)).shortValue() );

                    } else {
                        name = BtdValueMappings.priorityName( (new Short(value)).shortValue() );
                        color = BtdValueMappings.priorityColor( (new Short(value)).shortValue() );
                    }
                }

                seriesKeys[i] = name;
                seriesColors[i] = color;
            }

            String xpathFilter;
            if (iDimension_ == 1) {
                // Same open prefix as in createDimensionChartPanel but without a user test, so the
                // sum covers every user in the record.
                xpathFilter = "sum(user/status" + buildStatusFilter(statuses_) + "/severity";
            } else {
                xpathFilter = "sum(user/status" + buildStatusFilter(statuses_) + "/priority";
            }

            int iValue;

            for (int i = 0; i < nList_.getLength(); i++) {
                Node n = nList_.item(i);
                Calendar cDate = CCalendarUtils.stringToCalendar(n.getAttributes().getNamedItem("date").getNodeValue());

                sb.append("<slice timestamp=\"" + cDate.getTimeInMillis() + "\" ");

                String xpr = "";

                for (int j = 0; j < dimensionValues_.size(); j++) {
                    xpr = xpathFilter + "[@name='" + (String) dimensionValues_.get(j) + "']/@nb)";
                    iValue = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, xpr);
                    sb.append("value" + (j + 1) + "=\"" + iValue + "\" ");
                }

                sb.append("/>");
            }

            sb.append("</chart>");

            Node charts = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            JPanel panel = ReportCharts.createCombinedChartPanel(null,
                    null,
                    AppContext.translator.getTerm("element.Nb_defects"),
                    charts,
                    seriesKeys,
                    seriesColors,
                    false);

            // The base chart comes from child 0 and the secondary chart from child 2.
            // createActiveDefectsPanel clones both right after this returns.
            jfcBaseChart = ((ChartPanel) panel.getComponent(0)).getChart();
            jfcSecondaryChart = ((ChartPanel) panel.getComponent(2)).getChart();

            return panel;
        }
    }


    private String buildStatusFilter(Vector vSeverities_) {
        StringBuffer sb = new StringBuffer();

        if (vSeverities_.size() > 0) {
            sb.append("[");
            for (int i = 0; i < vSeverities_.size(); i++) {
                sb.append("@name=" + toXPathLiteral((String) vSeverities_.get(i)));

                if (i != vSeverities_.size() - 1) {
                    sb.append(" or ");
                }
            }
            sb.append("]");
        }

        return sb.toString();
    }


    // Quotes a value as an XPath 1.0 string literal, also when it contains apostrophes
    private String toXPathLiteral(String value_) {
        // String.valueOf turns null into the text null instead of throwing.
        String text = String.valueOf(value_);

        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // XPath 1.0 literals have no escapes, so text with both quote kinds is split at each
        // apostrophe. Example: a'b"c becomes concat('a', "'", 'b"c').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }


    /**
     * Builds a read-only two-column table of description and value from parallel vectors. It
     * returns null when either vector is empty, so callers can skip the table.
     */
    private ListPanel createRatesTablePanel(Vector vStatistics_, Vector vRates_) {
        if ( vStatistics_.size() == 0 || vRates_.size() == 0 ) {
            return null;

        } else {
            String s = "<Presentation><Type name=\"rates\" nodeName=\"object\" detailsEnabled=\"false\">" +
                "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"70\"  minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
                "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"250\" minimumSize=\"50\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>" +
                "</Type>" +
                "</Presentation>";

            Node nPres = CXmlDocumentFactory.createXMLDoc(s).getFirstChild();

            StringBuffer nodeString = new StringBuffer();
            nodeString.append("<statistics>");

            // Rows follow vRates_, so labels beyond its length go unused. Every index used must
            // exist in vStatistics_.
            for (int i = 0; i < vRates_.size(); i++) {
                nodeString.append("<object property=\"" + (String) vStatistics_.get(i) + "\" value=\"" + (String) vRates_.get(i) + "\"/>");
            }

            nodeString.append("</statistics>");

            Node nRates = CXmlDocumentFactory.createXMLDoc(nodeString.toString()).getFirstChild();

            return new ListPanel(getNodePanel(), null, nPres, nRates);
        }
    }


    /**
     * Updates the stored statistics and refreshes the charts for the selected date range
     */
    @Override
    public void close() {
        CTraceUtils.trace((short)3, true, "[disp cat stat ]  ", "update pressed");
        // The tree model's user object supplies the name or id that the parent-dependent branch
        // below sends as the folder id.
        TreeNodeData ci = (TreeNodeData)getNodePanel().getModel().getUserObject();
        String date = CCalendarUtils.calendarToString(Calendar.getInstance());

        // The folder kind and id depend on the parent. ItemPanel sends the item name (3),
        // CategoryViewPanel the id (2), and TabbedItemPanel no id (1). Any other parent sends 0
        // with an empty id. A parent matching several types takes the first matching branch.
        int folderType = 0;
        String folderID = "";

        if (parent instanceof ItemPanel) {
            folderType = 3;
            folderID = ci.getName();
        } else if (parent instanceof CategoryViewPanel) {
            folderType = 2;
            folderID = "" + ci.getId();
        } else if (parent instanceof TabbedItemPanel) {
            folderType = 1;
            folderID = "";
        }

        // Item types 1 and 2 refresh defect statistics. Types 3 to 6 prepare the DAO and then
        // refresh folder statistics. All calls are stamped with the current time.
        switch (AppContext.bugTrackingType) {

        case 1:
        case 2:
            ActionHandler.updateDefectStats((short) folderType, (short) 1, folderID, date);
            ActionHandler.updateDefectStats((short) folderType, (short) 3, folderID, date);
            ActionHandler.updateDefectStats((short) folderType, (short) 2, folderID, date);
            ActionHandler.updateDefectStats((short) folderType, (short) 4, folderID, date);
            break;

        case 3:
        case 4:
        case 5:
        case 6:
            ServiceRegistry.getSqlDao().refresh();

            ActionHandler.updateFolderStats((short) folderType, (short) 1, folderID, date);
            ActionHandler.updateFolderStats((short) folderType, (short) 3, folderID, date);
            ActionHandler.updateFolderStats((short) folderType, (short) 2, folderID, date);
            ActionHandler.updateFolderStats((short) folderType, (short) 4, folderID, date);
            break;

        default:
            break;
        }

        // date formatting
        Calendar startDate = startDateChooser.getCalendar() != null ? startDateChooser.getCalendar() : (Calendar) this.startDate.clone();
        // The local startDate and stopDate hide the fields, and the clone fallback leaves the
        // fields unchanged. Start is set to 00:00:01 and stop to 23:59:59, so the chosen days are
        // covered whole. Milliseconds keep whatever value the calendar had.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 1);
        Calendar stopDate = stopDateChooser.getCalendar() != null ? stopDateChooser.getCalendar() : (Calendar) this.stopDate.clone();
        stopDate.set(Calendar.HOUR_OF_DAY, 23);
        stopDate.set(Calendar.MINUTE, 59);
        stopDate.set(Calendar.SECOND, 59);

        // Only ItemPanel and TabbedItemPanel parents reload. A CategoryViewPanel parent gets the
        // updates above but no reload. For an ItemPanel, tracking types 1 and 2 choose no refresh
        // method.
        if (parent instanceof ItemPanel) {
            switch ( AppContext.bugTrackingType ) {
            case 3 : ((ItemPanel)parent).refreshSummaryStatistics(startDate, stopDate); break;
            case 4 : ((ItemPanel)parent).refreshTestStatistics(startDate, stopDate); break;
            case 5 : ((ItemPanel)parent).refreshRequirementStatistics(startDate, stopDate); break;
            case 6 : ((ItemPanel)parent).refreshDefectStatistics(startDate, stopDate); break;
            default: break;
            } //end switch

        } else if (parent instanceof TabbedItemPanel) {
            ((TabbedItemPanel)parent).reloadStatistics(startDate, stopDate);
        }
    }


    /**
     * Both choosers send their events here, so editing either date reloads with the current values
     * of both.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Events where either value is null are ignored. Unlike close(), the chooser dates are
        // passed with their times untouched, an ItemPanel always gets the summary refresh, and an
        // CategoryViewPanel parent is never refreshed.
        if (e.getOldValue() != null && e.getNewValue() != null) {
            if (parent instanceof TabbedItemPanel) {
                ((TabbedItemPanel)parent).reloadStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());

            } else if (!(parent instanceof CategoryViewPanel) && parent instanceof ItemPanel) {
                ((ItemPanel)parent).refreshSummaryStatistics(startDateChooser.getCalendar(), stopDateChooser.getCalendar());
            }
        }
    }


    /**
     * Clone of the base chart from the active severity breakdown in the Active Defects tab.
     */
    public JFreeChart getActiveStatusChart() {
        return jfcActiveStatusChart;
    }

    /**
     * Clone of the secondary chart from the same active severity breakdown.
     */
    public JFreeChart getActiveReporterChart() {
        return jfcActiveReporterChart;
    }

    /**
     * Clone of the base chart from the passive severity breakdown in the Active Defects tab.
     */
    public JFreeChart getPassiveStatusChart() {
        return jfcPassiveStatusChart;
    }

    /**
     * Clone of the secondary chart from that passive severity breakdown.
     */
    public JFreeChart getPassiveReporterChart() {
        return jfcPassiveReporterChart;
    }

    /**
     * Clone of the base chart from the active priority breakdown in the Active Defects tab.
     */
    public JFreeChart getAllStatusChart() {
        return jfcAllStatusChart;
    }

    /**
     * Clone of the secondary chart from that active priority breakdown.
     */
    public JFreeChart getAllReporterChart() {
        return jfcAllReporterChart;
    }

    /**
     * Clone of the base chart from the passive priority breakdown in the Active Defects tab.
     */
    public JFreeChart getAllSeverityChart() {
        return jfcAllSeverityChart;
    }

    /**
     * Clone of the secondary chart from that passive priority breakdown.
     */
    public JFreeChart getAllPriorityChart() {
        return jfcAllPriorityChart;
    }

    /**
     * Null when the reporter data had no records or either status set was empty.
     */
    public JFreeChart getDefectTimeChart() {
        return jfcTimeSeriesDefectChart;
    }

    /**
     * Null under the same conditions as the defect time chart.
     */
    public JFreeChart getResolutionTimeChart() {
        return jfcTimeSeriesResolutionChart;
    }


    /**
     * Calls cleanup on each chooser that exists. The null checks let it run before createMainPanel
     * has created them.
     */
    @Override
    public void init() {
        if (startDateChooser != null) {
            startDateChooser.cleanup();
        }
        if (stopDateChooser != null) {
            stopDateChooser.cleanup();
        }
    }

}
