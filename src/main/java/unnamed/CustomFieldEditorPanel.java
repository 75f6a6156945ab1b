/*
 * Edits one existing custom field. The constructor reads the id and data type selected in the
 * owner's table, loads that field's XML, keeps its attributes as original values and as working
 * copies, and builds a form from XML templates whose #...# placeholders take those copies. Picking
 * another type in the form's combo box calls actionPerformed, which saves the typed input and
 * rebuilds the form for that type. onSubmit validates, then updates the row in place or, when the
 * type changed, inserts a row in the new type's table and deletes the old one; it then refreshes
 * the owner and closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements ActionListener so it can register itself on the type combo box that each
 * buildFormForType call creates. corePanel is assigned here but not declared, so it is inherited
 * from BaseNodePanel.
 */
public class CustomFieldEditorPanel
        extends BaseNodePanel
        implements AppConstants, ActionListener {

    /**
     * Form item ids are the keys read back with getItemValue: 0 name, 1 type, 2 possible values, 3
     * default value, 4 mandatory, 5 position. An id changed here must also be changed in onSubmit
     * and actionPerformed.
     */
    String formStartXml = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
    String formEndXml = ("</form>");

    /**
     * The choice order matters because actionPerformed passes the combo box's selected index to
     * buildFormForType. Index 0 to 4 must stay string, integer, boolean, formatted string,
     * dropdown menu. The choices are translated terms, and onSubmit compares the type against the
     * same terms.
     */
    String basicItemsXml =
            ("<formItem type=\"string\"        id=\"0\" " + "name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"#name_value#\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>") +
                    ("<formItem type=\"string_choice\" id=\"1\" " + "name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"#type_value#\" readOnly=\"false\">") +
                    ("   <choice value=\"" + AppContext.translator.getTerm("type.string") + "\"/>") +
                    ("   <choice value=\"" + AppContext.translator.getTerm("type.integer") + "\"/>") +
                    ("   <choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\"/>") +
                    ("   <choice value=\"" + AppContext.translator.getTerm("type.formatted_string") + "\"/>") +
                    ("   <choice value=\"" + AppContext.translator.getTerm("type.dropdown_menu") + "\"/>") +
                    ("</formItem> ") +
                    ("<formItem type=\"integer\"       id=\"5\" " + "name=\"" + AppContext.translator.getTerm("label.Position") + "\" value=\"#position#\"   readOnly=\"false\" mandatory=\"true\"  maxLength=\"3\"/>");

    /**
     * Used for string fields (form kind 0): a boolean mandatory item with id 4 and a free-text
     * default with id 3. Like the other templates, it calls the translator during instance
     * initialization, before the constructor body runs.
     */
    String mandatoryDefaultXml =
            ("<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>") +
                    ("<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");

    // these 2 xmls are exactly the same but used for different field types
    String mandatoryDefaultXmlAlt =
            ("<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>") +
                    ("<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");


    /**
     * Boolean fields show only a default item with id 3, and there is no id 4 item; onSubmit reads
     * item 4 inside a try, and if that read yields null, mandatory is reset to "1".
     */
    String defaultValueXml = ("<formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");

    /**
     * Formatted-string fields edit the default in an html item of 320 by 190. The default sits in
     * a CDATA section instead of an attribute, so buildFormForType escapes it with
     * escapeStringForCDATA for this kind.
     */
    String htmlDefaultXml =
            ("<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>") +
                    ("<formItem type=\"html\"          id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"  width=\"320\" height=\"190\" mode=\"edit\">") +
                    ("<![CDATA[#default_value#]]>") +
                    ("</formItem>");


    /**
     * Dropdown fields get a mandatory possible-values item (id 2) holding semicolon-separated
     * values, and a default item (id 3) that isDefaultInPossibleValues requires to equal one of
     * them. No mandatory item is built for this kind.
     */
    String choiceDefaultXml =
            ("<formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Possible_values") + "\" value=\"#possible_values#\" readOnly=\"false\" mandatory=\"true\"  maxLength=\"4096\"/>") +
                    ("<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");


    /**
     * Replaced by every buildFormForType call. The constructor builds it only when dataType is 1
     * to 5, and onOpen, onSubmit and actionPerformed all dereference it.
     */
    private Form formView;
    /**
     * Created once in the constructor; its button panel is added back under each rebuilt form.
     */
    private final ControlBar buttonBar;

    /**
     * Kind passed by the caller; only the refresh switch at the end of onSubmit reads it.
     */
    private final short itemKind;
    /**
     * Derived from the kind in the constructor and passed as text to the name check and to every
     * insert on the type-change path.
     */
    private final short sourceType;
    /**
     * Id and data type of the row selected in the owner's table at construction time. dataType 1
     * to 5 means string, integer, boolean, formatted string, dropdown, the same order as the type
     * combo box.
     */
    private final int itemId;
    private final short dataType;
    private String itemName = "";
    /**
     * Holds the localized type name, not the number, so onSubmit can compare it with the combo box
     * text using equalsIgnoreCase.
     */
    private String originalType = "";
    /**
     * onSubmit accepts a position that is already taken only when it equals this value, which is
     * the field's own position.
     */
    private String originalPosition = "1";
    private String originalPossibleValues = "";
    private String originalDefaultValue = "";
    private String originalMandatory = "1";
    /**
     * Working copies of the form values. actionPerformed saves them before a rebuild so typed
     * input survives a type change, and onSubmit overwrites them before it validates.
     */
    private String name = "";
    private String type = "";
    private String position = "";
    private String possibleValues = "";
    private String defaultValue = "";
    private String mandatory = "1";


    /**
     * Set by casting the parent in the constructor; a NodeSubPanel that is not a CustomFieldsPanel
     * throws ClassCastException there.
     */
    private final CustomFieldsPanel owner;

    // edit the custom field selected in the owner panel
    public CustomFieldEditorPanel(NodeSubPanel parent, short customFieldKind) {
        // super runs before owner is set, so the model is taken directly from parent.
        super(parent.getNodePanel().getModel());
        owner = (CustomFieldsPanel) parent;

        itemKind = customFieldKind;

        // Kinds 4, 5 and 7 keep their own number, kind 2 becomes 11 and every other kind becomes
        // 10; for example, kind 3 gives 10. The default branch also lets the final field be
        // assigned on every path.
        switch (customFieldKind) {
            case 2:
                sourceType = 11;
                break;
            case 4:
                sourceType = 4;
                break;
            case 5:
                sourceType = 5;
                break;
            case 7:
                sourceType = 7;
                break;
            default:
                sourceType = 10;
                break;
        }

        // The first argument evaluates to 3L; this panel is passed as the second argument.
        buttonBar = new ControlBar(
                0L + 1L + 2L,
                this);

        // load the existing custom field from the model
        Document custxml;


        // The selection is read once into final fields, so the panel keeps editing that row even
        // if the table selection changes later.
        itemId = owner.getTree().getTable().getSelectedId();
        dataType = owner.getTree().getTable().getSelectedType();

        // Loads the field by id and data type. The XPath reads below expect a list/object element
        // with name, position, mandatory, possibleValues and defaultValue attributes.
        custxml = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getCustomFieldXml("" + itemId, dataType));
        itemName = CXmlDocumentFactory.getNodeStringValueFromXPath(custxml, "list/object/@name");
        // The type is derived from dataType, not from the XML, and localized so that it matches
        // the combo box choices.
        originalType = AppUtilities.localizeTypeName(AppContext.translator, dataType);
        originalPosition = CXmlDocumentFactory.getNodeStringValueFromXPath(custxml, "list/object/@position");
        originalMandatory = CXmlDocumentFactory.getNodeStringValueFromXPath(custxml, "list/object/@mandatory");
        originalPossibleValues = CXmlDocumentFactory.getNodeStringValueFromXPath(custxml, "list/object/@possibleValues");
        originalDefaultValue = CXmlDocumentFactory.getNodeStringValueFromXPath(custxml, "list/object/@defaultValue");

        // The working values start equal to the originals, so a submit with an unchanged type
        // takes the update branch.
        name = itemName;
        type = originalType;
        position = originalPosition;
        mandatory = originalMandatory;
        possibleValues = originalPossibleValues;
        defaultValue = originalDefaultValue;

        // Created before buildFormForType, which clears it and fills it with the form and the
        // button bar.
        corePanel = new JPanel(new BorderLayout());

        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Preferred size is 455 by 250 pixels, with a 2-pixel empty border on every side.
        corePanel.setPreferredSize(new Dimension(455, 250));


        // The form kind is dataType minus one; for example, dataType 4 (formatted string) builds
        // kind 3 with the html default editor.
        switch (dataType) {
            case 1:
                buildFormForType(0);
                break;
            case 2:
                buildFormForType(1);
                break;
            case 3:
                buildFormForType(2);
                break;
            case 4:
                buildFormForType(3);
                break;
            case 5:
                buildFormForType(4);
                break;
        }

    }

    /**
     * disposes all internal components of the form and the button bar
     */
    @Override
    public void onOpen() {

        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel edt attr]  ",
                "disposing all internal components of CPanel_CreateCustomField...");

        // onDeactivate and onSubmit call this right before disposing the dialog.
        formView.getMainPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Cancel path: clears the components and disposes the dialog without writing anything.
     */
    @Override
    public void onDeactivate() {

        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel edt attr]  ",
                "cancel pressed");

        // reset the panel components
        onOpen();

        // close and dispose the dialog
        ActionHandler.disposeEditCustomField();
    }

    /**
     * Reads the form, checks the name and then the position, then writes. If a check or write
     * fails, an error is shown and the method returns with the dialog still open and the input
     * kept.
     */
    @Override
    public void onSubmit() {

        CTraceUtils.trace(
                (short) 3,
                true,
                "[panel edt attr]  ",
                "submit pressed");
        // Items 0, 1 and 5 come from basicItemsXml, which every form kind includes, so they are
        // read without a try.
        name = formView.getItemValue(0);
        type = formView.getItemValue(1);
        position = formView.getItemValue(5);


        // Items 2, 3 and 4 exist only for some kinds, so each read is wrapped; if a read throws,
        // the value from loading or from the last rebuild is kept.
        try {
            possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(formView.getItemValue(2));
        } catch (Exception e) {
        }
        try {
            defaultValue = formView.getItemValue(3);
        } catch (Exception e) {
        }
        try {
            mandatory = formView.getItemValue(4);
        } catch (Exception e) {
        }

        // A null becomes the value the field starts with: empty text for possible and default
        // values, "1" for mandatory.
        if (possibleValues == null) {
            possibleValues = "";
        }
        if (defaultValue == null) {
            defaultValue = "";
        }
        if (mandatory == null) {
            mandatory = "1";
        }

        // newId stays 0 when the type text matches none of the five terms; only -1 is treated as a
        // failure.
        int newId = 0;

        // validate the data integrity

        // check name
        if (name.length() == 0) {
            // An empty name stops the submit here. The name is not trimmed, so a name made only of
            // spaces passes this check.
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        } else {

            // check if position is free
            Collection<?> positions = owner.getTree().getValuesByIds(
                    (short) 0,
                    (short) 1,
                    (short) 7).values();

            // Integer.parseInt throws NumberFormatException for a non-numeric position, and
            // nothing here catches it. A position already in the collection is rejected unless it
            // is unchanged: if another field holds 5, moving from 3 to 5 fails, but keeping 3
            // passes.
            if (positions.contains(Integer.parseInt(position)) && (!originalPosition.equals(position))) {
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_position"),
                        AppContext.translator.getTerm("error.content.Position_already_occupied", position),
                        AppContext.translator.getTerm("error.resolution.Set_different_position"),
                        0);
                return;
            } else {

                // type changed: create a field of the new type, then delete the old field
                if (!originalType.equalsIgnoreCase(type)) {
                    // check if a field of the same name and type already exists in the same domain (ie. table)

                    int nameExists = -1;
                    // The name is looked up, with the same source type, in the table of the new
                    // type, before the field is deleted from its current table.
                    switch (AppUtilities.parseTypeName(AppContext.translator, type)) {
                        // The case numbers pick tables the same way dataType does elsewhere in
                        // this class, and the count is filtered by source type rather than by id.
                        case 4:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_html",
                                    "cust_html_name",
                                    name,
                                    "cust_html_source_type",
                                    "" + sourceType);
                            break;
                        case 1:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_string",
                                    "cust_string_name",
                                    name,
                                    "cust_string_source_type",
                                    "" + sourceType);
                            break;
                        case 2:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_integer",
                                    "cust_integer_name",
                                    name,
                                    "cust_integer_source_type",
                                    "" + sourceType);
                            break;
                        case 3:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_boolean",
                                    "cust_boolean_name",
                                    name,
                                    "cust_boolean_source_type",
                                    "" + sourceType);
                            break;
                        case 5:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_choice",
                                    "cust_choice_name",
                                    name,
                                    "cust_choice_source_type",
                                    "" + sourceType);
                            break;
                    }

                    // nameExists stays -1 when the type matches no case, and that passes
                    // this check.
                    if (nameExists > 0) {
                        CUtils.showErrorMessage(
                                corePanel,
                                AppContext.translator.getTerm("error.title.Invalid_name"),
                                AppContext.translator.getTerm("error.content.Item_already_exists"),
                                AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                                0);
                        return;
                    }

                    // check boolean
                    if (type.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean"))) {

                        // Boolean rows take no mandatory argument, which matches the boolean form
                        // having no mandatory item.
                        newId = ServiceRegistry.getUserGroupDao().insertCustomField(
                                "table_cust_boolean",
                                "" + sourceType,
                                name,
                                defaultValue,
                                position);
                        // check integer
                    } else if (type.equalsIgnoreCase(AppContext.translator.getTerm("type.integer"))) {

                        // An integer field needs a non-empty default that parses as an int; "42"
                        // passes, while "" and "4.2" show an error and nothing is written.
                        if (isValidIntegerDefault(defaultValue) == false) {
                            return;
                        } else {

                            newId = ServiceRegistry.getUserGroupDao().insertTypedCustomField(
                                    "table_cust_integer",
                                    "" + sourceType,
                                    name,
                                    mandatory,
                                    defaultValue,
                                    position);
                        }
                        // check string
                    } else if (type.equalsIgnoreCase(AppContext.translator.getTerm("type.string"))) {

                        newId = ServiceRegistry.getUserGroupDao().insertTypedCustomField(
                                "table_cust_string",
                                "" + sourceType,
                                name,
                                mandatory,
                                defaultValue,
                                position);

                        // check formatted string
                    } else if (type.equalsIgnoreCase(AppContext.translator.getTerm("type.formatted_string"))) {

                        newId = ServiceRegistry.getUserGroupDao().insertTypedCustomField(
                                "table_cust_html",
                                "" + sourceType,
                                name,
                                mandatory,
                                defaultValue,
                                position);
                        // check dropdown
                    } else if (type.equalsIgnoreCase(AppContext.translator.getTerm("type.dropdown_menu"))) {

                        // The dropdown default must equal one of the semicolon-separated values
                        // exactly, or nothing is inserted.
                        if (isDefaultInPossibleValues(possibleValues, defaultValue) == false) {
                            return;
                        }
                        newId = ServiceRegistry.getUserGroupDao().insertChoiceCustomField(
                                "table_cust_choice",
                                "" + sourceType,
                                name,
                                possibleValues,
                                defaultValue,
                                "1",
                                position);

                    }


                    // Because the insert comes first, a failed insert leaves the old field in its
                    // table.
                    if (newId == -1) {
                        showSqlError();
                        return;
                    }

                    // The old field is deleted only once the new one is created. Only the -1
                    // result is acted on. It stays -1 when the data type matches no case or
                    // the delete fails, and the count itself is not used further.
                    int nbData = -1;
                    String table = "";
                    String idField = "";

                    // The delete takes a list of ids; this list holds only the edited field's id.
                    Vector<Integer> arg = new Vector<Integer>();
                    arg.add(this.itemId);
                    // The old table is chosen from dataType, the type the field had when it was
                    // loaded, not from the new type.
                    switch (dataType) {
                        case 4:
                            table = "table_cust_html";
                            idField = "cust_html_id";
                            nbData = ServiceRegistry.getUserTableDao().deleteCustomFields(table, idField, arg);
                            break;
                        case 1:
                            table = "table_cust_string";
                            idField = "cust_string_id";
                            nbData = ServiceRegistry.getUserTableDao().deleteCustomFields(table, idField, arg);
                            break;
                        case 2:
                            table = "table_cust_integer";
                            idField = "cust_integer_id";
                            nbData = ServiceRegistry.getUserTableDao().deleteCustomFields(table, idField, arg);
                            break;
                        case 3:
                            table = "table_cust_boolean";
                            idField = "cust_boolean_id";
                            nbData = ServiceRegistry.getUserTableDao().deleteCustomFields(table, idField, arg);
                            break;
                        case 5:
                            table = "table_cust_choice";
                            idField = "cust_choice_id";
                            nbData = ServiceRegistry.getUserTableDao().deleteCustomFields(table, idField, arg);
                            break;
                    }
                    if (nbData == -1) {
                        showSqlError();
                        return;
                    }

                } else {


                    // Unlike the type-change check, this count passes the id column and itemId as
                    // its last two arguments.
                    int nameExists = -1;
                    switch (dataType) {
                        case 4:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_html",
                                    "cust_html_name",
                                    name,
                                    "cust_html_id",
                                    "" + itemId);
                            break;
                        case 1:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_string",
                                    "cust_string_name",
                                    name,
                                    "cust_string_id",
                                    "" + itemId);
                            break;
                        case 2:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_integer",
                                    "cust_integer_name",
                                    name,
                                    "cust_integer_id",
                                    "" + itemId);
                            break;
                        case 3:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_boolean",
                                    "cust_boolean_name",
                                    name,
                                    "cust_boolean_id",
                                    "" + itemId);
                            break;
                        case 5:
                            nameExists = ServiceRegistry.getUserDao().countRows(
                                    "table_cust_choice",
                                    "cust_choice_name",
                                    name,
                                    "cust_choice_id",
                                    "" + itemId);
                            break;
                    }

                    if (nameExists > 0) {
                        CUtils.showErrorMessage(
                                corePanel,
                                AppContext.translator.getTerm("error.title.Invalid_name"),
                                AppContext.translator.getTerm("error.content.Item_already_exists"),
                                AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                                0);
                        return;
                    }

                    // Any result below zero is a failure, and zero counts as success; nb stays -1,
                    // and so fails, when dataType matches no case.
                    int nb = -1;

                    // type unchanged: update the existing field
                    switch (dataType) {
                        case 2:
                            nb = ServiceRegistry.getRoleDao().updateIntegerCustomField("" + itemId, name, mandatory, defaultValue, position);
                            break;
                        case 1:
                            nb = ServiceRegistry.getRoleDao().updateStringCustomField("" + itemId, name, mandatory, defaultValue, position);
                            break;
                        case 3:
                            nb = ServiceRegistry.getRoleDao().updateBooleanCustomField("" + itemId, name, defaultValue, position);
                            break;
                        case 5:
                            nb = ServiceRegistry.getRoleDao().updateChoiceCustomField("" + itemId, name, possibleValues, defaultValue, "0", position);
                            break;
                        case 4:
                            nb = ServiceRegistry.getRoleDao().updateHtmlCustomField("" + itemId, name, mandatory, defaultValue, position);
                            break;
                    }

                    if (nb < 0) {
                        showSqlError();
                        return;
                    }

                }


            }
        }

        // Every kind refreshes the owner's tab the same way. owner.getNodePanel() must be a
        // TabbedItemPanel, or the cast throws ClassCastException.
        switch (itemKind) {
            case 2:
                ((TabbedItemPanel) owner.getNodePanel()).refreshCustomFields();
                break;
            case 4:
                ((TabbedItemPanel) owner.getNodePanel()).refreshCustomFields();
                break;
            case 5:
                ((TabbedItemPanel) owner.getNodePanel()).refreshCustomFields();
                break;
            case 7:
                ((TabbedItemPanel) owner.getNodePanel()).refreshCustomFields();
                break;
            default:
                ((TabbedItemPanel) owner.getNodePanel()).refreshCustomFields();
                break;
        }

        // reset the panel components
        onOpen();

        // close and dispose the dialog
        ActionHandler.disposeEditCustomField();
    }

    /**
     * Returns true only for a non-empty value that Integer.parseInt accepts; otherwise it shows
     * the invalid-integer or no-default error and returns false. Values outside the int range,
     * such as "3000000000", also fail. onSubmit has already turned a null default into empty text.
     */
    private boolean isValidIntegerDefault(String defaultValue) {
        if (defaultValue.length() > 0) {
            try {
                Integer.parseInt(defaultValue);
                return true;
            } catch (Exception e) {
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.Invalid_integer"),
                        AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                        0);
                return false;
            }
        } else {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.No_default_value_provided"),
                    AppContext.translator.getTerm("error.resolution.Set_a_default_value"),
                    0);
            return false;
        }
    }

    /**
     * Splits on ";" and looks for an exact, case-sensitive match: with "red;green", the default
     * "green" passes and "Green" fails. Each failure shows an error and returns false.
     * String.split drops trailing empty strings, so ";;" gives an empty array and the
     * no-possible-values error, while "a;;b" keeps an empty entry that an empty default matches.
     */
    public boolean isDefaultInPossibleValues(String possibleValues, String defaultValue) {
        if (possibleValues.length() > 0) {
            String[] tab = possibleValues.split(";");
            if (tab != null && tab.length > 0) {
                for (int i = 0; i < tab.length; i++) {
                    if (tab[i].equals(defaultValue)) {
                        return true;
                    }
                }
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.Invalid_default_value_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_a_default_value_included_in_possible_values"),
                        0);
                return false;
            } else {
                CUtils.showErrorMessage(
                        corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.No_possible_values_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_at_least_one_possible_value"),
                        0);
                return false;
            }
        } else {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.No_possible_values_provided"),
                    AppContext.translator.getTerm("error.resolution.Set_at_least_one_possible_value"),
                    0);
            return false;
        }

    }

    /**
     * Runs when the type combo box fires, since buildFormForType registers this panel on it. It
     * saves name, type and the optional items into the working fields, then rebuilds the form for
     * the selected index, so those values carry over into the new form.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {


        name = formView.getItemValue(0);
        type = formView.getItemValue(1);
        try {
            possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(formView.getItemValue(2));
        } catch (Exception e) {
        }
        try {
            defaultValue = formView.getItemValue(3);
        } catch (Exception e) {
        }
        try {
            mandatory = formView.getItemValue(4);
        } catch (Exception e) {
        }


        // Reaches the Swing combo box through the form item's handler; a handler that is not a
        // ComboBoxInput would throw ClassCastException.
        JComboBox jcBox = (JComboBox) ((ComboBoxInput) formView.getItem(1).getHandler()).getComponent();
        buildFormForType(jcBox.getSelectedIndex());


    }

    /**
     * Assembles the XML from the start tag, the common items, the extra items for this kind and
     * the end tag, fills the placeholders, parses the result into a new Form, and puts it in
     * corePanel. A kind outside 0 to 4 adds no extra items.
     */
    private void buildFormForType(int kind) {

        StringBuffer sb = new StringBuffer();
        sb.append(formStartXml);
        sb.append(basicItemsXml);

        switch (kind) {
            case 0: // string
                sb.append(mandatoryDefaultXml);
                // The escaped default is stored back into defaultValue, which is inserted at
                // #default_value# without further escaping.
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 1: // integer
                sb.append(mandatoryDefaultXmlAlt);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 2: // boolean
                sb.append(defaultValueXml);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 3: // formatted string (html)
                sb.append(htmlDefaultXml);
                // For the html kind the default goes inside CDATA, so it gets CDATA escaping
                // instead of attribute escaping.
                defaultValue = CTextUtils.escapeStringForCDATA(defaultValue);
                break;
            case 4: // choice
                sb.append(choiceDefaultXml);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            default:
                break;
        }
        sb.append(formEndXml);


        String custString = sb.toString();

        // Name and possible values are escaped as they are inserted; type and position are
        // inserted unchanged.
        String custStrings2 = custString.replace("#name_value#", CTextUtils.escapeAttributeString(name));
        custStrings2 = custStrings2.replace("#type_value#", type);
        custStrings2 = custStrings2.replace("#position#", position);

        // String.replace throws NullPointerException for a null replacement; in that case the try
        // leaves the placeholder in the text.
        try {
            custStrings2 = custStrings2.replace("#mandatory_value#", mandatory);
        } catch (Exception e) {
        }
        try {
            custStrings2 = custStrings2.replace("#possible_values#", CTextUtils.escapeAttributeString(possibleValues));
        } catch (Exception e) {
        }
        try {
            custStrings2 = custStrings2.replace("#default_value#", defaultValue);
        } catch (Exception e) {
        }


        // The XML declaration is not a DOM node, so the document's first child is the form element
        // the Form is built from.
        Document doc = CXmlDocumentFactory.createXMLDoc(custStrings2);
        Node fNode = doc.getFirstChild();

        formView = new Form(this, null, fNode);

        // Each rebuild creates a new combo box, so the listener must be attached again every time.
        JComboBox jcb = (JComboBox) ((ComboBoxInput) formView.getItem(1).getHandler()).getComponent();
        jcb.addActionListener(this);

        // Clearing first removes the previous form; the same button panel is then placed under the
        // new one.
        corePanel.removeAll();
        corePanel.add(formView.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

        // validate lays out the newly added children, and repaint redraws the panel.
        corePanel.repaint();
        corePanel.validate();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

    /**
     * @return the formView
     */
    public Form getFormView() {
        return formView;
    }

    /**
     * Shared error for a failed insert, delete or update in onSubmit.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(
                corePanel,
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                0);
    }
}
