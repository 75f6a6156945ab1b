/*
 * Confirmation dialog for deleting agents. On construction it collects the ids of the agent tree's
 * selected nodes of type 24 and shows them under a localized warning, above a button bar that
 * calls back into this panel. Submit asks the user-group service to delete those ids and refreshes
 * the agent tree unless the service returns -1. It writes a log entry in either case and then
 * closes the dialog; cancel only closes it.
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

public class DeleteAgentPanel extends BasePanel2 implements ActionSet {
  private final ControlBar buttonPanel;

  /**
   * Field initialisers run after the superclass constructor returns, so node is read as that
   * constructor left it.
   */
  private final AgentNodeData agentNode = (AgentNodeData) node.getUserObject();

  /**
   * String forms of the selected agent ids; the vector is empty when no selected node has type 24.
   */
  private final Vector ids;

  public DeleteAgentPanel(SelectionTabPanel aPanel) {
    super(aPanel.getSelectedNode());

    //create button bar
    buttonPanel = new ControlBar(0L + 1L + 2L, this);

    Vector aList = AppContext.mainFrame.getAgentTree().getModel().getSelectedNodes();
    ids = new Vector();
    for (int i = 0; i < aList.size(); i++) {
      AgentNodeData aNode = (AgentNodeData) ((FilterableTreeNode) aList.get(i)).getUserObject();
      // Only type 24 nodes are collected; other selected nodes are skipped, so they are neither
      // listed nor deleted.
      if (aNode.getType() == 24) {
        ids.add("" + aNode.getId());
      }
    }

    //detail
    JLabel detailLabel = new JLabel("<html><body>"
            + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_agents") + "<br><br/>"
            + AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Agents") + ":<br/>"
            + TestNode.joinUniqueIds(ids, (short) 24)
            + "</body></html>");

    //panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    panel.add(detailLabel, BorderLayout.NORTH);
    panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "disposing all internal components of CPanel_DeleteAgent...");

    //disposal buttonpanel
    buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "cancel pressed");

    disposeComponents();
    DialogActions.disposeDeleteAgent();
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel del agnt]  ", "submit pressed");

    // delete on the server
    if (ServiceLocator.getUserGroupService().deleteAgents(ids) != -1) {
      //refresh tree
      AppContext.mainFrame.refreshAgentTree();

      NodeTree model = AppContext.mainFrame.getAgentTree().getModel();
      model.refresh(true);
    }

    //Log
    {
      // The log entry is written whether or not the delete succeeded, with the current time, the
      // ids and the current user id.
      Calendar now = Calendar.getInstance();
      ServiceLocator.getUserService().addLogEntry("24", ids, CCalendarUtils.calendarToString(now), "" + AppContext.userId, "110", "");
    }

    // The button panel is emptied before the dialog is disposed, on both submit and cancel.
    disposeComponents();
    DialogActions.disposeDeleteAgent();
  }

  public ControlBar getButtonPanel() {
    return buttonPanel;
  }
}
