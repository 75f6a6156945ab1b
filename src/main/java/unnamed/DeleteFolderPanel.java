/*
 * Confirmation panel for deleting the folder held by a parent item panel's tree node. onSubmit
 * deletes the folder through the user table DAO. When that returns an id other than -1, it reloads
 * the dashboard and the tree chosen by action, and for action 4 it then removes links of the
 * requirement nodes collected beforehand. After that it reruns coverage checks for actions 4, 5
 * and 7, logs the change, and tears down the buttons through onOpen before disposing the dialog.
 * Cancel does only the teardown and disposal.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteFolderPanel extends BaseNodePanel implements AppConstants
{
    private final ControlBar buttons;
    /**
     * action selects which tree is reloaded (1 to 11) and which cleanup and coverage steps run;
     * any other value reloads only the dashboard.
     */
    private final short action;
    private final TreeNodeData folder;
    private final int folderId;

    public DeleteFolderPanel(ItemPanel parentFolder, short action) {

        super(parentFolder.getModel());


        this.action = action;

        // treeNode comes from the base panel built on the parent's model, and its user object must
        // be a TreeNodeData.
        folder = (TreeNodeData) treeNode.getUserObject();
        folderId = folder.getId();

        buttons = new ControlBar(0L + 1L + 2L, this);

        JLabel str = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_folder") + "</body></html>");
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(str, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "disposing all internal components of CPanel_DeleteFolder...");


        // Used as teardown by both onDeactivate and onSubmit, just before the dialog is disposed.
        buttons.getButtonPanel().removeAll();


    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "cancel pressed");

        onOpen();


        ActionHandler.disposeDeleteFolder();
    }

    @Override
    public void onSubmit() {
        int folder_id = -1;
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "submit pressed");
        Vector v = null;

        // collect the ids of the folder's nodes before the folder is deleted
        if (this.action == 4) {
            v = new Vector();
            RequirementTreePanel.collectNodeIds((short) 4, v, this.treeNode);
        }


        // The id is passed as a decimal string. A result of -1 skips every reload and the
        // requirement link cleanup.
        folder_id = ServiceRegistry.getUserTableDao().deleteFolder(this.folderId + "");


        if (folder_id != -1) {
            // The dashboard tree is reloaded after every delete that did not return -1, before the
            // action-specific tree.
            AppContext.mainFrame.reloadDashboardTree();
            switch (this.action) {
                case 1:
                    AppContext.mainFrame.reloadUserTree();
                    AppContext.mainFrame.getUserTree().getTree().refreshModel();
                    break;
                case 2:
                    AppContext.mainFrame.reloadSutTree();
                    AppContext.mainFrame.getSutTree().getTree().refreshModel();
                    break;
                case 3:
                    AppContext.mainFrame.reloadAgentTree();
                    AppContext.mainFrame.getAgentTree().getTree().refreshModel();
                    break;
                case 4:
                    AppContext.mainFrame.reloadRequirementTree();
                    AppContext.mainFrame.getRequirementTree().getTree().refreshModel();
                    break;
                case 5:
                    AppContext.mainFrame.reloadSpecificationTree();
                    AppContext.mainFrame.getSpecificationTree().getTree().refreshModel();
                    break;
                case 6:
                    AppContext.mainFrame.reloadProjectTree();
                    AppContext.mainFrame.getProjectTree().getTree().refreshModel();
                    break;
                case 7:
                    AppContext.mainFrame.reloadTestTree();
                    AppContext.mainFrame.getTestTree().getTree().refreshModel();
                    break;
                case 8:
                    AppContext.mainFrame.reloadCampaignTree();
                    AppContext.mainFrame.getCampaignTree().getTree().refreshModel();
                    break;
                case 9:
                    AppContext.mainFrame.reloadDefectTree();
                    AppContext.mainFrame.getDefectTree().getTree().refreshModel();
                    break;
                case 10:
                    AppContext.mainFrame.reloadDocumentTree();
                    AppContext.mainFrame.getDocumentTree().getTree().refreshModel();
                    break;
                case 11:
                    AppContext.mainFrame.reloadSqlReportTree();
                    AppContext.mainFrame.getSqlReportTree().getTree().refreshModel();
                    break;
            }


        }


        // Link cleanup runs only after a delete that did not return -1, and only for action 4.
        if (folder_id == -1) ;
        else if (this.action == 4) {


            // An empty id list skips this step. With specifications in the lifecycle enabled, the
            // requirement-specification links are removed, otherwise the requirement-test links;
            // SUT links are removed in both cases.
            if ((v != null) && (v.size() > 0)) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()){
                    ServiceRegistry.getUserTableDao().deleteRequirementsSpecifications(v);
                } else {
                    ServiceRegistry.getUserTableDao().deleteRequirementTests(v);
                }
                
                ServiceRegistry.getUserTableDao().deleteSutsAffectedToRequirements(v);
            }


        }

        // Coverage checks run even when the delete returned -1. Each action starts at a different
        // level and works downward on one patch object: action 7 from specifications, action 5
        // from requirements, and action 4 at SUTs only.
        CPatch_AutoCorrectCoverage c = null;
        switch (this.action) {
            case 4:
                (c = new CPatch_AutoCorrectCoverage()).checkAllSutsCoverage();
                break;
            case 5:
                (c = new CPatch_AutoCorrectCoverage()).checkAllRequirementsCoverage();
                c.checkAllSutsCoverage();
                break;
            case 7:
                (c = new CPatch_AutoCorrectCoverage()).checkAllSpecificationsCoverage();
                c.checkAllRequirementsCoverage();
                c.checkAllSutsCoverage();
                break;
        }

        Calendar calendar = Calendar.getInstance();

        // The change is logged with this.folderId, the current time and the current user, whether
        // or not the delete succeeded.
        ServiceRegistry.getUserGroupDao().insertChange("3", folderId + "", CCalendarUtils.calendarToString(calendar), AppContext.currentUserId + "", "110", "");


        // Teardown runs before disposal, the same as on the cancel path.
        onOpen();


        ActionHandler.disposeDeleteFolder();
    }

    public ControlBar getButtons() {
        return buttons;
    }

}
