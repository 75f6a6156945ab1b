/*
 * Asks the user to confirm deleting the folder behind the owner's current tree node, and carries
 * out the deletion on submit. Submit deletes the folder through the folder DAO and reloads and
 * refreshes the tree matching the folder type. For type 4 it also detaches and cleans up the nodes
 * that were under the folder. It then runs coverage correction for types 4, 5 and 7, logs a
 * history event and disposes the dialog; cancel only disposes.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteFolderPanel extends BasePanel2 implements AppConstants {

    public DeleteFolderPanel(final TreeFolderPanel owner, final short typeFolder_) {

        // The superclass keeps the owner's node, which later lines read as node.
        super(owner.getNode());

        typeFolder = typeFolder_;

        // The node's user object must be a TestNode; its id identifies the folder in the delete
        // call and the history event.
        folderData = (TestNode)node.getUserObject();
        folderId = folderData.getId();

        buttons = new ControlBar(0L + 1L + 2L, this);

        JLabel label = new JLabel("<html><body>" + Globals.translator.getTerm("warning.question._Delete_confirmation",  "element.the_folder") + "</body></html>");

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
        panel.add(label,                "North");
        panel.add(buttons.getButtonPanel(),   "South");

    }

    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "disposing all internal components of CPanel_DeleteFolder...");

        buttons.getButtonPanel().removeAll();

    }

    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeDeleteFolder();

    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "submit pressed");

        Vector   nodeList = null;
        // For type 4 the subtree's nodes are collected before the delete and tree reload, while
        // node still holds the folder's children.
        if (typeFolder == 4) {
            nodeList = new Vector();
            CoverageTreePanel.collectNodes((short) 4, nodeList, node);
        }

        // A result of -1 counts as failure: the tree is not reloaded and no nodes are detached.
        int res = DbAccess.getFolderDao().deleteFolder(""+folderId);

        if (res != -1) {
            int typeT = typeFolder;
            // prepareTreeReload runs before each type-specific reload; types outside 1 to 11
            // reload nothing.
            Globals.treeManager.prepareTreeReload();
            switch (typeT) {
            case 1:
                Globals.treeManager.reloadTreeForFolderType1();
                Globals.treeManager.getTreePaneForFolderType1().getModel().refresh(true);
                break;
            case 2:
                Globals.treeManager.reloadSutTree();
                Globals.treeManager.getSutTreePane().getModel().refresh(true);
                break;
            case 3:
                Globals.treeManager.reloadTreeForFolderType3();
                Globals.treeManager.getTreePaneForFolderType3().getModel().refresh(true);
                break;
            case 4:
                Globals.treeManager.reloadTreeForFolderType4();
                Globals.treeManager.getTreePaneForFolderType4().getModel().refresh(true);
                break;
            case 5:
                Globals.treeManager.reloadTreeForFolderType5();
                Globals.treeManager.getTreePaneForFolderType5().getModel().refresh(true);
                break;
            case 6:
                Globals.treeManager.reloadTreeForFolderType6();
                Globals.treeManager.getTreePaneForFolderType6().getModel().refresh(true);
                break;
            case 7:
                Globals.treeManager.reloadTreeForFolderType7();
                Globals.treeManager.getTreePaneForFolderType7().getModel().refresh(true);
                break;
            case 8:
                Globals.treeManager.reloadTreeForFolderType8();
                Globals.treeManager.getTreePaneForFolderType8().getModel().refresh(true);
                break;
            case 9:
                Globals.treeManager.reloadTreeForFolderType9();
                Globals.treeManager.getTreePaneForFolderType9().getModel().refresh(true);
                break;
            case 10:
                Globals.treeManager.reloadTreeForFolderType10();
                Globals.treeManager.getTreePaneForFolderType10().getModel().refresh(true);
                break;
            case 11:
                Globals.treeManager.reloadTreeForFolderType11();
                Globals.treeManager.getTreePaneForFolderType11().getModel().refresh(true);
                break;
            default:
                break;
            }
        }
        
        // Detaching needs a successful delete, type 4 and at least one collected node; an empty
        // subtree skips it.
        if (res != -1 && typeFolder == 4 && nodeList != null && nodeList.size() > 0) {
            // The lifecycle setting chooses between the two detach calls; cleanUpDetachedNodes
            // runs after either one.
            if(Globals.settings.isSpecificationInLifecycleEnabled())
                DbAccess.getFolderDao().detachNodesWithLifecycle(nodeList);
            else
                DbAccess.getFolderDao().detachNodes(nodeList);
            
            DbAccess.getFolderDao().cleanUpDetachedNodes(nodeList);
        }

        Object tn = null;


        // Coverage correction and the history event run whatever the delete returned. Types
        // correct different levels, always in the order specification, requirement, SUT: type 7
        // runs all three, type 5 the last two, type 4 only SUT.
        switch (typeFolder) {
        case 4:
        {
            new CoverageCorrector().correctSutCoverage();
        }
        break;
        case 5:
        {
            CoverageCorrector corrector =new CoverageCorrector();
            corrector.correctRequirementCoverage();
            corrector.correctSutCoverage();
        }
        break;
        case 7:
        {
            CoverageCorrector corrector =new CoverageCorrector();
            corrector.correctSpecificationCoverage();
            corrector.correctRequirementCoverage();
            corrector.correctSutCoverage();
        }
        break;
        default:
        break;
        }

        Calendar cal = Calendar.getInstance();

        // Logs against the folder id with the current time and the current user id.
        DbAccess.getHistoryDao().addEvent("3", // folder table
                                       "" + folderId,
                                       CCalendarUtils.calendarToString(cal),
                                       ""+Globals.userId,
                                       "110",
                                       "");

        // Submit ends like cancel, disposing the buttons and the dialog.
        disposeComponents();
        DialogActions.disposeDeleteFolder();

    }

    public ControlBar getButtons() {
        return buttons;
    }

    private final ControlBar buttons;

/**
 * Selects both the tree reload and the follow-up steps in submit.
 */
private final short typeFolder;
private final TestNode folderData;
private final int folderId;
}
