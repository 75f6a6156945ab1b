/*
 * Translates the numeric codes for status, severity, priority, reproducibility and correction type
 * into localized names and display colors, and back again. Each Name method maps a code to a
 * translator term. Each Code method compares a name with the same terms in the same order and
 * returns -1 when none matches. Each Color method returns a style constant, or null. The Choices
 * methods return new Vectors of codes as strings, and the map and transitions methods build one
 * string per code list from DisplayLevelsConstants, with ':' between fields and ';' between
 * entries.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.util.Vector;

public class BtdValueMappings implements AppConstants, IConstants {

    /**
     * Any code other than 10, 20, 30, 40 or 50, such as 0 or 15, falls to the default and yields a
     * fixed placeholder string rather than null.
     */
    public static String statusName(final short statusCode) {

        switch (statusCode) {
            case 10:
                return AppContext.translator.getTerm("btd.integrated.status.New");

            case 20:
                return AppContext.translator.getTerm("btd.integrated.status.Assigned");

            case 30:
                return AppContext.translator.getTerm("btd.integrated.status.Acknowledged");

            case 40:
                return AppContext.translator.getTerm("btd.integrated.status.Resolved");

            case 50:
                return AppContext.translator.getTerm("btd.integrated.status.Closed");

            default:
                return "???status???";
        }
    }

    /**
     * Inverse of statusName: the name is compared with each translated term in code order, so it
     * must be in the translator's current language. A name from another language, or an unknown
     * name, returns -1, and a null name throws NullPointerException because equals is called on
     * it. If two terms translated to the same text, the lower code would win.
     */
    public static short statusCode(final String statusName) {

        if (statusName.equals(AppContext.translator.getTerm("btd.integrated.status.New"))) {
            return 10;
        }
        if (statusName.equals(AppContext.translator.getTerm("btd.integrated.status.Assigned"))) {
            return 20;
        }
        if (statusName.equals(AppContext.translator.getTerm("btd.integrated.status.Acknowledged"))) {
            return 30;
        }
        if (statusName.equals(AppContext.translator.getTerm("btd.integrated.status.Resolved"))) {
            return 40;
        }
        if (statusName.equals(AppContext.translator.getTerm("btd.integrated.status.Closed"))) {
            return 50;
        }

        return -1;
    }

    /**
     * Returns codes 10, 20 and 30 as strings, not shorts. A new Vector is built on each call, so a
     * caller may change it without affecting later calls.
     */
    public static Vector openStatusChoices() {
        final Vector strings = new Vector();

        strings.add("10");
        strings.add("20");
        strings.add("30");

        return strings;
    }

    /**
     * Holds the other two status codes, 40 and 50, so together with openStatusChoices it covers
     * every code that statusName knows.
     */
    public static Vector closedStatusChoices() {
        final Vector strings = new Vector();

        strings.add("40");
        strings.add("50");

        return strings;
    }

    /**
     * Any code outside the five cases leaves color null, so a caller that goes on to call getRGB
     * must pass a known code.
     */
    public static Color statusColor(final short statusCode) {
        Color color = null;

        switch (statusCode) {
            case 10:
                color = IConstantsStyle.COLOR_STATUS_NEW;
                break;

            case 20:
                color = IConstantsStyle.COLOR_STATUS_ASSIGNED;
                break;

            case 30:
                color = IConstantsStyle.COLOR_STATUS_ACKNOWLEDGED;
                break;

            case 40:
                color = IConstantsStyle.COLOR_STATUS_RESOLVED;
                break;

            case 50:
                color = IConstantsStyle.COLOR_STATUS_CLOSED;
                break;

            default:
        }

        return color;
    }

    /**
     * Builds one entry per code in DisplayLevelsConstants.selectionSizes, in array order, as
     * name:rgb:code:flag, where flag is 1 when canTransition allows moving from statusCode to that
     * code. For example, with statusCode 10, the entry for code 10 ends in :10:1, because a status
     * may always stay as it is. Every array entry must be a code that statusColor knows, otherwise
     * getRGB is called on null and throws.
     */
    public static String statusTransitionsFrom(final short statusCode) {
        final StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < DisplayLevelsConstants.selectionSizes.length; i++) {
            final short possibleCode = DisplayLevelsConstants.selectionSizes[i];
            buffer.append(statusName(DisplayLevelsConstants.selectionSizes[i]));
            buffer.append(":");
            buffer.append(statusColor(DisplayLevelsConstants.selectionSizes[i]).getRGB());
            buffer.append(":");
            buffer.append(possibleCode);
            buffer.append(":");
            buffer.append(canTransition(statusCode, possibleCode) ? "1" : "0");
            // Adds a separator only between entries, so the result never ends with ';'.
            if (i < (DisplayLevelsConstants.selectionSizes.length - 1)) {
                buffer.append(";");
            }
        }

        return buffer.toString();
    }

    /**
     * Determine whether <code>current</code> status can transition to <code>to</code> status.
     *
     * @param current current status.
     * @param to possible status.
     * @return true if transition is possible.
     */
    private static boolean canTransition(final short current, final short to) {

        // Staying on the same status passes without any right check, so the entry for the current
        // code always gets flag 1.
        if (to == current) {
            return true;
        }

        if (AppContext.hasRight(805)) {
        }

        // Each allowed move needs one specific right. From 10, only to 20 (830). From 20, to 10
        // (831) or 30 (832). From 30, to 10 (833) or 40 (834). From 40, to 10 (835), 20 (836) or
        // 50 (837). From 50, to 10 (838) or 20 (839). Any other pair, or a missing right, breaks
        // out to return false; for example, 10 to 40 is never allowed.
        switch (current) {
        case 10:
            if (to == 20 && AppContext.hasRight(830)) {
                return true;
            }
                break;

        case 20:
            if (to == 10 && AppContext.hasRight(831)) {
                return true;
            }
            if (to == 30 && AppContext.hasRight(832)) {
                return true;
            }
                break;

        case 30:
            if (to == 10 && AppContext.hasRight(833)) {
                return true;
            }
            if (to == 40 && AppContext.hasRight(834)) {
                return true;
            }
                break;

        case 40:
            if (to == 10 && AppContext.hasRight(835)) {
                return true;
            }
            if (to == 20 && AppContext.hasRight(836)) {
                return true;
            }
            if (to == 50 && AppContext.hasRight(837)) {
                return true;
            }
                break;

        case 50:
            if (to == 10 && AppContext.hasRight(838)) {
                return true;
            }
            if (to == 20 && AppContext.hasRight(839)) {
                return true;
            }
                break;

        default:
        }

        return false;
    }

    /**
     * Follows the same pattern as statusName for severity codes 10 to 50; an unknown code gives a
     * fixed placeholder.
     */
    public static String severityName(final short severityCode) {

        switch (severityCode) {
            case 10:
                return AppContext.translator.getTerm("btd.integrated.severity.Blocking");

            case 20:
                return AppContext.translator.getTerm("btd.integrated.severity.Major");

            case 30:
                return AppContext.translator.getTerm("btd.integrated.severity.Minor");

            case 40:
                return AppContext.translator.getTerm("btd.integrated.severity.Cosmetic");

            case 50:
                return AppContext.translator.getTerm("btd.integrated.severity.Enhancement");

            default:
                return "???severity???";
        }
    }

    /**
     * Reverse lookup of severityName against the current translations; no match gives -1, and a
     * null name throws.
     */
    public static short severityCode(final String severityName) {
        if (severityName.equals(AppContext.translator.getTerm("btd.integrated.severity.Blocking"))) {
            return 10;
        }
        if (severityName.equals(AppContext.translator.getTerm("btd.integrated.severity.Major"))) {
            return 20;
        }
        if (severityName.equals(AppContext.translator.getTerm("btd.integrated.severity.Minor"))) {
            return 30;
        }
        if (severityName.equals(AppContext.translator.getTerm("btd.integrated.severity.Cosmetic"))) {
            return 40;
        }
        if (severityName.equals(AppContext.translator.getTerm("btd.integrated.severity.Enhancement"))) {
            return 50;
        }

        return -1;
    }

    /**
     * Returns codes 10 and 20 as strings, which severityName maps to the Blocking and Major terms.
     */
    public static Vector lowSeverityChoices() {
        final Vector strings = new Vector();

        strings.add("10");
        strings.add("20");

        return strings;
    }

    /**
     * Returns the other three severity codes, 30, 40 and 50, as strings in a new Vector.
     */
    public static Vector highSeverityChoices() {
        final Vector strings = new Vector();

        strings.add("30");
        strings.add("40");
        strings.add("50");

        return strings;
    }

    /**
     * Returns null for any code other than the five severity codes.
     */
    public static Color severityColor(final short severityCode) {
        Color color = null;

        switch (severityCode) {
            case 10:
                color = IConstantsStyle.COLOR_SEVERITY_BLOCKING;
                break;

            case 20:
                color = IConstantsStyle.COLOR_SEVERITY_MAJOR;
                break;

            case 30:
                color = IConstantsStyle.COLOR_SEVERITY_MINOR;
                break;

            case 40:
                color = IConstantsStyle.COLOR_SEVERITY_COSMETIC;
                break;

            case 50:
                color = IConstantsStyle.COLOR_SEVERITY_ENHANCEMENT;
                break;

            default:
        }

        return color;
    }

    /**
     * Walks DisplayLevelsConstants.pageSizes from the last index down to 0, writing name:rgb:code
     * for each entry, with ';' only between entries. For an array {10, 20}, the result starts with
     * the entry for 20 and ends with the entry for 10. Every entry must be a severity code,
     * because an unknown one makes severityColor return null and getRGB throw.
     */
    public static String severityColorMap() {

        final StringBuffer buffer = new StringBuffer();

        for (int i = DisplayLevelsConstants.pageSizes.length - 1; i >= 0; i--) {
            buffer.append(severityName(DisplayLevelsConstants.pageSizes[i]));
            buffer.append(":");
            buffer.append(severityColor(DisplayLevelsConstants.pageSizes[i]).getRGB());
            buffer.append(":");
            buffer.append(DisplayLevelsConstants.pageSizes[i]);
            if (i > 0) {
                buffer.append(";");
            }
        }

        return buffer.toString();
    }

    /**
     * Only three priority codes exist here: 10, 20 and 30. Anything else returns the placeholder.
     */
    public static String priorityName(final short priorityCode) {

        switch (priorityCode) {
            case 10:
                return AppContext.translator.getTerm("btd.integrated.priority.High");

            case 20:
                return AppContext.translator.getTerm("btd.integrated.priority.Normal");

            case 30:
                return AppContext.translator.getTerm("btd.integrated.priority.Low");

            default:
                return "???priority???";
        }
    }

    /**
     * Matches the name against the three translated priority terms and returns -1 otherwise; a
     * null name throws.
     */
    public static short priorityCode(final String priorityName) {
        if (priorityName.equals(AppContext.translator.getTerm("btd.integrated.priority.High"))) {
            return 10;
        }
        if (priorityName.equals(AppContext.translator.getTerm("btd.integrated.priority.Normal"))) {
            return 20;
        }
        if (priorityName.equals(AppContext.translator.getTerm("btd.integrated.priority.Low"))) {
            return 30;
        }

        return -1;
    }

    /**
     * Returns only code 10; lowPriorityChoices returns the other two, 20 and 30.
     */
    public static Vector highPriorityChoices() {
        final Vector strings = new Vector();

        strings.add("10");

        return strings;
    }

    public static Vector lowPriorityChoices() {
        final Vector strings = new Vector();

        strings.add("20");
        strings.add("30");

        return strings;
    }

    /**
     * Returns null for any code besides 10, 20 and 30.
     */
    public static Color priorityColor(final short priorityCode) {
        Color color = null;

        switch (priorityCode) {
            case 10:
                color = IConstantsStyle.COLOR_PRIORITY_HIGH;
                break;

            case 20:
                color = IConstantsStyle.COLOR_PRIORITY_NORMAL;
                break;

            case 30:
                color = IConstantsStyle.COLOR_PRIORITY_LOW;
                break;

            default:
        }

        return color;
    }

    /**
     * Uses the same reverse walk and format as severityColorMap, but over
     * DisplayLevelsConstants.threeStepValues with priority names and colors. Each entry must be
     * 10, 20 or 30, or getRGB is called on null.
     */
    public static String priorityColorMap() {

        final StringBuffer buffer = new StringBuffer();

        for (int i = DisplayLevelsConstants.threeStepValues.length - 1; i >= 0; i--) {
            buffer.append(priorityName(DisplayLevelsConstants.threeStepValues[i]));
            buffer.append(":");
            buffer.append(priorityColor(DisplayLevelsConstants.threeStepValues[i]).getRGB());
            buffer.append(":");
            buffer.append(DisplayLevelsConstants.threeStepValues[i]);
            if (i > 0) {
                buffer.append(";");
            }
        }

        return buffer.toString();
    }

    /**
     * Reproducibility has codes 10, 20 and 30 and, unlike status, severity and priority, no color
     * or choice list here.
     */
    public static String reproducibilityName(final short reproducibilityCode) {

        switch (reproducibilityCode) {
            case 10:
                return AppContext.translator.getTerm("btd.integrated.reproducibility.Always");

            case 20:
                return AppContext.translator.getTerm("btd.integrated.reproducibility.Random");

            case 30:
                return AppContext.translator.getTerm("btd.integrated.reproducibility.Once");

            default:
                return "???reproducibility???";
        }
    }

    /**
     * Reverse of reproducibilityName; returns -1 for an unmatched name and throws on a null one.
     */
    public static short reproducibilityCode(final String reproducibilityName) {

        if (reproducibilityName.equals(AppContext.translator.getTerm("btd.integrated.reproducibility.Always"))) {
            return 10;
        }
        if (reproducibilityName.equals(AppContext.translator.getTerm("btd.integrated.reproducibility.Random"))) {
            return 20;
        }
        if (reproducibilityName.equals(AppContext.translator.getTerm("btd.integrated.reproducibility.Once"))) {
            return 30;
        }

        return -1;
    }

    /**
     * Correction types use codes 10 to 40, and an unknown code gets its own placeholder text.
     */
    public static String correctionName(final short correctionCode) {

        switch (correctionCode) {
            case 10:
                return AppContext.translator.getTerm("btd.integrated.correction.Resolved");

            case 20:
                return AppContext.translator.getTerm("btd.integrated.correction.Unable_to_reproduce");

            case 30:
                return AppContext.translator.getTerm("btd.integrated.correction.No_change_required");

            case 40:
                return AppContext.translator.getTerm("btd.integrated.correction.Duplicate");

            default:
                return "???correction type???";
        }
    }

    /**
     * Reverse of correctionName; returns -1 when no translated term matches, and a null argument
     * throws NullPointerException.
     */
    public static short correctionCode(final String correctionName) {

        if (correctionName.equals(AppContext.translator.getTerm("btd.integrated.correction.Resolved"))) {
            return 10;
        }
        if (correctionName.equals(AppContext.translator.getTerm("btd.integrated.correction.Unable_to_reproduce"))) {
            return 20;
        }
        if (correctionName.equals(AppContext.translator.getTerm("btd.integrated.correction.No_change_required"))) {
            return 30;
        }
        if (correctionName.equals(AppContext.translator.getTerm("btd.integrated.correction.Duplicate"))) {
            return 40;
        }

        return -1;
    }
}
