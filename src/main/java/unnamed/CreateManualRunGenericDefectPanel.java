/*
 * Shows a tabbed dialog for creating a generic defect from a manual test run and linking it to
 * that run's execution. The constructor clones the defect tree once and the user tree twice, gives
 * each clone its own pair of lookup tables filled by registerAll, and lays them out as tabs. A
 * one-field form for the external identifier sits among those tabs, with a button bar below.
 * onSubmit checks in turn that a folder is chosen, that the external id is non-empty and not
 * already in use, and that a user is assigned. It then inserts the defect, finds or records the
 * test execution for the constructor's project, test and run ids, links the two, and refreshes the
 * main trees. Both onSubmit on success and onDeactivate end by clearing the panels through onOpen
 * and then disposing the launcher.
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

public class CreateManualRunGenericDefectPanel
        extends BaseNodePanel
        implements AppConstants, DisplayLevelsConstants {

    /**
     * Holds the single integer item for the external identifier, which onSubmit rejects when empty
     * or already used.
     */
    private final Form externalIdForm;

    /**
     * Destination folder picker; onSubmit casts its selected node's user object to DefectNodeData
     * and needs an id above zero.
     */
    private final TreeTab folderTree;

    /**
     * onSubmit reads the selection here with getSelectedIds and refuses to submit while it returns
     * no ids.
     */
    private final UserTreePanel assignedToTree;

    /**
     * Built from its own cloneTree call and its own lookup tables, apart from those given to
     * assignedToTree.
     */
    private final UserTreePanel ccEmailsList;

    private final ControlBar buttonBar;


    /**
     * These four ids are only read in onSubmit, to look up or save the test execution that the new
     * defect is linked to.
     */
    private final int projectId;
    private final int planId;
    private final int runId;
    private final int testId;
    
    public CreateManualRunGenericDefectPanel(int projectId, int planId, int testId, int runId) {
        // No tree node is passed to the base panel, unlike CreateSpecificationModel, which passes
        // its parent's model.
        super(null);


        this.projectId = projectId;
        this.planId    = planId;
        this.testId    = testId;
        this.runId     = runId;


        buttonBar = new ControlBar(
                0L + 1L + 2L,
                this);

        SearchTreeNode newRoot = BaseTreePanel.cloneTree(
                (short) 9,
                AppContext.getDefectRoot());
        // Fresh tables for each tree, filled by registerAll from that tree's root and then handed
        // to the panel built on it.
        Hashtable map1 = new Hashtable();
        Hashtable map2 = new Hashtable();
        BaseTreePanel.registerAll(newRoot,
                                map1,
                                map2);
        folderTree = new TreeTab(this,
                                         newRoot,
                                         map1,
                                         map2);

        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<form>");
        buffer.append("<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.External_identifier") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        buffer.append("</form>");
        
        // getFirstChild() returns the form element, because the XML declaration is not a node. The
        // single item has id 0 and is read back at position 0 in onSubmit.
        Node node = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
        externalIdForm = new Form(
                this,
                null,
                node);

        newRoot = BaseTreePanel.cloneTree((short) 1,
                                         AppContext.getUserRoot());
        // map1 and map2 are replaced with new instances, not cleared, because the earlier ones now
        // belong to folderTree.
        map1 = new Hashtable();
        map2 = new Hashtable();
        BaseTreePanel.registerAll(newRoot,
                                map1,
                                map2);
        assignedToTree = new UserTreePanel(this,
                                           newRoot,
                                           map1,
                                           map2);

        newRoot = BaseTreePanel.cloneTree((short) 1,
                                         AppContext.getUserRoot());
        // New tables again, since the previous pair now belongs to assignedToTree.
        map1 = new Hashtable();
        map2 = new Hashtable();
        BaseTreePanel.registerAll(newRoot,
                                map1,
                                map2);
        ccEmailsList = new UserTreePanel(this,
                                              newRoot,
                                              map1,
                                              map2);




        // Tab order is folder, details, assigned user, CC emails; the first three carry the
        // EXCLAMATION icon and the CC tab has none.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabsBorder);
        tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"),
                          IconLoader.getPreloadedIcon("EXCLAMATION"),
                          folderTree.getPanel(),
                          AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.Details"),
                          IconLoader.getPreloadedIcon("EXCLAMATION"),
                          externalIdForm.getMainPanel(),
                          AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.Assigned_to"),
                          IconLoader.getPreloadedIcon("EXCLAMATION"),
                          assignedToTree.getPanel(),
                          AppContext.translator.getTerm("tooltip.item._set", "label.the_author"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.CCEmails"),
                          null,
                          ccEmailsList.getPanel(),
                          AppContext.translator.getTerm("tooltip.item._set", "label.the_ccemails"));
        // corePanel is inherited rather than declared here; it places the tabs in the centre and
        // the button bar along the bottom.
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2,
                                                            2,
                                                            2,
                                                            2));
        corePanel.add(tabbedPane,
                       BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(),
                       BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt dfct]  ",
                "disposing all internal components of CPanel_CreateDefect...");
        externalIdForm.getMainPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt dfct]  ",
                "cancel pressed");
        // Cancel does the same teardown as a successful submit but saves nothing.
        onOpen();
        ActionHandler.disposeCreateDefectFromManualLauncher();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace(
                (short) 3,
                true, "[panel crt dfct]  ",
                "submit pressed");
        // Null when nothing is selected in the folder tab, which the next check turns into a
        // dialog.
        SearchTreeNode parentNode = folderTree.getTree().getSelectedNode();

        if (parentNode == null) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.defects"),
                    0);
            return;
        }
        int parentId = ((DefectNodeData) parentNode.getUserObject()).getId();

         // A non-positive folder id is rejected with only a trace entry, so the user sees no
         // message.
         if (parentId <= 0) {
            CTraceUtils.trace(
                    (short) 1,
                    true, "[panel crt dfct]  ",
                    "chosen folder is not a valid target");
            return;
         }

        int index = 0;
        // Reads the item at position 0, the only item in the form.
        String externalId = externalIdForm.getItemValue(index++);

        if (externalId.length() == 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }

        // The uniqueness check covers the whole table_def_generic table, not only the chosen
        // folder; specification names, by contrast, are checked per folder.
        if (ServiceRegistry.getUserDao().countRows("table_def_generic", "external_id", externalId) > 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_external_id"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"),
                    0);
            return;
        }
        
        String currentUserId = AppContext.currentUserId;
        Vector assignedToIds = assignedToTree.getTree().getSelectedIds((short) 12);

        // An empty Vector from the assigned-user tree stops the submit before anything is written.
        if (assignedToIds.size() == 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.user"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),
                    0);
            return;
        }

        
        // Any result of zero or below counts as failure and ends the submit after a trace.
        int newDefectId = ServiceRegistry.getUserGroupDao().insertGenericDefect(
                externalId,
                "" + parentId);

        if (newDefectId <= 0) {
            CTraceUtils.trace(
                    (short) 1,
                    true, "[panel crt dfct]  ",
                    "couldn't create the defect !");
            return;
        }



        // Stays 0 when findTestExecId returns text that is not a number; for example, an empty
        // string or null makes parseInt throw, and the catch leaves 0.
        int testExecId = 0;

        try {
            testExecId = Integer.parseInt(ServiceRegistry.getUserDao().findTestExecId("" + projectId, "" + testId, "" + runId));
        }
        catch (NumberFormatException e) {}

        // With no usable existing execution, a result is saved for the test, project and run,
        // stamped with the current time in milliseconds, and its returned id is used instead.
        if (testExecId <= 0) {


            Calendar time = Calendar.getInstance();
            testExecId = ServiceRegistry.getUserGroupDao().saveTestResult(
                    testId,
                    projectId,
                    runId,
                    (short) 2,
                    time.getTimeInMillis());

            if (testExecId <= 0) {
                CTraceUtils.trace(
                        (short) 1,
                        true, "[panel lnk dfct]  ",
                        "couldn't set the test as failed!");
                return;
            }
        }

        // The one execution id is wrapped in a Vector because addTestExecutionsToDefect takes a
        // list of ids.
        Vector defectIds = new Vector();
        defectIds.add(Integer.valueOf(testExecId));

        // Only a negative return is treated as failure here, so 0 passes, unlike the earlier
        // checks that use <= 0.
        if (ServiceRegistry.getUserGroupDao().addTestExecutionsToDefect(
                defectIds,
                "" + newDefectId) < 0) {

            CTraceUtils.trace(
                    (short) 1,
                    true, "[panel crt dfct]  ",
                    "couldn't associate the bug to the test execution!");
            return;
        }


        // Both trees are reloaded before the node lookup below reads the defect node table.
        AppContext.mainFrame.reloadDefectTree();
        AppContext.mainFrame.reloadDashboardTree();

        // The key is built from type 3 and parentId with an empty name, so it names the
        // destination folder's node, not the new defect.
        String uniqueId = (new DefectNodeData(
                (short) 3,
                parentId,
                "")).getUniqueId();
        SearchTreeNode dmbNewItem = (SearchTreeNode) AppContext.getDefectNodes().get(uniqueId);

        AppContext.mainFrame.getDefectTree().getTree().expandNode(dmbNewItem);


        // Same teardown as cancel, now after the defect is created and linked.
        onOpen();
        ActionHandler.disposeCreateDefectFromManualLauncher();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
