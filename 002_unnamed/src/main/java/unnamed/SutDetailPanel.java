/*
 * Edit form for an item's name, description, coverage and custom fields, backed by a FormPanel.
 * The constructor snapshots the values as first shown. Submit compares the current values with
 * that snapshot, then renames the item, writes a new content version, saves custom fields and logs
 * each change through the services. Finally it disposes the edit step. Form item 0 is the item
 * reference passed to every service call.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SutDetailPanel extends BasePanel implements AppConstants {

  private final FormPanel detailList;
  /**
   * Snapshot taken at construction from form items 1 to 3 and from the label and value vectors;
   * submit compares against these.
   */
  private String originalName = "";
  private String originalDescription = "";
  private String originalCoverage = "";
  private final Vector originalItems;
  private final Vector originalRefs;

  public SutDetailPanel(final BasePanel2 parent, final String tag, final Node calling_node) {
    this(parent, tag, calling_node, true);
  }

  public SutDetailPanel(final BasePanel2 parent, final String tag, final Node calling_node,
      final boolean showControlBar) {
    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ",
        "disp panel list constructed");
    // The ad label is shown only when AppContext.modules has no CUSTOM_FIELDS entry.
    final AdLabel adLabel =
      new AdLabel(
        AppContext.modules
            .get("CUSTOM_FIELDS") == null,
        AppContext.translator.getTerm("ads.info.custom_fields",
          AppContext.adsInfoParameter));
    final ControlBar controlBar =
      new ControlBar(0L + 1L + 2L, this);

    detailList = new FormPanel(parent, tag, calling_node);
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    if (adLabel.isShown()) {
      panel.add(adLabel.getLabel(), BorderLayout.NORTH);
    }
    panel.add(detailList.getRootPanel(), BorderLayout.CENTER);
    // The control bar is added only with permission 304 and when showControlBar is true.
    if (AppContext.isAllowed(304) && showControlBar) {
      panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
    }
    originalName = detailList.getItemValue(1);
    originalDescription = detailList.getItemValue(2);
    originalCoverage = detailList.getItemValue(3);
    originalItems = detailList.getItemLabels();
    originalRefs = detailList.getItemValues();
  }

  @Override
  public void close() {
    CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ",
        "cancel pressed");
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ",
        "submit pressed");
    final String ref = detailList.getItemValue(0);
    final String name = detailList.getItemValue(1);
    final String description = detailList.getItemValue(2);
    String coverage = detailList.getItemValue(3);
    final Vector labels = detailList.getItemLabels();
    final Vector values = detailList.getItemValues();
    final String sqlCoverage =
        ServiceLocator.getDatabaseService()
            .getLinkedCount(ref);
    // Coverage is reconciled with the stored link count as strings. A count of "0" forces coverage
    // "0", and a nonzero count with coverage "0" forces "100". For example, count "4" with
    // coverage "0" shows a warning and saves "100".
    if (sqlCoverage.equals("0") && !coverage.equals("0")) {
      CUtils.showErrorMessage(panel,
        AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
        AppContext.translator.getTerm("warning.content.Coverage_can_only_be_null"),
        AppContext.translator.getTerm("warning.resolution.Coverage_set_to_0"),
        0);
      coverage = "0";
    }
    if (!sqlCoverage.equals("0") && coverage.equals("0")) {
      CUtils.showErrorMessage(panel,
        AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
        AppContext.translator.getTerm("warning.content.Coverage_cannot_be_null",
          sqlCoverage),
        AppContext.translator.getTerm("warning.resolution.Coverage_set_to_100"),
        2);
      coverage = "100";
    }
    int pkey = -1;
    boolean contentChanged = false;
    boolean nameChanged = false;
    // A new name that countItemsNamed reports as taken aborts the whole submit before any write. A
    // failed updateName shows an SQL error, but the content update still runs.
    if (!name.equals(originalName)) {
      pkey =
          ServiceLocator.getDatabaseService()
              .countItemsNamed(name,
                  description, ref);
      if (pkey > 0) {
        CUtils.showErrorMessage(
          panel,
          AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Item_already_exists"),
          AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
          0);
        return;
      } else {
        pkey =
            ServiceLocator.getReportService().updateName(
                ref, name);
        if (pkey < 0) {
          CUtils.showErrorMessage(panel,
            AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator
                .getTerm("error.content.Sql_error"), AppContext.translator
                .getTerm("error.resolution.Check_sql_access"),
            0);
        } else {
          contentChanged = true;
          nameChanged = true;
        }
      }
    }
    // These comparisons use the reconciled coverage, so a forced coverage change alone creates a
    // new content version.
    if (!originalDescription.equals(description)
      || !originalCoverage.equals(coverage)
      || !originalRefs.equals(values)) { // put content to DB
      int currentWut =
        1;
      try {
        // The new version is the current one plus 1, so "3" gives "4". A non-integer current
        // version falls back to 1 and gives "2".
        currentWut =
            Integer.parseInt(ServiceLocator.getDatabaseService().getCurrentVersion(ref));
      } catch ( final NumberFormatException nfe) {
      }
      pkey =
          ServiceLocator.getUserService()
              .insertContent(ref,
                  description,
                  (currentWut + 1) + "", coverage);
      // Custom fields are saved under the new content key only when insertContent returned a
      // positive key.
      if (pkey <= 0) {
        CUtils.showErrorMessage(panel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
      } else {
        contentChanged = true;
        if (Utilities.saveCustomFieldValues(detailList, pkey + "") < 0) {
          CUtils.showErrorMessage(panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
        }
      }
    }
    if (contentChanged) {
      // log user actions
      final Calendar cal = Calendar.getInstance();
      // All log entries share the one timestamp taken above, and each changed field gets its own
      // entry with "old --> new" text.
      if (nameChanged) {
        ServiceLocator.getUserService()
            .logUserAction("11",
                    ref + "",
            CCalendarUtils.calendarToString(cal),
                AppContext.userId + "",
            "15", originalName + " --> " + name);
      }
      if (!originalDescription.equals(description)) {
        ServiceLocator.getUserService()
            .logUserAction("11",
                    ref + "",
            CCalendarUtils.calendarToString(cal),
                AppContext.userId + "",
            "14", originalDescription + " --> " + description);
      }
      if (!originalCoverage.equals(coverage)) {
        ServiceLocator.getUserService()
            .logUserAction("11",
                    ref + "",
            CCalendarUtils.calendarToString(cal),
                AppContext.userId + "",
            "28", originalCoverage + " --> " + coverage);
      }

      // Custom field changes are logged by comparing the snapshot values with the submitted ones.
      Utilities.logCustomFieldChanges(originalRefs, values, labels, cal,
          (short) 11, ref);

    }
    // The edit step is disposed after SQL errors too; only the duplicate-name case returns earlier
    // and leaves it open.
    AppContext.mainFrame.disposeEditStep();
  }

  /**
   * Clears the FormPanel's date choosers when the form exists.
   */
  @Override
  public void init() {
    if (detailList != null) {
      detailList.cleanupDateChoosers();
    }
  }
}
