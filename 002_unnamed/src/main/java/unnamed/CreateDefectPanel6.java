/*
 * Dialog panel that creates a defect and links it to a test execution. The constructor builds a
 * working tree for the defect folders and two for users, and indexes each into its own name and
 * category tables. It shows a folder picker, a one-field identifier form, an assignee picker and a
 * CC picker as four tabs above a control bar. submit checks its inputs in order, then creates the
 * defect, finds or creates the execution for the plan/case/run triple, and links the two. On
 * success it reloads the defects view, selects the folder and closes the dialog. Any failed check
 * stops with an error message or trace and leaves the dialog open.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateDefectPanel6 extends BasePanel2 implements AppConstants, SelectionLevels {
	private final FormPanel identifierPanel;
	private final AgentListView folderPanel;
	private final TreeNodePanel2 assigneePanel;
	private final TreeNodePanel ccPanel;
	private final ControlBar buttonBar;
	/**
	 * Together with testPlanId and runId, this identifies the test execution the new defect is
	 * attached to. These values go as strings to getTestExecutionId and as ints to
	 * createTestExecution.
	 */
	private final int testCaseId;
	private final int projectId;
	private final int testPlanId;
	private final int runId;

	public CreateDefectPanel6(int testCaseId, int projectId, int testPlanId, int runId) {
		super(null);
		this.testCaseId = testCaseId;
		this.projectId = projectId;
		this.testPlanId = testPlanId;
		this.runId = runId;
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// indexNodes fills the two new tables from this tree, and the folder view receives the
		// tree and both tables together. Each picker below gets its own set built the same way.
		FilterableTreeNode tRoot = NodeTree.cloneTree((short)9, AppContext.getDefectRoot());
		Hashtable namedNodes = new Hashtable();
		Hashtable categoryNodes = new Hashtable();
		NodeTree.indexNodes(tRoot, namedNodes, categoryNodes);

		folderPanel = new AgentListView(this, tRoot, namedNodes, categoryNodes);
		// A single mandatory integer field with item id 0 that starts empty. submit reads it back
		// with getItemValue(0), so the two ids must stay equal.
		Node formValidatorsPart = CXmlDocumentFactory.createXMLDoc(new StringBuilder().append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"integer\" id=\"0\" name=\"").append(AppContext.terms.getTerm("label.External_identifier")).append("\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>").append("</form>").toString()).getFirstChild();
		identifierPanel = new FormPanel(this, null, formValidatorsPart);
		FilterableTreeNode tRoot2 = NodeTree.cloneTree((short)1, AppContext.getUserRoot());
		Hashtable namedNodes2 = new Hashtable();
		Hashtable categoryNodes2 = new Hashtable();
		NodeTree.indexNodes(tRoot2, namedNodes2, categoryNodes2);

		assigneePanel = new TreeNodePanel2(this, tRoot2, namedNodes2, categoryNodes2);

		// The CC picker gets its own user tree and tables instead of sharing the assignee
		// picker's, so selections in one picker are not held in the other's tree.
		FilterableTreeNode tRoot3 = NodeTree.cloneTree((short)1, AppContext.getUserRoot());
		Hashtable namedNodes3 = new Hashtable();
		Hashtable categoryNodes3 = new Hashtable();
		NodeTree.indexNodes(tRoot3, namedNodes3, categoryNodes3);
		ccPanel = new TreeNodePanel(this, tRoot3, namedNodes3, categoryNodes3);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);
		tabbedPane.addTab(AppContext.terms.getTerm("label.Destination_folder"), ImageLoader.getImageIcon("EXCLAMATION"), folderPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._set", new String[] { "label.the_destination_folder" }));
		tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), identifierPanel.getRootPanel(), AppContext.terms.getTerm("tooltip.item._set", new String[] { "label.some_details" }));
		tabbedPane.addTab(AppContext.terms.getTerm("label.Assigned_to"), ImageLoader.getImageIcon("EXCLAMATION"), assigneePanel.getPanel(), AppContext.terms.getTerm("tooltip.item._set", new String[] { "label.the_author" }));
		// This tab has no icon, unlike the other three.
		tabbedPane.addTab(AppContext.terms.getTerm("label.CCEmails"), null, ccPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._set", new String[] { "label.the_ccemails" }));

		// This is the inherited panel that getPanel2 returns. The tabs fill the centre and the
		// control bar sits below them.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tabbedPane, "Center");
		panel.add(buttonBar.getButtonPanel(), "South");
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short)3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");
		identifierPanel.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short)3, true, "[panel crt dfct]  ", "cancel pressed");
		disposeComponents();
		DialogActions.closeDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short)3, true, "[panel crt dfct]  ", "submit pressed");
		DefectNodeData data = null;
		// A null chosen node means no folder was picked, which is reported as a missing selection.
		FilterableTreeNode currentNode = folderPanel.getModel().getChosenNode();
		if (currentNode == null) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", new String[] { "element.folder" }), AppContext.terms.getTerm("error.resolution._Select_item", new String[] { "element.a_folder", "element.defects" }), 0);
		} else {
			// The cast requires the chosen node's user object to be a DefectNodeData. A folder id
			// of 0 or less is only traced, and no message is shown to the user.
			int chosenFolderId = ((DefectNodeData)currentNode.getUserObject()).getId();
			if (chosenFolderId > 0) {
				String externalId = identifierPanel.getItemValue(0);
				if (externalId.length() == 0) {
					CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
				} else {
					// A positive id means a row in table_def_generic already has this external_id,
					// so duplicates are rejected before anything is created.
					int anExistingDefectId = ServiceLocator.getDatabaseService().findId("table_def_generic", "external_id", externalId);
					if (anExistingDefectId > 0) {
						CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_external_id"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_external_id_not_already_in_use"), 0);
					} else {
						String creationDate = AppContext.currentDate;
						// Only selected nodes of type 12 count. An empty vector means no assignee
						// was chosen.
						Vector assignees = assigneePanel.getModel().getSelectedNodes((short)12);
						if (assignees.size() == 0) {
							CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", new String[] { "element.user" }), AppContext.terms.getTerm("error.resolution._Select_item", new String[] { "element.a_user", "element.users" }), 0);
						} else {
							// The folder id is sent as a string. A result of 0 or less is only
							// traced, and the dialog stays open.
							int createdDefectId = ServiceLocator.getUserService().createDefect(externalId, "" + chosenFolderId);
							if (createdDefectId <= 0) {
								CTraceUtils.trace((short)1, true, "[panel crt dfct]  ", "couldn't create the defect !");
							} else {
								// id stays 0 if the service returns text that does not parse,
								// including null, since Integer.parseInt throws
								// NumberFormatException in both cases. That falls through to
								// creating a new execution.
								int id = 0;
								try {
									id = Integer.parseInt(ServiceLocator.getDatabaseService().getTestExecutionId("" + testPlanId, "" + this.testCaseId, "" + runId));
								} catch (NumberFormatException e) {
									// ignore
								}
								if (id <= 0) {
									// The new execution is created with status code 2 and the
									// current time in milliseconds. If that also fails, submit
									// returns early and the dialog stays open.
									Calendar instance = Calendar.getInstance();
									id = ServiceLocator.getUserService().createTestExecution(this.testPlanId, this.testCaseId, this.runId, (short)2, instance.getTimeInMillis());
									if (id <= 0) {
										CTraceUtils.trace((short)1, true, "[panel lnk dfct]  ", "couldn't set the test as failed!");
										return;
									}
								}
								// The vector holds the single execution id. linkDefect receives it
								// together with the new defect's id as a string.
								Vector defectIds = new Vector();
								defectIds.add(Integer.valueOf(id));
								int succeeded = ServiceLocator.getUserService().linkDefect(defectIds, "" + createdDefectId);
								// Only a negative result counts as failure. Zero continues along
								// the success path.
								if (succeeded < 0) {
									CTraceUtils.trace((short)1, true, "[panel crt dfct]  ", "couldn't associate the bug to the test execution!");
								} else {
									AppContext.defectsView.reload();
									AppContext.defectsView.refresh();
									// This data object is built only to compute the unique id used
									// as the key into AppContext's defect-node table. If no entry
									// matches, selectNode receives null.
									data = new DefectNodeData((short)3, chosenFolderId, "");
									String uniqueId = data.getUniqueId();
									FilterableTreeNode node = (FilterableTreeNode)AppContext.getDefectNodes().get(uniqueId);
									AppContext.defectsView.getTreePanel().getModel().selectNode(node);
									disposeComponents();
									DialogActions.closeDialog();
								}
							}
						}
					}
				}
			} else {
				CTraceUtils.trace((short)1, true, "[panel crt dfct]  ", "chosen folder is not a valid target");
			}
		}
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
