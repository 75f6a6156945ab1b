/*
 * Builds the dialog panel that creates a test under the folder node of the given TreeFolderPanel,
 * with four tabs (details form, scope form, author tree, developer tree) above a control bar.
 * submit validates the name and checks that it is unique within the folder. It then inserts the
 * test and its details, reloads the campaign tree, logs an action and selects the new test. On
 * success, submit ends the same way cancel does: it clears the components and disposes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateTestPanel extends BasePanel2 implements AppConstants {
    
    /**
     * Choosing a node in this tree is mandatory for submit; the developer tree selection is
     * optional.
     */
    private final AccessTestPanel authorPanel;
    private final NodeTreePanel2 developerPanel;
    private final FormPanel detailsForm;
    private final FormPanel scopeForm;
    private final ControlBar buttonBar;
    /**
     * Its id serves as the folder id for both the duplicate-name check and the insert.
     */
    private final TestNodeData2 parentNode;
    
    public CreateTestPanel(TreeFolderPanel treeFolderPanel) {
		super(treeFolderPanel.getTreeNode());
        // node is set by the superclass constructor from treeFolderPanel.getTreeNode(), and its
        // user object must be a TestNodeData2.
        parentNode = (TestNodeData2)node.getUserObject();
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        // The ids 0 to 4 are the indexes that submit reads back with getItemValue. Priority starts
        // at 4 on a 0 to 10 slider, and the estimated time starts at 1 second. The localized
        // labels are concatenated straight into the XML attribute values.
        String detailsString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>" +
        	"<formItem type=\"string\"       id=\"0\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"\"  readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" +
        	"<formItem type=\"slider\"       id=\"1\" name=\"" + AppContext.terms.getTerm("label.Priority") + "\" value=\"4\" readOnly=\"false\" min=\"0\" max=\"10\"/>" +
        	"<formItem type=\"file_browser\" id=\"2\" name=\"" + AppContext.terms.getTerm("label.Canonical_path") + "\" value=\"\"  readOnly=\"false\" maxLength=\"255\"/>" +
        	"<formItem type=\"string\"       id=\"3\" name=\"" + AppContext.terms.getTerm("label.Additional_info") + "\" value=\"\"  readOnly=\"false\"/>" +
        	"<formItem type=\"integer\"      id=\"4\" name=\"" + AppContext.terms.getTerm("label.Estimated_execution_time_sec") + "\" value=\"1\" readOnly=\"false\"/>" +
        	"</form>";
        Node formNode = CXmlDocumentFactory.createXMLDoc(detailsString).getFirstChild();
        detailsForm = new FormPanel(this, null, formNode);
        // Id 0 is read back as the prerequisites and id 1 as the params string passed to
        // insertTestDetails.
        String params = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>" +
        	"<formItem type=\"html\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.Prerequisites") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>" +
        	"<formItem type=\"html\" id=\"1\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>" +
        	"</form>";
        formNode = CXmlDocumentFactory.createXMLDoc(params).getFirstChild();
        scopeForm = new FormPanel(this, null, formNode);
        // Each person tab gets its own tree root and its own pair of index tables, filled by
        // NodeTree.indexNodes, so choices made in the author tab and the developer tab are kept
        // separately.
        FilterableTreeNode authorTreeNode = NodeTree.createRootNode((short) 1, AppContext.getCurrentProject());
        Hashtable authorTreeNodeIndex = new Hashtable();
        Hashtable authorTreeSubNodesIndex = new Hashtable();
        NodeTree.indexNodes(authorTreeNode, authorTreeNodeIndex, authorTreeSubNodesIndex);
        authorPanel = new AccessTestPanel(this, authorTreeNode, authorTreeNodeIndex, authorTreeSubNodesIndex);
        FilterableTreeNode developerTreeNode = NodeTree.createRootNode((short) 1, AppContext.getCurrentProject());
        Hashtable developerTreeNodeIndex = new Hashtable();
        Hashtable developerTreeSubNodesIndex = new Hashtable();
        NodeTree.indexNodes(developerTreeNode, developerTreeNodeIndex, developerTreeSubNodesIndex);
        developerPanel = new NodeTreePanel2(this, developerTreeNode, developerTreeNodeIndex, developerTreeSubNodesIndex);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), detailsForm.getRootPanel(), AppContext.terms.getTerm("tooltip.item._set", "label.some_details")); //$NON-NLS-1$
        tabbedPane.addTab(AppContext.terms.getTerm("label.Scope"), null, scopeForm.getRootPanel(), AppContext.terms.getTerm("tooltip.item._set", "label.the_scope")); //$NON-NLS-1$
        tabbedPane.addTab(AppContext.terms.getTerm("label.Author"), null, authorPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._set", "label.the_author")); //$NON-NLS-1$
        tabbedPane.addTab(AppContext.terms.getTerm("label.Developer"), null, developerPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._set", "label.the_developer")); //$NON-NLS-1$
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "disposing all internal components of CPanel_CreateTest...");
        detailsForm.getRootPanel().removeAll();
        scopeForm.getRootPanel().removeAll();
        authorPanel.getModel().getPanel().removeAll();
        developerPanel.getModel().getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "cancel pressed");
        disposeComponents();
        DialogUtils.disposeCreateTest();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt test]  ", "submit pressed");
        String name = detailsForm.getItemValue(0);
        // An empty name shows an error and returns, leaving the dialog open so the user can
        // correct it.
        if (name.length() == 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		// Uniqueness is checked only among tests with the same folder_id, so the same name can
		// exist in other folders.
		int nameOccurrence = ServiceLocator.getDatabaseService().countRows("table_test", "test_name", name, "folder_id", parentNode.getId() + "");
		if (nameOccurrence > 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}
        String priority = detailsForm.getItemValue(1);
		String canonicalPath = detailsForm.getItemValue(2);
		String notes = detailsForm.getItemValue(3);
		String userId;
		String creatorId;
		String estimatedTime = detailsForm.getItemValue(4);
		// Seconds are converted to milliseconds: "12" gives 12000, "-3" is clamped to 0, and text
		// that does not parse falls back to 1000. Inputs above 2147483 overflow the int product
		// before the clamp is applied.
		int i = 1000;
		try {
			i = 1000 * Integer.parseInt(estimatedTime);
			if (i < 0) i = 0;
		} catch (NumberFormatException ex) {
			i = 1000;
		}
		estimatedTime = i + "";
		String prerequisites = scopeForm.getItemValue(0);
		String params = scopeForm.getItemValue(1);
		String desc = "";
		
        // Without an author, an error is shown and nothing is inserted. Without a developer,
        // creatorId stays the literal string "NULL", which is then passed to insertTest.
        FilterableTreeNode selectedNode = authorPanel.getModel().getChosenNode();
        if (selectedNode != null) {
			UserNodeData nodeData = (UserNodeData) selectedNode.getUserObject();
			userId = nodeData.getId() + "";
			creatorId = "NULL";
			selectedNode = developerPanel.getModel().getChosenNode();
			if (selectedNode != null) {
				nodeData = (UserNodeData) selectedNode.getUserObject();
				creatorId = nodeData.getId() + "";
			}
		} else {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", "element.user"), AppContext.terms.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
			return;
		}
		
		// The test row is inserted first and must return a positive id. The details row is then
		// keyed by that id. If either step reports no result, an error is shown and the dialog
		// stays open; an already-inserted test row is not removed here.
		int testId = ServiceLocator.getUserService().insertTest(name, estimatedTime, userId, creatorId, parentNode.getId() + "");
		if (testId <= 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}
		int rowCount = ServiceLocator.getUserService().insertTestDetails(testId + "", priority, canonicalPath, params, prerequisites, notes, "1");
		if (rowCount <= 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			return;
		}
		// The tree is reloaded before selectById so that the new test has a node; its key is built
		// from type 6 and the new id with TestNode.uniqueIdOf.
		AppContext.campaignTree.reloadTree();
		AppContext.campaignTree.expandAll();
		Calendar date = Calendar.getInstance();
		// Logs action "6" for the new test with the current time and the current user id.
		ServiceLocator.getUserService().insertAction("6", testId + "", CCalendarUtils.calendarToString(date), AppContext.currentUserId + "", "1", "");
		((TestTreePanel)AppContext.campaignTree.getTestTreePanel().getModel()).selectById(TestNode.uniqueIdOf((short) 6, testId));
		disposeComponents();
		DialogUtils.disposeCreateTest();
	}

    public ControlBar getButtonBar() {
		return buttonBar;
	}

    public FormPanel getDetailsForm() {
		return detailsForm;
	}
}
