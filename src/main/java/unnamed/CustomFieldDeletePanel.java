/*
 * Asks the user to confirm deleting the custom fields selected in a CustomFieldsPanel and, on
 * submit, removes them from their typed tables. The constructor takes the editor from the parent
 * sub-panel, maps the given type to typeCode and lays out a prompt label above a ControlBar.
 * onSubmit reads the selected ids for each field kind from the editor's tree table and deletes
 * them through the user table DAO. It then refreshes the node panel's custom fields. onDeactivate
 * and a completed onSubmit both clear the buttons and close the dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomFieldDeletePanel extends BaseNodePanel implements AppConstants,IConstants{
    private final ControlBar buttons;
    private final short type;
    private final short typeCode;
    private final CustomFieldsPanel editor;
    
    public CustomFieldDeletePanel(NodeSubPanel parent, short type) {
super(parent.getNodePanel().getModel());
// The parent must be a CustomFieldsPanel or this cast throws ClassCastException; onSubmit later
// reads the selection from its tree.
this.editor = (CustomFieldsPanel) parent;
this.type = type;

// Maps the panel type to typeCode: 2 gives 11, 4 gives 4, 5 gives 5, 7 gives 6, and any other
// value, for example 3, gives 10.
switch(type){
  case 2 :
    typeCode = 11;
    break;
  case 4 :
    typeCode = 4;
    break;
  case 5 :
    typeCode = 5;
    break;
  case 7 :
    typeCode = 6;
    break;
  default :
    typeCode = 10;
    break;
}

// create dialog box buttons
buttons = new ControlBar(0L + 1L + 2L,
  this);

JLabel delPromptLabel = new JLabel(
  "<html><body>"
  + AppContext.translator.getTerm("warning.question.Delete_confirmation")
  + "</body></html>");

// create whole panel
corePanel = new JPanel(new BorderLayout());
corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
corePanel.add(delPromptLabel, BorderLayout.NORTH);
corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

        @Override
        public void onOpen() {
CTraceUtils.trace(
  (short) 3,
  true,
  "[panel del attr]  ",
  "disposing all internal components of "
   + "CPanel_DeleteCustomField...");

// Removes every component from the button panel; onDeactivate and onSubmit call this before the
// dialog is disposed.
buttons.getButtonPanel().removeAll();
}

 @Override
 public void onDeactivate() {
CTraceUtils.trace(
  (short) 3,
  true,
  "[panel del attr]  ",
  "cancel pressed");

onOpen();
// The dialog is closed through ActionHandler, after the buttons have been cleared.
ActionHandler.disposeDeleteCustomField();
}

      @Override
      public void onSubmit() {
        CTraceUtils.trace((short) 3,true,"[panel del attr]  ","submit pressed");
        
        Vector attrToDelete;
        int tablesToUpdate;
        
        // remove objects referring to deleted attributes -boolean-
        
        attrToDelete = editor.getTree().getTable().getSelectedIdsOfType((short)3);        
        if(attrToDelete.size()>0)
        {
          tablesToUpdate =  ServiceRegistry
                           .getUserTableDao()
                           .deleteCustomFields("table_cust_boolean",
                                      "cust_boolean_id",
                                      attrToDelete
                                     );
          // erase data
          if(tablesToUpdate==-1)
          {
            // A result of -1 marks a failed delete. The error is shown and the method returns at
            // once, so kinds already deleted stay deleted, later kinds are untouched and the
            // dialog stays open.
            showSqlError();
            return;
          }              
        }
        
        // remove objects referring to deleted attributes -integer-
        
        attrToDelete = editor.getTree().getTable().getSelectedIdsOfType((short)2);        
        if(attrToDelete.size()>0)
        {
          tablesToUpdate =  ServiceRegistry
                           .getUserTableDao()
                           .deleteCustomFields("table_cust_integer",
                                      "cust_integer_id",
                                      attrToDelete
                                     );             
          // erase data
          if(tablesToUpdate==-1)
          {
            showSqlError();
            return;
          }  
        }
        
        // remove objects referring to deleted attributes -string-
        
        attrToDelete = editor.getTree().getTable().getSelectedIdsOfType((short)1);        
        if(attrToDelete.size()>0)
        {
          tablesToUpdate =  
          	ServiceRegistry.getUserTableDao()
                 .deleteCustomFields("table_cust_string",
                            "cust_string_id",
                            attrToDelete
                           );
                              
          // erase data
          if(tablesToUpdate==-1)
          {
            showSqlError();
            return;
          }  
        }
        
        // remove objects referring to deleted attributes -html-
        
        attrToDelete = editor.getTree().getTable().getSelectedIdsOfType((short)4);        
        if(attrToDelete.size()>0)
        {
          tablesToUpdate =  
          ServiceRegistry.getUserTableDao().deleteCustomFields("table_cust_html",
                              "cust_html_id",
                              attrToDelete
                             );
          // erase data
          if(tablesToUpdate==-1)
          {
            showSqlError();
            return;
          }  
        }
        

        // remove objects referring to deleted attributes -choice-
        
        attrToDelete = editor.getTree().getTable().getSelectedIdsOfType((short)5);        
        if(attrToDelete.size()>0)
        {
          tablesToUpdate =  ServiceRegistry
                    .getUserTableDao()  		
                    .deleteCustomFields("table_cust_choice",
                               "cust_choice_id",
                               attrToDelete
                              );
          // erase data
          if(tablesToUpdate==-1)
          {
            showSqlError();
            return;
          }         
        }

        // Every branch casts the editor's node panel to TabbedItemPanel and reloads its custom
        // fields, so that panel must be a TabbedItemPanel whatever the type is.
        switch(this.type )
{ 
 
  case 2 :
  	((TabbedItemPanel) editor.getNodePanel()).refreshCustomFields();
    break;

  case 4 :
  	((TabbedItemPanel) editor.getNodePanel()).refreshCustomFields();
    break;

  case 5 :
  	((TabbedItemPanel) editor.getNodePanel()).refreshCustomFields();
    break;

  case 7 :
  	((TabbedItemPanel) editor.getNodePanel()).refreshCustomFields();
    break;

  default :
  	((TabbedItemPanel) editor.getNodePanel()).refreshCustomFields();
    break;
}

// Reached only when no non-empty kind returned -1 from its delete.
onOpen();
ActionHandler.disposeDeleteCustomField();
}

public ControlBar getButtons()
{
  return buttons;
}

/**
 * Shared by all five delete steps; the message box is parented to corePanel.
 */
private void showSqlError()
{
  CUtils.showErrorMessage(corePanel,
    AppContext.translator.getTerm("error.title.Sql_error"),
    AppContext.translator.getTerm("error.content.Sql_error"),
    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
    0);
}
}
