/*
 * Confirmation panel for deleting the users selected in the main tree. The constructor collects
 * the ids of selected nodes of type 12 and lists them in an HTML label above a ControlBar. submit
 * deletes those ids through the user group service, reloads the user lookup tables in AppGlobals
 * and refreshes the tree. Both submit and cancel dispose the buttons and close the dialog through
 * DialogActions.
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

//------------------------------------------------------------------------------
// CLASS "CPanel_DeleteUser"
//------------------------------------------------------------------------------
public class DeleteUserPanel extends BasePanel2 implements AppConstants {
    
    private final UserNodeData	currentUser; //user object selected in tree

    private final Vector deletedUserIds;
    private final ControlBar buttons;

    //-----------------------------------------------------------------------------
    //
    // INIT
    //
    //-----------------------------------------------------------------------------
    
    //====== constructor ======
    public DeleteUserPanel(ItemDetailsPanel7 itemDisplay) {
    	
    	super(	itemDisplay.getSelectedNode());

    		// node comes from the superclass, built from the item display's selected node, so this
    		// cast needs that node to carry a UserNodeData.
    		currentUser = (UserNodeData) node.getUserObject();
    	
        buttons = new ControlBar(0L + 1L + 2L,this);

        Vector tmpNodes = AppGlobals.mainWindow.getTreeProvider().getModel().getSelectedNodes();
        
        deletedUserIds = new Vector();
        // Every selected node must hold a UserNodeData or the cast fails. Only type 12 entries are
        // kept, as strings, so a selection of two users and one other node yields two ids.
        for (int i=0;i<tmpNodes.size();i++) {
        	final UserNodeData nu = (UserNodeData)((FilterableTreeNode)(tmpNodes.get(i))).getUserObject();
            if (nu.getType()==12) deletedUserIds.add("" + nu.getId());
        }
        
        JLabel description =  new JLabel("<html><body>"+ AppGlobals.dictionary.getTerm("warning.question._Delete_confirmation","element.the_users") +"<br><br/>" + 
	    													AppGlobals.dictionary.getTerm("label._about_to_be_deleted","element.Users") + ":<br/>" +
	    													TestNode.joinUniqueIds(deletedUserIds, (short)12) +
	    													"</body></html>");
       
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
        panel.add(description,BorderLayout.NORTH);
        panel.add(buttons.getButtonPanel(),BorderLayout.SOUTH);
    }
    
    //--------------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    //--------------------------------------------------------------------------

    //====== disposeComponents ======
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short)3,true,"[panel del user]  ","disposing all internal components of CPanel_DeleteUser...");
        // Removes the buttons from the button bar. submit and cancel both call this before closing
        // the dialog.
        buttons.getButtonPanel().removeAll();
    }

    //--------------------------------------------------------------------------
    //
    // INTERFACE RootHandler METHODS
    //
    //--------------------------------------------------------------------------

    //====== cancel ======
    @Override
    public void cancel() {
        CTraceUtils.trace((short)3,true,"[panel del user]  ","cancel pressed");
    		disposeComponents();
    		
    		DialogActions.disposeDeleteUser();
    }

    //====== submit ======
    @Override
    public void submit() {
        CTraceUtils.trace((short)3,true,"[panel del user]  ","submit pressed");
               
        // Any result other than -1 counts as success. The name, country and weekend-day tables
        // keyed by user id are then reloaded so they match the database after the deletion, and
        // the trees are refreshed.
        if (ServiceLocator.getUserGroupService().deleteUsers(deletedUserIds)!=-1) {
	        CTraceUtils.trace((short)3,true,"[panel del user]  ","refreshing userIdUserName hashtable...");
	        AppGlobals.userIdUserName = ServiceLocator.getDatabaseService().getUserNames();
	        CTraceUtils.trace((short)3,true,"[panel del user]  ","refreshing userIdCountryId hashtable...");
	        AppGlobals.userIdCountryId = Utilities.parseCountryIds(ServiceLocator.getDatabaseService().getUserCountryIds());
	        CTraceUtils.trace((short)3,true,"[panel del user]  ","refreshing userIdWeekendDays hashtable...");
	        AppGlobals.userIdWeekendDays = Utilities.parseWeekendDays(ServiceLocator.getDatabaseService().getUserWeekendDays());
	        AppGlobals.mainWindow.refreshCurrentTree();
	        ((StatsTreePanel)(AppGlobals.mainWindow.getTreeProvider().getModel())).refreshNodes(true);
        }
        
        // History entries are written for the whole id list whether or not the branch above ran.
        Calendar c = Calendar.getInstance();
        ServiceLocator.getUserService().insertHistoryEntries("12",deletedUserIds,CCalendarUtils.calendarToString(c),"" + AppGlobals.userId,"110","");

    		disposeComponents();
    		        
    		DialogActions.disposeDeleteUser();
    }
    
	public ControlBar getButtons() {
		return buttons;
	}
}
