package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel that displays the details form of a schedule with a button panel
 * to submit the changes.
 */
public class ScheduleDetailPanel extends BasePanel implements ActionSet {
  /**
   * Always created, but only shown when the user has right 751.
   */
  private final ControlBar buttonPanel; // The button panel.
  private final FormPanel detailsForm;

  /**
   * Constructor.
   * @param host The host to which this object refers.
   * @param formId The identification of the presentation to use to
   * build this panel.
   * @param detailsNode The node from which to get the details for the
   * user form.
   */
  public ScheduleDetailPanel(BasePanel2 host, String formId, Node detailsNode) {
    super(host);
    CTraceUtils.trace((short) 3,true,"[disp sch det  ]  ","disp panel list constructed");
    // Create button panel.
    buttonPanel = new ControlBar(1L | 2L, this);
    // The form's item order must match the indices read in submit: 0 id, 1 name, 2 recurrence.
    detailsForm = new FormPanel(host, formId, detailsNode);
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.contentBorder);
    // So, let's add the details Form.
    panel.add(detailsForm.getRootPanel(),BorderLayout.CENTER);
    // Let's add the buttons in the actions panel.
    if (AppContext.hasRight(751)) {
      panel.add(buttonPanel.getButtonPanel(),BorderLayout.SOUTH);
    }
  } // ScheduleDetailPanel()


  /**
   * Called when the user presses the "Cancel" button.
   */
  @Override
  public void close() {
    // Only traces the event; the form's edits are not reverted here.
    CTraceUtils.trace((short) 3,true,"[disp sch det  ]  ","cancel pressed");
  }

  /**
   * Called when the user presses the "Submit" button.
   * Checks that the name is unique and saves the schedule in the database.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3,true,"[disp sch det  ]  ","submit pressed");
    String scheduleId = detailsForm.getItemValue(0);
    String scheduleName = detailsForm.getItemValue(1);
    String recurrence = detailsForm.getItemValue(2);

    // We have to check if there is another schedule with the same name.
    int items = ServiceLocator.getDatabaseService().countItemsWithSameName(
      "table_sch",
      "schedule_name",
      scheduleName,
      "schedule_id",
      scheduleId);
    if (items > 0) { // There is another item with the same name.
      CUtils.showErrorMessage(
        panel,
        AppContext.language.getTerm("error.title.Invalid_name"),
        AppContext.language.getTerm("error.content.Item_already_exists"),
        AppContext.language.getTerm("error.resolution.Set_valid_name"),
        0
      );
    } else {
      int id = ServiceLocator.getReportService().updateSchedule(scheduleId, scheduleName, recurrence);
      // A negative id means the update failed; otherwise the main view is refreshed to show the
      // change.
      if (id >= 0) {
        AppContext.mainView.refresh();
      } else { // Something went wrong with sql.
        CUtils.showErrorMessage(
          panel,
          AppContext.language.getTerm("error.title.Sql_error"),
          AppContext.language.getTerm("error.content.Sql_error"),
          AppContext.language.getTerm("error.resolution.Check_sql_access"),
          0
        );
      }
    }

  } // submit()

  /**
   * Close all date choosers of this panel.
   */
  @Override
  public void init() {
    // Guards against a form that is not set.
    if (detailsForm != null) {
      detailsForm.cleanupDateChoosers();
    }
  } // init()

}
