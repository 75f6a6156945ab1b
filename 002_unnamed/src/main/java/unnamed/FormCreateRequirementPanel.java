/*
 * Builds a form for creating a requirement in the selected folder and shows it above a button bar.
 * The constructor assembles the form as an XML string, parses it, sorts its items and wraps them
 * in a FormPanel. On submit, the panel reads the items back by the numeric ids given in that XML,
 * so those ids must match between the constructor and submit. Submit checks the name, inserts the
 * requirement, its value record and its custom field values, refreshes the tree, logs a history
 * entry and selects the new node. Both cancel and a successful submit free the components and then
 * close the dialog.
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

/** panel holding the form used to create a new requirement in the selected folder
 */

public class FormCreateRequirementPanel
extends BasePanel2
implements OperatorCodes, AppConstants {


	/** container of all internal components for panel's form */
	private final FormPanel disposeAll;

	/** container of all buttons for this panel */
	private final ControlBar buttonBar;

	/** folder which newly created test requirement value will be bound to*/
	private final RequirementNodeData folder = (RequirementNodeData) node.getUserObject();

	public FormCreateRequirementPanel(TreeFolderPanel _parentPanel) {
		super(_parentPanel.getTreeNode());

		// create button bar
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// build xml form dynamically from parameters
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xmlBuffer.append("<form>");
		// The enable and disable attributes list, separated by semicolons, ids of items in this
		// same form. Choosing type 1 disables item 1 (the category), and choosing type 2 enables
		// every item from 1 to 6.
		xmlBuffer.append("<formItem type=\"string_choice\"             id=\"6\" name=\""+ AppContext.terms.getTerm("label.Type") +"\" value=\""+ RequirementUtils.getGlobalTypeName((short) 1) +"\" readOnly=\"false\">");
			xmlBuffer.append("<choice value=\""+ RequirementUtils.getGlobalTypeName((short) 1) +"\" enable=\"2;3;4;5;6\"   disable=\"1\"/>");
			xmlBuffer.append("<choice value=\""+ RequirementUtils.getGlobalTypeName((short) 2) +"\" enable=\"1;2;3;4;5;6\" disable=\"\"/>");
		xmlBuffer.append("</formItem>");
		// The category item is read-only and starts with an empty value; it gets one choice for
		// each entry of expressionCodes.
		xmlBuffer.append("<formItem type=\"string_choice\"             id=\"1\" name=\""+ AppContext.terms.getTerm("element.Category") +"\" value=\"\" readOnly=\"true\">");
			// all possible categories are loaded here
			for (int i=0; i<expressionCodes.length; i++)
				xmlBuffer.append("<choice value=\""+ RequirementUtils.getCategoryName(expressionCodes[i]) +"\"/>");	
		xmlBuffer.append("</formItem>");
		xmlBuffer.append("<formItem type=\"string\"                    id=\"2\" name=\""+ AppContext.terms.getTerm("label.Name") +"\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
		xmlBuffer.append("<formItem type=\"html\"                      id=\"3\" name=\""+ AppContext.terms.getTerm("label.Description") +"\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
		xmlBuffer.append("<formItem type=\"slider_status_generic\"     id=\"5\" name=\""+ AppContext.terms.getTerm("label.Status") +"\" value=\""+ 10 +"\" parameters=\""+ RequirementUtils.getStatusTransitions((short) 10) +"\" readOnly=\"false\"/>");
		xmlBuffer.append("<formItem type=\"slider_string\"             id=\"4\" name=\""+ AppContext.terms.getTerm("label.Priority") +"\" value=\""+ 20 +"\" direction=\""+ 1 +"\" parameters=\""+ RequirementUtils.getPriorityLegend() +"\" readOnly=\"false\"/>");
		// Custom field items come from the database and are inserted at this point. Submit stores
		// them through Utilities.saveCustomFieldValues.
		xmlBuffer.append(ServiceLocator.getDatabaseService().getChoicesXml((short) 4, true));	
		xmlBuffer.append("</form>");
		// The XML declaration is not a DOM node, so the document's first child is the form
		// element.
		Node formNode = CXmlDocumentFactory.createXMLDoc(xmlBuffer.toString()).getFirstChild();
		// The items are sorted in the DOM before the FormPanel is built, so the display order
		// comes from the sort and not from the order of the appends above.
		Utilities.sortFormItems(formNode);
		// The folder field is set in a field initializer, which Java runs after the super
		// constructor call. This means node is already set when the folder is read.
		disposeAll = new FormPanel(this, null, formNode);	
		this.panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		panel.add(disposeAll.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {	
		CTraceUtils.trace((short) 3,true,"[panel crt req ]  ","disposing all internal components of CPanel_CreateRequirement...");	
		disposeAll.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();	
	}

	/** handler method for button Cancel
	 */
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3,true,"[panel crt req ]  ","cancel pressed");
		disposeComponents();		
		DialogActions.disposeCreateRequirement();
	}

	/** handler method for button Submit
	 */
	@Override
	public void submit() {	
		CTraceUtils.trace((short) 3,true,"[panel crt req ]  ","submit pressed");

		String name = disposeAll.getItemValue(2);
		String description = disposeAll.getItemValue(3);
		String priority = disposeAll.getItemValue(4);
		String status = disposeAll.getItemValue(5);
		String reqType = disposeAll.getItemValue(6);
		short expressionCode;
		// For type 1 the expression code is always 10 and the category is ignored; for any other
		// type it is parsed from the category item.
		if (reqType.equalsIgnoreCase(RequirementUtils.getGlobalTypeName((short) 1)))
			expressionCode = 10;
		else
			expressionCode = RequirementUtils.parseType(disposeAll.getItemValue(1)); 

		// data checking
		if (name.length()==0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}	
		// The duplicate check only covers requirements in the same folder, so the same name is
		// allowed in other folders.
		int itemsWithName = ServiceLocator.getDatabaseService().countRows("table_req_int", "requirement_name",name, "folder_id", ""+ folder.getFolderId());
		if (itemsWithName > 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),0);
			return;
		}	

		// submit to database
		int requirementId = -1;	

		// Each insert returns an id, and any value of zero or less counts as a failure. A failure
		// shows the SQL error and stops before the later steps run.
		requirementId = ServiceLocator.getUserService().insertRequirement(""+ folder.getFolderId(), name);
		if (requirementId<=0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}
		// The details row is keyed by the new requirement id. Its own id then keys the custom
		// field values on the next step.
		int requirementDetailsId = ServiceLocator.getUserService().insertRequirementValues(""+ requirementId, description, ""+ expressionCode, priority, status, "1", "0");
		if (requirementDetailsId<=0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}
		if (Utilities.saveCustomFieldValues(disposeAll,""+ requirementDetailsId) <=0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}

		// refresh the entire tree
		AppContext.treeWindow.refresh();
		AppContext.treeWindow.reload();

		// finally add entry to history 
		Calendar instant = Calendar.getInstance();
		// The history entry is written after the tree reload and uses the current time as
		// formatted by CCalendarUtils.
		ServiceLocator.getUserService().insertHistoryEntry("4", ""+requirementId, CCalendarUtils.calendarToString(instant), ""+ AppContext.currentUserId, "1", "");

		// select the newly created requirement in the tree
		((CoverageTreePanel) AppContext.treeWindow.getTreeProvider().getModel()).selectNodeByUniqueId(TestNode.uniqueIdOf((short) 4, requirementId));

		// Only a fully successful submit reaches this point; every error path returns earlier and
		// leaves the dialog open so the input can be corrected.
		disposeComponents();
		DialogActions.disposeCreateRequirement();
	}

	/** @return internal <ControlBar> reference for current panel one */
	public ControlBar getButtonBar() { return this.buttonBar; }

	/** @return internal <FormPanel> reference owned by the panel */
	public FormPanel getFormPanel() { return this.disposeAll; }
}
