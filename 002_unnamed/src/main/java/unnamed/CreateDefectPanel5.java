/*
 * Builds the create-defect dialog and, on submit, writes a new defect through the user service.
 * The constructor puts together an XML form description, parses it into a FormPanel, and adds
 * three tree tabs for assigned users, found-in SUTs and CC users. Each tab gets its own cloneTree
 * result and its own leaf and parent tables. submit checks the name, assignees and SUTs, then
 * writes the defect, its content, SUT links, custom fields, a change row and CC emails in that
 * order. It then reloads the defects cache, selects the new node and starts an email thread before
 * closing. Steps are not rolled back, so a failure after createDefect leaves the rows already
 * written in place.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CreateDefectPanel5 extends BasePanel2
	implements AppConstants, SelectionLevels {
	
	// MEMBERS
	private final FormPanel detailsForm;
	private final SimpleSelectionPanel assignedToPanel;
	private final ProjectPropertyTab foundInPanel;
	private final NodeTreePanel3 ccEmailsPanel;
	private final ControlBar buttonPanel;
	private final DefectNodeData currentUser;

	// CONSTRUCTOR
	public CreateDefectPanel5 (TreeFolderPanel reference) {
		
		super (reference.getTreeNode());
		
		// The reference node's user object supplies getUserId, which is passed to createDefect
		// next to the logged-in AppContext.userId.
		currentUser = (DefectNodeData) node.getUserObject();
		
		buttonPanel = new ControlBar (0L + 1L + 2L, this);

		// create details panel
		StringBuffer buffer = new StringBuffer();
		// Each formItem id (1 to 9) is the key submit uses later with getItemValue, so ids, not
		// buffer order, identify the fields.
		buffer.append ("<?xml version=" + "\"" + "1.0" + "\"" + " encoding=" + "\"" + "UTF-8" + "\"" + " ?>");
		buffer.append ("<form>");
		buffer.append ("<formItem type=\"string\"         id=\"1\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Name") + "\""
			+ " value=\"\" readOnly=\"" + false + "\" mandatory=\"true\" maxLength=\"128\"/>");
		buffer.append ("<formItem type=\"html\"           id=\"2\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Description") + "\""
			+ " width=\"450\" height=\"110\" value=\"\" readOnly=\"" + false + "\" mode=\"edit\"/>");		
		buffer.append ("<formItem type=\"html\"           id=\"6\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Steps_to_reproduce") + "\""
			+ " width=\"450\" height=\"70\" readOnly=\"" + false + "\" mode=\"edit\"/>");
		// The default is the name for reproducibility code 10; the choices are the names of each
		// mediumLevels code. submit turns the chosen name back into a code with
		// reproducibilityCode.
		buffer.append ("<formItem type=\"string_choice\"  id=\"7\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Reproducibility") + "\""
			+ " value=\"" + IssueFieldCodes.reproducibilityName((short) 10) + "\""
			+ " readOnly=\"" + false + "\">");			
			for (int i = 0; i < mediumLevels.length; i++) {
				buffer.append ("<choice value=\"" + IssueFieldCodes.reproducibilityName(mediumLevels[i]) + "\"/>");
			}
		buffer.append ("</formItem>");			
		buffer.append ("<formItem type=\"string_choice\"  id=\"8\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Platform") + "\""
			+ " value=\"\""
			+ " readOnly=\"" + false + "\">");			
			// Choices are the sorted keys of AppContext.platforms. submit maps the chosen key back
			// with get, and a key missing from the table becomes the text "null" through string
			// concatenation.
			Enumeration enumKeys = AppContext.platforms.keys();			
			enumKeys = CUtils.sortEnumeration(enumKeys);			
			while (enumKeys.hasMoreElements()) {
				String key = (String) enumKeys.nextElement();	
				buffer.append ("<choice value=\"" + key + "\"/>");
			}
		buffer.append ("</formItem>");
		buffer.append ("<formItem type=\"string_choice\"  id=\"9\""
			+ "  name=\"" + AppContext.translator.getTerm("label.Os") + "\""
			+ " value=\"\""
			+ " readOnly=\"" + false + "\">");			
			Enumeration enumKeys3 = AppContext.operatingSystems.keys();			
			enumKeys3 = CUtils.sortEnumeration(enumKeys3);			
			while (enumKeys3.hasMoreElements()) {
				String key = (String) enumKeys3.nextElement();	
				buffer.append ("<choice value=\"" + key + "\"/>");
			}
		buffer.append ("</formItem>");
		// Status starts at 10, with transitions described from status 10. Severity and priority
		// start at 20.
		buffer.append ("<formItem type=\"slider_status_defect\"  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Status") + "\""
			+ " value=\"" + 10 + "\" "
			+ "parameters=\"" + IssueFieldCodes.describeStatusTransitions((short) 10) + "\""
			+ " readOnly=\"" + false + "\"/>");			
		buffer.append ("<formItem type=\"slider_string\"  id=\"4\" name=\"" + AppContext.translator.getTerm("label.Severity") + "\""
			+ " value=\"" + 20 + "\" "
			+ "direction=\"" + 1 + "\" parameters=\"" + IssueFieldCodes.describeSeverities() + "\""
			+ " readOnly=\"" + false + "\"/>");
		buffer.append ("<formItem type=\"slider_string\"  id=\"5\" name=\"" + AppContext.translator.getTerm("label.Priority") + "\""
			+ " value=\"" + 20 + "\" "
			+ "direction=\"" + 1 + "\" parameters=\"" + IssueFieldCodes.describePriorities() + "\""
			+ " readOnly=\"" + false + "\"/>");	
		
		// Custom-field items for type 10 are appended inside the form, before the closing tag, so
		// they are parsed and sorted with the fixed items.
		buffer.append (ServiceLocator.getDatabaseService().buildFormItemsXml((short) 10, true));
			
		buffer.append ("</form>");
		// The XML declaration is not a DOM node and nothing else precedes the form tag, so
		// getFirstChild returns the form element.
		Document detailsDocument = CXmlDocumentFactory.createXMLDoc (buffer.toString());
		// details format for xml fields
		Node formNode = detailsDocument.getFirstChild();
		Utilities.sortFormItems (formNode);			
		// create details panel 
		detailsForm = new FormPanel (this, null, formNode);
		
		// create assignedTo panel
		FilterableTreeNode selectionNodes = NodeTree.cloneTree ((short) 1, AppContext.getUsersTree());
		// indexNodes fills these empty tables from the clone; the selection panel needs all three.
		Hashtable leaves = new Hashtable();
		Hashtable parents = new Hashtable();		
		NodeTree.indexNodes (selectionNodes, leaves, parents);
		assignedToPanel = new SimpleSelectionPanel (this, selectionNodes, leaves, parents);
		
		// create foundIn panel
		FilterableTreeNode preselectionNodes = NodeTree.cloneTree ((short) 2, AppContext.getSutsTree());
		Hashtable leaves2 = new Hashtable();
		Hashtable parents2 = new Hashtable();		
		NodeTree.indexNodes (preselectionNodes, leaves2, parents2);
		foundInPanel = new ProjectPropertyTab (this, preselectionNodes, leaves2, parents2);
		
		// create cc emails panel
		FilterableTreeNode ccNodes = NodeTree.cloneTree ((short) 1, AppContext.getUsersTree());
		Hashtable leaves3 = new Hashtable();
		Hashtable parents3 = new Hashtable();		
		NodeTree.indexNodes (ccNodes, leaves3, parents3);
		ccEmailsPanel = new NodeTreePanel3 (this, ccNodes, leaves3, parents3); 		
		
		// create tabs
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder (AppContext.tabbedPaneBorder);
		tabs.addTab (AppContext.translator.getTerm("label.Details"), ImageLoader.getImageIcon ("EXCLAMATION"), detailsForm.getRootPanel(),
			AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
		tabs.addTab (AppContext.translator.getTerm("label.Assigned_to"), ImageLoader.getImageIcon ("EXCLAMATION"), assignedToPanel.getPanel(),
			AppContext.translator.getTerm("tooltip.item._set", "label.the_author"));
		tabs.addTab (AppContext.translator.getTerm("label.Found_in"), ImageLoader.getImageIcon ("EXCLAMATION"), foundInPanel.getPanel(),
			AppContext.translator.getTerm("tooltip.item._set", "label.the_found_in_suts"));
		tabs.addTab (AppContext.translator.getTerm("label.CCEmails"), null, ccEmailsPanel.getPanel(),
			AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));
			
		// build ui
		panel = new JPanel (new BorderLayout());
		panel.setBorder (BorderFactory.createEmptyBorder (2,2,2,2));
		panel.add (tabs, BorderLayout.CENTER);
		panel.add (buttonPanel.getButtonPanel(), BorderLayout.SOUTH);

	}
	
	@Override
	public void disposeComponents() {

		CTraceUtils.trace ((short) 3, true, "[panel crt dfct]  ", 
			"disposing all internal components of CPanel_CreateDefect...");

		// Only the form, CC tree and button bar panels are emptied here; cancel and a successful
		// submit both call this before closing the dialog.
		detailsForm.getRootPanel().removeAll();
		ccEmailsPanel.getModel().getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}
	
	@Override
	public void cancel() {
	
		CTraceUtils.trace ((short) 3, true, "[panel crt dfct]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeCreateDefect();
	}
	
	@Override
	public void submit() {
		
		CTraceUtils.trace ((short) 3, true, "[panel crt dfct]  ", "submit pressed");
		
		// get values
		String name = detailsForm.getItemValue(1);
		String description = detailsForm.getItemValue(2);
		String stepsToReproduce = detailsForm.getItemValue(6);
		String reproducibilityLabel = detailsForm.getItemValue(7);
		String platformLabel = detailsForm.getItemValue(8);
		String osLabel = detailsForm.getItemValue(9);		
		String status = detailsForm.getItemValue(3);
		String severity = detailsForm.getItemValue(4);
		String priority = detailsForm.getItemValue(5);
		
		// check name is correct
		if (name.length() == 0) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Invalid_name"),
				AppContext.translator.getTerm("error.content.Empty_name"),
				AppContext.translator.getTerm("error.resolution.Set_valid_name"),
				0);
			return;
		}
		
		// check name not already taken
		int occurrences = ServiceLocator.getDatabaseService().countRows("table_def_int", "defect_name", name);
		if (occurrences > 0) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Invalid_name"),
				AppContext.translator.getTerm("error.content.Item_already_exists"),
				AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
				0);
			return;
		}
		
		String createdByUserId = AppContext.userId;
		
		// get list of assigned users
		Vector assignedUserIds = assignedToPanel.getModel().getIdsOfType((short) 12);
		
		// check assigned users
		if (assignedUserIds.size() == 0) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Missing_selection"),
				AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
				AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
				0);
			return;
		}
		
		// get sut ids
		Vector sutIds = foundInPanel.getModel().getIdsOfType((short) 11);
		
		// check found in suts
		if (sutIds.size() == 0) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Missing_selection"),
				AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
				AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),
				0);
			return;
		}
		
		// create defect
		int createdDefectId = ServiceLocator.getUserService().createDefect(name, "" + currentUser.getUserId(), createdByUserId, assignedUserIds);
		// An id of zero or less stops submit with only a trace; no message is shown and the dialog
		// stays open.
		if (createdDefectId <= 0) {
			CTraceUtils.trace ((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect !");
			return;
		}
		
		// create defect content
		int createdDefectContentId = ServiceLocator.getUserService().insertDefectContent(
			"" + createdDefectId,
			description,									// description
			priority,										// priority
			severity,										// severity
			status,											// status
			stepsToReproduce,								// steps to reproduce
			"" + IssueFieldCodes.reproducibilityCode(reproducibilityLabel),
			"" + AppContext.platforms.get(platformLabel),
			"" + AppContext.operatingSystems.get(osLabel),
			"NULL",
			"",
			"0",
			"1",
			"",
			"",
			"1");
			
		if (createdDefectContentId <= 0) {
			CTraceUtils.trace ((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect content !");
			return;
		}
		
		// create linked suts
		int linkedSutsCount = ServiceLocator.getUserService().linkSuts ((short) 1, ""+createdDefectId, sutIds);
		// A short link count shows an error but submit goes on, because the defect already exists.
		if (linkedSutsCount != sutIds.size()) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Check_sql_access"),
				0);
		}
		
		// save custom fields
		int customFieldsResult = Utilities.saveCustomFieldValues (detailsForm, ""+createdDefectContentId);		
		// A negative result shows an error but, as with the SUT links, the remaining steps still
		// run.
		if (customFieldsResult < 0) {
			CUtils.showErrorMessage (panel,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Check_sql_access"),
				0);
		}		
		
		// insert the change in the table
		Calendar calendar = Calendar.getInstance();
		// The same calendar value is used later for the email thread, so the change row and the
		// email share one timestamp.
		int insertedChangeId = ServiceLocator.getUserService().insertChange("10", "" + createdDefectId, CCalendarUtils.calendarToString(calendar), "" + AppContext.userId, "1", "");
		if (insertedChangeId < 0) {
			CTraceUtils.trace ((short) 1, true, "[panel crt dfct]  ", "couldn't insert the change!");
			return;
		}
		
		// create cc emails
		Vector ccEmailsIds = ccEmailsPanel.getModel().getIdsOfType((short) 12);
		// CC rows are written only when users were ticked. A count mismatch returns before the
		// cache reload, leaving the dialog open.
		if (ccEmailsIds.size() > 0) {
			int insertedCcEmailsCount = ServiceLocator.getUserService().insertCcEmails (ccEmailsIds, "" + createdDefectId);
			if (insertedCcEmailsCount != ccEmailsIds.size()) {
				CUtils.showErrorMessage (panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
				CTraceUtils.trace ((short) 1, true, "[panel crt sch ]  ", "number of inserted cc emails: " + insertedCcEmailsCount + " - should be " + ccEmailsIds.size() + " !!!");
				return;
			}
		}
	
		// clean up and reload the cache
		AppContext.defectsPanel.clearCache();					
		AppContext.defectsPanel.reloadCache();
		
		// expand to the target defect
		((TreeTablePanel) AppContext.defectsPanel.getTreePanel().getModel()).updateSelectState(TestNode.uniqueIdOf((short) 10, createdDefectId));
		
		// send emails about creation
		String summary = ServiceLocator.getDatabaseService().getDefectSummary("" + createdDefectId);
		// Emails go out on a separate thread with the summary read beforehand, so the dialog
		// closes without waiting for them.
		DefectEmailThread emailThread = new DefectEmailThread (CCalendarUtils.calendarToString(calendar), summary);
		emailThread.start();
		
		// quit dialog
		disposeComponents();
		DialogActions.disposeCreateDefect();
	}
	
	public ControlBar getButtonPanel() { 
		return buttonPanel;
	}
		
	public FormPanel getDetailsForm() {
		return detailsForm;
	}
	
}
