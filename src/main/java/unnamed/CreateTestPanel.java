package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * A model of panel designed to create a test.
 */
public class CreateTestPanel extends BaseNodePanel implements AppConstants {

	private final TreeEditorPanel authorPanel;
	private final SingleTreePanel developerPanel;
	private final Form detailsForm;
	private final Form scopeForm;
	private final ControlBar buttonBar;
	/**
	 * This initializer runs after the superclass constructor sets treeNode. The node's user object
	 * must be a TestNodeData.
	 */
	private final TestNodeData folder = (TestNodeData) treeNode.getUserObject();

	/**
	 * Creation of a model of panel designed to create a test.
	 * 
	 * @param parentPanel
	 *            the parent panel
	 */
	public CreateTestPanel(ItemPanel parentPanel) {
		super(parentPanel.getModel());

		buttonBar = new ControlBar(0L + 1L + 2L,
				this);

		//
		// details panel
		StringBuffer xmlSource = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
						+ "<form>"
						+ "<formItem type=\"string\"       id=\"0\" name=\""
						+ AppContext.translator.getTerm("label.Name")
						+ "\" value=\"\"  readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
						+ "<formItem type=\"slider\"       id=\"1\" name=\""
						+ AppContext.translator.getTerm("label.Priority")
						+ "\" value=\"4\" readOnly=\"false\" min=\"0\" max=\"10\"/>"
						+ "<formItem type=\"file_browser\" id=\"2\" name=\""
						+ AppContext.translator.getTerm("label.Canonical_path")
						+ "\" value=\"\"  readOnly=\"false\" maxLength=\"255\"/>"
						+ "<formItem type=\"string\"       id=\"3\" name=\""
						+ AppContext.translator.getTerm("label.Additional_info")
						+ "\" value=\"\"  readOnly=\"false\"/>"
						+ "<formItem type=\"integer\"      id=\"4\" name=\""
						+ AppContext.translator.getTerm("label.Estimated_execution_time_sec")
						+ "\" value=\"1\" readOnly=\"false\"/>"
						+ "</form>"

				);

		// The form item ids 0 to 4 are the indexes onSubmit() reads. Priority starts at 4 within
		// 0..10, and the estimated time is entered in seconds, starting at 1.
		org.w3c.dom.Node formNode = CXmlDocumentFactory.createXMLDoc(xmlSource.toString()).getFirstChild();
		detailsForm = new Form(this, null, formNode);

		//
		// scope panel
		xmlSource = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
						+ "<form>"
						+ "<formItem type=\"html\" id=\"0\" name=\""
						+ AppContext.translator.getTerm("label.Prerequisites")
						+ "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>"
						+ "<formItem type=\"html\" id=\"1\" name=\""
						+ AppContext.translator.getTerm("label.Description")
						+ "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>"
						+ "</form>");
		// onSubmit() reads id 0 (Prerequisites) into scope and id 1 (Description) into
		// borderLimits, and insertTestDetails receives them in that order.
		formNode = CXmlDocumentFactory.createXMLDoc(xmlSource.toString()).getFirstChild();
		scopeForm = new Form(this, null, formNode);

		//
		// authors & developer
		SearchTreeNode mTree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		// Each picker gets its own tree built from the users node and its own pair of tables, so
		// author and developer selections stay independent.
		Hashtable m2 = new Hashtable();
		Hashtable m3 = new Hashtable();
		BaseTreePanel.registerAll(mTree, m2, m3);
		authorPanel = new TreeEditorPanel(this, mTree, m2, m3);

		SearchTreeNode systemTree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable m4 = new Hashtable();
		Hashtable m5 = new Hashtable();
		BaseTreePanel.registerAll(systemTree, m4, m5);
		developerPanel = new SingleTreePanel(this, systemTree, m4, m5);

		//
		// add forms and trees to a tabbed pane
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);
		tabbedPane.addTab(AppContext.translator.getTerm("label.Details"),
				IconLoader.getPreloadedIcon("EXCLAMATION"),
				detailsForm.getMainPanel(),
				AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
		tabbedPane.addTab(AppContext.translator.getTerm("label.Scope"), null,
				scopeForm.getMainPanel(),
				AppContext.translator.getTerm("tooltip.item._set", "label.the_scope"));
		tabbedPane.addTab(AppContext.translator.getTerm("label.Author"), null,
				authorPanel.getPanel(),
				AppContext.translator.getTerm("tooltip.item._set", "label.the_author"));
		tabbedPane.addTab(AppContext.translator.getTerm("label.Developer"), null,
				developerPanel.getPanel(),
				AppContext.translator.getTerm("tooltip.item._set", "label.the_developer"));

		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(tabbedPane, BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Disposes all internal components of the panel.
	 */
	@Override
	public void onOpen() {
		// dispose all components
		CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "disposing all internal components of CPanel_CreateTest...");
		// Empties the forms, trees and button bar. It runs both on cancel and after a successful
		// submit, so the panel cannot be shown again afterwards.
		detailsForm.getMainPanel().removeAll();
		scopeForm.getMainPanel().removeAll();
		authorPanel.getTree().getPanel().removeAll();
		developerPanel.getTree().getPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	/**
	 * Implementation of all the action to be taken if the operation is cancelled.
	 */
	@Override
	public void onDeactivate() {
		// clear panel anyway
		CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "cancel pressed");
		onOpen();

		// clean dispatcher
		ActionHandler.disposeCreateTestDialog();
	}

	/**
	 * Implementation of all the action to be taken once the validation of the modifications is wanted.
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "submit pressed");

		// get the name of the test
		String name = detailsForm.getItemValue(0);

		// check data
		if (name.length() == 0) {
			CUtils.showErrorMessage(corePanel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Empty_name"),
					AppContext.translator.getTerm("error.resolution.Set_valid_name"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The duplicate check covers only this folder; the same name is accepted in another
		// folder.
		int resultCode = ServiceRegistry.getUserDao().countRows("table_test",
				"test_name", name,
				"folder_id", folder.getId() + "");
		if (resultCode > 0) {
			CUtils.showErrorMessage(corePanel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get the priority of the test
		String priority = detailsForm.getItemValue(1);
		// get the canonical path
		String canonicalPath = detailsForm.getItemValue(2);
		// get the additional info
		String info = detailsForm.getItemValue(3);
		// get the attribute
		int attribute = 1000; // 1 sec
		// Seconds are stored multiplied by 1000, so 5 becomes 5000. A negative result is set to 0,
		// and non-numeric text keeps 1000. Inputs above 2147483 overflow the int product.
		try {
			attribute = 1000 * Integer.parseInt(detailsForm.getItemValue(4));
			if (attribute < 0)
				attribute = 0;
		} catch (NumberFormatException e) {
			// keep the default of one second
		}
		// get the scope
		String scope = scopeForm.getItemValue(0);
		String borderLimits = scopeForm.getItemValue(1);

		// get the user
		String userId = "";
		SearchTreeNode authorNode = authorPanel.getTree().getChosenNode();

		// The author is required. The developer is optional and is sent as the string "NULL" when
		// none is chosen.
		if (authorNode != null) {
			UserNodeData userData = (UserNodeData) authorNode.getUserObject();
			userId = userData.getId() + "";
			// get the developer
			String techId = "NULL";
			SearchTreeNode techNode = developerPanel.getTree().getChosenNode();
			if (techNode != null) {
				UserNodeData techData = (UserNodeData) techNode.getUserObject();
				techId = techData.getId() + "";
			}

			// insert the test into the db
			int testId = ServiceRegistry.getUserGroupDao().insertTest(name, attribute + "", userId, techId,
					folder.getId() + "");
			// insert corresponding details into the db
			if (testId > 0) {
				// Details are inserted only after the test row exists. If this insert fails, the
				// test row stays and the method returns before the dispatcher is cleaned.
				int result = ServiceRegistry.getUserGroupDao().insertTestContent(testId + "", priority, canonicalPath,
						borderLimits, scope, info, "1");
				if (result <= 0) {
					CUtils.showErrorMessage(corePanel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// The trees are refreshed before selectNode() so the new test's node (type 6
					// key) exists when it is selected.
					AppContext.mainFrame.reloadTestTree();
					AppContext.mainFrame.reloadTestTree();
					// insert log
					Calendar now = Calendar.getInstance();
					ServiceRegistry.getUserGroupDao().insertChange("6", testId + "",
							CCalendarUtils.calendarToString(now), AppContext.currentUserId + "",
							"1", "");
					((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).selectKey(TreeNodeData.uniqueIdOf(
							(short) 6,
							testId));
				}
			} else {
				CUtils.showErrorMessage(corePanel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else {
			// EXIT: no user selected
			CUtils.showErrorMessage(corePanel,
					AppContext.translator.getTerm("error.title.Missing_selection"),
					AppContext.translator.getTerm("error.content._Missing_selection",
							"element.user"),
					AppContext.translator.getTerm("error.resolution._Select_item",
							"element.a_user", "element.users"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// clean dispatcher
		onOpen();
		// Reached only on success. Every failure above returns first, leaving the entered values
		// in place for correction.
		ActionHandler.disposeCreateTestDialog();
	}

	/**
	 * Returns the button bar associated with this model.
	 * 
	 * @return the button bar associated with this model
	 */
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Returns the form associated with the details.
	 * 
	 * @return the form associated with the details
	 */
	public Form getDetailsForm() {
		return detailsForm;
	}
}
