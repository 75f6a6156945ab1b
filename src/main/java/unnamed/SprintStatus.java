/*
 * Maps the status codes 10, 20 and 30 to translated names and style colors. It also builds a text
 * summary in which each code of LevelValues.LEVEL_VALUES carries a flag telling whether the user
 * may move to it from the current status. isTransitionAllowed sets that flag from the pair of
 * codes and the rights reported by AppContext.hasRight.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;

public class SprintStatus implements AppConstants, IConstants {

    public static String getStatusName(final short status) {
        String statusString;
        switch (status) {
            case 10:
                statusString = AppContext.translator.getTerm("sprint.status.New");
                break;
            case 20:
                statusString = AppContext.translator.getTerm("sprint.status.Running");
                break;
            case 30:
                statusString = AppContext.translator.getTerm("sprint.status.Finished");
                break;
            default:
                // Unknown codes get "???" rather than null.
                statusString = "???";
        }
        return statusString;
    }

    public static Color getStatusColor(final short status) {
        // Stays null for any code other than 10, 20 or 30.
        Color statusColor = null;
        switch (status) {
            case 10:
                statusColor = IConstantsStyle.COLOR_STATUS_NEW;
                break;
            case 20:
                statusColor = IConstantsStyle.COLOR_STATUS_RUNNING;
                break;
            case 30:
                statusColor = IConstantsStyle.COLOR_STATUS_FINISHED;
                break;
            default:
                break;
        }
        return statusColor;
    }

    public static String getStatusSummary(final short currentStatus) {
        // Each entry reads name:rgb:code:flag, with ';' between entries and none after the last.
        // Every value in LEVEL_VALUES must be 10, 20 or 30, since getStatusColor returns null
        // otherwise and getRGB would then throw.
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < LevelValues.LEVEL_VALUES.length; i++) {
            buffer.append(getStatusName(LevelValues.LEVEL_VALUES[i]));
            buffer.append(":");
            buffer.append(getStatusColor(LevelValues.LEVEL_VALUES[i]).getRGB());
            final short candidateStatus = LevelValues.LEVEL_VALUES[i];
            buffer.append(":");
            buffer.append(candidateStatus);
            buffer.append(":");
            buffer.append(isTransitionAllowed(currentStatus, candidateStatus) ? "1" : "0");
            if (i < LevelValues.LEVEL_VALUES.length - 1) {
                buffer.append(";");
            }
        }
        return buffer.toString();
    }

    private static boolean isTransitionAllowed(final short from, final short to) {

        // Keeping the same status is allowed for any code, with no right checked.
        if (to == from) {
            return true;
        }

        if (AppContext.hasRight(805)) {
        }

        // Allowed moves are 10 to 20, 20 to 10 or 30, and 30 to 10 or 20, each only with its own
        // right. A move from 10 to 30, or from any unknown code, is refused.
        switch (from) {

            case 10:
                if (to == 20 && AppContext.hasRight(1151)) {
                    return true;
                }
                break;

            case 20:
                if ((to == 10 && AppContext.hasRight(1152)) ||
                        (to == 30 && AppContext.hasRight(1153))) {
                    return true;
                }
                break;

            case 30:
                if ((to == 10 && AppContext.hasRight(1154)) ||
                        (to == 20 && AppContext.hasRight(1155))) {
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }


}
