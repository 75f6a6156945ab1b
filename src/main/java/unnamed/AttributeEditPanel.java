/*
 * Edits one existing attribute, taken from the session table's current selection. The constructor
 * reads the attribute's name, dynamic flag and normal values from XML returned by the user DAO. It
 * then builds a four-item form from generated XML and places the form above a control bar.
 * onSubmit reads the items back by id and validates them. It then either updates the attribute in
 * place or, when the type choice changed, inserts it into the new type's table and deletes it from
 * the old one. On success it refreshes the provider's node panel, clears its own components
 * through onOpen and asks ActionHandler to dispose the editor; onDeactivate clears and disposes
 * without saving.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Id, type, name, dynamic flag and normal values are captured once in the constructor and never
 * change; onSubmit compares the form's type with attributeType to choose between updating in place
 * and moving the row to another table.
 */
public class AttributeEditPanel extends BaseNodePanel implements AppConstants {

    private final Form attributeForm;
    private final ControlBar buttons;

    private final PanelProvider panelProvider;  // supplies the panel to refresh after a successful save
    private final int attributeId;
    /**
     * Type code as loaded: in onSubmit, 1 selects the string tables, 2 the integer tables and 3
     * the boolean tables; any other value matches no case there.
     */
    private final short attributeType;
    private final String attributeName;
    private final boolean dynamic;
    private final String normalValues;

    public AttributeEditPanel(PanelProvider provider) {

        super(provider.getNodePanel().getModel());

        this.panelProvider = provider;
        buttons = new ControlBar(0L + 1L + 2L, this);

        // The id and type come from the session table's current selection, so a row must be
        // selected before this panel is built.
        attributeId = provider.getSessionRepository().getTable().getSelectedId();
        attributeType = provider.getSessionRepository().getTable().getSelectedType();
        // The localized type name is used twice: as the initial value of the type choice, and to
        // decide whether the normal-values item starts read-only.
        String typeName = AppUtilities.localizeTypeName(AppContext.translator, attributeType);
        
        // The attribute XML is fetched by id and type, and the three values are read from the
        // attributes of the list/object element.
        Document dummyDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeXml(attributeId+"", attributeType));
        dummyDoc.getFirstChild();
        attributeName = CXmlDocumentFactory.getNodeStringValueFromXPath(dummyDoc, "list/object/@name");
        dynamic = CXmlDocumentFactory.getNodeBooleanValueFromXPath(dummyDoc, "list/object/@dynamic");
        normalValues = CXmlDocumentFactory.getNodeStringValueFromXPath(dummyDoc, "list/object/@normalValues");

        // build form XML
        StringBuilder sb = new StringBuilder();
        // Item ids 0 to 3 are the indexes that onSubmit reads with getItemValue, so changing an id
        // here means changing it there too. Each choice's enable and disable lists name item ids;
        // choosing boolean disables item 3, the normal values.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
            + "<form>"
            + "<formItem type=\"string\"              id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(attributeName) + "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"string_choice\"       id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"" + typeName + "\" readOnly=\"false\">" 
                + "<choice value=\"" + AppContext.translator.getTerm("type.string") + "\" enable=\"0;1;2;3\"  disable=\"\"/>"
                + "<choice value=\"" + AppContext.translator.getTerm("type.integer") + "\" enable=\"0;1;2;3\"  disable=\"\"/>"
                + "<choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\" enable=\"0;1;2\"    disable=\"3\"/>"
            + "</formItem>"
            + "<formItem type=\"boolean\"             id=\"2\" name=\"" + AppContext.translator.getTerm("label.Dynamic") + "\" value=\"" + dynamic + "\" readOnly=\"false\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"3\" name=\""
        // read-only when type = "boolean":
        + AppContext.translator.getTerm("label.Normal_values") + "\" value=\"" + CTextUtils.escapeAttributeString(normalValues) + "\" readOnly=\"" + (typeName.equals(AppContext.translator.getTerm("type.boolean")) ? "true" : "false")
            + "\" mandatory=\"true\" maxLength=\"4096\"/>"
            + "</form>");

        // The XML declaration is not a DOM child, so the document's first child is the form
        // element that the Form builds its widgets from.
        Document formDoc = CXmlDocumentFactory.createXMLDoc(sb.toString());
        Node formNode = formDoc.getFirstChild();
        attributeForm = new Form(this, null, formNode);

        // corePanel is the inherited container: the form fills the centre and the buttons sit
        // below it.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)); // top, left, bottom, right

        corePanel.add(attributeForm.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {

        // Removes every component from the form and button panels. onDeactivate and onSubmit call
        // this just before ActionHandler disposes the editor.
        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "disposing all internal components of CPanel_CreateAttribute...");
    
        // dispose of all my components
        attributeForm.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "cancel pressed");
        // Cancel path: components are cleared first, then the editor is disposed; no database call
        // is made.
        onOpen();
        ActionHandler.disposeEditAttribute();
    }

    @Override
    public void onSubmit() {

        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "submit pressed");

        // Item ids match the constructor's form XML: 0 is the name, 1 the type, 2 the dynamic flag
        // and 3 the normal values.
        String typeName = attributeForm.getItemValue(1);
        // The localized type name is parsed back to a type code so it can be compared with
        // attributeType.
        short tempType = AppUtilities.parseTypeName(AppContext.translator, typeName);

        String tempName = attributeForm.getItemValue(0);
        String tempDynamic = attributeForm.getItemValue(2);  // "true" or "false" value
        String tempNormalList = CTextUtils.removeLeadingAndEndingSemiColumns(attributeForm.getItemValue(3));  // remove leading and ending semicolumns (convenience for user)

        // An empty name stops the save with an error dialog before any database call.
        if (tempName.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        // When the type changed, its name is checked in the new type's table, it is inserted
        // there, and then it is deleted from its old type table. A name only has to be unique
        // within one type table.
        if (attributeType != tempType) {

            // check the name unique over same type : the name can be the same over different type
            int idCount = -1;

            // The name is counted in the new type's table without excluding any id, because the
            // attribute has no row there yet. A type outside 1 to 3 leaves idCount at -1, which
            // passes the check.
            switch (tempType) {

                case 1:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_string", "attr_string_name", tempName);
                    break;
                case 2:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_integer", "attr_integer_name", tempName);
                    break;
                case 3:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_boolean", "attr_boolean_name", tempName);
                    break;
            }

            // Any existing row with that name in the target table blocks the move, and nothing has
            // been written yet.
            if (idCount > 0) {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                return;
            }

            // The normal values are checked for the new type before inserting: string needs
            // hasValues, integer needs validateIntegerList, and boolean stores no list at all.
            // When a check fails, this method returns without showing a dialog of its own.
            int insertResult = 0;
            switch (tempType) {

                case 1:
                    if (AppUtilities.hasValues(tempNormalList, false)) {
                        insertResult = ServiceRegistry.getUserGroupDao().insertTypedAttribute("table_attr_string", tempName, tempDynamic, tempNormalList);
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (AppUtilities.validateIntegerList(tempNormalList, false)) {
                        insertResult = ServiceRegistry.getUserGroupDao().insertTypedAttribute("table_attr_integer", tempName, tempDynamic, tempNormalList);
                    } else {
                        return;
                    }
                    break;
                case 3:
                    insertResult = ServiceRegistry.getUserGroupDao().insertAttribute("table_attr_boolean", tempName, tempDynamic);
                    break;
            }

            // Only -1 counts as an insert failure. Returning here leaves the old row in place,
            // because the delete below is never reached.
            if (insertResult == -1) {
                showSqlError();
                return;
            }

            // the type changed: remove the attribute from its current type table
            int deleteResult = -1;
            // The delete methods take a list of ids; this list holds only the edited attribute's
            // id.
            Vector ids = new Vector<>();
            ids.add(Integer.valueOf(attributeId));

            // The old row is deleted by the type it had when loaded, so once both steps succeed
            // the attribute exists under its new type alone.
            switch (attributeType) {

                case 1:
                    deleteResult = ServiceRegistry.getUserTableDao().deleteStringAttributes(ids);
                    break;
                case 2:
                    deleteResult = ServiceRegistry.getUserTableDao().deleteIntegerAttributes(ids);
                    break;
                case 3:
                    deleteResult = ServiceRegistry.getUserTableDao().deleteBooleanAttributes(ids);
                    break;
            }

            if (deleteResult == -1) {
                showSqlError();
                return;
            }

        } else {

            // check the name unique over same type, excluding the edited attribute
            int idCount = -1;

            // The type is unchanged, so the edited row's id column and attributeId are passed as
            // well. Keeping the current name therefore passes, while a clash with another
            // attribute of the same type is rejected.
            switch (attributeType) {

                case 1:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_string", "attr_string_name", tempName, "attr_string_id", attributeId + "");
                    break;
                case 2:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_integer", "attr_integer_name", tempName, "attr_integer_id", attributeId + "");
                    break;
                case 3:
                    idCount = ServiceRegistry.getUserDao().countRows("table_attr_boolean", "attr_boolean_name", tempName, "attr_boolean_id", attributeId + "");
                    break;
            }

            if (idCount > 0) {
                CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                return;
            }

            // The update goes by attributeId in the unchanged type's table, with the same
            // normal-value checks as the insert path. Here any negative result counts as failure,
            // not just -1.
            int updateResult = -1;
            switch (attributeType) {

                case 1:
                    if (AppUtilities.hasValues(tempNormalList, false)) {
                        updateResult = ServiceRegistry.getRoleDao().updateStringAttribute(attributeId + "", tempName, tempDynamic, tempNormalList);
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (AppUtilities.validateIntegerList(tempNormalList, false)) {
                        updateResult = ServiceRegistry.getRoleDao().updateIntegerAttribute(attributeId + "", tempName, tempDynamic, tempNormalList);
                    } else {
                        return;
                    }
                    break;
                case 3:
                    updateResult = ServiceRegistry.getRoleDao().updateBooleanAttribute(attributeId + "", tempName, tempDynamic);
                    break;
            }

            if (updateResult < 0) {
                showSqlError();
                return;
            }
        }

        // refresh the originating panel after a successful save
        if (panelProvider.getNodePanel() instanceof ItemDetailsView) {
            // ItemDetailsView refreshes with false, and TabbedItemPanel reloads its attributes.
            // Any other node panel is only reported on standard error, and the editor still
            // closes.
            ItemDetailsView p = (ItemDetailsView) panelProvider.getNodePanel();
            p.refreshAttributes(false);
        } else if (panelProvider.getNodePanel() instanceof TabbedItemPanel) {
            TabbedItemPanel p = (TabbedItemPanel) panelProvider.getNodePanel();
            p.reloadAttributes();
        } else {
            System.err.println("unknown panel");
        }

        // Same teardown as cancel, reached only after every database step above succeeded.
        onOpen();
        ActionHandler.disposeEditAttribute();
    }

    public ControlBar getButtonBar() {
        return buttons;
    }

    public Form getAttributeForm() {
        return attributeForm;
    }

    /**
     * *************************************************************************
     * PRIVATE HELPER METHODS *
     *************************************************************************
     */
    private void showSqlError() {
        // Shared dialog for failed insert, delete or update calls, shown over corePanel.
        CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
