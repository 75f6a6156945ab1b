/*
 * Shows one defect's details in a form and, on submit, checks, stores and logs the user's edits.
 * The constructor reads every form item once into baseline fields, keeping status, severity and
 * priority as display names and the other fields as raw text. submit reads the form again and
 * compares it with that baseline. A save runs in this order: an optional rename, a defect data
 * insert with the revision raised by one, the custom values, one change-log row per changed field,
 * tree reloads, closing the dialog given to setDialog, and an email thread. dispose only traces,
 * and init clears the form's date choosers.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class DefectDetailPanel extends NodeSubPanel implements AppConstants, DisplayLevelsConstants
{
	private final Form form;

	/**
	 * Set through setDialog; when it is not null it is disposed after a successful save.
	 */
	private JDialog dialog = null;


	/**
	 * Baseline values captured in the constructor; submit compares the current form values against
	 * them to decide whether to write and what to log.
	 */
	private String defectName = "";
	private String description = "";
	private String stepsToReproduce = "";
	private String reproducibility = "";
	private String platform = "";
	private String operatingSystem = "";
	/**
	 * Status, severity and priority hold display names from BtdValueMappings, not the numeric
	 * codes in the form, so submit maps the new codes the same way before comparing them.
	 */
	private String statusText = "";
	private String severity = "";
	private String priority = "";
	private String fixTargetDate = "";
	private String fixedTargetVersion = "";
	private String completion = "";
	private String fixType = "";
	private String fixDescription = "";
	private String fixPatches = "";

	/**
	 * Raw status code from form item 3; unlike the other baseline fields, it is overwritten at the
	 * start of every submit.
	 */
	private String statusCode = "";

	/**
	 * Custom field labels and values as they stood at construction; submit compares the values
	 * index by index with the submitted ones, using the label positions.
	 */
	private final Vector customFieldNames;
	private final Vector initialCustomFieldValues;




	/**
	 * Convenience constructor that asks for the button bar, which is still shown only with the
	 * edit right.
	 */
	public DefectDetailPanel(BaseNodePanel requestor, String type, Node mainNode) 
	{
		this(requestor, type, mainNode, true);
	}

	/**
	 * Builds the form from mainNode, lays out the optional ad label, the form and the button bar,
	 * then copies each form item into the baseline fields. Items 3, 4 and 5 must hold numeric
	 * text, because Short.parseShort throws NumberFormatException otherwise.
	 */
	public DefectDetailPanel(BaseNodePanel requestor, String type, Node mainNode, boolean useButtons) 
	{
		super(requestor);

		CTraceUtils.trace( (short) 3, true, "[disp def det  ]  ", "disp panel list constructed");

		// The ad label is flagged when the license table has no CUSTOM_FIELDS entry, and it is
		// added to the panel only if it reports itself visible.
		AdLabel adLabel = new AdLabel(AppContext.enabledLicenses.get("CUSTOM_FIELDS") == null, AppContext.translator.getTerm("ads.info.custom_fields", AppContext.adsParameter));

		ControlBar controls = new ControlBar(0L + 1L + 2L, this);
		this.form = new Form(requestor, type, mainNode);

		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.defaultBorder);

		if (adLabel.isVisibleAd()) this.panel.add(adLabel.asLabel(), BorderLayout.NORTH);

		this.panel.add(form.getMainPanel(), BorderLayout.CENTER);

		// Without the edit right the panel has no buttons and stays view-only.
		if (AppContext.hasRight(804))
		{
			if (useButtons) this.panel.add(controls.getButtonPanel(), BorderLayout.SOUTH);
		}

		// Item indexes used here and in submit: 0 id, 1 name, 2 description, 3 status, 4 severity,
		// 5 priority, 6 to 9 reproduction and environment, 10 to 15 fix data.
		this.defectName = form.getItemValue(1);
		this.description = form.getItemValue(2);
		this.stepsToReproduce = form.getItemValue(6);
		this.reproducibility = form.getItemValue(7);
		this.platform = form.getItemValue(8);
		this.operatingSystem = form.getItemValue(9);
		// Codes become display names here, so the baseline holds the name for a status of "20",
		// not the text "20".
		this.statusText = BtdValueMappings.statusName(Short.parseShort(form.getItemValue(3)));
		this.severity = BtdValueMappings.severityName(Short.parseShort(form.getItemValue(4)));
		this.priority = BtdValueMappings.priorityName(Short.parseShort(form.getItemValue(5)));
		this.fixTargetDate = form.getItemValue(10);
		this.fixedTargetVersion = form.getItemValue(11);
		this.completion = form.getItemValue(12);
		this.fixType = form.getItemValue(13);
		this.fixDescription = form.getItemValue(14);
		this.fixPatches = form.getItemValue(15);

		this.statusCode = form.getItemValue(3);

		((ComboBoxInput) this.form.getItem(13).getHandler()).applyDependencies();
		( (OptionSlider) this.form.getItem(3).getHandler()).applyLevel(Short.parseShort(this.form.getItemValue(3)));

		// Captured after the form is built, so later edits change only the vectors that submit
		// reads again.
		this.customFieldNames = this.form.getDynamicLabels();
		this.initialCustomFieldValues = this.form.getDynamicValues();
	}

	/**
	 * Only traces; no baseline is reset and no dialog is closed here.
	 */
	@Override
	public void dispose()
	{
		CTraceUtils.trace( (short) 3, true, "[disp def det  ]  ", "cancel pressed");
	}

	/**
	 * Runs in this order: name check, fix date check, rename, completion reset, change detection,
	 * data insert, custom values, change log, refresh, notification. Each check that fails shows
	 * an error and returns before any data insert.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace( (short) 3, true, "[disp def det  ]  ", "submit pressed");

		// These locals shadow the baseline fields of the same names: this.x is always the value
		// from construction, and the bare name is the current form value.
		String id = this.form.getItemValue(0); 
		String defectName = this.form.getItemValue(1);
		String description = this.form.getItemValue(2); 
		String stepsToReproduce = this.form.getItemValue(6); 
		String reproducibility = this.form.getItemValue(7);
		String platform = this.form.getItemValue(8); 
		String operatingSystem = this.form.getItemValue(9); 
		// Unlike the other values, the status code goes into the field, replacing the code read at
		// construction.
		this.statusCode = this.form.getItemValue(3); 
		String severity = this.form.getItemValue(4); 
		String priority = this.form.getItemValue(5); 
		String fixTargetDate = this.form.getItemValue(10); 
		String fixedTargetVersion = this.form.getItemValue(11); 
		String completion = this.form.getItemValue(12); 
		String fixType = this.form.getItemValue(13); 
		String fixDescription = this.form.getItemValue(14);
		String fixPatches = this.form.getItemValue(15); 

		Vector customNames = this.form.getDynamicLabels();
		Vector customValues = this.form.getDynamicValues();

		//check name does not already exist (case insensitive)
		TreeNodeData defectContainerData = (TreeNodeData)((SearchTreeNode) getNodePanel().getModel().getParent()).getUserObject();

		// Becomes true after a successful rename, and that alone is enough to force the data
		// insert and the change log below.
		boolean modificationSuccess = false;

		// A rename is checked for uniqueness within the parent folder here and written only after
		// the fix date has been validated.
		if (!this.defectName.equals(defectName))
		{
			// The query gets the new name, the container id and this defect's id; any count above
			// zero aborts the submit with nothing written.
			if (ServiceRegistry.getUserDao().countRows( "table_def_int", "defect_name", defectName, "folder_id", defectContainerData.getId() + "", "defect_id", id) > 0)
			{
				CUtils.showErrorMessage(
						panel, 
						AppContext.translator.getTerm("error.title.Invalid_name"),
						AppContext.translator.getTerm("error.content.Item_already_exists"),
						AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
				return;
			}
		}

		//check fix date is in the future, unless it is unchanged
		Calendar fixTarget = CCalendarUtils.stringToCalendar(fixTargetDate);
		// When stringToCalendar gives null, no date check is made. Otherwise the date is checked
		// only if it differs from the baseline, so a past date loaded with the defect can be saved
		// again unchanged.
		if ((fixTarget != null) && (this.fixTargetDate == null || ! this.fixTargetDate.equals(fixTargetDate)))
		{
			// Comparing with now minus one day lets a target within the last 24 hours pass. For
			// example, at noon a target of yesterday 13:00 is accepted and yesterday 11:00 is
			// rejected.
			Calendar current = Calendar.getInstance();
			current.add(Calendar.DAY_OF_YEAR, -1);

			if (fixTarget.before(current))
			{
				CTraceUtils.trace( (short) 2, true, "[disp def det  ]  ", "fix date is in the past !");

				CUtils.showErrorMessage( panel,
						AppContext.translator.getTerm("error.title.Invalid_date"), 
						AppContext.translator.getTerm("error.content.Invalid_fixdate"), 
						AppContext.translator.getTerm("error.resolution.Set_valid_fixdate"), 0);
				return;
			}
		}

		// The rename is written only after both checks pass, so a rejected date leaves the name
		// untouched.
		if (!this.defectName.equals(defectName))
		{
			// A negative result counts as failure; zero or more is treated as success.
			int result = ServiceRegistry.getRoleDao().updateDefectName( id, defectName);
			// A failed rename shows an error and ends the submit before anything else is stored.
			if (result < 0)
			{
				CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), 
						AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
				return;
			} else
			{
				modificationSuccess = true;
			}
		}

		// One timestamp for this submit, shared by every change-log row and the email.
		Calendar currentCal = Calendar.getInstance();
		// Set when the code below forces completion to 0, so the completion log entry gets the
		// re-initialized suffix.
		boolean autoChangedCompletion = false;

		// Status codes 10 and 20 reset completion to 0 on every submit, whether or not the status
		// changed; other codes leave it as entered.
		switch( Short.parseShort( statusCode)){
			case 10:
			case 20:
				completion = "0";
				autoChangedCompletion = true;
				break;
	
		}

		String newStatusText = BtdValueMappings.statusName(Short.parseShort(statusCode));

		// Code 40 resets completion only when the status display name actually changed, so a
		// defect already at 40 keeps the completion the user enters.
		if (!newStatusText.equals(this.statusText))
		{
			if (Integer.parseInt(statusCode) == 40) 
			{
				completion = "0";
				autoChangedCompletion = true;
			}
		}
		

		//gather modifications and log an entry
		if (
				modificationSuccess || 
				(! this.description.equals(description)) || 
				(! this.stepsToReproduce.equals(stepsToReproduce)) || 
				(! this.reproducibility.equals(reproducibility)) || 
				(! this.platform.equals(platform)) || 
				(! this.operatingSystem.equals(operatingSystem)) || 
				(! this.statusText.equals(newStatusText)) || 
				(! this.severity.equals(BtdValueMappings.severityName(Short.parseShort(severity)))) || 
				(! this.priority.equals(BtdValueMappings.priorityName(Short.parseShort(priority)))) || 
				(this.fixTargetDate == null ? fixTargetDate != null : ! this.fixTargetDate.equals(fixTargetDate)) || 
				(! this.fixedTargetVersion.equals(fixedTargetVersion)) || 
				(! this.completion.equals(completion)) || 
				(! this.fixType.equals(fixType)) || 
				(! this.fixDescription.equals(fixDescription)) || 
				(! this.fixPatches.equals(fixPatches)) || 
				(! this.initialCustomFieldValues.equals(customValues)))
		{
			// Reached only when the rename succeeded or when any field differs from the baseline:
			// status, severity and priority compared as display names, the fix date compared with
			// null handling, and the custom values.
			int newRevision = 1;

			// The stored revision is read as text; if it does not parse, newRevision stays 1 and
			// the insert gets revision 2. For example, a stored "4" gives 5.
			try{newRevision = Integer.parseInt(ServiceRegistry.getUserDao().findRevision(id));} 
			catch (NumberFormatException nfx){}

			// Reproducibility, platform, OS and fix type are sent as ids looked up from their
			// display text. The return value is the id under which the custom values are saved
			// below.
			int modification = ServiceRegistry.getUserGroupDao().insertDefectData( 
					id, description, priority, severity, statusCode, stepsToReproduce, 
					BtdValueMappings.reproducibilityCode(reproducibility) + "", 
					AppContext.platformIds.get(platform) + "", 
					AppContext.osIds.get(operatingSystem) + "", 
					fixTargetDate, fixedTargetVersion, completion, 
					BtdValueMappings.correctionCode(fixType) + "", 
					fixDescription, fixPatches, (newRevision + 1) + "");

			// Zero or less counts as failure; the error is shown and modificationSuccess becomes
			// false, so the change log and email below are skipped.
			if (modification <= 0)
			{
				modificationSuccess = false;
				CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), 
						AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
			} else
			{
				modificationSuccess = true;

				//save custom values
				if (AppUtilities.saveCustomValues( this.form, modification + "") < 0)
				{
					CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), 
							AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
				}

				AppContext.mainFrame.reloadDefectTree();
				AppContext.mainFrame.reloadDefectTree();
			}

			//log modifications (including custom fields)

			if (modificationSuccess)
			{
				// Readable lines for the email, built alongside the change-log rows inserted
				// below.
				Vector changes = new Vector();

				Calendar originalCal = Calendar.getInstance();
				originalCal.setTimeInMillis(currentCal.getTimeInMillis() - 1000L);

				// Each changed field writes one change row with the shared timestamp, the current
				// user and a field code, plus a matching line in changes.
				if (! defectName.equals(this.defectName))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "15", this.defectName + " --> " + defectName);
					changes.add("Name: " + this.defectName + " --> " + defectName);
				}

				if (! description.equals(this.description))
				{
					// For long text fields, the change row holds "(check revision)" instead of the
					// text itself; only the email line carries the values.
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "16", "(check revision)");
					// An empty old value is written as just "--> new" instead of " --> new".
					changes.add("Description: " + ((this.description.length() == 0) ? 
							"--> " + description : this.description + " --> " + description));
				}

				if (! stepsToReproduce.equals(this.stepsToReproduce))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "21", "(check revision)");
					changes.add("Step to reproduce: " + ((this.stepsToReproduce.length() == 0) ? 
							"--> " + stepsToReproduce : this.stepsToReproduce + " --> " + stepsToReproduce));
				}

				if (! reproducibility.equals(this.reproducibility))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "86", this.reproducibility + " --> " + reproducibility);
					changes.add("Reproducibility: " + this.reproducibility + " --> " + reproducibility);
				}

				if (! platform.equals(this.platform))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "87", this.platform + " --> " + platform);
					changes.add("Platform: " + this.platform + " --> " + platform);
				}

				if (! operatingSystem.equals(this.operatingSystem))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "88", this.operatingSystem + " --> " + operatingSystem);
					changes.add("OS: " + this.operatingSystem + " --> " + operatingSystem);
				}

				if (! newStatusText.equals(this.statusText))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "83", this.statusText + " --> " + newStatusText);
					changes.add("Status: " + this.statusText + " --> " + newStatusText);
				}

				String newSeverity = BtdValueMappings.severityName(Short.parseShort(severity));

				if (! newSeverity.equals(this.severity))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "84", 
							this.severity + " --> " + newSeverity);
					changes.add("Severity: " + this.severity + " --> " + newSeverity);
				}

				String newPriority = BtdValueMappings.priorityName(Short.parseShort(priority));

				if (! newPriority.equals(this.priority))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "85", 
							this.priority + " --> " + newPriority);
					changes.add("Priority: " + this.priority + " --> " + newPriority);
				}

				// Three fix date cases: a cleared date logs old --> (none), a new date logs (none)
				// --> new, and a changed date logs old --> new, each shown as a date only.
				if (this.fixTargetDate != null && fixTargetDate == null)
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "61", 
							CCalendarUtils.dateTimetoDate(this.fixTargetDate) + " --> " + "(none)");
					changes.add("Fix target date: " + CCalendarUtils.dateTimetoDate(this.fixTargetDate) + " --> " + "(none)");
				} else
				{
					if (fixTargetDate != null)
					{
						if (this.fixTargetDate == null)
						{
							ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "61", 
									"(none)" + " --> " + CCalendarUtils.dateTimetoDate(fixTargetDate));
							changes.add("Fix target date: " + "(none)" + " --> " + CCalendarUtils.dateTimetoDate(fixTargetDate));
						} else
						{
							if (!fixTargetDate.equals(this.fixTargetDate))
							{
								ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "61", 
										CCalendarUtils.dateTimetoDate(this.fixTargetDate) + " --> " + CCalendarUtils.dateTimetoDate(fixTargetDate));
								changes.add("Fix target date: " + CCalendarUtils.dateTimetoDate(this.fixTargetDate) + " --> " + CCalendarUtils.dateTimetoDate(fixTargetDate));
							}
						}
					}
				}

				if (! fixedTargetVersion.equals(this.fixedTargetVersion))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "62", 
							(((this.fixedTargetVersion.length()) == 0) ? 
									"--> " + fixedTargetVersion : this.fixedTargetVersion + " --> " + fixedTargetVersion));
					changes.add("Fixed target version: " + ((this.fixedTargetVersion.length() == 0) ? "--> " + fixedTargetVersion : this.fixedTargetVersion + " --> " + fixedTargetVersion));
				}

				if (! completion.equals(this.completion))
				{
					// The suffix is added only if completion differs from the baseline. For
					// example, 50 reset to 0 by status 10 logs "50% --> 0% (re-initialized)".
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "63", 
							this.completion + "% --> " + completion + "%" + ((autoChangedCompletion) ? " (re-initialized)" : ""));
					changes.add("Completion: " + this.completion + "% --> " + completion + "%" + ((autoChangedCompletion) ? " (re-initialized)" : ""));
				}

				if (! fixType.equals(this.fixType))
				{
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "64", 
							this.fixType + " --> " + fixType);
					changes.add("Fix type: " + this.fixType + " --> " + fixType);
				}

				if (! fixDescription.equals(this.fixDescription))
				{
					// The stored text is cut to 255 characters; when there is an old value, each
					// side is cut to 124 so both fit around the arrow (124 + 5 + 124 = 253).
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "65", 
							(this.fixDescription.length() == 0) ? CTextUtils.left("--> " + fixDescription, 255) : 
								CTextUtils.left(this.fixDescription, 124) + " --> " + CTextUtils.left(fixDescription, 124));
					changes.add("Fix description: " + ((this.fixDescription.length() == 0) ? "--> " + fixDescription : this.fixDescription + " --> " + fixDescription));
				}

				if (! fixPatches.equals(this.fixPatches))
				{
					// Unlike the fix description, the whole old --> new string is cut to 255 here,
					// so a long old value can leave little or none of the new one.
					ServiceRegistry.getUserGroupDao().insertChange( "10", "" + id, CCalendarUtils.calendarToString(currentCal), "" + AppContext.currentUserId, "66", 
							(this.fixPatches.length() == 0) ? CTextUtils.left("--> " + fixPatches, 255) : 
								CTextUtils.left(this.fixPatches + " --> " + fixPatches, 255));
					changes.add("Fix patches: " + ((this.fixPatches.length() == 0) ? "--> " + fixPatches : this.fixPatches + " --> " + fixPatches));
				}

				// The change rows for custom fields are written by logCustomFieldChanges; the loop
				// below only builds the email lines.
				AppUtilities.logCustomFieldChanges(this.initialCustomFieldValues, customValues, customNames, currentCal, (short) 10, id);

				// Expects the current and initial value vectors to have at least as many entries
				// as there are labels, since they are compared index by index.
				for (int i=0; i<customNames.size(); i++)
				{
					if (! ((String) customValues.get(i)).equals(this.initialCustomFieldValues.get(i)))
					{
						changes.add((String) customNames.get(i) + ": " + ( (((String) this.initialCustomFieldValues.get(i)).length() == 0) ? 
								"--> " + (String) customValues.get(i) : 
									(((String) this.initialCustomFieldValues.get(i)) + " --> " + (String) customValues.get(i))));
					}
				}

				//force table refresh
				AppContext.mainFrame.reloadDefectTree();
				AppContext.mainFrame.reloadDefectTree();

				if (this.dialog != null) this.dialog.dispose();

				// The email goes out unless the status-only setting is on and the status name is
				// unchanged.
				if (
						(! AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled()) || 
						(AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled() && ! newStatusText.equals(this.statusText))
					)
				{
					// The email is sent on its own thread, so submit returns without waiting for
					// delivery.
					String emails = ServiceRegistry.getUserDao().findEmailRecipients(id);

					DefectModificationEmailThread sct = new DefectModificationEmailThread(CCalendarUtils.calendarToString(currentCal), changes, emails);
					sct.start();
				}
			}
		}
	}

	/**
	 * Gives the panel the dialog to dispose after a successful save; if it is never set, nothing
	 * is closed.
	 */
	public void setDialog( JDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Clears the form's date choosers when a form exists.
	 */
	@Override
	public void init()
	{
		if (this.form != null) this.form.cleanupDateChoosers();
	}














}
