/*
 * Builds a create-SUT dialog with a details tab and a requirements tab, then persists the result
 * on submit. The details form holds the name, the version and the custom fields. The requirements
 * tab works on a requirement tree cloned from the application's requirement root. onSubmit runs a
 * chain of steps, each only if the previous one succeeded: validate the name, insert the SUT,
 * insert its version data, link the selected requirements, and save the custom values. It then
 * logs the change, reloads the main trees, selects the new SUT and closes the dialog. Cancel and a
 * successful submit both clear the form and button panels through onOpen before the dialog is
 * disposed.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Popup that creates a SUT together with its first version, its custom fields and
 * its requirements.
 */
public class CreateSutPanel extends BaseNodePanel implements AppConstants {
    private final Form form;
    private final ContainerPanel requirements;
    private final ControlBar buttons;
    /**
     * Data of the node this dialog was opened on; its id is sent to insertSut as the parent of the
     * new SUT.
     */
    private final SutNodeData userObject;

    /**
     * Class constructor.
     *
     * @param panel2 the panel from which the current request is originated
     */
    public CreateSutPanel(ItemPanel panel2) {
        super(panel2.getModel());

        long controlMask = 0L + 1L + 2L;
        buttons = new ControlBar(controlMask, this);
        // treeNode is set by the superclass from panel2's model; the cast requires its user object
        // to be a SutNodeData.
        userObject = (SutNodeData) treeNode.getUserObject();

        // Details form
        String formXML =
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<form>" +
                "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" +
                "<formItem type=\"string\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Version") + "\" value=\"1.0\" readOnly=\"false\" mandatory=\"true\" maxLength=\"64\"/>" +
                ServiceRegistry.getUserDao().getCustomFieldsFormXml((short) 11, true) +
                "</form>";
        // The name is item id 0 and the version is item id 1, and onSubmit reads them by those
        // ids. The version starts as "1.0"; both fields are mandatory.
        Node node = CXmlDocumentFactory.createXMLDoc(formXML).getFirstChild();
        AppUtilities.sortFormItems(node);
        form = new Form(this, null, node);


        // Requirements container.
        SearchTreeNode RM = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        BaseTreePanel.registerAll(RM, hashtable, hashtable1);
        requirements = new ContainerPanel(this, RM, hashtable, hashtable1);

        // Tabbed panel
        JTabbedPane tabbedPanel = new JTabbedPane();
        tabbedPanel.setBorder(AppContext.tabBorder);
        tabbedPanel.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), form.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tabbedPanel.addTab(AppContext.translator.getTerm("element.Requirements"), null, requirements.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_requirements"));

        // corePanel is the superclass field used as the parent of every error dialog shown by
        // onSubmit.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(tabbedPanel, BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Disposes all the internal components of this panel.
     */
    @Override
    public void onOpen() {
        // Empties the form and button panels; both onDeactivate and the end of a successful
        // onSubmit call it just before disposing the dialog.
        CTraceUtils.trace((short) 3, true, "[panel crt sut ]  ", "disposing all internal components of CPanel_CreateSut...");

        // Remove the form and the button components.
        form.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    /**
     * Called when cancel is pressed: disposes the components and closes the popup.
     */
    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt sut ]  ", "cancel pressed");
        // Clears the panels first, then closes the dialog.
        onOpen();
        ActionHandler.disposeCreateSutDialog();
    }

    /**
     * Called when submit is pressed: creates the SUT, its version and its links to the
     * selected requirements.
     */
    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt sut ]  ", "submit pressed");

        String SUTName = form.getItemValue(0);
        String version = form.getItemValue(1);

        // Only the name is checked for emptiness. The duplicate test counts SUTs with the same
        // name and version pair, so name "A" with version "2.0" passes even if "A" with "1.0"
        // already exists.
        if (SUTName.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.ERROR_MESSAGE);
        } else if (ServiceRegistry.getUserDao().countSuts(SUTName, version) > 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.ERROR_MESSAGE);
        } else {
            // The ids go to the DAO as strings; the returned new SUT id is treated as a failure
            // when it is zero or negative.
            int currentSUTid = ServiceRegistry.getUserGroupDao().insertSut("" + userObject.getId(), SUTName);

            if (currentSUTid <= 0) {
                showSqlError();
            } else {
                // Version data is inserted under the new SUT id, and its returned id is later the
                // key for the custom values.
                int SUTVersionId = ServiceRegistry.getUserGroupDao().insertSutData("" + currentSUTid, version, "1", "0");

                if (SUTVersionId <= 0) {
                    showSqlError();
                } else {
                    // Reads the ids selected in the cloned requirement tree; the cast requires
                    // that tree to be a RequirementTreePanel.
                    Vector requirementIds = ((RequirementTreePanel) this.requirements.getTree()).getSelectedIds((short) 4);

                    int rowsInserted = ServiceRegistry.getUserGroupDao().addSutRequirements(requirementIds, "" + currentSUTid);

                    // Every selected id must yield one row: with 3 ids and 2 rows the SQL error is
                    // shown and the dialog stays open. With no selection, 0 equals 0 and the chain
                    // continues.
                    if (rowsInserted != requirementIds.size()) {
                        showSqlError();
                    } else if (AppUtilities.saveCustomValues(form, "" + SUTVersionId) <= 0) {
                        showSqlError();
                    } else {
                        // Insert the sut creation into the activity log table.
                        Calendar currentTime = Calendar.getInstance();

                        ServiceRegistry.getUserGroupDao().insertChange(
                            "11",
                            "" + currentSUTid,
                            CCalendarUtils.calendarToString(currentTime),
                            "" + AppContext.currentUserId,
                            "1",
                            ""
                        );

                        // The last argument is true only when at least one requirement link was
                        // inserted.
                        ItemStatusToggle.toggleItemStatus(this, corePanel, currentSUTid, rowsInserted > 0);

                        // Rebuild the trees and select the new sut.
                        AppContext.mainFrame.reloadRequirementTree(false);
                        // All trees are reloaded before the selection, so the new SUT is present
                        // when selectKey looks up its key.
                        AppContext.mainFrame.reloadTestTree(false);
                        AppContext.mainFrame.reloadCampaignTree(false);
                        AppContext.mainFrame.reloadSutTree(false);
                        AppContext.mainFrame.reloadDashboardTree();

                        ((SutTreePanel) AppContext.mainFrame.getSutTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 11, currentSUTid));

                        onOpen();
                        ActionHandler.disposeCreateSutDialog();
                    }
                }
            }
        }
    }

    /**
     * Shared by every failed database step in onSubmit; it only reports the failure and leaves the
     * dialog open.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public Form getForm() {
        return form;
    }
}
