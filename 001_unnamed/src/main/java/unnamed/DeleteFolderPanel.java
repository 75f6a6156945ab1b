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

/**
 * Confirmation dialog for deleting one folder. The action value picks which tree is reloaded,
 * whether requirement cleanup runs and which coverage checks follow.
 */
public class DeleteFolderPanel extends BasePanel2 implements AppConstants
{
    private final ControlBar buttons;
    private final short action;
    private final TreeNodeData folder;
    private final int folderId;

    public DeleteFolderPanel(ItemPanel parentFolder, short action) {

        super(parentFolder.getModel());


        this.action = action;

        // Relies on treeNode being set once the superclass constructor has run; the folder and its
        // id are fixed here, so a later change of tree selection does not change what gets
        // deleted.
        folder = (TreeNodeData) treeNode.getUserObject();
        folderId = folder.getId();

        buttons = new ControlBar(0L + 1L + 2L, this);

        JLabel str = new JLabel("<html><body>" + Globals.translator.getTerm("warning.question._Delete_confirmation", "element.the_folder") + "</body></html>");
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(str, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "disposing all internal components of CPanel_DeleteFolder...");


        // Used as teardown by both onDeactivate and onClose2, just before the dialog is disposed.
        buttons.getButtonPanel().removeAll();


    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "cancel pressed");

        onOpen();


        Dialogs.disposeDeleteFolder();
    }

    @Override
    public void onClose2() {
        int folder_id = -1;
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "submit pressed");
        Vector v = null;

        // collect the ids of the folder's nodes before the folder is deleted
        if (this.action == 4) {
            // Only action 4 collects ids; for every other action v stays null, which the cleanup
            // block below checks.
            v = new Vector();
            RequirementTreePanel.collectIds((short) 4, v, this.treeNode);
        }


        // A result of -1 counts as failure: no tree is reloaded and no requirement cleanup runs,
        // but the coverage checks and the event insert below still run.
        folder_id = ServiceRegistry.getUserTableDao().deleteFolder(this.folderId + "");


        if (folder_id != -1) {
            Globals.mainFrame.clearSelection();
            // Each action from 1 to 11 reloads one tree and flags it for refresh; any other value
            // reloads nothing.
            switch (this.action) {
                case 1:
                    Globals.mainFrame.reloadUserTree();
                    Globals.mainFrame.getUserTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 2:
                    Globals.mainFrame.reloadAgentTree();
                    Globals.mainFrame.getAgentTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 3:
                    Globals.mainFrame.reloadSutTree();
                    Globals.mainFrame.getSutTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 4:
                    Globals.mainFrame.reloadRequirementTree();
                    Globals.mainFrame.getRequirementTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 5:
                    Globals.mainFrame.reloadSpecificationTree();
                    Globals.mainFrame.getSpecificationTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 6:
                    Globals.mainFrame.reloadProjectTree();
                    Globals.mainFrame.getProjectTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 7:
                    Globals.mainFrame.reloadTestTree();
                    Globals.mainFrame.getTestTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 8:
                    Globals.mainFrame.reloadCampaignTree();
                    Globals.mainFrame.getCampaignTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 9:
                    Globals.mainFrame.reloadDefectTree();
                    Globals.mainFrame.getDefectTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 10:
                    Globals.mainFrame.reloadAssetTree();
                    Globals.mainFrame.getAssetTreePanel().getTree().setRefreshNeeded(true);
                    break;
                case 11:
                    Globals.mainFrame.reloadSessionTree();
                    Globals.mainFrame.getSessionTreePanel().getTree().setRefreshNeeded(true);
                    break;
            }


        }


        // Requirement cleanup needs both a successful delete and action 4.
        if (folder_id == -1) ;
        else if (this.action == 4) {


            // A null or empty id list skips cleanup. The lifecycle setting picks which requirement
            // cleanup runs; links are cleaned in both cases.
            if ((v != null) && (v.size() > 0)) {
                if (Globals.settings.isSpecificationInLifecycleEnabled()){
                    ServiceRegistry.getUserTableDao().cleanupRequirementsWithLifecycle(v);
                } else {
                    ServiceRegistry.getUserTableDao().cleanupRequirements(v);
                }
                
                ServiceRegistry.getUserTableDao().cleanupRequirementLinks(v);
            }


        }

        CPatch_AutoCorrectCoverage c = null;
        // Coverage rechecks run from the deleted level down: action 7 checks specifications,
        // requirements, then SUTs; action 5 checks requirements then SUTs; action 4 checks SUTs
        // only.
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

        // Logged with the folder id captured at construction and the current time, whether or not
        // the delete succeeded.
        ServiceRegistry.getUserGroupDao().insertEvent("3", folderId + "", CCalendarUtils.calendarToString(calendar), Globals.userId + "", "110", "");


        onOpen();


        Dialogs.disposeDeleteFolder();
    }

    public ControlBar getButtons() {
        return buttons;
    }

}
