/*
 * Builds a Swing panel for filing a new defect against a system under test, then writes it through
 * service calls on submit. The constructor assembles four tabs above a control bar: a destination
 * folder tree, a form generated from XML with the defect fields plus custom fields, and two user
 * trees for the assignee and cc recipients. submit validates the folder, name and assignee. It
 * then creates the defect, its content, links, custom values, change record, cc emails and
 * test-execution links in that order, returning early on most failures. Success refreshes the
 * shared defects tree, starts an email thread and closes the dialog.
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
import org.w3c.dom.NodeList;

/**
 * Supplies the cancel and submit hooks for BasePanel2 and fills the inherited panel field with the
 * tabbed layout and button bar.
 */
public class CreateDefectPanel2 extends BasePanel2 implements AppConstants,
		SelectionLevels {
	/**
	 * After a successful submit it is given the cycle and execution range again, before the defect
	 * views reload.
	 */
	private final AgentInstancePanel sessionController;
	private final FormPanel detailsPanel;
	private final TreePanelHolder folderPanel;
	private final ExpandableTreePanel assignedToPanel;
	private final TreePanelHolder3 ccEmailsPanel;
	private final ControlBar buttonPanel;
	/**
	 * Passed unchanged to getTestExecutionsXml in submit. Together with the project, cycle and
	 * execution ids, it picks the test executions that the new defect is bound to.
	 */
	private final Vector selectedIds;
	/**
	 * The single system-under-test id that submit links the new defect to.
	 */
	private final int sutId;
	private final int projectId;
	private final int cycleId;
	private final int executionId;

	public CreateDefectPanel2(AgentInstancePanel tc, Vector v, int id,
			int currentProjectId, int currentCycleId,
			int currentExecutionId) {
		// The base receives null. The inherited panel field gets its value only in the last lines
		// of this constructor.
		super(null);

		sessionController = tc;
		selectedIds = v;
		sutId = id;
		projectId = currentProjectId;
		cycleId = currentCycleId;
		executionId = currentExecutionId;

		// create buttons (combined button flags)
		buttonPanel = new ControlBar(0L + 1L + 2L, this);

		// destination panel
		FilterableTreeNode root_DshtNode = NodeTree
				.cloneTree((short) 9, AppContext.getDefectsRoot());
		Hashtable ht_nodesFK = new Hashtable();
		Hashtable ht_nodesPK = new Hashtable();
		NodeTree.indexNodes(root_DshtNode, ht_nodesFK, ht_nodesPK);
		folderPanel = new TreePanelHolder(this, root_DshtNode, ht_nodesFK,
				ht_nodesPK);

		// create parameters of edit form
		StringBuffer sb_params = new StringBuffer();

		// Each formItem id here is the key submit later passes to getItemValue, so both sides must
		// agree: 1 name, 2 description, 6 steps, 7 reproducibility, 8 platform, 9 OS, 3 status, 4
		// severity, 5 priority.
		sb_params.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb_params.append("<form>");
		sb_params.append("<formItem type=\"string\"         id=\"1\"  name=\""
				+ AppContext.dictionary.getTerm("label.Name")
				+ "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
		sb_params
				.append("<formItem type=\"html\"           id=\"2\"  name=\""
						+ AppContext.dictionary.getTerm("label.Description")
						+ "\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
		sb_params
				.append("<formItem type=\"html\"           id=\"6\"  name=\""
						+ AppContext.dictionary.getTerm("label.Steps_to_reproduce")
						+ "\" width=\"450\" height=\"70\" readOnly=\"false\" mode=\"edit\"/>");
		// Reproducibility starts at the name for code 10 and offers one choice for each entry of
		// mediumLevels, which comes from an implemented constants interface.
		sb_params
				.append("<formItem type=\"string_choice\"  id=\"7\"  name=\""
						+ AppContext.dictionary.getTerm("label.Reproducibility")
						+ "\" value=\""
						+ IssueFieldCodes
								.reproducibilityName((short) 10)
						+ "\" readOnly=\"false\">");
		for (int j = 0; j < mediumLevels.length; j++) {

			sb_params.append("<choice value=\""
					+ IssueFieldCodes.reproducibilityName(mediumLevels[j])
					+ "\"/>");
		}
		sb_params.append("</formItem>");
		sb_params.append("<formItem type=\"string_choice\"  id=\"8\"  name=\""
				+ AppContext.dictionary.getTerm("label.Platform")
				+ "\" value=\"\" readOnly=\"false\">");
		// The platform choices are the sorted keys of AppContext.platforms. submit maps the chosen
		// name back through the same table to get the value it stores.
		Enumeration enum_wkpl = CUtils.sortEnumeration(AppContext.platforms
				.keys());
		while (enum_wkpl.hasMoreElements()) {
			sb_params.append("<choice value=\""
					+ (String) enum_wkpl.nextElement() + "\"/>");
		}
		sb_params.append("</formItem>");
		sb_params.append("<formItem type=\"string_choice\"  id=\"9\"  name=\""
				+ AppContext.dictionary.getTerm("label.Os")
				+ "\" value=\"\" readOnly=\"false\">");
		Enumeration enum_pfrm = CUtils.sortEnumeration(AppContext.operatingSystems
				.keys());
		while (enum_pfrm.hasMoreElements()) {
			sb_params.append("<choice value=\""
					+ (String) enum_pfrm.nextElement() + "\"/>");
		}
		sb_params.append("</formItem>");
		// Status starts at 10, and its slider parameters come from describeStatusTransitions for
		// 10. Severity and priority below both start at 20 with direction 1.
		sb_params
				.append("<formItem type=\"slider_status_defect\"  id=\"3\" name=\""
						+ AppContext.dictionary.getTerm("label.Status")
						+ "\" value=\""
						+ 10
						+ "\" "
						+ "parameters=\""
						+ IssueFieldCodes
								.describeStatusTransitions((short) 10)
						+ "\" readOnly=\"false\"/>");
		sb_params
				.append("<formItem type=\"slider_string\"  id=\"4\" name=\""
						+ AppContext.dictionary.getTerm("label.Severity")
						+ "\" value=\""
						+ 20
						+ "\" "
						+ "direction=\""
						+ 1
						+ "\" parameters=\""
						+ IssueFieldCodes
								.describeSeverities()
						+ "\" readOnly=\"false\"/>");
		sb_params
				.append("<formItem type=\"slider_string\"  id=\"5\" name=\""
						+ AppContext.dictionary.getTerm("label.Priority")
						+ "\" value=\""
						+ 20
						+ "\" "
						+ "direction=\""
						+ 1
						+ "\" parameters=\""
						+ IssueFieldCodes
								.describePriorities()
						+ "\" readOnly=\"false\"/>");

		// display custom fields
		String s_xmlCustomFields = ServiceLocator
				.getDatabaseService().getCustomFieldsXml(
						(short) 10, true);
		// The custom field markup for type code 10 is spliced in as raw text before the closing
		// tag. It must therefore consist of complete elements for the whole string to parse as one
		// form.
		sb_params.append(s_xmlCustomFields);
		sb_params.append("</form>");

		// instantiate panel
		Document params_doc = CXmlDocumentFactory.createXMLDoc(sb_params
				.toString());
		// The first child is treated as the form element. sortFormItems reorders its items before
		// FormPanel builds widgets from them.
		Node params_Node = params_doc.getFirstChild();
		Utilities.sortFormItems(params_Node);
		detailsPanel = new FormPanel(this, null, params_Node);

		// assigned to panel
		FilterableTreeNode root_AutNode = NodeTree.cloneTree((short) 1,
				AppContext.getUsersRoot());
		Hashtable ht_assignedToFK = new Hashtable();
		Hashtable ht_assignedToPK = new Hashtable();
		NodeTree.indexNodes(root_AutNode, ht_assignedToFK, ht_assignedToPK);
		assignedToPanel = new ExpandableTreePanel(this, root_AutNode,
				ht_assignedToFK, ht_assignedToPK);

		// cc emails panel
		FilterableTreeNode root_CCAutNode = NodeTree
				.cloneTree((short) 1, AppContext.getUsersRoot());
		// The cc tree is a separate tree object from the assignee tree, with its own index tables,
		// so selections in the two tabs are kept apart.
		Hashtable ht_CCnodesFK = new Hashtable();
		Hashtable ht_CCnodesPK = new Hashtable();
		NodeTree.indexNodes(root_CCAutNode, ht_CCnodesFK, ht_CCnodesPK);
		ccEmailsPanel = new TreePanelHolder3(this, root_CCAutNode, ht_CCnodesFK,
				ht_CCnodesPK);

		// create tabbed pane -------------------------------------------------
		JTabbedPane tp = new JTabbedPane();
		// Tabs are added in the order destination, details, assignee, cc. The first three carry
		// the EXCLAMATION icon and the cc tab has none.
		tp.setBorder(AppContext.tabBorder);

		// destination panel--------------------------------------------------
		tp.addTab(AppContext.dictionary.getTerm("label.Destination_folder"),
				ImageLoader.getImageIcon("EXCLAMATION"),
				folderPanel.getPanel(), AppContext.dictionary.getTerm(
						"tooltip.item._set",
						"label.the_destination_folder"));

		// details panel------------------------------------------------------
		tp.addTab(AppContext.dictionary.getTerm("label.Details"), ImageLoader
				.getImageIcon("EXCLAMATION"), detailsPanel.getRootPanel(),
				AppContext.dictionary.getTerm("tooltip.item._set",
						"label.some_details"));

		// assigned to panel-----------------------------------------------
		tp.addTab(AppContext.dictionary.getTerm("label.Assigned_to"), ImageLoader
				.getImageIcon("EXCLAMATION"), assignedToPanel.getPanel(),
				AppContext.dictionary.getTerm("tooltip.item._set",
						"label.the_author"));
		
		// emails panel-----------------------------------------------
		tp.addTab(AppContext.dictionary.getTerm("label.CCEmails"), null,
				ccEmailsPanel.getPanel(), AppContext.dictionary.getTerm(
						"tooltip.item._set", "label.the_ccemails"));

		// combine panels -----------------------------------------------------
		panel = new JPanel(new BorderLayout());
		// The tabs fill the center and the control bar sits at the bottom.
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tp, BorderLayout.CENTER);
		panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		// Clears only the form's root panel and the button bar; the tree panels are left as they
		// are. Both cancel and a successful submit call this just before closing the dialog.
		CTraceUtils.trace((short) 3, true,
				"[panel crt dfct]  ",
				"disposing all internal components of CPanel_CreateDefect...");
		detailsPanel.getRootPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true,
				"[panel crt dfct]  ", "cancel pressed");
		disposeComponents();
		DialogActions.closeDialog();
	}

	/**
	 * Input problems show a dictionary-based error dialog and return. Failures after createDefect
	 * mostly only trace and return, and rows already written stay in place: if linkDefect fails,
	 * the defect and its content still exist.
	 */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true,
				"[panel crt dfct]  ", "submit pressed");
		FilterableTreeNode parent;
		String s_defectName;
		String s_defectDescription;
		String s_stepsToReproduce;
		String s_reproducibility;
		String s_platform;
		String s_os;
		String s_defectStatus;
		String s_defectSeverity;
		String s_defectPriority;
		int i_id_dfct = 0;
		int i_destinationId = 0;
		int i_id_dfctctnt_lst = 0;
		String s_userName;
		String s_defectEmailInfo;

		// verify values
		if ((parent = folderPanel.getModel().getChosenNode()) == null) {
			CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Missing_selection"),
					AppContext.dictionary.getTerm("error.content._Missing_selection", "element.folder"),
					AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder",
							"element.defects"), 0);
			return;
		}
		// The chosen node's user object is cast to DefectNodeData. An id of zero or below stops
		// submit with only a trace, and no message is shown.
		i_destinationId = ((DefectNodeData) parent.getUserObject()).getId();
		if (i_destinationId <= 0) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ",
					"chosen folder is not a valid target");
			return;
		}
		// All form values are read as strings by the item ids assigned in the constructor.
		s_defectName = detailsPanel
				.getItemValue(1);
		s_defectDescription = detailsPanel
				.getItemValue(2);
		s_stepsToReproduce = detailsPanel
				.getItemValue(6);
		s_reproducibility = detailsPanel
				.getItemValue(7);
		s_platform = detailsPanel
				.getItemValue(8);
		s_os = detailsPanel
				.getItemValue(9);
		s_defectStatus = detailsPanel
				.getItemValue(3);
		s_defectSeverity = detailsPanel
				.getItemValue(4);
		s_defectPriority = detailsPanel
				.getItemValue(5);
		// An empty name is refused first. Otherwise, any existing table_def_int row whose
		// defect_name equals this exact string blocks creation.
		if (s_defectName.length() == 0) {
			CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Invalid_name"),
					AppContext.dictionary.getTerm("error.content.Empty_name"),
					AppContext.dictionary.getTerm("error.resolution.Set_valid_name"),
					0);
			return;
		} else {
			if (ServiceLocator.getDatabaseService()
					.countItemsWithValue(
							"table_def_int",
							"defect_name", s_defectName) > 0) {
				CUtils
						.showErrorMessage(
								panel,
								AppContext.dictionary.getTerm("error.title.Invalid_name"),
								AppContext.dictionary.getTerm("error.content.Item_already_exists"),
								AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"),
								0);
				return;
			}
		}
		s_userName = AppContext.userName;
		// At least one assignee must be selected, and the whole selection vector goes to
		// createDefect.
		Vector v_selectedNodes = assignedToPanel.getModel()
				.getSelectedNodes((short) 12);
		if (v_selectedNodes.size() == 0) {
			CUtils.showErrorMessage(
					panel, AppContext.dictionary.getTerm("error.title.Missing_selection"),
					AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user"),
					AppContext.dictionary.getTerm("error.resolution._Select_item",
							"element.a_user", "element.users"),
					0);
			return;
		}
		// create defect
		i_id_dfct = ServiceLocator
				.getUserService()
				.createDefect(
						s_defectName,
						"" + i_destinationId,
						s_userName,
						v_selectedNodes);
		if (i_id_dfct <= 0) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ", "couldn't create the defect !");
			return;
		}
		// Form strings are passed through as they are, except three. Reproducibility goes through
		// reproducibilityCode, and platform and OS are looked up in the tables that fed their
		// choices. A name missing from a table concatenates as the text "null".
		i_id_dfctctnt_lst = ServiceLocator
				.getUserService()
				.createDefectContent(
						"" + i_id_dfct,
						s_defectDescription,
						s_defectPriority,
						s_defectSeverity,
						s_defectStatus,
						s_stepsToReproduce,
						"" + IssueFieldCodes.reproducibilityCode(s_reproducibility),
						"" + AppContext.platforms.get(s_platform),
						"" + AppContext.operatingSystems.get(s_os),
						"NULL",
						"",
						"0",
						"1",
						"",
						"",
						"1");
		if (i_id_dfctctnt_lst <= 0) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ",
					"couldn't create the defect content !");
			return;
		}
		// bind new defect to SUT
		Vector dataArray = new Vector();
		dataArray.add(Integer.valueOf(sutId));
		int n_res = ServiceLocator
				.getUserService()
				.linkDefect(
						(short) 1,
						"" + i_id_dfct,
						dataArray, false);
		if (n_res != dataArray.size()) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ",
					"couldn't link the defect to the SUT!");
			return;
		}
		// insert the custom fields that
		// may have been set for this defect
		if (Utilities.saveCustomFieldValues(detailsPanel, ""
				+ i_id_dfctctnt_lst) < 0) {
			CUtils.showErrorMessage(
					panel, AppContext.dictionary.getTerm("error.title.Sql_error"),
					AppContext.dictionary.getTerm("error.content.Sql_error"),
					AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
					0);
		}
		// track defect in change table
		short dataType = 10;
		Calendar empting = Calendar.getInstance();

		int generated_id = ServiceLocator.getUserService().insertChange("" + dataType, ""
				+ i_id_dfct, CCalendarUtils.calendarToString(empting),
				"" + AppContext.userName, "1", "");
		// Only a negative id counts as failure here, unlike the checks for zero or below used
		// earlier.
		if (generated_id < 0) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ", "couldn't insert the change!");
			return;
		}

		// insert cc emails
		Vector dataArray2 = ccEmailsPanel.getModel().getSelectedNodes((short) 12);
		
		// cc recipients are optional. When some are selected, every one must be inserted;
		// otherwise an SQL error is shown and submit stops before the test executions are linked.
		if (dataArray2.size() > 0) {		
			int nbOfInsertions = ServiceLocator.getUserService().insertCcEmails(
					dataArray2, ""+i_id_dfct);
				
			if (nbOfInsertions != dataArray2.size()) {
				CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), 
						AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
				CTraceUtils.trace((short) 1, true, "[panel crt sch ]  ", "number of inserted cc emails: " + nbOfInsertions +" - should be "+dataArray2.size()+" !!!");
				return;											
			}
			
		}
		
		// bind defect to test execution
		Document dom_testInfo = CXmlDocumentFactory.createXMLDoc(ServiceLocator
				.getDatabaseService().getTestExecutionsXml("" + projectId,
						selectedIds, "" + cycleId,
						"" + executionId));
		// collect the test execution ids
		Vector vi_testExecFKs = new Vector();
		// Each list/object/@id attribute is parsed with Integer.parseInt, so a non-numeric id
		// throws NumberFormatException out of submit.
		NodeList node_list_fk = CXmlDocumentFactory
				.getNodeObjListFromXPath(dom_testInfo,
						"list/object/@id");
		for (int j = 0; j < node_list_fk.getLength(); j++) {
			vi_testExecFKs.add(Integer.valueOf(Integer.parseInt(node_list_fk
					.item(j).getNodeValue())));
		}
		int checkDfctBinding = ServiceLocator
				.getUserService()
				.linkDefectToTestExecutions(vi_testExecFKs, "" + i_id_dfct);
		// Every collected execution must be linked. When none matched, the vector is empty and 0
		// equals 0, so the check passes.
		if (checkDfctBinding != vi_testExecFKs.size()) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt dfct]  ",
					"couldn't associate the bug to the test execution!");
			return;
		}

		// update tables
		sessionController.setRange(cycleId, executionId);
		AppContext.defectsTree.reloadTree();
		AppContext.defectsTree.reloadTable();
		(((TreeTablePanel) AppContext.defectsTree.getTreeTable()
				.getModel())).updateSelectState(TestNode.uniqueIdOf((short) 10, i_id_dfct));

		// send email
		s_defectEmailInfo = ServiceLocator.getDatabaseService().getDefectEmailInfo(
				"" + i_id_dfct);
		
		// The email goes out on its own thread. start returns at once, so closing the dialog does
		// not wait for the send.
		new DefectEmailThread(CCalendarUtils.calendarToString(empting), s_defectEmailInfo).start();
		
		disposeComponents();
		DialogActions.closeDialog();
	}

	/**
	 * Returns the control bar built in the constructor, which received this panel when it was
	 * created.
	 */
	public ControlBar getButtonPanel() {
		return buttonPanel;
	}
}
