/*
 * Switches an item's status between "0" and "100" through the user service and records each change
 * in the item's history.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.util.Calendar;

import org.w3c.dom.Node;

public class ItemStatusToggle implements IConstants, AppConstants {
    /**
     * Reads the label and status from items 2 and 3 of the item's form. With direction true it
     * acts only when the status is "0" and sets it to "100". With direction false it acts only
     * when the status is not "0" and sets it to "0". In every other case nothing is written.
     */
    public static void toggleStatus(BasePanel2 basePanel, Component component, int id, boolean direction) {
        Node n = ServiceLocator.getDatabaseService().getFormNode(id + "");
        FormPanel fp = new FormPanel(basePanel, "", n);

        String statusValue = fp.getItemValue(3);
        String labelValue = fp.getItemValue(2);

        Calendar c = Calendar.getInstance();
        if (direction) {
            if (statusValue.equals("0")) {
                // The version written is the stored one plus 1; stored "4" gives "5". If the
                // stored text is not an integer, the default of 1 is kept and "2" is written.
                int version = 1;
                try {
                    version = Integer.parseInt(ServiceLocator.getDatabaseService().getVersion(id + ""));
                } catch (NumberFormatException localNumberFormatException) {}
                // A result of 0 or less shows the SQL error dialog and returns before any history
                // is added.
                if (ServiceLocator.getUserService().updateStatus(id + "", labelValue, version + 1 + "", "100") <= 0) {
                    CUtils.showErrorMessage(component, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                    return;
                }
                // The history time is the one taken before the update.
                ServiceLocator.getUserService().addHistory("11", id + "", CCalendarUtils.calendarToString(c), AppContext.userId + "", "28", "0 -> 100");
            }
        } else if (!statusValue.equals("0")) {
            int version = 1;
            try {
                version = Integer.parseInt(ServiceLocator.getDatabaseService().getVersion(id + ""));
            } catch (NumberFormatException localNumberFormatException1) {}
            if (ServiceLocator.getUserService().updateStatus(id + "", labelValue, version + 1 + "", "0") <= 0) {
                CUtils.showErrorMessage(component, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                return;
            }
            // The old status goes into the history text, so a status of "50" is logged as "50 ->
            // 0".
            ServiceLocator.getUserService().addHistory("11", id + "", CCalendarUtils.calendarToString(c), AppContext.userId + "", "28", statusValue + " -> 0");
        }
    }
}
