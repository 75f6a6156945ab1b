/*
 * Builds a dialog panel that creates one test in a chosen folder and then one testcase for each
 * entry of the supplied items vector. The constructor assembles four tabs: a folder tree for the
 * destination, a test form and a defaults form both parsed from XML strings, and a radio pair that
 * decides what happens on a name clash. submit reads both forms into fields, calls saveTest to
 * insert the test and its change entry, then calls insertTestcase once per item, which reads the
 * fields submit set beforehand. Both cancel and a completed submit dispose the components and
 * close the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * The button bar and the folder tree are both handed this panel, which supplies their model
 * through getModel and handles cancel and submit.
 */
public class GenerateTestPanel extends BasePanel2
        implements TreeProvider, ActionSet{
    private final ButtonBar buttonPanel;
    private final TestTreePanel folderTree;
    private final ElementNodeData selectedFolder;
    /**
     * Each element is cast to CNameAndDescriptionDescriptor; its name and description become one
     * testcase, numbered by its position starting at 1.
     */
    private final Vector items;
    private final JRadioButton ClauseHandler_rinominaRadio;
    private final JRadioButton ClauseHandler_nongeneraRadio;
    private final FormPanel testForm;
    private final FormPanel defaultsForm;
    /**
     * This field and the ones below it are filled during submit and read by saveTest and
     * insertTestcase, so those helpers only see meaningful values after submit has set them.
     */
    private short editorType;
    private String testName;
    private String testDescription;
    private String testPath;
    private String testInfo;
    /**
     * Held in milliseconds: submit multiplies the seconds typed in form item 4 by 1000.
     */
    private int timeout;
    private String developmentCompleted;
    private String authoringCompleted;
    private String caseInfo;

    public GenerateTestPanel(PanelContext2 parentContext, Vector items) {
        super(parentContext.getNode());
        this.items = items;
        selectedFolder = (ElementNodeData)node.getUserObject();
        buttonPanel = new ButtonBar(0L + 1L + 2L, this);
        folderTree = new TestTreePanel(this);
        Vector typeList = new Vector();
        typeList.add(Short.valueOf((short) 3));
        // The selector works on a clone of the application folder root, indexed into the two
        // tables that setupTreeWithVector receives, with type 3 as the only entry of the type
        // list.
        TreeNode2 folderRoot = NodeTree.cloneTree((short) 7, AppContext.getFolderRoot());
        Hashtable nodesByKey = new Hashtable();
        Hashtable subNodesByKey = new Hashtable();
        NodeTree.indexNodes(folderRoot, nodesByKey, subNodesByKey);
        folderTree.setupTreeWithVector((short) 5, (short)-1, (short)-1,
                typeList, folderRoot, nodesByKey, subNodesByKey);

		// Item ids here are what submit later passes to getItemValue: 0 name, 1 slider, 2 path, 3
		// info, 4 seconds. The folder name goes through escapeXml because it lands inside a
		// double-quoted attribute; the localized labels are inserted as they are.
		String strForm = 
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
            "<form>" +
                "<formItem type=\"string\"       id=\"0\" name=\"" + AppContext.localization.getTerm("label.Name") + "\" " +
                    "value=\"" + escapeXml(selectedFolder.getName()) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" +
                "<formItem type=\"slider\"       id=\"1\" name=\"" + AppContext.localization.getTerm("label.Priority") + "\" " +
                    "value=\"4\"                                 readOnly=\"false\" min=\"0\" max=\"10\"/>" +
                "<formItem type=\"file_browser\" id=\"2\" name=\"" + AppContext.localization.getTerm("label.Canonical_path") + "\" " +
                    "value=\"\"                                  readOnly=\"false\"/>" +
                "<formItem type=\"string\"       id=\"3\" name=\"" + AppContext.localization.getTerm("label.Additional_info") + "\" " +
                    "value=\"\"                                  readOnly=\"false\"/>" +
                "<formItem type=\"integer\"      id=\"4\" name=\"" + AppContext.localization.getTerm("label.Estimated_execution_time_sec") + "\" " +
                    "value=\"1\"                                 readOnly=\"false\"/>" +
            "</form>";
        // The XML declaration is not a DOM node, so the document's first child is the form element
        // that FormPanel is built from.
        Node node = CXmlDocumentFactory.createXMLDoc(strForm).getFirstChild();
        testForm = new FormPanel(this, null, node);

        // These ids are separate from the test form's: submit reads 2 as development completed, 5
        // as authoring completed and 4 as testcase info, while the custom-field items appended
        // after them are saved by AgentUtils in insertTestcase.
        strForm =
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
            "<form>" +
                "<formItem type=\"boolean\" id=\"5\" name=\"" + AppContext.localization.getTerm("label.Authoring_completed") + "\" " +
                    "value=\"true\"  readOnly=\"false\"/>" +
                "<formItem type=\"boolean\" id=\"2\" name=\"" + AppContext.localization.getTerm("label.Development_completed") + "\" " +
                    "value=\"false\" readOnly=\"false\"/>" +
                "<formItem type=\"string\"  id=\"4\" name=\"" + AppContext.localization.getTerm("label.Additional_info") + "\" " +
                    "value=\"\"      readOnly=\"false\"/>" +
                ServiceLocator.getDatabaseService().buildCustomFieldsXml((short) 7, true) +
            "</form>";
        node = CXmlDocumentFactory.createXMLDoc(strForm).getFirstChild();
        defaultsForm = new FormPanel(this, null, node);

        JPanel ClauseHandler = new JPanel(new GridLayout(0,1));
        JPanel ClauseHandler_maintainPanel = new JPanel(new GridLayout(0,1));
        ClauseHandler_maintainPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.localization.getTerm("label.Generate_option_if_a_test_with_same_name_exists") + " "));
        ButtonGroup bgroup_optionButtons = new ButtonGroup();
        ClauseHandler_rinominaRadio = new JRadioButton(AppContext.localization.getTerm("label.Generate_option_change_test_name"));
        // Rename starts selected and the ButtonGroup keeps the two options exclusive, so saveTest
        // only has to check whether rename is selected.
        ClauseHandler_rinominaRadio.setSelected(true);
        bgroup_optionButtons.add(ClauseHandler_rinominaRadio);
        ClauseHandler_maintainPanel.add(ClauseHandler_rinominaRadio);
        ClauseHandler_nongeneraRadio = new JRadioButton(AppContext.localization.getTerm("label.Generate_option_do_not_generate_test"));
        bgroup_optionButtons.add(ClauseHandler_nongeneraRadio);
        ClauseHandler_maintainPanel.add(ClauseHandler_nongeneraRadio);
        ClauseHandler.add(ClauseHandler_maintainPanel);

        JPanel final_config = new JPanel(new BorderLayout());
        final_config.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        final_config.add(ClauseHandler, BorderLayout.NORTH);

        JTabbedPane mainQuery = new JTabbedPane();
        mainQuery.setBorder(AppContext.tabbedBorder);
        mainQuery.addTab(AppContext.localization.getTerm("label.Destination_folder"), IconCache.getIcon("EXCLAMATION"),
                folderTree.getPanel(), AppContext.localization.getTerm("tooltip.item._set", "label.the_destination_folder"));
        mainQuery.addTab(AppContext.localization.getTerm("element.Test"), null,
                testForm.getRootPanel(), AppContext.localization.getTerm("tooltip.item._set", "element.the_test"));
        mainQuery.addTab(AppContext.localization.getTerm("label.Default_values"), null,
                defaultsForm.getRootPanel(), AppContext.localization.getTerm("tooltip.item._set", "label.the_default_values"));
        mainQuery.addTab(AppContext.localization.getTerm("label.Options"), null, final_config, AppContext.localization.getTerm("tooltip.item._set", "label.some_options"));

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(mainQuery, BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "disposing all internal components of CPanel_GenerateTest...");
        folderTree.getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "cancel pressed");
        disposeComponents();
        DialogUtils.disposeGenerateTest();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "submit pressed");
        // With no folder chosen, submit shows an error and returns before disposing, so the dialog
        // stays open for another try.
        TreeNode2 chosenNode = folderTree.getChosenNode();

        if (chosenNode == null) {
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Missing_selection"),
                AppContext.localization.getTerm("error.content._Missing_selection",
                    "element.folder"),
                AppContext.localization.getTerm("error.resolution._Select_item",
                    "element.a_folder",
                    "element.tests"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        testName = testForm.getItemValue(0);
        testDescription = testForm.getItemValue(1);
        testPath = testForm.getItemValue(2);
        testInfo = testForm.getItemValue(3);
        // Worked values: "30" gives 30000, "-5" gives -5000 which is clamped to 0, and text that
        // does not parse leaves the default of 1000.
        timeout = 1000;
        try {
            timeout = timeout*(Integer.parseInt(testForm.getItemValue(4)));
            if (timeout < 0) timeout = 0;
        } catch (NumberFormatException nfe) {}

        ElementNodeData temp = (ElementNodeData)chosenNode.getUserObject();
        int targetId = temp.getId();
        // A chosen node with id 0 is only logged; no test is saved, yet the dialog still closes
        // below.
        if (targetId != 0) {
            // saveTest returns the new test id, 0 when the skip option blocks a clashing name, or
            // -1 after an error was shown; the variable is reused to hold that result.
            targetId = saveTest(targetId);
            // These defaults must be read before the loop, because insertTestcase takes them from
            // fields rather than parameters.
            developmentCompleted = defaultsForm.getItemValue(2);
            authoringCompleted = defaultsForm.getItemValue(5);
            caseInfo = defaultsForm.getItemValue(4);

            // testcases only go into a test that was actually created
            if (targetId > 0) {
                for (int i = 0; i < items.size(); i++){
                    // Gives 2 only when the preferred editor is "Grid" and the grid-editor setting
                    // exists, otherwise 1; the value is the same on every pass and is stored for
                    // insertTestcase.
                    if (AppContext.preferences.getDefaultTestcaseProcedureEditor().equals("Grid") &&
                            AppContext.settings.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null) {
                        editorType = 2;
                    }
                    else {
                        editorType = 1;
                    }

                    String tempName = ((CNameAndDescriptionDescriptor)items.get(i)).name;
                    String tempText = ((CNameAndDescriptionDescriptor)items.get(i)).description;
                    // Ids and sequence numbers are passed as strings: for a test id of 42, the
                    // third item becomes testcase "3" under parent "42".
                    insertTestcase("" + targetId, "" + (i+1), tempName, tempText);
                }
            }

            // Refreshing and expanding run whenever the folder id was non-zero, even if saveTest
            // returned 0 or -1; the node is found by a key built from type 3 and the folder's id.
            AppContext.navigator.refresh();
            //Attivo la scheda test
            AppContext.navigator.getTabbedPane().setSelectedIndex(AppContext.tabIndex);
            //Espando la tabella
            String chosenNodeKey = ElementNodeData.buildUniqueId((short) 3, temp.getId());
            TreeNode2 renamingNode = (TreeNode2)AppContext.getSpecItemsByKey().get(chosenNodeKey);
            AppContext.navigator.getTestTreePanel().getModel().expandNodeAll(renamingNode);
            AppContext.navigator.getTestTreePanel().getModel().selectNodeAndExpand(renamingNode);
        }
        else{
            CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "chosen node is not a valid target");
        }

        // Reached after both the success and the invalid-target paths, so the dialog closes once
        // the work is attempted.
        disposeComponents();
        DialogUtils.disposeGenerateTest();
    }

    /**
     * Inserts the test row in the given folder, fills its details and records a change entry.
     * Returns the new test id on success, 0 when a name clash meets the skip option, and -1 after
     * showing an SQL error.
     */
    private int saveTest (int targetFolderId) {
        // Counts existing tests with the same name in the target folder; any count above zero is
        // treated as a clash.
        int conflictCount = ServiceLocator.getDatabaseService().countRows("table_test",
                "test_name", testName,
                "folder_id", "" + targetFolderId);
        if (conflictCount > 0) {
            //Si c'è già un test con questo nome.
            if (ClauseHandler_rinominaRadio.isSelected()){
                // On a clash with rename selected, the test is inserted under the name
                // makeCopyName proposes instead of the typed one.
                String proposedName = TestDataQueries.makeCopyName("table_test",
                    "test_name", "folder_id", testName, targetFolderId);

                // insertRecord receives the timeout in milliseconds as text and returns the new
                // id, with a value of zero or less taken as failure; updateRecord then stores the
                // description, path and info against that id.
                int result = ServiceLocator.getUserService().insertRecord(proposedName, "" + timeout, AppContext.userId, "NULL", "" + targetFolderId);
                if (result > 0) {
                    // crea un nuovo elemento
                    int newItemId = result;

                    int updateResult = ServiceLocator.getUserService().updateRecord("" + newItemId, testDescription, testPath, "", "", testInfo, "1");

                    if (updateResult <= 0) {
                        CUtils.showErrorMessage(panel,
                            AppContext.localization.getTerm("error.title.Sql_error"),
                            AppContext.localization.getTerm("error.content.Sql_error"),
                            AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                            JOptionPane.ERROR_MESSAGE);
                        return -1;
                    }

                    // The change entry below is written for the new test id.
                    targetFolderId = result;
                }
                else {
                    CUtils.showErrorMessage(panel,
                        AppContext.localization.getTerm("error.title.Sql_error"),
                        AppContext.localization.getTerm("error.content.Sql_error"),
                        AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
            }
            else {
                // non genera questo test
                return 0;
            }
        }
        else {
            // Same insert-then-update sequence as the rename branch, but keeping the name typed in
            // the form.
            int result = ServiceLocator.getUserService().insertRecord(testName, "" + timeout, AppContext.userId, "NULL", "" + targetFolderId);
            if (result > 0) {
                // inserisco un nuovo elemento
                int newItemId = result;

                int updateResult = ServiceLocator.getUserService().updateRecord("" + newItemId, testDescription, testPath, "", "", testInfo, "1");
                if (updateResult <= 0) {
                    CUtils.showErrorMessage(panel,
                        AppContext.localization.getTerm("error.title.Sql_error"),
                        AppContext.localization.getTerm("error.content.Sql_error"),
                        AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                        JOptionPane.ERROR_MESSAGE);
                    return -1;
                }

                // From here the parameter holds the new test id, which both the change entry and
                // the return value use.
                targetFolderId = result;
            }
            else {
                CUtils.showErrorMessage(panel,
                    AppContext.localization.getTerm("error.title.Sql_error"),
                    AppContext.localization.getTerm("error.content.Sql_error"),
                    AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                    JOptionPane.ERROR_MESSAGE);
                return -1;
            }
        }

        // inserisco il record di creazione
        String userId = "" + AppContext.userId;
        Calendar cal = Calendar.getInstance();
        // The change entry is stamped with the current time and the user id; its result is not
        // checked, so a failure here still returns the new id.
        String sysDate = CCalendarUtils.calendarToString(cal);
        ServiceLocator.getUserService().insertChangeEntry("6",
                "" + targetFolderId, sysDate, userId,
                "121",
                "");
        return targetFolderId;
    }

    /**
     * Creates one testcase in four dependent steps: content row, testcase row, link between them,
     * custom-field values, and finally a change entry. Each failing step shows an SQL error and
     * returns, leaving rows already inserted in place, and submit's loop carries on with the next
     * item.
     */
    private void insertTestcase (String parentFolderId, String sequenceNo, String name, String description){
        CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting new testcase content...");

        //Preparo la data di inserimento
        Calendar cal = Calendar.getInstance();

        // The content row carries the item's description, the caseInfo default and the editorType
        // chosen in submit; its id is needed for both the link and the custom fields.
        int contentId = ServiceLocator.getUserService().insertTestcaseContent( description, "", caseInfo, "" + editorType, "1");

        if(contentId <= 0) {
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Sql_error"),
                AppContext.localization.getTerm("error.content.Sql_error"),
                AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting new testcase...");

        // parentFolderId here is the new test's id, so the testcase row is placed under the test
        // just created.
        int testcaseId = ServiceLocator.getUserService().insertTestcaseRow(sequenceNo, name, developmentCompleted, authoringCompleted, parentFolderId);
        if (testcaseId <= 0) {
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Sql_error"),
                AppContext.localization.getTerm("error.content.Sql_error"),
                AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "affecting the unique content to this new testcase...");

        // Unlike the other steps, only a negative result counts as failure here; a zero is
        // accepted.
        if (ServiceLocator.getUserService().linkContent("" + testcaseId, "" + contentId) < 0) {
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Sql_error"),
                AppContext.localization.getTerm("error.content.Sql_error"),
                AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Custom-field values are taken from the whole defaults form and stored against the
        // content id, not the testcase id.
        if (AgentUtils.saveCustomFieldValues(defaultsForm, "" + contentId) <= 0) {
            CUtils.showErrorMessage(panel,
                AppContext.localization.getTerm("error.title.Sql_error"),
                AppContext.localization.getTerm("error.content.Sql_error"),
                AppContext.localization.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting change entry on this new testcase...");

        // inserisco il record di creazione
        ServiceLocator.getUserService().insertChangeEntry("7",
            "" + testcaseId, CCalendarUtils.calendarToString(cal), "" + AppContext.userId,
            "1",
            "");
    }

    // escapes text placed inside an XML attribute value
    private static String escapeXml(String text) {
        if (text == null) return null;
        // The & must be replaced first, or the & in the later entities would be escaped again: a<b
        // gives a&lt;b, not a&amp;lt;b. A null name is returned as null.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // GETTERS & SETTERS
    @Override
    public NodeTree getModel() {
        // The folder tree serves as the model for this TreeProvider.
        return folderTree;
    }

    @Override
    public void setSelectable(boolean status) {}

    @Override
    public boolean isSingleSelection() {
        return false;
    }
    public ButtonBar getButtonPanel () { return buttonPanel; }
}
