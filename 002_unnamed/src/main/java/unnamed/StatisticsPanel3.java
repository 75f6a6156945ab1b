/*
 * Displays test and testcase statistics for a date range and an item. A toolbar with start and end
 * date choosers and an item combo sits above a tabbed pane holding one XmlChartBuilder dashboard
 * for tests and one for testcases. Date changes and combo actions both lead to refreshData, which
 * turns the combo selection into an id through the item hashtable, using -1 for the All entry. It
 * then passes the choosers' calendars and that id to the parent's refreshResults. The chart
 * getters expose the charts inside the two dashboards, and init cleans up the date choosers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

public class StatisticsPanel3 extends BasePanel implements IConstantsStyle, AppConstants, ActionListener, PropertyChangeListener {
   private JDateChooser startDateChooser;
   private JDateChooser endDateChooser;
   private JComboBox itemCombo;
   private final JPanel contentPanel;
   private final Calendar startDate;
   private final Calendar endDate;
   private final Hashtable keyToIdMap;
   private JPanel testsChartPanel;
   private JPanel testcasesChartPanel;

   /**
    * The dates and the hashtable are stored before buildPanel runs because buildPanel reads
    * startDate and endDate to seed the choosers. The hashtable keys are the item names, and its
    * values must be Integer ids because refreshData casts them.
    */
   public StatisticsPanel3(BasePanel2 parent, String title, Calendar startDate, Calendar endDate, 
                           Node testsList, Node testcasesList, Hashtable itemHashtable, int selectedId) {
      super(parent);
      this.startDate = startDate;
      this.endDate = endDate;
      this.keyToIdMap = itemHashtable;
      this.contentPanel = buildPanel(testsList, testcasesList, itemHashtable, selectedId);
      panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder(Globals.defaultBorder);
      panel.add(contentPanel, BorderLayout.CENTER);
   }

   /**
    * Builds the dates-and-item toolbar over a tabbed pane with one dashboard per node. This panel
    * is registered as a listener only at the end, so seeding the choosers and the combo here fires
    * no refreshData.
    */
   public JPanel buildPanel(Node nodeTests, Node nodeTestcases, Hashtable itemNames, int selectedId) {
      startDateChooser = new JDateChooser();
      startDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      startDateChooser.setPreferredSize(new Dimension(150, 20));
      startDateChooser.setFont(FONT_NORMAL_PLAIN);
      startDateChooser.setLocale(Globals.language.getLocale());
      startDateChooser.setDate(startDate.getTime());
      endDateChooser = new JDateChooser();
      endDateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      endDateChooser.setPreferredSize(new Dimension(150, 20));
      endDateChooser.setFont(FONT_NORMAL_PLAIN);
      endDateChooser.setLocale(Globals.language.getLocale());
      endDateChooser.setDate(endDate.getTime());
      Vector itemNameVector = CConversionUtils.hashtableKeysToVector(itemNames);
      // The localized All entry is inserted at index 0; it is not a key of itemNames, which is how
      // refreshData recognizes it.
      itemNameVector.add(0, "[" + Globals.language.getTerm("label.All") + "]");
      itemCombo = new JComboBox(itemNameVector);
      // A selectedId of -1 selects the All entry; otherwise the key whose value equals selectedId
      // is selected. For example, with {"A"=4} and selectedId 4 the combo shows A.
      itemCombo.setSelectedItem((selectedId == -1) ?
                                "[" + Globals.language.getTerm("label.All") + "]" :
                                CConversionUtils.hashtableKeyFromValue(itemNames, selectedId));

      JPanel dateAndCampaignPanel = new JPanel();
      dateAndCampaignPanel.setLayout(new BoxLayout(dateAndCampaignPanel, BoxLayout.LINE_AXIS));
      dateAndCampaignPanel.add(Box.createHorizontalStrut(6));
      dateAndCampaignPanel.add(new JLabel(Globals.language.getTerm("label.Start_date")));
      dateAndCampaignPanel.add(Box.createHorizontalStrut(4));
      dateAndCampaignPanel.add(startDateChooser);
      dateAndCampaignPanel.add(Box.createHorizontalStrut(10));
      dateAndCampaignPanel.add(new JLabel(Globals.language.getTerm("label.Stop_date")));
      dateAndCampaignPanel.add(Box.createHorizontalStrut(4));
      dateAndCampaignPanel.add(endDateChooser);
      dateAndCampaignPanel.add(Box.createHorizontalStrut(10));
      dateAndCampaignPanel.add(new JLabel(Globals.language.getTerm("element.Sut")));
      dateAndCampaignPanel.add(Box.createHorizontalStrut(4));
      dateAndCampaignPanel.add(itemCombo);

      JPanel tmpPanel = new JPanel(new BorderLayout());
      tmpPanel.add(dateAndCampaignPanel, BorderLayout.WEST);

      String pass = Globals.language.getTerm("label.Success");
      String fail = Globals.language.getTerm("label.Failure");
      String notexecuted = Globals.language.getTerm("label.Not_executed");
      String relative = Globals.language.getTerm("label.Relative");
      String unknown = Globals.language.getTerm("label.Unknown");
      // Series labels and colors are paired by position: three series here (success, failure,
      // unknown) and four for testcases (success, failure, relative, not executed).
      testsChartPanel = XmlChartBuilder.createDashboardPanel(null,
                                               null,
                                               Globals.language.getTerm("element.Nb_tests"),
                                               nodeTests,
                                               new String[]{
                                               pass, fail, unknown},
                                               new Color[]{
                                               COLOR_LINE_SUCCESS, COLOR_LINE_FAILURE, COLOR_LINE_UNKNOWN},
                                               true);
      testcasesChartPanel = XmlChartBuilder.createDashboardPanel(null,
                                                   null,
                                                   Globals.language.getTerm("element.Nb_testcases"),
                                                   nodeTestcases,
                                                   new String[]{
                                                   pass, fail, relative, notexecuted},
                                                   new Color[]{
                                                   COLOR_LINE_SUCCESS, COLOR_LINE_FAILURE, COLOR_LINE_RELATIVE,
                                                   COLOR_LINE_NOT_EXECUTED},
                                                   true);
      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.setBorder(Globals.defaultBorder);
      tabbedPane.addTab(Globals.language.getTerm("element.Tests"), null, testsChartPanel,
                        Globals.language.getTerm("tooltip.item._get", "label.some_statistics"));
      tabbedPane.addTab(Globals.language.getTerm("element.Testcases"), null, testcasesChartPanel,
                        Globals.language.getTerm("tooltip.item._get", "label.some_statistics"));
      JPanel tmpPanel2 = new JPanel(new BorderLayout());
      tmpPanel2.add(tmpPanel, BorderLayout.NORTH);
      tmpPanel2.add(tabbedPane, BorderLayout.CENTER);
      startDateChooser.addPropertyChangeListener(this);
      endDateChooser.addPropertyChangeListener(this);
      itemCombo.addActionListener(this);
      return tmpPanel2;
   }

   /**
    * Each chart getter casts a fixed child index of a dashboard panel to ChartPanel, so each
    * dashboard panel must hold ChartPanels at children 0, 1 and 2, or the lookup or the cast
    * fails.
    */
   public JFreeChart getTestsTrendChart() {
      return ((ChartPanel)testsChartPanel.getComponent(0)).getChart();
   }

   public JFreeChart getTestsDistributionChart() {
      return ((ChartPanel)testsChartPanel.getComponent(1)).getChart();
   }

   public JFreeChart getTestsRatioChart() {
      return ((ChartPanel)testsChartPanel.getComponent(2)).getChart();
   }

   public JFreeChart getTestcasesTrendChart() {
      return ((ChartPanel)testcasesChartPanel.getComponent(0)).getChart();
   }

   public JFreeChart getTestcasesDistributionChart() {
      return ((ChartPanel)testcasesChartPanel.getComponent(1)).getChart();
   }

   public JFreeChart getTestcasesRatioChart() {
      return ((ChartPanel)testcasesChartPanel.getComponent(2)).getChart();
   }

   @Override
   public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
      // Events where either the old or the new value is null are skipped, so a change from no date
      // to a date, or from a date to no date, triggers no refresh.
      if ((propertyChangeEvent.getOldValue() != null) && (propertyChangeEvent.getNewValue() != null)) {
         refreshData();
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      // Every combo action refreshes; no filter is applied here as it is for the date events.
      refreshData();
   }

   /**
    * Maps the combo selection to an id and asks the parent to reload for the current chooser
    * dates; the stored startDate and endDate fields are never updated here.
    */
   private void refreshData() {
      Object newItemName = this.itemCombo.getSelectedItem();
      int newItemId;
      // A selection with no mapping, which is the All entry, gives -1. For example, [All] gives
      // -1, while an item mapped to 7 gives 7.
      if (this.keyToIdMap.get(newItemName) != null) {
         newItemId = ((Integer)this.keyToIdMap.get(newItemName)).intValue();
      } else { //[all]
         newItemId = -1;
      }
      // Only the three parent types below are handled; for any other parent the change is dropped
      // without a reload.
      if (parent instanceof TreeFolderPanel) {
         ((TreeFolderPanel)parent).refreshResults(startDateChooser.getCalendar(), endDateChooser.getCalendar(),
                                                newItemId);
      } else if (parent instanceof ItemDetailPanel) {
         ((ItemDetailPanel)parent).refreshResults(startDateChooser.getCalendar(), endDateChooser.getCalendar(),
                                                newItemId);
      } else if (parent instanceof ObjectDetailsPanel) {
         ((ObjectDetailsPanel)parent).refreshResults(startDateChooser.getCalendar(), endDateChooser.getCalendar(),
                                                newItemId);
      }
   }

   @Override
   public void init() {
      // The null checks let init run even when the choosers have not been created.
      if (null != startDateChooser) {
         startDateChooser.cleanup();
      }
      if (null != endDateChooser) {
         endDateChooser.cleanup();
      }
   }
}
