/*
 * Shows a requirement's editable details and, on submit, writes what changed back through the
 * DAOs. The constructor records each field's load-time value. Submit reads the form again,
 * corrects the coverage, renames the item if the name changed, and stores a new revision when any
 * other field or custom value differs. If anything was written, it logs history entries for the
 * changed fields, then reloads the requirement tree. Form item indexes are shared between the
 * constructor and submit, so both must agree for the comparisons to mean anything.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * On screen representation of a requirement's details.
 */
public class RequirementDetailPanel extends NodeSubPanel implements AppConstants, ChoiceValues {
    /**
     * Holds the values being edited; every original and current value is read from it by item
     * index.
     */
    private final Form detailForm;
    /**
     * Load-time values; submit compares against these to decide what to rename, revise and log.
     */
    private String       originalName        = "";
    private String       originalKind        = "";
    private String       originalCategory    = "";
    private String       originalPriority    = "";
    private String       originalSeverity    = "";
    private String       originalCoverage    = "";
    private final Vector customFieldValues;
    /**
     * Snapshots taken at load time; customFieldDefs is compared with the current dynamic values to
     * detect custom field edits.
     */
    private final Vector customFieldDefs;

    /**
     * Sets up the detail panel with its own buttons.
     * @param parent  the parent component
     * @param elementId  the id of the element for which we need details
     * @param dataNode  the XML node holding the element's data
     */
    public RequirementDetailPanel(BaseNodePanel parent, String elementId, Node dataNode) {
        this(parent, elementId, dataNode, true);
    }

    /**
     * Sets up the detail panel.
     * @param parent  the parent component
     * @param elementId  the id of the element for which we need details
     * @param dataNode  the XML node holding the element's data
     * @param buttonsAtBottom  set to false if and only if panel should do without its own buttons
     */
    public RequirementDetailPanel(BaseNodePanel parent, String elementId, Node dataNode, boolean buttonsAtBottom) {
        super(parent);
        CTraceUtils.trace((short)3, true, "[disp req det  ]  ", "disp panel list constructed");
        // The first argument is true when no CUSTOM_FIELDS license entry exists; the label is
        // placed on top only if isVisibleAd reports true.
        AdLabel tagsTip = new AdLabel((AppContext.enabledLicenses.get("CUSTOM_FIELDS") == null), AppContext.translator.getTerm("ads.info.custom_fields", AppContext.adsParameter));
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
        detailForm = new Form(parent, elementId, dataNode);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        if (tagsTip.isVisibleAd()) {
            panel.add(tagsTip.asLabel(), BorderLayout.NORTH);
        }
        panel.add(detailForm.getMainPanel(), BorderLayout.CENTER);
        // Buttons need both right 404 and buttonsAtBottom; without them the panel shows the form
        // alone.
        if (AppContext.hasRight(404) && buttonsAtBottom) {
            // command buttons only when the feature is enabled
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
        originalName       = detailForm.getItemValue(2);
        originalSeverity   = detailForm.getItemValue(5);
        originalPriority   = detailForm.getItemValue(4);
        originalCategory   = detailForm.getItemValue(3);
        originalKind       = detailForm.getItemValue(6);
        // Kind is read the same way submit reads it: item 6 if it names the global type, compared
        // case-insensitively, else item 1. This keeps the kind comparison in submit like for like.
        if (!originalKind.equalsIgnoreCase(RequirementCodes.getGlobalTypeName((short)1))) {
            originalKind   = detailForm.getItemValue(1);
        }
        originalCoverage   = detailForm.getItemValue(7);
        // custom field state at load time
        customFieldValues  = detailForm.getDynamicLabels();
        customFieldDefs    = detailForm.getDynamicValues();
    }

    /**
     * Implements the operation to be taken when the cancel button is pressed.
     */
    @Override
    public void dispose() {
        CTraceUtils.trace((short)3, true, "[disp req det  ]  ", "cancel pressed");
    }

    /**
     * Callback for when Submit is pressed.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short)3, true, "[disp req det  ]  ", "submit pressed");
        String name         = detailForm.getItemValue(2);
        String elementId    = detailForm.getItemValue(0);
        String category     = detailForm.getItemValue(3);
        String priority     = detailForm.getItemValue(4);
        String severity     = detailForm.getItemValue(5);
        String kind         = detailForm.getItemValue(6);
        String coverage     = detailForm.getItemValue(7);
        // type code: 10 for the global type, else the code of the selected type
        short type          = -1;
        // Example: if item 6 holds the global type name in any letter case, type is 10 and kind
        // stays that name; otherwise kind becomes item 1 and type its code.
        if (kind.equalsIgnoreCase(RequirementCodes.getGlobalTypeName((short)1))) {
            type = 10;
        } else {
            kind = detailForm.getItemValue(1);
            type = RequirementCodes.getTypeCode(kind);
        }
        Vector dynamicLabels = detailForm.getDynamicLabels();
        Vector dynamicValues = detailForm.getDynamicValues();
        int nextRev = -1;

        // Stored coverage comes from the lifecycle query when that setting is on, else from the
        // plain query; it bounds what the form may hold below.
        String retrieve_done_coverage = "0";
        if (AppContext.settings.isSpecificationInLifecycleEnabled())
            retrieve_done_coverage = ServiceRegistry.getUserDao().getLifecycleCoverage(elementId);
        else
            retrieve_done_coverage = ServiceRegistry.getUserDao().getCoverage(elementId);

        // A stored "0" forces the form value to "0": entering 50 is reported and saved as 0.
        if (retrieve_done_coverage.equals("0") && !coverage.equals("0")) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
                                AppContext.translator.getTerm("warning.content.Coverage_can_only_be_null"),
                                AppContext.translator.getTerm("warning.resolution.Coverage_set_to_0"), 0);
            coverage = "0";
        }
        // A stored non-zero value with a form value of "0" forces "100"; the stored value is shown
        // in the warning text.
        if (!retrieve_done_coverage.equals("0") && coverage.equals("0")) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
                                AppContext.translator.getTerm("warning.content.Coverage_cannot_be_null",retrieve_done_coverage),
                                AppContext.translator.getTerm("warning.resolution.Coverage_set_to_100"), 2);
            coverage = "100";
        }
            
        // The parent of this panel's model node is the container whose id scopes the duplicate
        // name check.
        SearchTreeNode containerNode = (SearchTreeNode) getNodePanel().getModel().getParent();
        TreeNodeData container = (TreeNodeData) containerNode.getUserObject();

        boolean changes = false;

        // 1. update the requirement's name
        if (!name.equals(originalName)) {
            // Counts rows with the new name in the same folder, also passing this element's id;
            // any match stops the whole submit before anything is saved.
            if (ServiceRegistry.getUserDao().countRows("table_req_int", "requirement_name", name, "folder_id", container.getId()+"", "requirement_id", elementId) > 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                // Returning here also skips the revision, the history and the requirement tree
                // reload at the end.
                return;
            } else if (ServiceRegistry.getRoleDao().updateRequirementName(elementId, name) < 0) {
                // A failed rename (negative result) is reported but does not stop the revision
                // step below.
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            } else {
                changes = true;
            }   
        }

        // 2. store a new revision if any other field changed
        if (!originalCategory.equals(category) || !originalPriority.equals(priority) || !originalSeverity.equals(severity) || !originalKind.equals(kind) || !originalCoverage.equals(coverage) || !customFieldDefs.equals(dynamicValues)) {
            // nextRev falls back to 1 when the stored revision is not a number, so the new
            // revision is 2; a stored "3" gives 4.
            nextRev = 1;
            try {
                nextRev = Integer.parseInt(ServiceRegistry.getUserDao().getRequirementRevision(elementId));
            } catch (NumberFormatException err) {}
            // The computed type code, not the kind text, is stored.
            int result = ServiceRegistry.getUserGroupDao().insertRequirementData(elementId, category, type+"", priority, severity, nextRev+1+"", coverage);
            // A result of zero or less is a failure; a positive result is passed on as the key for
            // saving the custom values.
            if (result <= 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            } else {
                changes = true;
                // save the custom field values for the new revision
                if (AppUtilities.saveCustomValues(detailForm, result+"") < 0) {
                    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                }
                AppContext.mainFrame.reloadRequirementTree();
            }
        }

        // 3. log the changes into the history
        if (changes) {
            // One timestamp is shared by every history entry of this submit.
            Calendar cal = Calendar.getInstance();
            // Each entry depends only on its field differing from its load-time value, not on
            // which write above succeeded.
            if (!name.equals(originalName))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "15", originalName + " --> " + name);
            if (!category.equals(originalCategory))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "16","");
            // Both priority values must parse as short, else parseShort throws
            // NumberFormatException; the same holds for severity below.
            if (!priority.equals(originalPriority))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "85", 
                        RequirementCodes.getPriorityName(Short.parseShort(originalPriority)) + " --> " +
                        RequirementCodes.getPriorityName(Short.parseShort(priority)));
            if (!severity.equals(originalSeverity))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "83", 
                        RequirementCodes.getStatusName(Short.parseShort(originalSeverity)) + " --> " +
                        RequirementCodes.getStatusName(Short.parseShort(severity)));
            if (!kind.equals(originalKind))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "89", originalKind + " --> " + kind);
            if (!coverage.equals(originalCoverage))
                ServiceRegistry.getUserGroupDao().insertChange("4", "" + elementId,
                        CCalendarUtils.calendarToString(cal), AppContext.currentUserId+"",
                        "28", originalCoverage + " --> " + coverage);
            // Custom field differences are logged from the load-time snapshot, the current values
            // and the labels, under the same first argument used above.
            AppUtilities.logCustomFieldChanges(customFieldDefs, dynamicValues, dynamicLabels, cal, (short) 4, elementId);
        }
        // Runs on every submit that passes the name check, whether or not anything was written.
        AppContext.mainFrame.reloadRequirementTree();
    }

    /**
     * Cleans up the date choosers of the detail form.
     */
    @Override
    public void init() {
        // Only clears the form's date choosers; no field snapshot is reset.
        if (detailForm != null)
            detailForm.cleanupDateChoosers();
    }
}
