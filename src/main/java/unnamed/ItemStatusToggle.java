/*
 * Enables or disables an item by inserting a new SUT data row whose version is one above the
 * stored version, with group value "100" to enable or "0" to disable, and then logging the change.
 * It reads the current status and user sid from the item's form built on its details node. Nothing
 * happens when the item is already in the requested state, and a failed insert shows an SQL error
 * dialog and skips the change log.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.util.Calendar;

import org.w3c.dom.Node;

public class ItemStatusToggle implements AppConstants, IConstants
{
	public static void toggleItemStatus(BaseNodePanel panel, Component parent, int itemId, boolean enableState) {
	
	    Node userNode = ServiceRegistry.getUserDao().getSutDetailsNode("" + itemId);
	    Form itemFormInfo = new Form(panel, "", userNode);
	    String groupStr;
	    // Form item 3 holds the current status and item 2 the user sid, both read as text.
	    String status = itemFormInfo.getItemValue(3);
	    String userSid = itemFormInfo.getItemValue(2);
	
	    Calendar calendar = Calendar.getInstance();
	    if (enableState) {
	        // Enabling acts only when the status is exactly "0"; disabling acts on any status
	        // other than "0".
	        if (status.equals("0")) {
	            int sessionCount = 1;
	            // A stored version that is not a number leaves the count at 1, so the new row gets
	            // version 2; a stored "4" gives version 5.
	            try { sessionCount = Integer.parseInt(ServiceRegistry.getUserDao().getSutVersion("" + itemId)); }
	            catch (NumberFormatException ex) {}
	
	            groupStr = "100";
	            int ret = ServiceRegistry.getUserGroupDao().insertSutData("" + itemId, userSid, "" + (sessionCount + 1), groupStr);
				// A result of 0 or less counts as a failed insert; the method returns before the
				// change is logged.
				if (ret <= 0) {
				    CUtils.showErrorMessage(parent, 
					    AppContext.translator.getTerm("error.title.Sql_error"), 
					    AppContext.translator.getTerm("error.content.Sql_error"), 
					    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
				    return;
			    }
	
	            // Logs the enable as the transition "0 -> 100"; the disable branch logs the
	            // previous status to "0", for example "100 -> 0".
	            ServiceRegistry.getUserGroupDao().insertChange("11", "" + itemId, CCalendarUtils.calendarToString(calendar), 
	            		"" + AppContext.currentUserId, "28", "0 -> 100");
	        }
	    } else {
	        if (!status.equals("0")) {
	            int sessionCount = 1;
	            try { sessionCount = Integer.parseInt(ServiceRegistry.getUserDao().getSutVersion("" + itemId)); }
	            catch (NumberFormatException ex) {}
	            groupStr = "0";
	            int ret = ServiceRegistry.getUserGroupDao().insertSutData("" + itemId, userSid, "" + (sessionCount + 1), groupStr);
				if (ret <= 0) {
				    CUtils.showErrorMessage(parent, 
					    AppContext.translator.getTerm("error.title.Sql_error"), 
					    AppContext.translator.getTerm("error.content.Sql_error"), 
					    AppContext.translator.getTerm("error.resolution.Check_sql_access"), 
						0); 
				    return;
			    }
	            ServiceRegistry.getUserGroupDao().insertChange("11", "" + itemId, CCalendarUtils.calendarToString(calendar), 
	            		"" + AppContext.currentUserId, "28", status + " -> 0");
	        }
	    }
    }
}
