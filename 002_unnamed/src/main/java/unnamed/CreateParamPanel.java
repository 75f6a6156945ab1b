/*
 * Dialog panel for defining a new custom field for the object kind chosen by the form type. It
 * builds an XML form from string templates whose #...# placeholders are filled from the current
 * field values, and rebuilds it whenever the type menu changes, keeping what was entered. On
 * submit it checks the name, the position and name uniqueness across five custom field tables,
 * inserts the field through the user service, stores its default value, refreshes the parent's
 * parent details view, then closes and opens the user profile dialog.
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

public class CreateParamPanel extends BasePanel2 
							  implements AppConstants, ActionListener 
{
	/**
	 * Header and footer wrap every mode's items in one form element; rebuildForm puts the mode's
	 * items between them.
	 */
	String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>";
	String xmlFooter = "</form>";
	/**
	 * Items shown in every mode: id 0 name, id 1 type menu, id 5 position. The choice order fixes
	 * the menu indexes that actionPerformed passes to rebuildForm as the mode: 0 string, 1
	 * integer, 2 boolean, 3 formatted string, 4 dropdown menu.
	 */
	String nameItemsXml = 
			"<formItem type=\"string\"        id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"#name_value#\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>" +
			"<formItem type=\"string_choice\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"#type_value#\" readOnly=\"false\">" +
			"   <choice value=\"" + AppContext.translator.getTerm("type.string") + "\"/>" +
			"   <choice value=\"" + AppContext.translator.getTerm("type.integer") + "\"/>" +
			"   <choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\"/>" +
			"   <choice value=\"" + AppContext.translator.getTerm("type.formatted_string") + "\"/>" +
			"   <choice value=\"" + AppContext.translator.getTerm("type.dropdown_menu") + "\"/>" +
			"</formItem> " +
			"<formItem type=\"integer\"       id=\"5\" name=\"" + AppContext.translator.getTerm("label.Position") + "\" value=\"#position#\"   readOnly=\"false\" mandatory=\"true\"  maxLength=\"3\"/>";
	/**
	 * Mode 0 items: mandatory flag (id 4) and default value as plain text (id 3).
	 */
	String booleanDefaultXml = 
			"<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>" +
			"<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
	/**
	 * Mode 1 items, with the same content as the mode 0 template.
	 */
	String booleanDefaultCopyXml = 
			"<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>" +
			"<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
	/**
	 * Mode 2 has only a boolean default value (id 3), so the form has no item 2 or 4 in this mode.
	 */
	String defaultBooleanXml = "<formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
	/**
	 * Mode 3 edits the default value in an HTML editor, so its placeholder sits inside CDATA
	 * instead of an attribute and rebuildForm escapes it for CDATA.
	 */
	String htmlDefaultXml = "<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Mandatory") + "\" value=\"#mandatory_value#\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>" +
			"<formItem type=\"html\"          id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\" width=\"320\" height=\"190\" mode=\"edit\">" +
			"<![CDATA[#default_value#]]>" +
			"</formItem>";
	/**
	 * Mode 4 asks for the semicolon-separated possible values (id 2, mandatory) and the default
	 * value, with no mandatory flag item.
	 */
	String possibleValuesXml = 
			"<formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Possible_values") + "\" value=\"#possible_values#\" readOnly=\"false\" mandatory=\"true\"  maxLength=\"4096\"/>" +
			"<formItem type=\"string\"        id=\"3\" name=\"" + AppContext.translator.getTerm("label.Default_value") + "\" value=\"#default_value#\"   readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
	private FormPanel formPanel;
	private final ControlBar buttonPanel;
	private CustomFieldsPanel parentForm = null;
	
	/**
	 * Set once in the constructor: sourceType is stored with each custom field and scopes the name
	 * check, and sourceTypeName is passed when the default value is stored.
	 */
	private final short formType;
	private final short sourceType;
	private final String sourceTypeName;
	
	// Variables for the list elements (XML fields)
	private String paramName = "";
	/**
	 * Last known item values; they survive rebuilds and fill the placeholders. The defaults suit
	 * the form opened in mode 3.
	 */
	private String paramType = AppContext.translator.getTerm("type.formatted_string");
	private String position = "1";
	private String possibleValues = "value1;value2";
	private String defaultValue = "value1";
	private String mandatoryValue = "1";
	
	public CreateParamPanel(BasePanel aParent, short aFormType)
	{
		super(aParent.getParent2().getFrame());
		this.parentForm = (CustomFieldsPanel)aParent;
		this.formType = aFormType;
		// Form type 2 maps to source type 11 and "sut"; 4, 5 and 7 keep their own number; any
		// other value gives 10 and "def_int".
		switch(this.formType)
		{
			case 2:
				this.sourceType = 11;
				this.sourceTypeName = "sut";
				break;
			case 4:
				this.sourceType = 4;
				this.sourceTypeName = "req_int";
				break;				
			case 5:
				this.sourceType = 5;
				this.sourceTypeName = "spec";
				break;			
			case 7:
				this.sourceType = 7;
				this.sourceTypeName = "case";
				break;			
			default:
				this.sourceType = 10;
				this.sourceTypeName = "def_int";
		}
		this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.panel.setPreferredSize(new Dimension(455, 250));
		// Starts in mode 3, the formatted string type, matching the initial paramType.
		this.rebuildForm(3);
	}
	
	public void disposeComponents()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "disposing all internal components of CPanel_CreateParam...");

		// Empties the form's root panel and the button bar; both objects stay referenced.
		this.formPanel.getRootPanel().removeAll();
		this.buttonPanel.getButtonPanel().removeAll();
	}

	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "cancel pressed");
		this.disposeComponents();
		// Cancel and submit both end by opening the user profile dialog.
		DialogActions.createUserProfileDialog();
	}

	public void submit()
	{
		String typeName = null;
		
		CTraceUtils.trace((short) 3, true, "[panel crt cstf]  ", "submit pressed");
				
		// Items 0, 1 and 5 exist in every mode, so they are read without a guard.
		this.paramName = this.formPanel.getItemValue(0);
		this.paramType = this.formPanel.getItemValue(1);
		this.position = this.formPanel.getItemValue(5);
		// Items 2 and 4 are absent in some modes (mode 2 has neither); if a read throws, the value
		// kept from earlier or the field default stays.
		try
		{
			this.possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(this.formPanel.getItemValue(2));
		}
		catch (Exception e)
		{
			// no possible values defined
		}
		try
		{
			this.defaultValue = this.formPanel.getItemValue(3);
		}
		catch (Exception e)
		{
			// no default value defined
		}
		try
		{
			this.mandatoryValue = this.formPanel.getItemValue(4);
		}
		catch (Exception e)
		{
			// no mandatory value defined
		}
		
		// --- Perform Consistency Checks before Creation... ---	
		if(this.paramName.length() == 0)
		{
			CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Empty_name"),
					AppContext.translator.getTerm("error.resolution.Set_valid_name"), 
					0);
			return;
		}		
		// A non-numeric position is reported and rejected here. The check below rejects a
		// position already taken by an existing field.
		int iPosition;
		try
		{
			iPosition = Integer.parseInt(this.position);
		}
		catch (NumberFormatException e)
		{
			CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Invalid_position"),
					AppContext.translator.getTerm("error.content.Invalid_integer"),
					AppContext.translator.getTerm("error.resolution.Set_different_position"), 
					0);
			return;
		}
		// The position is compared with the values of the map the parent's parameter list returns
		// for these arguments; a match, such as 1 when a field already sits at position 1, rejects
		// the input.
		if(this.parentForm.getParamList().getValueMap((short) 0, (short) 1, (short) 7).values().contains(iPosition))
		{
			CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Invalid_position"),
					AppContext.translator.getTerm("error.content.Position_already_occupied", this.position),
					AppContext.translator.getTerm("error.resolution.Set_different_position"), 
					0);
			return;
		}		
		// Sums the records with this name and the current source type in the boolean, integer,
		// string, HTML and choice tables; one string field named "Owner" for source type 11 gives
		// 1 and rejects the name, while the same name under another source type does not count.
		if(ServiceLocator.getDatabaseService().countRecords(
				"table_cust_boolean", "cust_boolean_name", this.paramName, "cust_boolean_source_type", 
				"" + this.sourceType) +
		   ServiceLocator.getDatabaseService().countRecords(
				"table_cust_integer", "cust_integer_name", this.paramName, "cust_integer_source_type", 
				"" + this.sourceType) +
		   ServiceLocator.getDatabaseService().countRecords(
				"table_cust_string", "cust_string_name", this.paramName, "cust_string_source_type", 
				"" + this.sourceType) +
		   ServiceLocator.getDatabaseService().countRecords(
				"table_cust_html", "cust_html_name", this.paramName, "cust_html_source_type", 
				"" + this.sourceType) +
		   ServiceLocator.getDatabaseService().countRecords(
				"table_cust_choice", "cust_choice_name", this.paramName, "cust_choice_source_type", 
				"" + this.sourceType) > 0)
		{
			CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 
					0);
			return;
		}
		
		// --- Perform Creation ---
		if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean")))
		{
			// Maps the translated type label back to a storage type name: formatted string becomes
			// "html" and dropdown menu "choice". An unmatched label leaves typeName null and
			// iProId 0, so nothing is inserted.
			typeName = "boolean";
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.integer")))
		{
			typeName = "integer";
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.string")))
		{
			typeName = "string";
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.formatted_string")))
		{
			typeName = "html";
		}		
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.dropdown_menu")))
		{
			typeName = "choice";
		}		
		// insert new element (this returns the customized field id)
		int iProId = 0;				
		// Each type writes to its own table; boolean fields get no mandatory value, and choice
		// fields also take the possible values and a fixed "0".
		if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean")))
		{
			iProId = ServiceLocator.getUserService().insertCustomField("table_cust_boolean", 
					"" + this.sourceType, this.paramName, this.defaultValue, this.position);
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.integer")))
		{
			// If the default value fails the integer check, submit returns with the dialog still
			// open and nothing inserted.
			if(!Utilities.validateIntegerValue(this.defaultValue))
			{
				return;
			}
			iProId = ServiceLocator.getUserService().insertCustomField("table_cust_integer", 
					"" + this.sourceType, this.paramName, this.mandatoryValue, this.defaultValue, this.position);
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.string")))
		{
			iProId = ServiceLocator.getUserService().insertCustomField("table_cust_string", 
					"" + this.sourceType, this.paramName, this.mandatoryValue, this.defaultValue, this.position);
		}
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.formatted_string")))
		{
			iProId = ServiceLocator.getUserService().insertCustomField("table_cust_html",
					"" + this.sourceType, this.paramName, this.mandatoryValue, this.defaultValue, this.position);
		}		
		else if(this.paramType.equalsIgnoreCase(AppContext.translator.getTerm("type.dropdown_menu")))
		{
			// The default value is checked against the possible values; on failure submit returns
			// before any insert.
			if(!Utilities.validatePossibleValues(this.possibleValues, this.defaultValue))
			{
				return;
			}
			iProId = ServiceLocator.getUserService().insertChoiceField("table_cust_choice",
					"" + this.sourceType, this.paramName, this.possibleValues, this.defaultValue, "0", this.position);
		}		
		
		// The insert returns the new field's id; only a positive id leads to storing the default
		// value through insertCustomValue and refreshing the details view.
		if(iProId > 0)
		{
			ServiceLocator.getUserService().insertCustomValue(
					typeName, this.sourceTypeName, iProId + "", this.defaultValue);
			// Every form type refreshes the custom fields of the parent form's parent, which must
			// be an ObjectDetailsPanel or the cast throws.
			switch(this.formType)
			{
				case 2:
					((ObjectDetailsPanel)this.parentForm.getParent2()).refreshCustomFields();
					break;
				case 4:
					((ObjectDetailsPanel)this.parentForm.getParent2()).refreshCustomFields();
					break;
				case 5:
					((ObjectDetailsPanel)this.parentForm.getParent2()).refreshCustomFields();
					break;
				case 7:
					((ObjectDetailsPanel)this.parentForm.getParent2()).refreshCustomFields();
					break;
				default:
					((ObjectDetailsPanel)this.parentForm.getParent2()).refreshCustomFields();
			}
		}
		
		// Reached whether or not the insert produced an id.
		this.disposeComponents();
		DialogActions.createUserProfileDialog();
	}
	
	/**
	 * Runs when the type menu fires: saves each item's current value so the rebuilt form keeps
	 * what was typed, then rebuilds with the menu's selected index as the mode.
	 */
	public void actionPerformed(ActionEvent aEvent)
	{	
		JComboBox aTypeMenu = null;
		// Save the current content
		this.paramName = this.formPanel.getItemValue(0);
		this.paramType = this.formPanel.getItemValue(1);
		try
		{
			this.possibleValues = CTextUtils.removeLeadingAndEndingSemiColumns(this.formPanel.getItemValue(2));
		}
		catch (Exception e)
		{
			// no possible values defined
		}
		try
		{
			this.defaultValue = this.formPanel.getItemValue(3);
		}
		catch (Exception e)
		{
			// no default value defined
		}		
		try
		{
			this.mandatoryValue = this.formPanel.getItemValue(4);
		}
		catch (Exception e)
		{
			// no mandatory value defined
		}
		
		// Analyze the <choice> value 
		aTypeMenu = (JComboBox) ((ComboBoxFormField)this.formPanel.findItem(1).getField()).createComponent();
		this.rebuildForm(aTypeMenu.getSelectedIndex());	
	}
	
	/**
	 * Joins header, shared items, the template for aMode and footer, fills the placeholders and
	 * swaps the new form into the panel; a mode outside 0 to 4 adds no extra items.
	 */
	private void rebuildForm(int aMode)
	{
		// Create the Form (again)
		final StringBuffer xmlForm = new StringBuffer();
		xmlForm.append(this.xmlHeader);
		xmlForm.append(this.nameItemsXml);
		
		switch(aMode)
		{
			case 0:
				xmlForm.append(this.booleanDefaultXml);
				// The escaped text replaces defaultValue itself, so actionPerformed and submit
				// reread the value from the form instead of reusing the field.
				this.defaultValue = CTextUtils.escapeAttributeString(this.defaultValue);
				break;
			case 1:
				xmlForm.append(this.booleanDefaultCopyXml);
				this.defaultValue = CTextUtils.escapeAttributeString(this.defaultValue);
				break;
			case 2:
				xmlForm.append(this.defaultBooleanXml);
				this.defaultValue = CTextUtils.escapeAttributeString(this.defaultValue);
				break;
			case 3:
				xmlForm.append(this.htmlDefaultXml);
				// CDATA content needs its own escaping since the value is element text, not an
				// attribute.
				this.defaultValue = CTextUtils.escapeStringForCDATA(this.defaultValue);
				break;
			case 4:
				xmlForm.append(this.possibleValuesXml);
				this.defaultValue = CTextUtils.escapeAttributeString(this.defaultValue);
				break;				
		}
		
		xmlForm.append(this.xmlFooter);
		String xml = xmlForm.toString();
		// Only the name and possible values are escaped at substitution. The default value was
		// escaped above for every mode.
		xml = xml.replace("#name_value#", CTextUtils.escapeAttributeString(this.paramName));
		xml = xml.replace("#type_value#", this.paramType);
		xml = xml.replace("#position#", this.position);	
		// String.replace throws when the replacement is null, so these substitutions are guarded;
		// a failure leaves that placeholder in the text.
		try
		{
			xml = xml.replace("#mandatory_value#", this.mandatoryValue);
		}
		catch(Exception e)
		{
			// no mandatory value defined
		}
		try
		{
			xml = xml.replace("#possible_values#", CTextUtils.escapeAttributeString(this.possibleValues));
		}
		catch(Exception e)
		{
			// no possible values defined
		}		
		try
		{
			xml = xml.replace("#default_value#", this.defaultValue);
		}
		catch(Exception e)
		{
			// no default value defined
		}
		
		// Parses the finished XML and passes the first child, the form element, to a new FormPanel
		// that replaces the previous one.
		Node childRoot =  (CXmlDocumentFactory.createXMLDoc(xml)).getFirstChild();
		this.formPanel = new FormPanel(this, null, childRoot);
		// Registers this panel on the type menu so a type change reaches actionPerformed.
		JComboBox aTypeMenu = (JComboBox) ((ComboBoxFormField)this.formPanel.findItem(1).getField()).createComponent();
		aTypeMenu.addActionListener(this);
		// Clears the old form before adding the new one and the shared button bar; validate lays
		// the panel out again after the change.
		this.panel.removeAll();
		this.panel.add(this.formPanel.getRootPanel(), BorderLayout.CENTER);
		this.panel.add(this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
		this.panel.repaint();
		this.panel.validate();
	}
}
