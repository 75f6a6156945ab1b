/*
 * Converts requirement codes for global type, detailed type, status and priority into names
 * translated by AppContext.translator, and converts those names back. It also maps status and
 * priority codes to colors and priority codes to weights. Two encoders pack the status and
 * priority lists into ';'-separated strings, and the status one marks which moves from the current
 * status the user's rights allow. The two flag methods read a requirement's or a specification's
 * details; when the wanted checkbox state differs from the stored flag, they write a new revision
 * with the flag at "100" or "0" and then log a change. Reverse lookups compare against translated
 * text, so they only match names produced under the same translation.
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

/**
 * Holds only static methods and keeps no state of its own; names come from AppContext.translator
 * and rights from AppContext.hasRight at call time.
 */
public class RequirementCodes implements AppConstants, IConstants
{
    /**
     * Maps 1 and 2 to their translated global type names; any other code gives the literal "???"
     * rather than null.
     */
    public static String getGlobalTypeName(short code)
    {
        switch (code)
        {
            case 1:
                return AppContext.translator.getTerm("requirement.globaltype.Functional");
            case 2:
                return AppContext.translator.getTerm("requirement.globaltype.Non_Functional");
            default:
                return "???";
        }
    }

    /**
     * Reverse of getGlobalTypeName by exact, case-sensitive comparison with each translated term;
     * an unmatched name gives -1, and a null name throws NullPointerException because equals is
     * called on it.
     */
    public static short getGlobalTypeCode(String name)
    {
        if (name.equals(AppContext.translator.getTerm("requirement.globaltype.Functional")))
        {
            return 1;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.globaltype.Non_Functional")))
        {
            return 2;
        }
        else
        {
            return -1;
        }
    }


    /**
     * Detailed type codes step by 10 within ranges: reliability 110 to 170, usability 210 to 300,
     * efficiency 410 to 420, documentation 510, maintainability 610 to 680, portability 710 to
     * 770, organisation 810 to 830 and external 910 to 950. Global type codes 1 and 2 are not
     * accepted here and give "???".
     */
    public static String getTypeName(short code)
    {
        switch (code)
        {
            // Code 10 reuses the functional global type term, so getGlobalTypeName(1) and
            // getTypeName(10) produce the same text.
            case 10:
                return AppContext.translator.getTerm("requirement.globaltype.Functional");
            case 110:
                return AppContext.translator.getTerm("requirement.type.Reliability_Maturity");
            case 120:
                return AppContext.translator.getTerm("requirement.type.Reliability_FaultTolerance");
            case 130:
                return AppContext.translator.getTerm("requirement.type.Reliability_Recoverability");
            case 140:
                return AppContext.translator.getTerm("requirement.type.Reliability_Availability");
            case 150:
                return AppContext.translator.getTerm("requirement.type.Reliability_Degradability");
            case 160:
                return AppContext.translator.getTerm("requirement.type.Reliability_Accuracy");
            case 170:
                return AppContext.translator.getTerm("requirement.type.Reliability_Security");
            case 210:
                return AppContext.translator.getTerm("requirement.type.Usability_Accessibility");
            case 220:
                return AppContext.translator.getTerm("requirement.type.Usability_Understandability");
            case 230:
                return AppContext.translator.getTerm("requirement.type.Usability_Learnability");
            case 240:
                return AppContext.translator.getTerm("requirement.type.Usability_Operability");
            case 250:
                return AppContext.translator.getTerm("requirement.type.Usability_Explicitness");
            case 260:
                return AppContext.translator.getTerm("requirement.type.Usability_Customizability");
            case 270:
                return AppContext.translator.getTerm("requirement.type.Usability_Attractivity");
            case 280:
                return AppContext.translator.getTerm("requirement.type.Usability_Clarity");
            case 290:
                return AppContext.translator.getTerm("requirement.type.Usability_Helpfulness");
            case 300:
                return AppContext.translator.getTerm("requirement.type.Usability_Userfriendlyness");
            case 410:
                return AppContext.translator.getTerm("requirement.type.Efficiency_Time");
            case 420:
                return AppContext.translator.getTerm("requirement.type.Efficiency_Resources");
            case 510:
                return AppContext.translator.getTerm("requirement.type.Documentation");
            case 610:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Analyzability");
            case 620:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Extensibility");
            case 630:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Stability");
            case 640:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Testability");
            case 650:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Manageability");
            case 660:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Reusability");
            case 670:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Supportability");
            case 680:
                return AppContext.translator.getTerm("requirement.type.Maintainability_Traceability");
            case 710:
                return AppContext.translator.getTerm("requirement.type.Portability_Compatibility");
            case 720:
                return AppContext.translator.getTerm("requirement.type.Portability_Adaptability");
            case 730:
                return AppContext.translator.getTerm("requirement.type.Portability_Installability");
            case 740:
                return AppContext.translator.getTerm("requirement.type.Portability_Conformance");
            case 750:
                return AppContext.translator.getTerm("requirement.type.Portability_Replaceability");
            case 760:
                return AppContext.translator.getTerm("requirement.type.Portability_Safety");
            case 770:
                return AppContext.translator.getTerm("requirement.type.Portability_Size");
            case 810:
                return AppContext.translator.getTerm("requirement.type.Organisation_Delivery");
            case 820:
                return AppContext.translator.getTerm("requirement.type.Organisation_Implementation");
            case 830:
                return AppContext.translator.getTerm("requirement.type.Organisation_Compliance");
            case 910:
                return AppContext.translator.getTerm("requirement.type.External_Interoperability");
            case 920:
                return AppContext.translator.getTerm("requirement.type.External_Legislative_Safety");
            case 930:
                return AppContext.translator.getTerm("requirement.type.External_Legislative_Privacy");
            case 940:
                return AppContext.translator.getTerm("requirement.type.External_Legislative_Licensing");
            case 950:
                return AppContext.translator.getTerm("requirement.type.External_Ethical");
            default:
                return "???";
        }
    }

    /**
     * Translates up to 44 terms per call and returns the code of the first term equal to name. If
     * two keys translate to the same text, the earlier code in this chain wins. An unmatched name
     * gives -1, and a null name throws NullPointerException.
     */
    public static short getTypeCode(String name)
    {
        // The functional name maps to 10 here, not to global code 1; callers that want the global
        // code must use getGlobalTypeCode.
        if (name.equals(AppContext.translator.getTerm("requirement.globaltype.Functional")))
        {
            return 10;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Maturity")))
        {
            return 110;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_FaultTolerance")))
        {
            return 120;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Recoverability")))
        {
            return 130;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Availability")))
        {
            return 140;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Degradability")))
        {
            return 150;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Accuracy")))
        {
            return 160;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Reliability_Security")))
        {
            return 170;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Accessibility")))
        {
            return 210;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Understandability")))
        {
            return 220;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Learnability")))
        {
            return 230;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Operability")))
        {
            return 240;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Explicitness")))
        {
            return 250;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Customizability")))
        {
            return 260;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Attractivity")))
        {
            return 270;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Clarity")))
        {
            return 280;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Helpfulness")))
        {
            return 290;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Usability_Userfriendlyness")))
        {
            return 300;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Efficiency_Time")))
        {
            return 410;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Efficiency_Resources")))
        {
            return 420;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Documentation")))
        {
            return 510;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Analyzability")))
        {
            return 610;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Extensibility")))
        {
            return 620;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Stability")))
        {
            return 630;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Testability")))
        {
            return 640;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Manageability")))
        {
            return 650;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Reusability")))
        {
            return 660;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Supportability")))
        {
            return 670;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Maintainability_Traceability")))
        {
            return 680;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Compatibility")))
        {
            return 710;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Adaptability")))
        {
            return 720;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Installability")))
        {
            return 730;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Conformance")))
        {
            return 740;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Replaceability")))
        {
            return 750;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Safety")))
        {
            return 760;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Portability_Size")))
        {
            return 770;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Organisation_Delivery")))
        {
            return 810;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Organisation_Implementation")))
        {
            return 820;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.Organisation_Compliance")))
        {
            return 830;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.External_Interoperability")))
        {
            return 910;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.External_Legislative_Safety")))
        {
            return 920;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.External_Legislative_Privacy")))
        {
            return 930;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.External_Legislative_Licensing")))
        {
            return 940;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.type.External_Ethical")))
        {
            return 950;
        }
        else
        {
            // -1 is the not-found value shared by all four reverse lookups in this class.
            return -1;
        }
    }


    /**
     * Status 10 is new, 20 acknowledged and 30 approved; any other code gives "???".
     */
    public static String getStatusName(short code)
    {
        switch (code)
        {
            case 10:
                return AppContext.translator.getTerm("requirement.status.New");
            case 20:
                return AppContext.translator.getTerm("requirement.status.Acknowledged");
            case 30:
                return AppContext.translator.getTerm("requirement.status.Approved");
            default:
                return "???";
        }
    }

    /**
     * Same exact-match rule as the other reverse lookups: case matters, and a null name throws.
     */
    public static short getStatusCode(String name)
    {
        if (name.equals(AppContext.translator.getTerm("requirement.status.New")))
        {
            return 10;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.status.Acknowledged")))
        {
            return 20;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.status.Approved")))
        {
            return 30;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Codes other than 10, 20 and 30 fall through the switch and return null, since no default
     * color is set.
     */
    public static Color getStatusColor(short code)
    {
        Color result = null;
        switch (code)
        {
            case 10:
                result = IConstantsStyle.COLOR_STATUS_NEW;
                break;
            case 20:
                result = IConstantsStyle.COLOR_STATUS_ACKNOWLEDGED;
                break;
            case 30:
                result = IConstantsStyle.COLOR_STATUS_APPROVED;
                break;
        }
        return result;
    }

    /**
     * Encodes every status as "name:rgb:code:allowed", separated by ';'.
     */
    public static String encodeStatusColors(short indexOfCurrentStatus)
    {
        // Entries follow the order of ChoiceValues.smallCodes. indexOfCurrentStatus is passed to
        // isStatusChangeAllowed as the old status code. For example, with current status 10 and
        // codes 10, 20, 30, the flags are 1 for 10, 1 for 20 only when right 430 is held, and 0
        // for 30.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < ChoiceValues.smallCodes.length; ++i)
        {
            short currentCode = ChoiceValues.smallCodes[i];
            // Every code in smallCodes must be 10, 20 or 30, because the color fetched for it next
            // has getRGB called on it directly.
            result.append(getStatusName(ChoiceValues.smallCodes[i]));
            result.append(":");
            // getRGB returns the packed ARGB int; an opaque color has its alpha bits set, so the
            // number written is negative and readers must parse a signed integer.
            result.append(getStatusColor(ChoiceValues.smallCodes[i]).getRGB());
            result.append(":");
            result.append(currentCode);
            result.append(":");
            result.append(
                isStatusChangeAllowed(indexOfCurrentStatus, currentCode) ? "1" : "0");
            // The separator goes only between entries, so there is no trailing ';', and an empty
            // smallCodes yields an empty string.
            if (i < ChoiceValues.smallCodes.length - 1)
            {
                result.append(";");
            }
        }
        return result.toString();
    }


    /**
     * Keeping the same status is always allowed. Every other move needs its own right: 10 to 20
     * needs 430, 20 to 10 needs 431, 20 to 30 needs 432, 30 to 10 needs 433, and 30 to 20 needs
     * 434. Any other pair, such as 10 to 30 or an unknown old status, is refused.
     */
    private static boolean isStatusChangeAllowed(short oldStatus, short newStatus)
    {
        if (newStatus == oldStatus)
        {
            return true;
        }
        else
        {
            switch (oldStatus)
            {
                case 10:
                    if (newStatus == 20
                        && AppContext.hasRight(430))
                        return true;
                    break;
                case 20:
                    // && binds tighter than ||, so each alternative pairs exactly one target
                    // status with exactly one right.
                    if (newStatus == 10
                        && AppContext.hasRight(431)
                        || newStatus == 30
                        && AppContext.hasRight(432))
                        return true;
                    break;
                case 30:
                    if (newStatus == 10
                        && AppContext.hasRight(433)
                        || newStatus == 20
                        && AppContext.hasRight(434))
                        return true;
                    break;
            }
        }
        return false;
    }

    /**
     * Priority 10 is high, 20 normal and 30 low, so a lower code means a higher priority; any
     * other code gives "???".
     */
    public static String getPriorityName(short code)
    {
        switch (code)
        {
            case 10:
                return AppContext.translator.getTerm("requirement.priority.High");
            case 20:
                return AppContext.translator.getTerm("requirement.priority.Normal");
            case 30:
                return AppContext.translator.getTerm("requirement.priority.Low");
            default:
                return "???";
        }
    }

    /**
     * An unmatched priority name gives -1, and a null name throws NullPointerException.
     */
    public static short getPriorityCode(String name)
    {
        if (name.equals(AppContext.translator.getTerm("requirement.priority.High")))
        {
            return 10;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.priority.Normal")))
        {
            return 20;
        }
        else if (name.equals(AppContext.translator.getTerm("requirement.priority.Low")))
        {
            return 30;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Inverts the code order into weights where larger means more important: 10 gives 3, 20 gives
     * 2 and 30 gives 1. Unknown codes weigh 0, below every known priority.
     */
    public static short getPriorityWeight(short code)
    {
        switch (code)
        {
            case 10:
                return 3;
            case 20:
                return 2;
            case 30:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Like getStatusColor, codes other than 10, 20 and 30 return null.
     */
    public static Color getPriorityColor(short code)
    {
        Color result = null;
        switch (code)
        {
            case 10:
                result = IConstantsStyle.COLOR_PRIORITY_HIGH;
                break;
            case 20:
                result = IConstantsStyle.COLOR_PRIORITY_NORMAL;
                break;
            case 30:
                result = IConstantsStyle.COLOR_PRIORITY_LOW;
                break;
        }
        return result;
    }

    /**
     * Encodes every priority as "name:rgb:code", separated by ';', in reverse order.
     */
    public static String encodePriorityList()
    {
        StringBuffer result = new StringBuffer();
        // Walks ChoiceValues.mediumCodes from last to first; if it held 10, 20, 30, the output
        // would start with the entry for 30. Names and colors come from BtdValueMappings, not from
        // getPriorityName and getPriorityColor in this class.
        for (int i = ChoiceValues.mediumCodes.length - 1; i >= 0; --i)
        {
            result.append(BtdValueMappings.priorityName(ChoiceValues.mediumCodes[i]));
            result.append(":");
            result.append(BtdValueMappings.priorityColor(ChoiceValues.mediumCodes[i]).getRGB());
            result.append(":");
            result.append(ChoiceValues.mediumCodes[i]);
            // Testing i > 0 puts ';' only between entries and leaves none after the entry at index
            // 0.
            if (i > 0)
            {
                result.append(";");
            }
        }
        return result.toString();
    }


    /**
     * Loads the requirement's details and compares the stored flag (item 7) against "0". When
     * checked is true and the flag is "0", or checked is false and the flag is anything else, it
     * inserts a new revision with the flag set to "100" or "0" and logs a change of kind "4" with
     * code "28". If the state already matches, nothing is written. If the insert fails, an SQL
     * error dialog is shown and no change is logged.
     */
    public static void applyRequirementFlag(BaseNodePanel parent, Component ascendingWindow, int id, boolean checked)
    {
        Node node =
            ServiceRegistry.getUserDao().getRequirementDetails(
                "" + id);

        // The form's items are read by index below; positions 1, 3, 4, 5, 6 and 7 supply type,
        // description, compliance, reference, global type and flag.
        Form detailForm = new Form(parent, "", node);

        String flag = detailForm.getItemValue(7);
        String reference = detailForm.getItemValue(5);
        String compliance = detailForm.getItemValue(4);
        String description = detailForm.getItemValue(3);
        short requirementType;
        String requirementTypeName = detailForm.getItemValue(6);
        // When item 6 equals the translated functional global type name, ignoring case, the type
        // is forced to 10. Otherwise the detailed type name in item 1 goes through getTypeCode,
        // which yields -1 for a name it does not know.
        if (requirementTypeName.equalsIgnoreCase(
            RequirementCodes.getGlobalTypeName((short) 1)))
        {
            requirementType = 10;
        }
        else
        {
            requirementType =
                RequirementCodes.getTypeCode(
                    detailForm.getItemValue(1));
        }
        // Taken once before the branches, so the logged timestamp is the time this method ran.
        Calendar calendar = Calendar.getInstance();
        if (checked)
        {
            // Checking only changes a flag that is exactly "0"; a flag that is already non-zero is
            // left as it is.
            if (flag.equals("0"))
            {
                // Stays 1 when the stored revision is null or not an integer, since parseInt
                // throws NumberFormatException in both cases. The new revision is then 2; a stored
                // "5" gives 6.
                int currentModifCount = 1;
                try
                {
                    currentModifCount =
                        Integer.parseInt(
                            ServiceRegistry.getUserDao().getRequirementRevision("" + id));
                }
                catch (NumberFormatException nfe)
                {
                }

                // A return of zero or less is treated as failure. The revision written is the
                // previous one plus one, and the flag is set to "100".
                if (ServiceRegistry.getUserGroupDao().insertRequirementData(
                    "" + id,
                    description,
                    "" + requirementType,
                    compliance,
                    reference,
                    "" + (currentModifCount + 1),
                    "100") <= 0)
                {
                    CUtils.showErrorMessage(
                        ascendingWindow,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                    return;
                }
                else
                {
                    // Logged only after a successful insert. The text records the old and new flag
                    // values.
                    ServiceRegistry.getUserGroupDao().insertChange(
                        "4",
                        "" + id,
                        CCalendarUtils.calendarToString(calendar),
                        "" + AppContext.currentUserId,
                        "28",
                        "0 -> 100");
                }
            }
        }
        else
        {
            // Unchecking resets any non-zero flag to "0", and the change text keeps the old value,
            // for example "100 -> 0".
            if (!flag.equals("0"))
            {
                int currentModifCount = 1;
                try
                {
                    currentModifCount =
                        Integer.parseInt(
                            ServiceRegistry.getUserDao().getRequirementRevision("" + id));
                }
                catch (NumberFormatException nfe)
                {
                }

                if (ServiceRegistry.getUserGroupDao().insertRequirementData(
                    "" + id,
                    description,
                    "" + requirementType,
                    compliance,
                    reference,
                    "" + (currentModifCount + 1),
                    "0") <= 0)
                {
                    CUtils.showErrorMessage(
                        ascendingWindow,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                    return;
                }
                else
                {
                    ServiceRegistry.getUserGroupDao().insertChange(
                        "4",
                        "" + id,
                        CCalendarUtils.calendarToString(calendar),
                        "" + AppContext.currentUserId,
                        "28",
                        flag + " -> 0");
                }
            }
        }
    }

    /**
     * Same flow as applyRequirementFlag, but for specification details. The flag is item 6; the
     * type name from item 1 is stored as text without mapping; the revision comes from
     * getLastVersion; data goes through insertSpecificationData; change records use kind "5".
     */
    public static void applyRequirementFlagAlt(BaseNodePanel parent, Component ascendingWindow, int id, boolean checked)
    {
        Node node =
            ServiceRegistry.getUserDao().getSpecDetails("" + id);

        Form detailForm = new Form(parent, "", node);

        String flag = detailForm.getItemValue(6);
        String compliance = detailForm.getItemValue(4);
        String reference = detailForm.getItemValue(5);
        String description = detailForm.getItemValue(3);
        String typeName = detailForm.getItemValue(1);
        Calendar calendar = Calendar.getInstance();
        if (checked)
        {
            // As in the requirement variant, checking only acts on a flag that is exactly "0".
            if (flag.equals("0"))
            {
                // Falls back to 1 when getLastVersion gives null or a non-integer, so the next
                // version is 2.
                int currentModifCount = 1;
                try
                {
                    currentModifCount =
                        Integer.parseInt(
                            ServiceRegistry.getUserDao().getLastVersion("" + id));
                }
                catch (NumberFormatException nfe)
                {
                }

                // insertSpecificationData takes the type name before description, and reference
                // before compliance, which differs from the argument order of
                // insertRequirementData.
                if (ServiceRegistry.getUserGroupDao().insertSpecificationData(
                    "" + id,
                    typeName,
                    description,
                    reference,
                    compliance,
                    "" + (currentModifCount + 1),
                    "100") <= 0)
                {
                    CUtils.showErrorMessage(
                        ascendingWindow,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                    return;
                }
                else
                {
                    // Logged only after the insert succeeds; the text shows the old and new flag.
                    ServiceRegistry.getUserGroupDao().insertChange(
                        "5",
                        "" + id,
                        CCalendarUtils.calendarToString(calendar),
                        "" + AppContext.currentUserId,
                        "28",
                        "0 -> 100");
                }
            }
        }
        else
        {
            // Unchecking resets any non-zero flag to "0", and the change text starts with the old
            // flag value.
            if (!flag.equals("0"))
            {
                int currentModifCount = 1;
                try
                {
                    currentModifCount =
                        Integer.parseInt(
                            ServiceRegistry.getUserDao().getLastVersion("" + id));
                }
                catch (NumberFormatException nfe)
                {
                }

                if (ServiceRegistry.getUserGroupDao().insertSpecificationData(
                    "" + id,
                    typeName,
                    description,
                    reference,
                    compliance,
                    "" + (currentModifCount + 1),
                    "0") <= 0)
                {
                    CUtils.showErrorMessage(
                        ascendingWindow,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                    return;
                }
                else
                {
                    ServiceRegistry.getUserGroupDao().insertChange(
                        "5",
                        "" + id,
                        CCalendarUtils.calendarToString(calendar),
                        "" + AppContext.currentUserId,
                        "28",
                        flag + " -> 0");
                }
            }
        }
    }
}
