/*
 * Shows a specification's attributes in an editable form and saves edits on submit. The
 * constructor builds the panel around a Form read from the tree node and keeps a snapshot of the
 * form's field values and custom-field values. submit reads the form again and compares it with
 * that snapshot. It renames the specification if the name changed, inserts a new revision if any
 * other attribute or custom value changed, and then writes one change entry for each saved
 * difference. The snapshot is taken only in the constructor, so every submit compares against the
 * values that were loaded when the panel was built.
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

public class DetailsPanel extends NodeSubPanel implements AppConstants {

    /**
     * The Form both shows the fields and is read back by index: 0 id, 1 formal, 2 name, 3
     * description, 4 status, 5 priority, 6 coverage. It also supplies the dynamic custom-field
     * labels and values.
     */
    private final Form attributeReader;
    private String originalName = "";
    private String originalFormal = "";
    private String originalDescription = "";
    private String originalPriority = "";
    private String originalStatus = "";
    private String originalCoverage = "";
    /**
     * These are the custom-field labels and values as loaded. submit compares originalValues with
     * the current values using Vector.equals, which checks the elements one by one in order.
     */
    private final Vector originalItems;
    private final Vector originalValues;

    public DetailsPanel(BaseNodePanel p, String title, Node node) {
        this(p, title, node, true);
    }

    public DetailsPanel(BaseNodePanel p, String title, Node node, boolean viewButtons) {
        super(p);


        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "disp panel list constructed");


        // The label gets a flag that is true when no CUSTOM_FIELDS license is enabled. It is
        // placed above the form only if it reports itself visible.
        AdLabel cfs = new AdLabel(AppContext.enabledLicenses.get("CUSTOM_FIELDS") == null, AppContext.translator.getTerm("ads.info.custom_fields", AppContext.adsParameter));

        ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);


        attributeReader = new Form(p, title, node);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        if (cfs.isVisibleAd()) {
            panel.add(cfs.asLabel(), BorderLayout.NORTH);
        }
        panel.add(attributeReader.getMainPanel(), BorderLayout.CENTER);


        // The button bar is added only when the user has right 504 and viewButtons is true. The
        // shorter constructor passes true.
        if (AppContext.hasRight(504) && viewButtons) {
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }


        // Taken after the Form is built, so these hold the values loaded from the node.
        originalName = attributeReader.getItemValue(2);
        originalFormal = attributeReader.getItemValue(1);
        originalDescription = attributeReader.getItemValue(3);
        originalStatus = attributeReader.getItemValue(4);
        originalPriority = attributeReader.getItemValue(5);
        originalCoverage = attributeReader.getItemValue(6);

        originalItems = attributeReader.getDynamicLabels();
        originalValues = attributeReader.getDynamicValues();
    }

    @Override
    public void dispose() {

        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp spec det ]  ", "submit pressed");


        String id = attributeReader.getItemValue(0);
        String formal = attributeReader.getItemValue(1);
        String name = attributeReader.getItemValue(2);
        String description = attributeReader.getItemValue(3);
        String status = attributeReader.getItemValue(4);
        String priority = attributeReader.getItemValue(5);
        String coverageValue = attributeReader.getItemValue(6);

        Vector items = attributeReader.getDynamicLabels();
        Vector values = attributeReader.getDynamicValues();



        // Coverage is checked against the value now stored for the specification, not against
        // originalCoverage. Example: stored "40" and entered "0" gives "100" with a warning;
        // stored "0" and entered "60" gives "0" with an error.
        String coverage = ServiceRegistry.getUserDao().getSpecificationCoverage(id);

        if (coverage.equals("0") && !coverageValue.equals("0")) {

            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("warning.title.Incorrect_coverage"), AppContext.translator.getTerm("warning.content.Coverage_can_only_be_null"), AppContext.translator.getTerm("warning.resolution.Coverage_set_to_0"), JOptionPane.ERROR_MESSAGE);

            coverageValue = "0";
        }

        if (!coverage.equals("0") && coverageValue.equals("0")) {

            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("warning.title.Incorrect_coverage"), AppContext.translator.getTerm("warning.content.Coverage_cannot_be_null", coverage), AppContext.translator.getTerm("warning.resolution.Coverage_set_to_100"), JOptionPane.WARNING_MESSAGE);

            coverageValue = "100";
        }

        // The parent node's category id limits the duplicate-name check to the same folder. The
        // cast requires the parent to be a SearchTreeNode holding a TreeNodeData.
        TreeNodeData uoCategory = (TreeNodeData) ((SearchTreeNode) getNodePanel().getModel().getParent()).getUserObject();
        // nameSaved and revisionSaved tie each log entry to a write that succeeded, and modified
        // is true if either one succeeded.
        boolean modified = false;
        boolean nameSaved = false;
        boolean revisionSaved = false;

        // A name that already exists in the same folder ends submit before anything is written, so
        // no revision is saved either. If the rename itself returns a negative value, an error is
        // shown but the revision step still runs.
        if (!name.equals(originalName)) {

            if (ServiceRegistry.getUserDao().countRows("table_spec", "specification_name", name, "folder_id", "" + uoCategory.getId(), "specification_id", id) > 0) {

                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (ServiceRegistry.getRoleDao().updateSpecificationName(id, name) < 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
            } else {
                modified = true;
                nameSaved = true;
            }
        }

        if (!originalFormal.equals(formal) || !originalDescription.equals(description) || !originalStatus.equals(status) || !originalPriority.equals(priority) || !originalCoverage.equals(coverageValue) || !originalValues.equals(values)) {

            // The new revision number is the last stored version plus one, and the base stays 1
            // when the stored version does not parse. Example: "4" gives "5", and an unparseable
            // value gives "2".
            int revision = 1;

            try {
                revision = Integer.parseInt(ServiceRegistry.getUserDao().getLastVersion(id));
            } catch (NumberFormatException nfe) {
            }

            // The arguments are passed in the order formal, description, priority, status.
            int specRevisionId = ServiceRegistry.getUserGroupDao().insertSpecificationData(id, formal, description, priority, status, "" + (revision + 1), coverageValue);

            // The custom-field values are saved against the new revision id. If that save fails,
            // only an error is shown and the revision row stays.
            if (specRevisionId > 0) {
                modified = true;
                revisionSaved = true;
                if (AppUtilities.saveCustomValues(attributeReader, "" + specRevisionId) < 0) {
                    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
                }
                AppContext.mainFrame.reloadSpecificationTree();
            } else {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
            }
        }

        if (modified) {

            Calendar now = Calendar.getInstance();


            if (nameSaved && !name.equals(originalName)) {
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "15", originalName + " --> " + name);
            }

            // Each field entry is written only when the revision was saved, with its own code and
            // an "old --> new" text.
            if (revisionSaved && !formal.equals(originalFormal)) {
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "57", originalFormal + " --> " + formal);
            }

            if (revisionSaved && !description.equals(originalDescription)) {
                // A change to the description is logged without its old or new text.
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "16", "");
            }

            if (revisionSaved && !priority.equals(originalPriority)) {
                // The priority and status must be strings that parse as a short. Otherwise
                // Short.parseShort throws NumberFormatException.
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "85", SpecificationUtils.priorityName(Short.parseShort(originalPriority)) + " --> " + SpecificationUtils.priorityName(Short.parseShort(priority)));
            }

            if (revisionSaved && !status.equals(originalStatus)) {
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "83", SpecificationUtils.statusName(Short.parseShort(originalStatus)) + " --> " + SpecificationUtils.statusName(Short.parseShort(status)));
            }

            if (revisionSaved && !coverageValue.equals(originalCoverage)) {
                ServiceRegistry.getUserGroupDao().insertChange("5", "" + id, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "28", originalCoverage + " --> " + coverageValue);
            }


            // Custom-field changes are logged by comparing the original and current value vectors,
            // using the same timestamp.
            if (revisionSaved) {
                AppUtilities.logCustomFieldChanges(originalValues, values, items, now, (short) 5, id);
            }
        }

        // The tree is reloaded on every submit that passes the duplicate-name check, even when
        // nothing changed.
        AppContext.mainFrame.reloadSpecificationTree();
    }

    @Override
    public void init() {
        if (attributeReader != null) {
            attributeReader.cleanupDateChoosers();
        }
    }
}
