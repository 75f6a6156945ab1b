/*
 * Maps the sprint status codes 10, 20 and 30 to dictionary labels and style colors. It also builds
 * a summary with one entry for each status in SprintConstants.SIZES, flagging whether a move from
 * the given status to that one passes AppContext.isAllowed.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;

public class StatusHelper implements IConstants, AppConstants {

    /**
     * Any code other than 10, 20 or 30 gives the literal ???.
     */
    public static String statusName(short status) {
        switch (status) {
            case 10:
                return AppContext.dictionary.getTerm("sprint.status.New");
            case 20:
                return AppContext.dictionary.getTerm("sprint.status.Running");
            case 30:
                return AppContext.dictionary.getTerm("sprint.status.Finished");
            default:
                return "???";
        }
    }

    /**
     * Returns null for any code other than 10, 20 or 30.
     */
    public static Color statusColor(short status) {
        Color color = null;
        switch (status) {
            case 10:
                color = IConstantsStyle.COLOR_STATUS_NEW;
                break;
            case 20:
                color = IConstantsStyle.COLOR_STATUS_RUNNING;
                break;
            case 30:
                color = IConstantsStyle.COLOR_STATUS_FINISHED;
                break;
        }
        return color;
    }

    // one "name:rgb:status:allowed" entry per sprint status, separated by ';'
    public static String statusSummary(short status) {
        // Every SIZES value must be 10, 20 or 30, since statusColor returns null otherwise and
        // getRGB then throws. With current status 10, the entry for 10 always ends in :1.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < SprintConstants.SIZES.length; i++) {
            short x = SprintConstants.SIZES[i];
            buf.append(StatusHelper.statusName(SprintConstants.SIZES[i]));
            buf.append(":");
            buf.append(statusColor(SprintConstants.SIZES[i]).getRGB());
            buf.append(":");
            buf.append(x);
            buf.append(":");
            buf.append(isTransitionAllowed(status, x) ? "1" : "0");
            if (i < SprintConstants.SIZES.length - 1) {
                buf.append(";");
            }
        }
        return buf.toString();
    }

    /**
     * Staying on the same status is always allowed. Only the moves 10 to 20, 20 to 10, 20 to 30,
     * 30 to 10 and 30 to 20 can be true, each behind its own permission code, so for example 10 to
     * 30 is always false.
     */
    private static boolean isTransitionAllowed(short statusA, short statusB) {
        if (statusB == statusA) {
            return true;
        }
        boolean ok = false;
        // the result of this check is not used
        AppContext.isAllowed(805);
        switch (statusA) {
            case 10:
                switch (statusB) {
                    case 20:
                        ok = ok
                                || AppContext.isAllowed(1151)
                        ;
                        break;
                }
                break;
            case 20:
                switch (statusB) {
                    case 10:
                        ok = ok
                                || AppContext.isAllowed(1152)
                        ;
                        break;
                    case 30:
                        ok = ok
                                || AppContext.isAllowed(1153)
                        ;
                        break;
                }
                break;
            case 30:
                switch (statusB) {
                    case 10:
                        ok = ok
                                || AppContext.isAllowed(1154)
                        ;
                        break;
                    case 20:
                        ok = ok
                                || AppContext.isAllowed(1155)
                        ;
                        break;
                }
                break;
        }
        return ok;
    }
}
