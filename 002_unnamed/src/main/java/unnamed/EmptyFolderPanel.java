/*
 * Shows a confirmation panel for emptying the folder held by the tree node. On submit it empties
 * the folder through the user group service and refreshes the tree chosen by mode, and for some
 * modes it also updates linked items and recomputes coverage. The mode, folder and folder id are
 * fixed at construction and read by submit. Cancel and submit both clear the control bar and then
 * close the dialog through DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Provides a GUI for emptyfolder dialog
 */

public class EmptyFolderPanel extends BasePanel2 implements AppConstants {
    // other data members
    private final ControlBar buttonPanel;

    private final short mode;
    private final TestNode folder;
    private final int folderId;
    private final boolean forceEmpty;

    /**
     *  Constructor for the EmptyFolderPanel object
     *
     *@param  parent      the panel holding the tree node
     *@param  mode        the folder type
     *@param  forceEmpty  the force flag
     */
    public EmptyFolderPanel(BasePanel2 parent, short mode, boolean forceEmpty) {
        super(parent.getTreeNode());
        this.mode = mode;
        this.forceEmpty = forceEmpty;

        this.folder = (TestNode) node.getUserObject();
        this.folderId = this.folder.getId();
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // The translated question is wrapped in html and body tags so the JLabel renders it as
        // HTML.
        JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Emptying_confirmation") + "</body></html>");

        this.panel = new JPanel(new java.awt.BorderLayout());
        this.panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.panel.add(label, java.awt.BorderLayout.NORTH);

        this.panel.add(buttonPanel.getButtonPanel(), java.awt.BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "disposing all internal components of CPanel_Emptyfolder...");

        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
	public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeEmptyFolder();
    }

    @Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "submit pressed");

        Vector authors = null;

        // In mode 4 the items under the folder's node are gathered before emptyFolder and the tree
        // refresh run, so the list reflects the contents as they were before the change.
        if (mode == 4) {
            authors = new Vector();
            CoverageTreePanel.collectItems((short) 4, authors, node);
        }

        // perform change
        ConnectionSetup.setWindowVisibleWithCursor(true, this.panel);
        // The wait cursor is on only around the emptyFolder call; a negative result is treated as
        // an error further down.
        int nbItems = ServiceLocator.getUserGroupService().emptyFolder("" + folderId);
        ConnectionSetup.setWindowVisibleWithCursor(false, this.panel);

        // The tree matching the mode is refreshed before the result is checked, so it is refreshed
        // even when emptying failed; a mode with no case here, such as 6, refreshes nothing.
        switch (mode) {
            case 1:
                AppContext.treeManager.refreshUserTree();
                break;
            case 2:
                AppContext.treeManager.refreshAgentTree();
                break;
            case 3:
                AppContext.treeManager.refreshSutTree();
                break;
            case 4:
                AppContext.treeManager.refreshRequirementTree();
                break;
            case 5:
                AppContext.treeManager.refreshSpecificationTree();
                break;
            case 7:
                AppContext.treeManager.refreshTestTree();
                break;
            case 8:
                AppContext.treeManager.refreshCampaignTree();
                break;
            case 9:
                AppContext.treeManager.refreshDefectTree();
                break;
            case 10:
                AppContext.treeManager.refreshAssetTree();
                break;
            case 11:
                AppContext.treeManager.refreshProjectTree();
                break;
            default:
                break;
        }

        // On failure the method returns without the link and coverage updates and without closing
        // the dialog.
        if (nbItems < 0) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }

        int nbRequirements = 0;
        if (mode == 4) {
            if (authors != null) {
                // The lifecycle setting picks which linked-item update runs; the coverage update
                // after it runs in either case.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    ServiceLocator.getUserGroupService().updateLinkedItemsInLifecycle(authors);
                } else {
                    ServiceLocator.getUserGroupService().updateLinkedItems(authors);
                }

                ServiceLocator.getUserGroupService().updateLinkedCoverage(authors);
            }
        }

        Object lastAuthor = null;

        // recompute the coverage depending on the folder type
        switch (mode) {
            // Coverage is recomputed from the emptied level upward: mode 7 corrects specification,
            // then requirement, then sut coverage; mode 5 starts at requirement; mode 4 corrects
            // only sut coverage; all other modes skip this step.
            case 4:
                CoverageCorrector corrector = new CoverageCorrector();
                corrector.correctSutCoverage();
                break;
            case 5:
                corrector = new CoverageCorrector();
                corrector.correctRequirementCoverage();
                corrector.correctSutCoverage();
                break;
            case 7:
                corrector = new CoverageCorrector();
                corrector.correctSpecificationCoverage();
                corrector.correctRequirementCoverage();
                corrector.correctSutCoverage();
                break;
        }

        // end dialog
        disposeComponents();

        DialogActions.disposeEmptyFolder();
    }

    /**
     *  Returns the buttonPanel attribute of the EmptyFolderPanel object
     *
     *@return    The buttonPanel value
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

}
