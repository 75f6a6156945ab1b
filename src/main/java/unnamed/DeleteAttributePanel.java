/*
 * Shows a translated delete confirmation and, on submit, deletes the attributes selected in the
 * owner's session repository table, grouped by attribute kind. Each kind goes to its own
 * data-access call. A -1 result shows an SQL error and returns with the dialog open; otherwise the
 * owner's node panel reloads its attributes and the dialog is disposed through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteAttributePanel extends BaseNodePanel
   implements AppConstants, IConstants
{
   final private ControlBar buttonPanel;
   final private PanelProvider owner;
   
   public DeleteAttributePanel(PanelProvider a_owner)
   {
      super(a_owner.getNodePanel().getModel());

      owner = a_owner;
      buttonPanel = new ControlBar(0L
         +1L
         +2L
         , this);

      JLabel msg = 
         new JLabel("<html><body>"+
            AppContext.translator.getTerm("warning.question.Delete_confirmation")+"</body></html>");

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
         , "[panel del attr]  ", "disposing all internal components of CPanel_DeleteAttribute...");
      // Empties the button bar only; disposal is done by the ActionHandler call in the callers.
      buttonPanel.getButtonPanel().removeAll();
   }   
   @Override
   public void onDeactivate()
   {
      CTraceUtils.trace((short)3, true
         , "[panel del attr]  ", "cancel pressed");
      onOpen();
      ActionHandler.disposeDeleteAttribute();
   }
   
   @Override
   public void onSubmit()
   {
      CTraceUtils.trace((short)3, true
         , "[panel del attr]  ", "submit pressed");
      
      // ----------------- delete attributes ------------------
      int code = 0;
      Vector ids;
      // Kinds run in a fixed order: type 3 ids go to the boolean delete, type 2 to integer, type 1
      // to string. A failure stops the later kinds, while deletes already done stay done. Example:
      // two integer and one string attribute selected skips the boolean call, then runs the
      // integer and string deletes.
      ids = owner.getSessionRepository().getTable().getSelectedIdsOfType((short)3);
      // An empty selection of a kind makes no database call.
      if(ids.size() > 0)
      {
         code = ServiceRegistry.getUserTableDao().deleteBooleanAttributes(ids);
         if(code == -1)
         {
            showSqlError();
            return;
         }
      }
      ids = owner.getSessionRepository().getTable().getSelectedIdsOfType((short)2);
      if(ids.size() > 0)
      {
         code = ServiceRegistry.getUserTableDao().deleteIntegerAttributes(ids);
         if(code == -1)
         {
            showSqlError();
            return;
         }
      }
      ids = owner.getSessionRepository().getTable().getSelectedIdsOfType((short)1);
      if(ids.size() > 0)
      {
         code = ServiceRegistry.getUserTableDao().deleteStringAttributes(ids);
         if(code == -1)
         {
            showSqlError();
            return;
         }
      }

      // Only these two panel classes are refreshed; any other owner panel just logs "unknown
      // panel" to standard error and the dialog still closes.
      if(owner.getNodePanel() instanceof ItemDetailsView)
      {
         ((ItemDetailsView)owner.getNodePanel()).refreshAttributes(false);
      }
      else if(owner.getNodePanel() instanceof TabbedItemPanel)
      {
         ((TabbedItemPanel)owner.getNodePanel()).reloadAttributes();
      }
      else
      {
         System.err.println("unknown panel");
      }

      onOpen();
      ActionHandler.disposeDeleteAttribute();
   }

   public ControlBar getButtonPanel()
   {
      return buttonPanel;
   }
   
   private void showSqlError()
   {
      CUtils.showErrorMessage(
         corePanel
      , AppContext.translator.getTerm("error.title.Sql_error")
      , AppContext.translator.getTerm("error.content.Sql_error")
      , AppContext.translator.getTerm("error.resolution.Check_sql_access")
      , JOptionPane.ERROR_MESSAGE);      
   }
}
