/*
 * Maps the numeric codes of requirements (global type, detailed type, status and priority) to text
 * from AppContext.dictionary and back, and to colors and weights. It also packs status and
 * priority data into strings whose fields are joined by ':' and whose records are joined by ';'.
 * Name lookups return "???" and parse lookups return -1 for anything unrecognised, so the two
 * directions round-trip only for listed codes. Status changes are filtered by the current user's
 * rights in canTransition. The two apply methods read a requirement or entry through a FormPanel
 * and write a new version through the user service, logging history on success.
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
 * Has no state of its own: every method is static and reads shared state only from AppContext,
 * CodeTables and ServiceLocator.
 */
public class RequirementUtils  implements IConstants, AppConstants {
    /**
     * Only codes 1 and 2 have a name here; any other code, including the detailed type codes used
     * by getTypeName, yields "???".
     */
    public static String getGlobalTypeName(short globalType) {
        switch (globalType) {
        case 1:
            return AppContext.dictionary.getTerm("requirement.globaltype.Functional");
        case 2:
            return AppContext.dictionary.getTerm("requirement.globaltype.Non_Functional");
        }
        return "???";
    }

    /**
     * Inverse of getGlobalTypeName by exact, case-sensitive comparison with the current dictionary
     * terms, so the term for code 2 gives 2 and any other text gives -1; a null argument throws
     * NullPointerException because equals is called on it.
     */
    public static short parseGlobalType(String globalType) {
        if (globalType.equals(AppContext.dictionary.getTerm("requirement.globaltype.Functional")))
            return 1;
        if (globalType.equals(AppContext.dictionary.getTerm("requirement.globaltype.Non_Functional")))
            return 2;
        return -1;
    }

    /**
     * Detailed codes are grouped by hundreds (110–170, 210–300, 410–420, 510, 610–680, 710–770,
     * 810–830, 910–950), and code 10 reuses the global Functional term, so a functional
     * requirement shows the same label at both levels. Unlisted codes such as 100 or 180 yield
     * "???".
     */
    public static String getTypeName(short type) {
        switch (type) {
            case 10: return AppContext.dictionary.getTerm("requirement.globaltype.Functional");
            case 110: return AppContext.dictionary.getTerm("requirement.type.Reliability_Maturity");
            case 120: return AppContext.dictionary.getTerm("requirement.type.Reliability_FaultTolerance");
            case 130: return AppContext.dictionary.getTerm("requirement.type.Reliability_Recoverability");
            case 140: return AppContext.dictionary.getTerm("requirement.type.Reliability_Availability");
            case 150: return AppContext.dictionary.getTerm("requirement.type.Reliability_Degradability");
            case 160: return AppContext.dictionary.getTerm("requirement.type.Reliability_Accuracy");
            case 170: return AppContext.dictionary.getTerm("requirement.type.Reliability_Security");
            case 210: return AppContext.dictionary.getTerm("requirement.type.Usability_Accessibility");
            case 220: return AppContext.dictionary.getTerm("requirement.type.Usability_Understandability");
            case 230: return AppContext.dictionary.getTerm("requirement.type.Usability_Learnability");
            case 240: return AppContext.dictionary.getTerm("requirement.type.Usability_Operability");
            case 250: return AppContext.dictionary.getTerm("requirement.type.Usability_Explicitness");
            case 260: return AppContext.dictionary.getTerm("requirement.type.Usability_Customizability");
            case 270: return AppContext.dictionary.getTerm("requirement.type.Usability_Attractivity");
            case 280: return AppContext.dictionary.getTerm("requirement.type.Usability_Clarity");
            case 290: return AppContext.dictionary.getTerm("requirement.type.Usability_Helpfulness");
            case 300: return AppContext.dictionary.getTerm("requirement.type.Usability_Userfriendlyness");
            case 410: return AppContext.dictionary.getTerm("requirement.type.Efficiency_Time");
            case 420: return AppContext.dictionary.getTerm("requirement.type.Efficiency_Resources");
            case 510: return AppContext.dictionary.getTerm("requirement.type.Documentation");
            case 610: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Analyzability");
            case 620: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Extensibility");
            case 630: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Stability");
            case 640: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Testability");
            case 650: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Manageability");
            case 660: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Reusability");
            case 670: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Supportability");
            case 680: return AppContext.dictionary.getTerm("requirement.type.Maintainability_Traceability");
            case 710: return AppContext.dictionary.getTerm("requirement.type.Portability_Compatibility");
            case 720: return AppContext.dictionary.getTerm("requirement.type.Portability_Adaptability");
            case 730: return AppContext.dictionary.getTerm("requirement.type.Portability_Installability");
            case 740: return AppContext.dictionary.getTerm("requirement.type.Portability_Conformance");
            case 750: return AppContext.dictionary.getTerm("requirement.type.Portability_Replaceability");
            case 760: return AppContext.dictionary.getTerm("requirement.type.Portability_Safety");
            case 770: return AppContext.dictionary.getTerm("requirement.type.Portability_Size");
            case 810: return AppContext.dictionary.getTerm("requirement.type.Organisation_Delivery");
            case 820: return AppContext.dictionary.getTerm("requirement.type.Organisation_Implementation");
            case 830: return AppContext.dictionary.getTerm("requirement.type.Organisation_Compliance");
            case 910: return AppContext.dictionary.getTerm("requirement.type.External_Interoperability");
            case 920: return AppContext.dictionary.getTerm("requirement.type.External_Legislative_Safety");
            case 930: return AppContext.dictionary.getTerm("requirement.type.External_Legislative_Privacy");
            case 940: return AppContext.dictionary.getTerm("requirement.type.External_Legislative_Licensing");
            case 950: return AppContext.dictionary.getTerm("requirement.type.External_Ethical");
        }
        return "???";
    }

    /**
     * Compares against the terms in ascending code order and returns the first match, so if two
     * keys ever translate to the same text the lower code wins. Unmatched text gives -1, and a
     * single call may make up to 44 dictionary lookups.
     */
    public static short parseType(String type) {
        // Matched against the global Functional term to mirror getTypeName, so
        // parseType(getTypeName((short) 10)) returns 10.
        if (type.equals(AppContext.dictionary.getTerm("requirement.globaltype.Functional"))) return 10; 
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Maturity"))) return 110;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_FaultTolerance"))) return 120;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Recoverability"))) return 130;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Availability"))) return 140;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Degradability"))) return 150;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Accuracy"))) return 160;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Reliability_Security"))) return 170;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Accessibility"))) return 210;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Understandability"))) return 220;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Learnability"))) return 230;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Operability"))) return 240;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Explicitness"))) return 250;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Customizability"))) return 260;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Attractivity"))) return 270;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Clarity"))) return 280;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Helpfulness"))) return 290;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Usability_Userfriendlyness"))) return 300;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Efficiency_Time"))) return 410;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Efficiency_Resources"))) return 420;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Documentation"))) return 510;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Analyzability"))) return 610;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Extensibility"))) return 620;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Stability"))) return 630;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Testability"))) return 640;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Manageability"))) return 650;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Reusability"))) return 660;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Supportability"))) return 670;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Maintainability_Traceability"))) return 680;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Compatibility"))) return 710;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Adaptability"))) return 720;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Installability"))) return 730;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Conformance"))) return 740;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Replaceability"))) return 750;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Safety"))) return 760;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Portability_Size"))) return 770;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Organisation_Delivery"))) return 810;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Organisation_Implementation"))) return 820;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.Organisation_Compliance"))) return 830;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.External_Interoperability"))) return 910;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.External_Legislative_Safety"))) return 920;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.External_Legislative_Privacy"))) return 930;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.External_Legislative_Licensing"))) return 940;
        if (type.equals(AppContext.dictionary.getTerm("requirement.type.External_Ethical"))) return 950;
        return -1;
    }

    /**
     * Status codes are 10, 20 and 30; anything else yields "???".
     */
    public static String getStatusName(short status) {
        switch (status) {
        case 10:
            return AppContext.dictionary.getTerm("requirement.status.New");
        case 20:
            return AppContext.dictionary.getTerm("requirement.status.Acknowledged");
        case 30:
            return AppContext.dictionary.getTerm("requirement.status.Approved");
        }
        return "???";
    }

    /**
     * Exact comparison with the three status terms; text that matches none of them gives -1.
     */
    public static short parseStatus(String status) {
        if (status.equals(AppContext.dictionary.getTerm("requirement.status.New"))) return 10;
        if (status.equals(AppContext.dictionary.getTerm("requirement.status.Acknowledged"))) return 20;
        if (status.equals(AppContext.dictionary.getTerm("requirement.status.Approved"))) return 30;
        return -1;
    }

    /**
     * Returns null for any status other than 10, 20 or 30, so a caller that calls getRGB on the
     * result must pass only those codes.
     */
    public static Color getStatusColor(short status) {
        Color color = null;
        switch (status) {
        case 10:
            color = IConstantsStyle.COLOR_STATUS_NEW;
            break;
        case 20:
            color = IConstantsStyle.COLOR_STATUS_ACKNOWLEDGED;
            break;
        case 30:
            color = IConstantsStyle.COLOR_STATUS_APPROVED;
            break;
        }
        return color;
    }
    
    /**
     * Builds one record per code in CodeTables.smallCodes, in array order, shaped
     * name:rgb:code:flag. The flag is 1 when canTransition allows the move from fromStatus to that
     * code. Example: with smallCodes holding 10, 20 and 30, fromStatus 10 and right 430 held, the
     * flags come out 1, 1, 0.
     */
    public static String getStatusTransitions(short fromStatus) {
        StringBuffer transitions = new StringBuffer();
        for (int i = 0; i < CodeTables.smallCodes.length; i++) {
            short toStatus = CodeTables.smallCodes[i];
            transitions.append(getStatusName(CodeTables.smallCodes[i]));
            transitions.append(":");
            // getStatusColor returns null outside 10, 20 and 30, so each entry of smallCodes must
            // be one of those or this line throws NullPointerException.
            transitions.append(getStatusColor(CodeTables.smallCodes[i]).getRGB());
            transitions.append(":");
            transitions.append(toStatus);
            transitions.append(":");
            transitions.append(canTransition(fromStatus, toStatus) ? "1" : "0");
            // The separator is skipped after the last record, so n codes give exactly n-1
            // semicolons.
            if (i < CodeTables.smallCodes.length - 1)
                transitions.append(";");
        }
        return transitions.toString();
    }
    
    // every change of status other than staying in place depends on a right of the current user
    private static boolean canTransition(short fromStatus, short toStatus) {
        // Staying in the same status is allowed for any code, even one the switch below does not
        // handle, and needs no right.
        if (toStatus == fromStatus)
            return true;
        else {
            // Allowed moves are 10 to 20 (right 430), 20 to 10 (431), 20 to 30 (432), 30 to 10
            // (433) and 30 to 20 (434). 10 cannot go directly to 30, and an unknown source status
            // allows nothing.
            switch (fromStatus) {
            case 10:
                return ((toStatus == 20) && AppContext.hasRight(430));
            case 20:
                return (((toStatus == 10) && AppContext.hasRight(431)) ||
                        ((toStatus == 30) && AppContext.hasRight(432)));
            case 30:
                return (((toStatus == 10) && AppContext.hasRight(433)) ||
                        ((toStatus == 20) && AppContext.hasRight(434)));
            default:
                return false;
            }
        }
    }

    /**
     * Priority codes are 10, 20 and 30; anything else yields "???".
     */
    public static String getPriorityName(short priority) {
        switch (priority) {
        case 10:
            return AppContext.dictionary.getTerm("requirement.priority.High");
        case 20:
            return AppContext.dictionary.getTerm("requirement.priority.Normal");
        case 30:
            return AppContext.dictionary.getTerm("requirement.priority.Low");
        }
        return "???";
    }

    /**
     * Exact comparison with the three priority terms; text that matches none of them gives -1.
     */
    public static short parsePriority(String priority) {
        if (priority.equals(AppContext.dictionary.getTerm("requirement.priority.High"))) return 10;
        if (priority.equals(AppContext.dictionary.getTerm("requirement.priority.Normal"))) return 20;
        if (priority.equals(AppContext.dictionary.getTerm("requirement.priority.Low"))) return 30;
        return -1;
    }

    /**
     * Reverses the code order so that the High code weighs most: 10 gives 3, 20 gives 2 and 30
     * gives 1. Any other code gives 0, which places it below all known priorities.
     */
    public static short getPriorityWeight(short priority) {
        switch (priority) {
        case 10: return 3;
        case 20: return 2;
        case 30: return 1;
        }
        return 0;
    }

    /**
     * Returns null for codes other than 10, 20 and 30.
     */
    public static Color getPriorityColor(short priority) {
        Color color = null;
        switch (priority) {
        case 10:
            color = IConstantsStyle.COLOR_PRIORITY_HIGH;
            break;
        case 20:
            color = IConstantsStyle.COLOR_PRIORITY_NORMAL;
            break;
        case 30:
            color = IConstantsStyle.COLOR_PRIORITY_LOW;
            break;
        }
        return color;
    }

    /**
     * Walks CodeTables.mediumCodes from last to first and, unlike the rest of this class, takes
     * names and colors from IssueFieldCodes. Each record is name:rgb:code, with ';' only between
     * records; with mediumCodes holding 10, 20 and 30 the legend lists 30, then 20, then 10.
     */
    public static String getPriorityLegend() {
        StringBuffer legend = new StringBuffer();
        for (int i = CodeTables.mediumCodes.length - 1; i >= 0; --i) {
            legend.append(IssueFieldCodes.getPriorityName(CodeTables.mediumCodes[i]));
            legend.append(":");
            legend.append(IssueFieldCodes.getPriorityColor(CodeTables.mediumCodes[i]).getRGB());
            legend.append(":");
            legend.append(CodeTables.mediumCodes[i]);
            if (i > 0)
                legend.append(";");
        }
        return legend.toString();
    }

    /**
     * Loads the requirement from the database service into a FormPanel that is not kept, only to
     * read item values by position: 7 version, 5 description, 4 entry criteria, 3 exit criteria, 6
     * global type and 1 detailed type. With approved true it writes only when the version is "0";
     * with approved false it writes only when the version is not "0"; otherwise nothing happens.
     */
    public static void applyRequirementUpdate(BasePanel2 parentPanel, Component parentComponent, int requirementId, boolean approved) {
        // The id is turned into text because the database and user service calls here take string
        // ids.
        Node requirement = ServiceLocator.getDatabaseService().getRequirementNode("" + requirementId);
        FormPanel formPanel = new FormPanel(parentPanel, "", requirement);
        String version = formPanel.getItemValue(7);
        String description = formPanel.getItemValue(5);
        String entryCriteria = formPanel.getItemValue(4);
        String exitCriteria = formPanel.getItemValue(3);
        String globalType = formPanel.getItemValue(6);
        // A global type equal, ignoring case, to the Functional term forces type 10; otherwise the
        // detailed type text is parsed, and an unrecognised text gives -1, which is written as it
        // is.
        short type = -1;
        if (globalType.equalsIgnoreCase(getGlobalTypeName((short) 1)))
            type = 10;
        else type = RequirementUtils.parseType(formPanel.getItemValue(1));

        // A single timestamp taken before any update is used for the history entry.
        Calendar now = Calendar.getInstance();

        if (approved) {
            if (version.equals("0")) {
                // Falls back to 1 when the stored last version is not a number (Integer.parseInt
                // also throws NumberFormatException for null), so the write then uses version 2; a
                // stored last version of "3" writes "4".
                int lastVersion = 1;
                try {
                    lastVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getRequirementLastVersion("" + requirementId));
                } catch (NumberFormatException e) {
                }
                // The update returns a count. Only a positive count logs a history entry, whose
                // detail is the literal "0 -> 100"; otherwise an SQL error dialog is shown on
                // parentComponent and nothing is logged.
                if (ServiceLocator.getUserService().updateRequirement("" + requirementId, exitCriteria, "" + type, entryCriteria, description,
                        "" + (lastVersion+1), "100") > 0) {
                    ServiceLocator.getUserService().insertHistoryEntry("4", "" + requirementId, CCalendarUtils.calendarToString(now),
                            "" + AppContext.currentUserId, "28", "0 -> 100");
                } else {
                    CUtils.showErrorMessage(parentComponent, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"),
                            AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                    return;
                }
            }
        } else {
            // Mirrors the approved branch but passes "0" as the last argument and logs the
            // previous version, for example "2 -> 0".
            if (!version.equals("0")) {
                int lastVersion = 1;
                try {
                    lastVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getRequirementLastVersion("" + requirementId));
                } catch (NumberFormatException e) {
                }
                if (ServiceLocator.getUserService().updateRequirement("" + requirementId, exitCriteria, "" + type, entryCriteria, description,
                        "" + (lastVersion+1), "0") > 0) {
                    ServiceLocator.getUserService().insertHistoryEntry("4", "" + requirementId, CCalendarUtils.calendarToString(now),
                            "" + AppContext.currentUserId, "28", version + " -> 0");
                } else {
                    CUtils.showErrorMessage(parentComponent, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"),
                            AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                    return;
                }
            }
        }
    }

    /**
     * Same flow as applyRequirementUpdate, but for an entry node with positions 6 version, 4
     * title, 5 criterion, 3 expected results and 1 description. There is no type handling, and
     * history entries use "5" as their first argument instead of "4".
     */
    public static void applyEntryUpdate(BasePanel2 parentPanel, Component parentComponent, int entryId, boolean approved) {
        Node entry = ServiceLocator.getDatabaseService().getEntryNode("" + entryId);
        FormPanel formPanel = new FormPanel(parentPanel, "", entry);
        String version = formPanel.getItemValue(6);
        String title = formPanel.getItemValue(4);
        String criterion = formPanel.getItemValue(5);
        String expectedResults = formPanel.getItemValue(3);
        String description = formPanel.getItemValue(1);

        Calendar now = Calendar.getInstance();

        if (approved) {
            if (version.equals("0")) {
                int lastVersion = 1;
                try {
                    // Same fallback to 1 as in the requirement update when the stored last version
                    // cannot be parsed.
                    lastVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getEntryLastVersion("" + entryId));
                } catch (NumberFormatException e) {
                }
                // The argument order differs from updateRequirement: description, expected
                // results, criterion and title, then the version and the final value.
                if (ServiceLocator.getUserService().updateEntry("" + entryId, description, expectedResults, criterion, title,
                        "" + (lastVersion+1), "100") > 0) {
                    ServiceLocator.getUserService().insertHistoryEntry("5", "" + entryId, CCalendarUtils.calendarToString(now),
                            "" + AppContext.currentUserId, "28", "0 -> 100");
                } else {
                    CUtils.showErrorMessage(parentComponent, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"),
                            AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                    return;
                }
            }
        } else {
            if (!version.equals("0")) {
                int lastVersion = 1;
                try {
                    lastVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getEntryLastVersion("" + entryId));
                } catch (NumberFormatException e) {
                }
                if (ServiceLocator.getUserService().updateEntry("" + entryId, description, expectedResults, criterion, title,
                        "" + (lastVersion+1), "0") > 0) {
                    ServiceLocator.getUserService().insertHistoryEntry("5", "" + entryId, CCalendarUtils.calendarToString(now),
                            "" + AppContext.currentUserId, "28", version + " -> 0");
                } else {
                    CUtils.showErrorMessage(parentComponent, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"),
                            AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
                    return;
                }
            }
        }
    }
}
