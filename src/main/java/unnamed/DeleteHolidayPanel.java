/*
 * Confirmation panel for deleting holidays. It shows a translated question above a button bar. On
 * submit it deletes the ids selected in the owning CountryCalendarPanel's holiday grid, reloads
 * the user tree, refreshes the holiday list and closes itself through ActionHandler. Cancel only
 * empties the button panel and closes.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for confirmation and deletes the selected holidays.
 */
public class DeleteHolidayPanel extends BaseNodePanel implements AppConstants, IConstants
{
    private final ControlBar buttons;
    private final CountryCalendarPanel holiday;
    private final String holidayKey;

    public DeleteHolidayPanel(CountryCalendarPanel holiday)
    {
        this.holiday = holiday;
        holidayKey = holiday.getCountryCode();
        buttons = new ControlBar(
          0L + 1L + 2L,
            this
        );

        JLabel textLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>");

        corePanel = new JPanel(new BorderLayout());

        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(textLabel, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    public void onOpen()
    {
        CTraceUtils.trace((short) 3, true, "[panel del holi]  ", "disposing all internal components of CPanel_DeleteHoliday...");
        // Empties the button panel; onDeactivate and onSubmit both call this right before closing.
        buttons.getButtonPanel().removeAll();
    }

    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3, true, "[panel del holi]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteHoliday();
    }
    
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel del holi]  ", "submit pressed");
        Vector selectedIds = holiday.getHolidayGrid().getTable().getSelectedIds();
        // With nothing selected, no delete is attempted, but the tree reload, refresh and close
        // below still run.
        if (selectedIds.size() > 0) {
            int count = ServiceRegistry.getUserTableDao().deleteHolidays(selectedIds);
            // A count of -1 is treated as a database error: the message is shown and the method
            // returns, so the panel stays open and nothing is reloaded.
            if (count == -1) { showSqlError(); return; }
        }

        AppContext.mainFrame.reloadUserTree();

        holiday.refreshHolidays();
        onOpen();
        ActionHandler.disposeDeleteHoliday();
    }
    
    public ControlBar getButtons() {
        return buttons;
    }

    private void showSqlError()
    {
          CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
