/*
 * Shows a form for creating a specification inside the folder held by the parent panel's model.
 * The constructor builds the form from XML with fixed items plus the custom fields that the DAO
 * supplies, sorts the items, and places the form above a button bar. onSubmit checks that the name
 * is non-empty and unique within that folder. It then writes the specification row, its details
 * row and its custom values in that order, because each write is keyed by the id the one before it
 * returned. Any failed write shows an SQL error dialog and stops. On success it reloads the
 * specification tree, records a change entry, selects the new node and tears the panel down as
 * cancel does.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateSpecificationModel
        extends BaseNodePanel
        implements AppConstants, DefaultSizes {

    private final Form form;

    private final ControlBar buttonBar;

    /**
     * The target folder's data, taken from the base panel's tree node.
     */
    private final SpecificationNodeData parentContext;

    public CreateSpecificationModel(ItemPanel parent) {
        // The base constructor must set the inherited treeNode from the parent's model, because
        // the next line reads it.
        super(parent.getModel());
        // Its id scopes both the duplicate name check and the insert in onSubmit.
        parentContext = (SpecificationNodeData) treeNode.getUserObject();
        buttonBar = new ControlBar(
                0L + 1L + 2L,
                this);
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<form>");
        // Item ids here are the numbers passed to getItemValue in onSubmit, so an id change must
        // be made in both places. Ids 4 and 5 are listed out of order.
        buffer.append("<formItem type=\"boolean\"               id=\"0\" name=\"" + AppContext.translator.getTerm("label.Formal"     )   + "\" value=\"\" readOnly=\"false\"/>");
        buffer.append("<formItem type=\"string\"                id=\"1\" name=\"" + AppContext.translator.getTerm("label.Name"       )   + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        buffer.append("<formItem type=\"html\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Description")   + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
        // The status slider starts at 10, and its transitions are encoded for that same status, so
        // the allowed moves start from the initial value.
        buffer.append("<formItem type=\"slider_status_generic\" id=\"5\" name=\"" + AppContext.translator.getTerm("label.Status"     ) + "\" value=\""  + 10     + "\" parameters=\"" + SpecificationUtils.statusTransitionsEncoded((short) 10) + "\" readOnly=\"false\"/>");
        buffer.append("<formItem type=\"slider_string\"         id=\"4\" name=\"" + AppContext.translator.getTerm("label.Priority"   ) + "\" value=\""  + 20
                + "\" direction=\"1\" parameters=\"" + SpecificationUtils.priorityEncoded() + "\" readOnly=\"false\"/>");
        // Custom field items are appended inside the form element; saveCustomValues later reads
        // their values back from the built form.
        buffer.append(ServiceRegistry.getUserDao().getCustomFieldsFormXml((short)5, true));
        buffer.append("</form>");

        Node itemReader = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
        // Items are reordered on the DOM node before Form reads it, so the display order can
        // differ from the order they are appended in.
        AppUtilities.sortFormItems(itemReader);
        form = new Form(
                this,
                null,
                itemReader);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt spec]  ",
                "disposing all internal components of CPanel_CreateSpecification...");
        form.getMainPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt spec]  ",
                "cancel pressed");
        onOpen();
        ActionHandler.disposeCreateSpecificationDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt spec]  ",
                "submit pressed");

        // Item 1 is the name, the only field checked before any write.
        String name = form.getItemValue(1);
        if (name.length() == 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }

        // Scoped by folder_id, so the same name is accepted in a different folder.
        if (ServiceRegistry.getUserDao().countRows("table_spec", "specification_name", name, "folder_id", "" + parentContext.getId()) > 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
            return;
        }

        String formal = form.getItemValue(0);
        String description = form.getItemValue(2);
        String priorityId = form.getItemValue(4);
        String statusId = form.getItemValue(5);
        // Every new specification starts at version "1" with profile "0".
        String version = "1";
        String profileId = "0";

        // Only the folder id and name go into this first row; its returned id keys the details
        // insert below.
        int specificationId = ServiceRegistry.getUserGroupDao().insertSpecification("" + parentContext.getId(), name);
        if (specificationId <= 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }
        
        // Receives the form's values as strings, and a result of zero or below counts as failure.
        int specificationDetailsId = ServiceRegistry.getUserGroupDao().insertSpecificationData(
                "" + specificationId,
                formal,
                description,
                priorityId,
                statusId,
                version,
                profileId);

        if (specificationDetailsId <= 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }
        else {
            // Custom values are keyed by the details row id, not the specification id.
            int correct = AppUtilities.saveCustomValues(form, ""+specificationDetailsId);
            if (correct <= 0) {
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                return;
            }
        }

        AppContext.mainFrame.reloadSpecificationTree();
        AppContext.mainFrame.reloadSpecificationTree();

        // The change entry is stamped with the current time formatted by calendarToString and
        // attributed to the current user.
        Calendar time = Calendar.getInstance();
        ServiceRegistry.getUserGroupDao().insertChange(
                "5",
                "" + specificationId,
                CCalendarUtils.calendarToString(time),
                "" + AppContext.currentUserId,
                "1",
                "");

        ((SpecTreePanel) AppContext.mainFrame.getSpecificationTree().getTree()).
                selectKey(
                TreeNodeData.uniqueIdOf(
                (short) 5,
                specificationId));
        
        // Teardown matches cancel, run only after every write has succeeded.
        onOpen();
        ActionHandler.disposeCreateSpecificationDialog();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

    public Form getForm() {
        return form;
    }

}
