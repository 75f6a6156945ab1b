/*
 * Maps specification status and priority codes 10, 20 and 30 to localized names, colours and
 * weights, and parses names back into codes. It encodes the status and priority lists into
 * semicolon-separated strings and switches a specification's completion between 0 and 100. Names
 * come from AppContext.terms, so parsing matches only the current terms' text and yields -1 on no
 * match. encodeStatuses combines the name, colour and transition checks, and the transition checks
 * consult permission flags in AppContext. updateCompletion reads the current values through
 * FormPanel, writes them back with a new stamp and, on success, writes a second record describing
 * the change.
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

public class SpecificationUtils
        implements IConstants, AppConstants {
  
    // specification statuses =================================================

    public static String getStatusName(short status) {
        // Codes other than 10, 20 and 30 fall through and yield "???".
        switch (status) {
            case 10:
                return AppContext.terms.getTerm("specification.status.New");
            case 20:
                return AppContext.terms.getTerm("specification.status.Acknowledged");
            case 30:
                return AppContext.terms.getTerm("specification.status.Approved");
        }
        return "???";
    }
    
    public static short parseStatus(String statusName) {
        // statusName must not be null, since equals is called on it.
        if (statusName.equals(AppContext.terms.getTerm("specification.status.New"))) {
            return 10;
        } else if (statusName.equals(AppContext.terms.getTerm("specification.status.Acknowledged"))) {
            return 20;
        } else if (statusName.equals(AppContext.terms.getTerm("specification.status.Approved"))) {
            return 30; 
        }
        return -1;
    }

    public static Color getStatusColor(short status) {
        // Unknown codes return null, and encodeStatuses calls getRGB on this result, so each code
        // in SpecConstants.presetSizesA must be 10, 20 or 30.
        Color statusColor = null;
        switch (status) {
            case 10:
                statusColor = IConstantsStyle.COLOR_STATUS_NEW;
                break;
            case 20:
                statusColor = IConstantsStyle.COLOR_STATUS_ACKNOWLEDGED;
                break;
            case 30:
                statusColor = IConstantsStyle.COLOR_STATUS_APPROVED;
                break;            
        }
        return statusColor;
    }    
    
    /**
     * Builds entries of the form name:rgb:code:flag joined by ";" with no trailing separator,
     * taking exceptStatus as the starting status for the flag. For example, an entry for code 20
     * with exceptStatus 10 gets flag 1 only when permission 530 is enabled.
     */
    public static String encodeStatuses(short exceptStatus) {
        StringBuffer statuses = new StringBuffer();
        for (int i = 0; i < SpecConstants.presetSizesA.length; i++) {
            short currentTarget = SpecConstants.presetSizesA[i];
            statuses.append(SpecificationUtils.getStatusName(SpecConstants.presetSizesA[i]));
            statuses.append(":");
            statuses.append(SpecificationUtils.getStatusColor(SpecConstants.presetSizesA[i]).getRGB());
            statuses.append(":");
            statuses.append(currentTarget);
            statuses.append(":");
            statuses.append((isTransitionAllowed(exceptStatus, currentTarget) 
                ? "1" : "0"));
            if (i < SpecConstants.presetSizesA.length - 1) {
                statuses.append(";");
            }
        }
        return statuses.toString();
    }
    
    /**
     * A status may always stay as it is. Otherwise each allowed move needs its own permission: 10
     * to 20 needs 530, 20 to 10 needs 531, 20 to 30 needs 532, 30 to 10 needs 533, and 30 to 20
     * needs 534.
     */
    private static boolean isTransitionAllowed(short oldStatus, short newStatus) { 
        if (newStatus == oldStatus) {
            return true;
        } else if (AppContext.isEnabled(805)) {           
        }    
        // No case allows 10 to 30, and an unknown old status ends with false.
        switch (oldStatus) {
            case 10:
                if (newStatus == 20
                        && AppContext.isEnabled(530)) {
                    return true;
                }
                break;
            case 20:
                if ((newStatus == 10
                        && AppContext.isEnabled(531)) 
                        || (newStatus == 30
                            && AppContext.isEnabled(532))) {
                    return true;
                }
                break;             
            case 30:
                if ((newStatus == 10
                        && AppContext.isEnabled(533)) 
                        || (newStatus == 20
                            && AppContext.isEnabled(534))) {
                    return true;
                }
                break;                    
        }
        return false;        
    }
    
    // specification priorities ===============================================    
    
    public static String getPriorityName(short priority) {
        // Lower codes mean higher priority: 10 is High and 30 is Low.
        switch (priority) {
            case 10:
                return AppContext.terms.getTerm("specification.priority.High");
            case 20:
                return AppContext.terms.getTerm("specification.priority.Normal");
            case 30:
                return AppContext.terms.getTerm("specification.priority.Low");
        }
        return "???";
    }
    
    public static short parsePriority(String priorityName) {
        if (priorityName.equals(AppContext.terms.getTerm("specification.priority.High"))) {
            return 10;
        } else if (priorityName.equals(AppContext.terms.getTerm("specification.priority.Normal"))) {
            return 20;
        } else if (priorityName.equals(AppContext.terms.getTerm("specification.priority.Low"))) {
            return 30; 
        }
        return -1;
    }    
    
    /**
     * Weights invert the codes so that higher priority gets the larger number: 30 gives 1, 10
     * gives 3, and unknown codes give 0.
     */
    public static short getPriorityWeight(short priority) {
        switch (priority) {
            case 30:
                return 1;
            case 20:
                return 2;
            case 10:
                return 3;            
        }
        return 0;
    }    
    
    public static Color getPriorityColor(short priority) {
        Color priorityColor = null;
        switch (priority) {
            case 10:
                priorityColor = IConstantsStyle.COLOR_PRIORITY_HIGH;
                break;
            case 20:
                priorityColor = IConstantsStyle.COLOR_PRIORITY_NORMAL;
                break;
            case 30:
                priorityColor = IConstantsStyle.COLOR_PRIORITY_LOW;
                break;            
        }
        return priorityColor;
    }
    
    /**
     * Walks SpecConstants.presetSizesB from last to first, so the output starts with the last
     * code. Names and colours come from PriorityDisplay rather than this class, and each entry
     * reads name:rgb:code.
     */
    public static String encodePriorityColors() {
        StringBuffer priorityColors = new StringBuffer();
        for (int i = SpecConstants.presetSizesB.length - 1; i >= 0; i--) {
            priorityColors.append(PriorityDisplay.priorityName(SpecConstants.presetSizesB[i]));
            priorityColors.append(":");
            priorityColors.append(PriorityDisplay.priorityColor(SpecConstants.presetSizesB[i]).getRGB());
            priorityColors.append(":");
            priorityColors.append(SpecConstants.presetSizesB[i]);
            // Index 0 is written last, so it is the only entry without a following ";".
            if (i > 0) {
                priorityColors.append(";");
            }
        }
        return priorityColors.toString();
    }    
        
    public static void updateCompletion(BasePanel2 dialog, Component parent, 
            int id, boolean finished) {
        
        // Fetch current values.
        Node specNode = ServiceLocator.getDatabaseService().getNode(id + "");        
        // Items 1, 3, 4 and 5 are read only to be written back unchanged; item 6 holds the
        // completion value.
        FormPanel dialog2 = new FormPanel(dialog, "", specNode);
        String _completion = dialog2.getItemValue(6);
        String _index = dialog2.getItemValue(1);
        String _name = dialog2.getItemValue(3);
        String _description = dialog2.getItemValue(4);
        String _categoryStamp = dialog2.getItemValue(5);
        // One timestamp is taken up front and used in the change record.
        Calendar currentCalendar = Calendar.getInstance();
        
        // Check if finished at once.
        if (finished) {
            // Only if not finished before.
            if (_completion.equals("0")) {
                // Update modification stamp.
                int stamp = 1; try {
                    // A missing or non-numeric stored stamp keeps 1, so the stamp written is 2.
                    stamp = Integer.parseInt(ServiceLocator.getDatabaseService().getValue(id + "")); 
                } catch (NumberFormatException e) {
                    // keep the default stamp
                }
                // The update returns a count, and a count of zero or less is treated as failure.
                // On success a type-28 record is written carrying the text "0 -> 100".
                if (ServiceLocator.getUserService().update(id + "",
                        _index, _name, _categoryStamp, _description, 
                        (stamp + 1) + "", "100") > 0) {
                    // Update service records.
                    ServiceLocator.getUserService().update("5",
                            id + "", CCalendarUtils.calendarToString(currentCalendar),
                            AppContext.buildNumber + "", "28", 
                            "0" + " -> " + "100"); // 0 -> 100        
                } else {
                    // On failure an SQL error is shown and the method returns without writing the
                    // change record.
                    CUtils.showErrorMessage(parent, 
                            AppContext.terms.getTerm("error.title.Sql_error"), 
                            AppContext.terms.getTerm("error.content.Sql_error"), 
                            AppContext.terms.getTerm("error.resolution.Check_sql_access"), 
                            0);
                    return;
                }
            }
        } else {
            // Check if finished before first.
            if (!_completion.equals("0")) {
                // Update modification stamp.
                int stamp = 1; try {
                    stamp = Integer.parseInt(ServiceLocator.getDatabaseService().getValue(id + ""));
                } catch (NumberFormatException e) {
                    // keep the default stamp
                }
                // The reset writes completion "0" with the same stamp increment as the finish
                // path.
                if (ServiceLocator.getUserService().update(id + "",
                        _index, _name, _categoryStamp, _description, 
                        (stamp + 1) + "", "0") > 0) {
                    // Update service records.
                    ServiceLocator.getUserService().update("5",
                            id + "", CCalendarUtils.calendarToString(currentCalendar),
                            AppContext.buildNumber + "", "28", 
                            _completion + " -> " + "0"); // x -> 0    
                } else {
                    CUtils.showErrorMessage(parent, 
                            AppContext.terms.getTerm("error.title.Sql_error"), 
                            AppContext.terms.getTerm("error.content.Sql_error"), 
                            AppContext.terms.getTerm("error.resolution.Check_sql_access"), 
                            0);
                    // No action
                    return;
                }
            }
        }
        
    }

}
