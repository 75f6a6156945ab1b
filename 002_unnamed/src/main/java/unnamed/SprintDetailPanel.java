/*
 * Shows and edits one sprint in an XML-defined FormPanel. The constructor keeps the form items 3,
 * 5, 6 and 7 as the original status, start date, end date and duration. submit reads items 0 to 3,
 * 5 and 6, refuses a name for which countMatching finds a match in the parent project, saves
 * through the report service, logs an event, and refreshes the parent SprintDetailsPanel and the
 * main view. The button bar is shown only when feature 1150 is enabled.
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

public class SprintDetailPanel extends BasePanel implements AppConstants {
  private final FormPanel form;
  /**
   * Compared with the submitted status, ignoring case.
   */
  private final String originalStatus;
  private final Calendar startDate;
  private final Calendar endDate;
  private final int duration;
  private final Vector sprintList;

  public SprintDetailPanel(BasePanel2 parent, String formXmlFileName, Node nodeData, Vector list) {
		super(parent);
    CTraceUtils.trace((short) 3, true, "[disp sprn det ]  ", "disp panel list constructed");

    // Always created, but added to the panel only when the feature check passes.
    ButtonBar buttons = new ButtonBar(0L + 1L + 2L, this);
    form = new FormPanel(parent, formXmlFileName, nodeData);

    super.panel = new JPanel();
    super.panel.setLayout(new BorderLayout());
    super.panel.setBorder(AppContext.panelBorder);
    super.panel.add(form.getRootPanel(), BorderLayout.CENTER);
    
    if (AppContext.isFeatureEnabled(1150)) {
      super.panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    originalStatus = form.getItemValue(3);
    startDate = CCalendarUtils.stringToCalendar(form.getItemValue(5));
    endDate = CCalendarUtils.stringToCalendar(form.getItemValue(6));
    // Item 7 must be a whole number, or NumberFormatException aborts construction.
    duration = Integer.parseInt(form.getItemValue(7));
    sprintList = list;
  }

  public Calendar getStartDate() {
    return startDate;
  }

  public Calendar getEndDate() {
    return endDate;
  }

  public int getDuration() {
    return duration;
  }
  
  public Vector getSprintList() {
    return sprintList;
  }

  @Override
  public void close() {
    CTraceUtils.trace((short) 3, true, "[disp sprn det ]  ", "cancel pressed");
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp sprn det ]  ", "submit pressed");

    String sprintId = form.getItemValue(0);
    String sprintName = form.getItemValue(1);
    String sprintGoal = form.getItemValue(2);
    String sprintStatus = form.getItemValue(3);
    String sprintStart = form.getItemValue(5);
    String sprintEnd = form.getItemValue(6);

    // The project is the user object of the parent of this panel's tree node, so the sprint node
    // must sit directly under its project node.
    TestNode projectData = (TestNode)((FilterableTreeNode)super.getParent2().getTreeNode().getParent()).getUserObject();
    
    // Precondition: Unique name
    int count = ServiceLocator.getDatabaseService().countMatching("table_sprint", "sprint_name", sprintName,
        "project_id", projectData.getId() + "",
        "sprint_id", sprintId);
    // Any match blocks the save and returns with the panel still open so the name can be changed.
    if (count > 0) {
      // Item already exists
      CUtils.showErrorMessage(super.panel, AppContext.terms.getTerm("error.title.Invalid_name"), 
          AppContext.terms.getTerm("error.content.Item_already_exists"), 
          AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
          0);
      return;
    }
    
    if (!originalStatus.equalsIgnoreCase(sprintStatus)) {
      if (sprintStatus.equalsIgnoreCase("30")) {
        // Nothing extra is done for this status change
      }
    }

    int savingStatus = ServiceLocator.getReportService().saveSprint(sprintId, sprintName, sprintGoal, sprintStatus, sprintStart, sprintEnd);

    // A status of zero or more counts as saved; the parent must be a SprintDetailsPanel, or its
    // casts below throw after the save.
    if (savingStatus >= 0) {
      // Log the event
      Calendar now = Calendar.getInstance();
      // Records event 28 for this sprint with the current time and user id.
      ServiceLocator.getUserService().logEvent("28", sprintId + "",
          CCalendarUtils.calendarToString(now), AppContext.userId + "",
          "10", "");

      ((SprintDetailsPanel)super.parent).refreshBacklog();
      ((SprintDetailsPanel)super.parent).refreshVelocity();

      AppContext.mainPanel.refreshCurrent();
      AppContext.mainPanel.refreshTreeView();
    }
    else {
      CUtils.showErrorMessage(super.panel, AppContext.terms.getTerm("error.title.Sql_error"), 
          AppContext.terms.getTerm("error.content.Sql_error"), 
          AppContext.terms.getTerm("error.resolution.Check_sql_access"),
          0);
    }
  }

  @Override
  public void init() {
    // Guards against a form that was never assigned.
    if (this.form != null) {
      this.form.cleanupDateChoosers();
    }
  }
}
