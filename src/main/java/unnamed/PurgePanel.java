/*
 * Screen for purging old data. The user picks a cutoff date and checks which tables to clear,
 * grouped into statistics, attachments, campaign sessions and changes, plus optional auto-correct
 * patches. Each group keeps a Hashtable of LabelledValue entries keyed 0 to n-1 and a Vector of
 * checkboxes built from it in the same order, so index i of one matches index i of the other.
 * onSubmit runs the chosen patches, then deletes old rows from each checked table and closes the
 * screen. onDeactivate only cleans up and closes.
 */
package unnamed;

import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCustomFieldDefaultValues;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectLinks;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Node;

public class PurgePanel extends BaseNodePanel {
   /**
    * Checkbox vectors, each index-aligned with the table of its group; buildSection fills them.
    */
   private final Vector statisticsChecks;
   private final Vector attachmentChecks;
   private final Vector sessionChecks;
   private final Vector changeChecks;
   private final JCheckBox coverageCheck;
   private final JCheckBox deprecatedLinksCheck;
   private final JCheckBox embeddedImagesCheck;
   private final JCheckBox customFieldsCheck;
   /**
    * Keys must be the Integers 0 to size-1 with no gap. buildSection and onSubmit read get(i) for
    * each i below size, and a missing key would yield null and fail on the field access.
    */
   Hashtable statisticsTables;
   Hashtable attachmentTables;
   Hashtable sessionTables;
   Hashtable changeTables;
   /**
    * Holds a single date item with id 1, which onSubmit reads as the cutoff.
    */
   private final Form deleteDateForm;
   /**
    * Protected and also exposed through getButtonBar.
    */
   protected ControlBar buttonBar;

   public PurgePanel() {
      // The default cutoff is two years before now. Run on a given day of year N, the form starts
      // on the same day and month of year N-2; Calendar.add moves 29 February to 28 February when
      // the target year has no such day.
      final Calendar date = Calendar.getInstance();
      date.add(Calendar.YEAR, -2);
      String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
         + "<form>"
         + "   <formItem type=\"date\" id=\"1\" name=\""
         + AppContext.translator.getTerm("label.Delete_data_older_than") + "\""
         + " value=\"" + CCalendarUtils.calendarToString(date) + "\" readOnly=\"false\"/>"
         + "</form>";
      // The XML declaration is not a DOM node, so the document's first child is the form element
      // that Form is built from.
      Node root = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
      deleteDateForm = new Form(null, null, root);
      // In the NORTH slot of a BorderLayout the form gets the full width and only its preferred
      // height, so the width of 1 has no effect and the height is fixed at 55.
      deleteDateForm.getMainPanel().setPreferredSize(new Dimension(1, 55));
      //statistics
      statisticsChecks = new Vector();
      // Each entry's value is later passed as the table and its description as the date column to
      // compare; its name labels the checkbox.
      statisticsTables = new Hashtable();
      //CATEGORY_STAT
      statisticsTables.put(0, new LabelledValue(this, AppContext.translator.getTerm("element.Category"),"table_category_stat", "date_submitted"));
      //SPRINT_STAT
      statisticsTables.put(1, new LabelledValue(this, AppContext.translator.getTerm("element.Sprint"),"table_sprint_stat", "date_submitted"));
      //DEFECT_STAT
      statisticsTables.put(2, new LabelledValue(this, AppContext.translator.getTerm("element.Defect"),"table_def_stat", "date_submitted"));
      // buildSection also fills statisticsChecks, so it must run after all puts for this group.
      JPanel statisticsBox = buildSection(statisticsTables, statisticsChecks, AppContext.translator.getTerm("label.Statistics"));
      //attachments
      attachmentChecks = new Vector();
      attachmentTables = new Hashtable();
      //SESS_ATTACH_DATA
      attachmentTables.put(0, new LabelledValue(this, AppContext.translator.getTerm("element.Campaign_session"),"table_sess_attach_data", "date_submitted"));
      //CATEGORY_ATTACH_DATA
      attachmentTables.put(1, new LabelledValue(this, AppContext.translator.getTerm("element.Category"),"table_category_attach_data", "date_submitted"));
      //DEF_INT_ATTACH_DATA
      attachmentTables.put(2, new LabelledValue(this, AppContext.translator.getTerm("element.Defect"),"table_def_int_attach_data", "date_submitted"));
      //FOLDER_ATTACH_DATA
      attachmentTables.put(3, new LabelledValue(this, AppContext.translator.getTerm("element.Folder"),"table_folder_attach_data", "date_submitted"));
      //REQ_INT_ATTACH_DATA
      attachmentTables.put(4, new LabelledValue(this, AppContext.translator.getTerm("element.Requirement"),"table_req_int_attach_data", "date_submitted"));
      //SPEC_ATTACH_DATA
      attachmentTables.put(5, new LabelledValue(this, AppContext.translator.getTerm("element.Specification"),"table_spec_attach_data", "date_submitted"));
      //TEST_ATTACH_DATA
      attachmentTables.put(6, new LabelledValue(this, AppContext.translator.getTerm("element.Test"),"table_test_attach_data", "date_submitted"));
      //CASE_ATTACH_DATA
      attachmentTables.put(7, new LabelledValue(this, AppContext.translator.getTerm("element.Testcase"),"table_case_attach_data", "date_submitted"));
      JPanel attachmentBox = buildSection(attachmentTables, attachmentChecks, AppContext.translator.getTerm("label.Attachments"));
      //sessions
      sessionChecks = new Vector();
      sessionTables = new Hashtable();
      //SESS
      sessionTables.put(0, new LabelledValue(this, AppContext.translator.getTerm("element.Campaign_session"),"table_sess", "campaign_session_startDate"));
      JPanel sessionBox = buildSection(sessionTables, sessionChecks, AppContext.translator.getTerm("element.Campaign_sessions"));
      //changes
      changeChecks = new Vector();
      changeTables = new Hashtable();
      //CHANGE
      changeTables.put(0, new LabelledValue(this, AppContext.translator.getTerm("label.Change"),"table_change","date_submitted"));
      JPanel changeBox = buildSection(changeTables, changeChecks, AppContext.translator.getTerm("label.Changes"));
      //inconsistencies
      coverageCheck = new JCheckBox("Check and auto-correct coverage");
      deprecatedLinksCheck = new JCheckBox("Check and auto-correct deprecated links");
      customFieldsCheck = new JCheckBox("Check and auto-correct missing custom field's default values");
      embeddedImagesCheck = new JCheckBox("Delete obsolete embedded images");

      JPanel innerPane = new JPanel();
      innerPane.setLayout(new BoxLayout(innerPane, BoxLayout.PAGE_AXIS));
      innerPane.add(coverageCheck);
      innerPane.add(deprecatedLinksCheck);
      innerPane.add(customFieldsCheck);
      JPanel inconsistenciesBox = new JPanel(new BorderLayout());
      inconsistenciesBox.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Inconsistencies") + " "));
      inconsistenciesBox.add(new JScrollPane(innerPane), BorderLayout.CENTER);

      JPanel tablesPane = new JPanel();
      // GridLayout with a nonzero row count ignores the column count. Five boxes in 2 rows give
      // (5+1)/2 = 3 columns, so the second row has one empty cell.
      tablesPane.setLayout(new GridLayout(2, 4));
      tablesPane.add(statisticsBox);
      tablesPane.add(attachmentBox);
      tablesPane.add(sessionBox);
      tablesPane.add(changeBox);
      tablesPane.add(inconsistenciesBox);

      long mask = 0L + 1L + 2L;
      buttonBar = new ControlBar(mask, this);

      // corePanel is inherited from BaseNodePanel and holds the whole screen: date form on top,
      // groups in the middle, buttons below.
      corePanel = new JPanel();
      corePanel.setLayout(new BorderLayout());
      corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      corePanel.add(deleteDateForm.getMainPanel(), BorderLayout.NORTH);
      corePanel.add(tablesPane, BorderLayout.CENTER);
      corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
   }

   /**
    * Adds one unchecked checkbox per entry, in key order, to both the inner panel and
    * sectionChecks. As a result, checkbox index i matches table key i, and the group is returned
    * inside a titled, scrollable panel.
    */
   private JPanel buildSection(Hashtable sectionTables, Vector sectionChecks, String sectionName) {
      JPanel innerPane = new JPanel();
      innerPane.setLayout(new BoxLayout(innerPane, BoxLayout.PAGE_AXIS));
      for (int i = 0; i < sectionTables.size(); i++) {
         JCheckBox check = new JCheckBox(((LabelledValue)sectionTables.get(i)).name,
                                         false);
         innerPane.add(check);
         sectionChecks.add(check);
      }
      JPanel outerPane = new JPanel(new BorderLayout());
      outerPane.setBorder(BorderFactory.createTitledBorder(" "+sectionName+" "));
      outerPane.add(new JScrollPane(innerPane), BorderLayout.CENTER);
      return outerPane;
   }

   @Override
   public void onDeactivate() {
      CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "canceling...");
      // The form's date choosers are cleaned up before the screen is disposed, here and not in
      // onSubmit.
      deleteDateForm.cleanupDateChoosers();
      ActionHandler.disposePurgeScreen();
   }

   @Override
   public void onSubmit() {
      CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ", "submitting...");
      // The date text is taken as the form holds it and passed unchanged to every delete below.
      String deleteDate = deleteDateForm.getItemValue(1);
      // The value is overwritten for each table and used only for tracing; a result of zero or
      // less is not traced.
      int rowsDeleted = 0;
      // The checked patches run one after another in this order, all before any row is deleted.
      if (coverageCheck.isSelected()) {
         CTraceUtils.trace((short) 2, true, "[panel imp. xml]  ", "applying a patch (45_46) so that we do a thorough checking on all the coverages and potentially auto-fix them...");
         new CPatch_AutoCorrectCoverage().apply();
      }
      if (deprecatedLinksCheck.isSelected()) {
         CTraceUtils.trace((short) 2, true, "[panel imp. xml]  ", "searching for deprecated links...");
         new CPatch_AutoCorrectLinks().apply();
      }
      if (customFieldsCheck.isSelected()) {
         CTraceUtils.trace((short) 2, true, "[panel imp. xml]  ", "searching for custom fields default values...");
         new CPatch_AutoCorrectCustomFieldDefaultValues().apply();
      }
      // The same pattern repeats for each group: index i selects both the checkbox and the table
      // entry, and only checked tables are purged.
      for (int i = 0; i < statisticsChecks.size(); i++) {
         if (((JCheckBox)statisticsChecks.get(i)).isSelected()) {
            String name = ((LabelledValue)statisticsTables.get(i)).value;
            String where = ((LabelledValue)statisticsTables.get(i)).description;
            rowsDeleted = ServiceRegistry.getUserTableDao().
                          deleteDataOlderThan(name, where, deleteDate);
            if (rowsDeleted > 0)
                  CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ",
                                    "" + rowsDeleted + " rows deleted from " + name);
         }
      }
      // Attachment tables are purged with the same date and the same per-index pairing.
      for (int i = 0; i < attachmentChecks.size(); i++) {
         if (((JCheckBox)attachmentChecks.get(i)).isSelected()) {
            String name = ((LabelledValue)attachmentTables.get(i)).value;
            String where = ((LabelledValue)attachmentTables.get(i)).description;
            rowsDeleted = ServiceRegistry.getUserTableDao().
                          deleteDataOlderThan(name, where, deleteDate);
            if (rowsDeleted > 0)
                  CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ",
                                    "" + rowsDeleted + " rows deleted from " + name);
         }
      }
      // There is one session table, compared on its start date column rather than on
      // date_submitted.
      for (int i = 0; i < sessionChecks.size(); i++) {
         if (((JCheckBox)sessionChecks.get(i)).isSelected()) {
            String name = ((LabelledValue)sessionTables.get(i)).value;
            String where = ((LabelledValue)sessionTables.get(i)).description;
            rowsDeleted = ServiceRegistry.getUserTableDao().
                          deleteDataOlderThan(name, where, deleteDate);
            if (rowsDeleted > 0)
                  CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ",
                                    "" + rowsDeleted + " rows deleted from " + name);
         }
      }
      // There is one change table, purged like the statistics tables.
      for (int i = 0; i < changeChecks.size(); i++) {
         if (((JCheckBox)changeChecks.get(i)).isSelected()) {
            String name = ((LabelledValue)changeTables.get(i)).value;
            String where = ((LabelledValue)changeTables.get(i)).description;
            rowsDeleted = ServiceRegistry.getUserTableDao().
                          deleteDataOlderThan(name, where, deleteDate);
            if (rowsDeleted > 0)
                  CTraceUtils.trace((short) 3, true, "[panel imp. xml]  ",
                                    "" + rowsDeleted + " rows deleted from " + name);
         }
      }
      // The screen closes after submit whatever the delete results were, through the same call
      // that onDeactivate uses.
      ActionHandler.disposePurgeScreen();
   }

   /**
    * Gives callers the ControlBar that was built with this panel as its target.
    */
   public ControlBar getButtonBar() {
      return buttonBar;
   }
}
