/*
 * Shows a test case in a Form and writes the user's edits back through the DAO services. The
 * constructor builds the form and snapshots its values into final fields. submit rereads the form
 * and compares each value with that snapshot to decide which updates to run. Index, name,
 * description and priority are updated in place, while a change of type, status or custom values
 * appends a new case content version. If either update succeeds, each changed field is logged and
 * the test tree is reloaded with the edited case reselected.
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
 * This class implements the panel displaying and editing the details of a test case. It is based on
 * the generic class Form.
 */
public class CaseDetailPanel extends NodeSubPanel implements AppConstants {

    /**
     * Item positions are fixed, so the constructor, the getters and submit must agree on them: 0
     * is read as the case id, 1 index, 2 name, 3 description, 6 type, 7 status and 8 priority.
     */
    private final Form caseDataPanel;

    /**
     * Baseline values are read once in the constructor and never refreshed, so every submit
     * compares against the values shown when the panel was built.
     */
    private final String indexValue;
    private final String nameValue;
    private final String descriptionValue;
    private final String priorityValue;
    private final String typeValue;
    private final String statusValue;
    private final Vector customFieldValues;
    /**
     * Snapshot of the dynamic values. submit compares it with the current values through
     * Vector.equals, which checks element by element and in order, so a change to any one custom
     * value triggers a new version.
     */
    private final Vector originalCustomFields;

    public CaseDetailPanel(BaseNodePanel parent, String title, Node tableModel) {
        this(parent, title, tableModel, true);
    }

    public CaseDetailPanel(BaseNodePanel parent, String title, Node tableModel, boolean isButtonPanelUsed) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp case det ]  ", "disp panel list constructed");

        // The first argument is true when enabledLicenses holds no CUSTOM_FIELDS entry; the label
        // goes above the form only when isVisibleAd() reports it visible.
        AdLabel info = new AdLabel(AppContext.enabledLicenses.get("CUSTOM_FIELDS") == null, AppContext.translator.getTerm("ads.info.custom_fields", AppContext.adsParameter));

        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
        caseDataPanel = new Form(parent, title, tableModel);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        if(info.isVisibleAd()) {
            panel.add(info.asLabel(), BorderLayout.NORTH);
        }
        panel.add(caseDataPanel.getMainPanel(), BorderLayout.CENTER);
        // The ControlBar is always built, but it is only added when right 631 is held and the
        // caller asked for it.
        if(AppContext.hasRight(631) && isButtonPanelUsed) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }

        // The snapshot is taken after the Form is built; item 0, the case id, is not captured
        // because submit reads it fresh.
        indexValue = caseDataPanel.getItemValue(1);
        nameValue = caseDataPanel.getItemValue(2);
        descriptionValue = caseDataPanel.getItemValue(3);
        priorityValue = caseDataPanel.getItemValue(8);
        typeValue = caseDataPanel.getItemValue(6);
        statusValue = caseDataPanel.getItemValue(7);
        customFieldValues = caseDataPanel.getDynamicLabels();
        originalCustomFields = caseDataPanel.getDynamicValues();
    }

    /**
     * Reads the form's current value, not the baseline, so it reflects unsaved edits.
     */
    public String getTypeValue() {
        return caseDataPanel.getItemValue(6);
    }

    public String getStatusValue() {
        return caseDataPanel.getItemValue(7);
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp case det ]  ", "cancel pressed");
    }

    /**
     * Runs in order and stops at the first validation error: numeric check, test id lookup, index
     * uniqueness, field update, version append, then logging and tree refresh. A database failure
     * after validation shows an error, but the later steps still run.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp case det ]  ", "submit pressed");

        String caseId = caseDataPanel.getItemValue(0);
        String index = caseDataPanel.getItemValue(1);
        String name = caseDataPanel.getItemValue(2);
        String description = caseDataPanel.getItemValue(3);
        String priority = caseDataPanel.getItemValue(8);
        String type = caseDataPanel.getItemValue(6);
        String status = caseDataPanel.getItemValue(7);
        Vector customLabels = caseDataPanel.getDynamicLabels();
        Vector customValues = caseDataPanel.getDynamicValues();

        // The case id and the index must parse as an int before any database call. Later steps
        // parse the case id again when building tree keys.
        try {
            Integer.parseInt(caseId);
            Integer.parseInt(index);
        } catch(NumberFormatException nfe) {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content._Testcase_index_not_a_number", index + ""),
                    AppContext.translator.getTerm("error.resolution.Enter_a_number"),
                    0);
            return;
        }

        // An empty test id is treated as a lookup failure, and submit aborts before anything is
        // written.
        String testId = ServiceRegistry.getUserDao().findTestId(caseId);

        if(testId.length() == 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }

        boolean changes = false;

        // first check if the index is already in use in the current test
        if(!indexValue.equals(index)) {
            // Only runs when the index changed; a positive count for this index within the case's
            // test aborts the whole submit, so nothing is saved.
            if(ServiceRegistry.getUserDao().countRows("table_case", "testcase_index", index,
                                                     "test_id", testId,
                                                     "case_id", caseId) > 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Invalid_name"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_index_not_already_in_use"),
                        0);
                return;
            }
        }

        // apply changes to the case fields
        if(indexValue.equals(index)
                && nameValue.equals(name)
                && descriptionValue.equals(description)
                && priorityValue.equals(priority)) {
            /* nothing done */
        } else {
            // A negative result means failure, and changes then stays false unless the version
            // step succeeds.
            if(ServiceRegistry.getRoleDao().updateTestcaseName(caseId, index, name, description, priority) < 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else
                changes = true;
        }

        // append a new version of the case
        if(!(typeValue.equals(type) && statusValue.equals(status) && originalCustomFields.equals(customValues))) {
            String editorId = ((EditorTabsPanel) parent).getEditor().getTitle();
            String reference = ServiceRegistry.getUserDao().getProcedureType(caseId);
            // Default used when the stored version does not parse as an int, so the new version
            // becomes "2"; a stored "3" gives "4".
            int versionNumber = 1;
            try {
                versionNumber = Integer.parseInt(ServiceRegistry.getUserDao().getCaseVersion(caseId));
            } catch(NumberFormatException nfe) { }
            int version;
            // The returned value is the new content id, used to reattach the case and to key the
            // custom values; a negative value skips both follow-ups.
            if((version = ServiceRegistry.getUserGroupDao().insertTestCaseContent(editorId, type, status, reference, (versionNumber + 1) + "")) < 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            } else {
                // A failed reattachment leaves changes unset by this step, and the custom values
                // are not saved.
                if(ServiceRegistry.getUserGroupDao().reaffectTestCaseContent(caseId, version + "") < 0) {
                    CUtils.showErrorMessage(panel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                } else {
                    changes = true;

                    // Custom values are saved only after the case is reattached; a failure here is
                    // reported, but changes is already true, so the edits are still logged.
                    if(AppUtilities.saveCustomValues(caseDataPanel, version + "") < 0) {
                        CUtils.showErrorMessage(panel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
                    }
                }
            }
        }

        // Each entry shares one timestamp and records old --> new; for example, an index changed
        // from "2" to "5" gives "2 --> 5".
        if(changes) {
            Calendar calendar = Calendar.getInstance();
            if(!index.equals(indexValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "17",
                        indexValue + " --> " + index);
            }
            if(!name.equals(nameValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "15",
                        nameValue + " --> " + name);
            }
            if(!description.equals(descriptionValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "18",
                        descriptionValue + " --> " + description);
            }
            if(!priority.equals(priorityValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "19",
                        priorityValue + " --> " + priority);
            }
            // Unlike the other entries, a type change is recorded with an empty detail string.
            if(!type.equals(typeValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "16",
                        "");
            }
            if(!status.equals(statusValue)) {
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + caseId,
                        CCalendarUtils.calendarToString(calendar),
                        AppContext.currentUserId + "", "48",
                        statusValue + " --> " + status);
            }
            // Custom field differences are logged separately, comparing the construction snapshot
            // with the current values.
            AppUtilities.logCustomFieldChanges(originalCustomFields, customValues, customLabels, calendar, (short) 7, caseId);

            // The reload comes before the node lookups below, which read the test node table and
            // the refreshed subtree.
            AppContext.mainFrame.reloadTestTree();

            // The parent test node is keyed by kind 6 and the test id; if it is absent, an error
            // is shown and the case is not reselected, although the data is already saved.
            String key = TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(testId));
            SearchTreeNode node = (SearchTreeNode) AppContext.getTestNodes().get(key);

            if(node == null) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                return;
            }

            TestTreeBuilder tab = ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree());
            tab.refreshSubtree(node);

            // After the subtree refresh, the case node is found by kind 7 in the builder's
            // sub-node table.
            key = TreeNodeData.uniqueIdOf((short) 7, Integer.parseInt(caseId));
            node = (SearchTreeNode) tab.getSubNodeTable().get(key);

            if(node == null) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                return;
            }

            tab.getTestCasePanel().getTree().selectNodeOrRoot(node, false);

            // A second full reload, after selection, only when the description or priority
            // changed.
            if(!descriptionValue.equals(description) || !priorityValue.equals(priority)) {
                AppContext.mainFrame.reloadTestTree();
            }
        }
    }

    /**
     * Releases the form's date choosers, guarded against a null form.
     */
    @Override
    public void init() {
        if (caseDataPanel != null) {
            caseDataPanel.cleanupDateChoosers();
        }
    }
}
