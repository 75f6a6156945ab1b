/*
 * Edits an existing attribute in a dialog. The constructor loads the attribute's XML by id and
 * type, reads its name, dynamic flag and normal values, and builds a four-item form plus a button
 * bar. On submit, an unchanged type is updated in place after a name check that also passes the
 * attribute's own id. A changed type is checked against the target type's table, the old row is
 * deleted from its type's table, and a new row is inserted into the new one. Only a submit with no
 * failed step refreshes the parent panel and closes the dialog; cancel clears the components and
 * closes it.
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

public class CreateAttributePanel2 extends BasePanel2 implements AppConstants
{
	
    /**
     * Form whose item ids 0 to 3 (name, type, dynamic, normal values) are the indices submit reads
     * back with getItemValue.
     */
    private final FormPanel form;
    private final ControlBar buttonBar;
    
    /**
     * Edit context that supplies the attribute being edited and the parent panel that is refreshed
     * after a successful submit.
     */
    private final ItemEditContext parent;
    private final int attributeId;
    /**
     * Type code as loaded; submit compares it with the chosen type to pick between update and
     * delete-then-insert, and uses it to choose the table to delete from.
     */
    private final short attributeType;
    private final String attributeName;
    private final boolean dynamic;
    private final String normalValues;
    
    public CreateAttributePanel2(ItemEditContext context)
    {
    	super(context.getParent2().getTreeNode());
    	this.parent = context;
    	
    	// The mask is 3, with bits 0 and 1 set.
    	this.buttonBar = new ControlBar((1L | 1L<<1), this);
    	this.attributeId = parent.getPanel().getAttribute().getId();
    	this.attributeType = parent.getPanel().getAttribute().getType();
    	// Localized type label, used as the form's initial type choice and to decide whether the
    	// values item starts read-only.
    	String stype = Utilities.typeLabel(AppContext.terms, attributeType);

		// The id is turned into a string by concatenation, so 12 becomes "12".
		Document doc = CXmlDocumentFactory.createXMLDoc (ServiceLocator.getDatabaseService().loadAttributeXml(""+attributeId, attributeType));
		doc.getFirstChild();
		// All three values are attributes of the list/object element of the loaded XML.
		this.attributeName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@name");
		this.dynamic = CXmlDocumentFactory.getNodeBooleanValueFromXPath(doc, "list/object/@dynamic");
		this.normalValues = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@normalValues");
		
		// Each choice's enable and disable lists hold semicolon-separated form item ids, so
		// choosing the boolean type disables item 3, the normal values. The name and the values
		// are escaped for use inside an XML attribute.
		Node data = CXmlDocumentFactory.createXMLDoc
			(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
						"<form>" +
						"<formItem type=\"string\"              id=\"0\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(attributeName) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
						"<formItem type=\"string_choice\"       id=\"1\" name=\"" + AppContext.terms.getTerm("label.Type") + "\" value=\"" + stype + "\" readOnly=\"false\">" +
							"<choice value=\""+AppContext.terms.getTerm("type.string") + "\" enable=\"0;1;2;3\"  disable=\"\"/>" +
							"<choice value=\""+AppContext.terms.getTerm("type.integer") + "\" enable=\"0;1;2;3\"  disable=\"\"/>" +
							"<choice value=\""+AppContext.terms.getTerm("type.boolean")+ "\" enable=\"0;1;2\"    disable=\"3\"/>" +
						"</formItem>" +
						"<formItem type=\"boolean\"             id=\"2\" name=\"" + AppContext.terms.getTerm("label.Dynamic") + "\" value=\"" + dynamic + "\" readOnly=\"false\"/>" +
						"<formItem type=\"unrestricted_string\" id=\"3\" name=\"" + AppContext.terms.getTerm("label.Normal_values") + "\" value=\"" + CTextUtils.escapeAttributeString(normalValues) + "\" readOnly=\"" + (stype.equals(AppContext.terms.getTerm("type.boolean"))? "true" : "false") + "\" mandatory=\"true\" maxLength=\"4096\"/>" +
						
						"</form>"
			).getFirstChild();
		
		// Built from the form element, which is the first child of the parsed document.
		this.form = new FormPanel(this, null, data);
		
		// The form fills the centre and the button bar sits at the bottom, inside a 2-pixel empty
		// border.
		super.panel = new JPanel ( new BorderLayout());
    	super.panel.setBorder (BorderFactory.createEmptyBorder(2, 2, 2, 2));
    	super.panel.add (form.getRootPanel(), BorderLayout.CENTER);
    	super.panel.add (this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    @Override
	public void disposeComponents()
    {
    	CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "disposing all internal components of CPanel_CreateAttribute...");
    	
    	// Clears the children of both the form panel and the button panel; called before the
    	// dialog is closed on cancel and on a successful submit.
    	form.getRootPanel().removeAll();
    	buttonBar.getButtonPanel().removeAll();
    }
    
   	@Override
	public void cancel()
    {
    	CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "cancel pressed");
    	disposeComponents();
    	DialogActions.closeDialog();
    }
    
    /**
     * Validates the form and saves the attribute.
     */
	@Override
	public void submit()
    {
    	CTraceUtils.trace((short) 3, true, "[panel edt attr]  ", "submit pressed");
    	
    	// These item indices match the ids given in the constructor's form XML.
    	String stype = form.getItemValue (1);
		String sname = form.getItemValue (0);
		String sdynamic = form.getItemValue (2);
		String snorma = CTextUtils.removeLeadingAndEndingSemiColumns ( form.getItemValue (3) );
		int newId=0;
		// The localized label is mapped back to a numeric code; 1, 2 and 3 select the string,
		// integer and boolean tables below.
		short type = Utilities.parseTypeCode(AppContext.terms, stype);
		
		// Single-pass loop: each break skips the refresh and close at its end, so the dialog stays
		// open after an error message.
		do
		{
			//non empty name
			if (sname.length() == 0)
			{
			    CUtils.showErrorMessage
			    (
			    		panel, 
			    		AppContext.terms.getTerm("error.title.Invalid_name"), 
			    		AppContext.terms.getTerm("error.content.Empty_name"), 
			    		AppContext.terms.getTerm("error.resolution.Set_valid_name"), 
			    		0
			    );
				break;
			}
			
			//type changed
			if (this.attributeType != type)
			{
				// Single-element list holding the attribute id, because the delete methods take a
				// collection.
				Vector v = new Vector();
				v.add (new Integer(attributeId));
								
				//1 -> check name not duplicated
	    	    newId = -1;
	    	    // Looks up the chosen name in the new type's table; newId stays -1 for any other
	    	    // type code.
	    	    switch (type)
				{
				case 1:
					newId = ServiceLocator.getDatabaseService().countByName("table_attr_string", "attr_string_name", sname);
					break;
				case 2:
					newId = ServiceLocator.getDatabaseService().countByName("table_attr_integer", "attr_integer_name", sname);
					break;
				case 3:
					newId = ServiceLocator.getDatabaseService().countByName("table_attr_boolean", "attr_boolean_name", sname);
					break;
				}
	    		// A positive count means the name is taken in the target table, so the type change
	    		// is refused before anything is deleted.
	    		if (newId > 0)
	            {
	                CUtils.showErrorMessage
	                (
	                		panel, 
	                		AppContext.terms.getTerm("error.title.Invalid_name"), 
	                		AppContext.terms.getTerm("error.content.Item_already_exists"), 
	                		AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
	                		0
	                );
	            	break;
	            }
				
				//values are checked before the old row is deleted
				if ((type == 1 && !Utilities.validateListNotEmpty(snorma, false))
						|| (type == 2 && !Utilities.validateIntegerList(snorma, false)))
					return;
				
				newId = -1;
				// Deletes the row from the old type's table. A result of -1 is reported as an SQL
				// error, and that includes an old type code outside 1 to 3, which leaves newId at
				// -1.
				switch (this.attributeType)
				{
				case 1:
					newId = ServiceLocator.getUserGroupService().deleteStringAttributes(v);
					break;
				case 2:
					newId = ServiceLocator.getUserGroupService().deleteIntegerAttributes(v);
					break;
				case 3:
					newId = ServiceLocator.getUserGroupService().deleteBooleanAttributes(v);
					break;
				}
				
				if (newId == -1)
				{
					showSqlError();
					break;
				}
				
				//2 -> check values are valid
				newId = 0;
				// Inserts into the new type's table; the boolean type has no normal values, so its
				// insert takes no values argument.
				switch (type)
				{
				case 1:
					//non empty
					if ( !Utilities.validateListNotEmpty(snorma, false) )
						return;
					
					//insert the attribute with its new type
					newId = ServiceLocator.getUserService().insertAttribute("table_attr_string", sname, sdynamic, snorma);
					break;
					
				case 2:
					//integer list not empty and non nulls
					if (!Utilities.validateIntegerList(snorma, false))
						return;
					//insert the attribute with its new type
					newId = ServiceLocator.getUserService().insertAttribute("table_attr_integer", sname, sdynamic, snorma);
					break;
				case 3:
					//insert the attribute with its new type
					newId = ServiceLocator.getUserService().insertAttribute("table_attr_boolean", sname, sdynamic);
					break;
				}
				
				if (newId == -1)
				{
					   showSqlError();
					   break;
				}
			}
			else
			{
				//no type change
				//1 -> check name not duplicated
				newId = -1;
				// Passes the id column and this attribute's id along with the name; a positive
				// count is treated as a clash with another attribute.
				switch (type)
				{
				case 1:
					newId = ServiceLocator.getDatabaseService().countMatching("table_attr_string", "attr_string_name", sname, "attr_string_id", ""+attributeId);
					break;
				case 2:
					newId = ServiceLocator.getDatabaseService().countMatching("table_attr_integer", "attr_integer_name", sname, "attr_integer_id", ""+attributeId);
					break;
				case 3:
					newId = ServiceLocator.getDatabaseService().countMatching("table_attr_boolean", "attr_boolean_name", sname, "attr_boolean_id", ""+attributeId);
					break;
				}			
				//sname duplicated?
				if (newId > 0)
	            {
	                CUtils.showErrorMessage
	                (
	                		panel, 
	                		AppContext.terms.getTerm("error.title.Invalid_name"), 
	                		AppContext.terms.getTerm("error.content.Item_already_exists"), 
	                		AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 
	                		0
	                );
	            	break;
	            }
				
				//2 -> check given values are valid
				switch (type)
				{
				case 1:
					//non empty
					if ( !Utilities.validateListNotEmpty(snorma, false) )
						return;
					//update attribute with given values
					newId = ServiceLocator.getReportService().updateStringAttribute(""+attributeId, sname, sdynamic, snorma);
					break;
					
				case 2:
					//integer list not empty and non nulls
					if (!Utilities.validateIntegerList(snorma, false))
						return;
					//update attribute with given values
					newId = ServiceLocator.getReportService().updateAttributeValue(""+attributeId, sname, sdynamic, snorma);
					break;
				case 3:
					//update attribute with given values
					newId = ServiceLocator.getReportService().updateAttributeValue(""+attributeId, sname, sdynamic);					
					break;
				}
			
				// Any negative update result is reported as an SQL error and keeps the dialog
				// open.
				if (newId < 0)
				{
					   showSqlError();
					   break;
				}
			}
			
			//refresh parent
			if (parent.getParent2() instanceof StatisticsPanel2)
				((StatisticsPanel2)parent.getParent2()).refreshAttributes(false);
			else if (parent.getParent2() instanceof ObjectDetailsPanel)
				((ObjectDetailsPanel)parent.getParent2()).refreshAttributes();
			else
				System.err.println("unknown panel");
			
			// Reached only when no step failed and the parent's attributes have been refreshed
			// (StatisticsPanel2 or ObjectDetailsPanel); only then are the components cleared and
			// the dialog closed.
			disposeComponents();
			DialogActions.closeDialog();
		}
		while (false);
    }
    
    /** @return the associated ControlBar */
    public ControlBar getButtonBar()
    {
        return buttonBar;
    }
    
    /** @return the form */
    public FormPanel getForm()
    {
        return form;
    }
    
    //error messages
    private void showSqlError()
    {
	 // Shared error dialog for failed delete, insert and update calls, shown over this panel.
	 CUtils.showErrorMessage
	 (
			 panel, 
			 AppContext.terms.getTerm("error.title.Sql_error"), 
			 AppContext.terms.getTerm("error.content.Sql_error"), 
			 AppContext.terms.getTerm("error.resolution.Check_sql_access"), 
			 0
	 );
    }
}
