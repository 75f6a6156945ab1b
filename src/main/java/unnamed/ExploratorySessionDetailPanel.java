package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Detail panel of an exploration item, with submit and cancel handling.
 */
public class ExploratorySessionDetailPanel extends NodeSubPanel implements AppConstants {
    /**
     * Load-time snapshot of the form; submit compares the current form against these fields to
     * decide what to store and what to log.
     */
    private final Form detailForm;
    private String       originalName        = "";
    private String       originalType        = "";
    private String       originalStage       = "";
    private String       originalDescription = "";
    private String       originalDay         = "";
    private String       originalMonth       = "";
    private String       originalYear        = "";
    private String       originalHour        = "";
    /**
     * Kept in seconds as a string, so submit must convert its own runtime the same way before
     * comparing.
     */
    private String       cumulRuntime        = "0";

    /**
     * Sets up the detail panel with its own buttons.
     * @param parent  the parent component
     * @param elementId  the id of the element for which we need details
     * @param dataNode  the XML node holding the element's data
     */
    public ExploratorySessionDetailPanel(BaseNodePanel parent, String elementId, Node dataNode) {
        this(parent, elementId, dataNode, true);
    }

    /**
     * Sets up the detail panel.
     * @param parent  the parent component
     * @param elementId  the id of the element for which we need details
     * @param dataNode  the XML node holding the element's data
     * @param buttonsAtBottom  set to false if and only if panel should do without its own buttons
     */
    public ExploratorySessionDetailPanel(BaseNodePanel parent, String elementId, Node dataNode, boolean buttonsAtBottom) {
        super(parent);
        CTraceUtils.trace((short)3, true, "[disp expl det ]  ", "disp panel list constructed");
        // The bar is built even when it is not added below; it is passed this panel, whose submit
        // and dispose it drives.
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
        detailForm = new Form(parent, elementId, dataNode);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(detailForm.getMainPanel(), BorderLayout.CENTER);
        // Buttons appear only if both the feature is enabled and the caller asked for them;
        // otherwise the panel has none of its own.
        if (AppContext.hasRight(604) && buttonsAtBottom) {
            // command buttons only when the feature is enabled
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
        // Snapshot taken right after the form is filled; item 14 holds the date split into day,
        // month, year and hour parts 0 to 3.
        originalName        = detailForm.getItemValue(1);
        originalType        = detailForm.getItemValue(3);
        originalStage       = detailForm.getItemValue(4);
        originalDescription = detailForm.getItemValue(5);
        originalDay         = detailForm.getItemValueAt(14, 0);
        originalMonth       = detailForm.getItemValueAt(14, 1);
        originalYear        = detailForm.getItemValueAt(14, 2);
        originalHour        = detailForm.getItemValueAt(14, 3);
        // Item 16 holds a duration; it is stored as whole seconds so it can be compared as a
        // string with the value computed in submit.
        cumulRuntime        = "" + CCalendarUtils.durationStringToSecondTime(detailForm.getItemValue(16));
    }

    /**
     * Returns the current description value of the form.
     * @return    value of description
     */
    public String getDescription() {
        // Reads the live form, so unsaved edits are included.
        return detailForm.getItemValue(5);
    }

    /**
     * Implements the operation to be taken when the cancel button is pressed.
     */
    @Override
    public void dispose() {
        // Nothing is written before submit, so cancelling has nothing to undo.
        CTraceUtils.trace((short)3, true, "[disp expl det ]  ", "cancel pressed");
    }

    /**
     * Callback for when Submit is pressed.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short)3, true, "[disp expl det ]  ", "submit pressed");
        String elementId    = detailForm.getItemValue(0);
        String name         = detailForm.getItemValue(1);
        String type         = detailForm.getItemValue(3);
        String stage        = detailForm.getItemValue(4);
        String description  = detailForm.getItemValue(5);
        String day          = detailForm.getItemValueAt(14, 0);
        String month        = detailForm.getItemValueAt(14, 1);
        String year         = detailForm.getItemValueAt(14, 2);
        String hour         = detailForm.getItemValueAt(14, 3);
        // Seconds as a string, the same form as cumulRuntime, so an unchanged duration compares
        // equal.
        String runtime      = "" + CCalendarUtils.durationStringToSecondTime(detailForm.getItemValue(16)+" ");
        System.err.println("- - - - cumulRuntime = "+runtime);
        // The parent folder's id scopes the duplicate-name check to this folder.
        SearchTreeNode containerNode = (SearchTreeNode) getNodePanel().getModel().getParent();
        TreeNodeData container = (TreeNodeData) containerNode.getUserObject();
        boolean changes = false;

        // 1. rename the item if needed
        if (!name.equals(originalName)) {
            // A name already used in the same folder stops the whole submit.
            if (ServiceRegistry.getUserDao().countRows("table_expl", "expl_name", name, "folder_id", container.getId()+"", "expl_id", elementId) > 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                // Returning here means no revision and no history entry are written, even for
                // other changed fields.
                return;
            } else if (ServiceRegistry.getRoleDao().updateExploratorySessionName(elementId, name) < 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            } else {
                changes = true;
            }   
        }

        // 2. store a new revision if any other field changed
        int nextRev = -1;

        // Any change besides the name adds a new revision row; a rename alone does not.
        if (!originalType.equals(type) || !originalStage.equals(stage) || !originalDescription.equals(description) || !originalDay.equals(day) || !originalMonth.equals(month) || !originalYear.equals(year) || !originalHour.equals(hour) || !cumulRuntime.equals(runtime)) {
            // Used when the stored revision does not parse as a number, so the new row then gets
            // revision 2. A stored "3" gives revision 4.
            nextRev = 1;
            try { nextRev = Integer.parseInt(ServiceRegistry.getUserDao().getSessionIndex(elementId)); } catch(NumberFormatException err) {}
            // A result of zero or less counts as a failed insert.
            if (ServiceRegistry.getUserGroupDao().insertExplContent(elementId, type, stage, description, day, month, year, hour, "" + runtime, (nextRev+1)+"") <= 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            } else 
                changes = true;
        }

        // 3. log the changes into the history
        if (changes) {
            // One timestamp is shared by every entry of this submit.
            Calendar cal = Calendar.getInstance();
            if (!name.equals(originalName)) {
                ServiceRegistry.getUserGroupDao().insertChange("35", "" + elementId,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "15", originalName + " --> " + name);
            }
            if (!type.equals(originalType))
                ServiceRegistry.getUserGroupDao().insertChange("35", "" + elementId,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "85", originalType + " --> " + type);
            if (!stage.equals(originalStage))
                ServiceRegistry.getUserGroupDao().insertChange("35", "" + elementId,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "12","");
            if (!description.equals(originalDescription))
                ServiceRegistry.getUserGroupDao().insertChange("35", "" + elementId,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "13","");
            // A change in any date part gives a single entry with all four parts before and after,
            // as "d/m/y/h --> d/m/y/h".
            if (!day.equals(originalDay) || !month.equals(originalMonth) || !year.equals(originalYear) || !hour.equals(originalHour))
                ServiceRegistry.getUserGroupDao().insertChange("35",  "" + elementId,
                        CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId,
                        "23", originalDay + "/" + originalMonth + "/" + originalYear + "/" + originalHour + " --> " + day + "/" + month + "/" + year + "/" + hour);
            // The details view is refreshed only when something was stored.
            AppContext.mainFrame.reloadCampaignTree();
        }
    }

    /**
     * Cleans up the date choosers of the detail form.
     */
    @Override
    public void init() {
        // detailForm is null if this runs before the constructor has assigned it.
        if (detailForm != null)
            detailForm.cleanupDateChoosers();
    }
}
