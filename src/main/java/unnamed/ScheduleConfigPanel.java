/*
 * Edits a schedule's configuration through a Form built from an attribute path and a DOM node, and
 * adds the button bar only for users holding right 753. Submit reads hour, week day and period
 * from form items 0, 1 and 2, requires a week day, and stores the three values through the role
 * DAO. It then computes the next occurrence from the week day and period and saves it as the
 * schedule's next start date. A negative DAO result shows a translated SQL error and stops;
 * success reloads the parent tab panel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ScheduleConfigPanel extends NodeSubPanel implements AppConstants
{
  private final ControlBar buttonBar;
  private final Form attributeReader;

  public ScheduleConfigPanel(BaseNodePanel parentPanel, String attributePath, Node itemNode)
  {
    super(parentPanel);
    CTraceUtils.trace((short)3,true,"[disp sch conf ]  ","disp panel list constructed");
    // This is the same mask, 3, that ProjectDeletePanel passes to ControlBar.
    long buttonMask = 0L + 1L + 2L;
    buttonBar = new ControlBar(buttonMask, this);
    attributeReader = new Form(parentPanel, attributePath, itemNode);
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(attributeReader.getMainPanel(), BorderLayout.CENTER);
    if (AppContext.hasRight(753) )
      panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  public void onCancel()
  {
     CTraceUtils.trace((short)3,true,"[disp sch conf ]  ","cancel pressed");  
  }

  public void submit()
  {
    CTraceUtils.trace((short)3,true,"[disp sch conf ]  ","submit pressed");
    // The parent's model user object must be a TreeNodeData, or this cast throws.
    int scheduleId = ((TreeNodeData) parent.getModel().getUserObject()).getId();
    String weekDay = attributeReader.getItemValue(1);
    // An empty week day stops here before any database write, because the week day is also an
    // input to the next-occurrence computation below.
    if (weekDay.length() == 0) {
      String termTitle = AppContext.translator.getTerm("error.title.Missing_selection");
      String termContent =
        AppContext.translator.getTerm("error.content._Missing_selection", "label.week_day");
      String termSolution =
        AppContext.translator.getTerm("error.resolution._Select_item", "label.a_week_day", "label.week_days");
      CUtils.showErrorMessage(panel, termTitle, termContent, termSolution, 0);
      return;
    }
    String hour = attributeReader.getItemValue(0);
    String period = attributeReader.getItemValue(2);
    int result = ServiceRegistry.getRoleDao().updateScheduleConf( "" + scheduleId, hour, weekDay, period);
    // A negative result ends the submit, so the next start date is left as it was.
    if (result < 0) {
      String termTitle = AppContext.translator.getTerm("error.title.Sql_error");
      String termContent = AppContext.translator.getTerm("error.content.Sql_error");
      String termSolution = AppContext.translator.getTerm("error.resolution.Check_sql_access");
      CUtils.showErrorMessage(panel, termTitle, termContent, termSolution, 0);
      return;
    }
    // compute next beginning
    Calendar calendar = CCalendarUtils.computeNextOccurence(weekDay, period);
    String nextDate = CCalendarUtils.calendarToString(calendar);
    CTraceUtils.trace((short)3,true,"[disp sch conf ]  ","updating schedule next start date: " + nextDate  + "...");
    // The table, key column and date column are passed by name, with schedule_id as the key that
    // selects the row.
    result = ServiceRegistry.getRoleDao().setDate(scheduleId, nextDate, "table_sch", "schedule_id", "schedule_nextStartDate");
    if (result >= 0) {
      // The parent must be a ScheduleTabsPanel for this cast.
      ScheduleTabsPanel deplPanel = (ScheduleTabsPanel) parent;
      deplPanel.reload();
    }
    else {
      String errTitle = AppContext.translator.getTerm("error.title.Sql_error");
      String errDetail = AppContext.translator.getTerm("error.content.Sql_error");
      String errSolution = AppContext.translator.getTerm("error.resolution.Check_sql_access");
      CUtils.showErrorMessage(panel, errTitle, errDetail, errSolution, 0);
    }
  }
}
