/*
 * Builds the panel that creates test cases under the test held by the selected tree node. It has
 * three tabs: a details form rendered from generated XML, a procedure editor, and a parameter
 * table, with a button bar underneath. onSubmit checks the index and writes one shared content
 * record. Then, for each parameter row, it inserts a test case, links that case to the content,
 * and stores its parameter values, custom values and a change entry. On success it reloads the
 * trees, selects the last case, tears the panel down and closes the dialog; onDeactivate only
 * tears down and closes.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateTestcasePanel extends BaseNodePanel implements AppConstants {

    /**
     * Read once from the tree node; its id scopes the suggested index, both duplicate checks and
     * every inserted test case.
     */
    private final TestNodeData testNode;
    final JTabbedPane tabs;
    /**
     * Holds either a ProcedureEditorPanel or a TestcaseProcedurePanel; procedureEditorType records
     * which, so teardown can cast to the right class.
     */
    private TitledPanel procedureEditor;
    /**
     * 2 for the grid editor, 1 otherwise; also sent as text to insertTestCaseContent on submit.
     */
    private short procedureEditorType;
    /**
     * Set only by loadProcedure and null until then, which teardown checks before clearing its
     * tree panel.
     */
    NodeDetailTab procedureView;
    /**
     * Supplies the parameter headers, ids, types and value grid; on submit each row of that grid
     * becomes one test case.
     */
    private final ParamTablePanel paramsEditor;
    private final Form form;
    private final ControlBar buttonBar;


    public CreateTestcasePanel(ItemDetailsView view) {
        super(view.getModel());

        // The cast throws ClassCastException if the selected node's user object is not a
        // TestNodeData.
        this.testNode = (TestNodeData) treeNode.getUserObject(); //get the current test

        // button flags
        this.buttonBar = new ControlBar(0L + 1L + 2L, this);

        //generate the form for test properties & instructions
        final StringBuffer sb;
        final Node n;

        //computing the next testcase index
        String next = ServiceRegistry.getUserDao().getNextIndex("" + testNode.getId());

        // The form is built as one XML string and parsed afterwards. The DAO's suggested next
        // index pre-fills the mandatory index field, and both completion flags default to true.
        sb = new StringBuffer();

        // onSubmit reads the fields back by these ids, not by position: 0 index, 1 name, 3
        // description, 5 authoring flag, 2 development flag, 4 additional info. The custom items
        // are appended just before the closing tag.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>")
                .append("<formItem type=\"integer\" id=\"0\" name=\"")
                .append(AppContext.translator.getTerm("label.Index"))
                .append("\" value=\"").append(next)
                .append("\" readOnly=\"false\" mandatory=\"true\"/>")

                .append("<formItem type=\"string\"  id=\"1\" name=\"")
                .append(AppContext.translator.getTerm("label.Name"))
                .append("\" value=\"\"                               readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>")

                .append("<formItem type=\"html\"    id=\"3\" name=\"")
                .append(AppContext.translator.getTerm("label.Description"))
                .append("\"                                          readOnly=\"false\" mode=\"edit\"/>")

                .append("<formItem type=\"boolean\" id=\"5\" name=\"")
                .append(AppContext.translator.getTerm("label.Authoring_completed"))
                .append("\" value=\"true\"                           readOnly=\"false\"/>")

                .append("<formItem type=\"boolean\" id=\"2\" name=\"")
                .append(AppContext.translator.getTerm("label.Development_completed"))
                .append("\" value=\"true\"                           readOnly=\"false\"/>")

                .append("<formItem type=\"string\"  id=\"4\" name=\"")
                .append(AppContext.translator.getTerm("label.Additional_info"))
                .append("\" value=\"\"                               readOnly=\"false\"/>")

                .append(ServiceRegistry.getUserDao().getCustomFieldsFormXml((short) 7, true))
                .append("</form>");

        // The document's first child is the form element, because the XML declaration is not a DOM
        // node; Form reads its formItem children.
        n = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

        // Items are later looked up by id, so reordering them here does not change what onSubmit
        // reads.
        AppUtilities.sortFormItems(n);

        // A null title means Form adds no title label above the fields.
        this.form = new Form(this, null, n);

        // The buffer is reused for the procedure XML, an empty root object, so either editor
        // starts with no steps.
        sb.setLength(0);

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<object type=\"root\"></object>");

        this.procedureEditor = null;

        // The grid editor is used only when the default setting is exactly "Grid" and the license
        // map has an entry for its key; otherwise TestcaseProcedurePanel is used.
        if (AppContext.settings.getDefaultTestcaseProcedureEditor().equals("Grid")
                && AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null) {

            this.procedureEditorType = 2;
            procedureEditor = new ProcedureEditorPanel(view, sb.toString(), false);

        } else {

            this.procedureEditorType = 1;
            procedureEditor = new TestcaseProcedurePanel(view, sb.toString(), false);

        }

        // Wrapping the editor in CENTER of a BorderLayout lets it fill the whole Procedure tab.
        JPanel tcp = new JPanel(new BorderLayout());
        tcp.add(procedureEditor.getPanel(), BorderLayout.CENTER);

        this.paramsEditor = new ParamTablePanel(this);

        this.tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);

        // Tabs are added in the order Details, Procedure, Params; only Details carries an icon.
        tabs.addTab(AppContext.translator.getTerm("label.Details"),
                IconLoader.getPreloadedIcon("EXCLAMATION"),
                this.form.getMainPanel(),
                AppContext.translator.getTerm("tooltip.item._set",
                        "label.some_details"));

        tabs.addTab(AppContext.translator.getTerm("label.Procedure"),
                null,
                tcp,
                AppContext.translator.getTerm("tooltip.item._set",
                        "label.the_author"));

        tabs.addTab(AppContext.translator.getTerm("label.Params"),
                null,
                this.paramsEditor.getPanel(),
                AppContext.translator.getTerm("tooltip.item._set",
                        "label.the_params"));

        // The tabs fill the centre of the core panel, and the button bar is pinned along the
        // bottom edge.
        this.corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        //add drawing elements
        corePanel.add(tabs, BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Builds a detail view for the given procedure node and keeps it for teardown; the tab refresh
     * is queued on the Swing event thread, so it runs after this call returns.
     */
    public void loadProcedure(Node tc) {

        this.procedureView = new NodeDetailTab(this, this, tc);

        SwingUtilities.invokeLater(new TabRefreshRunnable(this));
    }

    /**
     * Tears down the panel: it empties the form panel and disposes whichever procedure editor was
     * built. For the non-grid editor it also clears the loaded procedure view's tree panel, and
     * finally it empties the button panel. onDeactivate and a successful onSubmit both call it
     * before the dialog is disposed.
     */
    @Override
    public void onOpen() {

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "disposing all internal components of CPanel_CreateTestcase...");

        form.getMainPanel().removeAll();

        if (procedureEditorType == 2) {
            ((ProcedureEditorPanel) procedureEditor).dispose();
        } else {
            ((TestcaseProcedurePanel) procedureEditor).dispose();
            if (procedureView != null) {
                procedureView.getTree().getPanel().removeAll();
            }
        }

        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Cancel path: the same teardown as after a successful submit, then the create dialog is
     * closed with nothing written.
     */
    @Override
    public void onDeactivate() {

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "cancel pressed");

        onOpen();

        ActionHandler.disposeCreateTestcaseDialog();
    }

    /**
     * Every check runs before the first insert, so an invalid index or too many combinations
     * writes nothing. After the first insert, any failed call shows an SQL error and returns at
     * once, leaving rows already written in place and the dialog open.
     */
    @Override
    public void onSubmit() {

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "submit pressed");

        // Refreshes the parameter data from the table's current mode; the combination check and
        // the getters below read the result, so this must come first.
        paramsEditor.loadByMode();

        if (paramsEditor.isTooManyCombinations()) {

            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Operation_impossible"),
                    AppContext.translator.getTerm("error.content.Too_many_combinations"),
                    0
            );

            return;
        }

        // ids and types run parallel to the columns: column col uses ids.get(col) as an Integer
        // and types.get(col) as a Short, and its value for a row is paramValues[row][col].
        final List ids = paramsEditor.getParamIds();
        final List types = paramsEditor.getParamTypes();
        final String[] paramNames = paramsEditor.getHeaders();
        final String[][] paramValues = paramsEditor.getCells();
        final int rows = paramsEditor.getRowCount();
        final int cols = paramsEditor.getColumnCount();

        String index;
        int firstIndex = -1;
        int lastIndex = -1;

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "computing the first testcase index...");

        // Item id 0 is the index field. A null value (no such item) and non-numeric text both
        // raise NumberFormatException and stop the submit here.
        index = form.getItemValue(0);

        try {

            firstIndex = Integer.parseInt(index);

        } catch (NumberFormatException ex) {

            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content._Testcase_index_not_a_number", index),
                    AppContext.translator.getTerm("error.resolution.Enter_a_number"),
                    0
            );

            return;
        }

        if (paramNames != null && paramValues != null && rows > 0 && cols > 0) {

            // With a parameter set, the typed index only seeds a search for rows consecutive free
            // indices starting on a multiple of 100. Typing 237 for 3 rows tries 300 to 302, then
            // 400 to 402, and so on; 237 itself is never checked.
            firstIndex = findFirstFreeIndex("" + testNode.getId(), index, rows);

            if (firstIndex < 0) {

                CUtils.showErrorMessage(corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_index"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                        0
                );

                return;
            }

        } else {

            // Single case: the exact typed index is rejected if any table_case row already has it
            // for this test.
            if (ServiceRegistry.getUserDao().countRows("table_case",
                    "testcase_index", index,
                    "test_id", "" + testNode.getId()) > 0) {

                CUtils.showErrorMessage(corePanel,
                        AppContext.translator.getTerm("error.title.Invalid_index"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                        0
                );

                return;
            }

            // Cannot throw here, since the same text already parsed above.
            firstIndex = Integer.parseInt(index);
        }

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "(first) testcase index: " + firstIndex);

        final String name = form.getItemValue(1);
        final String developFinished = form.getItemValue(2);
        final String authorFinished = form.getItemValue(5);
        final String description = form.getItemValue(3);
        final String info = form.getItemValue(4);
        // The procedure editor's getTitle() result is what is passed as the first field of the
        // content record.
        final String tc = procedureEditor.getTitle();

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "inserting new testcase content...");

        // Taken once, so every change entry written in the loop carries the same timestamp.
        Calendar cal = Calendar.getInstance();

        int contentId;
        // One content record is shared by the whole set; its id, tcId, is linked to each case
        // inserted below. Only a result above zero counts as success.
        int tcId = ServiceRegistry.getUserGroupDao().insertTestCaseContent(tc,
                description,
                info,
                procedureEditorType + "",
                "1"
        );

        if (tcId > 0) {

            // Overwritten on each row, so after the loop it holds the id of the last inserted
            // case, which is then selected in the tree.
            contentId = -1;

            //protocol: for each testcase in the set, always insert the testcase content and then the link between the tc and the test
            for (int row = 0; row < rows; row++) {

                CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                        "inserting new testcase (" + row + ")...");

                // Row r gets index firstIndex + r. With several rows, the name is passed through
                // insertParamValues with that row's values and given a leading "*"; a single row
                // keeps the typed name unchanged.
                contentId = ServiceRegistry.getUserGroupDao().insertTestCase(
                        "" + (firstIndex + row), //index
                        (rows > 1 ? "*" + CTextUtils.insertParamValues(name, paramNames, paramValues, row) : name), //name
                        developFinished,
                        authorFinished,
                        "" + testNode.getId() //test id
                );

                if (contentId > 0) {

                    CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                            "affecting the unique content to this new testcase (" + row + ")...");

                    // Links this case to the shared content; a negative result counts as failure.
                    if (ServiceRegistry.getUserGroupDao().affectTestCaseContent("" + contentId, "" + tcId) < 0) {
                        //SQL error
                        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                0
                        );

                        return;
                    }

                } else {
                    //SQL error
                    CUtils.showErrorMessage(corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0
                    );

                    return;
                }

                //insert (parametrization) param values of this new testcase if any
                for (int col = 0; col < cols; col++) {

                    // The casts assume the parameter table filled its id list with Integer and its
                    // type list with Short.
                    int id = ((Integer) ids.get(col)).intValue();
                    short type = ((Short) types.get(col)).shortValue();
                    String value = paramValues[row][col];

                    CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                            "affecting param value \"" + value + "\" to this new testcase (index row=" + row + ")...");

                    // Type 1 stores the value as a string parameter, 2 as an integer and 3 as a
                    // boolean; any other code matches no case and stores nothing for that column.
                    switch (type) {
                        case 1:
                            if (ServiceRegistry.getUserGroupDao().affectTestCaseStringParam("" + contentId, "" + id, value) < 0) {
                                //SQL error
                                CUtils.showErrorMessage(corePanel,
                                        AppContext.translator.getTerm("error.title.Sql_error"),
                                        AppContext.translator.getTerm("error.content.Sql_error"),
                                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                        0
                                );

                                return;
                            }
                            break;

                        case 2:
                            if (ServiceRegistry.getUserGroupDao().affectTestCaseIntegerParam("" + contentId, "" + id, value) < 0) {
                                //SQL error
                                CUtils.showErrorMessage(corePanel,
                                        AppContext.translator.getTerm("error.title.Sql_error"),
                                        AppContext.translator.getTerm("error.content.Sql_error"),
                                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                        0
                                );

                                return;
                            }
                            break;

                        case 3:
                            if (ServiceRegistry.getUserGroupDao().affectTestCaseBooleanParam("" + contentId, "" + id, value) < 0) {
                                //SQL error
                                CUtils.showErrorMessage(corePanel,
                                        AppContext.translator.getTerm("error.title.Sql_error"),
                                        AppContext.translator.getTerm("error.content.Sql_error"),
                                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                        0
                                );

                                return;
                            }
                            break;
                    }
                }

                //insert custom values to this testcase, if any
                if (AppUtilities.saveCustomValues(form, "" + tcId) <= 0) {

                    //SQL error
                    CUtils.showErrorMessage(corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0
                    );
                    // Unlike the other calls, a zero result from saveCustomValues also counts as
                    // failure; it runs on each row, always with the shared tcId.
                    return;
                }

                //insert change entry
                CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                        "inserting change entry on this new testcase (" + row + ")...");

                // One change entry per inserted case, keyed by that case's contentId, with the
                // shared timestamp and the current user's id.
                ServiceRegistry.getUserGroupDao().insertChange("7",
                        contentId + "",
                        CCalendarUtils.calendarToString(cal),
                        AppContext.currentUserId + "",
                        "1", "");
            }
        } else {
            //SQL error
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0
            );

            return;
        }

        // Both trees are rebuilt before selecting, so the new case's key is present when it is
        // looked up.
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadDashboardTree();

        //expand and select the inserted test within the tree
        TestTreeBuilder t;
        t = (TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree();
        // The key is built from type 7 and the last contentId, so with several rows the last case
        // of the set is selected.
        t.getTestCasePanel() .getTree() .selectKey(TreeNodeData.uniqueIdOf((short) 7, contentId));

        // Same teardown and close as cancel, reached only when every insert succeeded.
        onOpen();

        ActionHandler.disposeCreateTestcaseDialog();
    }

    /**
     * Looks for the lowest block of setlen consecutive indices, starting on a multiple of 100 at
     * or above next, that has no existing case for this test. It returns the block's first index,
     * or -1 if none is found below 32768.
     */
    private int findFirstFreeIndex(String tcId, String next, int setlen) {

        CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                "searching for the first sequential free index from "
                        + next + " for " + setlen + " test cases...");

        // next has already parsed as an integer in onSubmit, so this cannot throw there.
        int off = Integer.parseInt(next);

        // Rounds up to the next multiple of 100 unless already on one: 237 gives 100 * (2 + 1) =
        // 300, while 400 stays 400.
        if (off % 100 != 0) {
            off = 100 * (off / 100 + 1);
        }

        boolean fail;
        boolean found = false;

        // Candidates move in steps of 100, so the search stops and gives -1 once off reaches
        // 32768.
        while (!found && off < 32768) {

            fail = false;

            // The DAO query receives the test id and the candidate indices, and its XML result is
            // parsed; any object element in it means at least one index in the block is taken.
            NodeList l = CXmlDocumentFactory.getNodeObjListFromXPath(
                    CXmlDocumentFactory.createXMLDoc(
                            ServiceRegistry.getUserDao().executeQuery(tcId, sequence(off, setlen))), "//object");

            if (l.getLength() > 0) {
                //probably duplicate index found
                fail = true;
            }

            if (!fail) {
                CTraceUtils.trace((short) 3, true, "[panel crt case]  ",
                        "Index found: " + off);
                found = true;
            } else {
                // A clash skips the whole block, so with 3 rows a conflict at 300 to 302 moves the
                // try to 400 to 402.
                off += 100;
            }
        }

        // -1 is the signal onSubmit treats as an index already in use.
        return (found ? off : -1);
    }

    /**
     * Returns len consecutive boxed integers starting at off, such as 300, 301, 302 for off 300
     * and len 3; a len of zero gives an empty vector.
     */
    private Vector sequence(int off, int len) {

        final Vector indices;

        indices = new Vector();

        for (int k = 0; k < len; k++) {
            indices.add(off++);
        }

        return indices;
    }

    public ControlBar getButtonBar() {
        return this.buttonBar;
    }

    public Form getForm() {
        return this.form;
    }
}
