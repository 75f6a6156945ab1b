/*
 * Confirmation dialog for deleting the sprints selected in the active tab's tree. The constructor
 * collects the ids of selected nodes of type 28 and lists them in an HTML label above the button
 * bar. submit passes the same ids to deleteSprints and refreshes the main window and project tree
 * when the result is not -1. It then records a history entry and closes the dialog; cancel only
 * closes it.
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

public class DeleteSprintPanel extends BasePanel2 implements AppConstants
{
   private final ControlBar buttonBar; //toolbar with global actions: cancel, submit...
   /**
    * Field initializers run right after the super call, so node here is the tree node given to
    * BasePanel2 by the constructor.
    */
   private final SpecNodeData userData = (SpecNodeData) node.getUserObject();
   private final Vector selectedIds;
//--------------------------------------------------------------------------------
   public DeleteSprintPanel(SprintDetailsPanel sprintPanel)
   {
      super(sprintPanel.getTreeNode());
      buttonBar = new ControlBar(0L + 1L + 2L, this);
      // The ids come from the current tree selection, not from the sprint panel's own node.
      // Example: selecting sprints 5 and 8 plus one node of another type gives selectedIds holding
      // 5 and 8 as strings.
      Vector selectedNodes = AppContext.mainWindow.getActiveTab().getTreePanel().getSelectedNodes();
      selectedIds = new Vector();
      int size = selectedNodes.size();
      for(int i=0; i<size; i++)
      {
         FilterableTreeNode selectedNode = (FilterableTreeNode)selectedNodes.get(i);
         SpecNodeData data = (SpecNodeData)selectedNode.getUserObject();
         if(data.getType()==28)
         {
            selectedIds.add(""+data.getId());
         }
      }
      // With no type-28 node selected, selectedIds is empty but the label is still built and
      // submit still sends the empty list.
      JLabel confirmLabel = new JLabel("<html><body>"+ AppContext.terms.getTerm("warning.question._Delete_confirmation", "element.the_sprints")+"<br><br/>"+
                                         AppContext.terms.getTerm("label._about_to_be_deleted", "element.Sprints")+":<br/>"+TestNode.joinUniqueIds( selectedIds, (short) 28 ) + "</body></html>" );
      panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
      panel.add(confirmLabel, BorderLayout.NORTH);
      panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
   } //end of constructor
//--------------------------------------------------------------------------------
   @Override
   public void disposeComponents()
   {
      CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "disposing all internal components of CPanel_DeleteSprint...");
      // Empties the button panel before DialogActions closes the dialog; cancel and submit both
      // call this first.
      buttonBar.getButtonPanel().removeAll();
   } //end of disposeComponents
//--------------------------------------------------------------------------------
   @Override
   public void cancel()
   {
      CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "cancel pressed");
      disposeComponents();
      DialogActions.disposeDeleteSprint();
   } //end of cancel
//--------------------------------------------------------------------------------
   @Override
   public void submit()
   {
      CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "submit pressed");
      int result=0;
      result=ServiceLocator.getUserGroupService().deleteSprints(selectedIds);
      // A result of -1 skips the refresh, but the history entry and the dialog disposal below
      // still run.
      if(result!=-1)
      {
         AppContext.mainWindow.resetSelection();
         AppContext.mainWindow.refreshView();
         // The active tab's tree panel must be a ProjectTreePanel, or this cast throws.
         ProjectTreePanel projectPanel = (ProjectTreePanel)AppContext.mainWindow.getActiveTab().getTreePanel();
         projectPanel.reload(true);
      }
      // The history entry carries the current time as formatted by CCalendarUtils, the current
      // user's id and every id sent for deletion.
      Calendar calendar=Calendar.getInstance();
      ServiceLocator.getUserService().addHistoryEntry("28",selectedIds,CCalendarUtils.calendarToString(calendar),""+AppContext.currentUserId,"110","");
      disposeComponents();
      DialogActions.disposeDeleteSprint();
   }
//--------------------------------------------------------------------------------
   /* GETTERS -------------------------------------------------------------------- */
   public ControlBar getButtonBar()
   {
      return buttonBar;
   }
} //end of DeleteSprintPanel
