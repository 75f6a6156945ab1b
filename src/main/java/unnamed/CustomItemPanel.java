/*
 * Builds and runs a form for defining a new custom field attached to one owner type. The form is
 * generated as XML from fixed fragments with #...# placeholders, parsed into a DOM and turned into
 * a Form. Picking another type in its combo box saves the current inputs and rebuilds the form
 * with that type's fragment. On submit the inputs are checked (non-empty name, numeric free
 * position, name unused for this source type), and the field is inserted in the table for its
 * type. Its default is then recorded, the owner's custom fields are refreshed, and the panel is
 * cleared and disposed.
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

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel used as a form to create a new custom item.
 */
public class CustomItemPanel
	extends BaseNodePanel
	implements AppConstants, ActionListener {

	/**
	 * xml prefix
	 */
	String xmlPrefix = 
		  "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
		+ "<form>"
		;

	/**
	 * xml suffix
	 */
	String xmlSuffix =
		  "</form>"
		;

	/**
	 * xml base items
	 */
	String baseItems =
		  "<formItem type=\"string\"        id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"#name_value#\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>"
		+ "<formItem type=\"string_choice\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"#type_value#\" readOnly=\"false\">"
		+ "   <choice value=\"" + AppContext.translator.getTerm("type.string") + "\"/>"
		+ "   <choice value=\"" + AppContext.translator.getTerm("type.integer") + "\"/>"
		+ "   <choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\"/>"
		+ "   <choice value=\"" + AppContext.translator.getTerm("type.formatted_string") + "\"/>"
		+ "   <choice value=\"" + AppContext.translator.getTerm("type.dropdown_menu") + "\"/>"
		+ "</formItem> "
		+ "<formItem type=\"integer\"       id=\"5\" name=\"" + AppContext.translator.getTerm("label.Position") + "\" value=\"#position#\"   readOnly=\"false\" mandatory=\"true\"  maxLength=\"3\"/>"
		;

	/**
	 * xml items with default value
	 */
	String mandatoryAndDefaultItems =
		  "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		+ "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		;

	/**
	 * xml items with default value
	 */
	String mandatoryAndDefaultItemsCopy =
		  "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		+ "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		;

	/**
	 * xml items with boolean default value
	 */
	String booleanDefaultItem =
		  "<formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		;

	/**
	 * xml items with HTML default value
	 */
	String htmlDefaultItem =
		  "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		+ "<formItem type=\"html\"          id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\" width=\"320\" height=\"190\" mode=\"edit\">"
		+ "<![CDATA[#default_value#]]>"
		+ "</formItem>"
		;

	/**
	 * xml items with choice default value
	 */
	String choiceDefaultItem =
		  "<formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Possible_values") + "\" value=\"#possible_values#\" readOnly=\"false\" mandatory=\"true\"  maxLength=\"4096\"/>"
		+ "<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>"
		;

	// form
	private Form form;
	/**
	 * Button bar built once in the constructor and re-added to corePanel on each rebuild.
	 */
	private final ControlBar buttonBar;

	/**
	 * Owning custom fields panel; its tree gives the occupied positions, and its node panel, cast
	 * to TabbedItemPanel, is refreshed after an insert.
	 */
	private CustomFieldsPanel owner = null;
	/**
	 * Owner type as given; it picks sourceType and sourceTypeName and drives the refresh switch in
	 * onSubmit.
	 */
	private final short type;
	/**
	 * Source type number written with each insert and used to limit the name check to this source
	 * type.
	 */
	private final short sourceType;
	/**
	 * Source type name passed to insertCustomFieldDefault after a successful insert.
	 */
	private final String sourceTypeName;

	// data
	private String name = "";
	/**
	 * Starts on the formatted string type, which matches the constructor's rebuildForm(3), the
	 * html layout.
	 */
	private String typeName = AppContext.translator.getTerm("type.formatted_string");
	private String position = "1";
	/**
	 * These values outlive each rebuilt form and fill the placeholders of the next layout;
	 * possible values are separated by semicolons.
	 */
	private String choices = "value1;value2";
	private String defaultValue = "value1";
	private String mandatoryValue = "1";

	/**
	 * Constructor.
	 * @param panel the CPanel that instantiated this panel
	 */
    public CustomItemPanel(NodeSubPanel panel, short type) {

        // The model comes from the sub-panel's node panel, and panel must be a CustomFieldsPanel
        // or the cast on the next line fails.
        super(panel.getNodePanel().getModel());

        owner = (CustomFieldsPanel) panel;

        this.type = type;
        // map the owner type to the custom field source type
        switch(type) {
        case 7 :
        	this.sourceType = 7;
        	this.sourceTypeName = "case";
        	break;
        case 2 :
        	this.sourceType = 11;
        	this.sourceTypeName = "sut";
        	break;
        case 5 :
        	this.sourceType = 5;
        	this.sourceTypeName = "spec";
        	break;
        case 4 :
        	this.sourceType = 4;
        	this.sourceTypeName = "req_int";
        	break;
        default :
        	this.sourceType = 10;
        	this.sourceTypeName = "def_int";
        }        

		// build button bar
		buttonBar = new ControlBar(0L + 1L + 2L, this);

        // corePanel is created here and refilled by every rebuildForm.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.setPreferredSize(new Dimension(455, 250));

		// build the form for the formatted string type
		rebuildForm(3);
    }

	/**
	 * Method called every time the data displayed must be initialized (activation, submit
	 * error...)
	 */
	@Override
	public void onOpen() {
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "disposing all internal components of CPanel_CreateParam...");
		// Empties the form and button panels; onDeactivate and a finished onSubmit call this
		// before disposing the panel.
		form.getMainPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	} // onOpen

	/**
	 * Method called when the action that opens this panel is cancelled. Also called when the
	 * user wants to dismiss this panel (i.e. when pressing the X button on the panel frame).
	 */
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeAddCustomField();
	}

	/**
	 * Method called when the action associated with this panel is submitted.
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "submit pressed");

		// get data
		name = form.getItemValue(0);
		// Items 0, 1 and 5 (name, type, position) are present in every layout.
		typeName   = form.getItemValue(1);
		position = form.getItemValue(5);
		try {
			// Items 2, 3 and 4 exist only in some layouts (only the choice layout has item 2, and
			// the boolean layout has no item 4), so a read that throws leaves the field's earlier
			// value in place.
			choices = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));
		}catch (Exception e) {}
		try {
			defaultValue = form.getItemValue(3);
		}catch (Exception e) {}

		try {
			mandatoryValue = form.getItemValue(4);
		}catch (Exception e) {}

		// name must not be empty
		if (name.length() == 0) {
			CUtils.showErrorMessage(corePanel,
				AppContext.translator.getTerm("error.title.Invalid_name"),
				AppContext.translator.getTerm("error.content.Empty_name"),
				AppContext.translator.getTerm("error.resolution.Set_valid_name"),
				0);
			// Each failed check shows an error and returns without onOpen, so the panel stays open
			// with the user's input.
			return;
		}

		// check position is a number and is not already occupied
		int positionNumber;
		try {
			// Position must parse as an int; "" or "1a" fails here.
			positionNumber = Integer.parseInt(position);
		} catch (NumberFormatException e) {
			CUtils.showErrorMessage(corePanel,
				AppContext.translator.getTerm("error.title.Invalid_position"),
				AppContext.translator.getTerm("error.content.Invalid_integer"),
				AppContext.translator.getTerm("error.resolution.Set_different_position"),
				0);
			return;
		}
		// positionNumber is boxed to Integer, so it matches only map values held as Integer.
		if (owner.getTree().getValuesByIds((short) 0, (short) 1, (short) 7).values().contains(positionNumber)) {
			CUtils.showErrorMessage(corePanel,
				AppContext.translator.getTerm("error.title.Invalid_position"),
				AppContext.translator.getTerm("error.content.Position_already_occupied", position),
				AppContext.translator.getTerm("error.resolution.Set_different_position"),
				0);
			return;
		}

		// check same name is not already used
		int nb = 0;
		// Counts rows with this name and source type in all five custom tables, so a name is
		// unique per source type across every field kind; an integer "Owner" for source type 7
		// blocks a string "Owner" for 7 but not for 11.
		nb += ServiceRegistry.getUserDao().countRows("table_cust_boolean", "cust_boolean_name", name, "cust_boolean_source_type", "" + sourceType);
		nb += ServiceRegistry.getUserDao().countRows("table_cust_integer", "cust_integer_name", name, "cust_integer_source_type", "" + sourceType);
		nb += ServiceRegistry.getUserDao().countRows("table_cust_string",  "cust_string_name",  name, "cust_string_source_type", "" + sourceType);
		nb += ServiceRegistry.getUserDao().countRows("table_cust_html",    "cust_html_name",    name, "cust_html_source_type", "" + sourceType);
		nb += ServiceRegistry.getUserDao().countRows("table_cust_choice",  "cust_choice_name",  name, "cust_choice_source_type", "" + sourceType);
		if (nb > 0) {
			CUtils.showErrorMessage(corePanel,
				AppContext.translator.getTerm("error.title.Invalid_name"),
				AppContext.translator.getTerm("error.content.Item_already_exists"),
				AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
				0);
			return;
		}

		// conversion from application term to DB term
		String typeDB = null;
		// Case-insensitive map from the translated type label to the DB term: formatted string is
		// stored as "html" and dropdown as "choice", and an unmatched label leaves typeDB null.
		if      (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean")))
			typeDB = "boolean";
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.integer")))
			typeDB = "integer";
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.string")))
			typeDB = "string";
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.formatted_string")))
			typeDB = "html";
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.dropdown_menu")))
			typeDB = "choice";

		//add custom parameter to database
		int res = 0;
		// The same label tests pick the table; if none matches, res stays 0 and nothing is
		// inserted, but the panel is still cleared and disposed.
		if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean"))) {
			// Boolean fields are inserted without the mandatory value.
			res = ServiceRegistry.getUserGroupDao().insertCustomField("table_cust_boolean", "" + sourceType, name, defaultValue, position);
		}
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.integer"))) {
			// A default that fails integer validation returns early and keeps the panel open; the
			// dropdown branch does the same when the default is not among the possible values.
			if (!AppUtilities.validateIntegerValue(defaultValue))
				return;
			res = ServiceRegistry.getUserGroupDao().insertTypedCustomField("table_cust_integer", "" + sourceType, name, mandatoryValue, defaultValue, position);
		}
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.string"))) {
			res = ServiceRegistry.getUserGroupDao().insertTypedCustomField("table_cust_string", "" + sourceType, name, mandatoryValue, defaultValue, position);
		}
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.formatted_string"))) {
			res = ServiceRegistry.getUserGroupDao().insertTypedCustomField("table_cust_html", "" + sourceType, name, mandatoryValue, defaultValue, position);
		}
		else if (typeName.equalsIgnoreCase(AppContext.translator.getTerm("type.dropdown_menu"))) {
			// check that default value is in the possible values
			if (!AppUtilities.validateDefaultValue(choices, defaultValue))
				return;
			// add the new choice custom field
			res = ServiceRegistry.getUserGroupDao().insertChoiceCustomField("table_cust_choice", "" + sourceType, name, choices, defaultValue, "0", position);
		}
		
		// A positive res counts as success and is passed as text, with typeDB and sourceTypeName,
		// to insertCustomFieldDefault.
		if (res > 0) {

			//add custom parameters
			ServiceRegistry.getUserGroupDao().insertCustomFieldDefault(typeDB, sourceTypeName, "" + res, defaultValue);
			
			// refresh the owner's display
			switch (type) {
			// Every case makes the same refresh call on the owner's node panel.
			case 7 :
    	        ((TabbedItemPanel)owner.getNodePanel()).refreshCustomFields();
				break;
			case 2 :
		        ((TabbedItemPanel)owner.getNodePanel()).refreshCustomFields();
				break;
			case 5 :
		        ((TabbedItemPanel)owner.getNodePanel()).refreshCustomFields();
				break;
			case 4 :
		        ((TabbedItemPanel)owner.getNodePanel()).refreshCustomFields();
				break;
			default:
		        ((TabbedItemPanel)owner.getNodePanel()).refreshCustomFields();
				break;
			}
		}		
		// Reached after a successful insert and also when res is 0, so the panel closes in both
		// cases.
		onOpen();
		ActionHandler.disposeAddCustomField();
	} // onSubmit

	/**
	 * Rebuilds the form when the selected type changes.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Saves name, type, possible values, default and mandatory value so the rebuilt form shows
		// them again.
		name = form.getItemValue(0);
		typeName   = form.getItemValue(1);
		
		try {
			choices = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));
		} catch (Exception e) {}
		try {
			defaultValue = form.getItemValue(3);
		} catch (Exception e) {}
		try {
			mandatoryValue = form.getItemValue(4);
		} catch (Exception e) {}

		// The combo's selected index picks the layout; its order follows the choices in baseItems:
		// 0 string, 1 integer, 2 boolean, 3 formatted string, 4 dropdown.
		JComboBox comboBox = (JComboBox)((ComboBoxInput)form.getItem(1).getHandler()).getComponent();
		rebuildForm(comboBox.getSelectedIndex());
	} // actionPerformed
	
	private void rebuildForm (int indexOfChoice) {

		//the form is rebuilt. The items requested for this type of custom param are added.
		StringBuffer formDynamicPart = new StringBuffer();
		// Joins prefix, base items, the fragment for the type and suffix; an index outside 0 to 4,
		// such as -1 for no selection, adds no fragment and leaves only the base items.
		formDynamicPart.append(xmlPrefix);
		formDynamicPart.append(baseItems);
		if (indexOfChoice == 0) {
			formDynamicPart.append(mandatoryAndDefaultItems);
			// The default is escaped for where it lands, with attribute escaping for value
			// attributes and CDATA escaping for the html layout's content; the escaped text is
			// stored back in defaultValue.
			defaultValue = CTextUtils.escapeAttributeString(defaultValue);
		}else if (indexOfChoice == 1) {
			formDynamicPart.append(mandatoryAndDefaultItemsCopy);
			defaultValue = CTextUtils.escapeAttributeString(defaultValue);
		}else if (indexOfChoice == 2) {
			formDynamicPart.append(booleanDefaultItem);
			defaultValue = CTextUtils.escapeAttributeString(defaultValue);
		}else if (indexOfChoice == 3) {
			formDynamicPart.append(htmlDefaultItem);
			defaultValue = CTextUtils.escapeStringForCDATA(defaultValue);
		} else if (indexOfChoice == 4) {
			formDynamicPart.append(choiceDefaultItem);
			defaultValue = CTextUtils.escapeAttributeString(defaultValue);
		}
		formDynamicPart.append(xmlSuffix);
		String newXML;
		
		// Fills the placeholders; the name is attribute-escaped, while the type label and position
		// go in as held.
		newXML = formDynamicPart.toString()
			.replace("#name_value#", CTextUtils.escapeAttributeString(name))
			.replace("#type_value#", typeName)
			.replace("#position#"  , position);
		// String.replace throws NullPointerException on a null replacement, so each try lets the
		// build go on with that placeholder left in the XML; placeholders absent from the chosen
		// layout are simply not found.
		try {
			newXML = newXML.replace("#mandatory_value#", mandatoryValue);
		} catch (Exception e) {}
		try {
			newXML = newXML.replace("#possible_values#", CTextUtils.escapeAttributeString(choices));
		} catch (Exception e) {}
		try {
			newXML = newXML.replace("#default_value#", defaultValue);
		} catch (Exception e) {}

		// The parsed document's first child is the form element handed to Form.
		Node rootNode = CXmlDocumentFactory.createXMLDoc(newXML).getFirstChild();
		
		// A new Form replaces the old one on each rebuild, so the listener below is attached to
		// the new combo box every time.
		form = new Form(this, null, rootNode);

		((JComboBox)((ComboBoxInput)form.getItem(1).getHandler()).getComponent()).addActionListener(this);
		// corePanel is emptied and refilled with the new form in the centre and the same button
		// bar at the bottom, then laid out again by validate.
		corePanel.removeAll();
		corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);		
		corePanel.repaint();
        corePanel.validate();
	} // rebuildForm

}
