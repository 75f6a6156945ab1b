/*
 * Shows one specification in an editable form and saves the user's changes. The constructor builds
 * a FormPanel from the specification id and XML tree and records the form's starting values.
 * submit reads the form again and compares it with that snapshot. It then renames the
 * specification, inserts a new version and writes history entries for what differs. The snapshot
 * is taken once in the constructor and submit does not update it, so each comparison is against
 * the values shown when the panel was built.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SpecificationDetailPanel extends BasePanel implements AppConstants {

    private final FormPanel specFieldPanel;
    /**
     * Starting values of form items 1 to 6, read once in the constructor. submit compares the
     * current items against them to decide what to save and log.
     */
    private String specName = "";
    private String categoryCode = "";
    private String groupName = "";
    /**
     * Item 4 is held in formatCode and item 5 in levelCode. submit reads the same items as
     * statusCode and priorityCode, so formatCode pairs with statusCode and levelCode with
     * priorityCode.
     */
    private String levelCode = "";
    private String formatCode = "";
    private String coverage = "";
    /**
     * selectedEntries is later compared with a fresh value Vector through equals, which compares
     * the elements one by one in order.
     */
    private final Vector specEntries;
    private final Vector selectedEntries;

    public SpecificationDetailPanel(BasePanel2 parent, String specId, Node xmlTree) {
        this(parent, specId, xmlTree, true);
    }

    /**
     * btnShown only adds a condition: the control bar is also shown only with permission 504, and
     * the ad label only when its isShown() returns true.
     */
    public SpecificationDetailPanel(BasePanel2 parent, String specId, Node xmlTree, boolean btnShown) {

        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "disp panel list constructed");

        // The first argument is true when CUSTOM_FIELDS is absent from the enabled modules.
        AdLabel ads = new AdLabel(AppContext.enabledModules.get("CUSTOM_FIELDS") == null,
                AppContext.dictionary.getTerm("ads.info.custom_fields", AppContext.adsTermArgument));
        ControlBar buttons = new ControlBar(0L + 1L + 2L, this);

        specFieldPanel = new FormPanel(parent, specId, xmlTree);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        if (ads.isShown()) {
            panel.add(ads.getLabel(), BorderLayout.NORTH);
        }
        panel.add(specFieldPanel.getRootPanel(), BorderLayout.CENTER);
        if (AppContext.hasPermission(504) && btnShown) {
            panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
        }

        // The snapshot is read after the form is built. Item 0 is not stored, because submit uses
        // it only as the identifier passed to the services.
        specName = specFieldPanel.getItemValue(2);
        categoryCode = specFieldPanel.getItemValue(1);
        groupName = specFieldPanel.getItemValue(3);
        formatCode = specFieldPanel.getItemValue(4);
        levelCode = specFieldPanel.getItemValue(5);
        coverage = specFieldPanel.getItemValue(6);

        specEntries = specFieldPanel.getItemLabels();
        selectedEntries = specFieldPanel.getItemValues();
    }

    @Override
    public void close() {
        // Only traces; nothing in the form is saved or reverted.
        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {

        // Steps run in a fixed order: coverage is corrected, a rename is tried, a new version is
        // inserted when any other value changed, and history is written only if a write succeeded.
        // A duplicate name stops before any write, while a failed rename or insert shows an error
        // and the remaining steps still run.
        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "submit pressed");

        String nameCode = specFieldPanel.getItemValue(0);
        String categoryCode2 = specFieldPanel.getItemValue(1);
        String name = specFieldPanel.getItemValue(2);
        String groupName2 = specFieldPanel.getItemValue(3);
        String statusCode = specFieldPanel.getItemValue(4);
        String priorityCode = specFieldPanel.getItemValue(5);
        String coverage2 = specFieldPanel.getItemValue(6);
        Vector entries = specFieldPanel.getItemLabels();
        Vector values = specFieldPanel.getItemValues();

        int result;

        // requestType sets the allowed coverage: for type "0" any coverage but "0" becomes "0",
        // and for other types "0" becomes "100". For example, type "1" with coverage "0" is saved
        // as "100", and the corrected value is used in every later comparison.
        String requestType = ServiceLocator.getDatabaseService().getSpecificationType(nameCode);

        if (requestType.equals("0") && !coverage2.equals("0")) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("warning.title.Incorrect_coverage"),
                    AppContext.dictionary.getTerm("warning.content.Coverage_can_only_be_null"),
                    AppContext.dictionary.getTerm("warning.resolution.Coverage_set_to_0"),
                    JOptionPane.ERROR_MESSAGE);
            coverage2 = "0";
        }
        if (!requestType.equals("0") && coverage2.equals("0")) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("warning.title.Incorrect_coverage"),
                    AppContext.dictionary.getTerm("warning.content.Coverage_cannot_be_null", requestType),
                    AppContext.dictionary.getTerm("warning.resolution.Coverage_set_to_100"),
                    JOptionPane.WARNING_MESSAGE);
            coverage2 = "100";
        }

        // get the folder containing the specification
        TestNode obj = (TestNode) (((FilterableTreeNode) getParent2().getTreeNode().getParent()).getUserObject());
        // Becomes 1 after a successful rename or version insert and gates the history entries
        // below.
        int changed = 0;

        // first we check if the specification exist with this name
        if (!name.equals(specName)) {
            // Counts other specifications with the same name in the parent folder. The row whose
            // specification_id is nameCode is left out, so the specification does not clash with
            // itself.
            if (ServiceLocator.getDatabaseService().countDuplicates(
                    "table_spec", "specification_name", name,
                    "folder_id", "" + obj.getId(), "specification_id", nameCode) > 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Invalid_name"),
                        AppContext.dictionary.getTerm("error.content.Item_already_exists"),
                        AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            result = ServiceLocator.getReportService().renameSpecification(nameCode, name);
            if (result < 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Sql_error"),
                        AppContext.dictionary.getTerm("error.content.Sql_error"),
                        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                changed = 1;
            }
        }
        // second we create a new version of the specification if need be
        if (!categoryCode.equals(categoryCode2) || !groupName.equals(groupName2)
                || !formatCode.equals(statusCode) || !levelCode.equals(priorityCode)
                || !coverage.equals(coverage2) || !selectedEntries.equals(values)) {

            // Stays 1 when the value from getLastVersion does not parse, so the new version is
            // then "2"; with a last version of "3" it is "4".
            int lastAltVersion = 1;

            try {
                lastAltVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getLastVersion(nameCode));
            } catch (NumberFormatException ex) {
            }

            result = ServiceLocator.getUserService().insertSpecificationVersion(
                    nameCode, categoryCode2, groupName2, priorityCode, statusCode,
                    "" + (lastAltVersion + 1), coverage2);

            // Only a positive result counts as success. That result is then passed as a string to
            // saveCustomFieldValues, so the custom fields are saved against it.
            if (result <= 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Sql_error"),
                        AppContext.dictionary.getTerm("error.content.Sql_error"),
                        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                changed = 1;

                if (Utilities.saveCustomFieldValues(specFieldPanel, "" + result) < 0) {
                    CUtils.showErrorMessage(panel,
                            AppContext.dictionary.getTerm("error.title.Sql_error"),
                            AppContext.dictionary.getTerm("error.content.Sql_error"),
                            AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
                }

                AppContext.mainView.refresh();
            }
        }
        if (changed != 0) {
            // One Calendar serves every entry, so all history rows from one submit share the same
            // timestamp.
            Calendar cal = Calendar.getInstance();

            if (!name.equals(specName)) {
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal),
                        "" + AppContext.currentUserId,
                        "15", specName + " --> " + name);
            }
            if (!categoryCode2.equals(categoryCode)) {
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal),
                        "" + AppContext.currentUserId, "57", categoryCode + " --> " + categoryCode2);
            }
            if (!groupName2.equals(groupName)) {
                // The group change is logged with an empty detail text, unlike the other fields.
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "16", "");
            }
            // levelCode and priorityCode must parse as short: Short.parseShort throws
            // NumberFormatException otherwise, and submit does not catch it. The same holds for
            // formatCode and statusCode below.
            if (!priorityCode.equals(levelCode)) {
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "85", SpecificationUtils.getPriorityName(Short.parseShort(levelCode)) + " --> " + SpecificationUtils.getPriorityName(Short.parseShort(priorityCode)));
            }
            if (!statusCode.equals(formatCode)) {
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "83", SpecificationUtils.getStatusName(Short.parseShort(formatCode)) + " --> " + SpecificationUtils.getStatusName(Short.parseShort(statusCode)));
            }
            if (!coverage2.equals(coverage)) {
                ServiceLocator.getUserService().insertHistoryEntry("5", "" + nameCode,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "28", coverage + " --> " + coverage2);
            }

            // custom_field value modification log
            Utilities.logCustomFieldChanges(selectedEntries, values, entries, cal, (short) 5, nameCode);
        }
        // Runs on every path that reaches the end, including when nothing changed.
        AppContext.mainView.refresh();
    }

    @Override
    public void init() {
        // Only releases the form's date choosers; no other state is touched.
        if (specFieldPanel != null) {
            specFieldPanel.cleanupDateChoosers();
        }
    }
}
