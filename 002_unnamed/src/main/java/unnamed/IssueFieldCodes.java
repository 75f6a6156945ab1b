/*
 * Maps the numeric codes of issue fields (status, severity, priority, reproducibility and
 * correction type) to localized labels and back. For the first three fields it also maps codes to
 * colors and to groupings returned as vectors of code strings. Codes step by ten from 10. A name
 * method returns a fixed placeholder for an unknown code, a code method returns -1 for an
 * unmatched label, and a color method returns null. The describe methods chain name, color and
 * code into one ';'-separated string; the status one also asks isStatusTransitionAllowed, which
 * checks AppContext rights, whether each status may follow the current one.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.util.Vector;

public class IssueFieldCodes implements IConstants, AppConstants {

  /**
   * Labels come from the current language, so statusCode maps them back only while the same
   * language is active.
   */
  public static String statusName(short code) {
      switch (code) {
          case 10: return AppContext.language.getTerm("btd.integrated.status." + "New");
          case 20: return AppContext.language.getTerm("btd.integrated.status." + "Assigned");
          case 30: return AppContext.language.getTerm("btd.integrated.status." + "Acknowledged");
          case 40: return AppContext.language.getTerm("btd.integrated.status." + "Resolved");
          case 50: return AppContext.language.getTerm("btd.integrated.status." + "Closed");
          default: return "???status???"; // not I18Ned
      }
  }

  /**
   * Compares value against each localized term in order; a null value throws on equals, and any
   * unmatched text returns -1.
   */
  public static short statusCode(String value) {
      if (value.equals(AppContext.language.getTerm("btd.integrated.status." + "New")))            return 10;
      if (value.equals(AppContext.language.getTerm("btd.integrated.status." + "Assigned")))       return 20;
      if (value.equals(AppContext.language.getTerm("btd.integrated.status." + "Acknowledged")))   return 30;
      if (value.equals(AppContext.language.getTerm("btd.integrated.status." + "Resolved")))       return 40;
      if (value.equals(AppContext.language.getTerm("btd.integrated.status." + "Closed")))         return 50;
      return -1;
  }
  
  /**
   * Codes are returned as strings such as "10", not as shorts. New, Assigned and Acknowledged form
   * the open group here, and Resolved and Closed the closed group below.
   */
  public static Vector openStatuses() {
	  Vector v = new Vector();
	  v.add("10");
	  v.add("20");
	  v.add("30");
	  return v;
  }

  public static Vector closedStatuses() {
	  Vector v = new Vector();
	  v.add("40");
	  v.add("50");
	  return v;
}

  /**
   * Returns null for any code other than 10 to 50, so callers that call getRGB on the result need
   * a known code.
   */
  public static Color statusColor(short code) {
	  Color color = null;
	  switch (code) {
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
	  }
	  return color;
  }
	  
  /**
   * Builds one entry per code in SelectionLevels.percentLevels as name:rgb:code:flag, joined by
   * ';' with none after the last entry. The flag is 1 when the move from currentOne is allowed.
   * For example, with currentOne 20, the entry for code 30 ends in ":30:1" only if right 832 is
   * held, and the entry for 20 itself always ends in ":20:1". Every entry must be a code from 10
   * to 50, since statusColor returns null otherwise.
   */
  public static String describeStatusTransitions(short currentOne) {
  // full list with a flag telling whether the transition from the current status is allowed
  StringBuffer list = new StringBuffer();
  for (int i=0; i<SelectionLevels.percentLevels.length; i++) {
      short code = SelectionLevels.percentLevels[i];
      list.append(statusName(SelectionLevels.percentLevels[i])).append(":")
              .append(statusColor(SelectionLevels.percentLevels[i]).getRGB()).append(":")
              .append(code).append(":")
              .append(isStatusTransitionAllowed(currentOne, code) ? "1" : "0");
      if (i<SelectionLevels.percentLevels.length-1) list.append(";");
  }
  return list.toString();
}

  /**
   * A transition is allowed when from equals to, or when the pair is listed below and its right is
   * held. Any other pair, including a listed pair without its right, leaves the switch and returns
   * false; for example, 40 to 30 is false.
   */
  private static boolean isStatusTransitionAllowed(short from, short to) {
  // is allowed that status doesn't change
  if (to == from) return true;
  // the result of this right check is not used
  if (AppContext.hasRight(805)) {
  }
  // now check business transitions rules
  switch (from) {
      // => new
      case 10:
          // Each listed pair checks its own right: 10 to 20 needs 830; 20 to 10 and 20 to 30 need
          // 831 and 832; 30 to 10 and 30 to 40 need 833 and 834; 40 to 10, 20 and 50 need 835, 836
          // and 837; 50 to 10 and 50 to 20 need 838 and 839.
          if (to == 20)
              if (AppContext.hasRight(830)) return true; break;
      // => assigned
      case 20:
          if (to == 10)
              if (AppContext.hasRight(831)) return true;  
          if (to == 30)
              if (AppContext.hasRight(832)) return true; break;
      // => acknowledged
      case 30:
          if (to == 10)
              if (AppContext.hasRight(833)) return true;
          if (to == 40)
              if (AppContext.hasRight(834)) return true; break;
      // => resolved
      case 40:
          if (to == 10)
              if (AppContext.hasRight(835)) return true;
          if (to == 20)
              if (AppContext.hasRight(836)) return true;
          if (to == 50)
              if (AppContext.hasRight(837)) return true;
          // Each case ends in break, so a failed check never falls through into the next status's
          // rules.
          break; // => closed
      case 50:
          if (to == 10)
              if (AppContext.hasRight(838)) return true;
          if (to == 20)
              if (AppContext.hasRight(839)) return true; break; 
  }
  return false;
  }
  
  // Severities -----------------------------------------------------------------------------------------------------------
  		
  public static String severityName(short severity) {
    switch (severity) {
    	case 10: return AppContext.language.getTerm("btd.integrated.severity." + "Blocking");
    	case 20: return AppContext.language.getTerm("btd.integrated.severity." + "Major");
    	case 30: return AppContext.language.getTerm("btd.integrated.severity." + "Minor");
    	case 40: return AppContext.language.getTerm("btd.integrated.severity." + "Cosmetic");
    	case 50: return AppContext.language.getTerm("btd.integrated.severity." + "Enhancement");
    	default: return "???severity???"; // not I18Ned
    }
  }

  /**
   * Uses the same lookup scheme as statusCode: the first matching localized term wins, otherwise
   * the result is -1.
   */
  public static short severityCode(String label) {
    if (label.equals(AppContext.language.getTerm("btd.integrated.severity." + "Blocking"))) return 10;
    if (label.equals(AppContext.language.getTerm("btd.integrated.severity." + "Major"))) return 20;
    if (label.equals(AppContext.language.getTerm("btd.integrated.severity." + "Minor"))) return 30;
    if (label.equals(AppContext.language.getTerm("btd.integrated.severity." + "Cosmetic"))) return 40;
    if (label.equals(AppContext.language.getTerm("btd.integrated.severity." + "Enhancement"))) return 50;
    return -1;
  }

  /**
   * Blocking and Major form the high group, and the other three severities are returned by
   * lowSeverities.
   */
  public static Vector highSeverities() {
	  Vector v = new Vector();
	  v.add("10");
	  v.add("20");
	  return v;
  }

  public static Vector lowSeverities() {
	  Vector v = new Vector();
	  v.add("30");
	  v.add("40");
	  v.add("50");
	  return v;
  }
  

  public static Color severityColor(short code) {
	  Color color = null;
	  switch (code) {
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
	  }
	  return color;
  }
	  
  /**
   * Walks SelectionLevels.priorityLevels from its last entry to its first, so the output lists
   * codes in reverse array order. Each entry is name:rgb:code, and entries are joined by ';'. Each
   * entry must be one of 10 to 50 for severityColor to return a color.
   */
  public static String describeSeverities() {
	  // full list, walked from the last entry to the first
	  StringBuffer list = new StringBuffer();
	  for (int i=SelectionLevels.priorityLevels.length-1; i>=0; i--) {
		  short code = SelectionLevels.priorityLevels[i];
		  list.append(severityName(SelectionLevels.priorityLevels[i])).append(":")
		  .append(severityColor(SelectionLevels.priorityLevels[i]).getRGB()).append(":")
		  .append(code);
		  if (i>0) list.append(";");
	  }
	  return list.toString();
  }
  
  // Priorities -----------------------------------------------------------------------------------------------------------
  
  public static String priorityName(short priority) {
    switch (priority) {
    	case 10: return AppContext.language.getTerm("btd.integrated.priority." + "High");
    	case 20: return AppContext.language.getTerm("btd.integrated.priority." + "Normal");
    	case 30: return AppContext.language.getTerm("btd.integrated.priority." + "Low");
    	default: return "???priority???"; // not I18Ned
    }
  }

  public static short priorityCode(String label) {
    if (label.equals(AppContext.language.getTerm("btd.integrated.priority." + "High"))) return 10;
    if (label.equals(AppContext.language.getTerm("btd.integrated.priority." + "Normal"))) return 20;
    if (label.equals(AppContext.language.getTerm("btd.integrated.priority." + "Low"))) return 30;
    return -1;
  }

  /**
   * Only High counts as a high priority; Normal and Low are returned by lowPriorities.
   */
  public static Vector highPriorities() {
	  Vector v = new Vector();
	  v.add("10");
	  return v;
  }

  public static Vector lowPriorities() {
	  Vector v = new Vector();
	  v.add("20");
	  v.add("30");
	  return v;
  }
  
  /**
   * Returns null for any code other than 10, 20 and 30.
   */
  public static Color priorityColor(short code) {
	  Color color = null;
	  switch (code) {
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
   * Uses the same reversed walk as describeSeverities, but over SelectionLevels.shortLevels. For
   * example, the entry for code 20 is the Normal term, its color's RGB integer and 20, separated
   * by colons. Each entry must be 10, 20 or 30.
   */
  public static String describePriorities() {
	  // full list, walked from the last entry to the first
	  StringBuffer list = new StringBuffer();
	  for (int i=SelectionLevels.shortLevels.length-1; i>=0; i--) {
		  short code = SelectionLevels.shortLevels[i];
		  list.append(priorityName(SelectionLevels.shortLevels[i])).append(":")
		  .append(priorityColor(SelectionLevels.shortLevels[i]).getRGB()).append(":")
		  .append(code);
		  if (i>0) list.append(";");
	  }
	  return list.toString();
  }
  
  // Reproducibility ------------------------------------------------------------------------------------------------------  
  
  public static String reproducibilityName(short reproducibility) {
    // Reproducibility has names and codes only, with no colors or groupings.
    switch (reproducibility) {
    	case 10: return AppContext.language.getTerm("btd.integrated.reproducibility." + "Always");
    	case 20: return AppContext.language.getTerm("btd.integrated.reproducibility." + "Random");
    	case 30: return AppContext.language.getTerm("btd.integrated.reproducibility." + "Once");
    	default: return "???reproducibility???"; // not I18Ned
    }
  }

  public static short reproducibilityCode(String label) {
    if (label.equals(AppContext.language.getTerm("btd.integrated.reproducibility." + "Always"))) return 10; 
    if (label.equals(AppContext.language.getTerm("btd.integrated.reproducibility." + "Random"))) return 20; 
    if (label.equals(AppContext.language.getTerm("btd.integrated.reproducibility." + "Once"))) return 30; 
    return -1;
  }

  // Correction Type ----------------------------------------------------------------------------------------------------  

  public static String correctionName(short status) {
    switch (status) {
    	case 10: return AppContext.language.getTerm("btd.integrated.correction." + "Resolved");
    	case 20: return AppContext.language.getTerm("btd.integrated.correction." + "Unable_to_reproduce");
    	case 30: return AppContext.language.getTerm("btd.integrated.correction." + "No_change_required");
    	case 40: return AppContext.language.getTerm("btd.integrated.correction." + "Duplicate");
    	default: return "???correction type???"; // not I18Ned
    }
  }


  /**
   * Maps the Resolved, Unable_to_reproduce, No_change_required and Duplicate terms back to 10, 20,
   * 30 and 40; any other text gives -1.
   */
  public static short correctionCode(String value) {
      if (value.equals(AppContext.language.getTerm("btd.integrated.correction." + "Resolved"))) return 10;
      if (value.equals(AppContext.language.getTerm("btd.integrated.correction." + "Unable_to_reproduce"))) return 20;
      if (value.equals(AppContext.language.getTerm("btd.integrated.correction." + "No_change_required"))) return 30;
      if (value.equals(AppContext.language.getTerm("btd.integrated.correction." + "Duplicate"))) return 40;
      return -1;
  }

}
