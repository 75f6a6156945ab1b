/*
 * Confirmation dialog for deleting tests. It collects the ids of the test tree's selected nodes of
 * type 6 and lists them under a localized warning. Submit deletes them through the user-group
 * service and, unless it returns -1, refreshes the dashboard tree and the test tree. It then
 * corrects specification, requirement and SUT coverage, writes a log entry and closes the dialog;
 * cancel only closes it.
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

public class DeleteTestPanel extends BasePanel2 implements ActionSet {
  private final ControlBar buttonPanel;

  private final TestNodeData2 testNode = (TestNodeData2) node.getUserObject();

  private final Vector ids;

  public DeleteTestPanel(StatisticsPanel2 aPanel) {
    super(aPanel.getSelectedNode());

    //create button bar
    buttonPanel = new ControlBar(0L + 1L + 2L, this);

    // The test tree's model is cast to TestTreePanel to reach getSelectedNodes, so that model must
    // be of this type or a ClassCastException is thrown.
    Vector aList = ((TestTreePanel) AppContext.mainFrame.getTestTree().getModel()).getSelectedNodes();
    ids = new Vector();
    for (int i = 0; i < aList.size(); i++) {
      TestNodeData2 aNode = (TestNodeData2) ((FilterableTreeNode) aList.get(i)).getUserObject();
      // Only type 6 nodes are collected; any other selected node is ignored.
      if (aNode.getType() == 6) {
        ids.add("" + aNode.getId());
      }
    }

    //detail
    JLabel detailLabel = new JLabel("<html><body>"
            + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_tests") + "<br><br/>"
            + AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Tests") + ":<br/>"
            + TestNode.joinUniqueIds(ids, (short) 6)
            + "</body></html>");

    //panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    panel.add(detailLabel, BorderLayout.NORTH);
    panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);

  }

  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "disposing all internal components of CPanel_DeleteTest...");

    //disposal buttonpanel
    buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "cancel pressed");

    disposeComponents();
    DialogActions.disposeDeleteTest();
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "submit pressed");

    // delete on the server
    if (ServiceLocator.getUserGroupService().deleteTests(ids) != -1) {
      //refresh tree
      AppContext.mainFrame.refreshDashboardTree();
      AppContext.mainFrame.refreshTestTree();

      NodeTree model = AppContext.mainFrame.getTestTree().getModel();
      ((TestTreePanel) model).refresh(true);
    }

    //Log
    {
      // Now correct the coverage
      CoverageCorrector aCorrector = new CoverageCorrector();
      // The three coverage corrections run on every submit, even when the delete returned -1, and
      // they run before the log entry is written.
      aCorrector.correctSpecificationCoverage();
      aCorrector.correctRequirementCoverage();
      aCorrector.correctSutCoverage();

      Calendar now = Calendar.getInstance();
      // The log entry records the ids, the current time and the current user id, whatever the
      // delete result.
      ServiceLocator.getUserService().addLogEntry("6", ids, CCalendarUtils.calendarToString(now), "" + AppContext.userId, "110", "");
    }

    // Closing follows the same order as cancel: empty the button panel, then dispose the dialog.
    disposeComponents();
    DialogActions.disposeDeleteTest();
  }

  public ControlBar getButtonPanel() {
    return buttonPanel;
  }
}
