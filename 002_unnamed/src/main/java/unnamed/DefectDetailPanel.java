/*
 * Shows a defect's fields in a form, lets a user with the needed right edit them, and on submit
 * stores the changes, logs each one to the history and sends a notification mail. The constructor
 * snapshots every form value into the _od_ fields; submit() reads the form again, compares it with
 * that snapshot, and writes only the differences. Apart from _od_status_code, the snapshot is not
 * refreshed after a submit. setDialog() lets submit() dispose the hosting dialog once a store
 * succeeds.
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

/**
 * Detail panel used to view and edit a defect.
 */
public class DefectDetailPanel extends BasePanel implements AppConstants, SelectionLevels {
    ////////////////////////////////////////////////////////////////////////////
    // instance fields
    // form holding the defect fields
    private final FormPanel form;
    // dialog closed once the changes are submitted
    private JDialog _parent_dialog = null;
    // original data (to identify changes) in submit()
    private String _od_name = "";
    private String _od_description = "";
    private String _od_steps = "";
    private String _od_reproducibility = "";
    private String _od_platform = "";
    private String _od_os = "";
    private String _od_status = "";
    private String _od_severity = "";
    private String _od_priority = "";
    private String _od_fixdate = "";
    private String _od_fixversion = "";
    private String _od_completion = "";
    private String _od_fixtype = "";
    private String _od_fixdescr = "";
    private String _od_fixpatches = "";
    /**
     * _od_status_code holds the raw numeric status from the form, whereas _od_status, _od_severity
     * and _od_priority hold names converted through IssueFieldCodes; submit() overwrites
     * _od_status_code with the newly chosen code before using it.
     */
    private String _od_status_code = "";
    // original custom field titles and values
    private final Vector _od_cf_titles;
    /**
     * Snapshots taken in the constructor; submit() compares the whole value Vector with
     * Vector.equals, element by element in order, and then walks the titles by index, so both
     * snapshots must have the same length and order.
     */
    private final Vector _od_cf_values;

    /**
     * Delegates with allowEdits set to true, so whether the button bar appears depends only on the
     * user's right.
     */
    public DefectDetailPanel(BasePanel2 parent, String nodeType, Node current) {
        this(parent, nodeType, current, true);
    }

    /**
     * Builds the layout and records the original values; nodeType and current go to FormPanel,
     * which supplies the items read here by index.
     */
    public DefectDetailPanel(BasePanel2 parent, String nodeType, Node current, boolean allowEdits) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "disp panel list constructed");
        // The label's first argument is true when no CUSTOM_FIELDS module is registered; the label
        // is placed at the top only if isShown() reports it.
        final AdLabel adLabel = new AdLabel(
                Globals.modules.get("CUSTOM_FIELDS") == null,
                Globals.translator.getTerm("ads.info.custom_fields", Globals.termArgument)
        );
        final ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);
        form = new FormPanel(parent, nodeType, current);
        _panel = new JPanel(new BorderLayout());
        _panel.setBorder(Globals.panelBorder);
        if (adLabel.isShown()) {
            _panel.add(adLabel.getLabel(), BorderLayout.NORTH);
        }
        _panel.add(form.getRootPanel(), BorderLayout.CENTER);
        // Without right 804, or when allowEdits is false, no control bar is added, so the panel
        // offers no submit button and acts as a read-only view.
        if (Globals.hasRight(804) && allowEdits) {
            _panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }
        _od_name = form.getItemValue(1);
        _od_description = form.getItemValue(2);
        _od_steps = form.getItemValue(6);
        _od_reproducibility = form.getItemValue(7);
        _od_platform = form.getItemValue(8);
        _od_os = form.getItemValue(9);
        // Items 3, 4 and 5 hold numeric codes; Short.parseShort throws NumberFormatException on an
        // empty or non-numeric value, and the codes are stored as names so they can be compared
        // with the names computed in submit().
        _od_status = IssueFieldCodes.statusName(Short.parseShort(form.getItemValue(3)));
        _od_severity = IssueFieldCodes.severityName(Short.parseShort(form.getItemValue(4)));
        _od_priority = IssueFieldCodes.priorityName(Short.parseShort(form.getItemValue(5)));
        _od_fixdate = form.getItemValue(10);
        _od_fixversion = form.getItemValue(11);
        _od_completion = form.getItemValue(12);
        _od_fixtype = form.getItemValue(13);
        _od_fixdescr = form.getItemValue(14);
        _od_fixpatches = form.getItemValue(15);
        _od_status_code = form.getItemValue(3);
        // make sure the correction code combo box is not in edit mode
        final ComboBoxFormField fft = ((ComboBoxFormField) form.findItem(13).getField());
        fft.stopEditing();
        // sync the status field with the stored status
        ((SliderChoiceField) form.findItem(3).getField()).setStatus((Short.parseShort(form.getItemValue(3))));
        _od_cf_titles = form.getItemLabels();
        _od_cf_values = form.getItemValues();
    }

    @Override
    public void close() {
        // Cancel only writes a trace; nothing read from the form is stored.
        CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "submit pressed");
        // [1] collect data from form
        final String defect_id = form.getItemValue(0);
        final String name = form.getItemValue(1);
        final String description = form.getItemValue(2);
        final String steps_to_reproduce = form.getItemValue(6);
        final String reproducibility = form.getItemValue(7);
        final String platform = form.getItemValue(8);
        final String os = form.getItemValue(9);
        // Assigning the field rather than a local makes the new status code the one used by the
        // reset rules below and passed to updateDefect.
        _od_status_code = form.getItemValue(3);
        final String severity = form.getItemValue(4);
        final String priority = form.getItemValue(5);
        final String fix_date = form.getItemValue(10);
        final String fix_version = form.getItemValue(11);
        String completion = form.getItemValue(12);
        final String fix_type = form.getItemValue(13);
        final String fix_description = form.getItemValue(14);
        final String patches_to_apply = form.getItemValue(15);
        // custom field titles and values, in the same order
        final Vector cf_titles = form.getItemLabels();
        final Vector cf_values = form.getItemValues();
        // folder holding the current defect
        final Object user_obj = ((FilterableTreeNode) getTreePanel().getSelectedNode().getParent()).getUserObject();
        // set once something has been stored
        boolean updated = false;
        // [2] verify the new name is not already used in the folder
        TestNode test_node = (TestNode) user_obj;
        final int parent_id = test_node.getId();
        // A name change is checked and stored on its own, before any other validation, so if the
        // fix date check later fails the new name is already saved.
        if (!(_od_name.equals(name))) {
            if ((ServiceLocator.getDatabaseService().countMatchingRecords("table_def_int",
                    "defect_name", name,
                    "folder_id", parent_id + "",
                    "defect_id", defect_id
            )) > 0) {
                CUtils.showErrorMessage(_panel,
                        Globals.translator.getTerm("error.title.Invalid_name"),
                        Globals.translator.getTerm("error.content.Item_already_exists"),
                        Globals.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                        0);
                return;
            } else {
                // A negative result from updateDefectName is treated as a database failure; zero
                // or more counts as success and marks updated.
                if ((ServiceLocator.getReportService().updateDefectName(defect_id, name)) < 0) {
                    CUtils.showErrorMessage(_panel,
                            Globals.translator.getTerm("error.title.Sql_error"),
                            Globals.translator.getTerm("error.content.Sql_error"),
                            Globals.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                    return;
                } else {
                    updated = true;
                }
            }
        }
        // [3] verify the fixdate is valid (today or later)
        final Calendar date_check = CCalendarUtils.stringToCalendar(fix_date);
        if (date_check != null) {
            if (_od_fixdate == null || !(_od_fixdate.equals(fix_date))) {
                final Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                if ((date_check.before(yesterday))) {
                    CTraceUtils.trace((short) 2, true, "[disp def det  ]  ",
                            "fix date is in the past !");
                    // fix date must not be in the past
                    CUtils.showErrorMessage(_panel,
                            Globals.translator.getTerm("error.title.Invalid_date"),
                            Globals.translator.getTerm("error.content.Invalid_fixdate"),
                            Globals.translator.getTerm("error.resolution.Set_valid_fixdate"),
                            0);
                    return;
                }
            }
        }
        // based on status, the completion may need to be reset
        // will track if this is needed
        boolean needs_corrected = false;
        // One timestamp is used for every history entry and for the mail, so all changes of one
        // submit share the same time.
        final Calendar now = Calendar.getInstance();
        // Codes 10 and 20 always force completion to 0, even when the status did not change; a
        // defect at status 20 with completion 50 is stored with 0 and logged as "50% --> 0%
        // (re-initialized)".
        switch (Short.parseShort(_od_status_code)) {
            case 10:
            case 20:
                completion = "0";
                needs_corrected = true;
                break;
            default:
                break;
        }
        final String new_status = IssueFieldCodes.statusName(Short.parseShort(_od_status_code));
        // Code 40 resets completion only when the status actually changed to it; a defect that was
        // already at 40 keeps its completion.
        if (!new_status.equals(_od_status) && Integer.parseInt(_od_status_code) == 40) {
            completion = "0";
            needs_corrected = true;
        }
        // The defect is rewritten only when a field other than the name differs from the snapshot,
        // with status, severity and priority compared as names. A submit that changes only the
        // name has already stored it above and ends here without history entries or mail.
        if (!(_od_description.equals(description)) || !(_od_steps.equals(steps_to_reproduce)) ||
                (!(_od_reproducibility.equals(reproducibility)) ||
                        !(_od_platform.equals(platform)) ||
                        !(_od_os.equals(os)) ||
                        !(_od_status.equals(new_status)) ||
                        !(_od_severity.equals(IssueFieldCodes.severityName(Short.parseShort(severity)))) ||
                        !(_od_priority.equals(IssueFieldCodes.priorityName(Short.parseShort(priority)))) ||
                        !(_od_fixdate.equals(fix_date)) ||
                        !(_od_fixversion.equals(fix_version)) ||
                        !(_od_completion.equals(completion)) ||
                        !(_od_fixtype.equals(fix_type)) ||
                        !(_od_fixdescr.equals(fix_description)) ||
                        !(_od_fixpatches.equals(patches_to_apply)) ||
                        !(_od_cf_values.equals(cf_values)))) {
            // current revision number, defaults to 1
            int new_id = 1;
            try {
                // The stored revision is read and incremented: a last revision of "4" is written
                // as "5", while a null or non-numeric value keeps the default and gives "2".
                new_id = Integer.parseInt(ServiceLocator.getDatabaseService().getLastRevision(defect_id));
            } catch (NumberFormatException e) {
                // keep the default revision number
            }
            // Reproducibility, platform, OS and fix type arrive as display names and are converted
            // to codes here. The value returned by updateDefect replaces new_id and must be
            // positive; it is the key under which the custom field values are saved.
            if ((new_id =
                    ServiceLocator.getUserService().updateDefect(
                            defect_id, description,
                            priority, severity,
                            _od_status_code,
                            steps_to_reproduce,
                            "" + IssueFieldCodes.reproducibilityCode(reproducibility),
                            "" + Globals.platformCodes.get(platform),
                            "" + Globals.osCodes.get(os),
                            fix_date, fix_version, completion,
                            "" + IssueFieldCodes.correctionCode(fix_type),
                            fix_description,
                            patches_to_apply,
                            "" + (new_id + 1))) <= 0) {
                CUtils.showErrorMessage(_panel,
                        Globals.translator.getTerm("error.title.Sql_error"),
                        Globals.translator.getTerm("error.content.Sql_error"),
                        Globals.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else {
                updated = true;
                // A failure saving custom fields is reported but does not undo the defect update,
                // so history and mail still follow.
                if (Utilities.saveCustomFieldValues(form, "" + new_id) < 0) {
                    CUtils.showErrorMessage(_panel,
                            Globals.translator.getTerm("error.title.Sql_error"),
                            Globals.translator.getTerm("error.content.Sql_error"),
                            Globals.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                }
                Globals.mainPanel.reloadTree();
                Globals.mainPanel.reloadDetails();
            }
            // updated is true here if the defect update succeeded or the name was changed earlier
            // in this call, so history is also written when updateDefect failed after a successful
            // rename.
            if (updated) {
                // [4] record the changes in the history and collect them for the notification
                Vector changes = new Vector<>();
                Calendar.getInstance().setTimeInMillis(now.getTimeInMillis() - 1000L);
                // Every block below follows one pattern: compare the new value with the snapshot,
                // write a history entry with a field code for this defect and the current user,
                // and append a readable "old --> new" line to changes for the mail.
                if (!(name.equals(_od_name))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "15",
                            _od_name + " --> " + name);
                    changes.add("Name: " + _od_name + " --> " + name);
                }
                // Long text fields are logged as "(check revision)" in the history, while the mail
                // gets the full old and new text; an empty old value is shown as just "--> new".
                if (!(description.equals(_od_description))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "16",
                            "(check revision)");
                    changes.add("Description: " + (_od_description.length() == 0 ? "--> " + description : _od_description + " --> " + description));
                }
                if (!(steps_to_reproduce.equals(_od_steps))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "21",
                            "(check revision)");
                    changes.add("Step to reproduce: " + (_od_steps.length() == 0 ? "--> " + steps_to_reproduce : _od_steps + " --> " + steps_to_reproduce));
                }
                if (!(reproducibility.equals(_od_reproducibility))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "86",
                            _od_reproducibility + " --> " + reproducibility);
                    changes.add("Reproducibility: " + _od_reproducibility + " --> " + reproducibility);
                }
                if (!(platform.equals(_od_platform))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "87",
                            _od_platform + " --> " + platform);
                    changes.add("Platform: " + _od_platform + " --> " + platform);
                }
                if (!(os.equals(_od_os))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "88",
                            _od_os + " --> " + os);
                    changes.add("OS: " + _od_os + " --> " + os);
                }
                if (!(new_status.equals(_od_status))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "83",
                            _od_status + " --> " + new_status);
                    changes.add("Status: " + _od_status + " --> " + new_status);
                }
                // Severity and priority are compared as names, so two codes that map to the same
                // name count as no change.
                final String new_severity = IssueFieldCodes.severityName(Short.parseShort(severity));
                if (!(new_severity.equals(_od_severity))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "84",
                            _od_severity + " --> " + new_severity);
                    changes.add("Severity: " + _od_severity + " --> " + new_severity);
                }
                final String new_priority = IssueFieldCodes.priorityName(Short.parseShort(priority));
                if (!(new_priority.equals(_od_priority))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "85",
                            _od_priority + " --> " + new_priority);
                    changes.add("Priority: " + _od_priority + " --> " + new_priority);
                }
                // fix date removed
                if (_od_fixdate != null && fix_date == null) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "61",
                            CCalendarUtils.dateTimetoDate(_od_fixdate) + " --> " + "(none)");
                    changes.add("Fix target date: " + CCalendarUtils.dateTimetoDate(_od_fixdate) + " --> (none)");
                }
                // fix date set or changed
                else if (fix_date != null) {
                    // A newly set date is logged from "(none)", a changed one from the old to the
                    // new date, both formatted by dateTimetoDate.
                    if (_od_fixdate == null) {
                        ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                                CCalendarUtils.calendarToString(now),
                                "" + Globals.userId,
                                "61",
                                "(none)" + " --> " + CCalendarUtils.dateTimetoDate(fix_date));
                        changes.add("Fix target date: (none) --> " + CCalendarUtils.dateTimetoDate(fix_date));
                    } else if (!(fix_date.equals(_od_fixdate))) {
                        ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                                CCalendarUtils.calendarToString(now),
                                "" + Globals.userId,
                                "61",
                                CCalendarUtils.dateTimetoDate(_od_fixdate) + " --> " + CCalendarUtils.dateTimetoDate(fix_date));
                        changes.add("Fix target date: " + CCalendarUtils.dateTimetoDate(_od_fixdate) + " --> "
                                + CCalendarUtils.dateTimetoDate(fix_date));
                    }
                }
                if (!(fix_version.equals(_od_fixversion))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "62",
                            (_od_fixversion.length() == 0 ? "--> " + fix_version : _od_fixversion + " --> " + fix_version));
                    changes.add("Fixed target version: " + (_od_fixversion.length() == 0 ? "--> " + fix_version : _od_fixversion + " --> " + fix_version));
                }
                // the completion may have been reset because of the status
                if (!(completion.equals(_od_completion))) {
                    // needs_corrected adds the "(re-initialized)" suffix, marking a change forced
                    // by the status rules above rather than typed by the user.
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "63",
                            _od_completion + "%" + " --> " + completion + "%" + (needs_corrected ? " (re-initialized)" : ""));
                    changes.add("Completion: " + _od_completion + "% --> " + completion + "%" + (needs_corrected ? " (re-initialized)" : ""));
                }
                if (!(fix_type.equals(_od_fixtype))) {
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "64",
                            _od_fixtype + " --> " + fix_type);
                    changes.add("Fix type: " + _od_fixtype + " --> " + fix_type);
                }
                if (!(fix_description.equals(_od_fixdescr))) {
                    // With an old value present each side is cut to 124 characters, so the entry
                    // stays within 255: 124 + 5 for the arrow + 124 = 253; with no old value the
                    // whole line is cut to 255.
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "65",
                            (_od_fixdescr.length() == 0 ?
                                    CTextUtils.left("--> " + fix_description, 255) :
                                    CTextUtils.left(_od_fixdescr, 124) + " --> " + CTextUtils.left(fix_description, 124)));
                    changes.add("Fix description: " + (_od_fixdescr.length() == 0 ? "--> " + fix_description : _od_fixdescr + " --> " + fix_description));
                }
                if (!(patches_to_apply.equals(_od_fixpatches))) {
                    // Patches are limited as one whole line to 255, unlike the fix description
                    // where each side is shortened separately.
                    ServiceLocator.getUserService().addHistoryEntry("10", "" + defect_id,
                            CCalendarUtils.calendarToString(now),
                            "" + Globals.userId,
                            "66",
                            (_od_fixpatches.length() == 0 ? CTextUtils.left("--> " + patches_to_apply, 255) :
                                    CTextUtils.left(_od_fixpatches + " --> " + patches_to_apply, 255)));
                    changes.add("Fix patches: " + (_od_fixpatches.length() == 0 ? "--> " + patches_to_apply : _od_fixpatches + " --> " + patches_to_apply));
                }
                // update custom fields as applicable
                Utilities.logCustomFieldChanges(
                        _od_cf_values,
                        cf_values,
                        cf_titles,
                        now,
                        (short) 10,
                        defect_id
                );
                // Uses the same snapshots as the history call above; a custom field is mailed when
                // its value string differs at the same index, and each element is cast to String,
                // so every value must be a String.
                for (int index = 0; index < cf_titles.size(); index++) {
                    if (!((String) cf_values.get(index)).equals(_od_cf_values.get(index))) {
                        changes.add((String) cf_titles.get(index) + ": " + (((String) _od_cf_values.get(index)).length() == 0
                                ? "--> " + (String) cf_values.get(index)
                                : (String) _od_cf_values.get(index) + " --> " + (String) cf_values.get(index)));
                    }
                }
                Globals.mainPanel.reloadTree();
                Globals.mainPanel.reloadDetails();
                // The dialog is set only through setDialog(); without it the panel stays open
                // after a successful submit.
                if (_parent_dialog != null) {
                    _parent_dialog.dispose();
                }
                // mail the changes, from a separate thread
                if (!Globals.settings.isEmailNotificationOnlyOnStatusChangeEnabled() ||
                        Globals.settings.isEmailNotificationOnlyOnStatusChangeEnabled() && !(new_status.equals(_od_status))) {
                    String recipients = ServiceLocator.getDatabaseService().getNotificationEmails(defect_id);
                    new BugReportEmailBuilder(
                            CCalendarUtils.calendarToString(now),
                            changes,
                            recipients).start();
                }
            }
        }
    }

    /**
     * Must be called before submit() for the hosting dialog to close after a store.
     */
    public void setDialog(JDialog dialog) {
        this._parent_dialog = dialog;
    }

    @Override
    public void init() {
        // form is assigned in the constructor after super(parent), so the null check matters only
        // if init() runs during the superclass constructor.
        if (form != null) {
            form.cleanupDateChoosers();
        }
    }

} // end of main class
