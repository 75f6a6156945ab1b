/*
 * Shows a confirmation panel for deleting the agents selected in the main agent tree, deletes them
 * when submitted, reloads the agent tree and records the change. The constructor collects the ids
 * of the selected nodes of type 24 into names and shows them in an HTML label above the button
 * bar. Submit and cancel both empty the button panel through onOpen and then dispose the dialog
 * through ActionHandler. If deleteAgents returns -1, submit returns early: the panel stays open
 * and no change is recorded.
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

public class DeleteAgentPanel extends BaseNodePanel implements AppConstants
{
  private final ControlBar buttons;
  private final AgentNodeData agentData;
  /**
   * Ids of the selected agents as strings, filled once in the constructor and then used by
   * onSubmit for both the delete and the change record.
   */
  private final Vector names;

  public DeleteAgentPanel (AgentDetailsPanel agnt)
  {
    super(agnt.getModel());
    // treeNode is inherited and set up by the super call from the details panel's model.
    agentData = (AgentNodeData) treeNode.getUserObject();

    buttons = new ControlBar (0L + 1L + 2L, this);

    // The selection is read once, when the panel is built, so selecting other nodes later does not
    // change the list that gets deleted.
    Vector vector = AppContext.mainFrame.getAgentTree().getTree().getSelectedNodes();
    names = new Vector();
    for (int i = 0; i < vector.size(); i++) {
      AgentNodeData data = (AgentNodeData) (((SearchTreeNode) vector.get(i)).getUserObject());
      // only agents (type 24) are collected
      if (data.getType() == 24)
        names.add("" + data.getId());
    }

    // The HTML body lets the label break lines and show the formatted id list under the translated
    // warning.
    JLabel infoLabel = new JLabel (
      "<html><body>"
      +AppContext.translator.getTerm("warning.question._Delete_confirmation","element.the_agents")+"<br><br/>"
      +AppContext.translator.getTerm("label._about_to_be_deleted","element.Agents")+":<br/>"
      +TreeNodeData.formatUniqueIds(names, (short) 24)
      +"</body></html>");
    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
    corePanel.add(infoLabel, BorderLayout.NORTH);
    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "disposing all internal components of CPanel_DeleteAgent...");
    // Both close paths call this before disposing, so here it only empties the button panel.
    buttons.getButtonPanel().removeAll();
  }

  //~ Methods ////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeDeleteAgent();
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "submit pressed");

    // Delete the selected agents
    if (ServiceRegistry.getUserTableDao().deleteAgents(names) != -1) {
      AppContext.mainFrame.reloadAgentTree();
      AppContext.mainFrame.getAgentTree().getTree().refreshModel();
    } else {
      return;
    }

    Calendar now = Calendar.getInstance();
    // Logs every id in names with the current time and user id; "24" matches the type filtered in
    // the constructor.
    ServiceRegistry.getUserGroupDao().insertChanges("24", names, CCalendarUtils.calendarToString(now), ""+AppContext.currentUserId, "110", "");

    onOpen();
    ActionHandler.disposeDeleteAgent();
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
