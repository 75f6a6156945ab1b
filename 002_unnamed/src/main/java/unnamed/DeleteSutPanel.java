package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel for deleting the SUTs selected in the tree. Submit sends the collected ids to
 * the user group service, writes history entries and closes the dialog. Cancel only closes it.
 */
public class DeleteSutPanel extends BasePanel2 implements ActionSet {

/* **************
-       GRAPHIC COMPONENTS
-   **************/
  private final ControlBar buttons;

/* **************
-       INFORMATION
-   **************/
  private final SutNodeData sut;
  /**
   * Despite its name, this holds the ids of the selected nodes of type 11, as strings, not their
   * names.
   */
  private final Vector sutNames;



  /**
   * Sets up the confirmation panel for the SUTs currently selected in the tree.
   *
   * @param parent The parent panel of this one.
   */
  public DeleteSutPanel(ItemDetailsPanel6 parent) {
    super(parent.getTreeNode());

    sut = (SutNodeData) (node.getUserObject());
    buttons = new ControlBar(
        0L + 1L + 2L,
        this);

// collect the ids of the selected SUTs
    Vector boids = AppContext.mainFrame.getCurrentView().getTreePanel().getSelectedNodes();
    this.sutNames = new Vector();
    for (int i = 0; i < boids.size(); i++) {
      SutNodeData tData = (SutNodeData) ((FilterableTreeNode) boids.get(i)).getUserObject();
      // Only selected nodes of type 11 are kept, so the list is empty when the selection holds
      // none of them.
      if (tData.getType() == 11) {
        sutNames.add(tData.getId() + "");
      }
    }

// the confirmation question itself
    JLabel label = new JLabel("<html><body>"
        + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_suts") + "<br><br/>" + AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Suts") + ":<br/>"
        + TestNode.joinUniqueIds(sutNames, (short) 11) + "</body></html>");

    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    panel.add(label, BorderLayout.NORTH);
    panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

/*
-   COMPONENT SET ACCESS
*/

  public ControlBar getButtons() {
    return buttons;
  }

/*
-   EXTENDED METHODS
*/

  /**
   * Must be called in order to kill components from this panel
   */
  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "disposing all internal components of CPanel_DeleteSut...");
    buttons.getButtonPanel().removeAll();
  }

/*
-   ACTIONS
*/

  /**
   * Defines action to be performed when the cancel button is pressed.
   */
  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "cancel pressed");
    disposeComponents();
    DialogActions.closeDialog();
  }


  /**
   * Defines action to be performed when the submit button is pressed.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "submit pressed");

/*
-   delete the SUTs, then refresh the tree
*/
    if (ServiceLocator.getUserGroupService()
        .deleteSuts(sutNames) != -1) {
      // The display and the tree are refreshed only when deleteSuts did not return -1.
      AppContext.mainFrame.refreshDisplay();
      AppContext.mainFrame.getCurrentView().getTreePanel()
          .refresh(true);
    }


    Calendar cDate = Calendar.getInstance();
    // History entries are added whatever deleteSuts returned, in one call for the whole id list.
    ServiceLocator.getUserService().addHistoryEntries("11", this.sutNames, CCalendarUtils.calendarToString(cDate), "" + AppContext.currentUserId, "110",
        "");

    disposeComponents();
    DialogActions.closeDialog();
  }

}
