/*
 * Edits one existing custom field in a dialog. The constructor takes the selected field's id and
 * type code from the parent CustomFieldsPanel, loads its attributes as XML from the database
 * service and builds a form for that type. Picking another type in the combo box calls
 * actionPerformed, which saves the current inputs and rebuilds the form. submit checks the name
 * and position, then either updates the row or inserts a row into the new type's table and deletes
 * the old one. It then refreshes the ObjectDetailsPanel above the container and closes the dialog.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Dialog panel that edits the custom field selected in the parent CustomFieldsPanel. Its form is
 * rebuilt from XML templates whenever the type changes, and saving either updates the field in
 * place or moves it into another type's table.
 */
public class CustomFieldEditPanel extends BasePanel2 implements AppConstants, ActionListener {
    /**
     * Header and footer wrap the concatenated fragments in a single form root element, so
     * buildForm can parse them as one document.
     */
    String xmlHeader;
    String xmlFooter;
    private final ControlBar buttons;

    /**
     * Chosen by the caller; it fixes sourceType in the constructor and selects the refresh branch
     * at the end of submit.
     */
    private final short panelKind;
    /**
     * Stored with every row inserted on a type change and used to filter the name check in the
     * target table; panelKind 2 gives 11, 4, 5 and 7 keep their own value, and any other kind
     * gives 10.
     */
    private final short sourceType;
    /**
     * Code 1 to 5 selects the table in each switch of submit: string, integer, boolean, html and
     * choice, in that order.
     */
    private final int fieldId;
    private final short fieldType;

    /**
     * Values as loaded; originalPosition lets the field keep its own position and originalType is
     * compared with the chosen type label in submit.
     */
    private String originalName;
    private String originalType;
    private String originalPosition;
    private String originalPossibleValues;
    private String originalDefaultValue;
    private String originalMandatory;

    /**
     * Working values that survive each form rebuild, so inputs typed before a type change are put
     * back into the new form.
     */
    private String name;
    private String type;
    private String position;
    private String possibleValues;
    private String defaultValue;
    private String mandatory;

    /**
     * Replaced on every buildForm call; submit and actionPerformed always read the form currently
     * shown. Item ids are 0 name, 1 type, 2 possible values, 3 default value, 4 mandatory and 5
     * position.
     */
    private FormPanel form;
    String baseFormXml;
    String mandatoryDefaultFormXml;
    String mandatoryDefaultFormAltXml;
    String defaultValueFormXml;
    String htmlDefaultFormXml;
    String choiceDefaultFormXml;

    private final CustomFieldsPanel container;

    public CustomFieldEditPanel(BasePanel parentPanel, final short panelKind) {
        super(parentPanel.getParent2().getApplicationFrame());

        xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>";
        xmlFooter = "</form>";
        // Shared by every type. The order of the five choices matches the indexes 0 to 4 that
        // buildForm switches on and that the combo box reports as its selected index.
        baseFormXml = "<formItem type=\"string\"        id=\"0\" name=\"" + AppContext.terms.getTerm("label.Name")
                + "\" value=\"#name_value#\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>"
                + "<formItem type=\"string_choice\" id=\"1\" name=\"" + AppContext.terms.getTerm("label.Type")
                + "\" value=\"#type_value#\" readOnly=\"false\">"
                + "   <choice value=\"" + AppContext.terms.getTerm("type.string") + "\"/>"
                + "   <choice value=\"" + AppContext.terms.getTerm("type.integer") + "\"/>"
                + "   <choice value=\"" + AppContext.terms.getTerm("type.boolean") + "\"/>"
                + "   <choice value=\"" + AppContext.terms.getTerm("type.formatted_string") + "\"/>"
                + "   <choice value=\"" + AppContext.terms.getTerm("type.dropdown_menu") + "\"/>"
                + "</formItem> "
                + "<formItem type=\"integer\"       id=\"5\" name=\"" + AppContext.terms.getTerm("label.Position")
                + "\" value=\"#position#\"   readOnly=\"false\" mandatory=\"true\"  maxLength=\"3\"/>";
        // String fields get a boolean mandatory item (id 4) and a plain string default item (id
        // 3), both filled from attribute placeholders.
        mandatoryDefaultFormXml = "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.terms.getTerm("label.Mandatory")
                + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
                + "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.terms.getTerm("label.Default_value")
                + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
        // Holds the same items as mandatoryDefaultFormXml; buildForm uses it for integer fields.
        mandatoryDefaultFormAltXml = "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.terms.getTerm("label.Mandatory")
                + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
                + "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.terms.getTerm("label.Default_value")
                + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
        // Boolean fields get only a boolean default item with id 3 and no mandatory item, so
        // submit's read of item 4 is guarded.
        defaultValueFormXml = "<formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.terms.getTerm("label.Default_value")
                + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
        // The html default goes into a CDATA body instead of an attribute, which is why buildForm
        // escapes it for CDATA here and for attributes in every other case.
        htmlDefaultFormXml = "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.terms.getTerm("label.Mandatory")
                + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
                + "<formItem type=\"html\"          id=\"3\" name=\"" + AppContext.terms.getTerm("label.Default_value")
                + "\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"  width=\"320\" height=\"190\" mode=\"edit\">"
                + "<![CDATA[#default_value#]]>"
                + "</formItem>";
        // Possible values are required and separated by semicolons, the form that
        // validateDefaultInPossibleValues later splits on.
        choiceDefaultFormXml = "<formItem type=\"string\"        id=\"2\" name=\"" + AppContext.terms.getTerm("label.Possible_values")
                + "\" value=\"#possible_values#\" readOnly=\"false\" mandatory=\"true\"  maxLength=\"4096\"/>"
                + "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.terms.getTerm("label.Default_value")
                + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
        // Starting values; the loaded XML overwrites them below before any form is built.
        originalName  = "";
        originalType  = "";
        originalPosition  = "1";
        originalPossibleValues  = "";
        originalDefaultValue  = "";
        originalMandatory  = "1";
        name = "";
        type= "";
        position = "";
        possibleValues= "";
        defaultValue = "";
        mandatory = "1";
        container = (CustomFieldsPanel)parentPanel;
        this.panelKind = panelKind;
        // Example: panelKind 2 stores sourceType 11, and panelKind 3 falls to the default and
        // stores 10.
        switch (this.panelKind) {
            case 2 :
                this.sourceType = 11;
                break;
            case 4 :
                this.sourceType = 4;
                break;
            case 5 :
                this.sourceType = 5;
                break;
            case 7 :
                this.sourceType = 7;
                break;
            default :
                this.sourceType = 10;
        }

        this.buttons = new ControlBar(0L + 1L + 2L, this);
        // Needs a field to be selected in the parent's list; parentPanel must be a
        // CustomFieldsPanel, as the earlier cast already requires.
        this.fieldId = ((CustomFieldsPanel)parentPanel).getParamList().getSelectedField().getId();
        this.fieldType = ((CustomFieldsPanel)parentPanel).getParamList().getSelectedField().getType();
        Document doc = null;
        // All attributes except the type come from XPath on list/object. The type is instead
        // turned into its localized label, so it compares directly with the labels the type combo
        // shows.
        doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCustomFieldXml("" + fieldId, fieldType));
        originalName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@name");
        originalType = FieldTypeNames.typeLabel(AppContext.terms, fieldType);
        originalPosition = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@position");
        originalMandatory = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@mandatory");
        originalPossibleValues = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@possibleValues");
        originalDefaultValue = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@defaultValue");
        // Working copies start equal to the loaded values, so a submit with no edits writes back
        // what was read.
        name = originalName;
        type = originalType;
        position = originalPosition;
        mandatory = originalMandatory;
        possibleValues = originalPossibleValues;
        defaultValue = originalDefaultValue;
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.setPreferredSize(new Dimension(455, 250));
        // Maps type codes 1 to 5 to template indexes 0 to 4; any other code builds no form.
        switch (fieldType) {
            case 1:
                buildForm(0);
                break;
            case 2:
                buildForm(1);
                break;
            case 3:
                buildForm(2);
                break;
            case 4:
                buildForm(3);
                break;
            case 5:
                buildForm(4);
                break;
        }
    }

    @Override
    public void disposeComponents() {
        // Empties the form and the button panel; cancel and a successful submit call this before
        // closing the dialog.
        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "disposing all internal components of CPanel_CreateCustomField...");
        form.getRootPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        // Cancelling writes nothing; the loaded values are simply discarded.
        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "cancel pressed");
        disposeComponents();
        DialogActions.closeDialog();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "submit pressed");
        // Name, type and position items are in every template, so they are read without a guard.
        name = form.getItemValue(0);
        type = form.getItemValue(1);
        position = form.getItemValue(5);
        try {
            // Possible values, default and mandatory exist only in some templates, so each read is
            // guarded and a failed read keeps the earlier working value.
            possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));
        } catch (Exception e) {
            //ignore
        }
        try {
            defaultValue = form.getItemValue(3);
        } catch (Exception e) {
            //ignore
        }
        try {
            mandatory = form.getItemValue(4);
        } catch (Exception e) {
            //ignore
        }
        // Nulls fall back to empty text, or to "1" for mandatory, so the writes below never get
        // null for these three.
        if (possibleValues == null)
            possibleValues = "";
        if (defaultValue == null)
            defaultValue = "";
        if (mandatory == null)
            mandatory = "1";
        // An empty name stops the save before any database access.
        if (name.length() == 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Invalid_name"),
                    AppContext.terms.getTerm("error.content.Empty_name"),
                    AppContext.terms.getTerm("error.resolution.Set_valid_name"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The position must not be taken by another field. Example: originalPosition "3" with
        // input "3" passes even though 3 is occupied, while input "4" fails when 4 is already in
        // use.
        if (container.getParamList().getPositions((short) 0, (short) 1, (short) 7).values().contains(Integer.parseInt(position)) && !originalPosition.equals(position)) {
            CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Invalid_position"),
                    AppContext.terms.getTerm("error.content.Position_already_occupied", position),
                    AppContext.terms.getTerm("error.resolution.Set_different_position"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Compares localized labels case-insensitively. A match means the field is updated in its
        // current table; otherwise a new row is inserted into the new type's table and the old row
        // deleted.
        if (originalType.equalsIgnoreCase(type)) { // same field type
            // Checks the name in the field's current table, passing its id column and fieldId; a
            // fieldType outside 1 to 5 leaves rows at -1 and passes.
            int rows = -1;
            switch (fieldType) {
                case 1:
                    rows = ServiceLocator.getDatabaseService().countNameConflicts(
                            "table_cust_string",
                            "cust_string_name", name,
                            "cust_string_id", "" + fieldId);
                    break;
                case 2:
                    rows = ServiceLocator.getDatabaseService().countNameConflicts(
                            "table_cust_integer",
                            "cust_integer_name", name,
                            "cust_integer_id", "" + fieldId);
                    break;
                case 3:
                    rows = ServiceLocator.getDatabaseService().countNameConflicts(
                            "table_cust_boolean",
                            "cust_boolean_name", name,
                            "cust_boolean_id", "" + fieldId);
                    break;
                case 4:
                    rows = ServiceLocator.getDatabaseService().countNameConflicts(
                            "table_cust_html",
                            "cust_html_name", name,
                            "cust_html_id", "" + fieldId);
                    break;
                case 5:
                    rows = ServiceLocator.getDatabaseService().countNameConflicts(
                            "table_cust_choice",
                            "cust_choice_name", name,
                            "cust_choice_id", "" + fieldId);
                    break;
            }
            if (rows > 0) { // name already exists
                CUtils.showErrorMessage(panel,
                        AppContext.terms.getTerm("error.title.Invalid_name"),
                        AppContext.terms.getTerm("error.content.Item_already_exists"),
                        AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // One update per table. The boolean update takes no mandatory flag, and the choice
            // update also passes possible values and a fixed "0".
            rows = -1;
            switch (fieldType) {
                case 1:
                    rows = ServiceLocator.getReportService().updateStringField(""
                            + fieldId, name, mandatory, defaultValue, position);
                    break;
                case 2:
                    rows = ServiceLocator.getReportService().updateIntegerField(""
                            + fieldId, name, mandatory, defaultValue, position);
                    break;
                case 3:
                    rows = ServiceLocator.getReportService().updateBooleanField(""
                            + fieldId, name, defaultValue, position);
                    break;
                case 4:
                    rows = ServiceLocator.getReportService().updateHtmlField(""
                            + fieldId, name, mandatory, defaultValue, position);
                    break;
                case 5:
                    rows = ServiceLocator.getReportService().updateChoiceField(""
                            + fieldId, name, possibleValues, defaultValue, "0", position);
                    break;
            }
            // Any negative count stops with an SQL error; zero updated rows still goes on to the
            // refresh.
            if (rows < 0) { // SQL problem
                showSqlError();
                return;
            }
        } else { // new field type
            // first check the target table for field name, before the field is deleted
            int rows = -1;
            // The name is checked in the table the new row goes into, filtered by sourceType.
            switch (typeCode(type)) {
                case 1:
                    rows = ServiceLocator.getDatabaseService().countMatchingName(
                            "table_cust_string",
                            "cust_string_name", name,
                            "cust_string_source_type", sourceType + "");
                    break;
                case 2:
                    rows = ServiceLocator.getDatabaseService().countMatchingName(
                            "table_cust_integer",
                            "cust_integer_name", name,
                            "cust_integer_source_type", sourceType + "");
                    break;
                case 3:
                    rows = ServiceLocator.getDatabaseService().countMatchingName(
                            "table_cust_boolean",
                            "cust_boolean_name", name,
                            "cust_boolean_source_type", sourceType + "");
                    break;
                case 4:
                    rows = ServiceLocator.getDatabaseService().countMatchingName(
                            "table_cust_html",
                            "cust_html_name", name,
                            "cust_html_source_type", sourceType + "");
                    break;
                case 5:
                    rows = ServiceLocator.getDatabaseService().countMatchingName(
                            "table_cust_choice",
                            "cust_choice_name", name,
                            "cust_choice_source_type", sourceType + "");
                    break;
            }
            if (rows > 0) { // name already exists
                CUtils.showErrorMessage(panel,
                        AppContext.terms.getTerm("error.title.Invalid_name"),
                        AppContext.terms.getTerm("error.content.Item_already_exists"),
                        AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Starts at 0, so the failure check below sees -1 only when an insert actually returns
            // it.
            rows = 0;
            // The labels are compared case-insensitively, in the same way typeCode and the
            // same-type test compare them. The boolean insert takes no mandatory flag.
            if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.boolean"))) {
                rows = ServiceLocator.getUserService().insertBooleanField(
                        "table_cust_boolean",
                        "" + sourceType, name,
                        defaultValue, position);
            } else
            if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.integer"))) {
                // Validation runs after the name check but before any write, so a rejected default
                // leaves both tables untouched.
                if (!this.validateIntegerDefault(defaultValue)) return;
                rows = ServiceLocator.getUserService().insertField(
                        "table_cust_integer",
                        "" + sourceType, name,
                        mandatory, defaultValue, position);
            } else
            if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.string"))) {
                rows = ServiceLocator.getUserService().insertField(
                        "table_cust_string",
                        "" + sourceType, name,
                        mandatory, defaultValue, position);
            } else
            if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.formatted_string"))) {
                rows = ServiceLocator.getUserService().insertField(
                        "table_cust_html",
                        "" + sourceType, name,
                        mandatory, defaultValue, position);
            } else
            if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.dropdown_menu"))) {
                // The default must be one of the semicolon-separated possible values, or nothing
                // is inserted.
                if (!this.validateDefaultInPossibleValues(possibleValues, defaultValue)) return;
                rows = ServiceLocator.getUserService().insertChoiceField(
                        "table_cust_choice",
                        "" + sourceType, name,
                        possibleValues, defaultValue, "1", position);
            }
            if (rows == -1) {
                showSqlError();
                return;
            }
            // The old field is deleted only once the new one is created. A single-element id list.
            rows = -1;
            Vector<Integer> fieldIds = new Vector<Integer>();
            fieldIds.add(this.fieldId);
            switch (fieldType) {
                case 1:
                    rows = ServiceLocator.getUserGroupService().deleteCustomFields(
                            "table_cust_string",
                            "cust_string_id", fieldIds);
                    break;
                case 2:
                    rows = ServiceLocator.getUserGroupService().deleteCustomFields(
                            "table_cust_integer",
                            "cust_integer_id", fieldIds);
                    break;
                case 3:
                    rows = ServiceLocator.getUserGroupService().deleteCustomFields(
                            "table_cust_boolean",
                            "cust_boolean_id", fieldIds);
                    break;
                case 4:
                    rows = ServiceLocator.getUserGroupService().deleteCustomFields(
                            "table_cust_html",
                            "cust_html_id", fieldIds);
                    break;
                case 5:
                    rows = ServiceLocator.getUserGroupService().deleteCustomFields(
                            "table_cust_choice",
                            "cust_choice_id", fieldIds);
                    break;
            }
            // Only -1 is a failure here; any deleted count, including zero, continues.
            if (rows == -1) { // SQL problem
                showSqlError();
                return;
            }
        }

        // Reached only after every write succeeded. Each panelKind branch refreshes the same way,
        // so the container's parent must be an ObjectDetailsPanel.
        switch (panelKind) {
            case 2:
                ((ObjectDetailsPanel)
                    container.getParent2()).refreshCustomFields();
                break;
            case 4:
                ((ObjectDetailsPanel)
                    container.getParent2()).refreshCustomFields();
                break;
            case 5:
                ((ObjectDetailsPanel)
                    container.getParent2()).refreshCustomFields();
                break;
            case 7:
                ((ObjectDetailsPanel)
                    container.getParent2()).refreshCustomFields();
                break;
            default:
                 ((ObjectDetailsPanel)
                     container.getParent2()).refreshCustomFields();
                break;
        }
        disposeComponents();
        DialogActions.closeDialog();
    } // end submit

    /**
     * Returns true only for a non-empty value that Integer.parseInt accepts. Example: "42" passes.
     * "4.2" or "3000000000" shows the invalid-integer error, and "" shows the missing-default
     * error; both return false.
     */
    private boolean validateIntegerDefault(String defaultValue) {
        if (defaultValue.length() > 0) {
            try {
                Integer.parseInt(defaultValue);
                return true;
            } catch (Exception e) {
                CUtils.showErrorMessage(panel,
                        AppContext.terms.getTerm("error.title.Invalid_format"),
                        AppContext.terms.getTerm("error.content.Invalid_integer"),
                        AppContext.terms.getTerm("error.resolution.Set_valid_number"),
                        JOptionPane.ERROR_MESSAGE);

            }
        } else {
            CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Invalid_format"),
                    AppContext.terms.getTerm("error.content.No_default_value_provided"),
                    AppContext.terms.getTerm("error.resolution.Set_a_default_value"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Splits on ";" and needs an exact, case-sensitive match. With "red;green;blue", "green"
     * passes and "Green" fails. Input made only of separators, such as ";;", splits into no
     * elements and takes the no-values branch.
     */
    public boolean validateDefaultInPossibleValues(String currentPossibleValues, String defaultValue) {
        if (currentPossibleValues.length() > 0) {
            String[] values = currentPossibleValues.split(";");
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(defaultValue)) return true;
                }
                CUtils.showErrorMessage(panel,
                        AppContext.terms.getTerm("error.title.Invalid_format"),
                        AppContext.terms.getTerm("error.content.Invalid_default_value_provided"),
                        AppContext.terms.getTerm("error.resolution.Set_a_default_value_included_in_possible_values"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                CUtils.showErrorMessage(panel,
                        AppContext.terms.getTerm("error.title.Invalid_format"),
                        AppContext.terms.getTerm("error.content.No_possible_values_provided"),
                        AppContext.terms.getTerm("error.resolution.Set_at_least_one_possible_value"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Invalid_format"),
                    AppContext.terms.getTerm("error.content.No_possible_values_provided"),
                    AppContext.terms.getTerm("error.resolution.Set_at_least_one_possible_value"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Saves the inputs before the form is replaced so they show in the rebuilt form; position
        // isn't read here, so the rebuild fills in the last stored position.
        name = form.getItemValue(0);
        type = form.getItemValue(1);
        try {
            possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));
        } catch (Exception e1) {
            //ignore
        }
        try {
            defaultValue = (form.getItemValue(3));
        } catch (Exception e1) {
            //ignore
        }
        try {
            mandatory = form.getItemValue(4);
        } catch (Exception e1) {
            //ignore
        }
        // The selected index, 0 to 4, follows the choice order in baseFormXml and picks the
        // template for the rebuild.
        int index = ((JComboBox)((ComboBoxFormField)form.findItem(1).getField()).createComponent()).getSelectedIndex();
        buildForm(index);
    }

    private void buildForm(int index) {
        // Builds the document as header, shared items, the type's fragment and footer, then fills
        // in placeholders; a placeholder missing from the chosen fragment is just not found.
        StringBuffer buf = new StringBuffer();
        buf.append(xmlHeader);
        buf.append(baseFormXml);
        switch (index) {
            case 0 : // string
                buf.append(this.mandatoryDefaultFormXml);
                // defaultValue is escaped in place, using the escaping that matches where its
                // placeholder sits in the chosen fragment.
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 1 : // integer
                buf.append(this.mandatoryDefaultFormAltXml);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 2 : // boolean
                buf.append(this.defaultValueFormXml);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
                break;
            case 3 : // formatted string
                buf.append(this.htmlDefaultFormXml);
                defaultValue = CTextUtils.escapeStringForCDATA(defaultValue);
                break;
            case 4 : // dropdown menu
                buf.append(choiceDefaultFormXml);
                defaultValue = CTextUtils.escapeAttributeString(defaultValue);
        }
        buf.append(xmlFooter);
        // The name is escaped for its attribute; the type label and position go in unescaped.
        String buffer = buf.toString().replace("#name_value#", CTextUtils.escapeAttributeString(name)).replace("#type_value#", type).replace("#position#", position);
        try {
            // String.replace throws NullPointerException for a null replacement, so each guarded
            // replace leaves its placeholder unchanged when its value is null.
            buffer = buffer.replace("#mandatory_value#", mandatory);
        } catch (Exception e) {
            //ignore
        }
        try {
            buffer = buffer.replace("#possible_values#", CTextUtils.escapeAttributeString(possibleValues));
        } catch (Exception e) {
            //ignore
        }
        try {
            buffer = buffer.replace("#default_value#", defaultValue);
        } catch (Exception e) {
            //ignore
        }
        // The document's first child is the form root element that FormPanel is built from; after
        // it is built, the new type combo gets this panel as its listener again.
        Node rootNode = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
        form = new FormPanel(this, null, rootNode);
        ((JComboBox)((ComboBoxFormField)form.findItem(1).getField()).createComponent()).addActionListener(this);
        // Swaps out the old form; the form goes in the centre and the same button bar in the
        // south, then repaint and validate show the change.
        panel.removeAll();
        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(this.buttons.getButtonPanel(), BorderLayout.SOUTH);
        panel.repaint();
        panel.validate();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public FormPanel getForm() {
        return form;
    }

    /**
     * Turns a localized type label into the codes 1 to 5 that fieldType uses, comparing
     * case-insensitively; a label that matches none gives 0.
     */
    private short typeCode(String label) {
        if (label.equalsIgnoreCase(AppContext.terms.getTerm("type.string"))) return 1;
        if (label.equalsIgnoreCase(AppContext.terms.getTerm("type.integer"))) return 2;
        if (label.equalsIgnoreCase(AppContext.terms.getTerm("type.boolean"))) return 3;
        if (label.equalsIgnoreCase(AppContext.terms.getTerm("type.formatted_string"))) return 4;
        if (label.equalsIgnoreCase(AppContext.terms.getTerm("type.dropdown_menu"))) return 5;
        return 0;
    }

    /**
     * A single error dialog is used for every failed update, insert or delete.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(
                panel,
                AppContext.terms.getTerm("error.title.Sql_error"),
                AppContext.terms.getTerm("error.content.Sql_error"),
                AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE
        );
    }
}
