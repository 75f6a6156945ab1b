/*
 * Builds a four-tab panel for filing a defect from a running exploratory session: destination
 * folder, detail form, assignee tree and cc email tree. Each tree gets its own pair of lookup
 * maps. onSubmit checks that a folder, a unique name and at least one assignee are given. It then
 * runs a chain of inserts: the defect with its assignees, the defect content, the link to the SUT,
 * the link to the session, the custom values, a change record and the cc emails. Every failing
 * step in that chain except the custom values stops it. On success it reloads the defect tree,
 * selects the new defect, refreshes the session panel's defects tab, starts a notification mail
 * thread and disposes the panel.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateExploratorySessionDefectPanel extends BaseNodePanel implements AppConstants, DisplayLevelsConstants
{
	private final Form                 descriptionForm;
	private final FilterPanelHolder    folderTree;
	private final ExploratoryDefectAssigneePanel       assignedTree;
	private final SubTreePanel         ccEmailTree;
	private final ControlBar           buttonBar;
	/**
	 * sessionId and sutId come from the caller and become the single elements of the vectors
	 * passed to the two link calls.
	 */
	private final int sessionId;
	private final int sutId;
	/**
	 * The session panel whose defects tab is refreshed after a defect is created.
	 */
	private final RunExploratorySessionPanel sessionPanel;

	
	public CreateExploratorySessionDefectPanel(RunExploratorySessionPanel parent, int sessionId, int sutId)
	{
		// The base gets null rather than a model; the session, SUT and parent panel passed in
		// supply the context onSubmit needs.
		super(null);
		sessionPanel = parent;
		this.sessionId = sessionId;
		this.sutId = sutId;
		buttonBar    = new ControlBar(0L + 1L + 2L, this);

		// defect folder
		SearchTreeNode rootNode          = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
		Hashtable  uniqueIdToBqListMap  = new Hashtable();
		Hashtable  uniqueIdToTreeNodeMap = new Hashtable();

		BaseTreePanel.registerAll(rootNode, uniqueIdToBqListMap, uniqueIdToTreeNodeMap);
		folderTree = new FilterPanelHolder(this, rootNode, uniqueIdToBqListMap, uniqueIdToTreeNodeMap);

		// description / detail
		StringBuffer s   = new StringBuffer();
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		s.append("<form>");
		// Item ids are the keys onSubmit reads back: 1 name, 2 description, 6 steps, 7
		// reproducibility, 8 platform, 9 OS, 3 status, 4 severity, 5 priority. Ids need not follow
		// display order.
		s.append("<formItem type=\"string\"         id=\"1\"  name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
		s.append("<formItem type=\"html\"           id=\"2\"  name=\"" + AppContext.translator.getTerm("label.Description") + "\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
		s.append("<formItem type=\"html\"           id=\"6\"  name=\"" + AppContext.translator.getTerm("label.Steps_to_reproduce") + "\" width=\"450\" height=\"70\" readOnly=\"false\" mode=\"edit\"/>");
		// The reproducibility choice defaults to the name for code 10; onSubmit maps the chosen
		// name back to a code with reproducibilityCode.
		s.append("<formItem type=\"string_choice\"  id=\"7\"  name=\"" + AppContext.translator.getTerm("label.Reproducibility") + "\" value=\"" + BtdValueMappings.reproducibilityName((short)10) + "\" readOnly=\"false\">");
		for (int i = 0; i < DisplayLevelsConstants.threeStepValuesAlt.length; i++)
			s.append("<choice value=\"" + BtdValueMappings.reproducibilityName(DisplayLevelsConstants.threeStepValuesAlt[i]) + "\"/>");
		s.append("</formItem>");
		s.append("<formItem type=\"string_choice\"  id=\"8\"  name=\"" + AppContext.translator.getTerm("label.Platform") + "\" value=\"\" readOnly=\"false\">");
		// Platform and OS choices are the sorted keys of platformIds and osIds; onSubmit maps the
		// chosen key back to its id through the same table.
		Enumeration plfEnum = CUtils.sortEnumeration(AppContext.platformIds.keys());
		while (plfEnum.hasMoreElements())
			s.append("<choice value=\"" + (String) plfEnum.nextElement() + "\"/>");
		s.append("</formItem>");
		s.append("<formItem type=\"string_choice\"  id=\"9\"  name=\"" + AppContext.translator.getTerm("label.Os") + "\" value=\"\" readOnly=\"false\">");
		Enumeration osEnum = CUtils.sortEnumeration(AppContext.osIds.keys());
		while (osEnum.hasMoreElements())
			s.append("<choice value=\"" + (String) osEnum.nextElement() + "\"/>");
			
		
		s.append("</formItem>");
		
		// The status slider starts at 10, and its parameters are the transitions allowed from
		// status 10; severity and priority sliders both start at 20.
		s.append("<formItem type=\"slider_status_defect\"  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Status") + "\" value=\"" + 10 + "\" "
													+ "parameters=\"" + BtdValueMappings.statusTransitionsFrom((short) 10) + "\" readOnly=\"false\"/>");

		s.append("<formItem type=\"slider_string\"  id=\"4\" name=\"" + AppContext.translator.getTerm("label.Severity") + "\" value=\"" + 20 + "\" "
													+ "direction=\"" + 1 + "\" parameters=\"" + BtdValueMappings.severityColorMap() + "\" readOnly=\"false\"/>");

		s.append("<formItem type=\"slider_string\"  id=\"5\" name=\"" + AppContext.translator.getTerm("label.Priority")
													+ "\" value=\"" + 20
													+ "\" direction=\"" + 1
													+ "\" parameters=\"" + BtdValueMappings.priorityColorMap() + "\" readOnly=\"false\"/>");

		// Custom field items are appended inside the same form, so their values are saved later
		// from descriptionForm with the content id.
		s.append(ServiceRegistry.getUserDao().getCustomFieldsFormXml((short) 10, true));

		s.append("</form>");
		Node formNode = CXmlDocumentFactory.createXMLDoc(s.toString()).getFirstChild();
		// sortFormItems reorders the parsed items before Form is built, so the displayed order
		// follows the sort and not the order of the appends above.
		AppUtilities.sortFormItems(formNode);
		descriptionForm = new Form(this, null, formNode);

		// assigned to
		SearchTreeNode assignedRoot          = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable  assignedUniqueIdToBqListMap  = new Hashtable();
		Hashtable  assignedUniqueIdToTreeNodeMap = new Hashtable();
		BaseTreePanel.registerAll(assignedRoot, assignedUniqueIdToBqListMap, assignedUniqueIdToTreeNodeMap);

		assignedTree = new ExploratoryDefectAssigneePanel(this, assignedRoot, assignedUniqueIdToBqListMap, assignedUniqueIdToTreeNodeMap);

		// cc email
		SearchTreeNode ccEmailRoot          = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable  ccEmailUniqueIdToBqListMap  = new Hashtable();
		Hashtable  ccEmailUniqueIdToTreeNodeMap = new Hashtable();
		BaseTreePanel.registerAll(ccEmailRoot, ccEmailUniqueIdToBqListMap, ccEmailUniqueIdToTreeNodeMap);

		ccEmailTree = new SubTreePanel(this, ccEmailRoot, ccEmailUniqueIdToBqListMap, ccEmailUniqueIdToTreeNodeMap);

		// global panel
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(AppContext.tabBorder);

		// The tabs appear in this order: folder, details, assignee, cc emails; the cc tab has no
		// icon.
		tabs.addTab(AppContext.translator.getTerm("label.Destination_folder"), IconLoader.getPreloadedIcon("EXCLAMATION"), folderTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
		tabs.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), descriptionForm.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
		tabs.addTab(AppContext.translator.getTerm("label.Assigned_to"), IconLoader.getPreloadedIcon("EXCLAMATION"), assignedTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_author"));
		tabs.addTab(AppContext.translator.getTerm("label.CCEmails"), null, ccEmailTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));


		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(tabs, BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}


	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");

		// Empties the form and button panels; both cancel and a successful submit call this before
		// asking ActionHandler to dispose the panel.
		descriptionForm.getMainPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}


	@Override
 	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeCreateDefectFromExploratory();
	}


	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "submit pressed");
		
		// Nothing is saved until a destination folder is chosen; a missing selection shows an
		// error dialog.
		SearchTreeNode tn = (SearchTreeNode)folderTree.getTree().getSelectedNode();

		if (tn == null)	
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.defects"), JOptionPane.OK_OPTION);			
			return;
		}

		DefectNodeData  tnd   = (DefectNodeData)tn.getUserObject();
		int     destId      = tnd.getId();

		// A folder with an id of zero or less is rejected with a trace only, without a dialog.
		if(destId <= 0)
		{
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "chosen folder is not a valid target");
			return;
		}

		String name               = descriptionForm.getItemValue(1);
		String content            = descriptionForm.getItemValue(2);
		String steps              = descriptionForm.getItemValue(6);

		String reproducibility    = descriptionForm.getItemValue(7);
		String plat               = descriptionForm.getItemValue(8);
		String os                 = descriptionForm.getItemValue(9);

		String status             = descriptionForm.getItemValue(3);
		String sev                = descriptionForm.getItemValue(4);
		String prio               = descriptionForm.getItemValue(5);

		
		// The name must be non-empty and must not already appear in the defect_name column; either
		// failure shows a dialog and returns before any insert.
		if (name.length() == 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.OK_OPTION);
			return;
		}

		if (ServiceRegistry.getUserDao().countRows("table_def_int", "defect_name", name) > 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.OK_OPTION);
			return;
		}

		// The current user is recorded as creator here and as the author of the change record
		// further down.
		String  creator    = AppContext.currentUserId;


		//Get the assigned to user information from the tree
		Vector assignedUserID = assignedTree.getTree().getSelectedIds((short) 12);

		if (assignedUserID.size() == 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), JOptionPane.OK_OPTION);
			return;
		}

		// Returns the new defect id; zero or less means the insert failed and the chain stops
		// before any content is written.
		int defectId = ServiceRegistry.getUserGroupDao().insertDefectWithAssignees(name, destId + "", creator, assignedUserID);
		if (defectId <= 0)
		{
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect !");
			return;
		}

		// create the defect content
		int contentId = ServiceRegistry.getUserGroupDao().insertDefectData(defectId + "", content, prio, sev, status, steps, BtdValueMappings.reproducibilityCode(reproducibility) + "", AppContext.platformIds.get(plat) + "", AppContext.osIds.get(os) + "", "NULL", "", "0", "1", "", "", "1");
		if (contentId <= 0)
		{										
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect content !");
			return;
		}
		
		//Link defect to SUT
		Vector sutIdVector = new Vector();
		sutIdVector.add(sutId);
		if(ServiceRegistry.getUserGroupDao().linkDefectToSuts((short) 1, defectId + "", sutIdVector, false) != 1) {
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't link the defect to the SUT!");
			return;
		}
		
		//Link defect to the exploratory session
		Vector sessionIdVector = new Vector();
		// The session link likewise must report exactly one row for the single session id.
		sessionIdVector.add(sessionId);
		if(ServiceRegistry.getUserGroupDao().linkDefectToExplorationSessions(defectId + "", sessionIdVector, false) != 1) {
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't link the defect to the exploratory session!");
			return;
		}

		// save custom widget data from descriptionForm
		if (AppUtilities.saveCustomValues(descriptionForm, contentId + "") < 0)
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
		
		// The same timestamp string is written into the change record and later given to the mail
		// thread.
		Calendar calendar = Calendar.getInstance();
		if (ServiceRegistry.getUserGroupDao().insertChange("10", "" + defectId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "1", "") < 0)
		{									
			CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't insert the change!");
			return;
		}
		
		// cc to emails
		Vector ccEmail = ccEmailTree.getTree().getSelectedIds((short) 12);
		if (ccEmail.size() > 0)
		{
			int insertedItems = ServiceRegistry.getUserGroupDao().insertDefectCcEmails(ccEmail, "" + defectId);
			if (insertedItems != ccEmail.size())
			{
				CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
				CTraceUtils.trace((short) 1, true, "[panel crt sch ]  ", "number of inserted cc emails: " + insertedItems + " - should be " + ccEmail.size() + " !!!");
				return;
			}
		}
		
		AppContext.mainFrame.reloadDefectTree();

		 // refresh nodes and folder path
		AppContext.mainFrame.reloadDefectTree();
		((TreeTablePanel)AppContext.mainFrame.getDefectTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 10, defectId));
		sessionPanel.refreshDefectsTab();
		
		// send notification mail
		String attachedUser =  ServiceRegistry.getUserDao().findEmailRecipients(defectId + "");
					
		DefectEmailThread emailThread = new DefectEmailThread(CCalendarUtils.calendarToString(calendar), attachedUser);
		// The mail is sent on a separate thread, so submit does not wait for it before disposing
		// the panel.
		emailThread.start();
		
		// Teardown and disposal happen only on this success path; every early return above leaves
		// the panel open.
		onOpen();															
		ActionHandler.disposeCreateDefectFromExploratory();
	}


	/**
	 * Exposes the button bar built in the constructor.
	 */
	public ControlBar getButtonBar()
	{
		return buttonBar;
	}
}
