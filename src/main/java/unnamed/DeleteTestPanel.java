/*
 * Shows a confirmation panel for deleting the tests selected in the main test tree, deletes them
 * when submitted, corrects coverage and records the change. The constructor collects the ids of
 * the selected nodes of type 6 into names and lists them in an HTML label above the button bar.
 * onSubmit asks the user table DAO to delete them and reloads the test tree only if the result is
 * not -1. The coverage checks and the change record run after that test whichever way it went.
 * Submit and cancel both end by emptying the button panel through onOpen and disposing the dialog
 * through ActionHandler.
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

public class DeleteTestPanel extends BaseNodePanel implements AppConstants
{
  private final ControlBar buttons;
  private final TestNodeData testData;
  /**
   * Ids of the selected tests as strings, built in the constructor and used unchanged for the
   * delete and the change log.
   */
  private final Vector names;

  public DeleteTestPanel (ItemDetailsView test)
  {
    super(test.getModel());
    testData = (TestNodeData) treeNode.getUserObject();

    buttons = new ControlBar (0L + 1L + 2L, this);

    // The tree must be cast to TestTreeBuilder to reach getSelectedNodes, and again in onSubmit to
    // reach refreshModel.
    Vector vector = ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).getSelectedNodes();
    names = new Vector();
    for (int i = 0; i < vector.size(); i++) {
      TestNodeData data = (TestNodeData) (((SearchTreeNode) vector.get(i)).getUserObject());
      // only tests (type 6) are collected
      if (data.getType() == 6)
        names.add("" + data.getId());
   }

    // The translated warning and the id list are wrapped in HTML so that the label breaks lines.
    JLabel infoLabel = new JLabel (
      "<html><body>"
      +AppContext.translator.getTerm("warning.question._Delete_confirmation","element.the_tests")+"<br><br/>" 
      +AppContext.translator.getTerm("label._about_to_be_deleted","element.Tests")+":<br/>"
      +TreeNodeData.formatUniqueIds     (names, (short) 6)
      +"</body></html>");
    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
    corePanel.add(infoLabel, BorderLayout.NORTH);
    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "disposing all internal components of CPanel_DeleteTest...");
    // Empties the button panel. Both onDeactivate and onSubmit call this before disposing.
    buttons.getButtonPanel().removeAll();
  }

  //~ Methods ////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeDeleteTest();

  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true, "[panel del test]  ", "submit pressed");

    // Delete the selected tests
    if (ServiceRegistry.getUserTableDao().deleteTests(names) != -1) {
      AppContext.mainFrame.reloadTestTree();
      AppContext.mainFrame.getTestSplitPane();
      ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).refreshModel();
    }

    // Correction of coverage:
    CPatch_AutoCorrectCoverage autoCorrectCoverage = new CPatch_AutoCorrectCoverage();

    // The three checks run in sequence after the delete, so the patch object sees the reduced set
    // of tests for specifications, requirements and SUTs.
    autoCorrectCoverage.checkAllSpecificationsCoverage();
    autoCorrectCoverage.checkAllRequirementsCoverage();
    autoCorrectCoverage.checkAllSutsCoverage();

    Calendar now = Calendar.getInstance();
    // "6" is the same type code used to filter the selection, paired with the current time and
    // user id for every deleted id.
    ServiceRegistry.getUserGroupDao().insertChanges("6", names, CCalendarUtils.calendarToString(now), ""+AppContext.currentUserId, "110", "");
    onOpen();
    ActionHandler.disposeDeleteTest();
  }

  //~ Accessor Methods ///////////////////////////////////////////////////////////////////////////

  /**
   * Gets the buttons of this panel.
   *
   * @return   The buttons value.
   */
  public ControlBar getButtons()
  {
    return buttons;
  }
}
