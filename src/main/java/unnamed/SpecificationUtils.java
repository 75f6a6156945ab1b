/*
 * Maps specification status and priority codes 10, 20 and 30 to translated names, colours and
 * levels, and maps names back to codes. It builds ';'-separated strings for the UI and checks
 * status transitions against the current user's rights. applyStatusChange loads a specification,
 * writes a new data version with status 100 or 0, and then logs the change.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import org.w3c.dom.Node;

public class SpecificationUtils implements AppConstants, IConstants
{
    /**
     * Any code other than 10, 20 or 30 yields "???".
     */
    public static String statusName(short statusCode)
    {
        switch (statusCode)
        {
            case 10 : return AppContext.translator.getTerm("specification.status.New");
            case 20 : return AppContext.translator.getTerm("specification.status.Acknowledged");
            case 30 : return AppContext.translator.getTerm("specification.status.Approved");

            default: return "???";
        }
    }

    /**
     * Compares against the currently translated names, so it only recognises names produced by the
     * same translator. Unknown names give -1, and a null name throws NullPointerException.
     */
    public static short statusCode(String statusName)
    {
        if (statusName.equals(AppContext.translator.getTerm("specification.status.New")))              return (short)10;
        if (statusName.equals(AppContext.translator.getTerm("specification.status.Acknowledged")))     return (short)20;
        if (statusName.equals(AppContext.translator.getTerm("specification.status.Approved")))         return (short)30;

        return (short)-1;
    }

    /**
     * Returns null for any code other than 10, 20 or 30.
     */
    public static Color statusColor(short statusCode)
    {
        Color color = null;

        switch (statusCode)
        {
            case 10 : color = IConstantsStyle.COLOR_STATUS_NEW; break;
            case 20 : color = IConstantsStyle.COLOR_STATUS_ACKNOWLEDGED; break;
            case 30 : color = IConstantsStyle.COLOR_STATUS_APPROVED; break;
        }

        return color;
    }

    /** Encodes every status as name:rgb:code:allowed, separated by ';'. */
    public static String statusTransitionsEncoded(short statusOrigin)
    {
        StringBuffer buffer = new StringBuffer();

        // Every value in threeStepValues must be 10, 20 or 30, because statusColor returns null
        // for other codes and getRGB would then fail.
        for (int i = 0; i < DisplayLevelsConstants.threeStepValues.length; i++)
        {
            short code = DisplayLevelsConstants.threeStepValues[i];

            buffer.append(statusName(DisplayLevelsConstants.threeStepValues[i]));
            buffer.append(":");
            buffer.append(statusColor(DisplayLevelsConstants.threeStepValues[i]).getRGB());
            buffer.append(":");
            buffer.append(code);
            buffer.append(":");
            // A value equal to statusOrigin always encodes "1", so for origin 20 the entry for 20
            // ends in ":20:1".
            buffer.append(isTransitionAllowed(statusOrigin, code) ? "1" : "0");

            // The separator goes only between entries, never after the last one.
            if (i < DisplayLevelsConstants.threeStepValues.length - 1) buffer.append(";");
        }

        return buffer.toString();
    }

    /**
     * Staying on the same status is always allowed. Otherwise 10->20 needs right 530, 20->10 needs
     * 531, 20->30 needs 532, 30->10 needs 533 and 30->20 needs 534. Any other pair, including
     * unknown origins, is refused.
     */
    private static boolean isTransitionAllowed(short statusOrigin, short statusDest)
    {
        if (statusDest == statusOrigin)
            return true;

        if (AppContext.hasRight(805) == true)
        {
        }

        switch (statusOrigin)
        {
            case 10:
                if ((statusDest == 20) &&
                    (AppContext.hasRight(530) == true))
                {
                    return true;
                }

                break;

            case 20:
                if (((statusDest == 10) &&
                     (AppContext.hasRight(531) == true)) ||
                    ((statusDest == 30) &&
                     (AppContext.hasRight(532) == true)))
                {
                    return true;
                }

                break;

            case 30:
                if (((statusDest == 10) &&
                     (AppContext.hasRight(533) == true)) ||
                    ((statusDest == 20) &&
                     (AppContext.hasRight(534) == true)))
                {
                    return true;
                }

                break;
        }

        return false;
    }

    public static String priorityName(short priorityCode)
    {
        switch (priorityCode)
        {
            case 10 : return AppContext.translator.getTerm("specification.priority.High");
            case 20 : return AppContext.translator.getTerm("specification.priority.Normal");
            case 30 : return AppContext.translator.getTerm("specification.priority.Low");

            default: return "???";
        }
    }

    public static short priorityCode(String priorityName)
    {
        if (priorityName.equals(AppContext.translator.getTerm("specification.priority.High")))    return (short)10;
        if (priorityName.equals(AppContext.translator.getTerm("specification.priority.Normal")))  return (short)20;
        if (priorityName.equals(AppContext.translator.getTerm("specification.priority.Low")))     return (short)30;

        return (short)-1;
    }

    /**
     * Reverses the code order so that a larger level means a higher priority: 10 gives 3, 30 gives
     * 1, and unknown codes give 0.
     */
    public static short priorityLevel(short priorityCode)
    {
        switch (priorityCode)
        {
            case 10 : return 3;
            case 20 : return 2;
            case 30 : return 1;

            default: return 0;
        }
    }

    /**
     * Returns null for any code other than 10, 20 or 30.
     */
    public static Color priorityColor(short priorityCode)
    {
        Color color = null;

        switch (priorityCode)
        {
            case 10 : color = IConstantsStyle.COLOR_PRIORITY_HIGH; break;
            case 20 : color = IConstantsStyle.COLOR_PRIORITY_NORMAL; break;
            case 30 : color = IConstantsStyle.COLOR_PRIORITY_LOW; break;
        }

        return color;
    }

    /** Encodes every priority as name:rgb:code, separated by ';', in reverse order. */
    public static String priorityEncoded()
    {
        StringBuffer buffer = new StringBuffer();

        // Walks threeStepValuesAlt backwards and uses BtdValueMappings rather than this class's
        // priority methods. With three values, indexes 2, 1 and 0 are emitted, and only 2 and 1
        // are followed by ';'.
        for (int i = DisplayLevelsConstants.threeStepValuesAlt.length - 1; i >= 0; i--)
        {
            buffer.append(BtdValueMappings.priorityName(DisplayLevelsConstants.threeStepValuesAlt[i]));
            buffer.append(":");
            buffer.append(BtdValueMappings.priorityColor(DisplayLevelsConstants.threeStepValuesAlt[i]).getRGB());
            buffer.append(":");
            buffer.append(DisplayLevelsConstants.threeStepValuesAlt[i]);

            if (i > 0) buffer.append(";");
        }

        return buffer.toString();
    }

    /**
     * Form item 6 is the current status, and items 1, 3, 4 and 5 are copied unchanged into the new
     * row. The forward direction acts only when the status is "0" and writes 100. The backward
     * direction acts on any other status and writes 0. The calendar is captured once and used as
     * the change timestamp.
     */
    public static void applyStatusChange(BaseNodePanel caller, Component component, int entityId, boolean forward)
    {
        Node nodeA = ServiceRegistry.getUserDao().getSpecDetails("" + entityId);

        Form form = new Form(caller, "", nodeA);

        String itemStatus       = form.getItemValue(6);
        String itemType         = form.getItemValue(1);
        String itemPos          = form.getItemValue(3);
        String itemPlan         = form.getItemValue(4);
        String itemHistory      = form.getItemValue(5);
        Calendar calendar       = Calendar.getInstance();

        if (forward)
        {
            if (itemStatus.equals("0"))
            {
                int historyId = 1;

                try
                {
                    // A last version of "4" writes version 5. If the value cannot be parsed,
                    // historyId stays 1 and version 2 is written.
                    historyId = Integer.parseInt(ServiceRegistry.getUserDao().getLastVersion("" + entityId));
                }
                catch(NumberFormatException e)
                {
                }

                int result = ServiceRegistry.getUserGroupDao().insertSpecificationData("" + entityId, itemType, itemPos, itemHistory, itemPlan,
                                                   "" + (historyId + 1), "" + (100));

                // A result of zero or less shows the SQL error dialog and returns before the
                // change is logged.
                if (result <= 0)
                {
                    CUtils.showErrorMessage(component, AppContext.translator.getTerm("error.title.Sql_error"),
                                                     AppContext.translator.getTerm("error.content.Sql_error"),
                                                     AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                                     0);

                    return;
                }

                // The change record is written only after a successful insert, with the current
                // user id and the transition text "0 -> 100".
                ServiceRegistry.getUserGroupDao().insertChange(
                    "5", "" + entityId,
                    CCalendarUtils.calendarToString(calendar),
                    "" + AppContext.currentUserId,
                    "28", "0 -> 100");
            }
        }
        else
        {
            // Any non-"0" status, such as "100", is reset to 0 and logged as "100 -> 0". A status
            // already at "0" is left untouched.
            if (itemStatus.equals("0") == false)
            {
                int historyId = 1;

                try
                {
                    historyId = Integer.parseInt(ServiceRegistry.getUserDao().getLastVersion("" + entityId));
                }
                catch(NumberFormatException e)
                {
                }

                int result = ServiceRegistry.getUserGroupDao().insertSpecificationData("" + entityId, itemType, itemPos, itemHistory, itemPlan,
                                                   "" + (historyId + 1), "" + (0));

                if (result <= 0)
                {
                    CUtils.showErrorMessage(component, AppContext.translator.getTerm("error.title.Sql_error"),
                                                     AppContext.translator.getTerm("error.content.Sql_error"),
                                                     AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                                     0);

                    return;
                }

                ServiceRegistry.getUserGroupDao().insertChange(
                    "5", "" + entityId,
                    CCalendarUtils.calendarToString(calendar),
                    "" + AppContext.currentUserId,
                    "28", itemStatus + " -> 0");
            }
        }

    }
}
