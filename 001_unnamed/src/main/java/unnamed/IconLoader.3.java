package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Hashtable;
import javax.swing.JLabel;

/**
 * Image loader
 * This class loads an icon depending on the value specified
 *
 */

public class IconLoader implements IConstants, IConstantsThread, DisplayLevelsConstants, DefaultSizes, LevelValues, ChoiceValues, LogConstants4
{
	/**
	 * specific cache for icons
	 */
	private static Hashtable iconCache = new Hashtable();

	
	
	
	/**
	 * Sets both icon and tooltip for the three step-related types. Every other type gets the
	 * UNKNOWN icon and logs a trace message.
	 */
	public static void setSearchItemIcon(
		short type,
		SearchMenuItem item,
		boolean isMatch)
	{
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to search menu item...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + type);

		//--- match / no match variant of the icon
		String suffix = (isMatch ? "_MATCH" : "_NO_MATCH");
		// The icon key is the base name plus the match suffix. For example, type 18 with isMatch
		// false asks for "STEPPARAMETER_NO_MATCH", so each base name needs both variants
		// preloaded.
		switch (type)
		{
			case 16 :
				item.setIcon(getPreloadedIcon("STEP" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.step"));
				break;
			case 18 :
				item.setIcon(getPreloadedIcon("STEPPARAMETER" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.parameter"));
				break;
			case 20 :
				item.setIcon(getPreloadedIcon("STEPCHECK" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.check"));
				break;
			// Unknown types set the UNKNOWN icon without a tooltip, so the item keeps its previous
			// tooltip text.
			default :
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
				item.setIcon(getPreloadedIcon("UNKNOWN"));
				break;
		}

	}
	
	public static void setStatusIcon(JLabel label, short status)
	{
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- status: " + status);
		
		switch (status)
		{
			case 1 :
				label.setIcon(getPreloadedIcon("EMPTY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.not_filtered"));
				break;
			case 2 :
				label.setIcon(getPreloadedIcon("FILTERED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.filtered"));
				break;
			// Shares the "status.filtered" tooltip with status 2, so the two differ only in the
			// greyed icon.
			case 3 :
				label.setIcon(getPreloadedIcon("FILTEREDGREYED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.filtered"));
				break;
			// Unknown statuses get the UNKNOWN icon but keep the label's previous tooltip.
			default :
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
				label.setIcon(getPreloadedIcon("UNKNOWN"));
				break;
		}
	}


	public static void setSeverityIcon(JLabel label, short severity) {
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- severity: " + severity);

		switch (severity)
		{
            case 10 :
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_BLOCKING"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Blocking_severity"));
				break;
			case 20 :
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_MAJOR"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Major_severity"));
				break;
			case 30 :
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_MINOR"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Minor_severity"));
				break;
			case 40 :
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_COSMETIC"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Cosmetic_severity"));
				break;
			case 50 :
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_ENHANCEMENT"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Enhancement_severity"));
				break;
			// Out-of-range severities get the EMPTY icon but no setToolTipText call, so the label
			// keeps whatever tooltip it had before this call.
			default :
				label.setIcon(getPreloadedIcon("EMPTY"));
				break;
		}
	}

	public static void setPriorityIcon(final JLabel label, short priority) {
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- priority: " + priority);

		switch (priority)
		{
			case 10 :
				label.setIcon(getPreloadedIcon("PRIORITY_HIGH"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.High_priority"));
				break;
			case 20 :
				label.setIcon(getPreloadedIcon("PRIORITY_NORMAL"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Normal_priority"));
				break;
			case 30 :
				label.setIcon(getPreloadedIcon("PRIORITY_LOW"));
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Low_priority"));
				break;

			// As with severity, an unknown priority sets the EMPTY icon and leaves the label's
			// existing tooltip untouched.
			default :
				label.setIcon(getPreloadedIcon("EMPTY"));
				break;
		}
	}

	/**
	 * Only 0 to 10 have numbered icons. Any other value, negative ones included, falls to EMPTY.
	 */
	public static void setNumericPriorityIcon(final JLabel label, short priority) {
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- priority: " + priority);

		switch (priority)
		{
			case 0 :
				label.setIcon(getPreloadedIcon("PRIORITY_0"));
				break;
			case 1 :
				label.setIcon(getPreloadedIcon("PRIORITY_1"));
				break;
			case 2 :
				label.setIcon(getPreloadedIcon("PRIORITY_2"));
				break;
			case 3 :
				label.setIcon(getPreloadedIcon("PRIORITY_3"));
				break;
			case 4 :
				label.setIcon(getPreloadedIcon("PRIORITY_4"));
				break;
			case 5 :
				label.setIcon(getPreloadedIcon("PRIORITY_5"));
				break;
			case 6 :
				label.setIcon(getPreloadedIcon("PRIORITY_6"));
				break;
			case 7 :
				label.setIcon(getPreloadedIcon("PRIORITY_7"));
				break;
			case 8 :
				label.setIcon(getPreloadedIcon("PRIORITY_8"));
				break;
			case 9 :
				label.setIcon(getPreloadedIcon("PRIORITY_9"));
				break;
			case 10 :
				label.setIcon(getPreloadedIcon("PRIORITY_10"));
				break;
			default :
				label.setIcon(getPreloadedIcon("EMPTY"));
				break;
		}
        // The tooltip is always the raw number, even when the icon fell back to EMPTY. For
        // example, priority 12 shows the EMPTY icon with tooltip "12", and -1 shows "-1".
        label.setToolTipText("" + priority);
	}
	
	/**
	 * Set the element icon depending on the type
	 * 
	 * @param label JLabel to set
	 * @param type Node type
	 * @param expanded if it is a grouping node, whether it is expanded or not
	 */
	public static void setTreeCellIconExpanded(JLabel label, short type, boolean expanded)
	{
		// Passes status -1, which matches none of the status cases, so requirements,
		// specifications, campaign sessions, defects and exploratory sessions get their plain
		// icons. The call then goes through setTreeCellIconWithStatus, so it also renders as
		// enabled, non-LDAP, not special and unlocked.
		setTreeCellIconWithStatus(label, type, (short)-1, expanded);
	}

	/**
	 * Set the element icon depending on the type and status
	 * 
	 * @param label JLabel to set
	 * @param type Node type
	 * @param status Node status
	 * @param expanded if it is a grouping node, whether it is expanded or not
	 */
	public static void setTreeCellIconWithStatus(JLabel label, short type, short status, boolean expanded) {
		// Fixes isEnabled to true and isLdap, isSpecial and isLocked to false. Users and tasks
		// drawn through here therefore always show their enabled, non-LDAP icons.
		setTreeCellIconDetailed(label, type, status, expanded, true, false, false, false);
	}

	/**
	 * Set the element icon depending on the type and flags
	 * Equivalent to calling setTreeCellIconDetailed(label, type, (short)-1, expanded, enabled, isLdap, isSpecial, false);
	 * 
	 * @param label JLabel to set
	 * @param type Type
	 * @param expanded Whether it is expanded or not
	 * @param enabled Whether it is enabled or not
	 * @param isLdap Whether the user is LDAP
	 * @param isSpecial Whether it is a special node
	 */
	public static void setTreeCellIconFlags(JLabel label, short type, boolean expanded, boolean enabled, boolean isLdap, boolean isSpecial) {
		// Same as setTreeCellIconDetailed with status -1 and isLocked false. Attachments drawn
		// through here never show the locked icon.
		setTreeCellIconDetailed(label, type, (short)-1, expanded, enabled, isLdap, isSpecial, false);
	}

	/**
	 * Set the element icon depending on the type, status and expanded flag
	 * 
	 * @param label JLabel to set
	 * @param type Type
	 * @param status Status
	 * @param expanded Whether it is expanded or not
	 * @param isEnabled Whether it is enabled or not
	 * @param isLdap Whether the user is LDAP
	 * @param isSpecial Whether it is a special node
	 * @param isLocked Whether it is locked or not
	 */
	public static void setTreeCellIconDetailed(JLabel label, short type, short status, boolean expanded, boolean isEnabled, boolean isLdap, boolean isSpecial, boolean isLocked) {
		// Only some inputs matter for each type. expanded is used by types 3, 29, 8 and 31. status
		// is used by 4, 5, 9, 10, 28 and 35. isSpecial is used by 3, 29, 12, 13 and 33. isEnabled
		// is used by 12 and 27. isLdap is used only by 12 and isLocked only by 30. Every branch
		// sets both the icon and the tooltip.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to tree cell renderer ...");
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type     : " + type);
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- status   : " + status);
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- expanded : " + expanded);
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- isSpecial: " + isSpecial);
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- isLocked : " + isLocked);
		
		//--- set labels

		//- icon
		switch (type)
		{
			case 1 :
				label.setIcon(getPreloadedIcon("ROOT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.root"));
				break;
			case 2 :
				label.setIcon(getPreloadedIcon("CATEGORY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.category"));
				break;
			case 3 :
			// Types 3 and 29 share this branch, so both take the same folder icons and the same
			// "element.folder" tooltip. Splitting them means giving 29 its own case.
			case 29 :
				if (expanded)
				{
					if (isSpecial)
						label.setIcon(getPreloadedIcon("OPENED_FOLDER_SPECIAL"));
					else
						label.setIcon(getPreloadedIcon("OPENED_FOLDER"));
				}
				else
				{
					if (isSpecial)
						label.setIcon(getPreloadedIcon("CLOSED_FOLDER_SPECIAL"));
					else
						label.setIcon(getPreloadedIcon("CLOSED_FOLDER"));	
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.folder"));
				break;
			case 4 :
				switch (status) {
					case 10 :
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_NEW"));
						break;
					case 20 :
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_ACKNOWLEDGED"));
						break;
					case 30 :
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_APPROVED"));
						break;
					default :
						label.setIcon(getPreloadedIcon("REQUIREMENT"));
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.requirement"));
				break;
			case 5 :
				switch (status) {
					case 10 :
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_NEW"));
						break;
					case 20 :
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_ACKNOWLEDGED"));
						break;
					case 30 :
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_APPROVED"));
						break;
					default :
						label.setIcon(getPreloadedIcon("SPECIFICATION"));
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.specification"));
				break;
			case 6 :
				label.setIcon(getPreloadedIcon("TEST_RELATIVE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.test"));
				break;
			case 7 :
				label.setIcon(getPreloadedIcon("TESTCASE_RELATIVE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.testcase"));
				break;
			case 8 :
				if (expanded)
					label.setIcon(getPreloadedIcon("OPENED_CAMPAIGN"));
				else
					label.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.campaign"));
				break;
			case 9 :
				// Statuses 1 to 5 each map to their own icon. Any other value, including -1, gives
				// the plain CAMPAIGNSESSION icon, while the tooltip stays the same for all of
				// them.
				switch (status) {
					case 1 :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_INITIALIZED"));
						break;
					case 2 :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_RUNNING"));
						break;
					case 3 :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_PAUSED"));
						break;
					case 4 :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_TERMINATED"));
						break;
					case 5 :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_ARMED"));
						break;
					default :
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION"));
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
				break;
			case 10 :
				switch (status) {
				case 10 :
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_NEW"));
					break;
				case 20 :
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_ASSIGNED"));
					break;
				case 30 :
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_ACKNOWLEDGED"));
					break;
				case 40 :
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_RESOLVED"));
					break;
				case 50 :
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_CLOSED"));
					break;
				default :
					label.setIcon(getPreloadedIcon("DEFECT"));
					break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.defect"));
				break;
			case 11 :
				label.setIcon(getPreloadedIcon("SUT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.sut"));
				break;
			case 12 :
				// isSpecial is checked first, so a special user always gets USER_SPECIAL whatever
				// its enabled or LDAP flags are. Only non-special users are split by enabled, then
				// by LDAP, giving four plain variants.
				if (isSpecial)
					label.setIcon(getPreloadedIcon("USER_SPECIAL"));
				else if (isEnabled)
				{
					if (isLdap)
						label.setIcon(getPreloadedIcon("USER_LDAP"));
					else
						label.setIcon(getPreloadedIcon("USER"));
				}
				else
				{
					if (isLdap)
						label.setIcon(getPreloadedIcon("USER_DISABLED_LDAP"));
					else
						label.setIcon(getPreloadedIcon("USER_DISABLED"));
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.user"));
				break;
			case 13 :
				if (isSpecial)
					label.setIcon(getPreloadedIcon("COMPANY_SPECIAL"));
				else
					label.setIcon(getPreloadedIcon("COMPANY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.company"));
				break;
			case 22 :
				label.setIcon(getPreloadedIcon("RIGHT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.right"));
				break;
			case 23 :
				label.setIcon(getPreloadedIcon("REPORT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.report"));
				break;
			case 24 :
				label.setIcon(getPreloadedIcon("AGENT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.agent"));
				break;
			case 25 :
				label.setIcon(getPreloadedIcon("SCHEDULE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.schedule"));
				break;
			case 26 :
				label.setIcon(getPreloadedIcon("PROJECT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.project"));
				break;
			case 27 :
				if (isEnabled)
					label.setIcon(getPreloadedIcon("TASK"));
				else
					label.setIcon(getPreloadedIcon("TASK_DISABLED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.task"));
				break;
			case 28 :
				switch (status) {
					case 10 :
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_NEW"));
						break;
					case 20 :
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_RUNNING"));
						break;
					// Any status other than 10 or 20 lands here, including the -1 that the shorter
					// overloads pass, so a sprint drawn without a status gets the finished icon,
					// not a neutral one.
					default :
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_FINISHED"));
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.requirement"));
				break;
			case 30 :
				if (isLocked)
					label.setIcon(getPreloadedIcon("ATTACHMENT_LOCKED"));
				else
					label.setIcon(getPreloadedIcon("ATTACHMENT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.attachment"));
				break;
			case 31 :
				if (expanded)
					label.setIcon(getPreloadedIcon("OPENED_DASHBOARD_GROUP"));
				else
					label.setIcon(getPreloadedIcon("CLOSED_DASHBOARD_GROUP"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
				break;
			case 32 :
				label.setIcon(getPreloadedIcon("DASHBOARD_ITEM"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
				break;
			case 33 :
				if (isSpecial)
					label.setIcon(getPreloadedIcon("USERGROUP_SPECIAL"));
				else
					label.setIcon(getPreloadedIcon("USERGROUP"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.user_group"));
				break;
			case 34 :
				label.setIcon(getPreloadedIcon("SQLREPORT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
				break;
			// Unlike campaign sessions, only statuses 1, 2 and 4 have their own icons here. Status
			// 3, 5 and anything else fall back to the plain EXPLORATORYSESSION icon.
			case 35 :
				switch (status) {
					case 1 :
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_INITIALIZED"));
						break;
					case 2 :
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_RUNNING"));
						break;
					case 4 :
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_TERMINATED"));
						break;
					default :
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION"));
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
				break;
			default :
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type " + type + " not identified");
				label.setIcon(getPreloadedIcon("UNKNOWN"));
				// This tooltip is a literal, not a translated term, so it reads the same in every
				// language.
				label.setToolTipText("???");
				break;
		}
	}
	
}
