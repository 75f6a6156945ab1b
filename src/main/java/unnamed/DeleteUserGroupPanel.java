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
 * Manages the UI dialog for deleting User groups.
 *
 *
 */
public class DeleteUserGroupPanel extends BaseNodePanel implements AppConstants
{
	/** Button bar. */
	private final ControlBar buttonBar;

	 /** User group to delete. */
    private final UserNodeData groupItem = (UserNodeData)treeNode.getUserObject ();

	/** List of user group IDs. */
	private final Vector userGroupIds;

	/**
	 * Creates the UI elements.
	 *
	 * @param itemPanel parent tabbed panel.
	 */
	public DeleteUserGroupPanel (final ItemTabbedPanel itemPanel)
	{
		// Field initializers such as groupItem run right after this call, so they see what the
		// superclass constructor has set.
		super (itemPanel.getModel ());

	    // create the button bar
	    buttonBar = new ControlBar (0L + 1L + 2L, this);

		// get the list of elements to modify
		Vector modifiedTreeNodes = AppContext.mainFrame.getUserTree().getTree ().getSelectedNodes ();
        
		// build the list of user group IDs
		userGroupIds = new Vector ();
               
		// Only selected nodes of type 33 are collected; others are skipped. Every selected node
		// must still hold a UserNodeData, or the cast throws. With no matching node, the dialog
		// lists none and an empty list is submitted.
		for (int i = 0; i < modifiedTreeNodes.size (); i++) {
           
			final UserNodeData userData = (UserNodeData) ((SearchTreeNode)
				modifiedTreeNodes.get (i)).getUserObject ();

                   if(userData.getType() == 33)
                        userGroupIds.add ("" + userData.getId ());
		}
                               
		// create the info panel
	    final JLabel question = new JLabel ("<html>" +
            "<body>" +
            AppContext.translator.getTerm ("warning.question._Delete_confirmation", "element.the_user_groups") +
			"<br><br/>" +
            AppContext.translator.getTerm ("label._about_to_be_deleted", "element.User_groups") +
			":<br/>" +
            TreeNodeData.formatUniqueIds (userGroupIds, (short) 33) +
			"</body></html>");
                
        corePanel = new JPanel ();

        corePanel.setLayout (new BorderLayout());
        corePanel.setBorder (BorderFactory.createEmptyBorder (6, 6, 6, 6));
        corePanel.add (question, BorderLayout.NORTH);
        corePanel.add (buttonBar.getButtonPanel (), BorderLayout.SOUTH);
	}

	/**
	 * Deallocates internal components.
	 */
	@Override
	public void onOpen ()
	{
		// Only the button panel is cleared; the core panel is left to the closing call.
		CTraceUtils.trace ((short) 3, true, "[panel del usrg]  ", "disposing all internal components of CPanel_DeleteUserGroup...");

		// close dialog
		buttonBar.getButtonPanel ().removeAll ();
	}

	/**
	 * Invoked when the cancel button is pressed.
	 */
	@Override
	public void onDeactivate ()
	{
		CTraceUtils.trace((short) 3, true,
                        "[panel del usrg]  ", "cancel pressed");

		// clean up
		onOpen ();

		// delete group dialog
		ActionHandler.disposeDeleteUserGroup ();
	}

	/**
	 * Invoked when the submit button is pressed.
	 */
	@Override
	public void onSubmit ()
	{
		// The tree is flagged for refresh only when the delete does not return -1.
		CTraceUtils.trace((short) 3, true,
                        "[panel del usrg]  ", "submit pressed");

		// performs the DB transaction
		if (ServiceRegistry.getUserTableDao().deleteUserGroups(userGroupIds) != -1)
        {
		    // refresh the tree
    		AppContext.mainFrame.reloadUserTree(false);
            ((NodeTreePanel) AppContext.mainFrame.getUserTree().getTree()).refreshModel();
        }

   		// insert the field update transaction(s)
    	final Calendar now = Calendar.getInstance ();
        
        // Field updates are inserted whether or not the delete returned -1.
        ServiceRegistry.getUserGroupDao().insertChanges("33", userGroupIds, 
                                CCalendarUtils.calendarToString (now), "" + AppContext.currentUserId, "110", "");
	
		// clean up
		onOpen ();

		// close dialog
		ActionHandler.disposeDeleteUserGroup ();
	}

	/**
	 * Accessor.
	 *
	 * @return Returns the buttonBar.
	 */
	public ControlBar getButtonBar ()
	{
		return buttonBar;
	}
}
