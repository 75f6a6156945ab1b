/*
 * Confirms and deletes the exploratory sessions selected in the campaign tree. The constructor
 * collects the ids of selected type-35 nodes and lists them in a translated HTML message above a
 * ControlBar. onSubmit deletes them, refreshes the campaign and dashboard trees when the delete
 * did not return -1, records a change entry for the ids, and disposes the dialog through
 * ActionHandler.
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

public class DeleteExploratorySessionPanel extends BaseNodePanel
   implements AppConstants
{
   final private ControlBar buttonPanel;
   final private CampaignNode givenData;
   final private Vector sessionNames;
   
   public DeleteExploratorySessionPanel(ExploratorySessionTabsPanel a_source)
   {
      super(a_source.getModel());
      buttonPanel = new ControlBar(0L
         +1L
         +2L
         , this);
      
      givenData = (CampaignNode)treeNode.getUserObject();
      
      // ----------------- tree ------------------
      Vector nodes = ((CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree()).getSelectedNodes();
      // Ids are kept as strings and used unchanged by both the delete and the change record; with
      // no matching nodes the list stays empty.
      sessionNames = new Vector();
      for(int i=0; i<nodes.size(); i++)
      {
         CampaignNode ex = 
            (CampaignNode)((SearchTreeNode)nodes.get(i)).getUserObject();
         // only exploratory sessions (node type 35) are deleted
         if(ex.getType() == 35)
         {
            sessionNames.add(""+ex.getId());
         }
      }

      JLabel msg = 
         new JLabel("<html><body>"
         +AppContext.translator.getTerm("warning.question._Delete_confirmation","element.the_exploratory_sessions")
         +"<br><br/>"
         +AppContext.translator.getTerm("label._about_to_be_deleted","element.Exploratory_sessions")
         +":<br/>"+TreeNodeData.formatUniqueIds(sessionNames, (short)35)+"</body></html>");

      // ----------------- assemble dialog box ------------------
      corePanel = new JPanel(new BorderLayout());
      corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      corePanel.add(msg, BorderLayout.NORTH);
      corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
   }   

   @Override
   public void onOpen()
   {
      CTraceUtils.trace((short)3, true
         , "[panel del expl]  ", "disposing all internal components of CPanel_DeleteExploratorySession...");
      // Only empties the button bar; both onDeactivate and onSubmit call it before disposing.
      buttonPanel.getButtonPanel().removeAll();
   }   
   @Override
   public void onDeactivate()
   {
      CTraceUtils.trace((short)3, true
         , "[panel del expl]  ", "cancel pressed");
      onOpen();
      ActionHandler.disposeDeleteExploratorySession();
   }
   
   @Override
   public void onSubmit()
   {
      CTraceUtils.trace((short)3, true
         , "[panel del expl]  ", "submit pressed");

      int code = -1;
      code = ServiceRegistry.getUserTableDao().deleteExploratorySessions(sessionNames);
      
      // Trees are reloaded only on a result other than -1; the change record and dialog disposal
      // below run in either case.
      if(code != -1)
      {
         AppContext.mainFrame.reloadCampaignTree();
         AppContext.mainFrame.reloadDashboardTree();
         // refresh display
         CampaignTreePanel tree = (CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree();
         tree.refreshModel();
      }

      // The change entry carries type "35", the session ids, the current time as a string, the
      // current user id and the code "110".
      Calendar cal = Calendar.getInstance();
      ServiceRegistry.getUserGroupDao().insertChanges(
            "35"
         , sessionNames
         , CCalendarUtils.calendarToString(cal)
         , ""+AppContext.currentUserId
         , "110"
         , ""
         );

      onOpen();
      ActionHandler.disposeDeleteExploratorySession();
   }
   public ControlBar getButtonPanel()
   {
      return buttonPanel;
   }
}
