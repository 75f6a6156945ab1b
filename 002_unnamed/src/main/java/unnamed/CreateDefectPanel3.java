/*
 * Builds and submits a dialog that creates a defect from an exploratory session. The constructor
 * assembles four tabs: a destination-folder tree, a details form generated from XML, an assignee
 * tree and a CC tree. submit() checks the inputs in order: folder, name, name uniqueness, then
 * assignees. It then writes the defect, its content, its SUT and session links, its custom fields,
 * a change record and the CC rows, returning early on most failures. On success it highlights the
 * new defect, refreshes the session panel, starts the mail thread and closes the dialog.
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

/**
 * Panel to create a defect. Based on defect caracteristics, the user can
 * set the status, severity and priority with slider bars. Furthermore, the
 * user also has to assign this defect to one or more users.
 */

public class CreateDefectPanel3 extends BasePanel2 implements AppConstants, SelectionLevels {

    /**
     * Main panel
     */
    private final FormPanel            formPanel;
    /**
     * Supplies the destination folder at submit time through getModel().getChosenNode().
     */
    private final ItemPropertyTab      folderTree;
    /**
     * Its selected ids, read with level 12, become the assignee list, and at least one is
     * required.
     */
    private final TreeSelectionPanel   assigneeTree;
    /**
     * Built from its own clone of the user tree, so ticking users here never changes the assignee
     * selection.
     */
    private final AutoExpandTreePanel  ccTree;

    /**
     * Inner panel containing the buttons
     */
    private final ControlBar buttonPanel;

    /**
     * Session panel the defect is created from
     */
    private final ExploratorySessionPanel sessionPanel;
    /**
     * Id of the exploratory session; submit() passes it as the single element of the session-link
     * vector.
     */
    private final int sessionId;
    /**
     * Id of the SUT; submit() passes it as the single element of the SUT-link vector.
     */
    private final int sutId;

    /**
     * Builds the panel.
     * @param sessionPanel Session panel the defect is created from
     * @param sessionId Id of the exploratory session to link the defect to
     * @param sutId Id of the SUT to link the defect to
     */
    public CreateDefectPanel3(ExploratorySessionPanel sessionPanel, int sessionId, int sutId) {
        // No tree node is given to the base class; everything submit() needs comes from the folder
        // tree and the constructor arguments.
        super(null);

        this.sessionPanel = sessionPanel;
        this.sessionId    = sessionId;
        this.sutId        = sutId;
        buttonPanel       = new ControlBar(0L + 1L + 2L, this);

        // The folder tree is a clone, so selecting in it leaves the shared tree in AppContext
        // unchanged.
        FilterableTreeNode folderRoot  = NodeTree.cloneTree((short) 9, AppContext.getDefectFolderRoot());
        Hashtable nodesTable  = new Hashtable();
        Hashtable parentsTable = new Hashtable();
        // Fills both tables from the clone, keyed the same way the panel's lookups expect.
        NodeTree.indexNodes(folderRoot, nodesTable, parentsTable);
        folderTree = new ItemPropertyTab(this, folderRoot, nodesTable, parentsTable);

        // draw the items
        StringBuffer formString = new StringBuffer();
        formString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        formString.append("<form>");
        // Form ids are not in visual order: 1, 2, 6, 7, 8 and 9 come first, then the sliders 3, 4
        // and 5. submit() reads values by these ids, so changing one means changing the matching
        // getItemValue call.
        formString.append("<formItem type=\"string\"         id=\"1\"  name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        formString.append("<formItem type=\"html\"           id=\"2\"  name=\"" + AppContext.translator.getTerm("label.Description") + "\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
        formString.append("<formItem type=\"html\"           id=\"6\"  name=\"" + AppContext.translator.getTerm("label.Steps_to_reproduce") + "\" width=\"450\" height=\"70\" readOnly=\"false\" mode=\"edit\"/>");
        // The default is the reproducibility name for code 10. submit() turns the chosen name back
        // into a code with reproducibilityCode.
        formString.append("<formItem type=\"string_choice\"  id=\"7\"  name=\"" + AppContext.translator.getTerm("label.Reproducibility") + "\" value=\"" + IssueFieldCodes.reproducibilityName((short) 10) + "\" readOnly=\"false\">");
        for (int i=0; i<mediumLevels.length; i++)
            formString.append("<choice value=\"" + IssueFieldCodes.reproducibilityName(mediumLevels[i]) + "\"/>");
        formString.append("</formItem>");
        formString.append("<formItem type=\"string_choice\"  id=\"8\"  name=\"" + AppContext.translator.getTerm("label.Platform") + "\" value=\"\" readOnly=\"false\">");
        // Choices are the sorted keys of the platform map; submit() maps the chosen key back to
        // its value through the same map.
        Enumeration enumer = CUtils.sortEnumeration(AppContext.platforms.keys());
        while (enumer.hasMoreElements())
            formString.append("<choice value=\"" + (String)enumer.nextElement() + "\"/>");
        formString.append("</formItem>");
        formString.append("<formItem type=\"string_choice\"  id=\"9\"  name=\"" + AppContext.translator.getTerm("label.Os") + "\" value=\"\" readOnly=\"false\">");
        enumer = CUtils.sortEnumeration(AppContext.operatingSystems.keys());
        while (enumer.hasMoreElements())
            formString.append("<choice value=\"" + (String)enumer.nextElement() + "\"/>");
        formString.append("</formItem>");
        // The default status is 10, and the slider's steps come from describeStatusTransitions for
        // that same value.
        formString.append("<formItem type=\"slider_status_defect\"  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Status") + "\" value=\"" + 10 + "\" " +
                          "parameters=\""  + IssueFieldCodes.describeStatusTransitions((short) 10) + "\" readOnly=\"false\"/>");
        // Severity and priority both start at 20 with direction 1; their steps come from
        // IssueFieldCodes.
        formString.append("<formItem type=\"slider_string\"  id=\"4\" name=\"" + AppContext.translator.getTerm("label.Severity") + "\" value=\"" + 20 + "\" " +
                          "direction=\"" + 1 + "\" " +
                          "parameters=\"" + IssueFieldCodes.describeSeverities() + "\" readOnly=\"false\"/>");
        formString.append("<formItem type=\"slider_string\"  id=\"5\" name=\"" + AppContext.translator.getTerm("label.Priority") + "\" value=\"" + 20 + "\" " +
                          "direction=\"" + 1 + "\" " +
                          "parameters=\"" + IssueFieldCodes.describePriorities() + "\" readOnly=\"false\"/>");
        // Appends the custom-field items for code 10 inside the same form, so they render beside
        // the fixed items and are saved later by saveCustomFieldValues.
        formString.append(ServiceLocator.getDatabaseService().getCustomFieldsXml((short) 10, true));
        formString.append("</form>");

        Document formDoc  = CXmlDocumentFactory.createXMLDoc(formString.toString());
        Node formNode = formDoc.getFirstChild();

        // Reorders the items in the parsed DOM before FormPanel reads it, so the display order can
        // differ from the append order above.
        Utilities.sortFormItems(formNode);
        formPanel = new FormPanel(this, null, formNode);

        FilterableTreeNode assigneeRoot   = NodeTree.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable nodesTable2 = new Hashtable();
        Hashtable parentsTable2 = new Hashtable();
        NodeTree.indexNodes(assigneeRoot, nodesTable2, parentsTable2);
        assigneeTree = new TreeSelectionPanel(this, assigneeRoot, nodesTable2, parentsTable2);

        // A second, independent clone of the user tree with its own index tables; it backs the CC
        // list.
        FilterableTreeNode  usersRoot   = NodeTree.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable nodesTable3 = new Hashtable();
        Hashtable parentsTable3 = new Hashtable();
        NodeTree.indexNodes(usersRoot, nodesTable3, parentsTable3);
        ccTree   = new AutoExpandTreePanel(this, usersRoot, nodesTable3, parentsTable3);

        // build the tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"), ImageLoader.getImageIcon("EXCLAMATION"), folderTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), formPanel.getRootPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.Assigned_to"), ImageLoader.getImageIcon("EXCLAMATION"), assigneeTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_author"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.CCEmails"), null, ccTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        panel.add(tabbedPane,           BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Disposes of this panel.
     */
    @Override
    public void disposeComponents() {
        // Only the form root and the button bar are emptied; the three tree panels are left as
        // they are.
        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");

        formPanel.getRootPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    /**
     * Action for the Cancel button. Disposes the dialog.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "cancel pressed");
        disposeComponents();
        DialogActions.closeDefectDialog();
    }

    /**
     * Action for the Submit button. Creates the defect and cancels this dialog.
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "submit pressed");

        // The chosen node comes from the cloned folder tree, whose user objects are cast to
        // DefectNodeData below.
        FilterableTreeNode  selectedNode  = folderTree.getModel().getChosenNode();
        DefectNodeData myObject;

        if (selectedNode == null) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),  AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.defects"), 0);
            return;
        }

        myObject = (DefectNodeData)selectedNode.getUserObject();
        // An id of zero or less is rejected, and only a trace is written, with no message to the
        // user.
        if (myObject.getId() <= 0) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "chosen folder is not a valid target");
            return;
        }

        // get the data from the form panel
        int id = myObject.getId();

        String name           = formPanel.getItemValue(1);
        String descr          = formPanel.getItemValue(2);
        String steps          = formPanel.getItemValue(6);
        String reproducibity  = formPanel.getItemValue(7);
        String platform       = formPanel.getItemValue(8);
        String os             = formPanel.getItemValue(9);

        // The three slider values are passed on as strings, in the order priority, severity,
        // status, to insertDefectContent.
        String status         = formPanel.getItemValue(3);
        String severity       = formPanel.getItemValue(4);
        String priority       = formPanel.getItemValue(5);

        // check all data is ok
        if (name.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        // Rejects the name if any row of table_def_int already has that defect_name, so duplicates
        // are caught before any insert.
        if (ServiceLocator.getDatabaseService().countRows("table_def_int", "defect_name", name) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }

        // create the new defect in the database
        String author         = AppContext.currentUser;
        Vector assignees      = assigneeTree.getModel().getSelectedIds((short) 12);
        if (assignees.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),  AppContext.translator.getTerm("error.content._Missing_selection", "element.user"), AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
            return;
        }

        // This is the first database write. Each check that can stop the dialog without writing
        // anything must come before this line.
        int  defectId = ServiceLocator.getUserService().insertDefect(name, "" + id, author, assignees);
        if (defectId <= 0) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect !");
            return;
        }

        // and create the new defect content in the database
        int contentId = ServiceLocator.getUserService().insertDefectContent("" + defectId, descr, priority, severity, status, steps, "" + IssueFieldCodes.reproducibilityCode(reproducibity), "" + AppContext.platforms.get(platform),
                                                     "" + AppContext.operatingSystems.get(os), "NULL", "", "0", "1", "", "", "1");

        if (contentId <= 0) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't create the defect content !");
            return;
        }

        // link the defect to the session and sut
        Vector tempVector = new Vector();
        tempVector.add(sutId);
        // Links the defect to the single SUT id. Success means the returned count equals the
        // vector size, here 1.
        int linked = ServiceLocator.getUserService().linkDefect((short) 1, "" + defectId, tempVector, false);
        if (linked != tempVector.size()) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't link the defect to the SUT!");
            return;
        }

        tempVector = new Vector();
        tempVector.add(sessionId);
        // Same pattern for the session: a one-element vector, so anything other than 1 counts as
        // failure.
        linked = ServiceLocator.getUserService().linkDefectToSessions("" + defectId, tempVector, false);
        if (linked != tempVector.size()) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't link the defect to the exploratory session!");
            return;
        }

        // A negative result shows an error, but execution goes on, so the defect is still
        // completed and the dialog closes.
        int ok1 = Utilities.saveCustomFieldValues(formPanel, "" + contentId);
        if (ok1 < 0)
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);

        // record the creation in the change history
        Calendar auxCal = Calendar.getInstance();
        // auxCal is created once here. The same timestamp string goes to the change record and,
        // later, to the mail thread.
        int ok2 = ServiceLocator.getUserService().insertChange("10", "" + defectId, CCalendarUtils.calendarToString(auxCal), "" + AppContext.currentUser, "1", "");
        if (ok2 < 0) {
            CTraceUtils.trace((short) 1, true, "[panel crt dfct]  ", "couldn't insert the change!");
            return;
        }

        // insert all cc emails into the db and get their numbers
        Vector ccEmails = ccTree.getModel().getSelectedIds((short) 12);
        // CC rows are written only when at least one user is ticked. A partial insert, where the
        // count differs from the size, shows an error and keeps the dialog open.
        if (ccEmails.size() > 0) {
            int inserted = ServiceLocator.getUserService().insertCcEmails(ccEmails, "" + defectId);
            if (inserted != ccEmails.size()) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                CTraceUtils.trace((short) 1, true, "[panel crt sch ]  ", "number of inserted cc emails: " + inserted + " - should be " + ccEmails.size() + " !!!");
                return;
            }
        }

        AppContext.mainFrame.disposeSupportInvite();
        AppContext.mainFrame.disposeCreateCategory();

        // highlight the inserted defect
        TreeTablePanel mode = (TreeTablePanel)AppContext.mainFrame.changeInternationalization().getModel();
        // Builds the unique id with type 10 and the new defect id, matching how tree nodes are
        // keyed, so the new defect can be highlighted.
        String sid = TestNode.uniqueIdOf((short) 10, defectId);
        mode.highlightNode(sid);

        // Lets the originating session panel reload its defect list after the defect and its
        // session link exist.
        sessionPanel.refreshDefects();

        // spawn a thread to send a MAIL of the new defect
        String aux = ServiceLocator.getDatabaseService().getDefectSummary("" + defectId);
        // The summary is read before the thread starts, so the thread receives finished text; it
        // does not wait for the rest of the dialog.
        new DefectEmailThread(CCalendarUtils.calendarToString(auxCal), aux).start();

        // close the window
        disposeComponents();
        // Closing comes last, after all writes and refreshes, so every early return above leaves
        // the dialog open.
        DialogActions.closeDefectDialog();
    }

    /**
     * Returns the button bar
     * @return The internal <CODE>ControlBar</CODE>
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }
}
