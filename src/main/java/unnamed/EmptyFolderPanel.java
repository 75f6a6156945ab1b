/*
 * Shows a confirmation dialog that empties the folder behind the model's current tree node. On
 * submit it empties the folder through the user table DAO and reloads whichever main tree the
 * action code selects. For requirement folders it also passes the removed requirement ids to the
 * DAO cleanup calls. It then reruns coverage checks chosen by the action and tears the dialog
 * down.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EmptyFolderPanel extends BaseNodePanel implements AppConstants {
  private final ControlBar buttonBar;
  /**
   * This code picks which main tree is reloaded (1 to 5 and 7 to 11) and which cleanup and
   * coverage steps run. Any other value only empties the folder.
   */
  private final short action;
  private final TreeNodeData node;
  private final int nodeId;
  private final boolean emptyRecursive;

  /**
   * Constructor for <code>EmptyFolderPanel</code> objects.
   * @param serviceProvider host.
   * @param action kind of tree the folder belongs to.
   * @param emptyRecursive recursive flag
   */
  public EmptyFolderPanel(final BaseNodePanel serviceProvider, final short action, final boolean emptyRecursive) {
    super(serviceProvider.getModel());

    this.action = action;
    this.emptyRecursive = emptyRecursive;

    // The node data and id are captured at construction, so the folder emptied is the one that was
    // current when the dialog opened.
    this.node = (TreeNodeData) treeNode.getUserObject();
    this.nodeId = node.getId();

    this.buttonBar = new ControlBar(3L, this);

    final JLabel label =
        new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Emptying_confirmation") + "</body></html>");

    this.corePanel = new JPanel(new BorderLayout());
    this.corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    this.corePanel.add(label, BorderLayout.NORTH);
    this.corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel del fold]  ",
        "disposing all internal components of CPanel_Emptyfolder...");

    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeEmptyFolderDialog();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel del fold]  ", "submit pressed");

    // step 1:
    // retrieve all requirement leaf ids (requirement folders only)
    Vector requirementLeafIds = null;

    // Requirement leaf ids are gathered from the subtree before the folder is emptied and the tree
    // reloaded, so the cleanup in step 4 still has the ids of the requirements that were inside.
    if (action == 4) {
      requirementLeafIds = new Vector();
      RequirementTreePanel.collectNodeIds((short) 4, requirementLeafIds, this.treeNode);
    }

    DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);

    // A negative result means a database failure. It is checked only after the tree reload in step
    // 2.
    final int suts = ServiceRegistry.getUserTableDao().emptyFolder("" + nodeId);

    DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

    // step 2:
    // refresh tree (to clear deleted nodes)
    switch (action) {
      // Each case reloads one main tree, and the reload happens even when emptying failed.
      case 1:
        AppContext.mainFrame.reloadUserTree();

        break;

      case 2:
        AppContext.mainFrame.reloadSutTree();

        break;

      case 3:
        AppContext.mainFrame.reloadAgentTree();

        break;

      case 4:
        AppContext.mainFrame.reloadRequirementTree();

        break;

      case 5:
        AppContext.mainFrame.reloadSpecificationTree();

        break;

      case 7:
        AppContext.mainFrame.reloadTestTree();

        break;

      case 8:
        AppContext.mainFrame.reloadCampaignTree();

        break;

      case 9:
        AppContext.mainFrame.reloadDefectTree();

        break;

      case 10:
        AppContext.mainFrame.reloadDocumentTree();

        break;

      case 11:
        AppContext.mainFrame.reloadSqlReportTree();

        break;

      default:
        // do nothing
    }

    // step 3:
    // report a database failure
    if (suts < 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      // On failure the method returns before onOpen and the dispose call, so the dialog stays open
      // and no cleanup or coverage check runs.
      return;
    }

    // step 4:
    // cleanup tables
    if (action == 4) {
      if (requirementLeafIds != null) {
        // With the lifecycle setting on, the ids go to deleteRequirementsSpecifications, and
        // otherwise to deleteRequirementTests. deleteSutsAffectedToRequirements runs in both
        // cases.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
          ServiceRegistry.getUserTableDao().deleteRequirementsSpecifications(requirementLeafIds);
        } else {
          ServiceRegistry.getUserTableDao().deleteRequirementTests(requirementLeafIds);
        }

        ServiceRegistry.getUserTableDao().deleteSutsAffectedToRequirements(requirementLeafIds);
      }
    }

    final String logMessage = null;

    // Action 4 rechecks SUT coverage. Action 5 rechecks requirements, then SUTs. Action 7 rechecks
    // specifications, requirements and SUTs, in that order. Other actions run no check.
    switch (action) {
      case 4:

        new CPatch_AutoCorrectCoverage().checkAllSutsCoverage();

        break;

      case 5:

        {
          final CPatch_AutoCorrectCoverage patch = new CPatch_AutoCorrectCoverage();
          patch.checkAllRequirementsCoverage();
          patch.checkAllSutsCoverage();
        }

        break;

      case 7:

        {
          final CPatch_AutoCorrectCoverage patch = new CPatch_AutoCorrectCoverage();
          patch.checkAllSpecificationsCoverage();
          patch.checkAllRequirementsCoverage();
          patch.checkAllSutsCoverage();
        }

        break;

      default:
        // do nothing
    }

    onOpen();
    ActionHandler.disposeEmptyFolderDialog();
  }

  /**
   * Accessor.
   * @return a button bar
   */
  public ControlBar getButtonBar() {
    return buttonBar;
  }
}
