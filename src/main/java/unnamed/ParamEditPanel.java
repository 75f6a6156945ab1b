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
 * Editor for the param currently selected in the session repository. On submit it either updates
 * the param in place, or, when the type changed, inserts it into the table of the new type. Type
 * codes: 1 string, 2 integer, 3 boolean, as the table names in onSubmit show.
 */
@SuppressWarnings("serial")
public class ParamEditPanel extends BaseNodePanel implements AppConstants
{
	private final Form form;
	private final ControlBar buttons;
	private PanelProvider sourcePanel = null;
	private int paramId = -1;
	private short paramType = -1;
	private final String originalName;
	private final String originalNormalValues;
	private final String originalInvalidValues;
	
	
	public ParamEditPanel(PanelProvider sourcePanel)
	{
		super(sourcePanel.getNodePanel().getModel());

		
		this.sourcePanel = sourcePanel;
		
		
		// internal components
		// --------------------
		
		this.buttons = new ControlBar(1L +
									  2L,	this);
		
		
		// identify param
		// ---------------------
		
		this.paramId = sourcePanel.getSessionRepository().getTable().getSelectedId();
		this.paramType = sourcePanel.getSessionRepository().getTable().getSelectedType();
		String localizedTypeName = AppUtilities.localizeTypeName(AppContext.translator, this.paramType);
		
		
		// load current param definition
		// ---------------------------------------
		
		Document param = CXmlDocumentFactory.createXMLDoc(
				ServiceRegistry.getUserDao().getParamXml(
						"" + paramId, 
						paramType));
		
		param.getFirstChild(); 
		
		
		// extract old values
		// ---------------------
		
		this.originalName = CXmlDocumentFactory.getNodeStringValueFromXPath(param, "list/object/@name");
		this.originalNormalValues = CXmlDocumentFactory.getNodeStringValueFromXPath(param, "list/object/@normalValues");
		this.originalInvalidValues = CXmlDocumentFactory.getNodeStringValueFromXPath(param, "list/object/@invalidValues");
		
		
		// prepare form
		// --------------------	
		
		Node form = CXmlDocumentFactory.createXMLDoc(			
					   "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>" +
					   
					   "<formItem type=\"string\"             id=\"0\" " +
		   			   "name=\"" + AppContext.translator.getTerm("label.Name") +  "\" " +			   			 
					   "value=\"" + CTextUtils.escapeAttributeString(this.originalName) +  "\" " + // fill with old values			   
					   "readOnly=\"" + "false" + "\" " +
		               "mandatory=\"" + "true" + "\" " +
					   			 
					   "maxLength=\"" + "60" + "\"/>" +
					      
					   "<formItem type=\"string_choice\"      id=\"1\" " +
					   "name=\"" + AppContext.translator.getTerm("label.Type") +  "\" " +			   			 
					   "value=\"" + localizedTypeName +  			  "\" " +
					   "readOnly=\"" + "false" + 			 	  "\">" +
					   
					   "<choice value=\"" + 
					   		AppContext.translator.getTerm("type.string") + "\" " +
					   "enable=\"" 	  + "0;1;2;3" +  "\"  disable=\"\"/>" +
					   
					   "<choice value=\"" + 
					   		AppContext.translator.getTerm("type.integer") + "\" " +
					   "enable=\"" 	  + "0;1;2;3" +  			 "\"  disable=\"\"/>" +
					   
					   "<choice value=\"" + 
					   		AppContext.translator.getTerm("type.boolean") + "\" " +
					   "enable=\"" 	  +    "0;1" +  				"\"      disable=\"2;3\"/>" +
					   
					   "</formItem>" +
					   
					   "<formItem type=\"unrestricted_string\" id=\"2\" " +
					   "name=\"" + AppContext.translator.getTerm("label.Normal_values") + "\" " +			   			 
					   "value=\"" + CTextUtils.escapeAttributeString(this.originalNormalValues) + "\" " +
					   "readOnly=\"" + (localizedTypeName.equals(AppContext.translator.getTerm("type.boolean")) ? "true" : "false") + "\" " +
		           	   "mandatory=\"" + "false" + "\" " +
					   			 
					   "maxLength=\"" + "4096" + "\"/>" +

					   "<formItem type=\"unrestricted_string\" id=\"3\" " +
					   "name=\"" + AppContext.translator.getTerm("label.Invalid_values") + "\" " +			   			 
					   "value=\"" + CTextUtils.escapeAttributeString(this.originalInvalidValues) + "\" " +
					   "readOnly=\"" + (localizedTypeName.equals(AppContext.translator.getTerm("type.boolean")) ? "true" : "false") + "\" " +
		           	   "mandatory=\"" + "false" + "\" " +
					   			 
					   "maxLength=\"" + "4096" + "\"/>" +					      

					   "</form>").getFirstChild();
				          	   
		
		// Form item ids 0 to 3 are what onSubmit reads back with getItemValue: name, type, normal
		// values and invalid values. The boolean choice disables items 2 and 3, matching their
		// readOnly state when the param is already boolean. The type value is localized text and
		// is parsed back into a code on submit.
		this.form = new Form(this, 
								 null, 
								 form);
											  
		
		// init panel
		// --------------------		
		this.corePanel = new JPanel(new BorderLayout());
		
		this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		this.corePanel.add(this.form.getMainPanel(), "Center");
		this.corePanel.add(this.buttons.getButtonPanel(),  "South");			
	}

	
	/**
	 * Empties the form and button panels. Both cancel and a successful submit call this before
	 * disposing the editor.
	 */
	@Override
	public void onOpen()
	{		
		CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "disposing all internal components of CPanel_CreateParam...");
		
		this.form.getMainPanel().removeAll();
		
		this.buttons.getButtonPanel().removeAll();
	}	
	
	
	/**
	 * Cancel path: components are cleared first, then the editor is disposed, and nothing is
	 * saved.
	 */
	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "cancel pressed");
		
		onOpen();

		ActionHandler.disposeEditParam();
	}
	
	/**
	 * Submit path. Every validation failure returns before onOpen and disposeEditParam, so the
	 * editor stays open for correction. Only a full pass refreshes the source and closes the
	 * editor.
	 */
	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "submit pressed");
		
		String newDisplayType = this.form.getItemValue(1);
		short newParamType = AppUtilities.parseTypeName(AppContext.translator, newDisplayType);
		String newParamName = this.form.getItemValue(0);

		// Values are read from form ids 2 and 3 and passed through
		// removeLeadingAndEndingSemiColumns before any check or save.
		String normalValuesStr = CTextUtils.removeLeadingAndEndingSemiColumns(this.form.getItemValue(2));
		String invalidValuesStr = CTextUtils.removeLeadingAndEndingSemiColumns(this.form.getItemValue(3));

		// CHECKPOINT: name must not be empty
		if (newParamName.length() == 0)
		{	
			// Only a zero-length name is rejected here. The name is not trimmed, so a name of
			// spaces passes this check.
			String msgTitle = AppContext.translator.getTerm("error.title.Invalid_name"); 
			String msg = AppContext.translator.getTerm("error.content.Empty_name"); 
				  
			String action = AppContext.translator.getTerm("error.resolution.Set_valid_name"); 
			
			CUtils.showErrorMessage(this.corePanel, 
					msgTitle, 
					msg, 
					action, 0);
			
			return;
		}

		// type unchanged: name check, then update of the param
		if (this.paramType == newParamType)
		{		
			// Stays -1 when the current type is not 1, 2 or 3. No case then runs, and the check
			// after the switch shows the SQL error.
			int result = -1;	
			switch (this.paramType)
			{
				case 1 :
					// The update path passes this param's own id column and id along with the
					// name. Any count above 0 aborts with the duplicate-name message.
					result = ServiceRegistry.getUserDao().countRows(
									"table_param_string", 
									"param_string_name", newParamName, 
									"param_string_id", this.paramId+"");
					
					// CHECKPOINT: param name must not already exist
					if (result > 0)
					{
						String msgTitle = AppContext.translator.getTerm("error.title.Invalid_name"); 
						String msg = AppContext.translator.getTerm("error.content.Item_already_exists"); 
								  
						String action = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
						
						CUtils.showErrorMessage(this.corePanel, 
								msgTitle, 
								msg, 
								action, 0);
						
						return;
					}
					
					if (AppUtilities.hasValues(normalValuesStr, false))
					{
						result = ServiceRegistry.getRoleDao().updateStringParam(
									this.paramId+"", 
									newParamName, normalValuesStr, invalidValuesStr);
					}
					else
					{
						// When hasValues rejects the normal values, this code returns without
						// saving and without closing the editor.
						return;
					}
					
					break;
					
				case 2 :
					result = ServiceRegistry.getUserDao().countRows(
									"table_param_integer", 
									"param_integer_name", newParamName, 
									"param_integer_id", this.paramId+"");

					// CHECKPOINT: param name must not already exist
					if (result > 0)
					{
						String msgTitle = AppContext.translator.getTerm("error.title.Invalid_name"); 
						String msg = AppContext.translator.getTerm("error.content.Item_already_exists"); 
								  
						String action = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
						
						CUtils.showErrorMessage(this.corePanel, 
								msgTitle, 
								msg, 
								action, 0);
						
						return;
					}
					
					if (AppUtilities.validateIntegerLists(normalValuesStr, invalidValuesStr, false))
					{
						result = ServiceRegistry.getRoleDao().updateIntegerParam(
									this.paramId+"", 
									newParamName, normalValuesStr, invalidValuesStr);
					}
					else
					{
						return;
					}					
					
					break;
					
				case 3 :
					result = ServiceRegistry.getUserDao().countRows(
									"table_param_boolean", 
									"param_boolean_name", newParamName, 
									"param_boolean_id", this.paramId+"");

					// CHECKPOINT: param name must not already exist
					if (result > 0)
					{
						String msgTitle = AppContext.translator.getTerm("error.title.Invalid_name"); 
						String msg = AppContext.translator.getTerm("error.content.Item_already_exists"); 
								  
						String action = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
						
						CUtils.showErrorMessage(this.corePanel, 
								msgTitle, 
								msg, 
								action, 0);
						
						return;
					}
		
					// For a boolean param only the name is updated; normal and invalid values are
					// not passed.
					result = ServiceRegistry.getRoleDao().updateBooleanParam(
							this.paramId+"", 
							newParamName);							

					break;
			}
			
			if (result < 0)
			{
				showSqlError();
				
				return;
			}
		}
		// type changed: name check, creation in the new type's table, then removal of the old param
		else
		{
			// CHECKPOINT: param name must not already exist
			int result2 = -1;			
			// result2 stays -1 for an unknown new type, which passes the check below.
			switch (newParamType)
			{
				case 1 :
					result2 = ServiceRegistry.getUserDao().countRows(
						"table_param_string", 
						"param_string_name", newParamName);				
					break;
				
				case 2 :
					result2 =  ServiceRegistry.getUserDao().countRows(
							"table_param_integer", 
							"param_integer_name", newParamName);				
					break;
					
				case 3 :
					result2 =  ServiceRegistry.getUserDao().countRows(
							"table_param_boolean", 
							"param_boolean_name", newParamName);				
					break;
			}
			
			if (result2 > 0)
			{
				String msgTitle = AppContext.translator.getTerm("error.title.Invalid_name"); 
				String msg = AppContext.translator.getTerm("error.content.Item_already_exists"); 
						  
				String action = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
				
				CUtils.showErrorMessage(this.corePanel, 
						msgTitle, 
						msg, 
						action, 0);
				
				return;
			}
			
			// CHECKPOINT: values must suit the new param type
			// --------------
			int result3 = 0;			
			switch (newParamType)
			{
				case 1 :
					if (AppUtilities.hasValues(normalValuesStr, false))
					{					
						result3 = ServiceRegistry.getUserGroupDao().insertTypedParam(
												"table_param_string", 
												newParamName, 
												normalValuesStr,
												invalidValuesStr);
					}
					// normal values must be provided 
					else
					{
						return;
					}
	
					break;
					
				case 2 :
					if (AppUtilities.validateIntegerLists(normalValuesStr, invalidValuesStr,
								false))
					{
							result3 = ServiceRegistry.getUserGroupDao().insertTypedParam(
												"table_param_integer", 
												newParamName, 
												normalValuesStr,
												invalidValuesStr);						
					}
					// values must be valid integer lists
					else
					{
						return;
					}
		
					break;
					
				case 3 :
					// no specific values
					result3 = ServiceRegistry.getUserGroupDao().insertParam(
												"table_param_boolean", 
												newParamName);
					break;
			}
			
			// Here only exactly -1 is a failure, while the update path treats any negative result
			// as one.
			if (result3 == -1)
			{
				showSqlError();
				
				return;
			}
			
			// The old param is removed only after the new one was inserted. Only a -1 result is
			// treated as a failure here, which includes an unknown current type because no case
			// then runs. The count itself is not otherwise checked.
			int paramsInUse = -1;
			
			Vector extIds = new Vector();
			
			extIds.addElement(this.paramId);
			
			switch (this.paramType)
			{
				case 1 :
					paramsInUse = ServiceRegistry.getUserTableDao().deleteStringParams(extIds);
					break;
					
				case 2 :
					paramsInUse = ServiceRegistry.getUserTableDao().deleteIntegerParams(extIds);
					break;
					
				case 3 :
					paramsInUse = ServiceRegistry.getUserTableDao().deleteBooleanParams(extIds);
					break;
				default:
					break;
			}
			
			if (paramsInUse == -1)
			{
				showSqlError();
				
				return;
			}
		}

		// The first matching branch wins. The first and third branches test getNodePanel(), the
		// second tests sourcePanel itself. An unmatched source is only traced, and the editor
		// still closes.
		if (this.sourcePanel.getNodePanel() instanceof ItemDetailsView)
		{
				((EditorTabsPanel) this.sourcePanel.getNodePanel()).refreshParams();
		}
		else if (this.sourcePanel instanceof ParamTablePanel)
		{
			((ParamTablePanel) this.sourcePanel).refreshView();
		}
		else if (this.sourcePanel.getNodePanel() instanceof TabbedItemPanel)
		{
			((TabbedItemPanel) this.sourcePanel.getNodePanel()).reloadParams();
		}			
		else
		{
			CTraceUtils.trace((short) 1, true, "[panel edt parm]  ", "Unknown source panel");
		}
		
		// Same order as cancel: clear the components, then dispose.
		this.onOpen();

		ActionHandler.disposeEditParam();

	}

	
	public ControlBar getButtons()
	{
		return this.buttons;
	}

	
	public Form getForm()
	{
		return this.form;
	}
	
	/**
	 * Shared error dialog for any DAO call that reports failure.
	 */
	private void showSqlError()
	{
		String msgTitle = AppContext.translator.getTerm("error.title.Sql_error"); 
		String msg = AppContext.translator.getTerm("error.content.Sql_error");
				  
		String action = AppContext.translator.getTerm("error.resolution.Check_sql_access");
		
		CUtils.showErrorMessage(this.corePanel, 
				msgTitle, 
				msg, 
				action, 0);
	}
}
